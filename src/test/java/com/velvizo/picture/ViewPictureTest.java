/*
 * Drives the app's picture screens under Robolectric against an in-process backend. A card photo
 * is picked, uploaded and reopened full size by URL, and the single-picture and paged viewers are
 * launched with JPEGs the backend stores. Their delete, return and save actions are checked
 * through result codes, result intents, sticky EventBus events and files on external storage.
 * Image loading finishes after the triggering call, so each step that needs a loaded bitmap or a
 * finished upload polls with waitUntil first.
 */
package com.velvizo.picture;

import static com.velvizo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.AuthCardActivity;
import com.velvizo.activity.AuthenticationBigImageActivity;
import com.velvizo.activity.ImageActivity;
import com.velvizo.activity.ScanBigImageActivity;
import com.velvizo.activity.XuanZeTuPianActivity;
import com.velvizo.backend.Backend;
import com.velvizo.bean.ImageBean;
import com.velvizo.pengyouq.Pv_imageview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ViewPictureTest {

	private Context context;
	/**
	 * The backend from TestSupport: stored() puts pictures into its upload table, and the upload
	 * test counts and reads that table's rows.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		// Pictures.file writes under the external storage directory, and the long-press save is
		// looked for there, so storage is set to mounted before every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A picture kept by the backend, and the URL that serves it. */
	private String stored(int w, int h) throws Exception {
		// The returned URL ends in id= followed by the new row's id, the same form the upload test
		// expects the card screen to hand to the full-size viewer.
		String id = backend.newId();
		backend.insert("upload", "id", id, "data", Pictures.jpeg(w, h));
		return "http://web.grain-trade.example/web/upload/file.do?id=" + id;
	}

	/**
	 * A view counts as loaded only once its drawable is a BitmapDrawable, so any other drawable
	 * keeps waitUntil polling.
	 */
	private static boolean loaded(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void uploadedPictureIsServedAndShownFullSize() throws Exception {
		Map<String, Object> user = TestSupport.user("13800000401", "secret1");
		TestSupport.signIn(context, user);
		final AuthCardActivity card = Robolectric.buildActivity(AuthCardActivity.class).setup().get();
		card.findViewById(R.id.iv_card).performClick();
		Intent pick = shadowOf(card).getNextStartedActivity();
		assertEquals(XuanZeTuPianActivity.class.getName(), pick.getComponent().getClassName());
		String path = Pictures.file("DCIM/Camera/card.jpg", 300, 200);
		// The row count is taken before the picked file is handed back, so the wait can require
		// exactly one new upload row, and the read at index before returns that row.
		final int before = backend.table("upload").size();
		// Result code 10 with an imagePath extra is what the card screen is fed as the picker's
		// answer; the path is a 300x200 JPEG written under DCIM/Camera.
		shadowOf(card).receiveResult(pick, 10, new Intent().putExtra("imagePath", path));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the new row and the closed dialog are required, so the second click happens
				// only after the upload has finished.
				return backend.table("upload").size() == before + 1 && !card.dialog.isShowing();
			}
		});
		// Once a picture is uploaded, the same click starts a viewer carrying imageUrl, which the
		// next lines check against the stored row's id.
		card.findViewById(R.id.iv_card).performClick();
		Intent big = shadowOf(card).getNextStartedActivity();
		String url = big.getStringExtra("imageUrl");
		Map<String, Object> row = backend.table("upload").get(before);
		assertEquals("http://web.grain-trade.example/web/upload/file.do?id=" + row.get("id"), url);
		final ScanBigImageActivity scan = TestSupport.launch(big);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loaded((ImageView) scan.findViewById(R.id.photoview));
			}
		});
		// A click on the shown photo closes the full-size viewer.
		scan.findViewById(R.id.photoview).performClick();
		assertTrue(scan.isFinishing());
	}

	@Test
	public void emptyUrlClosesTheViewer() {
		// With no imageUrl extra, the viewer finishes as soon as it starts.
		ScanBigImageActivity scan = TestSupport.launch(new Intent(context, ScanBigImageActivity.class));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void deleteReturnsThePicturesIndex() throws Exception {
		Intent intent = new Intent(context, ImageActivity.class);
		// The small_file.do form of the URL is passed, together with index 2, which the delete
		// must hand back unchanged.
		intent.putExtra("image", stored(120, 90).replace("file.do", "small_file.do"));
		intent.putExtra("index", 2);
		final ImageActivity image = TestSupport.launch(intent);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loaded((ImageView) image.findViewById(R.id.img_iv));
			}
		});
		image.findViewById(R.id.img_btn).performClick();
		assertTrue(image.isFinishing());
		// Delete answers with result code 10 and the index the screen was opened with, so the
		// caller knows which entry to drop.
		assertEquals(10, shadowOf(image).getResultCode());
		assertEquals(2, shadowOf(image).getResultIntent().getIntExtra("index", -1));
	}

	@Test
	public void pagerDeletesAndHandsBackTheRest() throws Exception {
		// The three pictures are given different sizes, and index 1 opens the pager on b. Page 2
		// is the mode with the delete button, which page 1 hides.
		String a = stored(80, 60), b = stored(60, 80), c = stored(70, 70);
		Intent intent = new Intent(context, Pv_imageview.class);
		intent.putExtra("str", new String[] { a, b, c });
		intent.putExtra("index", 1);
		intent.putExtra("page", 2);
		Pv_imageview pager = TestSupport.launch(intent);
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pv_image);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		// Deleting removes the current page, so the adapter goes from 3 to 2.
		pager.findViewById(R.id.delete_vp).performClick();
		assertEquals(2, vp.getAdapter().getCount());
		// Sticky events are cleared first, so the ImageBean read below can only come from this
		// return tap.
		EventBus.getDefault().removeAllStickyEvents();
		pager.findViewById(R.id.tup_return).performClick();
		ImageBean left = (ImageBean) EventBus.getDefault().getStickyEvent(ImageBean.class);
		// The returned bean is tagged with this id and keeps the surviving URLs in their order: a,
		// then c.
		assertEquals("图片", left.getId());
		assertEquals(Arrays.asList(a, c), left.getList());
		assertTrue(pager.isFinishing());
	}

	@Test
	public void deletingTheLastPictureReturnsNone() throws Exception {
		Intent intent = new Intent(context, Pv_imageview.class);
		intent.putExtra("str", new String[] { stored(50, 50) });
		intent.putExtra("index", 0);
		intent.putExtra("page", 2);
		Pv_imageview pager = TestSupport.launch(intent);
		pager.findViewById(R.id.delete_vp).performClick();
		assertTrue(pager.isFinishing());
		// Deleting the only picture finishes the pager at once, with result code 16 and an empty
		// str2 array, and no return tap is needed.
		assertEquals(16, shadowOf(pager).getResultCode());
		assertEquals(0, shadowOf(pager).getResultIntent().getStringArrayExtra("str2").length);
	}

	@Test
	public void readOnlyPagerSavesAPictureOnLongPress() throws Exception {
		Intent intent = new Intent(context, Pv_imageview.class);
		intent.putExtra("str", new String[] { stored(90, 90), stored(40, 40) });
		intent.putExtra("index", 0);
		intent.putExtra("page", 1);
		Pv_imageview pager = TestSupport.launch(intent);
		assertEquals(View.GONE, pager.findViewById(R.id.delete_vp).getVisibility());
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pv_image);
		// The pager's first child is the page for index 0, which is the one that must load before
		// the long press.
		final ImageView page = (ImageView) vp.getChildAt(0).findViewById(R.id.vp_img1);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loaded(page);
			}
		});
		// The long press opens a dialog whose tv_save option writes the picture to storage.
		page.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
		final File folder = new File(Environment.getExternalStorageDirectory(), "velvizo");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				File[] saved = folder.listFiles();
				// The wait succeeds only when the folder holds exactly one file whose name starts
				// with the pager's class-based prefix.
				return saved != null && saved.length == 1 && saved[0].getName().startsWith("pengyouq.Pv_imageview");
			}
		});
	}

	@Test
	public void verificationExplanationShowsTheChosenItemAndClosesOnTouch() {
		// Index 2 selects the explanation whose text is asserted next.
		Intent intent = new Intent(context, AuthenticationBigImageActivity.class).putExtra("index", 2);
		AuthenticationBigImageActivity big = TestSupport.launch(intent);
		assertEquals("客服帮助", ((TextView) big.findViewById(R.id.tv_content)).getText().toString());
		// Any down touch, here at (10, 10), finishes the screen.
		big.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(big.isFinishing());
	}
}
