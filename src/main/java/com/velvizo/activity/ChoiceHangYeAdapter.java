/*
 * Renders industries as tag chips and enforces single selection by rewriting each item's isSelect
 * flag in the list it was given. The list is shared with the caller rather than copied, so after a
 * tap the caller reads the choice straight from getIndustryInfos. Each chip's click handler
 * re-marks the list and calls notifyDataSetChanged, which redraws every chip from the flags.
 */
package com.velvizo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.IndustryInfo;
import com.velvizo.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChoiceHangYeAdapter extends BaseAdapter {
    private List<IndustryInfo> industryInfos;
    private Context mContext;

    public ChoiceHangYeAdapter(Context context, List<IndustryInfo> industryInfos) {
        mContext = context;
        this.industryInfos = industryInfos;
    }

    /**
     * Returns the same list instance whose selection flags taps have updated.
     */
    public List<IndustryInfo> getIndustryInfos() {
        return industryInfos;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so to redraw.
     */
    public void setIndustryInfos(List<IndustryInfo> industryInfos) {
        this.industryInfos = industryInfos;
    }

    @Override
    public int getCount() {
        return (industryInfos != null) ? industryInfos.size() : 0;
    }

    @Override
    public String getItem(int position) {
        // Always null; items are read by position from industryInfos instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates once per recycled view and caches children in a ViewHolder tag so later binds
        // skip findViewById.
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
        // Style comes solely from isSelect, so redraws after setList show the new choice.
        if (industryInfos.get(position).isSelect()) {
            holder.ll_tag.setBackgroundResource(R.drawable.varieties_tag_bg_select);
            holder.text.setTextColor(mContext.getResources().getColor(R.color.title_background));
        } else {
            holder.ll_tag.setBackgroundResource(R.drawable.varieties_tag_bg);
            holder.text.setTextColor(mContext.getResources().getColor(R.color.textViewColor));
        }
        if (!StringUtils.isEmpty(industryInfos.get(position).getIndustry_name()))
            holder.text.setText(industryInfos.get(position).getIndustry_name());

        // A fresh listener per bind captures the current position of a recycled view.
        holder.ll_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an already selected chip keeps it selected; there is no toggle-off.
                setList(industryInfos.get(position).getIndustry_id());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 行业单选
     */
    private void setList(Integer industry_id) {
        // Exactly the items whose id equals industry_id end up selected and all others cleared; a
        // null id clears every item.
        for (int i = 0; i < industryInfos.size(); i++) {
            if (industry_id != null && industry_id.equals(industryInfos.get(i).getIndustry_id())) {
                industryInfos.get(i).setSelect(true);
            } else {
                industryInfos.get(i).setSelect(false);
            }
        }
    }

    class ViewHolder {
        LinearLayout ll_tag;
        ImageView image;
        TextView text;
    }
}
