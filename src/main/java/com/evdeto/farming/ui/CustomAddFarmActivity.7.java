package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.CacheDao;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.InputCacheDao;
import com.evdeto.farming.db.dao.RecordCacheDao;
import com.evdeto.farming.db.dao.RecordImageCacheDao;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.SelectWorkTime;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;

public class CustomAddFarmActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private Record record;
	/**
	 * 编辑时，点击的哪条记录
	 */

	private TextView tv_custom_farm_environment;
	/**
	 * 环境内容
	 */
	private TextView tv_custom_farm_operation_time;
	/**
	 * 选择作业时间
	 */
	private TextView tv_custom_farm_operator;
	/**
	 * 跳到选择操作人页面
	 */
	private TextView tv_custom_farm_machine;
	/**
	 * 跳到选择机器页面
	 */
	private ArrayList<FarmerInfo> farmerInfos;
	/**
	 * 操作人员列表
	 */
	private EditText et_custom_farm_cost;
	/**
	 * 作业成本
	 */
	private EditText tv_custom_farm_labor_hour;
	/**
	 * 作业时长
	 */
	private SelectWorkTime swt;
	private boolean isEdit, isFromRecordActivity, isCompleted;
	/**
	 * isEdit代表判断是否对记录编辑/ 代表是否是从RecordFarmActivity来的 / 判断当前种植作业是否完成 
	 */
	public ArrayList<ImageInfo> image_infos_list;
	private String flag;
	private CustomAddFarmingHandler handler;
	private TextView tv_custom_farm_content;
	/**
	 * 作业内容
	 */
	private Environment env;
	private LinearLayout ll_custom_farm_list_place_container;
	private ArrayList<PlantInfo> mOperationPlaces;
	/**
	 * 选择作业地点传来值
	 */
	private EditText et_custom_farm_remark;
	/**
	 *  种植作业备注
	 */
	private Button btn_custom_farm_delete, btn_custom_farm_issue;
	/**
	 * 删除作业计划/记录 提交作业计划/记录
	 */
	private int tunnel_id;
	private ArrayList<AddedInputInfo> inputImagePaths;
	/**
	 * 点击时返回拍照不为空的元素（投入品图片）
	 */
	private ArrayList<InputRecord> inputCache;
	/**
	 * 存入数据库当中的投入品信息
	 */
	private int rfid_type_id;
	/**
	 * 作业内容id
	 */
	private boolean isRecord;
	/**
	 * 判断点击添加为作业计划还是记录
	 */
	private int base_id;
	/**
	 * 基地id
	 */
	private int farm_cache_id;
	/**
	 * 数据库缓存的id值
	 */
	private ArrayList<Record> recordCacheArr;
	/**
	 * 种植作业缓存提交值
	 */
	private long last_click_time ;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.iv_actionbar_right:
			Intent intent_to_work_setting = new Intent(CustomAddFarmActivity.this, CustomFarmSettingActivity.class);
			intent_to_work_setting.putExtra("is_edit_farm_type", isEdit);
			// Each startActivityForResult here uses its own request code (3, 6, 6553, 5, 1, 4);
			// the result comes back under that code.
			startActivityForResult(intent_to_work_setting, 3);
			break;
		case R.id.tv_custom_farm_operator:
			Intent intent_param = new Intent(CustomAddFarmActivity.this, CustomFarmOperatorActivity.class);
			intent_param.putExtra("extra_to_custom_farm_add_operator", farmerInfos);
			startActivityForResult(intent_param, 6);
			break;
		case R.id.tv_custom_farm_machine:
			Intent intent_to_machine = new Intent(CustomAddFarmActivity.this, SelectFarmMachineActivity.class);
			// The base id is sent as a string, not an int.
			intent_to_machine.putExtra("baseId", String.valueOf(base_id));
			startActivityForResult(intent_to_machine, 6553);
			break;
		case R.id.ll_custom_farm_list_place_container:
			Intent intent = new Intent(CustomAddFarmActivity.this, CustomFarmAddOperationPlaceActiivty.class);
			intent.putExtra("extra_to_custom_farm_operation_content_place", this.mOperationPlaces);
			intent.putExtra("extra_to_custom_farm_operation_content_place_isedit", isEdit);
			intent.putExtra("extra_to_farm_record", tunnel_id);
			startActivityForResult(intent, 5);
			break;
		case R.id.tv_custom_farm_environment:
			Intent intent_addEnv = new Intent(CustomAddFarmActivity.this, AddEnvironmentActivity.class);
			intent_addEnv.putExtra("extra_to_edit_environment", env);
			startActivityForResult(intent_addEnv, 1);
			
			break;
		case R.id.btn_custom_farm_delete:
			
			if(NetUtil.checkNet(getApplicationContext())){
				final MyAlertDialog deleteDialog = new MyAlertDialog(CustomAddFarmActivity.this, false);
				deleteDialog.setMessageViewVisibility(View.GONE);
				if(isRecord){
					deleteDialog.setTitle("您确定要删除这条农事记录吗？");
				}else{
					deleteDialog.setTitle("您确定要删除这条农事计划吗？");
				}
				deleteDialog.setTitleColor("#686868");
				deleteDialog.setTitleViewSize(20);
				deleteDialog.setTitleViewPadding(40, 0, 40, 0);
				
				deleteDialog.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
				deleteDialog.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Outside edit mode the confirm button does nothing and the dialog stays
						// open.
						if(isEdit){
							onRequestDelete();
								deleteDialog.dismiss();
						}
					}
				});
			}else{
				// Offline, only records cached locally (cache_flag == 1) can be deleted; any other
				// record just shows a toast.
				if(record.cache_flag == 1){
					final MyAlertDialog deleteDialog = new MyAlertDialog(CustomAddFarmActivity.this, false);
					deleteDialog.setMessageViewVisibility(View.GONE);
					if(isRecord){
						deleteDialog.setTitle("您确定要删除这条农事记录吗？");
					}else{
						deleteDialog.setTitle("您确定要删除这条农事计划吗？");
					}
					deleteDialog.setTitleColor("#686868");
					deleteDialog.setTitleViewSize(20);
					deleteDialog.setTitleViewPadding(40, 0, 40, 0);
					
					deleteDialog.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteDialog.dismiss();
						}
					});
					deleteDialog.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							CacheDao cacheDao = new CacheDao(getApplicationContext());
							RecordCacheDao cacheDao2 = new RecordCacheDao(getApplicationContext());
							InputCacheDao cacheDao3 = new InputCacheDao(getApplicationContext());
							RecordImageCacheDao cacheDao4 = new RecordImageCacheDao(getApplicationContext());
							FarmerCacheDao cacheDao5 = new FarmerCacheDao(getApplicationContext());
							
							// Every cache table is keyed by farm_cache_id, so one delete per table
							// removes all parts of the record.
							cacheDao.deleteCacheRecord(farm_cache_id);
							cacheDao2.deleteCacheByCacheId(farm_cache_id);
							cacheDao3.deleteCacheByCacheId(farm_cache_id);
							cacheDao4.deleteCacheByCacheId(farm_cache_id);
							cacheDao5.deleteCacheByCacheId(farm_cache_id);
							
							deleteDialog.dismiss();
							// 编辑状态下返回来源界面
							if (isEdit) {
								if (isFromRecordActivity) {
									Intent intent = new Intent(CustomAddFarmActivity.this, RecordFarmActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(CustomAddFarmActivity.this, MainActivity.class);
									startActivity(intent);
								}
							}
							Intent intent = new Intent();
							intent.setAction("action_custom_refreshui");
							sendBroadcast(intent);
							finish();
						}
					});
				}else{
					T.showShort(getApplicationContext(), "离线状态下只能删除离线记录");
				}
			}
			break;
		case R.id.btn_custom_farm_issue:
			// Taps within 2000 ms of the last accepted tap are dropped; last_click_time starts at
			// 0, so the first tap always passes.
			if (System.currentTimeMillis() - last_click_time <= 2000) {
				return;// 两秒之内多次点击只处理一次
			}
			last_click_time = System.currentTimeMillis();
			
			// Message 20 goes out on every accepted tap, before the network check; each offline
			// early exit below sends its own code.
			Message msg = Message.obtain(handler, 20);
			msg.sendToTarget();
			// 判断是否有网络，有网络直接提交
			if (NetUtil.checkNet(CustomAddFarmActivity.this)) {
				// 进行判空处理,判断必填项是否为空,进行提示
				if (checkEmpty()) {
					// The online path validates through checkEmpty only; the offline path below
					// does its own field checks instead.
					upLoadVideo();
				}
			} else {
				// 无网络状态下不能添加计划
				if (!isRecord) {
					T.showLong(CustomAddFarmActivity.this, "离线状态下，只能添加农事记录！");
					Message msg2 = Message.obtain(handler, 19);
					msg2.sendToTarget();
					return;
				}
				// 数据库插入作业记录信息,分两种情况

				String farm_remark = et_custom_farm_remark.getText().toString().trim();
				// 备注
				String record_time = tv_custom_farm_operation_time.getText().toString().trim();
				// 时间
				String cost_fee_string = et_custom_farm_cost.getText().toString().trim();
				// 成本
				// 进行判空
				if(rfid_type_id == -1){
					Message msg3 = Message.obtain(handler, 16);
					msg3.sendToTarget();
					return;
				}
				// A null or empty place list is rejected before anything is written.
				if(mOperationPlaces == null || mOperationPlaces.size() <= 0){
					Message msg3 = Message.obtain(handler, 9);
					msg3.sendToTarget();
					return;	
				}
				
				// 判断备注是否超过200字
				if (farm_remark.length() > 200) {
					Message msg6 = Message.obtain(handler, 22);
					msg6.sendToTarget();
					return;
				}
				// 时间不为空时解析时间
				if (!TextUtils.isEmpty(record_time)) {
					formatTimeFromString(record_time);
				}

				// 添加作业时长
				float labor_hour;
				if (!TextUtils.isEmpty(tv_custom_farm_labor_hour.getText().toString().trim())) {
					labor_hour = formatWorkTime(tv_custom_farm_labor_hour.getText().toString().trim());
				} else {
					// -1 stands for "not given" and is passed on as it is, as cost_fee is below.
					labor_hour = -1;
				}

				float cost_fee = -1;
				if (!TextUtils.isEmpty(cost_fee_string)) {
					try {
						// Accepts forms such as "12.5" or "1e3"; text such as "abc" throws, and
						// the save is abandoned after sending 19, with no toast.
						cost_fee = Float.parseFloat(cost_fee_string);
					} catch (Exception e) {
						Message msg2 = Message.obtain(handler, 19);
						msg2.sendToTarget();
						L.e("CustomAddFarmActivity", e.toString());
						return;
					}
				}
				// 添加界面数据库
				CacheDao cacheDao = new CacheDao(CustomAddFarmActivity.this);
				RecordCacheDao cacheDao2 = new RecordCacheDao(CustomAddFarmActivity.this);
				InputCacheDao cacheDao3 = new InputCacheDao(CustomAddFarmActivity.this);
				RecordImageCacheDao cacheDao4 = new RecordImageCacheDao(CustomAddFarmActivity.this);
				FarmerCacheDao cacheDao5 = new FarmerCacheDao(CustomAddFarmActivity.this);
				// 准备图片的指向路径数据
				ArrayList<AddedInputInfo> input_list = new ArrayList<>();
				if (inputImagePaths != null && !inputImagePaths.isEmpty()) {
					input_list.addAll(inputImagePaths);
					// 去除最末一项
					input_list.remove(input_list.size() - 1);
				}
				// 准备要插入投入品的表中的数据
				inputCache = getInputCacheList(input_list);
				// 准备存在表中的数据
				getRecordCacheArr(farm_remark, cost_fee, labor_hour);

				// Both lookups run before any delete, so they reflect the state from before this
				// save.
				boolean queryCacheJsonById = cacheDao.queryCacheJsonById(farm_cache_id);
				boolean queryCacheRecordById = cacheDao2.queryCacheRecordById(farm_cache_id);

				if (record != null) {
					// 离线缓存的记录
					if (record.cache_flag == 1) {

						//由于这里共用一个id值，如果在同一个id处再建数据库则会追加一条信息,防止出现这种情况，先删除，再插入
						//先判断在此id值处是否已经拥有了数据
						if(queryCacheJsonById || queryCacheRecordById){
							cacheDao.deleteCacheRecord(farm_cache_id);
							cacheDao2.deleteCacheByCacheId(farm_cache_id);
							cacheDao3.deleteCacheByCacheId(farm_cache_id);
							cacheDao4.deleteCacheByCacheId(farm_cache_id);
							cacheDao5.deleteCacheByCacheId(farm_cache_id);
							
							JSONObject batchFarmJson = getBatchFarmJson(farm_remark, labor_hour, cost_fee);
							if (batchFarmJson != null) {
								cacheDao.insertCachePlan(batchFarmJson.toJSONString(), farm_cache_id);
								// Takes only the first prepared record; if getRecordCacheArr left
								// the list empty this throws IndexOutOfBoundsException.
								cacheDao2.insertCache(recordCacheArr.get(0));
								
								Message msg2 = Message.obtain(handler, 19);
								msg2.sendToTarget();
								
								Intent intent = new Intent();
								intent.setAction("action_custom_refreshui");
								sendBroadcast(intent);
								SharedPreferenceUtil.setNewGuysMark(true);
								finish();
							}else{
								T.showShort(CustomAddFarmActivity.this, "请输入完整信息");
								Message msg2 = Message.obtain(handler, 19);
								msg2.sendToTarget();
							}
							
							
						}else{
							//表示是新的记录
							JSONObject batchFarmJson = getBatchFarmJson(farm_remark, labor_hour, cost_fee);
							if (batchFarmJson != null) {
								cacheDao.insertCachePlan(batchFarmJson.toJSONString(), farm_cache_id);
								cacheDao2.insertCache(recordCacheArr.get(0));
								
								Message msg2 = Message.obtain(handler, 19);
								msg2.sendToTarget();
								
								Intent intent = new Intent();
								intent.setAction("action_custom_refreshui");
								sendBroadcast(intent);
								SharedPreferenceUtil.setNewGuysMark(true);
								finish();
							}else{
								T.showShort(CustomAddFarmActivity.this, "请输入完整信息");
								Message msg2 = Message.obtain(handler, 19);
								msg2.sendToTarget();
							}
						}
					} else {
						// Offline, a record that came from the server (cache_flag != 1) cannot be
						// changed.
						T.showShort(CustomAddFarmActivity.this, "没有网络，只可以添加农事记录");
						Message msg2 = Message.obtain(handler, 19);
						msg2.sendToTarget();
					}
				} else {
					// Each entry in recordCacheArr is cached under its own farm_cache_id, not
					// under the field farm_cache_id used in the edit branch.
					for (Record record : recordCacheArr) {
						//清空图片列表
						if(image_infos_list != null && image_infos_list.size() > 0){
							image_infos_list.clear();
						}
						boolean queryCacheJsonById2 = cacheDao.queryCacheJsonById(record.farm_cache_id);
						boolean queryCacheRecordById2 = cacheDao2.queryCacheRecordById(record.farm_cache_id);
						
						if(queryCacheJsonById2 || queryCacheRecordById2){
							cacheDao.deleteCacheRecord(record.farm_cache_id);
							cacheDao2.deleteCacheByCacheId(record.farm_cache_id);
							cacheDao3.deleteCacheByCacheId(record.farm_cache_id);
							cacheDao4.deleteCacheByCacheId(record.farm_cache_id);
							
							JSONObject batchFarmJson = getBatchFarmJson(record, farm_remark, labor_hour, cost_fee);
							if (batchFarmJson != null) {
								cacheDao.insertCachePlan(batchFarmJson.toJSONString(), record.farm_cache_id);
								cacheDao2.insertCache(record);
								
								Message msg2 = Message.obtain(handler, 19);
								msg2.sendToTarget();
								
								Intent intent = new Intent();
								intent.setAction("action_custom_refreshui");
								sendBroadcast(intent);
								SharedPreferenceUtil.setNewGuysMark(true);
								// finish() only schedules the close, so the loop goes on with the
								// remaining records and the code after it still runs.
								finish();
							}else{
								T.showShort(CustomAddFarmActivity.this, "请输入完整信息");
								Message msg2 = Message.obtain(handler, 19);
								msg2.sendToTarget();
							}
						}else{
							//表示是新的记录
							JSONObject batchFarmJson = getBatchFarmJson(record, farm_remark, labor_hour, cost_fee);
							// For a new id, the record is inserted without refreshing or finishing
							// here; that happens once after the loop.
							if (batchFarmJson != null) {
								cacheDao.insertCachePlan(batchFarmJson.toJSONString(), record.farm_cache_id);
								cacheDao2.insertCache(record);
								
								Message msg2 = Message.obtain(handler, 19);
								msg2.sendToTarget();
							}else{
								T.showShort(CustomAddFarmActivity.this, "请输入完整信息");
								Message msg2 = Message.obtain(handler, 19);
								msg2.sendToTarget();
							}
						}
					}
					// Set just before being passed as the finish-state extra, so the next screen
					// always receives true.
					isCompleted = true ;
					if (isRecord) {
						Intent intent = new Intent(CustomAddFarmActivity.this, ShareFarmRecordFinishActivity.class);
						intent.putExtra("extra_to_share_finish_isedit", isEdit);
						// On this branch the field record is always null, since the branch runs
						// only when record == null; the loop variable above shadows it.
						intent.putExtra("extra_to_edit_farming", record);
						intent.putExtra("extra_to_record_fram_plant_activity", isFromRecordActivity);
						intent.putExtra("extra_to_finish_home_state", isCompleted);
						intent.putExtra("extra_to_finish_home_state_flag", flag);
						startActivity(intent);
						finish();
					}else{
						//刷新发送广播
						Intent intent = new Intent();
						intent.setAction("action_custom_refreshui");
						// Only the plan path adds isEdit_farm to the refresh broadcast.
						intent.putExtra("isEdit_farm", isEdit);
						sendBroadcast(intent);
						finish();
					}

					
					SharedPreferenceUtil.setNewGuysMark(true);
				}
			}

			break;
		case R.id.tv_custom_farm_operation_time:
			// 执行判断的传参，是作业记录的选时间还是作业计划的选日期
			if (isRecord) {
				operatingTimeClicked();
			} else {
				operatingDateClicked();
			}
			break;
		case R.id.tv_custom_farm_labor_hour:
			// Stops a second picker popup while one is already showing.
			if(null!=swt&&swt.isShowing()){
				return;
			}
			swt = new SelectWorkTime(CustomAddFarmActivity.this,tv_custom_farm_labor_hour);
			swt.showAtLocation(et_custom_farm_remark, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_custom_farm_content:
			Intent intent2 = new Intent(CustomAddFarmActivity.this, CustomAddFarmOperationActivity.class);
			intent2.putExtra("extra_to_custom_farm_operation_content_id", rfid_type_id);
			startActivityForResult(intent2, 4);
			break;
		}
	}
}
