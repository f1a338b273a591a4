/*
 * Shows a phone-and-password sign-in screen that remembers an avatar for each phone number. Input
 * goes from onClick through isAllNull and login to an HTTP post, and the reply arrives in handler
 * under the LOGIN code. A successful reply is passed to loginHuanXin, which stores the user's
 * fields in shared preferences and opens the next screen. The list of phone-to-avatar pairs is
 * kept as JSON in preferences. init reads it to choose the avatar for the typed number, and each
 * successful sign-in rewrites it.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.PhoneAndImage;
import com.velvizo.bean.User;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private CircleImageView img_logo;
	private EditText et_phone;
	private EditText et_password;
	private TextView tv_forget;
	private String phone;
	private String password;
	/**
	 * Message code given to VelviZoHttp.postHttp for the sign-in request, so handler can tell its
	 * reply apart from the 404 case.
	 */
	private final int LOGIN = 0x1;
	private Button btn_register;
	private Button btn_login;
	/**
	 * Phone-to-avatar pairs loaded in init; it stays an empty list when nothing is stored, so
	 * lookups then find no match.
	 */
	List<PhoneAndImage> lists;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		img_logo = (CircleImageView) findViewById(R.id.img_logo);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_login = (Button) findViewById(R.id.btn_login);
		img_logo.setBorderWidth(5);
		tv_forget.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void init() {
		super.init();
		lists = new ArrayList<>();
		options = VelviZoUtil.getImageOptions(R.drawable.register_touxiang);
		// Fills in the last stored phone number so its avatar can be shown right away below.
		et_phone.setText(SharedPreferencesUtil.readPhone(context));
		// Nothing is parsed when the stored list is an empty string, which keeps lists as the
		// empty list created above.
		if (!SharedPreferencesUtil.readImageList(context).equals("")) {
			lists = gson.fromJson(SharedPreferencesUtil.readImageList(context),
					new TypeToken<List<PhoneAndImage>>() {
					}.getType());
			// iscon's result is used as an index into lists, and -1 means the number has no saved
			// avatar, so the layout's default image stays.
			int i = VelviZoUtil.iscon(lists, et_phone.getText().toString());
			if (i > -1) {
				ImageLoader.getInstance().displayImage(lists.get(i).getImage(),
						img_logo, options);
			}
		}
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
				// The lookup runs only at exactly 11 characters. Typing the eleventh digit shows
				// that number's saved avatar, while deleting one digit (length 10) restores the
				// default image.
				if (s.toString().length() == 11) {
					int i = VelviZoUtil.iscon(lists, s.toString());
					if (i > -1) {
						ImageLoader.getInstance()
								.displayImage(lists.get(i).getImage(), img_logo,
										options);
					}
				} else {
					img_logo.setImageResource(R.drawable.register_touxiang);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Both fields are trimmed before the checks, so input made only of spaces counts as
			// empty.
			phone = et_phone.getText().toString().trim();
			password = et_password.getText().toString().trim();
			if (isAllNull()) {
				login();
			}
			break;
		case R.id.btn_register:
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_forget:
			Intent intent2 = new Intent(context, ForGetPWDActivity.class);
			startActivity(intent2);
			break;
		}
	}

	private void login() {
		// The format check comes before the network check, so a badly formed number never shows
		// the progress dialog.
		if (!VelviZoUtil.isMobileNO(phone)) {
			VelviZoUtil.getToast(context, "手机号格式不正确");
		} else {
			if (VelviZoUtil.IsHaveInternet(context)) {
				// The dialog stays up until the 404 or LOGIN branch of handler, or loginHuanXin,
				// dismisses it.
				dialog.show();
				RequestParams params = new RequestParams(
						"https://app.grain-market.example/website-mg/userinfo/loginByTelPhone.do");
				params.addBodyParameter("phone", phone);
				// Only the MD5 hash of the password is sent, and loginHuanXin later stores this
				// same hash.
				params.addBodyParameter("passwd", VelviZoUtil.getMd5Value(password));
				// The reply reaches handler with what set to LOGIN; handler also expects a 404
				// code, which it reports as a server connection failure.
				VelviZoHttp.postHttp(handler, params, LOGIN, 2);
			} else {
				VelviZoUtil.getErroToast(context);
			}
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there; msg.obj carries the response body
	 * as a String.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			case LOGIN:
				try {
					// The reply is parsed as a BaseBean wrapping a User, and code 0 means success.
					// Any other code, or a missing user, dismisses the dialog and shows the
					// server's msg if it is not empty. A parse exception goes to the catch, which
					// shows a generic failure toast.
					BaseBean<User> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
					}.getType());
					if (myUserBean != null) {
						if (myUserBean.getCode() == 0) {
							User user = myUserBean.getContent();
							if (user != null) {
								// The dialog is left showing here because loginHuanXin dismisses
								// it itself.
								loginHuanXin(user);
							} else {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								if (!StringUtils.isEmpty(myUserBean.getMsg()))
									VelviZoUtil.getToast(context, myUserBean.getMsg());
							}
						} else {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!StringUtils.isEmpty(myUserBean.getMsg()))
								VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					} else {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					VelviZoUtil.getToast(context, "登录失败");
				}

				break;
			default:
				break;
			}
		}
	};

	private void loginHuanXin(final User user) {
		// handler already runs on the UI thread, so runOnUiThread runs this Runnable at once
		// rather than queuing it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Each string field is written only when it is non-empty, so a blank value from
				// the server keeps the value stored earlier.
				if (!StringUtils.isEmpty(user.getUser_id()))
					SharedPreferencesUtil.writeUserId(user.getUser_id(), context);
				if (!StringUtils.isEmpty(user.getCust_id()))
					SharedPreferencesUtil.writeCustId(user.getCust_id(), context);
				if (!StringUtils.isEmpty(user.getPhone()))
					SharedPreferencesUtil.writePhone(user.getPhone(), context);
				if (!StringUtils.isEmpty(user.getPerson_img()))
					SharedPreferencesUtil.writePersonImg(user.getPerson_img(), context);
				if (!StringUtils.isEmpty(user.getContact_name()))
					SharedPreferencesUtil.writeNickName(user.getContact_name(), context);
				// A null score bean overwrites any value from an earlier login with an empty
				// string.
				if (user.getScoreShowBean() == null) {
					SharedPreferencesUtil.writeScoreShow("", context);
				} else {
					SharedPreferencesUtil.writeScoreShow(gson.toJson(user.getScoreShowBean()), context);
				}
				// These three values are written every time, whatever the server returned.
				SharedPreferencesUtil.writeCustState(user.getCust_state(), context);
				SharedPreferencesUtil.writeCardState(user.getCard_status(), context);
				SharedPreferencesUtil.writeScore(user.getScore(), context);
				// password still holds the trimmed text from the last onClick, so the stored hash
				// matches the one sent.
				SharedPreferencesUtil.writePassWord(VelviZoUtil.getMd5Value(password), context);
				try {
					List<PhoneAndImage> list;
					// Merges this user into the phone-to-avatar list: a new phone is appended, and
					// a known phone gets its image replaced. For example, a list with one entry,
					// followed by a sign-in with a different number, ends with two entries.
					if (SharedPreferencesUtil.readImageList(context).equals("")) {
						list = new ArrayList<>();
						PhoneAndImage phoneAndImage = new PhoneAndImage();
						phoneAndImage.setPhone(user.getPhone());
						phoneAndImage.setImage(user.getPerson_img());
						list.add(phoneAndImage);
					} else {
						list = gson.fromJson(
								SharedPreferencesUtil.readImageList(context),
								new TypeToken<List<PhoneAndImage>>() {
								}.getType());
						int i = VelviZoUtil.iscon(list, user.getPhone());
						if (i == -1) {
							PhoneAndImage phoneAndImage = new PhoneAndImage();
							phoneAndImage.setPhone(user.getPhone());
							phoneAndImage.setImage(user.getPerson_img());
							list.add(phoneAndImage);
						} else {
							list.get(i).setImage(user.getPerson_img());
						}
					}
					SharedPreferencesUtil
							.writeImageList(gson.toJson(list), context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An app_state of "10" opens the profile-completion screen and leaves this one
				// open underneath. Any other value goes through VelviZoUtil.intentToShouYe and
				// finishes this screen.
				if (!StringUtils.isEmpty(user.getApp_state())&&user.getApp_state().equals("10")){//判断是否跳转到完善信息页面
					VelviZoUtil.getToast(context, "您尚未完善个人信息，请去完善");
					Intent intent = new Intent(context,RegisterUserInfoActivity.class);
					startActivity(intent);
				}else {
					VelviZoUtil.intentToShouYe(context);
					finish();
				}
			}
		});
	}

	/**
	 * Despite its name, returns true only when both phone and password are non-empty. Phone is
	 * checked first, so with both empty only the phone prompt appears.
	 */
	private boolean isAllNull() {
		boolean isAllNull = false;
		if (phone.equals("")) {
			VelviZoUtil.getToast(context, "请输入手机号");
		} else if (password.equals("")) {
			VelviZoUtil.getToast(context, "请输入密码");
		} else {
			isAllNull = true;
		}
		return isAllNull;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on this screen exits the whole application instead of returning to an earlier
		// screen, and tells the analytics agent the process is ending; returning true consumes the
		// key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			VelviZoApplication.getInstance().exit();
			MobclickAgent.onKillProcess(context);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resume and pause are reported to the analytics agent in matching pairs.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
