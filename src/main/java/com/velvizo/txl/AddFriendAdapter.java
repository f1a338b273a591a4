/*
 * Binds each search result to a row and owns the add request. A tap on 添加 posts insert.do. On
 * success it flips that bean's inbook, so the next bind shows 已添加 without fetching the list again.
 */
package com.velvizo.txl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.Tongxunlu;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * 找人的结果：点一行看用户详情，点"添加"把他加到我的通讯录。
 */
public class AddFriendAdapter extends BaseAdapter {
	private Context mContext;
	private List<Tongxunlu> list;

	public AddFriendAdapter(Context mContext, List<Tongxunlu> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setList(List<Tongxunlu> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.user_list_item_add, null);
			// The letter header is hidden once, at inflate time, and reused rows keep it hidden.
			view.findViewById(R.id.ll_a).setVisibility(View.GONE);
		}
		final Tongxunlu bean = list.get(position);
		((TextView) view.findViewById(R.id.label_name)).setText(StringUtils.isEmpty(bean.getContact_name()) ? "未填写" : bean.getContact_name());
		((TextView) view.findViewById(R.id.label_gongsi)).setText(StringUtils.isEmpty(bean.getCust_name()) ? "" : bean.getCust_name());
		ImageView img_touxiang = (ImageView) view.findViewById(R.id.img_touxiang);
		if (!StringUtils.isEmpty(bean.getPerson_img())) {
			ImageLoader.getInstance().displayImage(bean.getPerson_img(), img_touxiang,
					VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
		} else {
			img_touxiang.setImageResource(R.drawable.register_touxiang);
		}
		Button btn_add = (Button) view.findViewById(R.id.btn_add_to);
		// inbook 0 means not yet in the phone book; any other value shows the grey 已添加 state.
		if (bean.getInbook() == 0) {
			btn_add.setBackgroundResource(R.drawable.my_button);
			btn_add.setText("添加");
			btn_add.setTextColor(Color.WHITE);
		} else {
			btn_add.setBackgroundColor(Color.TRANSPARENT);
			btn_add.setText("已添加");
			btn_add.setTextColor(0xff999999);
		}
		// Listeners are set on every bind because a reused row may now hold a different bean.
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checked again at tap time, so a button that already reads 已添加 does nothing.
				if (bean.getInbook() == 0) {
					add_tongxunlu(bean);
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserDetailActivity.class);
				intent.putExtra("twoUserId", bean.getUser_id());
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	// 添加到通讯录
	private void add_tongxunlu(final Tongxunlu bean) {
		if (!VelviZoUtil.IsHaveInternet(mContext)) {
			VelviZoUtil.getErroToast(mContext);
			return;
		}
		RequestParams params = new RequestParams("http://app.grain.example/website-mg/phoneBook/insert.do");
		params.addBodyParameter("userId", SharedPreferencesUtil.readUserId(mContext));
		params.addBodyParameter("twoUserId", bean.getUser_id());
		VelviZoHttp.postHttp(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 1 is the what this request was posted with; any other code is treated as a
				// failed connection.
				if (msg.what != 1) {
					VelviZoUtil.getToast(mContext, "服务器连接失败");
					return;
				}
				BaseBean result = new Gson().fromJson((String) msg.obj, BaseBean.class);
				if (result.getCode() == 0) {
					VelviZoUtil.getToast(mContext, "添加成功");
					// Changing the bean in place and notifying is enough to redraw the button; the
					// captured bean is the one in the list.
					bean.setInbook(1);
					notifyDataSetChanged();
				} else if (!StringUtils.isEmpty(result.getMsg())) {
					VelviZoUtil.getToast(mContext, result.getMsg());
				}
			}
		}, params, 1, 2);
	}
}
