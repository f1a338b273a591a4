/*
 * Robolectric tests of AuthCardActivity, the business-card verification form. The form loads the
 * signed-in user's profile and takes a picture through XuanZeTuPianActivity, then uploads it. On
 * submit it marks the card pending both on the backend's user record and in device preferences,
 * and a card that has already passed hides its controls. pickPicture, which CompanyAuthTest also
 * uses, drives the picker round trip and blocks until the upload dialog closes.
 */
package com.velvizo.auth;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.AuthCardActivity;
import com.velvizo.activity.AuthenticationCompleteActivity;
import com.velvizo.activity.BaseActivity;
import com.velvizo.activity.XuanZeTuPianActivity;
import com.velvizo.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CardAuthTest {

	private Context context;

	@Before
	public void setUp() {
		TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void cardPictureIsUploadedAndSubmittedAsPending() {
		final Map<String, Object> user = TestSupport.user("13800060101", "secret1");
		user.put("company_position", "采购经理");
		TestSupport.signIn(context, user);
		final AuthCardActivity card = Robolectric.buildActivity(AuthCardActivity.class).setup().get();
		final TextView name = (TextView) card.findViewById(R.id.tv_name);
		// The profile reply fills the fields asynchronously; once the name is shown, tv_zhiwei has
		// been filled too.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "用户0101".equals(name.getText().toString());
			}
		});
		assertEquals("采购经理", ((TextView) card.findViewById(R.id.tv_zhiwei)).getText().toString());
		// Request code 1 is the card picture's picker request.
		pickPicture(card, R.id.tv_xuanze, 1);
		card.findViewById(R.id.btn_tijiao).performClick();
		assertEquals(AuthenticationCompleteActivity.class.getName(),
				waitForNextActivity(card).getComponent().getClassName());
		// The test reads the same map it signed in with, which the backend updated. card_status 1
		// is pending, card_path is the uploaded picture's URL, and the device copy of the state is
		// 1 as well.
		assertEquals(1, user.get("card_status"));
		assertTrue(String.valueOf(user.get("card_path")).startsWith("http"));
		assertEquals(1, SharedPreferencesUtil.readCardState(context));
	}

	@Test
	public void submitWithoutPictureIsRefused() {
		TestSupport.signIn(context, TestSupport.user("13800060102", "secret1"));
		AuthCardActivity card = Robolectric.buildActivity(AuthCardActivity.class).setup().get();
		// With no picture chosen, the form only shows a toast and starts nothing.
		card.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("请上传名片图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void passedCardCanNoLongerBeChanged() {
		Map<String, Object> user = TestSupport.user("13800060103", "secret1");
		// Status 2 is a passed card; once that is loaded, the submit and choose views go GONE.
		user.put("card_status", 2);
		user.put("card_path", "http://web.grainmarket.example/web/upload/card.jpg");
		TestSupport.signIn(context, user);
		final AuthCardActivity card = Robolectric.buildActivity(AuthCardActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return card.findViewById(R.id.btn_tijiao).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, card.findViewById(R.id.tv_xuanze).getVisibility());
	}

	/** Clicks view, answers the picture picker it opens with a new picture file, and waits for the upload. */
	static void pickPicture(Activity activity, int view, int requestCode) {
		activity.findViewById(view).performClick();
		// Checks that the click opened the picker for a result with the expected request code.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(XuanZeTuPianActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(requestCode, picker.requestCode);
		// Takes the same start off the plain started-activity queue too, so later
		// getNextStartedActivity checks see only newer starts.
		shadowOf(activity).getNextStartedActivity();
		try {
			File file = File.createTempFile("picked", ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// A real 40x30 JPEG file, not an empty one, for the form to load and upload.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// Returns the file path under the imagePath extra with result code 10.
			shadowOf(activity).receiveResult(picker.intent, 10, new Intent().putExtra("imagePath", file.getPath()));
		} catch (Exception e) {
			// Wraps the checked I/O exceptions so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		final Activity a = activity;
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// BaseActivity.dialog stays up while the upload runs, so its closing marks the
				// upload as done.
				return !(((BaseActivity) a).dialog.isShowing());
			}
		});
	}
}
