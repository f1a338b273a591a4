/*
 * Fills one list row per bean. getView takes the row's views from the MHolder kept in the view's
 * tag, then writes the company name, product, price, icon and price change into them. setList
 * swaps in a new list and redraws. Only the last row shows the jb_final_go block. A private method
 * builds a confirmation dialog whose OK button starts My_HuiYuanActivity.
 */
package com.velvizo.an;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds HuaBeiBean rows (JinZhouBaYuBean among them) to the jzbyqlayout item view. The backing list is replaced as a whole
 * through setList and is never merged.
 */
public class QiYeAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts as an empty ArrayList, so getCount returns 0 until setList is first called; setList
     * stores the caller's reference as it is.
     */
    private List<? extends HuaBeiBean>list;
    /**
     * Holds the row that getView bound most recently and is overwritten on every call.
     */
    private HuaBeiBean jinzhouList;

    public QiYeAdapter(Context context){
        this.context=context;
        list=new ArrayList<>();
    }

    public void setList(List<? extends HuaBeiBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MHolder holder = null;
        // A new view is inflated and its children are looked up only once; recycled views reuse
        // the MHolder kept in their tag.
        if(view==null){
            holder = new MHolder();
            view = View.inflate(context, R.layout.jzbyqlayout,null);
            holder.qiye_icon=(ImageView)view.findViewById(R.id.qiye_icon);
            holder.qiye_shichang=(TextView)view.findViewById(R.id.qiye_shichang);
            holder.qiye_pinzhong=(TextView)view.findViewById(R.id.qiye_pinzhong);
            holder.qiye_jiage=(TextView)view.findViewById(R.id.qiye_jiage);
            holder.biandong=(TextView)view.findViewById(R.id.tv_biandong);
            holder.jb_final_go=(LinearLayout)view.findViewById(R.id.jb_final_go);
            view.setTag(holder);
        }else {
            holder = (MHolder)view.getTag();
        }
        jinzhouList=list.get(i);
        // Visibility is set in both branches because a recycled view may still carry the state of
        // the last row.
        if (i==list.size()-1){
            holder.jb_final_go.setVisibility(View.VISIBLE);
        }else{
            holder.jb_final_go.setVisibility(View.GONE);
        }
        String qiye_Name=jinzhouList.getCompany_name();
        String qiye_Pinzhong=jinzhouList.getCompany_pinzhong();
        String qiye_jiage=jinzhouList.getCompany_price();
        String qiye_icon=jinzhouList.getCompany_tou();
        String old_price=jinzhouList.getOld_price();
        jinzhouList.getCompany_time();

        // Every "small_" is removed from the URL, so .../small_a.jpg loads .../a.jpg;
        // register_touxiang is the placeholder. INVISIBLE keeps the icon's space in the layout.
        if(!StringUtils.isEmpty(qiye_icon)) {
            holder.qiye_icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(qiye_icon.replace("small_",""), holder.qiye_icon,
                    VelviZoUtil.getImageOptions(R.drawable.register_touxiang,false));
        }else{
            holder.qiye_icon.setVisibility(View.INVISIBLE);
        }
        holder.qiye_jiage.setTextColor(Color.parseColor("#fc7218"));
        // An empty old_price counts as 0. A value above 0 prints in red with a plus sign, so "15"
        // gives +15元/吨. Zero and below print in green with a minus sign and the absolute value, so
        // "-8" gives -8 and "" gives -0.
        int sd=0;
        if(!("".equals(old_price))){
             sd=Integer.valueOf(old_price);
        }
        if(sd>0) {
            holder.biandong.setTextColor(Color.parseColor("#ff2600"));
            holder.biandong.setText("涨幅："+"+"+sd+"元/吨");
        }else{
            holder.biandong.setTextColor(Color.parseColor("#009900"));
            holder.biandong.setText("涨幅："+"-"+Math.abs(sd)+"元/吨");
        }
        // An empty price shows the fixed 停收！ text in place of a figure.
        if(!(StringUtils.isEmpty(qiye_jiage))){
            holder.qiye_jiage.setText(qiye_jiage+"元/吨");
        }else{
            holder.qiye_jiage.setText("停收！");
        }
        holder.qiye_pinzhong.setText("经营品种:"+qiye_Pinzhong);
        holder.qiye_shichang.setText(qiye_Name);

        return view;
    }
    /**
     * Shows a dialog_exit dialog with a confirmation prompt. OK starts My_HuiYuanActivity from the
     * adapter's context and closes the dialog; cancel or a touch outside only closes it.
     */
    private void deleteDialog() {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_exit);
        TextView et_name = (TextView) dialog.findViewById(R.id.et_name);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        et_name.setText("确定跳转到支付界面?");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, My_HuiYuanActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the child views found on inflate, so recycled rows skip findViewById.
     */
    class MHolder {
        private ImageView qiye_icon;
        private TextView qiye_shichang,qiye_pinzhong,qiye_jiage,biandong;
        private LinearLayout jb_final_go;
    }
}
