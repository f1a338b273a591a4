/*
 * Robolectric tests for the futures quotes: the full list on QiHuoActivity and the short list on
 * the home screen. setUp empties the qihuo table, adds six quotes through HomeApi.addQuote, one of
 * them with an empty volume, and signs in a user. Each test opens an activity, waits for the list
 * to fill, and reads cells through cell(), checking text and colours per row.
 */
package com.velvizo.main;

import static com.velvizo.main.HomeSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.MainActivity;
import com.velvizo.activity.QiHuoActivity;
import com.velvizo.backend.Backend;
import com.velvizo.backend.HomeApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FuturesQuotesTest {

	private Backend b;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		// Emptying the table first makes the row counts and positions below depend only on these
		// six quotes.
		b.table("qihuo").clear();
		HomeApi.addQuote(b, "玉米", "2386", "12", "356820");
		HomeApi.addQuote(b, "豆粕", "3015", "-21", "1208344");
		// The empty volume is what drops this quote from the home list.
		HomeApi.addQuote(b, "小麦", "2840", "0", "");
		HomeApi.addQuote(b, "豆一", "4512", "35", "98210");
		HomeApi.addQuote(b, "菜粕", "2391", "-8", "402376");
		HomeApi.addQuote(b, "玉米淀粉", "2745", "6", "120544");
		TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.user(HomeSupport.phone(), "secret1"));
	}

	private static TextView cell(ListView list, int row, int id) {
		// Each call builds the row afresh from the adapter, with no recycled view.
		return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
	}

	@Test
	public void futuresScreenListsEveryQuoteColouredByChange() {
		QiHuoActivity screen = Robolectric.buildActivity(QiHuoActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.qihuo_listview);
		waitForRows(list, 6);
		assertEquals("豆粕", cell(list, 1, R.id.qihuo_name).getText().toString());
		// 豆粕's change is -21, so its price takes the falling colour.
		assertEquals(Color.parseColor("#61E65A"), cell(list, 1, R.id.qihuo_new_price).getCurrentTextColor());
		assertEquals(Color.parseColor("#EF7578"), cell(list, 0, R.id.qihuo_updown).getCurrentTextColor());
		// 小麦's change is 0, yet it takes the same colour as 玉米's +12.
		assertEquals(Color.parseColor("#EF7578"), cell(list, 2, R.id.qihuo_updown).getCurrentTextColor());
		screen.findViewById(R.id.qihuo_finsh).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void decimalChangeIsColouredLikeAWholeOne() {
		b.table("qihuo").clear();
		HomeApi.addQuote(b, "豆油", "5820", "-1.5", "88000");
		QiHuoActivity screen = Robolectric.buildActivity(QiHuoActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.qihuo_listview);
		waitForRows(list, 1);
		assertEquals("-1.5", cell(list, 0, R.id.qihuo_updown).getText().toString());
		// A change of -1.5 gets the same colour as a whole negative change such as -21.
		assertEquals(Color.parseColor("#61E65A"), cell(list, 0, R.id.qihuo_new_price).getCurrentTextColor());
	}

	@Test
	public void homeShowsTheFirstQuotesLeavingOutIncompleteOnes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) main.findViewById(R.id.home_qihuo);
		// the home tab asks for the first five; 小麦 has no volume
		waitForRows(home, 4);
		// With 小麦 dropped, the first five quotes give four rows: 玉米, 豆粕, 豆一 and 菜粕, so 豆一 is at
		// row 2.
		assertEquals("豆一", cell(home, 2, R.id.qihuo_name).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_qh2).getVisibility());
	}
}
