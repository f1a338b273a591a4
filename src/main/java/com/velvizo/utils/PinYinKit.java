/*
 * Builds the output format once per call, then walks the trimmed input char by char.
 */
package com.velvizo.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字换成它的小写拼音（不带声调），其他字符原样保留，如 "张三a" 得 "zhangsana"。
 */
public class PinYinKit {

	public static String getPingYin(String inputString) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder output = new StringBuilder();
		// Leading and trailing spaces never reach the output.
		for (char c : inputString.trim().toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings gets only the first reading that pinyin4j
				// returns.
				output.append(pinyin[0]);
			} else {
				// pinyin4j returns null for non-Chinese chars, so they are kept as they are.
				output.append(c);
			}
		}
		return output.toString();
	}
}
