/*
 * Persists the signed-in user's session, profile, permission switches, current base and assorted
 * screen flags as key/value pairs in the application's default SharedPreferences, which every
 * method reaches through MyApp.getInstance(). Most methods come in setter/getter pairs over the
 * string key constants declared beside them. Setters open an editor, put values and write them
 * with commit(), which blocks until the file is written; setActivatedTime and setDusToken use
 * apply() instead. Login, profile, base and flag data all live in one preferences file, so clear()
 * or clearData() wipes every group, and the generic key methods can replace any named key. Getters
 * rebuild User, UserInfo and MsgCenterPower objects field by field, each with its own default for
 * a missing key.
 */
package com.evdeto.farming.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.MsgCenterPower;
import com.evdeto.farming.bean.User;
import com.evdeto.farming.bean.UserInfo;

/**
 * SharedPreferenceUtil  配置文件类
 * 属性较多的，请按照Index进行分类，以方便管理与阅读
 */
public class SharedPreferenceUtil {


    /**
     * Private constructor; the static members are called on the class itself.
     */
    private SharedPreferenceUtil() {

    }

    /**
     * 清除所有配置文件中的内容
     */

    public static void clear() {
        // Removes every key in the default preferences file, not only the ones named in this
        // class, so login, profile, base and first-run flags are all reset together; commit()
        // makes the wipe finish before the call returns.
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .edit().clear().commit();
    }

    /*登陆**********************************************************************************************************************/

    public static final String USERNAME = "username";
    /**
     * Keys of the saved credentials, written by setLoginInfo and setQuickLoginInfo and read back
     * by getLoginInfo.
     */
    public static final String PASSWORD = "password";
    public static final String EASYPASSWORD = "easypassword";

    /**
     * 返回登录信息
     */

    public static User getLoginInfo() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        String username = sp.getString(USERNAME, null);
        String password = sp.getString(PASSWORD, null);
        String easypassword = sp.getString(EASYPASSWORD, null);

        // A User is built only when both username and password are non-empty; easypassword is not
        // checked, so the returned user can carry a null easypassword.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return null;
        }
        User user = new User();
        user.username = username;
        user.password = password;
        user.easypassword = easypassword;
        return user;
    }

    /**
     * 保存登录信息
     *
     * @param username
     * @param password
     * @param easypassword
     */

    public static void setLoginInfo(String username, String password, String easypassword) {
        // All three login keys go into one editor, so a single commit stores them together; by the
        // SharedPreferences contract a null value removes its key, so saving a null password makes
        // getLoginInfo return null afterwards.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(USERNAME, username);
        editor.putString(PASSWORD, password);
        editor.putString(EASYPASSWORD, easypassword);
        editor.commit();
    }

    /**
     * 保存登录信息
     *
     * @param username
     * @param password
     */

    public static void setQuickLoginInfo(String username, String password) {
        // Unlike setLoginInfo, this leaves EASYPASSWORD untouched, so a value saved by an earlier
        // setLoginInfo is still returned by getLoginInfo.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(USERNAME, username);
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    //登录相关数据
    public static final String VERIFY = "verify";
    /**
     * Profile keys filled by both setUserInfo overloads and read by getUserInfo; several also have
     * single-key accessors further down that read the same entries.
     */
    public static final String ID = "id";
    public static final String AGE = "age";
    public static final String NICKNAME = "nickname";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String LEVEL_ID = "level_id";
    public static final String ICON = "icon";
    public static final String APP_PERFECT_INFORMATION_STATE = "app_perfect_information_state";
    public static final String PP_HELP_TIPS = "app_help_tips";
    public static final String ROLE_KEYS = "role_keys";//角色数据
    public static final String IMG_EXIST = "img_exist";//图片是否存在（图片服务器是否存在，默认不存在）

    /**
     * Read by getFarmNum with default -1, which tells a never-saved count apart from a stored 0.
     */
    public static final String FARM_NUM = "farm_num";//场景写入数量（是否有场景写入过）

    /**
     * Private keys; only setUserInfo, getUserInfo and setAutoCreateMaterial touch them, and
     * AUTO_CREATE_COMMODITY is written only by the long setUserInfo.
     */
    private static final String AUTO_CREATE_MATERIAL = "auto_create_material";
    private static final String AUTO_CREATE_COMMODITY = "auto_create_commodity";

    public static final String ENTERPRISE_INFO_AUTH = "enterprise_info_auth";
    public static final String ENTERPRISE_INFO_NAME = "enterprise_info_name";
    public static final String ENTERPRISE_INFO_CONTACT = "enterprise_info_contact";
    public static final String ENTERPRISE_INFO_EMAIL = "enterprise_info_email";
    public static final String ENTERPRISE_INFO_STATUS = "enterprise_info_status";
    public static final String ENTERPRISE_INFO_id = "enterprise_info_id";

    public static final String EXIST_RESUME_SERVICE = "exist_resume_service";//是否存在资料保全服务

    //自定义
    public static final String IS_SOLE_MANAGER = "is_sole_manager";//是否只拥有生产管理系统权限
    /**
     * Per-feature switches stored as ints; the long setUserInfo, setFarmingSetting and
     * setUserInfo(UserInfo) all write them, and getUserInfo reads each with 0 when absent.
     */
    public static final String FARM_PLAT_CHECKED = "farm_plat_checked";//生产管理
    public static final String WORK_TIME_CHECKED = "work_time_checked";//工时
    public static final String SOUNDS_CHECKED = "sounds_checked";//语音
    public static final String FARMER_CHECHED = "farmer_checked";//农事记录
    public static final String INPUTS_INFO_CHECHED = "inputs_info_checked";//投入品
    public static final String COST_CHECKED = "cost_checked";//成本
    public static final String ENVIRONMENT_CHECKED = "environment_checked";//环境采集
    public static final String IMAGE_CHECKED = "image_checked";//图片
    public static final String VIDEO_CHECKED = "video_checked";//视频
    public static final String INSTRUMENT_CHECKED = "instrument_checked";//仪器

    /**
     * Written by the long setUserInfo and by setFarmingSetting but not by setUserInfo(UserInfo);
     * getUserInfo reads it with default 0.
     */
    private static final String AGRICULTURALEXAMINATION = "agriculturalExamination";

    /**
     * EASEMOB_USER_NAME is also written by setEaseMobId and read by getEaseMobId; EASEMOB_USER_PWD
     * is written only inside the long setUserInfo and has no reader here.
     */
    private static final String EASEMOB_USER_NAME = "easemob_user_name";
    private static final String EASEMOB_USER_PWD = "easemob_user_pwd";


    /**
     * Read and written only through getToken and setToken.
     */
    public static final String AUTH_TOKEN = "auth_token";

    /**
     * 设置登录信息
     *
     * @param verify
     * @param id
     * @param nickname
     * @param phone
     * @param level_id
     * @param icon
     * @param app_perfect_information_state
     * @param age
     */

    public static void setUserInfo(String verify, int id, String nickname,
                                   String phone, String email, int level_id, int age, String icon,
                                   int enterprise_info_id, String enterprise_info_name,
                                   String enterprise_info_contact, String enterprise_info_email,
                                   int app_perfect_information_state, int enterprise_info_status,
                                   int enterprise_info_auth, boolean app_help_tips, boolean img_exist,
                                   String role_keys, int farm_num, boolean auto_create_material,
                                   boolean auto_create_commodity, int cost_checked_v,
                                   int environment_checked_v, int farm_plat_checked_v,
                                   int farmer_checked_v, int inputs_info_checked_v,
                                   int work_time_checked_v, int sounds_checked_v, int imageChecked,
                                   int videoChecked, int instrumentChecked, String fkCommunityId, int agriculturalExamination,
                                   MsgCenterPower msgCenterPower, int is_sole_manager, int existResumeService, String easemobUserName,
                                   String easemobUserPwd) {
        // Every value in this overload goes into one editor and reaches storage together at the
        // commit at the end of the method.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(VERIFY, verify);
        editor.putInt(ID, id);
        editor.putString(NICKNAME, nickname);
        editor.putString(PHONE, phone);
        editor.putString(EMAIL, email);
        editor.putInt(LEVEL_ID, level_id);
        editor.putInt(AGE, age);
        editor.putString(ICON, icon);

        editor.putInt(ENTERPRISE_INFO_id, enterprise_info_id);
        editor.putString(ENTERPRISE_INFO_NAME, enterprise_info_name);
        editor.putString(ENTERPRISE_INFO_CONTACT, enterprise_info_contact);
        editor.putString(ENTERPRISE_INFO_EMAIL, enterprise_info_email);
        editor.putInt(APP_PERFECT_INFORMATION_STATE, app_perfect_information_state);

        editor.putInt(ENTERPRISE_INFO_STATUS, enterprise_info_status);
        editor.putInt(ENTERPRISE_INFO_AUTH, enterprise_info_auth);

        editor.putBoolean(PP_HELP_TIPS, app_help_tips);
        editor.putBoolean(IMG_EXIST, img_exist);
        editor.putString(ROLE_KEYS, role_keys);

        editor.putInt(FARM_NUM, farm_num);

        editor.putBoolean(AUTO_CREATE_MATERIAL, auto_create_material);
        editor.putBoolean(AUTO_CREATE_COMMODITY, auto_create_commodity);

        //自定义权限设置
        editor.putInt(COST_CHECKED, cost_checked_v);
        editor.putInt(ENVIRONMENT_CHECKED, environment_checked_v);
        editor.putInt(FARM_PLAT_CHECKED, farm_plat_checked_v);
        editor.putInt(FARMER_CHECHED, farmer_checked_v);
        editor.putInt(INPUTS_INFO_CHECHED, inputs_info_checked_v);
        editor.putInt(WORK_TIME_CHECKED, work_time_checked_v);
        editor.putInt(SOUNDS_CHECKED, sounds_checked_v);
        editor.putInt(IMAGE_CHECKED, imageChecked);
        editor.putInt(VIDEO_CHECKED, videoChecked);
        editor.putInt(INSTRUMENT_CHECKED, instrumentChecked);
        // FK_COMMUNITY_ID is declared near the end of the class; a static final field may be used
        // in a method body before its declaration, and getUserInfo reads it back into
        // fk_community_id.
        editor.putString(FK_COMMUNITY_ID, fkCommunityId);
        editor.putInt(AGRICULTURALEXAMINATION, agriculturalExamination);

        // setMsgCenterPower opens its own editor and commits at once, so the message-center keys
        // are written before this method's own commit; msgCenterPower must be non-null because its
        // fields are read directly.
        setMsgCenterPower(msgCenterPower);

        editor.putInt(IS_SOLE_MANAGER, is_sole_manager);

        //资料保全
        editor.putInt(EXIST_RESUME_SERVICE, existResumeService);

        editor.putString(EASEMOB_USER_NAME, easemobUserName);
        editor.putString(EASEMOB_USER_PWD, easemobUserPwd);

        editor.commit();

    }

    /**
     * 更新权限设置
     *
     * @param farm_plat_checked
     * @param work_time_checked
     * @param farmer_checked
     * @param inputs_info_checked
     * @param cost_checked
     * @param environment_checked
     */
    public static void setFarmingSetting(int farm_plat_checked, int work_time_checked,
                                         int farmer_checked, int inputs_info_checked,
                                         int cost_checked, int environment_checked,
                                         int sounds_checked, int image_checked,
                                         int video_checked, int instrument_checked, int agriculturalExamination) {

        // Overwrites just the eleven permission switches with one commit; profile, enterprise and
        // login keys keep whatever was stored before.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();

        editor.putInt(FARM_PLAT_CHECKED, farm_plat_checked);
        editor.putInt(WORK_TIME_CHECKED, work_time_checked);
        editor.putInt(FARMER_CHECHED, farmer_checked);
        editor.putInt(INPUTS_INFO_CHECHED, inputs_info_checked);
        editor.putInt(COST_CHECKED, cost_checked);
        editor.putInt(ENVIRONMENT_CHECKED, environment_checked);
        editor.putInt(SOUNDS_CHECKED, sounds_checked);
        editor.putInt(IMAGE_CHECKED, image_checked);
        editor.putInt(VIDEO_CHECKED, video_checked);
        editor.putInt(INSTRUMENT_CHECKED, instrument_checked);
        editor.putInt(AGRICULTURALEXAMINATION, agriculturalExamination);

        editor.commit();
    }

    /**
     * 保存登录信息
     *
     * @param userInfo
     */

    public static void setUserInfo(UserInfo userInfo) {
        // Writes a subset of what the long overload writes: enterprise name, id and auth, help
        // tips, both auto-create flags, farm count, community id, agriculturalExamination, resume
        // service and the Easemob keys are left alone, so getUserInfo keeps returning their
        // earlier values.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(VERIFY, userInfo.verify);
        editor.putInt(ID, userInfo.id);
        editor.putString(NICKNAME, userInfo.nickname);
        editor.putString(PHONE, userInfo.phone);
        editor.putString(EMAIL, userInfo.email);
        editor.putInt(LEVEL_ID, userInfo.level_id);
        editor.putInt(AGE, userInfo.age);
        editor.putString(ICON, userInfo.icon);
        editor.putString(ENTERPRISE_INFO_CONTACT, userInfo.enterprise_info_contact);
        editor.putString(ENTERPRISE_INFO_EMAIL, userInfo.enterprise_info_email);
        // app_perfect_information_state is a reference type here, so a null is stored as 0, the
        // same default getUserInfo uses when the key is absent.
        editor.putInt(APP_PERFECT_INFORMATION_STATE, userInfo.app_perfect_information_state == null ? 0 : userInfo.app_perfect_information_state);
        editor.putInt(ENTERPRISE_INFO_STATUS, userInfo.enterprise_info_status);

        editor.putBoolean(IMG_EXIST, userInfo.img_exist);
        editor.putString(ROLE_KEYS, userInfo.role_keys);

        //自定义权限设置
        editor.putInt(COST_CHECKED, userInfo.cost_checked);
        editor.putInt(ENVIRONMENT_CHECKED, userInfo.environment_checked);
        editor.putInt(FARM_PLAT_CHECKED, userInfo.farm_plat_checked);
        editor.putInt(FARMER_CHECHED, userInfo.farmer_checked);
        editor.putInt(INPUTS_INFO_CHECHED, userInfo.inputs_info_checked);
        editor.putInt(WORK_TIME_CHECKED, userInfo.work_time_checked);
        editor.putInt(SOUNDS_CHECKED, userInfo.sounds_checked);
        editor.putInt(IMAGE_CHECKED, userInfo.imageChecked);
        editor.putInt(VIDEO_CHECKED, userInfo.videoChecked);
        editor.putInt(INSTRUMENT_CHECKED, userInfo.instrumentChecked);

        editor.putInt(IS_SOLE_MANAGER, userInfo.is_sole_manager);

        editor.commit();
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());

        // Each field has its own default for a missing key: 0 for id, level and the switches, -1
        // for age and the enterprise id, status and auth, false for the help tips and image flags,
        // true for the two auto-create flags, null for strings.
        UserInfo userInfo = new UserInfo();
        userInfo.verify = sp.getString(VERIFY, null);
        userInfo.id = sp.getInt(ID, 0);
        userInfo.phone = sp.getString(PHONE, null);
        // The default applies only when NICKNAME is absent and is built from the phone read just
        // above, so the phone must be read first; with a stored phone that value is used, and with
        // no phone either the result is 匿名.
        userInfo.nickname = sp.getString(NICKNAME, TextUtils.isEmpty(userInfo.phone) ? "匿名" : userInfo.phone);
        userInfo.email = sp.getString(EMAIL, null);
        userInfo.level_id = sp.getInt(LEVEL_ID, 0);
        userInfo.age = sp.getInt(AGE, -1);
        userInfo.icon = sp.getString(ICON, null);

        userInfo.enterprise_info_name = sp.getString(ENTERPRISE_INFO_NAME, null);
        userInfo.enterprise_info_contact = sp.getString(ENTERPRISE_INFO_CONTACT, null);
        userInfo.enterprise_info_email = sp.getString(ENTERPRISE_INFO_EMAIL, null);
        userInfo.app_perfect_information_state = sp.getInt(APP_PERFECT_INFORMATION_STATE, 0);

        userInfo.enterprise_info_id = sp.getInt(ENTERPRISE_INFO_id, -1);
        userInfo.enterprise_info_status = sp.getInt(ENTERPRISE_INFO_STATUS, -1);

        userInfo.enterprise_info_auth = sp.getInt(ENTERPRISE_INFO_AUTH, -1);

        userInfo.app_help_tips = sp.getBoolean(PP_HELP_TIPS, false);
        userInfo.img_exist = sp.getBoolean(IMG_EXIST, false);
        userInfo.role_keys = sp.getString(ROLE_KEYS, null);

        userInfo.auto_create_material = sp.getBoolean(AUTO_CREATE_MATERIAL, true);
        userInfo.auto_create_commodity = sp.getBoolean(AUTO_CREATE_COMMODITY, true);

        userInfo.farm_plat_checked = sp.getInt(FARM_PLAT_CHECKED, 0);
        userInfo.work_time_checked = sp.getInt(WORK_TIME_CHECKED, 0);
        userInfo.sounds_checked = sp.getInt(SOUNDS_CHECKED, 0);
        userInfo.farmer_checked = sp.getInt(FARMER_CHECHED, 0);
        userInfo.inputs_info_checked = sp.getInt(INPUTS_INFO_CHECHED, 0);
        userInfo.cost_checked = sp.getInt(COST_CHECKED, 0);
        userInfo.environment_checked = sp.getInt(ENVIRONMENT_CHECKED, 0);
        userInfo.imageChecked = sp.getInt(IMAGE_CHECKED, 0);
        userInfo.videoChecked = sp.getInt(VIDEO_CHECKED, 0);
        userInfo.instrumentChecked = sp.getInt(INSTRUMENT_CHECKED, 0);
        userInfo.fk_community_id = sp.getString(FK_COMMUNITY_ID, null);

        userInfo.agriculturalExamination = sp.getInt(AGRICULTURALEXAMINATION, 0);
        userInfo.is_sole_manager = sp.getInt(IS_SOLE_MANAGER, 0);

        userInfo.exist_resume_service = sp.getInt(EXIST_RESUME_SERVICE, 0);

        // Every field is read before this check, yet the object is dropped when verify is empty,
        // so a cleared or never-saved session yields null rather than a partly filled UserInfo.
        if (TextUtils.isEmpty(userInfo.verify)) {//为空 返回空
            return null;
        }
        return userInfo;
    }

    /**
     * 获取用户昵称
     *
     * @return
     */
    public static String getNickname() {
        // Returns the raw stored nickname with a null default, without the phone fallback that
        // getUserInfo applies.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getString(NICKNAME, null);
    }

    /**
     * 重设用户手机号码
     */
    public static void setPhone(String phone) {
        // Changes only PHONE; when no nickname is stored, a later getUserInfo falls back to this
        // new number.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(PHONE, phone);
        editor.commit();
    }

    /**
     * 设置材料添加时，是否自动同步成农资库
     *
     * @param bool
     */
    public static void setAutoCreateMaterial(boolean bool) {
        // getUserInfo reads this key with default true, so the option is off only after an
        // explicit false is saved here or by the long setUserInfo.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(AUTO_CREATE_MATERIAL, bool);
        editor.commit();
    }

    /**
     * 获取用户手机号码
     *
     * @return
     */
    public static String getPhone() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getString(PHONE, null);
    }

    /**
     * 新添加农事记录接口中，用户userid
     */
    public static int getRecordAndPlanUserId() {
        // Uses the literal key "userId", separate from the ID key that setUserInfo fills; -1 means
        // setRecordAndPlanUserId has not run since the last clear.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getInt("userId", -1);
    }

    /**
     * 获取企业信息状态
     *
     * @return
     */
    public static int getEnterpriseInfoStatus() {
        // Default -1, the same one getUserInfo uses for this key.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getInt(ENTERPRISE_INFO_STATUS, -1);
    }

    /**
     * 获取Auth
     *
     * @return
     */
    public static int getEnterpriseInfoAuth() {
        // Returns -1 when no auth value was stored, matching getUserInfo.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getInt(ENTERPRISE_INFO_AUTH, -1);
    }

    /**
     * 设置 企业信息  status
     */
    public static void setEnterpriseInfoStatus(int status) {
        // Updates only the status key; enterprise name, id and auth stay as last saved.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putInt(ENTERPRISE_INFO_STATUS, status);
        editor.commit();
    }

    /**
     * 用户信息获取 图片是否存在（图片服务器是否存在，默认不存在）
     */
    public static boolean getImgExist() {
        // Returns false until a true has been stored by setImgExist or either setUserInfo.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getBoolean(IMG_EXIST, false);
    }

    public static void setImgExist(boolean imgExist) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(IMG_EXIST, imgExist);
        editor.commit();
    }

    /**
     * 用户信息获取-用户等级
     */
    public static int getLevelId() {
        // Returns -1 when absent, whereas getUserInfo reads the same key with default 0.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getInt(LEVEL_ID, -1);
    }

    /**
     * 设置 用户信息  角色数据
     */
    public static void setRoleKeys(String role_keys) {
        // Shares ROLE_KEYS with both setUserInfo overloads, so whichever call runs last sets the
        // value getRoleKey returns.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(ROLE_KEYS, role_keys);
        editor.commit();

    }

    /**
     * 新添加农事记录接口中，用户userid
     */
    public static void setRecordAndPlanUserId(int id) {
        // Writes the same literal "userId" key that getRecordAndPlanUserId reads; the two strings
        // must stay identical.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putInt("userId", id);
        editor.commit();

    }

    /**
     * 获取verify
     *
     * @return
     */
    public static String getVerify() {
        // A non-empty value here is what getUserInfo treats as a present session.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getString(VERIFY, null);
    }

    /**
     * 用户信息获取  角色数据
     *
     * @return
     */
    public static String getRoleKey() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getString(ROLE_KEYS, null);
    }

    /**
     * Stores its argument under VERIFY whatever the parameter is called; saving null or an empty
     * string makes getUserInfo return null.
     */
    public static void setVerify(String username) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(VERIFY, username);
        editor.commit();

    }

    /*异常登陆标记位*********************************************************************************************************************/

    public static final String IS_EX_LOGINOUT = "isExLoginout";

    /**
     * 设置异常登陆标志位
     */

    public static void setExceptionLoginout(boolean isExLoginout) {
        // Stored as a boolean that getExceptionLoginout reads back.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(IS_EX_LOGINOUT, isExLoginout);
        editor.commit();
    }

    /**
     * 获取登陆异常标记
     *
     * @return
     */

    public static boolean getExceptionLoginout() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        // Only a stored false reports an abnormal logout, so after clear() the flag reads as a
        // normal login again.
        return sp.getBoolean(IS_EX_LOGINOUT, true);//true正常登陆 默认正常登陆
    }

    /**
     * 保存头像图片的path
     */
    private static final String KEY_IMAGE_PATH = "key_image_path";

    /**
     * Returns null until setImagePath has stored a path.
     */
    public static String getImagePath() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getString(KEY_IMAGE_PATH, null);
    }

    public static void setImagePath(String path) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(KEY_IMAGE_PATH, path);
        editor.commit();
    }


    /*保存第一次进入App标记********************************************************************************************************************/

    /**
     * 判断是否是第一次进入App
     *
     * @return
     */

    public static final String MESSAGE_IS_FIRST = "is_first";

    /**
     * Defaults to true, so a first launch is reported until setMsgFirstApp(false) is stored, and
     * again after clear() removes the key.
     */
    public static boolean isFirstApp() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getBoolean(MESSAGE_IS_FIRST, true);
    }

    /**
     * 设置第一次进入app标记
     */

    public static void setMsgFirstApp(boolean isFirstApp) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(MESSAGE_IS_FIRST, isFirstApp);
        editor.commit();
    }

    /**
     * 获取登陆成功标记
     *
     * @return
     */
    public static final String MESSAGE_IS_LOGINSUCCESS = "is_login_success";

    /**
     * Defaults to true when nothing was stored, so only an explicit false from setMsgLoginSuccess
     * turns it off.
     */
    public static boolean isMsgLoginSuccess() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getBoolean(MESSAGE_IS_LOGINSUCCESS, true);
    }

    /**
     * 设置登陆成功标记
     */
    public static void setMsgLoginSuccess(boolean isLoginSuccess) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(MESSAGE_IS_LOGINSUCCESS, isLoginSuccess);
        editor.commit();
    }

    /**
     * 主页第一次进入标记
     *
     * @return
     */
    public static final String MESSAGE_IS_FIRST_MAINPAGE = "is_first_mainpage";

    /**
     * Same pattern as isFirstApp: true until setFirstMainpage(false) is stored or after the key is
     * cleared.
     */
    public static boolean isFirstMainpage() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getBoolean(MESSAGE_IS_FIRST_MAINPAGE, true);
    }

    /**
     * 设置主页第一次进入标记
     *
     * @param isFirstMainpage
     */
    public static void setFirstMainpage(boolean isFirstMainpage) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(MESSAGE_IS_FIRST_MAINPAGE, isFirstMainpage);
        editor.commit();
    }

    /*应用配置*****************************************************************************************************************************/

    public static final String CONF_APP_UNIQUEID = "app_uniqueid";

    /**
     * Declared non-static, so it is invoked on an instance rather than on the class.
     */
    public String getConfAppUniqueid() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getString(CONF_APP_UNIQUEID, null);
    }

    public void setConfAppUniqueid(String conf_app_uniqueid) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(CONF_APP_UNIQUEID, conf_app_uniqueid);
        editor.commit();
    }

    /*消息配置*****************************************************************************************************************************/

    public static final String MESSAGE_NOTIFY_KEY = "message_notify";

    /**
     * Defaults to true, so notifications count as enabled until setMsgNotify(false) is stored.
     */
    public boolean getMsgNotify() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getBoolean(MESSAGE_NOTIFY_KEY, true);
    }

    public void setMsgNotify(boolean isReceive) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(MESSAGE_NOTIFY_KEY, isReceive);
        editor.commit();
    }

    public static final String MESSAGE_SHOW_PASSWORD = "show_password";

    /**
     * Defaults to false, so the password stays hidden until setMsgShowPassword(true) is stored.
     */
    public boolean getMsgShowPassword() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getBoolean(MESSAGE_SHOW_PASSWORD, false);
    }

    /**
     * 设置是否显示密码
     *
     * @param showPassword
     */
    public void setMsgShowPassword(boolean showPassword) {

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(MESSAGE_SHOW_PASSWORD, showPassword);
        editor.commit();

    }
    /*保存警报列表******************************************************************************************************************************************/

    /**
     * 保存警报列表
     */

    private static final String ALARM_DATA = "alarm_data";

    /**
     * Stores the caller's alarm list as one opaque string; no parsing or validation happens here.
     */
    public static void setAlarmData(String data) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(ALARM_DATA, data);
        editor.commit();
    }

    /**
     * 获取报警数据
     */

    public static String getAlarmData() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getString(ALARM_DATA, null);
    }

    /**
     * 删除
     */

    public static void deleAlarmData() {
        // Removes only the ALARM_DATA key, so getAlarmData returns null afterwards while every
        // other entry is kept, unlike clear().
        PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit().remove(ALARM_DATA).commit();
    }
    /*基地信息******************************************************************************************************************************************/

    /**
     * 基地信息配置
     */
    private static final String BASE_ID = "base_id";
    /**
     * BASE_ID and BASE_NAME describe the current base; the following keys hold the MsgCenterPower
     * fields written by setMsgCenterPower and read by getMsgCenterPower.
     */
    private static final String BASE_NAME = "base_name";
    private static final String FARM_EXCEPTION_INFORMATION = "farm_exception_information";
    private static final String FARM_FOLLOW_ALERT = "farm_follow_alert";
    private static final String FARM_IMPORTANT_EVENTS = "farm_important_events";
    private static final String FARM_RADIO = "farm_radio";
    private static final String FARM_SERVICE_ALERT = "farm_service_alert";
    private static final String SITE_NEWS_COUNT = "site_news_count";

    /**
     * 保存基地信息
     */
    public static void setBaseInfo(FarmInformation farm) {
        // Writes id, name, picture and area in one commit; STATIC_PICTURE and MU_NUMBER are
        // declared further down in the class.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putInt(BASE_ID, farm.base_id);
        editor.putString(BASE_NAME, farm.base_name);
        editor.putString(STATIC_PICTURE, farm.static_picture);
        // A null mu_number is saved as an empty string and any other value as its String.valueOf
        // text, so getBaseAreaNumber returns null only when no area was ever saved.
        editor.putString(MU_NUMBER, farm.mu_number == null ? "" : String.valueOf(farm.mu_number));
        editor.commit();
    }


    private static final String LOGIN_NAME = "login_name";

    /**
     * Stored under LOGIN_NAME, a key separate from the USERNAME used by the login methods.
     */
    public static void setLoginName(String endName) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(LOGIN_NAME, endName);
        editor.commit();
    }


    public static String getLoginName() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getString(LOGIN_NAME, null);
    }


    /**
     * 获取基地id
     */
    public static int getBaseID() {
        // Returns -1 until setBaseInfo or setBaseId has stored an id.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getInt(BASE_ID, -1);
    }

    /**
     * 获取 enterprise_info_id
     *
     * @return
     */
    public static int getEnterpriseInfoId() {
        // Returns -1 when absent; only the long setUserInfo writes this key.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getInt(ENTERPRISE_INFO_id, -1);
    }

    /**
     * 返回场景个数（用户信息获取时进行配置）
     */

    public static int getFarmNum() {
        // Written only by the long setUserInfo; -1 means no count was saved.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return sp.getInt(FARM_NUM, -1);
    }

    /**
     * Changes only the name, so picture and area can still belong to a base saved earlier through
     * setBaseInfo.
     */
    public static void setBaseName(String baseName) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(BASE_NAME, baseName);
        editor.commit();
    }

    /**
     * Changes only the id; name, picture and area are not updated with it.
     */
    public static void setBaseId(int baseId) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putInt(BASE_ID, baseId);
        editor.commit();

    }

    /**
     * 获取基地名字
     *
     * @return
     */
    private static SharedPreferences getBaseName;

    /**
     * Also caches the preferences in the static field of the same name, which clearData reuses.
     */
    public static String getBaseName() {
        getBaseName = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        return getBaseName.getString(BASE_NAME, null);
    }

    //基地信息
    private static final String STATIC_PICTURE = "static_picture";//基地图片
    /**
     * Both keys are written only by setBaseInfo.
     */
    private static final String MU_NUMBER = "mu_number";//mu_number 亩

    /**
     * 基地面积
     *
     * @return
     */
    public static String getBaseAreaNumber() {
        // Returns the area text written by setBaseInfo, an empty string when that base had no
        // area, or null when none was saved.
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .getString(MU_NUMBER, null);
    }


    /**
     * 基地图片url
     *
     * @return
     */
    public static String getBasePictureURL() {
        // Returns null until setBaseInfo has stored a picture.
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .getString(STATIC_PICTURE, null);
    }
    /********************************************Mark**********************************************************************************************************/

    /**
     * 新手
     *
     * @param status
     */
    private static final String MARK = "mark";

    /**
     * The beginner-guide flags below all read false when absent, so each guide step counts as
     * unfinished until its setter stores true or after clear().
     */
    public static void setNewGuysMark(boolean status) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(MARK, status);
        editor.commit();
    }

    /**
     * 获取新手标记
     *
     * @return
     */
    public static boolean getNewGuysMark() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .getBoolean(MARK, false);
    }

    /**
     * 新手添加植物的标记
     */
    private static final String ADDED_PLANT = "added_plant";

    /**
     * Stored under ADDED_PLANT and read back by getAddedPlant with default false.
     */
    public static void setAddedPlant(boolean added_plant) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(ADDED_PLANT, added_plant);
        editor.commit();
    }

    public static boolean getAddedPlant() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .getBoolean(ADDED_PLANT, false);
    }

    /**
     * 完成第一次创建记录
     */
    private static final String ADDED_RECORD = "added_record";

    /**
     * Records whether the first record has been created; getAddedRecord reads false until this
     * stores true.
     */
    public static void setAddedRecord(boolean status) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(ADDED_RECORD, status);
        editor.commit();
    }

    public static boolean getAddedRecord() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .getBoolean(ADDED_RECORD, false);
    }

    /**
     * 完成第一次创建农作物
     */
    private static final String ADDED_CROP = "added_crop";

    /**
     * Records whether the first crop has been created; getAddedCrop reads false until this stores
     * true.
     */
    public static void setAddedCrop(boolean status) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(ADDED_CROP, status);
        editor.commit();
    }

    public static boolean getAddedCrop() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .getBoolean(ADDED_CROP, false);
    }

    /**
     * 完成新手引导页面第一次进入场景详情界面
     *
     * @param status
     */
    private static final String NEW_IN_TUNNEL_DETAIL = "new_in_tunnel_detail";

    /**
     * Stored under NEW_IN_TUNNEL_DETAIL; getInTunnelDetail reads false until this stores true.
     */
    public static void setInTunnelDetail(boolean status) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(NEW_IN_TUNNEL_DETAIL, status);
        editor.commit();
    }

    /**
     * 获取在场景详情界面的标记
     *
     * @return
     */
    public static boolean getInTunnelDetail() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .getBoolean(NEW_IN_TUNNEL_DETAIL, false);
    }
    /**********************************************************************************************************************************/

    /**
     * 资源邀请
     */
    private static final String INVITATION_SIZE = "invitation_size";

    /**
     * Stores the count as given; getInvitationSize returns 0 when nothing was saved.
     */
    public static void setInvitationSize(int size) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putInt(INVITATION_SIZE, size);
        editor.commit();
    }

    public static int getInvitationSize() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .getInt(INVITATION_SIZE, 0);
    }

    /**
     * 设置动画结束标记
     *
     * @param end_mark
     */
    private static final String END_MARK = "end_mark";

    /**
     * Read back by getAnimationEndMark, which reports false until true is stored here.
     */
    public static void setAnimationEndMark(boolean end_mark) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putBoolean(END_MARK, end_mark);
        editor.commit();
    }

    /**
     * The primitive from getBoolean is autoboxed, so the returned Boolean is never null.
     */
    public static Boolean getAnimationEndMark() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance())
                .getBoolean(END_MARK, false);
    }

    /**
     * 清除保存的数据
     */
    public static void clearData() {
        // getBaseName is only set once getBaseName() has been called
        if (getBaseName == null) {
            // Reads the same default preferences that clear() empties, so both methods remove
            // every key.
            getBaseName = PreferenceManager
                    .getDefaultSharedPreferences(MyApp.getInstance());
        }
        getBaseName.edit().clear().commit();
    }

    /**********************************************************************************************************************************/

    /**
     * 保存id
     */
    private static final String FARMING_PLAN_ID = "farming_plan_id";

    /**
     * Joins the ids with a trailing '#' after each, e.g. {"3","7"} is stored as "3#7#"; a null or
     * empty array stores an empty string.
     */
    public static void setArrayPlanId(String[] id) {
        String ids = "";
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        if (id != null && id.length > 0) {
            for (String s : id) {
                ids += s;
                ids += "#";
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(FARMING_PLAN_ID, ids);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(FARMING_PLAN_ID,
                    "");
            editor.commit();
        }
    }


    /**
     * 农事计划id
     */
    public static String[] getArrayPlanId() {
        // split drops trailing empty strings, so "3#7#" gives {"3","7"}, but an empty or missing
        // value gives a one-element array holding "", and an id that itself contains '#' comes
        // back as several pieces.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance());
        String ids = sp.getString(
                FARMING_PLAN_ID,
                "");
        return ids.split("#");
    }

    /**
     * TUNNEL_TOTAL is declared below this method; getCurrentBaseTunnelTotal reads it with default
     * 0.
     */
    public static void setCurrentBaseTunnelTotal(int total) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putInt(TUNNEL_TOTAL, total);
        editor.commit();
    }

    /**
     * 当前基地的场景总数
     */
    private static final String TUNNEL_TOTAL = "tunnel_total";

    public static int getCurrentBaseTunnelTotal() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getInt(TUNNEL_TOTAL, 0);
    }

    /**
     * 保存激活时间
     */
    private static final String ACTIVITED_TIME = "activited_time";

    /**
     * apply() writes to disk in the background, but the in-memory value is visible to
     * getActivitedTime as soon as this returns.
     */
    public static void setActivatedTime(String time) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(ACTIVITED_TIME, time);
        editor.apply();
    }

    public static String getActivitedTime() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(ACTIVITED_TIME, null);
    }

    /**
     * 保存 环信用户id
     */
    public static void setEaseMobId(String id) {
        // Shares EASEMOB_USER_NAME with the long setUserInfo, so whichever call runs last sets the
        // value getEaseMobId returns.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(EASEMOB_USER_NAME, id);
        editor.commit();
    }

    public static String getEaseMobId() {
        // Returns an empty string rather than null when no id was saved.
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(EASEMOB_USER_NAME, "");
    }

    /**
     * 保存个人图标
     */
    public static void setUserIcon(String url) {
        // Shares ICON with both setUserInfo overloads; getUserIcon reads it with default "", while
        // getUserInfo reads null for the same missing key.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putString(ICON, url);
        editor.commit();
    }

    public static String getUserIcon() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(ICON, "");
    }

    /**
     * Committed synchronously, so getToken sees the new value as soon as this returns.
     */
    public static void setToken(String token) {

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();

        editor.putString(AUTH_TOKEN, token);

        editor.commit();
    }

    public static String getToken() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(AUTH_TOKEN, null);

    }

    /**
     * Private key used only by setDusToken and getDusToken.
     */
    private static final String DUS_AUTH_TOKEN = "dus_auth_token";

    /**
     * Uses apply(), so the disk write is asynchronous while getDusToken sees the value at once.
     */
    public static void setDusToken(String dustoken) {

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();

        editor.putString(DUS_AUTH_TOKEN, dustoken);

        editor.apply();
    }

    public static String getDusToken() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(DUS_AUTH_TOKEN, null);

    }

    private static final String FK_COMMUNITY_ID = "fk_community_id";
    private static final String ROOM_ID = "room_id";


    /**
     * Writes under a caller-chosen key in the same file as all other data, so a key equal to one
     * of the constants above replaces that entry, and clear() removes these entries too.
     */
    public static void saveFolderName(String key, String folderName) {


        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();

        editor.putString(key, folderName);

        editor.commit();

    }


    /**
     * Returns null for a key never saved through saveFolderName.
     */
    public static String getFolderName(String key) {

        return PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).getString(key, null);

    }


    /************************消 息 中 心******************************************/

    /**
     * 保存消息中心权限信息
     *
     * @param msgCenterPower
     */
    public static void setMsgCenterPower(MsgCenterPower msgCenterPower) {
        // Each null field is stored as -1; e.g. farm_radio null and site_news_count 5 store -1 and
        // 5.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putInt(FARM_EXCEPTION_INFORMATION, msgCenterPower.farm_exception_information == null ? -1 : msgCenterPower.farm_exception_information);
        editor.putInt(FARM_FOLLOW_ALERT, msgCenterPower.farm_follow_alert == null ? -1 : msgCenterPower.farm_follow_alert);
        editor.putInt(FARM_IMPORTANT_EVENTS, msgCenterPower.farm_important_events == null ? -1 : msgCenterPower.farm_important_events);
        editor.putInt(FARM_RADIO, msgCenterPower.farm_radio == null ? -1 : msgCenterPower.farm_radio);
        editor.putInt(FARM_SERVICE_ALERT, msgCenterPower.farm_service_alert == null ? -1 : msgCenterPower.farm_service_alert);
        editor.putInt(SITE_NEWS_COUNT, msgCenterPower.site_news_count != null ? msgCenterPower.site_news_count : -1);
        editor.commit();
    }

    /**
     * 获取 消息中心权限信息
     */
    public static MsgCenterPower getMsgCenterPower() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Always returns an object; absent keys and fields saved as null both come back as -1, so
        // the two cases cannot be told apart.
        MsgCenterPower msgCenterPower = new MsgCenterPower();
        msgCenterPower.farm_exception_information = sp.getInt(FARM_EXCEPTION_INFORMATION, -1);
        msgCenterPower.farm_follow_alert = sp.getInt(FARM_FOLLOW_ALERT, -1);
        msgCenterPower.farm_important_events = sp.getInt(FARM_IMPORTANT_EVENTS, -1);
        msgCenterPower.farm_radio = sp.getInt(FARM_RADIO, -1);
        msgCenterPower.farm_service_alert = sp.getInt(FARM_SERVICE_ALERT, -1);
        msgCenterPower.site_news_count = sp.getInt(SITE_NEWS_COUNT, -1);
        return msgCenterPower;
    }

    /**
     * Shares the key space of the whole file; by the SharedPreferences contract, reading a key
     * stored with another type through getInt throws ClassCastException.
     */
    public static void putIntShareData(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApp.getInstance()).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue only when the key is absent; a stored value of any int, 0 included, is
     * returned as is.
     */
    public static int getIntShareData(String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getInt(key, defaultValue);
    }
}
