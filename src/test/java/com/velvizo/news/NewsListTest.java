/*
 * Tests the news lists: NewZiXun's pager of channels with its trade-name bar, the older
 * ZixunActivity list with its two popup filters, and the policy fragment. Each test seeds a trade
 * name and articles through NewsSupport.trade, launches the screen and drives it as a user would,
 * with tab taps, scrolling, pull-up and swipe. Rows are read through NewsSupport.rows and title.
 * The lists load twelve rows at a time, newest first. Each list here sits in a pull-to-refresh
 * view that adds one header row, so an item click at position p opens row p-1.
 */
package com.velvizo.news;

import static com.velvizo.TestSupport.waitForNextActivity;
import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.news.NewsSupport.rows;
import static com.velvizo.news.NewsSupport.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.FoodNews;
import com.velvizo.activity.NewZiXun;
import com.velvizo.activity.ZixunActivity;
import com.velvizo.backend.Backend;
import com.velvizo.backend.NewsApi;
import com.velvizo.bean.item_list;
import com.velvizo.fragment.PolicyFoodfragment;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	private Backend b;
	private Context context;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Gets channel page i as the fragment that the pager's adapter returns for that position.
	 */
	private static Fragment page(NewZiXun news, int i) {
		return ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) news.findViewById(R.id.zx_vp)).getAdapter()).getItem(i);
	}

	private static ListView list(Fragment page) {
		return ((PullToRefreshListView) page.getView().findViewById(R.id.zixun_listview)).getRefreshableView();
	}

	/**
	 * Tab titles in both indicator bars are TextViews, so their text names the channel or the
	 * trade name.
	 */
	private static TextView tab(MagicIndicator bar, int i) {
		return (TextView) bar.getNavigator().getPagerTitleView(i);
	}

	@Test
	public void channelsAndTradeFilter() {
		String corn = NewsSupport.trade(b, "频道玉米", "173", 1);
		// The corn trade has one article in class 173 from trade and this one in class 175, so
		// filtering by it shows two rows on the all-channels page and one on page 1.
		NewsApi.addNews(b, "频道玉米行情", "175", corn, "<p>行情</p>");
		final NewZiXun news = TestSupport.launch(new Intent(context, NewZiXun.class));
		final MagicIndicator trades = (MagicIndicator) news.findViewById(R.id.indicatory_two);
		waitUntil(() -> trades.getNavigator() != null && list(page(news, 0)).getAdapter() != null);
		// each page loads up to three times (initData, autoRefresh, the trade name's event): all before the filter
		TestSupport.waitForReplies();
		MagicIndicator channels = (MagicIndicator) news.findViewById(R.id.indicatory_one);
		// There are nine channel pages, the first covering all channels; with no filter that page
		// shows a full first page of twelve rows.
		assertEquals(9, ((ViewPager) news.findViewById(R.id.zx_vp)).getAdapter().getCount());
		assertEquals("港口信息", tab(channels, 1).getText().toString());
		assertEquals("国际动态", tab(channels, 8).getText().toString());
		assertEquals("全部", tab(trades, 0).getText().toString());
		assertEquals(12, rows(list(page(news, 0))).getCount());

		// NewsSupport.tab returns the list index plus one, because "全部" takes tab 0.
		int tab = NewsSupport.tab(b, corn);
		assertEquals("频道玉米", tab(trades, tab).getText().toString());
		tab(trades, tab).performClick();
		// Both pages reload for the chosen trade, and the newest article, "频道玉米行情", leads page 0.
		waitUntil(() -> rows(list(page(news, 0))).getCount() == 2 && rows(list(page(news, 1))).getCount() == 1);
		assertEquals("频道玉米行情", title(list(page(news, 0)), 0));
		assertEquals("频道玉米资讯1", title(list(page(news, 1)), 0));

		ListView all = list(page(news, 0));
		// Position 2 skips the header and opens row 1; the intent also carries the chosen trade as
		// pinzhong_id.
		all.performItemClick(null, 2, 2);
		// Polls for the started activity instead of reading the queue once.
		Intent open = waitForNextActivity(news);
		assertEquals(FoodNews.class.getName(), open.getComponent().getClassName());
		assertEquals(((item_list) rows(all).getItem(1)).getNews_id(), open.getStringExtra("news_id"));
		assertEquals(corn, open.getStringExtra("pinzhong_id"));
	}

	@Test
	public void pagesLoadAtTheEndAndSwipeReloads() {
		String trade = NewsSupport.trade(b, "分页大豆", "174", 14);
		// Fourteen articles are two more than one page holds; positionId preselects the trade's
		// tab, so the list opens already filtered.
		final NewZiXun news = TestSupport.launch(
				new Intent(context, NewZiXun.class).putExtra("positionId", NewsSupport.tab(b, trade)));
		final MagicIndicator trades = (MagicIndicator) news.findViewById(R.id.indicatory_two);
		waitUntil(() -> trades.getNavigator() != null);
		TestSupport.waitForReplies();
		final ListView list = list(page(news, 0));
		assertEquals(12, rows(list).getCount());
		assertEquals("分页大豆资讯14", title(list, 0));
		// the user scrolls to the end until the last page came back empty
		waitUntil(() -> {
			list.scrollListBy(5000);
			return "已加载最后一条".equals(ShadowToast.getTextOfLatestToast());
		});
		// Twelve rows from the first page plus two from the second, with the oldest, article 1,
		// last at index 13.
		waitUntil(() -> rows(list).getCount() == 14);
		assertEquals("分页大豆资讯1", title(list, 13));
		// the channel with none of this trade's articles shows the empty view
		waitUntil(() -> page(news, 1).getView().findViewById(R.id.zixun_error).getVisibility() == View.VISIBLE);

		// There are now 15 articles; a swipe reloads from the first page, so the newest leads and
		// the count drops back to 12 instead of growing.
		NewsApi.addNews(b, "分页大豆最新", "174", trade, "<p>最新</p>");
		NewsSupport.swipe((VelviZoSwipeRefreshLayout) page(news, 0).getView().findViewById(R.id.zixun_swipeLayout));
		waitUntil(() -> "分页大豆最新".equals(title(list, 0)));
		assertEquals(12, rows(list).getCount());
	}

	@Test
	public void oldListFiltersByClassAndVariety() {
		// Two of the trade's articles are in class 174 and one is in class 176; launched with
		// filters for 174 and the trade, the list shows the two.
		String trade = NewsSupport.trade(b, "筛选高粱", "174", 2);
		NewsApi.addNews(b, "筛选高粱国际", "176", trade, "<p>国际</p>");
		final ZixunActivity zixun = TestSupport.launch(new Intent(context, ZixunActivity.class)
				.putExtra("classId", "174").putExtra("pinzhongid", trade).putExtra("pinzhongname", "筛选高粱"));
		final ListView list = ((PullToRefreshListView) zixun.findViewById(R.id.home_listview)).getRefreshableView();
		waitUntil(() -> rows(list).getCount() == 2);

		zixun.findViewById(R.id.zixun_one_rl).performClick();
		// The class popup holds twelve classes; Robolectric's latest popup window is the one just
		// opened.
		GridView classes = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.one_gv);
		assertEquals(12, classes.getAdapter().getCount());
		// Position 7 is the class titled "国际市场", whose list holds only the class 176 article.
		classes.performItemClick(null, 7, 7);
		waitUntil(() -> rows(list).getCount() == 1);
		assertEquals("筛选高粱国际", title(list, 0));
		assertEquals("国际市场", ((TextView) zixun.findViewById(R.id.zixun_one)).getText().toString());

		zixun.findViewById(R.id.zixun_two_rl).performClick();
		final GridView varieties = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.one_gv);
		// The variety popup fills from its reply: one cell for each stored trade name, plus "全部".
		waitUntil(() -> varieties.getAdapter().getCount() == b.find("tradename").size() + 1);
		// Position 0 is "全部", which drops the trade filter, so articles from other trades appear
		// as well.
		varieties.performItemClick(null, 0, 0);
		waitUntil(() -> rows(list).getCount() > 1);
		assertEquals("全部", ((TextView) zixun.findViewById(R.id.zixun_two)).getText().toString());

		// Position 1 opens row 0, because the header takes position 0.
		list.performItemClick(null, 1, 1);
		assertEquals(((item_list) rows(list).getItem(0)).getNews_id(), shadowOf(zixun).getNextStartedActivity().getStringExtra("news_id"));
	}

	@Test
	public void oldListShowsAChosenClassFromItsFirstPage() throws Exception {
		String trade = NewsSupport.trade(b, "翻页燕麦", "174", 14);
		NewsApi.addNews(b, "翻页燕麦国际", "176", trade, "<p>国际</p>");
		ZixunActivity zixun = TestSupport.launch(new Intent(context, ZixunActivity.class)
				.putExtra("classId", "174").putExtra("pinzhongid", trade));
		PullToRefreshListView pull = (PullToRefreshListView) zixun.findViewById(R.id.home_listview);
		final ListView list = pull.getRefreshableView();
		waitUntil(() -> rows(list).getCount() == 12);
		// pullUp loads the second page, which brings the list to all 14 rows.
		TestSupport.pullUp(pull);
		waitUntil(() -> rows(list).getCount() == 14);

		zixun.findViewById(R.id.zixun_one_rl).performClick();
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.one_gv)).performItemClick(null, 7, 7);
		// Choosing a class restarts the list from that class's first page, so it holds exactly the
		// one class 176 article.
		waitUntil(() -> rows(list).getCount() == 1);
		assertEquals("翻页燕麦国际", title(list, 0));
	}

	@Test
	public void policyListLoadsOnSwipe() {
		NewsApi.addNews(b, "政策法规新规", "170", "", "<p>新规</p>");
		// The fragment is hosted in a bare FragmentActivity; commitNow adds it synchronously, so
		// its view already exists on the next line.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PolicyFoodfragment policy = new PolicyFoodfragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, policy).commitNow();
		final ListView list = ((PullToRefreshListView) policy.getView().findViewById(R.id.food_listview)).getRefreshableView();
		// The swipe is what loads this list, and the class 170 article comes back as row 0.
		NewsSupport.swipe((VelviZoSwipeRefreshLayout) policy.getView().findViewById(R.id.food_swipeLayout));
		waitUntil(() -> rows(list).getCount() > 0);
		assertEquals("政策法规新规", title(list, 0));
	}
}
