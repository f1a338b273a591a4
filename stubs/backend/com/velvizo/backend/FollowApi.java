/*
 * Part of the backend stand-in (see Backend): follows and one's own company page.
 * - The users one follows and one's followers come from TradeApi's table "follow" (user_id,
 *   be_user_id, create_time), newest first, with the trader lists' filters (stateRz, areaIds,
 *   industry_id, grainTypeId/grainTypeName).
 * - The followed companies of one market come from MarketApi's "follow_company" and "companynew"
 *   (published entries of that company_gang).
 * - The company page: the introduction on AuthApi's "company" row (company_introduce), one's own
 *   sections in TradeApi's "customcontent" (id, companyId, title, customContent, titleIsshow).
 */
package com.velvizo.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FollowApi {

	public static void register(final Backend b) {
		b.route("follow/selectFollow.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return users(b, r, "user_id", "be_user_id");
			}
		});
		b.route("follow/selectBeFollow.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return users(b, r, "be_user_id", "user_id");
			}
		});
		b.route("follow/selectFollowCompanyList.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> follows = b.find("follow_company", "user_id", r.get("user_id"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (int i = follows.size() - 1; i >= 0; i--) {
					Map<String, Object> company = b.first("companynew", "company_id", follows.get(i).get("company_id"),
							"company_gang", r.get("companyGang"), "company_renzheng", "1");
					if (company != null) {
						rows.add(MarketApi.reply(company));
					}
				}
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("list", Backend.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 12)));
				return Backend.ok(content);
			}
		});
		b.route("userinfo/updateCompanyIntroduce.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> company = b.first("company", "cust_id", r.get("companyId"));
				if (company == null) {
					return Backend.fail("企业不存在");
				}
				if (r.get("companyIntroduce").trim().isEmpty()) {
					return Backend.fail("内容不能为空");
				}
				company.put("company_introduce", r.get("companyIntroduce"));
				return Backend.ok(company);
			}
		});
		// Without id it adds a section (its id is the reply); with id it changes that section.
		b.route("customContentInfo/upCustomContentInfo.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("company", "cust_id", r.get("companyId")) == null) {
					return Backend.fail("企业不存在");
				}
				if (r.get("title").trim().isEmpty()) {
					return Backend.fail("请输入标题");
				}
				Map<String, Object> section;
				if (r.get("id").isEmpty()) {
					section = b.insert("customcontent", "id", b.newId(), "companyId", r.get("companyId"));
				} else {
					section = b.first("customcontent", "id", r.get("id"), "companyId", r.get("companyId"));
					if (section == null) {
						return Backend.fail("该内容不存在");
					}
				}
				section.put("title", r.get("title").trim());
				section.put("titleIsshow", r.getInt("titleIsshow", 1));
				if (r.params.containsKey("customContent")) {
					section.put("customContent", r.get("customContent"));
				}
				return Backend.ok(section.get("id"));
			}
		});
		b.route("customContentInfo/deleteCustomContentInfo.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = b.find("customcontent", "id", r.get("id"));
				if (rows.isEmpty()) {
					return Backend.fail("该内容不存在");
				}
				b.table("customcontent").removeAll(rows);
				return Backend.ok(null);
			}
		});
	}

	/** One page of the users on the other side (other) of the user's (self) follow rows, newest first. */
	private static Object users(Backend b, Backend.Request r, String self, String other) {
		List<Map<String, Object>> follows = b.find("follow", self, r.get("user_id"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = follows.size() - 1; i >= 0; i--) {
			Map<String, Object> user = b.first("user", "user_id", follows.get(i).get(other));
			if (user != null && TradeApi.traderMatches(b, user, r)) {
				rows.add(TradeApi.trader(b, user));
			}
		}
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("list", Backend.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 8)));
		return Backend.ok(content);
	}
}
