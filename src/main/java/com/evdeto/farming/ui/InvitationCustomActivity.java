/*
 * Lets the user type a phone number to invite, spaces it as 3-4-4 digit groups while typing,
 * checks it against a mobile-number pattern and posts an invitation request with the inviter,
 * enterprise and base details. initView reads the base id and name from the starting intent, binds
 * the views and registers the click handlers and the formatting watcher. Submit disables its
 * button, onRequest builds the JSON, and the reply arrives in onHandleResponse, which swaps the
 * input panel for the result panel, while each failure callback enables submit again. Leaving
 * after a successful send broadcasts ACTION_INVITATION_PHONE before finishing.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.EditTextWithClear;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class InvitationCustomActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Broadcast action sent when the screen closes, only if an invitation was sent successfully.
	 */
	private static final String ACTION_INVITATION_PHONE = "action.invitation.phone";
	private EditTextWithClear et_telephone;
	private TextView tv_submit;
	private String newPhoneNum;
	private Button btn_back;
	private Button btn_go_on_invitated;
	private LinearLayout ll_custom_phone;
	private LinearLayout ll_send_success;
	private RelativeLayout rl_fail;
	private TextView tv_line1_2;
	private TextView tv_line2_1;
	private TextView tv_line2_2;

	/**
	 * Stays -1 when the intent has no "current_farmer_id" extra, which makes onRequest use the
	 * base stored in SharedPreferenceUtil instead.
	 */
	private int base_id;
	private String base_name;

	/**
	 * Becomes true after a successful reply and is never reset, so both exit paths broadcast from
	 * then on.
	 */
	private boolean isSendSuccess = false;

	/** 手机检查正则表达式 */
	private String phoneMatch = "^(13[0-9]|15[012356789]|16[0-9]|17[0236789]|18[02356789]|14[57]|19[0-9])[0-9]{8}$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_invitation_custom);
		initView();
	}

	private void initView() {
		base_id = getIntent().getIntExtra("current_farmer_id", -1);
		base_name = getIntent().getStringExtra("current_farmer_name");
		this.setCustomTitle("邀请");
		this.setCustomActionBarButtonVisible(View.GONE, View.GONE);
		this.setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.ll_container);
		mRelativeLayout.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

		ll_custom_phone = (LinearLayout) findViewById(R.id.ll_custom_phone);
		ll_send_success = (LinearLayout) findViewById(R.id.ll_send_success);
		rl_fail = (RelativeLayout) findViewById(R.id.rl_fail);
		tv_line1_2 = (TextView) findViewById(R.id.tv_line1_2);
		tv_line2_1 = (TextView) findViewById(R.id.tv_line2_1);
		tv_line2_2 = (TextView) findViewById(R.id.tv_line2_2);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_go_on_invitated = (Button) findViewById(R.id.btn_go_on_invitated);
		et_telephone = (EditTextWithClear) findViewById(R.id.et_telephone);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		
		initOnClickListener();
	}

	private void initOnClickListener() {
		iv_actionbar_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_go_on_invitated.setOnClickListener(this);
		//手机号增加空格限制 xxx xxxx xxxx 的样式
		phoneNumAddSpace(et_telephone);
	}

	/**
	  * 手机号按 3-4-4 位插入空格，并保持光标位置
	  *	@param mEditText 输入框
	  */
	public void phoneNumAddSpace(final EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			// State shared by the three callbacks: lengths and space count before the edit, the
			// new text collected in buffer, and isChanged, which marks a change that still needs
			// formatting.
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0;//记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Clears the buffer and counts the spaces already present, so afterTextChanged can
				// tell how many spaces the reformat adds.
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips formatting when the length is unchanged or is 3 or less. When isChanged is
				// already true, this call comes from the watcher's own setText, so the flag is
				// cleared and the call returns, which stops the reformat from recursing.
				if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					// Reformats only the edit flagged in onTextChanged: removes every space, then
					// rebuilds the groups.
					location = mEditText.getSelectionEnd();
					int index = 0;
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Index 8 is checked after the first space is inserted, so "13812345678"
						// becomes "138 1234 5678" with spaces at 3 and 8.
						if (index == 3 || index == 8) {//根据手机的样式更改地方(第一个空格前的数字个数，第二个空格前的数字个数)
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Moves the cursor right by each space added, e.g. a cursor at 4 after typing
					// "1381" (no spaces before) moves to 5 in "138 1".
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Keeps the cursor within 0 and the new text length, because setSelection
					// needs an index inside the text.
					if (location > str.length()) location = str.length();
					else if (location < 0) location = 0;

					// setText runs this watcher again; isChanged is still true at that point, so
					// the nested onTextChanged returns at once.
					mEditText.setText(str);
					Selection.setSelection(mEditText.getText(), location);
					isChanged = false;
				}
			}
		});
	}//end of 'phoneNumAddSpace(final EditText mEditText)' func

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_actionbar_back:
			// Only signals after a successful send, so exiting without sending broadcasts nothing.
			if(isSendSuccess){
				Intent intent = new Intent();
				intent.setAction(ACTION_INVITATION_PHONE);
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.tv_submit:
			if(checkPhoneNumber()){
				// Disabled until the reply or a failure callback enables it again, so the request
				// is not sent twice.
				tv_submit.setEnabled(false);
				onRequest();
			}
			break;
		case R.id.btn_back:
			if(isSendSuccess){
				Intent intent = new Intent();
				intent.setAction(ACTION_INVITATION_PHONE);
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.btn_go_on_invitated:
			// Returns from the result panel to the input panel to send another invitation.
			ll_send_success.setVisibility(View.GONE);
			ll_custom_phone.setVisibility(View.VISIBLE);
			break;
		}
	}

	private boolean checkPhoneNumber() {
		// Removes the formatting spaces before matching, so "138 1234 5678" is checked as
		// "13812345678", which fits the 13x prefix plus eight digits.
		newPhoneNum = et_telephone.getText().toString().trim().replace(" ", "");

		if (!isAccordRegex(newPhoneNum, phoneMatch)) {
			T.showShort(this, "手机号码格式错误！");
			return false;
		}

		return true;
	}

	/**
	 * 判断输入的字符串是否完整匹配给定的正则表达式
	 *
	 * @param input    输入的字符串
	 * @param regular   用来验证的正则表达式
	 * @return 返回验证结果
	 */
	public static boolean isAccordRegex(String input, String regular) {
		// The pattern is compiled on every call, and matches() requires the whole input to fit,
		// not just a part of it.
		Pattern p = Pattern.compile(regular);
		Matcher m = p.matcher(input);
		return m.matches();
	}

	private void onRequest(){
		final JSONObject requestObj = new JSONObject();
		requestObj.put("verify", SharedPreferenceUtil.getVerify());

		//邀请用户相关
		JSONObject invited_info = new JSONObject();
		UserInfo info = SharedPreferenceUtil.getUserInfo();
		if(info != null){
			invited_info.put("invited_user_id",info.id); //邀请用户ID
			invited_info.put("enterprise_info_id",info.enterprise_info_id); //邀请企业ID
			invited_info.put("invited_user_name",info.nickname); //邀请用户名字
			invited_info.put("enterprise_info_name", info.enterprise_info_name); //邀请企业名字
		}

		// -1 means no base came with the intent, so the stored base id and name are used instead.
		if (base_id == -1){
			invited_info.put("base_id",SharedPreferenceUtil.getBaseID());//基地id
			invited_info.put("base_name",SharedPreferenceUtil.getBaseName());//基地名称
		}else{
			invited_info.put("base_id",base_id);//基地id
			invited_info.put("base_name",base_name);//基地名称
		}
		requestObj.put("invited_info", invited_info);

		// The server takes a list of numbers, but this screen always sends exactly one.
		JSONArray phoneNums = new JSONArray();
		phoneNums.add(newPhoneNum);
		requestObj.put("phone", phoneNums);//需要发送验证码的手机号码

		// WriteMapNullValue keeps null entries, such as a missing base name, as explicit nulls in
		// the JSON.
		String param = JSON.toJSONString(requestObj, SerializerFeature.WriteMapNullValue);

		executeRequest("app.send.verification.code", param, false);
	}//end of 'onRequest()' func

	@Override
	public void onHandleResponse(String url, String response) {
		super.onHandleResponse(url, response);

		try {
			if ("app.send.verification.code".equals(url)) {
				BaseBean bean = JSONObject.parseObject(response, BaseBean.class);
				if (bean != null) {
					// Only INVOKE_SUCCESS switches panels; any other result shows the server
					// message as a toast and leaves the form in place.
					if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
						String invoke_message = bean.invoke_message;//服务器提示信息
						isSendSuccess = true;
						ll_custom_phone.setVisibility(View.GONE);
						ll_send_success.setVisibility(View.VISIBLE);
						tv_line1_2.setVisibility(View.GONE);
						// Takes the second comma-separated field of the message: 0 shows the sent
						// text, any other value shows the duplicate-invitation text.
						String position = invoke_message.split(",")[1];//服务器返回的提示信息

						if (Integer.parseInt(position) == 0) {
							tv_line2_1.setVisibility(View.GONE);
							tv_line2_2.setText("成功发送邀请，等待对方确认并加入");
						} else {
							tv_line2_1.setVisibility(View.GONE);
							tv_line2_2.setText("发送失败，请不要重复发送邀请");
						}

						tv_submit.setEnabled(true);
						// Clears the field so another invitation starts from an empty number.
						et_telephone.setText("");
					}else {
						tv_submit.setEnabled(true);
						T.showShort(this, bean.invoke_message);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}//end of 'onHandleResponse(String url, String response)'

	@Override
	public void onRepeatRequest(String url, String response) {
		// Adds nothing to the base handling, so the submit button stays as it was.
		super.onRepeatRequest(url, response);
	}//end of 'onRepeatRequest(String url, String response)'

	@Override
	public void onRequestUnSuccess(String url, String error, String message) {
		super.onRequestUnSuccess(url, error, message);
		// Re-enables submit after a request that did not succeed, so the user can try again.
		tv_submit.setEnabled(true);
	}//end of 'onRequestUnSuccess(String url, String error, String message)'

	@Override
	public void onInvokeFailure(String url, String result, String message, String responseStr) {
		super.onInvokeFailure(url, result, message, responseStr);
		// Re-enables submit when the server reports a failed invocation.
		tv_submit.setEnabled(true);
	}//end of 'onInvokeFailure(String url, String result, String message, String responseStr)'

	@Override
	public void onFailure(String error, String message) {
		super.onFailure(error, message);
		// Re-enables submit after a general request failure.
		tv_submit.setEnabled(true);
	}//end of 'onFailure(String error, String message)'
}//end of 'InvitationCustomActivity' class
