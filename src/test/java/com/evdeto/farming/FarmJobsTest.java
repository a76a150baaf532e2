package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.bean.PlantPartitionInfo;
import com.hyphenate.chat.EMClient;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.bean.SchedulingTwoFour;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.ui.AddFarmerActivity;
import com.evdeto.farming.ui.AddHarvestActivity;
import com.evdeto.farming.ui.CropAddActivity;
import com.evdeto.farming.ui.CropAddSelectTunnelActivity;
import com.evdeto.farming.db.dao.StorageTypeDao;
import com.evdeto.farming.db.dao.UnitDao;
import com.evdeto.farming.ui.AddGoodsActivity;
import com.evdeto.farming.ui.AddLandParcelActivity;
import com.evdeto.farming.ui.GoodsManagerActivity;
import com.evdeto.farming.ui.GoodsSearchActivity;
import com.evdeto.farming.ui.HarvestBillAllActivity;
import com.evdeto.farming.ui.HarvestBillDayDetailActivity;
import com.evdeto.farming.ui.HarvestBillDetailShowActivity;
import com.evdeto.farming.ui.HarvestBillHomeActivity;
import com.evdeto.farming.ui.HarvestBillPlantListActivity;
import com.evdeto.farming.ui.HarvestBillSearchActivity;
import com.evdeto.farming.ui.AddPlanningActivity;
import com.evdeto.farming.ui.ShowPlanningActivity;
import com.evdeto.farming.ui.ShowPlanningHarvestActivity;
import com.evdeto.farming.ui.fragment.PlanningActivity;
import com.evdeto.farming.ui.OutPutDetailsActivity;
import com.evdeto.farming.ui.OutputActivity;
import com.evdeto.farming.ui.OutputDayActivity;
import com.evdeto.farming.ui.OutputPolylineActivity;
import com.evdeto.farming.ui.ScreenPlantActivity;
import com.evdeto.farming.ui.AddSubareaActivity;
import com.evdeto.farming.ui.PaintingBoundarySubareActivity;
import com.evdeto.farming.ui.FarmInformationActivity;
import com.evdeto.farming.ui.PaintingBoundaryActivity;
import com.evdeto.farming.ui.PaintingBoundaryParceActivity;
import com.evdeto.farming.ui.PlantAreaDetailActivity;
import com.evdeto.farming.ui.PredictionYieldActivity;
import com.evdeto.farming.ui.SchedulingAddActivity;
import com.evdeto.farming.ui.SchedulingAddFourActivity;
import com.evdeto.farming.ui.SchedulingManagerActivity;
import com.evdeto.farming.ui.SoilTestReportActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;

import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** FARM, SCH, HAR, BILL, GDS: bases, plots, schedules, harvests, bills and goods. */
public class FarmJobsTest extends AppTestBase {

	/** Registers a farm manager and logs in through the login screen; answers the main screen. */
	private static MainActivity login() {
		EMClient.getInstance().logout(true, null);
		return open(MainActivity.class, loginAs(newUser(), "secret1"));
	}

	/** A base with one partition, as the add-farm screen saves it; answers {base_id, partitions_id}. */
	private static int[] seedBase(String name, String partition) {
		JSONObject par = new JSONObject();
		par.put("partition_name", partition);
		JSONArray parts = new JSONArray();
		parts.add(par);
		JSONObject info = new JSONObject();
		info.put("name", name);
		info.put("mu_number", 30);
		info.put("partitions_add", parts);
		// a square boundary of about 200 m (corX latitude, corY longitude)
		JSONArray boundary = new JSONArray();
		for (double[] c : new double[][]{{30.001, 120.001}, {30.001, 120.003}, {30.003, 120.003}, {30.003, 120.001}}) {
			JSONObject point = new JSONObject();
			point.put("corX", String.valueOf(c[0]));
			point.put("corY", String.valueOf(c[1]));
			boundary.add(point);
		}
		info.put("coordinate_group", boundary);
		info.put("color", "#127dff");
		JSONObject field = new JSONObject();
		field.put("base_info", info);
		JSONObject result = call("app.base.info.add", field).getJSONObject("result");
		return new int[]{result.getIntValue("base_id"), result.getJSONArray("partitions_infos").getJSONObject(0).getIntValue("partitions_id")};
	}

	/** A plot as the add-plot screen saves it; answers its id. */
	private static int seedPlot(int[] base, String name, String area) {
		JSONObject tunnel = new JSONObject();
		tunnel.put("tunnel_name", name);
		tunnel.put("base_id", base[0]);
		tunnel.put("partitions_id", base[1]);
		tunnel.put("area", area);
		tunnel.put("plant_env_type_id", 1);
		tunnel.put("plant_env_type_name", "大棚");
		JSONObject field = new JSONObject();
		field.put("tunnel_info", tunnel);
		return call("app.tunnel.info.add", field).getIntValue("tunnel_info_id");
	}

	/** A planting of a crop from the platform's catalogue (番茄 = 1, 普罗旺斯 = 101) on a plot; answers its id. */
	private static int seedPlant(int[] base, int tunnelId, int plantId, int breedId, String name) {
		return seedPlant(base, tunnelId, plantId, breedId, name, "2024-03-01", null);
	}

	private static int seedPlant(int[] base, int tunnelId, int plantId, int breedId, String name, String begin, String end) {
		JSONObject plant = new JSONObject();
		plant.put("base_id", base[0]);
		plant.put("tunnel_info_id", tunnelId);
		plant.put("plant_id", plantId);
		plant.put("breed_id", breedId);
		plant.put("plant_name", name);
		plant.put("plant_area", "2");
		plant.put("plant_begin_time", begin);
		plant.put("plant_end_time", end);
		JSONObject field = new JSONObject();
		field.put("plant_info", plant);
		return call("app.schedule.plant.info.add", field).getIntValue("real_plant_id");
	}

	/**
	 * The pull-to-refresh frame scrolls its header by re-posting itself until its Scroller's time is up; the
	 * test looper's clock stands still while it runs, so the scroll is made instant (as with animations off).
	 */
	private static void instantPull(android.app.Activity a) {
		instantPull(a.getWindow().getDecorView());
	}

	private static void instantPull(View screen) {
		if (screen instanceof PtrFrameLayout) {
			((PtrFrameLayout) screen).setDurationToClose(0);
			((PtrFrameLayout) screen).setDurationToCloseHeader(0);
		}
		if (screen instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) screen).getChildCount(); i++) {
				instantPull(((ViewGroup) screen).getChildAt(i));
			}
		}
	}

	/** The message was shown in a toast (other screens' answers may toast after it). */
	private static void toasted(String message) {
		assertTrue("no toast " + message + "; last " + lastToast(), org.robolectric.shadows.ShadowToast.showedToast(message));
	}

	// The plantation tab lists the plots of the current base by partition; sort by time added; search
	@Test
	public void plantationTabListsPlotsByPartition() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		seedPlant(base, seedPlot(base, "一号棚", "5"), 1, 101, "番茄");
		seedPlot(base, "二号棚", "3");
		click(main, R.id.rb_main_plantation);
		instantPull(plantationTab(main));
		// the tab loads its plots a second after it shows, for the farm it has learnt by then
		waitFor("farm", () -> SharedPreferenceUtil.getBaseID() != -1);
		ExpandableListView list = plantationTab(main).findViewById(R.id.lvPinnedHeaderExpandableListView);
		waitFor("plots", () -> {
			later(1000);
			return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1
					&& list.isGroupExpanded(0);
		});
		assertEquals("一区", ((PlantPartitionInfo) list.getExpandableListAdapter().getGroup(0)).p_name);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		TunnelInfo first = (TunnelInfo) list.getExpandableListAdapter().getChild(0, 0);
		assertEquals("一号棚", first.tunnel_name);
		assertTrue(first.total_plants_name, first.total_plants_name.contains("番茄"));

		plantationTab(main).findViewById(R.id.iv_custom_title_left).performClick();
		ListView order = (ListView) fieldOf(main.getSupportFragmentManager().findFragmentByTag("main_tab_2"), "lv_plantation_order");
		order.performItemClick(null, 2, 0);
		waitFor("latest first", () -> {
			later(1000);
			return "二号棚".equals(((TunnelInfo) list.getExpandableListAdapter().getChild(0, 0)).tunnel_name);
		});

		EditText search = plantationTab(main).findViewById(R.id.et_plantation_search);
		search.setText("二号");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("search result", () -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		assertEquals("二号棚", ((TunnelInfo) list.getExpandableListAdapter().getChild(0, 0)).tunnel_name);
	}

	/** Starts an activity like open(), with its pull-to-refresh frame made instant before it first resumes. */
	private static <T extends android.app.Activity> T openPull(Class<T> type, Intent intent) {
		org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(type, intent)
				.create().start().postCreate(null);
		instantPull(c.get());
		c.resume().visible().topActivityResumed(true);
		idle();
		return c.get();
	}

	private static <T extends android.app.Activity> T followPull(android.app.Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return openPull(expected, next);
	}

	/** The row view a list shows at that position. */
	private static View row(android.widget.AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The plot as the plot hub hands it on (the plantation list's entry). */
	private static TunnelInfo plotInfo(String name) {
		return plotNamed(name).toJavaObject(TunnelInfo.class);
	}

	/** The plantation tab takes the farm as the current one (as the app does on first showing it). */
	private static void useBase(MainActivity main, int[] base) {
		click(main, R.id.rb_main_plantation);
		instantPull(plantationTab(main));
		waitFor("base of the tab", () -> SharedPreferenceUtil.getBaseID() == base[0]);
	}

	/** Waits for the activity that the given one starts once an answer arrives, then starts it. */
	private static <T extends android.app.Activity> T awaitFollow(android.app.Activity from, Class<T> expected) {
		waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, expected);
	}

	/** The plantation tab's own views (other tabs use the same title ids). */
	private static View plantationTab(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("main_tab_2").getView();
	}

	/** Opens the plot hub of the first plot of the plantation tab, the way a tap on its row does. */
	private static PlantAreaDetailActivity openPlotHub(MainActivity main) {
		click(main, R.id.rb_main_plantation);
		instantPull(plantationTab(main));
		// the tab loads its plots a second after it shows, for the farm it has learnt by then
		waitFor("farm", () -> SharedPreferenceUtil.getBaseID() != -1);
		ExpandableListView list = plantationTab(main).findViewById(R.id.lvPinnedHeaderExpandableListView);
		waitFor("plots", () -> {
			later(1000);
			return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
					&& list.isGroupExpanded(0);
		});
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		return follow(main, PlantAreaDetailActivity.class);
	}

	// The plot hub shows the plot's crops and unfinished work, and a crop row opens its schedule
	@Test
	public void plotHubShowsCropsAndOpensSchedule() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		seedPlant(base, seedPlot(base, "一号棚", "5"), 1, 101, "番茄");
		PlantAreaDetailActivity hub = openPlotHub(main);
		ListView crops = hub.findViewById(R.id.lv_area_detail_crop);
		waitFor("crops", () -> crops.getAdapter() != null && crops.getAdapter().getCount() == 1);
		assertEquals("番茄", ((PlotRealPlantInfo) crops.getAdapter().getItem(0)).plant_name);
		assertEquals(View.GONE, hub.findViewById(R.id.iv_area_detail_no_crop).getVisibility());
		crops.performItemClick(null, 0, 0);
		assertNotNull(follow(hub, SchedulingManagerActivity.class));
	}

	/** Taps the button or text of that caption in the dialogs on screen, newest first. */
	private static void tapInDialog(String caption) {
		java.util.List<android.app.Dialog> dialogs = new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
		java.util.Collections.reverse(dialogs);
		for (android.app.Dialog d : dialogs) {
			if (d.isShowing() && d.getWindow() != null) {
				View v = shownWithText(d.getWindow().getDecorView(), caption);
				if (v != null) {
					v.performClick();
					idle();
					return;
				}
			}
		}
		throw new AssertionError("no dialog shows " + caption);
	}

	private static View shownWithText(View v, String caption) {
		if (v instanceof TextView && caption.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shownWithText(((ViewGroup) v).getChildAt(i), caption);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger down and up at (x, y) of the view. */
	private static void tap(View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/**
	 * Draws a square boundary by hand on a boundary screen: picks "手绘", taps four corners and the first
	 * again (closing the shape), touches the screen beside the map, and ends the drawing.
	 */
	private static void drawSquare(android.app.Activity painting) {
		tapInDialog("手绘");
		View map = painting.findViewById(R.id.bmapView);
		int w = map.getWidth();
		int h = map.getHeight();
		assertTrue("map laid out", w > 0 && h > 0);
		float[][] corners = {{w / 4f, h / 4f}, {w * 3 / 4f, h / 4f}, {w * 3 / 4f, h * 3 / 4f}, {w / 4f, h * 3 / 4f}, {w / 4f, h / 4f}};
		for (float[] c : corners) {
			tap(map, c[0], c[1]);
		}
		View below = painting.findViewById(R.id.ll_one);
		int[] at = new int[2];
		below.getLocationInWindow(at);
		tap(painting.getWindow().getDecorView(), at[0] + 2, at[1] + 2);
		click(painting, R.id.img_end);
		TextView area = painting.findViewById(R.id.txt_area);
		waitFor("area", () -> area.getText().toString().matches("[0-9.]+亩"));
	}

	// Add a plot from the plantation tab, drawing its boundary by hand; then delete it from the plot hub
	@Test
	public void plotAddedWithHandDrawnBoundaryThenDeleted() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		AddLandParcelActivity add = plotInFirstPartition(main, base);
		click(add, R.id.btn_actionbar_right);
		toasted("请输入地块名称");

		type(add, R.id.et_add_land_name, "三号棚");
		click(add, R.id.iv_add_land_choice_pic);
		PaintingBoundaryParceActivity painting = follow(add, PaintingBoundaryParceActivity.class);
		drawSquare(painting);
		click(painting, R.id.btn_boundary_save);
		tapInDialog("确定");
		waitFor("boundary saved", painting::isFinishing);
		shadowOf(add).receiveResult(painting.getIntent(), shadowOf(painting).getResultCode(), shadowOf(painting).getResultIntent());
		assertTrue(((EditText) add.findViewById(R.id.et_add_land_proportion)).getText().length() > 0);
		click(add, R.id.btn_actionbar_right);
		waitFor("plot saved", add::isFinishing);
		JSONObject plot = plotNamed("三号棚");
		assertEquals(base[1], plot.getIntValue("partitions_id"));
		assertEquals(4, plot.getJSONArray("coordinate_group").size());
		assertEquals(1, countPlots("三号棚"));

		PlantAreaDetailActivity hub = openPlotHub(open(MainActivity.class, new Intent()));
		click(hub, R.id.iv_plant_area_detail_actionbar_right);
		AddLandParcelActivity edit = follow(hub, AddLandParcelActivity.class);
		waitFor("plot details", () -> "三号棚".equals(((EditText) edit.findViewById(R.id.et_add_land_name)).getText().toString()));
		click(edit, R.id.btn_add_land_del);
		tapInDialog("确定");
		waitFor("plot deleted", edit::isFinishing);
		assertEquals(0, countPlots("三号棚"));
	}

	private static JSONObject plotNamed(String name) {
		JSONObject field = new JSONObject();
		for (Object g : call("app.get.cultivate.plant.list", field).getJSONArray("cultivate_plant_list")) {
			for (Object t : ((JSONObject) g).getJSONArray("tunnel_info_list")) {
				if (name.equals(((JSONObject) t).getString("tunnel_name"))) {
					return (JSONObject) t;
				}
			}
		}
		return null;
	}

	private static int countPlots(String name) {
		int n = 0;
		JSONObject field = new JSONObject();
		for (Object g : call("app.get.cultivate.plant.list", field).getJSONArray("cultivate_plant_list")) {
			for (Object t : ((JSONObject) g).getJSONArray("tunnel_info_list")) {
				n += name.equals(((JSONObject) t).getString("tunnel_name")) ? 1 : 0;
			}
		}
		return n;
	}

	/** The farm list as the personal centre opens it, with its rows loaded. */
	static FarmInformationActivity openFarms(int rows) {
		FarmInformationActivity farms = open(FarmInformationActivity.class, new Intent());
		instantPull(farms);
		ListView list = farms.findViewById(R.id.lv_farm_information);
		waitFor("farms", () -> {
			later(1000);
			return list.getAdapter() != null && list.getAdapter().getCount() == rows;
		});
		return farms;
	}

	private static JSONObject baseNamed(String name) {
		for (Object b : call("app.get.base.info.list", new JSONObject()).getJSONArray("base_info_list")) {
			if (name.equals(((JSONObject) b).getString("base_name"))) {
				return (JSONObject) b;
			}
		}
		return null;
	}

	// Add a farm from the farm list, drawing its boundary; then delete it
	@Test
	public void farmAddedWithBoundaryThenDeleted() {
		login();
		seedBase("东坡农场", "一区");
		FarmInformationActivity farms = openFarms(1);
		click(farms, R.id.iv_actionbar_right);
		AddFarmerActivity add = awaitFollow(farms, AddFarmerActivity.class);
		click(add, R.id.btn_actionbar_right);
		toasted("基地名称不能为空!");

		type(add, R.id.et_addfarm_input, "西山农场");
		click(add, R.id.iv_add_farm_add);
		PaintingBoundaryActivity painting = follow(add, PaintingBoundaryActivity.class);
		drawSquare(painting);
		click(painting, R.id.btn_boundary_save);
		tapInDialog("确定");
		waitFor("boundary saved", painting::isFinishing);
		shadowOf(add).receiveResult(painting.getIntent(), shadowOf(painting).getResultCode(), shadowOf(painting).getResultIntent());
		click(add, R.id.btn_actionbar_right);
		waitFor("farm saved", add::isFinishing);
		JSONObject farm = baseNamed("西山农场");
		assertEquals(4, farm.getJSONArray("coordinate_group").size());
		assertTrue(farm.toJSONString(), farm.getDoubleValue("mu_number") > 0);

		FarmInformationActivity again = openFarms(2);
		ListView list = again.findViewById(R.id.lv_farm_information);
		int row = "西山农场".equals(((FarmInformation) list.getAdapter().getItem(0)).base_name) ? 0 : 1;
		list.getChildAt(row).findViewById(R.id.iv_farm_info_edit).performClick();
		AddFarmerActivity edit = follow(again, AddFarmerActivity.class);
		click(edit, R.id.btn_add_fram_delete);
		tapInDialog("确定");
		waitFor("farm deleted", edit::isFinishing);
		assertEquals(null, baseNamed("西山农场"));
	}

	// Back while drawing a farm boundary asks first; 取消 keeps the screen and its drawing
	@Test
	public void backWhileDrawingBoundaryAsksBeforeLeaving() {
		login();
		seedBase("东坡农场", "一区");
		FarmInformationActivity farms = openFarms(1);
		click(farms, R.id.iv_actionbar_right);
		AddFarmerActivity add = awaitFollow(farms, AddFarmerActivity.class);
		type(add, R.id.et_addfarm_input, "西山农场");
		click(add, R.id.iv_add_farm_add);
		PaintingBoundaryActivity painting = follow(add, PaintingBoundaryActivity.class);
		drawSquare(painting);
		painting.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		painting.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue("still drawing", !painting.isFinishing());
		tapInDialog("取消");
		assertTrue("still drawing", !painting.isFinishing());
	}

	// The farm opened from the plots tab's edit icon is renamed, not added a second time
	@Test
	public void farmOpenedFromPlotsTabIsRenamed() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		useBase(main, base);
		plantationTab(main).findViewById(R.id.iv_plantation_edit).performClick();
		AddFarmerActivity edit = follow(main, AddFarmerActivity.class);
		EditText name = edit.findViewById(R.id.et_addfarm_input);
		waitFor("farm loaded", () -> "东坡农场".equals(name.getText().toString()));
		type(edit, R.id.et_addfarm_input, "东坡新农场");
		click(edit, R.id.btn_actionbar_right);
		waitFor("farm saved", edit::isFinishing);
		assertEquals(1, call("app.get.base.info.list", new JSONObject()).getJSONArray("base_info_list").size());
		assertEquals(base[0], baseNamed("东坡新农场").getIntValue("base_id"));
	}

	private static JSONArray partitionsOf(int baseId) {
		JSONObject field = new JSONObject();
		field.put("base_id", baseId);
		return call("app.partitions.info.to.base.list", field).getJSONArray("partitions_info_to_base_list");
	}

	/** The farm's edit screen, opened from its row in the farm list. */
	private static AddFarmerActivity editFarm(int partitions) {
		FarmInformationActivity farms = openFarms(1);
		ListView list = farms.findViewById(R.id.lv_farm_information);
		list.getChildAt(0).findViewById(R.id.iv_farm_info_edit).performClick();
		AddFarmerActivity edit = follow(farms, AddFarmerActivity.class);
		RecyclerView rows = edit.findViewById(R.id.rv_add_farm_subarea);
		waitFor("partitions", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == partitions);
		return edit;
	}

	// Add a partition with a drawn boundary to a farm, then delete it
	@Test
	public void partitionAddedWithBoundaryThenDeleted() {
		login();
		int[] base = seedBase("东坡农场", "一区");
		AddFarmerActivity farm = editFarm(1);
		click(farm, R.id.ll_add_farm_subarea);
		AddSubareaActivity add = follow(farm, AddSubareaActivity.class);
		click(add, R.id.btn_actionbar_right);
		toasted("添加分区，名称不能为空");

		type(add, R.id.et_addsubarea_input, "二区");
		click(add, R.id.iv_add_subarea_add);
		PaintingBoundarySubareActivity painting = follow(add, PaintingBoundarySubareActivity.class);
		drawSquare(painting);
		click(painting, R.id.btn_boundary_save);
		tapInDialog("确定");
		waitFor("boundary saved", painting::isFinishing);
		shadowOf(add).receiveResult(painting.getIntent(), shadowOf(painting).getResultCode(), shadowOf(painting).getResultIntent());
		click(add, R.id.btn_actionbar_right);
		assertTrue(add.isFinishing());
		shadowOf(farm).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		click(farm, R.id.btn_actionbar_right);
		waitFor("farm saved", farm::isFinishing);
		JSONArray partitions = partitionsOf(base[0]);
		assertEquals(partitions.toJSONString(), 2, partitions.size());
		JSONObject second = "二区".equals(partitions.getJSONObject(0).getString("name")) ? partitions.getJSONObject(0) : partitions.getJSONObject(1);
		assertEquals("二区", second.getString("name"));
		assertEquals(4, second.getJSONArray("coordinate_group").size());

		AddFarmerActivity again = editFarm(2);
		RecyclerView rows = again.findViewById(R.id.rv_add_farm_subarea);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("二区".equals(text(rows.getChildAt(i), R.id.tv_subarea_name))) {
				rows.getChildAt(i).performClick();
			}
		}
		AddSubareaActivity edit = follow(again, AddSubareaActivity.class);
		click(edit, R.id.btn_add_subarea_delete);
		tapInDialog("确定");
		waitFor("partition deleted", edit::isFinishing);
		assertEquals(1, partitionsOf(base[0]).size());
	}

	// Back while drawing a partition asks first; the drawing stays until the user confirms
	@Test
	public void backWhileDrawingPartitionAsksBeforeLeaving() {
		login();
		seedBase("东坡农场", "一区");
		AddFarmerActivity farm = editFarm(1);
		click(farm, R.id.ll_add_farm_subarea);
		AddSubareaActivity add = follow(farm, AddSubareaActivity.class);
		type(add, R.id.et_addsubarea_input, "二区");
		click(add, R.id.iv_add_subarea_add);
		PaintingBoundarySubareActivity painting = follow(add, PaintingBoundarySubareActivity.class);
		tapInDialog("手绘");
		painting.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		painting.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		idle();
		org.junit.Assert.assertFalse(painting.isFinishing());
		tapInDialog("确定");
		assertTrue(painting.isFinishing());
	}

	// The compass of each boundary screen (farm, partition, plot) listens only while the screen is shown
	@Test
	public void boundaryScreensListenToCompassOnlyWhileShown() {
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_MAGNETIC_FIELD));
		AddLandParcelActivity plot = plotInFirstPartition(login(), seedBase("东坡农场", "一区"));
		type(plot, R.id.et_add_land_name, "三号棚");
		click(plot, R.id.iv_add_land_choice_pic);
		compassOnlyWhileShown(plot, PaintingBoundaryParceActivity.class);

		AddFarmerActivity farm = editFarm(1);
		click(farm, R.id.iv_add_farm_add);
		compassOnlyWhileShown(farm, PaintingBoundaryActivity.class);
		click(farm, R.id.ll_add_farm_subarea);
		AddSubareaActivity add = follow(farm, AddSubareaActivity.class);
		type(add, R.id.et_addsubarea_input, "二区");
		click(add, R.id.iv_add_subarea_add);
		compassOnlyWhileShown(add, PaintingBoundarySubareActivity.class);
	}

	/** Opens the add-plot form from the plantation tab of the base and picks its first partition */
	private static AddLandParcelActivity plotInFirstPartition(MainActivity main, int[] base) {
		useBase(main, base);
		plantationTab(main).findViewById(R.id.iv_custom_title_right).performClick();
		AddLandParcelActivity add = follow(main, AddLandParcelActivity.class);
		Spinner partitions = add.findViewById(R.id.sp_add_land_select_area);
		waitFor("partitions", () -> partitions.getAdapter().getCount() == 2);
		partitions.setSelection(1);
		idle();
		return add;
	}

	/** Starts the boundary screen the form opened; its compass listener stops when the screen is hidden and starts again when it returns. */
	private static <T extends android.app.Activity> void compassOnlyWhileShown(android.app.Activity form, Class<T> type) {
		org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric
				.buildActivity(type, shadowOf(form).getNextStartedActivity()).setup();
		idle();
		android.hardware.SensorEventListener compass = (android.hardware.SensorEventListener) fieldOf(c.get(), "myOrientationListener");
		org.robolectric.shadows.ShadowSensorManager sensors = shadowOf((android.hardware.SensorManager) c.get().getSystemService(android.content.Context.SENSOR_SERVICE));
		assertTrue(type.getSimpleName() + " compass off while shown", sensors.hasListener(compass));
		c.pause().stop();
		org.junit.Assert.assertFalse(type.getSimpleName() + " compass on while hidden", sensors.hasListener(compass));
		c.restart().resume();
		assertTrue(type.getSimpleName() + " compass off after return", sensors.hasListener(compass));
		c.pause().stop().destroy();
		org.junit.Assert.assertFalse(type.getSimpleName() + " compass on after close", sensors.hasListener(compass));
	}

	// A partition renamed without redrawing keeps its area
	@Test
	public void partitionRenamedKeepsItsArea() {
		login();
		int[] base = seedBase("东坡农场", "一区");
		JSONObject par = new JSONObject();
		par.put("partition_id", base[1]);
		par.put("partition_mu_number", 12.5);
		JSONArray parts = new JSONArray();
		parts.add(par);
		JSONObject info = new JSONObject();
		info.put("base_id", base[0]);
		info.put("partitions_update", parts);
		JSONObject field = new JSONObject();
		field.put("base_info", info);
		call("app.base.info.update", field);

		AddFarmerActivity farm = editFarm(1);
		((RecyclerView) farm.findViewById(R.id.rv_add_farm_subarea)).getChildAt(0).performClick();
		AddSubareaActivity edit = follow(farm, AddSubareaActivity.class);
		type(edit, R.id.et_addsubarea_input, "一区东");
		click(edit, R.id.btn_actionbar_right);
		shadowOf(farm).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		click(farm, R.id.btn_actionbar_right);
		waitFor("farm saved", farm::isFinishing);
		JSONObject saved = partitionsOf(base[0]).getJSONObject(0);
		assertEquals("一区东", saved.getString("name"));
		assertEquals(12.5, saved.getDoubleValue("mu_number"), 0.001);
	}

	// The farm list shows my farms; choosing another one makes it the default farm
	@Test
	public void farmListSwitchesTheDefaultFarm() {
		login();
		seedBase("东坡农场", "一区");
		seedBase("西山农场", "北区");
		FarmInformationActivity farms = openFarms(2);
		ListView list = farms.findViewById(R.id.lv_farm_information);
		FarmInformation west = (FarmInformation) list.getAdapter().getItem(0);
		assertEquals("西山农场", west.base_name);
		list.performItemClick(list.getChildAt(0), 0, 0);
		tapInDialog("确定");
		assertEquals((int) west.base_id, SharedPreferenceUtil.getBaseID());
		assertEquals("西山农场", SharedPreferenceUtil.getBaseName());
		assertTrue(farms.isFinishing());

		FarmInformationActivity again = openFarms(2);
		ListView rows = again.findViewById(R.id.lv_farm_information);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_farm_choice_statu).getVisibility());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		toasted("已经是默认的基地");
	}

	// A plot's soil test report, from the plot hub's soil row
	@Test
	public void plotHubOpensSoilTestReport() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		int plot = seedPlot(base, "一号棚", "5");
		JSONObject report = new JSONObject();
		report.put("tunnel_info_id", plot);
		report.put("test_date", "2024-03-05");
		report.put("test_org", "省农科院检测中心");
		report.put("ph_val", "6.5");
		report.put("organic_val", "2.1");
		report.put("soils_data", "壤土");
		server.seed("soilreport", report.toJSONString());
		PlantAreaDetailActivity hub = openPlotHub(main);
		TextView ph = hub.findViewById(R.id.tv_area_detail_soil_ph);
		waitFor("soil row", () -> "6.5".equals(ph.getText().toString()));
		assertEquals("壤土", text(hub, R.id.tv_area_detail_soil_type));
		click(hub, R.id.tl_area_detail_soil_container);
		SoilTestReportActivity soil = follow(hub, SoilTestReportActivity.class);
		assertEquals("省农科院检测中心", text(soil, R.id.tv_soil_org));
		assertEquals("6.5", text(soil, R.id.tv_soil_ph));
		assertEquals("--", text(soil, R.id.tv_soil_ec));
	}

	private static String nextYear(String monthDay) {
		return (java.time.LocalDate.now().getYear() + 1) + "-" + monthDay;
	}

	// A plot's planting schedule lists current and planned plantings; a long press deletes one
	@Test
	public void scheduleListsPlantingsAndDeletesOne() {
		login();
		int[] base = seedBase("东坡农场", "一区");
		int plot = seedPlot(base, "一号棚", "5");
		seedPlant(base, plot, 1, 101, "番茄", "2024-03-01", null);
		seedPlant(base, plot, 2, 201, "黄瓜", nextYear("03-01"), nextYear("07-01"));
		SchedulingManagerActivity manager = openPull(SchedulingManagerActivity.class,
				new Intent().putExtra(SchedulingManagerActivity.EXTRA_TUNNEL_INFO, plotInfo("一号棚")));
		ListView list = manager.findViewById(R.id.lv_scheduling_manager);
		waitFor("plantings", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
		assertEquals("黄瓜", ((TextView) row(list, 0).findViewById(R.id.tv_scheduling_plant)).getText().toString());
		assertEquals("计划种植", ((TextView) row(list, 0).findViewById(R.id.tv_scheduling_period)).getText().toString());
		assertEquals("当前种植", ((TextView) row(list, 1).findViewById(R.id.tv_scheduling_period)).getText().toString());

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		tapInDialog("确定");
		waitFor("deleted", () -> {
			later(1100);
			return list.getAdapter().getCount() - list.getFooterViewsCount() == 1;
		});
		assertEquals("番茄", ((TextView) row(list, 0).findViewById(R.id.tv_scheduling_plant)).getText().toString());
	}

	/** Opens a date field's wheel and turns its year wheel on by that many years; the field shows the date. */
	private static String pickDate(android.app.Activity screen, int field, int yearsLater) {
		return pickDate(screen, "wheel", field, yearsLater);
	}

	private static String pickDate(android.app.Activity screen, String popup, int field, int yearsLater) {
		click(screen, field);
		android.widget.PopupWindow wheel = (android.widget.PopupWindow) fieldOf(screen, popup);
		com.evdeto.farming.widget.wheel.WheelView years = wheel.getContentView().findViewById(R.id.wheel_select_day);
		years.setCurrentItem(years.getCurrentItem() + yearsLater);
		wheel.dismiss();
		return text(screen, field);
	}

	/** In the crop catalogue opened by the screen, searches a variety and takes the first one found. */
	private static void chooseVariety(android.app.Activity form, String search) {
		SchedulingAddFourActivity crops = followPull(form, SchedulingAddFourActivity.class);
		EditText box = crops.findViewById(R.id.et_search);
		box.setText(search);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("varieties", () -> fieldOf(crops, "lvPopupList") != null);
		((ListView) fieldOf(crops, "lvPopupList")).performItemClick(null, 0, 0);
		assertTrue(crops.isFinishing());
		shadowOf(form).receiveResult(crops.getIntent(), shadowOf(crops).getResultCode(), shadowOf(crops).getResultIntent());
	}

	// Add a planned planting: crop and variety from the catalogue, dates, area and monthly predicted yield
	@Test
	public void scheduleAddedWithCropDatesAndPredictedYield() {
		login();
		int[] base = seedBase("东坡农场", "一区");
		int plot = seedPlot(base, "一号棚", "5");
		SchedulingAddActivity add = scheduleFormWithVariety();
		assertEquals("番茄 - 普罗旺斯", text(add, R.id.tv_scheduling_add_plant));

		String begin = pickDate(add, R.id.tv_scheduling_add_pcks_time, 0);
		pickDate(add, R.id.tv_scheduling_add_csks_time, 1);
		pickDate(add, R.id.tv_scheduling_add_pcjs_time, 1);
		type(add, R.id.et_scheduling_add_available_area, "8");
		click(add, R.id.btn_scheduling_add_commit);
		toasted("可用面积不足");

		click(add, R.id.ll_scheduling_estimate_yield);
		PredictionYieldActivity yield = follow(add, PredictionYieldActivity.class);
		LinearLayout months = yield.findViewById(R.id.ll_preduction_yield);
		assertEquals(1, months.getChildCount());
		String month = text(months.getChildAt(0), R.id.tv_month);
		// a decimal begun with its point first
		((EditText) months.getChildAt(0).findViewById(R.id.et_input_preduction_yield)).setText(".");
		((EditText) months.getChildAt(0).findViewById(R.id.et_input_preduction_yield)).setText("1200");
		click(yield, R.id.tv_preduction_yield_save);
		shadowOf(add).receiveResult(yield.getIntent(), shadowOf(yield).getResultCode(), shadowOf(yield).getResultIntent());

		type(add, R.id.et_scheduling_add_available_area, "2");
		click(add, R.id.btn_scheduling_add_commit);
		waitFor("saved", add::isFinishing);
		JSONObject field = new JSONObject();
		field.put("tunnel_info_id", plot);
		JSONArray planned = call("app.get.schedule.harvest.list", field).getJSONArray("schedule_harvest_list");
		assertEquals(1, planned.size());
		JSONObject p = planned.getJSONObject(0);
		assertEquals("普罗旺斯", p.getString("breed_name"));
		assertEquals(2, p.getIntValue("plant_stauts"));
		assertEquals("2", p.getString("crop_area"));
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
		assertEquals(begin, day.format(new java.util.Date(p.getLongValue("plant_begin_time"))));
		String[] names = {"january", "february", "march", "april", "may", "june", "july", "august", "september", "october", "november", "december"};
		assertEquals(1200f, p.getFloatValue(names[Integer.parseInt(month) - 1] + "_mu"), 0.01);
	}

	// An expired session on the crop catalogue's list: a silent re-login, and the refresh header closes
	@Test
	public void expiredSessionOnCropCatalogueReLogsInAndEndsTheRefresh() {
		login();
		SharedPreferenceUtil.setVerify("expired0");
		SchedulingAddFourActivity crops = openPull(SchedulingAddFourActivity.class, new Intent().putExtra("flag", "SchedulingAddActivity"));
		PtrFrameLayout frame = crops.findViewById(R.id.rotate_header_list_view_frame);
		waitFor("re-login", () -> {
			later(1000);
			return !"expired0".equals(SharedPreferenceUtil.getVerify()) && !frame.isRefreshing();
		});
	}

	// A later catalogue answer, after a pull or a cleared search, replaces the list the first answer showed
	@Test
	public void cropCatalogueShowsTheLatestAnswer() {
		login();
		SchedulingAddFourActivity crops = openPull(SchedulingAddFourActivity.class, new Intent().putExtra("flag", "SchedulingAddActivity"));
		ListView list = crops.findViewById(R.id.lv_add_four);
		waitFor("catalogue", () -> {
			later(1000);
			return list.getAdapter() != null && list.getAdapter().getCount() > 1;
		});
		JSONObject group = new JSONObject();
		group.put("second_classify_id", 90);
		group.put("second_classify_name", "食用菌");
		group.put("four_classify_infos", new JSONArray());
		JSONObject answer = new JSONObject();
		answer.put("invoke_result", "INVOKE_SUCCESS");
		answer.put("schedule_harvest_classify_list", new JSONArray(java.util.Collections.singletonList(group)));
		crops.onHandleResponse("app.get.schedule.harvest.classify.list", answer.toJSONString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("食用菌", ((SchedulingTwoFour) list.getAdapter().getItem(0)).second_classify_name);
	}

	// A harvest from November to February shows its four months across the year's end; a month cleared
	// on the screen is handed back without the value brought in for it
	@Test
	public void predictedYieldSpansTheYearEndAndDropsAClearedMonth() {
		java.util.HashMap<Integer, Float> earlier = new java.util.HashMap<>();
		earlier.put(12, 500f);
		PredictionYieldActivity yield = open(PredictionYieldActivity.class, new Intent().putExtra("flag", "SchedulingAddActivity")
				.putExtra("startTime", "2025-11-01").putExtra("endTime", "2026-02-28").putExtra("record_data", earlier));
		LinearLayout months = yield.findViewById(R.id.ll_preduction_yield);
		assertEquals(4, months.getChildCount());
		assertEquals("11", text(months.getChildAt(0), R.id.tv_month));
		assertEquals("2", text(months.getChildAt(3), R.id.tv_month));
		EditText december = months.getChildAt(1).findViewById(R.id.et_input_preduction_yield);
		assertEquals("500.0", december.getText().toString());
		december.setText("");
		((EditText) months.getChildAt(3).findViewById(R.id.et_input_preduction_yield)).setText("300");
		click(yield, R.id.tv_preduction_yield_save);
		java.util.HashMap<?, ?> back = (java.util.HashMap<?, ?>) shadowOf(yield).getResultIntent()
				.getSerializableExtra(PredictionYieldActivity.EXTRA_PREDUCTION_YIELD);
		assertNull(back.get(12));
		assertEquals(300f, back.get(2));
	}

	// The yield screen opened without a caller's flag takes the typed months as a new entry and hands them back
	@Test
	public void predictedYieldWithoutCallerFlagIsHandedBack() {
		PredictionYieldActivity yield = open(PredictionYieldActivity.class,
				new Intent().putExtra("startTime", "2025-03-01").putExtra("endTime", "2025-04-30"));
		LinearLayout months = yield.findViewById(R.id.ll_preduction_yield);
		assertEquals(2, months.getChildCount());
		((EditText) months.getChildAt(1).findViewById(R.id.et_input_preduction_yield)).setText("800");
		click(yield, R.id.tv_preduction_yield_save);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(yield).getResultCode());
		assertEquals(800f, ((java.util.HashMap<?, ?>) shadowOf(yield).getResultIntent()
				.getSerializableExtra(PredictionYieldActivity.EXTRA_PREDUCTION_YIELD)).get(4));
	}

	/** 一号棚's schedule form as its manager opens it, with the variety 普罗旺斯 chosen. */
	private SchedulingAddActivity scheduleFormWithVariety() {
		SchedulingManagerActivity manager = openPull(SchedulingManagerActivity.class,
				new Intent().putExtra(SchedulingManagerActivity.EXTRA_TUNNEL_INFO, plotInfo("一号棚")));
		click(manager, R.id.iv_actionbar_right);
		SchedulingAddActivity add = follow(manager, SchedulingAddActivity.class);
		click(add, R.id.tv_scheduling_add_plant);
		chooseVariety(add, "普罗");
		return add;
	}

	// A date field opened again keeps the year picked before when only its day wheel is turned
	@Test
	public void scheduleDateKeepsPickedYearWhenDayTurned() {
		login();
		int[] base = seedBase("东坡农场", "一区");
		seedPlot(base, "一号棚", "5");
		SchedulingAddActivity add = scheduleFormWithVariety();

		String picked = pickDate(add, R.id.tv_scheduling_add_pcks_time, 1);
		click(add, R.id.tv_scheduling_add_pcks_time);
		android.widget.PopupWindow wheel = (android.widget.PopupWindow) fieldOf(add, "wheel");
		com.evdeto.farming.widget.wheel.WheelView days = wheel.getContentView().findViewById(R.id.wheel_select_minute);
		days.setCurrentItem(days.getCurrentItem() == 0 ? 1 : 0);
		wheel.dismiss();
		assertEquals(picked.substring(0, 8), text(add, R.id.tv_scheduling_add_pcks_time).substring(0, 8));
		click(add, R.id.btn_scheduling_add_commit);
		toasted("采收开始时间不能为空");
	}

	// Leaving the crop picker without a choice keeps the edited planned planting's crop
	@Test
	public void scheduleEditKeepsItsCropWhenThePickerIsLeft() {
		login();
		int[] base = seedBase("东坡农场", "一区");
		int plot = seedPlot(base, "一号棚", "5");
		seedPlant(base, plot, 2, 201, "黄瓜", nextYear("03-01"), nextYear("07-01"));
		SchedulingManagerActivity manager = openPull(SchedulingManagerActivity.class,
				new Intent().putExtra(SchedulingManagerActivity.EXTRA_TUNNEL_INFO, plotInfo("一号棚")));
		ListView rows = manager.findViewById(R.id.lv_scheduling_manager);
		waitFor("planting", () -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
		rows.performItemClick(null, 0, 0);
		SchedulingAddActivity edit = follow(manager, SchedulingAddActivity.class);
		click(edit, R.id.tv_scheduling_add_plant);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
		pickDate(edit, R.id.tv_scheduling_add_csks_time, 1);
		pickDate(edit, R.id.tv_scheduling_add_pcjs_time, 1);
		click(edit, R.id.btn_scheduling_add_commit);
		waitFor("edited", edit::isFinishing);
		assertEquals(201, plantingsOf(plot).getJSONObject(0).getIntValue("breed_id"));
	}

	private static JSONArray plantingsOf(int plot) {
		JSONObject field = new JSONObject();
		field.put("tunnel_info_id", plot);
		return call("app.get.schedule.harvest.list", field).getJSONArray("schedule_harvest_list");
	}

	// From the plot hub, plant a crop on this and a second plot; then edit the planting's area
	@Test
	public void cropPlantedOnTwoPlotsThenEdited() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		int first = seedPlot(base, "一号棚", "5");
		int second = seedPlot(base, "二号棚", "3");
		PlantAreaDetailActivity hub = openPlotHub(main);
		click(hub, R.id.iv_area_detail_add_plant);
		CropAddActivity add = awaitFollow(hub, CropAddActivity.class);
		click(add, R.id.btn_crop_add_commit);
		toasted("开始时间不能为空");

		click(add, R.id.tv_crop_add_plant);
		chooseVariety(add, "金棚");
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_normal).getVisibility());
		pickDate(add, "supplyWheelSelectDatePopup", R.id.tv_crop_fallen_leaves_time, 0);
		pickDate(add, "supplyWheelSelectDatePopup", R.id.tv_crop_csks_time, 1);
		pickDate(add, "supplyWheelSelectDatePopup", R.id.tv_crop_csjs_time, 1);

		click(add, R.id.tv_plant_tunnels);
		CropAddSelectTunnelActivity plots = follow(add, CropAddSelectTunnelActivity.class);
		ListView list = plots.findViewById(R.id.lv_select_tunnels);
		waitFor("plots", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			CheckBox box = row(list, i).findViewById(R.id.cb_check);
			if (!box.isChecked()) {
				box.performClick();
			}
		}
		click(plots, R.id.btn_actionbar_right);
		shadowOf(add).receiveResult(plots.getIntent(), shadowOf(plots).getResultCode(), shadowOf(plots).getResultIntent());
		click(add, R.id.btn_crop_add_commit);
		waitFor("planted", add::isFinishing);
		for (int plot : new int[]{first, second}) {
			JSONArray plantings = plantingsOf(plot);
			assertEquals(1, plantings.size());
			assertEquals("金棚一号", plantings.getJSONObject(0).getString("breed_name"));
			assertEquals(1, plantings.getJSONObject(0).getIntValue("plant_stauts"));
		}

		SchedulingManagerActivity manager = openPull(SchedulingManagerActivity.class,
				new Intent().putExtra(SchedulingManagerActivity.EXTRA_TUNNEL_INFO, plotInfo("一号棚")));
		ListView rows = manager.findViewById(R.id.lv_scheduling_manager);
		waitFor("planting", () -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
		rows.performItemClick(null, 0, 0);
		CropAddActivity edit = follow(manager, CropAddActivity.class);
		type(edit, R.id.et_crop_add_available_area, "4");
		click(edit, R.id.btn_crop_add_commit);
		waitFor("edited", edit::isFinishing);
		assertEquals("4", plantingsOf(first).getJSONObject(0).getString("crop_area"));
	}

	// A perennial's dormancy day (month-day) stays in its field when an annual is chosen; the planting date still opens
	@Test
	public void plantingDateOpensOverAPerennialsDormancyDay() {
		MainActivity main = login();
		seedPlot(seedBase("东坡农场", "一区"), "一号棚", "5");
		PlantAreaDetailActivity hub = openPlotHub(main);
		click(hub, R.id.iv_area_detail_add_plant);
		CropAddActivity add = awaitFollow(hub, CropAddActivity.class);
		click(add, R.id.tv_crop_add_plant);
		chooseVariety(add, "巨峰");
		pickDate(add, "supplyWheelSelectDatePopup", R.id.tv_crop_seedling_ks_time, 0);
		pickDate(add, "supplyWheelSelectDatePopup", R.id.tv_crop_seedling_js_time, 0);
		assertEquals(5, pickDate(add, "supplyWheelSelectDatePopup", R.id.tv_crop_fallen_leaves_time, 0).length());
		click(add, R.id.tv_crop_add_plant);
		chooseVariety(add, "金棚");
		assertEquals(10, pickDate(add, "supplyWheelSelectDatePopup", R.id.tv_crop_fallen_leaves_time, 0).length());
	}

	// Leaving the crop picker without a choice keeps the edited planting's crop
	@Test
	public void plantingEditKeepsItsCropWhenThePickerIsLeft() {
		login();
		int[] base = seedBase("东坡农场", "一区");
		int plot = seedPlot(base, "一号棚", "5");
		seedPlant(base, plot, 1, 101, "番茄");
		SchedulingManagerActivity manager = openPull(SchedulingManagerActivity.class,
				new Intent().putExtra(SchedulingManagerActivity.EXTRA_TUNNEL_INFO, plotInfo("一号棚")));
		ListView rows = manager.findViewById(R.id.lv_scheduling_manager);
		waitFor("planting", () -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
		rows.performItemClick(null, 0, 0);
		CropAddActivity edit = follow(manager, CropAddActivity.class);
		click(edit, R.id.tv_crop_add_plant);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
		pickDate(edit, "supplyWheelSelectDatePopup", R.id.tv_crop_csks_time, 1);
		pickDate(edit, "supplyWheelSelectDatePopup", R.id.tv_crop_csjs_time, 1);
		click(edit, R.id.btn_crop_add_commit);
		waitFor("edited", edit::isFinishing);
		assertEquals(101, plantingsOf(plot).getJSONObject(0).getIntValue("breed_id"));
	}

	private static JSONArray harvestsOf(Integer plot) {
		JSONObject field = new JSONObject();
		field.put("tunnel_id", plot);
		return call("app.cultivate.plant.harvest.info.array", field).getJSONArray("harvest_record_array");
	}

	// Record a harvest from the plot hub: crop, weight, level, price, picker
	@Test
	public void harvestRecordedFromPlotHub() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		int plot = seedPlot(base, "一号棚", "5");
		seedPlant(base, plot, 1, 101, "番茄");
		PlantAreaDetailActivity hub = openPlotHub(main);
		waitFor("crops", () -> hub.findViewById(R.id.iv_area_detail_harvest).isEnabled());
		click(hub, R.id.iv_area_detail_harvest);
		AddHarvestActivity add = follow(hub, AddHarvestActivity.class);
		click(add, R.id.btn_add_harvest_save);
		toasted("请选择作物");

		click(add, R.id.tv_harvest_choise_plant);
		android.widget.PopupWindow crops = (android.widget.PopupWindow) fieldOf(add, "pw");
		((ListView) crops.getContentView().findViewById(R.id.lv_pickorder)).performItemClick(null, 0, 0);
		assertEquals("番茄", text(add, R.id.tv_harvest_choise_plant));
		assertEquals("一等品", text(add, R.id.tv_add_harvest_level_choise));
		click(add, R.id.btn_add_harvest_save);
		toasted("请填写重量");

		type(add, R.id.et_add_harvest_weight, "35.5");
		type(add, R.id.et_add_harvest_unit_price, "4");
		waitFor("pickers", () -> fieldOf(add, "pickPw") != null);
		click(add, R.id.tv_add_harvest_pick_person);
		android.widget.PopupWindow pickers = (android.widget.PopupWindow) fieldOf(add, "pickPw");
		((ListView) pickers.getContentView().findViewById(R.id.lv_pickorder)).performItemClick(null, 0, 0);
		click(add, R.id.btn_add_harvest_save);
		waitFor("saved", add::isFinishing);
		JSONArray harvests = harvestsOf(plot);
		assertEquals(1, harvests.size());
		JSONObject h = harvests.getJSONObject(0);
		assertEquals("番茄", h.getString("plant_name"));
		assertEquals(35.5, h.getDoubleValue("weight"), 0.001);
		assertEquals("一等品", h.getString("level_name"));
		assertEquals(SharedPreferenceUtil.getUserInfo().nickname, h.getString("keeper_name"));
	}

	/** A harvest as the harvest form sends it. */
	private static void seedHarvest(int[] base, int plantingId, int level, double weight, long time) {
		JSONObject h = new JSONObject();
		h.put("base_id", base[0]);
		h.put("plant_name", "番茄");
		h.put("plant_id", 1);
		h.put("real_plant_id", plantingId);
		h.put("goods_level_id", level);
		h.put("weight", weight);
		h.put("price", 4);
		h.put("goods_unit", 10);
		h.put("unit_type", com.evdeto.farming.util.Constants.getGoodsUnitType(10));
		h.put("harvest_time", time);
		JSONObject field = new JSONObject();
		field.put("harvest_info", h);
		call("app.save.harvest.info", field);
	}

	// A planting's harvests by day from the plot hub; a day's records,
	// one record's detail, the trend chart, the crop/level filter; a record deleted from its edit screen
	@Test
	public void harvestsBrowsedByDayFilteredAndDeleted() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		int plot = seedPlot(base, "一号棚", "5");
		int planting = seedPlant(base, plot, 1, 101, "番茄");
		long now = System.currentTimeMillis();
		seedHarvest(base, planting, 1, 30, now);
		seedHarvest(base, planting, 1, 12, now);
		// a level whose id holds the digits of the first level's
		seedHarvest(base, planting, 12, 10, now - 86400000L);
		PlantAreaDetailActivity hub = openPlotHub(main);
		ListView summary = hub.findViewById(R.id.lv_area_detail_harvest);
		waitFor("harvest row", () -> summary.getAdapter() != null && summary.getAdapter().getCount() == 1);
		View row = row(summary, 0);
		assertEquals("42.0", text(row, R.id.tv_area_detail_today_weight));
		assertEquals("10.0", text(row, R.id.tv_area_detail_yesterday_weight));
		row.findViewById(R.id.ll_item_area_detail_harvest_container).performClick();
		OutputActivity output = follow(hub, OutputActivity.class);
		com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView days = output.findViewById(R.id.lvPinnenHeaderListview);
		waitFor("days", () -> days.getAdapter() != null && days.getAdapter().getCount() == 5);

		days.performItemClick(null, 1, 0);
		OutputDayActivity day = awaitFollow(output, OutputDayActivity.class);
		ListView records = day.findViewById(R.id.lv_output_record);
		assertEquals(2, records.getAdapter().getCount());
		records.performItemClick(null, 0, 0);
		OutPutDetailsActivity detail = follow(day, OutPutDetailsActivity.class);
		assertEquals("一等品", text(detail, R.id.tv_add_harvest_level));

		click(output, R.id.iv_output_trend);
		assertNotNull(follow(output, OutputPolylineActivity.class));
		click(output, R.id.iv_output_screen);
		ScreenPlantActivity screen = follow(output, ScreenPlantActivity.class);
		ListView kinds = screen.findViewById(R.id.lv_screen_plant);
		assertEquals(3, kinds.getAdapter().getCount());
		kinds.performItemClick(null, 0, 0);
		kinds.performItemClick(null, 1, 0);
		click(screen, R.id.btn_actionbar_right);
		shadowOf(output).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(2, days.getAdapter().getCount());

		days.performItemClick(null, 1, 0);
		OutPutDetailsActivity yesterday = awaitFollow(output, OutPutDetailsActivity.class);
		assertEquals("10.0", text(yesterday, R.id.tv_add_harvest_weight));
		click(yesterday, R.id.iv_actionbar_right);
		AddHarvestActivity edit = follow(yesterday, AddHarvestActivity.class);
		click(edit, R.id.btn_output_delete);
		tapInDialog("确定");
		waitFor("deleted", edit::isFinishing);
		assertEquals(2, harvestsOf(plot).size());
	}

	// The harvest list listens for the refresh broadcast once however often it comes back to the front, and not after it closes
	@Test
	public void harvestListListensForRefreshOnceUntilClosed() {
		android.os.Bundle plot = new android.os.Bundle();
		plot.putSerializable("move_item_recycler", new java.util.ArrayList<PlotRealPlantInfo>());
		org.robolectric.android.controller.ActivityController<OutputActivity> c = org.robolectric.Robolectric
				.buildActivity(OutputActivity.class, new Intent().putExtra("add_subarea_edit", plot)).setup();
		c.pause().resume().pause().resume();
		assertEquals(1, refreshReceivers());
		c.pause().stop().destroy();
		assertEquals(0, refreshReceivers());
	}

	private static long refreshReceivers() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.getIntentFilter().hasAction(OutputActivity.ACTION_REFRESH)).count();
	}

	// Forecast tomorrow's harvest of a plot's planting by level; the plot hub shows the forecast
	@Test
	public void tomorrowsHarvestForecast() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		int plot = seedPlot(base, "一号棚", "5");
		seedPlant(base, plot, 1, 101, "番茄");
		PlantAreaDetailActivity hub = openPlotHub(main);
		waitFor("crops", () -> hub.findViewById(R.id.iv_area_detail_add_harvest).isEnabled());
		click(hub, R.id.iv_area_detail_add_harvest);
		PlanningActivity planning = follow(hub, PlanningActivity.class);
		ListView shown = planning.findViewById(R.id.lvMainListView);
		waitFor("plantings", () -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
		click(planning, R.id.btn_planning_add);
		AddPlanningActivity add = follow(planning, AddPlanningActivity.class);
		ListView plantings = add.findViewById(R.id.lvMainListView);
		waitFor("plantings", () -> plantings.getAdapter() != null && plantings.getAdapter().getCount() == 1);
		View planting = row(plantings, 0);
		assertEquals("一号棚番茄", text(planting, R.id.tv_item_show_planning_name));
		ListView levels = planting.findViewById(R.id.lv_item_child_grade);
		levels.performItemClick(null, 0, 0);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1_today)).setText("1234567");
		dialog.findViewById(R.id.button_dialog_save).performClick();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.editText1_today)).setText("50");
		((EditText) dialog.findViewById(R.id.editText1_week)).setText("300");
		dialog.findViewById(R.id.button_dialog_save).performClick();
		idle();
		click(add, R.id.btn_actionbar_right);
		ShowPlanningActivity show = awaitFollow(add, ShowPlanningActivity.class);
		ListView saved = show.findViewById(R.id.lvMainListView);
		waitFor("forecast", () -> saved.getAdapter() != null && saved.getAdapter().getCount() == 1);

		JSONObject field = new JSONObject();
		field.put("tunnel_info_id", plot);
		JSONObject firstLevel = call("app.pre.harvest.list", field).getJSONObject("pre_harvest_info")
				.getJSONArray("pre_harvest_records").getJSONObject(0).getJSONArray("pre_harvest_levels").getJSONObject(0);
		assertEquals(50, firstLevel.getIntValue("day_weight"));
		assertEquals(300, firstLevel.getIntValue("week_weight"));
		PlantAreaDetailActivity again = openPlotHub(open(MainActivity.class, new Intent()));
		ListView summary = again.findViewById(R.id.lv_area_detail_harvest);
		waitFor("harvest row", () -> summary.getAdapter() != null && summary.getAdapter().getCount() == 1);
		assertEquals("50", ((TextView) row(summary, 0).findViewById(R.id.tv_area_detail_tommorrow_weight)).getText().toString());
	}

	// Back from adding a forecast, the forecast list shows what was just saved
	@Test
	public void forecastListShowsTheForecastAddedFromIt() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		seedPlant(base, seedPlot(base, "一号棚", "5"), 1, 101, "番茄");
		PlantAreaDetailActivity hub = openPlotHub(main);
		waitFor("crops", () -> hub.findViewById(R.id.iv_area_detail_add_harvest).isEnabled());
		click(hub, R.id.iv_area_detail_add_harvest);
		PlanningActivity planning = follow(hub, PlanningActivity.class);
		ListView shown = planning.findViewById(R.id.lvMainListView);
		waitFor("plantings", () -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
		click(planning, R.id.btn_planning_add);
		AddPlanningActivity add = follow(planning, AddPlanningActivity.class);
		ListView plantings = add.findViewById(R.id.lvMainListView);
		waitFor("plantings", () -> plantings.getAdapter() != null && plantings.getAdapter().getCount() == 1);
		((ListView) row(plantings, 0).findViewById(R.id.lv_item_child_grade)).performItemClick(null, 0, 0);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1_today)).setText("50");
		dialog.findViewById(R.id.button_dialog_save).performClick();
		click(add, R.id.btn_actionbar_right);
		waitFor("forecast saved", add::isFinishing);
		shadowOf(planning).receiveResult(add.getIntent(), android.app.Activity.RESULT_CANCELED, null);
		waitFor("forecast listed", () -> ((com.evdeto.farming.bean.PlanningHarvestRecord) shown.getAdapter().getItem(0))
				.pre_harvest_levels.get(0).day_weight == 50f);
	}

	// The forecast screen started from its factory shows the harvest handed to it
	@Test
	public void forecastScreenShowsTheHarvestHandedToIt() {
		com.evdeto.farming.bean.PlanningHarvestRecord record = new com.evdeto.farming.bean.PlanningHarvestRecord();
		record.plant_name = "番茄";
		record.pre_harvest_levels = new java.util.ArrayList<>();
		com.evdeto.farming.bean.PlanningHarvestInfo harvest = new com.evdeto.farming.bean.PlanningHarvestInfo();
		harvest.pre_harvest_records = new java.util.ArrayList<>(java.util.Collections.singletonList(record));
		ShowPlanningHarvestActivity show = open(ShowPlanningHarvestActivity.class,
				parcelled(ShowPlanningHarvestActivity.getInstance(org.robolectric.RuntimeEnvironment.getApplication(), harvest)));
		assertEquals(1, ((ListView) show.findViewById(R.id.lvMainListView)).getAdapter().getCount());
	}

	/** Today's and yesterday's harvests of a tomato planting: 30 + 12 kg first grade and 10 kg second grade today, 5 kg yesterday. */
	private static void seedHarvests(MainActivity main) {
		int[] base = seedBase("东坡农场", "一区");
		useBase(main, base);
		int planting = seedPlant(base, seedPlot(base, "一号棚", "5"), 1, 101, "番茄");
		long now = System.currentTimeMillis();
		seedHarvest(base, planting, 1, 30, now);
		seedHarvest(base, planting, 1, 12, now);
		seedHarvest(base, planting, 2, 10, now);
		seedHarvest(base, planting, 1, 5, now - 86400000L);
	}

	// Today's harvest bill by grade; a grade's goods item lists its harvests; one opens and is marked read
	@Test
	public void todaysBillListsGoodsByGradeAndOpensHarvest() {
		MainActivity main = login();
		seedHarvests(main);
		HarvestBillHomeActivity bill = openPull(HarvestBillHomeActivity.class, new Intent());
		com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView grades = bill.findViewById(R.id.lvPinnedHeaderListView);
		waitFor("bill", () -> {
			later(200);
			return grades.getAdapter() != null && grades.getAdapter().getCount() == 5;
		});
		assertEquals("52 公斤", text(bill, R.id.tv_harvest_bill_home_weight_sum));
		assertEquals("208 元", text(bill, R.id.tv_harvest_bill_home_cost_sum));
		assertEquals("3", text(bill, R.id.tv_harvest_bill_home_num));
		View first = grades.getAdapter().getView(2, null, grades);
		assertEquals("42公斤", text(first, R.id.tv_item_content_harvest_bill_weight));
		first.findViewById(R.id.ll_item_content_harvest_bill_container).performClick();
		HarvestBillPlantListActivity records = followPull(bill, HarvestBillPlantListActivity.class);
		ListView list = records.findViewById(R.id.lv_harvest_bill_plant);
		waitFor("records", () -> {
			later(200);
			return list.getAdapter() != null && list.getAdapter().getCount() == 2;
		});
		list.performItemClick(null, 0, 0);
		HarvestBillDetailShowActivity one = follow(records, HarvestBillDetailShowActivity.class);
		assertNotNull(one);
		waitFor("marked read", () -> {
			for (Object h : harvestsOf(null)) {
				if (((JSONObject) h).getBooleanValue("bill_read")) {
					return true;
				}
			}
			return false;
		});
	}

	// With the server out of reach a goods item's harvest list stops refreshing, so a pull can try again
	@Test
	public void harvestListStopsRefreshingWhenTheServerIsOutOfReach() {
		MainActivity main = login();
		seedHarvests(main);
		HarvestBillHomeActivity bill = openPull(HarvestBillHomeActivity.class, new Intent());
		com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView grades = bill.findViewById(R.id.lvPinnedHeaderListView);
		waitFor("bill", () -> {
			later(200);
			return grades.getAdapter() != null && grades.getAdapter().getCount() == 5;
		});
		grades.getAdapter().getView(2, null, grades).findViewById(R.id.ll_item_content_harvest_bill_container).performClick();
		server.stop();
		HarvestBillPlantListActivity records = followPull(bill, HarvestBillPlantListActivity.class);
		PtrFrameLayout frame = records.findViewById(R.id.ptr_header_list_view_harvest_bill_plant);
		waitFor("refresh ended", () -> {
			later(200);
			return !frame.isRefreshing();
		});
	}

	// All bills of the year by month and day; a day's bill; a search narrows them
	@Test
	public void yearBillsByDayAndSearch() {
		MainActivity main = login();
		seedHarvests(main);
		HarvestBillAllActivity all = openPull(HarvestBillAllActivity.class, new Intent());
		com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView days = all.findViewById(R.id.lvPinnedHeaderListView);
		waitFor("year", () -> {
			later(200);
			return days.getAdapter() != null && days.getAdapter().getCount() > 1;
		});
		int rows = days.getAdapter().getCount();
		View day = days.getAdapter().getView(rows - 1, null, days);
		day.findViewById(R.id.ll_item_harvest_bill_all_child).performClick();
		HarvestBillDayDetailActivity detail = followPull(all, HarvestBillDayDetailActivity.class);
		com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView grades = detail.findViewById(R.id.lvPinnedHeaderListView);
		waitFor("day", () -> {
			later(200);
			return grades.getAdapter() != null && grades.getAdapter().getCount() >= 2;
		});

		click(all, R.id.iv_actionbar_right);
		HarvestBillSearchActivity search = follow(all, HarvestBillSearchActivity.class);
		EditText box = search.findViewById(R.id.et_harvest_bill_search);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		toasted("请输入搜索关键字！");
		box.setText("黄瓜");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(all).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor("nothing found", () -> days.getAdapter().getCount() < rows);
		assertEquals("0 公斤", text(all, R.id.tv_harvest_bill_all_weight));
	}

	/** A goods item as the goods form sends it. */
	private static void seedGoods(String name, int plantId, String code) {
		JSONObject level = new JSONObject();
		level.put("name", "一级");
		level.put("price", 5);
		JSONArray levels = new JSONArray();
		levels.add(level);
		JSONObject goods = new JSONObject();
		goods.put("goods_code", code);
		goods.put("goods_info_name", name);
		goods.put("plant_id", plantId);
		goods.put("expire_date", "7");
		goods.put("goods_storage_type_id", 2);
		goods.put("goods_unit", 10);
		goods.put("unit_name", "公斤");
		goods.put("goods_type", 1);
		goods.put("goods_level_array", levels);
		JSONObject field = new JSONObject();
		field.put("goods_info", goods);
		call("app.goods.info.add", field);
	}

	private static JSONArray goodsList() {
		return call("app.get.goods.info.array", new JSONObject()).getJSONArray("goods_info_array");
	}

	private static GoodsManagerActivity openGoods(int rows) {
		GoodsManagerActivity goods = openPull(GoodsManagerActivity.class, new Intent());
		ListView list = goods.findViewById(R.id.lv_goods_manager);
		waitFor("goods", () -> {
			later(1000);
			return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
		});
		return goods;
	}

	// The goods list shows my goods items; a search finds one
	@Test
	public void goodsListedAndSearched() {
		login();
		seedGoods("番茄鲜果", 1, "G000001");
		seedGoods("黄瓜鲜果", 2, "G000002");
		GoodsManagerActivity goods = openGoods(2);
		ListView list = goods.findViewById(R.id.lv_goods_manager);
		View first = row(list, 0);
		assertEquals("黄瓜鲜果", text(first, R.id.tv_goods_name));
		assertEquals("公斤", text(first, R.id.tv_goods_standard));
		click(goods, R.id.iv_goods_search);
		GoodsSearchActivity search = followPull(goods, GoodsSearchActivity.class);
		EditText box = search.findViewById(R.id.et_goods_search);
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		toasted("请输入要搜索的内容");
		box.setText("番茄");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView found = search.findViewById(R.id.lv_goods_manager);
		waitFor("found", () -> found.getAdapter() != null && found.getAdapter().getCount() - found.getFooterViewsCount() == 1);
		assertEquals("番茄鲜果", ((TextView) row(found, 0).findViewById(R.id.tv_goods_name)).getText().toString());
	}

	// A goods item edited from a later page of the search lists the search again from its first page
	@Test
	public void goodsSearchListedAgainFromFirstPageAfterEdit() {
		login();
		for (int i = 1; i <= 11; i++) {
			seedGoods("番茄鲜果" + i, 1, "G0000" + (10 + i));
		}
		GoodsSearchActivity search = openPull(GoodsSearchActivity.class, new Intent());
		EditText box = search.findViewById(R.id.et_goods_search);
		box.setText("番茄");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView found = search.findViewById(R.id.lv_goods_manager);
		waitFor("first page", () -> found.getAdapter() != null && found.getAdapter().getCount() == 10);
		long t = android.os.SystemClock.uptimeMillis();
		float x = found.getWidth() / 2f;
		found.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, found.getHeight() - 1, 0));
		for (int i = 1; i <= 10; i++) {
			found.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, found.getHeight() - 1 - i * 300, 0));
		}
		found.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, found.getHeight() - 1 - 3000, 0));
		waitFor("second page", () -> {
			later(500);
			return found.getAdapter().getCount() == 11;
		});
		found.performItemClick(null, 0, 0);
		AddGoodsActivity edit = follow(search, AddGoodsActivity.class);
		type(edit, R.id.et_goods_info_name, "番茄精品果");
		click(edit, R.id.btn_goods_info_save);
		waitFor("renamed", edit::isFinishing);
		shadowOf(search).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor("listed again", () -> "番茄精品果".equals(text(row(found, 0), R.id.tv_goods_name)));
		assertEquals(10, found.getAdapter().getCount());
	}

	// Storage types and units load where goods management starts; add a goods item with
	// its grade, then rename it and delete it
	@Test
	public void goodsAddedEditedAndDeleted() {
		login();
		GoodsManagerActivity goods = openPull(GoodsManagerActivity.class, new Intent());
		waitFor("storage types and units", () -> new UnitDao(goods).queryUnit() != null && new StorageTypeDao(goods).queryStorageType() != null);
		click(goods, R.id.iv_goods_add);
		AddGoodsActivity add = follow(goods, AddGoodsActivity.class);
		TextView crop = add.findViewById(R.id.tv_goods_info_kind_choise);
		waitFor("code and crops", () -> "番茄".equals(crop.getText().toString()));
		assertEquals("常温", text(add, R.id.tv_goods_info_save_choise));
		assertEquals("公斤", text(add, R.id.tv_goods_info_special_choise));
		type(add, R.id.et_goods_info_name, "番茄鲜果");
		type(add, R.id.ev_goods_info_shelf_add, "7");
		click(add, R.id.btn_actionbar_right);
		toasted("物料等级不能为空");

		click(add, R.id.iv_goods_info_level);
		android.app.Dialog grade = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) grade.findViewById(R.id.et_dialog_goods_level)).setText("特级");
		((EditText) grade.findViewById(R.id.et_dialog_goods_price)).setText("6");
		tapInDialog("确定");
		click(add, R.id.btn_actionbar_right);
		waitFor("added", add::isFinishing);
		JSONObject saved = goodsList().getJSONObject(0);
		assertEquals("番茄鲜果", saved.getString("goods_info_name"));
		assertEquals("常温", saved.getString("goods_storage_type_name"));
		assertEquals("特级", saved.getJSONArray("goods_level_array").getJSONObject(0).getString("goods_level_name"));

		GoodsManagerActivity again = openGoods(1);
		ListView list = again.findViewById(R.id.lv_goods_manager);
		list.performItemClick(null, 0, 0);
		AddGoodsActivity edit = follow(again, AddGoodsActivity.class);
		type(edit, R.id.et_goods_info_name, "番茄精品果");
		click(edit, R.id.btn_goods_info_save);
		waitFor("renamed", edit::isFinishing);
		assertEquals("番茄精品果", goodsList().getJSONObject(0).getString("goods_info_name"));
		assertEquals(1, goodsList().getJSONObject(0).getJSONArray("goods_level_array").size());

		GoodsManagerActivity third = openGoods(1);
		((ListView) third.findViewById(R.id.lv_goods_manager)).performItemClick(null, 0, 0);
		AddGoodsActivity delete = follow(third, AddGoodsActivity.class);
		click(delete, R.id.btn_goods_info_delete);
		tapInDialog("确定");
		waitFor("deleted", delete::isFinishing);
		assertEquals(0, goodsList().size());
	}

	// A plot saved without drawing a boundary is added (not sent as an edit of plot 0)
	@Test
	public void plotAddedWithoutBoundary() {
		MainActivity main = login();
		int[] base = seedBase("东坡农场", "一区");
		useBase(main, base);
		plantationTab(main).findViewById(R.id.iv_custom_title_right).performClick();
		AddLandParcelActivity add = follow(main, AddLandParcelActivity.class);
		type(add, R.id.et_add_land_name, "四号棚");
		click(add, R.id.btn_actionbar_right);
		toasted("请输入种植面积");
		type(add, R.id.et_add_land_proportion, "2.5");
		click(add, R.id.btn_actionbar_right);
		waitFor("plot saved", add::isFinishing);
		toasted("保存成功！");
		assertEquals("2.5", plotNamed("四号棚").getString("area"));
	}

	// At the enterprise's farm limit the farm list refuses to open the add-farm screen
	@Test
	public void farmLimitRefusesNewFarm() {
		login();
		for (int i = 0; i < 10; i++) {
			seedBase("农场" + i, "一区");
		}
		FarmInformationActivity farms = openFarms(10);
		click(farms, R.id.iv_actionbar_right);
		waitFor("limit", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		tapInDialog("知道了");
		assertEquals(null, shadowOf(farms).getNextStartedActivity());
		assertTrue(farms.findViewById(R.id.iv_actionbar_right).isEnabled());
	}
}
