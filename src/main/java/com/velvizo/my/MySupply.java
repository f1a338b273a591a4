/*
 * Hosts the user's supply pages as four fragments in a ViewPager tied to a TabLayout, with a
 * return icon that closes the screen. init builds the title and fragment lists in matching order
 * and hands both to TabFragmentPagerAdapter, relying on initView having already found the pager
 * and tab views. initUserInfo posts the stored user id with message code 3. The handler parses the
 * reply as BaseBean<User> and either opens MarketActivity or shows the authorization dialog.
 */
package com.velvizo.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.MarketActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.User;
import com.velvizo.fragment.HuaBeiShiChang;
import com.velvizo.fragment.ShangjiaFragment;
import com.velvizo.fragment.gongying.ViolateFragment;
import com.velvizo.fragment.gongying.XiajiaFragment;
import com.velvizo.home.TabFragmentPagerAdapter;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的供应
 */
public class MySupply extends BaseActivity implements View.OnClickListener {


    private ImageView iv_return;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    //viewpage中的fragment和标题
    private List<Fragment> fragments;
    /**
     * Read from SharedPreferences in init and sent as the userId body parameter by initUserInfo.
     */
    private String userId;
    private List<String> titles;
    private ShangjiaFragment shangjiaFragment;
    private XiajiaFragment xiajiaFragment;
    private ViolateFragment violateFragment;
    private HuaBeiShiChang huaBeiShiChang;
    private TabFragmentPagerAdapter pagerAdapter;
    private Dialog tishiDialog;
    /**
     * Handles the reply to initUserInfo; only message code 3 is acted on, and other codes fall
     * through.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 3:
                    // The inherited loading dialog is dismissed only when it is showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<User> baseBean = gson.fromJson(result, new TypeToken<BaseBean<User>>() {
                        }.getType());
                        // Only code 0 with a non-null user leads to navigation; a null content
                        // object does nothing.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            User user =  baseBean.getContent();
                            if(user!=null) {
                                // cust_state 1 opens the market screen; any other value, such as
                                // 0, passes cust_state and card_status to showAuthDialog instead.
                                if (user.getCust_state() == 1){
                                    startActivity(new Intent(MySupply.this.context,MarketActivity.class));
                                } else{
                                    VelviZoUtil.showAuthDialog(MySupply.this.context,user.getCust_state(),user.getCard_status());
                                }

                            }
                        } else {
                            // On a non-zero code, the server's msg is shown as a toast when it is
                            // non-empty; parse errors are only logged.
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(MySupply.this.context, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        ;

    };

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.mysupply);
        iv_return = (ImageView) findViewById(R.id.mysupply_return);
        tabLayout = (TabLayout) findViewById(R.id.mysupply_tablayout);
        viewPager = (ViewPager) findViewById(R.id.mysupply_vp);
        iv_return.setOnClickListener(this);


    }

    /**
     * 初始化标签页
     */
    @Override
    public void init() {
        userId = SharedPreferencesUtil.readUserId(context);
        // Titles and fragments must keep the same length and order, because the adapter pairs them
        // by index: the fourth title labels the fourth fragment.
        titles = new ArrayList<>();
        titles.add("锦州港");
        titles.add("鲅鱼圈港");
        titles.add("海南市场");
        titles.add("华北市场");
        shangjiaFragment = new ShangjiaFragment();
        xiajiaFragment = new XiajiaFragment();
        violateFragment = new ViolateFragment();
        huaBeiShiChang = new HuaBeiShiChang();
        fragments = new ArrayList<>();
        fragments.add(shangjiaFragment);
        fragments.add(xiajiaFragment);
        fragments.add(violateFragment);
        fragments.add(huaBeiShiChang);
        pagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager takes its tab labels from the pager's adapter, so it has to follow
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

    }


    /**
     * The reply arrives at the handler as message code 3; the final argument 2 is passed unchanged
     * to VelviZoHttp.
     */
    private void initUserInfo() {
        RequestParams params = new RequestParams("http://app.grain-market.example/website-mg/userinfo/showPersonAll.do");
        params.addBodyParameter("userId", userId);
        VelviZoHttp.postHttp(handler, params, 3, 2);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The return icon closes the activity.
            case R.id.mysupply_return:
                finish();
                break;
        }
    }
}
