/*
 * Stand-in for EaseUI's default chat row (see EaseChatRow): the avatar and a bubble with the
 * text, the emoji of a big expression (by the id it carries), or the kind of file for pictures,
 * voice, video and files; a sent message also shows whether it went out ("!" when it failed).
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;

/**
 * Builds its row in code rather than inflating EaseUI's layout; unlike EaseUI, which gives
 * pictures, voice, video, files and big expressions rows of their own, this one shows each as a
 * line of text in one bubble, and its progress bar is a bare view that never shows sending
 * progress.
 */
public class EaseChatRowText extends EaseChatRow {

	private TextView contentView;

	public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		int dp = (int) getResources().getDisplayMetrics().density;
		boolean send = message.direct() == EMMessage.Direct.SEND;
		LinearLayout line = new LinearLayout(context);
		line.setGravity((send ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
		line.setPadding(10 * dp, 6 * dp, 10 * dp, 6 * dp);
		userAvatarView = new ImageView(context);
		userAvatarView.setBackgroundColor(send ? Color.rgb(46, 139, 87) : Color.rgb(70, 130, 180));
		contentView = new TextView(context);
		contentView.setTextColor(Color.BLACK);
		contentView.setTextSize(16);
		contentView.setPadding(10 * dp, 8 * dp, 10 * dp, 8 * dp);
		contentView.setBackgroundColor(send ? Color.rgb(200, 240, 200) : Color.WHITE);
		bubbleLayout = contentView;
		TextView status = new TextView(context);
		status.setText("!");
		status.setTextColor(Color.RED);
		statusView = status;
		progressBar = new View(context);
		LinearLayout.LayoutParams avatar = new LinearLayout.LayoutParams(40 * dp, 40 * dp);
		LinearLayout.LayoutParams bubble = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bubble.setMargins(8 * dp, 0, 8 * dp, 0);
		if (send) {
			line.addView(status);
			line.addView(contentView, bubble);
			line.addView(userAvatarView, avatar);
		} else {
			line.addView(userAvatarView, avatar);
			line.addView(contentView, bubble);
		}
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFindViewById() {
	}

	@Override
	protected void onSetUpView() {
		EaseEmojicon big = message.getBooleanAttribute("em_is_big_expression", false)
				? EaseChatInputMenu.getEmojicon(message.getStringAttribute("em_expression_id", "")) : null;
		if (big != null) {
			contentView.setText(big.getEmojiText());
			contentView.setTextSize(40);
		} else if (message.getBody() instanceof EMTextMessageBody) {
			contentView.setText(EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) message.getBody()).getMessage()));
		} else {
			EMFileMessageBody file = (EMFileMessageBody) message.getBody();
			switch (message.getType()) {
				case IMAGE:
					contentView.setText("[图片]");
					break;
				case VOICE:
					contentView.setText("[语音] " + file.getLength() + "\"");
					break;
				case VIDEO:
					contentView.setText("[视频] " + file.getLength() + "\"");
					break;
				default:
					contentView.setText("[文件] " + file.getFileName());
					break;
			}
		}
		if (message.direct() == EMMessage.Direct.SEND) {
			setMessageSendCallback();
		}
		onUpdateView();
	}

	@Override
	protected void onUpdateView() {
		statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onBubbleClick() {
	}
}
