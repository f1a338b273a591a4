/*
 * Second step of password recovery: takes the phone number passed in by ForGetPWDActivity, checks
 * the new password typed twice, and posts the number with the password's getMd5Value result. On
 * success it stores that hash locally, sets result 10 and finishes, which makes the first step
 * finish as well.
 */
package com.velvizo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

public class ForGet_SetPWDActivity extends BaseActivity implements View.OnClickListener {
	// 标题布局
	private MyTitleView titleview;
	private EditText et_password, et_password_sure;
	private Button btn_wancheng;
	private String password, password_sure;
	private String phone;
	private final int FINDPWD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_set_pwd);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("设置密码");
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_sure = (EditText) findViewById(R.id.et_password_sure);
		btn_wancheng = (Button) findViewById(R.id.btn_wancheng);

		titleview.getBack().setOnClickListener(this);
		btn_wancheng.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		// This reads the extra "phone" put by ForGetPWDActivity; it is null if the screen is
		// opened without that extra.
		phone = getIntent().getStringExtra("phone");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wancheng:
			// Both inputs are trimmed, so leading and trailing spaces do not count toward the
			// length check.
			password = et_password.getText().toString().trim();
			password_sure = et_password_sure.getText().toString().trim();
			if (isAllNull()) {
				initHttp();

			}
			break;

		default:
			break;
		}
	}

	/**
	 * 请求网络
	 */
	private void initHttp() {
		// The checks run in order: length first, then equality. For example, "abc12" has length 5
		// and is rejected before the two entries are compared.
		if (password.length() < 6 || password_sure.length() < 6) {
			VelviZoUtil.getToast(context, "密码长度最少6位数");
			return;
		}
		if (!password.equals(password_sure)) {
			VelviZoUtil.getToast(context, "两次密码不一致，请确保一致");
			return;
		}
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain.example/website-mg/userinfo/findPsw.do");
			params.addBodyParameter("phone", phone);
			// Only the getMd5Value result of the password goes into the request body, never the
			// typed text.
			params.addBodyParameter("passwd", VelviZoUtil.getMd5Value(password));

			VelviZoHttp.postHttp(handler, params, FINDPWD, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
		
	}

	/**
	 * 判断输入框是否为空
	 * 
	 * @return 输入框都不为空时返回true
	 */
	private boolean isAllNull() {
		// Returns true only when both fields are non-empty; otherwise it toasts about the first
		// empty field.
		if (password.equals("")) {
			VelviZoUtil.getToast(context, "请输入新密码");
		} else if (password_sure.equals("")) {
			VelviZoUtil.getToast(context, "请重复输入新密码");
		} else {
			return true;
		}
		return false;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case FINDPWD:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean baseBean = gson.fromJson(result, BaseBean.class);
					if (baseBean != null) {
						if (baseBean.getCode() == 0) {
							VelviZoUtil.getToast(context, "密码设置成功");
							 // The same hash that was sent to the server is saved locally after
							 // the server accepts it.
							 SharedPreferencesUtil.writePassWord(VelviZoUtil.getMd5Value(password),
							  context);
							  // Result 10 is the value ForGetPWDActivity checks to finish itself
							  // too.
							  setResult(10);
							  finish();
						} else {
							if (!StringUtils.isEmpty(baseBean.getMsg())) {
								VelviZoUtil.getToast(context, baseBean.getMsg());
							}
						}
					}
				} catch (Exception e) {
					// Unlike the first step, a parse failure here also shows a failure toast.
					e.printStackTrace();
					VelviZoUtil.getToast(context, "密码设置失败，请重试");
				}
				break;
			// A connection failure closes the dialog but keeps the entered passwords, so the user
			// can tap again.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			default:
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
