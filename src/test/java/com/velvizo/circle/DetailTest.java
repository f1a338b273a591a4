/*
 * Exercises the post detail screen Pyq_item on one purchase post of mine that has one like and one
 * comment from another user, all put into the backend in setUp. The first test checks what the
 * author sees, likes the post, replies to the comment and deletes the post. It then checks the
 * finished screen's result, the sticky EventBus event and the backend rows. The second test
 * deletes the author's own comment and checks that the other user gets no delete button. Screens
 * load their data asynchronously, so each check waits on the shown text.
 */
package com.velvizo.circle;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.circle.CircleSupport.text;
import static com.velvizo.circle.CircleSupport.user;
import static com.velvizo.circle.CircleSupport.variety;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.backend.Backend;
import com.velvizo.bean.MsgBean;
import com.velvizo.pengyouq.Pyq_item;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	private Backend b;
	private Map<String, Object> me;
	private Map<String, Object> other;
	/**
	 * Id of the post made in setUp; the screen and the like and comment rows get it as a string.
	 */
	private int id;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		CircleSupport.reset();
		me = user("王磊", "锦州粮贸", "21", "2107");
		other = user("李娜", "济南面粉厂", "37", "3701");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), me);
		// Two image addresses joined by a comma, which the detail shows as two grid items.
		id = CircleSupport.post(me, 1, variety("小麦"), "收购小麦三百吨", "http://a.example/1.jpg,http://a.example/2.jpg",
				"2024-05-01 10:00:00");
		b.insert("food_praise", "praiseId", Integer.parseInt(b.newId()), "foodCircleId", String.valueOf(id), "custId",
				other.get("user_id"), "read_info", "0");
		b.insert("food_comment", "comment_id", b.newId(), "foodCircle_id", String.valueOf(id), "c_cust_id",
				other.get("user_id"), "reply_id", "", "content", "有货", "oper_time", "2024-05-01 11:00:00", "read_info", "0");
	}

	@After
	public void tearDown() {
		// Deleting the post puts a sticky MsgBean on the default bus, which lasts for the whole
		// process; removing it keeps it from reaching later tests.
		EventBus.getDefault().removeAllStickyEvents();
	}

	private static Pyq_item open(String foodId) {
		final Pyq_item item = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), Pyq_item.class)
				.putExtra("foodid", foodId).putExtra("user_id", ""));
		TestSupport.waitForReplies();
		return item;
	}

	/**
	 * Joins the comment rows' texts with |, e.g. 李娜:有货|王磊:在锦州港 after the reply below.
	 */
	private static String comments(Pyq_item item) {
		ViewGroup list = (ViewGroup) item.findViewById(R.id.lyq_listview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(i == 0 ? "" : "|").append(text(list.getChildAt(i), R.id.huifu_tv));
		}
		return sb.toString();
	}

	@Test
	public void detailShowsLikesAndCommentsTakesAReplyAndItsAuthorDeletesIt() {
		final Pyq_item item = open(String.valueOf(id));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "王磊".equals(text(item.findViewById(R.id.lyq_name)));
			}
		});
		// information_type 1 is shown as 采购, and the delete button is visible because the
		// signed-in user wrote the post.
		assertEquals("采购", text(item.findViewById(R.id.lyq_xiaoshou)));
		assertEquals("李娜", text(item.findViewById(R.id.lyq_zan)));
		assertEquals("李娜:有货", comments(item));
		assertEquals(2, ((GridView) item.findViewById(R.id.lyq_img_two)).getAdapter().getCount());
		assertEquals(View.VISIBLE, item.findViewById(R.id.lyq_delete).getVisibility());

		// Item 0 of the popup is the like entry; the new like is added after the existing one.
		item.findViewById(R.id.lyq_sns).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0)
				.performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "李娜, 王磊".equals(text(item.findViewById(R.id.lyq_zan)));
			}
		});

		((ViewGroup) item.findViewById(R.id.lyq_listview)).getChildAt(0).performClick();
		// Tapping another user's comment sets up a reply to them; idling the main looper runs the
		// posted work before the hint is read.
		shadowOf(item.getMainLooper()).idle();
		EditText reply = (EditText) item.findViewById(R.id.bar_edit_text);
		assertEquals("回复李娜", reply.getHint().toString());
		reply.setText("在锦州港");
		item.findViewById(R.id.bar_btn_send).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "李娜:有货|王磊:在锦州港".equals(comments(item));
			}
		});
		// The reply is stored with the replied user's id as reply_id.
		assertEquals(other.get("user_id"), b.first("food_comment", "content", "在锦州港").get("reply_id"));

		item.findViewById(R.id.lyq_delete).performClick();
		// Confirming deletes the post: the screen finishes with result code 2 and foodid, a sticky
		// MsgBean carries the id as text, and the post and its comments leave the backend.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return item.isFinishing();
			}
		});
		assertEquals(2, shadowOf(item).getResultCode());
		assertEquals(id, shadowOf(item).getResultIntent().getIntExtra("foodid", 0));
		assertEquals(String.valueOf(id), EventBus.getDefault().getStickyEvent(MsgBean.class).getMsg());
		assertNull(b.first("food_circle", "foodCircle_Id", id));
		assertEquals(0, b.find("food_comment", "foodCircle_id", String.valueOf(id)).size());
	}

	@Test
	public void ownCommentIsDeletedFromItsDialogAndAnotherUsersPostHasNoDelete() {
		b.insert("food_comment", "comment_id", b.newId(), "foodCircle_id", String.valueOf(id), "c_cust_id",
				me.get("user_id"), "reply_id", "", "content", "已售", "oper_time", "2024-05-01 12:00:00", "read_info", "0");
		final Pyq_item item = open(String.valueOf(id));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "李娜:有货|王磊:已售".equals(comments(item));
			}
		});
		((ViewGroup) item.findViewById(R.id.lyq_listview)).getChildAt(1).performClick();
		// Tapping my own comment, row 1, opens a dialog rather than a reply, and its
		// comment_delete removes only that comment.
		ShadowDialog.getLatestDialog().findViewById(R.id.comment_delete).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "李娜:有货".equals(comments(item));
			}
		});

		// Signed in as the other user, the same post shows its delete button INVISIBLE, not GONE.
		TestSupport.signIn(RuntimeEnvironment.getApplication(), other);
		final Pyq_item theirs = open(String.valueOf(id));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "王磊".equals(text(theirs.findViewById(R.id.lyq_name)));
			}
		});
		assertEquals(View.INVISIBLE, theirs.findViewById(R.id.lyq_delete).getVisibility());
	}
}
