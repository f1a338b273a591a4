package com.velvizo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as a device would: the backend stand-in, the Application, then the manifest's
 * launcher activity; follows the screens the app opens, prints each, and saves a PNG of each
 * under target/screens/. With -Dlaunch.user=PHONE:PASSWORD a user with that login is stored on the
 * device first, so the splash screen logs in silently. Run it with
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launch {

	@Test
	public void start() throws Exception {
		TestSupport.backend();
		String login = System.getProperty("launch.user", "");
		if (login.contains(":")) {
			String[] pw = login.split(":", 2);
			Map<String, Object> user = TestSupport.user(pw[0], pw[1]);
			TestSupport.signIn(RuntimeEnvironment.getApplication(), user);
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity screen = Robolectric.buildActivity(
				Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
		for (int hop = 0; screen != null && hop < 5; hop++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			for (int i = 0; i < 20; i++) { // pictures load on other threads: give them time to show
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			System.out.println("screen: " + screen.getClass().getName());
			save(screen, hop);
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : TestSupport.launch(next);
		}
	}

	private static void save(Activity activity, int hop) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, hop + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved: " + png.getPath());
	}
}
