/*
 * Part of the backend stand-in (see Backend): membership and payment. Payment is billing, which is
 * not rebuilt: orders can be created, but nothing here ever marks one paid, so the status stays
 * "not a member" (subFlag "0") unless the store says otherwise.
 */
package com.velvizo.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemberApi {

	/** The membership's price (goods 1). */
	static final String PRICE = "365";

	public static void register(final Backend b) {
		b.route("Subscription/subflag", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> sub = b.first("subscription", "userId", r.get("custId"));
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("userId", r.get("custId"));
				content.put("subFlag", sub == null ? "0" : sub.get("subFlag"));
				content.put("zuihouTime", sub == null ? "" : sub.get("zuihouTime"));
				return Backend.ok(content);
			}
		});
		b.route("goods/selectGoodsByID.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (!"1".equals(r.get("goodsID"))) {
					return Backend.fail("商品不存在");
				}
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("orderUnitPrice", PRICE);
				return Backend.ok(content);
			}
		});
		b.route("payOrder/generateOrderInfozfb.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				String number = b.newId();
				b.insert("order", "order_number", number, "user_id", r.get("user_id"), "order_price",
						r.get("order_price"), "paid", false);
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("order_number", number);
				content.put("zfbOrderInfo", "out_trade_no=" + number + "&total_amount=" + r.get("order_price"));
				return Backend.ok(content);
			}
		});
		b.route("payOrder/payNotify.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> order = b.first("order", "order_number", r.get("order_number"), "user_id",
						r.get("user_id"));
				if (order == null || !Boolean.TRUE.equals(order.get("paid"))) {
					return Backend.fail("订单未支付");
				}
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("editOrderNum", r.get("order_number"));
				return Backend.ok(content);
			}
		});
		b.route("orderinfo/payjiayou.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.fail("微信支付暂未开放");
			}
		});
	}
}
