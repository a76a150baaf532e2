/*
 * Lets the user pick one of six question categories and passes the chosen number on to
 * AddMutualQuestionActivity. The radio listener maps each button to a number from 1 to 6, or -1
 * for any other id, and onClick refuses to continue while the value is -1. When the boolean extra
 * is set, the choice is returned as a result; otherwise the add screen is started. In both cases
 * the caller's tag is forwarded and this screen finishes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.evdeto.farming.R;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyRadioGroup;

/**
 * 问答分类的
 */
public class QuestionClassifyActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "QuestionClassifyActivit";
	/**
	 * 转到添加问题activity中传递标签
	 */
	public static final String EXTRA_TO_ADD_QUESTION_TAG = "extra_to_add_question_tag";
	/**
	 * Origin tag read from the launching intent, forwarded unchanged; it is null if the caller
	 * sent none.
	 */
	private String TAG_FROM;
	private Button btn_ask_and_answer_classify;
	private MyRadioGroup mrg_question_classify_container;
	private RadioButton rbtn_classify_soil;
	private RadioButton rbtn_classify_disease;
	private RadioButton rbtn_classify_cultivation;
	private RadioButton rbtn_classify_animal;
	private RadioButton rbtn_classify_machine;
	private RadioButton rbtn_classify_others;
	// 设置为-1，类型都从1开始计数
	private int harmful_help_info_type = -1;
	/**
	 * Chooses between returning the category as a result and starting the add screen.
	 */
	private boolean isFromAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_and_answer_classify);
		TAG_FROM = getIntent().getStringExtra(
				"extra_to_issue_ask_or_respond");
		isFromAdd = getIntent().getBooleanExtra(
				"extra_to_question_classify_result",
				false);
		initViews();
		setListener();
	}

	private void initViews() {
		setCustomTitle("选择问题分类");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		btn_ask_and_answer_classify = (Button) findViewById(R.id.btn_ask_and_answer_classify);
		mrg_question_classify_container = (MyRadioGroup) findViewById(R.id.mrg_question_classify_container);
		rbtn_classify_soil = (RadioButton) findViewById(R.id.rbtn_classify_soil);
		rbtn_classify_disease = (RadioButton) findViewById(R.id.rbtn_classify_disease);
		rbtn_classify_cultivation = (RadioButton) findViewById(R.id.rbtn_classify_cultivation);
		rbtn_classify_animal = (RadioButton) findViewById(R.id.rbtn_classify_animal);
		rbtn_classify_machine = (RadioButton) findViewById(R.id.rbtn_classify_machine);
		rbtn_classify_others = (RadioButton) findViewById(R.id.rbtn_classify_others);
	}

	private void setListener() {
		mrg_question_classify_container
				.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(MyRadioGroup radiogroup,
							int selectedid) {
						// Each button maps to a fixed number; for example, selecting the disease
						// button stores 2, and an unknown id resets the value to -1.
						switch (selectedid) {
						case R.id.rbtn_classify_soil:
							harmful_help_info_type = 1;
							break;
						case R.id.rbtn_classify_disease:
							harmful_help_info_type = 2;
							break;
						case R.id.rbtn_classify_cultivation:
							harmful_help_info_type = 3;
							break;
						case R.id.rbtn_classify_animal:
							harmful_help_info_type = 4;
							break;
						case R.id.rbtn_classify_machine:
							harmful_help_info_type = 5;
							break;
						case R.id.rbtn_classify_others:
							harmful_help_info_type = 6;
							break;

						default:
							harmful_help_info_type  = -1;
							break;
						}
					}
				});
		btn_ask_and_answer_classify.setOnClickListener(this);
		iv_actionbar_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ask_and_answer_classify:
			// -1 means no category has been chosen yet, so the user is prompted and nothing is
			// sent.
			if(harmful_help_info_type == -1){
				T.showShort(this, "请选择分类标签");
				return;
			}
			Intent intent = new Intent(this, AddMutualQuestionActivity.class);
			intent.putExtra("extra_to_issue_ask_or_respond", TAG_FROM);
			intent.putExtra(EXTRA_TO_ADD_QUESTION_TAG, harmful_help_info_type);
			if(isFromAdd){
				// In result mode the intent only carries the extras back to the caller; its target
				// activity is not started.
				setResult(RESULT_OK, intent);
			}else{
				startActivity(intent);
			}
			// Finishes in both modes, so the caller receives the result or the add screen takes
			// the place of this one.
			finish();
			break;
		case R.id.iv_actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
