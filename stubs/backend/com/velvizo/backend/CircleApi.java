/*
 * Part of the backend stand-in (see Backend): the food circle (粮友圈). Tables:
 * - "food_circle": a post (foodCircle_Id, cust_id = the poster's user_id, information_type 0 销售 /
 *   1 采购, varieties = a trade-name id, information_body, information_img1 = the picture URLs
 *   joined by commas, beginTime).
 * - "food_praise": a like (praiseId, foodCircleId, custId, read_info: 0 until the post's author saw it).
 * - "food_comment": a comment (comment_id, foodCircle_id, c_cust_id, reply_id = the user replied to
 *   or "", content, oper_time, read_info as for likes).
 * The feed is newest first; a post's likes and comments come in the order they were made.
 */
package com.velvizo.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircleApi {

	private static final int MAX_IMAGES = 9;

	public static void register(final Backend b) {
		b.route("FoodCircle/insertFoodCircle.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("user", "user_id", r.get("cust_id")) == null) {
					return Backend.fail("用户不存在");
				}
				if (!"0".equals(r.get("information_type")) && !"1".equals(r.get("information_type"))) {
					return Backend.fail("请选择信息类型");
				}
				if (r.get("varieties").isEmpty()) {
					return Backend.fail("请选择品种信息");
				}
				if (r.get("information_body").trim().isEmpty()) {
					return Backend.fail("发布的信息不能为空");
				}
				String imgs = r.get("information_img1");
				if (!imgs.isEmpty() && imgs.split(",").length > MAX_IMAGES) {
					return Backend.fail("最多上传9张图片");
				}
				Map<String, Object> post = b.insert("food_circle", "foodCircle_Id", Integer.parseInt(b.newId()),
						"cust_id", r.get("cust_id"), "information_type", Integer.parseInt(r.get("information_type")),
						"varieties", r.get("varieties"), "information_body", r.get("information_body").trim(),
						"information_img1", imgs, "beginTime", TradeApi.now());
				return Backend.ok(post.get("foodCircle_Id"));
			}
		});
		b.route("FoodCircle/selectFoodCircle.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> post : b.find("food_circle")) {
					Map<String, Object> shown = post(b, post);
					if (matches(r, shown)) {
						rows.add(0, shown);
					}
				}
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("list", Backend.page(rows, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
				return Backend.ok(content);
			}
		});
		b.route("FoodCircle/deleteFoodCircle.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> post = b.first("food_circle", "foodCircle_Id", r.get("foodCircle_Id"));
				if (post == null) {
					return Backend.fail("信息不存在");
				}
				b.table("food_circle").remove(post);
				b.table("food_praise").removeAll(b.find("food_praise", "foodCircleId", r.get("foodCircle_Id")));
				b.table("food_comment").removeAll(b.find("food_comment", "foodCircle_id", r.get("foodCircle_Id")));
				return Backend.ok(null);
			}
		});
		b.route("FoodCircle/insertPraise.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("food_circle", "foodCircle_Id", r.get("foodCircleId")) == null) {
					return Backend.fail("信息不存在");
				}
				if (b.first("user", "user_id", r.get("custId")) == null) {
					return Backend.fail("用户不存在");
				}
				if (b.first("food_praise", "foodCircleId", r.get("foodCircleId"), "custId", r.get("custId")) != null) {
					return Backend.fail("已经赞过了");
				}
				b.insert("food_praise", "praiseId", Integer.parseInt(b.newId()), "foodCircleId", r.get("foodCircleId"),
						"custId", r.get("custId"), "read_info", r.get("readInfo"), "oper_time", TradeApi.now());
				return Backend.ok(null);
			}
		});
		b.route("FoodCircle/deletePraise.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> praise = b.first("food_praise", "praiseId", r.get("praiseId"), "foodCircleId",
						r.get("foodCircleId"), "custId", r.get("custId"));
				if (praise == null) {
					return Backend.fail("还没有赞过");
				}
				b.table("food_praise").remove(praise);
				return Backend.ok(null);
			}
		});
		b.route("FoodCircle/insertCommented.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("food_circle", "foodCircle_Id", r.get("foodCircle_id")) == null) {
					return Backend.fail("信息不存在");
				}
				if (b.first("user", "user_id", r.get("cust_id")) == null) {
					return Backend.fail("用户不存在");
				}
				if (r.get("content").trim().isEmpty()) {
					return Backend.fail("评论内容不能为空");
				}
				if (!r.get("reply_id").isEmpty() && b.first("user", "user_id", r.get("reply_id")) == null) {
					return Backend.fail("回复的用户不存在");
				}
				b.insert("food_comment", "comment_id", b.newId(), "foodCircle_id", r.get("foodCircle_id"), "c_cust_id",
						r.get("cust_id"), "reply_id", r.get("reply_id"), "content", r.get("content").trim(), "oper_time",
						TradeApi.now(), "read_info", r.get("read_info"));
				return Backend.ok(null);
			}
		});
		b.route("FoodCircle/deleteCommented.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> comment = b.first("food_comment", "comment_id", r.get("comment_id"));
				if (comment == null) {
					return Backend.fail("评论不存在");
				}
				b.table("food_comment").remove(comment);
				return Backend.ok(null);
			}
		});
		// the likes and comments of others on cust_id's posts that he has not seen; read_info 1 marks them seen
		b.route("FoodCircle/selectMessage.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				String me = r.get("cust_id");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> post : b.find("food_circle", "cust_id", me)) {
					String id = String.valueOf(post.get("foodCircle_Id"));
					String img = String.valueOf(post.get("information_img1")).split(",")[0];
					List<Map<String, Object>> rows = b.find("food_praise", "foodCircleId", id, "read_info", "0");
					rows.addAll(b.find("food_comment", "foodCircle_id", id, "read_info", "0"));
					for (Map<String, Object> row : rows) {
						boolean comment = row.containsKey("comment_id");
						Map<String, Object> user = b.first("user", "user_id", row.get(comment ? "c_cust_id" : "custId"));
						if (user == null || me.equals(user.get("user_id"))) {
							continue;
						}
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("id", String.valueOf(row.get(comment ? "comment_id" : "praiseId")));
						m.put("type", comment ? "1" : "0");
						m.put("content", row.get("content"));
						m.put("person_img", user.get("person_img"));
						m.put("information_img", img);
						m.put("contact_name", user.get("contact_name"));
						m.put("foodcircle_id", id);
						m.put("oper_time", row.get("oper_time"));
						m.put("praise_id", comment ? null : m.get("id"));
						out.add(m);
						if ("1".equals(r.get("read_info"))) {
							row.put("read_info", "1");
						}
					}
				}
				Collections.sort(out, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> c) {
						return String.valueOf(c.get("oper_time")).compareTo(String.valueOf(a.get("oper_time")));
					}
				});
				return Backend.ok(out);
			}
		});
	}

	/** Whether a post passes the list's filters: one post, a poster, region, type, variety, keyword. */
	private static boolean matches(Backend.Request r, Map<String, Object> post) {
		String type = r.params.containsKey("informationType") ? r.get("informationType") : r.get("information_type");
		String[][] filters = { { r.get("foodCircle_Id"), "foodCircle_Id" }, { r.get("cust_id"), "cust_id" },
				{ r.get("province"), "province_name" }, { r.get("city"), "area_name" }, { type, "information_type" },
				{ r.get("varieties"), "varieties" } };
		for (String[] f : filters) {
			if (!f[0].isEmpty() && !f[0].equals(String.valueOf(post.get(f[1])))) {
				return false;
			}
		}
		String screen = r.get("screen").trim();
		return screen.isEmpty() || (post.get("information_body") + " " + post.get("CONTACT_NAME") + " "
				+ post.get("CUST_NAME")).contains(screen);
	}

	/** A post as the app's LiangyouBean reads it: with its author, comments and likes. */
	private static Map<String, Object> post(Backend b, Map<String, Object> row) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(row);
		Map<String, Object> author = b.first("user", "user_id", row.get("cust_id"));
		Map<String, Object> t = author == null ? new LinkedHashMap<String, Object>() : TradeApi.trader(b, author);
		m.put("CONTACT_NAME", t.get("contact_name"));
		m.put("CUST_NAME", t.get("cust_name"));
		m.put("company_position", t.get("company_position"));
		m.put("person_img", t.get("person_img"));
		m.put("province_name", t.get("province_name"));
		m.put("area_name", t.get("area_name"));
		String id = String.valueOf(row.get("foodCircle_Id"));
		List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : b.find("food_comment", "foodCircle_id", id)) {
			Map<String, Object> pl = new LinkedHashMap<String, Object>();
			pl.put("comment_id", c.get("comment_id"));
			pl.put("c_f_id", id);
			pl.put("c_cust_id", c.get("c_cust_id"));
			pl.put("c_cust_name", name(b, c.get("c_cust_id")));
			pl.put("reply_id", c.get("reply_id"));
			pl.put("c_reply_name", name(b, c.get("reply_id")));
			pl.put("content", c.get("content"));
			pl.put("oper_time", c.get("oper_time"));
			comments.add(pl);
		}
		m.put("commentedArray", comments);
		List<Map<String, Object>> likes = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : b.find("food_praise", "foodCircleId", id)) {
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			u.put("username", name(b, p.get("custId")));
			u.put("userid", Integer.parseInt(String.valueOf(p.get("custId"))));
			u.put("praiseId", p.get("praiseId"));
			likes.add(u);
		}
		m.put("thumbupnameArray", likes);
		return m;
	}

	private static String name(Backend b, Object userId) {
		Map<String, Object> user = b.first("user", "user_id", userId);
		return user == null ? null : String.valueOf(user.get("contact_name"));
	}
}
