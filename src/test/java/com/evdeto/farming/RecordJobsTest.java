/*
 * Drives the farm-record screens under Robolectric against the `server` object and checks both
 * what the screens show and what the server then holds. `seedFarm` registers a user and creates a
 * base, a plot, a tomato planting and the operation type through `Accounts.call`, then logs in
 * through `MainActivity`. Tests open screens, tap views, and pass each child screen's result back
 * to its caller with `child` and `back`, innermost screen first. Record lists opened through
 * `showing` are kept in `lists` and torn down by `closeLists`. `lastPublish` spaces repeated
 * publish taps, and JUnit's fresh instance per test resets it to zero.
 */
package com.evdeto.farming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.db.dao.CacheDao;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.RecordDao;
import com.evdeto.farming.service.UploadCacheDataService;
import com.evdeto.farming.ui.AddEnvironmentActivity;
import com.evdeto.farming.ui.AddFarmingRecordActivity;
import com.evdeto.farming.ui.AddFarmingMoreImageCommentActivity;
import com.evdeto.farming.ui.AddFarmingMoreImageThumbnailsActivity;
import com.evdeto.farming.ui.AddFarmingRecordImageCommentActivity;
import com.evdeto.farming.ui.AddInputInfoActivity;
import com.evdeto.farming.ui.AlreadyCompleted;
import com.evdeto.farming.ui.CameraActivity;
import com.evdeto.farming.ui.CustomAddFarmActivity;
import com.evdeto.farming.ui.CustomAddFarmOperationActivity;
import com.evdeto.farming.ui.CustomFarmAddWorkTimeActivity;
import com.evdeto.farming.ui.CustomFarmAddOperationPlaceActiivty;
import com.evdeto.farming.ui.CustomFarmOperatorActivity;
import com.evdeto.farming.ui.EditPlantRecordDiaryActivity;
import com.evdeto.farming.ui.PendingExamination;
import com.evdeto.farming.ui.RecordFarmActivity;
import com.evdeto.farming.ui.RecordFarmContainerActivity;
import com.evdeto.farming.ui.RecordScreenActivity;
import com.evdeto.farming.ui.SearchFarmRecordsActivity;
import com.evdeto.farming.ui.SelectFarmMachineActivity;
import com.evdeto.farming.ui.SelectInputActivity;
import com.evdeto.farming.ui.ShareFarmRecordActivity;
import com.evdeto.farming.ui.ShareFarmRecordFinishActivity;
import com.evdeto.farming.ui.ShareFarmRecordsActivity;
import com.evdeto.farming.ui.UseInputInfoActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.ui.fragment.RecordFarmFragment;
import com.evdeto.farming.ui.viewimage.ImagePagerActivity;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.XLHRatingBar;
import com.evdeto.farming.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Farm records against the server stand-in. */
public class RecordJobsTest extends AppTestBase {

	/** A user with a base, a plot (一号棚) with a tomato planting, and the operation type 浇水, logged in through the app. */
	private static final class Farm {
		/**
		 * Sign-in token returned by `serverLogin`; every server request made for this farm carries
		 * it under "verify".
		 */
		String verify;
		/**
		 * Ids the server returned for the seeded base, plot, planting and operation type; requests
		 * and assertions reuse them as they are.
		 */
		int baseId;
		int tunnelId;
		int plantId;
		int typeId;
		/**
		 * Taken from the login answer; `addRecordOnServer` passes it as the operator, and the
		 * machine seed uses `enterpriseId`.
		 */
		int userId;
		int enterpriseId;
		/**
		 * Home screen opened at login; only `seedFarm` sets it, so a `Farm` built by `otherPlot`
		 * leaves it null.
		 */
		MainActivity main;
	}

	/** settings: enterprise farm-form settings as name=number, set before the user logs in (as the settings screen does). */
	private Farm seedFarm(String phone, String... settings) {
		// Registration comes first because `serverLogin` needs an existing account to return the
		// token and ids.
		Accounts.register(server, phone, "secret1");
		Farm f = new Farm();
		JSONObject me = serverLogin(phone, "secret1");
		f.verify = me.getString("verify");
		f.userId = me.getIntValue("id");
		f.enterpriseId = me.getIntValue("enterprise_info_id");

		JSONObject base = new JSONObject();
		base.put("name", "东坡农场");
		// The plot needs this base id and the planting needs the plot id, so these calls must run
		// in this order.
		f.baseId = Accounts.call(server, "app.base.info.add", wrap(f, "base_info", base)).getIntValue("base_id");
		JSONObject tunnel = new JSONObject();
		tunnel.put("tunnel_name", "一号棚");
		tunnel.put("base_id", f.baseId);
		f.tunnelId = Accounts.call(server, "app.tunnel.info.add", wrap(f, "tunnel_info", tunnel)).getIntValue("tunnel_info_id");
		f.plantId = plant(f, 1, 101, "番茄");
		JSONObject type = new JSONObject();
		type.put("verify", f.verify);
		type.put("rfid_type_name", "浇水");
		f.typeId = Accounts.call(server, "app.rfid.type.add", type).getIntValue("type_id");
		// Settings are sent before `open(MainActivity…)` so the app reads them at login. With no
		// settings, the change request is never sent.
		if (settings.length > 0) {
			JSONObject set = new JSONObject();
			set.put("verify", f.verify);
			for (String kv : settings) {
				// Splits at the first '=' and parses the rest as an Integer. For example
				// "farm_plat_checked=0" puts key "farm_plat_checked" with value 0. A pair with no
				// '=' makes substring(0, -1) throw, and a non-numeric value throws
				// NumberFormatException.
				set.put(kv.substring(0, kv.indexOf('=')), Integer.valueOf(kv.substring(kv.indexOf('=') + 1)));
			}
			Accounts.call(server, "app.enterprise.setting.change.to.farming", set);
		}

		f.main = open(MainActivity.class, loginAs(phone, "secret1"));
		// Returning only once the stored base id matches the seeded base means the screens that
		// tests open next already work on this farm.
		waitFor("default base", () -> SharedPreferenceUtil.getBaseID() == f.baseId);
		return f;
	}

	/** A second plot of the farm with its own planting (as the plot and planting screens add them). */
	private static Farm otherPlot(Farm f, String name) {
		// Shares token, base, operation type and user with `f` but gets its own plot and planting;
		// `enterpriseId` stays 0 and `main` stays null.
		Farm g = new Farm();
		g.verify = f.verify;
		g.baseId = f.baseId;
		g.typeId = f.typeId;
		g.userId = f.userId;
		JSONObject tunnel = new JSONObject();
		tunnel.put("tunnel_name", name);
		tunnel.put("base_id", f.baseId);
		g.tunnelId = Accounts.call(server, "app.tunnel.info.add", wrap(f, "tunnel_info", tunnel)).getIntValue("tunnel_info_id");
		// Crop 2, breed 201 and 黄瓜 differ from the first plot's planting, so titles such as
		// "二号棚黄瓜" can tell the plots apart.
		g.plantId = plant(g, 2, 201, "黄瓜");
		return g;
	}

	private static int plant(Farm f, int cropId, int breedId, String crop) {
		JSONObject plant = new JSONObject();
		plant.put("base_id", f.baseId);
		plant.put("tunnel_info_id", f.tunnelId);
		plant.put("plant_id", cropId);
		plant.put("breed_id", breedId);
		plant.put("plant_name", crop);
		// The planting starts ten days (10 × 86,400,000 ms) before now, so records timed an hour
		// ago fall inside it.
		plant.put("plant_begin_time", System.currentTimeMillis() - 10 * 86400000L);
		JSONObject item = new JSONObject();
		item.put("plant_info", plant);
		JSONArray plants = new JSONArray();
		plants.add(item);
		JSONObject req = new JSONObject();
		req.put("verify", f.verify);
		req.put("plantInfos", plants);
		// The request holds a one-element `plantInfos` array; the returned `real_plant_id` is the
		// id that records point at.
		return Accounts.call(server, "app.schedule.plant.info.add.new", req).getIntValue("real_plant_id");
	}

	/**
	 * Builds the common request shape {"verify": token, key: body}. For example wrap(f,
	 * "tunnel_info", tunnel) nests the plot under "tunnel_info".
	 */
	private static JSONObject wrap(Farm f, String key, JSONObject body) {
		JSONObject o = new JSONObject();
		o.put("verify", f.verify);
		o.put(key, body);
		return o;
	}

	/** Opens the screen the given one started for a result. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T child(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so every start can
		// be taken only once; tests that must keep it for a later `follow` use
		// peekNextStartedActivity.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// The caller's intent is checked for the expected class name before the screen is built,
		// so a wrong start fails here rather than inside the child.
		return open(expected, parcelled(next));
	}

	/** The list's pull-to-refresh frame is at rest: ultra-ptr drops autoRefresh while a refresh or its header's return runs. */
	private static boolean listAtRest() {
		try {
			// Reads the private status byte of the record fragment's static `refreshFrame`. A
			// value of 1 counts as at rest, and any other value means a refresh or header return
			// is still running.
			java.lang.reflect.Field status = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mStatus");
			status.setAccessible(true);
			return status.getByte(com.evdeto.farming.ui.fragment.RecordFarmFragment.refreshFrame) == 1;
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field turns into a test failure instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	/** Hands the finished child's result back to its caller. */
	private static void back(Activity caller, Activity child) {
		// Results are only handed back once the child has called finish, as a real return would
		// require.
		assertTrue(child.isFinishing());
		Intent data = shadowOf(child).getResultIntent();
		// Robolectric does not route results by itself: the child's own start intent, result code
		// and data (or null when none was set) are fed to the caller's onActivityResult.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data == null ? null : parcelled(data));
		pass(20);
	}

	/** The record form as the plot hub opens it, once it has fetched plantings, operation types and people (in that order). */
	private static CustomAddFarmActivity form(Farm f) {
		// These extras match what the plot hub sends: the plot id under "extra_to_farm_record" and
		// the "flag" naming the hub.
		CustomAddFarmActivity form = open(CustomAddFarmActivity.class, new Intent()
				.putExtra("extra_to_farm_record", f.tunnelId).putExtra("flag", "PlantAreaDetailActivity"));
		// The farmer cache for the base is filled by the last of the form's three fetches, so a
		// non-empty query means all three lists have arrived.
		waitFor("the form's lists", () -> !new FarmerCacheDao(form).queryBaseFarmer(f.baseId).isEmpty());
		return form;
	}

	/** The form with the operation 浇水, the plot's planting and two hours of work picked. */
	private static CustomAddFarmActivity formWithOperationAndPlace(Farm f) {
		// Operation and place are picked before the hours are typed, in the order the sub-screens
		// return to the form.
		CustomAddFarmActivity form = form(f);
		pickOperation(form);
		pickPlace(form);
		type(form, R.id.tv_custom_farm_labor_hour, "2小时");
		return form;
	}

	private static void pickOperation(CustomAddFarmActivity form) {
		click(form, R.id.tv_custom_farm_content);
		CustomAddFarmOperationActivity ops = child(form, CustomAddFarmOperationActivity.class);
		// Taps the chip whose text is 浇水 inside the flow layout; the result goes back to the form
		// through `back`.
		withText(ops.findViewById(R.id.fl_custom_farm_add_operation_choice), "浇水").performClick();
		back(form, ops);
	}

	private static void pickPlace(CustomAddFarmActivity form) {
		click(form, R.id.ll_custom_farm_list_place_container);
		CustomFarmAddOperationPlaceActiivty places = child(form, CustomFarmAddOperationPlaceActiivty.class);
		ListView placeList = places.findViewById(R.id.lv_custom_farm_operation_place);
		// A row view for position 0 is built from the adapter and given to performItemClick, which
		// calls the list's item-click listener with position 0 and id 0. Position 0 is the first
		// planting of the base.
		placeList.performItemClick(placeList.getAdapter().getView(0, null, placeList), 0, 0);
		// The action-bar right button confirms the choice and finishes the place screen.
		click(places, R.id.btn_actionbar_right);
		back(form, places);
	}

	/**
	 * Wall-clock time of the last `publish` tap; it starts at 0, so the first tap in a test never
	 * waits.
	 */
	private long lastPublish;

	/** 发布; the form takes taps closer than two seconds (wall clock) as one, so a second tap waits. */
	private void publish(CustomAddFarmActivity form) {
		// For example, with the last tap at time t and now at t + 500 ms, wait is 1600 ms. The
		// extra 100 ms beyond two seconds keeps the second tap clearly outside the form's window.
		long wait = lastPublish + 2100 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				// An interrupt is restored on the thread, and the tap then goes ahead without the
				// full wait.
				Thread.currentThread().interrupt();
			}
		}
		// Stamped before the click, so the next call measures from this tap.
		lastPublish = System.currentTimeMillis();
		click(form, R.id.btn_custom_farm_issue);
	}

	/** A record of 浇水 on the farm's planting an hour ago, sent as the record form sends it. */
	private static int addRecordOnServer(Farm f, String remark) {
		// No photo and no operator: the record carries only the planting, place, time, hours and
		// remark.
		return addRecordOnServer(f, remark, null, null);
	}

	/** photoCaption: a photo (a small PNG) with this caption goes with the record, as the form uploads it. */
	private static int addRecordOnServer(Farm f, String remark, String photoCaption, Integer operator) {
		JSONObject one = new JSONObject();
		one.put("real_plant_id", f.plantId);
		one.put("tunnel_id", f.tunnelId);
		one.put("base_id", f.baseId);
		// One hour (3,600,000 ms) before now, so the record is in the past and inside the
		// planting's ten days.
		one.put("operate_time", System.currentTimeMillis() - 3600000L);
		one.put("work_time", 2);
		one.put("content", remark);
		if (operator != null) {
			// A one-element array of farmer ids; `listFilteredByOperatorShowsOnlyTheirRecords`
			// filters on exactly this operator.
			one.put("farmer_infos", new Integer[]{operator});
		}
		JSONArray ones = new JSONArray();
		ones.add(one);
		JSONObject record = new JSONObject();
		record.put("rfid_type_id", f.typeId);
		record.put("farm_records", ones);
		if (photoCaption != null) {
			// An 8 × 8 bitmap compressed to PNG and Base64-encoded with java.util.Base64 fills
			// "file_byte", with "png" as the suffix and the caption as "content".
			Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			JSONObject photo = new JSONObject();
			photo.put("file_byte", Base64.getEncoder().encodeToString(png.toByteArray()));
			photo.put("suffix", "png");
			photo.put("content", photoCaption);
			JSONArray photos = new JSONArray();
			photos.add(photo);
			record.put("image_infos", photos);
		}
		// Returns the new record's id from the server's "farm_record_id" field.
		return Accounts.call(server, "app.farm.record.add", wrap(f, "farm_record", record)).getIntValue("farm_record_id");
	}

	/**
	 * Controllers of every list built by `showing`, kept so that `closeLists` can pause, stop and
	 * destroy them.
	 */
	private final List<ActivityController<?>> lists = new ArrayList<>();

	/**
	 * The list of all records (as the home screen opens it) once its first row shows all the given texts (in its
	 * content or its state). Lists are closed after use: their pull-to-refresh frames scroll on every refresh broadcast.
	 */
	private RecordFarmContainerActivity listShowing(String... texts) {
		return showing(RecordFarmContainerActivity.class, new Intent(), texts);
	}

	private <T extends Activity> T showing(Class<T> type, Intent intent, String... texts) {
		// setup() takes the activity through create, start, postCreate and resume and makes it
		// visible, so the list starts loading at once.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		lists.add(c);
		T list = c.get();
		ListView rows = list.findViewById(R.id.lvMainListView);
		await("a row showing " + String.join(", ", texts), () -> {
			// Keeps waiting while the adapter is not yet set or holds no data rows.
			if (rows.getAdapter() == null || rowCount(list) == 0) {
				return false;
			}
			View row = row(list, 0);
			// Content and completed-state texts are joined with a space, and each given text must
			// appear somewhere in the result. For example listShowing("疏果", "待考核") needs the
			// remark and the pending state on the first row.
			String shown = ((TextView) row.findViewById(R.id.tv_farming_content)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_farming_completed_type)).getText();
			for (String t : texts) {
				if (!shown.contains(t)) {
					return false;
				}
			}
			return true;
		});
		return list;
	}

	@After
	public void closeLists() {
		for (ActivityController<?> c : lists) {
			// Tests also call this directly to close a list before going on; clearing `lists`
			// afterwards keeps the @After run from destroying the same controllers a second time.
			c.pause().stop().destroy();
		}
		lists.clear();
	}

	private static int rowCount(Activity list) {
		ListAdapter a = ((ListView) list.findViewById(R.id.lvMainListView)).getAdapter();
		// With a header or footer, ListView wraps the adapter in HeaderViewListAdapter, whose
		// count includes them. For example ten records plus the loading footer count 11, while the
		// wrapped adapter gives 10.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	private static View row(Activity list, int position) {
		ListView rows = list.findViewById(R.id.lvMainListView);
		// Builds a fresh view for the position each call, so a clicked view is separate from any
		// earlier one.
		return rows.getAdapter().getView(position, null, rows);
	}

	/** The farm records the server stand-in holds for the user. */
	private static JSONArray serverRecords(Farm f) {
		JSONObject q = new JSONObject();
		q.put("verify", f.verify);
		// Reads the user's records back from the server by token alone, independent of what any
		// screen shows.
		return Accounts.call(server, "app.farm.record.list", q).getJSONArray("farm_records");
	}

	/** The show space's share list, asked with the app's sign-in token as the show-space screen asks it. */
	private static JSONArray showSpace(Farm f) {
		try {
			// Posts to the share-list path with the app's stored token in the "auth_token" header
			// and a form-encoded body of "baseId=<id>", then returns data.shareInfoArr from the
			// JSON reply.
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/farmingTreasure/1.0/greenResumeController/getShareInfoList").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("auth_token", SharedPreferenceUtil.getToken());
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("baseId=" + f.baseId).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getJSONArray("shareInfoArr");
			}
		} catch (Exception e) {
			// Any I/O or parse error, including an HTTP error that makes getInputStream throw,
			// becomes a test failure.
			throw new AssertionError(e);
		}
	}

	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network makes the app see itself online; a null active network means
		// offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	// Record from the plot hub with the sub-pickers, then see it in the list
	@Test
	public void addRecordFromPlotShowsInRecordList() {
		Farm f = seedFarm("13900000101");
		CustomAddFarmActivity form = formWithOperationAndPlace(f);
		assertEquals("添加农事记录", text(form, R.id.tv_actionbar_title));
		assertEquals("浇水", text(form, R.id.tv_custom_farm_content));

		click(form, R.id.tv_custom_farm_operator);
		CustomFarmOperatorActivity operators = child(form, CustomFarmOperatorActivity.class);
		ListView operatorList = operators.findViewById(R.id.lv_custom_farm_operator);
		operatorList.performItemClick(operatorList.getAdapter().getView(0, null, operatorList), 0, 0);
		click(operators, R.id.btn_actionbar_right);
		back(form, operators);
		// The only farmer of the base is the registered user, and the row shows that user's phone
		// number.
		assertEquals("13900000101", text(form, R.id.tv_custom_farm_operator).trim());

		type(form, R.id.et_custom_farm_remark, "早上浇透");
		click(form, R.id.btn_custom_farm_issue);
		// peekNextStartedActivity leaves the intent queued, so the next line can still take it and
		// check its class.
		waitFor("share screen", () -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(ShareFarmRecordFinishActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		JSONObject saved = serverRecords(f).getJSONObject(0);
		// The typed "2小时" reaches the server as 2.0 hours of work, and the record is tied to the
		// seeded planting.
		assertEquals(2.0, saved.getDoubleValue("work_time"), 0);
		assertEquals(f.plantId, saved.getIntValue("real_plant_id"));

		RecordFarmContainerActivity list = listShowing("早上浇透");
		assertEquals("浇水", ((TextView) row(list, 0).findViewById(R.id.tv_farming_type_name)).getText().toString());
		assertEquals("一号棚番茄", ((TextView) row(list, 0).findViewById(R.id.tv_farming_title)).getText().toString());
	}

	// Offline the record is kept on the phone and listed; when the network returns it is uploaded
	@Test
	public void offlineRecordIsCachedListedAndUploadedWhenNetworkReturns() {
		Farm f = seedFarm("13900000103");
		CustomAddFarmActivity form = formWithOperationAndPlace(f);
		type(form, R.id.et_custom_farm_remark, "断网时记的");
		setOnline(false);
		click(form, R.id.btn_custom_farm_issue);
		// Offline, the finish screen is started without any wait, and the server still holds no
		// record.
		assertEquals(ShareFarmRecordFinishActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, serverRecords(f).size());

		// The cached record must already appear in the list before the network comes back.
		listShowing("断网时记的");

		setOnline(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// Robolectric only records started services; the test takes the recorded intent, checks
		// that it names the upload service, and runs that service itself with startCommand(flags
		// 0, start id 1).
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadCacheDataService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UploadCacheDataService.class, service).create().startCommand(0, 1);
		waitFor("upload", () -> serverRecords(f).size() == 1);
		assertEquals("断网时记的", serverRecords(f).getJSONObject(0).getString("description"));
		// queryCachePlan returns null when no cached plan is left, so null here means the upload
		// cleared the cache.
		waitFor("cache emptied", () -> new CacheDao(RuntimeEnvironment.getApplication()).queryCachePlan() == null);
	}

	// Offline, the add-record screen keeps the form while no plot or no operation is picked; once complete, the one record is cached
	@Test
	public void offlineAddKeepsTheFormUntilPlotAndOperationArePicked() {
		Farm f = seedFarm("13900000118");
		AddFarmingRecordActivity add = open(AddFarmingRecordActivity.class, new Intent()
				.putExtra(AddFarmingRecordActivity.TUNNEL_INFO_ID, f.tunnelId).putExtra("is_dircet_add", true));
		setOnline(false);
		// The action-bar right button saves the record; with nothing picked, the place is the
		// first check to fail.
		click(add, R.id.btn_actionbar_right);
		assertEquals("请选择操作地点", lastToast());
		assertFalse(add.isFinishing());

		click(add, R.id.tv_select_content);
		ListView places = latestPopup().getContentView().findViewById(R.id.lv_operate_place_pop);
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		click(add, R.id.btn_actionbar_right);
		assertEquals("请选择操作内容", lastToast());
		assertFalse(add.isFinishing());
		// Null shows that the refused saves left nothing in the local cache.
		assertEquals(null, new CacheDao(add).queryCachePlan());

		click(add, R.id.rl_operate_content);
		assertEquals("浇水", text(add, R.id.tv_operate_content));
		type(add, R.id.et_work_time, "2小时");
		click(add, R.id.btn_actionbar_right);
		assertTrue(add.isFinishing());
		// The one complete save finishes the screen and leaves exactly one cached plan.
		assertEquals(1, new CacheDao(add).queryCachePlan().size());
	}

	// The add-record screen opened again: the operator row tapped before the farmers come does nothing
	@Test
	public void operatorTappedBeforeTheFarmersComeOnASecondDirectAdd() {
		Farm f = seedFarm("13900000119");
		Intent direct = new Intent().putExtra(AddFarmingRecordActivity.TUNNEL_INFO_ID, f.tunnelId).putExtra("is_dircet_add", true);
		AddFarmingRecordActivity first = open(AddFarmingRecordActivity.class, direct);
		// The multi-choice popup field is set once the farmers have been fetched, so waiting on it
		// means the first screen's load is done.
		waitFor("the farmers", () -> fieldOf(first, "mMultiChoicePopWindow") != null);
		first.finish();
		// Built directly and not added to `lists`. The operator row is tapped straight after
		// setup, before the farmers arrive, and the test only needs the popup to appear
		// afterwards.
		AddFarmingRecordActivity again = Robolectric.buildActivity(AddFarmingRecordActivity.class, direct).setup().get();
		again.findViewById(R.id.rl_addfarming_record_caozuoren).performClick();
		waitFor("the farmers again", () -> fieldOf(again, "mMultiChoicePopWindow") != null);
	}

	// A record kept on the phone without photos is opened for editing: a photo picked for it opens for its note, and its cross removes it
	@Test
	public void photoAddedToAStoredRecordWithoutPhotosOpensAndIsRemoved() throws Exception {
		Farm f = seedFarm("13900000120");
		// The list showing this record is what leaves it in RecordDao, which the edit screen below
		// reads.
		addRecordOnServer(f, "没拍照的活");
		listShowing("没拍照的活");
		closeLists();
		AddFarmingRecordActivity edit = open(AddFarmingRecordActivity.class, parcelled(new Intent()
				.putExtra("extra_to_edit_farming", new RecordDao(RuntimeEnvironment.getApplication()).queryRecords().get(0))));
		GridView photos = edit.findViewById(R.id.sigv_add_farming_record);
		// With no photos yet, position 0 of the grid is the add cell, and tapping it opens the
		// multi-image comment picker.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Intent picker = shadowOf(edit).getNextStartedActivity();
		assertEquals(AddFarmingMoreImageCommentActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<>(java.util.Collections.singletonList(photo(edit, "leaf.jpg")));
		// Simulates that picker's answer: one path under "extra_selected_paths" and its note under
		// "extra_selected_paths_content", at the same index.
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_selected_paths", picked)
				.putStringArrayListExtra("extra_selected_paths_content", new ArrayList<>(java.util.Collections.singletonList("叶片发黄"))));
		// Two cells: the picked photo and the add cell after it.
		assertEquals(2, photos.getAdapter().getCount());

		// Position 0 is now the photo, so the tap opens the single-photo comment screen with its
		// note in "edit_image_content".
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Intent note = shadowOf(edit).getNextStartedActivity();
		assertEquals(AddFarmingRecordImageCommentActivity.class.getName(), note.getComponent().getClassName());
		assertEquals("叶片发黄", note.getStringExtra("edit_image_content"));

		View cross = photos.getAdapter().getView(0, null, photos).findViewById(R.id.bv_grid_item_add_farming);
		assertEquals(View.VISIBLE, cross.getVisibility());
		cross.performClick();
		// Removing the only photo leaves just the add cell.
		assertEquals(1, photos.getAdapter().getCount());
	}

	// A record opened from the list shows its detail; it is edited, then deleted
	@Test
	public void recordOpenedFromListIsEditedThenDeleted() {
		// With agriculturalExamination set to 0 the row opens the plain detail screen; without
		// this setting the same tap opens `PendingExamination`, as the assessment test shows.
		Farm f = seedFarm("13900000104", "agriculturalExamination=0");
		addRecordOnServer(f, "施肥前浇水");
		RecordFarmContainerActivity list = listShowing("施肥前浇水");
		row(list, 0).findViewById(R.id.ll_record_item_bg).performClick();
		ShareFarmRecordActivity detail = follow(list, ShareFarmRecordActivity.class);
		// Lists are closed once the detail is open, so their refresh handling does not run while
		// the detail and form are used.
		closeLists();
		assertEquals("施肥前浇水", text(detail, R.id.tv_share_record_remark));
		assertEquals("一号棚", text(detail, R.id.tv_share_record_place));
		assertEquals("13900000104", text(detail, R.id.tv_share_record_operator));

		click(detail, R.id.btn_share_record_edit);
		CustomAddFarmActivity form = follow(detail, CustomAddFarmActivity.class);
		assertEquals("编辑农事记录", text(form, R.id.tv_actionbar_title));
		assertEquals("浇水", text(form, R.id.tv_custom_farm_content));
		type(form, R.id.et_custom_farm_remark, "改成下午浇");
		click(form, R.id.btn_custom_farm_issue);
		// The edit counts as saved once the form starts its next screen, and the server then holds
		// the new remark.
		waitFor("edit saved", () -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("改成下午浇", serverRecords(f).getJSONObject(0).getString("description"));

		RecordFarmContainerActivity again = listShowing("改成下午浇");
		row(again, 0).findViewById(R.id.ll_record_item_bg).performClick();
		ShareFarmRecordActivity detail2 = follow(again, ShareFarmRecordActivity.class);
		closeLists();
		assertEquals("改成下午浇", text(detail2, R.id.tv_share_record_remark));
		click(detail2, R.id.btn_share_record_edit);
		CustomAddFarmActivity form2 = follow(detail2, CustomAddFarmActivity.class);
		click(form2, R.id.btn_custom_farm_delete);
		// The delete confirmation is a dialog; its 确认 button is found by text in the dialog's
		// decor view.
		Dialog confirm = ShadowDialog.getLatestDialog();
		withText(confirm.getWindow().getDecorView(), "确认").performClick();
		waitFor("deleted", () -> "删除成功".equals(lastToast()));
		assertEquals(0, serverRecords(f).size());
		assertTrue(form2.isFinishing());
	}

	// A record awaiting assessment is scored from its detail, then opens as assessed; its photo opens full screen
	@Test
	public void recordIsAssessedFromItsDetailThenShowsTheScoreAndItsPhoto() {
		Farm f = seedFarm("13900000108");
		// A record with a captioned photo and no operator; without the exam setting it lists as
		// 待考核.
		addRecordOnServer(f, "疏果", "果子太密", null);
		RecordFarmContainerActivity list = listShowing("疏果", "待考核");
		row(list, 0).findViewById(R.id.ll_record_item_bg).performClick();
		PendingExamination pending = follow(list, PendingExamination.class);
		closeLists();
		assertEquals("待考核", text(pending, R.id.tv_actionbar_title));
		assertEquals("疏果", text(pending, R.id.tv_share_record_remark));
		((XLHRatingBar) pending.findViewById(R.id.rating_bar_share_record)).setCountSelected(4);
		type(pending, R.id.et_share_record_comment, "做得好");
		click(pending, R.id.btn_share_record_evaluate);
		waitFor("assessed", pending::isFinishing);
		assertEquals("4", serverRecords(f).getJSONObject(0).getJSONObject("agriculturalEvaluate").getString("evaluateFive"));

		RecordFarmContainerActivity again = listShowing("疏果", "已完成");
		View row = row(again, 0);
		row.findViewById(R.id.ll_record_item_bg).performClick();
		AlreadyCompleted done = follow(again, AlreadyCompleted.class);
		assertEquals("做得好", text(done, R.id.et_share_record_comment));
		assertEquals("修改评价", text(done, R.id.btn_share_record_evaluate));

		// The grid belongs to the row view taken before the detail was opened; tapping its photo
		// opens the pager, titled "1/1" for one photo of one.
		GridView photos = row.findViewById(R.id.showImageGridViewFarming);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		ImagePagerActivity pager = follow(again, ImagePagerActivity.class);
		assertEquals("1/1", text(pager, R.id.tv_actionbar_title));
		ViewPager pages = pager.findViewById(R.id.pager);
		assertNotNull(withText(pages, "果子太密"));
	}

	/** Picks the filter screen's one operator (the farm's own user). */
	private static void pickOnlyOperator(RecordScreenActivity screen) {
		// `pw_end` is set once the people to filter by have been fetched; the click before that
		// would have nothing to show.
		waitFor("people to filter by", () -> screen.pw_end != null);
		click(screen, R.id.et_record_screen_person_end);
		ListView people = screen.pw_end.getContentView().findViewById(R.id.lv_pickorder);
		// Exactly one person is offered: the farm's own user.
		assertEquals(1, people.getAdapter().getCount());
		people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
	}

	// The list filtered by operator shows only that operator's records
	@Test
	public void listFilteredByOperatorShowsOnlyTheirRecords() {
		Farm f = seedFarm("13900000106");
		addRecordOnServer(f, "自己浇的", null, f.userId);
		addRecordOnServer(f, "没人管的");
		RecordFarmContainerActivity list = listShowing("没人管的");
		// Both records are listed before the filter is applied.
		assertEquals(2, rowCount(list));
		click(list, R.id.iv_custom_title_right);
		RecordScreenActivity screen = child(list, RecordScreenActivity.class);
		pickOnlyOperator(screen);
		assertEquals("13900000106", text(screen, R.id.et_record_screen_person_end));
		click(screen, R.id.btn_recoed_screen);
		// The list must be at rest before the filter result arrives, or the reload it starts would
		// be dropped.
		await("the list at rest", RecordJobsTest::listAtRest);
		back(list, screen);
		await("filtered list", () -> rowCount(list) == 1);
		assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_farming_content)).getText().toString().contains("自己浇的"));
	}

	/** How many times the record list has broadcast its pending-plan count (after it has looked at the stored plans). */
	private static long countsBroadcast() {
		// Robolectric keeps every broadcast sent in the test, so this count only grows; the
		// pagination test compares it with an earlier value to detect a new count.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> RecordFarmFragment.ACTION_UPDATEUI.equals(i.getAction())).count();
	}

	// Pending-plan marks of records beyond the first page stay when the first page comes; a plan gone from the whole list loses its mark
	@Test
	public void pendingPlanMarksOnLaterPagesStayUntilTheWholeListIsLoaded() throws Exception {
		Farm f = seedFarm("13900000121");
		// Eleven records, one more than the ten rows of a first page.
		for (int i = 0; i < 11; i++) {
			addRecordOnServer(f, "第" + i + "次浇水");
		}
		String onSecondPage = serverRecords(f).getJSONObject(10).getString("farm_record_id");
		// Two marked plan ids: the eleventh record's id, and "99999", which matches no record.
		SharedPreferenceUtil.setArrayPlanId(new String[]{onSecondPage, "99999"});
		RecordFarmContainerActivity list = listShowing("次浇水");
		pass(1500);
		await("the first page and its count", () -> rowCount(list) == 10 && countsBroadcast() > 0 && listAtRest());
		// After only the first page, both marks are still stored, including the one whose record
		// is not loaded yet.
		assertArrayEquals(new String[]{onSecondPage, "99999"}, SharedPreferenceUtil.getArrayPlanId());

		long counted = countsBroadcast();
		ListView rows = list.findViewById(R.id.lvMainListView);
		// the last row at the top, so the footer (which cannot be selected) shows below it
		rows.setSelection(rows.getCount() - 2);
		pass(100);
		stopScrolling(rows);
		// Both the eleventh row and a newer count broadcast are needed before the stored marks are
		// checked.
		await("the second page and its count", () -> rowCount(list) == 11 && countsBroadcast() > counted);
		// With the whole list loaded, "99999" matches no record and is dropped, while the
		// second-page record keeps its mark.
		assertArrayEquals(new String[]{onSecondPage}, SharedPreferenceUtil.getArrayPlanId());
	}

	// A list stopped behind the filter screen (its state saved, as on a phone) shows the new filter's rows; 重置 shows all again
	@Test
	public void filterAppliedToAStoppedListAndResetReloadIt() {
		Farm f = seedFarm("13900000116");
		addRecordOnServer(f, "自己浇的", null, f.userId);
		addRecordOnServer(f, "没人管的");
		RecordFarmContainerActivity list = listShowing("没人管的");
		// The controller `listShowing` just added, used below to drive the list's own lifecycle.
		ActivityController<?> c = lists.get(lists.size() - 1);
		click(list, R.id.iv_custom_title_right);
		RecordScreenActivity screen = child(list, RecordScreenActivity.class);
		// Pausing, saving state and stopping is what a phone does to the list while the filter
		// screen covers it.
		c.pause().saveInstanceState(new android.os.Bundle()).stop();
		pickOnlyOperator(screen);
		click(screen, R.id.btn_recoed_screen);
		await("the list at rest", RecordJobsTest::listAtRest);
		// back on the list: onStart, then the filter screen's answer, then onResume
		c.restart();
		back(list, screen);
		c.resume();
		// One row, and it is the operator's own record.
		await("filtered list", () -> rowCount(list) == 1 && text(row(list, 0), R.id.tv_farming_content).contains("自己浇的"));

		click(list, R.id.iv_custom_title_right);
		RecordScreenActivity again = child(list, RecordScreenActivity.class);
		// 重置 clears the filter; after the list is at rest and the result is handed back, both
		// records show again.
		click(again, R.id.btn_recoed_screen_reset);
		await("the list at rest", RecordJobsTest::listAtRest);
		back(list, again);
		await("whole list", () -> rowCount(list) == 2);
	}

	// The plot hub's record list shows the records of that plot only
	@Test
	public void plotRecordListShowsOnlyThatPlot() {
		Farm f = seedFarm("13900000107");
		Farm other = otherPlot(f, "二号棚");
		addRecordOnServer(f, "一号棚的活");
		addRecordOnServer(other, "二号棚的活");
		// The plot list receives the second plot's id under "extra_to_farm_record" and waits for
		// that plot's record.
		RecordFarmActivity plotList = showing(RecordFarmActivity.class, new Intent().putExtra("extra_to_farm_record", other.tunnelId), "二号棚的活");
		assertEquals(1, rowCount(plotList));
		// The title joins plot name and crop, giving 二号棚黄瓜 for the second plot.
		assertEquals("二号棚黄瓜", ((TextView) row(plotList, 0).findViewById(R.id.tv_farming_title)).getText().toString());
	}

	// From a record's crop picture, the planting's diary; a note is edited and the picked notes are shared
	@Test
	public void plantingDiaryListsItsRecordsAndSharesEditedNotes() {
		Farm f = seedFarm("13900000109");
		addRecordOnServer(f, "定植");
		addRecordOnServer(f, "第一次追肥");
		RecordFarmContainerActivity list = listShowing("第一次追肥");
		row(list, 0).findViewById(R.id.iv_farming_head_portrait).performClick();
		SearchFarmRecordsActivity diary = follow(list, SearchFarmRecordsActivity.class);
		closeLists();
		assertEquals("番茄", text(diary, R.id.tv_actionbar_title));
		ListView notes = diary.findViewById(R.id.lvMainListView);
		// Both records of the planting are in the diary.
		assertEquals(2, notes.getAdapter().getCount());
		// Position 0 opens 第一次追肥, the later of the two records added.
		notes.performItemClick(notes.getAdapter().getView(0, null, notes), 0, 0);
		waitFor("record detail", () -> shadowOf(diary).peekNextStartedActivity() != null);
		AlreadyCompleted detail = follow(diary, AlreadyCompleted.class);
		assertEquals("第一次追肥", text(detail, R.id.tv_share_record_remark));

		click(diary, R.id.btn_actionbar_right);
		ShareFarmRecordsActivity share = follow(diary, ShareFarmRecordsActivity.class);
		ListView picks = share.findViewById(R.id.lv_share_farm_record_diary);
		// The farm name appears in the share list as well as the notes.
		assertNotNull(withText(picks, "东坡农场"));
		// Position 1 is 第一次追肥's row, as the edit screen's prefilled text shows.
		picks.getAdapter().getView(1, null, picks).findViewById(R.id.iv_edit_icon).performClick();
		EditPlantRecordDiaryActivity edit = child(share, EditPlantRecordDiaryActivity.class);
		assertEquals("第一次追肥", text(edit, R.id.et_group_write_bulletin));
		type(edit, R.id.et_group_write_bulletin, "追肥，每亩十公斤");
		click(edit, R.id.btn_actionbar_right);
		back(share, edit);
		View first = picks.getAdapter().getView(1, null, picks);
		assertEquals("追肥，每亩十公斤", text(first, R.id.tv_diary_content));

		click(share, R.id.iv_actionbar_right);
		// Sharing with no note picked is refused with a toast.
		assertEquals("请选择要分享的农事记录", lastToast());
		// Picking the edited row at position 1 lets the share go on to the share-choice popup.
		picks.performItemClick(first, 1, 1);
		click(share, R.id.iv_actionbar_right);
		waitFor("share choices", () -> latestPopup() != null
				&& latestPopup().isShowing());
		View choices = latestPopup().getContentView();
		assertEquals("分享到", text(choices, R.id.tv_share_title));
		choices.findViewById(R.id.ll_share_pyq).performClick();
		// The toast shows that the share client is not installed on the Robolectric device.
		assertEquals("您还没有安装微信客户端", lastToast());
	}

	// After publishing, sharing tells the user WeChat is missing; WeChat's success callback puts the record in the show space
	@Test
	public void publishedRecordIsSharedToTheShowSpace() {
		Farm f = seedFarm("13900000110");
		CustomAddFarmActivity form = formWithOperationAndPlace(f);
		type(form, R.id.et_custom_farm_remark, "今天摘了第一批果");
		click(form, R.id.btn_custom_farm_issue);
		waitFor("published", () -> shadowOf(form).peekNextStartedActivity() != null);
		ShareFarmRecordFinishActivity done = follow(form, ShareFarmRecordFinishActivity.class);
		assertEquals("发布成功", text(done, R.id.tv_actionbar_title));

		click(done, R.id.ll_share_farm_record);
		View choices = latestPopup().getContentView();
		choices.findViewById(R.id.ll_share_pyq).performClick();
		assertEquals("您还没有安装微信客户端", lastToast());

		// what WXEntryActivity broadcasts when WeChat reports the share done
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.SHARECALLBACK));
		// The published record's id; both entries in the share list must point at it.
		int recordId = serverRecords(f).getJSONObject(0).getIntValue("farm_record_id");
		waitFor("the share in the show space", () -> {
			JSONArray shares = showSpace(f);
			// The share list must hold exactly two entries, both with this record's prId; fewer or
			// more keep the wait going.
			return shares != null && shares.size() == 2 && shares.getJSONObject(0).getIntValue("prId") == recordId
					&& shares.getJSONObject(1).getIntValue("prId") == recordId;
		});
		assertEquals("今天摘了第一批果", showSpace(f).getJSONObject(0).getString("sharecontent"));

		// The finish button closes the done screen.
		click(done, R.id.btn_add_farm_record_finish);
		assertTrue(done.isFinishing());
	}

	// The environment and machine pickers fill the record; a temperature out of range is refused
	@Test
	public void environmentAndMachineGoWithTheRecord() {
		Farm f = seedFarm("13900000102");
		// the farm's machines are entered on the platform, not in the app
		server.seed("instrument", "{\"instrumentInfoId\":\"901\",\"instrumentInfoName\":\"植保无人机\",\"baseId\":" + f.baseId
				+ ",\"enterprise_info_id\":" + f.enterpriseId + "}");
		CustomAddFarmActivity form = formWithOperationAndPlace(f);

		click(form, R.id.tv_custom_farm_environment);
		AddEnvironmentActivity env = child(form, AddEnvironmentActivity.class);
		type(env, R.id.et_air_temp, "95");
		click(env, R.id.btn_actionbar_right);
		// 95 is outside the allowed range of -40 to 80, so the screen stays open with a toast.
		assertEquals("环境温度请输入-40~80之间的数字", lastToast());
		assertTrue(!env.isFinishing());
		type(env, R.id.et_air_temp, "26.5");
		type(env, R.id.et_air_humi, "70");
		click(env, R.id.btn_actionbar_right);
		back(form, env);
		// The picked values come back as one line: temperature with ℃ and humidity with %.
		assertEquals("温度:26.5℃, 湿度:70%", text(form, R.id.tv_custom_farm_environment));

		click(form, R.id.tv_custom_farm_machine);
		SelectFarmMachineActivity machines = child(form, SelectFarmMachineActivity.class);
		ListView machineList = machines.findViewById(R.id.lv_select_machine);
		// Waits until the seeded machine is the one row of the list.
		waitFor("machines", () -> machineList.getAdapter() != null && machineList.getAdapter().getCount() == 1);
		machineList.performItemClick(machineList.getAdapter().getView(0, null, machineList), 0, 0);
		back(form, machines);
		assertEquals("植保无人机", text(form, R.id.tv_custom_farm_machine));

		click(form, R.id.btn_custom_farm_issue);
		waitFor("published", () -> shadowOf(form).peekNextStartedActivity() != null);
		JSONObject saved = serverRecords(f).getJSONObject(0);
		// The environment values and the machine name are stored on the saved record.
		assertEquals(26.5, saved.getDoubleValue("air_temp"), 0.01);
		assertEquals(70, saved.getDoubleValue("air_humi"), 0.01);
		assertEquals("植保无人机", saved.getString("instrumentName"));
	}

	// S: publishing checks the operation, the place, the remark's length and the hours, in that order
	@Test
	public void publishingNamesTheFirstMissingOrWrongField() {
		Farm f = seedFarm("13900000111");
		CustomAddFarmActivity form = form(f);
		// Each check needs a new tap, so `publish` spaces the taps past the form's two-second
		// window.
		publish(form);
		assertEquals("请选择操作内容", lastToast());
		pickOperation(form);
		publish(form);
		assertEquals("请选择操作地点！", lastToast());
		pickPlace(form);
		// 201 copies of one character, one over the 200 limit, so the remark check fires before
		// the hours check.
		type(form, R.id.et_custom_farm_remark, String.join("", java.util.Collections.nCopies(201, "水")));
		publish(form);
		assertEquals("备注内容过长，请输入小于200字的备注！", lastToast());
		type(form, R.id.et_custom_farm_remark, "浇水");
		publish(form);
		assertEquals("请选择工时", lastToast());
		// None of the refused taps reached the server, and the form stays open.
		assertEquals(0, serverRecords(f).size());
		assertTrue(!form.isFinishing());
	}

	// The operation time picker starts on the time the form shows, so turning the hour on moves that time one hour
	@Test
	public void operationTimePickerTurnsOnFromTheShownHour() {
		CustomAddFarmActivity form = form(seedFarm("13900000117"));
		String shown = text(form, R.id.tv_custom_farm_operation_time);
		click(form, R.id.tv_custom_farm_operation_time);
		WheelView hours = latestPopup().getContentView().findViewById(R.id.wheel_select_hour);
		// Moves the hour wheel one step, wrapping 23 to 0.
		hours.setCurrentItem((hours.getCurrentItem() + 1) % 24);
		// For a shown time such as "2024年05月01日 08:00", characters 12 to 13 are the hour "08"; one
		// hour on gives "09", and 23 wraps to "00".
		int hour = (Integer.parseInt(shown.substring(12, 14)) + 1) % 24;
		assertEquals(String.format("%02d", hour), text(form, R.id.tv_custom_farm_operation_time).substring(12, 14));
	}

	// The work-time screen hands the end time picked there back with the start time when it is left
	@Test
	public void workTimeScreenHandsThePickedTimesBack() {
		CustomFarmAddWorkTimeActivity times = open(CustomFarmAddWorkTimeActivity.class, new Intent()
				.putExtra("extra_to_custom_farm_operation_time", "2024年05月01日 08:00"));
		click(times, R.id.tv_custom_farm_work_end_time);
		WheelView days = latestPopup().getContentView().findViewById(R.id.wheel_select_day);
		// The day wheel moves one on, so the end time differs from the start.
		days.setCurrentItem(days.getCurrentItem() + 1);
		latestPopup().dismiss();
		// Leaving with the back arrow still sets RESULT_OK and returns both the unchanged start
		// time and the shown end time.
		click(times, R.id.iv_actionbar_back);
		assertTrue(times.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(times).getResultCode());
		Intent result = shadowOf(times).getResultIntent();
		assertEquals("2024年05月01日 08:00", result.getStringExtra("extra_to_custom_farm_operation_time"));
		assertEquals(text(times, R.id.tv_custom_farm_work_end_time), result.getStringExtra("extra_to_custom_farm_work_end_time"));
	}

	// A planting removed on the platform while the form is open: the server's refusal is shown and the form stays
	@Test
	public void refusedRecordShowsTheServersMessage() {
		Farm f = seedFarm("13900000112");
		CustomAddFarmActivity form = formWithOperationAndPlace(f);
		JSONObject gone = new JSONObject();
		gone.put("verify", f.verify);
		gone.put("real_plant_id", f.plantId);
		// The planting is deleted on the server after the form has loaded it, so the form still
		// offers it.
		Accounts.call(server, "app.schedule.plant.info.delete", gone);
		publish(form);
		waitFor("the refusal", () -> "作业地点的种植不存在或已删除".equals(lastToast()));
		assertTrue(!form.isFinishing());
		assertEquals(0, serverRecords(f).size());
	}

	// A photo taken with the camera, with its caption, goes with the record
	@Test
	public void photoTakenWithTheCameraGoesWithTheRecord() throws Exception {
		// External storage is marked as mounted before the photo screens open, so the camera path
		// has storage to write to.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Farm f = seedFarm("13900000113");
		CustomAddFarmActivity form = formWithOperationAndPlace(f);
		GridView formPhotos = form.findViewById(R.id.sigv_custom_add_farm);
		// Position 0 of the empty photo grid is the add cell and opens the comment screen.
		formPhotos.performItemClick(formPhotos.getAdapter().getView(0, null, formPhotos), 0, 0);
		AddFarmingMoreImageCommentActivity comment = child(form, AddFarmingMoreImageCommentActivity.class);
		GridView picked = comment.findViewById(R.id.sigv_add_farming_record);
		picked.performItemClick(picked.getAdapter().getView(0, null, picked), 0, 0);
		AddFarmingMoreImageThumbnailsActivity album = child(comment, AddFarmingMoreImageThumbnailsActivity.class);
		GridView folders = album.findViewById(R.id.gv_image_thumbnails);
		waitFor("the album", () -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0);
		// The first album cell opens the camera screen.
		folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
		CameraActivity camera = child(album, CameraActivity.class);
		click(camera, R.id.btn_camera_photo);

		// the phone's camera app: it writes the picture where it is asked to and answers OK
		Intent shoot = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// The file named by EXTRA_OUTPUT receives a 40 × 30 JPEG at quality 90, as the camera app
		// would write it, before the OK result is delivered.
		File picture = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(camera).receiveResult(shoot, Activity.RESULT_OK, new Intent());
		// Results go back innermost first: camera to album, album to comment screen, then comment
		// screen to form.
		back(album, camera);
		back(comment, album);
		type(comment, R.id.add_image_content, "叶片发黄");
		click(comment, R.id.btnsave_image_content);
		back(form, comment);
		// Two cells: the captioned photo and the add cell.
		assertEquals(2, formPhotos.getAdapter().getCount());

		publish(form);
		waitFor("published", () -> shadowOf(form).peekNextStartedActivity() != null);
		JSONObject photo = serverRecords(f).getJSONObject(0).getJSONArray("image_infos").getJSONObject(0);
		assertEquals("叶片发黄", photo.getString("content"));
		HttpURLConnection c = (HttpURLConnection) new URL(photo.getString("image_url")).openConnection();
		// The uploaded photo's URL must answer HTTP 200.
		assertEquals(200, c.getResponseCode());
	}

	// An input is added to the farm's list, picked with its amount, and goes with the record
	@Test
	public void inputAddedPickedAndRecordedWithItsAmount() {
		Farm f = seedFarm("13900000114");
		CustomAddFarmActivity form = formWithOperationAndPlace(f);
		GridView inputs = form.findViewById(R.id.sigv_custom_add_farm_inputs);
		inputs.performItemClick(inputs.getAdapter().getView(0, null, inputs), 0, 0);
		UseInputInfoActivity use = child(form, UseInputInfoActivity.class);
		click(use, R.id.tv_addinputinfo_type);
		((WheelView) latestPopup().getContentView().findViewById(R.id.wheel_select_input_type)).setCurrentItem(1);
		latestPopup().dismiss();
		assertEquals("肥料", text(use, R.id.tv_addinputinfo_type));

		click(use, R.id.tv_addinputinfo_name);
		SelectInputActivity pick = child(use, SelectInputActivity.class);
		ListView stock = pick.findViewById(R.id.lvMainListView);
		await("the input list", () -> stock.getAdapter() != null);
		click(pick, R.id.iv_actionbar_right);
		AddInputInfoActivity add = child(pick, AddInputInfoActivity.class);
		click(add, R.id.btn_actionbar_right);
		// Saving with no name is refused with a toast.
		assertEquals("请输入投入品名称", lastToast());
		type(add, R.id.et_add_input_name, "尿素");
		type(add, R.id.et_add_input_spec, "袋");
		click(add, R.id.btn_actionbar_right);
		waitFor("input saved", add::isFinishing);
		back(pick, add);
		await("the new input listed", () -> stock.getAdapter().getCount() > 0
				&& withText(stock.getAdapter().getView(0, null, stock), "尿素") != null);
		// The row view's own click picks the input, not the list's item click.
		stock.getAdapter().getView(0, null, stock).performClick();
		back(use, pick);
		assertEquals("尿素", text(use, R.id.tv_addinputinfo_name));
		type(use, R.id.et_addinputinfo_num, "2");
		click(use, R.id.btn_add_input);
		back(form, use);
		// Two cells: the added input and the add cell.
		assertEquals(2, inputs.getAdapter().getCount());

		publish(form);
		waitFor("published", () -> shadowOf(form).peekNextStartedActivity() != null);
		// The input goes with the record with its name, the typed amount 2 and the unit 袋.
		JSONObject used = serverRecords(f).getJSONObject(0).getJSONArray("input_records").getJSONObject(0);
		assertEquals("尿素", used.getString("input_name"));
		assertEquals(2.0, used.getDoubleValue("amount"), 0);
		assertEquals("袋", used.getString("unit_name"));
	}

	// With plans switched off, home's "+" opens the record form, which offers the base's plantings
	@Test
	public void homePlusOpensTheRecordFormWhenPlansAreOff() {
		// With farm_plat_checked set to 0, home's "+" opens the record form directly.
		Farm f = seedFarm("13900000115", "farm_plat_checked=0");
		otherPlot(f, "二号棚");
		click(f.main, R.id.iv_add_record_plan);
		CustomAddFarmActivity form = follow(f.main, CustomAddFarmActivity.class);
		waitFor("the form's lists", () -> !new FarmerCacheDao(form).queryBaseFarmer(f.baseId).isEmpty());
		assertEquals("添加农事记录", text(form, R.id.tv_actionbar_title));
		assertTrue(((RadioButton) form.findViewById(R.id.rb_custom_farm_record)).isChecked());
		click(form, R.id.ll_custom_farm_list_place_container);
		CustomFarmAddOperationPlaceActiivty places = child(form, CustomFarmAddOperationPlaceActiivty.class);
		// The place list offers the plantings of both plots of the base.
		assertEquals(2, ((ListView) places.findViewById(R.id.lv_custom_farm_operation_place)).getAdapter().getCount());
	}
}
