/*
 * Draws a chat row for a phone-exchange message and lets the receiver answer it. Following
 * EaseChatRow's order, onInflateView picks the sent or received layout and onFindViewById wires
 * the two buttons. onSetUpView reads the "img", "name", "phone" and "type" attributes, and
 * handleTextMessage then shows send status or acknowledges receipt. On received rows of type "1"
 * or "7", a non-empty phone is stored through SharedPreferencesUtil.writeLinShiPhone. Either
 * button sets "type" to "7". btn_tongyi posts both user ids with reply code 3, and btn_jujue sends
 * what 4, both to the handler the owner passes in.
 */
package com.velvizo.huanxin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;

import org.xutils.http.RequestParams;

/**
 * 信息变更类
 */
public class EaseChatRowChangePhone extends EaseChatRow {

    private TextView contentView;

    /**
     * The owner supplies the partner id, the handler for codes 3 and 4, and the dialog shown while
     * the request runs.
     */
    public EaseChatRowChangePhone(Context context, EMMessage message, int position, BaseAdapter adapter,String toChatUsername,Handler handler, Dialog dialog) {
        super(context, message, position, adapter);
        this.toChatUsername=toChatUsername;
        this.handler=handler;
        this.dialog=dialog;
    }

    private Button btn_tongyi;
    private Button btn_jujue;
    private String toChatUsername;
    private Handler handler;
    private Dialog dialog;
    /**
     * 首次加载调用
     */
    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_change_phone : R.layout.ease_row_sent_change_phone, this);
        if (message.direct() == EMMessage.Direct.SEND) {
            setChangePhone(true);
        } else {
            setChangePhone(false);
        }
    }

    /**
     * 获得id
     */
    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        btn_tongyi= (Button) findViewById(R.id.btn_tongyi);
        btn_jujue= (Button) findViewById(R.id.btn_jujue);
        // Null checks allow either inflated layout, since the buttons are looked up in whichever
        // one was chosen.
        if (btn_tongyi != null){
            btn_tongyi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting "7" makes the next onSetUpView draw the buttons grey and disabled.
                    message.setAttribute("type","7");
                    //弹出交互dialog
                    initAgreeData();
                }
            });
        }
        if (btn_jujue != null){
            btn_jujue.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    message.setAttribute("type","7");
                    // This local Message hides the row's message field; the owner's handler gets
                    // only what 4.
                    Message message=new Message();
                    message.what=4;
                    handler.sendMessage(message);
                }
            });
        }

    }

    /**
     * 传值
     *
     */
    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        try {
            // Each read without a default throws HyphenateException if its attribute is missing,
            // so a message lacking "phone" skips all content and button setup and jumps to the
            // catch.
            String img = message.getStringAttribute("img");
            String name = message.getStringAttribute("name");
            String phone = message.getStringAttribute("phone");
            Log.e("velvizo","======"+img+"-----"+name+"====="+phone);
            ImageLoader.getInstance().displayImage(img,userAvatarView);
            // Type "1" is an open request; a missing type falls through the "" default to the last
            // branch.
            if (message.getStringAttribute("type","").equals("1")){
                if (message.direct() == EMMessage.Direct.SEND) {
                    Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
                    // 设置内容
                    contentView.setText(span, TextView.BufferType.SPANNABLE);
                } else {
                    // Received rows store the phone before the user answers, and again each time
                    // the row is set up.
                    if (phone != null && !phone.equals("")) {
                        Log.e("velvizo","===sava==="+phone);
                        SharedPreferencesUtil.writeLinShiPhone(phone,context);
                    }
                    // Received open requests set no text here and only enable both buttons.
                    btn_tongyi.setBackgroundResource(R.drawable.my_button_yuanjiao_send);
                    btn_jujue.setBackgroundResource(R.drawable.my_button_hongse);
                    btn_tongyi.setEnabled(true);
                    btn_jujue.setEnabled(true);
                }

            } else if (message.getStringAttribute("type","").equals("7")) {
                if (message.direct() == EMMessage.Direct.SEND) {
                    Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
                    // 设置内容
                    contentView.setText(span, TextView.BufferType.SPANNABLE);
                } else {
                    if (phone != null && !phone.equals("")) {
                        Log.e("velvizo","===sava==="+phone);
                        SharedPreferencesUtil.writeLinShiPhone(phone,context);
                    }
                    // Answered requests grey out and disable both buttons so the request cannot be
                    // answered twice.
                    btn_tongyi.setBackgroundResource(R.drawable.my_button_yuanjiao_huise);
                    btn_jujue.setBackgroundResource(R.drawable.my_button_yuanjiao_huise);
                    btn_tongyi.setEnabled(false);
                    btn_jujue.setEnabled(false);
                }

            }else {
                Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
                // 设置内容
                contentView.setText(span, TextView.BufferType.SPANNABLE);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
            Log.e("velvizo","===我报错了===");
        }

        // Runs even after the catch, so send status and read receipts still update.
        handleTextMessage();
    }

    /**
     * handle text message 处理文字消息
     */
    protected void handleTextMessage() {
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();

            // CREATE and FAIL show the status view, INPROGRESS shows only the progress bar,
            // SUCCESS hides both, and other states change nothing.
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // A read receipt goes only for unacked single-chat messages; failures are only
            // printed.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * on message being delivered to the user 消息传送到用户时,更新用户界面
     */
    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the shared adapter rather than just this row.
        adapter.notifyDataSetChanged();
    }

    /**
     * on bubble clicked 泡泡被点击
     */
    @Override
    protected void onBubbleClick() {
    }

    private void initAgreeData() {
        // Offline, no request is made and only an error toast shows.
        if (VelviZoUtil.IsHaveInternet(context)){
            dialog.show();
            RequestParams requestParams = new RequestParams("http://app.grainmarket.example/website-mg/switchPhone/updateStatus.do");
            // The "" + prefix turns a null id into the text "null". The server gets userId and
            // twoUserId here, unlike user_id and two_user_id in the card row.
            requestParams.addBodyParameter("userId", "" + SharedPreferencesUtil.readUserId(context));
            requestParams.addBodyParameter("twoUserId",""+toChatUsername);
            // The reply reaches the owner's handler under what 3.
            VelviZoHttp.postHttp(handler, requestParams, 3, 2);
        }else {
            VelviZoUtil.getErroToast(context);
        }
    }

}
