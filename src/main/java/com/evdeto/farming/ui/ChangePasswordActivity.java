/*
 * Changes the signed-in user's password. onClick checks the three fields in order. onRequest then
 * sends both passwords SHA-encoded, with the app version name, to "app.change.passwd", and
 * onHandleResponse acts on the reply. On success the new password replaces the one saved in the
 * "session" preferences for loginName, the chat client is logged out either at once or after
 * waiting for MyApp's canExit flag, and LoginActivity starts on a fresh task. oldpassword and
 * newpassword are kept as fields so onRepeatRequest can resend the same values.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.util.AppUtils;
import com.evdeto.farming.util.Encoder;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.PWLengthUtil;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_oldpassword;
	private EditText et_newpassword;
	private EditText et_newpassword_repeat;
	private LinearLayout ll_changes_password;
	/**
	 * Six to seventeen non-whitespace characters, checked after trimming; 17 is also the limit
	 * passed to PWLengthUtil below.
	 */
	private String passwdMatch1 = "^\\S{6,17}$";
	private Animation shakeAnim;
	private String oldpassword;
	/**
	 * Username from the saved login info, compared with the nameN values in the "session"
	 * preferences.
	 */
	private String loginName;
	private SharedPreferences sPreferences;
	private Map<String, String> map;
	private String newpassword;
	private ImageView iv_pw_change;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

		iv_actionbar_back.setOnClickListener(this);
		shakeAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.shake);
		initView();
	}

	/**
	 * For every index whose nameN equals loginName, pwdN is overwritten with the trimmed
	 * newpassword as typed, so duplicate names are all updated.
	 */
	private void changeLoginPwd() {
		sPreferences = getSharedPreferences("session", Context.MODE_PRIVATE);
		map = (Map<String, String>) sPreferences.getAll();
		List<String> list = new ArrayList<String>();
		// Half the entry count is used as the number of nameN keys: with 6 entries it reads name0
		// to name2, and a missing key gives "".
		for (int i = 0; i < map.size()/2; i++) {
			String string = sPreferences.getString("name" + i, "");
			list.add(string);
		}
		for (int i = 0; i < list.size(); i++) {
			String string = list.get(i);
			if (string.equals(loginName)) {
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.remove("pwd" +i);
				editor.putString("pwd" + i, newpassword);
				editor.commit();
			}
		}
	}

	private void initView() {
		setCustomTitle("修改密码");
		ll_changes_password = (LinearLayout) this
				.findViewById(R.id.ll_changes_password);
		iv_pw_change = (ImageView) findViewById(R.id.iv_pw_change);
		ll_changes_password.setBackgroundColor(Resources.getSystem().getColor(
				android.R.color.white));
		Button btn_changepass = (Button) this.findViewById(R.id.btn_changepass);
		et_oldpassword = (EditText) this.findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) this.findViewById(R.id.et_newpassword);
		et_newpassword_repeat = (EditText) this
				.findViewById(R.id.et_newpassword_repeat);
		iv_pw_change.setOnClickListener(this);

		btn_changepass.setOnClickListener(this);

		loginName = SharedPreferenceUtil.getLoginInfo().username;
		et_newpassword.addTextChangedListener(new PWLengthUtil(17,et_newpassword,ChangePasswordActivity.this));
		et_newpassword_repeat.addTextChangedListener(new PWLengthUtil(17,et_newpassword_repeat,ChangePasswordActivity.this));
		et_newpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Warns when focus leaves with fewer than 6 characters; it does not block
				// submitting, which checks again against passwdMatch1.
				if(!hasFocus && et_newpassword.getText().length()<6){
					T.show(ChangePasswordActivity.this, "密码位数不能低于6位", 500);
				}
			}
		});
		et_newpassword_repeat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus &&et_newpassword_repeat.getText().length()<6){
					T.show(ChangePasswordActivity.this, "密码位数不能低于6位", 500);
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_changepass:
			oldpassword = et_oldpassword.getText().toString().trim();
			newpassword = et_newpassword.getText().toString().trim();
			String newpassword_repeat = et_newpassword_repeat.getText()
					.toString().trim();
			// Checks stop at the first failure: empty old, empty new, new not matching
			// passwdMatch1, empty repeat, then repeat differing. Values are trimmed first, so "
			// abc123 " is checked and sent as "abc123".
			if (TextUtils.isEmpty(oldpassword)) {
				et_oldpassword.startAnimation(shakeAnim);
			} else if (TextUtils.isEmpty(newpassword)) {
				et_newpassword.startAnimation(shakeAnim);
			} else if (!isAccordRegex(newpassword,passwdMatch1)) {
				et_newpassword.requestFocus();
				et_newpassword.setError("密码格式不正确!");
			} else if (TextUtils.isEmpty(newpassword_repeat)) {
				et_newpassword_repeat.startAnimation(shakeAnim);
			} else if (!newpassword.equals(newpassword_repeat)) {
				et_newpassword_repeat.requestFocus();
				et_newpassword_repeat.setError("两次输入不一致");
			} else {
				onRequest();
			}
			break;
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.iv_pw_change:
			// Only the exact hidden-password type counts as hidden, and any other type falls to
			// the else branch and is reset to hidden. Both new-password fields switch together;
			// the old-password field is never changed.
			if (et_newpassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
				iv_pw_change.setImageResource(R.drawable.regist_pw_change);
				// 显示密码
				et_newpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				et_newpassword_repeat.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				iv_pw_change.setImageResource(R.drawable.regist_pw_normal);
				et_newpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				et_newpassword_repeat.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			}
			break;
		}
	}

	private void onRequest() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("old_passwd", Encoder.encodePassword(oldpassword, "SHA"));
		json.put("new_passwd", Encoder.encodePassword(newpassword, "SHA"));
		PackageManager packageManager = getPackageManager();
		// If the package lookup fails, the version key is left out and the request is still sent.
		try {
			PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
			json.put("version", info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		executeRequest("app.change.passwd", json.toJSONString());
	}

	@Override
	public void onHandleResponse(String method, String result) {
		super.onHandleResponse(method, result);
		if (!"app.change.passwd".equals(method)) {
			return;
		}
		try {
			// A reply without invoke_result makes the equals call below throw
			// NullPointerException, which the catch only logs.
			JSONObject object = JSON.parseObject(result);
			String invoke_result = object.getString("invoke_result");
			String invoke_message = object.getString("invoke_message");

			if (invoke_result.equals("INVOKE_SUCCESS")) {
				T.showLong(this,"修改成功");
				// The saved password is updated before the chat logout starts.
				changeLoginPwd();
				SharedPreferenceUtil.setExceptionLoginout(false);
				// When canExit is already true the logout starts now; otherwise delay5S is called
				// to wait for the flag.
				if(MyApp.getInstance().canExit){
					settingExit();
				}else{
					delay5S();
				}
				Intent intent = new Intent(this, LoginActivity.class);
				// CLEAR_TASK with NEW_TASK removes every activity in the current task, so Back
				// cannot return to the signed-in screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else {
				// Failure handling goes to the base class with a fallback message.
				onRequestUnSuccess(invoke_result, invoke_message,
						"修改没有成功，请检查密码");
			}
		} catch (Exception e) {
			L.e("onRequestFinish catch error", e);
		}
	}

	public  void settingExit() {
		// Progress and errors are ignored; only a successful logout calls
		// AppUtils.clearApplicationData.
		EMClient.getInstance().logout(false,  new EMCallBack() {
			@Override
			public void onSuccess() {
				AppUtils.clearApplicationData(ChangePasswordActivity.this);
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
			}
		});
	}

	private void delay5S(){
		// The task defined here shows a waiting dialog and polls canExit every 3000 ms on a
		// background thread. It then closes the dialog and calls settingExit on the UI thread.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();


				showDialog("正在重新登陆，请稍候...");
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				closeDialog();
				settingExit();
			}

			@Override
			protected Void doInBackground(Void... params) {
				while(!MyApp.getInstance().canExit){
					SystemClock.sleep(3000);
				}
				return null;
			}
		};
	}

	@Override
	public void onRepeatRequest(String method, String channel) {
		super.onRepeatRequest(method, channel);
		// Resends using the stored oldpassword and newpassword, not fresh text from the fields.
		onRequest();
	}

	/**
	 * 判断字符串是否符合正则表达式。
	 * 
	 * @param field
	 *            需要判断的字符串。
	 * @param regExp
	 *            正则表达式。
	 */
	public static boolean isAccordRegex(String field, String regExp) {
		// matches requires the whole string to fit: with passwdMatch1, "abc123" passes, "abc 123"
		// fails on the space, and an 18-character string fails.
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(field);
		return matcher.matches();
	}
}
