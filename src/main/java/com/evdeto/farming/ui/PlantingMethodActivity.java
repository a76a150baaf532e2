/*
 * Shows one planting-method entry (operation type, requirement text, reference photo, repeat
 * schedule, operation date, labor time, operators, inputs, machine and costs) and lets the user
 * view, add, edit or delete it through server requests. onCreate reads the intent extras and picks
 * a mode: view-only when the flag is "StandardDetailActivity", edit when an id is present, add
 * otherwise. It then builds the views, registers the input-removal receiver and requests the
 * detail, which onHandleResponse routes by tag into refreshUIData. Child pickers return through
 * onActivityResult and fill shared fields such as rfid_type_id, refreTo, mFarmerInfos,
 * mInputImagePaths and mMachineInfo, which the add and edit requests read back. Outside view mode
 * the input list carries an add tile as its last entry, and the uploads and the input picker
 * hand-off all drop that last entry.
 */
package com.evdeto.farming.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.DevelopImgInfo;
import com.evdeto.farming.bean.FarmEquipment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.MachineInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.PlantMethodAfriculturalInfo;
import com.evdeto.farming.bean.PlantMethodBean;
import com.evdeto.farming.bean.PlantMethodInfo;
import com.evdeto.farming.bean.RfidInfo;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.DatePickerDialog;
import com.evdeto.farming.widget.DayDataPicker;
import com.evdeto.farming.widget.EditPlantingDataPicker;
import com.evdeto.farming.widget.HourDataPicker;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.SelectWorkTime;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.switchbuttom.SwitchButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One activity instance is the click listener for every tappable view and the item listener for
 * the inputs grid, so onClick and onItemClick tell sources apart by view id or grid position.
 */
public class PlantingMethodActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView tv_planning_method_operation_content;// 农事选择
	private LinearLayout ll_planning_method_operation_content_container;// 农事选择

	private View view_operation_content;// 农事选择线
	private EditText et_write_farm_requirement;// 农事要求
	private TextView tv_advise_count;// 农事要求输入框字数统计
	private LinearLayout ll_planning_method_requirement_container;// 农事要求
	private View view_planning_method_requirement;// 农事要求线
	private ImageView iv_planning_method_reference;// 参考照片

	private View view_planning_method_reference;// 参考图片下排 分割线
	private ImageView iv_edit_planning_method_reference;// 修改参考路径图标
	private LinearLayout ll_planning_method_reference_container;// 参考图片 容器
	private SwitchButton switch_repeat;// 重复开关
	private LinearLayout ll_planning_method_is_repeat_container;// 重复开关容器
	private LinearLayout ll_planning_method_repeat_container; // 重复 容器
	private TextView tv_planning_method_deadline; // 重复 的截止时间
	private LinearLayout ll_planning_method_deadline_container;// 截止时间 容器
	private TextView tv_planning_method_push_interval;	//推送间隔
	private LinearLayout ll_planning_method_push_interval_container;// 推送间隔 容器
	private TextView tv_planning_method_operation_time;// 操作时间
	private EditText tv_planning_method_labor_hour;// 工时
	private LinearLayout ll_planning_method_labor_hour_container;// 工时

	private View view_work_time;// 工时线
	private TextView tv_planning_method_operator;// 操作人员
	private LinearLayout ll_custom_farm_operator_container;// 操作人员
	private View view_opertor;// 操作人员线
	private ShowImageGridView sigv_planning_method_inputs;// 投入品
	private LinearLayout ll_planning_method_input_container;// 投入品

	private View view_machine;// 机具分割线
	private TextView tv_planning_method_machine;// 机具
	private LinearLayout ll_planning_method_machine_container;// 机具

	private View view_input;// 药肥分割线
	private TextView tv_planning_method_agricultural_cost;// 药肥费用
	private LinearLayout ll_planning_method_agricultural_cost_container;// 药肥费用

	private View view_agricultural_cost;// 药肥费用线
	private EditText et_planning_method_cost;// 人工报酬
	private LinearLayout ll_custom_farm_cost_container;//人工报酬
	private View view_cost;//人工报酬线
	private Button btn_planning_method_delete; // 删除

	private Button btn_planning_method_issue; // 发布

	/**
	 * Extra key that hands the current operation type id to the operation-content picker.
	 */
	private static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID = "extra_to_custom_farm_operation_content_id";

	/**
	 * Extra key used both to send the current operators to the operator picker and to read the
	 * chosen list back from it.
	 */
	private static final String EXTRA_CUSTOM_FARM_ADD_OPERATOR = "extra_to_custom_farm_add_operator";

	private static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_NAME = "extra_to_custom_farm_operation_content_name";

	/**
	 * Request codes must differ from one another, because onActivityResult picks its branch by
	 * comparing against each of them in turn.
	 */
	private static final int REQUESTCODE_TO_OPERATOR = 6;
	/*
	 * 跳转到相册或者相机
	 */
	private static final int REQUEST_CODE_CAMERA = 24;
	private static final int REQUEST_CODE_LOCAL = 25;
	/**
	 * Set just before the camera is launched and read again in onActivityResult, because the
	 * camera writes to this file instead of returning data.
	 */
	private File cameraFile;
	/**
	 * Operation types from the detail response, kept so refreshUIData can turn the stored type id
	 * into a display name.
	 */
	private ArrayList<RfidInfo> mRfidInfos;
	/**
	 * Stays -1 until a type is loaded or picked; it is sent as amRfidInfoTypeId and passed to the
	 * operation-content picker.
	 */
	private int rfid_type_id = -1;// 操作内容id
	/**
	 * Shared with the operator picker in both directions; only each farmer_id is uploaded.
	 */
	private ArrayList<FarmerInfo> mFarmerInfos;
	/**
	 * Unit text that separates hours from minutes; the labor-time picker and refreshUIData write
	 * it and formatWorkTime splits on it, so all three must agree.
	 */
	private static final String HOUR = "小时";
	/**
	 * Backing list of the inputs grid adapter, so any change to it needs a notifyDataSetChanged
	 * afterwards.
	 */
	private ArrayList<AddedInputInfo> mInputImagePaths;
	/**
	 * Created lazily by RemoveReceiver in edit mode; the requests send it as input_record_ids, or
	 * null when it is null or empty.
	 */
	private ArrayList<Integer> mDeleteInputs;

	/**
	 * Request code for the machine picker.
	 */
	private static final int REQUESTCODE_FARM_MACHINE = 0x1999;
	/**
	 * Null until the machine picker returns; the edit request then falls back to
	 * mInstrumentInfoId.
	 */
	private MachineInfo mMachineInfo;

	/**
	 * When it equals PUSH_TAG, mId is sent as farmPushId and the edit request treats images
	 * differently.
	 */
	private String isPush; // 为1时按推送id查询
	/**
	 * In edit mode "0" only hides the delete button, while any other value hides the repeat rows;
	 * a value of "1" also keeps refreshUIData from switching repeat on.
	 */
	private String mIsCreate;
	/**
	 * Compared with the loaded isPeriod text to decide whether the repeat switch starts checked.
	 */
	public static final String IS_PERIOD = "1";
	/**
	 * Value of the "isPush" extra that marks a push record.
	 */
	public static final String PUSH_TAG = "1";
    private SelectWorkTime swt;
	/**
	 * A non-empty id means edit mode; it is also the key for the detail query and for delete.
	 */
	private String mId;
	private boolean isEdit = false;
	/**
	 * Defaults to -1 when the extra is missing; it is sent with every query and used to look up
	 * the plant standard locally.
	 */
	private int mRealPlantId;
	/**
	 * "StandardDetailActivity" puts the screen into read-only view mode.
	 */
	private String mFlag;
	/**
	 * Machine id matched in the loaded detail; the edit request sends it when no new machine was
	 * picked.
	 */
	private String mInstrumentInfoId;
	/**
	 * Both bounds are expected as slash-separated text with the year first, which compareNowDate
	 * and getPlantYear parse.
	 */
	private String mBeginTime;
	private String mEndTime;
	/**
	 * Taken from the intent and sent as baseId with updates, while the detail query reads the base
	 * id from preferences.
	 */
	private int mBaseId;// 基地id
	private int mTunnelId;// 温棚ID

	/**
	 * Loaded record set by refreshUIData; the edit request reads ids and images from it, so it
	 * needs the detail response to have arrived first.
	 */
	private PlantMethodAfriculturalInfo mAfriculturalInfo;
	/**
	 * Created on the first grid refresh and reused after that, bound to mInputImagePaths.
	 */
	private InputsImageGridAdapter inputAdapter;
	private static final int REQUESTCODE_TO_INPUT_LIST = 2;

	private static final int REQUESTCODE_TO_OPERATION_CONTENT = 4;// 跳转到操作内容某个标准列表

	/**
	 * Broadcast action whose receiver drops an input from the list at the given position.
	 */
	private static final String ACTION_REMOVE_INPUT = "action_remover_input";

	private RemoveReceiver removeInputReceiverBroadcast;

	/**
	 * Reused holder that carries a single PlantInfo, with only its plant standard set, to the
	 * input picker.
	 */
	private ArrayList<PlantInfo> operationPlaces;

	/**
	 * Marker stored as image_url of the add tile; onItemClick recognises the tile by this prefix.
	 */
	private static final String PATH_ADD_PHOTO = "drawable://2131231585";

	public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";
	public static final String EXTRA_INPUT_RETURN_STORAGE = "extra_input_return_storage";

	/**
	 * Reference image: either an http URL, which is sent as imageUrl, or a local file path, which
	 * is encoded and sent as imageInfoArr.
	 */
	private String refreTo;

	/**
	 * Loading, empty and failure states all show the same background drawable, and the image is
	 * scaled to fill the view exactly.
	 */
	private DisplayImageOptions optionsRefre = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iv_farm_type_bg)
		.showImageForEmptyUri(R.drawable.iv_farm_type_bg).showImageOnFail(R.drawable.iv_farm_type_bg)
		.cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
	/**
	    * 图片动画监听器
	    */
	private AnimateFirstDisplayListener animateListener = new AnimateFirstDisplayListener();
	private TextView tv_planning_method_video_player_timer;
	private ImageView iv_planning_method_video_player;
	private LinearLayout ll_planning_method_video_player_container;
	/**
	 * Video record kept by setPlanVideo and handed to the player when its container is tapped.
	 */
	private AgriculturalOperate videoOperate;
	/**
	 * Set by initActionBar in view mode; it controls how refreshUIData fills the inputs and is
	 * passed to the grid adapter.
	 */
	private boolean isLook=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_planting_method);

		mRfidInfos = new ArrayList<RfidInfo>();
		mFarmerInfos = new ArrayList<FarmerInfo>();
		mInputImagePaths = new ArrayList<AddedInputInfo>();
		operationPlaces = new ArrayList<PlantInfo>();

		// All mode switches below read these extras, so they are collected before any view is set
		// up.
		isPush = getIntent().getStringExtra("isPush");
		mIsCreate=getIntent().getStringExtra("isCreate");

		mId = getIntent().getStringExtra("periodFarmwordInfoId");
		mRealPlantId = getIntent().getIntExtra("realPlantId", -1);
		mBaseId = getIntent().getIntExtra("baseId", -1);
		mTunnelId = getIntent().getIntExtra("tunnelId", -1);
		mFlag = getIntent().getStringExtra("flag");
		mBeginTime = getIntent().getStringExtra("beginTime");
		mEndTime = getIntent().getStringExtra("endTime");
		// Edit mode depends only on whether an id was passed, not on the flag.
		isEdit = !TextUtils.isEmpty(mId) ? true : false;
		// initActionBar runs first because it sets isLook, which refreshUIData later reads.
		initActionBar();
		initView();
		// Registered here and unregistered in onDestroy, so removals from the grid reach this
		// screen while it exists.
		registReceiver();

		// The add tile is added only when no flag is given, so in view mode the inputs list holds
		// just the loaded records.
		if (TextUtils.isEmpty(mFlag) && !"StandardDetailActivity".equals(mFlag)){
			addInputImagePath();
		}

		// The detail is requested in every mode; in add mode mId is null and the response only
		// fills operation types and defaults.
		onRequestPlantMethodDetail();
	}

	private void initActionBar() {
		// Hides the action-bar buttons and shows only the back image, which closes the screen
		// through onClick.
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		// The title follows the same checks as the mode: a view flag first, then the presence of
		// an id.
		if (!TextUtils.isEmpty(mFlag)&&mFlag.equals("StandardDetailActivity")){
			tv_actionbar_title.setText("查看种植方法");
			isLook=true;
		}else {
			if (!TextUtils.isEmpty(mId)){
				tv_actionbar_title.setText("编辑种植方法");
			}else {
				tv_actionbar_title.setText("添加种植方法");
			}
		}

	}

	/** 初始化Views */
	private void initView() {
		// 农事内容
		tv_planning_method_operation_content = (TextView) findViewById(R.id.tv_planning_method_operation_content);
		ll_planning_method_operation_content_container = (LinearLayout) findViewById(R.id.ll_planning_method_operation_content_container);
		view_operation_content = findViewById(R.id.view_operation_content);
		// 农事要求
		et_write_farm_requirement = (EditText) findViewById(R.id.et_write_farm_requirement);
		// 农事要求字数统计
		tv_advise_count = (TextView) findViewById(R.id.tv_advise_count);
		ll_planning_method_requirement_container = (LinearLayout) findViewById(R.id.ll_planning_method_requirement_container);
		view_planning_method_requirement = findViewById(R.id.view_planning_method_requirement);
		// 参考图片
		iv_planning_method_reference = (ImageView) findViewById(R.id.iv_planning_method_reference);

		iv_edit_planning_method_reference = (ImageView) findViewById(R.id.iv_edit_planning_method_reference);
		ll_planning_method_reference_container = (LinearLayout) findViewById(R.id.ll_planning_method_reference_container);
		view_planning_method_reference=findViewById(R.id.view_planning_method_reference);
		// 重复开关
		switch_repeat = (SwitchButton) findViewById(R.id.switch_repeat);
		ll_planning_method_is_repeat_container=(LinearLayout)findViewById(R.id.ll_planning_method_is_repeat_container);
		// 截止时间
		tv_planning_method_deadline = (TextView) findViewById(R.id.tv_planning_method_deadline);
		ll_planning_method_deadline_container=(LinearLayout)findViewById(R.id.ll_planning_method_deadline_container);
		// 推送间隔
		tv_planning_method_push_interval = (TextView) findViewById(R.id.tv_planning_method_push_interval);
		ll_planning_method_push_interval_container=(LinearLayout)findViewById(R.id.ll_planning_method_push_interval_container);

		//重复
		ll_planning_method_repeat_container = (LinearLayout) findViewById(R.id.ll_planning_method_repeat_container);

		// 操作日期
		tv_planning_method_operation_time=(TextView)findViewById(R.id.tv_planning_method_operation_time);;
		//工时
		tv_planning_method_labor_hour=(EditText)findViewById(R.id.tv_planning_method_labor_hour);
		ll_planning_method_labor_hour_container=(LinearLayout)findViewById(R.id.ll_planning_method_labor_hour_container);
		view_work_time=findViewById(R.id.view_work_time);
		// 操作人员
		tv_planning_method_operator = (TextView) findViewById(R.id.tv_planning_method_operator);
		ll_custom_farm_operator_container=(LinearLayout)findViewById(R.id.ll_custom_farm_operator_container);
		view_opertor=findViewById(R.id.view_opertor);
		// 投入品
		sigv_planning_method_inputs = (ShowImageGridView) findViewById(R.id.sigv_planning_method_inputs);
		ll_planning_method_input_container = (LinearLayout) findViewById(R.id.ll_planning_method_input_container);

		view_machine=findViewById(R.id.view_machine);
		// 机具
		tv_planning_method_machine = (TextView) findViewById(R.id.tv_planning_method_machine);
		ll_planning_method_machine_container=(LinearLayout)findViewById(R.id.ll_planning_method_machine_container);

		view_input=findViewById(R.id.view_input);
		// 药肥费用
		tv_planning_method_agricultural_cost = (TextView) findViewById(R.id.tv_planning_method_agricultural_cost);
		ll_planning_method_agricultural_cost_container=(LinearLayout)findViewById(R.id.ll_planning_method_agricultural_cost_container);

		view_agricultural_cost=findViewById(R.id.view_agricultural_cost);
		// 人工报酬
		et_planning_method_cost = (EditText) findViewById(R.id.et_planning_method_cost);
		ll_custom_farm_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_cost_container);
		view_cost=findViewById(R.id.view_cost);
		// 删除
		btn_planning_method_delete = (Button) findViewById(R.id.btn_planning_method_delete);
		// 发布
		btn_planning_method_issue = (Button) findViewById(R.id.btn_planning_method_issue);
		//截止时间分割线
		view_deadline=findViewById(R.id.view_deadline);
		view_interval=findViewById(R.id.view_interval);
		// View mode hides both buttons and disables every editor and picker trigger, so no request
		// can be started from this screen.
		if (!TextUtils.isEmpty(mFlag)&&mFlag.equals("StandardDetailActivity")){
			btn_planning_method_delete.setVisibility(View.GONE);
			btn_planning_method_issue.setVisibility(View.GONE);
			ll_planning_method_operation_content_container.setEnabled(false);
			iv_edit_planning_method_reference.setEnabled(false);
			tv_planning_method_deadline.setEnabled(false);
			tv_planning_method_push_interval.setEnabled(false);
			tv_planning_method_operation_time.setEnabled(false);
			tv_planning_method_labor_hour.setEnabled(false);
			tv_planning_method_operator.setEnabled(false);
			tv_planning_method_machine.setEnabled(false);
			ll_planning_method_is_repeat_container.setVisibility(View.GONE);
			et_write_farm_requirement.setEnabled(false);
			et_write_farm_requirement.setFocusable(false);
			sigv_planning_method_inputs.setEnabled(false);
		}else if (isEdit){
			// mIsCreate is compared directly, so edit mode expects the "isCreate" extra to be
			// present.
			if (mIsCreate.equals("1")) {
				view_planning_method_reference.setVisibility(View.GONE);
				ll_planning_method_repeat_container.setVisibility(View.GONE);
				view_deadline.setVisibility(View.GONE);
				ll_planning_method_deadline_container.setVisibility(View.GONE);
				view_interval.setVisibility(View.GONE);
				ll_planning_method_push_interval_container.setVisibility(View.GONE);
				btn_planning_method_delete.setVisibility(View.VISIBLE);
			} else if (mIsCreate.equals("0")) {
				// 隐藏删除按钮
				btn_planning_method_delete.setVisibility(View.GONE);
			} else {
				view_planning_method_reference.setVisibility(View.GONE);
				ll_planning_method_repeat_container.setVisibility(View.GONE);
				view_deadline.setVisibility(View.GONE);
				ll_planning_method_deadline_container.setVisibility(View.GONE);
				view_interval.setVisibility(View.GONE);
				ll_planning_method_push_interval_container.setVisibility(View.GONE);
				btn_planning_method_delete.setVisibility(View.VISIBLE);
			}
		} else {
			// 新建时不显示删除按钮
			btn_planning_method_delete.setVisibility(View.GONE);
		}
		// Listeners are attached only after every view above has been looked up.
		setListener();
		iv_planning_method_video_player = (ImageView) this.findViewById(R.id.iv_planning_method_video_player);
		tv_planning_method_video_player_timer=(TextView)findViewById(R.id.tv_planning_method_video_player_timer);
		ll_planning_method_video_player_container=(LinearLayout) findViewById(R.id.ll_planning_method_video_player_container);
		// The video container starts the player; it is made visible only when setPlanVideo finds a
		// video.
		ll_planning_method_video_player_container.setOnClickListener(this);
	}

	private View view_deadline;
	private View view_interval;

	private void setListener() {
		btn_planning_method_delete.setOnClickListener(this);// 删除
		btn_planning_method_issue.setOnClickListener(this);// 发布
		iv_edit_planning_method_reference.setOnClickListener(this);// 编辑参考路径
		ll_planning_method_operation_content_container.setOnClickListener(this);// 农事
		tv_planning_method_operation_time.setOnClickListener(this);// 操作时间
		tv_planning_method_labor_hour.setOnClickListener(this);// 工时
		tv_planning_method_push_interval.setOnClickListener(this);// 推送间隔
		tv_planning_method_operator.setOnClickListener(this);// 操作人员
		tv_planning_method_machine.setOnClickListener(this);// 机具
		sigv_planning_method_inputs.setOnItemClickListener(this);
		tv_planning_method_deadline.setOnClickListener(this);// 截止时间

		// Checking the switch shows the deadline and interval rows with their dividers; unchecking
		// hides them again, and the requests read the switch to decide whether those values are
		// sent.
		switch_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					ll_planning_method_deadline_container.setVisibility(View.VISIBLE);
					ll_planning_method_push_interval_container.setVisibility(View.VISIBLE);
					view_interval.setVisibility(View.VISIBLE);
					view_deadline.setVisibility(View.VISIBLE);
				}else {
					ll_planning_method_deadline_container.setVisibility(View.GONE);
					ll_planning_method_push_interval_container.setVisibility(View.GONE);
					view_interval.setVisibility(View.GONE);
					view_deadline.setVisibility(View.GONE);
				}
			}
		});
		// The watcher updates the character counter after each edit of the requirement text.
		et_write_farm_requirement.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				int messageLen=s.toString().length();
				tv_advise_count.setText(String.valueOf(messageLen+"/100"));
				// The counter reads "n/100", and the toast appears once the text exceeds 100
				// characters. Nothing here trims the text.
				if (messageLen>100){
					T.showShort(PlantingMethodActivity.this,"输入字符不能超过100");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/** 查询指定自生产计划详情 */
	private void onRequestPlantMethodDetail() {
		JSONObject param = new JSONObject();
		param.put("verify", SharedPreferenceUtil.getVerify());
		// The same id goes under a different key depending on whether the record is a push record.
		if(PUSH_TAG.equals(isPush)){
			param.put("farmPushId", mId);
		}else{
			param.put("amAgriculturalInfoId", mId);
		}
		// The base id for the query comes from preferences, parsed to an Integer, not from the
		// baseId extra.
		param.put("baseId", Integer.valueOf(SharedPreferenceUtil.getBaseID()));
		param.put("realPlantId", mRealPlantId);
		// The response returns to onHandleResponse under this tag.
		executeRequest("app.get.farmpushinfo", param.toJSONString(), false);
	}

	/** 添加自生产计划 */
	private void onRequestAddPlantMethod(){
		// Builds the update request for a new entry; any parse failure lands in the catch, which
		// re-enables the publish button without sending anything.
		try {
			JSONObject param = new JSONObject();
			param.put("verify", SharedPreferenceUtil.getVerify());
			JSONObject params = new JSONObject();
			params.put("realPlantId", mRealPlantId);
			params.put("baseId", mBaseId);
			params.put("tunnelInfoId", mTunnelId);
			SimpleDateFormat format;
			// The pattern matches the text the date pickers write; the GMT+8 zone makes the sent
			// time midnight of that day in that zone.
			format = new SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日", Locale.CHINA);
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			params.put("operatingTime", format.parse(tv_planning_method_operation_time.getText().toString().trim()).getTime());
			// A repeating entry is sent as isPeriod 1 and isStage 0, a single one as isPeriod 0
			// and isStage 1.
			if(switch_repeat.isChecked()){
				params.put("isPeriod", 1);
				params.put("isStage", 0);
				//循环结束时间
				SimpleDateFormat sdf;
				sdf = new SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日", Locale.CHINA);
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				String deadline=tv_planning_method_deadline.getText().toString().trim();
				// Each validation exit re-enables the publish button, because onClick disabled it
				// before calling here.
				if (TextUtils.isEmpty(deadline)){
					T.showShort(PlantingMethodActivity.this,"请选择结束时间");
					btn_planning_method_issue.setEnabled(true);
					return;
				}else {
					params.put("operateEndTime",sdf.parse(deadline).getTime());
				}
				if (TextUtils.isEmpty(tv_planning_method_push_interval.getText().toString().trim())){
					T.showShort(PlantingMethodActivity.this,"请选择推送间隔");
					btn_planning_method_issue.setEnabled(true);
					return;
				}else {
					String interval=tv_planning_method_push_interval.getText().toString().trim();
					// Only the first character of the interval text is sent, so "7天" is sent as
					// "7".
					params.put("periodDay", interval.substring(0,1));
				}
			}else {
				params.put("isPeriod", 0);
				params.put("isStage", 1);
			}
			params.put("amRfidInfoTypeId", rfid_type_id);
			//工时处理
			float manualTime=formatWorkTime(tv_planning_method_labor_hour.getText().toString().trim());
			if (manualTime==0){
				T.showShort(PlantingMethodActivity.this,"工时不能为0");
				btn_planning_method_issue.setEnabled(true);
				return;
			}else {
				params.put("workTime",manualTime);
			}

			//农事要求
			params.put("standardOperation", et_write_farm_requirement.getText().toString().trim());
			// Operators go up as a bare array of farmer ids.
			JSONArray farmerArr = new JSONArray();
			for (FarmerInfo farmerInfo : mFarmerInfos) {
				farmerArr.add(farmerInfo.farmer_id);
			}
			//操作人员
			params.put("agriculturalFarmerArr", farmerArr);
			// A reference image starting with "http" is sent as a URL; a local path is decoded and
			// sent as encoded picture data, and nothing is sent when getPictureJson returns null.
			if(!TextUtils.isEmpty(refreTo)){

				if (refreTo.startsWith("http")){
					params.put("imageUrl",refreTo);
				}else {
					//操作图片
					JSONArray imageArr =new JSONArray() ;
					if (getPictureJson(refreTo)!=null){
						imageArr.add(getPictureJson(refreTo));
						params.put("imageInfoArr", imageArr);
					}
				}

			}

			JSONArray input_records=new JSONArray();
			// 最后一项是添加按钮，不上传
			for (AddedInputInfo addedInputInfo : mInputImagePaths.subList(0, mInputImagePaths.size()-1)) {
				JSONObject input_record=new JSONObject();
				input_record.put("input_id", addedInputInfo.input_id);
				input_record.put("amount", addedInputInfo.amount);
				input_record.put("cost", addedInputInfo.goods_total_price);
				// Records loaded from the server have a non-zero input_record_id and carry their
				// display fields back; newly picked inputs send only id, amount and cost.
				if (addedInputInfo.input_record_id != 0) {
					input_record.put("input_record_id", addedInputInfo.input_record_id);
					input_record.put("image_url", addedInputInfo.image_url);
					input_record.put("input_type", addedInputInfo.input_type);
					input_record.put("input_name", addedInputInfo.input_name);
					input_record.put("unit_name", addedInputInfo.input_spec);
				}

                // goods_info_id is a nullable Integer, so it is checked for null before being
                // compared with zero.
                if (addedInputInfo.goods_info_id != null && addedInputInfo.goods_info_id != 0) {
                    input_record.put("goods_info_id", addedInputInfo.goods_info_id);
                }
                input_record.put("net_content", addedInputInfo.net_content);
                input_records.add(input_record);
            }
            params.put("input_record_infos", input_records);
            // Records removed in edit mode are sent as ids to delete; without removals the key is
            // sent as null.
            params.put("input_record_ids",(mDeleteInputs == null || mDeleteInputs.isEmpty()) ? null : mDeleteInputs.toArray());
			// A machine is sent only when one was picked on this screen.
			if (mMachineInfo!=null){
				params.put("instrumentId", mMachineInfo.instrumentInfoId);
			}
			String costing = et_planning_method_cost.getText().toString().trim();
			if(!TextUtils.isEmpty(costing)){
				params.put("costing", costing);
			}
			param.put("amAgriculturalInfo", params);
			executeRequest("app.update.farmpushinfo", param.toJSONString(), false);
		} catch (Exception e) {
			btn_planning_method_issue.setEnabled(true);
			e.printStackTrace();
		}
	}

	/** 编辑自生产计划 */
	private void onRequestEditPlantMethod(){
		// Same request as the add path, plus the loaded record's ids and group fields; it reads
		// mAfriculturalInfo without a null check, so it relies on the detail having loaded, and
		// any failure is caught and re-enables publish.
		try {
			JSONObject param = new JSONObject();
			param.put("verify", SharedPreferenceUtil.getVerify());
			JSONObject params = new JSONObject();
			params.put("realPlantId", mRealPlantId);
			params.put("baseId", mBaseId);
			params.put("tunnelInfoId", mTunnelId);
			SimpleDateFormat format;
			format = new SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日", Locale.CHINA);
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			params.put("operatingTime", format.parse(tv_planning_method_operation_time.getText().toString().trim()).getTime());
			// Either id is sent only when the loaded record has it, so the server can find the
			// existing entry.
			if (!TextUtils.isEmpty(mAfriculturalInfo.farmPushId)){
				params.put("farmPushId",mAfriculturalInfo.farmPushId);
			}
			if (!TextUtils.isEmpty(mAfriculturalInfo.agriculturalInfoId)){
				params.put("agriculturalInfoId",mAfriculturalInfo.agriculturalInfoId);
			}
			params.put("periodId",mAfriculturalInfo.periodId);
			params.put("currentPlantYear",mAfriculturalInfo.currentPlantYear);
			params.put("groupId",mAfriculturalInfo.FarmingPushGroupId);
			// The repeat block matches the add path, including the validation exits that re-enable
			// publish.
			if(switch_repeat.isChecked()){
				params.put("isPeriod", 1);
				params.put("isStage", 0);
				//循环结束时间
				SimpleDateFormat sdf;
				sdf = new SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日", Locale.CHINA);
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				String deadline=tv_planning_method_deadline.getText().toString().trim();
				if (TextUtils.isEmpty(deadline)){
					T.showShort(PlantingMethodActivity.this,"请选择结束时间");
					btn_planning_method_issue.setEnabled(true);
					return;
				}else {
					params.put("operateEndTime",sdf.parse(deadline).getTime());
				}
				if (TextUtils.isEmpty(tv_planning_method_push_interval.getText().toString().trim())){
					T.showShort(PlantingMethodActivity.this,"请选择推送间隔");
					btn_planning_method_issue.setEnabled(true);
					return;
				}else {
					String interval=tv_planning_method_push_interval.getText().toString().trim();
					params.put("periodDay", interval.substring(0,1));
				}

			}else {
				params.put("isPeriod", 0);
				params.put("isStage", 1);
			}
			params.put("amRfidInfoTypeId", rfid_type_id);
			//工时处理
			params.put("workTime",formatWorkTime(tv_planning_method_labor_hour.getText().toString().trim()));
			//农事要求
			params.put("standardOperation", et_write_farm_requirement.getText().toString().trim());
			JSONArray farmerArr = new JSONArray();
			for (FarmerInfo farmerInfo : mFarmerInfos) {
				farmerArr.add(farmerInfo.farmer_id);
			}
			//操作人员
			params.put("agriculturalFarmerArr", farmerArr);
			// A new reference image is sent as in the add path; with none, a push record resends
			// its first loaded image URL.
			if(!TextUtils.isEmpty(refreTo)){

				if (refreTo.startsWith("http")){
					params.put("imageUrl",refreTo);
				}else {
					//操作图片
					JSONArray imageArr =new JSONArray() ;
					if (getPictureJson(refreTo)!=null){
						imageArr.add(getPictureJson(refreTo));
						params.put("imageInfoArr", imageArr);
					}
				}

			}else {
				if (TextUtils.equals(isPush, PUSH_TAG)) {
					if (mAfriculturalInfo.imgUrl != null && mAfriculturalInfo.imgUrl.size() > 0) {
						params.put("imageUrl", mAfriculturalInfo.imgUrl.get(0).imgUrl);
					}
				}
			}
			// For records that are not push records, every loaded image id is listed for deletion.
			if (!TextUtils.equals(isPush, PUSH_TAG)) {
				if (mAfriculturalInfo != null && mAfriculturalInfo.imgUrl != null && mAfriculturalInfo.imgUrl.size() > 0) {
					ArrayList<String> imgIdArr = new ArrayList<>();
					for (DevelopImgInfo imgInfo : mAfriculturalInfo.imgUrl) {
						imgIdArr.add(imgInfo.imgId);
					}
					params.put("delImageIdArr", imgIdArr);
				}
			}
			JSONArray input_records=new JSONArray();
			// The loop stops one short of the end so the add tile is not uploaded.
			for (int i=0;i<mInputImagePaths.size()-1;i++){
				JSONObject input_record=new JSONObject();
				AddedInputInfo addedInputInfo=mInputImagePaths.get(i);
				input_record.put("input_id", addedInputInfo.input_id);
				input_record.put("amount", addedInputInfo.amount);
				input_record.put("cost", addedInputInfo.goods_total_price);
				if (addedInputInfo.input_record_id != 0) {
					input_record.put("input_record_id", addedInputInfo.input_record_id);
					input_record.put("image_url", addedInputInfo.image_url);
					input_record.put("input_type", addedInputInfo.input_type);
					input_record.put("input_name", addedInputInfo.input_name);
					input_record.put("unit_name", addedInputInfo.input_spec);
				}
                if (addedInputInfo.goods_info_id != null && addedInputInfo.goods_info_id != 0) {
                    input_record.put("goods_info_id", addedInputInfo.goods_info_id);
                }
                input_record.put("net_content", addedInputInfo.net_content);
                input_records.add(input_record);
            }
            params.put("input_record_infos", input_records);
            params.put("input_record_ids",(mDeleteInputs == null || mDeleteInputs.isEmpty()) ? null : mDeleteInputs.toArray());
            // Falls back to the machine id found in the loaded detail when none was picked here.
            params.put("instrumentId", mMachineInfo == null ? mInstrumentInfoId : mMachineInfo.instrumentInfoId);
            String costing = et_planning_method_cost.getText().toString().trim();
			if(!TextUtils.isEmpty(costing)){
				params.put("costing", costing);
			}
			param.put("amAgriculturalInfo", params);
			executeRequest("app.update.farmpushinfo", param.toJSONString(), false);
		} catch (Exception e) {
			btn_planning_method_issue.setEnabled(true);
			e.printStackTrace();
		}
	}

	/** 删除自生产计划 */
	private void onRequestDelete() {
		JSONObject param = new JSONObject();
		param.put("verify", SharedPreferenceUtil.getVerify());
		// Deletion is keyed by the id passed in the intent, whatever the mode.
		param.put("am_agricultural_id", mId);
		executeRequest("app.del.am.agricultural.info", param.toJSONString(), false);
	}

	@Override
	public void onHandleResponse(String tag, String response) {
		super.onHandleResponse(tag, response);
		try {
			// Responses are told apart by the tag given to executeRequest; parse errors fall into
			// the catch at the end and are only printed.
			if("app.get.farmpushinfo".equals(tag)){
				PlantMethodBean result = JSON.parseObject(response, PlantMethodBean.class);
				if(result != null){
					if ("INVOKE_SUCCESS".equals(result.invoke_result)){
						mRfidInfos.clear();
						// The operation types are stored before refreshUIData runs, because it
						// looks up the loaded type's name in this list.
						if(result.farmPushInfo.amRfidInfoArr.size() > 0){
							mRfidInfos.addAll(result.farmPushInfo.amRfidInfoArr);
						}
						refreshUIData(result.farmPushInfo);
						setPlanVideo(result.farmPushInfo.amAgriculturalInfo.amAgriculturalVideo);
					} else {
						T.showShort(this, result.invoke_message);
					}
				}
			} else if("app.update.farmpushinfo".equals(tag)){
				// Publish is re-enabled on any update response; only a successful one closes the
				// screen.
				btn_planning_method_issue.setEnabled(true);
				BaseBean result = JSON.parseObject(response, BaseBean.class);
				if(result != null){
					if ("INVOKE_SUCCESS".equals(result.invoke_result)) {
						finish();
					} else {
						T.showShort(this, result.invoke_message);
					}
				}	
			} else if("app.del.am.agricultural.info".equals(tag)){
				BaseBean result = JSON.parseObject(response, BaseBean.class);
				if(result != null){
					if ("INVOKE_SUCCESS".equals(result.invoke_result)) {
						// On success a refresh broadcast is sent before the screen closes, so
						// listeners of that action can reload.
						Intent intent = new Intent();
						intent.setAction("action_custom_refreshui");
						sendBroadcast(intent);
						btn_planning_method_delete.setEnabled(true);
						finish();
						
					} else {
						// On a failed delete the button is re-enabled and the server message
						// shown.
						btn_planning_method_delete.setEnabled(true);
						T.showShort(this, result.invoke_message);
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFailure(String tag, String message, int ec) {
		// Only the publish button is re-enabled on a network failure; the delete button keeps its
		// state.
		btn_planning_method_issue.setEnabled(true);
		super.onFailure(tag, message, ec);
	}

	private void setPlanVideo(AgriculturalOperate amop) {
		// A video counts as present only when its fileFold is non-empty; otherwise the container
		// is hidden and the stored record is left as it was.
		if (amop != null && !TextUtils.isEmpty(amop.fileFold)) {

			videoOperate = amop;
			ll_planning_method_video_player_container.setVisibility(View.VISIBLE);
			// A gray drawable stands in when the thumbnail fails to load.
			Glide.with(this).load(amop.thumbnailImageUrl).error(new ColorDrawable(Color.GRAY)).into(iv_planning_method_video_player);
			tv_planning_method_video_player_timer.setText(amop.videoDuration);
		} else {
			ll_planning_method_video_player_container.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs before either request; it checks that a type and a date are set and rejects dates that
	 * compareNowDate flags, each with a message.
	 */
	private boolean checkData(){
		if(TextUtils.isEmpty(tv_planning_method_operation_content.getText().toString().trim())){
			T.showShort(this, "农事内容不能为空");
			return false;
		}
		if(TextUtils.isEmpty(tv_planning_method_operation_time.getText().toString().trim())){
			T.showShort(this, "操作时间不能为空");
			return false;
		}
		if (compareNowDate(tv_planning_method_operation_time.getText().toString().trim())){
			T.showShort(this,getResources().getString(R.string.farm_prepare_time));
			return false;
		}
		return true;
	}

	private boolean compareNowDate(String operationTime) {
		// The operation date is parsed with the picker's pattern and the begin date with a slash
		// pattern, both in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy年MM月dd日" );
		SimpleDateFormat sdf_begin = new SimpleDateFormat( "yyyy/MM/dd" );
		try {
			Date date=sdf.parse(operationTime);
			Date date_begin=sdf_begin.parse(mBeginTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			long strTime = calendar.getTimeInMillis() ;
			calendar.setTime(date_begin);
			long endTime = calendar.getTimeInMillis() ;
			// The gap is begin minus operation, so only operation dates before the begin date give
			// a positive count.
			long different = endTime - strTime;
			// Integer division drops partial days; an operation date 100 days before the begin
			// date gives 100, which is over 90 and returns true, so checkData blocks it.
			int temp_day = Integer.parseInt(String.valueOf(different / (1000 * 60 * 60 * 24)));
			if (temp_day>90){
				return true;
			}else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A date that fails to parse is treated as not too early.
		return false;
	}

	/**
	 * 刷新UI内容
	 * @param farmPushInfo
	 */
	private void refreshUIData(PlantMethodInfo farmPushInfo) {
		// Stored for the edit request, which reads its ids and images later.
		mAfriculturalInfo = farmPushInfo.amAgriculturalInfo;
		
		// Matches the loaded type id as text against each known type, then keeps the numeric id
		// for uploads.
		for(RfidInfo rfid : mRfidInfos){
			if(rfid.amRfidInfoTypeId.equals(mAfriculturalInfo.rfidTypeId)){
				tv_planning_method_operation_content.setText(rfid.amRfidInfoTypeName);
				rfid_type_id = Integer.parseInt(mAfriculturalInfo.rfidTypeId);
				break;
			}
		}
		// 农事要求
		et_write_farm_requirement.setText(TextUtils.isEmpty(mAfriculturalInfo.farmingDemand) ? "" : mAfriculturalInfo.farmingDemand);
		//参考图片
		if(mAfriculturalInfo.imgUrl != null && mAfriculturalInfo.imgUrl.size() >0){
            imageLoader.displayImage(mAfriculturalInfo.imgUrl.get(0).imgUrl, iv_planning_method_reference, optionsRefre,animateListener);
			refreTo=mAfriculturalInfo.imgUrl.get(0).imgUrl;
        }
		//是否循环
		if(IS_PERIOD.equals(mAfriculturalInfo.isPeriod)&&!mIsCreate.equals("1")){
			switch_repeat.setChecked(true);
			if (!TextUtils.isEmpty(mAfriculturalInfo.operateEndTime)){
				tv_planning_method_deadline.setText(DateManager.getYearDate(Long.parseLong(mAfriculturalInfo.operateEndTime)));
			}
			// The interval is shown with the same day suffix that the interval picker writes.
			tv_planning_method_push_interval.setText(String.valueOf(mAfriculturalInfo.periodDay+"天"));
		}else {
			switch_repeat.setChecked(false);
		}
		// Without a stored operation time the date field shows today.
		long operationTime=System.currentTimeMillis();
		if (!TextUtils.isEmpty(mAfriculturalInfo.operatingTime)){
			operationTime=Long.parseLong(mAfriculturalInfo.operatingTime);
		}
		tv_planning_method_operation_time.setText(DateManager.getYearDate(operationTime));
		if (mAfriculturalInfo.workTime != null){
			// Decimal hours are split into whole hours and rounded minutes: "2.5" gives 2 and 30,
			// shown as "2小时30分钟", while "3" shows "3小时" with no minutes part.
			int int_hours=(int)Math.floor(Float.parseFloat(mAfriculturalInfo.workTime));
			double decimal=(Float.parseFloat(mAfriculturalInfo.workTime)-int_hours)*60;
			StringBuilder workTimes= new StringBuilder();
			workTimes.append(int_hours);
			workTimes.append("小时");
			if (decimal!=0){
				workTimes.append((int) Math.round(decimal));
				workTimes.append("分钟");
			}
			tv_planning_method_labor_hour.setText(workTimes);
		}
		// Operator names come from the local farmer cache by id rather than from the response.
		if (mAfriculturalInfo.farmerInfoIds != null){
			FarmerCacheDao farmerDao = new FarmerCacheDao(this);
			for(String id : mAfriculturalInfo.farmerInfoIds){
				FarmerInfo farmerInfo = farmerDao.queryFarmerById(id);
				mFarmerInfos.add(farmerInfo);
			}
			formatFarmerShow(mFarmerInfos);
		}
		// View mode has no add tile, so loaded records are appended as they are, and an empty list
		// hides the inputs section and its divider.
		if(isLook){
			if (mAfriculturalInfo.input_records.size()>0){
				mInputImagePaths.addAll(mAfriculturalInfo.input_records);
				refreshInputsImageGrid(sigv_planning_method_inputs, mInputImagePaths);
			}else {
				ll_planning_method_input_container.setVisibility(View.GONE);
				view_input.setVisibility(View.GONE);
			}
		}else{
			if(mAfriculturalInfo.input_records != null && mAfriculturalInfo.input_records.size() > 0){
				for(int i = 0; i<mAfriculturalInfo.input_records.size();i++){
					// Each loaded record is inserted just before the add tile, keeping the tile
					// last.
					mInputImagePaths.add(mInputImagePaths.size()-1, mAfriculturalInfo.input_records.get(i));
				}
			}
			refreshInputsImageGrid(sigv_planning_method_inputs, mInputImagePaths);
		}

		// Every non-matching machine sets "--", and a match overwrites it and stops the loop, so
		// the field ends as "--" when none matches.
		if(farmPushInfo.instrumentArr != null  && farmPushInfo.instrumentArr.size() > 0 ){
			for(FarmEquipment equip : farmPushInfo.instrumentArr){
				if(!TextUtils.isEmpty(mAfriculturalInfo.instrumentId) && mAfriculturalInfo.instrumentId.equals(equip.instrumentInfoId)){
					mInstrumentInfoId = equip.instrumentInfoId;
					tv_planning_method_machine.setText(equip.instrumentInfoName);
					break;
				}else {
					tv_planning_method_machine.setText("--");
				}
			}
		}
		// The inputs cost is recalculated from the records just loaded.
		refreshPrice();
		if (!TextUtils.isEmpty(mAfriculturalInfo.costing)){
			et_planning_method_cost.setText(mAfriculturalInfo.costing);
		}else {
			et_planning_method_cost.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		 返回
		case R.id.iv_actionbar_back:
			finish();
			break;

//		 农事
		case R.id.ll_planning_method_operation_content_container:
			// The operation-content picker gets the current type id; its result is handled under
			// REQUESTCODE_TO_OPERATION_CONTENT.
			Intent intent = new Intent(this, CustomAddFarmOperationActivity.class);
			intent.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID, rfid_type_id);
			startActivityForResult(intent, REQUESTCODE_TO_OPERATION_CONTENT);
			break;
			
		case R.id.tv_planning_method_machine:
			Intent intent1 = new Intent(this, SelectFarmMachineActivity.class);
			// The machine picker receives the base id as text.
			intent1.putExtra("baseId", String.valueOf(mBaseId));
			startActivityForResult(intent1, REQUESTCODE_FARM_MACHINE);
			break;
			
		case R.id.iv_edit_planning_method_reference:
			showDialog();
			break;
			
		case R.id.tv_planning_method_deadline:
			Calendar c = Calendar.getInstance();
			EditPlantingDataPicker d = new EditPlantingDataPicker(PlantingMethodActivity.this);
			// The year bounds are static fields of the picker class, so they stay set for pickers
			// opened later, including the operation-date picker.
			EditPlantingDataPicker.MIN_YEAR = getPlantYear(mBeginTime);
			EditPlantingDataPicker.MAX_YEAR = getPlantYear(mEndTime);
			d.setDialogMode(1);
			// The picker opens on today's date.
			d.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			d.show();
			d.setDatePickListener(new DatePickerDialog.OnDatePickListener() {

					@Override
					public void onClick(String year, String month, String day) {
						// The written text must keep this pattern, because the requests parse it
						// with the matching SimpleDateFormat.
						tv_planning_method_deadline.setText(year + "年" + month + "月"+ day + "日");				
					}
			});
			break;
		
		case R.id.tv_planning_method_labor_hour:
			HourDataPicker hour = new HourDataPicker(PlantingMethodActivity.this);
			hour.setDialogMode(1);
			hour.setDate(0,1);
			hour.show();
			hour.setDatePickListener(new HourDataPicker.OnDatePickListener() {
								@Override
				public void onClick(String year, String month) {
					// The "hours小时minutes分钟" text written here is what formatWorkTime splits back
					// into decimal hours.
					tv_planning_method_labor_hour.setText(year + "小时" + month + "分钟");
				}

				
			});
			break;
			
		case R.id.tv_planning_method_operation_time:
			Calendar ca = Calendar.getInstance();
			EditPlantingDataPicker date = new EditPlantingDataPicker(PlantingMethodActivity.this);
			date.setDialogMode(1);
			date.setDate(ca.get(Calendar.YEAR),
					ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
			date.show();
			date.setDatePickListener(new DatePickerDialog.OnDatePickListener() {

					@Override
				public void onClick(String year, String month, String day) {
					// Same text pattern as the deadline, which checkData and the requests parse.
					tv_planning_method_operation_time.setText(year + "年" + month
							+ "月" + day + "日");
				}

			});
			break;

//		 操作人员
		case R.id.tv_planning_method_operator:
			Intent inten = new Intent(this, CustomFarmOperatorActivity.class);
			// The current operators are passed in, and the picker returns the full new list.
			inten.putExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR, mFarmerInfos);
			startActivityForResult(inten, REQUESTCODE_TO_OPERATOR);
			break;
			
		case R.id.tv_planning_method_push_interval:
			DayDataPicker day = new DayDataPicker(PlantingMethodActivity.this);
			day.setDialogMode(1);
			day.setDate(1);
			day.show();
			day.setDatePickListener(new DayDataPicker.OnDatePickListener() {
								@Override
				public void onClick(String year) {
					// Written with the day suffix; the requests send only the first character of
					// this text.
					tv_planning_method_push_interval.setText(String.valueOf(year+"天"));
				}


			});
			break;
//		 发布
		case R.id.btn_planning_method_issue:
			// Disabled first to block double submits; validation failures, request-building
			// errors, responses and network failures all turn it back on.
			btn_planning_method_issue.setEnabled(false);
			if(checkData()){
				if(isEdit){
					onRequestEditPlantMethod();
				} else {
					onRequestAddPlantMethod();
				}
			}else{
				btn_planning_method_issue.setEnabled(true);
			}
			break;
			
		case R.id.btn_planning_method_delete:
			// Disabled while the confirmation is open; cancel re-enables it, and confirm sends the
			// delete whose response re-enables it.
			btn_planning_method_delete.setEnabled(false);
			MyAlertDialog backDialog = new MyAlertDialog(this, false);
			backDialog.setMessageViewVisibility(View.GONE);
			backDialog.setTitle("您确认要删除这条生产计划吗？");
			backDialog.setTitleColor("#686868");
			backDialog.setTitleViewSize(20);
			backDialog.setTitleViewPadding(40, 0, 40, 0);
			backDialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_planning_method_delete.setEnabled(true);
					backDialog.dismiss();
				}
			});
			backDialog.setPositiveButton("确认", new View.OnClickListener() {
						@Override
				public void onClick(View v) {
					onRequestDelete();
				}

			});
			break;
//		 播放视频
		case R.id.ll_planning_method_video_player_container:
			// Plays the video stored by setPlanVideo.
			Intent vdIntent = new Intent();
			vdIntent.setClass(this, PlanVideoPlayerActivity.class);
			vdIntent.putExtra("video_play", videoOperate);
			startActivity(vdIntent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_FARM_MACHINE) {
			if (resultCode == RESULT_OK && data !=null) {
				// The picked machine replaces any earlier choice and takes priority over the
				// loaded machine id in the edit request.
				mMachineInfo = (MachineInfo) data.getSerializableExtra("machineInfo");
				tv_planning_method_machine.setText(mMachineInfo.instrumentInfoName);
			}
		}else if(requestCode==REQUEST_CODE_CAMERA){
			if (resultCode == RESULT_OK) {
				// The camera app writes to cameraFile, so the result intent is not read; the plain
				// path is kept for upload and a file URI is used for display.
				if (cameraFile != null && cameraFile.exists()) {
					String mCurrentPhotoPath = "file:///" + cameraFile.getPath();
					refreTo = cameraFile.getPath();
					imageLoader.displayImage(
							mCurrentPhotoPath,
							iv_planning_method_reference,optionsRefre);
				}
			}
		}else if(requestCode==REQUEST_CODE_LOCAL){
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The image's file path is read from the media store's DATA column, because
					// getPictureJson needs a path, while the content URI is used only for display.
					Uri dataUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(dataUri, proj, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(proj[0]);
					refreTo = cursor.getString(columnIndex);
					cursor.close();

					imageLoader.displayImage(String.valueOf(dataUri),
							iv_planning_method_reference,optionsRefre);
				}
			}
		}else if (requestCode == REQUESTCODE_TO_OPERATION_CONTENT) {
			if (resultCode == RESULT_OK && data != null) {
				try {
					// Picking a type replaces the reference image with that type's image and the
					// video with that type's video.
					OperationType operationType = (OperationType) data
							.getSerializableExtra("extra_custom_farm_operation_content");
					if (operationType != null) {
						rfid_type_id = operationType.type_id;
						refreTo = operationType.imgUrl;
						imageLoader.displayImage(refreTo, iv_planning_method_reference,optionsRefre);
						tv_planning_method_operation_content.setText(operationType.type_name);
						AgriculturalOperate amper=new AgriculturalOperate();
						// Without a video id and folder the record stays empty, so setPlanVideo
						// hides the video container.
						if (operationType.videoId!=null&&!TextUtils.isEmpty(operationType.fileFold)){
							amper.videoId=operationType.videoId;
							amper.fileFold=operationType.fileFold;
							amper.thumbnailImageUrl=TextUtils.isEmpty(operationType.thumbnailImageUrl)?null:operationType.thumbnailImageUrl;
							amper.videoDuration=TextUtils.isEmpty(operationType.videoDuration)?null:operationType.videoDuration;
						}
						setPlanVideo(amper);
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}else if (REQUESTCODE_TO_OPERATOR == requestCode) {
			if (resultCode == RESULT_OK && data != null) {
				// The operator list is replaced wholesale by the picker's result.
				mFarmerInfos.clear();
				@SuppressWarnings("unchecked")
				Collection<FarmerInfo> farmers = (Collection<FarmerInfo>) data.getSerializableExtra
						(EXTRA_CUSTOM_FARM_ADD_OPERATOR);
				mFarmerInfos.addAll(farmers);
				formatFarmerShow(mFarmerInfos);
			}
		}else if (requestCode == REQUESTCODE_TO_INPUT_LIST) {
			if (resultCode == RESULT_OK && data != null) {
				AddedInputInfo inputInfo = data.getParcelableExtra("extra_add_input_info");
				// cost is copied from goods_total_price because refreshPrice sums cost.
				inputInfo.cost=inputInfo.goods_total_price;
				// New inputs are inserted just before the add tile, keeping it last.
				mInputImagePaths.add(mInputImagePaths.size() - 1, inputInfo);
				refreshInputsImageGrid(sigv_planning_method_inputs, mInputImagePaths);
				refreshPrice();
			}
		}
	}

	/**
	 * Joins names with spaces and starts a new line after every third: five names a to e give "a b
	 * c\nd e ", and exactly three give "a b c". An empty or null list clears the field.
	 */
	private void formatFarmerShow(ArrayList<FarmerInfo> farmInfos) {
		if(farmInfos != null && farmInfos.size() > 0){
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i<farmInfos.size();i++){
				if((i+1) % 3 == 0){
					if((i+1) == farmInfos.size()){
						sb.append(farmInfos.get(i).farmer_name);
					} else {
						sb.append(farmInfos.get(i).farmer_name+"\n");
					}
				} else {
					sb.append(farmInfos.get(i).farmer_name+" ");
				}
			}
			tv_planning_method_operator.setText(sb.toString());
		} else {
			tv_planning_method_operator.setText("");
		}
	}

	/**
	 * Shows a bottom sheet with cancel, gallery and camera buttons for changing the reference
	 * image.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		// 创建一个Dialog
		final Dialog alertDialog = new Dialog(PlantingMethodActivity.this,
				R.style.transparentFrameWindowStyle);
		// 然后将布局文件设置给Dialog
		alertDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = alertDialog.getWindow();
		// 设置窗口动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;// 设置dialog在窗口中的位置
		// Setting y to the display height pushes the dialog to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置dialog的显示的大小
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		alertDialog.onWindowAttributesChanged(wl);
		// 点击Dialog外部消失
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		// The buttons are looked up only after show(), on the dialog's own content view.
		Button btn_chose_cancel = (Button) alertDialog
				.findViewById(R.id.btn_chose_cancel);
		Button btn_chose_gallery = (Button) alertDialog
				.findViewById(R.id.btn_chose_gallery);
		Button btn_chose_camera = (Button) alertDialog
				.findViewById(R.id.btn_chose_camera);
		btn_chose_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btn_chose_gallery.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View v) {
				// The picker is started before the dialog is dismissed, and its result arrives
				// under REQUEST_CODE_LOCAL.
				selectPicFromLocal(); // 图库选图片
				alertDialog.dismiss();
			}
		});
		btn_chose_camera.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View v) {
				selectPicFromCamera(); // 点击照相图标
				alertDialog.dismiss();
			}
		});
	}
	
	private void selectPicFromCamera() {
		// Without external storage the camera is not started, since the photo is written to a file
		// there.
		if (!EaseCommonUtils.isSdcardExist()) {
			Toast.makeText(PlantingMethodActivity.this,
					R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
			return;
		}

		// The file is named by the current time in milliseconds, so each shot gets a fresh file.
		cameraFile = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".jpg");
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}
	/**
	 * select local image
	 */
	private void selectPicFromLocal() {
		Intent intent;
		// Both intents return an image URI, which onActivityResult resolves to a file path.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When offline, no tile reacts and a message is shown instead.
		if(NetUtil.checkNet(this)){
			String item_url = mInputImagePaths.get(position).image_url;
			// Only the add tile opens the input picker; taps on real inputs do nothing here.
			if(!TextUtils.isEmpty(item_url) && item_url.startsWith(PATH_ADD_PHOTO)){
				inputClicked();
			}
		}else{
			T.showLong(this, "离线状态下，不能添加投入品信息！");
			return;
		}
	}
	private void addInputImagePath(){
		AddedInputInfo inputInfo = new AddedInputInfo();
		// The add tile is told apart by its marker image_url, and its id of -1 marks it as not a
		// stored record.
		inputInfo.input_record_id = -1;
		inputInfo.image_url = PATH_ADD_PHOTO;
		mInputImagePaths.add(inputInfo);
	}
	private void inputClicked(){
		// 跳转到添加投入品列表
		PlantInfo pi=new PlantInfo();
		// The plant standard is read from the local database for the current plant and sent to the
		// picker as the only entry.
		pi.plant_standard=new PlantInfoDao(this).queryPlantstandardFromPlantId(String.valueOf(mRealPlantId));
		operationPlaces.clear();
		operationPlaces.add(pi);
		Intent intent = new Intent(this, UseInputInfoActivity.class);
		// A copy without the last entry (the add tile) is handed over, so the picker sees only
		// real inputs.
		ArrayList<AddedInputInfo> addedInput = new ArrayList<AddedInputInfo>();
		addedInput.addAll(mInputImagePaths);
		addedInput.remove(addedInput.size()-1);
		intent.putExtra("extra_add_input_plant_standard", operationPlaces);
		intent.putExtra("extra_add_to_add_input", addedInput);
		intent.putExtra("extra_to_input_list_empty", true);
		startActivityForResult(intent, REQUESTCODE_TO_INPUT_LIST);
	}

	/** 投入品 */
	private void refreshInputsImageGrid(ShowImageGridView imagesGridView,
										ArrayList<AddedInputInfo> inputImagePaths){
		// Layout changes apply only to users with one of these two role keys; the adapter below is
		// set for everyone.
		if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") ||
				SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")){
			L.i("inputImagePaths.size():" + inputImagePaths.size());
			// When the add tile is the only item, the grid is narrowed to two column widths;
			// otherwise it fills the row with the add-farming column width.
			if(inputImagePaths.size() == 1 && (inputImagePaths.get(0).image_url != null && inputImagePaths.get(0).image_url.startsWith("drawable://"))){
				int itemWidth2 = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width) * 2;
				imagesGridView.setColumnWidth(itemWidth2);
				ViewGroup.LayoutParams params = imagesGridView.getLayoutParams();
				params.width = itemWidth2;
				imagesGridView.setLayoutParams(params);
			}else{
				int itemWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
				L.i("columnWidth:" + itemWidth);
				imagesGridView.setColumnWidth(itemWidth);
				ViewGroup.LayoutParams params = imagesGridView.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				imagesGridView.setLayoutParams(params);
			}
		}
		// The adapter keeps the same list object, so later refreshes only need to notify it.
		if (inputAdapter == null){
			inputAdapter = new InputsImageGridAdapter(this, inputImagePaths, imageLoader, new AnimateFirstDisplayListener(), isLook);
			imagesGridView.setAdapter(inputAdapter);
		}else{
			inputAdapter.notifyDataSetChanged();
		}
	}

    private JSONObject getPictureJson(String imgPath) {
        // Resource paths such as the add-tile marker are never uploaded.
        if (imgPath.startsWith("drawable://")) {
            return null;
        }
        // The suffix is the text after the last dot, compared ignoring case. A path without a
        // dot yields the whole path, so null is returned.
        String suffix = imgPath.substring(imgPath.lastIndexOf(".") + 1, imgPath.length());
        if (!TextUtils.isEmpty(suffix) && ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) ||
                "jpeg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) ||
                "3gp".equalsIgnoreCase(suffix))) {
            JSONObject pictureJson = null;
            // The bitmap is decoded at the reference view's measured size, so large photos are
            // shrunk before upload.
            Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(imgPath, iv_planning_method_reference.getMeasuredWidth(),
                    iv_planning_method_reference.getMeasuredHeight());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                pictureJson = new JSONObject();

                // The image is always re-encoded as JPEG at quality 75, while the suffix field
                // keeps the original extension.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                byte[] pBytes = baos.toByteArray();
                String md5 = MD5.getMD5(pBytes);
                // The bytes are sent Base64 encoded without line breaks, together with their MD5
                // so the receiver can check them.
                pictureJson.put("file_byte", Base64.encodeToString(pBytes, Base64.NO_WRAP));
                pictureJson.put("file_md5", md5);
                pictureJson.put("suffix", suffix);

            } finally {
                try {
                    baos.close();
                } catch (Exception e) {
                    L.e("stream关闭异常", e);
                }
                // The bitmap is recycled in the finally block, so it is freed whether or not
                // encoding succeeds.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            return pictureJson;
        } else{
            return null;
        }
    }

	/**
	 * Registers RemoveReceiver for the remove-input action; onDestroy unregisters it.
	 */
	private void registReceiver() {
		removeInputReceiverBroadcast = new RemoveReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION_REMOVE_INPUT);
		registerReceiver(removeInputReceiverBroadcast, intentFilter);
	}
	/**
	 * Removes the input at the broadcast position and updates the cost, without recording the
	 * deletion for the server.
	 */
	public class RemoveInputReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_REMOVE_INPUT)){
				int removePosition = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION, -1);
				if(removePosition != -1){
					if(removePosition < mInputImagePaths.size()){

						mInputImagePaths.remove(removePosition);
						refreshPrice();
					}
				}
                inputAdapter.notifyDataSetChanged();
			}

		}
	}
	private void refreshPrice() {
		// Sums every non-null, non-zero cost, the add tile included; costs of 12.5 and 7.5 show
		// "20.0", a total of zero clears the field, and an empty list leaves the text as it was.
		if(mInputImagePaths!=null&&mInputImagePaths.size()>0){
			double price=0.0;
			for(int i=0;i<mInputImagePaths.size();i++){
				if (mInputImagePaths.get(i).cost!=null&&mInputImagePaths.get(i).cost!=0){
					price=price+mInputImagePaths.get(i).cost;
				}

			}
			if (price>0){
				tv_planning_method_agricultural_cost.setText(String.valueOf(price));
			}else {
				tv_planning_method_agricultural_cost.setText("");
			}
		}
	}

	private class RemoveReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Removes the input at the broadcast position; positions of -1 or past the end are
			// ignored, but the adapter is notified in every case.
			if(intent.getAction().equals(ACTION_REMOVE_INPUT)){
				int removePosition = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION, -1);
				intent.getBooleanExtra(EXTRA_INPUT_RETURN_STORAGE, false);
				if(removePosition != -1){
					// In edit mode the removed record's id is queued in mDeleteInputs so the next
					// update deletes it on the server.
					if(isEdit){
						if(removePosition < mInputImagePaths.size()){
							if(mDeleteInputs == null){
								mDeleteInputs = new ArrayList<Integer>();
							}
							mDeleteInputs.add(mInputImagePaths.get(removePosition).input_record_id);
							mInputImagePaths.remove(removePosition);
							refreshPrice();
						}
					}else{
						if(removePosition < mInputImagePaths.size()){
							// In add mode an input whose input_id is 0 first has its local storage
							// row updated through its temp_input_id before removal.
							if(mInputImagePaths.get(removePosition).input_id == 0){
								StorageInputDao storageDao = new StorageInputDao(context);
								storageDao.updateStorageInput(mInputImagePaths.get(removePosition).temp_input_id, 0);
							}
							mInputImagePaths.remove(removePosition);
							refreshPrice();
						}
					}
				}
				// The grid is refreshed even when nothing was removed.
				inputAdapter.notifyDataSetChanged();			
			}

		}
	}
	/**
	 * Returns the text before the first slash as a number, which is the year in the expected slash
	 * format.
	 */
	private int getPlantYear(String plantBeginDate) {
		return Integer.parseInt(plantBeginDate.split("/")[0]);
	}

	/** 获取实际栽培月份 */
	private int getPlantMonth(String plantBeginDate) {
		// Returns the second slash-separated part as a number.
		return Integer.parseInt(plantBeginDate.split("/")[1]);
	}
	/**
	 * 工时处理
	 * */
	private float formatWorkTime(String text) {
		// Reverses the labor text: "2小时30分钟" splits into "2" and "30分钟", the two-character minute
		// suffix is dropped, and 30 / 60 rounded to two decimals gives 2.5; "3小时" splits to just
		// "3" and returns 3.
		if (text.contains(HOUR)){
			String[] strTime = text.split(HOUR);
			if (strTime != null && strTime.length > 0){
				if (strTime.length == 1){
					return Float.parseFloat(strTime[0]);
				}else {
					float hours = Float.parseFloat(strTime[0]);
					if (strTime[1].contains("分钟")){
						// A minute part that is not a number throws here, and the callers' catch
						// re-enables publish.
						float min = Float.parseFloat(strTime[1].substring(0, strTime[1].length() - 2));
						min = min / 60;
						hours += Math.round(min*100)/100.0;
                    }
					return hours;
				}
			}else {
				// Text without the hour unit yields 0, which the add request rejects.
				return 0;
			}
		}else {
			return 0;
		}
	}
	@Override
	protected void onDestroy() {
		// Unregisters only if registration happened, matching registReceiver in onCreate.
		if(removeInputReceiverBroadcast != null)
			unregisterReceiver(removeInputReceiverBroadcast);
		super.onDestroy();
	}
}
