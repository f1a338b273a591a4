/*
 * Shows a screen that hosts one MyBeiGuanzhuFragment in the my_you_guanzhu container. It has a
 * back button that closes the activity and a search button that opens HomeSousuoActivity. initView
 * inflates the layout and binds both buttons to this activity's onClick. init then calls
 * setSelect, which needs that layout so the container view exists. setSelect creates the fragment
 * on its first run and reuses it afterwards, and onResume and onPause report page start, page end
 * and session time to Umeng analytics under the class's simple name.
 */
package com.velvizo.an;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.home.HomeSousuoActivity;
import com.velvizo.home.TabFragmentPagerAdapter;
import com.velvizo.my.MyBeiGuanzhuFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyGuanzhuActivity extends BaseActivity implements View.OnClickListener {
    private ImageView fanhui;
    private ImageView shousuo;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tv1;
    private TextView tv2;
    private LinearLayout pinlei;
    private LinearLayout diqu;
    private TextView tv_new;
    private TabFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<String> titles;
    private ImageView iv_return;
    /**
     * Simple class name used as the page key; onResume and onPause must pass the same string so
     * Umeng can pair onPageStart with onPageEnd.
     */
    private String className = this.getClass().getSimpleName();
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Created lazily by setSelect and null until its first run; that null check is how setSelect
     * and hidFragment tell whether the fragment was already added.
     */
    private MyBeiGuanzhuFragment beiGuanzhuFragment;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.fragment_my_you);
        fanhui = (ImageView) findViewById(R.id.my_you_finish);
        shousuo = (ImageView) findViewById(R.id.my_you_shousuo);
        fanhui.setOnClickListener(this);
        shousuo.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        setSelect();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(className); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(className);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.my_you_finish:
                finish();
                break;
            case R.id.my_you_shousuo:
                intent = new Intent(context, HomeSousuoActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Builds one transaction. On the first call the fragment is added to my_you_guanzhu; on later
     * calls hidFragment hides it and it is then shown again, so it ends visible either way. commit
     * only schedules the transaction, so the fragment is attached when the transaction runs, not
     * when this method returns.
     */
    private void setSelect() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hidFragment(transaction);
        if (beiGuanzhuFragment == null) {
            beiGuanzhuFragment = new MyBeiGuanzhuFragment();
            transaction.add(R.id.my_you_guanzhu, beiGuanzhuFragment);
        } else {
            transaction.show(beiGuanzhuFragment);
        }
        transaction.commit();
    }

    /**
     * Hides the fragment only if it exists; on the first setSelect call it is still null and this
     * does nothing.
     */
    private void hidFragment(FragmentTransaction transaction) {
        if (beiGuanzhuFragment != null) {
            transaction.hide(beiGuanzhuFragment);

        }

    }

}
