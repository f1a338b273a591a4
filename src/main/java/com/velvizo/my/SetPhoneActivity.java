/*
 * Changes the account's phone number in two server steps. Step one asks for a verification code
 * for the new number, and its reply may carry a uuid. Step two sends the number, the code, that
 * uuid and the stored user id. On success, the new number is saved locally, result 10 is set and
 * the screen closes. TimeCount is a 60-second countdown that locks the code button. getCode starts
 * it, and it is reset on a 404, on a null code reply and in onDestroy.
 */
package com.velvizo.my;

import android.content.Context;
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
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.RegisterCode;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

public class SetPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private MyTitleView titleview;
	private EditText et_phone, et_yanzhengma;
	private TextView tv_huoqu;
	private Button btn_next;
	/**
	 * phone is read again on every click. yanzhengma is read only for btn_next, and uuid only by
	 * the code reply.
	 */
	private String phone, yanzhengma, uuid;
	private Context context;
	private TimeCount time;
	/**
	 * FORGET_CODE and FORGET are the msg.what values handler switches on; 404 comes in separately
	 * as the failure code.
	 */
	private final int FORGET_CODE = 1;// 获取验证码
	private final int FORGET = 2;// 修改成功
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.acitivity_my_set_phone);
		context = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("输入新手机号码");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		tv_huoqu = (TextView) findViewById(R.id.tv_huoqu);
		btn_next = (Button) findViewById(R.id.btn_next);
		titleview.getBack().setOnClickListener(this);
		tv_huoqu.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The code button is clickable only while the phone field holds text.
				if (s.toString().equals("")) {
					tv_huoqu.setClickable(false);
					tv_huoqu.setBackgroundResource(R.drawable.register_code_bg);
				} else {
					tv_huoqu.setClickable(true);
					tv_huoqu.setBackgroundResource(R.drawable.register_code_bg_yes);
				}

			}
		});
		// The watcher fires only on changes, and the field starts empty, so the button has to
		// start disabled here.
		tv_huoqu.setClickable(false);
		
	}

	@Override
	public void init() {
		super.init();
		user_id=SharedPreferencesUtil.readUserId(this);
		// 60,000 ms in total with a 1,000 ms tick; e.g. 42,300 ms left shows as 42 through integer
		// division in onTick.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch, so getCode and next both see the current field text.
		phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_next:
			yanzhengma = et_yanzhengma.getText().toString().trim();
			// isAllNull returns true only when the phone and the code are both filled in;
			// otherwise it shows a toast naming the empty field.
			if (isAllNull()) {
				next();

			}
			break;
		case R.id.tv_huoqu:
			getCode();
			break;
		}

	}

	private void getCode() {
		// Checks run in this order: empty number, then format via isMobileNO, then connectivity.
		// Only when all three pass does the countdown start and the request go out.
		if (StringUtils.isEmpty(phone)) {
			VelviZoUtil.getToast(context, "请先输入手机号");

		} else if (!VelviZoUtil.isMobileNO(phone)) {
			VelviZoUtil.getToast(context, "手机号格式不正确");
		} else {
			if (VelviZoUtil.IsHaveInternet(context)) {
				// The countdown starts before the reply arrives, so the button locks as soon as
				// the request is sent.
				time.start();
				RequestParams params = new RequestParams("http://app.marketplace.example/website-mg/userinfo/getPhoneCodeRegister.do");
				params.addBodyParameter("phone", phone);
				// phone5 is a value getMDString derives from the number, sent along with it.
				params.addBodyParameter("phone5", VelviZoUtil.getMDString(phone));
				VelviZoHttp.postHttp(handler, params, FORGET_CODE, 2);
			} else {
				VelviZoUtil.getErroToast(context);
			}

		}
	}

	private void next() {
		 // Emptiness was already checked by isAllNull, so only the format is checked again here.
		 if (!VelviZoUtil.isMobileNO(phone)) {
			VelviZoUtil.getToast(context, "手机号格式不正确");
		} else {
			if (VelviZoUtil.IsHaveInternet(context)) {
				// dialog and gson are inherited from BaseActivity.
				dialog.show();
				RequestParams params = new RequestParams("http://app.marketplace.example/website-mg/userinfo/updatePhone.do");
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("phone_code", yanzhengma);
				// Sends whatever uuid the code reply stored; if that reply had no content, uuid is
				// still unset.
				params.addBodyParameter("uuid", uuid);
				VelviZoHttp.postHttp(handler, params, FORGET, 2);
			} else {
				VelviZoUtil.getErroToast(context);
			}

		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			
				// Calling onFinish directly restores the button at once; cancel then stops any
				// later ticks from disabling it again.
				time.onFinish();
				time.cancel();
				break;
			case FORGET_CODE:
				try {
					BaseBean<RegisterCode> code = gson.fromJson(result,
							new TypeToken<BaseBean<RegisterCode>>() {
							}.getType());
					if (code != null) {
						// On code 0 the uuid is kept for next. A non-zero code shows the server
						// message, and the countdown keeps running.
						if (code.getCode()==0) {
							if (code.getContent()!=null) {
								uuid = code.getContent().getUuid();
							}
							VelviZoUtil
									.getToast(context, "验证码已发送到您的手机，请查收");
						} else {
							if (!StringUtils.isEmpty(code.getMsg())) {
								VelviZoUtil.getToast(context, code.getMsg());
							}
						}
					}else{
						// A null reply ends the countdown, so the user can ask for a code again
						// right away.
						time.onFinish();
						time.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FORGET:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean baseBean = gson.fromJson(result, BaseBean.class);
					if (baseBean != null && baseBean.getCode() == 0) {
						VelviZoUtil.getToast(context, "修改电话成功");
						// The new number is saved locally only after the server accepts it; result
						// 10 tells the caller the number changed.
						SharedPreferencesUtil.writePhone(phone, context);
						SetPhoneActivity.this.setResult(10);
						finish();
					} else {
						if (baseBean == null) {
							VelviZoUtil.getErroToast(context);
						} else if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private boolean isAllNull() {

		if (phone.equals("")) {
			VelviZoUtil.getToast(context, "请输入手机号");
			return false;
		} else if (yanzhengma.equals("")) {
			VelviZoUtil.getToast(context, "请输入验证码");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Drives the code button: each tick shows the seconds left and keeps it unclickable, and the
	 * finish restores its label and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			tv_huoqu.setText("获取验证码");
			tv_huoqu.setClickable(true);
			tv_huoqu.setBackgroundResource(R.drawable.register_code_bg_yes);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_huoqu.setBackgroundResource(R.drawable.register_code_bg);
			tv_huoqu.setClickable(false);// 防止重复点击
			tv_huoqu.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets and cancels the countdown, so no tick reaches the button after the activity is
		// destroyed.
		time.onFinish();
		time.cancel();
	}
	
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
