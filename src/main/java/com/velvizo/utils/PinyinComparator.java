/*
 * Sorts first by a rank of 0, 1 or 2, then by plain string order of sortLetters within the same
 * rank.
 */
package com.velvizo.utils;

import com.velvizo.bean.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序联系人：置顶的分组（如"管理员"）在最前，A-Z 居中，"#" 在最后。
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		int r1 = rank(o1.getSortLetters()), r2 = rank(o2.getSortLetters());
		if (r1 != r2) {
			return r1 - r2;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}

	private int rank(String letters) {
		if ("#".equals(letters)) {
			return 2;
		}
		// Only a single upper-case letter ranks 1, so "AB" or "a" ranks 0 with the pinned groups.
		return letters.matches("[A-Z]") ? 1 : 0;
	}
}
