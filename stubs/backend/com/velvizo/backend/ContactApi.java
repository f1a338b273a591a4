/*
 * Part of the backend stand-in (see Backend): the contact book, finding people, notices,
 * colleagues and invitations.
 * - Contact book: table "phonebook" (phonebook_id, user_id = the owner, two_user_id = the contact).
 * - Notices: table "notice" (user_id = who is told, from_user_id, notice_type 1 viewed you /
 *   2 added you to the contact book, create_time); a later notice of the same kind replaces the earlier.
 * - Colleagues: the users with the same cust_id. Their cust_state (see AuthApi) is also the
 *   colleague check: 0/6 waiting, 1 passed, 2 refused; the first passed member is the administrator,
 *   and only a passed member sees the check list.
 * - Invitations: table "invite" (user_id, phone, contact_name, create_time); the SMS gateway is a host,
 *   so the text goes to the log.
 */
package com.velvizo.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactApi {

	public static void register(final Backend b) {
		b.route("phoneBook/selectByUserId.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : b.find("phonebook", "user_id", r.get("userId"))) {
					Map<String, Object> contact = b.first("user", "user_id", row.get("two_user_id"));
					if (contact != null) {
						Map<String, Object> m = contact(b, contact, 1);
						m.put("phonebook_id", row.get("phonebook_id"));
						out.add(m);
					}
				}
				return Backend.ok(out);
			}
		});
		b.route("phoneBook/deleteById.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> row = b.first("phonebook", "phonebook_id", r.get("phoneBookId"));
				if (row == null) {
					return Backend.fail("该联系人不存在");
				}
				b.table("phonebook").remove(row);
				return Backend.ok(null);
			}
		});
		b.route("phoneBook/insert.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("userId"));
				Map<String, Object> contact = b.first("user", "user_id", r.get("twoUserId"));
				if (user == null || contact == null) {
					return Backend.fail("用户不存在");
				}
				if (user == contact) {
					return Backend.fail("不能添加自己");
				}
				if (inBook(b, r.get("userId"), r.get("twoUserId"))) {
					return Backend.fail("已在通讯录中");
				}
				b.insert("phonebook", "phonebook_id", Integer.parseInt(b.newId()), "user_id", r.get("userId"),
						"two_user_id", r.get("twoUserId"));
				notice(b, r.get("twoUserId"), r.get("userId"), 2);
				return Backend.ok(null);
			}
		});
		b.route("phoneBook/selectByPhones.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("userId"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (String phone : r.get("phones").split(",")) {
					if (phone.trim().isEmpty()) {
						continue;
					}
					Map<String, Object> found = b.first("user", "phone", digits(phone));
					Map<String, Object> m;
					if (found == null) {
						m = new LinkedHashMap<String, Object>();
						m.put("inbook", -1);
					} else {
						m = contact(b, found, found == user || inBook(b, user.get("user_id"), found.get("user_id")) ? 1 : 0);
					}
					m.put("phone", phone.trim());
					list.add(m);
				}
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("list", list);
				content.put("message", user.get("contact_name") + "邀请您一起来做粮食生意，下载地址：http://app.grain-trade.example/");
				return Backend.ok(content);
			}
		});
		b.route("userinfo/searchPeople.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				String keyword = r.get("keyword").trim();
				if (keyword.isEmpty()) {
					return Backend.fail("请输入搜索内容");
				}
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> user : b.find("user")) {
					Map<String, Object> m = contact(b, user, 0);
					if (("" + m.get("contact_name") + " " + m.get("cust_name") + " " + m.get("phone")).contains(keyword)) {
						found.add(m);
					}
				}
				return Backend.ok(Backend.page(found, r.getInt("currentPage", 1), 10));
			}
		});
		b.route("common/showAppNotice.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : b.find("notice", "user_id", r.get("user_id"))) {
					Map<String, Object> from = b.first("user", "user_id", row.get("from_user_id"));
					if (from != null) {
						Map<String, Object> m = person(b, from);
						m.put("notice_type", row.get("notice_type"));
						m.put("create_time", row.get("create_time"));
						out.add(0, m);
					}
				}
				return Backend.ok(out);
			}
		});
		b.route("userinfo/showTsApp.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> member : colleagues(b, r.get("user_id"))) {
					Map<String, Object> m = person(b, member);
					if (AuthApi.intOf(member.get("cust_state")) == 1 && (out.isEmpty() || AuthApi.intOf(out.get(0).get("cust_state")) != 1)) {
						out.add(0, m);
					} else {
						out.add(m);
					}
				}
				return Backend.ok(out);
			}
		});
		b.route("userinfo/showTsrenzApp.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("user_id"));
				if (user == null || AuthApi.intOf(user.get("cust_state")) != 1) {
					return Backend.fail("您的企业认证通过后才能验证同事");
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> member : colleagues(b, r.get("user_id"))) {
					if (member != user) {
						out.add(person(b, member));
					}
				}
				return Backend.ok(out);
			}
		});
		b.route("userinfo/updateTsrenzApp.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("user_id"));
				int state = r.getInt("cust_state", -1);
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				if (state != 1 && state != 2) {
					return Backend.fail("参数错误");
				}
				int now = AuthApi.intOf(user.get("cust_state"));
				if (now != 0 && now != 6) {
					return Backend.fail("该同事已验证");
				}
				user.put("cust_state", state);
				return Backend.ok(null);
			}
		});
		b.route("userinfo/inviteTs.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (String phone : r.get("phone").replaceAll("[\\[\\]]", "").split(",")) {
					String number = digits(phone);
					if (!number.isEmpty()) {
						b.insert("invite", "user_id", r.get("user_id"), "phone", number, "contact_name",
								r.get("contact_name"), "create_time", now());
						Backend.log("SMS to " + number + ": " + r.get("contact_name") + "邀请您加入");
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("phone", number);
						out.add(m);
					}
				}
				return out.isEmpty() ? Backend.fail("请选择要邀请的联系人") : Backend.ok(out);
			}
		});
	}

	/** Whether twoUserId is in userId's contact book. */
	public static boolean inBook(Backend b, Object userId, Object twoUserId) {
		return b.first("phonebook", "user_id", userId, "two_user_id", twoUserId) != null;
	}

	/** Tells userId that fromUserId viewed him (type 1) or added him to the contact book (type 2). */
	public static void notice(Backend b, Object userId, Object fromUserId, int type) {
		b.table("notice").removeAll(b.find("notice", "user_id", userId, "from_user_id", fromUserId, "notice_type", type));
		b.insert("notice", "user_id", userId, "from_user_id", fromUserId, "notice_type", type, "create_time", now());
	}

	/** The members of the user's company (none when he has none), in the order they joined. */
	static List<Map<String, Object>> colleagues(Backend b, String userId) {
		Map<String, Object> user = b.first("user", "user_id", userId);
		if (user == null || user.get("cust_id") == null || "".equals(user.get("cust_id"))) {
			return Collections.emptyList();
		}
		return b.find("user", "cust_id", user.get("cust_id"));
	}

	/** A user as the lists show him: his public fields with his company and area names. */
	static Map<String, Object> person(Backend b, Map<String, Object> user) {
		Map<String, Object> m = AccountApi.publicUser(user);
		Map<String, Object> company = AuthApi.company(b, user, false);
		if (company != null) {
			m.put("cust_name", company.get("cust_name"));
		}
		m.put("province_name", AuthApi.area(b, String.valueOf(user.get("province_id"))));
		m.put("area_name", AuthApi.area(b, String.valueOf(user.get("area_id"))));
		Map<String, Object> industry = b.first("industry", "industry_id", user.get("industry_id"));
		m.put("industry_name", industry == null ? null : industry.get("industry_name"));
		return m;
	}

	/** A contact book row (the app's Tongxunlu) for user. */
	static Map<String, Object> contact(Backend b, Map<String, Object> user, int inbook) {
		Map<String, Object> p = person(b, user);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "user_id", "phone", "person_img", "contact_name", "cust_name" }) {
			m.put(k, p.get(k));
		}
		m.put("inbook", inbook);
		return m;
	}

	static String digits(String phone) {
		return phone.replaceAll("[^0-9]", "");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
