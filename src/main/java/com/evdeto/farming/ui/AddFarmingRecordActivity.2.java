package com.evdeto.farming.ui;
import android.content.Intent;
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
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class AddFarmingRecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 农事记录bean类 */
	private Record record;

	public static ArrayList<String> mMultiDataList;

	/** 农业记录图片的路径数据集合 */
	private ArrayList<String> imagePaths;
	/** 农事记录图片的内容数据集合 */
	private ArrayList<String> imagePathContents;

	/** 添加成功的图片展示GridView控件 */
	private ShowImageGridView sigv_add_farming_record;
	/** 添加成功的投入品的图片展示GridView控件 */
	private ShowImageGridView sigv_add_farming_inputs;

	/** 带图片跟地址的editcontent,如果内容为空且图片不为空,将展示默认的数据-- 图片的url地址 */
	private ArrayList<String> imageEditContents;
	/** 带图片跟地址的editImagePath如果内容为空且图片不为空,将展示默认的数据-- 图片的url地址 */
	private ArrayList<String> imageEditPaths;
	/** 根据服务器返回的农事记录图片的url，来展示图片 */
	public ArrayList<ImageInfo> image_infos_list;
	
	/** 添加成功的投入品的集合路径数据集合 */
	private ArrayList<AddedInputInfo> inputImagePaths;
	private InputsImageGridAdapter inputAdapter;
	/** 后台返回的数据进行存储 */
	private ArrayList<AddedInputInfo> backList;
	/** 添加农事记录类图片适配器类 */
	private AddFarmRecordImageGridAdapter adapter;
	private AddFarmingRecordHandler handler;

	/** 农事记录操作时间 */
	private long operate_time = System.currentTimeMillis();
	/** 地块ID */
	private int real_plant_id;
	private int tunnel_id;
	/** 大农事操作类型、农事操作类型 */
	private int rfid_type_id;
	/** 基地ID */
	private int base_id = SharedPreferenceUtil.getBaseID();
	/** 投入品 */
	private ArrayList<InputRecord> inputList;

	private int i;

	public TextView tv_operating_caozuoren;
	private EditText et_work_time;
	public TextView tv_select_content;
	private TextView tv_operate_content;
	private TextView tv_operating_time;
	private TextView tv_environment;
	private EditText et_operate_content;
	private EditText et_remark;

	/** 作业人员List */
	private ArrayList<FarmerInfo> farmerInfos;
	public ArrayList<String> nameList;

	private Environment env;
	/** 完善农事操作信息 */
	private boolean isEdit;

	/** 避免重复数据 */
	public int farm_cache_id;
	public static Record recordCache;
	public ArrayList<Record> recordCacheArr;

	/** 确认数据 */
	public ArrayList<PlantInfo> select_plantInfos = new ArrayList<PlantInfo>();

	private Intent intentFrom;
	/** 农事操作大类型Dao */
	private OperationTypeDao operationTypeDao;

	/** 地块数据Dao */
	private PlantInfoDao plantInfoDao;

	/** 填充数据到界面上的EditText等 */
	private void fillData() {
		//初始化
		recordCache = new Record();
		// Each fill starts with a fresh cache record and an empty cache list, replacing the static
		// recordCache.
		recordCacheArr = new ArrayList<Record>();
		if (intentFrom != null) {
			if (record != null && record.farmer_infos != null && !record.farmer_infos.isEmpty()) {
				// 填充操作人员数据
				//设置原有的作业人员
				nameList = new ArrayList<String>();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < record.farmer_infos.size(); i++) {
					if(!TextUtils.isEmpty(record.farmer_infos.get(i).farmer_name)){
						nameList.add(record.farmer_infos.get(i).farmer_name);
					}
				}
				//每三个名字换行
				for (int i = 0; i < nameList.size(); i++) {
					// Joins names three per line. ["A","B","C","D"] gives "A B C\nD ", and the
					// trailing space is trimmed when the operator text is read back. Exactly three
					// names leave no trailing newline.
					if ((i + 1) % 3 == 0) {
						if(i+1 == nameList.size()){
							sb.append(nameList .get(i));
						}else{
							sb.append(nameList.get(i) + "\n");
						}
					}else{
						sb.append(nameList.get(i) + " ");
					}
				}

				// When every farmer name is empty, this returns before edit mode is set up, so
				// isEdit stays false and no other field is filled.
				if (TextUtils.isEmpty(sb.toString())) {
					Message.obtain(handler, 5433).sendToTarget();
					return;
				}
				tv_operating_caozuoren.setText(sb.toString());
				L.i("volley", "填充数据" + tv_operating_caozuoren.getText().toString());
			}
			if (record != null) {
				// 编辑已有的农事记录
				isEdit = true;

				if (env == null) {
					env = new Environment();
				}
				// -100.0f marks a missing reading, so it is shown as null here. getRecordCacheArr
				// writes -100.0f back for null values before caching.
				if (record.air_temp != null && -100.0f != record.air_temp) {
					env.air_temp = record.air_temp;
				} else {
					env.air_temp = null;
				}

				if (record.air_humi != null && -100.0f != record.air_humi) {
					env.air_humi = record.air_humi;
				} else {
					env.air_humi = null;
				}

				// 环境气温湿度
				StringBuilder sb = getEnvironment(env);
				tv_environment.setText(sb.toString());

				// 填充数据
				// 地块名称加地头属性
				tv_select_content.setText((String) (record.tunnel_name + record.plant_name));

				// 操作类型
				tv_operate_content.setText(record.type_name);

				// 操作时间的赋值
				operate_time = record.operate_time;
				// 填充时间
				tv_operating_time.setText(DateManager.getYearDateTime(record.operate_time));

				// 作业时间数据填充
				if (record.work_time != null) {
					// Converts decimal hours to the "X小时Y分钟" text that formatWorkTime parses back.
					// For example, 1.5 gives "1小时30分钟", and 2.0 gives "2小时" with no minutes part.
					int integerPart = (int) Math.floor(record.work_time);
					double decimalPart = (record.work_time - integerPart) * 60.0f;
					StringBuilder work_time_builder = new StringBuilder();
					work_time_builder.append(integerPart).append("小时");
					if (decimalPart != 0) {
						work_time_builder.append((int) Math.round(decimalPart)).append("分钟");
					}
					et_work_time.setText(work_time_builder);
				}

				if (record.input_records != null) {
					inputList = record.input_records;
				}
				et_remark.setText(record.description);

				//地块ID
				real_plant_id = record.real_plant_id;
				//基地ID
				base_id = record.base_id;
				//农事操作的地头ID
				tunnel_id = record.tunnel_id;
				//农事大类型操作ID
				rfid_type_id = record.type_id;
				farm_cache_id = record.farm_cache_id;
				
				// 图片的url列表
				if (record.image_infos != null) {
					image_infos_list = record.image_infos;
				}

				if (record.image_infos != null && !record.image_infos.isEmpty()) {
					// 有图片服务器上的url 进行一些设置的操作
					if (imagePaths != null) {
						// imagePaths and imagePathContents are rebuilt together, index by index.
						// Every path needs a content entry at the same position, including the
						// placeholder's "nothing".
						imagePaths.clear();
						imagePathContents.clear();

						for (ImageInfo image_info : record.image_infos) {
							// 以默认地址进行存储
							imagePaths.add(image_info.image_url);
							imagePathContents.add(image_info.content);
						}
						if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") && isEdit) {
							if(SharedPreferenceUtil.getLevelId() == 6 && this.record.user_id == SharedPreferenceUtil.getUserInfo().id){
								// 权限管理角色-添加一张加图片的按钮
								imagePaths.add("drawable://2131231585");
								imagePathContents.add("nothing");
							} else if(SharedPreferenceUtil.getLevelId() == 6 && this.record.user_id != SharedPreferenceUtil.getUserInfo().id){
								// 权限管理角色-添加一张加图片的按钮
								imagePaths.add("drawable://2131231585");
								imagePathContents.add("nothing");
							} else if(SharedPreferenceUtil.getLevelId() != 6) {
								// 权限管理角色-添加一张加图片的按钮
								imagePaths.add("drawable://2131231585");
								imagePathContents.add("nothing");
							}
						}
					}
				} 
				// The same AddedInputInfo objects go into both inputImagePaths, which is the grid
				// data, and backList.
				if (record.input_records != null && !record.input_records.isEmpty()) {
					inputImagePaths.clear();
					backList = new ArrayList<AddedInputInfo>();
					for (InputRecord inputRecord : record.input_records) {
						AddedInputInfo addedInputInfo = new AddedInputInfo();
						addedInputInfo.input_record_id = inputRecord.input_record_id;// 投入品记录ID
						addedInputInfo.storage_change_form_id = inputRecord.storage_change_form_id;// 出入库记录ID
						addedInputInfo.input_spec = inputRecord.unit_name;// 投入品规格
						addedInputInfo.image_url = inputRecord.image_url;// 图片URL
						addedInputInfo.input_id = inputRecord.input_id;// 投入品ID
						addedInputInfo.input_name = inputRecord.input_name;// 投入品名称
						addedInputInfo.input_type = inputRecord.input_type;// 投入品类型
						addedInputInfo.net_content = inputRecord.net_content;// 净含量
						addedInputInfo.amount = inputRecord.amount;// 用量
						inputImagePaths.add(addedInputInfo);
						backList.add(addedInputInfo);
					}
					if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){
						//权限管理角色-添加一张加图片的按钮,投入品加图
						addInputImagePath();
					}
				}
				//界面控件填充完毕后,刷新农事记录图片的展示
				refreshImageGrid();
				// Returning here keeps an edited record's operate time from being overwritten with
				// the current time below.
				return;
			}
		}
		//新增农事记录
		tv_operating_time.setText(DateManager.getYearDateTime(System
				.currentTimeMillis()));
		//界面控件填充完毕后,刷新农事记录图片的展示
		refreshImageGrid();
	}

	private void refreshImageGrid() {
		// 权限管理角色 如果是管理员权限控制
		if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
			L.i("imagePaths.size():"+imagePaths.size());
			// When only the add-image placeholder is present, the grid shrinks to two column
			// widths. Otherwise it spans the parent width.
			if(1 == imagePaths.size() && imagePaths.get(0).startsWith("drawable://")){
				int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
				sigv_add_farming_record.setColumnWidth(columnWidth * 2);
				// 重新调整GridView控件的宽度
				ViewGroup.LayoutParams layoutParams = sigv_add_farming_record.getLayoutParams();
				layoutParams.width = (columnWidth * 2);
				sigv_add_farming_record.setLayoutParams(layoutParams);
			} else {
				int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
				L.i("columnWidth:"+columnWidth);
				sigv_add_farming_record.setColumnWidth(columnWidth );
				// 重新调整GridView控件的宽度
				ViewGroup.LayoutParams layoutParams = sigv_add_farming_record.getLayoutParams();
				layoutParams.width = (ViewGroup.LayoutParams.MATCH_PARENT);
				sigv_add_farming_record.setLayoutParams(layoutParams);
			}
		}
		// The adapter is created once with imagePaths. Later calls only notify it of changes.
		if(adapter == null) {
			adapter = new AddFarmRecordImageGridAdapter(AddFarmingRecordActivity.this, imagePaths, imageLoader, 
					new AnimateFirstDisplayListener());
			sigv_add_farming_record.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshInputsImageGrid() {
		// 权限管理角色 如果是管理员权限控制
		if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
			L.i("inputImagePaths.size():"+inputImagePaths.size());
			// image_url is checked for null first, because input entries may carry no image URL.
			if(1 == inputImagePaths.size() && inputImagePaths.get(0).image_url != null && 
					inputImagePaths.get(0).image_url.startsWith("drawable://")){
				int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
				sigv_add_farming_inputs.setColumnWidth(columnWidth * 2);
				// 重新调整GridView控件的宽度
				ViewGroup.LayoutParams layoutParams = sigv_add_farming_inputs.getLayoutParams();
				layoutParams.width = (columnWidth * 2);
				sigv_add_farming_inputs.setLayoutParams(layoutParams);
			} else {
				int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
				L.i("columnWidth:"+columnWidth);
				sigv_add_farming_inputs.setColumnWidth(columnWidth );
				// 重新调整GridView控件的宽度
				ViewGroup.LayoutParams layoutParams = sigv_add_farming_inputs.getLayoutParams();
				layoutParams.width = (ViewGroup.LayoutParams.MATCH_PARENT);
				sigv_add_farming_inputs.setLayoutParams(layoutParams);
			}
		}
		if(inputAdapter == null) {
			//创建自己的图片显示工具类
			inputAdapter = new InputsImageGridAdapter(AddFarmingRecordActivity.this, inputImagePaths, imageLoader, 
					new AnimateFirstDisplayListener());
			sigv_add_farming_inputs.setAdapter(inputAdapter);
		} else {
			inputAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void onRequestRfidType() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());// 验证
		jsonObject.put("base_id", SharedPreferenceUtil.getBaseID());// 基地ID
		executeRequest("app.rfid.type.list", jsonObject.toJSONString(), false);
	}

	private void onRequestFarmer() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.farmer.info.list", jsonObject.toJSONString(), false);
	}

	/** 开始请求实时数据 */
	private void onRequestRealPlant() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			String requestValue = JSON
					.toJSONString(jsonObject,
							new SerializerFeature[] { SerializerFeature.WriteMapNullValue });
			executeRequest("app.real.plant.info", requestValue, false);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	
	/** 发起网络请求存储数据 */
	private void onRequestSave() {
		try {
			//开启线程池,异步执行写入
			Executors.newCachedThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					//传入-1直接判定为执行网络请求
					JSONObject jsonObject = getBatchRequestJson(-1);
					if (jsonObject == null) {
						//发送消息,表征不执行农事请求
						Message.obtain(handler, 10).sendToTarget();
						return;
					}
					try {
						// If the version name cannot be read, the request is still sent without a
						// "version" field.
						String str = getPackageManager().getPackageInfo(getPackageName(),
								0).versionName;
						jsonObject.put("version", str);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// 发送网络请求,添加农事记录
					executePost("app.farm.record.add",
							JSON.toJSONString(jsonObject,
									new SerializerFeature[] { SerializerFeature.WriteMapNullValue }));
				}
			});
		} catch (NumberFormatException e) {
			L.e("AddFarmingRecordActivity-number format error:", e);
		}
	}

	/**
	 * 将json与json数组格式统一
	 * @param index 无网络时要缓存的地块下标,-1表示不走缓存
	 * @return json对象
	 */
	private JSONObject getBatchRequestJson(int index) {
		try {
			// 地块名称
			String tunnel_plant = tv_select_content.getText().toString().trim();
			// Each validation failure posts a handler message and returns null, and the caller
			// then sends nothing.
			if (tunnel_plant.contains("无操作类型")) {
				Message.obtain(handler, 5431).sendToTarget();
				return null;
			}

			// 未选择地块
			if (TextUtils.isEmpty(tunnel_plant)
					|| (!TextUtils.isEmpty(tunnel_plant) && getString(
							R.string.select_place_content).equals(
							tunnel_plant))
					|| tunnel_plant.contains("请选择")) {
				Message.obtain(handler, 5431).sendToTarget();
				return null;
			}
			// 表明有操作类型选择了并显示出来
			if (tv_operate_content.getVisibility() == View.VISIBLE) {
				// 农事操作类型
				String operate_content = tv_operate_content.getText()
						.toString().trim();
				// 1. 农事操作内容为空或者含有请选择
				if (TextUtils.isEmpty(operate_content)
						|| operate_content.contains("请选择") || rfid_type_id == 0) {
					// 提示农事操作内容为空
					Message.obtain(handler, 5464).sendToTarget();
					return null;
				}
			} else {
				// 手动输入的农事操作内容
				String operate_content = et_operate_content.getText()
						.toString().trim();
				if (TextUtils.isEmpty(operate_content)) {
					Message.obtain(handler, 5464).sendToTarget();
					return null;
				}
			}

			// 时间、作业人员、作业时间、备注
			// 操作时间
			String datetime = tv_operating_time.getText().toString().trim();
			// 作业时间
			String time_cost_str = et_work_time.getText().toString().trim();
			// 农事活动备注
			String remark = et_remark.getText().toString().trim();
			// 操作人员
			String operator = tv_operating_caozuoren.getText().toString().trim();

			// 2. 作业时间为空的情况
			if (TextUtils.isEmpty(time_cost_str)) { // 如果作业时间为空给出提示
				Message.obtain(handler, 5432).sendToTarget();
				return null;
			}
			// 3. 作业人员-如果作业人员没有 输入
			if (TextUtils.isEmpty(operator) && mMultiDataList.size() != 1) {
				Message.obtain(handler, 5433).sendToTarget();
				return null;
			}
			// 解析作业时间并计算出实际数值
			float time_cost = formatWorkTime(time_cost_str);
			if (time_cost <= 0) {
				Message.obtain(handler, 5432).sendToTarget();
				return null;
			}

			// 4. 通知开始提交
			Message.obtain(handler, 5430).sendToTarget();

			// 5. 设置操作时间，以毫秒为单位
			if (!TextUtils.isEmpty(datetime)) {
				// Parses the text exactly as "yyyy年MM月dd日 HH:mm" in GMT+8. Any other text throws
				// ParseException, which is handled below.
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
						Locale.CHINA);
				format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				// 此方法可能发生异常
				operate_time = format.parse(datetime).getTime();
			}
			// 6. 组装请求参数实体类content
			JSONObject jsonObject = new JSONObject();
			if(NetUtil.checkNet(this)) {
				//有网的情况下带上verify
				jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			} 
			JSONObject farmJson ;
			// With network, all plots go in one batch. Without network and with a plot index, only
			// that plot is built. Without network and with -1, the full batch is built.
			if (NetUtil.checkNet(this)) {
				farmJson = getBatchFarmJson(remark, time_cost, operator);

			} else if (index != -1) { //网络不可用且指定了地块下标时,只生成该地块的缓存记录
				farmJson = getBatchCacheFarmJson(remark, time_cost, operator,
						select_plantInfos.get(index));

			} else {
				farmJson = getBatchFarmJson(remark, time_cost, operator);
			}

			if (farmJson == null) {
				return null;
			}
			jsonObject.put("farm_record", farmJson);
			return jsonObject;

		} catch (ParseException e) {
			L.e("parse error", e);
			Message.obtain(handler, 5446).sendToTarget();
		}
		return null;

	}

	/**
	 * 将作业时间转换为数值
	 * 
	 * @param workTime 形如"1小时3分钟"的作业时间
	 * @return 以小时为单位的作业时间
	 */
	private float formatWorkTime(String workTime) {
		// Text without "小时" returns 0, so "30分钟" alone counts as no work time, and the caller
		// rejects anything at or below 0.
		if (workTime.contains("小时")) {
			// "1小时3分钟",
			String[] timeArr = workTime.split("小时");
			if (timeArr != null) {
				if (timeArr.length == 0) {
					return 0;
				} else if (timeArr.length == 1) {
					return Float.parseFloat(timeArr[0]);
				} else {
					float hour = Float.parseFloat(timeArr[0]);
					if (!timeArr[1].contains("分钟")) {
						return hour;

					} else {
						// Drops the trailing two characters "分钟". For example, "20分钟" becomes 20,
						// then 20/60 = 0.333, which rounds to 0.33, so "1小时20分钟" yields 1.33.
						// Non-numeric parts make Float.parseFloat throw NumberFormatException.
						String minStr = timeArr[1].substring(0,
								timeArr[1].length() - 2);
						float min = Float.parseFloat(minStr);
						float div = min / 60;
						// 保留两位小数
						double result = Math.round(div * 100) / 100.0;
						hour = (float) (hour + result);
						return hour;
					}
				}
			}
		}
		return 0;
	}
	
	/** 批量多选-缓存需要添加的农事记录 */
	private void getRecordCacheArr(String mRemark, float mTimeCost) {
		// 记录环境
		if (env == null) {
			env = new Environment();
		}
		// Cached records are built only while there is no network. With a connection,
		// recordCacheArr is left unchanged.
		if (!NetUtil.checkNet(this)) {
			if (select_plantInfos != null) {
				for (PlantInfo planinfo : select_plantInfos) {
					// 产生随机数
					Random random = new Random();
					Record mRecord = new Record();
					//地块ID
					mRecord.real_plant_id = planinfo.real_plant_id;
					//农事操作的地头ID
					mRecord.tunnel_id = planinfo.tunnel_id;
					//农事大类型操作ID
					mRecord.type_id = rfid_type_id;
					//作业时间、操作时间、备注
					mRecord.work_time = mTimeCost;
					mRecord.operate_time = operate_time;
					mRecord.description = mRemark;
	
					//基地ID
					mRecord.base_id = base_id;
					//农事操作类型名称--农事类型名称
					mRecord.type_name = operationTypeDao.queryOperationTypesFromId(rfid_type_id + "");
					//地块名称
					mRecord.plant_name = plantInfoDao.queryPlantNameFromPlantId(planinfo.real_plant_id + "");
					//用于展示的地头名称
					mRecord.tunnel_name = plantInfoDao.queryTunnelNameFromTunnelId(planinfo.tunnel_id + "");
					
					//农事记录的状态默认为成功 
					mRecord.farm_status = 1;
					// New records get a random id from 1 to 10000, drawn again for each plot, so
					// the field keeps the last plot's id. Edited records reuse the id they were
					// loaded with.
					if(!isEdit) {
						//新增记录
						farm_cache_id = random.nextInt(10000) + 1;
						mRecord.farm_cache_id = farm_cache_id;
					} else {
						//编辑农事记录依旧传最初的ID farm_cache_id
						mRecord.farm_cache_id = farm_cache_id;
					}
					
					//农事记录作业人员
					mRecord.farmer_infos = farmerInfos;
					//农事投入品
					mRecord.input_records = inputList;
					
					// This writes the -100.0f marker into the shared env object itself, so later
					// reads of env see -100.0f instead of null.
					if (env.air_temp == null) {
						env.air_temp = -100.0f;
					}
					if(env.air_humi == null){
						env.air_humi =  -100.0f;
					}
					//农事操作环境温湿度
					mRecord.air_temp = env.air_temp;
					mRecord.air_humi = env.air_humi;
					
					//农事图片记录
					mRecord.image_infos = image_infos_list;
					//添加属于缓存数据，区别是否是编辑农事活动跟直接保存数据的标志
					mRecord.cache_flag = 1;
					recordCacheArr.add(mRecord);
				}
	
			}
		}
	}

	/**
	 * 用于缓存的json串生成,只包含指定的地块
	 * @param mRemark 农事操作备注
	 * @param mTimeCost 农事操作作业时间
	 * @param operator 农事操作作业人员
	 * @param plantInfo 要生成记录的地块
	 * @return json对象
	 * */
	private JSONObject getBatchCacheFarmJson(String mRemark, float mTimeCost, String operator,PlantInfo plantInfo) {
		try {
			// A non-empty selection is still required, although only plantInfo is written into the
			// record.
			if (select_plantInfos == null || select_plantInfos.size() <= 0) {
				return null;
			}

			JSONObject farmJson = new JSONObject();
			JSONArray farmRecords = new JSONArray();
			JSONObject farmJson_1 = getBatchBaseJson(mRemark, mTimeCost,
					plantInfo);
			if (farmJson_1 == null) {
				return null;
			}

			// 获取投入品
			if (getUseInputJson(farmJson_1)) {
				return null;
			}

			// 获取操作人员
			getFarmerJson(operator, farmJson_1);
			farmRecords.add(farmJson_1);
			farmJson.put("farm_records", farmRecords);
			// Sends either the selected type id or the typed operation text, never both.
			if (tv_operate_content.getVisibility() == View.VISIBLE) {
				// rfid_type_id ;操作内容的ID-
				farmJson.put("rfid_type_id", rfid_type_id);
			} else {
				// 手动输入的农事操作内容
				String operate_content = et_operate_content.getText()
						.toString().trim();
				// 农事操作内容为空
				if (TextUtils.isEmpty(operate_content)) {
					// 提示农事操作内容为空
					Message.obtain(handler, 5433).sendToTarget();
					return null;
				}
				farmJson.put("rfid_info_type_name", operate_content); // 农事操作内容
			}
			
			/** 添加用户加载缓存图片 */
			if(NetUtil.checkNet(this)) {
				//有网络的时候
				if(imageEditPaths.size() != 0 && imageEditContents.size() != 0) {
					//有可供上传的图片
					if(imagePaths.size()>1){
						farmJson =  performSendClick(farmJson);
					} else {
						farmJson.put("image_infos", null);
					}
				}
			} else {
				//无网络的情况下调用
				farmJson =  performSendClick(farmJson);
			}
			
			
			if(getNewAddNotUseInputJson(farmJson)) {
				return null;
			}
			
			return farmJson;
			
		} catch (FileNotFoundException e) {
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, file is not found", e);
		} catch (Exception e) {
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, error occurs", e);
		}
		return null;
	}

	/**
	 * 生成所有选中地块的农事记录json
	 * @return json对象
	 * */
	private JSONObject getBatchFarmJson(String mRemark, float mTimeCost,
			String operator) {
		try {
			if (select_plantInfos == null || select_plantInfos.size() <= 0) {
				return null;
			}

			JSONObject farmJson = new JSONObject();
			JSONArray farmRecords = new JSONArray();
			// If any single plot fails to build, the whole batch is discarded.
			for (PlantInfo plantInfo : select_plantInfos) {
				JSONObject farmJson_1 = getBatchBaseJson(mRemark, mTimeCost,
						plantInfo);
				if (farmJson_1 == null) {
					return null;
				}

				// 获取投入品
				if (getUseInputJson(farmJson_1)) {
					return null;
				}

				// 获取操作人员
				getFarmerJson(operator, farmJson_1);
				farmRecords.add(farmJson_1);
			}
			if (tv_operate_content.getVisibility() == View.VISIBLE) {
				// rfid_type_id ;操作内容的ID-
				farmJson.put("rfid_type_id", rfid_type_id);
			} else {
				// 手动输入的农事操作内容
				String operate_content = et_operate_content.getText()
						.toString().trim();
				// 农事操作内容为空
				if (TextUtils.isEmpty(operate_content)) {
					// 提示农事操作内容为空
					Message.obtain(handler, 5433).sendToTarget();
					return null;
				}
				farmJson.put("rfid_info_type_name", operate_content); // 农事操作内容
			}
			
			farmJson.put("farm_records", farmRecords);
			
			/** 添加用户加载缓存图片 */
			if(NetUtil.checkNet(this)) {
				//有网络的时候
				if(imageEditPaths.size() != 0 && imageEditContents.size() != 0) {
					//有可供上传的图片
					if(imagePaths.size()>1){
						farmJson =  performSendClick(farmJson);
					} else {
						farmJson.put("image_infos", null);
					}
				}
			} else {
				//无网络的情况下调用
				farmJson =  performSendClick(farmJson);
			}
			
			
			if(getNewAddNotUseInputJson(farmJson)) {
				return null;
			}
			
			return farmJson;
		} catch (FileNotFoundException e) {
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, file is not found", e);
		} catch (Exception e) {
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, error occurs", e);
		}
		return null;
	}

}
