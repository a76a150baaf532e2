package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.FarmerListInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.CacheDao;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.InputCacheDao;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.RecordCacheDao;
import com.evdeto.farming.db.dao.RecordImageCacheDao;
import com.evdeto.farming.popwindow.MultiChoicePopWindow;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.HttpUtils;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.SelectOperateContentPopup;
import com.evdeto.farming.widget.SelectWorkTime;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;

public class AddFarmingRecordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	
	private long operate_time = System.currentTimeMillis();
	private String currMethod;
	private boolean isEdit;
	private Record record;
	private RelativeLayout rl_caozuoren;
	private View view_up_caozuoren;
	private EditText et_remark,et_work_time;
	private TextView tv_operating_time;
	private TextView tv_operate_content;
	private Environment env;
	public ArrayList<PlantInfo> plantInfos;
	private SelectWorkTime swt;
	private WheelSelectTimePopup wstp;
	private SelectOperateContentPopup socp;
	private ArrayList<AddedInputInfo> backList;
	private AddFarmingRecordHandler handler;
	private int i;
	@Override
	public void onHandleResponse(String method, String response) {
		super.onHandleResponse(method, response);
		try {
			if ("app.real.plant.info".equals(method)) {		
				onRequestRfidType();
				PlantInfoBean addrs = JSON.parseObject(response, PlantInfoBean.class);
				if (addrs != null) {
					if ("INVOKE_SUCCESS".equals(addrs.invoke_result)) {

						ArrayList<PlantInfo> plant_infos = addrs.plant_infos;
						if (plant_infos != null){
							SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
							SharedPreferences.Editor preEditor = pre.edit();
							for (int i = 0; i < plant_infos.size(); i++) {
								preEditor.putInt("keeper_id" + plant_infos.get(i).tunnel_id, plant_infos.get(i).keeper_id);
							}
							preEditor.commit();
						}
						PlantInfoDao dao = new PlantInfoDao(getApplicationContext());
						dao.insertPlantInfo(plant_infos);
						if (current_tunnel_id != -1) {
							plantInfos = dao.queryPlantTunnelInfos(current_tunnel_id);
						}else {
							plantInfos = dao.queryPlantInfos(current_base_id);
						}

						if (plantInfos != null && plantInfos.size() > 0) {
							fillPlaceData(plantInfos);
							operatePlacePopup();
						}

					}else {
						onRequestUnSuccess(addrs.invoke_result, addrs.invoke_message,"获取当前种植作物数据失败");
					}
				}
			}else if ("app.rfid.type.list".equals(method)) {
				onRequestFarmer();
				OperationTypeBean oTypeBean = JSON.parseObject(response, OperationTypeBean.class);
				if (oTypeBean != null) {
					if ("INVOKE_SUCCESS".equals(oTypeBean.invoke_result)) {		
						ArrayList<OperationType> allOperation = oTypeBean.rfid_types;
						OperationTypeDao operationDao = new OperationTypeDao(this);
						operationDao.insertOperationTypes(allOperation);

					}else {
						//返回异常
						onRequestUnSuccess(oTypeBean.invoke_result, oTypeBean.invoke_message,"获取操作类型失败");
					}
				}
			}else if ("app.farmer.info.list".equals(method)) {

				FarmerListInfo farmer_infos = JSON.parseObject(response, FarmerListInfo.class);

				if (farmer_infos != null) {
					if ("INVOKE_SUCCESS".equals(farmer_infos.invoke_result)) {
						ArrayList<FarmerInfo> farmers = farmer_infos.farmer_infos;

						FarmerCacheDao farmDao = new FarmerCacheDao(this);
						farmDao.insertFarmer(farmers);

						initFarmerPop();

					}else {
						onRequestUnSuccess(farmer_infos.invoke_result, farmer_infos.invoke_message, null);
					}
				}
			}
		} catch (Exception e) {
			L.e("AddFarmingRecordActivity",e.toString());
		}

	}
	public void executePost(String method, String field) {
		try {

			if (NetUtil.checkNet(getApplicationContext())) {	//有网络
				currMethod=method;
				L.i_text("volley", "request", "AsyncHttpClientPost-->param=" + field);
				final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("field", field));
				if (field != null) {
					final String URL = "http://service.example/rest/2.5/service?app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method=" + currMethod
							+ "&sign=" + MD5.getMD5("app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method=" + currMethod + "&field=" + field);
					new AsyncTask<String, Void, String>() {

						//异步请求结果
						@Override
						protected String doInBackground(String... params) {		
							String httpResult = null;
							try {
								httpResult = HttpUtils.postByHttpClient(getApplicationContext(), params[0], nameValuePairs);
							} catch (Exception e) {
								L.e("AddFarmingRecordActivity add farming record doInBackground function error",e);
							}								
							return httpResult;
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}
						//成功后接下来做的事

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							closeDialog();
							//返回值
							if (!TextUtils.isEmpty(result)) {
								handleResponse(result);
							}
							else {
								Message.obtain(handler,10).sendToTarget(); 
							}

						}

					}.execute(URL);
				}else {
					L.e("param为空，请调试");
					Message.obtain(handler,10).sendToTarget(); 
				}			
			}else {
				Message.obtain(handler,10).sendToTarget();
			}
		} catch (Exception e) {
			L.e("AddFarmingRecordActivity-UnknownException occurred",e);
			Message.obtain(handler,10).sendToTarget(); 

		}
	}
	public int current_tunnel_id;
	public int current_base_id;
	public int farm_cache_id;
	public TextView tv_operating_caozuoren;
	public TextView tv_select_content;
	public ArrayList<String> nameList;
	public ArrayList<ImageInfo> image_infos_list;
	public ArrayList<Record> recordCacheArr;

	private void initFarmerPop(){
		ArrayList<FarmerInfo> list = new FarmerCacheDao(this).queryBaseFarmer(current_base_id);
		if (list!=null&&list.size()==1){
			view_up_caozuoren.setVisibility(View.GONE);
			rl_caozuoren.setVisibility(View.GONE);
		}
		nameMap = new HashMap<String, Integer>();
		idMap = new HashMap<Integer, String>();
		mMultiDataList = new ArrayList<String>();
		boolean[] checked = new boolean[list != null && !list.isEmpty() ? list.size() : 5];

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				nameMap.put(list.get(i).farmer_name.trim() ,list.get(i).farmer_id);
				idMap.put(list.get(i).farmer_id, list.get(i).farmer_name);
				mMultiDataList.add(list.get(i).farmer_name);
			}
			String[] arr = mMultiDataList.toArray(new String[mMultiDataList.size()]);
			Arrays.sort(arr, Collator.getInstance(Locale.CHINA));
			mMultiDataList.clear();
			for (int i = 0; i < arr.length; i++) {
				mMultiDataList.add(arr[i]);
			}

			if(nameList!=null){
				for (int i = 0; i < nameList.size(); i++) {
					for (int j = 0; j < mMultiDataList.size(); j++) {
						if (nameList.get(i).equals(mMultiDataList.get(j))) {
							checked[j]=true;
						}
					}
				}
			}
		}
		if (mMultiDataList != null) {
			mMultiChoicePopWindow = new MultiChoicePopWindow(this, mMultiDataList, checked);
		}
	}

	public static ArrayList<String> mMultiDataList;
	private MultiChoicePopWindow mMultiChoicePopWindow;
	private LinearLayout container;
	private Map<Integer, String> idMap;
	private Map<String, Integer> nameMap;
	private void handleResponse(String result){
		JSONObject data = JSON.parseObject(result);
		String invoke_result = data.getString("invoke_result");
		String invoke_message = data.getString("invoke_message");

		if ("INVOKE_SUCCESS".equals(invoke_result)) {
			setResult(RESULT_OK);
			SharedPreferenceUtil.setNewGuysMark(true);
			finish();
		}else {
			onRequestUnSuccess(invoke_result, invoke_message,null);
		}
	}
	@Override
	public void onRepeatRequest(String method, String field) {
		super.onRepeatRequest(method, field);
	}

	@Override
	public void onInvokeFailure(String method, String invoke_result, String invoke_message,String result) {
		super.onInvokeFailure(method, invoke_result, invoke_message,result);
		Message.obtain(handler,10).sendToTarget(); 
		T.showShort(getApplicationContext(), "操作失败，请重试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_actionbar_right:
			btn_actionbar_right.setEnabled(false);
			if (NetUtil.checkNet(getApplicationContext())) {	
				if (record!=null) {
					onRequestEdit();
				}else {
					onRequestSave();
				}
			}else {
				try {
					String time;
					if(!TextUtils.isEmpty(tv_operating_time.getText().toString().trim())){
						time = tv_operating_time.getText().toString().trim();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.CHINA);
						sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
						Date d = sdf.parse(time);
						operate_time = d.getTime();

					}
				} catch (Exception e) {
					L.e("AddFarmingRecordActivity",e.toString());
				}
				CacheDao cacheDao = new CacheDao(this);
				RecordCacheDao recordcacheDao = new RecordCacheDao(this);
				InputCacheDao inputCacheDao = new InputCacheDao(this);
				RecordImageCacheDao imageCacheDao = new RecordImageCacheDao(this);
				FarmerCacheDao farmerCacheDao = new FarmerCacheDao(this);
				boolean isCacheExist = cacheDao.queryCacheJsonById(farm_cache_id);
				boolean isRecordCacheExist = recordcacheDao.queryCacheRecordById(farm_cache_id);
				JSONObject json;
				String operate_num = et_work_time.getText().toString().trim();
				String remark = et_remark.getText().toString().trim();
				getFarmerInfos(tv_operating_caozuoren.getText().toString().trim());
				getRecordCacheArr(remark,formatWorkTime(operate_num));
				if (record!=null) {//编辑操作
					if (record.cache_flag==1) {//草稿
						if (isCacheExist||isRecordCacheExist) {
							cacheDao.deleteCacheRecord(farm_cache_id);
							recordcacheDao.deleteCacheByCacheId(farm_cache_id);
							inputCacheDao.deleteCacheByCacheId(farm_cache_id);
							imageCacheDao.deleteCacheByCacheId(farm_cache_id);
							farmerCacheDao.deleteCacheByCacheId(farm_cache_id);
							json= getBatchRequestJson(-1);
							if (json!=null) {
								cacheDao.insertCachePlan(json.toJSONString(), farm_cache_id);
								recordcacheDao.insertCache(recordCacheArr.get(0));
								setResult(RESULT_OK);
								finish();
							}else {
								T.showShort(AddFarmingRecordActivity.this,"请输入完整信息");
							}
						}else {
							json= getBatchRequestJson(-1);
							if (json!=null) {
								cacheDao.insertCachePlan(json.toJSONString(), farm_cache_id);
								recordcacheDao.insertCache(recordCacheArr.get(0));
								setResult(RESULT_OK);
								finish();
							}else {
								T.showShort(AddFarmingRecordActivity.this,"请输入完整信息");
							}
						}
					}else{
						T.showShort(AddFarmingRecordActivity.this,"没有网络，只可以添加农事记录");
						Message.obtain(handler,10).sendToTarget(); 

					}
				}else{//显示的界面时新添加的，但是要删除缓存，防止有多余的数据存在
					for (int i = 0; i < recordCacheArr.size(); i++) {
						Record record2 = recordCacheArr.get(i);
						if (image_infos_list!=null&&image_infos_list.size()>0) {
							image_infos_list.clear();
						}
						isCacheExist = cacheDao.queryCacheJsonById(record2.farm_cache_id);
						isRecordCacheExist = recordcacheDao.queryCacheRecordById(record2.farm_cache_id);
						if (isCacheExist||isRecordCacheExist) {
							cacheDao.deleteCacheRecord(record2.farm_cache_id);
							recordcacheDao.deleteCacheByCacheId(record2.farm_cache_id);
							inputCacheDao.deleteCacheByCacheId(record2.farm_cache_id);
							imageCacheDao.deleteCacheByCacheId(record2.farm_cache_id);
							json= getBatchRequestJson(recordCacheArr.indexOf(record2));
							if (json!=null) {
								cacheDao.insertCachePlan(json.toJSONString(), record2.farm_cache_id);
								recordcacheDao.insertCache(record2);
								setResult(RESULT_OK);
								finish();
							}else {
								T.showShort(AddFarmingRecordActivity.this,"请输入完整信息");
							}
						}else {
							json = getBatchRequestJson(recordCacheArr.indexOf(record2));
							if (json!=null) {
								cacheDao.insertCachePlan(json.toJSONString(), record2.farm_cache_id);
								recordcacheDao.insertCache(record2);
							}else {
								T.showShort(AddFarmingRecordActivity.this,"请输入完整信息");
							}
						}
					}
					setResult(RESULT_OK);
					finish();
				}
			}
			break;
		case R.id.rl_environment:
			Intent intent = new Intent(this, AddEnvironmentActivity.class);
			intent.putExtra("extra_to_edit_environment", env);
			startActivityForResult(intent, 5440);
			break;
		case R.id.et_work_time:
			if (swt != null && swt.isShowing()) {
				return;
			}
			swt = new SelectWorkTime(AddFarmingRecordActivity.this, et_work_time);
			swt.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.rl_operating_time:
			operatingTimeClicked();
			break;
		case R.id.rl_operate_content:

			//农事记录选择操作项
			if(socp != null&&socp.isShowing()) {
				return;
			}
			socp = new SelectOperateContentPopup(this, tv_operate_content, record,current_base_id,current_tunnel_id);
			socp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_addfarming_record_caozuoren:
			if (mMultiDataList != null) {
				choiceName(tv_operating_caozuoren);
			}
			break;
		case R.id.tv_select_content:
			show(tv_select_content);
			break;
		case R.id.et_remark:
			remarkClicked();
			break;
		default:
			break;
		}

	}
	private void choiceName(TextView btn) {
		if (mMultiDataList != null) {

			mMultiChoicePopWindow.show(true,tv_operating_caozuoren);
			L.i("volley",tv_operating_caozuoren.getText().toString()+"+++++");

		}
	}
	private void remarkClicked() {
		String remark = et_remark.getText().toString().trim();
		Intent intent = new Intent(AddFarmingRecordActivity.this,
				AddFarmRecordRemarkActivity.class);
		if (!TextUtils.isEmpty(remark)) {

			intent.putExtra("extra_to_add_remark", remark);
		}
		startActivityForResult(intent, 4660);
	}
	private void operatingTimeClicked() {

		if (wstp != null && wstp.isShowing()) {
			return;
		}
		//添加作业时间
		if (isEdit) {
			wstp = new WheelSelectTimePopup(getApplicationContext(),
					36865, tv_operating_time);
			wstp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}else {
			wstp = new WheelSelectTimePopup(getApplicationContext(),
					36864, tv_operating_time);
			wstp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}
	}
	private void inputClicked() {
		Intent intent = new Intent(AddFarmingRecordActivity.this, UseInputInfoActivity.class);

		if (isEdit) {
			if (record != null) {
				ArrayList<AddedInputInfo> addedInputList = new ArrayList<AddedInputInfo>();
				if (backList != null) {
					for (AddedInputInfo info : backList) {
						addedInputList.add(info);
					}
				}else {
					ArrayList<AddedInputInfo> arrList = (ArrayList<AddedInputInfo>) getIntent()
							.getSerializableExtra("extra_to_add_input_list");

					if (arrList != null) {
						addedInputList.addAll(arrList);
					}
				}
				intent.putExtra("extra_add_to_add_input", addedInputList);

			}
		}
		intent.putExtra("farming_record_flag", "add_record");
		intent.putExtra("extra_to_input_list_empty", true);
		startActivityForResult(intent, 8977);
	}
}
