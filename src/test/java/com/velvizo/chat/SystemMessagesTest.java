/*
 * Checks the system-message list and detail screens. Five unread messages of types 1 to 5 are put
 * in user_msg and the list is loaded. Each item click must start the page for its type, carrying
 * toId, and afterwards all five rows must be marked read in the backend. The second test builds a
 * message from JSON and opens its detail screen with it.
 */
package com.velvizo.chat;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.chat.ChatSupport.id;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.AuthenticationActivity;
import com.velvizo.activity.HuaBeiDetailsActivity;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.backend.Backend;
import com.velvizo.bean.XiaoXiBean;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.my.My_XiaoXi;
import com.velvizo.my.XiaoXiDetails;
import com.velvizo.pengyouq.Pyq_item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {

	@Test
	public void eachMessageOpensItsPageAndIsMarkedRead() {
		TestSupport.backend();
		Map<String, Object> me = ChatSupport.user(0, 0);
		ChatSupport.signIn(me);
		// newest first: the list shows types 1 to 5 in this order
		for (int type = 5; type >= 1; type--) {
			Backend.get().insert("user_msg", "msgId", "m" + id(me) + type, "userId", id(me), "msgType", "" + type,
					"toId", "7" + type, "msgTitle", "消息" + type, "msgContent", "内容" + type, "addDate", "2024-05-0" + type,
					"readState", "0");
		}
		My_XiaoXi page = Robolectric.buildActivity(My_XiaoXi.class).setup().get();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.gongying_listview)).getRefreshableView();
		// Seven adapter entries hold five messages: clicks at positions 1 to 5 reach types 1 to 5,
		// so position 0 and one more entry are not messages.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 7;
			}
		});
		// Position 1 is type 1, still unread as inserted.
		TextView state = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.is_weidu);
		assertEquals("未读", state.getText().toString());

		// pages[i - 1] and keys[i - 1] give the page and the extra name for type i; types 4 and 5
		// carry no id, and type 5 adds flag 1.
		Class<?>[] pages = { HuaBeiDetailsActivity.class, UserDetailActivity.class, Pyq_item.class,
				My_HuiYuanActivity.class, AuthenticationActivity.class };
		String[] keys = { "companyId", "twoUserId", "foodid", null, null };
		for (int i = 1; i <= 5; i++) {
			// Each click's intent is taken off the started queue before the next click, so the
			// checks never see an earlier page.
			list.performItemClick(null, i, 0);
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals(pages[i - 1].getName(), next.getComponent().getClassName());
			if (keys[i - 1] != null) {
				assertEquals("7" + i, next.getStringExtra(keys[i - 1]));
			}
			if (i == 5) {
				assertEquals(1, next.getIntExtra("flag", 0));
			}
		}
		final String myId = id(me);
		// Read state is written back asynchronously, so the test polls until all five rows read
		// "1".
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Backend.get().find("user_msg", "userId", myId, "readState", "1").size() == 5;
			}
		});
	}

	@Test
	public void aMessagesDetailsShowItsContent() {
		// Gson's fromJson accepts this lenient JSON, with unquoted names and single-quoted
		// strings.
		XiaoXiBean message = new Gson().fromJson("{msgTitle:'消息',msgContent:'内容',addDate:'2024-05-01'}",
				XiaoXiBean.class);
		XiaoXiDetails details = Robolectric.buildActivity(XiaoXiDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), XiaoXiDetails.class).putExtra("xiaoxi", message))
				.setup().get();
		assertEquals("内容", TestSupport.text(details, R.id.details_content));
	}
}
