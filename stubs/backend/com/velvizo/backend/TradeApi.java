/*
 * Part of the backend stand-in (see Backend): buying and selling. The listings themselves, their
 * search and their page are PublishApi's ("product" table); this area adds the traders and the
 * follows. Tables:
 * - "keep": listings a user follows (user_id, product_id), my grain sources; "follow": users a user follows
 *   (user_id, be_user_id, create_time).
 * - "customcontent": a company's own blocks on its page (id, companyId, title, customContent, titleIsshow).
 * Traders are the "user" rows with a completed profile (AccountApi, ProfileApi); their varieties and
 * company come from ProfileApi's and AuthApi's tables.
 */
package com.velvizo.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TradeApi {

	/** Rows per page of the lists (the app sends only the page number). */
	static final int PAGE_SIZE = 10;

	public static void register(final Backend b) {
		// the traders (sellers and buyers), newest first, with the filters of the trader lists
		b.route("userinfo/searchLiang.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> user : newestFirst(b.find("user", "app_state", "1"), "user_id")) {
					if (traderMatches(b, user, r)) {
						rows.add(trader(b, user));
					}
				}
				return Backend.ok(Backend.page(rows, r.getInt("currentPage", 1), PAGE_SIZE));
			}
		});
		b.route("shopinfo/keepproduct.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("user", "user_id", r.get("user_id")) == null) {
					return Backend.fail("请先登录");
				}
				if (b.first("product", "product_id", r.get("product_id")) == null) {
					return Backend.fail("该商品不存在或已下架");
				}
				if (b.first("keep", "user_id", r.get("user_id"), "product_id", r.get("product_id")) != null) {
					return Backend.fail("已关注该商品");
				}
				b.insert("keep", "user_id", r.get("user_id"), "product_id", r.get("product_id"));
				return Backend.ok(null);
			}
		});
		b.route("shopinfo/delkeepinfo.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = b.find("keep", "user_id", r.get("user_id"), "product_id",
						r.get("product_id"));
				if (rows.isEmpty()) {
					return Backend.fail("尚未关注该商品");
				}
				b.table("keep").removeAll(rows);
				return Backend.ok(null);
			}
		});
		b.route("shopinfo/showkeeplist.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> keeps = b.find("keep", "user_id", r.get("user_id"));
				Collections.reverse(keeps);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> keep : keeps) {
					Map<String, Object> p = b.first("product", "product_id", keep.get("product_id"));
					if (p != null) {
						rows.add(PublishApi.listRow(b, p));
					}
				}
				return Backend.ok(Backend.page(rows, r.getInt("current_page", 1), PAGE_SIZE));
			}
		});
		b.route("userinfo/otherUserInfoDetail.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("twoUserId"));
				if (user == null) {
					return Backend.fail("该用户不存在");
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				Map<String, Object> company = AuthApi.company(b, user, false);
				m.put("companyInfo", company == null ? new LinkedHashMap<String, Object>() : company);
				m.put("userInfo", trader(b, user));
				List<Map<String, Object>> varieties = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> v : b.find("varieties", "user_id", user.get("user_id"))) {
					Map<String, Object> type = b.first("graintype", "grain_type_id", v.get("grain_type_id"));
					Map<String, Object> info = new LinkedHashMap<String, Object>(v);
					info.put("grain_type_name", type == null ? null : type.get("grain_type_name"));
					varieties.add(info);
				}
				m.put("varieties", varieties);
				m.put("contentInfos", company == null ? new ArrayList<Map<String, Object>>()
						: b.find("customcontent", "companyId", company.get("cust_id")));
				m.put("isInPhoneBook1",
						b.first("follow", "user_id", r.get("userId"), "be_user_id", user.get("user_id")) == null ? 0 : 1);
				return Backend.ok(m);
			}
		});
		b.route("follow/toFollow.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("user", "user_id", r.get("user_id")) == null) {
					return Backend.fail("请先登录");
				}
				if (b.first("user", "user_id", r.get("be_user_id")) == null) {
					return Backend.fail("该用户不存在");
				}
				if (r.get("user_id").equals(r.get("be_user_id"))) {
					return Backend.fail("不能关注自己");
				}
				if (b.first("follow", "user_id", r.get("user_id"), "be_user_id", r.get("be_user_id")) != null) {
					return Backend.fail("已关注该用户");
				}
				b.insert("follow", "user_id", r.get("user_id"), "be_user_id", r.get("be_user_id"), "create_time",
						now());
				return Backend.ok(null);
			}
		});
		b.route("follow/deleteFollow.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = b.find("follow", "user_id", r.get("user_id"), "be_user_id",
						r.get("be_user_id"));
				if (rows.isEmpty()) {
					return Backend.fail("尚未关注该用户");
				}
				b.table("follow").removeAll(rows);
				return Backend.ok(null);
			}
		});
		b.route("chatRecord/ischatOrShow.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				// whether the viewer (user_id) may chat: only a verified one (business card or company)
				Map<String, Object> user = b.first("user", "user_id", r.get("user_id"));
				if (user == null) {
					return Backend.fail("请先登录");
				}
				int card = AuthApi.intOf(user.get("card_status"));
				int cust = AuthApi.intOf(user.get("cust_state"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("isChat", card == 2 || cust == 1 ? 1 : 0);
				m.put("isShow", r.getInt("isShow", 0));
				m.put("card_status", card);
				m.put("cust_state", cust);
				return Backend.ok(m);
			}
		});
	}

	/** Whether a trader passes the list's filters (each one off at 0 or empty). */
	static boolean traderMatches(Backend b, Map<String, Object> user, Backend.Request r) {
		int stateRz = r.getInt("stateRz", 0);
		if (stateRz == 1 && AuthApi.intOf(user.get("card_status")) != 2
				|| stateRz == 2 && AuthApi.intOf(user.get("cust_state")) != 1) {
			return false;
		}
		Set<String> areas = new LinkedHashSet<String>();
		for (String id : r.get("areaIds").split(",")) {
			if (!id.trim().isEmpty() && !"0".equals(id.trim())) {
				areas.add(id.trim());
			}
		}
		if (!areas.isEmpty() && !areas.contains(String.valueOf(user.get("province_id")))
				&& !areas.contains(String.valueOf(user.get("area_id")))
				&& !areas.contains(String.valueOf(user.get("county_id")))) {
			return false;
		}
		int industry = r.getInt("industry_id", 0);
		if (industry != 0 && industry != AuthApi.intOf(user.get("industry_id"))) {
			return false;
		}
		int grainType = r.getInt("grainTypeId", 0);
		String grainName = r.get("grainTypeName");
		if (grainType != 0 || !grainName.isEmpty()) {
			boolean found = false;
			for (Map<String, Object> v : b.find("varieties", "user_id", user.get("user_id"))) {
				Map<String, Object> type = b.first("graintype", "grain_type_id", v.get("grain_type_id"));
				if (grainType > 0 ? grainType == AuthApi.intOf(v.get("grain_type_id"))
						: type != null && (grainName.equals(type.get("grain_type_name"))
								|| grainName.equals(type.get("group_name")))) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		String screen = r.get("screen").trim();
		if (!screen.isEmpty()) {
			Map<String, Object> t = trader(b, user);
			String text = t.get("contact_name") + " " + t.get("cust_name") + " " + t.get("industry_name") + " "
					+ t.get("company_position") + " " + t.get("varieties");
			if (!text.contains(screen)) {
				return false;
			}
		}
		return true;
	}

	/** A user as the trader lists and profiles show him (HomeBuyBean, User). */
	static Map<String, Object> trader(Backend b, Map<String, Object> user) {
		Map<String, Object> m = AccountApi.publicUser(user);
		Map<String, Object> industry = b.first("industry", "industry_id", user.get("industry_id"));
		m.put("industry_name", industry == null ? null : industry.get("industry_name"));
		m.put("province_name", AuthApi.area(b, String.valueOf(user.get("province_id"))));
		m.put("area_name", AuthApi.area(b, String.valueOf(user.get("area_id"))));
		m.put("county_name", AuthApi.area(b, String.valueOf(user.get("county_id"))));
		Map<String, Object> company = AuthApi.company(b, user, false);
		if (company != null) {
			m.put("cust_name", company.get("cust_name"));
		}
		Set<String> names = new LinkedHashSet<String>();
		for (Map<String, Object> v : b.find("varieties", "user_id", user.get("user_id"))) {
			Map<String, Object> type = b.first("graintype", "grain_type_id", v.get("grain_type_id"));
			if (type != null) {
				names.add(String.valueOf(type.get("grain_type_name")));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			sb.append(sb.length() == 0 ? "" : ",").append(name);
		}
		m.put("varieties", sb.toString());
		return m;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, final String idKey) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> c) {
				return Double.compare(number(c.get(idKey)), number(a.get(idKey)));
			}
		});
		return out;
	}

	private static double number(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
