/*
 * Runs the payment screen opened with a "price" extra. Tapping the my_zhifu_3 row asks the server
 * for an Alipay order; the reply reaches handler and is processed on a background thread, where
 * PayTask.payV2 blocks until the Alipay flow ends. The returned map is handed to mHandler, which
 * shows a toast based on resultStatus and, on "9000", posts MyEvent "成功" over EventBus. This
 * activity's own onEvent catches that event, sends payNotify with the stored order_number through
 * CuanCan, and finishes; the CUANCHAN reply then posts "完成" for My_HuiYuanActivity. The other rows
 * show a notice or open the dialer, and the WXZHIFU case turns a server reply into a WeChat
 * PayReq.
 */
package com.velvizo.an;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.xutils.http.RequestParams;

public class My_ZhiFuActivity extends Activity implements View.OnClickListener {
    private Context context;
    private LinearLayout weixin;
    private LinearLayout zhifubao;
    private LinearLayout kefu;
    private TextView weixin1;
    private TextView zhifubao1;
    private WXZhiFu wxZhiFu;
    boolean isZhifubao = false;
    boolean isWeixin = false;
    private String price;
    private String userId;
    private String userPhone;
    private String userName;
    private String string;
    private ImageView quxiao;
    private ImageView duihao;
    private ImageView duihao2;
    /**
     * What codes for handler. They share its switch with 404, so the values must stay distinct;
     * ZHI_FU_CHENG_GONG is used only on mHandler.
     */
    private final int WXZHIFU = 5;
    private Dialog dialog;
    private Gson gson;
    private final int ZFBZHIFU = 1;
    /**
     * Set from the Alipay order reply on the payment thread and sent later by CuanCan; it is null
     * until an order has been created.
     */
    private String order_number;
    private final int ZHI_FU_CHENG_GONG = 3;
    private Button queren;
    private ImageView iv_duihao;
    private TextView textView5;
    private boolean KaiGong = false;
    private long multiply = 2;
    private final int CUANCHAN = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration below lets the "成功" event that this screen posts after an
        // Alipay success reach its own onEvent; onDestroy unregisters.
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
        context = this;

        overridePendingTransition(R.anim.tin, R.anim.tout);
        // context is assigned first because createLoadingDialog and the preference reads below
        // need it.
        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();
        setContentView(R.layout.my_zhifu_activity);
        price = getIntent().getStringExtra("price");
        userId = SharedPreferencesUtil.readUserId(context);//用户id
        userPhone = SharedPreferencesUtil.readPhone(context);//手机号
        userName = SharedPreferencesUtil.readNickName(context);//用户名
        // initView must run before AnniuColor, which dereferences the views that initView finds;
        // AnniuColor then puts every row in the unselected style.
        initView();
        AnniuColor();
    }

    private void initView() {
        quxiao = (ImageView) findViewById(R.id.my_zhifu_7);
        duihao = (ImageView) findViewById(R.id.my_zhifu_8);
        duihao2 = (ImageView) findViewById(R.id.my_zhifu_9);
        iv_duihao = (ImageView) findViewById(R.id.iv_duihao);


        weixin = (LinearLayout) findViewById(R.id.my_zhifu_3);
        zhifubao = (LinearLayout) findViewById(R.id.my_zhifu_4);
        kefu = (LinearLayout) findViewById(R.id.my_zhifu_kefu);
        weixin1 = (TextView) findViewById(R.id.my_zhifu_1);
        textView5 = (TextView) findViewById(R.id.textView5);
        zhifubao1 = (TextView) findViewById(R.id.my_zhifu_2);

        queren = (Button) findViewById(R.id.my_zhifu_5);
        quxiao.setOnClickListener(this);
        weixin.setOnClickListener(this);
        kefu.setOnClickListener(this);
        zhifubao.setOnClickListener(this);
        queren.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.my_zhifu_3:
                // Tapping this row resets all rows, highlights this one, and immediately requests
                // an Alipay order for price.
                isZhifubao = true;
                isWeixin = false;
                AnniuColor();
                weixin.setBackgroundResource(R.drawable.zhifu);
                duihao2.setImageResource(R.drawable.pictures_selected);
                weixin1.setTextColor(Color.parseColor("#3998ED"));
                createAlipayOrder();
                break;
            case R.id.my_zhifu_4:
                isZhifubao = false;
                isWeixin = true;
                AnniuColor();
                zhifubao.setBackgroundResource(R.drawable.zhifu);
                duihao.setImageResource(R.drawable.pictures_selected);
                zhifubao1.setTextColor(Color.parseColor("#3998ED"));
                // This row only highlights itself and shows a notice: one toast if WeChat is
                // detected as installed, another if not. No payment request is sent.
                if (VelviZoUtil.isWeixinAvilible(context)) {
                    VelviZoUtil.getToast(context, "亲*^_^*，暂未开放此功能,敬请期待！");
                } else {
                    VelviZoUtil.getToast(context, "目前您未安装微信，请安装微信后使用");
                }
                break;
            case R.id.my_zhifu_7://退出
                finish();
                break;
            case R.id.my_zhifu_kefu:
                AnniuColor();
                kefu.setBackgroundResource(R.drawable.zhifu);
                iv_duihao.setImageResource(R.drawable.pictures_selected);
                textView5.setTextColor(Color.parseColor("#3998ED"));
                // Opens the dialer with a fixed number filled in; ACTION_DIAL leaves placing the
                // call to the user.
                intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:13000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * Resets all three rows to the grey, unselected style and clears their check icons. Each click
     * case calls this first and then styles only the tapped row, so at most one row looks
     * selected.
     */
    public void AnniuColor() {
        weixin.setBackgroundResource(R.drawable.zhifu_backgroud);
        zhifubao.setBackgroundResource(R.drawable.zhifu_backgroud);
        kefu.setBackgroundResource(R.drawable.zhifu_backgroud);
        weixin1.setTextColor(Color.parseColor("#7B7B7B"));
        textView5.setTextColor(Color.parseColor("#7B7B7B"));
        zhifubao1.setTextColor(Color.parseColor("#7B7B7B"));
        duihao.setImageDrawable(null);
        duihao2.setImageDrawable(null);
        iv_duihao.setImageDrawable(null);
    }

    //微信支付提交给后台数据
    private void startWechatPay() {
        // Posts a fixed order_type "4", the user's phone and nickname, and multiply as
        // service_money; the reply arrives on handler as WXZHIFU.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams mParams2 = new RequestParams("http://203.0.113.35:8080/mg/orderinfo/payjiayou.do");
            mParams2.addBodyParameter("order_type", "4");
            mParams2.addBodyParameter("user_phone", userPhone);
            mParams2.addBodyParameter("user_name", userName);
            mParams2.addBodyParameter("service_money", multiply + "");
            mParams2.addBodyParameter("paytype", "wx");
            VelviZoHttp.postHttp(handler, mParams2, WXZHIFU,
                    2);
        } else {
            VelviZoUtil.getToast(context, "请检查网络");
        }

    }

    //支付宝支付的数据提交给后台
    private void createAlipayOrder() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            // Sends user_id and the price taken unchanged from the launching Intent; the ZFBZHIFU
            // case handles the reply, which carries the Alipay order string and order number.
            RequestParams mParams2 = new RequestParams("http://app.shop.example/website-mg/payOrder/generateOrderInfozfb.do");
            mParams2.addBodyParameter("user_id", userId);
            mParams2.addBodyParameter("order_price", price);
            VelviZoHttp.postHttp(handler, mParams2, ZFBZHIFU,
                    2);
        } else {
            VelviZoUtil.getToast(context, "请检查网络");
        }
    }
    private void CuanCan() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            // Reports the order_number stored from the Alipay order reply, together with user_id;
            // the reply comes back as CUANCHAN.
            RequestParams mParams2 = new RequestParams("http://app.shop.example/website-mg/payOrder/payNotify.do");
            mParams2.addBodyParameter("user_id", userId);
            mParams2.addBodyParameter("order_number", order_number);
            VelviZoHttp.postHttp(handler, mParams2, CUANCHAN,
                    2);
        } else {
            VelviZoUtil.getToast(context, "请检查网络");
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            final String result = (String) msg.obj;
            switch (msg.what) {
                case CUANCHAN:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    BaseBean<CuanCanBean> ccbean = gson.fromJson(result, new TypeToken<BaseBean<CuanCanBean>>() {
                    }.getType());
                    // Only code 0 with non-null content posts "完成", which makes My_HuiYuanActivity
                    // refresh the membership status; any other reply is dropped without feedback.
                    if (ccbean != null && ccbean.getCode() == 0) {
                        CuanCanBean cuanCanBean = ccbean.getContent();
                        if (cuanCanBean != null) {
                            cuanCanBean.getEditOrderNum();
                            EventBus.getDefault().post(new MyEvent("完成"));
                        }
                    }
                    break;
                case ZFBZHIFU:
                    // Parsing and the PayTask call run off the main thread because payV2 blocks
                    // until the Alipay flow returns. The outcome goes back through mHandler, so
                    // the toasts and the EventBus post happen on the thread that created it.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            dismissDialog();
                            BaseBean<ZFBean> zfbBean = gson.fromJson(result, new TypeToken<BaseBean<ZFBean>>() {
                            }.getType());
                            if (zfbBean != null && zfbBean.getCode() == 0) {
                                ZFBean zfb = zfbBean.getContent();
                                if (zfb != null) {
                                    String orderInfo = zfb.getZfbOrderInfo();
                                    // Stored before paying so that CuanCan can report this order
                                    // once onEvent receives "成功".
                                    order_number = zfb.getOrder_number();
                                    PayTask alipay = new PayTask(My_ZhiFuActivity.this);
                                    // This Map, also named result, shadows the captured server
                                    // string from here on, so msg.obj carries the Alipay result
                                    // map, not the JSON.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    Message msg = new Message();

                                    msg.what = ZHI_FU_CHENG_GONG;

                                    msg.obj = result;

                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;

                case 404:
                    dismissDialog();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
                case WXZHIFU:
                    dismissDialog();
                    // On code 0, the seven server fields are copied one-to-one into a PayReq and
                    // sent through App.wxapi.
                    BaseBean<WXZhiFu> wxBean = gson.fromJson(result, new TypeToken<BaseBean<WXZhiFu>>() {
                    }.getType());
                    if (wxBean != null && wxBean.getCode() == 0) {
                        wxZhiFu = wxBean.getContent();
                        if (wxZhiFu != null) {
                            String appid = wxZhiFu.getAppid();
                            String partnerid = wxZhiFu.getPartnerid();
                            String prepayid = wxZhiFu.getPrepayid();
                            String noncestr = wxZhiFu.getNoncestr();
                            String timestamp = wxZhiFu.getTimestamp();
                            String packageValue = wxZhiFu.getPackageValue();
                            String sign = wxZhiFu.getSign();
                            PayReq req = new PayReq();
                            req.appId = appid;
                            req.partnerId = partnerid;
                            req.prepayId = prepayid;
                            req.nonceStr = noncestr;
                            req.timeStamp = timestamp;
                            req.packageValue = packageValue;
                            req.sign = sign;
                            App.wxapi.sendReq(req);
                        }
                    } else {
                        if (!StringUtils.isEmpty(wxBean.getMsg())) {
                            VelviZoUtil.getToast(context, wxBean.getMsg());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Dismisses only while the dialog is showing, so a call with no visible dialog does nothing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ZHI_FU_CHENG_GONG:
                    // Wraps the map that payV2 returned so its resultStatus and result can be
                    // read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(My_ZhiFuActivity.this, "系统错误",
                                Toast.LENGTH_SHORT).show();
                    }
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(My_ZhiFuActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        // Posting "成功" triggers this activity's own onEvent, which calls CuanCan
                        // and finishes the screen.
                        EventBus.getDefault().post(new MyEvent("成功"));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(My_ZhiFuActivity.this, "正在处理中...请稍后！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onDestroy() {
        // Unregistering here keeps EventBus from calling onEvent on a finished screen.
        super.onDestroy();
        // 取消注册
        EventBus.getDefault().unregister(this);
    }

    // 订阅方法，接收来自新Acticity的消息
    public void onEvent(MyEvent event) {
        // Messages are matched exactly. "支付成功" only shows a toast, while "成功", posted by mHandler,
        // sends payNotify through CuanCan and then closes the screen without waiting for the
        // reply.
        String msg = event.getmMsg();
        if (TextUtils.equals("支付成功", msg)) {
            Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
        }
        if (TextUtils.equals("成功", msg)) {
            CuanCan();
            finish();
        }

    }

}
