/*
 * Drives sign-in in two modes: account plus password, and phone plus SMS code. It chains several
 * server calls before opening the main screen. A password login sends app.user.login with the
 * SHA-encoded password. onHandleResponse then stores the returned profile and requests an SSO
 * token, storage folder names and the invitation list. After that it either opens
 * InvitationInformationActivity or logs into EMClient chat and opens MainActivity. Quick login
 * checks that the phone is registered, sends a code, then trades phone and code for credentials
 * that re-enter the same app.user.login path.
 */
package com.evdeto.farming.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.acsmretrofit.PrefereUtils;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBootBean;
import com.evdeto.farming.bean.InvitationBean;
import com.evdeto.farming.bean.InvitationInfo;
import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.LoginInfoBean;
import com.evdeto.farming.bean.MsgCenterPower;
import com.evdeto.farming.bean.OssUploadType;
import com.evdeto.farming.bean.User;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.bean.UserInfoQuickLoginBean;
import com.evdeto.farming.bean.UserPresenceBean;
import com.evdeto.farming.hx.db.DemoDBManager;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.AppManager;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.Encoder;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.TimeCountUtil;
import com.evdeto.farming.widget.LoginDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.igexin.sdk.PushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = "LoginActivity";
    /**
     * Attempt numbers passed to loginHx: a failed chat login with ONE retries as TWO, TWO retries
     * as THREE, and THREE gives up.
     */
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    /**
     * Set by onRequestBootLogin and read again when the token reply arrives and when invitations
     * are shown, so they must be filled before the SSO reply is handled.
     */
    private String userName;
    private String encodePassword;
    private Button btn_login;
    private Button quickLogin;
    private TextView tv_regist_entry;
    private TextView tv_retrieve_ps;
    private EditText etUserName;
    private EditText etPassword;
    private ImageView iv_select;
    private Intent intent_h5;
    /**
     * True while a login runs and the user has not cancelled the progress dialog; failure branches
     * only dismiss the dialog, or show the final chat-login error, while it is true.
     */
    private boolean progressShow;
    private LinearLayout parent;

    private PopupWindow pw;
    private LinearLayout option;
    private SharedPreferences sPreferences;
    private ListView listView;
    /**
     * Result of the duplicate-name scan in saveUser; it starts as true and keeps its last value
     * between calls.
     */
    private Boolean isSave = true;
    private int width;
    /**
     * Snapshot of every entry in the "session" preferences, where saved accounts live as
     * nameN/pwdN pairs, so half its size is the number of saved accounts.
     */
    private Map<String, String> map;
    int[] location;
    private Context context = this;
    private ProgressDialog pd;
    /**
     * Next free slot index for saveUser; 0 means not yet computed, and it is then derived from the
     * map size.
     */
    private int mIndex;
    private String password_h5;
    private String phone_h5;
    private boolean autoLogin = false;
    private boolean bindResult;
    private Animation shakeAnim;
    private SharedPreferences sharedPreferences;
    /**
     * Toggled by the quick_login button; decides whether btn_login runs the SMS-code login or the
     * password login.
     */
    private boolean quicklogin = false;
    private LinearLayout ll_login_container;
    private LinearLayout rlParentNew;
    private ImageView ivUsernameNew;
    private EditText etLoginUsernameNew;
    private Button btnGetVerrificationcode;
    private EditText etLoginVerificationcode;
    /**
     * Accepts exactly 11 digits whose first two are 13, 14, 16, 17, 18 or 19, or 15 followed by
     * any digit except 4; a number starting 154 fails while one starting 155 passes.
     */
    private String phoneMatch = "^(13[0-9]|15[012356789]|18[0-9]|17[0-9]|14[0-9]|16[0-9]|19[0-9])[0-9]{8}$";

    @Override
    protected void onCreate(Bundle arg0) {
        //设置布局前修改为false,清除手势密码
        setCanGesture(false);
        super.onCreate(arg0);
        if(actionBar != null){
            actionBar.hide();
        }
        setContentView(R.layout.activity_login);
        shakeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // The launching intent may carry a phone and a plaintext password; when both are present,
        // initView logs in with them at once instead of waiting for input.
        intent_h5 = getIntent();
        if (intent_h5 != null) {
            phone_h5 = intent_h5.getStringExtra("phone");
            password_h5 = intent_h5.getStringExtra("password");
        }
        // An existing chat session skips the form entirely: MainActivity is started and initView
        // never runs, so the views and the progress dialog stay unset for this instance.
        if (DemoHelper.getInstance().isLoggedIn()) {
            autoLogin = true;
            startActivity(new Intent(this, MainActivity.class));
            return;
        }
        initView();
    }


    private void initView() {
        pd = new ProgressDialog(this);
        etUserName = (EditText) findViewById(R.id.et_login_username);
        etUserName.setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_regist_entry = (TextView) findViewById(R.id.tv_regist_entry);
        tv_regist_entry.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_retrieve_ps = (TextView) findViewById(R.id.tv_retrieve_ps);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        parent = (LinearLayout) findViewById(R.id.rl_parent);
        ll_login_container = (LinearLayout) findViewById(R.id.ll_login_container);
        ll_login_container.setBackgroundColor(Color.WHITE);
        quickLogin = (Button) findViewById(R.id.quick_login);
        rlParentNew = (LinearLayout) findViewById(R.id.rl_parent_new);
        ivUsernameNew = (ImageView) findViewById(R.id.iv_username_new);
        etLoginUsernameNew = (EditText) findViewById(R.id.et_login_username_new);
        btnGetVerrificationcode = (Button) findViewById(R.id.btn_get_verrificationcode);
        etLoginVerificationcode = (EditText) findViewById(R.id.et_login_verificationcode);


        Drawable leftDrawable = this.getResources().getDrawable(R.mipmap.imgv_login_password);
        //这一步必须要做,否则不会显示.
        leftDrawable.setBounds(0, 0, dip2px(this, 40), dip2px(this, 40));
        // setCompoundDrawables draws with whatever bounds the drawable already has, which is why
        // the 40 dp bounds are set on the line before.
        etPassword.setCompoundDrawables(leftDrawable, null, null, null);

        Drawable leftDrawableNew = this.getResources().getDrawable(R.mipmap.imgv_login_getverification);
        //这一步必须要做,否则不会显示.
        leftDrawableNew.setBounds(0, 0, dip2px(this, 40), dip2px(this, 40));
        etLoginVerificationcode.setCompoundDrawables(leftDrawableNew, null, null, null);

        // Auto-login branch: the credentials are encoded, stored and sent at once. None of the
        // click listeners below are attached, and readUser is not called, so the saved-account
        // popup is never built here.
        if (intent_h5 != null && password_h5 != null && phone_h5 != null) {
            etUserName.setText(phone_h5);
            etPassword.setText(password_h5);
            String localEncodePassword = Encoder.encodePassword(password_h5, "SHA");
            SharedPreferenceUtil.setLoginInfo(phone_h5,localEncodePassword, password_h5);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", phone_h5);
            jsonObject.put("passwd", localEncodePassword);
            try {
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                jsonObject.put("version", version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            executeRequest("app.user.login", jsonObject.toJSONString());
        } else {
            // Manual branch: wires the controls and builds the saved-account popup before the user
            // acts.
            iv_select.setOnClickListener(this);
            readUser();
            tv_regist_entry.setOnClickListener(this);
            btnGetVerrificationcode.setOnClickListener(this);
            tv_retrieve_ps.setOnClickListener(this);
            quickLogin.setOnClickListener(this);
            // One button serves both modes; the value of quicklogin at click time picks which
            // request is sent.
            btn_login.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quicklogin)
                        onRequestQuickLogin();
                    else
                        login(v);
                }
            });
            // Pre-fills the stored user name but clears the password, so it must be typed again.
            User userInfo = SharedPreferenceUtil.getLoginInfo();
            if (userInfo != null) {
                etUserName.setText(userInfo.username);
                etPassword.setText("");
            }
        }
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and rounding half up through the
     * +0.5 before truncation; at density 1.5, 40 dp gives 60.5, which truncates to 60.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Password login entry point: validates the fields, shows the progress dialog, stores the
     * credentials and sends app.user.login; the flow then continues in onHandleResponse.
     */
    public void login(View view) {
        String wxCode = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString();
        // The toast and the shake are separate checks: an empty field shows the toast and shakes
        // the first empty field, user name before password, and no request is sent.
        if (TextUtils.isEmpty(wxCode) || TextUtils.isEmpty(password)) {
            T.showShort(getApplicationContext(), "用户名或密码不能为空");
        }
        if (TextUtils.isEmpty(wxCode)) {
            etUserName.startAnimation(shakeAnim);
        } else if (TextUtils.isEmpty(password)) {
            etPassword.startAnimation(shakeAnim);
        } else {
            if (wxCode.substring(wxCode.length() - 1, wxCode.length()).equals(" ")) {
                T.showLong(getApplicationContext(), "登录失败");
                return;
            }
            progressShow = true;
            // The dialog can still be cancelled with the back key. Cancelling only clears
            // progressShow; the request keeps running and later steps check the flag.
            pd.setCanceledOnTouchOutside(false);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
            pd.setMessage(getString(R.string.Is_landing));
            pd.show();
            // Only the SHA-encoded form is sent; both the encoded and the typed form are handed to
            // SharedPreferenceUtil.setLoginInfo.
            final String localEncodePassword = Encoder.encodePassword(password, "SHA");
            SharedPreferenceUtil.setLoginInfo(wxCode, localEncodePassword, password);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", wxCode);
            jsonObject.put("passwd", localEncodePassword);
            // The app version name goes with the request; if the package lookup fails, the request
            // is sent without a version field.
            try {
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                jsonObject.put("version", version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            executeRequest("app.user.login", jsonObject.toJSONString(), false);
        }
    }

    /**
     * Second login step against the SSO endpoint, run after app.user.login succeeds. While
     * etUserName is on screen it re-reads and re-encodes the typed values; otherwise it uses
     * SharedPreferenceUtil.getLoginInfo. A null result there throws inside onHandleResponse's try
     * and ends as a failure toast. This request uses the key "password" where app.user.login uses
     * "passwd".
     */
    private void onRequestBootLogin() {
        if (etUserName.isShown()) {
            userName = etUserName.getText().toString().trim();
            encodePassword = Encoder.encodePassword(etPassword.getText().toString(), "SHA");
        } else {
            userName = SharedPreferenceUtil.getLoginInfo().username;
            encodePassword = SharedPreferenceUtil.getLoginInfo().password;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", userName);
        jsonObject.put("password", encodePassword);
        executeMapTookenRequest("cn-acsm-farmeasy-uav/sso/auth/login", jsonObject, false,null,-1);
    }

    /**
     * Asks which invitations wait for this user name; the reply decides between the invitation
     * screen and finishing the chat login.
     */
    private void onRequestInvitationInfoArray(String phone) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_name", phone);
        executeRequest("app.get.invite.info.array", jsonObject.toJSONString());
    }

    /**
     * Each reply is matched by its command string, so that string must equal the one used when the
     * request was sent. Any exception thrown while handling, including from follow-up requests
     * started inside, is caught below. The catch dismisses the dialog and shows the server message
     * if the login reply was parsed, otherwise a generic failure text.
     */
    @Override
    public void onHandleResponse(String command, String result) {
        LoginInfo orgLoginInfo = null;
        try {
            if ("app.user.login".equals(command)) {
                orgLoginInfo = JSON.parseObject(result, LoginInfo.class);
                if (orgLoginInfo != null) {
                    // Success alone is not enough: the role_keys text must also contain
                    // App_ns_login. Without it the user gets a failure toast and the chain stops.
                    if ("INVOKE_SUCCESS".equals(orgLoginInfo.invoke_result)) { // 登陆
                        UserInfo mUser = orgLoginInfo.user_info;
                        boolean isUser = false;
                        if (orgLoginInfo.user_info.role_keys.contains("App_ns_login")) {
                            isUser = true;
                        }
                        if (isUser) {
                            String verify = mUser.verify;
                            int id = mUser.id;
                            String nickName = mUser.nickname;
                            String phone = mUser.phone;
                            String email = mUser.email;
                            int level_id = mUser.level_id;
                            // Nullable fields get fallbacks before storage: -1 for age, farm
                            // count, enterprise status and auth; 0 for the profile-completion
                            // state; false for help tips; true for the two auto-create flags.
                            int age = (mUser.age == null) ? -1:mUser.age;
                            String icon = mUser.icon;
                            int orgId = mUser.enterprise_info_id;
                            String orgName = mUser.enterprise_info_name;
                            String orgPhone = mUser.enterprise_info_contact;
                            String orgEmail = mUser.enterprise_info_email;
                            int app_perfect_information_state = (mUser.app_perfect_information_state == null) ? 0: mUser.app_perfect_information_state;
                            int enterprise_info_status = (mUser.enterprise_info_status == null) ? -1: (mUser.enterprise_info_status == null) ?-1 : (int)mUser.enterprise_info_status;
                            int enterprise_info_auth = ((mUser.enterprise_info_auth == null) ? -1: mUser.enterprise_info_auth);
                            boolean app_help_tips = (mUser.app_help_tips == null) ? false :  mUser.app_help_tips;
                            boolean img_exist = mUser.img_exist;
                            String roleKey = mUser.role_keys;
                            int farm_num = (mUser.farm_num == null) ? -1: mUser.farm_num;
                            boolean auto_create_material = (mUser.auto_create_material == null) ? true: mUser.auto_create_material;
                            boolean auto_create_commodity = (mUser.auto_create_commodity == null) ? true: mUser.auto_create_commodity;
                            int costCheck = mUser.cost_checked;
                            int environmentCheck = mUser.environment_checked;
                            int farmCheck = mUser.farm_plat_checked;
                            int farmerCheck = mUser.farmer_checked;
                            int inputCheck = mUser.inputs_info_checked;
                            int timeCheck = mUser.work_time_checked;
                            int voiceCheck = mUser.sounds_checked;
                            int imageCheck = mUser.imageChecked;
                            int videoCheck = mUser.videoChecked;
                            int instrumentChecked = mUser.instrumentChecked;
                            String fk_community_id = mUser.fk_community_id;
                            int agriculturalExamination = mUser.agriculturalExamination;
                            MsgCenterPower site_user_state = mUser.site_user_state;
                            int is_sole_manager = mUser.is_sole_manager;
                            int exist_resume_service = mUser.exist_resume_service;
                            String easemobUserName = mUser.easemob_user_name;
                            String easemobUserPwd = mUser.easemob_user_pwd;
                            // The whole profile is persisted in one call before any further
                            // request, so the following steps and later screens can read it from
                            // SharedPreferenceUtil.
                            SharedPreferenceUtil.setUserInfo(verify, id, nickName, phone, email, level_id, age, icon,
                                    orgId, orgName, orgPhone, orgEmail, app_perfect_information_state, enterprise_info_status, enterprise_info_auth,
                                    app_help_tips,img_exist,roleKey,farm_num,auto_create_material,auto_create_commodity,
                                    costCheck,environmentCheck,farmCheck,farmerCheck,inputCheck,timeCheck,voiceCheck,
                                    imageCheck,videoCheck,instrumentChecked,fk_community_id,
                                    agriculturalExamination,site_user_state,is_sole_manager,exist_resume_service,easemobUserName,easemobUserPwd);
                            // Adds the typed name and password to the saved-account list behind
                            // the dropdown, unless that name is already present.
                            saveUser();
                            //环信id
                            SharedPreferenceUtil.setEaseMobId(mUser.easemob_user_name);
                            //用户头像
                            SharedPreferenceUtil.setUserIcon(mUser.icon);
                            PrefereUtils.getInstance().saveUserID(mUser.id);
                            // Each branch writes true only after reading true, with true as the
                            // default, so a missing key ends up stored as true; patrolGuide is
                            // touched only when routeGuide is stored as false.
                            sharedPreferences = getSharedPreferences("guide", Context.MODE_PRIVATE);
                            if (sharedPreferences.getBoolean("routeGuide", true)) {
                                sharedPreferences.edit().putBoolean("routeGuide", true).apply();
                            } else if (sharedPreferences.getBoolean("patrolGuide", true)) {
                                sharedPreferences.edit().putBoolean("patrolGuide", true).apply();
                            }
                            // When the server turns on help tips, the three added-item flags are
                            // reset to false.
                            if (app_help_tips) {
                                SharedPreferenceUtil.setAddedRecord(false);
                                SharedPreferenceUtil.setAddedPlant(false);
                                SharedPreferenceUtil.setAddedCrop(false);
                            }
                            // The login name comes from whichever field is on screen: the password
                            // form's user name, or the quick-login phone after an SMS login.
                            if (etUserName.isShown()) {
                                SharedPreferenceUtil.setLoginName(etUserName.getText().toString());
                            } else {
                                SharedPreferenceUtil.setLoginName(etLoginUsernameNew.getText().toString());
                            }
                            // Continues the chain; the progress dialog stays up through the
                            // requests that follow.
                            onRequestBootLogin();
                        } else {
                            T.showLong(getApplicationContext(), "用户登陆失败！");
                            // The dialog is dismissed only while progressShow is true; after a
                            // user cancel it is already gone.
                            if (!progressShow)
                                return;
                            pd.dismiss();
                        }

                    } else {
                        // Code "1" also opens the dialog that offers registration; in this branch
                        // the server message is always shown.
                        if (orgLoginInfo.invoke_code.equals("1")) {
                            showLoginDialog();
                        }
                        T.showLong(getApplicationContext(), orgLoginInfo.invoke_message);
                        if (!progressShow)
                            return;
                        pd.dismiss();
                    }
                }
            }else if ("app.get.invite.info.array".equals(command)) {
                // Invitation reply: an empty list records size 0, closes the dialog and starts the
                // chat login with attempt ONE. A non-empty list binds the push alias, records the
                // count and opens InvitationInformationActivity with both the typed and the
                // encoded password. A null list or a failed result does nothing further.
                InvitationBean invitationBean = JSONObject.parseObject(result, InvitationBean.class);
                if (invitationBean != null) {
                    if ("INVOKE_SUCCESS".equals(invitationBean.invoke_result)) {
                        ArrayList<InvitationInfo> invitationInfos = invitationBean.invite_info_array;
                        //跳转到邀请信息界面
                        if (invitationInfos != null) {
                            if (invitationInfos.size() == 0) {
                                SharedPreferenceUtil.setInvitationSize(0);
                                if (!isFinishing() && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                loginHx(ONE);

                            } else {
                                String aliasId = null;
                                if (SharedPreferenceUtil.getUserInfo() != null) {
                                    aliasId = String.valueOf(SharedPreferenceUtil.getUserInfo().id);
                                }
                                if (aliasId != null && aliasId.length() > 0) {
                                    // bindResult keeps the push SDK's answer; binding is skipped
                                    // when no stored user info exists.
                                    bindResult = PushManager.getInstance().bindAlias(this, aliasId);
                                }
                                SharedPreferenceUtil.setInvitationSize(invitationInfos.size());
                                Intent intent = new Intent(this, InvitationInformationActivity.class);
                                intent.putExtra("invitationInfos", invitationInfos);
                                intent.putExtra("phone", userName);
                                String easyPassword = etPassword.getText().toString();
                                intent.putExtra("easyPassword", easyPassword);
                                intent.putExtra("password", encodePassword);
                                intent.putExtra("flag", "LoginActivity");
                                startActivity(intent);
                            }
                        }
                    }
                }
            } else if("cn-acsm-farmeasy-uav/sso/auth/login".equals(command)){
                // SSO reply: success needs code SYS_0000 and a data object. Anything else goes to
                // onRequestUnSuccess with whatever code and message exist, and the password field
                // is cleared.
                BaseBootBean<LoginInfoBean> response = JSON.parseObject(result,new TypeReference<BaseBootBean<LoginInfoBean>>(){});
                if(null == response || !"SYS_0000".equals(response.code) || response.data == null){
                    onRequestUnSuccess(response == null ? null : response.code, response == null ? null : response.message, null);
                    etPassword.setText("");
                }else{
                    // The token is stored first, ahead of the two follow-up requests sent below.
                    SharedPreferenceUtil.setToken(response.data.token);
                    //保存用户帐号密码
                    PrefereUtils.getInstance().saveLoginInfo(userName, encodePassword);
                    onRequestOSSPath();
                    // Without a userInfoId the chain ends here with a toast; neither the
                    // invitation step nor the chat login follows.
                    if (response.data.userInfoId != null) {
                        onRequestInvitationInfoArray(userName);
                    } else {
                        T.showShort(this, "用户信息错误，请重新登录！");
                    }
                }
            } else if ("1.0/storagePathInfoController/getStoragePathInfoList".equals(command)){
                // Folder names arrive as a list keyed by dataId: ids 26, 15 and 29 are saved under
                // OssVideo, OssFarming and OssCertification. Other ids are ignored, and a missing
                // list is treated as empty.
                BaseBootBean<ArrayList<OssUploadType>> response = JSON.parseObject(result,new TypeReference<BaseBootBean<ArrayList<OssUploadType>>>(){});
                ArrayList<OssUploadType> ossUploadTypes = (response == null || response.data == null) ? new ArrayList<OssUploadType>() : response.data;
                for (int i = 0; i < ossUploadTypes.size(); i++){
                    OssUploadType ossUploadType = ossUploadTypes.get(i);
                    if (ossUploadType.getDataId() == 26){
                        SharedPreferenceUtil.saveFolderName("OssVideo",ossUploadType.getFolderName());
                    }
                    if (ossUploadType.getDataId() == 15){
                        SharedPreferenceUtil.saveFolderName("OssFarming",ossUploadType.getFolderName());
                    }
                    if (ossUploadType.getDataId() == 29){
                        SharedPreferenceUtil.saveFolderName("OssCertification",ossUploadType.getFolderName());
                    }
                }
            } else if ("app.shortcut.login".equals(command)) {
                // Quick-login reply: on success the returned name and password go to loginNew,
                // which repeats the password-login request with them; on failure the server
                // message is shown and the dialog closed.
                JSONObject jsonObject = JSON.parseObject(result);
                String resultCode = jsonObject.getString("invoke_result");
                if ("INVOKE_SUCCESS".equals(resultCode)) {
                    UserInfoQuickLoginBean userBean = JSON.parseObject(result, UserInfoQuickLoginBean.class);
                    loginNew(userBean.getData().getName(), userBean.getData().getPassword());
                } else {
                    JSONObject json = JSON.parseObject(result);
                    String resultCod = json.getString("invoke_message");
                    T.showShort(getApplicationContext(), resultCod);
                    pd.dismiss();
                }

            } else if("app.user.presence".equals(command)) {
                // Registration check for the quick-login phone: a true flag goes on to send the
                // SMS code, a false one tells the user the number is not registered, and any other
                // result shows a network error.
                UserPresenceBean userPresenceBean = JSON.parseObject(result,UserPresenceBean.class);
                String invoke_result = userPresenceBean.getInvoke_result();
                if("INVOKE_SUCCESS".equals(invoke_result)) {
                    if(userPresenceBean.getData().isFlag()) {
                        onRequestVerrrificode();
                    }else {
                        Toast.makeText(this,"此手机号未注册农事宝",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,"网络错误,请重试.",Toast.LENGTH_SHORT).show();
                }
            } else if("app.send.verification.code".equals(command)) {
                // Only a failed send is reported; on success, the countdown started in
                // onRequestVerrrificode is the only feedback.
                JSONObject json = JSON.parseObject(result);
                String invoke_result = json.getString("invoke_result");
                json.getString("invoke_message");
                if(!"INVOKE_SUCCESS".equals(invoke_result)) {
                    Toast.makeText(this,"获取验证码失败",Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if(orgLoginInfo != null) {
                T.showLong(getApplicationContext(), orgLoginInfo.invoke_message);
            } else {
                T.showLong(getApplicationContext(), getString(R.string.Login_failed));
            }
        }
    }

    /**
     * Sends app.user.login with the credentials from the quick-login reply. The password is passed
     * on as received, without the SHA step that login applies, and is stored through
     * setQuickLoginInfo rather than setLoginInfo.
     */
    private void loginNew(String username, String password) {
        if (username.substring(username.length() - 1, username.length()).equals(" ")) {
            T.showLong(getApplicationContext(), "登录失败");
            return;
        }
        SharedPreferenceUtil.setQuickLoginInfo(username, password);
        progressShow = true;
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.Is_landing));
        pd.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", username);
        jsonObject.put("passwd", password);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            jsonObject.put("version", version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        executeRequest("app.user.login", jsonObject.toJSONString(), false);
    }

    /**
     * Requests the storage folder list with an empty body; onHandleResponse handles the reply
     * under the same path string.
     */
    private void onRequestOSSPath(){
        JSONObject param = new JSONObject();
        executeSpringBootRequest("1.0/storagePathInfoController/getStoragePathInfoList", param, false);
    }

    //保存30天前的日期作为激活时间
    private void saveThirtyDaysTime() {
        Date now = new Date(System.currentTimeMillis());
        Date beforeDayByDate = DateManager.getBeforDayByDate(now, 30);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(beforeDayByDate);
        SharedPreferenceUtil.setActivatedTime(date);
    }

    /**
     * Stores the typed name and password in the "session" preferences under nameN and pwdN, with N
     * = mIndex. On first use, mIndex becomes the current pair count: 6 stored entries give 3, so
     * the pair goes to name3/pwd3 and mIndex becomes 4. An empty name or password, or a name found
     * in a stored entry, is not written.
     */
    private void saveUser() {
        if (sPreferences == null) {
            sPreferences = this.getSharedPreferences("session", Context.MODE_PRIVATE);
            map = (Map<String, String>) sPreferences.getAll();
        }
        if (mIndex == 0) {
            mIndex = map.size() / 2;  //账户数量
        }
        String saveName = etUserName.getText().toString().trim(); //用户名
        String savePWD = etPassword.getText().toString().trim();  //密码
        // Each entry's string form is searched for the typed name as a substring; the first hit
        // stops the scan with isSave false, and an empty map leaves isSave unchanged.
        Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.hasNext()) {
                boolean contains = iterator.next().toString().contains(saveName);
                if (contains) {
                    isSave = false;
                    break;
                } else {
                    isSave = true;
                }
            }
        }
        if (isSave && !"".equals(saveName) && !"".equals(savePWD)) {
            sPreferences.edit().putString("name" + mIndex, saveName).putString("pwd" + mIndex, savePWD)
                    .commit();
            mIndex++;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole application through AppManager instead of just closing this screen;
        // repeated key events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().AppExit(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Builds the saved-account dropdown from the "session" preferences, reading name0 up to one
     * below half the entry count, and shows it in a PopupWindow. Picking an item fills both
     * fields.
     */
    private void readUser(){
        sPreferences = this.getSharedPreferences("session",
                Context.MODE_PRIVATE);
        map = (Map<String, String>) sPreferences.getAll();
        List<String> userNames = new ArrayList<String>(); //用户名集合
        for (int i = 0; i < map.size() / 2; i++) {
            userNames.add(sPreferences.getString("name" + i, ""));
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginActivity.this, R.layout.items, R.id.item,
                userNames);
        // 填充选择条目布局
        option = (LinearLayout) getLayoutInflater().inflate(R.layout.login_listview, null);
        listView = (ListView) option.findViewById(R.id.lv_login);
        listView.setAdapter(adapter);

        // 获取窗口管理的默认对象
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Popup width is four sevenths of the display width; 1080 px gives 617 px after integer
        // division.
        width = (defaultDisplay.getWidth() * 4 )/ 7;

        // Together with the background drawable and the outside-touchable flag set below, this
        // lets a touch outside the popup close it.
        pw = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);

        // 设置窗口的背景
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(drawable);

        // 获取父布局在屏幕上的位置
        location = new int[2];
        parent.getLocationOnScreen(location);
        pw.setOutsideTouchable(true);

        /**
         * ListView的子条目的点击事件
         */
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String name = parent.getItemAtPosition(position).toString();
                // The password key uses the clicked row position, which matches only because names
                // were added in index order from 0.
                String pwd = sPreferences.getString("pwd" + position, "");
                etUserName.setText(name);
                etPassword.setText(pwd);
                pw.dismiss();
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select: // 点击出现pop
                // The keyboard is hidden first so it does not cover the dropdown; the same control
                // then toggles the popup below the user name field.
                View localView1 = this.getWindow().peekDecorView();
                if (null != localView1) {
                    InputMethodManager imm1 = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(localView1.getWindowToken(), 0);
                }
                if (pw.isShowing())
                    pw.dismiss();
                else{
                    pw.showAsDropDown(etUserName);
                }
                break;
            case R.id.tv_regist_entry:// 注册
                startActivity(new Intent(getApplicationContext(),
                        RegistByPhoneActivity.class));
                break;
            case R.id.tv_retrieve_ps:// 找回密码
                startActivity(new Intent(getApplicationContext(),
                        RetrievePasswordActivity.class));
                break;
            case R.id.btn_get_verrificationcode:
                onRequestPhoneNumber();
                break;
            case R.id.quick_login:
                // Switching modes swaps the visible field groups and the button label; the flag
                // also redirects what btn_login sends.
                quicklogin = !quicklogin;
                if (quicklogin) {
                    quickLogin.setText("普通登录");
                    parent.setVisibility(View.GONE);
                    rlParentNew.setVisibility(View.VISIBLE);
                    etLoginVerificationcode.setVisibility(View.VISIBLE);
                    etPassword.setVisibility(View.GONE);
                } else {
                    quickLogin.setText("快捷登录");
                    parent.setVisibility(View.VISIBLE);
                    rlParentNew.setVisibility(View.GONE);
                    etLoginVerificationcode.setVisibility(View.GONE);
                    etPassword.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Requests the SMS code once the phone has passed format validation and the registration
     * check. A TimeCountUtil bound to the code button is started with 60000 ms total and 1000 ms
     * steps before the request goes out.
     */
    private void onRequestVerrrificode() {
        final String phone = etLoginUsernameNew.getText().toString().trim();
        if (checkEdittext(phone)) return;
        TimeCountUtil timeCountUtil = new TimeCountUtil(LoginActivity.this, 60000L, 1000L, btnGetVerrificationcode);//构造CountDownTimer对象
        timeCountUtil.start();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        executeRequest("app.send.verification.code", jsonObject.toJSONString());
    }

    /***显示提示的dialog
     */
    private void showLoginDialog(){
        // Opened when the login reply carries invoke_code "1"; its register button opens
        // RegistByPhoneActivity, and both buttons close it.
        final LoginDialog loginDialog = new LoginDialog(this);
        loginDialog.setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });
        loginDialog.setRegisterClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        RegistByPhoneActivity.class);
                startActivity(intent);
                loginDialog.dismiss();
            }
        });
        loginDialog.show();
    }

    /***
     * 隐藏软键盘
     */
    public void setHintInput() {
        // 自动隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Logs the stored chat id into EMClient after closing the local chat database and setting the
     * current user on DemoHelper. On success it loads groups and conversations, fetches joined
     * groups on a separate thread, closes the dialog and replaces this screen with MainActivity.
     * Each error calls this method again with the next attempt number, so at most three attempts
     * run.
     */
    public void loginHx(int loginHxCount) {

        String userName = SharedPreferenceUtil.getEaseMobId();
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(userName);
        EMClient.getInstance().login(userName, "123456", new EMCallBack() {

            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                //异步获取当前用户的群聊列表
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();//需异步执行
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                if (!LoginActivity.this.isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                if (loginHxCount == ONE) {
                    loginHx(TWO);
                } else if (loginHxCount == TWO) {
                    loginHx(THREE);
                } else {
                    if (!progressShow)
                        return;
                    // onError may be called off the main thread, so the toast is posted through
                    // runOnUiThread; it appears only after the third failure and only if
                    // progressShow is still true.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Quick-login submit: validates phone and code the same way login validates its fields. It
     * then shows the progress dialog and sends phone and code, wrapped in a user_info object, to
     * app.shortcut.login.
     */
    private void onRequestQuickLogin() {
        String phone = etLoginUsernameNew.getText().toString().trim();
        String verCode = etLoginVerificationcode.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verCode)) {
            T.showShort(getApplicationContext(), "用户名或密码不能为空");
        }
        if (TextUtils.isEmpty(phone)) {
            etLoginUsernameNew.startAnimation(shakeAnim);
        } else if (TextUtils.isEmpty(verCode)) {
            etLoginVerificationcode.startAnimation(shakeAnim);
        } else {
            if (phone.substring(phone.length() - 1, phone.length()).equals(" ")) {
                T.showLong(getApplicationContext(), "登录失败");
                return;
            }
            progressShow = true;
            pd.setCanceledOnTouchOutside(false);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
            pd.setMessage(getString(R.string.Is_landing));
            pd.show();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("verify_code", verCode);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("user_info", jsonObject);
            executeRequest("app.shortcut.login", jsonObject1.toJSONString(), false);
        }
    }

    /**
     * First quick-login step: after local format checks, the phone is checked for registration
     * with app.user.presence; the code is requested only after that reply confirms it.
     */
    private void onRequestPhoneNumber() {
        final String phone = etLoginUsernameNew.getText().toString().trim();
        if (checkEdittext(phone)) return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phoneNumber", phone);
        executeRequest("app.user.presence", jsonObject.toJSONString());
    }

    /**
     * Returns true when the phone is unusable, so callers stop; an empty value, or one failing
     * phoneMatch, focuses the field and shows an inline error.
     */
    private boolean checkEdittext(String phone) {
        if (TextUtils.isEmpty(phone)) {
            etLoginUsernameNew.requestFocus();
            etLoginUsernameNew.setError("请输入手机号！");
            return true;
        }
        if (!isAccordRegex(phone, phoneMatch)) {
            etLoginUsernameNew.requestFocus();
            etLoginUsernameNew.setError("您输入的手机号格式不正确！");
            return true;
        }
        return false;
    }

    /**
     * Compiles the pattern on every call and requires the whole string to match, so a 12-digit
     * number fails even when its first 11 digits fit.
     */
    public static boolean isAccordRegex(String str, String regex) {
        Pattern p = Pattern.compile(regex);
        return p.matcher(str).matches();
    }
}
