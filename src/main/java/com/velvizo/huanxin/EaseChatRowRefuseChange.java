/*
 * Chat row for a refused phone or card exchange, drawn with the notice layout for its direction
 * and the avatar from the img attribute. A sent row takes its text from the message body. A
 * received row shows a fixed sentence chosen by the type attribute. Tapping does nothing.
 */
package com.velvizo.huanxin;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;

/**
 * 拒绝交换电话或名片的消息行
 */
public class EaseChatRowRefuseChange extends EaseChatRow {

    private TextView contentView;
    private String toChatUsername;

    public EaseChatRowRefuseChange(Context context, EMMessage message, int position, BaseAdapter adapter, String toChatUsername) {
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
        // A sent row shows its own body text as it was sent.
        if (message.direct() == EMMessage.Direct.SEND) {
            // 发出的是"您已经成功拒绝了…"
            contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
        } else if (message.getStringAttribute("type", "").equals("6")) {
            // Type "6" selects the refused-card sentence; any other type, or a missing one read as
            // "", falls to the phone sentence.
            contentView.setText("对方拒绝了您交换名片的请求");
        } else {
            contentView.setText("对方拒绝了您交换电话的请求");
        }
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
