/*
 * Reads name and number from every phone row of the contacts provider, skipping blank numbers, and
 * returns the SortModel list and a comma-joined number string together in a TWX.
 */
package com.velvizo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.velvizo.bean.SortModel;
import com.velvizo.bean.TWX;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录（需 READ_CONTACTS 权限）。
 */
public class PhoneContact {

	/**
	 * 每个号码一条：姓名放在 name，号码放在 phoneBookId；号码另以逗号连成一串。
	 */
	public static TWX testReadAllContacts(Context context) {
		List<SortModel> list = new ArrayList<SortModel>();
		StringBuilder phones = new StringBuilder();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// By the projection's order, column 1 is NUMBER and column 0 is DISPLAY_NAME.
					String number = cursor.getString(1);
					if (StringUtils.isEmpty(number)) {
						continue;
					}
					SortModel sortModel = new SortModel();
					sortModel.setName(cursor.getString(0));
					sortModel.setPhoneBookId(number.trim());
					list.add(sortModel);
					// The comma comes before every number but the first, so two rows give "a,b"
					// with no trailing comma.
					phones.append(phones.length() == 0 ? "" : ",").append(number.trim());
				}
			} finally {
				// Closed in finally so a failing row still releases the cursor; a null cursor
				// gives a TWX with "" and an empty list.
				cursor.close();
			}
		}
		return new TWX(phones.toString(), list);
	}
}
