package com.evdeto.farming.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AddFarmingRecordActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private int base_id = SharedPreferenceUtil.getBaseID();
	private int real_plant_id;// 种植计划ID
	private Environment env;
	private int rfid_type_id;
	private ArrayList<AddedInputInfo> addList;
	private int tunnel_id;
	private ArrayList<InputRecord> inputList;// 投入品记录集合
	private InputRecord inputRecord;// 投入品记录
	private ArrayList<String> imagePaths;// 插入操作记录或编辑操作记录插入的图片路径集合
	private ArrayList<String> imageEditPaths;// 编辑操作记录插入的图片路径集合
	private ArrayList<String> imageEditContents;// 编辑操作记录插入的图片备注集合
	private EditText et_operate_content;
	private TextView tv_operate_content;
	private boolean isEdit;// 是否是编辑 true：编辑 false:插入
	/**
	 * Defaults to the moment the activity object is created, not the moment of saving.
	 */
	private long operate_time = System.currentTimeMillis();// 默认为当前系统时间
	private int i;
	private ArrayList<AddedInputInfo> backList;
	private Record record;
	private AddFarmingRecordHandler handler;


	/**
	 * 把农事记录数据封装到json对象
	 * 
	 * @param content
	 * @param workTime
	 *
	 * @return
	 */
	private JSONObject getFarmJson(String content, float workTime) {
		// Returns null whenever the record must not be submitted: the free-text operation name is
		// empty, a safety interval is not an integer, or an exception is caught. Callers must
		// treat null as "do not send".
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("real_plant_id", real_plant_id);
			jsonObj.put("tunnel_id", tunnel_id);
			jsonObj.put("farm_plan_id", null);
			if (tv_operate_content.getVisibility() == View.VISIBLE) {
				jsonObj.put("rfid_type_id", rfid_type_id);
			} else {
				String content1 = et_operate_content.getText().toString().trim();
				if (TextUtils.isEmpty(content1)) {
					// An empty free-text name is reported through the handler with what 5433 and
					// returns before anything else is built.
					Message.obtain(handler, 5433).sendToTarget();
					return null;
				}
				jsonObj.put("rfid_info_type_name", content1);
			}
			jsonObj.put("work_time", workTime);
			jsonObj.put("operate_time", operate_time);
			jsonObj.put("content", content);
			jsonObj.put("base_id", base_id);
			// The key x carries the latitude and y the longitude.
			jsonObj.put("x", MyApp.getInstance().latitude);
			jsonObj.put("y", MyApp.getInstance().longitude);
			// A missing environment sends both readings as explicit nulls.
			jsonObj.put("air_temp", env == null ? null : env.air_temp);
			jsonObj.put("air_humi", env == null ? null : env.air_humi);
			if (isEdit) {
				// With a null backList the input_record_infos key is absent. In insert mode a null
				// addList sends an explicit null instead.
				if (backList != null) {
					JSONArray backArray = new JSONArray();
					if (record != null && record.input_records != null) {
						if (!record.input_records.isEmpty()) {
							for (InputRecord scope : record.input_records) {
								// Walks backwards so that removing an element does not skip the
								// one after it. This changes backList itself. Inputs already on
								// the saved record are dropped for good, so only newly added
								// inputs are sent on edit.
								for (int i = backList.size() - 1; i >= 0; i--) {
									if (scope.input_id == backList.get(i).input_id) {
										backList.remove(i);
									}
								}
							}
						}
					}
					for (AddedInputInfo info : backList) {
						JSONObject jsonObject = new JSONObject();
						// An input_id of 0 marks an input that is not in the catalogue. It is sent
						// with all of its descriptive fields. Inputs with a nonzero id are sent by
						// reference only.
						if (info.input_id == 0) {
							jsonObject.put("amount", info.amount);
							jsonObject.put("input_name", info.input_name);
							jsonObject.put("input_spec", info.input_spec);
							jsonObject.put("input_type", info.input_type);
							jsonObject.put("inputs_type_id", info.inputs_type_id);
							// storage_room_id is left out entirely when it is 0, rather than sent
							// as 0 or null.
							if (info.storage_room_id != 0) {
								jsonObject.put("storage_room_id", info.storage_room_id);
							}
							jsonObject.put("goods_batch_id",
									TextUtils.isEmpty(info.goods_batch_id_lists) ? null : info.goods_batch_id_lists);
							jsonObject.put("farmer_info_id", info.farmer_info_id);
							jsonObject.put("temp_input_id", info.temp_input_id);
							jsonObject.put("net_content", info.net_content);
							jsonObject.put("pack_spec", info.pack_spec);
							jsonObject.put("goods_storage_type_id", info.goods_storage_type_id);
							jsonObject.put("expire_date", info.expire_date);
							jsonObject.put("goods_unit", info.goods_unit_id);
							jsonObject.put("inputs_image",
									info.image_url == null ? null : getPictureJson(info.image_url));
							jsonObject.put("data_dic_id", info.applicable_standard);
							jsonObject.put("description", info.input_remark);
							jsonObject.put("manufacturers", info.manufacturer);
							jsonObject.put("active_ingredients", info.effective_constituent);
							jsonObject.put("application_method", info.applicable_method);
							jsonObject.put("control_objects", info.defend_object);
							// A non-numeric safety interval aborts the whole record, not just this
							// input. An empty value is sent as null.
							try {
								jsonObject.put("safety_interval",
										TextUtils.isEmpty(info.safe_interval) ? null  : Integer.parseInt(info.safe_interval));
							} catch (Exception ex) {
								T.showShort(this, "安全间隔期输入错误！");
								return null;
							}
							// Must follow the application_method put above. A non-empty
							// application_process replaces applicable_method under the same key.
							if (!TextUtils.isEmpty(info.application_process)) {
								jsonObject.put("application_method", info.application_process);
							}
							jsonObject.put("crops", info.applicable_crop);
							jsonObject.put("nutrient_content", info.nutrient_content);
							jsonObject.put("registration_no", info.regist_id);
						} else {
							jsonObject.put("input_id", info.input_id);
							// A zero id is sent as null so the server does not see 0 as a real
							// record.
							jsonObject.put("input_record_id", info.input_record_id==0?null:info.input_record_id);
							jsonObject.put("net_content", info.net_content);
							jsonObject.put("goods_info_id", info.goods_info_id == 0 ?null : info.goods_info_id);
							jsonObject.put("amount", info.amount);
							if (info.storage_room_id != 0) {
								jsonObject.put("storage_room_id", info.storage_room_id);
							}
							jsonObject.put("goods_batch_id",TextUtils.isEmpty(info.goods_batch_id_lists)?null:info.goods_batch_id_lists);
							jsonObject.put("farmer_info_id", info.farmer_info_id);
						}
						backArray.add(jsonObject);
					}
					jsonObj.put("input_record_infos", backArray);
				}
			} else {
				//插入
				if (addList != null) {
					JSONArray addArray = new JSONArray();
					for (AddedInputInfo info : addList) {
						JSONObject jsonObject = new JSONObject();
						if (info.input_id == 0) {
							jsonObject.put("amount", info.amount);
							jsonObject.put("input_name", info.input_name);
							jsonObject.put("input_spec", info.input_spec);
							jsonObject.put("input_type", info.input_type);
							jsonObject.put("inputs_type_id", info.inputs_type_id);
							jsonObject.put("data_dic_id", info.applicable_standard);
							jsonObject.put("description", info.input_remark);
							jsonObject.put("manufacturers", info.manufacturer);
							jsonObject.put("active_ingredients", info.effective_constituent);
							jsonObject.put("application_method", info.applicable_method);
							jsonObject.put("control_objects", info.defend_object);
							try {
								jsonObject.put("safety_interval",
										TextUtils.isEmpty(info.safe_interval) ? null : Integer.parseInt(info.safe_interval));
							} catch (Exception ex) {
								T.showShort(this, "安全间隔期输入错误！");
								return null;
							}
							if (!TextUtils.isEmpty(info.application_process)) {
								jsonObject.put("application_method", info.application_process);
							}
							jsonObject.put("crops", info.applicable_crop);
							jsonObject.put("nutrient_content", info.nutrient_content);
							jsonObject.put("registration_no", info.regist_id);
							if (info.storage_room_id != 0) {
								jsonObject.put("storage_room_id", info.storage_room_id);
							}
							jsonObject.put("goods_batch_id",
									TextUtils.isEmpty(info.goods_batch_id_lists) ? null : info.goods_batch_id_lists);
							jsonObject.put("farmer_info_id", info.farmer_info_id);
							jsonObject.put("temp_input_id", info.temp_input_id);
							jsonObject.put("net_content", info.net_content);
							jsonObject.put("pack_spec", info.pack_spec);
							jsonObject.put("goods_storage_type_id", info.goods_storage_type_id);
							jsonObject.put("expire_date", info.expire_date);
							jsonObject.put("goods_unit", info.goods_unit_id);
							jsonObject.put("inputs_image",
									info.image_url == null ? null : getPictureJson(info.image_url));
						} else {
							jsonObject.put("input_record_id", info.input_record_id==0?null:info.input_record_id);
							jsonObject.put("input_id", info.input_id);
							jsonObject.put("amount", info.amount);
							jsonObject.put("net_content", info.net_content);
							jsonObject.put("goods_info_id", info.goods_info_id == 0 ?null : info.goods_info_id);
							if (info.storage_room_id != 0) {
								jsonObject.put("storage_room_id", info.storage_room_id);
							}
							jsonObject.put("goods_batch_id",TextUtils.isEmpty(info.goods_batch_id_lists)?null:info.goods_batch_id_lists);
							jsonObject.put("farmer_info_id", info.farmer_info_id);
						}
						addArray.add(jsonObject);
						// Each call adds to inputList without clearing it, so building the JSON
						// twice duplicates these entries. inputList must be non-null here.
						inputRecord= new InputRecord();
						inputRecord.input_record_id=info.input_record_id;
						inputRecord.input_id=info.input_id;
						inputRecord.amount=info.amount;
						inputRecord.net_content=info.net_content;
						inputRecord.input_spec=info.input_spec;
						inputRecord.input_type=info.input_type;
						inputList.add(inputRecord);
					}
					jsonObj.put("input_record_infos", addArray);
				} else {
					jsonObj.put("input_record_infos", null);
				}
			}

			//获取新添加的投入品数据
			StorageInputDao dao = new StorageInputDao(this);
			// The new_add_inputs key is added only when the local store holds unused entries.
			// Otherwise the key is absent.
			ArrayList<InputsBatchInfo> data = dao.queryStorageInputNoUse();
			ArrayList<AddedInputInfo> listAddInput = new ArrayList<>();
			if (data != null && !data.isEmpty()) {
				for (InputsBatchInfo info : data) {
					AddedInputInfo addedInputInfo = new AddedInputInfo();
					addedInputInfo.input_type = info.inputs_type;
					addedInputInfo.inputs_type_id = info.inputs_type_id;
					addedInputInfo.input_name = info.goods_info_name;
					addedInputInfo.input_spec = info.unit_info_name;
					addedInputInfo.goods_unit_id = info.unit_info_id;
					addedInputInfo.net_content = info.net_content;
					addedInputInfo.goods_storage_type_id = info.goods_storage_type_id;
					addedInputInfo.expire_date = info.expire_date;
					addedInputInfo.pack_spec = info.pack_spec;
					addedInputInfo.image_url = info.packing_images_url;
					addedInputInfo.temp_input_id = info.temp_input_id;
					addedInputInfo.manufacturer = info.manufacturer;
					addedInputInfo.applicable_standard = info.applicable_standard;
					addedInputInfo.effective_constituent = info.effective_constituent;
					addedInputInfo.safe_interval = info.safe_interval;
					addedInputInfo.applicable_method = info.applicable_method;
					addedInputInfo.defend_object = info.defend_object;
					addedInputInfo.regist_id = info.regist_id;
					addedInputInfo.nutrient_content = info.nutrient_content;
					addedInputInfo.application_process = info.application_process;
					addedInputInfo.applicable_crop = info.applicable_crop;
					addedInputInfo.input_remark = info.input_remark;
					listAddInput.add(addedInputInfo);
				}
				JSONArray addArray = new JSONArray();
				for (AddedInputInfo info : listAddInput) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("input_name", info.input_name);
					jsonObject.put("input_spec", info.input_spec);
					jsonObject.put("input_type", info.input_type);
					jsonObject.put("inputs_type_id", info.inputs_type_id);
					jsonObject.put("temp_input_id", info.temp_input_id);
					jsonObject.put("net_content", info.net_content);
					jsonObject.put("pack_spec", info.pack_spec);
					jsonObject.put("goods_storage_type_id", info.goods_storage_type_id);
					jsonObject.put("expire_date", info.expire_date);
					jsonObject.put("goods_unit", info.goods_unit_id);
					jsonObject.put("inputs_image", info.image_url == null ? null : getPictureJson(info.image_url));
					jsonObject.put("data_dic_id", info.applicable_standard);
					jsonObject.put("description", info.input_remark);
					jsonObject.put("manufacturers", info.manufacturer);
					jsonObject.put("active_ingredients", info.effective_constituent);
					jsonObject.put("application_method", info.applicable_method);
					jsonObject.put("control_objects", info.defend_object);
					try {
						jsonObject.put("safety_interval",
								TextUtils.isEmpty(info.safe_interval) ? null : Integer.parseInt(info.safe_interval));
					} catch (Exception ex) {
						T.showShort(this, "安全间隔期输入错误！");
						return null;
					}
					if (!TextUtils.isEmpty(info.application_process)) {
						jsonObject.put("application_method", info.application_process);
					}
					jsonObject.put("crops", info.applicable_crop);
					jsonObject.put("nutrient_content", info.nutrient_content);
					jsonObject.put("registration_no", info.regist_id);
					addArray.add(jsonObject);
				}
				jsonObj.put("new_add_inputs", addArray);
			}

			// When online, the result of performSendClick replaces jsonObj only if both edit image
			// lists are non-empty and imagePaths holds more than one entry. If imagePaths holds
			// one or fewer, image_infos is set to null. If either edit list is empty, image_infos
			// is not touched. When offline, performSendClick is always applied.
			if (NetUtil.checkNet(this)) {
				if (imageEditPaths.size() != 0 && imageEditContents.size() != 0) {
					if (imagePaths.size() > 1) {
						jsonObj = performSendClick(jsonObj);
					} else {
						jsonObj.put("image_infos", null);
					}
				}
			} else {
				jsonObj = performSendClick(jsonObj);
			}
			return jsonObj;
		} catch (FileNotFoundException e1) {
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, file is not found", e1);
		} catch (Exception e) {
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, error occurs", e);
		}
		return null;
	}


    /**
     * 封装图片的Base64数据为json
     *
     * @return
     */
	private JSONObject getPictureJson(String filePath) {
		if (filePath.startsWith("drawable://")) {
			return null;
		}
		// The suffix is the text after the last dot. A path with no dot makes lastIndexOf return
		// -1, so the whole path becomes the suffix. Matching is case-sensitive, so "JPG" yields
		// null.
		String suffix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()); // 文件后缀
		if (!TextUtils.isEmpty(suffix)) {
			if ("jpg".equals(suffix) || "png".equals(suffix) || "jpeg".equals(suffix) || "gif".equals(suffix)
					|| "bmp".equals(suffix) || "3gp".equals(suffix)) {
				// Decodes a thumbnail limited to 500x500 and always re-encodes it as JPEG at
				// quality 75. The suffix field still reports the original extension.
				Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(filePath, 500, 500);
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				byte[] bytes = null;
				try {
					JSONObject jsonObject = new JSONObject();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bs);
					bytes = bs.toByteArray();
					// The MD5 is taken over the same compressed bytes that are Base64-encoded, so
					// the two match on the receiving side.
					String file_MDA = MD5.getMD5(bytes);
					// NO_WRAP keeps the Base64 text on one line, without newline characters,
					// inside the JSON string.
					String file_base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
					jsonObject.put("file_byte", file_base64);
					jsonObject.put("file_md5", file_MDA);
					jsonObject.put("suffix", suffix);
					return jsonObject;
				} finally {
					// Runs on every exit. It closes the stream and frees the bitmap's pixel memory
					// once the bytes have been copied.
					try {
						bs.close();
					} catch (Exception e) {
						L.e("stream关闭异常", e);
					}
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		return null;
	}

}
