/*
 * Lets the user edit a free-text product introduction. Text passed in EXTRA_SUPPLY_PRODUCT_CONTENT
 * is prefilled. The finish button returns the trimmed text under the same key with RESULT_OK,
 * while the back button closes without setting a result.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdeto.farming.R;

public class SupplyProductIntroduceActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_supply_product_content;
	private Button btn_supply_product_finish;

	private String content;

	public static final String EXTRA_SUPPLY_PRODUCT_CONTENT = "extra_supply_product_content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplyproduct);

		initView();

		content = getIntent().getStringExtra(EXTRA_SUPPLY_PRODUCT_CONTENT);
		// A missing or empty extra leaves the field as the layout defines it.
		if (!TextUtils.isEmpty(content)) {
			et_supply_product_content.setText(content);
		}
	}

	private void initView() {
		et_supply_product_content = (EditText) findViewById(R.id.et_supply_product_content);
		btn_supply_product_finish = (Button) findViewById(R.id.btn_supply_product_finish);

		btn_actionbar_back.setOnClickListener(this);
		btn_supply_product_finish.setOnClickListener(this);
	}

	private void setResult() {
		content = et_supply_product_content.getText().toString().trim();
		Intent intent = new Intent();
		// Empty or whitespace-only input is returned as null rather than an empty string, the same
		// value a caller gets when no text was ever entered.
		intent.putExtra(EXTRA_SUPPLY_PRODUCT_CONTENT,
				TextUtils.isEmpty(content) ? null : content);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_supply_product_finish:
			setResult();
			break;

		default:
			break;
		}

	}
}
