/*
 * Shows the signed-in user's card: avatar, QR code image, contact name, company name and position.
 * The User comes from the "user" intent extra when present; otherwise initLoadData fetches it by
 * the stored user id, and handler fills the views from the reply. setViewByNet is the one place
 * that copies a User into the views, and both paths use it. A result for request code 1000
 * triggers a fresh fetch.
 */
package com.velvizo.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.User;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

/**
 * 功能：我的 -->我的二维码
 *
 *
 */
public class MyErweimaActivity extends BaseActivity implements View.OnClickListener {
    private MyTitleView titleview;
    private String userId;
    private ImageView img_touxiang;
    private TextView label_name;
    private TextView label_cust_name;
    private TextView label_zhiwei;
    private ImageView img_erweima;
    /**
     * Holds either the intent extra or the parsed server content; setViewByNet reads it, so it
     * must be non-null when that method runs.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_erweima);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        super.initView();
        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("我的二维码");
        titleview.getBack().setOnClickListener(this);
        label_name = (TextView) findViewById(R.id.label_name);
        label_cust_name = (TextView) findViewById(R.id.label_cust_name);
        label_zhiwei = (TextView) findViewById(R.id.label_zhiwei);
        img_touxiang = (ImageView) findViewById(R.id.img_touxiang);
        img_erweima = (ImageView) findViewById(R.id.img_erweima);
    }

    @Override
    public void init() {
        super.init();
        userId = SharedPreferencesUtil.readUserId(this);
        // A User passed in the intent skips the network call entirely.
        user = (User) getIntent().getSerializableExtra("user");
        if (user == null) {// 去网络拉取用户信息
            initLoadData();
        } else {
            setViewByNet();
        }
    }

    /**
     * 根据user设置界面数据
     */
    private void setViewByNet() {
        // Images are requested only for non-empty URLs, each with a default drawable passed
        // through getImageOptions; otherwise the view keeps what the layout supplies.
        if (!StringUtils.isEmpty(user.getPerson_img())) {
            ImageLoader.getInstance().displayImage(user.getPerson_img(), img_touxiang,
                    VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
        }
        if (!StringUtils.isEmpty(user.getErweima())) {
            ImageLoader.getInstance().displayImage(user.getErweima(), img_erweima,
                    VelviZoUtil.getImageOptions(R.drawable.erweima_moren, false));
        }
        // Each empty text falls back to the placeholder 暂无 (none).
        label_name.setText(StringUtils.isEmpty(user.getContact_name()) ? "暂无" : user.getContact_name());
        label_cust_name.setText(StringUtils.isEmpty(user.getCust_name()) ? "暂无" : user.getCust_name());
        label_zhiwei.setText(StringUtils.isEmpty(user.getCompany_position()) ? "暂无" : user.getCompany_position());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    // 初始化、刷新界面   userId
    private void initLoadData() {
        // Without a connection only an error toast is shown and the views keep their layout
        // defaults.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-market.example/website-mg/userinfo/showPersonAll.do");
            params.addBodyParameter("userId", userId);
            // Message code 1 routes the reply to handler case 1, which also dismisses the dialog
            // shown here.
            VelviZoHttp.postHttp(handler, params, 1, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * Created on the main thread as a field of the activity, so replies can update views directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 1:// 初始化、刷新界面
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<User> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
                        }.getType());
                        // On code 0 the parsed content replaces user; null content leaves the
                        // views as they were.
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            user = myUserBean.getContent();
                            if (user != null) {
                                setViewByNet();
                            }
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or filling the views ends here and shows a
                        // generic load-failure toast.
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "数据加载失败");
                    }
                    break;
                // Failure path: closes the dialog and tells the user the server could not be
                // reached.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 triggers a reload; the result code and data are not read.
        if (requestCode == 1000) {
            initLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause below so the analytics agent can track each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
