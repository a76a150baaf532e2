/*
 * Shows the read-only details of one trait record that the launching intent passes as the
 * Serializable extra "character". onCreate reads that record, binds every view, hooks the back
 * icon and then fills the views. fillData depends on the fields set in initView, so that order
 * must hold. The record's inputTypeid picks the layout. Ids 1 and 2 show the number container,
 * with the decimal-digit row hidden for 1 and shown for 2. Id 3 shows the ratio container with its
 * left and right halves, and any other id hides both containers.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CharacterListBean;

public class CharacterDetailsActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_character_name,tv_investigation_period,tv_investigation_method,tv_character_type;
	private LinearLayout ll_decimal_container,ll_digit_container;
	private TextView tv_numerical_unit,tv_decimal_digit,tv_minimum_value,tv_maximum_value,tv_input_type;
	private LinearLayout ll_ratio_container,ll_left_ratio_decimal_digit_container,ll_right_ratio_decimal_digit_container;
	private TextView tv_left_ratio,tv_right_ratio,tv_left_ratio_min_value,tv_left_ratio_max_value,tv_left_ratio_decimal_digit;
	private TextView tv_left_ratio_input_type,tv_right_ratio_input_type,tv_right_ratio_decimal_digit,tv_right_ratio_min_value,tv_right_ratio_max_value;
	private CharacterListBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_character_details);
		// A missing or wrongly typed extra leaves bean null or fails the cast; when it is null,
		// fillData writes nothing and the layout defaults stay on screen.
		bean = (CharacterListBean) getIntent().getSerializableExtra("character");
		// initView must run before fillData, because fillData writes into the fields that initView
		// assigns and would otherwise hit null views.
		initView();
		setListener();
		fillData();
	}

	private void initView() {
		setCustomTitle("性状详情");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);// 本页不需要此按钮
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		tv_character_name = (TextView) findViewById(R.id.tv_character_name);
		tv_investigation_period = (TextView) findViewById(R.id.tv_investigation_period);
		ll_decimal_container = (LinearLayout) findViewById(R.id.ll_decimal_container);
		ll_digit_container = (LinearLayout) findViewById(R.id.ll_digit_container);
		tv_investigation_method = (TextView) findViewById(R.id.tv_investigation_method);
		tv_character_type = (TextView) findViewById(R.id.tv_character_type);
		tv_input_type = (TextView) findViewById(R.id.tv_input_type);
		
		//比例型容器
		ll_ratio_container = (LinearLayout) findViewById(R.id.ll_ratio_container);
		tv_left_ratio = (TextView) findViewById(R.id.tv_left_ratio);
		tv_right_ratio = (TextView) findViewById(R.id.tv_right_ratio);
		
		//数字型容器
		tv_numerical_unit = (TextView) findViewById(R.id.tv_numerical_unit);
		tv_decimal_digit = (TextView) findViewById(R.id.tv_decimal_digit);
		tv_minimum_value = (TextView) findViewById(R.id.tv_minimum_value);
		tv_maximum_value = (TextView) findViewById(R.id.tv_maximum_value);
		
		//比例型左侧容器
		tv_left_ratio_input_type = (TextView) findViewById(R.id.tv_left_ratio_input_type);
		tv_left_ratio_decimal_digit = (TextView) findViewById(R.id.tv_left_ratio_decimal_digit);
		ll_left_ratio_decimal_digit_container = (LinearLayout) findViewById(R.id.ll_left_ratio_decimal_digit_container);
		tv_left_ratio_min_value = (TextView) findViewById(R.id.tv_left_ratio_min_value);
		tv_left_ratio_max_value = (TextView) findViewById(R.id.tv_left_ratio_max_value);
		
		//比例型右侧容器
		tv_right_ratio_input_type = (TextView) findViewById(R.id.tv_right_ratio_input_type);
		tv_right_ratio_decimal_digit = (TextView) findViewById(R.id.tv_right_ratio_decimal_digit);
		ll_right_ratio_decimal_digit_container = (LinearLayout) findViewById(R.id.ll_right_ratio_decimal_digit_container);
		tv_right_ratio_min_value = (TextView) findViewById(R.id.tv_right_ratio_min_value);
		tv_right_ratio_max_value = (TextView) findViewById(R.id.tv_right_ratio_max_value);
	}
	
	/**
	 * Container visibility is chosen first from the input type, and then the shared fields are
	 * written for every type.
	 */
	private void fillData() {
		if (bean != null) {
			//根据性状类型去显示相应的容器
			if (bean.inputTypeid == 1) {
				ll_decimal_container.setVisibility(View.VISIBLE);
				ll_ratio_container.setVisibility(View.GONE);
				//整型去掉小数点位数描述
				ll_digit_container.setVisibility(View.GONE);
			} else if (bean.inputTypeid == 2) {
				//数字型
				ll_decimal_container.setVisibility(View.VISIBLE);
				ll_ratio_container.setVisibility(View.GONE);
					ll_digit_container.setVisibility(View.VISIBLE);
			} else if (bean.inputTypeid == 3) {
				//比例型
				ll_decimal_container.setVisibility(View.GONE);
				ll_ratio_container.setVisibility(View.VISIBLE);
				
				// With a null ratio, the ratio container is still shown but none of its texts are
				// set, so they keep their layout values.
				if (bean.ratio != null) {
					tv_left_ratio.setText(bean.ratio.leftInputTypeName);
					// The left and right halves follow the same rule: 1 is integer with no digit
					// row, 2 is decimal with its digit count. Any other id leaves the type text
					// and digit row untouched, but min and max are still written.
					if (bean.ratio.leftInputTypeId == 1) {
						tv_left_ratio_input_type.setText("整数型");
						ll_left_ratio_decimal_digit_container.setVisibility(View.GONE);
					} else if (bean.ratio.leftInputTypeId == 2) {
						tv_left_ratio_input_type.setText("小数型");
						ll_left_ratio_decimal_digit_container.setVisibility(View.VISIBLE);
						tv_left_ratio_decimal_digit.setText(bean.ratio.leftDecimalDigit);
					}
					tv_left_ratio_min_value.setText(bean.ratio.leftMiniValue);
					tv_left_ratio_max_value.setText(bean.ratio.leftMaxValue);
					
					tv_right_ratio.setText(bean.ratio.rightInputTypeName);
					if (bean.ratio.rightInputTypeId == 1) {
						tv_right_ratio_input_type.setText("整数型");
						ll_right_ratio_decimal_digit_container.setVisibility(View.GONE);
					} else if (bean.ratio.rightInputTypeId == 2) {
						tv_right_ratio_input_type.setText("小数型");
						ll_right_ratio_decimal_digit_container.setVisibility(View.VISIBLE);
						tv_right_ratio_decimal_digit.setText(bean.ratio.rightDecimalDigit);
					}
					tv_right_ratio_min_value.setText(bean.ratio.rightMiniValue);
					tv_right_ratio_max_value.setText(bean.ratio.rightMaxValue);
				}
			} else {
				ll_decimal_container.setVisibility(View.GONE);
				ll_ratio_container.setVisibility(View.GONE);
			}
			
			// These shared fields are written whatever the type, so the number fields below also
			// receive values when their container is hidden.
			tv_character_name.setText(bean.name);
			tv_investigation_period.setText(bean.plantPeriodInfoName);
			tv_investigation_method.setText(bean.characterDescription);
			tv_character_type.setText(bean.characterType);
			tv_input_type.setText(bean.inputTypeName);
			
			tv_numerical_unit.setText(bean.dataDicName);
			tv_decimal_digit.setText(bean.decimalDigit);
			tv_minimum_value.setText(bean.miniValue);
			tv_maximum_value.setText(bean.maxValue);
		}
	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener, and a click on it closes the
		// screen.
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
