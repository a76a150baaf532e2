/*
 * Shows the operation types read through OperationTypeDao as two groups of checkable chips, a
 * frequently used group and a searchable full group, and returns the tapped type to the caller.
 * onCreate binds the views, attaches the listeners and then loads the data. initData fills the
 * shared lists and hands them to setTypeData, which inflates one CheckedTextView per entry. The
 * search watcher rebuilds only the full group from showOperationTypes, and onActivityResult
 * reloads everything after AddFarmOperationActivity reports success. Tapping any chip ends the
 * screen with RESULT_OK carrying the chosen OperationType.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.FlowLayout;

import java.util.ArrayList;

/**
 * （选择操作内容）自定义添加农事记录：自定义添加操作事件
 * 
 */
public class CustomAddFarmOperationActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "CustomAddFarmOperationActivity";
	// 整个布局的父类，判断数据是否为空
	private ScrollView sl_custom_farm_operation_container;
	/**
	 * Shown instead of the scroll container when there is nothing to list: either the query
	 * returned null or a search matched nothing.
	 */
	private RelativeLayout rl_custom_farm_add_operation_empty;

	// 搜索框根布局
	private LinearLayout ll_custom_farm_all_container;

	// 标题
	private LinearLayout ll_custom_farm_operation_title;

	// 退出
	private ImageView iv_custom_farm_operation_back;

	// 新增
	private ImageView iv_custom_farm_operation_add_new;

	// 搜索框/操作条目
	private LinearLayout ll_custom_farm_operation_all_container;
	private EditText et_custom_farm_operation_search;
	private ImageView iv_custom_farm_operation_search_del;

	// 常用操作
	private TextView tv_custom_farm_operation_common;
	private FlowLayout fl_custom_farm_add_operation_common;

	// 选择操作
	private TextView tv_custom_farm_operation_choice;
	private FlowLayout fl_custom_farm_add_operation_choice;

	// 全部操作
	private ArrayList<OperationType> operationTypes;
	// 常用操作
	private ArrayList<OperationType> oftenOperationTypes;
	// 满足于搜索条件的选择操作
	private ArrayList<OperationType> showOperationTypes = new ArrayList<OperationType>();

	// 从Record中传递过来的
	private int content_id;

	private static final int REQUESTCODE_TO_ADD_OPERATION = 1;
	private OperationType currentOperationType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_farm_add_operation);
		initViews();
		setListener();
		// initData must run after initViews, since it writes into the views found there.
		initData();
	}

	/**
	 * 
	 * @Description 加载操作数据并绑定到布局
	 */
	private void initData() {
		content_id = getIntent().getIntExtra(
				"extra_to_custom_farm_operation_content_id", -1);
		// 获取可用操作
		operationTypes = new OperationTypeDao(this).queryOperationTypes();
		// A null result switches to the empty view; an empty but non-null list still shows the
		// container, with no chips.
		if (operationTypes != null) {
			sl_custom_farm_operation_container.setVisibility(View.VISIBLE);
			rl_custom_farm_add_operation_empty.setVisibility(View.GONE);
			// 设初值
			showOperationTypes.addAll(operationTypes);
			// 存放常用操作
			oftenOperationTypes = new ArrayList<OperationType>();
			for (OperationType operationType : operationTypes) {
				if (operationType.often_exist) {
					oftenOperationTypes.add(operationType);
				}
			}

			setTypeData(oftenOperationTypes, fl_custom_farm_add_operation_common);
			setTypeData(showOperationTypes, fl_custom_farm_add_operation_choice);
		} else {
			sl_custom_farm_operation_container.setVisibility(View.GONE);
			rl_custom_farm_add_operation_empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * @Description // 设置选择类型的手动选择+ 相关属性设置
	 * @param operationTypes
	 *            数据来源
	 * @param flowLayout
	 *            可能来自选择操作，可能来自常用操作
	 */
	@SuppressLint("ResourceAsColor")
	private void setTypeData(
			final ArrayList<OperationType> operationTypes,
			final FlowLayout flowLayout) {
		LayoutInflater inflater = LayoutInflater
				.from(CustomAddFarmOperationActivity.this);
		// Chips are only appended here and never cleared, so callers must remove the old views
		// first or duplicates appear.
		for (int i = 0; i < operationTypes.size(); i++) {
			final CheckedTextView choiceView = (CheckedTextView) inflater
					.inflate(R.layout.supply_flowlayout_radio_item, flowLayout,
							false);
			choiceView.setBackgroundResource(R.drawable.check_textview_bg_selector);
			final OperationType operationType = operationTypes.get(i);
			choiceView.setText(operationType.type_name);
			// Only the full group reflects content_id; chips in the frequently used group always
			// start unchecked with green text.
			if (flowLayout == fl_custom_farm_add_operation_choice) {
				if (content_id == operationType.type_id) {
					choiceView.setChecked(true);
					choiceView.setTextColor(Color.WHITE);
				} else {
					choiceView.setTextColor(Color.parseColor("#4ebd60"));
				}
			} else {
				choiceView.setTextColor(Color.parseColor("#4ebd60"));
			}
			flowLayout.addView(choiceView);
			// The chip's index is kept so the click handler can find it among the layout's
			// children. This works while child order equals list order, which holds because each
			// rebuild clears the layout before refilling it.
			final int position = i;
			choiceView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < flowLayout.getChildCount(); j++) {
						CheckedTextView textView = (CheckedTextView) flowLayout
								.getChildAt(j);
						if (j == position) {
							// operationTypes here is the list passed in, not the field, so a tap
							// in the frequently used group returns an entry from
							// oftenOperationTypes.
							currentOperationType = operationTypes.get(j);
							content_id = operationTypes.get(j).type_id;
							String content = operationTypes.get(j).type_name;
							String url = operationTypes.get(j).imgUrl;
							textView.setChecked(true);
							textView.setTextColor(Color.WHITE);
						} else {
							textView.setChecked(false);
							textView.setTextColor(Color.parseColor("#4ebd60"));
						}
					}
					// The result is sent right after the checks are redrawn, so the new check
					// state shows only until finish closes the screen.
					Intent intent = new Intent();
					intent.putExtra(
							"extra_custom_farm_operation_content",
							currentOperationType);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	/**
	 * 
	 * @Description 设置事件的监听
	 */
	private void setListener() {
		iv_custom_farm_operation_back.setOnClickListener(this);
		iv_custom_farm_operation_add_new.setOnClickListener(this);
		iv_custom_farm_operation_search_del.setOnClickListener(this);
		// 搜索框的监听
		et_custom_farm_operation_search
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String str = et_custom_farm_operation_search.getText().toString().trim();
						sl_custom_farm_operation_container
								.setVisibility(View.VISIBLE);
						rl_custom_farm_add_operation_empty
								.setVisibility(View.GONE);
						// 搜索框没有数据
						if (TextUtils.isEmpty(str)) {
							iv_custom_farm_operation_search_del
									.setVisibility(View.GONE);
							tv_custom_farm_operation_common
									.setVisibility(View.VISIBLE);
							fl_custom_farm_add_operation_common
									.setVisibility(View.VISIBLE);
							tv_custom_farm_operation_choice
									.setVisibility(View.VISIBLE);
						} else {
							iv_custom_farm_operation_search_del
									.setVisibility(View.VISIBLE);
							tv_custom_farm_operation_common
									.setVisibility(View.GONE);
							fl_custom_farm_add_operation_common
									.setVisibility(View.GONE);
							tv_custom_farm_operation_choice
									.setVisibility(View.GONE);
						}
						// The list and its chips are rebuilt from operationTypes on every edit, so
						// narrowing and widening a query both work.
						showOperationTypes.clear();
						fl_custom_farm_add_operation_choice.removeAllViews();
						if (!TextUtils.isEmpty(s.toString().trim())) {
							// 遍历是否含有字段
							for (OperationType operationType : operationTypes) {
								// Matching is a plain substring test on type_name against the
								// trimmed text; for types named ab and cd, typing a keeps only ab.
								if (operationType.type_name.contains(s
										.toString().trim())) {
									showOperationTypes.add(operationType);
								}
							}
						} else {
							// 搜索框没有数据,直接显示所有数据
							showOperationTypes.addAll(operationTypes);
						}
						// 有满足搜索条件的数据
						if (showOperationTypes != null
								&& !showOperationTypes.isEmpty()) {
							setTypeData(
									showOperationTypes,
									fl_custom_farm_add_operation_choice);
						} else {
							// No match hides the container and shows the empty view; the
							// visibility reset at the top of the next edit brings the container
							// back.
							sl_custom_farm_operation_container
									.setVisibility(View.GONE);
							rl_custom_farm_add_operation_empty
									.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void initViews() {
		sl_custom_farm_operation_container = (ScrollView) findViewById(R.id.sl_custom_farm_operation_container);
		rl_custom_farm_add_operation_empty = (RelativeLayout) findViewById(R.id.rl_custom_farm_add_operation_empty);
		// 整个根布局
		ll_custom_farm_all_container = (LinearLayout) findViewById(R.id.ll_custom_farm_all_container);
		ll_custom_farm_all_container.setBackgroundColor(Color.WHITE);
		// 标题
		ll_custom_farm_operation_title = (LinearLayout) findViewById(R.id.ll_custom_farm_operation_title);
		// 搜索框和常用操作、选择操作父集
		ll_custom_farm_operation_all_container = (LinearLayout) findViewById(R.id.ll_custom_farm_operation_all_container);
		// 返回和新增
		iv_custom_farm_operation_back = (ImageView) findViewById(R.id.iv_custom_farm_operation_back);
		iv_custom_farm_operation_add_new = (ImageView) findViewById(R.id.iv_custom_farm_operation_add_new);
		// 搜索框
		iv_custom_farm_operation_search_del = (ImageView) findViewById(R.id.iv_custom_farm_operation_search_del);
		tv_custom_farm_operation_common = (TextView) findViewById(R.id.tv_custom_farm_operation_common);
		tv_custom_farm_operation_choice = (TextView) findViewById(R.id.tv_custom_farm_operation_choice);
		et_custom_farm_operation_search = (EditText) findViewById(R.id.et_custom_farm_operation_search);
		// 常用和选择操作
		fl_custom_farm_add_operation_common = (FlowLayout) findViewById(R.id.fl_custom_farm_add_operation_common);
		fl_custom_farm_add_operation_choice = (FlowLayout) findViewById(R.id.fl_custom_farm_add_operation_choice);

		// 无网络或用户级别不为3时隐藏新增按钮
		if (!NetUtil.checkNet(CustomAddFarmOperationActivity.this)
				|| SharedPreferenceUtil.getLevelId() != 3) {
			iv_custom_farm_operation_add_new.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_custom_farm_operation_back:
			finish();
			break;
		// 新增
		case R.id.iv_custom_farm_operation_add_new:
			startActivityForResult(new Intent(
					CustomAddFarmOperationActivity.this,
					AddFarmOperationActivity.class),
					REQUESTCODE_TO_ADD_OPERATION);
			break;
		// 删除搜索内容
		case R.id.iv_custom_farm_operation_search_del:
			// Clearing the text fires the search watcher, which restores the unfiltered view.
			et_custom_farm_operation_search.setText("");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE_TO_ADD_OPERATION == requestCode
				&& resultCode == RESULT_OK) {
			// 上传新数据成功
			fl_custom_farm_add_operation_choice.removeAllViews();
			fl_custom_farm_add_operation_common.removeAllViews();
			// 重新绘制View
			if (operationTypes != null && oftenOperationTypes != null) {
				// The lists are emptied before initData adds to showOperationTypes again, which
				// would otherwise hold each type twice.
				operationTypes.clear();
				showOperationTypes.clear();
				oftenOperationTypes.clear();
			}
			initData();
			// 按搜索框中的内容重新筛选
			if (operationTypes != null) {
				// Writing the same text back fires afterTextChanged, so the reloaded list is
				// filtered by whatever query was already typed; the cursor is then moved to the
				// end.
				et_custom_farm_operation_search
						.setText(et_custom_farm_operation_search.getText()
								.toString());
				et_custom_farm_operation_search
						.setSelection(et_custom_farm_operation_search.length());
			}
		}
	}
}
