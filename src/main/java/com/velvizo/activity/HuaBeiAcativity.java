/*
 * Market screen with two tabs, Shandong and Hebei, each a fragment in a ViewPager linked to a
 * TabLayout; the back image finishes the activity.
 */
package com.velvizo.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.velvizo.R;
import com.velvizo.an.HeBei_Fragmet;
import com.velvizo.an.ShanDong_Fragment;
import com.velvizo.home.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HuaBeiAcativity extends BaseActivity implements View.OnClickListener {

    private TabLayout tab_huabei;
    private ViewPager vp_huabei;
    private ImageView jb_return;//返回按钮

    private List<String> huabei;   //定义Tablayout的标签下标
    private List<Fragment> list;   //定义 viewpager 的Fragment

    private TabFragmentPagerAdapter tabFPAdapter;//适配器

    private ShanDong_Fragment shandong; //定义Fragment
    private HeBei_Fragmet hebei;


    @Override
    public void initView() {
        super.initView();
        // The layout is set inside initView, before the views are looked up.
        setContentView(R.layout.item_huabei_layout);
        tab_huabei = (TabLayout) findViewById(R.id.tab_huabei);

        vp_huabei = (ViewPager) findViewById(R.id.vp_huabei);

        jb_return= (ImageView) findViewById(R.id.jb_return);

        jb_return.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        //初始化tablyaout的标签数据
        huabei = new ArrayList<>();
        //初始化fragment列表
        list = new ArrayList<>();

        //添加tabLayou标签
        huabei.add("山东市场");
        // Tab labels pair with fragments by index, so the label list and the fragment list must
        // keep the same order.
        huabei.add("河北市场");

        //实例化fragment
        shandong =new ShanDong_Fragment();
        hebei = new HeBei_Fragmet();

        //添加到fragment的List中
        list.add(shandong);
        list.add(hebei);


        //适配器
        tabFPAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list, huabei);
        vp_huabei.setAdapter(tabFPAdapter);
        // Tabs are built from the pager's adapter, so the adapter must be set on the pager before
        // this call.
        tab_huabei.setupWithViewPager(vp_huabei);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //退出按钮
            case R.id.jb_return:
                // Only the back image is registered with this listener, so this is the only case
                // handled.
                finish();
                break;
        }
    }
}
