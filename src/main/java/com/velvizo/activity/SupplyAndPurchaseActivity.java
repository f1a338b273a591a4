/*
 * Hosts three tab pages (supply, purchase and delisted items) in a ViewPager linked to a
 * TabLayout, with a close icon and a publish button. initView binds the views and click listeners.
 * init then builds the fragments and titles and wires them into the pager, so it relies on the
 * views that initView has already found. onClick either finishes the screen or opens PublicDeal.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvizo.R;
import com.velvizo.fragment.gongying.PurchaseFragement;
import com.velvizo.fragment.gongying.SoldOutFragment;
import com.velvizo.fragment.gongying.Supplyfragment;
import com.velvizo.home.TabFragmentPagerAdapter;
import com.velvizo.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SupplyAndPurchaseActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_guanbi;
    private TabLayout tab_gongxu;
    private ViewPager vp_huadong;
    private List<String> list;
    private Supplyfragment supply;
    private PurchaseFragement purchase;
    private SoldOutFragment soldout;
    private TabFragmentPagerAdapter pagerAdapter;
    private Button btn_fabu;
    private String userId;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.supplyandpurchaselayout);
        iv_guanbi = (ImageView) findViewById(R.id.iv_guanbi);
        btn_fabu = (Button) findViewById(R.id.btn_fabu);
        tab_gongxu = (TabLayout) findViewById(R.id.mygather_tablayout);
        vp_huadong = (ViewPager) findViewById(R.id.mygather_vp);
        iv_guanbi.setOnClickListener(this);
        btn_fabu.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        userId = SharedPreferencesUtil.readUserId(context);
        // Titles are added in the same order as the fragments below, and the adapter receives both
        // lists, so their positions must stay aligned when a tab is added or moved.
        list = new ArrayList<>();
        list.add("我的供应");
        list.add("我的采购");
        list.add("下架信息");
        supply = new Supplyfragment();
        purchase = new PurchaseFragement();
        soldout = new SoldOutFragment();

        List<Fragment> frageList = new ArrayList<>();
        frageList.add(supply);
        frageList.add(purchase);
        frageList.add(soldout);
        pagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),frageList,list);
        vp_huadong.setAdapter(pagerAdapter);
        // The tabs are linked after the adapter is set, so TabLayout builds its tabs from the
        // adapter's pages; page 0, the supply list, is shown first.
        vp_huadong.setCurrentItem(0);
        tab_gongxu.setupWithViewPager(vp_huadong);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_guanbi:
                finish();
                break;
            case R.id.btn_fabu:
                startActivity(new Intent(context,PublicDeal.class));
                break;
        }
    }
}
