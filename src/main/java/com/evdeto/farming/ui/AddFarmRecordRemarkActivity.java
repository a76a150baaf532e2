/*
 * Edits the remark of a record: the current text arrives in the extra_to_add_remark extra and
 * fills the field, and either confirm button returns the trimmed text under EXTRA_RECORD_REMARK
 * with RESULT_OK. Cancel closes without setting a result.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdeto.farming.R;

/**
 * 添加记录备注
 *
 */
public class AddFarmRecordRemarkActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etAddRecordRemark;
	public static final String EXTRA_RECORD_REMARK = "extra_record_remark";
	private String remarkNow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle("编辑备注");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		btn_actionbar_back.setText("取消");
		btn_actionbar_right.setText("完成");
		setContentView(R.layout.activity_add_record_remark);
		remarkNow = getIntent().getStringExtra(
				"extra_to_add_remark");
		initView();
	}

	private void initView() {
		etAddRecordRemark = (EditText) findViewById(R.id.etAddRecordRemark);
		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(this);
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);

		// A missing or empty remark leaves the field blank.
		if (!TextUtils.isEmpty(remarkNow)) {
			etAddRecordRemark.setText(remarkNow);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No result is set, so the caller gets RESULT_CANCELED and no data.
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btnCommit:
		case R.id.btn_actionbar_right:
			// Trimmed, so a remark of only spaces comes back as an empty string.
			String remark = etAddRecordRemark.getText().toString().trim();

			Intent in = new Intent();
			in.putExtra(EXTRA_RECORD_REMARK, remark);
			setResult(Activity.RESULT_OK, in);
			finish();

			break;

		}
	}
}
