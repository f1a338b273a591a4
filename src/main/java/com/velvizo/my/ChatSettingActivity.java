/*
 * Shows a chat partner's profile and per-conversation settings for the user id passed in the
 * twoUserId extra. initLoadData posts twoUserId and the stored userId to the profile endpoint, and
 * the reply comes back through handler as what 1 or 404 before setViewByNet draws it. Meanwhile
 * init starts runnable on a worker thread; it fetches the Hyphenate blacklist and posts what 2 so
 * handler can set view_switch. Toggling the switch then adds or removes the partner on a worker
 * thread. The flag field records a return from the background screen, so both back paths can
 * report result code 10 to the caller.
 */
package com.velvizo.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.CompanyInfo;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.view.SwitchView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.http.RequestParams;

//聊天界面设置页面
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {

    private MyTitleView titleview;
    private LinearLayout ll1, ll2, ll3, ll4;
    /**
     * Peer user id from the launching intent, used for the profile request, the blacklist calls
     * and conversation deletion, and forwarded to the background and report screens.
     */
    private String twoUserId;
    private String userId;
    /**
     * Set by onActivityResult after the background screen returns, and read on both back paths to
     * decide whether to return result 10.
     */
    private boolean flag;
    private TextView label_user_name;
    private TextView label_cust_name;
    private TextView lable_hangye;
    private TextView label_position;
    private ImageView img_user;
    private ImageView img_qiyerenzheng;
    private ImageView img_gerenrenzheng;
    private SwitchView view_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.acitivity_chat_setting);
        super.onCreate(savedInstanceState);
        // initLoadData reads twoUserId and userId, which only init assigns, so it must run only
        // after init has set them.
        initLoadData();
    }

    @Override
    public void initView() {
        super.initView();
        //聊天设置
        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("聊天设置");
        label_user_name = (TextView) findViewById(R.id.label_user_name);
        label_cust_name = (TextView) findViewById(R.id.label_cust_name);
        lable_hangye = (TextView) findViewById(R.id.lable_hangye);
        label_position = (TextView) findViewById(R.id.label_position);
        img_user = (ImageView) findViewById(R.id.img_user);
        img_qiyerenzheng = (ImageView) findViewById(R.id.img_qiyerenzheng);
        img_gerenrenzheng = (ImageView) findViewById(R.id.img_gerenrenzheng);
        view_switch = (SwitchView) findViewById(R.id.view_switch);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        titleview.getBack().setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        twoUserId = getIntent().getStringExtra("twoUserId");
        userId = SharedPreferencesUtil.readUserId(this);
        //进行判断该成员是不是黑名单里的成员
        new Thread(runnable).start();

        view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                //将该成员加入黑名单
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().contactManager().addUserToBlackList(twoUserId, false);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view_switch.setState(false);
                                    VelviZoUtil.getToast(context, "加入黑名单失败");
                                }
                            });
                        }
                    }

                }).start();
                // The switch and the success toast are applied at once, before the worker
                // finishes, so the failure path above is what undoes them.
                view_switch.setState(true);
                VelviZoUtil.getToast(context, "加入黑名单成功");
            }

            @Override
            public void toggleToOff() {
                //进行一个移除成员的设置
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().contactManager().removeUserFromBlackList(twoUserId);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view_switch.setState(true);
                                    VelviZoUtil.getToast(context, "移除黑名单失败");
                                }
                            });
                        }
                    }
                }).start();
                view_switch.setState(false);
                VelviZoUtil.getToast(context, "移除黑名单成功");
            }
        });

    }

    /**
     * Shows the shared progress dialog and posts both ids, and handler dismisses the dialog on
     * what 1 or 404. Without connectivity only an error toast appears and the profile labels keep
     * their layout text.
     */
    private void initLoadData() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.example/website-mg/userinfo/otherUserInfoDetail.do");
            params.addBodyParameter("twoUserId", twoUserId);
            params.addBodyParameter("userId", userId);
            VelviZoHttp.postHttp(handler, params, 1, 2);

        } else {
            VelviZoUtil.getErroToast(context);
        }

    }

    /**
     * 设置界面上的数据
     *
     * @param companyInfo
     */
    private void setViewByNet(CompanyInfo companyInfo) {
        // The avatar is loaded only when a URL is present, so an empty value keeps the image the
        // layout provides.
        if (!StringUtils.isEmpty(companyInfo.getUserInfo().getPerson_img())) {
            //设置图像
            ImageLoader.getInstance().displayImage(companyInfo.getUserInfo().getPerson_img(), img_user);
        }
        //设置人名
        String string_user_name = companyInfo.getUserInfo().getContact_name();
        // Only the name gets a visible placeholder; the industry, position and company labels fall
        // back to empty text.
        label_user_name.setText(StringUtils.isEmpty(string_user_name) ? "暂无" : string_user_name);
        //设置行业名称
        String string_industry_name = companyInfo.getUserInfo().getIndustry_name();
        lable_hangye.setText(StringUtils.isEmpty(string_industry_name) ? "" : string_industry_name);
        //设置职位
        String string_position = companyInfo.getUserInfo().getCompany_position();
        label_position.setText(StringUtils.isEmpty(string_position) ? "" : string_position);
        //设置公司名称
        String string_cust_name = companyInfo.getCompanyInfo().getCust_name();
        label_cust_name.setText(StringUtils.isEmpty(string_cust_name) ? "" : string_cust_name);
        //设置个人认证与企业认证
        if (companyInfo.getUserInfo().getCard_status() == 2) {
            img_gerenrenzheng.setImageResource(R.drawable.gerenrenzheng);
        } else {
            img_gerenrenzheng.setImageResource(R.drawable.no_gerenrenzheng);
        }
        if (companyInfo.getUserInfo().getCust_state() == 1) {
            img_qiyerenzheng.setImageResource(R.drawable.qiyerenzheng);
        } else {
            img_qiyerenzheng.setImageResource(R.drawable.no_qiyerenzheng);
        }
    }

    /**
     * 向服务器进行请求，判断这个成员是不是在黑名单列表中，返回ture则在黑名单中，false则
     * 不在黑名单列表中
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                List<String> strings = EMClient.getInstance().contactManager().getBlackListFromServer();
                Message message = new Message();
                message.what = 2;
                if (isContain(strings)) {
                    message.obj = true;
                } else {
                    message.obj = false;
                }
                handler.sendMessage(message);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 判断这个list中是否包含了twoUserId
     */
    private boolean isContain(List<String> strings) {
        // A null or empty list counts as not blacklisted; otherwise the entries are compared with
        // equals in order and the first match returns true.
        if (strings != null && strings.size() > 0) {
            for (int i = 0; i < strings.size(); i++) {
                if (strings.get(i).equals(twoUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Created on the main thread, so handleMessage runs there and may update views. what 1 carries
     * the profile JSON string, 2 the blacklist Boolean, and 404 a failed connection.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String result = (String) msg.obj;
                    try {
                        // The anonymous TypeToken keeps the generic CompanyInfo type so gson can
                        // build the content object; any parse or display exception is only
                        // printed, and the dialog has already been dismissed.
                        BaseBean<CompanyInfo> myUserBean = gson.fromJson(result, new TypeToken<BaseBean<CompanyInfo>>() {
                        }.getType());
                        // A code of 0 is treated as success; otherwise the server's msg is toasted
                        // when it is non-empty.
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            CompanyInfo companyInfo = myUserBean.getContent();
                            setViewByNet(companyInfo);
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg())) {
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    // This local flag shadows the field and only carries the blacklist result.
                    boolean flag = (boolean) msg.obj;
                    if (flag) {
                        view_switch.setState(true);
                    } else {
                        view_switch.setState(false);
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
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Result 10 is set only after the background screen has returned at least once;
                // otherwise the activity finishes with the default result.
                if (flag) {
                    setResult(10);
                }
                finish();
                break;
            case R.id.ll1://更换背景
                Intent intent1 = new Intent(context, SetChatBackgroundActivity.class);
                intent1.putExtra("twoUserId", "" + twoUserId);
                // Request code 2 is what onActivityResult checks to set flag, whatever result code
                // that screen returns.
                startActivityForResult(intent1, 2);
                break;
            case R.id.ll2://清除聊天记录
                qingkongDialog();
                break;
            case R.id.ll4://举报
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("twoUserId", "" + twoUserId);
                // The name is read from the label, so it is the fetched contact name, the 暂无
                // placeholder, or the layout's text if the profile has not loaded.
                intent.putExtra("userName", "" + label_user_name.getText().toString());
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here, and repeats from a held key fall through
        // to the default handling; the same result rule applies as for the title back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (flag) {
                setResult(10);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void qingkongDialog() {
        // This local dialog shadows the inherited progress dialog; it asks for confirmation and
        // closes on either button or a touch outside it.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_exit);

        TextView et_name = (TextView) dialog.findViewById(R.id.et_name);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        et_name.setText("确定删除和" + label_user_name.getText().toString() + "的聊天记录吗？");
        tv_ok.setText("清空");
        tv_cancel.setText("取消");

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the local conversation with twoUserId, and the true argument also
                // removes its stored messages.
                EMClient.getInstance().chatManager().deleteConversation(twoUserId, true);
                dialog.dismiss();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 2 counts, including a cancel.
        if (requestCode == 2) {
            flag = true;
        }
    }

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
