/*
 * Part of the backend stand-in (see Backend): company and business-card verification.
 * Approval is the platform's act: a submission only becomes pending (a pending one may be
 * resubmitted, a passed one not); the stored data decides every status, and no endpoint here
 * passes or refuses one.
 * - Company: cust_state on each member's "user" row (as login replies it): 0 not submitted,
 *   1 passed, 2 refused, 6 pending. The company's details, certificates (picture ids of
 *   upload/uploadApp.do) and the refusal reason back_reson are on its "company" row (cust_id).
 * - Business card: card_status on the "user" row: 0 not submitted, 1 pending, 2 passed,
 *   3 refused (reason in fail_reason); the card picture's URL in card_path.
 */
package com.velvizo.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthApi {

	public static void register(final Backend b) {
		b.route("userinfo/showRzStatus.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("user_id"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("companyStatus", user.get("cust_state"));
				m.put("personStatus", user.get("card_status"));
				return Backend.ok(m);
			}
		});
		b.route("userinfo/showCardInfo.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("userId"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				Map<String, Object> company = company(b, user, false);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				for (String k : new String[] { "card_status", "card_path", "fail_reason", "contact_name",
						"company_position", "person_img", "cust_name" }) {
					m.put(k, user.get(k));
				}
				if (company != null) {
					m.put("cust_name", company.get("cust_name"));
				}
				return Backend.ok(m);
			}
		});
		b.route("userinfo/cardRz.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("user_id"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				if (r.get("card_path").trim().isEmpty() || "null".equals(r.get("card_path"))) {
					return Backend.fail("请上传名片图片");
				}
				if (intOf(user.get("card_status")) == 2) {
					return Backend.fail("名片认证已通过");
				}
				user.put("card_path", r.get("card_path"));
				user.put("card_status", 1);
				return Backend.ok(null);
			}
		});
		b.route("userinfo/showCompInfo.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("userId"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				Map<String, Object> company = company(b, user, false);
				if (company != null) {
					m.putAll(company);
					m.put("business_license", imageUrl(b, company.get("business_license_image")));
					m.put("tax_reg", imageUrl(b, company.get("tax_reg_image")));
					m.put("org_code", imageUrl(b, company.get("org_code_image")));
				} else {
					m.put("cust_name", user.get("cust_name"));
				}
				m.put("user_id", user.get("user_id"));
				m.put("cust_state", user.get("cust_state"));
				return Backend.ok(m);
			}
		});
		b.route("userinfo/updateCompInfoApp.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("user_id"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				if (intOf(user.get("cust_state")) == 1) {
					return Backend.fail("企业认证已通过");
				}
				int threeInOne = r.getInt("ifThreeInOne", -1);
				String[] needed = threeInOne == 0
						? new String[] { "business_license_image", "tax_reg_image", "org_code_image" }
						: new String[] { "business_license_image" };
				if (threeInOne != 0 && threeInOne != 1) {
					return Backend.fail("请选择证件类型");
				}
				for (String k : needed) {
					if (imageUrl(b, r.get(k)) == null) {
						return Backend.fail("请上传企业三证");
					}
				}
				Map<String, Object> company = company(b, user, true);
				company.put("if_three_in_one", threeInOne);
				for (String k : new String[] { "business_license_image", "tax_reg_image", "org_code_image" }) {
					company.put(k, threeInOne == 0 || k.startsWith("business") ? r.get(k) : null);
				}
				if (!r.get("cust_name").trim().isEmpty()) {
					company.put("cust_name", r.get("cust_name").trim());
				}
				if (!r.get("group_contract_phone").trim().isEmpty()) {
					company.put("group_contract_phone", r.get("group_contract_phone").trim());
				}
				if (area(b, r.get("province_id")) != null) {
					company.put("province_id", r.get("province_id"));
					company.put("province_name", area(b, r.get("province_id")));
					company.put("area_id", area(b, r.get("area_id")) == null ? "" : r.get("area_id"));
					company.put("area_name", area(b, r.get("area_id")));
				}
				for (Map<String, Object> member : b.find("user", "cust_id", company.get("cust_id"))) {
					member.put("cust_state", 6);
				}
				return Backend.ok(null);
			}
		});
		b.route("userinfo/companyInfoApp.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("userId"));
				Map<String, Object> company = user == null ? null : company(b, user, false);
				if (company == null) {
					return Backend.fail("暂无企业信息");
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>(company);
				m.put("contentInfos", b.find("customcontent", "companyId", company.get("cust_id")));
				return Backend.ok(m);
			}
		});
	}

	/** The user's company row (table "company", by the user's cust_id); with create, made and joined if missing. */
	public static Map<String, Object> company(Backend b, Map<String, Object> user, boolean create) {
		Object custId = user.get("cust_id");
		Map<String, Object> company = custId == null || "".equals(custId) ? null : b.first("company", "cust_id", custId);
		if (company == null && create) {
			custId = custId == null || "".equals(custId) ? b.newId() : custId;
			company = b.insert("company", "cust_id", custId, "cust_name", user.get("cust_name"), "back_reson", null,
					"if_three_in_one", 0, "group_contract_phone", null);
			user.put("cust_id", custId);
		}
		return company;
	}

	/** The URL of a picture kept by upload/uploadApp.do (PictureApi), by its id, or null when there is none. */
	static String imageUrl(Backend b, Object id) {
		if (id == null || "".equals(id)) {
			return null;
		}
		return b.first("upload", "id", id) == null ? null : PictureApi.HOST + "/web/upload/file.do?id=" + id;
	}

	/** The name of an area (province or city) by its id, or null. */
	static String area(Backend b, String id) {
		Map<String, Object> area = b.first("area", "area_id", id);
		return area == null ? null : String.valueOf(area.get("area_name"));
	}

	static int intOf(Object v) {
		try {
			return Integer.parseInt(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
