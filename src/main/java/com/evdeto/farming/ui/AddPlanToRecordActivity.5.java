package com.evdeto.farming.ui;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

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
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AddPlanToRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Record		farm_record;
	private int			real_plant_id;
	private int			tunnel_id;
	private Record		record;
	private int			rfid_type_id;
	private long		operate_time	= System.currentTimeMillis();
	private Environment	env;
	private int			base_id;
	private boolean		isAdding;
	private ArrayList<AddedInputInfo>	addList;
	private ArrayList<AddedInputInfo>	backList;
	private ArrayList<String>			imagePaths;
	private ArrayList<String>			imageEditPaths;
	private ArrayList<String>			imageEditContents;

	/*************************************************************************************
	 * Some methods of json
	 ************************************************************************************/
	private JSONObject getFarmJson(String content, float costing, float labor_hour) {
		// This returns null on any failure, including a bad safety interval, so callers must treat
		// null as "do not send".
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("real_plant_id", real_plant_id);
			object.put("tunnel_id", tunnel_id);
			object.put("farm_plan_id", (record != null) ? record.farm_record_id : null);
			object.put("rfid_type_id", rfid_type_id);
			// work_time is sent only when it is non-zero and the user's work-time option is on.
			// Otherwise it is null.
			object.put("work_time", (labor_hour != 0.0f && SharedPreferenceUtil.getUserInfo().work_time_checked != 0) ? labor_hour : null);
			// A costing of -1 means no cost was entered. A cost is sent only when the user's cost
			// option is on.
			object.put("costing", (costing != -1.0f && SharedPreferenceUtil.getUserInfo().cost_checked != 0) ? NumberHelper.doubleFormatTwoNoZero(costing) : null);
			object.put("operate_time", operate_time);
			object.put("content", TextUtils.isEmpty(content) ? null : content);
			object.put("base_id", base_id);
			// x carries latitude and y carries longitude.
			object.put("x", MyApp.getInstance().latitude);
			object.put("y", MyApp.getInstance().longitude);
			// Both environment readings need a non-null env and the environment option turned on.
			object.put("air_temp", (env != null && SharedPreferenceUtil.getUserInfo().environment_checked != 0) ? env.air_temp : null);
			object.put("air_humi", (env != null && SharedPreferenceUtil.getUserInfo().environment_checked != 0) ? env.air_humi : null);

			// When not adding, the input list comes from a trimmed backList. When adding, it comes
			// from addList. If backList is null here, input_record_infos is never put, while a
			// null addList puts it as null.
			if (!isAdding) {
				if (backList != null) {
					// drop inputs already present in the farm record
					if (farm_record != null && farm_record.input_records != null && !farm_record.input_records.isEmpty()) {
						for (InputRecord input_record : farm_record.input_records) {
							// This walks backwards so that removing index i does not shift entries
							// that have not been checked yet. Matching is by input_id alone, and
							// backList itself is changed, so the removals stay after this call.
							for (int i = backList.size() - 1; i >= 0; i--) {
								if (input_record.input_id == backList.get(i).input_id) {
									backList.remove(i);
								}
							}
						}
					}
					// operate input info
					JSONArray array = new JSONArray();
					for (AddedInputInfo addInfo : backList) {
						JSONObject param = new JSONObject();
						// An input_id of 0 means the input has no id yet, so its full description
						// is sent. Otherwise only the id, amount, cost and storage details go out.
						if (addInfo.input_id == 0) {
							param.put("amount", addInfo.amount);
							param.put("cost", addInfo.goods_total_price);
							param.put("input_name", addInfo.input_name);
							param.put("input_spec", addInfo.input_spec);
							param.put("input_type", addInfo.input_type);
							param.put("inputs_type_id", addInfo.inputs_type_id);
							// A storage_room_id of 0 is treated as unset and left out.
							if (addInfo.storage_room_id != 0)
								param.put("storage_room_id",addInfo.storage_room_id);
							
							param.put("goods_batch_id", addInfo.goods_batch_id_lists);
							param.put("farmer_info_id", addInfo.farmer_info_id);
							
							param.put("temp_input_id",addInfo.temp_input_id);
							param.put("net_content",addInfo.net_content);
							param.put("pack_spec", addInfo.pack_spec);
							param.put("goods_storage_type_id",addInfo.goods_storage_type_id);
							param.put("expire_date", addInfo.expire_date);
							param.put("goods_unit", addInfo.goods_unit_id);
							param.put("inputs_image", addInfo.image_url == null ? null : getPictureJson(addInfo.image_url));
							
							param.put("data_dic_id", addInfo.applicable_standard);
							param.put("description",addInfo.input_remark);
							param.put("manufacturers",addInfo.manufacturer);
							param.put("active_ingredients",addInfo.effective_constituent);
							param.put("application_method",addInfo.applicable_method);
							param.put("control_objects"	,addInfo.defend_object);
							try{
							// safety_interval must parse as a whole number. "7" becomes 7, but
							// "7天" or "7.5" shows a toast and makes the whole method return null,
							// which drops every other field built so far. An empty value is sent
							// as null.
							param.put("safety_interval",TextUtils.isEmpty(addInfo.safe_interval)?null:Integer.parseInt(addInfo.safe_interval));
							}catch(Exception e){
								com.evdeto.farming.util.T.showShort(AddPlanToRecordActivity.this, "安全间隔期输入错误！");
								return null;
							}
							
							//如果施用方法和施用过程同时存在，则以施用过程为准
							if(!TextUtils.isEmpty(addInfo.application_process)){
								param.put("application_method",addInfo.application_process);
							}
							
							param.put("crops",addInfo.applicable_crop);
							param.put("nutrient_content",addInfo.nutrient_content);
							param.put("registration_no",addInfo.regist_id);
							
							
						} else {
							param.put("input_id", addInfo.input_id);

							// Ids of 0 are sent as null rather than 0.
							param.put("input_record_id", addInfo.input_record_id == 0 ? null : addInfo.input_record_id);
							param.put("goods_info_id", addInfo.goods_info_id == 0 ? null : addInfo.goods_info_id);
							param.put("net_content", addInfo.net_content);
							param.put("amount", addInfo.amount);
							param.put("cost", addInfo.goods_total_price);
							if (addInfo.storage_room_id != 0)
								param.put("storage_room_id",addInfo.storage_room_id);
							
							param.put("goods_batch_id", addInfo.goods_batch_id_lists);
							param.put("farmer_info_id", addInfo.farmer_info_id);
						}
						array.add(param);
					}
					object.put("input_record_infos", array);
				}
			} else {
				if (addList != null) {
					// operate input info
					JSONArray array = new JSONArray();
					for (AddedInputInfo addInfo : addList) {
						JSONObject param = new JSONObject();
						if (addInfo.input_id == 0) {
							param.put("amount",addInfo.amount);
							param.put("cost", addInfo.goods_total_price);
							param.put("input_name", addInfo.input_name);
							param.put("input_spec", addInfo.input_spec);
							param.put("input_type", addInfo.input_type);
							param.put("inputs_type_id", addInfo.inputs_type_id);
							
							param.put("data_dic_id", addInfo.applicable_standard);
							param.put("description",addInfo.input_remark);
							param.put("manufacturers",addInfo.manufacturer);
							param.put("active_ingredients",addInfo.effective_constituent);
							param.put("application_method",addInfo.applicable_method);
							param.put("control_objects"	,addInfo.defend_object);
							try{
							param.put("safety_interval",TextUtils.isEmpty(addInfo.safe_interval)?null:Integer.parseInt(addInfo.safe_interval));
							}catch(Exception e){
								com.evdeto.farming.util.T.showShort(AddPlanToRecordActivity.this, "安全间隔期输入错误！");
								return null;
							}
							
							//如果施用方法和施用过程同时存在，则以施用过程为准
							if(!TextUtils.isEmpty(addInfo.application_process)){
								param.put("application_method",addInfo.application_process);
							}
							param.put("crops",addInfo.applicable_crop);
							param.put("nutrient_content",addInfo.nutrient_content);
							param.put("registration_no",addInfo.regist_id);
							
							
							if (addInfo.storage_room_id != 0)
								param.put("storage_room_id",addInfo.storage_room_id);
							
							param.put("goods_batch_id", addInfo.goods_batch_id_lists);
							param.put("farmer_info_id", addInfo.farmer_info_id);
							
							param.put("temp_input_id",addInfo.temp_input_id);
							param.put("net_content",addInfo.net_content);
							param.put("pack_spec", addInfo.pack_spec);
							param.put("goods_storage_type_id",addInfo.goods_storage_type_id);
							param.put("expire_date", addInfo.expire_date);
							param.put("goods_unit", addInfo.goods_unit_id);
							param.put("inputs_image", addInfo.image_url == null ? null : getPictureJson(addInfo.image_url));
							
						} else {
							param.put("input_record_id", addInfo.input_record_id == 0 ? null : addInfo.input_record_id);
							param.put("input_id", addInfo.input_id);
							param.put("amount", addInfo.amount);
							param.put("cost", addInfo.goods_total_price);
							param.put("net_content", addInfo.net_content);
							param.put("goods_info_id", addInfo.goods_info_id == 0 ? null : addInfo.goods_info_id);
							if (addInfo.storage_room_id != 0)
								param.put("storage_room_id",addInfo.storage_room_id);
							
							param.put("goods_batch_id", addInfo.goods_batch_id_lists);
							param.put("farmer_info_id", addInfo.farmer_info_id);
							 
						}
						array.add(param);
					}
					object.put("input_record_infos", array);
				} else {
					object.put("input_record_infos", null);
				}
			}
			
			
			//本地保存且未使用的农资也一并上传
			StorageInputDao storageInputDao = new StorageInputDao(this);
			// The unused local inputs are read again on every call. new_add_inputs is put only
			// when the query returns at least one row.
			ArrayList<InputsBatchInfo> inputsBatchInfoList = storageInputDao.queryStorageInputNoUse();

			ArrayList<AddedInputInfo>	addInputInfoList = new ArrayList<AddedInputInfo>();
			if (inputsBatchInfoList!=null && !inputsBatchInfoList.isEmpty()){
				
				for (InputsBatchInfo inputsBatchInfo: inputsBatchInfoList){
					AddedInputInfo addInfo = new AddedInputInfo();
					addInfo.input_type= inputsBatchInfo.inputs_type;
					addInfo.inputs_type_id= inputsBatchInfo.inputs_type_id;
					addInfo.input_name = inputsBatchInfo.goods_info_name;
					addInfo.input_spec = inputsBatchInfo.unit_info_name;
					addInfo.goods_unit_id = inputsBatchInfo.unit_info_id;
					addInfo.net_content = inputsBatchInfo.net_content;
					addInfo.goods_storage_type_id = inputsBatchInfo.goods_storage_type_id;
					addInfo.expire_date = inputsBatchInfo.expire_date;
					addInfo.pack_spec = inputsBatchInfo.pack_spec;
					addInfo.image_url = inputsBatchInfo.packing_images_url;
					
					addInfo.temp_input_id =inputsBatchInfo.temp_input_id;
					addInfo.manufacturer=inputsBatchInfo.manufacturer;
					addInfo.applicable_standard=inputsBatchInfo.applicable_standard;
					addInfo.effective_constituent=inputsBatchInfo.effective_constituent;
					addInfo.safe_interval=inputsBatchInfo.safe_interval;
					addInfo.applicable_method=inputsBatchInfo.applicable_method;
					addInfo.defend_object=inputsBatchInfo.defend_object;
					addInfo.regist_id=inputsBatchInfo.regist_id;
					addInfo.nutrient_content=inputsBatchInfo.nutrient_content;
					
					addInfo.application_process = inputsBatchInfo.application_process;
					addInfo.applicable_crop = inputsBatchInfo.applicable_crop;
					addInfo.input_remark = inputsBatchInfo.input_remark;
					
					addInputInfoList.add(addInfo);
				}
				
				// These entries carry no amount, cost, storage room or batch, only the description
				// of the input.
				JSONArray array = new JSONArray();
				for (AddedInputInfo addInfo : addInputInfoList) {
					JSONObject param = new JSONObject();
					
					param.put("input_name", addInfo.input_name);
					param.put("input_spec", addInfo.input_spec);
					param.put("input_type", addInfo.input_type);
					param.put("inputs_type_id", addInfo.inputs_type_id);
					param.put("temp_input_id",addInfo.temp_input_id);
					param.put("net_content",addInfo.net_content);
					param.put("pack_spec", addInfo.pack_spec);
					param.put("goods_storage_type_id",addInfo.goods_storage_type_id);
					param.put("expire_date", addInfo.expire_date);
					param.put("goods_unit", addInfo.goods_unit_id);
					param.put("inputs_image", addInfo.image_url == null ? null : getPictureJson(addInfo.image_url));
					
					param.put("data_dic_id", addInfo.applicable_standard);
					param.put("description",addInfo.input_remark);
					param.put("manufacturers",addInfo.manufacturer);
					param.put("active_ingredients",addInfo.effective_constituent);
					param.put("application_method",addInfo.applicable_method);
					param.put("control_objects"	,addInfo.defend_object);
					try{
					param.put("safety_interval",TextUtils.isEmpty(addInfo.safe_interval)?null:Integer.parseInt(addInfo.safe_interval));
					}catch(Exception e){
						com.evdeto.farming.util.T.showShort(AddPlanToRecordActivity.this, "安全间隔期输入错误！");
						return null;
					}
					
					//如果施用方法和施用过程同时存在，则以施用过程为准
					if(!TextUtils.isEmpty(addInfo.application_process)){
						param.put("application_method",addInfo.application_process);
					}
					param.put("crops",addInfo.applicable_crop);
					param.put("nutrient_content",addInfo.nutrient_content);
					param.put("registration_no",addInfo.regist_id);
					
					array.add(param);
				}
				object.put("new_add_inputs", array);
			}
			// image_infos is built by performSendClick only when edit paths and edit contents are
			// both non-empty and imagePaths holds more than one entry. If either edit list is
			// empty, the key is left out. Otherwise it is put as null.
			if ((imageEditPaths.size() == 0 || imageEditContents.size() == 0)) {
			} else if (imagePaths.size() > 1) {
				// performSendClick returns the object to send, and that value replaces the one
				// built above.
				object = performSendClick(object);
			} else {
				object.put("image_infos", null);
			}
			return object;
		} catch (FileNotFoundException e) {
			// Both catches only log, and control then reaches the null return below.
			L.e("AddPlanToRecordActivity-When invoke performSendClick function, file is not found", e);
		} catch (Exception e) {
			L.e("AddPlanToRecordActivity-When invoke performSendClick function, error occurs", e);
		}
		return null;
	}

	private JSONObject getPictureJson(String imagePath) {

		// Images bundled as drawables are not uploaded, so they produce no picture JSON.
		if (imagePath.startsWith("drawable://")) {
			return null;
		}
		ByteArrayOutputStream stream = null;
		JSONObject object = null;
		// The suffix is the text after the last dot, so "/sdcard/a.jpg" gives "jpg". A path with
		// no dot gives the whole path, and the comparison is case-sensitive, so "JPG" also returns
		// null.
		String suffix = imagePath.substring(imagePath.lastIndexOf(".")+1, imagePath.length());
		if(!TextUtils.isEmpty(suffix) && ("jpg".equals(suffix) || "png".equals(suffix)
				|| "jpeg".equals(suffix)|| "gif".equals(suffix)
				|| "bmp".equals(suffix)|| "3gp".equals(suffix))){
			Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(imagePath, 500, 500);
			stream = new ByteArrayOutputStream();
			try {
				object = new JSONObject();
				// Every accepted image is re-encoded as JPEG at quality 75, even when the suffix
				// sent with it is png, gif or bmp.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				byte[] byteArray = stream.toByteArray();
				// The MD5 is taken over the same compressed bytes that go out Base64-encoded, so
				// file_md5 matches the decoded file_byte.
				String md5 = MD5.getMD5(byteArray);
				// NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
				object.put("file_byte", Base64.encodeToString(byteArray,Base64.NO_WRAP));
				object.put("file_md5", md5);
				object.put("suffix", suffix);
			} finally {
				try {
					stream.close();
				} catch (Exception e) {
					L.e("stream关闭异常", e);
				}
				if (!bitmap.isRecycled()) {
					// The bitmap is recycled once its bytes are copied, so it must not be used
					// after this method returns.
					bitmap.recycle();
				}
			}
			return object;
		}else{
			return null;
		}
	}
	
}
