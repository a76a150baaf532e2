/*
 * Second step of password recovery: it takes a new password twice, checks it, and sends it with
 * the phone number from the previous screen as an "app.change.password.reset" request. A submit
 * tap disables the button. onRequest then validates through getJsonObject and posts the JSON, and
 * onHandleResponse or onFailure enable the button again. The early exits in onRequest enable it
 * too, so the button stays off only while a request is out. A success result opens
 * RetrievePasswrodFinishActivity and closes this screen; any other result goes to
 * onRequestUnSuccess.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.util.Encoder;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.PWLengthUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrievePasswordOverActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG="RetrievePasswordOverActivity";
	private ImageView iv_retrieve_ps_two_banner,iv_retrieve_pw_change;
	private EditText et_retrieve_ps_two_ps,et_retrieve_ps_two_sure_ps;
	private Button btn_retrieve_ps_two_submit;
	private TextView tv_retrieve_ps_two_back_login;
	/**
	 * Accepts 6 to 17 non-whitespace characters. The 17 matches the limit passed to PWLengthUtil
	 * below, and the 6 matches the minimum the focus listeners check.
	 */
	private String passwdMatch = "^\\S{6,17}$";
	private String phoneNum;
	/**
	 * Eleven digits in all: a three-digit prefix from the listed sets, then eight more digits.
	 */
	private String phoneMatch = "^(13[0-9]|15[012356789]|17[0236789]|18[0236789]|14[57])[0-9]{8}$";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_ps_two);
		setCustomTitle("密码找回");
		setCustomActionBarButtonVisible(View.GONE,View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		// Phone number handed over by the previous step; getJsonObject checks it before building a
		// request.
		phoneNum = getIntent().getStringExtra("extra_change_ps_phone");
		initViews();
	}
	
	private void onRequest(){
		try{
			String password = et_retrieve_ps_two_ps.getText().toString().trim();
			String surePS = et_retrieve_ps_two_sure_ps.getText().toString().trim();
			JSONObject obj = new JSONObject();
			// getJsonObject both validates and builds the payload. A null means a field error was
			// shown or the screen is closing, so the button is enabled again for another try.
			if(getJsonObject(password, surePS)==null){
				btn_retrieve_ps_two_submit.setEnabled(true);
				return;
			}
			// Built a second time for the request body, so the checks run again. The fields nest
			// under "user_info", and WriteMapNullValue keeps any null entries in the JSON.
			obj.put("user_info",getJsonObject(password, surePS));
			executeRequest("app.change.password.reset",  JSON.toJSONString(obj, SerializerFeature.WriteMapNullValue));
		}catch(Exception e){
			L.e(TAG,e.toString());
			// Enabled again here because no response callback follows a request that was never
			// sent.
			btn_retrieve_ps_two_submit.setEnabled(true);
		}
	}
	
	
	
	@Override
	public void onHandleResponse(String api_name, String data) {
		super.onHandleResponse(api_name, data);
		// Responses for other API names get only the base class handling.
		if("app.change.password.reset".equals(api_name)){
			// Enabled before parsing, so a failed result still leaves the form usable.
			btn_retrieve_ps_two_submit.setEnabled(true);
			JSONObject dataObject = JSON.parseObject(data);
			String invoke_result = dataObject.getString("invoke_result");
			String invoke_message = dataObject.getString("invoke_message");
			if("INVOKE_SUCCESS".equals(invoke_result)){
				Intent intent = new Intent(RetrievePasswordOverActivity.this,RetrievePasswrodFinishActivity.class);
				startActivity(intent);
				finish();
			}else{
				// Passes the server's result code and message on, with the third argument left
				// null.
				onRequestUnSuccess(invoke_result,invoke_message, null);
			}
		}
	}
	
	@Override
	public void onFailure(String api_name, String data) {
		super.onFailure(api_name, data);
		// Network failure ends the request too, so the button is given back here as well.
		btn_retrieve_ps_two_submit.setEnabled(true);
	}
	
	
	
	/**
	 * Checks run in order and stop at the first failure, putting focus and an error on that field:
	 * empty new password, password outside passwdMatch, empty confirmation, then a mismatch. For
	 * example, "abc12" fails the pattern at five characters. Only when all pass does it return
	 * "phone" and "password", where the password value is what Encoder.encodePassword returns for
	 * "SHA", not the typed text.
	 */
	@Nullable
	private JSONObject getJsonObject(String password,
			String surePS) {
		
		if(TextUtils.isEmpty(password)){
			et_retrieve_ps_two_ps.requestFocus();
			et_retrieve_ps_two_ps.setError("输入新密码");
			return null;
		}else if(!isAccordRegex(password, passwdMatch)){
			et_retrieve_ps_two_ps.requestFocus();
			et_retrieve_ps_two_ps.setError("密码格式不正确!");
			return null;
		}
		if(TextUtils.isEmpty(surePS)){
			et_retrieve_ps_two_sure_ps.requestFocus();
			et_retrieve_ps_two_sure_ps.setError("请输入确认密码!");
			return null;
		}else if(!TextUtils.equals(password, surePS)){
		
			et_retrieve_ps_two_sure_ps.requestFocus();
			
			et_retrieve_ps_two_sure_ps.setError("两次输入的密码不一致");
			return null;
		}
		
		// When this phone check fails, it closes the screen instead of returning a payload.
		if(TextUtils.isEmpty(phoneNum)&&!isAccordRegex(phoneNum, phoneMatch)){
			T.showShort(RetrievePasswordOverActivity.this, "电话号码获取错误！");
			finish();
			return null;
		}
		
			JSONObject object = new JSONObject();
			object.put("phone", phoneNum);
			object.put("password",Encoder.encodePassword(password,"SHA"));
			return object;
		
	}
	
	
	// validate your regex
	 public static boolean isAccordRegex(String target, String regex) {
		 Pattern pattern = Pattern.compile(regex);
		 Matcher matcher = pattern.matcher(target);
		 return matcher.matches();
	}

	private void initViews(){
		iv_retrieve_ps_two_banner = (ImageView)findViewById(R.id.iv_retrieve_ps_two_banner);
		iv_retrieve_pw_change = (ImageView)findViewById(R.id.iv_retrieve_pw_change);
		et_retrieve_ps_two_ps = (EditText)findViewById(R.id.et_retrieve_ps_two_ps);
		et_retrieve_ps_two_sure_ps = (EditText)findViewById(R.id.et_retrieve_ps_two_sure_ps);
		btn_retrieve_ps_two_submit = (Button)findViewById(R.id.btn_retrieve_ps_two_submit);
		tv_retrieve_ps_two_back_login = (TextView)findViewById(R.id.tv_retrieve_ps_two_back_login);
		setListener();
		getScreenInfo();
		ViewGroup.LayoutParams params = iv_retrieve_ps_two_banner.getLayoutParams();
		params.width=SCREENWIDE;
		// Keeps the banner at a 720:293 width-to-height ratio across the screen width. A
		// 1080-pixel-wide screen gives 1080*293/720 = 439 after integer division.
		params.height=SCREENWIDE*293 /720;
		iv_retrieve_ps_two_banner.setLayoutParams(params);
	}
	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
		iv_retrieve_pw_change.setOnClickListener(this);
		btn_retrieve_ps_two_submit.setOnClickListener(this);
		tv_retrieve_ps_two_back_login.setOnClickListener(this);
		// Both fields get a PWLengthUtil with 17, the same upper bound used in passwdMatch.
		et_retrieve_ps_two_ps.addTextChangedListener(new PWLengthUtil(17, et_retrieve_ps_two_ps, this));
		et_retrieve_ps_two_sure_ps.addTextChangedListener(new PWLengthUtil(17, et_retrieve_ps_two_sure_ps, this));
		
		// Leaving either field with fewer than 6 characters warns at once, before submit would
		// reject the value against passwdMatch.
		et_retrieve_ps_two_sure_ps.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus&&et_retrieve_ps_two_sure_ps.getText().length()<6){
					T.show(RetrievePasswordOverActivity.this, "密码位数不能低于6位", 500);
				}
			}
		});
		
		et_retrieve_ps_two_ps.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus&&et_retrieve_ps_two_ps.getText().length()<6){
					T.show(RetrievePasswordOverActivity.this, "密码位数不能低于6位", 500);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent() ;
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.iv_retrieve_pw_change:
			// Both fields switch together, based on the first field's current input type, so they
			// show or hide the password as a pair, and the icon changes to match.
			if(et_retrieve_ps_two_ps.getInputType()==(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)){
				iv_retrieve_pw_change.setImageResource(R.drawable.regist_pw_change);
				et_retrieve_ps_two_ps.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				et_retrieve_ps_two_sure_ps.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}else{
				iv_retrieve_pw_change.setImageResource(R.drawable.regist_pw_normal);
				et_retrieve_ps_two_ps.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				et_retrieve_ps_two_sure_ps.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			break;
		case R.id.btn_retrieve_ps_two_submit:
			// Disabled before sending so repeated taps cannot fire several reset requests;
			// onRequest, onHandleResponse and onFailure enable it again.
			btn_retrieve_ps_two_submit.setEnabled(false);
			onRequest();
			break;
		case R.id.tv_retrieve_ps_two_back_login:
			// Opens the login screen without finishing this one.
			intent.setClass(RetrievePasswordOverActivity.this, LoginActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	
	
	
}
