/*
 * 替身：农事宝平台的环境监测部分（传感器、气象站、读数、告警），属于网关 Gateway 的一部分。
 * Stand-in for the environment side of the platform. Sensors and weather stations are device
 * records (kind device; device_type_id 2 is a weather station, the others are plot sensors). The
 * devices themselves are not rebuilt: a device sends its readings to iot/device/report (see
 * report), the platform keeps them (kind reading), answers the latest values, the charts
 * (app.tunnelinfo.diagrams) and the device list (app.device.info), and checks every reading
 * against the plot's alarm presets (kind alarm), recording environment alarms (kind envalarm) for
 * app.get.environment.alarm.
 */
package com.evdeto.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class SensorApi {

	/** 气象站的设备类型；其余类型（101、102、103）是地块传感器 */
	static final int WEATHER_STATION = 2;
	/** 读数字段（上报的名称）与图表里的名称 */
	private static final String[][] FIELDS = {{"air_temp", "airTemp"}, {"air_humi", "airHumidity"}, {"dew_point", "dew_point"},
			{"co2", "co2"}, {"illumination", "illumination"}, {"soil_temp", "soilTemp"}, {"soil_humi", "soilHumidity"},
			{"soil_ph", "soilPh"}, {"soil_ec", "soilEc"}, {"atmos", "atmos"}, {"rainfall", "rainfall"},
			{"wind_direction", "windDirection"}, {"wind_velocity", "windVelocity"}, {"radiate", "radiate"}};
	/** 告警预设的检测种类（1…8）对应的读数字段、名称、单位 */
	private static final String[][] ALARM_KINDS = {{"air_temp", "空气温度", "℃"}, {"air_humi", "空气湿度", "%"},
			{"soil_temp", "土壤温度", "℃"}, {"soil_humi", "土壤湿度", "%"}, {"co2", "二氧化碳", "ppm"},
			{"illumination", "光照", "lux"}, {"soil_ph", "土壤PH值", ""}, {"soil_ec", "土壤EC值", "ms/cm"}};
	/** 环境告警列表每页条数（pages 从 0 起） */
	private static final int PAGE = 10;

	private final Platform p;

	SensorApi(Platform platform) {
		this.p = platform;
	}

	private static boolean mine(JSONObject r, JSONObject user) {
		return String.valueOf(user.get("enterprise_info_id")).equals(String.valueOf(r.get("enterprise_info_id")));
	}

	JSONObject handle(String method, JSONObject req, JSONObject user) {
		JSONObject body = Gateway.flat(req);
		switch (method) {
			case "app.device.info.add":
				return add(body, user);
			case "app.device.info":
				return devices(user);
			case "app.tunnelinfo.diagrams":
				return diagrams(body, user);
			case "app.get.environment.alarm":
				return alarms(body, user);
			default:
				return Gateway.fail("1001", "未知的接口：" + method);
		}
	}

	// ---- 设备 ----

	private JSONObject add(JSONObject in, JSONObject user) {
		String sn = Platform.str(in, "sn");
		if (Platform.blank(sn) || Platform.blank(Platform.val(in, "name"))) {
			return Gateway.fail("3", "编号和名称不能为空");
		}
		if (p.find("device", "sn", sn.trim()) != null) {
			return Gateway.fail("3", "该编号的设备已添加");
		}
		Object tunnelId = Platform.val(in, "tunnel_info_id");
		Integer type = Platform.intOf(Platform.val(in, "device_type_id"));
		if (type == null || type != WEATHER_STATION) {
			if (Platform.blank(tunnelId) || p.find("tunnel", "tunnel_info_id", tunnelId) == null) {
				return Gateway.fail("3", "请选择传感器所在的种植区");
			}
			if (sensorOf(tunnelId) != null) {
				return Gateway.fail("3", "该地块已添加传感器");
			}
		}
		JSONObject d = new JSONObject(true);
		d.putAll(in);
		d.put("device_id", p.newId());
		d.put("sn", sn.trim());
		d.put("device_sn", sn.trim());
		d.put("device_name", in.get("name"));
		d.put("tunnel_id", tunnelId);
		d.put("partitions_id", Platform.val(in, "partition_id"));
		d.put("enterprise_info_id", user.get("enterprise_info_id"));
		d.put("user_id", user.get("id"));
		d.put("insert_time", System.currentTimeMillis());
		p.add("device", d);
		JSONObject o = Gateway.ok();
		o.put("device_id", d.get("device_id"));
		o.put("device_info", Platform.copy(d));
		return o;
	}

	/** 地块上的传感器（气象站不算） */
	JSONObject sensorOf(Object tunnelId) {
		for (JSONObject d : p.all("device")) {
			if (String.valueOf(tunnelId).equals(String.valueOf(d.get("tunnel_info_id")))
					&& Platform.intOf(d.get("device_type_id")) != null && Platform.intOf(d.get("device_type_id")) != WEATHER_STATION) {
				return d;
			}
		}
		return null;
	}

	/** 地块列表里地块的传感器字段 */
	void plotDevice(JSONObject plot, Object tunnelId) {
		JSONObject d = sensorOf(tunnelId);
		plot.put("exist_device", d != null);
		if (d != null) {
			plot.put("device_id", d.get("device_id"));
			plot.put("device_name", d.get("device_name"));
			plot.put("device_sn", d.get("device_sn"));
		}
	}

	private JSONObject lastReading(Object deviceId) {
		JSONObject last = null;
		for (JSONObject r : p.all("reading")) {
			if (String.valueOf(deviceId).equals(String.valueOf(r.get("device_id")))
					&& (last == null || r.getLongValue("gen_time") >= last.getLongValue("gen_time"))) {
				last = r;
			}
		}
		return last;
	}

	/** 地块详情里的环境数据：传感器最新一次读数，及各项是否越过了启用的告警预设；没有传感器时各项为空 */
	JSONObject latest(Object tunnelId) {
		JSONObject env = new JSONObject(true);
		JSONObject d = sensorOf(tunnelId);
		JSONObject r = d == null ? null : lastReading(d.get("device_id"));
		if (r != null) {
			for (String[] f : FIELDS) {
				env.put(f[0], r.get(f[0]));
			}
			env.put("gen_time", r.get("gen_time"));
			for (int kind = 1; kind <= ALARM_KINDS.length; kind++) {
				env.put(ALARM_KINDS[kind - 1][0] + "_alarm", crossed(tunnelId, kind, r) == null ? 0 : 1);
			}
		}
		return env;
	}

	private JSONObject devices(JSONObject user) {
		JSONArray stations = new JSONArray();
		JSONArray sensors = new JSONArray();
		for (JSONObject d : p.all("device")) {
			if (!mine(d, user)) {
				continue;
			}
			JSONObject r = lastReading(d.get("device_id"));
			JSONObject v = new JSONObject(true);
			v.put("device_id", d.get("device_id"));
			v.put("device_sn", d.get("device_sn"));
			v.put("device_name", d.get("device_name"));
			for (String[] f : FIELDS) {
				// 没有读数的一项按 -100（界面显示“无设备”）
				v.put(f[0], r == null || r.get(f[0]) == null ? -100 : r.get(f[0]));
			}
			v.put("gen_time", r == null ? null : r.get("gen_time"));
			if (Platform.intOf(d.get("device_type_id")) != null && Platform.intOf(d.get("device_type_id")) == WEATHER_STATION) {
				v.put("device_type", WEATHER_STATION);
				stations.add(v);
			} else {
				JSONObject t = p.find("tunnel", "tunnel_info_id", d.get("tunnel_info_id"));
				v.put("device_type", 1);
				v.put("tunnel_id", d.get("tunnel_info_id"));
				v.put("tunnel_name", t == null ? null : t.get("tunnel_name"));
				JSONArray plants = new JSONArray();
				for (JSONObject pl : p.all("plant")) {
					if (String.valueOf(d.get("tunnel_info_id")).equals(String.valueOf(pl.get("tunnel_info_id")))) {
						plants.add(Platform.copy(pl));
					}
				}
				v.put("plant_infos", plants);
				JSONObject video = null;
				for (JSONObject vd : p.all("video")) {
					if (String.valueOf(d.get("tunnel_info_id")).equals(String.valueOf(Platform.val(vd, "tunnel_id")))) {
						video = Platform.copy(vd);
					}
				}
				v.put("video_info", video != null ? video : new JSONObject());
				sensors.add(v);
			}
		}
		JSONObject o = Gateway.ok();
		o.put("weather_infos", stations);
		o.put("device_infos", sensors);
		return o;
	}

	// ---- 读数 ----

	/** 设备上报一次读数（按编号认设备；gen_time 缺省为收到的时刻） */
	JSONObject report(JSONObject req) {
		JSONObject d = Platform.blank(Platform.val(req, "sn")) ? null : p.find("device", "sn", Platform.str(req, "sn").trim());
		if (d == null) {
			return BootApi.answer(BootApi.MISSING, "设备未登记", null);
		}
		JSONObject r = new JSONObject(true);
		r.put("reading_id", p.newId());
		r.put("device_id", d.get("device_id"));
		r.put("gen_time", Platform.longOf(Platform.val(req, "gen_time"), System.currentTimeMillis()));
		for (String[] f : FIELDS) {
			if (!Platform.blank(Platform.val(req, f[0]))) {
				r.put(f[0], Platform.dbl(Platform.val(req, f[0])));
			}
		}
		p.add("reading", r);
		if (!Platform.blank(d.get("tunnel_info_id"))) {
			for (int kind = 1; kind <= ALARM_KINDS.length; kind++) {
				JSONObject preset = crossed(d.get("tunnel_info_id"), kind, r);
				if (preset != null) {
					record(d, preset, kind, r);
				}
			}
		}
		return BootApi.ok(r.get("reading_id"));
	}

	/** 地块上启用的、该种类的、时段内被读数越过的告警预设 */
	private JSONObject crossed(Object tunnelId, int kind, JSONObject reading) {
		Object value = reading.get(ALARM_KINDS[kind - 1][0]);
		if (value == null) {
			return null;
		}
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.setTimeInMillis(reading.getLongValue("gen_time"));
		String hm = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		for (JSONObject a : p.all("alarm")) {
			if (!String.valueOf(tunnelId).equals(String.valueOf(a.get("tunnel_info_id")))
					|| !Integer.valueOf(kind).equals(Platform.intOf(a.get("alarm_type")))
					|| Integer.valueOf(0).equals(Platform.intOf(a.get("available")))) {
				continue;
			}
			String begin = Platform.str(a, "alarm_begin_time");
			String end = Platform.str(a, "alarm_end_time");
			if ((begin != null && hm.compareTo(begin) < 0) || (end != null && hm.compareTo(end) > 0)) {
				continue;
			}
			double limit = Platform.dbl(a.get("alarm_limit"));
			double v = Platform.dbl(value);
			boolean upper = Integer.valueOf(1).equals(Platform.intOf(a.get("alarm_genre")));
			if (upper ? v > limit : v < limit) {
				return a;
			}
		}
		return null;
	}

	private void record(JSONObject device, JSONObject preset, int kind, JSONObject reading) {
		String[] k = ALARM_KINDS[kind - 1];
		boolean upper = Integer.valueOf(1).equals(Platform.intOf(preset.get("alarm_genre")));
		// 列表里的告警类型：2 气温 3 土壤温度 4 空气湿度 5 土壤湿度 6 CO2，其余按系统告警 1
		int type = kind == 1 ? 2 : kind == 3 ? 3 : kind == 2 ? 4 : kind == 4 ? 5 : kind == 5 ? 6 : 1;
		JSONObject t = p.find("tunnel", "tunnel_info_id", device.get("tunnel_info_id"));
		JSONObject e = new JSONObject(true);
		e.put("summary_alarm_hour_data_id", p.newId());
		e.put("alarm_tunnel_id", String.valueOf(device.get("tunnel_info_id")));
		e.put("alarm_tunnel_name", t == null ? null : t.get("tunnel_name"));
		e.put("alarm_type", String.valueOf(type));
		e.put("alarm_type_name", k[1] + (upper ? "过高" : "过低"));
		e.put("alarm_time", reading.get("gen_time"));
		e.put("alarm_content", k[1] + reading.get(k[0]) + k[2] + (upper ? "，高于" : "，低于") + preset.get("alarm_limit") + k[2]);
		e.put("alarm_description", k[1] + (upper ? "过高预警" : "过低预警"));
		e.put("read_status", false);
		e.put("enterprise_info_id", device.get("enterprise_info_id"));
		p.add("envalarm", e);
	}

	/** 图表：1 近一天按小时、2 近一周按天、3 近一月按天的平均值，时间从早到晚 */
	private JSONObject diagrams(JSONObject body, JSONObject user) {
		JSONObject d = Platform.blank(Platform.val(body, "device_sn")) ? null : p.find("device", "sn", Platform.str(body, "device_sn"));
		JSONArray arr = new JSONArray();
		if (d != null && mine(d, user)) {
			Integer type = Platform.intOf(Platform.val(body, "time_type"));
			long now = System.currentTimeMillis();
			long span = type == null || type == 1 ? 86400000L : type == 2 ? 7 * 86400000L : 30 * 86400000L;
			long bucket = type == null || type == 1 ? 3600000L : 86400000L;
			Map<Long, List<JSONObject>> groups = new LinkedHashMap<>();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject r : p.all("reading")) {
				if (String.valueOf(d.get("device_id")).equals(String.valueOf(r.get("device_id"))) && r.getLongValue("gen_time") > now - span) {
					rows.add(r);
				}
			}
			rows.sort((a, b) -> Long.compare(a.getLongValue("gen_time"), b.getLongValue("gen_time")));
			for (JSONObject r : rows) {
				groups.computeIfAbsent(r.getLongValue("gen_time") / bucket * bucket, x -> new ArrayList<>()).add(r);
			}
			for (Map.Entry<Long, List<JSONObject>> g : groups.entrySet()) {
				JSONObject v = new JSONObject(true);
				v.put("genTime", g.getKey());
				for (String[] f : FIELDS) {
					double sum = 0;
					int n = 0;
					for (JSONObject r : g.getValue()) {
						if (r.get(f[0]) != null) {
							sum += r.getDoubleValue(f[0]);
							n++;
						}
					}
					if (n > 0) {
						v.put(f[1], Math.round(sum / n * 100) / 100.0);
					}
				}
				arr.add(v);
			}
		}
		JSONObject o = Gateway.ok();
		o.put("tunnel_details_arr", arr);
		return o;
	}

	// ---- 告警 ----

	/** alert_type：99 全部、0 环境；成熟与病虫害告警来自平台的模型，这里没有 */
	private JSONObject alarms(JSONObject body, JSONObject user) {
		Integer type = Platform.intOf(Platform.val(body, "alert_type"));
		List<JSONObject> rows = new ArrayList<>();
		if (type == null || type == 99 || type == 0) {
			for (JSONObject e : p.all("envalarm")) {
				if (mine(e, user)) {
					rows.add(e);
				}
			}
		}
		rows.sort((a, b) -> Long.compare(b.getLongValue("alarm_time"), a.getLongValue("alarm_time")));
		Integer page = Platform.intOf(Platform.val(body, "pages"));
		int from = Math.min(rows.size(), (page == null || page < 0 ? 0 : page) * PAGE);
		JSONArray arr = new JSONArray();
		for (JSONObject e : rows.subList(from, Math.min(rows.size(), from + PAGE))) {
			JSONObject v = Platform.copy(e);
			v.remove("enterprise_info_id");
			arr.add(v);
		}
		JSONObject o = Gateway.ok();
		o.put("environment_alarm_array", arr);
		return o;
	}
}
