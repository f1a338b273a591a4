/*
 * Removes emoji-like chars one UTF-16 char at a time; null stays null.
 */
package com.velvizo.utils;

/**
 * 过滤表情字符
 */
public class EmojiFilter {

	/**
	 * 去掉字符串中的表情字符(代理对与其它非常用符号)
	 */
	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!isEmojiCharacter(c)) {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	private static boolean isEmojiCharacter(char c) {
		// Drops both surrogate halves, which covers every char above the BMP, plus 2600–27BF
		// symbols, variation selector FE0F and zero-width joiner 200D.
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D;
	}
}
