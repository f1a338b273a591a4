/*
 * Displays a user's profile page for the id passed in the "userId" extra: personal details,
 * company details, custom info rows and a tag cloud of varieties. init fires two POST requests
 * through VelviZoHttp, one for the viewed user's info and one for the viewer's company record.
 * Both replies come back to the handler, told apart by msg.what. The handler parses each reply
 * with Gson into a BaseBean wrapper, stores companyInfo or company, and calls setViewByNet to fill
 * the views. Clicks open edit screens or a full-size image viewer, or toggle the varieties list,
 * and an EventBus event reloads both requests after the company introduction is saved.
 */
package com.velvizo.an;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.ChoiceVarietiesActivity;
import com.velvizo.activity.VarietiesInfoAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.Company;
import com.velvizo.bean.CompanyInfo;
import com.velvizo.bean.HomeBuyBean;
import com.velvizo.bean.VarietiesInfo;
import com.velvizo.home.HomeBuyAdapter;
import com.velvizo.my.MyZhuangxiuActivity;
import com.velvizo.my.MyZhuangxiuBianjiJQActivity;
import com.velvizo.pengyouq.Pv_imageview;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.TagCloudLayout;
import com.velvizo.view.VelviZoSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyUserDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes given to VelviZoHttp.postHttp and read back as msg.what in handler: 1 for the
     * user-info reply, 5 for the company reply.
     */
    private final int URL_HOME_GET_USERINFO = 1;
    private final int URL_ZHUANG_XIU_USERINF = 5;
    private final int REFRESH = 2;
    private final int PULLUPTOREFRES = 3;
    private TextView my_label_user_name;
    private TextView my_label_cust_name;
    private TextView my_label_position;
    private TextView my_label_xiugai;
    private TextView my_lable_hangye;
    private TextView my_label_dizhi;
    private TextView my_label_shoujihao;
    private MyTitleView titleview;
    private View view;
    private ScrollView my_scrollView;
    private ImageView my_img_gongsi;
    private ImageView my_img_qiyerenzheng;
    private ImageView my_img_gerenrenzheng;
    private List<HomeBuyBean> list;
    private HomeBuyAdapter listAdapter;
    private FocusAdapter focusAdapter;
    private List<FocusBean> lists;
    private XialaListView my_listView;
    private TextView my_label_qiyejieshao;
    private ImageView iv_touxiang;
    private TextView tv_leixing;
    private TextView tv_zhiwei;
    private TextView tv_gongsi;
    private TextView tv_diqu;
    private ImageView iv_shimingtubiao;
    private ImageView iv_qiyetubiao;
    private ImageView my_pinzhong;
    private ImageView my_jieshao;
    private LinearLayout my_ll_comp_info;
    private LinearLayout ll_error;
    private TagCloudLayout my_tag_xiaoshou;
    private TextView my_tv_tag;
    private VarietiesInfoAdapter adapter_gongying;
    private String twoUserId;
    private ImageView my_img_user;
    private PullToRefreshListView pulistView;
    private VelviZoSwipeRefreshLayout srflayout;
    /**
     * Varieties of the viewed user, taken from companyInfo; more than six of them enable the
     * expand/collapse tag under the tag cloud.
     */
    private List<VarietiesInfo> varietiesInfos;
    private String userId;
    /**
     * company comes from the companyInfoApp reply and companyInfo from the otherUserInfoDetail
     * reply. setViewByNet renders only companyInfo, while company feeds the introduction editor.
     */
    private Company company;
    private CompanyInfo companyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the EventBus registration made before super.onCreate, so both are
        // in place before anything the base class runs during its own onCreate.
        setContentView(R.layout.myuser_detail);
        EventBus.getDefault().register(this);//注册eventBus
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getBack().setOnClickListener(this);
        titleview.getTv_title().setText("我的主页");
        my_scrollView = (ScrollView) findViewById(R.id.my_scrollView);
        my_label_user_name = (TextView) findViewById(R.id.my_label_user_name);
        my_label_cust_name = (TextView) findViewById(R.id.my_label_cust_name);
        my_label_position = (TextView) findViewById(R.id.my_label_position);
        my_label_xiugai = (TextView) findViewById(R.id.my_label_xiugai);
        my_lable_hangye = (TextView) findViewById(R.id.my_lable_hangye);
        my_label_dizhi = (TextView) findViewById(R.id.my_label_dizhi);
        my_label_shoujihao = (TextView) findViewById(R.id.my_label_shoujihao);
        my_img_gongsi = (ImageView) findViewById(R.id.my_img_gongsi);
        my_img_user = (ImageView) findViewById(R.id.iv_touxiang);
        my_img_qiyerenzheng = (ImageView) findViewById(R.id.my_img_qiyerenzheng);
        my_img_gerenrenzheng = (ImageView) findViewById(R.id.my_img_gerenrenzheng);

        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_leixing = (TextView) findViewById(R.id.tv_leixing);
        tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
        tv_gongsi = (TextView) findViewById(R.id.tv_gongsi);
        tv_diqu = (TextView) findViewById(R.id.tv_diqu);
        iv_shimingtubiao = (ImageView) findViewById(R.id.iv_shimingtubiao);
        iv_qiyetubiao = (ImageView) findViewById(R.id.iv_qiyetubiao);
        my_pinzhong = (ImageView) findViewById(R.id.img_pinzhong);
        my_jieshao = (ImageView) findViewById(R.id.img_jieshao);
        my_label_qiyejieshao = (TextView) findViewById(R.id.my_label_qiyejieshao);
        my_ll_comp_info = (LinearLayout) findViewById(R.id.my_ll_comp_info);
        my_tag_xiaoshou = (TagCloudLayout) findViewById(R.id.my_tag_xiaoshou);
        my_tv_tag = (TextView) findViewById(R.id.my_tv_tag);

        my_label_xiugai.setOnClickListener(this);
        my_tv_tag.setOnClickListener(this);

        my_jieshao.setOnClickListener(this);
        my_pinzhong.setOnClickListener(this);

        my_listView = (XialaListView) findViewById(R.id.my_listview);
    }


    @Override
    public void init() {
        super.init();
        list = new ArrayList<HomeBuyBean>();
        lists = new ArrayList<FocusBean>();
        focusAdapter = new FocusAdapter(context, lists);
        twoUserId = getIntent().getStringExtra("userId");//接受被查看人的id
        userId = SharedPreferencesUtil.readUserId(this);//查看者自已的id
        // Shows the edit label only when viewers open their own page; nothing here hides it
        // otherwise, so in every other case it keeps the layout's visibility.
        if (userId.equals(twoUserId)) {
            my_label_xiugai.setVisibility(View.VISIBLE);//自已看的时候显示编辑
        }
        // Both requests go out back to back; their replies may arrive in either order, and each
        // one dismisses the loading dialog.
        initLoadData();
        initZhuangXiu();
    }

    /**
     * Asks companyInfoApp for the viewer's company record, keyed by the viewer's own userId rather
     * than twoUserId. Without a connection only an error toast appears and the handler gets no
     * message.
     */
    private void initZhuangXiu() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.example/website-mg/userinfo/companyInfoApp.do");
            params.addBodyParameter("userId", userId);
            VelviZoHttp.postHttp(handler, params, URL_ZHUANG_XIU_USERINF, REFRESH);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.my_label_xiugai:
                intent = new Intent(context, MyZhuangxiuActivity.class);
                context.startActivity(intent);
                break;
            case R.id.img_pinzhong:
                Intent intent1 = new Intent(context, ChoiceVarietiesActivity.class);
                intent1.putExtra("flag", 1);
                startActivity(intent1);
                break;
            case R.id.img_jieshao:
                // company is set only by a successful company reply, so before that reply this
                // click is ignored.
                if (company == null) {
                    break;
                }
                //到编辑页面
                Intent intent_jieshao = new Intent(context, MyZhuangxiuBianjiJQActivity.class);
                intent_jieshao.putExtra("string_title", "公司介绍");
                intent_jieshao.putExtra("ed_content", company.getCompany_introduce());
                intent_jieshao.putExtra("flag", 0);//介绍编辑从0跳转
                intent_jieshao.putExtra("companyId", company.getCust_id());
                // Passes the current introduction, flag 0 and the company's cust_id to the editor.
                startActivityForResult(intent_jieshao, 1000);
                break;
            case R.id.my_tv_tag:
                //全部商品
                if (adapter_gongying.isOpen) {
                    my_tv_tag.setText("全部商品（" + (varietiesInfos.size()) + "）>>");
                    adapter_gongying.setOpen(false);
                    adapter_gongying.notifyDataSetChanged();
                } else {
                    my_tv_tag.setText("展示部分>>");
                    adapter_gongying.setOpen(true);
                    adapter_gongying.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Created with the default constructor while the activity is built, so it is bound to that
     * thread's looper and handleMessage can update views. msg.obj is expected to hold the raw
     * response body as a String, and what 404 signals a failed connection.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 404:
                    dismiate();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
                case URL_HOME_GET_USERINFO:
                    dismiate();
                    try {
                        BaseBean<CompanyInfo> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<CompanyInfo>>() {
                        }.getType());
                        // Code 0 means success; the content carries the user info, company info,
                        // custom rows and varieties that setViewByNet reads.
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            companyInfo = myUserBean.getContent();
                            varietiesInfos = companyInfo.getVarieties();
                            setViewByNet();

                        } else {
                            // A null bean, as from an empty body, gets a generic failure toast; a
                            // non-success code shows the server's message only when that message
                            // is non-empty.
                            if (myUserBean == null) {
                                VelviZoUtil.getToast(context, "服务器连接失败");
                            } else if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case URL_ZHUANG_XIU_USERINF:
                    dismiate();
                    try {
                        BaseBean<Company> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Company>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            company = myUserBean.getContent();
                            // The cust id is written to shared preferences only when it is
                            // non-empty, so an empty value in the reply never overwrites a stored
                            // one.
                            if (!StringUtils.isEmpty(company.getCust_id())) {
                                SharedPreferencesUtil.writeCustId(company.getCust_id(), context);
                            }
                            // setViewByNet reads companyInfo, not company. If this reply lands
                            // before the user-info one, companyInfo is still null and the
                            // resulting exception is caught below.
                            setViewByNet();
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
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
     * Asks otherUserInfoDetail for the viewed user's profile, sending both the viewed id and the
     * viewer's id.
     */
    private void initLoadData() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.example/website-mg/userinfo/otherUserInfoDetail.do");
            params.addBodyParameter("twoUserId", twoUserId);
            params.addBodyParameter("userId", userId);
            VelviZoHttp.postHttp(handler, params, URL_HOME_GET_USERINFO, REFRESH);
        } else {
            VelviZoUtil.getErroToast(context);
        }

    }


    /**
     * Fills the profile views from companyInfo. It runs after each successful reply and again
     * after a refresh event, so each section overwrites or clears what an earlier call left. The
     * avatar and logo click listeners are installed only when an image URL exists, and each opens
     * Pv_imageview with a one-element array at index 0.
     */
    private void setViewByNet() {
        if (!StringUtils.isEmpty(companyInfo.getUserInfo().getPerson_img())) {
            ImageLoader.getInstance().displayImage(companyInfo.getUserInfo().getPerson_img(), iv_touxiang);
            iv_touxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] img2 = new String[]{companyInfo.getUserInfo().getPerson_img()};
                    Intent intent = new Intent(context, Pv_imageview.class);
                    intent.putExtra("str", img2);
                    intent.putExtra("index", 0);
                    intent.putExtra("page", 1);
                    context.startActivity(intent);
                }
            });
        }

        String string_user_name = companyInfo.getUserInfo().getContact_name();
        my_label_user_name.setText(StringUtils.isEmpty(string_user_name) ? "暂无" : string_user_name);
        String string_industry_name = companyInfo.getUserInfo().getIndustry_name();
        tv_leixing.setText(StringUtils.isEmpty(string_industry_name) ? "" : string_industry_name);

        String string_position = companyInfo.getUserInfo().getCompany_position();
        tv_zhiwei.setText(StringUtils.isEmpty(string_position) ? "" : string_position);

        String string_cust_name = companyInfo.getCompanyInfo().getCust_name();
        tv_gongsi.setText(StringUtils.isEmpty(string_cust_name) ? "" : string_cust_name);

        // card_status 2 selects the verified personal badge and cust_state 1 the verified company
        // badge; any other value gets the unverified image.
        if (companyInfo.getUserInfo().getCard_status() == 2) {
            iv_shimingtubiao.setImageResource(R.drawable.home_geren);
        } else {
            iv_shimingtubiao.setImageResource(R.drawable.no_gerenrenzheng);
        }
        if (companyInfo.getUserInfo().getCust_state() == 1) {
            iv_qiyetubiao.setImageResource(R.drawable.home_qiye);
        } else {
            iv_qiyetubiao.setImageResource(R.drawable.no_qiyerenzheng);
        }
        String dizhi = "";
        String string_sheng = companyInfo.getCompanyInfo().getProvince_name();
        String string_shi = companyInfo.getCompanyInfo().getArea_name();
        String string_xian = companyInfo.getCompanyInfo().getCounty_name();
        // The address uses the longest available prefix: province+city+county, then province+city,
        // then province alone. For example, province A, city B and an empty county give 地区：AB. A
        // city or county without a province falls back to 暂无.
        if (!StringUtils.isEmpty(string_sheng) && !StringUtils.isEmpty(string_shi) && !StringUtils.isEmpty(string_xian)) {
            dizhi = "地区：" + string_sheng + string_shi + string_xian;
        } else if (!StringUtils.isEmpty(string_sheng) && !StringUtils.isEmpty(string_shi)) {
            dizhi = "地区：" + string_sheng + string_shi;
        } else if (!StringUtils.isEmpty(string_sheng)) {
            dizhi = "地区：" + string_sheng;
        } else {
            dizhi = "地区：" + "暂无";
        }
        String shoujihao = companyInfo.getUserInfo().getPhone();
        my_label_shoujihao.setText("电话：" + (StringUtils.isEmpty(shoujihao) ? "暂无" : shoujihao));
        tv_diqu.setText(dizhi);

        if (!StringUtils.isEmpty(companyInfo.getCompanyInfo().getCompany_logo())) {
            ImageLoader.getInstance().displayImage(companyInfo.getCompanyInfo().getCompany_logo(), my_img_gongsi);
            my_img_gongsi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] img2 = new String[]{companyInfo.getCompanyInfo().getCompany_logo()};
                    Intent intent = new Intent(context, Pv_imageview.class);
                    intent.putExtra("str", img2);
                    intent.putExtra("index", 0);
                    intent.putExtra("page", 1);
                    context.startActivity(intent);
                }
            });
        }

        String string_qiyejieshao = companyInfo.getCompanyInfo().getCompany_introduce();
        my_label_qiyejieshao.setText(StringUtils.isEmpty(string_qiyejieshao) ? "暂无" : string_qiyejieshao);

        if (null != companyInfo.getContentInfos() && companyInfo.getContentInfos().size() > 0) {
            // Existing rows are removed first so repeated calls do not stack duplicates; one
            // user_detail_item row is then inflated per entry.
            my_ll_comp_info.removeAllViews();
            for (int i = 0; i < companyInfo.getContentInfos().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.user_detail_item, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

                // An empty title leaves the row layout's own text, while an empty content shows
                // 暂无.
                if (!StringUtils.isEmpty(companyInfo.getContentInfos().get(i).getTitle())) {
                    tv_title.setText(companyInfo.getContentInfos().get(i).getTitle());
                }
                if (!StringUtils.isEmpty(companyInfo.getContentInfos().get(i).getCustomContent())) {
                    tv_content.setText(companyInfo.getContentInfos().get(i).getCustomContent());
                } else {
                    tv_content.setText("暂无");
                }
                my_ll_comp_info.addView(view);
            }
        } else {
            my_ll_comp_info.removeAllViews();
        }
        setVarietiesInfo();
    }

    /**
     * Nothing changes when the list is null or empty, so an earlier adapter and tag state stay.
     * Otherwise a fresh adapter replaces the old one; for example, 4 varieties hide the tag and 7
     * show it as 全部商品（7）>>.
     */
    private void setVarietiesInfo() {
        if (null != varietiesInfos && varietiesInfos.size() > 0) {
            if (varietiesInfos.size() > 6) {
                my_tv_tag.setVisibility(View.VISIBLE);
                my_tv_tag.setText("全部商品（" + (varietiesInfos.size()) + "）>>");
            } else {
                my_tv_tag.setVisibility(View.GONE);
            }
            adapter_gongying = new VarietiesInfoAdapter(context, varietiesInfos);
            my_tag_xiaoshou.setAdapter(adapter_gongying);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only session time is reported here, with no page start or end calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Both replies call this; the isShowing check turns the second call into a no-op once the
     * dialog is gone.
     */
    public void dismiate() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate so EventBus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接受到事件来了
     */
    public void onEvent(MyEvent event) {
        // EventBus delivers posted MyEvent objects to this method by its onEvent name. Only the
        // 保存公司介绍 message reloads both requests, which re-renders the page through the handler.
        String msg = event.getmMsg();
        if (TextUtils.equals("保存公司介绍", msg)) {
            initLoadData();
            initZhuangXiu();
        }
    }
}
