/*
 * Lets a user create a farming plan for one or more planting places, or edit an existing one: they
 * pick place, operation type or a typed custom type, time, work hours, operators, remark and
 * inputs, and the result is posted to the server. onCreate fills places, operation types and
 * farmers from local DAOs; in direct-add mode it chains requests instead, and onHandleResponse
 * caches each reply and sends the next (real plants, then types, then farmers). Saving runs on a
 * worker thread: getBatchRequestJson (new) or getRequestJson (edit) validates the form, reports
 * each failure as a handler message, and hands the JSON to executePost, whose AsyncTask finishes
 * the screen with RESULT_OK on success. select_plantInfos, backList/addList, inputImagePaths,
 * nameMap and mMultiDataList are shared between the popups, the remove-input broadcast receiver
 * and the request builders.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.OperatePlaceAdapter;
import com.evdeto.farming.adapter.PlanInputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.FarmerListInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.popwindow.MultiChoicePopWindow;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.HttpUtils;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.PlanWheelSelectTimePopup;
import com.evdeto.farming.widget.PlantSelectOperateContentPopup;
import com.evdeto.farming.widget.PlantSelectOperatingPopup;
import com.evdeto.farming.widget.SelectWorkTime;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加耕作计划界面
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak", "NewApi"})
public class AddFarmingPlanActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// Root layout used as the anchor for every bottom popup (work time, operation time, operation
	// content).
	private LinearLayout container;
	private TextView tv_operating_time;
	private TextView tv_operate_content;
	private EditText et_operate_content;
	private LinearLayout ll_one,ll_two;
	public TextView tv_select_content;
	private RelativeLayout rl_operate_content;
	private EditText et_work_time, et_remark;
	// Starts at screen creation time; both request builders overwrite it with the parsed
	// operation-time text before building JSON.
	private long operate_time = System.currentTimeMillis();
	// Filled from the record in edit mode and replaced by the place picked in the edit-mode place
	// popup; getFarmJson sends these three values.
	private int real_plant_id, base_id, tunnel_id;// 实时种植id,基地id,大棚id
	// Photo paths whose last entry is always PATH_ADD_PHOTO; onActivityResult inserts new photos
	// just before that last entry. It is only created in the branches of onCreate where the plan
	// is editable.
	private ArrayList<String> imagePaths;
	private PlanInputsImageGridAdapter inputAdapter;
	private ShowImageGridView sigv_add_plan_input;
	private RelativeLayout rl_remark, rl_operating_time, rl_caozuoren;
	private PlantSelectOperatingPopup sop;
	// Zero means no operation type is chosen: validation rejects zero while the picker label is
	// visible, and clearing the custom-type field resets it to zero.
	private int rfid_type_id;// 操作类型id
	// Read only when building batch records; when null, air_temp and air_humi are sent as null.
	private Environment env;
	private ArrayList<OperationType> operationTypes;
	private ArrayList<PlantInfo> plantInfos;
	// Filtered view of plantInfos that backs the place list adapter; the search box rebuilds it in
	// place so the adapter keeps the same list.
	private ArrayList<PlantInfo> search_plantInfos;

	public PopupWindow popwindow;

	// Receives every validation and button-state message that the worker threads post; created
	// only when the calling thread has a Looper.
	private AddFarmingPlantHandler handler;

	private SelectWorkTime swt;
	private PlanWheelSelectTimePopup wstp;
	private PlantSelectOperateContentPopup psocp;
	// Intent extra with a tunnel id; the default -1 means places are loaded for the whole base
	// instead of one tunnel.
	public static final String TUNNEL_INFO_ID = "tunnel_info_id";
	public int current_tunnel_id;
	public int current_base_id;
	// A non-null record, read from the "extra_to_edit_farming" extra, switches the screen into
	// edit mode.
	private Record record;
	private boolean isEdit;
	private PlanInputRemoveReceiver removeInputReceiver;
	public static final String ACTION_PLAN_REMOVE_INPUT = "action_plan_remove_input";
	private static final int COUNT = 5;
	/** 跳转消息 **/
	private static final int REQUESTCODE_TO_INPUT_LIST = 8977;
	private static final int REQUESTCODE_TO_ADD_REMARK = 0x1234;// 4660
	private static final int REQUESTCODE_TO_ADD_PHOTO = 0x1532;// 5426
	private static final int REQUESTCODE_TO_SHOW_IMAGE = 0x1533;// 5427

	// Message codes posted from worker threads; AddFarmingPlantHandler forwards them to
	// handleMessage on the main thread, where most of them show a toast and re-enable the save
	// button.
	private static final int MSG_WHAT_START_DIALOG = 0x1536;
	private static final int MSG_WHAT_TOAST_KEEP_COMPLETED = 0x1537;
	private static final int MSG_WHAT_T_WORKTIME = 0x1538;
	private static final int MSG_WHAT_TOAST_IF_NO_OPERATOR = 0x1539;
	private static final int MSG_WHAT_STOP_DIALOG = 0x1546;
	private static final int MSG_BUTTON_ENABLE_TRUE = 10;
	private static final int MSG_BUTTON_ENABLE_FALSE = 20;
	private static final int MSG_WHAT_NET_FAIL = 5463;
	private static final int MSG_WHAT_TOAST_OPERATION_CONTENT = 5464;
	private static final String PATH_ADD_PHOTO = "drawable://2131231585";
	// Unit text used both to format work time in fillData and to split it again in the request
	// builders, so both sides must use the same string.
	private static final String HOUR = "小时";
	private static final String TAG = "AddFarmingPlantActivity";

	// Operator names from the record being edited; initFarmerPop pre-checks them and
	// getRequestJson compares them with the current label to find added and removed operators.
	private ArrayList<String> nameList;
	// Trimmed farmer name to farmer id; the request builders turn the names shown in the operator
	// label back into ids through this map.
	private Map<String, Integer> nameMap;
	private Map<Integer, String> idMap;
	// Farmer names sorted for the multi-choice popup; a size of exactly one means a single farmer,
	// whose id is then sent without reading the operator label.
	public static ArrayList<String> mMultiDataList;
	private MultiChoicePopWindow mMultiChoicePopWindow;
	private View view_down_caozuoren;
	// 保存时是否直接添加操作人及操作地点
	private boolean isDirectAdd;
	// 退回库存的库存id集合
	private String deleteeStorgeIds = "";
	// 输入品的集合
	private ArrayList<AddedInputInfo> backList, addList, inputImagePaths;
	// 删除输入品的集合
	private ArrayList<Integer> deleteLists;
	private String[] placeItems;
	// Places chosen in the popup; in add mode each becomes its own farm_records entry, and in edit
	// mode it holds at most one place.
	public ArrayList<PlantInfo> select_plantInfos = new ArrayList<PlantInfo>();
	private OperatePlaceAdapter placeAdapter;
	private ListView listView;
	public PopupWindow pw;
	private ListView lv_list = null;
	private EditText et_popup_place_search;
	private List<String> numberList = new ArrayList<String>();
	private String[] plantItems, tunnelItems, conItems;
	// initView builds the place popup only while this is false.
	private boolean judge = false;

	public void setBase_id(int base_id) {
		this.base_id = base_id;
	}

	public int getBase_id() {
		return base_id;
	}

	public void setReal_plant_id(int real_plant_id) {
		this.real_plant_id = real_plant_id;
	}

	public void setTunnel_id(int tunnel_id) {
		this.tunnel_id = tunnel_id;
	}

	public void setRfid_type_id(int rfid_type_id) {
		this.rfid_type_id = rfid_type_id;
	}

	public static final String EXTRA_IMAGE_INFOS = "extra_image_infos";
	/** 图片路径 **/
	public static final String EXTRA_IMAGE_PATH = "extra_image_path";
	/** 当前缩略图显示位置 **/
	public static final String EXTRA_IMAGE_POSITION = "extra_image_position";
	/** 删除输入品的位置信息 **/
	public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";
	/** 是否要将输入品放回到库存, 默认为false不放回到库存 **/

	public static final String EXTRA_INPIT_RETURN_STORAGE = "extra_input_return_storage";
	/** 要加入输入品的集合 **/
	public static final String EXTRA_TO_ADD_INPUT_LIST = "extra_to_add_input_list";
	/** 要加入输入品的备注 **/
	public static final String EXTRA_TO_ADD_REMARK = "extra_to_add_remark";
	/** 跳转输入品的选择界面 **/

	public static final String EXTRA_TO_INPUT_LIST = "extra_to_input_list";
	/** 是否直接加入操作地点 **/
	public static final String IS_DIRCET_ADD = "is_dircet_add";
	/** 编辑农事计划需要的环境参数 **/
	public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";

	public static final String EXTRA_TO_INPUT_LIST_DELETE_LIST = "extra_to_input_list_delete_list";
	/** 新增加的输入品信息 **/
	public static final String EXTRA_TO_INPUT_LIST_ADD_LIST = "extra_to_input_list_add_list";
	/** 正在编辑的原来的输入品集合 **/
	public static final String EXTRA_TO_INS_USER_INPUT_LIST = "extra_to_ins_user_input_list";
	/** 输入品列表为空标记 **/
	public static final String EXTRA_TO_INPUT_LIST_EMPTY = "extra_to_input_list_empty";

	// Order matters here: the handler and receiver are set up first, places and operation types
	// are loaded (or requested in direct-add mode), and the record is read so initView can choose
	// listeners. After that, role and level decide the title and whether add tiles exist, and
	// fillData and the grid refresh come last.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_farming_plant);
		// A Handler needs a Looper on the current thread; without one the handler stays null.
		if (Looper.myLooper() != null) {
			handler = new AddFarmingPlantHandler(this);
		}
		registReceiver();
		// -1 when the caller passed no tunnel.
		current_tunnel_id = getIntent().getIntExtra(TUNNEL_INFO_ID, -1);
		current_base_id = SharedPreferenceUtil.getBaseID();

		PlantInfoDao dao = new PlantInfoDao(
				AddFarmingPlanActivity.this);
		OperationTypeDao operationDao = new OperationTypeDao(
				AddFarmingPlanActivity.this);

		// 保存是否直接添加操作人及地点
		isDirectAdd = getIntent()
				.getBooleanExtra(IS_DIRCET_ADD, false);
		inputImagePaths = new ArrayList<AddedInputInfo>();
		// Outside direct-add mode, places and types come from the local cache; in direct-add mode
		// plantInfos stays null here and the request chain fills it later through
		// onHandleResponse.
		if (!isDirectAdd) {
			if (current_tunnel_id != -1) {
				plantInfos = dao
						.queryPlantTunnelInfos(current_tunnel_id);
			} else {
				plantInfos = dao
						.queryPlantInfos(current_base_id);
			}
			operationTypes = operationDao.queryOperationTypes();
		} else {
			onRequestRealPlant();
		}
		// Edit mode also copies the record's place ids into the fields getFarmJson sends.
		record = (Record) getIntent().getSerializableExtra("extra_to_edit_farming");
		if (record != null) {
			isEdit = true;
			real_plant_id = record.real_plant_id;
			base_id = record.base_id;
			tunnel_id = record.tunnel_id;
			// nameList must exist before initView, because initView calls initFarmerPop, which
			// uses it to pre-check the operators.
			if (record.farmer_infos != null && record.farmer_infos.size() != 0) {
				nameList = new ArrayList<String>();
				for (int j = 0; j < record.farmer_infos.size(); j++) {
					nameList.add(record.farmer_infos.get(j).farmer_name);
				}
			}
		}
		initView();

		// Only users whose role key contains this string get a save button. Within that role,
		// level 6 may edit only its own records; every other level may edit any record. Users
		// without the role just see a back button.
		if (SharedPreferenceUtil.getRoleKey().contains(
				"App_ns_manager_agricultural_plant")) {
			if (record != null) {
				if (SharedPreferenceUtil.getLevelId() == 6
						&& record.user_id == SharedPreferenceUtil
								.getUserInfo().id) {
					// 是自己的记录
					setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);

					btn_actionbar_back.setText("取消");
					btn_actionbar_right.setText("保存");
					// Adds the input add tile, but only while the network check passes.
					addInputImagePath();
					setCustomTitle("编辑农事计划");
					// The photo list starts with only the placeholder, so photos picked later go
					// in front of it.
					imagePaths = new ArrayList<String>();
					imagePaths.add(PATH_ADD_PHOTO);
				} else if (SharedPreferenceUtil.getLevelId() == 6
						&& record.user_id != SharedPreferenceUtil
								.getUserInfo().id) {
					// 不是自己的记录
					setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
					btn_actionbar_back.setText("取消");
					setCustomTitle("农事计划");

				} else if (SharedPreferenceUtil.getLevelId() != 6) {
					setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
					// 设置保存已经取消按钮可见
					btn_actionbar_back.setText("取消");
					btn_actionbar_right.setText("保存");
					setCustomTitle("编辑农事计划");
					imagePaths = new ArrayList<String>();
					imagePaths.add(PATH_ADD_PHOTO);
					addInputImagePath();// 输入品
				}
			} else {
				setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
				// 设置保存已经取消按钮可见
				btn_actionbar_back.setText("取消");
				btn_actionbar_right.setText("保存");
				setCustomTitle("添加农事计划");
				imagePaths = new ArrayList<String>();
				imagePaths.add(PATH_ADD_PHOTO);
				addInputImagePath();// 输入品
			}
		} else {

			// Users without the plant role see the form read-only, with no save listener attached
			// in initView.
			setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
			// 设置保存已经取消按钮可见
			btn_actionbar_back.setText("返回");
			if (isEdit) {
				setCustomTitle("农事计划");
			}
		}

		// fillData runs after the title logic; in edit mode it may clear inputImagePaths and
		// rebuild it from the record's inputs, so the add tile added above can be replaced.
		fillData();
		refreshInputsImageGrid();
	}

	// The receiver is registered for ACTION_PLAN_REMOVE_INPUT here and unregistered in onDestroy.
	private void registReceiver() {
		removeInputReceiver = new PlanInputRemoveReceiver();
		IntentFilter filter = new IntentFilter(ACTION_PLAN_REMOVE_INPUT);
		registerReceiver(removeInputReceiver, filter);
	}

	/**
	 * 添加输入品image path
	 */
	private void addInputImagePath() {
		// While offline the add tile is left out, so the grid offers no way to add inputs. The
		// tile carries input_record_id -1 and the placeholder url; onItemClick recognizes it by
		// the url prefix.
		if (NetUtil.checkNet(AddFarmingPlanActivity.this)) {
			AddedInputInfo input = new AddedInputInfo();
			input.input_record_id = -1;
			input.image_url = PATH_ADD_PHOTO;
			inputImagePaths.add(input);
		}
	}

	private void initView() {
		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		// Uses the system's white colour resource rather than an app resource.
		ll_one.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		ll_two.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		container = (LinearLayout) findViewById(R.id.container);
		tv_select_content = (TextView) findViewById(R.id.tv_select_content);
		tv_operating_time = (TextView) findViewById(R.id.tv_operating_time);
		rl_operating_time = (RelativeLayout) findViewById(R.id.rl_operating_time);
		tv_operate_content = (TextView) findViewById(R.id.tv_operate_content);
		et_operate_content = (EditText) findViewById(R.id.et_operate_content);
		// 操作内容
		rl_operate_content = (RelativeLayout) findViewById(R.id.rl_operate_content);
		// 工时
		et_work_time = (EditText) findViewById(R.id.et_work_time);
		// 备注
		et_remark = (EditText) findViewById(R.id.et_remark);

		rl_caozuoren = (RelativeLayout) findViewById(R.id.rl_addfarming_plant_caozuoren);
		rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
		view_down_caozuoren = findViewById(R.id.view_down_caozuoren);
		tv_operating_caozuoren = (TextView) findViewById(R.id.tv_farming_plant_operator);
		sigv_add_plan_input = (ShowImageGridView) findViewById(R.id.sigv_add_plan_input);
		btn_actionbar_back.setOnClickListener(this);
		rl_caozuoren.setOnClickListener(this);
		sigv_add_plan_input.setOnItemClickListener(AddFarmingPlanActivity.this);

		// Click listeners, including the save button's, are attached only in the editable cases of
		// the same role and level checks as onCreate. A level-6 user viewing someone else's record
		// gets no field listeners.
		if (SharedPreferenceUtil.getRoleKey().contains(
				"App_ns_manager_agricultural_plant")) {
			if (record != null) {
				if (SharedPreferenceUtil.getLevelId() == 6
						&& record.user_id == SharedPreferenceUtil
								.getUserInfo().id) {
					// 是自己的记录
					et_work_time.setOnClickListener(this);
					btn_actionbar_right.setOnClickListener(this);
					tv_select_content.setOnClickListener(this);
					rl_operating_time.setOnClickListener(this);
					rl_operate_content.setOnClickListener(this);
					et_remark.setOnClickListener(this);
				} else if (SharedPreferenceUtil.getLevelId() == 6
						&& record.user_id != SharedPreferenceUtil
								.getUserInfo().id) {
					// 不是自己的记录

				} else if (SharedPreferenceUtil.getLevelId() != 6) {
					et_work_time.setOnClickListener(this);
					// 设置保存已经取消按钮可见
					btn_actionbar_right.setOnClickListener(this);
					tv_select_content.setOnClickListener(this);
					rl_operating_time.setOnClickListener(this);
					rl_operate_content.setOnClickListener(this);
					et_remark.setOnClickListener(this);
				}
			} else {
				et_work_time.setOnClickListener(this);
				// 设置保存已经取消按钮可见
				btn_actionbar_right.setOnClickListener(this);
				tv_select_content.setOnClickListener(this);
				rl_operating_time.setOnClickListener(this);
				rl_operate_content.setOnClickListener(this);
				et_remark.setOnClickListener(this);
			}
		}

		// In direct-add mode the operator popup is built only after the farmer list reply arrives.
		if (!isDirectAdd) {
			initFarmerPop();
		}

		// 文本内容监听器
		tv_operate_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("添加其他操作")) {
					tv_operate_content.setVisibility(View.GONE);
					et_operate_content.setVisibility(View.VISIBLE);
					if ((psocp != null) && psocp.isShowing()) {
						psocp.dismiss();
					}
					et_operate_content.requestFocus();
				} else {
					tv_operate_content.setVisibility(View.VISIBLE);
					et_operate_content.setVisibility(View.GONE);
				}
			}
		});
		et_operate_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the custom type brings the picker back and resets rfid_type_id to 0, so
				// validation will require a new choice.
				if (TextUtils.isEmpty(s.toString())) {
					et_operate_content.setVisibility(View.GONE);
					tv_operate_content.setVisibility(View.VISIBLE);
					rfid_type_id = 0;
					tv_operate_content.setText("");
					tv_operate_content.setHint("请选择");
				}
			}
		});
		// A null place list shows a toast, except in direct-add mode, where the list is expected
		// to arrive later from the server.
		if(!judge){
			if (plantInfos == null) {
				if (!isDirectAdd) {
					T.showShort(
							getApplicationContext(),
							"没有可供选择的项！");
				}
				return;
			}
			fillPlaceData(plantInfos);
			operatePlacePopup();
		}
	}

	// Builds each place's display and search label as tunnel name plus plant name, and adds two
	// spaces and the planting date when plant_begin_time is non-zero. For example, "1号棚" and "番茄"
	// with begin time 0 give "1号棚番茄".
	private void fillPlaceData(ArrayList<PlantInfo> plantInfos) {
		for (PlantInfo plantInfo : plantInfos) {
			StringBuilder sb = new StringBuilder();
			sb.append(plantInfo.tunnel_name);
			sb.append(plantInfo.plant_name);
			if (plantInfo.plant_begin_time != 0) {
				sb.append("  "
						+ DateManager
								.getYearDate(plantInfo.plant_begin_time));
			}
			plantInfo.place_plant = sb.toString().trim();
		}
	}

	private LocationClient mLocationClient;
	public TextView tv_operating_caozuoren;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	// Coordinate type string handed to the Baidu location option.
	private String tempcoor = "bd09ll";

	// Reuses the application's shared location client and configures GPS, high-accuracy mode and a
	// scan span of 1000 * 60 = 60000 ms before starting it; onDestroy stops the client.
	private void initLocation() {
		mLocationClient = MyApp.getInstance().mLocationClient;
		LocationClientOption option = new LocationClientOption();
		if (!option.isOpenGps()) {
			option.setOpenGps(true);
		}
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		option.setScanSpan(1000 * 60);
		option.setProdName("acsm_yhps");
		mLocationClient.setLocOption(option);
		if (mLocationClient != null) {
			mLocationClient.start();
		} else {
			L.d("log", "mLocationClient is null");
		}
	}

	// Reads the record again from the intent and fills every field for edit mode, or only the
	// current time for a new plan. The operator label is built here in a format that the request
	// builders later split back into names.
	private void fillData() {
		Intent intent = getIntent();
		if (intent != null) {
			record = (Record) intent
					.getSerializableExtra("extra_to_edit_farming");
			if (record != null && record.farmer_infos != null) {
				if (record.farmer_infos.size() != 0) {
					nameList = new ArrayList<String>();
					StringBuffer strBuf = new StringBuffer();
					for (int j = 0; j < record.farmer_infos.size(); j++) {
						nameList.add(record.farmer_infos.get(j).farmer_name);
					}
					// Names are joined three per line: after every third name a newline is added
					// unless it is the last name, and every other name is followed by a space. For
					// example, A, B, C, D gives "A B C\nD ".
					for (int j = 0; j < nameList.size(); j++) {
						if ((j + 1) % 3 == 0) {
							if (j + 1 == nameList.size()) {
								strBuf.append(nameList.get(j));
							} else {
								strBuf.append(nameList.get(j) + "\n");
							}
						} else {
							strBuf.append(nameList.get(j) + " ");
						}
					}
					tv_operating_caozuoren.setText(strBuf.toString());
				} else {
					// A record with no operators shows "无" only for level 3 users.
					if (SharedPreferenceUtil.getLevelId() == 3) {
						
						tv_operating_caozuoren.setText("无");
					}
				}
			}
			if (record != null) {
				// 是编辑农事界面
				isEdit = true;
				tv_select_content.setText(record.tunnel_name
						+ record.plant_name);
				tv_operate_content.setText(record.type_name);
				// 操作时间
				tv_operating_time.setText(DateManager.getYearDateTime(record.operate_time));
				// 操作工时
				int hour = (int) Math.floor(record.work_time);
				double minute = (record.work_time - hour) * 60;
				StringBuilder workTimeSb = new StringBuilder();
				workTimeSb.append(hour);
				workTimeSb.append(HOUR);
				if(minute!= 0.0){
					workTimeSb.append((int) Math.round(minute));
					workTimeSb.append("分钟");
				}
				et_work_time.setText(workTimeSb);
				// 备注
				et_remark.setText(record.description);
				// 真实生长id
				real_plant_id = record.real_plant_id;
				// 基地id
				base_id = record.base_id;
				// 大棚id
				tunnel_id = record.tunnel_id;
				// 农事计划类型
				rfid_type_id = record.type_id;
				// 输入品的集合
				ArrayList<InputRecord> input_records = record.input_records;
				// Each saved input record is copied into both the grid list and backList, and the
				// add tile is appended only for the plant role. The clear also drops any tile
				// added earlier in onCreate.
				if (input_records != null && !input_records.isEmpty()) {
					inputImagePaths.clear();
					backList = new ArrayList<AddedInputInfo>();
					for (InputRecord input : input_records) {
						AddedInputInfo addedInput = new AddedInputInfo();
						addedInput.input_record_id = input.input_record_id;
						addedInput.storage_change_form_id = input.storage_change_form_id;
						addedInput.image_url = input.image_url;
						addedInput.input_spec = input.unit_name;
						addedInput.input_id = input.input_id;
						addedInput.input_name = input.input_name;
						addedInput.input_type = input.input_type;
						addedInput.net_content = input.net_content;
						addedInput.amount = input.amount;
						inputImagePaths.add(addedInput);
						backList.add(addedInput);
					}
					if (SharedPreferenceUtil.getRoleKey().contains(
							"App_ns_manager_agricultural_plant")) {
						addInputImagePath();
					}
				}
			} else {
				// 添加农时界面
				long now = System.currentTimeMillis();
				// 操作时间
				tv_operating_time
						.setText(DateManager.getYearDateTime(now));

			}
		} else {
			long now = System.currentTimeMillis();
			// 操作时间
			tv_operating_time
					.setText(DateManager.getYearDateTime(now));

		}
	}

	/**
	 * 刷新输入品缩略图显示
	 */
	@SuppressWarnings("deprecation")
	private void refreshInputsImageGrid() {
		// With the record role, a grid holding only the placeholder tile is given a fixed width of
		// two columns; otherwise it uses the narrower column width and fills the parent's width.
		if (SharedPreferenceUtil.getRoleKey().contains(
				"App_ns_manager_agricultural_record")) {	
			L.i("inputImagePaths.size():" + inputImagePaths.size());
			if (inputImagePaths.size() == 1
					&& inputImagePaths.get(0).image_url != null
					&& inputImagePaths.get(0).image_url
							.startsWith("drawable://")) {
				int columnWidth = MyApp.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.column_width);
				sigv_add_plan_input
						.setColumnWidth(columnWidth * 2);
				ViewGroup.LayoutParams params = sigv_add_plan_input
						.getLayoutParams();
				params.width = columnWidth * 2;
				sigv_add_plan_input.setLayoutParams(params);
			} else {
				int columnWidth = MyApp.getInstance().getResources()
						.getDimensionPixelSize(
								R.dimen.column_width_add_farming);
				L.i("columnWidth:" + columnWidth);
				sigv_add_plan_input
						.setColumnWidth(columnWidth);
				ViewGroup.LayoutParams params = sigv_add_plan_input
						.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				sigv_add_plan_input.setLayoutParams(params);
			}
		}
		// The adapter is created once over inputImagePaths, and later calls only notify it.
		// Callers must therefore change that list in place (clear and addAll) rather than replace
		// it.
		if (inputAdapter == null) {
			inputAdapter = new PlanInputsImageGridAdapter(
					AddFarmingPlanActivity.this, inputImagePaths, imageLoader,
					new AnimateFirstDisplayListener());
			sigv_add_plan_input.setAdapter(inputAdapter);
		} else {
			inputAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 请求操作类型
	 */
	private void onRequestRfidType() {
		// Second link of the direct-add chain; onHandleResponse matches the reply by this method
		// name and then asks for farmers.
		com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
		jo.put("verify", SharedPreferenceUtil.getVerify());
		jo.put("base_id", SharedPreferenceUtil.getBaseID());
		executeRequest("app.rfid.type.list", jo.toJSONString(),
				false);
	}

	// Last link of the chain; its reply fills the farmer cache and rebuilds the operator popup.
	private void onRequestFarmer() {
		com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
		jo.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.farmer.info.list", jo.toJSONString(),
				false);
	}

	/**
	 * 请求实时种植数据
	 */
	private void onRequestRealPlant() {
		// First link of the direct-add chain; the reply carries the places for the whole account.
		try {
			JSONObject jo = new JSONObject();
			jo.put("verify", SharedPreferenceUtil.getVerify());
			executeRequest("app.real.plant.info", JSON
					.toJSONString(jo, SerializerFeature.WriteMapNullValue),
					false);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求保存
	 */
	private void onRequestSave() {
		// Each save builds its request on a new pooled thread, so all UI feedback goes back
		// through handler messages. If validation fails, the save button is re-enabled, because
		// onClick disabled it before calling this.
		try {
			Executors.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					JSONObject request = getBatchRequestJson();
					if (request == null) {
						Message msg = Message.obtain(handler,
								MSG_BUTTON_ENABLE_TRUE);
						msg.sendToTarget();
						return;
					}
					String requestJson = JSON.toJSONString(request,
							SerializerFeature.WriteMapNullValue);
					// 批量添加
					executePost("app.farm.plan.add", requestJson);
				}
			});

		} catch (NumberFormatException e) {
			L.e("AddFarmingPlantActivity-number format error:", e);
		}
	}

	/**
	 * 获取批量提交数据
	 * 
	 * @return
	 */
	private JSONObject getBatchRequestJson() {
		// Validation runs in this order: place label, operation content, work time, operators.
		// Only then is the progress dialog shown, the time parsed and the batch body built. Every
		// early exit posts a message whose handler shows a toast and re-enables the save button.
		try {
			String selectContentStr = tv_select_content.getText().toString()
					.trim();
			if (selectContentStr.contains("无操作类型")) {
				Message msg = Message.obtain(handler,
						MSG_WHAT_TOAST_KEEP_COMPLETED);
				msg.sendToTarget();
				return null;
			}
			// The place label must be non-empty, must differ from the select_place_content string
			// and must not contain "请选择". The doubled negation in the middle clause reduces to
			// "not equal to the default text".
			if (!TextUtils.isEmpty(selectContentStr)
					&& !(!TextUtils.isEmpty(selectContentStr) && getString(
							R.string.select_place_content).equals(
							selectContentStr))
					&& !(selectContentStr.contains("请选择"))) {
				// When the picker label is visible, it needs real text and a non-zero
				// rfid_type_id; when the custom edit box is showing, its text only has to be
				// non-empty.
				if (tv_operate_content.getVisibility() == View.VISIBLE) {
					String operateContentStr = tv_operate_content.getText()
							.toString().trim();
					if (TextUtils.isEmpty(operateContentStr)
							|| operateContentStr.contains("请选择")
							|| rfid_type_id == 0) {
						Message msg = Message.obtain(handler,
								MSG_WHAT_TOAST_OPERATION_CONTENT);
						msg.sendToTarget();
						return null;
					}
				} else {
					if (TextUtils.isEmpty(et_operate_content.getText()
							.toString().trim())) {
						Message msg = Message.obtain(handler,
								MSG_WHAT_TOAST_OPERATION_CONTENT);
						msg.sendToTarget();
						return null;
					}
				}
			} else {
				Message msg = Message.obtain(handler,
						MSG_WHAT_TOAST_KEEP_COMPLETED);
				msg.sendToTarget();
				return null;
			}
			String plantTime = tv_operating_time.getText().toString().trim();

			String temp = et_work_time.getText().toString().trim();
			String content = et_remark.getText().toString().trim();
			String name = tv_operating_caozuoren.getText().toString().trim();
			float work_time;
			if (TextUtils.isEmpty(temp)) {
				Message msg = Message.obtain(handler,
						MSG_WHAT_T_WORKTIME);
				msg.sendToTarget();
				return null;
			} else if (TextUtils.isEmpty(name) && mMultiDataList.size() != 1) {
				Message msg = Message.obtain(handler,
						MSG_WHAT_TOAST_IF_NO_OPERATOR);
				msg.sendToTarget();
				return null;
			} else {
				// 工时格式为"X小时Y分钟"，分钟折算为小时并保留两位小数
				if(temp.contains(HOUR)){
					// Worked example: "3小时20分钟" splits into ["3", "20分钟"]. substring drops the
					// two-character "分钟", 20/60 = 0.3333, times 100 rounds to 33, divided by 100
					// gives 0.33, so the total is 3.33 hours. "2小时" splits into ["2"], giving 2,
					// and text without "小时" gives 0, which is rejected below.
					String arr[] = temp.split(HOUR);
					if(arr!=null&&arr.length>0){
						if(arr.length==1){
							work_time = Float.parseFloat(arr[0]);
						}else{
							work_time = Float.parseFloat(arr[0]);
							if(arr[1].contains("分钟")){
								float work_time_minute = Float.parseFloat(arr[1].substring(0,arr[1].length() - 2))/60;
								float number = work_time_minute * 100;
								int round_number = Math.round(number);
								double roundedHundredths = round_number;
								double minuteHours = roundedHundredths/100;
								double hours = (double)work_time;
								work_time = (float)(hours + minuteHours);
							}
						}
					}else{
						work_time = 0;
					}
				}else{
					work_time = 0;
				}

				if (work_time <= 0) {
					Message msg = Message.obtain(handler,
							MSG_WHAT_T_WORKTIME);
					msg.sendToTarget();
					return null;
				}
			}
			
		
			// The dialog appears only after validation passes, so each later failure path must
			// post MSG_WHAT_STOP_DIALOG to close it.
			Message msg = Message.obtain(handler,
					MSG_WHAT_START_DIALOG);
			msg.sendToTarget();
			if (!TextUtils.isEmpty(plantTime)) {
				// The operation time text must match this pattern and is read as GMT+8 whatever
				// the device zone is; a mismatch throws ParseException, which closes the dialog
				// and returns null.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
						Locale.CHINA);
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				operate_time = sdf.parse(plantTime).getTime();

			}
			JSONObject jo = new JSONObject();
			// The verify token is added only while the network check passes.
			if (NetUtil.checkNet(AddFarmingPlanActivity.this)) {
				jo.put("verify", SharedPreferenceUtil.getVerify());
			}
			JSONObject jsonObj = getBatchFarmJson(content, work_time, name);
			if (jsonObj == null) {
				Message.obtain(handler, MSG_WHAT_STOP_DIALOG).sendToTarget();
				return null;
			} else {
				jo.put("farm_plan", jsonObj);
			}
			return jo;
		} catch (ParseException e) {
			L.e("parse error", e);
			Message msg = Message.obtain(handler, MSG_WHAT_STOP_DIALOG);
			msg.sendToTarget();
			return null;
		}
	}

	// Makes one farm_records entry per selected place; all entries share the same time, work
	// hours, remark, inputs and operator ids. It also attaches local stored inputs not yet used,
	// as new_add_inputs, and either rfid_type_id or the typed type name. It returns null when no
	// place is selected or any step throws.
	private JSONObject getBatchFarmJson(String content, float work_time,
			String infos) {
		try {
			if (select_plantInfos != null && select_plantInfos.size() > 0) {
				JSONObject json = new JSONObject();
				JSONArray farmrecords = new JSONArray();
				for (PlantInfo selectInfo : select_plantInfos) {
					JSONObject ordermap = new JSONObject();
					ordermap.put("real_plant_id", selectInfo.real_plant_id);
					ordermap.put("tunnel_id", selectInfo.tunnel_id);
					ordermap.put("farm_plan_id", null);
					ordermap.put("work_time", work_time);
					ordermap.put("operate_time", operate_time);
					ordermap.put("content", content);
					ordermap.put("base_id", selectInfo.base_id);
					// Key "x" carries the app's latitude and "y" its longitude.
					ordermap.put("x", MyApp.getInstance().latitude);
					ordermap.put("y", MyApp.getInstance().longitude);
					ordermap.put("air_temp", env == null ? null : env.air_temp);
					ordermap.put("air_humi", env == null ? null : env.air_humi);
					if (addList != null) {
						JSONArray inputs = new JSONArray();
						for (AddedInputInfo input : addList) {
							JSONObject inputMap = new JSONObject();
							// input_id 0 marks an input created in the app, so its full
							// description is sent; other inputs are sent by their ids, amount and
							// batch only.
							if (input.input_id == 0) {
								// 新的输入品
								inputMap.put("amount", input.amount);
								inputMap.put("input_name", input.input_name);
								inputMap.put("input_spec", input.input_spec);
								inputMap.put("input_type", input.input_type);
								inputMap.put("inputs_type_id",
										input.inputs_type_id);
								inputMap.put("data_dic_id",
										input.applicable_standard);
								inputMap.put("description", input.input_remark);
								inputMap.put("manufacturers",
										input.manufacturer);
								inputMap.put("active_ingredients",
										input.effective_constituent);
								inputMap.put("application_method",
										input.applicable_method);
								inputMap.put("control_objects",
										input.defend_object);
								// A non-numeric safety interval aborts the whole request with a
								// toast; an empty one is sent as null.
								try {
									inputMap.put( "safety_interval",TextUtils
											.isEmpty(input.safe_interval) ? null: Integer.parseInt(input.safe_interval));
								} catch (Exception e) {
									T.showShort(this, "安全间隔期输入错误！");
									return null;
								}
								// A non-empty application_process overwrites the
								// application_method value put a few lines above.
								if(!TextUtils.isEmpty(input.application_process)){
									inputMap.put("application_method",
											input.application_process);
								}
								inputMap.put("crops", input.applicable_crop);
								inputMap.put("nutrient_content",
										input.nutrient_content);
								inputMap.put("registration_no",
										input.regist_id);
								inputMap.put("goods_batch_id",TextUtils
										.isEmpty(input.goods_batch_id_lists) ? null
										: input.goods_batch_id_lists);
								inputMap.put("farmer_info_id",
										input.farmer_info_id);
								inputMap.put("temp_input_id",
										input.temp_input_id);
								inputMap.put("net_content",
										input.net_content);
								inputMap.put("pack_spec", input.pack_spec);
								inputMap.put("goods_storage_type_id",
										input.goods_storage_type_id);
								inputMap.put("expire_date", input.expire_date);
								inputMap.put("goods_unit", input.goods_unit_id);
								// Images are embedded as base64 JSON by getPictureJson; a
								// placeholder or unsupported extension gives null.
								inputMap.put("inputs_image",(input.image_url== null) ? null
											: getPictureJson(input.image_url));
							} else {
								// 已有输入品
								inputMap.put("input_record_id",input.input_record_id== 0 ? null
												: input.input_record_id);
								inputMap.put("input_id", input.input_id);
								inputMap.put("amount", input.amount);
								inputMap.put("net_content", input.net_content);
								inputMap.put("goods_info_id",input.goods_info_id == 0 ? null
												: input.goods_info_id);
								inputMap.put( "goods_batch_id",TextUtils
												.isEmpty(input.goods_batch_id_lists) ? null
												: input.goods_batch_id_lists);
								inputMap.put("farmer_info_id",input.farmer_info_id);
							}
							inputs.add(inputMap);
						}
						ordermap.put("input_record_infos", inputs);
					} else {
						ordermap.put("input_record_infos", null);
					}
					// With a single farmer, that farmer's id is sent on its own and the label is
					// not read.
					if (mMultiDataList.size() == 1) {
						
						ArrayList<Integer> names = new ArrayList<Integer>();
						names.add(nameMap.get(mMultiDataList.get(mMultiDataList
								.size() - 1)));
						ordermap.put("farmer_infos", names.toArray());
					
					} else {
						// Turns the label back into names: it splits on newlines and then on
						// spaces, reading the last line only if it is non-empty. For example, "A B
						// C\nD" gives A, B, C, D.
						ArrayList<String> names = new ArrayList<String>();
						if (infos.isEmpty() || TextUtils.equals(infos, "请选择")) {
							
						} else {
							if (infos.contains("\n")) {
								String[] multi = infos.split("\n");
								for (int i = 0; i < multi.length - 1; i++) {
									String[] nums = multi[i].split(" ");
									for (int j = 0; j < nums.length; j++) {
										names.add(nums[j]);
									}
								}
								if (!multi[multi.length - 1].isEmpty()) {
									String[] nums = multi[multi.length - 1].split(" ");
									for (int k = 0; k < nums.length; k++) {
										names.add(nums[k]);
									}
								}
							} else {
								String[] nums = infos.split(" ");
								for (int j = 0; j < nums.length; j++) {
									names.add(nums[j]);
								}
							}
						}
						ArrayList<Integer> ids = new ArrayList<Integer>();
						if (names.size() == 0) {
							
						} else {
							for (int i = 0; i < names.size(); i++) {
								
								// Each name must be a key of nameMap; a name that is not found
								// fails here, and the outer catch logs the error and shows a
								// failure toast.
								ids.add(nameMap.get(names.get(i)).intValue());
							}
						}
						ordermap.put("farmer_infos", ids.toArray());
			      }
					farmrecords.add(ordermap);
				}
				json.put("farm_records", farmrecords);

				// 新增加的输入品集合
				StorageInputDao storageDao = new StorageInputDao(this);
				ArrayList<InputsBatchInfo> storageList = storageDao
						.queryStorageInputNoUse();
				ArrayList<AddedInputInfo> array_jo = new ArrayList<AddedInputInfo>();
				if (storageList != null && !storageList.isEmpty()) {
				for (InputsBatchInfo batch : storageList) {
					AddedInputInfo batchInfo = new AddedInputInfo();
					batchInfo.input_type = batch.inputs_type;
					batchInfo.inputs_type_id = batch.inputs_type_id;
					batchInfo.input_name = batch.goods_info_name;
					batchInfo.input_spec = batch.unit_info_name;
					batchInfo.goods_unit_id = batch.unit_info_id;
					batchInfo.net_content = batch.net_content;
					batchInfo.goods_storage_type_id = batch.goods_storage_type_id;
					batchInfo.expire_date = batch.expire_date;
					batchInfo.pack_spec = batch.pack_spec;
					batchInfo.image_url = batch.packing_images_url;
					batchInfo.temp_input_id = batch.temp_input_id;
					batchInfo.manufacturer = batch.manufacturer;
					batchInfo.applicable_standard = batch.applicable_standard;
					batchInfo.effective_constituent = batch.effective_constituent;
					batchInfo.safe_interval = batch.safe_interval;
					batchInfo.applicable_method = batch.applicable_method;
					batchInfo.defend_object = batch.defend_object;
					batchInfo.regist_id = batch.regist_id;
					batchInfo.nutrient_content = batch.nutrient_content;
					batchInfo.application_process = batch.application_process;
					batchInfo.applicable_crop = batch.applicable_crop;
					batchInfo.input_remark = batch.input_remark;
					array_jo.add(batchInfo);
				}
				JSONArray array = new JSONArray();
				for (AddedInputInfo info : array_jo) {
					JSONObject map = new JSONObject();
					map.put("input_name", info.input_name);
					map.put("input_spec", info.input_spec);
					map.put("input_type", info.input_type);
					map.put("inputs_type_id", info.inputs_type_id);
					map.put("temp_input_id", info.temp_input_id);
					map.put("net_content", info.net_content);
					map.put("pack_spec", info.pack_spec);
					map.put("goods_storage_type_id",
							info.goods_storage_type_id);
					map.put("expire_date", info.expire_date);
					map.put("goods_unit", info.goods_unit_id);
					map.put("inputs_image",
							(info.image_url == null) ? null : getPictureJson(info.image_url));
					map.put("data_dic_id", info.applicable_standard);
					map.put("description", info.input_remark);
					map.put("manufacturers", info.manufacturer);
					map.put("active_ingredients", info.effective_constituent);
					map.put("application_method", info.applicable_method);
					map.put("control_objects", info.defend_object);
					try {
						map.put("safety_interval", TextUtils
								.isEmpty(info.safe_interval) ? null : Integer
								.parseInt(info.safe_interval));
					} catch (Exception e) {
						T.showShort(this, "安全间隔期输入错误！");
						return null;
					}
					if (!TextUtils.isEmpty(info.application_process)) {
						map.put("application_method",
								info.application_process);
					}
					map.put("crops", info.applicable_crop);
					map.put("nutrient_content", info.nutrient_content);
					map.put("registration_no", info.regist_id);
					array.add(map);
				}
				
				json.put("new_add_inputs", array);
				}
				// Sends the chosen type id when the picker label is visible, or otherwise the
				// typed custom type name.
				if (tv_operate_content.getVisibility() == View.VISIBLE) {
					// 选择
					json.put("rfid_type_id", rfid_type_id);
				} else {
					// 输入
					String contentStr = et_operate_content.getText().toString()
							.trim();
					if (TextUtils.isEmpty(contentStr)) {
						Message msg = Message.obtain(handler,
								MSG_WHAT_TOAST_IF_NO_OPERATOR);
						msg.sendToTarget();
						return null;
					}
					json.put("rfid_info_type_name", contentStr);
				}
				return json;
			}
		} catch (Exception e) {
			L.e(
					"AddFarmingPlantActivity-When invoke performSendClick function, error occurs",
					e);
			// The toast is posted to the handler because this method runs on the save worker
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					T.showShort(getApplicationContext(), "操作失败，请重试");
				}
			});
		}
		return null;
	}

	/**
	 * 请求修改
	 */
	private void onRequestEdit() {
		// Same flow as onRequestSave, but it builds the body with getRequestJson and posts it to
		// the edit method.
		try {
			Executors.newCachedThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					JSONObject request = getRequestJson();
					if (request == null) {
						Message msg = Message.obtain(handler,
								MSG_BUTTON_ENABLE_TRUE);
						msg.sendToTarget();
						return;
					}
					String requestJson = JSON.toJSONString(request,
							SerializerFeature.WriteMapNullValue);
					executePost("app.farm.plan.edit", requestJson);
				}
			});
		} catch (NumberFormatException e) {
			L.e("AddFarmingPlantActivity-number format error:", e);
		}
	}

	// Uses the same validation as getBatchRequestJson, but builds a single plan from the id fields
	// and, in edit mode, adds farm_record_id, the removed input records, the inputs to return to
	// storage and operator changes split into added and removed ids.
	private JSONObject getRequestJson() throws NumberFormatException {
		try {
			String selectContentStr = tv_select_content.getText().toString()
					.trim();
			if (selectContentStr.contains("无操作类型")) {
				Message msg = Message.obtain(handler,
						MSG_WHAT_TOAST_KEEP_COMPLETED);
				msg.sendToTarget();
				return null;
			}
			if (!TextUtils.isEmpty(selectContentStr)
					&& !(!TextUtils.isEmpty(selectContentStr) && getString(
							R.string.select_place_content).equals(
							selectContentStr))
					&& !(selectContentStr.contains("请选择"))) {
				if (tv_operate_content.getVisibility() == View.VISIBLE) {
					String operateContentStr = tv_operate_content.getText()
							.toString().trim();
					if (TextUtils.isEmpty(operateContentStr)
							|| operateContentStr.contains("请选择")
							|| rfid_type_id == 0) {
						Message msg = Message.obtain(handler,
								MSG_WHAT_TOAST_OPERATION_CONTENT);
						msg.sendToTarget();
						return null;
					}
				} else {
					if (TextUtils.isEmpty(et_operate_content.getText()
							.toString().trim())) {
						Message msg = Message.obtain(handler,
								MSG_WHAT_TOAST_OPERATION_CONTENT);
						msg.sendToTarget();
						return null;
					}
				}
			} else {
				Message msg = Message.obtain(handler,
						MSG_WHAT_TOAST_KEEP_COMPLETED);
				msg.sendToTarget();
				return null;
			}
			String plantTime = tv_operating_time.getText().toString().trim();

			String temp = et_work_time.getText().toString().trim();
			String content = et_remark.getText().toString().trim();
			float work_time;
			if (TextUtils.isEmpty(temp)) {
				Message msg = Message.obtain(handler,
						MSG_WHAT_T_WORKTIME);
				msg.sendToTarget();
				return null;
			} else if (TextUtils.isEmpty(tv_operating_caozuoren.getText()
					.toString().trim()) && mMultiDataList.size() != 1) {
				Message msg = Message.obtain(handler,
						MSG_WHAT_TOAST_IF_NO_OPERATOR);
				msg.sendToTarget();
				return null;
			} else {
				// 工时格式为"X小时Y分钟"，分钟折算为小时并保留两位小数
				if(temp.contains(HOUR)){
					String arr[] = temp.split(HOUR);
					if(arr!=null&&arr.length>0){
						if(arr.length==1){
							work_time = Float.parseFloat(arr[0]);
						}else{
							work_time = Float.parseFloat(arr[0]);
							if(arr[1].contains("分钟")){
								float work_time_minute = Float.parseFloat(arr[1].substring(0,arr[1].length() - 2))/60;
								float number = work_time_minute * 100;
								int round_number = Math.round(number);
								double roundedHundredths = round_number;
								double minuteHours = roundedHundredths/100;
								double hours = (double)work_time;
								work_time = (float)(hours + minuteHours);
							}
						}
					}else{
						work_time = 0;
					}
				}else{
					work_time = 0;
				}
				
				if (work_time <= 0) {
					Message msg = Message.obtain(handler,
							MSG_WHAT_T_WORKTIME);
					msg.sendToTarget();
					return null;
				}
			}
			
			
			Message msg = Message.obtain(handler,
					MSG_WHAT_START_DIALOG);
			msg.sendToTarget();
			if (!TextUtils.isEmpty(plantTime)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
						Locale.CHINA);
				// Unlike the batch path, this formatter keeps the device's default time zone.
				operate_time = sdf.parse(plantTime).getTime();

			}
			JSONObject jo = new JSONObject();
			jo.put("verify", SharedPreferenceUtil.getVerify());
			JSONObject jsonObj = getFarmJson(content, work_time);
			if (jsonObj == null) {
				return null;
			} else {
				if (isEdit) {
					jsonObj.put("farm_record_id",
							record == null ? null : record.farm_record_id);
					// deleteLists may still be null; with WriteMapNullValue it is then sent as an
					// explicit null.
					jsonObj.put("input_record_ids", deleteLists);
					// deleteeStorgeIds is a comma-terminated list such as "12,15,"; an empty
					// string is sent as null.
					jsonObj.put("input_return_storge", TextUtils
							.isEmpty(deleteeStorgeIds) ? null : deleteeStorgeIds);
					String infos = tv_operating_caozuoren.getText().toString();
					// With a single farmer no operator change is sent, so the operators stored on
					// the server stay as they were.
					if (mMultiDataList.size() == 1) {
						
						jsonObj.put("farmer_infos", new ArrayList<String>().toArray());
					
					} else {
						ArrayList<String> newNamesAll = new ArrayList<String>();
						if (infos.isEmpty() || TextUtils.equals(infos, "请选择")) {
							
						} else {
							if (infos.contains("\n")) {
								String[] multi = infos.split("\n");
								for (int i = 0; i < multi.length - 1; i++) {
									String[] nums = multi[i].split(" ");
									for (int j = 0; j < nums.length; j++) {
										newNamesAll.add(nums[j]);
									}
								}
								// Here the last line is read only when it contains a space. The
								// untrimmed label ends each name with a space, so "A B C\nD "
								// still gives D.
								if (multi[multi.length - 1].contains(" ")) {
									String[] nums = multi[multi.length - 1].split(" ");
									for (int k = 0; k < nums.length; k++) {
										newNamesAll.add(nums[k]);
									}
								}
							} else {
								String[] nums = infos.split(" ");
								for (int j = 0; j < nums.length; j++) {
									newNamesAll.add(nums[j]);
								}
							}
						}
						// 新增的操作人与被移除的操作人分开提交
						ArrayList<Integer> addOperatorIds = new ArrayList<Integer>();
						ArrayList<Integer> deleteOperatorIds = new ArrayList<Integer>();
						// The flag is reset after each outer pass so each name is judged on its
						// own.
						boolean isAdded = true;
						for(int i=0;i<newNamesAll.size();i++){
							if(nameList!=null){
								for(int j=0;j<nameList.size();j++){
									if(newNamesAll.get(i).equals(nameList.get(j))){
										isAdded = false;
										break;
									}
								}
							}
							if(isAdded){
								addOperatorIds.add(nameMap.get(newNamesAll.get(i)));
							}
							isAdded = true;
						}
						boolean isRemoved = true;
						if(nameList!=null){
							for(int i=0;i<nameList.size();i++){
								for(int j=0;j<newNamesAll.size();j++){
									if(nameList.get(i).equals(newNamesAll.get(j))){
										isRemoved = false;
										break;
									}
								}
								if(isRemoved){
									deleteOperatorIds.add(nameMap.get(nameList.get(i)));
								}
								isRemoved = true;
							}
						}
						jsonObj.put("farmer_infos",addOperatorIds.toArray());
					    jsonObj.put("farmer_ids", deleteOperatorIds.toArray());
					}
				} else {
					// Outside edit mode the full id list is sent, as in the batch builder.
					if (mMultiDataList.size() == 1) {
						
						ArrayList<Integer> names = new ArrayList<Integer>();
						names.add(nameMap.get(mMultiDataList.get(mMultiDataList
								.size() - 1)));
						jsonObj.put("farmer_infos", names.toArray());
					
					} else {
						String infos = tv_operating_caozuoren.getText()
						.toString();
				
				ArrayList<String> names = new ArrayList<String>();
				if (infos.isEmpty() || TextUtils.equals(infos, "请选择")) {
					
				} else {
					if (infos.contains("\n")) {
						String[] multi = infos.split("\n");
						for (int i = 0; i < multi.length - 1; i++) {
							String[] nums = multi[i].split(" ");
							for (int j = 0; j < nums.length; j++) {
								names.add(nums[j]);
							}
						}
						if (multi[multi.length - 1].contains(" ")) {
							String[] nums = multi[multi.length - 1].split(" ");
							for (int k = 0; k < nums.length; k++) {
								names.add(nums[k]);
							}
						}
					} else {
						String[] nums = infos.split(" ");
						for (int j = 0; j < nums.length; j++) {
							names.add(nums[j]);
						}
					}
				}
				ArrayList<Integer> ids = new ArrayList<Integer>();
				if (names.size() == 0) {
					
				} else {
					for (int i = 0; i < names.size(); i++) {
						
						ids.add(nameMap.get(names.get(i)).intValue());
					}
				}
				jsonObj.put("farmer_infos", ids.toArray());
				}
					
		    }
				jo.put("farm_plan", jsonObj);
			}
			return jo;
		} catch (ParseException e) {
			L.e("parse error", e);
			Message msg = Message.obtain(handler, MSG_WHAT_STOP_DIALOG);
			msg.sendToTarget();
			return null;
		}
	}

	// Builds the single plan object from real_plant_id, tunnel_id and base_id. In edit mode only
	// inputs added since opening are sent; in add mode it sends addList. Locally stored inputs not
	// yet used go in new_add_inputs, and any exception makes it return null.
	private JSONObject getFarmJson(String content, float work_time) {
		try {
			JSONObject map = new JSONObject();
			map.put("real_plant_id", real_plant_id);
			map.put("tunnel_id", tunnel_id);
			if (tv_operate_content.getVisibility() == View.VISIBLE) {
				// 选择
				map.put("rfid_type_id", rfid_type_id);
			} else {
				// 输入
				String contentStr = et_operate_content.getText().toString()
						.trim();
				if (TextUtils.isEmpty(contentStr)) {
					Message msg = Message.obtain(handler,
							MSG_WHAT_TOAST_IF_NO_OPERATOR);
					msg.sendToTarget();
					return null;
				}
				map.put("rfid_info_type_name", contentStr);
			}
			map.put("work_time", work_time);
			map.put("operate_time", operate_time);
			map.put("content", content);
			map.put("base_id", base_id);
			if (isEdit) {// 最新的输入品
				if (backList != null) {
					JSONArray array = new JSONArray();
					// A copy is filtered so backList itself keeps every input. For example, record
					// inputs with input_id {5, 7} and backList {5, 7, 9} send only 9.
					ArrayList<AddedInputInfo> sendList = new ArrayList<AddedInputInfo>(backList);
					if (record != null && record.input_records != null
							&& !record.input_records.isEmpty()) {
						for (InputRecord input : record.input_records) {
							for (int i = sendList.size() - 1; i >= 0; i--) {
								if (input.input_id == sendList.get(i).input_id) {
									sendList.remove(i);
								}
							}
						}
					}
					for (AddedInputInfo info : sendList) {
						JSONObject map2 = new JSONObject();
						if (info.input_id == 0) {
							map2.put("amount", info.amount);
							map2.put("input_name", info.input_name);
							map2.put("input_spec", info.input_spec);
							map2.put("input_type", info.input_type);
							map2.put("inputs_type_id", info.inputs_type_id);
							map2.put("goods_batch_id",TextUtils
									.isEmpty(info.goods_batch_id_lists) ? null
									: info.goods_batch_id_lists);
							map2.put("farmer_info_id", info.farmer_info_id);
							map2.put("temp_input_id", info.temp_input_id);
							map2.put("net_content", info.net_content);
							map2.put("pack_spec", info.pack_spec);
							map2.put("goods_storage_type_id",
									info.goods_storage_type_id);
							map2.put("expire_date", info.expire_date);
							map2.put("goods_unit", info.goods_unit_id);
							map2.put("inputs_image",
									(info.image_url== null) ? null
											: getPictureJson(info.image_url));
							map2.put("description", info.input_remark);
							map2.put("manufacturers", info.manufacturer);
							map2.put("active_ingredients",
									info.effective_constituent);
							map2.put("application_method",
									info.applicable_method);
							map2.put("control_objects", info.defend_object);
							try {
								map2.put("safety_interval", TextUtils
										.isEmpty(info.safe_interval) ? null
										: Integer.parseInt(info.safe_interval));
							} catch (Exception e) {
								T.showShort(this, "安全间隔期输入错误！");
								return null;
							}
							map2.put("data_dic_id", info.applicable_standard);
							if(!TextUtils.isEmpty(info.application_process)){
								map2.put("application_method",
										info.application_process);
							}
							map2.put("crops", info.applicable_crop);
							map2.put("nutrient_content", info.nutrient_content);
							map2.put("registration_no", info.regist_id);
						} else {
							map2.put("input_id", info.input_id);
							// 最新编辑的没有输入id的记录，新加的一条数据
							map2.put("input_record_id",info.input_record_id == 0 ? null : info.input_record_id);
							map2.put("goods_info_id", info.goods_info_id == 0 ? null: info.goods_info_id);
							map2.put("amount", info.amount);
							map2.put("goods_batch_id",TextUtils.isEmpty(info.goods_batch_id_lists) ? null: info.goods_batch_id_lists);
							map2.put("farmer_info_id", info.farmer_info_id);
						}
						array.add(map2);
					}
					map.put("input_record_infos", array);
				}
			} else {
				if (addList != null) {
					JSONArray inputArray = new JSONArray();
					for (AddedInputInfo input : addList) {
						JSONObject inputMap = new JSONObject();
						// input_record_id is included only when it is non-zero.
						if (input.input_record_id != 0) {
							// 已有输入品
							inputMap.put("input_record_id",input.input_record_id);
						}
						if (input.input_id == 0) {
							// 新建的输入品
							inputMap.put("amount", input.amount);
							inputMap.put("input_name", input.input_name);
							inputMap.put("input_spec", input.input_spec);
							inputMap.put("input_type", input.input_type);
							inputMap.put("inputs_type_id",input.inputs_type_id);
							inputMap.put("data_dic_id",input.applicable_standard);
							inputMap.put("description", input.input_remark);
							inputMap.put("manufacturers", input.manufacturer);
							inputMap.put("active_ingredients",input.effective_constituent);
							inputMap.put("application_method",input.applicable_method);
							inputMap.put("control_objects",input.defend_object);
							try {
								inputMap.put( "safety_interval",TextUtils.isEmpty(input.safe_interval) ? null: Integer
												.parseInt(input.safe_interval));
							} catch (Exception e) {
								T.showShort(this, "安全间隔期输入错误！");
								return null;
							}
							if(!TextUtils.isEmpty(input.application_process)){
								inputMap.put("application_method",
										input.application_process);
							}
							inputMap.put("crops", input.applicable_crop);
					inputMap.put("nutrient_content",input.nutrient_content);
					inputMap.put("registration_no", input.regist_id);
							inputMap.put("goods_batch_id",TextUtils.isEmpty(input.goods_batch_id_lists) ? null: input.goods_batch_id_lists);
							inputMap.put("farmer_info_id",input.farmer_info_id);
							inputMap.put("temp_input_id",input.temp_input_id);
							inputMap.put("net_content", input.net_content);
							inputMap.put("pack_spec", input.pack_spec);
							inputMap.put("goods_storage_type_id",input.goods_storage_type_id);
							inputMap.put("expire_date", input.expire_date);
							inputMap.put("goods_unit", input.goods_unit_id);
							inputMap.put("inputs_image",(input.image_url == null) ? null: getPictureJson(input.image_url));
						} else {
							//加原有的输入品
							inputMap.put("input_id", input.input_id);
							inputMap.put("amount", input.amount);
							inputMap.put("net_content", input.net_content);
							inputMap.put("goods_info_id",input.goods_info_id == 0 ? null: input.goods_info_id);
							inputMap.put("goods_batch_id",TextUtils.isEmpty(input.goods_batch_id_lists) ? null: input.goods_batch_id_lists);
							inputMap.put("farmer_info_id",input.farmer_info_id);
						}
						inputArray.add(inputMap);
					}
					map.put("input_record_infos", inputArray);
				} else {
					map.put("input_record_infos", null);
				}
			}

			// 新增加的输入品集合
			StorageInputDao storageDao = new StorageInputDao(this);
			ArrayList<InputsBatchInfo> storageList = storageDao
					.queryStorageInputNoUse();
			ArrayList<AddedInputInfo> array_jo = new ArrayList<AddedInputInfo>();
			if (storageList != null && !storageList.isEmpty()) {
				for (InputsBatchInfo batch : storageList) {
					AddedInputInfo batchInfo = new AddedInputInfo();
					batchInfo.input_type = batch.inputs_type;
					batchInfo.inputs_type_id = batch.inputs_type_id;
					batchInfo.input_name = batch.goods_info_name;
					batchInfo.input_spec = batch.unit_info_name;
					batchInfo.goods_unit_id = batch.unit_info_id;
					batchInfo.net_content = batch.net_content;
					batchInfo.goods_storage_type_id = batch.goods_storage_type_id;
					batchInfo.expire_date = batch.expire_date;
					batchInfo.pack_spec = batch.pack_spec;
					batchInfo.image_url = batch.packing_images_url;
					batchInfo.temp_input_id = batch.temp_input_id;
					batchInfo.manufacturer = batch.manufacturer;
					batchInfo.applicable_standard = batch.applicable_standard;
					batchInfo.effective_constituent = batch.effective_constituent;
					batchInfo.safe_interval = batch.safe_interval;
					batchInfo.applicable_method = batch.applicable_method;
					batchInfo.defend_object = batch.defend_object;
					batchInfo.regist_id = batch.regist_id;
					batchInfo.nutrient_content = batch.nutrient_content;
					batchInfo.application_process = batch.application_process;
					batchInfo.applicable_crop = batch.applicable_crop;
					batchInfo.input_remark = batch.input_remark;
					array_jo.add(batchInfo);
				}
				JSONArray array = new JSONArray();
				for (AddedInputInfo info : array_jo) {
					JSONObject map2 = new JSONObject();
					map2.put("input_name", info.input_name);
					map2.put("input_spec", info.input_spec);
					map2.put("input_type", info.input_type);
					map2.put("inputs_type_id", info.inputs_type_id);
					map2.put("temp_input_id", info.temp_input_id);
					map2.put("net_content", info.net_content);
					map2.put("pack_spec", info.pack_spec);
					map2.put("goods_storage_type_id",
							info.goods_storage_type_id);
					map2.put("expire_date", info.expire_date);
					map2.put("goods_unit", info.goods_unit_id);
					map2.put("inputs_image",
							(info.image_url == null) ? null : getPictureJson(info.image_url));
					map2.put("description", info.input_remark);
					map2.put("manufacturers", info.manufacturer);
					map2.put("active_ingredients", info.effective_constituent);
					map2.put("application_method", info.applicable_method);
					map2.put("control_objects", info.defend_object);
					try {
						map2.put("safety_interval", TextUtils
								.isEmpty(info.safe_interval) ? null : Integer
								.parseInt(info.safe_interval));
					} catch (Exception e) {
						T.showShort(this, "安全间隔期输入错误！");
						return null;
					}
					map2.put("data_dic_id", info.applicable_standard);
					if (!TextUtils.isEmpty(info.application_process)) {
						map2.put("application_method",
								info.application_process);
					}
					map2.put("crops", info.applicable_crop);
					map2.put("nutrient_content", info.nutrient_content);
					map2.put("registration_no", info.regist_id);
					
					array.add(map2);
				}
				map.put("new_add_inputs", array);
			}

			return map;
		} catch (Exception e) {
			L.e(
					"AddFarmingPlantActivity-When invoke performSendClick function, error occurs",
					e);
		}
		return null;

	}

	// Returns null for the placeholder and for any extension outside jpg, png, jpeg, gif, bmp and
	// 3gp, compared case-insensitively on the text after the last dot. Accepted files are decoded
	// as a thumbnail sized with 500 by 500, re-encoded as JPEG at quality 75, and sent as no-wrap
	// base64 with their MD5. The suffix field keeps the original extension; "/a/b.PNG" gives
	// "PNG".
	private JSONObject getPictureJson(String url) {
		if (url.startsWith("drawable://")) {
			return null;
		}
		String prefix = url
				.substring(url.lastIndexOf(".") + 1, url.length());
		if (!TextUtils.isEmpty(prefix)
				&& ("jpg".equalsIgnoreCase(prefix) || "png".equalsIgnoreCase(prefix)
						|| "jpeg".equalsIgnoreCase(prefix) || "gif".equalsIgnoreCase(prefix)
						|| "bmp".equalsIgnoreCase(prefix) || "3gp".equalsIgnoreCase(prefix))) {
			Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(url, 500, 500);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			JSONObject image;
			try {
				image = new JSONObject();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
				byte[] byteArray = outputStream.toByteArray();
				String md5 = MD5.getMD5(byteArray);

				image.put("file_byte",
						Base64.encodeToString(byteArray, Base64.NO_WRAP));
				image.put("file_md5", md5);
				image.put("suffix", prefix);
			} finally {
				try {
					outputStream.close();
				} catch (Exception e) {
					L.e("stream关闭异常", e);
				}
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			return image;
		} else {
			return null;
		}
	}

	// Last method posted; onRepeatRequest uses it to decide whether to redo a save or an edit.
	private String currMethod;

	// Needs network; otherwise it only re-enables the save button. The URL combines a base from
	// the farming.server system property with fixed query parameters, the method and a sign, which
	// is the MD5 of those parameters plus field=json. The signed text uses the timestamp in
	// decoded form while the URL carries it URL-encoded. The JSON itself travels as the form field
	// "field".
	public void executePost(final String method, final String json) {
		try {
			if (NetUtil.checkNet(getApplicationContext())) {
				currMethod = method;
				L.i_text("volley", "request", "AsyncHttpClientPost-->method=" + method);
				final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("field", json));
				if (json != null) {
					String url = System.getProperty("farming.server", "http://service.example") + "/api/rest/2.5/service?app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method="+method+"&sign="+MD5.getMD5("app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method="+method+"&field="+json);
					// The post runs in doInBackground, and any exception there gives a null
					// result. onPostExecute closes the dialog, re-enables the button and passes a
					// non-empty result to handleResponse.
					new AsyncTask<String, Void, String>() {
						@Override
						protected String doInBackground(String... params) {
							String result = null;
							try {
								result = HttpUtils
										.postByHttpClient(
												AddFarmingPlanActivity.this.getApplicationContext(),
												params[0], nameValuePairs);
							} catch (Exception e) {
								L.e(
										"AddFarmingPlantActivity add farming record doInBackground function error",
										e);
							}
							return result;
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							closeDialog();
							Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE)
									.sendToTarget();
							if (!TextUtils.isEmpty(result)) {
								handleResponse(method, result);
							} else {
								Message msg = Message.obtain(handler,
										MSG_BUTTON_ENABLE_TRUE);
								msg.sendToTarget();
							}
						}
					}	.execute(url);
				} else {
					L.e("param为空，请调试");
					Message.obtain(handler,MSG_BUTTON_ENABLE_TRUE).sendToTarget();
				}
			} else {
				Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
			}
		} catch (Exception e) {
			L.e("AddFarmingPlantActivity-UnknownException occurred", e);
			Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
		}

	}

	// Loads the base's cached farmers and hides the operator row when there is exactly one. It
	// fills both name/id maps, sorts the names with the Chinese-locale collator and pre-checks the
	// record's operators in the sorted order the popup shows.
	private void initFarmerPop() {
		FarmerCacheDao farmerDao = new FarmerCacheDao(
				AddFarmingPlanActivity.this);
		ArrayList<FarmerInfo> farmers = farmerDao.queryBaseFarmer(current_base_id);
		if (farmers != null && farmers.size() == 1) {
			rl_caozuoren.setVisibility(View.GONE);
			view_down_caozuoren.setVisibility(View.GONE);
		}
		nameMap = new HashMap<String, Integer>();
		idMap = new HashMap<Integer, String>();
		mMultiDataList = new ArrayList<String>();
		int length;
		if (farmers != null && !farmers.isEmpty()) {
			length = farmers.size();
		} else {
			// With no farmers, the check array still gets 5 slots while the name list stays empty.
			length = 5;
		}
		boolean[] mMultiCheck = new boolean[length];
		if (farmers != null) {
			for (int j = 0; j < farmers.size(); j++) {
				nameMap.put(farmers.get(j).farmer_name.trim(),
						farmers.get(j).farmer_id);
				idMap.put(farmers.get(j).farmer_id, farmers.get(j).farmer_name);
				mMultiDataList.add(farmers.get(j).farmer_name);
			}
			String[] m = new String[mMultiDataList.size()];
			String[] mArry = mMultiDataList.toArray(m);
			Arrays.sort(mArry, Collator.getInstance(java.util.Locale.CHINA));
			mMultiDataList.clear();
			for (int i = 0; i < mArry.length; i++) {
				mMultiDataList.add(mArry[i]);
			}
			// Check indexes are set after sorting, so they line up with the sorted names.
			if (nameList != null) {
				for (int i = 0; i < nameList.size(); i++) {
					for (int j = 0; j < mMultiDataList.size(); j++) {
						if (nameList.get(i).equals(mMultiDataList.get(j))) {
							mMultiCheck[j] = true;
						}
					}
				}
			}
		}
		if (mMultiDataList != null) {
			mMultiChoicePopWindow = new MultiChoicePopWindow(
					AddFarmingPlanActivity.this, mMultiDataList, mMultiCheck);
		}
	}

	// Drives the direct-add chain: each reply sends the next request before parsing its own
	// result. The real-plant reply stores each tunnel's keeper id in default preferences under
	// "keeper_id" plus tunnel id (tunnel 12 gives "keeper_id12"), caches the places, reloads them
	// for the tunnel or the base and builds the place popup. The type reply caches operation
	// types; the farmer reply caches farmers and rebuilds the operator popup.
	@Override
	public void onHandleResponse(String method, String result) {
		super.onHandleResponse(method, result);
		try {
			if ("app.real.plant.info".equals(method)) {
				onRequestRfidType();
				PlantInfoBean plantInfoBeans = JSON.parseObject(result,
						PlantInfoBean.class);
				if (plantInfoBeans != null) {
					if ("INVOKE_SUCCESS".equals(plantInfoBeans.invoke_result)) {
						ArrayList<PlantInfo> infos = plantInfoBeans.plant_infos;// 获取下来的数组
						if (infos != null) {
							SharedPreferences.Editor editor = PreferenceManager
									.getDefaultSharedPreferences(
											MyApp.getInstance()).edit();
							for (int i = 0; i < infos.size(); i++) {
								editor.putInt("keeper_id"+ infos.get(i).tunnel_id,	infos.get(i).keeper_id);
							}
							// commit writes the preferences synchronously on the calling thread.
							editor.commit();
						}
						PlantInfoDao dao = new PlantInfoDao(
								getApplicationContext());
						dao.insertPlantInfo(infos);// 插入操作地点
						if (current_tunnel_id != -1) {
							plantInfos = dao
									.queryPlantTunnelInfos(current_tunnel_id);
						} else {
							plantInfos = dao
									.queryPlantInfos(current_base_id);
						}
						
						if (plantInfos != null && plantInfos.size() > 0) {
							fillPlaceData(plantInfos);
							operatePlacePopup();
						}
						
					} else {
						onRequestUnSuccess(plantInfoBeans.invoke_result,
								plantInfoBeans.invoke_message, "获取当前种植作物数据失败");
					}
				}
			} else if ("app.rfid.type.list".equals(method)) {
				
				onRequestFarmer();
				OperationTypeBean plantInfo = JSON.parseObject(result,
						OperationTypeBean.class);
				if (plantInfo != null) {
					if ("INVOKE_SUCCESS".equals(plantInfo.invoke_result)) {
						ArrayList<OperationType> infos = plantInfo.rfid_types;
						OperationTypeDao dao = new OperationTypeDao(this);
						dao.insertOperationTypes(infos);
						operationTypes = dao.queryOperationTypes();
					} else {
						onRequestUnSuccess(plantInfo.invoke_result,
								plantInfo.invoke_message, "获取操作类型失败");
					}
				}
			} else if ("app.farmer.info.list".equals(method)) {
				FarmerListInfo farmerInfos = JSON.parseObject(result,
						FarmerListInfo.class);
				if (farmerInfos != null) {
					if ("INVOKE_SUCCESS".equals(farmerInfos.invoke_result)) {

						ArrayList<FarmerInfo> infos = farmerInfos.farmer_infos;
						FarmerCacheDao dao = new FarmerCacheDao(this);
						dao.insertFarmer(infos);
						initFarmerPop();// 初始化操作人
					} else {
						onRequestUnSuccess(farmerInfos.invoke_result,
								farmerInfos.invoke_message, null);
					}
				}
			}
		} catch (Exception e) {
			L.e("AddFarmingPlantActivity", e.toString());
		}

	}

	// Handles only the save and edit replies: INVOKE_SUCCESS returns RESULT_OK and closes the
	// screen, other codes go to onRequestUnSuccess, and parse errors are only logged.
	private void handleResponse(String method, String result) {
		try {
			JSONObject jo = JSON.parseObject(result);
			String invoke_result = jo.getString("invoke_result");
			String invoke_message = jo.getString("invoke_message");
			if ("INVOKE_SUCCESS".equals(invoke_result)) {// 成功
					setResult(RESULT_OK);
					finish();
			} else {
				onRequestUnSuccess(invoke_result, invoke_message, null);
			}
		} catch (Exception e) {
			L.e("AddFarmingPlantActivity", e.toString());
		}

	}

	@Override
	public void onInvokeFailure(String unSuccessCode, String msg,
			String ext, String channel) {
		super.onInvokeFailure(unSuccessCode, msg, ext, channel);
		T.showShort(getApplicationContext(),
				"操作失败，请重试");
	}

	// Repeats the last save or edit, rebuilding the body from the form's current contents.
	@Override
	public void onRepeatRequest(String method, String channel) {
		super.onRepeatRequest(method, channel);
		if ("app.farm.plan.add".equals(currMethod)) {
			onRequestSave();
		} else if ("app.farm.plan.edit".equals(currMethod)) {
			onRequestEdit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_actionbar_right:// 保存
			// Without network the button stays enabled and a long toast explains. With network it
			// is disabled before the worker starts, and the record decides between edit and add; a
			// location client that is not running is only logged.
			boolean isHasInternet = NetUtil.checkNet(getApplicationContext());
			if (isHasInternet) {
				if (mLocationClient == null || !mLocationClient.isStarted()) {
					L.d("log", "mLocationClient is null or not started");
				}
					if (record != null) {
						Message msg = Message.obtain(handler,
								MSG_BUTTON_ENABLE_FALSE);
						msg.sendToTarget();
						onRequestEdit();
					} else {
						Message msg = Message.obtain(handler,
								MSG_BUTTON_ENABLE_FALSE);
						msg.sendToTarget();
						onRequestSave();
					}
			} else {
				Message msg = Message
						.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
				msg.sendToTarget();
				T.showLong(getApplicationContext(),
						getString(R.string.httpisNull));
			}
			break;
		case R.id.rl_operating_time:// 操作时间
			operatingTimeClicked();
			break;
		case R.id.et_work_time:// 工时
			// An open popup blocks a second one.
			if (swt != null && swt.isShowing()) {
				return;
			}
			swt = new SelectWorkTime(AddFarmingPlanActivity.this, et_work_time);
			swt.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.et_remark:// 添加备注
			remarkClicked();
			break;
		case R.id.tv_select_content:
			// Toggles the place popup anchored under the place label.
			this.show(tv_select_content);
			break;
		case R.id.rl_addfarming_plant_caozuoren:// 操作人
			if (mMultiDataList != null) {
				choiceName(tv_operating_caozuoren);
			}
			break;
		case R.id.rl_operate_content:
			// The popup receives the record and the current base and tunnel ids, and writes the
			// chosen type into tv_operate_content, which drives the watcher in initView.
			if ((psocp != null) && psocp.isShowing()) {
				return;
			}
			psocp = new PlantSelectOperateContentPopup(
					AddFarmingPlanActivity.this, tv_operate_content, record,
					current_base_id, current_tunnel_id);
			psocp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	private void choiceName(TextView textView) {
		if (mMultiChoicePopWindow != null) {
			mMultiChoicePopWindow.show(true, textView);
		}
	}

	// Passes the current remark, if any, to the remark screen; onActivityResult writes the
	// returned text into et_remark.
	private void remarkClicked() {
		String remark = et_remark.getText().toString().trim();
		Intent intent = new Intent(AddFarmingPlanActivity.this,
				AddFarmRecordRemarkActivity.class);
		if (!TextUtils.isEmpty(remark)) {
			intent.putExtra(EXTRA_TO_ADD_REMARK, remark);
		}
		startActivityForResult(intent, REQUESTCODE_TO_ADD_REMARK);
	}

	/**
	 * 操作时间点击事件，弹出时间选择框
	 */
	private void operatingTimeClicked() {
		// The popup gets one of two mode codes depending on isEdit and writes the chosen time into
		// tv_operating_time, which the request builders parse.
		if ((wstp != null) && wstp.isShowing()) {
			return;
		}
		if (isEdit) {
			wstp = new PlanWheelSelectTimePopup(getApplicationContext(),
					36864, tv_operating_time);
			wstp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			wstp = new PlanWheelSelectTimePopup(getApplicationContext(),
					36865, tv_operating_time);
			wstp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 输入品点击事件 修改农事需要带入之前的输入品的list
	 */
	@SuppressWarnings({ "unchecked" })
	private void inputClicked() {
		// In edit mode the picker receives a copy of backList, or the list passed in this screen's
		// own intent when backList is still null; the add-record flag and empty-list flag are
		// always sent.
		Intent intent = new Intent(AddFarmingPlanActivity.this,
				UseInputInfoActivity.class);

		if (isEdit && record != null) {
			ArrayList<AddedInputInfo> inputList = new ArrayList<AddedInputInfo>();
			if (backList != null) {
				for (AddedInputInfo input : backList) {
					inputList.add(input);
				}
			} else {
				ArrayList<AddedInputInfo> temp = (ArrayList<AddedInputInfo>) getIntent()
						.getSerializableExtra(EXTRA_TO_ADD_INPUT_LIST);
				if (temp != null) {
					inputList.addAll(temp);
				}
			}
			intent.putExtra("extra_add_to_add_input",
					inputList);
		}
		intent.putExtra("farming_record_flag",
				"add_record");
		intent.putExtra(EXTRA_TO_INPUT_LIST_EMPTY, true);
		startActivityForResult(intent, REQUESTCODE_TO_INPUT_LIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chosen input is appended to backList in edit mode or addList in add mode. The grid
		// list is then rebuilt in place from that list, with the add tile appended last (only
		// while online), and refreshed.
		if (requestCode == REQUESTCODE_TO_INPUT_LIST) {// 选择输入品
			if (resultCode == RESULT_OK && data != null) {
				AddedInputInfo addedInputInfo = data
						.getParcelableExtra("extra_add_input_info");
				if (isEdit) {
					if (backList == null) {
						backList = new ArrayList<AddedInputInfo>();
					}
					backList.add(addedInputInfo);
					if (backList != null && !backList.isEmpty()) {
						inputImagePaths.clear();
						inputImagePaths.addAll(backList);
						addInputImagePath();
						refreshInputsImageGrid();
					}
				} else {
					if (addList == null) {
						addList = new ArrayList<AddedInputInfo>();
					}
					addList.add(addedInputInfo);
					if (addList != null && !addList.isEmpty()) {
						inputImagePaths.clear();
						inputImagePaths.addAll(addList);
						addInputImagePath();
						refreshInputsImageGrid();
					}
				}
			}
		} else if (requestCode == REQUESTCODE_TO_ADD_REMARK) {// 添加农事备注
			if (resultCode == RESULT_OK && data != null) {
				String remark = data.getStringExtra("extra_record_remark");
				et_remark.setText(remark);
			}
		} else if (requestCode == REQUESTCODE_TO_ADD_PHOTO) {// 拍照/选取照片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// If any returned path is already listed, the whole batch is rejected with a
					// toast. Otherwise paths go in before the last entry: [p1, ADD] plus [p2]
					// gives [p1, p2, ADD].
					ArrayList<String> paths = data
							.getStringArrayListExtra("extra_selected_paths");
					// 判断有无重复的图片
					for (int position = 0; position < imagePaths.size(); position++) {
						for (int i = 0; i < paths.size(); i++) {
							if (paths.get(i).equals(
									imagePaths.get(position))) {
								T.showShort(
										getApplicationContext(),
										"请不要选择重复的图片。");
								return;
							}
						}
					}
					imagePaths.addAll(imagePaths.size() - 1, paths);
				}
			} else if (resultCode == 4131) {
				if (data != null) {
					// 返回选中的数据
					String path = data.getStringExtra("extra_capture_photo_path");
					imagePaths.add(imagePaths.size() - 1, path);
				}
			}
		}
	}

	// Each part appears only when its value is non-null, and the ", " separator is added only when
	// both exist. With only a temperature, just the "温度:…℃" part is produced.
	private StringBuilder getEnvironment(Environment env) {
		StringBuilder sb = new StringBuilder();
		if (env.air_temp != null) {
			sb.append("温度:");
			sb.append(NumberHelper.doubleFormatOneNoZero(env.air_temp.floatValue()) + "℃");
			sb.append(env.air_humi != null ? ", " : "");
		}
		if (env.air_humi != null) {
			sb.append("湿度:");
			sb.append(NumberHelper.doubleFormatOneNoZero(env.air_humi.floatValue()) + "%");
		}
		return sb;
	}

	// Only the placeholder tile reacts; taps on real inputs are ignored. For plant-role users,
	// every level branch below ends in inputClicked.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.sigv_add_plan_input:// 点击添加输入品
			String url = inputImagePaths.get(position).image_url;
			if (!TextUtils.isEmpty(url) && url.startsWith(PATH_ADD_PHOTO)) {
				if (SharedPreferenceUtil.getRoleKey().contains(
						"App_ns_manager_agricultural_plant")) {
					if (record != null) {
						if (SharedPreferenceUtil.getLevelId() == 6
								&& record.user_id == SharedPreferenceUtil
										.getUserInfo().id) {
							// 是自己的记录
							inputClicked();
						} else if (SharedPreferenceUtil.getLevelId() == 6
								&& record.user_id != SharedPreferenceUtil
										.getUserInfo().id) {
							// 不是自己的记录
							inputClicked();

						} else if (SharedPreferenceUtil.getLevelId() != 6) {
							inputClicked();
						}
					} else {
						inputClicked();
					}
				}
			} 
			break;
		}
	}

	// Runs on the main thread through AddFarmingPlantHandler. Each validation message shows its
	// toast and re-enables the save button, and MSG_WHAT_TOAST_KEEP_COMPLETED also turns the place
	// label red.
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_START_DIALOG:
			showDialog("正在处理中，请稍候...", true);
			break;
		case MSG_WHAT_TOAST_KEEP_COMPLETED:
			tv_select_content.setTextColor(Color.RED);
			T.showShort(getApplicationContext(),
					"请填写完整后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_WHAT_T_WORKTIME:
			T.showShort(getApplicationContext(),
					"工时必须大于0");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_WHAT_TOAST_IF_NO_OPERATOR:
			T.showShort(getApplicationContext(),
					"请填写操作人后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_WHAT_STOP_DIALOG:
			closeDialog();
			break;
		case MSG_WHAT_TOAST_OPERATION_CONTENT:
			T.showShort(getApplicationContext(),
					"请填写操作内容");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_BUTTON_ENABLE_TRUE:
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_BUTTON_ENABLE_FALSE:
			btn_actionbar_right.setEnabled(false);
			break;
		case MSG_WHAT_NET_FAIL:

			break;
		}
	}

	// Holds the activity weakly so queued messages do not keep a closed screen alive; messages
	// that arrive after the activity is collected are dropped.
	private static class AddFarmingPlantHandler extends Handler {
		public final WeakReference<AddFarmingPlanActivity> wr;

		public AddFarmingPlantHandler(AddFarmingPlanActivity activity) {
			super();
			wr = new WeakReference<AddFarmingPlanActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AddFarmingPlanActivity activity = wr.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	// The broadcast position indexes backList in edit mode or addList in add mode; -1 or an
	// out-of-range position is ignored. In edit mode the removed record id is queued for deletion,
	// it joins deleteeStorgeIds when the return flag is set and a storage change form exists, and
	// it is dropped from record.input_records so getFarmJson's filter still matches. In add mode,
	// inputs with input_id 0 get updateStorageInput(temp_input_id, 0) before removal.
	public class PlanInputRemoveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_PLAN_REMOVE_INPUT)) {
				int position = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION,
						-1);
				boolean isReturnStorage = intent.getBooleanExtra(
						EXTRA_INPIT_RETURN_STORAGE, false);
				if (position != -1) {
					if (isEdit) {

						if (position < backList.size()) {
							if (deleteLists == null) {
								deleteLists = new ArrayList<Integer>();
							}
							deleteLists.add(backList.get(position).input_record_id);
							if (isReturnStorage) {
								if (!TextUtils.isEmpty(backList
										.get(position).storage_change_form_id)) {
									deleteeStorgeIds += backList.get(position).input_record_id + ",";
								}
							}
							
							if (isEdit&& record != null&& record.input_records != null) {
								for (Iterator<InputRecord> iter = record.input_records.iterator(); iter.hasNext();) {
									InputRecord input = iter.next();
									if (input.input_record_id == backList.get(position).input_record_id) {
										iter.remove();
									}
								}
							}
							backList.remove(position);
						}
					} else {
						if (position < addList.size()) {
							if (addList.get(position).input_id == 0) {
								StorageInputDao dao = new StorageInputDao(
										context);
								dao.updateStorageInput(
										addList.get(position).temp_input_id, 0);
							}
							addList.remove(position);
						}
					}
				}
			}
		}
	}

	// Clears the image loader's shared set of displayed images, stops location updates if a client
	// was taken and unregisters the receiver before calling super.
	@Override
	protected void onDestroy() {
		AnimateFirstDisplayListener.displayedImages.clear();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (removeInputReceiver != null) {
			unregisterReceiver(removeInputReceiver);
		}
		super.onDestroy();
	}
	
	// In edit mode the places matching the record's real_plant_id and tunnel_id are checked, moved
	// into select_plantInfos and put back at the front. The popup is the screen width minus 32 dp
	// wide, so a width of 1080 px at density 2 gives 1016 px. A transparent background together
	// with outside-touchable lets taps outside the popup dismiss it.
	public void operatePlacePopup() {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.popup_operate_place, null);
		if (isEdit) {
			for (Iterator<PlantInfo> iterator = plantInfos.iterator(); iterator
					.hasNext();) {
				PlantInfo info = iterator.next();
				if (info.real_plant_id == real_plant_id
						&& info.tunnel_id == tunnel_id) {
					info.is_checked = true;
					select_plantInfos.add(info);
					iterator.remove();
				}
			}
			plantInfos.addAll(0, select_plantInfos);
		}
		search_plantInfos = new ArrayList<PlantInfo>();
		search_plantInfos.addAll(plantInfos);
		placeAdapter = new OperatePlaceAdapter(AddFarmingPlanActivity.this,search_plantInfos);
		listView = (ListView) view.findViewById(R.id.lv_operate_place_pop);
		et_popup_place_search = (EditText) view.findViewById(R.id.et_popup_place_search);
		LinearLayout ll_layout = (LinearLayout) view.findViewById(R.id.ll_popup_place);
		ll_layout.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		listView.setAdapter(placeAdapter);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int width = dm.widthPixels - (int) (density * 32);
		pw = new PopupWindow(view, width,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0x00);
		pw.setBackgroundDrawable(dw);
		pw.setOutsideTouchable(true);

		et_popup_place_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps places whose label contains the trimmed query; an empty query restores the
				// full list.
				search_plantInfos.clear();
				if (!TextUtils.isEmpty(s.toString().trim())) {
					for (PlantInfo info : plantInfos) {
						if (info.place_plant.contains(s.toString().trim())) {
							search_plantInfos.add(info);
						}
					}
				}else{
					search_plantInfos.addAll(plantInfos);
				}
				// 刷新数据
				placeAdapter.notifyDataSetChanged();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int item,
					long id) {
				// Edit mode allows one place: tapping an unchecked place unchecks the current
				// first entry, moves the tapped one to the front of both lists and copies its ids,
				// while tapping the checked place does nothing. Add mode toggles the tapped place,
				// then removes every checked place and puts the selection back on top in the order
				// it was picked. The label shows the first selected place.
				if (search_plantInfos != null && search_plantInfos.size() > 0) {
					if (isEdit) {
						if (!search_plantInfos.get(item).is_checked) {
							plantInfos.get(0).is_checked = false;
							search_plantInfos.get(0).is_checked = false;
							select_plantInfos.clear();
							search_plantInfos.get(item).is_checked = true;
							select_plantInfos
									.add(search_plantInfos.get(item));
							plantInfos.remove(search_plantInfos.get(item));
							search_plantInfos.remove(item);
							plantInfos.add(0, select_plantInfos.get(0));
							search_plantInfos.add(0, select_plantInfos.get(0));
							tv_select_content.setText(select_plantInfos.get(0).place_plant);// 拼接操作地点
							real_plant_id = select_plantInfos.get(0).real_plant_id;
							tunnel_id = select_plantInfos.get(0).tunnel_id;
							base_id =select_plantInfos.get(0).base_id;
						}
					} else {
						if (!search_plantInfos.get(item).is_checked) {
							int position = plantInfos.indexOf(search_plantInfos
									.get(item));
							search_plantInfos.get(item).is_checked = true;
							plantInfos.get(position).is_checked = true;
							select_plantInfos
									.add(search_plantInfos.get(item));
						} else {
							int position = plantInfos.indexOf(search_plantInfos
									.get(item));
							search_plantInfos.get(item).is_checked = false;
							plantInfos.get(position).is_checked = false;
							select_plantInfos
									.remove(search_plantInfos.get(item));
						}
						for (Iterator<PlantInfo> iterator = search_plantInfos
								.iterator(); iterator.hasNext();) {
							if (iterator.next().is_checked) {
								iterator.remove();
							}
						}
						for (Iterator<PlantInfo> iterator = plantInfos
								.iterator(); iterator.hasNext();) {
							if (iterator.next().is_checked) {
								iterator.remove();
							}
						}
						plantInfos.addAll(0, select_plantInfos);
						search_plantInfos.addAll(0, select_plantInfos);
						if (select_plantInfos != null&& select_plantInfos.size() > 0) {// 拼接操作地点
							tv_select_content.setTextColor(getResources().getColor(R.color.add_farming_title));
							tv_select_content.setText(select_plantInfos.get(0).place_plant);
						} else {
							tv_select_content.setText("请选择操作地点");
						}
					}
					placeAdapter.notifyDataSetChanged();
				}
			}

		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing the search on dismiss refills the list, so the next opening shows every
				// place.
				et_popup_place_search.setText("");
			}
		});
	}
	// Does nothing until operatePlacePopup has built the popup; afterwards each call toggles it
	// open or closed.
	public void show(View view) {
		if (pw != null) {
			if (!pw.isShowing()) {
				pw.showAsDropDown(view);
			} else {
				pw.dismiss();
			}
		}
	}

	private void onAsync() {
	}
}
