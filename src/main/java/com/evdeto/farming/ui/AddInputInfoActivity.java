/*
 * Collects a new input item's name, spec, shelf life and storage method and posts them as one JSON
 * request, using the type read from the launching intent (-1 if absent). isSaving blocks a second
 * submit until a response, a network failure or an invoke failure clears it. On success the
 * activity returns RESULT_OK and closes. When the base class repeats a request after a login, the
 * save is sent again.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;

/**
 * 新增投入品：按类型（extra_add_input_type）填写名称、规格、保质期、储存方式后提交
 */
public class AddInputInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AddInputInfoActivity";
	private int inputType;
	private EditText et_add_input_name, et_add_input_spec, et_add_input_period, et_add_input_save_type;
	/** 防止重复提交 */
	private boolean isSaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_input_info);
		inputType = getIntent().getIntExtra("extra_add_input_type", -1);
		setCustomTitle("新增投入品");
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
		setCustomButtonText("", "保存");
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
		et_add_input_name = (EditText) findViewById(R.id.et_add_input_name);
		et_add_input_spec = (EditText) findViewById(R.id.et_add_input_spec);
		et_add_input_period = (EditText) findViewById(R.id.et_add_input_period);
		et_add_input_save_type = (EditText) findViewById(R.id.et_add_input_save_type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				finish();
				break;
			case R.id.btn_actionbar_right:
				onRequestSave();
				break;
		}
	}

	private void onRequestSave() {
		String name = et_add_input_name.getText().toString().trim();
		// Name is the only required field; the others may be sent as empty strings.
		if (TextUtils.isEmpty(name)) {
			T.showShort(this, "请输入投入品名称");
			return;
		}
		// Checked after validation, so an empty name still shows its prompt even while a save is
		// pending.
		if (isSaving) {
			return;
		}
		isSaving = true;
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		// A base id of 0 or below is sent as null rather than as that number.
		json.put("base_id", SharedPreferenceUtil.getBaseID() > 0 ? SharedPreferenceUtil.getBaseID() : null);
		json.put("input_type", inputType);
		json.put("input_name", name);
		json.put("input_spec", et_add_input_spec.getText().toString().trim());
		json.put("input_quality_guarantee_period", et_add_input_period.getText().toString().trim());
		json.put("input_save_type", et_add_input_save_type.getText().toString().trim());
		executeRequest(Constants.APP_ADD_NEW_INPUT, json.toJSONString(), true);
	}

	@Override
	public void onHandleResponse(String method, String response) {
		super.onHandleResponse(method, response);
		// Responses to other methods leave isSaving unchanged.
		if (!Constants.APP_ADD_NEW_INPUT.equals(method)) {
			return;
		}
		// Cleared before parsing, so a malformed response still allows the user to try again.
		isSaving = false;
		try {
			BaseBean bean = JSON.parseObject(response, BaseBean.class);
			if (bean != null && Constants.FLAG_INVOKE_SUCCESS.equals(bean.invoke_result)) {
				T.showShort(this, "添加成功");
				setResult(RESULT_OK);
				finish();
			} else if (bean != null) {
				// A null bean, for example from an empty body, only clears the flag.
				onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
			}
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}
	}

	@Override
	public void onFailure(String method, String ext) {
		super.onFailure(method, ext);
		isSaving = false;
	}

	@Override
	public void onInvokeFailure(String unSuccessCode, String msg, String ext, String channel) {
		super.onInvokeFailure(unSuccessCode, msg, ext, channel);
		isSaving = false;
	}

	@Override
	public void onRepeatRequest(String method, String channel) {
		super.onRepeatRequest(method, channel);
		// 重新登录后再次提交
		if ("app.user.login".equals(method)) {
			isSaving = false;
			onRequestSave();
		}
	}
}
