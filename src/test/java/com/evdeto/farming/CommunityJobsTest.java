package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.bean.GroupInfo;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.bean.GroupSearchGroupInfo;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.bean.VideoEntity;
import com.evdeto.farming.bean.ReplyInfo;
import com.evdeto.farming.ui.AddMutualQuestionActivity;
import com.evdeto.farming.ui.IssuesAnswerActivity;
import com.evdeto.farming.ui.IssuesDetailsActivity;
import com.evdeto.farming.ui.MutualQuestionSearchActivity;
import com.evdeto.farming.ui.MutualQuestionSearchResultActivity;
import com.evdeto.farming.ui.QuestionClassifyActivity;
import com.evdeto.farming.ui.QuestionSelectBreedActivity;
import com.evdeto.farming.ui.QuestionSelectBreedChildActivity;
import com.evdeto.farming.bean.AllPurchase;
import com.evdeto.farming.db.dao.BaseInfoDao;
import com.evdeto.farming.ui.MyOfferDetailsActivity;
import com.evdeto.farming.ui.PurchaseDetailsActivity;
import com.evdeto.farming.ui.PurchaseSearchActivity;
import com.evdeto.farming.ui.SupplyDemandWebActivity;
import com.evdeto.farming.ui.SupplyGoodsActivity;
import com.evdeto.farming.ui.SupplyIssueActivity;
import com.evdeto.farming.ui.SupplyMyDetailActivity;
import com.evdeto.farming.ui.SupplyProductIntroduceActivity;
import com.evdeto.farming.ui.fragment.SupplyAndDemandActivity;
import com.evdeto.farming.ui.GroupChatActivity;
import com.evdeto.farming.ui.TrustManagerSelectBasesActivity;
import com.evdeto.farming.ui.TrustManagerSelectTunnelsActivity;
import com.evdeto.farming.ui.TrusteeshipBasesActivity;
import com.evdeto.farming.ui.TrusteeshipManagerActivity;
import com.evdeto.farming.ui.TrusteeshipTunnelsActivity;
import com.evdeto.farming.ui.GroupDetailEssenceActivity;
import com.evdeto.farming.ui.GroupDetailsActivity;
import com.evdeto.farming.ui.GroupEssenceArticleDetailActivity;
import com.evdeto.farming.ui.GroupEssenceFileDetailActivity;
import com.evdeto.farming.ui.GroupEssenceVideoActivity;
import com.evdeto.farming.ui.GroupExpertInformationActivity;
import com.evdeto.farming.ui.GroupFindGroupActivity;
import com.evdeto.farming.ui.GroupJoinGroupActivity;
import com.evdeto.farming.ui.GroupMemberDetailsActivity;
import com.evdeto.farming.ui.GroupNewJoinMsgActivity;
import com.evdeto.farming.ui.GroupSearchExpertActivity;
import com.evdeto.farming.ui.GroupSelectVideoGridActivity;
import com.evdeto.farming.ui.GroupSearchResultActivity;
import com.evdeto.farming.ui.GroupSingleChatDetailsActivity;
import com.evdeto.farming.ui.QuestionAndAnswerHisActivity;
import com.evdeto.farming.ui.SelectExpertActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.ui.fragment.QuestionAndAnswerActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseSwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** QA, GRP, TRU, SUP: questions and answers, chat groups and experts, trusteeship, supply and demand. */
@Config(shadows = CommunityJobsTest.AdvancingAnimationClock.class)
public class CommunityJobsTest extends AppTestBase {

	/**
	 * 下拉刷新框（PtrFrameLayout）滚动时不带延时地反复 post 自己，直到 Scroller 走完；Robolectric 暂停的主线程时钟不走，
	 * 它便停不下来。动画时钟每读一次前进一帧，滚动如真机一样走完。
	 */
	@Implements(AnimationUtils.class)
	public static class AdvancingAnimationClock {
		private static long frames;

		@Implementation
		protected static long currentAnimationTimeMillis() {
			frames += 16;
			return SystemClock.uptimeMillis() + frames;
		}
	}

	// ---- QA ----

	// All questions and my questions are listed; deleting mine removes it from the server
	@Test
	public void questionsListedAndMyQuestionDeleted() {
		String other = newUser();
		ask(verify(other), "番茄叶子发黄怎么办", 2, 1);
		login(newUser());
		int mine = ask(SharedPreferenceUtil.getVerify(), "黄瓜白粉病如何防治", 2, 2);
		QuestionAndAnswerActivity qa = open(QuestionAndAnswerActivity.class, new Intent());
		ListView all = qa.findViewById(R.id.lv_ask_answer);
		waitFor("all questions", () -> {
			later(1100);
			return count(all) >= 2;
		});
		click(qa, R.id.tv_my_ask_answer);
		ListView my = (ListView) qa.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_ask_answer);
		waitFor("my questions", () -> {
			later(1100);
			return count(my) == 1;
		});
		assertEquals("黄瓜白粉病如何防治", ((QuestionAndAnwserInfo) item(my, 0)).description);
		later(5000);
		my.getOnItemLongClickListener().onItemLongClick(my, null, 0, 0);
		clickDialogText("确定");
		waitFor("deleted", () -> call(SharedPreferenceUtil.getVerify(), "app.my.help.replyinfo.list.v.1.9", new JSONObject())
				.getJSONArray("help_infos").isEmpty());
	}

	// "mine" opened after tapping "all" first shows its list
	@Test
	public void myQuestionsShownWhenAllTabWasTappedFirst() {
		login(newUser());
		QuestionAndAnswerActivity qa = open(QuestionAndAnswerActivity.class, new Intent());
		click(qa, R.id.tv_all_ask_answer);
		click(qa, R.id.tv_my_ask_answer);
		assertEquals(View.VISIBLE, qa.getSupportFragmentManager().getFragments().get(1).getView().getVisibility());
	}

	// Turning the phone keeps one list of all questions
	@Test
	public void questionsScreenTurnedKeepsOneList() {
		login(newUser());
		ActivityController<QuestionAndAnswerActivity> c = Robolectric.buildActivity(QuestionAndAnswerActivity.class, new Intent()).setup();
		idle();
		c.recreate();
		idle();
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
	}

	// A pull while the next page is on its way, its refresh kept from the network, keeps the questions listed instead of the next page alone (all, mine, and one's questions as others see them)
	@Test
	public void pullWhileTheNextPageIsOnItsWayKeepsTheQuestionsListed() throws ReflectiveOperationException {
		QuestionAndAnswerActivity qa = elevenOfMyQuestions();
		ListView all = firstPage("all questions", qa.findViewById(R.id.lv_ask_answer));
		pullWhileTheNextPageIsOnItsWay(all);
		assertEquals(10, count(all));
		ListView my = myQuestions(qa);
		pullWhileTheNextPageIsOnItsWay(my);
		assertEquals(10, count(my));
		ListView hers = firstPage("his questions", open(QuestionAndAnswerHisActivity.class,
				new Intent().putExtra("user_id", String.valueOf(SharedPreferenceUtil.getUserInfo().id))).findViewById(R.id.lv_ask_answer));
		pullWhileTheNextPageIsOnItsWay(hers);
		assertEquals(10, count(hers));
	}

	// My questions: a page handed back by broadcast reloads the first page, and a stop at the end while a refresh is on its way asks for no page; each question is listed once
	@Test
	public void myQuestionsReloadedListEachQuestionOnce() throws ReflectiveOperationException {
		ListView my = myQuestions(elevenOfMyQuestions());
		in.srain.cube.views.ptr.PtrFrameLayout frame = (in.srain.cube.views.ptr.PtrFrameLayout) my.getParent();
		pass(1500);
		my.setSelection(count(my) - 1);
		pass(100);
		stopScrolling(my);
		waitFor("the next page", () -> count(my) == 11);
		my.getContext().sendBroadcast(new Intent("action_for_direct_answer_mine").putExtra("extra_to_issue_pages", 1));
		pass(1100);
		await("reloaded", () -> !frame.isRefreshing());
		assertEquals(10, count(my));

		pass(1500);
		my.setSelection(count(my) - 1);
		pass(100);
		frame.autoRefresh(true);
		stopScrolling(my);
		await("refreshed", () -> !frame.isRefreshing());
		assertEquals(10, count(my));
	}

	// Ask a question: category, crop, an expert and the text; the question is saved with all of them
	@Test
	public void askQuestionWithCategoryCropAndExpert() {
		int expertId = seedExpert(newUser(), "李农艺");
		login(newUser());
		QuestionAndAnswerActivity qa = open(QuestionAndAnswerActivity.class, new Intent());
		click(qa, R.id.iv_want_ask);
		QuestionClassifyActivity classify = follow(qa, QuestionClassifyActivity.class);
		click(classify, R.id.btn_ask_and_answer_classify);
		assertTrue(toasted("请选择分类标签"));
		click(classify, R.id.rbtn_classify_disease);
		click(classify, R.id.btn_ask_and_answer_classify);
		ActivityController<AddMutualQuestionActivity> addC = Robolectric.buildActivity(AddMutualQuestionActivity.class,
				shadowOf(classify).getNextStartedActivity()).setup();
		AddMutualQuestionActivity add = addC.get();
		assertEquals("病虫害预防", text(add, R.id.tv_question_tag));

		click(add, R.id.rl_question_select_container);
		QuestionSelectBreedActivity kinds = follow(add, QuestionSelectBreedActivity.class);
		clickRow(kinds.findViewById(R.id.lv_select_breed), 0);
		QuestionSelectBreedChildActivity crops = follow(kinds, QuestionSelectBreedChildActivity.class);
		ListView cropList = crops.findViewById(R.id.lv_breed_child);
		waitFor("vegetables", () -> count(cropList) == 4);
		type(crops, R.id.et_breed_child_search, "番茄");
		assertEquals(1, count(cropList));
		clickRow(cropList, 0);
		addC.pause().newIntent(shadowOf(crops).getNextStartedActivity()).resume();
		assertEquals("番茄", text(add, R.id.tv_question_breed_select));

		click(add, R.id.btn_gv_container);
		Intent toExperts = shadowOf(add).getNextStartedActivity();
		SelectExpertActivity experts = open(SelectExpertActivity.class, toExperts);
		ListView expertList = experts.findViewById(R.id.lv_group_recommend_expert);
		waitFor("experts", () -> indexOf(expertList, o -> ((GroupRecommendExpertListInfo) o).expert_id == expertId) >= 0);
		clickRow(expertList, indexOf(expertList, o -> ((GroupRecommendExpertListInfo) o).expert_id == expertId));
		click(experts, R.id.btn_actionbar_right);
		shadowOf(add).receiveResult(toExperts, Activity.RESULT_OK, shadowOf(experts).getResultIntent());

		click(add, R.id.btn_mutual_add_save);
		assertTrue(toasted("问题不能为空，请添加内容后再进行保存！"));
		type(add, R.id.et_mutual_add_respond, "番茄叶片背面有灰色霉层");
		click(add, R.id.btn_mutual_add_save);
		waitFor("saved", add::isFinishing);
		JSONObject saved = call(SharedPreferenceUtil.getVerify(), "app.my.help.replyinfo.list.v.1.9", new JSONObject())
				.getJSONArray("help_infos").getJSONObject(0);
		assertEquals("番茄叶片背面有灰色霉层", saved.getString("description"));
		assertEquals(2, saved.getIntValue("harmful_help_info_type"));
		assertEquals(1, saved.getIntValue("plant_id"));
		assertEquals(expertId, saved.getJSONArray("expertIdArr").getIntValue(0));
	}

	// A picture of a kind that cannot be sent stops the question with a message and closes the progress dialog
	@Test
	public void questionWithUnsupportedPictureClosesTheProgressDialog() throws Exception {
		login(newUser());
		com.evdeto.farming.bean.BreedChildInfo tomato = new com.evdeto.farming.bean.BreedChildInfo();
		tomato.id = 1;
		tomato.name = "番茄";
		AddMutualQuestionActivity add = open(AddMutualQuestionActivity.class, new Intent()
				.putExtra("extra_to_add_question_tag", 2).putExtra("extra_to_add_question_breed", tomato));
		pickPicture(add, R.id.showImageGridViewMutualAnswerAdd, "leaf.webp");
		type(add, R.id.et_mutual_add_respond, "番茄叶片有斑点");
		click(add, R.id.btn_mutual_add_save);
		assertTrue(toasted("暂不支持此种图片格式!"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// The asker opens the question from the list, praises an answer and accepts it
	@Test
	public void questionDetailPraisesAndAcceptsAnswer() {
		String helper = newUser();
		login(newUser());
		int help = ask(SharedPreferenceUtil.getVerify(), "辣椒落花落果严重", 3, 3);
		reply(verify(helper), help, "夜温不要低于15度");
		QuestionAndAnswerActivity qa = open(QuestionAndAnswerActivity.class, new Intent());
		ListView all = qa.findViewById(R.id.lv_ask_answer);
		waitFor("question listed", () -> {
			later(1100);
			return indexOf(all, o -> ((QuestionAndAnwserInfo) o).help_id == help) >= 0;
		});
		clickRow(all, indexOf(all, o -> ((QuestionAndAnwserInfo) o).help_id == help));
		IssuesDetailsActivity details = follow(qa, IssuesDetailsActivity.class);
		ListView lv = details.findViewById(R.id.lvMainListView);
		waitFor("answers", () -> {
			later(1100);
			return count(lv) == 2 && ((ReplyInfo) item(lv, 1)).description != null;
		});
		View row = inner(lv).getView(1, null, lv);
		assertEquals("夜温不要低于15度", text(row, R.id.tv_reply_content));
		row.findViewById(R.id.ll_reply_praise_container).performClick();
		later(1000);
		waitFor("praised", () -> count(lv) == 2 && ((ReplyInfo) item(lv, 1)).praise_num == 1);
		row = inner(lv).getView(1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_reply_accept).getVisibility());
		row.findViewById(R.id.rl_reply_accept).performClick();
		waitFor("accepted", () -> {
			later(100);
			return count(lv) == 2 && ((ReplyInfo) item(lv, 1)).accept;
		});
		row = inner(lv).getView(1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_reply_sure_accept).getVisibility());
	}

	// Once the asker has accepted the second answer, no answer offers accepting again
	@Test
	public void acceptingTheSecondAnswerHidesEveryAcceptButton() {
		String first = verify(newUser()), second = verify(newUser());
		login(newUser());
		int help = ask(SharedPreferenceUtil.getVerify(), "番茄叶片发黄", 3, 3);
		reply(first, help, "缺镁，喷硫酸镁");
		reply(second, help, "检查根系是否受损");
		JSONObject accept = field("help_id", help);
		accept.put("reply_id", call(first, "app.reply.info.list", field("help_id", help)).getJSONArray("help_infos").getJSONObject(1).getIntValue("reply_id"));
		call(SharedPreferenceUtil.getVerify(), "app.accept.by.reply", accept);
		IssuesDetailsActivity details = open(IssuesDetailsActivity.class, new Intent()
				.putExtra("extra_to_issue_details", question(help)).putExtra("extra_to_issue_pages", 0));
		ListView lv = details.findViewById(R.id.lvMainListView);
		waitFor("answers", () -> {
			later(1100);
			return count(lv) == 3;
		});
		assertTrue(((ReplyInfo) item(lv, 2)).accept);
		for (int i = 1; i <= 2; i++) {
			assertEquals(View.GONE, inner(lv).getView(i, null, lv).findViewById(R.id.rl_reply_accept).getVisibility());
		}
	}

	// Answering from the detail screen saves the answer; an empty answer is refused; the answerer deletes it
	@Test
	public void answerQuestionThenDeleteOwnAnswer() {
		int help = ask(verify(newUser()), "白菜烧心怎么防", 1, 4);
		login(newUser());
		IssuesDetailsActivity details = open(IssuesDetailsActivity.class, new Intent()
				.putExtra("extra_to_issue_details", question(help)).putExtra("extra_to_issue_pages", 0));
		ListView lv = details.findViewById(R.id.lvMainListView);
		waitFor("no answers yet", () -> {
			later(1100);
			return toasted("没有相关的问题或回答");
		});
		later(1000);
		click(details, R.id.btn_actionbar_right);
		Intent toAnswer = shadowOf(details).getNextStartedActivity();
		IssuesAnswerActivity answer = open(IssuesAnswerActivity.class, toAnswer);
		click(answer, R.id.btn_actionbar_right);
		waitFor("empty refused", () -> toasted("请输入回复内容后，再进行提交"));
		type(answer, R.id.et_issues_answer_respond, "苗期补钙，控制氮肥");
		click(answer, R.id.btn_actionbar_right);
		waitFor("answer saved", answer::isFinishing);
		shadowOf(details).receiveResult(toAnswer, Activity.RESULT_OK, null);
		waitFor("answer shown", () -> {
			later(100);
			return count(lv) == 2;
		});
		assertEquals("苗期补钙，控制氮肥", ((ReplyInfo) item(lv, 1)).description);
		later(5000);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		clickDialogText("确定");
		waitFor("answer deleted", () -> {
			later(100);
			return count(lv) == 1;
		});
		assertTrue(call(SharedPreferenceUtil.getVerify(), "app.reply.info.list", field("help_id", help))
				.getJSONArray("help_infos").isEmpty());
	}

	// The network lost while an answer is being sent: the screen says so, closes its dialog and can send again
	@Test
	public void answerWithNetworkLostOnTheWaySaysSo() {
		int help = ask(verify(newUser()), "大蒜叶尖发黄", 2, 4);
		login(newUser());
		IssuesAnswerActivity answer = open(IssuesAnswerActivity.class, new Intent().putExtra("extra_to_issue_help_id", help));
		type(answer, R.id.et_issues_answer_respond, "叶面喷施磷酸二氢钾");
		answer.findViewById(R.id.btn_actionbar_right).performClick();
		shadowOf((android.net.ConnectivityManager) answer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		waitFor("no network", () -> toasted("网络不可用，请检查网络"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(answer.findViewById(R.id.btn_actionbar_right).isEnabled());
	}

	// An answer with a picture of a kind that cannot be sent is refused with a message, and its dialog closes
	@Test
	public void answerWithUnsupportedPictureIsRefused() throws Exception {
		answerWithPictureRefused("garlic.webp", null, "暂不支持此种图片格式!");
	}

	// An answer with a picture over 10 MB, which fails while the request is prepared, says that it failed, and its dialog closes
	@Test
	public void answerWithPictureOverTenMegabytesSaysItFailed() throws Exception {
		answerWithPictureRefused("garlic.jpg", new byte[11 * 1024 * 1024], "操作失败，请重试");
	}

	// An answer the asker has accepted cannot be deleted by its author
	@Test
	public void acceptedAnswerCannotBeDeleted() {
		String asker = verify(newUser());
		int help = ask(asker, "韭菜根蛆怎么治", 2, 5);
		login(newUser());
		reply(SharedPreferenceUtil.getVerify(), help, "用辣根素灌根");
		int replyId = call(asker, "app.reply.info.list", field("help_id", help)).getJSONArray("help_infos").getJSONObject(0).getIntValue("reply_id");
		JSONObject accept = new JSONObject();
		accept.put("help_id", help);
		accept.put("reply_id", replyId);
		call(asker, "app.accept.by.reply", accept);
		IssuesDetailsActivity details = open(IssuesDetailsActivity.class, new Intent()
				.putExtra("extra_to_issue_details", question(help)).putExtra("extra_to_issue_pages", 0));
		ListView lv = details.findViewById(R.id.lvMainListView);
		waitFor("answer", () -> {
			later(1100);
			return count(lv) == 2;
		});
		later(5000);
		assertFalse(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1));
		assertTrue(toasted("很抱歉，您的回答已被采纳，暂无法删除。"));
		assertEquals(1, call(asker, "app.reply.info.list", field("help_id", help)).getJSONArray("help_infos").size());
	}

	// Searching by crop and category lists only the matching questions; a search with nothing chosen is refused
	@Test
	public void searchQuestionsByCropAndCategory() {
		String v = verify(newUser());
		int rot = ask(v, "苹果树腐烂病", 2, 7);
		ask(v, "苹果树秋季施肥", 1, 7);
		ask(v, "水稻稻瘟病", 2, 8);
		login(newUser());
		QuestionAndAnswerActivity qa = open(QuestionAndAnswerActivity.class, new Intent());
		click(qa, R.id.iv_search);
		MutualQuestionSearchActivity search = follow(qa, MutualQuestionSearchActivity.class);
		click(search, R.id.iv_mutual_search);
		assertTrue(toasted("请选择分类标签或品种或输入搜素关键字"));
		ViewGroup tags = search.findViewById(R.id.fl_mutual_classify);
		waitFor("crop tags", () -> tags.getChildCount() > 0);
		withText(tags, "苹果").performClick();
		click(search, R.id.rbtn_classify_disease);
		click(search, R.id.iv_mutual_search);
		MutualQuestionSearchResultActivity result = follow(search, MutualQuestionSearchResultActivity.class);
		ListView lv = result.findViewById(R.id.lv_mutual_result);
		waitFor("results", () -> {
			later(1100);
			return count(lv) > 0;
		});
		assertEquals(1, count(lv));
		assertEquals(rot, ((QuestionAndAnwserInfo) item(lv, 0)).help_id);
	}

	// An expert's profile leads to the questions the expert asked and answered
	@Test
	public void expertProfileListsTheExpertsQuestions() {
		String expertPhone = newUser();
		int expertId = seedExpert(expertPhone, "王专家");
		String ev = verify(expertPhone);
		String other = verify(newUser());
		int asked = ask(ev, "小麦倒伏的原因", 3, 9);
		int answered = ask(other, "玉米缺苗如何补种", 3, 10);
		reply(ev, answered, "催芽后及时补种");
		ask(other, "玉米田除草", 3, 10);
		login(newUser());
		GroupExpertInformationActivity info = open(GroupExpertInformationActivity.class,
				new Intent().putExtra("expert_id", String.valueOf(expertId)));
		waitFor("profile", () -> "王专家".equals(text(info, R.id.tv_group_expert_detail_name)));
		click(info, R.id.ll_group_expert_detail_question);
		QuestionAndAnswerHisActivity his = follow(info, QuestionAndAnswerHisActivity.class);
		ListView lv = his.findViewById(R.id.lv_ask_answer);
		waitFor("expert's questions", () -> {
			later(1100);
			return count(lv) == 2;
		});
		assertEquals(answered, ((QuestionAndAnwserInfo) item(lv, 0)).help_id);
		assertEquals(asked, ((QuestionAndAnwserInfo) item(lv, 1)).help_id);
	}

	// ---- GRP ----

	// The group tab recommends a group; applying to join moves it to "my groups" (server and chat service)
	@Test
	public void groupTabRecommendsGroupAndApplyingJoinsIt() {
		int expert = seedExpert(newUser(), "赵专家");
		long group = seedGroup(expert, "番茄种植交流群", 2, "病虫害预防");
		MainActivity main = login(newUser());
		click(main, R.id.rb_main_group);
		ExpandableListView plv = main.findViewById(R.id.explistview);
		waitFor("groups", () -> plv.getExpandableListAdapter() != null && plv.getExpandableListAdapter().getGroupCount() == 2
				&& childIndex(plv, 1, group) >= 0);
		assertEquals("推荐群组", plv.getExpandableListAdapter().getGroup(1));
		assertEquals(-1, childIndex(plv, 0, group));
		plv.expandGroup(1);
		clickChild(plv, 1, childIndex(plv, 1, group));
		GroupJoinGroupActivity join = follow(main, GroupJoinGroupActivity.class);
		assertEquals("番茄种植交流群", text(join, R.id.tv_group_join_group_group_name));
		assertEquals("赵专家", text(join, R.id.tv_group_join_group_owner_name));
		assertEquals("1人", text(join, R.id.tv_group_join_group_member_num));
		click(join, R.id.btn_group_join_apply);
		waitFor("applied", () -> "已申请".equals(text(join, R.id.btn_group_join_apply)));
		waitFor("my groups", () -> {
			later(100);
			return childIndex(plv, 0, group) >= 0;
		});
		assertTrue(chatGroups().contains(String.valueOf(group)));

		// The group list's local rows are kept when the main screen is started again
		MainActivity again = open(MainActivity.class, new Intent());
		click(again, R.id.rb_main_group);
		ExpandableListView plv2 = again.findViewById(R.id.explistview);
		waitFor("my groups again", () -> childIndex(plv2, 0, group) >= 0);
		assertEquals("番茄种植交流群", DemoHelper.getInstance().getGroupInfoDao().load(group).getGroup_name());
	}

	// Applying to a group the platform no longer has shows the platform's refusal
	@Test
	public void applyingToRemovedGroupShowsRefusal() {
		login(newUser());
		GroupInfo gone = new GroupInfo();
		gone.setGroup_id(870001);
		gone.setGroup_name("已解散的群");
		gone.setOwner("1");
		gone.setGroup_publics(0);
		GroupJoinGroupActivity join = open(GroupJoinGroupActivity.class, new Intent().putExtra("recommendGroupInfo", gone));
		click(join, R.id.btn_group_join_apply);
		waitFor("refusal", () -> toasted("群组不存在"));
		assertFalse("已申请".equals(text(join, R.id.btn_group_join_apply)));
	}

	// Chatting in a group from the group list; the message shows in the chat and as the group's last message
	@Test
	public void groupChatMessageShowsInChatAndGroupList() {
		int expert = seedExpert(newUser(), "钱专家");
		long group = seedGroup(expert, "葡萄种植群", 3, "栽培技术");
		MainActivity main = login(newUser());
		joinByServer(group);
		click(main, R.id.rb_main_group);
		ExpandableListView plv = main.findViewById(R.id.explistview);
		waitFor("my group", () -> plv.getExpandableListAdapter() != null && childIndex(plv, 0, group) >= 0);
		clickChild(plv, 0, childIndex(plv, 0, group));
		GroupChatActivity chat = follow(main, GroupChatActivity.class);
		click(chat, R.id.btn_group_chat_send);
		ListView messages = chat.findViewById(R.id.lv_group_chat_message);
		assertEquals(0, count(messages));
		type(chat, R.id.et_group_chat_input, "今年葡萄什么时候疏果？");
		click(chat, R.id.btn_group_chat_send);
		assertEquals(1, count(messages));
		assertEquals("今年葡萄什么时候疏果？", text(inner(messages).getView(0, null, messages), R.id.tv_content));
		assertEquals("", text(chat, R.id.et_group_chat_input));
		View row = plv.getExpandableListAdapter().getChildView(0, childIndex(plv, 0, group), false, null, plv);
		assertEquals("今年葡萄什么时候疏果？", text(row, R.id.message));

		// 视频：选视频页列出本机视频（这里没有），选中的视频（由预览页交回）作为视频消息发出
		click(chat, R.id.iv_group_chat_video);
		Intent toVideos = shadowOf(chat).getNextStartedActivity();
		GroupSelectVideoGridActivity videos = open(GroupSelectVideoGridActivity.class, toVideos);
		assertEquals(0, count((GridView) videos.findViewById(R.id.gv_group_select_video)));
		VideoEntity clip = new VideoEntity();
		clip.filePath = "/sdcard/DCIM/grape.mp4";
		clip.duration = 12000;
		java.util.ArrayList<VideoEntity> picked = new java.util.ArrayList<>();
		picked.add(clip);
		shadowOf(chat).receiveResult(toVideos, Activity.RESULT_OK, new Intent().putExtra("videoList", picked));
		assertEquals(2, count(messages));
		assertEquals(View.VISIBLE, inner(messages).getView(1, null, messages).findViewById(R.id.bubble).getVisibility());
	}

	// Finding groups by name and category; nothing entered is refused; a result opens the join screen
	@Test
	public void findGroupsByNameAndCategory() {
		int expert = seedExpert(newUser(), "孙专家");
		long wanted = seedGroup(expert, "苹果套袋技术群", 3, "栽培技术");
		seedGroup(expert, "苹果病害防治群", 2, "病虫害预防");
		login(newUser());
		GroupFindGroupActivity find = open(GroupFindGroupActivity.class, new Intent());
		click(find, R.id.iv_actionbar_right);
		assertTrue(toasted("搜索内容不能为空"));
		type(find, R.id.et_group_search, "苹果");
		click(find, R.id.rbtn_classify_cultivation);
		click(find, R.id.iv_actionbar_right);
		GroupSearchResultActivity result = follow(find, GroupSearchResultActivity.class);
		ListView lv = result.findViewById(R.id.lv_group_search_result);
		waitFor("results", () -> count(lv) > 0);
		assertEquals(1, count(lv));
		assertEquals(String.valueOf(wanted), ((GroupSearchGroupInfo) item(lv, 0)).group_id);
		clickRow(lv, 0);
		GroupJoinGroupActivity join = follow(result, GroupJoinGroupActivity.class);
		assertEquals("苹果套袋技术群", text(join, R.id.tv_group_join_group_group_name));
		assertEquals("栽培技术", text(join, R.id.tv_group_join_group_classify));
	}

	// The experts tab lists experts; a search narrows it; the profile praises, shows the expert's groups and starts a chat
	@Test
	public void expertsTabSearchProfilePraiseGroupsAndMessage() {
		int expert = seedExpert(newUser(), "周土肥");
		long group = seedGroup(expert, "土壤改良群", 1, "土壤肥料");
		seedExpert(newUser(), "吴植保");
		MainActivity main = login(newUser());
		click(main, R.id.rb_main_group);
		click(main, R.id.tv_main_group_expert);
		ListView experts = main.findViewById(R.id.lv_group_recommend_expert);
		waitFor("experts", () -> count(experts) >= 2);
		GroupSearchExpertActivity search = open(GroupSearchExpertActivity.class, new Intent());
		type(search, R.id.et_group_search, "周土肥");
		click(search, R.id.iv_group_search);
		waitFor("search result", () -> search.isFinishing() && count(experts) == 1);
		clickRow(experts, 0);
		GroupExpertInformationActivity info = follow(main, GroupExpertInformationActivity.class);
		waitFor("profile", () -> "周土肥".equals(text(info, R.id.tv_group_expert_detail_name)));
		assertEquals("1", text(info, R.id.group_expert_detail_group_num));
		click(info, R.id.ll_group_expert_detail_praise);
		waitFor("praised", () -> "1".equals(text(info, R.id.group_expert_detail_donut_num)));
		assertEquals(1, call(SharedPreferenceUtil.getVerify(), "app.expert.authentication.info", field("expert_id", expert))
				.getJSONObject("expert_authentication_info").getIntValue("praise_num"));
		click(info, R.id.ll_group_expert_detail_group);
		GroupSearchResultActivity his = follow(info, GroupSearchResultActivity.class);
		ListView hisGroups = his.findViewById(R.id.lv_group_search_result);
		waitFor("his groups", () -> count(hisGroups) == 1);
		assertEquals(String.valueOf(group), ((GroupSearchGroupInfo) item(hisGroups, 0)).group_id);
		click(info, R.id.ll_group_expert_detail_message);
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(expert), chat.getStringExtra("userId"));
		assertEquals("周土肥", chat.getStringExtra("chatName"));
	}

	// The expert picker badges a service provider (type 2) and a government agency (type 3) as the other screens do
	@Test
	public void expertPickerBadgesProviderAndAgencyByTheirType() {
		int provider = serverLogin(newUser(), "secret1").getIntValue("id");
		server.seed("expert", field("expert_id", provider).fluentPut("user_id", provider)
				.fluentPut("expert_authentication_type", 2).fluentPut("service_providers_name", "绿源农资").toJSONString());
		int agency = serverLogin(newUser(), "secret1").getIntValue("id");
		server.seed("expert", field("expert_id", agency).fluentPut("user_id", agency)
				.fluentPut("expert_authentication_type", 3).fluentPut("service_agencies_name", "县农技站").toJSONString());
		login(newUser());
		SelectExpertActivity experts = open(SelectExpertActivity.class, new Intent());
		ListView list = experts.findViewById(R.id.lv_group_recommend_expert);
		waitFor("experts", () -> indexOf(list, o -> ((GroupRecommendExpertListInfo) o).expert_id == agency) >= 0);
		View providerRow = inner(list).getView(indexOf(list, o -> ((GroupRecommendExpertListInfo) o).expert_id == provider), null, list);
		assertEquals("绿源农资", text(providerRow, R.id.tv_group_expert_name));
		assertEquals(R.drawable.expert_type_icon_2, shadowOf(((ImageView) providerRow.findViewById(R.id.iv_group_expert_type))
				.getDrawable()).getCreatedFromResId());
		View agencyRow = inner(list).getView(indexOf(list, o -> ((GroupRecommendExpertListInfo) o).expert_id == agency), null, list);
		assertEquals("县农技站", text(agencyRow, R.id.tv_group_expert_name));
		assertEquals(R.drawable.expert_type_icon_3, shadowOf(((ImageView) agencyRow.findViewById(R.id.iv_group_expert_type))
				.getDrawable()).getCreatedFromResId());
	}

	// Group details list the members, mute the group (kept across a restart), open a member, and leave the group
	@Test
	public void groupDetailsMembersMuteAndLeave() {
		int expert = seedExpert(newUser(), "郑专家");
		long group = seedGroup(expert, "草莓种植群", 3, "栽培技术");
		login(newUser());
		joinByServer(group);
		GroupInfo info = myGroup(group);
		GroupChatActivity chat = open(GroupChatActivity.class, new Intent().putExtra("userId", String.valueOf(group))
				.putExtra("chatType", 2).putExtra("groupInfo", info));
		click(chat, R.id.iv_actionbar_right);
		Intent toDetails = shadowOf(chat).getNextStartedActivity();
		ActivityController<GroupDetailsActivity> c = Robolectric.buildActivity(GroupDetailsActivity.class, toDetails).setup();
		GroupDetailsActivity details = c.get();
		waitFor("members", () -> "全部群成员（2）".equals(text(details, R.id.tv_group_details_person_num)));
		EaseSwitchButton mute = details.findViewById(R.id.sbtn_switch_no_notice);
		assertFalse(mute.isSwitchOpen());
		click(details, R.id.sbtn_switch_no_notice);
		c.pause().stop().destroy();
		GroupDetailsActivity again = open(GroupDetailsActivity.class, toDetails);
		assertTrue(((EaseSwitchButton) again.findViewById(R.id.sbtn_switch_no_notice)).isSwitchOpen());

		GridView members = again.findViewById(R.id.group_detail_gridview);
		waitFor("member grid", () -> count(members) == 2);
		clickRow(members, 0);
		GroupMemberDetailsActivity member = follow(again, GroupMemberDetailsActivity.class);
		waitFor("member", () -> "专家宝".equals(text(member, R.id.tv_group_member_detail_source)));

		click(again, R.id.btn_exit_grp);
		clickDialogText("确定");
		Intent back = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(again.isFinishing());
		waitFor("left the chat group", () -> !chatGroups().contains(String.valueOf(group)));
	}

	// Group essence: articles open their text, files open a page that hands the download to the system
	@Test
	public void groupEssenceArticlesAndFiles() {
		int expert = seedExpert(newUser(), "王精华");
		long group = seedGroup(expert, "茶叶交流群", 6, "其他");
		seedEssence(group, 2, "title", "春茶采摘要点", "sub_title", "一芽一叶初展时采摘");
		seedEssence(group, 3, "file_name", "茶园管理手册.pdf", "document_url", server.url() + "/files/tea.pdf",
				"document_size", "20480", "title", "茶园管理手册");
		login(newUser());
		GroupDetailEssenceActivity essence = open(GroupDetailEssenceActivity.class, new Intent().putExtra("group_id", String.valueOf(group)));
		ListView articles = essence.findViewById(R.id.lv_group_detail_essence_article);
		waitFor("articles", () -> count(articles) == 1);
		clickRow(articles, 0);
		GroupEssenceArticleDetailActivity article = follow(essence, GroupEssenceArticleDetailActivity.class);
		assertEquals("春茶采摘要点", text(article, R.id.tv_group_essence_article_detail_title));
		assertEquals("一芽一叶初展时采摘", text(article, R.id.tv_group_essence_article_detail_content));

		ListView files = fileTab(essence);
		clickRow(files, 0);
		GroupEssenceFileDetailActivity file = follow(essence, GroupEssenceFileDetailActivity.class);
		assertEquals("茶园管理手册.pdf", text(file, R.id.tv_group_file_detail_txt));
		assertEquals("下载(20KB)", text(file, R.id.btn_group_file_detail_download));
		click(file, R.id.btn_group_file_detail_download);
		DownloadManager dm = (DownloadManager) file.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals(server.url() + "/files/tea.pdf", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}

	// An essence file whose address has no extension downloads, ticked in the list or from its page, into a folder of its name
	@Test
	public void groupEssenceFileWithoutExtensionIsDownloaded() {
		long group = seedGroup(seedExpert(newUser(), "王文件"), "茶叶交流群", 6, "其他");
		seedEssence(group, 3, "file_name", "茶园管理手册", "document_url", server.url() + "/files/tea", "document_size", "20480");
		login(newUser());
		GroupDetailEssenceActivity essence = open(GroupDetailEssenceActivity.class, new Intent().putExtra("group_id", String.valueOf(group)));
		ListView files = fileTab(essence);
		click(essence, R.id.btn_actionbar_right);
		clickRow(files, 0);
		click(essence, R.id.btn_download_file);
		DownloadManager dm = (DownloadManager) essence.getSystemService(Context.DOWNLOAD_SERVICE);
		assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getDestination().toString().endsWith("/tea/茶园管理手册"));
		click(essence, R.id.btn_actionbar_right);
		clickRow(files, 0);
		GroupEssenceFileDetailActivity file = follow(essence, GroupEssenceFileDetailActivity.class);
		click(file, R.id.btn_group_file_detail_download);
		assertEquals(2, shadowOf(dm).getRequestCount());
		assertTrue(shadowOf(shadowOf(dm).getRequest(1)).getDestination().toString().endsWith("/tea/茶园管理手册"));
	}

	// The file tab whose view is made again, as when it comes back from the back stack, still lists its file
	@Test
	public void groupEssenceFileListedWhenTheTabViewIsMadeAgain() {
		long group = seedGroup(seedExpert(newUser(), "王文件"), "茶叶交流群", 6, "其他");
		seedEssence(group, 3, "file_name", "茶园管理手册.pdf", "document_url", server.url() + "/files/tea.pdf", "document_size", "20480");
		login(newUser());
		GroupDetailEssenceActivity essence = open(GroupDetailEssenceActivity.class, new Intent().putExtra("group_id", String.valueOf(group)));
		fileTab(essence);
		android.support.v4.app.FragmentManager fm = essence.getSupportFragmentManager();
		android.support.v4.app.Fragment tab = fm.getFragments().get(2);
		fm.beginTransaction().detach(tab).commitNow();
		fm.beginTransaction().attach(tab).commitNow();
		fileTab(essence);
	}

	// A video among the essence pictures shows in the grid and opens the video screen
	@Test
	public void groupEssenceVideoAmongThePictures() {
		int expert = seedExpert(newUser(), "王视频");
		long group = seedGroup(expert, "果园交流群", 6, "其他");
		seedEssence(group, 1, "video_url", server.url() + "/files/prune.mp4", "video_img_url", server.url() + "/files/prune.jpg",
				"video_duration", 12);
		login(newUser());
		GroupDetailEssenceActivity essence = open(GroupDetailEssenceActivity.class, new Intent().putExtra("group_id", String.valueOf(group)));
		GridView pictures = essence.findViewById(R.id.gv_group_detail_essence_pic);
		waitFor("pictures", () -> count(pictures) == 1);
		clickRow(pictures, 0);
		Intent video = shadowOf(essence).getNextStartedActivity();
		assertEquals(GroupEssenceVideoActivity.class.getName(), video.getComponent().getClassName());
	}

	// A video ticked among the essence pictures is downloaded from its video address
	@Test
	public void groupEssenceVideoTickedIsDownloadedFromItsVideoAddress() {
		long group = seedGroup(seedExpert(newUser(), "王视频"), "果园交流群", 6, "其他");
		seedEssence(group, 1, "video_url", server.url() + "/files/prune.mp4", "video_img_url", server.url() + "/files/prune.jpg");
		login(newUser());
		GroupDetailEssenceActivity essence = open(GroupDetailEssenceActivity.class, new Intent().putExtra("group_id", String.valueOf(group)));
		GridView pictures = essence.findViewById(R.id.gv_group_detail_essence_pic);
		waitFor("pictures", () -> count(pictures) == 1);
		click(essence, R.id.btn_actionbar_right);
		clickRow(pictures, 0);
		click(essence, R.id.btn_download_pic);
		DownloadManager dm = (DownloadManager) essence.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(server.url() + "/files/prune.mp4", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}

	// Downloading an essence picture that could not be shown tells the user it was not saved
	@Test
	public void groupEssencePictureNotShownIsNotSaved() {
		login(newUser());
		com.evdeto.farming.ui.GroupEssenceShowBigPicActivity pic = open(com.evdeto.farming.ui.GroupEssenceShowBigPicActivity.class,
				new Intent().putExtra("image", server.url() + "/files/gone.jpg").putExtra("size", "2048"));
		click(pic, R.id.btn_group_essence_pic_download);
		assertTrue(toasted("保存出错了..."));
	}

	// A join result arrives while the notifications screen is open and is still listed after a restart
	@Test
	public void groupNotificationsShowJoinResultAndSurviveRestart() {
		int expert = seedExpert(newUser(), "冯专家");
		long group = seedGroup(expert, "水稻高产群", 3, "栽培技术");
		login(newUser());
		ActivityController<GroupNewJoinMsgActivity> c = Robolectric.buildActivity(GroupNewJoinMsgActivity.class, new Intent()).setup();
		ListView lv = c.get().findViewById(R.id.lv_group_new_join_message);
		int before = count(lv);
		GroupJoinGroupActivity join = open(GroupJoinGroupActivity.class, new Intent().putExtra("recommendGroupInfo", recommended(group)));
		click(join, R.id.btn_group_join_apply);
		waitFor("notice", () -> {
			later(50);
			return count(lv) == before + 1;
		});
		assertEquals("恭喜你成功加入“水稻高产群”", text(inner(lv).getView(0, null, lv), R.id.name));
		c.pause().stop().destroy();
		GroupNewJoinMsgActivity again = open(GroupNewJoinMsgActivity.class, new Intent());
		ListView lv2 = again.findViewById(R.id.lv_group_new_join_message);
		assertEquals(before + 1, count(lv2));
		assertEquals("恭喜你成功加入“水稻高产群”", text(inner(lv2).getView(0, null, lv2), R.id.name));
	}

	// Chat-partner settings (no notice, pin to top) are kept across a restart; clearing empties the history
	@Test
	public void chatPartnerSettingsKeptAcrossRestartAndHistoryCleared() {
		int expert = seedExpert(newUser(), "陈专家");
		login(newUser());
		GroupChatActivity chat = open(GroupChatActivity.class, new Intent().putExtra("userId", String.valueOf(expert))
				.putExtra("chatName", "陈专家"));
		type(chat, R.id.et_group_chat_input, "您好，想请教番茄育苗");
		click(chat, R.id.btn_group_chat_send);
		click(chat, R.id.iv_actionbar_right);
		Intent toSettings = shadowOf(chat).getNextStartedActivity();
		ActivityController<GroupSingleChatDetailsActivity> c = Robolectric.buildActivity(GroupSingleChatDetailsActivity.class, toSettings).setup();
		GroupSingleChatDetailsActivity settings = c.get();
		waitFor("partner", () -> "陈专家".equals(text(settings, R.id.tv_group_expert_detail_name)));
		click(settings, R.id.sbtn_switch_no_notice);
		click(settings, R.id.sbtn_switch_to_top);
		c.pause().stop().destroy();
		GroupSingleChatDetailsActivity again = open(GroupSingleChatDetailsActivity.class, toSettings);
		assertTrue(((EaseSwitchButton) again.findViewById(R.id.sbtn_switch_no_notice)).isSwitchOpen());
		assertTrue(((EaseSwitchButton) again.findViewById(R.id.sbtn_switch_to_top)).isSwitchOpen());
		click(again, R.id.sbtn_switch_to_top);
		assertFalse(((EaseSwitchButton) open(GroupSingleChatDetailsActivity.class, toSettings)
				.findViewById(R.id.sbtn_switch_to_top)).isSwitchOpen());

		assertNotNull(EMClient.getInstance().chatManager().getConversation(String.valueOf(expert)));
		click(again, R.id.ll_single_chat_clear);
		clickDialogText("OK");
		assertNull(EMClient.getInstance().chatManager().getConversation(String.valueOf(expert)));
	}

	// ---- TRU ----

	// From an expert's profile the manager picks plots of the farm and asks the expert to manage them; asking twice is refused
	@Test
	public void askExpertToManageChosenPlots() {
		int expert = seedExpert(newUser(), "林托管");
		Farm farm = farmWithPlots("东山农场", "一号棚", "二号棚");
		MainActivity main = login(farm.phone);
		waitFor("farm cached", () -> new BaseInfoDao(main).queryAllBaseInfos().size() == 1);
		GroupExpertInformationActivity info = open(GroupExpertInformationActivity.class,
				new Intent().putExtra("expert_id", String.valueOf(expert)));
		waitFor("profile", () -> "林托管".equals(text(info, R.id.tv_group_expert_detail_name)));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_group_expert_detail_apply).getVisibility());
		click(info, R.id.ll_group_expert_detail_apply);
		waitFor("plot picker", () -> shadowOf(info).peekNextStartedActivity() != null);
		TrustManagerSelectTunnelsActivity pick = follow(info, TrustManagerSelectTunnelsActivity.class);
		ExpandableListView plv = pick.findViewById(R.id.lvPinnedHeaderExpandableListView);
		waitFor("plots", () -> plv.getExpandableListAdapter() != null && plv.getExpandableListAdapter().getChildrenCount(0) == 2);
		click(pick, R.id.btn_submit);
		assertTrue(toasted("您还没有选择托管地块"));
		plv.expandGroup(0);
		clickChild(plv, 0, 1);
		click(pick, R.id.btn_submit);
		waitFor("result", () -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了") != null);
		clickDialogText("知道了");
		assertEquals(GroupExpertInformationActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
		JSONArray experts = call(SharedPreferenceUtil.getVerify(), "app.get.expert.trusteeship.info", new JSONObject()).getJSONArray("trusteeship_info_array");
		assertEquals(1, experts.size());
		assertEquals("1", experts.getJSONObject(0).getString("trusteeship_tunnel_num"));
		click(info, R.id.ll_group_expert_detail_apply);
		waitFor("refused", () -> toasted("请不要重复申请"));
	}

	// Select-all then deselect within a search leaves only the plot ticked before the search
	@Test
	public void deselectAllWithinSearchUnticksFoundPlots() {
		int expert = seedExpert(newUser(), "郑托管");
		Farm farm = farmWithPlots("北山农场", "七号棚", "八号棚");
		MainActivity main = login(farm.phone);
		waitFor("farm cached", () -> new BaseInfoDao(main).queryAllBaseInfos().size() == 1);
		GroupExpertInformationActivity info = open(GroupExpertInformationActivity.class,
				new Intent().putExtra("expert_id", String.valueOf(expert)));
		waitFor("profile", () -> "郑托管".equals(text(info, R.id.tv_group_expert_detail_name)));
		click(info, R.id.ll_group_expert_detail_apply);
		waitFor("plot picker", () -> shadowOf(info).peekNextStartedActivity() != null);
		TrustManagerSelectTunnelsActivity pick = follow(info, TrustManagerSelectTunnelsActivity.class);
		ExpandableListView plv = pick.findViewById(R.id.lvPinnedHeaderExpandableListView);
		waitFor("plots", () -> plv.getExpandableListAdapter() != null && plv.getExpandableListAdapter().getChildrenCount(0) == 2);
		plv.expandGroup(0);
		clickChild(plv, 0, 0);
		type(pick, R.id.et_plantation_search, ((com.evdeto.farming.bean.TunnelInfo) plv.getExpandableListAdapter().getChild(0, 1)).tunnel_name);
		pick.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		waitFor("search result", () -> plv.getExpandableListAdapter().getChildrenCount(0) == 1);
		click(pick, R.id.btn_actionbar_right);
		click(pick, R.id.btn_actionbar_right);
		click(pick, R.id.btn_submit);
		waitFor("result", () -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了") != null);
		assertEquals("1", call(SharedPreferenceUtil.getVerify(), "app.get.expert.trusteeship.info", new JSONObject())
				.getJSONArray("trusteeship_info_array").getJSONObject(0).getString("trusteeship_tunnel_num"));
	}

	// Plots picked again for a farm replace its earlier pick in the request to the expert
	@Test
	public void farmPlotsPickedAgainReplaceTheEarlierPick() {
		int expert = seedExpert(newUser(), "吴托管");
		Farm farm = farmWithPlots("中山农场", "九号棚", "十号棚");
		login(farm.phone);
		TrustManagerSelectBasesActivity bases = open(TrustManagerSelectBasesActivity.class,
				new Intent().putExtra("expert_id", String.valueOf(expert)));
		android.support.v7.widget.RecyclerView rows = bases.findViewById(R.id.rv_bases);
		waitFor("farms", () -> rows.getChildCount() == 1);
		for (int plot = 0; plot < 2; plot++) {
			rows.getChildAt(0).performClick();
			Intent toPick = shadowOf(bases).getNextStartedActivity();
			TrustManagerSelectTunnelsActivity pick = open(TrustManagerSelectTunnelsActivity.class, parcelled(toPick));
			ExpandableListView plv = pick.findViewById(R.id.lvPinnedHeaderExpandableListView);
			waitFor("plots", () -> plv.getExpandableListAdapter() != null && plv.getExpandableListAdapter().getChildrenCount(0) == 2);
			plv.expandGroup(0);
			if (plot == 1) {
				clickChild(plv, 0, 0);
			}
			clickChild(plv, 0, plot);
			click(pick, R.id.btn_submit);
			shadowOf(bases).receiveResult(toPick, Activity.RESULT_OK, parcelled(shadowOf(pick).getResultIntent()));
			idle();
		}
		click(bases, R.id.btn_submit);
		waitFor("sent", () -> !call(SharedPreferenceUtil.getVerify(), "app.get.expert.trusteeship.info", new JSONObject())
				.getJSONArray("trusteeship_info_array").isEmpty());
		assertEquals("1", call(SharedPreferenceUtil.getVerify(), "app.get.expert.trusteeship.info", new JSONObject())
				.getJSONArray("trusteeship_info_array").getJSONObject(0).getString("trusteeship_tunnel_num"));
	}

	// The trusteeship manager lists the experts holding the farm's plots and leads to their bases
	@Test
	public void trusteeshipManagerListsExperts() {
		int expert = seedExpert(newUser(), "黄托管");
		Farm farm = farmWithPlots("西山农场", "三号棚", "四号棚");
		login(farm.phone);
		trust(expert, farm.plots[0], farm.plots[1]);
		TrusteeshipManagerActivity manager = open(TrusteeshipManagerActivity.class, new Intent());
		ListView lv = manager.findViewById(R.id.rv_experts);
		waitFor("experts", () -> {
			later(100);
			return count(lv) == 1;
		});
		View row = inner(lv).getView(0, null, lv);
		assertEquals("黄托管", text(row, R.id.tv_expert_name));
		assertEquals("托管地块数量2", text(row, R.id.tv_trusteeship_tunnels));
		row.findViewById(R.id.tv_trusteeship).performClick();
		Intent bases = shadowOf(manager).getNextStartedActivity();
		assertEquals(TrusteeshipBasesActivity.class.getName(), bases.getComponent().getClassName());
		assertEquals(String.valueOf(expert), bases.getStringExtra("user_id"));
	}

	// Back on the manager after the last trusteeship was relieved, its expert is gone
	@Test
	public void relievedExpertLeavesTheManagerOnReturn() {
		int expert = seedExpert(newUser(), "钱托管");
		Farm farm = farmWithPlots("东湖农场", "一号棚");
		login(farm.phone);
		trust(expert, farm.plots[0]);
		ActivityController<TrusteeshipManagerActivity> manager = Robolectric.buildActivity(TrusteeshipManagerActivity.class, new Intent()).setup();
		ListView lv = manager.get().findViewById(R.id.rv_experts);
		waitFor("experts", () -> {
			later(100);
			return count(lv) == 1;
		});
		JSONObject relieve = new JSONObject();
		relieve.put("user_id", String.valueOf(expert));
		relieve.put("base_id", farm.base);
		call(SharedPreferenceUtil.getVerify(), "app.relief.trusteeship.relation", relieve);
		pass(1500);
		manager.pause().resume();
		waitFor("no experts", () -> {
			later(100);
			return count(lv) == 0;
		});
	}

	// The trusted bases and plots of an expert; reassigning plots and relieving the trusteeship
	@Test
	public void trustedPlotsReassignedThenRelieved() {
		int expert = seedExpert(newUser(), "何托管");
		Farm farm = farmWithPlots("南山农场", "五号棚", "六号棚");
		login(farm.phone);
		trust(expert, farm.plots[0]);
		TrusteeshipBasesActivity bases = open(TrusteeshipBasesActivity.class, new Intent().putExtra("user_id", String.valueOf(expert)));
		ListView lv = bases.findViewById(R.id.rv_trusteeship);
		waitFor("bases", () -> {
			later(100);
			return count(lv) == 1;
		});
		assertEquals("南山农场", text(inner(lv).getView(0, null, lv), R.id.tv_base_name));
		clickRow(lv, 0);
		TrusteeshipTunnelsActivity tunnels = follow(bases, TrusteeshipTunnelsActivity.class);
		ExpandableListView plv = tunnels.findViewById(R.id.lvPinnedHeaderExpandableListView);
		waitFor("plots", () -> plv.getExpandableListAdapter() != null && plv.getExpandableListAdapter().getChildrenCount(0) == 2);

		click(tunnels, R.id.iv_actionbar_right);
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.lv_plantation_order), 0);
		TrustManagerSelectTunnelsActivity pick = follow(tunnels, TrustManagerSelectTunnelsActivity.class);
		ExpandableListView pickList = pick.findViewById(R.id.lvPinnedHeaderExpandableListView);
		waitFor("plots to reassign", () -> pickList.getExpandableListAdapter() != null && pickList.getExpandableListAdapter().getChildrenCount(0) == 2);
		click(pick, R.id.btn_actionbar_right);
		click(pick, R.id.btn_submit);
		waitFor("reassigned", () -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了") != null);
		assertEquals("2", call(SharedPreferenceUtil.getVerify(), "app.get.expert.trusteeship.info", new JSONObject())
				.getJSONArray("trusteeship_info_array").getJSONObject(0).getString("trusteeship_tunnel_num"));

		click(tunnels, R.id.iv_actionbar_right);
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.lv_plantation_order), 1);
		clickDialogText("确定");
		waitFor("relieved", tunnels::isFinishing);
		assertTrue(call(SharedPreferenceUtil.getVerify(), "app.get.expert.trusteeship.info", new JSONObject())
				.getJSONArray("trusteeship_info_array").isEmpty());
	}

	// ---- SUP ----

	// Buyers' purchase requests are listed; the search screen narrows them by kind, quality and origin
	@Test
	public void purchaseRequestsFilteredByKindQualityAndOrigin() {
		int tomato = seedPurchase("番茄", 1, 3, "liaoning", "2", "3");
		seedPurchase("黄瓜", 1, 2, "liaoning", "1", "2");
		seedPurchase("苹果", 2, 3, "liaoning", "5", "6");
		seedPurchase("辣椒", 1, 3, "hebei", "4", "5");
		assertEquals(tomato, onlyPurchaseFound(R.id.gv_supply_search_breed, 0, R.id.gv_supply_search_quality, 2,
				R.id.gv_supply_search_orgin, 5));
	}

	// The same position picked on the quality, kind and origin grids in turn keeps all three choices
	@Test
	public void samePositionOnEachGridNarrowsByAll() {
		int fruit = seedPurchase("草莓", 2, 2, "tianjin", "8", "9");
		seedPurchase("葡萄", 2, 2, "hebei", "5", "6");
		seedPurchase("菠菜", 1, 2, "tianjin", "1", "2");
		seedPurchase("香蕉", 2, 1, "tianjin", "3", "4");
		assertEquals(fruit, onlyPurchaseFound(R.id.gv_supply_search_quality, 1, R.id.gv_supply_search_breed, 1,
				R.id.gv_supply_search_orgin, 1));
	}

	// A search box typed in and emptied again, with nothing picked, asks for a keyword
	@Test
	public void emptiedSearchBoxWithNothingPickedAsksForAKeyword() {
		loginAs(newUser(), "secret1");
		PurchaseSearchActivity search = open(PurchaseSearchActivity.class, new Intent());
		type(search, R.id.et_purchase_search, "番茄");
		type(search, R.id.et_purchase_search, "");
		click(search, R.id.iv_allsupply_search);
		assertEquals("请输入您要搜索的关键字", lastToast());
		assertFalse(search.isFinishing());
	}

	/** A new user opens the purchase list and its search screen, taps the given cells in turn (grid id, row, …)
	 * and confirms; answers the one purchase left in the list. */
	private int onlyPurchaseFound(int... gridsAndRows) {
		login(newUser());
		SupplyAndDemandActivity sd = open(SupplyAndDemandActivity.class, new Intent());
		ListView lv = sd.findViewById(R.id.lv_allpurchase_fragment);
		waitFor("purchases", () -> {
			later(1100);
			return count(lv) >= 4;
		});
		click(sd, R.id.iv_supply_search);
		Intent toSearch = shadowOf(sd).getNextStartedActivity();
		PurchaseSearchActivity search = open(PurchaseSearchActivity.class, toSearch);
		GridView origin = search.findViewById(R.id.gv_supply_search_orgin);
		waitFor("filters", () -> count(origin) == 12);
		later(100);
		for (int i = 0; i < gridsAndRows.length; i += 2) {
			clickRow(search.findViewById(gridsAndRows[i]), gridsAndRows[i + 1]);
		}
		click(search, R.id.btn_supply_search_sure);
		shadowOf(sd).receiveResult(toSearch, Activity.RESULT_CANCELED, shadowOf(search).getResultIntent());
		waitFor("filtered", () -> {
			later(100);
			return count(lv) == 1;
		});
		return ((AllPurchase) item(lv, 0)).purchase_id;
	}

	// A verified farm reads a purchase request and quotes for it; a wrong phone number is refused
	@Test
	public void readPurchaseRequestAndQuote() {
		int id = seedPurchase("西红柿", 1, 3, "hebei", "2", "3");
		login(certifiedUser());
		PurchaseDetailsActivity detail = open(PurchaseDetailsActivity.class, new Intent().putExtra("purchase_id", id));
		waitFor("detail", () -> "西红柿".equals(text(detail, R.id.tv_purchase_type)));
		assertEquals("2~3元/斤", text(detail, R.id.tv_purchase_price));
		assertEquals("绿色", text(detail, R.id.tv_purchase_quality));
		click(detail, R.id.btn_purchase_make_offer);
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		View form = dialog.getWindow().getDecorView();
		((TextView) form.findViewById(R.id.et_dl_linkman)).setText("张三");
		((TextView) form.findViewById(R.id.et_dl_phone)).setText("12345");
		((TextView) form.findViewById(R.id.et_dl_price)).setText("2.5");
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(toasted("手机号格式错误"));
		((TextView) form.findViewById(R.id.et_dl_phone)).setText("13912345678");
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("quoted", () -> toasted("报价成功"));
		JSONObject quote = call(SharedPreferenceUtil.getVerify(), "app.get.my.quote.list", new JSONObject())
				.getJSONArray("my_quote_List").getJSONObject(0);
		assertEquals("2.5", quote.getString("quote_price"));
		assertEquals("西红柿", quote.getString("plant_name"));
	}

	// A farm whose enterprise the platform has not verified can neither quote nor publish
	@Test
	public void unverifiedFarmCannotQuoteOrPublish() {
		int id = seedPurchase("茄子", 1, 1, "hebei", "2", "3");
		login(newUser());
		PurchaseDetailsActivity detail = open(PurchaseDetailsActivity.class, new Intent().putExtra("purchase_id", id));
		waitFor("detail", () -> "茄子".equals(text(detail, R.id.tv_purchase_type)));
		click(detail, R.id.btn_purchase_make_offer);
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"请先登录农场云平台（farm.example）完成初始化信息。如有问题，请咨询全国服务热线：400－000－0000！"));
		SupplyAndDemandActivity sd = open(SupplyAndDemandActivity.class, new Intent());
		click(sd, R.id.ctv_supply_myoffer);
		click(sd, R.id.iv_supply_add);
		assertNull(shadowOf(sd).getNextStartedActivity());
		assertTrue(call(SharedPreferenceUtil.getVerify(), "app.get.my.quote.list", new JSONObject()).getJSONArray("my_quote_List").isEmpty());
	}

	// My quotes are listed and one opens with the quoted price and the request it answers
	@Test
	public void myQuotesListedAndOneOpened() {
		int id = seedPurchase("莴笋", 1, 2, "hebei", "1", "2");
		login(certifiedUser());
		JSONObject q = new JSONObject();
		q.put("purchase_id", id);
		q.put("price", "1.6");
		q.put("contact_phone", "13912345678");
		q.put("remark", "可以送货");
		call(SharedPreferenceUtil.getVerify(), "app.quote.purchase.add", q);
		SupplyAndDemandActivity sd = open(SupplyAndDemandActivity.class, new Intent());
		click(sd, R.id.ctv_supply_myprice);
		ListView lv = sd.findViewById(R.id.lv_myoffer);
		waitFor("my quotes", () -> {
			later(1100);
			return count(lv) == 1;
		});
		clickRow(lv, 0);
		MyOfferDetailsActivity detail = follow(sd, MyOfferDetailsActivity.class);
		waitFor("quote", () -> "1.6元".equals(text(detail, R.id.tv_myoffer_makeoffer)));
		assertEquals("莴笋", text(detail, R.id.tv_myoffer_type));
		assertEquals("可以送货", text(detail, R.id.tv_myoffer_remark));
		assertEquals("1~2元/斤", text(detail, R.id.tv_myoffer_purchase_price));
	}

	// Publishing a supply offer: goods and breed, feature text, prices, unit, grade, a photo, quantities and dates
	@Test
	public void publishSupplyOffer() throws Exception {
		login(certifiedUser());
		SupplyAndDemandActivity sd = open(SupplyAndDemandActivity.class, new Intent());
		click(sd, R.id.ctv_supply_myoffer);
		click(sd, R.id.iv_supply_add);
		SupplyIssueActivity issue = follow(sd, SupplyIssueActivity.class);
		click(issue, R.id.btn_supply_submit);
		assertTrue(toasted("请选择商品名称"));

		click(issue, R.id.ll_supply_goods_container);
		Intent toGoods = shadowOf(issue).getNextStartedActivity();
		SupplyGoodsActivity goods = open(SupplyGoodsActivity.class, toGoods);
		type(goods, R.id.et_supply_goods_name, "草莓");
		((TextView) goods.findViewById(R.id.et_supply_goods_name)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ViewGroup kinds = goods.findViewById(R.id.fl_supply_type);
		waitFor("goods", () -> kinds.getChildCount() == 1);
		kinds.getChildAt(0).performClick();
		ViewGroup breeds = goods.findViewById(R.id.fl_supply_breed);
		waitFor("breeds", () -> breeds.getChildCount() == 2);
		withText(breeds, "红颜").performClick();
		click(goods, R.id.btn_supply_finish);
		shadowOf(issue).receiveResult(toGoods, Activity.RESULT_OK, shadowOf(goods).getResultIntent());

		click(issue, R.id.ll_supply_feature_container);
		Intent toFeature = shadowOf(issue).getNextStartedActivity();
		SupplyProductIntroduceActivity feature = open(SupplyProductIntroduceActivity.class, toFeature);
		type(feature, R.id.et_supply_product_content, "大棚种植，个大味甜");
		click(feature, R.id.btn_supply_product_finish);
		shadowOf(issue).receiveResult(toFeature, Activity.RESULT_OK, shadowOf(feature).getResultIntent());

		type(issue, R.id.et_supply_low_price, "12");
		type(issue, R.id.et_supply_hight_price, "15");
		type(issue, R.id.et_supply_norms, "单果20克以上");
		waitFor("units and grades", () -> count((Spinner) issue.findViewById(R.id.sp_supply_unit)) == 5
				&& count((Spinner) issue.findViewById(R.id.sp_supply_plant_norm)) == 5);
		((Spinner) issue.findViewById(R.id.sp_supply_unit)).setSelection(2);
		((Spinner) issue.findViewById(R.id.sp_supply_plant_norm)).setSelection(3);
		type(issue, R.id.et_supply_out_num, "200");
		type(issue, R.id.et_supply_supply, "3000");
		later(100);
		click(issue, R.id.btn_supply_submit);
		assertTrue(toasted("请选择图片，最少选择一张"));

		pickPicture(issue, R.id.supply_image_grid, "strawberry.jpg");
		click(issue, R.id.tv_supply_pre_start);
		latestPopup().dismiss();
		click(issue, R.id.tv_supply_pre_end);
		latestPopup().dismiss();
		click(issue, R.id.btn_supply_submit);
		waitFor("published", issue::isFinishing);
		assertTrue(toasted("添加成功"));
		JSONObject sale = call(SharedPreferenceUtil.getVerify(), "app.my.sale.list", new JSONObject()).getJSONArray("my_sale_list").getJSONObject(0);
		assertEquals("草莓", sale.getString("prd_name"));
		assertEquals("公斤", sale.getString("unit_name"));
		assertEquals("绿色", sale.getString("standard_name"));
		assertEquals("大棚种植，个大味甜", sale.getString("prd_desc"));
		assertTrue(sale.getString("product_image").startsWith(server.url()));
	}

	// A breed ticked under one kind does not go back with another kind tapped after it
	@Test
	public void breedTickedUnderAnotherKindIsNotReturned() {
		loginAs(newUser(), "secret1");
		SupplyGoodsActivity goods = open(SupplyGoodsActivity.class, new Intent());
		((TextView) goods.findViewById(R.id.et_supply_goods_name)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ViewGroup kinds = goods.findViewById(R.id.fl_supply_type);
		ViewGroup breeds = goods.findViewById(R.id.fl_supply_breed);
		waitFor("goods", () -> kinds.getChildCount() == 10);
		withText(kinds, "草莓").performClick();
		waitFor("strawberry breeds", () -> withText(breeds, "红颜") != null);
		withText(breeds, "红颜").performClick();
		withText(kinds, "葡萄").performClick();
		waitFor("grape breeds", () -> withText(breeds, "巨峰") != null);
		click(goods, R.id.btn_supply_finish);
		assertEquals("请选择相应的品类数据再完成", lastToast());
		assertFalse(goods.isFinishing());
	}

	// Once the goods are chosen, a farm that has no farms to pick opens its green records
	@Test
	public void greenRecordsOpenOnceTheGoodsAreChosen() {
		loginAs(certifiedUser(), "secret1");
		SupplyIssueActivity issue = open(SupplyIssueActivity.class, new Intent());
		click(issue, R.id.ll_supply_goods_container);
		Intent toGoods = shadowOf(issue).getNextStartedActivity();
		SupplyGoodsActivity goods = open(SupplyGoodsActivity.class, toGoods);
		type(goods, R.id.et_supply_goods_name, "草莓");
		((TextView) goods.findViewById(R.id.et_supply_goods_name)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ViewGroup kinds = goods.findViewById(R.id.fl_supply_type);
		waitFor("goods", () -> kinds.getChildCount() == 1);
		kinds.getChildAt(0).performClick();
		waitFor("breeds", () -> withText(goods.findViewById(R.id.fl_supply_breed), "红颜") != null);
		withText(goods.findViewById(R.id.fl_supply_breed), "红颜").performClick();
		click(goods, R.id.btn_supply_finish);
		shadowOf(issue).receiveResult(toGoods, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
		waitFor("green records", () -> issue.pw_supply != null);
		click(issue, R.id.tv_supply_record);
		assertTrue(issue.pw_supply.isShowing());
	}

	// My supply offers are listed and one opens with its details
	@Test
	public void mySupplyOffersListedAndOneOpened() {
		login(certifiedUser());
		JSONObject sale = new JSONObject();
		sale.put("prd_name", "巨峰葡萄");
		sale.put("plant_id", 6);
		sale.put("breed_names", "巨峰,");
		sale.put("price_min", "8");
		sale.put("price_max", "10");
		sale.put("unit_id", 1);
		sale.put("standard_id", 3);
		sale.put("supply_num", "5000");
		sale.put("sale_num", "300");
		sale.put("spec", "串重500克");
		sale.put("supply_begin", "2025-08-01");
		sale.put("supply_end", "2025-09-30");
		sale.put("has_spot", "fut");
		call(SharedPreferenceUtil.getVerify(), "app.sale.product.info.add", sale);
		SupplyAndDemandActivity sd = open(SupplyAndDemandActivity.class, new Intent());
		click(sd, R.id.ctv_supply_myoffer);
		ListView lv = sd.findViewById(R.id.lvMainListView);
		waitFor("my offers", () -> {
			later(1100);
			return count(lv) == 1;
		});
		clickRow(lv, 0);
		SupplyMyDetailActivity detail = follow(sd, SupplyMyDetailActivity.class);
		waitFor("offer", () -> "巨峰葡萄".equals(text(detail, R.id.tv_my_detail_name)));
		assertEquals("8.0-10.0", text(detail, R.id.tv_my_detail_price));
		assertEquals("元/斤", text(detail, R.id.tv_my_detail_price_unit));
		assertEquals("葡萄", text(detail, R.id.tv_my_detail_class));
		assertEquals("巨峰", text(detail, R.id.tv_my_detail_variety));
		assertEquals("5000.0㎏", text(detail, R.id.tv_my_detail_supply));
	}

	// The service grid opens the supply/demand web portal of the platform, which lists the requests
	@Test
	public void supplyDemandPortalOpensFromServiceGrid() throws Exception {
		seedPurchase("山药", 1, 1, "henan", "3", "4");
		MainActivity main = login(newUser());
		click(main, R.id.rb_main_service);
		click(main, R.id.main_service_demand);
		SupplyDemandWebActivity web = follow(main, SupplyDemandWebActivity.class);
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_supply_demand)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "/farmingbao/supply_and_demand.jsp?field="));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url()
				+ "/farmingbao/supply_and_demand.jsp?field=" + java.net.URLEncoder.encode(url.substring(url.indexOf("field=") + 6), "UTF-8")).openConnection();
		assertEquals(200, c.getResponseCode());
		String page = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(page.contains("山药"));
	}

	// ---- 工具 ----

	/** 图片格的第一格打开选图页，选回一张新做的图片 */
	private static void pickPicture(Activity screen, int grid, String name) throws java.io.IOException {
		clickRow(screen.findViewById(grid), 0);
		java.util.ArrayList<String> picked = new java.util.ArrayList<>();
		picked.add(photo(screen, name));
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("extra_selected_paths", picked));
	}

	/** 带一张图片回答一个问题（content 不为空时，选好的图片文件随后换成这些字节）：回答被拒，提示 message，进度框关上，什么也没发出 */
	private static void answerWithPictureRefused(String picture, byte[] content, String message) throws java.io.IOException {
		int help = ask(verify(newUser()), "大蒜叶尖发黄", 2, 4);
		login(newUser());
		IssuesAnswerActivity answer = open(IssuesAnswerActivity.class, new Intent().putExtra("extra_to_issue_help_id", help));
		pickPicture(answer, R.id.showImageGridViewIssuesAnswer, picture);
		if (content != null) {
			java.nio.file.Files.write(new java.io.File(answer.getFilesDir(), picture).toPath(), content);
		}
		type(answer, R.id.et_issues_answer_respond, "叶面喷施磷酸二氢钾");
		click(answer, R.id.btn_actionbar_right);
		waitFor("refused", () -> toasted(message));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(call(SharedPreferenceUtil.getVerify(), "app.reply.info.list", field("help_id", help)).getJSONArray("help_infos").isEmpty());
	}

	/** 登录页登录，直到主页面打开 */
	private static MainActivity login(String phone) {
		return open(MainActivity.class, loginAs(phone, "secret1"));
	}

	/** 一个问题，如提问页发出的那样；答出其编号 */
	private static int ask(String verify, String text, int type, int plantId) {
		JSONObject help = new JSONObject();
		help.put("description", text);
		help.put("harmful_help_info_type", type);
		help.put("plant_id", plantId);
		help.put("expertIdArr", new JSONArray());
		JSONObject field = new JSONObject();
		field.put("help_info", help);
		return call(verify, "app.add.helpinfo.v.1.9", field).getIntValue("help_id");
	}

	/** 新用户登录后提了 11 个问题（多于一页），打开问答页 */
	private static QuestionAndAnswerActivity elevenOfMyQuestions() {
		login(newUser());
		for (int i = 1; i <= 11; i++) {
			ask(SharedPreferenceUtil.getVerify(), "第" + i + "个问题", 2, 1);
		}
		return open(QuestionAndAnswerActivity.class, new Intent());
	}

	/** “我的提问”页签，等到第一页列出 */
	private static ListView myQuestions(QuestionAndAnswerActivity qa) {
		click(qa, R.id.tv_my_ask_answer);
		return firstPage("my questions", qa.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_ask_answer));
	}

	/** 等到列表列出第一页（10 条） */
	private static ListView firstPage(String what, ListView lv) {
		waitFor(what, () -> {
			later(1100);
			return count(lv) == 10;
		});
		return lv;
	}

	/** 下一页的应答未回时下拉刷新，刷新因断网没有发出；等到那一页的请求了结（应答回来或被取消） */
	private static void pullWhileTheNextPageIsOnItsWay(ListView lv) throws ReflectiveOperationException {
		pass(1500);
		lv.setSelection(count(lv) - 1);
		pass(100);
		java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
		com.evdeto.farming.util.VolleyManager.getRequestQueue().addRequestFinishedListener(r -> answered.incrementAndGet());
		stopScrolling(lv);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) lv.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		((in.srain.cube.views.ptr.PtrFrameLayout) lv.getParent()).autoRefresh(true);
		waitFor("the next page answered", () -> answered.get() > 0);
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	private static void reply(String verify, int help, String text) {
		JSONObject reply = new JSONObject();
		reply.put("help_id", help);
		reply.put("description", text);
		JSONObject field = new JSONObject();
		field.put("reply_info", reply);
		call(verify, "app.reply.info.add", field);
	}

	/** 列表上的一个问题（如列表传给详情页的那样） */
	private static QuestionAndAnwserInfo question(int help) {
		for (Object o : call(SharedPreferenceUtil.getVerify(), "app.all.helpinfo.list.v.1.9", field("pageSize", 1000)).getJSONArray("help_infos")) {
			if (((JSONObject) o).getIntValue("help_id") == help) {
				return ((JSONObject) o).toJavaObject(QuestionAndAnwserInfo.class);
			}
		}
		throw new AssertionError("no question " + help);
	}

	/**
	 * 平台认证的专家：一个注册用户，由平台录入其专家认证（平台数据，替身里直接放入），专家编号即其用户编号与聊天账号；答出编号
	 */
	private static int seedExpert(String phone, String name) {
		int id = serverLogin(phone, "secret1").getIntValue("id");
		JSONObject e = new JSONObject();
		e.put("expert_id", id);
		e.put("user_id", id);
		e.put("easemob_user_name", String.valueOf(id));
		e.put("expert_authentication_type", 1);
		e.put("expert_name", name);
		e.put("expert_technical_title", "高级农艺师");
		e.put("expert_work_years", 12);
		e.put("expert_service_content", "蔬菜病虫害诊断");
		e.put("praise_num", 0);
		server.seed("expert", e.toJSONString());
		return id;
	}

	/** 一位农场主：注册、建一个基地（一个分区）和几个地块，如添加基地、地块的页面提交的那样 */
	private static final class Farm {
		String phone;
		int base;
		int[] plots;
	}

	private static Farm farmWithPlots(String name, String... plots) {
		Farm f = new Farm();
		f.phone = newUser();
		String v = verify(f.phone);
		JSONObject par = new JSONObject();
		par.put("partition_name", "一区");
		JSONArray parts = new JSONArray();
		parts.add(par);
		JSONObject info = new JSONObject();
		info.put("name", name);
		info.put("mu_number", 30);
		info.put("partitions_add", parts);
		JSONObject result = call(v, "app.base.info.add", field("base_info", info)).getJSONObject("result");
		f.base = result.getIntValue("base_id");
		int partition = result.getJSONArray("partitions_infos").getJSONObject(0).getIntValue("partitions_id");
		f.plots = new int[plots.length];
		for (int i = 0; i < plots.length; i++) {
			JSONObject tunnel = new JSONObject();
			tunnel.put("tunnel_name", plots[i]);
			tunnel.put("base_id", f.base);
			tunnel.put("partitions_id", partition);
			tunnel.put("area", "3");
			f.plots[i] = call(v, "app.tunnel.info.add", field("tunnel_info", tunnel)).getIntValue("tunnel_info_id");
		}
		return f;
	}

	/** 已托管给专家的地块（如选地块页提交的那样） */
	private static void trust(int expert, int... plots) {
		JSONObject field = new JSONObject();
		field.put("trusteeship_user_id", String.valueOf(expert));
		JSONArray ids = new JSONArray();
		for (int p : plots) {
			ids.add(p);
		}
		field.put("tuninfo_id_arr", ids);
		call(SharedPreferenceUtil.getVerify(), "app.invite.experts.trusteeship", field);
	}

	private static int purchases = 0;

	/** 采购商在平台上发布的采购需求（平台数据，替身里直接放入）；答出编号 */
	private static int seedPurchase(String plant, int kind, int quality, String area, String min, String max) {
		int id = 770000 + (++purchases);
		JSONObject r = new JSONObject();
		r.put("purchase_id", id);
		r.put("plant_name", plant);
		r.put("breed_name", "常规品种");
		r.put("floristics_id", kind);
		r.put("standard", quality);
		r.put("area", area);
		r.put("min_price", min);
		r.put("max_price", max);
		r.put("price_unit_name", "斤");
		r.put("unit_name", "吨");
		r.put("purchase_num", "10");
		r.put("purchase_time", "2025-06-30");
		r.put("enterprise_name", "采购商" + id);
		r.put("channel_enterprise_name", "采购商" + id);
		r.put("deliver_address", "北京新发地");
		r.put("spec", "一级果");
		r.put("remark", "需冷链运输");
		r.put("insert_time", System.currentTimeMillis());
		server.seed("purchase", r.toJSONString());
		return id;
	}

	/** 企业认证已由平台审核通过的农场主（审核是平台上的操作，替身里直接放入审核结果）；答出手机号 */
	private static String certifiedUser() {
		String phone = newUser();
		JSONObject c = new JSONObject();
		c.put("certification_id", 660000 + (++purchases));
		c.put("enterprise_info_id", serverLogin(phone, "secret1").get("enterprise_info_id"));
		c.put("audit_state", 1);
		server.seed("certification", c.toJSONString());
		return phone;
	}

	private static long groups = 0;

	/** 平台上的一个聊天群，群主是一位专家（平台数据，替身里直接放入）；答出群号 */
	private static long seedGroup(int owner, String name, int type, String typeName) {
		long id = 880000 + (++groups);
		JSONObject g = new JSONObject();
		g.put("group_id", id);
		g.put("group_name", name);
		g.put("owner", String.valueOf(owner));
		g.put("type_id", type);
		g.put("type_name", typeName);
		g.put("group_publics", 0);
		g.put("group_notice", "欢迎交流");
		server.seed("chatgroup", g.toJSONString());
		return id;
	}

	/** 群精华（平台数据）：类型 1 图片视频、2 文章、3 文件，其余字段成对给出 */
	private static void seedEssence(long group, int type, Object... kv) {
		JSONObject e = new JSONObject();
		e.put("title_id", 990000 + (++groups));
		e.put("group_id", String.valueOf(group));
		e.put("title_type", type);
		e.put("insert_time", System.currentTimeMillis());
		for (int i = 0; i < kv.length; i += 2) {
			e.put((String) kv[i], kv[i + 1]);
		}
		server.seed("essence", e.toJSONString());
	}

	/** 精华页翻到文件页，等那一个文件列出；答出文件列表 */
	private static ListView fileTab(GroupDetailEssenceActivity essence) {
		((ViewPager) essence.findViewById(R.id.vp_group_detail_essence_container)).setCurrentItem(2);
		idle();
		ListView files = essence.findViewById(R.id.lv_group_detail_essence_file);
		waitFor("files", () -> count(files) == 1);
		return files;
	}

	/** 已加入的群：如入群页那样，先向平台申请，再加入聊天群 */
	private static void joinByServer(long group) {
		call(SharedPreferenceUtil.getVerify(), "app.user.apply.chats.group", field("group_id", String.valueOf(group)));
		try {
			EMClient.getInstance().groupManager().applyJoinToGroup(String.valueOf(group), "");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		idle();
	}

	private static GroupInfo groupIn(String list, long group) {
		JSONObject info = call(SharedPreferenceUtil.getVerify(), "app.get.members.joined.chatgroups", new JSONObject()).getJSONObject("group_info");
		for (Object o : info.getJSONArray(list)) {
			if (((JSONObject) o).getLongValue("group_id") == group) {
				return ((JSONObject) o).toJavaObject(GroupInfo.class);
			}
		}
		throw new AssertionError("no group " + group + " in " + list);
	}

	private static GroupInfo myGroup(long group) {
		return groupIn("owwner_group_list", group);
	}

	private static GroupInfo recommended(long group) {
		return groupIn("recommend_group_list", group);
	}

	/** 聊天服务上当前用户所在的群 */
	private static java.util.List<String> chatGroups() {
		java.util.List<String> ids = new java.util.ArrayList<>();
		for (com.hyphenate.chat.EMGroup g : EMClient.getInstance().groupManager().getAllGroups()) {
			ids.add(g.getGroupId());
		}
		return ids;
	}

	private static int childIndex(ExpandableListView plv, int section, long group) {
		android.widget.ExpandableListAdapter a = plv.getExpandableListAdapter();
		if (a == null || a.getGroupCount() <= section) {
			return -1;
		}
		for (int i = 0; i < a.getChildrenCount(section); i++) {
			if (((GroupInfo) a.getChild(section, i)).getGroup_id() == group) {
				return i;
			}
		}
		return -1;
	}

	private static void clickChild(ExpandableListView plv, int section, int child) {
		int flat = plv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(section, child));
		View row = plv.getExpandableListAdapter().getChildView(section, child, false, null, plv);
		plv.performItemClick(row, flat, child);
		idle();
	}

	private static JSONObject field(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	private static int indexOf(AdapterView<?> list, java.util.function.Predicate<Object> test) {
		for (int i = 0; i < count(list); i++) {
			if (test.test(item(list, i))) {
				return i;
			}
		}
		return -1;
	}

	/** 这段测试里弹出过该提示（别的页面的应答随后可能再弹出提示） */
	private static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	private static Adapter inner(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(AdapterView<?> list) {
		Adapter a = inner(list);
		return a == null ? 0 : a.getCount();
	}

	private static Object item(AdapterView<?> list, int i) {
		return inner(list).getItem(i);
	}

	private static void clickRow(AdapterView<?> list, int i) {
		View row = inner(list).getView(i, null, list);
		list.performItemClick(row, i, i);
		idle();
	}
}
