package com.evdeto.farming.ui;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.commonsdk.utils.OSSAcsmUtil;
import com.evdeto.farming.MyApp;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jimmy.common.util.ToastUtils;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText et_custom_farm_cost, et_custom_farm_remark;

	private TextView tv_custom_farm_operation_time;

	private CustomAddFarmingHandler handler;
	private ArrayList<String> mImagePaths, mImagePathContents;
	private ArrayList<String> imageEditPaths;
	private int base_id, rfid_type_id; // 基地ID RFID标签ID
	private long operate_time; // 操作时间
	private String mInstrumentId; // 设备号
	private ArrayList<PlantInfo> mOperationPlaces;// 作业地点
	private Environment env; // 环境数据
	private Date currentTime;

	private boolean isRecord;
	private EditText tv_custom_farm_labor_hour;

	private boolean isEdit;
	private Record record;
	private ArrayList<Integer> mDeleteInputs;
	private String deleteInputStorgeIds;
	private ArrayList<FarmerInfo> farmerInfos, editExistFarmer;
	private ArrayList<AddedInputInfo> inputImagePaths, editExistInputs;
	Integer[] intDeletId;
	ArrayList<Integer> intListDelte;

	public String videoName;
	private String videoUrl;
	private int videoOperationType;

	private void upLoadVideo() {
		if (isEdit) {
			if (imageEditPaths.size() > 0) {
				// An entry containing "==" is treated as the video; the text before the first "=="
				// is the local path uploaded. Only index 0 is checked.
				if (imageEditPaths.get(0).contains("==")) {
					String[] vs = imageEditPaths.get(0).split("==");
					String imagePath = vs[0];
					String name = "";
					OSSAcsmUtil.getInstance().upLoadVideo(this, imagePath, name, new OSSAcsmUtil.UploadFilesCallBack() {
						@Override
						public void uploadFilesSuccess(List<String> urls) {
							videoUrl = urls.get(0);
							// The uploaded entry is removed so later submission handles only the
							// remaining images.
							imageEditPaths.remove(0);
							submit2Info();
						}

						@Override
						public void uploadFileFaile(String failStr) {

						}
					});

				} else {
					submit2Info();
				}
			} else {
				submit2Info();
			}
		} else {

			// Add mode needs at least two entries before it looks for a video; a single entry goes
			// straight to submit2Info.
			if (mImagePaths.size() > 1) {
				if (mImagePaths.get(0).contains("==")) {
					String[] vs = mImagePaths.get(0).split("==");
					String imagePath = vs[0];
					String name = "";
					OSSAcsmUtil.getInstance().upLoadVideo(this, imagePath, name, new OSSAcsmUtil.UploadFilesCallBack() {
						@Override
						public void uploadFilesSuccess(List<String> urls) {
							videoUrl = urls.get(0);
							mImagePaths.remove(0);
							mImagePathContents.remove(0);
							submit2Info();
						}

						// On failure only a toast is shown; submit2Info is not called.
						@Override
						public void uploadFileFaile(String failStr) {

							ToastUtils.showShortToast(CustomAddFarmActivity.this, failStr);
						}
					});

				} else {
					submit2Info();
				}
			} else {
				submit2Info();
			}
		}

	}

	public void submit2Info() {
		if (isEdit) {
			onRequestEdit();
		} else {
			onRequestSave();
		}
	}

	private void onRequestDelete() {
		JSONObject json = new JSONObject();
		JSONArray arr = new JSONArray();
		JSONArray returainputIdArr = new JSONArray();
		if (isRecord) {
			if (inputImagePaths != null && !inputImagePaths.isEmpty()) {
				// Only input_record_id values are collected.
				for (int i = 0; i < inputImagePaths.size() - 1; i++) {// 创建一个数组来放已选的投入品
					arr.add(inputImagePaths.get(i).input_record_id);
				}
				for (int i = 0; i < inputImagePaths.size() - 1; i++) {// 为不退回库存准备
					// Only inputs carrying a storage_change_form_id go into
					// input_return_inputs_record_ids.
					if (inputImagePaths.get(i).storage_change_form_id != null)
						returainputIdArr.add(inputImagePaths.get(i).input_record_id);
				}
				json.put("verify", SharedPreferenceUtil.getVerify());
				json.put("am_agricultural_id", record.farm_record_id);
				json.put("inputs_record_ids", arr);
				json.put("input_return_inputs_record_ids", returainputIdArr);
			} else {
				json.put("verify", SharedPreferenceUtil.getVerify());
				json.put("am_agricultural_id", record.farm_record_id);
			}
		} else {
			json.put("verify", SharedPreferenceUtil.getVerify());
			json.put("am_agricultural_id", record.farm_record_id);
		}
		executeRequest("app.del.am.agricultural.info", json.toJSONString());
	}

	private void onRequestEdit() {
		try {
			// getRequestJson runs on this worker thread and reports every validation failure
			// through handler messages. A null result posts 19 here, after getRequestJson has
			// already posted its own code.
			ExecutorService executor = Executors.newCachedThreadPool();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					final JSONObject jsonObject = getRequestJson();
					if (jsonObject == null) {
						Message.obtain(handler, 19).sendToTarget();
						return;
					}

					try {
						// If the package lookup fails, "version" is left out and the request is
						// still posted.
						jsonObject.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					final String jsonStr = jsonObject.toJSONString();
					String url = isRecord ? "app.farm.record.edit" : "app.farm.plan.edit";
					// WriteMapNullValue keeps every key that was put with a null value, so the
					// explicit nulls below reach the server as JSON nulls instead of being
					// dropped.
					final String json = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
					executePost(url, json);
				}
			});
		} catch (NumberFormatException e) {
			L.e("CustomAddFarmActivity-number format error:", e);
		}
	}

	private JSONObject getRequestJson() throws NumberFormatException {
		try {
			String operationOther = et_custom_farm_remark.getText().toString().trim();
			String cost = et_custom_farm_cost.getText().toString().trim(), tv_custom_farm_operation_timeSTR = "";
			if (!isRecord) {
				Calendar mycalendar = Calendar.getInstance();
				int hour = mycalendar.get(Calendar.HOUR_OF_DAY);// 获取当前小时
				// Plans get the current hour and minute appended without zero padding. At 09:05
				// the suffix is " 9:5".
				tv_custom_farm_operation_timeSTR = tv_custom_farm_operation_time.getText().toString().trim() + " " + mycalendar.get(Calendar.HOUR_OF_DAY) + ":" + mycalendar.get(Calendar.MINUTE);
			} else {
				tv_custom_farm_operation_timeSTR = tv_custom_farm_operation_time.getText().toString().trim();
			}
			// Checks run in this order: rfid type, operation place, remark length (over 200
			// chars), operate time. The first failure posts its code and stops.
			if (rfid_type_id == -1) {
				Message.obtain(handler, 16).sendToTarget();
				return null;
			}

			if (mOperationPlaces == null || mOperationPlaces.size() <= 0) {
				Message.obtain(handler, 9).sendToTarget();
				return null;
			}

			if (operationOther.length() > 200) {
				Message.obtain(handler, 22).sendToTarget();
				return null;
			}

			if (!TextUtils.isEmpty(tv_custom_farm_operation_timeSTR)) {
				formatTimeFromString(tv_custom_farm_operation_timeSTR); // 操作时间

			}

			// -1 marks an empty field; getFarmJson turns -1 into null. A cost that fails to parse
			// also stays -1, as does a typed value of -1.
			float labor_hour = TextUtils.isEmpty(tv_custom_farm_labor_hour.getText().toString().trim()) ? -1 : formatWorkTime(tv_custom_farm_labor_hour.getText().toString().trim());
			float costing = -1;

			if (!TextUtils.isEmpty(cost)) {
				try {
					costing = Float.parseFloat(cost);
				} catch (Exception ex) {
					L.e("CustomAddFarmActivity", ex.toString());
				}
			}
			if (!TextUtils.isEmpty(tv_custom_farm_operation_timeSTR)) {
				Date operateDate = DateManager.stringToDateMM(tv_custom_farm_operation_timeSTR); // 操作时间
				// The operate time must be strictly before currentTime; an equal time is rejected
				// with code 24.
				if (operateDate.before(currentTime)) {
					formatTimeFromString(tv_custom_farm_operation_timeSTR); // 操作时间
				} else {
					// 操作时间不能超过当前时间
					Message.obtain(handler, 24).sendToTarget();
					return null;
				}
			}

			// Code 7 is posted only after all field checks pass.
			Message.obtain(handler, 7).sendToTarget();
			JSONObject json = new JSONObject();
			// "verify" is added only when a network is available.
			if (NetUtil.checkNet(this)) {
				json.put("verify", SharedPreferenceUtil.getVerify());
			}
			JSONObject info = getFarmJson(operationOther, costing, labor_hour);
			if (info == null)
				return null;
			// intListDelte must not be null; a NullPointerException here ends in the catch below
			// with code 8.
			if (intListDelte.size() != 0) {
				intDeletId = new Integer[intListDelte.size()];
				for (int i = 0; i < intListDelte.size(); i++) {
					intDeletId[i] = intListDelte.get(i);
				}

				info.put("image_ids", intDeletId);

			} else {
				info.put("image_ids", null);
			}
			info.put("farm_record_id", record != null ? record.farm_record_id : null);
			info.put("input_record_ids", (mDeleteInputs == null || mDeleteInputs.isEmpty()) ? null : mDeleteInputs.toArray());
			if (isRecord)
				info.put("input_return_storge", TextUtils.isEmpty(deleteInputStorgeIds) ? null : deleteInputStorgeIds);

			// 新选的农户(编辑前不存在的)
			ArrayList<Integer> farmerIds = new ArrayList<>();
			if (editExistFarmer != null && !editExistFarmer.isEmpty()) {
				for (int i = 0; i < farmerInfos.size(); i++) {
					boolean exist = false;
					for (int j = 0; j < editExistFarmer.size(); j++) {
						if (editExistFarmer.get(j).farmer_id == farmerInfos.get(i).farmer_id) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						farmerIds.add(farmerInfos.get(i).farmer_id);
					}
				}
			} else {
				for (FarmerInfo farmerInfo : farmerInfos) {
					farmerIds.add(farmerInfo.farmer_id);
				}
			}
			info.put("farmer_infos", farmerIds.isEmpty() ? null : farmerIds.toArray()); 

			if (videoUrl != null) {
				info.put("videoUrl", videoUrl);
				info.put("videoName", videoName);

			}

			// A videoOperationType of 0 is sent as null.
			info.put("videoOperationType", videoOperationType == 0 ? null : videoOperationType); 
			if (record != null) {
				if (record.amAgriculturalVideo != null) {

					// videoId is written only when the record has a video; it may be null.
					if (record.amAgriculturalVideo.videoId != null) {

						info.put("videoId", record.amAgriculturalVideo.videoId);

					} else {
						info.put("videoId", null);
						
					}
				}
			}

			// 被移除的农户(编辑前存在, 现已不在)
			ArrayList<Integer> removefarmerIds = new ArrayList<>();
			if (editExistFarmer != null && !editExistFarmer.isEmpty()) {
				for (int i = 0; i < editExistFarmer.size(); i++) {
					boolean exist = false;
					for (int j = 0; j < farmerInfos.size(); j++) {
						if (farmerInfos.get(j).farmer_id == editExistFarmer.get(i).farmer_id) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						removefarmerIds.add(editExistFarmer.get(i).farmer_id);
					}
				}
			}

			info.put("farmer_ids", removefarmerIds.isEmpty() ? null : removefarmerIds.toArray());
			json.put(isRecord ? "farm_record" : "farm_plan", info);

			return json;

		} catch (Exception e) {
			// Any exception while building the request posts code 8 and yields null.
			L.e("parse error", e);
			Message.obtain(handler, 8).sendToTarget();
			return null;
		}
	}



	/**
	 * @param operationOther
	 *            农事记录
	 * @param costing
	 *            成本
	 * @param labor_hour
	 *            总工时
	 * @return jsonObject
	 */
	private JSONObject getFarmJson(String operationOther, float costing, float labor_hour) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();

			// 作业地点(数组)
			jsonObject.put("real_plant_id", mOperationPlaces.get(0).real_plant_id);
			jsonObject.put("tunnel_id", mOperationPlaces.get(0).tunnel_id);
			jsonObject.put("farm_plan_id", null);
			jsonObject.put("rfid_type_id", rfid_type_id);

			if (labor_hour == -1) {
				jsonObject.put("work_time", null);

			} else {
				jsonObject.put("work_time", labor_hour);

			}

			if (costing == -1) {
				jsonObject.put("costing", null);

			} else {
				jsonObject.put("costing", NumberHelper.doubleFormatTwoNoZero(costing));
			}
			jsonObject.put("operate_time", operate_time);
			jsonObject.put("content", operationOther);
			jsonObject.put("base_id", base_id);
			// x carries the latitude and y the longitude.
			jsonObject.put("x", MyApp.getInstance().latitude);
			jsonObject.put("y", MyApp.getInstance().longitude);
			jsonObject.put("air_temp", env == null ? null : env.air_temp);// 气温
			jsonObject.put("air_humi", env == null ? null : env.air_humi);// 湿度
			jsonObject.put("instrumentId", mInstrumentId);
			if (inputImagePaths != null) {
				// 投入品
				JSONArray jsonArray = new JSONArray();
				ArrayList<AddedInputInfo> mImagePaths = new ArrayList<>();
				if (inputImagePaths != null && !inputImagePaths.isEmpty()) {
					mImagePaths.addAll(inputImagePaths);
					// The last entry of inputImagePaths is never sent; onRequestDelete skips it
					// the same way by stopping its loops at size() - 1.
					mImagePaths.remove(mImagePaths.size() - 1);
				}
				if (mImagePaths.size() > 0) {
					// When editing, inputs whose input_id matches one loaded with the record are
					// removed, so only inputs added in this session are sent. Walking backwards
					// keeps removal from skipping the next element.
					if (record != null && editExistInputs != null && !editExistInputs.isEmpty()) {
						for (AddedInputInfo addedInputInfo : editExistInputs) {
							for (int i = mImagePaths.size() - 1; i >= 0; i--) {
								if (addedInputInfo.input_id == mImagePaths.get(i).input_id) {
									mImagePaths.remove(i);
								}
							}

						}
					}

					for (AddedInputInfo addedInputInfo : mImagePaths) {
						JSONObject addedInputsJsonObject = new JSONObject();
						// input_id 0 marks an input not yet known to the server; it is sent with
						// its full description. Others are sent by id, amount and cost only.
						if (addedInputInfo.input_id == 0) { //新的投入品

							addedInputsJsonObject.put("amount", addedInputInfo.amount);
							addedInputsJsonObject.put("cost", addedInputInfo.goods_total_price);//总价
							addedInputsJsonObject.put("input_name", addedInputInfo.input_name);
							addedInputsJsonObject.put("input_spec", addedInputInfo.input_spec);
							addedInputsJsonObject.put("input_type", addedInputInfo.input_type);
							addedInputsJsonObject.put("inputs_type_id", addedInputInfo.inputs_type_id);
							addedInputsJsonObject.put("data_dic_id", addedInputInfo.applicable_standard);
							addedInputsJsonObject.put("description", addedInputInfo.input_remark);
							addedInputsJsonObject.put("manufacturers", addedInputInfo.manufacturer);
							addedInputsJsonObject.put("active_ingredients", addedInputInfo.effective_constituent);
							addedInputsJsonObject.put("application_method", addedInputInfo.applicable_method);
							addedInputsJsonObject.put("control_objects", addedInputInfo.defend_object);
							// Safety interval text that is not an integer aborts the whole build
							// with a toast and null.
							try {
								addedInputsJsonObject.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null : Integer.parseInt(addedInputInfo.safe_interval));
							} catch (Exception e) {
								T.showShort(this, "安全间隔期输入错误！");
								return null;
							}
							if (!TextUtils.isEmpty(addedInputInfo.application_process))
								addedInputsJsonObject.put("application_method", addedInputInfo.application_process);
							addedInputsJsonObject.put("crops", addedInputInfo.applicable_crop);
							addedInputsJsonObject.put("nutrient_content", addedInputInfo.nutrient_content);
							addedInputsJsonObject.put("registration_no", addedInputInfo.regist_id);
							// Storage room is sent only for records, and only when it is non-zero.
							if (isRecord && addedInputInfo.storage_room_id != 0) {
								addedInputsJsonObject.put("storage_room_id", addedInputInfo.storage_room_id);
							}
							addedInputsJsonObject.put("goods_batch_id", TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists); //批次
							addedInputsJsonObject.put("farmer_info_id", addedInputInfo.farmer_info_id);
							addedInputsJsonObject.put("temp_input_id", addedInputInfo.temp_input_id);
							addedInputsJsonObject.put("net_content", addedInputInfo.net_content);//净重
							addedInputsJsonObject.put("pack_spec", addedInputInfo.pack_spec);//规格
							addedInputsJsonObject.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
							addedInputsJsonObject.put("expire_date", addedInputInfo.expire_date); //有效日期
							addedInputsJsonObject.put("goods_unit", addedInputInfo.goods_unit_id); //单位

							addedInputsJsonObject.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));
						} else {

							// Zero ids are sent as null.
							addedInputsJsonObject.put("input_record_id", addedInputInfo.input_record_id == 0 ? null : addedInputInfo.input_record_id);
							addedInputsJsonObject.put("input_id", addedInputInfo.input_id);
							addedInputsJsonObject.put("amount", addedInputInfo.amount);
							addedInputsJsonObject.put("cost", addedInputInfo.goods_total_price);//总价
							addedInputsJsonObject.put("net_content", addedInputInfo.net_content);//净重
							addedInputsJsonObject.put("goods_info_id", addedInputInfo.goods_info_id == 0 ? null : addedInputInfo.goods_info_id);
						
							if (isRecord && addedInputInfo.storage_room_id != 0) {
								addedInputsJsonObject.put("storage_room_id", addedInputInfo.storage_room_id);
							}
							addedInputsJsonObject.put("goods_batch_id", TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);
							addedInputsJsonObject.put("farmer_info_id", addedInputInfo.farmer_info_id);
						}
						jsonArray.add(addedInputsJsonObject);
					}
				}
				jsonObject.put("input_record_infos", jsonArray);
			} else {

				// With inputImagePaths null the key is an explicit null; a list holding only its
				// last entry yields an empty array instead.
				jsonObject.put("input_record_infos", null);

			}

			// 新增投入品
			StorageInputDao tDao = new StorageInputDao(this);
			// "new_add_inputs" is added only when the DAO returns unused storage inputs. One entry
			// that setInputInfo cannot convert discards the whole request.
			ArrayList<InputsBatchInfo> arrayList = tDao.queryStorageInputNoUse();
			ArrayList<AddedInputInfo> arrayAddInputList = new ArrayList<>();
			if (arrayList != null && !arrayList.isEmpty()) {
				for (InputsBatchInfo inputsBatchInfo : arrayList) {
					AddedInputInfo addedInputInfo = setAddedInputInfo(inputsBatchInfo);
					arrayAddInputList.add(addedInputInfo);
				}

				JSONArray jsonArray = new JSONArray();
				for (AddedInputInfo addedInputInfo : arrayAddInputList) {
					JSONObject addedInputsJsonObject = setInputInfo(addedInputInfo);
					if (addedInputsJsonObject == null)
						return null;
					jsonArray.add(addedInputsJsonObject);
				}
				jsonObject.put("new_add_inputs", jsonArray);

			}

			JSONObject jsonObjectVoice = performSendClick(jsonObject);
			// Returns null when the voice step throws; callers treat null as a failed build.
			return getVoice(jsonObjectVoice);
		} catch (FileNotFoundException fileNotFoundException) {
			L.e("CustomAddFarmActivity-When invoke performSendClick function, file is not found", fileNotFoundException);
		} catch (Exception e) {
			L.e("CustomAddFarmActivity-When invoke performSendClick function, error occurs", e);
		}
		return null;
	}

}
