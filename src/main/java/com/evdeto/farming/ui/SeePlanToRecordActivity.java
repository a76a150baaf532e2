/*
 * Shows a farm plan with the records the server links to it and, for users whose role key allows
 * it, lets them finish the plan with a new record or reject it. initData puts the plan Record
 * first in records and requests the linked records; onHandleResponse appends them and, based on
 * role and the latest reject_state, either adds an editable finishing Record or a reject footer.
 * The adapter callbacks open other screens, and their results in onActivityResult write into the
 * last element of records, the parallel image lists and inputPaths. Saving builds the request JSON
 * on a worker thread and posts messages to handler, so executePost and every button or dialog
 * change run on the main thread; a successful reply finishes the activity.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SeePlanToRecordAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.ReviewPlanToRecordBean;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DeleteFile;
import com.evdeto.farming.util.DoubleFormat;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.SelectWorkTime;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 根据计划去记账列表界面，该界面不仅仅显示所有记账数据，还有记账流程
 */

public class SeePlanToRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "SeePlanToRecordActivity";
	/**
	 * MSG_* values are the message codes that handleMessage switches on. REQUESTCODE_* values tag
	 * each startActivityForResult call and are matched again in onActivityResult, so each one must
	 * stay unique among the request codes.
	 */
	private static final int MSG_WHAT_REQUEST_SAVE = 9;
	private static final int REQUESTCODE_TO_ADD_PHOTO = 24;
	private static final int REQUESTCODE_TO_FINISH_ADDENVIRONMENT = 4;
	private static final int REQUESTCODE_TO_FINISH_ADD_REMARK = 5;
	private static final int REQUESTCODE_TO_FINISH_INPUT_LIST = 6;
	private static final int REQUESTCODE_TO_EDIT_PHOTO = 25;
	private static final int REQUESTCODE_FINISH_PLAN_EDITING_UNCOMPLETED = 1;
	private static final int MSG_WHAT_START_DIALOG = 8;
	private static final int MSG_WHAT_T_WORKTIME = 19;
	private static final int MSG_WHAT_TOAST_KEEP_COMPLETED = 17;
	private static final int MSG_WHAT_TOAST_IF_NO_OPERATOR = 18;
	private static final int MSG_BUTTON_ENABLE_TRUE = 20;
	private static final int MSG_BUTTON_ENABLE_FALSE = 21;
	/**
	 * Unit suffix that getBatchRequestJson splits the work-time text on to get the hour part.
	 */
	private static final String HOUR = "小时";
	private static final int MSG_WHAT_LIST_NO_OPERATOR = 23;
	private static final int REQUESTCODE_TO_FINISH_REJECT_OPERATOR = 3;
	/**
	 * Position text returned by the edit-photo screen. It is parsed to an int to replace one entry
	 * in both imagePaths and imagePathContents.
	 */
	private String strImagePosion;
	/**
	 * Registered in onResume and unregistered and cleared in onPause, so it only listens while the
	 * screen is in front.
	 */
	private RemovePlanToRecordInputReceiver removeInputReceiver;
	private Button btn_reject;
	/**
	 * Reject footer, inflated in onCreate but added to the list only in onHandleResponse, and only
	 * for qualifying users.
	 */
	private View foot_view;

	/**
	 * Holds the activity through a WeakReference so queued messages don't keep a closed activity
	 * reachable. Messages that arrive after the activity has been collected are dropped.
	 */
	private static class FinishPlanToRecordHandler extends Handler {
		public final WeakReference<SeePlanToRecordActivity> wr;

		public FinishPlanToRecordHandler(SeePlanToRecordActivity activity) {
			this.wr = new WeakReference<SeePlanToRecordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SeePlanToRecordActivity act = wr.get();
			if (act != null) {
				act.handleMessage(msg);
			}
		}
	}

	// 记账
	private ArrayList<Record> records;
	/**
	 * The plan passed in by the caller. After initData, and after every reload, it is element 0 of
	 * records. Server records follow it, and the last element is the one the finishing callbacks
	 * edit.
	 */
	private Record record;// 获取数据
	private Environment env;
	/**
	 * These ids are copied from the plan in initData and stay -1 when no plan was passed.
	 * getBatchRequestJson refuses to build a request when any of them is 0.
	 */
	private int real_plant_id = -1;
	private int tunnel_id = -1;
	private int rfid_type_id = -1;
	/**
	 * Starts as the activity's creation time. On save it is replaced by the parsed operating-time
	 * text when that text is non-empty.
	 */
	private long operate_time = System.currentTimeMillis();

	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ArrayList<String> imagePathContents = new ArrayList<String>();

	ListView lv_see_plan_to_record;
	/**
	 * Stays null until the first input comes back from UseInputInfoActivity. It is sent as
	 * input_record_infos and is kept index-aligned with the last record's input_records.
	 */
	private ArrayList<AddedInputInfo> inputPaths;

	private int base_id = -1;

	/**
	 * Both popups are rebuilt only when none is currently showing, which keeps a second tap from
	 * stacking popups.
	 */
	private WheelSelectTimePopup wstp;
	private SelectWorkTime swt;
	private SeePlanToRecordAdapter adapter;
	private FinishPlanToRecordHandler handler;
	/**
	 * Tunnel id from the caller, passed on unchanged when switching to the custom edit screen.
	 */
	public int current_tunnel_id;
	private boolean isFromRecordActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_plan_to_record);
		// A Handler needs a Looper on the creating thread. onCreate runs on the main thread, which
		// has one, so handler is set here and all posted messages run on the main thread.
		if (Looper.myLooper() != null) {
			this.handler = new FinishPlanToRecordHandler(this);
		}
		// The footer and its reject button are wired now, so onHandleResponse only has to attach
		// the view.
		foot_view = View.inflate(this, R.layout.plan_reject_view, null);
		if (foot_view != null) {
			btn_reject = (Button) foot_view.findViewById(R.id.btn_reject);
			btn_reject.setOnClickListener(this);
		}
		// Views and listeners must exist before initData, because initData may start the request
		// whose response calls refreshUI on lv_see_plan_to_record.
		this.initViews();
		this.setListener();
		this.initData();
	}

	private void initData() {
		try {
			// When the plan extra is missing, records stays null, no request is sent and no
			// adapter is ever created.
			this.record = (Record) getIntent().getSerializableExtra("extra_to_add_plan_editing");
			current_tunnel_id = getIntent().getIntExtra("tunnel_info_id", -1);
			isFromRecordActivity = getIntent().getBooleanExtra("extra_to_record_fram_plant_activity", false);
			if (this.record != null) {
				this.real_plant_id = this.record.real_plant_id;
				this.tunnel_id = this.record.tunnel_id;
				this.rfid_type_id = this.record.type_id;
				this.base_id = SharedPreferenceUtil.getBaseID();
				// isPlan marks element 0 as the plan entry for the adapter. records is built fresh
				// so the plan always sits before any server records.
				this.record.isPlan = true;
				this.records = new ArrayList<Record>();
				this.records.add(0, this.record);
				// The reply arrives in onHandleResponse under the method name
				// app.farm.plan.record.
				this.onRequest(this.record);
			}
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}
	}
	

	/**
	 * Builds the adapter once, wiring every callback. Later calls only notify it of data changes.
	 * Most callbacks read or write the last element of records, which is the finishing record once
	 * finish mode is active.
	 */
	private void refreshUI() {
		if (this.adapter == null) {
			AnimateFirstDisplayListener imageLoadingListener = new AnimateFirstDisplayListener();
			this.adapter = new SeePlanToRecordAdapter(SeePlanToRecordActivity.this, records, SeePlanToRecordActivity.this.imageLoader, imageLoadingListener, record,
					new SeePlanToRecordAdapter.EditCallBack() {
						
						@Override
						public void click(View view) {
							// Edits the plan itself. A RESULT_OK reply makes onActivityResult
							// clear records and reload everything from the server.
							Intent intent = new Intent(SeePlanToRecordActivity.this, AddPlanToRecordActivity.class);
							intent.putExtra("extra_to_add_plan_editing", record);
							startActivityForResult(intent, REQUESTCODE_FINISH_PLAN_EDITING_UNCOMPLETED);
						}
					}, new SeePlanToRecordAdapter.EditPlanCallBack() {
						
						@Override
						public void click(View view) {
							// Hands over to the custom edit screen and closes this one. No result
							// is expected, so nothing here reloads afterwards.
							Intent intent = new Intent(SeePlanToRecordActivity.this, CustomAddFarmActivity.class);
							intent.putExtra("extra_to_edit_farming", record);
							intent.putExtra("extra_to_farm_record", current_tunnel_id);
							intent.putExtra("extra_to_record_fram_plant_activity", isFromRecordActivity);
							startActivity(intent);
							finish();
						}
					}, new SeePlanToRecordAdapter.FinishOperatorCallBack() {
						
						@Override
						public void click() {
							// Sends the last record's current operators. The returned list
							// replaces them in onActivityResult.
							Intent intent = new Intent(SeePlanToRecordActivity.this, CustomFarmOperatorActivity.class);
							intent.putExtra("extra_to_custom_farm_add_operator", records.get(records.size() - 1).farmer_infos);
							startActivityForResult(intent, REQUESTCODE_TO_FINISH_REJECT_OPERATOR);
						}
					}, new SeePlanToRecordAdapter.FinishOperationTimeCallBack() {
						
						@Override
						public void click(TextView view) {
							operatingTimeClicked(view);
						}
					}, new SeePlanToRecordAdapter.FinishWorkTimeCallBack() {
						
						@Override
						public void click(EditText et) {
							// SelectWorkTime writes the chosen value straight into et, and
							// getBatchRequestJson later reads it back through the adapter.
							if (swt == null || !swt.isShowing()) {
								swt = new SelectWorkTime(getApplicationContext(), et);
								swt.showAtLocation(lv_see_plan_to_record, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}
						}
					}, new SeePlanToRecordAdapter.FinishEnvironmentCallBack() {
						
						@Override
						public void click(View view) {
							// Passes the current env so it can be edited. The result replaces env
							// and is copied into the last record.
							Intent intent = new Intent(SeePlanToRecordActivity.this, AddEnvironmentActivity.class);
							intent.putExtra("extra_to_edit_environment", env);
							startActivityForResult(intent, REQUESTCODE_TO_FINISH_ADDENVIRONMENT);
						}
					}, new SeePlanToRecordAdapter.FinishRemarkCallBack() {
						
						@Override
						public void click(View view) {
							// The existing remark is passed only when non-empty, so the remark
							// screen starts blank otherwise.
							String description = records.get(records.size() - 1).description;
							Intent intent = new Intent(SeePlanToRecordActivity.this, AddFarmRecordRemarkActivity.class);
							if (!TextUtils.isEmpty(description)) {
								intent.putExtra("extra_to_add_remark", description);
							}
							startActivityForResult(intent, REQUESTCODE_TO_FINISH_ADD_REMARK);
						}
					}, new SeePlanToRecordAdapter.FinishInputCallBack() {
						
						@Override
						public void click(int position) {
							inputClicked();
						}
					}, new SeePlanToRecordAdapter.FinishImageCallBack() {
						
						@Override
						public void click(String path, int position) {
							if ("drawable://2131231585".equals(path)) {
		                        // imagePaths includes the fixed entry, so a size of 7 means 6 real
		                        // photos are already there, matching the limit in the message.
		                        if (imagePaths.size() >= 7) {
		                            T.showShort(getApplicationContext(), "图片最多只能选取6张");
		                        } else {
		                        	// The add screen is started for community id 1599, or else for
		                        	// role keys holding the record-manager key; in both level
		                        	// branches the extras are the same. extra_photo_num is the
		                        	// real-photo count, which is size minus the fixed entry. With
		                        	// neither condition true, no screen opens.
		                        	if ("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)) {
		                                Intent intent = new Intent(SeePlanToRecordActivity.this, AddFarmingMoreImageCommentActivity.class);
		                                intent.putExtra("is_edit_image_comment", false);
		                                intent.putExtra("extra_res_id", 1);
		                                intent.putExtra("extra_photo_num", imagePaths.size()-1);
		                                intent.putExtra("is_for_result", true);
		                                startActivityForResult(intent,REQUESTCODE_TO_ADD_PHOTO );
		                            } else {
		                            	if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
											if (SharedPreferenceUtil.getLevelId() == 6) {
			                        			Intent intent = new Intent(SeePlanToRecordActivity.this, AddFarmingMoreImageCommentActivity.class);
												intent.putExtra("is_edit_image_comment", false);
												intent.putExtra("extra_res_id", 1);
												intent.putExtra("extra_photo_num", imagePaths.size()-1);
												intent.putExtra("is_for_result", true);
												startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO);
											} else if (SharedPreferenceUtil.getLevelId() != 6) {
												Intent intent = new Intent(SeePlanToRecordActivity.this, AddFarmingMoreImageCommentActivity.class);
												intent.putExtra("is_edit_image_comment", false);
												intent.putExtra("extra_res_id", 1);
												intent.putExtra("extra_photo_num", imagePaths.size()-1);
												intent.putExtra("is_for_result", true);
												startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO );
											}
		                                }
		                            }
		                        }
		                    } else {
		                    	// Editing passes the path and content at position. image_id and
		                    	// image_url are added only when position falls inside the plan
		                    	// record's image_infos. The same community and role gating as the
		                    	// add path applies here.
		                    	if ("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)) {
		                            Intent intent = new Intent(SeePlanToRecordActivity.this, AddFarmingRecordImageCommentActivity.class);
		                            intent.putExtra("is_edit_image_comment", true);
		                            intent.putExtra("edit_image_position", "" + position);
		                            intent.putExtra("extra_res_id", 1);
		                            intent.putExtra("extra_photo_num", imagePaths.size()-1);
		                            intent.putExtra("edit_image_path", imagePaths.get(position));
		                            intent.putExtra("edit_image_content", imagePathContents.get(position));
		                            intent.putExtra("is_for_result", true);
		                            if (position < record.image_infos.size()) {
		                                intent.putExtra("edit_image_id", "" + record.image_infos.get(position).image_id);
		                                intent.putExtra("edit_image_url", record.image_infos.get(position).image_url);
		                            }
		                            startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO );
		                        } else {
		                        	if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
										if (SharedPreferenceUtil.getLevelId() == 6) {
		                        			Intent intent = new Intent(SeePlanToRecordActivity.this, AddFarmingRecordImageCommentActivity.class);
		                                    intent.putExtra("is_edit_image_comment", true);
		                                    intent.putExtra("edit_image_position", "" + position);
		                                    intent.putExtra("extra_res_id", 1);
		                                    intent.putExtra("extra_photo_num", imagePaths.size()-1);
		                                    intent.putExtra("edit_image_path", imagePaths.get(position));
		                                    intent.putExtra("edit_image_content", imagePathContents.get(position));
		                                    intent.putExtra("is_for_result", true);
		                                    if (position < record.image_infos.size()) {
		                                        intent.putExtra("edit_image_id", "" + record.image_infos.get(position).image_id);
		                                        intent.putExtra("edit_image_url", record.image_infos.get(position).image_url);
		                                    }
		                                    startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO );
										} else if (SharedPreferenceUtil.getLevelId() != 6) {
		                        			Intent intent = new Intent(SeePlanToRecordActivity.this, AddFarmingRecordImageCommentActivity.class);
		                                    intent.putExtra("is_edit_image_comment", true);
		                                    intent.putExtra("edit_image_position", "" + position);
		                                    intent.putExtra("extra_res_id", 1);
		                                    intent.putExtra("extra_photo_num", imagePaths.size()-1);
		                                    intent.putExtra("edit_image_path", imagePaths.get(position));
		                                    intent.putExtra("edit_image_content", imagePathContents.get(position));
		                                    intent.putExtra("is_for_result", true);
		                                    if (position < record.image_infos.size()) {
		                                        intent.putExtra("edit_image_id", "" + record.image_infos.get(position).image_id);
		                                        intent.putExtra("edit_image_url", record.image_infos.get(position).image_url);
		                                    }
		                                    startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO );
										}
		                            }
		                        }
							}
						}
					}, new SeePlanToRecordAdapter.FinishVoiceCallBack() {
				
						@Override
						public void clickFinish(float length, String name, int record_type_device) {
		                    // Voice notes belong to the last record. A new list is attached to the
		                    // record only after its first successful add, so a missing file leaves
		                    // the record unchanged.
		                    ArrayList<VoiceRecorder> listRecorder = records.get(records.size()-1).am_agricultural_sounds;
		                    if (listRecorder==null){
		                        listRecorder = new ArrayList<VoiceRecorder>();
		                    }
		                    // At most three notes are allowed. A new note goes to the front, and
		                    // only when its file exists on disk.
		                    if (listRecorder.size()<3){
		                    	VoiceRecorder vr = new VoiceRecorder(length, System.currentTimeMillis(), name);
		                        File file = new File(name);
		                        if (file.exists()) {
		                            listRecorder.add(0, vr);
		                            if (records.get(records.size()-1).am_agricultural_sounds == null) {
		                                records.get(records.size()-1).am_agricultural_sounds = listRecorder;
		                            }
		                            refreshUI();
		                        }
		                    }else {
		                        T.showShort(SeePlanToRecordActivity.this,"语音备注最多只可以添加三条语音信息");
		                    }
						}

						
					});
			lv_see_plan_to_record.setAdapter(this.adapter);
		} else {
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Describes the plan as a single PlantInfo. plant_standard is looked up in the local database
	 * by real_plant_id. UseInputInfoActivity returns one AddedInputInfo, handled under
	 * REQUESTCODE_TO_FINISH_INPUT_LIST.
	 */
	private void inputClicked() {
		Intent intent = new Intent(SeePlanToRecordActivity.this, UseInputInfoActivity.class);
		ArrayList<PlantInfo> plantInfos = new ArrayList<PlantInfo>();
		PlantInfo plantInfo = new PlantInfo();
		PlantInfoDao dao = new PlantInfoDao(SeePlanToRecordActivity.this);
		plantInfo.base_id = this.record.base_id;
		plantInfo.real_plant_id = this.record.real_plant_id;
		plantInfo.tunnel_id = this.record.tunnel_id;
		plantInfo.plant_name = this.record.plant_name;
		plantInfo.tunnel_name = this.record.tunnel_name;
		plantInfo.plant_standard = dao.queryPlantstandardFromPlantId("" + this.record.real_plant_id);
		plantInfos.add(plantInfo);
		intent.putExtra("extra_add_input_plant_standard", plantInfos);
		intent.putExtra("farming_record_flag", "add_record");
		intent.putExtra("extra_to_input_list_empty", true);
		startActivityForResult(intent, REQUESTCODE_TO_FINISH_INPUT_LIST);
	}

	/**
	 * The popup writes the picked time into v. getBatchRequestJson later reads it through the
	 * adapter and parses it in the yyyy年MM月dd日 HH:mm pattern.
	 */
	private void operatingTimeClicked(TextView v) {
		if (wstp == null || !wstp.isShowing()) {
			wstp = new WheelSelectTimePopup(getApplicationContext(), 0x9000, v);
			wstp.showAtLocation(lv_see_plan_to_record, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void initViews() {
		this.setCustomActionBarButtonVisible(View.GONE, View.GONE);
		this.setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		this.setCustomTitle("查看农事计划");
		this.iv_actionbar_back.setBackgroundResource(R.drawable.supply_demand_back);
		// The list is used both as the adapter host and as the anchor view for both popups.
		this.lv_see_plan_to_record = (ListView) findViewById(R.id.ll_see_plan_to_record);
	}

	private void setListener() {
		this.iv_actionbar_back.setOnClickListener(this);
	}

	/**
	 * 请求计划去记账数据
	 */
	private void onRequest(Record mRecord) {
		JSONObject param = new JSONObject();
		param.put("verify", SharedPreferenceUtil.getVerify());
		param.put("farm_plan_id", mRecord != null ? mRecord.farm_record_id : null);

		try {
			// version is best effort: if the package lookup fails, the request goes out without
			// it.
			param.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String jsonstring = JSON.toJSONString(param, SerializerFeature.WriteMapNullValue);
		executeRequest("app.farm.plan.record", jsonstring);
	}
	
	/**
	 * Rejects the latest server record, the last in records, against this plan. A successful reply
	 * finishes the activity.
	 */
	private void onRequestReject() {
		JSONObject param = new JSONObject();
		param.put("verify", SharedPreferenceUtil.getVerify());
		param.put("farm_record_id", records.get(records.size() - 1).farm_record_id);
		param.put("farm_plan_id", record.farm_record_id);
		executeRequest("app.reject.farmrecord", param.toJSONString());
	}

	@Override
	public void onHandleResponse(String method, String content) {
		super.onHandleResponse(method, content);
		try {
			// Server records are appended after the plan. When the user's role key has the
			// record-manager key and the newest record's reject_state is 1, the screen switches to
			// finish mode. When it has the plant-manager key and reject_state is not 1, the reject
			// footer may be shown. When no records come back, refreshUI is not called from here.
			if ("app.farm.plan.record".equals(method)) {
				ReviewPlanToRecordBean bean = JSON.parseObject(content, ReviewPlanToRecordBean.class);
				if (bean != null && "INVOKE_SUCCESS".equals(bean.invoke_result)) {
					if (bean.farm_record != null && bean.farm_record.size() > 0) {
						this.records.addAll(bean.farm_record);
						if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")&&(bean.farm_record.get(bean.farm_record.size()-1).reject_state==1)) {
							this.setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
							setCustomTitle("完成农事计划");
							setCustomButtonText(null, "保存");
							btn_actionbar_right.setOnClickListener(this);
							// A new, empty finishing Record is appended last. It starts with the
							// plan's operators and the current time, and all later edits and the
							// save read from it.
							Record recordTemp = new Record();//这里就是最新的记账信息
							recordTemp.farmer_infos = this.record.farmer_infos;
							recordTemp.operate_time = System.currentTimeMillis();
							recordTemp.isFinishRecord = true;
							// The contains check keeps the fixed entry single, because after a
							// plan edit the list is reloaded while imagePaths is not cleared.
							if (!this.imagePaths.contains("drawable://2131231585")) {
								this.imagePaths.add("drawable://2131231585");
								this.imagePathContents.add("nothing");
							}
							this.records.add(recordTemp);
						}else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")&&(bean.farm_record.get(bean.farm_record.size()-1).reject_state!=1)) {
							if ("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)) {
								// For community 1599 only the plan's author sees the footer.
								// Elsewhere a lower level id than the plan author's qualifies, or
								// the same level when it is the same user; for example level 3
								// against a plan at level 5 qualifies. The footer-count check
								// attaches the footer at most once.
								if (record.user_id == SharedPreferenceUtil.getUserInfo().id) {
									if (lv_see_plan_to_record.getFooterViewsCount()<=0) {
										if (foot_view != null) {
											lv_see_plan_to_record.addFooterView(foot_view);
										}
									}
								}
							} else {
								if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && (SharedPreferenceUtil.getLevelId()< record.user_level_id ||(SharedPreferenceUtil.getLevelId()==record.user_level_id&&SharedPreferenceUtil.getUserInfo().id == record.user_id))) {
									if (lv_see_plan_to_record.getFooterViewsCount()<=0) {
										if (foot_view != null) {
											lv_see_plan_to_record.addFooterView(foot_view);
										}
									}
								}
							}
						}
						this.refreshUI();
					}
				} else {
					// Failed results are passed to onRequestUnSuccess with the server's code and
					// message.
					onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
				}
			}  else if ("app.reject.farmrecord".equals(method)) {
				// The reject reply is parsed as a plain JSON object. Success closes the screen,
				// which returns RESULT_OK through finish.
				JSONObject jsonobject = JSON.parseObject(content);
				String invoke_result = jsonobject.getString("invoke_result");
				String invoke_message = jsonobject.getString("invoke_message");
				if ("INVOKE_SUCCESS".equals(invoke_result)) {
					this.finish();
				} else {
					onRequestUnSuccess(invoke_result, invoke_message, null);
				}
			}
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The save button is disabled before the background build starts. Every failure path posts
		// MSG_BUTTON_ENABLE_TRUE to re-enable it.
		case R.id.btn_actionbar_right:
			if (NetUtil.checkNet(this)) {
				btn_actionbar_right.setEnabled(false);
				// 保存操作
				this.onRequestSave();
			}
			break;
			case R.id.btn_reject:
				// The button labelled 取消 is set as positive and only dismisses; the one labelled
				// 确定 is set as negative, dismisses, then sends the reject request.
				final MyAlertDialog dialog = new MyAlertDialog(SeePlanToRecordActivity.this, false);
				dialog.setTitle("您确定驳回农事计划吗？");
				dialog.setTitleColor("#686868");
				dialog.setTitleViewSize(22.0f);
				dialog.setTitleViewPadding(40, 35, 40, 35);
				dialog.setMessageViewVisibility(View.GONE);
				dialog.setPositiveButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onRequestReject();
					}
				});
				break;
		case R.id.iv_actionbar_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Recording playback is released when the screen leaves the front. The receiver is cleared so
	 * onResume registers a fresh one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MediaManager.release();
		if (removeInputReceiver != null) {
			unregisterReceiver(removeInputReceiver);
			removeInputReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaManager.release();
		if (removeInputReceiver == null) {
			registReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (removeInputReceiver != null) {
			unregisterReceiver(removeInputReceiver);
		}
	}
	
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Building the request reads photo and audio files and encodes them, so it runs on a new
	 * cached thread pool. Only messages cross back to the main thread: a null result re-enables
	 * the button, otherwise MSG_WHAT_START_DIALOG shows progress and MSG_WHAT_REQUEST_SAVE carries
	 * the JSON to executePost.
	 */
	private void onRequestSave() {
		try {
			ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
			cachedThreadPool.execute(new Runnable() {

				Message msg;

				@Override
				public void run() {
					JSONObject jsonobject;
					try {
						jsonobject = getBatchRequestJson();
					} catch (ParseException e) {
						e.printStackTrace();
						jsonobject = null;
					} catch (NumberFormatException e) {
						L.e(TAG + "-number format error:", e);
						jsonobject = null;
					}
					if (jsonobject == null) {
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
					} else {
						Message.obtain(handler, MSG_WHAT_START_DIALOG).sendToTarget();
						try {
							jsonobject.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						msg = Message.obtain(handler, MSG_WHAT_REQUEST_SAVE, jsonobject);
						msg.sendToTarget();
					}

				}
			});

		} catch (NumberFormatException e) {
			L.e(TAG + "-number format error:", e);
		}
	}

	/**
	 * Collects the finishing record's work time, cost and operating time from the adapter and the
	 * last record, then wraps getBatchFarmJson's result under farm_record with verify. It returns
	 * null, after posting a message that re-enables the save button, when the ids are zero or
	 * parsing fails.
	 */
	private JSONObject getBatchRequestJson() throws ParseException{
		String input_time = "";
		float workTime = 0;
		String costing = "";
		try {
			
			//这些数据必须要取到值
			if ((this.real_plant_id != 0 && this.tunnel_id != 0 && this.rfid_type_id != 0)) {
				
				// The work-time text comes from the popup-filled field. An empty value becomes "",
				// which skips the hour parsing and leaves workTime at 0.
				input_time = TextUtils.isEmpty(adapter.getFinishRecordWorkTime())?"":adapter.getFinishRecordWorkTime();
				String mInputTime = adapter.getFinishRecordOperatingTime();
				costing = records.get(records.size()-1).costing==null?"":(records.get(records.size()-1).costing+"");
				//解决工时的问题
				if (input_time.contains(HOUR)) {
					String[] times = input_time.split(HOUR);
					if (times !=null&&times.length>0) {
						if (times.length==1) {
							workTime = Float.parseFloat(times[0]);
						}else {
							workTime = Float.parseFloat(times[0]);
							float minutesAsHours = 0;
							if (times[1].contains("分钟")) {
								minutesAsHours = Float.parseFloat(times[1].substring(0, times[1].length()-2))/60;
								workTime = (float) (workTime+Math.round(minutesAsHours*100)/100.0);
							}
						}
					}
				}
				
				// -1 means no cost. A cost that won't parse re-enables the button but does not
				// stop the build, so it is sent as absent.
				float costingFloat = -1;
				if (!TextUtils.isEmpty(costing)) {
					try {
						costingFloat  = Float.parseFloat(costing);
					} catch (Exception e) {
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
						L.e(TAG, e.toString());
					}
				}
				
				if (!TextUtils.isEmpty(mInputTime)) {
					// The operating time is read as China-format text in GMT+8 and stored in
					// milliseconds. A ParseException lands in the catch below.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.CHINA);
					sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
					operate_time = sdf.parse(mInputTime).getTime();
				}
				

				JSONObject param = new JSONObject();
				param.put("verify", SharedPreferenceUtil.getVerify());
				JSONObject farmJson = getBatchFarmJson(records.get(records.size()-1).description,costingFloat,workTime);
				if (farmJson == null) {
					return null;
				}
				param.put("farm_record", farmJson);
				return param;
			} else {
				Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED).sendToTarget();
				return null;
			}
		} catch (ParseException e) {
			L.e("parse error", e);
			Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
		}

		return null;
	}

	/**
	 * Builds the save body: one farm record, since the loop runs once, with its inputs and
	 * operators, plus rfid_type_id, photos, voice notes and locally stored temporary inputs. It
	 * returns null, which aborts the save, when a safety interval is not an integer, an image
	 * format is unsupported, or any exception occurs.
	 */
	private JSONObject getBatchFarmJson(String description,float costingFloat,float workTime) {
		try  {
			JSONObject value = new JSONObject();
			JSONArray jsa = new JSONArray();
			for (int i = 0; i < 1; i++) {
				JSONObject jso = new JSONObject();
				jso.put("real_plant_id", this.real_plant_id);
				jso.put("tunnel_id", this.tunnel_id);
				jso.put("farm_plan_id", this.record!=null?this.record.farm_record_id:null);
				// Work time, cost and environment values are sent only when the matching user
				// switch (*_checked) is non-zero. Otherwise the key is sent as null.
				jso.put("work_time", workTime!=0f&&SharedPreferenceUtil.getUserInfo().work_time_checked!=0?workTime:null);
				jso.put("costing", costingFloat!=-1&&SharedPreferenceUtil.getUserInfo().cost_checked!=0?NumberHelper.doubleFormatTwoNoZero(costingFloat):null);
				jso.put("operate_time", this.operate_time);
				jso.put("content", TextUtils.isEmpty(description)?null:description);
				jso.put("base_id", this.base_id);
				// x holds latitude and y holds longitude, both from the app-wide location.
				jso.put("x", MyApp.getInstance().latitude);
				jso.put("y", MyApp.getInstance().longitude);
				jso.put("air_temp", env!=null&&SharedPreferenceUtil.getUserInfo().environment_checked!=0?env.air_temp:null);
				jso.put("air_humi", env!=null&&SharedPreferenceUtil.getUserInfo().environment_checked!=0?env.air_humi:null);
				if (this.inputPaths != null) {
					JSONArray inputjsonarray = new JSONArray();
					for (AddedInputInfo input : this.inputPaths) {
						JSONObject obj = new JSONObject();
						// input_id 0 marks an input not yet known to the server, which is
						// described field by field. Other inputs are sent as references by id
						// together with amount and cost.
						if (input.input_id == 0) {
							obj.put("amount", input.amount);
							obj.put("cost", input.goods_total_price);
							obj.put("input_name", input.input_name);
							obj.put("input_spec", input.input_spec);
							obj.put("input_type", input.input_type);
							obj.put("inputs_type_id", input.inputs_type_id);
							obj.put("data_dic_id", input.applicable_standard );
							obj.put("description", input.input_remark);
							obj.put("manufacturers", input.manufacturer);
							obj.put("active_ingredients", input.effective_constituent);
							obj.put("application_method", input.applicable_method);
							obj.put("control_objects", input.defend_object);
							try {
								// A safety interval that isn't an integer shows a toast and
								// returns null, so the whole save stops and the button is
								// re-enabled upstream.
								obj.put("safety_interval", TextUtils.isEmpty(input.safe_interval) ? null : Integer.parseInt(input.safe_interval));
							} catch (Exception e) {
								T.showShort(SeePlanToRecordActivity.this, "安全间隔期输入错误！");
								return null;
							}
							// A non-empty application_process replaces the application_method
							// already put under the same key.
							if (!TextUtils.isEmpty(input.application_process)) {
								obj.put("application_method", input.application_process);
							}
							obj.put("crops", input.applicable_crop);
							obj.put("nutrient_content", input.nutrient_content);
							obj.put("registration_no", input.regist_id);

							// storage_room_id is left out entirely when it is 0.
							if (input.storage_room_id != 0) {
								obj.put("storage_room_id", input.storage_room_id);
							}
							obj.put("goods_batch_id", input.goods_batch_id_lists);
							obj.put("farmer_info_id", input.farmer_info_id);
							obj.put("temp_input_id", input.temp_input_id);
							obj.put("net_content", input.net_content);
							obj.put("pack_spec", input.pack_spec);
							obj.put("goods_storage_type_id", input.goods_storage_type_id);
							obj.put("expire_date", input.expire_date);
							obj.put("goods_unit", input.goods_unit_id);
							obj.put("inputs_image", input.image_url == null ? null : getPictureJson(input.image_url));
						} else {
							// Zero record and goods ids are sent as null.
							obj.put("input_record_id", input.input_record_id == 0 ? null : input.input_record_id);
							obj.put("input_id", input.input_id);
							obj.put("amount", input.amount);
							obj.put("cost", input.goods_total_price);
							obj.put("net_content", input.net_content);
							obj.put("goods_info_id", input.goods_info_id == 0 ? null : input.goods_info_id);
							if (input.storage_room_id != 0) {
								obj.put("storage_room_id", input.storage_room_id);
							}
							obj.put("goods_batch_id", input.goods_batch_id_lists);
							obj.put("farmer_info_id", input.farmer_info_id);
						}
						inputjsonarray.add(obj);
					}
					jso.put("input_record_infos", inputjsonarray);
				} else {
					jso.put("input_record_infos", null);
				}
				// Operators are read from the last record, which is the finishing record in finish
				// mode.
				getFarmerJson(jso,records.get(records.size()-1).farmer_infos);
				jsa.add(jso);

			}

			value.put("rfid_type_id", this.rfid_type_id);
			value.put("farm_records", jsa);

			// Online, photos are encoded only when there is at least one besides the fixed entry,
			// and image_infos is null otherwise. Offline, performSendClick is always called and
			// adds nothing when no real photo exists.
			if (NetUtil.checkNet(this)) {
				if (imagePaths.size() > 1) {
					value = this.performSendClick(value);
				} else {
					value.put("image_infos", null);
				}
			} else {
				value = this.performSendClick(value);
			}
			
			value = getVoiceJson(value);
			//获取到临时投入品信息
			ArrayList<InputsBatchInfo> tempInputes = new StorageInputDao(this).queryStorageInputNoUse();
			ArrayList<AddedInputInfo> temps = new ArrayList<AddedInputInfo>();
			if (tempInputes!=null&&!tempInputes.isEmpty()) {
				for (InputsBatchInfo batch : tempInputes) {
					AddedInputInfo item = new AddedInputInfo();
					item.input_type = batch.inputs_type;
					item.inputs_type_id = batch.inputs_type_id;
					item.input_name = batch.goods_info_name;
					item.input_spec = batch.unit_info_name;
					item.goods_unit_id = batch.unit_info_id;
					item.net_content = batch.net_content;
					item.goods_storage_type_id = batch.goods_storage_type_id;
					item.expire_date = batch.expire_date;
					item.pack_spec = batch.pack_spec;
					item.image_url = batch.packing_images_url;
					item.temp_input_id = batch.temp_input_id;
					item.manufacturer = batch.manufacturer;
					item.applicable_standard = batch.applicable_standard;
					item.effective_constituent = batch.effective_constituent;
					item.safe_interval = batch.safe_interval;
					item.applicable_method = batch.applicable_method;
					item.defend_object = batch.defend_object;
					item.regist_id = batch.regist_id;
					item.nutrient_content = batch.nutrient_content;
					item.application_process = batch.application_process;
					item.applicable_crop = batch.applicable_crop;
					item.input_remark = batch.input_remark;
					temps.add(item);
				}
				JSONArray addInputsArray = new JSONArray();
				for (AddedInputInfo item : temps) {
					JSONObject tempJsonObject =new JSONObject();
					tempJsonObject.put("input_name", item.input_name);
					tempJsonObject.put("input_spec", item.input_spec);
					tempJsonObject.put("input_type", item.input_type);
					tempJsonObject.put("inputs_type_id", item.inputs_type_id);
					tempJsonObject.put("temp_input_id", item.temp_input_id);
					tempJsonObject.put("net_content", item.net_content);
					tempJsonObject.put("pack_spec", item.pack_spec);
					tempJsonObject.put("goods_storage_type_id", item.goods_storage_type_id);
					tempJsonObject.put("expire_date", item.expire_date);
					tempJsonObject.put("goods_unit", item.goods_unit_id);
					tempJsonObject.put("inputs_image", item.image_url == null ? null : getPictureJson(item.image_url));
					tempJsonObject.put("data_dic_id", item.applicable_standard);
					tempJsonObject.put("description", item.input_remark);
					tempJsonObject.put("manufacturers", item.manufacturer);
					tempJsonObject.put("active_ingredients", item.effective_constituent);
					tempJsonObject.put("application_method", item.applicable_method);
					tempJsonObject.put("control_objects", item.defend_object);
					try {
						tempJsonObject.put("safety_interval", TextUtils.isEmpty(item.safe_interval) ? null : Integer.parseInt(item.safe_interval));
					} catch (Exception e) {
						T.showShort(SeePlanToRecordActivity.this, "安全间隔期输入错误！");
						return null;
					}
					if (!TextUtils.isEmpty(item.application_process)) {
						tempJsonObject.put("application_method", item.application_process);
					}
					tempJsonObject.put("crops", item.applicable_crop);
					tempJsonObject.put("nutrient_content", item.nutrient_content);
					tempJsonObject.put("registration_no", item.regist_id);
					addInputsArray.add(tempJsonObject);
				} 
				value.put("new_add_inputs", addInputsArray);
			}
			return value;
		} catch (FileNotFoundException e) {
			L.e(TAG + "-When invoke performSendClick function, file is not found", e);
		} catch (Exception e) {
			L.e(TAG + "-When invoke performSendClick function, error occurs", e);
		}
		return null;

	}

	/**
	 * Reads each voice file of the last record and adds its bytes as Base64 together with their
	 * MD5. sounds_infos is put only when the user's sounds_checked is 1 and at least one note was
	 * encoded. An exception while reading leaves value without sounds_infos, because the array is
	 * added after the loop.
	 */
	private JSONObject getVoiceJson(JSONObject value) {
        JSONArray jsa = new JSONArray();
        ArrayList<Record> records = this.records;
        ArrayList<VoiceRecorder> listRecorder = records.get(records.size()-1).am_agricultural_sounds;
        try {
	        if (listRecorder!=null&&listRecorder.size()>0) {
	            for (VoiceRecorder voice:listRecorder){
	            	JSONObject jsoVoice = new JSONObject();
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            	try {
	                    byte[] soundByte = CustomAddFarmActivity.readInputStream(baos, new FileInputStream(voice.file_name));
	                    String md5 = MD5.getMD5(soundByte);
	                    String encodeString = Base64.encodeToString(soundByte, Base64.NO_WRAP);
	                    jsoVoice.put("suffix", "aac");
	                    jsoVoice.put("file_name", voice.file_name);
	                    jsoVoice.put("sounds_time",voice.sounds_time);
	                    jsoVoice.put("app_insert_time", voice.app_insert_time);
	                    jsoVoice.put("file_md5", md5);
	                    jsoVoice.put("file_byte",encodeString);
	                }finally {
	                    try {
	                        baos.close();
	                    } catch (Exception e) {
	                        L.e("stream关闭异常", e);
	                    }
	                }
	            	jsa.add(jsoVoice);
	            }
	        }
			if (SharedPreferenceUtil.getUserInfo().sounds_checked == 1 && jsa.size()>0) {
				value.put("sounds_infos", jsa);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return value;
	}

	/**
	 * 若有照片，先拼接照片数据
	 */
	private JSONObject performSendClick(JSONObject value) throws FileNotFoundException, Exception {
		JSONArray jsa = new JSONArray();
		if (this.imagePaths.size() > 1) {
			for (int i = 0; i < this.imagePaths.size() - 1; i++) {
				String path = this.imagePaths.get(i);
				String content = this.imagePathContents.get(i);
				// 排除掉网络图片和本地图片资源
				if (!path.startsWith("http") && !path.startsWith("drawable")) {
					// 判断文件大小是否符合要求
					if (!ImageUtils.checkFileLength(SeePlanToRecordActivity.this, path))
						return value;
					// The suffix is everything after the last dot. A path without a dot yields the
					// whole path, which then fails the extension check.
					String endName = path.substring(path.lastIndexOf(".") + 1, path.length());
					if (!TextUtils.isEmpty(endName)) {
						if ("jpg".equalsIgnoreCase(endName) || "png".equalsIgnoreCase(endName) || "jpeg".equalsIgnoreCase(endName) || "gif".equalsIgnoreCase(endName) || "bmp".equalsIgnoreCase(endName) || "3gp".equalsIgnoreCase(endName)
								|| "JPEG".equals(endName)) {
							ExifInterface exif = new ExifInterface(path);
							String lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
							String lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							String lonRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
							float la = 0;
							float lo = 0;
							// 判断是否有经纬度信息
							if ((lat != null) && (latRef != null) && (lon != null) && (lonRef != null)) {
								try {
									la = DoubleFormat.convertRationalLatLonToFloat(lat, latRef);
									lo = DoubleFormat.convertRationalLatLonToFloat(lon, lonRef);
								} catch (Exception e) {
									// 经纬度无法解析时保留已取到的值
								}
							}

							// 获取焦距
							String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
							double FL = 0;
							if (!TextUtils.isEmpty(focalLength)) {
								// EXIF focal length is a rational a/b. For example 43/10 gives
								// 4.3, sent as "4.3 mm".
								String[] splitsLength = focalLength.split("/");
								FL = (Double.parseDouble(splitsLength[0].toString())) / (Double.parseDouble(splitsLength[1].toString()));
							}
							// 获取图片
							Bitmap bmp = ImageUtils.decodeThumbBitmapForFile(path, 500, 500);
							if (ImageUtils.readPictureDegree(path) == 90) {
								bmp = ImageUtils.toturn(bmp, 90);
							} else if (ImageUtils.readPictureDegree(path) == 180) {
								bmp = ImageUtils.toturn(bmp, 180);
							} else if (ImageUtils.readPictureDegree(path) == 270) {
								bmp = ImageUtils.toturn(bmp, 270);
							}
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							try {
								JSONObject jso = new JSONObject();
								bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
								byte[] imageBytes = baos.toByteArray();
								String md5 = MD5.getMD5(imageBytes);
								String encodeString = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
								jso.put("file_byte", encodeString);
								jso.put("file_md5", md5);
								jso.put("suffix", endName);
								jso.put("content", content);
								jso.put("img_height", exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "");
								jso.put("img_width", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "");
								jso.put("date_time", exif.getAttribute(ExifInterface.TAG_DATETIME) != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : "");
								jso.put("altitude", exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null ? exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "");
								jso.put("latitude", la != 0 ? la : "");
								jso.put("longitude", lo != 0 ? lo : "");
								jso.put("model", exif.getAttribute(ExifInterface.TAG_MODEL) != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : "");
								jso.put("f_number", exif.getAttribute(ExifInterface.TAG_F_NUMBER) != null ? "F/" + exif.getAttribute(ExifInterface.TAG_F_NUMBER) : "");
								jso.put("iso", exif.getAttribute(ExifInterface.TAG_ISO) != null ? exif.getAttribute(ExifInterface.TAG_ISO) : "");
								jso.put("shutter_speed_value", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");
								jso.put("focal_length", FL != 0 ? String.valueOf(FL) + " mm" : "");
								String exTime = null;
								if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) == null) {
									
								} else {
									// 将曝光时间转换为最简分数
									String expo = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)));
									// Turns the decimal exposure into a reduced fraction. For
									// formatted text 0.008 the split gives 0 and 008: shu = 8, the
									// denominator is 10^3 = 1000, and the common divisor is 8, so
									// the result is 1/125, sent as "1/125 S".
									String[] str = expo.split("\\.");
									int zhengshu = Integer.parseInt(str[0]);
									int xiaoshu = Integer.parseInt(str[1]);
									int xiaoshudianweishu = str[1].length();
									
									int shu = (int) (zhengshu*Math.pow(10, xiaoshudianweishu)+ xiaoshu);
									int ejinzhisu = (int) Math.pow(10, xiaoshudianweishu);
									int gongyueshu = NumberHelper.getGongYueShu(shu, ejinzhisu);
									exTime = shu / gongyueshu + "/" + ejinzhisu / gongyueshu;
								}
								jso.put("exposure_time", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exTime + " S" : "");
								jso.put("lens_model", exif.getAttribute(ExifInterface.TAG_MAKE) != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : "");
								jsa.add(jso);
							} finally {
								try {
									baos.close();
								} catch (Exception e) {
									L.e("stream关闭异常", e);
								}
								// The stream is closed and the bitmap recycled even when building
								// the JSON throws, so a failed photo does not keep its pixel
								// memory.
								if (!bmp.isRecycled()) {
									bmp.recycle();
								}
							}
						} else {
							T.showShort(SeePlanToRecordActivity.this, "暂不支持此种图片格式!");
							return null;
						}
					} else {
							T.showShort(SeePlanToRecordActivity.this, "暂不支持此种图片格式!");
							return null;
					}
				}
			}
			value.put("image_infos", jsa);
		}
		return value;
	}

	/**
	 * Operator ids are added only when the user's farmer_checked is 1 and the list is non-empty.
	 * That guarantee also keeps getAddFarmerIds from returning null here.
	 */
	private void getFarmerJson(JSONObject value, ArrayList<FarmerInfo> farmers) {
		if (SharedPreferenceUtil.getUserInfo().farmer_checked == 1&&farmers!=null&&farmers.size()>=1) {
			ArrayList<Integer> addfarmer_id = getAddFarmerIds(farmers);
			value.put("farmer_infos", addfarmer_id.toArray());
		}
	}

	private ArrayList<Integer> getAddFarmerIds(ArrayList<FarmerInfo> farmers) {
		ArrayList<Integer> farmers_id = new ArrayList<Integer>();
		for (FarmerInfo farm : farmers) {
			farmers_id.add(farm.farmer_id);
		}
		// An empty list yields null, not an empty list.
		return farmers_id.isEmpty() ? null : farmers_id;
	}

	/**
	 * Encodes an input's packing photo the same way as performSendClick, without EXIF. drawable
	 * paths and unsupported extensions give null, which is sent as inputs_image null.
	 */
	private JSONObject getPictureJson(String path) {
		if (path.startsWith("drawable://")) {
			return null;
		}

		String endName = path.substring(path.lastIndexOf(".") + 1, path.length());
		if (!TextUtils.isEmpty(endName)) {
			if ("jpg".equalsIgnoreCase(endName) || "png".equalsIgnoreCase(endName) || "jpeg".equalsIgnoreCase(endName) || "gif".equalsIgnoreCase(endName) || "bmp".equalsIgnoreCase(endName) || "3gp".equalsIgnoreCase(endName)) {
				Bitmap bmp = ImageUtils.decodeThumbBitmapForFile(path, 500, 500);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					JSONObject jso = new JSONObject();
					bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					byte[] imageBytes = baos.toByteArray();
					String md5 = MD5.getMD5(imageBytes);
					String encodeString = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
					jso.put("file_byte", encodeString);
					jso.put("file_md5", md5);
					jso.put("suffix", endName);
					return jso;
				} finally {
					try {
						baos.close();
					} catch (Exception e) {
						L.e("stream关闭异常", e);
					}
					if (!bmp.isRecycled()) {
						bmp.recycle();
					}
				}
			}
		}
		return null;
	}

	private AsyncHttpClient getAsyncHttpClient() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Both connect and response timeouts are 50000 ms, enough for large Base64 payloads.
		client.setConnectTimeout(50000);
		client.setTimeout(50000);
		return client;
	}

	/**
	 * Posts the JSON as the form field named field. Missing network, a null param or any thrown
	 * exception re-enables the save button. onFinish closes the progress dialog on both success
	 * and failure.
	 */
	public void executePost(String method, String param) {
		try {
			if (!NetUtil.checkNet(getApplicationContext())) {
				Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
				return;
			}

			L.i_text("volley", "request", "AsyncHttpClientPost-->method=" + method);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("field", param));
			if (param != null) {

				// The base address comes from the farming.server system property when set. sign is
				// the MD5 of the same fixed query parameters with field=param appended, so param
				// must be passed unchanged to both the signature and the body.
				String url = System.getProperty("farming.server", "http://api.farming.example") + "/app/rest/2.5/service?app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method=" + method + "&sign="
						+ MD5.getMD5("app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method=" + method + "&field=" + param);
				getAsyncHttpClient().post(SeePlanToRecordActivity.this, url, new UrlEncodedFormEntity(params, HTTP.UTF_8), "application/json", new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						closeDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						// An empty body is ignored, leaving the dialog closed by onFinish but the
						// save button still disabled.
						if (response != null && response.length > 0) {
							String content = new String(response);
							L.i_text("volley", TAG + "-response:", content);
							handleResponse(content);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
						L.e("volley", TAG + "-executePost function invoke failure:", e);
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
					}
				});
			} else {
				Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
				L.e("param为空，请调试");
			}
		} catch (UnsupportedEncodingException e) {
			Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
			L.e(TAG + "-UnsupportedEncodingException occurred", e);
		} catch (Exception e) {
			Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
			L.e(TAG + "-UnknownException occurred", e);
		}
	}

	/**
	 * On INVOKE_SUCCESS it calls DeleteFile.RecursionDeleteFile and closes with RESULT_OK. Other
	 * results go to onRequestUnSuccess with the server's code and message.
	 */
	private void handleResponse(String content) {
		JSONObject jsonobject = JSON.parseObject(content);
		String invoke_result = jsonobject.getString("invoke_result");
		String invoke_message = jsonobject.getString("invoke_message");
		if ("INVOKE_SUCCESS".equals(invoke_result)) {
			DeleteFile.RecursionDeleteFile();
			setResult(RESULT_OK);
			finish();
		} else {
			onRequestUnSuccess(invoke_result, invoke_message, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// After a plan edit, the list is reset to just the plan and reloaded. onHandleResponse
			// then appends a fresh finishing record again.
			if (requestCode == REQUESTCODE_FINISH_PLAN_EDITING_UNCOMPLETED && resultCode == RESULT_OK) {
				if (records != null) {
					records.clear();
					if (this.record != null && records != null) {
						this.record.isPlan = true;
						records.add(0, this.record);
						onRequest(this.record);
					}
				}
			} else if (requestCode == REQUESTCODE_TO_FINISH_REJECT_OPERATOR && resultCode == RESULT_OK) {
				if (data != null && records != null) {
					// The returned operators replace those of the last record.
					records.get(records.size() - 1).farmer_infos = (ArrayList<FarmerInfo>) data.getSerializableExtra("extra_to_custom_farm_add_operator");
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == REQUESTCODE_TO_FINISH_ADDENVIRONMENT && resultCode == RESULT_OK) {
				if (data != null) {
					// env is kept for the save body, and its values are copied into the last
					// record for display.
					env = data.getParcelableExtra("extra_env_data");
					if (env != null && records != null) {
						records.get(records.size() - 1).air_temp = env.air_temp;
						records.get(records.size() - 1).air_humi = env.air_humi;
					}
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == REQUESTCODE_TO_FINISH_ADD_REMARK && resultCode == RESULT_OK) {
				if (data != null) {
					// An empty remark leaves the previous one in place.
					String remark = data.getStringExtra("extra_record_remark");
					if (!TextUtils.isEmpty(remark)) {
						records.get(records.size() - 1).description = remark;
						adapter.notifyDataSetChanged();
					}
				}
			} else if (requestCode == REQUESTCODE_TO_FINISH_INPUT_LIST && resultCode == RESULT_OK) {
				if (data != null) {
					// Each result adds one input. input_records is rebuilt from the whole of
					// inputPaths in the same order, so index i matches in both, which the removal
					// receiver relies on.
					AddedInputInfo info = data.getParcelableExtra("extra_add_input_info");
					if (this.inputPaths == null) {
						this.inputPaths = new ArrayList<AddedInputInfo>();
					}
					if (info != null) {
						this.inputPaths.add(info);
						ArrayList<InputRecord> input_records = new ArrayList<InputRecord>();
						if (this.inputPaths != null && !this.inputPaths.isEmpty()) {
							for (AddedInputInfo input : this.inputPaths) {
								InputRecord inputRecord = new InputRecord();
								inputRecord.input_id = input.input_id;
								inputRecord.input_name = input.input_name;
								inputRecord.input_record_id = input.input_record_id;
								inputRecord.image_url = input.image_url;
								inputRecord.unit_name = input.input_spec;
								inputRecord.amount = input.amount;
								inputRecord.cost = input.goods_total_price;
								input_records.add(inputRecord);
							}
							records.get(records.size() - 1).input_records = input_records;
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if (requestCode==REQUESTCODE_TO_ADD_PHOTO) {
				 if (requestCode ==REQUESTCODE_TO_ADD_PHOTO&&resultCode == RESULT_OK) {
			            if (data!=null) {
			                List<String> paths = data.getStringArrayListExtra("extra_selected_paths");
			                ArrayList<String> pathContents = data.getStringArrayListExtra("extra_selected_paths_content");
			                // If any returned path is already in imagePaths, the whole batch is
			                // rejected with a toast.
			                for (int i = 0; i < imagePaths.size(); i++) {
			                    for (int k = 0; k < paths.size(); k++) {
			                        if (paths.get(k).equals(imagePaths.get(i))){
			                            T.showShort(getApplicationContext(), "您已添加过该图片!");
			                            return;
			                        }
			                    }
			                }
			                // Inserting at size-1 keeps the fixed entry last. For example [a,
			                // fixed] plus [b, c] gives [a, b, c, fixed], and the contents list
			                // shifts the same way.
			                imagePaths.addAll(imagePaths.size()-1, paths);
			                imagePathContents.addAll(imagePathContents.size()-1,pathContents);
			                if (records != null) {
			                    ArrayList<ImageInfo> image_infos = new ArrayList<ImageInfo>();
			                    // The last record's image_infos is rebuilt from every real photo
			                    // so the adapter shows the new list.
			                    for (int i = 0; i < this.imagePaths.size() - 1; i++) {
			                        ImageInfo image_info = new ImageInfo();
			                        image_info.image_url = this.imagePaths.get(i);
			                        image_info.content = this.imagePathContents.get(i);
			                        image_infos.add(image_info);
			                        records.get(records.size()-1).image_infos = image_infos;
			                    }
			                    adapter.notifyDataSetChanged();
			                }
			            }
			        }
			} else if (requestCode==REQUESTCODE_TO_EDIT_PHOTO) {
				if (requestCode==REQUESTCODE_TO_EDIT_PHOTO&&resultCode == RESULT_OK) {
		            if (data!=null) {
		                List<String> paths = data.getStringArrayListExtra("extra_selected_paths");
		                ArrayList<String> pathcontents = data.getStringArrayListExtra("extra_selected_paths_content");
		                // 根据位置来看，先前位置和替换后位置，并删掉先前位置的图片项,这个先前位置由修改图片界面传递过来
		                strImagePosion = data.getStringExtra("edit_image_position");

		                String edit_image_url = data.getStringExtra("edit_image_url");
		                ArrayList<String> selectedPaths = new ArrayList<String>();
		                selectedPaths.add(edit_image_url);

		                String edit_image_id = data.getStringExtra("edit_image_id");
		                ArrayList<String> selectedImageIds = new ArrayList<String>();
		                selectedImageIds.add(edit_image_id);

		                // Replaces the photo at the returned position with the returned paths. For
		                // example, position 1 in [a, b, fixed] with [d] gives [a, d, fixed]. The
		                // contents list is changed at the same index so the two lists stay
		                // aligned.
		                this.imagePaths.remove(Integer.parseInt(strImagePosion));
		                this.imagePaths.addAll(Integer.parseInt(strImagePosion), paths);
		                this.imagePathContents.remove(Integer.parseInt(strImagePosion));
		                this.imagePathContents.addAll(Integer.parseInt(strImagePosion), pathcontents);
		                if (records != null) {
		                    ArrayList<ImageInfo> image_infos = new ArrayList<ImageInfo>();
		                    for (int i = 0; i < this.imagePaths.size() - 1; i++) {
		                        ImageInfo image_info = new ImageInfo();
		                        image_info.image_url = this.imagePaths.get(i);
		                        image_info.content = this.imagePathContents.get(i);
		                        image_infos.add(image_info);
		                        records.get(records.size()-1).image_infos = image_infos;
		                    }
		                    adapter.notifyDataSetChanged();
		                }
		            }
		        }
			}
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}
	}

	/**
	 * Runs on the main thread through FinishPlanToRecordHandler. This is the only place the worker
	 * thread's results reach views: toasts, the save button's enabled state and the progress
	 * dialog.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_TOAST_KEEP_COMPLETED:
			T.showShort(getApplicationContext(), "请填写完整后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_WHAT_REQUEST_SAVE:
			// WriteMapNullValue keeps the null optional fields as explicit nulls in the body.
			executePost("app.farm.record.add", JSON.toJSONString((JSONObject) msg.obj, SerializerFeature.WriteMapNullValue));
			break;
		case MSG_WHAT_T_WORKTIME:
			T.showShort(getApplicationContext(),"工时必须大于0");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_WHAT_START_DIALOG:
			showDialog("正在处理中，请稍候...", true);
			btn_actionbar_right.setEnabled(false);
			break;
		case MSG_WHAT_TOAST_IF_NO_OPERATOR:
			T.showShort(getApplicationContext(), "请填写操作人后再次提交");
			btn_actionbar_right.setEnabled(true);
			closeDialog();
			break;
		case MSG_BUTTON_ENABLE_TRUE:
			btn_actionbar_right.setEnabled(true);
			closeDialog();
			break;
		case MSG_BUTTON_ENABLE_FALSE:
			btn_actionbar_right.setEnabled(false);
			break;
		case MSG_WHAT_LIST_NO_OPERATOR:
			T.showShort(getApplicationContext(), "请填写操作人后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		}
	}

	/**
	 * Listens for input removals addressed to this screen by the action
	 * action_remove_plan_to_record_input.
	 */
	private void registReceiver() {
		removeInputReceiver = new RemovePlanToRecordInputReceiver();
		IntentFilter pushIntentFilter = new IntentFilter("action_remove_plan_to_record_input");
		registerReceiver(removeInputReceiver, pushIntentFilter);
	}

	/**
	 * Removes the input at the broadcast position from inputPaths and from the last record's
	 * input_records, keeping the two aligned. A missing or out-of-range position is ignored.
	 */
	public class RemovePlanToRecordInputReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_remove_plan_to_record_input")) {
				int position = intent.getIntExtra("extra_remove_plan_to_record_input", -1);
				intent.getBooleanExtra("extra_plan_to_record_input_return_storage", false);
				if (position != -1&&position<inputPaths.size()) {
					inputPaths.remove(position);
					if (records.get(records.size()-1).input_records!=null&&position<records.get(records.size()-1).input_records.size()) {
						records.get(records.size()-1).input_records.remove(position);
					}
					
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
