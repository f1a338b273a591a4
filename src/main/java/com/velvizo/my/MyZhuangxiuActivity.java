/*
 * Shows a decoration company's home page for the logged-in user. init reads the stored user id and
 * posts it to the company-info endpoint, and the shared Handler parses the reply into companyInfo.
 * The reply then fills the labels and one inflated row per custom content entry. The edit icons
 * open BianJiCompanyInfoActivity or MyZhuangxiuBianjiJQActivity with request code 1000, and a
 * result code of 1000 on return triggers a fresh load. Adding a custom section goes through a
 * title dialog and a second POST whose reply (what 2) carries the new entry id, then opens the
 * same editor. companyInfo is shared by all of these paths and is only assigned from a code 0
 * reply.
 */
package com.velvizo.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.Company;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

/**
 * 装修公司主页
 */
public class MyZhuangxiuActivity extends BaseActivity implements View.OnClickListener {
    private MyTitleView titleview;
    private String userId;
    /**
     * what code for the company-info request; the Handler switches on it alongside the literal 2
     * used for the add-custom-section request and 404 for a connection failure.
     */
    private final int URL_HOME_GET_USERINFO = 1;
    private TextView label_jianchen, label_dizhi, label_quanchen, label_qiyejieshao;
    private ImageView img_gongsi, img_jiben, img_jieshao;
    /**
     * Last company record parsed from a successful reply; it is null before that, and every edit
     * path reads its Cust_id.
     */
    private Company companyInfo;
    private TextView tv_add;
    private LinearLayout ll_comp_info;
    /**
     * Title the user entered for a new custom section, kept so the what 2 reply can pass it on to
     * the editor.
     */
    private String zdyTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_zhuangxiu);
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the views and wires back, add and both edit icons to this activity's onClick; the
     * per-entry edit icons are wired later in setViewByNet.
     */
    @Override
    public void initView() {
        super.initView();
        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("装修公司主页");
        titleview.getBack().setOnClickListener(this);
        label_jianchen = (TextView) findViewById(R.id.label_jianchen);
        label_dizhi = (TextView) findViewById(R.id.label_dizhi);
        label_quanchen = (TextView) findViewById(R.id.label_quanchen);
        img_gongsi = (ImageView) findViewById(R.id.img_logo);
        label_qiyejieshao = (TextView) findViewById(R.id.label_qiyejieshao);
        tv_add = (TextView) findViewById(R.id.tv_add);
        img_jiben = (ImageView) findViewById(R.id.img_jiben);
        img_jieshao = (ImageView) findViewById(R.id.img_jieshao);
        ll_comp_info = (LinearLayout) findViewById(R.id.ll_comp_info);
        tv_add.setOnClickListener(this);
        img_jiben.setOnClickListener(this);
        img_jieshao.setOnClickListener(this);
    }

    /**
     * Reads the stored user id before initLoadData, because the request body sends it as userId.
     */
    @Override
    public void init() {
        super.init();
        userId = SharedPreferencesUtil.readUserId(this);
        initLoadData();
    }

    /**
     * Copies companyInfo into the views, using the placeholder 暂无 for an empty short name, full
     * name, introduction or entry content, and rebuilds the custom section list.
     */
    private void setViewByNet() {
        // The logo is only requested when a URL is present.
        if (!StringUtils.isEmpty(companyInfo.getCompany_logo()))
            ImageLoader.getInstance().displayImage(companyInfo.getCompany_logo(), img_gongsi, VelviZoUtil.getImageOptions(R.drawable.userdeil_logo, false));
        String string_shor_name = companyInfo.getShort_name();
        label_jianchen.setText(StringUtils.isEmpty(string_shor_name) ? "暂无" : string_shor_name);
        /**
         * 地址
         */
        String string_sheng = companyInfo.getProvince_name();
        String string_shi = companyInfo.getArea_name();
        String string_xian = companyInfo.getCounty_name();
        // Address parts are joined with no separator and only in order, province then city then
        // county. With province and city set but county empty, the result is the two joined; with
        // an empty province it is 暂无 even if city and county are set.
        String dizhi;
        if (!StringUtils.isEmpty(string_sheng) && !StringUtils.isEmpty(string_shi) && !StringUtils.isEmpty(string_xian))
            dizhi = string_sheng + string_shi + string_xian;
        else if (!StringUtils.isEmpty(string_sheng) && !StringUtils.isEmpty(string_shi))
            dizhi = string_sheng + string_shi;
        else if (!StringUtils.isEmpty(string_sheng))
            dizhi = string_sheng;
        else
            dizhi = "暂无";
        label_dizhi.setText(dizhi);
        String string_quancheng = companyInfo.getCust_name();
        label_quanchen.setText(StringUtils.isEmpty(string_quancheng) ? "暂无" : string_quancheng);
        String string_qiyejieshao = companyInfo.getCompany_introduce();
        label_qiyejieshao.setText(StringUtils.isEmpty(string_qiyejieshao) ? "暂无" : string_qiyejieshao);
        // The container is cleared in both branches, so a reload replaces the rows instead of
        // appending to them, and a null or empty list leaves no rows.
        if (companyInfo.getContentInfos() != null && companyInfo.getContentInfos().size() > 0) {
            ll_comp_info.removeAllViews();
            for (int i = 0; i < companyInfo.getContentInfos().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.user_detail_item, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                ImageView img_bianji = (ImageView) view.findViewById(R.id.img_bianji);
                img_bianji.setVisibility(View.VISIBLE);
                // An empty title leaves the title view unset, while empty content falls back to
                // 暂无.
                if (!StringUtils.isEmpty(companyInfo.getContentInfos().get(i).getTitle()))
                    tv_title.setText(companyInfo.getContentInfos().get(i).getTitle());
                if (!StringUtils.isEmpty(companyInfo.getContentInfos().get(i).getCustomContent()))
                    tv_content.setText(companyInfo.getContentInfos().get(i).getCustomContent());
                else
                    tv_content.setText("暂无");
                // Copy of the loop index so each listener opens the editor for its own row's
                // entry; the listener reads companyInfo at click time, so after a reload it sees
                // the new list.
                final int finalI = i;
                img_bianji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_jieshao = new Intent(context, MyZhuangxiuBianjiJQActivity.class);
                        intent_jieshao.putExtra("string_title", companyInfo.getContentInfos().get(finalI).getTitle());
                        intent_jieshao.putExtra("ed_content", companyInfo.getContentInfos().get(finalI).getCustomContent());
                        // Sends flag 1 plus the entry id, whereas the introduction editor below
                        // sends flag 0 without an id.
                        intent_jieshao.putExtra("flag", 1);
                        intent_jieshao.putExtra("companyId", companyInfo.getCust_id());
                        intent_jieshao.putExtra("id", companyInfo.getContentInfos().get(finalI).getId());
                        // Request code 1000 ties into onActivityResult, which reloads when the
                        // editor returns result code 1000.
                        startActivityForResult(intent_jieshao, 1000);
                    }
                });
                ll_comp_info.addView(view);
            }
        } else {
            ll_comp_info.removeAllViews();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_jiben:
                Intent intent = new Intent(context, BianJiCompanyInfoActivity.class);
                // Passes the whole Company object as an extra, so Company has to be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("company", companyInfo);
                startActivityForResult(intent, 1000);
                break;
            case R.id.img_jieshao:
                // Ignores the tap until a company has loaded, since the introduction editor needs
                // its Cust_id.
                if (companyInfo == null)
                    break;
                Intent intent_jieshao = new Intent(context, MyZhuangxiuBianjiJQActivity.class);
                intent_jieshao.putExtra("string_title", "公司介绍");
                intent_jieshao.putExtra("ed_content", companyInfo.getCompany_introduce());
                intent_jieshao.putExtra("flag", 0);
                intent_jieshao.putExtra("companyId", companyInfo.getCust_id());
                startActivityForResult(intent_jieshao, 1000);
                break;
            case R.id.tv_add://添加自定义
                addZidingyiDialog();
                break;
        }
    }

    /**
     * Shows the progress dialog and posts userId; the reply arrives in handler with what
     * URL_HOME_GET_USERINFO. Without a connection, only an error toast is shown and the current
     * views stay as they are.
     */
    private void initLoadData() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.example/website-mg/userinfo/companyInfoApp.do");
            params.addBodyParameter("userId", userId);
            VelviZoHttp.postHttp(handler, params, URL_HOME_GET_USERINFO, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }


    /**
     * Created with the activity, so it handles messages on the UI thread, where parsing and view
     * updates are done; msg.obj is cast to the response body String.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case URL_HOME_GET_USERINFO:
                    // Each case dismisses the progress dialog first, so it closes on success and
                    // error replies alike.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<Company> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<Company>>() {
                        }.getType());
                        // Code 0 means success. Any other code only toasts the server message when
                        // it is non-empty and leaves companyInfo unchanged, and parse exceptions
                        // are printed and ignored.
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            companyInfo = myUserBean.getContent();
                            // Cust_id is written to preferences only when non-empty.
                            if (!StringUtils.isEmpty(companyInfo.getCust_id())) {
                                SharedPreferencesUtil.writeCustId(companyInfo.getCust_id(), context);
                            }
                            setViewByNet();
                        } else if (myUserBean != null) {// 后台传回错误信息
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to save_zidingyi, whose content is the new entry id. It is sent with
                // zdyTitle and flag 1 to the editor, so the user fills in the content right after
                // creating the title.
                case 2://添加自定义
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<String> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<String>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            String id = myUserBean.getContent();
                            Intent intent_jieshao = new Intent(context, MyZhuangxiuBianjiJQActivity.class);
                            intent_jieshao.putExtra("string_title", zdyTitle);
                            intent_jieshao.putExtra("flag", 1);
                            intent_jieshao.putExtra("companyId", companyInfo.getCust_id());
                            intent_jieshao.putExtra("id", id);
                            startActivityForResult(intent_jieshao, 1000);
                        } else if (myUserBean != null) {// 后台传回错误信息
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Handled as a connection failure: it only closes the progress dialog and shows a
                // toast.
                case 404: {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                }
                break;
            }
        }
    };

    /**
     * Builds the title input dialog; the local dialog shadows the progress dialog field, so the
     * dismiss calls in here close only the input dialog.
     */
    private void addZidingyiDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);

        dialog.setContentView(R.layout.dialog_add_hangye);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
        et_name.setHint("输入标题");
        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 8 or more characters a toast warns of the 8-character limit; this watcher
                // only warns and does not shorten the text.
                if (s.toString().length() >= 8) {
                    VelviZoUtil.getToast(context, "标题最多支持8个字");
                }
            }
        });
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) dialog
                .findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A title that is blank after trimming is refused. Otherwise the trimmed title is
                // saved and the dialog closes at once, before the server replies.
                if (et_name.getText().toString().trim().equals("")) {
                    VelviZoUtil.getToast(context, "请输入标题");
                } else {
                    save_zidingyi(et_name.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 保存自定义标题*
     */
    private void save_zidingyi(String string_title) {
        // Does nothing without a loaded company, since the request needs its Cust_id; titleIsshow
        // is always sent as 1.
        if (companyInfo == null)
            return;
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.example/website-mg/customContentInfo/upCustomContentInfo.do");
            params.addBodyParameter("companyId", companyInfo.getCust_id());
            params.addBodyParameter("title", "" + string_title);
            params.addBodyParameter("titleIsshow", "1");
            // Uses what 2 so the reply lands in the add-custom case of handler.
            VelviZoHttp.postHttp(handler, params, 2, 2);
            zdyTitle = string_title;
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * Every editor is started with request code 1000, and only a result code of 1000 triggers a
     * reload, so other returns such as a cancel keep the current views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1000) {
            initLoadData();
        }
    }

    /**
     * Reports page resume and pause to MobclickAgent analytics, with the two calls paired across
     * onResume and onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
