/*
 * Tests HomeSousuoActivity, which is opened from MyMessage's search icon. Each test signs in as a
 * fresh user, seeds listings through TradeData, enters a keyword and reads result rows from the
 * list adapter. One test follows a keyword into the saved history, opens a result, replays the
 * history and clears it; the other checks the view shown when nothing matches.
 */
package com.velvizo.trade;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.trade.TradeData.text;
import static com.velvizo.trade.TradeData.waitForRows;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.MyMessage;
import com.velvizo.bean.MsgBean;
import com.velvizo.home.HomeSousuoActivity;
import com.velvizo.home.LiangXiaoDetailActivity;
import com.velvizo.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Searching products: results, the search history, and a result's detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The phone number is built from a fresh backend id minus its first character, so each
		// test signs in as a user not already in the store.
		TestSupport.signIn(context, TestSupport.user("13944000" + TestSupport.backend().newId().substring(1), "secret1"));
	}

	private HomeSousuoActivity openSearch() {
		MyMessage traders = Robolectric.buildActivity(MyMessage.class).setup().get();
		traders.findViewById(R.id.img_sousuo).performClick();
		Intent intent = waitForNextActivity(traders);
		assertEquals(HomeSousuoActivity.class.getName(), intent.getComponent().getClassName());
		// The captured intent is launched by hand, since Robolectric only records the start
		// request.
		return TestSupport.launch(intent);
	}

	@Test
	public void searchKeepsHistoryAndOpensListing() {
		Map<String, Object> seller = TradeData.trader("13744000001", "搜索卖家", "搜索粮贸", 0, "23", "2301", "", 0, 0,
				"玉米");
		TradeData.product(seller, 0, "搜索样品玉米甲", 2300, "Ey8p30ij63ji00F", 1, "11", "1101", "110101");
		Map<String, Object> newest = TradeData.product(seller, 0, "搜索样品玉米乙", 2400, "Ey8p30ij63ji00F", 2, "23",
				"2301", "");
		// This purchase also contains the keyword, yet only the two supply (type 0) listings are
		// expected in the results.
		TradeData.product(seller, 1, "搜索样品玉米求购", 2200, "Ey8p30ij63ji00F", 1, "23", "2301", "");
		final HomeSousuoActivity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.ed_text);
		box.setText("搜索样品");
		search.findViewById(R.id.sousuo).performClick();
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.sousuo_list)).getRefreshableView();
		waitForRows(results, 2);
		// The newest supply listing, 乙, comes first.
		assertEquals("搜索样品玉米乙", text(results, 0, R.id.tv_topic));
		assertEquals("所在地： 黑龙江省", text(results, 0, R.id.tv_loco));
		// The history is stored as a JSON array of keywords.
		assertEquals("[\"搜索样品\"]", SharedPreferencesUtil.readHomeSearchHistory(context));

		// Position 1 is the adapter's row 0, the newest listing, because one header row comes
		// first.
		results.performItemClick(null, 1, 0);
		Intent detail = waitForNextActivity(search);
		assertEquals(LiangXiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(newest.get("product_id")), detail.getStringExtra("product_id"));
		// The sticky MsgBean marks the opened listing as a supply.
		assertEquals("供应", EventBus.getDefault().getStickyEvent(MsgBean.class).getMsg());

		// the history comes back when the box is cleared; a row searches again
		box.setText("");
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
		ListView history = (ListView) search.findViewById(R.id.list_history);
		assertEquals(1, TradeData.rows(history));
		// the header row is no keyword: the history stays
		history.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
		// Row 1 holds the saved keyword: it fills the box and runs the search again, bringing back
		// the same two results.
		history.performItemClick(null, 1, 0);
		assertEquals("搜索样品", box.getText().toString());
		waitUntil(() -> search.findViewById(R.id.sousuo_swipeLayout).getVisibility() == View.VISIBLE);
		waitForRows(results, 2);

		search.findViewById(R.id.text_rm_history).performClick();
		// Clearing stores an empty history and empties the list.
		assertEquals("", SharedPreferencesUtil.readHomeSearchHistory(context));
		assertEquals(0, TradeData.rows(history));

		// the keyboard's search key shows its results in the same list
		box.setText("搜索样品玉米甲");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only 甲 contains the full name, so the results drop to one row.
		waitForRows(results, 1);
	}

	@Test
	public void searchWithoutMatchShowsEmptyView() {
		final HomeSousuoActivity search = openSearch();
		((EditText) search.findViewById(R.id.ed_text)).setText("世上没有的粮食");
		search.findViewById(R.id.sousuo).performClick();
		// The error view appears and the history panel is hidden.
		waitUntil(() -> search.findViewById(R.id.sousuo_error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
	}
}
