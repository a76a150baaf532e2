/*
 * Lets the signed-in user edit name, age, phone and email. initView fills the fields from the user
 * record that SharedPreferenceUtil returns. The submit button runs getData, which checks the input
 * into the fields nickname, age, phone and email and, if every check passes, calls onRequest to
 * send an "app.user.edit" request through executeRequest. The reply arrives in onHandleResponse,
 * which copies those same fields into the user record, saves it and finishes with result code 10.
 * The response handler reads the values getData stored, so they must stay unchanged until the
 * reply comes back.
 */
package com.evdeto.farming.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class EditPersonalActivity extends BaseActivity implements View.OnClickListener {

	public static final String EDIT_PERSONAL_RESULT = "edit_personal_result";
	private Boolean canRequest = false;

	private ImageView mBack;
	private EditText tv_edit_personal_name;// 姓名
	private EditText tv_edit_personal_phone;// 电话
	private EditText tv_edit_personal_age;// 年龄
	private EditText tv_edit_personal_email;// 邮箱
	private Button btn_personal_eidt_submit;
	private UserInfo userInfo;
	/**
	 * Values captured by getData and reused by onRequest and onHandleResponse; age may be
	 * rewritten to "0" when the field is blank.
	 */
	private String nickname;
	private String age;
	private String phone;
	private String email;
	private String icon;



	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_edit_person_info);
		initView();
	}

	private void initView() {

		userInfo = SharedPreferenceUtil.getUserInfo();
		tv_edit_personal_name = (EditText) findViewById(R.id.tv_edit_personal_name);
		tv_edit_personal_age = (EditText) findViewById(R.id.tv_edit_personal_age);
		tv_edit_personal_phone = (EditText) findViewById(R.id.tv_edit_personal_phone);
		tv_edit_personal_email = (EditText) findViewById(R.id.tv_edit_personal_email);
		btn_personal_eidt_submit = (Button) findViewById(R.id.btn_personal_eidt_submit);
		mBack = (ImageView) findViewById(R.id.iv_person_back);
		TextView mTitleName = (TextView) findViewById(R.id.tv_person_title);
		mTitleName.setText(R.string.person_edit_info);

		btn_personal_eidt_submit.setOnClickListener(this);
		mBack.setOnClickListener(this);

		//以下是填充个人资料内容
		if(userInfo.nickname!=null){
			tv_edit_personal_name.setText(userInfo.nickname);
		}
		// An age of -1 marks an unset age and is shown as an empty field; onHandleResponse stores
		// -1 whenever the age field was left blank.
		if(userInfo.age == -1){
			tv_edit_personal_age.setText("");
		}else{
			tv_edit_personal_age.setText(String.valueOf(userInfo.age));
		}
		if(userInfo.phone!=null){
			tv_edit_personal_phone.setText(userInfo.phone);
		}
		if(userInfo.email!=null){
			tv_edit_personal_email.setText(userInfo.email);
		}

	}

	// 获得输入数据
	public void getData() {
		nickname = tv_edit_personal_name.getText().toString();
		age = tv_edit_personal_age.getText().toString();
		phone = tv_edit_personal_phone.getText().toString();
		email = tv_edit_personal_email.getText().toString();
		// 验证
		if (TextUtils.isEmpty(nickname)) {
			T.showLong(this, "姓名不能为空");
			return;
		}
		// Phone is optional, but if given it must be exactly 11 digits starting with 1, so
		// "13812345678" passes while "23812345678" or a 10-digit number fails.
		if (!TextUtils.isEmpty(phone)
				&& !phone
				.matches("^1\\d{10}$")) {
			T.showLong(this, "电话号码不合法");
			return;
		}
		if (!TextUtils.isEmpty(email)
				&& !email.matches("^\\w+([\\.-]?\\w+)*@"
				+ "\\w+([\\.-]?\\w+)*" + "(\\.\\w{2,3})+$")) {
			T.showLong(this, "电子邮件地址格式错误");
			return;
		}

		// A blank age becomes "0" so later parsing cannot fail. Digit-only input is still parsed
		// to reject values above Integer.MAX_VALUE, such as "99999999999".
		if (TextUtils.isEmpty(age)){
			age = "0";
		}else if(!age.matches("[0-9]\\d*")){
			T.showLong(this, "数字格式错误，请输入正确的数字");
			return;
		}else {
			try {
				Integer.parseInt(age);
			} catch (NumberFormatException e) {
				T.showLong(this, "数字格式错误，请输入正确的数字");
				return;
			}
		}

		onRequest();
	}

	private void onRequest() {
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		params.put("nickname", nickname);


		JSONObject iconJson = null;
		// Blank phone and email are put as explicit nulls; WriteMapNullValue below keeps them in
		// the JSON rather than dropping the keys.
		if(tv_edit_personal_phone.getText().toString().length() != 0){
			params.put("phone", phone);
		}else {
			params.put("phone", null);
		}

		if(tv_edit_personal_email.getText().toString().length() != 0){
			params.put("email", email);
		}else {
			params.put("email", null);
		}

		// Age is left out entirely when the field is blank, so the "0" default from getData is
		// never sent.
		if(tv_edit_personal_age.getText().toString().length() != 0){
            params.put("age", Integer.valueOf(age));
        }
		if(!TextUtils.isEmpty(icon)){
			iconJson = new JSONObject();
			iconJson.put("data", icon);
			iconJson.put("suffix", "jpg");//jpg类型的图片
		}
		// iconJson stays null unless icon has content, and it is still written as a null "icon"
		// key.
		params.put("icon", iconJson);


		// 获取版本号
		PackageManager manager;
		manager = getPackageManager();
		// A failed package lookup only drops the version key; the request is still sent.
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			params.put("version", version);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		executeRequest("app.user.edit",
                JSON.toJSONString(params, SerializerFeature.WriteMapNullValue));
	}

	@Override
	public void onHandleResponse(String enumName, String response) {
		super.onHandleResponse(enumName, response);
		if("app.user.edit".equals(enumName)){
			LoginInfo loginInfo = JSON.parseObject(response, LoginInfo.class);
			if (loginInfo != null) {

				// On success the submitted values are copied into the cached user record; a blank
				// age field is stored as -1, the marker initView treats as unset.
				if("INVOKE_SUCCESS".equals(loginInfo.invoke_result)){
					userInfo.nickname = nickname;
					if(tv_edit_personal_age.getText().toString().length() == 0){
                        userInfo.age = -1;
                    }else{
                        userInfo.age = Integer.parseInt(age);
                    }
					userInfo.phone = phone;
					userInfo.email = email;
					// The server's icon replaces the local one only when it is non-empty; either
					// way the record is saved.
					if(TextUtils.isEmpty(loginInfo.user_info.icon)){
						SharedPreferenceUtil.setUserInfo(userInfo);
					}else {
						//更新了头像
						userInfo.icon = loginInfo.user_info.icon;
						SharedPreferenceUtil.setUserInfo(userInfo);
					}
					T.showShort(this, "修改成功");
					InputMethodUtils.closeInputMethod(this, null);
					// Result code 10 with the original intent tells the caller the profile
					// changed.
					setResult(10, getIntent());
					finish();
				}else {
					onRequestUnSuccess(loginInfo.invoke_result, loginInfo.invoke_message, "修改失败");
				}
			} else {
				T.showShort(this, "通信失败");
			}
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.btn_personal_eidt_submit:
				getData();
				break;
			case R.id.iv_person_back:
				finish();
				break;
			default:
				break;
		}
	}
}
