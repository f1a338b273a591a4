/*
 * Shows and edits the user's company verification record. On creation it posts the user id to
 * fetch the current record, fills the form from the reply, and locks or unlocks the address row,
 * certificate row and phone field according to the record's state. The location and the
 * certificates are picked in two child screens whose results return through onActivityResult with
 * result code 10 and update shared fields. On submit, isAllNull checks the required inputs and
 * savaAuthInfo posts them. Both network replies arrive on the handler, keyed by GETAUTHINFO or
 * SAVAAUTHINFO, and the same fields also fill the intent sent to the certificate screen.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CompanyAuth;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

/********************************************************************
 * @desc:企业认证页面
 *
 *********************************************************************/
public class AuthCompanyActivity extends BaseActivity implements View.OnClickListener {
    private MyTitleView titleview;
    private LinearLayout ll_address, ll_zheng, ll_success_tishi;
    private EditText et_compname, et_telphone;
    private TextView text_statu_des, et_compaddress;
    private ImageView iv_zheng1, iv_zheng2, iv_zheng3;
    private Button btn_tijiao;

    /**
     * Last record fetched from the server; when its cust_id is non-empty it replaces custId and is
     * written back to preferences.
     */
    private CompanyAuth companyAuth;
    private String userId;
    private String custId;

    /**
     * The three *_image fields are what savaAuthInfo sends to the server. The matching plain
     * fields (business_license, tax_reg, org_code) serve only as ImageLoader sources and as extras
     * for the certificate screen.
     */
    private String business_license_image;
    private String tax_reg_image;
    private String org_code_image;
    private String business_license;
    private String tax_reg;
    private String org_code;
    /**
     * Combined-certificate counterparts, used when ifThreeInOne is not 0; sanzheng_image is sent
     * under the business_license_image key.
     */
    private String sanzheng_image;
    private String sanzheng;
    private String province_id, area_id;
    /**
     * 0 means three separate certificates, and any other value from the server is treated as the
     * single combined certificate. It stays 0 until a record or a certificate result sets it.
     */
    private int ifThreeInOne;
    /**
     * Message codes for the handler: GETAUTHINFO and SAVAAUTHINFO route the two network replies, 3
     * hides the success tip and 404 reports a failed request.
     */
    private final int GETAUTHINFO = 2;
    private final int SAVAAUTHINFO = 1;
    /**
     * These start as empty strings so that isAllNull can tell whether a location has been chosen;
     * only provinceName is checked there.
     */
    private String provinceName = "";
    private String areaName = "";

    //消息更新UI
    Handler handler = new Handler() {
        // Every branch touches views directly, and msg.obj is read as the raw JSON reply text.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case SAVAAUTHINFO:// 保存认证信息的回调
                    // The progress dialog shown before each request is dismissed first, whatever
                    // the outcome.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        // Parsed without a type token because only the code and msg are read here.
                        // A reply that cannot be parsed lands in the catch and shows the
                        // connection-failure toast.
                        BaseBean msgBean = gson.fromJson(result, BaseBean.class);
                        if (msgBean != null && msgBean.getCode() == 0) {
                            // Code 0 means the server accepted the submission. The page switches
                            // to the pending look and locks the address, certificate and phone
                            // inputs, matching cust_state 6.
                            titleview.getTv_title().setText("企业认证中");
                            text_statu_des.setText(R.string.auth_comp_zhong);

                            ll_address.setClickable(false);
                            ll_zheng.setClickable(false);
                            et_telphone.setFocusable(false);
                            // Relabelling the button makes the next tap finish the activity
                            // instead of submitting again; onClick compares against this exact
                            // text.
                            btn_tijiao.setText("完成");

                            ll_success_tishi.setVisibility(View.VISIBLE);
                            // Starts the timer that hides the success tip through message 3.
                            handler.post(runnable);
                        } else {
                            if (!StringUtils.isEmpty(msgBean.getMsg())) {
                                VelviZoUtil.getToast(context, msgBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "服务器连接失败");
                    }
                    break;
                case GETAUTHINFO:
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        // TypeToken keeps the generic CompanyAuth type, so getContent returns a
                        // typed object rather than a map.
                        BaseBean<CompanyAuth> msgBean = gson.fromJson(result, new TypeToken<BaseBean<CompanyAuth>>() {
                        }.getType());
                        // A successful reply with null content leaves the form as it is.
                        if (msgBean != null && msgBean.getCode() == 0) {
                            companyAuth = msgBean.getContent();
                            if (companyAuth != null) {
                                setCompanyAuthInfo(companyAuth);
                            }
                        } else if (msgBean == null) {
                            // Only a null body gets the connection-failure toast in this branch;
                            // parse errors are printed without a toast.
                            VelviZoUtil.getToast(context, "服务器连接失败");
                        } else {
                            if (!StringUtils.isEmpty(msgBean.getMsg())) {
                                VelviZoUtil.getToast(context, msgBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    ll_success_tishi.setVisibility(View.GONE);
                    break;
                // Code 404 is handled as a failed request: it closes the dialog and shows the same
                // connection-failure toast.
                case 404:
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }
        }
    };

    /**
     * Posted once after a successful save. It queues message 3 with a 2000 ms delay, so the tip
     * stays visible for about two seconds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessageDelayed(3, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initAuthInfo reads userId and shows the dialog, so it is kept after super.onCreate.
        setContentView(R.layout.activity_auth_company);
        super.onCreate(savedInstanceState);
        initAuthInfo();
    }

    /**
     * 初始化控件
     **/
    @Override
    public void initView() {
        super.initView();
        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("企业认证");

        text_statu_des = (TextView) findViewById(R.id.text_statu_des);

        ll_success_tishi = (LinearLayout) findViewById(R.id.ll_success_tishi);
        ll_zheng = (LinearLayout) findViewById(R.id.ll_zheng);

        iv_zheng1 = (ImageView) findViewById(R.id.iv_zheng1);
        iv_zheng2 = (ImageView) findViewById(R.id.iv_zheng2);
        iv_zheng3 = (ImageView) findViewById(R.id.iv_zheng3);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);


        et_compaddress = (TextView) findViewById(R.id.et_compaddress);
        et_compname = (EditText) findViewById(R.id.et_compname);
        et_telphone = (EditText) findViewById(R.id.et_telphone);
        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);

        // The back arrow, location row, certificate row and submit button all route to onClick;
        // the state code later toggles whether the two rows are clickable.
        titleview.getBack().setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_zheng.setOnClickListener(this);
        btn_tijiao.setOnClickListener(this);
    }

    /**
     * 初始化变量数据
     **/
    @Override
    public void init() {
        super.init();
        // custId starts from preferences but may be replaced by the value from the fetched record.
        userId = SharedPreferencesUtil.readUserId(context);
        custId = SharedPreferencesUtil.readCustId(context);
    }

    /**
     * 初始化认证信息
     **/
    private void initAuthInfo() {
        // Without connectivity no request is made, and the form stays empty under the default
        // title.
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.company-portal.example/website-mg/userinfo/showCompInfo.do");// 请求数据的URI
            params.addBodyParameter("userId", userId);
            // The reply is handled in the GETAUTHINFO branch of handler.
            VelviZoHttp.postHttp(handler, params, GETAUTHINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 设置认证信息
     **/
    private void setCompanyAuthInfo(CompanyAuth companyAuth) {
        // An empty cust_id keeps the custId read from preferences.
        if (!StringUtils.isEmpty(companyAuth.getCust_id())) {
            custId = companyAuth.getCust_id();
            SharedPreferencesUtil.writeCustId(custId, context);
        }
        if (!StringUtils.isEmpty(companyAuth.getCust_name())) {
            et_compname.setText(companyAuth.getCust_name());
        }
        if (!StringUtils.isEmpty(companyAuth.getGroup_contract_phone())) {
            et_telphone.setText(companyAuth.getGroup_contract_phone());
        }
        // The location fields are taken as a group only when a province name is present. For
        // example, province "A" and area "B" show as "A B" and also pass the location check in
        // isAllNull.
        if (!StringUtils.isEmpty(companyAuth.getProvince_name())) {
            provinceName = companyAuth.getProvince_name();
            province_id = companyAuth.getProvince_id();
            areaName = companyAuth.getArea_name();
            area_id = companyAuth.getArea_id();
            et_compaddress.setText(companyAuth.getProvince_name()+" "+companyAuth.getArea_name());
        }
        // Certificate values are stored only when their display source is non-empty. A record
        // without pictures therefore leaves the fields unset, and the submit check will ask for
        // certificates.
        ifThreeInOne = companyAuth.getIf_three_in_one();
        if (ifThreeInOne == 0) {
            iv_zheng1.setVisibility(View.VISIBLE);
            iv_zheng2.setVisibility(View.VISIBLE);
            iv_zheng3.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(companyAuth.getBusiness_license())) {
                business_license_image = companyAuth.getBusiness_license_image();
                business_license = companyAuth.getBusiness_license();
                ImageLoader.getInstance().displayImage(companyAuth.getBusiness_license(), iv_zheng1);
            }
            if (!StringUtils.isEmpty(companyAuth.getTax_reg())) {
                tax_reg_image = companyAuth.getTax_reg_image();
                tax_reg = companyAuth.getTax_reg();
                ImageLoader.getInstance().displayImage(companyAuth.getTax_reg(), iv_zheng2);
            }
            if (!StringUtils.isEmpty(companyAuth.getOrg_code())) {
                org_code_image = companyAuth.getOrg_code_image();
                org_code = companyAuth.getOrg_code();
                ImageLoader.getInstance().displayImage(companyAuth.getOrg_code(), iv_zheng3);
            }
        } else {
            // In combined mode the single picture comes from the business-licence getters but is
            // stored in the sanzheng fields, so business_license_image keeps its earlier value.
            iv_zheng1.setVisibility(View.VISIBLE);
            iv_zheng2.setVisibility(View.GONE);
            iv_zheng3.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(companyAuth.getBusiness_license())) {
                sanzheng_image = companyAuth.getBusiness_license_image();
                sanzheng = companyAuth.getBusiness_license();
                ImageLoader.getInstance().displayImage(companyAuth.getBusiness_license(), iv_zheng1);
            }
        }
        // The state decides editability. 0 (not submitted) and 2 (rejected) unlock the inputs and
        // show submit; 1 (approved) and 6 (pending) lock them and hide it; any other value closes
        // the page.
        if (companyAuth.getCust_state() == 0) {//未提交认证
            titleview.getTv_title().setText("未提交企业认证");
            text_statu_des.setText(R.string.auth_comp_wei);

            ll_address.setClickable(true);
            ll_zheng.setClickable(true);
            et_telphone.setFocusable(true);
            btn_tijiao.setVisibility(View.VISIBLE);
        } else if (companyAuth.getCust_state() == 1) {//认证通过
            titleview.getTv_title().setText("企业认证通过");
            text_statu_des.setText(R.string.auth_comp_yi);

            ll_address.setClickable(false);
            ll_zheng.setClickable(false);
            et_telphone.setFocusable(false);
            btn_tijiao.setVisibility(View.GONE);
        } else if (companyAuth.getCust_state() == 2) {//认证拒绝
            titleview.getTv_title().setText("企业认证被拒绝");
            // For example, a rejection reason "X" is appended directly after the auth_comp_error
            // text; with no reason, only the base text shows.
            if (!StringUtils.isEmpty(companyAuth.getBack_reson())) {
                text_statu_des.setText(getResources().getString(R.string.auth_comp_error) + companyAuth.getBack_reson());
            } else {
                text_statu_des.setText(getResources().getString(R.string.auth_comp_error));
            }

            ll_address.setClickable(true);
            ll_zheng.setClickable(true);
            et_telphone.setFocusable(true);
            btn_tijiao.setVisibility(View.VISIBLE);
        } else if (companyAuth.getCust_state() == 6) {//等待认证
            titleview.getTv_title().setText("企业认证中");
            text_statu_des.setText(R.string.auth_comp_zhong);

            ll_address.setClickable(false);
            ll_zheng.setClickable(false);
            et_telphone.setFocusable(false);
            btn_tijiao.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_tijiao://提交
                // The label "完成" is set only after a successful save, so it marks that this screen
                // has already submitted.
                if (btn_tijiao.getText().toString().equals("完成")) {
                    finish();
                } else {
                    // isAllNull returns true when the required inputs are present, and only then
                    // is the form sent.
                    if (isAllNull()) {
                        savaAuthInfo();
                    }
                }
                break;
            case R.id.ll_address://所在地
                // Request code 1; the chosen city comes back in onActivityResult with result code
                // 10.
                Intent intent = new Intent(context, XuanZeCityActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_zheng://三证
                Intent intent1 = new Intent(context, AuthCompany_SanZheng.class);
                // The current certificate fields are handed over so the certificate screen can
                // show what is already chosen, and flag tells it which mode to use.
                if (ifThreeInOne == 0) {
                    intent1.putExtra("flag", ifThreeInOne);
                    intent1.putExtra("business_license_image", business_license_image);
                    intent1.putExtra("tax_reg_image", tax_reg_image);
                    intent1.putExtra("org_code_image", org_code_image);
                    intent1.putExtra("business_license", business_license);
                    intent1.putExtra("tax_reg", tax_reg);
                    intent1.putExtra("org_code", org_code);
                } else {
                    intent1.putExtra("flag", ifThreeInOne);
                    intent1.putExtra("sanzheng_image", sanzheng_image);
                    intent1.putExtra("sanzheng", sanzheng);
                }
                // Request code 2; the results return through onActivityResult.
                startActivityForResult(intent1, 2);
                break;
        }
    }

    /**
     * 上传认证信息
     **/
    private void savaAuthInfo() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.company-portal.example/website-mg/userinfo/updateCompInfoApp.do");// 请求数据的URI
            params.addBodyParameter("user_id", userId);
            // custId may still be the preferences value if the fetch did not return one.
            params.addBodyParameter("cust_id", custId);
            params.addBodyParameter("cust_name", et_compname.getText().toString());
            params.addBodyParameter("province_id", province_id + "");
            params.addBodyParameter("area_id", area_id + "");
            params.addBodyParameter("ifThreeInOne", ifThreeInOne + "");
            params.addBodyParameter("group_contract_phone", et_telphone.getText().toString().trim());
            // The images sent depend on the mode: separate mode sends three images, while combined
            // mode sends only sanzheng_image under business_license_image.
            if (ifThreeInOne == 0) {
                params.addBodyParameter("business_license_image", business_license_image);
                params.addBodyParameter("tax_reg_image", tax_reg_image);
                params.addBodyParameter("org_code_image", org_code_image);
            } else {
                params.addBodyParameter("business_license_image", sanzheng_image);
            }
            // The reply is handled in the SAVAAUTHINFO branch of handler.
            VelviZoHttp.postHttp(handler, params, SAVAAUTHINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * Checks run in a fixed order and only the first missing item is toasted: location, then any
     * certificate image (separate or combined), then a non-blank phone. The company name is not
     * checked. For example, with a province chosen, no images and a phone entered, the toast asks
     * for certificates and false is returned.
     */
    private boolean isAllNull() {
        boolean flag = false;
        if (StringUtils.isEmpty(provinceName)) {
            VelviZoUtil.getToast(context, "请选择企业所在地");
        } else if (StringUtils.isEmpty(business_license_image) && StringUtils.isEmpty(sanzheng_image)) {
            VelviZoUtil.getToast(context, "请选择企业三证");
        } else if (et_telphone.getText().toString().trim().equals("")) {
            VelviZoUtil.getToast(context, "请输入企业电话");
        } else {
            flag = true;
        }
        return flag;
    }

    /***
     * 初始化所在地与三证数据
     ***/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 is the success code both child screens use; any other code leaves the
        // fields untouched.
        if (requestCode == 1 && resultCode == 10) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                provinceName = bundle.getString("provinceName");
                province_id = bundle.getString("province_id");
                areaName = bundle.getString("areaName");
                area_id = bundle.getString("area_id");
                et_compaddress.setText(provinceName+" "+areaName);
            }
        }

        if (requestCode == 2 && resultCode == 10) {
            // A missing flag defaults to 0, the separate-certificate mode.
            int flag = data.getIntExtra("flag", 0);
            if (flag == 0) {
                // Switching modes does not clear the other mode's fields; savaAuthInfo picks which
                // ones to send from ifThreeInOne.
                ifThreeInOne = 0;
                business_license_image = data.getStringExtra("business_license_image");
                tax_reg_image = data.getStringExtra("tax_reg_image");
                org_code_image = data.getStringExtra("org_code_image");
                business_license = data.getStringExtra("business_license");
                tax_reg = data.getStringExtra("tax_reg");
                org_code = data.getStringExtra("org_code");

                iv_zheng1.setVisibility(View.VISIBLE);
                iv_zheng2.setVisibility(View.VISIBLE);
                iv_zheng3.setVisibility(View.VISIBLE);
                // Empty sources are skipped, so an image view may keep an earlier picture.
                if (!StringUtils.isEmpty(business_license))
                    ImageLoader.getInstance().displayImage(business_license, iv_zheng1);
                if (!StringUtils.isEmpty(tax_reg))
                    ImageLoader.getInstance().displayImage(tax_reg, iv_zheng2);
                if (!StringUtils.isEmpty(org_code))
                    ImageLoader.getInstance().displayImage(org_code, iv_zheng3);
            } else if (flag == 1) {
                ifThreeInOne = 1;
                sanzheng_image = data.getStringExtra("sanzheng_image");
                sanzheng = data.getStringExtra("sanzheng");

                iv_zheng1.setVisibility(View.VISIBLE);
                iv_zheng2.setVisibility(View.GONE);
                iv_zheng3.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(sanzheng))
                    ImageLoader.getInstance().displayImage(sanzheng, iv_zheng1);
            }
        }
    }

    //友盟统计
    @Override
    public void onResume() {
        // MobclickAgent.onResume here and MobclickAgent.onPause in onPause are paired so the
        // analytics agent can track the page session.
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
