/*
 * Walks the picture picker XuanZeTuPianActivity through its routes: album folders with single and
 * multiple choice, square cropping, the camera and the default avatars. setUp mounts external
 * storage, grants the camera and storage permissions and fills the MediaStoreRows media store with
 * four files. The album therefore sees a Camera bucket of three pictures and a Download bucket of
 * one. Screens are chained by launching each started intent with TestSupport.launch. passBack then
 * hands each screen's result to the screen that started it, innermost first, so the picker's own
 * result code and extras can be checked.
 */
package com.velvizo.picture;

import static com.velvizo.picture.Pictures.passBack;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.PublicDeal;
import com.velvizo.activity.XuanZeMorenHeadActivity;
import com.velvizo.activity.XuanZeTuPianActivity;
import com.velvizo.utils.FileUtils;
import com.velvizo.xiangceutil.ClipImageActivity;
import com.velvizo.xiangceutil.XiangCeActivity1;
import com.velvizo.xiangceutil.XiangCe_DanXuanActivity;
import com.velvizo.xiangceutil.XiangCe_DuoXuanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PickPictureTest {

	private Context context;
	/**
	 * Paths of the four picture files written in setUp; the tests compare returned paths and
	 * superImage entries against them.
	 */
	private String camera1, camera2, camera3, download1;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Mounted storage and granted permissions let the picker go straight to the album or the
		// camera; deniedPermissionOrCancelClosesThePicker takes the storage grant back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registers a fresh, empty media store under MediaStore.AUTHORITY before the rows are
		// added through the content resolver.
		MediaStoreRows.install();
		camera1 = Pictures.file("DCIM/Camera/c1.jpg", 400, 300);
		camera2 = Pictures.file("DCIM/Camera/c2.jpg", 300, 300);
		camera3 = Pictures.file("DCIM/Camera/c3.jpg", 300, 300);
		download1 = Pictures.file("Download/d1.jpg", 640, 480);
		// Camera gets three rows, with dates 3, 2 and 1, and Download gets one.
		MediaStoreRows.add(context, camera1, "Camera", 3);
		MediaStoreRows.add(context, download1, "Download", 2);
		MediaStoreRows.add(context, camera2, "Camera", 2);
		MediaStoreRows.add(context, camera3, "Camera", 1);
	}

	/**
	 * Passes the picker's own extras. In these tests isSigle 0 returns one picture directly, 1
	 * routes one picture through cropping and 3 picks several. size is the count already taken
	 * toward the limit.
	 */
	private XuanZeTuPianActivity picker(int isSigle, int isTouXiang, int size) {
		Intent intent = new Intent(context, XuanZeTuPianActivity.class);
		intent.putExtra("isSigle", isSigle);
		intent.putExtra("isTouXiang", isTouXiang);
		intent.putExtra("size", size);
		return TestSupport.launch(intent);
	}

	/**
	 * The grid's listener needs only the position, so null is passed for the item view.
	 */
	private static void tap(Activity activity, int gridId, int position) {
		GridView grid = (GridView) activity.findViewById(gridId);
		grid.performItemClick(null, position, position);
	}

	@Test
	public void albumListsFoldersAndReturnsOnePicture() {
		XuanZeTuPianActivity picker = picker(0, 0, 0);
		picker.findViewById(R.id.ll_tupian).performClick();
		Intent albumIntent = shadowOf(picker).getNextStartedActivity();
		XiangCeActivity1 album = TestSupport.launch(albumIntent);
		GridView buckets = (GridView) album.findViewById(R.id.gridview);
		// Two buckets, one for each bucket name among the media store rows.
		assertEquals(2, buckets.getAdapter().getCount());
		// Position 1 is the Download bucket, whose folder holds its one picture.
		tap(album, R.id.gridview, 1);
		Intent folderIntent = shadowOf(album).getNextStartedActivity();
		XiangCe_DanXuanActivity folder = TestSupport.launch(folderIntent);
		assertEquals(1, ((GridView) folder.findViewById(R.id.gridview)).getAdapter().getCount());
		tap(folder, R.id.gridview, 0);
		// With isSigle 0, a tap picks the picture and closes the folder at once.
		assertTrue(folder.isFinishing());
		// Results travel outward, from the folder to the album and then from the album to the
		// picker, which returns code 10 with imagePath.
		passBack(album, folderIntent, folder);
		passBack(picker, albumIntent, album);
		assertEquals(10, shadowOf(picker).getResultCode());
		assertEquals(download1, shadowOf(picker).getResultIntent().getStringExtra("imagePath"));
	}

	@Test
	public void severalPicturesStopAtTheCallersLimit() {
		XuanZeTuPianActivity picker = picker(3, 0, 7);
		picker.findViewById(R.id.ll_tupian).performClick();
		Intent albumIntent = shadowOf(picker).getNextStartedActivity();
		XiangCeActivity1 album = TestSupport.launch(albumIntent);
		tap(album, R.id.gridview, 0);
		Intent folderIntent = shadowOf(album).getNextStartedActivity();
		XiangCe_DuoXuanActivity folder = TestSupport.launch(folderIntent);
		Button done = (Button) folder.findViewById(R.id.duoxuan_text);
		// With size 7 the counter starts at 7 of 9, which leaves room for two more.
		assertEquals("7/9完成", done.getText().toString());
		tap(folder, R.id.duoxuan_gridview, 0);
		tap(folder, R.id.duoxuan_gridview, 1);
		tap(folder, R.id.duoxuan_gridview, 2);
		// Positions 0, 1 and 2 are camera1, camera2 and camera3 here; the third tap is refused at
		// the limit, so the counter stops at 9.
		assertEquals("9/9完成", done.getText().toString());
		// Tapping a chosen picture drops it and frees a place for camera3, which leaves camera2
		// and camera3 in the static XiangCeActivity1.superImage list.
		tap(folder, R.id.duoxuan_gridview, 0);
		tap(folder, R.id.duoxuan_gridview, 2);
		assertEquals(Arrays.asList(camera2, camera3), XiangCeActivity1.superImage);
		done.performClick();
		passBack(album, folderIntent, folder);
		passBack(picker, albumIntent, album);
		// Several pictures come back with code 15 and a tupian list.
		assertEquals(15, shadowOf(picker).getResultCode());
		assertNotNull(shadowOf(picker).getResultIntent().getStringArrayListExtra("tupian"));
		// superImage is static and is empty once the choice has been handed back, so a later pick
		// starts with nothing chosen.
		assertTrue(XiangCeActivity1.superImage.isEmpty());
	}

	@Test
	public void severalPicturesReachTheListingForm() {
		// PublicDeal needs a backend and a signed-in user before it is launched.
		TestSupport.backend();
		TestSupport.signIn(context, TestSupport.user("13800070001", "secret1"));
		PublicDeal deal = TestSupport.launch(new Intent(context, PublicDeal.class));
		// scimg opens the picker; the choice then passes back through three screens before it
		// reaches the form.
		deal.findViewById(R.id.scimg).performClick();
		Intent pickerIntent = shadowOf(deal).getNextStartedActivity();
		XuanZeTuPianActivity picker = TestSupport.launch(pickerIntent);
		picker.findViewById(R.id.ll_tupian).performClick();
		Intent albumIntent = shadowOf(picker).getNextStartedActivity();
		XiangCeActivity1 album = TestSupport.launch(albumIntent);
		tap(album, R.id.gridview, 0);
		Intent folderIntent = shadowOf(album).getNextStartedActivity();
		XiangCe_DuoXuanActivity folder = TestSupport.launch(folderIntent);
		tap(folder, R.id.duoxuan_gridview, 0);
		tap(folder, R.id.duoxuan_gridview, 1);
		folder.findViewById(R.id.duoxuan_text).performClick();
		passBack(album, folderIntent, folder);
		passBack(picker, albumIntent, album);
		passBack(deal, pickerIntent, picker);
		final GridView grid = (GridView) deal.findViewById(R.id.market_gridview);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two chosen pictures give three cells in the form's grid.
				return grid.getAdapter().getCount() == 3;
			}
		});
		// After waiting for outstanding replies the count is checked again, which proves later
		// replies leave it unchanged.
		TestSupport.waitForReplies();
		assertEquals(3, grid.getAdapter().getCount());
	}

	/**
	 * Native graphics mode decodes and scales real pixels, which the size check on the cropped
	 * picture depends on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumPictureIsCroppedToASquare() {
		XuanZeTuPianActivity picker = picker(1, 0, 0);
		picker.findViewById(R.id.ll_tupian).performClick();
		Intent albumIntent = shadowOf(picker).getNextStartedActivity();
		XiangCeActivity1 album = TestSupport.launch(albumIntent);
		tap(album, R.id.gridview, 1);
		Intent folderIntent = shadowOf(album).getNextStartedActivity();
		XiangCe_DanXuanActivity folder = TestSupport.launch(folderIntent);
		tap(folder, R.id.gridview, 0);
		Intent clipIntent = shadowOf(folder).getNextStartedActivity();
		// With isSigle 1, a tap opens ClipImageActivity with the picture's path in the bitmap
		// extra.
		assertEquals(download1, clipIntent.getStringExtra("bitmap"));
		ClipImageActivity clip = TestSupport.launch(clipIntent);
		clip.findViewById(R.id.tv_ok).performClick();
		// Confirming the crop writes the result to a file and returns that file's path.
		assertTrue(new File(shadowOf(clip).getResultIntent().getStringExtra("imgpath")).isFile());
		passBack(folder, clipIntent, clip);
		passBack(album, folderIntent, folder);
		passBack(picker, albumIntent, album);
		assertEquals(10, shadowOf(picker).getResultCode());
		// The picker returns the cropped picture as encoded bytes in its bitmap extra; download1
		// is 640 by 480, and the square is 480 on each side, the shorter edge.
		byte[] b = shadowOf(picker).getResultIntent().getByteArrayExtra("bitmap");
		Bitmap square = BitmapFactory.decodeByteArray(b, 0, b.length);
		assertEquals(480, square.getWidth());
		assertEquals(480, square.getHeight());
	}

	@Test
	public void cropOfAMissingPictureClosesWithAMessage() {
		// Appending ".gone" to the path names a file that does not exist.
		Intent intent = new Intent(context, ClipImageActivity.class).putExtra("bitmap", camera1 + ".gone");
		ClipImageActivity clip = TestSupport.launch(intent);
		assertTrue(clip.isFinishing());
		assertEquals("此图片不存在，请重新选择", ShadowToast.getTextOfLatestToast());
		// The crop screen closes during launch with its toast and sets no result.
		assertEquals(null, shadowOf(clip).getResultIntent());
	}

	@Test
	public void cameraWritesThroughTheProviderAndReturnsThePath() throws Exception {
		XuanZeTuPianActivity picker = picker(0, 0, 0);
		// The capture intent carries an output content URI from the app's file provider, not a
		// file path.
		picker.findViewById(R.id.ll_xiangji).performClick();
		Intent capture = shadowOf(picker).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.velvizo.fileprovider", output.getAuthority());
		Cursor named = context.getContentResolver().query(output, null, null, null, null);
		named.moveToFirst();
		// The provider's DISPLAY_NAME is the file's name inside FileUtils.getSDPATH(), where the
		// captured picture is written.
		File shotFile = new File(new FileUtils().getSDPATH(), named.getString(named.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		named.close();
		byte[] shot = Pictures.jpeg(320, 240);
		// The bytes go into that file before the result is delivered, as a camera app would write
		// them.
		java.nio.file.Files.write(shotFile.toPath(), shot);
		// The result carries no data intent, so the picker has to find the picture from the output
		// it chose itself.
		shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(10, shadowOf(picker).getResultCode());
		File file = new File(shadowOf(picker).getResultIntent().getStringExtra("imagePath"));
		// The picker returns that same file, with its bytes unchanged.
		assertEquals(shotFile, file);
		assertArrayEquals(shot, java.nio.file.Files.readAllBytes(file.toPath()));
	}

	@Test
	public void defaultAvatarIsOfferedOnlyForAvatars() {
		// The default-avatar row is hidden unless isTouXiang is 1.
		assertEquals(View.GONE, picker(1, 0, 0).findViewById(R.id.ll_moren).getVisibility());
		XuanZeTuPianActivity picker = picker(1, 1, 0);
		View moren = picker.findViewById(R.id.ll_moren);
		assertEquals(View.VISIBLE, moren.getVisibility());
		moren.performClick();
		Intent headIntent = shadowOf(picker).getNextStartedActivity();
		XuanZeMorenHeadActivity heads = TestSupport.launch(headIntent);
		// There are eight default avatars; tapping position 3 comes back as code 20 with name 3.
		assertEquals(8, ((GridView) heads.findViewById(R.id.gridview)).getAdapter().getCount());
		tap(heads, R.id.gridview, 3);
		passBack(picker, headIntent, heads);
		assertEquals(20, shadowOf(picker).getResultCode());
		assertEquals(3, shadowOf(picker).getResultIntent().getIntExtra("name", -1));
	}

	@Test
	public void deniedPermissionOrCancelClosesThePicker() {
		// Denying storage overrides the grant made in setUp, so tapping the album asks for the
		// permission instead of opening it.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		XuanZeTuPianActivity picker = picker(0, 0, 0);
		picker.findViewById(R.id.ll_tupian).performClick();
		// Robolectric records the permission request as a started intent with this action.
		assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS,
				shadowOf(picker).getNextStartedActivity().getAction());
		// A denied answer to the request closes the picker.
		picker.onRequestPermissionsResult(4, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { android.content.pm.PackageManager.PERMISSION_DENIED });
		assertTrue(picker.isFinishing());
		XuanZeTuPianActivity other = picker(0, 0, 0);
		// tv_cancel closes the picker as well.
		other.findViewById(R.id.tv_cancel).performClick();
		assertTrue(other.isFinishing());
	}
}
