/*
 * Verifies the user's current phone number with an SMS code, then hands off to SetPhoneActivity to
 * enter a new one. The phone field is filled from stored preferences and locked. Tapping tv_huoqu
 * requests a code for that number and starts a 60-second TimeCount that disables the button.
 * Tapping btn_next sends the number, user_id, the typed code and the uuid returned with the code.
 * Both replies come back through handler, which keeps uuid in a field between the two requests and
 * resets the timer when a request fails.
 */
package com.velvizo.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.RegisterCode;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

/**
 * 功能：我的 --> 修改电话界面
 *
 *
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned to this activity in onCreate before super.onCreate; used for toasts, preference
     * reads and the intent that opens SetPhoneActivity.
     */
    private Context context;
    private MyTitleView titleview;
    private EditText et_phone;
    private EditText et_yanzhengma;
    private Button btn_next;
    private String user_id;
    private String phone;
    private String yanzhengma;
    /**
     * Token taken from a successful code reply. It stays null until such a reply with content
     * arrives, and is then sent with the verification request.
     */
    private String uuid;
    private TextView tv_huoqu;
    /**
     * Passed to postHttp as the message code of the code request, which handler parses in case 1.
     */
    private final int FORGET_CODE=1;//获取验证码
    private final int FORGET=2;//忘记密码

    //调用倒计时
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_modify_phone);
        context=this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        titleview= (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("修改电话");
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_yanzhengma= (EditText) findViewById(R.id.et_yanzhengma);
        tv_huoqu= (TextView) findViewById(R.id.tv_huoqu);
        btn_next= (Button) findViewById(R.id.btn_next);
        titleview.getBack().setOnClickListener(this);
        tv_huoqu.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty number greys out and disables the code button; any text makes it
                // clickable with the active background.
                if (s.toString().equals("")) {
                    tv_huoqu.setClickable(false);
                    tv_huoqu.setBackgroundResource(R.drawable.register_code_bg);
                } else {
                    tv_huoqu.setClickable(true);
                    tv_huoqu.setBackgroundResource(R.drawable.register_code_bg_yes);
                }

            }
        });

        tv_huoqu.setClickable(false);

        // The watcher is attached before this setText, so writing a non-empty stored phone runs
        // afterTextChanged and makes tv_huoqu clickable again, overriding the setClickable(false)
        // just above.
        et_phone.setText(SharedPreferencesUtil.readPhone(context));
        // Disabled so the number being verified is the stored one rather than one the user types.
        et_phone.setEnabled(false);
    }

    @Override
    public void init() {
        super.init();
        user_id = SharedPreferencesUtil.readUserId(this);
        // 60,000 ms in total with a tick every 1,000 ms, so the button shows a countdown for about
        // a minute before onFinish re-enables it.
        time = new TimeCount(60000,1000);//构造CountDownTimer对象
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so getCode, next and isAllNull see the current trimmed value; input
        // made only of spaces becomes empty.
        phone=et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_huoqu:
                getCode();
                break;
            case R.id.btn_next:
                yanzhengma=et_yanzhengma.getText().toString().trim();
                // isAllNull returns true only when both the phone and the code are filled in, so
                // next runs only then.
                if(isAllNull()){
                    next();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Validation runs before the timer starts, so an empty or malformed number only shows a
        // toast and leaves the button usable.
        if(StringUtils.isEmpty(phone)){
            VelviZoUtil.getToast(context,"请输入旧手机号");
        }else if (!VelviZoUtil.isMobileNO(phone)) {
            VelviZoUtil.getToast(context, "手机号格式不正确");
        }else{
            if (VelviZoUtil.IsHaveInternet(context)) {
                // The timer starts before the request is sent, which blocks repeat taps at once;
                // handler resets it if the reply parses to null or the call reports 404.
                time.start();
                RequestParams params=new RequestParams("https://app.grain-market.example/website-mg/userinfo/getPhoneCodeFindPsw.do");
                params.addBodyParameter("phone", phone);
                params.addBodyParameter("phone5", VelviZoUtil.getMDString(phone));
                VelviZoHttp.postHttp(handler,params,FORGET_CODE,FORGET);
            } else {
                VelviZoUtil.getErroToast(context);
            }
        }
    }

    /**
     * 提交验证码去下一个页面
     */
    private void next() {
        if(!VelviZoUtil.isMobileNO(phone)){
            VelviZoUtil.getToast(context,"手机号格式不正确");
        }else{
            if (VelviZoUtil.IsHaveInternet(context)) {
                // The progress dialog stays up until handler case 2 or case 404 dismisses it.
                dialog.show();
                RequestParams params=new RequestParams("https://app.grain-market.example/website-mg/userinfo/checkUpdatePhone.do");
                params.addBodyParameter("phone", phone);
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("phone_code", yanzhengma);
                // Null if no successful code reply has arrived in this activity instance.
                params.addBodyParameter("uuid", uuid);
                // Message code 2 routes the reply to handler case 2.
                VelviZoHttp.postHttp(handler,params,2,FORGET);
            }else{
                VelviZoUtil.getErroToast(context);
            }
        }
    }

    /**
     * Created on the main thread as a field of the activity, so handleMessage runs there and can
     * update views directly.
     */
    Handler handler=new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseBean body=null;
            String result= (String) msg.obj;
            switch (msg.what) {
                case 1://获取验证码
                    try {
                        // Parses the reply as BaseBean wrapping RegisterCode; a code of 0 means
                        // the SMS was sent.
                        BaseBean<RegisterCode> code = gson.fromJson(result,new TypeToken<BaseBean<RegisterCode>>(){}.getType());
                        if (code != null) {
                            if (code.getCode()==0) {
                                if (code.getContent() != null) {
                                    uuid = code.getContent().getUuid();
                                }
                                VelviZoUtil.getToast(context, "验证码已发送到您的手机，请查收");
                            } else {
                                //code不等于0
                                if (!StringUtils.isEmpty(code.getMsg())) {
                                    VelviZoUtil.getToast(context, code.getMsg());
                                }
                            }
                            // Returns whenever a body was parsed, so the countdown keeps running
                            // even when the server reports an error; only a null parse result
                            // reaches the reset below.
                            return;
                        }
                        //发送失败，重新点击发送
                        time.onFinish();
                        time.cancel();
                    } catch (Exception e) {
                        // A parse exception is only logged and the countdown continues.
                        e.printStackTrace();
                    }
                    break;
                case 2://提交手机号，验证信息
                    // The dialog is dismissed before parsing so it closes on every reply,
                    // including ones that fail to parse.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        body = gson.fromJson(result, BaseBean.class);
                        if (body != null && body.getCode()==0) {
                            Intent intent=new Intent(context,SetPhoneActivity.class);
                            // Request code 1 is matched in onActivityResult so that this screen
                            // can close once the new number is set.
                            startActivityForResult(intent,1);
                        } else {
                            if (body != null && !StringUtils.isEmpty(body.getMsg())) {
                                VelviZoUtil.getToast(context, body.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Failure path for these requests: closes the dialog and resets the countdown so
                // the user can ask for a code again at once.
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    //访问失败，重新点击发送
                    time.onFinish();
                    time.cancel();
                    break;
            }
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            // Result code 10 from SetPhoneActivity finishes this activity as well; other results
            // leave it open.
            if(resultCode==10){
                finish();
            }
        }
    }
    /**
     * 判断输入完整性
     *
     * @return
     */
    private boolean isAllNull() {
        // The phone is checked first, so when both fields are empty only the phone toast is shown.
        boolean ok=true;
        if(phone.equals("")){
            VelviZoUtil.getToast(context,"请输入旧手机号");
            ok=false;
        }else if(yanzhengma.equals("")){
            VelviZoUtil.getToast(context,"请输入短信验证码");
            ok=false;
        }
        return ok;
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_huoqu.setText("获取验证码");
            tv_huoqu.setClickable(true);
            tv_huoqu.setBackgroundResource(R.drawable.register_code_bg_yes);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_huoqu.setBackgroundResource(R.drawable.register_code_bg);
            tv_huoqu.setClickable(false);
            // Integer division truncates the remaining time: for example, 59,400 ms left shows 59.
            tv_huoqu.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the button and stops the timer so no later tick touches the views of a destroyed
        // activity.
        time.onFinish();
        time.cancel();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause below so the analytics agent can track each visit to this screen.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
