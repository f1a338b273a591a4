/*
 * Tests the food-circle feed tab: paging, and narrowing by variety, type, region and keyword
 * through the filter header at row 0. Posts are written straight to the backend and the feed is
 * opened through CircleSupport.feed. Each step waits until the post count, which leaves out the
 * header, matches before reading rows.
 */
package com.velvizo.circle;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.circle.CircleSupport.body;
import static com.velvizo.circle.CircleSupport.post;
import static com.velvizo.circle.CircleSupport.posts;
import static com.velvizo.circle.CircleSupport.row;
import static com.velvizo.circle.CircleSupport.text;
import static com.velvizo.circle.CircleSupport.user;
import static com.velvizo.circle.CircleSupport.variety;
import static com.velvizo.circle.CircleSupport.waitForPosts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.bean.PinZhongBean;
import com.velvizo.pengyouq.PyqFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	private Map<String, Object> me;

	@Before
	public void setUp() {
		CircleSupport.reset();
		me = user("王磊", "锦州粮贸", "21", "2107");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), me);
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the row of list whose item is text, once the list has it. */
	private static void tap(final AdapterView<?> list, final String text) {
		// A one-element array lets the anonymous Callable hand the found index back;
		// performItemClick then uses it as both position and id.
		final int[] at = { -1 };
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					Object item = list.getAdapter().getItem(i);
					// Variety grids hold PinZhongBean items, matched by trade name; other lists
					// are matched by the item itself.
					if (text.equals(item instanceof PinZhongBean ? ((PinZhongBean) item).getTradename() : item)) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		list.performItemClick(null, at[0], at[0]);
	}

	@Test
	public void feedPagesTenPostsAtATimeAndFiltersByVarietyAndType() {
		Map<String, Object> other = user("李娜", "济南面粉厂", "37", "3701");
		// Twelve posts: the other user writes 3, 6, 9 and 12; odd numbers get type 1 and even ones
		// type 0; 1 to 8 are 玉米 and 9 to 12 are 小麦.
		for (int i = 1; i <= 12; i++) {
			post(i % 3 == 0 ? other : me, i % 2, variety(i <= 8 ? "玉米" : "小麦"), "第" + i + "条粮情", "",
					"2024-05-01 10:00:00");
		}
		PyqFragment feed = CircleSupport.feed();
		// Only ten come first, newest first: row 1 is post 12, by the other user, and row 10 is
		// post 3.
		waitForPosts(feed, 10);
		assertEquals("第12条粮情", body(row(feed, 1)));
		assertEquals("李娜", text(row(feed, 1), R.id.lyq_name));
		assertEquals("济南面粉厂", text(row(feed, 1), R.id.lyq_qiye));
		assertEquals("第3条粮情", body(row(feed, 10)));
		// The other two arrive later, ending with post 1 at row 12.
		waitForPosts(feed, 12);
		assertEquals("第1条粮情", body(row(feed, 12)));

		row(feed, 0).findViewById(R.id.lyq_one_pinzhong).performClick();
		tap((GridView) popup().findViewById(R.id.one_gv), "小麦");
		// 小麦 keeps posts 9 to 12.
		waitForPosts(feed, 4);
		assertEquals("小麦", text(row(feed, 0), R.id.lyq_one_pinzhong));

		row(feed, 0).findViewById(R.id.lyq_one_leixing).performClick();
		popup().findViewById(R.id.lyq_xx2).performClick();
		// lyq_xx2 selects 采购, type 1, which keeps the odd ones, 11 and 9, newest first.
		waitForPosts(feed, 2);
		assertEquals("第11条粮情", body(row(feed, 1)));
		assertEquals("采购", text(row(feed, 1), R.id.lyq_xiaoshou));
		assertEquals("采购", text(row(feed, 0), R.id.lyq_one_leixing));
	}

	@Test
	public void regionAndKeywordNarrowTheFeedAndANoMatchLeavesOnlyTheFilters() {
		Map<String, Object> other = user("李娜", "济南面粉厂", "37", "3701");
		post(me, 0, variety("玉米"), "锦州新粮上市", "", "2024-05-01 10:00:00");
		post(other, 1, variety("玉米"), "济南求购玉米", "", "2024-05-01 10:00:00");
		post(other, 0, variety("小麦"), "济南小麦出售", "", "2024-05-01 10:00:00");
		PyqFragment feed = CircleSupport.feed();
		waitForPosts(feed, 3);

		row(feed, 0).findViewById(R.id.lyq_one_diqu).performClick();
		tap((ListView) popup().findViewById(R.id.yijicandan), "山东省");
		tap((ListView) popup().findViewById(R.id.erjicaidan), "济南市");
		// Only the other user's two posts remain, matching his province 37 and city 3701.
		waitForPosts(feed, 2);
		assertEquals("济南市", text(row(feed, 0), R.id.lyq_one_diqu));

		EditText search = (EditText) row(feed, 0).findViewById(R.id.lyq_one_sousuo);
		search.setText("小麦");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForPosts(feed, 1);
		assertEquals("济南小麦出售", body(row(feed, 1)));

		// The search field is looked up again from the header row as now shown, instead of reusing
		// the view from before the first search.
		search = (EditText) row(feed, 0).findViewById(R.id.lyq_one_sousuo);
		search.setText("大豆");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A keyword with no match leaves zero posts, but the header and its search field stay
		// visible.
		waitForPosts(feed, 0);
		assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.lyq_one_sousuo).getVisibility());
	}
}
