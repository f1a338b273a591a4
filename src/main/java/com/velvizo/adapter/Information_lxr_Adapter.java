/*
 * Shows contact rows built from comma-separated strings. The phone number is masked unless the
 * global member flag and the auth values given to the constructor allow it. Tapping the phone
 * either dials it or shows a member or auth dialog. qiye and geren are fixed at construction,
 * while App.HuiYuan is read both when a row is bound and again when it is tapped.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.an.App;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Each item is a "name,phone,company" string split on commas. Missing or empty parts leave that
 * view's text empty.
 */
public class Information_lxr_Adapter extends BaseAdapter {

	private Context context;

	private List<String> arrayList;

	/**
	 * qiye equal to 1 or geren equal to 2 counts as authenticated, both for showing the full
	 * number and for dialing.
	 */
	private int qiye;
	private int geren;

	public Information_lxr_Adapter(Context context, List<String> arrayList,
			int qiye, int geren) {
		this.context = context;
		this.arrayList = arrayList;
		this.qiye = qiye;
		this.geren = geren;
	}

	public int getCount() {

		return arrayList.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.information_list_item, null);
			holder = new ViewHolder();
			holder.i_name = (TextView) convertView.findViewById(R.id.i_name);
			holder.i_gongsi = (TextView) convertView
					.findViewById(R.id.i_gongsi);
			holder.i_phone = (TextView) convertView.findViewById(R.id.i_phone);

			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String lxr = arrayList.get(position);
		// Recycled views keep old text and listeners. Resetting them first stops a row with fewer
		// parts from showing the previous row's data.
		holder.i_name.setText("");
		holder.i_phone.setText("");
		holder.i_gongsi.setText("");
		holder.i_phone.setOnClickListener(null);
		if (!StringUtils.isEmpty(lxr)) {
			String[] arr = lxr.split(",");
			if (arr.length >= 1) {
				if (!StringUtils.isEmpty(arr[0])) {
					holder.i_name.setText(arr[0]);
				}
			}
			if (arr.length >= 2) {
				if (!StringUtils.isEmpty(arr[1])) {
					if ("1".equals(App.HuiYuan) && (geren == 2 || qiye == 1)) {// 已认证会员
						String phone = arr[1];
						holder.i_phone.setText(phone);
					} else {
						String phone = arr[1];
						// The prefix works out to the first three characters. For example,
						// "13812345678" gives "138" + "****" + "5678" = "138****5678". Numbers
						// shorter than eight characters leave the text empty, but the click
						// listener is still set.
						if (phone.length() >= 8) {
							holder.i_phone.setText(phone.substring(0,
									phone.length()
											- phone.substring(3).length())
									+ "****" + phone.substring(7));
						}
					}

					// A final copy lets the listener read the same holder's text view when tapped.
					final ViewHolder phoneHolder = holder;
					holder.i_phone.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {
							// Membership is checked again at tap time, so the number dialled is
							// whatever text the phone view shows then.
							if ("1".equals(App.HuiYuan)) {// 是否会员

								if (geren == 2 || qiye == 1) {// 已认证

									Intent intent = new Intent(
											Intent.ACTION_DIAL,
											Uri.parse("tel:"
													+ phoneHolder.i_phone.getText()
															.toString()));
									// NEW_TASK is required when starting an activity from a
									// Context that is not an Activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} else {// 未审核
									VelviZoUtil.showAuthDialog(context, qiye,
											geren);

								}
							} else {// 不是会员
								VelviZoUtil.showHuiYuanDialog(context);

							}

						}
					});
				}
			}
			if (arr.length >= 3) {
				if (!StringUtils.isEmpty(arr[2])) {
					holder.i_gongsi.setText(arr[2]);
				}
			}

		}
		return convertView;
	}

	class ViewHolder {
		TextView i_name;
		TextView i_gongsi;
		TextView i_phone;

	}

}
