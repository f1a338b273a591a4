/*
 * Shows a two-page ViewPager of follow lists plus the controls that filter them, and pushes every
 * filter choice into both child fragments. A dropdown under the title picks a seller type, and its
 * status value becomes the stateRz that notifyChildView passes to both pages. A sliding shuaixuan
 * panel holds three popups: area, industry (hangye) and variety (pinzhong). The data for each
 * popup is fetched over HTTP the first time it is opened, and the popup then opens from the shared
 * handler. The chosen industries and varieties are kept as a recent list of at most six entries,
 * stored as JSON through SharedPreferencesUtil.
 */
package com.velvizo.my;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseFragment;
import com.velvizo.an.MyBeFocusFragment;
import com.velvizo.an.MyFocusFragment1;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CityInfo;
import com.velvizo.bean.IndustryInfo;
import com.velvizo.bean.VarietiesInfo;
import com.velvizo.home.FilterCityAdapter;
import com.velvizo.home.FilterHangYeAdapter;
import com.velvizo.home.FilterPinZhongAdapter;
import com.velvizo.home.FilterPinZhongTopAdapter;
import com.velvizo.home.SanjiaoAdapter;
import com.velvizo.home.TabFragmentPagerAdapter;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.NoScrollListView;
import com.velvizo.view.TagCloudLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * initView must run before initData, because initData looks up its views in the inherited view
 * field that initView fills.
 */
public class MyBeiGuanzhuFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * This is the host activity, captured in initView. Every inflater, adapter, toast and
	 * preference call here uses it.
	 */
	private Context context;
	private ImageView btn_sanjiao;
	private LinearLayout ll_title;
	private RelativeLayout rel_title;
	private TextView tv_title;
	private LinearLayout ll_tab;
	private LinearLayout ll_tab_shuaixuan;
	private ViewPager viewpager;

	// 帅选
	private LinearLayout ll_shuaixuan;
	private LinearLayout ll_shuaixuan_city;
	private TextView tv_shuaixuan_city;
	private ImageView iv_shuaixuan_city;
	private LinearLayout ll_shuaixuan_hangye;
	private TextView tv_shuaixuan_hangye;
	private ImageView iv_shuaixuan_hangye;
	private LinearLayout ll_shuaixuan_pinzhong;
	private TextView tv_shuaixuan_pinzhong;
	private ImageView iv_shuaixuan_pinzhong;
	private LinearLayout ll_shuaixuan_back;
	private ImageView img_sousuo;

	private TabLayout tablayout;

	public MyBeiGuanzhuFragment() {
		super();
	}

	private List<Fragment> fragments;
	private List<String> titles;

	/**
	 * These two children are created in initTabFragment. notifyChildView and handler codes 4, 5
	 * and 6 call them directly, so they must exist before any filter or seller-type choice
	 * arrives.
	 */
	private MyFocusFragment1 focusFragment1 = null;
	private MyBeFocusFragment beFocusFragment = null;

	/**
	 * Inflates the layout and wires the title, search and shuaixuan-open clicks. It also sets up
	 * the shared helpers (screen width, Gson, loading dialog) that the popups and the handler rely
	 * on later.
	 */
	@Override
	public View initView() {
		context = getActivity();
		// The popup width is derived from this value, so it is read once here rather than in each
		// popup.
		screenWidth = VelviZoUtil.getWidth(context);
		gson = new Gson();
		// A single loading dialog serves all three fetches. It is shown before each request and
		// dismissed by the matching handler case, or by code 404.
		dialog = VelviZoUtil.createLoadingDialog(context);
		view = View.inflate(getActivity(), R.layout.fragment_my_guanzhu, null);
		ll_title = view.findViewById(R.id.ll_title);
		ll_tab = view.findViewById(R.id.ll_tab);
		ll_tab_shuaixuan = view.findViewById(R.id.ll_tab_shuaixuan);
		rel_title = view.findViewById(R.id.rel_title);
		tv_title = view.findViewById(R.id.tv_title);
		// This matches items[0], which initData marks as the selected row of sanjiao_list.
		tv_title.setText("全部卖家");
		btn_sanjiao = view.findViewById(R.id.img_sanjiao);
		tablayout = view.findViewById(R.id.tablayout);
		viewpager = view.findViewById(R.id.viewpager);
		img_sousuo = view.findViewById(R.id.img_sousuo);
		ll_title.setOnClickListener(this);
		img_sousuo.setOnClickListener(this);
		// shuaixuan
		ll_tab_shuaixuan.setOnClickListener(this);

		return view;
	}

	/**
	 * Binds the filter panel and fills the filter lists. It then builds the pager with stateRz 0,
	 * which is the status value of the first row in the sanjiao list.
	 */
	@Override
	public void initData() {
		// 帅选
		ll_shuaixuan = view.findViewById(R.id.ll_shuaixuan);
		ll_shuaixuan_city = view.findViewById(R.id.ll_shuaixuan_city);
		tv_shuaixuan_city = view.findViewById(R.id.tv_shuaixuan_city);
		iv_shuaixuan_city = view.findViewById(R.id.iv_shuaixuan_city);
		ll_shuaixuan_hangye = view.findViewById(R.id.ll_shuaixuan_hangye);
		tv_shuaixuan_hangye = view.findViewById(R.id.tv_shuaixuan_hangye);
		iv_shuaixuan_hangye = view.findViewById(R.id.iv_shuaixuan_hangye);
		ll_shuaixuan_pinzhong = view.findViewById(R.id.ll_shuaixuan_pinzhong);
		tv_shuaixuan_pinzhong = view.findViewById(R.id.tv_shuaixuan_pinzhong);
		iv_shuaixuan_pinzhong = view.findViewById(R.id.iv_shuaixuan_pinzhong);
		ll_shuaixuan_back = view.findViewById(R.id.ll_shuaixuan_back);
		ll_shuaixuan_city.setOnClickListener(this);
		ll_shuaixuan_hangye.setOnClickListener(this);
		ll_shuaixuan_pinzhong.setOnClickListener(this);
		ll_shuaixuan_back.setOnClickListener(this);

		// Each list starts empty, so the first click on each filter finds it empty and fetches
		// from the server first. Just below, the stored recent industries and varieties replace
		// their empty lists, but only when the stored JSON string is not empty.
		cityInfos = new ArrayList<CityInfo>();
		sanjiao_list = new ArrayList<VarietiesInfo>();
		histroyInfo = new ArrayList<IndustryInfo>();
		varietiesInfos = new ArrayList<VarietiesInfo>();
		industryInfos = new ArrayList<IndustryInfo>();
		map = new LinkedHashMap<String, List<VarietiesInfo>>();
		parentList = new ArrayList<String>();
		childList = new ArrayList<List<VarietiesInfo>>();

		// 添加行业
		if (!StringUtils.isEmpty(SharedPreferencesUtil.readIndstruy(context)))
			histroyInfo = gson.fromJson(
					SharedPreferencesUtil.readIndstruy(context),
					new TypeToken<List<IndustryInfo>>() {
					}.getType());

		// 添加品种
		if (!StringUtils.isEmpty(SharedPreferencesUtil.readPinZhong(context)))
			varietiesInfos = gson.fromJson(
					SharedPreferencesUtil.readPinZhong(context),
					new TypeToken<List<VarietiesInfo>>() {
					}.getType());

		// 添加 三角list
		for (int i = 0; i < items.length; i++) {
			// Builds the sanjiao rows by pairing items[i] with status[i]. The status value is
			// stored in grain_type_id so that the click callback can read it back as stateRz.
			VarietiesInfo varietiesInfo = new VarietiesInfo();
			varietiesInfo.setGrain_type_name(items[i]);
			varietiesInfo.setGrain_type_id(status[i]);
			// Only row 0 starts selected, and that matches the title set in initView.
			if (i == 0) {
				varietiesInfo.setSelected(1);
			} else {
				varietiesInfo.setSelected(0);
			}
			sanjiao_list.add(varietiesInfo);
		}

		// 添加viewpager
		initTabFragment(0);
	}

	/**
	 * Creates both pages from scratch, each carrying the same searchType and stateRz. They differ
	 * only in which_fragment (1 or 2). This replaces the fragments and the adapter, and with them
	 * any filter state the old children held.
	 */
	private void initTabFragment(int stateRz) {
		// 添加viewpager
		fragments = new ArrayList<Fragment>();
		titles = new ArrayList<String>();
		titles.add("关注");
		titles.add("被关注");
		focusFragment1 = new MyFocusFragment1();
		Bundle bundle = new Bundle();
		// The child reads these argument keys, so renaming a key here breaks the page.
		bundle.putInt("which_fragment", 1);
		bundle.putInt("searchType", 2);
		bundle.putInt("stateRz", stateRz);
		focusFragment1.setArguments(bundle);
		fragments.add(focusFragment1);
		beFocusFragment = new MyBeFocusFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("which_fragment", 2);
		bundle2.putInt("searchType", 2);
		bundle2.putInt("stateRz", stateRz);
		beFocusFragment.setArguments(bundle2);
		fragments.add(beFocusFragment);

		pagerAdapter = new TabFragmentPagerAdapter(
				getChildFragmentManager(), fragments,titles);
		// The adapter is built from getChildFragmentManager, so the pages are nested inside this
		// fragment's own fragment manager.
		viewpager.setAdapter(pagerAdapter);
		viewpager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both children alive, so switching tabs does not
		// recreate them. The filter notifications depend on this, because they call both children
		// directly.
		viewpager.setOffscreenPageLimit(2);
		// Binds the TabLayout to the pager, so the tabs follow the adapter's pages.
		tablayout.setupWithViewPager(viewpager);
	}

	//通知viewpager 更新视图
	private void notifyChildView(int stateRz) {
		// The first call builds the pager. Later calls reuse the existing children and tell each
		// one the new stateRz, which avoids rebuilding the adapter.
		if (pagerAdapter == null) {
			initTabFragment(stateRz);
		} else {
			focusFragment1.setNotify(stateRz);
			beFocusFragment.setNotify(stateRz);
			pagerAdapter.notifyDataSetChanged();
		}
	}
	private TabFragmentPagerAdapter pagerAdapter; 
	/**
	 * Clears isFirstGetSanjiaoList on the first change in hidden state.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (isFirstGetSanjiaoList) {
			isFirstGetSanjiaoList = false;
		}
	}

	@Override
	public void onClick(View v) {
		// All click targets share one listener and are told apart by view id. The three filter
		// cases either fetch their data first or toggle a popup that is already loaded.
		switch (v.getId()) {
		case R.id.ll_title:// 卖家类型下拉框
			changPopState(rel_title);
			break;
		case R.id.ll_tab_shuaixuan: {// 打开
			// The slide animations are created lazily on first use and reused on every later open
			// and close.
			if (mShowAction == null) {
				animShow();
			}
			ll_shuaixuan.startAnimation(mShowAction);
			// The animation starts before the panel becomes visible, so the slide plays on the
			// first frame in which the panel appears.
			ll_shuaixuan.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.ll_shuaixuan_back: {// 关闭
			if (mHiddenAction == null) {
				animHidden();
			}
			ll_shuaixuan.startAnimation(mHiddenAction);
			// The panel is set to GONE straight after the hide animation starts.
			ll_shuaixuan.setVisibility(View.GONE);
		}
			break;
		case R.id.ll_shuaixuan_city: {
			// When the list is empty, the popup is opened later by handler case 1, after the
			// response arrives. Otherwise it toggles right away.
			if (cityInfos == null || cityInfos.size() == 0) {
				initProHttp();
			} else {
				changPopState_City(ll_shuaixuan);
			}

		}
			break;
		case R.id.ll_shuaixuan_hangye: {
			if (industryInfos == null || industryInfos.size() == 0) {
				initIndustryInfo();
			} else {
				changPopState_HangYe(ll_shuaixuan);
			}

		}
			break;
		case R.id.ll_shuaixuan_pinzhong: {
			// The check uses childList, which handler case 8 fills alongside parentList.
			if (childList == null || childList.size() == 0) {
				initAllVarietiesInfo();
			} else {
				changPopState_Pinzhong(ll_shuaixuan);
			}
		}
		break;
		}
	}

	// shuaixuan 获取省份信息、获取行业信息、获取品种信息
	private void initProHttp() {
		// Without a connection only an error toast is shown, and the dialog never appears.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.market-site.example/website-mg/common/searchOneAreaApp.do");
			// The response comes back on handler code GETPROINFO (1). The last argument, 2, is
			// passed through to VelviZoHttp as given.
			VelviZoHttp.postHttp(handler, params, GETPROINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	private void initIndustryInfo() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.market-site.example/website-mg/industry/selectAllByUserId.do");
			// 全部行业
			params.addBodyParameter("user_id", "-1");
			// The body parameter user_id is "-1", and the response arrives as handler code 7.
			VelviZoHttp.postHttp(handler, params, 7, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	// 获取品种信息
	private void initAllVarietiesInfo() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.market-site.example/website-mg/grainType/selectAllByUserId.do");
			// 全部品种
			params.addBodyParameter("user_id", "-1");
			// The response arrives as handler code 8, which fills parentList and childList.
			VelviZoHttp.postHttp(handler, params, 8, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Both fields stay null until the first open or close click, when animShow or animHidden
	 * creates them.
	 */
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;

	private void animShow() {
		// Moves from one full own-width to the right (1.0) back to its place (0.0), with no
		// vertical travel, over 100 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(100);
	}

	private void animHidden() {
		// This is the reverse of animShow. It slides from its place out by one own-width to the
		// right over 100 ms.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mHiddenAction.setDuration(100);
	}

	// 三角下拉菜单
	private PopupWindow popupWindow;
	/**
	 * Tracks whether the sanjiao popup should be open. The popup's dismiss listener resets it to
	 * false, so the next toggle opens it again.
	 */
	private boolean isOpenPop;
	private int screenWidth;

	public void changPopState(View v) {
		// Toggling flips the flag first. A true flag opens the popup and a false one dismisses it.
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			showBottomMenu(v);
		} else {
			dismissBottomMenu();
		}
	}

	/**
	 * These two arrays are parallel. items[1] pairs with status 2 and items[2] with status 1, so
	 * the row order and the status values differ.
	 */
	private String[] items = { "全部卖家", "企业认证卖家", "名片认证卖家" };// 0:全部卖家 1:名片认证 2:企业认证
	private int[] status = { 0, 2, 1 };// 0:全部卖家 1:名片认证 2:企业认证

	private SanjiaoAdapter sanjiaoAdapter;
	private List<VarietiesInfo> sanjiao_list = null;

	// 改变三角列表 item颜色
	private void changSanjiaoItemColor(int index) {
		// Clears the selection on every row, marks only the tapped row, then updates the title
		// with that row's name. The call to changPopState at the end flips isOpenPop to false,
		// which closes the popup.
		for (int i = 0; i < sanjiao_list.size(); i++) {
			sanjiao_list.get(i).setSelected(0);
		}
		sanjiao_list.get(index).setSelected(1);
		sanjiaoAdapter.setList(sanjiao_list);
		tv_title.setText(sanjiao_list.get(index).getGrain_type_name());
		changPopState(rel_title);
	}

	private ListView list_sanjiao;
	//是否第一次获取三角数据
	private boolean isFirstGetSanjiaoList = true;

	/**
	 * Flips the arrow icon to its up image. It builds the popup and the adapter only once and, on
	 * later opens, just refreshes the adapter.
	 */
	private void showBottomMenu(View v) {
		btn_sanjiao.setImageResource(R.drawable.sanjiao_shang);
		if (popupWindow == null) {
			// 加载弹窗布局文件
			View view = LayoutInflater.from(context).inflate(
					R.layout.home_sanjiao, null);
			// The width set below is 320 * screenWidth / 720, so it scales with the screen. The
			// multiplication comes first so the integer division keeps precision: for screenWidth
			// 1080 the result is 345600 / 720 = 480.
			list_sanjiao = view.findViewById(R.id.list_sanjiao);
			// 设置PopupWindow的宽和高
			popupWindow = new PopupWindow(view, 320 * screenWidth / 720,
					LayoutParams.WRAP_CONTENT, true);
		}
		// The close callback is installed only once, together with the adapter.
		if (sanjiaoAdapter == null) {
			sanjiaoAdapter = new SanjiaoAdapter(context, sanjiao_list);
			list_sanjiao.setAdapter(sanjiaoAdapter);
			sanjiaoAdapter.setPop(new SanjiaoAdapter.MyclosePop() {

				@Override
				public void closePop(int index) {
					changSanjiaoItemColor(index);
					// grain_type_id holds the status value from initData. Tapping row 1, for
					// example, sends stateRz 2 to both children.
					notifyChildView(sanjiao_list.get(index).getGrain_type_id());
				}
			});
		} else {
			sanjiaoAdapter.setList(sanjiao_list);
			sanjiaoAdapter.notifyDataSetChanged();
		}

		// 在控件下方显示
		int xPos = screenWidth / 2 - popupWindow.getWidth() / 2;
		// xPos is half the screen minus half the popup width. For a 1080-pixel screen that is 540
		// - 240 = 300, which centres the popup horizontally when the anchor's left edge sits at
		// the screen edge.
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);// 在弹窗区域外面可以响应事件
		popupWindow.showAsDropDown(v, xPos, 0);
		// The dismiss listener resets the flag and the arrow icon on every dismissal, however it
		// happens.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;
				btn_sanjiao.setImageResource(R.drawable.sanjiao_xia);
			}
		});
		// A touch outside the window dismisses the popup and consumes the event. All other touches
		// return false, so the popup's own views still handle them.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismissBottomMenu();
					return true;
				}
				return false;
			}
		});
	}

	private void dismissBottomMenu() {
		// This guard makes the call do nothing when the popup has not been built yet or is already
		// closed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	// 帅选
	private ListView list_city;
	private TextView tv_province;
	private TextView tv_city;
	private TagCloudLayout taglayout_pinzhong;
	private TagCloudLayout taglayout_history;
	private TagCloudLayout taglayout_all;
	private PopupWindow popupWindow_city;
	private PopupWindow popupWindow_hangye;
	private PopupWindow popupWindow_pinzhong;
	private boolean isOpenPop_city;
	private boolean isOpenPop_hangye;
	private boolean isOpenPop_pinzhong;
	/**
	 * Each adapter receives the handler, and the adapters post the selection codes (2 to 6). This
	 * class itself sends only codes 1, 7 and 8, through VelviZoHttp.
	 */
	private FilterCityAdapter adapter_city;
	private FilterHangYeAdapter adapter_histroy;
	private FilterHangYeAdapter adapter_all;
	private FilterPinZhongTopAdapter adapter_pinzhong_top;
	private FilterPinZhongAdapter adapter_pinzhong;
	private ScrollView scrollView;
	private NoScrollListView list_pinzhong;

	/**
	 * parentList and childList are parallel: childList[i] holds the varieties for the group name
	 * parentList[i]. Handler case 8 fills both.
	 */
	private List<CityInfo> cityInfos;
	private List<IndustryInfo> histroyInfo;// 历史行业
	private List<IndustryInfo> industryInfos;
	private List<VarietiesInfo> varietiesInfos;
	private LinkedHashMap<String, List<VarietiesInfo>> map;
	private List<String> parentList;
	private List<List<VarietiesInfo>> childList;

	// 显示 城市popwindow
	public void changPopState_City(View v) {
		// This follows the same toggle pattern as changPopState. The popup's dismiss listener
		// clears the flag.
		isOpenPop_city = !isOpenPop_city;
		if (isOpenPop_city) {
			showBottomMenu_City(v);
		} else {
			dismissBottomMenu_City();
		}
	}

	/**
	 * Every open resets the header to "请选择" and puts the adapter back on the province list
	 * cityInfos. That undoes any city or county level reached through codes 2 and 3 during an
	 * earlier open.
	 */
	private void showBottomMenu_City(View v) {
		iv_shuaixuan_city.setImageResource(R.drawable.jiantou_hui_shang);
		if (popupWindow_city == null) {
			// 加载弹窗布局文件
			View view = LayoutInflater.from(context).inflate(
					R.layout.window_city, null);
			tv_province = view.findViewById(R.id.tv_province);
			tv_city = view.findViewById(R.id.tv_city);
			list_city = view.findViewById(R.id.list);
			View view_bottom = view.findViewById(R.id.view_bottom);
			// 设置PopupWindow的宽和高
			popupWindow_city = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			view_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissBottomMenu_City();
				}
			});
		}
		tv_province.setText("请选择");
		tv_city.setText("");
		tv_province.setBackgroundResource(R.drawable.auth_bg_unselect);
		tv_city.setBackgroundColor(0x00);
		// 添加到adapter
		if (null == adapter_city) {
			// The adapter gets the handler and both header views, so it can drive the drill-down
			// through codes 2 and 3 and report the pick as code 4.
			adapter_city = new FilterCityAdapter(context, cityInfos, handler,
					tv_province, tv_city);
			list_city.setAdapter(adapter_city);
		} else {
			adapter_city.setList(cityInfos);
			adapter_city.notifyDataSetChanged();
		}
		popupWindow_city.setTouchable(true);
		popupWindow_city.setFocusable(true);
		popupWindow_city.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_city.setOutsideTouchable(true);// 在弹窗区域外面可以响应事件
		popupWindow_city.showAsDropDown(v, 0, 0);
		// The listener is replaced on every open. It restores the grey down arrow and clears
		// isOpenPop_city.
		popupWindow_city.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop_city = false;
				iv_shuaixuan_city.setImageResource(R.drawable.jiantou_hui_xia);
			}
		});
		popupWindow_city.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismissBottomMenu_City();
					return true;
				}
				return false;
			}
		});
	}

	private void dismissBottomMenu_City() {
		if (popupWindow_city != null && popupWindow_city.isShowing()) {
			popupWindow_city.dismiss();
		}
	}

	// 显示 行业popwindow
	public void changPopState_HangYe(View v) {
		isOpenPop_hangye = !isOpenPop_hangye;
		if (isOpenPop_hangye) {
			showBottomMenu_HangYe(v);
		} else {
			dismissBottomMenu_HangYe();
		}
	}

	private void showBottomMenu_HangYe(View v) {
		// Like the area popup, the window is inflated once and the adapters are refreshed on each
		// open.
		iv_shuaixuan_hangye.setImageResource(R.drawable.jiantou_hui_shang);
		if (popupWindow_hangye == null) {
			// 加载弹窗布局文件
			View view = LayoutInflater.from(context).inflate(
					R.layout.window_hangye, null);
			taglayout_history = view.findViewById(R.id.taglayout_history);
			taglayout_all = view.findViewById(R.id.taglayout_all);
			View view_bottom = view.findViewById(R.id.view_bottom);
			// 设置PopupWindow的宽和高
			popupWindow_hangye = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			view_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissBottomMenu_HangYe();
				}
			});
		}
		// 添加到adapter
		if (null == adapter_histroy) {
			// The history adapter shows histroyInfo. Handler case 5 can add to that list or
			// replace it, so it is reloaded on each open.
			adapter_histroy = new FilterHangYeAdapter(context, histroyInfo,
					handler);
			taglayout_history.setAdapter(adapter_histroy);
		} else {
			adapter_histroy.setIndustryInfos(histroyInfo);
			adapter_histroy.notifyDataSetChanged();
		}
		// industryInfos is replaced wholesale by handler case 7, and setIndustryInfos points the
		// existing adapter at the new list.
		if (adapter_all == null) {
			adapter_all = new FilterHangYeAdapter(context, industryInfos,
					handler);
			taglayout_all.setAdapter(adapter_all);
		} else {
			adapter_all.setIndustryInfos(industryInfos);
			adapter_all.notifyDataSetChanged();
		}
		popupWindow_hangye.setTouchable(true);
		popupWindow_hangye.setFocusable(true);
		popupWindow_hangye.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_hangye.setOutsideTouchable(true);// 在弹窗区域外面可以响应事件
		popupWindow_hangye.showAsDropDown(v, 0, 0);
		popupWindow_hangye.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop_hangye = false;
				iv_shuaixuan_hangye.setImageResource(R.drawable.jiantou_hui_xia);
			}
		});
		popupWindow_hangye.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismissBottomMenu_HangYe();
					return true;
				}
				return false;
			}
		});
	}

	private void dismissBottomMenu_HangYe() {
		if (popupWindow_hangye != null && popupWindow_hangye.isShowing()) {
			popupWindow_hangye.dismiss();
		}
	}

	// 显示 品种popwindow
	public void changPopState_Pinzhong(View v) {
		isOpenPop_pinzhong = !isOpenPop_pinzhong;
		if (isOpenPop_pinzhong) {
			showBottomMenu_Pinzhong(v);
		} else {
			dismissBottomMenu_Pinzhong();
		}
	}

	private void showBottomMenu_Pinzhong(View v) {
		iv_shuaixuan_pinzhong.setImageResource(R.drawable.jiantou_hui_shang);
		// The varieties window has two parts: a tag cloud of recent picks on top and a grouped
		// list beneath it.
		if (popupWindow_pinzhong == null) {
			// 加载弹窗布局文件
			View view = LayoutInflater.from(context).inflate(
					R.layout.window_pinzhong, null);
			scrollView = view.findViewById(R.id.scrollView);
			taglayout_pinzhong = view.findViewById(R.id.taglayout_history);
			list_pinzhong = view.findViewById(R.id.list);
			View view_bottom = view.findViewById(R.id.view_bottom);
			// 设置PopupWindow的宽和高
			popupWindow_pinzhong = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			view_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissBottomMenu_Pinzhong();
				}
			});
		}
		// 添加top到adapter
		if (null == adapter_pinzhong_top) {
			// The tag cloud of recent varieties shows varietiesInfos, which handler case 6
			// updates.
			adapter_pinzhong_top = new FilterPinZhongTopAdapter(context,
					varietiesInfos, handler);
			taglayout_pinzhong.setAdapter(adapter_pinzhong_top);
		} else {
			adapter_pinzhong_top.setData(varietiesInfos);
			adapter_pinzhong_top.notifyDataSetChanged();
		}
		// 添加 List到adapter
		if (adapter_pinzhong == null) {
			// parentList is handed to the adapter only when it is created. On later opens only
			// childList is passed again.
			adapter_pinzhong = new FilterPinZhongAdapter(context, parentList,
					childList, handler);
			list_pinzhong.setAdapter(adapter_pinzhong);
		} else {
			adapter_pinzhong.setChildList(childList);
			adapter_pinzhong.notifyDataSetChanged();
		}
		scrollView.smoothScrollTo(0, 20);

		popupWindow_pinzhong.setTouchable(true);
		popupWindow_pinzhong.setFocusable(true);
		popupWindow_pinzhong.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_pinzhong.setOutsideTouchable(true);// 在弹窗区域外面可以响应事件
		popupWindow_pinzhong.showAsDropDown(v, 0, 0);
		popupWindow_pinzhong.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop_pinzhong = false;
				iv_shuaixuan_pinzhong.setImageResource(R.drawable.jiantou_hui_xia);
			}
		});
		popupWindow_pinzhong.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismissBottomMenu_Pinzhong();
					return true;
				}
				return false;
			}
		});
	}

	private void dismissBottomMenu_Pinzhong() {
		if (popupWindow_pinzhong != null && popupWindow_pinzhong.isShowing()) {
			popupWindow_pinzhong.dismiss();
		}
	}

	private Gson gson;
	private Dialog dialog;
	/**
	 * Code 1 is used both as the request's response code and as the first handler case.
	 */
	private final int GETPROINFO = 1;
	private final int GETCITYINFO = 2;
	private final int GETCOUNTYINFO = 3;
	
	/**
	 * Runs on the thread that created the fragment. It handles server responses (1, 2, 3, 7, 8),
	 * selections posted by the filter adapters (4, 5, 6) and code 404. For every code, msg.obj is
	 * cast to a String.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			// Code 1 handles the province list. It puts a "全部" entry with area_id "0" in front of
			// the list, marks every entry level 1 and then opens the area popup.
			case 1:// 获取 城市 插入全部
			{
				// Each response case dismisses the loading dialog first, so the dialog closes even
				// when parsing fails.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<List<CityInfo>>>() {
							}.getType());
					// A nonzero code with a non-empty message shows that message as a toast. A
					// null bean is ignored.
					if (baseBean != null && baseBean.getCode() == 0) {
						List<CityInfo> linshilist = baseBean.getContent();
						if (linshilist != null && linshilist.size() > 0) {
							CityInfo cityInfo = new CityInfo();
							cityInfo.setLevel(1);
							cityInfo.setArea_name("全部");
							cityInfo.setArea_id("0");
							cityInfos.add(cityInfo);
							cityInfos.addAll(linshilist);

							// The loop also overwrites the server entries to level 1, so every row
							// in the province list has the same level.
							for (int i = 0; i < cityInfos.size(); i++) {

								cityInfos.get(i).setLevel(1);
							}
							// The popup opens only when the server returned at least one province.
							// With an empty list, cityInfos stays empty and the next click fetches
							// again.
							changPopState_City(ll_shuaixuan);
						}
					} else if (baseBean != null) {
						if (!StringUtils.isEmpty(baseBean.getMsg()))
							VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Code 2 handles the cities of a chosen province, and code 3 below handles counties.
			// Each replaces the adapter's list without touching cityInfos.
			case 2: {// 获取城市
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<List<CityInfo>>>() {
							}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						List<CityInfo> linshilist = baseBean.getContent();
						if (linshilist != null && linshilist.size() > 0) {
							CityInfo cityInfo = new CityInfo();
							cityInfo.setLevel(2);
							cityInfo.setArea_name("全部");
							cityInfo.setArea_id("0");
							// The "全部" entry is inserted at index 0 of the server list itself, and
							// every entry is then set to level 2.
							linshilist.add(0, cityInfo);

							for (int i = 0; i < linshilist.size(); i++) {

								linshilist.get(i).setLevel(2);
							}

							// Only the adapter's list changes. The popup stays open and drills
							// down in place.
							adapter_city.setList(linshilist);
							adapter_city.notifyDataSetChanged();
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg()))
							VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case 3: {// 获取县级城市
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<List<CityInfo>>>() {
							}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						List<CityInfo> linshilist = baseBean.getContent();
						if (linshilist != null && linshilist.size() > 0) {
							CityInfo cityInfo = new CityInfo();
							cityInfo.setLevel(3);
							cityInfo.setArea_name("全部");
							cityInfo.setArea_id("0");
							// Works the same way as code 2, but marks the entries level 3.
							linshilist.add(0, cityInfo);
							for (int i = 0; i < linshilist.size(); i++) {

								linshilist.get(i).setLevel(3);
							}
							adapter_city.setList(linshilist);
							adapter_city.notifyDataSetChanged();
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg()))
							VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case 4:// 选择 城市
			{
				// Code 4 carries the area pick as "name,id". For "X,12" the label becomes X and id
				// becomes "12". An empty result restores the "所在地" label and sends id "0".
				String areaName = "";
				String id = "0";
				if (!StringUtils.isEmpty(result)) {
					areaName = result.split(",")[0];
					tv_shuaixuan_city.setText(areaName);
					id = result.split(",")[1];
				} else {
					tv_shuaixuan_city.setText("所在地");
				}
				dismissBottomMenu_City();
				// msg.arg1 is passed to both children together with the id, and then the adapter
				// is refreshed so both pages see the new filter.
				focusFragment1.setNotifyByCity(id,msg.arg1);
				beFocusFragment.setNotifyByCity(id,msg.arg1);
				pagerAdapter.notifyDataSetChanged();
			}
				break;
			case 5: {// 选择行业
				// Code 5 carries the industry name in result and its id in arg1. Picking "全部" only
				// resets the label to "行业" and is not recorded in the history.
				if(!result.equals("全部")) {
					tv_shuaixuan_hangye.setText(result);
					IndustryInfo industryInfo = new IndustryInfo();
					industryInfo.setIndustry_name(result);
					industryInfo.setIndustry_id(msg.arg1);
					if (histroyInfo != null) {
						// The history holds at most six entries. With six already stored, the
						// oldest at index 0 is removed before the new one is considered, so the
						// list stays at six.
						if (histroyInfo.size() == 6) {
							histroyInfo.remove(0);
						}
						// When VelviZoUtil.removeDuplicate2 returns true, the new entry is not
						// added.
						if (!VelviZoUtil.removeDuplicate2(histroyInfo, result)) {
							histroyInfo.add(industryInfo);
						}
					} else {
						histroyInfo = new ArrayList<IndustryInfo>();
						histroyInfo.add(industryInfo);
					}
					// The whole history is written back as JSON each time. initData reads it back
					// through readIndstruy.
					String ss = gson.toJson(histroyInfo);
					//存入 本地
					SharedPreferencesUtil.writeIndstruy(ss,context);
				}else{
					tv_shuaixuan_hangye.setText("行业");
				}
				dismissBottomMenu_HangYe();
				// Both children are notified whether or not the pick was "全部".
				focusFragment1.setNotifyByHanyYe(msg.arg1);
				beFocusFragment.setNotifyByHanyYe(msg.arg1);
				pagerAdapter.notifyDataSetChanged();
			}
				break;
			case 6://品种个性化
			{
				// Code 6 carries the variety pick. An arg1 of -1 takes the other branch, which is
				// not recorded and passes the result text to the children instead of an empty
				// string.
				if( msg.arg1!=-1) {
					tv_shuaixuan_pinzhong.setText(result);
					VarietiesInfo varietiesInfo = new VarietiesInfo();
					varietiesInfo.setGrain_type_name(result);
					varietiesInfo.setGrain_type_id(msg.arg1);

					if (varietiesInfos != null) {
						if (varietiesInfos.size() == 6) {
							varietiesInfos.remove(0);
						}
						if (!VelviZoUtil.removeDuplicate3(varietiesInfos, result)) {
							varietiesInfos.add(varietiesInfo);
						}
					} else {
						varietiesInfos = new ArrayList<VarietiesInfo>();
						varietiesInfos.add(varietiesInfo);
					}
					String ss = gson.toJson(varietiesInfos);
					//存入 本地
					SharedPreferencesUtil.writePinZhong(ss,context);
					focusFragment1.setNotifyByPinZhong(msg.arg1,"");
					beFocusFragment.setNotifyByPinZhong(msg.arg1,"");
				}else{
					// This branch leaves varietiesInfos and the stored JSON unchanged.
					tv_shuaixuan_pinzhong.setText(result);
					focusFragment1.setNotifyByPinZhong(msg.arg1,result);
					beFocusFragment.setNotifyByPinZhong(msg.arg1,result);
				}

				dismissBottomMenu_Pinzhong();
				// The popup closes, and then the adapter refresh is requested once for both
				// branches.
				pagerAdapter.notifyDataSetChanged();

			}break;
			case 7:// 获取行业
			{
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<IndustryInfo>> baseBean = gson.fromJson(
							result,
							new TypeToken<BaseBean<List<IndustryInfo>>>() {
							}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						// The field is replaced by the server list. The popup's adapter then
						// switches to it through setIndustryInfos on the next open.
						industryInfos = baseBean.getContent();
						if (industryInfos != null && industryInfos.size() > 0) {
							IndustryInfo industryInfo = new IndustryInfo();
							industryInfo.setIndustry_id(0);
							industryInfo.setIndustry_name("全部");
							// The "全部" entry is inserted at index 0 with id 0.
							industryInfos.add(0, industryInfo);
							changPopState_HangYe(ll_shuaixuan);
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg()))
							VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;
			case 8: {// 获取全部品种信息
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<LinkedHashMap<String, List<VarietiesInfo>>> baseBean = gson
							.fromJson(
									result,
									new TypeToken<BaseBean<LinkedHashMap<String, List<VarietiesInfo>>>>() {
									}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						// The map comes from a LinkedHashMap TypeToken, so the group order follows
						// the order of entries in the response.
						map = baseBean.getContent();
						if (map != null ) {
							// One shared VarietiesInfo instance with id 0 and name "全部" is put at
							// the head of every group's list.
							VarietiesInfo varietiesInfo = new VarietiesInfo();
							varietiesInfo.setGrain_type_id(0);
							varietiesInfo.setGrain_type_name("全部");
							Iterator<Map.Entry<String, List<VarietiesInfo>>> it=	map.entrySet().iterator();
							while(it.hasNext()){
								Map.Entry<String, List<VarietiesInfo>> entry =it.next();
								// Adding the name and its list in the same step keeps parentList
								// and childList aligned by index.
								parentList.add(entry.getKey().toString());
								List<VarietiesInfo> varietiesInfos = entry.getValue();
								varietiesInfos.add(0,varietiesInfo);
								childList.add(varietiesInfos);
							}
							// The popup opens whenever the map is non-null, even if it has no
							// groups.
							changPopState_Pinzhong(ll_shuaixuan);
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg()))
							VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Code 404 only closes the loading dialog. No data list is changed.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		}
	};
}
