/*
 * Exercises the article screen FoodNews and the followed-news list MyGuanZhuNews against a fresh
 * in-memory backend. Articles are seeded through NewsApi.addNews and NewsSupport.trade, and each
 * screen is launched with an article's news_id. waitUntil then polls until the asynchronous
 * replies have filled the views. Follow state is read straight from the news_follow table through
 * follows, so each tap is judged by the stored row and not by the icon.
 */
package com.velvizo.news;

import static com.velvizo.TestSupport.waitUntil;
import static com.velvizo.news.NewsSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvizo.R;
import com.velvizo.TestSupport;
import com.velvizo.activity.FoodNews;
import com.velvizo.backend.Backend;
import com.velvizo.backend.NewsApi;
import com.velvizo.bean.item_list;
import com.velvizo.my.MyGuanZhuNews;
import com.velvizo.view.TagCloudLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * A fresh backend for each test; the seeding helpers and follows all go through it.
	 */
	private Backend b;
	private Context context;

	@Before
	public void setUp() {
		b = TestSupport.backend();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns only when the title view shows the article's title, which proves the article's reply
	 * has been applied.
	 */
	private FoodNews open(Map<String, Object> news) {
		final FoodNews page = TestSupport.launch(new Intent(context, FoodNews.class).putExtra("news_id", (String) news.get("news_id")));
		waitUntil(() -> news.get("title").equals(((TextView) page.findViewById(R.id.biaoti)).getText().toString()));
		return page;
	}

	private boolean follows(Map<String, Object> user, Map<String, Object> news) {
		// True when a news_follow row links this user and this article; first returns null when no
		// such row exists.
		return b.first("news_follow", "user_id", user.get("user_id"), "news_id", news.get("news_id")) != null;
	}

	@Test
	public void articleShowsBodyTagsAndRecommended() {
		String trade = NewsSupport.trade(b, "文章小麦", "174", 2);
		// The article sits in two classes joined by an underscore and in the trade, whose two
		// other articles were added just before it.
		Map<String, Object> news = NewsApi.addNews(b, "文章小麦到港", "173_175", trade, "<p>到港正文</p>");
		final FoodNews page = open(news);
		TagCloudLayout tags = (TagCloudLayout) page.findViewById(R.id.news_taglayout);
		// The first tag is the trade name, followed by one tag for each of the two classes in
		// "173_175", in that order.
		assertEquals(3, tags.getChildCount());
		assertEquals("文章小麦", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_biaoqian)).getText().toString());
		assertEquals("港口信息", ((TextView) tags.getChildAt(1).findViewById(R.id.tv_biaoqian)).getText().toString());
		assertEquals("价格行情", ((TextView) tags.getChildAt(2).findViewById(R.id.tv_biaoqian)).getText().toString());
		WebView body = (WebView) page.findViewById(R.id.news_content);
		// The body HTML reaches the WebView unchanged, as data loaded with a base URL.
		assertEquals("<p>到港正文</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
		// Opening the article raises its click count; the wait ends only when the map addNews
		// returned reads "1", the count after this single open.
		waitUntil(() -> "1".equals(news.get("click")));

		// the WebView (the device's engine) starts the body's page: the recommended articles follow
		shadowOf(body).getWebViewClient().onPageStarted(body, null, null);
		final ListView recommended = (ListView) page.findViewById(R.id.tuijian_lv);
		// The recommended list fills only after onPageStarted, and here it holds four rows.
		waitUntil(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 4);
		HashSet<String> sameTrade = new HashSet<String>();
		// No row may be the article itself; the first two rows must be the trade's two other
		// articles, so their trade ids reduce to the single value trade.
		for (int i = 0; i < 4; i++) {
			item_list row = (item_list) recommended.getAdapter().getItem(i);
			assertNotEquals(news.get("news_id"), row.getNews_id());
			if (i < 2) {
				sameTrade.add(row.getTradename_id());
			}
		}
		assertEquals(1, sameTrade.size());
		assertTrue(sameTrade.contains(trade));
		// This list has no header, so position 0 is row 0, and that row's news_id goes into the
		// started FoodNews intent.
		recommended.performItemClick(null, 0, 0);
		assertEquals(((item_list) recommended.getAdapter().getItem(0)).getNews_id(),
				shadowOf(page).getNextStartedActivity().getStringExtra("news_id"));
	}

	@Test
	public void offlineShowsRetryThatLoadsOnceOnline() {
		Map<String, Object> news = NewsApi.addNews(b, "离线重试", "174", "", "<p>重试</p>");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be restored after launch; setting it to null
		// makes the page see no network.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final FoodNews page = TestSupport.launch(new Intent(context, FoodNews.class).putExtra("news_id", (String) news.get("news_id")));
		// With no network the waiting layout shows and the content view is hidden; tapping that
		// layout is the retry.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_dengdaijiazai).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.slv_view).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		// The retry can load only because the network was restored first; the title check confirms
		// the article arrived.
		page.findViewById(R.id.ll_dengdaijiazai).performClick();
		waitUntil(() -> page.findViewById(R.id.slv_view).getVisibility() == View.VISIBLE);
		assertEquals("离线重试", ((TextView) page.findViewById(R.id.biaoti)).getText().toString());
	}

	@Test
	public void followAndUnfollow() {
		final Map<String, Object> user = TestSupport.user("13908000001", "secret1");
		// Following needs a signed-in user, because the follow row is keyed by this user's
		// user_id.
		TestSupport.signIn(context, user);
		final Map<String, Object> news = NewsApi.addNews(b, "关注资讯", "174", "", "<p>关注</p>");
		FoodNews page = open(news);
		page.findViewById(R.id.guanzhuzan).performClick();
		waitUntil(() -> follows(user, news));
		// opened again, the article shows as followed: a tap unfollows it
		page = open(news);
		page.findViewById(R.id.guanzhuzan).performClick();
		waitUntil(() -> !follows(user, news));
	}

	@Test
	public void followedNewsListsLatestFollowFirst() {
		Map<String, Object> user = TestSupport.user("13908000003", "secret1");
		TestSupport.signIn(context, user);
		Map<String, Object> first = NewsApi.addNews(b, "先关注的", "174", "", "<p>1</p>");
		Map<String, Object> second = NewsApi.addNews(b, "后关注的", "175", "", "<p>2</p>");
		// The first article is followed first and the second after it, so the list has to order by
		// follow, newest first, and not by article.
		b.insert("news_follow", "user_id", user.get("user_id"), "news_id", first.get("news_id"));
		b.insert("news_follow", "user_id", user.get("user_id"), "news_id", second.get("news_id"));
		final MyGuanZhuNews mine = TestSupport.launch(new Intent(context, MyGuanZhuNews.class));
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.gz_listview)).getRefreshableView();
		waitUntil(() -> rows(list).getCount() == 2);
		assertEquals("后关注的", NewsSupport.title(list, 0));
		assertEquals("先关注的", NewsSupport.title(list, 1));
		// The pull-to-refresh list has one header row, so position 2 is row 1: the article
		// followed first.
		list.performItemClick(null, 2, 2);
		assertEquals(first.get("news_id"), shadowOf(mine).getNextStartedActivity().getStringExtra("news_id"));
	}

	@Test
	public void noFollowedNewsShowsTheEmptyView() {
		TestSupport.signIn(context, TestSupport.user("13908000004", "secret1"));
		final MyGuanZhuNews mine = TestSupport.launch(new Intent(context, MyGuanZhuNews.class));
		// This user has no follow rows, so the list never fills and gz_error becomes visible.
		waitUntil(() -> mine.findViewById(R.id.gz_error).getVisibility() == View.VISIBLE);
	}
}
