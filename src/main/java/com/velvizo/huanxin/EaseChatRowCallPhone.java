/*
 * Chat row for a phone-exchange message. The base row's inflate, find and set-up hooks pick the
 * received or sent notice layout by direction, load the avatar from the message's img attribute
 * and show a number. Tapping the bubble opens the dialer with whatever follows the last colon of
 * the shown text.
 */
package com.velvizo.huanxin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.utils.SharedPreferencesUtil;

/**
 * 交换电话后显示对方手机号的消息行，点击拨打
 */
public class EaseChatRowCallPhone extends EaseChatRow {

    private TextView contentView;
    private String toChatUsername;

    public EaseChatRowCallPhone(Context context, EMMessage message, int position, BaseAdapter adapter, String toChatUsername) {
        super(context, message, position, adapter);
        this.toChatUsername = toChatUsername;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_notice : R.layout.ease_row_sent_notice, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        ImageLoader.getInstance().displayImage(message.getStringAttribute("img", ""), userAvatarView);
        // 自己发出的显示对方请求时留下的手机号，收到的显示对方发来的手机号
        if (message.direct() == EMMessage.Direct.SEND) {
            // A sent row reads the phone stored on this device, not the message, so every sent row
            // of this kind shows the currently stored value.
            contentView.setText(SharedPreferencesUtil.readLinShiPhone(context));
        } else {
            contentView.setText(message.getStringAttribute("phone", ""));
        }
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the shared adapter rather than only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        String text = contentView.getText().toString();
        // Keeps the text after the last colon, or the whole text when there is none, since
        // lastIndexOf gives -1 and substring then starts at 0; e.g. "Tel: 555" gives "555".
        String phone = text.substring(text.lastIndexOf(':') + 1).trim();
        // An empty result, such as empty text or nothing after the colon, opens no dialer;
        // ACTION_DIAL only fills in the number and does not place the call.
        if (phone.length() > 0) {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }
}
