/*
 * Shows contacts grouped by sort letter, with a letter header on the first row of each group, then
 * the name, company line, avatar and a button whose look follows the contact's inbook value. Only
 * -1 and -2 rows respond to the button. A tap flips the model in place, collects the phone-book
 * ids of every -2 model in des_list and hands the full set to the listener after requesting a
 * redraw.
 */
package com.velvizo.my;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.SortModel;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请手机联系人的列表：未注册的号码（inbook -1）点"邀请"选中（-2），再点取消；
 * 每次变化把已选号码交给 ShuaxinTxlAddListener。已注册的号码不可选。
 */
public class YaoqinghaoyouAddAdapter extends BaseAdapter {
	private List<SortModel> list;
	private List<SortModel> des_list;
	private Context mContext;
	private String message;
	/**
	 * Must be set through setAddListener before any button tap, because every toggle calls it.
	 */
	private ShuaxinTxlAddListener addListener;

	public YaoqinghaoyouAddAdapter(Context mContext, List<SortModel> list, List<SortModel> des_list, String message) {
		this.mContext = mContext;
		this.list = list;
		this.des_list = des_list;
		this.message = message;
	}

	/**
	 * Takes the new lists by reference and redraws; taps then change inbook on the caller's own
	 * models.
	 */
	public void updateListView(List<SortModel> list, List<SortModel> des_list, String message) {
		this.list = list;
		this.des_list = des_list;
		this.message = message;
		notifyDataSetChanged();
	}

	public int getCount() {
		return des_list.size();
	}

	public Object getItem(int position) {
		return des_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.user_list_item_add, null);
		}
		final SortModel mContent = des_list.get(position);
		LinearLayout ll_a = (LinearLayout) view.findViewById(R.id.ll_a);
		// The header shows only on the first row of its letter; e.g. with sort letters A, A, B,
		// rows 0 and 2 show headers. getPositionForSection uppercases the stored letter but not
		// the char passed here, so this expects sort letters to be uppercase already.
		ll_a.setVisibility(position == getPositionForSection(mContent.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.label_a)).setText(mContent.getSortLetters());
		((TextView) view.findViewById(R.id.label_name)).setText(StringUtils.isEmpty(mContent.getName()) ? "" : mContent.getName());
		((TextView) view.findViewById(R.id.label_gongsi)).setText(StringUtils.isEmpty(mContent.getInfo()) ? "" : mContent.getInfo());
		ImageView img_touxiang = (ImageView) view.findViewById(R.id.img_touxiang);
		// An empty image URL sets the placeholder drawable directly instead of going through
		// ImageLoader.
		if (!StringUtils.isEmpty(mContent.getImg())) {
			ImageLoader.getInstance().displayImage(mContent.getImg(), img_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
		} else {
			img_touxiang.setImageResource(R.drawable.register_touxiang);
		}
		Button btn_add = (Button) view.findViewById(R.id.btn_add_to);
		// -1 means a contact that can be invited and -2 one chosen for inviting; any other value
		// shows as registered, and the click handler ignores it.
		if (mContent.getInbook() == -1) {
			btn_add.setBackgroundResource(R.drawable.my_button2);
			btn_add.setText("邀请");
			btn_add.setTextColor(Color.WHITE);
		} else if (mContent.getInbook() == -2) {
			btn_add.setBackgroundResource(R.drawable.my_button);
			btn_add.setText("已选择");
			btn_add.setTextColor(Color.WHITE);
		} else {
			btn_add.setBackgroundColor(Color.TRANSPARENT);
			btn_add.setText("已注册");
			btn_add.setTextColor(0xff999999);
		}
		// A new listener is set on every bind, so a recycled button always acts on the model of
		// the row it now shows.
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mContent.getInbook() == -1 || mContent.getInbook() == -2) {
					// Flips -1 to -2 and -2 back to -1.
					mContent.setInbook(mContent.getInbook() == -1 ? -2 : -1);
					List<String> phones = new ArrayList<String>();
					// The selection is rebuilt from all of des_list on each tap, so the listener
					// gets the whole set, not just the change; an empty list means nothing is
					// chosen.
					for (SortModel sm : des_list) {
						if (sm.getInbook() == -2) {
							phones.add(sm.getPhoneBookId());
						}
					}
					// Redraws so the tapped button shows its new state.
					notifyDataSetChanged();
					addListener.addTongxunlu(phones);
				}
			}
		});
		return view;
	}

	/**
	 * 某字母在列表中第一次出现的位置，没有时为 -1。
	 */
	public int getPositionForSection(char section) {
		// Linear scan, so each header check costs one pass over the list; the first sort letter is
		// uppercased, e.g. "b" matches section 'B'.
		for (int i = 0; i < getCount(); i++) {
			if (des_list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public void setAddListener(ShuaxinTxlAddListener addListener) {
		this.addListener = addListener;
	}

	public interface ShuaxinTxlAddListener {
		void addTongxunlu(List<String> phones);
	}
}
