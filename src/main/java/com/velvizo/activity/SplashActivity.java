/*
 * Decides the first screen after launch. A first run is recorded in the "share" preferences and
 * goes straight to the guide screen. With no saved user id, or no network, the login screen opens
 * after two seconds. Otherwise the saved phone and password are posted to a login endpoint, and
 * mHandler handles the reply. It either refreshes the stored profile and opens the main screen, or
 * clears the user id, logs out of the EMClient chat session and opens login. Every route ends by
 * finishing this activity from mHandler message 0, 1 or 2.
 */
package com.velvizo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.PhoneAndImage;
import com.velvizo.bean.User;
import com.velvizo.huanxin.DemoHelper;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SplashActivity extends Activity {

	private Bundle bundle;
	private Context context;
	/**
	 * Message code for the login reply. It stays apart from the navigation codes 0 (guide), 1
	 * (main) and 2 (login) and from the 404 code that mHandler also handles.
	 */
	private final int LOGINVALIDATE = 3;
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		context = this;
		
		EMOptions options = new EMOptions();
		// 获取跟厂商的app key和app secret
		options.setMipushConfig("YOUR_MIPUSH_APP_ID",
				"YOUR_MIPUSH_APP_KEY");
		// 开启DEBUG模式
		MobclickAgent.setDebugMode(true);
        // Turns off automatic activity duration tracking in the analytics SDK.
        MobclickAgent.openActivityDurationTrack(false);
		
		init();

	}

	private void init() {

		SharedPreferences pref = context.getSharedPreferences("share", 0);
		// 是否第一次运行
		isFirst = pref.getBoolean("isFirst", true);
		if (isFirst) {

			SharedPreferences.Editor editor = pref.edit();
			// The flag is committed before navigating, so the guide screen appears only until the
			// app's preferences are cleared.
			editor.putBoolean("isFirst", false);
			editor.commit();
			mHandler.sendEmptyMessage(0);
		} else if(StringUtils.isEmpty(SharedPreferencesUtil.readUserId(context))){
			mHandler.sendEmptyMessageDelayed(2, 2000);
		}else {
			if (VelviZoUtil.IsHaveInternet(context)) {
				loginValidate();
			} else {
				mHandler.sendEmptyMessageDelayed(2, 2000);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void loginValidate() {
		RequestParams params = new RequestParams("http://api.example/website-mg/userinfo/loginByTelPhone.do");
		params.addBodyParameter("phone",SharedPreferencesUtil.readPhone(context));
		params.addBodyParameter("passwd",SharedPreferencesUtil.readPassWord(context));

		// The reply is delivered to mHandler with what LOGINVALIDATE.
		VelviZoHttp.postHttp(mHandler, params, LOGINVALIDATE,2);
	}

	/**
	 * The Handler is created during construction on the main thread, so navigation and preference
	 * writes from the network reply run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:

				Intent yindao = new Intent(SplashActivity.this, YinDaoActivity.class);
				startActivity(yindao);
				SplashActivity.this.finish();
				break;
			case 1:

				Intent main = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(main);
				SplashActivity.this.finish();
				break;
			case 2:
				Intent login = new Intent(SplashActivity.this,LoginActivity.class);
				startActivity(login);
				SplashActivity.this.finish();
				break;
			case 404:
				// A 404 message falls back to the login screen after one second.
				mHandler.sendEmptyMessageDelayed(2, 1000);
				break;
			case LOGINVALIDATE:
				try {
					Gson gson = new Gson();
					BaseBean<User> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<User>>() {
							}.getType());
					// Only code 0 with a non-null User counts as a login. Every other outcome,
					// including a parse exception, clears the stored user id, logs out of EMClient
					// and opens login after one second.
					if (null != myUserBean && myUserBean.getCode() == 0) {
						User myUser = myUserBean.getContent();
						if (null != myUser) {
							// An app_state of "10" marks the account as abnormal and is treated
							// like a failed login.
							if(!StringUtils.isEmpty(myUser.getApp_state())&&myUser.getApp_state().equals("10")){
								//用户出现异常
								SharedPreferencesUtil.writeUserId("", context);
								mHandler.sendEmptyMessageDelayed(2, 1000);
								// The logout callbacks do nothing, and the navigation already
								// scheduled above does not wait for them.
								EMClient.getInstance().logout(true, new EMCallBack() {
									
									@Override
									public void onSuccess() {
										
									}
									
									@Override
									public void onProgress(int arg0, String arg1) {
										
									}
									
									@Override
									public void onError(int arg0, String arg1) {
										
									}
								});
							}else{
								// Each text field is stored only when it is not empty, so an empty
								// value keeps the one saved before.
								if (!StringUtils.isEmpty(myUser.getUser_id())) {
									SharedPreferencesUtil.writeUserId(myUser.getUser_id(), context);
								}
								if (!StringUtils.isEmpty(myUser.getCust_id())) {
									SharedPreferencesUtil.writeCustId(myUser.getCust_id(), context);
								}
								if (!StringUtils.isEmpty(myUser.getPhone())) {
									SharedPreferencesUtil.writePhone(myUser.getPhone(), context);
								}
								if (!StringUtils.isEmpty(myUser.getPerson_img())) {
									SharedPreferencesUtil.writePersonImg(myUser.getPerson_img(), context);
								}
								if (!StringUtils.isEmpty(myUser.getContact_name())) {
									SharedPreferencesUtil.writeNickName(myUser.getContact_name(), context);
								}
								// The score display object is stored as its Gson JSON, or as an
								// empty string when absent.
								if (myUser.getScoreShowBean() == null) {
									SharedPreferencesUtil.writeScoreShow("", context);
								} else {
									SharedPreferencesUtil.writeScoreShow(gson.toJson(myUser.getScoreShowBean()),
											context);
								}
								SharedPreferencesUtil.writeCustState(myUser.getCust_state(), context);
								SharedPreferencesUtil.writeCardState(myUser.getCard_status(), context);
								SharedPreferencesUtil.writeScore(myUser.getScore(), context);
								// 存储图片
								try {
									List<PhoneAndImage> iamgeAndPhones;
									// The image list is a JSON array of phone and avatar pairs,
									// and iscon gives the index of this phone's entry or -1. For
									// example, a stored list holding only P1, followed by a login
									// as P2, yields two entries. A login as P1 replaces P1's image
									// instead.
									if (SharedPreferencesUtil.readImageList(context).equals("")) {
										iamgeAndPhones = new ArrayList<PhoneAndImage>();
										PhoneAndImage pai = new PhoneAndImage();
										pai.setPhone(myUser.getPhone());
										pai.setImage(myUser.getPerson_img());
										iamgeAndPhones.add(pai);
									} else {
										iamgeAndPhones = gson.fromJson(SharedPreferencesUtil.readImageList(context),
												new TypeToken<List<PhoneAndImage>>() {
										}.getType());
										int is = VelviZoUtil.iscon(iamgeAndPhones, myUser.getPhone());
										if (is == -1) {
											PhoneAndImage pai = new PhoneAndImage();
											pai.setPhone(myUser.getPhone());
											pai.setImage(myUser.getPerson_img());
											iamgeAndPhones.add(pai);
										} else {
											iamgeAndPhones.get(is).setImage(myUser.getPerson_img());
										}
									}
									SharedPreferencesUtil.writeImageList(gson.toJson(iamgeAndPhones), context);

								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// The server login is not enough by itself. If DemoHelper reports
								// no logged-in chat session, the user id is cleared and the login
								// screen opens.
								if (DemoHelper.getInstance().isLoggedIn()){
									
									mHandler.sendEmptyMessageDelayed(1, 1000);
								}else {
									SharedPreferencesUtil.writeUserId("", context);
									mHandler.sendEmptyMessageDelayed(2, 1000);
								}	
							}
						}else{
							SharedPreferencesUtil.writeUserId("", context);
							mHandler.sendEmptyMessageDelayed(2, 1000);
							EMClient.getInstance().logout(true, new EMCallBack() {
								
								@Override
								public void onSuccess() {
									
								}
								
								@Override
								public void onProgress(int arg0, String arg1) {
									
								}
								
								@Override
								public void onError(int arg0, String arg1) {
									
								}
							});
						}
					} else {
						SharedPreferencesUtil.writeUserId("", context);
						mHandler.sendEmptyMessageDelayed(2, 1000);
						//同时退出环信
						EMClient.getInstance().logout(true, new EMCallBack() {
							
							@Override
							public void onSuccess() {
								
							}
							
							@Override
							public void onProgress(int arg0, String arg1) {
								
							}
							
							@Override
							public void onError(int arg0, String arg1) {
								
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					SharedPreferencesUtil.writeUserId("", context);
					mHandler.sendEmptyMessageDelayed(2, 1000);
					EMClient.getInstance().logout(true, new EMCallBack() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onProgress(int arg0, String arg1) {

						}

						@Override
						public void onError(int arg0, String arg1) {

						}
					});
				}
				break;
			}
		}
	};
}
