/*
 * Supplies at most four rows of HomeBuyBean entries, each showing a name, variety, position,
 * industry and a picture loaded by URL. setList swaps the backing list and refreshes; getView
 * reuses row views through MHolder and fills them from the entry at that position.
 */
package com.velvizo.an;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.HomeBuyBean;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 商家
 */
public class KeHuAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must not be null, since getCount calls size() on it.
	 */
	private List<HomeBuyBean> list;
	/**
	 * Overwritten with the current row's entry on each getView call.
	 */
	private HomeBuyBean kehuList;

	public KeHuAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<HomeBuyBean>();
	}
	public void setList(List<HomeBuyBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Caps the row count: a list of 10 shows 4, and a list of 3 shows 3.
		return (list.size()<=4)?list.size():4;
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int postion, View view, ViewGroup viewGroup) {
		MHolder holder = null;
		// A new row is inflated only when none is recycled; otherwise the holder stored in its tag
		// saves repeated lookups.
		if (view == null) {
			view = View.inflate(context, R.layout.fragment_home_kehu, null);
			holder = new MHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon1);
			holder.name = (TextView) view.findViewById(R.id.kehu_name);
			holder.pinzhong = (TextView) view.findViewById(R.id.kehu_pinzhong);
			holder.zhiwei = (TextView) view.findViewById(R.id.kehu_work);
			holder.hangye = (TextView) view.findViewById(R.id.kuhu_company);
			view.setTag(holder);
		}else{
			holder = (MHolder) view.getTag();
		}
		kehuList = list.get(postion);
		String name = kehuList.getContact_name();
		String pinzhong = kehuList.getVarieties();
		String zhiwei = kehuList.getCompany_position();
		String hangye = kehuList.getIndustry_name();
		String icon = kehuList.getPerson_img();
		holder.hangye.setText(hangye);
		
		// Empty text falls back to a fixed placeholder.
		if(StringUtils.isEmpty(name)){
			holder.name.setText("暂无");
		}else{
			holder.name.setText(name);
		}
		if(StringUtils.isEmpty(zhiwei)){
			holder.zhiwei.setText(":暂无");
		}else{
			holder.zhiwei.setText(zhiwei);
		}
		if(StringUtils.isEmpty(pinzhong)){
			holder.pinzhong.setText("暂无");
		}else{
			holder.pinzhong.setText(pinzhong);
		}
		// The default image is set when there is no URL, so a recycled row does not keep the
		// previous entry's picture.
		if(!StringUtils.isEmpty(icon)){
			ImageLoader.getInstance().displayImage(icon,holder.icon,
					VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
		}
		else{
			holder.icon.setImageResource(R.drawable.moren_item);
		}
		return view;
	}

	class MHolder {
		ImageView icon;
		TextView name, hangye, pinzhong, zhiwei;
	}

}
