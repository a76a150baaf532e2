/*
 * Runs the personal-center tab. It shows the user's name, avatar, farm entry and sign-in state
 * from SharedPreferenceUtil, and sends its requests through the host
 * PersonalCenterContainerActivity, whose replies come back by path into onHandleResponse. Changing
 * the avatar is a chain: a tap on the head image, a popup choice, the camera or gallery, the
 * system crop activity, then onActivityResult, which Base64-encodes the cropped JPEG and posts it
 * with the cached profile fields as app.user.edit. Tapping the invitation entry logs in again with
 * stored credentials; on success that rewrites the stored user info and then asks for the farmer
 * count, which decides between a dialog and InvitationActivity. The sign icon is disabled while a
 * sign-in request is in flight and re-enabled by its reply, and the homepage and user-info
 * requests refresh the icon and avatar.
 */
package com.evdeto.farming.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.HomepageBean;
import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.User;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.AddFarmerActivity;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.EditPersonalActivity;
import com.evdeto.farming.ui.FarmInformationActivity;
import com.evdeto.farming.ui.InvitationActivity;
import com.evdeto.farming.ui.MessageCenterFirstActivity;
import com.evdeto.farming.ui.MyPointActivity;
import com.evdeto.farming.ui.PersonalCenterContainerActivity;
import com.evdeto.farming.ui.ShowSpaceActivity;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.SelectPicPopupWindow;
import com.evdeto.farming.widget.ShowWarningDialog;
import com.evdeto.farming.widget.roundedimageview.RoundedImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 类说明: 个人中心的 fragment
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag, also passed to ShowWarningDialog when the sign-success dialog is built.
     */
    public static final String TAG = "PersonalCenterFragment";
    public static final int NONE = 0;
    /**
     * Request codes for the avatar flow: PHOTOHRAPH marks the camera capture, PHOTOZOOM the
     * gallery pick that goes on to cropping, and PHOTORESOULT the crop result that carries the
     * final bitmap.
     */
    public static final int PHOTOHRAPH = 1;//拍照
    public static final int PHOTOZOOM = 2;//缩放
    public static final int PHOTORESOULT = 3;//结果

    /**
     * Extra key under which the add-farm tap passes isAdd to AddFarmerActivity.
     */
    public static final String ADD_FARM_INFORMATION = "add_farm_information";//添加农场信息

    public static final String ACTION_PERSONAL_UPDATE_MSG_STATE = "action_personal_update_msg_state";
    /**
     * The same constant both sends the user-info request and matches its reply in
     * onHandleResponse.
     */
    private static final String APP_USER_INFO_METHOD = "app.user.info";

    // 请求码
    private static final int REQUEST_MSG_CENTER = 1;
    /**
     * MIME type used both for the gallery pick and as the crop input type.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private RoundedImageView riv_person_head;
    private LinearLayout ll_add_farm_out, ll_personal_add_farm, ll_personal_information, ll_personal_news, ll_personal_setting, ll_personal_invitation, ll_personal_farmer;
    private TextView tv_farmer_name;
    private TextView tv_person_farmer_name;
    private ImageView iv_person_sign;
    private LinearLayout ll_show_space_container;
    private View rootView;
    /**
     * Holds the last parsed app.user.login reply.
     */
    private LoginInfo loginInfo;
    /**
     * Pending profile values for app.user.edit. getUserData fills nickname, phone, email and age
     * (empty when the stored age is -1), and the crop result fills icon with Base64 JPEG. The edit
     * reply copies them back into userInfo. ImageName keeps the camera file name between the
     * capture and its result.
     */
    private String nickname, phone, email, age, icon, ImageName;
    private SelectPicPopupWindow menuWindow;
    private Bitmap photo;

    private Boolean flag = false;

    private ByteArrayOutputStream stream;
    private byte[] photoBytes;
    private RelativeLayout rl_personal_farmer, rl_personal_head;
    private boolean isAdd = false;
    /**
     * Profile reloaded from preferences on every onResume. setUserData, getUserData and the edit
     * reply all dereference it, so they rely on onResume having run first.
     */
    private UserInfo userInfo;
    private DisplayImageOptions options;

    private LinearLayout custom_title, ll_personal_point, ll_personal_bottom;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built once on attach. An empty or failed icon URL falls back to the personal_head
        // drawable, and images are cached in memory and on disk and stretched to the view's exact
        // size.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.personal_head)
                .showImageOnFail(R.drawable.personal_head).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i("log", "PersonalCenterFragment-onCreateView()");
        View contentView = inflater.inflate(R.layout.fragment_personal_center, container, false);
        // Keeps the inflated view in rootView.
        this.rootView = contentView;
        initView(contentView);
        return contentView;
    }

    /**
     * 初始话界面
     *
     * @param rootView
     */
    private void initView(View rootView) {
        ll_personal_bottom = (LinearLayout) rootView.findViewById(R.id.ll_personal_bottom);
        // Backgrounds use the platform white from Resources.getSystem(), not an app colour
        // resource.
        ll_personal_bottom.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        rl_personal_head = (RelativeLayout) rootView.findViewById(R.id.rl_personal_head);
        rl_personal_head.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        custom_title = (LinearLayout) rootView.findViewById(R.id.custom_title);
        custom_title.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        riv_person_head = (RoundedImageView) rootView.findViewById(R.id.riv_person_head);

        iv_person_sign = (ImageView) rootView.findViewById(R.id.iv_person_sign);
        ll_add_farm_out = (LinearLayout) rootView.findViewById(R.id.ll_add_farm_out);
        tv_person_farmer_name = (TextView) rootView.findViewById(R.id.tv_person_farmer_name);

        ll_personal_add_farm = (LinearLayout) rootView.findViewById(R.id.ll_personal_add_farm);
        ll_personal_farmer = (LinearLayout) rootView.findViewById(R.id.ll_personal_farmer);
        ll_personal_farmer.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_personal_point = (LinearLayout) rootView.findViewById(R.id.ll_personal_point);
        ll_personal_point.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

        ll_personal_information = (LinearLayout) rootView.findViewById(R.id.ll_personal_information);
        ll_personal_news = (LinearLayout) rootView.findViewById(R.id.ll_personal_news);
        ll_personal_setting = (LinearLayout) rootView.findViewById(R.id.ll_personal_setting);

        ll_show_space_container = (LinearLayout) rootView.findViewById(R.id.ll_show_space_container);

        // The points row is wired here; initOnClick does not cover it.
        ll_personal_point.setOnClickListener(this);

        rl_personal_farmer = (RelativeLayout) rootView.findViewById(R.id.rl_personal_farmer);
        tv_farmer_name = (TextView) rootView.findViewById(R.id.tv_farmer_name);

        ll_personal_invitation = (LinearLayout) rootView.findViewById(R.id.ll_personal_invitation);

        // 有邀请角色且不属于社区 1599 时显示邀请入口
        UserInfo instance = SharedPreferenceUtil.getUserInfo();
        // fk_community_id + "" turns a null id into the string "null". So a user with the
        // invitation role and no community still sees the entry; only an id that prints as 1599
        // hides it.
        String fk_community_id = null;
        if (instance != null) {
            fk_community_id = instance.fk_community_id;
        }
        if (SharedPreferenceUtil.getRoleKey().contains("role_has_invitation") && !"1599".equals(fk_community_id + "")) {
            ll_personal_invitation.setVisibility(View.VISIBLE);
        } else {
            ll_personal_invitation.setVisibility(View.GONE);
        }

        // Level 6 users get no points entry; the same level also skips the sign-success dialog in
        // onHandleResponse.
        if (SharedPreferenceUtil.getLevelId() == 6) {
            ll_personal_point.setVisibility(View.GONE);
        }
        // The sign icon is shown only for the role_user_sign role key.
        if (SharedPreferenceUtil.getRoleKey().contains("role_user_sign")) {
            iv_person_sign.setVisibility(View.VISIBLE);
        } else {
            iv_person_sign.setVisibility(View.GONE);

        }


        // A stored base name means a farm exists: show the farm row with its name, otherwise the
        // add-farm entry. onResume repeats this check so the rows reflect changes made while
        // another screen was on top.
        if (SharedPreferenceUtil.getBaseName() != null) {
            ll_add_farm_out.setVisibility(View.GONE);
            ll_personal_farmer.setVisibility(View.VISIBLE);
            tv_farmer_name.setText(SharedPreferenceUtil.getBaseName());
        } else {
            ll_add_farm_out.setVisibility(View.VISIBLE);
            ll_personal_farmer.setVisibility(View.GONE);
        }

        initOnClick();
        // Asks the server for today's sign state so the icon is right before the first tap; the
        // reply lands in the homepage branch of onHandleResponse.
        onRequestSignState();
    }


    /**
     * Routes taps on the head image, farm entries, invitation, information, news, settings, sign
     * icon and show-space row to onClick.
     */
    private void initOnClick() {
        riv_person_head.setOnClickListener(this);
        ll_personal_add_farm.setOnClickListener(this);
        rl_personal_farmer.setOnClickListener(this);
        ll_personal_invitation.setOnClickListener(this);
        ll_personal_information.setOnClickListener(this);
        ll_personal_news.setOnClickListener(this);
        ll_personal_setting.setOnClickListener(this);
        iv_person_sign.setOnClickListener(this);
        ll_show_space_container.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored profile each time the tab resumes, so setUserData and any later edit
        // start from the latest stored copy.
        userInfo = SharedPreferenceUtil.getUserInfo();
        // A null base name sets empty text; the visibility switch below hides the row anyway.
        tv_farmer_name.setText(SharedPreferenceUtil.getBaseName());

        if (SharedPreferenceUtil.getBaseName() != null) {
            ll_add_farm_out.setVisibility(View.GONE);
            ll_personal_farmer.setVisibility(View.VISIBLE);
        } else {
            ll_add_farm_out.setVisibility(View.VISIBLE);
            ll_personal_farmer.setVisibility(View.GONE);
        }

        setUserData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 设置个人基本信息
     */
    public void setUserData() {
        // Shows the stored login name, not userInfo.nickname, and loads userInfo.icon through the
        // host's image loader; a null or failing URL shows personal_head via options. Both the
        // host and userInfo are dereferenced without checks, so this must run while attached and
        // after onResume.
        PersonalCenterContainerActivity parentActivity = getParentActivity();
        String nickname;
        nickname = SharedPreferenceUtil.getLoginName();
        tv_person_farmer_name.setText(nickname);


        AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
        parentActivity.imageLoader.displayImage(userInfo.icon, riv_person_head, options, animateFirstDisplayListener);
    }

    /**
     * 请求签到状态
     */
    public void onRequestSignState() {
        PersonalCenterContainerActivity parentActivity = getParentActivity();
        if (parentActivity != null) {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            // A base id of -1 is sent as JSON null rather than -1.
            jsonObject.put("base_id", SharedPreferenceUtil.getBaseID() == -1 ? null : SharedPreferenceUtil.getBaseID());
            parentActivity.executeRequest("app.app.homepage.info", jsonObject.toJSONString(), false);

        }
    }

    /**
     * 请求用户信息
     */
    private void onRequestFirst() {
        // Sends the verify token and the installed versionName as app.user.info. If the package
        // lookup fails, the version key is left out.
        PersonalCenterContainerActivity parentActivity = getParentActivity();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());

        try {
            jsonObject.put("version", parentActivity.getPackageManager().getPackageInfo(parentActivity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // WriteMapNullValue keeps keys whose value is null in the JSON text instead of dropping
        // them.
        parentActivity.executeRequest(APP_USER_INFO_METHOD, JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue), false);

    }

    /**
     * 提交修改后的个人信息
     */
    private void onRequest() {
        PersonalCenterContainerActivity parentActivity = getParentActivity();

        JSONObject jsonObject = new JSONObject();
        // Copies the cached userInfo into the pending fields before they are serialized; the edit
        // reply later writes the same fields back.
        getUserData();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("nickname", nickname);
        jsonObject.put("phone", phone);
        jsonObject.put("email", email);
        // An empty age, which getUserData produces for the stored -1, omits the key. Otherwise the
        // text is parsed, e.g. "35" becomes 35.
        if (age.length() > 0) {
            jsonObject.put("age", Integer.valueOf(age));
        }
        // icon stays null unless a crop result set it, and WriteMapNullValue then sends "icon":
        // null. With a photo it becomes {"data": <Base64>, "suffix": "jpg"}.
        JSONObject icons = null;
        if (!TextUtils.isEmpty(icon)) {
            icons = new JSONObject();
            icons.put("data", icon);
            icons.put("suffix", "jpg");
        }
        jsonObject.put("icon", icons);


        try {
            jsonObject.put("version", parentActivity.getPackageManager().getPackageInfo(parentActivity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Uses the two-argument executeRequest overload; the edit reply branch calls closeDialog
        // on both success and failure.
        parentActivity.executeRequest("app.user.edit", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));

    }


    /**
     * 处理请求返回结果
     *
     * @param path
     * @param response
     */

    public void onHandleResponse(String path, String response) {
        // Dispatches on the request path, and each branch parses its own bean. Any exception, such
        // as a missing nested object or a malformed message, is caught below and only logged.
        PersonalCenterContainerActivity parentActivity = getParentActivity();
        try {
            if (APP_USER_INFO_METHOD.equals(path)) {
                LoginInfo userInfo = JSON.parseObject(response, LoginInfo.class);
                // On success only the label and avatar are refreshed; nothing is written to
                // preferences in this branch.
                if ("INVOKE_SUCCESS".equals(userInfo.invoke_result)) {

                    if (userInfo.user_info.nickname != null) {
                        // The label is refreshed from the stored login name; the reply's nickname
                        // only decides whether to refresh.
                        String nickname = SharedPreferenceUtil.getLoginName();
                        tv_person_farmer_name.setText(nickname);
                    }
                    if (userInfo.user_info.icon != null) {
                        AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
                        parentActivity.imageLoader.displayImage(userInfo.user_info.icon, riv_person_head, options, animateFirstDisplayListener);
                    }

                } else {
                    // Failures go to the host with the result code, server message and a fallback
                    // text.
                    parentActivity.onRequestUnSuccess(userInfo.invoke_result, userInfo.invoke_message, "修改失败");
                }

            } else if ("app.user.edit".equals(path)) {
                LoginInfo userInfo = JSON.parseObject(response, LoginInfo.class);
                if (userInfo != null) {
                    if ("INVOKE_SUCCESS".equals(userInfo.invoke_result)) {
                        // On success the pending values become the cached profile, and an empty
                        // age is stored back as the -1 sentinel.
                        this.userInfo.nickname = nickname;
                        if (age.length() == 0) {
                            this.userInfo.age = -1;
                        } else {
                            this.userInfo.age = Integer.valueOf(age);
                        }
                        this.userInfo.phone = phone;
                        this.userInfo.email = email;

                        // The stored icon is replaced only when the server returns a non-empty
                        // URL, so a text-only edit keeps the current avatar.
                        if (TextUtils.isEmpty(userInfo.user_info.icon)) {
                            SharedPreferenceUtil.setUserInfo(this.userInfo);
                        } else {
                            this.userInfo.icon = userInfo.user_info.icon;
                            SharedPreferenceUtil.setUserInfo(this.userInfo);
                        }
                        T.showShort(parentActivity, "修改成功");
                        parentActivity.closeDialog();
                        // Redraws the name and avatar from the updated cache.
                        setUserData();
                    } else {
                        parentActivity.closeDialog();
                        parentActivity.onRequestUnSuccess(userInfo.invoke_result, userInfo.invoke_message, "修改失败");
                    }
                }
            } else if ("app.user.login".equals(path)) {
                loginInfo = JSON.parseObject(response, LoginInfo.class);
                if (loginInfo != null) {
                    if ("INVOKE_SUCCESS".equals(loginInfo.invoke_result)) {
                        UserInfo user_info = loginInfo.user_info;
                        // The refreshed profile is stored only if the role keys include
                        // App_ns_login. Otherwise a failure toast is shown and the farmer-count
                        // step is skipped.
                        if (loginInfo.user_info.role_keys.contains("App_ns_login")) {


                            // Null wrapper fields get defaults here: age, enterprise status,
                            // enterprise auth and farm_num become -1, the perfect-information
                            // state 0, help tips false, and both auto-create flags true. Other
                            // fields are stored as received.
                            SharedPreferenceUtil.setUserInfo(
                                    user_info.verify,
                                    user_info.id, user_info.nickname, user_info.phone,
                                    user_info.email,
                                    user_info.level_id,
                                    user_info.age == null ? -1 : user_info.age,
                                    user_info.icon,
                                    user_info.enterprise_info_id,
                                    user_info.enterprise_info_name,
                                    user_info.enterprise_info_contact,
                                    user_info.enterprise_info_email,
                                    user_info.app_perfect_information_state == null ? 0 : user_info.app_perfect_information_state,
                                    user_info.enterprise_info_status == null || user_info.enterprise_info_status == null ? -1 : user_info.enterprise_info_status,
                                    user_info.enterprise_info_auth == null ? -1 : user_info.enterprise_info_auth,
                                    user_info.app_help_tips == null ? false : user_info.app_help_tips,
                                    user_info.img_exist,
                                    user_info.role_keys,
                                    user_info.farm_num == null ? -1 : user_info.farm_num,
                                    user_info.auto_create_material == null ? true : user_info.auto_create_material,
                                    user_info.auto_create_commodity == null ? true : user_info.auto_create_commodity,
                                    user_info.cost_checked,
                                    user_info.environment_checked,
                                    user_info.farm_plat_checked,
                                    user_info.farmer_checked,
                                    user_info.inputs_info_checked,
                                    user_info.work_time_checked,
                                    user_info.sounds_checked,
                                    user_info.imageChecked,
                                    user_info.videoChecked,
                                    user_info.instrumentChecked,
                                    user_info.fk_community_id,
                                    user_info.agriculturalExamination,
                                    user_info.site_user_state,
                                    user_info.is_sole_manager,
                                    user_info.exist_resume_service,
                                    user_info.easemob_user_name,
                                    user_info.easemob_user_pwd);
                            // The chain goes on to the farmer-count request only after the new
                            // user info is saved.
                            onRequestFarmerCount();
                        } else {
                            T.showLong(getParentActivity(), "更新用户信息失败");
                        }


                    } else {
                        T.showLong(getParentActivity(), loginInfo.invoke_message);
                    }
                }
            } else if ("app.get.now.farmer.count".equals(path)) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        // invoke_message encodes the outcome. "-1" opens InvitationActivity
                        // directly, "0" builds an alert telling the user to finish setup on the
                        // web platform first, and anything else is read as "count,month".
                        if (!baseBean.invoke_message.equals("-1")) {
                            if (baseBean.invoke_message.equals("0")) {
                                final MyAlertDialog ad = new MyAlertDialog(getParentActivity(), false);
                                ad.setTitleView();
                                ad.setMessage("请先登录农场云平台（cloud.example）完成初始化信息。如有问题，请咨询全国服务热线：400－0000－000！");
                                ad.setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ad.dismiss();
                                    }
                                });
                                return;
                            } else {
                                // Splitting "5,3" gives count "5" and month "3". A message without
                                // a comma makes index 1 throw, and the outer catch logs it.
                                String[] invoke_message = baseBean.invoke_message.split(",");
                                showFarmerCountDialog(invoke_message[0], invoke_message[1]);
                            }
                        } else {
                            //跳转操作
                            Intent intent3 = new Intent(getParentActivity(),
                                    InvitationActivity.class);
                            startActivity(intent3);
                        }

                    } else {
                        T.showLong(getParentActivity(), baseBean.invoke_message);
                    }
                }
            } else if ("app.customer.sign.points".equals(path)) {
                BaseBean signPointsInfo = JSON.parseObject(response, BaseBean.class);
                if (signPointsInfo != null) {
                    if ("INVOKE_SUCCESS".equals(signPointsInfo.invoke_result)) {
                        // Success and failure both re-enable the icon that onClick disabled; only
                        // success swaps in the signed drawable.
                        iv_person_sign.setEnabled(true);
                        iv_person_sign.setImageResource(R.drawable.person_signed_icon);
                        // Level 6 users get the signed icon but no success dialog, matching the
                        // hidden points entry.
                        if (SharedPreferenceUtil.getLevelId() != 6) {
                            showSignSuccessDialog();
                        }
                    } else {
                        T.showShort(parentActivity, signPointsInfo.invoke_message);
                        iv_person_sign.setEnabled(true);
                    }
                }
            } else if ("app.app.homepage.info".equals(path)) {
                HomepageBean homepageBean = JSON.parseObject(response, HomepageBean.class);
                // customer_sign 0 shows the unsigned icon and any other value the signed one; a
                // null value leaves the icon as it is.
                if (homepageBean != null && homepageBean.homepage_info.customer_sign != null) {
                    if (homepageBean.homepage_info.customer_sign == 0) {
                        iv_person_sign.setImageResource(R.drawable.person_sign_icon);
                    } else {
                        iv_person_sign.setImageResource(R.drawable.person_signed_icon);
                    }
                }
            }
        } catch (Exception e) {
            // Every branch's parse or access error ends here, so the UI is simply left unchanged.
            L.e(TAG, e);
        }
    }

    /**
     * 显示用户签到成功弹框
     */
    private void showSignSuccessDialog() {
        // Screen height stays 0 when detached. Otherwise getScreenInfo fills the static
        // BaseActivity.SCREENHEIGHT, which is read right after.
        int screenHeight = 0;
        PersonalCenterContainerActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            parentActivity.getScreenInfo();
            screenHeight = BaseActivity.SCREENHEIGHT;
        }
        ShowWarningDialog dialog = new ShowWarningDialog(parentActivity, screenHeight, TAG);
        // The dialog's button only closes it.
        dialog.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 显示用户可添加农户数弹框
     *
     * @param count
     * @param month
     */
    private void showFarmerCountDialog(final String count, String month) {

        // The dialog is built from the count and month strings of the farmer-count reply.
        final ShowWarningDialog dialog = new ShowWarningDialog(getParentActivity(), count, month);
        // The button always closes the dialog and, when month is not "0", first opens
        // InvitationActivity.
        dialog.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击邀请体验

                if (!month.equals("0")) {
                    Intent intent3 = new Intent(getParentActivity(),
                            InvitationActivity.class);
                    startActivity(intent3);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * 动态获取更改过后的数据
     */
    public void getUserData() {
        // Turns the -1 age sentinel into an empty string, so onRequest leaves age out; e.g. age 28
        // becomes "28".
        nickname = userInfo.nickname;
        if (userInfo.age == -1) {
            age = "";
        } else {
            age = String.valueOf(userInfo.age);
        }
        phone = userInfo.phone;
        email = userInfo.email;
    }

    private PersonalCenterContainerActivity getParentActivity() {
        // Returns null while detached or when the host is another activity type. Callers that
        // check it skip their work; the others assume a PersonalCenterContainerActivity host.
        if (getActivity() == null) {
            return null;
        }
        if (getActivity() instanceof PersonalCenterContainerActivity) {
            return (PersonalCenterContainerActivity) getActivity();
        } else {
            return null;
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed before any choice is handled.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 拍照获取图片
                    ImageName = "/" + getStringToday() + ".jpg";
                    Intent intent1 = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(), ImageName)));
                    startActivityForResult(intent1, PHOTOHRAPH);
                    break;
                case R.id.btn_pick_photo:
                    // 选择本地图片
                    Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                    intent2.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_UNSPECIFIED);
                    startActivityForResult(intent2, PHOTOZOOM);
                    break;
                default:
                    menuWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * 处理拍照、选图和裁剪的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // A cancelled camera, gallery or crop step ends the chain with nothing changed.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // The camera may return a null intent when EXTRA_OUTPUT was given, so its file is sent to
        // cropping before the null-data check. The path joins the storage directory and ImageName,
        // whose leading slash supplies the separator.
        if (requestCode == PHOTOHRAPH) {// 如果是直接从相机获取、
            startPhotoZoom(Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory() + ImageName)));
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {

            case PHOTORESOULT:// 处理结果
                Bundle extra = data.getExtras();
                // 取得intent里面的名为data中的bitmap因为设置过大小所以可以直接取
                if (extra != null) {
                    // The crop activity returns the 120x120 bitmap in the "data" extra because
                    // startPhotoZoom asked for return-data; it is then compressed to JPEG at
                    // quality 75.
                    photo = extra.getParcelable("data");
                    stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    photoBytes = stream.toByteArray();
                    flag = true;
                    // The preview is shown at once, before the upload reply arrives.
                    riv_person_head.setImageBitmap(photo);
                    // NO_WRAP keeps the Base64 text on one line for the JSON field.
                    if (photoBytes != null)
                        icon = Base64.encodeToString(photoBytes, Base64.NO_WRAP);

                    // Uploads the new avatar together with the cached profile fields as
                    // app.user.edit.
                    onRequest();
                }
                break;
            case PHOTOZOOM:
                // The picked image's URI goes to the same crop step as a camera photo.
                startPhotoZoom(data.getData());
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Launches the system crop action with a 1:1 aspect and a 120x120 output returned inline
        // as a bitmap; the result comes back under PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    public void onClick(View v) {
        // Each tap reads the host and the stored profile fresh; the head and show-space cases use
        // them without null checks.
        PersonalCenterContainerActivity context = getParentActivity();
        UserInfo instance = SharedPreferenceUtil.getUserInfo();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.riv_person_head:
                // Hides the keyboard, then shows the photo-source popup at the bottom centre of
                // the host's ll_personal view.
                InputMethodUtils.closeInputMethod(context, null);
                // 实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(context, itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation((View) context.findViewById(R.id.ll_personal),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;

            case R.id.ll_personal_information:
                // 个人信息
                intent.setClass(context, EditPersonalActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.ll_personal_add_farm:
                intent.setClass(context, AddFarmerActivity.class);
                // Passes isAdd under ADD_FARM_INFORMATION to AddFarmerActivity.
                intent.putExtra(ADD_FARM_INFORMATION, isAdd);
                startActivity(intent);
                break;
            case R.id.rl_personal_farmer:
                intent.setClass(context, FarmInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_invitation:
                //邀请体验
                login();
                break;
            case R.id.ll_personal_news:
                // 消息中心
                intent.setClass(context, MessageCenterFirstActivity.class);
                // Opens the message center for a result under REQUEST_MSG_CENTER.
                startActivityForResult(intent, REQUEST_MSG_CENTER);
                break;
            case R.id.ll_personal_point:
                // 我的积分
                intent.setClass(context, MyPointActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_setting:
                // 设置
                intent.setClass(context, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_person_sign:
                // The icon stays disabled until the sign-points reply re-enables it, so repeated
                // taps send no duplicate requests. With no stored profile nothing is sent.
                if (instance != null) {
                    iv_person_sign.setEnabled(false);
                    onRequestSign();
                }
                break;
            case R.id.ll_show_space_container:
                intent.setClass(context, ShowSpaceActivity.class);
                // Passes the stored icon URL to ShowSpaceActivity as headImg.
                intent.putExtra("headImg", instance.icon);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 请求签到
     */
    private void onRequestSign() {
        // The sign request is sent only while attached to the expected host; its reply re-enables
        // the icon.
        PersonalCenterContainerActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            parentActivity.executeRequest("app.customer.sign.points", jsonObject.toJSONString(), false);
        }
    }

    /**
     * 请求用户可加入农场数
     */
    private void onRequestFarmerCount() {
        // Sent from the login reply, so the host is assumed to be present.
        PersonalCenterContainerActivity parentActivity = getParentActivity();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        parentActivity.executeRequest("app.get.now.farmer.count", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue), false);
    }

    /**
     * 登陆进入应用
     */

    public void login() {
        // Sends the stored username and password again as app.user.login; with no stored login
        // nothing happens.
        User user_info = SharedPreferenceUtil.getLoginInfo();
        if (user_info != null) {
            // 请求登录
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", user_info.username);
            jsonObject.put("passwd", user_info.password);

            try {
                jsonObject.put("version", getParentActivity().getPackageManager().getPackageInfo(getParentActivity().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            getParentActivity().executeRequest("app.user.login", jsonObject.toJSONString());
        }

    }

    // 使用系统当前日期加以调整作为照片的名称
    public static String getStringToday() {
        // Formats the current time as yyyyMMddHHmmss in a fixed GMT+8 zone, independent of the
        // device zone; two photos taken in the same second get the same name.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return (sdf.format(date));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show transactions do not call onResume, so user info is fetched anew here
        // whenever the tab becomes visible, and the reply refreshes the name and avatar.
        if (!hidden) {
            onRequestFirst();
        }


    }

}
