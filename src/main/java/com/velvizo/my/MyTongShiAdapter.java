/*
 * Binds colleague SortModel rows to item views and shows a letter header only on the first row of
 * each sort-letter section. updateListView replaces the whole list it shows. getPositionForSection
 * and getSectionForPosition compare the first character of each row's sort letter, which the
 * activity's SideBar also uses to jump. Tapping a row opens the colleague's detail page. The send
 * button shows the shared dialog and posts a chat-permission request whose reply, carrying code 3
 * and the row position, goes to the handler passed in.
 */
package com.velvizo.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.SortModel;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.http.RequestParams;

public class MyTongShiAdapter extends BaseAdapter {
	/**
	 * Holds whichever list was last given, with no copy made, so changes the activity makes to
	 * that list appear after the next notify.
	 */
	private List<SortModel> list = null;
	private Context mContext;
	private Dialog dialog ;
	private Handler handler;

	public MyTongShiAdapter(Context mContext, List<SortModel> list,Handler handler,Dialog dialog) {
		this.list = list;
		this.mContext = mContext;
		this.dialog = dialog;
		this.handler = handler;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 *
	 * @param list
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(view==null){
			viewHolder=new ViewHolder();
			view= LayoutInflater.from(mContext).inflate(R.layout.item_my_tongshi,null);
			viewHolder.label_a = (TextView) view.findViewById(R.id.label_a);
			viewHolder.label_name = (TextView) view.findViewById(R.id.label_name);
			viewHolder.label_zhiwei = (TextView) view.findViewById(R.id.label_zhiwei);
			viewHolder.label_state =(TextView) view.findViewById(R.id.label_state);
			viewHolder.img_touxiang =(ImageView) view.findViewById(R.id.img_touxiang);
			viewHolder.ll_a =(LinearLayout) view.findViewById(R.id.ll_a);
			viewHolder.btn_send = (TextView) view.findViewById(R.id.btn_send);
			view.setTag(viewHolder);
			AutoUtils.auto(view);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// With sort letters 管, A, A, B, for example, position 2 has section 'A' while the first
		// 'A' row is 1, so its header is hidden; position 1 shows "A".
		int section =getSectionForPosition(position);
		final SortModel mContent = list.get(position);
		if (position ==getPositionForSection(section)) {
			viewHolder.ll_a.setVisibility(View.VISIBLE);
			viewHolder.label_a.setText(mContent.getSortLetters());
		} else {
			viewHolder.ll_a.setVisibility(View.GONE);
		}
		String name = mContent.getName();
		if(StringUtils.isEmpty(name)){
			viewHolder.label_name.setText("");
		}else {
			viewHolder.label_name.setText(name);
		}

		String gongsi = mContent.getInfo();
		if(StringUtils.isEmpty(gongsi)){
			viewHolder.label_zhiwei.setText("尚未编辑");
		}else {
			viewHolder.label_zhiwei.setText(gongsi);
		}
		// The state label is hidden when cust_state is 1 or card_status is 2, and shown in every
		// other case.
		if(mContent.getCust_state()==1 || mContent.getCard_status()==2){
			viewHolder.label_state.setVisibility(View.GONE);
		}else {
			viewHolder.label_state.setVisibility(View.VISIBLE);
		}
		// Rows without an image URL get the default avatar directly, which also replaces any
		// picture left over in a recycled view.
		if(!StringUtils.isEmpty(mContent.getImg())){
			ImageLoader.getInstance().displayImage(mContent.getImg(), viewHolder.img_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.register_touxiang,false));
		}else {
			viewHolder.img_touxiang.setImageResource(R.drawable.register_touxiang);
		}
		// Listeners are set on every bind, not only when the view is inflated, so a recycled view
		// always acts on its current row.
		view.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				// Rows whose inbook is -1 ignore taps; any other value opens the detail page with
				// the row's user id.
				if(mContent.getInbook() != -1){

					Intent intent = new Intent(mContext, UserDetailActivity.class);
					intent.putExtra("twoUserId", mContent.getTwoUserId());
					mContext.startActivity(intent);
				}
			}
		});
		viewHolder.btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// position is the index in the list shown now; the activity's handler passes it to
				// getItem to find whom to chat with.
				ischat(mContent.getTwoUserId(), position);
			}
		});
		return view;
	}

	/**
	 * 判断聊天的权限
	 * @param twoUserId
	 * @param pos 下标
	 */
	private void ischat( String twoUserId, int pos) {
		if (VelviZoUtil.IsHaveInternet(mContext)) {
			// The dialog is shown only when a request is actually sent; the activity's handler
			// dismisses it on reply code 3 or 404.
			dialog.show();
			RequestParams params = new RequestParams("http://app.service.example/website-mg/chatRecord/ischatOrShow.do");
			params.addBodyParameter("user_id", "" + SharedPreferencesUtil.readUserId(mContext));
			params.addBodyParameter("two_user_id", "" + twoUserId);
			params.addBodyParameter("isShow","0");
			VelviZoHttp.postHttp(handler,params,3,2,pos);
		} else {
			VelviZoUtil.getErroToast(mContext);
		}
	}

	public int getPositionForSection(int section) {
		// A linear scan returns the first row whose sort letter starts with section, or -1 when no
		// row does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar ==section) {
				return i;
			}
		}

		return -1;
	}

	public int getSectionForPosition(int position) {
		// The char is widened to int, so it compares directly with the chars that
		// getPositionForSection reads.
		return list.get(position).getSortLetters().charAt(0);
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Returns the uppercased first non-space character when it is A–Z, else "#"; for example "
	 * bob" gives "B" and "7x" gives "#".
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	final static class ViewHolder {
		TextView label_a;
		TextView label_name;
		TextView label_zhiwei;
		TextView label_state;
		ImageView img_touxiang;
		LinearLayout ll_a;
		TextView btn_send;
	}
}
