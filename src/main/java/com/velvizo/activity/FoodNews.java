/*
 * Shows one news article whose id comes in through the launching Intent, fetching its body, tags
 * and counters from the server and rendering the HTML in a WebView inside a scroll view. Every
 * network call goes through VelviZoHttp.postHttp with its own request code, and the single Handler
 * at the bottom switches on those codes to update the UI on the main thread. Fields such as
 * newsId, pinzhong_id, class_id, fx_html and isGuanzhu are shared between the request builders,
 * the click handler and the response branches. Share buttons hand the title, link and thumbnail to
 * the social share library.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.adapter.News_biaoqian_Adapter;
import com.velvizo.an.ZiXunAdapter;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.ImgBean;
import com.velvizo.bean.NewsContext;
import com.velvizo.bean.Zixun;
import com.velvizo.bean.item_list;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyListview;
import com.velvizo.view.TagCloudLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class FoodNews extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes; each one is passed to postHttp by exactly one request method and matched by a
     * case in handleMessage, so two constants must never share a value.
     */
    private final int DELETEGUANZHU = 9;
    private final int LUNBO = 8;
    private final int TUIJIANXINWEN = 1;//推荐新闻
    private final int ZIXUNNUMBER = 3;
    private final int GUANZHUZIXUN = 7;
    private final int ZXLIST = 4;
    private WebView news_context;
    private TextView title, time, tv;
    private ImageView im_return, guanggao;
    private TagCloudLayout tagCloudLayout;
    private TextView bq_pinzhong, bq_leixing, ll_number;
    private List<String> biaoqianlist;
    private String newsId;
    private String pinzhong_id;
    private ImageView guanzhuzan;
    private String userId;
    private String class_id;
    private ImageView fx_pyq, fx_weibo, fx_weixin;
    private UMShareAPI mShareAPI;
    private UMImage mUMImgBitmap = null;
    private WebSettings settings;
    private TextView title_tv;
    private LinearLayout ll_dengdaijiazai;
    private ScrollView slv_view;
    /**
     * True when the icon shows the zx_guanzhu drawable; a click then calls toFollowNews, otherwise
     * deleteFollowCompany. Success responses flip it.
     */
    private boolean isGuanzhu = true;
    /**
     * Starts as the "html" extra and is replaced by the article's back_reason field when that is
     * non-empty; used as the share target link.
     */
    private String fx_html;
    private String fx_title;
    private MyListview mylistview;
    private String thumb_url;
    /**
     * Last recommendation list received; list clicks index into it, so the positions must match
     * what the adapter was given.
     */
    private List<item_list> itemList;
    private ZiXunAdapter adapter;

    /**
     * Share results are ignored; the listener exists only because each ShareAction is given a
     * callback.
     */
    UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }
    };

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.foodnews);

        // Extras may be absent, as for instances opened from the recommendation list, which pass
        // no "imgurl" or "html"; the fields then stay null.
        Intent intent = getIntent();
        if (intent!=null){
            newsId = intent.getStringExtra("news_id");
            class_id = intent.getStringExtra("class_id");
            pinzhong_id = intent.getStringExtra("pinzhong_id");
            thumb_url=intent.getStringExtra("imgurl");
            fx_html=intent.getStringExtra("html");
        }
        // Sent with the article and toggle requests so the server can report and change state for
        // this user.
        userId = SharedPreferencesUtil.readUserId(context);

        slv_view=(ScrollView)findViewById(R.id.slv_view);
        ll_dengdaijiazai=(LinearLayout)findViewById(R.id.ll_dengdaijiazai);
        tv=(TextView)findViewById(R.id.news_tv);
        title_tv=(TextView)findViewById(R.id.tv_home);
        title = (TextView) findViewById(R.id.biaoti);
        time = (TextView) findViewById(R.id.food_time);
        im_return = (ImageView) findViewById(R.id.home_return);
        bq_pinzhong = (TextView) findViewById(R.id.biaoqian_pinzhong);
        bq_leixing = (TextView) findViewById(R.id.biaoqian_leixing);
        ll_number = (TextView) findViewById(R.id.zan_number);
        guanzhuzan = (ImageView) findViewById(R.id.guanzhuzan);
        fx_pyq = (ImageView) findViewById(R.id.fx_pyq);
        fx_weibo = (ImageView) findViewById(R.id.fx_weibo);
        fx_weixin = (ImageView) findViewById(R.id.fx_weixin);
        mylistview=(MyListview)findViewById(R.id.tuijian_lv);
        guanggao=(ImageView)findViewById(R.id.guangaotu);
        tagCloudLayout=(TagCloudLayout)findViewById(R.id.news_taglayout);
        news_context=(WebView)findViewById(R.id.news_content);
        // Below API 19 images start disabled and onPageFinished turns them on, so text renders
        // before images load; from 19 up they load at once.
        if (Build.VERSION.SDK_INT >= 19) {
            news_context.getSettings().setLoadsImagesAutomatically(true);
        } else {
            news_context.getSettings().setLoadsImagesAutomatically(false);
        }
        news_context.getSettings().setJavaScriptEnabled(true);
        news_context.getSettings().setDomStorageEnabled(true);
        news_context.getSettings().setDefaultTextEncodingName("UTF-8");
        news_context.getSettings().setBlockNetworkImage(false);
        news_context.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Software layer rendering is applied to the WebView only.
        news_context.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        news_context.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start fires a recommendation request, so every loadDataWithBaseURL
                // call in the ZXLIST branch refreshes the list as well.
                initTuiJianData();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only acts on the pre-19 path where images were held back; on newer devices the
                // flag is already true.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

        });
        // Tags gathered from the article response; the ZXLIST branch appends to this list and
        // rebuilds the tag layout from it.
        biaoqianlist = new ArrayList<>();
        adapter=new ZiXunAdapter(context);
        im_return.setOnClickListener(this);
        fx_weixin.setOnClickListener(this);
        fx_weibo.setOnClickListener(this);
        fx_pyq.setOnClickListener(this);
        guanzhuzan.setOnClickListener(this);
        ll_dengdaijiazai.setOnClickListener(this);
        // Share setup runs after the Intent extras are read because it depends on thumb_url.
        initConfig();
        lunbotu();

    }

    private void initConfig() {
        mShareAPI = UMShareAPI.get(this);
        // No thumbnail URL (null or empty) falls back to the app launcher icon as the share image.
        if (StringUtils.isEmpty(thumb_url)){
             mUMImgBitmap = new UMImage(context, R.mipmap.ic_launcher);
        }else {
             mUMImgBitmap = new UMImage(context, thumb_url);
        }
    }
    private void lunbotu(){
        //获取轮播图
        RequestParams params = new RequestParams("http://app.grain-news.example/website-mg/image/selectImage.do");
        // Asks for images of type 2; the LUNBO branch shows only the first one returned, in
        // guanggao.
        params.addBodyParameter("img_type", "2");// 图片类型
        VelviZoHttp.postHttp(handler, params, LUNBO, 2);
    }
    /**
     * fx_title is null until the article response arrives, so sharing before then sends a
     * null-based title and text.
     */
    private void weixinFriendShare(){
        ShareAction shareAction=new ShareAction(this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareAction.withTitle("【谷物快讯】 "+fx_title);
        shareAction.withText(fx_title);
        shareAction.withTargetUrl(fx_html);
        shareAction.withMedia(mUMImgBitmap);
        shareAction.setCallback(umShareListener);
        shareAction.share();
    }
    private void qqShare(){
        ShareAction shareAction=new ShareAction(this);
        shareAction.setPlatform(SHARE_MEDIA.QQ);
        shareAction.withTitle("最新粮业动态");
        shareAction.withText(fx_title);
        shareAction.withTargetUrl(fx_html);
        shareAction.withMedia(mUMImgBitmap);
        shareAction.setCallback(umShareListener);
        shareAction.share();
    }
    private void weixinShare(){
        ShareAction shareAction=new ShareAction(this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        shareAction.withTitle("最新粮业动态");
        shareAction.withText(fx_title);
        shareAction.withTargetUrl(fx_html);
        shareAction.withMedia(mUMImgBitmap);
        shareAction.setCallback(umShareListener);
        shareAction.share();
    }

    @Override
    public void init() {
        // The loading dialog is created here; the request methods below call dialog.show(), so
        // they must run after this line.
        dialog=VelviZoUtil.createLoadingDialog(context);
        super.init();
        // Without a news id neither the article nor the click count is requested, and the page
        // keeps its initial layout.
        if (!StringUtils.isEmpty(newsId)) {
            initHttpData(newsId);
            initZixunNumber(newsId);
        }
        // Opens another FoodNews for the tapped item, carrying the current class_id and
        // pinzhong_id, which the ZXLIST branch may already have replaced with the server's values.
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                Intent intent=new Intent(context,FoodNews.class);
                String news_id=itemList.get(postion).getNews_id();
                intent.putExtra("news_id",news_id);
                intent.putExtra("class_id", class_id);
                intent.putExtra("pinzhong_id", pinzhong_id);
                startActivity(intent);
            }
        });
        // Forces the scroll view to the top; the response branches repeat this after content
        // changes the layout height.
        slv_view.scrollTo(0,0);
    }
    private void initHttpData(String id){
        // Offline, the scroll view is hidden and the waiting layout is shown; tapping that layout
        // calls this method again to retry.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params=new RequestParams("http://app.grain-news.example/website-mg/newsInfo/getNewsInfo.do");//获取资讯信息
            params.addBodyParameter("news_id",id);
            params.addBodyParameter("user_id",userId);
            VelviZoHttp.postHttp(handler,params,ZXLIST,2);
        }else{
            VelviZoUtil.getErroToast(context);
            slv_view.setVisibility(View.GONE);
            ll_dengdaijiazai.setVisibility(View.VISIBLE);
        }
    }
    private void initZixunNumber(String id){
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            // Reports one view of the article; the ZIXUNNUMBER branch only parses the reply.
            RequestParams params = new RequestParams("http://app.grain-news.example/website-mg/newsInfo/insertNewsClick.do?");
            params.addBodyParameter("news_id", id);
            VelviZoHttp.postHttp(handler, params,ZIXUNNUMBER, 2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }
    /**
     * Sends the toggle-on request for newsId and userId; the icon and isGuanzhu change only when
     * the reply's code is 0.
     */
    private void initZiXunGuanZhu(){
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-news.example/website-mg/newsInfo/toFollowNews.do?");
            params.addBodyParameter("news_id", newsId);
            params.addBodyParameter("user_id", userId);
            VelviZoHttp.postHttp(handler, params, GUANZHUZIXUN, 2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }
    /**
     * Sends the toggle-off request; the DELETEGUANZHU branch restores the zx_guanzhu icon and
     * isGuanzhu on code 0.
     */
    private void initDeleteGuanZhu(){
        if (VelviZoUtil.IsHaveInternet(context)){
            dialog.show();
            RequestParams params=new RequestParams("http://app.grain-news.example/website-mg/newsInfo/deleteFollowCompany.do?");
            params.addBodyParameter("news_id",newsId);
            params.addBodyParameter("user_id",userId);
            VelviZoHttp.postHttp(handler,params,DELETEGUANZHU,2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }
    /**
     * Requests page 1 with 4 items, passing the current newsId and pinzhong_id; no dialog is shown
     * for this call.
     */
    private void initTuiJianData(){
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grain-news.example/website-mg/newsInfo/getRandomNews.do");
            params.addBodyParameter("pageIndex", "1");// 页数
            params.addBodyParameter("pageSize", "4");// 条数
            params.addBodyParameter("news_id", newsId);// 新闻id
            params.addBodyParameter("tradename_id", pinzhong_id);// 品种ID
            VelviZoHttp.postHttp(handler, params, TUIJIANXINWEN, 2);
        }else{
            VelviZoUtil.getErroToast(context);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guanzhuzan:
                // With a non-empty newsId the state in isGuanzhu picks the request; with an empty
                // newsId this goes to initDeleteGuanZhu.
                if (!StringUtils.isEmpty(newsId)&&isGuanzhu){
                    initZiXunGuanZhu();
                }else{
                    initDeleteGuanZhu();
                }
                break;
            case R.id.fx_pyq://朋友圈
                weixinFriendShare();
                break;
            case R.id.fx_weibo://qq
                qqShare();
                break;
            case R.id.fx_weixin://微信
                weixinShare();
                break;
            case R.id.home_return:
                finish();
                break;
            // Retry entry point after an offline failure in initHttpData.
            case R.id.ll_dengdaijiazai://等待加载
                initHttpData(newsId);
                break;
            default:
                break;
        }
    }

    /**
     * Created as a field so it exists before initView issues its first request; every response,
     * success or not, reaches this one instance.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The response body is expected as a String in msg.obj; each branch parses it with
            // Gson and catches any parse or null failure, printing the trace and leaving the UI
            // unchanged.
            String result=(String)msg.obj;
            switch (msg.what){
                case TUIJIANXINWEN://推荐新闻
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean<Zixun> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Zixun>>() {
                        }.getType());
                        if (myUserBean != null) {
                            int resultcode = myUserBean.getCode();
                            if (resultcode == 0) {
                                // Code 0 with an empty list leaves the old adapter contents in
                                // place, but the scroll reset below still runs.
                                itemList = myUserBean.getContent().getItemList();
                                if (itemList != null && itemList.size() > 0) {
                                    adapter.setList(itemList);
                                    adapter.setHome_index(1);
                                    mylistview.setAdapter(adapter);
                                }
                                slv_view.scrollTo(0,0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    break;
                case GUANZHUZIXUN://关注资讯
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    try {
                        // Parsed with the raw BaseBean type because only the result code is read.
                        BaseBean myUserBean=gson.fromJson(result,new TypeToken<BaseBean>(){}.getType());
                        if (myUserBean!=null){
                            int resultcode=myUserBean.getCode();
                            if (resultcode==0){
                                guanzhuzan.setImageResource(R.drawable.zx_guanzhu2);
                                isGuanzhu=false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ZIXUNNUMBER://资讯浏览次数
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    try {
                        BaseBean myUserBean=gson.fromJson(result,new TypeToken<BaseBean>(){}.getType());
                        if (myUserBean!=null){
                            myUserBean.getCode();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ZXLIST:
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    try {
                        // The article response; when getContent() is null the loading view is
                        // still hidden and the scroll view shown, leaving title and body blank.
                        BaseBean<NewsContext> myUserBean=gson.fromJson(result,new TypeToken<BaseBean<NewsContext>>(){}.getType());
                        if (myUserBean!=null){
                            int resultcode=myUserBean.getCode();
                            if (resultcode==0){
                                NewsContext nc=myUserBean.getContent();
                                if (nc!=null){
                                    time.setText(nc.getOper_time());
                                    title.setText(nc.getTitle());
                                    // A null base URL loads the HTML as data with UTF-8; this
                                    // triggers onPageStarted and thus the recommendation request.
                                    news_context.loadDataWithBaseURL(null,nc.getContent(),"text/html","UTF-8",null);
                                    String pinzhong=nc.getTradename_name();
                                    // The server value overwrites the Intent's pinzhong_id, so the
                                    // recommendation request started by loading the page uses it.
                                    pinzhong_id = nc.getTradename_id();
                                    String leixing=nc.getClass_id();
                                    String llnumber=nc.getClick();
                                    String guanzhu=nc.getIsFollow();//是否关注
                                    // Any non-empty value other than "0" counts as set: "1"
                                    // switches the icon and clears isGuanzhu, while null, "" or
                                    // "0" leave the current state.
                                    if (!StringUtils.isEmpty(guanzhu)&&!"0".equals(guanzhu)){
                                        guanzhuzan.setImageResource(R.drawable.zx_guanzhu2);
                                        isGuanzhu=false;
                                    }
                                    // An empty or null click count is shown as "0".
                                    if (!StringUtils.isEmpty(llnumber)){
                                        ll_number.setText(llnumber);
                                    }else{
                                        ll_number.setText("0");
                                    }
                                    if (!StringUtils.isEmpty(pinzhong)){
                                        biaoqianlist.add(pinzhong);
                                    }
                                    if (!StringUtils.isEmpty(leixing)){
                                        // Class ids arrive joined by underscores; String.split
                                        // drops trailing empty pieces and the loop skips inner
                                        // ones, so "3__5_" gives tags "3" and "5".
                                        String[] lxarr=leixing.split("_");
                                        if (lxarr!=null&&lxarr.length>0) {
                                            for (int i = 0; i < lxarr.length; i++) {
                                                String s = lxarr[i];
                                                if (!StringUtils.isEmpty(s)) {
                                                    biaoqianlist.add(s);
                                                    // Each non-empty piece overwrites class_id, so it
                                                    // ends as the last one, "5" in the example above.
                                                    class_id = s;
                                                }
                                            }
                                        }
                                    }
                                    // Built after the item from getTradename_name and the class
                                    // pieces are added, so that item shows first when present.
                                    tagCloudLayout.setAdapter(new News_biaoqian_Adapter(context,biaoqianlist));
                                    // back_reason, when present, becomes the share link; otherwise
                                    // the "html" extra, possibly null, is kept.
                                    String fxurl=nc.getBack_reason();
                                    if (!StringUtils.isEmpty(fxurl)){
                                        fx_html=fxurl;
                                    }
                                    fx_title=nc.getTitle();
                                }
                                // Reached on any code-0 reply, hiding the offline retry view in
                                // case this was a retry.
                                ll_dengdaijiazai.setVisibility(View.GONE);
                                slv_view.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DELETEGUANZHU:
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    try {
                        BaseBean myUserBean=gson.fromJson(result,new TypeToken<BaseBean>(){}.getType());
                        if (myUserBean!=null){
                            int resultcode=myUserBean.getCode();
                            if (resultcode==0){
                                // Restores the icon and state used before the toggle-on request
                                // succeeded.
                                guanzhuzan.setImageResource(R.drawable.zx_guanzhu);
                                isGuanzhu=true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LUNBO:
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    try {
                        // Content is a list of image records; only the first entry's URL is used.
                        BaseBean<List<ImgBean>> myUserBean=gson.fromJson(result,new TypeToken<BaseBean<List<ImgBean>>>(){}.getType());
                        if (myUserBean!=null){
                            int resultcode=myUserBean.getCode();
                            if (resultcode==0){
                                List<ImgBean> list=myUserBean.getContent();
                                if (list!=null&&list.size()>0){
                                    // An empty URL skips loading and leaves guanggao with whatever
                                    // image it already has.
                                    String url=list.get(0).getImg_url();
                                    if (!StringUtils.isEmpty(url)){
                                        ImageLoader.getInstance().displayImage(url,guanggao,VelviZoUtil.getOptions(0));
                                    }
                                    slv_view.scrollTo(0,0);
                                }
                            }else{
                                // A non-zero code shows the server's message as a toast, but only
                                // when that message is non-empty.
                                if (!StringUtils.isEmpty(myUserBean.getMsg())){
                                    VelviZoUtil.getToast(context,myUserBean.getMsg());
                                }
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
}
