/*
 * 替身：农事宝平台服务端的数据部分（平台本身无法在此获得）。
 * Stand-in for the data side of the app's own platform server: users, enterprises, sessions,
 * verification codes, uploaded files and the records of every kind, all kept in memory.
 * Used by StubServer, Gateway and BootApi; nothing here is read by the app.
 */
package com.evdeto.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Platform {

	/** 企业创建人拥有的角色：代码里判断的全部角色 */
	static final String[] MANAGER_ROLES = {"App_ns_login", "App_ns_manager_agricultural_record",
			"App_ns_manager_agricultural_plant", "App_ns_manager_inputs", "App_ns_manager_edit_real_plant",
			"App_ns_manager_edit_tunnel_info", "App_ns_manager_pre_harvest", "app_cs_manager_farmingbao",
			"role_add_or_update_base", "role_add_or_update_device", "role_add_or_update_video",
			"role_add_or_update_farmingtype", "role_add_or_update_goods", "role_patroll_line", "role_user_sign",
			"role_examine_farming", "role_custom_farming", "role_set_news", "role_manage_invitation",
			"role_has_invitation", "role_goods_switch", "role_apply_trusteeship", "role_get_users",
			"role_manage_trusteeship", "role_has_supervise", "dus_etate"};
	/** 受邀加入的农户拥有的角色 */
	static final String[] FARMER_ROLES = {"App_ns_login", "App_ns_manager_agricultural_record", "role_user_sign"};

	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;
	/** kind -> records, newest last */
	private final Map<String, List<JSONObject>> kinds = new HashMap<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	/** 通过验证码找回密码、可以重设密码的手机号 */
	private final Map<String, Boolean> recovering = new HashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();

	synchronized int newId() {
		return nextId++;
	}

	synchronized List<JSONObject> all(String kind) {
		List<JSONObject> list = kinds.get(kind);
		if (list == null) {
			list = new ArrayList<>();
			kinds.put(kind, list);
		}
		return list;
	}

	synchronized JSONObject find(String kind, String idField, Object id) {
		if (id == null) {
			return null;
		}
		String want = String.valueOf(id);
		for (JSONObject r : all(kind)) {
			if (want.equals(String.valueOf(r.get(idField)))) {
				return r;
			}
		}
		return null;
	}

	synchronized void add(String kind, JSONObject r) {
		all(kind).add(r);
	}

	synchronized boolean remove(String kind, JSONObject r) {
		return all(kind).remove(r);
	}

	// ---- 用户与会话 ----

	JSONObject userByPhone(String phone) {
		return phone == null ? null : find("user", "phone", phone.trim());
	}

	JSONObject user(Object id) {
		return find("user", "id", id);
	}

	JSONObject enterprise(JSONObject user) {
		return user == null ? null : find("enterprise", "enterprise_info_id", user.get("enterprise_info_id"));
	}

	/** 新建用户；enterpriseId 为空时新建一个企业，用户为其创建人 */
	synchronized JSONObject createUser(String phone, String password, Integer enterpriseId, String company) {
		JSONObject u = new JSONObject(true);
		int id = newId();
		u.put("id", id);
		u.put("phone", phone);
		u.put("password", password);
		u.put("nickname", phone);
		u.put("insert_time", System.currentTimeMillis());
		u.put("points", 0);
		// 聊天账号即平台用户编号（app 把聊天账号当作数字读：本地聊天用户表以它为主键）
		u.put("easemob_user_name", String.valueOf(id));
		u.put("easemob_user_pwd", randomHex(8));
		if (enterpriseId == null) {
			JSONObject e = new JSONObject(true);
			enterpriseId = newId();
			e.put("enterprise_info_id", enterpriseId);
			e.put("enterprise_info_name", company != null ? company : phone);
			e.put("enterprise_info_contact", phone);
			e.put("creator_id", id);
			for (String k : new String[]{"farm_plat_checked", "work_time_checked", "farmer_checked", "inputs_info_checked",
					"cost_checked", "environment_checked", "sounds_checked", "imageChecked", "videoChecked", "instrumentChecked"}) {
				e.put(k, 1);
			}
			e.put("agriculturalExamination", 1);
			e.put("auto_create_material", true);
			e.put("auto_create_commodity", true);
			e.put("farm_num", 10);
			e.put("farmer_num", 50);
			add("enterprise", e);
			u.put("roles", JSON.toJSON(MANAGER_ROLES));
			u.put("is_sole_manager", 1);
		} else {
			u.put("roles", JSON.toJSON(FARMER_ROLES));
			u.put("is_sole_manager", 0);
		}
		u.put("enterprise_info_id", enterpriseId);
		add("user", u);
		return u;
	}

	synchronized String newSession(JSONObject user) {
		String verify = randomHex(16);
		sessions.put(verify, user.getInteger("id"));
		return verify;
	}

	synchronized JSONObject sessionUser(String verify) {
		Integer id = verify == null ? null : sessions.get(verify);
		return id == null ? null : user(id);
	}

	synchronized String newToken(JSONObject user) {
		String token = randomHex(20);
		tokens.put(token, user.getInteger("id"));
		return token;
	}

	synchronized JSONObject tokenUser(String token) {
		Integer id = token == null ? null : tokens.get(token);
		return id == null ? null : user(id);
	}

	synchronized void dropToken(String token) {
		if (token != null) {
			tokens.remove(token);
		}
	}

	/** 用户改了密码后，旧的会话全部作废 */
	synchronized void dropSessions(JSONObject user) {
		Object id = user.get("id");
		sessions.values().removeIf(v -> v.equals(id));
		tokens.values().removeIf(v -> v.equals(id));
	}

	// ---- 短信验证码（替身不发短信，验证码留在内存里并打印到标准输出） ----

	synchronized String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[stubserver] 验证码 " + phone + " : " + code);
		return code;
	}

	synchronized boolean checkCode(String phone, String code) {
		return phone != null && code != null && code.trim().equals(codes.get(phone.trim()));
	}

	synchronized String code(String phone) {
		return codes.get(phone);
	}

	synchronized void setRecovering(String phone, boolean on) {
		if (on) {
			recovering.put(phone, Boolean.TRUE);
		} else {
			recovering.remove(phone);
		}
	}

	synchronized boolean isRecovering(String phone) {
		return phone != null && recovering.containsKey(phone);
	}

	// ---- 文件 ----

	synchronized void putFile(String key, byte[] data) {
		files.put(key, data);
	}

	synchronized byte[] file(String key) {
		return files.get(key);
	}

	/**
	 * 把请求里以 base64 上传的文件（file_byte 字段）存起来，换成可访问的地址：
	 * 对象里去掉 file_byte，写入 image_url 与 url。对象与数组逐层处理。
	 */
	void storeInlineFiles(Object node, String base) {
		if (node instanceof JSONArray) {
			for (Object o : (JSONArray) node) {
				storeInlineFiles(o, base);
			}
		} else if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			Object bytes = o.get("file_byte");
			if (bytes instanceof String && !((String) bytes).isEmpty()) {
				try {
					byte[] data = Base64.getMimeDecoder().decode((String) bytes);
					String suffix = o.getString("suffix");
					String name = "/files/" + newId() + "." + (suffix == null || suffix.isEmpty() ? "bin" : suffix.replace(".", ""));
					putFile(name, data);
					o.remove("file_byte");
					o.put("image_url", base + name);
					o.put("url", base + name);
				} catch (IllegalArgumentException ignored) {
					// 不是 base64 的内容原样保留
				}
			}
			for (Object v : new ArrayList<>(o.values())) {
				storeInlineFiles(v, base);
			}
		}
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	// ---- 字段访问：键名忽略大小写与下划线（baseId 与 base_id 视为同一个） ----

	static String nk(String key) {
		return key == null ? "" : key.replace("_", "").toLowerCase();
	}

	static Object val(JSONObject o, String key) {
		if (o == null) {
			return null;
		}
		if (o.containsKey(key)) {
			return o.get(key);
		}
		String want = nk(key);
		for (Map.Entry<String, Object> e : o.entrySet()) {
			if (nk(e.getKey()).equals(want)) {
				return e.getValue();
			}
		}
		return null;
	}

	static String str(JSONObject o, String key) {
		Object v = val(o, key);
		return v == null ? null : String.valueOf(v);
	}

	static boolean blank(Object v) {
		return v == null || String.valueOf(v).trim().isEmpty();
	}

	static Integer intOf(Object v) {
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		if (blank(v)) {
			return null;
		}
		try {
			return (int) Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static long longOf(Object v, long def) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return blank(v) ? def : Long.parseLong(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			// 页面也会按“yyyy-MM-dd”或“yyyy-MM-dd HH:mm[:ss]”传日期：换成毫秒
			String t = String.valueOf(v).trim();
			try {
				java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : t.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
				f.setTimeZone(CHINA);
				return f.parse(t).getTime();
			} catch (java.text.ParseException notDate) {
				return def;
			}
		}
	}

	/** 平台按北京时间计日 */
	static final java.util.TimeZone CHINA = java.util.TimeZone.getTimeZone("GMT+8");

	/** 所在那一天（北京时间）零点的毫秒数 */
	static long dayStart(long time) {
		java.util.Calendar c = java.util.Calendar.getInstance(CHINA);
		c.setTimeInMillis(time);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static double dbl(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return blank(v) ? 0 : Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 深拷贝一条记录，供应答使用，存储里的记录不被应答改动 */
	static JSONObject copy(JSONObject r) {
		return JSON.parseObject(JSON.toJSONString(r));
	}
}
