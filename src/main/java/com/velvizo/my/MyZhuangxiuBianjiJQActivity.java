/*
 * Edits one block of company text on a single screen. init reads the title, starting text,
 * companyId, id and flag from the launching Intent, and the flag decides which button row is
 * shown. Save posts the text as the company introduction, send posts it as a titled custom content
 * entry, and delete (after a confirmation dialog) removes that entry by id. Each request goes
 * through VelviZoHttp with this activity's handler and its own what code. The handler hides the
 * progress dialog, parses the BaseBean reply and, on code 0, sets result 1000 and finishes.
 */
package com.velvizo.my;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.an.MyEvent;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.Company;
import com.velvizo.utils.EmojiFilter;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.tongxunlu.SearchEditTextNoDelete;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.xutils.http.RequestParams;

public class MyZhuangxiuBianjiJQActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_save, btn_delete, btn_send;
	private LinearLayout ll_add_my, ll_add_other;
	private MyTitleView titleview;
	private SearchEditTextNoDelete editText;
	private TextView text_tishi;
	/**
	 * These are filled from Intent extras in init. id names the custom entry for send and delete,
	 * and companyId is sent with both saves.
	 */
	private String ed_content, string_title, companyId, id;
	/**
	 * A value of 0, which is also the default when the extra is missing, shows the ll_add_my row;
	 * any other value shows ll_add_other instead.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_zhuangxiu_bianji);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText(string_title);
		titleview.getBack().setOnClickListener(this);
		editText = (SearchEditTextNoDelete) findViewById(R.id.ed_content);
		text_tishi = (TextView) findViewById(R.id.text_tishi);
		ll_add_other = (LinearLayout) findViewById(R.id.ll_add_other);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_send = (Button) findViewById(R.id.btn_send);
		ll_add_my = (LinearLayout) findViewById(R.id.ll_add_my);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String ss = s.toString();
				// The counter is the raw length of the current text, so 12 characters display as
				// 12/1000.
				text_tishi.setText(ss.length() + "/1000");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Reaching 1000 characters only raises a toast; this watcher does not cut the
				// text.
				if (editable.toString().length() >= 1000) {
					VelviZoUtil.getToast(context, "内容最多支持1000个字");
				}

			}
		});

	}

	@Override
	public void init() {
		super.init();
		string_title = getIntent().getStringExtra("string_title");
		ed_content = getIntent().getStringExtra("ed_content");
		companyId = getIntent().getStringExtra("companyId");
		id = getIntent().getStringExtra("id");
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			ll_add_my.setVisibility(View.VISIBLE);
			ll_add_other.setVisibility(View.GONE);
		} else {
			ll_add_my.setVisibility(View.GONE);
			ll_add_other.setVisibility(View.VISIBLE);
		}
		// Prefills the editor with the content passed in by the caller.
		editText.setText(ed_content);
		titleview.getTv_title().setText("编辑" + string_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_delete:
			deleteDialog();
			break;
		case R.id.btn_save:
			// The text is trimmed and stripped of emoji only to decide whether anything is left.
			// The request itself reads the editor text again, untrimmed and unfiltered. Input made
			// only of spaces or emoji is refused with a toast.
			String dd = EmojiFilter.filterEmoji(editText.getText().toString()
					.trim());
			if (!StringUtils.isEmpty(dd)) {
				save_jieshao();
			} else {
				VelviZoUtil.getToast(context, "内容不能为空");
			}
			break;
		// This uses the same emptiness check as save, but a non-empty text goes to the custom
		// content endpoint.
		case R.id.btn_send:
			String dd2 = EmojiFilter.filterEmoji(editText.getText().toString()
					.trim());
			if (!StringUtils.isEmpty(dd2)) {
				save_zidingyi();
			} else {
				VelviZoUtil.getToast(context, "内容不能为空");
			}
			break;
		}
	}

	/**
	 * 保存公司介绍
	 */
	private void save_jieshao() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			// dialog is the progress dialog inherited from BaseActivity; the handler hides it when
			// the reply for what 1 or 404 arrives.
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.service.example/website-mg/userinfo/updateCompanyIntroduce.do");
			params.addBodyParameter("companyId", companyId);
			params.addBodyParameter("companyIntroduce", editText.getText()
					.toString());
			// What code 1 routes the reply to the company-introduction branch of the handler.
			VelviZoHttp.postHttp(handler, params, 1, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 保存自定义
	 */
	private void save_zidingyi() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.service.example/website-mg/customContentInfo/upCustomContentInfo.do");
			params.addBodyParameter("id", id);
			params.addBodyParameter("companyId", companyId);
			// The title sent is the one the screen was opened with, since it is not edited here,
			// and titleIsshow is always sent as 1.
			params.addBodyParameter("title", "" + string_title);
			params.addBodyParameter("titleIsshow", "1");
			params.addBodyParameter("customContent", editText.getText()
					.toString());
			VelviZoHttp.postHttp(handler, params, 2, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 删除
	 **/
	private void deleteDialog() {
		// This local confirmation dialog shadows the inherited progress dialog field;
		// delete_zidingyi shows the field, not this one.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_exit);
		TextView et_name = (TextView) dialog.findViewById(R.id.et_name);
		TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		et_name.setText("确定要删除标题以及内容?");
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request starts before this dialog closes, and its reply arrives later on the
				// handler with what 3.
				delete_zidingyi();
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 删除自定义
	 */
	private void delete_zidingyi() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			// dialog here is the inherited progress dialog, not the confirmation dialog built in
			// deleteDialog.
			dialog.show();
			RequestParams params = new RequestParams(
					"http://app.service.example/website-mg/customContentInfo/deleteCustomContentInfo.do");
			params.addBodyParameter("id", id);
			VelviZoHttp.postHttp(handler, params, 3, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Created on the main thread, so it runs replies posted by VelviZoHttp there. what selects the
	 * request: 1 is the introduction save, 2 the custom save, 3 the delete, and 404 a connection
	 * failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Declared in case 1 but visible in cases 2 and 3, because a switch body is one
				// scope; each case assigns it before reading it.
				BaseBean<Company> myUserBean;
				try {
					myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<Company>>() {
							}.getType());
					if (myUserBean != null) {
						// Code 0 is success. Otherwise a non-empty server msg is shown, while a
						// null bean or a parse exception leaves the screen open with no message.
						if (0 == myUserBean.getCode()) {
							VelviZoUtil.getToast(context, "保存成功");
							// Only the introduction save posts a MyEvent on the default EventBus
							// before finishing.
							EventBus.getDefault().post(new MyEvent("保存公司介绍"));
							// Result code 1000 is set on every successful branch before finish.
							setResult(1000);
							finish();
						} else {
							if (!StringUtils.isEmpty(myUserBean.getMsg())) {
								VelviZoUtil.getToast(context,
										myUserBean.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// Parsed as a raw BaseBean, since only code and msg are read.
					myUserBean = gson.fromJson(result, BaseBean.class);
					if (myUserBean != null) {
						if (0 == myUserBean.getCode()) {
							VelviZoUtil.getToast(context, "保存成功");
							setResult(1000);
							finish();
						} else {
							if (!StringUtils.isEmpty(myUserBean.getMsg())) {
								VelviZoUtil.getToast(context,
										myUserBean.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					myUserBean = gson.fromJson(result, BaseBean.class);
					if (myUserBean != null) {
						if (0 == myUserBean.getCode()) {
							VelviZoUtil.getToast(context, "删除成功");
							setResult(1000);
							finish();
						} else {
							if (!StringUtils.isEmpty(myUserBean.getMsg())) {
								VelviZoUtil.getToast(context,
										myUserBean.getMsg());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
