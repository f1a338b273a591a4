/*
 * Drives MarketActivity to write a post, then checks the stored row and how the feed shows it.
 * setUp resets circle data, signs in a user and launches the activity, so each test starts from an
 * empty form. addPicture clicks the grid's add tile and answers the picker intent itself with a
 * small PNG. It must be given the number of pictures already added, because that is where the add
 * tile sits and what the grid count is compared against. The publish test then follows the post
 * from the form, through the food_circle row, to its row in the feed.
 */
package com.velvizo.circle;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.circle.CircleSupport.row;
import static com.velvizo.circle.CircleSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.MarketActivity;
import com.velvizo.activity.XuanZeTuPianActivity;
import com.velvizo.pengyouq.PyqFragment;
import com.velvizo.utils.VelviZoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

	/**
	 * Recreated in setUp for every test.
	 */
	private MarketActivity market;

	@Before
	public void setUp() {
		CircleSupport.reset();
		TestSupport.signIn(RuntimeEnvironment.getApplication(), CircleSupport.user("王磊", "锦州粮贸", "21", "2107"));
		market = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class));
	}

	/** Taps the picture grid's add tile and answers the picker with a picture. */
	private void addPicture(final int before) {
		// The add tile follows the pictures already added, so it sits at position before.
		final GridView grid = (GridView) market.findViewById(R.id.market_gridview);
		grid.getAdapter().getView(before, null, grid).performClick();
		Intent pick = shadowOf(market).getNextStartedActivity();
		assertEquals(XuanZeTuPianActivity.class.getName(), pick.getComponent().getClassName());
		// The picker must be started with isSigle set to 3.
		assertEquals(3, pick.getIntExtra("isSigle", 0));
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The picture comes back as PNG bytes under bitmap, together with a path under imgpath,
		// for request code 10.
		shadowOf(market).receiveResult(pick, 10,
				new Intent().putExtra("bitmap", out.toByteArray()).putExtra("imgpath", "/sdcard/a.png"));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The grid grows to before plus two, one new picture plus the add tile. For
				// example, before 0 gives a count of 2 and before 1 gives 3.
				return grid.getAdapter().getCount() == before + 2;
			}
		});
	}

	@Test
	public void sellPostWithEmojiTextAndPicturesAppearsInTheFeed() {
		addPicture(0);
		addPicture(1);
		// The checks below expect information_type 0 and the matching feed label after this click.
		market.findViewById(R.id.fabu_no1).performClick();
		EditText text = (EditText) market.findViewById(R.id.market_miaoshu);
		text.setText("新玉米出售");
		// Putting the cursor at the end makes the emoji append after the text rather than go in at
		// position 0.
		text.setSelection(text.length());
		market.findViewById(R.id.emotion_button).performClick();
		// Idling the main looper lets the emoji pager build its pages before the first one is
		// read.
		shadowOf(market.getMainLooper()).idle();
		GridView emoji = (GridView) ((ViewPager) market.findViewById(R.id.vp_emotionview_layout)).getChildAt(0);
		// Item 3 of the first emoji page inserts the token [emoji3]; the click needs no row view.
		emoji.performItemClick(null, 3, 3);
		assertEquals("新玉米出售[emoji3]", text.getText().toString());
		market.findViewById(R.id.market_publish).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return market.isFinishing();
			}
		});
		assertEquals(86, shadowOf(market).getResultCode());
		Map<String, Object> post = TestSupport.backend().first("food_circle", "information_body", "新玉米出售[emoji3]");
		assertEquals(0, post.get("information_type"));
		// varieties stores the id that VelviZoUtil gives for the variety name, not the name
		// itself.
		assertEquals(VelviZoUtil.getFoodId("玉米"), post.get("varieties"));
		// information_img1 holds one comma-separated entry per picture, so two pictures split into
		// two parts.
		assertEquals(2, String.valueOf(post.get("information_img1")).split(",").length);

		PyqFragment feed = CircleSupport.feed();
		CircleSupport.waitForPosts(feed, 1);
		// Row 1 is the first post in the feed.
		View row = row(feed, 1);
		assertEquals("销售", text(row, R.id.lyq_xiaoshou));
		assertEquals("玉米", text(row, R.id.lyq_pinzhong));
		TextView body = (TextView) ((ViewGroup) row.findViewById(R.id.lyq_text)).getChildAt(0);
		assertEquals("新玉米出售[emoji3]", body.getText().toString());
		// The body keeps the token as text but carries one ImageSpan over it, so the emoji is
		// drawn as a picture.
		assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class).length);
		assertEquals(2, ((GridView) row.findViewById(R.id.lyq_img_two)).getAdapter().getCount());
	}

	@Test
	public void aPostWithoutTextIsNotSent() {
		((EditText) market.findViewById(R.id.market_miaoshu)).setText("   ");
		market.findViewById(R.id.market_publish).performClick();
		assertEquals("发布的信息不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(market.isFinishing());
		assertTrue(TestSupport.backend().table("food_circle").isEmpty());
	}
}
