/*
 * Edits the text of one farm note. The text and a list position arrive as intent extras, and a
 * TextWatcher keeps the input within a weighted limit of 300. Save returns the trimmed text and
 * the same position with RESULT_OK.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.evdeto.farming.util.T;

public class EditPlantRecordDiaryActivity extends BaseActivity implements View.OnClickListener{
	
	private String title;
	private int position;
	private EditText et_group_write_bulletin;//我的种植日志
	private int editStart;
	private int editEnd;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_plant_record_diary);
		title = getIntent().getStringExtra("title");
		// position defaults to -1 when absent and is passed back unchanged in the result.
		position = getIntent().getIntExtra("position", -1);
		initView();
		setListener();
	}
	private void setListener() {
		btn_actionbar_right.setOnClickListener(this);
		iv_actionbar_back.setOnClickListener(this);
		et_group_write_bulletin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_group_write_bulletin.getSelectionStart();
				editEnd = et_group_write_bulletin.getSelectionEnd();
				if (TextUtils.isEmpty(et_group_write_bulletin.getText())) {
				} else {
					// Only the trimmed text is measured; tOffset is the count of leading
					// whitespace, used to map a trimmed index back into the full Editable.
					String tText = et_group_write_bulletin.getText().toString().trim();
					int tOffset = et_group_write_bulletin.getText().toString().indexOf(tText);
					char[] temp = tText.toCharArray();
					int mAllLen = 0;
					int mLen = 0;
					for (int i = 0; i < temp.length; i++) {
						mLen += 1;
						// 简体中文占2个字符
						if (temp[i] >= 0x4E00 && temp[i] <= 0x9FBB) {
							mAllLen += 2;
						} else {
							mAllLen += 1;
						}
						// Counting stops at the first character that pushes the weight past 300,
						// and that character is already counted in mLen.
						if (mAllLen > 300) {
							// 当前不足够容下一个字节
							break;
						}
					}
					// Example: 151 CJK characters reach 300 after 150 and 302 on the 151st, so
					// mLen drops from 151 to 150 and everything from tOffset+150 on is deleted.
					// The deletion fires afterTextChanged again, which then measures 300 and
					// leaves the text alone.
					if (mAllLen > 300) {
						mLen -= 1;
						s.delete(tOffset + mLen, s.length());
						
						Toast.makeText(EditPlantRecordDiaryActivity.this, "最大长度为300个字符或150个汉字!", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
	}
	private void initView() {
		et_group_write_bulletin = (EditText) findViewById(R.id.et_group_write_bulletin);
		et_group_write_bulletin.setText(title);
		
		setCustomTitle("编辑农事小记");
		setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		btn_actionbar_right.setText("保存");
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_right:
				// Whitespace-only input counts as empty and keeps the activity open.
				if(TextUtils.isEmpty(et_group_write_bulletin.getText().toString().trim())){
					T.showShort(this, "您还没有输入任何文字");
				}else{
					setResult(Activity.RESULT_OK, new Intent()
							.putExtra("position", position)
							.putExtra("description", et_group_write_bulletin.getText().toString().trim()));
					finish();
				}	
				break;
			case R.id.iv_actionbar_back:
				finish();
				break;
		}
	}
}
