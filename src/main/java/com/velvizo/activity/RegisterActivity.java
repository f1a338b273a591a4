/*
 * Registers a user in two round trips: tv_huoqu asks the server for an SMS code, and btn_register
 * sends the phone, code and password. Both replies come back on handler as what REGISTER_CODE or
 * REGISTER. The uuid in the code reply is kept in a field and sent with the registration, so a
 * code should be requested first. A 60-second CountDownTimer locks the code button after each
 * request, and onDestroy cancels it.
 */
package com.velvizo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.RegisterCode;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import org.xutils.http.RequestParams;

/**
 * Registers a new user: phone, SMS code and password. Afterwards the user logs in and completes
 * the profile.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private final int REGISTER_CODE = 1;
	private final int REGISTER = 2;
	private EditText et_phone;
	private EditText et_yanzhengma;
	private EditText et_password;
	private TextView tv_huoqu;
	/**
	 * Filled from the code reply; if no code reply with content has arrived, registration sends
	 * the initial value.
	 */
	private String uuid = "";
	private CountDownTimer time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_huoqu = (TextView) findViewById(R.id.tv_huoqu);
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_register)).setOnClickListener(this);
		tv_huoqu.setOnClickListener(this);
	}

	@Override
	public void init() {
		// The timer counts 60000 ms in 1000 ms ticks; the label shows whole seconds by integer
		// division, e.g. 59400 ms left shows "59秒".
		time = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The button stays unclickable for the whole countdown, and onFinish restores it
				// and its label.
				tv_huoqu.setClickable(false);
				tv_huoqu.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				tv_huoqu.setClickable(true);
				tv_huoqu.setText("获取验证码");
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would otherwise keep touching tv_huoqu after the screen is
		// gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The phone is read on every click, including back, so both requests use the text as it is
		// at the moment of the tap.
		String phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_huoqu:
			if (!VelviZoUtil.isMobileNO(phone)) {
				VelviZoUtil.getToast(context, "手机号格式不正确");
			} else if (VelviZoUtil.IsHaveInternet(context)) {
				// The countdown starts when the request is sent, not when the server replies.
				time.start();
				RequestParams params = new RequestParams("http://app.grain.example/website-mg/userinfo/getPhoneCodeRegister.do");
				params.addBodyParameter("phone", phone);
				// The phone also goes through VelviZoUtil.getMDString as phone5.
				params.addBodyParameter("phone5", VelviZoUtil.getMDString(phone));
				VelviZoHttp.postHttp(handler, params, REGISTER_CODE, 2);
			} else {
				VelviZoUtil.getErroToast(context);
			}
			break;
		case R.id.btn_register:
			String code = et_yanzhengma.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// Checks run in this order and stop at the first failure: phone format, a non-empty
			// code, a password of at least 6 characters (e.g. "12345" is refused), and then a
			// connection.
			if (!VelviZoUtil.isMobileNO(phone)) {
				VelviZoUtil.getToast(context, "手机号格式不正确");
			} else if (code.equals("")) {
				VelviZoUtil.getToast(context, "请输入验证码");
			} else if (password.length() < 6) {
				VelviZoUtil.getToast(context, "密码至少6位");
			} else if (VelviZoUtil.IsHaveInternet(context)) {
				dialog.show();
				RequestParams params = new RequestParams("http://app.grain.example/website-mg/userinfo/registerApp.do");
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("uuid", uuid);
				params.addBodyParameter("phone_code", code);
				// The server receives the password as VelviZoUtil.getMd5Value's result, not as
				// typed.
				params.addBodyParameter("passwd", VelviZoUtil.getMd5Value(password));
				VelviZoHttp.postHttp(handler, params, REGISTER, 2);
			} else {
				VelviZoUtil.getErroToast(context);
			}
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any reply, including a failure, dismisses the loading dialog shown for registration.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String result = (String) msg.obj;
			switch (msg.what) {
			// A 404 message is shown as a failure to reach the server.
			case 404:
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			case REGISTER_CODE:
				BaseBean<RegisterCode> code = gson.fromJson(result, new TypeToken<BaseBean<RegisterCode>>() {
				}.getType());
				// Code 0 is success; otherwise the server's msg is shown, and nothing is shown if
				// it is empty.
				if (code.getCode() == 0) {
					if (code.getContent() != null) {
						uuid = code.getContent().getUuid();
					}
					VelviZoUtil.getToast(context, "验证码已发送到您的手机，请查收");
				} else if (!StringUtils.isEmpty(code.getMsg())) {
					VelviZoUtil.getToast(context, code.getMsg());
				}
				break;
			case REGISTER:
				BaseBean<?> bean = gson.fromJson(result, BaseBean.class);
				if (bean.getCode() == 0) {
					// On success the phone is stored and RESULT_OK is returned, so a screen that
					// started this one for a result can tell that registration happened.
					SharedPreferencesUtil.writePhone(et_phone.getText().toString().trim(), context);
					VelviZoUtil.getToast(context, "注册成功，请登录");
					setResult(RESULT_OK);
					finish();
				} else if (!StringUtils.isEmpty(bean.getMsg())) {
					VelviZoUtil.getToast(context, bean.getMsg());
				}
				break;
			}
		}
	};
}
