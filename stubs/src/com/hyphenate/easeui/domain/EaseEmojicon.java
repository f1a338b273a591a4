/*
 * Stand-in for EaseUI's EaseEmojicon (EaseUI, the chat client's UI kit, is outside code that no
 * registry serves): an emoji that goes into the text (NORMAL) or a big expression sent as a
 * message of its own.
 */
package com.hyphenate.easeui.domain;

public class EaseEmojicon {

	public enum Type {
		NORMAL, BIG_EXPRESSION
	}

	private final String name;
	private final String identityCode;
	private final String emojiText;
	private final Type type;

	public EaseEmojicon(String name, String identityCode, String emojiText, Type type) {
		this.name = name;
		this.identityCode = identityCode;
		this.emojiText = emojiText;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getIdentityCode() {
		return identityCode;
	}

	public String getEmojiText() {
		return emojiText;
	}

	public Type getType() {
		return type;
	}
}
