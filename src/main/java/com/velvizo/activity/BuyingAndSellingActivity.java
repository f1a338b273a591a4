/*
 * Screen for a buy/sell listing form built on BaseActivity. initView sets the buyandsellayout
 * layout, binds the form fields and registers this activity as their click listener. init prepares
 * the loading dialog, the user ids, the current date and empty lists. init uses views bound in
 * initView, so initView must run first. onClick finishes the activity for the cancel and return
 * buttons. initLoadData posts to the publish endpoint, and handler takes the reply by its request
 * code, closing the dialog through wangluo before parsing.
 */
package com.velvizo.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.FileUtils;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.RequestParams;

public class BuyingAndSellingActivity extends BaseActivity implements View.OnClickListener {

    private GridView gridView;
    private TextView market_classify;// 品种
    private TextView market_rank;// 品级
    private EditText market_price;// 拟定价
    private EditText market_number;// 数量
    private TextView market_year;// 年份
    private EditText market_meibian;
    private TextView market_address;// 地址
    private TextView market_cancle;// 取消
    private TextView market_publish;// 发布
    private FileUtils fileUtils;
    private int nian;
    private int yue;
    private int ri;
    private TextView market_deal;// 交易
    private List<String> provinceNames;
    private List<String> cityNames;
    private List<String> xianNames;
    private EditText market_miaoshu;// 描述
    private EditText title;// 标题
    private ImageView market_return;// 返回按钮
    private String userId;
    private String custId;
    private List<Bitmap> imglist;
    private List<String> imagePath;
    private ImageView scimg;// 上传图片
    private AutoRelativeLayout autoRelativeLayout;
    private List<String> imgUrl;
    private LinearLayout scll;

    /**
     * Request code given to initLoadData and matched as msg.what in handler.
     */
    private final int BUANDSEL = 1;

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, which return null otherwise.
        setContentView(R.layout.buyandsellayout);
        gridView = (GridView) findViewById(R.id.market_gridview);
        market_classify = (TextView) findViewById(R.id.market_classify);
        market_rank = (TextView) findViewById(R.id.market_rank);
        market_price = (EditText) findViewById(R.id.market_price);
        market_number = (EditText) findViewById(R.id.market_number);
        market_year = (TextView) findViewById(R.id.market_year);
        title = (EditText) findViewById(R.id.m_title);
        autoRelativeLayout = (AutoRelativeLayout) findViewById(R.id.market_title);
        market_meibian = (EditText) findViewById(R.id.market_meibian);
        market_address = (TextView) findViewById(R.id.market_address);
        market_deal = (TextView) findViewById(R.id.market_deal);
        market_miaoshu = (EditText) findViewById(R.id.market_miaoshu);
        market_cancle = (TextView) findViewById(R.id.market_cancle);
        market_publish = (TextView) findViewById(R.id.market_publish);
        market_return = (ImageView) findViewById(R.id.market_return);
        scimg = (ImageView) findViewById(R.id.scimg);
        scll = (LinearLayout) findViewById(R.id.scll);

        market_return.setOnClickListener(this);
        market_classify.setOnClickListener(this);
        market_rank.setOnClickListener(this);
        market_year.setOnClickListener(this);
        market_address.setOnClickListener(this);
        market_deal.setOnClickListener(this);
        market_cancle.setOnClickListener(this);
        market_publish.setOnClickListener(this);
        // Every view listed here routes its clicks to onClick, which acts on the cancel and return
        // buttons.
        scimg.setOnClickListener(this);

    }

    @Override
    public void init() {
        super.init();
        VelviZoUtil.setPricePoint(market_price);
        VelviZoUtil.setPricePoint(market_number);
        // dialog, context and gson are not declared here, so they come from BaseActivity. The
        // dialog is created here, so init must run before initLoadData shows it.
        dialog = VelviZoUtil.createLoadingDialog(context);
        fileUtils = new FileUtils();
        // Ids read through SharedPreferencesUtil for this context.
        userId = SharedPreferencesUtil.readUserId(context);
        custId = SharedPreferencesUtil.readCustId(context);
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        xianNames = new ArrayList<>();
        imgUrl = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        nian = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so yue is one less than the calendar month: 2 in March and
        // 11 in December.
        yue = calendar.get(Calendar.MONTH);
        ri = calendar.get(Calendar.DAY_OF_MONTH);
        imglist = new ArrayList<>();
        imagePath = new ArrayList<>();
        // These read the trimmed text of the fields as it stands when init runs, before any user
        // input.
        String m_title = title.getText().toString().trim();
        String m_price = market_price.getText().toString().trim();
        String m_number = market_number.getText().toString().trim();
        String m_miaoshu = market_miaoshu.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.market_cancle:
                finish();
                break;
            case R.id.market_return:
                finish();
                break;
        }
    }

    /**
     * The argument becomes the reply's msg.what, so passing BUANDSEL routes the reply to the
     * handler branch below. Without connectivity only an error toast appears and no dialog shows.
     */
    private void initLoadData(int pulluptorefres) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/shopinfo/publishproduct.do");
            params.addBodyParameter("jiage", "");

            VelviZoHttp.postHttp(handler, params, pulluptorefres, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply body arrives as a String in msg.obj.
            String result = (String) msg.obj;
            switch (msg.what) {
                case BUANDSEL:
                    // The dialog closes before parsing, so a malformed reply still leaves the
                    // screen usable; its exception is only printed.
                    wangluo();
                    try {
                        // Parsed as a raw BaseBean with no content type; only its code is read.
                        BaseBean baseBean = gson
                                .fromJson(
                                        result,
                                        new TypeToken<BaseBean>() {
                                        }.getType());
                        if (baseBean != null) {
                            baseBean.getCode();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Dismisses the loading dialog only when it exists and is showing, so calling this twice or
     * before init is harmless.
     */
    private void wangluo() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
