/*
 * Lets the user pick one industry from a server-supplied list shown as tag chips, or add a new
 * one, and returns the choice to the caller as result code 10 with "industry_id" and
 * "industry_name" extras. onCreate fires a fetch whose JSON reply comes back through handler; the
 * GETINFO branch builds a ChoiceHangYeAdapter over the same industryInfos list, so selection flags
 * the adapter flips in place are what the done button later reads. Adding an industry posts the
 * name, and the ADDINFO branch returns the created entry at once without going back to the list.
 * The field dialog is a loading indicator shown before each request and dismissed in every handler
 * branch.
 */
package com.velvizo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.IndustryInfo;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.TagCloudLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ChoiceHangYeActivity extends BaseActivity implements View.OnClickListener{
    private MyTitleView titleview;
    private TagCloudLayout taglayout;
    private Button btn_wancheng;
    private String user_id;
    private List<IndustryInfo> industryInfos;
    private ChoiceHangYeAdapter adapter;
    /**
     * Previously chosen name passed in by the caller, used to preselect its chip; overwritten by
     * the done button with the picked name.
     */
    private String industry_name;
    /**
     * Stays null until the done button finds a selected item, so a null or 0 here means nothing
     * was picked.
     */
    private Integer industry_id;
    private LinearLayout ll_add_hangye;
    /**
     * Message codes the handler switches on: GETINFO for the list reply, ADDINFO for the add
     * reply.
     */
    private final int GETINFO = 1;
    private final int ADDINFO = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the fetch comes last, since it reads
        // user_id and uses the loading dialog, which must be ready by then.
        setContentView(R.layout.activity_choice_hangye);
        super.onCreate(savedInstanceState);
        initIndustryInfo();
    }

    @Override
    public void initView() {
        super.initView();
        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("所属行业");
        ll_add_hangye = (LinearLayout) findViewById(R.id.ll_add_hangye);
        taglayout = (TagCloudLayout) findViewById(R.id.taglayout);
        btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
        titleview.getBack().setOnClickListener(this);
        ll_add_hangye.setOnClickListener(this);
        btn_wancheng.setOnClickListener(this);

    }

    @Override
    public void init() {
        super.init();
        user_id = SharedPreferencesUtil.readUserId(context);
        industryInfos = new ArrayList<>();
        // May be null when the caller passes no name; setList then skips preselection.
        industry_name = getIntent().getStringExtra("industry_name");
    }

    /**
     * 获取行业分类
     */
    private void initIndustryInfo() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            // The server returns the industries visible to this user, keyed by user_id.
            RequestParams params = new RequestParams("http://app.host.example/website-mg/industry/selectAllByUserId.do");
            params.addBodyParameter("user_id", user_id);
            VelviZoHttp.postHttp(handler, params, GETINFO, ADDINFO);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_wancheng:
                if (adapter != null) {
                    // The adapter holds the same list the handler parsed, so its isSelect flags
                    // reflect the user's taps.
                    industryInfos = adapter.getIndustryInfos();
                    if (industryInfos != null && industryInfos.size() > 0) {
                        // Scans every item and keeps the last selected one; the adapter allows
                        // only one selection per tap, but preselection by name can mark more than
                        // one equal-named item.
                        for (int i = 0; i < industryInfos.size(); i++) {
                            if (industryInfos.get(i).isSelect()) {
                                industry_name = industryInfos.get(i).getIndustry_name();
                                industry_id = industryInfos.get(i).getIndustry_id();
                            }
                        }
                        // With an empty selection industry_id is still null from init, so the user
                        // gets a "choose at least one" toast and stays on the page.
                        if (industry_id != null && industry_id != 0) {
                            // Reuses the launching intent, so the returned extras overwrite any
                            // "industry_name" the caller originally sent.
                            Intent intent = getIntent();
                            intent.putExtra("industry_id", industry_id);
                            intent.putExtra("industry_name", industry_name);
                            setResult(10, intent);
                            finish();
                        } else {
                            VelviZoUtil.getToast(context, "请至少选择一种行业");
                        }
                    }
                }
                break;
            case R.id.ll_add_hangye:
                addHangYeDialog();
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is taken as the raw JSON response string for every code.
            String result = (String) msg.obj;
            switch (msg.what) {
                case GETINFO:
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        // The reply is wrapped in BaseBean; code 0 means success and content holds
                        // the list, otherwise msg may carry a message to show.
                        BaseBean<List<IndustryInfo>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<List<IndustryInfo>>>() {
                        }.getType());
                        if (baseBean != null) {
                            if (baseBean.getCode() == 0) {
                                industryInfos = baseBean.getContent();
                                // An empty or null list leaves adapter null, so the done button
                                // then does nothing.
                                if (industryInfos != null && industryInfos.size() > 0) {
                                    // setList must run before the adapter is built so the first
                                    // draw already shows the previous choice highlighted.
                                    setList();
                                    adapter = new ChoiceHangYeAdapter(context, industryInfos);
                                    taglayout.setAdapter(adapter);
                                }
                            } else {
                                if (!StringUtils.isEmpty(baseBean.getMsg()))
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged; the loading dialog has already been
                        // dismissed above.
                        e.printStackTrace();
                    }
                    break;
                case ADDINFO:
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        BaseBean<IndustryInfo> baseBean = gson.fromJson(result, new TypeToken<BaseBean<IndustryInfo>>() {
                        }.getType());
                        if (baseBean != null) {
                            if (baseBean.getCode() == 0) {
                                // On success the new industry becomes the result directly, with
                                // the same extras and result code 10 as the done button.
                                IndustryInfo industryInfo = baseBean.getContent();
                                if (industryInfo != null) {
                                    Intent intent = getIntent();
                                    intent.putExtra("industry_id", industryInfo.getIndustry_id());
                                    intent.putExtra("industry_name", industryInfo.getIndustry_name());
                                    setResult(10, intent);
                                    finish();
                                }

                            } else {
                                if (!StringUtils.isEmpty(baseBean.getMsg()))
                                    VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 404 is the connection-failure path: dismiss the loader and show a
                // server-connection error toast.
                case 404:
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;
            }
        }
    };

    /**
     * 添加行业对话框
     */
    private void addHangYeDialog() {
        // This local dialog shadows the activity's loading dialog field, which addIndustryInfo
        // still uses.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_add_hangye);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only warns at 8 or more characters; the text is not cut here, so each further
                // edit at that length shows the toast again.
                if (editable.toString().length() >= 8) {
                    VelviZoUtil.getToast(context, "行业最多支持8个字");
                }
            }
        });
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty; otherwise the trimmed name is sent and
                // the input dialog closes while the loading dialog takes over.
                if (et_name.getText().toString().trim().equals("")) {
                    VelviZoUtil.getToast(context, "请输入行业");
                } else {
                    addIndustryInfo(et_name.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 添加行业
     */
    private void addIndustryInfo(String industry_name) {
        if (VelviZoUtil.IsHaveInternet(context)) {
            // Here dialog is the activity's loading dialog, not the input dialog from
            // addHangYeDialog.
            dialog.show();
            RequestParams params = new RequestParams("http://app.host.example/website-mg/industry/addByUserId.do");
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("industry_name", industry_name);
            // Both code arguments are ADDINFO, so the reply is handled by the add branch of
            // handler.
            VelviZoHttp.postHttp(handler, params, ADDINFO, ADDINFO);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * 选择上一次的行业分类
     */
    private void setList() {
        // Marks every item whose name equals the caller's previous name; nothing is cleared first,
        // relying on freshly parsed items.
        if (!StringUtils.isEmpty(industry_name)) {
            for (int i = 0; i < industryInfos.size(); i++) {
                if (industryInfos.get(i).getIndustry_name().equals(industry_name)) {
                    industryInfos.get(i).setSelect(true);
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports this page's resume and pause to the Umeng analytics agent so sessions are timed.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
