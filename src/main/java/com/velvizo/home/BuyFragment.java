package com.velvizo.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.velvizo.activity.MainActivity;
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
 * 供采频道一系列类
 */
@SuppressLint("ValidFragment")
public class BuyFragment extends BaseFragment implements
        View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * Set from getActivity() in initView; the loading dialog, toasts, inflaters, adapters and
     * preference reads all use it, so nothing here works before initView.
     */
    private Context context;
    /**
     * Root view of the inflated layout: onLayoutChange watches its size, and its touch listener
     * hides the soft keyboard.
     */
    private View activityRootView;
    private LinearLayout ll_title;
    private LinearLayout ll_tab;
    private LinearLayout ll_tab_shuaixuan;
    private EditText kehu_sousuo;// 输入搜索内容的edittext
    private RelativeLayout rel_title;// 三角形布局，用于三角形的点击事件
    private TextView tv_title;// 三角形布局的title--TextView
    private ImageView btn_sanjiao;// 指向三角形按钮
    private TabLayout tablayout;
    private ViewPager viewpager;
    private List<Fragment> fragments;// 进行填充的fragment在adapter中的集合
    private List<String> titles;// 标题在Adapter中的集合
    private TabFragmentPagerAdapter pagerAdapter;
    /**
     * The only child page; searches, triangle changes and all three filters reach the list through
     * calls on it. It is created in initTabFragment, so it stays null until initData has run.
     */
    private HomeInfoFragment infoFragment1 = null;
    /**
     * Triangle drop-down entries built in initData from items and status; only the entry with
     * selected == 1 is shown as chosen.
     */
    private List<VarietiesInfo> sanjiao_list = null;
    private ImageView img_sousuo;// 搜索按钮
    private ImageView delete_sousuo;// 清除搜索输入框的内容
    private ImageView botton_sousuo;// 点击进行搜索
    private ImageView kehu_back;
    private Dialog dialog;
    /**
     * One Gson instance parses every server reply and reads and writes the persisted history
     * lists.
     */
    private Gson gson;
    /**
     * Message codes for the handler; of these three, only GETPROINFO is passed to VelviZoHttp by
     * this class, and all three replies are parsed as BaseBean<List<CityInfo>>.
     */
    private final int GETPROINFO = 1;// 获取省份
    private final int GETCITYINFO = 2;// 获取城市
    private final int GETCOUNTYINFO = 3;// 获取县份
    /**
     * Province list with a leading "全部" entry, filled once by the GETPROINFO reply; while it is
     * empty, tapping the city filter sends the request instead of opening the popup.
     */
    private List<CityInfo> cityInfos;
    private List<IndustryInfo> histroyInfo;// 筛选-行业---我搜索过的
    private List<VarietiesInfo> varietiesInfos;// 筛选-品种---我搜索过的
    private List<IndustryInfo> industryInfos;
    /**
     * Category-to-varieties reply for code 8; a LinkedHashMap keeps the server's key order when
     * Gson fills it, so parentList and childList come out in that order.
     */
    private LinkedHashMap<String, List<VarietiesInfo>> map;
    /**
     * Category names; entry i belongs with childList entry i, and the pair is handed to
     * FilterPinZhongAdapter.
     */
    private List<String> parentList;
    /**
     * Per-category variety lists; while empty, the variety filter tap fetches them instead of
     * toggling the popup.
     */
    private List<List<VarietiesInfo>> childList;
    /**
     * Only set by the one-argument constructor; when the fragment comes from the no-argument
     * constructor this stays null and onLayoutChange skips its calls.
     */
    private MainActivity mainActivity;
    /**
     * PopWindow animation
     */

    private TranslateAnimation mShowAction;
    /**
     * Both slide animations are created lazily by animShow and animHidden on the first tap that
     * needs them, then reused.
     */
    private TranslateAnimation mHiddenAction;
    /**
     * PopWindow Variables
     */
    private LinearLayout ll_shuaixuan, ll_shuaixuan_city, ll_shuaixuan_hangye,
            ll_shuaixuan_pinzhong, ll_shuaixuan_back;
    private TextView tv_shuaixuan_city, tv_shuaixuan_hangye,
            tv_shuaixuan_pinzhong;
    private ImageView iv_shuaixuan_city, iv_shuaixuan_hangye,
            iv_shuaixuan_pinzhong;

    /**
     * @type: 弹窗属性
     */
    private PopupWindow popupWindow;
    private ListView list_sanjiao;
    private SanjiaoAdapter sanjiaoAdapter;
    /**
     * Screen width in pixels, read in initView and used to size and place the triangle popup.
     */
    private int screenWidth;
    /**
     * Mirrors whether the triangle popup is open: changPopState flips it, and the popup's dismiss
     * listener forces it back to false so an outside tap does not leave it stale.
     */
    private boolean isOpenPop;
    /**
     * @type: 筛选-城市属性
     */
    private PopupWindow popupWindow_city;
    private ListView list_city;
    private FilterCityAdapter adapter_city;// 城市筛选器
    private TextView tv_province, tv_city;
    /**
     * Same toggle role as isOpenPop, for the city popup; its dismiss listener resets it.
     */
    private boolean isOpenPop_city;
    /**
     * @type: 筛选-行业属性
     */
    private PopupWindow popupWindow_hangye;
    private TagCloudLayout taglayout_history, taglayout_all;
    private FilterHangYeAdapter adapter_histroy;
    private FilterHangYeAdapter adapter_all;
    /**
     * Toggle flag for the industry popup, reset by its dismiss listener.
     */
    private boolean isOpenPop_hangye;
    /**
     * @type: 筛选-品种属性
     */
    private PopupWindow popupWindow_pinzhong;
    private FilterPinZhongAdapter adapter_pinzhong;// 品种我搜索过的列表筛选器
    private FilterPinZhongTopAdapter adapter_pinzhong_top;
    private TagCloudLayout taglayout_pinzhong;// 顶部我搜索过的品种的流式图
    private ScrollView scrollView;// 主要是为了控制是否滚动到listview
    private NoScrollListView list_pinzhong;
    /**
     * Toggle flag for the variety popup, reset by its dismiss listener.
     */
    private boolean isOpenPop_pinzhong;
    private int screenHeight = 0;
    /**
     * Minimum change in root-view height, in pixels, that onLayoutChange treats as the keyboard
     * opening or closing; set to a third of screenHeight.
     */
    private int keyHeight = 0;
    private boolean isFirstGetSanjiaoList = true;
    /**
     * Labels for the triangle drop-down; items[i] pairs with status[i], which becomes the entry's
     * grain_type_id and later the stateRz sent to the child fragment.
     */
    private String[] items = new String[]{"全部卖家", "企业认证卖家", "名片认证卖家"};
    /**
     * Ids matched by position to items, e.g. "企业认证卖家" at index 1 carries id 2, so picking it calls
     * notifyChildView(2).
     */
    private int[] status = new int[]{0, 2, 1};

    /**
     * With this constructor mainActivity stays null, so keyboard-driven calls to MainActivity are
     * skipped.
     */
    public BuyFragment() {
    }

    /**
     * Keeps the hosting activity so onLayoutChange can call back into it.
     */
    public BuyFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Inflates fragment_buy, looks up the title bar, search and tab views, attaches this fragment
     * as their click listener and measures the screen; initData reads the view set here, so it
     * must run first.
     */
    @Override
    public View initView() {
        context = getActivity();
        screenWidth = VelviZoUtil.getWidth(context);
        gson = new Gson();
        // The loading dialog is shown before each HTTP request and dismissed at the top of the
        // matching handler case or on code 404.
        dialog = VelviZoUtil.createLoadingDialog(context);
        view = View.inflate(getActivity(), R.layout.fragment_buy, null);
        activityRootView = view.findViewById(R.id.kehu_zuiwaiceng);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
        ll_tab_shuaixuan = (LinearLayout) view
                .findViewById(R.id.ll_tab_shuaixuan);
        kehu_sousuo = (EditText) view.findViewById(R.id.kehu_sousuo);
        rel_title = (RelativeLayout) view.findViewById(R.id.rel_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_sanjiao = (ImageView) view.findViewById(R.id.img_sanjiao);
        tablayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        img_sousuo = (ImageView) view.findViewById(R.id.img_sousuo);
        delete_sousuo = (ImageView) view.findViewById(R.id.delete_sousuo);
        botton_sousuo = (ImageView) view.findViewById(R.id.button_sousuo);
        kehu_back = (ImageView) view.findViewById(R.id.kehu_return);
        kehu_back.setOnClickListener(this);
        botton_sousuo.setOnClickListener(this);
        delete_sousuo.setOnClickListener(this);
        ll_title.setOnClickListener(this);
        img_sousuo.setOnClickListener(this);
        ll_tab_shuaixuan.setOnClickListener(this);
        screenHeight = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();// 获取屏幕高度
        // For a 1920-pixel-tall screen this gives 640, so the root view must shrink or grow by
        // more than 640 pixels in one layout pass to count as a keyboard change.
        keyHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3
        return view;
    }

    /**
     * Binds the filter bar views, creates empty working lists, restores history lists from
     * preferences, builds the triangle entries and the pager, and wires the search box; it depends
     * on view and context from initView.
     */
    @Override
    public void initData() {
        ll_shuaixuan = (LinearLayout) view.findViewById(R.id.ll_shuaixuan);
        ll_shuaixuan_city = (LinearLayout) view
                .findViewById(R.id.ll_shuaixuan_city);
        tv_shuaixuan_city = (TextView) view
                .findViewById(R.id.tv_shuaixuan_city);
        iv_shuaixuan_city = (ImageView) view
                .findViewById(R.id.iv_shuaixuan_city);
        ll_shuaixuan_hangye = (LinearLayout) view
                .findViewById(R.id.ll_shuaixuan_hangye);
        tv_shuaixuan_hangye = (TextView) view
                .findViewById(R.id.tv_shuaixuan_hangye);
        iv_shuaixuan_hangye = (ImageView) view
                .findViewById(R.id.iv_shuaixuan_hangye);
        ll_shuaixuan_pinzhong = (LinearLayout) view
                .findViewById(R.id.ll_shuaixuan_pinzhong);
        tv_shuaixuan_pinzhong = (TextView) view
                .findViewById(R.id.tv_shuaixuan_pinzhong);
        iv_shuaixuan_pinzhong = (ImageView) view
                .findViewById(R.id.iv_shuaixuan_pinzhong);
        ll_shuaixuan_back = (LinearLayout) view
                .findViewById(R.id.ll_shuaixuan_back);
        // All four filter-bar rows share onClick, which tells them apart by view id.
        ll_shuaixuan_city.setOnClickListener(this);
        ll_shuaixuan_hangye.setOnClickListener(this);
        ll_shuaixuan_pinzhong.setOnClickListener(this);
        ll_shuaixuan_back.setOnClickListener(this);
        // Lists start empty rather than null so the size checks in onClick and the adapters can
        // read them before any reply has arrived.
        cityInfos = new ArrayList<CityInfo>();
        sanjiao_list = new ArrayList<VarietiesInfo>();
        histroyInfo = new ArrayList<IndustryInfo>();
        varietiesInfos = new ArrayList<VarietiesInfo>();
        industryInfos = new ArrayList<IndustryInfo>();
        map = new LinkedHashMap<String, List<VarietiesInfo>>();
        parentList = new ArrayList<String>();
        childList = new ArrayList<List<VarietiesInfo>>();
        // Shows the clear button while the box has text; when the text becomes empty, the child
        // list reloads through refreshList.
        kehu_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = kehu_sousuo.getText().toString();
                if (str.length() > 0) {
                    delete_sousuo.setVisibility(View.VISIBLE);
                } else {
                    delete_sousuo.setVisibility(View.GONE);
                    // Also reached when removeSousuo or the clear button empties the box, so
                    // clearing the search restores the unfiltered list.
                    infoFragment1.refreshList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 筛选-行业 我搜索过的
        if (!StringUtils.isEmpty(SharedPreferencesUtil
                .readIndstruy(context))) {
            // Industry history is stored as a JSON array by handler case 5; when nothing is
            // stored, the empty list created above is kept.
            histroyInfo = gson.fromJson(
                    SharedPreferencesUtil.readIndstruy(context),
                    new TypeToken<List<IndustryInfo>>() {
                    }.getType());
        }
        // 筛选-品种 我搜索过的
        if (!StringUtils.isEmpty(SharedPreferencesUtil
                .readPinZhong(context))) {
            // Variety history is written by handler case 6 in the same JSON form.
            varietiesInfos = gson.fromJson(
                    SharedPreferencesUtil.readPinZhong(context),
                    new TypeToken<List<VarietiesInfo>>() {
                    }.getType());
        }
        // Builds one VarietiesInfo per label; only index 0 starts selected, matching the
        // initTabFragment(0) call below.
        for (int i = 0; i < items.length; i++) {
            VarietiesInfo varietiesInfo = new VarietiesInfo();
            varietiesInfo.setGrain_type_name(items[i]);
            varietiesInfo.setGrain_type_id(status[i]);
            if (i == 0)
                varietiesInfo.setSelected(1);
            else
                varietiesInfo.setSelected(0);
            sanjiao_list.add(varietiesInfo);
        }
        // Starts the child with stateRz 0, which is status[0], the id of the preselected first
        // triangle entry.
        initTabFragment(0);
        // Handles the keyboard's search key; other editor actions return false and keep their
        // default handling.
        kehu_sousuo
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean isenter = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            InputMethodManager imm = (InputMethodManager) v
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard before searching so the result list is not
                            // covered.
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(
                                        v.getApplicationWindowToken(), 0);
                            }
                            String text = kehu_sousuo.getText().toString()
                                    .trim();
                            // Text is trimmed first, so input of only spaces is sent as an empty
                            // search.
                            if (!StringUtils.isEmpty(text)) {
                                infoFragment1.setSousuo(text);
                            } else {
                                infoFragment1.setSousuo("");
                            }
                            // Returning true consumes the search action.
                            isenter = true;
                        }
                        return isenter;
                    }
                });

    }

    /**
     * 移除搜索框中的内容
     */
    public void removeSousuo() {
        // Emptying the box fires the text watcher, which hides the clear button and reloads the
        // child list.
        kehu_sousuo.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers onLayoutChange on the root view so keyboard show and hide can be detected
        // while the fragment is resumed.
        activityRootView.addOnLayoutChangeListener(this);
    }

    /**
     * 由三角形切换状态得到需要刷新的fragment
     *
     * @param stateRz
     */
    private void initTabFragment(int stateRz) {
        // Builds a fresh pager: a new HomeInfoFragment with which_fragment 1, searchType 3 and the
        // given stateRz in its arguments, one adapter over it, and tabs from the titles list.
        fragments = new ArrayList<Fragment>();
        titles = new ArrayList<String>();
        titles.add("推荐");
        titles.add("最新");
        // The child receives this fragment so it can call back into it; infoFragment1 is replaced
        // on every call.
        infoFragment1 = new HomeInfoFragment(BuyFragment.this);
        Bundle bundle = new Bundle();
        bundle.putInt("which_fragment", 1);
        bundle.putInt("searchType", 3);
        bundle.putInt("stateRz", stateRz);
        infoFragment1.setArguments(bundle);
        fragments.add(infoFragment1);
        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(),
                fragments, titles);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive when the user swipes between
        // tabs.
        viewpager.setOffscreenPageLimit(2);
        // TabLayout builds its tabs from the adapter's page titles and follows page changes from
        // here on.
        tablayout.setupWithViewPager(viewpager);
        // Any touch on the root view hides the soft keyboard; returning false lets the touch still
        // reach other handlers.
        activityRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View mv = getActivity().getWindow().peekDecorView();
                if (mv != null) {// 强制关闭
                    InputMethodManager inputmanger = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * 根据左上角三角获得子fragment所需参数
     *
     * @param stateRz
     */
    private void notifyChildView(int stateRz) {
        // Builds the pager when it does not exist yet; otherwise it keeps the current child and
        // passes it the new stateRz. Because initData already calls initTabFragment, the else
        // branch is the usual path.
        if (pagerAdapter == null) {
            initTabFragment(stateRz);
        } else {
            infoFragment1.setNotify(stateRz);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isFirstGetSanjiaoList) {
            isFirstGetSanjiaoList = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View v) {
        // Click dispatch for the title bar, search controls and filter bar; the three filter rows
        // fetch their data the first time and only toggle their popups afterwards.
        switch (v.getId()) {
            case R.id.ll_title:// 点击'小三角'左边的title显示下拉框
                // The drop-down opens only while the triangle icon is visible.
                if (btn_sanjiao.getVisibility() == View.VISIBLE) {
                    changPopState(rel_title);
                }
                break;
            // 点击搜索数据
            case R.id.button_sousuo:
                String text = kehu_sousuo.getText().toString().trim();
                // The trimmed text goes to the child as is, including an empty string.
                infoFragment1.setSousuo(text);
                break;
            case R.id.delete_sousuo:
                // Clearing the text also fires the text watcher, which reloads the child list.
                kehu_sousuo.setText("");
                delete_sousuo.setVisibility(View.GONE);
                break;
            case R.id.img_sousuo:
                Intent intent = new Intent(context,
                        HomeSousuoActivity.class);
                // Opens the separate search screen with searchType 2.
                intent.putExtra("searchType", 2);
                context.startActivity(intent);
                break;
            case R.id.ll_shuaixuan_back:
                // startAnimation runs before GONE so the slide-out is seen.
                if (mHiddenAction == null) {
                    animHidden();
                }
                ll_shuaixuan.startAnimation(mHiddenAction);
                ll_shuaixuan.setVisibility(View.GONE);
                break;
            case R.id.ll_shuaixuan_city:
                // First tap on the city row requests provinces; the GETPROINFO handler case then
                // opens the popup. Later taps toggle it.
                if (cityInfos == null || cityInfos.size() == 0) {
                    initProHttp();
                } else {
                    changPopState_City(ll_shuaixuan);
                }
                break;
            case R.id.ll_shuaixuan_hangye:
                // Same pattern as the city row: handler case 7 fills industryInfos and opens the
                // popup.
                if (industryInfos == null || industryInfos.size() == 0) {
                    initIndustryInfo();
                } else {
                    changPopState_HangYe(ll_shuaixuan);
                }
                break;
            case R.id.ll_shuaixuan_pinzhong:
                // Handler case 8 fills parentList and childList and opens the popup, so later taps
                // only toggle it.
                if (childList == null || childList.size() == 0) {
                    initAllVarietiesInfo();
                } else {
                    changPopState_Pinzhong(ll_shuaixuan);
                }
                break;
            case R.id.ll_tab_shuaixuan:
                // Slides the filter bar in from the right and makes it visible.
                if (mShowAction == null) {
                    animShow();
                }
                ll_shuaixuan.startAnimation(mShowAction);
                ll_shuaixuan.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取省份信息，包括省份ID和省份名称
     */
    private void initProHttp() {
        // Without a connection only an error toast appears and nothing is requested; otherwise the
        // dialog is shown and the reply arrives on the handler with code GETPROINFO.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams(
                    "http://app.grainportal.example/website-mg/common/searchOneAreaApp.do");
            VelviZoHttp.postHttp(handler, params, GETPROINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 获取所有的行业数据
     */
    private void initIndustryInfo() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams(
                    "http://app.grainportal.example/website-mg/industry/selectAllByUserId.do");
            // The reply is delivered to handler case 7.
            params.addBodyParameter("user_id", "-1");
            VelviZoHttp.postHttp(handler, params, 7, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 获取所有的品种数据
     */
    private void initAllVarietiesInfo() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams(
                    "http://app.grainportal.example/website-mg/grainType/selectAllByUserId.do");
            params.addBodyParameter("user_id", "-1");
            // The reply is delivered to handler case 8.
            VelviZoHttp.postHttp(handler, params, 8, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 筛选三个属性时栏目的来回滑动的动画
     */
    private void animShow() {
        // Moves from one full own width to the right (X delta 1.0) to its laid-out place (0.0) in
        // 100 ms, so the bar slides in from the right edge; Y does not move.
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(100);
    }

    private void animHidden() {
        // Reverse of animShow: from its place (0.0) to one own width to the right (1.0) in 100 ms.
        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(100);
    }

    /**
     * 打开或者关闭“小三角”下拉框
     *
     * @param v
     */
    public void changPopState(View v) {
        // Flips the flag, then shows or hides to match; the dismiss listener resets the flag, so a
        // popup closed by an outside tap reopens on the next call.
        isOpenPop = !isOpenPop;
        if (isOpenPop) {
            showBottomMenu(v);
        } else {
            dismissBottomMenu();
        }
    }

    /**
     * 点击三角形下拉框后进行文字变色
     *
     * @param index
     */
    private void changSanjiaoItemColor(int index) {
        // Clears every entry's selected flag, marks only the chosen index, refreshes the adapter
        // and title, then calls changPopState, which closes the popup because it is open while an
        // item is tapped.
        for (int i = 0; i < sanjiao_list.size(); i++) {
            sanjiao_list.get(i).setSelected(0);
        }
        sanjiao_list.get(index).setSelected(1);
        sanjiaoAdapter.setList(sanjiao_list);
        tv_title.setText(sanjiao_list.get(index).getGrain_type_name());
        changPopState(rel_title);
    }

    /**
     * 显示“小三角”布局下拉框
     *
     * @param v
     */
    @SuppressWarnings("deprecation")
    private void showBottomMenu(View v) {
        btn_sanjiao.setImageResource(R.drawable.sanjiao_shang);
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.home_sanjiao, null);
            list_sanjiao = (ListView) view.findViewById(R.id.list_sanjiao);
            // The popup is 320/720 of the screen width; multiplying before dividing avoids integer
            // division giving 0, e.g. 1080 * 320 / 720 = 480, and the horizontal offset below is
            // then 540 - 240 = 300.
            popupWindow = new PopupWindow(view, screenWidth *320/720,
                    LayoutParams.WRAP_CONTENT, true);
        }
        // The adapter and its close callback are created on the first show; later shows only hand
        // it sanjiao_list again.
        if (sanjiaoAdapter == null) {
            sanjiaoAdapter = new SanjiaoAdapter(context, sanjiao_list);
            list_sanjiao.setAdapter(sanjiaoAdapter);
            sanjiaoAdapter.setPop(new SanjiaoAdapter.MyclosePop() {
                @Override
                public void closePop(int index) {
                    changSanjiaoItemColor(index);
                    // The chosen entry's grain_type_id becomes the child's stateRz, e.g. index 2
                    // ("名片认证卖家") sends 1.
                    notifyChildView(sanjiao_list.get(index)
                            .getGrain_type_id());
                }
            });
        } else {
            sanjiaoAdapter.setList(sanjiao_list);
            sanjiaoAdapter.notifyDataSetChanged();
        }
        // 控制popupwindow水平位置
        int xPos = screenWidth / 2 - popupWindow.getWidth() / 2;
        // Focusable and outside-touchable let a tap outside the popup reach the touch interceptor
        // set below.
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, xPos, 0);
        // The listener is set again on each show; it resets isOpenPop and restores the downward
        // triangle icon however the popup closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOpenPop = false;
                btn_sanjiao.setImageResource(R.drawable.sanjiao_xia);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and is consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissBottomMenu();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 隐藏“小三角”下拉框布局
     */
    private void dismissBottomMenu() {
        // Checks for null and isShowing so it can be called before the popup exists or after it
        // closed.
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
        }
    }

    /**
     * 根据是否打开“筛选---城市”布局来确定进行显示还是隐藏
     *
     * @param v
     */
    public void changPopState_City(View v) {
        // Same toggle scheme as changPopState, for the city popup.
        isOpenPop_city = !isOpenPop_city;
        if (isOpenPop_city) {
            showBottomMenu_City(v);
        } else {
            dismissBottomMenu_City();
        }
    }

    /**
     * 显示“筛选---城市”popupwindow
     *
     * @param v
     */
    @SuppressWarnings("deprecation")
    private void showBottomMenu_City(View v) {
        // The popup view, its province and city labels and its list are built only on the first
        // show, and the bottom strip closes it.
        iv_shuaixuan_city.setImageResource(R.drawable.jiantou_hui_shang);
        if (popupWindow_city == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.window_city, null);
            tv_province = (TextView) view.findViewById(R.id.tv_province);
            tv_city = (TextView) view.findViewById(R.id.tv_city);
            list_city = (ListView) view.findViewById(R.id.list);
            View view_bottom = view.findViewById(R.id.view_bottom);
            popupWindow_city = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
            view_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBottomMenu_City();
                }
            });
        }
        // 将所在地恢复到最初的样子
        tv_province.setText("请选择");
        tv_city.setText("");
        // 底色改变
        tv_province.setBackgroundResource(R.drawable.auth_bg_unselect);
        tv_city.setBackgroundColor(Color.TRANSPARENT);
        // Each opening resets the labels above and points the adapter back at cityInfos, so a city
        // or county list loaded last time is replaced by the province list.
        if (adapter_city == null) {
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
        popupWindow_city.setOutsideTouchable(true);
        // Anchored under the filter bar, full width, with no offset.
        popupWindow_city.showAsDropDown(v, 0, 0);
        // The dismiss listener clears isOpenPop_city and restores the down arrow.
        popupWindow_city.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOpenPop_city = false;
                iv_shuaixuan_city.setImageResource(R.drawable.jiantou_hui_xia);
            }
        });
        // Outside touches close the city popup and are consumed.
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

    /**
     * 隐藏“筛选--城市”pop
     */
    private void dismissBottomMenu_City() {
        // Safe to call before the city popup is built or after it is closed.
        if (popupWindow_city != null) {
            if (popupWindow_city.isShowing())
                popupWindow_city.dismiss();
        }
    }

    /**
     * 根据是否打开“筛选---行业”布局来确定进行显示还是隐藏
     *
     * @param v
     */
    public void changPopState_HangYe(View v) {
        // Same toggle scheme, for the industry popup.
        isOpenPop_hangye = !isOpenPop_hangye;
        if (isOpenPop_hangye) {
            showBottomMenu_HangYe(v);
        } else {
            dismissBottomMenu_HangYe();
        }
    }

    /**
     * 显示“筛选---行业”布局
     *
     * @param v
     */
    @SuppressWarnings("deprecation")
    private void showBottomMenu_HangYe(View v) {
        // Two tag clouds share the popup: history entries from histroyInfo on top and all
        // industries below.
        iv_shuaixuan_hangye.setImageResource(R.drawable.jiantou_hui_shang);
        if (popupWindow_hangye == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.window_hangye, null);
            taglayout_history = (TagCloudLayout) view
                    .findViewById(R.id.taglayout_history);
            taglayout_all = (TagCloudLayout) view
                    .findViewById(R.id.taglayout_all);
            View view_bottom = view.findViewById(R.id.view_bottom);
            popupWindow_hangye = new PopupWindow(view,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            view_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBottomMenu_HangYe();
                }
            });
        }
        // History adapter is refreshed with histroyInfo on each show, so entries added in handler
        // case 5 appear.
        if (adapter_histroy == null) {
            adapter_histroy = new FilterHangYeAdapter(context, histroyInfo,
                    handler);
            taglayout_history.setAdapter(adapter_histroy);
        } else {
            adapter_histroy.setIndustryInfos(histroyInfo);
            adapter_histroy.notifyDataSetChanged();
        }

        // industryInfos is replaced by handler case 7, so the adapter is given the current
        // reference on each show rather than keeping the one it was built with.
        if (adapter_all == null) {
            adapter_all = new FilterHangYeAdapter(context, industryInfos,
                    handler);
            taglayout_all.setAdapter(adapter_all);
        } else {
            adapter_all.setIndustryInfos(industryInfos);
            adapter_all.notifyDataSetChanged();
        }
        // Same touch and focus setup as the other popups, so outside taps reach the interceptor.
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

    /**
     * 隐藏“筛选---行业”pop
     */
    private void dismissBottomMenu_HangYe() {
        if (popupWindow_hangye != null) {
            if (popupWindow_hangye.isShowing())
                popupWindow_hangye.dismiss();
        }
    }

    /**
     * 根据是否打开“筛选---品种”布局来确定进行显示还是隐藏
     *
     * @param v
     */
    public void changPopState_Pinzhong(View v) {
        // Same toggle scheme, for the variety popup.
        isOpenPop_pinzhong = !isOpenPop_pinzhong;
        if (isOpenPop_pinzhong) {
            showBottomMenu_Pinzhong(v);
        } else {
            dismissBottomMenu_Pinzhong();
        }
    }

    /**
     * 显示“筛选---品种”布局
     *
     * @param v
     */
    @SuppressWarnings("deprecation")
    private void showBottomMenu_Pinzhong(View v) {
        // The popup holds a tag cloud of searched varieties and a NoScrollListView of categories
        // inside one ScrollView.
        iv_shuaixuan_pinzhong.setImageResource(R.drawable.jiantou_hui_shang);
        if (popupWindow_pinzhong == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.window_pinzhong, null);
            scrollView = (ScrollView) view.findViewById(R.id.scrollView);
            taglayout_pinzhong = (TagCloudLayout) view
                    .findViewById(R.id.taglayout_history);
            list_pinzhong = (NoScrollListView) view.findViewById(R.id.list);
            View view_bottom = view.findViewById(R.id.view_bottom);
            popupWindow_pinzhong = new PopupWindow(view,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            view_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBottomMenu_Pinzhong();
                }
            });
        }
        // The top tag cloud is refreshed with varietiesInfos on each show, picking up entries
        // added by handler case 6.
        if (adapter_pinzhong_top == null) {
            adapter_pinzhong_top = new FilterPinZhongTopAdapter(context,
                    varietiesInfos, handler);
            taglayout_pinzhong.setAdapter(adapter_pinzhong_top);
        } else {
            adapter_pinzhong_top.setData(varietiesInfos);
            adapter_pinzhong_top.notifyDataSetChanged();
        }
        // Category list adapter gets parentList and childList as filled by handler case 8.
        if (adapter_pinzhong == null) {
            adapter_pinzhong = new FilterPinZhongAdapter(context, parentList,
                    childList, handler);
            list_pinzhong.setAdapter(adapter_pinzhong);
        } else {
            adapter_pinzhong.setChildList(childList);
            adapter_pinzhong.notifyDataSetChanged();
        }
        // Resets the scroll position to y = 20 pixels each time the popup opens.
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
                iv_shuaixuan_pinzhong
                        .setImageResource(R.drawable.jiantou_hui_xia);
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

    /**
     * Null and isShowing checks allow calls in any state.
     */
    private void dismissBottomMenu_Pinzhong() {
        if (popupWindow_pinzhong != null) {
            if (popupWindow_pinzhong.isShowing())
                popupWindow_pinzhong.dismiss();
        }
    }

    /**
     * Compares the root view's old and new bottom edges to detect the soft keyboard.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 软键盘弹出或收起时隐藏或显示底部标签
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            if (mainActivity != null) {
                mainActivity.guanbiBiaoqian();
            }
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom > keyHeight)) {
            // Skipped when the fragment came from the no-argument constructor.
            if (mainActivity != null) {
                mainActivity.openBiaoqian();
            }
        }
    }

    /**
     * 一些操作的Handler， 用于获取网络请求的数据
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Runs on the main thread, so the cases can touch views directly; msg.obj holds the
        // response or selection text, and msg.arg1 carries an id for the selection codes.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A null obj gives a null result; the parse cases catch any exception from it and only
            // print the stack trace.
            String result = (String) msg.obj;
            switch (msg.what) {
                // Province reply: the loading dialog is closed first so it goes away whether
                // parsing succeeds or not.
                case GETPROINFO:// 获取省份成功--进城市的显示
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(
                                result,
                                new TypeToken<BaseBean<List<CityInfo>>>() {
                                }.getType());
                        // Only code 0 with a non-empty list changes state; other codes show the
                        // server's message if it has one.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            List<CityInfo> linshilist = baseBean.getContent();
                            if (linshilist != null && linshilist.size() > 0) {
                                CityInfo cityInfo = new CityInfo();
                                cityInfo.setLevel(1);
                                cityInfo.setArea_name("全部");
                                cityInfo.setArea_id("0");
                                // A "全部" entry with area id "0" goes first, then the server's
                                // provinces, and the loop sets level 1 on all of them, overriding
                                // whatever level came from the server.
                                cityInfos.add(cityInfo);
                                cityInfos.addAll(linshilist);
                                for (int i = 0; i < cityInfos.size(); i++) {
                                    cityInfos.get(i).setLevel(1);
                                }

                                // cityInfos was empty when the request went out, so isOpenPop_city
                                // is normally false here and this call opens the popup.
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
                // City reply: the list is shown in the open popup but not stored in cityInfos, so
                // the province list stays for the next opening.
                case GETCITYINFO:// 获取城市成功
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(
                                result,
                                new TypeToken<BaseBean<List<CityInfo>>>() {
                                }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            List<CityInfo> linshilist = baseBean.getContent();
                            if (linshilist != null && linshilist.size() > 0) {
                                CityInfo cityInfo = new CityInfo();
                                cityInfo.setLevel(2);
                                cityInfo.setArea_name("全部");
                                cityInfo.setArea_id("0");
                                // "全部" with area id "0" is put first, and all entries get level 2.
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
                // County reply, handled like the city reply but tagged level 3.
                case GETCOUNTYINFO:// 获取县份成功
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(
                                result,
                                new TypeToken<BaseBean<List<CityInfo>>>() {
                                }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            List<CityInfo> linshilist = baseBean.getContent();
                            if (linshilist != null && linshilist.size() > 0) {
                                CityInfo cityInfo = new CityInfo();
                                cityInfo.setLevel(3);
                                cityInfo.setArea_name("全部");
                                cityInfo.setArea_id("0");
                                // Inserted ahead of the counties, then every entry is marked level
                                // 3.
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
                case 4:// 筛选-城市被选中
                    // Result is expected as "name,id", e.g. "Name,12" shows "Name" and filters by
                    // "12"; an empty result resets the label to "所在地" and filters by "0".
                    String areaId = "0";
                    if (!StringUtils.isEmpty(result)) {
                        String areaName = result.split(",")[0];
                        tv_shuaixuan_city.setText(areaName);
                        areaId = result.split(",")[1];
                    } else {
                        tv_shuaixuan_city.setText("所在地");
                    }
                    dismissBottomMenu_City();
                    // msg.arg1 goes to the child together with the area id.
                    infoFragment1.setNotifyByCity(areaId, msg.arg1);
                    // Tells the pager its data changed after the child was updated.
                    pagerAdapter.notifyDataSetChanged();
                    break;
                case 5:// 筛选-行业点击事件将结果返回来回调过来用于展示
                    // Any name but "全部" is shown on the filter label and recorded in the industry
                    // history; "全部" only resets the label.
                    if (!result.equals("全部")) {
                        tv_shuaixuan_hangye.setText(result);
                        IndustryInfo industryInfo = new IndustryInfo();
                        industryInfo.setIndustry_name(result);
                        industryInfo.setIndustry_id(msg.arg1);
                        if (histroyInfo != null) {
                            // The history holds at most 6 entries: when full, the oldest at index
                            // 0 is dropped before the new one is considered.
                            if (histroyInfo.size() == 6) {
                                histroyInfo.remove(0);
                            }
                            // The new entry is added only when VelviZoUtil.removeDuplicate2 returns
                            // false for its name.
                            if (!VelviZoUtil.removeDuplicate2(histroyInfo,
                                    result)) {
                                histroyInfo.add(industryInfo);
                            }
                        } else {
                            histroyInfo = new ArrayList<IndustryInfo>();
                            histroyInfo.add(industryInfo);
                        }
                        // The whole list is saved as JSON and read back by initData on the next
                        // start.
                        String ss = gson.toJson(histroyInfo);
                        SharedPreferencesUtil.writeIndstruy(ss, context);
                    } else {
                        tv_shuaixuan_hangye.setText("行业");
                    }
                    dismissBottomMenu_HangYe();
                    // msg.arg1 is passed for both branches, so choosing "全部" also sends its id to
                    // the child.
                    infoFragment1.setNotifyByHanyYe(msg.arg1);
                    pagerAdapter.notifyDataSetChanged();
                    break;
                case 6:// 筛选-品种点击事件将结果返回来回调过来用于展示
                    // For arg1 == -1 only the label and the child are updated, with the text
                    // passed along; nothing is added to the history.
                    if (msg.arg1 == -1) {
                        tv_shuaixuan_pinzhong.setText(result);
                        infoFragment1.setNotifyByPinZhong(msg.arg1, result);
                    } else {
                        tv_shuaixuan_pinzhong.setText(result);
                        VarietiesInfo varietiesInfo = new VarietiesInfo();
                        varietiesInfo.setGrain_type_name(result);
                        varietiesInfo.setGrain_type_id(msg.arg1);
                        if (varietiesInfos != null) {
                            // Same 6-entry cap as the industry history.
                            if (varietiesInfos.size() == 6) {
                                varietiesInfos.remove(0);
                            }
                            if (!VelviZoUtil.removeDuplicate3(varietiesInfos,
                                    result)) {
                                varietiesInfos.add(varietiesInfo);
                            }
                        } else {
                            varietiesInfos = new ArrayList<VarietiesInfo>();
                            varietiesInfos.add(varietiesInfo);
                        }
                        // Saved as JSON so initData can restore it on the next start.
                        String ss = gson.toJson(varietiesInfos);
                        SharedPreferencesUtil.writePinZhong(ss, context);
                        // With a real id the child gets the id and an empty text.
                        infoFragment1.setNotifyByPinZhong(msg.arg1, "");
                    }
                    // Both branches close the popup and refresh the pager.
                    dismissBottomMenu_Pinzhong();
                    pagerAdapter.notifyDataSetChanged();
                    break;
                case 7:// 获取所有的行业数据
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<List<IndustryInfo>> baseBean = gson.fromJson(
                                result,
                                new TypeToken<BaseBean<List<IndustryInfo>>>() {
                                }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            // industryInfos is replaced by the server list; a null or empty
                            // content leaves the popup closed.
                            industryInfos = baseBean.getContent();
                            if (industryInfos != null
                                    && industryInfos.size() > 0) {
                                IndustryInfo industryInfo = new IndustryInfo();
                                industryInfo.setIndustry_id(0);
                                industryInfo.setIndustry_name("全部");
                                // "全部" with id 0 is put at index 0, ahead of all server
                                // industries.
                                industryInfos.add(0, industryInfo);
                                // Opens the industry popup now that data exists; later taps on the
                                // row only toggle it.
                                changPopState_HangYe(ll_shuaixuan);
                            }
                        } else {
                            if (!StringUtils.isEmpty(baseBean.getMsg()))
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:// 获取所有的品种数据
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<LinkedHashMap<String, List<VarietiesInfo>>> baseBean = gson
                                .fromJson(
                                        result,
                                        new TypeToken<BaseBean<LinkedHashMap<String, List<VarietiesInfo>>>>() {
                                        }.getType());
                        if (baseBean != null && baseBean.getCode() == 0) {
                            // map is replaced by the reply; a null content leaves parentList and
                            // childList empty, so the next tap requests again.
                            map = baseBean.getContent();
                            if (map != null) {
                                // 每个分类的列表头部加上“全部”
                                VarietiesInfo v = new VarietiesInfo();
                                // This one VarietiesInfo, id 0, is the object put at index 0 of
                                // every category list below, so all categories hold the same
                                // instance.
                                v.setGrain_type_id(0);
                                v.setGrain_type_name("全部");
                                Iterator<Map.Entry<String, List<VarietiesInfo>>> iterator = map
                                        .entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, List<VarietiesInfo>> entry = iterator
                                            .next();
                                    // Appends instead of clearing, which fits because the request
                                    // is only sent while childList is empty.
                                    parentList.add(entry.getKey().toString());
                                    List<VarietiesInfo> list = entry.getValue();
                                    // Changes the list from the reply in place before it is added
                                    // to childList.
                                    list.add(0, v);
                                    childList.add(list);
                                }
                                // Opens the variety popup once both lists are filled.
                                changPopState_Pinzhong(ll_shuaixuan);
                            }
                        } else {
                            if (!StringUtils.isEmpty(baseBean.getMsg()))
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 404 only closes the loading dialog; no data changes and no popup opens.
                case 404:
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
