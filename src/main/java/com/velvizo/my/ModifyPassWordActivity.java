/*
 * Lets the signed-in user change the password by entering the old one and the new one twice.
 * Tapping btn_wancheng copies the trimmed fields into the password fields, isAllNull checks that
 * none is empty, and initHttp enforces a minimum length and a matching confirmation. It then posts
 * MD5 digests of the old and new passwords with the stored user id. The response arrives in
 * handler under what FINDPWD or 404; on code 0 the new password's MD5 is saved locally and the
 * screen closes.
 */
package com.velvizo.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

/**
 * 修改密码
 */
public class ModifyPassWordActivity extends BaseActivity implements View.OnClickListener {

    private MyTitleView titleview;
    private Button btn_wancheng;
    private EditText et_oldpassword, et_password, et_password_sure;
    /**
     * Snapshots of the trimmed inputs, taken on each tap; handler reads password again after the
     * request returns.
     */
    private String password,  password_sure, oldpassword;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("修改密码");
        et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_sure = (EditText) findViewById(R.id.et_password_sure);
        btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
        titleview.getBack().setOnClickListener(this);
        btn_wancheng.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        // Read once here and sent with every change request.
        user_id = SharedPreferencesUtil.readUserId(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_wancheng://完成
                // Because of trimming, leading or trailing spaces are never part of the password,
                // and input made only of spaces counts as empty.
                oldpassword = et_oldpassword.getText().toString().trim();
                password = et_password.getText().toString().trim();
                password_sure = et_password_sure.getText().toString().trim();
                if(isAllNull()){
                    initHttp();
                }
                break;
        }
    }

    /**
     * 校验密码并提交修改
     */
    private void initHttp() {
        // Each of the three values needs at least 6 characters after trimming; for example, a
        // 5-character old password is rejected here even when both new entries match.
        if (oldpassword.length() < 6 || password.length() < 6 || password_sure.length() < 6) {
            VelviZoUtil.getToast(context, "密码长度最少6位数");
        } else {
            // Checked only after the lengths pass, so a short, mismatched entry reports the length
            // message first.
            if (!password.equals(password_sure)) {
                VelviZoUtil.getToast(context, "两次密码不一致，请确保一致");
            } else {
                if (VelviZoUtil.IsHaveInternet(context)) {
                    dialog.show();
                    RequestParams params = new RequestParams("http://app.example/website-mg/userinfo/updatePsw.do");
                    // Only MD5 digests are sent: the old password as passwd and the new one as
                    // newPsw.
                    params.addBodyParameter("passwd", VelviZoUtil.getMd5Value(oldpassword));
                    params.addBodyParameter("user_id", user_id);
                    params.addBodyParameter("newPsw", VelviZoUtil.getMd5Value(password));
                    VelviZoHttp.postHttp(handler, params, FINDPWD, 2);

                } else {
                    VelviZoUtil.getErroToast(context);
                }
            }
        }
    }

    /**
     * 检查输入是否为空，全部已填写时返回true
     *
     */
    private boolean isAllNull() {
        // Returns true when all three are filled; checking stops at the first empty field, in the
        // order old, new, confirm, so only one toast is shown.
        if (oldpassword.equals("")) {
            VelviZoUtil.getToast(context, "请输入原密码");
            return false;
        }
        if (password.equals("")) {
            VelviZoUtil.getToast(context, "请输入新密码");
            return false;
        }
        if (password_sure.equals("")) {
            VelviZoUtil.getToast(context, "请重复输入新密码");
            return false;
        }

        return true;
    }

    /**
     * Request id passed to postHttp and matched as msg.what in handler.
     */
    private final int FINDPWD = 1;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast before the switch, so every message delivered here must carry a
            // String or null.
            String result = (String) msg.obj;
            switch (msg.what) {
                case FINDPWD:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                        if (baseBean != null && baseBean.getCode() == 0) {
                            VelviZoUtil.getToast(context, "修改密码成功");
                            // Stores the MD5 of the password field, which still holds the value
                            // sent in the request, so after success the local copy matches what
                            // the server accepted.
                            SharedPreferencesUtil.writePassWord(VelviZoUtil.getMd5Value(password), context);
                            ModifyPassWordActivity.this.finish();
                        } else {
                            if (!StringUtils.isEmpty(baseBean.getMsg())) {
                                VelviZoUtil.getToast(context, baseBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;

                default:
                    break;
            }
        }

        ;
    };

    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called in pairs in each
        // activity.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
