/*
 * Stand-in for EaseUI's EaseChatMessageList (EaseUI, the chat client's UI kit, is outside code that
 * no registry serves): the list of one conversation's messages, each in the app's own row where
 * its row provider has one, else in the default row.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends FrameLayout {

	private final ListView listView;
	private final MessageAdapter adapter = new MessageAdapter();
	private String toChatUsername;
	private EaseCustomChatRowProvider provider;
	private EaseChatRow.MessageListItemClickListener itemClickListener;
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public EaseChatMessageList(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setDivider(null);
		listView.setBackgroundColor(Color.TRANSPARENT);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * chatType is ignored in this stub, and the conversation is looked up by the user name alone,
	 * unlike EaseUI, which passes the chat type on to the conversation lookup.
	 */
	public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider provider) {
		this.toChatUsername = toChatUsername;
		this.provider = provider;
		listView.setAdapter(adapter);
		refreshSelectLast();
	}

	public void setItemClickListener(EaseChatRow.MessageListItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	public void refresh() {
		messages = EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages();
		adapter.notifyDataSetChanged();
	}

	public void refreshSelectLast() {
		refresh();
		listView.setSelection(messages.size() - 1);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored, so each call builds a new row rather than reusing the recycled
		 * one as EaseUI's message adapter does.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			EaseChatRow row = null;
			if (provider != null && provider.getCustomChatRowType(message) > 0) {
				row = provider.getCustomChatRow(message, position, this);
			}
			if (row == null) {
				row = new EaseChatRowText(getContext(), message, position, this);
			}
			row.setUpView(message, position, itemClickListener);
			return row;
		}
	}
}
