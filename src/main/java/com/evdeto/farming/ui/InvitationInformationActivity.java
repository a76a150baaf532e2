/*
 * Shows the farm invitations the current user has received and lets the user accept or refuse each
 * one. Invitations arrive either as an intent extra or, when opened from a push notification,
 * through a list request whose reply is appended to the same list. A button tap in a row calls
 * back into click(), which stores the row position and state, then shows a confirm dialog that
 * sends an invitation edit request. onHandleResponse dispatches each reply by API name: a
 * successful acceptance saves the farm and logs in again to refresh the stored user data, and a
 * refusal of every invitation leaves the screen. The flag extra decides whether leaving just
 * finishes or first opens MainActivity.
 */
package com.evdeto.farming.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InvitationInfoAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.InvitationBean;
import com.evdeto.farming.bean.InvitationInfo;
import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.User;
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

public class InvitationInformationActivity extends BaseActivity implements View.OnClickListener, InvitationInfoAdapter.CallBack {
    public static final String TAG = "InvitationInformationActivity";

    private ListView lv_invitation;

    /**
     * The adapter holds this same list instance, so it is filled in place and never replaced; row
     * positions from button tags index into it.
     */
    private ArrayList<InvitationInfo> invitationInfos;  //存储当前用户所收到的邀请加入农场的列表信息
    private InvitationInfoAdapter infoAdapter;
    private String phone;
    private String password;
    private String easyPassword;
    private String userPhone;
    /**
     * Equals "PushReceiver" when opened from the notification; null or anything else means a
     * normal launch.
     */
    private String flag;//判断当前activity是否由推送打开
    /**
     * Set by the dialog that was last confirmed, and read later by the edit response handler to
     * decide between the accept and the refuse path.
     */
    private boolean isAccept = false;//用户是否接受某个农场的邀请，true：接受加入某个企业；false：拒绝加入本次邀请的企业
    /**
     * Raised before the refusal request is sent and lowered again if the server reports failure,
     * so it counts refusals that are confirmed or still waiting on a reply.
     */
    private int refuseCount = 0;//当前用户拒绝加入农场的数量
    /**
     * Taken from the tapped button's tag in click() and handed to the dialog; it indexes
     * invitationInfos.
     */
    private Integer position;
    private int state;        //1.接受加入，2.拒绝加入
    private LoginInfo loginInfo;
    /**
     * Kept so the edit response can save the accepted farm's name and id after the reply arrives.
     */
    private InvitationInfo invitationInfoAccept;
    /**
     * Only the most recent refused row is kept, so a failed reply can restore that row alone.
     */
    private LinearLayout refusedYesOrNo;   //最近一次拒绝的邀请所在行的按钮布局
    private ImageView refusedIcon;         //最近一次拒绝的邀请所在行的已拒绝图标
    /**
     * cancel() removes only a notification posted under this same id.
     */
    private static final int NOTICE_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The invitations are copied into a fresh list rather than used directly, so replies from
        // the list request can be appended to it later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_information);
        invitationInfos = new ArrayList<>();
        Intent intent = getIntent();
        ArrayList<InvitationInfo> list = (ArrayList<InvitationInfo>) intent.getSerializableExtra("invitationInfos");
        phone = intent.getStringExtra("phone");
        userPhone = intent.getStringExtra("user_phone");
        easyPassword = intent.getStringExtra("easyPassword");
        password = intent.getStringExtra("password");
        flag = intent.getStringExtra("flag");
        // initView() runs before the extra list is shown because it may start the list request and
        // fills in credentials for the push path.
        initView();
        if (list != null) {
            invitationInfos.addAll(list);
            refreshUI(invitationInfos);
        }
    }

    private void initView() {
        setCustomTitle("加入农场");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        ((LinearLayout) findViewById(R.id.ll_container))
                .setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

        lv_invitation = (ListView) findViewById(R.id.lv_invitation);
        initOnClickLietener();
        if (flag != null && "PushReceiver".equals(flag)) {   //由推送打开时，取消通知并获取邀请列表
            cancleNotice();
            // The phone number comes from preferences because a push intent carries no phone
            // extra; the reply is handled in onHandleResponse.
            onRequestInvitationInfoArray(SharedPreferenceUtil.getPhone());
            //推送不带手机号和密码，接受邀请和重新登录用已保存的登录信息
            User user = SharedPreferenceUtil.getLoginInfo();
            // Intent credentials win when present; the saved login is only a fallback, and it is
            // needed because the edit and login requests send phone and password.
            if (phone == null && user != null) {
                phone = user.username;
                password = user.password;
                easyPassword = user.easypassword;
            }
        }
    }

    private void initOnClickLietener() {
        iv_actionbar_back.setOnClickListener(this);
    }

    /**
     * 刷新UI
     */
    private void refreshUI(ArrayList<InvitationInfo> list) {
        // The adapter is created once with the list; later calls only notify it, which works
        // because both callers pass the same invitationInfos instance that was changed in place.
        if (infoAdapter == null) {
            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            infoAdapter = new InvitationInfoAdapter(this, list, imageLoader, animateFirstDisplayListener, this, TAG);
            lv_invitation.setAdapter(infoAdapter);
        } else {
            infoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_actionbar_back:    //返回
                // From a push there is no MainActivity to go back to in the normal flow, so the
                // screen just closes; otherwise MainActivity is opened before closing.
                if(flag != null && "PushReceiver".equals(flag)) {   //由推送打开时直接finish()
                    finish();
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
        }
    }

    /**
     * Called by the adapter for the refuse and accept buttons of a row; the row position travels
     * as the button's tag, which must be an Integer or the cast throws ClassCastException.
     */
    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_refuse:         //拒绝加入
                position = (Integer) view.getTag();   //getTag时，需要强转成你想要存的类型
                state = 2;
                showRefuseDialog(position, view);
                break;
            case R.id.btn_yes_i_do:       //接受加入
                // With no stored user info, the accept tap does nothing at all.
                if (SharedPreferenceUtil.getUserInfo() != null) {
                    if (SharedPreferenceUtil.getRoleKey().contains("role_manage_invitation")) {  //企业管理员不可加入邀请农场
                        T.showShort(this, "抱歉，您是企业管理员，无法加入邀请农场");
                        return;
                    }
                    position = (Integer) view.getTag();   //getTag时，需要强转成你想要存的类型
                    state = 1;
                    showAcceptDialog(position);
                }
                break;
        }
    }

    /**
     * 显示邀请加入农场得dialog
     */
    private void showAcceptDialog(final Integer position) {
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        // The base name is read from the tapped row at the moment the dialog is built.
        dialog.setTitle("您确定接受邀请加入''" + invitationInfos.get(position).base_name + "'?");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20f);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the accepted invitation are set before the request so the response
                // handler sees them even if the reply is quick.
                isAccept = true;
                invitationInfoAccept = invitationInfos.get(position);
                // state was set to 1 by click() just before this dialog was shown.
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

    /**
     * 显示拒绝加入农场的dialog
     */
    private void showRefuseDialog(final Integer position, final View view) {
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("您确定拒绝该邀请?");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20f);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is marked refused right away, before the server replies; a failed reply
                // undoes this through the saved row views.
                isAccept = false;
                InvitationInfo info = invitationInfos.get(position);
                refuseCount++;
                onRequestNewInfo(info.enterprise_info_id, info.base_id, state, position);
                // Walks up from the tapped button: its parent is the yes/no layout, and two levels
                // above that is the row's RelativeLayout, whose third child (index 2) is taken as
                // the refused icon, so the row layout must keep that order.
                LinearLayout ll_yes_or_no = (LinearLayout) ((Button) view).getParent();
                ll_yes_or_no.setVisibility(View.GONE);
                RelativeLayout rl_item = (RelativeLayout) ll_yes_or_no.getParent().getParent();
                ImageView iv_refused = (ImageView) rl_item.getChildAt(2);
                iv_refused.setVisibility(View.VISIBLE);
                refusedYesOrNo = ll_yes_or_no;
                refusedIcon = iv_refused;
                T.showShort(InvitationInformationActivity.this, "已拒绝'" + info.nickname + "'的邀请");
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

    /**
     * 获取邀请信息列表
     *
     * @param user_name 用户手机号
     */
    private void onRequestInvitationInfoArray(String user_name) {
        // The reply is appended to invitationInfos, so the list grows by every invitation the
        // server returns.
        JSONObject param = new JSONObject();
        param.put("user_name", user_name);
        executeRequest("app.get.invite.info.array", param.toJSONString());
    }

    /**
     * 更新用户的邀请信息
     *
     * @param enterprise_id  企业id
     * @param base_id        用户申请加入的基地id
     * @param state          1:接受加入,2:拒绝加入
     * @param position       邀请在列表中的位置
     */
    private void onRequestNewInfo(int enterprise_id, int base_id, int state, Integer position) {
        // The edit request nests the fields under "invited_user_info", and the invite id is looked
        // up from the row at position.
        JSONObject param = new JSONObject();
        JSONObject user_info = new JSONObject();   //邀请加入农场用户的信息
        user_info.put("phone", phone);
        user_info.put("password", password);
        user_info.put("enterprise_info_id", enterprise_id);
        user_info.put("base_id", base_id);
        user_info.put("source", 2);
        user_info.put("invited_info_id", invitationInfos.get(position).invite_id);
        user_info.put("state", state);
        param.put("invited_user_info", user_info);
        // WriteMapNullValue keeps keys whose values are null, for example phone and password when
        // neither the intent nor the saved login supplied them, instead of dropping them from the
        // JSON.
        executeRequest("app.invited.info.edit", JSON.toJSONString(param, SerializerFeature.WriteMapNullValue), false);
    }

    /**
     * 登录,设置登录成功之后的参数配置
     */
    public void login() {
        //1,保存用户名和密码
        SharedPreferenceUtil.setLoginInfo(phone, password, easyPassword);
        //2,发送登录请求
        JSONObject param = new JSONObject();
        // On the push path the username is the phone saved in preferences; otherwise it is the
        // phone from the intent or the saved login.
        if(flag != null && "PushReceiver".equals(flag)) {   //由推送打开时使用已保存的手机号
            param.put("username", SharedPreferenceUtil.getPhone());
        } else {
            param.put("username", phone);
        }
        param.put("passwd", password);
        try {
            // The app's own versionName is sent with the login; if the package lookup fails the
            // request still goes out without a version.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            param.put("version", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        executeRequest("app.user.login", param.toJSONString());
    }

    @Override
    public void onHandleResponse(String apiName, String result) {
        // The base class sees every reply first; the whole dispatch below sits in one try block,
        // so a parse error or null field only prints a stack trace.
        super.onHandleResponse(apiName, result);
        try {
            if ("app.get.invite.info.array".equals(apiName)) {    //获取邀请信息
                InvitationBean bean = JSONObject.parseObject(result, InvitationBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {    //调用成功
                        if (bean.invite_info_array != null) {
                            // Results are appended, not swapped in, so invitations already in the
                            // list from the intent stay in place.
                            invitationInfos.addAll(bean.invite_info_array);
                            refreshUI(invitationInfos);
                        }
                    }
                }
            } else if ("app.invited.info.edit".equals(apiName)) {   //修改邀请信息
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {    //调用成功
                        // Accept path: the chosen base is saved and login() re-reads the user
                        // data, and its reply is handled in the login branch below.
                        if (isAccept) {
                            SharedPreferenceUtil.setBaseName(invitationInfoAccept.base_name);
                            SharedPreferenceUtil.setBaseId(invitationInfoAccept.base_id);
                            T.showShort(this, "成功加入'" + invitationInfoAccept.base_name + "'");
                            login();  //登录更新一下用户信息
                        } else {
                            // Leaves only once every listed invitation has been refused: with
                            // three invitations the third successful refusal makes refuseCount 3,
                            // equal to size() 3, and the screen closes; after one or two refusals
                            // it stays open.
                            if (refuseCount == invitationInfos.size()) {
                                if (flag != null && "PushReceiver".equals(flag)) {   //由推送打开
                                    finish();
                                } else {
                                    startActivity(new Intent(this, MainActivity.class));
                                    finish();
                                }
                            }
                        }
                    } else {
                        // A failed reply is reported. For a refusal, the count is taken back and
                        // the last refused row is shown as pending again.
                        if (isAccept) {
                            T.showShort(this, bean.invoke_message);
                        } else {
                            refuseCount--;
                            if (refusedYesOrNo != null && refusedIcon != null) {
                                refusedYesOrNo.setVisibility(View.VISIBLE);
                                refusedIcon.setVisibility(View.GONE);
                            }
                            T.showShort(this, bean.invoke_message);
                        }
                    }
                }
            } else if ("app.user.login".equals(apiName)) {   //登录
                // Stored in a field and then read field by field; nullable wrapper values get
                // defaults below so the unboxing into int and boolean cannot throw.
                loginInfo = JSON.parseObject(result, LoginInfo.class);
                if (loginInfo != null) {
                    if ("INVOKE_SUCCESS".equals(loginInfo.invoke_result)) {
                        UserInfo info = loginInfo.user_info;
                        // Only accounts whose role_keys contain "App_ns_login" are saved and taken
                        // to MainActivity; any other account gets a login failed toast and stays
                        // here.
                        if (loginInfo.user_info.role_keys.contains("App_ns_login")) {//农民才可以正常登录
                            String verify = info.verify;
                            int id = info.id;
                            String nickname = info.nickname;
                            String phone = info.phone;
                            String email = info.email;
                            int level_id = info.level_id;
                            // Defaults for missing values: age, enterprise status, enterprise auth
                            // and farm_num become -1, the perfect information state becomes 0,
                            // help tips become false, and the two auto-create flags become true.
                            int age = info.age == null ? -1 : info.age;
                            String icon = info.icon;
                            int enterprise_info_id = info.enterprise_info_id;
                            String enterprise_info_name = info.enterprise_info_name;
                            String enterprise_info_contact = info.enterprise_info_contact;
                            String enterprise_info_email = info.enterprise_info_email;
                            int app_perfect_information_state = info.app_perfect_information_state == null ? 0 : info.app_perfect_information_state;
                            int enterprise_info_status = info.enterprise_info_status == null ? -1 : info.enterprise_info_status == null ? -1 : info.enterprise_info_status;
                            int enterprise_info_auth = info.enterprise_info_auth == null ? -1 : info.enterprise_info_auth;
                            boolean app_help_tips = info.app_help_tips == null ? false : info.app_help_tips;
                            boolean img_exist = info.img_exist;
                            //将返回参数保存起来
                            try {
                                SharedPreferenceUtil.setUserInfo(verify, id, nickname, phone, email, level_id,
                                        age, icon, enterprise_info_id, enterprise_info_name, enterprise_info_contact, enterprise_info_email,
                                        app_perfect_information_state, enterprise_info_status, enterprise_info_auth, app_help_tips, img_exist, info.role_keys,
                                        info.farm_num == null ? -1 : info.farm_num, info.auto_create_material == null ? true : info.auto_create_material, info.auto_create_commodity == null ? true : info.auto_create_commodity,
                                        info.cost_checked, info.environment_checked, info.farm_plat_checked, info.farmer_checked, info.inputs_info_checked, info.work_time_checked, info.sounds_checked, info.imageChecked, info.videoChecked, info.instrumentChecked, info.fk_community_id, info.agriculturalExamination, info.site_user_state, info.is_sole_manager,
                                        info.exist_resume_service, info.easemob_user_name, info.easemob_user_pwd);
                                // When the help tips flag is set, the added record, plant and crop
                                // markers are reset to false.
                                if (app_help_tips) {//是否停留在帮助界面
                                    SharedPreferenceUtil.setAddedRecord(false);
                                    SharedPreferenceUtil.setAddedPlant(false);
                                    SharedPreferenceUtil.setAddedCrop(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // this.phone is the activity field, because a local variable named
                            // phone holding the server's phone value shadows it here.
                            SharedPreferenceUtil.setLoginName(this.phone);
                            Intent intent = new Intent(this, MainActivity.class);
                            // From a push, NEW_TASK with CLEAR_TASK starts MainActivity as the
                            // root of a fresh task, clearing the activities behind it.
                            if("PushReceiver".equals(flag)) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }
                            // The extra tells MainActivity it was opened from this screen.
                            intent.putExtra("flag", "InvitationInformationActivity");
                            startActivity(intent);
                            finish();
                        } else {
                            T.showLong(this.getApplicationContext(), "用户登陆失败！");
                        }
                    } else {
                        T.showLong(this.getApplicationContext(), loginInfo.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击通知,取消相应的通知栏
     */
    private void cancleNotice() {
        // Called only on the push path, so the notification that opened this screen is removed
        // from the notification bar.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTICE_ID);
    }

    @Override
    public void onRepeatRequest(String apiName, String originalParam) {
        super.onRepeatRequest(apiName, originalParam);
    }

    @Override
    public void onRequestUnSuccess(String apiName, String responseCode, String url) {
        super.onRequestUnSuccess(apiName, responseCode, url);
    }

    @Override
    public void onInvokeFailure(String apiName, String invokeResult, String invokeMessage, String url) {
        super.onInvokeFailure(apiName, invokeResult, invokeMessage, url);
    }

    @Override
    public void onFailure(String apiName, String message) {
        super.onFailure(apiName, message);
    }

    /**
     * The hardware back key mirrors the action bar back button; in both cases super.onKeyDown
     * still runs afterwards with the same key event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:    //物理返回
                if("PushReceiver".equals(flag)) {   //由推送打开时点击返回直接finish()
                    finish();
                } else {
                    // Unlike the action bar handler, no finish() is called here; the key event is
                    // passed on to super.onKeyDown below.
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
