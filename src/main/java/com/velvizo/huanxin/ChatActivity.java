/*
 * Opens a chat with the user named by the launching intent's "userId" extra, by adding a
 * ChatFragment that receives all of the intent's extras. Unless the "联系客服" extra is "通过", it then
 * gates the chat. When App.HuiYuan is "1" it posts the stored user id, and the handler's code 41
 * reply may show an auth dialog. Otherwise it shows a dialog leading to My_HuiYuanActivity. Either
 * dialog finishes this screen, through its button or by returning to MainActivity on cancel.
 */
package com.velvizo.huanxin;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.velvizo.R;
import com.velvizo.activity.AuthenticationActivity;
import com.velvizo.activity.MainActivity;
import com.velvizo.an.App;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.User;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.SystemBarUtil;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import org.xutils.http.RequestParams;

public class ChatActivity extends EaseBaseActivity {
	/**
	 * Set to this in onCreate and cleared in onDestroy, so it points at the open chat screen while
	 * one exists.
	 */
	public static ChatActivity activityInstance;
	private ChatFragment chatFragment;
	String toChatUsername;
	private String kefu;
	/**
	 * Holds whichever gating dialog was shown last; onBackPressed checks it before finishing.
	 */
	private Dialog tishiDialog;
	public Gson gson;

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 SystemBarUtil.setSystemBar(this);
		 setContentView(R.layout.em_activity_chat);
		 activityInstance = this;
		 gson = new Gson();
	        Intent intent = getIntent();
	        Bundle bundle = intent.getExtras();
	        // The launching intent must carry extras, since getExtras() returns null otherwise and
	        // this line would throw.
	        kefu = bundle.getString("联系客服");

	        toChatUsername = getIntent().getExtras().getString("userId");
	        // Read here because initUserInfo, called a few lines later, posts this value.
	        userId = SharedPreferencesUtil.readUserId(this);

		 chatFragment = new ChatFragment();
		 chatFragment.setArguments(getIntent().getExtras());
		 getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		 // A "联系客服" extra of "通过" skips both the membership check and the auth check.
		 if(!("通过".equals(kefu))){
			 // Any other App.HuiYuan value, including null, shows the dialog below instead of
			 // querying the server.
			 if("1".equals(App.HuiYuan)){
				 initUserInfo();
			 }else{
				 tishiDialog = new Dialog(ChatActivity.this, R.style.MyDialogStyle);
				 tishiDialog.setContentView(R.layout.dialog_chat);
				 TextView tv_ok = (TextView) tishiDialog.findViewById(R.id.tv_cancel);
				 tv_ok.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View view) {
						 Intent intent = new Intent(getApplication(), My_HuiYuanActivity.class);
						 startActivity(intent);
						 tishiDialog.dismiss();
						 finish();
					 }
				 });
				 // Touching outside cannot close it, so the user must press the button or cancel
				 // with back, which runs the listener below.
				 tishiDialog.setCanceledOnTouchOutside(false);
				 tishiDialog.show();
				 tishiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					 @Override
					 public void onCancel(DialogInterface dialog) {
						 Intent intent = new Intent(getApplication(), MainActivity.class);
						 startActivity(intent);
						 finish();
					 }
				 });
			 }
		 }
		 // Request code 100 tags this request; when the system asks for a rationale, the library's
		 // own rationale dialog is shown.
		 AndPermission.with(this)
				 .requestCode(100)
				 .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
				 .callback(this)
				 .rationale(new RationaleListener() {
					 @Override
					 public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
						 AndPermission.rationaleDialog(ChatActivity.this, rationale).show();
					 }
				 })
				 .start();
	    }
	 private void initUserInfo() {
		 RequestParams params = new RequestParams("http://app.grainmarket.example/website-mg/userinfo/showPersonAll.do");
		 params.addBodyParameter("userId", userId);
		 // The reply comes back to handler with what 41.
		 VelviZoHttp.postHttp(handler, params, 41, 2);
	    }
	 private String userId;
	 private int geren;
	 private int qiye;
	 private Dialog dialog;
	 /**
	  * Created while the activity is constructed, so replies are handled on the main thread, where
	  * the dialog and toast calls below belong.
	  */
	 Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            String result = (String) msg.obj;
	            switch (msg.what) {
					case 41:
						try {
							// Any parse or null failure in this case is caught below and only
							// printed, leaving the screen open.
							BaseBean<User> baseBean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
							}.getType());
							if (baseBean != null) {
								if (baseBean.getCode() == 0) {
									User content = baseBean.getContent();
									if (content != null) {
										geren = content.getCard_status();
										qiye = content.getCust_state();
										//1 ,2-成功
										if((geren!=2)&&(qiye!=1)){
											showAuthDialog(getApplication(),geren,qiye);
										}
									}
								} else {
									// A failing code with an empty message neither toasts nor
									// finishes, so the chat stays open.
									if (!StringUtils.isEmpty(baseBean.getMsg())) {
										VelviZoUtil.getToast(getApplicationContext(), baseBean.getMsg());
										finish();
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();

						}
						break;
				}
	        }
		 };




	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
			activityInstance = null;
	    }

	    @Override
	    protected void onNewIntent(Intent intent) {
	        // make sure only one chat activity is opened
	        String username = intent.getStringExtra("userId");
	        // Same partner keeps this screen; a different or missing userId finishes it and
	        // restarts with the new intent, so only one chat is open at a time.
	        if (toChatUsername.equals(username))
	            super.onNewIntent(intent);
	        else {
	            finish();
	            startActivity(intent);
	        }

	    }

	    @Override
	    public void onBackPressed() {
			// A non-member with the prompt still showing leaves the screen; the fragment's back
			// handling below runs in every case.
			if (!("1".equals(App.HuiYuan))) {
				if (tishiDialog != null && tishiDialog.isShowing()) {
					tishiDialog.dismiss();
					finish();
				}
			}
			if (chatFragment != null) {
	        	chatFragment.onBackPressed();
	        }
	    }

	    public String getToChatUsername(){
	        return toChatUsername;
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
	/**
	 * Replaces tishiDialog with an auth prompt; its button opens AuthenticationActivity with flag
	 * 1 and finishes, and cancelling returns to MainActivity.
	 */
	public void showAuthDialog(Context newbase, int geren, int qiye) {
		final Context context = newbase;
		tishiDialog = new Dialog(ChatActivity.this, R.style.MyDialogStyle);
		tishiDialog.setContentView(R.layout.dialog_chat);
		TextView tv_ok = (TextView) tishiDialog.findViewById(R.id.tv_cancel);
		TextView et_name = (TextView) tishiDialog.findViewById(R.id.et_name);
		et_name.setText("您尚有认证未通过，请核对信息");
		tv_ok.setText("去认证");
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Built from the passed context, which the handler supplies as the application
				// context, but started from this activity.
				Intent intent = new Intent(context, AuthenticationActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
				tishiDialog.dismiss();
				finish();
			}
		});
		tishiDialog.setCanceledOnTouchOutside(false);
		tishiDialog.show();
		tishiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

}
