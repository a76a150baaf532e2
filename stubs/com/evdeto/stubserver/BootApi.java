/*
 * 替身：农事宝平台的 Spring Boot 接口与 Retrofit 接口（com.evdeto.acsmretrofit 的 UserApi、LiveVideoApi、
 * ShowSpacesApi，登录 cn-acsm-farmeasy-uav/sso/auth/login 与 auth/login，cn-acsm-farmeasy-dus/...）。
 * Stand-in for those paths: answers in the envelope {code, message, data} (code SYS_0000 success,
 * SYS_1000 refused, SYS_1002 login expired, SYS_2001 no such resource); the auth_token header
 * names the session. What it returns comes from the records in Platform.
 */
package com.evdeto.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BootApi {

	static final String OK = "SYS_0000";
	static final String REFUSED = "SYS_1000";
	static final String EXPIRED = "SYS_1002";
	static final String MISSING = "SYS_2001";

	private final Platform p;
	private final Gateway gateway;
	/** 品种测试（DUS）采集的接口 */
	private final DusApi dus;
	private String base = "";

	BootApi(Platform platform, Gateway gateway) {
		this.p = platform;
		this.gateway = gateway;
		this.dus = new DusApi(platform);
	}

	static JSONObject answer(String code, String message, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("message", message);
		o.put("data", data);
		return o;
	}

	static JSONObject ok(Object data) {
		return answer(OK, "操作成功", data);
	}

	/** 路径是否属于这些接口（去掉 app/、farmingTreasure/、expertTreasure/ 前缀之后） */
	static boolean knows(String path) {
		return path.endsWith("auth/login") || path.endsWith("auth/loginout") || path.startsWith("1.0/")
				|| path.startsWith("1.1/") || path.startsWith("cn-acsm-farmeasy-");
	}

	synchronized String handle(String path, JSONObject req, String token) {
		if (path.endsWith("auth/login")) {
			return JSON.toJSONString(login(req));
		}
		if ("cn-acsm-farmeasy-iot/device/report".equals(path)) {
			// 传感器、气象站按编号上报读数，不带登录
			return JSON.toJSONString(gateway.sensors.report(req));
		}
		JSONObject user = p.tokenUser(token);
		if (user == null) {
			return JSON.toJSONString(answer(EXPIRED, "登录已失效，请重新登录", null));
		}
		if (path.endsWith("auth/loginout")) {
			p.dropToken(token);
			return JSON.toJSONString(ok(null));
		}
		if ("cn-acsm-farmeasy-dus/app/uploadimg".equals(path)) {
			return dus.image(req, base);
		}
		String api = path.replaceFirst("^1\\.[01]/", "");
		return JSON.toJSONString(route(api, path, req, user));
	}

	/** 同上；base 为本次请求所用的地址前缀（http://主机:端口），用于生成文件地址 */
	synchronized String handle(String path, JSONObject req, String token, String base) {
		this.base = base;
		return handle(path, req, token);
	}

	private JSONObject login(JSONObject req) {
		String username = Platform.str(req, "username");
		String password = Platform.str(req, "password");
		JSONObject u = p.userByPhone(username);
		if (u == null || password == null || !password.equals(u.getString("password"))) {
			return answer(REFUSED, "用户名或密码错误", null);
		}
		JSONObject d = new JSONObject(true);
		d.put("token", p.newToken(u));
		d.put("username", u.get("phone"));
		d.put("userInfoId", u.get("id"));
		d.put("enterpriseInfoId", u.get("enterprise_info_id"));
		d.put("baseInfoId", u.get("base_id"));
		d.put("enabled", true);
		d.put("accountNonExpired", true);
		d.put("credentialsNonExpired", true);
		d.put("accountNonLocked", true);
		d.put("authorities", u.get("roles"));
		return ok(d);
	}

	private JSONObject route(String api, String path, JSONObject req, JSONObject user) {
		switch (api) {
			case "storagePathInfoController/getStoragePathInfoList":
				return storagePaths(user);
			case "greenResumeController/getResumeSharingInfo":
				return resumeInfo(req);
			case "greenResumeController/addResumeSharing":
			case "greenResumeController/saveFarmingOneShare":
				return share(req, user);
			case "greenResumeController/getShareInfoList":
				return shareList(req, user);
			case "greenResumeController/saveCommentReplyInfo":
				return reply(req, user);
			case "greenResumeController/updateUserCoverImg":
				user.put("cover_img", Platform.val(req, "imgUrl"));
				return ok(null);
			case "greenResumeController/updateShareTime": {
				JSONObject s = myShare(req, user);
				if (s == null) {
					return answer(MISSING, "分享不存在", null);
				}
				s.put("shareTime", System.currentTimeMillis());
				return ok(null);
			}
			case "greenResumeController/delShareInfo": {
				JSONObject s = myShare(req, user);
				if (s == null) {
					return answer(MISSING, "分享不存在", null);
				}
				p.remove("share", s);
				return ok(null);
			}
			case "harvest/accountBook/today":
			case "harvest/accountBook/date":
				return dayBill(req, user);
			case "harvest/accountBook/year":
				return yearBill(req, user);
			case "productRecordTimes/queryList":
				return billItems(req, user);
			case "productRecordTimes/readAlready": {
				JSONObject h = p.find("harvest", "harvest_id", Platform.val(req, "productRecordTimesId"));
				if (h == null) {
					return answer(MISSING, "记录不存在", null);
				}
				h.put("bill_read", true);
				return ok(null);
			}
			case "liveVideo/list":
				return liveList(req, user, false);
			case "liveVideo/getTypeLevelThree":
			case "amRfidInfoType/getExpertCustomType":
				return ok(new JSONArray());
			case "liveVideo/collection/list":
				return liveList(req, user, true);
			case "chatroom/addContent":
				return chatAdd(req, user);
			case "chatroom/allContent":
			case "chatroom/partContent":
				return chatList(req);
			case "chatroom/getNumber": {
				JSONObject d = new JSONObject(true);
				d.put("number", chat(Platform.str(req, "roomId")).size());
				return ok(d);
			}
			case "liveVideo/onlineUser":
			case "userPointVideo":
			case "liveVideo/collection":
			case "liveVideo/visit":
			case "userPointVideo/whether":
			case "liveVideo/getPlayUrl":
			case "liveVideo/countDown":
				return liveVideo(api, req, user);
			case "anchor/auth/get":
				// 主播认证由运营方在平台上审核（StubServer.seed 的 anchor 记录，userId 为用户 id）；没有认证时 data 为空
				return ok(p.find("anchor", "userId", user.get("id")));
			case "liveVideo/diectSeeding/get":
				return answer(MISSING, "尚未通过主播认证", null);
			case "liveVideo/auth":
			case "anchor/auth":
			case "liveVideo/diectSeeding/notice":
			case "liveVideo/diectSeeding/stop":
			case "appPushPageInfo/add":
				return answer(REFUSED, "尚未通过主播认证", null);
			default:
				break;
		}
		if (path.startsWith("cn-acsm-farmeasy-dus/")) {
			return dus.handle(path.substring("cn-acsm-farmeasy-dus/".length()), req, user);
		}
		return answer(MISSING, "接口不存在：" + path, null);
	}

	/** OSS 上传目录：按企业分开（15 农事，26 视频，29 认证） */
	private JSONObject storagePaths(JSONObject user) {
		JSONArray arr = new JSONArray();
		Object[][] kinds = {{15, "农事", "farming"}, {26, "视频", "video"}, {29, "认证", "certification"}};
		for (Object[] k : kinds) {
			JSONObject f = new JSONObject(true);
			f.put("dataId", k[0]);
			f.put("name", k[1]);
			f.put("folderName", k[2] + "/" + user.get("enterprise_info_id"));
			arr.add(f);
		}
		return ok(arr);
	}

	/** 绿色履历页上一件产品（采收记录：prId 为采收编号，或 useBatch 为其批次号）的分享信息：作物、产地与田块 */
	private JSONObject resumeInfo(JSONObject req) {
		JSONObject h = p.find("harvest", "harvest_id", Platform.val(req, "prId"));
		if (h == null && !Platform.blank(Platform.val(req, "useBatch"))) {
			h = p.find("harvest", "use_batch", Platform.val(req, "useBatch"));
		}
		if (h == null) {
			return answer(MISSING, "没有该产品的履历信息", null);
		}
		JSONObject v = gateway.enrich(Platform.copy(h));
		JSONObject d = new JSONObject(true);
		d.put("prId", String.valueOf(h.get("harvest_id")));
		d.put("shareName", v.get("plant_name") + "绿色履历");
		d.put("shareDescribe", "产地：" + v.get("base_name") + "</br>田块：" + v.get("tunnel_name"));
		d.put("tunnelName", v.get("tunnel_name"));
		d.put("logoImg", v.get("plant_image"));
		return ok(d);
	}

	// ---- 分享空间 ----

	private JSONObject share(JSONObject req, JSONObject user) {
		JSONObject s = new JSONObject(true);
		s.putAll(req);
		s.put("shareId", p.newId());
		s.put("farmingShareId", s.get("shareId"));
		s.put("user_id", user.get("id"));
		s.put("enterprise_info_id", user.get("enterprise_info_id"));
		s.put("shareTime", System.currentTimeMillis());
		s.put("insert_time", s.get("shareTime"));
		p.add("share", s);
		JSONObject d = new JSONObject(true);
		d.put("shareId", s.get("shareId"));
		return ok(d);
	}

	private JSONObject myShare(JSONObject req, JSONObject user) {
		JSONObject s = p.find("share", "shareId", Platform.val(req, "shareId"));
		return s != null && String.valueOf(user.get("enterprise_info_id")).equals(String.valueOf(s.get("enterprise_info_id"))) ? s : null;
	}

	/** 分享列表：本企业分享过的农事记录、种植日记与履历 */
	private JSONObject shareList(JSONObject req, JSONObject user) {
		Object baseId = Platform.val(req, "baseId");
		JSONArray arr = new JSONArray();
		List<JSONObject> all = new ArrayList<>(p.all("share"));
		all.sort((a, b) -> Long.compare(Platform.longOf(firstText(b.get("shareTime"), b.get("insert_time")), 0),
				Platform.longOf(firstText(a.get("shareTime"), a.get("insert_time")), 0)));
		for (JSONObject s : all) {
			if (!String.valueOf(user.get("enterprise_info_id")).equals(String.valueOf(s.get("enterprise_info_id")))) {
				continue;
			}
			Object recordId = null;
			for (String k : new String[]{"amAgriculturalInfoId", "farm_record_id", "productRecordId", "real_plant_id", "realPlantId"}) {
				if (recordId == null && !Platform.blank(Platform.val(s, k))) {
					recordId = Platform.val(s, k);
				}
			}
			JSONObject r = recordId == null ? null : p.find("farm", "farm_record_id", recordId);
			if (r != null && baseId != null && !"0".equals(String.valueOf(baseId))
					&& !String.valueOf(baseId).equals(String.valueOf(r.get("base_id")))) {
				continue;
			}
			JSONObject v = new JSONObject(true);
			v.put("shareId", s.get("shareId"));
			v.put("shareTime", firstText(s.get("shareTime"), s.get("insert_time")));
			v.put("prId", Platform.intOf(recordId) == null ? 0 : Platform.intOf(recordId));
			v.put("dataType", r != null ? 1 : 2);
			JSONObject rv = r == null ? null : gateway.enrich(Platform.copy(r));
			v.put("shareTitle", firstText(s.get("resumeTitle"), rv == null ? null : rv.get("type_name"), s.get("title")));
			v.put("sharecontent", firstText(s.get("resumeContent"), rv == null ? null : rv.get("description"), s.get("content")));
			v.put("tunnelName", firstText(s.get("tunnelName"), rv == null ? null : rv.get("tunnel_name")));
			v.put("shareUrl", s.get("shareUrl"));
			JSONArray imgs = new JSONArray();
			if (rv != null && rv.get("image_infos") instanceof JSONArray) {
				for (Object i : rv.getJSONArray("image_infos")) {
					if (i instanceof JSONObject) {
						JSONObject img = new JSONObject(true);
						img.put("imgUrl", ((JSONObject) i).get("image_url"));
						img.put("imgContent", ((JSONObject) i).get("content"));
						imgs.add(img);
					}
				}
			}
			v.put("farmingShareImgArr", imgs);
			v.put("commentArr", s.get("comments") instanceof JSONArray ? s.get("comments") : new JSONArray());
			v.put("shareBrowseCount", 0);
			v.put("shareThumbsUpCount", 0);
			arr.add(v);
		}
		JSONObject d = new JSONObject(true);
		d.put("shareInfoArr", arr);
		d.put("coverImg", user.get("cover_img"));
		d.put("headImg", user.get("icon"));
		d.put("browseCount", "0");
		return ok(d);
	}

	private static Object firstText(Object... vals) {
		for (Object v : vals) {
			if (!Platform.blank(v)) {
				return v;
			}
		}
		return null;
	}

	/** 回复分享下的评论（commentId 为 0 时直接评论分享） */
	private JSONObject reply(JSONObject req, JSONObject user) {
		JSONObject s = myShare(req, user);
		if (s == null) {
			return answer(MISSING, "分享不存在", null);
		}
		if (Platform.blank(Platform.val(req, "content"))) {
			return answer(REFUSED, "内容不能为空", null);
		}
		JSONArray comments = s.getJSONArray("comments");
		if (comments == null) {
			comments = new JSONArray();
			s.put("comments", comments);
		}
		Integer commentId = Platform.intOf(Platform.val(req, "commentId"));
		if (commentId != null && commentId > 0) {
			for (Object o : comments) {
				JSONObject c = (JSONObject) o;
				if (commentId.equals(c.getInteger("commentId"))) {
					JSONObject r = new JSONObject(true);
					r.put("replyId", p.newId());
					r.put("replyContent", Platform.val(req, "content"));
					r.put("replyNickName", user.get("nickname"));
					r.put("replyUserId", user.get("id"));
					r.put("replyTime", String.valueOf(System.currentTimeMillis()));
					c.getJSONArray("commentReplyArr").add(r);
					return ok(null);
				}
			}
			return answer(MISSING, "评论不存在", null);
		}
		JSONObject c = new JSONObject(true);
		c.put("commentId", p.newId());
		c.put("comment", Platform.val(req, "content"));
		c.put("insertTime", System.currentTimeMillis());
		c.put("userName", user.get("nickname"));
		c.put("userImg", user.get("icon"));
		c.put("commentReplyArr", new JSONArray());
		comments.add(c);
		return ok(null);
	}

	// ---- 农账：由采收记录算出 ----

	private List<JSONObject> harvests(JSONObject req, JSONObject user) {
		Object baseId = Platform.val(req, "baseId");
		String content = Platform.str(req, "content");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject h : p.all("harvest")) {
			if (!String.valueOf(user.get("enterprise_info_id")).equals(String.valueOf(h.get("enterprise_info_id")))) {
				continue;
			}
			JSONObject v = gateway.enrich(Platform.copy(h));
			if (baseId != null && !"0".equals(String.valueOf(baseId)) && !String.valueOf(baseId).equals(String.valueOf(v.get("base_id")))) {
				continue;
			}
			if (content != null && !content.isEmpty() && !JSON.toJSONString(v).contains(content)) {
				continue;
			}
			v.putIfAbsent("level_name", Gateway.levelName(v.get("goods_level_id")));
			// 账单按商品计：采收没有记在物料（商品）上时，以作物为商品
			Integer goods = Platform.intOf(v.get("goods_id"));
			v.put("bill_goods_id", goods != null && goods > 0 ? goods : v.get("plant_id"));
			out.add(v);
		}
		return out;
	}

	private static boolean sameDay(long a, long b, boolean yearOnly) {
		Calendar x = Calendar.getInstance(Platform.CHINA);
		x.setTimeInMillis(a);
		Calendar y = Calendar.getInstance(Platform.CHINA);
		y.setTimeInMillis(b);
		return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && (yearOnly || x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR));
	}

	private JSONObject dayBill(JSONObject req, JSONObject user) {
		long time = Platform.longOf(Platform.val(req, "time"), System.currentTimeMillis());
		Map<String, JSONArray> byLevel = new LinkedHashMap<>();
		Map<String, Boolean> unread = new LinkedHashMap<>();
		double weight = 0;
		double cost = 0;
		int times = 0;
		for (JSONObject h : harvests(req, user)) {
			if (!sameDay(Platform.longOf(h.get("harvest_time"), 0), time, false)) {
				continue;
			}
			String level = h.get("level_name") == null ? "默认" : h.getString("level_name");
			// 同一等级下同一商品的采收合为一项
			JSONArray items = byLevel.computeIfAbsent(level, k -> new JSONArray());
			JSONObject item = null;
			for (Object o : items) {
				if (String.valueOf(h.get("bill_goods_id")).equals(String.valueOf(((JSONObject) o).get("goodsInfoId")))) {
					item = (JSONObject) o;
				}
			}
			if (item == null) {
				item = billItem(h);
				item.put("indexNum", items.size());
				items.add(item);
			} else {
				item.put("weight", item.getDoubleValue("weight") + Platform.dbl(h.get("weight")));
				item.put("cost", item.getDoubleValue("cost") + Platform.dbl(h.get("weight")) * Platform.dbl(h.get("price")));
			}
			unread.merge(level, !h.getBooleanValue("bill_read"), Boolean::logicalOr);
			weight += Platform.dbl(h.get("weight"));
			cost += Platform.dbl(h.get("weight")) * Platform.dbl(h.get("price"));
			times++;
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> e : byLevel.entrySet()) {
			JSONObject g = new JSONObject(true);
			g.put("levelName", e.getKey());
			g.put("harvestAccountBookDateVoList", e.getValue());
			g.put("wetherShowRedPoint", unread.get(e.getKey()));
			list.add(g);
		}
		JSONObject d = new JSONObject(true);
		d.put("costTotal", cost);
		d.put("weightTotal", weight);
		d.put("otherUnitTotal", 0.0);
		d.put("harvestTimesTotal", times);
		d.put("list", list);
		return ok(d);
	}

	private static JSONObject billItem(JSONObject h) {
		JSONObject i = new JSONObject(true);
		i.put("goodsInfoId", h.get("bill_goods_id"));
		i.put("goodsInfoName", h.get("plant_name"));
		i.put("levelName", h.get("level_name"));
		i.put("level", h.get("goods_level_id"));
		i.put("weight", Platform.dbl(h.get("weight")));
		i.put("cost", Platform.dbl(h.get("weight")) * Platform.dbl(h.get("price")));
		i.put("goodsUnit", h.get("goods_unit"));
		i.put("goodsUnitName", h.get("unit_name"));
		return i;
	}

	private JSONObject yearBill(JSONObject req, JSONObject user) {
		long time = Platform.longOf(Platform.val(req, "time"), System.currentTimeMillis());
		Map<String, JSONObject> days = new LinkedHashMap<>();
		double weight = 0;
		double cost = 0;
		int times = 0;
		List<JSONObject> rows = harvests(req, user);
		rows.sort((a, b) -> Long.compare(Platform.longOf(a.get("harvest_time"), 0), Platform.longOf(b.get("harvest_time"), 0)));
		for (JSONObject h : rows) {
			long t = Platform.longOf(h.get("harvest_time"), 0);
			if (!sameDay(t, time, true)) {
				continue;
			}
			Calendar c = Calendar.getInstance(Platform.CHINA);
			c.setTimeInMillis(t);
			String month = String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
			String day = String.format("%s-%02d", month, c.get(Calendar.DAY_OF_MONTH));
			JSONObject d = days.get(day);
			if (d == null) {
				d = new JSONObject(true);
				d.put("yearMonth", month);
				d.put("yearMonthDay", day);
				d.put("weight", 0.0);
				d.put("cost", 0.0);
				days.put(day, d);
			}
			double w = Platform.dbl(h.get("weight"));
			d.put("weight", d.getDoubleValue("weight") + w);
			d.put("cost", d.getDoubleValue("cost") + w * Platform.dbl(h.get("price")));
			weight += w;
			cost += w * Platform.dbl(h.get("price"));
			times++;
		}
		Map<String, JSONArray> months = new LinkedHashMap<>();
		for (JSONObject d : days.values()) {
			JSONArray m = months.computeIfAbsent(d.getString("yearMonth"), k -> new JSONArray());
			d.put("indexNum", m.size());
			m.add(d);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> e : months.entrySet()) {
			JSONObject m = new JSONObject(true);
			m.put("yearMonth", e.getKey());
			m.put("harvestAccountBookYearVoList", e.getValue());
			list.add(m);
		}
		JSONObject d = new JSONObject(true);
		d.put("costTotal", cost);
		d.put("weightTotal", weight);
		d.put("otherUnitTotal", 0.0);
		d.put("harvestTimesTotal", times);
		d.put("list", list);
		return ok(d);
	}

	private JSONObject billItems(JSONObject req, JSONObject user) {
		long time = Platform.longOf(Platform.val(req, "time"), System.currentTimeMillis());
		Object goodsId = Platform.val(req, "goodsInfoId");
		Object level = Platform.val(req, "goodsLevel");
		JSONArray arr = new JSONArray();
		for (JSONObject h : harvests(req, user)) {
			if (!sameDay(Platform.longOf(h.get("harvest_time"), 0), time, false)) {
				continue;
			}
			if (!Platform.blank(goodsId) && !String.valueOf(goodsId).equals(String.valueOf(h.get("bill_goods_id")))) {
				continue;
			}
			if (!Platform.blank(level) && !"0".equals(String.valueOf(level))
					&& !String.valueOf(level).equals(String.valueOf(h.get("goods_level_id")))) {
				continue;
			}
			JSONObject i = billItem(h);
			i.put("productRecordTimesId", h.get("harvest_id"));
			i.put("unitPrice", Platform.dbl(h.get("price")));
			i.put("plantName", h.get("plant_name"));
			i.put("cropSiteName", h.get("tunnel_name"));
			i.put("harvestTime", h.get("harvest_time"));
			JSONObject u = p.user(h.get("keeper_id"));
			i.put("harvestUserName", u == null ? null : u.get("nickname"));
			i.put("harvestMethod", h.get("harvest_method"));
			i.put("remark", h.get("remark"));
			i.put("wetherShowRedPoint", !h.getBooleanValue("bill_read"));
			arr.add(i);
		}
		return ok(arr);
	}

	// ---- 直播间聊天 ----

	private List<JSONObject> chat(String roomId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : p.all("chat")) {
			if (String.valueOf(roomId).equals(c.getString("roomId"))) {
				out.add(c);
			}
		}
		return out;
	}

	private JSONObject chatAdd(JSONObject req, JSONObject user) {
		if (Platform.blank(Platform.val(req, "content"))) {
			return answer(REFUSED, "内容不能为空", null);
		}
		JSONObject c = new JSONObject(true);
		c.put("roomId", Platform.str(req, "roomId"));
		c.put("content", Platform.val(req, "content"));
		c.put("position", chat(Platform.str(req, "roomId")).size());
		c.put("number", c.get("position"));
		c.put("userId", String.valueOf(user.get("id")));
		c.put("userName", user.get("nickname"));
		p.add("chat", c);
		return ok(null);
	}

	private JSONObject chatList(JSONObject req) {
		String roomId = Platform.str(req, "roomId");
		int from = Platform.intOf(Platform.val(req, "number")) == null ? 0 : Platform.intOf(Platform.val(req, "number"));
		JSONArray comments = new JSONArray();
		for (JSONObject c : chat(roomId)) {
			if (c.getIntValue("position") >= from) {
				comments.add(Platform.copy(c));
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("roomId", roomId);
		d.put("comments", comments);
		// 在线人数与 liveVideo/onlineUser 答的同一个（直播间号即 liveVideoId）
		JSONObject live = liveFind(roomId);
		d.put("onlineUserNumber", String.valueOf(live == null ? 0 : live.getIntValue("onlineUserNumber")));
		return ok(d);
	}

	// ---- 直播与视频：平台内容（StubServer.seed 的 livevideo 记录，字段同列表里的一项：liveVideo anchor typeNameLevel1…） ----

	private static JSONObject liveOf(JSONObject r) {
		JSONObject v = r.getJSONObject("liveVideo");
		return v == null ? new JSONObject() : v;
	}

	private JSONObject liveFind(String id) {
		for (JSONObject r : p.all("livevideo")) {
			if (String.valueOf(liveOf(r).get("liveVideoId")).equals(id)) {
				return r;
			}
		}
		return null;
	}

	private static boolean has(JSONObject r, String list, JSONObject user) {
		JSONArray a = r.getJSONArray(list);
		return a != null && a.contains(user.get("id"));
	}

	/** 视频列表：按一级分类、关键字过滤，或只列本人收藏的；pageNum 从 0 开始，不给 pageSize 时全部 */
	private JSONObject liveList(JSONObject req, JSONObject user, boolean collected) {
		String category = Platform.str(req, "liveBroadcastCategoryId");
		String search = Platform.str(req, "searchContent");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : p.all("livevideo")) {
			JSONObject v = liveOf(r);
			boolean keep = collected ? has(r, "collectors", user)
					: Platform.blank(category) || category.equals(String.valueOf(v.get("liveBroadcastCategoryId")));
			if (keep && !Platform.blank(search)) {
				keep = String.valueOf(v.get("videoName")).contains(search.trim());
			}
			if (keep) {
				JSONObject c = Platform.copy(r);
				c.remove("collectors");
				c.remove("likers");
				c.put("whetherCollection", has(r, "collectors", user));
				rows.add(c);
			}
		}
		JSONObject paging = new JSONObject();
		paging.put("pages", Platform.val(req, "pageNum"));
		paging.put("pageSize", Platform.val(req, "pageSize"));
		return ok(new JSONArray(new ArrayList<Object>(Platform.blank(paging.get("pageSize")) ? rows : Gateway.page(rows, paging))));
	}

	/** 一个视频的播放地址、倒计时、在线人数、浏览、点赞与收藏 */
	private JSONObject liveVideo(String api, JSONObject req, JSONObject user) {
		JSONObject r = liveFind(Platform.str(req, "liveVideoId"));
		if (r == null) {
			return answer(MISSING, "视频不存在", null);
		}
		JSONObject v = liveOf(r);
		switch (api) {
			case "liveVideo/onlineUser":
				return ok(String.valueOf(r.getIntValue("onlineUserNumber")));
			case "liveVideo/getPlayUrl":
				return ok(Platform.copy(v));
			case "liveVideo/countDown":
				return ok(Math.max(0, (v.getLongValue("broadcastStartTime") - System.currentTimeMillis()) / 1000));
			case "liveVideo/visit":
				v.put("viewingTimes", v.getIntValue("viewingTimes") + 1);
				return ok(null);
			case "userPointVideo/whether":
				return has(r, "likers", user) ? answer(REFUSED, "已经点过赞了", null) : ok(null);
			case "userPointVideo": {
				if (has(r, "likers", user)) {
					return answer(REFUSED, "已经点过赞了", null);
				}
				if (r.getJSONArray("likers") == null) {
					r.put("likers", new JSONArray());
				}
				r.getJSONArray("likers").add(user.get("id"));
				return ok(null);
			}
			default: {
				// 收藏：再点一次取消
				if (r.getJSONArray("collectors") == null) {
					r.put("collectors", new JSONArray());
				}
				JSONArray c = r.getJSONArray("collectors");
				if (!c.remove(user.get("id"))) {
					c.add(user.get("id"));
				}
				return ok(null);
			}
		}
	}
}
