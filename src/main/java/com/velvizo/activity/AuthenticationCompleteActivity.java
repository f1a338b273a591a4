/*
 * Confirms a submitted verification; both the title bar's back arrow and the finish button simply
 * close the screen.
 */
package com.velvizo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvizo.R;
import com.velvizo.view.MyTitleView;

/**
 * 认证资料提交成功页面: shown after a company or business-card verification is submitted; the
 * platform then reviews it.
 */
public class AuthenticationCompleteActivity extends BaseActivity implements View.OnClickListener {
	private MyTitleView titleview;
	private Button btn_wancheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because BaseActivity.onCreate calls initView,
		// whose findViewById calls need it.
		setContentView(R.layout.activity_authentication_complete);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		titleview = (MyTitleView) findViewById(R.id.titleview);
		titleview.getTv_title().setText("提交成功");
		btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
		titleview.getBack().setOnClickListener(this);
		btn_wancheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and finish fall through to the same finish, so neither returns a result to the
		// caller.
		case R.id.back:
		case R.id.btn_wancheng:
			finish();
			break;
		default:
			break;
		}
	}
}
