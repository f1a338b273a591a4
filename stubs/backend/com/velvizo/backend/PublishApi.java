/*
 * Part of the backend stand-in (see Backend): publishing. Tables:
 * - "product": the buy and sell listings, one row of the publish request's fields (product_name,
 *   product_pricce, tradename_id, province_id, ...) plus product_id (a number), add_user (the
 *   publisher's user_id), product_status ("1" on sale, "2" taken down) and update_time.
 *   product_type "0" is a supply (sell) listing, "1" a purchase (buy) one; a search for type "2"
 *   takes both. Every list of listings (the trade lists, search, my listings) reads this table
 *   through searchproduct.do, and a listing's page through showproductdetail.do.
 * - company entries are MarketApi's "companynew" rows; an entry a user publishes starts as
 *   company_renzheng "2" (under review) until the site's staff pass ("1") or refuse ("0") it.
 * Place names come from ProfileApi's "area" table.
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

public class PublishApi {

	/** Trade lists are paged by this many listings. */
	static final int PAGE_SIZE = 10;

	public static void register(final Backend b) {
		b.route("shopinfo/publishproduct.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				String error = check(b, r);
				if (error != null) {
					return Backend.fail(error);
				}
				Map<String, Object> row = b.insert("product", "product_id", Integer.parseInt(b.newId()));
				row.putAll(r.params);
				row.put("add_user", r.get("user_id"));
				row.put("product_status", "1");
				row.put("update_time", now());
				Map<String, Object> m = Backend.ok(null);
				m.put("msg", "发布成功");
				return m;
			}
		});
		b.route("shopinfo/updateproductinfo.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> row = own(b, r);
				if (row == null) {
					return Backend.fail("该信息不存在或不是您发布的");
				}
				String error = check(b, r);
				if (error != null) {
					return Backend.fail(error);
				}
				for (Map.Entry<String, String> p : r.params.entrySet()) {
					if (!"product_id".equals(p.getKey()) && !"product_status".equals(p.getKey())) {
						row.put(p.getKey(), p.getValue());
					}
				}
				row.put("update_time", now());
				return Backend.ok(null);
			}
		});
		// Takes a listing down (product_status 2) or puts it up again (1).
		b.route("shopinfo/invalidbuyinfo.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> row = own(b, r);
				if (row == null) {
					return Backend.fail("该信息不存在或不是您发布的");
				}
				String status = r.get("product_status");
				if (!"1".equals(status) && !"2".equals(status)) {
					return Backend.fail("状态不正确");
				}
				row.put("product_status", status);
				row.put("update_time", now());
				Map<String, Object> m = Backend.ok(null);
				m.put("msg", "1".equals(status) ? "上架成功" : "下架成功");
				return m;
			}
		});
		b.route("shopinfo/delproduct.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> row = own(b, r);
				if (row == null) {
					return Backend.fail("该信息不存在或不是您发布的");
				}
				b.table("product").remove(row);
				return Backend.ok(null);
			}
		});
		b.route("shopinfo/searchproduct.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(Backend.page(search(b, r), r.getInt("current_page", 1), PAGE_SIZE));
			}
		});
		b.route("shopinfo/showproductdetail.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> row = b.first("product", "product_id", r.get("product_id"));
				if (row == null) {
					return Backend.fail("该信息不存在");
				}
				Map<String, Object> m = detail(b, row);
				// whether the viewer follows the listing, and how many do (TradeApi's "keep" table)
				m.put("isfollow", b.first("keep", "user_id", r.get("user_id"), "product_id", row.get("product_id")) == null
						? "0" : "1");
				m.put("followNum", String.valueOf(b.find("keep", "product_id", row.get("product_id")).size()));
				return Backend.ok(m);
			}
		});
		b.route("common/selectRegionByName.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(b.find("area", "area_name", r.get("port_name").trim()));
			}
		});
		// ---- company entries
		b.route("CompanyNew/insertCompanyNew", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("user", "user_id", r.get("oper_id")) == null) {
					return Backend.fail("请先登录");
				}
				if (r.get("companyName").trim().isEmpty()) {
					return Backend.fail("请填写公司全称");
				}
				if (!r.get("companyPrice").isEmpty() && !r.get("companyPrice").matches("\\d+(\\.\\d+)?")) {
					return Backend.fail("价格格式不正确");
				}
				Map<String, Object> row = b.insert("companynew", "company_id", b.newId(), "company_time", now());
				MarketApi.fill(row, r);
				Map<String, Object> m = Backend.ok(null);
				m.put("msg", "发布成功，请等待审核");
				return m;
			}
		});
		// The user's entries in one state: 1 published, 2 under review, 0 refused.
		b.route("CompanyNew/selectByOperId", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> company : b.find("companynew", "oper_id", r.get("user_id"), "company_renzheng",
						r.get("companyRenzheng"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(company);
					for (String field : MarketApi.TEXT_FIELDS) {
						if (row.get(field) == null) {
							row.put(field, "");
						}
					}
					rows.add(row);
				}
				Collections.reverse(rows);
				return Backend.ok(rows);
			}
		});
	}

	/** What is wrong with a listing's publisher, price or quantity, or null. */
	private static String check(Backend b, Backend.Request r) {
		if (b.first("user", "user_id", r.get("user_id")) == null) {
			return "请先登录";
		}
		if (!r.get("product_pricce").matches("\\d+(\\.\\d+)?")) {
			return "价格格式不正确";
		}
		if (!r.get("product_number").matches("\\d+(\\.\\d+)?")) {
			return "数量格式不正确";
		}
		return null;
	}

	/** The listing the request names, if the requesting user published it. */
	private static Map<String, Object> own(Backend b, Backend.Request r) {
		Map<String, Object> row = b.first("product", "product_id", r.get("product_id"));
		return row != null && r.get("user_id").equals(row.get("add_user")) ? row : null;
	}

	/**
	 * The listings a search asks for, newest first (sort_method 2: cheapest first), each as the
	 * list rows show it. Empty parameters don't filter; product_name matches a part of the title.
	 */
	static List<Map<String, Object>> search(Backend b, Backend.Request r) {
		String status = r.get("product_status").isEmpty() ? "1" : r.get("product_status");
		String type = r.get("product_type");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : b.find("product", "product_status", status)) {
			if (("0".equals(type) || "1".equals(type)) && !type.equals(text(p, "product_type"))
					|| !matches(r, "add_user", p, "add_user") || !matches(r, "trade_id", p, "tradename_id")
					|| !matches(r, "grade", p, "grade") || !matches(r, "delivery_province_id", p, "delivery_province_id")
					|| !matches(r, "delivery_city_id", p, "delivery_city_id")
					|| !matches(r, "delivery_address", p, "delivery_address")
					|| !text(p, "product_name").contains(r.get("product_name"))) {
				continue;
			}
			rows.add(listRow(b, p));
		}
		Collections.reverse(rows);
		if ("2".equals(r.get("sort_method"))) {
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> x, Map<String, Object> y) {
					return Double.compare(Double.parseDouble(text(x, "product_pricce")),
							Double.parseDouble(text(y, "product_pricce")));
				}
			});
		}
		return rows;
	}

	private static boolean matches(Backend.Request r, String param, Map<String, Object> row, String field) {
		return r.get(param).isEmpty() || r.get(param).equals(text(row, field));
	}

	/** A listing as the list rows read it (CP_List): numbers where they hold numbers, names of places. */
	static Map<String, Object> listRow(Backend b, Map<String, Object> p) {
		Map<String, Object> m = common(b, p);
		m.put("product_type", number(text(p, "product_type"), 0));
		m.put("is_powder", "是".equals(text(p, "is_powder")) ? 1 : 0);
		return m;
	}

	/** A listing as its page reads it (LinshiBean): its detail pictures, or "" when it has none. */
	static Map<String, Object> detail(Backend b, Map<String, Object> p) {
		Map<String, Object> m = common(b, p);
		List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
		for (String path : text(p, "detail_img_path").split(",")) {
			if (!path.trim().isEmpty()) {
				Map<String, Object> picture = new LinkedHashMap<String, Object>();
				picture.put("detail_img_path", path.trim());
				pictures.add(picture);
			}
		}
		m.put("product_img_list", pictures.isEmpty() ? "" : pictures);
		return m;
	}

	private static Map<String, Object> common(Backend b, Map<String, Object> p) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(p);
		m.put("grade", number(text(p, "grade"), -1));
		m.put("province_name", areaName(b, p.get("province_id")));
		m.put("area_name", areaName(b, p.get("source_area")));
		m.put("county_name", areaName(b, p.get("county")));
		m.put("shengname", areaName(b, p.get("delivery_province_id")));
		m.put("shiname", areaName(b, p.get("delivery_city_id")));
		m.put("quname", areaName(b, p.get("delivery_address")));
		Map<String, Object> trade = b.first("tradename", "tradename_id", p.get("tradename_id"));
		m.put("tradename", trade == null ? null : trade.get("tradename"));
		Map<String, Object> user = b.first("user", "user_id", p.get("add_user"));
		if (user != null) {
			for (String field : new String[] { "contact_name", "person_img", "cust_name", "cust_state", "card_status" }) {
				m.put(field, user.get(field));
			}
		}
		return m;
	}

	private static String areaName(Backend b, Object id) {
		Map<String, Object> area = id == null ? null : b.first("area", "area_id", id);
		return area == null ? null : String.valueOf(area.get("area_name"));
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String text(Map<String, Object> row, String field) {
		Object v = row.get(field);
		return v == null ? "" : String.valueOf(v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
