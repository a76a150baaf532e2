/*
 * Shows the signed-in user's profile and lets the user edit age, phone, email and avatar. On start
 * it fills the fields from the UserInfo cached by SharedPreferenceUtil, then sends app.user.info
 * to refresh them from the server. The right action-bar button's text decides the mode: in edit
 * mode it turns into a save action, which validates input and sends app.user.edit. A new avatar
 * comes from the camera or the gallery and passes through a square crop before it is held as JPEG
 * bytes. On a successful save the edited values go back into the cached UserInfo, and lastMethod
 * lets the last request be sent again after a re-login.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.SelectPicPopupWindow;
import com.evdeto.farming.widget.roundedimageview.RoundedImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Profile screen built on BaseActivity, which supplies the action-bar buttons, imageLoader,
 * executeRequest and the response and retry callbacks overridden below; it handles its own clicks
 * for both action-bar buttons, the avatar and the password row.
 */
public class IndividualCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Name of the request that fetches the profile; onHandleResponse compares the reply's method
     * name against it, and it is also the value stored in lastMethod.
     */
    private static final String APP_USER_INFO_METHOD = "app.user.info";

    private String lastMethod; // 最近发出的请求，重新登录后据此重发

    private RoundedImageView riv_geren_touxiang;

    private RelativeLayout rellayout_geren;

    private TextView et_myinfo_nickname;

    private EditText et_myinfo_age, et_myinfo_phone, et_myinfo_email;

    private LinearLayout gerenzhongxin;

    /**
     * Working copies of the profile values: age, phone and email are read from the inputs on each
     * text change and at save time, and nickname comes only from the cached UserInfo because its
     * view is a plain TextView; icon holds the Base64 avatar for the edit request, and ImageName
     * holds the camera output file name.
     */
    private String nickname, email, age, phone, icon, ImageName;

    public static final String IMAGE_UNSPECIFIED = "image/*";

    private SelectPicPopupWindow menuWindow;

    private UserInfo userInfo;

    private DisplayImageOptions options;

    /**
     * Cropped avatar bitmap from the last crop result; while it is non-null, setPhotoInfo does not
     * overwrite the preview with the remote icon.
     */
    private Bitmap photo;

    /**
     * JPEG bytes of the picked avatar; they are Base64-encoded into icon only when the user saves.
     */
    private byte[] imageBytes;

    /**
     * Set once a crop result arrives; while true, the text watcher keeps save enabled even when
     * the text fields match the stored profile.
     */
    private Boolean avatarChanged = false;

    /**
     * Compared with the resultCode in onActivityResult; 0 is the platform's RESULT_CANCELED, so a
     * cancelled camera, gallery or crop does nothing.
     */
    public static final int NONE = 0;

    /**
     * PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT are the request codes for the camera, the gallery
     * pick and the crop, and they route each result in onActivityResult.
     */
    public static final int PHOTOHRAPH = 1;// 拍照

    public static final int PHOTOZOOM = 2;// 相册选取

   public static final int PHOTORESOULT = 3;// 结果

    /**
     * Buffer for the most recent JPEG compression; a new one is created for each crop result.
     */
    private ByteArrayOutputStream stream;

    /**
     * Order matters here: initView must bind the views before setDatas writes into them, and the
     * cached values are shown before onRequestFirst asks the server for fresher ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        // Image options for the avatar: the logo shows while loading, for an empty URI and on
        // failure, and results are cached in memory and on disk with a 1000 ms fade-in.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new FadeInBitmapDisplayer(1000)).build();
        initView();
        setDatas();
        onRequestFirst();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Starts in view mode: the right button reads "编辑", and the avatar has no click listener
        // until edit mode attaches one.
        setCustomTitle("个人中心");
        riv_geren_touxiang = (RoundedImageView) findViewById(R.id.riv_geren_touxiang);
        et_myinfo_nickname = (TextView) findViewById(R.id.et_myinfo_nickname);
        et_myinfo_age = (EditText) findViewById(R.id.et_myinfo_age);
        et_myinfo_phone = (EditText) findViewById(R.id.et_myinfo_phone);
        et_myinfo_email = (EditText) findViewById(R.id.et_myinfo_email);
        gerenzhongxin = (LinearLayout) findViewById(R.id.gerenzhongxin);
        gerenzhongxin.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        rellayout_geren = (RelativeLayout) findViewById(R.id.rellayout_geren);

        // The avatar is left out here on purpose; its click listener is only attached when the
        // user enters edit mode.
        btn_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        rellayout_geren.setOnClickListener(this);

        btn_actionbar_right.setText("编辑");
        btn_actionbar_right.setEnabled(true);
        riv_geren_touxiang.setClickable(false);
    }

    /**
     * 头像设置
     */
    private void setPhotoInfo(UserInfo info) {
        // Loads the server icon URL only when no cropped photo is pending, so an unsaved new
        // avatar is not replaced; the cancel path clears photo first so this call can restore the
        // stored icon.
        if (photo == null && info != null && !TextUtils.isEmpty(info.icon)) {
            AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
            imageLoader.displayImage(info.icon, riv_geren_touxiang, options, listener);
        }

    }

    /**
     * Added to the three inputs only in edit mode and removed on cancel; it enables save only when
     * something differs from the cached UserInfo.
     */
    private TextWatcher changelistener = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A null cached profile means there is nothing to compare against, so the screen shows
            // a toast and closes.
            if (userInfo != null) {
                if (!avatarChanged) {
                    age = et_myinfo_age.getText().toString().trim();
                    phone = et_myinfo_phone.getText().toString().trim();
                    email = et_myinfo_email.getText().toString().trim();

                    // Age is compared as text, so a stored age of 25 matches only the input "25",
                    // and a nickname of null would throw here, though setDatas always sets it to a
                    // non-null string first.
                    if (nickname.equals(userInfo.nickname) && age.equals(userInfo.age + "") && phone.equals(userInfo.phone) && email.equals(userInfo.email)) {
                        btn_actionbar_right.setEnabled(false);
                    } else {
                        btn_actionbar_right.setEnabled(true);
                    }
                } else {
                    btn_actionbar_right.setEnabled(true);
                }
            } else {
                T.showShort(IndividualCenterActivity.this, "没有数据");
                IndividualCenterActivity.this.finish();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 焦点变换监听
     */
    private View.OnFocusChangeListener editFocusChangeListener = new View.OnFocusChangeListener() {

        // Clears the hint while an empty input has focus and puts the shared hint back when it
        // loses focus empty; inputs that hold text are left alone.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                EditText et = (EditText) v;
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    et.setHint("");
                }
            } else {
                EditText et = (EditText) v;
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    et.setHint(R.string.myinfo_hint);
                }
            }
        }
    };

    /**
     * 数据重置/赋值
     */
    private void setDatas() {
        // Reads the cached profile again each time, so cancelling an edit throws away typed values
        // and shows the last saved ones.
        userInfo = SharedPreferenceUtil.getUserInfo();
        setPhotoInfo(userInfo);
        if (userInfo != null) {
            // An empty nickname is stored as "" rather than null, because the text watcher calls
            // equals on it.
            if (TextUtils.isEmpty(userInfo.nickname)) {
                et_myinfo_nickname.setText("");
                et_myinfo_nickname.setHint("");
                nickname = "";
            } else {
                et_myinfo_nickname.setText(userInfo.nickname);
                nickname = userInfo.nickname;
            }
            // An age of zero or below counts as unset and shows as an empty field.
            if (userInfo.age <= 0) {
                et_myinfo_age.setText("");
                et_myinfo_age.setHint("");
            } else {
                et_myinfo_age.setText(userInfo.age + "");
            }
            if (TextUtils.isEmpty(userInfo.phone)) {
                et_myinfo_phone.setText("");
                et_myinfo_phone.setHint("");
            } else {
                et_myinfo_phone.setText(userInfo.phone);
            }
            if (TextUtils.isEmpty(userInfo.email)) {
                et_myinfo_email.setText("");
                et_myinfo_email.setHint("");
            } else {
                et_myinfo_email.setText(userInfo.email);
            }
        } else {
            // Without a cached profile every field is blanked; entering edit mode and typing then
            // triggers the watcher's "no data" exit.
            et_myinfo_age.setText("");
            et_myinfo_phone.setText("");
            et_myinfo_email.setText("");

            et_myinfo_age.setHint("");
            et_myinfo_phone.setHint("");
            et_myinfo_email.setHint("");
        }

    }

    /**
     * Both action-bar buttons work as two-state toggles keyed on their current label, so the label
     * strings are also the state.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.btn_actionbar_back:
            String back = btn_actionbar_back.getText().toString().trim();
            // "取消" is only shown in edit mode; this branch undoes everything the "编辑" branch set
            // up, and in view mode the same button closes the screen.
            if ("取消".equals(back)) {
                btn_actionbar_back.setBackgroundResource(R.drawable.actionbar_btn_back_selector);
                ViewGroup.LayoutParams params = btn_actionbar_back.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
                btn_actionbar_back.setLayoutParams(params);
                btn_actionbar_back.setText("返回");
                btn_actionbar_right.setEnabled(true);
                btn_actionbar_right.setText("编辑");
                riv_geren_touxiang.setClickable(false);
                et_myinfo_age.setFocusableInTouchMode(false);
                et_myinfo_phone.setFocusableInTouchMode(false);
                et_myinfo_email.setFocusableInTouchMode(false);

                et_myinfo_age.setFocusable(false);
                et_myinfo_phone.setFocusable(false);
                et_myinfo_email.setFocusable(false);
                // 还原输入框内容
                et_myinfo_age.setHint("");
                et_myinfo_phone.setHint("");
                et_myinfo_email.setHint("");
                et_myinfo_age.removeTextChangedListener(changelistener);
                et_myinfo_phone.removeTextChangedListener(changelistener);
                et_myinfo_email.removeTextChangedListener(changelistener);
                // Dropping the pending photo, its bytes, the Base64 icon and the avatar flag means
                // a later save without a new pick sends no icon.
                photo = null;
                imageBytes = null;
                icon = null;
                avatarChanged = false;
                // The right button was just enabled above, so this reloads the cached profile and
                // its avatar into the fields.
                if (btn_actionbar_right.isEnabled()) {
                    setDatas();
                }

            } else {
                finish();
            }
            break;
        case R.id.btn_actionbar_right:
            String right = btn_actionbar_right.getText().toString().trim();
            // Entering edit mode: save starts disabled until the text watcher or a crop result
            // finds a change.
            if ("编辑".equals(right)) {
                btn_actionbar_right.setText("保存");
                btn_actionbar_right.setEnabled(false);
                riv_geren_touxiang.setClickable(true);
                // 获取焦点
                et_myinfo_age.setFocusableInTouchMode(true);
                et_myinfo_phone.setFocusableInTouchMode(true);
                et_myinfo_email.setFocusableInTouchMode(true);

                et_myinfo_age.setFocusable(true);
                et_myinfo_phone.setFocusable(true);
                et_myinfo_email.setFocusable(true);

                // The back button loses its arrow background and is widened to fit the "取消" label;
                // the cancel and save-success paths restore the original look.
                btn_actionbar_back.setBackgroundDrawable(null);
                ViewGroup.LayoutParams params = btn_actionbar_back.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.actionbar_back_myinfo_width);
                btn_actionbar_back.setLayoutParams(params);
                btn_actionbar_back.setText("取消");
                // 输入框设置提示信息
                et_myinfo_age.setHint(R.string.myinfo_hint);
                et_myinfo_phone.setHint(R.string.myinfo_hint);
                et_myinfo_email.setHint(R.string.myinfo_hint);

                // The avatar listener stays attached after leaving edit mode, but
                // setClickable(false) on exit stops it from firing.
                riv_geren_touxiang.setOnClickListener(this);
                // Added on every entry to edit mode and removed only on cancel; after a successful
                // save the listeners stay attached, and the next edit adds them again.
                et_myinfo_age.addTextChangedListener(changelistener);
                et_myinfo_phone.addTextChangedListener(changelistener);
                et_myinfo_email.addTextChangedListener(changelistener);

                et_myinfo_age.setOnFocusChangeListener(editFocusChangeListener);
                et_myinfo_phone.setOnFocusChangeListener(editFocusChangeListener);
                et_myinfo_email.setOnFocusChangeListener(editFocusChangeListener);

            } else {
                // Save path: values are read again here rather than trusting the watcher, since
                // save can be enabled by an avatar change alone.
                age = et_myinfo_age.getText().toString().trim();
                phone = et_myinfo_phone.getText().toString().trim();
                email = et_myinfo_email.getText().toString().trim();

                // Empty email and phone skip validation and are sent as empty strings.
                if (!(TextUtils.isEmpty(email))) {
                    if (!(email.matches("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$"))) {
                        T.showLong(IndividualCenterActivity.this, "电子邮件地址格式错误");
                        return;
                    }
                }

                if (!(TextUtils.isEmpty(phone))) {

                    // Accepts exactly 11 digits starting with 1, for example "13800000000";
                    // "1380000000" (10 digits) is rejected.
                    if (!phone.matches("^1\\d{10}$")) {
                        T.showLong(IndividualCenterActivity.this, "电话号码不合法");
                        return;
                    }
                }
                // The Base64 text has no line breaks, so it fits in one JSON string value.
                if (imageBytes != null) {
                    // 选中照片
                    icon = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                }

                // An empty age is sent as 0, which setDatas and the info reply both treat as
                // unset.
                if (TextUtils.isEmpty(age)) {
                    age = "0";

                } else {
                    // The pattern admits only digits, but a long run such as "99999999999" still
                    // overflows int, which the parse below catches; both cases show the same
                    // message.
                    if (!age.matches("[0-9]\\d*")) {
                        T.showLong(IndividualCenterActivity.this, "数字格式错误，请输入正确的数字");
                        return;
                    }
                    try {
                        Integer.parseInt(age);
                    } catch (NumberFormatException e) {
                        T.showLong(IndividualCenterActivity.this, "数字格式错误，请输入正确的数字");
                        return;
                    }
                }

                // 保存
                onRequest();
            }
            break;
        // Closes the soft keyboard first so it does not cover the picker popup anchored to the
        // bottom of the root layout.
        case R.id.riv_geren_touxiang:
            InputMethodUtils.closeInputMethod(IndividualCenterActivity.this, null);
            menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
            // 显示窗口
            menuWindow.showAtLocation((View) findViewById(R.id.gerenzhongxin), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            break;
        // The password row opens ChangePasswordActivity in either mode.
        case R.id.rellayout_geren:
            startActivity(new Intent(IndividualCenterActivity.this, ChangePasswordActivity.class));
            break;

        default:
            break;
        }
    }

    /**
     * @Description:获取拍照的图片上传，或者从相册中选择图片上传
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Every choice dismisses the popup first; the camera and gallery results are then routed
        // by request code in onActivityResult.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
            case R.id.btn_take_photo:

                // A slash plus a 14-digit second-resolution timestamp, so two photos taken within
                // the same second reuse one file name.
                ImageName = "/" + getStringToday() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 下面这句指定调用相机拍照后的照片存储的路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ImageName)));
                // The capture is written to the file named above rather than returned in the
                // result, which is why onActivityResult rebuilds that path.
                startActivityForResult(intent, PHOTOHRAPH);
                break;
            case R.id.btn_pick_photo:
                // Gallery pick limited to images in external media; the chosen item's Uri arrives
                // as the result data.
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent1, PHOTOZOOM);
                break;
            default:
                menuWindow.dismiss();
                break;
            }
        }
    };

    /**
     * lastMethod is set by each request method just before executeRequest, so it always names the
     * request most recently sent.
     */
    @Override
    public void onRepeatRequest(String method, String description) {
        super.onRepeatRequest(method, description);
        // After a re-login method is the login itself, so the request sent last is sent again.
        if (APP_USER_INFO_METHOD.equals(lastMethod)) {
            onRequestFirst();
        } else {
            onRequest();
        }
    }

    /**
     * @Description : 个人信息修改基础数据请求
     */
    private void onRequestFirst() {
        // The info request carries only the verify token and the app's version name.
        JSONObject content = new JSONObject();
        content.put("verify", SharedPreferenceUtil.getVerify());
        // If the package lookup fails, the version key is left out and the request is still sent.
        try {
            content.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        lastMethod = APP_USER_INFO_METHOD;
        // WriteMapNullValue keeps keys whose value is null in the JSON text instead of dropping
        // them.
        executeRequest(APP_USER_INFO_METHOD, JSON.toJSONString(content, SerializerFeature.WriteMapNullValue));
    }

    private static final String APP_USER_EDIT_METHOD = "app.user.edit";

    /***
     * @Description : 个人信息修改请求
     */
    private void onRequest() {

        // Age was validated or set to "0" by the save path before this runs, so Integer.valueOf
        // should not throw here; a resend after re-login reuses the same fields.
        JSONObject content = new JSONObject();
        content.put("verify", SharedPreferenceUtil.getVerify());
        content.put("nickname", nickname);
        content.put("phone", phone);
        content.put("email", email);
        content.put("age", Integer.valueOf(age));

        // With no new avatar, icon_m stays null and, because of WriteMapNullValue, is sent as
        // "icon":null; with one it becomes {"data": base64, "suffix": "jpg"}.
        JSONObject icon_m = null;
        if (!TextUtils.isEmpty(icon)) {
            icon_m = new JSONObject();
            icon_m.put("data", icon);
            icon_m.put("suffix", "jpg");
        }
        content.put("icon", icon_m);
        try {
            content.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        lastMethod = APP_USER_EDIT_METHOD;
        executeRequest(APP_USER_EDIT_METHOD, JSON.toJSONString(content, SerializerFeature.WriteMapNullValue));
    }

    /**
     * Handles the two requests by method name; other replies only reach the base class handler.
     */
    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        if (APP_USER_EDIT_METHOD.equals(method)) {
            LoginInfo loginInfo = JSON.parseObject(response, LoginInfo.class);
            if (loginInfo != null) {
                // On success the locally edited values, not values echoed by the server, become
                // the new cached profile.
                if ("INVOKE_SUCCESS".equals(loginInfo.invoke_result)) {
                    userInfo.nickname = nickname;
                    userInfo.age = Integer.parseInt(age);
                    userInfo.phone = phone;
                    userInfo.email = email;
                    // The server's icon URL replaces the cached one only when the reply carries
                    // one; otherwise the old URL is kept.
                    if (TextUtils.isEmpty(loginInfo.user_info.icon)) {
                        SharedPreferenceUtil.setUserInfo(userInfo);
                    } else {
                        userInfo.icon = loginInfo.user_info.icon;
                        SharedPreferenceUtil.setUserInfo(userInfo);
                    }

                    T.showShort(IndividualCenterActivity.this, "修改成功");
                    InputMethodUtils.closeInputMethod(IndividualCenterActivity.this, null);
                    // 还原界面上
                    btn_actionbar_back.setBackgroundResource(R.drawable.actionbar_btn_back_selector);
                    ViewGroup.LayoutParams params = btn_actionbar_back.getLayoutParams();
                    params.width = getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
                    btn_actionbar_back.setLayoutParams(params);
                    btn_actionbar_back.setText("返回");
                    btn_actionbar_right.setEnabled(true);
                    btn_actionbar_right.setText("编辑");
                    riv_geren_touxiang.setClickable(false);
                    et_myinfo_age.setFocusableInTouchMode(false);
                    et_myinfo_phone.setFocusableInTouchMode(false);
                    et_myinfo_email.setFocusableInTouchMode(false);

                    et_myinfo_age.setFocusable(false);
                    et_myinfo_phone.setFocusable(false);
                    et_myinfo_email.setFocusable(false);
                    // The back and right buttons are restored to view mode here, but photo and
                    // imageBytes are not cleared, so setPhotoInfo keeps skipping the remote icon
                    // while this screen lives.
                    avatarChanged = false;
                } else {
                    onRequestUnSuccess(loginInfo.invoke_result, loginInfo.invoke_message, "修改失败");
                }
            } else {
                T.showShort(IndividualCenterActivity.this, "通信失败");
            }

        }
        // The info reply writes straight into the inputs and does not update the cached UserInfo,
        // so the text watcher still compares against the cached values.
        if (APP_USER_INFO_METHOD.equals(method)) {
            LoginInfo loginInfo = JSON.parseObject(response, LoginInfo.class);
            if (loginInfo == null) {
                T.showShort(IndividualCenterActivity.this, "通信失败");
            } else if ("INVOKE_SUCCESS".equals(loginInfo.invoke_result)) {
                // Zero, null and absent values leave the cached values on screen rather than
                // blanking them.
                if (loginInfo.user_info.age != 0) {
                    et_myinfo_age.setText(String.valueOf(loginInfo.user_info.age));
                }
                if (loginInfo.user_info.email != null) {
                    et_myinfo_email.setText(loginInfo.user_info.email);
                }
                if (loginInfo.user_info.phone != null) {
                    et_myinfo_phone.setText(loginInfo.user_info.phone);
                }
                if (loginInfo.user_info.icon != null) {
                    AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
                    imageLoader.displayImage(loginInfo.user_info.icon, riv_geren_touxiang, options, listener);
                }
            } else {
                onRequestUnSuccess(loginInfo.invoke_result, loginInfo.invoke_message, "修改失败");
            }

        }
    }

    // 获取当前时间作为图片的命名
    public static String getStringToday() {
        // The timestamp uses yyyyMMddHHmmss in the fixed GMT+8 zone, so the name does not depend
        // on the device's time zone.
        Date date = new Date();
        // 获取不带毫秒的时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String currentTime = dateFormat.format(date);
        return currentTime;
    }

    /**
     * Any result code other than 0 goes on; the camera branch comes before the null-data check
     * because a capture written to EXTRA_OUTPUT may return no result Intent.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码为取消时直接返回
        if (resultCode == NONE) {
            return;
        }
        if (requestCode == PHOTOHRAPH) {
            // 拍照保存在存储根目录下
            File picture = new File(Environment.getExternalStorageDirectory() + ImageName);
            // Sends the captured file to the crop step; its result returns under PHOTORESOULT.
            startPhotoZoom(Uri.fromFile(picture));
        }
        if (data == null) {
            return;
        }

        // The gallery result's Uri goes to the same crop step as a camera photo.
        if (requestCode == PHOTOZOOM) {
            // 读取相册缩放图片
            startPhotoZoom(data.getData());
        }
        // The crop returns its bitmap in the extras under "data", because startPhotoZoom asks for
        // return-data.
        if (requestCode == PHOTORESOULT) {
            // 处理结果
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The bitmap is the 120 by 120 crop output; it is compressed to JPEG at quality 75
                // and kept until save.
                photo = (Bitmap) extras.getParcelable("data");
                stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                imageBytes = stream.toByteArray();
                // 头像标识
                avatarChanged = true;
                // A new avatar alone is enough to allow saving, even with unchanged text.
                btn_actionbar_right.setEnabled(true);

                riv_geren_touxiang.setImageBitmap(photo);
            }
        }
        // Runs after the local handling for results that are not returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理头像
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Makes a rounded-corner copy: a rounded rectangle is drawn as a mask on a transparent
        // ARGB_8888 canvas the same size as the source.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // Corner radius in pixels, not dp, so it looks smaller on denser screens.
        final float roundPx = 12;

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so only the mask's shape has alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is opaque, so the corners outside the
        // rounded rectangle stay transparent; only the mask colour's alpha matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Asks a crop activity through the com.android.camera.action.CROP action for a square crop of
     * the given image.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with a 120 by 120 output gives a small square avatar.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        // Requests the cropped bitmap inline in the result extras, which onActivityResult reads
        // under "data".
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * 释放图片缓存
     */
    @Override
    protected void onDestroy() {
        // Clearing the shared first-display list means the next opening of this screen fades the
        // avatar in again.
        super.onDestroy();
        AnimateFirstDisplayListener.displayedImages.clear();
        // Clears the image loader's memory and disk caches, so the avatar is downloaded again next
        // time.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

    /*****************************************************
     * 内部类
     ****************************************************/
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by all listener instances and by the loader's
         * callback threads; it lives until onDestroy clears it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Runs a 500 ms fade only the first time a URI is shown; later loads of the same
                // URI appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
