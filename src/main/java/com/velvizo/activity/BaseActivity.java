package com.velvizo.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.velvizo.utils.VelviZoUtil;

/**
 * Base of the app's screens: sets up context, gson and the loading dialog, then calls
 * initView() and init(). Subclasses set their layout before super.onCreate or in initView().
 */
public class BaseActivity extends FragmentActivity {

	public Context context;
	public Gson gson;
	public Dialog dialog;
	/** The screen's location client; screens that want a fix register a listener and start it. */
	public LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		gson = new Gson();
		dialog = VelviZoUtil.createLoadingDialog(this);
		mLocationClient = new LocationClient(getApplicationContext());
		VelviZoApplication.getInstance().addActivity(this);
		initView();
		init();
	}

	public void initView() {
	}

	public void init() {
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		VelviZoApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
