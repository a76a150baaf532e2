/*
 * 替身：农事宝平台数据分析的明细（app.get.farmingcost.arr），属于网关 Gateway 的一部分。
 * Stand-in for the cost breakdown of the data analysis: from the farm records the analysis
 * selects (Gateway.analysisRows) it sums inputs cost per input (operationType 1), labour hours per
 * operator (2), machinery hours per machine (3), and lists the assessed records by rating (4).
 */
package com.evdeto.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class AnalysisCost {

	private AnalysisCost() {
	}

	/** 数组里有没有这个值（按文字比较） */
	static boolean has(Object arr, Object v) {
		if (arr instanceof JSONArray) {
			for (Object o : (JSONArray) arr) {
				if (String.valueOf(o).equals(String.valueOf(v))) {
					return true;
				}
			}
		}
		return false;
	}

	static JSONObject answer(Gateway g, Platform p, JSONObject body, JSONObject user) {
		Integer type = Platform.intOf(Platform.val(body, "operationType"));
		if (type == null || type < 1 || type > 4) {
			return Gateway.fail("3", "未知的分析类型");
		}
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		JSONObject ratings = new JSONObject(true);
		ratings.put("praiseArr", new JSONArray());
		ratings.put("mediumArr", new JSONArray());
		ratings.put("poorArr", new JSONArray());
		for (JSONObject r : g.analysisRows(body, user)) {
			double hours = Platform.dbl(r.get("work_time"));
			if (type == 1 && r.get("input_records") instanceof JSONArray) {
				for (Object o : r.getJSONArray("input_records")) {
					JSONObject in = (JSONObject) o;
					Object key = in.get("input_id") != null ? in.get("input_id") : in.get("input_name");
					JSONObject e = groups.computeIfAbsent(String.valueOf(key), k -> new JSONObject(true));
					e.put("inputsInfoId", Platform.intOf(in.get("input_id")) == null ? 0 : Platform.intOf(in.get("input_id")));
					e.put("inputsInfoName", in.get("input_name"));
					e.put("inputsInfoUnitName", in.get("unit_name"));
					e.put("inputsInfoNetContent", in.get("net_content") == null ? 0 : in.get("net_content"));
					e.put("inputsCost", Platform.dbl(e.get("inputsCost")) + Platform.dbl(in.get("cost")));
				}
			} else if (type == 2) {
				JSONArray who = r.get("farmer_infos") instanceof JSONArray ? r.getJSONArray("farmer_infos") : new JSONArray();
				if (who.isEmpty()) {
					who.add(r.get("insert_user"));
				}
				for (Object id : who) {
					JSONObject u = p.user(id);
					JSONObject e = groups.computeIfAbsent(String.valueOf(id), k -> new JSONObject(true));
					e.put("farmerInfoId", Platform.intOf(id));
					e.put("farmerInfoName", u == null ? null : Gateway.farmerName(u));
					e.put("farmerInfoImg", u == null ? null : u.get("icon"));
					e.put("farmerInfoCost", Platform.dbl(e.get("farmerInfoCost")) + hours);
				}
			} else if (type == 3 && !Platform.blank(r.get("instrumentId"))) {
				Object id = r.get("instrumentId");
				JSONObject e = groups.computeIfAbsent(String.valueOf(id), k -> new JSONObject(true));
				e.put("instrumentId", Platform.intOf(id));
				e.put("instrumentName", "农机" + id);
				e.put("instrumentCost", Platform.dbl(e.get("instrumentCost")) + hours);
			} else if (type == 4 && r.getJSONObject("agriculturalEvaluate") != null) {
				Integer five = Platform.intOf(r.getJSONObject("agriculturalEvaluate").get("evaluateFive"));
				JSONObject v = g.enrich(Platform.copy(r));
				JSONObject e = new JSONObject(true);
				e.put("agriculturalId", r.get("farm_record_id"));
				e.put("agriculturalOperatingTime", r.get("operate_time"));
				e.put("agriculturalPlantName", v.get("plant_name"));
				e.put("agriculturalTunnelName", v.get("tunnel_name"));
				e.put("agriculturalTypeName", v.get("type_name"));
				e.put("agriculturalBreedName", v.get("breed_name"));
				int stars = five == null ? 0 : five;
				ratings.getJSONArray(stars >= 4 ? "praiseArr" : stars >= 2 ? "mediumArr" : "poorArr").add(e);
			}
		}
		JSONObject o = Gateway.ok();
		if (type == 4) {
			o.put("costDataInfos", ratings);
		} else {
			o.put("costDataInfos", new JSONArray(new java.util.ArrayList<>(groups.values())));
		}
		return o;
	}
}
