/*
 * Shares a link, with the title, text and thumbnail taken from the launching intent's extras, to
 * one of three platforms chosen by tapping a row. A tap records the platform in flag and builds a
 * ShareAction whose outcome arrives in umShareListener. On success it posts a share record and a
 * trial membership request through VelviZoHttp, and their replies come back to handler. The
 * membership reply can mark the user as a member in App.HuiYuan. A touch outside the rows, the
 * cancel text, a share error or a cancellation all finish the activity.
 */
package com.velvizo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.an.App;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.http.RequestParams;

public class ShareActivity extends Activity implements View.OnClickListener {

	private UMShareAPI mShareAPI;

	private String html,dec = "",title;
	
	private String thumb_url;

	private LinearLayout ll1, ll2, ll3;
	private TextView cancle;
	private UMImage mUMImgBitmap = null;
	private Bundle bundle;

	private Context context;

	private Gson gson;
	private Dialog dialog;
	private static final int SQHY = 6;
	/**
	 * Platform of the share last started: 1 for the ll1 row, 2 for ll2 and 3 for ll3. It is sent
	 * as inviType in shareFirst.
	 */
	private int flag;//判定分享来源
	private String invUserId,nowTime;
	/**
	 * Callbacks for whichever ShareAction ran. Each outcome ends with finish(), so the activity
	 * handles one share only.
	 */
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			VelviZoUtil.getToast(context, "分享成功+SA");

			// Both posts start before finish(), and their replies still arrive through handler on
			// the main looper.
			shareFirst(flag,nowTime);
			shenQingHY();//申请会员
			finish();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			finish();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			VelviZoUtil.getToast(context, "取消分享");

			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.activity_share);

		invUserId = SharedPreferencesUtil.readUserId(context);// 邀请人userId
		// getExtras() must not be null here, because the html, content, title and thumb_url extras
		// are read straight from the bundle.
		bundle = getIntent().getExtras();

		html = bundle.getString("html");

		dec = bundle.getString("content");
		title = bundle.getString("title");
		thumb_url = bundle.getString("thumb_url");
		
		Log.e("------", "___html___"+html);
		Log.e("------", "___content___"+dec);
		Log.e("------", "___title___"+title);
		Log.e("------", "___thumb_url___"+thumb_url);

		dialog = VelviZoUtil.createLoadingDialog(context);
		gson = new Gson();
		initView();

		initConfig();

	}

	private void initView() {
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		cancle = (TextView) findViewById(R.id.tv_cancel);
		
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	private void initConfig() {
		mShareAPI = UMShareAPI.get(this);
		// With no thumbnail URL, the app launcher icon is shared as the image.
		if (StringUtils.isEmpty(thumb_url)){
			mUMImgBitmap = new UMImage(context, R.mipmap.ic_launcher);
		}else {
			mUMImgBitmap = new UMImage(context, thumb_url);	
		}

	}

	private void shenQingHY() {
		RequestParams params = new RequestParams("http://api.example/website-mg/Subscription/insertTrialVIP");
		params.addBodyParameter("custId",
				SharedPreferencesUtil.readUserId(context));
		// The reply comes back to handler with what SQHY (6).
		VelviZoHttp.postHttp(handler, params, SQHY, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll1:
			try {
				if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
					flag = 1;
					weixinShare();
				} else {
					VelviZoUtil.getToast(context, "您还未安装微信客户端");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.ll2:
			if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
				flag = 2;
				weixinFriendShare();
			} else {
				VelviZoUtil.getToast(context, "您还未安装微信客户端");
			}

			break;
		case R.id.ll3:
			if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
				flag = 3;
				qqShare();
			} else {
				VelviZoUtil.getToast(context, "您还未安装QQ客户端");
			}

			break;
		case R.id.tv_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	private void weixinShare() {
		ShareAction share = new ShareAction(this); // 微信好友
		share.setPlatform(SHARE_MEDIA.WEIXIN);
		share.withTitle(title);
		share.withText(dec);
		share.withTargetUrl(html);
		share.withMedia(mUMImgBitmap);
		share.setCallback(umShareListener);

		share.share();
	}

	private void weixinFriendShare() {
		ShareAction share = new ShareAction(this); // 朋友圈
		share.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
		// The circle share also puts the text into the title: title "A" and content "B" give
		// "A:B".
		share.withTitle(title + ":" + dec);
		share.withText(dec);
		share.withTargetUrl(html);
		share.withMedia(mUMImgBitmap);

		share.setCallback(umShareListener);
		share.share();
	}

	private void qqShare() {
		ShareAction share = new ShareAction(this); // qq
		share.setPlatform(SHARE_MEDIA.QQ);
		share.withTitle(title);
		share.withText(dec);
		share.withTargetUrl(html);
		share.withMedia(mUMImgBitmap);
		share.setCallback(umShareListener);
		share.share();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 1 and result code 10 closes the screen. Every result is still
		// passed to mShareAPI so the share SDK can deliver its callback.
		if ((requestCode == 1) && (resultCode == 10)) {
			finish();
		}
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself, rather than a row or the cancel text, closes
		// it.
		finish();
		return super.onTouchEvent(event);
	}
	@SuppressWarnings("deprecation")
	private void shareFirst(int inviType,String inviTime2) {
		// Nothing is sent without a network connection. Otherwise the reply reaches handler with
		// what 1.
		if (VelviZoUtil.IsHaveInternet(context)) {
			RequestParams params = new RequestParams(
					"http://api.example/website-mg/inviRegisterRecord/shareFirst.do");
			params.addBodyParameter("invUserId", invUserId);
			// inviType is the flag value, 1 to 3, sent as a string.
			params.addBodyParameter("inviType", inviType+"");
			params.addBodyParameter("inviTime2", inviTime2);
			VelviZoHttp.postHttp(handler, params, 1,
					2);
		}
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {

			case SQHY:
				// The loading dialog is dismissed, if it is showing, before the reply is read.
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// The reply is JSON parsed as BaseBean<Integer>. Code 0 with content above 0
					// means membership was granted, so App.HuiYuan becomes "1" and a notice is
					// shown. Any other code shows the server's msg when it is not empty. Parse
					// errors are caught and printed.
					BaseBean<Integer> tempResult = gson.fromJson(result,
							new TypeToken<BaseBean<Integer>>() {
							}.getType());
					if (null != tempResult && tempResult.getCode() == 0) {
						int boo = tempResult.getContent();
						if (boo > 0) {
							// 设置成会员
							App.HuiYuan = "1";
							VelviZoUtil.showPengYouQuan(context,
									"申请成功！每天最多可获得一天会员哦！");
						}
					} else {
						if (!StringUtils.isEmpty(tempResult.getMsg())) {
							VelviZoUtil.getToast(context, tempResult.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// A what of 404 dismisses the dialog and shows a connection-failure toast.
			case 404:
				if (null != dialog && dialog.isShowing()) {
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

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
