/*
 * Lets the user change the price and stock of one product. onCreate reads the CP_List passed under
 * "no5" and requests the product's full detail. The handler parses the reply, and inputAlter
 * copies every product field into instance fields and fills the two edit boxes. When the user
 * confirms changed values, initDataHttp posts the whole cached record back with the new price and
 * number. A success reply posts a sticky MsgBean on EventBus and closes the screen. Every network
 * reply comes back through the single handler, keyed by msg.what.
 */
package com.velvizo.fragment.gongying;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CP_List;
import com.velvizo.bean.LinshiBean;
import com.velvizo.bean.LinshiBean2;
import com.velvizo.bean.MsgBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.http.RequestParams;

public class UpdataActivity extends Activity implements View.OnClickListener {
    private EditText jiage,kucun;
    private TextView queding,quxiao;
    private Context context;
    public Dialog dialog;
    /**
     * Message code for the detail reply; it is passed to postHttp with the request and matched in
     * the handler switch.
     */
    private final int XIANGQING = 1;
    private Gson gson;

    /**
     * product_id is taken from the CP_List extra as a string and sent with both the detail request
     * and the update request.
     */
    private String custId, userId, product_id;
    private LinshiBean lb;
    private CP_List cp_list;

    /**
     * Cached copy of the product record, filled by inputAlter. The update request sends it back
     * unchanged, except product_pricce and product_number, which onClick overwrites with the
     * edited values.
     */
    private String product_name, product_type, product_status, product_pricce, product_number,
            listing_close_date, particular_year, province_id, delivery_province_id,
            delivery_city_id, product_desc, grade, remark,
            product_img_list, abort,Subject_img_path;

    private String water_content,crude_protein,crude_fiber,crude_ash,urea_enzyme_activity,
            urea_enzyme_activity_back,protein_solubility,protein_solubility_back,is_powder,
            now_state;
    private StringBuffer sb;
    private String path, paths;

    // 详情
    private String fenlei, Tradename_id, source_area,
            price, number, county, delivery_address,
            meibian, rank, bulk_density, mildew,
            color_smell,
            imglist, imperfect_grain,miaoshu,year,address,
            impurity,dear;

    /**
     * 面板更改所需
     */
    Handler handler = new Handler() {
        // The handler is created as a field of the activity, so it runs on the main thread and can
        // touch views; msg.obj carries the raw JSON reply text.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case XIANGQING:// 商品详情
                    // Every branch first hides the loading dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A reply whose product_img_list is an empty string is parsed as LinshiBean2.
                    // Any other reply is parsed as LinshiBean, whose getProduct_img_list returns a
                    // list of image entries.
                    if (result.contains("\"product_img_list\":\"\"")) {
                        try {
                            BaseBean<LinshiBean2> baseBean = gson.fromJson(result,
                                    new TypeToken<BaseBean<LinshiBean2>>() {
                                    }.getType());
                            if (baseBean != null && baseBean.getCode() == 0) {
                                LinshiBean2 cp2 = baseBean.getContent();
                                if (cp2 != null) {
                                    inputAlter(cp2);
                                }
                            } else {
                                if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            BaseBean<LinshiBean> baseBean = gson.fromJson(result,
                                    new TypeToken<BaseBean<LinshiBean>>() {
                                    }.getType());
                            if (baseBean != null && baseBean.getCode() == 0) {
                                LinshiBean cp2 = baseBean.getContent();
                                StringBuffer sb = new StringBuffer();
                                // Joins the detail image paths with commas and no trailing comma.
                                // For example, a.jpg, b.jpg and c.jpg give "a.jpg,b.jpg,c.jpg",
                                // which is later sent as detail_img_path. With no images,
                                // product_img_list keeps its earlier value.
                                List<LinshiBean.ProductImgListBean> list = cp2.getProduct_img_list();
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i != list.size() - 1) {
                                            sb.append(list.get(i).getDetail_img_path()
                                                    + ",");
                                        } else {
                                            sb.append(list.get(i).getDetail_img_path());
                                        }
                                    }
                                    product_img_list = sb.toString();
                                }
                                if (cp2 != null) {
                                    inputAlter(cp2);
                                }
                            } else {
                                if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Reply to the update request that initDataHttp sends with code 45.
                case 45:// 点击确定 修改
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean baseBean = gson.fromJson(result,
                                new TypeToken<BaseBean>() {
                                }.getType());
                        // Code 0 means success. The event is posted as sticky, so a subscriber
                        // that registers later still receives the refresh notice, and then the
                        // activity closes.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            VelviZoUtil.getToast(context, "更改成功");
                            EventBus.getDefault().postSticky(new MsgBean("刷新","刷新"));
                            finish();
                        } else {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed also closes the screen, with no toast.
                        finish();
                    }
                    break;
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    // price is set only by inputAlter, so null means the detail never loaded and
                    // there is nothing to edit; the screen closes. A failed update after a
                    // successful load leaves the screen open so the user can retry.
                    if (price == null) {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata);
        context=getApplication();
        jiage = (EditText) findViewById(R.id.jiage);
        kucun = (EditText) findViewById(R.id.kucun);
        VelviZoUtil.setPricePoint(jiage);
        VelviZoUtil.setPricePoint(kucun);
        queding=(TextView) findViewById(R.id.updata_queding);
        quxiao=(TextView) findViewById(R.id.updata_quxiao);
        quxiao.setOnClickListener(this);
        queding.setOnClickListener(this);
        dialog = VelviZoUtil.createLoadingDialog(context);
        gson = new Gson();
        userId = SharedPreferencesUtil.readUserId(context);
        custId = SharedPreferencesUtil.readCustId(context);
        lb = new LinshiBean();
        Intent intent=getIntent();
        // path, paths and abort start as empty strings rather than null.
        path = "";
        paths = "";
        abort = "";
        if(intent != null){
            // The caller must put a CP_List under the key "no5"; its product id drives the detail
            // request.
            cp_list=(CP_List) intent.getSerializableExtra("no5");
            product_id = cp_list.getProduct_id()+"";
            initXqingHttp(product_id);
        }
    }

    /**
     * Copies every field of the parsed detail into the activity's fields so initDataHttp can
     * resend them. Subject_img_path is replaced only when the reply has a non-empty value;
     * otherwise the earlier value is kept. price and number hold the loaded price and stock as the
     * baseline that onClick compares against, and the edit boxes show the same values.
     */
    private void inputAlter(LinshiBean cp2) {
        if(cp2.getSubject_img_path() != null && !cp2.getSubject_img_path().equals("") ){
            Subject_img_path = cp2.getSubject_img_path();
        }
        product_name=cp2.getProduct_name();
        product_type=cp2.getProduct_type();
        product_status=cp2.getProduct_status();
        product_pricce=cp2.getProduct_pricce();
        product_number=cp2.getProduct_number();
        Tradename_id=cp2.getTradename_id();
        listing_close_date=cp2.getListing_close_date();
        particular_year=cp2.getParticular_year();
        province_id=cp2.getProvince_id();
        source_area=cp2.getSource_area();
        county=cp2.getCounty();
        delivery_province_id=cp2.getDelivery_province_id();
        delivery_city_id=cp2.getDelivery_city_id();
        delivery_address=cp2.getDelivery_address();
        product_desc=cp2.getProduct_desc();
        // grade is turned into text by concatenation; for example, 2 becomes "2".
        grade=cp2.getGrade()+"";
        remark=cp2.getRemark();
        imperfect_grain=cp2.getImperfect_grain();
        bulk_density=cp2.getBulk_density();
        impurity=cp2.getImpurity();
        mildew=cp2.getMildew();
        color_smell=cp2.getColor_smell();
        water_content=cp2.getWater_content();
        crude_protein=cp2.getCrude_protein();
        crude_fiber=cp2.getCrude_fiber();
        crude_ash=cp2.getCrude_ash();
        urea_enzyme_activity=cp2.getUrea_enzyme_activity();
        urea_enzyme_activity_back=cp2.getUrea_enzyme_activity_back();
        protein_solubility=cp2.getProtein_solubility();
        protein_solubility_back=cp2.getProtein_solubility_back();
        is_powder=cp2.getIs_powder();
        now_state=cp2.getNow_state();

        price = product_pricce;
        number = product_number;
        jiage.setText(product_pricce);
        kucun.setText(product_number);
    }
    /**
     * Same copy as the LinshiBean overload, used for replies whose image list was an empty string;
     * product_img_list is left untouched here.
     */
    private void inputAlter(LinshiBean2 cp2) {
        if(cp2.getSubject_img_path() != null && !cp2.getSubject_img_path().equals("") ){
            Subject_img_path = cp2.getSubject_img_path();
        }
        product_name=cp2.getProduct_name();
        product_type=cp2.getProduct_type();
        product_status=cp2.getProduct_status();
        product_pricce=cp2.getProduct_pricce();
        product_number=cp2.getProduct_number();
        Tradename_id=cp2.getTradename_id();
        listing_close_date=cp2.getListing_close_date();
        particular_year=cp2.getParticular_year();
        province_id=cp2.getProvince_id();
        source_area=cp2.getSource_area();
        county=cp2.getCounty();
        delivery_province_id=cp2.getDelivery_province_id();
        delivery_city_id=cp2.getDelivery_city_id();
        delivery_address=cp2.getDelivery_address();
        product_desc=cp2.getProduct_desc();
        grade=cp2.getGrade()+"";
        remark=cp2.getRemark();
        imperfect_grain=cp2.getImperfect_grain();
        bulk_density=cp2.getBulk_density();
        impurity=cp2.getImpurity();
        mildew=cp2.getMildew();
        color_smell=cp2.getColor_smell();
        water_content=cp2.getWater_content();
        crude_protein=cp2.getCrude_protein();
        crude_fiber=cp2.getCrude_fiber();
        crude_ash=cp2.getCrude_ash();
        urea_enzyme_activity=cp2.getUrea_enzyme_activity();
        urea_enzyme_activity_back=cp2.getUrea_enzyme_activity_back();
        protein_solubility=cp2.getProtein_solubility();
        protein_solubility_back=cp2.getProtein_solubility_back();
        is_powder=cp2.getIs_powder();
        now_state=cp2.getNow_state();

        price = product_pricce;
        number = product_number;
        jiage.setText(product_pricce);
        kucun.setText(product_number);
    }
    /**
     * Requests the product detail; the reply arrives in the handler with what set to XIANGQING.
     * Without a connection, only an error toast is shown and no fields are loaded.
     */
    private void initXqingHttp(String product) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            RequestParams params = new RequestParams("http://app.grain-trade.example/website-mg/shopinfo/showproductdetail.do");
            params.addBodyParameter("product_id", product);
            VelviZoHttp.postHttp(handler, params, XIANGQING, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.updata_queding:
                // If both trimmed inputs equal the loaded values, the screen closes without a
                // request. For example, price "12.5" and stock "300" left unchanged just close the
                // screen.
                if (jiage.getText().toString().trim().equals(price) && kucun.getText().toString().trim().equals(number)) {
                    finish();
                } else {
                    // The edited values overwrite the cached fields so that initDataHttp sends
                    // them.
                    product_pricce = jiage.getText().toString().trim();
                    product_number = kucun.getText().toString().trim();
                    initDataHttp();
                }
                break;
            case R.id.updata_quxiao:
                // Cancel discards any edits and sends nothing.
                finish();
                break;
        }
    }
    /**
     * 更改价格或者库存
     * 所需参数有：user_id,cust_id,product_id,product_name,product_type
     * product_status,tradename_id,product_pricce,product_number
     * listing_close_date：截止日期
     * particular_year：年份
     * province_id ： 产地
     * source_area ： 地域
     * county：县
     * delivery_province_id
     * delivery_city_id
     * delivery_address ： 配送地址
     * product_desc ： 实物描述
     * grade ：等级
     * subject_img_path ：图片
     * detail_img_path ： 还是图片
     * remark ：描述
     * imperfect_grain： 不完整率
     * other item :  其他指标
     */
    private void initDataHttp() {
        // Every field loaded by inputAlter is sent back, so the whole product record is
        // resubmitted with only price and stock changed by the user. The reply comes back to the
        // handler with code 45.
        if (VelviZoUtil.IsHaveInternet(context)) {
            org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("http://app.grain-trade.example/website-mg/shopinfo/updateproductinfo.do");
            params.addBodyParameter("user_id", userId);
            params.addBodyParameter("cust_id", custId);
            params.addBodyParameter("product_id", product_id);
            params.addBodyParameter("product_name", product_name);
            params.addBodyParameter("product_type", product_type);
            params.addBodyParameter("product_status",product_status);
            params.addBodyParameter("tradename_id", Tradename_id);
            params.addBodyParameter("product_pricce", product_pricce);
            params.addBodyParameter("product_number", product_number);
            abort = lb.getListing_close_date()==null?"":lb.getListing_close_date();
            params.addBodyParameter("listing_close_date", listing_close_date);
            params.addBodyParameter("particular_year", particular_year);
            params.addBodyParameter("province_id", province_id);
            params.addBodyParameter("source_area", source_area);
            params.addBodyParameter("county", county);
            params.addBodyParameter("delivery_province_id", delivery_province_id);
            params.addBodyParameter("delivery_city_id", delivery_city_id);
            params.addBodyParameter("delivery_address",delivery_address);
            params.addBodyParameter("product_desc", product_desc);
            params.addBodyParameter("grade", grade);
            // This holds the value loaded by inputAlter. If the detail reply had an empty subject
            // image, whatever value the field already held is sent instead, which is null on a
            // first load.
            params.addBodyParameter("subject_img_path", Subject_img_path);
            lb.getProduct_img_list();
            // The comma-joined list built in the handler; it is null when the detail reply had no
            // images.
            params.addBodyParameter("detail_img_path", product_img_list);
            params.addBodyParameter("remark",remark);
            params.addBodyParameter("imperfect_grain", imperfect_grain);
            params.addBodyParameter("bulk_density",bulk_density);
            params.addBodyParameter("impurity", impurity);
            params.addBodyParameter("mildew", mildew);
            params.addBodyParameter("color_smell", color_smell);
            params.addBodyParameter("water_content", water_content);
            params.addBodyParameter("crude_protein", crude_protein);
            params.addBodyParameter("crude_fiber", crude_fiber);
            params.addBodyParameter("crude_ash", crude_ash);
            params.addBodyParameter("urea_enzyme_activity", urea_enzyme_activity);
            params.addBodyParameter("urea_enzyme_activity_back",urea_enzyme_activity_back);
            params.addBodyParameter("protein_solubility", protein_solubility);
            params.addBodyParameter("protein_solubility_back",protein_solubility_back);
            params.addBodyParameter("is_powder", is_powder);
            params.addBodyParameter("now_state",now_state);
            VelviZoHttp.postHttp(handler, params, 45, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }
}
