/*
 * Lets a user fill in and publish a grain purchase listing: category, grade, price, quantity,
 * closing date, year, origin, delivery place, title and description. Picks made on other screens
 * (category, grade, year) come back as EventBus MsgBean events, which onEvent copies into fields.
 * Origin and delivery come from a three-column popup of province, city and county lists. Chained
 * network requests fill these lists, and their replies reach handler keyed by msg.what. A location
 * fix can fill the origin and drive the same chain. Publish runs isFilg to check and capture the
 * form, then faBu, whose reply closes the screen.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CityInfo;
import com.velvizo.bean.MsgBean;
import com.velvizo.bean.PinmingBean;
import com.velvizo.bean.RankBean;
import com.velvizo.home.ErJiCaiDanAdapter;
import com.velvizo.home.SanJiCaiDanAdapter;
import com.velvizo.home.YiJiCaiDanAdapter;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;
import org.xutils.http.RequestParams;

public class PurchaseActivity extends BaseActivity implements View.OnClickListener {

    private String[] years = new String[]{"2016年", "2015年", "2014年", "2013年"};
    private String[] ranks = new String[]{"一等品", "二等品", "三等品", "四等品"};
    private String[] classifys = new String[]{"玉米", "大豆", "麸皮", "其它"};
    /**
     * Title bar, used as the anchor the region popup drops down from.
     */
    private AutoRelativeLayout autoRelativeLayout;
    private EditText purchase_price;
    private EditText purchase_number;
    private TextView purchase_abort;
    private TextView purchase_address;
    private TextView purchase_deal;
    private EditText purchase_miaoshu;
    private TextView purchase_cancle;
    private TextView purchase_publish;
    private ImageView purchase_return;
    /**
     * Built fresh on every showBottomMenu call. The dismiss listener keeps isOpenPop in step with
     * whether it is showing.
     */
    private PopupWindow popupWindow;
    private boolean isOpenPop;
    /**
     * The three region columns stay null until the popup is first shown, which is why the city
     * reply checks erjicaidanListView for null.
     */
    private ListView yijicaidanListView;
    private ListView erjicaidanListView;
    private ListView sanjicaidanListView;
    private YiJiCaiDanAdapter yijicaidanAdapter;
    private ErJiCaiDanAdapter erjicaidanAdapter;
    private SanJiCaiDanAdapter sanjicaidanAdapter;
    private TextView classify;
    private TextView purchase_rank;
    private TextView purchase_year;
    private EditText title;
    /**
     * Today's year, zero-based month and day of month, captured in init to build the date picker's
     * start bound.
     */
    private int nian;
    private int yue;
    private int ri;
    /**
     * Request codes passed to VelviZoHttp.postHttp and matched against msg.what in handler. The
     * handler also uses 5 for publish, 77 for trade names and 404 for connection failure.
     */
    private final int GETPROINFO = 1;
    private final int GETCITYINFO = 2;
    private final int GETCOUNTYINFO = 3;
    /**
     * Slide-in animation for the city column, created lazily by animShow and then reused.
     */
    private TranslateAnimation mShowAction;
    //省份名称
    private List<String> provinceNames;
    /**
     * Id of the province picked last, manually or by location, and sent as areaId by initCityHttp.
     */
    private String province_id = "";
    /**
     * Id of the city picked last, sent as areaId by initCountryHttp.
     */
    private String area_id = "";
    /**
     * Never appended to here; the city click only trims it to its first character.
     */
    private StringBuffer sb = new StringBuffer();
    private List<String> cityNames;
    /**
     * Province records from the GETPROINFO reply, filled in the same loop as provinceNames, so
     * index i in one matches index i in the other. It starts as an empty list in initView.
     */
    private List<CityInfo> cityInfos;
    /**
     * City records. cityNames carries an extra "全部" row at index 0, so city row n maps to shiInfos
     * index n-1.
     */
    private List<CityInfo> shiInfos;
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private String className = getClass().getSimpleName();
    /**
     * Names of the picked province, city and county, joined to build the displayed address text.
     */
    private String sheng = "";
    private String shi = "";
    private String xian = "";
    /**
     * County records; like the city lists, xianNames is offset by one "全部" row in front.
     */
    private List<CityInfo> xianInfos;
    private List<String> xianNames;
    /**
     * Origin text, checked by isFilg. Its three ids are sent by faBu as province_id, source_area
     * and county.
     */
    private String address;
    private String address_shengid;
    private String address_shiid;
    private String address_xianid;
    /**
     * Delivery text, checked by isFilg. Its ids are sent as delivery_province_id, delivery_city_id
     * and delivery_address.
     */
    private String deal;
    private String deal_shengid;
    private String deal_shiid;
    private String deal_xianid;
    /**
     * Read from SharedPreferences in init and sent with every publish request.
     */
    private String userId;
    private String custId;

    /**
     * Inflates the layout, binds every form view and routes all their clicks to onClick. cityInfos
     * starts as an empty list, so it is not null before the province reply arrives.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_purchase);
        classify = (TextView) findViewById(R.id.classify);
        autoRelativeLayout = (AutoRelativeLayout) findViewById(R.id.purchase_title);
        purchase_rank = (TextView) findViewById(R.id.purchase_rank);
        purchase_price = (EditText) findViewById(R.id.purchase_price);
        purchase_number = (EditText) findViewById(R.id.purchase_number);
        purchase_abort = (TextView) findViewById(R.id.purchase_abort);
        purchase_year = (TextView) findViewById(R.id.purchase_year);
        title = (EditText) findViewById(R.id.p_title);
        purchase_address = (TextView) findViewById(R.id.purchase_address);
        purchase_deal = (TextView) findViewById(R.id.purchase_deal);
        purchase_miaoshu = (EditText) findViewById(R.id.purchase_miaoshu);
        purchase_cancle = (TextView) findViewById(R.id.purchase_cancle);
        purchase_publish = (TextView) findViewById(R.id.purchase_publish);
        purchase_return = (ImageView) findViewById(R.id.purchase_return);
        purchase_return.setOnClickListener(this);
        classify.setOnClickListener(this);
        purchase_rank.setOnClickListener(this);
        purchase_abort.setOnClickListener(this);
        purchase_year.setOnClickListener(this);
        purchase_address.setOnClickListener(this);
        purchase_deal.setOnClickListener(this);
        purchase_miaoshu.setOnClickListener(this);
        purchase_cancle.setOnClickListener(this);
        purchase_publish.setOnClickListener(this);
        cityInfos = new ArrayList<>();
    }


    @Override
    public void init() {
        // Sets up the price and quantity inputs and the name lists, and records today's date. The
        // progress dialog, the two list requests and location setup run only when a connection is
        // present. Otherwise only an error toast is shown. Each handler case dismisses the dialog
        // if it is still showing, so the first reply to arrive closes it.
        super.init();
        VelviZoUtil.setPricePoint(purchase_price);
        VelviZoUtil.setPricePoint(purchase_number);
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        xianNames = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        nian = calendar.get(Calendar.YEAR);
        yue = calendar.get(Calendar.MONTH);
        ri = calendar.get(Calendar.DAY_OF_MONTH);
        userId = SharedPreferencesUtil.readUserId(context);
        custId = SharedPreferencesUtil.readCustId(context);
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            initProHttp();
            initIdData();
            locate();
        } else {
            VelviZoUtil.getErroToast(context);
        }

    }

    /**
     * Pairs with onPause to report this page's start and end to MobclickAgent under className.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(className);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(className);
        MobclickAgent.onPause(this);
    }

    /**
     * For request code 0, copies the "rili" extra into the closing-date text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            purchase_abort.setText(data.getStringExtra("rili"));
        }
    }

    /**
     * registerSticky delivers any sticky event already posted, so a choice made on another screen
     * reaches onEvent when this screen starts again. It also starts location updates on the client
     * that locate created.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
        mLocationClient.start();
    }

    /**
     * Requests the trade-name list; the reply arrives as code 77 and is stored in pinminglist.
     */
    private void initIdData() {
        RequestParams params = new RequestParams("http://app.grain-exchange.example/website-mg/shopinfo/getalltradename.do");
        VelviZoHttp.postHttp(handler, params, 77, 2);
    }

    /**
     * 产地的请求方法  第一级
     */
    private void initProHttp() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams paramsMessage = new RequestParams("http://app.grain-exchange.example/website-mg/common/searchOneAreaApp.do");
            VelviZoHttp.postHttp(handler, paramsMessage, GETPROINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * Clears every sticky event before unregistering, so a choice already handled is not delivered
     * again on the next onStart. Location updates stop here too.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().removeAllStickyEvents();
        mLocationClient.stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on the event id string. Each branch updates the visible text and the field that
     * isFilg or faBu later reads.
     */
    public void onEvent(MsgBean event) {
        if (event.getId().equals("年份")) {
            purchase_year.setText(event.getMsg());
            year = event.getMsg();
        } else if (event.getId().equals("分类")) {
            // A new category clears the grade text, so isFilg's grade check fails until a grade is
            // picked again for this category.
            classify.setTextColor(Color.BLACK);
            classify.setText(event.getMsg());
            classift = event.getMsg();
            classift_index = event.getIndex();
            purchase_rank.setText("");
        } else if (event.getId().equals("等级")) {
            purchase_rank.setTextColor(Color.BLACK);
            rank_index = event.getIndex();
            // An index of "-1" marks a custom grade. Its text goes to remark, and no quality specs
            // are copied. Any other index copies every spec from the RankBean for faBu to send.
            if (!"-1".equals(rank_index)) {
                rank = event.getMsg();
                purchase_rank.setText(event.getMsg());
                rankBean = event.getRankBean();
                water_content = rankBean.getSf();//水分
                imperfect_grain = rankBean.getBwsl();//不完善粒
                bulk_density = rankBean.getRz();//容重
                impurity = rankBean.getZz();//杂质
                mildew = rankBean.getMb();//霉变
                color_smell = rankBean.getSzqw();//色泽气味
                crude_ash = rankBean.getCrude_ash();//粗灰分
                crude_protein = rankBean.getCrude_protein();
                crude_fiber = rankBean.getCrude_fiber();//粗纤维
                urea_enzyme_activity = rankBean.getUrea_enzyme_activity();//脲酶活性
                urea_enzyme_activity_back = rankBean.getUrea_enzyme_activity_back();//脲酶活性返回
                protein_solubility = rankBean.getProtein_solubility();//蛋白质溶解度
                protein_solubility_back = rankBean.getProtein_solubility_back();
                is_powder = rankBean.getIs_powder();//是否粉状
                now_state = rankBean.getNow_state();//仓储现状
            } else {
                remark = event.getMsg();
                purchase_rank.setText(remark);
                //自定义分类 暂无参数 将字符串传回去
            }
        }else if (event.getId().equals("产地")){
            purchase_address.setText(event.getMsg());
            address = event.getMsg();
        }else if (event.getId().equals("大海")){
            // Only the shown closing date changes here; abort, which faBu sends, is set only by
            // the date picker.
            purchase_abort.setText(event.getMsg());
        }else if (event.getId().equals("交货")){
            purchase_deal.setText(event.getMsg());
            deal = event.getMsg();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classify://分类
                startActivity(new Intent(context, ClassifyActivity.class));
                break;
            case R.id.purchase_abort://日期
                // Picker start bound: the month gets +1 because Calendar months are zero-based,
                // and the day gets +1, which makes it the next day. For example, yue 0 and ri 5
                // give "-1-6 ", and a fixed time is then appended.
                String ss = nian + "-" + (yue + 1) + "-" + (ri + 1) + " ";
                TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Keeps only the text before the first space, dropping the time part, and
                        // stores it in abort, which faBu sends.
                        String str = time.substring(0, time.indexOf(" "));
                        abort = str;
                        purchase_abort.setText(abort);
                    }
                }, ss + "09:33", "2020-11-29 21:54");
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
                break;
            case R.id.purchase_address://产地
                // Toggles the region popup with the province names. The delivery case reuses the
                // same list, and the clicked view decides which ids get set.
                changPopState(purchase_address, provinceNames);
                break;
            case R.id.purchase_cancle:
                finish();
                break;
            case R.id.purchase_deal://交货地
                changPopState(purchase_deal,provinceNames);
                break;
            case R.id.purchase_publish://发布
                // isFilg both validates the form and copies its text into the fields faBu sends,
                // so it must run first.
                if (isFilg()){
                    faBu();
                }
                break;
            case R.id.purchase_rank://等级
                // A grade cannot be picked before a category, because NewRank is given the
                // category name.
                if (classift ==null || classify.getText() =="请选择粮食分类"){
                    VelviZoUtil.getToast(context,"请选择粮食分类");
                    break;
                }
                // Passes the current category, any earlier custom remark, the last RankBean and
                // its index to NewRank. A missing index goes as -1, otherwise rank_index is parsed
                // to an int.
                Intent intent = new Intent(context, NewRank.class);
                intent.putExtra("rankname", classift);
                if (remark != null) {
                    intent.putExtra("remark", remark);
                }
                intent.putExtra("rankbean", rankBean);
                intent.putExtra("index",rank_index==null?-1:Integer.parseInt(rank_index));
                startActivityForResult(intent,233);
                break;
            case R.id.purchase_return:
                finish();
                break;
            case R.id.purchase_year://年份
                startActivity(new Intent(context, YearActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 发布方法
     */
    private void faBu() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-exchange.example/website-mg/shopinfo/publishproduct.do");
            params.addBodyParameter("user_id",userId);
            params.addBodyParameter("cust_id",custId);
            params.addBodyParameter("product_name",p_title);
            params.addBodyParameter("product_type","1");
            params.addBodyParameter("tradename_id",classift_index);
            params.addBodyParameter("product_pricce",price);
            params.addBodyParameter("product_number",number);
            params.addBodyParameter("listing_close_date",abort);
            params.addBodyParameter("particular_year",year);
            params.addBodyParameter("province_id",address_shengid);
            params.addBodyParameter("source_area",address_shiid);
            params.addBodyParameter("county",address_xianid);
            params.addBodyParameter("delivery_province_id",deal_shengid);
            params.addBodyParameter("delivery_city_id",deal_shiid);
            params.addBodyParameter("delivery_address",deal_xianid);
            if (!"-1".equals(rank_index)) {
                params.addBodyParameter("imperfect_grain",imperfect_grain);
                params.addBodyParameter("bulk_density",bulk_density);
                params.addBodyParameter("impurity",impurity);
                params.addBodyParameter("mildew",mildew);
                params.addBodyParameter("color_smell",color_smell);
                params.addBodyParameter("water_content",water_content);
                params.addBodyParameter("crude_protein",crude_protein);
                params.addBodyParameter("crude_fiber",crude_fiber);
                params.addBodyParameter("crude_ash",crude_ash);
                params.addBodyParameter("urea_enzyme_activity",urea_enzyme_activity);
                params.addBodyParameter("urea_enzyme_activity_back",urea_enzyme_activity_back);
                params.addBodyParameter("protein_solubility",protein_solubility);
                params.addBodyParameter("protein_solubility_back",protein_solubility_back);
                params.addBodyParameter("is_powder",is_powder);
                params.addBodyParameter("now_state",now_state);
            }
            params.addBodyParameter("remark",remark);
            params.addBodyParameter("grade",rank_index);
            params.addBodyParameter("subject_img_path","");
            params.addBodyParameter("detail_img_path","");
            params.addBodyParameter("product_desc",miaosu);
            VelviZoHttp.postHttp(handler,params,5,2);
        }else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * Flips isOpenPop, then shows or dismisses the popup to match. Because the dismiss listener
     * resets the flag, a popup closed by an outside touch opens again on the next single tap.
     */
    public void changPopState(View v, List<String> yiji) {
        isOpenPop = !isOpenPop;
        if (isOpenPop) {
            showBottomMenu(v, yiji);
        } else {
            dismissBottomMenu();
        }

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
     * Inflates a new three-column popup each call and binds the first column to the given names.
     * Item listeners are attached only when v is the origin or delivery view, and v decides which
     * set of ids a pick writes. Each column's click requests the next level, and its reply fills
     * the next column through handler.
     */
    private void showBottomMenu(final View v, List<String> yiji) {
        View view = LayoutInflater.from(context).inflate(R.layout.liangyuan_sanjiao, null);
        yijicaidanListView = (ListView) view.findViewById(R.id.yijicandan);
        erjicaidanListView = (ListView) view.findViewById(R.id.erjicaidan);
        sanjicaidanListView = (ListView) view.findViewById(R.id.sanjicaidan);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        yijicaidanAdapter = new YiJiCaiDanAdapter(context, yiji);
        yijicaidanListView.setAdapter(yijicaidanAdapter);
        if (v == purchase_address || v == purchase_deal) {
            yijicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new province hides the county column. The city column stays disabled and
                    // empty until the GETCITYINFO reply rebuilds it.
                    sanjicaidanListView.setVisibility(View.GONE);
                    yijicaidanAdapter.setSelectedPosition(position);
                    yijicaidanAdapter.notifyDataSetInvalidated();
                    erjicaidanListView.setEnabled(false);
                    cityNames.clear();
                    // The province row index maps straight into cityInfos, since both lists were
                    // filled in the same order.
                    province_id = cityInfos.get(position).getArea_id();
                    sheng = cityInfos.get(position).getArea_name();
                    if (v.getId() == R.id.purchase_address){
                        address_shengid = province_id;
                    }else if (v.getId() == R.id.purchase_deal){
                        deal_shengid = province_id;
                    }
                    initCityHttp();
                }
            });
            erjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // County names are cleared here, and the county column is disabled until the
                    // GETCOUNTYINFO reply fills it again.
                    erjicaidanAdapter.setSelectedPosition(position);
                    erjicaidanAdapter.notifyDataSetInvalidated();
                    sanjicaidanListView.setEnabled(false);
                    xianNames.clear();
                    // Row 0 is the "全部" entry, which means the whole province. The text becomes
                    // just the province name, the county id is cleared and the popup closes
                    // without requesting counties.
                    if (position - 1 == -1) {
                        if (v.getId() == R.id.purchase_address) {
                            purchase_address.setTextColor(Color.BLACK);
                            shi = "";
                            purchase_address.setText(sheng + shi);
                            address = sheng + shi;
                            address_xianid = "";
                            popupWindow.dismiss();
                            return;
                        } else if (v.getId() == R.id.purchase_deal) {
                            purchase_deal.setTextColor(Color.BLACK);
                            shi = "";
                            String str = sheng + shi;
                            purchase_deal.setText(str);
                            deal = str;
                            deal_xianid = "";
                            popupWindow.dismiss();
                            return;
                        }
                    }
                    // Skips the "全部" row: for example, row 3 reads shiInfos index 2.
                    area_id = shiInfos.get(position - 1).getArea_id();
                    shi = shiInfos.get(position - 1).getArea_name();
                    if (sb.length() > 1) {
                        sb.delete(1, sb.length());
                    }
                    if (v.getId() == R.id.purchase_address){
                        address_shiid = area_id;
                    }else if (v.getId() == R.id.purchase_deal){
                        deal_shiid = area_id;
                    }
                    // Requests counties for the chosen city; the reply fills sanjicaidanListView.
                    initCountryHttp();
                }
            });
            sanjicaidanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any row but "全部" at 0 maps to xianInfos index position-1. The text becomes
                    // province-city-county joined by hyphens, and the county id is stored. Row 0
                    // gives province-city with an empty county id.
                    if (position - 1 != -1) {
                        xian = xianInfos.get(position - 1).getArea_name();
                        if (v.getId() == R.id.purchase_address) {
                            purchase_address.setTextColor(Color.BLACK);
                            String str = sheng + "-" + shi + "-" + xian;
                            purchase_address.setText(str);
                            address = str;
                            address_xianid = xianInfos.get(position - 1).getArea_id();
                            popupWindow.dismiss();
                        } else if (v.getId() == R.id.purchase_deal) {
                            purchase_deal.setTextColor(Color.BLACK);
                            String str = sheng + "-" + shi + "-" + xian;
                            purchase_deal.setText(str);
                            deal = str;
                            deal_xianid = xianInfos.get(position - 1).getArea_id();
                            popupWindow.dismiss();
                        }
                    } else {
                        xian = "";
                        if (v.getId() == R.id.purchase_address) {
                            purchase_address.setTextColor(Color.BLACK);
                            String str = sheng + "-" + shi;
                            purchase_address.setText(str);
                            address = str;
                            address_xianid = "";
                            popupWindow.dismiss();
                        } else if (v.getId() == R.id.purchase_deal) {
                            purchase_deal.setTextColor(Color.BLACK);
                            String str = sheng + "-" + shi;
                            purchase_deal.setText(str);
                            deal = str;
                            deal_xianid = "";
                            popupWindow.dismiss();
                        }
                    }
                }
            });
        }
        System.out.println("----------------" + popupWindow.getWidth());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Shown just below the title bar at full width and height; touches outside are routed to
        // the interceptor below.
        popupWindow.showAsDropDown(autoRelativeLayout, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Keeps the toggle flag accurate however the popup was closed.
                isOpenPop = false;
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the popup close it and are consumed; all other touches pass
                // through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissBottomMenu();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 请求二级目录
     */
    private void initCityHttp() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grain-exchange.example/website-mg/common/saarchAreaByIdApp.do");
            params.addBodyParameter("areaId", "" + province_id);
            VelviZoHttp.postHttp(handler, params, GETCITYINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 请求三级目录
     */
    private void initCountryHttp() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grain-exchange.example/website-mg/common/searchAreaByIdLength15APP.do");
            params.addBodyParameter("areaId", "" + area_id);
            VelviZoHttp.postHttp(handler, params, GETCOUNTYINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * Created on the activity's thread, so every reply case runs there and may touch views. Each
     * case closes the progress dialog, parses the reply with gson into a BaseBean and treats code
     * 0 as success. A non-zero code shows the server message and leaves the old lists as they
     * were. Parse and handling exceptions are caught and printed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case GETPROINFO:    //获取省份信息
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
                        }.getType());
                        if (baseBean == null || baseBean.getCode() != 0) {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                            break;
                        }
                        cityInfos = baseBean.getContent();
                        if (cityInfos != null && cityInfos.size() > 0) {
                            for (int i = 0; i < cityInfos.size(); i++) {
                                // Province entries are tagged level 1. Each name is appended to
                                // provinceNames in the same order as cityInfos.
                                cityInfos.get(i).setLevel(1);
                                String provinceName = cityInfos.get(i).getArea_name();
                                provinceNames.add(provinceName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GETCITYINFO://请求市级
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
                        }.getType());
                        if (baseBean == null || baseBean.getCode() != 0) {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                            break;
                        }
                        // Replaces the city records. cityNames was cleared by the province click,
                        // and "全部" is inserted before the first city: three cities give four rows.
                        // An empty result leaves cityNames empty.
                        shiInfos = baseBean.getContent();
                        if (erjicaidanListView != null) {
                            erjicaidanListView.setEnabled(false);
                        }
                        for (int i = 0; i < shiInfos.size(); i++) {
                            String cityName = shiInfos.get(i).getArea_name();
                            if (i == 0) {
                                cityNames.add("全部");
                            }
                            cityNames.add(cityName);
                        }

                        //定位出来后需要进行操作的
                        if (dingwei){
                            dingwei = false;
                            for (int b = 0;b < cityNames.size();b++){
                                if (addrStr.contains(cityNames.get(b))){
                                    area_id =shiInfos.get(b-1).getArea_id();
                                    address_shiid = area_id;
                                    initCountryHttp();
                                    break;
                                }
                            }
                        }

                        // If the popup was never opened, the reply only stores the lists. The
                        // location path above still runs without any views.
                        if (erjicaidanListView == null) {
                            break;
                        }
                        erjicaidanAdapter = new ErJiCaiDanAdapter(context, cityNames);
                        erjicaidanListView.setAdapter(erjicaidanAdapter);
                        // The animation is created on the first city reply only, then replayed
                        // each time the column refills.
                        if (mShowAction == null) {
                            animShow();
                        }
                        erjicaidanListView.startAnimation(mShowAction);
                        erjicaidanListView.setVisibility(View.VISIBLE);
                        erjicaidanListView.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GETCOUNTYINFO://请求县级
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<List<CityInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<CityInfo>>>() {
                        }.getType());
                        if (baseBean == null || baseBean.getCode() != 0) {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                            break;
                        }
                        sanjicaidanListView.setEnabled(false);
                        // County names are rebuilt with "全部" first. An empty result still yields
                        // that single row, so the column always has row 0 to pick.
                        xianInfos = baseBean.getContent();
                        if (xianInfos.isEmpty()) {
                            xianNames.add("全部");
                        }
                        for (int i = 0; i < xianInfos.size(); i++) {
                            String xianName = xianInfos.get(i).getArea_name();
                            if (i == 0) {
                                xianNames.add("全部");
                            }
                            xianNames.add(xianName);
                        }
                        sanjicaidanAdapter = new SanJiCaiDanAdapter(context, xianNames);
                        sanjicaidanListView.setAdapter(sanjicaidanAdapter);
                        sanjicaidanListView.setVisibility(View.VISIBLE);
                        sanjicaidanListView.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 404 means the request could not reach the server: the dialog closes and a
                // failure toast is shown.
                case 404:
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
                case 5:
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<String> baseBean = gson.fromJson(result, new TypeToken<BaseBean<String>>() {
                        }.getType());
                        // On success, a sticky "修改" event is posted before finish, so a screen
                        // that registers for sticky events afterwards still receives it. The
                        // server message is shown as a toast.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            String str = baseBean.getMsg();
                            int a = baseBean.getCode();
                            if (a == 0) {
                                EventBus.getDefault().postSticky(new MsgBean("修改", "修改"));
                                VelviZoUtil.getToast(context, str);
                                finish();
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
                case 77:    //拿种类
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<List<PinmingBean>> baseBean = gson.fromJson(result,new TypeToken<BaseBean<List<PinmingBean>>>(){}.getType());
                        if (baseBean !=null && baseBean.getCode() == 0){
                            // Stores the trade-name list from the code 77 reply.
                            pinminglist = baseBean.getContent();
                        }else {
                            if (!StringUtils.isEmpty(baseBean.getMsg()))
                                VelviZoUtil.getToast(context,baseBean.getMsg());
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
     * 动画启动出现
     */
    private void animShow() {
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
    }

    //标题
    private String p_title;
    //品种
    private List<PinmingBean> pinminglist;
    //价格
    private String price;
    //数量
    private String number;
    //截止日期
    private String abort;
    //年份
    private String year;
    //产品描述
    private String miaosu;

    /**验证的方法*/
    public boolean isFilg(){
        // Captures trimmed input into fields first, then checks the form in a fixed order. Only
        // the first missing item is toasted, and the method returns false. Category and grade are
        // checked through classift and the grade text. Price, quantity, closing date and year are
        // checked through their views. Origin, delivery and title are checked through their
        // fields. The description may stay empty.
        price = purchase_price.getText().toString().trim();
        number = purchase_number.getText().toString().trim();
        p_title = title.getText().toString().trim();
        miaosu = ""+purchase_miaoshu.getText().toString().trim();
        rank = purchase_rank.getText().toString().trim();
        boolean isFlag = false;
        if (StringUtils.isEmpty(classift)){
            VelviZoUtil.getToast(context,"品类不能为空");
        }else if (StringUtils.isEmpty(purchase_rank.getText().toString().trim())){
            VelviZoUtil.getToast(context,"规格不能为空");
        }else if (TextUtils.isEmpty(purchase_price.getText())){
            VelviZoUtil.getToast(context,"价格不能为空");
        }else if (TextUtils.isEmpty(purchase_number.getText())){
            VelviZoUtil.getToast(context,"采购量不能为空");
        }else if (TextUtils.isEmpty(purchase_abort.getText())){
            VelviZoUtil.getToast(context,"截止日不能为空");
        }else if (TextUtils.isEmpty(purchase_year.getText())){
            VelviZoUtil.getToast(context,"年份不能为空");
        }else if (StringUtils.isEmpty(address)){
            VelviZoUtil.getToast(context,"产地不能为空");
        }else if (StringUtils.isEmpty(deal)){
            VelviZoUtil.getToast(context,"交货地不能为空");
        }else if (StringUtils.isEmpty(p_title)){
            VelviZoUtil.getToast(context,"标题不能为空");
        }else {
            isFlag = true;
        }
        return isFlag;
    }
    //品类
    private String classift;
    /**
     * classift_index is sent as tradename_id. rank_index comes from the grade event as a string,
     * and "-1" marks a custom grade whose text is in remark. rankBean is passed back to NewRank.
     */
    private String classift_index;
    private String rank_index;
    private String rank;
    private String remark;
    private RankBean rankBean;
    //采购规格
    private String water_content;//水分
    private String imperfect_grain;//不完善粒
    private String bulk_density;//容重
    private String impurity;//杂质
    private String mildew;//霉变程度
    private String color_smell;//色泽气味
    private String now_state;//仓储现状
    private String crude_ash;//粗灰分
    private String crude_protein;//粗蛋白
    private String crude_fiber;//粗纤维
    private String urea_enzyme_activity;//脲酶活性
    private String urea_enzyme_activity_back;//脲酶活性返回值
    private String protein_solubility;//蛋白质溶解度
    private String protein_solubility_back;//蛋白质溶解度返回值
    private String is_powder;//是否粉状

    /**定位相关*/
    public class MyBDLocationListener2 implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (!StringUtils.isEmpty(address)) {
                return;
            }
            addrStr = bdLocation.getAddrStr();
            if (addrStr !=null){
                if (addrStr.contains("中国")){
                    addrStr = addrStr.replace("中国","");
                }
                purchase_address.setText(addrStr);
                purchase_address.setTextColor(Color.BLACK);
                address = addrStr;
                for (int a = 0;a < provinceNames.size();a++){
                    if (addrStr.contains(provinceNames.get(a))){
                        dingwei = true;
                        province_id =cityInfos.get(a).getArea_id();
                        address_shengid = province_id;
                        initCityHttp();
                    }
                }
            }
        }
    }
    /**
     * Last located address text; the GETCITYINFO reply reads it to match a city name.
     */
    private String addrStr;
    /**
     * True from a location province match until the next city reply handles it.
     */
    private boolean dingwei = false;

    /**
     * Creates the location client, which onStart starts and onStop stops. It registers the
     * listener and asks for high-accuracy fixes in bd09ll coordinates, with address text and GPS
     * enabled. The address text is needed because the listener matches province and city names
     * against it.
     */
    private void locate() {
        mLocationClient = new LocationClient(this);
        MyBDLocationListener2 mLocationListener = new MyBDLocationListener2();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        mLocationClient.setLocOption(option);
    }
}
