/*
 * Exercises liking and commenting on a post in the feed fragment from CircleSupport.feed(), using
 * its row popup and its comment bar. setUp resets the circle data, creates two users and signs in
 * the first, so each test views posts made by the second. After each action that reaches the
 * backend, the test waits on the visible text, toast or visibility. Only then does it query
 * backend rows through b. The comment test also signs in as the author, so one run covers both the
 * commenter's view and the unread messages that reach the author.
 */
package com.velvizo.circle;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.circle.CircleSupport.comments;
import static com.velvizo.circle.CircleSupport.popup;
import static com.velvizo.circle.CircleSupport.post;
import static com.velvizo.circle.CircleSupport.row;
import static com.velvizo.circle.CircleSupport.text;
import static com.velvizo.circle.CircleSupport.user;
import static com.velvizo.circle.CircleSupport.variety;
import static com.velvizo.circle.CircleSupport.waitForPosts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.backend.Backend;
import com.velvizo.pengyouq.Lyq_MessageLists;
import com.velvizo.pengyouq.PyqFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LikeAndCommentTest {

	private Context context;
	private Backend b;
	/**
	 * me is the signed-in viewer and author owns the posts the tests create, so likes, comments
	 * and replies pass between two accounts.
	 */
	private Map<String, Object> me;
	private Map<String, Object> author;

	@Before
	public void setUp() {
		// Kept so the tests can query praise and comment rows after acting through the screen.
		b = TestSupport.backend();
		CircleSupport.reset();
		context = RuntimeEnvironment.getApplication();
		me = user("王磊", "锦州粮贸", "21", "2107");
		author = user("李娜", "济南面粉厂", "37", "3701");
		TestSupport.signIn(context, me);
	}

	/**
	 * Row 1 is the first post row, while row 0 carries the unread-message count that the comment
	 * test reads. This helper checks only the post row.
	 */
	private static void waitForText(final PyqFragment feed, final int id, final String text) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(row(feed, 1), id));
			}
		});
	}

	/**
	 * CircleSupport.comments gives the post's comments as writer:text entries joined by '|'. For
	 * example, a comment followed by a reply expected as "A:x|B:y".
	 */
	private static void waitForComments(final PyqFragment feed, final String text) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(comments(row(feed, 1)));
			}
		});
	}

	/**
	 * The bar is found on the fragment's view, not on a row, so it must already be open from the
	 * popup or from a tap on an existing comment.
	 */
	private static void comment(PyqFragment feed, String text) {
		((EditText) feed.getView().findViewById(R.id.pyq_pinglun_et)).setText(text);
		feed.getView().findViewById(R.id.pyq_pinglun_send).performClick();
	}

	@Test
	public void likeThenTakeItBackAndALikeOnADeletedPostFails() {
		// id is the new post's key, used to look up its praise rows.
		final int id = post(author, 0, variety("玉米"), "东北玉米报价", "", "2024-05-01 10:00:00");
		final PyqFragment feed = CircleSupport.feed();
		waitForPosts(feed, 1);
		// With no likes yet, the likes strip is hidden.
		assertEquals(View.GONE, row(feed, 1).findViewById(R.id.pyq_zan_ll).getVisibility());

		// Popup item 0 toggles the like: the first press adds it and the second press, below,
		// removes it.
		popup(row(feed, 1), 0);
		waitForText(feed, R.id.lyq_zan, "王磊");
		assertEquals(View.VISIBLE, row(feed, 1).findViewById(R.id.pyq_zan_ll).getVisibility());
		// Exactly one praise row for this post and this user shows that the like was stored once.
		assertEquals(1, b.find("food_praise", "foodCircleId", id, "custId", me.get("user_id")).size());

		popup(row(feed, 1), 0);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(feed, 1).findViewById(R.id.pyq_zan_ll).getVisibility() == View.GONE;
			}
		});
		// Without custId the query counts likes from anyone, so no praise rows remain for the
		// post.
		assertEquals(0, b.find("food_praise", "foodCircleId", id).size());

		// Clearing the posts table while the row stays on screen makes the next like target a
		// missing post. That must end in the error toast rather than a change.
		b.table("food_circle").clear();
		popup(row(feed, 1), 0);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "点赞失败信息不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void commentAndReplyShowUnderThePostAndReachItsAuthorAsUnreadMessages() {
		// id is checked at the end as the foodid extra that the message list passes on.
		final int id = post(author, 1, variety("小麦"), "济南收购小麦", "", "2024-05-01 10:00:00");
		PyqFragment feed = CircleSupport.feed();
		waitForPosts(feed, 1);
		// Popup item 1 opens the comment bar with the plain comment hint, unlike the reply hint
		// seen later.
		popup(row(feed, 1), 1);
		View bar = feed.getView().findViewById(R.id.pyq_pinglun_ll);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("评论", ((EditText) bar.findViewById(R.id.pyq_pinglun_et)).getHint().toString());
		// A single space counts as empty, so the send is refused with a toast.
		comment(feed, " ");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "评论失败评论内容不能为空".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Emoji tokens stay as literal text in the comment as it is shown.
		comment(feed, "价格多少[emoji2]");
		waitForComments(feed, "王磊:价格多少[emoji2]");
		// A successful send hides the bar again.
		assertEquals(View.GONE, bar.getVisibility());

		// Signing in as the author and rebuilding the feed shows the comment from the other side,
		// where header row 0 counts it as one unread message.
		TestSupport.signIn(context, author);
		feed = CircleSupport.feed();
		waitForPosts(feed, 1);
		// feed is assigned twice, so the anonymous Callable needs a separate final reference.
		final PyqFragment mine = feed;
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1个未读信息".equals(text(row(mine, 0), R.id.lyq_one_weidu));
			}
		});
		((ViewGroup) row(feed, 1).findViewById(R.id.lyq_listview)).getChildAt(0).performClick();
		// Tapping the existing comment turns the bar into a reply to that comment's writer, as the
		// hint shows.
		assertEquals("回复王磊", ((EditText) bar(feed).findViewById(R.id.pyq_pinglun_et)).getHint().toString());
		comment(feed, "两千一");
		waitForComments(feed, "王磊:价格多少[emoji2]|李娜:两千一");
		// The reply row's reply_id holds the user id of the person being answered.
		assertEquals(me.get("user_id"), b.first("food_comment", "content", "两千一").get("reply_id"));

		// Tapping the unread count in header row 0 starts Lyq_MessageLists. It is launched here so
		// its list can be inspected.
		row(feed, 0).findViewById(R.id.lyq_one_xianshiweidu).performClick();
		Intent next = shadowOf(feed.getActivity()).getNextStartedActivity();
		final Lyq_MessageLists messages = TestSupport.launch(next);
		final ListView list = (ListView) messages.findViewById(R.id.lyq_msg_listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// getView with a null convertView builds a fresh row whose fields can be read.
		View message = list.getAdapter().getView(0, null, list);
		assertEquals("王磊", text(message, R.id.textView37));
		assertEquals("价格多少[emoji2]", text(message, R.id.lyq_msg_comment));
		// Clicking the message opens the post with foodid as a string and marks the comment read,
		// so read_info becomes "1".
		list.performItemClick(message, 0, 0);
		assertEquals(String.valueOf(id), shadowOf(messages).getNextStartedActivity().getStringExtra("foodid"));
		assertEquals("1", b.first("food_comment", "content", "价格多少[emoji2]").get("read_info"));
	}

	/**
	 * The bar is looked up on the given fragment because the feed was rebuilt after signing in
	 * again, and the earlier bar reference belongs to the first fragment.
	 */
	private static View bar(PyqFragment feed) {
		return feed.getView().findViewById(R.id.pyq_pinglun_ll);
	}
}
