/*
 * Runs the phone-number sign-up screen: it gets a text code sent to the phone, checks the form,
 * has the server confirm that code, then asks the server for the number's invitation state to
 * choose the next screen. The submit click goes to checkInfo, then the code-check request, and
 * onHandleResponse chains the invitation query when that check succeeds. The phoneNum and password
 * fields are filled when the invitation query is built and read when its reply arrives. The submit
 * button is disabled while a request runs, and every failure callback enables it again.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.InvitationResult;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.Encoder;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.PWLengthUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.TimeCountUtil;
import com.evdeto.farming.util.VerificationCodeView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mrwujay.cascade.activity.SelectAreaPopUp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the click listener for the back icon, the address text, both buttons, the
 * visibility icon and the picture code, all dispatched by view id in onClick.
 */
public class RegistByPhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegistByPhoneActivty";
    private EditText et_regist_phone_num; // 手机号码
    private EditText et_regist_phone_auth_code; // 验证码
    private EditText et_regist_phone_password; // 密码
    private EditText et_regist_phone_sure_pw; // 确认密码
    private Button btn_regist_phone_auth_code; // 获取验证码
    private Button btn_regist_phone_submit; // 提交
    private CheckBox regist_phone_checkbox; // 同意注册协议
    private TextView tv_regist_phone_addr; // 地址
    private ImageView iv_regist_phone_banner; // 横幅图片
    private ImageView iv_regist_phone_ps_change; // 密码切换
    private SelectAreaPopUp sapop;
    /**
     * Mirrors the agreement checkbox and is written only by its change listener; onClick lets a
     * submit through only while this is true.
     */
    private boolean isCheck;
    /**
     * Written in onRequest so the invitation reply can pass the same trimmed phone and password on
     * to the next screen.
     */
    private String phoneNum;
    private String password;
    private EditText et_regist_phone_farm_name; // 农场名称
    private TextView tv_regist_phone_protocol; // 协议
    private RelativeLayout rl_regist_farm_name; // 农场名称
    private RelativeLayout rl_regist_farm_loaction; // 地址
    /**
     * Accepts 6 to 17 non-whitespace characters: "abc123" passes, while "abc 12" (space) and
     * "abc12" (five characters) fail.
     */
    private String passwdMatch = "^\\S{6,17}$";
    /**
     * Eleven digits in all, a listed three-digit prefix plus eight digits: "13812345678" matches,
     * while "15412345678" fails because 4 is not in the 15x set.
     */
    private String phoneMatch = "^(13[0-9]|15[012356789]|16[0-9]|18[0-9]|17[0-9]|14[0-9]|19[0-9])[0-9]{8}$"; // 手机号码
    private VerificationCodeView verificationCodeView; //图形验证码
    /**
     * Uses matches(), so the whole string must fit the pattern, not just a part of it; the pattern
     * is compiled again on each call.
     */
    public static boolean isAccordRegex(String s, String regex) {
        Pattern p;
        p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        return m.matches();
    }
    private EditText et_verifycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_phone);
        setCustomTitle("注册账号");
        // Hides both action-bar buttons and shows only the left image view, which is given the
        // back arrow drawable and closes the screen in onClick.
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        initViews();
    }

    private void initViews() {
        et_regist_phone_num = (EditText) findViewById(R.id.et_regist_phone_num);
        et_regist_phone_auth_code = (EditText) findViewById(R.id.et_regist_phone_auth_code);
        et_regist_phone_password = (EditText) findViewById(R.id.et_regist_phone_password);
        et_regist_phone_sure_pw = (EditText) findViewById(R.id.et_regist_phone_sure_pw);
        et_regist_phone_farm_name = (EditText) findViewById(R.id.et_regist_phone_farm_name);
        tv_regist_phone_protocol = (TextView) findViewById(R.id.tv_regist_phone_protocol);
        btn_regist_phone_auth_code = (Button) findViewById(R.id.btn_regist_phone_auth_code);
        btn_regist_phone_submit = (Button) findViewById(R.id.btn_regist_phone_submit);
        regist_phone_checkbox = (CheckBox) findViewById(R.id.regist_phone_checkbox);
        iv_regist_phone_banner = (ImageView) findViewById(R.id.iv_regist_phone_banner);
        iv_regist_phone_ps_change = (ImageView) findViewById(R.id.iv_regist_phone_ps_change);
        tv_regist_phone_addr = (TextView) findViewById(R.id.tv_regist_phone_addr);
        tv_regist_phone_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // Builds the agreement link from the "farming.server" system property, with a built-in
        // default, plus a fixed page path; LinkMovementMethod on the next line makes the anchor
        // open when tapped.
        tv_regist_phone_protocol.setText(Html.fromHtml("<a href=\"" + System.getProperty("farming.server", "http://registration.example") + "/weixinservice/clause.html\">《田园管家注册协议》</a>"));
        tv_regist_phone_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        rl_regist_farm_name =(RelativeLayout) findViewById(R.id.rl_regist_farm_name);
        rl_regist_farm_loaction =(RelativeLayout) findViewById(R.id.rl_regist_farm_loaction);
        verificationCodeView=(VerificationCodeView) findViewById(R.id.btn_verifycode);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        //注册时不需要填写农场名称和地址
        rl_regist_farm_loaction.setVisibility(View.GONE);
        rl_regist_farm_name.setVisibility(View.GONE);
        // Listeners are attached before initData, so the setChecked(true) there reaches the
        // checkbox listener whenever it changes the state, and that sets isCheck and the submit
        // button's look.
        setListener();
        initData();
        // getScreenInfo has to run before SCREENWIDE is read just below.
        getScreenInfo();
        ViewGroup.LayoutParams layoutParams = iv_regist_phone_banner.getLayoutParams();
        layoutParams.width = SCREENWIDE;
        // Keeps a 720:307 aspect ratio at full screen width; for example, a width of 1080 gives
        // 1080 * 307 / 720 = 460 after integer division.
        layoutParams.height = SCREENWIDE * 307 / 720;
        iv_regist_phone_banner.setLayoutParams(layoutParams);
    }

    private void initData() {
        // Starts with the agreement accepted.
        regist_phone_checkbox.setChecked(true);
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        tv_regist_phone_addr.setOnClickListener(this);
        btn_regist_phone_auth_code.setOnClickListener(this);
        btn_regist_phone_submit.setOnClickListener(this);
        iv_regist_phone_ps_change.setOnClickListener(this);
        verificationCodeView.setOnClickListener(this);
        // Keeps the submit button in step with the checkbox: clickable with white text when
        // checked, unclickable with grey text and the pressed shape when not.
        regist_phone_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
                if (isChecked) {
                    btn_regist_phone_submit.setClickable(true);
                    btn_regist_phone_submit.setTextColor(Color.WHITE);
                    btn_regist_phone_submit.setBackgroundResource(R.drawable.regist_submit_btn_shape);
                } else {
                    btn_regist_phone_submit.setClickable(false);
                    btn_regist_phone_submit.setTextColor(Color.parseColor("#646464"));
                    btn_regist_phone_submit.setBackgroundResource(R.drawable.regist_submit_btn_press_shape);
                }
            }
        });
        // Enables the code button only while the phone field holds something other than
        // whitespace; format is not checked here but in onRequestAuthCode.
        et_regist_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!android.text.TextUtils.isEmpty(et_regist_phone_num.getText()
                        .toString().trim())) {
                    btn_regist_phone_auth_code.setClickable(true);
                    btn_regist_phone_auth_code.setTextColor(Color.WHITE);
                    btn_regist_phone_auth_code.setBackgroundResource(R.drawable.regist_submit_btn_shape);
                } else {
                    btn_regist_phone_auth_code.setClickable(false);
                    btn_regist_phone_auth_code.setTextColor(Color.parseColor("#646464"));
                    btn_regist_phone_auth_code.setBackgroundResource(R.drawable.regist_submit_btn_press_shape);
                }
            }
        });

        // setOnClickListener makes a view clickable, so both buttons are switched off again here,
        // after their listeners were attached, until the text watcher or checkbox turns them back
        // on.
        btn_regist_phone_submit.setClickable(false);
        btn_regist_phone_auth_code.setClickable(false);
        // Both password fields get the same limit of 17, the upper bound in passwdMatch.
        et_regist_phone_password.addTextChangedListener(new PWLengthUtil(17, et_regist_phone_password, this));
        et_regist_phone_sure_pw.addTextChangedListener(new PWLengthUtil(17, et_regist_phone_sure_pw, this));
        // Only shows a short warning when focus leaves a field holding fewer than 6 characters;
        // the untrimmed length is counted and nothing is blocked, because checkInfo does the real
        // check at submit.
        et_regist_phone_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    int pwLength;
                    pwLength = et_regist_phone_password.getText().length();
                    if (pwLength < 6) {
                        T.show(RegistByPhoneActivity.this, "密码位数不能低于6位", 500);
                    }
                }
            }
        });

        et_regist_phone_sure_pw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    int pwLength;
                    pwLength = et_regist_phone_sure_pw.getText().length();
                    if (pwLength < 6) {
                        T.show(RegistByPhoneActivity.this, "密码位数不能低于6位", 500);
                    }
                }
            }
        });
    }

    /**
     * Sends only the phone number as user_name; the password is kept in the field so the
     * invitation reply can pass it to the next screen in plain and encoded form.
     */
    private void onRequest() {
        JSONObject json = new JSONObject();
        phoneNum = et_regist_phone_num.getText().toString().trim();
        password = et_regist_phone_password.getText().toString().trim();
        json.put("user_name", phoneNum);
        String par = json.toJSONString();
        executeRequest("app.exist.invite.info", par, true);
    }

    /**
     * First request of the submit chain: the server checks the text code against the phone, and
     * onHandleResponse calls onRequest only when that succeeds.
     */
    private void onCheckoutVerifyRequest() {
        JSONObject jsonObject=new JSONObject();
        phoneNum = et_regist_phone_num.getText().toString().trim();
        String verifyCode=et_regist_phone_auth_code.getText().toString().trim();
        jsonObject.put("phone", phoneNum);
        jsonObject.put("verify_code", verifyCode);
        executeRequest("app.verify.code.check.out", jsonObject.toJSONString(), true);
    }


    private void onRequestAuthCode() {
        // The picture code is lower-cased here and the generated code is lower-cased on
        // comparison, so "AbC" and "abc" count as equal.
        String verifyCode=et_verifycode.getText().toString().trim().toLowerCase();
        if(TextUtils.isEmpty(verifyCode)){
            et_verifycode.requestFocus();
            et_verifycode.setError("请输入图片验证码！");
            return ;
        }
        // Comes before any phone check, so a wrong picture code stops the send even when the
        // number is valid.
        if(verifyCode.equals(verificationCodeView.getvCode().toLowerCase())==false){
            et_verifycode.requestFocus();
            et_verifycode.setError("图片验证码错误！");
            return;
        }
        String phone = et_regist_phone_num.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(phone)) {
            et_regist_phone_num.requestFocus();
            et_regist_phone_num.setError("手机号码不能为空！");
            return;
        }
        if (isAccordRegex(phone, phoneMatch) == false) {
            et_regist_phone_num.requestFocus();
            et_regist_phone_num.setError("手机号码格式错误！");
            return;
        }
        // The 60000 ms countdown with a 1000 ms step starts on the code button before the send
        // request goes out, so it runs whatever the server replies.
        TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, btn_regist_phone_auth_code);
        timeCountUtil.start();//开始计时
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        String par = json.toJSONString();
        // Called without the third argument that the other two requests pass as true.
        executeRequest("app.send.verification.code", par);
    }

    /**
     * 判读提交时各个字段是否填写得当
     */
    private boolean checkInfo() {
        // Checks stop at the first failure, which takes focus and sets its field's error, so only
        // one error shows at a time: phone, code, password, confirmation, then equality.
        String phone = et_regist_phone_num.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(phone)) {
            et_regist_phone_num.requestFocus();
            et_regist_phone_num.setError("手机号码不能为空！");
            return false;
        }
        if (isAccordRegex(phone, phoneMatch) == false) {
            et_regist_phone_num.requestFocus();
            et_regist_phone_num.setError("手机号码格式错误！");
            return false;
        }
        String verifyCode = et_regist_phone_auth_code.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(verifyCode)) {
            et_regist_phone_auth_code.requestFocus();
            et_regist_phone_auth_code.setError("验证码不能为空!");
            return false;
        }
        String pwd = et_regist_phone_password.getText().toString().trim();
        String surePwd = et_regist_phone_sure_pw.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(pwd)) {
            et_regist_phone_password.requestFocus();
            et_regist_phone_password.setError("用户密码不能为空!");
            return false;
        }
        // A trimmed password is tested, so leading and trailing spaces never count toward the 6 to
        // 17 characters.
        if (isAccordRegex(pwd, passwdMatch) == false) {
            et_regist_phone_password.requestFocus();
            et_regist_phone_password.setError("密码须为6~18位有效字符！");
            return false;
        }
        if (android.text.TextUtils.isEmpty(surePwd)) {
            et_regist_phone_sure_pw.requestFocus();
            et_regist_phone_sure_pw.setError("验证密码不能为空!");
            return false;
        }
        // TextUtils.equals compares the two trimmed strings exactly, so a case difference counts
        // as a mismatch.
        if (!android.text.TextUtils.equals(pwd, surePwd)) {
            et_regist_phone_sure_pw.requestFocus();
            et_regist_phone_sure_pw.setError("两次输入的密码不一致，请重新输入。");
            return false;
        }
        return true;
    }

    /**
     * 校验各个字段，填写得当时生成注册参数
     */
    private JSONObject getJson() {
        // Runs the same checks in the same order as checkInfo, but returns null on the first
        // failure instead of false.
        String phone = et_regist_phone_num.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(phone)) {
            et_regist_phone_num.requestFocus();
            et_regist_phone_num.setError("手机号码不能为空！");
            return null;
        }
        if (isAccordRegex(phone, phoneMatch) == false) {
            et_regist_phone_num.requestFocus();
            et_regist_phone_num.setError("手机号码格式错误！");
            return null;
        }
        String verifyCode = et_regist_phone_auth_code.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(verifyCode)) {
            et_regist_phone_auth_code.requestFocus();
            et_regist_phone_auth_code.setError("验证码不能为空!");
            return null;
        }
        String pwd = et_regist_phone_password.getText().toString().trim();
        String surePwd = et_regist_phone_sure_pw.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(pwd)) {
            et_regist_phone_password.requestFocus();
            et_regist_phone_password.setError("用户密码不能为空!");
            return null;
        }
        if (isAccordRegex(pwd, passwdMatch) == false) {
            et_regist_phone_password.requestFocus();
            et_regist_phone_password.setError("密码须为6~18位有效字符！");
            return null;
        }
        if (android.text.TextUtils.isEmpty(surePwd)) {
            et_regist_phone_sure_pw.requestFocus();
            et_regist_phone_sure_pw.setError("验证密码不能为空!");
            return null;
        }
        if (!android.text.TextUtils.equals(pwd, surePwd)) {
            et_regist_phone_sure_pw.requestFocus();
            et_regist_phone_sure_pw.setError("两次输入的密码不一致，请重新输入。");
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        // Sends the password only in SHA-encoded form through Encoder; the code and phone go as
        // entered, after trimming.
        json.put("password", Encoder.encodePassword(pwd, "SHA"));
        json.put("verify_code", verifyCode);
        return json;
    }

    @Override
    public void onRepeatRequest(String api_name, String result) {
        super.onRepeatRequest(api_name, result);

    }

    @Override
    public void onHandleResponse(String api_name, String result) {
        // The base class handles the reply first; each branch below then reads the invoke_result
        // string, and only "INVOKE_SUCCESS" counts as success.
        super.onHandleResponse(api_name, result);
        try {
            if ("app.send.verification.code".equals(api_name)) {
                JSONObject object = JSON.parseObject(result);
                String invoke_result = object.getString("invoke_result");
                String invoke_message = object.getString("invoke_message");
                // On a failed send, shows a toast and passes the same text on to
                // onRequestUnSuccess, which also re-enables submit.
                if (!"INVOKE_SUCCESS".equals(invoke_result)) {
                    T.showShort(this.getApplicationContext(), "发送验证码失败，请重新请求！");
                    onRequestUnSuccess(invoke_result, invoke_message, "发送验证码失败，请重新请求！");
                    btn_regist_phone_submit.setEnabled(true);
                }
            }else if("app.verify.code.check.out".equals(api_name)){
                // A good code check moves straight on to the invitation query, so submit stays
                // disabled until that reply is handled.
                BaseBean baseBean=JSON.parseObject(result, BaseBean.class);
                if(baseBean!=null){
                    if("INVOKE_SUCCESS".equals(baseBean.invoke_result)){
                        onRequest();
                    }else {
                        onRequestUnSuccess(baseBean.invoke_result, baseBean.invoke_message, null);
                        btn_regist_phone_submit.setEnabled(true);
                    }
                }
            }else if ("app.exist.invite.info".equals(api_name)) {
                InvitationResult accessResult = JSON.parseObject(result, InvitationResult.class);
                if (accessResult != null) {
                    if ("INVOKE_SUCCESS".equals(accessResult.invoke_result)) {
                        // 0-未邀请，1-已邀请，2-已注册
                        int isCheck = accessResult.exist_invited;
                        if (isCheck == 0) {
                            Intent intent = new Intent(this, RegistSecondActivity.class);
                            intent.putExtra("phone", phoneNum);
                            // Both screens get the plain password as "easypassword" and the SHA
                            // form as "password"; the code is read again from its field, so an
                            // edit made during the request is what gets passed on.
                            intent.putExtra("easypassword", password);
                            intent.putExtra("password", Encoder.encodePassword(password, "SHA"));
                            intent.putExtra("verify_code", et_regist_phone_auth_code.getText().toString().trim());
                            btn_regist_phone_submit.setEnabled(true);
                            startActivity(intent);
                        } else if (isCheck == 1) {
                            Intent intent = new Intent(this, InvitationJoinFarmActivity.class);
                            intent.putExtra("phone", phoneNum);
                            intent.putExtra("easypassword", password);
                            intent.putExtra("password", Encoder.encodePassword(password, "SHA"));
                            intent.putExtra("verify_code", et_regist_phone_auth_code.getText().toString().trim());
                            btn_regist_phone_submit.setEnabled(true);
                            startActivity(intent);
                        } else if (isCheck == 2) {
                            // The number is already registered, so the screen stays open and
                            // submit is enabled again for another try.
                            T.showShort(this, "用户已注册");
                            btn_regist_phone_submit.setEnabled(true);
                        }
                    } else {
                        btn_regist_phone_submit.setEnabled(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or cast error in the replies is logged under the class tag and submit is
            // enabled again, so the screen never stays locked after a bad reply.
            L.e("RegistByPhoneActivty", e.toString());
            btn_regist_phone_submit.setEnabled(true);
        }
    }

    @Override
    public void onRequestUnSuccess(String invoke_result, String invoke_message, String result) {
        super.onRequestUnSuccess(invoke_result, invoke_message, result);
        // Every failure path the base class reports through these three overrides ends with submit
        // enabled again.
        btn_regist_phone_submit.setEnabled(true);
    }

    @Override
    public void onFailure(String apkName, String reason) {
        super.onFailure(apkName, reason);
        btn_regist_phone_submit.setEnabled(true);
    }

    @Override
    public void onInvokeFailure(String api_name, String invoke_result, String invoke_message, String result) {
        super.onInvokeFailure(api_name, invoke_result, invoke_message, result);
        btn_regist_phone_submit.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.tv_regist_phone_addr:
                // Ignores the tap while a popup is still showing, so only one area picker is open
                // at a time.
                if (sapop != null && sapop.isShowing()) {
                    return;
                } else {
                    sapop = new SelectAreaPopUp(this, tv_regist_phone_addr);
                    sapop.showAtLocation(tv_regist_phone_addr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.btn_regist_phone_auth_code:
                onRequestAuthCode();
                break;
            case R.id.btn_regist_phone_submit:
                // Also guards the submit click, because the button can still get clicks that
                // bypass setClickable, such as those from accessibility services.
                if (isCheck) {
                    if (checkInfo()) {
                        // Disabled before the request so repeated taps cannot start a second code
                        // check; the response and failure handlers enable it again.
                        btn_regist_phone_submit.setEnabled(false);
                        onCheckoutVerifyRequest();
                    }
                } else {
                    T.showShort(this, "请阅读并同意《绿野云注册协议》后，在进行提交。");
                }
                break;
            case R.id.iv_regist_phone_ps_change:
                // Any input type other than exactly hidden text goes to the else branch and hides
                // the text; the confirmation field always copies the password field's state.
                if (et_regist_phone_password.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    iv_regist_phone_ps_change.setImageResource(R.drawable.regist_pw_change);
                    et_regist_phone_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    et_regist_phone_sure_pw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    iv_regist_phone_ps_change.setImageResource(R.drawable.regist_pw_normal);
                    et_regist_phone_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    et_regist_phone_sure_pw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.btn_verifycode:
                // Clears the typed picture code so an old entry is not compared against the newly
                // drawn one.
                et_verifycode.setText("");
                verificationCodeView.refreshCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the static displayedImages collection shared through AnimateFirstDisplayListener
        // before the base teardown runs.
        AnimateFirstDisplayListener.displayedImages.clear();
        super.onDestroy();
    }
}
