/*
 * Robolectric tests drive the farm calendar, portal home, weather, traceability, points mall and
 * novice demo screens against a test server. Tests that need server data create it before anyone
 * logs in, so the first load of each screen already sees it. They do this through API calls made
 * with a verify session and through server.seed, using helpers such as farm, addFarm, seedWeather,
 * seedPortal, seedProduct and harvest. login keeps the newest MainActivity controller in a static
 * field, which a test can later pause, resume or stop, and signOut runs before a second user logs
 * in within one test. Results that arrive asynchronously are polled with waitFor before any
 * assertion reads them.
 */
package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.ui.AddFarmingMoreImageThumbnailsActivity;
import com.evdeto.farming.ui.AddFarmingMoreImageThumbnailsDetailsActivity;
import com.evdeto.farming.ui.BannerAdvertiseActivity;
import com.evdeto.farming.ui.CustomAddFarmActivity;
import com.evdeto.farming.ui.DemoCustomPlanSetActivity;
import com.evdeto.farming.ui.DemoDevelopProductionActivity;
import com.evdeto.farming.ui.DemoFinishedFarmWorkActivity;
import com.evdeto.farming.ui.DemoMainActivity;
import com.evdeto.farming.ui.DemoMyStandardLibraryActivity;
import com.evdeto.farming.ui.DemoOutputActivity;
import com.evdeto.farming.ui.DemoOutputDetails;
import com.evdeto.farming.ui.DemoPlantAreaDetailActivity;
import com.evdeto.farming.ui.DemoPublishdeActivity;
import com.evdeto.farming.ui.DemoRecordFarmActivity;
import com.evdeto.farming.ui.DemoRecordFarmContainerActivity;
import com.evdeto.farming.ui.DemoSchedulingManagerActivity;
import com.evdeto.farming.ui.DemoShareFarmRecordActivity;
import com.evdeto.farming.ui.DemoStubbleSelectActivity;
import com.evdeto.farming.ui.FarmRecordAndPlanActivity;
import com.evdeto.farming.ui.GreenResumeActivity;
import com.evdeto.farming.ui.HighTemperatureWarningActivity;
import com.evdeto.farming.ui.MyPointActivity;
import com.evdeto.farming.ui.PointsAddReceivingAddressActivity;
import com.evdeto.farming.ui.PointsCommodityDetailActivity;
import com.evdeto.farming.ui.PointsExchangeRecordActivity;
import com.evdeto.farming.ui.PointsFillOrderActivity;
import com.evdeto.farming.ui.PointsMallActivity;
import com.evdeto.farming.ui.PointsOrderDetailActivity;
import com.evdeto.farming.ui.RecoveryHomePageActivity;
import com.evdeto.farming.ui.ShowSpaceActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.ui.fragment.WeatherForecastActivity;
import com.evdeto.farming.util.Encoder;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

/** HOME, DEMO, WEA, TRC, PTS jobs: the farm calendar, the portal home, weather, traceability and points. */
public class HomeJobsTest extends AppTestBase {

	/**
	 * Shared by newFarmer, seedPortal and the no-visit-count news test, and bumped before each use
	 * so every caller in a run gets a new value. newFarmer turns it into a phone suffix, and the
	 * other two turn it into an id of 900 plus the counter.
	 */
	private static int phones = 0;

	/** 环信的登录状态在替身里是进程内的，换用户时先退出 */
	private static void signOut() {
		EMClient.getInstance().logout(true, null);
	}

	/** 通过登录页登录，进入主页面 */
	private static MainActivity login(String phone) {
		// The intent from loginAs carries the password secret1, the same one that newFarmer and
		// boot hash, so invited farmers can log in here too. setup() runs the activity through to
		// a visible, resumed state. The controller is kept so later steps can pause, resume or
		// stop this same page.
		mainController = org.robolectric.Robolectric.buildActivity(MainActivity.class, loginAs(phone, "secret1")).setup();
		idle();
		return mainController.get();
	}

	/** 最近一次登录打开的主页面 */
	private static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

	/** 一个基地（并设为此用户的基地）、一个作业类型和一个田块，返回 {base_id, type_id, tunnel_id} */
	private static JSONObject farm(String v) {
		JSONObject base = new JSONObject();
		base.put("name", "东区基地");
		JSONObject req = new JSONObject();
		req.put("base_info", base);
		JSONObject ids = new JSONObject();
		// Each call's reply is read only for its new id. The base must be created first because
		// the plot request further down names it.
		ids.put("base_id", call(v, "app.base.info.add", req).get("base_id"));
		req = new JSONObject();
		req.put("rfid_type_name", "浇水");
		ids.put("type_id", call(v, "app.rfid.type.add", req).get("type_id"));
		req = new JSONObject();
		req.put("tunnel_name", "1号棚");
		req.put("base_id", ids.get("base_id"));
		// The reply calls the plot id tunnel_info_id. It is stored under tunnel_id because addFarm
		// and harvest read it under that key.
		ids.put("tunnel_id", call(v, "app.tunnel.info.add", req).get("tunnel_info_id"));
		return ids;
	}

	/** 计划（plan=true）或记录，作业时间 time；planId 不为空时是完成该计划的记录 */
	private static Object addFarm(String v, JSONObject ids, boolean plan, long time, Object planId) {
		// One plot entry per plan or record. A non-null planId marks a record as the completion of
		// that plan; null leaves it unlinked.
		JSONObject item = new JSONObject();
		item.put("tunnel_id", ids.get("tunnel_id"));
		item.put("farm_plan_id", planId);
		JSONObject farm = new JSONObject();
		farm.put("base_id", ids.get("base_id"));
		farm.put("rfid_type_id", ids.get("type_id"));
		farm.put("operate_time", time);
		// A single-element list, so each plan or record added here covers exactly one plot.
		farm.put("farm_records", new JSONArray(java.util.Collections.singletonList(item)));
		JSONObject req = new JSONObject();
		// Plans and records share one body shape. Only the wrapper key and the API method change
		// with the plan flag.
		req.put(plan ? "farm_plan" : "farm_record", farm);
		// The new id is read from farm_record_id for both kinds. That is how the calendar test
		// gets a plan's id and passes it back as planId for the record that completes it.
		return call(v, plan ? "app.farm.plan.add" : "app.farm.record.add", req).get("farm_record_id");
	}

	private static int children(ExpandableListView list, int group) {
		// Counts come from the adapter rather than from visible rows, so they are right whether or
		// not the group is expanded.
		return list.getExpandableListAdapter().getChildrenCount(group);
	}

	@Test
	public void calendarShowsTheDaysFarmWorkInFourGroups() {
		String phone = newUser();
		String v = verify(phone);
		JSONObject ids = farm(v);
		// A single timestamp for all of today's entries, so they all fall on the same calendar
		// day.
		long now = System.currentTimeMillis();
		JSONObject push = new JSONObject();
		push.put("baseId", ids.get("base_id"));
		push.put("tunnelInfoId", ids.get("tunnel_id"));
		push.put("amRfidInfoTypeId", ids.get("type_id"));
		push.put("operatingTime", now);
		// A push entry for the same base, plot and job type at the same moment, alongside the
		// plans and records below.
		call(v, "app.update.farmpushinfo", push);
		// An open plan that has no record.
		addFarm(v, ids, true, now, null);
		// The inner call adds a second plan and returns its id. The outer call then adds a record
		// that completes that plan.
		addFarm(v, ids, false, now, addFarm(v, ids, true, now, null));
		// A record that is tied to no plan.
		addFarm(v, ids, false, now, null);
		// 86,400,000 ms is one day, so this is 40 days back, or 3,456,000,000 ms. The long literal
		// keeps the product from overflowing int, whose limit is about 2.1 billion. This entry
		// lands on a different day from the rest of the data.
		addFarm(v, ids, false, now - 86400000L * 40, null);

		MainActivity main = login(phone);
		click(main, R.id.rb_main_farming);
		ExpandableListView plan = main.findViewById(R.id.elv_plan);
		// The adapter may still be null when this starts. A child in group 3 is taken as the sign
		// that the day's load has finished.
		waitFor("plan groups", () -> plan.getExpandableListAdapter() != null && children(plan, 3) > 0);
		assertEquals(4, plan.getExpandableListAdapter().getGroupCount());
		// Each of the four groups must hold exactly one entry, so the old record adds nothing to
		// today's view.
		for (int g = 0; g < 4; g++) {
			assertEquals("group " + g, 1, children(plan, g));
		}
		// With a null convertView a new row is inflated, so its text can be read even if the row
		// is not on screen.
		View row = plan.getExpandableListAdapter().getChildView(0, 0, false, null, plan);
		assertTrue(((android.widget.TextView) row.findViewById(R.id.tv_production_plan_content)).getText().toString().contains("浇水"));
		// 刷新结束后日历收成周视图，点展开条回到月视图
		await("the week view", () -> main.findViewById(R.id.wcvCalendar).getVisibility() == View.VISIBLE);
		click(main, R.id.ll_expand_calendar);
		// The week view becomes INVISIBLE rather than GONE, which is why INVISIBLE is asserted
		// here.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mcvCalendar).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.wcvCalendar).getVisibility());
	}

	/** 气象服务给基地的天气（平台从气象服务取得，替身里由测试放入） */
	private static void seedWeather(Object baseId, String warning) {
		// One weather record for one base. Its fields feed both the home header and the forecast
		// page, so the two weather tests check against the same numbers.
		JSONObject w = new JSONObject();
		w.put("base_id", baseId);
		w.put("prov_cn", "山东");
		w.put("district_cn", "寿光");
		w.put("name_cn", "文家街道");
		// Today's reading. The header shows it as 36°, and high and low appear as the range
		// 25～38°C.
		w.put("air_temp", 36);
		w.put("the_weather", "晴");
		w.put("day_high", 38);
		w.put("day_low", 25);
		w.put("windd", "南风");
		w.put("winds", "3级");
		w.put("air_humidity", 40);
		w.put("rainfall", 0);
		// d runs from 2 to 4, giving 32/22 for day2, 33/23 for day3 and 34/24 for day4. The
		// forecast page shows day2 as tomorrow's 32/22℃.
		for (int d = 2; d <= 4; d++) {
			w.put("day" + d + "_high", 30 + d);
			w.put("day" + d + "_low", 20 + d);
		}
		w.put("day2d_the_weather", "多云");
		w.put("harvest", "适宜");
		JSONObject crop = new JSONObject();
		crop.put("cropTypeName", "蔬菜");
		// Two suitable jobs, which the home header shows one per line as 浇水 and 采收.
		crop.put("farmingTypeNameList", new JSONArray(java.util.Arrays.asList("浇水", "采收")));
		JSONObject no = new JSONObject();
		no.put("cropTypeName", "蔬菜");
		no.put("farmingTypeNameList", new JSONArray(java.util.Arrays.asList("喷药")));
		JSONObject suggest = new JSONObject();
		suggest.put("suitable", new JSONArray(java.util.Collections.singletonList(crop)));
		// The unsuitable jobs go under this key. The header shows its single entry, 喷药.
		suggest.put("unsuitablu", new JSONArray(java.util.Collections.singletonList(no)));
		w.put("farmworkSuggest", suggest);
		JSONArray warns = new JSONArray();
		// With a null warning, warnInfoList is still written, as an empty array, and no warning
		// banner is seeded.
		if (warning != null) {
			JSONObject warn = new JSONObject();
			warn.put("warningName", warning);
			warn.put("warningMessage", "未来三天最高气温将升至38℃以上");
			// The warning page prints each suggestion followed by a space, hence the trailing
			// space in the asserted text.
			warn.put("farmworkSuggest", new JSONArray(java.util.Arrays.asList("早晚浇水", "遮阳降温")));
			JSONObject measures = new JSONObject();
			measures.put("facilities", "大棚通风");
			measures.put("field", "田间覆盖");
			warn.put("protectiveMeasures", measures);
			warns.add(warn);
		}
		w.put("warnInfoList", warns);
		JSONArray temps = new JSONArray();
		JSONArray rain = new JSONArray();
		// Three entries each in the temperature list and the rainfall list. The header test and
		// the forecast test both count three items.
		for (int d = 1; d <= 3; d++) {
			JSONObject t = new JSONObject();
			t.put("day", "2024-06-0" + d);
			t.put("minC", 20 + d);
			t.put("avgC", 25 + d);
			t.put("maxC", 30 + d);
			temps.add(t);
			JSONObject r = new JSONObject();
			r.put("date_time", "2024-0" + d);
			r.put("rainfall", 10 * d);
			rain.add(r);
		}
		w.put("thirty_temperature", temps);
		w.put("rainfall_month", rain);
		// The record carries its own base_id. Seeding a second record for another base, as the
		// weather-page test does, gives each base its own weather.
		server.seed("weather", w.toJSONString());
	}

	@Test
	public void homeHeaderShowsTodaysWeatherSuitabilityAndWarning() {
		String phone = newUser();
		String v = verify(phone);
		JSONObject ids = farm(v);
		seedWeather(ids.get("base_id"), "高温橙色预警");

		MainActivity main = login(phone);
		click(main, R.id.rb_main_farming);
		// The header fills in asynchronously. Waiting on the temperature text means the rest of
		// the header has arrived before the checks below.
		waitFor("weather", () -> text(main, R.id.tv_current_weather).equals("36°"));
		assertEquals("25～38°C", text(main, R.id.tv_temperature));
		// Province, district and place name are joined without separators.
		assertEquals("山东寿光文家街道", text(main, R.id.tv_current_position));
		assertEquals("浇水\n采收", text(main, R.id.tv_suitable));
		assertEquals("喷药", text(main, R.id.tv_not_suitable));
		assertEquals(View.VISIBLE, main.findViewById(R.id.v_weather).getVisibility());
		assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_home_weather)).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_fragment_home_hightemperature).getVisibility());
		// When the warning strip is shown, its copy stays GONE, so only one of the two is visible
		// at a time.
		assertEquals(View.GONE, main.findViewById(R.id.ll_fragment_home_hightemperature_copy).getVisibility());

		click(main, R.id.ll_fragment_home_hightemperature);
		HighTemperatureWarningActivity warn = follow(main, HighTemperatureWarningActivity.class);
		assertEquals("高温橙色预警", text(warn, R.id.tv_activity_hightemperature_title));
		// Each of the two suggestions ends with a space, which gives the trailing space in the
		// expected text.
		assertEquals("早晚浇水 遮阳降温 ", text(warn, R.id.tv_activity_hightemperature_farming));
		assertEquals("大棚通风", text(warn, R.id.tv_activity_hightemperature_facilities));
		click(warn, R.id.imgv_activity_hightemperature_close);
		assertTrue(warn.isFinishing());
	}

	// A base without weather data keeps the header empty and says so
	@Test
	public void baseWithoutWeatherDataShowsTheServersMessage() {
		String phone = newUser();
		farm(verify(phone));
		MainActivity main = login(phone);
		click(main, R.id.rb_main_farming);
		// No weather was seeded for this base, so the screen shows the message from the server's
		// reply as a toast.
		waitFor("message", () -> "暂无该基地的天气数据".equals(lastToast()));
		// Both the header block and the warning strip stay hidden instead of showing empty fields.
		assertEquals(View.GONE, main.findViewById(R.id.v_weather).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_fragment_home_hightemperature).getVisibility());
	}

	// 适宜 opens a list of the crops and their suitable jobs
	@Test
	public void suitableOpensTheCropsAndTheirJobs() {
		String phone = newUser();
		JSONObject ids = farm(verify(phone));
		seedWeather(ids.get("base_id"), null);
		MainActivity main = login(phone);
		click(main, R.id.rb_main_farming);
		// Waiting for the joined jobs ensures the suitability data is present before the popup is
		// opened.
		waitFor("weather", () -> text(main, R.id.tv_suitable).equals("浇水\n采收"));

		click(main, R.id.ll_fragment_home_suitable);
		// The list lives in a popup window rather than a new activity, so it is read from the
		// newest popup's content view.
		View list = latestPopup().getContentView();
		assertNotNull(withText(list, "蔬菜"));
		assertNotNull(withText(list, "浇水"));
		assertNotNull(withText(list, "采收"));
	}

	/** 农场主邀请的农户：接受邀请后只有记录农事的角色 */
	private static String newFarmer(String managerVerify, Object baseId) {
		// 1376601 followed by a four-digit counter: a counter value of 1 gives 13766010001.
		String phone = "1376601" + String.format("%04d", ++phones);
		JSONObject invited = new JSONObject();
		invited.put("base_id", baseId);
		invited.put("base_name", "东区基地");
		JSONObject req = new JSONObject();
		req.put("phone", phone);
		req.put("invited_info", invited);
		// Sending the code with invited_info attached creates an invitation to this base for the
		// phone, which the next query then finds.
		call(managerVerify, "app.send.verification.code", req);
		JSONObject q = new JSONObject();
		q.put("user_name", phone);
		// This query goes through Accounts.call on the server, not a user session. The phone is
		// new, so its only invitation is the one just sent.
		Object inviteId = Accounts.call(server, "app.get.invite.info.array", q).getJSONArray("invite_info_array").getJSONObject(0).get("invite_id");
		JSONObject answer = new JSONObject();
		answer.put("invited_info_id", inviteId);
		answer.put("phone", phone);
		// The invitee's answer carries state 1 plus a password hashed the same way boot hashes it,
		// so a later login with secret1 succeeds.
		answer.put("state", 1);
		answer.put("password", Encoder.encodePassword("secret1", "SHA"));
		// The code the server issued for this phone proves the invitee owns it.
		answer.put("verify_code", server.verificationCode(phone));
		// Checked here so that a failed acceptance stops the test at its source rather than at a
		// later login.
		assertEquals("INVOKE_SUCCESS", Accounts.call(server, "app.invited.info.edit", answer).getString("invoke_result"));
		return phone;
	}

	@Test
	public void plusOpensTheFormTheRolesAllow() {
		String manager = newUser();
		String v = verify(manager);
		JSONObject ids = farm(v);
		String farmer = newFarmer(v, ids.get("base_id"));

		MainActivity main = login(manager);
		click(main, R.id.rb_main_farming);
		// The manager's role shows the make-plan button, and the plus icon leads to the combined
		// record-and-plan screen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_make_plan).getVisibility());
		click(main, R.id.iv_add_record_plan);
		assertNotNull(follow(main, FarmRecordAndPlanActivity.class));

		// Required before logging in as a second user in the same test.
		signOut();
		MainActivity farmerMain = login(farmer);
		click(farmerMain, R.id.rb_main_farming);
		// The farmer's role hides the make-plan button, and the same plus icon opens the record
		// form directly.
		assertEquals(View.GONE, farmerMain.findViewById(R.id.btn_make_plan).getVisibility());
		click(farmerMain, R.id.iv_add_record_plan);
		assertNotNull(follow(farmerMain, CustomAddFarmActivity.class));
	}

	/** 平台运营发布的活动横幅与资讯 */
	private static int seedPortal() {
		// The same id is used for both the banner and the news item. The portal test later finds
		// the banner by this id.
		int id = 900 + ++phones;
		JSONObject banner = new JSONObject();
		banner.put("app_activity_info_id", id);
		banner.put("activity_type", 2);
		banner.put("activity_name", "春耕节");
		// The image URL points at the test server, so the banner image is loaded from it.
		banner.put("activity_img", server.url() + "/files/banner.png");
		// Opening the banner should raise this count from 3 to 4 on the server.
		banner.put("visit_num", 3);
		server.seed("activity", banner.toJSONString());
		JSONObject news = new JSONObject();
		news.put("app_information_id", id);
		news.put("title", "今年小麦价格走势");
		// Opening the news item should raise this count from 5 to 6 on the page.
		news.put("visit_num", 5);
		server.seed("information", news.toJSONString());
		return id;
	}

	@Test
	public void portalShowsBannerNewsAndQuestionsAndOpensTheBanner() {
		String phone = newUser();
		String v = verify(phone);
		farm(v);
		int bannerId = seedPortal();
		JSONObject help = new JSONObject();
		help.put("description", "番茄叶子发黄怎么办");
		// The portal shows help of type 2 under the label " 病虫害防御", which includes the leading
		// space.
		help.put("harmful_help_info_type", 2);
		JSONObject req = new JSONObject();
		req.put("help_info", help);
		call(v, "app.help.info.add", req);

		MainActivity main = login(phone);
		// The news title is the last part of the portal to arrive, so the other sections are read
		// only after it appears.
		waitFor("portal", () -> "今年小麦价格走势".equals(text(main, R.id.tv_information_first)));
		assertEquals("农事宝", text(main, R.id.tv_custom_title));
		assertEquals("每日签到", text(main, R.id.tv_sign));
		assertEquals("番茄叶子发黄怎么办", text(main, R.id.tv_ask_content1));
		assertEquals(" 病虫害防御", text(main, R.id.tv_tech_type1));

		click(main, R.id.rl_information_first);
		// Only the target screen's class name is checked, so the details screen itself is never
		// started here.
		assertEquals("com.evdeto.farming.ui.InformationDetailActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Clicking counts a visit, and the page then shows 6, one more than the seeded 5.
		waitFor("visit counted", () -> "6".equals(text(main, R.id.tv_show_times1)));

		android.support.v4.view.PagerAdapter banners = ((com.evdeto.farming.widget.ControlViewPager) main.findViewById(R.id.vp)).getAdapter();
		// 最新的活动在最前
		waitFor("banner", () -> banners.getCount() >= 1);
		// Builds page 0 directly from the adapter instead of waiting for the pager's own layout.
		// That page is then clicked like a user would.
		View page = (View) banners.instantiateItem((android.view.ViewGroup) main.findViewById(R.id.vp), 0);
		page.performClick();
		BannerAdvertiseActivity banner = follow(main, BannerAdvertiseActivity.class);
		assertEquals("春耕节", text(banner, R.id.tv_banner_activities_title));
		// The details screen shows the seeded count of 3, while the visit it sends lands on the
		// server.
		assertEquals("3", text(banner, R.id.tv_tv_banner_activities_pageview));
		JSONObject q = new JSONObject();
		q.put("activity_type", 2);
		// Polls the server until this banner's count reads 4, the seeded 3 plus the visit just
		// sent.
		waitFor("visit sent", () -> Accounts.call(server, "app.app.activity.info.arr", q).getJSONArray("app_activity_info_arr")
				.stream().anyMatch(a -> ((JSONObject) a).getIntValue("app_activity_info_id") == bannerId && ((JSONObject) a).getIntValue("visit_num") == 4));
	}

	// 刚发布、还没有浏览数的资讯
	@Test
	public void portalShowsNewsThatHasNoVisitCountYet() {
		String phone = newUser();
		farm(verify(phone));
		JSONObject news = new JSONObject();
		// This news item has no visit_num at all. The portal must still show it, and its title is
		// the only thing checked.
		news.put("app_information_id", 900 + ++phones);
		news.put("title", "秋播备耕提示");
		server.seed("information", news.toJSONString());

		MainActivity main = login(phone);
		waitFor("portal", () -> "秋播备耕提示".equals(text(main, R.id.tv_information_first)));
	}

	@Test
	public void hiddenSectionStaysHiddenUntilTheHomePageIsRestored() {
		String phone = newUser();
		farm(verify(phone));
		seedPortal();
		MainActivity main = login(phone);
		waitFor("portal", () -> "今年小麦价格走势".equals(text(main, R.id.tv_information_first)));

		click(main, R.id.iv_information_dialog);
		// The popup's more button opens the full information list.
		latestPopup().getContentView().findViewById(R.id.tv_more).performClick();
		assertEquals("com.evdeto.farming.ui.InformationActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		click(main, R.id.iv_information_dialog);
		// The refuse button hides the section and closes the popup.
		latestPopup().getContentView().findViewById(R.id.tv_refuse).performClick();
		waitFor("hidden", () -> main.findViewById(R.id.home_page_information).getVisibility() == View.GONE);
		assertTrue(!latestPopup().isShowing());

		signOut();
		MainActivity again = login(phone);
		// The information section is gone, so the sign-in text is what shows that the portal has
		// loaded.
		waitFor("portal", () -> "每日签到".equals(text(again, R.id.tv_sign)));
		assertEquals(View.GONE, again.findViewById(R.id.home_page_information).getVisibility());
		// Only the section that was hidden stays hidden; the Q&A section is still shown.
		assertEquals(View.VISIBLE, again.findViewById(R.id.home_page_ask_answer).getVisibility());

		RecoveryHomePageActivity recovery = open(RecoveryHomePageActivity.class, new Intent());
		click(recovery, R.id.tv_recovery);
		// Restoring asks for confirmation in a dialog before it contacts the server.
		clickDialogText("确定");
		waitFor("restored", () -> "首页恢复成功".equals(lastToast()));
		assertTrue(recovery.isFinishing());
		// mainController now holds the second login's controller, so this pauses and resumes the
		// page named again. The section reappears after the resume.
		mainController.pause().resume();
		waitFor("shown again", () -> again.findViewById(R.id.home_page_information).getVisibility() == View.VISIBLE);
	}

	@Test
	public void dailySignInAddsPointsOncePerDay() {
		String phone = newUser();
		farm(verify(phone));
		MainActivity main = login(phone);
		waitFor("portal", () -> "每日签到".equals(text(main, R.id.tv_sign)));
		click(main, R.id.tv_sign);
		// The text changes to the signed-in label once the server accepts the sign-in.
		waitFor("signed", () -> "已签到".equals(text(main, R.id.tv_sign)));
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		JSONObject q = new JSONObject();
		// One sign-in adds 5 points. Other tests sign in through the same API to get exactly 5
		// points.
		assertEquals(5, call(verify(phone), "app.user.points.info", q).getJSONObject("user_points_info").getIntValue("surplus_points"));

		click(main, R.id.tv_sign);
		// A second tap on the same day is refused by the server, and its message comes back as a
		// toast.
		waitFor("refused", () -> "今天已经签到过了".equals(lastToast()));
		// The button stays enabled after the refusal, so it is the server that enforces once per
		// day.
		assertTrue(main.findViewById(R.id.tv_sign).isEnabled());
	}

	@Test
	public void photoFirstRecordStartsWithThePictureScreen() {
		String phone = newUser();
		farm(verify(phone));
		MainActivity main = login(phone);
		waitFor("portal", () -> "每日签到".equals(text(main, R.id.tv_sign)));
		click(main, R.id.tv_add_record);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AddFarmingMoreImageThumbnailsActivity.class.getName(), next.getComponent().getClassName());
		// The extras tell the album that it was opened from the home page and that it is the first
		// step of a photo record.
		assertEquals("HomePageFragment", next.getStringExtra("flag"));
		assertTrue(next.getBooleanExtra("custom_farm_first_add_pic", false));
		// Opening the album with exactly this intent shows that these extras are enough to start
		// it.
		assertNotNull(open(AddFarmingMoreImageThumbnailsActivity.class, next));
	}

	// Cancelling the camera leaves the album open; no record screen opens with a photo never taken
	@Test
	public void cancelledCameraOpensNoRecordScreen() {
		String phone = newUser();
		farm(verify(phone));
		// Registers Media under the authority media so the album's image queries reach it. picture
		// is left null, so the gallery is empty.
		org.robolectric.Robolectric.setupContentProvider(Media.class, "media");
		AddFarmingMoreImageThumbnailsActivity album = photoAlbum(login(phone));
		android.widget.GridView tiles = album.findViewById(R.id.gv_image_thumbnails);
		// Tile 0 is the camera tile, as the capture action asserted below shows.
		tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
		Intent camera = shadowOf(album).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled result with no data must start nothing, and the album must stay open.
		shadowOf(album).receiveResult(camera, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(null, shadowOf(album).getNextStartedActivity());
		assertTrue(!album.isFinishing());
	}

	// The first photo reaches the record form, picked in the album with plans off, or shot with the camera
	@Test
	public void firstPhotoReachesTheRecordForm() throws Exception {
		String phone = newUser();
		String v = verify(phone);
		farm(v);
		JSONObject set = new JSONObject();
		// With farm_plat_checked at 0, a picked photo goes straight to the record form instead of
		// the record-or-plan choice.
		set.put("farm_plat_checked", 0);
		call(v, "app.enterprise.setting.change.to.farming", set);
		MainActivity main = login(phone);
		Media media = org.robolectric.Robolectric.setupContentProvider(Media.class, "media");
		// The path of the single image that Media lists for every query.
		media.picture = photo(main, "cucumber.jpg");
		AddFarmingMoreImageThumbnailsActivity album = photoAlbum(main);
		android.widget.GridView folders = album.findViewById(R.id.gv_image_thumbnails);
		// With tile 0 being the camera, tile 1 is the folder that holds the seeded picture.
		folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
		AddFarmingMoreImageThumbnailsDetailsActivity pictures = follow(album, AddFarmingMoreImageThumbnailsDetailsActivity.class);
		android.widget.GridView grid = pictures.findViewById(R.id.child_grid);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_image).performClick();
		// The action-bar button confirms the selection and passes the chosen paths on to the form.
		click(pictures, R.id.btn_actionbar_right);
		CustomAddFarmActivity form = follow(pictures, CustomAddFarmActivity.class);
		// mImagePaths is read by reflection through fieldOf to show the picked path reached the
		// form.
		assertTrue(((java.util.List<?>) fieldOf(form, "mImagePaths")).contains(media.picture));

		AddFarmingMoreImageThumbnailsActivity again = photoAlbum(main);
		android.widget.GridView tiles = again.findViewById(R.id.gv_image_thumbnails);
		tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
		Intent camera = shadowOf(again).getNextStartedActivity();
		// An OK result with no data. The photo is found by the path the app recorded in Media's
		// shot field, not by anything in the result.
		shadowOf(again).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		// Even with plans off, the camera path first shows the record-or-plan screen, and the
		// record button leads on from there.
		FarmRecordAndPlanActivity both = follow(again, FarmRecordAndPlanActivity.class);
		click(both, R.id.btn_farm_record_add);
		CustomAddFarmActivity shotForm = follow(both, CustomAddFarmActivity.class);
		assertTrue(((java.util.List<?>) fieldOf(shotForm, "mImagePaths")).contains(media.shot));
	}

	/** 首页的拍照记录：打开相册，等它扫完手机里的图片 */
	private static AddFarmingMoreImageThumbnailsActivity photoAlbum(MainActivity main) {
		// The home page must be loaded first, or the add-record tap has nothing to start from.
		waitFor("portal", () -> "每日签到".equals(text(main, R.id.tv_sign)));
		// Set before the album starts so it finds storage mounted when it scans.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		click(main, R.id.tv_add_record);
		AddFarmingMoreImageThumbnailsActivity album = follow(main, AddFarmingMoreImageThumbnailsActivity.class);
		android.widget.GridView tiles = album.findViewById(R.id.gv_image_thumbnails);
		// A non-null adapter is taken as the sign that the scan has finished.
		waitFor("the album", () -> tiles.getAdapter() != null);
		return album;
	}

	/** 系统媒体库的替身：图库里只有 picture 一张；相机要写的文件（shot）登记后交回它在库里的地址 */
	public static class Media extends android.content.ContentProvider {
		/**
		 * Path of the only gallery image. When it is null, every query returns an empty cursor.
		 */
		String picture;
		/**
		 * The arg of the latest call(), which the tests treat as the file the camera writes.
		 */
		String shot;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			// Every query returns the same single DATA column, whatever uri, columns, filter or
			// order it asks for.
			android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
			if (picture != null) {
				rows.addRow(new Object[]{picture});
			}
			return rows;
		}

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			shot = arg;
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
			return out;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void weatherPageShowsTheBaseForecastAndSwitchesBase() {
		String phone = newUser();
		String v = verify(phone);
		JSONObject ids = farm(v);
		seedWeather(ids.get("base_id"), null);
		JSONObject other = new JSONObject();
		other.put("name", "西区基地");
		JSONObject req = new JSONObject();
		req.put("base_info", other);
		Object otherId = call(v, "app.base.info.add", req).get("base_id");
		JSONObject w = new JSONObject();
		w.put("base_id", otherId);
		// The second base gets only a temperature and a weather text, which is all the base switch
		// checks.
		w.put("air_temp", 12);
		w.put("the_weather", "小雨");
		server.seed("weather", w.toJSONString());

		MainActivity main = login(phone);
		click(main, R.id.rb_main_farming);
		// The header's top block opens the forecast page for the current base.
		click(main, R.id.rl_top);
		WeatherForecastActivity weather = follow(main, WeatherForecastActivity.class);
		// The location text arrives with the forecast, so it marks the page as loaded.
		waitFor("forecast", () -> "东区基地".equals(text(weather, R.id.tv_weather_location)));
		assertEquals("36°", text(weather, R.id.tv_weather_temp_num));
		assertEquals("38℃", text(weather, R.id.tv_weather_max_temp));
		// Wind direction and force are joined without a space.
		assertEquals("南风3级", text(weather, R.id.tv_weather_wind));
		assertEquals("32/22℃", text(weather, R.id.tv_weather_tomorrow_temps));
		assertEquals("适宜", text(weather, R.id.tv_weather_harvest_if));
		// The chart has one x value for each of the three seeded days.
		assertEquals(3, ((com.github.mikephil.charting.charts.BarChart) weather.findViewById(R.id.barchart)).getData().getXValCount());

		click(weather, R.id.ll_weather_location_container);
		waitFor("base list", () -> latestPopup() != null && latestPopup().isShowing());
		View wheels = latestPopup().getContentView();
		// 新建的基地在列表前面
		((com.evdeto.farming.widget.wheel.WheelView) wheels.findViewById(R.id.wheel_weather_base_name)).setCurrentItem(0);
		// Confirming the wheel loads weather for the chosen base.
		wheels.findViewById(R.id.tv_weather_base_wheel_sure).performClick();
		// Waits on the other base's weather text, which the first base's data does not have.
		waitFor("other base", () -> "小雨".equals(text(weather, R.id.tv_weather_detial)));
		assertEquals("西区基地", text(weather, R.id.tv_weather_location));
		assertEquals("12°", text(weather, R.id.tv_weather_temp_num));
	}

	/** 积分商城里的一件商品（平台运营录入） */
	private static void seedProduct(int id, String name, int points, int stock) {
		JSONObject product = new JSONObject();
		product.put("points_product_info_id", id);
		product.put("name", name);
		product.put("product_params", "5kg");
		// The intro is HTML, as the server gives it to the details screen.
		product.put("product_intro", "<p>优质" + name + "</p>");
		product.put("product_points", points);
		// Shown in the grid rounded to whole yuan, as 40元.
		product.put("market_price", 39.9);
		product.put("product_num", stock);
		// Both totals start equal. After an exchange of one item, surplus_num drops from 10 to 9.
		product.put("surplus_num", stock);
		server.seed("product", product.toJSONString());
	}

	/**
	 * 下拉刷新框的滚动动画时长设为 0：测试里的时钟不走，动画中的滚动会不停地重新排队，主线程永远空不下来
	 */
	private static void noScrollAnimation(android.app.Activity a, int ptrId) {
		in.srain.cube.views.ptr.PtrFrameLayout ptr = a.findViewById(ptrId);
		// Both the close and close-header durations are set to 0, right after the activity opens
		// and before its first refresh ends.
		ptr.setDurationToClose(0);
		ptr.setDurationToCloseHeader(0);
	}

	/** 商城网格里该商品的位置，没有时为 -1 */
	private static int position(android.widget.GridView grid, int productId) {
		// The grid's order follows the server's reply, so a product is found by id rather than by
		// an assumed position. Callers check that the adapter is non-null first.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((com.evdeto.farming.bean.PointsMallInfo) grid.getAdapter().getItem(i)).points_product_info_id == productId) {
				return i;
			}
		}
		return -1;
	}

	private static int points(String phone) {
		// Opens a new verify session on each call and returns the current balance.
		return call(verify(phone), "app.user.points.info", new JSONObject()).getJSONObject("user_points_info").getIntValue("surplus_points");
	}

	@Test
	public void myPointsLeadToTheMallAndAProductThatCostsTooMuch() {
		String phone = newUser();
		String v = verify(phone);
		// Signs in once through the API, giving the user 5 points before the app opens.
		call(v, "app.customer.sign.points", new JSONObject());
		seedProduct(801, "有机肥", 5, 10);
		// Costs 3 points but has a stock of 0, so it is the out-of-stock case.
		seedProduct(802, "黄瓜种子", 3, 0);
		login(phone);

		MyPointActivity mine = open(MyPointActivity.class, new Intent());
		waitFor("points", () -> "5".equals(text(mine, R.id.tv_surplus_points)));
		assertEquals("今日积分5", text(mine, R.id.tv_point_today_point));
		click(mine, R.id.ll_url_exchange);
		PointsMallActivity mall = follow(mine, PointsMallActivity.class);
		noScrollAnimation(mall, R.id.ptr_header_grid_view_frame);
		later(1000);
		android.widget.GridView grid = mall.findViewById(R.id.gv_mall);
		// Both products must be listed before either is opened; the grid may start with no
		// adapter.
		waitFor("products", () -> grid.getAdapter() != null && position(grid, 801) >= 0 && position(grid, 802) >= 0);
		View item = grid.getAdapter().getView(position(grid, 801), null, grid);
		assertEquals("有机肥5kg", text(item, R.id.tv_grid_item_name));
		assertEquals("40元", text(item, R.id.tv_grid_item_market_price));

		grid.performItemClick(item, position(grid, 801), 0);
		PointsCommodityDetailActivity detail = follow(mall, PointsCommodityDetailActivity.class);
		assertEquals("库存：10个", text(detail, R.id.tv_commodity_detail_stock));
		// The plus button raises the quantity to 2, so the price becomes 2 × 5 = 10 points, more
		// than the 5 the user has.
		click(detail, R.id.iv_commodity_detail_add);
		assertEquals("10", text(detail, R.id.tv_commodity_detail_price));
		click(detail, R.id.tv_commodity_detail_exchange);
		assertEquals("积分不足", lastToast());
		// The exchange is refused with a toast, and no order screen starts.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		later(1000);
		type(mall, R.id.et_commodity_search, "黄瓜");
		((TextView) mall.findViewById(R.id.et_commodity_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
		later(100);
		// The query matches only the seed product, so the grid is down to one item at position 0.
		waitFor("search", () -> grid.getAdapter().getCount() == 1 && position(grid, 802) == 0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PointsCommodityDetailActivity seeds = follow(mall, PointsCommodityDetailActivity.class);
		click(seeds, R.id.tv_commodity_detail_exchange);
		// A stock of 0 brings up a dialog rather than a toast, even though 3 points would be
		// affordable.
		assertTrue(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"抱歉，该商品库存数量不足，我们会尽快为您采购，您也可以尝试兑换其他商品") != null);
		clickDialogText("确定");
		assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	// The search is cleared before any product has come in
	@Test
	public void clearingTheSearchBeforeTheProductsArriveShowsThemAll() {
		seedProduct(805, "尿素", 5, 10);
		// Only loginAs is called, so no main page is opened for this test.
		loginAs(newUser(), "secret1");
		PointsMallActivity mall = open(PointsMallActivity.class, new Intent());
		type(mall, R.id.et_commodity_search, "黄瓜");
		// Clears the query before the first product reply has arrived. The grid must still end up
		// showing the unfiltered product.
		click(mall, R.id.iv_mutual_del);
		android.widget.GridView grid = mall.findViewById(R.id.gv_mall);
		waitFor("products", () -> grid.getAdapter() != null && position(grid, 805) == 0);
	}

	@Test
	public void exchangeWithANewDeliveryAddress() {
		String phone = newUser();
		call(verify(phone), "app.customer.sign.points", new JSONObject());
		seedProduct(811, "复合肥", 5, 10);
		login(phone);
		// the user leaves the home screen: its requests (and their toasts) stop with it
		mainController.pause().stop();
		// The quantity, price and balance travel as strings. The form shows 5 − 5 × 1 = 0 points
		// left after the order.
		Intent order = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PointsFillOrderActivity.class)
				.putExtra("points_product_info_id", 811).putExtra("product_name", "复合肥").putExtra("product_num", "1")
				.putExtra("product_price", "5").putExtra("surplus_points", "5");
		PointsFillOrderActivity fill = open(PointsFillOrderActivity.class, order);
		assertEquals("0积分", text(fill, R.id.tv_fill_order_commodity_surplus_integra));
		click(fill, R.id.btn_fill_order_submit);
		// Submitting with no address is stopped on the device with a toast.
		assertEquals("请选择收货地址", lastToast());

		click(fill, R.id.btn_fill_order_address);
		PointsAddReceivingAddressActivity add = follow(fill, PointsAddReceivingAddressActivity.class);
		type(add, R.id.et_integral_add_address_name, "张三");
		type(add, R.id.et_integral_add_address_phone, "12345");
		click(add, R.id.btn_integral_add_address_save);
		// A five-digit phone number fails the format check before the region is looked at.
		assertEquals("手机号码格式错误", lastToast());
		type(add, R.id.et_integral_add_address_phone, "13912345678");
		type(add, R.id.et_integral_add_address_street, "幸福路1号");
		click(add, R.id.btn_integral_add_address_save);
		// With a valid phone and street, the missing region is the next field reported.
		assertEquals("请选择所在地区", lastToast());
		click(add, R.id.tv_integral_add_addr);
		// Confirming the region popup without moving the wheels accepts its starting choice.
		clickText(latestPopup().getContentView(), "确定");
		click(add, R.id.btn_integral_add_address_save);
		// The add screen finishes once the server saves the address.
		waitFor("saved", () -> add.isFinishing());

		android.widget.ListView addresses = fill.findViewById(R.id.lv_fill_order);
		// The order form reloads its list when the add screen returns, and now shows the new
		// address.
		waitFor("address list", () -> addresses.getAdapter().getCount() == 1);
		View row = addresses.getAdapter().getView(0, null, addresses);
		assertEquals("张三", text(row, R.id.tv_fill_order_name));
		assertEquals("幸福路1号", text(row, R.id.tv_fill_order_address));

		click(fill, R.id.btn_fill_order_submit);
		waitFor("order", () -> "订单提交成功，感谢您的支持".equals(lastToast()));
		assertEquals(PointsExchangeRecordActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
		// The order spent all 5 points.
		assertEquals(0, points(phone));
		JSONObject q = new JSONObject();
		q.put("serch", "复合肥");
		// One item was exchanged, so the product's surplus drops from the seeded 10 to 9.
		assertEquals(9, call(verify(phone), "app.points.productinfo.arr", q).getJSONArray("points_productinfo_arr").getJSONObject(0).getIntValue("surplus_num"));
	}

	@Test
	public void exchangeRecordsFilterByStateAndOpenTheOrder() {
		String phone = newUser();
		String v = verify(phone);
		call(v, "app.customer.sign.points", new JSONObject());
		seedProduct(821, "有机肥", 5, 10);
		JSONObject address = new JSONObject();
		address.put("receive_name", "李四");
		address.put("phone", "13912345678");
		address.put("deliver_address", "幸福路2号");
		address.put("province", "山东省");
		address.put("city", "潍坊市");
		address.put("county", "寿光市");
		JSONObject req = new JSONObject();
		req.put("user_deliver_address_info", address);
		// The new address's id is needed by the exchange record below.
		Object addressId = call(v, "app.add.user.deliver.address", req).get("user_deliver_address_id");
		JSONObject convert = new JSONObject();
		convert.put("points_product_info_id", 821);
		convert.put("convert_num", 1);
		convert.put("points_num", 5);
		convert.put("user_deliver_address_id", addressId);
		req = new JSONObject();
		req.put("convert_points_record_info", convert);
		// One exchange of a single item for 5 points, created before login so the records page can
		// load it.
		call(v, "app.add.convert.points.record", req);
		login(phone);

		PointsExchangeRecordActivity records = open(PointsExchangeRecordActivity.class, new Intent());
		noScrollAnimation(records, R.id.ptr_header_list_view_frame);
		later(1000);
		android.widget.ListView list = records.findViewById(R.id.lv_exchange_record);
		// The unfiltered list holds the single exchange.
		waitFor("records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		click(records, R.id.rb_exchange_record_distribution);
		later(100);
		// A new exchange is not yet in delivery, so that tab shows the empty-state block.
		waitFor("none in delivery", () -> records.findViewById(R.id.rl_no_record).getVisibility() == View.VISIBLE);
		assertEquals("暂无记录", text(records, R.id.tv_no_record));
		click(records, R.id.rb_exchange_record_notdistribution);
		later(100);
		waitFor("not delivered", () -> list.getAdapter().getCount() == 1);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PointsOrderDetailActivity detail = follow(records, PointsOrderDetailActivity.class);
		assertEquals("未配送", text(detail, R.id.tv_order_detail_state));
		assertEquals("李四", text(detail, R.id.tv_order_detail_name));
		// Province, city, county and street are joined without separators.
		assertEquals("山东省潍坊市寿光市幸福路2号", text(detail, R.id.tv_order_detail_address));
		assertEquals("共1件", text(detail, R.id.tv_order_detail_commodity_num));
	}

	/** 像用户那样先点开分组，再点其中一项 */
	private static void clickChild(ExpandableListView list, int group, int child) {
		// Flat positions count group headers and visible children together, so the header's
		// position comes first.
		int g = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// Clicking the header of an expanded group would collapse it, so the click is made only
		// when it is closed.
		if (!list.isGroupExpanded(group)) {
			list.performItemClick(list.getAdapter().getView(g, null, list), g, list.getAdapter().getItemId(g));
		}
		// Worked out only after expanding, because a collapsed group's children have no flat
		// position.
		int c = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getAdapter().getView(c, null, list), c, list.getAdapter().getItemId(c));
		// Lets the click's effects run before the caller checks the started activity.
		idle();
	}

	@Test
	public void noviceDemoShowsSampleTasksInFourStates() {
		String phone = newUser();
		farm(verify(phone));
		MainActivity main = login(phone);
		click(main, R.id.rb_main_farming);
		click(main, R.id.btn_novice_demo);
		DemoMainActivity demo = follow(main, DemoMainActivity.class);
		ExpandableListView plan = demo.findViewById(R.id.elv_plan);
		// The demo lists built-in samples: four groups of two each, whatever the user's own data.
		assertEquals(4, plan.getExpandableListAdapter().getGroupCount());
		for (int g = 0; g < 4; g++) {
			assertEquals(2, children(plan, g));
		}
		clickChild(plan, 2, 1);
		Intent task = shadowOf(demo).getNextStartedActivity();
		// Child 1 of group 2 carries title code 3, which the details screen titles 待审核.
		assertEquals(3, task.getIntExtra(DemoPublishdeActivity.TITLECODE, 0));
		assertEquals("待审核", text(open(DemoPublishdeActivity.class, task), R.id.tv_demo_record_farm_title));
		click(demo, R.id.tv_demo_main_exit);
		assertTrue(demo.isFinishing());
	}

	@Test
	public void demoRecordsOpenSampleFarmWorkInEachState() {
		// Opened with an empty intent and no login, so everything checked here comes from the
		// demo's own sample data.
		DemoMainActivity demo = open(DemoMainActivity.class, new Intent());
		click(demo, R.id.iv_all_record);
		DemoRecordFarmContainerActivity records = follow(demo, DemoRecordFarmContainerActivity.class);
		click(records, R.id.ll_demo_fragment_record_3);
		DemoFinishedFarmWorkActivity work = follow(records, DemoFinishedFarmWorkActivity.class);
		assertEquals("待考核农事", text(work, R.id.tv_demo_record_farm_title));
		// Records in this state keep that block hidden.
		assertEquals(View.GONE, work.findViewById(R.id.ll_demo_finish_icanshow).getVisibility());
		click(records, R.id.ll_demo_fragment_record_5);
		work = follow(records, DemoFinishedFarmWorkActivity.class);
		assertEquals("已完成", text(work, R.id.tv_farm_status));
		// The operator names are joined with a single space.
		assertEquals("孙七 周八", text(work, R.id.tv_unfinished_farm_operator));
		click(records, R.id.ll_demo_fragment_record_6);
		DemoShareFarmRecordActivity share = follow(records, DemoShareFarmRecordActivity.class);
		click(share, R.id.btn_demo_main_back);
		assertTrue(share.isFinishing());
		click(records, R.id.imgv_demo_record_back);
		assertTrue(records.isFinishing());
	}

	@Test
	public void demoPlotLeadsToRecordsScheduleAndOutput() {
		DemoMainActivity demo = open(DemoMainActivity.class, new Intent());
		click(demo, R.id.ll_demo_main_farming);
		assertEquals("美丽的西双版纳", text(demo, R.id.tv_plantation_fragment_base_name));
		click(demo, R.id.ll_demo_plantation_fragment);
		// The first tap on the header collapses the item, so a second tap is needed before the
		// item can be clicked.
		assertEquals(View.GONE, demo.findViewById(R.id.ll_demo_plantation_fragment_item).getVisibility());
		click(demo, R.id.ll_demo_plantation_fragment);
		click(demo, R.id.ll_demo_plantation_fragment_item);
		DemoPlantAreaDetailActivity plot = follow(demo, DemoPlantAreaDetailActivity.class);
		click(plot, R.id.ll_demo_plant_area_detail_firstitem);
		DemoRecordFarmActivity farmRecords = follow(plot, DemoRecordFarmActivity.class);
		click(farmRecords, R.id.ll_demo_record_farm_item_one);
		assertNotNull(follow(farmRecords, DemoShareFarmRecordActivity.class));
		click(plot, R.id.ll_demo_plant_area_detail_schedulmanager);
		assertNotNull(follow(plot, DemoSchedulingManagerActivity.class));
		click(plot, R.id.ll_item_area_detail_harvest_container);
		DemoOutputActivity output = follow(plot, DemoOutputActivity.class);
		click(output, R.id.ll_demo_output);
		assertNotNull(follow(output, DemoOutputDetails.class));
		click(demo, R.id.ll_demo_main_farming_event);
		// Going back to the farming-event tab shows the demo calendar list again.
		assertEquals(View.VISIBLE, demo.findViewById(R.id.elv_plan).getVisibility());
	}

	// The plot tab's back button leaves the demo
	@Test
	public void demoPlotTabBackLeavesTheDemo() {
		DemoMainActivity demo = open(DemoMainActivity.class, new Intent());
		click(demo, R.id.ll_demo_main_farming);
		click(demo, R.id.btn_demo_main_back);
		assertTrue(demo.isFinishing());
	}

	@Test
	public void demoProductionPlanShowsSamplePeriodsAndSettings() {
		DemoMainActivity demo = open(DemoMainActivity.class, new Intent());
		click(demo, R.id.btn_make_plan);
		DemoStubbleSelectActivity stubble = follow(demo, DemoStubbleSelectActivity.class);
		click(stubble, R.id.ll_demo_stubble_select_item);
		DemoDevelopProductionActivity plan = follow(stubble, DemoDevelopProductionActivity.class);
		assertEquals(4, ((ExpandableListView) plan.findViewById(R.id.elv_production_plant_period)).getExpandableListAdapter().getGroupCount());
		// The sample periods fill the list, so the no-data text stays hidden.
		assertEquals(View.GONE, plan.findViewById(R.id.tv_no_data).getVisibility());

		click(plan, R.id.ll_change_develop_plan);
		// The change-plan dialog needs the 是 answer before the standard library opens.
		clickDialogText("是");
		assertNotNull(follow(plan, DemoMyStandardLibraryActivity.class));
		click(plan, R.id.iv_actionbar_right);
		DemoCustomPlanSetActivity settings = follow(plan, DemoCustomPlanSetActivity.class);
		// The sample settings start with the push time set to 当天.
		assertEquals("当天", text(settings, R.id.tv_push_time));
	}

	/** 基地里一次采收（一件可追溯的产品），返回采收编号 */
	private static Object harvest(String v, JSONObject ids) {
		JSONObject h = new JSONObject();
		h.put("weight", 50);
		h.put("plant_id", 1);
		h.put("base_id", ids.get("base_id"));
		h.put("tunnel_info_id", ids.get("tunnel_id"));
		JSONObject req = new JSONObject();
		req.put("harvest_info", h);
		// Returns the server's harvest_id, which the green-ID tests use as the product id in page
		// URLs and share forms.
		return call(v, "app.save.harvest.info", req).get("harvest_id");
	}

	@Test
	public void greenIdShowsTheBasePageAndSharesAProduct() {
		String phone = newUser();
		String v = verify(phone);
		JSONObject ids = farm(v);
		Object product = harvest(v, ids);
		login(phone);
		// The base id is stored after login. Until it is, -1 is stored, and the page URL would not
		// name this base.
		waitFor("base chosen", () -> com.evdeto.farming.util.SharedPreferenceUtil.getBaseID() != -1);

		GreenResumeActivity green = open(GreenResumeActivity.class, new Intent());
		android.webkit.WebView page = green.findViewById(R.id.wv_green_resume);
		// The web page is loaded for the stored base, using the base id created by farm.
		assertEquals(server.url() + "/farmingTreasure/1.0/greenResumeController/index?baseId=" + ids.get("base_id"),
				shadowOf(page).getLastLoadedUrl());
		// The share icon stays hidden on the base's own page.
		assertEquals(View.GONE, green.findViewById(R.id.iv_actionbar_right).getVisibility());
		// 用户在履历页上点开这件产品
		shadowOf(page).getWebViewClient().onPageFinished(page, server.url() + "/farmingTreasure/resume2/index.html?productId=" + product);
		waitFor("product", () -> "番茄绿色履历".equals(text(green, R.id.tv_actionbar_title)));
		// Once a product page is open, the title and the share icon change.
		assertEquals(View.VISIBLE, green.findViewById(R.id.iv_actionbar_right).getVisibility());

		click(green, R.id.iv_actionbar_right);
		latestPopup().getContentView().findViewById(R.id.ll_share_py).performClick();
		// With no client installed, sharing stops at this toast.
		assertEquals("您还没有安装微信客户端", lastToast());
		// 微信分享成功后的回调（WXEntryActivity）通知此页记下这次分享
		green.sendBroadcast(new Intent("action_to_add_green_share"));
		// The share is kept only after the broadcast arrives, so it is polled through the HTTP
		// API.
		waitFor("share kept", () -> !shareList(phone).isEmpty());
		JSONObject share = shareList(phone).getJSONObject(0);
		assertEquals("番茄绿色履历", share.getString("shareTitle"));
		// The plot name comes from the plot of the harvest that this product was made from.
		assertEquals("1号棚", share.getString("tunnelName"));
	}

	/** Spring Boot 接口：先登录取 token，再以表单提交 */
	private static JSONObject boot(String phone, String path, String form) {
		// Two POSTs: a JSON login whose reply carries data.token, then the form request with that
		// token in its header.
		try {
			JSONObject login = new JSONObject();
			login.put("username", phone);
			// Hashed the same way newFarmer hashes it, so it matches the password the test users
			// were created with.
			login.put("password", Encoder.encodePassword("secret1", "SHA"));
			String token = JSONObject.parseObject(post(server.url() + "/cn-acsm-farmeasy-uav/sso/auth/login", login.toJSONString(),
					"application/json", null)).getJSONObject("data").getString("token");
			return JSONObject.parseObject(post(server.url() + "/farmingTreasure/" + path, form, "application/x-www-form-urlencoded", token));
		} catch (java.io.IOException e) {
			// Turns an I/O failure into a test failure, so the callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	private static String post(String url, String body, String type, String token) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// No explicit connect is needed: getOutputStream opens the connection, and getInputStream
		// sends the request and reads the reply.
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type + "; charset=UTF-8");
		if (token != null) {
			// The token header is skipped on the login request itself, which is sent with a null
			// token.
			c.setRequestProperty("auth_token", token);
		}
		c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// getInputStream throws IOException for an HTTP error status, which boot turns into a
		// failed test.
		return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
	}

	private static JSONArray shareList(String phone) {
		// Asks for shares with baseId 0 and returns data.shareInfoArr from the reply.
		return boot(phone, "1.0/greenResumeController/getShareInfoList", "baseId=0").getJSONObject("data").getJSONArray("shareInfoArr");
	}

	private static void layout(View v) {
		// Measured at exactly 720 px wide with up to 2400 px of height, then laid out. A
		// RecyclerView only creates child views during layout, so getChildAt works afterwards.
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 720, v.getMeasuredHeight());
	}

	@Test
	public void showSpaceListsSharesAndRepliesAndDeletes() {
		String phone = newUser();
		String v = verify(phone);
		JSONObject ids = farm(v);
		Object product = harvest(v, ids);
		// The form values are UTF-8 text percent-encoded for the x-www-form-urlencoded body.
		// productRecordId ties the share to the harvested product.
		JSONObject share = boot(phone, "1.0/greenResumeController/addResumeSharing", "resumeTitle=%E7%95%AA%E8%8C%84&resumeContent=%E6%9C%89%E6%9C%BA&productRecordId=" + product);
		Object shareId = share.getJSONObject("data").get("shareId");
		// 看到分享的人在网页上留言
		boot(phone, "1.0/greenResumeController/saveCommentReplyInfo", "commentId=0&content=%E5%A5%BD%E5%90%83&shareId=" + shareId);
		login(phone);

		// headImg is passed as an explicit null extra.
		ShowSpaceActivity space = open(ShowSpaceActivity.class, new Intent().putExtra("headImg", (String) null));
		RecyclerView list = space.findViewById(R.id.rv_list);
		// The adapter holds two items, and the share is the one at index 1.
		waitFor("shares", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
		layout(list);
		View item = list.getChildAt(1);
		assertEquals("番茄", text(item, R.id.tv_show_title));
		// The single comment made above shows as a message count of 1.
		assertEquals("1", text(item, R.id.tv_msg_number));

		RecyclerView comments = item.findViewById(R.id.rv_comment_list);
		layout(comments);
		// Replying to the first comment opens the input bar at the bottom.
		comments.getChildAt(0).findViewById(R.id.btn_reply).performClick();
		assertEquals(View.VISIBLE, space.findViewById(R.id.ll_send).getVisibility());
		type(space, R.id.et_input, "谢谢");
		click(space, R.id.rl_send);
		// The reply is checked on the server, under the first share's first comment.
		waitFor("reply kept", () -> shareList(phone).getJSONObject(0).getJSONArray("commentArr").getJSONObject(0)
				.getJSONArray("commentReplyArr").size() == 1);

		item.findViewById(R.id.iv_more).performClick();
		clickText(latestPopup().getContentView(), "删除");
		// Deleting asks for confirmation in a dialog first.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
		waitFor("deleted", () -> list.getAdapter().getItemCount() == 1);
		// The share is gone from the server too, not only from the list.
		assertTrue(shareList(phone).isEmpty());
	}

	private static Object addAddress(String v, String name, String street) {
		JSONObject address = new JSONObject();
		address.put("receive_name", name);
		// Every address uses the same phone and region, so only the name and street tell them
		// apart.
		address.put("phone", "13912345678");
		address.put("deliver_address", street);
		address.put("province", "山东省");
		address.put("city", "潍坊市");
		address.put("county", "寿光市");
		JSONObject req = new JSONObject();
		req.put("user_deliver_address_info", address);
		return call(v, "app.add.user.deliver.address", req).get("user_deliver_address_id");
	}

	private static String addressName(android.widget.ListView list, int position) {
		// Inflates a new row for the position, so it works for rows that are off screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_fill_order_name)).getText().toString();
	}

	// The delivery addresses of the order: default, edit, delete
	@Test
	public void deliveryAddressesCanBeMadeDefaultEditedAndDeleted() {
		String phone = newUser();
		String v = verify(phone);
		addAddress(v, "王五", "幸福路3号");
		addAddress(v, "赵六", "幸福路4号");
		login(phone);
		Intent order = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PointsFillOrderActivity.class)
				.putExtra("points_product_info_id", 1).putExtra("product_name", "复合肥").putExtra("product_num", "1")
				.putExtra("product_price", "5").putExtra("surplus_points", "5");
		PointsFillOrderActivity fill = open(PointsFillOrderActivity.class, order);
		android.widget.ListView list = fill.findViewById(R.id.lv_fill_order);
		waitFor("addresses", () -> list.getAdapter().getCount() == 2);
		// The later-added address is listed first until a default is chosen.
		assertEquals("赵六", addressName(list, 0));

		// Clicking row 1 makes the earlier address the default, and the default moves to the top.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitFor("default first", () -> "王五".equals(addressName(list, 0)));
		// The default marker shows on the top row.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.rb_fill_order_default).getVisibility());

		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_fill_order_address_edit).performClick();
		PointsAddReceivingAddressActivity edit = follow(fill, PointsAddReceivingAddressActivity.class);
		assertEquals("编辑收货地址", text(edit, R.id.tv_actionbar_title));
		type(edit, R.id.et_integral_add_address_name, "王五一");
		click(edit, R.id.btn_integral_add_address_save);
		waitFor("edited", () -> "修改成功，感谢您的支持！".equals(lastToast()));
		// After the edit, the renamed address may be at either position, so both are accepted.
		waitFor("list again", () -> list.getAdapter().getCount() == 2 && addressName(list, 1).equals("王五一")
				|| list.getAdapter().getCount() == 2 && addressName(list, 0).equals("王五一"));

		// Finds the renamed address's row for the same reason, before deleting it.
		int wang = addressName(list, 0).equals("王五一") ? 0 : 1;
		list.getAdapter().getView(wang, null, list).findViewById(R.id.btn_fill_order_address_delete).performClick();
		clickDialogText("确认");
		waitFor("deleted", () -> list.getAdapter().getCount() == 1);
		assertEquals("赵六", addressName(list, 0));
		JSONObject q = new JSONObject();
		// The server keeps only the address that was not deleted.
		assertEquals(1, call(v, "app.user.deliver.address.arr", q).getJSONArray("user_deliver_address_arr").size());
	}

	// Deleting an address that is not the default leaves the order with the default one
	@Test
	public void orderGoesToTheDefaultAfterAnotherAddressIsDeleted() {
		PointsFillOrderActivity fill = orderWithDefaultOfTwoAddresses();
		android.widget.ListView list = fill.findViewById(R.id.lv_fill_order);
		// Row 1 is the address that is not the default.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_fill_order_address_delete).performClick();
		clickDialogText("确认");
		waitFor("deleted", () -> list.getAdapter().getCount() == 1);

		click(fill, R.id.btn_fill_order_submit);
		// Waits until the delete toast has been replaced, so the toast read next is the order's
		// answer.
		waitFor("order answer", () -> !"删除成功".equals(lastToast()));
		assertEquals("订单提交成功，感谢您的支持", lastToast());
	}

	// An address added after the default was chosen does not push the default from the top
	@Test
	public void defaultAddressStaysFirstAfterAnotherIsAdded() {
		PointsFillOrderActivity fill = orderWithDefaultOfTwoAddresses();
		android.widget.ListView list = fill.findViewById(R.id.lv_fill_order);

		click(fill, R.id.btn_fill_order_address);
		PointsAddReceivingAddressActivity add = follow(fill, PointsAddReceivingAddressActivity.class);
		type(add, R.id.et_integral_add_address_name, "孙七");
		type(add, R.id.et_integral_add_address_phone, "13912345678");
		type(add, R.id.et_integral_add_address_street, "幸福路5号");
		click(add, R.id.tv_integral_add_addr);
		clickText(latestPopup().getContentView(), "确定");
		click(add, R.id.btn_integral_add_address_save);
		waitFor("saved", () -> add.isFinishing());
		waitFor("three addresses", () -> list.getAdapter().getCount() == 3);
		// The default keeps the top row even though a newer address was added.
		assertEquals("王五", addressName(list, 0));

		click(fill, R.id.btn_fill_order_submit);
		// The save toast can still be showing, so this waits for the next one before checking the
		// order result.
		waitFor("order answer", () -> !lastToast().startsWith("保存成功"));
		assertEquals("订单提交成功，感谢您的支持", lastToast());
	}

	/** The order form of a user with points and two addresses, the second (王五) made default and so listed first. */
	private PointsFillOrderActivity orderWithDefaultOfTwoAddresses() {
		String phone = newUser();
		String v = verify(phone);
		call(v, "app.customer.sign.points", new JSONObject());
		seedProduct(811, "复合肥", 5, 10);
		addAddress(v, "王五", "幸福路3号");
		addAddress(v, "赵六", "幸福路4号");
		// Only loginAs is called, so no main page is opened and mainController is not touched.
		loginAs(phone, "secret1");
		Intent order = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PointsFillOrderActivity.class)
				.putExtra("points_product_info_id", 811).putExtra("product_name", "复合肥").putExtra("product_num", "1")
				.putExtra("product_price", "5").putExtra("surplus_points", "5");
		PointsFillOrderActivity fill = open(PointsFillOrderActivity.class, order);
		android.widget.ListView list = fill.findViewById(R.id.lv_fill_order);
		waitFor("addresses", () -> list.getAdapter().getCount() == 2);
		// Clicking row 1 makes the earlier-added address the default.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitFor("default first", () -> "王五".equals(addressName(list, 0)));
		return fill;
	}

	// The plantation tab's stored layout, read on its next first load, keeps which plot has a device
	@Test
	public void storedPlotLayoutKeepsTheDeviceFlag() {
		// Runs without login or server. One plot with a device is stored in one partition, and the
		// flag is read back from the database.
		com.evdeto.farming.bean.TunnelInfo plot = new com.evdeto.farming.bean.TunnelInfo();
		plot.tunnel_info_id = 7;
		plot.tunnel_name = "1号棚";
		plot.exist_device = true;
		com.evdeto.farming.bean.PlantPartitionInfo partition = new com.evdeto.farming.bean.PlantPartitionInfo();
		partition.p_id = 3;
		partition.p_name = "一区";
		partition.index_num = 0;
		partition.tunnel_info_list = new java.util.ArrayList<>(java.util.Collections.singletonList(plot));
		com.evdeto.farming.db.dao.PlantAreaDao dao = new com.evdeto.farming.db.dao.PlantAreaDao(org.robolectric.RuntimeEnvironment.getApplication());
		dao.insertPlantArea(new java.util.ArrayList<>(java.util.Collections.singletonList(partition)));
		// The stored plot must come back with exist_device still true.
		assertTrue(dao.queryPlantArea().get(0).tunnel_info_list.get(0).exist_device);
	}
}
