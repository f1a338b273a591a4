/*
 * Checks MyPhone, the screen listing one user's posts, against posts seeded through
 * CircleSupport.post. Three posts belong to the other user, spread over two days, and one belongs
 * to the viewer. The list must therefore filter by the userid extra and show a day label only on
 * the first post of each day. Opening a post starts Pyq_item, and a result from it removes that
 * post from the list.
 */
package com.velvizo.circle;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.circle.CircleSupport.text;
import static com.velvizo.circle.CircleSupport.user;
import static com.velvizo.circle.CircleSupport.variety;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.my.MyPhone;
import com.velvizo.pengyouq.Pyq_item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserPostsTest {

	@Test
	public void aUsersPostsShowByDayOpenTheirDetailAndADeletedOneLeavesTheList() {
		CircleSupport.reset();
		Map<String, Object> me = user("王磊", "锦州粮贸", "21", "2107");
		Map<String, Object> other = user("李娜", "济南面粉厂", "37", "3701");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), me);
		// old is the earliest post and the only one with a picture address. It is opened and then
		// removed at the end.
		int old = CircleSupport.post(other, 0, variety("玉米"), "四月的玉米", "http://a.example/1.jpg", "2024-04-28 09:00:00");
		CircleSupport.post(other, 0, variety("玉米"), "五月的玉米", "", "2024-05-03 09:00:00");
		CircleSupport.post(other, 1, variety("小麦"), "五月收小麦", "", "2024-05-03 15:00:00");
		// Posted by the signed-in user on the same day as the others, so the list shown for the
		// other user must leave it out.
		CircleSupport.post(me, 0, variety("玉米"), "别人的", "", "2024-05-03 15:00:00");

		final MyPhone phone = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), MyPhone.class)
				.putExtra("userid", String.valueOf(other.get("user_id"))).putExtra("username", "李娜"));
		assertEquals("李娜的粮友圈", text(phone.findViewById(R.id.my_phone_tv_title)));
		final ListView list = ((PullToRefreshListView) phone.findViewById(R.id.myphone_listview)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Five rows: the other user's three posts at positions 1 to 3, plus two rows that
				// are not posts.
				return list.getCount() == 5;
			}
		});
		ListAdapter rows = list.getAdapter();
		// Newest first, so position 1 is the later post of the shared day.
		View first = rows.getView(1, null, list);
		assertEquals("五月收小麦", text(first, R.id.my_phone_content));
		assertEquals("5月", text(first, R.id.my_phone_time_yue));
		assertEquals("3", text(first, R.id.my_phone_time_ri));
		// The second post of the same day hides its day label, so each day is labelled once.
		assertEquals(View.GONE, rows.getView(2, null, list).findViewById(R.id.my_phone_time_ll).getVisibility());
		View last = rows.getView(3, null, list);
		assertEquals("28", text(last, R.id.my_phone_time_ri));
		// The only post with a picture address shows the icon.
		assertEquals(View.VISIBLE, last.findViewById(R.id.my_phone_icon).getVisibility());

		list.performItemClick(last, 3, 3);
		Intent detail = shadowOf(phone).getNextStartedActivity();
		assertEquals(Pyq_item.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(old), detail.getStringExtra("foodid"));
		// Returning result code 2 with the post's foodid removes that post, and the count drops
		// from 5 to 4.
		shadowOf(phone).receiveResult(detail, 2, new Intent().putExtra("foodid", old));
		assertEquals(4, list.getCount());
	}
}
