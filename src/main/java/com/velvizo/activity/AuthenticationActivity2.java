/*
 * Shows the company and business-card verification states fetched from the server and lets the
 * user open the matching upload screen. The status request is posted with the user id at creation
 * and again on each resume. The handler takes the reply under GETAUTHINFO, parses it into
 * BaseBean<AuthStatu>, copies both codes into fields and lets setAuthInfo render them. Row clicks
 * depend on those rendered labels, so a row still showing its bare title opens nothing.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.AuthStatu;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

import java.lang.reflect.Type;

public class AuthenticationActivity2 extends BaseActivity implements View.OnClickListener {
	private MyTitleView titleview;
	private TextView tv_auth_company,tv_auth_card,tv_auth;
	private LinearLayout ll_auth_company,ll_auth_card;
	private int companyStatus,cardStatus,flag;
	private String userId;
	/**
	 * This is the message code the handler matches for the status reply; it is also passed to
	 * postHttp.
	 */
	private final int GETAUTHINFO=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_authentication2);
		super.onCreate(savedInstanceState);
		// The inherited dialog is shown before this first request and is dismissed by the handler
		// on either a reply or a 404.
		initAuthInfo();
	}
	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("选择认证");
		ll_auth_company = (LinearLayout) findViewById(R.id.ll_auth_company);
		ll_auth_card = (LinearLayout) findViewById(R.id.ll_auth_card);
		tv_auth = (TextView) findViewById(R.id.tv_auth);
		tv_auth_company = (TextView) findViewById(R.id.tv_auth_company);
		tv_auth_card = (TextView) findViewById(R.id.tv_auth_card);
		titleview.getBack().setOnClickListener(this);
		titleview.getTv_right_title().setOnClickListener(this);
		tv_auth.setOnClickListener(this);
		ll_auth_company.setOnClickListener(this);
		ll_auth_card.setOnClickListener(this);
	}
	@Override
	public void init() {
		super.init();
		// With flag 1 the back arrow is shown; otherwise the right title offers a jump to the home
		// screen in its place.
		flag = getIntent().getIntExtra("flag", 0);
		if(flag==1){
			titleview.getBack().setVisibility(View.VISIBLE);
			titleview.getTv_right_title().setVisibility(View.GONE);
		}else{
			titleview.getBack().setVisibility(View.GONE);
			titleview.getTv_right_title().setVisibility(View.VISIBLE);
			titleview.getTv_right_title().setText("去首页");
		}
		userId=SharedPreferencesUtil.readUserId(context);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Unlike initAuthInfo, this refresh shows no progress dialog and no offline toast, so
		// returning to the screen updates the labels silently.
		if(VelviZoUtil.IsHaveInternet(context)){
			RequestParams params = new RequestParams("http://app.grain-portal.example/website-mg/userinfo/showRzStatus.do");
			params.addBodyParameter("user_id", userId);
			VelviZoHttp.postHttp(handler, params, GETAUTHINFO, 2);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initAuthInfo() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.grain-portal.example/website-mg/userinfo/showRzStatus.do");
			params.addBodyParameter("user_id", userId);
			VelviZoHttp.postHttp(handler, params, GETAUTHINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	
	private void setAuthInfo(){
		// Company codes are 0 none, 1 approved, 2 rejected and 6 under review. Any other value
		// writes only the bare title, which onClick treats as not clickable.
		if(companyStatus==0){
			tv_auth_company.setText("企业认证 (未认证)");
		}else if(companyStatus==1){
			tv_auth_company.setText("企业认证 (已通过)");
		}else if(companyStatus==2){
			tv_auth_company.setText("企业认证 (已驳回)");
		}else if(companyStatus==6){
			tv_auth_company.setText("企业认证 (认证中)");
		}else{
			tv_auth_company.setText("企业认证");
		}
		// Card codes use a different order: 1 under review, 2 approved, 3 rejected. There is no
		// fallback branch, so an unknown code keeps whatever text the row already had.
		if(cardStatus==0){
			tv_auth_card.setText("名片认证 (未认证)");
		}else if(cardStatus==1){
			tv_auth_card.setText("名片认证 (认证中)");
		}else if(cardStatus==2){
			tv_auth_card.setText("名片认证 (已通过)");
		}else if(cardStatus==3){
			tv_auth_card.setText("名片认证 (已驳回)");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_right_title:
			VelviZoUtil.intentToShouYe(context);
			break;
		case R.id.ll_auth_company:
			// A label equal to the bare title means no known status was rendered, so nothing
			// opens. Both rows use request code 1.
			if(!tv_auth_company.getText().toString().equals("企业认证")){
				Intent intent=new Intent(context, AuthCompanyActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ll_auth_card:
			if(!tv_auth_card.getText().toString().equals("名片认证")){
				Intent intent=new Intent(context, AuthCardActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.tv_auth:
			Intent intent=new Intent(context,WebViewActivity.class);
			intent.putExtra("url", "http://app.grain-portal.example/website-mg/app/app/certificationbenefits.html");
			intent.putExtra("title", "认证");
			startActivity(intent);
			break;
			
		
		default:
			break;
		}
	}
	/**
	 * Results from request code 1 are not inspected; updated states arrive through the request
	 * that onResume sends.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case GETAUTHINFO:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// Code 0 marks success, and a null content is ignored. Any exception while
					// parsing or reading the reply is caught and reported with the same toast as a
					// connection failure.
					Type type = new TypeToken<BaseBean<AuthStatu>>() {}.getType();
					BaseBean<AuthStatu> baseBean = gson.fromJson(result, type);
					if (baseBean != null && baseBean.getCode() ==0) {
						AuthStatu statu=baseBean.getContent();
						if(statu!=null){
							companyStatus=statu.getCompanyStatus();
							cardStatus=statu.getPersonStatus();
							setAuthInfo();
						}
					}else{
						if(!StringUtils.isEmpty(baseBean.getMsg()))
							VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "服务器连接失败");
				}
				break;
			case 404://服务器连接失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				VelviZoUtil.getToast(context, "服务器连接失败");
				break;
			}
		}
	};

}
