/*
 * Lets the user create or edit a threshold alarm for one tunnel: a measurement kind, a high or low
 * direction, a numeric limit and a daily start and end time. initView reads the launching intent,
 * prefills the form through fillData when editing, and builds two drop-down popups. Choosing a
 * kind in the first popup rebuilds the second with matching directions and sets alarm_type and the
 * unit label. Saving checks every field, then sends an add or edit request through executeRequest.
 * onHandleResponse finishes the screen with a result code when the server reports success.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AlarmKindAdapter;
import com.evdeto.farming.adapter.AlarmTypeAdapter;
import com.evdeto.farming.bean.AlarmTunnelBean;
import com.evdeto.farming.bean.AlarmTunnelInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public class AddAlarmActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_addalarm_kind, tv_addalarm_type, tv_addalarm_start_time, tv_addalarm_end_time;
	private EditText et_addalarm_limit;

	private LinearLayout option;
	private ListView listView;
	private AlarmKindAdapter adapter;
	private AlarmTypeAdapter roleAdapter;
	private PopupWindow pw, role_pw;
	private int[] location;
	private int width;
	private TextView tv_alarm_standard;

	// 标准界面传递过来的参数
	private String tunnel_name;
	private String partation_name;
	/**
	 * Tunnel id from the intent, or -1 when the extra is missing; it is sent as it stands in both
	 * the add and edit requests.
	 */
	private Integer tunnel_id;
	private Context context;
	private boolean isEdit = false;// 判断是编辑还是添加报警
	/**
	 * The alarm being edited, supplied by the caller; onRequestEdit reads its alarm_tunnel_id, so
	 * edit mode needs it to be non-null.
	 */
	private AlarmTunnelInfo alarmTunnelInfo;
	/**
	 * Kind labels in code order: index plus one is the alarm_type that setPopType assigns, so
	 * index 4 gives type 5.
	 */
	private ArrayList<String> list;
	/**
	 * alarm_type runs from 1 to 8 following list; alarm_genre is 1 for a high or upper limit and 2
	 * for a low or lower one, as set in showTypePop.
	 */
	private Integer alarm_type, alarm_genre;
	private int i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
		setContentView(R.layout.activity_add_alarm);
		this.context = AddAlarmActivity.this;
		initView();

	}

	private void initView() {
		// 接收从标准详情界面传递过来的数据
		tunnel_id = getIntent().getIntExtra("extra_to_production", -1);
		partation_name = getIntent().getStringExtra("extra_partition_name");
		tunnel_name = getIntent().getStringExtra("plant_area_tunnel_name");
		// Edit mode is decided by this flag alone; the alarm to edit arrives separately as a
		// serializable extra.
		isEdit = getIntent().getBooleanExtra("add_alarm_isEdit", false);
		alarmTunnelInfo = (AlarmTunnelInfo) getIntent().getSerializableExtra("alarm_list_position");

		if (isEdit) {
			setCustomTitle("编辑报警");
		} else {
			setCustomTitle("添加报警");
		}
		// Shows the right text button, used here as Save, together with the left back image.
		setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);

		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		btn_actionbar_right.setText("保存");
		iv_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
		tv_addalarm_kind = (TextView) findViewById(R.id.tv_addalarm_kind);
		tv_addalarm_type = (TextView) findViewById(R.id.tv_addalarm_type);
		et_addalarm_limit = (EditText) findViewById(R.id.et_addalarm_limit);
		tv_addalarm_start_time = (TextView) findViewById(R.id.tv_addalarm_start_time);
		tv_addalarm_end_time = (TextView) findViewById(R.id.tv_addalarm_end_time);
		tv_alarm_standard = (TextView) findViewById(R.id.tv_alarm_standard);

		tv_addalarm_start_time.setOnClickListener(this);
		tv_addalarm_end_time.setOnClickListener(this);
		tv_addalarm_kind.setOnClickListener(this);
		tv_addalarm_type.setOnClickListener(this);

		list = new ArrayList<String>();
		list.add("空气温度");
		list.add("空气湿度");
		list.add("土壤温度");
		list.add("土壤湿度");
		list.add("二氧化碳");
		list.add("光照");
		list.add("土壤PH值");
		list.add("土壤EC值");

		// 从智能报警界面带过来的数据
		if (alarmTunnelInfo != null) {
			// The codes are copied whenever an alarm is passed, so saving without picking a new
			// kind and direction keeps the original values.
			alarm_type = alarmTunnelInfo.alarm_type;
			alarm_genre = alarmTunnelInfo.alarm_genre;
			fillData();
		} else {
			tv_addalarm_start_time.setText("09:00");
			tv_addalarm_end_time.setText("18:00");
		}
		// setPopType reads the kind text. After fillData it builds the direction popup for the
		// current kind, so the type field works before any new kind is picked. On a fresh form the
		// kind is empty and role_pw stays unset until a kind is chosen.
		if (!TextUtils.isEmpty(tv_addalarm_kind.getText().toString().trim())) {
			setPopType();
		}
		// The kind popup is built last and unconditionally, so pw exists before any click on the
		// kind field.
		showKindPop();
	}

	/**
	 * 数据回显
	 */
	public void fillData() {
		// Prefills only in edit mode. It maps alarm_type to the same labels held in list, and maps
		// alarm_genre 1 to the high or upper label and any other value to the low or lower one.
		if (isEdit) {

			String kind = null;
			if (alarmTunnelInfo.alarm_type == 1) {
				kind = "空气温度";
			} else if (alarmTunnelInfo.alarm_type == 2) {
				kind = "空气湿度";
			} else if (alarmTunnelInfo.alarm_type == 3) {
				kind = "土壤温度";
			} else if (alarmTunnelInfo.alarm_type == 4) {
				kind = "土壤湿度";
			} else if (alarmTunnelInfo.alarm_type == 5) {
				kind = "二氧化碳";
			} else if (alarmTunnelInfo.alarm_type == 6) {
				kind = "光照";
			} else if (alarmTunnelInfo.alarm_type == 7) {
				kind = "土壤PH值";
			} else if (alarmTunnelInfo.alarm_type == 8) {
				kind = "土壤EC值";
			}

			// 传递进来的 预警参数
			tv_addalarm_kind.setText(kind);
			if (alarmTunnelInfo.alarm_type == 1 || alarmTunnelInfo.alarm_type == 3) {
				if (alarmTunnelInfo.alarm_genre == 1) {
					tv_addalarm_type.setText("高温");
				} else {
					tv_addalarm_type.setText("低温");
				}
				// Concatenating with an empty string turns the stored limit into its text form for
				// the editable field.
				et_addalarm_limit.setText("" + alarmTunnelInfo.alarm_limit);
				tv_alarm_standard.setText("℃");
			} else if (alarmTunnelInfo.alarm_type == 2 || alarmTunnelInfo.alarm_type == 4) {
				if (alarmTunnelInfo.alarm_genre == 1) {
					tv_addalarm_type.setText("高湿");
				} else {
					tv_addalarm_type.setText("低湿");
				}
				et_addalarm_limit.setText("" + alarmTunnelInfo.alarm_limit);
				tv_alarm_standard.setText("%");
			} else if (alarmTunnelInfo.alarm_type == 5 || alarmTunnelInfo.alarm_type == 6
					|| alarmTunnelInfo.alarm_type == 7 || alarmTunnelInfo.alarm_type == 8) {
				if (alarmTunnelInfo.alarm_genre == 1) {
					tv_addalarm_type.setText("上限");
				} else {
					tv_addalarm_type.setText("下限");
				}

				if (alarmTunnelInfo.alarm_type == 5) {
					et_addalarm_limit.setText("" + alarmTunnelInfo.alarm_limit);
					tv_alarm_standard.setText("ppm");
				} else if (alarmTunnelInfo.alarm_type == 6) {
					et_addalarm_limit.setText("" + alarmTunnelInfo.alarm_limit);
					tv_alarm_standard.setText("lux");
				} else if (alarmTunnelInfo.alarm_type == 7) {
					et_addalarm_limit.setText("" + alarmTunnelInfo.alarm_limit);
					// Soil pH has no unit, so the unit label is cleared.
					tv_alarm_standard.setText("");
				} else if (alarmTunnelInfo.alarm_type == 8) {
					et_addalarm_limit.setText("" + alarmTunnelInfo.alarm_limit);
					tv_alarm_standard.setText("ms/cm");
				}
			}
			tv_addalarm_start_time.setText(alarmTunnelInfo.alarm_begin_time);
			tv_addalarm_end_time.setText(alarmTunnelInfo.alarm_end_time);
		}
	}

	/**
	 * Builds the add payload from the form fields and the intent extras, then posts it. The reply
	 * comes back to onHandleResponse under the same method name. available is always sent as 1,
	 * and the limit arrives already parsed by onClick.
	 */
	public void onRequestAdd(double alarm_limit) {
		if (this.context != null) {
			JSONObject jRequestBody = new JSONObject();
			jRequestBody.put("verify", SharedPreferenceUtil.getVerify());
			JSONObject jAlarmTunnelInfo = new JSONObject();

			jAlarmTunnelInfo.put("tunnel_info_id", tunnel_id);
			jAlarmTunnelInfo.put("alarm_type", alarm_type);
			jAlarmTunnelInfo.put("alarm_genre", alarm_genre);
			jAlarmTunnelInfo.put("available", 1);
			jAlarmTunnelInfo.put("alarm_details", tv_addalarm_kind.getText().toString().trim());
			jAlarmTunnelInfo.put("alarm_limit", alarm_limit);
			jAlarmTunnelInfo.put("alarm_begin_time", tv_addalarm_start_time.getText().toString().trim());
			jAlarmTunnelInfo.put("alarm_end_time", tv_addalarm_end_time.getText().toString().trim());
			jAlarmTunnelInfo.put("partitions_name", partation_name);
			jAlarmTunnelInfo.put("tunnel_name", tunnel_name);

			jRequestBody.put("alarm_tunnel_info", jAlarmTunnelInfo);
			executeRequest("app.add.alarm.tunnel.info", jRequestBody.toJSONString(), true);
		}
	}

	/**
	 * Sends the same payload as onRequestAdd plus the alarm_tunnel_id of the alarm being edited,
	 * under the edit method name.
	 */
	public void onRequestEdit(double alarm_limit) {
		if (this.context != null) {
			JSONObject jRequestBody = new JSONObject();
			jRequestBody.put("verify", SharedPreferenceUtil.getVerify());
			JSONObject jAlarmTunnelInfo = new JSONObject();

			jAlarmTunnelInfo.put("alarm_tunnel_id", alarmTunnelInfo.alarm_tunnel_id);
			jAlarmTunnelInfo.put("tunnel_info_id", tunnel_id);
			jAlarmTunnelInfo.put("alarm_type", alarm_type);
			jAlarmTunnelInfo.put("alarm_genre", alarm_genre);
			jAlarmTunnelInfo.put("available", 1);
			jAlarmTunnelInfo.put("alarm_details", tv_addalarm_kind.getText().toString().trim());
			jAlarmTunnelInfo.put("alarm_limit", alarm_limit);
			jAlarmTunnelInfo.put("alarm_begin_time", tv_addalarm_start_time.getText().toString().trim());
			jAlarmTunnelInfo.put("alarm_end_time", tv_addalarm_end_time.getText().toString().trim());
			jAlarmTunnelInfo.put("partitions_name", partation_name);
			jAlarmTunnelInfo.put("tunnel_name", tunnel_name);

			jRequestBody.put("alarm_tunnel_info", jAlarmTunnelInfo);
			executeRequest("app.alarm.tunnel.info.edit", jRequestBody.toJSONString(), true);
		}
	}

	@Override
	public void onHandleResponse(String method, String response) {
		super.onHandleResponse(method, response);
		try {
			if ("app.add.alarm.tunnel.info".equals(method)) {
				AlarmTunnelBean ret = JSON.parseObject(response, AlarmTunnelBean.class);
				// Success is judged by comparing invoke_result with the success marker. On success
				// the screen returns its own launching intent with a distinct result code, 4946
				// for add and 4947 for edit. Otherwise the server's message is shown and the form
				// stays open.
				if ("INVOKE_SUCCESS".contains(ret.invoke_result)) {
					setResult(4946, this.getIntent());
					this.finish();
				} else {
					T.showShort(context, ret.invoke_message);
				}

			} else if ("app.alarm.tunnel.info.edit".equals(method)) {
				AlarmTunnelBean ret = JSON.parseObject(response, AlarmTunnelBean.class);
				if ("INVOKE_SUCCESS".contains(ret.invoke_result)) {
					setResult(4947, this.getIntent());
					this.finish();
				} else {
					T.showShort(context, ret.invoke_message);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 填充 报警类型的PopupWindow 数据源
	 */
	public void setPopType() {
		// Works from the kind label on screen, not from a stored index: it picks the two direction
		// labels, the unit and alarm_type, then rebuilds role_pw. Any label that does not match
		// the first seven entries falls to the last branch and becomes type 8.
		String kind_type = tv_addalarm_kind.getText().toString().trim();
		ArrayList<String> type_list = new ArrayList<String>();

		if (kind_type.equals(list.get(0))) {
			// 空气温度
			type_list.add("高温");
			type_list.add("低温");
			tv_alarm_standard.setText("℃");
			alarm_type = 1;
		} else if (kind_type.equals(list.get(1))) {
			// 空气湿度
			type_list.add("高湿");
			type_list.add("低湿");
			tv_alarm_standard.setText("%");
			alarm_type = 2;
		} else if (kind_type.equals(list.get(2))) {
			// 土壤温度
			type_list.add("高温");
			type_list.add("低温");
			tv_alarm_standard.setText("℃");
			alarm_type = 3;
		} else if (kind_type.equals(list.get(3))) {
			// 土壤湿度
			type_list.add("高湿");
			type_list.add("低湿");
			tv_alarm_standard.setText("%");
			alarm_type = 4;
		} else if (kind_type.equals(list.get(4))) {
			// 二氧化碳
			type_list.add("上限");
			type_list.add("下限");
			tv_alarm_standard.setText("ppm");
			alarm_type = 5;
		} else if (kind_type.equals(list.get(5))) {
			// 光照
			type_list.add("上限");
			type_list.add("下限");
			tv_alarm_standard.setText("lux");
			alarm_type = 6;
		} else if (kind_type.equals(list.get(6))) {
			// 土壤PH值
			type_list.add("上限");
			type_list.add("下限");
			tv_alarm_standard.setText("");
			alarm_type = 7;
		} else {
			// 土壤EC值
			type_list.add("上限");
			type_list.add("下限");
			tv_alarm_standard.setText("ms/cm");
			alarm_type = 8;
		}
		showTypePop(type_list);
	}

	/**
	 * 显示选择种类PopupWindow
	 */
	public void showKindPop() {
		option = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
		adapter = new AlarmKindAdapter(context, list);
		// 设置显示
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(adapter);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The popup width is four sevenths of the screen width, using integer division: a display
		// 1080 pixels wide gives 4320 / 7 = 617 pixels.
		width = wm.getDefaultDisplay().getWidth() * 4 / 7;
		// PopupWindow
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// The true flag makes the popup focusable, so it takes touches and the back key while it
		// is showing.
		pw = new PopupWindow(option, width, height, true);

		ColorDrawable cd = new ColorDrawable(0x00000000);
		// 为了点击后PopupWindow消失
		pw.setBackgroundDrawable(cd);
		// 获取检测种类控件的位置
		location = new int[2];
		tv_addalarm_kind.getLocationOnScreen(location);
		pw.setOutsideTouchable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.notifyDataSetChanged();
				// Picking a kind clears the direction and the limit and resets the times to 09:00
				// and 18:00. A direction from another kind therefore cannot be saved, because the
				// empty type field forces a new pick, and that pick sets alarm_genre.
				tv_addalarm_kind.setText(list.get(position));
				tv_addalarm_type.setText("");
				et_addalarm_limit.setText("");
				tv_addalarm_start_time.setText("09:00");
				tv_addalarm_end_time.setText("18:00");
				// Rebuilds the direction popup and sets alarm_type and the unit for the newly
				// chosen kind.
				setPopType();
				pw.dismiss();
			}
		});
	}

	/**
	 * 显示报警类型
	 * 
	 * @param type_list
	 */
	public void showTypePop(final ArrayList<String> type_list) {
		option = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
		roleAdapter = new AlarmTypeAdapter(context, type_list);
		// 设置显示
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(roleAdapter);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth() * 4 / 7;
		// PopupWindow
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// A new popup replaces role_pw each time setPopType runs, so its list always matches the
		// current kind.
		role_pw = new PopupWindow(option, width, height, true);

		ColorDrawable cd = new ColorDrawable(0x00000000);
		// 为了点击后PopupWindow消失
		role_pw.setBackgroundDrawable(cd);
		// 获取检测类型控件的位置
		location = new int[2];
		tv_addalarm_type.getLocationOnScreen(location);
		role_pw.setOutsideTouchable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_addalarm_type.setText(type_list.get(position));
				// High temperature, high humidity and upper limit map to genre 1; the remaining
				// labels map to genre 2.
				if (type_list.get(position).equals("高温") || type_list.get(position).equals("高湿")
						|| type_list.get(position).equals("上限")) {
					alarm_genre = 1;
				} else {
					alarm_genre = 2;
				}
				role_pw.dismiss();
			}
		});
	}

	/**
	 * 选择时间
	 * 
	 * @param tv_time
	 */
	@SuppressLint("NewApi")
	public void ChoisePickTime(final TextView tv_time) {
		// Opens a 24-hour, time-only dialog seeded from the text already in tv_time. That text
		// must read as hours and minutes separated by a colon, or Integer.valueOf throws.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		View dialogView = View.inflate(this, R.layout.data_time_picker, null);
		final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
		// The date picker is hidden; only the time picker is used.
		datePicker.setVisibility(View.GONE);
		final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
		dialogBuilder.setView(dialogView);
		datePicker.setCalendarViewShown(false);
		// onClick disables both time fields while the dialog is open, and they are re-enabled here
		// on any dismissal, so a second tap cannot open another dialog.
		dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				tv_addalarm_start_time.setEnabled(true);
				tv_addalarm_end_time.setEnabled(true);
			}

		});
		Calendar calendar = Calendar.getInstance();// 获取日历对象
		calendar.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.HOUR_OF_DAY),
				null);// 初始化年月日
		timePicker.setIs24HourView(true);// 设置24小时制
		// Splits a value such as "09:00" into "09" and "00", which Integer.valueOf turns into 9
		// and 0.
		String[] time = tv_time.getText().toString().trim().split(":");
		timePicker.setCurrentHour(Integer.valueOf(time[0]));
		timePicker.setCurrentMinute(Integer.valueOf(time[1]));
		dialogBuilder.setTitle("选择报警时间");
		dialogBuilder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Pads single digits with a zero: hour 9 and minute 5 give "09:05", while hour 14
				// and minute 30 give "14:30".
				StringBuffer sb = new StringBuffer().append(
						timePicker.getCurrentHour() < 10 ? "0" + timePicker.getCurrentHour()
								: timePicker.getCurrentHour()).append(":").append(
						timePicker.getCurrentMinute() < 10 ? "0" + timePicker.getCurrentMinute()
								: timePicker.getCurrentMinute());
				tv_time.setText(sb);
				tv_time.requestFocus();
				dialog.cancel();
			}
		});
		dialogBuilder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.iv_actionbar_back:
			finish();
			break;
		// 保存
		case R.id.btn_actionbar_right:
			// The checks run in form order and only the first empty field is reported; saving goes
			// ahead only when all five fields are filled.
			if (tv_addalarm_kind.getText().toString().trim().isEmpty()) {
				T.showShort(context, "检测种类不能为空");
			} else if (tv_addalarm_type.getText().toString().trim().isEmpty()) {
				T.showShort(context, "检测类型不能为空");
			} else if (et_addalarm_limit.getText().toString().trim().isEmpty()) {
				T.showShort(context, "报警界限不能为空");
			} else if (tv_addalarm_start_time.getText().toString().trim().isEmpty()) {
				T.showShort(context, "起始时间不能为空");
			} else if (tv_addalarm_end_time.getText().toString().trim().isEmpty()) {
				T.showShort(context, "结束时间不能为空");
			} else {
				double alarm_limit;
				try {
					// A limit that is not a number, such as "abc", shows a format message, and
					// break leaves the switch without sending anything.
					alarm_limit = Double.parseDouble(et_addalarm_limit.getText().toString().trim());
				} catch (NumberFormatException e) {
					T.showShort(context, "报警界限格式不正确");
					break;
				}
				// isEdit, not the presence of alarmTunnelInfo, chooses between the edit and add
				// requests.
				if (isEdit) {
					onRequestEdit(alarm_limit);
				} else {
					onRequestAdd(alarm_limit);
				}
			}
			break;
		// 起始时间
		case R.id.tv_addalarm_start_time:
			ChoisePickTime(tv_addalarm_start_time);
			// Both fields are disabled right after the dialog is requested; the dismiss listener
			// turns them back on.
			tv_addalarm_start_time.setEnabled(false);
			tv_addalarm_end_time.setEnabled(false);
			break;
		// 结束时间
		case R.id.tv_addalarm_end_time:
			tv_addalarm_start_time.setEnabled(false);
			tv_addalarm_end_time.setEnabled(false);
			ChoisePickTime(tv_addalarm_end_time);
			break;
		// 检测种类
		case R.id.tv_addalarm_kind:
			// Each tap toggles the kind popup below its field.
			if (pw.isShowing()) {
				pw.dismiss();
			} else {
				pw.showAsDropDown(tv_addalarm_kind);
			}
			break;
		// 检测类型
		case R.id.tv_addalarm_type:
			// role_pw is built only once a kind is set, so the kind check also keeps this branch
			// from touching a popup that has not been built.
			if (TextUtils.isEmpty(tv_addalarm_kind.getText().toString().trim())) {
				T.showShort(context, "请先选择检测种类");
			} else {
				if (role_pw.isShowing()) {
					role_pw.dismiss();
				} else {
					role_pw.showAsDropDown(tv_addalarm_type);
				}
			}
			break;

		default:
			break;
		}
	}

}
