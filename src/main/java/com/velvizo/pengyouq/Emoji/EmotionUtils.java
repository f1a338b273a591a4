/*
 * Maps bracketed text codes such as "[emoji5]" to drawable resource ids for a single emotion type,
 * so that text can be shown as icons. A static initializer fills the classic table once, when the
 * class loads. Both lookup methods read only that table, and they pick it by comparing the type
 * argument with EMOTION_CLASSIC_TYPE. getImgByName resolves one code to one id, while getEmojiMap
 * returns the whole table for callers that list every code. Any other type value yields -1 or an
 * empty map rather than an exception.
 */
package com.velvizo.pengyouq.Emoji;

import android.support.v4.util.ArrayMap;

import com.velvizo.R;

public class EmotionUtils {

	/**
	 * The only type value the switches recognise; any other value, including 0, falls to the
	 * default branches.
	 */
	public static final int EMOTION_CLASSIC_TYPE = 0x0001;// 经典表情

	/**
	 * Returned by getEmojiMap for unknown types as one shared instance, so entries a caller puts
	 * into it would appear for every later unknown type.
	 */
	public static ArrayMap<String, Integer> EMPTY_MAP = new ArrayMap<>();
	/**
	 * Keys include the square brackets, so a name without them, such as "emoji5", finds nothing.
	 */
	public static ArrayMap<String, Integer> EMOTION_CLASSIC_MAP = new ArrayMap<>();
	/**
	 * 初始化表情
	 */
	static {
		// Each code [emojiN] maps to drawable bq(N+1), e.g. "[emoji0]" to bq1 and "[emoji99]" to
		// bq100, leaving 100 distinct keys once the block finishes.
		EMOTION_CLASSIC_MAP.put("[emoji0]", R.drawable.bq1);
		EMOTION_CLASSIC_MAP.put("[emoji1]", R.drawable.bq2);
		EMOTION_CLASSIC_MAP.put("[emoji2]", R.drawable.bq3);
		EMOTION_CLASSIC_MAP.put("[emoji3]", R.drawable.bq4);
		EMOTION_CLASSIC_MAP.put("[emoji4]", R.drawable.bq5);
		EMOTION_CLASSIC_MAP.put("[emoji5]", R.drawable.bq6);
		EMOTION_CLASSIC_MAP.put("[emoji6]", R.drawable.bq7);
		EMOTION_CLASSIC_MAP.put("[emoji7]", R.drawable.bq8);
		EMOTION_CLASSIC_MAP.put("[emoji8]", R.drawable.bq9);
		EMOTION_CLASSIC_MAP.put("[emoji9]", R.drawable.bq10);
		EMOTION_CLASSIC_MAP.put("[emoji10]", R.drawable.bq11);
		EMOTION_CLASSIC_MAP.put("[emoji11]", R.drawable.bq12);
		EMOTION_CLASSIC_MAP.put("[emoji12]", R.drawable.bq13);
		EMOTION_CLASSIC_MAP.put("[emoji13]", R.drawable.bq14);
		EMOTION_CLASSIC_MAP.put("[emoji14]", R.drawable.bq15);
		EMOTION_CLASSIC_MAP.put("[emoji15]", R.drawable.bq16);
		EMOTION_CLASSIC_MAP.put("[emoji16]", R.drawable.bq17);
		EMOTION_CLASSIC_MAP.put("[emoji17]", R.drawable.bq18);
		EMOTION_CLASSIC_MAP.put("[emoji18]", R.drawable.bq19);
		EMOTION_CLASSIC_MAP.put("[emoji19]", R.drawable.bq20);
		EMOTION_CLASSIC_MAP.put("[emoji20]", R.drawable.bq21);
		EMOTION_CLASSIC_MAP.put("[emoji21]", R.drawable.bq22);
		EMOTION_CLASSIC_MAP.put("[emoji22]", R.drawable.bq23);
		EMOTION_CLASSIC_MAP.put("[emoji23]", R.drawable.bq24);
		EMOTION_CLASSIC_MAP.put("[emoji24]", R.drawable.bq25);
		EMOTION_CLASSIC_MAP.put("[emoji25]", R.drawable.bq26);
		EMOTION_CLASSIC_MAP.put("[emoji26]", R.drawable.bq27);
		EMOTION_CLASSIC_MAP.put("[emoji27]", R.drawable.bq28);
		EMOTION_CLASSIC_MAP.put("[emoji28]", R.drawable.bq29);
		EMOTION_CLASSIC_MAP.put("[emoji29]", R.drawable.bq30);
		EMOTION_CLASSIC_MAP.put("[emoji30]", R.drawable.bq31);
		EMOTION_CLASSIC_MAP.put("[emoji31]", R.drawable.bq32);
		EMOTION_CLASSIC_MAP.put("[emoji32]", R.drawable.bq33);
		EMOTION_CLASSIC_MAP.put("[emoji33]", R.drawable.bq34);
		EMOTION_CLASSIC_MAP.put("[emoji34]", R.drawable.bq35);
		EMOTION_CLASSIC_MAP.put("[emoji35]", R.drawable.bq36);
		EMOTION_CLASSIC_MAP.put("[emoji36]", R.drawable.bq37);
		EMOTION_CLASSIC_MAP.put("[emoji37]", R.drawable.bq38);
		EMOTION_CLASSIC_MAP.put("[emoji38]", R.drawable.bq39);
		EMOTION_CLASSIC_MAP.put("[emoji39]", R.drawable.bq40);
		EMOTION_CLASSIC_MAP.put("[emoji40]", R.drawable.bq41);
		EMOTION_CLASSIC_MAP.put("[emoji41]", R.drawable.bq42);
		EMOTION_CLASSIC_MAP.put("[emoji42]", R.drawable.bq43);
		EMOTION_CLASSIC_MAP.put("[emoji43]", R.drawable.bq44);
		EMOTION_CLASSIC_MAP.put("[emoji44]", R.drawable.bq45);
		EMOTION_CLASSIC_MAP.put("[emoji45]", R.drawable.bq46);
		EMOTION_CLASSIC_MAP.put("[emoji46]", R.drawable.bq47);
		EMOTION_CLASSIC_MAP.put("[emoji47]", R.drawable.bq48);
		EMOTION_CLASSIC_MAP.put("[emoji48]", R.drawable.bq49);
		EMOTION_CLASSIC_MAP.put("[emoji49]", R.drawable.bq50);
		EMOTION_CLASSIC_MAP.put("[emoji50]", R.drawable.bq51);
		EMOTION_CLASSIC_MAP.put("[emoji51]", R.drawable.bq52);
		EMOTION_CLASSIC_MAP.put("[emoji52]", R.drawable.bq53);
		EMOTION_CLASSIC_MAP.put("[emoji53]", R.drawable.bq54);
		EMOTION_CLASSIC_MAP.put("[emoji54]", R.drawable.bq55);
		EMOTION_CLASSIC_MAP.put("[emoji55]", R.drawable.bq56);
		EMOTION_CLASSIC_MAP.put("[emoji56]", R.drawable.bq57);
		EMOTION_CLASSIC_MAP.put("[emoji57]", R.drawable.bq58);
		EMOTION_CLASSIC_MAP.put("[emoji58]", R.drawable.bq59);
		EMOTION_CLASSIC_MAP.put("[emoji59]", R.drawable.bq60);
		EMOTION_CLASSIC_MAP.put("[emoji60]", R.drawable.bq61);
		EMOTION_CLASSIC_MAP.put("[emoji51]", R.drawable.bq52);
		EMOTION_CLASSIC_MAP.put("[emoji52]", R.drawable.bq53);
		EMOTION_CLASSIC_MAP.put("[emoji53]", R.drawable.bq54);
		EMOTION_CLASSIC_MAP.put("[emoji54]", R.drawable.bq55);
		EMOTION_CLASSIC_MAP.put("[emoji55]", R.drawable.bq56);
		EMOTION_CLASSIC_MAP.put("[emoji56]", R.drawable.bq57);
		EMOTION_CLASSIC_MAP.put("[emoji57]", R.drawable.bq58);
		EMOTION_CLASSIC_MAP.put("[emoji58]", R.drawable.bq59);
		EMOTION_CLASSIC_MAP.put("[emoji59]", R.drawable.bq60);
		EMOTION_CLASSIC_MAP.put("[emoji60]", R.drawable.bq61);
		EMOTION_CLASSIC_MAP.put("[emoji61]", R.drawable.bq62);
		EMOTION_CLASSIC_MAP.put("[emoji62]", R.drawable.bq63);
		EMOTION_CLASSIC_MAP.put("[emoji63]", R.drawable.bq64);
		EMOTION_CLASSIC_MAP.put("[emoji64]", R.drawable.bq65);
		EMOTION_CLASSIC_MAP.put("[emoji65]", R.drawable.bq66);
		EMOTION_CLASSIC_MAP.put("[emoji66]", R.drawable.bq67);
		EMOTION_CLASSIC_MAP.put("[emoji67]", R.drawable.bq68);
		EMOTION_CLASSIC_MAP.put("[emoji68]", R.drawable.bq69);
		EMOTION_CLASSIC_MAP.put("[emoji69]", R.drawable.bq70);
		EMOTION_CLASSIC_MAP.put("[emoji70]", R.drawable.bq71);
		EMOTION_CLASSIC_MAP.put("[emoji71]", R.drawable.bq72);
		EMOTION_CLASSIC_MAP.put("[emoji72]", R.drawable.bq73);
		EMOTION_CLASSIC_MAP.put("[emoji73]", R.drawable.bq74);
		EMOTION_CLASSIC_MAP.put("[emoji74]", R.drawable.bq75);
		EMOTION_CLASSIC_MAP.put("[emoji75]", R.drawable.bq76);
		EMOTION_CLASSIC_MAP.put("[emoji76]", R.drawable.bq77);
		EMOTION_CLASSIC_MAP.put("[emoji77]", R.drawable.bq78);
		EMOTION_CLASSIC_MAP.put("[emoji78]", R.drawable.bq79);
		EMOTION_CLASSIC_MAP.put("[emoji79]", R.drawable.bq80);
		EMOTION_CLASSIC_MAP.put("[emoji80]", R.drawable.bq81);
		EMOTION_CLASSIC_MAP.put("[emoji81]", R.drawable.bq82);
		EMOTION_CLASSIC_MAP.put("[emoji82]", R.drawable.bq83);
		EMOTION_CLASSIC_MAP.put("[emoji83]", R.drawable.bq84);
		EMOTION_CLASSIC_MAP.put("[emoji84]", R.drawable.bq85);
		EMOTION_CLASSIC_MAP.put("[emoji85]", R.drawable.bq86);
		EMOTION_CLASSIC_MAP.put("[emoji86]", R.drawable.bq87);
		EMOTION_CLASSIC_MAP.put("[emoji87]", R.drawable.bq88);
		EMOTION_CLASSIC_MAP.put("[emoji88]", R.drawable.bq89);
		EMOTION_CLASSIC_MAP.put("[emoji89]", R.drawable.bq90);
		EMOTION_CLASSIC_MAP.put("[emoji90]", R.drawable.bq91);
		EMOTION_CLASSIC_MAP.put("[emoji91]", R.drawable.bq92);
		EMOTION_CLASSIC_MAP.put("[emoji92]", R.drawable.bq93);
		EMOTION_CLASSIC_MAP.put("[emoji93]", R.drawable.bq94);
		EMOTION_CLASSIC_MAP.put("[emoji94]", R.drawable.bq95);
		EMOTION_CLASSIC_MAP.put("[emoji95]", R.drawable.bq96);
		EMOTION_CLASSIC_MAP.put("[emoji96]", R.drawable.bq97);
		EMOTION_CLASSIC_MAP.put("[emoji97]", R.drawable.bq98);
		EMOTION_CLASSIC_MAP.put("[emoji98]", R.drawable.bq99);
		EMOTION_CLASSIC_MAP.put("[emoji99]", R.drawable.bq100);

	}

	/** * 根据名称获取当前表情图标R值 *  
	 * @param EmotionType  
	 * @param imgName 
	 *  @return */
	public static int getImgByName(int EmotionType, String imgName) {
		// Stays null when the type is unknown or the code is absent, so both cases end in the same
		// -1 result.
		Integer integer = null;
		switch (EmotionType) {
		case EMOTION_CLASSIC_TYPE:
			// ArrayMap.get returns null for a missing key, and the check below turns that into -1.
			integer = EMOTION_CLASSIC_MAP.get(imgName);
			break;


		default:
			// No table is consulted here, and the method still returns -1 below.
			LogUtils.e("the emojiMap is null!! Handle Yourself ");
			break;
		}
		// Unboxes a hit: EMOTION_CLASSIC_TYPE with "[emoji5]" returns R.drawable.bq6. A miss gives
		// -1, which callers must test for before using the value as a resource id.
		return integer == null ? -1 : integer;
	}

	/** * 根据类型获取表情集合 *  @param EmotionType  @return */
	public static ArrayMap<String, Integer> getEmojiMap(int EmotionType) {
		ArrayMap<String, Integer> EmojiMap;
		switch (EmotionType) {
		case EMOTION_CLASSIC_TYPE:
			// The live static map is returned, not a copy, so a caller that adds or removes
			// entries changes what getImgByName sees afterwards.
			EmojiMap = EMOTION_CLASSIC_MAP;
			break;
		default:
			EmojiMap = EMPTY_MAP;
			break;
		}
		return EmojiMap;
	}

}
