package com.velvizo.circle;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import com.velvizo.TestSupport;
import com.velvizo.pengyouq.PyqFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
	@Test
	public void t() {
		CircleSupport.reset();
		Map<String, Object> me = CircleSupport.user("王磊", "锦州粮贸", "21", "2107");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), me);
		CircleSupport.post(me, 0, "1", "x", "", "2024-05-01 10:00:00");
		PyqFragment feed = CircleSupport.feed();
		CircleSupport.waitForPosts(feed, 1);
		RecyclerView list = CircleSupport.list(feed);
		android.view.View v = list;
		while (v != null) { System.out.println("DBG chain " + v.getClass().getSimpleName() + " vis=" + v.getVisibility()); v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null; }
		System.out.println("DBG root parent " + list.getRootView().getParent());
		for (int i = 0; i < 5; i++) {
			System.out.println("DBG count=" + list.getAdapter().getItemCount() + " children=" + list.getChildCount() + " h=" + list.getHeight() + " w=" + list.getWidth() + " shown=" + list.isShown() + " lr=" + list.isLayoutRequested() + " attached=" + list.isAttachedToWindow() + " h1=" + list.findViewHolderForAdapterPosition(1));
			shadowOf(list.getContext().getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
