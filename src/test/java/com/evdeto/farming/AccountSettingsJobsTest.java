package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.bean.FarmerManagerInfo;
import com.evdeto.farming.broadcast.PushReceiver;
import com.evdeto.farming.ui.AboutUsActivity;
import com.evdeto.farming.ui.AddRecordImageMoreThumbnailsActivity;
import com.evdeto.farming.ui.ChangePasswordActivity;
import com.evdeto.farming.ui.EditPersonActivity;
import com.evdeto.farming.ui.EditPersonalActivity;
import com.evdeto.farming.ui.FarmSettingActivity;
import com.evdeto.farming.ui.FeedbackActivity;
import com.evdeto.farming.ui.InvitationActivity;
import com.evdeto.farming.ui.InvitationCustomActivity;
import com.evdeto.farming.ui.InvitationInformationActivity;
import com.evdeto.farming.ui.InvitationJoinFarmActivity;
import com.evdeto.farming.ui.InvitationManyActivity;
import com.evdeto.farming.ui.LoginActivity;
import com.evdeto.farming.ui.MessageCenterDetailsListActivity;
import com.evdeto.farming.ui.MessageCenterFirstActivity;
import com.evdeto.farming.ui.MessageCenterSettingActivity;
import com.evdeto.farming.ui.MessageShowDetailsActivity;
import com.evdeto.farming.ui.NewFarmingHelpActivity;
import com.evdeto.farming.ui.PersonManagerActivity;
import com.evdeto.farming.ui.PersonalCenterContainerActivity;
import com.evdeto.farming.ui.PointsMallActivity;
import com.evdeto.farming.ui.RegistByPhoneActivity;
import com.evdeto.farming.ui.RegistSecondActivity;
import com.evdeto.farming.ui.RetrievePasswordActivity;
import com.evdeto.farming.ui.RetrievePasswordOverActivity;
import com.evdeto.farming.ui.RetrievePasswrodFinishActivity;
import com.evdeto.farming.ui.ShowSpaceActivity;
import com.evdeto.farming.ui.UpgradeAddImgActivity;
import com.evdeto.farming.ui.UpgradeShowActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.ui.fragment.SettingActivity;
import com.evdeto.farming.util.Encoder;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.VerificationCodeView;
import com.evdeto.farming.widget.BadgeView.BadgeView;
import com.evdeto.farming.widget.switchbuttom.SwitchButton;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account, settings, message and personal-centre jobs from where the app starts them, against the server stand-in. */
public class AccountSettingsJobsTest extends AppTestBase {

	// ---- 账号 ----

	/** Quick login with the SMS code, then the invitation check for that phone; an unregistered phone gets no code. */
	@Test
	public void quickLoginWithSmsCode() {
		String phone = newUser();
		newManager("快捷基地").invite(phone);
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.quick_login);
		assertEquals("普通登录", text(login, R.id.quick_login));

		type(login, R.id.et_login_username_new, "13999999999");
		click(login, R.id.btn_get_verrificationcode);
		waitFor("not registered", () -> "此手机号未注册农事宝".equals(lastToast()));

		type(login, R.id.et_login_username_new, phone);
		String before = server.verificationCode(phone);
		click(login, R.id.btn_get_verrificationcode);
		type(login, R.id.et_login_verificationcode, newCode(phone, before));
		click(login, R.id.btn_login);
		waitFor("invitations", () -> started(login, InvitationInformationActivity.class));
		assertEquals(phone, SharedPreferenceUtil.getPhone());
		InvitationInformationActivity invitations = follow(login, InvitationInformationActivity.class);
		assertEquals(1, rows(invitations, R.id.lv_invitation));
	}

	/** A registered phone starting with 19 is a valid number and gets its SMS code. */
	@Test
	public void quickLoginCodeForPhoneStartingWith19() {
		String phone = "19900000001";
		Accounts.register(server, phone, "secret1");
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.quick_login);
		type(login, R.id.et_login_username_new, phone);
		String before = server.verificationCode(phone);
		click(login, R.id.btn_get_verrificationcode);
		newCode(phone, before);
	}

	/** Register in two steps from the login link and land in the main screen. */
	@Test
	public void registerInTwoStepsAndLandInMain() {
		String phone = newPhone();
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.tv_regist_entry);
		RegistByPhoneActivity first = follow(login, RegistByPhoneActivity.class);
		String code = fillRegistration(first, phone, "123456");
		type(first, R.id.et_regist_phone_auth_code, "000000".equals(code) ? "111111" : "000000");
		click(first, R.id.btn_regist_phone_submit);
		waitFor("wrong code refused", () -> "验证码错误".equals(lastToast()));

		type(first, R.id.et_regist_phone_auth_code, code);
		click(first, R.id.btn_regist_phone_submit);
		waitFor("second step", () -> started(first, RegistSecondActivity.class));
		RegistSecondActivity second = follow(first, RegistSecondActivity.class);
		click(second, R.id.btn_regist_submit);
		assertEquals("请选择农场所在地!", lastToast());

		type(second, R.id.et_regist_farm_name, "青山农场");
		click(second, R.id.tv_regist_addr);
		clickText(latestPopup().getContentView(), "确定");
		assertTrue(text(second, R.id.tv_regist_addr).contains("北京"));
		click(second, R.id.btn_regist_submit);
		waitFor("main screen", () -> started(second, MainActivity.class));
		assertEquals("青山农场", SharedPreferenceUtil.getUserInfo().enterprise_info_name);
		assertEquals(Encoder.encodePassword("123456", "SHA"), SharedPreferenceUtil.getLoginInfo().password);
	}

	/** A phone invited to a farm joins it while registering. */
	@Test
	public void invitedPhoneJoinsTheFarmWhileRegistering() {
		Manager m = newManager("一号基地");
		String phone = newPhone();
		m.invite(phone);
		RegistByPhoneActivity first = open(RegistByPhoneActivity.class, new Intent());
		type(first, R.id.et_regist_phone_auth_code, fillRegistration(first, phone, "654321"));
		click(first, R.id.btn_regist_phone_submit);
		waitFor("join farm", () -> started(first, InvitationJoinFarmActivity.class));
		InvitationJoinFarmActivity join = follow(first, InvitationJoinFarmActivity.class);
		waitFor("invitation list", () -> rows(join, R.id.lv_invitation_information) == 1);
		View row = row(join, R.id.lv_invitation_information, 0);
		assertEquals("一号基地", text(row, R.id.tv_farm_invitation_name));
		row.findViewById(R.id.btn_yes_i_do).performClick();
		idle();
		clickDialogText("确定");
		waitFor("main screen", () -> started(join, MainActivity.class));
		assertEquals(m.enterpriseId, SharedPreferenceUtil.getUserInfo().enterprise_info_id);
		assertEquals("一号基地", SharedPreferenceUtil.getBaseName());
	}

	/** Skipping the invitations declines them and goes on to the second registration step. */
	@Test
	public void skippingInvitationsLeadsToTheSecondStep() {
		Manager m = newManager("二号基地");
		String phone = newPhone();
		m.invite(phone);
		Intent intent = new Intent().putExtra("phone", phone).putExtra("password", Encoder.encodePassword("654321", "SHA"))
				.putExtra("verify_code", server.verificationCode(phone));
		InvitationJoinFarmActivity join = open(InvitationJoinFarmActivity.class, intent);
		click(join, R.id.btn_actionbar_right);
		clickDialogText("确定");
		waitFor("second step", () -> started(join, RegistSecondActivity.class));
		assertEquals(0, invitations(phone).size());
	}

	/** A farmer invited by another farm accepts after login and becomes its member. */
	@Test
	public void farmerAcceptsInvitationAfterLogin() {
		Manager first = newManager("老农场");
		String phone = newPhone();
		newFarmer(first, phone, "secret2");
		Manager second = newManager("新农场");
		second.invite(phone);

		InvitationInformationActivity invitations = open(InvitationInformationActivity.class,
				loginAs(phone, "secret2", InvitationInformationActivity.class));
		assertEquals(1, rows(invitations, R.id.lv_invitation));
		row(invitations, R.id.lv_invitation, 0).findViewById(R.id.btn_yes_i_do).performClick();
		idle();
		clickDialogText("确定");
		waitFor("main screen", () -> started(invitations, MainActivity.class));
		assertEquals(second.enterpriseId, SharedPreferenceUtil.getUserInfo().enterprise_info_id);
		assertEquals(second.enterpriseId, serverLogin(phone, "secret2").getIntValue("enterprise_info_id"));
	}

	/** A farm owner may not join another farm; declining marks the row and goes on to the main screen. */
	@Test
	public void ownerCannotJoinButDeclines() {
		Manager m = newManager("东坡基地");
		String phone = newUser();
		m.invite(phone);
		InvitationInformationActivity invitations = open(InvitationInformationActivity.class,
				loginAs(phone, "secret1", InvitationInformationActivity.class));
		View row = row(invitations, R.id.lv_invitation, 0);
		row.findViewById(R.id.btn_yes_i_do).performClick();
		assertEquals("抱歉，您是企业管理员，无法加入邀请农场", lastToast());

		row.findViewById(R.id.btn_refuse).performClick();
		idle();
		clickDialogText("确定");
		assertEquals("已拒绝'" + m.phone + "'的邀请", lastToast());
		waitFor("main screen", () -> started(invitations, MainActivity.class));
		assertEquals(0, invitations(phone).size());
	}

	/** Recover the password with an SMS code, then log in with the new one. */
	@Test
	public void recoverPasswordThenLogInWithTheNewOne() {
		String phone = newPhone();
		Accounts.register(server, phone, "oldpass1");
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.tv_retrieve_ps);
		RetrievePasswordActivity retrieve = follow(login, RetrievePasswordActivity.class);
		type(retrieve, R.id.et_retrieve_ps_num, "13999999998");
		type(retrieve, R.id.et_verifycode, ((VerificationCodeView) retrieve.findViewById(R.id.btn_verifycode)).getvCode());
		click(retrieve, R.id.btn_retrieve_ps_auth_code);
		waitFor("not registered", () -> "此手机号未注册农事宝".equals(lastToast()));

		type(retrieve, R.id.et_retrieve_ps_num, phone);
		String before = server.verificationCode(phone);
		click(retrieve, R.id.btn_retrieve_ps_auth_code);
		type(retrieve, R.id.et_retrieve_ps_auth_code, newCode(phone, before));
		click(retrieve, R.id.btn_retrieve_ps_submit);
		waitFor("new password step", () -> started(retrieve, RetrievePasswordOverActivity.class));
		RetrievePasswordOverActivity over = follow(retrieve, RetrievePasswordOverActivity.class);
		type(over, R.id.et_retrieve_ps_two_ps, "newpass1");
		type(over, R.id.et_retrieve_ps_two_sure_ps, "newpass2");
		click(over, R.id.btn_retrieve_ps_two_submit);
		assertEquals("两次输入的密码不一致", ((TextView) over.findViewById(R.id.et_retrieve_ps_two_sure_ps)).getError().toString());

		type(over, R.id.et_retrieve_ps_two_sure_ps, "newpass1");
		click(over, R.id.btn_retrieve_ps_two_submit);
		waitFor("done", () -> started(over, RetrievePasswrodFinishActivity.class));
		RetrievePasswrodFinishActivity finish = follow(over, RetrievePasswrodFinishActivity.class);
		click(finish, R.id.btn_retrieve_finish);
		assertNotNull(follow(finish, LoginActivity.class));
		loginAs(phone, "newpass1");
	}

	/** Change the password from the settings; a wrong old password is refused; success leads back to login. */
	@Test
	public void changePasswordFromSettings() {
		String phone = newPhone();
		Accounts.register(server, phone, "oldpass1");
		loginAs(phone, "oldpass1");
		SettingActivity settings = open(SettingActivity.class, new Intent());
		click(settings, R.id.ll_setting_change_password);
		ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
		type(change, R.id.et_oldpassword, "wrongpw1");
		type(change, R.id.et_newpassword, "newpass1");
		type(change, R.id.et_newpassword_repeat, "newpass1");
		click(change, R.id.btn_changepass);
		waitFor("refusal", () -> "修改没有成功，请检查密码".equals(lastToast()));

		type(change, R.id.et_oldpassword, "oldpass1");
		click(change, R.id.btn_changepass);
		waitFor("back to login", () -> started(change, LoginActivity.class));
		assertEquals("修改成功", lastToast());
		assertEquals(phone, serverLogin(phone, "newpass1").getString("phone"));
	}

	/** An expired session re-logs in silently and the change is sent again, and confirmed once. */
	@Test
	public void expiredSessionReLogsInAndRetries() {
		String phone = newPhone();
		Accounts.register(server, phone, "oldpass1");
		loginAs(phone, "oldpass1");
		SharedPreferenceUtil.setVerify("expired0");
		ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent());
		type(change, R.id.et_oldpassword, "oldpass1");
		type(change, R.id.et_newpassword, "newpass1");
		type(change, R.id.et_newpassword_repeat, "newpass1");
		click(change, R.id.btn_changepass);
		waitFor("back to login", () -> started(change, LoginActivity.class));
		assertTrue(!"expired0".equals(SharedPreferenceUtil.getVerify()));
		assertEquals(phone, serverLogin(phone, "newpass1").getString("phone"));
		settle();
		assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(change).getNextStartedActivity());
	}

	/** A refused change (wrong old password) on the screen does not keep a later expired session from re-logging in. */
	@Test
	public void expiredSessionAfterARefusalReLogsInAndRetries() {
		String phone = newPhone();
		Accounts.register(server, phone, "oldpass1");
		loginAs(phone, "oldpass1");
		ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent());
		type(change, R.id.et_oldpassword, "wrongpw1");
		type(change, R.id.et_newpassword, "newpass1");
		type(change, R.id.et_newpassword_repeat, "newpass1");
		click(change, R.id.btn_changepass);
		waitFor("refusal", () -> "修改没有成功，请检查密码".equals(lastToast()));

		SharedPreferenceUtil.setVerify("expired0");
		type(change, R.id.et_oldpassword, "oldpass1");
		click(change, R.id.btn_changepass);
		waitFor("back to login", () -> started(change, LoginActivity.class));
		assertEquals(phone, serverLogin(phone, "newpass1").getString("phone"));
	}

	/** On the points mall an expired session re-logs in silently and the products are asked for again. */
	@Test
	public void expiredSessionOnThePointsMallReLogsInAndShowsTheProducts() {
		String phone = newUser();
		loginAs(phone, "secret1");
		JSONObject product = new JSONObject();
		product.put("points_product_info_id", 801);
		product.put("name", "有机肥");
		product.put("product_points", 10);
		product.put("market_price", 39.9);
		server.seed("product", product.toJSONString());
		SharedPreferenceUtil.setVerify("expired0");
		PointsMallActivity mall = open(PointsMallActivity.class, new Intent());
		GridView grid = mall.findViewById(R.id.gv_mall);
		await("products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertTrue(!"expired0".equals(SharedPreferenceUtil.getVerify()));
	}

	/** A newly registered user has no saved sign-in for the show space's service, so its expired session opens the login screen. */
	@Test
	public void expiredSessionWithoutSavedSignInOpensTheLoginScreen() {
		// an earlier test's sign-in stays in the service's preferences for the rest of this process
		com.evdeto.acsmretrofit.PrefereUtils.getInstance().clearKey("uerName");
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.tv_regist_entry);
		RegistByPhoneActivity first = follow(login, RegistByPhoneActivity.class);
		type(first, R.id.et_regist_phone_auth_code, fillRegistration(first, newPhone(), "123456"));
		click(first, R.id.btn_regist_phone_submit);
		waitFor("second step", () -> started(first, RegistSecondActivity.class));
		RegistSecondActivity second = follow(first, RegistSecondActivity.class);
		type(second, R.id.et_regist_farm_name, "青山农场");
		click(second, R.id.tv_regist_addr);
		clickText(latestPopup().getContentView(), "确定");
		click(second, R.id.btn_regist_submit);
		waitFor("main screen", () -> started(second, MainActivity.class));
		shadowOf(second).getNextStartedActivity();
		ShowSpaceActivity space = open(ShowSpaceActivity.class, new Intent());
		waitFor("login screen", () -> started(space, LoginActivity.class));
	}

	/** When the session expires again on the same screen, a refresh re-logs in again. */
	@Test
	public void secondExpiryOnTheSameScreenReLogsInAgain() {
		loginAs(newUser(), "secret1");
		SharedPreferenceUtil.setVerify("expired0");
		PointsMallActivity mall = open(PointsMallActivity.class, new Intent());
		await("first re-login", () -> !"expired0".equals(SharedPreferenceUtil.getVerify()));
		pass(3000);
		SharedPreferenceUtil.setVerify("expired1");
		((in.srain.cube.views.ptr.PtrFrameLayout) mall.findViewById(R.id.ptr_header_grid_view_frame)).autoRefresh();
		await("second re-login", () -> !"expired1".equals(SharedPreferenceUtil.getVerify()));
	}

	/** Verify the account by uploading a licence photo; submitting without one is refused. */
	@Test
	public void uploadLicencePhotoToVerifyTheAccount() throws Exception {
		String phone = newUser();
		loginAs(phone, "secret1");
		UpgradeShowActivity show = open(UpgradeShowActivity.class, new Intent());
		click(show, R.id.btn_upgrade);
		UpgradeAddImgActivity upload = follow(show, UpgradeAddImgActivity.class);
		click(upload, R.id.btn_upgrade_submit);
		assertEquals("请选择图片！", lastToast());

		GridView grid = upload.findViewById(R.id.upgrade_add_img);
		grid.performItemClick(null, 0, 0);
		Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(AddRecordImageMoreThumbnailsActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<>();
		paths.add(photo(upload, "licence.jpg"));
		shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_selected_paths", paths));
		assertEquals(2, grid.getAdapter().getCount());
		click(upload, R.id.btn_upgrade_submit);
		waitFor("uploaded", () -> upload.isFinishing());
		assertEquals("上传成功，谢谢您的支持", lastToast());
		assertTrue(serverLogin(phone, "secret1").getBooleanValue("img_exist"));
	}

	// ---- 设置 ----

	/** Logging out from the settings clears the stored user and returns to login; the farm settings follow the role. */
	@Test
	public void logoutReturnsToLogin() {
		String phone = newUser();
		loginAs(phone, "secret1");
		PersonalCenterContainerActivity centre = open(PersonalCenterContainerActivity.class, new Intent());
		click(centre, R.id.ll_personal_setting);
		SettingActivity settings = follow(centre, SettingActivity.class);
		click(settings, R.id.ll_setting_farm);
		FarmSettingActivity farm = follow(settings, FarmSettingActivity.class);
		assertEquals(View.VISIBLE, farm.findViewById(R.id.rl_farm_setting_custom).getVisibility());

		click(settings, R.id.btn_setting_logout);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(settings.isFinishing());
		assertNull(SharedPreferenceUtil.getUserInfo());
		assertNull(SharedPreferenceUtil.getLoginInfo());
		LoginActivity again = open(LoginActivity.class, next);
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_login).getVisibility());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** Send feedback; an empty text is refused. */
	@Test
	public void sendFeedback() {
		String phone = newUser();
		loginAs(phone, "secret1");
		SettingActivity settings = open(SettingActivity.class, new Intent());
		click(settings, R.id.ll_setting_feedback);
		FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
		click(feedback, R.id.btn_jianyi_wc);
		assertEquals("请输入您要反馈的内容", lastToast());
		type(feedback, R.id.et_yijian, "希望增加病虫害识别");
		click(feedback, R.id.btn_jianyi_wc);
		waitFor("sent", feedback::isFinishing);
		assertEquals("提交成功", lastToast());
	}

	/** About us dials the hotline. */
	@Test
	public void aboutUsDialsTheHotline() {
		SettingActivity settings = open(SettingActivity.class, new Intent());
		click(settings, R.id.ll_setting_about);
		AboutUsActivity about = follow(settings, AboutUsActivity.class);
		click(about, R.id.iv_aboutus_callphone_iv);
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());
	}

	/** The help pages. */
	@Test
	public void helpShowsTheTeachingPages() {
		SettingActivity settings = open(SettingActivity.class, new Intent());
		click(settings, R.id.ll_setting_help);
		NewFarmingHelpActivity help = follow(settings, NewFarmingHelpActivity.class);
		ViewPager pager = help.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		click(help, R.id.iv_actionbar_back);
		assertTrue(help.isFinishing());
	}

	// ---- 个人中心 ----

	/** The personal centre from the service tab shows the user and the farm; 邀请体验 checks the farmer count and opens the invitation. */
	@Test
	public void personalCentreShowsUserAndOpensInvitation() {
		Manager m = newManager("南坡基地");
		MainActivity main = open(MainActivity.class, loginAs(m.phone, "secret1"));
		settle();
		click(main, R.id.rb_main_service);
		click(main, R.id.main_service_personal_center);
		PersonalCenterContainerActivity centre = follow(main, PersonalCenterContainerActivity.class);
		assertEquals(m.phone, text(centre, R.id.tv_person_farmer_name));
		assertEquals("南坡基地", text(centre, R.id.tv_farmer_name));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_personal_invitation).getVisibility());

		click(centre, R.id.ll_personal_invitation);
		waitFor("invitation", () -> started(centre, InvitationActivity.class));
		InvitationActivity invitation = follow(centre, InvitationActivity.class);
		assertEquals("扫一扫加入'南坡基地'", text(invitation, R.id.tv_farm_name));
		waitFor("qr code", () -> ((ImageView) invitation.findViewById(R.id.iv_qr)).getDrawable() != null);
	}

	/** A picked and cropped photo becomes the avatar on the server. */
	@Test
	public void changeAvatarFromGallery() throws Exception {
		String phone = newUser();
		loginAs(phone, "secret1");
		PersonalCenterContainerActivity centre = open(PersonalCenterContainerActivity.class, new Intent());
		click(centre, R.id.riv_person_head);
		clickView(latestPopup().getContentView().findViewById(R.id.btn_pick_photo));
		Intent pick = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo(centre, "me.jpg")))));
		Intent crop = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor("saved", () -> "修改成功".equals(lastToast()));
		String icon = SharedPreferenceUtil.getUserInfo().icon;
		assertTrue(icon, icon.startsWith(server.url()));
		assertEquals(icon, serverLogin(phone, "secret1").getString("icon"));
	}

	/** Edit the profile; a malformed e-mail is refused. */
	@Test
	public void editProfile() {
		String phone = newUser();
		loginAs(phone, "secret1");
		PersonalCenterContainerActivity centre = open(PersonalCenterContainerActivity.class, new Intent());
		click(centre, R.id.ll_personal_information);
		EditPersonalActivity edit = follow(centre, EditPersonalActivity.class);
		assertEquals(phone, text(edit, R.id.tv_edit_personal_phone));
		type(edit, R.id.tv_edit_personal_name, "王大山");
		type(edit, R.id.tv_edit_personal_age, "45");
		type(edit, R.id.tv_edit_personal_email, "wang@");
		click(edit, R.id.btn_personal_eidt_submit);
		assertEquals("电子邮件地址格式错误", lastToast());

		type(edit, R.id.tv_edit_personal_email, "wang@example.com");
		click(edit, R.id.btn_personal_eidt_submit);
		waitFor("saved", edit::isFinishing);
		assertEquals(10, shadowOf(edit).getResultCode());
		assertEquals("王大山", SharedPreferenceUtil.getUserInfo().nickname);
		JSONObject stored = serverLogin(phone, "secret1");
		assertEquals("王大山", stored.getString("nickname"));
		assertEquals(45, stored.getIntValue("age"));
		assertEquals("wang@example.com", stored.getString("email"));
	}

	/** An age too long for a number is refused like any other malformed age. */
	@Test
	public void overlongAgeIsRefused() {
		loginAs(newUser(), "secret1");
		PersonalCenterContainerActivity centre = open(PersonalCenterContainerActivity.class, new Intent());
		click(centre, R.id.ll_personal_information);
		EditPersonalActivity edit = follow(centre, EditPersonalActivity.class);
		type(edit, R.id.tv_edit_personal_name, "王大山");
		type(edit, R.id.tv_edit_personal_age, "4500000000");
		click(edit, R.id.btn_personal_eidt_submit);
		assertEquals("数字格式错误，请输入正确的数字", lastToast());
		assertTrue(!edit.isFinishing());
	}

	/** An e-mail emptied on the profile is emptied on the server too. */
	@Test
	public void emptiedEmailIsStored() {
		String phone = newUser();
		JSONObject profile = new JSONObject();
		profile.put("nickname", "王大山");
		profile.put("email", "wang@example.com");
		call(verify(phone), "app.user.edit", profile);
		loginAs(phone, "secret1");
		PersonalCenterContainerActivity centre = open(PersonalCenterContainerActivity.class, new Intent());
		click(centre, R.id.ll_personal_information);
		EditPersonalActivity edit = follow(centre, EditPersonalActivity.class);
		assertEquals("wang@example.com", text(edit, R.id.tv_edit_personal_email));
		type(edit, R.id.tv_edit_personal_email, "");
		click(edit, R.id.btn_personal_eidt_submit);
		waitFor("saved", edit::isFinishing);
		assertEquals("修改成功", lastToast());
		assertNull(serverLogin(phone, "secret1").getString("email"));
	}

	/** Invite one phone by SMS; the same phone again is a repeat; leaving closes the invitation page. */
	@Test
	public void inviteOnePhoneBySms() {
		Manager m = newManager("西园基地");
		loginAs(m.phone, "secret1");
		Intent intent = new Intent().putExtra("current_farmer_id", m.baseId).putExtra("current_farmer_name", m.baseName);
		InvitationActivity invitation = open(InvitationActivity.class, intent);
		click(invitation, R.id.ll_send_invitation_message);
		clickDialogView(R.id.ll_custom_single);
		InvitationCustomActivity custom = follow(invitation, InvitationCustomActivity.class);
		String phone = newPhone();
		type(custom, R.id.et_telephone, "123");
		click(custom, R.id.tv_submit);
		assertEquals("手机号码格式错误！", lastToast());

		type(custom, R.id.et_telephone, phone);
		assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7), text(custom, R.id.et_telephone));
		click(custom, R.id.tv_submit);
		waitFor("sent", () -> "成功发送邀请，等待对方确认并加入".equals(text(custom, R.id.tv_line2_2)));
		assertEquals("西园基地", invitations(phone).getJSONObject(0).getString("base_name"));

		click(custom, R.id.btn_go_on_invitated);
		type(custom, R.id.et_telephone, phone);
		click(custom, R.id.tv_submit);
		waitFor("repeat", () -> "发送失败，请不要重复发送邀请".equals(text(custom, R.id.tv_line2_2)));
		assertEquals(1, invitations(phone).size());
		click(custom, R.id.btn_back);
		assertTrue(invitation.isFinishing());
	}

	/** Leaving the invitation page by back lets go of its receiver. */
	@Test
	public void invitationPageLeftByBackKeepsNoReceiver() {
		loginAs(newUser(), "secret1");
		org.robolectric.android.controller.ActivityController<InvitationActivity> c = Robolectric.buildActivity(InvitationActivity.class, new Intent()).setup();
		c.get().onBackPressed();
		c.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action.invitation.phone")).isEmpty());
	}

	/** Invite several phone contacts at once. */
	@Test
	public void inviteManyContacts() {
		Manager m = newManager("北园基地");
		loginAs(m.phone, "secret1");
		String a = newPhone();
		String b = newPhone();
		Contacts.rows = new Object[][]{{"张三", "zhangsan", 1, a}, {"李四", "lisi", 2, b}, {"王五", "wangwu", 3, "12345"}};
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		InvitationManyActivity many = open(InvitationManyActivity.class, new Intent());
		assertEquals("确定(0/3)", text(many, R.id.tv_contact_total));
		click(many, R.id.tv_contact_total);
		assertEquals("请选择联系人", lastToast());
		ListView list = many.findViewById(R.id.lv_contact);
		for (int i = 0; i < 3; i++) {
			list.performItemClick(row(many, R.id.lv_contact, i), i, i);
		}
		assertEquals("手机号格式不正确", lastToast());
		assertEquals("确定(2/3)", text(many, R.id.tv_contact_total));
		click(many, R.id.tv_contact_total);
		waitFor("sent", () -> many.findViewById(R.id.ll_send_success_1).getVisibility() == View.VISIBLE
				&& invitations(a).size() == 1 && invitations(b).size() == 1);
	}

	/** After a lone repeat, a batch with one repeat still shows how many were sent. */
	@Test
	public void batchAfterALoneRepeatShowsTheSentCount() {
		Manager m = newManager("南园基地");
		loginAs(m.phone, "secret1");
		Contacts.rows = new Object[][]{{"李四", "lisi", 1, newPhone()}, {"张三", "zhangsan", 2, newPhone()}};
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		InvitationManyActivity many = open(InvitationManyActivity.class, new Intent());
		ListView list = many.findViewById(R.id.lv_contact);
		list.performItemClick(row(many, R.id.lv_contact, 0), 0, 0);
		click(many, R.id.tv_contact_total);
		waitFor("sent", () -> many.findViewById(R.id.ll_send_success_1).getVisibility() == View.VISIBLE);
		click(many, R.id.btn_go_on_invitated_1);
		list.performItemClick(row(many, R.id.lv_contact, 0), 0, 0);
		click(many, R.id.tv_contact_total);
		waitFor("repeat", () -> "发送失败，请不要重复发送邀请".equals(text(many, R.id.tv_line2_2)));
		click(many, R.id.btn_go_on_invitated);
		for (int i = 0; i < 2; i++) {
			list.performItemClick(row(many, R.id.lv_contact, i), i, i);
		}
		click(many, R.id.tv_contact_total);
		waitFor("one sent, one repeat", () -> "个号码已发送过邀请,请不要重复发送".equals(text(many, R.id.tv_line2_2)));
		assertEquals(View.VISIBLE, many.findViewById(R.id.tv_line1_2).getVisibility());
		assertEquals("1", text(many, R.id.tv_line1_2));
	}

	/** The staff list of a base; rename a farmer and make him the base manager. */
	@Test
	public void manageStaffOfABase() {
		Manager m = newManager("桃园基地");
		String phone = newPhone();
		newFarmer(m, phone, "secret2");
		loginAs(m.phone, "secret1");
		// 入口 FarmerTunnelListActivity 的调用方不在代码里：按它给的附加信息打开
		Intent intent = new Intent().putExtra("plot_farmer_info_base_name", m.baseName).putExtra("plot_farmer_info_base_id", m.baseId);
		PersonManagerActivity staff = open(PersonManagerActivity.class, intent);
		waitFor("staff", () -> staffIn(staff, "农事宝邀请用户").contains(phone));

		ExpandableListView list = staff.findViewById(R.id.pheLv_person_manager);
		int group = groupOf(list, "农事宝邀请用户");
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
		list.performItemClick(null, flat, 0);
		Intent editIntent = shadowOf(staff).getNextStartedActivityForResult().intent;
		EditPersonActivity edit = open(EditPersonActivity.class, editIntent);
		assertEquals(phone, text(edit, R.id.et_farmer_info_name));
		click(edit, R.id.iv_farmer_info_edit);
		((TextView) edit.findViewById(R.id.et_farmer_info_name)).setText("李师傅");
		click(edit, R.id.tv_person_manager_role);
		ListView roles = latestPopup().getContentView().findViewById(R.id.lv_pickorder);
		roles.performItemClick(null, 0, 0);
		assertEquals("基地负责人", text(edit, R.id.tv_person_manager_role));
		click(edit, R.id.btn_actionbar_right);
		waitFor("saved", edit::isFinishing);
		shadowOf(staff).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor("list refreshed", () -> staffIn(staff, "基地负责人").contains("李师傅"));
	}

	// ---- 消息中心 ----

	/** The message centre shows each category's unread count; after reading, the home badges follow (relayed by the main screen). */
	@Test
	public void messageCentreCountsAndHomeBadge() {
		Manager m = newManager("杏花基地");
		String farmer = newPhone();
		newFarmer(m, farmer, "secret2");
		MainActivity main = open(MainActivity.class, loginAs(m.phone, "secret1"));
		settle();
		BadgeView farmingBadge = badgeOf(main, R.id.iv_msg_center);
		assertEquals(View.VISIBLE, farmingBadge.getVisibility());
		assertEquals("1", farmingBadge.getText().toString());

		click(main, R.id.iv_custom_title_right);
		MessageCenterFirstActivity centre = follow(main, MessageCenterFirstActivity.class);
		assertEquals(5, rows(centre, R.id.lv_msg_center_first));
		View events = row(centre, R.id.lv_msg_center_first, 1);
		assertEquals("农场重要事件", text(events, R.id.tv_msg_center_title));
		assertEquals(farmer + " 接受邀请，加入了'杏花基地'", text(events, R.id.tv_msg_center_content));

		ListView list = centre.findViewById(R.id.lv_msg_center_first);
		list.performItemClick(events, 1, 1);
		Intent details = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(193, details.getIntExtra(MessageCenterFirstActivity.EXTRA_TO_DETAILS_MSG_TYPE, -1));
		waitFor("read", () -> serverLogin(m.phone, "secret1").getJSONObject("site_user_state").getIntValue("site_news_count") == 0);
		// 从详情返回时下拉框的自动刷新要走动画，Robolectric 的时钟不走，所以像用户那样再进一次消息中心
		click(centre, R.id.iv_actionbar_back);
		click(main, R.id.iv_custom_title_right);
		MessageCenterFirstActivity again = follow(main, MessageCenterFirstActivity.class);
		waitFor("count refreshed", () -> SharedPreferenceUtil.getMsgCenterPower().site_news_count == 0);
		assertEquals(View.VISIBLE, farmingBadge.getVisibility());
		click(again, R.id.iv_actionbar_back);
		assertEquals(View.GONE, farmingBadge.getVisibility());
	}

	/** A category's messages and one message's page; an empty category says so. */
	@Test
	public void readACategoryAndOneMessage() throws Exception {
		Manager m = newManager("梨花基地");
		String farmer = newPhone();
		m.invite(farmer);
		Accounts.call(server, "app.down.invite.info", phoneOnly(farmer));
		loginAs(m.phone, "secret1");
		MessageCenterDetailsListActivity empty = open(MessageCenterDetailsListActivity.class,
				new Intent().putExtra(MessageCenterFirstActivity.EXTRA_TO_DETAILS_MSG_TYPE, 192));
		waitFor("empty", () -> "没有更多消息数据！".equals(lastToast()));

		MessageCenterDetailsListActivity details = open(MessageCenterDetailsListActivity.class,
				new Intent().putExtra(MessageCenterFirstActivity.EXTRA_TO_DETAILS_MSG_TYPE, 193));
		waitFor("messages", () -> rows(details, R.id.lv_msg_center_detail) == 1);
		ListView list = details.findViewById(R.id.lv_msg_center_detail);
		View row = row(details, R.id.lv_msg_center_detail, 0);
		assertNotNull(withText(row, farmer + " 拒绝了加入'梨花基地'的邀请"));
		list.performItemClick(row, 0, 0);
		MessageShowDetailsActivity show = follow(details, MessageShowDetailsActivity.class);
		String url = shadowOf((WebView) show.findViewById(R.id.wv_msg_center_detail)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url()));
		assertTrue(get(url).contains(farmer + " 拒绝了加入'梨花基地'的邀请"));
	}

	/** Turn a message type off (saved on the server) and clear the read messages. */
	@Test
	public void chooseMessageTypesAndClearRead() {
		Manager m = newManager("桂花基地");
		String farmer = newPhone();
		m.invite(farmer);
		Accounts.call(server, "app.down.invite.info", phoneOnly(farmer));
		loginAs(m.phone, "secret1");
		MessageCenterFirstActivity centre = open(MessageCenterFirstActivity.class, new Intent());
		click(centre, R.id.iv_actionbar_right);
		Intent settingsIntent = shadowOf(centre).getNextStartedActivityForResult().intent;
		MessageCenterSettingActivity settings = open(MessageCenterSettingActivity.class, settingsIntent);
		SwitchButton milestone = settings.findViewById(R.id.switch_milestone);
		assertTrue(milestone.isChecked());
		clickView(milestone);
		assertTrue(!milestone.isChecked());
		click(settings, R.id.iv_actionbar_back);
		waitFor("saved", settings::isFinishing);
		assertEquals(0, (int) SharedPreferenceUtil.getMsgCenterPower().farm_important_events);
		JSONObject state = serverLogin(m.phone, "secret1").getJSONObject("site_user_state");
		assertEquals(0, state.getIntValue("farm_important_events"));
		assertEquals(0, state.getIntValue("site_news_count"));

		JSONObject read = new JSONObject();
		read.put("verify", SharedPreferenceUtil.getVerify());
		read.put("site_news_type", 193);
		Accounts.call(server, "app.site.news.update.readsstate", read);
		MessageCenterSettingActivity again = open(MessageCenterSettingActivity.class, settingsIntent);
		click(again, R.id.btn_msg_center_setting_clear);
		clickDialogText("确定");
		waitFor("cleared", () -> "清除已读消息成功！".equals(lastToast()));
		assertEquals(0, Accounts.call(server, "app.site.news.typelistinfo", read).getJSONArray("site_news_typeArrinfo").size());
	}

	/** An invitation push posts a notification that opens the invitation list for the signed-in phone; accepting there joins the farm. */
	@Test
	public void invitationPushOpensTheInvitations() throws Exception {
		Manager first = newManager("甲农场");
		String phone = newPhone();
		newFarmer(first, phone, "secret2");
		loginAs(phone, "secret2");
		Manager second = newManager("乙农场");
		second.invite(phone);

		JSONObject payload = new JSONObject();
		payload.put("messagetype", 2);
		payload.put("title", "您有新的农场邀请");
		Intent push = new Intent().putExtra("payload", payload.toJSONString().getBytes("UTF-8"));
		Context app = RuntimeEnvironment.getApplication();
		new PushReceiver().onReceive(app, push);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("您有新的农场邀请", shadowOf(notice).getContentText().toString());
		Intent target = shadowOf(notice.contentIntent).getSavedIntent();
		InvitationInformationActivity invitations = open(InvitationInformationActivity.class, target);
		waitFor("invitation list", () -> rows(invitations, R.id.lv_invitation) == 1);
		View row = row(invitations, R.id.lv_invitation, 0);
		assertEquals("乙农场", text(row, R.id.tv_farm_invitation_name));
		row.findViewById(R.id.btn_yes_i_do).performClick();
		idle();
		clickDialogText("确定");
		waitFor("main screen", () -> started(invitations, MainActivity.class));
		assertTrue((shadowOf(invitations).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals(second.enterpriseId, serverLogin(phone, "secret2").getIntValue("enterprise_info_id"));
	}

	// ---- 工具 ----

	private static void clickView(View v) {
		v.performClick();
		idle();
	}

	private static void clickDialogView(int id) {
		clickView(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id));
	}

	/** 人员管理列表某一类型下的人名 */
	private static String staffIn(PersonManagerActivity staff, String typeName) {
		ExpandableListView list = staff.findViewById(R.id.pheLv_person_manager);
		int group = groupOf(list, typeName);
		StringBuilder names = new StringBuilder();
		for (int i = 0; group >= 0 && i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
			Object child = list.getExpandableListAdapter().getChild(group, i);
			names.append(((FarmerManagerInfo.FarmerTypesArrBean.FarmerInfoArrBean) child).farmer_name).append(',');
		}
		return names.toString();
	}

	private static int groupOf(ExpandableListView list, String typeName) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			if (typeName.equals(((FarmerManagerInfo.FarmerTypesArrBean) adapter.getGroup(g)).type_name)) {
				return g;
			}
		}
		return -1;
	}

	/** 手机通讯录（测试里的内容提供者）：姓名、排序键、联系人编号、号码 */
	public static class Contacts extends ContentProvider {
		static Object[][] rows = new Object[0][];

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER});
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** 图标右上角的角标（与图标同在一个 FrameLayout 里） */
	private static BadgeView badgeOf(Activity a, int iconId) {
		ViewGroup frame = (ViewGroup) a.findViewById(iconId).getParent();
		return (BadgeView) frame.getChildAt(1);
	}

	private static JSONObject phoneOnly(String phone) {
		JSONObject q = new JSONObject();
		q.put("phone", phone);
		return q;
	}

	/** 让还在路上的应答都回来 */
	private static void settle() {
		long end = System.currentTimeMillis() + 400;
		waitFor("answers", () -> System.currentTimeMillis() >= end);
	}

	/** 注册第一步：手机号、图片验证码、取短信验证码、密码；答出收到的短信验证码 */
	private static String fillRegistration(RegistByPhoneActivity first, String phone, String password) {
		type(first, R.id.et_regist_phone_num, phone);
		type(first, R.id.et_verifycode, ((VerificationCodeView) first.findViewById(R.id.btn_verifycode)).getvCode());
		String before = server.verificationCode(phone);
		click(first, R.id.btn_regist_phone_auth_code);
		String code = newCode(phone, before);
		type(first, R.id.et_regist_phone_password, password);
		type(first, R.id.et_regist_phone_sure_pw, password);
		return code;
	}

	/** 等到手机号收到一条新的短信验证码 */
	private static String newCode(String phone, String before) {
		waitFor("sms code", () -> server.verificationCode(phone) != null && !server.verificationCode(phone).equals(before));
		return server.verificationCode(phone);
	}

	private static int rows(Activity a, int listId) {
		ListView list = a.findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** 列表的一行，按适配器生成并放进列表里（按钮的父子关系同真机） */
	private static View row(Activity a, int listId, int position) {
		ListView list = a.findViewById(listId);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** 服务端上某手机号还没答复的邀请 */
	private static JSONArray invitations(String phone) {
		JSONObject q = new JSONObject();
		q.put("user_name", phone);
		return Accounts.call(server, "app.get.invite.info.array", q).getJSONArray("invite_info_array");
	}

	/** 受邀加入农场的农户（服务端直接建好：邀请后凭验证码与密码接受） */
	private static void newFarmer(Manager m, String phone, String password) {
		m.invite(phone);
		JSONObject invite = invitations(phone).getJSONObject(0);
		JSONObject answer = new JSONObject();
		answer.put("phone", phone);
		answer.put("password", Encoder.encodePassword(password, "SHA"));
		answer.put("invited_info_id", invite.get("invite_id"));
		answer.put("state", 1);
		answer.put("verify_code", server.verificationCode(phone));
		JSONObject q = new JSONObject();
		q.put("invited_user_info", answer);
		assertEquals("INVOKE_SUCCESS", Accounts.call(server, "app.invited.info.edit", q).getString("invoke_result"));
	}

	/** 一个有基地的农场主（服务端直接建好） */
	private static Manager newManager(String baseName) {
		Manager m = new Manager();
		m.phone = newUser();
		JSONObject info = serverLogin(m.phone, "secret1");
		m.verify = info.getString("verify");
		m.enterpriseId = info.getIntValue("enterprise_info_id");
		JSONObject base = new JSONObject();
		base.put("name", baseName);
		JSONObject q = new JSONObject();
		q.put("verify", m.verify);
		q.put("base_info", base);
		m.baseId = Accounts.call(server, "app.base.info.add", q).getIntValue("base_id");
		m.baseName = baseName;
		return m;
	}

	private static final class Manager {
		String phone;
		String verify;
		int enterpriseId;
		int baseId;
		String baseName;

		/** 像邀请页那样给手机号发邀请 */
		JSONObject invite(String invitee) {
			JSONObject invited = new JSONObject();
			invited.put("base_id", baseId);
			invited.put("base_name", baseName);
			JSONArray phones = new JSONArray();
			phones.add(invitee);
			JSONObject q = new JSONObject();
			q.put("verify", verify);
			q.put("invited_info", invited);
			q.put("phone", phones);
			return Accounts.call(server, "app.send.verification.code", q);
		}
	}
}
