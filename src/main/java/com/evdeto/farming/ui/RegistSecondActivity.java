/*
 * Second step of registration: the phone, passwords and SMS code arrive from the previous screen
 * through the Intent, and the user adds a farm name and picks a province, city and district before
 * the app registers and signs in. Clicking submit runs checkInfo, disables the button and sends
 * "app.user.register". The reply reaches onHandleResponse, which on success calls login, and the
 * "app.user.login" reply comes back to the same handler. A successful login stores the user's
 * profile through SharedPreferenceUtil and opens MainActivity, while the failure paths re-enable
 * submit so the user can retry. The three public area fields are read by checkInfo and onRequest
 * and can be written through their setters or directly.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mrwujay.cascade.activity.SelectAreaPopUp;

public class RegistSecondActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegistSecondActivity";
    private ImageView iv_regist_banner;
    private EditText et_regist_farm_name;
    private TextView tv_regist_addr;
    private Button btn_regist_submit;
    private String phone;
    private String easyPassword;
    private String password;
    private LoginInfo loginInfo;
    /**
     * Area picker popup, kept so that a second click while it is showing does not open another
     * one.
     */
    private SelectAreaPopUp sapop;
    /**
     * The three area parts must all be non-empty before checkInfo lets submit continue, and they
     * are sent as province, city and districts.
     */
    public String provinceSelect;
    public String citySelect;
    public String districtSelect;
    /**
     * Trimmed farm name, filled by checkInfo just before onRequest reads it.
     */
    private String company;
    /**
     * SMS verification code taken from the Intent extra "verify_code" and forwarded unchanged in
     * the register body.
     */
    private String surePW;

    public void setProvinceSelect(String provinceSelect) {
        this.provinceSelect = provinceSelect;
    }

    public void setCitySelect(String citySelect) {
        this.citySelect = citySelect;
    }

    public void setDistrictSelect(String districtSelect) {
        this.districtSelect = districtSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_regist);

        Intent intent = getIntent();
        // Extras are read once here; a missing extra leaves its field null, and that null is sent
        // as it is in the register and login requests.
        phone = intent.getStringExtra("phone");
        easyPassword = intent.getStringExtra("easypassword");
        password = intent.getStringExtra("password");
        surePW = intent.getStringExtra("verify_code");
        initView();

    }

    private void initView() {
        // Hides both action bar buttons and shows only the left image, which becomes the back
        // arrow handled in onClick.
        setCustomActionBarButtonVisible(View.GONE,View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.INVISIBLE);

        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        et_regist_farm_name = (EditText) findViewById(R.id.et_regist_farm_name);
        tv_regist_addr = (TextView) findViewById(R.id.tv_regist_addr);

        iv_regist_banner = (ImageView) findViewById(R.id.iv_regist_banner);
        btn_regist_submit = (Button) findViewById(R.id.btn_regist_submit);
        // Fills SCREENWIDE, which must be set before the banner is sized below.
        getScreenInfo();
        ViewGroup.LayoutParams layoutParams =  iv_regist_banner.getLayoutParams();
        layoutParams.width = SCREENWIDE;
        // Keeps a 720:307 aspect ratio, multiplying before dividing so integer division truncates
        // only once: a 1080 pixel wide screen gives 1080*307/720 = 460 pixels high.
        layoutParams.height = SCREENWIDE * 307 / 720;
        iv_regist_banner.setLayoutParams(layoutParams);

        initOnClickListener();
    }

    private void initOnClickListener() {

        iv_actionbar_back.setOnClickListener(this);
        tv_regist_addr.setOnClickListener(this);
        btn_regist_submit.setOnClickListener(this);
    }

    /**
     * Builds {"user_info": {...}} from the Intent values, the farm name and the selected area;
     * checkInfo must run first so that company holds the current input.
     */
    private void onRequest(){
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("phone",phone);
        body.put("password",password);
        // An empty farm name is sent as null rather than as an empty string.
        body.put("company",TextUtils.isEmpty(company)?null:company);
        body.put("province",provinceSelect);
        body.put("districts",districtSelect);
        body.put("city",citySelect);
        body.put("verify_code", surePW);
        param.put("user_info",body);

        executeRequest("app.user.register", param.toJSONString());
    }

    /**
     * Second request in the chain, called after a successful register reply; it saves the phone
     * and both passwords locally before asking the server to log in.
     */
    public void login() {
        SharedPreferenceUtil.setLoginInfo(phone, password, easyPassword);

        JSONObject param = new JSONObject();
        param.put("username", phone);
        param.put("passwd", password);
        // Adds the installed app's version name; if the package lookup fails, the request is still
        // sent without a version key.
        try {
            param.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        executeRequest("app.user.login", param.toJSONString());
    }

    /**
     * Reads the optional farm name, then blocks submission while any of the three area parts is
     * empty, showing the same toast for each.
     */
    private boolean checkInfo() {
        company = et_regist_farm_name.getText().toString().trim();
        if (TextUtils.isEmpty(provinceSelect)) {
            T.showShort(getApplicationContext(), "请选择农场所在地!");
            return false;
        }
        if (TextUtils.isEmpty(citySelect)) {
            T.showShort(getApplicationContext(), "请选择农场所在地!");
            return false;
        }
        if (TextUtils.isEmpty(districtSelect)) {
            T.showShort(getApplicationContext(), "请选择农场所在地!");
            return false;
        }

        return true;
    }

    @Override
    public void onRepeatRequest(String action, String params) {
        super.onRepeatRequest(action, params);
    }
    /**
     * This failure callback and the two below re-enable submit, undoing the disable in onClick so
     * the user can try again.
     */
    @Override
    public void onRequestUnSuccess(String action, String errcode, String errmsg) {
        super.onRequestUnSuccess(action, errcode, errmsg);
        btn_regist_submit.setEnabled(true);
    }

    @Override
    public void onInvokeFailure(String action, String invoke_result, String invoke_message, String error_info) {
        super.onInvokeFailure(action, invoke_result, invoke_message, error_info);
        btn_regist_submit.setEnabled(true);
    }

    @Override
    public void onFailure(String action, String error_info) {
        super.onFailure(action, error_info);
        btn_regist_submit.setEnabled(true);
    }
    @Override
    public void onHandleResponse(String action, String response) {
        super.onHandleResponse(action, response);
        try {
            if ("app.user.register".equals(action)) {
                JSONObject jsonObject = JSON.parseObject(response);
                String invoke_result = jsonObject.getString("invoke_result");
                String invoke_message = jsonObject.getString("invoke_message");

                // Only the exact string INVOKE_SUCCESS counts as success; anything else shows the
                // server's message.
                if("INVOKE_SUCCESS".equals(invoke_result)){
                    T.showShort(getApplicationContext(), "注册成功，感谢您的支持！");
                    login();
                }else{
                    T.showShort(getApplicationContext(),invoke_message);
                    onRequestUnSuccess(invoke_result,invoke_message,null);
                }
            } else if ("app.user.login".equals(action)) {
                loginInfo = JSON.parseObject(response, LoginInfo.class);
                // A null parse result falls through with no message and without re-enabling
                // submit.
                if (loginInfo != null) {
                    if ("INVOKE_SUCCESS".equals(loginInfo.invoke_result)) {
                        UserInfo userInfo = loginInfo.user_info;

                        // Login is accepted only when the role key string contains App_ns_login;
                        // otherwise the user is told that login failed.
                        if (loginInfo.user_info.role_keys.contains("App_ns_login")) {
                            String verify = userInfo.verify;
                            int userId = userInfo.id;// 用户id
                            String nikeName = userInfo.nickname;// 昵称
                            String phone = userInfo.phone;// 手机号码
                            String email = userInfo.email;// 邮箱
                            int userLevel = userInfo.level_id;// 用户等级id
                            // Nullable values get defaults before storage: age, farm count,
                            // enterprise status and auth become -1, the profile-complete state
                            // becomes 0, help tips become false and the two auto-create flags
                            // become true.
                            int age = userInfo.age == null ? -1 : userInfo.age;// 年龄
                            String userIcon = userInfo.icon;// 头像
                            int enterpriseId = userInfo.enterprise_info_id;
                            String enterpriseName = userInfo.enterprise_info_name;
                            String enterpriseContact = userInfo.enterprise_info_contact;
                            String enterpriseEmail = userInfo.enterprise_info_email;// 邮箱
                            int appPerfectState = userInfo.app_perfect_information_state == null ? 0
                                    : userInfo.app_perfect_information_state;

                            int customerStatus = userInfo.enterprise_info_status == null
                                    || userInfo.enterprise_info_status == null ? -1 : userInfo
                                    .enterprise_info_status;
                            int customerAuth = userInfo.enterprise_info_auth == null ? -1 : userInfo.enterprise_info_auth;
                            boolean appHelp = userInfo.app_help_tips == null ? false : userInfo.app_help_tips;
                            boolean imageExit = userInfo.img_exist;// 头像是否存在
                            String roleKeys = userInfo.role_keys;// 角色
                            int farmNum = userInfo.farm_num == null ? -1 : userInfo.farm_num;// 农场数量

                            boolean environment = userInfo.auto_create_material == null ? true : userInfo
                                    .auto_create_material;
                            boolean farmPlat = userInfo.auto_create_commodity == null ? true : userInfo
                                    .auto_create_commodity;
                            int baseCost = userInfo.cost_checked;
                            try {
                                SharedPreferenceUtil.setUserInfo(verify, userId, nikeName, phone, email, userLevel, age,
                                        userIcon, enterpriseId, enterpriseName, enterpriseContact, enterpriseEmail,
                                        appPerfectState, customerStatus, customerAuth, appHelp, imageExit, roleKeys,
                                        farmNum, environment, farmPlat, baseCost,
                                        userInfo.environment_checked, userInfo.farm_plat_checked,
                                        userInfo.farmer_checked, userInfo.inputs_info_checked,
                                        userInfo.work_time_checked, userInfo.sounds_checked,
                                        userInfo.imageChecked, userInfo.videoChecked,
                                        userInfo.instrumentChecked, userInfo.fk_community_id,
                                        userInfo.agriculturalExamination,
                                        userInfo.site_user_state,
                                        userInfo.is_sole_manager,
                                        userInfo.exist_resume_service,
                                        userInfo.easemob_user_name,
                                        userInfo.easemob_user_pwd);

                                // When the help-tips flag is true, the record, plant and crop
                                // "added" markers are reset to false.
                                if (appHelp) {
                                    SharedPreferenceUtil.setAddedRecord(false);
                                    SharedPreferenceUtil.setAddedPlant(false);
                                    SharedPreferenceUtil.setAddedCrop(false);
                                }
                            } catch (Exception ex) {
                                L.e(TAG,ex.toString());
                                T.showLong(getApplicationContext(), "用户登陆失败！");
                                btn_regist_submit.setEnabled(true);
                                return;
                            }
                        } else {
                            T.showLong(getApplicationContext(), "用户登陆失败！");
                            btn_regist_submit.setEnabled(true);
                            return;
                        }
                        // Uses the phone field typed at registration, because the local phone read
                        // from the server profile is out of scope here.
                        SharedPreferenceUtil.setLoginName(phone);
                        Intent i = new Intent(RegistSecondActivity.this, MainActivity.class);
                        // Tells MainActivity it was opened from registration; finish then removes
                        // this screen from the back stack.
                        i.putExtra("flag", "RegistSecondActivity");
                        startActivity(i);
                        finish();
                    } else {
                        T.showLong(getApplicationContext(), loginInfo.invoke_message);
                        btn_regist_submit.setEnabled(true);
                    }
                }
            }
        } catch (Exception ex) {
            L.e(TAG,ex.toString());
            btn_regist_submit.setEnabled(true);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.tv_regist_addr://地址选择
                //点击显示
                if (sapop != null && sapop.isShowing()) {
                    return;
                }
                // The popup is given this activity and the address TextView.
                sapop = new SelectAreaPopUp(RegistSecondActivity.this, tv_regist_addr);
                sapop.showAtLocation(tv_regist_addr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_regist_submit:
                if(!checkInfo()){
                    return;
                }
                // Disabled before sending to block duplicate registrations; the failure callbacks
                // and the handler's error paths turn it back on.
                btn_regist_submit.setEnabled(false);
                onRequest();
                break;
        }
    }
}
