/*
 * Chat row shown after name cards are swapped. It uses the notice layout for its direction, the
 * avatar from the img attribute and a fixed text. On tap it opens the full-screen image viewer on
 * the card URL stored on this device, not on anything carried in the message.
 */
package com.velvizo.huanxin;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.activity.ScanBigImageActivity;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;

/**
 * 交换名片后的消息行，点击查看对方名片
 */
public class EaseChatRowChakanCard extends EaseChatRow {

    private TextView contentView;
    private String toChatUsername;

    public EaseChatRowChakanCard(Context context, EMMessage message, int position, BaseAdapter adapter, String toChatUsername) {
        super(context, message, position, adapter);
        this.toChatUsername = toChatUsername;
    }

    @Override
    protected void onInflateView() {
        // Received messages take the received notice layout, and every other direction takes the
        // sent one.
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
        contentView.setText("名片已交换，点击查看对方名片");
    }

    @Override
    protected void onUpdateView() {
        // Redraws every row through the list adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        // 对方的名片在打开聊天时已存为临时名片
        String card = SharedPreferencesUtil.readLinShiCard(context);
        // With no stored card the viewer does not open, and a toast explains why.
        if (StringUtils.isEmpty(card)) {
            VelviZoUtil.getToast(context, "对方尚未通过认证，不能查看名片");
            return;
        }
        Intent intent = new Intent(context, ScanBigImageActivity.class);
        // The card URL is passed under the imageUrl key.
        intent.putExtra("imageUrl", card);
        context.startActivity(intent);
    }
}
