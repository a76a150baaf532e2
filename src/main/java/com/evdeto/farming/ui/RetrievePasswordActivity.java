/*
 * Password recovery, first step: the user enters a phone number and a picture captcha, requests an
 * SMS code, then submits that code for verification. The code button first sends
 * "app.user.presence" to ask whether the phone is registered. Only a positive reply triggers
 * onRequestAuthCode, which starts a countdown on the button and sends
 * "app.send.verification.code". Submit sends the phone and SMS code as
 * "app.password.recover.verification", and on success opens RetrievePasswordOverActivity with the
 * phone number. Each request checks the phone format and the captcha through checkEdittext, and
 * every reply arrives in onHandleResponse keyed by its action.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.UserPresenceBean;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.TimeCountUtil;
import com.evdeto.farming.util.VerificationCodeView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码页面
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent key that carries the verified phone number to RetrievePasswordOverActivity.
     */
    public static final String EXTRA_CHANGE_PS_PHONE = "extra_change_ps_phone";
    private static final String TAG = "RetrievePasswordActivity";
    private Button btn_retrieve_ps_auth_code, btn_retrieve_ps_submit;
    private EditText et_retrieve_ps_num, et_retrieve_ps_auth_code;
    private TextView tv_retrieve_ps_back_login;
    private EditText et_verifycode;
    private VerificationCodeView verificationCodeView;


    /**
     * Last phone number read from the input, refreshed by each request path; its value when the
     * verification reply arrives is the one passed on.
     */
    private String phoneNum;
    private ImageView iv_retrieve_ps_banner;
    /**
     * Eleven digits: a 1, a second digit from the listed groups, then eight more. For example,
     * 13812345678 matches, but 15412345678 does not because 4 is missing from the 15 group.
     */
    private String phoneMatch = "^(13[0-9]|15[012356789]|16[0-9]|18[0-9]|17[0-9]|14[0-9]|19[0-9])[0-9]{8}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        setCustomTitle("密码找回");
        setCustomActionBarButtonVisible(View.GONE,View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);

        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        initView();

    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        btn_retrieve_ps_auth_code.setOnClickListener(this);
        btn_retrieve_ps_submit.setOnClickListener(this);
        tv_retrieve_ps_back_login.setOnClickListener(this);
        verificationCodeView.setOnClickListener(this);
        et_retrieve_ps_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button is clickable only while the phone field holds non-blank text,
                // and its text colour and background follow that state.
                if (!TextUtils.isEmpty(et_retrieve_ps_num.getText().toString().trim())) {
                    btn_retrieve_ps_auth_code.setClickable(true);
                    btn_retrieve_ps_auth_code.setTextColor(Color.WHITE);
                    btn_retrieve_ps_auth_code.setBackgroundResource(R.drawable.regist_submit_btn_shape);
                } else {
                    btn_retrieve_ps_auth_code.setClickable(false);
                    btn_retrieve_ps_auth_code.setTextColor(Color.parseColor("#646464"));
                    btn_retrieve_ps_auth_code.setBackgroundResource(R.drawable.regist_submit_btn_press_shape);
                }
            }
        });
        // Set after setOnClickListener because registering a click listener makes a view
        // clickable; the button starts disabled until a number is typed.
        btn_retrieve_ps_auth_code.setClickable(false);
    }

    private void initView() {
        btn_retrieve_ps_auth_code = (Button)

                findViewById(R.id.btn_retrieve_ps_auth_code);
        et_retrieve_ps_num = (EditText)

                findViewById(R.id.et_retrieve_ps_num);
        et_retrieve_ps_auth_code

                = (EditText) findViewById(R.id.et_retrieve_ps_auth_code);
        btn_retrieve_ps_submit = (Button)

                findViewById(R.id.btn_retrieve_ps_submit);
        tv_retrieve_ps_back_login

                = (TextView) findViewById(R.id.tv_retrieve_ps_back_login);
        iv_retrieve_ps_banner = (ImageView)

                findViewById(R.id.iv_retrieve_ps_banner);

        verificationCodeView = (VerificationCodeView) findViewById(R.id.btn_verifycode);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        setListener();
        // Must run before SCREENWIDE is read below.
        getScreenInfo();

        ViewGroup.LayoutParams layoutParams = iv_retrieve_ps_banner.getLayoutParams();
        layoutParams.width = SCREENWIDE;
        // Same width-based sizing with a 720:293 ratio: a 1080 pixel wide screen gives
        // 1080*293/720 = 439 pixels.
        layoutParams.height = SCREENWIDE * 293 / 720;
        iv_retrieve_ps_banner.setLayoutParams(layoutParams);
    }

    /**
     * Runs after the presence check confirms the phone. It validates again because the fields may
     * have changed, and it starts the countdown before the request goes out.
     */
    private void onRequestAuthCode() {
        phoneNum = et_retrieve_ps_num.getText().toString().trim();
        if (checkEdittext(phoneNum)) return;

        // The countdown lasts 60000 ms in all and ticks every 1000 ms on the code button.
        new TimeCountUtil(RetrievePasswordActivity.this, 60000L, 1000L, btn_retrieve_ps_auth_code).start();

        JSONObject param = new JSONObject();
        param.put("phone", phoneNum);
        executeRequest("app.send.verification.code", param.toJSONString());
    }

    /**
     * Returns true when the input is invalid, after putting focus and an error on the field at
     * fault, and callers stop on true. Checks run in order: phone empty, phone format, captcha
     * empty, captcha mismatch.
     */
    private boolean checkEdittext(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            et_retrieve_ps_num.requestFocus();
            et_retrieve_ps_num.setError("请输入手机号！");
            return true;
        }
        if (!isAccordRegex(phoneNum, phoneMatch)) {
            et_retrieve_ps_num.requestFocus();
            et_retrieve_ps_num.setError("您输入的手机号格式不正确！");
            return true;
        }

        // 验证图片验证码
        String verifyCode = et_verifycode.getText().toString().trim().toLowerCase();
        if (TextUtils.isEmpty(verifyCode)) {
            et_verifycode.requestFocus();
            et_verifycode.setError("请输入图片验证码！");
            return true;
        }
        // Both sides are lowercased, so the captcha comparison ignores case; "aB3x" matches
        // "AB3X".
        if (!verifyCode.equals(verificationCodeView.getvCode().toLowerCase())) {
            et_verifycode.requestFocus();
            et_verifycode.setError("图片验证码错误！");
            return true;
        }
        return false;
    }

    /**
     * getJsonObject is called once as a test and again to build the payload, so its validation
     * runs twice on success; a null result re-enables the submit button that onClick disabled.
     */
    private void onRequest() {
        final JSONObject param = new JSONObject();
        if (getJsonObject() == null) {
            btn_retrieve_ps_submit.setEnabled(true);
            return;
        }
        param.put("user_info", getJsonObject());
        executeRequest("app.password.recover.verification", param.toJSONString());
    }

    @Nullable
    private JSONObject getJsonObject() {
        phoneNum = et_retrieve_ps_num.getText().toString().trim();
        if (checkEdittext(phoneNum)) return null;
        String authCode = et_retrieve_ps_auth_code.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            et_retrieve_ps_auth_code.requestFocus();
            et_retrieve_ps_auth_code.setError("请输入短信验证码!");
            return null;
        }

        JSONObject param = new JSONObject();
        param.put("phone", phoneNum);
        param.put("verify_code", authCode);

        return param;
    }



    /**
     * 数据处理
     */
    @Override
    public void onHandleResponse(String action, String response) {
        super.onHandleResponse(action, response);
        try {
            // A failed code send goes to onRequestUnSuccess; success needs no action because the
            // countdown has already started.
            if ("app.send.verification.code".equals(action)) {
                JSONObject jsonObject = JSON.parseObject(response);
                String invoke_result = jsonObject.getString("invoke_result");
                String invoke_message = jsonObject.getString("invoke_message");

                if (!"INVOKE_SUCCESS".equals(invoke_result)) {
                    onRequestUnSuccess(invoke_result, invoke_message, null);
                }
            } else if ("app.password.recover.verification".equals(action)) {
                // Re-enabled as soon as any reply arrives, so the user can resubmit.
                btn_retrieve_ps_submit.setEnabled(true);
                JSONObject jsonObject = JSON.parseObject(response);
                String invoke_result = jsonObject.getString("invoke_result");
                String invoke_message = jsonObject.getString("invoke_message");

                if ("INVOKE_SUCCESS".equals(invoke_result)) {
                    Intent i = new Intent(RetrievePasswordActivity.this, RetrievePasswordOverActivity.class);
                    i.putExtra(EXTRA_CHANGE_PS_PHONE, phoneNum);
                    startActivity(i);
                } else {
                    T.showShort(getApplicationContext(), invoke_message);
                    onRequestUnSuccess(invoke_result, invoke_message, null);
                }
            }else if("app.user.presence".equals(action)){
                // A true flag means the phone exists, so the SMS code is requested; otherwise a
                // toast reports that the number is not registered.
                UserPresenceBean bean = JSON.parseObject(response,UserPresenceBean.class);
                if("INVOKE_SUCCESS".equals(bean.getInvoke_result())){
                    if(bean.getData().isFlag()){
                        onRequestAuthCode();
                    }else{
                        Toast.makeText(RetrievePasswordActivity.this, "此手机号未注册农事宝", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(RetrievePasswordActivity.this, "网络错误,请重试.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            // Parse errors are only logged.
            L.e(TAG, ex.toString());
        }
    }

    @Override
    public void onFailure(String action, String error_info) {
        super.onFailure(action, error_info);
        btn_retrieve_ps_submit.setEnabled(true);
    }

    /**
     * Compiles the pattern on every call and requires the whole string to match, not just a
     * prefix.
     */
    public static boolean isAccordRegex(String str, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_verifycode:
                // Clears the typed captcha before redrawing, so an old answer is not checked
                // against the new code.
                et_verifycode.setText("");
                verificationCodeView.refreshCode();
                break;
            case R.id.btn_retrieve_ps_auth_code:
                // Starts with the registration check rather than sending the SMS directly.
                onRequestPhoneNumber();
                break;
            case R.id.tv_retrieve_ps_back_login:
                finish();
                break;
            case R.id.btn_retrieve_ps_submit:
                // Disabled to block repeat submits; onRequest, onFailure, any verification reply
                // or onRestart turn it back on.
                btn_retrieve_ps_submit.setEnabled(false);
                onRequest();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-enables submit when the user comes back to this screen, such as from
        // RetrievePasswordOverActivity.
        btn_retrieve_ps_submit.setEnabled(true);
    }

    /**
     * 判断电话是否存在
     */
    private void onRequestPhoneNumber(){
        // Same validation as the code request, so captcha and format errors show before any
        // network call.
        phoneNum = et_retrieve_ps_num.getText().toString().trim();
        if (checkEdittext(phoneNum)) return;

        JSONObject param = new JSONObject();
        param.put("phoneNumber", phoneNum);
        executeRequest("app.user.presence", param.toJSONString());
    }
}
