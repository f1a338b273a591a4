/*
 * Checks what happens when a pushed notification is opened. A broadcast with the
 * opened-notification action carries a JSON extra, and the app starts either a post's detail or
 * the main screen showing the feed. tapped builds that broadcast for the app's package. A type of
 * "3" with an id opens Pyq_item with that id as foodid, and backing out of it goes to
 * MainActivity. Without an id, MainActivity is started with the enterPyq extra and shows
 * PyqFragment.
 */
package com.velvizo.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velvizo.TestSupport;
import com.velvizo.activity.MainActivity;
import com.velvizo.pengyouq.Pyq_item;
import com.velvizo.pengyouq.PyqFragment;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * setPackage keeps the broadcast within the app's package; only the JSON extra differs between
	 * calls.
	 */
	private static Intent tapped(String extra) {
		return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage("com.velvizo")
				.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_ALERT, "李娜评论了你");
	}

	@Test
	public void aFoodCirclePushOpensItsPostOrElseTheFeed() {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.backend();
		CircleSupport.reset();
		TestSupport.signIn(app, CircleSupport.user("王磊", "锦州粮贸", "21", "2107"));

		app.sendBroadcast(tapped("{\"type\":\"3\",\"id\":\"1234\"}"));
		// Idling the main looper delivers the broadcast so that the activity it starts can be
		// read.
		shadowOf(app.getMainLooper()).idle();
		Intent post = shadowOf(app).getNextStartedActivity();
		assertEquals(Pyq_item.class.getName(), post.getComponent().getClassName());
		assertEquals("1234", post.getStringExtra("foodid"));
		Pyq_item item = TestSupport.launch(post);
		item.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());

		app.sendBroadcast(tapped("{\"type\":\"3\"}"));
		shadowOf(app.getMainLooper()).idle();
		Intent feed = shadowOf(app).getNextStartedActivity();
		assertEquals("enterPyq", feed.getStringExtra("enterPyq"));
		MainActivity main = TestSupport.launch(feed);
		shadowOf(main.getMainLooper()).idle();
		boolean shown = false;
		// The feed counts as shown when any attached PyqFragment is not hidden; other fragments
		// are ignored.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			shown |= f instanceof PyqFragment && !f.isHidden();
		}
		assertTrue(shown);
	}
}
