/*
 * 替身：农事宝平台的网页（农事记录分享页、种植日记分享页、绿色履历页、直播分享页、资讯与消息页、邀请页）。
 * Stand-in for the platform's web pages that the app opens in a WebView or shares: each page is
 * drawn from the stored record it names; a page whose record does not exist answers null (404).
 */
package com.evdeto.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class Pages {

	private Pages() {
	}

	static String render(Platform p, Gateway g, String path, Map<String, String> query) {
		if (path.endsWith("am_agricultural_info.jsp")) {
			JSONObject r = p.find("farm", "farm_record_id", query.get("am_agricultural_info_id"));
			return r == null ? null : page("农事记录", g.enrich(Platform.copy(r)));
		}
		if (path.endsWith("FarmingShare.seam")) {
			JSONObject s = p.find("share", "shareId", query.get("farmingShareId"));
			return s == null ? null : page("种植日记", s);
		}
		if (path.endsWith("greenResumeController/index")) {
			JSONObject b = p.find("base", "base_id", query.get("baseId"));
			if (b == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder(table(g.enrich(Platform.copy(b))));
			for (JSONObject r : p.all("farm")) {
				if (String.valueOf(b.get("base_id")).equals(String.valueOf(r.get("base_id")))) {
					sb.append("<h3>农事</h3>").append(table(g.enrich(Platform.copy(r))));
				}
			}
			for (JSONObject h : p.all("harvest")) {
				JSONObject v = g.enrich(Platform.copy(h));
				if (String.valueOf(b.get("base_id")).equals(String.valueOf(v.get("base_id")))) {
					sb.append("<p><a href=\"/farmingTreasure/resume2/index.html?productId=").append(h.get("harvest_id")).append("\">")
							.append(esc(String.valueOf(v.get("plant_name")))).append("</a></p>");
				}
			}
			return html("绿色履历", sb.toString());
		}
		if (path.endsWith("resume2/index.html")) {
			JSONObject h = p.find("harvest", "harvest_id", query.get("productId"));
			return h == null ? null : page("绿色履历", g.enrich(Platform.copy(h)));
		}
		if (path.endsWith("app_activity_info.jsp")) {
			JSONObject a = p.find("activity", "app_activity_info_id", query.get("app_activity_info_id"));
			return a == null ? null : page("活动详情", a);
		}
		if (path.endsWith("inviteInfo.jsp")) {
			String field = query.get("field");
			return field == null ? null : html("邀请加入农场", "<pre>" + esc(field) + "</pre>");
		}
		if (path.endsWith("site_news_info.jsp")) {
			JSONObject n = p.find("news", "id", query.get("site_news_id"));
			return n == null ? null : html(n.getString("title"), "<p>" + esc(String.valueOf(n.get("content"))) + "</p>");
		}
		if (path.endsWith("app_information_info.jsp")) {
			JSONObject n = p.find("information", "app_information_id", query.get("app_information_id"));
			return n == null ? null : html(n.getString("title"), "<p>" + esc(String.valueOf(n.get("content"))) + "</p>");
		}
		if (path.endsWith("supply_and_demand.jsp")) {
			// 供求信息页：平台上的采购需求与各企业发布的供应
			StringBuilder sb = new StringBuilder("<h3>采购</h3>");
			for (JSONObject r : p.all("purchase")) {
				sb.append(table(r));
			}
			sb.append("<h3>供应</h3>");
			for (JSONObject r : p.all("sale")) {
				sb.append(table(r));
			}
			return html("供求信息", sb.toString());
		}
		if (path.endsWith("health_chart.jsp")) {
			// 作物健康指数：作物与其地块传感器的最新读数
			JSONObject pl = p.find("plant", "real_plant_id", query.get("real_plant_id"));
			if (pl == null) {
				return null;
			}
			JSONObject v = g.enrich(Platform.copy(pl));
			return html("健康指数", "<h3>" + esc(String.valueOf(v.get("plant_name"))) + "</h3>"
					+ table(g.sensors.latest(pl.get("tunnel_info_id"))));
		}
		// 活动、直播与帮助页的内容由平台运营提供，本替身里没有
		return null;
	}

	static String notFound() {
		return html("页面不存在", "<p>页面不存在</p>");
	}

	private static String page(String title, JSONObject r) {
		StringBuilder sb = new StringBuilder(table(r));
		Object imgs = r.get("image_infos");
		if (imgs instanceof JSONArray) {
			for (Object o : (JSONArray) imgs) {
				if (o instanceof JSONObject && ((JSONObject) o).get("image_url") != null) {
					sb.append("<img src=\"").append(esc(String.valueOf(((JSONObject) o).get("image_url")))).append("\">");
				}
			}
		}
		return html(title, sb.toString());
	}

	private static String table(JSONObject r) {
		StringBuilder sb = new StringBuilder("<table>");
		for (Map.Entry<String, Object> e : r.entrySet()) {
			Object v = e.getValue();
			if (v != null && !(v instanceof JSONArray) && !(v instanceof JSONObject) && !"password".equals(e.getKey())) {
				sb.append("<tr><th>").append(esc(e.getKey())).append("</th><td>").append(esc(String.valueOf(v))).append("</td></tr>");
			}
		}
		return sb.append("</table>").toString();
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h2>"
				+ esc(title) + "</h2>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
