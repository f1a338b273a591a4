/*
 * Hosts three list fragments for the user's posted items behind a tab strip, and on the publish
 * button checks the user's verification state before opening the publishing screen. init builds
 * parallel title and fragment lists whose order defines the tabs. initView must run first, because
 * init attaches the adapter to cust_vp and links cust_tablayout to it. Tapping title_fabu posts
 * the stored user id to the profile endpoint with code 5. The handler's case 5 parses the reply as
 * a BaseBean of User and either starts PublishCust or shows the auth dialog.
 */
package com.velvizo.fragment.altercust;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.PublishCust;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.User;
import com.velvizo.home.TabFragmentPagerAdapter;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class Alter_Cust extends BaseActivity implements View.OnClickListener {
    private ImageView cust_return;
    private ViewPager cust_vp;
    private TabLayout cust_tablayout;
    private Cust_Succeed_Fragment cust_succeed_fragment;
    private Cust_ing_Fragment cust_ing_fragment;
    private Cust_Error_Fragment cust_error_fragment;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    private List<Fragment> list;
    private List<String> tabList;
    private TextView title_fabu;
    private String user_id;
    /**
     * Created as a field on the thread that builds the activity, so handleMessage runs on that
     * thread and can touch views and start activities directly. Only what == 5 is handled; any
     * other code passes through the switch with no effect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 5:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<User> baseBean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
                        }.getType());
                        // Code 0 marks success. Any other code only shows the server's msg, and
                        // nothing is shown when msg is empty.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            User user = baseBean.getContent();
                            if (user != null) {
                                // A cust_state of 1 (already verified) goes straight to
                                // PublishCust. Any other state hands both cust_state and
                                // card_status to the auth dialog, which decides what to show.
                                if (user.getCust_state() == 1) {//你已经认证
                                    startActivity(new Intent(context, PublishCust.class));
                                } else {
                                    VelviZoUtil.showAuthDialog(context, user.getCust_state(), user.getCard_status());
                                }
                            }
                        } else {
                            if (baseBean != null && !StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "服务器连接失败");
                    }
                    break;
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.alter_cust);
        cust_return = (ImageView) findViewById(R.id.cust_return);
        cust_vp = (ViewPager) findViewById(R.id.cust_vp);
        cust_tablayout = (TabLayout) findViewById(R.id.cust_tablayout);
        title_fabu = (TextView) findViewById(R.id.title_fabu);
        cust_return.setOnClickListener(this);
        title_fabu.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        user_id = SharedPreferencesUtil.readUserId(context);
        tabList = new ArrayList<>();
        list = new ArrayList<>();
        // Titles and fragments are paired by index, so "published", "publishing" and "not
        // published" must keep the same order in tabList and list.
        tabList.add("发布成功");
        tabList.add("发布中");
        tabList.add("未发布");
        cust_succeed_fragment = new Cust_Succeed_Fragment();
        cust_ing_fragment = new Cust_ing_Fragment();
        cust_error_fragment = new Cust_Error_Fragment();
        list.add(cust_succeed_fragment);
        list.add(cust_ing_fragment);
        list.add(cust_error_fragment);
        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list, tabList);
        cust_vp.setAdapter(tabFragmentPagerAdapter);
        cust_tablayout.setupWithViewPager(cust_vp);
    }

    /**
     * The code passed in must match a case in handler for the reply to be acted on; onClick uses
     * 5, the only case handled.
     */
    private void initUserInfo(int what) {
        RequestParams params = new RequestParams("http://app.example/website-mg/userinfo/showPersonAll.do");
        params.addBodyParameter("userId", user_id);
        VelviZoHttp.postHttp(handler, params, what, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cust_return:
                finish();
                break;
            // The verification check runs again on every tap, so a state changed elsewhere is
            // picked up without restarting the activity.
            case R.id.title_fabu:
                initUserInfo(5);
                break;
        }
    }
}
