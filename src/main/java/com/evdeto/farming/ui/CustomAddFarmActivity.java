/*
 * Collects and submits one farm operation entry, either a record (farm_status 1) or a plan, both
 * for new entries and for editing a Record passed in the intent. onCreate reads the extras and
 * registers the remove-input and close receivers. It then binds the views and wires listeners
 * according to the role keys and community id from SharedPreferenceUtil, and initData fills the
 * form and starts a download chain of plants, operation types and farmers. Online, the submit
 * button uploads any pending video through OSSAcsmUtil, builds the request JSON on a worker thread
 * and hands it to executePost; offline it writes records into the local cache DAOs. mImagePaths
 * and mImagePathContents are index-aligned; they and inputImagePaths usually end with an "add"
 * tile, which the image loop and the input builders skip by dropping the last element. Worker code
 * reports back through CustomAddFarmingHandler messages, which handleMessage turns into toasts,
 * dialog changes and button state.
 */
package com.evdeto.farming.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CustomFarmShowPlaceAdapter;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyRadioGroup;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.SelectWorkTime;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.WheelSelectDatePopup;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.evdeto.voice.AudioRecordButton;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.evdeto.farming.bean.FarmerListInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.umeng.analytics.MobclickAgent;
import java.util.List;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.voice.AudioRecordButton.AudioFinishRecorderListener;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.support.annotation.Nullable;
import android.util.Base64;
import com.evdeto.farming.MyApp;
import com.evdeto.farming.util.MD5;
import com.alibaba.fastjson.JSONArray;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import com.evdeto.farming.util.DoubleFormat;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.db.dao.StorageBatchDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import com.evdeto.farming.db.dao.CacheDao;
import com.evdeto.farming.db.dao.InputCacheDao;
import com.evdeto.farming.db.dao.RecordCacheDao;
import com.evdeto.farming.db.dao.RecordImageCacheDao;
import android.content.pm.PackageManager;
import com.evdeto.commonsdk.utils.OSSAcsmUtil;
import com.jimmy.common.util.ToastUtils;
import android.view.WindowManager.LayoutParams;
import com.evdeto.farming.bean.MachineInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import com.evdeto.farming.bean.AddFarmRecordResult;
import com.evdeto.farming.bean.AddFarmRecordResultBean;
import com.evdeto.farming.util.DeleteFile;
import com.evdeto.farming.util.http.HttpUtils;
import java.util.Random;
import org.apache.http.message.BasicNameValuePair;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.Iterator;

/**
 * Both listener interfaces are served by one onClick, which switches on the clicked view's id, and
 * one onItemClick, which switches on the AdapterView's id. Any view registered with this activity
 * needs a matching case there, or its clicks do nothing.
 */
public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = CustomAddFarmActivity.class.getSimpleName();

    /**
     * Server image_id values of images removed from the grid while editing. deleteMedia appends
     * them, and getRequestJson copies them into an Integer array sent as image_ids, or sends null
     * when the list is empty.
     */
    ArrayList<Integer> intListDelte;
    /**
     * Grid of photos and at most one video, backed by mImagePaths through AddFarmImageGridAdapter.
     * Its item clicks open either the add screen or the caption editor.
     */
    private ShowImageGridView sigv_custom_add_farm;
    /**
     * 操作时间
     */
    private long operate_time = System.currentTimeMillis();
    /**
     * Becomes true after a successful server save or after offline records are cached. onStop
     * reads it to decide whether to broadcast a menu change, and it is forwarded to
     * ShareFarmRecordFinishActivity.
     */
    private boolean isCompleted = false;
    /**
     * Voice notes shown in lv_add_farm_voice_remark. New recordings are inserted at index 0, and
     * the recorder listener refuses a fourth. Entries with am_agricultural_sounds_id 0 are local
     * and not yet sent; the others already exist on the server.
     */
    private ArrayList<VoiceRecorder> voiceDatas = new ArrayList<>();
    /**
     * Created once by refreshVoiceUI; after that, changes to voiceDatas only call
     * notifyDataSetChanged on it.
     */
    private FarmRecordVoiceRecorderAdapter mAdapter;

    /**
     * The order matters. getIntentData sets isEdit before the title is chosen. initViews must fill
     * the view fields before setListenerAndSetPower and initData touch them. initData runs last
     * because it reads the permissions and the record to populate those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_add_farm);

        // The handler is built only when the current thread has a Looper, and every later
        // Message.obtain(handler, ...) relies on it. Because it is created here without a Looper
        // argument, its handleMessage runs on this creating thread.
        if (Looper.myLooper() != null) {
            handler = new CustomAddFarmingHandler(this);
        }

        // getIntentData first calls initAllValue, so the lists that the extras are appended to
        // exist before any photo path is added.
        getIntentData();
        // Registers RemoveInputReceiver; onDestroy unregisters it when it is non-null.
        registReceiver();

        // isEdit is true only when the intent carried a Record under "extra_to_edit_farming".
        if (isEdit) {
            setCustomTitle("编辑农事记录");
        } else {
            setCustomTitle("添加农事记录");
        }
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        // Only users whose role key contains "role_custom_farming" see the right action-bar icon.
        // Its click opens CustomFarmSettingActivity under REQUESTCODE_TO_SETTING_FARMING.
        if (SharedPreferenceUtil.getRoleKey().contains("role_custom_farming")) {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
            iv_actionbar_right.setImageResource(R.drawable.custom_farm_setting);
        } else {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        }
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        // Any sender of "action_close_custom_farm_activity" finishes this screen; the receiver is
        // unregistered in onDestroy.
        broadcast = new FinishActivityBroadcast();
        IntentFilter finish_filter = new IntentFilter("action_close_custom_farm_activity");
        registerReceiver(broadcast, finish_filter);

        initViews();
        setListenerAndSetPower();
        initData();
    }

    /**
     * Copies intent extras into fields. Photo paths from a picker or camera are appended with one
     * empty caption each, so mImagePaths and mImagePathContents keep equal lengths. The add tile
     * is appended later in initData, after these paths, so it stays last.
     */
    private void getIntentData() {
        initAllValue();
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getStringExtra("flag");
            // -1 when absent. The value is only passed on to the place picker, under the same
            // extra key.
            tunnel_id = intent.getIntExtra("extra_to_farm_record", -1);
            // Decides where a successful delete navigates back to, RecordFarmActivity or
            // MainActivity, and is forwarded to the share screen.
            isFromRecordActivity = intent.getBooleanExtra("extra_to_record_fram_plant_activity", false);
            record = (Record) intent.getSerializableExtra("extra_to_edit_farming");
            ArrayList<String> photoPaths = intent.getStringArrayListExtra("extra_selected_paths");
            if (photoPaths != null && !photoPaths.isEmpty()) {
                for (String path : photoPaths) {
                    mImagePaths.add(path);
                    mImagePathContents.add("");
                }
            }
            String capturePath = intent.getStringExtra("extra_capture_photo_path");
            if (!TextUtils.isEmpty(capturePath)) {
                mImagePaths.add(capturePath);
                mImagePathContents.add("");
            }

            if (null != record) {
                isEdit = true;
                // 编辑进入
            }
        }
    }

    /**
     * Starts as the logged-in base id and is replaced by record.base_id when editing. It is
     * written into every request body and passed to the machine picker.
     */
    private int base_id = SharedPreferenceUtil.getBaseID();

    private int tunnel_id = -1;

    /**
     * Created lazily by the voice delete dialog and holds only ids of voice notes that already
     * exist on the server. getVoice sends them as sounds_info_del when editing.
     */
    private ArrayList<Integer> delVoiceIds;

    /**
     * -1 means no operation content has been chosen. Every save path, online or offline, checks it
     * first and stops with MSG_WHAT_TOAST_OPERATION_CONTENT. It is set from the record in edit
     * mode or from the operation picker's result.
     */
    private int rfid_type_id = -1;

    /**
     * 初始化数据
     */
    private void initData() {
        // Section visibility is applied first because the labor-hour container's visibility later
        // decides whether checkEmpty and getSaveRequestJson demand a work time.
        setVisualView();
        if (isEdit) {
            if (record != null) {
                // Kept so that an offline edit or offline delete of a cached record targets the
                // same rows in the five cache tables.
                farm_cache_id = record.farm_cache_id;
                // farm_status 1 is a record. Any other status is treated as a plan, both here and
                // in the permission checks.
                isRecord = record.farm_status == 1;
                if (isRecord) {
                    rb_custom_farm_record.setChecked(true);
                } else {
                    rb_custom_farm_plan.setChecked(true);
                }
                base_id = record.base_id;
                rfid_type_id = record.type_id;

                if (env == null) {
                    env = new Environment();
                }
                // getRecordCacheArr writes -100 for a missing temperature or humidity when caching
                // offline, so a cached record read back shows no value instead of -100. Example:
                // air_temp -100 gives env.air_temp null, and the environment text then omits
                // temperature.
                if (record.air_temp == null || -100 == record.air_temp.floatValue()) {
                    env.air_temp = null;
                } else {
                    env.air_temp = record.air_temp;
                }
                if (record.air_humi == null || -100 == record.air_humi.floatValue()) {
                    env.air_humi = null;
                } else {
                    env.air_humi = record.air_humi;
                }
                // 所有数据初始化到界面
                tv_custom_farm_machine.setText(record.instrumentName);
                // Only the name is shown, so the id is kept separately; every request body sends
                // mInstrumentId as instrumentId.
                mInstrumentId = record.instrumentId;
                StringBuilder enviromentStringBuilder = getEnvironment(env);
                tv_custom_farm_environment.setText(enviromentStringBuilder.toString());

                tv_custom_farm_content.setText(record.type_name);
                // Replaces the default creation-time value with the record's time. The displayed
                // time text is rebuilt from it at the end of initData.
                operate_time = record.operate_time;

                if (!TextUtils.isEmpty(record.description)) {
                    et_custom_farm_remark.setText(record.description);
                }

                // The cost field is filled only when the record has a cost. Otherwise it stays
                // empty, and getRequestJson then sends costing as null.
                if (record.costing != null) {
                    et_custom_farm_cost.setText(record.costing == null ? ""
                            : NumberHelper.doubleFormatTwoNoZero(record.costing.floatValue()));
                }
                // Converts decimal hours to the "H小时M分钟" text that formatWorkTime parses back.
                // Example: 2.5 gives hour 2 and 30.0 minutes, so "2小时30分钟". 3.0 gives "3小时" with
                // no minute part. 1.33 gives 19.8 minutes, rounded to 20.
                if (record.work_time != null) {
                    int hour = (int) Math.floor(record.work_time.floatValue());
                    double minutes = (record.work_time - hour) * 60f;
                    StringBuilder builder = new StringBuilder();
                    builder.append(hour).append(HOUR);
                    if (minutes != 0) {
                        builder.append((int) Math.round(minutes)).append("分钟");
                    }
                    tv_custom_farm_labor_hour.setText(builder);
                }
                // farmerInfos becomes the record's own list, while editExistFarmer keeps a
                // separate copy of the starting set. getRequestJson compares the two to find added
                // and removed farmer ids.
                if (record.farmer_infos != null) {
                    editExistFarmer = new ArrayList<>();
                    farmerInfos = record.farmer_infos;
                    editExistFarmer.addAll(record.farmer_infos);
                }
                formatFarmerShow();
                // 编辑作业地点
                editPlantPlacesData();
                // Records read image_infos and plans read farmerplan_image_infos. An entry with no
                // image_url is shown as a fixed marker string when the record has a video (for
                // records) or when content and videoTime are set (for plans). The marker starts
                // with "http" and holds "==" plus a zero duration; the grid draws it as a video
                // tile, and the add-photo result checks for it to refuse a second video.
                if (isRecord) {
                    if (record.image_infos != null && !record.image_infos.isEmpty()) {
                        image_infos_list = record.image_infos;
                        for (ImageInfo info : image_infos_list) {
                            if (info.image_url == null && record.amAgriculturalVideo != null) {
                                mImagePaths.add("http://videofailed.jpg==" + "00:00:00");
                            } else {
                                mImagePaths.add(info.image_url);
                            }
                            // Captions are added in the same order, so each caption stays at its
                            // image's index.
                            mImagePathContents.add(info.content);
                        }
                    }


                } else {
                    if (record.farmerplan_image_infos != null && !record.farmerplan_image_infos.isEmpty()) {
                        image_infos_list = record.farmerplan_image_infos;
                        for (ImageInfo info : image_infos_list) {
                            if ((info.image_url == null && info.content != null && info.videoTime != null)) {
                                mImagePaths.add("http://videofailed.jpg==" + "00:00:00");
                            } else {
                                mImagePaths.add(info.image_url);
                            }
                            mImagePathContents.add(info.content);
                        }
                    }
                }
                // Each InputRecord becomes an AddedInputInfo that is placed in two lists.
                // inputImagePaths drives the display and the price; editExistInputs is the
                // baseline. getFarmJson later leaves out every input whose input_id is in that
                // baseline, so only newly chosen inputs are sent again.
                if (record.input_records != null) {
                    editExistInputs = new ArrayList<>();
                    for (InputRecord inputRecord : record.input_records) {
                        AddedInputInfo addedInputInfo = new AddedInputInfo();
                        addedInputInfo.input_record_id = inputRecord.input_record_id;
                        addedInputInfo.storage_change_form_id = inputRecord.storage_change_form_id;
                        addedInputInfo.input_spec = inputRecord.unit_name;
                        addedInputInfo.image_url = inputRecord.image_url;
                        addedInputInfo.input_id = inputRecord.input_id;
                        addedInputInfo.input_name = inputRecord.input_name;
                        addedInputInfo.input_type = inputRecord.input_type;
                        addedInputInfo.net_content = inputRecord.net_content;
                        addedInputInfo.amount = inputRecord.amount;
                        // The record's cost becomes goods_total_price, which refreshPrice sums
                        // into the agricultural cost field.
                        addedInputInfo.goods_total_price = inputRecord.cost;
                        inputImagePaths.add(addedInputInfo);
                        editExistInputs.add(addedInputInfo);
                    }
                }
                // Server voice notes keep their am_agricultural_sounds_id; getVoice and the delete
                // dialog use it to tell them apart from new recordings.
                if (record.am_agricultural_sounds != null) {
                    voiceDatas.addAll(record.am_agricultural_sounds);
                }
            }

            // The add tiles are appended after the existing items, which makes them the last
            // element that the JSON builders remove. In community 1599 only the record's author
            // gets them. Elsewhere a user needs the role that matches the record's status, or the
            // record must be an offline cache.
            if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
                if (record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                    // 添加更多按钮
                    addInputImagePath();
                    addImagePath();
                }
            } else if (record.farm_status == 1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") ||
                    record.farm_status != 1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") ||
                    isEdit && record.cache_flag == 1) {
                addInputImagePath();
                addImagePath();
            }
            // Without the record role the operation-content arrow is hidden. This check runs only
            // in edit mode.
            if (!SharedPreferenceUtil.getRoleKey()
                    .contains("App_ns_manager_agricultural_record")) {
                iv_custom_farm_content.setVisibility(View.GONE);
            }

        }
        // New entries get both add tiles when the user holds the record or plan role, or belongs
        // to community 1599.
        if (!isEdit && (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") ||
                !isEdit && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") ||
                "1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id))) {
            addInputImagePath();
            addImagePath();
        }
        // These run after all lists are filled. refreshPlace builds a new adapter on every call;
        // the two grid refreshes create their adapter once and afterwards only notify it.
        refreshPlace();
        refreshInputsImageGrid();
        refreshImageGrid();
        refreshPrice();
        tv_custom_farm_content.setHint("操作内容");
        // Records show date and time, plans only the date. When a plan is saved, the current hour
        // and minute are appended to the date text before it is parsed.
        if (isRecord) {
            tv_custom_farm_operation_time.setText(DateManager.getYearDateTime(operate_time));
        } else {
            tv_custom_farm_operation_time.setText(DateManager.getYearDate(operate_time));
        }


        // Runs only when online. It starts a chain in which each response in onHandleResponse
        // triggers the next request (plants, then operation types, then farmers) and stores its
        // list through a DAO.
        if (NetUtil.checkNet(this)) {
            onRequestRealPlant();
        }

    }

    /**
     * Request codes sent with startActivityForResult, on which onActivityResult branches. Every
     * value, including the photo codes and REQUESTCODE_FARM_MACHINE, must stay distinct, or a
     * result would be handled by the wrong branch.
     */
    private static final int REQUESTCODE_ADDENVIRONMENT = 1;

    private static final int REQUESTCODE_TO_INPUT_LIST = 2;
    private static final int REQUESTCODE_TO_SETTING_FARMING = 3;
    private static final int REQUESTCODE_TO_OPERATION_CONTENT = 4;
    private static final int REQUESTCODE_TO_OPERATION_PLACE = 5;
    private static final int REQUESTCODE_TO_OPERATOR = 6;

    // 从相册中选择图片
    private static final int REQUESTCODE_TO_EDIT_PHOTO = 5425;
    private static final int REQUESTCODE_TO_ADD_PHOTO = 5426;
    private static final int REQUESTCODE_TO_SHOW_IMAGE = 5427;
    private static final int REQUESTCODE_TO_EDIT_FIRST_PHONE = 5428;

    // 选择仪器
    private static final int REQUESTCODE_FARM_MACHINE = 6553;

    // 显示地址默认路径
    private static final String PATH_ADD_PHOTO = "drawable://2131231585";


    /**
     * Message codes handled by handleMessage on the handler's thread. Several are sent from the
     * worker threads that build the request JSON.
     */
    private static final int MSG_WHAT_START_DIALOG = 0X00000007;
    private static final int MSG_WHAT_STOP_DIALOG = 0X00000008;
    private static final int MSG_WHAT_TOAST_KEEP_COMPLETED = 0X00000009;
    private static final int MSG_BUTTON_ENABLE_TRUE = 0X00000013;
    private static final int MSG_BUTTON_ENABLE_FALSE = 0X00000014;
    private static final int MSG_WHAT_TOAST_OPERATION_CONTENT = 0X00000010;
    private static final int MSG_WHAT_NET_FAIL = 0X00000015;
    private static final int MSG_WHAT_REMARK_TOO_LONG = 0X00000016;
    private static final int MSG_WHAT_INPUT_TOTAL_NOT_COULD = 0X00000017;
    private static final int MSG_WHAT_OPERATE_TIME_CHECK = 0X00000018;
    /**
     * The unit text used both to build the work-time text in initData and to split it in
     * formatWorkTime. Changing one without the other breaks the round trip.
     */
    private static final String HOUR = "小时";

    /**
     * Keys under which the farm object is placed in the root request JSON; isRecord chooses
     * between them.
     */
    private static final String FARM_RECORD = "farm_record";
    private static final String FARM_PLAN = "farm_plan";

    // 作业地点
    private ArrayList<PlantInfo> mOperationPlaces;
    // 操作人员

    private ArrayList<FarmerInfo> farmerInfos;
    // 选择的图片路径
    private ArrayList<String> mImagePaths;
    /**
     * The caption for each entry of mImagePaths at the same index, including an empty one for the
     * add tile. Every insert or removal on one list is mirrored on the other.
     */
    private ArrayList<String> mImagePathContents;

    // 选择的投入品数量
    private ArrayList<AddedInputInfo> inputImagePaths;
    /**
     * input_record_id values of inputs removed in edit mode by RemoveInputReceiver. getRequestJson
     * sends them as input_record_ids, or null when there are none.
     */
    private ArrayList<Integer> mDeleteInputs;

    /**
     * Temperature and humidity from AddEnvironmentActivity or from the record. When caching
     * offline, getRecordCacheArr writes -100 into this same object in place of a null field.
     */
    private Environment env;
    /**
     * Non-null only in edit mode, or after handleResponse builds one to hand to the share screen.
     */
    private Record record;
    private boolean isEdit;
    // screen add item
    private LinearLayout ll_custom_farm_type_container; // 操作类型
    private LinearLayout ll_custom_farm_operator_container; // 操作人
    private LinearLayout ll_custom_farm_list_place_container; // 作业地点列表
    private LinearLayout ll_custom_farm_machine_container; // 使用仪器
    private LinearLayout ll_custom_farm_environment_container; // 环境参数
    private LinearLayout ll_custom_farm_voice_remark; // 语音备注
    private LinearLayout ll_custom_farm_agricultural_cost_container;
    private LinearLayout ll_custom_farm_base_container;
    private LinearLayout ll_custom_farm_cost_container;
    private LinearLayout ll_custom_farm_delete_container;
    private LinearLayout ll_custom_farm_input_container;
    private LinearLayout ll_custom_farm_labor_hour_container;
    private LinearLayout ll_custom_farm_other_container;
    private LinearLayout ll_custom_farm_pic_container;
    // textview
    private TextView tv_custom_farm_content; // 操作内容 editText editTextView
    private TextView tv_custom_farm_operator; //  操作人
    private TextView tv_pls_select; // 选择作业地点
    private TextView tv_custom_farm_machine; // 使用仪器
    private TextView tv_custom_farm_environment;// 环境参数
    private TextView tv_custom_farm_operation_time;// 操作时间
    private TextView tv_custom_farm_agricultural_cost;
    /**
     * Filled by the SelectWorkTime popup with "H小时M分钟" text, which formatWorkTime turns into
     * decimal hours.
     */
    private EditText tv_custom_farm_labor_hour;
    private EditText et_custom_farm_cost;
    private EditText et_custom_farm_remark;
    private ImageView iv_custom_farm_content;
    private Button btn_custom_farm_delete;
    private Button btn_custom_farm_issue;
    private MyRadioGroup mrg_custom_farm_record_or_plan_container;
    private RadioButton rb_custom_farm_plan;
    private RadioButton rb_custom_farm_record;
    private NoScrollListView lv_custom_farm_operation_place;
    private SelectWorkTime swt;
    private View view_agricultural_cost;
    private View view_cost;
    private View view_input;
    private View view_machine;
    private View view_opertion_type;
    private View view_opertor;
    private View view_voice_remark;
    private View view_work_time;
    private View viewanim;

    /**
     * Inputs converted for the offline cache; getRecordCacheArr attaches this same list to every
     * cached Record.
     */
    private ArrayList<InputRecord> inputCache;//投入品历史

    private InputsImageGridAdapter inputAdapter;
    private AddFarmImageGridAdapter imageGridAdapter;
    /**
     * One Record per operation place. getRecordCacheArr builds them only while offline, and they
     * are then written to the cache one by one.
     */
    private ArrayList<Record> recordCacheArr;
    /**
     * 缓存本地对象数据
     */
    public static Record recordCache;
    /**
     * Input grid backed by inputImagePaths; its add tile opens UseInputInfoActivity.
     */
    private ShowImageGridView imageGridViewInputs;
    /**
     * Instrument id from the record or from SelectFarmMachineActivity, sent as instrumentId; null
     * until a machine is known.
     */
    private String mInstrumentId;
    // Eid数据
    private ArrayList<FarmerInfo> editExistFarmer;
    /**
     * The inputs the record had when edit mode began. RemoveInputReceiver drops removed ones from
     * it, and getFarmJson uses it to skip inputs that already exist.
     */
    private ArrayList<AddedInputInfo> editExistInputs;

    Integer[] intDeletId;

    /**
     * In add mode performSendClick appends each image here. When checkNet is false, the edit
     * branch encodes from this list, so onActivityResult keeps it in step with images added or
     * edited while offline.
     */
    public ArrayList<ImageInfo> image_infos_list;

    /**
     * Comma-terminated list of input_record_id values whose stock should be returned, for example
     * "12,15,". It is sent as input_return_storge for records, or as null when empty.
     */
    private String deleteInputStorgeIds = "";

    /**
     * Caption of the added video, taken from the first caption returned with the selection; sent
     * as videoName together with videoUrl.
     */
    public String videoName;
    private int videoId;
    /**
     * Remote address set by the video upload callback, or copied from the record when the server
     * video is picked again. Sent as videoUrl only when non-null.
     */
    private String videoUrl = null;
    /**
     * 0 means no video change and is sent as null. The add-photo result sets 1 when a video is
     * added, and deleting the server video from the grid sets 2.
     */
    private int videoOperationType = 0;

    /**
     * Cache key of the offline copy. New offline entries get a random id from 1 to 10000; edits
     * reuse the record's id.
     */
    private int farm_cache_id;
    //语音备注
    private NoScrollListView lv_add_farm_voice_remark;
    // 语音
    private AudioRecordButton audio_btn_record_voice;


    /**
     * true for a record, false for a plan. The radio group flips it, and it is forced back to true
     * when plans are switched off in the settings.
     */
    private boolean isRecord = true;

    /**
     * Time of the last accepted submit tap, used by the two-second guard.
     */
    private long last_click_time;

    /**
     * Stays null if onCreate ran on a thread without a Looper.
     */
    private CustomAddFarmingHandler handler;

    /**
     * 系统当前时间：
     */
    private Date currentTime = DateManager.stringToDateMM(DateManager.getYearDateTime(System.currentTimeMillis()));
    public static final String ACTION_ACSM_CHANGE_MENU = "action.acsm.change_menu";
    public static final String EXTRA_CUSTOM_FARM_ADD_OPERATOR = "extra_to_custom_farm_add_operator";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID = "extra_to_custom_farm_operation_content_id";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_NAME = "extra_to_custom_farm_operation_content_name";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_TIME = "extra_to_custom_farm_operation_time";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE = "extra_to_custom_farm_operation_content_place";
    // 作业地点isEdit
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT = "extra_to_custom_farm_operation_content_place_isedit";
    // 点击编辑
    public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";
    public static final String EXTRA_TO_FINISH_HOME_STATE = "extra_to_finish_home_state";
    public static final String EXTRA_TO_FINISH_HOME_STATE_FALG = "extra_to_finish_home_state_flag";
    public static final String EXTRA_TO_SHARE_FINISH_ISEDIT = "extra_to_share_finish_isedit";

    /**
     * Images picked or edited during this session, tracked apart from the display lists together
     * with their captions, old URLs and ids. In edit mode with network they are the only images
     * encoded, and upLoadVideo looks for a video at index 0 of the paths.
     */
    private ArrayList<String> imageEditPaths;
    private ArrayList<String> imageEditContents;
    private ArrayList<String> imageEditUrl;
    private ArrayList<String> imageEditId;

    private String imageEditContent; // 编辑内容
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_IMAGE_PATH_CONTENT = "extra_image_path_content";
    public static final String EXTRA_IMAGE_POSITION = "extra_image_position";
    public static final String EDIT_IMAGE_POSITION = "edit_image_position";
    private String strImagePosion;
    public static final String ACTION_REMOVE_INPUT = "action_remover_input";
    public static final String EXTRA_INPUT_RETURN_STORAGE = "extra_input_return_storage";
    public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";
    private WheelSelectDatePopup wsdp;
    private WheelSelectTimePopup wstp;
    /**
     * Kept so onDestroy can unregister it.
     */
    private RemoveInputReceiver removeInputReceiverBroadcast;

    private boolean isFromRecordActivity;

    private CustomFarmShowPlaceAdapter placeAdapter;

    private FinishActivityBroadcast broadcast;
    private final String customAddFarmActivity = "CustomAddFarmActivity";

    /**
     * Caller tag. "HomePageFragment" enables the menu-change broadcast in onStop, and the tag is
     * forwarded to the share screen.
     */
    private String flag;


    // Closes this screen when the close broadcast arrives
    private class FinishActivityBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            CustomAddFarmActivity.this.finish();
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a finished activity alive. Once the activity has been collected, messages are dropped.
     */
    private static class CustomAddFarmingHandler extends Handler {

        //WeakReference to the outer class's instance.
        public final WeakReference<CustomAddFarmActivity> wr;

        public CustomAddFarmingHandler(CustomAddFarmActivity activity) {
            wr = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomAddFarmActivity ref = wr.get();
            if (ref != null) {
                ref.handleMessage(msg);
            }
        }
    }


    /**
     * Stops any voice playback on return and resets the last playing item's icon to its idle
     * frame.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CustomAddFarmActivity");
        MobclickAgent.onResume(this);
        MediaManager.release();
        if (viewanim != null) {
            viewanim.
                    setBackgroundResource(R.drawable.v_anim3);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CustomAddFarmActivity");
        MobclickAgent.onPause(this);
        // Playback is released on pause so a voice note does not keep playing after the screen
        // leaves the foreground.
        MediaManager.release();
    }

    /**
     * Sends ACTION_ACSM_CHANGE_MENU only when all of these hold: the screen was opened with flag
     * "HomePageFragment", the app process is still in the foreground, and a plan (not a record)
     * was saved.
     */
    @Override
    public void onStop() {
        super.onStop();
        if ("HomePageFragment".equals(flag) && isForeground(this) && isCompleted && !isRecord) {
            Intent intent = new Intent();
            intent.setAction(ACTION_ACSM_CHANGE_MENU);
            this.sendBroadcast(intent);
        }

    }

    /**
     * True when a running process with this package name has IMPORTANCE_FOREGROUND. A null context
     * gives false.
     */
    private boolean isForeground(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (process.processName.equals(context.getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates fresh lists and resets the static recordCache on every creation, so nothing carries
     * over from an earlier instance.
     */
    private void initAllValue() {
        mOperationPlaces = new ArrayList<>();
        inputImagePaths = new ArrayList<>();
        mImagePaths = new ArrayList<>();
        mImagePathContents = new ArrayList<>();
        imageEditContents = new ArrayList<>();
        imageEditPaths = new ArrayList<>();
        intListDelte = new ArrayList<>();
        imageEditUrl = new ArrayList<>();
        imageEditId = new ArrayList<>();
        image_infos_list = new ArrayList<>();
        farmerInfos = new ArrayList<>();
        recordCache = new Record();
        recordCacheArr = new ArrayList<>();
    }

    /**
     * Rebuilds a PlantInfo from the record's fields so the place list can show the record's single
     * place.
     */
    private void editPlantPlacesData() {
        PlantInfo info = new PlantInfo();
        info.real_plant_id = record.real_plant_id;
        info.base_id = record.base_id;
        info.tunnel_id = record.tunnel_id;
        info.plant_image = record.plant_img_square;
        info.plant_name = record.plant_name;
        info.tunnel_name = record.tunnel_name;
        info.breed_name = record.breed_name;
        mOperationPlaces.add(info);
        fillPlaceData(mOperationPlaces);
    }

    // 拼接种植作物数据
    private void fillPlaceData(ArrayList<PlantInfo> placesArray) {
        // Builds the display text: tunnel name, plant name, then "(breed)" when a breed exists.
        // Example: tunnel "A", plant "B" and breed "C" give "AB(C)"; without a breed, "AB".
        for (PlantInfo placeInfo : placesArray) {
            placeInfo.place_plant = placeInfo.tunnel_name + placeInfo.plant_name + (TextUtils.isEmpty(placeInfo.breed_name) ? "" : "(" + placeInfo.breed_name + ")");
        }
    }

    /**
     * 获取种植作物数据
     */
    private void onRequestRealPlant() {
        // First request of the download chain. Its response in onHandleResponse starts
        // onRequestRfidType.
        try {
            JSONObject json = new JSONObject();
            json.put("verify", SharedPreferenceUtil.getVerify());
            executeRequest("app.real.plant.info", JSON.toJSONString(json, SerializerFeature.WriteMapNullValue), false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取操作类型列表
     */
    private void onRequestRfidType() {
        // Uses the logged-in base id from preferences, not base_id, so in edit mode the types come
        // from the user's own base.
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        json.put("base_id", Integer.valueOf(SharedPreferenceUtil.getBaseID()));

        executeRequest("app.rfid.type.list", json.toJSONString(), false);
    }

    /**
     * 获取农事人员列表
     */
    private void onRequestFarmer() {
        // Last request of the chain; its response only stores farmers and starts nothing further.
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.farmer.info.list", json.toJSONString(), false);
    }

    /**
     * Handles the responses of the download chain and of the delete request. An exception in any
     * branch, including one from a missing field, is caught and only logged, so the user sees no
     * message for it.
     */
    @Override
    public void onHandleResponse(String action, String resultJson) {

        super.onHandleResponse(action, resultJson);
        try {
            if ("app.real.plant.info".equals(action)) {
                // The next request goes out before this response is parsed, so the chain continues
                // even when parsing fails or the server reports an error.
                onRequestRfidType();
                PlantInfoBean bean = JSON.parseObject(resultJson, PlantInfoBean.class);
                if (bean != null) {
                    String returnCode = bean.invoke_result;
                    if ("INVOKE_SUCCESS".equals(returnCode)) {
                        ArrayList<PlantInfo> list = bean.plant_infos;
                        // Stored locally through PlantInfoDao; inputClicked later reads
                        // plant_standard back through the same DAO.
                        PlantInfoDao dao = new PlantInfoDao(getApplicationContext());
                        dao.insertPlantInfo(list);
                    } else {
                        onRequestUnSuccess(returnCode, bean.invoke_message, "获取当前种植作物数据失败");
                    }
                }
            } else if ("app.rfid.type.list".equals(action)) {
                onRequestFarmer();
                OperationTypeBean bean = JSON.parseObject(resultJson, OperationTypeBean.class);
                if (bean != null) {
                    String returnCode = bean.invoke_result;
                    if ("INVOKE_SUCCESS".equals(returnCode)) {
                        ArrayList<OperationType> list = bean.rfid_types;
                        OperationTypeDao dao = new OperationTypeDao(CustomAddFarmActivity.this);
                        dao.insertOperationTypes(list);
                    } else {
                        onRequestUnSuccess(returnCode, bean.invoke_message, "获取操作类型失败");
                    }
                }
            } else if ("app.farmer.info.list".equals(action)) {
                FarmerListInfo bean = JSON.parseObject(resultJson, FarmerListInfo.class);
                if (bean != null) {
                    String returncode = bean.invoke_result;
                    if ("INVOKE_SUCCESS".equals(returncode)) {
                        ArrayList<FarmerInfo> farmerInfos = bean.farmer_infos;
                        FarmerCacheDao dao = new FarmerCacheDao(CustomAddFarmActivity.this);
                        dao.insertFarmer(farmerInfos);
                    } else {
                        onRequestUnSuccess(returncode, bean.invoke_message, null);
                    }
                }
            } else if ("app.del.am.agricultural.info".equals(action)) {
                // On success an edit returns to the screen it came from by starting it. Every
                // successful path then broadcasts "action_custom_refreshui" and finishes.
                JSONObject jsonObject = JSON.parseObject(resultJson);
                String result = jsonObject.getString("invoke_result");
                if (result.equals("INVOKE_SUCCESS")) {
                    T.showShort(CustomAddFarmActivity.this, "删除成功");
                    if (isEdit) {
                        if (isFromRecordActivity) {
                            Intent intent = new Intent(this, RecordFarmActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                        }
                        Intent intent = new Intent();
                        intent.setAction("action_custom_refreshui");
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("action_custom_refreshui");
                        sendBroadcast(intent);
                    }
                    finish();
                } else {
                    T.showShort(CustomAddFarmActivity.this, "删除失败");
                }
            }

        } catch (Exception e) {
            L.e("CustomAddFarmActivity", e.toString());
        }
    }

    /**
     * 获取自定义各部分显示状态
     */
    private void setVisualView() {
        // Each section follows its user setting: 1 shows the container and its divider, and any
        // other value hides both.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().work_time_checked, ll_custom_farm_labor_hour_container, view_work_time);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().farmer_checked, ll_custom_farm_operator_container, view_opertor);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_custom_farm_input_container, view_input);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().cost_checked, ll_custom_farm_cost_container, view_cost);
        // The agricultural cost row follows the inputs setting, not the cost setting; its value is
        // the sum of input prices computed by refreshPrice.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_custom_farm_agricultural_cost_container, view_agricultural_cost);
        // The environment row has no divider view, so null is passed.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().environment_checked, ll_custom_farm_environment_container, null);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_custom_farm_voice_remark, view_voice_remark);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().instrumentChecked, ll_custom_farm_machine_container, view_machine);

        // The operation type row is hidden in every case.
        ll_custom_farm_type_container.setVisibility(View.GONE);
        view_opertion_type.setVisibility(View.GONE);

        // Runs after the generic call above and overrides its result: the inputs row also needs
        // the App_ns_manager_inputs role.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs") && SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
            ll_custom_farm_input_container.setVisibility(View.VISIBLE);
        } else {
            ll_custom_farm_input_container.setVisibility(View.GONE);
        }

    }

    /**
     * Shows or hides a container and its optional divider. Any state other than 1 hides them.
     */
    private void setViewVisibility(int state, LinearLayout ell_custom_farm_container, View v) {
        if (state == 1) {
            ell_custom_farm_container.setVisibility(View.VISIBLE);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            ell_custom_farm_container.setVisibility(View.GONE);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * input_record_id -1 together with the PATH_ADD_PHOTO image marks the add tile. onItemClick
     * and refreshInputsImageGrid recognise it by image_url, and the builders rely on it being the
     * last element.
     */
    private void addInputImagePath() {
        AddedInputInfo addedInputInfo = new AddedInputInfo();
        addedInputInfo.input_record_id = -1;
        addedInputInfo.image_url = PATH_ADD_PHOTO;
        inputImagePaths.add(addedInputInfo);
    }

    /**
     * The empty caption keeps mImagePathContents aligned with mImagePaths.
     */
    private void addImagePath() {
        mImagePaths.add(PATH_ADD_PHOTO);
        mImagePathContents.add("");
    }

    /**
     * Builds a new adapter on every call. The hint text is hidden once a place exists and is not
     * shown again here.
     */
    private void refreshPlace() {
        if (mOperationPlaces.size() > 0) {
            tv_pls_select.setVisibility(View.INVISIBLE);
        }
        placeAdapter = new CustomFarmShowPlaceAdapter(this, mOperationPlaces);
        lv_custom_farm_operation_place.setAdapter(placeAdapter);
        setListViewHeightBasedOnChildren(lv_custom_farm_operation_place);
    }

    /**
     * Sets the ListView's height to fit all of its rows. Each row is inflated and measured without
     * constraints. Example: three rows of 60 px with a 1 px divider give 180 + 2 = 182 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Binds every view field; this must run before any method that touches them.
     */
    private void initViews() {
        tv_custom_farm_content = (TextView) findViewById(R.id.tv_custom_farm_content);
        iv_custom_farm_content = (ImageView) findViewById(R.id.iv_custom_farm_content);
        lv_custom_farm_operation_place = (NoScrollListView) findViewById(R.id.lv_custom_farm_operation_place);
        ll_custom_farm_list_place_container = (LinearLayout) findViewById(R.id.ll_custom_farm_list_place_container);
        tv_custom_farm_operator = (TextView) findViewById(R.id.tv_custom_farm_operator);
        tv_custom_farm_operation_time = (TextView) findViewById(R.id.tv_custom_farm_operation_time);
        tv_custom_farm_agricultural_cost = (TextView) findViewById(R.id.tv_custom_farm_agricultural_cost);
        mrg_custom_farm_record_or_plan_container = (MyRadioGroup) findViewById(R.id.mrg_custom_farm_record_or_plan_container);
        rb_custom_farm_record = (RadioButton) findViewById(R.id.rb_custom_farm_record);
        rb_custom_farm_plan = (RadioButton) findViewById(R.id.rb_custom_farm_plan);
        et_custom_farm_remark = (EditText) findViewById(R.id.et_custom_farm_remark);
        et_custom_farm_cost = (EditText) findViewById(R.id.et_custom_farm_cost);
        tv_custom_farm_environment = (TextView) findViewById(R.id.tv_custom_farm_environment);
        imageGridViewInputs = (ShowImageGridView) findViewById(R.id.sigv_custom_add_farm_inputs);
        sigv_custom_add_farm = (ShowImageGridView) findViewById(R.id.sigv_custom_add_farm);
        tv_custom_farm_labor_hour = (EditText) findViewById(R.id.tv_custom_farm_labor_hour);
        btn_custom_farm_issue = (Button) findViewById(R.id.btn_custom_farm_issue);
        btn_custom_farm_delete = (Button) findViewById(R.id.btn_custom_farm_delete);
        ll_custom_farm_pic_container = (LinearLayout) findViewById(R.id.ll_custom_farm_pic_container);
        ll_custom_farm_type_container = (LinearLayout) findViewById(R.id.ll_custom_farm_type_container);
        ll_custom_farm_labor_hour_container = (LinearLayout) findViewById(R.id.ll_custom_farm_labor_hour_container);
        ll_custom_farm_operator_container = (LinearLayout) findViewById(R.id.ll_custom_farm_operator_container);
        ll_custom_farm_input_container = (LinearLayout) findViewById(R.id.ll_custom_farm_input_container);
        ll_custom_farm_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_cost_container);
        ll_custom_farm_agricultural_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_agricultural_cost_container);
        ll_custom_farm_environment_container = (LinearLayout) findViewById(R.id.ll_custom_farm_environment_container);
        ll_custom_farm_base_container = (LinearLayout) findViewById(R.id.ll_custom_farm_base_container);
        ll_custom_farm_other_container = (LinearLayout) findViewById(R.id.ll_custom_farm_other_container);
        // Both containers get the system white colour.
        ll_custom_farm_base_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_custom_farm_other_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_custom_farm_delete_container = (LinearLayout) findViewById(R.id.ll_custom_farm_delete_container);

        ll_custom_farm_voice_remark = (LinearLayout) findViewById(R.id.ll_custom_farm_voice_remark);
        view_opertion_type = findViewById(R.id.view_opertion_type);
        view_work_time = findViewById(R.id.view_work_time);
        view_agricultural_cost = findViewById(R.id.view_agricultural_cost);
        view_opertor = findViewById(R.id.view_opertor);
        view_input = findViewById(R.id.view_input);
        view_cost = findViewById(R.id.view_cost);
        view_voice_remark = findViewById(R.id.view_voice_remark);
        lv_add_farm_voice_remark = (NoScrollListView) findViewById(R.id.lv_add_farm_voice_remark);
        audio_btn_record_voice = (AudioRecordButton) findViewById(R.id.audio_btn_record_voice);
        tv_custom_farm_machine = (TextView) findViewById(R.id.tv_custom_farm_machine);
        tv_pls_select = (TextView) findViewById(R.id.tv_pls_select);
        ll_custom_farm_machine_container = (LinearLayout) findViewById(R.id.ll_custom_farm_machine_container);
        view_machine = findViewById(R.id.view_machine);
    }

	/**
	 * 为空间添加监听器并且设置权限
	 */
	private void setListenerAndSetPower(){
		// The back and settings icons always respond. The other listeners below are attached only
		// on editable branches, so in view-only mode those fields do not react.
		iv_actionbar_back.setOnClickListener(this);
		iv_actionbar_right.setOnClickListener(this);
		// Cost and remark start disabled; only the editable branches below enable them.
		et_custom_farm_cost.setEnabled(false);
		et_custom_farm_remark.setEnabled(false);
		tv_custom_farm_machine.setOnClickListener(this);
		// Switching the type changes isRecord and reformats the time text: date and time for a
		// record, date only for a plan. The environment row is shown only for records, subject to
		// its setting.
		mrg_custom_farm_record_or_plan_container.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(MyRadioGroup myRadioGroup, int id) {
				switch (id) {
				case R.id.rb_custom_farm_record:
					isRecord = true;
					tv_custom_farm_operation_time.setText(DateManager.getYearDateTime(operate_time));
					setViewVisibility(SharedPreferenceUtil.getUserInfo().environment_checked,ll_custom_farm_environment_container, null);
					break;
				case  R.id.rb_custom_farm_plan:
					isRecord = false;
					tv_custom_farm_operation_time.setText(DateManager.getYearDate(operate_time));
					ll_custom_farm_environment_container.setVisibility(View.GONE);

					break;
				default:
					break;
				}
			}
		});
		// Community 1599 decides by ownership rather than role. Editing another user's record that
		// is not an offline cache makes the screen view-only, titled "查看农事", with submit and
		// delete hidden.
		if("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)){
			if(isEdit&&!(isEdit&&record.user_id==SharedPreferenceUtil.getUserInfo().id)
					&&!(isEdit&&record.cache_flag==1)){
				setCustomTitle("查看农事");
				btn_custom_farm_issue.setVisibility(View.GONE);
				btn_custom_farm_delete.setVisibility(View.GONE);
			}else{
				tv_custom_farm_content.setOnClickListener(this);			
				lv_custom_farm_operation_place.setOnItemClickListener(this);
				ll_custom_farm_list_place_container.setOnClickListener(this);
				tv_custom_farm_operator.setOnClickListener(this);
				tv_custom_farm_operation_time.setOnClickListener(this);
				tv_custom_farm_environment.setOnClickListener(this);
				imageGridViewInputs.setOnItemClickListener(this);
				sigv_custom_add_farm.setOnItemClickListener(this);
				tv_custom_farm_labor_hour.setOnClickListener(this);
				btn_custom_farm_issue.setOnClickListener(this);
				btn_custom_farm_delete.setOnClickListener(this);
				et_custom_farm_cost.setEnabled(true);
				et_custom_farm_remark.setEnabled(true);
			}
		}else{
			// Outside community 1599, a user with neither the record nor the plan role gets a
			// view-only screen.
			if(!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
					&&!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")){
				setCustomTitle("查看农事");

				btn_custom_farm_issue.setVisibility(View.GONE);
				btn_custom_farm_delete.setVisibility(View.GONE);
			}else if(isEdit){
				// Editing needs the role that matches the record's status: the record role for
				// status 1, the plan role for any other status.
				if((record.farm_status==1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record"))||
						(record.farm_status!=1 &&  SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant"))){
					tv_custom_farm_content.setOnClickListener(this);			
					lv_custom_farm_operation_place.setOnItemClickListener(this);
					ll_custom_farm_list_place_container.setOnClickListener(this);
					tv_custom_farm_operator.setOnClickListener(this);
					tv_custom_farm_operation_time.setOnClickListener(this);
					tv_custom_farm_environment.setOnClickListener(this);
					imageGridViewInputs.setOnItemClickListener(this);
					sigv_custom_add_farm.setOnItemClickListener(this);
					tv_custom_farm_labor_hour.setOnClickListener(this);
					btn_custom_farm_issue.setOnClickListener(this);
					btn_custom_farm_delete.setOnClickListener(this);
					et_custom_farm_cost.setEnabled(true);
					et_custom_farm_remark.setEnabled(true);
				}else{
					setCustomTitle("查看农事");

					btn_custom_farm_issue.setVisibility(View.GONE);
					btn_custom_farm_delete.setVisibility(View.GONE);
				}
			}else{
				// New entries are editable. Delete is hidden because there is nothing to delete
				// yet.
				tv_custom_farm_content.setOnClickListener(this);			
				lv_custom_farm_operation_place.setOnItemClickListener(this);
				ll_custom_farm_list_place_container.setOnClickListener(this);
				tv_custom_farm_operator.setOnClickListener(this);
				tv_custom_farm_operation_time.setOnClickListener(this);
				tv_custom_farm_environment.setOnClickListener(this);
				imageGridViewInputs.setOnItemClickListener(this);
				sigv_custom_add_farm.setOnItemClickListener(this);
				tv_custom_farm_labor_hour.setOnClickListener(this);
				btn_custom_farm_issue.setOnClickListener(this);
				btn_custom_farm_delete.setOnClickListener(this);
				et_custom_farm_cost.setEnabled(true);
				et_custom_farm_remark.setEnabled(true);
				btn_custom_farm_delete.setVisibility(View.GONE);			
			}
			// Outside community 1599 the operation type row is hidden here once more.
			ll_custom_farm_type_container.setVisibility(View.GONE);
			view_opertion_type.setVisibility(View.GONE);
		}
		// Default selection by role, record role first. In edit mode initData runs after this and
		// selects the button matching the record's status.
		if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){
			rb_custom_farm_record.setChecked(true);
		}else if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")){
			rb_custom_farm_plan.setChecked(true);
		}else{
			// With neither role, only that community gets a default; elsewhere both buttons stay
			// unchecked and isRecord keeps its default, true: every caller opens this screen to
			// add or edit a record.
			if("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)){
				rb_custom_farm_record.setChecked(true);
			}
		}
		// Called when a recording ends. At most three notes are allowed, and a fourth is refused
		// with a toast. A new note is added only when its file exists, and it goes to index 0 so
		// the newest is listed first.
		audio_btn_record_voice.setAudioFinishRecorderListener(new AudioFinishRecorderListener() {
			
			@Override
			public void onFinished(float seconds, String filePath) {
				if(voiceDatas==null||voiceDatas.size()>=3){
					T.showShort(CustomAddFarmActivity.this, "语音备注最多只可以添加三条语音信息");
				}else{
					VoiceRecorder  voice = new VoiceRecorder(seconds,System.currentTimeMillis(),filePath);
					File file = new File(filePath);
					if(file.exists()){
						voiceDatas.add(0,voice);
						mAdapter.notifyDataSetChanged();
					}
					lv_add_farm_voice_remark.setSelection(voiceDatas.size()-1);
				}
			}
		});
		// The adapter is built over voiceDatas itself, so later additions to that list appear once
		// the adapter is notified.
		refreshVoiceUI();
		// Tapping a note resets the previous item's icon and animates this one. A note without a
		// local file_name is a server note and plays from sounds_file_url; a local note plays from
		// its file. Either way the icon is reset when playback completes.
		lv_add_farm_voice_remark.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (viewanim != null) {
					viewanim.setBackgroundResource(R.drawable.v_anim3);
					viewanim = null;
				}
				viewanim = view.findViewById(R.id.id_recorder_anim);
				viewanim.setBackgroundResource(R.drawable.play);
				AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
				animation.start();

				if(TextUtils.isEmpty(voiceDatas.get(position).file_name))
				MediaManager.playByUrl(CustomAddFarmActivity.this, voiceDatas.get(position).sounds_file_url, new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						viewanim.setBackgroundResource(R.drawable.v_anim3);	
					}
				}, 0, viewanim);
				else
					MediaManager.playSound(voiceDatas.get(position).file_name, new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							viewanim.setBackgroundResource(R.drawable.v_anim3);	
						}
					},viewanim);
			}
		});
		// A long press stops playback and asks for confirmation. On confirm, a note that is
		// already on the server has its id added to delVoiceIds before it is removed from the
		// list; a local note is simply removed.
		lv_add_farm_voice_remark.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				MediaManager.release();
				if (viewanim != null) {
					viewanim.setBackgroundResource(R.drawable.v_anim3);
					viewanim = null;
				}
				viewanim = view.findViewById(R.id.id_recorder_anim);
				viewanim.setBackgroundResource(R.drawable.v_anim3);
				final MyAlertDialog dialog = new MyAlertDialog(CustomAddFarmActivity.this, false);
				dialog.setMessageViewVisibility(View.GONE);
				dialog.setTitle("您确定要删除这条语音备注吗？");
				dialog.setTitleColor("#686868");
				dialog.setTitleViewSize(20.0F);
				dialog.setTitleViewPadding(40, 0, 40, 0);
				dialog.setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton("确认", new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if(voiceDatas.get(position).am_agricultural_sounds_id!=0)
						{//之前上传过语音，语音旧数据id存入集合
							if(delVoiceIds==null){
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

	/**
	 * Creates the adapter on the first call; later calls only notify it.
	 */
	private void refreshVoiceUI() {
		if(mAdapter==null){
			mAdapter = new FarmRecordVoiceRecorderAdapter(CustomAddFarmActivity.this,voiceDatas);
			lv_add_farm_voice_remark.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 操作时间被点击
	 */
	private void operatingTimeClicked(){
		// A second tap while the popup is showing is ignored. The popup receives the time TextView
		// and writes the chosen value into it.
		if (wstp != null && wstp.isShowing()) {
			return;
		}
		wstp = new  WheelSelectTimePopup(getApplicationContext(), 36864,tv_custom_farm_operation_time);
		wstp.showAtLocation(et_custom_farm_remark, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 
	 * 操作日期被点击
	 */
	private void operatingDateClicked(){
		// Date-only picker used for plans, with the same guard against opening twice.
		if (wsdp != null && wsdp.isShowing()) {
			return;
		}
		wsdp = new WheelSelectDatePopup(getApplicationContext(), 36864,tv_custom_farm_operation_time);
		wsdp.showAtLocation(et_custom_farm_remark, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * 当请求保存时用
	 * 利用线程池实现
	 */
	private void onRequestSave(){
		// Builds and sends the add request on a pool thread, so image and voice encoding stays off
		// the UI thread. A null JSON means a check failed, and the button is re-enabled. The
		// package versionName is added as "version", and the method is "app.farm.record.add" or
		// "app.farm.plan.add".
		try {
			ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
			cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					final JSONObject parseObject = getSaveRequestJson();
					// A null body means validation failed; MSG_BUTTON_ENABLE_TRUE is sent and no
					// request is made.
					if(parseObject == null) {
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();					
						return;
					}
					try {
						parseObject.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					executePost(isRecord ? "app.farm.record.add" : "app.farm.plan.add", JSON.toJSONString(parseObject, SerializerFeature.WriteMapNullValue));
				}
			});
		} catch (NumberFormatException e) {
			L.e("CustomAddFarmActivity-number format error:", e);
		}		
	}

	/**
	 * 检查各项是否为空
	 * @return 一切正常则返回true，否则返回false
	 */
	private boolean checkEmpty(){
		// A quick check on the UI thread before the video upload, with the same rules that
		// getSaveRequestJson repeats. As a side effect, a parseable time updates operate_time.
		String remark = et_custom_farm_remark.getText().toString().trim();
		String cost = et_custom_farm_cost.getText().toString().trim();
		String time;
		if(isRecord){
			time = tv_custom_farm_operation_time.getText().toString().trim();
		}else{
			Calendar c = Calendar.getInstance();
			int h = c.get(Calendar.HOUR_OF_DAY);
			time = tv_custom_farm_operation_time.getText().toString().trim()+" "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE);
		}
		// Checks run in a fixed order and stop at the first failure: operation content, place,
		// remark length, then work time.
		if(rfid_type_id==-1) {
			Message.obtain(handler, MSG_WHAT_TOAST_OPERATION_CONTENT).sendToTarget();
			return false;
		}
		if(mOperationPlaces==null||mOperationPlaces.size()<=0){
			Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED).sendToTarget();
			return false;
		}
		// A remark of 200 characters is allowed; 201 is rejected.
		if(remark.length()>200){
			Message.obtain(handler, MSG_WHAT_REMARK_TOO_LONG).sendToTarget();
			return false;
		}
		if(!TextUtils.isEmpty(time))
			formatTimeFromString(time);
		// Work time is required only when its row is visible. Text without "小时" parses to 0 and is
		// rejected: "30分钟" gives 0 and the toast "工时不能为0".
		if(ll_custom_farm_labor_hour_container.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(tv_custom_farm_labor_hour.getText().toString().trim())){
				T.showShort(CustomAddFarmActivity.this, "请选择工时");
				return false;
			}else{
				if(formatWorkTime(tv_custom_farm_labor_hour.getText().toString().trim())==0){
					T.showShort(CustomAddFarmActivity.this, "工时不能为0");
					return false;
				}
			}
		}			
		return true;
	}

    /**
     * 保存数据在线程池中组织，提示需交给主线程显示
     */
    private void showToastOnUi(final String text) {
        // Toasts must run on the UI thread, so this posts the text there from the worker that
        // builds the save JSON.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(CustomAddFarmActivity.this, text);
            }
        });
    }

    /**
     *  获取保存信息的json </br>
     *  提交的内容有问题时由handler提示并返回null
     */
    private JSONObject getSaveRequestJson() {
        // Runs on the pool thread started by onRequestSave. It repeats the checks of checkEmpty,
        // parses work time and cost, sends MSG_WHAT_START_DIALOG and then calls getBatchFarmJson.
        // Any failure or exception returns null.
        JSONObject json = null;

        try {
            String reamrk_txt = et_custom_farm_remark.getText().toString().trim();// 备注
            String operation_time = "";
            String cost = et_custom_farm_cost.getText().toString().trim();// 成本
            // Plans carry only a date, so the current hour and minute are appended to fit the
            // "yyyy年MM月dd日 HH:mm" pattern in formatTimeFromString.
            if (isRecord){// 日志
                operation_time = tv_custom_farm_operation_time.getText().toString().trim();
            } else {// 作业计划
                Calendar calendar = Calendar.getInstance();
                calendar.get(Calendar.HOUR_OF_DAY);
                operation_time = tv_custom_farm_operation_time.getText().toString().trim() + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            }

            if (rfid_type_id == -1){
                Message.obtain(handler, MSG_WHAT_TOAST_OPERATION_CONTENT).sendToTarget();
                return null;
            }
            if (mOperationPlaces == null || mOperationPlaces.size() <= 0){
                Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED).sendToTarget();
                return null;
            }
            if (reamrk_txt.length() > 200) {
                Message.obtain(handler, MSG_WHAT_REMARK_TOO_LONG).sendToTarget();
                return null;
            }
            if (!TextUtils.isEmpty(operation_time)){
                formatTimeFromString(operation_time);
            }
            // -1 means no work time; getBatchBaseJson turns it into null, as it does when the
            // work-time setting is off.
            float workTime = -1;
            if (ll_custom_farm_labor_hour_container.getVisibility() == View.VISIBLE){// 判断是否要校验工时
                String labor_hour = tv_custom_farm_labor_hour.getText().toString().trim();// 工时
                if (TextUtils.isEmpty(labor_hour)) {
                    T.showShort(this,"请选择工时");
                    return null;
                }
                workTime = formatWorkTime(labor_hour);
                if (workTime == 0){
                    T.showShort(this, "工时不能为0");
                    return null;
                }
            }
            // A typed cost of exactly -1 is sent as null as well; a cost that fails to parse stops
            // the save.
            float costing = -1;
            if (!TextUtils.isEmpty(cost)) {
                try{
                    costing =  Float.parseFloat(cost);
                } catch (Exception e){
                    L.e("CustomAddFarmActivity", e.toString());
                    showToastOnUi("成本输入错误！");
                    return null;
                }
            }

            // Sent only after every check above has passed, so within one call the user sees at
            // most one of MSG_WHAT_TOAST_OPERATION_CONTENT, MSG_WHAT_TOAST_KEEP_COMPLETED or
            // MSG_WHAT_REMARK_TOO_LONG, or this one. A null returned later by getBatchFarmJson
            // still comes after this message.
            Message.obtain(handler, MSG_WHAT_START_DIALOG).sendToTarget();
            // 储存的json数据
            json = getBatchFarmJson(reamrk_txt, workTime, costing);
            // null from the builder means an image, input or safety-interval check failed; the
            // user was told the reason there, and the save stops.
            if (json == null){
                return null;
            }
        } catch (Exception e){
            L.e("CustomAddFarmActivity", e.toString());
            return null;
        }

        return json;
    }

    /**
     * Add-mode body. Each operation place gets one base_record with its inputs and farmers.
     * Images, video fields and voice notes then go on the shared farm object, followed by new
     * inputs, and the farm object is placed under farm_record or farm_plan. The offline edit of a
     * cached record also uses this builder. Returns null when any part aborts or throws.
     */
    @Nullable
    private JSONObject getBatchFarmJson(String seRemark, float workTime, float costing)  {
        try {
            JSONObject rootJson = new JSONObject();
            if (NetUtil.checkNet(this)){
                // verify is included only when online, so the offline copy of this JSON goes into
                // the cache without it.
                rootJson.put("verify", SharedPreferenceUtil.getVerify());
            }

            JSONObject farmJson = new JSONObject();
            JSONArray base_records = new JSONArray();// 一组操作记录
            JSONObject base_record;
            // Every place gets its own base_record with the same remark, cost, time and inputs;
            // this is why the stock check multiplies the amount by the number of places.
            for (PlantInfo plantInfo : mOperationPlaces){
                base_record = getBatchBaseJson(seRemark, costing, workTime, plantInfo);
                if (base_record == null){
                    return null;
                }
                // true means abort; getUseInputJson has already told the user why.
                if (getUseInputJson(base_record)){
                    return null;
                }
                getFarmerJson(base_record);

                base_records.add(base_record);
            }
            farmJson.put("farm_records", base_records);
            // rfid_type_id appears once on the farm object, not in each base_record.
            farmJson.put("rfid_type_id", rfid_type_id);
            if (NetUtil.checkNet(this)){
                farmJson = performSendClick(farmJson);
            } else {
                farmJson = performSendClick(farmJson);
            }
            // Voice notes are added after the images. getVoice returns the same object, with
            // whatever it managed to add.
            farmJson = getVoice(farmJson);//语音相关json赋值

            // New inputs are added once, on the farm object. true, meaning a safety interval that
            // is not a number, aborts the save.
            if (getNewAddNotUseInputJson(farmJson)){
                return null;
            }
            // The key decides whether the server receives the data as a record or as a plan.
            String key = FARM_RECORD;
            if (!isRecord) key = FARM_PLAN;
            rootJson.put(key, farmJson);

            return rootJson;
        } catch (FileNotFoundException fnfe){
            L.e("CustomAddFarmActivity-When invoke performSendClick function, file is not found", fnfe);
        } catch (Exception e){
            L.e("CustomAddFarmActivity-When invoke performSendClick function, error occurs", e);
        }

        return null;
    }

    /*
     * 上传语音
     */
    private JSONObject getVoice(JSONObject cJson) {
        // Encodes voice notes for the request. In edit mode only notes with id 0 are sent, as
        // sounds_info_add, and delVoiceIds is sent as sounds_info_del. In add mode every note is
        // sent as sounds_infos, and only when the voice setting is on. Each note is read whole
        // into memory and sent as Base64 with its MD5. The arrays are put only after the loop, so
        // any exception, such as a missing file, means no voice fields are added at all.
        JSONArray sounds_infos = new JSONArray();
        try {

            if (isEdit){
                if (voiceDatas != null && voiceDatas.size() > 0) {
                    for (VoiceRecorder recorder : voiceDatas){
                        if (recorder.am_agricultural_sounds_id == 0) {// 新增的语音
                            JSONObject sounds_info = new JSONObject();
                            boolean reslust = false;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            try {
                                FileInputStream fstream = new FileInputStream(recorder.file_name);
                                byte[] bys = readInputStream(baos, fstream);
                                String md5 = MD5.getMD5(bys);
                                String base64s = Base64.encodeToString(bys, Base64.NO_WRAP);
                                // Every note is declared as "aac", whatever its file name.
                                sounds_info.put("suffix", "aac");
                                sounds_info.put("file_name", recorder.file_name);
                                sounds_info.put("sounds_time", recorder.sounds_time);
                                sounds_info.put("app_insert_time", recorder.app_insert_time);
                                sounds_info.put("file_md5", md5);
                                sounds_info.put("file_byte", base64s);
                                reslust = true;
                            } finally {
                                try {
                                    baos.close();
                                } catch (Exception e) {
                                    L.e("stream关闭异常", e);
                                }
                            }
                            if (reslust){
                                sounds_infos.add(sounds_info);
                            }
                        }
                    }
                }
                if (sounds_infos.size() > 0){
                    cJson.put("sounds_info_add", sounds_infos);
                }
                if (delVoiceIds != null && !delVoiceIds.isEmpty()){
                    cJson.put("sounds_info_del", delVoiceIds.toArray());
                }
            } else {
                if (voiceDatas != null && voiceDatas.size() > 0) {
                    for (VoiceRecorder recorder : voiceDatas){
                        JSONObject sounds_info = new JSONObject();
                        boolean reslust = false;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        try {
                            FileInputStream fstream = new FileInputStream(recorder.file_name);
                            byte[] bys = readInputStream(baos, fstream);
                            String md5 = MD5.getMD5(bys);
                            String base64s = Base64.encodeToString(bys, Base64.NO_WRAP);
                            sounds_info.put("suffix", "aac");
                            sounds_info.put("file_name", recorder.file_name);
                            sounds_info.put("sounds_time", recorder.sounds_time);
                            sounds_info.put("app_insert_time", recorder.app_insert_time);
                            sounds_info.put("file_md5", md5);
                            sounds_info.put("file_byte", base64s);
                            reslust = true;
                        } finally {
                            try {
                                baos.close();
                            } catch (Exception e) {
                                L.e("stream关闭异常", e);
                            }
                        }
                        if (reslust){
                            sounds_infos.add(sounds_info);
                        }
                    }
                }

                if (SharedPreferenceUtil.getUserInfo().sounds_checked == 1){
                    if (sounds_infos.size() > 0){
                        cJson.put("sounds_infos", sounds_infos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cJson;
    }

    // 读取inputstream 和关闭baos
    public static byte[] readInputStream(ByteArrayOutputStream baos, InputStream inStream) {
        // Copies the stream into baos in 1024-byte chunks, closes both streams and returns the
        // bytes. After an IOException the bytes read so far are returned. Closing a
        // ByteArrayOutputStream keeps its data, so toByteArray still works afterwards.
        byte[] buffer = new byte[1024];
        int len;
        try {
            if (inStream != null) {
                while ((len = inStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            }
            baos.close();
            if (inStream != null) {
                inStream.close();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * 由单条记录生成待提交的json
     * @param record 记录
     * @param seRemark 备注
     * @return 待提交的json
     */
    @Nullable
    private JSONObject getBatchFarmJson(Record record, String seRemark, float workTime, float costing)  {
        // Offline variant for one cached Record. It builds a single base_record from the record's
        // place, using the screen's remark, time, cost, environment and instrument, then adds
        // inputs, farmers, images and new inputs. Unlike the place-looping version, it adds no
        // voice notes.
        try {
            JSONObject rootJson = new JSONObject();
            if (NetUtil.checkNet(this)){
                rootJson.put("verify", SharedPreferenceUtil.getVerify());
            }

            JSONObject farmJson = new JSONObject();
            JSONArray base_records = new JSONArray();// 一组操作记录
            JSONObject base_record = new JSONObject();
            base_record.put("real_plant_id", record.real_plant_id);
            base_record.put("tunnel_id", record.tunnel_id);// 大棚id
            base_record.put("farm_plan_id", null);// 作业计划ID，无作业计划传null
            // null when no work time was given (-1) or the work-time setting is off. Costing
            // follows the same rule, and the environment values follow the environment setting.
            base_record.put("work_time", workTime == -1 || SharedPreferenceUtil.getUserInfo().work_time_checked == 0 ? null : workTime);// 作业时长
            base_record.put("costing", costing ==-1 || SharedPreferenceUtil.getUserInfo().cost_checked == 0? null : NumberHelper.doubleFormatTwoNoZero(costing));// 作业成本
            base_record.put("operate_time", operate_time);// 操作时间
            base_record.put("content", TextUtils.isEmpty(seRemark) ? null : seRemark);// 备注
            base_record.put("base_id", base_id);// 基地id
            base_record.put("x", MyApp.getInstance().latitude);// 纬度
            base_record.put("y", MyApp.getInstance().longitude);// 经度
            base_record.put("air_temp", env == null || SharedPreferenceUtil.getUserInfo().environment_checked  == 0 ? null : env.air_temp);// 空气温度
            base_record.put("air_humi", env == null || SharedPreferenceUtil.getUserInfo().environment_checked  == 0 ? null : env.air_humi);// 空气湿度
            base_record.put("instrumentId", mInstrumentId);// 使用仪器

            // A failed input check aborts, as in the online builder.
            if (getUseInputJson(base_record)){
                return null;
            }
            getFarmerJson(base_record);
            base_records.add(base_record);
            farmJson.put("farm_records", base_records);

            farmJson.put("rfid_type_id", rfid_type_id);

            if (NetUtil.checkNet(this)){
                farmJson = performSendClick(farmJson);
            } else {
                farmJson = performSendClick(farmJson);
            }

            if (getNewAddNotUseInputJson(farmJson)){
                return null;
            }
            String key = FARM_RECORD;
            if (!isRecord) key = FARM_PLAN;
            rootJson.put(key, farmJson);

            return rootJson;
        } catch (FileNotFoundException fnfe){
            L.e("CustomAddFarmActivity-When invoke performSendClick function, file is not found", fnfe);
        } catch (Exception e){
            L.e("CustomAddFarmActivity-When invoke performSendClick function, error occurs", e);
        }

        return null;
    }

    /**
     * Adds image data, video fields and videoOperationType to param. Add mode encodes the local
     * files in mImagePaths. Edit mode encodes image_infos_list when checkNet is false and only
     * imageEditPaths otherwise. Each local file is validated, its EXIF read, shrunk to a
     * thumbnail, rotated upright, compressed to JPEG and Base64-encoded with an MD5; remote and
     * drawable entries stay out of the array. Returns null on an unsupported suffix, and param
     * without images when a file fails the length check.
     */
    private JSONObject performSendClick(JSONObject param) throws FileNotFoundException, Exception {
        JSONArray image_infos_jsonarr = new JSONArray();
        if (!isEdit) {
            //上传记录
            for (int i = 0; i < mImagePaths.size() - 1; i++) {//遍历所有的图片路径  除却最后一张
                String imagePath = mImagePaths.get(i);//图片路径
                String image_Content = mImagePathContents.get(i);//图片描述
                ImageInfo image_info = new ImageInfo();//图片消息对象
                image_info.image_url = imagePath;
                image_info.content = image_Content;
                image_infos_list.add(image_info);

                // Only local paths are encoded. Paths starting with "http" (already on the server)
                // or "drawable" (the add tile) are only recorded in image_infos_list.
                if (!imagePath.startsWith("http") && !imagePath.startsWith("drawable"))//本地图片
                {
                    // A file that fails ImageUtils.checkFileLength ends the method at once. param
                    // comes back without image_infos or video fields, and the caller continues
                    // building the request.
                    if (!ImageUtils.checkFileLength(this, imagePath)) {//检查图片文件大小
                        return param;
                    }
                    //上传的base64图片 取出文件后缀名
                    String houzhui = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
                    // The comparison ignores case, so "a.JPG" is accepted
                    // as well.
                    if (TextUtils.isEmpty(houzhui) || (!"jpg".equalsIgnoreCase(houzhui) && !"png".equalsIgnoreCase(houzhui) && !"jpeg".equalsIgnoreCase(houzhui) && !"gif".equalsIgnoreCase(houzhui) && !"bmp".equalsIgnoreCase(houzhui) && !"3gp".equalsIgnoreCase(houzhui) && !"JPEG".equals(houzhui))) {
                        com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                        return null;
                    }

                    ExifInterface exif = new ExifInterface(imagePath);
                    double focal_length = 0.0;//焦距 单位mm

                    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);//纬度
                    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);//纬度参考
                    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);//经度
                    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    float f_latitude = 0.0f;
                    float f_longitude = 0.0f;
                    // Coordinates are converted only when all four GPS tags exist. A failed
                    // conversion leaves 0, which is later sent as an empty string.
                    if (LATITUDE != null && LATITUDE_REF != null && LONGITUDE != null && LONGITUDE_REF != null) {
                        try {
                            f_latitude = DoubleFormat.convertRationalLatLonToFloat(LATITUDE, LATITUDE_REF);//纬度 浮点数类型
                            f_longitude = DoubleFormat.convertRationalLatLonToFloat(LONGITUDE, LONGITUDE_REF);//经度 浮点数类型
                        } catch (Exception e) {
                            // 解析失败时经度按0处理
                        }
                    }
                    // EXIF stores the focal length as a rational; for example "35/10" gives 3.5. A
                    // value without "/" throws, ending the whole image step with an exception.
                    String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);//焦距
                    if (!TextUtils.isEmpty(focalLength)) {
                        String[] split = focalLength.split("/");//把焦距转换成double类型
                        double numerator = Double.parseDouble(split[0].toString());
                        double denominator = Double.parseDouble(split[1].toString());
                        focal_length = numerator / denominator;
                    }

                    // Decoded through ImageUtils.decodeThumbBitmapForFile with 500 x 500, then
                    // turned by the orientation read from the file so the uploaded picture is
                    // upright.
                    Bitmap bitmapsd = com.evdeto.farming.util.ImageUtils.decodeThumbBitmapForFile(imagePath,500,500);
                    if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==90)
                    {
                        bitmapsd= com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 90);

                    }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==180)
                    {
                        bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 180);
                    }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==270)
                    {
                        bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 270);

                    }
                    // In finally, the stream is closed and the bitmap recycled whether or not
                    // encoding succeeded; the Throwable is rethrown unchanged.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();//创建一个新的byte数组输出流
                    try {
                        JSONObject photo_data = new JSONObject();
                        bitmapsd.compress(Bitmap.CompressFormat.JPEG, 75, outputStream); // 100表示不压缩
                        byte[] imageByte = outputStream.toByteArray();//最终的图片byte数组
                        String imageMD5 = MD5.getMD5(imageByte);
                        String imageByteBase64 = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                        photo_data.put("file_byte", imageByteBase64);//String类型		图片base64串
                        photo_data.put("file_md5", imageMD5);//String	文件的MD5值
                        photo_data.put("suffix", houzhui);//String	文件后缀名
                        photo_data.put("content", image_Content);//图片描述
                        // Missing EXIF tags are sent as empty strings, and present ones get unit
                        // text, such as "4000 pixels" or "12 metres".
                        String img_height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);//照片高度
                        img_height = img_height != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "";
                        photo_data.put("img_height", img_height);
                        String img_width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);//照片宽度
                        img_width = img_width != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "";
                        photo_data.put("img_width", img_width);
                        String date_time = exif.getAttribute(ExifInterface.TAG_DATETIME);//拍摄时间
                        date_time = date_time != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : "";
                        photo_data.put("date_time", date_time);
                        String altitude = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);//高度
                        altitude = altitude != null ? exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "";
                        photo_data.put("altitude", altitude);
                        // A coordinate of exactly 0 is treated like a missing one and sent as "".
                        Object latitude = f_latitude != 0.0 ? f_latitude : "";
                        photo_data.put("latitude", latitude);//纬度
                        Object longitude = f_longitude != 0.0 ? f_longitude : "";
                        photo_data.put("longitude", longitude);//经度
                        String model = exif.getAttribute(ExifInterface.TAG_MODEL);//相机型号
                        model = model != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : "";
                        photo_data.put("model", model);
                        String f_number = exif.getAttribute(ExifInterface.TAG_F_NUMBER);//光圈 F值
                        f_number = f_number != null ? "F/" + exif.getAttribute(ExifInterface.TAG_F_NUMBER) : "";
                        photo_data.put("f_number", f_number);
                        String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);//iso
                        iso = iso != null ? exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) : "";
                        photo_data.put("iso", iso);
                        String shutter_speed_value = "";
                        if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                            String StrExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);//快门
                            String ssv = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(StrExposureTime));
                            String[] shutter = ssv.split("\\.");
                            int qian = Integer.parseInt(shutter[0]);
                            int hou = Integer.parseInt(shutter[1]);
                            int ceng = shutter[1].length();
                            int shuoterzhongshi = (int) (qian * Math.pow(10, ceng) + hou);
                            int gongyueshu = (int) Math.pow(10, ceng);
                            int n = NumberHelper.getGongYueShu(shuoterzhongshi, gongyueshu);
                            shutter_speed_value = shuoterzhongshi / n + "/" + gongyueshu / n;
                        }
                        // Sends the raw EXPOSURE_TIME text followed by " sec", for example "0.004
                        // sec".
                        photo_data.put("shutter_speed_value", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");
                        // Here the focal length gets " mm" with a space, for example "3.5 mm"; the
                        // edit branches append "mm" without one.
                        photo_data.put("focal_length", focal_length != 0.0 ? String.valueOf(focal_length) + " mm" : "");//焦距
                        photo_data.put("exposure_time", "");
                        photo_data.put("lens_model", exif.getAttribute(ExifInterface.TAG_MAKE) != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : "");
                        image_infos_jsonarr.add(photo_data);

                    } catch (Throwable th) {
                        throw th;
                    } finally {
                        try {
                            outputStream.close();
                        } catch (Exception e2) {
                            L.e("stream关闭异常", e2);
                        }
                        if (!bitmapsd.isRecycled()) {
                            bitmapsd.recycle();
                        }
                    }
                }
            }
            // Put even when empty, so in add mode the server always receives image_infos unless an
            // early return happened above.
            param.put("image_infos", image_infos_jsonarr);

            if (videoUrl != null) {
                param.put("videoUrl", videoUrl);
                param.put("videoName", videoName);
            }
            // 0 is sent as null, so an untouched video is not reported as changed.
            param.put("videoOperationType", videoOperationType == 0 ? null : videoOperationType);

            // The existing video's id is sent only when the record has a video; a record without
            // one leaves the key out.
            if (record != null && record.amAgriculturalVideo != null) {
                if (record.amAgriculturalVideo.videoId != null) {
                    param.put("videoId", record.amAgriculturalVideo.videoId);
                } else {
                    param.put("videoId", null);
                }
            }

        } else {
            //编辑记录
            boolean isNetError = NetUtil.checkNet(this);
            // When checkNet is false, this branch encodes from image_infos_list, which holds the
            // record's images and, while offline, mirrors images added or edited.
            if (!isNetError) {
                JSONArray image_infos_jsonarr2 = new JSONArray();
                // Every entry is visited, but entries with "http" or "drawable" paths add nothing,
                // so only new local files are sent.
                for (int i = 0; i < image_infos_list.size(); i++) {
                    String image_url = image_infos_list.get(i).image_url;
                    String content = image_infos_list.get(i).content;
                    if (!image_url.startsWith("http") && !image_url.startsWith("drawable"))//本地图片
                    {
                        if (!ImageUtils.checkFileLength(this, image_url)) {//检查图片文件大小
                            return param;
                        }
                        //上传的base64图片 取出文件后缀名
                        String houzhui = image_url.substring(image_url.lastIndexOf(".") + 1, image_url.length());
                        // Same suffix rule as in the add branch.
                        if (TextUtils.isEmpty(houzhui) || (!"jpg".equalsIgnoreCase(houzhui) && !"png".equalsIgnoreCase(houzhui) && !"jpeg".equalsIgnoreCase(houzhui) && !"gif".equalsIgnoreCase(houzhui) && !"bmp".equalsIgnoreCase(houzhui) && !"3gp".equalsIgnoreCase(houzhui) && !"JPEG".equals(houzhui))) {
                            com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                            return null;
                        }

                        ExifInterface exif = new ExifInterface(image_url);
                        double focal_length = 0.0;//焦距 单位mm

                        String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);//纬度
                        String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);//纬度参考
                        String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);//经度
                        String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                        float f_latitude = 0.0f;
                        float f_longitude = 0.0f;
                        if (LATITUDE != null && LATITUDE_REF != null && LONGITUDE != null && LONGITUDE_REF != null) {
                            try {
                                f_latitude = DoubleFormat.convertRationalLatLonToFloat(LATITUDE, LATITUDE_REF);//纬度 浮点数类型
                                f_longitude = DoubleFormat.convertRationalLatLonToFloat(LONGITUDE, LONGITUDE_REF);//经度 浮点数类型
                            } catch (Exception e) {
                                // 解析失败时经度按0处理
                            }
                        }
                        String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);//焦距
                        if (!TextUtils.isEmpty(focalLength)) {
                            String[] split = focalLength.split("/");//把焦距转换成double类型
                            double numerator = Double.parseDouble(split[0].toString());
                            double denominator = Double.parseDouble(split[1].toString());
                            focal_length = numerator / denominator;
                        }

                        Bitmap bitmapsd = com.evdeto.farming.util.ImageUtils.decodeThumbBitmapForFile(image_url,500,500);
                        if(com.evdeto.farming.util.ImageUtils.readPictureDegree(image_url)==90)
                        {
                            bitmapsd= com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 90);

                        }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(image_url)==180)
                        {
                            bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 180);
                        }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(image_url)==270)
                        {
                            bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 270);

                        }
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();//创建一个新的byte数组输出流
                        try {
                            JSONObject photo_data2 = new JSONObject();
                            bitmapsd.compress(Bitmap.CompressFormat.JPEG, 75, outputStream); // 100表示不压缩
                            byte[] imageByte = outputStream.toByteArray();//最终的图片byte数组
                            String imageMD5 = MD5.getMD5(imageByte);
                            String imageByteBase64 = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                            photo_data2.put("file_byte", imageByteBase64);//String类型		图片base64串
                            photo_data2.put("file_md5", imageMD5);//String	文件的MD5值
                            photo_data2.put("suffix", houzhui);//String	文件后缀名
                            photo_data2.put("content", content);//图片描述
                            String img_height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);//照片高度
                            img_height = img_height != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "";
                            photo_data2.put("img_height", img_height);
                            String img_width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);//照片宽度
                            img_width = img_width != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "";
                            photo_data2.put("img_width", img_width);
                            String date_time = exif.getAttribute(ExifInterface.TAG_DATETIME);//拍摄时间
                            date_time = date_time != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : "";
                            photo_data2.put("date_time", date_time);
                            String altitude = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);//高度
                            altitude = altitude != null ? exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "";
                            photo_data2.put("altitude", altitude);
                            Object latitude = f_latitude != 0.0 ? f_latitude : "";
                            photo_data2.put("latitude", latitude);//纬度
                            Object longitude = f_longitude != 0.0 ? f_longitude : "";
                            photo_data2.put("longitude", longitude);//经度
                            String model = exif.getAttribute(ExifInterface.TAG_MODEL);//相机型号
                            model = model != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : "";
                            photo_data2.put("model", model);
                            String f_number = exif.getAttribute(ExifInterface.TAG_F_NUMBER);//光圈 F值
                            f_number = f_number != null ? "F/" + exif.getAttribute(ExifInterface.TAG_F_NUMBER) : "";
                            photo_data2.put("f_number", f_number);
                            String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);//iso
                            iso = iso != null ? exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) : "";
                            photo_data2.put("iso", iso);
                            String shutter_speed_value = "";
                            if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                                String StrExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);//快门
                                String ssv = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(StrExposureTime));
                                String[] shutter = ssv.split("\\.");
                                int qian = Integer.parseInt(shutter[0]);
                                int hou = Integer.parseInt(shutter[1]);
                                int ceng = shutter[1].length();
                                int shuoterzhongshi = (int) (qian * Math.pow(10, ceng) + hou);
                                int gongyueshu = (int) Math.pow(10, ceng);
                                int n = NumberHelper.getGongYueShu(shuoterzhongshi, gongyueshu);
                                shutter_speed_value = shuoterzhongshi / n + "/" + gongyueshu / n;
                            }
                            photo_data2.put("shutter_speed_value", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");
                            photo_data2.put("focal_length", focal_length != 0.0 ? String.valueOf(focal_length) + "mm" : "");//焦距
                            photo_data2.put("exposure_time", "");
                            photo_data2.put("lens_model", exif.getAttribute(ExifInterface.TAG_MAKE) != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : "");
                            image_infos_jsonarr2.add(photo_data2);

                        } catch (Throwable th) {
                            throw th;
                        } finally {
                            try {
                                outputStream.close();
                            } catch (Exception e2) {
                                L.e("stream关闭异常", e2);
                            }
                            if (!bitmapsd.isRecycled()) {
                                bitmapsd.recycle();
                            }
                        }

                    }
                }
                param.put("image_infos", image_infos_jsonarr2);
            } else {
                // When checkNet is true, only the images picked or edited in this session
                // (imageEditPaths) are encoded, and only when something changed, a video change
                // included. Captions come from imageEditContents at the same index.
                if (imageEditPaths.size() > 0 || imageEditContents.size() > 0 || videoOperationType != 0) {
                    for (int i = 0; i < imageEditPaths.size(); i++) {
                        String imagePath = imageEditPaths.get(i);//图片路径
                        String image_Content = imageEditContents.get(i);//图片描述
                        ImageInfo image_info = new ImageInfo();//图片消息对象
                        image_info.image_url = imagePath;
                        image_info.content = image_Content;
                        image_infos_list.add(image_info);

                        //上传的base64图片 取出文件后缀名
                        String houzhui = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
                        if (TextUtils.isEmpty(houzhui) || (!"jpg".equalsIgnoreCase(houzhui) && !"png".equalsIgnoreCase(houzhui) && !"jpeg".equalsIgnoreCase(houzhui) && !"gif".equalsIgnoreCase(houzhui) && !"bmp".equalsIgnoreCase(houzhui) && !"3gp".equalsIgnoreCase(houzhui) && !"JPEG".equals(houzhui))) {
                            com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                            return null;
                        }
                        // Server and drawable paths add no entry.
                        if (imagePath.startsWith("http") || imagePath.startsWith("drawable"))//网络图片或资源图片，不做处理
                        {
                        } else {
                            ExifInterface exif = new ExifInterface(imagePath);
                            double focal_length = 0.0;//焦距 单位mm

                            String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);//纬度
                            String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);//纬度参考
                            String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);//经度
                            String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                            float f_latitude = 0.0f;
                            float f_longitude = 0.0f;
                            if (LATITUDE != null && LATITUDE_REF != null && LONGITUDE != null && LONGITUDE_REF != null) {
                                try {
                                    f_latitude = DoubleFormat.convertRationalLatLonToFloat(LATITUDE, LATITUDE_REF);//纬度 浮点数类型
                                    f_longitude = DoubleFormat.convertRationalLatLonToFloat(LONGITUDE, LONGITUDE_REF);//经度 浮点数类型
                                } catch (Exception e) {
                                    // 解析失败时经度按0处理
                                }
                            }

                            Bitmap bitmapsd = com.evdeto.farming.util.ImageUtils.decodeThumbBitmapForFile(imagePath,500,500);
                            if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==90)
                            {
                                bitmapsd= com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 90);

                            }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==180)
                            {
                                bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 180);
                            }else if(com.evdeto.farming.util.ImageUtils.readPictureDegree(imagePath)==270)
                            {
                                bitmapsd=com.evdeto.farming.util.ImageUtils.toturn(bitmapsd, 270);

                            }

                            String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);//焦距
                            if (!TextUtils.isEmpty(focalLength)) {
                                String[] split = focalLength.split("/");//把焦距转换成double类型
                                double numerator = Double.parseDouble(split[0].toString());
                                double denominator = Double.parseDouble(split[1].toString());
                                focal_length = numerator / denominator;
                            }

                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();//创建一个新的byte数组输出流
                            try {
                                JSONObject photo_data2 = new JSONObject();
                                if (imagePath.startsWith("http")) {
                                    photo_data2.put("file_byte", null);
                                    photo_data2.put("file_md5", null);
                                    photo_data2.put("suffix", null);
                                    photo_data2.put("content", image_Content);//图片描述
                                    photo_data2.put("img_height", "");
                                    photo_data2.put("img_width", "");
                                    photo_data2.put("date_time", "");
                                    photo_data2.put("altitude", "");
                                    photo_data2.put("latitude", "");
                                    photo_data2.put("longitude", "");
                                    photo_data2.put("model", "");
                                    photo_data2.put("f_number", "");
                                    photo_data2.put("iso", "");
                                    photo_data2.put("shutter_speed_value", "");
                                    photo_data2.put("focallength", "");
                                    photo_data2.put("exposure_time", "");
                                    photo_data2.put("lens_model", "");
                                } else {
                                    bitmapsd.compress(Bitmap.CompressFormat.JPEG, 75, outputStream); // 100表示不压缩
                                    byte[] imageByte = outputStream.toByteArray();//最终的图片byte数组
                                    String imageMD5 = MD5.getMD5(imageByte);
                                    String imageByteBase64 = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                                    photo_data2.put("file_byte", imageByteBase64);//String类型		图片base64串
                                    photo_data2.put("file_md5", imageMD5);//String	文件的MD5值
                                    photo_data2.put("suffix", houzhui);//String	文件后缀名
                                    photo_data2.put("content", image_Content);//图片描述
                                    String img_height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);//照片高度
                                    img_height = img_height != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " pixels" : "";
                                    photo_data2.put("img_height", img_height);
                                    String img_width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);//照片宽度
                                    img_width = img_width != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " pixels" : "";
                                    photo_data2.put("img_width", img_width);
                                    String date_time = exif.getAttribute(ExifInterface.TAG_DATETIME);//拍摄时间
                                    date_time = date_time != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : "";
                                    photo_data2.put("date_time", date_time);
                                    String altitude = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);//高度
                                    altitude = altitude != null ? exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " metres" : "";
                                    photo_data2.put("altitude", altitude);
                                    Object latitude = f_latitude != 0.0 ? f_latitude : "";
                                    photo_data2.put("latitude", latitude);//纬度
                                    Object longitude = f_longitude != 0.0 ? f_longitude : "";
                                    photo_data2.put("longitude", longitude);//经度
                                    String model = exif.getAttribute(ExifInterface.TAG_MODEL);//相机型号
                                    model = model != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : "";
                                    photo_data2.put("model", model);
                                    String f_number = exif.getAttribute(ExifInterface.TAG_F_NUMBER);//光圈 F值
                                    f_number = f_number != null ? "F/" + exif.getAttribute(ExifInterface.TAG_F_NUMBER) : "";
                                    photo_data2.put("f_number", f_number);
                                    String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);//iso
                                    iso = iso != null ? exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) : "";
                                    photo_data2.put("iso", iso);
                                    String shutter_speed_value = "";
                                    if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                                        String StrExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);//快门
                                        String ssv = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(StrExposureTime));
                                        String[] shutter = ssv.split("\\.");
                                        int qian = Integer.parseInt(shutter[0]);
                                        int hou = Integer.parseInt(shutter[1]);
                                        int ceng = shutter[1].length();
                                        int shuoterzhongshi = (int) (qian * Math.pow(10, ceng) + hou);
                                        int gongyueshu = (int) Math.pow(10, ceng);
                                        int n = NumberHelper.getGongYueShu(shuoterzhongshi, gongyueshu);
                                        shutter_speed_value = shuoterzhongshi / n + "/" + gongyueshu / n;
                                    }
                                    photo_data2.put("shutter_speed_value", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " sec" : "");
                                    photo_data2.put("focal_length", focal_length != 0.0 ? String.valueOf(focal_length) + "mm" : "");//焦距
                                    photo_data2.put("exposure_time", "");
                                    photo_data2.put("lens_model", exif.getAttribute(ExifInterface.TAG_MAKE) != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : "");
                                }
                                // When tracking ids exist, the entry at the same index carries the
                                // old image_url and image_id for the edited image. An index beyond
                                // the tracked ones gets neither key.
                                if (imageEditUrl.size() != 0 && imageEditId.size() != 0) {
                                    if (i < imageEditUrl.size()) {
                                        String url = imageEditUrl.get(i);
                                        String id = imageEditId.get(i);
                                        photo_data2.put("image_url", url);
                                        photo_data2.put("image_id", id);
                                    }
                                } else {
                                    photo_data2.put("image_url", null);
                                    photo_data2.put("image_id", null);
                                }
                                image_infos_jsonarr.add(photo_data2);

                            } catch (Throwable th) {
                                throw th;
                            } finally {
                                try {
                                    outputStream.close();
                                } catch (Exception e2) {
                                    L.e("stream关闭异常", e2);
                                }
                                if (bitmapsd != null && !bitmapsd.isRecycled()) {
                                    bitmapsd.recycle();
                                }
                            }
                        }
                    }
                }
                // Even when nothing changed, image_infos is sent, as an empty array.
                param.put("image_infos", image_infos_jsonarr);

                if (videoUrl != null) {
                    param.put("videoUrl", videoUrl);
                    param.put("videoName", videoName);
                }
                param.put("videoOperationType", videoOperationType == 0 ? null : videoOperationType);

                if (record != null && record.amAgriculturalVideo != null) {
                    if (record.amAgriculturalVideo.videoId != null) {
                        param.put("videoId", record.amAgriculturalVideo.videoId);
                    } else {
                        param.put("videoId", null);
                    }
                }
            }
        }
        return param;
    }

    // 设置记录时间
    private void formatTimeFromString(String timeFrom) {
        // 确定格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
                Locale.CHINA);
        // Parses text in the "yyyy年MM月dd日 HH:mm" form shown in the time field into operate_time.
        // The zone is fixed to GMT+8, so the same text gives the same instant whatever the
        // device's time zone. Text that fails to parse only prints the error, and operate_time
        // keeps its previous value.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date date = format.parse(timeFrom);
            operate_time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 获取种田农事主体Json串
    @Nullable
    private JSONObject getBatchBaseJson(String work_content, float cost, float work_time, PlantInfo plant) {
        // Builds one base_record for the given place. Work time, cost and environment are sent as
        // null when the value is -1 or absent, or when the matching setting is 0; the cost is
        // formatted by NumberHelper.doubleFormatTwoNoZero.
        JSONObject json = null;
        json = new JSONObject();
        json.put("real_plant_id", plant.real_plant_id);
        json.put("tunnel_id", plant.tunnel_id);
        json.put("farm_plan_id", null);
        //有记录标签，工时没输入的时候
        json.put("work_time", work_time != -1 && SharedPreferenceUtil.getUserInfo().work_time_checked != 0 ? work_time : null);
        json.put("costing", cost != -1 && SharedPreferenceUtil.getUserInfo().cost_checked != 0 ? NumberHelper.doubleFormatTwoNoZero(cost) : null);
        json.put("operate_time", operate_time);
        json.put("content", TextUtils.isEmpty(work_content) ? null : work_content);
        json.put("base_id", base_id);
        json.put("x", MyApp.getInstance().latitude);
        json.put("y", MyApp.getInstance().longitude);
        json.put("air_temp", env != null && SharedPreferenceUtil.getUserInfo().environment_checked != 0 ? env.air_temp : null);
        json.put("air_humi", env != null && SharedPreferenceUtil.getUserInfo().environment_checked != 0 ? env.air_humi : null);
        json.put("instrumentId", mInstrumentId);// 使用仪器
        return json;
    }

    //获取使用的农资的Json(返回值为true时跳出循环)
    private boolean getUseInputJson(JSONObject batchJson) {
        // 如果有记录农资标签的话，获取农资list
        if (SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1 && inputImagePaths != null) {
            // Adds input_record_infos to one base_record and returns true to abort. Inputs are
            // built only when the inputs setting is on; otherwise the key is null. The last
            // element of inputImagePaths is treated as the add tile and left out. input_id 0 marks
            // an input without base data, which is sent with all its descriptive fields; any other
            // id is sent as a reference with amount, cost and batch.
            JSONArray inputArray = new JSONArray();
            ArrayList<AddedInputInfo> temp = new ArrayList<AddedInputInfo>();
            if (inputImagePaths != null && !inputImagePaths.isEmpty()) {
                temp.addAll(inputImagePaths);
                // 去掉末尾的添加按钮项
                temp.remove(temp.size() - 1);
            }
            for (AddedInputInfo each : temp) {
                JSONObject inputJSON = new JSONObject();
                // input_id 0: the input is sent in full, with its descriptive fields and its
                // picture.
                if (each.input_id == 0) {// 农资基础数据不存在
                    inputJSON.put("amount", each.amount);
                    inputJSON.put("cost", each.goods_total_price);
                    inputJSON.put("input_name", each.input_name);
                    inputJSON.put("input_spec", each.input_spec);
                    inputJSON.put("input_type", each.input_type);
                    inputJSON.put("inputs_type_id", each.inputs_type_id);
                    inputJSON.put("data_dic_id", each.applicable_standard);
                    inputJSON.put("description", each.input_remark);
                    inputJSON.put("manufacturers", each.manufacturer);
                    inputJSON.put("active_ingredients", each.effective_constituent);
                    inputJSON.put("application_method", each.applicable_method);
                    inputJSON.put("control_objects", each.defend_object);
                    // 安全间隔期输入非法时提示并中止
                    try {
                        // An empty interval gives null and "30" gives 30. A non-number such as
                        // "三十" shows a toast and aborts the whole save.
                        inputJSON.put("safety_interval", TextUtils.isEmpty(each.safe_interval) ? null : Integer.parseInt(each.safe_interval));
                    } catch (Exception e) {
                        T.showShort(CustomAddFarmActivity.this, "安全间隔期输入错误！");
                        return true;
                    }
                    // A non-empty application_process replaces the application_method written
                    // above.
                    if (!TextUtils.isEmpty(each.application_process)) {
                        inputJSON.put("application_method", each.application_process);
                    }
                    inputJSON.put("crops", each.applicable_crop);
                    inputJSON.put("nutrient_content", each.nutrient_content);
                    inputJSON.put("registration_no", each.regist_id);
                    if (isRecord && each.storage_room_id != 0) {
                        inputJSON.put("storage_room_id", each.storage_room_id);
                        StorageBatchDao dao = new StorageBatchDao(this);
                        // Stock across the chosen batches, read from the local StorageBatchDao. It
                        // is checked only for records that have a storage room.
                        float curWeight = dao.queryTotalWeightByIds(each.goods_batch_id_lists);
                        // Each selected place uses the full amount, so the stock check is per
                        // place times place count: 2 units across 3 places needs 6 units in the
                        // chosen batches. Any shortfall posts MSG_WHAT_INPUT_TOTAL_NOT_COULD and aborts.
                        float usedWeight = each.amount * mOperationPlaces.size();
                        if (usedWeight > curWeight) {
                            Message.obtain(handler, MSG_WHAT_INPUT_TOTAL_NOT_COULD).sendToTarget();
                            return true;
                        }
                    }
                    inputJSON.put("goods_batch_id", TextUtils.isEmpty(each.goods_batch_id_lists) ? null : each.goods_batch_id_lists);
                    inputJSON.put("farmer_info_id", each.farmer_info_id);
                    inputJSON.put("temp_input_id", each.temp_input_id);
                    inputJSON.put("net_content", each.net_content);
                    inputJSON.put("pack_spec", each.pack_spec);
                    inputJSON.put("goods_storage_type_id", each.goods_storage_type_id);
                    inputJSON.put("expire_date", each.expire_date);
                    inputJSON.put("goods_unit", each.goods_unit_id);
                    // The picture is encoded by getPictureJson; for the add tile's drawable path
                    // that returns null.
                    inputJSON.put("inputs_image", each.image_url == null ? null : getPictureJson(each.image_url));
                } else {// 农资基础数据存在
                    // 0 means the input has no saved record yet, and it is sent as null.
                    inputJSON.put("input_record_id", each.input_record_id == 0 ? null : each.input_record_id);
                    inputJSON.put("input_id", each.input_id);
                    inputJSON.put("amount", each.amount);
                    inputJSON.put("cost", each.goods_total_price);
                    inputJSON.put("net_content", each.net_content);
                    inputJSON.put("goods_info_id", each.goods_info_id == 0 ? null : each.goods_info_id);
                    // 判断农资批次设置
                    if (isRecord && each.storage_room_id != 0) {
                        inputJSON.put("storage_room_id", each.storage_room_id);
                        StorageBatchDao dao = new StorageBatchDao(this);
                        float curWeight = dao.queryTotalWeightByIds(each.goods_batch_id_lists);
                        float usedWeight = each.amount * mOperationPlaces.size();
                        if (usedWeight > curWeight) {
                            Message.obtain(handler, MSG_WHAT_INPUT_TOTAL_NOT_COULD).sendToTarget();
                            return true;
                        }
                    }
                    inputJSON.put("goods_batch_id", TextUtils.isEmpty(each.goods_batch_id_lists) ? null : each.goods_batch_id_lists);
                    inputJSON.put("farmer_info_id", each.farmer_info_id);
                }
                inputArray.add(inputJSON);
            }
            // An empty list is sent as null, not as an empty array.
            batchJson.put("input_record_infos", inputArray.isEmpty() ? null : inputArray);
        } else {
            batchJson.put("input_record_infos", null);
        }
        return false;
    }

    // 获取田主
    private void getFarmerJson(JSONObject batchJson) {
        // 如果有记录标签的话，获取田主list
        if (SharedPreferenceUtil.getUserInfo().farmer_checked == 1) {
            // Farmers are attached only when the farmer setting is on and at least one farmer is
            // chosen; otherwise the key is absent.
            if (farmerInfos != null && farmerInfos.size() >= 1) {
                batchJson.put("farmer_infos", getAddFarmerIds().toArray());
            }
        }
    }

    // 获取田主ID集合
    private ArrayList<Integer> getAddFarmerIds() {
        // Collects farmer_id values in list order. An empty list gives null.
        ArrayList<Integer> farmerIds = new ArrayList<>();
        for (FarmerInfo farmerInfo : farmerInfos) {
            farmerIds.add(farmerInfo.farmer_id);
        }
        return farmerIds.isEmpty() ? null : farmerIds;
    }

    //获取使用的农资的Json（新增部分，农资农料）(返回值为true时跳出循环)
    private boolean getNewAddNotUseInputJson(JSONObject batchJson) {
        // Inputs from local storage that are not yet used (StorageInputDao.queryStorageInputNoUse)
        // are sent once, as new_add_inputs on the farm object; when there are none the key is
        // absent. Returns true only when a safety interval is not a number.
        StorageInputDao inputDao = new StorageInputDao(this);
        ArrayList<InputsBatchInfo> batchInputs = inputDao.queryStorageInputNoUse();
        ArrayList<AddedInputInfo> inputPaths = new ArrayList<>();
        if (batchInputs != null && !batchInputs.isEmpty()) {// 有未使用的批次
            for (InputsBatchInfo batchInfo : batchInputs) {
                inputPaths.add(setAddedInputInfo(batchInfo));
            }
            JSONArray inputArray = new JSONArray();
            for (AddedInputInfo each : inputPaths) {
                JSONObject inputJSON = new JSONObject();
                inputJSON.put("input_name", each.input_name);
                inputJSON.put("input_spec", each.input_spec);
                inputJSON.put("input_type", each.input_type);
                inputJSON.put("inputs_type_id", each.inputs_type_id);
                inputJSON.put("temp_input_id", each.temp_input_id);
                inputJSON.put("net_content", each.net_content);
                inputJSON.put("pack_spec", each.pack_spec);
                inputJSON.put("goods_storage_type_id", each.goods_storage_type_id);
                inputJSON.put("expire_date", each.expire_date);
                inputJSON.put("goods_unit", each.goods_unit_id);
                inputJSON.put("inputs_image", each.image_url == null ? null : getPictureJson(each.image_url));
                inputJSON.put("data_dic_id", each.applicable_standard);
                inputJSON.put("description", each.input_remark);
                inputJSON.put("manufacturers", each.manufacturer);
                inputJSON.put("active_ingredients", each.effective_constituent);
                inputJSON.put("application_method", each.applicable_method);
                inputJSON.put("control_objects", each.defend_object);
                // 安全间隔期输入非法时提示并中止
                try {
                    inputJSON.put("safety_interval", TextUtils.isEmpty(each.safe_interval) ? null : Integer.parseInt(each.safe_interval));
                } catch (Exception e) {
                    T.showShort(CustomAddFarmActivity.this, "安全间隔期输入错误！");
                    return true;
                }
                if (!TextUtils.isEmpty(each.application_process)) {
                    inputJSON.put("application_method", each.application_process);
                }
                inputJSON.put("crops", each.applicable_crop);
                inputJSON.put("nutrient_content", each.nutrient_content);
                inputJSON.put("registration_no", each.regist_id);
                inputArray.add(inputJSON);
            }
            batchJson.put("new_add_inputs", inputArray);
        }
        return false;
    }

    // 获取图片Json
    private JSONObject getPictureJson(String imageUrl) {
        // 占位图不上传
        if (imageUrl.startsWith("drawable://")) {
            // Encodes a local picture for an input. drawable paths (the add tile) and unsupported
            // suffixes give null. Otherwise a 500 x 500 thumbnail is compressed to JPEG at quality
            // 75 and returned as Base64 with its MD5 and suffix. The return inside try still runs
            // finally, which closes the stream and recycles the bitmap after the bytes were taken.
            return null;
        } else {
            // The suffix is the text after the last dot. With no dot it becomes the whole path,
            // which fails the check below. The match ignores case.
            String suffix = imageUrl.substring(imageUrl.lastIndexOf(".") + 1, imageUrl.length());
            if (TextUtils.isEmpty(suffix) || !("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix)
                    || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix))) {
                return null;
            }

            Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(imageUrl, 500, 500);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            try {
                JSONObject pictureJson = new JSONObject();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bao);

                byte[] byte2 = bao.toByteArray();
                String md5 = MD5.getMD5(byte2);

                pictureJson.put("file_byte", Base64.encodeToString(byte2, Base64.NO_WRAP));
                pictureJson.put("file_md5", md5);
                pictureJson.put("suffix", suffix);
                return pictureJson;
            } finally {
                try {
                    bao.close();
                } catch (Exception e) {
                    L.e("stream关闭异常", e);
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    //格式化工时
    private float formatWorkTime(String workTimeString) {
        // Turns "H小时M分钟" text into decimal hours, with the minutes rounded to two decimals.
        // Examples: "2小时" gives 2.0 and "1小时30分钟" gives 1.5; "1小时20分钟" gives 20/60 = 0.333,
        // rounded to 0.33, so 1.33. Text without "小时" gives 0. A non-number throws
        // NumberFormatException to the caller.
        float formatWorkTime = 0;
        if (workTimeString.contains(HOUR)) {
            String[] times = workTimeString.split(HOUR);
            if (times == null || times.length <= 0) {
                return formatWorkTime;
            } else {
                if (times.length == 1) {
                    formatWorkTime = Float.parseFloat(times[0]);
                } else {
                    formatWorkTime = Float.parseFloat(times[0]);
                    if (times[1].contains("分钟")) {
                        // substring drops the last two characters, "分钟", leaving the minute count.
                        float minWorkTime = Float.parseFloat(times[1].substring(0, times[1].length() - 2)) / 60.0f;
                        formatWorkTime += (float) (Math.round(minWorkTime * 100)) / 100.0;
                    }
                }
            }
        }
        return formatWorkTime;
    }

    //显示环境信息
    private StringBuilder getEnvironment(Environment environment) {
        // Builds "温度:…℃" and "湿度:…%", joined by ", " only when both exist. Humidity alone gives
        // just the humidity part, and neither gives an empty text. The argument must not be null.
        StringBuilder current = new StringBuilder();
        if (environment.air_temp != null) {
            current.append("温度:").append(NumberHelper.doubleFormatOneNoZero(environment.air_temp.floatValue()) + "℃");
            current.append(environment.air_humi != null ? ", " : "");
        }
        if (environment.air_humi != null) {
            current.append("湿度:").append(NumberHelper.doubleFormatOneNoZero(environment.air_humi.floatValue()) + "%");
        }
        return current;
    }

    // 拍照记录农资照片展示
    private void refreshInputsImageGrid() {
        // With the record or plan role, a grid holding only the add tile is narrowed to two column
        // widths. A grid with items takes the full width and the normal column width.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            L.i("inputImagePaths.size():" + inputImagePaths.size());
            if (inputImagePaths.size() == 1 && inputImagePaths.get(0).image_url != null && inputImagePaths.get(0).image_url.startsWith("drawable://")) {
                int width = MyApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.column_width);
                imageGridViewInputs.setColumnWidth(width * 2);
                ViewGroup.LayoutParams params = imageGridViewInputs.getLayoutParams();
                params.width = width * 2;
                imageGridViewInputs.setLayoutParams(params);
            } else {
                int width = MyApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:" + width);
                imageGridViewInputs.setColumnWidth(width);
                ViewGroup.LayoutParams params = imageGridViewInputs.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageGridViewInputs.setLayoutParams(params);
            }
        }

        // The adapter is created once over inputImagePaths itself; later calls only notify it.
        if (inputAdapter == null) {
            inputAdapter = new InputsImageGridAdapter(CustomAddFarmActivity.this, inputImagePaths, imageLoader, new AnimateFirstDisplayListener());
            imageGridViewInputs.setAdapter(inputAdapter);
        } else {
            inputAdapter.notifyDataSetChanged();
        }
    }

    // 拍照照片展示
    private void refreshImageGrid() {
        // Same sizing rule as the input grid, applied to the photo grid.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            L.i("mImagePaths.size():" + mImagePaths.size());
            if (mImagePaths.size() == 1 && mImagePaths.get(0).startsWith("drawable://")) {
                int width = MyApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.column_width);
                sigv_custom_add_farm.setColumnWidth(width * 2);
                ViewGroup.LayoutParams params = sigv_custom_add_farm.getLayoutParams();
                params.width = width * 2;
                sigv_custom_add_farm.setLayoutParams(params);
            } else {
                int width = MyApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:" + width);
                sigv_custom_add_farm.setColumnWidth(width);
                ViewGroup.LayoutParams params = sigv_custom_add_farm.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sigv_custom_add_farm.setLayoutParams(params);
            }
        }
        if (imageGridAdapter == null) {
            imageGridAdapter = new AddFarmImageGridAdapter(CustomAddFarmActivity.this, mImagePaths, imageLoader, new AnimateFirstDisplayListener());
            sigv_custom_add_farm.setAdapter(imageGridAdapter);
        } else {
            imageGridAdapter.notifyDataSetChanged();
        }

    }

	@Override
	public void onClick(View v) {
		// Dispatches clicks by view id. Only views given this listener in setListenerAndSetPower
		// reach here.
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.iv_actionbar_right:
			Intent intent_to_work_setting = new Intent(CustomAddFarmActivity.this, CustomFarmSettingActivity.class);
			// Tells the settings screen whether the current entry is being edited.
			intent_to_work_setting.putExtra("is_edit_farm_type", isEdit);
			// Each startActivityForResult here uses its own request code; the result comes back
			// under that code.
			startActivityForResult(intent_to_work_setting, REQUESTCODE_TO_SETTING_FARMING);
			break;
		case R.id.tv_custom_farm_operator:
			Intent intent_param = new Intent(CustomAddFarmActivity.this, CustomFarmOperatorActivity.class);
			// The current selection is passed along, and the returned list replaces the contents
			// of farmerInfos.
			intent_param.putExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR, farmerInfos);
			startActivityForResult(intent_param, REQUESTCODE_TO_OPERATOR);
			break;
		case R.id.tv_custom_farm_machine:
			Intent intent_to_machine = new Intent(CustomAddFarmActivity.this, SelectFarmMachineActivity.class);
			// base_id is passed as a string.
			intent_to_machine.putExtra("baseId", String.valueOf(base_id));
			startActivityForResult(intent_to_machine, REQUESTCODE_FARM_MACHINE);
			break;
		case R.id.ll_custom_farm_list_place_container: {
			// The place list, the edit flag and the tunnel id go to the place picker, and the
			// returned list replaces mOperationPlaces.
			Intent intent = new Intent(CustomAddFarmActivity.this, CustomFarmAddOperationPlaceActiivty.class);
			intent.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE, this.mOperationPlaces);
			intent.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT, isEdit);
			intent.putExtra("extra_to_farm_record", tunnel_id);
			startActivityForResult(intent, REQUESTCODE_TO_OPERATION_PLACE);
			break;
		}
		case R.id.tv_custom_farm_environment:
			Intent intent_addEnv = new Intent(CustomAddFarmActivity.this, AddEnvironmentActivity.class);
			// The current env is passed as the starting value.
			intent_addEnv.putExtra(EXTRA_TO_EDIT_ENVIRONMENT, env);
			startActivityForResult(intent_addEnv, REQUESTCODE_ADDENVIRONMENT);
			
			break;
		case R.id.btn_custom_farm_delete:
			
			// Online, the server copy is deleted. Confirming acts only in edit mode, where it
			// calls onRequestDelete.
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
						if(isEdit){
							onRequestDelete();
								deleteDialog.dismiss();
						}
					}
				});
			}else{
				// Offline, only a cached record can be deleted. Its rows in all five cache tables,
				// keyed by farm_cache_id, are removed, the source screen is reopened, a refresh
				// broadcast is sent and the screen closes.
				if(record != null && record.cache_flag == 1){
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
			// Taps within two seconds of the last accepted one are ignored.
			if (System.currentTimeMillis() - last_click_time <= 2000) {
				return;// 两秒之内多次点击只处理一次
			}
			last_click_time = System.currentTimeMillis();
			
			// MSG_BUTTON_ENABLE_FALSE goes out on every accepted tap, before the network check;
			// each offline early exit below sends its own code.
			Message msg = Message.obtain(handler, MSG_BUTTON_ENABLE_FALSE);
			msg.sendToTarget();
			// 判断是否有网络，有网络直接提交
			if (NetUtil.checkNet(CustomAddFarmActivity.this)) {
				// 进行判空处理,判断必填项是否为空,进行提示
				if (checkEmpty()) {
					upLoadVideo();
				}
			} else {
				// 无网络状态下不能添加计划
				if (!isRecord) {
					T.showLong(CustomAddFarmActivity.this, "离线状态下，只能添加农事记录！");
					Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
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
					// Offline checks follow the same order as online ones: operation content,
					// place, then remark length.
					Message msg3 = Message.obtain(handler, MSG_WHAT_TOAST_OPERATION_CONTENT);
					msg3.sendToTarget();
					return;
				}
				if(mOperationPlaces == null || mOperationPlaces.size() <= 0){
					Message msg3 = Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED);
					msg3.sendToTarget();
					return;	
				}
				
				// 判断备注是否超过200字
				if (farm_remark.length() > 200) {
					Message msg6 = Message.obtain(handler, MSG_WHAT_REMARK_TOO_LONG);
					msg6.sendToTarget();
					return;
				}
				// 时间不为空时解析时间
				if (!TextUtils.isEmpty(record_time)) {
					formatTimeFromString(record_time);
				}

				// 添加作业时长
				float labor_hour;
				// Offline, an empty work time gives -1, sent as null, and neither the zero check
				// nor the visibility check of the online path applies.
				if (!TextUtils.isEmpty(tv_custom_farm_labor_hour.getText().toString().trim())) {
					labor_hour = formatWorkTime(tv_custom_farm_labor_hour.getText().toString().trim());
				} else {
					labor_hour = -1;
				}

				float cost_fee = -1;
				if (!TextUtils.isEmpty(cost_fee_string)) {
					try {
						// Accepts forms such as "12.5" or "1e3"; text such as "abc" throws, and
						// the save is abandoned after sending MSG_BUTTON_ENABLE_TRUE, with no toast.
						cost_fee = Float.parseFloat(cost_fee_string);
					} catch (Exception e) {
						Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
						msg2.sendToTarget();
						L.e("CustomAddFarmActivity", e.toString());
						return;
					}
				}
				// 添加界面数据库
				CacheDao cacheDao = new CacheDao(CustomAddFarmActivity.this);
				// The five DAOs hold the JSON body, the record, its inputs, its images and its
				// farmers, all keyed by farm_cache_id.
				RecordCacheDao cacheDao2 = new RecordCacheDao(CustomAddFarmActivity.this);
				InputCacheDao cacheDao3 = new InputCacheDao(CustomAddFarmActivity.this);
				RecordImageCacheDao cacheDao4 = new RecordImageCacheDao(CustomAddFarmActivity.this);
				FarmerCacheDao cacheDao5 = new FarmerCacheDao(CustomAddFarmActivity.this);
				// 准备图片的指向路径数据
				ArrayList<AddedInputInfo> input_list = new ArrayList<>();
				if (inputImagePaths != null && !inputImagePaths.isEmpty()) {
					// A copy without the trailing add tile.
					input_list.addAll(inputImagePaths);
					// 去除最末一项
					input_list.remove(input_list.size() - 1);
				}
				// 准备要插入投入品的表中的数据
				inputCache = getInputCacheList(input_list);
				// 准备存在表中的数据
				getRecordCacheArr(farm_remark, cost_fee, labor_hour);

				// Whether rows already exist under the current farm_cache_id; in edit mode that is
				// the record's own id.
				boolean queryCacheJsonById = cacheDao.queryCacheJsonById(farm_cache_id);
				boolean queryCacheRecordById = cacheDao2.queryCacheRecordById(farm_cache_id);

				// A non-null record means editing, and only an offline-cached record (cache_flag
				// 1) can be saved while offline.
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
							
							// The body is rebuilt with the place-looping builder, and only the
							// first Record in recordCacheArr is cached with it.
							JSONObject batchFarmJson = getBatchFarmJson(farm_remark, labor_hour, cost_fee);
							if (batchFarmJson != null) {
								cacheDao.insertCachePlan(batchFarmJson.toJSONString(), farm_cache_id);
								cacheDao2.insertCache(recordCacheArr.get(0));
								
								Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
								msg2.sendToTarget();
								
								Intent intent = new Intent();
								intent.setAction("action_custom_refreshui");
								sendBroadcast(intent);
								SharedPreferenceUtil.setNewGuysMark(true);
								finish();
							}else{
								T.showShort(CustomAddFarmActivity.this, "请输入完整信息");
								Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
								msg2.sendToTarget();
							}
							
							
						}else{
							//表示是新的记录
							JSONObject batchFarmJson = getBatchFarmJson(farm_remark, labor_hour, cost_fee);
							if (batchFarmJson != null) {
								cacheDao.insertCachePlan(batchFarmJson.toJSONString(), farm_cache_id);
								cacheDao2.insertCache(recordCacheArr.get(0));
								
								Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
								msg2.sendToTarget();
								
								Intent intent = new Intent();
								intent.setAction("action_custom_refreshui");
								sendBroadcast(intent);
								SharedPreferenceUtil.setNewGuysMark(true);
								finish();
							}else{
								T.showShort(CustomAddFarmActivity.this, "请输入完整信息");
								Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
								msg2.sendToTarget();
							}
						}
					} else {
						T.showShort(CustomAddFarmActivity.this, "没有网络，只可以添加农事记录");
						Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
						msg2.sendToTarget();
					}
				} else {
					// New entry: one cache entry per place, each with the random farm_cache_id
					// from getRecordCacheArr. If that id is already in use, its old rows are
					// deleted first so the insert does not leave two copies.
					for (Record record : recordCacheArr) {
						//清空图片列表
						if(image_infos_list != null && image_infos_list.size() > 0){
							// The image list is cleared before each Record's body is built.
							image_infos_list.clear();
						}
						boolean queryCacheJsonById2 = cacheDao.queryCacheJsonById(record.farm_cache_id);
						boolean queryCacheRecordById2 = cacheDao2.queryCacheRecordById(record.farm_cache_id);
						
						if(queryCacheJsonById2 || queryCacheRecordById2){
							cacheDao.deleteCacheRecord(record.farm_cache_id);
							cacheDao2.deleteCacheByCacheId(record.farm_cache_id);
							cacheDao3.deleteCacheByCacheId(record.farm_cache_id);
							cacheDao4.deleteCacheByCacheId(record.farm_cache_id);
							
							// Each place gets its own body from the single-record builder.
							JSONObject batchFarmJson = getBatchFarmJson(record, farm_remark, labor_hour, cost_fee);
							if (batchFarmJson != null) {
								cacheDao.insertCachePlan(batchFarmJson.toJSONString(), record.farm_cache_id);
								cacheDao2.insertCache(record);
								
								Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
								msg2.sendToTarget();
								
								Intent intent = new Intent();
								intent.setAction("action_custom_refreshui");
								sendBroadcast(intent);
								SharedPreferenceUtil.setNewGuysMark(true);
								finish();
							}else{
								T.showShort(CustomAddFarmActivity.this, "请输入完整信息");
								Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
								msg2.sendToTarget();
							}
						}else{
							//表示是新的记录
							JSONObject batchFarmJson = getBatchFarmJson(record, farm_remark, labor_hour, cost_fee);
							if (batchFarmJson != null) {
								cacheDao.insertCachePlan(batchFarmJson.toJSONString(), record.farm_cache_id);
								cacheDao2.insertCache(record);
								
								Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
								msg2.sendToTarget();
							}else{
								T.showShort(CustomAddFarmActivity.this, "请输入完整信息");
								Message msg2 = Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE);
								msg2.sendToTarget();
							}
						}
					}
					// Set once the loop ends. Records then go to ShareFarmRecordFinishActivity
					// with record, which is null on this path; plans broadcast a refresh with
					// isEdit_farm and close.
					isCompleted = true ;
					if (isRecord) {
						Intent intent = new Intent(CustomAddFarmActivity.this, ShareFarmRecordFinishActivity.class);
						intent.putExtra(EXTRA_TO_SHARE_FINISH_ISEDIT, isEdit);
						intent.putExtra("extra_to_edit_farming", record);
						intent.putExtra("extra_to_record_fram_plant_activity", isFromRecordActivity);
						intent.putExtra(EXTRA_TO_FINISH_HOME_STATE, isCompleted);
						intent.putExtra(EXTRA_TO_FINISH_HOME_STATE_FALG, flag);
						startActivity(intent);
						finish();
					}else{
						//刷新发送广播
						Intent intent = new Intent();
						intent.setAction("action_custom_refreshui");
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
				// Records pick a date and time, plans only a date.
				operatingTimeClicked();
			} else {
				operatingDateClicked();
			}
			break;
		case R.id.tv_custom_farm_labor_hour:
			// Ignored while the work-time popup is showing; the popup writes into the labor-hour
			// field.
			if(null!=swt&&swt.isShowing()){
				return;
			}
			swt = new SelectWorkTime(CustomAddFarmActivity.this,tv_custom_farm_labor_hour);
			swt.showAtLocation(et_custom_farm_remark, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_custom_farm_content:
			Intent intent2 = new Intent(CustomAddFarmActivity.this, CustomAddFarmOperationActivity.class);
			// The current rfid_type_id is passed along; -1 means none has been chosen.
			intent2.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID, rfid_type_id);
			startActivityForResult(intent2, REQUESTCODE_TO_OPERATION_CONTENT);
			break;
		}
	}

	/**
	 * Uploads a pending video before submitting. A video entry has the form "path==duration" and,
	 * when present, sits at index 0. Edit mode looks in imageEditPaths; add mode looks in
	 * mImagePaths, which must hold something besides the add tile. On success the remote URL goes
	 * into videoUrl, the entry is removed (with its caption in add mode) and submit2Info runs; on
	 * failure a toast is shown and nothing is sent.
	 */
	private void upLoadVideo() {
		if (isEdit) {
			if (imageEditPaths.size() > 0) {
				// Only index 0 is checked because videos are always inserted at index 0.
				if (imageEditPaths.get(0).contains("==")) {
					String[] vs = imageEditPaths.get(0).split("==");
					String imagePath = vs[0];
					String name = "";
					// The name passed with the upload is empty.
					OSSAcsmUtil.getInstance().upLoadVideo(this, imagePath, name, new OSSAcsmUtil.UploadFilesCallBack() {
						@Override
						public void uploadFilesSuccess(List<String> urls) {
							videoUrl = urls.get(0);
							imageEditPaths.remove(0);
							submit2Info();
						}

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
		} else {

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

	/**
	 * Edit requests go to onRequestEdit and new ones to onRequestSave; both build the body off the
	 * UI thread.
	 */
	public void submit2Info() {
		if (isEdit) {
			onRequestEdit();
		} else {
			onRequestSave();
		}
	}

	/**
	 * Builds the delete request for record.farm_record_id. For records with inputs it also lists
	 * the input_record_id of every element except the last (the add tile). Those of them with a
	 * storage_change_form_id also go into input_return_inputs_record_ids. Plans send only the id.
	 */
	private void onRequestDelete() {
		JSONObject json = new JSONObject();
		JSONArray arr = new JSONArray();
		JSONArray returainputIdArr = new JSONArray();
		if (isRecord) {
			if (inputImagePaths != null && !inputImagePaths.isEmpty()) {
				for (int i = 0; i < inputImagePaths.size() - 1; i++) {// 创建一个数组来放已选的投入品
					arr.add(inputImagePaths.get(i).input_record_id);
				}
				for (int i = 0; i < inputImagePaths.size() - 1; i++) {// 为不退回库存准备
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

	/**
	 * Edit counterpart of onRequestSave. getRequestJson runs on a pool thread, and a null result
	 * re-enables the button. Otherwise "version" is added and the body, with null values kept, is
	 * posted to "app.farm.record.edit" or "app.farm.plan.edit".
	 */
	private void onRequestEdit() {
		try {
			ExecutorService executor = Executors.newCachedThreadPool();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					final JSONObject jsonObject = getRequestJson();
					if (jsonObject == null) {
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
						return;
					}

					try {
						jsonObject.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					final String jsonStr = jsonObject.toJSONString();
					String url = isRecord ? "app.farm.record.edit" : "app.farm.plan.edit";
					final String json = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
					executePost(url, json);
				}
			});
		} catch (NumberFormatException e) {
			L.e("CustomAddFarmActivity-number format error:", e);
		}
	}

	/**
	 * Builds the edit body. After the shared checks, a record's time must lie before currentTime.
	 * The farm object then receives deleted images, deleted inputs, returned stock, farmers added
	 * and removed relative to the start, the video fields and farm_record_id. Any exception posts
	 * MSG_WHAT_STOP_DIALOG and returns null.
	 */
	private JSONObject getRequestJson() throws NumberFormatException {
		try {
			String operationOther = et_custom_farm_remark.getText().toString().trim();
			String cost = et_custom_farm_cost.getText().toString().trim(), tv_custom_farm_operation_timeSTR = "";
			if (!isRecord) {
				Calendar mycalendar = Calendar.getInstance();
				int hour = mycalendar.get(Calendar.HOUR_OF_DAY);// 获取当前小时
				tv_custom_farm_operation_timeSTR = tv_custom_farm_operation_time.getText().toString().trim() + " " + mycalendar.get(Calendar.HOUR_OF_DAY) + ":" + mycalendar.get(Calendar.MINUTE);
			} else {
				tv_custom_farm_operation_timeSTR = tv_custom_farm_operation_time.getText().toString().trim();
			}
			if (rfid_type_id == -1) {
				Message.obtain(handler, MSG_WHAT_TOAST_OPERATION_CONTENT).sendToTarget();
				return null;
			}

			if (mOperationPlaces == null || mOperationPlaces.size() <= 0) {
				Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED).sendToTarget();
				return null;
			}

			if (operationOther.length() > 200) {
				Message.obtain(handler, MSG_WHAT_REMARK_TOO_LONG).sendToTarget();
				return null;
			}

			// Parses the time into operate_time before the future-time check below.
			if (!TextUtils.isEmpty(tv_custom_farm_operation_timeSTR)) {
				formatTimeFromString(tv_custom_farm_operation_timeSTR); // 操作时间

			}

			// -1 marks an empty field; getFarmJson turns -1 into null, as it does a typed value of
			// -1. A cost that fails to parse stops the save.
			float labor_hour = TextUtils.isEmpty(tv_custom_farm_labor_hour.getText().toString().trim()) ? -1 : formatWorkTime(tv_custom_farm_labor_hour.getText().toString().trim());
			float costing = -1;

			if (!TextUtils.isEmpty(cost)) {
				try {
					costing = Float.parseFloat(cost);
				} catch (Exception ex) {
					L.e("CustomAddFarmActivity", ex.toString());
					showToastOnUi("成本输入错误！");
					return null;
				}
			}
			if (isRecord && !TextUtils.isEmpty(tv_custom_farm_operation_timeSTR)) {
				Date operateDate = DateManager.stringToDateMM(tv_custom_farm_operation_timeSTR); // 操作时间
				// For records, the operate time must be strictly before currentTime; an equal time
				// is rejected with MSG_WHAT_OPERATE_TIME_CHECK.
				if (operateDate.before(currentTime)) {
					formatTimeFromString(tv_custom_farm_operation_timeSTR); // 操作时间
				} else {
					// 操作时间不能超过当前时间
					Message.obtain(handler, MSG_WHAT_OPERATE_TIME_CHECK).sendToTarget();
					return null;
				}
			}

			// Sent only after every check has passed.
			Message.obtain(handler, MSG_WHAT_START_DIALOG).sendToTarget();
			JSONObject json = new JSONObject();
			if (NetUtil.checkNet(this)) {
				json.put("verify", SharedPreferenceUtil.getVerify());
			}
			JSONObject info = getFarmJson(operationOther, costing, labor_hour);
			if (info == null)
				return null;
			// intListDelte must not be null; a NullPointerException here ends in the catch below
			// with MSG_WHAT_STOP_DIALOG.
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
			// Farmers chosen now but missing from the starting set are sent as farmer_infos.
			// Example: a start of {1, 2} and a current set of {2, 3} give farmer_infos [3] here
			// and farmer_ids [1] below. With no starting set, every current farmer counts as new.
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
			// An empty list is sent as null.
			info.put("farmer_infos", farmerIds.isEmpty() ? null : farmerIds.toArray()); 

			if (videoUrl != null) {
				info.put("videoUrl", videoUrl);
				info.put("videoName", videoName);

			}

			info.put("videoOperationType", videoOperationType == 0 ? null : videoOperationType); 
			if (record != null) {
				if (record.amAgriculturalVideo != null) {

					if (record.amAgriculturalVideo.videoId != null) {

						info.put("videoId", record.amAgriculturalVideo.videoId);

					} else {
						info.put("videoId", null);
						
					}
				}
			}

			// 被移除的农户(编辑前存在, 现已不在)
			ArrayList<Integer> removefarmerIds = new ArrayList<>();
			// Farmers in the starting set that are no longer chosen are sent as farmer_ids.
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
			// The farm object goes under farm_record or farm_plan; verify is present only when
			// online.
			json.put(isRecord ? FARM_RECORD : FARM_PLAN, info);

			return json;

		} catch (Exception e) {
			// Any exception while building the request posts MSG_WHAT_STOP_DIALOG and yields null.
			L.e("parse error", e);
			Message.obtain(handler, MSG_WHAT_STOP_DIALOG).sendToTarget();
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
		// Builds the edit farm object from the first place only, since an edited record has one
		// place. Unlike the add builders, it does not filter work time, cost or environment by the
		// user settings. Inputs leave out the add tile and any input the record already had; new
		// inputs, images and voice notes follow. Returns null when a safety interval is not a
		// number or on any exception.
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
			jsonObject.put("x", MyApp.getInstance().latitude);
			jsonObject.put("y", MyApp.getInstance().longitude);
			jsonObject.put("air_temp", env == null ? null : env.air_temp);// 气温
			jsonObject.put("air_humi", env == null ? null : env.air_humi);// 湿度
			jsonObject.put("instrumentId", mInstrumentId);
			if (inputImagePaths != null) {
				// 投入品
				JSONArray jsonArray = new JSONArray();
				// A local list that shares the field name mImagePaths; here it holds inputs, not
				// image paths.
				ArrayList<AddedInputInfo> mImagePaths = new ArrayList<>();
				if (inputImagePaths != null && !inputImagePaths.isEmpty()) {
					mImagePaths.addAll(inputImagePaths);
					mImagePaths.remove(mImagePaths.size() - 1);
				}
				if (mImagePaths.size() > 0) {
					// Drops every input whose input_id matches one the record already had. Walking
					// backwards keeps removals from skipping elements. Example: existing ids {5}
					// and current ids [5, 8] leave [8].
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
				// Always an array on this branch, possibly empty, whereas the add builder sends
				// null for an empty list.
				jsonObject.put("input_record_infos", jsonArray);
			} else {

				jsonObject.put("input_record_infos", null);

			}

			// 新增投入品
			StorageInputDao tDao = new StorageInputDao(this);
			// The same unused-storage inputs as in add mode, built with setInputInfo.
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

			// Images first, then voice notes, both added onto the same object.
			JSONObject jsonObjectVoice = performSendClick(jsonObject);
			return getVoice(jsonObjectVoice);
		} catch (FileNotFoundException fileNotFoundException) {
			L.e("CustomAddFarmActivity-When invoke performSendClick function, file is not found", fileNotFoundException);
		} catch (Exception e) {
			L.e("CustomAddFarmActivity-When invoke performSendClick function, error occurs", e);
		}
		return null;
	}

    /**
     * 设置 添加的投入品信息
     */
    private AddedInputInfo setAddedInputInfo(InputsBatchInfo inputInfo) {
        // Copies a storage batch into an AddedInputInfo under different field names:
        // goods_info_name becomes input_name, unit_info_name becomes input_spec, unit_info_id
        // becomes goods_unit_id and packing_images_url becomes image_url.
        AddedInputInfo addedInputInfo = new AddedInputInfo();

        addedInputInfo.input_type = inputInfo.inputs_type;
        addedInputInfo.inputs_type_id = inputInfo.inputs_type_id;
        addedInputInfo.input_name = inputInfo.goods_info_name;
        addedInputInfo.input_spec = inputInfo.unit_info_name;
        addedInputInfo.goods_unit_id = inputInfo.unit_info_id;

        addedInputInfo.net_content = inputInfo.net_content;
        addedInputInfo.goods_storage_type_id = inputInfo.goods_storage_type_id;
        addedInputInfo.expire_date = inputInfo.expire_date;
        addedInputInfo.pack_spec = inputInfo.pack_spec;

        addedInputInfo.image_url = inputInfo.packing_images_url;
        addedInputInfo.temp_input_id = inputInfo.temp_input_id;

        addedInputInfo.manufacturer = inputInfo.manufacturer;
        addedInputInfo.applicable_standard = inputInfo.applicable_standard;

        addedInputInfo.effective_constituent = inputInfo.effective_constituent;
        addedInputInfo.safe_interval = inputInfo.safe_interval;

        addedInputInfo.applicable_method = inputInfo.applicable_method;
        addedInputInfo.defend_object = inputInfo.defend_object;

        addedInputInfo.regist_id = inputInfo.regist_id;
        addedInputInfo.nutrient_content = inputInfo.nutrient_content;

        addedInputInfo.application_process = inputInfo.application_process;
        addedInputInfo.applicable_crop = inputInfo.applicable_crop;
        addedInputInfo.input_remark = inputInfo.input_remark;

        return addedInputInfo;
    }

    /**
     * 投入品信息转为 JSON，安全间隔期输入有误时返回 null
     */
    private JSONObject setInputInfo(AddedInputInfo addedInputInfo) {
        // JSON for one new input, with the same fields and the same safety-interval rule as in
        // getNewAddNotUseInputJson. Returns null when the interval is not a number.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("input_name", addedInputInfo.input_name);
        jsonObject.put("input_spec", addedInputInfo.input_spec);
        jsonObject.put("input_type", addedInputInfo.input_type);
        jsonObject.put("inputs_type_id", addedInputInfo.inputs_type_id);
        jsonObject.put("temp_input_id", addedInputInfo.temp_input_id);

        jsonObject.put("net_content", addedInputInfo.net_content);
        jsonObject.put("pack_spec", addedInputInfo.pack_spec);
        jsonObject.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
        jsonObject.put("expire_date", addedInputInfo.expire_date);
        jsonObject.put("goods_unit", addedInputInfo.goods_unit_id);

        jsonObject.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));
        jsonObject.put("data_dic_id", addedInputInfo.applicable_standard);
        jsonObject.put("description", addedInputInfo.input_remark);
        jsonObject.put("manufacturers", addedInputInfo.manufacturer);

        jsonObject.put("active_ingredients", addedInputInfo.effective_constituent);
        jsonObject.put("application_method", addedInputInfo.applicable_method);

        jsonObject.put("control_objects", addedInputInfo.defend_object);
        try {
            jsonObject.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null :
                    Integer.parseInt(addedInputInfo.safe_interval));
        } catch (Exception e) {
            T.showShort(CustomAddFarmActivity.this, "安全间隔期输入错误！");
            return null;
        }
        if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
            jsonObject.put("application_method", addedInputInfo.application_process);
        }
        jsonObject.put("crops", addedInputInfo.applicable_crop);
        jsonObject.put("nutrient_content", addedInputInfo.nutrient_content);
        jsonObject.put("registration_no", addedInputInfo.regist_id);
        return jsonObject;
    }

    /**
     * 投入品添加
     */
    private void inputClicked() {
        // Opens the input picker with the current inputs minus the add tile. In edit mode a
        // missing plant_standard on the first place is first looked up in PlantInfoDao. The result
        // comes back under REQUESTCODE_TO_INPUT_LIST.
        Intent intent = new Intent(CustomAddFarmActivity.this, UseInputInfoActivity.class);
        ArrayList<AddedInputInfo> list = new ArrayList<>();
        list.addAll(inputImagePaths);
        // 去掉末尾的“添加”占位项
        list.remove(list.size() - 1);
        if (isEdit) {
            if (mOperationPlaces.get(0).plant_standard == 0) {
                PlantInfoDao plantInfoDao = new PlantInfoDao(this);
                mOperationPlaces.get(0).plant_standard = plantInfoDao.queryPlantstandardFromPlantId(mOperationPlaces.get(0).real_plant_id + "");
            }
        }
        intent.putExtra("extra_add_input_plant_standard", mOperationPlaces);
        intent.putExtra("extra_add_to_add_input", list);
        intent.putExtra("farming_record_flag", "add_record");
        intent.putExtra("extra_to_input_list_empty", true);
        startActivityForResult(intent, REQUESTCODE_TO_INPUT_LIST);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches item clicks on the photo grid, the input grid and the place list by the
        // parent's id.
        Intent intent;
        switch (parent.getId()) {
            case R.id.sigv_custom_add_farm:
                if (mImagePaths.size() == 1 && position == 2) {
                    return;
                }

                if (position > mImagePaths.size()) {
                    return;
                }
                // The add tile. Seven entries means six items plus the tile, which is the limit;
                // with fewer, the picker opens with the current count and list.
                if (PATH_ADD_PHOTO.equals(mImagePaths.get(position))) {
                    if (mImagePaths.size() >= 7) {
                        T.showShort(getApplicationContext(), "图片和视频最多只能选取6张");
                    } else {
                        intent = new Intent(this, AddFarmingMoreImageCommentActivity.class);
                        intent.putExtra("is_edit_image_comment", false);
                        intent.putExtra("extra_res_id", 1);
                        // Number of real items, not counting the add tile.
                        intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                        intent.putExtra("extra_choice_photo_list", mImagePaths);
                        intent.putExtra("is_for_result", true);
                        intent.putExtra("showVideos",true);
                        startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO); //添加图片视频（有回调）
                    }
                } else {
                    // In community 1599 any item opens the caption editor. The record's image id
                    // and URL at the same index are passed when that index lies within the
                    // record's list.
                    if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
                        intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
                        intent.putExtra("is_edit_image_comment", true);
                        intent.putExtra(EDIT_IMAGE_POSITION, position + "");
                        intent.putExtra("extra_res_id", 1);
                        intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                        intent.putExtra("edit_image_path", mImagePaths.get(position));
                        intent.putExtra("edit_image_content", mImagePathContents.get(position));
                        intent.putExtra("is_for_result", true);
                        if (isRecord && record != null) {
                            if (position< record.image_infos.size()){
                                intent.putExtra("edit_image_id", this.record.image_infos.get(position).image_id + "");
                                intent.putExtra("edit_image_url", this.record.image_infos.get(position).image_url);
                            }
                        } else {
                            if ( record != null) {
                                if (position< record.farmerplan_image_infos.size()){
                                    intent.putExtra("edit_image_id", record.farmerplan_image_infos.get(position).image_id + "");
                                    intent.putExtra("edit_image_url", record.farmerplan_image_infos.get(position).image_url);
                                }
                            }
                        }
                        // REQUESTCODE_TO_EDIT_FIRST_PHONE is used for a new entry and REQUESTCODE_TO_EDIT_PHOTO when editing.
                        startActivityForResult(intent, !isEdit ? REQUESTCODE_TO_EDIT_FIRST_PHONE : REQUESTCODE_TO_EDIT_PHOTO); //编辑图片说明 有回调
                    } else {
                        // At level 6 the editor opens only for a new entry or when the record
                        // belongs to the current user. Otherwise the click does nothing.
                        if (SharedPreferenceUtil.getLevelId() == 6) {
                            if (record == null || record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
                                intent.putExtra("is_edit_image_comment", true);
                                intent.putExtra(EDIT_IMAGE_POSITION, position + "");
                                intent.putExtra("extra_res_id", 1);
                                intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                                intent.putExtra("extra_choice_photo_list", mImagePaths);
                                intent.putExtra("edit_image_path", mImagePaths.get(position));
                                intent.putExtra("edit_image_content", mImagePathContents.get(position));
                                intent.putExtra("is_for_result", true);
                                if (isRecord && record != null) {
                                    if (position< record.image_infos.size()){
                                        intent.putExtra("edit_image_id", this.record.image_infos.get(position).image_id + "");
                                        intent.putExtra("edit_image_url", this.record.image_infos.get(position).image_url);
                                    }
                                } else {
                                    if ( record != null) {
                                        if (position< record.farmerplan_image_infos.size()){
                                            intent.putExtra("edit_image_id", record.farmerplan_image_infos.get(position).image_id + "");
                                            intent.putExtra("edit_image_url", record.farmerplan_image_infos.get(position).image_url);
                                        }
                                    }
                                }
                                startActivityForResult(intent, !isEdit ? REQUESTCODE_TO_EDIT_FIRST_PHONE : REQUESTCODE_TO_EDIT_PHOTO);
                            }
                        } else {
                            intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
                            intent.putExtra("is_edit_image_comment", true);
                            intent.putExtra(EDIT_IMAGE_POSITION, position + "");
                            intent.putExtra("extra_res_id", 1);
                            intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                            intent.putExtra("edit_image_path", mImagePaths.get(position));
                            intent.putExtra("edit_image_content", mImagePathContents.get(position));
                            intent.putExtra("is_for_result", true);
                            // For a server video at index 0, its duration is passed along.
                            if (record != null && position == 0 && record.image_infos != null && !record.image_infos.isEmpty()) {
                                if (record.image_infos.get(0).videoUrl != null) {
                                    intent.putExtra("edit_video_time", record.image_infos.get(0).videoTime);
                                }
                            }
                            if (isRecord && record != null) {
                                if (position< record.image_infos.size()){
                                    intent.putExtra("edit_image_id", this.record.image_infos.get(position).image_id + "");
                                    intent.putExtra("edit_image_url", this.record.image_infos.get(position).image_url);
                                }
                            } else {
                                if ( record != null) {
                                    if (position< record.farmerplan_image_infos.size()){
                                        intent.putExtra("edit_image_id", record.farmerplan_image_infos.get(position).image_id + "");
                                        intent.putExtra("edit_image_url", record.farmerplan_image_infos.get(position).image_url);
                                    }
                                }
                            }
                            startActivityForResult(intent, !isEdit ? REQUESTCODE_TO_EDIT_FIRST_PHONE : REQUESTCODE_TO_EDIT_PHOTO);
                        }
                    }
                }
                break;
            case R.id.sigv_custom_add_farm_inputs: //投入品 show
                // Inputs cannot be added while offline.
                if (!NetUtil.checkNet(CustomAddFarmActivity.this)) {
                    T.showLong(CustomAddFarmActivity.this,
                            "离线状态下，不能添加投入品信息！");
                    return;
                }

                String lookpicture = inputImagePaths.get(position).image_url;

                // Only the add tile reacts, and only for community 1599 or users with the record
                // or plan role; tapping an existing input does nothing here.
                if (!TextUtils.isEmpty(lookpicture) && lookpicture.startsWith(PATH_ADD_PHOTO)) { //里面有+
                    if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")
                            || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                            || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {

                        inputClicked();
                    }
                }
                break;
            case R.id.lv_custom_farm_operation_place:
                intent = new Intent(CustomAddFarmActivity.this, CustomFarmAddOperationPlaceActiivty.class);
                intent.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE, mOperationPlaces);
                intent.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT, isEdit);
                intent.putExtra("extra_to_farm_record", tunnel_id);
                // REQUESTCODE_TO_OPERATION_PLACE returns the edited operation places.
                startActivityForResult(intent, REQUESTCODE_TO_OPERATION_PLACE);
                break;
        }
    }

    /**
     * 投入品金额的设置
     */
    private void refreshPrice() {
        // Sums goods_total_price over all inputs, skipping null, and shows the total through
        // String.valueOf. Example: 12.5 and 7.5 give "20.0", and a total of 0 clears the field. An
        // empty list returns without touching the field.
        if (inputImagePaths == null || inputImagePaths.size() == 0) {
            return;
        }
        double price = 0;
        for (int i = 0; i < inputImagePaths.size(); i++) {
            if (inputImagePaths.get(i).goods_total_price != null) {
                price = price + inputImagePaths.get(i).goods_total_price;
            }
        }
        if (price > 0) {
            tv_custom_farm_agricultural_cost.setText(String.valueOf(price));
        } else {
            tv_custom_farm_agricultural_cost.setText("");
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the request code; most branches act only on RESULT_OK with data.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_FARM_MACHINE) {
			if (resultCode == RESULT_OK && data != null) {
				// Shows the chosen machine's name and keeps its id for instrumentId.
				MachineInfo mn = (MachineInfo) data.getSerializableExtra("machineInfo");
				tv_custom_farm_machine.setText(mn.instrumentInfoName);
				mInstrumentId = mn.instrumentInfoId;
			}
		} else if (requestCode == REQUESTCODE_ADDENVIRONMENT) {// 环境
			if (resultCode == RESULT_OK) {
				if (data != null) {
					env = data.getParcelableExtra("extra_env_data");
					if (env != null) {
						StringBuilder builder = getEnvironment(env);
						tv_custom_farm_environment.setText(builder.toString());
					}
				}

				// Keeps the keyboard hidden after returning.
				getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		} else if (requestCode == REQUESTCODE_TO_INPUT_LIST) {
			if (resultCode == RESULT_OK && data != null) {
				AddedInputInfo info = data.getParcelableExtra("extra_add_input_info");
				// Inserted before the trailing add tile, so the tile stays last.
				inputImagePaths.add(inputImagePaths.size() - 1, info);
				refreshInputsImageGrid();
				refreshPrice();
			}
		} else if (requestCode == REQUESTCODE_TO_OPERATION_CONTENT) {
			if (resultCode == RESULT_OK && data != null) {
				try {
					OperationType ot = (OperationType) data.getSerializableExtra("extra_custom_farm_operation_content");
					if (ot != null) {
						// The chosen type sets rfid_type_id, which every save check requires.
						rfid_type_id = ot.type_id;
						tv_custom_farm_content.setText(ot.type_name);
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REQUESTCODE_TO_OPERATION_PLACE) {
			if (resultCode == RESULT_OK) {
				// Cleared on every RESULT_OK; without data the list stays empty.
				mOperationPlaces.clear();
				ArrayList<PlantInfo> places = null;
				if (data != null) {
					places = (ArrayList<PlantInfo>) data.getSerializableExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE);
					mOperationPlaces.addAll(places);
					tv_pls_select.setVisibility(View.INVISIBLE);
				}
				refreshPlace();
			}
		} else if (requestCode == REQUESTCODE_TO_OPERATOR) {
			if (resultCode == RESULT_OK && data != null) {
				// Replaces the selection in place. In edit mode this also changes the record's
				// list that farmerInfos refers to, while editExistFarmer keeps the starting set.
				farmerInfos.clear();
				farmerInfos.addAll((ArrayList<FarmerInfo>) data.getSerializableExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR));
				formatFarmerShow();
			}
		} else if (requestCode == REQUESTCODE_TO_SETTING_FARMING) {
			if (resultCode == RESULT_OK) {
				// Applies the changed section settings at once.
				setVisualView();
				// With plans switched off in the settings (farm_plat_checked 0) the form goes back to
				// a record.
				if (SharedPreferenceUtil.getUserInfo().farm_plat_checked == 0) {
					isRecord = true;
				}
			}
		} else if (requestCode == REQUESTCODE_TO_ADD_PHOTO) {
			// 创建农事页面
			if (resultCode == RESULT_OK) {
				// Adds picked photos and at most one video. If any picked path is already shown, a
				// toast appears and nothing is added. Missing captions are filled with one empty
				// string per path.
				if (data != null) {
					ArrayList<String> selected = data.getStringArrayListExtra("extra_selected_paths");
					ArrayList<String> selectedInfo = data.getStringArrayListExtra("extra_selected_paths_content");
					if (selected.size() > 0 && selectedInfo.size() == 0) {
						for (int i = 0; i < selected.size(); i++) {
							selectedInfo.add("");
						}
					}
					Boolean isEditContent = data.getBooleanExtra("is_edit_image_comment", false);
					for (int i = 0; i < mImagePaths.size(); i++) {
						for (int j = 0; j < selected.size(); j++) {
							if (selected.get(j).equals((mImagePaths.get(i)))) {
								T.showShort(getApplicationContext(), "您已添加过该图片!");
								return;
							}
						}
					}
					for (int i = 0; i < selected.size(); i++) {
						String videoInfo = selected.get(i);
						// A video entry contains "==". It goes to index 0 with its caption, and
						// videoOperationType becomes 1. A second video is refused whether the
						// first is already shown, on the server record or shown as the marker
						// string.
						if (videoInfo.contains("==")) {
							// 获取视频数据，只能添加一个视频
							if (mImagePaths.get(0).contains("==")) {
								ToastUtils.showShortToast(this, "只能添加一个视频。");
							} else if (isEdit) {// 修改农事
								if (record.image_infos.size() > 0 && record.image_infos.get(0).videoUrl != null) {
									ToastUtils.showShortToast(this, "只能添加一个视频。");
								} else if (mImagePaths.size() > 0 && mImagePaths.get(0).equals("http://videofailed.jpg==00:00:00")) {
									ToastUtils.showShortToast(this, "只能添加一个视频。");
								} else {
									mImagePaths.add(0, videoInfo);
									// 设置农事视频标志
									videoOperationType = 0x0001;
									// 农事视频编辑信息
									videoName = selectedInfo.get(0);
									// 记录视频留言
									mImagePathContents.add(0, videoName);
								}
							} else { // 添加农事
								mImagePaths.add(0, videoInfo);
								// 设置农事视频标志
								videoOperationType = 0x0001;
								// 农事视频编辑信息
								videoName = selectedInfo.get(0);
								// 记录视频留言
								mImagePathContents.add(0, videoName);
							}
						} else {// 添加的是图片
							// Photos go before the add tile, with their captions at the same
							// index.
							mImagePaths.add(mImagePaths.size() - 1, videoInfo);
							mImagePathContents.add(mImagePathContents.size() - 1, selectedInfo.get(i));
						}
					}
					// When the picker reports a caption edit, the old URL and id are tracked for
					// the request.
					if (isEditContent) {
						String imageUrl = data.getStringExtra("edit_image_url");
						// 计入修改图片的url数据
						List<String> editUrl = new ArrayList<String>();
						editUrl.add(imageUrl);

						String imageId = data.getStringExtra("edit_image_id");
						// 计入修改农事的id数据
						List<String> editID = new ArrayList<String>();
						editID.add(imageId);

						if (imageEditId.size() == 0) {
							imageEditId.addAll(imageEditId.size(), editID);
						} else {
							imageEditId.addAll(imageEditId.size() - 1, editID);
						}

						if (imageEditUrl.size() == 0) {
							imageEditUrl.addAll(imageEditUrl.size(), editUrl);
						} else {
							imageEditUrl.addAll(imageEditUrl.size() - 1, editUrl);
						}
					}

					// New paths also go to the tracking lists. When a list already has entries,
					// they are inserted before its last one. Example: tracked [a, b] plus new [c]
					// gives [a, c, b].
					if (imageEditPaths.size() == 0) {
						imageEditPaths.addAll(imageEditPaths.size(), selected);
					} else {
						imageEditPaths.addAll(imageEditPaths.size() - 1, selected);
					}
					if (imageEditContents.size() == 0) {
						imageEditContents.addAll(imageEditContents.size(), selectedInfo);
					} else {
						imageEditContents.addAll(imageEditContents.size() - 1, selectedInfo);
					}
					// When checkNet is false, new images are also appended to image_infos_list,
					// which the matching edit branch encodes.
					if (!NetUtil.checkNet(this)) {
						if (selected != null) {
							if (image_infos_list == null) {
								image_infos_list = new ArrayList<ImageInfo>();
							}
							for (int m = 0; m < selected.size(); m++) {
								ImageInfo info = new ImageInfo();
								info.image_url = selected.get(m);
								info.content = selectedInfo.get(m);
								image_infos_list.add(info);
							}
						}
					}
					refreshImageGrid();
				}
			} else if (resultCode == 4131 && data != null) {
				String path = data.getStringExtra("extra_capture_photo_path");
				mImagePaths.add(mImagePaths.size() - 1, path);
				refreshImageGrid();
			}
		} else if (requestCode == REQUESTCODE_TO_SHOW_IMAGE) {
			// Replaces both display lists with the pager's result.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					data.getIntegerArrayListExtra("extra_back_image_ids");
					ArrayList<String> selectedInfo = data.getStringArrayListExtra("extra_back_imagepager");
					ArrayList<String> selectedContent = data.getStringArrayListExtra("extra_back_imagepager_content");
					mImagePaths.clear();
					mImagePathContents.clear();
					mImagePaths.addAll(selectedInfo);
					mImagePathContents.addAll(selectedContent);
					refreshImageGrid();

				}
			}
		} else if (requestCode == REQUESTCODE_TO_EDIT_PHOTO) {
			// 编辑图片
			if (resultCode == RESULT_OK) {
				// Replaces the item at the edited position with the returned paths and captions,
				// then updates each tracking list. An equal entry is removed first; the new value
				// is then inserted before the last entry, or added when the list is empty.
				if (data != null) {
					ArrayList<String> selected = data.getStringArrayListExtra("extra_selected_paths");
					ArrayList<String> selectedContent = data.getStringArrayListExtra("extra_selected_paths_content");
					strImagePosion = data.getStringExtra(EDIT_IMAGE_POSITION);
					String imageUrl = data.getStringExtra("edit_image_url");
					// 计入修改图片的url数据
					List<String> editUrl = new ArrayList<String>();
					editUrl.add(imageUrl);
					String imageId = data.getStringExtra("edit_image_id");
					// 计入修改农事的id数据
					List<String> editID = new ArrayList<String>();
					editID.add(imageId);

					mImagePaths.remove(Integer.parseInt(strImagePosion));
					mImagePaths.addAll(Integer.parseInt(strImagePosion), selected);

					if (imageEditPaths.size() == 0) {
						imageEditPaths.addAll(imageEditPaths.size(), selected);
					} else {
						for (int i = 0; i < imageEditPaths.size(); i++) {
							if (imageEditPaths.get(i).equals(selected.get(0))) {
								imageEditPaths.remove(i);
							}
						}
						if (imageEditPaths.size() == 0) {
							imageEditPaths.addAll(imageEditPaths.size(), selected);
						} else {
							imageEditPaths.addAll(imageEditPaths.size() - 1, selected);
						}
					}
					if (imageEditId.size() == 0) {
						imageEditId.addAll(imageEditId.size(), editID);
					} else {
						for (int i = 0; i < imageEditId.size(); i++) {
							if (imageEditId.get(i).equals(editID.get(0))) {
								imageEditId.remove(i);
							}
						}
						if (imageEditId.size() == 0) {
							imageEditId.addAll(imageEditId.size(), editID);
						} else {
							imageEditId.addAll(imageEditId.size() - 1, editID);
						}
					}
					if (imageEditUrl.size() == 0) {
						imageEditUrl.addAll(imageEditUrl.size(), editUrl);
					} else {
						for (int i = 0; i < imageEditUrl.size(); i++) {
							if (imageEditUrl.get(i).equals(editUrl.get(0))) {
								imageEditUrl.remove(i);
							}
						}
						if (imageEditUrl.size() == 0) {
							imageEditUrl.addAll(imageEditUrl.size(), editUrl);
						} else {
							imageEditUrl.addAll(imageEditUrl.size() - 1, editUrl);
						}
					}

					mImagePathContents.remove(Integer.parseInt(strImagePosion));
					mImagePathContents.addAll(Integer.parseInt(strImagePosion), selectedContent);
					if (imageEditContents.size() == 0) {
						imageEditContents.addAll(imageEditContents.size(), selectedContent);
					} else {
						for (int i = 0; i < imageEditContents.size(); i++) {
							if (imageEditContents.get(i).equals(selectedContent.get(0))) {
								imageEditContents.remove(i);
							}
						}
						if (imageEditContents.size() == 0) {
							imageEditContents.addAll(imageEditContents.size(), selectedContent);
						} else {
							imageEditContents.addAll(imageEditContents.size() - 1, selectedContent);
						}
					}
					// 编辑图片
					if (!NetUtil.checkNet(this)) {
						// Offline, the entry at the same index in image_infos_list is replaced as
						// well.
						if (image_infos_list != null && Integer.parseInt(strImagePosion) < image_infos_list.size()) {
							image_infos_list.remove(Integer.parseInt(strImagePosion));
							ImageInfo info = new ImageInfo();
							info.image_url = mImagePaths.get(Integer.parseInt(strImagePosion));
							info.content = mImagePathContents.get(Integer.parseInt(strImagePosion));
							image_infos_list.add(Integer.parseInt(strImagePosion), info);
						}
					}
					// 当视频编辑的时候记录新的视频地址
					if (strImagePosion.equals("0")) {
						if (selected.size() > 0 && selected.get(0).contains("http")) {
							if (record.amAgriculturalVideo != null && record.amAgriculturalVideo.videoId != null) {
								videoUrl = record.amAgriculturalVideo.fileUrl;
								videoId = record.amAgriculturalVideo.videoId;
								videoOperationType = 0x0000;
							}
						}
					}
					refreshImageGrid();
				}
			}
		} else if (requestCode == REQUESTCODE_TO_EDIT_FIRST_PHONE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					ArrayList<String> selected = data.getStringArrayListExtra("extra_selected_paths");
					ArrayList<String> selectedContent = data.getStringArrayListExtra("extra_selected_paths_content");
					strImagePosion = data.getStringExtra(EDIT_IMAGE_POSITION);
					String imageUrl = data.getStringExtra("edit_image_url");
					// 计入修改图片的url数据
					List<String> editUrl = new ArrayList<String>();
					editUrl.add(imageUrl);
					String imageId = data.getStringExtra("edit_image_id");
					// 计入修改农事的id数据
					List<String> editID = new ArrayList<String>();
					editID.add(imageId);

					// Only the display lists change here. The edit-tracking lists are left as they
					// were, unlike request REQUESTCODE_TO_EDIT_PHOTO.
					mImagePaths.remove(Integer.parseInt(strImagePosion));
					mImagePaths.addAll(Integer.parseInt(strImagePosion), selected);
					mImagePathContents.remove(Integer.parseInt(strImagePosion));
					mImagePathContents.addAll(Integer.parseInt(strImagePosion), selectedContent);
					refreshImageGrid();
				}
			}
		}
	}

	/**
	 * Shows farmer names three per line. Example with five names A to E: "A B C\nD E ". The third
	 * name ends its line with a newline and every other name gets a trailing space. With exactly
	 * three names the text is "A B C".
	 */
	private void formatFarmerShow() {
		if (farmerInfos != null && farmerInfos.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < farmerInfos.size(); i++) {
				if ((i + 1) % 3 == 0) {
					if (i + 1 == farmerInfos.size()) {
						buffer.append(farmerInfos.get(i).farmer_name);
					} else {
						buffer.append(farmerInfos.get(i).farmer_name + "\n");
					}
				} else {
					buffer.append(farmerInfos.get(i).farmer_name + " ");
				}
			}
			tv_custom_farm_operator.setText(buffer.toString());
		} else {
			tv_custom_farm_operator.setText("");
		}
	}

    /**
     * Posts the JSON body as the single form field "field" from an AsyncTask. The URL carries the
     * method name and a sign, the MD5 of the query parameters plus the field text; the host comes
     * from the system property "farming.server" or a default. When offline, when field is null or
     * on any exception, the button is re-enabled and nothing is sent.
     */
    public void executePost(final String method, String field) {
        try {
            if (NetUtil.checkNet(getApplicationContext())) {
                L.i_text("volley", "request", "AsyncHttpClientPost-->param=" + field);
                final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("field", field));
                if (field != null) {
                    final String url = System.getProperty("farming.server", "http://api.farming.example") + "/app/rest/2.5/service?app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method="
                            + method + "&sign="
                            + MD5.getMD5("app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method="
                            + method + "&field=" + field);
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            String str = null;
                            try {
                                str = HttpUtils.postByHttpClient(getApplicationContext(), params[0], nameValuePairs);
                            } catch (Exception e) {
                                L.e("CustomAddFarmActivity add farming record doInBackground function error", e);
                            }
                            return str;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // The progress dialog closes first. A non-empty reply goes to
                            // handleResponse, and an empty one re-enables the button.
                            Message.obtain(handler, MSG_WHAT_STOP_DIALOG).sendToTarget();
                            if (!TextUtils.isEmpty(result)) {
                                handleResponse(result);
                            }else {
                                Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
                            }
                        }
                    }.execute(url);
                } else {
                    L.e("param为空，请调试");
                    Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
                }
            }else {
                Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
            }
        } catch (Exception e) {
            L.e("CustomAddFarmActivity-UnknownException occurred", e);
            Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
        }
    }

    /**
     * Reads invoke_result. On success the local temporary image files are deleted and isCompleted
     * is set. For records, record is built or updated from the server result for
     * ShareFarmRecordFinishActivity, using the last place's plant name; plans broadcast
     * "action_custom_refreshui" with isEdit_farm. Either way the screen closes. Any other result
     * goes to onRequestUnSuccess.
     */
    private void handleResponse(String jsonStr) {
        AddFarmRecordResultBean bean = JSON.parseObject(jsonStr,AddFarmRecordResultBean.class);
        if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {//onSuccess
                DeleteFile.RecursionDeleteFile();//清除图片文件
                isCompleted=true;
            if(isRecord){
                if(bean.farm_record_result!=null) {
                    AddFarmRecordResult farm_record_result=bean.farm_record_result;
                    if(record==null){
                        record=new Record();
                    }
                    ArrayList<ImageInfo>  image_info_diff=new ArrayList<>();
                    if(farm_record_result.farm_record_img!=null&&farm_record_result.farm_record_img.size()>0) {
                        for (String str : farm_record_result.farm_record_img) {
                            ImageInfo info = new ImageInfo();
                            info.image_url=str;
                            image_info_diff.add(info);
                        }
                    }
                    record.description=et_custom_farm_remark.getText().toString().trim();
                    record.type_name=tv_custom_farm_content.getText().toString().trim();
                    record.plant_name=mOperationPlaces.get(mOperationPlaces.size() - 1).plant_name;
                    record.image_infos=image_info_diff;
                    record.register_day=farm_record_result.register_day;
                    record.finish_number=farm_record_result.finish_number;
                    record.real_plant_day=farm_record_result.real_plant_day;
                    record.farm_record_id=farm_record_result.farm_record_id;
                }
                Intent intent=new Intent(this,ShareFarmRecordFinishActivity.class);
                intent.putExtra(EXTRA_TO_SHARE_FINISH_ISEDIT,isEdit);
                intent.putExtra("extra_to_edit_farming",record);
                intent.putExtra("extra_to_record_fram_plant_activity",isFromRecordActivity);
                intent.putExtra(EXTRA_TO_FINISH_HOME_STATE,isCompleted);
                intent.putExtra(EXTRA_TO_FINISH_HOME_STATE_FALG,flag);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent();
                intent.setAction("action_custom_refreshui");
                intent.putExtra("isEdit_farm", isEdit);
                sendBroadcast(intent);
                finish();
            }
            SharedPreferenceUtil.setNewGuysMark(true);//提交内容后设置新手专属数据更新
        } else {//解析错误,服务器端错误
            onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
        }
    }

    /**
     * Unregisters both receivers and releases playback.
     */
    @Override
    protected void onDestroy() {
        if(removeInputReceiverBroadcast!=null)
            unregisterReceiver(removeInputReceiverBroadcast);
        super.onDestroy();
        MediaManager.release();
        unregisterReceiver(broadcast);
    }

    /**
     * Runs on the handler's thread. Most failure codes show a toast and re-enable submit;
     * MSG_WHAT_NET_FAIL and MSG_WHAT_OPERATE_TIME_CHECK only show their toast.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_START_DIALOG:
                showDialog("正在处理中，请稍候...",true);
                btn_custom_farm_issue.setEnabled(true);
                break;
            case MSG_WHAT_STOP_DIALOG:
                closeDialog();
                break;
            case MSG_WHAT_TOAST_KEEP_COMPLETED:
                T.showShort(getApplicationContext(), "请选择操作地点！");
                btn_custom_farm_issue.setEnabled(true);
                break;
            case MSG_WHAT_TOAST_OPERATION_CONTENT:
                T.showShort(getApplicationContext(), "请选择操作内容");
                btn_custom_farm_issue.setEnabled(true);
                break;
            case MSG_BUTTON_ENABLE_TRUE:
                btn_custom_farm_issue.setEnabled(true);
                closeDialog();
                break;
            case MSG_BUTTON_ENABLE_FALSE:
                btn_custom_farm_issue.setEnabled(true);
                break;
            case MSG_WHAT_NET_FAIL:
                T.showShort(getApplicationContext(), "没有检测到网络");
                break;
            case MSG_WHAT_REMARK_TOO_LONG:
                T.showShort(getApplicationContext(), "备注内容过长，请输入小于200字的备注！");
                btn_custom_farm_issue.setEnabled(true);
                break;
            case MSG_WHAT_INPUT_TOTAL_NOT_COULD:
                closeDialog();
                T.showShort(this,"抱歉，您选择的投入品数量不足！");
                btn_custom_farm_issue.setEnabled(true);
                break;
            case MSG_WHAT_OPERATE_TIME_CHECK:
                T.showShort(this,"操作时间必须小于当前时间");
                break;
            default:
                break;
        }
    }

    /**
     * 注册移除投入品广播
     */
    private void registReceiver() {
        // The filter matches only ACTION_REMOVE_INPUT, which RemoveInputReceiver handles.
        removeInputReceiverBroadcast=new RemoveInputReceiver();
        IntentFilter filter=new IntentFilter(ACTION_REMOVE_INPUT);
        registerReceiver(removeInputReceiverBroadcast, filter);
    }

    /**
     * Offline only: builds one cached Record per place into recordCacheArr, each with farm_status
     * 1. New entries get a random farm_cache_id from 1 to 10000, which is also stored in
     * farm_cache_id; edits reuse the existing one. A missing temperature or humidity is written
     * into env as -100, which initData maps back to null. When online it does nothing.
     */
    private void getRecordCacheArr(String remark, float cost, float work_time) {
        if(env==null){
            env=new Environment();
        }
        if (!NetUtil.checkNet(this)) {//不联网时候
            if(mOperationPlaces!=null) {
                for (PlantInfo place : mOperationPlaces) {
                    Random random=new Random();
                    Record cacheRe = new Record();
                    cacheRe.real_plant_id = place.real_plant_id;
                    cacheRe.tunnel_id = place.tunnel_id;
                    cacheRe.type_id = rfid_type_id;
                    cacheRe.work_time = work_time == -1 ? null : work_time;
                    cacheRe.operate_time = operate_time;
                    cacheRe.description = remark;
                    cacheRe.base_id = base_id;
                    cacheRe.costing = cost == -1 ? null : cost;
                    cacheRe.type_name=tv_custom_farm_content.getText().toString().trim();
                    cacheRe.plant_name=place.plant_name;
                    cacheRe.tunnel_name=place.tunnel_name;
                    cacheRe.farm_status=1;
                    if(!isEdit){
                        cacheRe.farm_cache_id = random.nextInt(10000) + 1;
                        farm_cache_id=cacheRe.farm_cache_id;
                    }else {
                        cacheRe.farm_cache_id = farm_cache_id;
                    }
                    cacheRe.farmer_infos=farmerInfos;
                    cacheRe.input_records=inputCache;
                    if(env.air_temp==null){
                        env.air_temp=-100f;
                    }
                    if(env.air_humi==null){
                        env.air_humi=-100f;
                    }
                    cacheRe.air_temp=env.air_temp;
                    cacheRe.air_humi=env.air_humi;
                    cacheRe.image_infos=image_infos_list;
                    cacheRe.cache_flag=1;
                    recordCacheArr.add(cacheRe);
                }
            }
        }
    }

    /**
     * Keeps each input's ids, amount, content, spec and type for the cache. A null or empty list
     * gives an empty list.
     */
    @NonNull
    private ArrayList<InputRecord> getInputCacheList(ArrayList<AddedInputInfo> inputList) {
        ArrayList<InputRecord> inputCacheList=new ArrayList<>();
        if(inputList!=null && inputList.size()>0){
            for (AddedInputInfo addedinput : inputList) {
                InputRecord input=new InputRecord();
                input.input_record_id=addedinput.input_record_id;
                input.input_id=addedinput.input_id;
                input.amount=addedinput.amount;
                input.net_content=addedinput.net_content;
                input.input_spec=addedinput.input_spec;
                input.input_type=addedinput.input_type;
                inputCacheList.add(input);
            }
        }
        return inputCacheList;
    }

    /**
     * Renders mImagePaths in the photo grid as photos, the add tile and video tiles. It reads the
     * activity's isEdit, record and role keys to choose tile sizes and whether the delete badge
     * shows, and the badge edits the activity's lists directly.
     */
    public class AddFarmImageGridAdapter extends BaseAdapter {

        private Context context;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private ImageLoadingListener animateFirstListener;
        private ArrayList<String> list;

        public AddFarmImageGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
            this.context = context;
            this.list = list;
            this.imageLoader = imageLoader;
            this.animateFirstListener = animateFirstListener;
            // The loading, empty and failure states all show the logo. Images are cached in memory
            // and on disk, rotated by EXIF and decoded as RGB_565.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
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

        /**
         * Binds one tile, inflating a new view only when none is recycled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View v = convertView;
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(context, R.layout.grid_item_add_farming, null);
                holder.iv = (ImageView) v.findViewById(R.id.iv_grid_item_add_farming);
                holder.bv = (ImageView) v.findViewById(R.id.bv_grid_item_add_farming);
                holder.tv_grid_item_add_farming = (TextView) v.findViewById(R.id.tv_grid_item_add_farming);
                holder.mVideo = (RelativeLayout) v.findViewById(R.id.rl_radio);
                holder.mVideoTime = (TextView) v.findViewById(R.id.tv_video_time);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // 可编辑农事信息显示状态
            if (isEdit) {
                if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") && record.farm_status == 1) {
                    holder.iv.setVisibility(View.GONE);
                }
                if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && record.farm_status == 2) {
                    holder.iv.setVisibility(View.GONE);
                }
                if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && record.farm_status == 3) {
                    holder.iv.setVisibility(View.GONE);
                }
            }

            // Attached on every bind so the click uses this tile's current position.
            deleteMedia(position, holder);

            String item = getItem(position);
            if (item != null) {
                // Items of the form "path==duration" are drawn as video tiles.
                if (item.contains("==")) {
                    setVideoFlag(holder, item);

                } else {
                    holder.mVideo.setVisibility(View.GONE);
                    // A list holding only the add tile shows it at one column width with its hint
                    // text and no delete badge.
                    if (getCount() == 1 && item.startsWith("drawable://")) {
                        if (isEdit) {
                            if (SharedPreferenceUtil.getLevelId() == 6) {
                                if (record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                    int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                    ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                    params.width = width;
                                    holder.iv.setLayoutParams(params);
                                    holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                    holder.bv.setVisibility(View.GONE);
                                } else {
                                    int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                    ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                    params.width = width;
                                    holder.iv.setLayoutParams(params);
                                    holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                    holder.bv.setVisibility(View.GONE);
                                }
                            } else {
                                int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                params.width = width;
                                holder.iv.setLayoutParams(params);
                                holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                holder.bv.setVisibility(View.GONE);
                            }
                        } else {
                            if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && !SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {

                                int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                params.width = width;
                                holder.iv.setLayoutParams(params);
                                holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                holder.bv.setVisibility(View.GONE);

                            } else {
                                int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                params.width = width;
                                holder.iv.setLayoutParams(params);
                                holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                holder.bv.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // Otherwise the tile fills its cell, and the badge follows the community
                        // and role rules below.
                        ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.FILL_PARENT;
                        holder.iv.setLayoutParams(params);
                        holder.tv_grid_item_add_farming.setVisibility(View.GONE);
                        if (item.startsWith("drawable://")) {
                            // 新增农事
                            holder.bv.setVisibility(View.GONE);
                        }

                        // Community 1599: the delete button shows for the record's owner, a cached record or a new record
                        else if (("1599").equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {

                            if ((isEdit && record.user_id == SharedPreferenceUtil.getUserInfo().id) || (isEdit && record.cache_flag == 1)) {
                                holder.bv.setVisibility(View.VISIBLE);
                            } else if (!isEdit) {
                                holder.bv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isEdit) {
                                if ((record.farm_status == 1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) || (record.farm_status != 1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant"))) {
                                    if (SharedPreferenceUtil.getLevelId() == 6) {
                                        if (record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                            holder.bv.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.bv.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        holder.bv.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                                    // 新增农事
                                    holder.bv.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                    }
                    if (item == null)
                        return v;
                    // Picks the load source. http(s) addresses are loaded as they are and drawable
                    // paths through the loader. "logo.jpg" becomes an empty address, which shows
                    // the logo, and anything else is loaded as a local file.
                    if (item.startsWith("http://") || item.startsWith("https://")) {
                        imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                    } else if (item.startsWith("drawable://")) {
                        holder.bv.setVisibility(View.GONE);
                        imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                    } else if (item.equals("logo.jpg")) {
                        item = "";
                        imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                    } else {
                        imageLoader.displayImage("file:///" + item, holder.iv, options, animateFirstListener);
                    }
                }
            }

            // For a server record, position 0 shows a video overlay with its duration when the
            // record's first image has a video, or is a video entry without an image; other
            // positions hide the overlay.
            if (record != null && record.image_infos != null) {// 服务器的视频模式
                if (record.image_infos.size() > 0) {
                    if (position == 0) {
                        ImageInfo imageInfo = record.image_infos.get(position);
                        if (record != null && record.image_infos.size() > 0 && imageInfo.videoUrl != null) {
                            holder.mVideo.setVisibility(View.VISIBLE);
                            holder.mVideoTime.setText(imageInfo.videoTime);
                        } else if (record.image_infos.size() > 0 && imageInfo.image_url == null && imageInfo.videoTime != null) {
                            holder.mVideo.setVisibility(View.VISIBLE);
                            ImageInfo data = record.image_infos.get(0);
                            holder.mVideoTime.setText(data.videoTime);
                        } else {
                            if (!item.contains("==")) {// 本地的视频模式
                                holder.mVideo.setVisibility(View.GONE);
                            }
                        }
                    } else { // 农事详情图片
                        holder.mVideo.setVisibility(View.GONE);
                    }

                } else { // 本地的视频模式
                    // 设置视频播放时长
                    if (item.contains("==")) {
                        setVideoFlag(holder, item);
                    } else {
                        holder.mVideo.setVisibility(View.GONE);
                    }
                }
            }

            return v;
        }

        /**
         * Splits "path==duration", loads the first part as a local file, and shows the duration
         * and the delete badge.
         */
        private void setVideoFlag(ViewHolder holder, String item) {
            String[] temps = item.split("==");
            holder.mVideo.setVisibility(View.VISIBLE);
            imageLoader.displayImage("file:///" + temps[0], holder.iv, options, animateFirstListener);
            holder.mVideoTime.setVisibility(View.VISIBLE);
            holder.bv.setVisibility(View.VISIBLE);// 删除视频
            holder.mVideoTime.setText(temps[1]);
        }

        /**
         * View references for one tile, kept in the view's tag for reuse.
         */
        private class ViewHolder {
            ImageView iv, bv;
            RelativeLayout mVideo;
            TextView mVideoTime;
            TextView tv_grid_item_add_farming;
        }

        /**
         * The delete badge first drops the path from imageEditPaths. In edit mode it then marks a
         * server video at index 0 for deletion (videoOperationType 2), or otherwise clears the
         * video flag. The tile and its caption are removed, and for server images the removed
         * image_id goes into intListDelte, except when the video was deleted.
         */
        private void deleteMedia(final int position, ViewHolder holder) {

            holder.bv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int size = imageEditPaths.size();// 非服务图片
                    if (size > 0) {
                        for (int i = 0; i < imageEditPaths.size(); i++) {
                            if (mImagePaths.get(position).equals(imageEditPaths.get(i))) {
                                imageEditPaths.remove(i);// 去除点击的图片
                            }
                        }
                    }

                    if (isEdit) {// 编辑
                        if (record != null && record.amAgriculturalVideo != null && position == 0) { // 视频模式
                            if (record.amAgriculturalVideo.videoId != null) {
                                videoOperationType = 2;
                                videoId = record.amAgriculturalVideo.videoId;// 点击的时候去删除服务的视频文件id
                                record.image_infos.remove(0);
                            }
                        } else {
                            videoOperationType = 0;
                        }
                    }

                    mImagePaths.remove(position);// 点击的图片或视频。
                    mImagePathContents.remove(position);// 点击的图片数据

                    if (isRecord) {
                        if (record != null && record.image_infos.size() > 0) { // 农事记录
                            for (int i = 0; i < record.image_infos.size(); i++) {
                                if (i == position && videoOperationType != 2) { // 为服务视频文件不计入删除操作
                                    List<Integer> deleteList = new ArrayList<Integer>();
                                    deleteList.add(record.image_infos.remove(position).image_id);
                                    intListDelte.addAll(intListDelte.size(), deleteList);// 服务器的删除记录
                                }
                            }
                        }
                    } else {
                        if (record != null && record.farmerplan_image_infos.size() > 0) {// 农事计划
                            for (int i = 0; i < record.farmerplan_image_infos.size(); i++) {
                                if (i == position && videoOperationType != 2) {
                                    List<Integer> deleteList = new ArrayList<Integer>();
                                    deleteList.add(record.farmerplan_image_infos.remove(position).image_id);
                                    intListDelte.addAll(intListDelte.size(), deleteList);
                                }
                            }
                        }
                    }

                    refreshImageGrid();
                }
            });
        }

    }

    /**
     * Removes the input at the broadcast position. In edit mode its input_record_id goes to
     * mDeleteInputs, and also to deleteInputStorgeIds when stock should be returned and a storage
     * change form exists; it also leaves the editExistInputs baseline. In add mode a temporary
     * input is passed to StorageInputDao.updateStorageInput with its temp_input_id and 0.
     * Positions past the end are ignored, but the grid is notified in every case.
     */
    public class RemoveInputReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_REMOVE_INPUT)) {
                int position = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION, -1);
                boolean isInputReturnStorage = intent.getBooleanExtra(EXTRA_INPUT_RETURN_STORAGE, false);
                if (position != -1) {
                    if (isEdit) {
                        if (position < inputImagePaths.size()) {
                            if (mDeleteInputs == null) {
                                mDeleteInputs = new ArrayList<Integer>();
                            }
                            AddedInputInfo inputInfo = inputImagePaths.get(position);
                            mDeleteInputs.add(inputInfo.input_record_id);
                            if (isInputReturnStorage && !TextUtils.isEmpty(inputInfo.storage_change_form_id)) {
                                deleteInputStorgeIds += inputInfo.input_record_id + ",";
                            }
                            if (isEdit && record != null && editExistInputs != null) {
                                Iterator<AddedInputInfo> it = editExistInputs.iterator();
                                while (it.hasNext()) {
                                    AddedInputInfo existInput = it.next();
                                    if (existInput.input_record_id == inputImagePaths.get(position).input_record_id) {
                                        it.remove();
                                    }
                                }
                            }
                            inputImagePaths.remove(position);
                            refreshPrice();
                        }
                    } else {
                        if (position < inputImagePaths.size()) {
                            AddedInputInfo inputInfo = inputImagePaths.get(position);
                            if (inputInfo.input_id == 0) {
                                StorageInputDao inputDao = new StorageInputDao(context);
                                inputDao.updateStorageInput(inputImagePaths.get(position).temp_input_id, 0);
                            }
                            inputImagePaths.remove(position);
                            refreshPrice();
                        }
                    }
                }
                inputAdapter.notifyDataSetChanged();
            }

        }

    }
}
