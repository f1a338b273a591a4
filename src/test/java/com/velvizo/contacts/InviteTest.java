/*
 * Tests the screen that invites the device's phone contacts. setUp gives the device three
 * contacts, one of them with the phone number of a registered user, so the screen should list
 * three rows and mark that one as registered. The tests select rows, either all at once from the
 * title bar or one at a time, send the invitation and check the backend's invite table.
 */
package com.velvizo.contacts;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.contacts.ContactsData.rows;
import static com.velvizo.contacts.ContactsData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.backend.Backend;
import com.velvizo.my.YQTSTXLActivity;
import com.velvizo.view.MyTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	private Context context;
	private Map<String, Object> me;
	/**
	 * one and two are fresh numbers that belong to no user.
	 */
	private String one, two;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		me = ContactsData.user("钱多多");
		TestSupport.signIn(context, me);
		Map<String, Object> known = ContactsData.user("周一");
		one = ContactsData.phone();
		two = ContactsData.phone();
		// The second contact uses known's phone, which makes it the registered row.
		ContactsData.phoneBook("郑三", one, "周一", (String) known.get("phone"), "Anna", two);
	}

	/**
	 * The one-element array returns the launched screen to the caller alongside the list; the
	 * method waits until all three rows have loaded.
	 */
	private ListView open(final YQTSTXLActivity[] screen) {
		screen[0] = TestSupport.launch(new Intent(context, YQTSTXLActivity.class));
		final ListView list = (ListView) screen[0].findViewById(R.id.list_view_user_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 3;
			}
		});
		return list;
	}

	@Test
	public void allUnregisteredContactsAreInvited() {
		YQTSTXLActivity[] screen = new YQTSTXLActivity[1];
		ListView list = open(screen);
		// Row 0 is the contact with number two and row 2 is the registered one.
		assertEquals("Anna", text(list, 0, R.id.label_name));
		assertEquals("邀请", text(list, 0, R.id.btn_add_to));
		assertEquals("已注册", text(list, 2, R.id.btn_add_to));

		((MyTitleView) screen[0].findViewById(R.id.titleview)).getTv_right_title().performClick();
		assertEquals("已选择2人", ((TextView) screen[0].findViewById(R.id.tv_xzrs)).getText().toString());
		assertEquals("已选择", text(list, 1, R.id.btn_add_to));
		screen[0].findViewById(R.id.btn_send).performClick();
		// The dialog with btn_wozhidaole appears after the reply, and by then each unregistered
		// number has exactly one invite row for me.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.btn_wozhidaole) != null;
			}
		});
		assertEquals(1, Backend.get().find("invite", "user_id", me.get("user_id"), "phone", one).size());
		assertEquals(1, Backend.get().find("invite", "user_id", me.get("user_id"), "phone", two).size());
		// Closing the dialog finishes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wozhidaole).performClick();
		assertTrue(screen[0].isFinishing());
	}

	@Test
	public void oneContactIsPickedByHandAndNoneIsRefused() {
		YQTSTXLActivity[] screen = new YQTSTXLActivity[1];
		ListView list = open(screen);
		// Sending with nothing selected only shows a toast.
		screen[0].findViewById(R.id.btn_send).performClick();
		assertEquals("至少选择一个!", ShadowToast.getTextOfLatestToast());

		// Row 1 is selected, tapping the registered row 2 changes nothing (the count stays 1), and
		// tapping row 1 again clears it back to 0.
		rows(list).getView(1, null, list).findViewById(R.id.btn_add_to).performClick();
		rows(list).getView(2, null, list).findViewById(R.id.btn_add_to).performClick();
		assertEquals("已选择1人", ((TextView) screen[0].findViewById(R.id.tv_xzrs)).getText().toString());
		rows(list).getView(1, null, list).findViewById(R.id.btn_add_to).performClick();
		assertEquals("已选择0人", ((TextView) screen[0].findViewById(R.id.tv_xzrs)).getText().toString());
		// Only row 0, the contact with number two, is sent, so one gets no invite.
		rows(list).getView(0, null, list).findViewById(R.id.btn_add_to).performClick();
		screen[0].findViewById(R.id.btn_send).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Backend.get().first("invite", "phone", two) != null;
			}
		});
		assertEquals(null, Backend.get().first("invite", "phone", one));
	}
}
