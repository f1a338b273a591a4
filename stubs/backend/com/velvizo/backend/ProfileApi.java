/*
 * Part of the backend stand-in (see Backend): the user's profile, password and phone, and the
 * lists the profile picks from. Tables:
 * - "area": area_id, area_name, parent_id (provinces have parent ""); a sample of China's
 *   provinces with some of their cities and districts, by their administrative codes.
 * - "industry": industry_id, industry_name, user_id ("" for the shared ones, else the user who added it).
 * - "graintype": grain_type_id, grain_type_name, group_name, user_id (as industry).
 * - "varieties": the user's business varieties (user_id, grain_type_id, varieties_type 1 purchase, 2 supply).
 * - "varieties_area": the user's business areas (user_id, area_id, sale_type 1 purchase, 2 supply).
 * The profile itself is on the "user" row (AccountApi), the company on the "company" row (AuthApi).
 */
package com.velvizo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileApi {

	private static final String AREAS = "11北京市,1101北京市,110101东城区,110102西城区,110105朝阳区,110108海淀区,12天津市,1201天津市,"
			+ "13河北省,1301石家庄市,1302唐山市,1306保定市,1309沧州市,14山西省,1401太原市,1402大同市,"
			+ "15内蒙古自治区,1501呼和浩特市,1502包头市,1505通辽市,21辽宁省,2101沈阳市,2102大连市,2107锦州市,"
			+ "22吉林省,2201长春市,2202吉林市,2203四平市,23黑龙江省,2301哈尔滨市,230102道里区,230103南岗区,230104道外区,"
			+ "2302齐齐哈尔市,2306大庆市,31上海市,3101上海市,32江苏省,3201南京市,3202无锡市,3205苏州市,3208淮安市,"
			+ "33浙江省,3301杭州市,3302宁波市,34安徽省,3401合肥市,3403蚌埠市,3412阜阳市,35福建省,3501福州市,3502厦门市,"
			+ "36江西省,3601南昌市,3609宜春市,37山东省,3701济南市,3702青岛市,3713临沂市,3714德州市,"
			+ "41河南省,4101郑州市,410102中原区,410103二七区,410105金水区,4103洛阳市,4113南阳市,4117驻马店市,"
			+ "42湖北省,4201武汉市,4206襄阳市,4210荆州市,43湖南省,4301长沙市,4306岳阳市,4307常德市,"
			+ "44广东省,4401广州市,4403深圳市,4406佛山市,45广西壮族自治区,4501南宁市,4502柳州市,46海南省,4601海口市,4602三亚市,"
			+ "50重庆市,5001重庆市,51四川省,5101成都市,5107绵阳市,52贵州省,5201贵阳市,5203遵义市,53云南省,5301昆明市,5303曲靖市,"
			+ "54西藏自治区,5401拉萨市,61陕西省,6101西安市,6104咸阳市,62甘肃省,6201兰州市,6207张掖市,63青海省,6301西宁市,"
			+ "64宁夏回族自治区,6401银川市,65新疆维吾尔自治区,6501乌鲁木齐市,6502克拉玛依市,71台湾省,81香港特别行政区,82澳门特别行政区";
	private static final String[] INDUSTRIES = { "粮食贸易", "粮食收储", "面粉加工", "大米加工", "饲料加工", "油脂加工", "酿酒",
			"养殖", "物流运输" };
	private static final String[][] GRAIN_TYPES = { { "常用", "玉米", "小麦", "大豆" },
			{ "谷物", "玉米", "小麦", "稻谷", "大米", "高粱", "大麦" }, { "豆类", "大豆", "绿豆", "红小豆" },
			{ "油料", "花生", "油菜籽", "葵花籽" }, { "饲料原料", "豆粕", "麸皮", "玉米胚芽粕" } };
	/** The group that holds the varieties users add themselves. */
	private static final String OWN_GROUP = "其他";

	public static void register(final Backend b) {
		seed(b);
		// ---- areas
		b.route("common/searchOneAreaApp.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(areas(b, ""));
			}
		});
		Backend.Api children = new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return Backend.ok(areas(b, r.get("areaId")));
			}
		};
		b.route("common/saarchAreaByIdApp.do", children);
		b.route("common/searchAreaByIdLength15APP.do", children);
		// ---- industries
		b.route("industry/selectAllByUserId.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : b.table("industry")) {
					if ("".equals(row.get("user_id")) || r.get("user_id").equals(row.get("user_id"))) {
						out.add(industry(row));
					}
				}
				return Backend.ok(out);
			}
		});
		b.route("industry/addByUserId.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				String name = r.get("industry_name").trim();
				if (name.isEmpty()) {
					return Backend.fail("请输入行业");
				}
				if (b.first("user", "user_id", r.get("user_id")) == null) {
					return Backend.fail("用户不存在");
				}
				Map<String, Object> row = b.first("industry", "industry_name", name, "user_id", "");
				if (row == null) {
					row = b.first("industry", "industry_name", name, "user_id", r.get("user_id"));
				}
				if (row == null) {
					row = b.insert("industry", "industry_id", Integer.parseInt(b.newId()), "industry_name", name,
							"user_id", r.get("user_id"));
				}
				return Backend.ok(industry(row));
			}
		});
		// ---- grain types and the user's business varieties and areas
		b.route("grainType/selectAllByUserId.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
				for (Map<String, Object> row : b.table("graintype")) {
					if ("".equals(row.get("user_id")) || r.get("user_id").equals(row.get("user_id"))) {
						String group = String.valueOf(row.get("group_name"));
						if (!groups.containsKey(group)) {
							groups.put(group, new ArrayList<Map<String, Object>>());
						}
						groups.get(group).add(grainType(row));
					}
				}
				return Backend.ok(groups);
			}
		});
		b.route("grainType/addByUserId.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				String name = r.get("grainTypeName").trim();
				if (name.isEmpty()) {
					return Backend.fail("请输入经营品种");
				}
				if (b.first("user", "user_id", r.get("user_id")) == null) {
					return Backend.fail("用户不存在");
				}
				Map<String, Object> row = b.first("graintype", "grain_type_name", name, "user_id", "");
				if (row == null) {
					row = b.first("graintype", "grain_type_name", name, "user_id", r.get("user_id"));
				}
				if (row == null) {
					row = b.insert("graintype", "grain_type_id", Integer.parseInt(b.newId()), "grain_type_name", name,
							"group_name", OWN_GROUP, "user_id", r.get("user_id"));
				}
				return Backend.ok(grainType(row));
			}
		});
		b.route("varieties/selectByUserId.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("varieties", varieties(b, r.get("userId"), 0));
				m.put("areas", varietiesAreas(b, r.get("userId"), 0));
				return Backend.ok(m);
			}
		});
		b.route("varieties/insert1.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				String userId = r.get("userId");
				Map<String, Object> user = b.first("user", "user_id", userId);
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				if (!r.params.containsKey("content")) {
					// the varieties alone, as comma-joined grain type ids: they replace the supplied ones
					List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
					for (String id : r.get("grainTypeIds").split(",")) {
						if (!id.trim().isEmpty()) {
							rows.add(newVariety(b, userId, id.trim(), 2));
						}
					}
					if (rows.contains(null)) {
						return Backend.fail("品种不存在");
					}
					if (rows.isEmpty()) {
						return Backend.fail("请选择经营品种");
					}
					b.table("varieties").removeAll(b.find("varieties", "user_id", userId, "varieties_type", 2));
					b.table("varieties").addAll(rows);
					return Backend.ok(null);
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (JsonElement e : array(r.get("content"))) {
					int type = AuthApi.intOf(field(e, "varietiesType"));
					if (type != 1 && type != 2) {
						return Backend.fail("品种类型错误");
					}
					rows.add(newVariety(b, userId, field(e, "grainTypeId"), type));
				}
				if (rows.contains(null)) {
					return Backend.fail("品种不存在");
				}
				List<Map<String, Object>> areaRows = new ArrayList<Map<String, Object>>();
				for (JsonElement e : array(r.get("content1"))) {
					int type = AuthApi.intOf(field(e, "saleType"));
					String areaId = field(e, "areaId");
					if ((type != 1 && type != 2) || b.first("area", "area_id", areaId) == null) {
						return Backend.fail("区域错误");
					}
					areaRows.add(row("user_id", userId, "area_id", areaId, "sale_type", type));
				}
				for (int type = 1; type <= 2; type++) {
					if (count(rows, "varieties_type", type) > 0 != count(areaRows, "sale_type", type) > 0) {
						return Backend.fail(type == 1 ? "请选择采购商品和采购区域" : "请选择销售商品和销售区域");
					}
				}
				b.table("varieties").removeAll(b.find("varieties", "user_id", userId));
				b.table("varieties").addAll(rows);
				b.table("varieties_area").removeAll(b.find("varieties_area", "user_id", userId));
				b.table("varieties_area").addAll(areaRows);
				Map<String, Object> m = AccountApi.publicUser(user);
				m.put("listBuy", varieties(b, userId, 1));
				m.put("listSale", varieties(b, userId, 2));
				m.put("areaBuy", areaIds(b, userId, 1));
				m.put("areaSale", areaIds(b, userId, 2));
				return Backend.ok(m);
			}
		});
		// ---- profile
		b.route("userinfo/showPersonAll.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("userId"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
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
				m.put("erweima", PictureApi.HOST + "/web/upload/erweima.do?userId=" + user.get("user_id"));
				return Backend.ok(m);
			}
		});
		b.route("userinfo/personAllEx.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("user_id"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				String[][] needed = { { "contact_name", "请输入姓名" }, { "cust_name", "请输入公司名称" },
						{ "company_position", "请输入职位" }, { "person_img", "请上传头像" } };
				for (String[] n : needed) {
					if (r.get(n[0]).trim().isEmpty() || "null".equals(r.get(n[0]))) {
						return Backend.fail(n[1]);
					}
				}
				if (b.first("industry", "industry_id", r.get("industry_id")) == null) {
					return Backend.fail("请选择行业");
				}
				if (b.first("area", "area_id", r.get("province_id"), "parent_id", "") == null) {
					return Backend.fail("请输入公司地址");
				}
				int companyType = r.getInt("company_type", 0);
				if (companyType < 1 || companyType > 3) {
					return Backend.fail("请选择企业类型");
				}
				for (String k : new String[] { "contact_name", "cust_name", "company_position", "person_img",
						"wechat_id", "province_id" }) {
					user.put(k, r.get(k).trim());
				}
				user.put("area_id", b.first("area", "area_id", r.get("area_id")) == null ? "" : r.get("area_id"));
				user.put("county_id", b.first("area", "area_id", r.get("county_id")) == null ? "" : r.get("county_id"));
				user.put("isNomal", r.getInt("isNomal", 1));
				user.put("company_type", companyType);
				user.put("industry_id", r.getInt("industry_id", 0));
				user.put("app_state", "1");
				Map<String, Object> company = AuthApi.company(b, user, true);
				int custState = AuthApi.intOf(user.get("cust_state"));
				if (custState != 1 && custState != 6) {
					company.put("cust_name", user.get("cust_name"));
				}
				if (company.get("province_id") == null) {
					putAddress(b, company, user.get("province_id"), user.get("area_id"), user.get("county_id"));
				}
				return Backend.ok(null);
			}
		});
		b.route("userinfo/updateCompanyInfoApp.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> company = b.first("company", "cust_id", r.get("cust_id"));
				if (company == null) {
					return Backend.fail("企业不存在");
				}
				if (r.params.containsKey("short_name")) {
					company.put("short_name", r.get("short_name").trim());
				}
				if (r.params.containsKey("province_id")) {
					putAddress(b, company, r.get("province_id"), r.get("area_id"), r.get("county_id"));
				}
				if (r.params.containsKey("company_logo")) {
					company.put("company_logo", r.get("company_logo"));
				}
				return Backend.ok(null);
			}
		});
		// ---- password and phone (SMS codes through AccountApi)
		b.route("userinfo/getPhoneCodeFindPsw.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (!AccountApi.md5(r.get("phone")).equals(r.get("phone5"))) {
					return Backend.fail("请求无效");
				}
				if (b.first("user", "phone", r.get("phone")) == null) {
					return Backend.fail("该手机号未注册");
				}
				return AccountApi.sendCode(b, r.get("phone"));
			}
		});
		b.route("userinfo/checkFindPsw.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				return verify(b, r) ? Backend.ok(null) : Backend.fail("验证码错误");
			}
		});
		b.route("userinfo/findPsw.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "phone", r.get("phone"));
				if (user == null || b.first("smscode", "phone", r.get("phone"), "verified", true) == null) {
					return Backend.fail("请先验证手机号");
				}
				if (r.get("passwd").isEmpty()) {
					return Backend.fail("请输入新密码");
				}
				user.put("passwd", r.get("passwd"));
				b.table("smscode").removeAll(b.find("smscode", "phone", r.get("phone")));
				return Backend.ok(null);
			}
		});
		b.route("userinfo/updatePsw.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("user_id"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				if (!r.get("passwd").equals(user.get("passwd"))) {
					return Backend.fail("原密码错误");
				}
				if (r.get("newPsw").isEmpty()) {
					return Backend.fail("请输入新密码");
				}
				user.put("passwd", r.get("newPsw"));
				return Backend.ok(null);
			}
		});
		b.route("userinfo/checkUpdatePhone.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				if (b.first("user", "user_id", r.get("user_id"), "phone", r.get("phone")) == null) {
					return Backend.fail("手机号与当前账号不符");
				}
				return verify(b, r) ? Backend.ok(null) : Backend.fail("验证码错误");
			}
		});
		b.route("userinfo/updatePhone.do", new Backend.Api() {
			@Override
			public Object handle(Backend.Request r) {
				Map<String, Object> user = b.first("user", "user_id", r.get("user_id"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				String oldPhone = String.valueOf(user.get("phone"));
				if (b.first("smscode", "phone", oldPhone, "verified", true) == null) {
					return Backend.fail("请先验证原手机号");
				}
				if (!AccountApi.checkCode(b, r)) {
					return Backend.fail("验证码错误");
				}
				if (b.first("user", "phone", r.get("phone")) != null) {
					return Backend.fail("该手机号已注册");
				}
				user.put("phone", r.get("phone"));
				b.table("smscode").removeAll(b.find("smscode", "phone", oldPhone));
				b.table("smscode").removeAll(b.find("smscode", "phone", r.get("phone")));
				return Backend.ok(null);
			}
		});
	}

	private static void seed(Backend b) {
		for (String a : AREAS.split(",")) {
			int digits = 0;
			while (Character.isDigit(a.charAt(digits))) {
				digits++;
			}
			String id = a.substring(0, digits);
			b.insert("area", "area_id", id, "area_name", a.substring(digits), "parent_id",
					id.length() > 2 ? id.substring(0, id.length() - 2) : "");
		}
		for (String name : INDUSTRIES) {
			b.insert("industry", "industry_id", Integer.parseInt(b.newId()), "industry_name", name, "user_id", "");
		}
		Map<String, Object> ids = new LinkedHashMap<String, Object>();
		for (String[] group : GRAIN_TYPES) {
			for (int i = 1; i < group.length; i++) {
				if (!ids.containsKey(group[i])) {
					ids.put(group[i], Integer.parseInt(b.newId()));
				}
				b.insert("graintype", "grain_type_id", ids.get(group[i]), "grain_type_name", group[i], "group_name",
						group[0], "user_id", "");
			}
		}
	}

	/** The areas under parent ("" for the provinces), as CityInfo. */
	private static List<Map<String, Object>> areas(Backend b, String parent) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : b.find("area", "parent_id", parent)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("area_id", row.get("area_id"));
			m.put("area_name", row.get("area_name"));
			out.add(m);
		}
		return out;
	}

	private static void putAddress(Backend b, Map<String, Object> row, Object province, Object area, Object county) {
		String[][] keys = { { "province_id", "province_name" }, { "area_id", "area_name" }, { "county_id", "county_name" } };
		Object[] ids = { province, area, county };
		for (int i = 0; i < keys.length; i++) {
			String name = ids[i] == null ? null : AuthApi.area(b, String.valueOf(ids[i]));
			row.put(keys[i][0], name == null ? "" : ids[i]);
			row.put(keys[i][1], name);
		}
	}

	private static Map<String, Object> industry(Map<String, Object> row) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("industry_id", row.get("industry_id"));
		m.put("industry_name", row.get("industry_name"));
		return m;
	}

	private static Map<String, Object> grainType(Map<String, Object> row) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("grain_type_id", row.get("grain_type_id"));
		m.put("grain_type_name", row.get("grain_type_name"));
		m.put("user_id", row.get("user_id"));
		return m;
	}

	private static Map<String, Object> newVariety(Backend b, String userId, String grainTypeId, int type) {
		if (b.first("graintype", "grain_type_id", grainTypeId) == null) {
			return null;
		}
		return row("varieties_id", Integer.parseInt(b.newId()), "user_id", userId, "grain_type_id",
				Integer.parseInt(grainTypeId), "varieties_type", type, "create_time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/** The user's varieties of the type (0: all), as VarietiesInfo. */
	private static List<Map<String, Object>> varieties(Backend b, String userId, int type) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : b.find("varieties", "user_id", userId)) {
			if (type == 0 || type == AuthApi.intOf(row.get("varieties_type"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(row);
				m.put("grain_type_name", b.first("graintype", "grain_type_id", row.get("grain_type_id")).get("grain_type_name"));
				out.add(m);
			}
		}
		return out;
	}

	/** The user's business areas of the type (0: all), as VarietiesArea. */
	private static List<Map<String, Object>> varietiesAreas(Backend b, String userId, int type) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : b.find("varieties_area", "user_id", userId)) {
			if (type == 0 || type == AuthApi.intOf(row.get("sale_type"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(row);
				m.put("area_name", AuthApi.area(b, String.valueOf(row.get("area_id"))));
				out.add(m);
			}
		}
		return out;
	}

	private static String areaIds(Backend b, String userId, int type) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> area : varietiesAreas(b, userId, type)) {
			sb.append(sb.length() == 0 ? "" : ",").append(area.get("area_id"));
		}
		return sb.toString();
	}

	private static Map<String, Object> row(Object... fields) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			row.put(String.valueOf(fields[i]), fields[i + 1]);
		}
		return row;
	}

	private static int count(List<Map<String, Object>> rows, String key, int value) {
		int n = 0;
		for (Map<String, Object> row : rows) {
			if (AuthApi.intOf(row.get(key)) == value) {
				n++;
			}
		}
		return n;
	}

	private static JsonArray array(String json) {
		JsonElement e = json.trim().isEmpty() ? null : JsonParser.parseString(json);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static String field(JsonElement e, String key) {
		JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	/** Whether the request's code is the one last sent to its phone; if so it is marked verified. */
	private static boolean verify(Backend b, Backend.Request r) {
		if (!AccountApi.checkCode(b, r)) {
			return false;
		}
		b.first("smscode", "phone", r.get("phone"), "uuid", r.get("uuid")).put("verified", true);
		return true;
	}
}
