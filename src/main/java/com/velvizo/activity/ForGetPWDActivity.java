/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * then submits the number, the code and the server-returned uuid for checking. Both requests go
 * through VelviZoHttp.postHttp, and their replies come back to the shared handler, which switches
 * on FORGET_CODE, FORGET or 404. TimeCount is a 60-second countdown that locks the code button; it
 * starts before the code request is sent and is reset whenever that request fails. On a successful
 * check, ForGet_SetPWDActivity opens for a result, and this screen finishes once that one reports
 * result code 10.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.RegisterCode;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

public class ForGetPWDActivity extends BaseActivity implements View.OnClickListener {
	// 标题布局
	private MyTitleView titleview;
	private EditText et_phone, et_yanzhengma;
	private TextView tv_huoqu;
	private Button btn_next;

	/**
	 * phone is re-read on every click, while yanzhengma is read only for the next button; uuid is
	 * filled from the code response and stays null until one arrives with content.
	 */
	private String phone, yanzhengma, uuid;
	private TimeCount time;
	/**
	 * These ids are passed as the message what to postHttp and matched in the handler; they must
	 * differ from each other and from 404, which the handler treats as a connection failure.
	 */
	private final int FORGET_CODE = 1;
	private final int FORGET = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_pwd);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("找回密码");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		tv_huoqu = (TextView) findViewById(R.id.tv_huoqu);
		btn_next = (Button) findViewById(R.id.btn_next);

		titleview.getBack().setOnClickListener(this);
		tv_huoqu.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher compares the untrimmed text, so a field holding only spaces still
				// enables the code button; getCode trims the value and rejects it there.
				if (s.toString().equals("")) {
					tv_huoqu.setClickable(false);
					tv_huoqu.setBackgroundResource(R.drawable.register_code_bg);
				} else {
					tv_huoqu.setClickable(true);
					tv_huoqu.setBackgroundResource(R.drawable.register_code_bg_yes);
				}
			}
		});
		// The code button starts unclickable and becomes clickable only after the watcher sees
		// non-empty text.
		tv_huoqu.setClickable(false);
	}
	@Override
	public void init() {
		super.init();
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down about 60
		// times before onFinish restores it.
		time=new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_next:
			yanzhengma = et_yanzhengma.getText().toString().trim();
			// Despite its name, isAllNull returns true only when both the phone and the code are
			// non-empty.
			if (isAllNull()) {
				next();
			}

			break;

		case R.id.tv_huoqu:
			getCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Emptiness is checked before format, so each case gets its own toast; without a
		// connection, nothing is sent and the timer does not start.
		if (StringUtils.isEmpty(phone)) {
			VelviZoUtil.getToast(context, "请先输入手机号");
			return;
		}
		if (!VelviZoUtil.isMobileNO(phone)) {
			VelviZoUtil.getToast(context, "手机号格式不正确");
			return;
		}
		if (VelviZoUtil.IsHaveInternet(context)) {
			//点击完验证码以后计时器开始发送验证码
			time.start();
			RequestParams params = new RequestParams("http://app.grain.example/website-mg/userinfo/getPhoneCodeFindPsw.do");
			params.addBodyParameter("phone", phone);
			// The number is sent twice: once as typed and once passed through getMDString.
			params.addBodyParameter("phone5", VelviZoUtil.getMDString(phone));
			VelviZoHttp.postHttp(handler, params, FORGET_CODE, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}

	}

	/**
	 * 点击下一步
	 */
	private void next() {
		// Emptiness was already checked by isAllNull, so only the format is checked here.
		if (!VelviZoUtil.isMobileNO(phone)) {
			VelviZoUtil.getToast(context, "手机号格式不正确");
			return;
		}
		if (VelviZoUtil.IsHaveInternet(context)) {
			// The dialog shown here is dismissed in the handler's FORGET or 404 branch.
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain.example/website-mg/userinfo/checkFindPsw.do");
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("uuid", uuid);
			params.addBodyParameter("phone_code", yanzhengma);
			VelviZoHttp.postHttp(handler, params, FORGET, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in the FORGET branch, and 10 is
		// the result ForGet_SetPWDActivity sets after a successful reset.
		if(requestCode==1){
			if(resultCode==10){
				finish();
			}
		}
	}

	/**
	 * 判断输入框是否为空
	 * 
	 * @return 输入框都不为空时返回true
	 */
	private boolean isAllNull() {
		if (phone.equals("")) {
			VelviZoUtil.getToast(context, "请输入手机号");
		} else if (yanzhengma.equals("")) {
			VelviZoUtil.getToast(context, "请输入验证码");
		} else {
			return true;
		}
		return false;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj carries the response body as a String for both requests.
			String result = (String) msg.obj;
			switch (msg.what) {
			case FORGET_CODE:
				// 发送验证码，并保存返回的uuid
				try {
					// The anonymous TypeToken subclass keeps the generic argument RegisterCode,
					// which gson needs to build the content object.
					BaseBean<RegisterCode> code = gson.fromJson(result, new TypeToken<BaseBean<RegisterCode>>() {
					}.getType());
					if (code != null) {
						if (code.getCode() == 0) {
							if(code.getContent()!=null){
								// The uuid is overwritten only when content is present; the
								// success toast appears either way.
								uuid = code.getContent().getUuid();
							}
							VelviZoUtil.getToast(context, "验证码已发送到您的手机，请查收");
						} else {
							// onFinish is called directly to restore the button label and
							// clickability at once, and cancel stops any further ticks that would
							// lock the button again.
							time.onFinish();
							time.cancel();
							if(!StringUtils.isEmpty(code.getMsg())){
								VelviZoUtil.getToast(context, code.getMsg());
							}
						}
					}else{
						time.onFinish();
						time.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
					time.onFinish();
					time.cancel();
					VelviZoUtil.getToast(context, "获取验证码失败");
				}
				break;
			case FORGET:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean baseBean = gson.fromJson(result, BaseBean.class);
					if (baseBean != null) {
						if (baseBean.getCode() == 0) {
							Intent intent = new Intent(context,ForGet_SetPWDActivity.class);
							intent.putExtra("phone", phone);
							startActivityForResult(intent,1);
						} else {
							if (!StringUtils.isEmpty(baseBean.getMsg())) {
								VelviZoUtil.getToast(context, baseBean.getMsg());
							}
						}
					}
				} catch (Exception e) {
					// A parse failure on the check response is only logged, with no message to the
					// user.
					e.printStackTrace();
				}
				break;
			// Shared connection-failure path for both requests: it closes the dialog if open and
			// unlocks the code button.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				time.onFinish();
				time.cancel();
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is stopped so that no later tick touches this screen's views after
		// destruction.
		time.onFinish();
		time.cancel();
	}
	/*
	 * 倒计时内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// For example, new TimeCount(60000, 1000) runs one minute and ticks every second.
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_huoqu.setText("获取验证码");
			tv_huoqu.setClickable(true);
			tv_huoqu.setBackgroundResource(R.drawable.register_code_bg_yes);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the remainder, so 59950 ms left shows as 59.
			tv_huoqu.setBackgroundResource(R.drawable.register_code_bg);
			tv_huoqu.setClickable(false);
			tv_huoqu.setText(millisUntilFinished / 1000 + "秒后重发");

		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
