/*
 * Shows a web page named by the launching intent in a JavaScript-enabled WebView and lets that
 * page drive native screens through a bridge object. init reads the url, title and flag extras and
 * calls setWeb, which configures the view, registers JavaScriptInterface and installs the
 * link-handling client. Page scripts call bridge methods that open other activities. For share,
 * the bridge posts a message to handler so the share runs on the main thread. After a successful
 * share, the callback requests a trial membership, reports the share and reloads the start page,
 * and handler processes the membership reply.
 */
package com.velvizo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.an.App;
import com.velvizo.bean.BaseBean;
import com.velvizo.my.YQTSTXLActivity;
import com.velvizo.txl.TongxunluActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.http.RequestParams;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private MyWebClient webViewClient;
    private MyTitleView titleview;
    private ProgressWebView webView;
    private Button btn_share;
    private String title;
    private String url;
    private String userId;
    /**
     * Intent extra read in init; the share button is made visible only when it is 1, and a missing
     * extra reads as 0.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        titleview = (MyTitleView) findViewById(R.id.titleview);
        webView = (ProgressWebView) findViewById(R.id.webView);
        btn_share = (Button) findViewById(R.id.btn_share);
        titleview.getBack().setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    @Override
    public void init() {
        userId = SharedPreferencesUtil.readUserId(context);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        flag = intent.getIntExtra("flag", 0);

        // A missing or empty title extra leaves the title view as the layout set it.
        if (!StringUtils.isEmpty(title)) {
            titleview.getTv_title().setText(title);
        }
        if (flag == 1) {
            btn_share.setVisibility(View.VISIBLE);
        }
        setWeb(url);
    }

    private void setWeb(String url) {
        //WebView加载web资源
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        //是否开启本地DOM存储
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The bridge is exposed to page scripts as the global AndroidFunction, and only its
        // methods annotated with JavascriptInterface can be called from the page.
        JavaScriptInterface myJavaScriptInterface
                = new JavaScriptInterface(this);
        webView.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
        webViewClient = new MyWebClient();
        // This anonymous subclass overrides both link callbacks, so MyWebClient's always-load
        // behaviour is not used for links. A URL containing the checked substring is replaced with
        // the invite-share page for this userId with type=1 and reported as handled. Any other URL
        // returns false, so the WebView loads it itself. The form-resubmission handling of
        // MyWebClient still applies.
        webView.setWebViewClient(new MyWebClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean bool = false;
                if (Build.VERSION.SDK_INT >= 21) {
                    if (request.getUrl().toString().contains("sina.cn")) {
                        view.loadUrl("http://app.grainhub.example/website-mg/inviRegisterRecord/showShare.do?isWeiXin=1&id=" + userId + "&type=1");
                        bool = true;
                    }
                }
                return bool;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean bool = false;
                if (url.toString().contains("sina.cn")) {
                    view.loadUrl("http://app.grainhub.example/website-mg/inviRegisterRecord/showShare.do?isWeiXin=1&id=" + userId + "&type=1");
                    bool = true;
                }
                return bool;
            }

        });
        // setWeb also runs from the share callback, so this load returns the view to the launching
        // URL after a successful share.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                WebViewActivity.this.finish();
                break;
            case R.id.btn_share:
                //跳到分享界面
                Intent intent = new Intent(context, ShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("html", "http://app.grainhub.example/website-mg/app/app/sharerigister.html");
                bundle.putString("content", "我被邀请加入粮食世界[禾谷汇]，现在我邀请你也加入");
                bundle.putString("title", "禾谷通APP");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    String url = webView.getUrl();
                    // Only a back-key press is handled here; every other key or action gets the
                    // default handling. If there is history and the current page is the start url
                    // or the start url plus a slash, the screen closes. Any other page steps back
                    // and consumes the key. For example, with start url U, a current page of "U/"
                    // closes the screen, while any other page calls goBack.
                    if (WebViewActivity.this.url.equals(url) || (WebViewActivity.this.url + "/").equals(url)) {
                        // 已回到起始页面时关闭页面
                        finish();
                        result = super.onKeyDown(keyCode, event);
                    } else {
                        webView.goBack();
                        result = true;
                    }
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Page scripts call these methods through AndroidFunction on a thread other than the main one,
     * which is why share hands off to handler. mContext is stored, but the methods use the
     * activity's own context.
     */
    public class JavaScriptInterface {
        Context mContext;

        public JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void clickIknow() {
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void yqhy1() {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", "http://app.grainhub.example/website-mg/inviRegisterRecord/showShare.do?isWeiXin=1&id=" + userId + "&type=1");
            intent.putExtra("title", "邀请朋友进入");
            startActivity(intent);
        }

        @JavascriptInterface
        public void yqfx1() {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", "http://app.grainhub.example/website-mg/inviRegisterRecord/showShare.do?isWeiXin=1&id=" + userId + "&type=2");
            intent.putExtra("title", "邀您分享");
            startActivity(intent);
        }

        @JavascriptInterface
        public void llmsr1(int type) {
            if (type == 1) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flag",1);
                context.startActivity(intent);
            } else if (type == 2) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flag",0);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flag",0);
                context.startActivity(intent);
            }
        }
        @JavascriptInterface
        public void msrwh1() {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flag",2);
            context.startActivity(intent);
        }
        @JavascriptInterface
        public void jhlxfs1() {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flag",2);
            context.startActivity(intent);
        }
        @JavascriptInterface
        public void yqts1() {
            Intent intent = new Intent(context, YQTSTXLActivity.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void share() {
            Message msg = new Message();
            msg.what = 5;
            handler.sendMessage(msg);
        }
        @JavascriptInterface
        public void share1() {
            Intent intent = new Intent(context,TongxunluActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Keeps navigation inside this WebView: every link is loaded here and reported as handled, and
     * a form resubmission is always resent without asking.
     */
    class MyWebClient extends WebViewClient {
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            resend.sendToTarget();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The onResume and onPause calls must stay paired so the analytics agent can measure time
        // spent on this screen.
        MobclickAgent.onResume(this);       //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only a successful share triggers follow-up work: the trial-membership request, the
     * first-share report and a reload of the start page. Error and cancel only show a toast.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            VelviZoUtil.getToast(context,"分享成功");
            shenQingHY();
            shareFirst();
            setWeb(url);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            VelviZoUtil.getToast(context, "分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            VelviZoUtil.getToast(context, "取消分享");
        }
    };

    /**
     * Message code for the trial-membership reply; share() uses 5, so the two codes must stay
     * distinct.
     */
    private static final int SQHY = 4;

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there. msg.obj is cast to String before the switch, so every message sent here must
     * carry a String or null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case SQHY:
                    // The dialog is closed before parsing, whether or not the reply is valid.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        // The reply is parsed as a BaseBean holding an Integer count. Code 0 with
                        // a count above 0 sets App.HuiYuan to "1" and shows a notice, and code 0
                        // with a count of 0 does nothing. Any other code toasts the server message
                        // when it is non-empty. Parse failures are printed and otherwise ignored.
                        BaseBean<Integer> baseBean = gson.fromJson(result, new TypeToken<BaseBean<Integer>>() {
                        }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            int count = baseBean.getContent();
                            if (count > 0) {
                                App.HuiYuan = "1";
                                VelviZoUtil.showPengYouQuan(context, "申请成功！每天最多可获得一天会员哦！");
                            }
                        } else {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    weixinFriendShare();
                    break;
            }
        }
    };

    private void weixinFriendShare() {
        // Builds a share to the WEIXIN_CIRCLE platform with a fixed title, text, target link and
        // the launcher icon; the outcome is reported to umShareListener.
        UMImage mUMImgBitmap = new UMImage(context, R.mipmap.ic_launcher);
        ShareAction shareAction = new ShareAction(this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareAction.withTitle("禾谷汇APP:我被邀请加入粮食世界[禾谷汇]，现在我邀请你也加入");
        shareAction.withText("我被邀请加入粮食世界[禾谷汇]，现在我邀请你也加入");
        shareAction.withTargetUrl("http://app.grainhub.example/website-mg/app/app/sharerigister.html");
        shareAction.withMedia(mUMImgBitmap);
        shareAction.setCallback(umShareListener);
        shareAction.share();
    }

    private void shareFirst() {
        // Skipped silently with no network connection. The user id is read again from preferences
        // instead of using the userId field.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/inviRegisterRecord/shareFirst.do");
            params.addBodyParameter("invUserId", SharedPreferencesUtil.readUserId(context));
            VelviZoHttp.postHttp(handler, params, 1, 2);
        }
    }


    private void shenQingHY() {
        // Posted with SQHY, which is the case where handleMessage parses the reply as the
        // trial-membership result.
        RequestParams params = new RequestParams("http://app.grainhub.example/website-mg/Subscription/insertTrialVIP");
        params.addBodyParameter("custId", SharedPreferencesUtil.readUserId(context));
        VelviZoHttp.postHttp(handler, params, SQHY, 2);
    }
}
