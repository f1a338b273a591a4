/*
 * Stand-in for EaseUI's EaseChatRow (EaseUI, the chat client's UI kit, is outside code that no
 * registry serves): one message in the chat list. A row inflates its views (onInflateView), finds
 * them (onFindViewById) and fills them (onSetUpView); the avatar, bubble, progress bar and status
 * views that its layout holds under the ids iv_userhead, bubble, progress_bar and msg_status are
 * found here. A row marked setChangePhone(true) is shown as a notice, without the avatar.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {

	/** What the chat list hands on when a row is tapped. */
	public interface MessageListItemClickListener {

		boolean onBubbleClick(EMMessage message);

		void onBubbleLongClick(EMMessage message);

		void onUserAvatarClick(String username);

		void onUserAvatarLongClick(String username);
	}

	protected Context context;
	protected LayoutInflater inflater;
	protected EMMessage message;
	protected int position;
	protected BaseAdapter adapter;
	protected ImageView userAvatarView;
	protected View bubbleLayout;
	protected View progressBar;
	protected View statusView;
	protected MessageListItemClickListener itemClickListener;
	private boolean changePhone;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		setOrientation(VERTICAL);
		onInflateView();
		if (userAvatarView == null) {
			userAvatarView = (ImageView) findByName("iv_userhead");
			bubbleLayout = findByName("bubble");
			progressBar = findByName("progress_bar");
			statusView = findByName("msg_status");
		}
		onFindViewById();
	}

	private View findByName(String name) {
		int id = getResources().getIdentifier(name, "id", context.getPackageName());
		return id == 0 ? null : findViewById(id);
	}

	public void setChangePhone(boolean changePhone) {
		this.changePhone = changePhone;
	}

	public void setUpView(EMMessage message, int position, MessageListItemClickListener listener) {
		this.message = message;
		this.position = position;
		this.itemClickListener = listener;
		if (userAvatarView != null) {
			userAvatarView.setVisibility(changePhone ? View.GONE : View.VISIBLE);
			userAvatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onUserAvatarClick(EaseChatRow.this.message.getFrom());
					}
				}
			});
		}
		View bubble = bubbleLayout != null ? bubbleLayout : this;
		bubble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener == null || !itemClickListener.onBubbleClick(EaseChatRow.this.message)) {
					onBubbleClick();
				}
			}
		});
		bubble.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onBubbleLongClick(EaseChatRow.this.message);
				}
				return true;
			}
		});
		onSetUpView();
	}

	/** Updates the row when the sending of its message ends. */
	protected void setMessageSendCallback() {
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				update();
			}

			@Override
			public void onError(int code, String error) {
				update();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void update() {
		post(new Runnable() {
			@Override
			public void run() {
				onUpdateView();
			}
		});
	}

	protected abstract void onInflateView();

	protected abstract void onFindViewById();

	protected abstract void onUpdateView();

	protected abstract void onSetUpView();

	protected abstract void onBubbleClick();
}
