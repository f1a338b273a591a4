/*
 * Builds the home screen. initView binds the views and sets this fragment as their click listener,
 * then fires POST requests. initData, which needs those bound views, sets up a four-page tab pager
 * and the list click handlers and starts the rest of the requests. Each request carries a message
 * code. The single Handler switches on that code, parses the JSON envelope with Gson and fills a
 * grid, list, pager page or banner. Reply lists are kept in fields so click listeners can look up
 * the tapped row by position. The buy and sell buttons first fetch the user's verification state
 * and open their screens only when it passes.
 */
package com.velvizo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.adapter.DaShangBean;
import com.velvizo.adapter.Home_PZ_Adapter;
import com.velvizo.adapter.Home_Qiye_Adapter;
import com.velvizo.adapter.Home_Qiye_LyAdapter;
import com.velvizo.adapter.Home_huaBei_Adapter;
import com.velvizo.adapter.JZGAdapter;
import com.velvizo.adapter.Qihuohangzing_Adapter;
import com.velvizo.an.App;
import com.velvizo.an.HuaBeiBean;
import com.velvizo.an.JZGBean;
import com.velvizo.an.KeHuAdapter;
import com.velvizo.an.ZiXunAdapter;
import com.velvizo.an.ZiXunPinZhongAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.ChatShow;
import com.velvizo.bean.HannanBean;
import com.velvizo.bean.HomeBuyBean;
import com.velvizo.bean.ImgBean;
import com.velvizo.bean.LiangYouShiChangBean;
import com.velvizo.bean.PinZhongBean;
import com.velvizo.bean.User;
import com.velvizo.bean.item_list;
import com.velvizo.fragment.hainan.BaiShuiTang_Activity;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.SystemBarUtil;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyGridView;
import com.velvizo.view.MyListview;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Message codes for the single handler below. Each request passes one and the handler's switch
	 * routes the reply by it, so every code must stay distinct, including the literal 4 and 5 used
	 * with initUserInfo. The three company tabs use 9, 109 and 110 so that each reply names its
	 * own tab.
	 */
	private static final int HANNAMSHICHANG = 9;
	private static final int HANNAMSHICHANG_2 = 109;
	private static final int HANNAMSHICHANG_3 = 110;
	private boolean flag = true;
	private Context context;
	private RollPagerView rollPagerView;
	private ScrollView homescrollview;
	
	private static final int REFRESH = 56;
	
	private static final int PINZHONG = 13;
	private static final int LUNBO = 14;
	private static final int ISCHAT = 15;
	private static final int LIANGYOUTSHICHANG = 12;
	private static final int UPTATE_VIEWPAGER = 0;
	private MainActivity mainActivity;
	private LinearLayout sellfood;

	/**
	 * Read once from preferences in initView and not reread; initUserInfo sends it with each
	 * verification check.
	 */
	private String userId;
	private String class_id;
	private String pinzhong;
	private int currentPage;
	private LinearLayout no1;
	private LinearLayout no2;
	private LinearLayout no3;
	private LinearLayout no4;

	private LinearLayout ll0;
	private TextView ll0_text;
	private LinearLayout ll1;
	private TextView ll1_text;
	private LinearLayout ll2;
	private TextView ll2_text;
	private LinearLayout ll3;
	private TextView ll3_text;
	private RelativeLayout relativeLayout;
	/**
	 * Adapters for the first three pager pages (ha1 to ha3) and the market page (ha4). They are
	 * created in initData and refilled by handler cases through setList, so they must exist before
	 * any tab reply arrives.
	 */
	Home_Qiye_Adapter ha1,ha2,ha3;
	Home_Qiye_LyAdapter ha4;
	private LinearLayout qh1,qh2;
	private LinearLayout home_no1;
	private TextView home_no1_text;
	private LinearLayout home_no2;
	private TextView home_no2_text;
	private LinearLayout home_no3;
	private TextView home_no3_text;
	private LinearLayout home_no4;
	private TextView home_no4_text;
	private LinearLayout dashang;
	private LinearLayout zhengshang;
	private LinearLayout shangqi;

	private MyListview homeqihuo;

	private GridView gridView, gridView2;

	private MyGridView gv_huabei;

	/**
	 * Leaves mainActivity null; onActivityResult falls back to getActivity() in that case.
	 */
	public HomeFragment() {
	}

	/**
	 * Keeps the reference that onActivityResult uses to switch the main screen's fragment.
	 */
	public HomeFragment(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * Binds every view field and registers click listeners before any request starts, because
	 * handler cases write into these views and click cases read the userId loaded here.
	 * myGridView2 is filled locally from the dongtai labels, not from the network. Requests
	 * started here cover categories, the two port grids, the north-market grid and the news list.
	 */
	@Override
	public View initView() {
		context = getActivity();
		SystemBarUtil.setSystemBar(context);
		View view = View.inflate(context, R.layout.fragment_home, null);
		rollPagerView = (RollPagerView) view.findViewById(R.id.home_vp);
		homescrollview = (ScrollView) view.findViewById(R.id.home_scrollview);
		sellfood = (LinearLayout) view.findViewById(R.id.home_rl_sellfood);
		home_rl_buyfood = (LinearLayout) view.findViewById(R.id.home_rl_buyfood);
		next_hainan = (AutoLinearLayout) view.findViewById(R.id.next_hainan);
		myGridView1 = (MyGridView) view.findViewById(R.id.home_zx_gridview1);
		myGridView2 = (MyGridView) view.findViewById(R.id.home_zx_gridview2);
		qihuo_next = (TextView) view.findViewById(R.id.textView28);
		next_kehu = (AutoRelativeLayout) view.findViewById(R.id.next_kehu);
		jz_no0 = (AutoLinearLayout) view.findViewById(R.id.jz_no0);
		byq_no0 = (AutoLinearLayout) view.findViewById(R.id.byq_no0);
		hb_shichang = (AutoLinearLayout) view.findViewById(R.id.hb_shichang);
		
		
		qiye1=(TextView) view.findViewById(R.id.home_qiye_tv1);
		qiye2=(TextView) view.findViewById(R.id.home_qiye_tv2);
		qiye3=(TextView) view.findViewById(R.id.home_qiye_tv3);
		qiye4=(TextView) view.findViewById(R.id.home_qiye_tv4);
		next_zixun=(AutoRelativeLayout) view.findViewById(R.id.next_zixun);
		viewPager=(ViewPager) view.findViewById(R.id.home_qiye_vp);
		qh1=(LinearLayout) view.findViewById(R.id.home_qh1);
		qh2=(LinearLayout) view.findViewById(R.id.home_qh2);
		
		homeqihuo=(MyListview) view.findViewById(R.id.home_qihuo);
		lydt_listview=(MyListview) view.findViewById(R.id.lydt_listview);
		kehu_listview=(MyListview) view.findViewById(R.id.kehu_listview);
		userId = SharedPreferencesUtil.readUserId(context);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.ll_message);
		gridView=(GridView) view.findViewById(R.id.jz_gridview);
		gridView2=(GridView) view.findViewById(R.id.byq_gridview);
		gv_huabei=(MyGridView) view.findViewById(R.id.gv_huabei);
		sellfood.setOnClickListener(this);
		home_rl_buyfood.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
		qiye1.setOnClickListener(this);
		qiye2.setOnClickListener(this);
		qiye3.setOnClickListener(this);
		qiye4.setOnClickListener(this);
		qihuo_next.setOnClickListener(this);
		next_hainan.setOnClickListener(this);
		next_zixun.setOnClickListener(this);
		jz_no0.setOnClickListener(this);
		byq_no0.setOnClickListener(this);
		hb_shichang.setOnClickListener(this);
		next_kehu.setOnClickListener(this);
		
		initpinzhong();
		List<PinZhongBean> list = new ArrayList<PinZhongBean>();

		// Ids count up from 169: i = 0 gives "169" and i = 7, the last of the eight labels, gives
		// "176".
		for (int i = 0; i < dongtai.length; i++) {
			PinZhongBean pzb = new PinZhongBean();
			pzb.setTradename(dongtai[i]);
			pzb.setTradename_id((169 + i) + "");
			list.add(pzb);

		}
		if (list != null && list.size() > 0) {
			Home_PZ_Adapter hpa = new Home_PZ_Adapter(context, list);
			hpa.setIndex(1);
			myGridView2.setAdapter(hpa);
			myGridView2
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(context,
									NewZiXun.class);
							// Positions are zero-based but the extra is one-based, so tapping the
							// third label sends index2 = 3.
							intent.putExtra("index2", position+1);
							startActivity(intent);

						}
					});

		}
		// Only companyGang separates the first two calls: jinzhou and bayuquan hit the same
		// endpoint with "2" and "3", and their distinct codes send each reply to its own grid.
		jinzhou("2");
		bayuquan("3");
		huabeishichang("4");
		liangYedongtai();
		
		
		return view;
	}
	private final int JINAZHOU = 7;
	// 请求华北市场
	private final int HUABEI_SHICHANG = 99;
	private TextView tv1,tv2,tv3,tv4t;
	//华北市场
	private void huabeishichang(String gang) {
		// Same shape as jinzhou but with its own endpoint; the HUABEI_SHICHANG reply fills
		// huaBeiBeanList and gv_huabei.
		String url = "http://app.grainportal.example/website-mg/CompanyNew/selectCompanyNew2.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("companyGang", gang);
		VelviZoHttp.postHttp(handler, params, HUABEI_SHICHANG,2);
	}
	private final int BAYUQUAN = 8;
	private void bayuquan(String gang) {
		String url = "http://app.grainportal.example/website-mg/CompanyNew/selectCompanyNew";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("companyGang", gang);
		VelviZoHttp.postHttp(handler, params, BAYUQUAN,2);
	}
	// 锦州市场数据
	private void jinzhou(String gang) {
		String url = "http://app.grainportal.example/website-mg/CompanyNew/selectCompanyNew";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("companyGang", gang);
		VelviZoHttp.postHttp(handler, params, JINAZHOU,2);
	}

	// 网络请求轮播图
	private void lunbotu() {
		// The reply appends image URLs to imglist and only then attaches MyrollPagerAdapter, which
		// reads from that list.
		String url = "http://app.grainportal.example/website-mg/image/selectImage.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("img_type", "1");
		VelviZoHttp.postHttp(handler, params, LUNBO,2);
	}

	/**
	 * Only this request checks connectivity first. When offline it shows the error toast and sends
	 * nothing, so myGridView1 never gets an adapter.
	 */
	private void initpinzhong() {
		if (VelviZoUtil.IsHaveInternet(context)) {
			String url = "http://app.grainportal.example/website-mg/shopinfo/getalltradename.do";
			RequestParams params = new RequestParams(url);
			VelviZoHttp.postHttp(handler, params, PINZHONG,2);
		} else {
			VelviZoUtil.getErroToast(context);
		}
	}
	/**
	 * Builds four plain ListViews as pager pages: three get company adapters and the fourth a
	 * market adapter. Each page's click handler reads the tapped row from the list last stored for
	 * that page. Page 0 is loaded and qiye1 highlighted directly here, since the page listener
	 * only reacts to page changes and is attached afterwards.
	 */
	@Override
	public void initData() {
		qiye1.setBackgroundResource(R.drawable.home_biankuang1);
		qiye1.setTextColor(Color.parseColor("#ffffff"));
		lunbotu();
		hainanlist=new ArrayList<>();
		liangyoulistview=new ArrayList<>();
		ListView l1=new ListView(context);
		ListView l2=new ListView(context);
		ListView l3=new ListView(context);
		ListView l4=new ListView(context);
		List<ListView> listViews=new ArrayList<ListView>();
		listViews.add(l1);
		listViews.add(l2);
		listViews.add(l3);
		listViews.add(l4);
		// All three start on the same empty hainanlist; each gets its own list when its tab's
		// reply arrives.
		ha1=new Home_Qiye_Adapter(context,hainanlist);
		ha2=new Home_Qiye_Adapter(context,hainanlist);
		ha3=new Home_Qiye_Adapter(context,hainanlist);
		ha4=new Home_Qiye_LyAdapter(context, liangyoulistview);
		l1.setAdapter(ha1);
		l2.setAdapter(ha2);
		l3.setAdapter(ha3);
		l4.setAdapter(ha4);
		viewPager.setAdapter(new Kehuadapter(listViews));
		l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Intent intent = new Intent(context,
						HuaBeiDetailsActivity.class);
				// hainanlist1 is set only by the tab 1 reply, so its positions line up with the
				// rows ha1 shows.
				intent.putExtra("companyId", "" + hainanlist1.get(postion).getCompany_id());
				startActivity(intent);

			}
		});
		l2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Intent intent = new Intent(context,
						HuaBeiDetailsActivity.class);
				intent.putExtra("companyId", "" + hainanlist2.get(postion).getCompany_id());
				startActivity(intent);

			}
		});
		l3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Intent intent = new Intent(context,
						HuaBeiDetailsActivity.class);
				intent.putExtra("companyId", "" + hainanlist3.get(postion).getCompany_id());
				startActivity(intent);

			}
		});
		l4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// Stores the chosen market id before opening the market screen. initHainamInfo
				// sends it as companyGrainmarket on every later tab load, so this choice filters
				// the company tabs. The rows shown are the first three of liangyoulistview, copied
				// from index 0, so the position also indexes the full list.
				shichangleixing=liangyoulistview.get(postion).getGrain_market_id();
				Intent intent = new Intent(context,
						BaiShuiTang_Activity.class);
				intent.putExtra("setCompanyGrainmarket", liangyoulistview.get(postion).getGrain_market_id());
				intent.putExtra("setCompanyGrainmarketname", liangyoulistview.get(postion).getGrain_market_name());
				startActivity(intent);

			}
		});
		initHainamInfo("1");
		/**
		 * 每一个页面的选择事件
		 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int postion) {
				// Clears all four labels first so that only the newly selected one stays
				// highlighted.
				removeQiyeColor();
				switch (postion) {
				case 0:
					qiye1.setBackgroundResource(R.drawable.home_biankuang1);
					// Each company page refetches on every selection; the reply code picks which
					// adapter receives the rows.
					initHainamInfo("1");
					qiye1.setTextColor(Color.parseColor("#ffffff"));
					viewPagerIndex=postion;
					break;
				case 1:
					qiye2.setBackgroundResource(R.drawable.home_biankuang1);
					initHainamInfo("2");
					qiye2.setTextColor(Color.parseColor("#ffffff"));
					viewPagerIndex=postion;
					break;
				case 2:
					qiye3.setBackgroundResource(R.drawable.home_biankuang1);
					initHainamInfo("3");
					qiye3.setTextColor(Color.parseColor("#ffffff"));
					viewPagerIndex=postion;
					break;
				case 3:
					qiye4.setBackgroundResource(R.drawable.home_biankuang1);
					// Page 3 fetches the market list instead of companies and leaves
					// viewPagerIndex unchanged, so next_hainan keeps passing the last company page
					// index.
					initHainaShichang();
					qiye4.setTextColor(Color.parseColor("#ffffff"));
					
					break;

				default:
					viewPager.setVisibility(View.GONE);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
		// The futures and customer-trade requests start only after the adapters and page listener
		// are in place.
		initLoadData();
		initQiguo();
		/**
		 * 滚动首页
		 */
		homescrollview.scrollTo(0,0);
		
		lydt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int postion,
									long l) {
				Intent intent = new Intent(context, FoodNews.class);
				// Positions index lydtItemlist directly, because that same list is what the
				// LYDONGTAI case hands to the adapter.
				String news_id=lydtItemlist.get(postion).getNews_id();
				String imgUrl=lydtItemlist.get(postion).getNews_img();
				String html=lydtItemlist.get(postion).getStatic_html();
				intent.putExtra("news_id", news_id);
				intent.putExtra("imgurl", imgUrl);
				intent.putExtra("html", html);
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int postion,
									long l) {
				Intent intent = new Intent(context,
						HuaBeiDetailsActivity.class);
				// jzgList is assigned by the JINAZHOU reply, and gridView gets its adapter in that
				// same case, so rows appear only after the list exists.
				intent.putExtra("companyId", "" + jzgList.get(postion).getCompany_id());
				startActivity(intent);
			}
		});
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int postion,
									long l) {
				Intent intent = new Intent(context,
						HuaBeiDetailsActivity.class);
				intent.putExtra("companyId", "" + byqList.get(postion).getCompany_id());
				startActivity(intent);
			}
		});
		kehu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int postion,
									long l) {
				Intent intent=new Intent(context, UserDetailActivity.class);
			 	// Concatenating with an empty string sends the user id as a String extra.
			 	intent.putExtra("twoUserId",""+lists.get(postion).getUser_id());
			 	startActivity(intent);
			}
		});
		gv_huabei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int postion,
									long l) {
				Intent intent=new Intent(context,HuaBeiDetailsActivity.class);
				intent.putExtra("companyId", ""+huaBeiBeanList.get(postion).getCompany_id());
				startActivity(intent);
			}
		});
	}
	//请求客户交易数据
	private void initLoadData(){
		// Unlike the other requests this one passes 1 as the last argument. Its REFRESH reply
		// fills kehu_listview and the lists field read by that list's click handler.
		String url="http://app.grainportal.example/website-mg/CompanyNew/selectShowVIP.do";
		RequestParams params=new RequestParams(url);
		VelviZoHttp.postHttp(handler, params, REFRESH,1);
	}
	/**
	 * Resets all four tab labels to a white background and black text; onPageSelected calls this
	 * and then highlights one label.
	 */
	private void removeQiyeColor() {
		qiye1.setBackgroundColor(Color.parseColor("#ffffff"));
		qiye1.setTextColor(Color.BLACK);
		
		qiye2.setBackgroundColor(Color.parseColor("#ffffff"));
		qiye2.setTextColor(Color.BLACK);
		
		qiye3.setBackgroundColor(Color.parseColor("#ffffff"));
		qiye3.setTextColor(Color.BLACK);
		
		qiye4.setBackgroundColor(Color.parseColor("#ffffff"));
		qiye4.setTextColor(Color.BLACK);
		
	}
	/**
	 * One-shot flag for showQiye: starts true and turns false after the first scroll to the top.
	 */
	private boolean showone=true;
	private TextView qihuo_next;
	private AutoRelativeLayout next_kehu;


	private MyListview lydt_listview,kehu_listview;
	private AutoLinearLayout jz_no0,byq_no0;

	private AutoLinearLayout hb_shichang;

	/**
	 * Scrolls to the top only on the first company-tab reply. With showone true, !showone ? true :
	 * false evaluates to false, so later replies skip the scroll.
	 */
	private void showQiye() {
		if(showone){
			homescrollview.scrollTo(0,0);
			showone=!showone?true:false;
		}
		
	}
	private List<item_list> lydtItemlist;
	/**
	 * Makes qh1 and qh2 visible and binds a fresh adapter on each call. It receives the list after
	 * the QIHUOHANGQING case has filtered it.
	 */
	private void qihuo(List<DaShangBean> list){
		qh1.setVisibility(View.VISIBLE);
		qh2.setVisibility(View.VISIBLE);
		Qihuohangzing_Adapter qihuoAdapter=new Qihuohangzing_Adapter(context, list);
		homeqihuo.setAdapter(qihuoAdapter);
	
		
		
	}
	//粮油动态
	private String[] dongtai={"港口信息","行业要闻","价格行情","分析预测","政策导向","期货市场","国内动态","国际动态"};
	/**
	 * The dongtai labels above feed only initView's local grid; their count sets how many items
	 * and ids myGridView2 gets. This request's LYDONGTAI reply stores the news in lydtItemlist and
	 * binds lydt_listview.
	 */
	private void liangYedongtai(){
		String url="http://app.grainportal.example/website-mg/newsInfo/getMainShowNews.do";
		RequestParams params=new RequestParams(url);
		VelviZoHttp.postHttp(handler, params, LYDONGTAI,2);
	}
	/**
	 * Last selected company page (0 to 2), sent as the vp extra by next_hainan; starts at 0 to
	 * match the page shown first.
	 */
	private int viewPagerIndex=0;
	/**
	 * 海南企业
	 */
	private ViewPager viewPager;
	/**
	 * Last tab argument passed to initHainamInfo. Replies take their tab from the message code
	 * instead, because each new request overwrites this.
	 */
	private String dizhi;
	private List<HannanBean> hainanlist;
	/**
	 * Per-tab copies of the latest reply for tabs 1 to 3, read by the matching page's click
	 * listener; each stays null until its tab has loaded.
	 */
	private List<HannanBean> hainanlist1, hainanlist2, hainanlist3;
	/**
	 * Maps the tab argument to a reply code so the handler can tell tabs apart: "2" gives 109, "3"
	 * gives 110, and anything else, including "1", gives 9. companyGang is fixed at "1" and
	 * companyGrainmarket carries shichangleixing, which is empty until a market row is tapped.
	 */
	private void initHainamInfo(String msg){
		dizhi=msg;
		String url="http://app.grainportal.example/website-mg/CompanyNew/selectCompanyNew1";
		RequestParams params=new RequestParams(url);
		params.addBodyParameter("companyQiye", msg);
		params.addBodyParameter("companyGang", "1");
		params.addBodyParameter("companyGrainmarket", shichangleixing);
		VelviZoHttp.postHttp(handler, params, "2".equals(msg) ? HANNAMSHICHANG_2 : "3".equals(msg) ? HANNAMSHICHANG_3 : HANNAMSHICHANG, 2);
	}
	/**
	 * 海南市场类型
	 */
	private String shichangleixing="";
	/**
	 * Full market list from the latest LIANGYOUTSHICHANG reply. It starts as an empty list from
	 * initData, ha4 shows only its first three rows, and the page 4 click handler indexes this
	 * full list.
	 */
	private List<LiangYouShiChangBean> liangyoulistview;
	private final int LYDONGTAI = 23;
	/**
	 * Fetched each time page 3 is selected; the reply replaces liangyoulistview.
	 */
	private void initHainaShichang(){
		String url="http://app.grainportal.example/website-mg//grainmarket/selectGrainMarket.do";
		RequestParams params=new RequestParams(url);
		VelviZoHttp.postHttp(handler, params, LIANGYOUTSHICHANG, 2);
		
	}
	private static final int HAINANSHICHANG = 11;
	/**
	 * 获取期货信息
	 */
	private static final int QIHUOHANGQING = 35;
	/**
	 * The reply has its incomplete rows removed before it reaches qihuo.
	 */
	private void initQiguo(){
		String url="http://app.grainportal.example/website-mg/priceAction/getQihuo.do";
		RequestParams params=new RequestParams(url);
		VelviZoHttp.postHttp(handler, params, QIHUOHANGQING,2);
		
		
	}
	private TextView qiye1;
	private TextView qiye2;
	private TextView qiye3;
	private TextView qiye4;
	private AutoRelativeLayout next_zixun;
	public void AnniuColor(){
		ll0.setBackgroundResource(R.drawable.home_biankuang1);
		ll1
				.setBackgroundResource(R.drawable.home_biankuang1);
		ll2.setBackgroundResource(R.drawable.home_biankuang1);
		ll3
				.setBackgroundResource(R.drawable.home_biankuang1);
		ll0_text.setTextColor(Color.WHITE);
		ll2_text.setTextColor(Color.WHITE);
		ll1_text.setTextColor(Color.WHITE);
		ll3_text.setTextColor(Color.WHITE);
	}

	
	
	/**
	 * Request code 2 matches the startActivityForResult call in the sell case of the handler. When
	 * that screen returns result 86, the main activity is told to switch fragments. If the
	 * no-argument constructor left mainActivity null it is recovered from getActivity(), and
	 * nothing happens when the host is not a MainActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == 86) {
			if (mainActivity == null && getActivity() instanceof MainActivity) {
				mainActivity = (MainActivity) getActivity();
			}
			if (mainActivity != null) {
				mainActivity.enterPyqFragment();
			}
		}
	}

	/**
	 * The caller's code decides the follow-up: 5 for buying and 4 for selling send the same
	 * request but reach different handler cases.
	 */
	private void initUserInfo(int what) {
		String url = "http://app.grainportal.example/website-mg/userinfo/showPersonAll.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", userId);
		VelviZoHttp.postHttp(handler, params, what, 2);
	}

	private LinearLayout ll_next;


	private MyGridView myGridView1;


	private MyGridView myGridView2;

	private LinearLayout home_rl_buyfood;

	private AutoLinearLayout next_hainan;

	/**
	 * The tab labels only change the pager page; loading and highlighting then happen in
	 * onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_qiye_tv1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.home_qiye_tv2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.home_qiye_tv3:
			viewPager.setCurrentItem(2);
			break;
		case R.id.home_qiye_tv4:
			viewPager.setCurrentItem(3);
			break;
		// 先查询用户认证状态，结果在 handler 中处理
		case R.id.home_rl_buyfood:
			initUserInfo(5);
			break;
		case R.id.home_rl_sellfood:
			initUserInfo(4);
			break;
		case R.id.ll_message:
			// 个人消息
			startActivity(new Intent(context, MyMessage.class));
			break;
		case R.id.next_hainan:
			Intent intent=new Intent(context, HaiNanQiYe.class);
			intent.putExtra("vp", viewPagerIndex);
			startActivity(intent);
			break;
			//客户交易
		case R.id.next_kehu:
			startActivity(new Intent(context, MyMessage.class));
			break;
			//粮油资讯
		case R.id.next_zixun: 
			Intent intentHome = new Intent(context, NewZiXun.class);
			intentHome.putExtra("home", "home");
			startActivity(intentHome);

			break;
			//期货行情
		case R.id.textView28:
			startActivity(new Intent(context,QiHuoActivity.class));
			break;
		case R.id.jz_no0:
			Intent intent1 = new Intent(context, JB_Activity.class);
			// jz_no0 and byq_no0 open the same screen and differ only by enter_jb, "1" or "2".
			intent1.putExtra("enter_jb", "1");
			startActivity(intent1);
			break;
		case R.id.byq_no0:
			Intent intent2 = new Intent(context, JB_Activity.class);
			intent2.putExtra("enter_jb", "2");
			startActivity(intent2);
			break;
		case R.id.hb_shichang:
			Intent huabeiIntent=new Intent(context, HuaBeiAcativity.class);
			startActivity(huabeiIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * Category list from the PINZHONG reply, shared with home_pz_adapter; the local variable of
	 * the same name in initView is a separate list.
	 */
	private List<PinZhongBean> list;
	private ZiXunPinZhongAdapter home_pz_adapter;

	@Override
	public void onStart() {
		super.onStart();
	}

	public void RemoveAnniuTextColor() {
		home_no1_text.setTextColor(Color.GRAY);
		home_no2_text.setTextColor(Color.GRAY);
		home_no3_text.setTextColor(Color.GRAY);
		home_no4_text.setTextColor(Color.GRAY);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reply lists kept so each grid's click listener can read the tapped row. Each is null until
	 * its reply arrives and is replaced, not merged, by later replies.
	 */
	private List<HuaBeiBean> huaBeiBeanList;
	private List<JZGBean> byqList;
	private List<JZGBean> jzgList;
	private List<HomeBuyBean> lists;
	/**
	 * Built at field initialization with the no-argument Handler constructor, so it runs on the
	 * looper of the thread that creates the fragment. Each case dismisses dialog if it is showing,
	 * parses the reply into a BaseBean with a type-specific TypeToken and treats code 0 as
	 * success. Every case catches exceptions from parsing and binding.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every case reads the reply as a String body from msg.obj.
			final String result = (String) msg.obj;
			switch (msg.what) {
			// 卖粮：认证通过进入交易中心
			case 4:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Access needs cust_state 1 or card_status 2, and either alone is enough:
				// cust_state 0 with card_status 2 still opens the market screen. Otherwise the
				// auth dialog gets both values. The market screen starts for result with request
				// code 2, which onActivityResult listens for.
				try {
					Type type4 = new TypeToken<BaseBean<User>>() {
					}.getType();
					BaseBean<User> baseBean = gson.fromJson(result,
							type4);
					if (baseBean != null && baseBean.getCode() == 0) {
						User user = baseBean.getContent();
						if (user != null) {
							if (user.getCust_state() == 1
									|| user.getCard_status() == 2) {
								Intent intent = new Intent(context,
										MarketActivity.class);
								startActivityForResult(intent,2);
								// Applied right after starting the activity so the custom enter
								// and exit animations replace the default transition.
								getActivity().overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim);
								
							} else {
								VelviZoUtil.showAuthDialog(context,
										user.getCust_state(), user.getCard_status());
							}
						}
					} else if (!StringUtils.isEmpty(baseBean.getMsg())) {
						VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "服务器连接失败");
				}
				break;
			// 买粮：认证通过进入发布页
			case 5:
				// Same check as the sell case, but success opens the publish screen and expects no
				// result.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					Type type4 = new TypeToken<BaseBean<User>>() {
					}.getType();
					BaseBean<User> baseBean = gson.fromJson(result,
							type4);
					if (baseBean != null && baseBean.getCode() == 0) {
						User user = baseBean.getContent();
						if (user != null) {
							if (user.getCust_state() == 1
									|| user.getCard_status() == 2) {
								startActivity(new Intent(context,PublishCust.class));
							} else {
								VelviZoUtil.showAuthDialog(context,
										user.getCust_state(), user.getCard_status());
							}
						}
					} else if (!StringUtils.isEmpty(baseBean.getMsg())) {
						VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					VelviZoUtil.getToast(context, "服务器连接失败");
				}
				break;
				
			// Caches cust state and card status in preferences whenever content is present, then
			// shows the auth dialog only when isChat is 0.
			case ISCHAT:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<ChatShow> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<ChatShow>>() {
							}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						ChatShow chatShow = myUserBean.getContent();
						if (chatShow != null) {
							SharedPreferencesUtil.writeCustState(chatShow.getCust_state(), context);
							SharedPreferencesUtil.writeCardState(chatShow.getCard_status(), context);
							if ("1".equals(App.HuiYuan)) {
							}
							if (chatShow.getIsChat() == 0) {
								VelviZoUtil.showAuthDialog(context,chatShow.getCust_state(), chatShow.getCard_status());
							}
						}
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			//获取品种
			case PINZHONG:
				// Stores the categories in the list field and rebinds myGridView1 with a new
				// adapter. Clicks send the one-based position as positionId, so the first item
				// sends 1.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<PinZhongBean>> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<List<PinZhongBean>>>() {
							}.getType());
					if (myUserBean != null && myUserBean.getCode() == 0) {
						list = myUserBean.getContent();
						if (list != null&&list.size()>0) {
							home_pz_adapter=new ZiXunPinZhongAdapter(context);
							home_pz_adapter.setList(list);
							myGridView1.setAdapter(home_pz_adapter);
							myGridView1.setOnItemClickListener(
									new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View view, int position,
												long id) {
											Intent intent=new Intent(context, NewZiXun.class);
											intent.putExtra("positionId", position+1);
											startActivity(intent);
										}

									});
						}
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, "获取品种失败"+myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Each reply appends every image URL to imglist and then sets up the banner: white and
			// translucent white dots, 3000 ms between slides and a 500 ms animation.
			case LUNBO:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					Type type1 = new TypeToken<BaseBean<List<ImgBean>>>() {
					}.getType();
					BaseBean<List<ImgBean>> myUserBean = gson.fromJson(result,
							type1);
					if (myUserBean != null && myUserBean.getCode() == 0) {
						List<ImgBean> list = myUserBean.getContent();
						if (list != null&&list.size()>0) {
							for (int i = 0; i < list.size(); i++) {
								String url = list.get(i).getImg_url();
								imglist.add(url);
							}
							rollPagerView.setHintView(new ColorPointHintView(
									context, Color.WHITE, Color.parseColor("#69FFFFFF")));
							rollPagerView.setPlayDelay(3000);
							rollPagerView.setAnimationDurtion(500);
							rollPagerView.setAdapter(new MyrollPagerAdapter());
						}
					} else {
						if (!StringUtils.isEmpty(myUserBean.getMsg())) {
							VelviZoUtil.getToast(context, myUserBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
		
		//期货行情
		case QIHUOHANGQING:
			// Drops any row missing its name, price, volume or change, walking from the end so a
			// removal never shifts rows not yet checked. With three rows where index 1 is blank,
			// index 2 is kept, 1 is removed and 0 is kept. qihuo still runs if every row was
			// removed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				Type type1 = new TypeToken<BaseBean<List<DaShangBean>>>() {
				}.getType();
				BaseBean<List<DaShangBean>> myUserBean = gson.fromJson(result,
						type1);
				if (myUserBean != null && myUserBean.getCode() == 0) {
					List<DaShangBean> dashanglist=myUserBean.getContent();
					 if(dashanglist!=null&&dashanglist.size()>0){
						 for(int i=dashanglist.size()-1;i>=0;i--){
							if(StringUtils.isEmpty(dashanglist.get(i).getFutures_name())||StringUtils.isEmpty(dashanglist.get(i).getFutures_price())||StringUtils.isEmpty(dashanglist.get(i).getTransaction_volume())||StringUtils.isEmpty(dashanglist.get(i).getUp_down())){
							dashanglist.remove(i);
							}
						 }
						 qihuo(dashanglist);
					 }
				} else {
					if (!StringUtils.isEmpty(myUserBean.getMsg())) {
						VelviZoUtil.getToast(context, myUserBean.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//粮油动态
		case LYDONGTAI:
			// Error codes show no toast here. The list is bound only when it is non-empty;
			// otherwise any earlier adapter stays in place.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				Type type1 = new TypeToken<BaseBean<List<item_list>>>() {
				}.getType();
				BaseBean<List<item_list>> baseBean = gson.fromJson(result,
						type1);
				if (baseBean != null) {
					int code = baseBean.getCode();
					if (code == 0) {
						lydtItemlist=baseBean.getContent();
						if(lydtItemlist!=null&&lydtItemlist.size()>0){
							ZiXunAdapter ziXunAdapter=new ZiXunAdapter(context);
							ziXunAdapter.setList(lydtItemlist);
							ziXunAdapter.setHome_index(1);
							lydt_listview.setAdapter(ziXunAdapter);
							
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//粮油市场
		case LIANGYOUTSHICHANG:
			// Copies at most the first three markets into list1: five rows give three, two rows
			// give two, and null content gives an empty list, which still resets ha4.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				Type type1 = new TypeToken<BaseBean<List<LiangYouShiChangBean>>>() {
				}.getType();
				BaseBean<List<LiangYouShiChangBean>> baseBean = gson.fromJson(result,
						type1);
				if (baseBean != null && baseBean.getCode() == 0) {
					liangyoulistview=baseBean.getContent();
					List<LiangYouShiChangBean> list1=new ArrayList<>();
					if(liangyoulistview!=null){
						for(int i=0;i<3&&i<liangyoulistview.size();i++){
							list1.add(liangyoulistview.get(i));
						}
					}
					ha4.setList(list1);
				}else {
					if (!StringUtils.isEmpty(baseBean.getMsg())) {
						VelviZoUtil.getToast(context, baseBean.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//HainanQiye
			case HANNAMSHICHANG:
			// The tab comes from msg.what rather than dizhi, so a slow reply for one tab cannot
			// fill another after the user has switched. The rows also go into that tab's own list
			// field, which its click listener reads.
			case HANNAMSHICHANG_2:
			case HANNAMSHICHANG_3:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					Type type1 = new TypeToken<BaseBean<List<HannanBean>>>() {
					}.getType();
					BaseBean<List<HannanBean>> baseBean = gson.fromJson(result,
							type1);
					if (baseBean != null && baseBean.getCode() == 0) {
						 hainanlist=baseBean.getContent();
						 String page = msg.what == HANNAMSHICHANG_2 ? "2" : msg.what == HANNAMSHICHANG_3 ? "3" : "1";
						 if("1".equals(page)){
							 hainanlist1=hainanlist;
							 ha1.setList(hainanlist, 1);
						 }else if("2".equals(page)){
							 hainanlist2=hainanlist;
							 ha2.setList(hainanlist, 1);
						 }else if("3".equals(page)){
							 hainanlist3=hainanlist;
							 ha3.setList(hainanlist, 1);
						 }else if("4".equals(dizhi)){
						 }
						 showQiye();
					} else {
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Binds a new adapter to gridView only when the list is non-empty; the height helper
			// is called after setAdapter, once the grid has its items.
			case JINAZHOU:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					Type type=new TypeToken<BaseBean<List<JZGBean>>>(){}.getType();
					BaseBean<List<JZGBean>> baseBean=gson.fromJson(result, type);
					if(baseBean!=null&&baseBean.getCode()==0){
						jzgList=baseBean.getContent();
						JZGAdapter jzgAdapter=new JZGAdapter(context);
						if(jzgList!=null&&jzgList.size()>0){
							jzgAdapter.setList(jzgList);
							gridView.setAdapter(jzgAdapter);
							VelviZoUtil.setListViewHeightBasedOnChildren(gridView);
						}
					}else{
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same as the JINAZHOU case, but for byqList and gridView2.
			case BAYUQUAN:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					Type type=new TypeToken<BaseBean<List<JZGBean>>>(){}.getType();
					BaseBean<List<JZGBean>> baseBean=gson.fromJson(result, type);
					if(baseBean!=null&&baseBean.getCode()==0){
						byqList=baseBean.getContent();
						JZGAdapter jzgAdapter=new JZGAdapter(context);
						if (byqList != null && byqList.size() > 0) {
							jzgAdapter.setList(byqList);
							gridView2.setAdapter(jzgAdapter);
							VelviZoUtil.setListViewHeightBasedOnChildren(gridView2);
						}
					}else{
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			//客户交易
			case REFRESH:
				// Binds kehu_listview only for code 0 with a non-empty list; other codes and empty
				// lists leave it unchanged and show no toast.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					BaseBean<List<HomeBuyBean>> myUserBean = gson.fromJson(result,
							new TypeToken<BaseBean<List<HomeBuyBean>>>() {
							}.getType());
					if (myUserBean != null) {
						int code = myUserBean.getCode();
						if (code == 0) {
							lists = myUserBean.getContent();
							if (lists!= null&&lists.size()>0) {
								KeHuAdapter adapter=new KeHuAdapter(context);
								adapter.setList(lists);
								kehu_listview.setAdapter(adapter);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				//华北个市场
			case HUABEI_SHICHANG:
				// Same pattern as the port grids: huaBeiBeanList is replaced on code 0, but
				// gv_huabei is rebound only for a non-empty list.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					Type type=new TypeToken<BaseBean<List<HuaBeiBean>>>(){}.getType();
					BaseBean<List<HuaBeiBean>> baseBean=gson.fromJson(result, type);
					if(baseBean!=null&&baseBean.getCode()==0){
						huaBeiBeanList=baseBean.getContent();
						Home_huaBei_Adapter huaBei_adapter=new Home_huaBei_Adapter(context);
						if(huaBeiBeanList!=null&&huaBeiBeanList.size()>0){
							huaBei_adapter.setList(huaBeiBeanList);
							gv_huabei.setAdapter(huaBei_adapter);
						}
					}else{
						if (!StringUtils.isEmpty(baseBean.getMsg())) {
							VelviZoUtil.getToast(context, baseBean.getMsg());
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
	};

	/**
	 * Pager over the four prebuilt ListViews. instantiateItem adds the stored view and returns it
	 * as the page key, which is why isViewFromObject compares by identity. destroyItem detaches
	 * the view so it can be added again without already having a parent. The views are reused
	 * rather than rebuilt, so their adapters and listeners survive paging.
	 */
	class Kehuadapter extends PagerAdapter{
		List<ListView> listViews;
		public Kehuadapter( List<ListView> listViews){
			this.listViews=listViews;
		}
		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = listViews.get(position);
			container.addView(page);
			return page;
		}
		
	}
	/**
	 * Banner URLs, only ever appended to by the LUNBO case; MyrollPagerAdapter reads its size and
	 * entries on demand.
	 */
	private ArrayList<String> imglist = new ArrayList<String>();

	/**
	 * Makes a new center-cropped ImageView for each position and has the image loader fill it from
	 * the URL at that index of imglist.
	 */
	class MyrollPagerAdapter extends StaticPagerAdapter {

		@Override
		public View getView(ViewGroup container, int position) {
			ImageView iv = new ImageView(context);
			String url=imglist.get(position);
			ImageLoader.getInstance().displayImage(url, iv, VelviZoUtil.getOptions(0));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return iv;
		}

		@Override
		public int getCount() {
			return imglist.size();
		}

	}

}
