/*
 * Builds the buyer tab: a title drop-down picks a certification state, two HomeInfoFragment pages
 * (推荐 and 最新) show results, and a sliding filter bar opens region, industry and variety popups.
 * Each popup's list is fetched from the server on first use. The reply reaches handler, which
 * parses it, puts a 全部 entry first and opens the popup. Selections made inside the popups come
 * back through the same handler as codes 4 to 6. These update the bar labels, save recent
 * industries and varieties to SharedPreferences, push the new filter into both pages and refresh
 * the pager. Each of the four popups has a boolean open flag that its dismiss listener resets.
 */
package com.velvizo.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CityInfo;
import com.velvizo.bean.IndustryInfo;
import com.velvizo.bean.VarietiesInfo;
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
 * @desc 找买家tab
 */
public class SellFragment extends BaseFragment implements OnClickListener {
	private RelativeLayout rel_title;// 标题栏
	private TextView tv_title, tv_province, tv_city, tv_shuaixuan_city, tv_shuaixuan_hangye, tv_shuaixuan_pinzhong;// 标题名称
	private ImageView btn_sanjiao, img_sousuo, iv_shuaixuan_city, iv_shuaixuan_hangye, iv_shuaixuan_pinzhong;// 三角按钮，筛选的小三角
	/**
	 * Each flag records whether its popup is open. The matching changPopState method flips it, and
	 * the popup's dismiss listener sets it back to false, so a window closed by an outside touch
	 * still opens on the next click.
	 */
	private boolean isOpenPop, isOpenPop_city, isOpenPop_hangye, isOpenPop_pinzhong;// 各弹出框的开关
	private PopupWindow popupWindow, popupWindow_city, popupWindow_hangye, popupWindow_pinzhong;// 各弹出框
	private Context context;
	private Dialog dialog;// 加载
	private Gson gson;// 解析器
	private int screenWidth;
	private ListView list_sanjiao, list_city;
	private NoScrollListView list_pinzhong;
	private SanjiaoAdapter sanjiaoAdapter;
	private FilterHangYeAdapter adapter_histroy;// 弹出框适配器,最近的行业
	private FilterHangYeAdapter adapter_all;// 弹出框适配器,全部行业
	private FilterPinZhongAdapter adapter_pinzhong;// 弹出框适配器,品种
	private FilterCityAdapter adapter_city;// 弹出框适配器,城市
	private FilterPinZhongTopAdapter adapter_pinzhong_top;// 弹出框适配器
	private ScrollView scrollView;
	private TagCloudLayout taglayout_history, taglayout_all, taglayout_pinzhong;// 最近的行业的标签流式layout,全部行业 标签流式layout
	private TabFragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private HomeInfoFragment infoFragment1 = null, infoFragment2 = null;
	private TabLayout tablayout;
	private ViewPager viewpager;
	private List<String> titles;
	private List<VarietiesInfo> sanjiao_list = null;
	private LinearLayout ll_title, ll_tab,ll_tab_shuaixuan;
	private LinearLayout ll_shuaixuan_city, ll_shuaixuan,ll_shuaixuan_back;// 筛选栏
	private LinearLayout ll_shuaixuan_hangye, ll_shuaixuan_pinzhong;
	private TranslateAnimation mShowAction, mHiddenAction;// 动画
	/**
	 * These are the request codes passed to VelviZoHttp.postHttp and also the matching cases in
	 * handler; codes 4 to 8 appear there as literals.
	 */
	private final int GETPROINFO = 1;// 获取所有省
	private final int GETCITYINFO = 2;// 获取所有市
	private final int GETCOUNTYINFO = 3;// 获取所有县
	private boolean isFirstGetSanjiaoList = true;// 判断是否是第一次是去三角区域
	/**
	 * histroyInfo is restored in initData and extended in handler case 5; industryInfos is
	 * replaced only by the server reply in case 7.
	 */
	private List<IndustryInfo> histroyInfo, industryInfos;// 最近的二级标签,全部的二级标签
	private List<CityInfo> cityInfos;// 省市县
	private List<VarietiesInfo> varietiesInfos;// 品种最近的
	/**
	 * Holds the variety reply, keyed by group name; its iteration order sets the order of
	 * parentList and childList, which stay index-aligned: parentList[i] names the group whose
	 * items are childList[i].
	 */
	private LinkedHashMap<String, List<VarietiesInfo>> map;
	private List<String> parentList;// 品种所有的,左边的
	private List<List<VarietiesInfo>> childList;// 品种所有的,右边的
	/**
	 * items and status are parallel arrays: the menu entry at index i filters by status[i], so the
	 * entry at index 1 maps to 2 and the one at index 2 maps to 1.
	 */
	private String[] items = { "全部买家", "企业认证买家", "名片认证买家" };
	private int[] status = { 0, 2, 1 };// 0为全部,1为名片认证，2为企业认证

	public SellFragment() {
		super();
	}

	@Override
	public View initView() {
		// initData reads the context and view set here, so it has to run after this method.
		context = getActivity();
		screenWidth = VelviZoUtil.getWidth(context);
		gson = new Gson();
		dialog = VelviZoUtil.createLoadingDialog(context);
		view = View.inflate(getActivity(), R.layout.fragment_buy, null);
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
		ll_tab_shuaixuan = (LinearLayout) view.findViewById(R.id.ll_tab_shuaixuan);
		rel_title = (RelativeLayout) view.findViewById(R.id.rel_title);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("全部买家");
		btn_sanjiao = (ImageView) view.findViewById(R.id.img_sanjiao);
		tablayout = (TabLayout) view.findViewById(R.id.tablayout);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		img_sousuo = (ImageView) view.findViewById(R.id.img_sousuo);
		// Only the title row, the search icon and the filter tab get listeners here; the rows
		// inside the filter bar are wired in initData.
		ll_title.setOnClickListener(this);
		img_sousuo.setOnClickListener(this);
		ll_tab_shuaixuan.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		/** 筛选 */
		ll_shuaixuan = (LinearLayout) view.findViewById(R.id.ll_shuaixuan);
		ll_shuaixuan_city = (LinearLayout) view.findViewById(R.id.ll_shuaixuan_city);
		tv_shuaixuan_city = (TextView) view.findViewById(R.id.tv_shuaixuan_city);
		iv_shuaixuan_city = (ImageView) view.findViewById(R.id.iv_shuaixuan_city);
		ll_shuaixuan_hangye = (LinearLayout) view.findViewById(R.id.ll_shuaixuan_hangye);
		tv_shuaixuan_hangye = (TextView) view.findViewById(R.id.tv_shuaixuan_hangye);
		iv_shuaixuan_hangye = (ImageView) view.findViewById(R.id.iv_shuaixuan_hangye);
		ll_shuaixuan_pinzhong = (LinearLayout) view.findViewById(R.id.ll_shuaixuan_pinzhong);
		tv_shuaixuan_pinzhong = (TextView) view.findViewById(R.id.tv_shuaixuan_pinzhong);
		iv_shuaixuan_pinzhong = (ImageView) view.findViewById(R.id.iv_shuaixuan_pinzhong);
		ll_shuaixuan_back= (LinearLayout) view.findViewById(R.id.ll_shuaixuan_back);
		ll_shuaixuan_city.setOnClickListener(this);
		ll_shuaixuan_hangye.setOnClickListener(this);
		ll_shuaixuan_pinzhong.setOnClickListener(this);
		ll_shuaixuan_back.setOnClickListener(this);
		cityInfos = new ArrayList<CityInfo>();
		/** 三角区域 */
		sanjiao_list = new ArrayList<VarietiesInfo>();
		histroyInfo = new ArrayList<IndustryInfo>();
		industryInfos = new ArrayList<IndustryInfo>();
		map = new LinkedHashMap<String, List<VarietiesInfo>>();
		parentList = new ArrayList<String>();
		childList = new ArrayList<List<VarietiesInfo>>();
		varietiesInfos = new ArrayList<VarietiesInfo>();
		// If nothing is stored, the empty list created above is kept; otherwise the saved JSON
		// replaces it, so the popups show choices from earlier sessions.
		if (!StringUtils.isEmpty(SharedPreferencesUtil.readIndstruy(context))) {
			histroyInfo = gson.fromJson(SharedPreferencesUtil.readIndstruy(context), new TypeToken<List<IndustryInfo>>() {
			}.getType());
		}

		if (!StringUtils.isEmpty(SharedPreferencesUtil.readPinZhong(context))) {
			varietiesInfos = gson.fromJson(SharedPreferencesUtil.readPinZhong(context), new TypeToken<List<VarietiesInfo>>() {
			}.getType());
		}

		// Builds the title menu from items and status, with index 0 (status 0) preselected to
		// match the initial title text and the initTabFragment(0) call below.
		for (int i = 0; i < items.length; i++) {
			VarietiesInfo varietiesInfo = new VarietiesInfo();
			varietiesInfo.setGrain_type_name(items[i]);
			varietiesInfo.setGrain_type_id(status[i]);
			if (i == 0) {
				varietiesInfo.setSelected(1);
			} else {
				varietiesInfo.setSelected(0);
			}
			sanjiao_list.add(varietiesInfo);
		}

		// Starts both pages with stateRz 0, the 全部 state in the status mapping.
		initTabFragment(0);
	}

	/**
	 * Creates new page fragments and a new adapter on every call, replacing what the ViewPager
	 * showed; notifyChildView calls it only while pagerAdapter is still null.
	 */
	private void initTabFragment(int stateRz) {
		fragments = new ArrayList<Fragment>();
		titles = new ArrayList<String>();
		titles.add("推荐");
		titles.add("最新");
		infoFragment1 = new HomeInfoFragment(null);
		infoFragment2 = new HomeInfoFragment(null);
		for (int i = 0; i < titles.size(); i++) {
			Bundle bundle = new Bundle();
			// Page 1 is 推荐 and page 2 is 最新. Each page gets searchType 1, the same value the
			// search screen receives from onClick, plus the chosen certification state.
			bundle.putInt("which_fragment", i + 1);
			bundle.putInt("searchType", 1);
			bundle.putInt("stateRz", stateRz);
			(i == 0 ? infoFragment1 : infoFragment2).setArguments(bundle);
		}
		fragments.add(infoFragment1);
		fragments.add(infoFragment2);
		// The child fragment manager is used because the pages are nested inside this fragment.
		pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
		viewpager.setAdapter(pagerAdapter);
		viewpager.setCurrentItem(0);
		// Called after setAdapter so the tabs are built from the adapter that is now attached.
		tablayout.setupWithViewPager(viewpager);
	}

	/**
	 * Once the pages exist, the state is pushed into both existing fragments and the adapter is
	 * refreshed instead of rebuilding the pager.
	 */
	private void notifyChildView(int stateRz) {
		if (pagerAdapter == null) {
			initTabFragment(stateRz);
		} else {
			infoFragment1.setNotify(stateRz);
			infoFragment2.setNotify(stateRz);
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The flag is flipped only while it is true, so only the first hidden-state change clears
		// it; later calls just reach super.
		if (isFirstGetSanjiaoList) {
			isFirstGetSanjiaoList = !isFirstGetSanjiaoList;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title:// 三角
			// The menu toggles only while the triangle icon is visible; if the icon is hidden,
			// clicks on the title row do nothing.
			if (btn_sanjiao.getVisibility() == View.VISIBLE)
				changPopState(rel_title);
			break;
		case R.id.img_sousuo:// 搜索
			Intent intent = new Intent(context, HomeSousuoActivity.class);
			// searchType 1 is the same value given to both pages.
			intent.putExtra("searchType", 1);
			context.startActivity(intent);
			break;
		case R.id.ll_tab_shuaixuan://筛选
			// Each animation is built on first use and then reused.
			if (mShowAction == null) {
				animShow();
			}
			ll_shuaixuan.startAnimation(mShowAction);
			ll_shuaixuan.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_shuaixuan_city://地区
			// The first click fetches provinces, and the GETPROINFO reply opens the popup. If that
			// reply is empty, cityInfos stays empty and the next click fetches again.
			if (cityInfos == null || cityInfos.size() == 0) {// 还没有数据,去获取数据
				initProHttp();
			} else {// 有数据
				changPopState_City(ll_shuaixuan);
			}
			break;
		case R.id.ll_shuaixuan_hangye://行业
			// Same pattern as the region row: the case 7 reply opens the popup, and later clicks
			// only toggle it.
			if (industryInfos == null || industryInfos.size() == 0) {
				initIndustryInfo();
			} else {
				changPopState_HangYe(ll_shuaixuan);
			}
			break;
		case R.id.ll_shuaixuan_pinzhong://品种
			// Checks childList, which case 8 fills, so a reply with no groups leads to a new
			// request on the next click.
			if (childList == null || childList.size() == 0) {
				initAllVarietiesInfo();
			} else {
				changPopState_Pinzhong(ll_shuaixuan);
			}
			break;
		case R.id.ll_shuaixuan_back://空白处
			if (mHiddenAction == null) {
				animHidden();
			}
			ll_shuaixuan.startAnimation(mHiddenAction);
			ll_shuaixuan.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the thread that builds the fragment, so it uses that thread's Looper, and every
	 * case can touch views directly. msg.obj is cast to String for every code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case GETPROINFO:// 获取所有的省
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
					}.getType());
					// A code of 0 counts as success. A 全部 entry with area_id "0" goes first, so a
					// reply of 3 provinces yields 4 items.
					if (baseBean != null && baseBean.getCode() == 0) {
						List<CityInfo> linshilist = baseBean.getContent();
						if (linshilist != null && linshilist.size() > 0) {
							CityInfo cityInfo = new CityInfo();
							cityInfo.setLevel(1);
							cityInfo.setArea_name("全部");
							cityInfo.setArea_id("0");
							cityInfos.add(cityInfo);
							cityInfos.addAll(linshilist);
							// This loop also covers the 全部 entry added above and overrides any
							// level the server sent.
							for (int i = 0; i < cityInfos.size(); i++) {
								cityInfos.get(i).setLevel(1);
							}
							changPopState_City(ll_shuaixuan);
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GETCITYINFO:// 获取市区
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
					}.getType());
					// A province's cities (level 2) or a city's counties (level 3) replace the
					// adapter's list, while cityInfos keeps the provinces that showBottomMenu_City
					// restores at each opening. adapter_city is created when the popup first
					// opens.
					if (baseBean != null && baseBean.getCode() == 0) {
						List<CityInfo> linshilist = baseBean.getContent();
						if (linshilist != null && linshilist.size() > 0) {
							CityInfo cityInfo = new CityInfo();
							cityInfo.setLevel(2);
							cityInfo.setArea_name("全部");
							cityInfo.setArea_id("0");
							linshilist.add(0, cityInfo);
							for (int i = 0; i < linshilist.size(); i++) {
								linshilist.get(i).setLevel(2);
							}
							adapter_city.setList(linshilist);
							adapter_city.notifyDataSetChanged();
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GETCOUNTYINFO:// 获取县
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
					}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						List<CityInfo> linshilist = baseBean.getContent();
						if (linshilist != null && linshilist.size() > 0) {
							CityInfo cityInfo = new CityInfo();
							cityInfo.setLevel(3);
							cityInfo.setArea_name("全部");
							cityInfo.setArea_id("0");
							linshilist.add(0, cityInfo);
							for (int i = 0; i < linshilist.size(); i++) {
								linshilist.get(i).setLevel(3);
							}
							adapter_city.setList(linshilist);
							adapter_city.notifyDataSetChanged();
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Code 404 only dismisses the loading dialog; the lists keep their content, so an
			// empty one is requested again on the next click.
			case 404:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 4://城市筛选回调接口
				// result has the form "name,id": for example, "X,12" shows X and filters by
				// area_id "12". An empty result resets the label and uses "0", the id that the 全部
				// entries carry.
				String area_id;
				if (!StringUtils.isEmpty(result)) {
					String areaName = result.split(",")[0];
					tv_shuaixuan_city.setText(areaName);
					area_id = result.split(",")[1];
				} else {
					area_id = "0";
					tv_shuaixuan_city.setText("所在地");
				}
				// The popup closes before the pages get the new area; msg.arg1 is passed along
				// unchanged.
				dismissBottomMenu_City();
				infoFragment1.setNotifyByCity(area_id, msg.arg1);
				infoFragment2.setNotifyByCity(area_id, msg.arg1);
				pagerAdapter.notifyDataSetChanged();
				break;
			case 5://行业筛选的回调接口
				// Choosing 全部 resets the label and skips the history. Once the list holds six
				// entries, its oldest entry is dropped before the duplicate check. The new entry
				// is then added only when VelviZoUtil.removeDuplicate2 returns false.
				if (!result.equals("全部")) {
					tv_shuaixuan_hangye.setText(result);
					IndustryInfo industryInfo = new IndustryInfo();
					industryInfo.setIndustry_name(result);
					industryInfo.setIndustry_id(msg.arg1);
					if (histroyInfo != null) {
						if (histroyInfo.size() == 6) {
							histroyInfo.remove(0);
						}
						if (!VelviZoUtil.removeDuplicate2(histroyInfo, result)) {
							histroyInfo.add(industryInfo);
						}
					} else {
						histroyInfo = new ArrayList<IndustryInfo>();
						histroyInfo.add(industryInfo);
					}
					// The whole list is rewritten as JSON each time, and initData reads it back on
					// the next start.
					String ss = gson.toJson(histroyInfo);
					SharedPreferencesUtil.writeIndstruy(ss, context);
				} else {
					tv_shuaixuan_hangye.setText("行业");
				}
				dismissBottomMenu_HangYe();
				// msg.arg1 is the industry id and is sent even when 全部 was chosen.
				infoFragment1.setNotifyByHanyYe(msg.arg1);
				infoFragment2.setNotifyByHanyYe(msg.arg1);
				pagerAdapter.notifyDataSetChanged();
				break;
			case 6://品种筛选的回调接口
				// An arg1 of -1 marks a selection passed by name: the pages get -1 plus the text.
				// Any other id is stored in the recent-variety list under the same six-entry rule
				// as industries, and the pages get the id with an empty name.
				if (msg.arg1 != -1) {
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
					SharedPreferencesUtil.writePinZhong(ss, context);
					infoFragment1.setNotifyByPinZhong(msg.arg1, "");
					infoFragment2.setNotifyByPinZhong(msg.arg1, "");
				} else {
					tv_shuaixuan_pinzhong.setText(result);
					infoFragment1.setNotifyByPinZhong(msg.arg1, result);
					infoFragment2.setNotifyByPinZhong(msg.arg1, result);
				}
				dismissBottomMenu_Pinzhong();
				pagerAdapter.notifyDataSetChanged();
				break;
			case 7://行业二级标签
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<IndustryInfo>> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<List<IndustryInfo>>>() {
							}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						// industryInfos is replaced by the reply, and 全部 with id 0 is put first
						// before the popup opens. An empty reply leaves the popup closed.
						industryInfos = baseBean.getContent();
						if (industryInfos != null && industryInfos.size() > 0) {
							IndustryInfo industryInfo = new IndustryInfo();
							industryInfo.setIndustry_id(0);
							industryInfo.setIndustry_name("全部");
							industryInfos.add(0, industryInfo);
							changPopState_HangYe(ll_shuaixuan);
						}
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8://品种
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<LinkedHashMap<String, List<VarietiesInfo>>> baseBean = gson.fromJson(result,
							new TypeToken<BaseBean<LinkedHashMap<String, List<VarietiesInfo>>>>() {
							}.getType());
					if (baseBean != null && baseBean.getCode() == 0) {
						// The single 全部 item built below is shared by every group list, so a
						// change to it shows in all groups. The local varietiesInfos hides the
						// field of the same name, so the recent-variety history is left untouched.
						map = baseBean.getContent();
						if (map != null) {
							VarietiesInfo varietiesInfo = new VarietiesInfo();
							varietiesInfo.setGrain_type_id(0);
							varietiesInfo.setGrain_type_name("全部");

							// Entries are appended, not replaced, and each group name is added to
							// parentList at the same index as its list in childList.
							Iterator<Map.Entry<String, List<VarietiesInfo>>> iterator = map.entrySet().iterator();
							while (iterator.hasNext()) {
								Map.Entry<String, List<VarietiesInfo>> entry = iterator.next();
								parentList.add(entry.getKey().toString());
								List<VarietiesInfo> varietiesInfos = entry.getValue();
								varietiesInfos.add(0, varietiesInfo);
								childList.add(varietiesInfos);
							}
							changPopState_Pinzhong(ll_shuaixuan);
						}
					} else {
						if (baseBean != null && !StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 获取所有的省份信息
	 */
	private void initProHttp() {
		// Without a connection, an error toast is shown and nothing is sent. Otherwise the loading
		// dialog stays up until a handler case dismisses it.
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			RequestParams params = new RequestParams("http://app.example/website-mg/common/searchOneAreaApp.do");// 所有省信息
			VelviZoHttp.postHttp(handler, params, GETPROINFO, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 所有二级行业标签
	 */
	private void initIndustryInfo() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			// The reply is handled by handler case 7.
			RequestParams params = new RequestParams("http://app.example/website-mg/industry/selectAllByUserId.do");
			params.addBodyParameter("user_id", "-1");
			VelviZoHttp.postHttp(handler, params, 7, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * 品种
	 */
	private void initAllVarietiesInfo() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			dialog.show();
			// The reply is handled by handler case 8, which fills parentList and childList.
			RequestParams params = new RequestParams("http://app.example/website-mg/grainType/selectAllByUserId.do");
			params.addBodyParameter("user_id", "-1");
			VelviZoHttp.postHttp(handler, params, 8, 2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}

	/**
	 * Slides the filter bar in from one full width to the right over 500 ms; the vertical position
	 * does not change.
	 */
	private void animShow() {
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
	}

	/**
	 * The reverse of animShow: slides from place to one width right. The bar is set GONE right
	 * after the animation starts.
	 */
	private void animHidden() {
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
	}

	/**
	 * 改变三角窗口的状态
	 * 
	 * @param v
	 *            显示到v下面
	 */
	public void changPopState(View v) {
		// The flag flips on every call, so the same click opens and then closes the window. The
		// dismiss listener sets it to false when the window closes in any other way.
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			showBottomMenu(v);
		} else {
			dismissBottomMenu();
		}
	}

	/**
	 * 跟随三角按钮,标题跟着变
	 */
	private void changSanjiaoItemColor(int index) {
		for (int i = 0; i < sanjiao_list.size(); i++) {
			sanjiao_list.get(i).setSelected(0);
		}
		// index comes from the menu adapter and must lie within sanjiao_list, which holds three
		// entries.
		sanjiao_list.get(index).setSelected(1);
		sanjiaoAdapter.setList(sanjiao_list);
		tv_title.setText(sanjiao_list.get(index).getGrain_type_name());
		// Called while the menu is open, so the flag flips to false and the menu closes.
		changPopState(rel_title);
	}

	/**
	 * 
	 * 显示PopuWindow在v下方
	 * 
	 */
	private void showBottomMenu(View v) {
		btn_sanjiao.setImageResource(R.drawable.sanjiao_shang);
		if (popupWindow == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.home_sanjiao, null);
			list_sanjiao = (ListView) view.findViewById(R.id.list_sanjiao);
			// The width is 320/720 of the screen, multiplied before dividing to keep precision: a
			// 1080 px screen gives 1080 * 320 / 720 = 480.
			popupWindow = new PopupWindow(view, screenWidth * 320 / 720, LayoutParams.WRAP_CONTENT, true);
		}

		if (sanjiaoAdapter == null) {
			sanjiaoAdapter = new SanjiaoAdapter(context, sanjiao_list);
			list_sanjiao.setAdapter(sanjiaoAdapter);
			sanjiaoAdapter.setPop(new SanjiaoAdapter.MyclosePop() {

				@Override
				public void closePop(int index) {
					changSanjiaoItemColor(index);
					// Sends the status value, not the index: picking index 1 sends 2.
					notifyChildView(sanjiao_list.get(index).getGrain_type_id());
				}
			});
		} else {
			sanjiaoAdapter.setList(sanjiao_list);
			sanjiaoAdapter.notifyDataSetChanged();
		}
		// This offset from the anchor's left edge centres the menu when the anchor starts at the
		// screen's left edge: on a 1080 px screen, 540 minus 240 gives 300.
		int xPos = (screenWidth / 2 - popupWindow.getWidth() / 2);
		System.out.println("----------------" + popupWindow.getWidth());
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set so that outside touches can close the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v, xPos, 0);

		// The listeners are set again on every opening and replace the previous ones.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;
				btn_sanjiao.setImageResource(R.drawable.sanjiao_xia);
			}
		});

		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches arrive here because the window is outside-touchable; the touch
				// is consumed after the window closes.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismissBottomMenu();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 隐藏popwindow
	 */
	private void dismissBottomMenu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 市区窗口
	 */
	public void changPopState_City(View v) {
		isOpenPop_city = !isOpenPop_city;
		if (isOpenPop_city) {
			showBottomMenu_City(v);
		} else {
			dismissBottomMenu_City();
		}
	}

	/**
	 * 城市筛选
	 * 
	 * @param v
	 */
	private void showBottomMenu_City(View v) {
		iv_shuaixuan_city.setImageResource(R.drawable.jiantou_hui_shang);
		if (popupWindow_city == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.window_city, null);
			tv_province = (TextView) view.findViewById(R.id.tv_province);
			tv_city = (TextView) view.findViewById(R.id.tv_city);
			list_city = (ListView) view.findViewById(R.id.list);
			View view_bottom = view.findViewById(R.id.view_bottom);
			popupWindow_city = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			view_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissBottomMenu_City();
				}
			});
		}

		// Each opening restarts at the province level with empty headers, even if cities were
		// shown last time.
		tv_province.setText("请选择");
		tv_city.setText("");
		if (adapter_city == null) {
			// The adapter gets handler and both header views; handler case 4 reads the area it
			// reports.
			adapter_city = new FilterCityAdapter(context, cityInfos, handler, tv_province, tv_city);
			list_city.setAdapter(adapter_city);
		} else {
			adapter_city.setList(cityInfos);
			adapter_city.notifyDataSetChanged();

		}

		popupWindow_city.setTouchable(true);
		popupWindow_city.setFocusable(true);
		popupWindow_city.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_city.setOutsideTouchable(true);
		popupWindow_city.showAsDropDown(v, 0, 0);

		popupWindow_city.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop_city = false;
				iv_shuaixuan_city.setImageResource(R.drawable.jiantou_hui_xia);
			}
		});

		popupWindow_city.setTouchInterceptor(new OnTouchListener() {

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

	/**
	 * 隐藏popwindow
	 */
	private void dismissBottomMenu_City() {
		if (popupWindow_city != null && popupWindow_city.isShowing()) {
			popupWindow_city.dismiss();
		}
	}

	/**
	 * 行业窗口
	 * 
	 * @param v
	 */
	public void changPopState_HangYe(View v) {
		isOpenPop_hangye = !isOpenPop_hangye;
		if (isOpenPop_hangye) {
			showBottomMenu_HangYe(v);
		} else {
			dismissBottomMenu_HangYe();
		}
	}

	/**
	 * 行业筛选
	 * 
	 * @param v
	 */
	private void showBottomMenu_HangYe(View v) {
		iv_shuaixuan_hangye.setImageResource(R.drawable.jiantou_hui_shang);
		if (popupWindow_hangye == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.window_hangye, null);
			taglayout_history = (TagCloudLayout) view.findViewById(R.id.taglayout_history);
			taglayout_all = (TagCloudLayout) view.findViewById(R.id.taglayout_all);
			View view_bottom = view.findViewById(R.id.view_bottom);
			popupWindow_hangye = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			view_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissBottomMenu_HangYe();
				}
			});
		}

		// Adapters are created once, and later openings hand them the current lists, because cases
		// 5 and 7 can assign new list objects to histroyInfo and industryInfos.
		if (adapter_histroy == null) {
			adapter_histroy = new FilterHangYeAdapter(context, histroyInfo, handler);
			taglayout_history.setAdapter(adapter_histroy);
		} else {
			adapter_histroy.setIndustryInfos(histroyInfo);
			adapter_histroy.notifyDataSetChanged();
		}

		if (adapter_all == null) {
			adapter_all = new FilterHangYeAdapter(context, industryInfos, handler);
			taglayout_all.setAdapter(adapter_all);
		} else {
			adapter_all.setIndustryInfos(industryInfos);
			adapter_all.notifyDataSetChanged();
		}

		popupWindow_hangye.setTouchable(true);
		popupWindow_hangye.setFocusable(true);
		popupWindow_hangye.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_hangye.setOutsideTouchable(true);
		popupWindow_hangye.showAsDropDown(v, 0, 0);

		popupWindow_hangye.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop_hangye = false;
				iv_shuaixuan_hangye.setImageResource(R.drawable.jiantou_hui_xia);
			}
		});

		popupWindow_hangye.setTouchInterceptor(new OnTouchListener() {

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

	/**
	 * 隐藏popwindow
	 */
	private void dismissBottomMenu_HangYe() {
		if (popupWindow_hangye != null && popupWindow_hangye.isShowing()) {
			popupWindow_hangye.dismiss();
		}
	}

	/**
	 * 品种窗口
	 * 
	 * @param v
	 */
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
		if (popupWindow_pinzhong == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.window_pinzhong, null);
			scrollView = (ScrollView) view.findViewById(R.id.scrollView);
			taglayout_pinzhong = (TagCloudLayout) view.findViewById(R.id.taglayout_history);
			list_pinzhong = (NoScrollListView) view.findViewById(R.id.list);
			View view_bottom = view.findViewById(R.id.view_bottom);
			popupWindow_pinzhong = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			view_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dismissBottomMenu_Pinzhong();
				}
			});
		}

		// varietiesInfos holds recent choices from SharedPreferences and case 6; the group list
		// below uses parentList and childList from case 8.
		if (adapter_pinzhong_top == null) {
			adapter_pinzhong_top = new FilterPinZhongTopAdapter(context, varietiesInfos, handler);
			taglayout_pinzhong.setAdapter(adapter_pinzhong_top);
		} else {
			adapter_pinzhong_top.setData(varietiesInfos);
			adapter_pinzhong_top.notifyDataSetChanged();
		}

		if (adapter_pinzhong == null) {
			adapter_pinzhong = new FilterPinZhongAdapter(context, parentList, childList, handler);
			list_pinzhong.setAdapter(adapter_pinzhong);
		} else {
			// Only the child lists are passed again; parentList is the same object the adapter
			// received at creation and is filled in place.
			adapter_pinzhong.setChildList(childList);
			adapter_pinzhong.notifyDataSetChanged();
		}
		// 让scrollview滚回顶部附近
		scrollView.smoothScrollTo(0, 20);

		popupWindow_pinzhong.setTouchable(true);
		popupWindow_pinzhong.setFocusable(true);
		popupWindow_pinzhong.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_pinzhong.setOutsideTouchable(true);
		popupWindow_pinzhong.showAsDropDown(v, 0, 0);

		popupWindow_pinzhong.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop_pinzhong = false;
				iv_shuaixuan_pinzhong.setImageResource(R.drawable.jiantou_hui_xia);
			}
		});

		popupWindow_pinzhong.setTouchInterceptor(new OnTouchListener() {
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

	/**
	 * 隐藏popwindow
	 */
	private void dismissBottomMenu_Pinzhong() {
		if (popupWindow_pinzhong != null && popupWindow_pinzhong.isShowing()) {
			popupWindow_pinzhong.dismiss();
		}
	}

}
