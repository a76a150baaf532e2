/*
 * Lets a user turn a farm plan, the Record passed in the intent, into a finished farm record, or
 * reopen and edit the record already made from it. onCreate and initView use the community id,
 * role key, level and ownership to decide whether the screen is editable. fillData paints the
 * plan, and in edit mode onRequest fetches the existing record, which onHandleResponse loads into
 * the shared lists. Saving goes from onClick to onRequestSave or onRequestEdit on a pool thread,
 * then through handleMessage to executePost, and handleResponse closes the screen on success.
 * Adapters, activity results and a broadcast receiver all mutate the image, input, voice and
 * farmer lists in place.
 */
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
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.voice.MediaManager;
import java.io.File;
import android.view.ViewGroup;
import com.evdeto.farming.MyApp;
import com.evdeto.farming.adapter.ShowPlanToRecordInputsAdapter;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.util.Base64;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.util.MD5;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import android.graphics.Bitmap;
import com.evdeto.farming.util.ImageUtils;
import android.media.ExifInterface;
import com.evdeto.farming.util.DoubleFormat;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import java.io.UnsupportedEncodingException;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import android.app.Activity;
import android.view.Gravity;
import com.evdeto.farming.bean.ReviewPlanToRecordBean;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.db.dao.PlantInfoDao;
import java.io.Serializable;
import android.widget.BaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AddPlanToRecordActivity extends BaseActivity implements
		View.OnClickListener ,AdapterView.OnItemClickListener{

	/**
	 * Nothing shown here assigns this client. onClick asks it for a fresh location only when it is
	 * non-null and started, and onDestroy stops it only when it is non-null.
	 */
	private LocationClient mLocationClient;
	private static final String TAG = "AddPlanToRecordActivity";
	/**
	 * sigv_add_plan_img_show shows the plan's own server images and sigv_add_plan_input shows the
	 * plan's inputs; both are read-only. sigv_add_record shows the record's images from
	 * imagePaths, and sigv_add_plan_to_record_inputs shows the record's inputs from
	 * inputImagePaths; both react to taps through onItemClick.
	 */
	private ShowImageGridView sigv_add_plan_img_show,sigv_add_record ,sigv_add_plan_input ,
			sigv_add_plan_to_record_inputs;
	/**
	 * lv_add_farm_voice_remark lists voiceDatas, the record's notes, which can be recorded and
	 * deleted. lv_plan_voice_remark lists planVoiceDatas, the plan's notes, which can only be
	 * played.
	 */
	private NoScrollListView lv_add_farm_voice_remark , lv_plan_voice_remark;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor ="bd09ll";
	/**
	 * Record image entries: local file paths, http(s) URLs from the server, or the PATH_ADD_PHOTO
	 * tile. When the screen is editable the tile is appended last, and most insertions use size()
	 * - 1 so that new images land before it.
	 */
	private ArrayList<String> imagePaths ;
	/**
	 * Caption for each entry of imagePaths at the same index; the add tile gets the caption
	 * "nothing". Every add, remove and replace on imagePaths is paired with one here so the
	 * indexes keep matching.
	 */
	private ArrayList<String> imagePathContents;

	private EditText et_cost;
	private EditText et_remark;
	/**
	 * viewanim is the animation view of the record voice note that is playing, and planViewAnim
	 * that of the plan note. Each tap listener resets the other one first, so at most one of the
	 * two shows a playing state.
	 */
	private View viewanim,view_input,view_voice_remark,view_agricultural_cost;
	private View planViewAnim;
	private LinearLayout rl_input_name ,
			 ll_custom_farm_agricultural_cost_container ,
			ll_voice_remark_container ,
			ll_plan_voice_remark , ll_farm_work_time;
	
	/**
	 * Created on the first refreshImageGrid call and bound to the imagePaths list object itself,
	 * so imagePaths must be changed in place (clear, add, remove) and never reassigned, or the
	 * grid stops seeing changes.
	 */
	private AddFarmRecordImageGridAdapter adapter ;
    /**
     * Registered in onCreate before anything else and unregistered in onDestroy; it removes inputs
     * from addList or backList when an input row asks for removal.
     */
    private RemovePlanToRecordInputReceiver removeInputReceiver;
    private FarmRecordVoiceRecorderAdapter mAdapter ;
    private FarmPlanVoiceRecordAdapter planVoiceAdapter;
    private RecordFinishPlanInputsImageGridAdapter inputAdapter;
    /**
     * Created only when the creating thread has a Looper. Pool threads and the HTTP callbacks post
     * to it, so every message lands on the main thread.
     */
    private AddPlanToRecordHandler handler;
    HashMap<String, Object> hm;
    /**
     * 进入编辑的农事记录
     */
    private Record record ;
    /**
     * The record fetched by app.farm.plan.record, taken as the last element of the response list.
     * It stays null until that response arrives, so in add mode it is null. Its id becomes
     * farm_record_id in edit requests, and its input_records are used to drop already saved inputs
     * from backList.
     */
    private Record farm_record;
    /**
     * 用户处于编辑添加检测条件
     */
    private boolean  isAdding ;

	private TextView ibtn_edit_plan;
	/**
	 * Read from the TUNNEL_INFO_ID extra with -1 when absent, and only passed on to
	 * CustomAddFarmActivity when the plan is edited.
	 */
	public int current_tunnel_id;
    private RelativeLayout rl_work_time;

    private TextView tv_add_plan_plant  , tv_add_plan_operating_person;
    public TextView tv_caozuo_name;
    private TextView tv_operating_time;

	/**
	 * imageEditPaths and imageEditContents hold the images added or replaced during this session
	 * and their captions, matched by index. The request builders send image_infos only when both
	 * are non-empty, and in edit mode performSendClick walks these lists rather than imagePaths.
	 */
	private ArrayList<String> imageEditPaths;
	private ArrayList<String> imageEditContents;
	/**
	 * Server id and URL of the image each session edit replaced, matched by index with
	 * imageEditPaths where present; performSendClick copies them into image_id and image_url.
	 */
	private ArrayList<String> imageEditId;
	private ArrayList<String> imageEditUrl;
	/**
	 * Server image ids removed through the delete button of the record image grid. getRequestJson
	 * copies them into intDeletId and sends them as image_ids in edit mode.
	 */
	private ArrayList<Integer> intListDelte;
	Integer[] intDeletId;
	private RelativeLayout rl_costing , rl_operator_preson, rl_caozuo_name, rl_remark , rl_environment,
			rl_operating_time;
	private TextView tv_custom_farm_agricultural_cost , tv_add_plan_remark;
	
	/**
	 * Starts at the time the screen was created. Each request build overwrites it by parsing
	 * tv_operating_time, so the value sent is whatever the time popup last wrote there.
	 */
	private long operate_time = System.currentTimeMillis();
	private ImageView iv_next_environment;

	private TextView tv_add_plan_operating_time,tv_add_plan_uncompleted;

	/**
	 * Server ids of record voice notes deleted in this session. Created on first use, and sent as
	 * sounds_info_del only in edit mode. Notes recorded in this session have id 0 and are never
	 * added here.
	 */
	private ArrayList<Integer> delVoiceIds;

	private ArrayList<InputRecord> inputList ;
	/**
	 * The plan's inputs converted to AddedInputInfo by fillData, shown by sigv_add_plan_input;
	 * nothing in the requests reads this list.
	 */
	private ArrayList<AddedInputInfo> imageInputs;
	/**
	 * Backing list of the record input grid. It is rebuilt from addList or backList, or from the
	 * fetched input records, and then addInputImagePath appends the add tile (input_record_id -1)
	 * when the network is up, so the tile stays last. refreshPrice sums this list.
	 */
	private ArrayList<AddedInputInfo> inputImagePaths;
	/**
	 * Edit-mode inputs of the record. onHandleResponse seeds it with the fetched inputs, picker
	 * results are appended, and the receiver removes rows. getFarmJson later drops the fetched
	 * inputs from it, so only new ones are sent.
	 */
	private ArrayList<AddedInputInfo> backList;

	/**
	 * Unit word used both to build and to split work-time text; for example, 2.5 hours is shown as
	 * "2小时30分钟" and parsed back by splitting on this word.
	 */
	private static final String HOUR = "小时";
	private TextView tv_add_plan_operating_work_time;
	/**
	 * Farmers chosen for the record. fillData may point it at the plan's own farmer_infos list,
	 * and later code clears and refills it in place, which changes that shared list too.
	 */
	private ArrayList<FarmerInfo> farmerInfos;
	/**
	 * Add-mode counterpart of backList: inputs returned by the input picker, sent as
	 * input_record_infos by both request builders. It stays null until the first picker result.
	 */
	private ArrayList<AddedInputInfo> addList;
	private AudioRecordButton btn_audio_record_voice_remark;
	/**
	 * Farmers on the fetched record. getRequestJson compares it with farmerInfos by farmer_id to
	 * work out which farmers to add and which to remove.
	 */
	private  ArrayList<FarmerInfo> editExistFarmer;
	/**
	 * input_record_id of each input removed in edit mode, created on first removal and sent as
	 * input_record_ids; it can go out as null when nothing was removed.
	 */
	private ArrayList<Integer> deleteLists;
	private EditText et_work_time;
	private ScrollView container;
	/**
	 * Filled in edit mode from the image ids returned by the show-image screen. It replaces
	 * earlier contents each time rather than adding to them.
	 */
	private JSONArray image_ids = new JSONArray();
	/**
	 * Comma-terminated input_record_id list of removed inputs that should go back to storage, for
	 * example "12,15," after two removals. Sent as input_return_storge only when it is not empty.
	 */
	private String deleteeStorgeIds = "";
	/**
	 * tunnel_id, base_id, real_plant_id and rfid_type_id are copied from the plan in fillData.
	 * Both request builders refuse to run while real_plant_id, tunnel_id or rfid_type_id is still
	 * 0.
	 */
	private int tunnel_id;
	private int base_id;
	private int real_plant_id;
	private int rfid_type_id;
	/**
	 * Method name of the last posted request, set by executePost and by the plan-record response
	 * handler. onRepeatRequest uses it to decide which request to replay.
	 */
	private String currMethod;
	/**
	 * Kept so a second tap while the popup is still showing does not open another one.
	 */
	private SelectWorkTime swt;
	private WheelSelectTimePopup wstp;
	/**
	 * Record voice notes, with the newest at index 0. The recorder listeners accept at most three,
	 * and the adapter is bound to this list object, so it is only changed in place.
	 */
	private ArrayList<VoiceRecorder> voiceDatas = new ArrayList<>();
	/**
	 * Plan voice notes copied from the plan in fillData; they are only played, never uploaded.
	 */
	private ArrayList<VoiceRecorder> planVoiceDatas = new ArrayList<>();
	/**
	 * Air temperature and humidity. It comes from the environment screen or from the fetched
	 * record, and when it is null both air fields are sent as null.
	 */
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
	 * One above the edit-photo code so onActivityResult can tell an added batch of images from the
	 * replacement of a single image.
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
	/**
	 * Boolean extra of the removal broadcast; when true, the removed input's record id is also
	 * queued in deleteeStorgeIds.
	 */
	public static final String EXTRA_PLAN_TO_RECORD_INPUT_RETURN_STORAGE = "extra_plan_to_record_input_return_storage";
	/**
	 * 操作时间选择
	 */
	private static final int MSG_WHAT_T_WORKTIME = 0x1540;


	/**
	 * The MSG_ constants must stay distinct from each other because handleMessage switches on
	 * them. They are a separate set of values from the REQUESTCODE_ constants, which only
	 * onActivityResult compares.
	 */
	private static final int MSG_WHAT_LIST_NO_OPERATOR = 0x1542;


	/**
	 * Int extra of the removal broadcast holding the row index to remove; the receiver treats -1,
	 * the default, as no removal.
	 */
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
	/**
	 * Read from the intent and only forwarded to CustomAddFarmActivity when the plan is edited.
	 */
	private boolean isFromRecordActivity;
	private TextView tv_environment;

	/**
	 * Registers the removal receiver before the layout exists, reads the plan and mode from the
	 * intent, inflates the layout, creates the lists and binds the views. Then it grants editing
	 * by community, role, level and ownership, paints the plan, and either fetches the saved
	 * record in edit mode or, in add mode, may offer the plan edit button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBarButtomBackground(null, null);
		// Registered first so removal broadcasts reach the receiver as soon as input rows exist;
		// onDestroy unregisters it.
		registReceiver();
		Intent intent = getIntent();
		if (intent != null) {
			// record may be null when the extra is missing. The permission branches below read
			// record.user_id and record.finish_user_id, so they need it to be present.
			record = (Record) intent.getSerializableExtra("extra_to_add_plan_editing");
			isAdding = intent.getBooleanExtra("extra_to_add_plan_isadding", false);
			isFromRecordActivity = intent.getBooleanExtra("extra_to_record_fram_plant_activity", false);
		}
		// setContentView has to run before initView, because initView looks up every view by id.
		current_tunnel_id = getIntent().getIntExtra(TUNNEL_INFO_ID, -1);
		setContentView(R.layout.activity_add_plan_to_record);
		if (Looper.myLooper() != null) {
			handler = new AddPlanToRecordHandler(this);
		}
		// Every list is created before initView and fillData, because the listeners and refresh
		// methods they set up read these lists at once.
		imageInputs = new ArrayList<AddedInputInfo>();
		imagePaths = new ArrayList<String>();
		imagePathContents = new ArrayList<String>();
		inputImagePaths = new ArrayList<AddedInputInfo>();
		imageEditContents = new ArrayList<String>();
		imageEditPaths = new ArrayList<String>();
		intListDelte = new ArrayList<Integer>();
		imageEditUrl = new ArrayList<String>();
		imageEditId = new ArrayList<String>();
		initView();
		setShowViewBySet();
		// The community id is turned into a string by concatenation and compared with "1599". In
		// that community the owner rules apply; everyone else goes through the role-key rules
		// below.
		if("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)) {
			// Add mode is always editable here: save and cancel buttons, the completion title, and
			// an add-photo tile with its "nothing" caption so imagePaths and imagePathContents
			// stay the same length. addInputImagePath adds the input tile only with network.
			if (isAdding) {
				setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
				btn_actionbar_back.setText("取消");
				btn_actionbar_right.setText("保存");
				setCustomTitle("完成农事计划");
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
			// With the record-management role, the level branches below all set up the same
			// editable screen, so for role holders the result depends neither on the level nor on
			// who wrote the plan.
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
				// Without the role the screen is read-only: only the back button, relabelled,
				// shows; the plan edit button and the environment arrow are hidden.
				setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
				btn_actionbar_back.setText("返回");
				setCustomTitle("农事计划");
				ibtn_edit_plan.setVisibility(View.GONE);
				iv_next_environment.setVisibility(View.GONE);
			}
		}

		// fillData runs after the permission branches so that the add tiles they appended are
		// already in the lists when the grids are first bound.
		fillData();
		// Edit mode needs the saved record from the server, while add mode starts from the plan
		// alone and may offer the plan edit button.
		if (!isAdding) {
			onRequest();
		} else {

			// The plan edit button is offered only with network, since it leads to an online
			// editing screen.
			if(NetUtil.checkNet(AddPlanToRecordActivity.this)) {

				if("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)) {
					if (record.user_id == SharedPreferenceUtil.getUserInfo().id ) {

						ibtn_edit_plan.setVisibility(View.VISIBLE);
						ibtn_edit_plan.setOnClickListener(this);
					}
				}else {
					if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
						// A numerically smaller level id than the plan author's
						// record.user_level_id is enough; for example, level 3 against an author
						// at level 5 shows the button, while equal levels show it only for the
						// author's own plan.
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
	 * Each user setting that is 0 hides a form section together with its divider, and any other
	 * value shows it. inputs_info_checked drives three parts: the input row, the cost container
	 * and the plan input grid, which is only ever hidden here.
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
	 * The first argument is any on/off user setting, not only the environment one. v2 is an
	 * optional second view that follows v1 and may be null.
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
		// Fetches the record made from this plan. farm_plan_id becomes null without a record, and
		// WriteMapNullValue keeps null keys in the serialised text, so the server sees the key
		// with a null value. If the package lookup fails the request goes out without a version.
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		params.put(
				"farm_plan_id",
				record != null ? record.farm_record_id : null);
		try {
			params.put(
					"version",
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The reply comes back through onHandleResponse under the same method name, which is how
		// that method recognises it.
		executeRequest("app.farm.plan.record",
				JSON.toJSONString(params, SerializerFeature.WriteMapNullValue));

	}

	/**
	 * Static, so queued messages hold only a WeakReference to the activity. Once the activity has
	 * been collected, handleMessage drops the message instead of touching dead views.
	 */
	private static class AddPlanToRecordHandler extends Handler {

		public final WeakReference<AddPlanToRecordActivity> wr;

		public AddPlanToRecordHandler(AddPlanToRecordActivity context) {
			this.wr = new WeakReference<AddPlanToRecordActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// wr.get() may return null after the activity is gone; only a live activity receives
			// the message.
			AddPlanToRecordActivity context = wr.get();
			if (context != null) {
				context.handleMessage(msg);
			}
		}
	}
	

    /**
     * Binds every view, sets the shared click listeners and both voice-note play listeners. Then,
     * following the same permission rules as onCreate, it wires the editable controls, the
     * recorder and long-press deletion. Users who are not granted editing get no listeners on
     * these fields, and the cost field stays disabled.
     */
    private void initView() {
        container = (ScrollView) findViewById(R.id.container);

        tv_add_plan_plant = (TextView) findViewById(R.id.tv_add_plan_plant);
        tv_add_plan_uncompleted = (TextView) findViewById(R.id.tv_add_plan_uncompleted);
        tv_add_plan_operating_person = (TextView) findViewById(R.id.tv_add_plan_operating_person);
        tv_custom_farm_agricultural_cost = (TextView) findViewById(R.id.tv_custom_farm_agricultural_cost);
        tv_add_plan_operating_work_time = (TextView) findViewById(R.id.tv_add_plan_operating_work_time);
        tv_add_plan_operating_time = (TextView) findViewById(R.id.tv_add_plan_operating_time);
        sigv_add_plan_input = (ShowImageGridView) findViewById(R.id.sigv_add_plan_input);
        tv_add_plan_remark = (TextView) findViewById(R.id.tv_add_plan_remark);
        sigv_add_record = (ShowImageGridView) findViewById(R.id.sigv_add_record);
        sigv_add_plan_img_show = (ShowImageGridView) findViewById(R.id.sigv_add_plan_img_show);

        tv_operating_time = (TextView) findViewById(R.id.tv_operating_time);
        rl_operating_time = (RelativeLayout) findViewById(R.id.rl_operating_time);
        rl_input_name = (LinearLayout) findViewById(R.id.rl_input_name);
        rl_environment = (RelativeLayout) findViewById(R.id.rl_environment);
        tv_environment = (TextView) findViewById(R.id.tv_environment);
        et_work_time = (EditText) findViewById(R.id.et_work_time);
        et_remark = (EditText) findViewById(R.id.et_remark);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        rl_caozuo_name = (RelativeLayout) findViewById(R.id.rl_caozuo_name);
        rl_costing = (RelativeLayout) findViewById(R.id.rl_costing);
        et_cost = (EditText) findViewById(R.id.et_cost);
        view_input = findViewById(R.id.view_input);
        rl_work_time = (RelativeLayout) findViewById(R.id.rl_work_time);
        tv_caozuo_name = (TextView) findViewById(R.id.tv_caozuo_name);

        ibtn_edit_plan = (TextView) findViewById(R.id.ibtn_edit_plan);
        iv_next_environment = (ImageView) findViewById(R.id.iv_next_environment);
        sigv_add_plan_to_record_inputs = (ShowImageGridView) findViewById(R.id.sigv_add_plan_to_record_inputs);

        view_agricultural_cost = findViewById(R.id.view_agricultural_cost);

        ll_farm_work_time = (LinearLayout) findViewById(R.id.ll_farm_work_time);
        rl_operator_preson = (RelativeLayout) findViewById(R.id.rl_operator_preson);
        ll_custom_farm_agricultural_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_agricultural_cost_container);
        ll_plan_voice_remark = (LinearLayout) findViewById(R.id.ll_plan_voice_remark);

        ll_voice_remark_container = (LinearLayout) findViewById(R.id.ll_voice_remark_container);
        lv_plan_voice_remark = (NoScrollListView) findViewById(R.id.lv_plan_voice_remark);
        lv_add_farm_voice_remark = (NoScrollListView) findViewById(R.id.lv_add_farm_voice_remark);
        btn_audio_record_voice_remark = (AudioRecordButton) findViewById(R.id.btn_audio_record_voice_remark);
        view_voice_remark = findViewById(R.id.view_voice_remark);

        btn_actionbar_back.setOnClickListener(this);
        sigv_add_record.setOnItemClickListener(this);
        sigv_add_plan_to_record_inputs.setOnItemClickListener(this);
        // The cost field stays disabled unless a permission branch below enables it.
        et_cost.setEnabled(false);

        /* 语音备注*/
        // 查看农事记录语音备注
        lv_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 还原另一种格式语音备注的在播放显示样式
                if (planViewAnim != null) {
                    planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);
                    planViewAnim = null;
                }

                // 还原当前正在播放语音备注
                if (viewanim != null) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }

                // The tapped row's own animation view becomes viewanim, so a later tap or
                // completion resets the right row.
                viewanim = view.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.play);
                AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
                animationDrawable.start();
                // A note with no local file_name came from the server and is streamed by URL; a
                // note recorded here is played from its file. In both cases the completion
                // callback puts back the idle icon.
                if (TextUtils.isEmpty(voiceDatas.get(i).file_name)) {
                    MediaManager.playByUrl(AddPlanToRecordActivity.this, voiceDatas.get(i).sounds_file_url, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    },0,viewanim);
                } else {
                    MediaManager.playSound(voiceDatas.get(i).file_name, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    },viewanim);
                }
            }
        });

        // 查看农事计划语音备注
        lv_plan_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 还原另一种格式语音备注的在播放显示样式
                if (viewanim != null) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }

                // 还原当前正在播放语音备注
                if (planViewAnim != null) {
                    planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);
                    planViewAnim = null;
                }

                // The plan's own icon set (remark_right_play_03 and plan_play_animation) is used
                // here, unlike the record list.
                planViewAnim = view.findViewById(R.id.id_recorder_anim);
                planViewAnim.setBackgroundResource(R.drawable.plan_play_animation);
                AnimationDrawable animationDrawable = (AnimationDrawable) planViewAnim.getBackground();
                animationDrawable.start();
                // Plan notes without a local file are streamed by URL. A plan note that has a
                // local file is not played; its icon is only reset.
                if (TextUtils.isEmpty(planVoiceDatas.get(position).file_name)) {
                    MediaManager.playByUrl(AddPlanToRecordActivity.this, planVoiceDatas.get(position).sounds_file_url, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);
                        }
                    },0,viewanim);
                } else {
                    planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);

                }
            }
        });

        // Wiring follows the same permission rules as the action bar in onCreate: in community
        // 1599, add mode, or edit mode for the plan's author or finisher; elsewhere, any level
        // holding the record-management role.
        String localId = SharedPreferenceUtil.getUserInfo().fk_community_id + "";

        if ("1599".equals(localId)) {
            if (isAdding) {
                rl_operating_time.setOnClickListener(this);
                rl_environment.setOnClickListener(this);
                et_work_time.setOnClickListener(this);
                btn_actionbar_right.setOnClickListener(this);
                et_remark.setOnClickListener(this);
                rl_caozuo_name.setOnClickListener(this);
                // Enabling the cost field is part of granting edit rights; et_cost is disabled
                // everywhere else.
                et_cost.setEnabled(true);

                // 提交语音备注
                btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(final float seconds, String filePath) {
                        // A fourth recording is refused: with three notes already in voiceDatas
                        // the new file is not added.
                        if (voiceDatas.size() < 3) {
                            final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                            File file = new File(filePath);
                            // Only a recording whose file exists is kept. It is inserted at index
                            // 0 so the newest note comes first, and the list then scrolls to its
                            // last row.
                            if (file.exists()) {
                                voiceDatas.add(0, voiceRecorder);
                                refreshVoiceUI();
                                lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                            }
                        } else {
                            T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                        }
                    }
                });

                // 长按删除语音备注
                lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Playback is stopped before the dialog so the note being deleted cannot
                        // keep playing.
                        MediaManager.release();
                        if (viewanim != null) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                            viewanim = null;
                        }
                        viewanim = view.findViewById(R.id.id_recorder_anim);
                        viewanim.setBackgroundResource(R.drawable.v_anim3);

                        // position is captured final from the long press and used when the user
                        // confirms, so the list must not change while the dialog is open.
                        final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                        dialog.setMessageViewVisibility(View.GONE);
                        dialog.setTitle("您确定要删除这条语音备注吗？");
                        dialog.setTitleColor("#686868");
                        dialog.setTitleViewSize(20F);
                        dialog.setTitleViewPadding(40, 0, 40, 0);
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Notes with a server id (non-zero) are queued in delVoiceIds so
                                // the edit request deletes them on the server; notes recorded in
                                // this session are only removed from the list.
                                if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                    if (delVoiceIds == null) {
                                        delVoiceIds = new ArrayList<Integer>();
                                    }
                                    delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                }
                                voiceDatas.remove(position);
                                dialog.dismiss();
                                refreshVoiceUI();
                            }
                        });
                        return true;
                    }
                });
            } else {
                // Edit mode in community 1599 is open only to the plan's author or the user who
                // finished it, the same rule onCreate uses for the save button.
                if (!isAdding && record.user_id == SharedPreferenceUtil.getUserInfo().id || (!isAdding && record.finish_user_id == SharedPreferenceUtil.getUserInfo().id) ) {
                    rl_operating_time.setOnClickListener(this);
                    rl_environment.setOnClickListener(this);
                    et_work_time.setOnClickListener(this);
                    btn_actionbar_right.setOnClickListener(this);
                    et_remark.setOnClickListener(this);
                    rl_caozuo_name.setOnClickListener(this);
                    et_cost.setEnabled(true);

                    // 提交语音备注
                    btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                        @Override
                        public void onFinished(final float seconds, String filePath) {
                            if (voiceDatas.size() < 3) {
                                final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                File file = new File(filePath);
                                if (file.exists()) {
                                    voiceDatas.add(0, voiceRecorder);
                                    refreshVoiceUI();
                                    lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                }
                            } else {
                                T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                            }
                        }
                    });

                    // 长按删除语音备注
                    lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            MediaManager.release();
                            if (viewanim != null) {
                                viewanim.setBackgroundResource(R.drawable.v_anim3);
                                viewanim = null;
                            }
                            viewanim = view.findViewById(R.id.id_recorder_anim);
                            viewanim.setBackgroundResource(R.drawable.v_anim3);

                            final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                            dialog.setMessageViewVisibility(View.GONE);
                            dialog.setTitle("您确定要删除这条语音备注吗？");
                            dialog.setTitleColor("#686868");
                            dialog.setTitleViewSize(20F);
                            dialog.setTitleViewPadding(40, 0, 40, 0);
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                        if (delVoiceIds == null) {
                                            delVoiceIds = new ArrayList<Integer>();
                                        }
                                        delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                    }
                                    voiceDatas.remove(position);
                                    dialog.dismiss();
                                    refreshVoiceUI();
                                }
                            });
                            return true;
                        }
                    });
                }
            }
        } else {
                // Outside community 1599 the record-management role decides. Both mode branches
                // and both level branches below wire the same editable controls.
                if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {

                    if (isAdding){
                        // Level 6 and every other level get identical wiring; the split only
                        // mirrors the checks elsewhere on this screen.
                        if (SharedPreferenceUtil.getLevelId() == 6) {
                            rl_operating_time.setOnClickListener(this);
                            rl_environment.setOnClickListener(this);
                            et_work_time.setOnClickListener(this);
                            btn_actionbar_right.setOnClickListener(this);
                            et_remark.setOnClickListener(this);
                            rl_caozuo_name.setOnClickListener(this);
                            et_cost.setEnabled(true);

                            // 提交语音备注
                            btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                                @Override
                                public void onFinished(final float seconds, String filePath) {
                                    if (voiceDatas.size() < 3) {
                                        final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            voiceDatas.add(0, voiceRecorder);
                                            refreshVoiceUI();
                                            lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                        }
                                    } else {
                                        T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                                    }
                                }
                            });

                            // 长按删除语音备注
                            lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    MediaManager.release();
                                    if (viewanim != null) {
                                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        viewanim = null;
                                    }
                                    viewanim = view.findViewById(R.id.id_recorder_anim);
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);

                                    final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                                    dialog.setMessageViewVisibility(View.GONE);
                                    dialog.setTitle("您确定要删除这条语音备注吗？");
                                    dialog.setTitleColor("#686868");
                                    dialog.setTitleViewSize(20F);
                                    dialog.setTitleViewPadding(40, 0, 40, 0);
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                                if (delVoiceIds == null) {
                                                    delVoiceIds = new ArrayList<Integer>();
                                                }
                                                delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                            }
                                            voiceDatas.remove(position);
                                            dialog.dismiss();
                                            refreshVoiceUI();
                                        }
                                    });
                                    return true;
                                }
                            });
                        }else if (SharedPreferenceUtil.getLevelId() != 6){
                            // Same recorder limit of three notes and the same long-press deletion
                            // as in the level-6 branch above.
                            rl_operating_time.setOnClickListener(this);
                            rl_environment.setOnClickListener(this);
                            et_work_time.setOnClickListener(this);
                            btn_actionbar_right.setOnClickListener(this);
                            et_remark.setOnClickListener(this);
                            rl_caozuo_name.setOnClickListener(this);
                            et_cost.setEnabled(true);

                            // 提交语音备注
                            btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                                @Override
                                public void onFinished(final float seconds, String filePath) {
                                    if (voiceDatas.size() < 3) {
                                        final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            voiceDatas.add(0, voiceRecorder);
                                            refreshVoiceUI();
                                            lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                        }
                                    } else {
                                        T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                                    }
                                }
                            });

                            // 长按删除语音备注
                            lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    MediaManager.release();
                                    if (viewanim != null) {
                                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        viewanim = null;
                                    }
                                    viewanim = view.findViewById(R.id.id_recorder_anim);
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);

                                    final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                                    dialog.setMessageViewVisibility(View.GONE);
                                    dialog.setTitle("您确定要删除这条语音备注吗？");
                                    dialog.setTitleColor("#686868");
                                    dialog.setTitleViewSize(20F);
                                    dialog.setTitleViewPadding(40, 0, 40, 0);
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                                if (delVoiceIds == null) {
                                                    delVoiceIds = new ArrayList<Integer>();
                                                }
                                                delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                            }
                                            voiceDatas.remove(position);
                                            dialog.dismiss();
                                            refreshVoiceUI();
                                        }
                                    });
                                    return true;
                                }
                            });
                        }
                    }else {
                        // Edit mode for role holders: the same controls as in add mode, so
                        // deleting existing server notes also goes through delVoiceIds.
                        if (SharedPreferenceUtil.getLevelId() == 6) {
                            rl_operating_time.setOnClickListener(this);
                            rl_environment.setOnClickListener(this);
                            et_work_time.setOnClickListener(this);
                            btn_actionbar_right.setOnClickListener(this);
                            et_remark.setOnClickListener(this);
                            rl_caozuo_name.setOnClickListener(this);
                            et_cost.setEnabled(true);

                            // 提交语音备注
                            btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                                @Override
                                public void onFinished(final float seconds, String filePath) {
                                    if (voiceDatas.size() < 3) {
                                        final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            voiceDatas.add(0, voiceRecorder);
                                            refreshVoiceUI();
                                            lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                        }
                                    } else {
                                        T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                                    }
                                }
                            });

                            // 长按删除语音备注
                            lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    MediaManager.release();
                                    if (viewanim != null) {
                                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        viewanim = null;
                                    }
                                    viewanim = view.findViewById(R.id.id_recorder_anim);
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);

                                    final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                                    dialog.setMessageViewVisibility(View.GONE);
                                    dialog.setTitle("您确定要删除这条语音备注吗？");
                                    dialog.setTitleColor("#686868");
                                    dialog.setTitleViewSize(20F);
                                    dialog.setTitleViewPadding(40, 0, 40, 0);
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                                if (delVoiceIds == null) {
                                                    delVoiceIds = new ArrayList<Integer>();
                                                }
                                                delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                            }
                                            voiceDatas.remove(position);
                                            dialog.dismiss();
                                            refreshVoiceUI();
                                        }
                                    });
                                    return true;
                                }
                            });
                        }else if (SharedPreferenceUtil.getLevelId() != 6){
                            // Non-level-6 role holders in edit mode get the same wiring as level
                            // 6.
                            rl_operating_time.setOnClickListener(this);
                            rl_environment.setOnClickListener(this);
                            et_work_time.setOnClickListener(this);
                            btn_actionbar_right.setOnClickListener(this);
                            et_remark.setOnClickListener(this);
                            rl_caozuo_name.setOnClickListener(this);
                            et_cost.setEnabled(true);

                            // 提交语音备注
                            btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                                @Override
                                public void onFinished(final float seconds, String filePath) {
                                    if (voiceDatas.size() < 3) {
                                        final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            voiceDatas.add(0, voiceRecorder);
                                            refreshVoiceUI();
                                            lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                        }
                                    } else {
                                        T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                                    }
                                }
                            });

                            // 长按删除语音备注
                            lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    MediaManager.release();
                                    if (viewanim != null) {
                                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        viewanim = null;
                                    }
                                    viewanim = view.findViewById(R.id.id_recorder_anim);
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);

                                    final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                                    dialog.setMessageViewVisibility(View.GONE);
                                    dialog.setTitle("您确定要删除这条语音备注吗？");
                                    dialog.setTitleColor("#686868");
                                    dialog.setTitleViewSize(20F);
                                    dialog.setTitleViewPadding(40, 0, 40, 0);
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                                if (delVoiceIds == null) {
                                                    delVoiceIds = new ArrayList<Integer>();
                                                }
                                                delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                            }
                                            voiceDatas.remove(position);
                                            dialog.dismiss();
                                            refreshVoiceUI();
                                        }
                                    });
                                    return true;
                                }
                            });
                        }
                    }
            }
        }
    }

	/**
	 * Paints the plan header, status, operators, remark, work time, time, inputs, images and voice
	 * notes from record, and copies the ids the requests need. Then it binds or refreshes all five
	 * lists. Without a record only the operating time is filled.
	 */
	private void fillData() {
		if (record != null) {
			if (null != record.farmer_infos) {
				// farmerInfos takes the plan's list object itself, not a copy, so editing the
				// operators later also changes record.farmer_infos.
				farmerInfos = record.farmer_infos;
				formatFarmerShow(tv_caozuo_name, farmerInfos);
			}
			// Add mode pre-fills the operating time with the current time; in edit mode
			// onHandleResponse fills it from the saved record.
			if (isAdding) {
				tv_operating_time.setText(DateManager.getYearDateTime(System.currentTimeMillis()));
			}
			String tunnelName = record.tunnel_name;
			String plantName = record.plant_name;
			String plantTypeName = record.type_name;
			// Tunnel and plant names are joined with no separator and the type name follows a
			// space; string concatenation turns a null field into the text "null".
			tv_add_plan_plant.setText(tunnelName + plantName + " " + plantTypeName);
			real_plant_id = record.real_plant_id;
			tunnel_id = record.tunnel_id;
			rfid_type_id = record.type_id;
			base_id = record.base_id;
			// farm_status 2 shows the uncompleted label; any other value shows the completed label
			// and swaps the background.
			tv_add_plan_uncompleted.setText(record.farm_status == 2 ? "未完成" : "已完成");
			if (record.farm_status != 2) {
				// 已完成
				tv_add_plan_uncompleted.setBackgroundResource(R.drawable.bg_farming_plan_completed);
			}
			// Farmer names are joined with a trailing space after each, and null names are
			// skipped; for example, [A, null, B] gives "A B ".
			StringBuilder builder = new StringBuilder();
			if (null != record.farmer_infos) {
				for (int index = 0; index < record.farmer_infos.size(); index++) {
					if (null != record.farmer_infos.get(index).farmer_name) {
						builder.append(record.farmer_infos.get(index).farmer_name + " ");
					}
				}
			}

			if (!TextUtils.isEmpty(record.plan_description)) {
				tv_add_plan_remark.setText("备注：" + record.plan_description);
			}
			tv_add_plan_operating_person.setText("操作人：" + builder);
			// A null work_time leaves only the label; otherwise NumberHelper formats the hours
			// with up to two decimals and the hour unit is appended.
			if (record.work_time != null) {
				tv_add_plan_operating_work_time
						.setText("工时：" + NumberHelper.floatFormatTwoNoZero(record.work_time) + HOUR);
			} else {
				tv_add_plan_operating_work_time.setText("工时：");
			}
			// For status 2 or 3 the plan's creation date is shown without a time of day; any other
			// status shows operate_time with the time.
			if (record.farm_status == 3 || record.farm_status == 2) {
				tv_add_plan_operating_time.setText(DateManager.getYearDate(record.plan_creat_time));
			} else {
				tv_add_plan_operating_time.setText(DateManager.getYearDateTime(record.operate_time));
			}

			// 农资
			if (null != record.input_records && !record.input_records.isEmpty()) {
				// 数据转换
				for (InputRecord ir : record.input_records) {
					// Plan inputs are converted field by field: unit_name becomes input_spec and
					// cost becomes goods_total_price, the fields the input adapter reads.
					AddedInputInfo tempInputInfo = new AddedInputInfo();
					tempInputInfo.input_id = ir.input_id;
					tempInputInfo.input_name = ir.input_name;
					tempInputInfo.input_record_id = ir.input_record_id;
					tempInputInfo.image_url = ir.image_url;
					tempInputInfo.input_spec = ir.unit_name;
					tempInputInfo.amount = ir.amount;
					tempInputInfo.goods_total_price = ir.cost;
					imageInputs.add(tempInputInfo);
				}
				// This local adapter only shadows the image adapter field; the plan input grid
				// gets its own adapter each time fillData runs.
				ShowPlanToRecordInputsAdapter adapter = new ShowPlanToRecordInputsAdapter(this, imageInputs,
						imageLoader, new AnimateFirstDisplayListener());
				sigv_add_plan_input.setAdapter(adapter);
			} else {
				// A plan with no inputs hides the plan input grid entirely.
				sigv_add_plan_input.setVisibility(View.GONE);
			}

			// 展示计划的图片
			if (record.farmerplan_image_infos != null && !record.farmerplan_image_infos.isEmpty()) {
				showCustomPlanImg(record.farmerplan_image_infos);
			}

			if (null != record.am_agricultural_sounds && !record.am_agricultural_sounds.isEmpty()) {
				// Plan notes are appended before refreshPlanVoiceUI binds the adapter, so they
				// appear on first display.
				planVoiceDatas.addAll(record.am_agricultural_sounds);
			}
		} else {
			tv_operating_time.setText(DateManager.getYearDateTime(System.currentTimeMillis()));
		}
		// These refresh calls also create the adapters the first time, so later code can rely on
		// them being non-null.
		refreshImageGrid();
		refreshInputsImageGrid();
		refreshPrice();
		refreshPlanVoiceUI();
		refreshVoiceUI();
	}

	/**
	 * 格式化农户展示
	 */
	private void formatFarmerShow(TextView textView, ArrayList<FarmerInfo> farmerArray) {
		// Names are laid out three per line: each third name ends with a newline unless it is the
		// last one. For example, five names A to E give "A B C\nD E " and three names give "A B
		// C". A null or empty list clears the text.
		if (farmerArray != null && farmerArray.size() > 0) {
			StringBuffer strBuffer = new StringBuffer();
			for (int index = 0; index < farmerArray.size(); index++) {
				if ((index + 1) % 3 == 0) {
					if (index + 1 == farmerArray.size()) {// 最后一个
						strBuffer.append(farmerArray.get(index).farmer_name);
					} else {
						strBuffer.append(farmerArray.get(index).farmer_name + "\n");
					}
				} else {
					strBuffer.append(farmerArray.get(index).farmer_name + " ");
				}
			}
			textView.setText(strBuffer.toString());
		} else {
			textView.setText("");
		}

	}

	/**
	 * 添加农资时的添加按钮
	 */
	private void addInputImagePath() {
		// Without network the tile is not added, so inputs cannot be picked offline. Callers run
		// this after filling inputImagePaths so the tile stays last.
		if (!NetUtil.checkNet(AddPlanToRecordActivity.this)) {
			return;// 无网络直接返回，不添加按钮
		}
		AddedInputInfo pathAdd = new AddedInputInfo();
		pathAdd.input_record_id = -1;// 添加的小图标
		pathAdd.image_url = PATH_ADD_PHOTO;
		inputImagePaths.add(pathAdd);
	}

	/**
	 * 展示录音列表
	 */
	private void refreshVoiceUI() {
		// The adapter is created once, bound to voiceDatas; later calls only notify it, which
		// works because voiceDatas is changed in place.
		if (mAdapter == null) {
			mAdapter = new FarmRecordVoiceRecorderAdapter(this, voiceDatas);
			lv_add_farm_voice_remark.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same lazy pattern for the plan's notes in planVoiceDatas.
	 */
	private void refreshPlanVoiceUI() {
		if (planVoiceAdapter == null) {
			planVoiceAdapter = new FarmPlanVoiceRecordAdapter(this, planVoiceDatas);
			lv_plan_voice_remark.setAdapter(planVoiceAdapter);
		} else {
			planVoiceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新图片的Grid显示
	 */
	private void refreshImageGrid() {
		// Only role holders get their layout adjusted. A grid holding just the add tile is shrunk
		// to twice column_width so the tile and its hint sit at a fixed width; otherwise it spans
		// the parent with column_width_add_farming columns. Other users keep the layout from XML.
		if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
			L.i("imagePaths.size():" + imagePaths.size());
			if (imagePaths.size() == 1 && imagePaths.get(0).startsWith("drawable://")) {
				int column_width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width)
						* 2;
				sigv_add_record.setColumnWidth(column_width);
				ViewGroup.LayoutParams params = sigv_add_record.getLayoutParams();
				params.width = column_width;
				sigv_add_record.setLayoutParams(params);

			} else {
				int column_width = MyApp.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.column_width_add_farming);
				L.i("columnWidth:" + column_width);
				sigv_add_record.setColumnWidth(column_width);
				ViewGroup.LayoutParams params = sigv_add_record.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				sigv_add_record.setLayoutParams(params);
			}
		}
		// The adapter holds the imagePaths object, so notifyDataSetChanged shows any in-place edit
		// to it.
		if (adapter == null) {
			adapter = new AddFarmRecordImageGridAdapter(this, imagePaths, imageLoader, new AnimateFirstDisplayListener());
			sigv_add_record.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示接口获取的图片
	 */
	private void showCustomPlanImg(ArrayList<ImageInfo> imageInfos) {
		// A new adapter is set on every call; the plan image grid only displays and has no click
		// handling.
		ShowCustomImageGridAdapter showAdapter = new ShowCustomImageGridAdapter(this, imageInfos, imageLoader,
				new AnimateFirstDisplayListener());
		sigv_add_plan_img_show.setAdapter(showAdapter);
	}

	/**
	 * 更新农资总费用
	 */
	private void refreshPrice() {
		// An empty list returns early and leaves the previous cost text as it was.
		if (null == inputImagePaths || inputImagePaths.size() == 0) {
			return;
		}
		// Sums goods_total_price over inputImagePaths, skipping null prices; for example, 12.5 and
		// 7.5 give the text "20.0". A total of zero or less clears the field.
		double price = 0;// 总费用
		for (int index = 0; index < inputImagePaths.size(); index++) {
			if (null != inputImagePaths.get(index).goods_total_price) {
				price = price + inputImagePaths.get(index).goods_total_price;
			}
		}
		if (price > 0) {
			tv_custom_farm_agricultural_cost.setText(String.valueOf(price));
		} else {
			tv_custom_farm_agricultural_cost.setText("");
		}
	}

	/**
	 * 更新农资图片的Grid显示
	 */
	private void refreshInputsImageGrid() {
		// Same sizing rule as refreshImageGrid, with an extra null check because the tile and the
		// inputs carry their image in image_url.
		if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
			L.i("inputImagePaths.size():" + inputImagePaths.size());
			if (inputImagePaths.size() == 1 && null != inputImagePaths.get(0).image_url
					&& inputImagePaths.get(0).image_url.startsWith("drawable://")) {
				int column_width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width)
						* 2;
				sigv_add_plan_to_record_inputs.setColumnWidth(column_width);
				ViewGroup.LayoutParams params = sigv_add_plan_to_record_inputs.getLayoutParams();
				params.width = column_width;
				sigv_add_plan_to_record_inputs.setLayoutParams(params);

			} else {
				int column_width = MyApp.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.column_width_add_farming);
				L.i("columnWidth:" + column_width);
				sigv_add_plan_to_record_inputs.setColumnWidth(column_width);
				ViewGroup.LayoutParams params = sigv_add_plan_to_record_inputs.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				sigv_add_plan_to_record_inputs.setLayoutParams(params);
			}
		}
		// Created once over inputImagePaths; the final true is passed to
		// RecordFinishPlanInputsImageGridAdapter on creation.
		if (inputAdapter == null) {
			inputAdapter = new RecordFinishPlanInputsImageGridAdapter(this, inputImagePaths, imageLoader,
					new AnimateFirstDisplayListener(), true);
			sigv_add_plan_to_record_inputs.setAdapter(inputAdapter);
		} else {
			inputAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the add request on a pool thread, because building it reads, decodes, compresses and
	 * Base64-encodes images, voice files and input pictures. The result goes to the main thread
	 * through handler messages.
	 */
	private void onRequestSave() {
		try {
			// A new cached pool is created on every save; the task runs once and the pool is not
			// kept.
			ExecutorService pool = Executors.newCachedThreadPool();
			pool.execute(new Runnable() {
				@Override
				public void run() {
					// A null result means the build was refused or failed; the button is
					// re-enabled and the dialog closed.
					JSONObject json = getBatchRequestJson();
					if (json == null) {
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
						return;
					}
					// MSG_WHAT_START_DIALOG is always posted before MSG_WHAT_REQUEST_SAVE, so the
					// handler sees it before the request JSON arrives.
					Message.obtain(handler, MSG_WHAT_START_DIALOG).sendToTarget();
					try {
						String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						json.put("version", versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					Message.obtain(handler, MSG_WHAT_REQUEST_SAVE, json).sendToTarget();
				}
			});
		} catch (NumberFormatException e) {
			L.e("AddPlanToRecordActivity-number format error:", e);
		}
	}

	/**
	 * Same pattern as onRequestSave but uses getRequestJson and posts MSG_WHAT_REQUEST_EDIT. No
	 * progress-dialog message is posted first on this path.
	 */
	private void onRequestEdit() {
		try {
			ExecutorService pool = Executors.newCachedThreadPool();
			pool.execute(new Runnable() {
				@Override
				public void run() {
					JSONObject json = getRequestJson();
					// As when saving, a null result posts 10 and ends the task.
					if (json == null) {
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
						return;
					}
					try {
						String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						json.put("version", versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					Message.obtain(handler, MSG_WHAT_REQUEST_EDIT, json).sendToTarget();
				}
			});
		} catch (NumberFormatException e) {
			L.e("AddPlanToRecordActivity-number format error:", e);
		}
	}

	/**
	 * 请求参数在线程池中组织，提示需交给主线程显示
	 */
	private void showToastOnUi(final String text) {
		// Needed because getBatchRequestJson and getRequestJson run on pool threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				T.showShort(AddPlanToRecordActivity.this, text);
			}
		});
	}

	/**
	 * 创建请求参数集合
	 */
	private JSONObject getBatchRequestJson() {
		// Reads the form fields, turns work time, cost and operating time into numbers, and wraps
		// getBatchFarmJson's record under farm_record with the verify token. It runs on a pool
		// thread and returns null when the build is refused or fails.
		try {
			// The plant, tunnel and type ids stay 0 until fillData copies them from a record.
			// Without them the request is refused with MSG_WHAT_TOAST_KEEP_COMPLETED.
			if (real_plant_id == 0 || tunnel_id == 0 || rfid_type_id == 0) {
				Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED).sendToTarget();
				return null;
			}
			// The text of the views is read here on the pool thread, after the user pressed save.
			String tempWorkTime = et_work_time.getText().toString().trim();
			String tempRemark = et_remark.getText().toString().trim();
			String tempOperateTime = tv_operating_time.getText().toString().trim();
			String tempCost = et_cost.getText().toString().trim();

			// Text of the form "x小时" or "x小时y分钟" becomes hours. Text without the hour unit leaves
			// 0, which getBatchFarmJson sends as null.
			float work_time = 0;
			// x小时xx分钟
			if (tempWorkTime.contains(HOUR)) {
				String[] spit = tempWorkTime.split(HOUR);
				if (spit != null && spit.length > 0) {
					// With only hours, for example "3小时", the split gives ["3"] and work_time is
					// 3.
					if (spit.length == 1) {
						work_time = Float.parseFloat(spit[0]);
					} else {
						float hour = Float.parseFloat(spit[0]);
						work_time = hour;
						if (spit[1].contains("分钟")) {
							// The last two characters (the minute unit) are dropped, and the
							// minutes become hundredths of an hour. For example, "2小时30分钟": 30 /
							// 60 * 100 = 50, so work_time = 2 + 0.50 = 2.5. "20分钟" after one hour
							// gives 33, so 1.33.
							int minute = Math.round(
									Float.parseFloat(spit[1].substring(0, spit[1].length() - 2)) / (float) 60 * 100);
							work_time = (float) (hour + (minute / (double) 100));
						}
					}
				}
			}
			
			// 价格
			float cost = -1;
			// -1 stays in cost when the field is empty and becomes a null costing later. Text that
			// is not a number stops the build with null.
			if (!TextUtils.isEmpty(tempCost)) {
				try {
					cost = Float.parseFloat(tempCost);
				} catch (Exception e) {
					L.e("AddPlanToRecordActivity", e.toString());
					showToastOnUi("成本输入错误！");
					return null;
				}
			}
			
			// 操作时间
			if (!TextUtils.isEmpty(tempOperateTime)) {
				// The text is parsed in the pattern the time popup writes, in GMT+8, and replaces
				// operate_time. Empty text keeps the previous value.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				Date date = dateFormat.parse(tempOperateTime);
				operate_time = date.getTime();
			}
			// Outer envelope: the verify token plus the record under farm_record.
			JSONObject batchJson = new JSONObject();
			batchJson.put("verify", SharedPreferenceUtil.getVerify());
			JSONObject json = getBatchFarmJson(tempRemark, cost, work_time);
			batchJson.put("farm_record", json);
			return batchJson;
		} catch (ParseException ex) {
			L.e("parse error", ex);
			Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
		}
		return null;
	}

    /**
     * Builds the add payload: one entry in farm_records with ids, time, work time, cost, remark,
     * position, environment, inputs and farmers, plus rfid_type_id, images, voice notes and local
     * unused input drafts. Any exception returns null, and a bad safety interval or unsupported
     * image format also returns null.
     */
    private JSONObject getBatchFarmJson(String remarkStr, float costF,
                                        float workTimeF) {
        JSONObject returnJson = null;
        try {
            returnJson = new JSONObject();
            JSONObject json;
            JSONArray jsonArray = new JSONArray();
            // This loop runs exactly once, so farm_records always holds a single record.
            for (int i = 0; i < 1; i++) {
                json = new JSONObject();
                json.put("real_plant_id", real_plant_id);
                json.put("tunnel_id", tunnel_id);
                json.put("farm_plan_id", record != null ? record.farm_record_id
                        : null);
                // work_time goes out as null when it is 0 or the user's work-time setting is off;
                // costing goes out as null when cost kept its -1 sentinel or the cost setting is
                // off, and is otherwise formatted to two decimals.
                json.put("work_time",
                        (workTimeF == 0
                                || SharedPreferenceUtil.getUserInfo().work_time_checked == 0) ? null
                                : workTimeF);
                json.put("costing",
                        (costF == -1 || SharedPreferenceUtil.getUserInfo().cost_checked == 0) ? null
                                : NumberHelper.doubleFormatTwoNoZero(costF));
                json.put("operate_time", operate_time);
                json.put("content", TextUtils.isEmpty(remarkStr) ? null
                        : remarkStr);
                json.put("base_id", base_id);
                // "x" carries the app's stored latitude and "y" its longitude, read from MyApp
                // when the request is built.
                json.put("x", MyApp.getInstance().latitude);
                json.put("y", MyApp.getInstance().longitude);
                json.put(
                        "air_temp",
                        env == null
                                || SharedPreferenceUtil.getUserInfo().environment_checked == 0 ? null
                                : env.air_temp);
                json.put(
                        "air_humi",
                        env == null
                                || SharedPreferenceUtil.getUserInfo().environment_checked == 0 ? null
                                : env.air_humi);
                // Without any picker result, addList is null and input_record_infos is sent as an
                // explicit null.
                if (addList != null) {
                    JSONObject inputRecordInfo;
                    JSONArray inputArray = new JSONArray();
                    for (AddedInputInfo input : addList) {
                        inputRecordInfo = new JSONObject();
                        // input_id 0 marks an input that is not in the catalogue, so its full
                        // description is sent; a catalogued input only needs ids, amount, cost,
                        // storage and batch.
                        if (input.input_id == 0) {
                            inputRecordInfo.put("amount", input.amount);
                            inputRecordInfo.put("cost", input.goods_total_price);
                            inputRecordInfo.put("input_name", input.input_name);
                            inputRecordInfo.put("input_spec", input.input_spec);
                            inputRecordInfo.put("input_type", input.input_type);
                            inputRecordInfo.put("inputs_type_id",
                                    input.inputs_type_id);
                            inputRecordInfo.put("data_dic_id",
                                    input.applicable_standard);
                            inputRecordInfo.put("description",
                                    input.input_remark);
                            inputRecordInfo.put("manufacturers",
                                    input.manufacturer);
                            inputRecordInfo.put("active_ingredients",
                                    input.effective_constituent);
                            inputRecordInfo.put("application_method",
                                    input.applicable_method);
                            inputRecordInfo.put("control_objects",
                                    input.defend_object);
                            // safety_interval must be a whole number or empty; text that is not a
                            // number aborts the whole build by returning null.
                            try {
                                inputRecordInfo
                                        .put("safety_interval",
                                                TextUtils
                                                        .isEmpty(input.safe_interval) ? null
                                                        : Integer
                                                        .valueOf(input.safe_interval));
                            } catch (Exception e) {
                                T
                                        .showShort(this, "安全间隔期输入错误！");
                                return null;
                            }
                            // A non-empty application_process replaces application_method written
                            // just above.
                            if (!TextUtils.isEmpty(input.application_process)) {
                                inputRecordInfo.put("application_method",
                                        input.application_process);
                            }
                            inputRecordInfo.put("crops",
                                    input.applicable_crop);
                            inputRecordInfo.put("nutrient_content",
                                    input.nutrient_content);
                            inputRecordInfo.put("registration_no",
                                    input.regist_id);
                            // storage_room_id is left out rather than sent as 0 when the input has
                            // no storage room.
                            if (input.storage_room_id != 0) {
                                inputRecordInfo.put("storage_room_id",
                                        input.storage_room_id);
                            }
                            inputRecordInfo.put("goods_batch_id", input.goods_batch_id_lists);
                            inputRecordInfo
                                    .put("farmer_info_id", input.farmer_info_id);
                            inputRecordInfo.put("temp_input_id",
                                    input.temp_input_id);
                            inputRecordInfo.put("net_content",
                                    input.net_content);
                            inputRecordInfo.put("pack_spec", input.pack_spec);
                            inputRecordInfo.put("goods_storage_type_id",
                                    input.goods_storage_type_id);
                            inputRecordInfo.put("expire_date",
                                    input.expire_date);
                            inputRecordInfo.put("goods_unit",
                                    (input.goods_unit_id));
                            inputRecordInfo
                                    .put("inputs_image",
                                            input.image_url == null ? null
                                                    : getPictureJson(input.image_url));
                        } else {
                            // A zero input_record_id or goods_info_id is sent as null instead of
                            // 0.
                            inputRecordInfo
                                    .put("input_record_id",
                                            input.input_record_id == 0 ? null
                                                    : input.input_record_id);
                            inputRecordInfo.put("input_id", input.input_id);
                            inputRecordInfo.put("amount", input.amount);
                            inputRecordInfo.put("cost", input.goods_total_price);
                            inputRecordInfo.put("net_content",
                                    input.net_content);
                            inputRecordInfo.put("goods_info_id",
                                    input.goods_info_id == 0 ? null
                                            : input.goods_info_id);
                            if (input.storage_room_id != 0) {
                                inputRecordInfo.put("storage_room_id",
                                        input.storage_room_id);
                            }
                            inputRecordInfo.put("goods_batch_id", input.goods_batch_id_lists);
                            inputRecordInfo
                                    .put("farmer_info_id", input.farmer_info_id);

                        }
                        inputArray.add(inputRecordInfo);
                    }
                    json.put("input_record_infos", inputArray);
                } else {
                    json.put("input_record_infos", null);
                }
                // getFarmerJson adds farmer ids only when the farmer setting is on and a farmer
                // was chosen.
                getFarmerJson(json);
                jsonArray.add(json);
            }
            returnJson.put("rfid_type_id", rfid_type_id);
            returnJson.put("farm_records", jsonArray);

            // With network, images go out only if this session added or edited any: with real
            // images beside the tile they are attached, otherwise image_infos is null. With no
            // session edits the key is left out. Offline, performSendClick always runs.
            if (NetUtil.checkNet(this)) {// 有网络 ， 需要发送图片
                if (imageEditPaths.size() != 0
                        && imageEditContents.size() != 0) {
                    if (this.imagePaths.size() > 1) {
                        returnJson = performSendClick(returnJson);
                    } else {
                        returnJson.put("image_infos", null);
                    }
                }
            } else {//没有网络 ，需要缓存路径
                returnJson = performSendClick(returnJson);
            }

            // getVoiceJson adds the voice notes in the layout of the current mode.
            returnJson = getVoiceJson(returnJson);

            // 给新加的物资添加
            StorageInputDao inputDao = new StorageInputDao(this);
            // Inputs saved in local storage but not used yet are always sent along as
            // new_add_inputs, whichever inputs the user picked.
            ArrayList<InputsBatchInfo> lists = inputDao.queryStorageInputNoUse();
            ArrayList<AddedInputInfo> _infos = new ArrayList<AddedInputInfo>();

            if (lists != null && !lists.isEmpty()) {// 有草稿
                for (InputsBatchInfo inputBatchInfo : lists) {
                    AddedInputInfo inputInfo = new AddedInputInfo();
                    inputInfo.input_type = inputBatchInfo.inputs_type;
                    inputInfo.inputs_type_id = inputBatchInfo.inputs_type_id;

                    inputInfo.input_name = inputBatchInfo.goods_info_name;
                    inputInfo.input_spec = inputBatchInfo.unit_info_name;
                    inputInfo.goods_unit_id = inputBatchInfo.unit_info_id;
                    inputInfo.net_content = inputBatchInfo.net_content;
                    inputInfo.goods_storage_type_id = inputBatchInfo.goods_storage_type_id;
                    inputInfo.expire_date = inputBatchInfo.expire_date;
                    inputInfo.pack_spec = inputBatchInfo.pack_spec;
                    inputInfo.image_url = inputBatchInfo.packing_images_url;
                    inputInfo.temp_input_id = inputBatchInfo.temp_input_id;
                    inputInfo.manufacturer = inputBatchInfo.manufacturer;
                    inputInfo.applicable_standard = inputBatchInfo.applicable_standard;
                    inputInfo.effective_constituent = inputBatchInfo.effective_constituent;
                    inputInfo.safe_interval = inputBatchInfo.safe_interval;
                    inputInfo.applicable_method = inputBatchInfo.applicable_method;
                    inputInfo.defend_object = inputBatchInfo.defend_object;
                    inputInfo.regist_id = inputBatchInfo.regist_id;
                    inputInfo.nutrient_content = inputBatchInfo.nutrient_content;
                    inputInfo.application_process = inputBatchInfo.application_process;
                    inputInfo.applicable_crop = inputBatchInfo.applicable_crop;
                    inputInfo.input_remark = inputBatchInfo.input_remark;

                    _infos.add(inputInfo);


                }

                // Same fields, same safety-interval check and same application_process override as
                // for new inputs in input_record_infos, but without amount, cost, storage or
                // batch.
                JSONObject object = null;
                JSONArray infos = new JSONArray();

                for (AddedInputInfo inputInfo : _infos) {

                    object = new JSONObject();
                    object.put("input_name", inputInfo.input_name);
                    object.put("input_spec", inputInfo.input_spec);
                    object.put("input_type", inputInfo.input_type);
                    object.put("inputs_type_id", inputInfo.inputs_type_id);
                    object.put("temp_input_id", inputInfo.temp_input_id);
                    object.put("net_content", inputInfo.net_content);
                    object.put("pack_spec", inputInfo.pack_spec);
                    object.put("goods_storage_type_id", inputInfo.goods_storage_type_id);
                    object.put("expire_date", inputInfo.expire_date);
                    object.put("goods_unit", (inputInfo.goods_unit_id));
                    object.put("inputs_image", inputInfo.image_url == null ? null
                            : getPictureJson(inputInfo.image_url));
                    object.put("data_dic_id", inputInfo.applicable_standard);
                    object.put("description", inputInfo.input_remark);
                    object.put("manufacturers", inputInfo.manufacturer);
                    object.put("active_ingredients", inputInfo.effective_constituent);
                    object.put("application_method", inputInfo.applicable_method);
                    object.put("control_objects", inputInfo.defend_object);
                    try {
                        object.put("safety_interval",
                                TextUtils
                                        .isEmpty(inputInfo.safe_interval) ? null
                                        : Integer
                                        .valueOf(inputInfo.safe_interval));
                    } catch (Exception e) {
                        T
                                .showShort(this, "安全间隔期输入错误！");
                        return null;
                    }
                    if (!TextUtils.isEmpty(inputInfo.application_process)) {
                        object.put("application_method",
                                inputInfo.application_process);
                    }
                    object.put("crops",
                            inputInfo.applicable_crop);
                    object.put("nutrient_content",
                            inputInfo.nutrient_content);
                    object.put("registration_no",
                            inputInfo.regist_id);

                    infos.add(object);
                }

                returnJson.put("new_add_inputs", infos);
            }

            return returnJson;
        } catch (final FileNotFoundException e) {
            // Any exception during the build ends here and the method returns null, which the
            // caller turns into re-enabling the button.
            L.e("AddPlanToRecordActivity-When invoke performSendClick function, file is not found",
                    e);
        } catch (Exception e) {
            L.e(
                    "AddPlanToRecordActivity-When invoke performSendClick function, error occurs",
                    e);
        }

        return null;
    }

    /**
     * Adds voice notes to the given JSON in the layout of the mode. Edit mode uploads only notes
     * recorded in this session and lists deleted server ids; add mode uploads every note. Each
     * file is read whole, Base64-encoded without line breaks and described by its MD5.
     */
    private JSONObject getVoiceJson(JSONObject json) {
        JSONArray jsonArray = null;
        JSONObject voiceJson = null;
        jsonArray = new JSONArray();
        try {
            // In edit mode, notes with a non-zero am_agricultural_sounds_id already exist on the
            // server and are skipped.
            if (!isAdding) {
                if (voiceDatas != null && voiceDatas.size() > 0) {
                    for (VoiceRecorder recorder : voiceDatas) {
                        if (recorder.am_agricultural_sounds_id == 0) {
                            voiceJson = new JSONObject();
                            ByteArrayOutputStream bop = new ByteArrayOutputStream();
                            try {
                                byte[] bytes = CustomAddFarmActivity
                                        .readInputStream(
                                                bop,
                                                new FileInputStream(
                                                        recorder.file_name));
                                // The MD5 is taken over the raw file bytes, not over the Base64
                                // text, and the suffix is always "aac".
                                String md5 = MD5.getMD5(bytes);
                                String base64 = Base64.encodeToString(bytes,
                                        Base64.NO_WRAP);
                                voiceJson.put("suffix", "aac");
                                voiceJson.put("file_name",
                                        recorder.file_name);
                                voiceJson.put("sounds_time",
                                        recorder.sounds_time);
                                voiceJson.put("app_insert_time",
                                        recorder.app_insert_time);
                                voiceJson.put("file_md5", md5);
                                voiceJson.put("file_byte", base64);
                                jsonArray.add(voiceJson);
                            } finally {
                                try {
                                    bop.close();
                                } catch (Exception e) {
                                    L.e("stream关闭异常", e);
                                }
                            }
                        }

                    }
                }
                // sounds_info_add and sounds_info_del are only put when they have entries, so an
                // unchanged set of notes sends neither key.
                if (jsonArray.size() > 0) {
                    json.put("sounds_info_add", jsonArray);
                }
                if (delVoiceIds != null && !delVoiceIds.isEmpty()) {
                    json.put("sounds_info_del", delVoiceIds.toArray());
                }
            } else {
                // In add mode every note in voiceDatas is read and uploaded, because none exists
                // on the server yet.
                if (voiceDatas != null && voiceDatas.size() > 0) {
                    for (VoiceRecorder recorder : voiceDatas) {
                        voiceJson = new JSONObject();
                        ByteArrayOutputStream bop = new ByteArrayOutputStream();
                        try {
                            byte[] bytes = CustomAddFarmActivity
                                    .readInputStream(
                                            bop,
                                            new FileInputStream(
                                                    recorder.file_name));
                            String md5 = MD5.getMD5(bytes);
                            String base64 = Base64.encodeToString(bytes,
                                    Base64.NO_WRAP);
                            voiceJson.put("suffix", "aac");
                            voiceJson.put("file_name", recorder.file_name);
                            voiceJson.put("sounds_time",
                                    recorder.sounds_time);
                            voiceJson.put("app_insert_time",
                                    recorder.app_insert_time);
                            voiceJson.put("file_md5", md5);
                            voiceJson.put("file_byte", base64);
                            jsonArray.add(voiceJson);

                        } finally {
                            try {
                                bop.close();
                            } catch (Exception e) {
                                L.e("stream关闭异常", e);
                            }
                        }
                    }
                }
                // sounds_infos is sent only when the sound setting equals 1 and at least one note
                // was encoded.
                if (SharedPreferenceUtil.getUserInfo().sounds_checked == 1) {
                    if (jsonArray.size() > 0) {
                        json.put("sounds_infos", jsonArray);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a file cannot be read, the exception stops the encoding; keys already put stay, and
        // the json is still returned.
        return json;
    }

    /**
     * Adds farmer_infos as an array of farmer ids only when the farmer setting is 1 and at least
     * one farmer is chosen; otherwise the key is left out.
     */
    private void getFarmerJson(JSONObject json) {
        if (SharedPreferenceUtil.getUserInfo().farmer_checked == 1) {
            if (farmerInfos != null && farmerInfos.size() >= 1) {
                json.put("farmer_infos", getAddFarmerIds().toArray());
            }
        }
    }

    /**
     * Turns farmerInfos into their farmer_id values, or null for an empty list; getFarmerJson
     * calls it only with a non-empty list.
     */
    private ArrayList<Integer> getAddFarmerIds() {
        ArrayList<Integer> farmerIds = new ArrayList<Integer>();
        for (FarmerInfo farmerInfo : farmerInfos) {
            farmerIds.add(farmerInfo.farmer_id);
        }
        return farmerIds.isEmpty() ? null : farmerIds;
    }

    /**
     * 获取json
     *
     * @throws NumberFormatException 作业时间格式错误时
     */
    private JSONObject getRequestJson() throws NumberFormatException {
        // Builds the edit request (or an add request, if called in add mode) from the form. It
        // parses work time, cost and operating time, then getFarmJson builds the record. In edit
        // mode it adds deleted images, deleted inputs, farmer changes and voice changes; it
        // returns null on refusal or failure.
        JSONObject requestJson;
        try {
            float costF = -1;
            float workTimeF = 0;
            // All three ids are required. MSG_WHAT_TOAST_KEEP_COMPLETED is posted to the handler
            // and null is returned, so the caller sends nothing.
            if (real_plant_id == 0 || tunnel_id == 0 || rfid_type_id == 0) {// 基本比传信息不完全
                Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED)
                        .sendToTarget();
                return null;
            }
            String workTime = et_work_time.getText().toString().trim();
            String remarkStr = et_remark.getText().toString().trim();
            String operate_time_dis = tv_operating_time.getText()
                    .toString().trim();
            String costStr = et_cost.getText().toString().trim();
            // Same hours-and-minutes parsing as getBatchRequestJson. For example, "1小时45分钟": 45 /
            // 60 = 0.75, rounded in hundredths to 75, gives 1.75. Text without the hour unit
            // leaves 0.
            if (workTime.contains(HOUR)) {
                String[] time = workTime.split(HOUR);
                if (time != null && time.length > 0) {
                    if (time.length == 1) {
                        workTimeF = Float.parseFloat(time[0]);
                    } else {
                        workTimeF = Float.parseFloat(time[0]);
                        if (time[1].contains("分钟")) {
                            String minu = time[1];
                            minu = minu.substring(0, minu.length() - 2);
                            float minuF = Float.parseFloat(minu);
                            minuF /= 60;
                            // Rounding to hundredths keeps two decimals: 20 minutes is 0.333
                            // hours, becomes 33 and then 0.33.
                            int newMinu = Math.round(minuF * 100);
                            double minuteHours = newMinu;
                            minuteHours /= 100;
                            workTimeF += minuteHours;
                        }
                    }
                } else {
                    // A split that yields no parts leaves the work time at 0.
                    workTimeF = 0;
                }
            }

            // costF keeps its -1 sentinel when the field is empty, and -1 is what turns "costing"
            // into null. An unparsable cost stops the save; this runs on a pool thread, so the
            // message is shown on the main thread.
            if (!TextUtils.isEmpty(costStr)) {
                try {
                    costF = Float.parseFloat(costStr);
                } catch (final Exception e) {
                    L.e("AddPlanToRecordActivity", e.toString());
                    showToastOnUi("成本输入错误！");
                    return null;
                }
            }
            // An empty time text keeps the previous operate_time, and a text that does not parse
            // ends in the ParseException catch and returns null.
            if (!TextUtils.isEmpty(operate_time_dis)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy年MM月dd日 HH:mm", Locale.CHINA);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                operate_time = simpleDateFormat.parse(operate_time_dis)
                        .getTime();
            }
            requestJson = new JSONObject();
            requestJson.put("verify", SharedPreferenceUtil.getVerify());
            // A null record object means a bad safety interval, an unsupported image format or an
            // exception, and the whole request is dropped.
            JSONObject _json = getFarmJson(remarkStr, costF, workTimeF);
            if (_json == null) {
                return null;
            } else {
                if (!isAdding) {
                    // Deleted server image ids are copied into an array for image_ids; with none,
                    // image_ids is sent as an explicit null.
                    if (intListDelte.size() != 0) {
                        intDeletId = new Integer[intListDelte.size()];
                        for (int i = 0; i < intListDelte.size(); i++) {
                            intDeletId[i] = intListDelte.get(i);
                        }
                        _json.put("image_ids", intDeletId);

                    } else {
                        _json.put("image_ids", null);
                    }
                    // farm_record_id is null until the plan-record response has loaded
                    // farm_record.
                    _json.put("farm_record_id",
                            farm_record == null ? null
                                    : farm_record.farm_record_id);
                    // deleteLists is sent as is, so it goes out as null when no input was removed.
                    _json.put("input_record_ids", deleteLists);
                    // Sent as a comma-terminated id string, or null when empty.
                    _json.put("input_return_storge",
                            TextUtils.isEmpty(deleteeStorgeIds) ? null
                                    : deleteeStorgeIds);
                    // 新增的农户：当前列表中不在原有列表里的
                    ArrayList<Integer> addFarmerIds = new ArrayList<Integer>();
                    // With no saved farmers, every current farmer counts as added. farmerInfos
                    // must be non-null here; onHandleResponse creates it in edit mode.
                    if (editExistFarmer == null || editExistFarmer.isEmpty()) {
                        for (FarmerInfo farmerInfo : farmerInfos) {
                            addFarmerIds.add(farmerInfo.farmer_id);
                        }
                    } else {
                        // Added farmers are current ones whose farmer_id is not among the saved
                        // ones; removed ones are the reverse. For example, saved {1, 2} and
                        // current {2, 3} give farmer_infos [3] and farmer_ids [1].
                        outer:for (int i = 0; i < farmerInfos.size(); i++) {
                            for (int j = 0; j < editExistFarmer.size(); j++) {
                                if (editExistFarmer.get(j).farmer_id == farmerInfos
                                        .get(i).farmer_id) {
                                    continue outer;
                                }
                            }
                            addFarmerIds.add(farmerInfos.get(i).farmer_id);
                        }
                    }
                    _json.put(
                            "farmer_infos",
                            addFarmerIds.isEmpty() ? null : addFarmerIds.toArray());
                    // 删除的农户：原有列表中不在当前列表里的
                    ArrayList<Integer> delFarmerIds = new ArrayList<Integer>();
                    if (editExistFarmer != null && !editExistFarmer.isEmpty()) {
                        outer:for (int i = 0; i < editExistFarmer.size(); i++) {
                            for (int j = 0; j < farmerInfos.size(); j++) {
                                if (farmerInfos.get(j).farmer_id == editExistFarmer
                                        .get(i).farmer_id) {
                                    continue outer;
                                }
                            }
                            delFarmerIds.add(editExistFarmer.get(i).farmer_id);
                        }
                    }
                    _json.put("farmer_ids",
                            delFarmerIds.isEmpty() ? null : delFarmerIds
                                    .toArray());
                } else {
                    // In add mode the whole chosen list is sent through getFarmerJson instead of a
                    // difference.
                    getFarmerJson(_json);
                }
                // Voice changes go last, on the record object that becomes farm_record.
                _json = getVoiceJson(_json);
            }

            requestJson.put("farm_record", _json);
        } catch (ParseException e) {
            L.e("parse error", e);
            return null;
        }

        return requestJson;
    }

	/*************************************************************************************
	 * Some methods of json
	 ************************************************************************************/
	private JSONObject getFarmJson(String content, float costing, float labor_hour) {
		// Builds the record body for getRequestJson. In edit mode inputs come from backList, minus
		// the ones the saved record already has; in add mode they come from addList. Local unused
		// input drafts and the session's images are added in both modes. It returns null on a bad
		// safety interval, an unsupported image or any exception.
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("real_plant_id", real_plant_id);
			object.put("tunnel_id", tunnel_id);
			object.put("farm_plan_id", (record != null) ? record.farm_record_id : null);
			object.put("rfid_type_id", rfid_type_id);
			// 0 hours means the user entered none, and -1 cost is the empty-field sentinel; both,
			// or a disabled setting, are sent as null.
			object.put("work_time", (labor_hour != 0.0f && SharedPreferenceUtil.getUserInfo().work_time_checked != 0) ? labor_hour : null);
			object.put("costing", (costing != -1.0f && SharedPreferenceUtil.getUserInfo().cost_checked != 0) ? NumberHelper.doubleFormatTwoNoZero(costing) : null);
			object.put("operate_time", operate_time);
			object.put("content", TextUtils.isEmpty(content) ? null : content);
			object.put("base_id", base_id);
			object.put("x", MyApp.getInstance().latitude);
			object.put("y", MyApp.getInstance().longitude);
			object.put("air_temp", (env != null && SharedPreferenceUtil.getUserInfo().environment_checked != 0) ? env.air_temp : null);
			object.put("air_humi", (env != null && SharedPreferenceUtil.getUserInfo().environment_checked != 0) ? env.air_humi : null);

			// In edit mode input_record_infos is left out entirely while backList is null, whereas
			// add mode sends an explicit null.
			if (!isAdding) {
				if (backList != null) {
					// drop inputs already present in the farm record
					if (farm_record != null && farm_record.input_records != null && !farm_record.input_records.isEmpty()) {
						// Entries whose input_id matches a saved input are removed from backList
						// itself, walking from the end so removal does not skip an entry. For
						// example, backList [A(5), B(7), C(5)] with saved input 5 leaves [B].
						for (InputRecord input_record : farm_record.input_records) {
							for (int i = backList.size() - 1; i >= 0; i--) {
								if (input_record.input_id == backList.get(i).input_id) {
									backList.remove(i);
								}
							}
						}
					}
					// operate input info
					JSONArray array = new JSONArray();
					// What is left in backList is what the user added in this session.
					for (AddedInputInfo addInfo : backList) {
						JSONObject param = new JSONObject();
						// input_id 0 is a new input described in full; otherwise only ids,
						// amounts, cost, storage and batch are sent.
						if (addInfo.input_id == 0) {
							param.put("amount", addInfo.amount);
							param.put("cost", addInfo.goods_total_price);
							param.put("input_name", addInfo.input_name);
							param.put("input_spec", addInfo.input_spec);
							param.put("input_type", addInfo.input_type);
							param.put("inputs_type_id", addInfo.inputs_type_id);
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
							// A zero input_record_id or goods_info_id is sent as null.
							param.put("input_id", addInfo.input_id);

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
				// Add mode: picker results from addList, in the same two shapes as the edit
				// branch.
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
			// Local drafts not used yet go out as new_add_inputs in both modes, the same as in
			// getBatchFarmJson.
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
			// With no session image edits image_infos is left out; with real images beside the
			// tile, performSendClick attaches them; otherwise image_infos is null.
			if ((imageEditPaths.size() == 0 || imageEditContents.size() == 0)) {
			} else if (imagePaths.size() > 1) {
				object = performSendClick(object);
			} else {
				object.put("image_infos", null);
			}
			// performSendClick may have returned null for an unsupported format, and that null is
			// passed on to the caller.
			return object;
		} catch (FileNotFoundException e) {
			L.e("AddPlanToRecordActivity-When invoke performSendClick function, file is not found", e);
		} catch (Exception e) {
			L.e("AddPlanToRecordActivity-When invoke performSendClick function, error occurs", e);
		}
		return null;
	}

	/**
	 * Encodes one input picture for an inputs_image field. Tiles and unsupported extensions give
	 * null. Other files are decoded to a thumbnail bounded by 500×500, compressed as JPEG and
	 * returned as Base64 bytes with their MD5 and the original suffix.
	 */
	private JSONObject getPictureJson(String imagePath) {

		if (imagePath.startsWith("drawable://")) {
			return null;
		}
		ByteArrayOutputStream stream = null;
		JSONObject object = null;
		// The suffix is the text after the last dot, so "/sdcard/a.jpg" gives "jpg". A path with
		// no dot gives the whole path. The comparison ignores case.
		String suffix = imagePath.substring(imagePath.lastIndexOf(".")+1, imagePath.length());
		if(!TextUtils.isEmpty(suffix) && ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)
				|| "jpeg".equalsIgnoreCase(suffix)|| "gif".equalsIgnoreCase(suffix)
				|| "bmp".equalsIgnoreCase(suffix)|| "3gp".equalsIgnoreCase(suffix))){
			// The bitmap is decoded from the file path directly; getPictureJson does not handle
			// http URLs.
			Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(imagePath, 500, 500);
			stream = new ByteArrayOutputStream();
			try {
				object = new JSONObject();
				// The bytes are always JPEG at quality 75, while suffix keeps the file's own
				// extension, so a png source goes out as JPEG bytes labelled "png".
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				byte[] byteArray = stream.toByteArray();
				String md5 = MD5.getMD5(byteArray);
				object.put("file_byte", Base64.encodeToString(byteArray,Base64.NO_WRAP));
				object.put("file_md5", md5);
				object.put("suffix", suffix);
			} finally {
				try {
					stream.close();
				} catch (Exception e) {
					L.e("stream关闭异常", e);
				}
				// The bitmap is recycled after compression so each picture's pixels are freed
				// before the next input is encoded.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			return object;
		}else{
			// An unsupported extension gives null, which the caller sends as a null inputs_image.
			return null;
		}
	}

	/**
	 * Adds image_infos to param. Edit mode walks imageEditPaths, add mode walks imagePaths except
	 * the last entry, the add tile. Each local image is decoded, rotated upright, JPEG-compressed
	 * and sent with its EXIF details. An unsupported extension returns null; any failure is
	 * rethrown to the caller.
	 */
	private JSONObject performSendClick(JSONObject param) throws FileNotFoundException, Exception{
		try {
			JSONArray image_infos = new JSONArray(); // 此数组存放图片相关信息: 内容、经、纬度、byte等信息
			
			// 添加计划后添加记录逻辑
			if(!isAdding){
				// With nothing edited an empty image_infos array is still put.
				if (imageEditPaths.size()<=0 && imageEditContents.size()<=0) {
					// 空实现:说明添加记录时没有添加图片
				}else{
					// imageEditContents, imageEditId and imageEditUrl are read by the same index i
					// as imageEditPaths, so each must hold an entry for every added or replaced
					// path.
					for (int i = 0; i < imageEditPaths.size(); i++) {
						String imagePaths = imageEditPaths.get(i);
						String imageContents = imageEditContents.get(i);
						
						String temp = imagePaths.substring(imagePaths.lastIndexOf(".") + 1, imagePaths.length());
						// Only jpg, png, jpeg, gif, bmp and 3gp suffixes are accepted, ignoring
						// case; anything else ends the whole method with null.
						if (!TextUtils.isEmpty(temp) && ("jpg".equalsIgnoreCase(temp) || "png".equalsIgnoreCase(temp) || "jpeg".equalsIgnoreCase(temp) || "gif".equalsIgnoreCase(temp) || "bmp".equalsIgnoreCase(temp) || "3gp".equalsIgnoreCase(temp) || "JPEG".equals(temp))) {
							
							ExifInterface exifInterface = new ExifInterface(imagePaths);
							// 拿到图片的详细信息
							String lat = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
							String longi = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							String longiRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

							float latitude = 0;
							float longitude = 0;

							// Latitude and longitude are converted only when all four GPS tags
							// exist. A failed conversion keeps 0, and 0 is later sent as an empty
							// string.
							if ((lat != null) && (latRef != null) && (longi != null) && (longiRef != null)) {
								try {
									latitude = DoubleFormat.convertRationalLatLonToFloat(lat, latRef);
									longitude = DoubleFormat.convertRationalLatLonToFloat(longi, longiRef);
								} catch (Exception e) {
									// 采集不到经纬度信息
								}
							}

							String photoFocalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
							double focalDouble = 0;
							// The focal length tag is a fraction; for example, "35/1" gives 35.0,
							// later sent as "35.0 mm".
							if (!TextUtils.isEmpty(photoFocalLength)) {
								String[] split2 = photoFocalLength.split("/");
								double numerator = Double.parseDouble(split2[0].toString());
								double denominator = Double.parseDouble(split2[1].toString());
								focalDouble = numerator / denominator;
							}
							// The thumbnail is rotated by the angle readPictureDegree reports (90,
							// 180 or 270); any other value leaves it as decoded.
							Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(imagePaths, 500, 500);
							if (ImageUtils.readPictureDegree(imagePaths) == 90) {
								bitmap = ImageUtils.toturn(bitmap, 90);
							} else if (ImageUtils.readPictureDegree(imagePaths) == 180) {
								bitmap = ImageUtils.toturn(bitmap, 180);
							} else if (ImageUtils.readPictureDegree(imagePaths) == 270) {
								bitmap = ImageUtils.toturn(bitmap, 270);
							}

							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							try {
								JSONObject image_info = new JSONObject();

								// 对于url图片只需要穿输入发url图片的url和id，其它参数不填
								if (imagePaths.startsWith("http")) {
									// A server image already has its bytes online, so only its
									// caption is sent, with null file fields and empty strings for
									// the EXIF keys.
									image_info.put("file_byte", null);
									image_info.put("file_md5", null);
									image_info.put("suffix", null);
									image_info.put("content", imageContents);
									image_info.put("imgHeight", "");
									image_info.put("imgWidth", "");
									image_info.put("dateTime", "");
									image_info.put("altitude", "");
									image_info.put("latitude", "");
									image_info.put("longitude", "");
									image_info.put("model", "");
									image_info.put("fNumber", "");
									image_info.put("iso", "");
									image_info.put("shutter_speed_value", "");
									image_info.put("focallength", "");
									image_info.put("exposureTime", "");
									image_info.put("lensModel", "");
								} else {
									// Local images are compressed as JPEG at quality 75; the MD5
									// is taken over these compressed bytes, not over the original
									// file.
									bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
									byte[] shuJuLiu2 = bos.toByteArray();

									// 需要一个md5值
									String mdsString = MD5.getMD5(shuJuLiu2);

									image_info.put("file_byte", Base64.encodeToString(shuJuLiu2, Base64.NO_WRAP));
									image_info.put("file_md5", mdsString);
									image_info.put("suffix", temp);
									image_info.put("content", imageContents);
									image_info.put("img_height", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null ? exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "");
									image_info.put("img_width", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null ? exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "");
									image_info.put("date_time", exifInterface.getAttribute(ExifInterface.TAG_DATETIME) != null ? exifInterface.getAttribute(ExifInterface.TAG_DATETIME) : "");
									image_info.put("altitude", exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null ? exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "");
									image_info.put("latitude", latitude != 0 ? latitude : "");
									image_info.put("longitude", longitude != 0 ? longitude : "");
									image_info.put("model", exifInterface.getAttribute(ExifInterface.TAG_MODEL) != null ? exifInterface.getAttribute(ExifInterface.TAG_MODEL) : "");
									image_info.put("f_number", exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER) != null ? "F/" + exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER) : "");
									image_info.put("iso", exifInterface.getAttribute(ExifInterface.TAG_ISO) != null ? exifInterface.getAttribute(ExifInterface.TAG_ISO) : "");
									image_info.put("shutter_speed_value", exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");

									String exposureTime = "";
									// The exposure time is turned into a fraction. For example, if
									// NumberHelper formats it as "0.004", the whole part 0 and the
									// digits 4 over 3 places give 4/1000, and both are divided by
									// getGongYueShu(4, 1000).
									if (exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {

										String doubleFormatfour = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)));
										String[] split = doubleFormatfour.split("\\.");

										int parseInt = Integer.parseInt(split[0]);
										int decimalDigitsNumber = Integer.parseInt(split[1]);
										int chu = split[1].length();
										// The whole part and the decimal digits are joined into
										// one integer numerator over 10 to the power of the digit
										// count; for example, 1.5 gives 15 over 10.
										int couteSeconds2 = (int) (parseInt * Math.pow(10, chu) + decimalDigitsNumber);

										int chu1 = (int) Math.pow(10, chu);
										int gongyue = NumberHelper.getGongYueShu(couteSeconds2, chu1);
										int chu2 = couteSeconds2 / gongyue;
										int chu3 = chu1 / gongyue;
										exposureTime = chu2 + "/" + chu3;
									}
									image_info.put("focal_length", focalDouble != 0 ? String.valueOf(focalDouble) + " mm" : "");
									image_info.put("exposure_time", !TextUtils.isEmpty(exposureTime) ? exposureTime + " S" : "");
									image_info.put("lens_model", exifInterface.getAttribute(ExifInterface.TAG_MAKE) != null ? exifInterface.getAttribute(ExifInterface.TAG_MAKE) : "");
								}

								// Server id and URL are attached only when both lists have entries
								// and i is within imageEditUrl; when both lists are empty they are
								// sent as null.
								if (imageEditUrl.size() != 0 && imageEditId.size() != 0) {
									// 根据i取出数组中对应位置的图片url和id
									if (i < imageEditUrl.size()) {
										String image_url = imageEditUrl.get(i);
										String image_id = imageEditId.get(i);
										image_info.put("image_url", image_url);
										image_info.put("image_id", image_id);
									}
								} else {
									image_info.put("image_url", null);
									image_info.put("image_id", null);
								}
								image_infos.add(image_info);
							} finally {
								try {
									// 关闭流
									bos.close();
								} catch (Exception e2) {
									L.e("stream\u5173\u95ed\u5f02\u5e38", e2);
								}
								if (bitmap != null && !bitmap.isRecycled()) {
									//回收bitmap
									bitmap.recycle();
								}
							}
						} else {
							// 不支持此种类型的文件
							com.evdeto.farming.util.T.showShort(this, "\u6682\u4e0d\u652f\u6301\u6b64\u79cd\u56fe\u7247\u683c\u5f0f!");
							// An unsupported format returns null, so the caller sends no request
							// and re-enables the button.
							return null;
						}
					}
				}
				
				//将数组放入param中
				param.put("image_infos", image_infos);
			}else{
				// Add mode: a list holding only the tile attaches nothing and does not even put
				// image_infos.
				if(imagePaths.size() > 1){
					for (int i = 0; i < imagePaths.size()-1; i++) {
						String imagePaths_2 = imagePaths.get(i);
						String imageContents = imagePathContents.get(i);
						// Only local files are encoded; http and drawable entries are skipped.
						if (!imagePaths_2.startsWith("http") && !imagePaths_2.startsWith("drawable")) {
							// 只对本地文件验证大小
							boolean checkFileLength = ImageUtils.checkFileLength(this, imagePaths_2);
							// If a file fails the size check, param is returned at once without
							// image_infos, so the request still goes out but with no images.
							if(!checkFileLength){
								return param; 
							}
							
							String imagesFileSuffix = imagePaths_2.substring(imagePaths_2.lastIndexOf(".") + 1, imagePaths_2.length());
							if (!TextUtils.isEmpty(imagesFileSuffix) && ("jpg".equalsIgnoreCase(imagesFileSuffix) || "png".equalsIgnoreCase(imagesFileSuffix) || "jpeg".equalsIgnoreCase(imagesFileSuffix) || "gif".equalsIgnoreCase(imagesFileSuffix) || "bmp".equalsIgnoreCase(imagesFileSuffix) || "3gp".equalsIgnoreCase(imagesFileSuffix) || "JPEG".equals(imagesFileSuffix))) {
								ExifInterface exifInterface = new ExifInterface(imagePaths_2);
								// 拿到图片的详细信息
								String lat = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
								String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
								String longi = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
								String longiRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
								
								float latitude = 0;
								float longitude = 0;

								if ((lat != null) && (latRef != null) && (longi != null) && (longiRef != null)) {
									try {
										latitude = DoubleFormat.convertRationalLatLonToFloat(lat, latRef);
										longitude = DoubleFormat.convertRationalLatLonToFloat(longi, longiRef);
									} catch (Exception e) {
									}
								}
								
								String photoFocalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
								double focalDouble = 0;
								if (!TextUtils.isEmpty(photoFocalLength)) {
									String[] split2 = photoFocalLength.split("/");
									double numerator = Double.parseDouble(split2[0].toString());
									double denominator = Double.parseDouble(split2[1].toString());
									focalDouble = numerator / denominator;
								}
								Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(imagePaths_2, 500, 500);
								if (ImageUtils.readPictureDegree(imagePaths_2) == 90) {
									bitmap = ImageUtils.toturn(bitmap, 90);
								} else if (ImageUtils.readPictureDegree(imagePaths_2) == 180) {
									bitmap = ImageUtils.toturn(bitmap, 180);
								} else if (ImageUtils.readPictureDegree(imagePaths_2) == 270) {
									bitmap = ImageUtils.toturn(bitmap, 270);
								}
								
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								try {
									JSONObject image_info = new JSONObject();
									bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
									byte[] shuJuLiu2 = bos.toByteArray();

									// 需要一个md5值
									String mdsString = MD5.getMD5(shuJuLiu2);

									image_info.put("file_byte", Base64.encodeToString(shuJuLiu2, Base64.NO_WRAP));
									image_info.put("file_md5", mdsString);
									image_info.put("suffix", imagesFileSuffix);
									image_info.put("content", imageContents);
									image_info.put("img_height", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null ? exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "");
									image_info.put("img_width", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null ? exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "");
									image_info.put("date_time", exifInterface.getAttribute(ExifInterface.TAG_DATETIME) != null ? exifInterface.getAttribute(ExifInterface.TAG_DATETIME) : "");
									image_info.put("altitude", exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null ? exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "");
									image_info.put("latitude", latitude != 0 ? latitude : "");
									image_info.put("longitude", longitude != 0 ? longitude : "");
									image_info.put("model", exifInterface.getAttribute(ExifInterface.TAG_MODEL) != null ? exifInterface.getAttribute(ExifInterface.TAG_MODEL) : "");
									image_info.put("f_number", exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER) != null ? "F/" + exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER) : "");
									image_info.put("iso", exifInterface.getAttribute(ExifInterface.TAG_ISO) != null ? exifInterface.getAttribute(ExifInterface.TAG_ISO) : "");
									image_info.put("shutter_speed_value", exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");
									image_info.put("focal_length", focalDouble != 0 ? String.valueOf(focalDouble) + " mm" : "");
									// exposure_time is first put as empty and then overwritten
									// below with the computed fraction when the tag exists.
									image_info.put("exposure_time", "");
									
									String exposureTime = null;
									if (exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
										String doubleFormatfour = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)));
										String[] split = doubleFormatfour.split("\\.");
										
										int couteSeconds = Integer.parseInt(split[0]);
										int decimalDigitsNumber = Integer.parseInt(split[1]);
										int chu = split[1].length();
										
										int couteSeconds2 = (int) (couteSeconds * Math.pow(10, chu) + decimalDigitsNumber);

										int chu1 = (int) Math.pow(10, chu);
										int gongyue = NumberHelper.getGongYueShu(couteSeconds2, chu1);
										int chu2 = couteSeconds2 / gongyue;
										int chu3 = chu1 / gongyue;
										exposureTime = chu2 + "/" + chu3;
									}
									// When the tag exists the computed fraction replaces the empty
									// value put above.
									image_info.put("exposure_time", exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exposureTime + " S" : "");
									image_info.put("lens_model", exifInterface.getAttribute(ExifInterface.TAG_MAKE) != null ? exifInterface.getAttribute(ExifInterface.TAG_MAKE) : "");
									image_infos.add(image_info);
								} finally {
									try {
										// 关闭流
										bos.close();
									} catch (Exception e2) {
										L.e("stream\u5173\u95ed\u5f02\u5e38", e2);
									}
									if(!bitmap.isRecycled()){
										bitmap.recycle();
									}
								}
							} else {
								// 不支持此种类型的文件
								com.evdeto.farming.util.T.showShort(this, "\u6682\u4e0d\u652f\u6301\u6b64\u79cd\u56fe\u7247\u683c\u5f0f!");
								return null;
							}
						}
					}
					//将数组放入param中
					param.put("image_infos", image_infos);
				}
			}
			return param;
		} catch (Throwable throwable) {
			// rethrow always throws, so this throw is never reached; it only lets the compiler
			// accept the branch.
			throw rethrow(throwable);
		}
	}

	// 原样抛出捕获的异常
	private static RuntimeException rethrow(Throwable throwable) throws Exception {
		// Errors are thrown as Error and everything else as Exception, so callers see the original
		// object unchanged, matching the throws clause of performSendClick.
		if (throwable instanceof Error) {
			throw (Error) throwable;
		}
		throw (Exception) throwable;
	}

	/**
	 * A new client per post, with connect and socket timeouts of 50 seconds each (50000 ms).
	 */
	private AsyncHttpClient getAsyncHttpClient() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setConnectTimeout(50000);
		asyncHttpClient.setTimeout(50000);
		return asyncHttpClient;
	}

	/**
	 * Posts the serialised request as the form field "field" to the service URL with a signature.
	 * onFinish closes the dialog; success goes to handleResponse, and failure, no network or an
	 * exception re-enable the button.
	 */
	public void executePost(String method, String field) {
		try {
			if (NetUtil.checkNet(getApplicationContext())) {
				// Stored so onRepeatRequest can replay the same kind of request.
				this.currMethod = method;
				L.i_text("volley", "request", "AsyncHttpClientPost-->param=" + field);
				// The whole JSON travels as one url-encoded form parameter named "field".
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("field", field));
				if (field != null) {
					// The server base comes from the "farming.server" system property, with a
					// default when unset.
					String relativeUrl = System.getProperty("farming.server", "http://api.example") + "/farmingbao/rest/2.5/service?";
					String commonParams = "app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method=" + method;
					String time = "2012-03-14 13:52:03";
					String keyparams = "app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=" + time + "&format=json&method=" + method + "&field=" + field;
					
					// The signature is the MD5 of the query parameters in plain form followed by
					// the field text, so the server can check that the body matches the query.
					String str = MD5.getMD5(keyparams.toString());
					
					String url = relativeUrl + commonParams + "&sign=" + str;
					
					AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
					asyncHttpClient.post(this, url, new UrlEncodedFormEntity(list, "UTF-8"), "application/json", new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
								}
								@Override
								public void onFinish() {
									super.onFinish();
									// onFinish runs after both success and failure, so the
									// progress dialog closes either way.
									closeDialog();
								}
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									// An empty body only closes the dialog; no message re-enables
									// the button on this path.
									if (responseBody != null && responseBody.length > 0) {
										String response = new String(responseBody);
										L.i_text("volley","AddPlanToRecordActivity-response:",response);
										handleResponse(response);
									}
								}
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									// 发送失败消息
									Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
									L.e("volley","AddPlanToRecordActivity-executePost function invoke failure:",error);
									Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();					
								}
							});
				}else{
					// A null field is not posted; the button is re-enabled instead.
					Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
					L.e("param\u4e3a\u7a7a\uff0c\u8bf7\u8c03\u8bd5");
				}
			} else {
				// Without network nothing is posted and the button becomes usable again.
				Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
			}
		} catch (UnsupportedEncodingException e) {
			Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
			L.e("AddPlanToRecordActivity-UnsupportedEncodingException occurred",e);
		}catch (Exception e) {
			Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
			L.e("AddPlanToRecordActivity-UnknownException occurred",e);

		}
	}

	/**
	 * On INVOKE_SUCCESS the screen returns RESULT_OK to its caller and closes; any other result is
	 * passed to onRequestUnSuccess with invoke_result and invoke_message.
	 */
	private void handleResponse(String response) {
		JSONObject json = JSONObject.parseObject(response);
		String invoke_result = json.getString("invoke_result");
		String invoke_message = json.getString("invoke_message");
		if ("INVOKE_SUCCESS".equals(invoke_result)) {
			setResult(RESULT_OK);
			finish();
		} else {
			onRequestUnSuccess(invoke_result, invoke_message, "\u6b63\u5728\u6dfb\u52a0...");
		}
	}

    /**
     * Loads the saved record for edit mode. It resets the farmer lists, fills environment, time,
     * work time, inputs, cost, remark, images and voice notes from the last record in the
     * response, and adds the editable tiles. Any other method name is left to the base class.
     */
    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        // Setting currMethod here lets a repeat request fetch the record again.
        if ("app.farm.plan.record".equals(method)) {//单地块的编辑详情。
            currMethod = method;
            ReviewPlanToRecordBean reviewPlanToRecordBean = JSON.parseObject(response, ReviewPlanToRecordBean.class);
            if (reviewPlanToRecordBean != null) {
                if ("INVOKE_SUCCESS".equals(reviewPlanToRecordBean.invoke_result)) {
                    // The last element of farm_record is the one edited.
                    farm_record = reviewPlanToRecordBean.farm_record.get(reviewPlanToRecordBean.farm_record.size()-1);

                    if (farm_record != null) {
                        if (env == null) {
                            env = new Environment();
                        }
                        // Both farmer lists are cleared and refilled from the same response, so
                        // they start equal and the request diff only reports later changes.
                        if (editExistFarmer == null) {
                            editExistFarmer = new ArrayList<FarmerInfo>();
                        } else {
                            editExistFarmer.clear();
                        }
                        if (farmerInfos == null) {
                            farmerInfos = new ArrayList<FarmerInfo>();
                        } else {
                            farmerInfos.clear();
                        }
                        /**
                         * 获取地块现存人员信息
                         */
                        editExistFarmer.addAll(farm_record.farmer_infos);
                        // farmerInfos is refilled in place; when it shares the plan's list object,
                        // that list is refilled too.
                        farmerInfos.addAll(farm_record.farmer_infos);
                        formatFarmerShow(tv_caozuo_name, editExistFarmer);

                        env.air_temp = farm_record.air_temp;
                        env.air_humi = farm_record.air_humi;

                        // getEnvironment builds the display text from the env just filled.
                        StringBuilder sb = getEnvironment(env);
                        tv_environment.setText(sb.toString());

                        /**
                         * 作业时间
                         */
                        tv_operating_time.setText(DateManager.getYearDateTime(farm_record.operate_time));
                        /**
                         * 工作时间
                         */
                        if (farm_record.work_time != null) {
                            // Hours are split into whole hours plus a minute remainder, rounded to
                            // the nearest minute. For example, 1.25 becomes hours=1 and
                            // fraction=0.25, giving "1小时15分钟". A whole value such as 3.0 gives
                            // "3小时" with no minute part.
                            int hours = (int) Math.floor(farm_record.work_time.floatValue());
                            double fraction = farm_record.work_time - hours;
                            StringBuilder sb1 = new StringBuilder();
                            sb1.append(hours);
                            sb1.append(HOUR);

                            if (fraction != 0) {
                                sb1.append(Math.round(60 * fraction));
                                sb1.append("分钟");
                            }
                            // A null work_time leaves the field as it was.
                            et_work_time.setText(sb1);
                        }
                        ArrayList<InputRecord> inputRecords = farm_record.input_records;
                        // inputRecords集合中存的url用于添加页面上图片显示
                        if (inputRecords != null && !inputRecords.isEmpty()) {
                            // Fetched inputs replace inputImagePaths. The same AddedInputInfo
                            // objects go into backList, so a removal from one does not change the
                            // other's contents.
                            inputList = farm_record.input_records;
                            /**
                             * 将inputRecords添加到inputImagePaths中
                             */
                            inputImagePaths.clear();
                            // backList is replaced here, so picker results added before this
                            // response arrived are dropped.
                            backList = new ArrayList<AddedInputInfo>();
                            for (InputRecord inputRecord : inputRecords) {
                                // 从InputRecord转移到AddedInputInfo，同时存入本页面的backList和inputImagePaths
                                AddedInputInfo addedInputInfo = new AddedInputInfo();
                                addedInputInfo.input_record_id = inputRecord.input_record_id;
                                addedInputInfo.storage_change_form_id = inputRecord.storage_change_form_id;
                                addedInputInfo.image_url = inputRecord.image_url;
                                addedInputInfo.input_spec = inputRecord.unit_name;
                                addedInputInfo.input_id = inputRecord.input_id;
                                addedInputInfo.input_name = inputRecord.input_name;
                                addedInputInfo.input_type = inputRecord.input_type;
                                addedInputInfo.net_content = inputRecord.net_content;
                                addedInputInfo.amount = inputRecord.amount;
                                addedInputInfo.goods_total_price = inputRecord.cost;

                                // The add tile is appended after these rows by addInputImagePath,
                                // so it stays last.
                                inputImagePaths.add(addedInputInfo);
                                backList.add(addedInputInfo);
                            }

                            // 可添加投入品图片
                            if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)
                                    && farm_record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                // 指定社区下本人创建的记录 可以添加图片
                                addInputImagePath();
                            } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                                // 农事权限 可以添加图片
                                addInputImagePath();
                            }
                            // 显示投入品图片
                            refreshInputsImageGrid();

                            /**
                             * 刷新成本
                             */
                            refreshPrice();
                        }
                        /**
                         * 投入品设置完成
                         */

                        /**
                         * 成本
                         */
                        et_cost.setText((farm_record.costing == null) ? "" : NumberHelper.doubleFormatTwoNoZero(farm_record.costing.floatValue()));

                        /**
                         * 描述
                         */
                        et_remark.setText(TextUtils.isEmpty(farm_record.description) ? "" : farm_record.description);


                        /**
                         * 地块图片
                         */
                        ArrayList<ImageInfo> list = farm_record.image_infos;
                        if (list != null && !list.isEmpty()) {
                            // Server images replace whatever imagePaths held, including the add
                            // tile from onCreate, and their captions replace imagePathContents so
                            // both lists stay aligned.
                            if (imagePaths != null) {
                                imagePaths.clear();
                                imagePathContents.clear();//给图片添加备注
                                for (ImageInfo im : list) {
                                    imagePaths.add(im.image_url);
                                    imagePathContents.add(im.content);
                                }

                                // 可添加图片
                                if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)
                                        && farm_record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                    // The tile comes back for the author in community 1599, or for
                                    // any role holder, since every level branch below adds it.
                                    imagePaths.add(PATH_ADD_PHOTO);
                                    imagePathContents.add("nothing");//给图片添加备注
                                } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                                    // These branches read record.user_id, the plan's author, not
                                    // farm_record.user_id.
                                    if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                        imagePaths.add(PATH_ADD_PHOTO);
                                        imagePathContents.add("nothing");//给图片添加备注
                                    } else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id) {
                                        imagePaths.add(PATH_ADD_PHOTO);
                                        imagePathContents.add("nothing");//给图片添加备注
                                    } else if (SharedPreferenceUtil.getLevelId() != 6) {
                                        imagePaths.add(PATH_ADD_PHOTO);
                                        imagePathContents.add("nothing");//给图片添加备注
                                    }
                                }
                            }
                            refreshImageGrid();
                        }

                        /**
                         * 语音
                         */
                        if (farm_record.am_agricultural_sounds != null && !farm_record.am_agricultural_sounds.isEmpty()) {
                            // Saved notes are appended to voiceDatas; all of them have server ids,
                            // so getVoiceJson does not upload them again.
                            voiceDatas.addAll(farm_record.am_agricultural_sounds);
                        }
                        refreshVoiceUI();
                    }
                } else {
                    onRequestUnSuccess(reviewPlanToRecordBean.invoke_result,
                            reviewPlanToRecordBean.invoke_message, "没有获得数据，正在重新请求");
                }
            }
        }
    }

    @Override
    public void onInvokeFailure(String unSuccessCode, String msg, String ext, String channel) {
        super.onInvokeFailure(unSuccessCode, msg, ext, channel);
        T.showShort(getApplicationContext(), "操作失败，请重试");
        // Every invoke failure posts MSG_BUTTON_ENABLE_TRUE to the page handler, whatever the method was.
        Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
    }

    /**
     * Replays the last request by method name. Edit and plan-record replays disable the submit
     * button first; add replays call onRequestSave directly.
     */
    @Override
    public void onRepeatRequest(String method, String channel) {
        super.onRepeatRequest(method, channel);
        if ("app.farm.record.add".equals(currMethod)) {
            onRequestSave();
        } else if ("app.farm.record.edit".equals(currMethod)) {
            Message.obtain(handler, MSG_BUTTON_ENABLE_FALSE).sendToTarget();
            onRequestEdit();
        } else if ("app.farm.plan.record".equals(currMethod)) {
            Message.obtain(handler, MSG_BUTTON_ENABLE_FALSE).sendToTarget();
            onRequest();
        }
    }

    /**
     * Back closes the screen, and save submits in the current mode. Operator, environment, remark
     * and time open pickers whose results return through onActivityResult. Work time opens a
     * popup, and the plan edit button replaces this screen with the plan editor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                if (NetUtil.checkNet(getApplicationContext())) {
                    // A fresh location is requested so the position in MyApp may be newer when the
                    // request is built; the request does not wait for it.
                    if (mLocationClient != null && mLocationClient.isStarted()) {
                        mLocationClient.requestLocation();
                    } else
                        L.d("log", "mLocationClient is null or not started");

                    if (isAdding) {
                        // The button is disabled before the build starts so a second tap cannot
                        // start a second build; handler messages re-enable it.
                        btn_actionbar_right.setEnabled(false);
                        onRequestSave();
                    } else {
                        btn_actionbar_right.setEnabled(false);
                        onRequestEdit();
                    }
                } else {
                    // Without network nothing is built and the button stays enabled.
                    T.showLong(getApplicationContext(), getString(R.string.httpisNull));
                    btn_actionbar_right.setEnabled(true);
                }
                break;
            case R.id.rl_caozuo_name:
                /**
                 * 添加/修改操作人员
                 */
                Intent intent3 = new Intent(this, CustomFarmOperatorActivity.class);
                // The result comes back under REQUESTCODE_TO_OPERATOR.
                intent3.putExtra("extra_to_custom_farm_add_operator", farmerInfos);
                // farmerInfos may be null here; the operator screen gets that null as its starting
                // list.
                startActivityForResult(intent3, REQUESTCODE_TO_OPERATOR);
                break;
            case R.id.rl_environment:
                /**
                 * 添加环境信息
                 */
                Intent intent = new Intent(this, AddEnvironmentActivity.class);
                // The result comes back under REQUESTCODE_ADDENVIRONMENT, and env may still be null
                // at this point.
                intent.putExtra("extra_to_edit_environment", env);
                // env may still be null here, meaning no readings yet.
                startActivityForResult(intent, REQUESTCODE_ADDENVIRONMENT);
                break;
            case R.id.rl_operating_time:
                /**
                 * 选择操作时间
                 */
                operatingTimeClicked();
                break;
            case R.id.ibtn_edit_plan:
                /**
                 * 编辑地块详情
                 */
                Intent intent2 = new Intent(this, CustomAddFarmActivity.class);
                intent2.putExtra("extra_to_edit_farming", record);
                intent2.putExtra("extra_to_farm_record", current_tunnel_id);
                intent2.putExtra("extra_to_record_fram_plant_activity", isFromRecordActivity);
                startActivity(intent2);
                // This screen finishes after starting the plan editor, so it does not come back
                // from it.
                finish();
                break;
            case R.id.et_remark:
                String remark = et_remark.getText().toString().trim();
                Intent intent1 = new Intent(this, AddFarmRecordRemarkActivity.class);
                // 跳转备注添加和修改页面
                if (!TextUtils.isEmpty(remark)) {
                    // An empty remark is not passed, so the remark screen opens blank.
                    intent1.putExtra(EXTRA_TO_ADD_REMARK, remark);
                }
                startActivityForResult(intent1, REQUESTCODE_TO_ADD_REMARK);
                break;
            case R.id.et_work_time:
                // A popup that is still showing blocks a second one; the popup writes the chosen
                // hours straight into et_work_time.
                if (swt != null && swt.isShowing()) {
                    return;
                }
                swt = new SelectWorkTime(this, et_work_time);
                swt.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * 操作时间操作
     */
    private void operatingTimeClicked() {
        // Opens the time wheel popup, which writes into tv_operating_time; a popup already showing
        // blocks a second one. Edit and add mode pass different mode constants.
        if (wstp != null && wstp.isShowing()) {
            return;
        }
        if (!isAdding) {
            //修改模式WheelSelectTimePopup
            wstp = new WheelSelectTimePopup(getApplicationContext(), 36865, tv_operating_time);
            wstp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            //添加模式WheelSelectTimePopup
            wstp = new WheelSelectTimePopup(getApplicationContext(), 36864, tv_operating_time);
            wstp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Applies each picker's result to the shared lists and refreshes the matching grid. Inputs go
     * to backList or addList by mode, images are inserted before or in place of entries in
     * imagePaths, and environment, remark and operators replace their fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 添加农资
         */
        if (requestCode == REQUESTCODE_TO_INPUT_LIST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AddedInputInfo addInputBackInfo = data.getParcelableExtra("extra_add_input_info");
                // Edit mode keeps new inputs in backList with the saved ones; add mode keeps them
                // in addList.
                if (!isAdding) {
                    if (backList == null) {
                        backList = new ArrayList<AddedInputInfo>();
                    }
                    backList.add(addInputBackInfo);
                } else {//添加添加农资回传的数据
                    if (addList == null) {
                        addList = new ArrayList<AddedInputInfo>();
                    }
                    addList.add(addInputBackInfo);
                }
                /**
                 * 添加图片到list集合中显示
                 */
                if (!isAdding) {
                    // The grid list is rebuilt as all inputs followed by the tile, so its row
                    // index matches the index in backList or addList that the removal broadcast
                    // uses.
                    if (backList != null && !backList.isEmpty()) {
                        inputImagePaths.clear();
                        inputImagePaths.addAll(backList);
                        // 可添加投入品图片
                        addInputImagePath();
                        refreshInputsImageGrid();
                        /**
                         * 刷新成本
                         */
                        refreshPrice();
                    }
                } else {//添加添加农资回传的数据
                    if (addList != null && !addList.isEmpty()) {
                        inputImagePaths.clear();
                        inputImagePaths.addAll(addList);
                        // 可添加投入品图片
                        addInputImagePath();
                        refreshInputsImageGrid();
                        refreshPrice();
                    }

                }
            }
        } else if (requestCode == REQUESTCODE_TO_ADD_REMARK) {
            /**
             * 添加描述
             */
            if (resultCode == Activity.RESULT_OK && data != null) {
                String remark = data.getStringExtra("extra_record_remark");
                // An empty result keeps the previous remark.
                if (!TextUtils.isEmpty(remark)) {
                    et_remark.setText(remark);
                }
            }
        } else if (requestCode == REQUESTCODE_TO_ADD_PHOTO) {
            /**
             * 添加多张图片
             */
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> images = data.getStringArrayListExtra("extra_selected_paths");
                ArrayList<String> imagescontent = data.getStringArrayListExtra("extra_selected_paths_content");
                Boolean isEditImageComment = data.getBooleanExtra("is_edit_image_comment", false);
                // If any returned image equals one already in imagePaths, the whole batch is
                // refused and nothing is added.
                for (int i = 0; i < imagePaths.size(); i++) {
                    for (int j = 0; j < images.size(); j++) {
                        if (images.get(j).equals(imagePaths.get(i))) {
                            T.showShort(getApplicationContext(), "您已添加过该图片!");
                            return;
                        }
                    }
                }
                // New images go before the last entry, the add tile; for example, [a, tile] plus
                // [b, c] becomes [a, b, c, tile]. This needs the tile to be present.
                imagePaths.addAll(imagePaths.size() - 1, images);
                imagePathContents.addAll(imagePathContents.size() - 1, imagescontent);
                /* 给图片添加备注 */
                if (isEditImageComment) {
                    String image_url = data.getStringExtra("edit_image_url");
                    List<String> imageUrl = new ArrayList<String>();
                    imageUrl.add(image_url);

                    String image_id = data.getStringExtra("edit_image_id");
                    List<String> imageId = new ArrayList<String>();
                    imageId.add(image_id);
                    // An empty list gets the new entry appended; otherwise it is inserted before
                    // the last element. For example, imageEditId [x] plus [y] becomes [y, x].
                    if (imageEditId.size() == 0) {
                        imageEditId.addAll(imageEditId.size(), imageId);
                    } else {
                        imageEditId.addAll(imageEditId.size() - 1, imageId);
                    }
                    if (imageEditUrl.size() == 0) {
                        imageEditUrl.addAll(imageEditUrl.size(), imageUrl);
                    } else {
                        imageEditUrl.addAll(imageEditUrl.size() - 1, imageUrl);
                    }
                }
                // The session lists follow the same rule: an empty list appends, otherwise the
                // batch goes before the last element.
                if (imageEditPaths.size() == 0) {
                    imageEditPaths.addAll(imageEditPaths.size(), images);
                } else {
                    imageEditPaths.addAll(imageEditPaths.size() - 1, images);
                }
                if (imageEditContents.size() == 0) {
                    imageEditContents.addAll(imageEditContents.size(), imagescontent);
                } else {
                    imageEditContents.addAll(imageEditContents.size() - 1, imagescontent);
                }
                refreshImageGrid();
                refreshImageGrid();
            }
        } else if (resultCode == 4131) {
            /**
             * 拍照回调
             */
            if (data != null) {
                String imgPath = data.getStringExtra("extra_capture_photo_path");
                // This branch tests resultCode 4131, not the request code, so it can catch a
                // result from any picker before the branches below. The photo is inserted before
                // the tile.
                imagePaths.add(imagePaths.size() - 1, imgPath);
                refreshImageGrid();
            }
        } else if (requestCode == REQUESTCODE_TO_SHOW_IMAGE) {
            /**
             * 地块图片添加完毕回调操作
             */
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    /* 给图片添加备注 */
                    ArrayList<Integer> ids = data.getIntegerArrayListExtra("extra_back_image_ids");
                    // Returned image ids are kept only in edit mode once the saved record has
                    // loaded.
                    if (!isAdding && farm_record != null && ids != null) {
                        image_ids.clear();
                        for (Integer image_id : ids) {
                            image_ids.add(image_id);
                        }
                    }
                    ArrayList<String> imagePager = data.getStringArrayListExtra("extra_back_imagepager");
                    ArrayList<String> imagePagercontent = data.getStringArrayListExtra("extra_back_imagepager_content");
                    // The image list comes back whole from the viewer and replaces imagePaths and
                    // imagePathContents, in place so the adapter stays bound.
                    imagePaths.clear();
                    imagePathContents.clear();
                    imagePaths.addAll(imagePager);
                    imagePathContents.addAll(imagePagercontent);
                    refreshImageGrid();
                }
            }
        } else if (requestCode == REQUESTCODE_ADDENVIRONMENT) {
            /**
             * 添加环境信息
             */
            if (resultCode == Activity.RESULT_OK && data != null) {
                // env is overwritten even when the extra is missing; the text is updated only for
                // a non-null value.
                env = data.getParcelableExtra("extra_env_data");
                if (env != null) {
                    StringBuilder sb = getEnvironment(env);
                    tv_environment.setText(sb.toString());
                }
            }
            /* 给图片添加备注 */
        } else if (requestCode == REQUESTCODE_TO_EDIT_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> images = data.getStringArrayListExtra("extra_selected_paths");
                ArrayList<String> imagescontent = data.getStringArrayListExtra("extra_selected_paths_content");
                strImagePosion = data.getStringExtra(EDIT_IMAGE_POSITION);
                String image_url = data.getStringExtra("edit_image_url");
                List<String> imageUrl = new ArrayList<String>();
                imageUrl.add(image_url);

                String image_id = data.getStringExtra("edit_image_id");
                List<String> imageEdit = new ArrayList<String>();
                imageEdit.add(image_id);
                // The entry at the edited position is replaced by the returned images; for
                // example, [a, b, tile] at position 1 with [b2] becomes [a, b2, tile]. The caption
                // list gets the same replacement below.
                this.imagePaths.remove(Integer.parseInt(strImagePosion));
                this.imagePaths.addAll(Integer.parseInt(strImagePosion), images);
                // The session lists use the same append-or-insert-before-last rule as the
                // add-photo branch.
                if (imageEditPaths.size() == 0) {
                    imageEditPaths.addAll(imageEditPaths.size(), images);
                } else {
                    imageEditPaths.addAll(imageEditPaths.size() - 1, images);
                }
                if (imageEditId.size() == 0) {
                    imageEditId.addAll(imageEditId.size(), imageEdit);
                } else {
                    imageEditId.addAll(imageEditId.size() - 1, imageEdit);
                }
                if (imageEditUrl.size() == 0) {
                    imageEditUrl.addAll(imageEditUrl.size(), imageUrl);
                } else {
                    imageEditUrl.addAll(imageEditUrl.size() - 1, imageUrl);
                }

                this.imagePathContents.remove(Integer.parseInt(strImagePosion));
                this.imagePathContents.addAll(Integer.parseInt(strImagePosion), imagescontent);
                if (imageEditContents.size() == 0) {
                    imageEditContents.addAll(imageEditContents.size(), imagescontent);
                } else {
                    imageEditContents.addAll(imageEditContents.size() - 1, imagescontent);
                }
                refreshImageGrid();
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATOR) {
            /**
             * 接收操作人员
             */
            if (resultCode == Activity.RESULT_OK && data != null) {
                // farmerInfos is refilled in place rather than replaced, so a list shared with the
                // plan follows the change.
                if (farmerInfos == null) {
                    farmerInfos = new ArrayList<FarmerInfo>();
                }
                farmerInfos.clear();
                farmerInfos.addAll((List<FarmerInfo>) data.getSerializableExtra("extra_to_custom_farm_add_operator"));
                // 格式化显示集合中的人员名称
                this.formatFarmerShow(tv_caozuo_name, farmerInfos);
            }
        }
    }

	/**
	 * Builds the environment text. Temperature comes first, then ", " only when humidity is also
	 * present; for example, temperature alone gives just the "温度:…℃" part. No readings give empty
	 * text. The parameter is an Environment, not a farm record.
	 */
	private StringBuilder getEnvironment(Environment record) {
		StringBuilder sb = new StringBuilder();
		if (record.air_temp != null) {
			sb.append("温度:");
			sb.append(NumberHelper.doubleFormatOneNoZero(record.air_temp.floatValue()) + "℃");
			sb.append(record.air_humi != null ? ", " : "");
		}
		if (record.air_humi != null) {
			sb.append("湿度:");
			sb.append(NumberHelper.doubleFormatOneNoZero(record.air_humi.floatValue()) + "%");
		}

		return sb;
	}

	/**
	 * Opens the input picker with the record's current inputs and the plant's standard from the
	 * local database. The chosen input returns under REQUESTCODE_TO_INPUT_LIST. record must be
	 * non-null, since the plant fields come from it.
	 */
	private void inputClicked() {
		Intent intent = new Intent(AddPlanToRecordActivity.this,
				UseInputInfoActivity.class);
		if (farm_record != null) {
			ArrayList<AddedInputInfo> addList = new ArrayList<AddedInputInfo>();

			// Saved inputs are passed so the picker can show them. Without saved inputs, the list
			// passed to this screen in extra_to_add_input_list is forwarded instead.
			if (farm_record.input_records != null) {
				for (InputRecord inputRecord : farm_record.input_records) {
					AddedInputInfo addedInputInfo = new AddedInputInfo();
					addedInputInfo.input_record_id = inputRecord.input_record_id;
					addedInputInfo.amount = inputRecord.amount;
					addedInputInfo.goods_total_price = inputRecord.cost;
					addedInputInfo.image_url = inputRecord.image_url;
					addedInputInfo.input_name = inputRecord.input_name;
					addedInputInfo.input_type = inputRecord.input_type;
					addedInputInfo.input_id = inputRecord.input_id;
					addList.add(addedInputInfo);
				}
			} else {
				// Used only when the loaded record has no input list at all.
				ArrayList<AddedInputInfo> toAddList = (ArrayList<AddedInputInfo>) getIntent()
						.getSerializableExtra("extra_to_add_input_list");
				if (toAddList != null) {
					addList.addAll(toAddList);
				}
			}

			intent.putExtra("extra_add_to_add_input", addList);
		}

		// The picker expects a list of Serializable plants, here exactly one built from the plan.
		ArrayList<Serializable> list = new ArrayList<Serializable>();
		PlantInfo plantInfo = new PlantInfo();
		PlantInfoDao pid = new PlantInfoDao(
				AddPlanToRecordActivity.this);
		plantInfo.base_id = record.base_id;
		plantInfo.real_plant_id = record.real_plant_id;
		plantInfo.tunnel_id = record.tunnel_id;
		plantInfo.plant_name = record.plant_name;
		plantInfo.tunnel_name = record.tunnel_name;
		// The standard is looked up locally by real_plant_id as a string.
		plantInfo.plant_standard = pid.queryPlantstandardFromPlantId(record.real_plant_id + "");
		list.add(plantInfo);

		intent.putExtra("extra_add_input_plant_standard",
				list);
		intent.putExtra("farming_record_flag", "add_record");
		intent.putExtra("extra_to_input_list_empty", true);
		// REQUESTCODE_TO_INPUT_LIST is the request code the input picker result comes back under.
		startActivityForResult(intent, REQUESTCODE_TO_INPUT_LIST);
	}

	/**
	 * Handles taps on the record image grid (add tile opens the multi-picker, an image opens its
	 * caption editor) and on the record input grid (only the add tile opens the input picker).
	 * Permission checks mirror those used for the action bar.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		switch (adapterView.getId()) {
		case R.id.sigv_add_record:
			// The guards skip taps outside the list; for example, position 1 in a one-entry grid.
			if (imagePaths.size() == 1 && position == 1) {
				break;
			} else if (position > imagePaths.size()) {
				break;
			} else if (PATH_ADD_PHOTO.equals(imagePaths
					.get(position))) {
				// Seven entries means six images plus the tile, so a seventh image is refused.
				if (imagePaths.size() >= 7) {
					T.showShort(getApplicationContext(), "图片最多只能选取6张");
					break;
				}
				if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
					Intent intent = new Intent(this,
							AddFarmingMoreImageCommentActivity.class);
					intent.putExtra("is_edit_image_comment", false);
					intent.putExtra("extra_res_id", 1);
					// extra_photo_num is the number of images already present, the tile excluded.
					intent.putExtra("extra_photo_num", imagePaths.size() - 1);
					intent.putExtra("is_for_result", true);
					// REQUESTCODE_TO_ADD_PHOTO is the request code for adding new images, and
					// REQUESTCODE_TO_EDIT_PHOTO for editing an existing one.
					startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO);
				} else {
					// Role holders of every level get the picker; a user without the role in
					// another community gets nothing.
					if (SharedPreferenceUtil.getRoleKey().contains(
							"App_ns_manager_agricultural_record")) {
						if (SharedPreferenceUtil.getLevelId() == 6) {
							Intent intent = new Intent(this,
									AddFarmingMoreImageCommentActivity.class);
							intent.putExtra("is_edit_image_comment", false);
							intent.putExtra("extra_res_id", 1);
							intent.putExtra("extra_photo_num",
									imagePaths.size() - 1);
							intent.putExtra("is_for_result", true);
							startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO);
						} else if (SharedPreferenceUtil.getLevelId() != 6) {
							Intent intent = new Intent(this,
									AddFarmingMoreImageCommentActivity.class);
							intent.putExtra("is_edit_image_comment", false);
							intent.putExtra("extra_res_id", 1);
							intent.putExtra("extra_photo_num",
									imagePaths.size() - 1);
							intent.putExtra("is_for_result", true);
							startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO);
						}
					}
				}
			} else {
				// Tapping an existing image opens the caption editor with its position, path and
				// caption; the result returns under REQUESTCODE_TO_EDIT_PHOTO.
				if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
					if (isAdding) {
						Intent intent = new Intent(this,
								AddFarmingRecordImageCommentActivity.class);
						intent.putExtra("is_edit_image_comment", true);
						intent.putExtra(EDIT_IMAGE_POSITION, position + "");
						intent.putExtra("extra_res_id", 1);
						intent.putExtra("extra_photo_num", imagePaths.size() - 1);
						intent.putExtra("edit_image_path",
								imagePaths.get(position));
						intent.putExtra("edit_image_content",
								imagePathContents.get(position));
						intent.putExtra("is_for_result", true);
						// Server id and URL are sent only when the tapped index exists in
						// record.image_infos, which assumes the grid lists the plan's images first
						// and in the same order. record.image_infos must be non-null.
						if (position < this.record.image_infos.size()) {
							intent.putExtra("edit_image_id",
									this.record.image_infos.get(position).image_id
									+ "");
							intent.putExtra("edit_image_url",
									this.record.image_infos.get(position).image_url);
						}
						startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
					} else {
						Intent intent = new Intent(this,
								AddFarmingRecordImageCommentActivity.class);
						intent.putExtra("is_edit_image_comment", true);
						intent.putExtra(EDIT_IMAGE_POSITION, position + "");
						intent.putExtra("extra_res_id", 1);
						intent.putExtra("extra_photo_num", imagePaths.size() - 1);
						intent.putExtra("edit_image_path",
								imagePaths.get(position));
						intent.putExtra("edit_image_content",
								imagePathContents.get(position));
						intent.putExtra("is_for_result", true);
						if (position < this.record.image_infos.size()) {
							intent.putExtra("edit_image_id",
									this.record.image_infos.get(position).image_id
									+ "");
							intent.putExtra("edit_image_url",
									this.record.image_infos.get(position).image_url);
						}
						startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
					}
				} else {
					// For role holders, both modes and every level open the same caption editor.
					if (SharedPreferenceUtil.getRoleKey().contains(
							"App_ns_manager_agricultural_record")) {
						if (isAdding) {
							if (SharedPreferenceUtil.getLevelId() == 6) {
								Intent intent = new Intent(this,
										AddFarmingRecordImageCommentActivity.class);
								intent.putExtra("is_edit_image_comment", true);
								intent.putExtra(EDIT_IMAGE_POSITION, position
										+ "");
								intent.putExtra("extra_res_id", 1);
								intent.putExtra("extra_photo_num",
										imagePaths.size() - 1);
								intent.putExtra("edit_image_path",
										imagePaths.get(position));
								intent.putExtra("edit_image_content",
										imagePathContents.get(position));
								intent.putExtra("is_for_result", true);
								if (position < this.record.image_infos.size()) {
									intent.putExtra(
											"edit_image_id",
											this.record.image_infos.get(position).image_id
											+ "");
									intent.putExtra(
											"edit_image_url",
											this.record.image_infos.get(position).image_url);
								}
								startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
							} else if (SharedPreferenceUtil.getLevelId() != 6) {
								Intent intent = new Intent(this,
										AddFarmingRecordImageCommentActivity.class);
								intent.putExtra("is_edit_image_comment", true);
								intent.putExtra(EDIT_IMAGE_POSITION, position
										+ "");
								intent.putExtra("extra_res_id", 1);
								intent.putExtra("extra_photo_num",
										imagePaths.size() - 1);
								intent.putExtra("edit_image_path",
										imagePaths.get(position));
								intent.putExtra("edit_image_content",
										imagePathContents.get(position));
								intent.putExtra("is_for_result", true);
								if (position < this.record.image_infos.size()) {
									intent.putExtra(
											"edit_image_id",
											this.record.image_infos.get(position).image_id
											+ "");
									intent.putExtra(
											"edit_image_url",
											this.record.image_infos.get(position).image_url);
								}
								startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
							}
						} else {
							if (SharedPreferenceUtil.getLevelId() == 6) {
								Intent intent = new Intent(this,
										AddFarmingRecordImageCommentActivity.class);
								intent.putExtra("is_edit_image_comment", true);
								intent.putExtra(EDIT_IMAGE_POSITION, position
										+ "");
								intent.putExtra("extra_res_id", 1);
								intent.putExtra("extra_photo_num",
										imagePaths.size() - 1);
								intent.putExtra("edit_image_path",
										imagePaths.get(position));
								intent.putExtra("edit_image_content",
										imagePathContents.get(position));
								intent.putExtra("is_for_result", true);
								if (position < this.record.image_infos.size()) {
									intent.putExtra(
											"edit_image_id",
											this.record.image_infos.get(position).image_id
											+ "");
									intent.putExtra(
											"edit_image_url",
											this.record.image_infos.get(position).image_url);
								}
								startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
							} else if (SharedPreferenceUtil.getLevelId() != 6) {
								Intent intent = new Intent(this,
										AddFarmingRecordImageCommentActivity.class);
								intent.putExtra("is_edit_image_comment", true);
								intent.putExtra(EDIT_IMAGE_POSITION, position
										+ "");
								intent.putExtra("extra_res_id", 1);
								intent.putExtra("extra_photo_num",
										imagePaths.size() - 1);
								intent.putExtra("edit_image_path",
										imagePaths.get(position));
								intent.putExtra("edit_image_content",
										imagePathContents.get(position));
								intent.putExtra("is_for_result", true);
								if (position < this.record.image_infos.size()) {
									intent.putExtra(
											"edit_image_id",
											this.record.image_infos.get(position).image_id
											+ "");
									intent.putExtra(
											"edit_image_url",
											this.record.image_infos.get(position).image_url);
								}
								startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
							}
						}
					}
				}
			}
			break;
		case R.id.sigv_add_plan_to_record_inputs:
			// inputImagePaths and the grid share indexes, so the tapped position picks the row
			// directly.
			String inputImgUrl = inputImagePaths.get(position).image_url;
			if (!TextUtils.isEmpty(inputImgUrl)) {
				// Only the add tile reacts; tapping an existing input does nothing.
				if (inputImgUrl.startsWith(PATH_ADD_PHOTO)) {
					if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
						inputClicked();
					} else if (SharedPreferenceUtil.getRoleKey().contains(
							"App_ns_manager_agricultural_record")) {
						if (record != null) {

							if (SharedPreferenceUtil.getLevelId() == 6
									&& record.user_id == SharedPreferenceUtil
											.getUserInfo().id) {
								inputClicked();
							} else if (SharedPreferenceUtil.getLevelId() == 6
									&& record.user_id != SharedPreferenceUtil
											.getUserInfo().id) {
								inputClicked();
							} else if (SharedPreferenceUtil.getLevelId() != 6) {
								inputClicked();
							}
						} else {
							inputClicked();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread for everything posted through the handler: it starts the dialog,
	 * sends the save or edit request, and shows validation results. Each outcome that ends a
	 * submission re-enables the save button.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_START_DIALOG:
			showDialog("正在处理中，请稍候...", true);
			// Submit stays disabled until a message that turns it back on, such as
			// MSG_WHAT_TOAST_KEEP_COMPLETED, MSG_WHAT_TOAST_IF_NO_OPERATOR,
			// MSG_WHAT_LIST_NO_OPERATOR, MSG_WHAT_T_WORKTIME or MSG_BUTTON_ENABLE_TRUE.
			btn_actionbar_right.setEnabled(false);
			break;
		case MSG_WHAT_REQUEST_SAVE:
			// Null values are written as explicit nulls so the server sees every key. The method
			// name used here is what onRepeatRequest compares with currMethod.
			JSONObject json = (JSONObject) msg.obj;
			executePost(
					"app.farm.record.add",
					JSON.toJSONString(
							json,
							new SerializerFeature[] { SerializerFeature.WriteMapNullValue }));
			break;
		case MSG_WHAT_REQUEST_EDIT:
			// Edit uses the same serialisation and posts under app.farm.record.edit.
			JSONObject json1 = (JSONObject) msg.obj;
			executePost(
					"app.farm.record.edit",
					JSON.toJSONString(
							json1,
							new SerializerFeature[] { SerializerFeature.WriteMapNullValue }));
			break;
		case MSG_WHAT_TOAST_KEEP_COMPLETED:
			// The progress dialog is not closed here, unlike in MSG_WHAT_TOAST_IF_NO_OPERATOR and
			// MSG_BUTTON_ENABLE_TRUE.
			T.showShort(getApplicationContext(), "请填写完整后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_WHAT_TOAST_IF_NO_OPERATOR:
			T.showShort(getApplicationContext(), "请填写操作人后再次提交");
			btn_actionbar_right.setEnabled(true);
			closeDialog();
			break;
		// The operator label is cleared and given its placeholder before the button is re-enabled.
		case MSG_WHAT_LIST_NO_OPERATOR:
			tv_caozuo_name.setText("");
			tv_caozuo_name.setHint("请选择");
			T.showShort(getApplicationContext(), "请填写操作人后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_WHAT_T_WORKTIME:
			T.showShort(getApplicationContext(), "工时必须大于0");
			btn_actionbar_right.setEnabled(true);
			break;
		// Sent by every failure path; it re-enables the button and closes any progress dialog.
		case MSG_BUTTON_ENABLE_TRUE:
			btn_actionbar_right.setEnabled(true);
			closeDialog();
			break;
		// Sent before replaying a request so the button cannot start a second one meanwhile.
		case MSG_BUTTON_ENABLE_FALSE:
			btn_actionbar_right.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the shared set of images already faded in, stops the location client if one exists,
	 * and unregisters the removal receiver before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		// displayedImages is static and shared with other screens, so it is emptied here.
		AnimateFirstDisplayListener.displayedImages.clear();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (removeInputReceiver != null) {
			// The receiver was registered in onCreate; it is unregistered only when non-null.
			unregisterReceiver(removeInputReceiver);
		}
		super.onDestroy();

	}

	/**
	 * Playback is released on pause so no voice note keeps playing after the screen is left.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MediaManager.release();
	}

	/**
	 * Playback was released on pause, so any row left showing a playing icon is reset to idle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MediaManager.release();
		if (viewanim != null) {
			viewanim.setBackgroundResource(R.drawable.v_anim3);
		}
		if (planViewAnim != null) {
			planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);
		}
	}

	/**
	 * Listens for ACTION_REMOVE_PLAN_TO_RECORD_INPUT only; the receiver is kept in a field so
	 * onDestroy can unregister it.
	 */
	private void registReceiver() {
		removeInputReceiver = new RemovePlanToRecordInputReceiver();
		IntentFilter filter3 = new IntentFilter(
				ACTION_REMOVE_PLAN_TO_RECORD_INPUT);
		registerReceiver(removeInputReceiver, filter3);
	}

	/**
	 * Removes one input row by index when a row sends the removal broadcast. In add mode it
	 * removes from addList. In edit mode it also queues the row's input_record_id for deletion
	 * and, when asked, for return to storage. The cost is then recomputed.
	 */
	public class RemovePlanToRecordInputReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// intent.getAction() must be non-null; the broadcasts handled here always carry this
			// action because the filter matches only it.
			if (intent.getAction().equals(
					ACTION_REMOVE_PLAN_TO_RECORD_INPUT)) {
				int position_remove = intent.getIntExtra(
						EXTRA_REMOVE_PLAN_TO_RECORD_INPIT_POSITION, -1);
				boolean returnStorage = intent.getBooleanExtra(
						EXTRA_PLAN_TO_RECORD_INPUT_RETURN_STORAGE,
						false);
				// -1 is the default when the position extra is missing, and nothing is removed.
				if (position_remove != -1) {
					// In add mode addList must already exist here; it is created by the first
					// picker result.
					if (isAdding) {
						if (position_remove < addList.size()) {
							addList.remove(position_remove);
							refreshPrice();
						}
					} else {
						// Out-of-range positions are ignored, so a stale broadcast cannot remove a
						// different row beyond the end.
						if (position_remove < backList.size()) {
							if (deleteLists == null)
								deleteLists = new ArrayList<Integer>();
							deleteLists.add(backList.get(position_remove).input_record_id);
							// Only inputs that came with a storage change form are added to the
							// return list; for example, removing ids 12 and 15 yields "12,15,".
							if (returnStorage) {
								if (!TextUtils.isEmpty(backList
										.get(position_remove).storage_change_form_id)) {
									deleteeStorgeIds += backList.get(
											position_remove).input_record_id
											+ ",";
								}
							}
							// refreshPrice sums inputImagePaths, which this removal does not
							// change.
							backList.remove(position_remove);
							refreshPrice();
						}
					}
				}
			}
		}
	}

	//显示ImageInfo图片的自定义适配器
	public class ShowCustomImageGridAdapter extends BaseAdapter {
		/**
		 * Read-only grid over ImageInfo objects from the server: no delete button, and the hint
		 * text is hidden.
		 */
		private Context context;
		// 保存的是服务器端图片数据，和本地照片
		private ArrayList<ImageInfo> list;
		private ImageLoader imageLoader;
		private ImageLoadingListener animateFirstListener;
		private DisplayImageOptions options;

		public ShowCustomImageGridAdapter(Context context, ArrayList<ImageInfo> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
			this.context = context;
			this.list = list;
			this.imageLoader = imageLoader;
			this.animateFirstListener = animateFirstListener;

			// The logo stands in while loading, for empty URIs and on failure. Images are cached
			// in memory and on disk, oriented by EXIF and decoded as RGB_565, which uses half the
			// memory of ARGB_8888.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo) // resource
					// or
					// drawable
					.showImageForEmptyUri(R.drawable.logo) // resource or
					// drawable
					.showImageOnFail(R.drawable.logo) // resource or
					// drawable
					.cacheInMemory(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ImageInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse their inflated view through the ViewHolder tag.
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
				vh.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
				vh.tv = (TextView) convertView.findViewById(R.id.tv_grid_item_add_farming);
				vh.bv = (ImageView) convertView.findViewById(R.id.bv_grid_item_add_farming);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// A null URL returns the view untouched, so a recycled row keeps showing its previous
			// picture.
			String image_url = getItem(position).image_url;

			if (image_url != null) {

				ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

				vh.iv.setLayoutParams(layoutParams);

				vh.tv.setVisibility(View.GONE);
				vh.bv.setVisibility(View.GONE);

				if (image_url== null){
					return convertView;
				}

				if (image_url.startsWith("http://") || image_url.startsWith("https://")) {
					imageLoader.displayImage(image_url, vh.iv,
							options, animateFirstListener);
				} else if (image_url.startsWith("drawable://")) {
					vh.bv.setVisibility(View.GONE);
					imageLoader.displayImage(image_url, vh.iv, options,
							animateFirstListener);
				} else if (image_url.equals("logo.jpg")){
					imageLoader.displayImage("", vh.iv,
							options, animateFirstListener);
				}else {
					imageLoader.displayImage("file:///" + image_url, vh.iv,
							options, animateFirstListener);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView iv,bv;
			TextView tv;
		}

	}

	//显示图片地址的自定义适配器，可删除图片
	public class AddFarmRecordImageGridAdapter extends BaseAdapter {
		/**
		 * Grid over imagePaths with a delete button per image. A grid holding only the add tile
		 * shows it at a fixed width with its hint. Otherwise images fill their cells, and role
		 * holders see a delete button on each real image.
		 */
		private Context context;
		// 保存的是服务器端图片数据，和本地照片
		private ArrayList<String> list;
		private ImageLoader imageLoader;
		private ImageLoadingListener animateFirstListener;
		private DisplayImageOptions options;

		public AddFarmRecordImageGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
			this.context = context;
			this.list = list;
			this.imageLoader = imageLoader;
			this.animateFirstListener = animateFirstListener;

			// Same display options as ShowCustomImageGridAdapter.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo) // resource
					// or
					// drawable
					.showImageForEmptyUri(R.drawable.logo) // resource or
					// drawable
					.showImageOnFail(R.drawable.logo) // resource or
					// drawable
					.cacheInMemory(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
				vh.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
				vh.tv = (TextView) convertView.findViewById(R.id.tv_grid_item_add_farming);
				vh.bv = (ImageView) convertView.findViewById(R.id.bv_grid_item_add_farming);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The delete listener is set again on every getView, so it always removes the position
			// the row shows now.
			vh.bv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 从编辑前的图片地址中移除被删除的图
					if(imageEditPaths.size()>0){
						// Entries equal to the deleted path are removed from the session lists,
						// and their captions, ids and URLs are removed at the same index, keeping
						// those lists aligned.
						for (int i = 0; i<imageEditPaths.size(); i++){
							if(imagePaths.get(position).equals(imageEditPaths.get(i))){
								imageEditPaths.remove(i);
								if (i < imageEditContents.size()) {
									imageEditContents.remove(i);
								}
								if (i < imageEditId.size()) {
									imageEditId.remove(i);
								}
								if (i < imageEditUrl.size()) {
									imageEditUrl.remove(i);
								}
							}
						}
					}

					// imagePaths and imagePathContents lose the same index so they stay aligned.
					imagePaths.remove(position);
					imagePathContents.remove(position);

					// Only index == position matches, so when that index exists in
					// record.image_infos the server image is removed there and its id queued in
					// intListDelte for image_ids.
					for (int j = 0;j < record.image_infos.size();j ++){
						if (j == position){
							// 记下被删除图片的id
							ArrayList<Integer> intListInt = new ArrayList<Integer>();
							intListInt.add(record.image_infos.remove(position).image_id);
							intListDelte.addAll(intListDelte.size(), intListInt);
						}
					}



					refreshImageGrid();
				}
			});

			// A null entry skips all layout work and returns the row as it is.
			String image_url = getItem(position);

			if (image_url != null) {

				// A grid holding only the add tile shows it at the fixed column_width with its
				// hint text and no delete button; every mode and level branch does the same.
				if (getCount() == 1 && image_url.startsWith("drawable://")) {
					if (isAdding){
						if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}else if (SharedPreferenceUtil.getLevelId() != 6){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}
					}else {
						if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}else if (SharedPreferenceUtil.getLevelId() != 6){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}
					}
				} else {
					// Any other entry fills its cell and hides the hint.
					ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

					vh.iv.setLayoutParams(layoutParams);

					vh.tv.setVisibility(View.GONE);

				// The tile never gets a delete button. Role holders get one on each real image
				// whatever their level, while other users keep whatever a recycled row last
				// showed.
				if (image_url.startsWith("drawable://")) {

					vh.bv.setVisibility(View.GONE);
								}else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){
                        // 有农事记录管理权限时显示删除按钮
                        if (isAdding){

                            if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){
                                vh.bv.setVisibility(View.VISIBLE);
                            }else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){
                                vh.bv.setVisibility(View.VISIBLE);
                            }else if (SharedPreferenceUtil.getLevelId() != 6){
                                vh.bv.setVisibility(View.VISIBLE);
                            }
                        }else {
                            if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){
                                vh.bv.setVisibility(View.VISIBLE);
                            }else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){
                                vh.bv.setVisibility(View.VISIBLE);
                            }else if (SharedPreferenceUtil.getLevelId() != 6){
                                vh.bv.setVisibility(View.VISIBLE);
                            }
                        }

                    }
				}




				if (image_url== null){
					return convertView;
				}

				if (image_url.startsWith("http://") || image_url.startsWith("https://")) {
					imageLoader.displayImage(image_url, vh.iv,
							options, animateFirstListener);
				} else if (image_url.startsWith("drawable://")) {
					vh.bv.setVisibility(View.GONE);
					imageLoader.displayImage(image_url, vh.iv, options,
							animateFirstListener);
				} else if (image_url.equals("logo.jpg")){
					imageLoader.displayImage("", vh.iv,
							options, animateFirstListener);
				}else {
					imageLoader.displayImage("file:///" + image_url, vh.iv,
							options, animateFirstListener);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView iv,bv;
			TextView tv;
		}
	}
}
