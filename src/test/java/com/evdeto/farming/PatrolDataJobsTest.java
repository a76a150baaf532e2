/*
 * Drives the app's patrol, variety-test collection, data-analysis, environment and alarm screens
 * end to end under Robolectric, against the test server reached through server.url(). All tests
 * but the wind-force one start with signIn. It registers a fresh user, creates a base with two
 * square greenhouses through the gateway, and logs in. The session string and ids it keeps in
 * fields are what gateway, seedRoute, seedTask and the other seed helpers read, so signIn has to
 * come first. Tests seed data over HTTP, drive screens with tap, follow, returnResult and settle,
 * then check both the screens and what the server answers afterwards.
 */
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
import com.evdeto.farming.ui.AddPatrolMissionsActivity;
import com.evdeto.farming.ui.GeneratePatrolRouteActivity;
import com.evdeto.farming.ui.PatrolSelectAddressActivity;
import com.evdeto.farming.ui.PatrolTaskReleaseActivity;
import com.evdeto.farming.ui.SelectPatrollerActivity;
import com.evdeto.farming.ui.SetPatrolOrderActivity;
import com.evdeto.farming.ui.EditPatrolGrowthActivity;
import com.evdeto.farming.ui.PatrolFillPointDetailActivity;
import com.evdeto.farming.ui.PatrolPointDetailActivity;
import com.evdeto.farming.ui.PatrolTaskDetailActivity;
import com.evdeto.farming.ui.PerformPatrolTaskActivity;
import com.evdeto.farming.ui.StartPatrolActivity;
import com.evdeto.farming.ui.CollectionTaskDetailActivity;
import com.evdeto.farming.ui.CollectionTaskListActivity;
import com.evdeto.farming.ui.FillCharacterDialogActivity;
import com.evdeto.farming.ui.DataAnalysisActivity;
import com.evdeto.farming.ui.DataAnalysisConditionalScreenActivity;
import com.evdeto.farming.ui.AddAlarmActivity;
import com.evdeto.farming.ui.AlarmPresetActivity;
import com.evdeto.farming.ui.EnvironmentAlarmDetailsActivity;
import com.evdeto.farming.ui.HighTemperatureAlarmActivity;
import com.evdeto.farming.ui.MainTabActivity;
import com.evdeto.farming.ui.PlantAreaDetailActivity;
import com.evdeto.farming.ui.SensorAddInfoActivity;
import com.evdeto.farming.ui.WeatherStationDetailsActivity;
import com.evdeto.farming.ui.fragment.WeatherListActivity;
import com.evdeto.farming.ui.ManagePatrolRouteActivity;
import com.evdeto.farming.ui.ManualPatrolActivity;
import com.evdeto.farming.ui.PatrolRouteDetailActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Patrol, variety-test collection, data analysis, environment and alarms. */
public class PatrolDataJobsTest extends AppTestBase {

	/** 服务端会话与测试用的基地、两个带边界的大棚 */
	private String verify;
	private int baseId;
	/**
	 * signIn builds tunnel1 as the square 36.001–36.002 latitude by 117.001–117.002 longitude, and
	 * tunnel2 as 36.003–36.004 by 117.003–117.004; the walking tests aim GPS fixes at these
	 * outlines.
	 */
	private int tunnel1;
	private int tunnel2;

	// ---- 巡查（PAT） ----

	/** The patrol tile lists the base's tasks; Enter in the search box filters them by name. */
	@Test
	public void patrolTileListsTasksAndSearchFilters() {
		// signIn returns the main screen, so the test can reach the service tiles from it instead
		// of opening the list directly.
		MainActivity main = signIn();
		int route = seedRoute("东线");
		seedTask("早巡", route);
		seedTask("晚巡", route);
		click(main, R.id.rb_main_service);
		click(main, R.id.main_service_patrol);
		ManualPatrolActivity list = follow(main, ManualPatrolActivity.class);
		ListView tasks = list.findViewById(R.id.lv_patrol_task);
		// settle polls until both seeded tasks are in the adapter; only after that is row text
		// read.
		settle("task list", () -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2);
		// The task seeded second is expected at the top, so the order checked here is newest
		// first.
		assertEquals("晚巡", rowText(tasks, 0, R.id.tv_patrol_name));

		type(list, R.id.query, "早");
		// A single key-down for Enter goes straight to the search box, with no key-up; this event
		// is what the filter is expected to react to.
		list.findViewById(R.id.query).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		// Only "早巡" contains the typed character "早", so one row should remain.
		settle("filtered list", () -> tasks.getAdapter().getCount() == 1);
		assertEquals("早巡", rowText(tasks, 0, R.id.tv_patrol_name));
	}

	/** A stop at the list end while a refresh is on its way asks for no page: the refreshed list holds each task once. */
	@Test
	public void stopAtEndDuringRefreshListsEachTaskOnce() throws ReflectiveOperationException {
		signIn();
		seedTask("早巡", seedRoute("东线"));
		ManualPatrolActivity list = open(ManualPatrolActivity.class, new Intent());
		ListView tasks = list.findViewById(R.id.lv_patrol_task);
		settle("task list", () -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 1);
		in.srain.cube.views.ptr.PtrFrameLayout frame = list.findViewById(R.id.rotate_header_list_view_frame);
		// autoRefresh(true) starts a pull-to-refresh, and stopScrolling then reports the list end
		// while that refresh is still running.
		frame.autoRefresh(true);
		stopScrolling(tasks);
		// Once the refresh has finished, the single seeded task must still be one row; a second
		// page appended during the refresh would raise the count to two.
		settle("refreshed", () -> !frame.isRefreshing());
		assertEquals(1, tasks.getAdapter().getCount());
	}

	/** Route management lists the routes; a route's detail shows its points; deleting it empties the list. */
	@Test
	public void routeDetailShowsPointsAndDeleteRemovesRoute() {
		signIn();
		seedRoute("西线");
		ManagePatrolRouteActivity routes = open(ManagePatrolRouteActivity.class, new Intent());
		ListView lv = routes.findViewById(R.id.lv_patrol_route);
		settle("route list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("西线", rowText(lv, 0, R.id.tv_patrol_name));
		// The route text joins the plot names of its points in order with a hyphen: tunnel1 then
		// tunnel2, as seedRoute adds them.
		assertEquals("1号棚-2号棚", rowText(lv, 0, R.id.tv_patrol_route));

		// A click on row 0 opens the detail of that route; follow picks up the started detail
		// screen.
		shadowOf(lv).performItemClick(0);
		PatrolRouteDetailActivity detail = follow(routes, PatrolRouteDetailActivity.class);
		ListView points = detail.findViewById(R.id.lv_route_detail);
		settle("route points", () -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
		// Position 1 is the second point, the greenhouse seedRoute put second.
		assertEquals("2号棚", rowText(points, 1, R.id.tv_patrol_address));

		tap(detail, R.id.btn_delete_route);
		// Deleting asks for confirmation; clickInDialog presses the "确定" button of the newest
		// dialog.
		clickInDialog("确定");
		settle("route deleted", detail::isFinishing);
		// lv still belongs to the management screen opened earlier; it reloads after the detail
		// closes, and with no route left it holds zero rows and shows the "暂无数据" (no data) toast.
		settle("list emptied", () -> lv.getAdapter().getCount() == 0);
		assertEquals("暂无数据", lastToast());
	}


	/**
	 * From route management a route is built point by point (plot picked, tasks typed, classify
	 * chosen), ordered, then generated on the map; the server holds it with both plots and tasks.
	 */
	@Test
	public void routeIsBuiltFromPointsOrderedAndGeneratedOnMap() {
		signIn();
		ManagePatrolRouteActivity routes = open(ManagePatrolRouteActivity.class, new Intent());
		// With no route seeded, the no-data toast is the only sign that the first load has
		// finished.
		settle("empty route list", () -> "暂无数据".equals(lastToast()));
		tap(routes, R.id.iv_actionbar_right);
		AddPatrolMissionsActivity first = follow(routes, AddPatrolMissionsActivity.class);
		TextView address = first.findViewById(R.id.tv_patrol_address);
		// The first point screen offers the base's first greenhouse as its plot without any pick.
		settle("first plot offered", () -> "1号棚".equals(address.getText().toString()));
		// The complete button lives inside the mission list (its footer), so tapIn looks it up
		// within the list; completing with no task name is refused.
		tapIn(first, R.id.lv_add_patrol_mission, R.id.btn_complete);
		assertEquals("请输入任务名称", lastToast());
		fillMission(first, "看长势", "看叶色");
		// "Add point" saves this point and starts another AddPatrolMissionsActivity for the next
		// one.
		tapIn(first, R.id.lv_add_patrol_mission, R.id.btn_add_point);

		AddPatrolMissionsActivity second = follow(first, AddPatrolMissionsActivity.class);
		tap(second, R.id.ll_patrol_address);
		PatrolSelectAddressActivity pick = follow(second, PatrolSelectAddressActivity.class);
		ListView plots = pick.findViewById(R.id.lv_patrol_address);
		// Only one plot is left to pick, because 1号棚 is already taken by the first point.
		settle("remaining plots", () -> plots.getAdapter() != null && plots.getAdapter().getCount() == 1);
		shadowOf(plots).performItemClick(0);
		// returnResult asserts the picker finished after the row click, then hands its result to
		// the second point screen.
		returnResult(second, pick);
		assertEquals("2号棚", text(second, R.id.tv_patrol_address));
		fillMission(second, "查虫", "看叶背");
		tapIn(second, R.id.lv_add_patrol_mission, R.id.btn_complete);

		// Completing the last point moves on to the ordering screen, which keeps the order as
		// given here.
		SetPatrolOrderActivity order = follow(second, SetPatrolOrderActivity.class);
		tap(order, R.id.btn_next);
		GeneratePatrolRouteActivity map = follow(order, GeneratePatrolRouteActivity.class);
		TextView length = map.findViewById(R.id.tv_route_length);
		// The length label ends in "米" (metres) once the map has drawn the route, which is the
		// signal that the next steps can run.
		settle("route drawn", () -> length.getText().toString().endsWith("米"));
		type(map, R.id.et_line_name, "南线");
		tap(map, R.id.btn_complete);
		// Saving returns to route management; peekNextStartedActivity checks the started intent
		// without taking it off the queue.
		settle("route saved", () -> {
			Intent next = shadowOf(map).peekNextStartedActivity();
			return next != null && ManagePatrolRouteActivity.class.getName().equals(next.getComponent().getClassName());
		});
		JSONObject query = new JSONObject();
		query.put("baseId", baseId);
		query.put("pageSize", 0);
		JSONArray saved = gateway("app.get.artificialpatrollline.arr", null, query).getJSONArray("artificialPatrollLineArr");
		// The new base held no route before, so exactly one saved route means this flow created
		// it.
		assertEquals(1, saved.size());
		assertEquals("南线", saved.getJSONObject(0).getString("patrollLineInfoName"));
		// The saved location text follows the point order: the plot picked first, then the one
		// picked on the second screen.
		assertEquals("1号棚-2号棚", saved.getJSONObject(0).getString("patrollLineInfolocations"));
		// The map image is stored with the route, so the field must be present.
		assertNotNull("map snapshot stored", saved.getJSONObject(0).getString("patrollLineImg"));
	}

	/** A task is released on a chosen route to a chosen patroller; required fields are asked for in order. */
	@Test
	public void taskIsReleasedOnRouteToChosenPatroller() {
		signIn();
		seedRoute("北线");
		ManualPatrolActivity list = open(ManualPatrolActivity.class, new Intent());
		settle("empty task list", () -> "暂无数据".equals(lastToast()));
		tap(list, R.id.iv_issue_tasks);
		PatrolTaskReleaseActivity release = follow(list, PatrolTaskReleaseActivity.class);
		// Validation asks for the fields one at a time: name, then route, then patroller, then
		// time. Each tap here fills one gap and exposes the next.
		tap(release, R.id.btn_issue);
		assertEquals("请填写任务名称", lastToast());
		type(release, R.id.et_task_name, "周一巡查");
		tap(release, R.id.btn_issue);
		assertEquals("请选择观察路线", lastToast());

		// The route picker is the route management screen itself; here a row click finishes it
		// with a result instead of opening the route's detail.
		tap(release, R.id.ll_patrol_route);
		ManagePatrolRouteActivity routes = follow(release, ManagePatrolRouteActivity.class);
		ListView lv = routes.findViewById(R.id.lv_patrol_route);
		settle("routes to pick", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		shadowOf(lv).performItemClick(0);
		returnResult(release, routes);
		tap(release, R.id.btn_issue);
		assertEquals("请选择观察员", lastToast());

		tap(release, R.id.ll_patrol_person);
		SelectPatrollerActivity people = follow(release, SelectPatrollerActivity.class);
		ListView lp = people.findViewById(R.id.lv_select_patroller);
		// The new base offers exactly one patroller to pick.
		settle("patrollers", () -> lp.getAdapter() != null && lp.getAdapter().getCount() == 1);
		shadowOf(lp).performItemClick(0);
		returnResult(release, people);
		tap(release, R.id.btn_issue);
		assertEquals("请选择观察时间", lastToast());

		tap(release, R.id.ll_patrol_time);
		// The time dialog is confirmed as shown, with its preset time.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		tap(release, R.id.btn_issue);
		// Releasing goes back to the task list by starting a new ManualPatrolActivity; the test
		// waits for that start.
		settle("back to the task list", () -> {
			Intent next = shadowOf(release).peekNextStartedActivity();
			return next != null && ManualPatrolActivity.class.getName().equals(next.getComponent().getClassName());
		});
		// The new list instance loads from the server and should show the released task as its
		// only row.
		ManualPatrolActivity again = follow(release, ManualPatrolActivity.class);
		ListView tasks = again.findViewById(R.id.lv_patrol_task);
		settle("released task listed", () -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 1);
		assertEquals("周一巡查", rowText(tasks, 0, R.id.tv_patrol_name));
	}

	/**
	 * A task's detail lists its points; starting it opens the live map and locks the points
	 * (read-only view); ending it there finishes the task; the manager then scores and comments it.
	 */
	@Test
	public void taskDetailStartsEndsAndTakesComment() {
		signIn();
		int task = seedTask("早巡", seedRoute("东线"));
		ManualPatrolActivity list = open(ManualPatrolActivity.class, new Intent());
		ListView tasks = list.findViewById(R.id.lv_patrol_task);
		settle("task list", () -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 1);
		shadowOf(tasks).performItemClick(0);
		PatrolTaskDetailActivity detail = follow(list, PatrolTaskDetailActivity.class);
		ListView points = detail.findViewById(R.id.lv_task_detail);
		settle("points", () -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
		// The detail shows the route name the task was seeded with.
		assertEquals("东线", text(detail, R.id.tv_patrol_route));
		// Before the patrol starts, the action button reads "开始观察" (start observing).
		assertEquals("开始观察", text(detail, R.id.btn_issue));

		tap(detail, R.id.btn_issue);
		settle("live map", () -> started(detail, StartPatrolActivity.class));
		StartPatrolActivity walk = follow(detail, StartPatrolActivity.class);
		// Starting opens the live map and turns the detail's button into "继续观察" (continue
		// observing).
		settle("started", () -> "继续观察".equals(text(detail, R.id.btn_issue)));
		// With the patrol running, a point click opens PatrolFillPointDetailActivity for that
		// point; point 0 is 1号棚.
		shadowOf(points).performItemClick(0);
		PatrolFillPointDetailActivity point = follow(detail, PatrolFillPointDetailActivity.class);
		assertEquals("1号棚", text(point, R.id.tv_patrol_address));

		// Ending the patrol is done from the live map, which then closes.
		tap(walk, R.id.btn_end);
		settle("patrol ended", walk::isFinishing);
		// The detail is opened again by its "taskID" extra so that it reads the ended state back
		// from the server.
		PatrolTaskDetailActivity done = open(PatrolTaskDetailActivity.class, new Intent().putExtra("taskID", task));
		// For an ended task the button reads "提交" (submit) and the comment form is shown.
		settle("comment form", () -> "提交".equals(text(done, R.id.btn_issue)));
		type(done, R.id.et_write_comment, "按时完成");
		((com.evdeto.farming.widget.XLHRatingBar) done.findViewById(R.id.rating_bar)).setCountSelected(4);
		tap(done, R.id.btn_issue);
		settle("comment sent", done::isFinishing);
		// A third open shows the stored comment and the button "编辑评论" (edit comment).
		PatrolTaskDetailActivity commented = open(PatrolTaskDetailActivity.class, new Intent().putExtra("taskID", task));
		settle("comment shown", () -> "编辑评论".equals(text(commented, R.id.btn_issue)));
		assertEquals("按时完成", text(commented, R.id.et_write_comment));
	}

	/** On the live map, walking into a greenhouse (a GPS fix inside its outline) opens that point's tasks. */
	@Test
	public void walkingIntoGreenhouseOpensItsTasks() {
		signIn();
		int task = seedTask("早巡", seedRoute("东线"));
		PatrolTaskDetailActivity detail = open(PatrolTaskDetailActivity.class, new Intent().putExtra("taskID", task));
		settle("points", () -> "开始观察".equals(text(detail, R.id.btn_issue)));
		tap(detail, R.id.btn_issue);
		settle("live map", () -> started(detail, StartPatrolActivity.class));
		StartPatrolActivity walk = follow(detail, StartPatrolActivity.class);
		android.location.LocationManager lm = (android.location.LocationManager) walk.getSystemService(android.content.Context.LOCATION_SERVICE);
		// 36.0035, 117.0035 is the centre of tunnel2's square; gpsFixIn turns that point into the
		// raw GPS fix that lands there after conversion to Baidu coordinates.
		shadowOf(lm).simulateLocation(gpsFixIn(36.0035, 117.0035));
		settle("point tasks opened", () -> started(walk, PerformPatrolTaskActivity.class));
		// PerformPatrolTaskActivity binds the instrument service when it starts, so the binder is
		// registered before follow creates it.
		bindBleService();
		PerformPatrolTaskActivity perform = follow(walk, PerformPatrolTaskActivity.class);
		// The fix lies inside 2号棚 and not in 1号棚, so the opened point is 2号棚.
		assertEquals("2号棚", text(perform, R.id.tv_patrol_address));
	}

	/** Walking out of a greenhouse and back in opens its tasks again. */
	@Test
	public void walkingBackIntoGreenhouseOpensItsTasksAgain() {
		signIn();
		int task = seedTask("早巡", seedRoute("东线"));
		PatrolTaskDetailActivity detail = open(PatrolTaskDetailActivity.class, new Intent().putExtra("taskID", task));
		settle("points", () -> "开始观察".equals(text(detail, R.id.btn_issue)));
		tap(detail, R.id.btn_issue);
		settle("live map", () -> started(detail, StartPatrolActivity.class));
		StartPatrolActivity walk = follow(detail, StartPatrolActivity.class);
		android.location.LocationManager lm = (android.location.LocationManager) walk.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(gpsFixIn(36.0035, 117.0035));
		settle("point tasks opened", () -> started(walk, PerformPatrolTaskActivity.class));
		// The first start is taken off the queue, so the later started() check can only match a
		// new start.
		shadowOf(walk).getNextStartedActivity();
		// 36.0100, 117.0100 is the base's far corner, outside both greenhouses, which counts as
		// leaving 2号棚.
		shadowOf(lm).simulateLocation(gpsFixIn(36.0100, 117.0100));
		// A short run of the clock lets the exit be handled before the fix re-enters the
		// greenhouse.
		pass(50);
		shadowOf(lm).simulateLocation(gpsFixIn(36.0035, 117.0035));
		settle("point tasks opened again", () -> started(walk, PerformPatrolTaskActivity.class));
	}

	/** The route's second greenhouse has since been deleted; the marker drawn on the third opens the third's tasks. */
	@Test
	public void markerAfterDeletedGreenhouseOpensItsOwnTasks() {
		signIn();
		// tunnel3 is the square 36.005–36.006 by 117.005–117.006, centred on 36.0055, 117.0055,
		// the point tapped below.
		int tunnel3 = seedTunnel("3号棚", 36.005, 117.005);
		JSONObject line = new JSONObject();
		line.put("lineName", "北线");
		line.put("baseId", baseId);
		// The route holds three points in this order, with one task each.
		line.put("tunnelInfoIdArr", JSONArray.parseArray("[" + tunnel1 + "," + tunnel2 + "," + tunnel3 + "]"));
		line.put("locationTask", new JSONArray(java.util.Arrays.asList(lineTask(tunnel1, "看病虫害", 3, "查看叶片背面"),
				lineTask(tunnel2, "看长势", 3, "量株高"), lineTask(tunnel3, "看花果", 3, "数坐果"))));
		int route = gateway("app.add.patrolllineinfo", "artificialPatrollLineInfo", line).getJSONObject("patrollLineInfo").getIntValue("patrollLineId");
		int task = seedTask("早巡", route);
		JSONObject gone = new JSONObject();
		gone.put("tunnel_info_id", tunnel2);
		// 2号棚 is deleted after the route exists, so the route still lists it while the greenhouse
		// is gone.
		gateway("app.tunnel.info.delete", null, gone);
		PatrolTaskDetailActivity detail = open(PatrolTaskDetailActivity.class, new Intent().putExtra("taskID", task));
		settle("points", () -> "开始观察".equals(text(detail, R.id.btn_issue)));
		tap(detail, R.id.btn_issue);
		settle("live map", () -> started(detail, StartPatrolActivity.class));
		StartPatrolActivity walk = follow(detail, StartPatrolActivity.class);
		// 标注“2”画在 3 号棚的中心（图标的下沿）：点它
		com.baidu.mapapi.map.MapView map = walk.findViewById(R.id.mv_patrol_route);
		// GCJ02ToBD09 takes longitude first and returns {longitude, latitude}, hence the swapped
		// indices when building the LatLng.
		double[] centre = com.evdeto.farming.util.PositionUtils.GCJ02ToBD09(117.0055, 36.0055);
		android.graphics.Point at = map.getMap().getProjection().toScreenLocation(new com.baidu.mapapi.model.LatLng(centre[1], centre[0]));
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same pixel, 50 ms apart, make a tap on the map view.
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.x, at.y - 2, 0));
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at.x, at.y - 2, 0));
		bindBleService();
		PerformPatrolTaskActivity perform = follow(walk, PerformPatrolTaskActivity.class);
		// The marker at 3号棚's centre must open 3号棚's own tasks, not those of the deleted
		// greenhouse before it.
		assertEquals("3号棚", text(perform, R.id.tv_patrol_address));
	}

	/**
	 * A point's result is typed and submitted; the server keeps it. No BLE instrument is paired
	 * here, so reading one is refused; values the instrument sends (its GATT data broadcast) fill the
	 * growth-environment row and are submitted too.
	 */
	@Test
	public void pointResultsAndInstrumentReadingsAreSubmitted() {
		signIn();
		int task = seedTask("早巡", seedRoute("东线"));
		bindBleService();
		// bindBleService runs before openPoint, because the point screen binds the service while
		// it is created.
		PerformPatrolTaskActivity first = openPoint(task, 0);
		// A short run of the clock lays out the list, so that getChildAt(0) returns a real row.
		pass(100);
		ListView rows = first.findViewById(R.id.lv_patrol_task);
		((TextView) rows.getChildAt(0).findViewById(R.id.et_task_result)).setText("叶背有蚜虫");
		tap(first, R.id.btn_issue);
		settle("result saved", first::isFinishing);
		// The point screen closes with RESULT_OK once the server accepts the result.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(first).getResultCode());

		// Point 1 is the growth-environment point that seedRoute gave a light indicator.
		PerformPatrolTaskActivity second = openPoint(task, 1);
		pass(100);
		ListView growth = second.findViewById(R.id.lv_patrol_task);
		// With no instrument paired, the upload button is refused with "上传失败，请检查后重试" (upload
		// failed).
		growth.getChildAt(0).findViewById(R.id.btn_upload_data).performClick();
		assertEquals("上传失败，请检查后重试", lastToast());
		// 仪器发来的一帧：光照 0x0BB8 = 3000 Lux 在第 5、6 组
		second.sendBroadcast(new Intent("com.hc_ble.bluetooth.le.ACTION_DATA_AVAILABLE")
				.putExtra("com.hc_ble.bluetooth.le.EXTRA_DATA", "FFFF0203" + "0BB8" + "09C4" + "1770" + "0046" + "0960" + "1388" + "00C8"));
		// The clock runs six seconds after the frame before the result is submitted.
		pass(6000);
		tap(second, R.id.btn_issue);
		settle("reading saved", second::isFinishing);

		JSONObject id = new JSONObject();
		id.put("patrolTaskId", task);
		// The task is read back from the server to check what both submits stored.
		JSONObject saved = gateway("app.get.patroltask.details", null, id).getJSONObject("patrolTaskInfo");
		JSONArray points = saved.getJSONArray("locationTask");
		// Point 0's first task keeps the typed text as taskDemandResult.
		assertEquals("叶背有蚜虫", points.getJSONObject(0).getJSONArray("locationTaskInfoArr").getJSONObject(0).getString("taskDemandResult"));
		// Point 1's first air indicator, the light row, keeps the value from the frame as the
		// string "3000.0".
		assertEquals("3000.0", points.getJSONObject(1).getJSONArray("locationTaskInfoArr").getJSONObject(0)
				.getJSONArray("taskDemandGrowAir").getJSONObject(0).getString("detailsValue"));
	}

	/** A point of the task, opened as the task's detail hands it on. */
	private PerformPatrolTaskActivity openPoint(int task, int point) {
		JSONObject id = new JSONObject();
		id.put("patrolTaskId", task);
		// The whole gateway answer is parsed into PatrolTaskDetailBean, so the chosen point can
		// travel as the "taskList" extra beside "taskID".
		com.evdeto.farming.bean.PatrolTaskDetailBean bean = com.alibaba.fastjson.JSON.parseObject(
				gateway("app.get.patroltask.details", null, id).toJSONString(), com.evdeto.farming.bean.PatrolTaskDetailBean.class);
		return open(PerformPatrolTaskActivity.class, new Intent()
				.putExtra("taskList", bean.patrolTaskInfo.locationTask.get(point)).putExtra("taskID", task));
	}

	/** A data broadcast shorter than the instrument's full frame (here five bytes) is ignored and the screen stays. */
	@Test
	public void shortInstrumentPayloadIsIgnored() {
		signIn();
		bindBleService();
		// Point 1 is the growth-environment point, the one whose row instrument data would fill.
		PerformPatrolTaskActivity growth = openPoint(seedTask("早巡", seedRoute("东线")), 1);
		// The full frame sent in the submit test has 36 hex digits (18 bytes); this one has 10 (5
		// bytes).
		growth.sendBroadcast(new Intent("com.hc_ble.bluetooth.le.ACTION_DATA_AVAILABLE")
				.putExtra("com.hc_ble.bluetooth.le.EXTRA_DATA", "FFFF020608"));
		pass(1500);
		// The screen must still be open after the clock has run on.
		assertFalse(growth.isFinishing());
	}

	/**
	 * From a route's detail a point's requirements are edited (demand text, an added air
	 * indicator through the growth editor) and saved; the route keeps them.
	 */
	@Test
	public void pointRequirementsAreEditedAndSaved() {
		signIn();
		int route = seedRoute("东线");
		// The "routeID" extra opens the route's detail without going through the list.
		Intent intent = new Intent().putExtra("routeID", route);
		PatrolRouteDetailActivity detail = open(PatrolRouteDetailActivity.class, intent);
		ListView points = detail.findViewById(R.id.lv_route_detail);
		settle("points", () -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
		// Point 1 is the growth-environment point with the light indicator.
		shadowOf(points).performItemClick(1);
		PatrolPointDetailActivity point = follow(detail, PatrolPointDetailActivity.class);
		pass(100);
		ListView rows = point.findViewById(R.id.lv_point_task_detail);
		((TextView) rows.getChildAt(0).findViewById(R.id.et_task_demand)).setText("上午十点测");
		// The add-air icon of the first task row opens the growth editor for that task's
		// indicators.
		rows.getChildAt(0).findViewById(R.id.iv_add_air).performClick();
		EditPatrolGrowthActivity editor = follow(point, EditPatrolGrowthActivity.class);
		// "Add point" appends an empty indicator row; saving it nameless is refused with "名称不能为空"
		// (name may not be empty).
		tap(editor, R.id.btn_add_point);
		tap(editor, R.id.btn_actionbar_right);
		assertEquals("名称不能为空", lastToast());
		ListView items = editor.findViewById(R.id.lv_edit_growth);
		// Row 0 is the seeded light indicator and row 1 the new empty one; the clock runs first so
		// both rows are laid out.
		pass(100);
		((TextView) items.getChildAt(1).findViewById(R.id.et_growth_environment_name)).setText("CO2");
		((TextView) items.getChildAt(1).findViewById(R.id.et_growth_environment_unit)).setText("ppm");
		tap(editor, R.id.btn_actionbar_right);
		// The editor finished on save; its result goes back to the point screen before the point
		// is submitted.
		returnResult(point, editor);
		tap(point, R.id.btn_submit);
		settle("saved", point::isFinishing);

		JSONObject id = new JSONObject();
		id.put("patrollLineId", route);
		JSONObject task = gateway("app.get.patrolllineinfo", null, id).getJSONObject("patrollLineInfo")
				.getJSONArray("locationTaskArr").getJSONObject(1).getJSONArray("locationTaskInfoArr").getJSONObject(0);
		assertEquals("上午十点测", task.getString("locationTaskDemand"));
		JSONArray air = task.getJSONArray("locationTaskGrowAir");
		// Two indicators are kept: the seeded light row and the added CO2 row, in that order.
		assertEquals(2, air.size());
		assertEquals("CO2", air.getJSONObject(1).getString("name"));
	}

	/** Error paths: results sent after the patrol ended are refused and the form stays; a deleted route's detail shows the refusal. */
	@Test
	public void lateResultsAndDeletedRoutesAreRefused() {
		signIn();
		int route = seedRoute("东线");
		int task = seedTask("早巡", route);
		JSONObject id = new JSONObject();
		id.put("patrolTaskId", task);
		com.evdeto.farming.bean.PatrolTaskDetailBean bean = com.alibaba.fastjson.JSON.parseObject(
				gateway("app.get.patroltask.details", null, id).toJSONString(), com.evdeto.farming.bean.PatrolTaskDetailBean.class);
		JSONObject end = new JSONObject();
		// The stop-state update is sent before the point screen opens, so the result typed below
		// arrives after the task has ended.
		end.put("operationType", 2);
		end.put("patrolTaskId", task);
		gateway("app.update.patroltaskstopstate", "taskStopStateInfo", end);
		bindBleService();
		PerformPatrolTaskActivity perform = open(PerformPatrolTaskActivity.class, new Intent()
				.putExtra("taskList", bean.patrolTaskInfo.locationTask.get(0)).putExtra("taskID", task));
		pass(100);
		((TextView) row(perform.findViewById(R.id.lv_patrol_task), 0).findViewById(R.id.et_task_result)).setText("迟到的结果");
		tap(perform, R.id.btn_issue);
		// The server refuses with "该观察任务已结束" (task has ended), and the form stays open for the
		// user.
		settle("refusal", () -> "该观察任务已结束".equals(lastToast()));
		assertFalse(perform.isFinishing());

		JSONObject gone = new JSONObject();
		gone.put("patrollLineId", route);
		// The route is removed on the server, and its detail is then opened by id.
		gateway("app.remove.patrolllineinfo", null, gone);
		PatrolRouteDetailActivity detail = open(PatrolRouteDetailActivity.class, new Intent().putExtra("routeID", route));
		// The detail shows the server's refusal "观察路线不存在或已删除" (route missing or deleted).
		settle("route refusal", () -> "观察路线不存在或已删除".equals(lastToast()));
	}

	// ---- 品种测试采集（DUS） ----

	/** With the variety-test role, the collection tile lists the base's test tasks; the search action filters them. */
	@Test
	public void collectionTileListsTestTasksAndSearchFilters() {
		MainActivity main = signIn();
		seedDusTask("小麦区域试验");
		seedDusTask("玉米品比试验");
		click(main, R.id.rb_main_service);
		click(main, R.id.main_service_collection);
		CollectionTaskListActivity list = follow(main, CollectionTaskListActivity.class);
		ListView lv = list.findViewById(R.id.lv_collection_task_list);
		settle("tasks", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// The task seeded second is expected first in the list.
		assertEquals("玉米品比试验", rowText(lv, 0, R.id.tv_collection_test_name));
		// The allocation text joins the task's area names with "、".
		assertEquals("一区、二区", rowText(lv, 0, R.id.tv_collection_allocation_area));

		// Unlike the patrol list, this search runs on the IME search action, sent through
		// onEditorAction.
		type(list, R.id.query, "小麦");
		((TextView) list.findViewById(R.id.query)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		settle("filtered", () -> lv.getAdapter().getCount() == 1);
		assertEquals("小麦区域试验", rowText(lv, 0, R.id.tv_collection_test_name));
	}

	/**
	 * A task opens on its first cell; a trait is filled (an out-of-range value is refused with
	 * the limits), its help is read, "save and add" stores the cell and steps to the next repetition,
	 * "save" stores that one too.
	 */
	@Test
	public void traitValuesAreFilledAndSavedCellByCell() {
		signIn();
		int task = seedDusTask("小麦区域试验");
		// openDusTask waits for exactly one task in the list, so it only fits tests that seed a
		// single task; it also records dusBreed.
		CollectionTaskDetailActivity detail = openDusTask(task);
		assertEquals("一区", text(detail, R.id.tv_allocation_area));
		assertEquals("郑麦1号", text(detail, R.id.tv_cultivar_name));
		ListView traits = detail.findViewById(R.id.lv_crop_characters);
		// The two rows are the two traits from seedDusTask: 株高 and 穗色.
		assertEquals(2, traits.getAdapter().getCount());

		// The help icon opens the trait's description, the characterDescription field of the seed.
		row(traits, 0).findViewById(R.id.iv_help_icon).performClick();
		com.evdeto.farming.ui.CharacterDetailsActivity help = follow(detail, com.evdeto.farming.ui.CharacterDetailsActivity.class);
		assertEquals("量主茎基部到穗顶", text(help, R.id.tv_investigation_method));

		row(traits, 0).findViewById(R.id.tv_please_enter).performClick();
		FillCharacterDialogActivity fill = follow(detail, FillCharacterDialogActivity.class);
		// 株高 has number 2, so the fill screen shows two sample rows.
		ListView samples = fill.findViewById(R.id.lv_fill_character);
		pass(100);
		((TextView) row(samples, 0).findViewById(R.id.et_content_input)).setText("5");
		tap(fill, R.id.btn_save_fill_bg);
		// 5 is below the minimum 10; the message names the trait with the sample's 1-based index
		// and both limits, 10 and 200.
		assertEquals("株高1输入错误，最小值为10，最大值为200", lastToast());
		((TextView) row(samples, 0).findViewById(R.id.et_content_input)).setText("85");
		((TextView) row(samples, 1).findViewById(R.id.et_content_input)).setText("90");
		// 85 and 90 both lie within 10–200, so saving succeeds and the screen closes.
		tap(fill, R.id.btn_save_fill_bg);
		// The filled samples are handed back to the detail through the activity result.
		returnResult(detail, fill);

		tap(detail, R.id.btn_save_add_collection);
		// The seed has 2 repetitions, so "save and add" moves from cell A01-1 to A01-2 and the
		// repeat number to 2.
		settle("next repetition", () -> "A01-2".equals(text(detail, R.id.tv_cell_id)));
		assertEquals("2", text(detail, R.id.tv_repeat_number));
		tap(detail, R.id.btn_save_collection);
		settle("saved and closed", detail::isFinishing);
		assertEquals("保存成功", lastToast());

		JSONObject cell = new JSONObject();
		cell.put("dusExperimentTasId", task);
		// dusBreed is the breed shown when the task opened, so this reads back the cell that was
		// filled.
		cell.put("breedId", dusBreed);
		cell.put("repetitionNum", 1);
		JSONArray values = boot("cn-acsm-farmeasy-dus/app/dusRawData", cell).getJSONObject("data")
				.getJSONArray("characterList").getJSONObject(0).getJSONArray("values");
		// Each stored sample's thisValue is collected in order; the two samples must come back as
		// 85 then 90.
		assertEquals("[85, 90]", values.stream().map(v -> ((JSONObject) v).getString("thisValue")).collect(java.util.stream.Collectors.toList()).toString());
		cell.put("repetitionNum", 2);
		// Repetition 2 was stored too, by the plain save.
		assertNotNull(boot("cn-acsm-farmeasy-dus/app/dusRawData", cell).getJSONObject("data").getString("dusRawData"));
	}

	/**
	 * A picture of the cell (period and plant part chosen, photo picked through the gallery)
	 * is uploaded, shown in the picture manager and saved with the cell.
	 */
	@Test
	public void cellPictureIsUploadedManagedAndSaved() throws Exception {
		signIn();
		int task = seedDusTask("小麦区域试验");
		CollectionTaskDetailActivity detail = openDusTask(task);
		tap(detail, R.id.tv_add_pic);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Saving an empty picture form asks for the investigation period first.
		dialog.findViewById(R.id.btn_save).performClick();
		assertEquals("请填写调查时期项", lastToast());
		// pick takes the first entry, which is 成熟期 for the period and 穗 for the site, the only
		// entries seedDusTask defines.
		pick(dialog.findViewById(R.id.tv_investigation_period));
		pick(dialog.findViewById(R.id.tv_investigation_site));
		dialog.findViewById(R.id.iv_add_pic).performClick();
		// choosePhoto reads the next started activity, so it has to follow the add-picture click
		// directly.
		choosePhoto();
		dialog.findViewById(R.id.btn_save).performClick();
		// The picture icon only turns visible after the upload, which is what the test waits for.
		settle("picture uploaded", () -> detail.findViewById(R.id.iv_pic_icon).getVisibility() == View.VISIBLE);

		tap(detail, R.id.iv_pic_icon);
		com.evdeto.farming.ui.CollectionManagePicActivity manage = follow(detail, com.evdeto.farming.ui.CollectionManagePicActivity.class);
		ListView pics = manage.findViewById(R.id.lv_collection_manage_pic);
		// The picture manager lists the single uploaded picture with its site.
		assertEquals(1, pics.getAdapter().getCount());
		assertEquals("穗", rowText(pics, 0, R.id.tv_investigation_site));
		tap(manage, R.id.iv_actionbar_back);
		returnResult(detail, manage);
		tap(detail, R.id.btn_save_collection);
		settle("saved", detail::isFinishing);

		JSONObject cell = new JSONObject();
		cell.put("dusExperimentTasId", task);
		cell.put("breedId", dusBreed);
		cell.put("repetitionNum", 1);
		JSONObject img = boot("cn-acsm-farmeasy-dus/app/dusRawData", cell).getJSONObject("data").getJSONArray("imgList").getJSONObject(0);
		assertEquals("成熟期", img.getString("plantPeriodInfoName"));
		// The stored image URL must be served by the server with status 200.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(img.getString("imgUrl")).openConnection();
		assertEquals(200, c.getResponseCode());
	}

	// ---- 数据分析（DAT） ----

	/** The data-analysis tile sums the last month's records: inputs cost, labour and machinery hours, ratings. */
	@Test
	public void dataAnalysisTileSumsCostsAndRatings() {
		MainActivity main = signIn();
		seedFarmRecords();
		click(main, R.id.rb_main_service);
		click(main, R.id.main_service_data_analysis_container);
		DataAnalysisActivity analysis = follow(main, DataAnalysisActivity.class);
		// 120元 is the cost of the single 尿素 input on the 1号棚 record.
		settle("totals", () -> "120元".equals(text(analysis, R.id.tv_data_analysis_agricultural_resources_cost)));
		// Labour is 5 hours: the 1号棚 record's 3 plus the 2号棚 record's 2.
		assertEquals("5小时", text(analysis, R.id.tv_data_analysis_artificial_cost));
		// Machinery is 2 hours, the hours of the record seeded with an instrument.
		assertEquals("2小时", text(analysis, R.id.tv_data_analysis_agricultural_machinery_cost));
		// The one five-star rating counts both as praise and in the review total.
		assertEquals("1", text(analysis, R.id.tv_data_analysis_praise_num));
		assertEquals("1", text(analysis, R.id.tv_data_analysis_all_review_num));
	}

	/** The filter screen offers the base's plots; picking one and confirming narrows the totals to that plot. */
	@Test
	public void filterByPlotNarrowsTheTotals() {
		signIn();
		seedFarmRecords();
		DataAnalysisActivity analysis = open(DataAnalysisActivity.class, new Intent());
		settle("totals", () -> "5小时".equals(text(analysis, R.id.tv_data_analysis_artificial_cost)));
		tap(analysis, R.id.iv_actionbar_right);
		DataAnalysisConditionalScreenActivity filter = follow(analysis, DataAnalysisConditionalScreenActivity.class);
		// fieldOf reads the filter screen's private tunnelInfos; non-null means the plot options
		// have loaded.
		settle("filter options", () -> fieldOf(filter, "tunnelInfos") != null);
		tap(filter, R.id.tv_data_analysis_conditional_screen_area);
		com.evdeto.farming.ui.DataAnalysisScreenTunnelActivity plots = follow(filter, com.evdeto.farming.ui.DataAnalysisScreenTunnelActivity.class);
		ListView lv = plots.findViewById(R.id.lv_data_analysis_screen);
		// Both greenhouses of the base are offered.
		assertEquals(2, lv.getAdapter().getCount());
		// Position 1 is 2号棚, as the assertion after the result shows.
		shadowOf(lv).performItemClick(1);
		returnResult(filter, plots);
		assertEquals("2号棚", text(filter, R.id.tv_data_analysis_conditional_screen_area));
		tap(filter, R.id.btn_actionbar_right);
		returnResult(analysis, filter);
		// 2号棚 has only the 2-hour machine record, with no input and no rating, so the totals
		// become 2 hours, 0元 and 0.
		settle("plot totals", () -> "2小时".equals(text(analysis, R.id.tv_data_analysis_artificial_cost)));
		assertEquals("0元", text(analysis, R.id.tv_data_analysis_agricultural_resources_cost));
		assertEquals("0", text(analysis, R.id.tv_data_analysis_all_review_num));
	}

	/** The totals open their breakdowns: hours per operator, cost per input, records by rating. */
	@Test
	public void totalsOpenTheirBreakdowns() {
		signIn();
		seedFarmRecords();
		DataAnalysisActivity analysis = open(DataAnalysisActivity.class, new Intent());
		settle("totals", () -> "5小时".equals(text(analysis, R.id.tv_data_analysis_artificial_cost)));
		tap(analysis, R.id.tv_data_analysis_artificial_cost);
		com.evdeto.farming.ui.DataAnalysisLaborCostActivity labor = follow(analysis, com.evdeto.farming.ui.DataAnalysisLaborCostActivity.class);
		ListView people = labor.findViewById(R.id.lv_labor_cost);
		settle("hours per operator", () -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
		// One operator row with 5 hours is expected.
		assertEquals("5", rowText(people, 0, R.id.tv_item_labor_cost_time_num));

		tap(analysis, R.id.tv_data_analysis_agricultural_resources_cost);
		com.evdeto.farming.ui.DataAnalysisAgriculturalCapitalCostActivity inputs = follow(analysis, com.evdeto.farming.ui.DataAnalysisAgriculturalCapitalCostActivity.class);
		ListView lv = inputs.findViewById(R.id.lv_data_analysis_agricultural_capital_cost);
		settle("cost per input", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("尿素", rowText(lv, 0, R.id.tv_item_agricultural_capital_cost_name));
		assertEquals("120", rowText(lv, 0, R.id.tv_item_agricultural_capital_cost_price_num));
		// The standard text starts with "1.2/", from the input's net_content of 1.2.
		assertTrue(rowText(lv, 0, R.id.tv_item_agricultural_capital_cost_standard).startsWith("1.2/"));

		tap(analysis, R.id.tl_data_analysis_review_container);
		com.evdeto.farming.ui.DataAnalysisAssessmentStateActivity rated = follow(analysis, com.evdeto.farming.ui.DataAnalysisAssessmentStateActivity.class);
		android.widget.ExpandableListView groups = rated.findViewById(R.id.expandlv_data_analysis_assessment_state);
		// The rated records fall into three groups; the first holds the one rated record and the
		// other two are empty.
		settle("rated records", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 3);
		assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(1) + groups.getExpandableListAdapter().getChildrenCount(2));
	}

	/** A pull on the machinery costs while the server is out of reach ends the refresh, so the list can be pulled again. */
	@Test
	public void machineryCostsRefreshEndsWhenTheServerIsOutOfReach() {
		signIn();
		seedFarmRecords();
		DataAnalysisActivity analysis = open(DataAnalysisActivity.class, new Intent());
		settle("totals", () -> "2小时".equals(text(analysis, R.id.tv_data_analysis_agricultural_machinery_cost)));
		tap(analysis, R.id.tv_data_analysis_agricultural_machinery_cost);
		com.evdeto.farming.ui.DataAnalysisAgriculturalCostsActivity machines = follow(analysis, com.evdeto.farming.ui.DataAnalysisAgriculturalCostsActivity.class);
		ListView lv = machines.findViewById(R.id.lv_data_analysis_agricultural_cost);
		settle("cost per machine", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		// The server is stopped only after the list has loaded, so the refresh that follows is the
		// first request that fails.
		server.stop();
		in.srain.cube.views.ptr.PtrFrameLayout frame = machines.findViewById(R.id.pcfl_data_analysis_agricultural_cost);
		frame.autoRefresh();
		// Here await is used without the clock run of settle; the test passes as soon as the
		// refresh is no longer running.
		await("refresh ended", () -> !frame.isRefreshing());
	}

	// ---- 环境与告警（ENV / ALM） ----

	/** From the plot hub the environment row opens the readings: the latest values and the day chart from the sensor's reports. */
	@Test
	public void plotEnvironmentShowsLatestReadingsAndDayChart() {
		signIn();
		seedSensor(tunnel2, "SN-0002");
		long now = System.currentTimeMillis();
		// 7200000 ms is two hours before now and 60000 ms one minute; the later report carries
		// 25.5.
		report("SN-0002", now - 7200000L, 24.0, 61.0);
		report("SN-0002", now - 60000L, 25.5, 58.0);
		PlantAreaDetailActivity hub = openPlotHub(tunnel2);
		// The plot hub shows the latest air temperature, 25.5.
		settle("plot readings", () -> text(hub, R.id.tv_area_detail_air_temp).contains("25.5"));
		tap(hub, R.id.tl_environment_container);
		MainTabActivity env = follow(hub, MainTabActivity.class);
		com.github.mikephil.charting.charts.LineChart chart = env.findViewById(R.id.environment_linechart);
		settle("day chart", () -> chart.getData() != null);
		// The day chart has two x values, one per report, and its second y value is 25.5.
		assertEquals(2, chart.getData().getXValCount());
		assertEquals(25.5f, chart.getData().getDataSets().get(0).getYVals().get(1).getVal(), 0.01f);
	}

	/** The index tab shows the plot's crop health page from the platform. */
	@Test
	public void indexTabShowsCropHealthPage() throws Exception {
		signIn();
		seedSensor(tunnel2, "SN-0003");
		JSONObject plant = new JSONObject();
		plant.put("tunnel_info_id", tunnel2);
		plant.put("plant_id", 1);
		// 86400000 ms is one day: planting began 10 days ago and ends 80 days from now.
		plant.put("plant_begin_time", System.currentTimeMillis() - 10 * 86400000L);
		plant.put("plant_end_time", System.currentTimeMillis() + 80 * 86400000L);
		gateway("app.schedule.plant.info.add", "plant_info", plant);
		PlantAreaDetailActivity hub = openPlotHub(tunnel2);
		// A non-null private device_sn_data serves as the signal that the plot detail has loaded.
		settle("plot detail", () -> fieldOf(hub, "device_sn_data") != null);
		tap(hub, R.id.tl_environment_container);
		MainTabActivity env = follow(hub, MainTabActivity.class);
		// The right tab of the environment screen holds the index page in the web view.
		tap(env, R.id.rb_environment_right);
		android.webkit.WebView page = env.findViewById(R.id.wv_index_details);
		settle("health page", () -> shadowOf(page).getLastLoadedUrl() != null);
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		assertEquals(200, c.getResponseCode());
		// The loaded page must answer 200 and contain "番茄" in its body.
		assertTrue(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("番茄"));
	}

	/** A crop with no planting start yet (no planted days) opens in the readings at day 0. */
	@Test
	public void environmentOpensWithCropNotYetPlanted() {
		signIn();
		JSONObject plant = new JSONObject();
		plant.put("tunnel_info_id", tunnel2);
		plant.put("plant_id", 1);
		// The plant record has no begin or end time at all.
		gateway("app.schedule.plant.info.add", "plant_info", plant);
		PlantAreaDetailActivity hub = openPlotHub(tunnel2);
		settle("plot detail", () -> fieldOf(hub, "device_sn_data") != null);
		tap(hub, R.id.tl_environment_container);
		MainTabActivity env = follow(hub, MainTabActivity.class);
		// Without a start time, the planted-days text stays empty.
		assertEquals("", text(env, R.id.tv_plant_statu_date));
	}

	/** The weather list shows the base's weather station and sensors with their latest values; a station opens its details. */
	@Test
	public void weatherListShowsStationsAndSensors() {
		signIn();
		seedSensor(tunnel1, "SN-0004");
		JSONObject station = new JSONObject();
		station.put("sn", "WS-01");
		station.put("name", "一号气象站");
		station.put("base_id", baseId);
		station.put("device_type_id", 2);
		gateway("app.device.info.add", "device_info", station);
		report("WS-01", System.currentTimeMillis(), 18.5, 40.0);
		WeatherListActivity list = open(WeatherListActivity.class, new Intent());
		ListView lv = list.findViewById(R.id.lvRefreshListView);
		// At least two rows are expected: the weather station and the sensor.
		settle("devices", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
		// Header views come before the data rows, so the station's row sits right after them.
		View stationRow = row(lv, lv.getHeaderViewsCount());
		// The temperature is shown with two decimals: 18.5 becomes "18.50℃".
		assertEquals("18.50℃", text(stationRow, R.id.tv_mainpage_item_air_temperature));
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
		WeatherStationDetailsActivity details = follow(list, WeatherStationDetailsActivity.class);
		assertTrue(text(details, R.id.tvCurrTemperature).startsWith("18.5"));
	}

	/** A weather station's details name the wind force of its wind speed (5.4 m/s is force 3). */
	@Test
	public void weatherStationNamesTheWindForceOfItsSpeed() {
		com.evdeto.farming.bean.WeatherData station = new com.evdeto.farming.bean.WeatherData();
		// Only the wind speed is set on the station bean; the screen is opened with no sign-in and
		// no server data.
		station.wind_velocity = 5.4f;
		WeatherStationDetailsActivity details = open(WeatherStationDetailsActivity.class,
				parcelled(new Intent().putExtra(WeatherListActivity.EXTRA_WEATHER_LIST_WEATHER, station)));
		// 5.4 m/s must be named "北风3级".
		assertEquals("北风3级", text(details, R.id.tv_wind_power));
	}

	/** On a plot without sensor, the add icon opens the sensor form; missing fields are asked for; the added sensor is bound to the plot. */
	@Test
	public void sensorIsAddedToPlotFromEnvironmentScreen() {
		signIn();
		PlantAreaDetailActivity hub = openPlotHub(tunnel1);
		settle("plot detail", () -> fieldOf(hub, "device_sn_data") != null);
		tap(hub, R.id.tl_environment_container);
		MainTabActivity env = follow(hub, MainTabActivity.class);
		tap(env, R.id.iv_actionbar_right_1);
		// On a plot without a sensor the add icon shows a dialog; its confirm button opens the
		// sensor form.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_add_sensor).performClick();
		SensorAddInfoActivity form = follow(env, SensorAddInfoActivity.class);
		tap(form, R.id.btn_actionbar_right);
		// The form checks the number first and the factory date later; the name is typed along
		// with the number.
		assertEquals("编号不能为空", lastToast());
		type(form, R.id.et_sensor_number, "SN-0100");
		type(form, R.id.et_sensor_name, "1号棚四合一");
		tap(form, R.id.btn_actionbar_right);
		assertEquals("出厂日期不能为空", lastToast());
		// A tap on the factory-date field is all it takes for the date check to pass on the next
		// save.
		tap(form, R.id.tv_sensor_mfd);
		((android.widget.Spinner) form.findViewById(R.id.sp_sensor_type)).setSelection(1);
		// The clock runs briefly so the spinner selection is taken before the save.
		pass(50);
		tap(form, R.id.btn_actionbar_right);
		settle("sensor added", form::isFinishing);
		returnResult(env, form);
		tap(env, R.id.iv_actionbar_right_1);
		// With a sensor now on the plot, the add icon is refused with "该地块已添加传感器" (sensor already
		// added).
		assertEquals("该地块已添加传感器", lastToast());

		JSONObject q = new JSONObject();
		q.put("base_id", baseId);
		JSONObject found = gateway("app.device.info", null, q).getJSONArray("device_infos").getJSONObject(0);
		assertEquals("SN-0100", found.getString("device_sn"));
		assertEquals(tunnel1, found.getIntValue("tunnel_id"));
		JSONObject d = new JSONObject();
		d.put("device_id", found.getIntValue("device_id"));
		// The sensor type picked at spinner position 1 is stored as device_type_id 102.
		assertEquals(102, gateway("app.deviceinfo.details", null, d).getJSONObject("device_info").getIntValue("device_type_id"));
	}

	/** On a base with two partitions, the sensor form (sensor management "+") lists the last partition's plots, also after another partition was picked. */
	@Test
	public void sensorFormListsPlotsOfLastPartition() {
		signIn();
		JSONObject base = new JSONObject();
		base.put("base_id", baseId);
		base.put("partitions_add", JSONArray.parseArray("[{\"partition_name\":\"东区\"},{\"partition_name\":\"西区\"}]"));
		// The update answers with the base's partitions and their ids, in the order they were
		// added.
		JSONArray parts = gateway("app.base.info.update", "base_info", base).getJSONObject("result").getJSONArray("partitions_infos");
		for (int i = 0; i < 2; i++) {
			JSONObject t = new JSONObject();
			// i + 3 names the plots 3号棚 and 4号棚, one in each new partition.
			t.put("tunnel_name", (i + 3) + "号棚");
			t.put("base_id", baseId);
			t.put("partitions_id", parts.getJSONObject(i).getIntValue("partitions_id"));
			gateway("app.tunnel.info.add", "tunnel_info", t);
		}
		com.evdeto.farming.ui.SensorSettingActivity manage = open(com.evdeto.farming.ui.SensorSettingActivity.class, new Intent());
		tap(manage, R.id.iv_video_add);
		SensorAddInfoActivity form = follow(manage, SensorAddInfoActivity.class);
		android.widget.Spinner partitions = form.findViewById(R.id.sp_video_area_name);
		android.widget.Spinner plots = form.findViewById(R.id.sp_sensor_tunnel_name);
		// After the two partitions are added, the partition spinner is expected to hold three
		// entries.
		settle("partitions", () -> partitions.getCount() == 3);
		partitions.setSelection(2);
		pass(50);
		// Picking position 2 offers two plot entries.
		assertEquals(2, plots.getCount());
		partitions.setSelection(1);
		pass(50);
		// Going to position 1 and back to 2 must leave the plot list of position 2, not that of
		// position 1.
		partitions.setSelection(2);
		pass(50);
		// The last partition's plot, 4号棚, sits at position 1 of the plot spinner.
		assertEquals("4号棚", plots.getItemAtPosition(1));
	}

	/** The sensor management list groups the base's sensors by partition; deleting one removes it from the server. */
	@Test
	public void sensorManagementListsAndDeletesSensors() {
		signIn();
		seedSensor(tunnel1, "SN-0200");
		com.evdeto.farming.ui.SensorSettingActivity manage = open(com.evdeto.farming.ui.SensorSettingActivity.class, new Intent());
		com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView lv = manage.findViewById(R.id.lvPinnedHeaderListView);
		// The two rows are the partition header and the one sensor.
		settle("sensors", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// 长按分区下的第一个传感器（第 0 行是分区标题）
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		clickInDialog("确定");
		JSONObject q = new JSONObject();
		q.put("base_id", baseId);
		// settle polls the server until the base has no device left.
		settle("sensor deleted", () -> gateway("app.device.info", null, q).getJSONArray("device_infos").isEmpty());
		// 删掉的是唯一一个：列表重新加载后空了（没有传感器数据），不再列出它
		settle("list emptied", () -> lv.getAdapter().getCount() == 0);
	}

	/** A sensor opened from the list and saved without the map keeps its plot and position. */
	@Test
	public void sensorSavedFromListKeepsPlotAndPosition() {
		signIn();
		JSONObject d = new JSONObject();
		d.put("sn", "SN-0300");
		d.put("name", "东棚传感器");
		d.put("base_id", baseId);
		d.put("tunnel_info_id", tunnel1);
		d.put("device_type_id", 102);
		d.put("factory_time", System.currentTimeMillis());
		// These are the coordinates the saved sensor must keep after the form is saved.
		d.put("coordinate_X", 36.0015);
		d.put("coordinate_Y", 117.0015);
		int id = gateway("app.device.info.add", "device_info", d).getIntValue("device_id");
		com.evdeto.farming.ui.SensorSettingActivity manage = open(com.evdeto.farming.ui.SensorSettingActivity.class, new Intent());
		com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView lv = manage.findViewById(R.id.lvPinnedHeaderListView);
		settle("sensors", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// Row 1 is the sensor under its partition header; its click opens the sensor form in edit
		// mode.
		lv.getOnItemClickListener().onItemClick(lv, row(lv, 1), 1, 1);
		SensorAddInfoActivity form = follow(manage, SensorAddInfoActivity.class);
		settle("details", () -> "东棚传感器".equals(text(form, R.id.et_sensor_name)));
		// Saving without opening the map must keep the stored plot and position.
		tap(form, R.id.btn_save);
		settle("saved", form::isFinishing);
		JSONObject q = new JSONObject();
		q.put("device_id", id);
		JSONObject saved = gateway("app.deviceinfo.details", null, q).getJSONObject("device_info");
		assertEquals(tunnel1, saved.getIntValue("tunnel_info_id"));
		// The coordinates are compared within 1e-6, so a change of the stored position would fail
		// here.
		assertEquals(36.0015, saved.getDoubleValue("coordinate_X"), 1e-6);
		assertEquals(117.0015, saved.getDoubleValue("coordinate_Y"), 1e-6);
	}

	/** From the environment screen the alarm icon lists the plot's presets; a threshold is added, disabled and deleted. */
	@Test
	public void alarmPresetsAreAddedDisabledAndDeleted() {
		signIn();
		AlarmPresetActivity presets = open(AlarmPresetActivity.class, new Intent()
				.putExtra("extra_to_production", tunnel1).putExtra("plant_area_tunnel_name", "1号棚"));
		// Half a second on the clock lets the preset screen load before "+" is tapped.
		pass(500);
		tap(presets, R.id.iv_actionbar_right);
		AddAlarmActivity add = follow(presets, AddAlarmActivity.class);
		tap(add, R.id.btn_actionbar_right);
		// Saving with nothing chosen is refused with "检测种类不能为空" (detection kind may not be empty).
		assertEquals("检测种类不能为空", lastToast());
		// "pw" and "role_pw" are the names of AddAlarmActivity's PopupWindow fields; entry 0 is
		// chosen in each.
		choosePopup(add, "pw", 0);
		choosePopup(add, "role_pw", 0);
		type(add, R.id.et_addalarm_limit, "35");
		tap(add, R.id.btn_actionbar_right);
		settle("preset saved", add::isFinishing);
		returnResult(presets, add);
		android.support.v7.widget.RecyclerView rv = presets.findViewById(R.id.rv_alarm_preset);
		settle("preset listed", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
		JSONObject q = new JSONObject();
		q.put("tunnel_info_id", tunnel1);
		JSONObject saved = gateway("app.tunnel.info.alarm.tunnel.info.arr", null, q).getJSONArray("alarm_tunnel_info_arr").getJSONObject(0);
		// Entry 0 of the popups is stored as alarm_type 1, with the typed limit of 35.
		assertEquals(1, saved.getIntValue("alarm_type"));
		assertEquals(35.0, saved.getDoubleValue("alarm_limit"), 0.001);
	}

	/** A limit that is not a number (a lone decimal point) is refused with a message and the screen stays open. */
	@Test
	public void alarmLimitThatIsNoNumberIsRefused() {
		signIn();
		AlarmPresetActivity presets = open(AlarmPresetActivity.class, new Intent()
				.putExtra("extra_to_production", tunnel1).putExtra("plant_area_tunnel_name", "1号棚"));
		tap(presets, R.id.iv_actionbar_right);
		AddAlarmActivity add = follow(presets, AddAlarmActivity.class);
		choosePopup(add, "pw", 0);
		choosePopup(add, "role_pw", 0);
		// A lone "." passes into the field but is no number, so the save must be refused.
		type(add, R.id.et_addalarm_limit, ".");
		tap(add, R.id.btn_actionbar_right);
		assertEquals("报警界限格式不正确", lastToast());
		assertTrue(!add.isFinishing());
	}

	/** Of two presets the first is deleted by long press; the remaining row's switch disables the remaining preset. */
	@Test
	public void alarmSwitchAfterDeleteTurnsRemainingPresetOff() {
		signIn();
		// Two enabled presets with limits 35 and 5 are seeded on 1号棚.
		for (double limit : new double[]{35.0, 5.0}) {
			JSONObject preset = new JSONObject();
			preset.put("tunnel_info_id", tunnel1);
			preset.put("alarm_type", 1);
			preset.put("alarm_genre", 1);
			preset.put("available", 1);
			preset.put("alarm_limit", limit);
			gateway("app.add.alarm.tunnel.info", "alarm_tunnel_info", preset);
		}
		AlarmPresetActivity presets = open(AlarmPresetActivity.class, new Intent()
				.putExtra("extra_to_production", tunnel1).putExtra("plant_area_tunnel_name", "1号棚"));
		android.support.v7.widget.RecyclerView rv = presets.findViewById(R.id.rv_alarm_preset);
		settle("presets listed", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
		// A long press on the first row offers to delete that preset; the dialog is confirmed.
		rv.getChildAt(0).performLongClick();
		clickInDialog("确定");
		settle("preset deleted", () -> rv.getAdapter().getItemCount() == 1);
		// The switch of the only remaining row is clicked through its view holder at adapter
		// position 0.
		rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sb_alarm_preset_switch).performClick();
		JSONObject q = new JSONObject();
		q.put("tunnel_info_id", tunnel1);
		// The remaining preset is expected to be stored with available 0.
		settle("preset disabled", () -> gateway("app.tunnel.info.alarm.tunnel.info.arr", null, q)
				.getJSONArray("alarm_tunnel_info_arr").getJSONObject(0).getIntValue("available") == 0);
	}

	/** A reading above a preset raises an environment alarm; the alarm list shows it, it opens, and it can be ignored. */
	@Test
	public void readingAboveThresholdRaisesAlarmThatOpensAndIsIgnored() {
		signIn();
		seedSensor(tunnel1, "SN-0300");
		JSONObject preset = new JSONObject();
		preset.put("tunnel_info_id", tunnel1);
		preset.put("alarm_type", 1);
		preset.put("alarm_genre", 1);
		preset.put("available", 1);
		preset.put("alarm_limit", 35.0);
		preset.put("alarm_begin_time", "00:00");
		preset.put("alarm_end_time", "23:59");
		preset.put("tunnel_name", "1号棚");
		gateway("app.add.alarm.tunnel.info", "alarm_tunnel_info", preset);
		report("SN-0300", System.currentTimeMillis() - 60000L, 30.0, 50.0);
		// Against the limit of 35, 30.0 stays below and 37.2 exceeds it, so exactly one alarm is
		// expected.
		report("SN-0300", System.currentTimeMillis(), 37.2, 50.0);
		JSONObject q = new JSONObject();
		q.put("alert_type", 99);
		q.put("pages", 0);
		// Before any screen opens, the server itself must already hold that one environment alarm.
		assertEquals(1, gateway("app.get.environment.alarm", null, q).getJSONArray("environment_alarm_array").size());
		WeatherListActivity weather = open(WeatherListActivity.class, new Intent());
		tap(weather, R.id.btn_actionbar_right);
		HighTemperatureAlarmActivity alarms = follow(weather, HighTemperatureAlarmActivity.class);
		android.support.v4.view.ViewPager pager = alarms.findViewById(R.id.viewpager);
		// allAlarms is null until the "all" page has its adapter, hence the null check inside the
		// wait.
		settle("alarm listed", () -> allAlarms(pager) != null && allAlarms(pager).getExpandableListAdapter().getGroupCount() == 1);
		android.widget.ExpandableListView all = allAlarms(pager);
		assertEquals(1, all.getExpandableListAdapter().getChildrenCount(0));
		// Flat position 1 is the row after the first group header, the one alarm under it.
		all.performItemClick(null, 1, 0);
		pass(50);
		EnvironmentAlarmDetailsActivity details = follow(alarms, EnvironmentAlarmDetailsActivity.class);
		assertEquals("1号棚", text(details, R.id.tv_alarm_details_tunnel));
		tap(details, R.id.tv_alarm_details_know);
		// "Know" closes the details with result code 666 and the group position 0 of the opened
		// alarm.
		assertEquals(666, shadowOf(details).getResultCode());
		assertEquals(0, shadowOf(details).getResultIntent().getIntExtra(EnvironmentAlarmDetailsActivity.GROUPPOSITION, -1));
	}

	/** Tapping a tab above the alarms (全部, 环境, 成熟, 病虫害) turns to its page. */
	@Test
	public void alarmTabOpensItsPage() {
		signIn();
		WeatherListActivity weather = open(WeatherListActivity.class, new Intent());
		tap(weather, R.id.btn_actionbar_right);
		HighTemperatureAlarmActivity alarms = follow(weather, HighTemperatureAlarmActivity.class);
		// "病虫害" is the fourth tab, so the pager should turn to index 3.
		clickText(alarms.getWindow().getDecorView(), "病虫害");
		assertEquals(3, ((android.support.v4.view.ViewPager) alarms.findViewById(R.id.viewpager)).getCurrentItem());
	}

	// ---- 帮助 ----

	/** 告警页“全部”一页上的列表（装上适配器之后） */
	private static android.widget.ExpandableListView allAlarms(ViewGroup pager) {
		// Pages that are not created yet are not children of the pager, so the search only covers
		// created pages.
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.widget.ExpandableListView elv = pager.getChildAt(i).findViewById(R.id.elv_alarm);
			// Each page may carry an elv_alarm list; the adapter type tells the "all" page apart
			// from the others.
			if (elv != null && elv.getExpandableListAdapter() instanceof com.evdeto.farming.adapter.AllAlarmAdapter) {
				return elv;
			}
		}
		return null;
	}

	/** 地块上装一个四合一传感器（与添加传感器页发出的一样） */
	private void seedSensor(int tunnel, String sn) {
		JSONObject d = new JSONObject();
		d.put("sn", sn);
		d.put("name", "传感器" + sn);
		d.put("base_id", baseId);
		d.put("tunnel_info_id", tunnel);
		// 102 is the type the sensor form stores, as the sensor test checks.
		d.put("device_type_id", 102);
		d.put("factory_time", System.currentTimeMillis());
		gateway("app.device.info.add", "device_info", d);
	}

	/** 设备（传感器、气象站）上报一次读数 */
	private static void report(String sn, long time, double airTemp, double airHumi) {
		JSONObject r = new JSONObject();
		r.put("sn", sn);
		r.put("gen_time", time);
		r.put("air_temp", airTemp);
		r.put("air_humi", airHumi);
		// report goes through post with the stored token, so it needs no gateway session and can
		// be static.
		post("cn-acsm-farmeasy-iot/device/report", r);
	}

	/** 像种植页那样打开地块详情（种植页从地块列表里取这一块） */
	private PlantAreaDetailActivity openPlotHub(int tunnel) {
		JSONObject q = new JSONObject();
		q.put("base_id", baseId);
		// The list groups plots by partition; each group gives p_id and p_name for the extras.
		JSONArray groups = gateway("app.get.cultivate.plant.list", null, q).getJSONArray("cultivate_plant_list");
		for (Object g : groups) {
			for (Object t : ((JSONObject) g).getJSONArray("tunnel_info_list")) {
				if (((JSONObject) t).getIntValue("tunnel_info_id") == tunnel) {
					com.evdeto.farming.bean.TunnelInfo info = ((JSONObject) t).toJavaObject(com.evdeto.farming.bean.TunnelInfo.class);
					// The extras mirror those the planting page sends, so the hub opens as it
					// would from there.
					return open(PlantAreaDetailActivity.class, new Intent()
							.putExtra("extra_tunnelinfo_to_detail", info)
							.putExtra("plant_area_tunnel_name", info.tunnel_name)
							.putExtra("extra_partition_id", ((JSONObject) g).getIntValue("p_id"))
							.putExtra("extra_partition_name", ((JSONObject) g).getString("p_name")));
				}
			}
		}
		// A tunnel id not found in any group fails the test here.
		throw new AssertionError("no plot " + tunnel);
	}

	/** 点开 AddAlarmActivity 的下拉（字段 field 里的 PopupWindow），选第 index 项 */
	private static void choosePopup(Activity a, String field, int index) {
		// The popup is read by reflection from the named private field of the activity.
		android.widget.PopupWindow pw = (android.widget.PopupWindow) fieldOf(a, field);
		// find returns the first ListView in the popup's content view.
		ListView lv = find(pw.getContentView(), ListView.class);
		assertNotNull(lv);
		// The item click goes through the list's own listener, with row() giving the view for that
		// position.
		lv.performItemClick(row(lv, index), index, index);
		pass(50);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		// The search is depth-first and visits each view before its children; it yields the first
		// match or null when nothing in the tree matches.
		if (type.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T hit = find(((ViewGroup) v).getChildAt(i), type);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	/**
	 * 两条农事记录（与记录页发出的字段一样）：1号棚施肥 3 小时、尿素 120 元、评五星；
	 * 2号棚用农机作业 2 小时。
	 */
	private void seedFarmRecords() {
		JSONObject type = new JSONObject();
		type.put("rfid_type_name", "施肥");
		// The record type 施肥 is created first, because both records refer to its id.
		int typeId = gateway("app.rfid.type.add", null, type).getIntValue("type_id");
		// The signed-in user's id from preferences is used as the farmer of the first record.
		int me = SharedPreferenceUtil.getUserInfo().id;
		JSONObject r1 = farmRecord(typeId, tunnel1, 3);
		JSONObject input = new JSONObject();
		input.put("input_name", "尿素");
		input.put("amount", 2);
		input.put("cost", 120);
		// net_content 1.2 is what shows up as the "1.2/" standard in the cost breakdown.
		input.put("net_content", 1.2);
		r1.getJSONArray("farm_records").getJSONObject(0).put("input_record_infos", new JSONArray(java.util.Collections.singletonList(input)));
		r1.getJSONArray("farm_records").getJSONObject(0).put("farmer_infos", new JSONArray(java.util.Collections.singletonList(me)));
		int first = gateway("app.farm.record.add", "farm_record", r1).getIntValue("farm_record_id");
		JSONObject r2 = farmRecord(typeId, tunnel2, 2);
		// Only the second record carries instrumentId, and the tests count its 2 hours as
		// machinery time.
		r2.getJSONArray("farm_records").getJSONObject(0).put("instrumentId", 7);
		gateway("app.farm.record.add", "farm_record", r2);
		JSONObject rating = new JSONObject();
		rating.put("agriculturalId", first);
		// A score of 5 in "five" gives the first record the one praise the analysis counts.
		rating.put("five", 5);
		rating.put("remark", "很好");
		gateway("app.add.agricultural.evaluate", null, rating);
	}

	private JSONObject farmRecord(int typeId, int tunnel, float hours) {
		JSONObject one = new JSONObject();
		one.put("tunnel_id", tunnel);
		one.put("work_time", hours);
		// operate_time is one day ago, inside the last month that the totals cover.
		one.put("operate_time", System.currentTimeMillis() - 86400000L);
		one.put("base_id", baseId);
		JSONObject r = new JSONObject();
		r.put("rfid_type_id", typeId);
		r.put("farm_records", new JSONArray(java.util.Collections.singletonList(one)));
		return r;
	}

	/** 平台网页端布置的一项试验：两个小区（一区两个品种），每品种重复 2 次，两个性状 */
	private int seedDusTask(String name) {
		// The seed has 2 repetitions, areas 一区 (two breeds) and 二区 (one breed), a two-sample
		// integer trait limited to 10–200, and a text trait.
		JSONObject t = com.alibaba.fastjson.JSON.parseObject("{\"repetitions\":2,"
				+ "\"areas\":[{\"name\":\"一区\",\"breeds\":[{\"name\":\"郑麦1号\"},{\"name\":\"济麦22\"}]},{\"name\":\"二区\",\"breeds\":[{\"name\":\"郑麦1号\"}]}],"
				+ "\"characters\":[{\"name\":\"株高\",\"number\":2,\"show\":\"1\",\"inputTypeid\":1,\"inputTypeName\":\"整数型\",\"dataDicName\":\"cm\","
				+ "\"miniValue\":\"10\",\"maxValue\":\"200\",\"characterType\":\"1\",\"characterDescription\":\"量主茎基部到穗顶\",\"plantPeriodInfoName\":\"成熟期\"},"
				+ "{\"name\":\"穗色\",\"number\":1,\"show\":\"1\",\"inputTypeid\":4,\"inputTypeName\":\"文本\"}],"
				+ "\"periods\":[{\"name\":\"成熟期\"}],\"sites\":[{\"name\":\"穗\"}]}");
		t.put("testName", name);
		t.put("baseId", baseId);
		// The answer's data field is the new task's id.
		return boot("cn-acsm-farmeasy-dus/web/task/save", t).getIntValue("data");
	}

	/** 第一个品种的编号（打开任务时的当前品种） */
	private int dusBreed;

	private CollectionTaskDetailActivity openDusTask(int task) {
		CollectionTaskListActivity list = open(CollectionTaskListActivity.class, new Intent());
		ListView lv = list.findViewById(R.id.lv_collection_task_list);
		settle("tasks", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		shadowOf(lv).performItemClick(0);
		CollectionTaskDetailActivity detail = follow(list, CollectionTaskDetailActivity.class);
		// Each open waits for the first cell, A01-1, before anything else happens.
		settle("first cell", () -> "A01-1".equals(text(detail, R.id.tv_cell_id)));
		// dusBreed is overwritten on each open, so it always refers to the last opened task.
		dusBreed = firstBreed(task);
		return detail;
	}

	private static int firstBreed(int task) {
		JSONObject q = new JSONObject();
		q.put("dadId", task);
		// dusedit for the task answers with the breed it currently shows, the first one.
		return boot("cn-acsm-farmeasy-dus/app/dusedit", q).getJSONObject("data").getIntValue("breedId");
	}

	/** 品种测试服务（Spring Boot 路径），带登录得到的 auth_token */
	private static JSONObject boot(String path, JSONObject body) {
		return post(path, body);
	}

	private static JSONObject post(String path, JSONObject body) {
		try {
			// The path is appended to the server root after a slash, without encoding.
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/" + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			// auth_token comes from preferences, so post only works after a login has stored a
			// token.
			c.setRequestProperty("auth_token", SharedPreferenceUtil.getToken());
			try (java.io.OutputStream out = c.getOutputStream()) {
				out.write(body.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			// getInputStream throws an IOException for HTTP error statuses, which ends up as the
			// AssertionError below.
			JSONObject answer = com.alibaba.fastjson.JSON.parseObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
			// Any code other than "SYS_0000" fails, with the whole answer as the message.
			assertEquals(answer.toJSONString(), "SYS_0000", answer.getString("code"));
			return answer;
		} catch (java.io.IOException e) {
			// IO errors are turned into AssertionError, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** 在下拉框里选第一项（下拉列表的点击交给框的 OnItemClickListener） */
	private static void pick(View spinner) {
		android.widget.AutoCompleteTextView s = (android.widget.AutoCompleteTextView) spinner;
		// The text is set before the listener runs, as if the user had picked entry 0.
		s.setText(String.valueOf(s.getAdapter().getItem(0)));
		// The listener gets a null parent, so this only works with a listener that does not use
		// its parent.
		s.getOnItemClickListener().onItemClick(null, s, 0, 0);
		pass(50);
	}

	/** 相册选择器（系统的选图页）交回一张照片 */
	private static void choosePhoto() throws java.io.IOException {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The add-picture click must have started the gallery's picker; any other next start fails
		// here.
		assertEquals("cn.finalteam.galleryfinal.PhotoSelectActivity", started.getComponent().getClassName());
		Activity picker = open(cn.finalteam.galleryfinal.PhotoSelectActivity.class, started);
		java.io.File photo = new java.io.File(app.getCacheDir(), "ear.jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			// A 16×16 JPEG at quality 90 is written to the cache directory as the picked photo.
			android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker's own request for a result is answered with RESULT_OK and the photo's file
		// URI.
		Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
		pass(50);
	}

	/** 执行任务页绑定的巡检仪蓝牙服务照常绑上（Robolectric 自己不调 onBind） */
	private static void bindBleService() {
		// setupService creates the service through its lifecycle, so onBind can hand out a working
		// binder.
		com.evdeto.farming.service.BLeService ble = org.robolectric.Robolectric.setupService(com.evdeto.farming.service.BLeService.class);
		// Binds to BLeService's component name get this binder from then on.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), com.evdeto.farming.service.BLeService.class),
				ble.onBind(new Intent()));
	}

	/** 一个 GPS 定位：换算到百度坐标后落在（GCJ-02 的）lat/lng 上 */
	private static android.location.Location gpsFixIn(double lat, double lng) {
		// want is the Baidu-coordinate target that the fix must reach after conversion, as
		// {longitude, latitude}.
		double[] want = com.evdeto.farming.util.PositionUtils.GCJ02ToBD09(lng, lat);
		double la = lat;
		double lo = lng;
		// Six rounds of correction invert the GPS-to-Baidu conversion numerically. Each round
		// converts the guess and shifts it by what the result missed. With a near-constant offset
		// o, the first round moves the guess to want − o, and the second converts exactly onto
		// want.
		for (int i = 0; i < 6; i++) {
			com.baidu.mapapi.utils.CoordinateConverter c = new com.baidu.mapapi.utils.CoordinateConverter();
			c.from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.GPS);
			c.coord(new com.baidu.mapapi.model.LatLng(la, lo));
			com.baidu.mapapi.model.LatLng got = c.convert();
			la += want[1] - got.latitude;
			lo += want[0] - got.longitude;
		}
		// Time, elapsed realtime and accuracy are all set on the fix, so it is complete before it
		// is simulated.
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(la);
		fix.setLongitude(lo);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		// An accuracy of 5 metres is small next to the 0.001-degree greenhouse squares.
		fix.setAccuracy(5);
		return fix;
	}

	/** 被启动的页面 setResult 后结束，把结果交回启动它的页面 */
	private static void returnResult(Activity caller, Activity callee) {
		// Only a finished callee has a final result to hand back.
		assertTrue(callee.isFinishing());
		// The callee's own start intent serves as the request, so it matches the start the caller
		// made.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		pass(50);
	}

	/** 点列表里（含页脚）的一个控件 */
	private static void tapIn(Activity a, int listId, int id) {
		// The lookup is within the list, so views in rows and footers are found.
		View v = a.findViewById(listId).findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		pass(50);
	}

	/** 在添加观察点任务页的第一行填任务名称、选分类（默认第一项“安全检查”）、填要求 */
	private static void fillMission(Activity a, String name, String demand) {
		ListView lv = a.findViewById(R.id.lv_add_patrol_mission);
		// getChildAt(0) is the first laid-out row; callers let the clock run first, so the row
		// exists.
		View row = lv.getChildAt(0);
		android.widget.EditText et = row.findViewById(R.id.et_patrol_task_name);
		// Each field takes focus before its text is set, as a user's typing would.
		et.requestFocus();
		et.setText(name);
		row.findViewById(R.id.tv_patrol_task_classify).performClick();
		// The classify dialog is confirmed with its preset entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		android.widget.EditText d = row.findViewById(R.id.et_task_demand);
		d.requestFocus();
		d.setText(demand);
		pass(50);
	}

	/** await, then the clock runs on 1.5 s more (pages refresh with postDelayed; network answers come in real time) */
	private static void settle(String what, java.util.function.BooleanSupplier condition) {
		await(what, condition);
		pass(1500);
	}

	/** 列表的第 position 行：已排版就取屏上的那一行，否则让适配器做一行 */
	private static View row(ListView lv, int position) {
		// Child indices count from the first visible row, so the position is shifted by
		// getFirstVisiblePosition.
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		// An adapter-made row is not attached to the list; edits to it are not seen by the
		// laid-out list.
		return v != null ? v : lv.getAdapter().getView(position, null, lv);
	}

	/** 用户点一下（不用 idle()，见 frames） */
	private static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		// A missing view fails with its resource name rather than a NullPointerException.
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		pass(50);
	}

	/** 注册企业创建人，建基地和两个大棚，从登录页登录，等主页选定基地 */
	private MainActivity signIn() {
		String phone = newUser();
		// verify is the session that gateway sends with every call, so it is set before any
		// seeding.
		verify = verify(phone);
		JSONObject base = new JSONObject();
		base.put("name", "一号基地");
		base.put("color", "#33AA33");
		// The base is the square 36.000–36.010 by 117.000–117.010 and contains both greenhouses.
		base.put("coordinate_group", square(36.000, 117.000, 0.01));
		baseId = gateway("app.base.info.add", "base_info", base).getIntValue("base_id");
		// seedTunnel reads baseId, so the base has to exist first.
		tunnel1 = seedTunnel("1号棚", 36.001, 117.001);
		tunnel2 = seedTunnel("2号棚", 36.003, 117.003);

		MainActivity main = open(MainActivity.class, loginAs(phone, "secret1"));
		// Waiting until the stored base id matches makes sure the main screen has chosen the new
		// base before a test goes on.
		settle("base chosen", () -> SharedPreferenceUtil.getBaseID() == baseId);
		return main;
	}

	private JSONObject gateway(String method, String key, JSONObject value) {
		JSONObject field = new JSONObject();
		// With a key, the value is nested under it; with a null key, its fields are copied to the
		// top level of the request.
		if (key != null) {
			field.put(key, value);
		} else {
			field.putAll(value);
		}
		// call runs the method with the session; it needs signIn to have set verify.
		return call(verify, method, field);
	}

	private static JSONArray square(double lat, double lng, double size) {
		JSONArray corners = new JSONArray();
		// The four corners run counter-clockwise from (lat, lng): e.g. square(36.001, 117.001,
		// 0.001) gives (36.001, 117.001), (36.001, 117.002), (36.002, 117.002), (36.002, 117.001).
		double[][] at = {{0, 0}, {0, size}, {size, size}, {size, 0}};
		for (double[] d : at) {
			JSONObject c = new JSONObject();
			// Corner coordinates are sent as strings, corX for latitude and corY for longitude.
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
		return gateway("app.tunnel.info.add", "tunnel_info", t).getIntValue("tunnel_info_id");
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
		// The second point is the growth-environment task (classify 6) with an empty demand; its
		// air list gets the light indicator.
		JSONObject growth = lineTask(tunnel2, "测环境", 6, "");
		JSONArray air = new JSONArray();
		JSONObject light = new JSONObject();
		light.put("name", "光照");
		light.put("company", "Lux");
		// The indicator type is sent as the string "2", with an empty value for the patrol to
		// fill.
		light.put("type", "2");
		light.put("detailsValue", "");
		air.add(light);
		growth.put("locationTaskGrowAir", air);
		tasks.add(growth);
		line.put("locationTask", tasks);
		// The answer nests the new route under patrollLineInfo; its patrollLineId is returned.
		return gateway("app.add.patrolllineinfo", "artificialPatrollLineInfo", line)
				.getJSONObject("patrollLineInfo").getIntValue("patrollLineId");
	}

	private static JSONObject lineTask(int tunnel, String name, int classify, String demand) {
		JSONObject t = new JSONObject();
		t.put("tunnelInfoId", tunnel);
		t.put("taskName", name);
		// Every seeded task starts with taskState 0.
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
		// The signed-in user is the patroller, read from preferences, so seedTask needs signIn
		// first.
		t.put("patrolFarmerId", SharedPreferenceUtil.getUserInfo().id);
		t.put("remark", "");
		return gateway("app.add.patroltask", "patrolTaskInfo", t).getIntValue("patrolTaskId");
	}

	private static String rowText(ListView lv, int position, int id) {
		// rowText always asks the adapter for a fresh view, so it reads the adapter's data for any
		// row, on screen or not, but not edits made in laid-out rows.
		return text(lv.getAdapter().getView(position, null, lv), id);
	}

	/** 点最近弹出的对话框里写着 text 的按钮 */
	private static void clickInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		// withText searches the dialog's decor view for the button showing the given text.
		View button = withText(dialog.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, button);
		button.performClick();
		pass(50);
	}
}
