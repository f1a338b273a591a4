/*
 * Part of the backend stand-in (see Backend): the home tab. Banner pictures live in table "image"
 * (img_type, img_url), futures quotes in "qihuo" (the fields of the app's DaShangBean); the site's
 * staff publish both, so the store starts with theirs below. The company grids and lists read the
 * published entries of "companynew" (see MarketApi), the latest news "news" (see NewsApi), the
 * members shown as customers "user" with "subscription" (see MemberApi).
 */
package com.velvizo.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {

	/** How many quotes the home tab shows; the futures screen shows them all. */
	static final int HOME_QUOTES = 5;
	/** How many articles the home tab's news list shows. */
	static final int HOME_NEWS = 5;

	public static void register(final Backend b) throws IOException {
		if (b.table("image").isEmpty()) {
			// placeholder pictures, one colour each, kept as uploads are (see PictureApi)
			for (int rgb : new int[] { 0x6D4C41, 0xF9A825, 0x1565C0 }) {
				b.insert("image", "img_id", b.newId(), "img_type", "1", "img_url", PictureApi.HOST
						+ "/web/upload/file.do?id=" + PictureApi.keep(b, "banner", "banner.png", PictureApi.png(750, 300, rgb)));
			}
		}
		if (b.table("qihuo").isEmpty()) {
			addQuote(b, "玉米", "2386", "12", "356820");
			addQuote(b, "豆粕", "3015", "-21", "1208344");
			addQuote(b, "小麦", "2840", "0", "5120");
			addQuote(b, "豆一", "4512", "35", "98210");
			addQuote(b, "菜粕", "2391", "-8", "402376");
			addQuote(b, "玉米淀粉", "2745", "6", "120544");
			addQuote(b, "早籼稻", "2960", "-3", "86");
		}
		b.route("image/selectImage.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(b.find("image", "img_type", r.get("img_type")));
			}
		});
		b.route("priceAction/getQihuo.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(Backend.page(b.find("qihuo"), 1, HOME_QUOTES));
			}
		});
		b.route("priceAction/getQihuoMore.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(b.find("qihuo"));
			}
		});
		// Jinzhou (gang 2) and Bayuquan (gang 3) port companies for the grids.
		b.route("CompanyNew/selectCompanyNew", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(companies(b, "company_gang", r.get("companyGang")));
			}
		});
		// Hainan companies of one kind (companyQiye), at one grain market if companyGrainmarket is given.
		b.route("CompanyNew/selectCompanyNew1", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(companies(b, "company_gang", r.get("companyGang"), "company_qiye",
						r.get("companyQiye"), "company_grainmarket", r.get("companyGrainmarket")));
			}
		});
		// North China (gang 4) companies with their prices.
		b.route("CompanyNew/selectCompanyNew2.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(companies(b, "company_gang", r.get("companyGang")));
			}
		});
		b.route("newsInfo/getMainShowNews.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> news = b.find("news");
				Collections.reverse(news);
				return Backend.ok(Backend.page(news, 1, HOME_NEWS));
			}
		});
		// The members, latest first, as the home tab's customers.
		b.route("CompanyNew/selectShowVIP.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> user : b.find("user")) {
					if (b.first("subscription", "userId", user.get("user_id"), "subFlag", "1") != null) {
						rows.add(withText(AccountApi.publicUser(user), "contact_name", "varieties", "company_position",
								"industry_name", "person_img", "cust_name"));
					}
				}
				Collections.reverse(rows);
				return Backend.ok(rows);
			}
		});
	}

	/** Publishes a futures quote, as the site's staff do. */
	public static Map<String, Object> addQuote(Backend b, String name, String price, String upDown, String volume) {
		return b.insert("qihuo", "futures_name", name, "futures_price", price, "up_down", upDown,
				"transaction_volume", volume);
	}

	/** The published company entries, latest first, whose fields equal the given non-empty values. */
	private static List<Map<String, Object>> companies(Backend b, String... match) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : b.find("companynew", "company_renzheng", "1")) {
			boolean ok = true;
			for (int i = 0; ok && i + 1 < match.length; i += 2) {
				ok = match[i + 1].isEmpty() || match[i + 1].equals(String.valueOf(row.get(match[i])));
			}
			if (ok) {
				rows.add(withText(row, "company_name", "company_pinzhong", "company_tou", "company_price", "old_price"));
			}
		}
		Collections.reverse(rows);
		return rows;
	}

	/** A copy of the row with "" for the given text fields that were never set. */
	private static Map<String, Object> withText(Map<String, Object> row, String... fields) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(row);
		for (String field : fields) {
			if (m.get(field) == null) {
				m.put(field, "");
			}
		}
		return m;
	}
}
