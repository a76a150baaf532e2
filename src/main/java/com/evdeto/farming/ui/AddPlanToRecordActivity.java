package com.evdeto.farming.ui;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmPlanVoiceRecordAdapter;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.RecordFinishPlanInputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.SelectWorkTime;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.evdeto.voice.AudioRecordButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for completing a farm plan as a record, or for viewing it. Which controls appear depends
 * on the user's community, role, level and per-user display flags.
 */
public class AddPlanToRecordActivity extends BaseActivity implements
		View.OnClickListener ,AdapterView.OnItemClickListener{

	private LocationClient mLocationClient;
	private static final String TAG = "AddPlanToRecordActivity";
	private ShowImageGridView sigv_add_plan_img_show,sigv_add_record ,sigv_add_plan_input ,
			sigv_add_plan_to_record_inputs;
	private NoScrollListView lv_add_farm_voice_remark , lv_plan_voice_remark;
	/**
	 * Baidu location settings: high-accuracy mode, with coordinates in bd09ll.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor ="bd09ll";
	private ArrayList<String> imagePaths ;
	private ArrayList<String> imagePathContents;

	private EditText et_cost;
	private EditText et_remark;
	private View viewanim,view_input,view_voice_remark,view_agricultural_cost;
	private View planViewAnim;
	private LinearLayout rl_input_name ,
			 ll_custom_farm_agricultural_cost_container ,
			ll_voice_remark_container ,
			ll_plan_voice_remark , ll_farm_work_time;
	
	private AddFarmRecordImageGridAdapter adapter ;
    private RemovePlanToRecordInputReceiver removeInputReceiver;
    private FarmRecordVoiceRecorderAdapter mAdapter ;
    private FarmPlanVoiceRecordAdapter planVoiceAdapter;
    private RecordFinishPlanInputsImageGridAdapter inputAdapter;
    private AddPlanToRecordHandler handler;
    HashMap<String, Object> hm;
    /**
     * 进入编辑的农事记录
     */
    private Record record ;
    private Record farm_record;
    /**
     * 用户处于编辑添加检测条件
     */
    private boolean  isAdding ;

	private TextView ibtn_edit_plan;
	public int current_tunnel_id;
    private RelativeLayout rl_work_time;

    private TextView tv_add_plan_plant  , tv_add_plan_operating_person;
    public TextView tv_caozuo_name;
    private TextView tv_operating_time;

	private ArrayList<String> imageEditPaths;
	private ArrayList<String> imageEditContents;
	private ArrayList<String> imageEditId;
	private ArrayList<String> imageEditUrl;
	private ArrayList<Integer> intListDelte;
	Integer[] intDeletId;
	private RelativeLayout rl_costing , rl_operator_preson, rl_caozuo_name, rl_remark , rl_environment,
			rl_operating_time;
	private TextView tv_custom_farm_agricultural_cost , tv_add_plan_remark;
	
	/**
	 * Defaults to the moment this activity object is created, in milliseconds.
	 */
	private long operate_time = System.currentTimeMillis();
	private ImageView iv_next_environment;

	private TextView tv_add_plan_operating_time,tv_add_plan_uncompleted;

	private ArrayList<Integer> delVoiceIds;

	private ArrayList<InputRecord> inputList ;
	private ArrayList<AddedInputInfo> imageInputs;
	private ArrayList<AddedInputInfo> inputImagePaths;
	private ArrayList<AddedInputInfo> backList;

	private static final String HOUR = "小时";
	private TextView tv_add_plan_operating_work_time;
	private ArrayList<FarmerInfo> farmerInfos;
	private ArrayList<AddedInputInfo> addList;
	private AudioRecordButton btn_audio_record_voice_remark;
	private  ArrayList<FarmerInfo> editExistFarmer;
	private ArrayList<Integer> deleteLists;
	private EditText et_work_time;
	private ScrollView container;
	private JSONArray image_ids = new JSONArray();
	private String deleteeStorgeIds = "";
	private int tunnel_id;
	private int base_id;
	private int real_plant_id;
	private int rfid_type_id;
	private String currMethod;
	private SelectWorkTime swt;
	private WheelSelectTimePopup wstp;
	private ArrayList<VoiceRecorder> voiceDatas = new ArrayList<>();
	private ArrayList<VoiceRecorder> planVoiceDatas = new ArrayList<>();
	private Environment env;

	/**
	 * 定义一个input添加activity的请求码
	 */
	private static final int REQUESTCODE_TO_INPUT_LIST = 0x2311;

	private String strImagePosion;
	/**
	 * 跳转到拍摄修改图片的requestcode
	 */
	private static final int REQUESTCODE_TO_EDIT_PHOTO = 0x1531;
	/**
	 * 跳转到显示大图的activity
	 */
	private static final int REQUESTCODE_TO_SHOW_IMAGE = 0x1533;

	/**
	 * 跳转到添加备注信息的requestcode
	 */
	private static final int REQUESTCODE_TO_ADD_REMARK = 0x1234;
	/**
	 * 跳转到选择 操作人员的requestcode
	 */
	private static final int REQUESTCODE_TO_OPERATOR = 0x1543;
	private static final int REQUESTCODE_ADDENVIRONMENT = 0x1541;
	/**
	 * Evaluates to 0x1532, between the edit-photo (0x1531) and show-image (0x1533) codes.
	 */
	private static final int REQUESTCODE_TO_ADD_PHOTO = REQUESTCODE_TO_EDIT_PHOTO + 1;
	/**
	 * 开始弹出对话框
	 */
	private static final int MSG_WHAT_START_DIALOG = 0x1536;
	/**
	 * 请求网络数据
	 */
	private static final int MSG_WHAT_REQUEST_SAVE = MSG_WHAT_START_DIALOG + 1;

	/**
	 * 请求编辑农事计划
	 */
	private static final int MSG_WHAT_REQUEST_EDIT = MSG_WHAT_REQUEST_SAVE + 1;
	/**
	 * 提示未填写信息的提示
	 */
	private static final int MSG_WHAT_TOAST_KEEP_COMPLETED = MSG_WHAT_REQUEST_EDIT + 1;
	/**
	 * 如果无作业人员的情况下，选择的toast提示
	 */
	private static final int MSG_WHAT_TOAST_IF_NO_OPERATOR = 0x1531;
	/**
	 * 使按钮可用
	 */
	private static final int MSG_BUTTON_ENABLE_TRUE = 10;
	/**
	 * 使按钮不可用
	 */
	private static final int MSG_BUTTON_ENABLE_FALSE = 20;
	public static final String EXTRA_PLAN_TO_RECORD_INPUT_RETURN_STORAGE = "extra_plan_to_record_input_return_storage";
	/**
	 * 操作时间选择
	 */
	private static final int MSG_WHAT_T_WORKTIME = 0x1540;


	private static final int MSG_WHAT_LIST_NO_OPERATOR = 0x1542;


	public static final String EXTRA_REMOVE_PLAN_TO_RECORD_INPIT_POSITION = "extra_remove_plan_to_record_input";
	public static final String ACTION_REMOVE_PLAN_TO_RECORD_INPUT = "action_remove_plan_to_record_input";
    private static final int COUNT = 30;
	public static final String TUNNEL_INFO_ID = "tunnel_info_id";
	public static final String EXTRA_TO_ADD_REMARK = "extra_to_add_remark";
	public static final String EXTRA_TO_INS_USER_INPUT_LIST = "extra_to_ins_user_input_list";
	public static final String EXTRA_IMAGE_PATH = "extra_image_path";
	public static final String EXTRA_IMAGE_PATH_CONTENT = "extra_image_path_content";
	public static final String EXTRA_IMAGE_POSITION = "extra_image_position";
	public static final String EDIT_IMAGE_POSITION = "edit_image_position";
	private static final String PATH_ADD_PHOTO = "drawable://2131231585";
	private boolean isFromRecordActivity;
	private TextView tv_environment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBarButtomBackground(null, null);
		registReceiver();
		Intent intent = getIntent();
		if (intent != null) {
			record = (Record) intent.getSerializableExtra("extra_to_add_plan_editing");
			// Defaults to false, which means view mode: the plan is fetched from the server after
			// the layout is filled.
			isAdding = intent.getBooleanExtra("extra_to_add_plan_isadding", false);
			isFromRecordActivity = intent.getBooleanExtra("extra_to_record_fram_plant_activity", false);
		}
		// -1 when the caller passes no tunnel id.
		current_tunnel_id = (int) getIntent().getIntExtra(TUNNEL_INFO_ID, -1);
		setContentView(R.layout.activity_add_plan_to_record);
		// Constructing a Handler on a thread without a Looper throws, so in that case handler
		// stays null.
		if (Looper.myLooper() != null) {
			handler = new AddPlanToRecordHandler(this);
		}
		// These lists must exist before the permission branches below append the placeholder
		// entries.
		imageInputs = new ArrayList<AddedInputInfo>();
		imagePaths = new ArrayList<String>();
		imagePathContents = new ArrayList<String>();
		inputImagePaths = new ArrayList<AddedInputInfo>();
		imageEditContents = new ArrayList<String>();
		imageEditPaths = new ArrayList<String>();
		intListDelte = new ArrayList<Integer>();
		imageEditUrl = new ArrayList<String>();
		imageEditId = new ArrayList<String>();
		// setShowViewBySet calls setVisibility on the view fields, so they must be bound first.
		initView();
		setShowViewBySet();
		// Community 1599 is compared as text, so this matches whether the id field is a number or
		// a string. Adding always gets the save controls. Viewing gets them only when the current
		// user created the plan (user_id) or finished it (finish_user_id); && binds tighter than
		// ||. Otherwise the action bar is left as it was.
		if("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)) {
			if (isAdding) {
				setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
				btn_actionbar_back.setText("取消");
				btn_actionbar_right.setText("保存");
				setCustomTitle("完成农事计划");
				// imagePaths and imagePathContents are parallel by index. The placeholder path is
				// paired with "nothing" so both lists stay the same length.
				imagePaths.add(PATH_ADD_PHOTO);
				imagePathContents.add("nothing");
				addInputImagePath();
			} else if (!isAdding && record.user_id == SharedPreferenceUtil.getUserInfo().id
						|| !isAdding && record.finish_user_id == SharedPreferenceUtil.getUserInfo().id) {
					setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
					btn_actionbar_back.setText("取消");
					btn_actionbar_right.setText("保存");
					setCustomTitle("完成农事计划");
					imagePaths.add(PATH_ADD_PHOTO);
					imagePathContents.add("nothing");
					addInputImagePath();
			}
		}else {
			// With this role, every level and ownership case below applies the same save setup, so
			// only the role decides the outcome. record.user_id is still read, so record must be
			// non-null here even when adding.
			if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
				if(isAdding)
				{
					if(SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_back.setText("取消");
						btn_actionbar_right.setText("保存");
						setCustomTitle("完成农事计划");
						imagePaths.add(PATH_ADD_PHOTO);
						imagePathContents.add("nothing");
						addInputImagePath();
					} else if(SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_back.setText("取消");
						btn_actionbar_right.setText("保存");
						setCustomTitle("完成农事计划");
						imagePaths.add(PATH_ADD_PHOTO);
						imagePathContents.add("nothing");
						addInputImagePath();
					}else if(SharedPreferenceUtil.getLevelId() != 6)
					{
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_back.setText("取消");
						btn_actionbar_right.setText("保存");
						setCustomTitle("完成农事计划");
						imagePaths.add(PATH_ADD_PHOTO);
						imagePathContents.add("nothing");
						addInputImagePath();
					}
				}else if(!isAdding)
				{
					if(SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_back.setText("取消");
						btn_actionbar_right.setText("保存");
						setCustomTitle("完成农事计划");
						imagePaths.add(PATH_ADD_PHOTO);
						imagePathContents.add("nothing");
						addInputImagePath();
					} else if(SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_back.setText("取消");
						btn_actionbar_right.setText("保存");
						setCustomTitle("完成农事计划");
						imagePaths.add(PATH_ADD_PHOTO);
						imagePathContents.add("nothing");
						addInputImagePath();
					}else if(SharedPreferenceUtil.getLevelId() != 6)
					{
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_back.setText("取消");
						btn_actionbar_right.setText("保存");
						setCustomTitle("完成农事计划");
						imagePaths.add(PATH_ADD_PHOTO);
						imagePathContents.add("nothing");
						addInputImagePath();
					}
				}
			}else{
				setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
				btn_actionbar_back.setText("返回");
				setCustomTitle("农事计划");
				ibtn_edit_plan.setVisibility(View.GONE);
				iv_next_environment.setVisibility(View.GONE);
			}
		}

		fillData();
		// Viewing loads the plan from the server. Adding skips the request and only decides
		// whether to offer the edit-plan button.
		if (!isAdding) {
			onRequest();
		} else {

			// The edit-plan button is offered only while a network connection exists.
			if(NetUtil.checkNet(AddPlanToRecordActivity.this)) {

				if("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)) {
					if (record.user_id == SharedPreferenceUtil.getUserInfo().id ) {

						ibtn_edit_plan.setVisibility(View.VISIBLE);
						ibtn_edit_plan.setOnClickListener(this);
					}
				}else {
					if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
						// A smaller level id than the plan creator's may edit. An equal level may
						// edit only when it is the same user, and a larger one never may. Example:
						// a level 3 user may edit a level 5 user's plan.
						if (SharedPreferenceUtil.getLevelId() < record.user_level_id) {
							ibtn_edit_plan.setVisibility(View.VISIBLE);
							ibtn_edit_plan.setOnClickListener(this);
						} else if (SharedPreferenceUtil.getLevelId() == record.user_level_id && record.user_id == SharedPreferenceUtil.getUserInfo().id) {
							ibtn_edit_plan.setVisibility(View.VISIBLE);
							ibtn_edit_plan.setOnClickListener(this);
						}
					}
				}
			}
		}
	}

	/**
	 * Each flag from the user's settings shows or hides a row together with its paired view.
	 * inputs_info_checked drives three groups and sounds_checked drives two.
	 */
	private void setShowViewBySet() {
		setGoneBySet(SharedPreferenceUtil.getUserInfo().work_time_checked,rl_work_time,ll_farm_work_time);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().farmer_checked,rl_caozuo_name,rl_operator_preson);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().inputs_info_checked,rl_input_name,view_input);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().inputs_info_checked,ll_custom_farm_agricultural_cost_container,view_agricultural_cost);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().sounds_checked,ll_plan_voice_remark,null);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().sounds_checked,ll_voice_remark_container,view_voice_remark);
		if(SharedPreferenceUtil.getUserInfo().inputs_info_checked == 0){
			sigv_add_plan_input.setVisibility(View.GONE);
		}
		setGoneBySet(SharedPreferenceUtil.getUserInfo().environment_checked,rl_environment,null);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().cost_checked,rl_costing,null);
	}

	/**
	 * The first argument carries every per-user flag, not just the environment one: 0 hides and
	 * any other value shows. v1 must be non-null; v2 may be null when there is no paired view.
	 */
	private void setGoneBySet(int environment_checked,View v1 ,View v2) {
		if(environment_checked == 0 )
		{
			v1.setVisibility(View.GONE);
			if(v2!=null) {
				v2.setVisibility(View.GONE);
			}
		}else
		{
			v1.setVisibility(View.VISIBLE);
			if(v2!=null) {
				v2.setVisibility(View.VISIBLE);
			}
		}
	}



	/**
	 * 请求网络数据
	 */
	private void onRequest() {
		// farm_plan_id is sent as record.farm_record_id. When record is null, WriteMapNullValue
		// keeps the key with a null value instead of dropping it.
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		params.put(
				"farm_plan_id",
				record != null ? record.farm_record_id : null);
		// If the package lookup fails, the request is still sent, just without "version".
		try {
			params.put(
					"version",
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		executeRequest("app.farm.plan.record",
				JSON.toJSONString(params, SerializerFeature.WriteMapNullValue));

	}

	/**
	 * Static, and holds the activity only weakly, so queued messages don't keep a finished
	 * activity alive. Messages that arrive after the activity is collected are dropped.
	 */
	private static class AddPlanToRecordHandler extends Handler {

		public final WeakReference<AddPlanToRecordActivity> wr;

		public AddPlanToRecordHandler(AddPlanToRecordActivity context) {
			this.wr = new WeakReference<AddPlanToRecordActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AddPlanToRecordActivity context = wr.get();
			if (context != null) {
				context.handleMessage(msg);
			}
		}
	}
	
}
