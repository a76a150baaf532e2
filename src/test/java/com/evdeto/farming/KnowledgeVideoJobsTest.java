package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdeto.farming.ui.AgriculturallSearchActivity;
import com.evdeto.farming.ui.AgricultureDetailsActivity;
import com.evdeto.farming.ui.AliyunZbActivity;
import com.evdeto.farming.ui.CourseDetailActivity;
import com.evdeto.farming.ui.CourseSearchActivity;
import com.evdeto.farming.ui.CultivationTechniques;
import com.evdeto.farming.ui.FarmTechSearchResultActivity;
import com.evdeto.farming.ui.FarmTechnologyActivity;
import com.evdeto.farming.ui.FarmTechnologyDetailActivity;
import com.evdeto.farming.ui.FarmTechnologyFertilizerDetailActivity;
import com.evdeto.farming.ui.FarmTechnologyFertilizerSearchActivity;
import com.evdeto.farming.ui.FarmTechnologyFertilizerSearchResultActivity;
import com.evdeto.farming.ui.FarmTechnologyMoreActivity;
import com.evdeto.farming.ui.FarmTechnologySearchActivity;
import com.evdeto.farming.ui.HiKVisionDetailActivity;
import com.evdeto.farming.ui.HikVisionActivity;
import com.evdeto.farming.ui.InformationActivity;
import com.evdeto.farming.ui.InformationDetailActivity;
import com.evdeto.farming.ui.JcVideoPlayerNormal;
import com.evdeto.farming.ui.MyLiveBroadcastActivity;
import com.evdeto.farming.ui.PlayShowActivity;
import com.evdeto.farming.ui.ProductPriceActivity;
import com.evdeto.farming.ui.RtspCameraActivity;
import com.evdeto.farming.ui.VideoAddInfoActivity;
import com.evdeto.farming.ui.VideoInstructionActivity;
import com.evdeto.farming.ui.VideoSearchActivity;
import com.evdeto.farming.ui.VideoSettingActivity;
import com.evdeto.farming.ui.WholeShowActivity;
import com.evdeto.farming.ui.fragment.AgriculturalActivity;
import com.evdeto.farming.ui.fragment.CourseListActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.ui.fragment.MarketPriceActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Knowledge and video jobs (VID, TECH, CRS, NEWS, LIVE, MKT): platform content is seeded into the server stand-in. */
public class KnowledgeVideoJobsTest extends AppTestBase {

	/** follow(), once the list screen's refresh header has closed (open() idles the looper) */
	private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		pass(1500);
		return follow(from, type);
	}

	private static void tap(View v) {
		v.performClick();
		pass(20);
	}

	/** 平台内容由运营方录入：放入替身的一条记录，键值成对给出 */
	private static void seed(String kind, Object... kv) {
		com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		server.seed(kind, o.toJSONString());
	}

	/** 列表第 i 行，如同屏幕上画出的那样 */
	private static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** 列表里 id 控件显示 want 的那一行 */
	private static int rowWith(AdapterView<?> list, int id, String want) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = row(list, i);
			if (v.findViewById(id) != null && want.equals(text(v, id))) {
				return i;
			}
		}
		return -1;
	}

	private static void clickRow(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
		pass(20);
	}

	private static List<ListView> listsIn(View v, List<ListView> out) {
		if (v instanceof ListView) {
			out.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				listsIn(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	// 市场报价：默认市场的报价，换市场，按关键字搜索；产品三十天价格与其他市场
	@Test
	public void marketPricesByMarketAndProductTrend() {
		seed("marketprice", "market_info_id", "m1", "market_name", "新发地", "province", "北京", "prov_cn", "北京",
				"effect_date", "2024-05-01", "plant_id", 1, "plant_name", "番茄", "middle_price", 3.5, "prices_ratio", 0.1);
		seed("marketprice", "market_info_id", "m1", "market_name", "新发地", "province", "北京", "prov_cn", "北京",
				"effect_date", "2024-05-02", "plant_id", 1, "plant_name", "番茄", "middle_price", 3.8, "prices_ratio", 0.08);
		seed("marketprice", "market_info_id", "m1", "market_name", "新发地", "province", "北京", "prov_cn", "北京",
				"effect_date", "2024-05-02", "plant_id", 2, "plant_name", "黄瓜", "middle_price", 2.2, "prices_ratio", -0.05);
		seed("marketprice", "market_info_id", "m2", "market_name", "寿光", "province", "山东", "prov_cn", "山东",
				"effect_date", "2024-05-02", "plant_id", 1, "plant_name", "番茄", "middle_price", 2.6, "prices_ratio", 0);

		MarketPriceActivity market = open(MarketPriceActivity.class, new Intent());
		ListView lv = market.findViewById(R.id.lvMainListView);
		await("prices", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("北京新发地", text(market, R.id.tv_market_place));
		assertEquals("番茄", text(row(lv, 0), R.id.tv_product_name));
		assertEquals("¥3", text(row(lv, 0), R.id.tv_price_forward));
		assertEquals(".8元/斤", text(row(lv, 0), R.id.tv_price_back));

		// 换到山东寿光
		click(market.getWindow().getDecorView(), R.id.tv_market_place);
		await("markets popup", () -> latestPopup() != null);
		PopupWindow popup = latestPopup();
		List<ListView> menus = listsIn(popup.getContentView(), new ArrayList<>());
		clickRow(menus.get(0), 1);
		clickRow(menus.get(1), 0);
		await("other market", () -> lv.getAdapter().getCount() == 1);
		assertEquals("山东 寿光", text(market, R.id.tv_market_place));
		assertEquals("¥2", text(row(lv, 0), R.id.tv_price_forward));

		// 点产品看价格走势与其他市场
		clickRow(lv, 0);
		ProductPriceActivity product = next(market, ProductPriceActivity.class);
		await("trend", () -> ((android.widget.ExpandableListView) product.findViewById(R.id.elv_other_market)).getExpandableListAdapter() != null);
		assertEquals("番茄", text(product, R.id.tv_plant_name));
		assertEquals("05月02日", text(product, R.id.tv_calendar));
		android.widget.ExpandableListView others = product.findViewById(R.id.elv_other_market);
		assertEquals(1, others.getExpandableListAdapter().getGroupCount());
		View group = others.getExpandableListAdapter().getGroupView(0, false, null, others);
		assertEquals("新发地", text(group, R.id.tv_market_place_left));
		assertEquals("寿光", text(group, R.id.tv_market_place_right));
	}

	// 资讯与农业政策两个标签各列各自的文章；点一篇记一次浏览并打开详情；详情页载入文章页，分享到微信
	@Test
	public void newsAndPolicyArticlesOpenAndShare() throws Exception {
		seed("information", "app_information_id", 501, "title", "春播技术要点", "information_type", 1, "visit_num", 3, "content", "适时早播");
		seed("information", "app_information_id", 502, "title", "农机购置补贴政策", "information_type", 2, "visit_num", 0, "content", "补贴标准");

		InformationActivity news = open(InformationActivity.class, new Intent());
		pass(1500);
		ListView[] lists = listsIn(news.getWindow().getDecorView(), new ArrayList<>()).toArray(new ListView[0]);
		assertEquals(2, lists.length);
		await("articles", () -> lists[0].getAdapter() != null && lists[1].getAdapter() != null);
		assertEquals(1, lists[0].getAdapter().getCount());
		assertEquals("春播技术要点", text(row(lists[0], 0), R.id.tv_information_item_title));
		assertEquals("农机购置补贴政策", text(row(lists[1], 0), R.id.tv_information_item_title));

		clickRow(lists[0], 0);
		await("detail", () -> shadowOf(news).peekNextStartedActivity() != null);
		InformationDetailActivity detail = next(news, InformationDetailActivity.class);
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_msg_center_detail)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("app_information_info.jsp?app_information_id=501"));
		assertTrue(get(url).contains("适时早播"));
		assertTrue(get(url.replace("app_information_id=501", "app_information_id=502")).contains("补贴标准"));

		// 分享：此处没有微信客户端
		click(detail.getWindow().getDecorView(), R.id.iv_actionbar_right);
		click(latestPopup().getContentView().getRootView(), R.id.ll_share_pyq);
		assertEquals("您还没有安装微信客户端", lastToast());
	}

	// 服务端没给浏览数的文章：点开时记为第一次浏览并打开详情
	@Test
	public void articleWithoutVisitCountOpens() {
		seed("information", "app_information_id", 503, "title", "秋粮晾晒", "information_type", 1, "content", "勤翻动");
		InformationActivity news = open(InformationActivity.class, new Intent());
		pass(1500);
		ListView list = listsIn(news.getWindow().getDecorView(), new ArrayList<>()).get(0);
		await("articles", () -> list.getAdapter() != null);
		assertEquals("0", text(row(list, 0), R.id.tv_information_item_watch_num));
		clickRow(list, 0);
		assertEquals("1", text(row(list, 0), R.id.tv_information_item_watch_num));
		await("detail", () -> shadowOf(news).peekNextStartedActivity() != null);
		next(news, InformationDetailActivity.class);
	}

	private static void click(View root, int id) {
		tap(root.findViewById(id));
	}

	private static View screen(android.app.Activity a) {
		return a.getWindow().getDecorView();
	}

	private static void seedDiseases() {
		seed("disease", "harmful_model_id", 11, "model_name", "番茄晚疫病", "classify_id", 1, "classify_name", "蔬菜",
				"floristics_id", 101, "floristics_name", "番茄", "hazard_parts", "193,198", "symptom", "叶片出现水浸状病斑",
				"cause", "低温高湿", "attack_criteria", "连阴雨", "agriculture_control", "轮作", "image_url", new com.alibaba.fastjson.JSONArray());
		seed("disease", "harmful_model_id", 12, "model_name", "番茄灰霉病", "classify_id", 1, "classify_name", "蔬菜",
				"floristics_id", 101, "floristics_name", "番茄", "hazard_parts", "194", "symptom", "花瓣腐烂");
		seed("disease", "harmful_model_id", 13, "model_name", "番茄病毒病", "classify_id", 1, "classify_name", "蔬菜",
				"floristics_id", 101, "floristics_name", "番茄", "hazard_parts", "193", "symptom", "花叶");
		seed("disease", "harmful_model_id", 14, "model_name", "番茄叶霉病", "classify_id", 1, "classify_name", "蔬菜",
				"floristics_id", 101, "floristics_name", "番茄", "hazard_parts", "193", "symptom", "叶背霉层");
		seed("disease", "harmful_model_id", 21, "model_name", "苹果腐烂病", "classify_id", 2, "classify_name", "果树",
				"floristics_id", 201, "floristics_name", "苹果", "hazard_parts", "195", "symptom", "枝干溃疡");
	}

	// 病虫害百科：左侧大类，右侧按作物分组的病害；读一种病害；看一种作物的全部病害
	@Test
	public void diseaseEncyclopediaByClassAndCrop() {
		seedDiseases();
		FarmTechnologyActivity tech = open(FarmTechnologyActivity.class, new Intent());
		LinearLayout menu = tech.findViewById(R.id.tools);
		await("menu", () -> menu.getChildCount() == 2 && screen(tech).findViewById(R.id.lv_goods) != null);
		assertEquals("蔬菜", text(menu.getChildAt(0), R.id.text));
		ListView goods = tech.findViewById(R.id.lv_goods);
		View tomato = row(goods, 0);
		assertEquals("番茄", text(tomato, R.id.tv_plant_name));
		assertEquals("番茄晚疫病", text(tomato, R.id.tv_plant_ill_1));
		assertEquals("番茄灰霉病", text(tomato, R.id.tv_plant_ill_2));

		tap(tomato.findViewById(R.id.ll_plant_ill_1));
		FarmTechnologyDetailActivity detail = next(tech, FarmTechnologyDetailActivity.class);
		await("detail", () -> text(detail, R.id.tv_symptom).length() > 0);
		assertEquals("番茄晚疫病", text(detail, R.id.tv_disease_name));
		assertEquals("叶片出现水浸状病斑", text(detail, R.id.tv_symptom));
		assertEquals("轮作", text(detail, R.id.tv_prevention_farm_method_content));

		tap(tomato.findViewById(R.id.ll_more));
		FarmTechnologyMoreActivity more = next(tech, FarmTechnologyMoreActivity.class);
		ListView all = more.findViewById(R.id.lv_farm_technology_more);
		await("crop diseases", () -> all.getAdapter() != null && all.getAdapter().getCount() > 0);
		assertEquals("番茄灰霉病", text(row(all, 0), R.id.tv_plant_name_2));
		assertEquals("番茄叶霉病", text(row(all, 1), R.id.tv_plant_name_1));

		tap(menu.getChildAt(1));
		await("fruit trees", () -> "苹果".equals(text(row((ListView) tech.findViewById(R.id.lv_goods), 0), R.id.tv_plant_name)));
	}

	// 病虫害百科转屏重建：页面照常打开，左侧大类只列一遍
	@Test
	public void diseaseEncyclopediaTurnedListsEachClassOnce() {
		seedDiseases();
		org.robolectric.android.controller.ActivityController<FarmTechnologyActivity> c =
				org.robolectric.Robolectric.buildActivity(FarmTechnologyActivity.class, new Intent()).setup();
		await("list", () -> screen(c.get()).findViewById(R.id.lv_goods) != null);
		c.recreate();
		await("list again", () -> screen(c.get()).findViewById(R.id.lv_goods) != null);
		pass(1000);
		assertEquals(2, ((LinearLayout) c.get().findViewById(R.id.tools)).getChildCount());
	}

	// 按关键字、或按作物加危害部位检索病害；未选作物、未选部位时的提示
	@Test
	public void diseaseSearchByKeywordAndByCropAndPart() {
		seedDiseases();
		FarmTechnologySearchActivity search = open(FarmTechnologySearchActivity.class, new Intent());
		pass(200);
		tap(search.findViewById(R.id.btn_sure));
		assertEquals("请选择危害品种", lastToast());

		type(search, R.id.et_search, "灰霉");
		tap(search.findViewById(R.id.iv_search));
		await("keyword result", () -> shadowOf(search).peekNextStartedActivity() != null);
		FarmTechSearchResultActivity byWord = next(search, FarmTechSearchResultActivity.class);
		ListView words = byWord.findViewById(R.id.lv_search_result);
		await("keyword rows", () -> words.getAdapter() != null && words.getAdapter().getCount() > 0);
		assertEquals("番茄灰霉病", text(row(words, 0), R.id.tv_plant_name_1));

		tap(search.findViewById(R.id.tv_dangerous_plant));
		ListView crops = listsIn(latestPopup().getContentView(), new ArrayList<>()).get(0);
		assertEquals(2, crops.getAdapter().getCount());
		clickRow(crops, 0);
		assertEquals("番茄", text(search, R.id.tv_dangerous_plant));
		tap(search.findViewById(R.id.btn_sure));
		assertEquals("请选择危害部位", lastToast());
		tap(search.findViewById(R.id.ll_dangerous_fruits));
		tap(search.findViewById(R.id.btn_sure));
		await("part result", () -> shadowOf(search).peekNextStartedActivity() != null);
		FarmTechSearchResultActivity byPart = next(search, FarmTechSearchResultActivity.class);
		ListView parts = byPart.findViewById(R.id.lv_search_result);
		await("part rows", () -> parts.getAdapter() != null && parts.getAdapter().getCount() > 0);
		assertEquals("番茄晚疫病", text(row(parts, 0), R.id.tv_plant_name_1));
		assertEquals(View.INVISIBLE, row(parts, 0).findViewById(R.id.ll_more_2).getVisibility());

		// 热门问题里的病害在百科里没有资料：详情页提示获取失败
		tap(search.findViewById(R.id.tv_popular_question_1));
		FarmTechnologyDetailActivity missing = next(search, FarmTechnologyDetailActivity.class);
		assertEquals("番茄炭疽病", text(missing, R.id.tv_disease_name));
		await("failure shown", () -> "获取农作物信息失败".equals(lastToast()));
	}

	private static com.alibaba.fastjson.JSONArray json(String text) {
		return com.alibaba.fastjson.JSON.parseArray(text);
	}

	private static void seedCourse(int id, String name, int type, int videoId) {
		seed("course", "tutorial_info_id", id, "name", name, "type", type, "play_num", 5, "intro", name + "的要点",
				"videos", json("[{\"tutorial_video_id\":" + videoId + ",\"video_name\":\"第一讲\",\"video_url\":\"" + server.url()
						+ "/files/v" + videoId + ".mp4\",\"play_num\":5}]"));
	}

	/** 某个列表页里当前有内容的列表 */
	private static ListView filledList(View root, int id) {
		for (ListView lv : listsIn(root, new ArrayList<>())) {
			if (lv.getId() == id && lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getFooterViewsCount() + lv.getHeaderViewsCount()) {
				return lv;
			}
		}
		return null;
	}

	// 教程：植物、动物、农技三个标签各列各自的教程；关键字检索；看一个教程视频，播放次数加一
	@Test
	public void tutorialsByTabSearchAndWatch() {
		seedCourse(61, "番茄嫁接", 1, 601);
		seedCourse(62, "生猪防疫", 2, 602);
		seed("course", "tutorial_info_id", 63, "name", "番茄整枝", "type", 1, "videos", json("[]"));

		CourseListActivity courses = open(CourseListActivity.class, new Intent());
		pass(2500);
		await("plant tutorials", () -> filledList(screen(courses), R.id.lv_course) != null);
		ListView plants = filledList(screen(courses), R.id.lv_course);
		assertEquals(2, plants.getAdapter().getCount());
		assertEquals("番茄整枝", text(row(plants, 0), R.id.tv_course_title));
		clickRow(plants, 0);
		assertEquals("很抱歉，该教程暂未提供视频。", lastToast());

		ViewGroup tabs = courses.findViewById(R.id.fiv_course_list_indicator);
		tap(tabs.getChildAt(1));
		pass(2500);
		android.support.v4.view.ViewPager pager = courses.findViewById(R.id.viewPager_course_list);
		assertEquals(1, pager.getCurrentItem());
		await("animal tutorials", () -> {
			ListView lv = filledList(pager.getChildAt(1), R.id.lv_course);
			return lv != null && "生猪防疫".equals(text(row(lv, 0), R.id.tv_course_title));
		});

		tap(courses.findViewById(R.id.iv_actionbar_right));
		CourseSearchActivity search = next(courses, CourseSearchActivity.class);
		type(search, R.id.et_mutual_result, "嫁接");
		tap(search.findViewById(R.id.iv_mutual_result));
		pass(1500);
		ListView found = search.findViewById(R.id.lv_mutual_result);
		await("found", () -> found.getAdapter() != null && found.getAdapter().getCount() - found.getFooterViewsCount() == 1);
		clickRow(found, 0);

		CourseDetailActivity detail = next(search, CourseDetailActivity.class);
		assertEquals("番茄嫁接", text(detail, R.id.tv_course_title));
		assertEquals("共计播放5次", text(detail, R.id.tv_course_play_count));
		com.alibaba.fastjson.JSONObject q = new com.alibaba.fastjson.JSONObject();
		q.put("type", 1);
		await("play counted", () -> Accounts.call(server, "app.get.tutorial.video.list", q).getJSONArray("course_list")
				.getJSONObject(1).getIntValue("play_num") == 6);
	}

	// A tap on the search history's last row (the one holding the clear button) starts no search
	@Test
	public void courseSearchHistoryClearRowStartsNoSearch() {
		CourseSearchActivity first = open(CourseSearchActivity.class, new Intent());
		type(first, R.id.et_mutual_result, "嫁接");
		tap(first.findViewById(R.id.iv_mutual_result));
		CourseSearchActivity search = open(CourseSearchActivity.class, new Intent());
		((ListView) search.findViewById(R.id.lv_course_history)).performItemClick(null, 1, 0);
		assertEquals("", text(search, R.id.et_mutual_result));
	}

	// 土肥：列表（切到土肥标签），读一种作物的施肥方案；按关键字检索
	@Test
	public void fertilizerGuidanceListSearchAndDetail() {
		seed("fertilizer", "soil_fertilize_standard_id", 31, "soil_fertilize_standard_name", "大番茄", "plant_id", 1, "plant_name", "番茄",
				"feature", "需钾较多", "habitus", "喜温", "feature_images", json("[\"/files/f1.png\"]"), "habitus_images", json("[\"/files/h1.png\"]"),
				"system_scheme", json("[[{\"stage_name\":\"基肥\",\"standard_name\":\"有机肥\",\"descrption\":\"每亩3吨\"},{\"stage_name\":\"追肥\"}]]"));
		seed("fertilizer", "soil_fertilize_standard_id", 32, "soil_fertilize_standard_name", "黄瓜", "plant_id", 2, "plant_name", "黄瓜",
				"feature", "需氮较多", "habitus", "喜湿", "feature_images", json("[]"), "habitus_images", json("[]"), "system_scheme", json("[]"));

		FarmTechnologyActivity tech = open(FarmTechnologyActivity.class, new Intent());
		tap(tech.findViewById(R.id.tv_fertilizer_encyclopedia));
		pass(1500);
		ListView lv = tech.findViewById(R.id.lv_fertilizer);
		await("fertilizers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
		View tomato = row(lv, 1);
		assertEquals("大番茄", text(tomato, R.id.tv_fertilizer_plant_name));
		assertEquals("基肥,追肥", text(tomato, R.id.tv_fertilizer_method));
		clickRow(lv, 1);
		FarmTechnologyFertilizerDetailActivity detail = next(tech, FarmTechnologyFertilizerDetailActivity.class);
		assertEquals("大番茄", text(detail, R.id.tv_fruit_name));
		assertTrue(text(detail, R.id.tv_need_featue).contains("需钾较多"));

		tap(tech.findViewById(R.id.iv_search));
		FarmTechnologyFertilizerSearchActivity search = next(tech, FarmTechnologyFertilizerSearchActivity.class);
		tap(search.findViewById(R.id.iv_search));
		assertEquals("检索内容不能为空", lastToast());
		type(search, R.id.et_search, "黄瓜");
		tap(search.findViewById(R.id.iv_search));
		await("search result", () -> shadowOf(search).peekNextStartedActivity() != null);
		FarmTechnologyFertilizerSearchResultActivity result = next(search, FarmTechnologyFertilizerSearchResultActivity.class);
		ListView found = result.findViewById(R.id.lv_fertilizer);
		assertEquals(1, found.getAdapter().getCount() - found.getFooterViewsCount());
		assertEquals("黄瓜", text(row(found, 0), R.id.tv_fertilizer_plant_name));
	}

	/** 放入 n 种土肥方案，名称都含"作物" */
	private static void seedFertilizers(int n) {
		for (int i = 0; i < n; i++) {
			seed("fertilizer", "soil_fertilize_standard_id", 31 + i, "soil_fertilize_standard_name", "作物" + i, "plant_id", 1 + i,
					"plant_name", "作物" + i, "feature_images", json("[]"), "habitus_images", json("[]"), "system_scheme", json("[]"));
		}
	}

	/** 土肥检索页检索"作物"，打开其结果页 */
	private static FarmTechnologyFertilizerSearchResultActivity fertilizerSearchResult() {
		FarmTechnologyFertilizerSearchActivity search = open(FarmTechnologyFertilizerSearchActivity.class, new Intent());
		type(search, R.id.et_search, "作物");
		tap(search.findViewById(R.id.iv_search));
		await("search result", () -> shadowOf(search).peekNextStartedActivity() != null);
		return next(search, FarmTechnologyFertilizerSearchResultActivity.class);
	}

	/** 打开农技页的土肥百科，等列出 shown 种且刷新结束 */
	private static ListView fertilizerTab(int shown) {
		FarmTechnologyActivity tech = open(FarmTechnologyActivity.class, new Intent());
		tap(tech.findViewById(R.id.tv_fertilizer_encyclopedia));
		pass(1500);
		ListView lv = tech.findViewById(R.id.lv_fertilizer);
		await("fertilizers", () -> rows(lv) == shown && !((in.srain.cube.views.ptr.PtrFrameLayout) lv.getParent()).isRefreshing());
		return lv;
	}

	/** 列表的行数（不计底部的加载更多） */
	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** 下拉刷新，应答未回时列表的滚动停在末行 */
	private static void refreshThenStopAtTheEnd(ListView lv) throws ReflectiveOperationException {
		in.srain.cube.views.ptr.PtrFrameLayout frame = (in.srain.cube.views.ptr.PtrFrameLayout) lv.getParent();
		lv.setSelection(lv.getCount() - 1);
		pass(100);
		assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
		frame.autoRefresh(true);
		stopScrolling(lv);
		await("refreshed", () -> !frame.isRefreshing());
		pass(1500);
	}

	// 土肥列表与检索结果：下拉刷新未回时列表停在末行，不另要下一页，刷新回来的每种只列一次
	@Test
	public void fertilizerListsStoppedAtTheEndWhileRefreshingListEachRowOnce() throws Exception {
		seedFertilizers(3);
		ListView lv = fertilizerTab(3);
		refreshThenStopAtTheEnd(lv);
		assertEquals(3, rows(lv));

		ListView found = fertilizerSearchResult().findViewById(R.id.lv_fertilizer);
		assertEquals(3, rows(found));
		refreshThenStopAtTheEnd(found);
		assertEquals(3, rows(found));
	}

	// 会话过期时土肥列表与检索结果的刷新：静默重新登录，刷新头收起
	@Test
	public void expiredSessionOnFertilizerListsReLogsInAndEndsTheRefresh() {
		seedFertilizers(3);
		loginAs(newUser(), "secret1");
		FarmTechnologyActivity tech = open(FarmTechnologyActivity.class, new Intent());
		com.evdeto.farming.util.SharedPreferenceUtil.setVerify("expired0");
		tap(tech.findViewById(R.id.tv_fertilizer_encyclopedia));
		pass(1500);
		in.srain.cube.views.ptr.PtrFrameLayout frame = (in.srain.cube.views.ptr.PtrFrameLayout) tech.findViewById(R.id.lv_fertilizer).getParent();
		await("re-login", () -> !"expired0".equals(com.evdeto.farming.util.SharedPreferenceUtil.getVerify()) && !frame.isRefreshing());

		FarmTechnologyFertilizerSearchResultActivity result = fertilizerSearchResult();
		com.evdeto.farming.util.SharedPreferenceUtil.setVerify("expired1");
		in.srain.cube.views.ptr.PtrFrameLayout found = (in.srain.cube.views.ptr.PtrFrameLayout) result.findViewById(R.id.lv_fertilizer).getParent();
		found.autoRefresh(true);
		await("re-login again", () -> !"expired1".equals(com.evdeto.farming.util.SharedPreferenceUtil.getVerify()) && !found.isRefreshing());
	}

	// 土肥列表与检索结果的下一页在网络上丢了：下次停在末行时再要这一页
	@Test
	public void fertilizerPageLostOnTheNetworkIsAskedForAgain() throws Exception {
		seedFertilizers(12);
		ListView lv = fertilizerTab(10);
		int port = server.port();
		server.stop();
		stopAtBottom(lv);
		await("network error", () -> lv.getResources().getString(R.string.httpError).equals(lastToast()));
		server = com.evdeto.stubserver.StubServer.start(port);
		seedFertilizers(12);
		stopAtBottom(lv);
		await("second page", () -> rows(lv) == 12);

		FarmTechnologyFertilizerSearchResultActivity result = fertilizerSearchResult();
		ListView found = result.findViewById(R.id.lv_fertilizer);
		assertEquals(10, rows(found));
		server.stop();
		stopAtBottom(found);
		await("network error", () -> result.getString(R.string.httpError).equals(lastToast()));
		server = com.evdeto.stubserver.StubServer.start(port);
		seedFertilizers(12);
		stopAtBottom(found);
		await("second page", () -> rows(found) == 12);
	}

	// 土肥标签的视图重建（分离后再附上）：列表与点开的行仍是适配器所列的那些
	@Test
	public void fertilizerTabViewCreatedAgainOpensTheRowShown() {
		seedFertilizers(3);
		ListView lv = fertilizerTab(3);
		FarmTechnologyActivity tech = (FarmTechnologyActivity) lv.getContext();
		android.support.v4.app.Fragment tab = tech.getSupportFragmentManager().getFragments().get(1);
		tech.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		tech.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		String shown = text(row(lv, 0), R.id.tv_fertilizer_plant_name);
		clickRow(lv, 0);
		assertEquals(shown, ((com.evdeto.farming.bean.SoilFertilizer) shadowOf(tech).getNextStartedActivity().getSerializableExtra("soilFertilizer")).soil_fertilize_standard_name);
	}

	// 土肥检索结果页带着已列到的页码打开：滑到底要的是其后一页，已列的不再重列
	@Test
	public void fertilizerResultOpenedAtALaterPageAsksForTheNextOne() throws Exception {
		seedFertilizers(12);
		com.alibaba.fastjson.JSONObject field = new com.alibaba.fastjson.JSONObject();
		field.put("search", "作物");
		ArrayList<com.evdeto.farming.bean.SoilFertilizer> shown = com.alibaba.fastjson.JSON.parseObject(
				call("app.get.soil.fertilize.list", field).toJSONString(), com.evdeto.farming.bean.SoilFertilizerBean.class).soil_fertilize_list;
		FarmTechnologyFertilizerSearchResultActivity result = open(FarmTechnologyFertilizerSearchResultActivity.class, new Intent()
				.putExtra("flag", "list_flag").putExtra("search", "作物").putExtra("pages", 1).putExtra("soilFertilizers", shown));
		ListView found = result.findViewById(R.id.lv_fertilizer);
		stopAtBottom(found);
		await("next page", () -> !(Boolean) fieldOf(result, "isFilling"));
		assertEquals(12, rows(found));
	}

	// 土肥热门作物的结果页：下拉刷新按所点的作物检索；刷新回来没有数据时刷新头收起
	@Test
	public void fertilizerPopularCropResultRefreshesThatCropAndEndsOnAnEmptyAnswer() throws Exception {
		seedFertilizers(2);
		seed("fertilizer", "soil_fertilize_standard_id", 40, "soil_fertilize_standard_name", "大番茄", "plant_id", 131, "plant_name", "番茄",
				"feature_images", json("[]"), "habitus_images", json("[]"), "system_scheme", json("[]"));
		FarmTechnologyFertilizerSearchActivity search = open(FarmTechnologyFertilizerSearchActivity.class, new Intent());
		tap(search.findViewById(R.id.tv_popular_question_1));
		await("crop", () -> shadowOf(search).peekNextStartedActivity() != null);
		ListView found = next(search, FarmTechnologyFertilizerSearchResultActivity.class).findViewById(R.id.lv_fertilizer);
		in.srain.cube.views.ptr.PtrFrameLayout frame = (in.srain.cube.views.ptr.PtrFrameLayout) found.getParent();
		frame.autoRefresh(true);
		await("refreshed", () -> !frame.isRefreshing());
		assertEquals(1, rows(found));
		assertEquals("大番茄", text(row(found, 0), R.id.tv_fertilizer_plant_name));

		int port = server.port();
		server.stop();
		server = com.evdeto.stubserver.StubServer.start(port);
		frame.autoRefresh(true);
		await("empty answer", () -> !frame.isRefreshing());
		assertEquals("没有数据", lastToast());
		assertEquals(1, rows(found));
	}

	// 农技服务：列表与详情；按分类检索
	@Test
	public void agrotechniqueListDetailAndClassifiedSearch() {
		seed("agrotech", "agrotechnique_id", 41, "enterprise_info_name", "绿源农资", "on_ac_id", 1, "on_ac_name", "土肥", "second_ac_id", 11,
				"second_ac_name", "有机肥", "feature", "送货上门", "tel", "0531-1234567", "aptitude_images_array", json("[]"),
				"product_images_array", json("[]"), "case_images_array", json("[]"));
		seed("agrotech", "agrotechnique_id", 42, "enterprise_info_name", "丰收植保队", "on_ac_id", 2, "on_ac_name", "植保", "second_ac_id", 21,
				"second_ac_name", "飞防", "feature", "无人机喷药", "aptitude_images_array", json("[]"),
				"product_images_array", json("[]"), "case_images_array", json("[]"));

		AgriculturalActivity agro = open(AgriculturalActivity.class, new Intent());
		pass(1500);
		ListView lv = agro.findViewById(R.id.lv_agricultural);
		await("services", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
		assertEquals("丰收植保队", text(row(lv, 0), R.id.tv_agrotechnichll_company));
		clickRow(lv, 1);
		AgricultureDetailsActivity detail = next(agro, AgricultureDetailsActivity.class);
		assertEquals("绿源农资", text(detail, R.id.tv_agroch_detail_enterprise));
		assertEquals("0531-1234567", text(detail, R.id.tv_agrotech_tele));

		tap(agro.findViewById(R.id.iv_agriculture_search));
		AgriculturallSearchActivity search = next(agro, AgriculturallSearchActivity.class);
		tap(search.findViewById(R.id.iv_agricul_search));
		assertEquals("请输入您要搜索的关键字", lastToast());
		type(search, R.id.et_agricul_search, "飞防");
		tap(search.findViewById(R.id.iv_agricul_search));
		pass(1500);
		ListView found = search.findViewById(R.id.lv_content_fragment);
		await("found", () -> found.getAdapter() != null && found.getAdapter().getCount() - found.getFooterViewsCount() == 1);
		assertEquals("丰收植保队", text(row(found, 0), R.id.tv_agrotechnichll_company));
	}

	// A second search shows the pictures of its own result, not of the first search's
	@Test
	public void agrotechniqueSecondSearchShowsItsOwnPictures() {
		seed("agrotech", "agrotechnique_id", 41, "enterprise_info_name", "绿源农资", "second_ac_name", "有机肥",
				"aptitude_images_array", json("[]"), "product_images_array", json("[]"), "case_images_array", json("[]"));
		seed("agrotech", "agrotechnique_id", 42, "enterprise_info_name", "丰收植保队", "second_ac_name", "飞防",
				"aptitude_images_array", json("[\"/files/a1.png\",\"/files/a2.png\"]"), "product_images_array", json("[]"),
				"case_images_array", json("[]"));
		AgriculturallSearchActivity search = open(AgriculturallSearchActivity.class, new Intent());
		for (String word : new String[]{"有机肥", "飞防"}) {
			type(search, R.id.et_agricul_search, word);
			tap(search.findViewById(R.id.iv_agricul_search));
			pass(1500);
			await(word, () -> {
				ListView found = search.findViewById(R.id.lv_content_fragment);
				return found.getAdapter() != null && found.getAdapter().getCount() - found.getFooterViewsCount() == 1
						&& text(row(found, 0), R.id.tv_agrotechnichll_company).equals("有机肥".equals(word) ? "绿源农资" : "丰收植保队");
			});
			// The next search starts its refresh only once this one's pull header has closed, as a user who reads the row waits
			in.srain.cube.views.ptr.PtrFrameLayout frame = search.findViewById(R.id.ptr_header_list_view_frame);
			await("the pull header closed", () -> !frame.isRefreshing());
		}
		assertEquals("/2", text(row(search.findViewById(R.id.lv_content_fragment), 0), R.id.tv_agrotechnichl_total));
	}

	// A page lost on the network is asked for again at the next stop at the bottom
	@Test
	public void agrotechniquePageLostOnTheNetworkIsAskedForAgain() throws Exception {
		Runnable services = () -> {
			for (int i = 0; i < 12; i++) {
				seed("agrotech", "agrotechnique_id", 50 + i, "enterprise_info_name", "农资" + i, "aptitude_images_array", json("[]"),
						"product_images_array", json("[]"), "case_images_array", json("[]"));
			}
		};
		services.run();
		AgriculturalActivity agro = open(AgriculturalActivity.class, new Intent());
		pass(1500);
		ListView lv = agro.findViewById(R.id.lv_agricultural);
		await("first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		int port = server.port();
		server.stop();
		stopAtBottom(lv);
		await("network error", () -> agro.getString(R.string.httpError).equals(lastToast()));
		server = com.evdeto.stubserver.StubServer.start(port);
		services.run();
		stopAtBottom(lv);
		await("second page", () -> lv.getAdapter().getCount() == 12);
	}

	/** 列表停在最底行（滚动停下时的加载更多） */
	private static void stopAtBottom(ListView lv) throws ReflectiveOperationException {
		lv.setSelection(lv.getCount() - 1);
		pass(100);
		stopScrolling(lv);
	}

	/** 注册并经登录页登录（列表、点赞、收藏要登录后的令牌） */
	private static void login(String phone) {
		Accounts.register(server, phone, "secret1");
		loginAs(phone, "secret1");
	}

	private static void seedVideo(int id, String name, int category, int kind, boolean started) {
		com.alibaba.fastjson.JSONObject v = new com.alibaba.fastjson.JSONObject(true);
		v.put("liveVideoId", id);
		v.put("videoName", name);
		v.put("videoOrBroadcast", kind);
		v.put("liveBroadcastCategoryId", category);
		v.put("viewingTimes", 7);
		v.put("videoSynopsis", name + "简介");
		v.put("convertVideoUrl", server.url() + "/files/live" + id + ".mp4");
		v.put("playUrl", "rtmp://127.0.0.1/live/" + id);
		com.alibaba.fastjson.JSONObject anchor = new com.alibaba.fastjson.JSONObject(true);
		anchor.put("nickname", "老张");
		anchor.put("directSeedingRoom", name + "直播间");
		seed("livevideo", "liveVideo", v, "anchor", anchor, "typeNameLevel1", category == 1 ? "栽培技术" : "土壤肥料",
				"whetherStartBroadcast", started, "onlineUserNumber", 3);
	}

	// 直播与视频：列表、关键字检索、按分类（栽培技术）
	@Test
	public void liveAndRecordedVideosListSearchAndCategory() {
		seedVideo(701, "葡萄修剪", 1, 1, false);
		seedVideo(702, "测土配方施肥", 5, 1, false);
		seedVideo(703, "春耕直播", 1, 0, true);
		login("13800007001");

		AliyunZbActivity zb = open(AliyunZbActivity.class, new Intent());
		ListView lv = zb.findViewById(R.id.lv_activity_aliyun);
		await("videos", () -> rowWith(lv, R.id.tv_show_title, "春耕直播直播间") > 1);
		assertEquals("视频", text(row(lv, rowWith(lv, R.id.tv_show_title, "测土配方施肥")), R.id.tv_livebroadcast));
		assertEquals("直播", text(row(lv, rowWith(lv, R.id.tv_show_title, "春耕直播直播间")), R.id.tv_livebroadcast));

		View searchBar = row(lv, 0);
		((android.widget.EditText) searchBar.findViewById(R.id.edit_activity_aliyun_search)).setText("配方");
		searchBar.findViewById(R.id.edit_activity_aliyun_search).dispatchKeyEvent(
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		await("search", () -> lv.getAdapter().getCount() == 2 + 1);
		assertEquals("测土配方施肥", text(row(lv, 2), R.id.tv_show_title));

		ViewGroup gallery = row(lv, 1).findViewById(R.id.id_gallery);
		tap(gallery.getChildAt(0));
		CultivationTechniques growing = next(zb, CultivationTechniques.class);
		pass(1500);
		ListView cat = growing.findViewById(R.id.lv_cultivation_agricultual);
		await("category", () -> rowWith(cat, R.id.tv_show_title, "春耕直播直播间") >= 0);
		assertEquals(-1, rowWith(cat, R.id.tv_show_title, "测土配方施肥"));
	}

	// A tap on a category's search row opens no video
	@Test
	public void categorySearchRowTapOpensNoVideo() {
		seedVideo(704, "葡萄修剪", 1, 1, false);
		login("13800007003");
		CultivationTechniques growing = open(CultivationTechniques.class, new Intent());
		pass(1500);
		ListView cat = growing.findViewById(R.id.lv_cultivation_agricultual);
		await("category", () -> rowWith(cat, R.id.tv_show_title, "葡萄修剪") >= 0);
		cat.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(growing).getNextStartedActivity());
	}

	// 看录播视频：浏览计数、点赞、收藏、发弹幕、分享；我的收藏里列出收藏的视频
	@Test
	public void watchRecordedVideoLikeCollectCommentThenMyCollection() {
		seedVideo(711, "果树嫁接", 1, 1, false);
		login("13800007002");
		AliyunZbActivity zb = open(AliyunZbActivity.class, new Intent());
		ListView lv = zb.findViewById(R.id.lv_activity_aliyun);
		await("videos", () -> rowWith(lv, R.id.tv_show_title, "果树嫁接") > 1);
		clickRow(lv, rowWith(lv, R.id.tv_show_title, "果树嫁接"));
		JcVideoPlayerNormal player = next(zb, JcVideoPlayerNormal.class);
		assertEquals("果树嫁接", text(player, R.id.tv_jcvideoplayer_title));
		assertEquals("共计播放7次", text(player, R.id.tv_activity_videoplayer_viewingtimes));

		tap(player.findViewById(R.id.ll_jcplayer_good));
		await("liked", () -> "已赞".equals(text(player, R.id.tv_activity_videoplayer_good)));
		tap(player.findViewById(R.id.ll_jcplayer_love));
		await("collected", () -> "已收藏".equals(text(player, R.id.video_tv_collect)));
		tap(player.findViewById(R.id.imgv_activity_videoplayer_send));
		assertEquals("请输入内容", lastToast());
		type(player, R.id.edt_activity_videoplayer_content, "讲得好");
		tap(player.findViewById(R.id.imgv_activity_videoplayer_send));
		tap(player.findViewById(R.id.ll_jcplayer_share));
		tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.imgv_activity_beginzb_share_py));
		assertEquals("您还没有安装微信客户端", lastToast());

		// 浏览记了一次；再次进入时已赞
		tap(zb.findViewById(R.id.iv_actionbar_right));
		MyLiveBroadcastActivity mine = next(zb, MyLiveBroadcastActivity.class);
		ListView collected = mine.findViewById(R.id.lv_listview);
		await("my collection", () -> collected.getAdapter() != null && collected.getAdapter().getCount() == 1);
		assertEquals("果树嫁接", text(row(collected, 0), R.id.tv_show_title));
		assertEquals("8", text(row(collected, 0), R.id.tv_playshow_num));
		clickRow(collected, 0);
		JcVideoPlayerNormal again = next(mine, JcVideoPlayerNormal.class);
		assertEquals("已收藏", text(again, R.id.video_tv_collect));
		await("already liked", () -> "已赞".equals(text(again, R.id.tv_activity_videoplayer_good)));
	}

	/** 以当前登录用户的令牌直接问替身（只用于核对服务端此时存下的内容） */
	private static com.alibaba.fastjson.JSONObject boot(String path, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/farmingTreasure/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("auth_token", com.evdeto.farming.util.SharedPreferenceUtil.getToken());
		try (java.io.OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		try (java.io.InputStream in = c.getInputStream()) {
			return com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
		}
	}

	// 看直播：取播放地址与在线人数、聊天、点赞（再点提示已赞）、全屏
	@Test
	public void watchLiveBroadcastChatLikeFullScreen() throws Exception {
		PlayShowActivity show = enterLiveRoom(721, "大棚番茄", "13800007003");

		ViewGroup input = (ViewGroup) ((ViewGroup) show.findViewById(R.id.input_menu)).getChildAt(0);
		((android.widget.EditText) input.getChildAt(0)).setText("棚温多少合适");
		tap(input.getChildAt(2));
		await("chat saved", () -> {
			try {
				return boot("1.1/chatroom/allContent", "{\"roomId\":721}").getJSONObject("data").getJSONArray("comments")
						.getJSONObject(0).getString("content").equals("棚温多少合适");
			} catch (Exception e) {
				return false;
			}
		});

		tap(show.findViewById(R.id.tv_like));
		await("liked", () -> show.findViewById(R.id.tv_like).isEnabled());
		pass(1200);
		assertEquals("已赞", text(show, R.id.tv_like));
		tap(show.findViewById(R.id.tv_like));
		assertEquals("谢谢，已经点过赞了。", lastToast());

		tap(show.findViewById(R.id.iv_whole));
		WholeShowActivity whole = next(show, WholeShowActivity.class);
		assertEquals(721, whole.getIntent().getIntExtra("liveVideoId", -1));
		assertEquals("rtmp://127.0.0.1/live/721", whole.getIntent().getStringExtra("url"));
	}

	/** 直播列表里点开刚放上的直播间，等到在线人数出来 */
	private PlayShowActivity enterLiveRoom(int id, String name, String phone) {
		seedVideo(id, name, 1, 0, true);
		login(phone);
		AliyunZbActivity zb = open(AliyunZbActivity.class, new Intent());
		ListView lv = zb.findViewById(R.id.lv_activity_aliyun);
		await("live", () -> rowWith(lv, R.id.tv_show_title, name + "直播间") > 1);
		clickRow(lv, rowWith(lv, R.id.tv_show_title, name + "直播间"));
		PlayShowActivity show = next(zb, PlayShowActivity.class);
		await("online count", () -> "3".equals(text(show, R.id.tv_online_number)));
		return show;
	}

	// 点赞被拒（别的设备上已经点过）：按钮可再点，不显示已赞
	@Test
	public void refusedLikeLeavesLikeButtonUsable() throws Exception {
		PlayShowActivity show = enterLiveRoom(722, "黄瓜嫁接", "13800007004");
		boot("1.1/userPointVideo", "{\"liveVideoId\":722}");
		tap(show.findViewById(R.id.tv_like));
		await("like answered", () -> show.findViewById(R.id.tv_like).isEnabled());
		pass(1200);
		org.junit.Assert.assertNotEquals("已赞", text(show, R.id.tv_like));
	}

	/** 登录的农场主有一个基地（一个分区、一块画了边界的地块），进入主页后它成为当前基地；答 {基地, 分区, 地块} */
	private static int[] farmWithPlot(String phone) {
		Accounts.register(server, phone, "secret1");
		Intent main = loginAs(phone, "secret1");
		com.alibaba.fastjson.JSONObject base = new com.alibaba.fastjson.JSONObject();
		base.put("name", "东岭基地");
		base.put("partitions_add", json("[{\"partition_name\":\"一区\"}]"));
		com.alibaba.fastjson.JSONObject field = new com.alibaba.fastjson.JSONObject();
		field.put("base_info", base);
		com.alibaba.fastjson.JSONObject result = call("app.base.info.add", field).getJSONObject("result");
		int baseId = result.getIntValue("base_id");
		int partId = result.getJSONArray("partitions_infos").getJSONObject(0).getIntValue("partitions_id");
		com.alibaba.fastjson.JSONObject tunnel = new com.alibaba.fastjson.JSONObject();
		tunnel.put("tunnel_name", "1号棚");
		tunnel.put("base_id", baseId);
		tunnel.put("partitions_id", partId);
		tunnel.put("coordinate_group", json("[{\"corX\":\"30.001\",\"corY\":\"120.001\"},{\"corX\":\"30.001\",\"corY\":\"120.002\"},"
				+ "{\"corX\":\"30.002\",\"corY\":\"120.002\"}]"));
		field = new com.alibaba.fastjson.JSONObject();
		field.put("tunnel_info", tunnel);
		int tunnelId = call("app.tunnel.info.add", field).getIntValue("tunnel_info_id");
		pass(1500);
		open(MainActivity.class, main);
		await("current base", () -> com.evdeto.farming.util.SharedPreferenceUtil.getBaseID() == baseId);
		return new int[]{baseId, partId, tunnelId};
	}

	// 主播上传：没有认证的用户得到提示；认证通过的主播去选视频
	@Test
	public void anchorPicksVideoOnlyWhenCertified() {
		login("13800007005");
		AliyunZbActivity zb = open(AliyunZbActivity.class, new Intent());
		tap(zb.findViewById(R.id.ll_activity_aliyunzb_pop_applyanchor));
		await("no anchor", () -> "您还没有主播权限呢".equals(lastToast()));
		String me = String.valueOf(com.evdeto.farming.util.SharedPreferenceUtil.getUserInfo().id);
		seed("anchor", "userId", me, "anchorId", "88", "authenticationStatus", "1", "liveBroadcastCategoryIds", "1,5");
		tap(zb.findViewById(R.id.ll_activity_aliyunzb_pop_applyanchor));
		await("picker", () -> shadowOf(zb).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_PICK, shadowOf(zb).getNextStartedActivityForResult().intent.getAction());
	}

	private static com.alibaba.fastjson.JSONArray videosOnServer(int baseId) {
		com.alibaba.fastjson.JSONObject q = new com.alibaba.fastjson.JSONObject();
		q.put("base_id", baseId);
		return call("app.video.info", q).getJSONArray("video_infos");
	}

	// 添加海康摄像头（选分区、地块，填地址与账号），编辑名称，删除；基地的视频设备列表与检索
	@Test
	public void videoDevicesAddListSearchEditDelete() {
		// 分区、地块两个下拉框在选中时互相设定：照真机那样只在选中项变化时通知
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			addListSearchEditDelete();
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	private void addListSearchEditDelete() {
		int[] farm = farmWithPlot("13800007010");
		VideoSettingActivity setting = open(VideoSettingActivity.class, new Intent());
		pass(500);
		assertEquals("没有视频数据", lastToast());

		tap(setting.findViewById(R.id.iv_video_add));
		VideoAddInfoActivity add = next(setting, VideoAddInfoActivity.class);
		android.widget.Spinner parts = add.findViewById(R.id.sp_video_area_name);
		await("partitions", () -> parts.getAdapter() != null && parts.getAdapter().getCount() == 2);
		parts.setSelection(1);
		pass(50);
		android.widget.Spinner plots = add.findViewById(R.id.sp_video_tunnel_name);
		plots.setSelection(1);
		pass(50);
		tap(add.findViewById(R.id.btn_actionbar_right));
		assertEquals("设备名称不能为空", lastToast());
		type(add, R.id.et_video_equipment_name, "东棚摄像头");
		type(add, R.id.et_video_ip, "192.0.2.10");
		type(add, R.id.et_video_rtsp_host, "554");
		type(add, R.id.et_video_service, "8000");
		type(add, R.id.et_video_username, "admin");
		type(add, R.id.et_video_password, "cam12345");
		type(add, R.id.et_video_host, "1");
		type(add, R.id.et_take_photo, "SN001");
		tap(add.findViewById(R.id.btn_actionbar_right));
		await("added", add::isFinishing);
		com.alibaba.fastjson.JSONObject saved = videosOnServer(farm[0]).getJSONObject(0);
		assertEquals("东棚摄像头", saved.getString("video_name"));
		assertEquals(farm[2], saved.getIntValue("tunnel_id"));
		assertEquals("192.0.2.10", saved.getString("device_host"));

		// 回到列表（重新进入），分区下列出这台设备；检索
		VideoSettingActivity list = open(VideoSettingActivity.class, new Intent());
		ListView lv = list.findViewById(R.id.lvPinnedHeaderListView);
		await("devices", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("一区", text(row(lv, 0), R.id.tv_video_info_head));
		assertEquals("东棚摄像头", text(row(lv, 1), R.id.tv_camera_name));
		assertEquals("1号棚", text(row(lv, 1), R.id.tv_camera_area_name));
		tap(list.findViewById(R.id.iv_video_search));
		VideoSearchActivity search = next(list, VideoSearchActivity.class);
		type(search, R.id.et_search, "东棚");
		tap(search.findViewById(R.id.tv_search));
		ListView found = search.findViewById(R.id.lv_video_search_result);
		await("found", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);

		// 编辑：点开设备，名称已填好，改名保存
		clickRow(lv, 1);
		VideoAddInfoActivity edit = next(list, VideoAddInfoActivity.class);
		await("details", () -> "东棚摄像头".equals(text(edit, R.id.et_video_equipment_name)));
		assertEquals("192.0.2.10", text(edit, R.id.et_video_ip));
		type(edit, R.id.et_video_equipment_name, "东棚枪机");
		tap(edit.findViewById(R.id.btn_save));
		await("edited", edit::isFinishing);
		assertEquals("东棚枪机", videosOnServer(farm[0]).getJSONObject(0).getString("video_name"));

		// 删除：在列表里长按，确认
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 0);
		tap(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		await("deleted", () -> videosOnServer(farm[0]).isEmpty());
		// 删掉的是唯一一台：列表重新加载后空了（没有视频数据），不再列出它
		await("list emptied", () -> lv.getAdapter().getCount() == 0);
	}

	/** 基地里加一台视频设备，字段照添加页发送的样子 */
	private static void addVideo(int[] farm, String name, int type) {
		com.alibaba.fastjson.JSONObject v = new com.alibaba.fastjson.JSONObject();
		v.put("base_id", farm[0]);
		v.put("partition_id", farm[1]);
		v.put("tunnel_id", farm[2]);
		v.put("video_name", name);
		v.put("device_type_id", type);
		v.put("access_way", 3);
		v.put("device_host", "192.0.2.20");
		v.put("app_port", "8000");
		v.put("device_port", "554");
		v.put("app_username", "admin");
		v.put("app_password", "cam12345");
		v.put("app_device_video_channel_no", "1");
		v.put("sn", "SN002");
		com.alibaba.fastjson.JSONObject field = new com.alibaba.fastjson.JSONObject();
		field.put("video_info", v);
		call("app.video.info.add", field);
	}

	// 从设备编辑页预览海康摄像头（此处连不上设备：抓图失败）、读参数配置说明
	@Test
	public void previewConfiguredCameraAndReadSetupHelp() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			int[] farm = farmWithPlot("13800007011");
			addVideo(farm, "北棚球机", 301);
			VideoSettingActivity list = open(VideoSettingActivity.class, new Intent());
			ListView lv = list.findViewById(R.id.lvPinnedHeaderListView);
			await("devices", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
			clickRow(lv, 1);
			VideoAddInfoActivity edit = next(list, VideoAddInfoActivity.class);
			await("details", () -> "北棚球机".equals(text(edit, R.id.et_video_equipment_name)));

			tap(edit.findViewById(R.id.btn_actionbar_right));
			HiKVisionDetailActivity preview = next(edit, HiKVisionDetailActivity.class);
			assertEquals(1, preview.getIntent().getIntExtra("video_position", -1));
			tap(preview.findViewById(R.id.ll_take_photo));
			tap(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
			assertEquals("拍照失败", lastToast());

			tap(edit.findViewById(R.id.rl_instructions));
			VideoInstructionActivity help = next(edit, VideoInstructionActivity.class);
			String url = shadowOf((WebView) help.findViewById(R.id.wv_video_instructions)).getLastLoadedUrl();
			assertTrue(url, url.endsWith("/farmingbao/video_info.jsp?device_type_id=301"));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	// 地块的监控：田块详情给出的摄像头在播放页列出（此处连不上海康设备）；没有抓拍地址与根系视频时两个标签提示没有数据
	@Test
	public void plotMonitoringFromPlotDetail() {
		int[] farm = farmWithPlot("13800007012");
		addVideo(farm, "南棚球机", 301);
		com.alibaba.fastjson.JSONObject q = new com.alibaba.fastjson.JSONObject();
		q.put("tunnel_info_id", farm[2]);
		com.alibaba.fastjson.JSONObject plot = call("app.get.cultivate.plant.tunnel.details", q).getJSONObject("schedule_harvest_classify_search_list");
		com.evdeto.farming.bean.RtspVideoInfo rtsp = plot.getObject("video_info", com.evdeto.farming.bean.RtspVideoInfo.class);
		com.evdeto.farming.bean.TunnelInfo tunnel = new com.evdeto.farming.bean.TunnelInfo();
		tunnel.tunnel_info_id = farm[2];
		tunnel.tunnel_name = "1号棚";
		assertEquals("192.0.2.20", rtsp.video_info_arr.get(0).ip);

		RtspCameraActivity camera = open(RtspCameraActivity.class,
				new Intent().putExtra("tunnel_info", tunnel).putExtra("rtsp_video_info", rtsp));
		android.support.v4.view.ViewPager pager = camera.findViewById(R.id.cvp);
		assertEquals(1, pager.getAdapter().getCount());
		tap(camera.findViewById(R.id.ll_rtsp_environment));
		assertEquals("没有数据", lastToast());
		tap(camera.findViewById(R.id.ll_rtsp_root));
		assertEquals("没有数据", lastToast());
	}

	// 抓图目录为空（目录页只链到上级目录）：抓图页显示占位
	@Test
	public void emptySnapshotFolderShowsPlaceholders() throws Exception {
		int[] farm = farmWithPlot("13800007013");
		addVideo(farm, "南棚球机", 301);
		com.alibaba.fastjson.JSONObject q = new com.alibaba.fastjson.JSONObject();
		q.put("tunnel_info_id", farm[2]);
		com.evdeto.farming.bean.RtspVideoInfo rtsp = call("app.get.cultivate.plant.tunnel.details", q)
				.getJSONObject("schedule_harvest_classify_search_list").getObject("video_info", com.evdeto.farming.bean.RtspVideoInfo.class);
		rtsp.video_capture_url = server.url() + "/capture/301";
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(rtsp.video_capture_url).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		try (java.io.OutputStream out = c.getOutputStream()) {
			out.write("<a href=\"../\">../</a>\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		com.evdeto.farming.bean.TunnelInfo tunnel = new com.evdeto.farming.bean.TunnelInfo();
		tunnel.tunnel_name = "1号棚";

		RtspCameraActivity camera = open(RtspCameraActivity.class,
				new Intent().putExtra("tunnel_info", tunnel).putExtra("rtsp_video_info", rtsp));
		await("snapshot folder read", () -> ((List<?>) fieldOf(camera, "fragmentLists")).size() == 3);
		tap(camera.findViewById(R.id.ll_rtsp_environment));
		assertEquals("--", text(camera, R.id.tv_take_pic_time));
		assertEquals("图0/0", text(camera, R.id.tv_mark));
	}

	// 地块没有摄像头、抓图目录也打不开：抓图页仍然打开并显示占位
	@Test
	public void snapshotTabOpensWithoutCamerasOrFolder() {
		com.evdeto.farming.bean.RtspVideoInfo rtsp = new com.evdeto.farming.bean.RtspVideoInfo();
		rtsp.video_capture_url = server.url() + "/capture/none";
		com.evdeto.farming.bean.TunnelInfo tunnel = new com.evdeto.farming.bean.TunnelInfo();
		tunnel.tunnel_name = "1号棚";
		RtspCameraActivity camera = open(RtspCameraActivity.class,
				new Intent().putExtra("tunnel_info", tunnel).putExtra("rtsp_video_info", rtsp));
		await("snapshot folder read", () -> ((List<?>) fieldOf(camera, "fragmentLists")).size() == 3);
		tap(camera.findViewById(R.id.ll_rtsp_environment));
		assertEquals("图0/0", text(camera, R.id.tv_mark));
	}

	// 海康摄像头实时预览（页面没有调用者，按它读的附加项打开）：此处连不上设备，抓图失败，不进入全屏；变焦按钮打开变焦面板
	@Test
	public void hikvisionLivePreviewWithoutDevice() {
		com.evdeto.farming.bean.PlotVideoInfo cam = deviceCamera("192.0.2.30");
		cam.video_name = "西棚球机";
		cam.video_device_type_id = 301;
		HikVisionActivity hik = open(HikVisionActivity.class, new Intent().putExtra("rtsp_video_info", cam));
		pass(500);
		tap(hik.findViewById(R.id.ll_take_photo));
		tap(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
		assertEquals("拍照失败", lastToast());
		assertEquals(null, shadowOf(hik).peekNextStartedActivity());
		tap(hik.findViewById(R.id.ll_focal_distance));
		assertEquals(View.VISIBLE, hik.findViewById(R.id.ptz_pop_focal_length_frame).getVisibility());
		assertEquals(View.GONE, hik.findViewById(R.id.ptz_pop_focus_frame).getVisibility());
	}

	// 全屏直播在评论序号回来之前就关了：不再开始轮询评论
	@Test
	public void liveScreenClosedBeforeCommentNumberPollsNoComments() throws Exception {
		login("13800007020");
		boot("1.1/chatroom/addContent", "{\"roomId\":731,\"content\":\"开播了\"}");
		Intent intent = new Intent().putExtra("liveVideoId", 731).putExtra("content", new ArrayList<>());
		WholeShowActivity whole = org.robolectric.Robolectric.buildActivity(WholeShowActivity.class, intent).create().destroy().get();
		await("comment number", () -> whole.mLastIndex == 1);
		assertEquals(null, fieldOf(whole, "service"));
	}

	/** 一个设备摄像头（端口 8000，通道 1，此处登录不上） */
	private static com.evdeto.farming.bean.PlotVideoInfo deviceCamera(String ip) {
		com.evdeto.farming.bean.PlotVideoInfo cam = new com.evdeto.farming.bean.PlotVideoInfo();
		cam.ip = ip;
		cam.port = "8000";
		cam.username = "admin";
		cam.password = "cam12345";
		cam.channel = "1";
		return cam;
	}

	/** 地块的播放页，列出给定的摄像头 */
	private static RtspCameraActivity cameras(com.evdeto.farming.bean.PlotVideoInfo... cams) {
		com.evdeto.farming.bean.RtspVideoInfo rtsp = new com.evdeto.farming.bean.RtspVideoInfo();
		rtsp.video_info_arr = new ArrayList<>(java.util.Arrays.asList(cams));
		return open(RtspCameraActivity.class, new Intent().putExtra("rtsp_video_info", rtsp));
	}

	// 三个云摄像头：第三页的画面建好后播放它，翻到第三页时第一页被销毁，第三页的播放器照常播放
	@Test
	public void cloudCameraPageDestroyedLeavesShownPagePlaying() {
		com.evdeto.farming.bean.PlotVideoInfo[] cams = new com.evdeto.farming.bean.PlotVideoInfo[3];
		org.robolectric.shadows.util.DataSource[] streams = new org.robolectric.shadows.util.DataSource[3];
		for (int i = 0; i < cams.length; i++) {
			cams[i] = new com.evdeto.farming.bean.PlotVideoInfo();
			cams[i].fluent_camera = server.url() + "/files/cam" + i + ".m3u8";
			streams[i] = org.robolectric.shadows.util.DataSource.toDataSource(org.robolectric.RuntimeEnvironment.getApplication(),
					android.net.Uri.parse(cams[i].fluent_camera), null);
			org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(streams[i], new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		android.support.v4.view.ViewPager pager = cameras(cams).findViewById(R.id.cvp);
		pager.setCurrentItem(1, false);
		pass(100);
		android.view.SurfaceView third = ((List<View>) fieldOf(pager.getAdapter(), "cameraViews")).get(2).findViewById(R.id.sf_VideoMonitor);
		for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(third).getFakeSurfaceHolder().getCallbacks())) {
			cb.surfaceCreated(third.getHolder());
		}
		pager.setCurrentItem(2, false);
		pass(100);
		android.media.MediaPlayer player = (android.media.MediaPlayer) fieldOf(pager.getAdapter(), "mediaPlayer");
		assertTrue(player != null && shadowOf(player).getState() == org.robolectric.shadows.ShadowMediaPlayer.State.STARTED);
		assertEquals(streams[2], shadowOf(player).getDataSource());
	}

	// 设备摄像头（此处登录不上，没有预览）：焦距、光圈按钮不向不存在的预览句柄发云台命令
	@Test
	public void zoomAndApertureWithoutPreviewSendNoCommand() {
		RtspCameraActivity camera = cameras(deviceCamera("192.0.2.40"));
		int before = com.hikvision.netsdk.HCNetSDK.getInstance().NET_DVR_GetLastError();
		for (int[] ids : new int[][]{{R.id.ll_focal_distance, R.id.ptz_pop_focal_length_add}, {R.id.ll_focusing, R.id.ptz_pop_guangquan_add}}) {
			tap(camera.findViewById(ids[0]));
			latestPopup().getContentView().findViewById(ids[1]).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
		assertEquals(before, com.hikvision.netsdk.HCNetSDK.getInstance().NET_DVR_GetLastError());
	}

	// 两个设备摄像头：开启监控控制时左划不翻页，关闭控制后左划翻到第二页
	@Test
	public void monitorControlLocksPagerOnlyWhileOn() {
		RtspCameraActivity camera = cameras(deviceCamera("192.0.2.40"), deviceCamera("192.0.2.41"));
		android.support.v4.view.ViewPager pager = camera.findViewById(R.id.cvp);
		for (int page : new int[]{0, 1}) {
			tap(camera.findViewById(R.id.ll_control));
			float w = pager.getWidth(), y = pager.getHeight() / 2f;
			for (int step = 0; step <= 10; step++) {
				int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN : step == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
				pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, step * 20, action, w * (0.9f - 0.08f * step), y, 0));
			}
			pass(1000);
			assertEquals(page, pager.getCurrentItem());
		}
	}
}
