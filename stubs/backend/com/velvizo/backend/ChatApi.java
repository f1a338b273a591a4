/*
 * Part of the backend stand-in (see Backend): chat and messages. The messages themselves go
 * through the chat client's stand-in (com.hyphenate); the backend keeps what the chat screens ask
 * of it. Tables:
 * - "switch_phone" / "switch_card": requests to exchange phone numbers / business cards
 *   (userId = who asks, twoUserId = whom, status 0 asked, 1 agreed).
 * - "chat_record": who has chatted with whom (user_id, two_user_id, count, time).
 * - "register_message": reminders sent to a user that someone has written to him (user_id, time).
 * - "report": reports of users (user_id, two_user_id, report_type 1-7, time).
 * - "user_msg": system messages (msgId, userId, msgType, toId, msgTitle, msgContent, addDate,
 *   readState "0" unread / "1" read); msgType says where a tap leads (1 company page, 2 user page,
 *   3 circle post, 4 membership, 5 verification).
 */
package com.velvizo.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatApi {

	public static void register(final Backend b) {
		// the state of exchanging phone numbers and cards between the user and a partner
		b.route("switchPhone/countByUsers.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> me = b.first("user", "user_id", r.get("userId"));
				if (me == null) {
					return Backend.fail("请先登录");
				}
				Map<String, Object> partner = b.first("user", "user_id", r.get("twoUserId"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("personStatus", AuthApi.intOf(me.get("card_status")));
				m.put("companyStatus", AuthApi.intOf(me.get("cust_state")));
				// the partner's number and card only once he has passed the verification they need
				m.put("phone", partner != null && AuthApi.intOf(partner.get("cust_state")) == 1 ? partner.get("phone") : "");
				m.put("card_path", partner != null && AuthApi.intOf(partner.get("card_status")) == 2 ? partner.get("card_path") : "");
				m.put("count", between(b, "switch_phone", r.get("userId"), r.get("twoUserId"), null));
				m.put("isSwitch", between(b, "switch_phone", r.get("userId"), r.get("twoUserId"), 1) > 0 ? 1 : 0);
				m.put("count_card", between(b, "switch_card", r.get("userId"), r.get("twoUserId"), null));
				m.put("isSwitch_card", between(b, "switch_card", r.get("userId"), r.get("twoUserId"), 1) > 0 ? 1 : 0);
				return Backend.ok(m);
			}
		});
		b.route("switchPhone/insert.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return ask(b, "switch_phone", r.get("userId"), r.get("twoUserId"));
			}
		});
		b.route("switchPhone/updateStatus.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return agree(b, "switch_phone", r.get("userId"), r.get("twoUserId"));
			}
		});
		b.route("switchCard/insert.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return ask(b, "switch_card", r.get("user_id"), r.get("two_user_id"));
			}
		});
		b.route("switchCard/updateStatus.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return agree(b, "switch_card", r.get("user_id"), r.get("two_user_id"));
			}
		});
		b.route("chatRecord/chatRecord.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> row = b.first("chat_record", "user_id", r.get("user_id"), "two_user_id", r.get("two_user_id"));
				if (row == null) {
					row = b.insert("chat_record", "user_id", r.get("user_id"), "two_user_id", r.get("two_user_id"), "count", 0);
				}
				row.put("count", AuthApi.intOf(row.get("count")) + 1);
				row.put("time", now());
				return Backend.ok(null);
			}
		});
		// someone has written to user_id: he is reminded (at most every half hour, which the app keeps)
		b.route("userinfo/toManualRegisterMessage.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("user", "user_id", r.get("user_id")) == null) {
					return Backend.fail("该用户不存在");
				}
				b.insert("register_message", "user_id", r.get("user_id"), "time", now());
				return Backend.ok(null);
			}
		});
		b.route("userinfo/report.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("user", "user_id", r.get("user_id")) == null) {
					return Backend.fail("请先登录");
				}
				if (b.first("user", "user_id", r.get("two_user_id")) == null) {
					return Backend.fail("被举报的用户不存在");
				}
				int type = r.getInt("report_type", 0);
				if (type < 1 || type > 7) {
					return Backend.fail("请选择举报原因");
				}
				b.insert("report", "user_id", r.get("user_id"), "two_user_id", r.get("two_user_id"), "report_type", type,
						"time", now());
				return Backend.ok(null);
			}
		});
		// the user's system messages, newest first
		b.route("userMsg/selectMsgByUserID.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(b.find("user_msg", "userId", r.get("userId")));
				Collections.reverse(rows);
				return Backend.ok(Backend.page(rows, r.getInt("pageIndex", 1), r.getInt("pageSize", 12)));
			}
		});
		b.route("userMsg/updateMsgReadState.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> msg = b.first("user_msg", "msgId", r.get("msgId"));
				if (msg == null) {
					return Backend.fail("消息不存在");
				}
				msg.put("readState", "1");
				return Backend.ok(null);
			}
		});
	}

	/** Requests between the two users, either way, with the given status (null: any). */
	private static int between(Backend b, String table, String one, String two, Integer status) {
		int n = 0;
		for (Map<String, Object> row : b.table(table).toArray(new Map[0])) {
			if ((one.equals(row.get("userId")) && two.equals(row.get("twoUserId"))
					|| two.equals(row.get("userId")) && one.equals(row.get("twoUserId")))
					&& (status == null || status.equals(row.get("status")))) {
				n++;
			}
		}
		return n;
	}

	private static Object ask(Backend b, String table, String userId, String twoUserId) {
		if (b.first("user", "user_id", userId) == null || b.first("user", "user_id", twoUserId) == null) {
			return Backend.fail("用户不存在");
		}
		if (b.first(table, "userId", userId, "twoUserId", twoUserId, "status", 0) == null) {
			b.insert(table, "userId", userId, "twoUserId", twoUserId, "status", 0, "time", now());
		}
		return Backend.ok(null);
	}

	/** userId agrees to the request that twoUserId sent him. */
	private static Object agree(Backend b, String table, String userId, String twoUserId) {
		Map<String, Object> row = b.first(table, "userId", twoUserId, "twoUserId", userId, "status", 0);
		if (row == null) {
			return Backend.fail("对方的请求已失效");
		}
		row.put("status", 1);
		return Backend.ok(null);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
