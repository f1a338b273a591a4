/*
 * Renders variety tags as chips but, unlike the industry adapter, never changes selection itself:
 * a tap only posts a request to the owner's Handler. The message carries what=1, the constructor's
 * flag in arg1, the tapped position in arg2 and, in obj, the Boolean state asked for, which is the
 * opposite of the current isSelect. The owner must update the items, then call setData and
 * notifyDataSetChanged to redraw, since setData does not notify.
 */
package com.velvizo.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.VarietiesInfo;
import com.velvizo.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChoiceTagAdapter extends BaseAdapter {
    private List<VarietiesInfo> varietiesInfos;
    private Context mContext;
    private Handler handler;
    /**
     * Echoed unchanged in arg1 of every message this adapter sends.
     */
    private int flag;

    public ChoiceTagAdapter(Context context, List<VarietiesInfo> varietiesInfos, Handler handler, int flag) {
        mContext = context;
        this.varietiesInfos = varietiesInfos;
        this.handler = handler;
        this.flag = flag;
    }

    /**
     * Swaps the backing list without redrawing; callers follow it with notifyDataSetChanged.
     */
    public void setData(List<VarietiesInfo> varietiesInfos) {
        this.varietiesInfos = varietiesInfos;
    }

    @Override
    public int getCount() {
        return (varietiesInfos != null) ? varietiesInfos.size() : 0;
    }

    @Override
    public String getItem(int position) {
        // Always null; the owner locates items by the position sent in arg2.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_varieties_tag, null);
            holder = new ViewHolder();
            holder.ll_tag = (LinearLayout) convertView.findViewById(R.id.ll_tag);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Highlight mirrors isSelect, so a tap has no visible effect until the owner updates the
        // list and redraws.
        if (varietiesInfos.get(position).isSelect()) {
            holder.ll_tag.setBackgroundResource(R.drawable.varieties_tag_bg_select);
            holder.text.setTextColor(mContext.getResources().getColor(R.color.title_background));
        } else {
            holder.ll_tag.setBackgroundResource(R.drawable.varieties_tag_bg);
            holder.text.setTextColor(mContext.getResources().getColor(R.color.textViewColor));
        }
        if (!StringUtils.isEmpty(varietiesInfos.get(position).getGrain_type_name()))
            holder.text.setText(varietiesInfos.get(position).getGrain_type_name());

        holder.ll_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping an unselected chip at position 3 with flag 2 sends what=1,
                // arg1=2, arg2=3, obj=true.
                Message message = new Message();
                message.what = 1;
                message.arg1 = flag;
                message.arg2 = position;
                // obj is the requested new state, the negation of the current flag, leaving the
                // owner to decide whether to apply it.
                if (varietiesInfos.get(position).isSelect()) {
                    message.obj = false;
                } else {
                    message.obj = true;
                }
                handler.sendMessage(message);
            }
        });

        return convertView;
    }


    class ViewHolder {
        LinearLayout ll_tag;
        ImageView image;
        TextView text;
    }
}
