/*
 * Drives an alphabetically grouped contact list in which each row has an action button whose label
 * depends on the contact's inbook value: 0 offers add, -1 offers invite, and anything else shows
 * already added. Rows are read from des_list, while section headers are found by scanning list for
 * the first entry whose sort letter matches the row's. Button taps are handed to the two callbacks
 * set through setAddListener and setTxlYaoQingListener, and row taps open UserDetailActivity
 * except for invite rows. updateListView replaces both lists and the message together, then
 * redraws.
 */
package com.velvizo.txl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.SortModel;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SortAddAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	private List<SortModel> des_list = null;
	private Context mContext;
	private String message = "";
	private TxlYaoQingListener txlYaoQingListener;

	private ShuaxinTxlAddListener addListener;

	public SortAddAdapter(Context mContext, List<SortModel> list,
			List<SortModel> des_list, String message) {
		this.list = list;
		this.mContext = mContext;
		this.des_list = des_list;
		this.message = message;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<SortModel> list, List<SortModel> des_list,
			String message) {
		// Both lists are swapped before the redraw because getView reads des_list while
		// getPositionForSection reads list, and headers only land correctly when the two line up
		// index by index.
		this.list = list;
		this.des_list = des_list;
		this.message = message;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The row count comes from des_list only; list has to hold at least this many entries,
		// since getPositionForSection indexes it up to this count.
		return this.des_list.size();
	}

	public Object getItem(int pos) {
		return des_list.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int pos, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.user_list_item_add, null);
			viewHolder.label_a = (TextView) view.findViewById(R.id.label_a);
			viewHolder.label_name = (TextView) view
					.findViewById(R.id.label_name);
			viewHolder.label_gongsi = (TextView) view
					.findViewById(R.id.label_gongsi);
			viewHolder.img_touxiang = (ImageView) view
					.findViewById(R.id.img_touxiang);
			viewHolder.ll_a = (LinearLayout) view.findViewById(R.id.ll_a);
			viewHolder.btn_add = (Button) view.findViewById(R.id.btn_add_to);
			viewHolder.ll_line1 = view.findViewById(R.id.ll_line1);
			view.setTag(viewHolder);
			AutoUtils.auto(view);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(pos);

		final SortModel mContent = des_list.get(pos);
		if (mContent.getInbook() == 0) {
			viewHolder.btn_add.setBackgroundResource(R.drawable.my_button);
			viewHolder.btn_add.setText("添加");
			viewHolder.btn_add.setTextColor(Color.WHITE);
		} else if (mContent.getInbook() == -1) {
			viewHolder.btn_add.setBackgroundResource(R.drawable.my_button2);
			viewHolder.btn_add.setText("邀请");
			viewHolder.btn_add.setTextColor(Color.WHITE);
		} else {
			// Any inbook value other than 0 and -1 gets a transparent background, a non-white text
			// colour and the already-added label, and its button tap does nothing.
			viewHolder.btn_add.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.btn_add.setText("已添加");
			viewHolder.btn_add.setTextColor(0xff999999);
		}

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (pos == getPositionForSection(section)) {
			viewHolder.ll_a.setVisibility(View.VISIBLE);
			viewHolder.label_a.setText(mContent.getSortLetters());
		} else {
			viewHolder.ll_a.setVisibility(View.GONE);
		}
		String name = mContent.getName();
		if (StringUtils.isEmpty(name)) {
			viewHolder.label_name.setText("");
		} else {
			viewHolder.label_name.setText(name);
		}
		String gongsi = mContent.getInfo();
		if (StringUtils.isEmpty(gongsi)) {
			viewHolder.label_gongsi.setText("");
		} else {
			viewHolder.label_gongsi.setText(gongsi);
		}
		if (!StringUtils.isEmpty(mContent.getImg())) {
			ImageLoader
					.getInstance()
					.displayImage(
							mContent.getImg(),
							viewHolder.img_touxiang,
							VelviZoUtil.getImageOptions(
									R.drawable.register_touxiang, false));
		} else {
			viewHolder.img_touxiang.setImageResource(R.drawable.register_touxiang);
		}

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rows with inbook -1 ignore the tap; all others open the detail screen with their
				// twoUserId.
				if (mContent.getInbook() != -1) {
					Intent intent = new Intent(mContext,
							UserDetailActivity.class);
					intent.putExtra("twoUserId", mContent.getTwoUserId());
					mContext.startActivity(intent);
				}
			}
		});

		viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An inbook 0 tap needs setAddListener, and a -1 tap needs setTxlYaoQingListener,
				// to have been called first; the invite passes the phone-book id with all spaces
				// removed, e.g. "12 34" becomes "1234".
				if (mContent.getInbook() == 0) {
					addListener.addTongxunlu(mContent.getTwoUserId());
				} else if (mContent.getInbook() == -1) {
					txlYaoQingListener.txlYaoQing(mContent.getPhoneBookId()
							.replaceAll(" ", ""));
				}
			}
		});
		return view;

	}

	static final class ViewHolder {
		TextView label_a;// 分组
		TextView label_name;// 姓名
		TextView label_gongsi;// 公司
		Button btn_add;
		View ll_line1;
		ImageView img_touxiang;
		LinearLayout ll_a;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the raw first character of the sort letters as an int, with no case change;
		// empty sort letters would throw.
		return des_list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans list from index 0 up to getCount(), comparing the uppercased first character, and
		// returns the first matching index, or -1 when no row carries that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trims, takes the first character and uppercases it, returning it for A–Z and "#"
		// otherwise, e.g. " bob" gives "B" and "3d" gives "#"; a blank string throws in substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}

	public void setAddListener(ShuaxinTxlAddListener addListener) {
		this.addListener = addListener;
	}

	public interface ShuaxinTxlAddListener {
		void addTongxunlu(String recipientId);
	}

	public void setTxlYaoQingListener(TxlYaoQingListener txlYaoQingListener) {
		this.txlYaoQingListener = txlYaoQingListener;
	}

	public interface TxlYaoQingListener {
		void txlYaoQing(String contactId);
	}
}
