/*
 * Lists the farm invitations sent to a phone number during registration and lets the user accept
 * one of them or skip them all. onCreate reads the phone and passwords from the Intent and
 * requests the invitation list. onHandleResponse branches on the same command names that the
 * request methods send. Accepting goes through the adapter callback, a confirm dialog, an edit
 * request, then login(), whose response saves the user's profile and opens MainActivity. Skipping
 * goes through a confirm dialog and a refuse-all request, and on success moves to
 * RegistSecondActivity with the same credentials.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InvitationInfoAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.InvitationBean;
import com.evdeto.farming.bean.InvitationInfo;
import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

/**
 * Serves both as the click listener for the action bar and as the adapter's CallBack, so the
 * buttons in list rows come back into click().
 */
public class InvitationJoinFarmActivity extends BaseActivity implements
		View.OnClickListener, InvitationInfoAdapter.CallBack {
	/**
	 * Passed to the adapter and sent as the "flag" extra to MainActivity.
	 */
	public static final String TAG = InvitationJoinFarmActivity.class
			.getSimpleName();

	/**
	 * 界面控件
	 */
	private ListView lv_invitation_information;
	/**
	 * Banner whose height initView scales from the screen width.
	 */
	private ImageView iv_regist_banner;

	/**
	 * ListView条目适配器
	 */
	private InvitationInfoAdapter infoAdapter;

	/**
	 * 上个页面传递的变量名
	 */
	private String phone, surePW, easyPassword, password;

	/**
	 * 邀请信息列表对象
	 */
	private ArrayList<InvitationInfo> invitationInfos;

	/**
	 * 接受的邀请信息
	 */
	private InvitationInfo invitationInfoAccept;

	/**
	 * 下标(接受的邀请信息)
	 */
	private Integer position;

	/**
	 * state值 1:接受邀请
	 */
	private int state;

	/**
	 * Set to true only by the accept dialog's confirm button. A successful edit response leads to
	 * login only when it is true.
	 */
	private boolean isAccept = false;

	/**
	 * 保存用户的登陆信息
	 */
	private LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_join_farm);

		// The "verify_code" extra is kept as surePW, sent again in the edit request, and forwarded
		// to RegistSecondActivity on refuse-all.
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		easyPassword = intent.getStringExtra("easypassword");
		password = intent.getStringExtra("password");
		surePW = intent.getStringExtra("verify_code");

		initView();

		// The list is created before onRequest runs, so the list response has a collection to
		// append into.
		invitationInfos = new ArrayList<>();
		onRequest();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setCustomTitle("加入农场");
		setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		btn_actionbar_right.setText("跳过");
		lv_invitation_information = (ListView) findViewById(R.id.lv_invitation_information);
		iv_regist_banner = (ImageView) findViewById(R.id.iv_regist_banner);
		/**
		 * 根据屏幕宽度设置imageView的高度
		 */
		getScreenInfo();
		// Depends on getScreenInfo() just above having filled SCREENWIDE.
		ViewGroup.LayoutParams layoutParams = iv_regist_banner.getLayoutParams();
		layoutParams.width = SCREENWIDE;
		// Multiplying before dividing keeps precision in integer arithmetic. For example, a width
		// of 1080 gives 1080*307/720 = 460 after truncation.
		layoutParams.height = SCREENWIDE * 307/720;
		iv_regist_banner.setLayoutParams(layoutParams);
		initOnClickListener();
	}

	/**
	 * 初始化监听器
	 */
	private void initOnClickListener() {
		iv_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
	}

	/**
	 * 请求接口，获取邀请信息数据
	 */
	private void onRequest() {
		JSONObject request = new JSONObject();
		// The lookup key is the registration phone, sent as user_name.
		request.put("user_name", phone);

		String s = request.toJSONString();
		executeRequest("app.get.invite.info.array", s);
	}

	/**
	 * 请求接口：接受或者拒绝邀请
	 */
	private void onRequestNewInfo(int enterprise_info_id, int base_id, int state, Integer position) {
		// The body is nested as {"invited_user_info": {...}}, with the invitation fields in the
		// inner object.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject1 = new JSONObject();
		jsonObject1.put("phone", phone);
		jsonObject1.put("password", password);
		jsonObject1.put("enterprise_info_id", enterprise_info_id);
		jsonObject1.put("base_id", base_id);
		jsonObject1.put("source", 1);
		// The position must index invitationInfos, because the invite_id is read from that list
		// rather than passed in.
		jsonObject1.put("invited_info_id", invitationInfos.get(position).invite_id);
		jsonObject1.put("state", state);	//1:接受邀请
		jsonObject1.put("verify_code", surePW);

		jsonObject.put("invited_user_info", jsonObject1);

		// WriteMapNullValue writes keys with null values, such as an absent password or
		// verify_code, instead of dropping them.
		String s = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
		executeRequest("app.invited.info.edit", s, false);
	}

	/**
	 * 请求接口，拒绝全部邀请，流转到注册二步页面
	 */
	private void onRequestRefuseAll() {
		// Refusing all invitations needs only the phone number.
		JSONObject request = new JSONObject();
		request.put("phone", phone);

		String s = JSON.toJSONString(request, SerializerFeature.WriteMapNullValue);
		executeRequest("app.down.invite.info", s, false);
	}

	@Override
	public void onHandleResponse(String command, String json) {
		// The base class handles the response first, then this method acts on its command.
		super.onHandleResponse(command, json);
		// Any exception while handling a response is printed and reported with a short message.
		try {
			// Any exception while parsing or handling falls through to the outer catch, which
			// shows "操作失败！".
			if ("app.get.invite.info.array".equals(command)) {
				/**
				 * 加载邀请信息列表数据
				 */
				InvitationBean invitationBean = JSONObject.parseObject(json, InvitationBean.class);

				if (null != invitationBean && "INVOKE_SUCCESS".equals(invitationBean.invoke_result)) {
					// Items are appended, not replaced. An empty or failed result never calls
					// refreshUI, so the list stays blank.
					ArrayList<InvitationInfo> invite_info_array = invitationBean.invite_info_array;
					if (null != invite_info_array && invite_info_array.size() > 0) {
						/**
						 * 获取邀请信息成功，刷新UI
						 */
						invitationInfos.addAll(invite_info_array);
						// The adapter is handed this same list object, so later refreshes only
						// need notifyDataSetChanged.
						refreshUI(invitationInfos);
					}
				}
			} else if ("app.invited.info.edit".equals(command)) {
				/**
				 * 接受邀请后的回调
				 */
				BaseBean baseBean = JSON.parseObject(json, BaseBean.class);

				if (null != baseBean) {
					if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
						if (isAccept) {
							// The accepted farm's name is saved before login, so it is stored even
							// if login later fails.
							SharedPreferenceUtil.setBaseName(invitationInfoAccept.base_name);
							T.showShort(this, "成功加入'" + invitationInfoAccept.base_name + "'");
							login();
						}
					} else {
						// On failure, the server's invoke_message is shown to the user.
						T.showShort(this, baseBean.invoke_message);
					}
				}
			} else if ("app.user.login".equals(command)) {
				/**
				 * 接受一条邀请后，直接登陆该用户
				 */
				loginInfo = JSON.parseObject(json, LoginInfo.class);
				if (null != loginInfo) {
					if ("INVOKE_SUCCESS".equals(loginInfo.invoke_result)) {
						UserInfo userinfo = loginInfo.user_info;
						// Only accounts whose role_keys contain "App_ns_login" are stored and let
						// in. Others get the login-failed message.
						if (loginInfo.user_info.role_keys.contains("App_ns_login")) {
							/*
							 * 判断该账号是否有权限使用应用
							 */
							String verify = userinfo.verify;
							int id = userinfo.id;
							String nickname = userinfo.nickname;
							String phone = userinfo.phone;
							String email = userinfo.email;
							int level_id = userinfo.level_id;
							/**
							 * 用户年龄
							 */
							int age = null == userinfo.age ? -1 : userinfo.age;
							String icon = userinfo.icon;
							/**
							 * 企业ID
							 */
							int enterprise_info_id = userinfo.enterprise_info_id;
							/**
							 * 企业名称
							 */
							String enterprise_info_name = userinfo.enterprise_info_name;
							String enterprise_info_contact = userinfo.enterprise_info_contact;
							String enterprise_info_email = userinfo.enterprise_info_email;
							int app_perfect_information_state_time_stamp = null == userinfo.app_perfect_information_state ? 0 : userinfo.app_perfect_information_state;
							int enterprise_info_status = null == userinfo.enterprise_info_status ? -1 : null == userinfo.enterprise_info_status ? -1 : userinfo.enterprise_info_status;
							/**
							 * 企业认证状态
							 */
							int enterprise_info_auth = null == userinfo.enterprise_info_auth ? -1 : userinfo.enterprise_info_auth;
							/**
							 * 是否显示农事帮助
							 */
							boolean app_help_tips = null == userinfo.app_help_tips ? false : userinfo.app_help_tips;
							/**
							 * 头像存在状态 true:存在
							 */
							boolean img_exist = userinfo.img_exist;

							// If storing the profile throws, the stack trace is printed and the
							// method returns before navigation, so the user stays on this screen.
							try {
								SharedPreferenceUtil.setUserInfo(verify, id,
										nickname, phone, email, level_id, age,
										icon, enterprise_info_id,
										enterprise_info_name,
										enterprise_info_contact,
										enterprise_info_email,
										app_perfect_information_state_time_stamp,
										enterprise_info_status,
										enterprise_info_auth, app_help_tips,
										img_exist, loginInfo.user_info.role_keys,
										loginInfo.user_info.farm_num == null ? -1 : loginInfo.user_info.farm_num,
										loginInfo.user_info.auto_create_material == null ? true : loginInfo.user_info.auto_create_material,
										loginInfo.user_info.auto_create_commodity == null ? true : loginInfo.user_info.auto_create_commodity,
										loginInfo.user_info.cost_checked,
										userinfo.environment_checked,
										userinfo.farm_plat_checked,
										userinfo.farmer_checked,
										userinfo.inputs_info_checked,
										userinfo.work_time_checked,
										userinfo.sounds_checked,
										userinfo.imageChecked,
										userinfo.videoChecked,
										userinfo.instrumentChecked,
										userinfo.fk_community_id,
										userinfo.agriculturalExamination,
										userinfo.site_user_state,
										userinfo.is_sole_manager,
										userinfo.exist_resume_service //是否拥有简历服务
										,userinfo.easemob_user_name,
										userinfo.easemob_user_pwd);
								// When help tips are on, the three "added" flags are reset to
								// false.
								if (app_help_tips){
									SharedPreferenceUtil.setAddedRecord(false);
									SharedPreferenceUtil.setAddedPlant(false);
									SharedPreferenceUtil.setAddedCrop(false);
								}
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							// this.phone is the registration phone field, not the local phone
							// taken from user_info that shadows it.
							SharedPreferenceUtil.setLoginName(this.phone);
							// MainActivity receives TAG as its flag. Finishing this activity keeps
							// it out of the back stack.
							Intent i = new Intent(this, MainActivity.class);
							i.putExtra("flag", TAG);
							startActivity(i);
							finish();
						} else {
							T.showLong(getApplicationContext(), "用户登陆失败！");
							return;
						}
					} else {
						T.showLong(getApplicationContext(), loginInfo.invoke_message);
					}
				}
			} else if ("app.down.invite.info".equals(command)) {
				/**
				 * 拒绝所有邀请，流转到注册二步页面
				 */
				BaseBean baseBean = JSON.parseObject(json, BaseBean.class);
				if (null != baseBean && "INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
					// Only phone, password and verify_code are forwarded; easyPassword is not.
					Intent intent = new Intent(this, RegistSecondActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("password", password);
					intent.putExtra("verify_code", surePW);
					startActivity(intent);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(getApplicationContext(), "操作失败！");
		}
	}

	/**
	 * 接受一条邀请后，直接登陆该用户
	 */
	public void login() {
		// The credentials, including easyPassword, are stored before the login request is sent.
		SharedPreferenceUtil.setLoginInfo(phone, password, easyPassword);

		JSONObject params = new JSONObject();
		params.put("username", phone);
		params.put("passwd", password);
		try {
			// If the package lookup fails, "version" is left out and the login request is still
			// sent.
			params.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		executeRequest("app.user.login", params.toJSONString());
	}

	/**
	 * 刷新UI
	 *
	 * @param infos 邀请信息列表数据
	 */
	private void refreshUI(ArrayList<InvitationInfo> infos) {
		// The adapter is built once, with this activity as its callback. Later calls only notify
		// it that the shared list changed.
		if (null == infoAdapter) {
			AnimateFirstDisplayListener animListener = new AnimateFirstDisplayListener();
			infoAdapter = new InvitationInfoAdapter(this, infos, imageLoader, animListener, this, TAG);
			lv_invitation_information.setAdapter(infoAdapter);
		} else {
			infoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重写onClick方法
	 *
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		// Back closes the screen. The right-hand "跳过" (skip) button asks for confirmation before
		// refusing all invitations.
		switch (view.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.btn_actionbar_right:
			showRefuseDialog();
			break;
		}
	}

	/**
	 * 显示拒绝邀请消息框
	 */
	private void showRefuseDialog() {
		// Confirming sends the refuse-all request. Navigation to the next step waits for that
		// request's response in onHandleResponse.
		final MyAlertDialog dialog = new MyAlertDialog(this, false);
		dialog.setTitle("您确定拒绝该邀请？");
		dialog.setTitleColor("#686868");
		dialog.setTitleViewSize(20f);
		dialog.setTitleViewPadding(40, 35, 40, 35);
		dialog.setMessageViewVisibility(View.GONE);
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRequestRefuseAll();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void click(View v) {
		// Each row's accept button carries its list position as an Integer tag. state 1 marks the
		// request as an acceptance.
		switch (v.getId()) {
		case R.id.btn_yes_i_do:
			position =  (Integer) v.getTag();
			state = 1;
			/**
			 * 显示接受邀请消息框
			 */
			showAcceptDialog(position);
			break;
		}
	}

	/**
	 * 显示接受邀请消息框
	 */
	private void showAcceptDialog(Integer position) {
		final MyAlertDialog dialog = new MyAlertDialog(this, false);
		// The title names the farm taken from the invitation at this position.
		dialog.setTitle("您确定接受邀请加入''"+ invitationInfos.get(position).base_name + "'?");
		dialog.setTitleColor("#686868");
		dialog.setTitleViewSize(20f);
		dialog.setTitleViewPadding(40, 35, 40, 35);
		dialog.setMessageViewVisibility(View.GONE);
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The accepted invitation is captured only on confirmation. isAccept is set before
				// the request so the edit response goes on to login.
				invitationInfoAccept = invitationInfos.get(position);
				isAccept = true;
				onRequestNewInfo(invitationInfoAccept.enterprise_info_id, invitationInfoAccept.base_id, state, position);
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
