/*
 * Part of the backend stand-in (see Backend): news. Articles live in the "news" table (the fields
 * of the app's item_list and NewsContext beans), the trade names that filter them in "tradename",
 * follows in "news_follow". The site's editors publish articles; the app only reads them, so the
 * store starts with the editors' articles below. class_id holds one or more channel ids joined
 * by "_".
 */
package com.velvizo.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsApi {

	/** Trade names and their ids; the app's own code names the ids of 玉米, 豆粕, 麸皮 and 其他. */
	private static final String[][] TRADENAMES = { { "Ey8p30ij63ji00F", "玉米" }, { "2", "小麦" }, { "3", "大豆" },
			{ "GwEgQ1C0Q8wQ60U", "豆粕" }, { "5", "稻谷" }, { "6", "高粱" }, { "7", "大麦" }, { "8", "菜粕" },
			{ "606FwY8rj80yOJ6", "麸皮" }, { "1Bexf8xLnQ1522O", "其他" } };

	public static void register(final Backend b) {
		if (b.table("tradename").isEmpty()) {
			for (String[] t : TRADENAMES) {
				b.insert("tradename", "tradename_id", t[0], "tradename", t[1]);
			}
		}
		if (b.table("news").isEmpty()) {
			addNews(b, "东北玉米收购价格稳中有升", "175", "Ey8p30ij63ji00F", "<p>本周东北产区玉米收购价格小幅上涨，深加工企业到货减少。</p>");
			addNews(b, "北方港口玉米集港量回落", "173", "Ey8p30ij63ji00F", "<p>锦州、鲅鱼圈港口玉米日集港量较上周减少，港口库存下降。</p>");
			addNews(b, "新季小麦最低收购价公布", "177_174", "2", "<p>国家公布新季小麦最低收购价，与上年持平。</p>");
			addNews(b, "进口大豆到港量预计增加", "173_180", "3", "<p>下月进口大豆到港量预计超过九百万吨，油厂开机率回升。</p>");
			addNews(b, "豆粕期货主力合约震荡走高", "178", "GwEgQ1C0Q8wQ60U", "<p>受美豆走强带动，连盘豆粕主力合约收涨。</p>");
			addNews(b, "南方早籼稻上市进度加快", "179", "5", "<p>南方早籼稻陆续上市，收购主体积极入市。</p>");
			addNews(b, "饲料企业玉米库存分析", "176", "Ey8p30ij63ji00F", "<p>饲料企业玉米平均库存天数有所下降，补库需求增加。</p>");
			addNews(b, "国际小麦价格走势预测", "176_180", "2", "<p>主要出口国产量预期调整，国际小麦价格或维持震荡。</p>");
			addNews(b, "高粱进口政策调整解读", "177", "6", "<p>相关部门调整高粱进口管理措施，业内解读影响。</p>");
			addNews(b, "大麦到港成本测算", "175", "7", "<p>本月进口大麦到港完税成本较上月下降。</p>");
			addNews(b, "菜粕现货成交清淡", "174", "8", "<p>水产需求淡季，菜粕现货成交清淡，价格小幅回落。</p>");
			addNews(b, "国内粮食市场一周综述", "179_174", "", "<p>本周国内粮食市场整体平稳，玉米稍强，小麦持稳。</p>");
			addNews(b, "玉米期货持仓创年内新高", "178", "Ey8p30ij63ji00F", "<p>大商所玉米期货持仓量增加，资金关注度提升。</p>");
		}
		b.route("shopinfo/getalltradename.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(b.find("tradename"));
			}
		});
		b.route("newsInfo/getNewsList.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> news : newest(b)) {
					if ((r.get("class_id").isEmpty() || inClass(news, r.get("class_id")))
							&& (r.get("tradename_id").isEmpty() || r.get("tradename_id").equals(news.get("tradename_id")))) {
						rows.add(news);
					}
				}
				return itemList(Backend.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 12)));
			}
		});
		b.route("newsInfo/getNewsInfo.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> news = b.first("news", "news_id", r.get("news_id"));
				if (news == null) {
					return Backend.fail("该资讯不存在");
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>(news);
				m.put("back_reason", news.get("static_html"));
				boolean follows = !r.get("user_id").isEmpty()
						&& b.first("news_follow", "user_id", r.get("user_id"), "news_id", news.get("news_id")) != null;
				m.put("isFollow", follows ? "1" : "0");
				return Backend.ok(m);
			}
		});
		b.route("newsInfo/insertNewsClick.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> news = b.first("news", "news_id", r.get("news_id"));
				if (news == null) {
					return Backend.fail("该资讯不存在");
				}
				synchronized (news) {
					news.put("click", String.valueOf(Integer.parseInt(String.valueOf(news.get("click"))) + 1));
				}
				return Backend.ok(null);
			}
		});
		b.route("newsInfo/getRandomNews.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				// the same trade name's other articles first, in a random order, then the rest
				List<Map<String, Object>> same = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> news : b.find("news")) {
					if (!r.get("news_id").equals(news.get("news_id"))) {
						(!r.get("tradename_id").isEmpty() && r.get("tradename_id").equals(news.get("tradename_id")) ? same
								: others).add(news);
					}
				}
				Collections.shuffle(same);
				Collections.shuffle(others);
				same.addAll(others);
				return itemList(Backend.page(same, r.getInt("pageIndex", 1), r.getInt("pageSize", 4)));
			}
		});
		b.route("newsInfo/toFollowNews.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("user", "user_id", r.get("user_id")) == null) {
					return Backend.fail("请先登录");
				}
				if (b.first("news", "news_id", r.get("news_id")) == null) {
					return Backend.fail("该资讯不存在");
				}
				synchronized (b.table("news_follow")) {
					if (b.first("news_follow", "user_id", r.get("user_id"), "news_id", r.get("news_id")) == null) {
						b.insert("news_follow", "user_id", r.get("user_id"), "news_id", r.get("news_id"));
					}
				}
				return Backend.ok(null);
			}
		});
		b.route("newsInfo/deleteFollowCompany.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> follows = b.find("news_follow", "user_id", r.get("user_id"), "news_id",
						r.get("news_id"));
				if (follows.isEmpty()) {
					return Backend.fail("您未关注该资讯");
				}
				b.table("news_follow").removeAll(follows);
				return Backend.ok(null);
			}
		});
		b.route("newsInfo/selectFollowNewsList.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				// the latest follow first
				List<Map<String, Object>> follows = b.find("news_follow", "user_id", r.get("user_id"));
				Collections.reverse(follows);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> follow : follows) {
					Map<String, Object> news = b.first("news", "news_id", follow.get("news_id"));
					if (news != null) {
						rows.add(news);
					}
				}
				return itemList(Backend.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 12)));
			}
		});
	}

	/** Publishes an article now, as the site's editors do, and returns its row. */
	public static Map<String, Object> addNews(Backend b, String title, String classId, String tradenameId,
			String content) {
		String id = b.newId();
		Map<String, Object> trade = b.first("tradename", "tradename_id", tradenameId);
		String text = content.replaceAll("<[^>]*>", "");
		return b.insert("news", "news_id", id, "class_id", classId, "title", title, "oper_time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "news_abstract",
				text.substring(0, Math.min(30, text.length())), "tradename_id", tradenameId, "tradename_name",
				trade == null ? "" : trade.get("tradename"), "news_img", "", "static_html",
				"http://app.grain-news.example/website-mg/news/" + id + ".html", "content", content, "click", "0");
	}

	/** Articles, the latest published first. */
	private static List<Map<String, Object>> newest(Backend b) {
		List<Map<String, Object>> rows = b.find("news");
		Collections.reverse(rows);
		return rows;
	}

	private static boolean inClass(Map<String, Object> news, String classId) {
		return Arrays.asList(String.valueOf(news.get("class_id")).split("_")).contains(classId);
	}

	/** A page of articles as the app's Zixun bean reads it: {itemList: [...]}. */
	private static Object itemList(List<Map<String, Object>> rows) {
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("itemList", rows);
		return Backend.ok(content);
	}
}
