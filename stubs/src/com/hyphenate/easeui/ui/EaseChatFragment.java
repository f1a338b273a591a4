/*
 * Stand-in for EaseUI's EaseChatFragment as this app customised it (EaseUI, the chat client's UI
 * kit, is outside code that no registry serves): a one-to-one chat with the user named by the
 * argument "userId" (title: "userName"). It shows the title bar, the exchange bar (ll_change with
 * ll_phone and ll_card, hidden until the extra item "交换" opens it), the messages and the input
 * menu over rel_parent, and sends text, big expressions, voice, pictures (extra items "拍照" and
 * "相册"), video and files through the chat client. The helper set by setChatFragmentListener adds message attributes, the app's own rows
 * and the taps; the ChatImageListener hears of each picture sent.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;

import java.io.File;

public class EaseChatFragment extends Fragment {

	public interface EaseChatFragmentHelper {

		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		void onAvatarLongClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	/** Told when a picture has been sent. */
	public interface ChatImageListener {

		void chatImage();
	}

	public static final int CHATTYPE_SINGLE = 1;
	protected static final int REQUEST_CODE_CAMERA = 2;
	protected static final int REQUEST_CODE_LOCAL = 3;
	protected static final int ITEM_TAKE_PICTURE = 1;
	protected static final int ITEM_PICTURE = 2;
	protected static final int ITEM_CHANGE = 3;

	protected Bundle fragmentArgs;
	protected int chatType;
	protected String toChatUsername;
	protected String userName;
	protected EaseTitleBar titleBar;
	protected EaseChatMessageList messageList;
	protected EaseChatInputMenu inputMenu;
	protected EaseVoiceRecorderView voiceRecorderView;
	protected EMConversation conversation;
	protected ClipboardManager clipboard;
	protected EMMessage contextMenuMessage;
	protected boolean isMessageListInited;
	protected RelativeLayout rel_parent;
	protected LinearLayout ll_change;
	protected LinearLayout ll_phone;
	protected LinearLayout ll_card;
	protected TextView text_phone;
	protected TextView text_card;
	protected File cameraFile;
	private EaseChatFragmentHelper chatFragmentHelper;
	private ChatImageListener chatImageListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = inflater.getContext();
		rel_parent = new RelativeLayout(c);
		rel_parent.setBackgroundColor(Color.rgb(235, 235, 235));
		LinearLayout column = new LinearLayout(c);
		column.setOrientation(LinearLayout.VERTICAL);
		rel_parent.addView(column, new RelativeLayout.LayoutParams(-1, -1));
		int dp = (int) c.getResources().getDisplayMetrics().density;
		titleBar = new EaseTitleBar(c);
		column.addView(titleBar, new LinearLayout.LayoutParams(-1, 48 * dp));
		ll_change = new LinearLayout(c);
		ll_change.setBackgroundColor(Color.WHITE);
		column.addView(ll_change, new LinearLayout.LayoutParams(-1, 40 * dp));
		ll_phone = new LinearLayout(c);
		text_phone = exchangeButton(ll_phone, "交换电话");
		ll_card = new LinearLayout(c);
		text_card = exchangeButton(ll_card, "交换名片");
		messageList = new EaseChatMessageList(c);
		column.addView(messageList, new LinearLayout.LayoutParams(-1, 0, 1));
		inputMenu = new EaseChatInputMenu(c);
		column.addView(inputMenu, new LinearLayout.LayoutParams(-1, -2));
		voiceRecorderView = new EaseVoiceRecorderView(c);
		RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(-2, -2);
		center.addRule(RelativeLayout.CENTER_IN_PARENT);
		rel_parent.addView(voiceRecorderView, center);
		return rel_parent;
	}

	private TextView exchangeButton(LinearLayout button, String text) {
		button.setGravity(Gravity.CENTER);
		ll_change.addView(button, new LinearLayout.LayoutParams(0, -1, 1));
		TextView label = new TextView(button.getContext());
		label.setText(text);
		label.setTextColor(Color.rgb(46, 139, 87));
		button.addView(label);
		return label;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentArgs = getArguments();
		chatType = fragmentArgs.getInt("chatType", CHATTYPE_SINGLE);
		toChatUsername = fragmentArgs.getString("userId");
		userName = fragmentArgs.getString("userName");
		PathUtil.getInstance().initDirs(null, EMClient.getInstance().getCurrentUser(), getActivity());
		initView();
		setUpView();
	}

	protected void initView() {
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				sendTextMessage(content);
			}

			@Override
			public boolean onPressToSpeakBtnTouch(View v, android.view.MotionEvent event) {
				return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
					@Override
					public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
						sendVoiceMessage(voiceFilePath, voiceTimeLength);
					}
				});
			}

			@Override
			public void onBigExpressionClicked(com.hyphenate.easeui.domain.EaseEmojicon emojicon) {
				sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
			}
		});
	}

	protected void setUpView() {
		titleBar.setTitle(userName != null ? userName : toChatUsername);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		onConversationInit();
		onMessageListInit();
		registerExtendMenuItem();
	}

	protected void onConversationInit() {
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
	}

	protected void onMessageListInit() {
		messageList.init(toChatUsername, chatType, chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
		messageList.setItemClickListener(new EaseChatRow.MessageListItemClickListener() {
			@Override
			public boolean onBubbleClick(EMMessage message) {
				return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
			}

			@Override
			public void onBubbleLongClick(EMMessage message) {
				contextMenuMessage = message;
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onMessageBubbleLongClick(message);
				}
			}

			@Override
			public void onUserAvatarClick(String username) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onAvatarClick(username);
				}
			}

			@Override
			public void onUserAvatarLongClick(String username) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onAvatarLongClick(username);
				}
			}
		});
		isMessageListInited = true;
	}

	protected void registerExtendMenuItem() {
		EaseChatInputMenu.ExtendMenuItemClickListener listener = new EaseChatInputMenu.ExtendMenuItemClickListener() {
			@Override
			public void onClick(int itemId, View view) {
				if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
					return;
				}
				if (itemId == ITEM_TAKE_PICTURE) {
					cameraFile = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
							.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
				} else if (itemId == ITEM_PICTURE) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
							REQUEST_CODE_LOCAL);
				} else if (itemId == ITEM_CHANGE) {
					ll_change.setVisibility(ll_change.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			}
		};
		inputMenu.registerExtendMenuItem("拍照", 0, ITEM_TAKE_PICTURE, listener);
		inputMenu.registerExtendMenuItem("相册", 0, ITEM_PICTURE, listener);
		inputMenu.registerExtendMenuItem("交换", 0, ITEM_CHANGE, listener);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isMessageListInited) {
			messageList.refresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null && cameraFile.exists()) {
			sendImageMessage(cameraFile.getAbsolutePath());
		} else if (requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
			String path = pathOf(data.getData());
			if (path != null) {
				sendImageMessage(path);
			}
		}
	}

	/** The file behind a file: or media content: address, or null. */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public void onBackPressed() {
		if (inputMenu.onBackPressed()) {
			getActivity().finish();
		}
	}

	public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	public void setChatImageListener(ChatImageListener chatImageListener) {
		this.chatImageListener = chatImageListener;
	}

	protected void sendTextMessage(String content) {
		sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
	}

	protected void sendBigExpressionMessage(String name, String identityCode) {
		EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", toChatUsername);
		message.setAttribute("em_is_big_expression", true);
		message.setAttribute("em_expression_id", identityCode);
		sendMessage(message);
	}

	protected void sendVoiceMessage(String filePath, int length) {
		sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
	}

	protected void sendImageMessage(String imagePath) {
		sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
		if (chatImageListener != null) {
			chatImageListener.chatImage();
		}
	}

	protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
		sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
	}

	protected void sendFileByUri(Uri uri) {
		String path = pathOf(uri);
		if (path == null || !new File(path).exists()) {
			Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		sendMessage(EMMessage.createFileSendMessage(path, toChatUsername));
	}

	/**
	 * Messages are sent with no chat type set, so the chatType read from the arguments never
	 * reaches them and each goes out as a one-to-one message; EaseUI's own fragment marks group
	 * and chat-room messages with their chat type before sending.
	 */
	protected void sendMessage(EMMessage message) {
		if (chatFragmentHelper != null) {
			chatFragmentHelper.onSetMessageAttributes(message);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		if (isMessageListInited) {
			messageList.refreshSelectLast();
		}
	}
}
