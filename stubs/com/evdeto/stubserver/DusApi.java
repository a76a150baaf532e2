/*
 * 替身：农事宝平台的品种测试（DUS）采集接口 cn-acsm-farmeasy-dus/...，属于 BootApi 的一部分。
 * Stand-in for the variety-test collection service. A test task is laid out on the platform's web
 * side (web/task/save here): its areas, the varieties planted in each area, the number of
 * repetitions, the traits to record, the growth periods and the plant parts photographed. The app
 * lists the tasks, loads a cell (area, variety, repetition), saves its trait values and pictures,
 * and steps on to the next cell. Records live in Platform (kinds dustask and dus).
 */
package com.evdeto.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

final class DusApi {

	/** 任务列表每页条数（page 从 1 起） */
	private static final int PAGE = 10;

	private final Platform p;

	DusApi(Platform platform) {
		this.p = platform;
	}

	JSONObject handle(String api, JSONObject req, JSONObject user) {
		switch (api) {
			case "web/task/save":
				return saveTask(req, user);
			case "app/duslist":
				return list(req, user);
			case "app/dusedit":
				return edit(req, user);
			case "app/breedlist": {
				JSONObject task = task(Platform.val(req, "drdId"), user);
				JSONObject area = task == null ? null : area(task, Platform.val(req, "dadId"));
				if (area == null) {
					return BootApi.answer(BootApi.MISSING, "采集任务或小区不存在", null);
				}
				return BootApi.ok(area.getJSONArray("breeds"));
			}
			case "app/repetitionNumberList": {
				JSONObject task = task(Platform.val(req, "dusExperimentTasId"), user);
				if (task == null) {
					return BootApi.answer(BootApi.MISSING, "采集任务不存在", null);
				}
				JSONObject d = new JSONObject(true);
				d.put("repetitionNumberList", repetitions(task));
				return BootApi.ok(d);
			}
			case "app/dusRawData":
				return rawData(req, user);
			case "app/dusesave":
				return save(req, user);
			default:
				return BootApi.answer(BootApi.MISSING, "接口不存在：" + api, null);
		}
	}

	/** 上传一张调查图片（base64），应答正文就是图片地址 */
	String image(JSONObject req, String base) {
		Object data = Platform.val(req, "diseasesImg");
		if (Platform.blank(data)) {
			return "";
		}
		String name = "/dus/" + p.newId() + ".jpg";
		p.putFile(name, Base64.getMimeDecoder().decode(String.valueOf(data)));
		return base + name;
	}

	private boolean mine(JSONObject r, JSONObject user) {
		return String.valueOf(user.get("enterprise_info_id")).equals(String.valueOf(r.get("enterprise_info_id")));
	}

	private JSONObject task(Object id, JSONObject user) {
		JSONObject t = p.find("dustask", "detId", id);
		return t != null && mine(t, user) ? t : null;
	}

	private static JSONObject area(JSONObject task, Object id) {
		for (Object a : task.getJSONArray("areas")) {
			if (String.valueOf(id).equals(String.valueOf(((JSONObject) a).get("id")))) {
				return (JSONObject) a;
			}
		}
		return null;
	}

	/** 种着该品种的第一个小区 */
	private static JSONObject areaOf(JSONObject task, Object breedId) {
		for (Object a : task.getJSONArray("areas")) {
			for (Object b : ((JSONObject) a).getJSONArray("breeds")) {
				if (String.valueOf(breedId).equals(String.valueOf(((JSONObject) b).get("id")))) {
					return (JSONObject) a;
				}
			}
		}
		return null;
	}

	private static JSONArray repetitions(JSONObject task) {
		JSONArray arr = new JSONArray();
		for (int i = 1; i <= task.getIntValue("repetitions"); i++) {
			arr.add(i);
		}
		return arr;
	}

	private static String names(JSONArray items) {
		StringBuilder sb = new StringBuilder();
		for (Object o : items) {
			sb.append(sb.length() == 0 ? "" : "、").append(((JSONObject) o).getString("name"));
		}
		return sb.toString();
	}

	// ---- 平台网页端布置的试验任务 ----

	private JSONObject saveTask(JSONObject req, JSONObject user) {
		if (Platform.blank(Platform.val(req, "testName")) || !(req.get("areas") instanceof JSONArray)
				|| req.getJSONArray("areas").isEmpty() || !(req.get("characters") instanceof JSONArray)) {
			return BootApi.answer(BootApi.REFUSED, "试验名称、小区和性状都要填写", null);
		}
		JSONObject t = Platform.copy(req);
		t.put("detId", p.newId());
		for (String list : new String[]{"areas", "characters", "periods", "sites"}) {
			JSONArray items = t.getJSONArray(list) == null ? new JSONArray() : t.getJSONArray(list);
			for (Object o : items) {
				((JSONObject) o).put("id", p.newId());
				if ("areas".equals(list)) {
					for (Object b : ((JSONObject) o).getJSONArray("breeds")) {
						((JSONObject) b).put("id", p.newId());
					}
				}
			}
			t.put(list, items);
		}
		t.putIfAbsent("repetitions", 1);
		t.put("enterprise_info_id", user.get("enterprise_info_id"));
		t.put("insertTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		p.add("dustask", t);
		return BootApi.ok(t.get("detId"));
	}

	// ---- 采集 ----

	private JSONObject list(JSONObject req, JSONObject user) {
		String name = Platform.str(req, "name");
		Object baseId = Platform.val(req, "baseId");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject t : p.all("dustask")) {
			if (mine(t, user) && (Platform.blank(name) || t.getString("testName").contains(name.trim()))
					&& (Platform.blank(t.get("baseId")) || String.valueOf(t.get("baseId")).equals(String.valueOf(baseId)))) {
				rows.add(0, t);
			}
		}
		Integer page = Platform.intOf(Platform.val(req, "page"));
		int from = Math.min(rows.size(), Math.max(0, (page == null ? 1 : page) - 1) * PAGE);
		JSONArray arr = new JSONArray();
		for (JSONObject t : rows.subList(from, Math.min(rows.size(), from + PAGE))) {
			JSONObject v = new JSONObject(true);
			v.put("detId", t.get("detId"));
			v.put("dadId", t.getJSONArray("characters").isEmpty() ? null : t.getJSONArray("characters").getJSONObject(0).get("id"));
			v.put("testName", t.get("testName"));
			v.put("tunnelName", names(t.getJSONArray("areas")));
			v.put("insertTime", t.get("insertTime"));
			arr.add(v);
		}
		return BootApi.ok(arr);
	}

	/** 小区编号：小区序号字母、品种序号、重复号，如 A02-3 */
	private static String code(JSONObject task, JSONObject area, Object breedId, int repetition) {
		JSONArray areas = task.getJSONArray("areas");
		JSONArray breeds = area.getJSONArray("breeds");
		int b = 0;
		for (int i = 0; i < breeds.size(); i++) {
			if (String.valueOf(breedId).equals(String.valueOf(breeds.getJSONObject(i).get("id")))) {
				b = i + 1;
			}
		}
		return String.format("%c%02d-%d", (char) ('A' + areas.indexOf(area)), b, repetition);
	}

	private JSONObject raw(JSONObject task, Object breedId, int repetition) {
		for (JSONObject d : p.all("dus")) {
			if (String.valueOf(task.get("detId")).equals(String.valueOf(d.get("experimentTaskId")))
					&& String.valueOf(breedId).equals(String.valueOf(d.get("breedId")))
					&& repetition == d.getIntValue("repetitionNumber")) {
				return d;
			}
		}
		return null;
	}

	/** 一个采集单元（小区里某品种的某次重复）：性状及已填的值、图片、编号 */
	private JSONObject cell(JSONObject task, JSONObject area, Object breedId, int repetition) {
		JSONObject d = raw(task, breedId, repetition);
		JSONArray characters = new JSONArray();
		for (Object o : task.getJSONArray("characters")) {
			JSONObject c = Platform.copy((JSONObject) o);
			c.put("dusAssignmentDetailsId", String.valueOf(task.get("detId")));
			c.putIfAbsent("show", "1");
			JSONArray values = new JSONArray();
			if (d != null) {
				for (Object x : d.getJSONArray("characters")) {
					JSONObject v = (JSONObject) x;
					if (String.valueOf(c.get("id")).equals(String.valueOf(v.get("dusCharacterFileId")))) {
						JSONObject value = new JSONObject(true);
						value.put("thisValue", v.get("typeValue"));
						values.add(value);
						if (v.get("thisShow") != null) {
							c.put("show", v.get("thisShow"));
						}
					}
				}
			}
			c.put("values", values);
			characters.add(c);
		}
		JSONArray images = new JSONArray();
		if (d != null && d.get("imgUrls") instanceof JSONArray) {
			for (Object o : d.getJSONArray("imgUrls")) {
				JSONObject i = (JSONObject) o;
				JSONObject v = new JSONObject(true);
				v.put("imgUrl", i.get("imgUrl"));
				v.put("plantPeriodInfoName", nameOf(task.getJSONArray("periods"), i.get("plantPeriodInfoId")));
				v.put("investigationSiteName", nameOf(task.getJSONArray("sites"), i.get("investigationSiteId")));
				images.add(v);
			}
		}
		JSONObject c = new JSONObject(true);
		c.put("characterList", characters);
		c.put("imgList", images);
		c.put("imgNumber", images.size());
		c.put("codeNumber", code(task, area, breedId, repetition));
		c.put("dusRawData", d == null ? null : String.valueOf(d.get("id")));
		return c;
	}

	private static String nameOf(JSONArray items, Object id) {
		for (Object o : items) {
			if (String.valueOf(id).equals(String.valueOf(((JSONObject) o).get("id")))) {
				return ((JSONObject) o).getString("name");
			}
		}
		return null;
	}

	private JSONObject edit(JSONObject req, JSONObject user) {
		JSONObject task = task(Platform.val(req, "dadId"), user);
		if (task == null) {
			return BootApi.answer(BootApi.MISSING, "采集任务不存在", null);
		}
		JSONObject area = task.getJSONArray("areas").getJSONObject(0);
		JSONObject breed = area.getJSONArray("breeds").getJSONObject(0);
		JSONObject d = cell(task, area, breed.get("id"), 1);
		d.put("breedList", area.get("breeds"));
		d.put("repetitionNumberList", repetitions(task));
		d.put("investigationSiteList", task.get("sites"));
		d.put("plantPeriodInfoList", task.get("periods"));
		JSONArray areas = new JSONArray();
		for (Object o : task.getJSONArray("areas")) {
			JSONObject a = new JSONObject(true);
			a.put("id", ((JSONObject) o).get("id"));
			a.put("name", ((JSONObject) o).get("name"));
			areas.add(a);
		}
		d.put("tunnelInfoList", areas);
		d.put("breedName", breed.get("name"));
		d.put("breedId", breed.get("id"));
		d.put("tunnelName", area.get("name"));
		d.put("tunnelInfoId", area.get("id"));
		d.put("testName", task.get("testName"));
		d.put("thisRepetitionNumber", "1");
		d.put("dusExperimentTaskId", task.get("detId"));
		return BootApi.ok(d);
	}

	private JSONObject rawData(JSONObject req, JSONObject user) {
		JSONObject task = task(Platform.val(req, "dusExperimentTasId"), user);
		Object breedId = Platform.val(req, "breedId");
		JSONObject area = task == null ? null : areaOf(task, breedId);
		Integer repetition = Platform.intOf(Platform.val(req, "repetitionNum"));
		if (area == null || repetition == null || repetition < 1 || repetition > task.getIntValue("repetitions")) {
			return BootApi.answer(BootApi.MISSING, "采集单元不存在", null);
		}
		return BootApi.ok(cell(task, area, breedId, repetition));
	}

	private JSONObject save(JSONObject req, JSONObject user) {
		JSONObject task = task(Platform.val(req, "experimentTaskId"), user);
		Object breedId = Platform.val(req, "breedId");
		JSONObject area = task == null ? null : area(task, Platform.val(req, "tunnelInfoId"));
		Integer repetition = Platform.intOf(Platform.val(req, "repetitionNumber"));
		if (area == null || areaOf(task, breedId) == null || repetition == null || repetition < 1
				|| repetition > task.getIntValue("repetitions")) {
			return BootApi.answer(BootApi.MISSING, "采集单元不存在", null);
		}
		if (!(req.get("characters") instanceof JSONArray)) {
			return BootApi.answer(BootApi.REFUSED, "没有要保存的性状", null);
		}
		JSONObject d = raw(task, breedId, repetition);
		if (d == null) {
			d = new JSONObject(true);
			d.put("id", p.newId());
			d.put("experimentTaskId", task.get("detId"));
			d.put("breedId", Platform.intOf(breedId));
			d.put("repetitionNumber", repetition);
			p.add("dus", d);
		}
		d.put("tunnelInfoId", area.get("id"));
		d.put("codeNumber", code(task, area, breedId, repetition));
		d.put("characters", req.get("characters"));
		d.put("imgUrls", req.get("imgUrls") instanceof JSONArray ? req.get("imgUrls") : new JSONArray());
		d.put("user_id", user.get("id"));
		d.put("update_time", System.currentTimeMillis());
		if (!req.containsKey("repetitionNumberList")) {
			return BootApi.ok(null);
		}
		// 保存并添加：下一个重复号；本品种做完换下一个品种；本小区做完时没有下一个
		JSONObject next = new JSONObject(true);
		if (repetition < task.getIntValue("repetitions")) {
			next.put("thisRepetitionNumber", String.valueOf(repetition + 1));
			return BootApi.ok(next);
		}
		JSONArray breeds = area.getJSONArray("breeds");
		for (int i = 0; i < breeds.size() - 1; i++) {
			if (String.valueOf(breedId).equals(String.valueOf(breeds.getJSONObject(i).get("id")))) {
				next.put("breedId", breeds.getJSONObject(i + 1).get("id"));
				next.put("repetitionNumberList", repetitions(task));
				next.put("thisRepetitionNumber", "1");
				return BootApi.ok(next);
			}
		}
		return BootApi.ok(null);
	}
}
