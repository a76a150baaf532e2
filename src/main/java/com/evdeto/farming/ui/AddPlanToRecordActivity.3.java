package com.evdeto.farming.ui;

import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmPlanVoiceRecordAdapter;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.RecordFinishPlanInputsImageGridAdapter;
import com.evdeto.farming.adapter.ShowPlanToRecordInputsAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSONObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddPlanToRecordActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// UI
	private ShowImageGridView sigv_add_record;
	private NoScrollListView lv_add_farm_voice_remark;
	private NoScrollListView lv_plan_voice_remark;
	private ShowImageGridView sigv_add_plan_img_show;
	private ShowImageGridView sigv_add_plan_input;
	private ShowImageGridView sigv_add_plan_to_record_inputs;
	public TextView tv_caozuo_name;
	private TextView tv_operating_time;
	private TextView tv_add_plan_plant;
	private TextView tv_add_plan_uncompleted;
	private TextView tv_add_plan_remark;
	private TextView tv_add_plan_operating_person;
	private TextView tv_add_plan_operating_time;
	private TextView tv_add_plan_operating_work_time;
	private EditText et_work_time;
	private EditText et_remark;
	private TextView tv_custom_farm_agricultural_cost;
	private EditText et_cost;

	private AddFarmRecordImageGridAdapter adapter;
	private FarmRecordVoiceRecorderAdapter mAdapter;
	private ArrayList<String> imagePaths; // 照片地址集合
	private FarmPlanVoiceRecordAdapter planVoiceAdapter;

	private RecordFinishPlanInputsImageGridAdapter inputAdapter;
	private ArrayList<AddedInputInfo> imageInputs;
	private ArrayList<FarmerInfo> farmerInfos; // 农户集合
	private Record record;
	
	private AddPlanToRecordHandler handler;
	private boolean isAdding;
	private int real_plant_id;
	private int tunnel_id;
	private int rfid_type_id;
	private int base_id;

	// 农资
	private ArrayList<AddedInputInfo> inputImagePaths;
	private long operate_time = System.currentTimeMillis();

	// 录音列表
	private ArrayList<VoiceRecorder> voiceDatas = new ArrayList<VoiceRecorder>();
	private ArrayList<VoiceRecorder> planVoiceDatas = new ArrayList<VoiceRecorder>();

	private void fillData() {
		if (record != null) {
			if (null != record.farmer_infos) {
				farmerInfos = record.farmer_infos;
				formatFarmerShow(tv_caozuo_name, farmerInfos);
			}
			if (isAdding) {
				tv_operating_time.setText(DateManager.getYearDateTime(System.currentTimeMillis()));
			}
			String tunnelName = record.tunnel_name;
			String plantName = record.plant_name;
			String plantTypeName = record.type_name;
			tv_add_plan_plant.setText(tunnelName + plantName + " " + plantTypeName);
			real_plant_id = record.real_plant_id;
			tunnel_id = record.tunnel_id;
			rfid_type_id = record.type_id;
			base_id = record.base_id;
			// Status 2 means not done; any other status is shown as done.
			tv_add_plan_uncompleted.setText(record.farm_status == 2 ? "未完成" : "已完成");
			if (record.farm_status != 2) {
				// 已完成
				tv_add_plan_uncompleted.setBackgroundResource(R.drawable.bg_farming_plan_completed);
			}
			StringBuilder builder = new StringBuilder();
			if (null != record.farmer_infos) {
				// Names that are null are skipped here, while formatFarmerShow appends every entry
				// as it is.
				for (int index = 0; index < record.farmer_infos.size(); index++) {
					if (null != record.farmer_infos.get(index).farmer_name) {
						builder.append(record.farmer_infos.get(index).farmer_name + " ");
					}
				}
			}

			if (!TextUtils.isEmpty(record.plan_description)) {
				tv_add_plan_remark.setText("备注：" + record.plan_description);
			}
			tv_add_plan_operating_person.setText("操作人：" + builder);
			if (record.work_time != null) {
				tv_add_plan_operating_work_time
						.setText("工时：" + NumberHelper.floatFormatTwoNoZero(record.work_time) + "小时");
			} else {
				tv_add_plan_operating_work_time.setText("工时：");
			}
			// Statuses 2 and 3 show only the plan's creation date; other statuses show the
			// operating date and time.
			if (record.farm_status == 3 || record.farm_status == 2) {
				tv_add_plan_operating_time.setText(DateManager.getYearDate(record.plan_creat_time));
			} else {
				tv_add_plan_operating_time.setText(DateManager.getYearDateTime(record.operate_time));
			}

			// 农资
			if (null != record.input_records && !record.input_records.isEmpty()) {
				// 数据转换
				for (InputRecord ir : record.input_records) {
					AddedInputInfo tempInputInfo = new AddedInputInfo();
					tempInputInfo.input_id = ir.input_id;
					tempInputInfo.input_name = ir.input_name;
					tempInputInfo.input_record_id = ir.input_record_id;
					tempInputInfo.image_url = ir.image_url;
					tempInputInfo.input_spec = ir.unit_name;
					tempInputInfo.amount = ir.amount;
					tempInputInfo.goods_total_price = ir.cost;
					// Entries are appended, so filling twice would list the same inputs twice.
					// unit_name is shown as the spec and cost as the total price.
					imageInputs.add(tempInputInfo);
				}
				// This local adapter is separate from the field that feeds the record image grid.
				ShowPlanToRecordInputsAdapter adapter = new ShowPlanToRecordInputsAdapter(this, imageInputs,
						imageLoader, new AnimateFirstDisplayListener());
				sigv_add_plan_input.setAdapter(adapter);
			} else {
				sigv_add_plan_input.setVisibility(View.GONE);
			}

			// 展示计划的图片
			if (record.farmerplan_image_infos != null && !record.farmerplan_image_infos.isEmpty()) {
				showCustomPlanImg(record.farmerplan_image_infos);
			}

			if (null != record.am_agricultural_sounds && !record.am_agricultural_sounds.isEmpty()) {
				planVoiceDatas.addAll(record.am_agricultural_sounds);
			}
		} else {
			tv_operating_time.setText(DateManager.getYearDateTime(System.currentTimeMillis()));
		}
		// These refreshes run even without a record, so the adapters and grids are always set up.
		refreshImageGrid();
		refreshInputsImageGrid();
		refreshPrice();
		refreshPlanVoiceUI();
		refreshVoiceUI();
	}

	/**
	 * 格式化农户展示
	 */
	private void formatFarmerShow(TextView textView, ArrayList<FarmerInfo> farmerArray) {
		if (farmerArray != null && farmerArray.size() > 0) {
			StringBuffer strBuffer = new StringBuffer();
			for (int index = 0; index < farmerArray.size(); index++) {
				// Three names per line. For example, five names give "A B C\nD E ", and a name at
				// a multiple of three that is also last gets no trailing separator.
				if ((index + 1) % 3 == 0) {
					if (index + 1 == farmerArray.size()) {// 最后一个
						strBuffer.append(farmerArray.get(index).farmer_name);
					} else {
						strBuffer.append(farmerArray.get(index).farmer_name + "\n");
					}
				} else {
					strBuffer.append(farmerArray.get(index).farmer_name + " ");
				}
			}
			textView.setText(strBuffer.toString());
		} else {
			textView.setText("");
		}

	}
	
	/**
	 * 添加农资时的添加按钮
	 */
	private void addInputImagePath() {
		// Offline, no add button is appended.
		if (!NetUtil.checkNet(AddPlanToRecordActivity.this)) {
			return;// 无网络直接返回，不添加按钮
		}
		AddedInputInfo pathAdd = new AddedInputInfo();
		// -1 marks the add-button entry rather than a real input record.
		pathAdd.input_record_id = -1;// 添加的小图标
		pathAdd.image_url = "drawable://2131231585";
		inputImagePaths.add(pathAdd);
	}

	/**
	 * 展示录音列表
	 */
	private void refreshVoiceUI() {
		// The adapter holds voiceDatas itself, so the list has to be mutated rather than
		// reassigned.
		if (mAdapter == null) {
			mAdapter = new FarmRecordVoiceRecorderAdapter(this, voiceDatas);
			lv_add_farm_voice_remark.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void refreshPlanVoiceUI() {
		if (planVoiceAdapter == null) {
			planVoiceAdapter = new FarmPlanVoiceRecordAdapter(this, planVoiceDatas);
			lv_plan_voice_remark.setAdapter(planVoiceAdapter);
		} else {
			planVoiceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新图片的Grid显示
	 */
	private void refreshImageGrid() {
		// Grid width is only adjusted for users whose role key includes this permission.
		if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
			L.i("imagePaths.size():" + imagePaths.size());
			// A single placeholder entry shrinks the grid to twice the column width; any other
			// content uses full width.
			if (imagePaths.size() == 1 && imagePaths.get(0).startsWith("drawable://")) {
				int column_width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width)
						* 2;
				sigv_add_record.setColumnWidth(column_width);
				ViewGroup.LayoutParams params = sigv_add_record.getLayoutParams();
				params.width = column_width;
				sigv_add_record.setLayoutParams(params);

			} else {
				int column_width = MyApp.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.column_width_add_farming);
				L.i("columnWidth:" + column_width);
				sigv_add_record.setColumnWidth(column_width);
				ViewGroup.LayoutParams params = sigv_add_record.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				sigv_add_record.setLayoutParams(params);
			}
		}
		// The adapter is created once and keeps this list, so imagePaths must be changed in place,
		// not replaced.
		if (adapter == null) {
			adapter = new AddFarmRecordImageGridAdapter(this, imagePaths, imageLoader, new AnimateFirstDisplayListener());
			sigv_add_record.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示接口获取的图片
	 */
	private void showCustomPlanImg(ArrayList<ImageInfo> imageInfos) {
		ShowCustomImageGridAdapter showAdapter = new ShowCustomImageGridAdapter(this, imageInfos, imageLoader,
				new AnimateFirstDisplayListener());
		sigv_add_plan_img_show.setAdapter(showAdapter);
	}

	/**
	 * 更新农资总费用
	 */
	private void refreshPrice() {
		// With no inputs, the cost text is left as it was.
		if (null == inputImagePaths || inputImagePaths.size() == 0) {
			return;
		}
		double price = 0;// 总费用
		for (int index = 0; index < inputImagePaths.size(); index++) {
			if (null != inputImagePaths.get(index).goods_total_price) {
				price = price + inputImagePaths.get(index).goods_total_price;
			}
		}
		// A total of zero shows an empty field instead of "0.0".
		if (price > 0) {
			tv_custom_farm_agricultural_cost.setText(String.valueOf(price));
		} else {
			tv_custom_farm_agricultural_cost.setText("");
		}
	}

	/**
	 * 更新农资图片的Grid显示
	 */
	private void refreshInputsImageGrid() {
		if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
			L.i("inputImagePaths.size():" + inputImagePaths.size());
			// The null check guards against entries that have no image.
			if (inputImagePaths.size() == 1 && null != inputImagePaths.get(0).image_url
					&& inputImagePaths.get(0).image_url.startsWith("drawable://")) {
				int column_width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width)
						* 2;
				sigv_add_plan_to_record_inputs.setColumnWidth(column_width);
				ViewGroup.LayoutParams params = sigv_add_plan_to_record_inputs.getLayoutParams();
				params.width = column_width;
				sigv_add_plan_to_record_inputs.setLayoutParams(params);

			} else {
				int column_width = MyApp.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.column_width_add_farming);
				L.i("columnWidth:" + column_width);
				sigv_add_plan_to_record_inputs.setColumnWidth(column_width);
				ViewGroup.LayoutParams params = sigv_add_plan_to_record_inputs.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				sigv_add_plan_to_record_inputs.setLayoutParams(params);
			}
		}
		// Passing true is the adapter's own option and is kept as it is.
		if (inputAdapter == null) {
			inputAdapter = new RecordFinishPlanInputsImageGridAdapter(this, inputImagePaths, imageLoader,
					new AnimateFirstDisplayListener(), true);
			sigv_add_plan_to_record_inputs.setAdapter(inputAdapter);
		} else {
			inputAdapter.notifyDataSetChanged();
		}
	}

	private void onRequestSave() {
		try {
			// The JSON is built on a worker thread, and the result reaches the UI only through
			// handler messages.
			ExecutorService pool = Executors.newCachedThreadPool();
			pool.execute(new Runnable() {
				@Override
				public void run() {
					JSONObject json = getBatchRequestJson();
					// A null result means the reason was already posted to the handler by
					// getBatchRequestJson; 10 is posted here as well.
					if (json == null) {
						Message.obtain(handler, 10).sendToTarget();
						return;
					}
					// 5430 is always posted before 5431, so the handler sees it before the request
					// JSON arrives.
					Message.obtain(handler, 5430).sendToTarget();
					try {
						// If the package info lookup fails, the request still goes out, just
						// without "version".
						String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						json.put("version", versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					Message.obtain(handler, 5431, json).sendToTarget();
				}
			});
		} catch (NumberFormatException e) {
			L.e("AddPlanToRecordActivity-number format error:", e);
		}
	}

	private void onRequestEdit() {
		try {
			ExecutorService pool = Executors.newCachedThreadPool();
			pool.execute(new Runnable() {
				@Override
				public void run() {
					JSONObject json = getRequestJson();
					// Unlike saving, a null result here ends the task without posting any message.
					if (json == null) {
						return;
					}
					try {
						String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						json.put("version", versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					Message.obtain(handler, 5432, json).sendToTarget();
				}
			});
		} catch (NumberFormatException e) {
			L.e("AddPlanToRecordActivity-number format error:", e);
		}
	}

	/**
	 * 创建请求参数集合
	 */
	private JSONObject getBatchRequestJson() {
		try {
			// The plant, tunnel and type ids stay 0 until fillData copies them from a record.
			// Without them the request is refused with message 5433.
			if (real_plant_id == 0 || tunnel_id == 0 || rfid_type_id == 0) {
				Message.obtain(handler, 5433).sendToTarget();
				return null;
			}
			String tempWorkTime = et_work_time.getText().toString().trim();
			String tempRemark = et_remark.getText().toString().trim();
			String tempOperateTime = tv_operating_time.getText().toString().trim();
			String tempCost = et_cost.getText().toString().trim();

			float work_time = 0;
			// x小时xx分钟
			if (tempWorkTime.contains("小时")) {
				String[] spit = tempWorkTime.split("小时");
				if (spit != null && spit.length > 0) {
					if (spit.length == 1) {
						work_time = Float.parseFloat(spit[0]);
					} else {
						float hour = Float.parseFloat(spit[0]);
						work_time = hour;
						// For example, "2小时30分钟" splits into "2" and "30分钟"; the last two
						// characters are cut off, 30/60*100 rounds to 50, and work_time becomes
						// 2.5. Minutes are kept to two decimal places of an hour.
						if (spit[1].contains("分钟")) {
							int minute = Math.round(
									Float.parseFloat(spit[1].substring(0, spit[1].length() - 2)) / (float) 60 * 100);
							work_time = (float) (hour + (minute / (double) 100));
						}
					}
				}
			}
			
			// 价格
			float cost = -1;
			if (!TextUtils.isEmpty(tempCost)) {
				try {
					cost = Float.parseFloat(tempCost);
				} catch (Exception e) {
					L.e("AddPlanToRecordActivity", e.toString());
				}
			}
			
			// 操作时间
			if (!TextUtils.isEmpty(tempOperateTime)) {
				// The operating time text must match this pattern exactly, read as GMT+8. A
				// mismatch throws ParseException, which posts 10 and makes the method return null.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				Date date = dateFormat.parse(tempOperateTime);
				operate_time = date.getTime();
			}
			JSONObject batchJson = new JSONObject();
			batchJson.put("verify", SharedPreferenceUtil.getVerify());
			JSONObject json = getBatchFarmJson(tempRemark, cost, work_time);
			batchJson.put("farm_record", json);
			return batchJson;
		} catch (ParseException ex) {
			L.e("parse error", ex);
			Message.obtain(handler, 10).sendToTarget();
		}
		return null;
	}
}
