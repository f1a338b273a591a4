/*
 * Shows the membership screen. It fills in the avatar and name passed in the launching Intent,
 * then posts two requests: one for the user's membership flag and one for the price of goods ID 1.
 * Their JSON replies come back to the shared Handler andler, keyed by msg.what. The loaded price
 * fills the two price labels and also gates the button that opens My_ZhiFuActivity. After a
 * payment completes there, that activity posts MyEvent "完成" over EventBus, and onEvent here
 * refreshes the label and re-queries the membership flag; registering in initView is paired with
 * unregistering in onDestroy.
 */
package com.velvizo.an;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.WebViewActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.GetPriceBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.CircleImageView;

import de.greenrobot.event.EventBus;

import org.xutils.http.RequestParams;

/**
 * 会员
 */

public class My_HuiYuanActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout my_zhifu;
    private Gson gson;
    private TextView my_text;
    private TextView my_text2;
    private CircleImageView my_tupian;
    private TextView tv_jg1;
    private TextView tv_jg2;
    private ImageView fx_huiyuan;
    private String userId;
    private String userPhone;
    /**
     * Price text from the GETPRICE reply; it stays null until that reply succeeds, which keeps the
     * pay button from opening the payment screen.
     */
    private String price;
    /**
     * Message codes that tell the two responses apart on andler; they must stay distinct from each
     * other and from 404, which the handler treats as a connection failure.
     */
    private final int HUIYUANPANDUAN = 2;
    private static final int GETPRICE = 4;
    private String logoUrl;
    private String userName;
    private TextView hy_name;
    private HuiYuanBean huiuyuan;
    private ImageView market_return;


    @Override
    public void initView() {
        // The EventBus registration below must be matched by the unregister in onDestroy, or
        // EventBus would keep delivering MyEvent to a destroyed activity.
        super.initView();
        // 注册事件
        EventBus.getDefault().register(this);
        setContentView(R.layout.my_huiyuan);
        gson = new Gson();

        my_zhifu = (RelativeLayout) findViewById(R.id.my_hui_button);
        my_text = (TextView) findViewById(R.id.my_hui_1_2);
        my_text2 = (TextView) findViewById(R.id.my_hui_2_2);
        my_tupian = (CircleImageView) findViewById(R.id.my_hui_1);
        market_return = (ImageView) findViewById(R.id.market_return);
        fx_huiyuan = (ImageView) findViewById(R.id.fx_button2);
        tv_jg1 = (TextView) findViewById(R.id.tv_jg1);
        tv_jg2 = (TextView) findViewById(R.id.tv_jg2);
        hy_name = (TextView) findViewById(R.id.hy_name);
        my_zhifu.setOnClickListener(this);

        market_return.setOnClickListener(this);

        fx_huiyuan.setOnClickListener(this);
        Intent intent = getIntent();
        logoUrl = intent.getStringExtra("logoUrl");
        userName = intent.getStringExtra("userName");
        // Only a non-empty logo URL is loaded into the round avatar; otherwise the image from the
        // layout stays.
        if (!StringUtils.isEmpty(logoUrl)) {
            ImageLoader.getInstance().displayImage(logoUrl, my_tupian, VelviZoUtil.getImageOptions(
                    R.drawable.lianxinrentouxiang, false));
        }
        if (!StringUtils.isEmpty(userName)) {
            hy_name.setText(userName);
        } else {
            hy_name.setText("绿田管用户");
        }


    }

    @Override
    public void init() {
        super.init();
        dialog = VelviZoUtil.createLoadingDialog(context);
        // userId is read before the requests because loadMembershipStatus sends it as custId and
        // the share link in onClick embeds it.
        userId = SharedPreferencesUtil.readUserId(context);
        userPhone = SharedPreferencesUtil.readPhone(context);
        // Both requests go out at once, so their replies can arrive in either order; each case in
        // andler updates only its own views.
        loadMembershipStatus();
        getPrice();
    }

    // 获取用户是否会员的状态
    private void loadMembershipStatus() {
        // When offline, only a toast is shown and the membership labels keep their layout text.
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams mParams = new RequestParams(
                    "http://app.shop.example/website-mg/Subscription/subflag/");
            mParams.addBodyParameter("custId", userId);
            VelviZoHttp.postHttp(andler, mParams, HUIYUANPANDUAN, 2);
        } else {
            VelviZoUtil.getToast(context, "请检查网络");
        }
    }
    private void getPrice() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams mParams = new RequestParams(
                    "http://app.shop.example/website-mg/goods/selectGoodsByID.do");
            // The price is always fetched for goods ID 1, sent as the string "1".
            mParams.addBodyParameter("goodsID", 1+"");
            VelviZoHttp.postHttp(andler, mParams, GETPRICE, 2);
        } else {
            VelviZoUtil.getToast(context, "请检查网络");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_hui_button:
                // price is empty until the GETPRICE reply has succeeded, so a tap before then, or
                // after a failed load, only shows a connection-failure toast.
                if (!StringUtils.isEmpty(price)) {
                        Intent intent5 = new Intent(context, My_ZhiFuActivity.class);
                    intent5.putExtra("price", price);
                    startActivity(intent5);
                } else {
                    VelviZoUtil.getToast(context, "服务器连接失败");
                }
                break;
            case R.id.market_return:
                finish();
                break;
            case R.id.fx_button2:
                Intent intent5 = new Intent(context,WebViewActivity.class);
                // The share page URL carries the current userId as id, with isWeiXin=1 and type=2;
                // string concatenation turns a null userId into the text "null".
                intent5.putExtra("url", "http://app.shop.example/website-mg/" + "inviRegisterRecord/showShare.do?" + "isWeiXin=1&" + "id=" + userId + "&" + "type=2");
                intent5.putExtra("title","邀您分享");
                intent5.putExtra("flag", 1);
                startActivity(intent5);
                overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim);
                break;
            default:
                break;
        }
    }

    Handler andler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each response is read as a String from msg.obj; the 404 case does not use it.
            String result = (String) msg.obj;
            switch (msg.what) {
                // 获取用户是否会员的状态
                case HUIYUANPANDUAN:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Malformed JSON makes Gson throw; the exception is caught and printed, so the
                    // labels are left unchanged.
                    try {
                        BaseBean<HuiYuanBean> huiyuanBean = gson.fromJson(result,
                                new TypeToken<BaseBean<HuiYuanBean>>() {
                                }.getType());
                        if (huiyuanBean != null) {
                            huiuyuan = huiyuanBean.getContent();
                            if (huiuyuan != null) {
                                String hyshi = huiuyuan.getSubFlag();
                                String zuihouTime = huiuyuan.getZuihouTime();
                                if ("0".equals(hyshi)) {

                                }
                                // Flag "1" marks an active membership. For zuihouTime "X" the
                                // second label reads "您的VIP有效期：X", and the flag is stored in
                                // App.HuiYuan.
                                if ("1".equals(hyshi)) {
                                    my_text.setText("尊贵的VIP用户：");
                                    my_text2.setText("您的VIP有效期：" + zuihouTime);
                                    App.HuiYuan = hyshi;
                                }
                                // Flag "2" changes only the second label, to an expiry notice; the
                                // first label keeps its previous text.
                                if ("2".equals(hyshi)) {
                                    my_text2.setText("您的会员已过期，请及时续费");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GETPRICE:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<GetPriceBean> myUserBean = gson.fromJson(result,
                                new TypeToken<BaseBean<GetPriceBean>>() {
                                }.getType());
                        // Only code 0 counts as success. For example, orderUnitPrice "99" sets
                        // price to "99" and both labels to "￥99".
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            GetPriceBean lyb = myUserBean.getContent();
                            price = lyb.getOrderUnitPrice();
                            if (!StringUtils.isEmpty(price)) {
                                tv_jg1.setText("￥" + price);
                                tv_jg2.setText("￥" + price);
                            }
                        } else {
                            VelviZoUtil.getToast(context, "请求网络失败");
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // For either request, a what of 404 dismisses the loading dialog and shows a
                // connection-failure toast.
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册
        EventBus.getDefault().unregister(this);
    }

    // 订阅方法，接收来自新Acticity的消息
    public void onEvent(MyEvent event) {
        // My_ZhiFuActivity posts "完成" after its payNotify call returns code 0.
        String msg = event.getmMsg();
        if (TextUtils.equals("支付成功", msg)) {
            Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
        }
        if (TextUtils.equals("完成", msg)) {
            // The label changes immediately, then loadMembershipStatus refetches the flag so the
            // expiry text comes from the server.
            my_text.setText("尊享会员");
            loadMembershipStatus();
        }
    }

}
