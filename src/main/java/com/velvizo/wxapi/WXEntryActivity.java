package com.velvizo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 
 * 微信平台回调处理
 * 
 */
public class WXEntryActivity extends WXCallbackActivity {

}
