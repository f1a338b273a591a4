/*
 * Part of the backend stand-in (see Backend): markets and companies. A company entry is a row of
 * table "companynew" holding the fields of the app's XiangQingBean (company_id, company_name, ...).
 * company_gang: 1 Hainan, 2 Jinzhou port, 3 Bayuquan port, 4 North China. company_qiye: in Hainan
 * 1 state-owned, 2 feed, 3 grain companies; in North China 5 Shandong, 6 Hebei. company_grainmarket:
 * the grain market (table "grainmarket", LiangYouShiChangBean) a company trades at.
 * company_renzheng: "1" published, "2" under review, "0" taken down; the lists show published ones.
 * company_lianxiren1..3: "name,phone,position"; the app decides who sees the phone in full.
 * Table "follow_company" (company_id, user_id) holds who follows which company.
 */
package com.velvizo.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketApi {

	/** The text fields of a company entry; replies give "" for those never set, as the app expects. */
	static final String[] TEXT_FIELDS = { "company_name", "company_lianxiren1", "company_lianxiren2",
			"company_lianxiren3", "company_pinzhong", "company_renzheng", "company_qiye", "company_img1",
			"company_jieshao", "company_gang", "company_gonggao", "company_time", "company_price", "company_flag",
			"company_tou", "company_diqu", "company_cover_image", "company_grainmarket", "add_user", "grain_type",
			"grade", "company_need", "water_content", "bulk_density", "mildew", "imperfect_grain", "impurity",
			"crude_ash", "crude_fiber", "crude_protein", "other", "back_reason", "ts_msg", "update_time", "oper_id" };

	public static void register(final Backend b) {
		// Jinzhou and Bayuquan ports; jiage: 1 highest price first, 0 lowest first, else newest first.
		b.route("CompanyNew/selectCompanyNewX1", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return listPage(b, r, "company_gang", r.get("companyGang"));
			}
		});
		// North China markets: one gang and one qiye.
		b.route("CompanyNew/selectCompanyNewX3.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return listPage(b, r, "company_gang", r.get("companyGang"), "company_qiye", r.get("companyQiye"));
			}
		});
		// Hainan companies and the companies of one grain market; companyPinzhong is a variety name.
		b.route("CompanyNew/selectCompanyNewX2", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return listPage(b, r, "company_gang", r.get("companyGang"), "company_qiye", r.get("companyQiye"),
						"company_grainmarket", r.get("companyGrainmarket"));
			}
		});
		b.route("CompanyNew/selectCompanyNewZhuye", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> company = b.first("companynew", "company_id", r.get("companyId"));
				if (company == null) {
					return Backend.fail("该企业不存在");
				}
				Map<String, Object> row = reply(company);
				row.put("isFollow", b.find("follow_company", "company_id", r.get("companyId"), "user_id",
						r.get("userId")).size());
				List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
				content.add(row);
				return Backend.ok(content);
			}
		});
		// Changes an entry: its price and need, its state (companyRenzheng), or the whole entry.
		b.route("CompanyNew/updateByPrimaryKey", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> company = b.first("companynew", "company_id", r.get("companyId"));
				if (company == null) {
					return Backend.fail("该企业不存在");
				}
				if (!r.get("companyPrice").isEmpty() && !r.get("companyPrice").matches("\\d+(\\.\\d+)?")) {
					return Backend.fail("价格格式不正确");
				}
				fill(company, r);
				return Backend.ok(null);
			}
		});
		b.route("follow/toFollowCompany.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("user", "user_id", r.get("user_id")) == null) {
					return Backend.fail("请先登录");
				}
				if (b.first("companynew", "company_id", r.get("company_id")) == null) {
					return Backend.fail("该企业不存在");
				}
				if (b.first("follow_company", "company_id", r.get("company_id"), "user_id", r.get("user_id")) != null) {
					return Backend.fail("已关注该企业");
				}
				b.insert("follow_company", "company_id", r.get("company_id"), "user_id", r.get("user_id"));
				return Backend.ok(null);
			}
		});
		b.route("follow/deleteFollowCompany.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = b.find("follow_company", "company_id", r.get("company_id"), "user_id",
						r.get("user_id"));
				if (rows.isEmpty()) {
					return Backend.fail("尚未关注该企业");
				}
				b.table("follow_company").removeAll(rows);
				return Backend.ok(null);
			}
		});
		b.route("grainmarket/selectGrainMarket.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(new ArrayList<Map<String, Object>>(b.table("grainmarket")));
			}
		});
	}

	/** Adds a published company entry (as the site's staff would) and returns it. */
	public static Map<String, Object> newCompany(Backend b, Object... fields) {
		Map<String, Object> row = b.insert("companynew", "company_id", b.newId(), "company_renzheng", "1",
				"old_price", "0", "update_time", now());
		for (int i = 0; i + 1 < fields.length; i += 2) {
			row.put(String.valueOf(fields[i]), fields[i + 1]);
		}
		return row;
	}

	/** Sets the entry's fields from the request's (companyName → company_name, oper_id as it is). */
	public static void fill(Map<String, Object> company, Backend.Request r) {
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			String key = p.getKey();
			if ("companyId".equals(key)) {
				continue;
			} else if ("companyLianxirenOne".equals(key)) {
				key = "company_lianxiren1";
			} else if ("companyImg".equals(key)) {
				key = "company_img1";
			} else {
				key = key.replaceAll("([A-Z])", "_$1").toLowerCase();
			}
			company.put(key, p.getValue());
		}
		company.put("update_time", now());
	}

	/**
	 * One page of the published entries whose fields equal the given non-empty values, filtered by
	 * the variety name companyPinzhong and ordered by jiage.
	 */
	private static Object listPage(Backend b, Backend.Request r, String... match) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String pinzhong = r.get("companyPinzhong");
		for (Map<String, Object> row : b.find("companynew", "company_renzheng", "1")) {
			boolean ok = pinzhong.isEmpty() || text(row, "company_pinzhong").contains(pinzhong);
			for (int i = 0; ok && i + 1 < match.length; i += 2) {
				ok = match[i + 1].isEmpty() || match[i + 1].equals(text(row, match[i]));
			}
			if (ok) {
				rows.add(reply(row));
			}
		}
		Collections.reverse(rows);
		final String jiage = r.get("jiage");
		if ("1".equals(jiage) || "0".equals(jiage)) {
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> x, Map<String, Object> y) {
					double px = price(x), py = price(y);
					if (Double.isNaN(px) || Double.isNaN(py)) {
						return Double.isNaN(px) ? (Double.isNaN(py) ? 0 : 1) : -1;
					}
					return "1".equals(jiage) ? Double.compare(py, px) : Double.compare(px, py);
				}
			});
		}
		int size = r.getInt("pageSize", r.getInt("pageSize ", 12));
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("list", Backend.page(rows, r.getInt("pageNo", 1), size));
		return Backend.ok(content);
	}

	static Map<String, Object> reply(Map<String, Object> company) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(company);
		for (String field : TEXT_FIELDS) {
			if (row.get(field) == null) {
				row.put(field, "");
			}
		}
		return row;
	}

	private static String text(Map<String, Object> row, String field) {
		Object v = row.get(field);
		return v == null ? "" : String.valueOf(v);
	}

	private static double price(Map<String, Object> row) {
		try {
			return Double.parseDouble(text(row, "company_price"));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
