/*
 * Lets a user create a farming record for one or more selected plots, or edit the record passed in
 * the launching intent. onCreate reads that record and the user's role and level; initView and
 * fillData then fill the widgets, and the role decides which views take clicks and whether
 * add-photo placeholders end the photo and input grids. An online save builds JSON on a worker
 * thread (getBatchRequestJson for new records, getRequestJson for edits) and posts it with
 * executePost; offline, onClick writes to the local cache DAOs instead. Validation and progress
 * travel as message codes through AddFarmingRecordHandler to handleMessage.
 */
package com.evdeto.farming.ui;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.adapter.OperatePlaceAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.popwindow.MultiChoicePopWindow;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.SelectOperateContentPopup;
import com.evdeto.farming.widget.SelectOperatingPopup;
import com.evdeto.farming.widget.SelectWorkTime;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.LocationClientOption;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import com.evdeto.farming.MyApp;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.db.dao.StorageBatchDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import android.graphics.Bitmap;
import android.util.Base64;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.MD5;
import java.io.ByteArrayOutputStream;
import android.media.ExifInterface;
import com.evdeto.farming.util.DoubleFormat;
import com.evdeto.farming.util.NumberHelper;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Gravity;
import com.evdeto.farming.bean.FarmerListInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.db.dao.CacheDao;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.InputCacheDao;
import com.evdeto.farming.db.dao.RecordCacheDao;
import com.evdeto.farming.db.dao.RecordImageCacheDao;
import com.evdeto.farming.util.http.HttpUtils;
import java.text.Collator;
import java.util.Arrays;
import java.util.Date;
import org.apache.http.message.BasicNameValuePair;
import android.graphics.Color;
import android.view.WindowManager;
import android.content.BroadcastReceiver;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.Iterator;

/**
 * 营事记录添加页面
 */
public class AddFarmingRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "AddFarmingRecordActivity";
    /**
     * Request codes for startActivityForResult. onActivityResult compares requestCode against each
     * in an if/else chain, so every value here must differ from the others for a result to reach
     * its own branch.
     */
    private static final int REQUESTCODE_TO_INPUT_LIST = 8977;
    private static final int REQUESTCODE_TO_EDIT_PHOTO = 5425;
    private static final int REQUESTCODE_TO_ADD_PHOTO = 5426;
    private static final int REQUESTCODE_TO_SHOW_IMAGE = 5427;
    private static final int REQUESTCODE_TO_ADD_REMARK = 4660;// 添加备注
    /**
     * Public extra keys for intents exchanged with other screens. In this class,
     * EXTRA_TO_ADD_REMARK, EXTRA_TO_EDIT_ENVIRONMENT and EXTRA_TO_INPUT_LIST_EMPTY go into
     * outgoing intents, EDIT_IMAGE_POSITION goes out to the photo editor and is read back from its
     * result, and EXTRA_TO_ADD_INPUT_LIST, EXTRA_REMOVE_INPIT_POSITION, EXTRA_INPUT_RETURN_STORAGE
     * and TUNNEL_INFO_ID are read from incoming intents.
     */
    public static final String EXTRA_TO_INPUT_LIST_ADD_LIST = "extra_to_input_list_add_list";
    public static final String EXTRA_TO_INPUT_LIST_DELETE_LIST = "extra_to_input_list_delete_list";
    public static final String EXTRA_TO_INPUT_LIST = "extra_to_input_list";
    public static final String EXTRA_TO_ADD_REMARK = "extra_to_add_remark";
    private static final String PATH_ADD_PHOTO = "drawable://2131231585";
    /**
     * Unit text used both to format a stored work time in fillData and to split the typed text
     * back in formatWorkTime and getRequestJson. Round trip: 1.5 becomes "1小时30分钟", and parsing
     * splits it into "1" and "30分钟", giving 1 + 30/60 = 1.5.
     */
    private static final String HOUR = "小时";
    /**
     * The operate-content watcher compares the entered text against this.
     */
    public static final String ADD_OPERATE_TYPE = "添加其他操作";
    /**
     * Message codes posted to handler and dispatched by handleMessage. They are plain ints, so any
     * other constant with the same value, such as the WHAT_ codes below, lands in the same switch
     * case.
     */
    private static final int MSG_BUTTON_ENABLE_FALSE = 20;
    private static final int MSG_BUTTON_ENABLE_TRUE = 10;
    private static final int MSG_WHAT_START_DIALOG = 5430;
    /**
     * Reported when no plot is chosen: handleMessage turns the plot text red and asks for a place.
     * Choosing a plot in add mode resets the text color.
     */
    private static final int MSG_WHAT_TOAST_KEEP_COMPLETED = 5431;
    private static final int MSG_WHAT_T_WORKTIME = 5432;
    private static final int MSG_WHAT_TOAST_IF_NO_OPERATOR = 5433;
    private static final int MSG_WHAT_INPUT_TOTAL_NOT_COULD = 5441;
    private static final int MSG_WHAT_STOP_DIALOG = 5446;
    private static final int MSG_WHAT_NET_FAIL = 5463;
    private static final int MSG_WHAT_TOAST_OPERATION_CONTENT = 5464;
    /**
     * Request code for AddEnvironmentActivity. Its result carries the new Environment under
     * "extra_env_data".
     */
    private static final int REQUESTCODE_ADDENVIRONMENT = 5440;
    /**
     * Action of the broadcast that RemoveInputReceiver handles. The receiver is registered for it
     * in onCreate and unregistered in onDestroy.
     */
    public static final String ACTION_REMOVE_INPUT = "action_remover_input";
    public static final String EXTRA_TO_ADD_INPUT_LIST = "extra_to_add_input_list";
    public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_IMAGE_PATH_CONTENT = "extra_image_path_content";
    public static final String EXTRA_INPUT_RETURN_STORAGE = "extra_input_return_storage";
    public static final String EXTRA_IMAGE_POSITION = "extra_image_position";
    public static final String EXTRA_IMAGE_INFOS = "extra_image_infos";
    public static final String EDIT_IMAGE_POSITION = "edit_image_position";
    public static final String EXTRA_CAN_SHOW_INPUT = "extra_to_input_list_can_show";
    public static final String EXTRA_TO_INPUT_LIST_EMPTY = "extra_to_input_list_empty";
    public static final String EXTRA_TO_INS_USER_INPUT_LIST = "extra_to_ins_user_input_list";
    public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";
    public static final String TUNNEL_INFO_ID = "tunnel_info_id";
    /**
     * Static, so it is shared by all instances. Each fillData call resets it to an empty Record,
     * and getRequestJson fills it only when there is no network.
     */
    public static Record recordCache;
    private static final int COUNT = 5;//选取的照片最大张数
    private TextView tv_operating_time;// 点击显示的操作时间
    private EditText et_work_time;// 工作时间
    public TextView tv_select_content;// 选择大棚作物
    private EditText et_popup_place_search;// 选择大棚作物popup搜索框
    public TextView tv_operating_caozuoren;// 操作人
    public PopupWindow popwindow;// 选择大棚作物时弹出的popup
    private TextView tv_environment;// 当前的环境温度
    private TextView tv_operate_content;// 选择操作内容
    private EditText et_operate_content;//输入内容
    private LinearLayout rl_operate_content;//选课操作内容的父布局
    private EditText et_remark;// 备注
    private ShowImageGridView sigv_add_farming_record, sigv_add_farming_inputs;// 显示采摘图片，投入品图片
    private RelativeLayout rl_operating_time, rl_environment, rl_remark, rl_caozuoren;// 操作时间，当前环境，备注,操作人
    private View view_up_caozuoren;
    private LinearLayout container;
    private SelectOperatingPopup sop;// 选择作业内容
    private WheelSelectTimePopup wstp;
    private SelectOperateContentPopup socp;//选择操作内容
    private SelectWorkTime swt;
    private LinearLayout ll_one, ll_two;
    private Environment env;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    /**
     * rfid_type_id is the chosen operation type; 0 means none, and both request builders reject 0
     * while the picker text is visible. real_plant_id and tunnel_id identify the single plot that
     * getFarmJson sends for an edit.
     */
    private int rfid_type_id, real_plant_id;
    private int width, height, i;
    private ImageInfo imageInfo;// 用于添加图片
    /**
     * imagePaths holds what the photo grid shows (server urls, local paths, placeholder last),
     * with imagePathContents holding the caption at the same index. imageEditPaths and
     * imageEditContents collect newly picked or edited local photos for upload, and imageEditUrl
     * and imageEditId collect the server url and id of edited photos.
     */
    private ArrayList<String> imagePaths, imageEditUrl, imageEditId, imageEditPaths, imageEditContents,
            imagePathContents;
    /**
     * Entries shown in the inputs grid. The add tile is an entry whose input_record_id is -1 and
     * whose image_url is PATH_ADD_PHOTO.
     */
    private ArrayList<AddedInputInfo> inputImagePaths;// 投入品的图片路径集合
    /**
     * Server image ids of photos removed in the grid. getRequestJson sends them as image_ids on an
     * edit, or null when the list is empty.
     */
    private ArrayList<Integer> intListDelte;// 用于删除编辑图片路径时使用
    private ArrayList<InputRecord> inputList;// 投入品集合
    /**
     * backList holds the inputs of an edit, starting from record.input_records; addList holds
     * inputs picked for a new record. onActivityResult appends to one of them depending on isEdit,
     * and RemoveInputReceiver removes from the same one. Both stay null until first needed.
     */
    private ArrayList<AddedInputInfo> backList, addList;
    /**
     * input_record_ids of inputs removed during an edit, sent as input_record_ids. It stays null
     * until the first removal and is then serialized as null.
     */
    private ArrayList<Integer> deleteLists;// 删除的投入品数据
    /**
     * Built by initFarmerPop. nameMap maps a trimmed farmer name to its id and turns the operator
     * text back into ids; idMap maps id to name.
     */
    private Map<Integer, String> idMap;
    private Map<String, Integer> nameMap;
    HashMap<String, Object> hm;
    /**
     * Operator names of the edited record, set by fillData. initFarmerPop prechecks them in the
     * picker, and getRequestJson compares against them to find added and removed operators.
     */
    public ArrayList<String> nameList;
    private InputRecord inputRecord;// 投入品信息
    private InputsImageGridAdapter inputAdapter;// 投入品适配器
    /**
     * Defaults to the creation time. Each save path overwrites it by parsing tv_operating_time, so
     * the text is the source of truth once a save starts.
     */
    private long operate_time = System.currentTimeMillis();// 默认当前时间
    private Intent intentFrom;
    private Record record;
    private RemoveInputReceiver removeInputReceiverBroadcast;// 移除耗材的广播
    /**
     * Starts as the selected base from preferences; fillData replaces it with record.base_id and
     * the edit-mode plot picker with the chosen plot's base_id.
     */
    private int base_id = SharedPreferenceUtil.getBaseID();//选中了哪个基地
    private boolean flag = false;
    private AddFarmRecordImageGridAdapter adapter;
    /**
     * Cleared and refilled from "extra_back_image_ids" when the image viewer returns during an
     * edit.
     */
    private JSONArray image_ids = new JSONArray();
    /**
     * Comma-terminated input_record_ids whose stock goes back to storage, e.g. removing 12 then 15
     * gives "12,15,". getRequestJson sends it as input_return_storge, or null when empty.
     */
    private String deleteeStorgeIds = "";// 删除的投入品IDs
    /**
     * One Record per selected plot, rebuilt by getRecordCacheArr before each offline save and then
     * written to RecordCacheDao.
     */
    public ArrayList<Record> recordCacheArr;
    /**
     * isDirectAdd comes from the "is_dircet_add" extra and makes plots load from the server.
     * isEdit is set only when a record arrives, and selects edit rules in the JSON builders, the
     * photo grid and the plot picker.
     */
    private boolean isDirectAdd;// 是否是在地图直接添加农事记录
    private boolean isEdit;// 是否编辑
    /**
     * plantInfos is the full plot list with selected plots kept at its front; select_plantInfos
     * holds the selected plots and drives how many records a save produces.
     */
    public ArrayList<PlantInfo> plantInfos, select_plantInfos = new ArrayList<>();// 大棚上的作物,选择大棚上的作物
    /**
     * Filtered copy of plantInfos that backs placeAdapter; the search watcher clears and refills
     * it in place.
     */
    private ArrayList<PlantInfo> search_plantInfos;//搜索到的大棚
    private PlantInfoDao plantInfoDao;
    private OperationTypeDao operationTypeDao;//操作类型
    private int tunnel_id;
    private ListView listView;
    private OperatePlaceAdapter placeAdapter;
    /**
     * -1 when the intent carries no tunnel id, in which case every plot of current_base_id is
     * loaded instead of one tunnel's plots.
     */
    public int current_tunnel_id;
    /**
     * Key that links a cached draft's rows across CacheDao, RecordCacheDao, InputCacheDao,
     * RecordImageCacheDao and FarmerCacheDao.
     */
    public int farm_cache_id;
    public int current_base_id;
    public PopupWindow pw;
    private ListView lv_list = null;
    private MultiChoicePopWindow mMultiChoicePopWindow;
    /**
     * Static, sorted farmer names of the base, built by initFarmerPop. A size of exactly 1 means
     * the operator row is hidden and that single farmer is used without reading the operator text.
     */
    public static ArrayList<String> mMultiDataList;
    private List<String> numberList = new ArrayList<>();
    private boolean judge = false;
    private LinearLayout option;
    private int[] location;

    private AddFarmingRecordHandler handler;

    private ArrayList<FarmerInfo> farmerInfos;
    /**
     * Image info carried into cached Records. fillData points it at record.image_infos itself, and
     * performSendClick appends to it.
     */
    public ArrayList<ImageInfo> image_infos_list;
    Integer[] intDeletId;
    /**
     * currMethod holds the API method name that executePost puts into the URL and the signature.
     */
    private String strImagePosion, currMethod;//要添加图片的位置，当前投入品名称(判断点击的投入品位置)
    /**
     * These share values with the MSG_ codes above, so handleMessage treats them alike: 5430 shows
     * the progress dialog, 5431 the place toast, 5432 the work-time toast, 5441 the stock toast,
     * 5446 only closes the dialog, and 5464 the operation-content toast.
     */
    private static final int WHAT_CHECK_FROMAL = 5430;// 检查格式是否正确
    private static final int WHAT_WORK_TIME_NULL = 5431;// 地块或操作类型为空
    private static final int WHAT_WORK_TIME_ERROR = 5432;// 工作时长为空或者为0
    private static final int WHAT_INPUTED_TOO_MUCH = 5441;// 投入过多
    private static final int WHAT_PARSE_ERROR = 5446;// 操作时间异常
    private static final int WHAT_NO_OPERATE_CONTENT = 5464;// 操作内容空

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity alive; once the activity is collected, messages are dropped instead of forwarded.
     */
    private static class AddFarmingRecordHandler extends Handler {
        public final WeakReference<AddFarmingRecordActivity> activityRef;

        public AddFarmingRecordHandler(AddFarmingRecordActivity addFarmingRecordActivity) {
            activityRef = new WeakReference<>(addFarmingRecordActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddFarmingRecordActivity addFarmingRecordActivity = activityRef.get();
            if (addFarmingRecordActivity != null) {
                addFarmingRecordActivity.handleMessage(msg);
            }
        }
    }

    public void setBase_id(int base_id) {
        this.base_id = base_id;
    }

    public int getBase_id() {
        return base_id;
    }

    /**
     * The ids set through these setters are read later by getFarmJson and getRequestJson when the
     * save request is built.
     */
    public void setReal_plant_id(int real_plant_id) {
        this.real_plant_id = real_plant_id;
    }

    public void setTunnel_id(int tunnel_id) {
        this.tunnel_id = tunnel_id;
    }

    public void setRfid_type_id(int rfid_type_id) {
        this.rfid_type_id = rfid_type_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the record must be read before the role branches test it,
        // newAllValue must run before placeholders are added, and plantInfos must be loaded before
        // initView, which builds the plot popup from it.
        super.onCreate(savedInstanceState);
        setCustomActionBarButtomBackground(null, null);
        intentFrom = getIntent();
        if (intentFrom != null) {
            // A non-null record switches the screen to edit mode; without it the screen creates a
            // new record.
            record = (Record) intentFrom.getSerializableExtra("extra_to_edit_farming");// 当前编辑的农事记录
            if (record != null) {
                isEdit = true;
            }
        }
        // -1 when absent; the loading branch below then queries every plot of the base.
        current_tunnel_id = getIntent().getIntExtra(AddFarmingRecordActivity.TUNNEL_INFO_ID, -1);
        current_base_id = SharedPreferenceUtil.getBaseID();
        setContentView(R.layout.activity_add_farming_record);
        // 仅在当前线程有 Looper 时创建 Handler
        if (Looper.myLooper() != null) {
            handler = new AddFarmingRecordHandler(this);
        }
        // Registered before anything can broadcast removals; onDestroy unregisters it.
        registReceiver();// 注册移除投入品的广播
        newAllValue();
        plantInfoDao = new PlantInfoDao(this);
        operationTypeDao = new OperationTypeDao(this);
        // With the direct-add flag, plots come from onRequestRealPlant, whose response chain also
        // fetches operation types and farmers; otherwise plots are read from PlantInfoDao, by
        // tunnel when one was given or else by base.
        isDirectAdd = getIntent().getBooleanExtra("is_dircet_add", false);
        if (!isDirectAdd) {
            if (current_tunnel_id != -1) {
                plantInfos = plantInfoDao.queryPlantTunnelInfos(current_tunnel_id);
            } else {
                plantInfos = plantInfoDao.queryPlantInfos(current_base_id);
            }
        } else {
            onRequestRealPlant();
        }
        // Without this role key the screen is read-only: no placeholder tiles, no save label, and
        // initView attaches no field listeners. With it, each edit case and the add case append
        // the placeholders.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
            if (isEdit) {// 编辑的时候
                if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                    btn_actionbar_back.setText("取消");
                    btn_actionbar_right.setText("保存");
                    setCustomTitle("编辑农事记录");
                    // "nothing" keeps imagePathContents the same length as imagePaths, so a
                    // caption index always matches its photo index.
                    imagePaths.add(PATH_ADD_PHOTO);// 添加默认的图片
                    addInputImagePath();
                    imagePathContents.add("nothing");
                } else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id) {
                    btn_actionbar_back.setText("取消");
                    setCustomTitle("农事记录");
                    imagePaths.add(PATH_ADD_PHOTO);// 添加默认的图片
                    addInputImagePath();
                    imagePathContents.add("nothing");
                } else if (SharedPreferenceUtil.getLevelId() != 6) {
                    btn_actionbar_back.setText("取消");
                    btn_actionbar_right.setText("保存");
                    setCustomTitle("编辑农事记录");
                    imagePaths.add(PATH_ADD_PHOTO);// 添加默认的图片
                    addInputImagePath();
                    imagePathContents.add("nothing");
                }
            } else {// 添加的时候
                btn_actionbar_back.setText("取消");
                btn_actionbar_right.setText("保存");
                setCustomTitle("添加农事记录");
                imagePaths.add(PATH_ADD_PHOTO);// 添加默认的图片
                addInputImagePath();
                imagePathContents.add("nothing");
            }
        } else {// 普通用户
            btn_actionbar_back.setText("取消");
            if (isEdit) {
                setCustomTitle("农事记录");
            }
        }
        // initView runs fillData, which may replace imagePaths and inputImagePaths, so the inputs
        // grid is refreshed only after it.
        initView();
        refreshInputsImageGrid();// 显示图片网格
    }

    /**
     * 初始化新建的值
     */
    private void newAllValue() {
        // backList, addList and deleteLists are not created here; code that writes them creates
        // them on first use.
        imagePaths = new ArrayList<>();// 添加的图片集合
        inputImagePaths = new ArrayList<>();
        imagePathContents = new ArrayList<>();
        imageEditContents = new ArrayList<>();// 编辑的图片的备注集合
        imageEditPaths = new ArrayList<>();// 编辑新添加的图片集合
        intListDelte = new ArrayList<>();
        imageEditUrl = new ArrayList<>();
        imageEditId = new ArrayList<>();
        image_infos_list = new ArrayList<>();// 上传图片信息
        inputList = new ArrayList<>();// 投入品集合
    }

    /**
     * 注册广播
     */
    private void registReceiver() {
        // Registered against this activity with a filter for ACTION_REMOVE_INPUT only.
        removeInputReceiverBroadcast = new RemoveInputReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REMOVE_INPUT);
        registerReceiver(removeInputReceiverBroadcast, filter);
    }

    private void addInputImagePath() {// 添加投入品的默认图片
        // The add tile is appended only with a network connection, so offline the inputs grid
        // shows no tile for picking inputs.
        if (NetUtil.checkNet(this)) {
            AddedInputInfo addedInputInfo = new AddedInputInfo();
            addedInputInfo.input_record_id = -1;
            addedInputInfo.image_url = PATH_ADD_PHOTO;
            inputImagePaths.add(addedInputInfo);
        }
    }

    private void initView() {
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        // Colors come from the system resources, not the app's, so both panels get the platform
        // white.
        ll_one.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_two.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        container = (LinearLayout) findViewById(R.id.container);
        tv_select_content = (TextView) findViewById(R.id.tv_select_content);
        sigv_add_farming_record = (ShowImageGridView) findViewById(R.id.sigv_add_farming_record);
        sigv_add_farming_inputs = (ShowImageGridView) findViewById(R.id.sigv_add_farming_inputs);
        tv_operating_time = (TextView) findViewById(R.id.tv_operating_time);
        rl_operating_time = (RelativeLayout) findViewById(R.id.rl_operating_time);
        tv_operate_content = (TextView) findViewById(R.id.tv_operate_content);
        et_operate_content = (EditText) findViewById(R.id.et_operate_content);
        rl_operate_content = (LinearLayout) findViewById(R.id.rl_operate_content);
        et_work_time = (EditText) findViewById(R.id.et_work_time);
        rl_environment = (RelativeLayout) findViewById(R.id.rl_environment);
        tv_environment = (TextView) findViewById(R.id.tv_environment);
        et_remark = (EditText) findViewById(R.id.et_remark);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        rl_caozuoren = (RelativeLayout) findViewById(R.id.rl_addfarming_record_caozuoren);
        view_up_caozuoren = findViewById(R.id.view_up_caozuoren);
        tv_operating_caozuoren = (TextView) findViewById(R.id.tv_operating_caozuoren);

        btn_actionbar_back.setOnClickListener(this);
        sigv_add_farming_record.setOnItemClickListener(this);
        sigv_add_farming_inputs.setOnItemClickListener(this);
        // When the operation popup puts ADD_OPERATE_TYPE into the label, the label is swapped for
        // the free-text field and the popup closes; any other text swaps back. Which of the two is
        // visible later decides whether rfid_type_id or the typed name is sent.
        tv_operate_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(ADD_OPERATE_TYPE)) {
                    tv_operate_content.setVisibility(View.GONE);
                    et_operate_content.setVisibility(View.VISIBLE);
                    if (socp != null && socp.isShowing()) {
                        socp.dismiss();
                    }
                    et_operate_content.requestFocus();
                } else {
                    tv_operate_content.setVisibility(View.VISIBLE);
                    et_operate_content.setVisibility(View.GONE);
                }
            }
        });
        // Clearing the typed name returns to the picker and resets rfid_type_id to 0, so an
        // earlier type id cannot be sent with an empty choice.
        et_operate_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    et_operate_content.setVisibility(View.GONE);
                    tv_operate_content.setVisibility(View.VISIBLE);
                    rfid_type_id = 0;
                    tv_operate_content.setText("");
                    tv_operate_content.setHint("请选择");
                }
            }
        });
        // Listeners are attached for adding, for edits by level 6 owners, and for edits at other
        // levels. A level 6 user viewing someone else's record gets none, leaving only the back
        // button active.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
            if (isEdit) {
                if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                    rl_environment.setOnClickListener(this);
                    et_work_time.setOnClickListener(this);
                    btn_actionbar_right.setOnClickListener(this);
                    tv_select_content.setOnClickListener(this);
                    rl_operating_time.setOnClickListener(this);
                    rl_operate_content.setOnClickListener(this);
                    et_remark.setOnClickListener(this);
                    rl_caozuoren.setOnClickListener(this);
                } else if (SharedPreferenceUtil.getLevelId() != 6) {
                    rl_environment.setOnClickListener(this);
                    et_work_time.setOnClickListener(this);
                    btn_actionbar_right.setOnClickListener(this);
                    tv_select_content.setOnClickListener(this);
                    rl_operating_time.setOnClickListener(this);
                    rl_operate_content.setOnClickListener(this);
                    et_remark.setOnClickListener(this);
                    rl_caozuoren.setOnClickListener(this);
                }
            } else {// 添加的时候
                rl_environment.setOnClickListener(this);
                et_work_time.setOnClickListener(this);
                btn_actionbar_right.setOnClickListener(this);
                tv_select_content.setOnClickListener(this);
                rl_operating_time.setOnClickListener(this);
                rl_operate_content.setOnClickListener(this);
                et_remark.setOnClickListener(this);
                rl_caozuoren.setOnClickListener(this);
            }
        }
        // fillData runs before initFarmerPop because it sets nameList, which initFarmerPop uses to
        // precheck the record's operators.
        fillData();
        // For direct add the farmer cache may not be filled yet; initFarmerPop then runs from the
        // farmer-list response instead.
        if (!isDirectAdd) {
            initFarmerPop();
        }
        // plantInfos is still null for direct add because the server reply has not arrived; the
        // popup is built in onHandleResponse, so the toast is shown only otherwise.
        if (plantInfos != null) {
            fillPlaceData(plantInfos);
            operatePlacePopup();
        } else {
            if (!isDirectAdd) {
                T.showShort(getApplicationContext(), "没有可供选择的项！");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch-down with a focused view, the keyboard is hidden and the result of
        // hideSoftInputFromWindow is returned, so the event does not reach super in that case.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (AddFarmingRecordActivity.this.getCurrentFocus() != null) {
                if (AddFarmingRecordActivity.this.getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    return manager.hideSoftInputFromWindow(AddFarmingRecordActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 用大棚名、作物名和种植日期拼出每项的显示名称
     *
     * @param plantInfos1
     */
    private void fillPlaceData(ArrayList<PlantInfo> plantInfos1) {
        // Each label is tunnel name, plant name and, when plant_begin_time is non-zero, two spaces
        // and the year date. The search box in operatePlacePopup matches against this label.
        for (PlantInfo plantInfo : plantInfos1) {
            StringBuilder name = new StringBuilder();
            name.append(plantInfo.tunnel_name);
            name.append(plantInfo.plant_name);
            if (plantInfo.plant_begin_time != 0l) {
                name.append("  " + DateManager.getYearDate(plantInfo.plant_begin_time));
            }
            plantInfo.place_plant = name.toString();
        }
    }

	/** 填充数据到界面上的EditText等 */
	private void fillData() {
		//初始化
		recordCache = new Record();
		// Reset on every call, so a cached record from an earlier screen is not reused.
		recordCacheArr = new ArrayList<Record>();
		if (intentFrom != null) {
			// Operator names are shown only when the record lists at least one farmer.
			if (record != null && record.farmer_infos != null && !record.farmer_infos.isEmpty()) {
				// 填充操作人员数据
				//设置原有的作业人员
				nameList = new ArrayList<String>();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < record.farmer_infos.size(); i++) {
					if(!TextUtils.isEmpty(record.farmer_infos.get(i).farmer_name)){
						nameList.add(record.farmer_infos.get(i).farmer_name);
					}
				}
				//每三个名字换行
				for (int i = 0; i < nameList.size(); i++) {
					// Names are joined with spaces and a newline after every third: A, B, C, D
					// gives "A B C\nD ", while exactly three names give "A B C" with nothing
					// after. getFarmerInfos and getRequestJson split the text back on these two
					// separators.
					if ((i + 1) % 3 == 0) {
						if(i+1 == nameList.size()){
							sb.append(nameList .get(i));
						}else{
							sb.append(nameList.get(i) + "\n");
						}
					}else{
						sb.append(nameList.get(i) + " ");
					}
				}

				// If every listed farmer had an empty name, a toast is posted and fillData returns
				// here, so the rest of the record is not filled in.
				if (TextUtils.isEmpty(sb.toString())) {
					Message.obtain(handler, MSG_WHAT_TOAST_IF_NO_OPERATOR).sendToTarget();
					return;
				}
				tv_operating_caozuoren.setText(sb.toString());
				L.i("volley", "填充数据" + tv_operating_caozuoren.getText().toString());
			}
			if (record != null) {
				// 编辑已有的农事记录
				isEdit = true;

				// env is created once and reused, so the environment screen and the JSON builders
				// see the record's readings.
				if (env == null) {
					env = new Environment();
				}
				// -100 marks a reading that was not taken; it becomes null here so getEnvironment
				// omits it, and getRecordCacheArr and getRequestJson turn null back into -100 when
				// caching offline.
				if (record.air_temp != null && -100.0f != record.air_temp) {
					env.air_temp = record.air_temp;
				} else {
					env.air_temp = null;
				}

				if (record.air_humi != null && -100.0f != record.air_humi) {
					env.air_humi = record.air_humi;
				} else {
					env.air_humi = null;
				}

				// 环境气温湿度
				StringBuilder sb = getEnvironment(env);
				// tv_environment shows only the readings that are present; with both missing it
				// becomes empty.
				tv_environment.setText(sb.toString());

				// 填充数据
				// 地块名称加地头属性
				tv_select_content.setText(record.tunnel_name + record.plant_name);

				// 操作类型
				tv_operate_content.setText(record.type_name);

				// 操作时间的赋值
				operate_time = record.operate_time;
				// 填充时间
				tv_operating_time.setText(DateManager.getYearDateTime(record.operate_time));

				// 作业时间数据填充
				if (record.work_time != null) {
					// Stored hours are split into whole hours and minutes: 2.25 gives "2小时15分钟",
					// and 3.0 gives "3小时" because the zero minute part is left out.
					int integerPart = (int) Math.floor(record.work_time);
					double decimalPart = (record.work_time - integerPart) * 60.0f;
					StringBuilder work_time_builder = new StringBuilder();
					work_time_builder.append(integerPart).append(HOUR);
					if (decimalPart != 0) {
						work_time_builder.append((int) Math.round(decimalPart)).append("分钟");
					}
					et_work_time.setText(work_time_builder);
				}

				// inputList becomes the record's own list object, so the InputRecords added later
				// by the JSON builders go into it.
				if (record.input_records != null) {
					inputList = record.input_records;
				}
				et_remark.setText(record.description);

				//地块ID
				real_plant_id = record.real_plant_id;
				//基地ID
				base_id = record.base_id;
				//农事操作的地头ID
				tunnel_id = record.tunnel_id;
				//农事大类型操作ID
				rfid_type_id = record.type_id;
				// Kept so an offline edit of a draft writes back under the same cache key.
				farm_cache_id = record.farm_cache_id;
				
				// 图片的url列表
				if (record.image_infos != null) {
					// Same list object as record.image_infos, not a copy.
					image_infos_list = record.image_infos;
				}

				// Server urls replace the placeholder that onCreate added; a record with no images
				// keeps that placeholder alone.
				if (record.image_infos != null && !record.image_infos.isEmpty()) {
					// 有图片服务器上的url 进行一些设置的操作
					if (imagePaths != null) {
						// Cleared and refilled in place because the grid adapter holds these list
						// objects; replacing them would leave the adapter on the old lists.
						imagePaths.clear();
						imagePathContents.clear();

						for (ImageInfo image_info : record.image_infos) {
							// 以默认地址进行存储
							imagePaths.add(image_info.image_url);
							imagePathContents.add(image_info.content);
						}
						// Each of the three role cases appends the add tile and its "nothing"
						// caption, so edits with the role can always add photos.
						if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") && isEdit) {
							if(SharedPreferenceUtil.getLevelId() == 6 && this.record.user_id == SharedPreferenceUtil.getUserInfo().id){
								// 权限管理角色-添加一张加图片的按钮
								imagePaths.add(PATH_ADD_PHOTO);
								imagePathContents.add("nothing");
							} else if(SharedPreferenceUtil.getLevelId() == 6 && this.record.user_id != SharedPreferenceUtil.getUserInfo().id){
								// 权限管理角色-添加一张加图片的按钮
								imagePaths.add(PATH_ADD_PHOTO);
								imagePathContents.add("nothing");
							} else if(SharedPreferenceUtil.getLevelId() != 6) {
								// 权限管理角色-添加一张加图片的按钮
								imagePaths.add(PATH_ADD_PHOTO);
								imagePathContents.add("nothing");
							}
						}
					}
				} 
				// The inputs grid is rebuilt from the record's inputs, and backList starts as the
				// same set of entries.
				if (record.input_records != null && !record.input_records.isEmpty()) {
					inputImagePaths.clear();
					backList = new ArrayList<AddedInputInfo>();
					for (InputRecord inputRecord : record.input_records) {
						AddedInputInfo addedInputInfo = new AddedInputInfo();
						addedInputInfo.input_record_id = inputRecord.input_record_id;// 投入品记录ID
						addedInputInfo.storage_change_form_id = inputRecord.storage_change_form_id;// 出入库记录ID
						addedInputInfo.input_spec = inputRecord.unit_name;// 投入品规格
						addedInputInfo.image_url = inputRecord.image_url;// 图片URL
						addedInputInfo.input_id = inputRecord.input_id;// 投入品ID
						addedInputInfo.input_name = inputRecord.input_name;// 投入品名称
						addedInputInfo.input_type = inputRecord.input_type;// 投入品类型
						addedInputInfo.net_content = inputRecord.net_content;// 净含量
						addedInputInfo.amount = inputRecord.amount;// 用量
						inputImagePaths.add(addedInputInfo);
						backList.add(addedInputInfo);
					}
					// addInputImagePath adds the tile only with a network connection, so this also
					// depends on being online.
					if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){
						//权限管理角色-添加一张加图片的按钮,投入品加图
						addInputImagePath();
					}
				}
				//界面控件填充完毕后,刷新农事记录图片的展示
				refreshImageGrid();
				// Returning here keeps the edited record's operation time; only a new record falls
				// through to the current-time default below.
				return;
			}
		}
		//新增农事记录
		tv_operating_time.setText(DateManager.getYearDateTime(System
				.currentTimeMillis()));
		//界面控件填充完毕后,刷新农事记录图片的展示
		refreshImageGrid();
	}

	private void refreshImageGrid() {
		// 权限管理角色 如果是管理员权限控制
		if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
			L.i("imagePaths.size():"+imagePaths.size());
			// With only the placeholder, the grid is sized to two column_width columns; otherwise
			// it fills the parent with column_width_add_farming columns.
			if(1 == imagePaths.size() && imagePaths.get(0).startsWith("drawable://")){
				int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
				sigv_add_farming_record.setColumnWidth(columnWidth * 2);
				// 重新调整GridView控件的宽度
				ViewGroup.LayoutParams layoutParams = sigv_add_farming_record.getLayoutParams();
				layoutParams.width = (columnWidth * 2);
				sigv_add_farming_record.setLayoutParams(layoutParams);
			} else {
				int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
				L.i("columnWidth:"+columnWidth);
				sigv_add_farming_record.setColumnWidth(columnWidth );
				// 重新调整GridView控件的宽度
				ViewGroup.LayoutParams layoutParams = sigv_add_farming_record.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				sigv_add_farming_record.setLayoutParams(layoutParams);
			}
		}
		// The adapter is created once over imagePaths; later calls only notify it, which is why
		// that list must be changed in place.
		if(adapter == null) {
			adapter = new AddFarmRecordImageGridAdapter(AddFarmingRecordActivity.this, imagePaths, imageLoader, 
					new AnimateFirstDisplayListener());
			sigv_add_farming_record.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshInputsImageGrid() {
		// 权限管理角色 如果是管理员权限控制
		if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
			L.i("inputImagePaths.size():"+inputImagePaths.size());
			// Same sizing rule as the photo grid, applied to the inputs grid; a null image_url on
			// the only entry counts as a real input.
			if(1 == inputImagePaths.size() && inputImagePaths.get(0).image_url != null && 
					inputImagePaths.get(0).image_url.startsWith("drawable://")){
				int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
				sigv_add_farming_inputs.setColumnWidth(columnWidth * 2);
				// 重新调整GridView控件的宽度
				ViewGroup.LayoutParams layoutParams = sigv_add_farming_inputs.getLayoutParams();
				layoutParams.width = (columnWidth * 2);
				sigv_add_farming_inputs.setLayoutParams(layoutParams);
			} else {
				int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
				L.i("columnWidth:"+columnWidth);
				sigv_add_farming_inputs.setColumnWidth(columnWidth );
				// 重新调整GridView控件的宽度
				ViewGroup.LayoutParams layoutParams = sigv_add_farming_inputs.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				sigv_add_farming_inputs.setLayoutParams(layoutParams);
			}
		}
		// Created once over inputImagePaths, so onActivityResult clears and refills that list
		// rather than replacing it.
		if(inputAdapter == null) {
			//创建自己的图片显示工具类
			inputAdapter = new InputsImageGridAdapter(AddFarmingRecordActivity.this, inputImagePaths, imageLoader, 
					new AnimateFirstDisplayListener());
			sigv_add_farming_inputs.setAdapter(inputAdapter);
		} else {
			inputAdapter.notifyDataSetChanged();
		}
	}

	private void onRequestRfidType() {
		// Second request of the direct-add chain; its response stores operation types and requests
		// the farmer list.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());// 验证
		jsonObject.put("base_id", SharedPreferenceUtil.getBaseID());// 基地ID
		executeRequest("app.rfid.type.list", jsonObject.toJSONString(), false);
	}

	private void onRequestFarmer() {
		// Last request of the direct-add chain; its response fills FarmerCacheDao and builds the
		// operator picker.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.farmer.info.list", jsonObject.toJSONString(), false);
	}

	/** 开始请求实时数据 */
	private void onRequestRealPlant() {
		// First request of the direct-add chain. WriteMapNullValue keeps null keys in the
		// serialized JSON.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			String requestValue = JSON
					.toJSONString(jsonObject,
							new SerializerFeature[] { SerializerFeature.WriteMapNullValue });
			executeRequest("app.real.plant.info", requestValue, false);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/** 发起网络请求存储数据 */
	private void onRequestSave() {
		// The request is built and sent on a new cached thread pool, so validation failures come
		// back only as handler messages.
		try {
			//开启线程池,异步执行写入
			Executors.newCachedThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					//传入-1直接判定为执行网络请求
					JSONObject jsonObject = getBatchRequestJson(-1);
					// null means validation failed and a message was already posted;
					// MSG_BUTTON_ENABLE_TRUE re-enables save and closes any dialog.
					if (jsonObject == null) {
						//发送消息,表征不执行农事请求
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
						return;
					}
					try {
						// The app's version name goes into the request; if the package lookup
						// fails, the request is sent without it.
						String str = getPackageManager().getPackageInfo(getPackageName(),
								0).versionName;
						jsonObject.put("version", str);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// 发送网络请求,添加农事记录
					executePost("app.farm.record.add",
							JSON.toJSONString(jsonObject,
									new SerializerFeature[] { SerializerFeature.WriteMapNullValue }));
				}
			});
		} catch (NumberFormatException e) {
			L.e("AddFarmingRecordActivity-number format error:", e);
		}
	}

	/**
	 * 将json与json数组格式统一
	 * @param index 无网络时要缓存的地块下标,-1表示不走缓存
	 * @return json对象
	 */
	private JSONObject getBatchRequestJson(int index) {
		// Checks run in this order: plot text, operation type, empty work time, operator, work
		// time above zero; each failure posts its own message and returns null. Once all pass, the
		// progress dialog is requested before the time is parsed.
		try {
			// 地块名称
			String tunnel_plant = tv_select_content.getText().toString().trim();
			// Plot text containing "无操作类型" is rejected like a missing plot.
			if (tunnel_plant.contains("无操作类型")) {
				Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED).sendToTarget();
				return null;
			}

			// 未选择地块
			if (TextUtils.isEmpty(tunnel_plant)
					|| (!TextUtils.isEmpty(tunnel_plant) && getString(
							R.string.select_place_content).equals(
							tunnel_plant))
					|| tunnel_plant.contains("请选择")) {
				// Empty text, the select-place resource string, or text containing "请选择" all mean
				// no plot was chosen.
				Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED).sendToTarget();
				return null;
			}
			// 表明有操作类型选择了并显示出来
			if (tv_operate_content.getVisibility() == View.VISIBLE) {
				// 农事操作类型
				String operate_content = tv_operate_content.getText()
						.toString().trim();
				// 1. 农事操作内容为空或者含有请选择
				if (TextUtils.isEmpty(operate_content)
						|| operate_content.contains("请选择") || rfid_type_id == 0) {
					// 提示农事操作内容为空
					Message.obtain(handler, MSG_WHAT_TOAST_OPERATION_CONTENT).sendToTarget();
					return null;
				}
			} else {
				// 手动输入的农事操作内容
				String operate_content = et_operate_content.getText()
						.toString().trim();
				// In free-text mode only a non-empty typed name is required; rfid_type_id is not
				// checked.
				if (TextUtils.isEmpty(operate_content)) {
					Message.obtain(handler, MSG_WHAT_TOAST_OPERATION_CONTENT).sendToTarget();
					return null;
				}
			}

			// 时间、作业人员、作业时间、备注
			// 操作时间
			String datetime = tv_operating_time.getText().toString().trim();
			// 作业时间
			String time_cost_str = et_work_time.getText().toString().trim();
			// 农事活动备注
			String remark = et_remark.getText().toString().trim();
			// 操作人员
			String operator = tv_operating_caozuoren.getText().toString().trim();

			// 2. 作业时间为空的情况
			if (TextUtils.isEmpty(time_cost_str)) { // 如果作业时间为空给出提示
				// An empty work-time field posts MSG_WHAT_T_WORKTIME.
				Message.obtain(handler, MSG_WHAT_T_WORKTIME).sendToTarget();
				return null;
			}
			// 3. 作业人员-如果作业人员没有 输入
			if (TextUtils.isEmpty(operator) && mMultiDataList.size() != 1) {
				// An empty operator text is accepted only when the base has exactly one farmer,
				// because getFarmerJson then sends that farmer's id.
				Message.obtain(handler, MSG_WHAT_TOAST_IF_NO_OPERATOR).sendToTarget();
				return null;
			}
			// 解析作业时间并计算出实际数值
			float time_cost = formatWorkTime(time_cost_str);
			// Text without "小时" parses to 0 and is rejected here, as is "0小时".
			if (time_cost <= 0) {
				Message.obtain(handler, MSG_WHAT_T_WORKTIME).sendToTarget();
				return null;
			}

			// 4. 通知开始提交
			Message.obtain(handler, MSG_WHAT_START_DIALOG).sendToTarget();

			// 5. 设置操作时间，以毫秒为单位
			if (!TextUtils.isEmpty(datetime)) {
				// The pattern must match the text in tv_operating_time. The zone is fixed to
				// GMT+8, so the millisecond value does not depend on the device zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
						Locale.CHINA);
				format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				// 此方法可能发生异常
				operate_time = format.parse(datetime).getTime();
			}
			// 6. 组装请求参数实体类content
			JSONObject jsonObject = new JSONObject();
			// verify is added only online; JSON cached offline is stored without it.
			if(NetUtil.checkNet(this)) {
				//有网的情况下带上verify
				jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			} 
			JSONObject farmJson ;
			// Online, all selected plots go into one request. Offline with an index, only that
			// plot's record is built, as onClick needs per plot. Offline with -1, all plots are
			// built, which onClick uses for an edited draft.
			if (NetUtil.checkNet(this)) {
				farmJson = getBatchFarmJson(remark, time_cost, operator);

			} else if (index != -1) { //网络不可用且指定了地块下标时,只生成该地块的缓存记录
				farmJson = getBatchCacheFarmJson(remark, time_cost, operator,
						select_plantInfos.get(index));

			} else {
				farmJson = getBatchFarmJson(remark, time_cost, operator);
			}

			// A null farm JSON means an inner step failed and has already reported it.
			if (farmJson == null) {
				return null;
			}
			jsonObject.put("farm_record", farmJson);
			return jsonObject;

		} catch (ParseException e) {
			// A ParseException closes the dialog posted earlier; the save button stays as it was.
			L.e("parse error", e);
			Message.obtain(handler, MSG_WHAT_STOP_DIALOG).sendToTarget();
		}
		return null;

	}

	/**
	 * 将作业时间转换为数值
	 * 
	 * @param workTime 形如"1小时3分钟"的作业时间
	 * @return 以小时为单位的作业时间
	 */
	private float formatWorkTime(String workTime) {
		// Returns hours as a float, or 0 when the text lacks "小时". Examples: "2小时" splits to ["2"]
		// and gives 2.0; "2小时45分钟" splits to ["2", "45分钟"], the last two characters are dropped to
		// get 45, and 45/60 = 0.75 gives 2.75.
		if (workTime.contains(HOUR)) {
			// "1小时3分钟",
			String[] timeArr = workTime.split(HOUR);
			if (timeArr != null) {
				if (timeArr.length == 0) {
					return 0;
				} else if (timeArr.length == 1) {
					// Trailing empty pieces are dropped by split, so "2小时" yields one element and
					// is read as whole hours.
					return Float.parseFloat(timeArr[0]);
				} else {
					float hour = Float.parseFloat(timeArr[0]);
					if (!timeArr[1].contains("分钟")) {
						return hour;

					} else {
						// Drops the two-character "分钟" suffix; the remainder must be a number.
						String minStr = timeArr[1].substring(0,
								timeArr[1].length() - 2);
						float min = Float.parseFloat(minStr);
						// Minutes are rounded to two decimals: 20 minutes gives 0.3333, which
						// becomes 33 / 100.0 = 0.33.
						float div = min / 60;
						// 保留两位小数
						double result = Math.round(div * 100) / 100.0;
						hour = (float) (hour + result);
						return hour;
					}
				}
			}
		}
		// Any text without "小时", e.g. "30分钟", gives 0, which callers treat as invalid.
		return 0;
	}

	/** 批量多选-缓存需要添加的农事记录 */
	private void getRecordCacheArr(String mRemark, float mTimeCost) {
		// 记录环境
		if (env == null) {
			// env is created if needed because its readings are copied into each cached Record
			// below.
			env = new Environment();
		}
		// Does nothing while online, leaving recordCacheArr empty; onClick calls it only on the
		// offline path.
		if (!NetUtil.checkNet(this)) {
			if (select_plantInfos != null) {
				for (PlantInfo planinfo : select_plantInfos) {
					// 产生随机数
					Random random = new Random();
					Record mRecord = new Record();
					//地块ID
					mRecord.real_plant_id = planinfo.real_plant_id;
					//农事操作的地头ID
					mRecord.tunnel_id = planinfo.tunnel_id;
					//农事大类型操作ID
					mRecord.type_id = rfid_type_id;
					//作业时间、操作时间、备注
					mRecord.work_time = mTimeCost;
					// Every plot's record shares the same work time, operation time and remark.
					mRecord.operate_time = operate_time;
					mRecord.description = mRemark;
	
					//基地ID
					mRecord.base_id = base_id;
					//农事操作类型名称--农事类型名称
					mRecord.type_name = operationTypeDao.queryOperationTypesFromId(rfid_type_id + "");
					//地块名称
					mRecord.plant_name = plantInfoDao.queryPlantNameFromPlantId(planinfo.real_plant_id + "");
					//用于展示的地头名称
					mRecord.tunnel_name = plantInfoDao.queryTunnelNameFromTunnelId(planinfo.tunnel_id + "");
					
					//农事记录的状态默认为成功 
					mRecord.farm_status = 1;
					// isEdit keeps the draft's cache key, so onClick can delete and rewrite the
					// same rows.
					if(!isEdit) {
						//新增记录
						farm_cache_id = random.nextInt(10000) + 1;
						mRecord.farm_cache_id = farm_cache_id;
					} else {
						//编辑农事记录依旧传最初的ID farm_cache_id
						mRecord.farm_cache_id = farm_cache_id;
					}
					
					//农事记录作业人员
					mRecord.farmer_infos = farmerInfos;
					//农事投入品
					mRecord.input_records = inputList;
					
					// Missing readings are stored as -100 and written into env itself, so JSON
					// built afterwards carries -100 too.
					if (env.air_temp == null) {
						env.air_temp = -100.0f;
					}
					if(env.air_humi == null){
						env.air_humi =  -100.0f;
					}
					//农事操作环境温湿度
					mRecord.air_temp = env.air_temp;
					mRecord.air_humi = env.air_humi;
					
					//农事图片记录
					mRecord.image_infos = image_infos_list;
					//添加属于缓存数据，区别是否是编辑农事活动跟直接保存数据的标志
					mRecord.cache_flag = 1;
					// cache_flag 1 marks a local draft; onClick allows offline edits only of
					// records with this flag.
					recordCacheArr.add(mRecord);
				}
	
			}
		}
	}

	/**
	 * 用于缓存的json串生成,只包含指定的地块
	 * @param mRemark 农事操作备注
	 * @param mTimeCost 农事操作作业时间
	 * @param operator 农事操作作业人员
	 * @param plantInfo 要生成记录的地块
	 * @return json对象
	 * */
	private JSONObject getBatchCacheFarmJson(String mRemark, float mTimeCost, String operator,PlantInfo plantInfo) {
		try {
			// Although only plantInfo is used, an empty selection still returns null here.
			if (select_plantInfos == null || select_plantInfos.size() <= 0) {
				return null;
			}

			JSONObject farmJson = new JSONObject();
			JSONArray farmRecords = new JSONArray();
			// Holds the one plot's record: ids, time, remark, location, readings, then inputs and
			// farmers added below.
			JSONObject farmJson_1 = getBatchBaseJson(mRemark, mTimeCost,
					plantInfo);
			if (farmJson_1 == null) {
				return null;
			}

			// 获取投入品
			if (getUseInputJson(farmJson_1)) {
				return null;
			}

			// 获取操作人员
			getFarmerJson(operator, farmJson_1);
			farmRecords.add(farmJson_1);
			farmJson.put("farm_records", farmRecords);
			// The operation type is sent as rfid_type_id while the picker label is visible,
			// otherwise as the typed rfid_info_type_name.
			if (tv_operate_content.getVisibility() == View.VISIBLE) {
				// rfid_type_id ;操作内容的ID-
				farmJson.put("rfid_type_id", rfid_type_id);
			} else {
				// 手动输入的农事操作内容
				String operate_content = et_operate_content.getText()
						.toString().trim();
				// 农事操作内容为空
				if (TextUtils.isEmpty(operate_content)) {
					// 提示农事操作内容为空
					Message.obtain(handler, MSG_WHAT_TOAST_IF_NO_OPERATOR).sendToTarget();
					return null;
				}
				farmJson.put("rfid_info_type_name", operate_content); // 农事操作内容
			}
			
			/** 添加用户加载缓存图片 */
			if(NetUtil.checkNet(this)) {
				//有网络的时候
				if(imageEditPaths.size() != 0 && imageEditContents.size() != 0) {
					//有可供上传的图片
					if(imagePaths.size()>1){
						// Online, photos are encoded only when there are new local photos and the
						// grid holds more than the placeholder; otherwise image_infos is set to
						// null or left out. Offline, performSendClick always runs.
						farmJson =  performSendClick(farmJson);
					} else {
						farmJson.put("image_infos", null);
					}
				}
			} else {
				//无网络的情况下调用
				farmJson =  performSendClick(farmJson);
			}
			
			
			// Appends not-yet-used inputs from local storage as new_add_inputs; true means one had
			// an invalid safety interval.
			if(getNewAddNotUseInputJson(farmJson)) {
				return null;
			}
			
			return farmJson;
			
		} catch (FileNotFoundException e) {
			// Any exception here, including failures while encoding photos, is logged and turns
			// into a null result.
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, file is not found", e);
		} catch (Exception e) {
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, error occurs", e);
		}
		return null;
	}

	/**
	 * 生成所有选中地块的农事记录json
	 * @return json对象
	 * */
	private JSONObject getBatchFarmJson(String mRemark, float mTimeCost,
			String operator) {
		try {
			if (select_plantInfos == null || select_plantInfos.size() <= 0) {
				return null;
			}

			JSONObject farmJson = new JSONObject();
			JSONArray farmRecords = new JSONArray();
			// One record per selected plot, each with its own plot and tunnel id. getUseInputJson
			// runs once per plot, so its stock check and the InputRecords it adds to inputList
			// repeat for each plot.
			for (PlantInfo plantInfo : select_plantInfos) {
				JSONObject farmJson_1 = getBatchBaseJson(mRemark, mTimeCost,
						plantInfo);
				if (farmJson_1 == null) {
					return null;
				}

				// 获取投入品
				if (getUseInputJson(farmJson_1)) {
					return null;
				}

				// 获取操作人员
				getFarmerJson(operator, farmJson_1);
				farmRecords.add(farmJson_1);
			}
			// The operation type, photos and new inputs go once at the top level and apply to all
			// plots in farm_records.
			if (tv_operate_content.getVisibility() == View.VISIBLE) {
				// rfid_type_id ;操作内容的ID-
				farmJson.put("rfid_type_id", rfid_type_id);
			} else {
				// 手动输入的农事操作内容
				String operate_content = et_operate_content.getText()
						.toString().trim();
				// 农事操作内容为空
				if (TextUtils.isEmpty(operate_content)) {
					// 提示农事操作内容为空
					Message.obtain(handler, MSG_WHAT_TOAST_IF_NO_OPERATOR).sendToTarget();
					return null;
				}
				farmJson.put("rfid_info_type_name", operate_content); // 农事操作内容
			}
			
			// Put before the photo step, because performSendClick may return null instead of this
			// object.
			farmJson.put("farm_records", farmRecords);
			
			/** 添加用户加载缓存图片 */
			if(NetUtil.checkNet(this)) {
				//有网络的时候
				if(imageEditPaths.size() != 0 && imageEditContents.size() != 0) {
					//有可供上传的图片
					if(imagePaths.size()>1){
						// Same photo rule as getBatchCacheFarmJson: online only with new local
						// photos and more than the placeholder, offline always.
						farmJson =  performSendClick(farmJson);
					} else {
						farmJson.put("image_infos", null);
					}
				}
			} else {
				//无网络的情况下调用
				farmJson =  performSendClick(farmJson);
			}
			
			
			if(getNewAddNotUseInputJson(farmJson)) {
				return null;
			}
			
			return farmJson;
		} catch (FileNotFoundException e) {
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, file is not found", e);
		} catch (Exception e) {
			L.e("AddFarmingRecordActivity-When invoke performSendClick function, error occurs", e);
		}
		return null;
	}

    /**
     * 获取新添加为标准农资的投入项
     */
    private boolean getNewAddNotUseInputJson(JSONObject jsonObject) {
        // Inputs saved in local storage and not yet used are turned into AddedInputInfo and then
        // into JSON for new_add_inputs; with none, the key is not added.
        StorageInputDao storageInputDao = new StorageInputDao(this);
        ArrayList<InputsBatchInfo> newAddInputList = storageInputDao.queryStorageInputNoUse();
        ArrayList<AddedInputInfo> inputInfos = new ArrayList<>();
        if (newAddInputList != null && !newAddInputList.isEmpty()) {
            AddedInputInfo inputInfo ;
            for (InputsBatchInfo inputInfo1 : newAddInputList) {
                inputInfo = new AddedInputInfo();
                inputInfo.input_type = inputInfo1.inputs_type;
                inputInfo.inputs_type_id = inputInfo1.inputs_type_id;
                inputInfo.input_name = inputInfo1.goods_info_name;
                inputInfo.input_spec = inputInfo1.unit_info_name;
                inputInfo.goods_unit_id = inputInfo1.unit_info_id;
                inputInfo.net_content = inputInfo1.net_content;
                inputInfo.goods_storage_type_id = inputInfo1.goods_storage_type_id;
                inputInfo.expire_date = inputInfo1.expire_date;
                inputInfo.pack_spec = inputInfo1.pack_spec;
                inputInfo.image_url = inputInfo1.packing_images_url;
                inputInfo.temp_input_id = inputInfo1.temp_input_id;
                inputInfo.manufacturer = inputInfo1.manufacturer;
                inputInfo.applicable_standard = inputInfo1.applicable_standard;
                inputInfo.effective_constituent = inputInfo1.effective_constituent;
                inputInfo.safe_interval = inputInfo1.safe_interval;
                inputInfo.applicable_method = inputInfo1.applicable_method;
                inputInfo.defend_object = inputInfo1.defend_object;
                inputInfo.regist_id = inputInfo1.regist_id;
                inputInfo.nutrient_content = inputInfo1.nutrient_content;
                inputInfo.application_process = inputInfo1.application_process;
                inputInfo.applicable_crop = inputInfo1.applicable_crop;
                inputInfo.input_remark = inputInfo1.input_remark;
                inputInfos.add(inputInfo);
            }

            JSONArray jsonArray = new JSONArray();
            for (AddedInputInfo addedInputInfo : inputInfos) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("input_name", addedInputInfo.input_name);
                jsonObject1.put("input_spec", addedInputInfo.input_spec);
                jsonObject1.put("input_type", addedInputInfo.input_type);
                jsonObject1.put("inputs_type_id", addedInputInfo.inputs_type_id);
                jsonObject1.put("temp_input_id", addedInputInfo.temp_input_id);
                jsonObject1.put("net_content", addedInputInfo.net_content);
                jsonObject1.put("pack_spec", addedInputInfo.pack_spec);
                jsonObject1.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
                jsonObject1.put("expire_date", addedInputInfo.expire_date);
                jsonObject1.put("goods_unit", addedInputInfo.goods_unit_id);
                // Package images are sent as Base64 JSON built by getPictureJson; a null url sends
                // null, and a drawable url also gives null there.
                jsonObject1.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));
                jsonObject1.put("data_dic_id", addedInputInfo.applicable_standard);
                jsonObject1.put("description", addedInputInfo.input_remark);
                jsonObject1.put("manufacturers", addedInputInfo.manufacturer);
                jsonObject1.put("active_ingredients", addedInputInfo.effective_constituent);
                jsonObject1.put("application_method", addedInputInfo.applicable_method);
                jsonObject1.put("control_objects", addedInputInfo.defend_object);
                try {
                    // An empty interval sends null; "7" sends 7; text that is not an integer shows
                    // a toast and aborts with true.
                    jsonObject1.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null : Integer.parseInt(addedInputInfo.safe_interval));
                } catch (Exception e) {
                    T.showShort(this, "安全间隔期输入错误！");
                    return true;
                }
                // A non-empty application_process replaces the application_method set above.
                if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
                    jsonObject1.put("application_method", addedInputInfo.application_process);
                }
                jsonObject1.put("crops", addedInputInfo.applicable_crop);
                jsonObject1.put("nutrient_content", addedInputInfo.nutrient_content);
                jsonObject1.put("registration_no", addedInputInfo.regist_id);
                jsonArray.add(jsonObject1);
            }

            jsonObject.put("new_add_inputs", jsonArray);
        }

        // false means all entries were valid or there were none.
        return false;
    }

    /**
     * 获取操作记录base_json
     *
     * @param content     从用户输入获取的数据
     * @param f           工作时长
     */
    @Nullable
    private JSONObject getBatchBaseJson(String content, float f, PlantInfo select_info) {
        JSONObject record = new JSONObject();
        record.put("real_plant_id", select_info.real_plant_id);//地块id
        record.put("tunnel_id", select_info.tunnel_id);//大棚id
        record.put("farm_plan_id", null);//计划id
        record.put("work_time", f);
        record.put("operate_time", operate_time);//操作时间
        record.put("content", content);//描述信息
        record.put("base_id", base_id);//基地id
        record.put("x", MyApp.getInstance().latitude);
        record.put("y", MyApp.getInstance().longitude);
        // Without an env, both readings are sent as null.
        record.put("air_temp", env == null ? null : env.air_temp);
        record.put("air_humi", env == null ? null : env.air_humi);
        return record;
    }

    /**
     * 获取农资json
     */
    private boolean getUseInputJson(JSONObject jsonObject) {
        // With no addList, input_record_infos is sent as null; otherwise each picked input becomes
        // one entry.
        if (addList != null) {
            JSONArray inputArray = new JSONArray();
            for (AddedInputInfo addedInputInfo : addList) {
                JSONObject inputJson = new JSONObject();
                // input_id 0 marks an input that is not yet in the catalog, so its full
                // description and package image are sent; other inputs are sent by id, amount and
                // batch.
                if (addedInputInfo.input_id == 0) {// 新添加的农资
                    inputJson.put("amount", addedInputInfo.amount);
                    inputJson.put("input_name", addedInputInfo.input_name);
                    inputJson.put("input_spec", addedInputInfo.input_spec);
                    inputJson.put("input_type", addedInputInfo.input_type);
                    inputJson.put("inputs_type_id", addedInputInfo.inputs_type_id);
                    inputJson.put("data_dic_id", addedInputInfo.applicable_standard);
                    inputJson.put("description", addedInputInfo.input_remark);
                    inputJson.put("manufacturers", addedInputInfo.manufacturer);
                    inputJson.put("active_ingredients", addedInputInfo.effective_constituent);
                    inputJson.put("application_method", addedInputInfo.applicable_method);
                    inputJson.put("control_objects", addedInputInfo.defend_object);
                    try {
                        inputJson.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null : Integer.parseInt(addedInputInfo.safe_interval));
                    } catch (Exception e) {
                        T.showShort(this, "安全间隔期输入错误！");
                        return true;
                    }
                    if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
                        inputJson.put("application_method", addedInputInfo.application_process);
                    }
                    inputJson.put("crops", addedInputInfo.applicable_crop);
                    inputJson.put("nutrient_content", addedInputInfo.nutrient_content);
                    inputJson.put("registration_no", addedInputInfo.regist_id);
                    if (addedInputInfo.storage_room_id != 0) {
                        inputJson.put("storage_room_id", addedInputInfo.storage_room_id);
                    }
                    // An empty batch-id list is sent as null.
                    inputJson.put("goods_batch_id", TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);
                    inputJson.put("farmer_info_id", addedInputInfo.farmer_info_id);
                    inputJson.put("temp_input_id", addedInputInfo.temp_input_id);
                    inputJson.put("net_content", addedInputInfo.net_content);
                    inputJson.put("pack_spec", addedInputInfo.pack_spec);
                    inputJson.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
                    inputJson.put("expire_date", addedInputInfo.expire_date);
                    inputJson.put("goods_unit", addedInputInfo.goods_unit_id);
                    inputJson.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));
                } else {
                    // Ids equal to 0 are sent as null.
                    inputJson.put("input_record_id", addedInputInfo.input_record_id == 0 ? null : addedInputInfo.input_record_id);
                    inputJson.put("input_id", addedInputInfo.input_id);
                    inputJson.put("amount", addedInputInfo.amount);
                    inputJson.put("net_content", addedInputInfo.net_content);
                    inputJson.put("goods_info_id", addedInputInfo.goods_info_id == 0 ? null : addedInputInfo.goods_info_id);
                    // Stock is checked only for inputs taken from a storage room: the amount times
                    // the number of selected plots must not exceed the total weight of the chosen
                    // batches. Example: amount 2 on 3 plots needs 6, so a total of 5 fails.
                    if (addedInputInfo.storage_room_id != 0) {
                        inputJson.put("storage_room_id", addedInputInfo.storage_room_id);
                        StorageBatchDao storageBatchDao = new StorageBatchDao(this);
                        float totalWeight = storageBatchDao.queryTotalWeightByIds(addedInputInfo.goods_batch_id_lists);
                        // WHAT_INPUTED_TOO_MUCH shares its value with
                        // MSG_WHAT_INPUT_TOTAL_NOT_COULD, so handleMessage closes the dialog and
                        // shows the stock toast.
                        if (addedInputInfo.amount * select_plantInfos.size() > totalWeight) {
                            Message.obtain(handler, WHAT_INPUTED_TOO_MUCH).sendToTarget();
                            return true;
                        }
                    }
                    inputJson.put("goods_batch_id", TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);
                    inputJson.put("farmer_info_id", addedInputInfo.farmer_info_id);
                }
                inputArray.add(inputJson);

                // Each input is also recorded in inputList, which cached Records carry as
                // input_records.
                inputRecord = new InputRecord();
                inputRecord.input_record_id = addedInputInfo.input_record_id;
                inputRecord.input_id = addedInputInfo.input_id;
                inputRecord.amount = addedInputInfo.amount;
                inputRecord.net_content = addedInputInfo.net_content;
                inputRecord.input_spec = addedInputInfo.input_spec;
                inputRecord.input_type = addedInputInfo.input_type;

                inputList.add(inputRecord);
            }
            jsonObject.put("input_record_infos", inputArray);
        } else {
            jsonObject.put("input_record_infos", null);
        }
        return false;
    }

    /**
     * 获取参与人员信息json
     */
    private void getFarmerJson(String workers, JSONObject jsonObject) {
        // With exactly one farmer in the base, that farmer's id is sent and the operator text is
        // ignored; otherwise the ids are parsed from the text.
        if (mMultiDataList.size() == 1) {
            ArrayList<Integer> integers = new ArrayList<>();
            // With size 1, the last index is the only entry.
            int farmer_id = nameMap.get(mMultiDataList.get(mMultiDataList.size() - 1));
            integers.add(farmer_id);
            jsonObject.put("farmer_infos", integers.toArray());

        } else {
            ArrayList<Integer> strings = getFarmerInfos(workers);
            jsonObject.put("farmer_infos", strings.toArray());
        }
    }

    /**
     * Splits the operator text into names on newlines and spaces (the separators fillData writes)
     * and maps each trimmed name to its id through nameMap. It also rebuilds farmerInfos, which
     * getRecordCacheArr and getRequestJson store in cached records.
     */
    @NonNull
    private ArrayList<Integer> getFarmerInfos(String workers) {
        ArrayList<String> list = new ArrayList<>();
        // Empty text and the "请选择" hint give no names, so an empty id list is returned.
        if (!workers.isEmpty() && !TextUtils.equals(workers, "请选择")) {
            if (workers.contains("\n")) {
                String[] strings = workers.split("\n");
                for (int i = 0; i < strings.length; i++) {
                    String[] strings1 = strings[i].split(" ");
                    for (int j = 0; j < strings1.length; j++) {
                        list.add(strings1[j]);
                    }
                }
            } else {
                String[] strings = workers.split(" ");
                for (int i = 0; i < strings.length; i++) {
                    list.add(strings[i]);
                }
            }
        }

        // "A B C\nD" gives the names A, B, C, D and their ids in that order.
        ArrayList<Integer> strings = new ArrayList<>();
        farmerInfos = new ArrayList<>();
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                strings.add(nameMap.get(list.get(i).trim()).intValue());
                FarmerInfo info = new FarmerInfo();
                info.farmer_id = nameMap.get(list.get(i).trim());
                info.farmer_name = list.get(i);

                farmerInfos.add(info);
            }
        }
        return strings;
    }

    private void onRequestEdit() {
        try {
            // Same flow as onRequestSave, but the JSON comes from getRequestJson and goes to the
            // edit method.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //封装地块等信息
                    JSONObject jsonObject;
                    jsonObject = getRequestJson();
                    if (jsonObject == null) {
                        Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
                        return;
                    }
                    //获取版本号传入
                    try {
                        PackageManager pm = getPackageManager();
                        PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                        // The version name is added when the package lookup succeeds.
                        jsonObject.put("version", packageInfo.versionName);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    executePost("app.farm.record.edit", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
                }
            });
        } catch (NumberFormatException e) {
            L.e("AddFarmingRecordActivity-number format error:", e);
        }
    }

    /**
     * @return 获取请求所需参数
     */
    private JSONObject getRequestJson() throws NumberFormatException {
        // Validation for an edit. It repeats the checks of getBatchRequestJson but posts the WHAT_
        // codes, which map to the same toasts through their shared values.
        String select_plant = tv_select_content.getText().toString().trim();//请选择地块和大棚
        //检查操作类型
        String operate_type;

        //检查操作内容是否符合要求

        if (select_plant.contains("无操作类型")) {
            Message.obtain(handler, WHAT_WORK_TIME_NULL).sendToTarget();
            return null;
        }

        // && binds tighter than ||, so this reads: empty, or equal to the select-place string, or
        // containing "请选择".
        if (TextUtils.isEmpty(select_plant) || !TextUtils.isEmpty(select_plant) && getString(R.string.select_place_content).equals(select_plant) || select_plant.contains("请选择")) {
            Message.obtain(handler, WHAT_WORK_TIME_NULL).sendToTarget();
            return null;
        }
        if (tv_operate_content.getVisibility() == View.VISIBLE) {
            operate_type = tv_operate_content.getText().toString().trim();
            if (TextUtils.isEmpty(operate_type) || operate_type.contains("请选择") || rfid_type_id == 0) {
                Message.obtain(handler, WHAT_NO_OPERATE_CONTENT).sendToTarget();
                return null;
            }
        } else {
            if (TextUtils.isEmpty(et_operate_content.getText().toString().trim())) {
                Message.obtain(handler, WHAT_NO_OPERATE_CONTENT).sendToTarget();
                return null;
            }
        }
        //获取操作时间
        String operating_time = tv_operating_time.getText().toString().trim();

        //检查工作时长是否为空
        String work_time = et_work_time.getText().toString().trim();
        //获取操作记录备注
        String content = et_remark.getText().toString().trim();
        //获取操作人姓名
        String workers = tv_operating_caozuoren.getText().toString().trim();
        if (TextUtils.isEmpty(work_time)) {
            Message.obtain(handler, WHAT_WORK_TIME_ERROR).sendToTarget();
            return null;
        }

        // As for new records, an empty operator text passes only when the base has one farmer.
        if (TextUtils.isEmpty(workers) && mMultiDataList.size() != 1) {
            Message.obtain(handler, MSG_WHAT_TOAST_IF_NO_OPERATOR).sendToTarget();
            return null;
        }
        float f;
        try {
            // Same parsing as formatWorkTime, rounded after scaling: "1小时45分钟" gives round(45 / 60
            // * 100) = 75, so 1 + 0.75 = 1.75. Text without "小时" gives 0.
            if (work_time.contains(HOUR)) {
                String[] split = work_time.split(HOUR);
                if (split != null && split.length > 0) {
                    if (split.length == 1) {
                        f = Float.parseFloat(split[0]);
                    } else {
                        float f1 = Float.parseFloat(split[0]);
                        if (split[1].contains("分钟")) {
                            // 分钟换算成小时，保留两位小数
                            int round = Math.round(Float.parseFloat(split[1].substring(0, split[1].length() - 2)) / 60f * 100f);
                            f = (float) (f1 + round / 100.0);
                        } else {
                            f = f1;
                        }
                    }
                } else {
                    f = 0f;
                }
            } else {
                f = 0f;
            }
            // WHAT_CHECK_FROMAL has the value of MSG_WHAT_START_DIALOG, so a valid work time opens
            // the progress dialog before the time is parsed.
            if (f <= 0f) {
                Message.obtain(handler, WHAT_WORK_TIME_ERROR).sendToTarget();
                return null;
            } else {
                Message.obtain(handler, WHAT_CHECK_FROMAL).sendToTarget();
            }


            // Same pattern and fixed GMT+8 zone as getBatchRequestJson; a ParseException jumps to
            // the catch below.
            if (!TextUtils.isEmpty(operating_time)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                operate_time = format.parse(operating_time).getTime();
            }

            JSONObject jsonObject = new JSONObject();
            // As for new records, verify is added only with a network connection.
            if (NetUtil.checkNet(this))
                jsonObject.put("verify", SharedPreferenceUtil.getVerify());

            // getFarmJson builds the single-plot record; null means it already reported the
            // problem.
            JSONObject record = getFarmJson(content, f);
            if (record == null) return null;

            if (isEdit) {
                if (intListDelte.size() != 0) {
                    // Removed server images are sent as an Integer array, or null when none were
                    // removed.
                    intDeletId = new Integer[intListDelte.size()];
                    for (int i = 0; i < intListDelte.size(); i++) {
                        intDeletId[i] = intListDelte.get(i);
                    }
                    record.put("image_ids", intDeletId);
                } else {
                    record.put("image_ids", null);
                }
                // Needed by the server to find the record being edited.
                record.put("farm_record_id", this.record != null ? this.record.farm_record_id : null);
                // Serialized as null when nothing was removed, because the request keeps null
                // values.
                record.put("input_record_ids", deleteLists);
                // Trailing comma and all, the id list is sent as built; an empty string becomes
                // null.
                record.put("input_return_storge", TextUtils.isEmpty(deleteeStorgeIds) ? null : deleteeStorgeIds);
                // With a single farmer, an empty farmer_infos array is sent and no removals are
                // computed.
                if (mMultiDataList.size() == 1) {
                    ArrayList<Integer> integers = new ArrayList<>();
                    record.put("farmer_infos", integers.toArray());
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    if (!workers.isEmpty() && !TextUtils.equals(workers, "请选择")) {
                        if (workers.contains("\n")) {
                            String[] strings = workers.split("\n");
                            for (int i = 0; i < strings.length; i++) {
                                String[] strings1 = strings[i].split(" ");
                                for (int j = 0; j < strings1.length; j++) {
                                    list.add(strings1[j]);
                                }
                            }
                        } else {
                            String[] strings = workers.split(" ");
                            for (int i = 0; i < strings.length; i++) {
                                list.add(strings[i]);
                            }
                        }
                    }
                    // Online, only the change is sent: farmer_infos lists ids of names in the text
                    // but not in nameList, and farmer_ids lists ids of names in nameList but no
                    // longer in the text. Example: nameList A, B and text "B C" send farmer_infos
                    // [C] and farmer_ids [A].
                    if (NetUtil.checkNet(this)) {
                        ArrayList<Integer> integers = new ArrayList<>();
                        ArrayList<Integer> newInteger = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            boolean isNew = true;
                            if (nameList != null) {
                                for (int j = 0; j < nameList.size(); j++) {
                                    if (list.get(i).trim().equals(nameList.get(j).trim())) {
                                        isNew = false;
                                        break;
                                    }
                                }
                            }
                            if (isNew) {
                                integers.add(nameMap.get(list.get(i)));
                            }
                        }
                        if (nameList != null) {//删除操作人
                            for (int i = 0; i < nameList.size(); i++) {
                                boolean isNew = true;
                                for (int j = 0; j < list.size(); j++) {
                                    if (nameList.get(i).trim().equals(list.get(j))) {
                                        isNew = false;
                                        break;
                                    }
                                }
                                if (isNew) {
                                    newInteger.add(nameMap.get(nameList.get(i).trim()));
                                }
                            }
                        }
                        record.put("farmer_infos", integers.toArray());
                        record.put("farmer_ids", newInteger.toArray());
                    } else {//离线状态修改操作人

                        // Offline, the full id list is sent, and farmerInfos is rebuilt for the
                        // cached record.
                        ArrayList<Integer> integers = new ArrayList<>();
                        farmerInfos = new ArrayList<>();
                        if (list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                integers.add(nameMap.get(list.get(i).trim()).intValue());
                                FarmerInfo info = new FarmerInfo();
                                info.farmer_id = nameMap.get(list.get(i));
                                info.farmer_name = list.get(i);

                                farmerInfos.add(info);
                            }
                        }
                        record.put("farmer_infos", integers.toArray());
                    }
                }
            } else {
                // For a new record env must exist, because the offline block below reads its
                // readings.
                if (env == null) {
                    env = new Environment();
                }
                // A new record sends every operator id, using the same single-farmer rule as the
                // batch path.
                getFarmerJson(workers, record);
            }

            // Offline, the record is also mirrored into the static recordCache with display names
            // looked up in the local DAOs.
            if (!NetUtil.checkNet(this)) {
                Random random = new Random();
                recordCache.real_plant_id = real_plant_id;
                recordCache.tunnel_id = tunnel_id;
                recordCache.type_id = rfid_type_id;
                recordCache.work_time = f;
                recordCache.operate_time = operate_time;
                recordCache.description = content;
                recordCache.base_id = base_id;

                recordCache.type_name = operationTypeDao.queryOperationTypesFromId(rfid_type_id + "");
                recordCache.plant_name = plantInfoDao.queryPlantNameFromPlantId(real_plant_id + "");
                recordCache.tunnel_name = plantInfoDao.queryTunnelNameFromTunnelId(tunnel_id + "");
                recordCache.farm_status = 1;
                // A fresh key from 1 to 10000 is drawn and stored in farm_cache_id as well.
                recordCache.farm_cache_id = random.nextInt(10000) + 1;

                this.farm_cache_id = recordCache.farm_cache_id;

                recordCache.farmer_infos = farmerInfos;
                recordCache.input_records = inputList;
                if (env.air_temp == null) {
                    env.air_temp = -100f;
                }
                if (env.air_humi == null) {
                    env.air_humi = -100f;
                }
                recordCache.air_temp = env.air_temp;
                recordCache.air_humi = env.air_humi;
                recordCache.image_infos = image_infos_list;
                recordCache.cache_flag = 1;
            }
            // The record goes under farm_record, next to verify when online.
            jsonObject.put("farm_record", record);
            return jsonObject;
        } catch (ParseException e) {
            // WHAT_PARSE_ERROR shares its value with MSG_WHAT_STOP_DIALOG, so the dialog opened by
            // WHAT_CHECK_FROMAL is closed.
            L.e("parse error", e);
            Message.obtain(handler, WHAT_PARSE_ERROR).sendToTarget();
            return null;
        }
    }

	/**
	 * 把农事记录数据封装到json对象
	 * 
	 * @param content
	 * @param workTime
	 *
	 * @return
	 */
	private JSONObject getFarmJson(String content, float workTime) {
		// Builds one record from the screen's own fields (real_plant_id, tunnel_id, base_id), so
		// it covers only the plot chosen for an edit. Inputs, new inputs and photos are added
		// below, and any exception is logged and gives null.
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("real_plant_id", real_plant_id);
			jsonObj.put("tunnel_id", tunnel_id);
			jsonObj.put("farm_plan_id", null);
			// The picker label's visibility decides between the type id and the typed type name.
			if (tv_operate_content.getVisibility() == View.VISIBLE) {
				jsonObj.put("rfid_type_id", rfid_type_id);
			} else {
				String operateTypeName = et_operate_content.getText().toString().trim();
				if (TextUtils.isEmpty(operateTypeName)) {
					// An empty free-text name is reported through the handler with
					// MSG_WHAT_TOAST_IF_NO_OPERATOR and returns before anything else is built.
					Message.obtain(handler, MSG_WHAT_TOAST_IF_NO_OPERATOR).sendToTarget();
					return null;
				}
				jsonObj.put("rfid_info_type_name", operateTypeName);
			}
			jsonObj.put("work_time", workTime);
			jsonObj.put("operate_time", operate_time);
			jsonObj.put("content", content);
			jsonObj.put("base_id", base_id);
			jsonObj.put("x", MyApp.getInstance().latitude);
			jsonObj.put("y", MyApp.getInstance().longitude);
			jsonObj.put("air_temp", env == null ? null : env.air_temp);
			jsonObj.put("air_humi", env == null ? null : env.air_humi);
			// For an edit, only inputs added in this session are sent: backList is filtered to
			// drop inputs whose input_id already appears in record.input_records.
			if (isEdit) {
				if (backList != null) {
					JSONArray backArray = new JSONArray();
					// record.input_records has already lost the inputs that RemoveInputReceiver
					// removed, so their entries are not filtered here.
					if (record != null && record.input_records != null) {
						if (!record.input_records.isEmpty()) {
							for (InputRecord scope : record.input_records) {
								// Iterates backward so removing an entry does not shift the ones
								// still to be checked. The removal changes backList itself.
								// Example: record ids 3 and 5, backList 3, 5, 8: only 8 stays and
								// is sent.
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
						// As in getUseInputJson, input_id 0 means an input not in the catalog,
						// sent with its full description; others go by id.
						if (info.input_id == 0) {
							jsonObject.put("amount", info.amount);
							jsonObject.put("input_name", info.input_name);
							jsonObject.put("input_spec", info.input_spec);
							jsonObject.put("input_type", info.input_type);
							jsonObject.put("inputs_type_id", info.inputs_type_id);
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
							try {
								jsonObject.put("safety_interval",
										TextUtils.isEmpty(info.safe_interval) ? null  : Integer.parseInt(info.safe_interval));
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
						} else {
							jsonObject.put("input_id", info.input_id);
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
					// For a new record every entry of addList is sent, and each is also recorded
					// in inputList for the cached record.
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
					// No picked inputs sends input_record_infos as null.
					jsonObj.put("input_record_infos", null);
				}
			}

			//获取新添加的投入品数据
			StorageInputDao dao = new StorageInputDao(this);
			// Same new_add_inputs block as getNewAddNotUseInputJson, but a bad safety interval
			// returns null instead of true.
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

			// Same photo rule as the batch builders; performSendClick may return null, which is
			// then returned.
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
		// The placeholder and other resource images have no file to send.
		if (filePath.startsWith("drawable://")) {
			return null;
		}
		// The suffix is the text after the last dot. A path with no dot makes lastIndexOf return
		// -1, so the whole path becomes the suffix. Matching ignores case.
		String suffix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()); // 文件后缀
		if (!TextUtils.isEmpty(suffix)) {
			if ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix)
					|| "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix)) {
				// Encodes a decoded thumbnail, not the original file:
				// ImageUtils.decodeThumbBitmapForFile gets 500 by 500, and the result is written
				// as JPEG at quality 75. The MD5 is taken over those same bytes, and suffix keeps
				// the file's own extension.
				Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(filePath, 500, 500);
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				byte[] bytes = null;
				try {
					JSONObject jsonObject = new JSONObject();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bs);
					bytes = bs.toByteArray();
					String file_MDA = MD5.getMD5(bytes);
					String file_base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
					jsonObject.put("file_byte", file_base64);
					jsonObject.put("file_md5", file_MDA);
					jsonObject.put("suffix", suffix);
					return jsonObject;
				} finally {
					try {
						// Closing happens in finally, after the bytes were copied out, and the
						// bitmap is recycled even when encoding throws.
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
		// Unsupported or empty suffixes give null, like the placeholder.
		return null;
	}

    /**
     * Builds image_infos in two ways. For an edit, it sends the photos in imageEditPaths with
     * imageEditContents, and offline it rebuilds the array from image_infos_list. For a new
     * record, it sends every imagePaths entry before the last, which is taken to be the
     * placeholder. Local files become Base64 JPEG thumbnails with EXIF details, and an unsupported
     * extension returns null after a toast.
     */
    private JSONObject performSendClick(JSONObject result) throws FileNotFoundException, Exception {

        JSONArray jsonArray = new JSONArray();
        // Each edited path is paired with the caption at the same index in imageEditContents.
        if (isEdit) {//编辑
            if (imageEditPaths.size() > 0 || imageEditContents.size() > 0) {
                //提交图片的信息
                for (int i = 0; i < imageEditPaths.size(); i++) {//要上传的所有图片都在这里
                    String image_url = imageEditPaths.get(i);
                    String contentText = imageEditContents.get(i);
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.image_url = image_url;
                    imageInfo.content = contentText;
                    // Every photo sent is also appended to image_infos_list, which cached Records
                    // keep.
                    image_infos_list.add(imageInfo);
                    // The suffix is the text after the last dot, or the whole path if there is
                    // none. The check ignores case.
                    String suffix = image_url.substring(image_url.lastIndexOf(".") + 1, image_url.length());
                    // Same suffix rule as getPictureJson; an unsupported one aborts the whole
                    // array with null.
                    if (TextUtils.isEmpty(suffix) || !("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix) || "JPEG".equals(suffix))) {
                        com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                        return null;
                    }
                    // EXIF is read from the file before decoding.
                    ExifInterface exif = new ExifInterface(image_url);// 根据图片的filepath获取到一个ExifInterface的对象

                    float latitude = 0f, longitude = 0f;
                    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    // Coordinates are converted only when all four GPS tags exist; a 0 left in
                    // either becomes "" in the JSON.
                    if (!(LATITUDE == null
                            || LATITUDE_REF == null
                            || LONGITUDE == null
                            || LONGITUDE_REF == null)) {
                        try {  // 提取经纬度
                            latitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LATITUDE, LATITUDE_REF);  // 纬度

                            longitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LONGITUDE, LONGITUDE_REF);  // 经度
                        } catch (Exception e) {
                            // 解析失败时经度为0
                            longitude = 0f;
                        }
                    }
                    // The thumbnail is rotated by the EXIF angle from readPictureDegree, so the
                    // uploaded JPEG stands upright.
                    Bitmap bmp = ImageUtils.decodeThumbBitmapForFile(image_url, 500, 500);
                    // 根据图片的旋转角度纠正方向
                    if (ImageUtils.readPictureDegree(image_url) == 90) {
                        bmp = ImageUtils.toturn(bmp, 90);
                    } else if (ImageUtils.readPictureDegree(image_url) == 180) {
                        bmp = ImageUtils.toturn(bmp, 180);
                    } else if (ImageUtils.readPictureDegree(image_url) == 270) {
                        bmp = ImageUtils.toturn(bmp, 270);
                    }
                    // The focal length is a rational such as "35/10", which divides to 3.5 and is
                    // sent as "3.5mm"; a missing tag sends "".
                    String focalLengthStr = exif.getAttribute(exif.TAG_FOCAL_LENGTH);
                    double focalLengthDouble = 0;
                    if (!TextUtils.isEmpty(focalLengthStr)) {
                        String[] focalLengthParams = focalLengthStr.split("/");
                        focalLengthDouble = Double.parseDouble(focalLengthParams[0].toString()) / (Double.parseDouble(focalLengthParams[1].toString()));
                    }
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        // An http path is already on the server, so only its caption is sent and
                        // every file and EXIF field is blank.
                        if (image_url.startsWith("http")) {//如果图片是一个网络地址，那么就不压缩了
                            jsonObject1.put("file_byte", null);
                            jsonObject1.put("file_md5", null);
                            jsonObject1.put("suffix", null);
                            jsonObject1.put("content", contentText);
                            jsonObject1.put("img_height", "");
                            jsonObject1.put("img_width", "");
                            jsonObject1.put("date_time", "");
                            jsonObject1.put("altitude", "");
                            jsonObject1.put("latitude", "");
                            jsonObject1.put("longitude", "");
                            jsonObject1.put("model", "");
                            jsonObject1.put("f_number", "");
                            jsonObject1.put("iso", "");
                            jsonObject1.put("shutter_speed_value", "");
                            jsonObject1.put("focallength", "");
                            jsonObject1.put("exposure_time", "");
                            jsonObject1.put("lens_model", "");
                        } else {
                            // Local photos are compressed the same way as getPictureJson: JPEG at
                            // quality 75, with MD5 and Base64 over the result.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 75, byteStream);
                            byte[] picbytes = byteStream.toByteArray();
                            String md5Str = MD5.getMD5(picbytes);
                            jsonObject1.put("file_byte", Base64.encodeToString(picbytes, Base64.NO_WRAP));
                            jsonObject1.put("file_md5", md5Str);
                            jsonObject1.put("suffix", suffix);
                            jsonObject1.put("content", contentText);
                            // EXIF values get a unit suffix when present, e.g. "3000 pixels" or
                            // "12 metres", and "" when missing.
                            jsonObject1.put("img_height", exif.getAttribute(exif.TAG_IMAGE_LENGTH) != null ? exif.getAttribute(exif.TAG_IMAGE_LENGTH) + " pixels" : "");
                            jsonObject1.put("img_width", exif.getAttribute(exif.TAG_IMAGE_WIDTH) != null ? exif.getAttribute(exif.TAG_IMAGE_WIDTH) + " pixels" : "");
                            jsonObject1.put("date_time", exif.getAttribute(exif.TAG_DATETIME) != null ? exif.getAttribute(exif.TAG_DATETIME) : "");
                            jsonObject1.put("altitude", exif.getAttribute(exif.TAG_GPS_ALTITUDE) != null ? exif.getAttribute(exif.TAG_GPS_ALTITUDE) + " metres" : "");
                            jsonObject1.put("latitude", latitude != 0f ? latitude : "");
                            jsonObject1.put("longitude", longitude != 0f ? longitude : "");
                            jsonObject1.put("model", exif.getAttribute(exif.TAG_MODEL) != null ? exif.getAttribute(exif.TAG_MODEL) : "");
                            jsonObject1.put("f_number", exif.getAttribute(exif.TAG_F_NUMBER) != null ? "F/" + exif.getAttribute(exif.TAG_F_NUMBER) : "");
                            jsonObject1.put("iso", exif.getAttribute(exif.TAG_ISO) != null ? exif.getAttribute(exif.TAG_ISO) : "");
                            String shutter_speed_value = null;//快门
                            if (exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null) {
                                // The exposure time is read as a decimal and turned into a
                                // fraction. "0.008" gives wholePart 0, fractionPart 8, son 8 and mother
                                // 1000. "1.5" gives son 15 and mother 10. Both are then divided by the
                                // result of getGongYueShu.
                                String[] strings = exif.getAttribute(exif.TAG_EXPOSURE_TIME).split("\\.");
                                int wholePart = Integer.parseInt(strings[0]);
                                int fractionPart = Integer.parseInt(strings[1]);
                                double pow = Math.pow(10, strings[1].length());
                                int son = (int) (wholePart * pow + fractionPart);
                                int mother = (int) Math.pow(10, strings[1].length());
                                int shutter_speed_value_shu = NumberHelper.getGongYueShu(son, mother);
                                shutter_speed_value = (son / shutter_speed_value_shu) + "/" + (mother / shutter_speed_value_shu);
                            }

                            // shutter_speed_value carries the raw text plus " sec" and
                            // exposure_time the reduced fraction plus " S": "0.008" gives "0.008
                            // sec" and, with son 8, mother 1000 and common divisor 8, "1/125 S".
                            jsonObject1.put("shutter_speed_value", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(exif.TAG_EXPOSURE_TIME) + " sec" : "");
                            jsonObject1.put("focal_length", focalLengthDouble != 0 ? String.valueOf(focalLengthDouble) + "mm" : "");
                            jsonObject1.put("exposure_time", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? shutter_speed_value + " S" : "");
                            jsonObject1.put("lens_model", exif.getAttribute(exif.TAG_MAKE) != null ? exif.getAttribute(exif.TAG_MAKE) : "");
                        }
                        // The server url and id are matched by index i; when either list is empty
                        // both go as null, and an index past their end leaves the keys out.
                        if (imageEditUrl.size() == 0 || imageEditId.size() == 0) {
                            jsonObject1.put("image_url", null);
                            jsonObject1.put("image_id", null);
                        } else {
                            if (i < imageEditUrl.size()) {
                                String image_url2 = imageEditUrl.get(i);
                                String image_Id = imageEditId.get(i);
                                jsonObject1.put("image_url", image_url2);
                                jsonObject1.put("image_id", image_Id);
                            }
                        }
                        // Added inside try so that finally still closes the stream and recycles
                        // the bitmap.
                        jsonArray.add(jsonObject1);

                    } finally {
                        try {
                            byteStream.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }

                    }
                }
            }

            // Online this array is final; offline the block below replaces it.
            result.put("image_infos", jsonArray);

            // Offline, the array is rebuilt from image_infos_list, which holds the record's images
            // plus the edited ones appended above, so every local file is encoded again.
            if (!NetUtil.checkNet(this)) {
                //没有网络时
                JSONArray jsonArray2 = new JSONArray();
                // With no images, the edit array set above stays.
                if (image_infos_list.size() <= 0) {
                    return result;
                }
                for (int i = 0; i < image_infos_list.size(); i++) {
                    String image_url = image_infos_list.get(i).image_url;
                    String contentText = image_infos_list.get(i).content;
                    // Server urls and resource images cannot be encoded from a local file, so they
                    // are left out here.
                    if (image_url.startsWith("http") || image_url.startsWith("drawable")) {//网络图片和资源图片跳过
                        continue;
                    }
                    // If ImageUtils.checkFileLength rejects the file, the method returns at once,
                    // leaving image_infos as the edit array.
                    if (!ImageUtils.checkFileLength(AddFarmingRecordActivity.this, image_url)) {
                        return result;
                    }
                    String suffix = image_url.substring(image_url.lastIndexOf(".") + 1, image_url.length());
                    if (TextUtils.isEmpty(suffix) || !("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix) || "JPEG".equals(suffix))) {
                        com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                        return null;
                    }
                    ExifInterface exif = new ExifInterface(image_url);// 根据图片的filepath获取到一个ExifInterface的对象
                    float latitude = 0f, longitude = 0f;
                    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    if (!(LATITUDE == null
                            || LATITUDE_REF == null
                            || LONGITUDE == null
                            || LONGITUDE_REF == null)) {
                        try {  // 提取经纬度
                            latitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LATITUDE, LATITUDE_REF);  // 纬度

                            longitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LONGITUDE, LONGITUDE_REF);  // 经度
                        } catch (Exception e) {
                            // 解析失败时经度为0
                            longitude = 0f;
                        }
                    }
                    String focalLengthStr = exif.getAttribute(exif.TAG_FOCAL_LENGTH);
                    double focalLengthDouble = 0;
                    if (!TextUtils.isEmpty(focalLengthStr)) {
                        String[] focalLengthParams = focalLengthStr.split("/");
                        focalLengthDouble = Double.parseDouble(focalLengthParams[0].toString()) / (Double.parseDouble(focalLengthParams[1].toString()));
                    }
                    // Same decode, rotation and EXIF steps as the edit loop above.
                    Bitmap bmp = ImageUtils.decodeThumbBitmapForFile(image_url, 500, 500);
                    // 根据图片的旋转角度纠正方向
                    if (ImageUtils.readPictureDegree(image_url) == 90) {
                        bmp = ImageUtils.toturn(bmp, 90);
                    } else if (ImageUtils.readPictureDegree(image_url) == 180) {
                        bmp = ImageUtils.toturn(bmp, 180);
                    } else if (ImageUtils.readPictureDegree(image_url) == 270) {
                        bmp = ImageUtils.toturn(bmp, 270);
                    }
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 75, byteStream);
                        byte[] picbytes = byteStream.toByteArray();
                        String md5Str = MD5.getMD5(picbytes);
                        jsonObject1.put("file_byte", Base64.encodeToString(picbytes, Base64.NO_WRAP));
                        jsonObject1.put("file_md5", md5Str);
                        jsonObject1.put("suffix", suffix);
                        jsonObject1.put("content", contentText);
                        jsonObject1.put("img_height", exif.getAttribute(exif.TAG_IMAGE_LENGTH) != null ? exif.getAttribute(exif.TAG_IMAGE_LENGTH) + " pixels" : "");
                        jsonObject1.put("img_width", exif.getAttribute(exif.TAG_IMAGE_WIDTH) != null ? exif.getAttribute(exif.TAG_IMAGE_WIDTH) + " pixels" : "");
                        jsonObject1.put("date_time", exif.getAttribute(exif.TAG_DATETIME) != null ? exif.getAttribute(exif.TAG_DATETIME) : "");
                        jsonObject1.put("altitude", exif.getAttribute(exif.TAG_GPS_ALTITUDE) != null ? exif.getAttribute(exif.TAG_GPS_ALTITUDE) + " metres" : "");
                        jsonObject1.put("latitude", latitude != 0f ? latitude : "");
                        jsonObject1.put("longitude", longitude != 0f ? longitude : "");
                        jsonObject1.put("model", exif.getAttribute(exif.TAG_MODEL) != null ? exif.getAttribute(exif.TAG_MODEL) : "");
                        jsonObject1.put("f_number", exif.getAttribute(exif.TAG_F_NUMBER) != null ? "F/" + exif.getAttribute(exif.TAG_F_NUMBER) : "");
                        jsonObject1.put("iso", exif.getAttribute(exif.TAG_ISO) != null ? exif.getAttribute(exif.TAG_ISO) : "");
                        String shutter_speed_value = null;//快门
                        if (exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null) {
                            String[] strings = exif.getAttribute(exif.TAG_EXPOSURE_TIME).split("\\.");
                            int wholePart = Integer.parseInt(strings[0]);
                            int fractionPart = Integer.parseInt(strings[1]);
                            double pow = Math.pow(10, strings[1].length());
                            int son = (int) (wholePart * pow + fractionPart);
                            int mother = (int) Math.pow(10, strings[1].length());
                            int shutter_speed_value_shu = NumberHelper.getGongYueShu(son, mother);
                            shutter_speed_value = (son / shutter_speed_value_shu) + "/" + (mother / shutter_speed_value_shu);
                        }

                        jsonObject1.put("shutter_speed_value", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(exif.TAG_EXPOSURE_TIME) + " sec" : "");
                        jsonObject1.put("focal_length", focalLengthDouble != 0 ? String.valueOf(focalLengthDouble) + "mm" : "");
                        jsonObject1.put("exposure_time", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? shutter_speed_value + " S" : "");
                        jsonObject1.put("lens_model", exif.getAttribute(exif.TAG_MAKE) != null ? exif.getAttribute(exif.TAG_MAKE) : "");
                        jsonArray2.add(jsonObject1);
                    } finally {
                        try {
                            byteStream.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
                // Replaces the edit array with the offline one.
                result.put("image_infos", jsonArray2);
            }

        } else {//新增
            // More than one entry means at least one real photo besides the placeholder; with only
            // the placeholder, image_infos is not set.
            if (imagePaths.size() > 1) {
                // Stops before the last index so the placeholder is not sent.
                for (int i = 0; i < imagePaths.size() - 1; i++) {//要上传的所有图片都在这里
                    String image_url = imagePaths.get(i);
                    String contentText = imagePathContents.get(i);
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.image_url = image_url;
                    imageInfo.content = contentText;
                    // Each entry, including skipped server or resource urls, is recorded in
                    // image_infos_list for the cached record.
                    image_infos_list.add(imageInfo);
                    if (image_url.startsWith("http") || image_url.startsWith("drawable")) {//网络图片和资源图片跳过
                        continue;
                    }
                    // Same early return as the offline edit loop when the file check fails.
                    if (!ImageUtils.checkFileLength(AddFarmingRecordActivity.this, image_url)) {
                        return result;
                    }
                    String suffix = image_url.substring(image_url.lastIndexOf(".") + 1, image_url.length());
                    // Same suffix rule; one unsupported file aborts with null after a toast.
                    if (TextUtils.isEmpty(suffix) || !("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix) || "JPEG".equals(suffix))) {
                        com.evdeto.farming.util.T.showShort(this, "暂不支持此种图片格式!");
                        return null;
                    }
                    ExifInterface exif = new ExifInterface(image_url);// 根据图片的filepath获取到一个ExifInterface的对象
                    float latitude = 0f, longitude = 0f;
                    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    if (!(LATITUDE == null
                            || LATITUDE_REF == null
                            || LONGITUDE == null
                            || LONGITUDE_REF == null)) {
                        try {  // 提取经纬度
                            latitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LATITUDE, LATITUDE_REF);  // 纬度

                            longitude = DoubleFormat.convertRationalLatLonToFloat(
                                    LONGITUDE, LONGITUDE_REF);  // 经度
                        } catch (Exception e) {
                            // 解析失败时经度为0
                            longitude = 0f;
                        }
                    }
                    String focalLengthStr = exif.getAttribute(exif.TAG_FOCAL_LENGTH);
                    double focalLengthDouble = 0;
                    if (!TextUtils.isEmpty(focalLengthStr)) {
                        String[] focalLengthParams = focalLengthStr.split("/");
                        focalLengthDouble = Double.parseDouble(focalLengthParams[0].toString()) / (Double.parseDouble(focalLengthParams[1].toString()));
                    }
                    Bitmap bmp = ImageUtils.decodeThumbBitmapForFile(image_url, 500, 500);
                    // 根据图片的旋转角度纠正方向
                    if (ImageUtils.readPictureDegree(image_url) == 90) {
                        bmp = ImageUtils.toturn(bmp, 90);
                    } else if (ImageUtils.readPictureDegree(image_url) == 180) {
                        bmp = ImageUtils.toturn(bmp, 180);
                    } else if (ImageUtils.readPictureDegree(image_url) == 270) {
                        bmp = ImageUtils.toturn(bmp, 270);
                    }
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 75, byteStream);
                        byte[] picbytes = byteStream.toByteArray();
                        String md5Str = MD5.getMD5(picbytes);
                        jsonObject1.put("file_byte", Base64.encodeToString(picbytes, Base64.NO_WRAP));
                        jsonObject1.put("file_md5", md5Str);
                        jsonObject1.put("suffix", suffix);
                        jsonObject1.put("content", contentText);
                        jsonObject1.put("img_height", exif.getAttribute(exif.TAG_IMAGE_LENGTH) != null ? exif.getAttribute(exif.TAG_IMAGE_LENGTH) + " pixels" : "");
                        jsonObject1.put("img_width", exif.getAttribute(exif.TAG_IMAGE_WIDTH) != null ? exif.getAttribute(exif.TAG_IMAGE_WIDTH) + " pixels" : "");
                        jsonObject1.put("date_time", exif.getAttribute(exif.TAG_DATETIME) != null ? exif.getAttribute(exif.TAG_DATETIME) : "");
                        jsonObject1.put("altitude", exif.getAttribute(exif.TAG_GPS_ALTITUDE) != null ? exif.getAttribute(exif.TAG_GPS_ALTITUDE) + " metres" : "");
                        jsonObject1.put("latitude", latitude != 0f ? latitude : "");
                        jsonObject1.put("longitude", longitude != 0f ? longitude : "");
                        jsonObject1.put("model", exif.getAttribute(exif.TAG_MODEL) != null ? exif.getAttribute(exif.TAG_MODEL) : "");
                        jsonObject1.put("f_number", exif.getAttribute(exif.TAG_F_NUMBER) != null ? "F/" + exif.getAttribute(exif.TAG_F_NUMBER) : "");
                        jsonObject1.put("iso", exif.getAttribute(exif.TAG_ISO) != null ? exif.getAttribute(exif.TAG_ISO) : "");
                        String shutter_speed_value = null;//快门
                        if (exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null) {
                            String[] strings = exif.getAttribute(exif.TAG_EXPOSURE_TIME).split("\\.");
                            int wholePart = Integer.parseInt(strings[0]);
                            int fractionPart = Integer.parseInt(strings[1]);
                            double pow = Math.pow(10, strings[1].length());
                            int son = (int) (wholePart * pow + fractionPart);
                            int mother = (int) Math.pow(10, strings[1].length());
                            int shutter_speed_value_shu = NumberHelper.getGongYueShu(son, mother);
                            shutter_speed_value = (son / shutter_speed_value_shu) + "/" + (mother / shutter_speed_value_shu);
                        }

                        jsonObject1.put("shutter_speed_value", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? exif.getAttribute(exif.TAG_EXPOSURE_TIME) + " sec" : "");
                        jsonObject1.put("focal_length", focalLengthDouble != 0 ? String.valueOf(focalLengthDouble) + " mm" : "");
                        jsonObject1.put("exposure_time", exif.getAttribute(exif.TAG_EXPOSURE_TIME) != null ? shutter_speed_value + " S" : "");
                        jsonObject1.put("lens_model", exif.getAttribute(exif.TAG_MAKE) != null ? exif.getAttribute(exif.TAG_MAKE) : "");
                        jsonArray.add(jsonObject1);
                    } finally {
                        try {
                            byteStream.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
                // Set only after every photo is encoded.
                result.put("image_infos", jsonArray);
            }
        }
        // Returns the same object it was given, with image_infos added or replaced.
        return result;
    }

	@Override
	public void onHandleResponse(String method, String response) {
		// Serves the three requests of the direct-add chain; save and edit replies go through
		// handleResponse instead.
		super.onHandleResponse(method, response);
		try {
			if ("app.real.plant.info".equals(method)) {		
				// The next request is sent before this reply is parsed, so operation types load
				// even if the plot data fails.
				onRequestRfidType();
				PlantInfoBean addrs = JSON.parseObject(response, PlantInfoBean.class);
				if (addrs != null) {
					if ("INVOKE_SUCCESS".equals(addrs.invoke_result)) {

						ArrayList<PlantInfo> plant_infos = addrs.plant_infos;
						if (plant_infos != null){
							// Each plot's keeper is stored in default preferences under
							// "keeper_id" plus the tunnel id, e.g. "keeper_id12" for tunnel 12.
							SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
							SharedPreferences.Editor preEditor = pre.edit();
							for (int i = 0; i < plant_infos.size(); i++) {
								preEditor.putInt("keeper_id" + plant_infos.get(i).tunnel_id, plant_infos.get(i).keeper_id);
							}
							preEditor.commit();
						}
						// The server's plots replace the local cache first; the screen's list is
						// then read back from the DAO with the same tunnel or base rule as
						// onCreate.
						PlantInfoDao dao = new PlantInfoDao(getApplicationContext());
						dao.insertPlantInfo(plant_infos);
						if (current_tunnel_id != -1) {
							plantInfos = dao.queryPlantTunnelInfos(current_tunnel_id);
						}else {
							plantInfos = dao.queryPlantInfos(current_base_id);
						}

						// The plot popup is built only when plots were found.
						if (plantInfos != null && plantInfos.size() > 0) {
							fillPlaceData(plantInfos);
							operatePlacePopup();
						}

					}else {
						onRequestUnSuccess(addrs.invoke_result, addrs.invoke_message,"获取当前种植作物数据失败");
					}
				}
			}else if ("app.rfid.type.list".equals(method)) {
				// Asks for farmers before parsing, like the plot branch.
				onRequestFarmer();
				OperationTypeBean oTypeBean = JSON.parseObject(response, OperationTypeBean.class);
				if (oTypeBean != null) {
					if ("INVOKE_SUCCESS".equals(oTypeBean.invoke_result)) {		
						ArrayList<OperationType> allOperation = oTypeBean.rfid_types;
						OperationTypeDao operationDao = new OperationTypeDao(this);
						// Operation types are stored locally; getRecordCacheArr and getRequestJson
						// later read type names from them.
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

						// initFarmerPop reads the freshly stored farmers, so it must run after
						// insertFarmer.
						initFarmerPop();

					}else {
						onRequestUnSuccess(farmer_infos.invoke_result, farmer_infos.invoke_message, null);
					}
				}
			}
		} catch (Exception e) {
			// Any exception in parsing or storing is logged and otherwise ignored.
			L.e("AddFarmingRecordActivity",e.toString());
		}

	}

	/**
	 * Posts the JSON text as one form field named "field". The signature is the MD5 of the fixed
	 * query parameters followed by "&field=" and that same text, so the text must not change
	 * between signing and sending. Without a network, save is re-enabled and nothing is sent.
	 */
	public void executePost(String method, String field) {
		try {

			if (NetUtil.checkNet(getApplicationContext())) {	//有网络
				// The method is stored in currMethod and placed into both the query string and the
				// signed text.
				currMethod=method;
				L.i_text("volley", "request", "AsyncHttpClientPost-->param=" + field);
				final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("field", field));
				if (field != null) {
					final String URL = System.getProperty("farming.server", "http://service.example") + "/rest/2.5/service?app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method=" + currMethod
							+ "&sign=" + MD5.getMD5("app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method=" + currMethod + "&field=" + field);
					// The POST runs in an AsyncTask; onPostExecute closes the dialog, hands a
					// non-empty body to handleResponse, and otherwise re-enables save.
					new AsyncTask<String, Void, String>() {

						//异步请求结果
						@Override
						protected String doInBackground(String... params) {		
							String httpResult = null;
							try {
								// A failed request leaves the result null, which onPostExecute
								// treats like an empty reply.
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
								// MSG_BUTTON_ENABLE_TRUE re-enables save so the user can retry.
								Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget(); 
							}

						}

					}.execute(URL);
				}else {
					L.e("param为空，请调试");
					Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget(); 
				}			
			}else {
				Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
			}
		} catch (Exception e) {
			// Any exception while preparing the request also re-enables save.
			L.e("AddFarmingRecordActivity-UnknownException occurred",e);
			Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget(); 

		}
	}

	private void initFarmerPop(){
		// Reads this base's farmers from FarmerCacheDao. With exactly one, the operator row and
		// its divider are hidden, because the single-farmer rule supplies the operator.
		ArrayList<FarmerInfo> list = new FarmerCacheDao(this).queryBaseFarmer(current_base_id);
		if (list!=null&&list.size()==1){
			view_up_caozuoren.setVisibility(View.GONE);
			rl_caozuoren.setVisibility(View.GONE);
		}
		// The maps and name list are rebuilt on every call, so running it again after the farmer
		// request replaces the data.
		nameMap = new HashMap<String, Integer>();
		idMap = new HashMap<Integer, String>();
		mMultiDataList = new ArrayList<String>();
		// One flag per farmer, or 5 when the list is null or empty.
		boolean[] checked = new boolean[list != null && !list.isEmpty() ? list.size() : 5];

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Names are trimmed for the name-to-id key, so operator text that has been trimmed
				// still finds its farmer.
				nameMap.put(list.get(i).farmer_name.trim() ,list.get(i).farmer_id);
				idMap.put(list.get(i).farmer_id, list.get(i).farmer_name);
				mMultiDataList.add(list.get(i).farmer_name);
			}
			String[] arr = mMultiDataList.toArray(new String[mMultiDataList.size()]);
			// Sorted with a Collator for Locale.CHINA. The checked flags below are matched after
			// sorting, so checked[j] lines up with the sorted mMultiDataList.
			Arrays.sort(arr, Collator.getInstance(Locale.CHINA));
			mMultiDataList.clear();
			for (int i = 0; i < arr.length; i++) {
				mMultiDataList.add(arr[i]);
			}

			// Operators of the edited record start checked, matched by exact name.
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

	private void handleResponse(String result){
		// Only invoke_result and invoke_message are read from the save or edit reply.
		JSONObject data = JSON.parseObject(result);
		String invoke_result = data.getString("invoke_result");
		String invoke_message = data.getString("invoke_message");

		if ("INVOKE_SUCCESS".equals(invoke_result)) {
			setResult(RESULT_OK);
			// On success the caller gets RESULT_OK, the SharedPreferenceUtil new-guys mark is set,
			// and the screen closes.
			SharedPreferenceUtil.setNewGuysMark(true);
			finish();
		}else {
			onRequestUnSuccess(invoke_result, invoke_message,null);
		}
	}

	@Override
	public void onRepeatRequest(String method, String channel) {
		super.onRepeatRequest(method, channel);
	}

	@Override
	public void onInvokeFailure(String unSuccessCode, String msg, String ext,String channel) {
		// Re-enables save so the user can retry after a failed call.
		super.onInvokeFailure(unSuccessCode, msg, ext,channel);
		Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget(); 
		T.showShort(getApplicationContext(), "操作失败，请重试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_actionbar_right:
			// Disabled first to block a second tap; every failure path re-enables it through a
			// handler message.
			btn_actionbar_right.setEnabled(false);
			// Online, an existing record is edited and a new one saved; offline goes to the cache
			// branch below.
			if (NetUtil.checkNet(getApplicationContext())) {	
				if (record!=null) {
					onRequestEdit();
				}else {
					onRequestSave();
				}
			}else {
				// If the time text cannot be parsed, the error is logged and the previous
				// operate_time is kept.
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
				// The existence checks use the draft's cache key, which fillData sets for edits.
				boolean isCacheExist = cacheDao.queryCacheJsonById(farm_cache_id);
				boolean isRecordCacheExist = recordcacheDao.queryCacheRecordById(farm_cache_id);
				JSONObject json;
				String operate_num = et_work_time.getText().toString().trim();
				String remark = et_remark.getText().toString().trim();
				// Rebuilds farmerInfos from the operator text before getRecordCacheArr copies it
				// into each Record.
				getFarmerInfos(tv_operating_caozuoren.getText().toString().trim());
				recordCacheArr.clear();//每次保存重新生成缓存记录
				getRecordCacheArr(remark,formatWorkTime(operate_num));
				if (record!=null) {//编辑操作
					// Offline, only local drafts (cache_flag 1) can be edited; records already on
					// the server show a toast and re-enable save.
					if (record.cache_flag==1) {//草稿
						if (isCacheExist||isRecordCacheExist) {
							// The draft's rows are deleted from all five cache tables and then
							// rewritten under the same key.
							cacheDao.deleteCacheRecord(farm_cache_id);
							recordcacheDao.deleteCacheByCacheId(farm_cache_id);
							inputCacheDao.deleteCacheByCacheId(farm_cache_id);
							imageCacheDao.deleteCacheByCacheId(farm_cache_id);
							farmerCacheDao.deleteCacheByCacheId(farm_cache_id);
							// Offline with -1, the JSON covers every selected plot; in edit mode
							// the picker allows only one.
							json= getBatchRequestJson(-1);
							if (json!=null) {
								cacheDao.insertCachePlan(json.toJSONString(), farm_cache_id);
								// recordCacheArr holds one Record per selected plot, and the first
								// is stored for the draft.
								recordcacheDao.insertCache(recordCacheArr.get(0));
								setResult(RESULT_OK);
								finish();
							}else {
								T.showShort(AddFarmingRecordActivity.this,"请输入完整信息");
							}
						}else {
							// A draft with no rows yet is inserted without deleting anything
							// first.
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
						Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget(); 

					}
				}else{//显示的界面时新添加的，但是要删除缓存，防止有多余的数据存在
					if (recordCacheArr.isEmpty()) {//未选择地块,没有可缓存的记录
						Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED).sendToTarget();
						return;
					}
					// Each plot gets its own cached JSON and Record under that Record's random
					// key.
					for (int i = 0; i < recordCacheArr.size(); i++) {
						Record record2 = recordCacheArr.get(i);
						// Cleared before each plot so performSendClick refills it for this plot
						// instead of adding up across plots.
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
							// getRecordCacheArr adds records in select_plantInfos order, so this
							// index selects the matching plot for getBatchCacheFarmJson.
							json= getBatchRequestJson(recordCacheArr.indexOf(record2));
							if (json!=null) {
								cacheDao.insertCachePlan(json.toJSONString(), record2.farm_cache_id);
								recordcacheDao.insertCache(record2);
								setResult(RESULT_OK);
								finish();
							}else {
								T.showShort(AddFarmingRecordActivity.this,"请输入完整信息");
								Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
								return;
							}
						}else {
							// A key that is new in the cache is simply inserted; the loop goes on
							// to the next plot.
							json = getBatchRequestJson(recordCacheArr.indexOf(record2));
							if (json!=null) {
								cacheDao.insertCachePlan(json.toJSONString(), record2.farm_cache_id);
								recordcacheDao.insertCache(record2);
							}else {
								T.showShort(AddFarmingRecordActivity.this,"请输入完整信息");
								Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
								return;
							}
						}
					}
					// After every plot is cached, the caller gets RESULT_OK and the screen closes.
					setResult(RESULT_OK);
					finish();
				}
			}
			break;
		case R.id.rl_environment:
			// The current env is passed so the environment screen can start from the existing
			// readings.
			Intent intent = new Intent(this, AddEnvironmentActivity.class);
			intent.putExtra(EXTRA_TO_EDIT_ENVIRONMENT, env);
			startActivityForResult(intent, REQUESTCODE_ADDENVIRONMENT);
			break;
		case R.id.et_work_time:
			// Guards against opening a second work-time popup while one is showing.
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
			// A new popup is made for each tap and gets the record and current ids; its choice
			// lands in tv_operate_content, which triggers the watcher set in initView.
			socp = new SelectOperateContentPopup(this, tv_operate_content, record,current_base_id,current_tunnel_id);
			socp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_addfarming_record_caozuoren:
			// The picker exists only after initFarmerPop has run.
			if (mMultiDataList != null) {
				choiceName(tv_operating_caozuoren);
			}
			break;
		case R.id.tv_select_content:
			// Toggles the plot popup created by operatePlacePopup.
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
		// Shows the picker built by initFarmerPop for the operator TextView; before initFarmerPop
		// has run, nothing happens.
		if (mMultiChoicePopWindow != null) {

			mMultiChoicePopWindow.show(true,tv_operating_caozuoren);
			L.i("volley",tv_operating_caozuoren.getText().toString()+"+++++");

		}
	}

	private void remarkClicked() {
		// The current remark is passed only when non-empty; the edited text comes back under
		// "extra_record_remark".
		String remark = et_remark.getText().toString().trim();
		Intent intent = new Intent(AddFarmingRecordActivity.this,
				AddFarmRecordRemarkActivity.class);
		if (!TextUtils.isEmpty(remark)) {

			intent.putExtra(EXTRA_TO_ADD_REMARK, remark);
		}
		startActivityForResult(intent, REQUESTCODE_TO_ADD_REMARK);
	}

	private void operatingTimeClicked() {

		// Guards against a second time popup; the popup gets different mode constants for edit and
		// add.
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
		// For an edit, the inputs already on the record are passed along, from backList or, when
		// that is null, from the incoming EXTRA_TO_ADD_INPUT_LIST.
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
							.getSerializableExtra(EXTRA_TO_ADD_INPUT_LIST);

					if (arrList != null) {
						addedInputList.addAll(arrList);
					}
				}
				intent.putExtra("extra_add_to_add_input", addedInputList);

			}
		}
		// These two extras are sent for both add and edit.
		intent.putExtra("farming_record_flag", "add_record");
		intent.putExtra(EXTRA_TO_INPUT_LIST_EMPTY, true);
		startActivityForResult(intent, REQUESTCODE_TO_INPUT_LIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_TO_INPUT_LIST) { // 选择投入品
			if (resultCode == RESULT_OK && data != null) {
				// Each result brings one input, appended to backList for an edit or to addList for
				// a new record.
				AddedInputInfo addedInputInfo = data.getParcelableExtra("extra_add_input_info");
				if (isEdit) {
					if (backList == null) {
						backList = new ArrayList<AddedInputInfo>();
					}
					backList.add(addedInputInfo);
				} else {
					if (addList == null) {
						addList = new ArrayList<AddedInputInfo>();
					}
					addList.add(addedInputInfo);
				}
				if (isEdit) {
					if (backList != null && !backList.isEmpty()) {
						// The grid list is cleared and refilled in place, since the adapter holds
						// it, and the add tile goes back at the end (online only).
						inputImagePaths.clear();
						inputImagePaths.addAll(backList);
						addInputImagePath();
						refreshInputsImageGrid();
					}
				} else {
					if (addList != null && !addList.isEmpty()) {
						inputImagePaths.clear();
						inputImagePaths.addAll(addList);
						addInputImagePath();
						refreshInputsImageGrid();
					}
				}
			}
		} else if (requestCode == REQUESTCODE_TO_ADD_REMARK) {
			// A new remark is shown only when the editor returns RESULT_OK with data.
			if (resultCode == RESULT_OK && data != null) {
				String remark = data.getStringExtra("extra_record_remark");
				et_remark.setText(remark);
			}
		} else if (requestCode == REQUESTCODE_TO_ADD_PHOTO) {// 照片选择 更多
			// RESULT_OK brings picked photos and result code 4131 a taken photo; other codes
			// change nothing.
			switch (resultCode) {
			case RESULT_OK: {
				if (data != null) {
					// 选择的图片
					ArrayList<String> selectPhoto = data.getStringArrayListExtra("extra_selected_paths");
					ArrayList<String> selectPhotoContent = data.getStringArrayListExtra("extra_selected_paths_content");
					Boolean isEditComment = data.getBooleanExtra("is_edit_image_comment", false);
					// If any picked path is already in the grid, the whole batch is rejected with
					// a toast.
					for (int i = 0; i < imagePaths.size(); i++) {
						for (int j = 0; j < selectPhoto.size(); j++) {
							if (selectPhoto.get(j).equals(imagePaths.get(i))) {
								T.showShort(getApplicationContext(), "您已添加过该图片!");
								return;
							}
						}
					}
					// New photos go in before the placeholder: [a, +] plus [b, c] gives [a, b, c,
					// +]. Captions use the same index, keeping both lists parallel.
					imagePaths.addAll(imagePaths.size() - 1, selectPhoto);
					imagePathContents.addAll(imagePathContents.size() - 1, selectPhotoContent);
					// When the picker edited an existing photo's caption, the server url and id
					// are recorded too.
					if (isEditComment) {
						String edit_image_url = data.getStringExtra("edit_image_url");
						List<String> edit_image_urls = new ArrayList<String>();
						edit_image_urls.add(edit_image_url);
						String edit_image_id = data.getStringExtra("edit_image_id");
						List<String> edit_image_ids = new ArrayList<String>();
						edit_image_ids.add(edit_image_id);

						// On a non-empty list, addAll at size - 1 inserts before the last element
						// instead of appending: [x, y] plus z gives [x, z, y]. The same rule
						// applies to the other edit lists below.
						if (imageEditId.size() == 0) {
							imageEditId.addAll(imageEditId.size(), edit_image_ids);
						} else {
							imageEditId.addAll(imageEditId.size() - 1, edit_image_ids);
						}
						if (imageEditUrl.size() == 0) {
							imageEditUrl.addAll(imageEditUrl.size(), edit_image_urls);

						} else {
							imageEditUrl.addAll(imageEditUrl.size() - 1, edit_image_urls);
						}

					}
					if (imageEditPaths.size() == 0) {
						imageEditPaths.addAll(imageEditPaths.size(), selectPhoto);
					} else {
						imageEditPaths.addAll(imageEditPaths.size() - 1, selectPhoto);
					}
					if (imageEditContents.size() == 0) {
						imageEditContents.addAll(imageEditContents.size(), selectPhotoContent);
					} else {
						imageEditContents.addAll(imageEditContents.size() - 1, selectPhotoContent);
					}

					refreshImageGrid();
				}
				break;
			}
			case 4131: {// 以拍摄照片
				// The taken photo's path arrives under "extra_capture_photo_path".
				if (data != null) {
					String capturePhotoPath = data.getStringExtra("extra_capture_photo_path");
					imagePaths.add(imagePaths.size() - 1, capturePhotoPath);
					// A taken photo has no caption; it joins the edit lists as a picked one does.
					imagePathContents.add(imagePathContents.size() - 1, "");
					// Same position rule as the picked branch: index 0 when empty, otherwise
					// before the last entry.
					imageEditPaths.add(imageEditPaths.size() == 0 ? 0 : imageEditPaths.size() - 1, capturePhotoPath);
					imageEditContents.add(imageEditContents.size() == 0 ? 0 : imageEditContents.size() - 1, "");
					refreshImageGrid();
				}
			}
				break;
			default:
				break;
			}
		} else if (requestCode == REQUESTCODE_TO_SHOW_IMAGE) {// 编辑删除照片
			// The viewer's returned lists replace the grid as they are, so whether a placeholder
			// ends the grid depends on what it returns.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					ArrayList<Integer> backImageIds = data.getIntegerArrayListExtra("extra_back_image_ids");
					// Image ids are taken only for an edit with a record.
					if (isEdit && record != null && backImageIds != null) {
						image_ids.clear();
						for (Integer image_id : backImageIds) {
							image_ids.add(image_id);
						}
					}

					// 编辑选择的图片
					ArrayList<String> backImagepager = data.getStringArrayListExtra("extra_back_imagepager");
					ArrayList<String> backImagepagerContent = data.getStringArrayListExtra("extra_back_imagepager_content");
					imagePaths.clear();
					imagePathContents.clear();
					imagePaths.addAll(backImagepager);
					imagePathContents.addAll(backImagepagerContent);
					refreshImageGrid();
				}
			}
		} else if (requestCode == REQUESTCODE_ADDENVIRONMENT) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// A null env leaves the text as it was.
					env = data.getParcelableExtra("extra_env_data");
					if (env != null) {
						StringBuilder result_environment = getEnvironment(env);
						tv_environment.setText(result_environment.toString());
					}
				}
				// Keeps the keyboard hidden after returning from the environment screen.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		} else if (requestCode == REQUESTCODE_TO_EDIT_PHOTO) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// 选择的图片
					List<String> edit_photos = data.getStringArrayListExtra("extra_selected_paths");
					List<String> edit_contents = data.getStringArrayListExtra("extra_selected_paths_content");

					// The position that was tapped, sent as a string when the editor opened.
					strImagePosion = data.getStringExtra(EDIT_IMAGE_POSITION);

					String edit_image_url = data.getStringExtra("edit_image_url");
					List<String> edit_image_urls = new ArrayList<String>();
					edit_image_urls.add(edit_image_url);
					String edit_image_id = data.getStringExtra("edit_image_id");
					List<String> edit_image_ids = new ArrayList<String>();
					edit_image_ids.add(edit_image_id);
					// parseInt yields a primitive, so remove(int) removes by position rather than
					// by value; the edited photos then go into the same slot.
					imagePaths.remove(Integer.parseInt(strImagePosion));
					imagePaths.addAll(Integer.parseInt(strImagePosion), edit_photos);
					if (imageEditPaths.size() == 0) {
						imageEditPaths.addAll(imageEditPaths.size(), edit_photos);
					} else {
						//对重复的进行删除
						for (int i = 0; i < imageEditPaths.size(); i++) {
							// Earlier copies of the edited path are removed before it is inserted
							// again, so repeated edits do not stack duplicates. The id, url and
							// caption lists get the same treatment below.
							if (imageEditPaths.get(i).equals(edit_photos.get(0))) {
								imageEditPaths.remove(i);
							}
						}
						if (imageEditPaths.size() == 0) {
							imageEditPaths.addAll(imageEditPaths.size(), edit_photos);
						} else {
							imageEditPaths.addAll(imageEditPaths.size() - 1, edit_photos);
						}
					}

					if (imageEditId.size() == 0) {
						imageEditId.addAll(imageEditId.size(), edit_image_ids);
					} else {
						//对重复的进行删除
						for (int i = 0; i < imageEditId.size(); i++) {
							if (imageEditId.get(i).equals(edit_image_ids.get(0))) {
								imageEditId.remove(i);
							}
						}
						if (imageEditId.size() == 0) {
							imageEditId.addAll(imageEditId.size(), edit_image_ids);
						} else {
							imageEditId.addAll(imageEditId.size() - 1, edit_image_ids);
						}
					}
					if (imageEditUrl.size() == 0) {
						imageEditUrl.addAll(imageEditUrl.size(), edit_image_urls);

					} else {
						//对重复的进行删除
						for (int i = 0; i < imageEditUrl.size(); i++) {
							if (imageEditUrl.get(i).equals(edit_image_urls.get(0))) {
								imageEditUrl.remove(i);
							}
						}
						if (imageEditUrl.size() == 0) {
							imageEditUrl.addAll(imageEditUrl.size(), edit_image_urls);

						} else {
							imageEditUrl.addAll(imageEditUrl.size() - 1, edit_image_urls);
						}
					}
					// The caption is replaced at the same position as the photo, keeping
					// imagePathContents parallel to imagePaths.
					imagePathContents.remove(Integer.parseInt(strImagePosion));
					imagePathContents.addAll(Integer.parseInt(strImagePosion), edit_contents);
					if (imageEditContents.size() == 0) {
						imageEditContents.addAll(imageEditContents.size(), edit_contents);
					} else {
						//对重复的进行删除
						for (int i = 0; i < imageEditContents.size(); i++) {
							if (imageEditContents.get(i).equals(edit_contents.get(0))) {
								imageEditContents.remove(i);
							}
						}
						if (imageEditContents.size() == 0) {
							imageEditContents.addAll(imageEditContents.size(), edit_contents);
						} else {
							imageEditContents.addAll(imageEditContents.size() - 1, edit_contents);
						}
					}
					refreshImageGrid();
				}
			}
		}
	}

	private StringBuilder getEnvironment(Environment env2) {

		// Builds "温度:<t>℃, 湿度:<h>%". The comma appears only when both readings exist, and both
		// null give an empty builder. The local name env shadows the field.
		StringBuilder env = new StringBuilder();
		if (env2.air_temp != null) {
			env.append("温度:");
			env.append(NumberHelper.doubleFormatOneNoZero(env2.air_temp.floatValue()) + "℃");
			env.append(env2.air_humi != null ? ", " : "");
		}
		if (env2.air_humi != null) {
			env.append("湿度:");
			env.append(NumberHelper.doubleFormatOneNoZero(env2.air_humi.floatValue()) + "%");
		}
		return env;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.sigv_add_farming_inputs:
			// In the inputs grid only the add tile reacts; taps on real inputs do nothing here.
			String path2 = inputImagePaths.get(position).image_url;
			if (TextUtils.isEmpty(path2)) {
				return;
			}
			// With the role, every record case and the add case open the input list; without it
			// nothing happens.
			if (path2.startsWith(PATH_ADD_PHOTO)) {
				if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
					if (record != null) {
						if (SharedPreferenceUtil.getLevelId() == 6&&record.user_id==SharedPreferenceUtil.getUserInfo().id) {
							inputClicked();
						} else if (SharedPreferenceUtil.getLevelId() == 6&&record.user_id != SharedPreferenceUtil.getUserInfo().id) {
							inputClicked();
						} else if (SharedPreferenceUtil.getLevelId() != 6) {
							inputClicked();
						}
					}else {
						inputClicked();
					}
				}
			}

			break;
		case R.id.sigv_add_farming_record:
			// Guards against taps outside imagePaths: with only the placeholder, position 2 is
			// ignored, as is any position past the size.
			if (imagePaths.size() == 1 && position == 2) {
				return;
			}
			if (position > imagePaths.size()) {
				return;
			}
			String path = imagePaths.get(position);
			if (PATH_ADD_PHOTO.equals(path))

			{
				// The size includes the placeholder, so 7 entries mean 6 photos, the limit in the
				// toast.
				if (imagePaths.size() >= 7) {
					T.showShort(getApplicationContext(), "图片最多只能选取6张");
					return;
				}
				// 添加照片
				Intent intent = new Intent(this, AddFarmingMoreImageCommentActivity.class);
				intent.putExtra("is_edit_image_comment", false);
				intent.putExtra("extra_res_id", 1);
				// extra_photo_num is the number of real photos, without the placeholder.
				intent.putExtra("extra_photo_num", imagePaths.size() - 1);
				intent.putExtra("is_for_result", true);
				startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO);
			}

			else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") && isEdit) // 编辑照片
			{
				// Photos can be edited only with the role during an edit, by level 6 owners or
				// other levels; a level 6 user viewing another user's record cannot edit them.
				if (SharedPreferenceUtil.getLevelId() == 6&&record.user_id==SharedPreferenceUtil.getUserInfo().id) {
					Intent intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
					intent.putExtra("is_edit_image_comment", true);
					intent.putExtra(EDIT_IMAGE_POSITION, "" + position);
					intent.putExtra("extra_res_id", 1);
					intent.putExtra("extra_photo_num", imagePaths.size() - 1);
					intent.putExtra("edit_image_path", imagePaths.get(position));
					intent.putExtra("edit_image_content", imagePathContents.get(position));
					intent.putExtra("is_for_result", true);
					// The server id and url are sent only for positions covered by
					// record.image_infos. Photos added locally have neither, nor has a record
					// loaded without an image list.
					if (record.image_infos != null && position < record.image_infos.size()) {
						intent.putExtra("edit_image_id", "" + record.image_infos.get(position).image_id);
						intent.putExtra("edit_image_url", record.image_infos.get(position).image_url);
					}
					startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
				} else if (SharedPreferenceUtil.getLevelId() != 6){
				Intent intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
				intent.putExtra("is_edit_image_comment", true);
				intent.putExtra(EDIT_IMAGE_POSITION, "" + position);
				intent.putExtra("extra_res_id", 1);
				intent.putExtra("extra_photo_num", imagePaths.size() - 1);
				intent.putExtra("edit_image_path", imagePaths.get(position));
				intent.putExtra("edit_image_content", imagePathContents.get(position));
				intent.putExtra("is_for_result", true);
				if (record.image_infos != null && position < record.image_infos.size()) {
					intent.putExtra("edit_image_id", "" + record.image_infos.get(position).image_id);
					intent.putExtra("edit_image_url", record.image_infos.get(position).image_url);
				}
				startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Most validation codes re-enable the right action button so the user can resubmit.
	 * MSG_BUTTON_ENABLE_FALSE disables it, and MSG_WHAT_NET_FAIL leaves it unchanged.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Also reached by WHAT_CHECK_FROMAL, which has the same value.
		case MSG_WHAT_START_DIALOG:
			showDialog("正在处理中，请稍候...", true);
			btn_actionbar_right.setEnabled(true);
			break;
		// Also reached by WHAT_WORK_TIME_NULL.
		case MSG_WHAT_TOAST_KEEP_COMPLETED:
			tv_select_content.setTextColor(Color.RED);
			T.showShort(getApplicationContext(), "请选择操作地点");
			btn_actionbar_right.setEnabled(true);
			break;
		// Also reached by WHAT_WORK_TIME_ERROR.
		case MSG_WHAT_T_WORKTIME:
			T.showShort(getApplicationContext(), "工时必须大于0");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_WHAT_TOAST_IF_NO_OPERATOR:
			T.showShort(getApplicationContext(), "请填写操作人后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		case MSG_WHAT_NET_FAIL:
			T.showShort(getApplicationContext(), "没有检测到网络");
			break;
		// Also reached by WHAT_INPUTED_TOO_MUCH; the dialog is closed because the stock check runs
		// after it was opened.
		case MSG_WHAT_INPUT_TOTAL_NOT_COULD:
			closeDialog();
			T.showShort(this, "抱歉，您选择的投入品数量不足！");
			btn_actionbar_right.setEnabled(true);
			break;
		// Also reached by WHAT_NO_OPERATE_CONTENT.
		case MSG_WHAT_TOAST_OPERATION_CONTENT:
			T.showShort(getApplicationContext(), "请选择操作内容");
			btn_actionbar_right.setEnabled(true);
			break;
		// Also reached by WHAT_PARSE_ERROR.
		case MSG_WHAT_STOP_DIALOG:
			closeDialog();
			break;
		// Sent when a builder returns null or a request ends without a reply, so the user can try
		// again.
		case MSG_BUTTON_ENABLE_TRUE:
			btn_actionbar_right.setEnabled(true);
			closeDialog();
			break;
		case MSG_BUTTON_ENABLE_FALSE:
			btn_actionbar_right.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static set of shown images in AnimateFirstDisplayListener.
		AnimateFirstDisplayListener.displayedImages.clear();
		// Pairs with the registration made in onCreate.
		if (removeInputReceiverBroadcast != null) {
			unregisterReceiver(removeInputReceiverBroadcast);
		}
		super.onDestroy();
	}

    /* 加载编辑界面和添加界面已选中的操作地点 */
    public void operatePlacePopup() {
        // Builds a fresh plot popup on every call, from onCreate's path and again after the server
        // sends plots.
        LinearLayout loginView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_operate_place, null);
        // For an edit, the record's plot is found by plot and tunnel id, checked, moved into
        // select_plantInfos and put at the front of plantInfos.
        if (isEdit){
            for (Iterator<PlantInfo> iterator = plantInfos.iterator(); iterator.hasNext(); ) {
                PlantInfo plantInfo = iterator.next();
                if (plantInfo.real_plant_id==real_plant_id&&plantInfo.tunnel_id==tunnel_id){
                    plantInfo.is_checked=true;
                    select_plantInfos.add(plantInfo);
                    iterator.remove();
                }
            }
            plantInfos.addAll(0,select_plantInfos);
        }
        // The adapter works on this copy so searching can filter it without touching plantInfos.
        search_plantInfos=new ArrayList<>();
        search_plantInfos.addAll(plantInfos);
        placeAdapter = new OperatePlaceAdapter(AddFarmingRecordActivity.this, search_plantInfos);
        listView = (ListView) loginView.findViewById(R.id.lv_operate_place_pop);
        et_popup_place_search=(EditText)loginView.findViewById(R.id.et_popup_place_search);
        LinearLayout ll_popup = (LinearLayout) loginView
                .findViewById(R.id.ll_popup_place);
        ll_popup.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        listView.setAdapter(placeAdapter);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The width is the screen width minus 32 times the density cast to an int first: density
        // 2.75 becomes 2, giving 64 pixels of margin.
        int hidth = dm.widthPixels - (int)density * 32;
        pw = new PopupWindow(loginView, hidth,
               WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so taps outside can dismiss the popup.
        pw.setBackgroundDrawable(new ColorDrawable(0));

        location = new int[2];
        tv_select_content.getLocationOnScreen(location);

        pw.setOutsideTouchable(true);//触摸popup window外部，popup window消失。
        //搜索
        et_popup_place_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query keeps plots whose label contains it; an empty query restores
                // the full list. The adapter is notified after the list changes in place.
                AddFarmingRecordActivity.this.search_plantInfos.clear();
                if (!TextUtils.isEmpty(s.toString().trim())){
                    for (PlantInfo plantInfo:plantInfos){
                        if (plantInfo.place_plant.contains(s.toString().trim())){
                            search_plantInfos.add(plantInfo);
                        }
                    }
                }else {
                    search_plantInfos.addAll(plantInfos);
                }
                placeAdapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the search shows no plots.
                if (search_plantInfos==null||search_plantInfos.size()<=0){
                    return ;
                }
                // Edit mode picks exactly one plot: tapping an unchecked plot unchecks the current
                // one at index 0, makes the tapped plot the only selection and moves it to the
                // front of both lists. Tapping the checked plot does nothing.
                if (isEdit){
                    if (!search_plantInfos.get(position).is_checked){
                        plantInfos.get(0).is_checked=false;
                        search_plantInfos.get(0).is_checked=false;
                        select_plantInfos.clear();
                        search_plantInfos.get(position).is_checked=true;
                        select_plantInfos.add(search_plantInfos.get(position));
                        plantInfos.remove(search_plantInfos.get(position));
                        search_plantInfos.remove(position);
                        plantInfos.add(0,select_plantInfos.get(0));
                        search_plantInfos.add(0,select_plantInfos.get(0));
                        tv_select_content.setText(select_plantInfos.get(0).place_plant);
                        real_plant_id = select_plantInfos.get(0).real_plant_id;//品种id
                        tunnel_id = select_plantInfos.get(0).tunnel_id;//地点id
                        // The chosen plot's ids are what getFarmJson sends for the edit.
                        base_id = select_plantInfos.get(0).base_id;// 基地ID
                    }
                }else {
                    //添加
                    if (!search_plantInfos.get(position).is_checked){
                        // Add mode toggles plots in and out of the selection. The index is looked
                        // up in plantInfos because the search list may be filtered.
                        int index=plantInfos.indexOf(search_plantInfos.get(position));
                        search_plantInfos.get(position).is_checked=true;
                        plantInfos.get(index).is_checked=true;
                        select_plantInfos.add(search_plantInfos.get(position));
                    }else {
                        int index=plantInfos.indexOf(search_plantInfos.get(position));
                        search_plantInfos.get(position).is_checked=false;
                        plantInfos.get(index).is_checked=false;
                        select_plantInfos.remove(search_plantInfos.get(position));
                    }
                    // Checked plots are taken out of both lists and put back at the front in
                    // selection order, so selected plots stay on top.
                    for (Iterator<PlantInfo> iterator = search_plantInfos.iterator(); iterator.hasNext(); ) {
                        PlantInfo plantInfo = iterator.next();
                        if (plantInfo.is_checked){
                            iterator.remove();
                        }
                    }
                    for (Iterator<PlantInfo> iterator = plantInfos.iterator(); iterator.hasNext(); ) {
                        PlantInfo plantInfo = iterator.next();
                        if (plantInfo.is_checked){
                            iterator.remove();
                        }
                    }
                    plantInfos.addAll(0,select_plantInfos);
                    search_plantInfos.addAll(0,select_plantInfos);
                    // The label names only the first selected plot and resets the red error color.
                    if (select_plantInfos!=null&&select_plantInfos.size()>0){
                        tv_select_content.setTextColor(getResources().getColor(R.color.add_farming_title));
                        tv_select_content.setText(select_plantInfos.get(0).place_plant);
                    }else {
                        tv_select_content.setText("请选择操作地点");
                    }
                }
                placeAdapter.notifyDataSetChanged();
            }
        });

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the search text makes the watcher restore the full list for the next
                // opening.
                et_popup_place_search.setText("");
            }
        });
    }

    public void show(View parent) {
        // Does nothing until operatePlacePopup has created pw.
        if (pw != null) {
            if (!pw.isShowing()) {
                pw.showAsDropDown(parent);
            } else {
                pw.dismiss();
            }
        }
    }

    /* 广播 */
    public class RemoveInputReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The position indexes backList during an edit and addList for a new record; -1 or an
            // out-of-range position is ignored.
            if (action.equals(ACTION_REMOVE_INPUT)) {
                int position = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION,-1);
                boolean isReturn = intent.getBooleanExtra(EXTRA_INPUT_RETURN_STORAGE,false);
                if(position==-1){
                    return ;
                }
                if(isEdit){
                    // The removed input's record id is queued in deleteLists for the edit request.
                    if(position<backList.size()){
                        if(deleteLists==null){
                            deleteLists=new ArrayList<Integer>();
                        }
                        deleteLists.add(backList.get(position).input_record_id);
                        // Stock goes back to storage only when the sender asked for it and the
                        // input has a storage change form id.
                        if (isReturn && !TextUtils.isEmpty(backList.get(position).storage_change_form_id)) {
                            deleteeStorgeIds=deleteeStorgeIds+backList.get(position).input_record_id+",";
                        }
                        // The same input is removed from record.input_records, so getFarmJson's
                        // filtering no longer treats it as already saved.
                        if(isEdit&&record!=null&&record.input_records!=null){
                            for(Iterator<InputRecord> iterator=record.input_records.iterator();iterator.hasNext();){
                                InputRecord inputRecord=iterator.next();
                                if(inputRecord.input_record_id==backList.get(position).input_record_id){
                                    iterator.remove();
                                }
                            }
                        }
                        backList.remove(position);
                    }
                }else{
                    if(position<addList.size()){
                        // For an input not yet in the catalog, its local storage row is updated
                        // with 0 through StorageInputDao.
                        if(addList.get(position).input_id==0){
                            StorageInputDao dao=new StorageInputDao(context);
                            dao.updateStorageInput(addList.get(position).temp_input_id, 0);
                        }
                        addList.remove(position);
                    }
                }
            }
        }
    }

    /* 添加农事记录页图片适配 */
    public class AddFarmRecordImageGridAdapter extends BaseAdapter {
        /**
         * Grid adapter over the imagePaths list itself, so changes made by the activity show after
         * notifyDataSetChanged.
         */
        private Context context;
        private ArrayList<String> list;
        private DisplayImageOptions options;
        private ImageLoader imageLoader;
        private ImageLoadingListener animateFirstListener;

        public AddFarmRecordImageGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
            this.context = context;
            this.list = list;
            this.imageLoader=imageLoader;
            this.animateFirstListener=animateFirstListener;
            // Shows the logo while loading, for an empty uri and on failure, caches in memory and
            // on disk, and follows EXIF orientation.
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo)
                    .showImageForEmptyUri(R.drawable.logo)
                    .showImageOnFail(R.drawable.logo).cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

        @Override
        public int getCount() { return list.size(); }

        @Override
        public String getItem(int position) { return list.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        /**
         * Reuses row views through ViewHolder. The delete listener is set again on every bind, so
         * it always refers to the position just bound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_grid_item_add_farming);
                holder.bv = (ImageView) convertView.findViewById(R.id.bv_grid_item_add_farming);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            /* 图片删除时 */
            holder.bv.setOnClickListener(new View.OnClickListener() {
                // Removing a photo takes it out of imageEditPaths, then out of imagePaths and its
                // caption at the same index. The server image at that position is removed from
                // record.image_infos and its id is queued in intListDelte.
                @Override
                public void onClick(View v) {
                    //判断删除的是否是编辑的图片
                    if (imageEditPaths.size() > 0) {
                        for (int i = 0; i < imageEditPaths.size(); i++) {
                            if (imagePaths.get(position).equals(imageEditPaths.get(i))) {
                                imageEditPaths.remove(i);
                            }
                        }
                    }
                    imagePaths.remove(position);
                    imagePathContents.remove(position);
                    // Needs record to be non-null. Images already saved are taken to sit at the
                    // same grid positions as record.image_infos; the one at this position is
                    // removed and its image_id is appended for deletion on save. A record loaded
                    // without an image list has no saved image to delete.
                    if (record.image_infos != null && record.image_infos.size()>0){
                        //删除已有的网络图片
                        for (int i=0;i<record.image_infos.size();i++){
                            if (i==position){
                                List<Integer> idlist=new ArrayList<>();
                                idlist.add(record.image_infos.remove(i).image_id);
                                AddFarmingRecordActivity.this.intListDelte.addAll(AddFarmingRecordActivity.this.intListDelte.size(),idlist);
                            }
                        }
                    }
                    // The grid width may change when only the placeholder is left.
                    refreshImageGrid();
                }
            });

            // A null item returns the row unchanged.
            String item = getItem(position);
            if(item!=null){
                // When the placeholder is the only tile, its image gets the column_width width,
                // the text label shows and the delete icon is hidden; every role and level branch
                // here does the same.
                if(getCount()==1&&item.startsWith("drawable://")){//添加，编辑添加
                    if(isEdit){//编辑
                        if((SharedPreferenceUtil.getLevelId()== 6)&&record.user_id==SharedPreferenceUtil.getUserInfo().id){
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }else if((SharedPreferenceUtil.getLevelId()==6)&&record.user_id!=SharedPreferenceUtil.getUserInfo().id){
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }else if(SharedPreferenceUtil.getLevelId()!=6){
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }

                    }else{//添加
                        if(SharedPreferenceUtil.getLevelId()==6){
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }else{
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }
                    }

                }else{
                    // Real photos fill the cell and hide the text label.
                    ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                    // Real images fill the cell.
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.iv.setLayoutParams(params);
                    holder.tv.setVisibility(View.GONE);
                    // The placeholder never shows a delete icon.
                    if(item.startsWith("drawable://")){//添加页面，最后一张图片
                        holder.bv.setVisibility(View.GONE);
                    }else{
                        // With the role, the delete icon shows on photos during an edit and stays
                        // hidden while adding.
                        if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){//编辑农事记录权限
                            if(isEdit){//编辑
                                if((SharedPreferenceUtil.getLevelId()==6)&&record.user_id==SharedPreferenceUtil.getUserInfo().id){
                                    holder.bv.setVisibility(View.VISIBLE);
                                }else if((SharedPreferenceUtil.getLevelId()==6)&&record.user_id!=SharedPreferenceUtil.getUserInfo().id){
                                    holder.bv.setVisibility(View.VISIBLE);
                                }else if(SharedPreferenceUtil.getLevelId()!=6){
                                    holder.bv.setVisibility(View.VISIBLE);
                                }
                            }else{//添加
                                if(SharedPreferenceUtil.getLevelId()==6){
                                    holder.bv.setVisibility(View.GONE);
                                }else if(SharedPreferenceUtil.getLevelId()!=6){
                                    holder.bv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }else{
                return convertView;
            }
            if(item!=null){
                if(item.startsWith("http://") || item.startsWith("https://")){//图片地址为网络地址时
                    imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                }else if(item.startsWith("drawable://")){
                    holder.bv.setVisibility(View.GONE);
                    imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                }else if(item.equals("logo.jpg")){
                    imageLoader.displayImage("", holder.iv, options, animateFirstListener);
                }else{
                    imageLoader.displayImage("file:///"+item, holder.iv, options, animateFirstListener);
                }
            }
            return convertView;
        }
        /**
         * Holds the photo view, the delete icon and the text label of one grid cell.
         */
        private class ViewHolder {
            ImageView iv, bv;
            TextView tv;
        }
    }
}
