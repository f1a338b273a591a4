/*
 * Keeps small pieces of user and app state in one private SharedPreferences file named "share",
 * with a read method and a write method for each key. Every method reopens that file from the
 * given Context and stores the handle in the static preferences field. The write methods also
 * store a fresh editor in the static editor field, so both fields only reflect the latest call.
 * String readers return "" and int readers return 0 for a key that was never written, and writes
 * use commit(), which persists before returning. The last three methods keep a string set under
 * "shouchang" and copy it before every change.
 */
package com.velvizo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtil {
	/**
	 * Reassigned at the start of every method, so no method depends on a value that an earlier
	 * call left here.
	 */
	public static SharedPreferences preferences;
	/**
	 * Set only by the write methods and deleteShouchang, each of which takes a new editor from
	 * preferences before putting its value.
	 */
	public static SharedPreferences.Editor editor;

	// 读写城市
	public static String readCityTime(Context context) {
		// All methods open the same file name in MODE_PRIVATE, so every key below lives in one
		// store that only this app can read. A different name in one method would split that
		// method's reads from its writes.
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// Returns "" when cityTime was never written, so callers can test the length instead of
		// testing for null.
		String time = preferences.getString("cityTime",
				"");
		return time;
	}

	public static void writeCityTime(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("cityTime", str);
		// commit() writes to disk synchronously before returning, so a read made right after this
		// call sees the new value.
		editor.commit();
	}
	
	
	/**
	 * 读写企业首页的搜索信息
	 */
	public static String readHomeSearchHistory(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// Both this reader and writeHomeSearchHistory use the literal key
		// "writeHomeSearchHistory". Renaming the key in only one of them would leave the saved
		// history unreachable.
		String time = preferences.getString("writeHomeSearchHistory",
				"");
		return time;
	}

	public static void writeHomeSearchHistory(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("writeHomeSearchHistory", str);
		editor.commit();
	}

	// 读写用户ID
	public static String readUserId(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String userId = preferences.getString("userId",
				"");
		return userId;
	}

	public static void writeUserId(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("userId", str);
		editor.commit();
	}

	// 读写客户ID
	public static String readCustId(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String custId = preferences.getString("custId",
				"");
		return custId;
	}

	public static void writeCustId(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("custId", str);
		editor.commit();
	}

	// 读写昵称
	public static String readNickName(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String nick = preferences.getString("nickname",
				"");
		return nick;
	}

	public static void writeNickName(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("nickname", str);
		editor.commit();
	}

	// 读写电话
	public static String readPhone(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String phone = preferences.getString("phone",
				"");
		return phone;
	}

	public static void writePhone(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("phone", str);
		editor.commit();
	}

	// 读写密码
	public static String readPassWord(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String password = preferences.getString("password",
				"");
		return password;
	}

	public static void writePassWord(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("password", str);
		editor.commit();
	}

	// 读写头像
	public static String readPersonImg(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String head = preferences.getString("personImg",
				"");
		return head;
	}

	public static void writePersonImg(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("personImg", str);
		editor.commit();
	}

	// 读写临时电话
	public static String readLinShiPhone(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String linShiPhone = preferences.getString("linShiPhone",
				"");
		return linShiPhone;
	}

	public static void writeLinShiPhone(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("linShiPhone", str);
		editor.commit();
	}

	// 读写临时名片
	public static String readLinShiCard(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String cardId = preferences.getString("linShiCard",
				"");
		return cardId;
	}

	public static void writeLinShiCard(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("linShiCard", str);
		editor.commit();
	}

	// 缓存采购信息
	public static String readListBuy(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String buy = preferences.getString("listBuy",
				"");
		return buy;
	}

	public static void writeListBuy(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("listBuy", str);
		editor.commit();
	}

	// 缓存公司名称
	public static String readLogo(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// readLogo and writeLogo both use the key "calpany". Values already saved are only found
		// under this exact spelling, so the two methods must change together.
		String logo = preferences.getString("calpany",
				"");
		return logo;
	}

	public static void writeLogo(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("calpany", str);
		editor.commit();
	}

	// 缓存图标索引
	public static String readLogoIndex(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// The index is kept as a String, so "" (never written) must be told apart from a real
		// index before any numeric use.
		String logoIndex = preferences.getString("logoindex",
				"");
		return logoIndex;
	}

	public static void writeLogoIndex(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("logoindex", str);
		editor.commit();
	}

	// 缓存出售数据
	public static String readListSale(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String sale = preferences.getString("listSale",
				"");
		return sale;
	}

	public static void writeListSale(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("listSale", str);
		editor.commit();
	}

	/**
	 * 区域信息
	 * 
	 */
	// 采购
	public static String readAreaBuy(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String sareaBuy = preferences.getString("areaBuy",
				"");
		return sareaBuy;
	}

	public static void writeAreaBuy(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("areaBuy", str);
		editor.commit();
	}

	// 出售
	public static String readAreaSale(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String sareaSale = preferences.getString("areaSale",
				"");
		return sareaSale;
	}

	public static void writeAreaSale(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("areaSale", str);
		editor.commit();
	}

	// 行业
	public static String readIndstruy(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String indstruy = preferences.getString("indstruy",
				"");
		return indstruy;
	}

	public static void writeIndstruy(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("indstruy", str);
		editor.commit();
	}

	// 品种
	public static String readPinZhong(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String pinzhong = preferences.getString("pinzhong",
				"");
		return pinzhong;
	}

	public static void writePinZhong(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("pinzhong", str);
		editor.commit();
	}

	/**
	 * 显示分数
	 * 
	 */

	public static String readScoreShow(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String scoreShow = preferences.getString("scoreShow",
				"");
		return scoreShow;
	}

	public static void writeScoreShow(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("scoreShow", str);
		editor.commit();
	}

	// 缓存用户验证
	public static int readCustState(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// Defaults to 0, so an unwritten cust_state reads the same as an explicit 0.
		int custState = preferences.getInt("cust_state",
				0);
		return custState;
	}

	/**
	 * Despite its name, str is an int and is stored with putInt, so reading cust_state with
	 * getString would throw ClassCastException.
	 */
	public static void writeCustState(int str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putInt("cust_state", str);
		editor.commit();
	}

	// 缓存用户名片验证
	public static int readCardState(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		int cardState = preferences.getInt("card_state",
				0);
		return cardState;
	}

	public static void writeCardState(int str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putInt("card_state", str);
		editor.commit();
	}

	// 缓存积分
	public static int readScore(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// Defaults to 0 when score was never written, in the same way as the two state readers.
		int score = preferences.getInt("score", 0);
		return score;
	}

	public static void writeScore(int str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putInt("score", str);
		editor.commit();
	}

	// 写读图片数组
	public static String readImageList(Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		String imageList = preferences.getString("imageList",
				"");
		return imageList;
	}

	public static void writeImageList(String str, Context context) {
		preferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("imageList", str);
		editor.commit();
	}
	
	// 写读收藏
		public static Set readShouchang(Context context) {
			preferences = context.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			// Unlike the string readers, this returns null when nothing has been saved, so callers
			// need a null check. The returned set belongs to SharedPreferences and must not be
			// modified, which is why the two methods below work on a copy.
			Set shouchang = preferences.getStringSet("shouchang",
					null);
			return shouchang;
		}

		public static void writeShouchang(String str, Context context) {
			preferences = context.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			editor = preferences.edit();
			// Reads the current set before the change, so the new entry is added to the saved
			// entries rather than replacing them.
			Set st= preferences.getStringSet("shouchang", null);
			if (st==null) {
				// The first favourite starts from an empty set, so the first write stores a
				// one-element set.
				st=new HashSet();
			} else {
				// 复制一份，直接修改返回的集合不会被保存
				st=new HashSet(st);
			}
			// Set semantics drop duplicates: with {"a"} saved, writeShouchang("a") still commits
			// {"a"}.
			st.add(str);
			editor.putStringSet("shouchang", st);
			editor.commit();
		}
		//删除收藏
		public static Boolean deleteShouchang(String str, Context context) {
			preferences = context.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			Set st= preferences.getStringSet("shouchang", null);
			// A null or empty saved set returns false without opening an editor or committing
			// anything.
			if (st!=null&&st.size()>0) {
				st=new HashSet(st);
				// removed is false when str is not in the set. The copy is committed either way,
				// so in that case the saved set stays the same.
				boolean removed = st.remove(str);
				editor = preferences.edit();
				editor.putStringSet("shouchang", st);
				editor.commit();
				// Autoboxed to Boolean, so this method never returns null.
				return removed;
			}
			return false;
		}
}
