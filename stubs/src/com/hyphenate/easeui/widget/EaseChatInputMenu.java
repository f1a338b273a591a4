/*
 * Stand-in for EaseUI's EaseChatInputMenu (EaseUI, the chat client's UI kit, is outside code that
 * no registry serves): the text box with "发送"; "语音" swaps it for a press-to-talk button;
 * "表情" opens the emoji (which go into the text) and the big expressions (sent at once); "+"
 * opens the extra items the chat registers (pictures, ...).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;

public class EaseChatInputMenu extends LinearLayout {

	public interface ChatInputMenuListener {

		void onSendMessage(String content);

		boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

		void onBigExpressionClicked(EaseEmojicon emojicon);
	}

	public interface ExtendMenuItemClickListener {

		void onClick(int itemId, View view);
	}

	private static final EaseEmojicon[] EMOJI = {
			new EaseEmojicon("微笑", "e1", "\uD83D\uDE42", EaseEmojicon.Type.NORMAL),
			new EaseEmojicon("大笑", "e2", "\uD83D\uDE00", EaseEmojicon.Type.NORMAL),
			new EaseEmojicon("笑哭", "e3", "\uD83D\uDE02", EaseEmojicon.Type.NORMAL),
			new EaseEmojicon("赞", "e4", "\uD83D\uDC4D", EaseEmojicon.Type.NORMAL),
			new EaseEmojicon("谢谢", "e5", "\uD83D\uDE4F", EaseEmojicon.Type.NORMAL),
			new EaseEmojicon("好的", "big_ok", "\uD83D\uDC4C", EaseEmojicon.Type.BIG_EXPRESSION),
			new EaseEmojicon("成交", "big_deal", "\uD83E\uDD1D", EaseEmojicon.Type.BIG_EXPRESSION) };

	private final int dp;
	private final EditText editText;
	private final TextView pressToSpeak;
	private final LinearLayout emojiPanel;
	private final LinearLayout extendMenu;
	private ChatInputMenuListener listener;

	public EaseChatInputMenu(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(245, 245, 245));
		dp = (int) getResources().getDisplayMetrics().density;
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		addView(bar);
		final TextView voice = button(bar, "语音");
		editText = new EditText(context);
		bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		pressToSpeak = new TextView(context);
		pressToSpeak.setText("按住 说话");
		pressToSpeak.setGravity(Gravity.CENTER);
		pressToSpeak.setPadding(0, 10 * dp, 0, 10 * dp);
		pressToSpeak.setVisibility(GONE);
		bar.addView(pressToSpeak, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView emoji = button(bar, "表情");
		TextView more = button(bar, "+");
		TextView send = button(bar, "发送");
		emojiPanel = panel();
		extendMenu = panel();
		for (final EaseEmojicon e : EMOJI) {
			TextView item = button(emojiPanel, e.getEmojiText());
			item.setTextSize(e.getType() == EaseEmojicon.Type.BIG_EXPRESSION ? 30 : 22);
			item.setContentDescription(e.getName());
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (e.getType() == EaseEmojicon.Type.NORMAL) {
						editText.getText().insert(Math.max(editText.getSelectionStart(), 0), e.getEmojiText());
					} else if (listener != null) {
						listener.onBigExpressionClicked(e);
					}
				}
			});
		}
		voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean toVoice = pressToSpeak.getVisibility() != VISIBLE;
				pressToSpeak.setVisibility(toVoice ? VISIBLE : GONE);
				editText.setVisibility(toVoice ? GONE : VISIBLE);
				voice.setText(toVoice ? "键盘" : "语音");
				hidePanels();
			}
		});
		pressToSpeak.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return listener != null && listener.onPressToSpeakBtnTouch(v, event);
			}
		});
		emoji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(emojiPanel, extendMenu);
			}
		});
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(extendMenu, emojiPanel);
			}
		});
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				if (content.length() > 0 && listener != null) {
					editText.setText("");
					listener.onSendMessage(content);
				}
			}
		});
	}

	private TextView button(LinearLayout parent, String text) {
		TextView b = new TextView(getContext());
		b.setText(text);
		b.setGravity(Gravity.CENTER);
		b.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
		parent.addView(b);
		return b;
	}

	private LinearLayout panel() {
		LinearLayout p = new LinearLayout(getContext());
		p.setVisibility(GONE);
		addView(p);
		return p;
	}

	private void toggle(View show, View hide) {
		hide.setVisibility(GONE);
		show.setVisibility(show.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	private void hidePanels() {
		emojiPanel.setVisibility(GONE);
		extendMenu.setVisibility(GONE);
	}

	/** The emojicon with the given id, or null. */
	public static EaseEmojicon getEmojicon(String identityCode) {
		for (EaseEmojicon e : EMOJI) {
			if (e.getIdentityCode().equals(identityCode)) {
				return e;
			}
		}
		return null;
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * drawableRes is ignored in this stub, so an item shows only its name as text; EaseUI's input
	 * menu shows the drawable as the item's icon.
	 */
	public void registerExtendMenuItem(String name, int drawableRes, final int itemId, final ExtendMenuItemClickListener itemListener) {
		button(extendMenu, name).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanels();
				itemListener.onClick(itemId, v);
			}
		});
	}

	/** Closes an open panel; true when there was none, so that back may leave the chat. */
	public boolean onBackPressed() {
		if (emojiPanel.getVisibility() == VISIBLE || extendMenu.getVisibility() == VISIBLE) {
			hidePanels();
			return false;
		}
		return true;
	}
}
