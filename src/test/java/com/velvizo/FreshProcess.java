package com.velvizo;

import com.velvizo.an.App;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * Robolectric runs all the test classes in one reused sandbox, so what the app keeps in static
 * fields outlives a test, where a start of the app would find none of it. Before each test this
 * puts back what a new process starts with: a new event bus (no screens of earlier tests
 * subscribed to it, no sticky events) and no membership. It lets the requests of the earlier test
 * answer first, so that Robolectric's reset of the main looper drops their answers, and has the
 * app's requests counted (TestSupport.waitForReplies). Registered in META-INF/services.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		App.HuiYuan = "";
		try {
			TestSupport.awaitEarlierRequests();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		TestSupport.countRequests();
	}
}
