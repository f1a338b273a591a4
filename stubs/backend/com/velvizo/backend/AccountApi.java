/*
 * Part of the backend stand-in (see Backend): accounts. Users live in the "user" table with the
 * fields of the app's User bean; passwords are kept as the MD5 the app sends.
 */
package com.velvizo.backend;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountApi {

	public static void register(final Backend b) {
		b.route("userinfo/loginByTelPhone.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "phone", r.get("phone"));
				if (user == null) {
					return Backend.fail("该手机号未注册");
				}
				if (!r.get("passwd").equals(user.get("passwd"))) {
					return Backend.fail("密码错误");
				}
				return Backend.ok(publicUser(user));
			}
		});
		b.route("userinfo/getPhoneCodeRegister.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (!md5(r.get("phone")).equals(r.get("phone5"))) {
					return Backend.fail("请求无效");
				}
				if (b.first("user", "phone", r.get("phone")) != null) {
					return Backend.fail("该手机号已注册");
				}
				return sendCode(b, r.get("phone"));
			}
		});
		b.route("userinfo/registerApp.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (!checkCode(b, r)) {
					return Backend.fail("验证码错误");
				}
				if (b.first("user", "phone", r.get("phone")) != null) {
					return Backend.fail("该手机号已注册");
				}
				return Backend.ok(publicUser(newUser(b, r.get("phone"), r.get("passwd"))));
			}
		});
	}

	/** Adds a user who has yet to complete the profile (app_state "10"). */
	public static Map<String, Object> newUser(Backend b, String phone, String passwdMd5) {
		String id = b.newId();
		return b.insert("user", "user_id", id, "phone", phone, "passwd", passwdMd5, "app_state", "10",
				"cust_id", "", "contact_name", "", "person_img", "", "cust_state", 0, "card_status", 0, "score", 0);
	}

	/** The user as replies show it: every field but the password. */
	public static Map<String, Object> publicUser(Map<String, Object> user) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(user);
		m.remove("passwd");
		return m;
	}

	/** Sends an SMS code to phone and replies with the uuid that the check of the code carries. */
	public static Object sendCode(Backend b, String phone) {
		String code = b.sendSms(phone);
		String uuid = md5(phone + code + System.nanoTime());
		b.table("smscode").removeAll(b.find("smscode", "phone", phone));
		b.insert("smscode", "phone", phone, "code", code, "uuid", uuid);
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("uuid", uuid);
		return Backend.ok(content);
	}

	/** Whether phone_code is the code last sent to phone under uuid. */
	public static boolean checkCode(Backend b, Backend.Request r) {
		return b.first("smscode", "phone", r.get("phone"), "uuid", r.get("uuid"), "code", r.get("phone_code")) != null;
	}

	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
