/*
 * Drives the farm-plan screens of the app under Robolectric against the test server. Each test
 * logs in a newly registered account and seeds a base, plot, planting and operation types through
 * the same gateway methods the screens use. It then opens screens, taps their views and reads back
 * what the server holds through the query helpers stored, today, production and work. The fields
 * baseId, tunnelId, plantId and firstTunnel are shared state set by login and planting, so login
 * runs first in every test, and home must run before tapHome or any tap on main. Screens that
 * start a picker for result are driven by pick, which opens the started picker, lets the test act
 * in it and feeds its result back to the caller.
 */
package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.ui.AddFarmOperationActivity;
import com.evdeto.farming.ui.AwaitAssessmentActivity;
import com.evdeto.farming.ui.BatchMakingDevelopPlanActivity;
import com.evdeto.farming.ui.BatchReleaseFarmActivity;
import com.evdeto.farming.ui.CustomAddFarmActivity;
import com.evdeto.farming.ui.CustomAddFarmOperationActivity;
import com.evdeto.farming.ui.CustomFarmAddOperationPlaceActiivty;
import com.evdeto.farming.ui.CustomFarmSettingActivity;
import com.evdeto.farming.ui.CustomPlanSetActivity;
import com.evdeto.farming.ui.FarmPlanAddActivity;
import com.evdeto.farming.ui.FarmPlanEditActivity;
import com.evdeto.farming.ui.FarmRecordAndPlanActivity;
import com.evdeto.farming.ui.FinishFarmWorkActivity;
import com.evdeto.farming.ui.FinishedFarmWorkActivity;
import com.evdeto.farming.ui.FreeAssessmentStaffActivity;
import com.evdeto.farming.ui.LoginActivity;
import com.evdeto.farming.ui.MakingProductionPlanActivity;
import com.evdeto.farming.ui.MyStandardLibraryActivity;
import com.evdeto.farming.ui.PlantingMethodActivity;
import com.evdeto.farming.ui.StandardDetailActivity;
import com.evdeto.farming.ui.StubbleSelectActivity;
import com.evdeto.farming.ui.UnfinishedFarmWorkActivity;
import com.evdeto.farming.ui.UnpublishedFarmWorkActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.XLHRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Farm plans from the form to their assessment, production plans, plan settings, operation types. */
public class PlanJobsTest extends AppTestBase {

	/**
	 * Ids of the seeded base and plots. tunnelId is overwritten by each planting call and so names
	 * the latest plot, while firstTunnel keeps the plot of login's planting for tests that add a
	 * second one.
	 */
	private int baseId, tunnelId, plantId, firstTunnel;
	/**
	 * Intent the sign-in answers for the main screen; login keeps it and home opens it, so data
	 * can be seeded in between.
	 */
	private Intent toMain;
	/**
	 * Main screen opened by home; it stays null until home runs, so tapHome and the home-screen
	 * taps depend on that order.
	 */
	private MainActivity main;

	/**
	 * Logs in a new farm manager whose base holds one plot with a tomato planting (seeded through the
	 * gateway as the plot and crop screens send them); home() then opens the main screen.
	 */
	private void login() {
		// A phone from newPhone is registered so the test signs in as its own account rather than
		// one left by an earlier test.
		String phone = newPhone();
		Accounts.register(server, phone, "plan123");
		// the chat sign-in of an earlier test would let LoginActivity skip the login
		com.hyphenate.chat.EMClient.getInstance().logout(true, null);
		// The base, plot and planting are seeded only after signing in, because the planting
		// request carries the verify token the sign-in stored.
		toMain = loginAs(phone, "plan123");
		JSONObject base = new JSONObject();
		base.put("name", "东园基地");
		// The base id comes back under base_id; every later seed and calendar query refers to it.
		baseId = gateway("app.base.info.add", "base_info", base).getIntValue("base_id");
		// The planting begins twenty days ago (86400000 ms is one day), so plans operated today
		// fall inside its running time.
		plantId = planting("一号棚", System.currentTimeMillis() - 86400000L * 20);
		// planting has just set tunnelId to the new plot; copying it to firstTunnel keeps that
		// plot even after later planting calls move tunnelId.
		firstTunnel = tunnelId;
	}

	/** A tomato planting begun at the given time on a new plot of the base; answers its id (tunnelId is the plot's). */
	private int planting(String plot, long begin) {
		JSONObject tunnel = new JSONObject();
		tunnel.put("tunnel_name", plot);
		tunnel.put("base_id", baseId);
		// Each call makes a new plot and leaves its id in tunnelId, which plan, complete and the
		// place fields then use.
		tunnelId = gateway("app.tunnel.info.add", "tunnel_info", tunnel).getIntValue("tunnel_info_id");
		JSONObject plant = new JSONObject();
		plant.put("tunnel_info_id", tunnelId);
		plant.put("base_id", baseId);
		// The crop and breed ids are fixed, so every planting seeded here has the same crop and
		// breed ids, which the batch and standard tests rely on when plantings are matched as
		// similar.
		plant.put("plant_id", 1);
		plant.put("breed_id", 101);
		plant.put("plant_begin_time", begin);
		// The end is 120 days after the begin: for login's planting, begun twenty days ago, that
		// leaves about a hundred days still to run.
		plant.put("plant_end_time", begin + 86400000L * 120);
		JSONObject plants = new JSONObject();
		plants.put("verify", SharedPreferenceUtil.getVerify());
		plants.put("plantInfos", new JSONArray(java.util.Collections.singletonList(plant)));
		// This method is called through Accounts.call rather than gateway: the body carries verify
		// itself plus a plantInfos array of one planting, and the new planting's id is read from
		// real_plant_id.
		return Accounts.call(server, "app.schedule.plant.info.add.new", plants).getIntValue("real_plant_id");
	}

	/** The main screen the login opens; its farm tab picks the base. */
	private void home() {
		main = open(MainActivity.class, toMain);
		// Waiting until the stored base id equals the seeded one makes sure later taps on the farm
		// tab see the seeded base's calendar and not an empty one.
		waitFor("current base", () -> SharedPreferenceUtil.getBaseID() == baseId);
	}

	/** Opens the farm calendar and taps the first entry of a group (0 unpublished, 1 unfinished, 2 awaiting check, 3 finished). */
	private <T extends Activity> T tapHome(int group, Class<T> screen) {
		// The farming tab holds the calendar as an expandable list whose groups are the four
		// states named above.
		click(main, R.id.rb_main_farming);
		ExpandableListView list = main.findViewById(R.id.elv_plan);
		// The adapter appears and fills only after loading, so the wait checks that the group
		// exists and has at least one child; expanding or clicking earlier would find no child
		// position.
		waitFor("calendar entry", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > group && list.getExpandableListAdapter().getChildrenCount(group) > 0);
		list.expandGroup(group);
		// performItemClick needs a flat list position, so the packed position of the group's first
		// child is converted after expanding; the clicked view is passed as null with id 0.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
		// The screen the tap started is then followed and returned as the requested type, so a tap
		// that opens another screen fails here.
		return follow(main, screen);
	}

	/**
	 * Adds an operation type by name and answers its type_id, which plan and complete send as
	 * rfid_type_id and method as amRfidInfoTypeId.
	 */
	private int operationType(String name) {
		JSONObject type = new JSONObject();
		type.put("rfid_type_name", name);
		return gateway("app.rfid.type.add", "rfid_type", type).getIntValue("type_id");
	}

	/** A plan for today on the planting, saved as the plan form saves it; answers its id. */
	private int plan(int type, String demand) {
		// One place record ties the plan to the current plantId and tunnelId and is operated now,
		// so the plan lands in today's calendar.
		JSONObject place = new JSONObject();
		place.put("real_plant_id", plantId);
		place.put("tunnel_id", tunnelId);
		place.put("base_id", baseId);
		place.put("operate_time", System.currentTimeMillis());
		place.put("farmingDemand", demand);
		JSONObject plan = new JSONObject();
		plan.put("rfid_type_id", type);
		plan.put("farm_records", new JSONArray(java.util.Collections.singletonList(place)));
		// The id comes back as farm_record_id; the tests use it as the plan id for stored,
		// complete and the edit intent.
		return gateway("app.farm.plan.add", "farm_plan", plan).getIntValue("farm_record_id");
	}

	/** A plan of a planting's production plan, saved as the planting-method screen saves it. */
	private void method(int realPlantId, int plot, int type, String demand, long time) {
		// Unlike plan, this takes the planting and plot explicitly and uses camel-case keys, so it
		// can seed plans on a second or older planting as well.
		JSONObject push = new JSONObject();
		push.put("realPlantId", realPlantId);
		push.put("baseId", baseId);
		push.put("tunnelInfoId", plot);
		push.put("operatingTime", time);
		push.put("amRfidInfoTypeId", type);
		// Labour hours are sent as 1, so a seeded production-plan entry never carries zero hours.
		push.put("workTime", 1);
		push.put("standardOperation", demand);
		gateway("app.update.farmpushinfo", "amAgriculturalInfo", push);
	}

	/** The production plan of a planting as the server answers it (realPlantPeriodInfo). */
	private JSONObject production(int realPlantId) {
		JSONObject field = new JSONObject();
		field.put("verify", SharedPreferenceUtil.getVerify());
		field.put("realPlantId", realPlantId);
		// Tests read its customFarmingArr array, one entry per plan of the production plan.
		return Accounts.call(server, "app.get.realplant.periodinfo.arr", field).getJSONObject("realPlantPeriodInfo");
	}

	/** Opens the production plan of the first planting as the stubble list opens it. */
	private MakingProductionPlanActivity making() {
		// The extras copy what the stubble list passes; firstTunnel is used rather than tunnelId
		// because a later planting may already have moved tunnelId.
		MakingProductionPlanActivity making = open(MakingProductionPlanActivity.class, new Intent()
				.putExtra("realPlantId", plantId).putExtra("baseId", baseId).putExtra("tunnelId", firstTunnel));
		// The tunnel line starts with the crop name, as in the full text 番茄(一号棚) checked in the
		// batch test, so a prefix match shows the planting has loaded.
		waitFor("planting shown", () -> text(making, R.id.tv_production_tunnel_name).startsWith("番茄"));
		return making;
	}

	/** Records the work of a plan as the unfinished-work screen does (the plan then awaits assessment), with its pictures. */
	private void complete(int planId, int type, String content, JSONObject... pictures) {
		JSONObject done = new JSONObject();
		// image_infos is only put when pictures are given, so a record without pictures sends no
		// such key.
		if (pictures.length > 0) {
			done.put("image_infos", pictures);
		}
		// farm_plan_id ties the record to the plan, which is what moves the plan out of today's
		// unfinished group and into the awaiting-assessment group.
		done.put("farm_plan_id", planId);
		done.put("real_plant_id", plantId);
		done.put("tunnel_id", tunnelId);
		done.put("base_id", baseId);
		done.put("operate_time", System.currentTimeMillis());
		done.put("content", content);
		JSONObject record = new JSONObject();
		record.put("rfid_type_id", type);
		record.put("farm_records", new JSONArray(java.util.Collections.singletonList(done)));
		gateway("app.farm.record.add", "farm_record", record);
	}

	/** The plan as the server now holds it. */
	private JSONObject stored(int planId) {
		JSONObject field = new JSONObject();
		field.put("verify", SharedPreferenceUtil.getVerify());
		// The plan id answered by plan doubles as the amAgriculturalInfoId this query takes.
		field.put("amAgriculturalInfoId", planId);
		return Accounts.call(server, "app.get.amagriculturalinfo", field).getJSONObject("agriculturalInfo");
	}

	/** Today's calendar groups on the server: unReviewFarmInfoArr, unFinshFarmInfoArr, unExamineFarmInfoArr, finshFarmInfoArr. */
	private JSONObject today() {
		JSONObject field = new JSONObject();
		field.put("verify", SharedPreferenceUtil.getVerify());
		field.put("baseId", baseId);
		// serchTime is now, so the groups returned are today's; every plan these tests seed is
		// operated today unless a test moves it.
		field.put("serchTime", System.currentTimeMillis());
		return Accounts.call(server, "app.get.farminfo.arr", field).getJSONObject("farmInfos");
	}

	/**
	 * Wraps the value under the method's key and sends it through call; the seeders then read
	 * their id fields from the answer.
	 */
	private static JSONObject gateway(String method, String key, JSONObject value) {
		JSONObject field = new JSONObject();
		field.put(key, value);
		return call(method, field);
	}

	/** Opens the picker the screen started, lets the user act in it and hands its result back (extras copied as between processes). */
	private static <T extends Activity> void pick(Activity from, Class<T> picker, java.util.function.Consumer<T> act) {
		// Takes the next activity the screen started for result; the assertion fails if it is not
		// the expected picker.
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), started.getComponent().getClassName());
		T p = open(picker, parcelled(started));
		// act performs the user's taps while the picker is live; it must leave a result code, and
		// usually a result intent, before pick reads them.
		act.accept(p);
		Intent result = shadowOf(p).getResultIntent();
		// The result goes back against the original started intent with the picker's result code;
		// a picker that set no intent hands back null, otherwise a parcelled copy.
		shadowOf(from).receiveResult(started, shadowOf(p).getResultCode(), result == null ? null : parcelled(result));
		// idle() runs before returning so the caller's handling of the result is done before the
		// test reads its views.
		idle();
	}

	/** Waits until a plan form has stored the plantings, operation types and farmers its pickers read (farmers come last). */
	private static void synced(Activity form) {
		waitFor("plantings, types and farmers stored", () -> {
			java.util.List<?> farmers = new FarmerCacheDao(form).queryFarmer();
			// A null or empty farmer list counts as not yet stored, so the wait only ends once at
			// least one farmer is cached.
			return farmers != null && !farmers.isEmpty();
		});
	}

	/** In a plan form: picks the operation type by name and the first place (the seeded planting). */
	private static void pickOperationAndPlace(Activity form, String operation) {
		click(form, R.id.tv_custom_farm_operation_content);
		// If no chip has the given text, withText gives null and the click throws, so the type
		// must be seeded before the form syncs.
		pick(form, CustomAddFarmOperationActivity.class, p -> withText(p.findViewById(R.id.fl_custom_farm_add_operation_choice), operation).performClick());
		click(form, R.id.ll_custom_farm_list_place_container);
		pick(form, CustomFarmAddOperationPlaceActiivty.class, p -> {
			// Row 0 is login's planting, the only place these forms have in the tests that call
			// this.
			shadowOf((ListView) p.findViewById(R.id.lv_custom_farm_operation_place)).performItemClick(0);
			later(100);
			// The right action-bar button confirms the place choice and sets the picker's result.
			click(p, R.id.btn_actionbar_right);
		});
	}

	// Operation types are listed, added and deleted
	@Test
	public void operationTypesAreAddedListedAndDeleted() {
		login();
		home();
		// The types screen is opened after home, so the session and current base are in place when
		// it loads its list.
		AddFarmOperationActivity ops = open(AddFarmOperationActivity.class, new Intent());
		click(ops, R.id.ll_add_farm_operate);
		type(ops, R.id.et_farm_operate_name, "打药");
		click(ops, R.id.tv_farm_operate_save);
		waitFor("added type listed", () -> withText(ops.findViewById(R.id.lv_add_farm_operate), "打药") != null);
		assertTrue(ShadowToast.showedToast("添加成功"));
		// The delete icon sits in the same row as the name text, so the row is reached through
		// that text view's parent.
		View row = (View) withText(ops.findViewById(R.id.lv_add_farm_operate), "打药").getParent();
		row.findViewById(R.id.iv_item_add_operate).performClick();
		// Deleting asks for confirmation in a dialog; only after confirming does the row disappear
		// and the toast appear.
		clickDialogText("确定");
		waitFor("deleted type gone", () -> withText(ops.findViewById(R.id.lv_add_farm_operate), "打药") == null);
		assertTrue(ShadowToast.showedToast("删除成功"));
	}

	// A plan for the planting, with operation and place picked, lands on the server as an unfinished plan
	@Test
	public void planAddedFromFormIsSaved() {
		login();
		// The type is seeded before home, so the form's synced cache already includes it when the
		// picker lists types.
		operationType("浇水");
		home();
		FarmPlanAddActivity add = open(FarmPlanAddActivity.class, new Intent());
		synced(add);
		// Saving before anything is picked is refused with the prompt asking to choose the
		// operation, so the form checks its fields before sending.
		click(add, R.id.btn_custom_farm_issue);
		assertEquals("请选择操作内容", lastToast());
		pickOperationAndPlace(add, "浇水");
		assertEquals("浇水", text(add, R.id.tv_custom_farm_operation_content));
		// The labour hours are typed as text; the saved work_time of 2 is checked at the end.
		type(add, R.id.tv_custom_farm_labor_hour, "2小时");
		type(add, R.id.et_write_farm_requirement, "浇透");
		click(add, R.id.btn_custom_farm_issue);
		waitFor("saved", add::isFinishing);
		// Only one plan exists, so the single unfinished entry is the form's plan and its
		// farmInfoId is the id stored reads.
		JSONArray unfinished = today().getJSONArray("unFinshFarmInfoArr");
		assertEquals(1, unfinished.size());
		JSONObject saved = stored(unfinished.getJSONObject(0).getIntValue("farmInfoId"));
		assertEquals("浇透", saved.getString("farmingDemand"));
		// The picked place was login's plot, so its name comes back with the stored plan.
		assertEquals("一号棚", saved.getString("tunnel_name"));
		assertEquals(2f, saved.getFloatValue("work_time"), 0.01);
	}

	// An unpublished plan is published, and the similar one with it in a batch
	@Test
	public void unpublishedPlanIsPublishedWithSimilarOnes() {
		login();
		int water = operationType("浇水");
		// Two production-plan entries of the same type on the same plot today are what make them
		// similar; both start unpublished, group 0 of the calendar.
		method(plantId, tunnelId, water, "浇透", System.currentTimeMillis());
		method(plantId, tunnelId, water, "少浇", System.currentTimeMillis());
		home();
		UnpublishedFarmWorkActivity unpublished = tapHome(0, UnpublishedFarmWorkActivity.class);
		waitFor("plan shown", () -> "浇水".equals(text(unpublished, R.id.tv_unpublished_farm_operation_content)));
		// Publishing one asks whether to publish similar ones too; answering yes opens the batch
		// list.
		click(unpublished, R.id.btn_unpublished_farm_issue);
		waitFor("batch question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickDialogText("是");
		BatchReleaseFarmActivity batch = follow(unpublished, BatchReleaseFarmActivity.class);
		// Confirming with nothing selected is refused with a toast and the batch screen stays
		// open.
		click(batch, R.id.btn_actionbar_right);
		assertEquals("您还没有选择任何选项", lastToast());
		// Row 0 is the other similar plan; after the batch both plans are unfinished and none is
		// left unpublished.
		shadowOf((ListView) batch.findViewById(R.id.lv_batch_relese_farm)).performItemClick(0);
		click(batch, R.id.btn_actionbar_right);
		waitFor("published", batch::isFinishing);
		assertEquals("批量发布成功", lastToast());
		assertEquals(0, today().getJSONArray("unReviewFarmInfoArr").size());
		assertEquals(2, today().getJSONArray("unFinshFarmInfoArr").size());
	}

	// The operation time of an unpublished plan is moved with its picker, then published
	@Test
	public void unpublishedPlanOperationTimeIsMoved() {
		login();
		method(plantId, tunnelId, operationType("浇水"), "浇透", System.currentTimeMillis());
		home();
		UnpublishedFarmWorkActivity unpublished = tapHome(0, UnpublishedFarmWorkActivity.class);
		waitFor("plan shown", () -> "浇水".equals(text(unpublished, R.id.tv_unpublished_farm_operation_content)));
		// The time row opens a popup of wheels; moving the day wheel two items on and dismissing
		// the popup picks a day two days ahead.
		click(unpublished, R.id.tv_unpublished_farm_operation_time);
		android.widget.PopupWindow wheel = latestPopup();
		assertTrue(wheel != null && wheel.isShowing());
		com.evdeto.farming.widget.wheel.WheelView days = wheel.getContentView().findViewById(R.id.wheel_select_day);
		days.setCurrentItem(days.getCurrentItem() + 2);
		wheel.dismiss();
		click(unpublished, R.id.btn_unpublished_farm_issue);
		waitFor("published", unpublished::isFinishing);
		// Both days are worked out in GMT+8 and compared by day of year, so the check does not
		// depend on the zone the test runs in.
		java.util.Calendar expected = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
		expected.add(java.util.Calendar.DAY_OF_YEAR, 2);
		java.util.Calendar time = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
		// The plan's id is read from the screen's mFarmInfoId field, because method answers no id.
		time.setTimeInMillis(stored((Integer) fieldOf(unpublished, "mFarmInfoId")).getLongValue("operate_time"));
		assertEquals(expected.get(java.util.Calendar.DAY_OF_YEAR), time.get(java.util.Calendar.DAY_OF_YEAR));
	}

	// An unfinished plan is completed by recording the work; it then awaits assessment
	@Test
	public void unfinishedPlanIsCompletedByRecordingTheWork() {
		login();
		int planId = plan(operationType("施肥"), "每株一勺");
		home();
		UnfinishedFarmWorkActivity unfinished = tapHome(1, UnfinishedFarmWorkActivity.class);
		// The record form is built after loading, so the remark field appearing shows it is ready.
		waitFor("record form", () -> unfinished.findViewById(R.id.et_remark) != null);
		// The header joins the plot name and the operation type, here 一号棚 and 施肥.
		assertEquals("一号棚施肥", text(unfinished, R.id.tv_tunnel_farmtype));
		type(unfinished, R.id.et_remark, "已施完");
		click(unfinished, R.id.btn_unfinished_farm_issue);
		waitFor("recorded", unfinished::isFinishing);
		// Recording the work moves the plan to awaiting assessment and stores the remark as the
		// plan's content.
		assertEquals(1, today().getJSONArray("unExamineFarmInfoArr").size());
		assertEquals("已施完", stored(planId).getString("content"));
	}

	// A cost of a lone decimal point is not recorded; the form stays open to correct it
	@Test
	public void unfinishedPlanWithALoneDecimalPointAsCostStaysOpen() {
		login();
		plan(operationType("施肥"), "每株一勺");
		home();
		UnfinishedFarmWorkActivity unfinished = tapHome(1, UnfinishedFarmWorkActivity.class);
		waitFor("record form", () -> unfinished.findViewById(R.id.et_remark) != null);
		// A cost of only "." is no number; the save must leave the screen open with its save
		// button still enabled so the cost can be corrected.
		type(unfinished, R.id.tv_cost, ".");
		click(unfinished, R.id.btn_unfinished_farm_issue);
		assertTrue(!unfinished.isFinishing() && unfinished.findViewById(R.id.btn_unfinished_farm_issue).isEnabled());
	}

	// An unfinished plan is edited, then deleted
	@Test
	public void unfinishedPlanIsEditedThenDeleted() {
		login();
		int planId = plan(operationType("浇水"), "浇透");
		home();
		UnfinishedFarmWorkActivity unfinished = tapHome(1, UnfinishedFarmWorkActivity.class);
		waitFor("plan shown", () -> "一号棚浇水".equals(text(unfinished, R.id.tv_tunnel_farmtype)));
		// The edit icon is visible on unfinished work and leads to the edit form.
		assertEquals(View.VISIBLE, unfinished.findViewById(R.id.iv_edit_unfinished_farm).getVisibility());
		click(unfinished, R.id.iv_edit_unfinished_farm);
		FarmPlanEditActivity edit = follow(unfinished, FarmPlanEditActivity.class);
		// The edit form is filled from the plan it was given, so its requirement shows the seeded
		// demand.
		assertEquals("浇透", text(edit, R.id.et_write_farm_requirement));
		type(edit, R.id.et_write_farm_requirement, "傍晚浇");
		click(edit, R.id.btn_custom_farm_issue);
		waitFor("saved", edit::isFinishing);
		// Saving the edit also closes the unfinished-work screen that opened the form.
		assertTrue(unfinished.isFinishing());
		assertEquals("傍晚浇", stored(planId).getString("farmingDemand"));

		// The second pass opens the edit form directly with the plan as the server now holds it,
		// the way the lists hand a plan over.
		FarmPlanEditActivity again = open(FarmPlanEditActivity.class, editIntent(planId));
		click(again, R.id.btn_delelte_plan);
		// Deleting is confirmed in a dialog; afterwards today's unfinished group is empty.
		clickDialogText("是");
		waitFor("deleted", again::isFinishing);
		assertEquals(0, today().getJSONArray("unFinshFarmInfoArr").size());
	}

	/** What the plan lists hand the edit form: the stored plan as a Record. */
	private Intent editIntent(int planId) {
		// Reads the plan back first, so the form gets the current server copy rather than the
		// values seeded.
		return editIntent(stored(planId));
	}

	private static Intent editIntent(JSONObject plan) {
		// The plan JSON is re-parsed into a Record bean, so only the fields Record maps reach the
		// form; the input test adds input_records to the JSON before calling this.
		return new Intent().putExtra("extra_to_edit_farming",
				com.alibaba.fastjson.JSON.parseObject(plan.toJSONString(), com.evdeto.farming.bean.Record.class));
	}

	// An input the plan took out of storage is removed in its edit form and sent back to storage; the save says which
	@Test
	public void inputRemovedFromAPlanGoesBackToStorage() {
		login();
		int planId = plan(operationType("施肥"), "每株一勺");
		JSONObject plan = stored(planId);
		JSONObject input = new JSONObject();
		input.put("input_record_id", 41);
		input.put("input_id", 7);
		input.put("input_name", "尿素");
		input.put("amount", 2);
		input.put("storage_change_form_id", "90");
		// The input record carries input_record_id 41 and a storage_change_form_id, which ties it
		// to a storage change form; it exists only in the intent, not on the server.
		plan.put("input_records", new JSONArray(java.util.Collections.singletonList(input)));
		FarmPlanEditActivity edit = open(FarmPlanEditActivity.class, editIntent(plan));
		android.widget.GridView inputs = edit.findViewById(R.id.sigv_custom_add_farm_inputs);
		// The grid item view is built from the adapter directly, so its delete badge can be
		// checked and tapped without laying out the grid.
		View remove = inputs.getAdapter().getView(0, null, inputs).findViewById(R.id.bv_grid_item_input_del);
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		clickDialogText("是");
		idle();
		// The grid holds a single item after the only input is removed.
		assertEquals(1, inputs.getAdapter().getCount());
		click(edit, R.id.btn_custom_farm_issue);
		waitFor("saved", edit::isFinishing);
		// The save lists removed inputs by input_record_id, each followed by a comma, so the
		// single removed input 41 gives "41,".
		assertEquals("41,", stored(planId).getString("input_return_storge"));
	}

	/** Taps a date row of the form, moves the picker's year wheel thirty years on and confirms. */
	private static void pickDateThirtyYearsOn(Activity form, int row) {
		click(form, row);
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		((com.evdeto.farming.widget.wheel.WheelView) ((android.view.ViewGroup) picker.findViewById(R.id.ly_dialog_picker)).getChildAt(0)).setCurrentItem(30);
		// The sure button confirms the dialog and writes the picked date into the form's row.
		picker.findViewById(R.id.btn_dialog_sure).performClick();
	}

	/** The year of a stored time in the app's zone (GMT+8). */
	private static int yearOf(long millis) {
		// Reading in GMT+8 keeps the year as the app shows it: a time just after the new year in
		// GMT+8 is still the old year in UTC.
		java.util.Calendar time = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
		time.setTimeInMillis(millis);
		return time.get(java.util.Calendar.YEAR);
	}

	// The operation time of an unfinished plan is moved to another year in its edit form
	@Test
	public void unfinishedPlanOperationTimeIsMoved() {
		login();
		int planId = plan(operationType("浇水"), "浇透");
		// The edit form is opened straight from the stored plan, without the home screen or the
		// calendar.
		FarmPlanEditActivity edit = open(FarmPlanEditActivity.class, editIntent(planId));
		// The operation-time row uses the same picker dialog as the deadline row, so the same
		// helper serves both.
		pickDateThirtyYearsOn(edit, R.id.tv_custom_farm_operation_time);
		click(edit, R.id.btn_custom_farm_issue);
		waitFor("saved", edit::isFinishing);
		assertEquals(2030, yearOf(stored(planId).getLongValue("operate_time")));
	}

	// Repeating is switched on in a plan's edit form, with its interval and a deadline picked there; the plan is saved repeating
	@Test
	public void planEditedToRepeatKeepsItsIntervalAndDeadline() {
		login();
		int planId = plan(operationType("浇水"), "浇透");
		FarmPlanEditActivity edit = open(FarmPlanEditActivity.class, editIntent(planId));
		((android.widget.CompoundButton) edit.findViewById(R.id.switch_repeat)).setChecked(true);
		type(edit, R.id.et_custom_farm_repeat_time, "3");
		pickDateThirtyYearsOn(edit, R.id.tv_custom_farm_deadline);
		click(edit, R.id.btn_custom_farm_issue);
		waitFor("saved", edit::isFinishing);
		JSONObject saved = stored(planId);
		// Repeating is stored as isPeriod "1" and the interval as periodDay "3", both strings; the
		// picked deadline goes to operateEndTime.
		assertEquals("1", saved.getString("isPeriod"));
		assertEquals("3", saved.getString("periodDay"));
		assertEquals(2030, yearOf(saved.getLongValue("operateEndTime")));
	}

	// Work awaiting assessment is rated (then finished), or rejected (then unfinished again)
	@Test
	public void awaitedWorkIsRatedOrRejected() {
		login();
		int water = operationType("浇水");
		int first = plan(water, "浇透");
		// complete records the work, which puts the plan in group 2 of the calendar, awaiting
		// assessment.
		complete(first, water, "浇完了");
		home();
		AwaitAssessmentActivity await = tapHome(2, AwaitAssessmentActivity.class);
		waitFor("work shown", () -> await.findViewById(R.id.et_remark) != null);
		// Assessment takes two steps: the assess button, then the stars and the comment, which
		// btn_issue sends.
		click(await, R.id.btn_wait_assessment_farm_issue);
		rate(await.findViewById(R.id.rating_bar), 4);
		type(await, R.id.et_write_comment, "浇得及时");
		click(await, R.id.btn_issue);
		waitFor("assessed", await::isFinishing);
		// The evaluation is nested in the stored plan as agriculturalEvaluate, with the stars in
		// evaluateFive and the comment in evaluateRemark.
		JSONObject evaluation = stored(first).getJSONObject("agriculturalEvaluate");
		assertEquals(4, evaluation.getIntValue("evaluateFive"));
		assertEquals("浇得及时", evaluation.getString("evaluateRemark"));
		// Rated work counts as finished, so the finished group now holds the first plan.
		assertEquals(1, today().getJSONArray("finshFarmInfoArr").size());

		int second = plan(water, "少浇");
		complete(second, water, "浇了一半");
		// The second plan's screen is opened directly with its id and pushState 1, not through the
		// calendar.
		AwaitAssessmentActivity other = open(AwaitAssessmentActivity.class, new Intent().putExtra("farmInfoId", second).putExtra("pushState", 1));
		waitFor("work shown", () -> other.findViewById(R.id.et_remark) != null);
		// Rejecting sets reject_state 1 and puts the plan back among unfinished ones; with the
		// first plan finished, that group holds only this plan.
		click(other, R.id.btn_wait_assessment_delete);
		clickDialogText("确定");
		waitFor("rejected", other::isFinishing);
		assertEquals(1, stored(second).getIntValue("reject_state"));
		assertEquals(1, today().getJSONArray("unFinshFarmInfoArr").size());
	}

	// The work record of a plan under assessment is amended
	@Test
	public void workUnderAssessmentIsAmended() {
		login();
		int water = operationType("浇水");
		int planId = plan(water, "浇透");
		complete(planId, water, "浇完了");
		home();
		AwaitAssessmentActivity await = tapHome(2, AwaitAssessmentActivity.class);
		waitFor("work shown", () -> await.findViewById(R.id.iv_review_edit) != null);
		// The review edit icon opens the finish-work form, filled with the recorded content.
		click(await, R.id.iv_review_edit);
		FinishFarmWorkActivity finish = follow(await, FinishFarmWorkActivity.class);
		waitFor("work form", () -> finish.findViewById(R.id.et_remark) != null);
		assertEquals("浇完了", text(finish, R.id.et_remark));
		type(finish, R.id.et_remark, "浇完了，多浇一遍");
		click(finish, R.id.btn_wait_assessment_farm_issue);
		waitFor("amended", finish::isFinishing);
		// The amended content is read from the work record through work, not from the plan.
		assertEquals("浇完了，多浇一遍", work(planId).getString("content"));
	}

	/** The work recorded for a plan, as the server now holds it. */
	private static JSONObject work(int planId) {
		JSONObject field = new JSONObject();
		field.put("verify", SharedPreferenceUtil.getVerify());
		field.put("farm_plan_id", planId);
		// Answers the first entry of farm_record; each plan in these tests has one piece of work
		// recorded, so that entry is its record.
		return Accounts.call(server, "app.farm.plan.record", field).getJSONArray("farm_record").getJSONObject(0);
	}

	// A picture of work under assessment is opened from the picture grid, replaced and described anew; the save uploads it
	@Test
	public void workPictureEditedThroughTheGridIsUploaded() throws java.io.IOException {
		login();
		int water = operationType("浇水");
		int planId = plan(water, "浇透");
		JSONObject picture = new JSONObject();
		// The picture is sent as base64 of three bytes with suffix jpg and a description, the
		// shape complete passes in image_infos.
		picture.put("file_byte", java.util.Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
		picture.put("suffix", "jpg");
		picture.put("content", "旧说明");
		complete(planId, water, "浇完了", picture);
		FinishFarmWorkActivity finish = open(FinishFarmWorkActivity.class, new Intent().putExtra("farmInfoId", planId));
		waitFor("work form", () -> finish.findViewById(R.id.et_remark) != null);
		((android.widget.GridView) finish.findViewById(R.id.sigv_add_record)).performItemClick(null, 0, 0);
		Intent comment = shadowOf(finish).getNextStartedActivityForResult().intent;
		assertEquals(com.evdeto.farming.ui.AddFarmingRecordImageCommentActivity.class.getName(), comment.getComponent().getClassName());
		java.util.ArrayList<String> paths = new java.util.ArrayList<>(java.util.Collections.singletonList(photo(finish, "new.jpg")));
		java.util.ArrayList<String> contents = new java.util.ArrayList<>(java.util.Collections.singletonList("新说明"));
		// The result copies what the comment screen returns when editing: one new path and
		// description, the edited position as the string "0" and the edit flag set.
		shadowOf(finish).receiveResult(comment, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_selected_paths", paths)
				.putStringArrayListExtra("extra_selected_paths_content", contents).putExtra("edit_image_position", "0").putExtra("is_edit_image_comment", true));
		click(finish, R.id.btn_wait_assessment_farm_issue);
		waitFor("amended", finish::isFinishing);
		JSONArray pictures = work(planId).getJSONArray("image_infos");
		// Only the last entry of image_infos is checked, so the test holds whether or not the old
		// picture stays in the list.
		assertEquals("新说明", pictures.getJSONObject(pictures.size() - 1).getString("content"));
	}

	// Finished work shows its evaluation, which the assessor changes
	@Test
	public void finishedWorkEvaluationIsChanged() {
		login();
		int water = operationType("浇水");
		int planId = plan(water, "浇透");
		complete(planId, water, "浇完了");
		JSONObject evaluation = new JSONObject();
		evaluation.put("agriculturalId", planId);
		evaluation.put("five", 3);
		evaluation.put("remark", "一般");
		// The evaluation is seeded through the gateway with three stars and a remark, which puts
		// the work in group 3, finished.
		gateway("app.add.agricultural.evaluate", "agriculturalEvaluate", evaluation);
		home();
		FinishedFarmWorkActivity finished = tapHome(3, FinishedFarmWorkActivity.class);
		waitFor("evaluation shown", () -> "一般".equals(text(finished, R.id.et_write_comment)));
		// The star bar shows the seeded three stars before any change.
		assertEquals(3, ((XLHRatingBar) finished.findViewById(R.id.rating_bar)).getCountSelected());
		rate(finished.findViewById(R.id.rating_bar), 5);
		type(finished, R.id.et_write_comment, "很好");
		click(finished, R.id.btn_issue);
		waitFor("changed", finished::isFinishing);
		// The new stars and remark replace the old evaluation on the stored plan.
		assertEquals(5, stored(planId).getJSONObject("agriculturalEvaluate").getIntValue("evaluateFive"));
		assertEquals("很好", stored(planId).getJSONObject("agriculturalEvaluate").getString("evaluateRemark"));
	}

	/** Touches the star bar on its n-th star. */
	private static void rate(XLHRatingBar bar, int stars) {
		// The touch position is derived from the bar's width, so there is a short pause before
		// reading it.
		later(100);
		// The touch lands in the middle of the n-th of five stars: with a 500 px wide bar and 4
		// stars, x = 500 × 3.5 / 5 = 350, the centre of the fourth fifth.
		float x = bar.getWidth() * (stars - 0.5f) / 5;
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		// The bar's own count must then match, so a missed touch fails here rather than later on
		// the server.
		assertEquals(stars, bar.getCountSelected());
	}

	// Home "+" opens the record-or-plan screen; its record tab leads to the record form, its plan tab saves a plan
	@Test
	public void recordOrPlanScreenSavesAPlan() {
		login();
		operationType("打药");
		home();
		click(main, R.id.rb_main_farming);
		// The add icon on the farming tab opens the record-or-plan screen.
		click(main, R.id.iv_add_record_plan);
		FarmRecordAndPlanActivity both = follow(main, FarmRecordAndPlanActivity.class);
		click(both, R.id.btn_farm_record_add);
		// The record button only starts the record form; the test checks the started component
		// without opening it.
		assertEquals(CustomAddFarmActivity.class.getName(), shadowOf(both).getNextStartedActivity().getComponent().getClassName());
		// The plan tab is chosen by its label in the tab strip, and idle() lets the switch finish
		// before the form is synced.
		withText(both.findViewById(R.id.stl_farm_top), "农事计划").performClick();
		idle();
		synced(both);
		pickOperationAndPlace(both, "打药");
		type(both, R.id.tv_custom_farm_labor_hour, "1小时30分钟");
		click(both, R.id.btn_custom_farm_issue);
		waitFor("saved", both::isFinishing);
		JSONArray unfinished = today().getJSONArray("unFinshFarmInfoArr");
		assertEquals(1, unfinished.size());
		// Labour typed as hours and minutes is stored in hours, so the typed value comes back as
		// work_time 1.5.
		assertEquals(1.5f, stored(unfinished.getJSONObject(0).getIntValue("farmInfoId")).getFloatValue("work_time"), 0.01);
	}

	// The plan tab refuses zero labour hours and says why
	@Test
	public void planTabWithZeroLabourHoursSaysWhy() {
		login();
		operationType("打药");
		home();
		click(main, R.id.rb_main_farming);
		click(main, R.id.iv_add_record_plan);
		FarmRecordAndPlanActivity both = follow(main, FarmRecordAndPlanActivity.class);
		withText(both.findViewById(R.id.stl_farm_top), "农事计划").performClick();
		idle();
		synced(both);
		pickOperationAndPlace(both, "打药");
		// Zero hours and zero minutes give no labour, which the plan tab refuses.
		type(both, R.id.tv_custom_farm_labor_hour, "0小时0分钟");
		click(both, R.id.btn_custom_farm_issue);
		// The toast is awaited rather than read at once, so the check holds even if it shows after
		// the click returns.
		waitFor("told", () -> "工时不能为0".equals(lastToast()));
	}

	// From the home screen the manager picks a planting, saves its production plan and makes it for a similar planting too
	@Test
	public void productionPlanIsMadeForASimilarPlantingInBatch() {
		login();
		// A second planting, begun ten days ago on a new plot, is the similar planting to copy to;
		// it moves tunnelId, so firstTunnel is used for the first plot.
		int second = planting("二号棚", System.currentTimeMillis() - 86400000L * 10);
		// One plan on the first planting gives its production plan something to copy.
		method(plantId, firstTunnel, operationType("浇水"), "浇透", System.currentTimeMillis());
		home();
		click(main, R.id.rb_main_farming);
		click(main, R.id.btn_make_plan);
		StubbleSelectActivity stubble = follow(main, StubbleSelectActivity.class);
		ListView plantings = stubble.findViewById(R.id.lv_stubble_select);
		// Both plantings are listed before the search narrows the list to the first plot's.
		waitFor("plantings listed", () -> plantings.getAdapter().getCount() == 2);
		type(stubble, R.id.et_stubble_select_search, "一号");
		assertEquals(1, plantings.getAdapter().getCount());
		later(100);
		// After the search, row 0 is the first planting.
		shadowOf(plantings).performItemClick(0);
		MakingProductionPlanActivity making = follow(stubble, MakingProductionPlanActivity.class);
		waitFor("planting shown", () -> "番茄(一号棚)".equals(text(making, R.id.tv_production_tunnel_name)));
		click(making, R.id.btn_develop_production_save);
		waitFor("batch question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickDialogText("是");
		BatchMakingDevelopPlanActivity batch = follow(making, BatchMakingDevelopPlanActivity.class);
		ListView similar = batch.findViewById(R.id.lv_plant_info);
		// The batch list offers only the other planting, not the one being saved.
		assertEquals(1, similar.getAdapter().getCount());
		later(100);
		shadowOf(similar).performItemClick(0);
		click(batch, R.id.btn_actionbar_right);
		waitFor("made in batch", batch::isFinishing);
		// Making the plan in batch also closes the production-plan screen.
		assertTrue(making.isFinishing());
		JSONArray copied = production(second).getJSONArray("customFarmingArr");
		assertEquals(1, copied.size());
		// The second planting's production plan now holds a copy of the plan, named by its
		// operation type.
		assertEquals("浇水", copied.getJSONObject(0).getString("name"));
	}

	// A planting-method plan is added to the production plan, then opened from it, changed and deleted
	@Test
	public void plantingMethodIsAddedChangedAndDeleted() {
		login();
		home();
		// The operation type is added through its own screen here instead of operationType.
		AddFarmOperationActivity ops = open(AddFarmOperationActivity.class, new Intent());
		click(ops, R.id.ll_add_farm_operate);
		type(ops, R.id.et_farm_operate_name, "打药");
		click(ops, R.id.tv_farm_operate_save);
		waitFor("type stored", () -> withText(ops.findViewById(R.id.lv_add_farm_operate), "打药") != null);
		MakingProductionPlanActivity making = making();
		click(making, R.id.iv_develop_production_add);
		PlantingMethodActivity add = follow(making, PlantingMethodActivity.class);
		// Saving with no operation content is refused first.
		click(add, R.id.btn_planning_method_issue);
		assertEquals("农事内容不能为空", lastToast());
		click(add, R.id.ll_planning_method_operation_content_container);
		pick(add, CustomAddFarmOperationActivity.class, p -> {
			waitFor("types listed", () -> withText(p.findViewById(R.id.fl_custom_farm_add_operation_choice), "打药") != null);
			withText(p.findViewById(R.id.fl_custom_farm_add_operation_choice), "打药").performClick();
		});
		type(add, R.id.et_write_farm_requirement, "叶面喷施");
		click(add, R.id.btn_planning_method_issue);
		// With content and demand set but no labour hours, the save is refused for zero hours.
		assertEquals("工时不能为0", lastToast());
		type(add, R.id.tv_planning_method_labor_hour, "2小时");
		click(add, R.id.btn_planning_method_issue);
		waitFor("added", add::isFinishing);

		// The production plan is reopened so its list loads with the newly added plan.
		MakingProductionPlanActivity again = making();
		ExpandableListView plans = again.findViewById(R.id.elv_production_plant_period);
		// One group, holding the plan added above, before its first child is tapped.
		waitFor("plan listed", () -> plans.getExpandableListAdapter() != null && plans.getExpandableListAdapter().getGroupCount() == 1);
		plans.expandGroup(0);
		later(100);
		plans.performItemClick(null, plans.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		PlantingMethodActivity edit = follow(again, PlantingMethodActivity.class);
		waitFor("plan shown", () -> "打药".equals(text(edit, R.id.tv_planning_method_operation_content)));
		assertEquals("叶面喷施", text(edit, R.id.et_write_farm_requirement));
		type(edit, R.id.et_write_farm_requirement, "根部浇灌");
		click(edit, R.id.btn_planning_method_issue);
		waitFor("changed", edit::isFinishing);
		assertEquals("根部浇灌", production(plantId).getJSONArray("customFarmingArr").getJSONObject(0).getString("farmingDemand"));

		// The delete pass reopens the edit screen with its own intent, so it shows the same plan.
		PlantingMethodActivity delete = open(PlantingMethodActivity.class, edit.getIntent());
		waitFor("plan shown", () -> "打药".equals(text(delete, R.id.tv_planning_method_operation_content)));
		click(delete, R.id.btn_planning_method_delete);
		clickDialogText("确认");
		waitFor("deleted", delete::isFinishing);
		assertEquals(0, production(plantId).getJSONArray("customFarmingArr").size());
	}

	// Last year's plan of the same crop is applied as the standard of this planting
	@Test
	public void lastYearsPlanIsAppliedAsStandard() {
		login();
		int water = operationType("浇水");
		// 385 days back is always more than a year ago; the library's label is checked against
		// that time's own year, not the current year minus one.
		long lastYear = System.currentTimeMillis() - 86400000L * 385;
		int old = planting("一号棚", lastYear);
		// The old plan is three days after that planting began; it is the plan that becomes the
		// standard.
		method(old, tunnelId, water, "定植后浇透", lastYear + 86400000L * 3);
		// The current production plan has a plan of its own, which the applied standard replaces:
		// afterwards only the old demand remains.
		method(plantId, firstTunnel, water, "临时计划", System.currentTimeMillis());
		home();
		MakingProductionPlanActivity making = making();
		// Changing the plan asks for confirmation before opening the standard library.
		click(making, R.id.ll_change_develop_plan);
		clickDialogText("是");
		MyStandardLibraryActivity library = follow(making, MyStandardLibraryActivity.class);
		ExpandableListView years = library.findViewById(R.id.elv_my_standard_lib);
		assertEquals(1, years.getExpandableListAdapter().getGroupCount());
		// SimpleDateFormat uses the JVM's default zone here, unlike the GMT+8 helpers above.
		assertEquals(new java.text.SimpleDateFormat("yyyy年").format(new java.util.Date(lastYear)),
				text(years.getExpandableListAdapter().getGroupView(0, false, null, years), R.id.tv_item_develop_production_grow_period_name));
		years.expandGroup(0);
		later(100);
		years.performItemClick(null, years.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		StandardDetailActivity detail = follow(library, StandardDetailActivity.class);
		ExpandableListView plans = detail.findViewById(R.id.elv_standard_detail);
		// The standard shows one group with one plan, the old planting's.
		waitFor("standard listed", () -> plans.getExpandableListAdapter() != null && plans.getExpandableListAdapter().getGroupCount() == 1
				&& plans.getExpandableListAdapter().getChildrenCount(0) == 1);
		click(detail, R.id.btn_actionbar_right);
		clickDialogText("是");
		waitFor("applied", detail::isFinishing);
		// Applying the standard closes the library as well as the detail screen.
		assertTrue(library.isFinishing());
		JSONArray plan = production(plantId).getJSONArray("customFarmingArr");
		assertEquals(1, plan.size());
		assertEquals("定植后浇透", plan.getJSONObject(0).getString("farmingDemand"));
	}

	// Plan settings: publish plans without review, push a day early, exempt a staff member; later plans skip the review
	@Test
	public void planSettingsPublishLaterPlansWithoutReview() {
		login();
		int water = operationType("浇水");
		home();
		MakingProductionPlanActivity making = making();
		click(making, R.id.iv_actionbar_right);
		CustomPlanSetActivity settings = follow(making, CustomPlanSetActivity.class);
		// A new base shows the same-day push time (当天) and review switched on.
		waitFor("settings shown", () -> "当天".equals(text(settings, R.id.tv_push_time)));
		assertTrue(((android.widget.CompoundButton) settings.findViewById(R.id.switch_custom_farm_setting)).isChecked());
		// Tapping the switch turns review off.
		click(settings, R.id.switch_custom_farm_setting);
		click(settings, R.id.tv_push_time);
		View times = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Row 0 of the push-time popup is the day before (前一天).
		shadowOf((ListView) times.findViewById(R.id.lv_plantation_order)).performItemClick(0);
		assertEquals("前一天", text(settings, R.id.tv_push_time));
		click(settings, R.id.tv_select);
		// The first staff member is exempted; the picker's result goes back to the settings
		// screen.
		pick(settings, FreeAssessmentStaffActivity.class, p -> {
			later(100);
			shadowOf((ListView) p.findViewById(R.id.lv_free_assessment_staff)).performItemClick(0);
			click(p, R.id.btn_actionbar_right);
		});
		// The settings are saved on leaving with back, so the test waits for the screen to finish.
		click(settings, R.id.iv_actionbar_back);
		waitFor("saved", settings::isFinishing);

		// Reopened with only the base id, the screen must show the choices saved above.
		CustomPlanSetActivity again = open(CustomPlanSetActivity.class, new Intent().putExtra("baseId", baseId));
		waitFor("settings shown", () -> "前一天".equals(text(again, R.id.tv_push_time)));
		assertTrue(!((android.widget.CompoundButton) again.findViewById(R.id.switch_custom_farm_setting)).isChecked());
		// A plan made after the change skips the unpublished group and goes straight to
		// unfinished.
		method(plantId, firstTunnel, water, "浇透", System.currentTimeMillis());
		assertEquals(0, today().getJSONArray("unReviewFarmInfoArr").size());
		assertEquals(1, today().getJSONArray("unFinshFarmInfoArr").size());
	}

	// The form-field settings hide the labour hours the plan form otherwise requires
	@Test
	public void formFieldSettingsHideLabourHours() {
		login();
		operationType("浇水");
		home();
		FarmPlanAddActivity add = open(FarmPlanAddActivity.class, new Intent());
		synced(add);
		pickOperationAndPlace(add, "浇水");
		click(add, R.id.btn_custom_farm_issue);
		// With the labour hours row shown, saving without hours is refused.
		assertEquals("请选择工时", lastToast());
		click(add, R.id.iv_actionbar_right);
		pick(add, CustomFarmSettingActivity.class, p -> {
			// Turning off work_time hides the hours row and stores work_time_checked 0 both in the
			// local user info and on the server.
			click(p, R.id.switch_work_time);
			click(p, R.id.iv_actionbar_back);
			waitFor("settings saved", p::isFinishing);
		});
		assertEquals(View.GONE, add.findViewById(R.id.ll_custom_farm_labor_hour_container).getVisibility());
		assertEquals(0, SharedPreferenceUtil.getUserInfo().work_time_checked);
		// With the row hidden, the same save now goes through without hours.
		click(add, R.id.btn_custom_farm_issue);
		waitFor("saved", add::isFinishing);
		JSONObject field = new JSONObject();
		field.put("verify", SharedPreferenceUtil.getVerify());
		assertEquals(0, Accounts.call(server, "app.user.info", field).getJSONObject("user_info").getIntValue("work_time_checked"));
	}

	// Saving a plan that was deleted meanwhile shows the server's refusal and keeps the form open for another try
	@Test
	public void savingAPlanDeletedMeanwhileShowsTheRefusal() {
		login();
		int planId = plan(operationType("浇水"), "浇透");
		// The form is opened with pushState 1, then the plan is deleted on the server behind it.
		FarmPlanEditActivity edit = open(FarmPlanEditActivity.class, editIntent(planId).putExtra("pushState", 1));
		JSONObject delete = new JSONObject();
		delete.put("verify", SharedPreferenceUtil.getVerify());
		delete.put("am_agricultural_id", planId);
		Accounts.call(server, "app.del.am.agricultural.info", delete);
		// The save reaches the server, which refuses it; the form shows the server's message
		// instead of finishing.
		click(edit, R.id.btn_custom_farm_issue);
		waitFor("refusal", () -> ShadowToast.showedToast("农事不存在或已删除"));
		assertTrue(!edit.isFinishing());
		// The save button is enabled again, so the user can try once more.
		assertTrue(edit.findViewById(R.id.btn_custom_farm_issue).isEnabled());
	}
}
