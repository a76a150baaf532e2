/*
 * Collects a delivery address for points exchange and saves it as a new record or as an update,
 * chosen by the isEdit intent extra. In edit mode the form and area popup are prefilled from a
 * serialized PointsReceivingAddressInfo. In both modes, text watchers keep trimmed copies of the
 * name, phone and street fields. Saving runs checkInfo, then sends a JSON body with the stored
 * verify value through executeRequest. onHandleResponse reads invoke_result; on success it shows a
 * toast, broadcasts a refresh action and finishes, and on each failure callback the save button is
 * enabled again.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PointsReceivingAddressInfo;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mrwujay.cascade.activity.SelectAreaPopUp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 积分兑换添加订单地址界面
 * 
 */
public class PointsAddReceivingAddressActivity extends BaseActivity implements OnClickListener {
	private String TAG = PointsAddReceivingAddressActivity.class.getSimpleName();
	private EditText et_integral_add_address_name, et_integral_add_address_phone, et_integral_add_address_street;
	private TextView tv_integral_add_addr;
	private Button btn_integral_add_address_save;
	private SelectAreaPopUp sapop;
	/**
	 * The area picked as province, city and district, filled from the edited record or through the
	 * public setters; all three must be non-empty for a save.
	 */
	public String provinceSelect, citySelect, districtSelect;
	/**
	 * Trimmed copies of the three text fields, kept current by the text watchers and read by
	 * checkInfo and by both requests.
	 */
	private String name, phoneNum, street;
	/**
	 * Needs a whole-string match: one of the listed three-digit prefixes followed by exactly eight
	 * digits, 11 digits in all.
	 */
	private String phoneMatch = "^(13[0-9]|15[012356789]|16[0-9]|18[0-9]|17[0-9]|14[0-9]|19[0-9])[0-9]{8}$";
	/**
	 * Set from the isEdit extra; it decides whether the form is prefilled, how the area popup is
	 * handled and which server method a save calls.
	 */
	private boolean isEdit;
	/**
	 * The record being edited; onRequestEdit sends its user_deliver_address_id.
	 */
	private PointsReceivingAddressInfo info;

	public void setProvinceSlt(String provSlt) {
		provinceSelect = provSlt;
	}

	public void setCitySlt(String citySlt) {
		citySelect = citySlt;
	}

	public void setDistrictSlt(String countSlt) {
		districtSelect = countSlt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_add_receiving_address);
		setCustomTitle("新建收货地址");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

		// Read before initView, which uses it to decide whether to load the record.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		initView();
		setListener();
	}

	private void initView() {
		et_integral_add_address_name = (EditText) findViewById(R.id.et_integral_add_address_name);
		et_integral_add_address_phone = (EditText) findViewById(R.id.et_integral_add_address_phone);
		et_integral_add_address_street = (EditText) findViewById(R.id.et_integral_add_address_street);

		tv_integral_add_addr = (TextView) findViewById(R.id.tv_integral_add_addr);
		btn_integral_add_address_save = (Button) findViewById(R.id.btn_integral_add_address_save);

		if (isEdit) {
			getBundleData();
		}
	}

	private void getBundleData() {
		// If the entry is missing, info stays null and the form keeps its add-mode title and empty
		// fields.
		info = (PointsReceivingAddressInfo) getIntent().getExtras().getSerializable("integralReceivingAddressInfo");
		if (info != null) {
			setCustomTitle("编辑收货地址");
			et_integral_add_address_name.setText(info.receive_name);
			et_integral_add_address_phone.setText(info.phone);
			et_integral_add_address_street.setText(info.deliver_address);
			// The text watchers are only attached later, in setListener, so these values are
			// copied here by hand rather than through afterTextChanged.
			name = info.receive_name;
			phoneNum = info.phone;
			street = info.deliver_address;
			// The record's fields map as prov_cn to province, district_cn to city and name_cn to
			// district.
			provinceSelect = info.prov_cn;
			citySelect = info.district_cn;
			districtSelect = info.name_cn;
			tv_integral_add_addr.setText(info.prov_cn + " " + info.district_cn + " " + info.name_cn);
			// The popup is created here, preset to the saved area, and onClick reuses it in edit
			// mode.
			sapop = new SelectAreaPopUp(this, tv_integral_add_addr);
			sapop.setCurrentSelect(info.prov_cn, info.district_cn, info.name_cn);
		}
	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);

		tv_integral_add_addr.setOnClickListener(this);
		btn_integral_add_address_save.setOnClickListener(this);
		et_integral_add_address_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so a name made only of spaces counts as empty in checkInfo.
				name = et_integral_add_address_name.getText().toString().trim();
			}
		});

		et_integral_add_address_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				phoneNum = et_integral_add_address_phone.getText().toString().trim();
			}
		});

		et_integral_add_address_street.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				street = et_integral_add_address_street.getText().toString().trim();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.tv_integral_add_addr:
			if (isEdit) {
				// Edit mode shows the popup built in getBundleData, keeping the saved selection.
				sapop.showAtLocation(tv_integral_add_addr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				// A popup already on screen is left alone; otherwise a new popup is created each
				// time, without the setCurrentSelect call that edit mode makes.
				if (sapop != null && sapop.isShowing()) {
					return;
				}
				sapop = new SelectAreaPopUp(this, tv_integral_add_addr);
				sapop.showAtLocation(tv_integral_add_addr, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.btn_integral_add_address_save:
			// Sends only when every check passes; a failed check has already shown its own
			// message.
			if (checkInfo()) {
				if (isEdit) {
					onRequestEdit();
				} else {
					onRequest();
				}
			}
			break;
		}

	}

	/**
	 * Builds verify plus user_deliver_address_info with deliver_address, phone, receive_name,
	 * province, city and county, and sends it under the add method name, the same string
	 * onHandleResponse checks as the tag.
	 */
	private void onRequest() {
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		JSONObject addressInfo = new JSONObject();
		addressInfo.put("deliver_address", street);
		addressInfo.put("phone", phoneNum);
		addressInfo.put("receive_name", name);
		addressInfo.put("province", provinceSelect);
		addressInfo.put("city", citySelect);
		addressInfo.put("county", districtSelect);
		params.put("user_deliver_address_info", addressInfo);

		String paramsString = params.toJSONString();

		executeRequest("app.add.user.deliver.address", paramsString, true);
	}

	/**
	 * Same body as onRequest plus user_deliver_address_id from info, sent under the update method
	 * name.
	 */
	private void onRequestEdit() {
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		JSONObject addressInfo = new JSONObject();
		addressInfo.put("user_deliver_address_id", info.user_deliver_address_id);
		addressInfo.put("deliver_address", street);
		addressInfo.put("phone", phoneNum);
		addressInfo.put("receive_name", name);
		addressInfo.put("province", provinceSelect);
		addressInfo.put("city", citySelect);
		addressInfo.put("county", districtSelect);
		params.put("user_deliver_address_info", addressInfo);
		String paramsString = params.toJSONString();

		executeRequest("app.update.user.deliver.address", paramsString, true);

	}

	@Override
	public void onRepeatRequest(String tag, String desc) {
		super.onRepeatRequest(tag, desc);
	}

	@Override
	public void onRequestUnSuccess(String tag, String message, String description) {
		super.onRequestUnSuccess(tag, message, description);
		// Enables save again after a rejected request so the user can retry; the two failure
		// callbacks below do the same.
		btn_integral_add_address_save.setEnabled(true);

	}

	@Override
	public void onInvokeFailure(String tag, String message, String invokeDescription, String invokeResponse) {
		super.onInvokeFailure(tag, message, invokeDescription, invokeResponse);
		btn_integral_add_address_save.setEnabled(true);
	}

	@Override
	public void onFailure(String tag, String err) {
		super.onFailure(tag, err);
		btn_integral_add_address_save.setEnabled(true);
	}

	@Override
	public void onHandleResponse(String tag, String result) {
		super.onHandleResponse(tag, result);
		// Parse or field errors are only logged, so the screen stays open and no message is shown.
		try {
			if ("app.add.user.deliver.address".equals(tag)) {
				JSONObject jb = JSON.parseObject(result);
				String invokeResult = jb.getString("invoke_result");
				String invokeMessage = jb.getString("invoke_message");
				// On success a toast is shown, action_order_refreshui is broadcast so listening
				// screens can reload, and this form closes.
				if ("INVOKE_SUCCESS".equals(invokeResult)) {
					T.showShort(getApplicationContext(), "保存成功，感谢您的支持！");

					Intent intent = new Intent();
					intent.setAction("action_order_refreshui");
					sendBroadcast(intent);
					finish();
				} else {
					T.showShort(getApplicationContext(), invokeMessage);
					// Passes a server rejection to onRequestUnSuccess with invokeResult as the
					// tag, which enables save again.
					onRequestUnSuccess(invokeResult, invokeMessage, null);
				}

			} else if ("app.update.user.deliver.address".equals(tag)) {
				JSONObject jb = JSON.parseObject(result);
				String invokeResult = jb.getString("invoke_result");
				String invokeMessage = jb.getString("invoke_message");

				if ("INVOKE_SUCCESS".equals(invokeResult)) {
					T.showShort(getApplicationContext(), "修改成功，感谢您的支持！");

					Intent intent = new Intent();
					intent.setAction("action_order_refreshui");
					sendBroadcast(intent);
					finish();
				} else {
					T.showShort(getApplicationContext(), invokeMessage);
					onRequestUnSuccess(invokeResult, invokeMessage, null);
				}
			}
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}

	}

	/**
	 * Compiles the pattern on every call; matches() needs the whole input to fit the pattern, not
	 * just a substring.
	 */
	public static boolean isAccordRegex(String mobiles, String regex) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Checks the fields in form order and stops at the first failure: name, phone present, phone
	 * format, province, city, district, street. For example, a 10-digit phone fails the format
	 * step even when the street is also empty, so only the phone message shows. Text fields get
	 * focus when they fail; missing area parts only show a toast.
	 */
	private boolean checkInfo() {
		if (TextUtils.isEmpty(name)) {
			et_integral_add_address_name.requestFocus();
			T.showShort(getApplicationContext(), "收货人不能为空");
			return false;
		}
		if (TextUtils.isEmpty(phoneNum)) {
			et_integral_add_address_phone.requestFocus();
			T.showShort(getApplicationContext(), "手机号码不能为空");
			return false;
		} else {
			if (!isAccordRegex(phoneNum, phoneMatch)) {
				et_integral_add_address_phone.requestFocus();
				T.showShort(getApplicationContext(), "手机号码格式错误");
				return false;
			}
		}
		if (TextUtils.isEmpty(provinceSelect)) {
			T.showShort(getApplicationContext(), "请选择所在地区");
			return false;
		}
		if (TextUtils.isEmpty(citySelect)) {
			T.showShort(getApplicationContext(), "请选择所在地区");
			return false;
		}
		if (TextUtils.isEmpty(districtSelect)) {
			T.showShort(getApplicationContext(), "请选择所在地区");
			return false;
		}
		if (TextUtils.isEmpty(street)) {
			et_integral_add_address_street.requestFocus();
			T.showShort(getApplicationContext(), "所在街道不能为空");
			return false;
		}
		return true;
	}
}
