/*
 * Exercises MyMessage's trader list and its buyer tab, SellFragment. setUp signs in a fresh user;
 * each test seeds traders with TradeData and reads rows through the list adapter. Every test waits
 * for both initial loads before paging, filtering or searching, so no first-load reply arrives
 * after a filter. Within a test the filters stay in force across later ones, and each new pop-up
 * is told apart by passing the previous one to waitForPopup.
 */
package com.velvizo.trade;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.trade.TradeData.adapter;
import static com.velvizo.trade.TradeData.child;
import static com.velvizo.trade.TradeData.latestPopup;
import static com.velvizo.trade.TradeData.position;
import static com.velvizo.trade.TradeData.text;
import static com.velvizo.trade.TradeData.waitForPopup;
import static com.velvizo.trade.TradeData.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.MyMessage;
import com.velvizo.backend.Backend;
import com.velvizo.home.SellFragment;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Finding sellers and buyers: the paged trader list, its filters and keyword, and a trader's profile. */
@RunWith(RobolectricTestRunner.class)
public class TradersTest {

	private Backend b;
	private Context context;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
		// The phone number comes from a fresh backend id, so each test signs in as a new user.
		TestSupport.signIn(context, TestSupport.user("13900000" + b.newId().substring(1), "secret1"));
	}

	private static ListView list(MyMessage activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
	}

	@Test
	public void pagedTraderListOpensProfile() {
		Object industry = b.first("industry", "industry_name", "粮食贸易").get("industry_id");
		Map<String, Object> last = null;
		// Eleven traders in one industry: one more than a first page of ten.
		for (int i = 0; i < 11; i++) {
			last = TradeData.trader("1371100" + (1000 + i), "分页" + i, "分页粮贸" + i, industry, "23", "2301", "", 0, 0,
					"玉米");
		}
		// The count of users with app_state "1" caps what the second page can add.
		int total = b.find("user", "app_state", "1").size();
		MyMessage activity = Robolectric.buildActivity(MyMessage.class).setup().get();
		ListView list = list(activity);
		waitForRows(list, 10);
		// the list loads twice (initData, autoRefresh): both replies in before paging or filtering
		TestSupport.waitForReplies();
		// 分页10 was added last, so it comes first, along with its company, variety and province.
		assertEquals("分页10", text(list, 0, R.id.label_name));
		assertEquals("分页粮贸10", text(list, 0, R.id.label_gongsi_name));
		assertEquals("玉米", text(list, 0, R.id.xiaoshou_shangpin));
		assertEquals("黑龙江省", text(list, 0, R.id.label_dizhi));

		TestSupport.pullUp((PullToRefreshListView) activity.findViewById(R.id.listview));
		waitForRows(list, Math.min(20, total));

		// The row's own view is clicked and is expected to open the profile.
		adapter(list).getView(0, null, list).performClick();
		Intent profile = waitForNextActivity(activity);
		assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
		// The profile receives the last trader's id as twoUserId.
		assertEquals(String.valueOf(last.get("user_id")), profile.getStringExtra("twoUserId"));
	}

	@Test
	public void filtersNarrowTheTraderList() {
		// A new industry with a fresh id, so only the three traders below belong to it.
		int industry = Integer.parseInt(b.newId());
		b.insert("industry", "industry_id", industry, "industry_name", "粮食期货", "user_id", "");
		// 甲 has cust_state 1, 乙 has card_status 2, and 丙 has neither.
		TradeData.trader("13722000001", "甲企业", "甲粮油公司", industry, "23", "2301", "230102", 0, 1, "玉米");
		TradeData.trader("13722000002", "乙名片", "乙贸易行", industry, "13", "1301", "", 2, 0, "大豆");
		TradeData.trader("13722000003", "丙未认证", "丙粮站", industry, "23", "2301", "", 0, 0, "小麦");
		MyMessage activity = Robolectric.buildActivity(MyMessage.class).setup().get();
		ListView list = list(activity);
		TestSupport.waitUntil(() -> TradeData.rows(list) > 0);
		TestSupport.waitForReplies();

		// industry: the tag among all industries
		activity.findViewById(R.id.ll_tab_shuaixuan).performClick();
		activity.findViewById(R.id.ll_shuaixuan_hangye).performClick();
		View hangye = waitForPopup(null);
		child((ViewGroup) hangye.findViewById(R.id.taglayout_all), "粮食期货").performClick();
		// All three traders of the industry, newest (丙) first; the chosen industry is also saved
		// in preferences.
		waitForRows(list, 3);
		assertEquals("丙未认证", text(list, 0, R.id.label_name));
		assertTrue(SharedPreferencesUtil.readIndstruy(context).contains("粮食期货"));

		// seller type from the title's drop-down: company-verified only, then all again
		activity.findViewById(R.id.ll_title).performClick();
		// Row 1 of the title drop-down keeps company-verified sellers only, which leaves just 甲,
		// the one with cust_state 1.
		ListView sanjiao = (ListView) latestPopup().getContentView().findViewById(R.id.list_sanjiao);
		adapter(sanjiao).getView(1, null, sanjiao).performClick();
		waitForRows(list, 1);
		assertEquals("甲企业", text(list, 0, R.id.label_name));
		assertEquals("企业认证卖家", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		activity.findViewById(R.id.ll_title).performClick();
		// The same drop-down list is reused: row 0 brings back all three traders.
		adapter(sanjiao).getView(0, null, sanjiao).performClick();
		waitForRows(list, 3);

		// region: province, then city
		activity.findViewById(R.id.ll_shuaixuan_city).performClick();
		final ListView cities = (ListView) waitForPopup(latestPopup()).findViewById(R.id.list);
		Adapter a = adapter(cities);
		a.getView(position(a, cities, "黑龙江省"), null, cities).performClick();
		// After a province is chosen the list reloads with its cities, so the test waits until row
		// 1 reads 哈尔滨市.
		TestSupport.waitUntil(() -> adapter(cities).getCount() > 0
				&& "哈尔滨市".equals(((TextView) adapter(cities).getView(1, null, cities).findViewById(R.id.tv_name)).getText().toString()));
		adapter(cities).getView(1, null, cities).performClick();
		// 甲 and 丙 share the chosen province and city, but 乙 does not, so two rows remain while the
		// industry still applies.
		waitForRows(list, 2);
		assertEquals("哈尔滨市", ((TextView) activity.findViewById(R.id.tv_shuaixuan_city)).getText().toString());

		// variety: a tag of the category list
		activity.findViewById(R.id.ll_shuaixuan_pinzhong).performClick();
		ListView kinds = (ListView) waitForPopup(latestPopup()).findViewById(R.id.list);
		View group = adapter(kinds).getView(0, null, kinds);
		// The tag's inner ll_tag view takes the click.
		child((ViewGroup) group.findViewById(R.id.taglayout), "玉米").findViewById(R.id.ll_tag).performClick();
		waitForRows(list, 1);
		// Corn within that region and industry leaves only 甲.
		assertEquals("甲企业", text(list, 0, R.id.label_name));
	}

	@Test
	public void keywordFindsTradersAndNoMatchShowsEmptyView() {
		TradeData.trader("13733000001", "关键词用户", "独一无二粮油公司", 0, "41", "4101", "", 0, 0, "小麦");
		MyMessage activity = Robolectric.buildActivity(MyMessage.class).setup().get();
		ListView list = list(activity);
		TestSupport.waitUntil(() -> TradeData.rows(list) > 0);
		TestSupport.waitForReplies();
		EditText box = (EditText) activity.findViewById(R.id.kehu_sousuo);
		box.setText("独一无二粮油");
		// The keyboard's search key runs the keyword search.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows(list, 1);
		assertEquals("关键词用户", text(list, 0, R.id.label_name));

		box.setText("没有这样的公司");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitUntil(() -> activity.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
		// When nothing matches, the error view replaces the list.
		assertEquals(View.GONE, activity.findViewById(R.id.listview).getVisibility());
	}
	@Test
	public void buyerTabListsAndFiltersTraders() {
		int industry = Integer.parseInt(b.newId());
		b.insert("industry", "industry_id", industry, "industry_name", "饲料采购", "user_id", "");
		TradeData.trader("13744000011", "买家一", "饲料厂一", industry, "37", "3701", "", 0, 0, "豆粕");
		TradeData.trader("13744000012", "买家二", "饲料厂二", industry, "37", "3702", "", 0, 0, "玉米");
		MyMessage activity = Robolectric.buildActivity(MyMessage.class).setup().get();
		// tv2 switches to the buyer tab.
		activity.findViewById(R.id.tv2).performClick();
		final View[] shown = new View[1];
		TestSupport.waitUntil(() -> {
			// Keeps the view of any SellFragment found, so the wait ends once that fragment exists
			// and has its view.
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				shown[0] = f instanceof SellFragment ? f.getView() : shown[0];
			}
			return shown[0] != null;
		});
		View root = shown[0];
		final ListView list = ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
		TestSupport.waitUntil(() -> TradeData.rows(list) > 0);
		TestSupport.waitForReplies();
		assertEquals("全部买家", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());

		root.findViewById(R.id.ll_tab_shuaixuan).performClick();
		root.findViewById(R.id.ll_shuaixuan_hangye).performClick();
		child((ViewGroup) waitForPopup(null).findViewById(R.id.taglayout_all), "饲料采购").performClick();
		waitForRows(list, 2);
		// Both buyers of the new industry remain, with the later-added 买家二 first.
		assertEquals("买家二", text(list, 0, R.id.label_name));
	}
}
