/*
 * Edits the air temperature and humidity of an Environment and returns the result. onCreate
 * prefills the fields from the "extra_to_edit_environment" extra when present. The right button
 * runs save, which range-checks both values and returns a new Environment under EXTRA_ENV_DATA
 * with RESULT_OK; the back button finishes without setting a result.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.T;

/**
 * <p>
 * 填入环境参数的Activity
 * </p>
 */
public class AddEnvironmentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 表示传递给Activity的Extra的数据，值为 {@link Environment}
	 */
	public static final String EXTRA_ENV_DATA = "extra_env_data";

	// views
	private EditText et_air_temp;
	private EditText et_air_humi;

	/**
	 * A null value means the form starts blank.
	 */
	private Environment editEnv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCustomTitle("环境");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		btn_actionbar_back.setText("取消");
		btn_actionbar_right.setText("完成");

		setContentView(R.layout.activity_add_environment);
		editEnv = (Environment) getIntent().getParcelableExtra(
				"extra_to_edit_environment");
		initView();
		initData();
	}

	private void initView() {
		et_air_temp = (EditText) findViewById(R.id.et_air_temp);
		et_air_humi = (EditText) findViewById(R.id.et_air_humi);
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
	}

	private void initData() {
		if (editEnv == null)
			return;

		et_air_temp.setText(toFloatString(editEnv.air_temp));
		et_air_humi.setText(toFloatString(editEnv.air_humi));
	}

	/**
	 * A null value gives an empty field; otherwise NumberHelper formats the number.
	 */
	private String toFloatString(Float val) {
		if (val == null) {
			return "";
		}
		return NumberHelper.doubleFormatOneNoZero(val);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;

		case R.id.btn_actionbar_right:
			save();
			break;
		}
	}

	private void save() {
		String temp = et_air_temp.getText().toString().trim();
		String humi = et_air_humi.getText().toString().trim();

		// Blank or unparsable text becomes -100, for example "abc" gives -100, and so does a
		// literal "-100".
		float air_temp = parseFloat(temp);
		float air_humi = parseFloat(humi);

		Environment env = new Environment();

		// Input of -100, blank text or unparsable text skips the range check and leaves
		// air_temp without a number.
		if (air_temp != -100f) {
			if (air_temp < -40 || air_temp > 80) {
				T.showShort(getApplicationContext(), "环境温度请输入-40~80之间的数字");
				return;
			}
			if (!TextUtils.isEmpty(temp)) {
				env.air_temp = air_temp;
			}
		} else {
			if (!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(humi)) {
				env.air_temp = null;
			}
		}

		// Humidity uses the same scheme: "50" is stored, while "120" shows the range message and
		// returns, leaving the screen open with no result.
		if (air_humi != -100f) {
			if (air_humi < 0 || air_humi > 100) {
				T.showShort(getApplicationContext(), "环境湿度请输入0~100之间的数字");
				return;
			}
			if (!TextUtils.isEmpty(humi)) {
				env.air_humi = air_humi;
			}
		} else {
			if (!TextUtils.isEmpty(humi)) {
				env.air_humi = null;
			}
		}

		Intent intent = new Intent();
		intent.putExtra(EXTRA_ENV_DATA, env);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Blank input returns the -100 value silently, while a parse error also shows a message and
	 * logs; save then continues with that field left without a number.
	 */
	private float parseFloat(String val_str) {
		if (TextUtils.isEmpty(val_str))
			return -100f;

		float val;
		try {
			val = Float.parseFloat(val_str);
		} catch (NumberFormatException e) {
			val = -100f;
			T.showShort(getApplicationContext(), "请输入有效数字");
			L.e("float parse failure", e);
		}
		return val;
	}
}
