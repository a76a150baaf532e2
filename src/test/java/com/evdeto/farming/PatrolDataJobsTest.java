package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.ui.LoginActivity;
import com.evdeto.farming.ui.ManagePatrolRouteActivity;
import com.evdeto.farming.ui.ManualPatrolActivity;
import com.evdeto.farming.ui.PatrolRouteDetailActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.Encoder;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** PAT-1…8, DUS-1…3, DAT-1…3, ENV-1…5, ALM-1…3: patrol, variety-test collection, data analysis, environment and alarms. */
public class PatrolDataJobsTest extends AppTestBase {

	private static final String PWD = "secret1";
	private static final AtomicInteger PHONES = new AtomicInteger();

	/** 服务端会话与测试用的基地、两个带边界的大棚 */
	private String verify;
	private int baseId;
	private int tunnel1;
	private int tunnel2;

	// ---- 巡查（PAT） ----

	/** PAT-1: the patrol tile lists the base's tasks; Enter in the search box filters them by name. */
	@Test
	public void patrolTileListsTasksAndSearchFilters() {
		MainActivity main = signIn();
		int route = seedRoute("东线");
		seedTask("早巡", route);
		seedTask("晚巡", route);
		click(main, R.id.rb_main_service);
		click(main, R.id.main_service_patrol);
		ManualPatrolActivity list = follow(main, ManualPatrolActivity.class);
		ListView tasks = list.findViewById(R.id.lv_patrol_task);
		settle("task list", () -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2);
		assertEquals("晚巡", rowText(tasks, 0, R.id.tv_patrol_name));

		type(list, R.id.query, "早");
		list.findViewById(R.id.query).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		settle("filtered list", () -> tasks.getAdapter().getCount() == 1);
		assertEquals("早巡", rowText(tasks, 0, R.id.tv_patrol_name));
	}

	/** PAT-6: route management lists the routes; a route's detail shows its points; deleting it empties the list. */
	@Test
	public void routeDetailShowsPointsAndDeleteRemovesRoute() {
		signIn();
		seedRoute("西线");
		ManagePatrolRouteActivity routes = open(ManagePatrolRouteActivity.class, new Intent());
		ListView lv = routes.findViewById(R.id.lv_patrol_route);
		settle("route list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("西线", rowText(lv, 0, R.id.tv_patrol_name));
		assertEquals("1号棚-2号棚", rowText(lv, 0, R.id.tv_patrol_route));

		shadowOf(lv).performItemClick(0);
		PatrolRouteDetailActivity detail = follow(routes, PatrolRouteDetailActivity.class);
		ListView points = detail.findViewById(R.id.lv_route_detail);
		settle("route points", () -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
		assertEquals("2号棚", rowText(points, 1, R.id.tv_patrol_address));

		click(detail, R.id.btn_delete_route);
		clickInDialog("确定");
		settle("route deleted", detail::isFinishing);
		settle("list emptied", () -> lv.getAdapter().getCount() == 0);
		assertEquals("暂无数据", lastToast());
	}

	@Test
	public void zzDebugQueue() throws Exception {
		ManagePatrolRouteActivity routes = open(ManagePatrolRouteActivity.class, new Intent());
		android.os.MessageQueue q = android.os.Looper.getMainLooper().getQueue();
		java.lang.reflect.Field f = android.os.MessageQueue.class.getDeclaredField("mMessages");
		f.setAccessible(true);
		java.lang.reflect.Field nf = android.os.Message.class.getDeclaredField("next");
		nf.setAccessible(true);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(614));
		for (int k = 0; k < 40; k++) {
			long t0 = System.nanoTime();
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
			long dt = (System.nanoTime() - t0) / 1000000;
			android.os.Message m = (android.os.Message) f.get(q);
			int n = 0;
			StringBuilder sb = new StringBuilder();
			while (m != null && n < 8) {
				sb.append(m.getWhen()).append(' ').append(m.getCallback() == null ? m.getTarget() : m.getCallback().getClass().getName()).append(" | ");
				m = (android.os.Message) nf.get(m);
				n++;
			}
			try (java.io.FileWriter w = new java.io.FileWriter("/tmp/pat_queue.txt", true)) {
				w.write("QUEUE " + android.os.SystemClock.uptimeMillis() + " real " + dt + "ms: " + sb + "\n");
			}
		}
	}

	// ---- 帮助 ----

	/** 像 waitFor，但也让模拟时钟往前走（页面用 postDelayed 做首次刷新和计时） */
	private static void settle(String what, java.util.function.BooleanSupplier condition) {
		waitFor(what, () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** 注册企业创建人，建基地和两个大棚，从登录页登录，等主页选定基地 */
	private MainActivity signIn() {
		String phone = String.valueOf(13911000000L + PHONES.incrementAndGet());
		Accounts.register(server, phone, PWD);
		JSONObject login = new JSONObject();
		login.put("username", phone);
		login.put("passwd", Encoder.encodePassword(PWD, "SHA"));
		verify = Accounts.call(server, "app.user.login", login).getJSONObject("user_info").getString("verify");
		JSONObject base = new JSONObject();
		base.put("name", "一号基地");
		base.put("color", "#33AA33");
		base.put("coordinate_group", square(36.000, 117.000, 0.01));
		baseId = call("app.base.info.add", "base_info", base).getIntValue("base_id");
		tunnel1 = seedTunnel("1号棚", 36.001, 117.001);
		tunnel2 = seedTunnel("2号棚", 36.003, 117.003);

		// 上一个测试登录的环信替身账号还在内存里，先登出，登录页才不会直接跳到主页
		EMClient.getInstance().logout(true, null);
		LoginActivity loginScreen = open(LoginActivity.class, new Intent());
		type(loginScreen, R.id.et_login_username, phone);
		type(loginScreen, R.id.et_login_password, PWD);
		click(loginScreen, R.id.btn_login);
		waitFor("main screen", () -> {
			Intent next = shadowOf(loginScreen).peekNextStartedActivity();
			return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
		});
		MainActivity main = follow(loginScreen, MainActivity.class);
		waitFor("base chosen", () -> SharedPreferenceUtil.getBaseID() == baseId);
		return main;
	}

	private JSONObject call(String method, String key, JSONObject value) {
		JSONObject field = new JSONObject();
		field.put("verify", verify);
		if (key != null) {
			field.put(key, value);
		} else {
			field.putAll(value);
		}
		JSONObject answer = Accounts.call(server, method, field);
		assertEquals(answer.toJSONString(), "INVOKE_SUCCESS", answer.getString("invoke_result"));
		return answer;
	}

	private static JSONArray square(double lat, double lng, double size) {
		JSONArray corners = new JSONArray();
		double[][] at = {{0, 0}, {0, size}, {size, size}, {size, 0}};
		for (double[] d : at) {
			JSONObject c = new JSONObject();
			c.put("corX", String.valueOf(lat + d[0]));
			c.put("corY", String.valueOf(lng + d[1]));
			corners.add(c);
		}
		return corners;
	}

	private int seedTunnel(String name, double lat, double lng) {
		JSONObject t = new JSONObject();
		t.put("tunnel_name", name);
		t.put("base_id", baseId);
		t.put("color", "#FF0000");
		t.put("plant_env_type_id", 1);
		t.put("coordinate_group", square(lat, lng, 0.001));
		return call("app.tunnel.info.add", "tunnel_info", t).getIntValue("tunnel_info_id");
	}

	/** 与生成路线页发出的一样：两个大棚，各一条观察任务（第二条为生长环境） */
	private int seedRoute(String name) {
		JSONObject line = new JSONObject();
		line.put("lineName", name);
		line.put("baseId", baseId);
		JSONArray ids = new JSONArray();
		ids.add(tunnel1);
		ids.add(tunnel2);
		line.put("tunnelInfoIdArr", ids);
		JSONArray tasks = new JSONArray();
		tasks.add(lineTask(tunnel1, "看病虫害", 3, "查看叶片背面"));
		JSONObject growth = lineTask(tunnel2, "测环境", 6, "");
		JSONArray air = new JSONArray();
		JSONObject light = new JSONObject();
		light.put("name", "光照");
		light.put("company", "Lux");
		light.put("type", "2");
		light.put("detailsValue", "");
		air.add(light);
		growth.put("locationTaskGrowAir", air);
		tasks.add(growth);
		line.put("locationTask", tasks);
		return call("app.add.patrolllineinfo", "artificialPatrollLineInfo", line)
				.getJSONObject("patrollLineInfo").getIntValue("patrollLineId");
	}

	private static JSONObject lineTask(int tunnel, String name, int classify, String demand) {
		JSONObject t = new JSONObject();
		t.put("tunnelInfoId", tunnel);
		t.put("taskName", name);
		t.put("taskState", 0);
		t.put("taskClassify", classify);
		t.put("taskDemand", demand);
		return t;
	}

	private int seedTask(String name, int route) {
		JSONObject t = new JSONObject();
		t.put("taskName", name);
		t.put("baseId", baseId);
		t.put("patrollLineId", route);
		t.put("patrolTime", System.currentTimeMillis());
		t.put("patrolFarmerId", SharedPreferenceUtil.getUserInfo().id);
		t.put("remark", "");
		return call("app.add.patroltask", "patrolTaskInfo", t).getIntValue("patrolTaskId");
	}

	private static String rowText(ListView lv, int position, int id) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 点最近弹出的对话框里写着 text 的按钮 */
	private static void clickInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		View button = find(dialog.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, button);
		button.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}
}
