/*
 * Shows the details of one environment alarm passed in by the caller and offers three ways to
 * leave. onCreate builds the views first; getIntentData then reads the alarm, its date text and
 * its group and child positions, and calls fillData, which needs those views to exist. fillData
 * sets the text fields, turns alarm_time into an hour-minute string through DateManager, and picks
 * the icon and description. Dismissing the alarm returns result code 666 with the two positions,
 * while back and "later" just finish without setting a result.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.EnvironmentAlarmTwoInfo;
import com.evdeto.farming.util.DateManager;

public class EnvironmentAlarmDetailsActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_alarm_details_type;//类型
	private TextView tv_alarm_details_tunnel;//大棚
	private TextView tv_alarm_details_know;//忽略这一项报警
	private TextView tv_alarm_details_date;//报警日期
	private TextView tv_alarm_details_time;//报警时间
	private TextView tv_alarm_details_content;//报警描述
	private ImageView iv_alarm_details_type;//报警图标

	/**
	 * Alarm read from the "child" serializable extra; fillData dereferences it, so the extra must
	 * be present.
	 */
	private EnvironmentAlarmTwoInfo info;
	private String dataStr;
	public static final String GROUPPOSITION = "back_groupPosition";
	public static final String CHILDPOSITION = "back_childPosition";
	private Button btn_alarm_details_wait;
	private int groupPosition;
	private int childPosition;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.environment_alarm_details);
		initView();
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);//设置右上角的按钮显示或者隐藏
		btn_actionbar_back.setOnClickListener(this);
		getIntentData();
	}
	private void getIntentData() {
		 Intent intent = getIntent();
		 info = (EnvironmentAlarmTwoInfo) intent.getSerializableExtra("child");
		 dataStr = intent.getStringExtra("data");
		 // Positions default to -1 when the caller does not supply them, and are sent back
		 // unchanged on dismissal.
		 groupPosition = intent.getIntExtra("groupPosition", -1);
		 childPosition = intent.getIntExtra("childPosition", -1);
		 fillData();
	}
	private void initView() {
		tv_alarm_details_type = (TextView) findViewById(R.id.tv_alarm_details_type);
		tv_alarm_details_tunnel = (TextView) findViewById(R.id.tv_alarm_details_tunnel);
		tv_alarm_details_know = (TextView) findViewById(R.id.tv_alarm_details_know);
		tv_alarm_details_date = (TextView) findViewById(R.id.tv_alarm_details_date);
		tv_alarm_details_time = (TextView) findViewById(R.id.tv_alarm_details_time);
		tv_alarm_details_content = (TextView) findViewById(R.id.tv_alarm_details_content);
		iv_alarm_details_type = (ImageView) findViewById(R.id.iv_alarm_details_type);
		tv_alarm_details_know.setOnClickListener(this);
		btn_alarm_details_wait = (Button) findViewById(R.id.btn_alarm_details_wait);
		btn_alarm_details_wait.setOnClickListener(this);
	}
	private void fillData() {
		tv_alarm_details_tunnel.setText(info.alarm_tunnel_name); 
		tv_alarm_details_type.setText(info.alarm_description);
		tv_alarm_details_date.setText(dataStr);
		String timeHM = DateManager.getTimeHM(info.alarm_time);
		tv_alarm_details_time.setText(timeHM);
		choiceImg();
		choicePrompt();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.tv_alarm_details_know: // 忽略这一条报警
			// Both positions go back under GROUPPOSITION and CHILDPOSITION with result code 666,
			// so the caller can tell which alarm in its grouped list was dismissed.
			Intent intent = new Intent();
			intent.putExtra(GROUPPOSITION, groupPosition);
			intent.putExtra(CHILDPOSITION, childPosition);
			setResult(666, intent);
			finish();
			break;

		case R.id.btn_alarm_details_wait://稍后处理
			finish();
			break;
		}
	}
	private void choiceImg(){
		// Maps each known alarm type name to its icon, and any other name falls back to
		// other_alarm. The name must be non-null because equals is called on it.
		if(info.alarm_type_name.equals("airHumidityHigh")){
			iv_alarm_details_type.setBackgroundResource(R.drawable.airhumidityhigh);
		}else if(info.alarm_type_name.equals("airHumidityLow")){
			iv_alarm_details_type.setBackgroundResource(R.drawable.airhumiditylow);
		}else if(info.alarm_type_name.equals("airTempHigh")){
			iv_alarm_details_type.setBackgroundResource(R.drawable.airtemphigh);
		}else if(info.alarm_type_name.equals("airTempLow")){
			iv_alarm_details_type.setBackgroundResource(R.drawable.airtemplow);
		}else if(info.alarm_type_name.equals("soilHumidityHigh")){
			iv_alarm_details_type.setBackgroundResource(R.drawable.soilhumidityhigh);
		}else if(info.alarm_type_name.equals("soilHumidityLow")){
			iv_alarm_details_type.setBackgroundResource(R.drawable.soilhumiditylow);
		}else if(info.alarm_type_name.equals("soilTempHigh")){
			iv_alarm_details_type.setBackgroundResource(R.drawable.soittemphigh);
		}else if(info.alarm_type_name.equals("soilTempLow")){
			iv_alarm_details_type.setBackgroundResource(R.drawable.soiltemplow);
		}else if(info.alarm_type_name.equals("mature")){
			iv_alarm_details_type.setBackgroundResource(R.drawable.ripe_alarm);
		}else{
			iv_alarm_details_type.setBackgroundResource(R.drawable.other_alarm);
		}
	}
	private void choicePrompt(){
		// A null alarm_content is shown as empty text.
		if(info.alarm_content != null){
			tv_alarm_details_content.setText(info.alarm_content);
		}else{
			tv_alarm_details_content.setText("");
		}

	}
}
