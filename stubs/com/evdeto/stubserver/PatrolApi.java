/*
 * 替身：农事宝平台的人工观察（巡查）接口，属于网关 Gateway 的一部分。
 * Stand-in for the patrol methods of the REST gateway: routes (a line through plots with the point
 * tasks of each plot), tasks released on a route to a patroller (a copy of the route's point tasks,
 * whose results the patroller fills in), and the manager's comment on a finished task.
 * Records live in Platform (kinds patrolline and patroltask).
 */
package com.evdeto.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class PatrolApi {

	/** 列表每页条数（请求里的 pageSize 是页号，从 0 起） */
	private static final int PAGE = 10;

	private final Platform p;
	private final Gateway g;

	PatrolApi(Platform platform, Gateway gateway) {
		this.p = platform;
		this.g = gateway;
	}

	JSONObject handle(String method, JSONObject req, JSONObject user) {
		JSONObject body = Gateway.flat(req);
		switch (method) {
			case "app.add.patrolllineinfo":
				return addLine(req.getJSONObject("artificialPatrollLineInfo"), user);
			case "app.get.artificialpatrollline.arr":
				return lines(body, user);
			case "app.get.patrolllineinfo":
				return line(body, user);
			case "app.update.patrolllocationtask":
				return editLineTasks(req.getJSONArray("patrollLocationTaskArr"), user);
			case "app.add.patroltask":
				return addTask(req.getJSONObject("patrolTaskInfo"), user);
			case "app.get.artificialpatroltask.arr":
				return tasks(body, user);
			case "app.get.patroltask.details":
				return task(body, user);
			case "app.update.patroltaskstopstate":
				return stopState(req.getJSONObject("taskStopStateInfo"), user);
			case "app.add.taskdemandresult":
				return demandResults(req.getJSONArray("taskDemandResultArr"), user);
			case "app.update.patroltaskdemand":
				return editDemands(req.getJSONArray("patrolTaskDemandArr"), user);
			case "app.add.patroltaskresult":
			case "app.update.patroltaskresult":
				return comment(method, req.getJSONObject("patrolTaskResult"), user);
			default:
				return Gateway.fail("1001", "未知的接口：" + method);
		}
	}

	private boolean mine(JSONObject r, JSONObject user) {
		return String.valueOf(user.get("enterprise_info_id")).equals(String.valueOf(r.get("enterprise_info_id")));
	}

	private JSONObject find(String kind, String idField, Object id, JSONObject user) {
		JSONObject r = p.find(kind, idField, id);
		return r != null && mine(r, user) ? r : null;
	}

	private static String name(JSONObject tunnel) {
		return tunnel == null ? null : tunnel.getString("tunnel_name");
	}

	private JSONArray plantNames(Object tunnelId) {
		JSONArray arr = new JSONArray();
		for (JSONObject pl : g.plantsOf(tunnelId)) {
			JSONObject c = g.enrich(Platform.copy(pl));
			JSONObject e = new JSONObject(true);
			e.put("plantName", c.get("plant_name"));
			e.put("plantImg", c.get("plant_image"));
			arr.add(e);
		}
		return arr;
	}

	private static List<JSONObject> page(List<JSONObject> rows, JSONObject body) {
		Integer n = Platform.intOf(Platform.val(body, "pageSize"));
		int from = Math.min(rows.size(), (n == null || n < 0 ? 0 : n) * PAGE);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
	}

	private static boolean matches(String text, JSONObject body) {
		String search = Platform.str(body, "search");
		return Platform.blank(search) || (text != null && text.contains(search.trim()));
	}

	private static boolean ofBase(JSONObject r, JSONObject body) {
		Object baseId = Platform.val(body, "baseId");
		return Platform.blank(baseId) || "-1".equals(String.valueOf(baseId))
				|| String.valueOf(baseId).equals(String.valueOf(r.get("baseId")));
	}

	// ---- 观察路线 ----

	private JSONObject addLine(JSONObject in, JSONObject user) {
		if (in == null || Platform.blank(in.get("lineName"))) {
			return Gateway.fail("3", "请输入路线名称");
		}
		JSONArray ids = in.getJSONArray("tunnelInfoIdArr");
		if (ids == null || ids.isEmpty()) {
			return Gateway.fail("3", "请选择观察地点");
		}
		JSONObject r = new JSONObject(true);
		r.put("patrollLineId", p.newId());
		r.put("lineName", in.getString("lineName"));
		r.put("baseId", in.get("baseId"));
		r.put("tunnelInfoIdArr", ids);
		JSONArray tasks = new JSONArray();
		JSONArray given = in.getJSONArray("locationTask");
		if (given != null) {
			for (Object o : given) {
				if (o instanceof JSONObject) {
					tasks.add(lineTask((JSONObject) o, new JSONObject(true)));
				}
			}
		}
		r.put("locationTask", tasks);
		JSONArray images = in.getJSONArray("image_infos");
		if (images != null && !images.isEmpty()) {
			r.put("image", images.getJSONObject(0).get("image_url"));
		}
		r.put("enterprise_info_id", user.get("enterprise_info_id"));
		r.put("insert_user", user.get("id"));
		r.put("insert_time", System.currentTimeMillis());
		p.add("patrolline", r);
		JSONObject o = Gateway.ok();
		JSONObject info = new JSONObject(true);
		info.put("patrollLineId", r.get("patrollLineId"));
		info.put("patrollLineName", r.get("lineName"));
		info.put("patrollLineImg", r.get("image"));
		o.put("patrollLineInfo", info);
		return o;
	}

	/** 路线上的一条观察点任务：新建时按添加页的字段，修改时按详情页的 locationTask* 字段 */
	private JSONObject lineTask(JSONObject in, JSONObject t) {
		if (!t.containsKey("locationTaskId")) {
			t.put("locationTaskId", p.newId());
			t.put("tunnelInfoId", in.get("tunnelInfoId"));
		}
		t.put("taskName", first(in, "locationTaskName", "taskName", t.get("taskName")));
		t.put("taskState", first(in, "locationTaskState", "taskState", t.get("taskState")));
		t.put("taskClassify", first(in, "locationTaskClassify", "taskClassify", t.get("taskClassify")));
		t.put("taskDemand", first(in, "locationTaskDemand", "taskDemand", t.get("taskDemand")));
		int classify = Platform.intOf(t.get("taskClassify")) == null ? 0 : Platform.intOf(t.get("taskClassify"));
		Object soil = classify == 6 ? first(in, "locationTaskGrowSoil", "locationTaskGrowSoil", t.get("growSoil")) : null;
		Object air = classify == 6 ? first(in, "locationTaskGrowAir", "locationTaskGrowAir", t.get("growAir")) : null;
		t.put("growSoil", soil instanceof JSONArray ? soil : new JSONArray());
		t.put("growAir", air instanceof JSONArray ? air : new JSONArray());
		return t;
	}

	private static JSONArray copyArray(Object v) {
		return v instanceof JSONArray ? com.alibaba.fastjson.JSON.parseArray(((JSONArray) v).toJSONString()) : new JSONArray();
	}

	private static Object first(JSONObject in, String a, String b, Object def) {
		return in.containsKey(a) ? in.get(a) : in.containsKey(b) ? in.get(b) : def;
	}

	private List<JSONObject> lineRows(JSONObject user) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : p.all("patrolline")) {
			if (mine(r, user)) {
				out.add(r);
			}
		}
		return out;
	}

	private JSONObject lines(JSONObject body, JSONObject user) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : lineRows(user)) {
			if (ofBase(r, body) && matches(r.getString("lineName") + " " + places(r), body)) {
				rows.add(0, r);
			}
		}
		JSONArray arr = new JSONArray();
		for (JSONObject r : page(rows, body)) {
			JSONObject v = new JSONObject(true);
			v.put("patrollLineInfoId", r.get("patrollLineId"));
			v.put("patrollLineInfoName", r.get("lineName"));
			v.put("patrollLineImg", r.get("image"));
			v.put("patrollLineInfolocations", places(r));
			v.put("patrollLineInfoTime", lastPatrol(r));
			v.put("patrollLineTunnelIdArr", r.get("tunnelInfoIdArr"));
			arr.add(v);
		}
		JSONObject o = Gateway.ok();
		o.put("artificialPatrollLineArr", arr);
		return o;
	}

	/** 路线经过的地点名，按观察顺序以“-”相连 */
	private String places(JSONObject line) {
		StringBuilder sb = new StringBuilder();
		for (Object id : line.getJSONArray("tunnelInfoIdArr")) {
			if (sb.length() > 0) {
				sb.append("-");
			}
			sb.append(name(p.find("tunnel", "tunnel_info_id", id)));
		}
		return sb.toString();
	}

	/** 最近一次在该路线上做完的观察时间，没有时为空 */
	private Long lastPatrol(JSONObject line) {
		Long last = null;
		for (JSONObject t : p.all("patroltask")) {
			if (String.valueOf(line.get("patrollLineId")).equals(String.valueOf(t.get("patrollLineId")))
					&& t.getIntValue("state") >= 2) {
				long time = Platform.longOf(t.get("patrolTime"), 0);
				last = last == null || time > last ? time : last;
			}
		}
		return last;
	}

	private JSONObject line(JSONObject body, JSONObject user) {
		JSONObject r = find("patrolline", "patrollLineId", Platform.val(body, "patrollLineId"), user);
		if (r == null) {
			return Gateway.fail("2", "观察路线不存在或已删除");
		}
		JSONArray locations = new JSONArray();
		int index = 1;
		for (Object id : r.getJSONArray("tunnelInfoIdArr")) {
			JSONArray tasks = new JSONArray();
			for (Object o : r.getJSONArray("locationTask")) {
				JSONObject t = (JSONObject) o;
				if (String.valueOf(id).equals(String.valueOf(t.get("tunnelInfoId")))) {
					JSONObject v = new JSONObject(true);
					v.put("locationTaskId", t.get("locationTaskId"));
					v.put("locationTaskName", t.get("taskName"));
					v.put("locationTaskState", t.get("taskState"));
					v.put("locationTaskClassify", t.get("taskClassify"));
					v.put("locationTaskDemand", t.get("taskDemand"));
					v.put("locationTaskGrowSoil", t.get("growSoil"));
					v.put("locationTaskGrowAir", t.get("growAir"));
					tasks.add(v);
				}
			}
			JSONObject l = new JSONObject(true);
			l.put("indexNum", index++);
			l.put("locationId", id);
			l.put("locationTunnelName", name(p.find("tunnel", "tunnel_info_id", id)));
			l.put("locationTaskInfoArr", tasks);
			l.put("plantNameArr", plantNames(id));
			locations.add(l);
		}
		JSONObject info = new JSONObject(true);
		info.put("patrollLineName", r.get("lineName"));
		info.put("locationTaskArr", locations);
		JSONObject o = Gateway.ok();
		o.put("patrollLineInfo", info);
		return o;
	}

	private JSONObject editLineTasks(JSONArray items, JSONObject user) {
		if (items == null || items.isEmpty()) {
			return Gateway.fail("3", "没有要修改的观察点任务");
		}
		for (Object o : items) {
			JSONObject in = (JSONObject) o;
			JSONObject t = null;
			for (JSONObject r : lineRows(user)) {
				for (Object x : r.getJSONArray("locationTask")) {
					if (String.valueOf(in.get("locationTaskId")).equals(String.valueOf(((JSONObject) x).get("locationTaskId")))) {
						t = (JSONObject) x;
					}
				}
			}
			if (t == null) {
				return Gateway.fail("2", "观察点任务不存在或已删除");
			}
			lineTask(in, t);
		}
		return Gateway.ok();
	}

	// ---- 观察任务 ----

	private JSONObject addTask(JSONObject in, JSONObject user) {
		if (in == null || Platform.blank(in.get("taskName"))) {
			return Gateway.fail("3", "请填写任务名称");
		}
		JSONObject line = find("patrolline", "patrollLineId", in.get("patrollLineId"), user);
		if (line == null) {
			return Gateway.fail("2", "观察路线不存在或已删除");
		}
		JSONObject farmer = p.user(in.get("patrolFarmerId"));
		if (farmer == null || !mine(farmer, user)) {
			return Gateway.fail("3", "请选择观察员");
		}
		JSONObject r = new JSONObject(true);
		r.put("patrolTaskId", p.newId());
		r.put("taskName", in.getString("taskName"));
		r.put("baseId", in.get("baseId"));
		r.put("patrollLineId", line.get("patrollLineId"));
		r.put("patrolTime", in.get("patrolTime"));
		r.put("patrolFarmerId", farmer.get("id"));
		r.put("remark", in.get("remark"));
		r.put("state", 1);
		r.put("stopState", 0);
		JSONArray locations = new JSONArray();
		int index = 1;
		for (Object id : line.getJSONArray("tunnelInfoIdArr")) {
			JSONArray demands = new JSONArray();
			for (Object o : line.getJSONArray("locationTask")) {
				JSONObject t = (JSONObject) o;
				if (String.valueOf(id).equals(String.valueOf(t.get("tunnelInfoId")))) {
					JSONObject d = new JSONObject(true);
					d.put("taskDemandId", p.newId());
					d.put("taskDemandName", t.get("taskName"));
					d.put("taskDemandState", t.get("taskState"));
					d.put("taskDemandClassify", t.get("taskClassify"));
					d.put("taskDemandDemand", t.get("taskDemand"));
					d.put("taskDemandGrowSoil", copyArray(t.get("growSoil")));
					d.put("taskDemandGrowAir", copyArray(t.get("growAir")));
					d.put("patrolTaskImgArr", new JSONArray());
					demands.add(d);
				}
			}
			JSONObject l = new JSONObject(true);
			l.put("locationTunnelId", id);
			l.put("indexNum", index++);
			l.put("locationId", id);
			l.put("locationTunnelName", name(p.find("tunnel", "tunnel_info_id", id)));
			l.put("locationTaskInfoArr", demands);
			locations.add(l);
		}
		r.put("locations", locations);
		r.put("enterprise_info_id", user.get("enterprise_info_id"));
		r.put("insert_user", user.get("id"));
		r.put("insert_time", System.currentTimeMillis());
		p.add("patroltask", r);
		JSONObject o = Gateway.ok();
		o.put("patrolTaskId", r.get("patrolTaskId"));
		return o;
	}

	/** 管理观察的人看到企业的全部任务，其他人只看到派给自己的任务 */
	private List<JSONObject> taskRows(JSONObject user) {
		boolean manager = String.valueOf(user.get("roles")).contains("role_patroll_line");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : p.all("patroltask")) {
			if (mine(r, user) && (manager || String.valueOf(user.get("id")).equals(String.valueOf(r.get("patrolFarmerId"))))) {
				out.add(r);
			}
		}
		return out;
	}

	private JSONObject taskOf(Object id, JSONObject user) {
		for (JSONObject r : taskRows(user)) {
			if (String.valueOf(id).equals(String.valueOf(r.get("patrolTaskId")))) {
				return r;
			}
		}
		return null;
	}

	private JSONObject tasks(JSONObject body, JSONObject user) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : taskRows(user)) {
			if (ofBase(r, body) && matches(r.getString("taskName"), body)) {
				rows.add(0, r);
			}
		}
		JSONArray arr = new JSONArray();
		for (JSONObject r : page(rows, body)) {
			JSONObject line = p.find("patrolline", "patrollLineId", r.get("patrollLineId"));
			JSONObject v = new JSONObject(true);
			v.put("patrolTaskInfoId", r.get("patrolTaskId"));
			v.put("patrolTaskInfoName", r.get("taskName"));
			v.put("patrolTaskInfoImg", line == null ? null : line.get("image"));
			v.put("patrolTaskInfoState", r.get("state"));
			v.put("patrolTaskInfoTime", r.get("patrolTime"));
			arr.add(v);
		}
		JSONObject o = Gateway.ok();
		o.put("artificialPatrolTaskArr", arr);
		return o;
	}

	private JSONObject task(JSONObject body, JSONObject user) {
		JSONObject r = taskOf(Platform.val(body, "patrolTaskId"), user);
		if (r == null) {
			return Gateway.fail("2", "观察任务不存在或已删除");
		}
		JSONObject line = p.find("patrolline", "patrollLineId", r.get("patrollLineId"));
		JSONObject farmer = p.user(r.get("patrolFarmerId"));
		JSONObject v = new JSONObject(true);
		v.put("patrolTaskInfoId", r.get("patrolTaskId"));
		v.put("patrolTaskInfoState", r.get("state"));
		v.put("patrolTaskStopState", r.get("stopState"));
		v.put("patrolTaskInfoName", r.get("taskName"));
		v.put("patrolTaskInfoTime", r.get("patrolTime"));
		v.put("patrolTaskFarmerName", farmer == null ? null : Gateway.farmerName(farmer));
		v.put("taskLineName", line == null ? null : line.get("lineName"));
		v.put("taskLineImg", line == null ? null : line.get("image"));
		JSONArray locations = new JSONArray();
		for (Object o : r.getJSONArray("locations")) {
			JSONObject l = Platform.copy((JSONObject) o);
			l.put("plantNameArr", plantNames(l.get("locationTunnelId")));
			locations.add(l);
		}
		v.put("locationTask", locations);
		JSONObject result = r.getJSONObject("result");
		if (result != null) {
			JSONObject by = p.user(result.get("farmerId"));
			JSONObject res = Platform.copy(result);
			res.put("patrolTaskId", r.get("patrolTaskId"));
			res.put("farmerName", by == null ? null : Gateway.farmerName(by));
			res.put("farmerImg", by == null ? null : by.get("icon"));
			res.put("patrolTaskUpdateRole", String.valueOf(user.get("id")).equals(String.valueOf(result.get("farmerId"))) ? 1 : 0);
			v.put("taskResultInfo", res);
		}
		JSONObject o = Gateway.ok();
		o.put("patrolTaskInfo", v);
		return o;
	}

	/** 操作 1：开始（或中途停下，之后可继续）观察，路线上的任务不再可改；操作 2：结束观察，任务完成 */
	private JSONObject stopState(JSONObject in, JSONObject user) {
		JSONObject r = in == null ? null : taskOf(in.get("patrolTaskId"), user);
		if (r == null) {
			return Gateway.fail("2", "观察任务不存在或已删除");
		}
		if (r.getIntValue("state") != 1) {
			return Gateway.fail("3", "该观察任务已结束");
		}
		int op = Platform.intOf(in.get("operationType")) == null ? 0 : Platform.intOf(in.get("operationType"));
		if (op == 1) {
			r.put("stopState", 1);
		} else if (op == 2) {
			r.put("stopState", 1);
			r.put("state", 2);
			r.put("patrolTime", System.currentTimeMillis());
		} else {
			return Gateway.fail("3", "未知的操作");
		}
		return Gateway.ok();
	}

	private JSONObject demandOf(Object taskId, Object demandId, JSONObject user) {
		JSONObject r = taskOf(taskId, user);
		List<JSONObject> tasks = new ArrayList<>();
		if (r != null) {
			tasks.add(r);
		} else {
			tasks.addAll(taskRows(user));
		}
		for (JSONObject t : tasks) {
			for (Object l : t.getJSONArray("locations")) {
				for (Object d : ((JSONObject) l).getJSONArray("locationTaskInfoArr")) {
					if (String.valueOf(demandId).equals(String.valueOf(((JSONObject) d).get("taskDemandId")))) {
						((JSONObject) d).put("_task", t.get("patrolTaskId"));
						return (JSONObject) d;
					}
				}
			}
		}
		return null;
	}

	private JSONObject demandResults(JSONArray items, JSONObject user) {
		if (items == null || items.isEmpty()) {
			return Gateway.fail("3", "没有要提交的观察结果");
		}
		JSONArray out = new JSONArray();
		for (Object o : items) {
			JSONObject in = (JSONObject) o;
			JSONObject d = demandOf(in.get("patrolTaskId"), in.get("taskDemandId"), user);
			if (d == null) {
				return Gateway.fail("2", "观察点任务不存在或已删除");
			}
			JSONObject task = taskOf(d.remove("_task"), user);
			if (task == null || task.getIntValue("state") != 1) {
				return Gateway.fail("3", "该观察任务已结束");
			}
			d.put("taskDemandResult", in.get("taskResult"));
			JSONArray imgs = d.getJSONArray("patrolTaskImgArr");
			JSONArray del = in.getJSONArray("delTaskImgIdArr");
			if (del != null) {
				imgs.removeIf(i -> del.contains(((JSONObject) i).get("imgId")));
			}
			JSONArray add = in.getJSONArray("addTaskImgInfoArr");
			if (add != null) {
				for (Object a : add) {
					Object url = ((JSONObject) a).get("image_url");
					if (url != null) {
						JSONObject img = new JSONObject(true);
						img.put("imgUrl", url);
						img.put("imgId", p.newId());
						imgs.add(img);
					}
				}
			}
			if (in.containsKey("taskDemandGrowSoil")) {
				d.put("taskDemandGrowSoil", in.get("taskDemandGrowSoil"));
			}
			if (in.containsKey("taskDemandGrowAir")) {
				d.put("taskDemandGrowAir", in.get("taskDemandGrowAir"));
			}
			JSONObject v = new JSONObject(true);
			v.put("taskDemandId", d.get("taskDemandId"));
			v.put("taskResult", d.get("taskDemandResult"));
			v.put("taskImgInfoArr", imgs);
			v.put("taskDemandGrowSoil", d.get("taskDemandGrowSoil"));
			v.put("taskDemandGrowAir", d.get("taskDemandGrowAir"));
			out.add(v);
		}
		JSONObject o = Gateway.ok();
		o.put("taskDemandInfoArr", out);
		return o;
	}

	private JSONObject editDemands(JSONArray items, JSONObject user) {
		if (items == null || items.isEmpty()) {
			return Gateway.fail("3", "没有要修改的监测要求");
		}
		for (Object o : items) {
			JSONObject in = (JSONObject) o;
			JSONObject d = demandOf(null, in.get("taskDemandId"), user);
			if (d == null) {
				return Gateway.fail("2", "观察点任务不存在或已删除");
			}
			JSONObject task = taskOf(d.remove("_task"), user);
			if (task.getIntValue("state") != 1 || task.getIntValue("stopState") != 0) {
				return Gateway.fail("3", "观察已开始，不能再修改监测要求");
			}
			for (String k : new String[]{"taskDemandName", "taskDemandState", "taskDemandClassify", "taskDemandDemand"}) {
				if (in.containsKey(k)) {
					d.put(k, in.get(k));
				}
			}
			d.put("taskDemandGrowSoil", in.containsKey("taskDemandGrowSoil") ? in.get("taskDemandGrowSoil") : new JSONArray());
			d.put("taskDemandGrowAir", in.containsKey("taskDemandGrowAir") ? in.get("taskDemandGrowAir") : new JSONArray());
		}
		return Gateway.ok();
	}

	/** 管理者给已完成的任务评分、评论（任务转为已评论）；评论人可以修改自己的评论 */
	private JSONObject comment(String method, JSONObject in, JSONObject user) {
		if (in == null) {
			return Gateway.fail("3", "缺少评论内容");
		}
		if (!String.valueOf(user.get("roles")).contains("role_patroll_line")) {
			return Gateway.fail("3", "您没有评论权限");
		}
		JSONObject task = null;
		if ("app.add.patroltaskresult".equals(method)) {
			task = taskOf(in.get("patrolTaskId"), user);
			if (task == null) {
				return Gateway.fail("2", "观察任务不存在或已删除");
			}
			if (task.getIntValue("state") != 2) {
				return Gateway.fail("3", task.getIntValue("state") == 3 ? "该任务已评论" : "观察尚未完成");
			}
			JSONObject res = new JSONObject(true);
			res.put("taskResultId", p.newId());
			res.put("farmerId", user.get("id"));
			task.put("result", res);
			task.put("state", 3);
		} else {
			for (JSONObject t : taskRows(user)) {
				JSONObject res = t.getJSONObject("result");
				if (res != null && String.valueOf(in.get("taskResultId")).equals(String.valueOf(res.get("taskResultId")))) {
					task = t;
				}
			}
			if (task == null) {
				return Gateway.fail("2", "评论不存在或已删除");
			}
			if (!String.valueOf(user.get("id")).equals(String.valueOf(task.getJSONObject("result").get("farmerId")))) {
				return Gateway.fail("3", "您没有编辑评论权限");
			}
		}
		JSONObject res = task.getJSONObject("result");
		res.put("taskResultScore", Platform.intOf(in.get("resultScore")) == null ? 0 : Platform.intOf(in.get("resultScore")));
		res.put("taskResultRemark", in.get("resultRemark"));
		res.put("patrolTaskTime", System.currentTimeMillis());
		return Gateway.ok();
	}
}
