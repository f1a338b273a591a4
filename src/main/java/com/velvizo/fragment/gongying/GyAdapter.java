/*
 * Binds product rows for one of three screen modes chosen by mac, and handles the row actions.
 * getView fills each row's text, location and image, then attaches click listeners to the action
 * areas picked for that mode. In mode 0 those listeners open the edit or refresh-price screens. In
 * mode 1 they open the edit screen or post a request through chongxinshangjia. That request's
 * reply comes back to the handler with code 22, which toasts the server message and, on success,
 * posts a sticky MsgBean on EventBus. chongxinshangjia creates the gson the handler parses with,
 * so it must run before any reply is handled.
 */
package com.velvizo.fragment.gongying;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CP_List;
import com.velvizo.bean.MsgBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class GyAdapter extends BaseAdapter implements View.OnClickListener {

    private List<CP_List> list;
    /**
     * Mode selector fixed at construction: 0 uses the item_up areas, 1 the item_down areas and 2
     * the item_violate areas; any other value wires no action areas.
     */
    private int mac = 0;
    private Context context;

    /**
     * Collects every non-empty image path seen in getView, with repeats, since nothing removes
     * entries.
     */
    private List<String> imgpath = new ArrayList<>();

    /**
     * The raw list is stored as is, and getCount and getView call size and get on it, so it must
     * be non-null while the adapter is attached.
     */
    public GyAdapter(List list, Context context, int mac) {
        this.list = list;
        this.context = context;
        this.mac = mac;
    }

    public void setList(List<CP_List> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // A fresh holder is filled only when a new row is inflated; for a recycled row it is
        // replaced by the one stored in the view's tag.
        Myholder myholder = new Myholder();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shangjia, null);
            myholder.zhongliang = (TextView) convertView
                    .findViewById(R.id.textView7);
            myholder.fenlei = (TextView) convertView
                    .findViewById(R.id.textView8);
            myholder.nianxian = (TextView) convertView
                    .findViewById(R.id.textView9);
            myholder.prace = (TextView) convertView
                    .findViewById(R.id.textView11);
            myholder.rank = (TextView) convertView
                    .findViewById(R.id.textView19);
            myholder.message = (TextView) convertView
                    .findViewById(R.id.textView15);
            myholder.iv_img = (ImageView) convertView.findViewById(R.id.item_touxiang);
            // Only the views of the current mode are looked up; mode 2 sets ll0 and ll3 and leaves
            // ll1 and ll2 null, which the null checks before the listeners rely on.
            if (mac == 0) {
                myholder.ll0 = (LinearLayout) convertView
                        .findViewById(R.id.item_up_ll0);
                myholder.ll0.setVisibility(View.VISIBLE);
                myholder.ll1 = (LinearLayout) convertView
                        .findViewById(R.id.item_up_ll1);

                myholder.ll2 = (LinearLayout) convertView
                        .findViewById(R.id.item_up_ll2);
                myholder.ll3 = (LinearLayout) convertView
                        .findViewById(R.id.item_up_ll3);
            } else if (mac == 1) {

                myholder.ll0 = (LinearLayout) convertView
                        .findViewById(R.id.item_down_ll0);
                myholder.ll0.setVisibility(View.VISIBLE);
                myholder.ll1 = (LinearLayout) convertView
                        .findViewById(R.id.item_down_ll1);
                myholder.ll2 = (LinearLayout) convertView
                        .findViewById(R.id.item_down_ll2);
                myholder.ll3 = (LinearLayout) convertView
                        .findViewById(R.id.item_down_ll3);
            } else if (mac == 2) {

                myholder.ll0 = (LinearLayout) convertView
                        .findViewById(R.id.item_violate_ll0);
                myholder.ll0.setVisibility(View.VISIBLE);

                myholder.violate = (TextView) convertView.findViewById(R.id.item_violate_textview);
                myholder.ll3 = (LinearLayout) convertView.findViewById(R.id.item_violate_ll3);
            }

            convertView.setTag(myholder);
        } else {

            myholder = (Myholder) convertView.getTag();
        }

        myholder.zhongliang.setText("");
        myholder.fenlei.setText(list.get(position).getProduct_name());
        myholder.prace.setText(list.get(position).getProduct_pricce());
        myholder.rank.setText(VelviZoUtil.getRank(list.get(position).getGrade()));
        String sheng;
        // Missing parts become empty strings, so a province "A", a null area and a county "C"
        // display as "AC" rather than containing "null".
        if (list.get(position).getProvince_name() == null) {
            sheng = "";
        } else {
            sheng = list.get(position).getProvince_name();
        }
        String shi;
        if (list.get(position).getArea_name() == null) {
            shi = "";
        } else {
            shi = list.get(position).getArea_name();
        }
        String qu;
        if (list.get(position).getCounty_name() == null) {
            qu = "";
        } else {
            qu = list.get(position).getCounty_name();
        }
        myholder.message.setText(sheng + shi + qu);
        // A non-empty path is first added to imgpath, so the contains check passes and the image
        // loads with getOptions(20); the later block then loads the same path again with
        // getImageOptions(0, 0). A null or empty path shows moren_item both times. In each load,
        // "small_" is removed from the path before it is used.
        String path = list.get(position).getSubject_img_path();

        if (path != null && !"".equals(path)) {
            imgpath.add(path);
        }

        if (imgpath.contains(list.get(position).getSubject_img_path())) {
            String pp = list.get(position).getSubject_img_path().replace("small_", "");

            ImageLoader.getInstance().displayImage(pp, myholder.iv_img, VelviZoUtil.getOptions(20));

        } else {
            myholder.iv_img.setImageResource(R.drawable.moren_item);
        }
        if (path != null && !"".equals(path)) {
            path = path.replace("small_", "");
            ImageLoader.getInstance().displayImage(path, myholder.iv_img, VelviZoUtil.getImageOptions(0, 0));

        } else {
            myholder.iv_img.setImageResource(R.drawable.moren_item);
        }

        // A new listener is set on every bind so that it captures the current position, which
        // matters when a recycled row moves to a different item.
        if (myholder.ll1 != null) myholder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //修改，查看

                if (mac == 0) {
                    // Mode 0 and mode 1 open the same edit screen, passing the row's CP_List as
                    // "no4" and the mode as "updown".
                    Intent intent2 = new Intent(context, MarkeyActivity_Alter.class);
                    CP_List cp4 = list.get(position);
                    intent2.putExtra("no4", cp4);
                    intent2.putExtra("updown", 0);
                    context.startActivity(intent2);
                } else if (mac == 1) {
                    Intent intent2 = new Intent(context, MarkeyActivity_Alter.class);
                    CP_List cp4 = list.get(position);
                    intent2.putExtra("no4", cp4);
                    intent2.putExtra("updown", 1);
                    context.startActivity(intent2);
                }

            }
        });

        if (myholder.ll2 != null) myholder.ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode 0 opens UpdataActivity with the row's CP_List as "no5"; mode 1 sends the
                // product id to chongxinshangjia instead.
                if (mac == 0) {
                    Intent intent1 = new Intent(context, UpdataActivity.class);
                    CP_List cp5 = list.get(position);
                    intent1.putExtra("no5", cp5);
                    context.startActivity(intent1);
                } else if (mac == 1) {
                    String id = list.get(position).getProduct_id() + "";


                    chongxinshangjia(id);
                }

            }
        });

        return convertView;
    }

    private Dialog dialog;
    private Gson gson;
    private String userId, custId;

    /**
     * Reads the user and customer ids, creates the dialog and gson, then posts the product with
     * status "1". Without network it only shows an error toast. Its reply reaches the handler as
     * message 22, which parses with the gson set here.
     */
    private void chongxinshangjia(String id) {

        userId = SharedPreferencesUtil.readUserId(context);
        custId = SharedPreferencesUtil.readCustId(context);
        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();

        if (VelviZoUtil.IsHaveInternet(context)) {


            RequestParams params = new RequestParams(
                    "http://app.market.example/website-mg/shopinfo/invalidbuyinfo.do");

            params.addBodyParameter("user_id", userId);
            params.addBodyParameter("cust_id", custId);
            params.addBodyParameter("product_id", id);
            params.addBodyParameter("product_status", "1");

            VelviZoHttp.postHttp(handler, params,
                    22, 2);


        } else {

            VelviZoUtil.getErroToast(context);
        }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String result = (String) msg.obj;
            switch (msg.what) {

                case 22://重新上架

                    try {

                        BaseBean myUserBean = gson.fromJson(result,
                                new TypeToken<BaseBean>() {
                                }.getType());
                        // On code 0 the server message is toasted and a sticky MsgBean is posted,
                        // so subscribers registered later still receive it.
                        if (myUserBean != null && myUserBean.getCode() == 0) {

                            VelviZoUtil.getToast(context, myUserBean.getMsg());
                            EventBus.getDefault().postSticky(new MsgBean("修改", "修改"));


                        } else if (myUserBean == null) {

                            VelviZoUtil.getToast(context, "重新上架失败");
                        } else {

                            // A non-zero code is toasted only when the server message is
                            // non-empty; otherwise the user sees nothing.
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(
                                        context, myUserBean.getMsg());
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 404://连接失败

                    // The dialog is closed only if it exists and is showing, because it is created
                    // only once chongxinshangjia has run.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;


            }

        }
    };


    /**
     * 商家显示界面响应的点击事件
     */
    @Override
    public void onClick(View v) {

        // Reacts only to the three item_up action ids; any other id does nothing.
        switch (v.getId()) {

            case R.id.item_up_ll1:
                VelviZoUtil.getToast(context, "进入修改界面");
                break;
            case R.id.item_up_ll2:
                Intent intent = new Intent(context, UpdataActivity.class);
                context.startActivity(intent);
                VelviZoUtil.getToast(context, "进入刷新价格");
                break;
            case R.id.item_up_ll3:
                VelviZoUtil.getToast(context, "进入预览界面");
                break;

        }
    }

    /**
     * Caches one row's views so recycled rows skip the findViewById calls; the fields for areas
     * not used by the current mode stay null.
     */
    public class Myholder {
        TextView zhongliang;
        TextView fenlei;
        TextView nianxian;
        TextView prace;
        TextView rank;
        TextView message;
        LinearLayout ll0;
        LinearLayout ll1;
        LinearLayout ll2;
        LinearLayout ll3;
        ImageView iv_img;
        TextView violate;
    }

}
