/*
 * Shows four enterprise-category fragments in a ViewPager linked to a TabLayout, with four text
 * shortcuts that jump to pages and a search icon that opens PinZhongShaiXuanActivity. Each
 * fragment is built with this activity, which holds filter state (variety id and name, market
 * company id and name) behind public getters and setters. The intent extras choose the starting
 * company and page. When the filter screen returns request 9 with result 45, the variety fields
 * are updated and init rebuilds every fragment and the adapter, then restores the page the user
 * was on.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.bean.PinZhongBean;
import com.velvizo.fragment.hainan.Guoyou;
import com.velvizo.fragment.hainan.LiangShi;
import com.velvizo.fragment.hainan.LiangYou;
import com.velvizo.fragment.hainan.Siliao;
import com.velvizo.home.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HaiNanQiYe extends BaseActivity implements View.OnClickListener {

	private Guoyou guoyou;
	private LiangYou liangYou;
	private LiangShi liangShi;
	private Siliao siliao;
	private List<Fragment> list;
	private ViewPager vp;
	private FragmentStatePagerAdapter fragmentStatePagerAdapter;
	private TextView hn1;
	private TextView hn2;
	private TextView hn3;
	private TextView hn4;
	private ImageView iv_return;
	private List<String> biaoqian;
	private TabLayout tabLayout;
	private TabFragmentPagerAdapter tabFragmentPagerAdapter;
	private int vpIndex = 0;
	private ImageView sousuo;
	/**
	 * Empty strings mean no variety is selected; a filter result of 全部 also becomes an empty name.
	 */
	private String pinzhongId = "";       // 品种id

	private String pinzhongName = "";     // 品种名称

	/**
	 * Set from the "vp" intent extra, default 0, and applied by init each time it runs.
	 */
	private int viewPagerIndex = 0;         // viewpager 的index
	private String companyGrainmarket;      // 粮油企业id
	private String companyGrainmarketName;  // 粮油企业名称
	private TextView title;

	public String getPinzhongName() {
		return pinzhongName;
	}

	public void setPinzhongName(String pinzhongName) {
		this.pinzhongName = pinzhongName;
	}

	public String getCompanyGrainmarketName() {
		return companyGrainmarketName;
	}

	public void setCompanyGrainmarketName(String companyGrainmarketName) {
		this.companyGrainmarketName = companyGrainmarketName;
		// This setter also writes the title view, so it must not run before initView has found
		// that view.
		title.setText(companyGrainmarketName);
	}

	public String getCompanyGrainmarket() {
		return companyGrainmarket;
	}

	public void setCompanyGrainmarket(String companyGrainmarket) {
		this.companyGrainmarket = companyGrainmarket;
	}

	public String getPinzhongId() {
		return pinzhongId;
	}

	public void setPinzhongId(String pinzhongId) {
		this.pinzhongId = pinzhongId;
	}

	@Override
	public void initView() {
		super.initView();
		// The layout is set inside initView, before any findViewById call below.
		setContentView(R.layout.hainanqiye);
		iv_return = (ImageView) findViewById(R.id.hainan_return);
		vp = (ViewPager) findViewById(R.id.hainamvp);
		hn1 = (TextView) findViewById(R.id.hn1);
		hn2 = (TextView) findViewById(R.id.hn2);
		hn3 = (TextView) findViewById(R.id.hn3);
		hn4 = (TextView) findViewById(R.id.hn4);
		sousuo = (ImageView) findViewById(R.id.tv1_sousuo);
		title = (TextView) findViewById(R.id.tv1);
		tabLayout = (TabLayout) findViewById(R.id.hainan_tablayout);
		hn1.setOnClickListener(this);
		hn2.setOnClickListener(this);
		hn3.setOnClickListener(this);
		hn4.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			companyGrainmarket = intent.getStringExtra("companyGrainmarket");
			viewPagerIndex = intent.getIntExtra("vp", 0);
		}
	}

	@Override

	public void init() {
		super.init();
		list = new ArrayList<Fragment>();
		biaoqian = new ArrayList<String>();
		// Labels are paired with fragments by index: 国有企业 with guoyou, 饲料企业 with siliao, 粮食企业 with
		// liangShi, 粮油市场 with liangYou; both lists must keep the same order.
		biaoqian.add("国有企业");
		biaoqian.add("饲料企业");
		biaoqian.add("粮食企业");
		biaoqian.add("粮油市场");
		guoyou = new Guoyou(this);
		liangYou = new LiangYou(this);
		liangShi = new LiangShi(this);
		siliao = new Siliao(this);
		list.add(guoyou);
		list.add(siliao);
		list.add(liangShi);
		list.add(liangYou);
		tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list, biaoqian);
		vp.setAdapter(tabFragmentPagerAdapter);
		vp.setCurrentItem(viewPagerIndex);
		// setupWithViewPager builds the tabs from the pager's adapter, so the adapter has to be
		// set first.
		tabLayout.setupWithViewPager(vp);
	}

	public void setCount() {
		vp.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hainan_return:
				finish();
				break;
			case R.id.hn1:
				// The hn1 to hn4 shortcuts select pages 0 to 3, which are the same pages as the
				// tabs.
				vp.setCurrentItem(0);
				vpIndex = 0;
				break;
			case R.id.hn2:
				vp.setCurrentItem(1);
				vpIndex = 1;

				break;
			case R.id.hn3:
				vp.setCurrentItem(2);
				vpIndex = 2;

				break;
			case R.id.hn4:
				vp.setCurrentItem(3);
				vpIndex = 3;

				break;
			case R.id.tv1_sousuo:
				Intent intent = new Intent(context, PinZhongShaiXuanActivity.class);
				// The current variety id and name go to the filter screen with the flag hainan =
				// 1.
				intent.putExtra("pinzhong", pinzhongId);
				intent.putExtra("pinzhongname", pinzhongName);
				intent.putExtra("hainan", 1);
				startActivityForResult(intent, 9);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 9 && resultCode == 45) {
			PinZhongBean pzb = (PinZhongBean) data.getSerializableExtra("pp");
			String str = pzb.getTradename();
			// The 全部 choice is stored as an empty name, but the id from the bean is kept as
			// returned.
			if ("全部".equals(str)) {
				str = "";
			}
			pinzhongName = str;
			pinzhongId = pzb.getTradename_id();
			// init creates new fragments and a new adapter and jumps to viewPagerIndex, so the
			// current page is saved before the call and restored after it.
			int currentIndex = vp.getCurrentItem();
			init();
			vp.setCurrentItem(currentIndex);
		}
	}
}
