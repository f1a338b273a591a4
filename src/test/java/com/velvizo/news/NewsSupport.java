package com.velvizo.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvizo.an.ZiXunAdapter;
import com.velvizo.backend.Backend;
import com.velvizo.backend.NewsApi;
import com.velvizo.bean.item_list;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** Shared by the news tests: articles of a trade name of the test's own, and reading the lists. */
final class NewsSupport {

	private NewsSupport() {
	}

	/** Adds a trade name and n articles under it in the channel; returns the trade name's id. */
	static String trade(Backend b, String name, String classId, int n) {
		EventBus.getDefault().removeAllStickyEvents();
		String id = b.newId();
		b.insert("tradename", "tradename_id", id, "tradename", name);
		for (int i = 1; i <= n; i++) {
			NewsApi.addNews(b, name + "资讯" + i, classId, id, "<p>" + name + "正文" + i + "</p>");
		}
		return id;
	}

	/** The trade name's tab in NewZiXun's lower bar ("全部" comes first). */
	static int tab(Backend b, String tradeId) {
		List<Map<String, Object>> all = b.find("tradename");
		for (int i = 0; i < all.size(); i++) {
			if (tradeId.equals(all.get(i).get("tradename_id"))) {
				return i + 1;
			}
		}
		throw new AssertionError(tradeId);
	}

	/** The rows a news list shows (none before its first reply). */
	static ZiXunAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? new ZiXunAdapter(list.getContext()) : (ZiXunAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	static String title(ListView list, int i) {
		return ((item_list) rows(list).getItem(i)).getTitle();
	}

	/** What the user's swipe down on the layout does. */
	static void swipe(SwipeRefreshLayout layout) {
		try {
			Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
			f.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
