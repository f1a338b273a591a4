/*
 * Shows one of three help screens chosen by the int extra "index" of the launching Intent, setting
 * a caption, a picture and numbered instructions on views from the
 * activity_authentication_bigimage layout. initView binds the views before init fills them, and
 * any touch closes the screen. onResume and onPause report to MobclickAgent.
 */
package com.velvizo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.R;
import com.umeng.analytics.MobclickAgent;

public class AuthenticationBigImageActivity extends Activity {
	private ImageView imageView;
	private TextView tv_des;
	private TextView tv_content;
	// 0：企业三证，1：名片，2：客服
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_bigimage);
		initView();

		init();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.imageView);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	private void init() {
		Intent intent = getIntent();
		// A missing extra reads as 0, so the first screen shows. Any value other than 0, 1 or 2
		// matches no branch and leaves the views as the layout sets them.
		index = intent.getIntExtra("index", 0);
		if(index==0){
			tv_content.setText("企业三证或三证合一");
			imageView.setImageResource(R.drawable.auth_card_xiao);
			String des = "1.企业三证：上传营业执照、税务登记证、组织机构代码证正面\n"+
						"2.三证合一：上传含统一信用代码的营业执照正面\n" +
						"3.确保所有信息清晰可见\n"+
						"4.确保所传证件上的“公司名称”，与您的个人信息中的公司名称一致";
			tv_des.setText(des);
		}else if(index==1){
			tv_content.setText("名片");
			imageView.setImageResource(R.drawable.auth_card_xiao);
			String des = "1.上传名片正面，保持清晰可辨认\n" +
							"2.姓名应与名片一致\n" +
							"3.注册的手机号与名片中一致\n" +
							"4.职务应与名片中一致" ;
			tv_des.setText(des);
		}else if(index==2){
			tv_content.setText("客服帮助");
			imageView.setImageResource(R.drawable.auth_kehu_xiao);
			String des = "1.如果您不方便自己认证，可以联系客服协助您认证\n" +
							"2.客服电话：400-555-0100\n" +
							"3.或点击下方的“联系客服”" ;
			tv_des.setText(des);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event that reaches the activity finishes it, and then the default handling
		// runs.
		finish();
		return super.onTouchEvent(event);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
