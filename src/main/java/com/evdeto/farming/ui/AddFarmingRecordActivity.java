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

/**
 * 营事记录添加页面
 */
public class AddFarmingRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "AddFarmingRecordActivity";
    /**
     * Request codes must stay distinct so each returning result can be told apart.
     */
    private static final int REQUESTCODE_TO_INPUT_LIST = 8977;
    private static final int REQUESTCODE_TO_EDIT_PHOTO = 5425;
    private static final int REQUESTCODE_TO_ADD_PHOTO = 5426;
    private static final int REQUESTCODE_TO_SHOW_IMAGE = 5427;
    private static final int REQUESTCODE_TO_ADD_REMARK = 4660;// 添加备注
    public static final String EXTRA_TO_INPUT_LIST_ADD_LIST = "extra_to_input_list_add_list";
    public static final String EXTRA_TO_INPUT_LIST_DELETE_LIST = "extra_to_input_list_delete_list";
    public static final String EXTRA_TO_INPUT_LIST = "extra_to_input_list";
    public static final String EXTRA_TO_ADD_REMARK = "extra_to_add_remark";
    /**
     * Placeholder path for the "add photo" tile; it is put into both the record image list and the
     * input image list.
     */
    private static final String PATH_ADD_PHOTO = "drawable://2131231585";
    private static final String HOUR = "小时";
    /**
     * The same text is compared as a literal in the operate-content watcher; keep both in sync.
     */
    public static final String ADD_OPERATE_TYPE = "添加其他操作";
    /**
     * Message what values; each must be unique for the handler to route it.
     */
    private static final int MSG_BUTTON_ENABLE_FALSE = 20;
    private static final int MSG_BUTTON_ENABLE_TRUE = 10;
    private static final int MSG_WHAT_START_DIALOG = 5430;
    private static final int MSG_WHAT_TOAST_KEEP_COMPLETED = 5431;
    private static final int MSG_WHAT_T_WORKTIME = 5432;
    private static final int MSG_WHAT_TOAST_IF_NO_OPERATOR = 5433;
    private static final int MSG_WHAT_INPUT_TOTAL_NOT_COULD = 5441;
    private static final int MSG_WHAT_STOP_DIALOG = 5446;
    private static final int MSG_WHAT_NET_FAIL = 5463;
    private static final int MSG_WHAT_TOAST_OPERATION_CONTENT = 5464;
    private static final int REQUESTCODE_ADDENVIRONMENT = 5440;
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
    public static Record recordCache;
    /**
     * Upper bound on how many photos may be picked.
     */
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
    private int rfid_type_id, real_plant_id;
    private int width, height, i;
    private ImageInfo imageInfo;// 用于添加图片
    private ArrayList<String> imagePaths, imageEditUrl, imageEditId, imageEditPaths, imageEditContents,
            imagePathContents;
    private ArrayList<AddedInputInfo> inputImagePaths;// 投入品的图片路径集合
    private ArrayList<Integer> intListDelte;// 用于删除编辑图片路径时使用
    private ArrayList<InputRecord> inputList;// 投入品集合
    private ArrayList<AddedInputInfo> backList, addList;
    private ArrayList<Integer> deleteLists;// 删除的投入品数据
    private Map<Integer, String> idMap;
    private Map<String, Integer> nameMap;
    HashMap<String, Object> hm;
    public ArrayList<String> nameList;
    private InputRecord inputRecord;// 投入品信息
    private InputsImageGridAdapter inputAdapter;// 投入品适配器
    /**
     * Taken when the activity object is built, so an untouched time field means the moment the
     * page was opened.
     */
    private long operate_time = System.currentTimeMillis();// 默认当前时间
    private Intent intentFrom;
    private Record record;
    private RemoveInputReceiver removeInputReceiverBroadcast;// 移除耗材的广播
    /**
     * Read once at construction; later changes go through setBase_id.
     */
    private int base_id = SharedPreferenceUtil.getBaseID();//选中了哪个基地
    private boolean flag = false;
    private AddFarmRecordImageGridAdapter adapter;
    private JSONArray image_ids = new JSONArray();
    private String deleteeStorgeIds = "";// 删除的投入品IDs
    public ArrayList<Record> recordCacheArr;
    private boolean isDirectAdd;// 是否是在地图直接添加农事记录
    private boolean isEdit;// 是否编辑
    public ArrayList<PlantInfo> plantInfos, select_plantInfos = new ArrayList<>();// 大棚上的作物,选择大棚上的作物
    private ArrayList<PlantInfo> search_plantInfos;//搜索到的大棚
    private PlantInfoDao plantInfoDao;
    private OperationTypeDao operationTypeDao;//操作类型
    private int tunnel_id;
    private ListView listView;
    private OperatePlaceAdapter placeAdapter;
    public int current_tunnel_id;
    public int farm_cache_id;
    public int current_base_id;
    public PopupWindow pw;
    private ListView lv_list = null;
    private MultiChoicePopWindow mMultiChoicePopWindow;
    public static ArrayList<String> mMultiDataList;
    private List<String> numberList = new ArrayList<>();
    private boolean judge = false;
    private LinearLayout option;
    private int[] location;

    private AddFarmingRecordHandler handler;

    private ArrayList<FarmerInfo> farmerInfos;
    public ArrayList<ImageInfo> image_infos_list;
    Integer[] intDeletId;
    private String strImagePosion, currMethod;//要添加图片的位置，当前投入品名称(判断点击的投入品位置)

    /**
     * Forwards messages to the activity through a weak reference, so a queued message does not
     * keep a finished activity in memory; a message that arrives after the activity is collected
     * is dropped.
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
            // Null once the activity has been garbage collected; the message is then ignored.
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
        super.onCreate(savedInstanceState);
        setCustomActionBarButtomBackground(null, null);
        // A record passed under "extra_to_edit_farming" switches the page to edit mode; isEdit is
        // true only when that record is non-null, which the role checks below rely on before
        // reading record.user_id.
        intentFrom = getIntent();
        if (intentFrom != null) {
            record = (Record) intentFrom.getSerializableExtra("extra_to_edit_farming");// 当前编辑的农事记录
            if (record != null) {
                isEdit = true;
            }
        }
        // -1 means no tunnel was passed, so crops are then loaded for the whole current base.
        current_tunnel_id = getIntent().getIntExtra(AddFarmingRecordActivity.TUNNEL_INFO_ID, -1);
        current_base_id = SharedPreferenceUtil.getBaseID();
        setContentView(R.layout.activity_add_farming_record);
        // 仅在当前线程有 Looper 时创建 Handler
        if (Looper.myLooper() != null) {
            handler = new AddFarmingRecordHandler(this);
        }
        registReceiver();// 注册移除投入品的广播
        // Must run before the role branch below, which appends to imagePaths and
        // imagePathContents.
        newAllValue();
        plantInfoDao = new PlantInfoDao(this);
        operationTypeDao = new OperationTypeDao(this);
        isDirectAdd = getIntent().getBooleanExtra("is_dircet_add", false);
        // Crops are loaded before initView, which builds the place list from plantInfos; in
        // direct-add mode plantInfos is left unset here.
        if (!isDirectAdd) {
            if (current_tunnel_id != -1) {
                plantInfos = plantInfoDao.queryPlantTunnelInfos(current_tunnel_id);
            } else {
                plantInfos = plantInfoDao.queryPlantInfos(current_base_id);
            }
        } else {
            onRequestRealPlant();
        }
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
            if (isEdit) {// 编辑的时候
                // Level 6 users may edit only their own records; a level 6 user viewing someone
                // else's record gets a read-only title and no save button text.
                if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                    btn_actionbar_back.setText("取消");
                    btn_actionbar_right.setText("保存");
                    setCustomTitle("编辑农事记录");
                    // The add tile sits in the list with the photos; "nothing" is added to
                    // imagePathContents so that the note list keeps the same indexes as
                    // imagePaths.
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
        initView();
        refreshInputsImageGrid();// 显示图片网格
    }

    /**
     * 初始化新建的值
     */
    private void newAllValue() {
        // Every list is created fresh here; the onCreate steps after this call assume none of them
        // is null.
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
        // A new receiver is created and registered for ACTION_REMOVE_INPUT each time the activity
        // is created.
        removeInputReceiverBroadcast = new RemoveInputReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REMOVE_INPUT);
        registerReceiver(removeInputReceiverBroadcast, filter);
    }

    private void addInputImagePath() {// 添加投入品的默认图片
        // The input "add" tile is only offered while the network is available; offline, the inputs
        // grid starts empty.
        if (NetUtil.checkNet(this)) {
            AddedInputInfo addedInputInfo = new AddedInputInfo();
            // -1 marks the tile as the add placeholder rather than a saved input record.
            addedInputInfo.input_record_id = -1;
            addedInputInfo.image_url = PATH_ADD_PHOTO;
            inputImagePaths.add(addedInputInfo);
        }
    }

    private void initView() {
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        // android.R.color.white is a framework colour, so the system Resources can resolve it.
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
        tv_operate_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Picking "add other operation" swaps the picker for a free-text field and closes
                // the picker popup so the user can type at once.
                if (s.toString().equals("添加其他操作")) {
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
        et_operate_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the free text returns to the picker and resets rfid_type_id to 0, so no
                // stale operation type is kept.
                if (TextUtils.isEmpty(s.toString())) {
                    et_operate_content.setVisibility(View.GONE);
                    tv_operate_content.setVisibility(View.VISIBLE);
                    rfid_type_id = 0;
                    // Setting empty text fires the picker's own watcher, whose else branch keeps
                    // the picker visible.
                    tv_operate_content.setText("");
                    tv_operate_content.setHint("请选择");
                }
            }
        });
        // Click listeners are attached only for editable cases: a manager adding a record, a level
        // 6 manager editing their own record, or a manager of another level. A level 6 manager
        // viewing someone else's record and any non-manager get none, so their fields stay inert.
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
        fillData();
        // The operator popup is built only when the page was not opened for direct add from the
        // map.
        if (!isDirectAdd) {
            initFarmerPop();
        }
        // Without crop data there is no place popup; the "nothing to choose" toast is skipped in
        // direct-add mode.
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
        // A touch-down that reaches the activity hides the soft keyboard; the event counts as
        // handled only if the keyboard was actually hidden, otherwise normal handling runs.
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
        // The display name is tunnel name and crop name joined with no separator. When the
        // planting start time is non-zero, two spaces and the date from DateManager.getYearDate
        // follow. Tunnel "A" with crop "B" and no start time gives "AB".
        for (PlantInfo plantInfo : plantInfos1) {
            StringBuilder name = new StringBuilder();
            name.append(plantInfo.tunnel_name);
            name.append(plantInfo.plant_name);
            if (plantInfo.plant_begin_time != 0l) {
                name.append("  " + DateManager.getYearDate(plantInfo.plant_begin_time));
            }
            // Overwrites place_plant on each passed object, so the list shown by the popup carries
            // these names.
            plantInfo.place_plant = name.toString();
        }
    }
}
