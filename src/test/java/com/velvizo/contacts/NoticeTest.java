/*
 * Tests the notices screen. Notices are written into the backend with ContactApi.notice, the
 * screen is opened either from the 'my' tab's row or directly, and the rows, the empty page and a
 * row's click through to the user detail are checked.
 */
package com.velvizo.contacts;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.contacts.ContactsData.rows;
import static com.velvizo.contacts.ContactsData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.backend.Backend;
import com.velvizo.backend.ContactApi;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.txl.NoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	private Context context;
	private Map<String, Object> me;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		me = ContactsData.user("钱多多");
		TestSupport.signIn(context, me);
	}

	@Test
	public void noticesSayWhoViewedOrAddedMe() {
		Map<String, Object> viewer = ContactsData.user("冯看看");
		Map<String, Object> adder = ContactsData.user("陈加加");
		adder.put("cust_name", "陈记粮行");
		// Type 1 is the notice whose row reads "查看了您" and type 2 the one that reads "将您添加到通讯录";
		// the adder's notice, written second, is expected at row 0.
		ContactApi.notice(Backend.get(), me.get("user_id"), viewer.get("user_id"), 1);
		ContactApi.notice(Backend.get(), me.get("user_id"), adder.get("user_id"), 2);
		// Opening through the 'my' tab's row also checks that this row leads to the screen.
		final NoticeActivity notices = TestSupport.launch(ContactsData.fromMyTab("通知"));
		final ListView list = (ListView) notices.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the reply arrives, so it is checked before rows is
				// called.
				return list.getAdapter() != null && rows(list).getCount() == 2;
			}
		});
		assertEquals("陈加加", text(list, 0, R.id.label_name));
		assertEquals("将您添加到通讯录", text(list, 0, R.id.lable_type));
		assertEquals("陈记粮行", text(list, 0, R.id.label_gongsi_name));
		assertEquals("查看了您", text(list, 1, R.id.lable_type));
		assertEquals(View.GONE, notices.findViewById(R.id.ll_error).getVisibility());

		// Row 1 is the viewer's notice; its click opens the detail screen with the viewer's id.
		rows(list).getView(1, null, list).performClick();
		Intent detail = shadowOf(notices).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(viewer.get("user_id")), detail.getStringExtra("twoUserId"));
	}

	@Test
	public void noNoticesShowTheEmptyPage() {
		final NoticeActivity notices = TestSupport.launch(new Intent(context, NoticeActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// With no notices the error page is shown.
				return notices.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void aNoticeFromAUserWithoutANameIsListed() {
		Map<String, Object> viewer = ContactsData.user("冯看看");
		// The notice must still be listed, with an empty name.
		viewer.remove("contact_name");
		ContactApi.notice(Backend.get(), me.get("user_id"), viewer.get("user_id"), 1);
		final NoticeActivity notices = TestSupport.launch(new Intent(context, NoticeActivity.class));
		final ListView list = (ListView) notices.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 1;
			}
		});
		assertEquals("", text(list, 0, R.id.label_name));
		assertEquals("查看了您", text(list, 0, R.id.lable_type));
	}
}
