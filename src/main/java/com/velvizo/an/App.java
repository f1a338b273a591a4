/*
 * Application subclass that starts the push, map, image loading and WeChat SDKs in onCreate and
 * publishes shared state through static fields. Other classes read these statics, such as HuiYuan
 * in ShanDongHeBeiAdapter and the ImageLoader singleton in the adapters. They hold meaningful
 * values only after onCreate has run.
 */
package com.velvizo.an;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class App extends Application {
	//上下文类
	public static Context context;
	//handler
	public static Handler handler;
	
	public static App application;
	
	public static String szImei; //极光推送注册ID
	
	/**
	 * Starts at -1; nothing in onCreate assigns it.
	 */
	public static int userid=-1;
	
	public static String username;
	
	//网络状态
	public static int mNetWorkState;
	
	//微信支付用到
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";	//APPID
	public static IWXAPI wxapi;
	
	public static String HuiYuan ="";   // 1:会员
	
	@Override
	public void onCreate() {
		super.onCreate();
		//极光推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		//百度地图
		SDKInitializer.initialize(this);
		application = this;
		context = getApplicationContext();
		//创建主线程的Handler
		handler = new Handler();
		//图片加载
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		// ImageLoader must be initialised before any displayImage call, and the adapters make
		// those calls when binding rows.
		ImageLoader.getInstance().init(configuration);
		
		// 获取极光推送注册ID
		szImei = JPushInterface.getRegistrationID(this);
		//检查当前网络状态
		mNetWorkState = NetUtil.getNetWorkState(this);
		
		//向微信注册SDK
		regToWx();
	}
	
	
	private void regToWx() {
	//通过WXAPIFactory工厂，获取IWXAPI的实例
	wxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
	//将应用的appId注册到微信
	wxapi.registerApp(APP_ID);
	
	}

}
