/*
 * Lets the user pick a time range, a tunnel, a plant and a farmer as a filter and returns them to
 * the caller. On create it sets a default start time and requests the selectable tunnels, plants
 * and farmers, which onHandleResponse stores in three lists. Tapping a field opens a date picker,
 * or starts a picker activity with the stored list; onActivityResult then records the chosen id
 * and name. Choosing a tunnel triggers a second request that replaces the plant list. The confirm
 * button packs the current values into the result Intent and finishes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CostDataFarmerInfo;
import com.evdeto.farming.bean.CostDataPlantInfo;
import com.evdeto.farming.bean.CostDataScreenPlantBean;
import com.evdeto.farming.bean.CostDataSearchBean;
import com.evdeto.farming.bean.CostDataTunnelInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.DatePickerDialog;
import com.evdeto.farming.widget.EditPlantingDataPicker;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataAnalysisConditionalScreenActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell which picker activity returned.
	 */
	private static final int				REQUEST_FROM_SCREEN_OPERATOR	= 1;
	private static final int				REQUEST_FROM_SCREEN_PLANT		= 2;
	private static final int				REQUEST_FROM_SCREEN_TUNNEL		= 3;

	/**
	 * Extra keys under which the stored option lists are handed to the picker activities.
	 */
	public static final String				EXTRA_TO_COST_DATA_TUNNEL_SELECT = "extra_to_cost_data_tunnel_select";
	public static final String				EXTRA_TO_COST_DATA_PLANT_SELECT = "extra_to_cost_data_plant_select";
	public static final String				EXTRA_TO_COST_DATA_FARMER_SELECT = "extra_to_cost_data_farmer_select";

	private TextView						tv_data_analysis_conditional_screen_start_time,
		tv_data_analysis_conditional_screen_end_time, tv_data_analysis_conditional_screen_plant, tv_data_analysis_conditional_screen_farmer, tv_data_analysis_conditional_screen_area;

	private LinearLayout					ll_data_analysis_conditional_screen_start_time,
		ll_data_analysis_conditional_screen_end_time;

	/**
	 * Option lists filled from the search-data response. Each stays null until a non-empty list
	 * for it arrives, and a null list is still passed to its picker.
	 */
	private ArrayList<CostDataTunnelInfo>	tunnelInfos;
	private ArrayList<CostDataPlantInfo>	plantInfos;
	private ArrayList<CostDataFarmerInfo>	farmerInfos;
	private Integer							plantId, farmerId;	// 作物ID，操作手ID
	/**
	 * beginTime is set in initData before any click can happen. endTime stays null until the user
	 * picks an end date.
	 */
	private Long							beginTime, endTime;
	/**
	 * Stays 0 until a tunnel is picked, and onRequestPlantInfoByTunnelInfoId only sends a request
	 * for values above 0.
	 */
	private int								tunnelId;			// 地块ID
	private ArrayList<Integer>				tunnelInfoIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_analysis_conditional_screen);

		setCustomTitle("条件筛选");
		setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
		setCustomButtonText("", "确定");
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

		// initView must run first, because initData writes the default start time into a view that
		// initView binds.
		initView();
		initData();
		onRequest();

	}

	private void initData() {

		Date date = new Date();
		// The default start is derived by DateManager from the current date and 7. No default end
		// time is set.
		beginTime = DateManager.getBeforDayByDate(date, 7).getTime();
		tv_data_analysis_conditional_screen_start_time.setText(DateManager.getYearDataFormat(beginTime));
	}

	private void initView() {
		tv_data_analysis_conditional_screen_start_time = (TextView) findViewById(
				R.id.tv_data_analysis_conditional_screen_start_time);
		ll_data_analysis_conditional_screen_start_time = (LinearLayout) findViewById(
				R.id.ll_data_analysis_conditional_screen_start_time);
		tv_data_analysis_conditional_screen_end_time = (TextView) findViewById(
				R.id.tv_data_analysis_conditional_screen_end_time);
		ll_data_analysis_conditional_screen_end_time = (LinearLayout) findViewById(
				R.id.ll_data_analysis_conditional_screen_end_time);
		tv_data_analysis_conditional_screen_area = (TextView) findViewById(
				R.id.tv_data_analysis_conditional_screen_area);
		tv_data_analysis_conditional_screen_plant = (TextView) findViewById(
				R.id.tv_data_analysis_conditional_screen_plant);
		tv_data_analysis_conditional_screen_farmer = (TextView) findViewById(
				R.id.tv_data_analysis_conditional_screen_farmer);

		setListener();
	}

	private void setListener() {

		iv_actionbar_back.setOnClickListener(this);
		ll_data_analysis_conditional_screen_start_time.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
		ll_data_analysis_conditional_screen_end_time.setOnClickListener(this);
		tv_data_analysis_conditional_screen_farmer.setOnClickListener(this);
		tv_data_analysis_conditional_screen_plant.setOnClickListener(this);
		tv_data_analysis_conditional_screen_area.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A new Intent is created on each click and used either to launch a picker activity or as
		// the result on confirm.
		Intent intentScreen = new Intent();
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				finish();
				break;

			case R.id.ll_data_analysis_conditional_screen_start_time:
				// 选择开始时间
				final EditPlantingDataPicker pickerStart = new EditPlantingDataPicker(this);
				pickerStart.setDialogMode(1);

				// The picker is seeded by splitting the formatted start time on '-' into year,
				// month and day. This relies on getYearDataFormat yielding three numeric parts in
				// that order.
				String[] startTimeStrings = DateManager.getYearDataFormat(beginTime).split("-");
				pickerStart.setDate(Integer.parseInt(startTimeStrings[0]), Integer.parseInt(startTimeStrings[1]),
						Integer.parseInt(startTimeStrings[2]));

				pickerStart.show();

				pickerStart.setDatePickListener(new DatePickerDialog.OnDatePickListener() {

					@Override
					public void onClick(String year, String month, String day) {
						try {

							String data = year + "-" + month + "-" + day;
							// The parsed date falls at midnight of the chosen day in the default
							// time zone. Picking today therefore passes the before-now test, while
							// any later day fails it.
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
							Date start = simpleDateFormat.parse(data);
							if (start.before(new Date())) {
								// The end check applies only once an end date exists. Because
								// after() is strict, a start equal to the end date is accepted.
								if (endTime != null && endTime > 0) {
									if (start.after(new Date(endTime))) {
										T.showShort(DataAnalysisConditionalScreenActivity.this, "开始时间不能大于结束时间！");
										return;
									}
									else {
										tv_data_analysis_conditional_screen_start_time.setText(data);

										beginTime = start.getTime();
									}
								}
								else {
									tv_data_analysis_conditional_screen_start_time.setText(data);

									beginTime = start.getTime();
								}

							}
							else {
								 T.showShort(DataAnalysisConditionalScreenActivity.this, "开始时间不能大于今天！");
								 return;
							}
						}
						catch (ParseException e) {

							e.printStackTrace();
						}
					}
				});
				break;

			case R.id.ll_data_analysis_conditional_screen_end_time:
				// 选择结束时间
				final EditPlantingDataPicker pickerEnd = new EditPlantingDataPicker(this);
				pickerEnd.setDialogMode(1);

				// Without a stored end date the picker opens on today. Calendar.MONTH is
				// zero-based, hence the +1.
				if (endTime != null && endTime > 0) {
					String[] endTimeStrings = DateManager.getYearDataFormat(endTime).split("-");
					pickerEnd.setDate(Integer.parseInt(endTimeStrings[0]), Integer.parseInt(endTimeStrings[1]),
							Integer.parseInt(endTimeStrings[2]));
				}
				else {
					Calendar endCalendar = Calendar.getInstance();
					pickerEnd.setDate(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1,
							endCalendar.get(Calendar.DAY_OF_MONTH));
				}

				pickerEnd.show();

				pickerEnd.setDatePickListener(new DatePickerDialog.OnDatePickListener() {

					@Override
					public void onClick(String year, String month, String day) {
						try {
							String data = year + "-" + month + "-" + day;
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
							Date end = simpleDateFormat.parse(data);
							// beginTime already holds a value from initData, so the end is
							// compared to it. An end on the same day as the start passes because
							// before() is strict. No upper bound against today is checked here.
							if (end.before(new Date(beginTime))) {
								T.showShort(DataAnalysisConditionalScreenActivity.this, "结束时间不能小于开始时间！");
								return;
							}
							else {
								tv_data_analysis_conditional_screen_end_time.setText(data);
								endTime = end.getTime();

							}

						}
						catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});

				break;

			case R.id.tv_data_analysis_conditional_screen_farmer:
				// 选择作业人
				intentScreen.setClass(DataAnalysisConditionalScreenActivity.this,
						DataAnalysisScreenOperatorActivity.class);
				// farmerInfos may still be null if the search-data response has not arrived or
				// contained no farmers.
				intentScreen.putExtra(EXTRA_TO_COST_DATA_FARMER_SELECT, farmerInfos);
				startActivityForResult(intentScreen, REQUEST_FROM_SCREEN_OPERATOR);
				break;

			case R.id.tv_data_analysis_conditional_screen_plant:
				// 选择作物
				intentScreen.setClass(DataAnalysisConditionalScreenActivity.this, DataAnalysisScreenPlantActivity.class);
				intentScreen.putExtra(EXTRA_TO_COST_DATA_PLANT_SELECT, plantInfos);
				startActivityForResult(intentScreen, REQUEST_FROM_SCREEN_PLANT);
				break;

			case R.id.tv_data_analysis_conditional_screen_area:
				// 选择地块
				intentScreen.setClass(DataAnalysisConditionalScreenActivity.this,
						DataAnalysisScreenTunnelActivity.class);
				intentScreen.putExtra(EXTRA_TO_COST_DATA_TUNNEL_SELECT, tunnelInfos);
				startActivityForResult(intentScreen, REQUEST_FROM_SCREEN_TUNNEL);
				break;

			case R.id.btn_actionbar_right:// 确定
				// Boxed Long and Integer values match the Serializable overload of putExtra, so
				// these extras are stored as Serializable and may be null; endTime, for example,
				// is null when no end date was picked. tunnelId is a primitive int and is stored
				// as an int, 0 when no tunnel was chosen.
				intentScreen.putExtra("request_select_begin_time", beginTime);
				intentScreen.putExtra("request_select_end_time", endTime);
				intentScreen.putExtra("request_select_plant_id", plantId);
				intentScreen.putExtra("request_select_tunnel_info_id", tunnelId);
				intentScreen.putExtra("request_select_farmer_id", farmerId);
				setResult(RESULT_OK, intentScreen);
				finish();
				break;

			default:
				break;
		}
	}

	private void onRequest() {
		JSONObject json = new JSONObject();
		json.put("baseId", SharedPreferenceUtil.getBaseID());
		json.put("verify", SharedPreferenceUtil.getVerify());
		// The app.get.farming.searchdatainfo branch of onHandleResponse handles this reply.
		executeRequest("app.get.farming.searchdatainfo", json.toJSONString());

	}

	@Override
	public void onHandleResponse(String mothodName, String result) {
		super.onHandleResponse(mothodName, result);

		if ("app.get.farming.searchdatainfo".equals(mothodName)) {
			CostDataSearchBean bean = JSONObject.parseObject(result, CostDataSearchBean.class);
			if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
				if (bean.farmingSearchDataInfos != null) {
					// Each list is replaced only when the response carries a non-empty one.
					// Otherwise its previous contents, or null, remain.
					if (bean.farmingSearchDataInfos.tunnelInfoArr != null
							&& bean.farmingSearchDataInfos.tunnelInfoArr.size() > 0) {
						if (tunnelInfos == null) {
							tunnelInfos = new ArrayList<CostDataTunnelInfo>();
						}
						else {
							tunnelInfos.clear();
						}
						tunnelInfos.addAll(bean.farmingSearchDataInfos.tunnelInfoArr);
					}

					if (bean.farmingSearchDataInfos.plantInfoArr != null
							&& bean.farmingSearchDataInfos.plantInfoArr.size() > 0) {
						if (plantInfos == null) {
							plantInfos = new ArrayList<CostDataPlantInfo>();
						}
						else {
							plantInfos.clear();
						}
						plantInfos.addAll(bean.farmingSearchDataInfos.plantInfoArr);
					}

					if (bean.farmingSearchDataInfos.farmerInfoArr != null
							&& bean.farmingSearchDataInfos.farmerInfoArr.size() > 0) {
						if (farmerInfos == null) {
							farmerInfos = new ArrayList<CostDataFarmerInfo>();
						}
						else {
							farmerInfos.clear();
						}
						farmerInfos.addAll(bean.farmingSearchDataInfos.farmerInfoArr);
					}
				}
				else {
					T.showShort(DataAnalysisConditionalScreenActivity.this, "搜索条件为空！");
				}

			}
			else {
				onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
			}

		}
		else if ("app.get.farming.plantinfo.arr".equals(mothodName)) {
			// 根据地块ID获取作物列表

			CostDataScreenPlantBean bean = JSONObject.parseObject(result, CostDataScreenPlantBean.class);
			// This reply follows a tunnel choice. The plant list is cleared first, so an empty
			// reply leaves it empty rather than null, and the plant picker then receives no
			// plants.
			if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
				if (plantInfos == null) {
					plantInfos = new ArrayList<CostDataPlantInfo>();
				}
				else {
					plantInfos.clear();
				}

				if (bean.plantInfoArr != null && bean.plantInfoArr.size() > 0) {
					plantInfos.addAll(bean.plantInfoArr);
				}
				else {
					T.showShort(DataAnalysisConditionalScreenActivity.this, "暂无地块相关联的作物信息！");
				}

			}
			else {
				onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
			}

		}
	}

	/**
	 * 根据地块ID请求作物信息
	 */
	private void onRequestPlantInfoByTunnelInfoId() {
		// Sends only when a tunnel id above 0 is set. Unlike onRequest, it sends no baseId.
		if (tunnelId > 0) {
			JSONObject json = new JSONObject();
			json.put("tunnelInfoId", tunnelId);
			json.put("verify", SharedPreferenceUtil.getVerify());
			executeRequest("app.get.farming.plantinfo.arr", json.toJSONString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every branch reads the result only when resultCode is RESULT_OK, so a cancelled picker
		// leaves the earlier choice and its label untouched.
		switch (requestCode) {

			case REQUEST_FROM_SCREEN_OPERATOR:
				if (resultCode == RESULT_OK) {
					// 获得返回的作业人信息
					CostDataFarmerInfo operatorInfo = (CostDataFarmerInfo) data
							.getSerializableExtra("request_select_farmer_info");
					if (operatorInfo != null) {
						farmerId = operatorInfo.farmerInfoId;
						tv_data_analysis_conditional_screen_farmer.setText(operatorInfo.farmerInfoName);
					}

				}
				break;

			case REQUEST_FROM_SCREEN_PLANT:
				if (resultCode == RESULT_OK) {
					// 获得返回的作物信息
					CostDataPlantInfo plantInfo = (CostDataPlantInfo) data
							.getSerializableExtra("request_select_plant_info");
					if (plantInfo != null) {
						plantId = plantInfo.plantInfoId;
						tv_data_analysis_conditional_screen_plant.setText(plantInfo.plantInfoName);
					}
				}
				break;

			case REQUEST_FROM_SCREEN_TUNNEL:
				if (resultCode == RESULT_OK) {
					// 获得返回的地块信息
					CostDataTunnelInfo tunnelInfo = (CostDataTunnelInfo) data
							.getSerializableExtra("request_select_tunnel_info");
					if (tunnelInfo != null) {
						// Storing the tunnel and then requesting its plants narrows the plant
						// options, while the plantId chosen earlier is kept as it was.
						tunnelId = tunnelInfo.tunnelInfoId;
						tv_data_analysis_conditional_screen_area.setText(tunnelInfo.tunnelInfoName);
						onRequestPlantInfoByTunnelInfoId();

					}
				}

				break;
			default:
				break;
		}
	}

}
