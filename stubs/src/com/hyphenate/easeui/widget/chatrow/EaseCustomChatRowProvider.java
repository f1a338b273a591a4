/*
 * Stand-in for EaseUI's EaseCustomChatRowProvider (see EaseEmojicon): the app's own chat rows.
 * A type above 0 takes the app's row; 0 keeps the default one.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {

	int getCustomChatRowTypeCount();

	int getCustomChatRowType(EMMessage message);

	EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
