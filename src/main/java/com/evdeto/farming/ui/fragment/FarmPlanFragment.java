package com.evdeto.farming.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CustomFarmShowPlaceAdapter;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddFarmRecordResultBean;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.FarmerListInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.MachineInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.AddEnvironmentActivity;
import com.evdeto.farming.ui.CustomAddFarmOperationActivity;
import com.evdeto.farming.ui.CustomFarmAddOperationPlaceActiivty;
import com.evdeto.farming.ui.CustomFarmOperatorActivity;
import com.evdeto.farming.ui.FarmRecordAndPlanActivity;
import com.evdeto.farming.ui.OnHandleResponseListener;
import com.evdeto.farming.ui.PlanVideoPlayerActivity;
import com.evdeto.farming.ui.SelectFarmMachineActivity;
import com.evdeto.farming.ui.UseInputInfoActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DeleteFile;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.HttpUtils;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.DatePickerDialog;
import com.evdeto.farming.widget.EditPlantingDataPicker;
import com.evdeto.farming.widget.HourDataPicker;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.WheelSelectDatePopup;
import com.evdeto.farming.widget.switchbuttom.SwitchButton;
import com.evdeto.voice.AudioRecordButton;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnHandleResponseListener so that the parent FarmRecordAndPlanActivity can route back
 * the responses of requests this fragment asked it to execute. It is also the single click
 * listener and item-click listener for the form, and it dispatches on the view id in onClick and
 * onItemClick.
 */
public class FarmPlanFragment extends Fragment implements OnHandleResponseListener, View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "FarmPlanFragment";

    /**
     * Intent extra keys. onClick, onItemClick and onActivityResult write the same literal strings
     * directly instead of these constants, so a constant and its literal must be changed together.
     */
    public static final String EXTRA_CUSTOM_FARM_ADD_OPERATOR = "extra_to_custom_farm_add_operator";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID = "extra_to_custom_farm_operation_content_id";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE = "extra_to_custom_farm_operation_content_place";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT = "extra_to_custom_farm_operation_content_place_isedit";
    public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";

    /**
     * The "what" codes below are handled by myHandleMessage on the handler's thread. Each must
     * stay distinct, because a shared value would run the wrong switch case.
     */
    private static final int MSG_WHAT_START_DIALOG = 7;//开启加载框
    private static final int MSG_WHAT_STOP_DIALOG = 8;//关闭加载框
    private static final int MSG_WHAT_TOAST_KEEP_COMPLETED = 9;//完善相关信息提示
    private static final int MSG_WHAT_TOAST_OPERATION_CONTENT = 16;//选择操作提示
    /**
     * Sent by getSaveRequestJson when the work-hour row is visible but its text is empty, which
     * produces the "请选择工时" toast.
     */
    private static final int MSG_WHAT_TO_WORK_TIME = 5428;

    /**
     * Submit-button guard. FALSE is sent when the submit button is clicked, before any background
     * work starts. TRUE is sent on the failure paths of onRequestSave and executePost to re-enable
     * the button and close the loading dialog.
     */
    private static final int MSG_BUTTON_ENABLE_TRUE = 0x13;//重提价可以点击
    private static final int MSG_BUTTON_ENABLE_FALSE = 0x14;//重提价不能点击
    /**
     * Both codes have cases in myHandleMessage. NET_FAIL shows a toast, and INPUT_TOTAL_NOT_COULD
     * closes the dialog and re-enables the button.
     */
    private static final int MSG_WHAT_NET_FAIL = 21;
    private static final int MSG_WHAT_INPUT_TOTAL_NOT_COULD = 23;//投入品

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They must differ from
     * each other and from REQUEST_CODE_CAMERA and REQUEST_CODE_LOCAL declared further down;
     * otherwise a result would be routed to the wrong branch.
     */
    private static final int REQUESTCODE_ADDENVIRONMENT = 1;//添加环境数据
    private static final int REQUESTCODE_TO_INPUT_LIST = 2;//进入投入品页面
    /**
     * A result for this code only re-runs setVisualView, so section visibility follows the
     * possibly changed user-info flags.
     */
    private static final int REQUESTCODE_TO_SETTING_FARMING = 3;//进入设置页面

    private static final int REQUESTCODE_TO_OPERATION_CONTENT = 4;//选择操作内容
    private static final int REQUESTCODE_TO_OPERATION_PLACE = 5;//添加操作地点
    private static final int REQUESTCODE_TO_OPERATOR = 6;//添加操作人
    /**
     * The result for this code carries a serialized MachineInfo under "machineInfo".
     */
    private static final int REQUESTCODE_FARM_MACHINE = 6553;//农机

    /**
     * 选择时长单位
     */
    private static final String HOUR = "小时";//小时

    /**
     * true：表示只允许提交一次
     */
    private boolean isCompleted = false;

    /**
     * Returns a new fragment with no arguments. Its inputs come from the host activity's intent
     * (tunnel id) and from SharedPreferenceUtil, not from a Bundle.
     */
    public static FarmPlanFragment getInstance() {
        return new FarmPlanFragment();
    }

    /**
     * Repeat interval in days. getBatchFarmJson requires it only when switch_repeat is checked,
     * rejects 0, and sends the trimmed text as periodDay.
     */
    private EditText et_custom_farm_repeat_time;
    /**
     * Holds the deadline as "yyyy年MM月dd日" text from the date picker. getBatchFarmJson appends the
     * current hour and minute before parsing it.
     */
    private TextView tv_custom_farm_deadline;

    /**
     * Enabled and disabled only through handler messages, which guard against double submission
     * together with last_click_time.
     */
    private Button btn_custom_farm_issue;
    /**
     * Job requirement text. Its length is shown as "n/100", and the trimmed text is sent as
     * farmingDemand in each place record.
     */
    private EditText et_write_farm_requirement;
    private LinearLayout ll_custom_farm_requirement_container;//作业要求容器
    private LinearLayout ll_custom_farm_reference_container;
    private AudioRecordButton audio_btn_record_voice;//录音
    private NoScrollListView lv_add_farm_voice_remark;//语音备注的listview
    private LinearLayout ll_custom_farm_voice_remark;//语音备注的容器
    /**
     * Filled by HourDataPicker as "<hour>小时<minute>分钟". formatWorkTime turns that text into
     * decimal hours.
     */
    private EditText tv_custom_farm_labor_hour;//工时
    private LinearLayout ll_custom_farm_labor_hour_container;//工时容器
    private TextView tv_custom_farm_machine;//农机
    private LinearLayout ll_custom_farm_machine_container;//农机容器
    /**
     * Disabled in setListenerAndSetPower and re-enabled only for users who pass one of the
     * edit-permission checks.
     */
    private EditText et_custom_farm_cost;//成本
    private LinearLayout ll_custom_farm_cost_container;//成本容器
    private LinearLayout ll_custom_farm_delete_container;//删除农事记录
    /**
     * Overlay over the place list. It is made invisible once at least one place is chosen.
     */
    private TextView tv_pls_select;//浮层
    private NoScrollListView lv_custom_farm_operation_place;//操作地点列表
    private LinearLayout ll_custom_farm_list_place_container;//操作地点的容器
    private TextView tv_advise_count;//建议字数计算
    private LinearLayout ll_custom_farm_video_player_container;
    private ImageView iv_custom_farm_video_player;
    private TextView tv_custom_farm_video_player_timer;

    private TextView tv_custom_farm_operation_content;//操作内容
    private LinearLayout ll_custom_farm_operation_content_container;//操作内容容器

    private LinearLayout ll_custom_farm_input_container;//投入品容器

    /**
     * Operation time in epoch milliseconds. It starts as the creation time, and getSaveRequestJson
     * overwrites it from the date label plus the current clock. It is then sent in every place
     * record and as the plan's operatingTime.
     */
    private long operate_time = System.currentTimeMillis();//操作时间

    private TextView tv_custom_farm_operation_time;//操作时间

    /**
     * Created in onCreateView and set to null in onDestroyView. onPostExecute checks for null so
     * that a response arriving after the view is gone is ignored.
     */
    private CustomAddFarmingHandler handler;//handler

    /**
     * Shows the summed cost that refreshPrice computes from the input list.
     */
    private TextView tv_custom_farm_agricultural_cost;//投入品成本
    private TextView tv_custom_farm_operator;//操作人
    private LinearLayout ll_custom_farm_operator_container;//操作人的容器

    private TextView tv_custom_farm_environment;//环境数据
    private LinearLayout ll_custom_farm_environment_container;//环境数据容器
    /**
     * Machine chosen in SelectFarmMachineActivity. getBatchBaseJson adds instrumentId only when
     * this is non-null.
     */
    private MachineInfo mMachineInfo;

    private ImageView iv_custom_farm_reference;//农事录入参考图

    private ImageView iv_edit_custom_farm_reference;//更改参考图的背景

    /**
     * Registered on the host activity in registReceiver. onDestroyView unregisters it and clears
     * this field, so the null check in onDestroy skips a second unregister.
     */
    private RemoveInputReceiver removeInputReceiverBroadcast;//清除投入品的广播

    /**
     * Broadcast action RemoveInputReceiver listens for. The int extra under
     * EXTRA_REMOVE_INPIT_POSITION is the index into mInputImagePaths to remove.
     */
    public static final String ACTION_REMOVE_INPUT = "action_remover_input";

    public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";

    /**
     * Video data of the chosen operation type. It is set only by setPlanVideo when the video is
     * shown, read by setVisualView, and passed to PlanVideoPlayerActivity on click.
     */
    private AgriculturalOperate videoOperate;

    /**
     * Reference picture. It holds either an http URL from the chosen operation type or a local
     * file path from the camera or the gallery. getBatchFarmJson forwards a URL as imageUrl and
     * Base64-encodes a local file into image_infos.
     */
    private String refreTo;//图片上传的，参考
    /**
     * base
     */
    private int base_id = SharedPreferenceUtil.getBaseID();//基地编号
    /**
     * When checked, the repeat-interval and deadline rows are shown, and getBatchFarmJson requires
     * both. The flag is read through isChecked, not through row visibility.
     */
    private SwitchButton switch_repeat;
    private LinearLayout ll_custom_farm_repeat_time_container;//重复时间
    private View view_custom_farm_deadline;//线1
    private LinearLayout ll_custom_farm_deadline_container;//截止日期

    private View view_custom_farm_repeat_time;//线
    private LinearLayout ll_custom_farm_repeat_container;//重复

    private View view_custom_farm_reference;//农事参考图

    private View view_opertor;//操作人

    private View view_custom_farm_requirement;//作业要求

    private View view_voice_remark;//语音备注

    private View view_work_time;//工时

    private View view_input;//投入品

    private View view_machine;//农机

    private View view_agricultural_cost;//农事成本

    private LinearLayout ll_custom_farm_agricultural_cost_container;

    private View view_cost;//成本

    /**
     * Grid of input pictures. Its item clicks reach onItemClick only when the user passes the
     * edit-permission checks.
     */
    private ShowImageGridView sigv_custom_add_farm_inputs;
    private InputsImageGridAdapter inputAdapter;//农资图片适配器
    private FarmRecordVoiceRecorderAdapter mAdapter;//语音录音的适配器
    private CustomFarmShowPlaceAdapter placeAdapter;
    /**
     * Inputs picked for this plan, in display order. New entries are inserted before the last
     * element, which is expected to be the "add" placeholder from addInputImagePath.
     */
    private ArrayList<AddedInputInfo> mInputImagePaths;//投入品图片数据源

    /**
     * Chosen operation type id. A value of -1 means nothing has been chosen yet, and
     * getSaveRequestJson refuses to save until it changes.
     */
    private int rfid_type_id = -1;//添加农事记录的时候选择的rfid body

    /**
     * Tunnel id from the intent extra "extra_to_farm_record", or -1 when absent. It is forwarded
     * to the place picker.
     */
    private int tunnel_id = -1;//隧道的id

    private WheelSelectDatePopup wsdp;

    /**
     * Environment readings from AddEnvironmentActivity. A null value sends air_temp and air_humi
     * as null.
     */
    private Environment mEnv;//环境数据实体

    /**
     * Voice notes shown in the list, newest first because recordings are inserted at index 0. The
     * recorder callback caps the list at three.
     */
    private ArrayList<VoiceRecorder> voiceDatas;//语音备注的数据源
    /**
     * Animation view of the row currently playing. It is reset to the static v_anim3 frame before
     * another row starts, so only one row animates at a time.
     */
    private View viewanim;//播放动画的对象
    private View inflate;//根布局view
    /**
     * Created lazily on the first deletion of a voice note whose server id is non-zero.
     */
    private ArrayList<Integer> delVoiceIds;//删除语音备注的id集合
    private ArrayList<FarmerInfo> mFarmerInfos;//操作人的数据源
    /**
     * Places chosen in CustomFarmAddOperationPlaceActiivty. getBatchFarmJson builds one
     * farm_records entry per element.
     */
    private ArrayList<PlantInfo> mOperationPlaces;//操作地点

    private ArrayList<Integer> intListDelte;//被删除的投入品

    /**
     * The call order matters. initView must bind the views before anything touches them, and
     * initAllValue must create the lists before initData reads them. setListenerAndSetPower runs
     * last and binds the voice adapter through refreshVoiceUI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        inflate =
                inflater.inflate(R.layout.fragment_farm_plant, container, false);
        // A Handler needs a Looper on the current thread. On the usual main-thread call it exists,
        // and the handler then posts to the main thread.
        if (Looper.myLooper() != null) {
            handler = new CustomAddFarmingHandler(getParentActivity());
        }

        initView(inflate);
        initAllValue();
        registReceiver();

        initData();
        setListenerAndSetPower();

        return inflate;
    }

    /**
     * 控件绑定初始化
     *
     * @param inflate 根view
     */
    private void initView(View inflate) {
        //操作地点listview
        lv_custom_farm_operation_place = (NoScrollListView) inflate.findViewById(R.id.lv_custom_farm_operation_place);
        //listview 的容器
        ll_custom_farm_list_place_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_list_place_container);
        //选择操作内容
        tv_custom_farm_operation_content = (TextView) inflate.findViewById(R.id.tv_custom_farm_operation_content);
        //操作内容的容器
        ll_custom_farm_operation_content_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_operation_content_container);
        //操作内容的分割线
        view_operation_content = inflate.findViewById(R.id.view_operation_content);
        //作业要求
        et_write_farm_requirement = (EditText) inflate.findViewById(R.id.et_write_farm_requirement);
        //作业要求的容器
        ll_custom_farm_requirement_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_requirement_container);
        //作业要求的分割线
        view_custom_farm_requirement = inflate.findViewById(R.id.view_custom_farm_requirement);
        //农事参考图
        iv_custom_farm_reference = (ImageView) inflate.findViewById(R.id.iv_custom_farm_reference);
        //更改参考的背景图
        iv_edit_custom_farm_reference = (ImageView) inflate.findViewById(R.id.iv_edit_custom_farm_reference);
        //农事参考图的容器
        ll_custom_farm_reference_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_reference_container);
        //农事参考图的线
        view_custom_farm_reference = inflate.findViewById(R.id.view_custom_farm_reference);
        //重复的switchbutton
        switch_repeat = (SwitchButton) inflate.findViewById(R.id.switch_repeat);
        //重复的容器
        ll_custom_farm_is_repeat_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_is_repeat_container);
        //重复的分割线
        view_custom_farm_repeat_time = inflate.findViewById(R.id.view_custom_farm_repeat_time);
        et_custom_farm_repeat_time = (EditText) inflate.findViewById(R.id.et_custom_farm_repeat_time);
        ll_custom_farm_repeat_time_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_repeat_time_container);
        view_custom_farm_deadline = inflate.findViewById(R.id.view_custom_farm_deadline);
        tv_custom_farm_deadline = (TextView) inflate.findViewById(R.id.tv_custom_farm_deadline);
        ll_custom_farm_deadline_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_deadline_container);
        ll_custom_farm_repeat_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_repeat_container);
        //操作时间
        tv_custom_farm_operation_time = (TextView) inflate.findViewById(R.id.tv_custom_farm_operation_time);
        //语音备注的listview
        lv_add_farm_voice_remark = (NoScrollListView) inflate.findViewById(R.id.lv_add_farm_voice_remark);
        //开始录音
        audio_btn_record_voice = (AudioRecordButton) inflate.findViewById(R.id.audio_btn_record_voice);
        //语音所在的容器
        ll_custom_farm_voice_remark = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_voice_remark);
        //语音的分割线
        view_voice_remark = inflate.findViewById(R.id.view_voice_remark);
        //工时
        tv_custom_farm_labor_hour = (EditText) inflate.findViewById(R.id.tv_custom_farm_labor_hour);
        ll_custom_farm_labor_hour_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_labor_hour_container);
        //工时的分割线
        view_work_time = inflate.findViewById(R.id.view_work_time);
        //选择操作人
        tv_custom_farm_operator = (TextView) inflate.findViewById(R.id.tv_custom_farm_operator);
        //操作人的容器
        ll_custom_farm_operator_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_operator_container);
        //操作人的分割线
        view_opertor = inflate.findViewById(R.id.view_opertor);
        //显示投入品使用图片
        sigv_custom_add_farm_inputs = (ShowImageGridView) inflate.findViewById(R.id.sigv_custom_add_farm_inputs);
        //投入品的容器view
        ll_custom_farm_input_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_input_container);
        //农机的分割线
        view_machine = inflate.findViewById(R.id.view_machine);
        //农机
        tv_custom_farm_machine = (TextView) inflate.findViewById(R.id.tv_custom_farm_machine);
        //农机的容器
        ll_custom_farm_machine_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_machine_container);
        //投入品的分割线
        view_input = inflate.findViewById(R.id.view_input);
        //投入品成本
        tv_custom_farm_agricultural_cost = (TextView) inflate.findViewById(R.id.tv_custom_farm_agricultural_cost);
        //投入品成本的容器
        ll_custom_farm_agricultural_cost_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_agricultural_cost_container);
        //投入品成本的分割线
        view_agricultural_cost = inflate.findViewById(R.id.view_agricultural_cost);
        //成本信息
        et_custom_farm_cost = (EditText) inflate.findViewById(R.id.et_custom_farm_cost);
        ll_custom_farm_cost_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_cost_container);
        //成本的分割线
        view_cost = inflate.findViewById(R.id.view_cost);
        //环境数据
        tv_custom_farm_environment = (TextView) inflate.findViewById(R.id.tv_custom_farm_environment);
        ll_custom_farm_environment_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_environment_container);
        ll_custom_farm_other_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_other_container);
        //立即下发数据
        btn_custom_farm_issue = (Button) inflate.findViewById(R.id.btn_custom_farm_issue);
        ll_custom_farm_delete_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_delete_container);
        tv_pls_select = (TextView) inflate.findViewById(R.id.tv_pls_select);
        tv_advise_count = (TextView) inflate.findViewById(R.id.tv_advise_count);
        //方案的视频
        ll_custom_farm_video_player_container = (LinearLayout) inflate.findViewById(R.id.ll_custom_farm_video_player_container);
        //方案播放视频的缩略图
        iv_custom_farm_video_player = (ImageView) inflate.findViewById(R.id.iv_custom_farm_video_player);
        //播放视频的时长
        tv_custom_farm_video_player_timer = (TextView) inflate.findViewById(R.id.tv_custom_farm_video_player_timer);
    }

    /**
     * 数据源初始化
     */
    private void initAllValue() {
        //操作地点数据集合
        mOperationPlaces = new ArrayList<PlantInfo>();
        //需要上传的投入品数据集合
        mInputImagePaths = new ArrayList<AddedInputInfo>();
        //被删除的投入品的集合
        intListDelte = new ArrayList<Integer>();
        //操作人的数据集合
        mFarmerInfos = new ArrayList<FarmerInfo>();
        //语音备注的
        voiceDatas = new ArrayList<VoiceRecorder>();
    }

    /**
     * 广播注册
     */
    private void registReceiver() {
        //移除投入品广播注册
        removeInputReceiverBroadcast =
                this.new RemoveInputReceiver();
        IntentFilter filter = new IntentFilter(
                ACTION_REMOVE_INPUT);
        // Registration is made on the host activity, not on the fragment, so the matching
        // unregisterReceiver must also target that activity.
        getActivity().registerReceiver(removeInputReceiverBroadcast,
                filter);
    }

    /**
     * 销毁广播
     */
    @Override
    public void onDestroy() {
        // super.onDestroy runs before the activity is used. By this point onDestroyView has
        // normally cleared the receiver field, so the branch is skipped.
        super.onDestroy();
        if (removeInputReceiverBroadcast != null) {
            getActivity().unregisterReceiver(removeInputReceiverBroadcast);
        }
    }

    /**
     * 监听事件和权限
     */
    private void setListenerAndSetPower() {
        // Disabled first, so the cost field stays read-only unless one of the permission branches
        // below re-enables it.
        et_custom_farm_cost.setEnabled(false);
        //选择农机
        tv_custom_farm_machine.setOnClickListener(this);

        //截至时间
        tv_custom_farm_deadline.setOnClickListener(this);
        iv_edit_custom_farm_reference.setOnClickListener(this);
        ll_custom_farm_video_player_container.setOnClickListener(this);

        //判断一下，只有指定的大哥或者掌握以下权限的可以进行编辑
        if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
            tv_custom_farm_operation_content.setOnClickListener(this);
            lv_custom_farm_operation_place.setOnItemClickListener(this);
            ll_custom_farm_list_place_container.setOnClickListener(this);
            tv_custom_farm_operator.setOnClickListener(this);
            tv_custom_farm_operation_time.setOnClickListener(this);
            tv_custom_farm_environment.setOnClickListener(this);
            sigv_custom_add_farm_inputs.setOnItemClickListener(this);
            tv_custom_farm_labor_hour.setOnClickListener(this);
            //点击确认
            btn_custom_farm_issue.setOnClickListener(this);

            et_custom_farm_cost.setEnabled(true);
        } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil
                .getRoleKey().
                        contains("App_ns_manager_agricultural_plant")) {

            tv_custom_farm_operation_content.setOnClickListener(this);
            lv_custom_farm_operation_place.setOnItemClickListener(this);
            ll_custom_farm_list_place_container.setOnClickListener(this);
            tv_custom_farm_operator.setOnClickListener(this);
            tv_custom_farm_operation_time.setOnClickListener(this);
            tv_custom_farm_environment.setOnClickListener(this);
            sigv_custom_add_farm_inputs.setOnItemClickListener(this);
            tv_custom_farm_labor_hour.setOnClickListener(this);
            //点击确认
            btn_custom_farm_issue.setOnClickListener(this);

            et_custom_farm_cost.setEnabled(true);

        }

        //是否重复
        switch_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    view_custom_farm_repeat_time.setVisibility(View.VISIBLE);
                    ll_custom_farm_repeat_time_container.setVisibility(View.VISIBLE);
                    view_custom_farm_deadline.setVisibility(View.VISIBLE);
                    ll_custom_farm_deadline_container.setVisibility(View.VISIBLE);
                } else {
                    view_custom_farm_repeat_time.setVisibility(View.GONE);
                    ll_custom_farm_repeat_time_container.setVisibility(View.GONE);
                    view_custom_farm_deadline.setVisibility(View.GONE);
                    ll_custom_farm_deadline_container.setVisibility(View.GONE);
                }

            }
        });

        //录音完毕的回调
        audio_btn_record_voice.setAudioFinishRecorderListener(
                new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float seconds, String filePath) {
                        //将录音的信息添加到voicedatas中，并且刷新适配器
                        if (voiceDatas != null && voiceDatas.size() < 3) {
                            VoiceRecorder voiceRecorder = new VoiceRecorder(seconds,
                                    System.currentTimeMillis(), filePath);
                            File file = new File(filePath);
                            // The note is added only if the recorded file exists, and at index 0
                            // so that the newest note appears first.
                            if (file.exists()) {
                                voiceDatas.add(0, voiceRecorder);
                                mAdapter.notifyDataSetChanged();
                            }
                            lv_add_farm_voice_remark.setSelection(
                                    voiceDatas.size() - 1
                            );
                        } else {
                            T.showShort(getActivity(), "语音备注最多只可以添加三条语音信息");
                        }

                    }
                });

        //刷新语音数据源
        refreshVoiceUI();

        lv_add_farm_voice_remark.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Stops the previous row's animation before starting this one, because
                        // viewanim points to only one row at a time.
                        if (viewanim != null) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                            viewanim = null;
                        }
                        //播放语音，并显示动画效果
                        viewanim =
                                view.findViewById(R.id.id_recorder_anim);
                        viewanim.setBackgroundResource(R.drawable.play);
                        AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                        //开始播放动画
                        animation.start();

                        //判断该语音是否是本地
                        if (TextUtils.isEmpty(voiceDatas.get(position).file_name)) {
                            //没有本地文件，播放网络语音
                            MediaManager.playByUrl(getActivity(),
                                    voiceDatas.
                                            get(position).
                                            sounds_file_url
                                    , new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            //取消动画
                                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        }
                                    }, 0, viewanim);

                            return;
                        } else {
                            //本地语音，播放录音文件
                            MediaManager.playSound(
                                    voiceDatas.get(position).file_name,
                                    new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer mp) {

                                            //取消动画
                                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        }
                                    }, viewanim);
                        }


                    }
                });
        //设置长按事件
        lv_add_farm_voice_remark.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   final View view,
                                                   final int position, long id
                    ) {
                        // Stops any playback and resets the animation before the delete dialog
                        // opens, so the row being deleted is no longer playing or animating.
                        MediaManager.release();
                        if (viewanim != null) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                            viewanim = null;
                        }
                        //停止动画效果
                        viewanim =
                                view.findViewById(R.id.id_recorder_anim);
                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                        //给一个提示框，是否删除
                        final MyAlertDialog dialog = new MyAlertDialog(getActivity(), false);
                        dialog.setMessageViewVisibility(View.GONE);
                        dialog.setTitle("您确定要删除这条语音备注吗？");
                        dialog.setTitleColor("#686868");
                        dialog.setTitleViewSize(20);
                        dialog.setTitleViewPadding(40, 0, 40, 0);
                        dialog.setNegativeButton("取消", new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton("确认", new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //id不为0说明是已保存的语音，记录下待删除的id
                                if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                    if (delVoiceIds == null) {
                                        delVoiceIds = new ArrayList<Integer>();
                                    }
                                    delVoiceIds.add(voiceDatas.get(position)
                                            .am_agricultural_sounds_id);
                                }
                                //删除该条信息
                                voiceDatas.remove(position);
                                dialog.dismiss();
                                //刷新UI
                                refreshVoiceUI();

                            }
                        });
                        // Returning true consumes the long press, so the item-click handler does
                        // not also start playback.
                        return true;
                    }
                });

        //农事要求文字变化监听事件
        et_write_farm_requirement.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int length = text.length();
                // For example, 37 characters show "37/100". Past 100 characters a toast appears,
                // but nothing here truncates the text.
                tv_advise_count.setText(String.valueOf(length + "/100"));

                if (length > 100) {
                    T.showShort(getActivity(), "输入字符不能超过100");
                }
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {

        //获取传递过来的隧道编号
        tunnel_id =
                getActivity().getIntent().
                        getIntExtra("extra_to_farm_record",
                                -1);

        //1.设置可见性
        setVisualView();

        //2.判断，如果是大哥来的，则默认显示投入品添加
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil
                .getRoleKey().
                        contains("App_ns_manager_agricultural_plant") ||

                "1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
            //添加添加投入品
            addInputImagePath();
        }
        //初始化操作地点
        refreshPlace();
        //投入品适配器赛数据
        refreshInputsImageGrid();
        //刷新农资信息
        refreshPrice();

        //设置操作时间的文案
        tv_custom_farm_operation_time.setText(DateManager.getYearDate(operate_time));


        //获取当前农作物的信息
        if (NetUtil.checkNet(getActivity())) {
            //先去获取当前种植作物的信息
            onRequestRealPlant();

        }


    }

    /**
     * A flag equal to 1 shows the container and its divider. Any other value, including 0, hides
     * both. The divider argument may be null for sections that have no divider.
     */
    private void setViewVisibility(int checked, LinearLayout container, View view) {
        if (checked == 1) {
            container.setVisibility(View.VISIBLE);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            container.setVisibility(View.GONE);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    //设置控件的可以见性
    private void setVisualView() {
        //工时
        setViewVisibility(SharedPreferenceUtil.getUserInfo().work_time_checked, ll_custom_farm_labor_hour_container, view_work_time);
        //操作人
        setViewVisibility(SharedPreferenceUtil.getUserInfo().farmer_checked, ll_custom_farm_operator_container, view_opertor);
        //投入品
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_custom_farm_input_container, view_input);
        //成本
        setViewVisibility(SharedPreferenceUtil.getUserInfo().cost_checked, ll_custom_farm_cost_container, view_cost);
        //成本投入品
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_custom_farm_agricultural_cost_container, view_agricultural_cost);
        //语音备注
        setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_custom_farm_voice_remark, view_voice_remark);

        //农事参考图
        setViewVisibility(SharedPreferenceUtil.getUserInfo().imageChecked, ll_custom_farm_reference_container, null);

        //显示方案视频
        if (videoOperate != null && !TextUtils.isEmpty(videoOperate.fileFold)) {
            setViewVisibility(SharedPreferenceUtil.getUserInfo().videoChecked, ll_custom_farm_video_player_container, null);
        } else {
            setViewVisibility(View.VISIBLE, ll_custom_farm_video_player_container, null);
        }

        setViewVisibility(SharedPreferenceUtil.getUserInfo().instrumentChecked, ll_custom_farm_machine_container, view_machine);


        // Overrides the earlier visibility calls for these two containers, but not for their
        // dividers, which keep what setViewVisibility gave them.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs") && SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
            ll_custom_farm_input_container.setVisibility(View.VISIBLE);
            ll_custom_farm_agricultural_cost_container.setVisibility(View.VISIBLE);
        } else {
            ll_custom_farm_input_container.setVisibility(View.GONE);
            ll_custom_farm_agricultural_cost_container.setVisibility(View.GONE);
        }
    }

    /**
     * 获取农作物的信息
     */
    private void onRequestRealPlant() {
        FarmRecordAndPlanActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("verify", SharedPreferenceUtil.getVerify());
                parentActivity.executeRequest("app.real.plant.info",
                        JSON.toJSONString(jsonObject, new SerializerFeature[]{
                                SerializerFeature.WriteMapNullValue}), false);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取当前的activity
     *
     * @return 返回这前的activity
     */
    private FarmRecordAndPlanActivity getParentActivity() {
        if (getActivity() == null) {
            //不用再进行网络请求了,一般都是当前界面finish了
            return null;
        }
        FarmRecordAndPlanActivity parentActivity;
        if (getActivity() instanceof FarmRecordAndPlanActivity) {
            parentActivity = (FarmRecordAndPlanActivity) getActivity();
        } else {
            return null;
        }
        return parentActivity;
    }

    /**
     * 添加“添加投入品”的默认图片，之后新增的投入品插在这个图片前面
     */
    private void addInputImagePath() {
        AddedInputInfo addedInputInfo = new AddedInputInfo();
        addedInputInfo.input_record_id = -1;
        //默认为-1，用于区分点击事件
        addedInputInfo.image_url = "drawable://" + R.drawable.farm_add_inputimage;

        mInputImagePaths.add(addedInputInfo);
    }

    /**
     * Builds the environment label from whichever readings are non-null. The ", " separator is
     * appended after the temperature only when a humidity value follows. With both readings null
     * the builder stays empty.
     */
    private StringBuilder getEnvironment(Environment mEnv) {
        StringBuilder msg = new StringBuilder();
        if (mEnv.air_temp != null) {
            msg.append("温度:");
            msg.append(NumberHelper
                    .doubleFormatOneNoZero(mEnv.air_temp.floatValue()) +
                    "℃");
            msg.append(mEnv.air_humi != null ? ", " : "");
        }
        if (mEnv.air_humi != null) {
            msg.append("湿度:");
            msg.append(NumberHelper
                    .doubleFormatOneNoZero(mEnv.air_humi.floatValue()) +
                    "%");
        }
        return msg;
    }

    /**
     * 刷新地点数据
     */
    private void refreshPlace() {

        // The overlay is only ever hidden here. An empty list leaves it as it was.
        if (mOperationPlaces.size() > 0) {
            tv_pls_select.setVisibility(View.INVISIBLE);
        }
        //设置数据适配器
        placeAdapter = new CustomFarmShowPlaceAdapter(getActivity(), mOperationPlaces);
        lv_custom_farm_operation_place.setAdapter(placeAdapter);

        setListViewHeightBasedOnChildren(lv_custom_farm_operation_place);
    }

    /**
     * Parses "yyyy年MM月dd日 HH:mm" as GMT+8 into operate_time. If parsing fails, the exception is
     * only printed and operate_time keeps its previous value.
     */
    private void formatTimeFromString(String regTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        Date date = null;
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            date = formatter.parse(regTime);
            operate_time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 格式化工时，发送服务器
     *
     * @param str 原来的工时 格式为1小时20分钟
     * @return 格式化发送服务器的数据
     */
    private float formatWorkTime(String str) {
        float work_time = 0;
        if (str.contains(HOUR)) {
            String[] workTimeS = str.split(HOUR);
            if (workTimeS == null || workTimeS.length <= 0) {
                return 0;
            }
            if (workTimeS.length == 1) {
                return Float.parseFloat(workTimeS[0]);
            }

            float workTime = Float.parseFloat(workTimeS[0]);
            if (workTimeS[1].contains("分钟")) {
                //分钟换算成小时，保留两位小数
                work_time = Float.parseFloat(workTimeS[1].substring(0, workTimeS[1]
                        .length() - 2)) / 60.0f;
                // Rounds the minute fraction to two decimals: 0.3333 × 100 = 33.33, rounded to 33,
                // divided by 100 gives 0.33, which is added to the whole hours.
                work_time = (float) (workTime + (Math.round(work_time *
                        100)) / 100.0);
                return work_time;
            } else {
                return workTime;
            }

        } else {
            return 0;
        }
    }

    /**
     * Measures every row with unspecified bounds, sums their natural heights, adds a divider
     * between each pair, and fixes the list's height to the total. For example, three 100 px rows
     * with 1 px dividers give 300 + 2 = 302 px. This lets a list inside a scrolling parent show
     * all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            //listAdapter.getCount() 返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            //计算子项View 的宽高
            listItem.measure(0, 0);
            //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter
                .getCount()
                - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Adds up goods_total_price, skipping null prices such as the placeholder's. For example, 12.5
     * and 7.5 display as "20.0" through String.valueOf(double). A total of 0 or less clears the
     * label.
     */
    private void refreshPrice() {
        if (mInputImagePaths == null || mInputImagePaths.size() == 0) {
            return;
        }
        double price = 0;

        for (int i = 0; i < mInputImagePaths.size(); i++) {
            if (mInputImagePaths.get(i).goods_total_price != null)
                price +=
                        mInputImagePaths.get(i).goods_total_price;
        }

        if (price > 0) {
            tv_custom_farm_agricultural_cost.setText(String.valueOf(price));
        } else {
            tv_custom_farm_agricultural_cost.setText("");
        }

    }

    /**
     * 设置投入品图片表格的列宽并刷新适配器
     */
    private void refreshInputsImageGrid() {

        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil
                .getRoleKey().
                        contains("App_ns_manager_agricultural_plant")) {

            L.i("mInputImagePaths.size():" + mInputImagePaths.size());
            if (mInputImagePaths.size() == 1 && mInputImagePaths.get(0).image_url != null && mInputImagePaths.get(0).image_url.startsWith("drawable://")) {

                //只有默认图片时，宽度为两倍列宽
                int columnWidth =
                        MyApp.getInstance().getResources()
                                .getDimensionPixelSize(
                                        R.dimen.column_width
                                );

                sigv_custom_add_farm_inputs.setColumnWidth(columnWidth * 2);

                ViewGroup.LayoutParams layoutParams = sigv_custom_add_farm_inputs.getLayoutParams();
                layoutParams.width = columnWidth * 2;
                sigv_custom_add_farm_inputs.setLayoutParams(layoutParams);

            } else {
                int columnWidth =
                        MyApp.getInstance().getResources()
                                .getDimensionPixelSize(
                                        R.dimen.column_width_add_farming
                                );
                L.i("columnWidth:" + columnWidth);
                sigv_custom_add_farm_inputs.setColumnWidth(columnWidth);

                ViewGroup.LayoutParams layoutParams = sigv_custom_add_farm_inputs.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sigv_custom_add_farm_inputs.setLayoutParams(layoutParams);
            }

        }
        if (inputAdapter == null) {
            //设置图片适配器
            inputAdapter = new InputsImageGridAdapter(
                    getActivity(),
                    mInputImagePaths,
                    ImageLoader.getInstance(),
                    new AnimateFirstDisplayListener());

            sigv_custom_add_farm_inputs.setAdapter(inputAdapter);
        } else {
            inputAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Copies six fields from each AddedInputInfo into a new InputRecord, in the same order and
     * including the last entry. A null or empty list returns an empty list.
     */
    @NonNull
    private ArrayList<InputRecord> getInputCacheList(
            ArrayList<AddedInputInfo> mInputImagePaths) {
        ArrayList<InputRecord> inputCacheList = new ArrayList<InputRecord>();
        if (mInputImagePaths == null || mInputImagePaths.size() <= 0) {
            return inputCacheList;
        }

        for (AddedInputInfo addedInputInfo : mInputImagePaths) {
            InputRecord inputRecord = new InputRecord();
            inputRecord.input_record_id = addedInputInfo.input_record_id;
            inputRecord.input_id = addedInputInfo.input_id;
            inputRecord.amount = addedInputInfo.amount;
            inputRecord.net_content = addedInputInfo.net_content;
            inputRecord.input_spec = addedInputInfo.input_spec;
            inputRecord.input_type = addedInputInfo.input_type;
            inputCacheList.add(inputRecord);

        }
        return inputCacheList;
    }

    /**
     * 单个操作地点的基础参数
     */
    @Nullable
    private JSONObject getBatchBaseJson(String additional, float costing, float work_time,
                                        PlantInfo operationPlace) {
        JSONObject batchJson = new JSONObject();
        //种植作物的id
        batchJson.put("real_plant_id", operationPlace.real_plant_id);
        //种植地点的id
        batchJson.put("tunnel_id", operationPlace.tunnel_id);
        //种植计划的id
        batchJson.put("farm_plan_id", null);
        //工时
        batchJson.put("work_time", (work_time != -1 && SharedPreferenceUtil.getUserInfo().work_time_checked != 0) ? work_time : null);
        //成本
        batchJson.put("costing", (costing == -1 || SharedPreferenceUtil.getUserInfo().cost_checked == 0) ? null : NumberHelper.doubleFormatTwoNoZero(costing));
        batchJson.put("operate_time", operate_time);
        //农事记录备注
        batchJson.put("farmingDemand", TextUtils.isEmpty(additional) ? null : additional);
        //基地编号
        batchJson.put("base_id", base_id);
        //经纬度
        batchJson.put("x", MyApp.getInstance().latitude);
        batchJson.put("y", MyApp.getInstance().longitude);

        //环境
        batchJson.put("air_temp", mEnv == null || SharedPreferenceUtil.getUserInfo().environment_checked == 0 ? null : mEnv.air_temp);
        batchJson.put("air_humi", mEnv == null || SharedPreferenceUtil.getUserInfo().environment_checked == 0 ? null : mEnv.air_humi);

        if (mMachineInfo != null) {
            batchJson.put("instrumentId", mMachineInfo.instrumentInfoId);
        }

        return batchJson;
    }

    /**
     * 正在使用投入品的数据,最后一个不算
     *
     * @param batchJson 数据源
     * @return 安全间隔期输入错误时返回true
     */
    private boolean getUseInputJson(JSONObject batchJson) {
        if (SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1 && mInputImagePaths != null) {
            JSONArray inputJsonArray = new JSONArray();
            JSONObject inputJson;
            ArrayList<AddedInputInfo> inputImagePaths = new ArrayList<AddedInputInfo>();
            if (mInputImagePaths != null && !mInputImagePaths.isEmpty()) {
                inputImagePaths.addAll(mInputImagePaths);
                inputImagePaths.remove(inputImagePaths.size() - 1);
            }
            for (AddedInputInfo addedInputInfo : inputImagePaths) {
                inputJson = new JSONObject();
                // input_id 0 marks an input added to stock but not yet registered. It is sent with
                // its full description and a picture. Other inputs are sent by reference: record
                // id, input id, goods id and batch.
                if (addedInputInfo.input_id == 0) {

                    //库存中新添加的投入品
                    inputJson.put("amount", addedInputInfo.amount);
                    inputJson.put("cost", addedInputInfo.goods_total_price);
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
                        // safe_interval must be empty or an integer. For example, "7" becomes 7,
                        // while "7d" throws, shows a toast through the main thread and returns
                        // true.
                        inputJson.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null : Integer.parseInt(addedInputInfo.safe_interval));
                    } catch (Exception e) {
                        showToastOnUi("安全间隔期输入错误！");
                        return true;
                    }

                    // A non-empty application_process replaces the application_method value
                    // written a few lines earlier.
                    if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
                        inputJson.put("application_method", addedInputInfo.application_process);
                    }

                    inputJson.put("crops", addedInputInfo.applicable_crop);
                    inputJson.put("nutrient_content", addedInputInfo.nutrient_content);
                    inputJson.put("registration_no", addedInputInfo.regist_id);
                    inputJson.put("goods_batch_id", TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);
                    inputJson.put("farmer_info_id", addedInputInfo.farmer_info_id);

                    inputJson.put("temp_input_id", addedInputInfo.temp_input_id);
                    inputJson.put("net_content", addedInputInfo.net_content);
                    inputJson.put("pack_spec", addedInputInfo.pack_spec);

                    inputJson.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
                    inputJson.put("expire_date", addedInputInfo.expire_date);
                    inputJson.put("goods_unit", addedInputInfo.goods_unit_id);
                    // getPictureJson returns null for the drawable placeholder and for unsupported
                    // extensions, so inputs_image is then null.
                    inputJson.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));

                } else {
                    // Zero ids are sent as null rather than 0.
                    inputJson.put("input_record_id", addedInputInfo.input_record_id == 0 ? null : addedInputInfo.input_record_id);
                    inputJson.put("input_id", addedInputInfo.input_id);
                    inputJson.put("amount", addedInputInfo.amount);
                    inputJson.put("cost", addedInputInfo.goods_total_price);
                    inputJson.put("net_content", addedInputInfo.net_content);
                    inputJson.put("goods_info_id", addedInputInfo.goods_info_id == 0 ? null : addedInputInfo.goods_info_id);
                    inputJson.put("goods_batch_id", TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);
                    inputJson.put("farmer_info_id", addedInputInfo.farmer_info_id);
                }
                inputJsonArray.add(inputJson);
            }

            // An input list that ends up empty is sent as null rather than [].
            batchJson.put("input_record_infos", inputJsonArray.isEmpty() ? null : inputJsonArray);
        } else {
            batchJson.put("input_record_infos", null);
        }
        return false;
    }

    /**
     * Encodes a local image for upload. Drawable URIs and extensions outside the allowed list
     * return null. The picture is decoded as a thumbnail bounded by 500×500, re-compressed as JPEG
     * at quality 75, and returned as Base64 (NO_WRAP) with the MD5 of the same bytes.
     */
    private JSONObject getPictureJson(String filePath) {
        if (filePath.startsWith("drawable://")) {
            return null;
        }

        // The suffix is everything after the last dot. For "a.PNG" it is "PNG", which the
        // case-insensitive check accepts. A path with no dot gives lastIndexOf -1, so the whole
        // path becomes the suffix and normally fails the check.
        String suffix = filePath.substring(filePath.lastIndexOf(".") + 1,
                filePath.length());
        if (TextUtils.isEmpty(suffix)) {
            return null;
        }
        if (!("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix)
                || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix))) {
            return null;
        }
        Bitmap bmp = ImageUtils.decodeThumbBitmapForFile(filePath, 500, 500);

        ByteArrayOutputStream ba = new ByteArrayOutputStream();

        String imgStr;
        JSONObject pictureJson = null;
        try {
            pictureJson = new JSONObject();
            bmp.compress(Bitmap.CompressFormat.JPEG, 75, ba);
            byte[] byte_arr = ba.toByteArray();
            String md5 = MD5.getMD5(byte_arr);
            imgStr = Base64.encodeToString(byte_arr, Base64.NO_WRAP);
            pictureJson.put("file_byte", imgStr);
            pictureJson.put("file_md5", md5);
            // The original extension is sent as the suffix, even though the bytes are always JPEG
            // after compression.
            pictureJson.put("suffix", suffix);

        } finally {
            try {
                ba.close();
            } catch (Exception exception) {
                L.e("stream关闭异常", exception);
            }

            // Recycled in finally so the decoded thumbnail's memory is released whether or not
            // encoding succeeded.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        return pictureJson;
    }

    /**
     * 添加操作人
     *
     * @param batchJson 单个操作地点的数据
     */
    private void getFarmerJson(JSONObject batchJson) {

        if (SharedPreferenceUtil.getUserInfo().farmer_checked == 1 && mFarmerInfos != null && mFarmerInfos.size() >= 1) {
            ArrayList<Integer> farmerIds = getAddFarmerIds();
            batchJson.put("farmer_infos", farmerIds.toArray());
        }

    }

    /**
     * @return 返回农户的id集合，为空时返回null
     */
    private ArrayList<Integer> getAddFarmerIds() {
        ArrayList<Integer> mIds = new ArrayList<Integer>();
        for (FarmerInfo mFarmerInfo : mFarmerInfos) {
            mIds.add(mFarmerInfo.farmer_id);
        }

        return mIds.isEmpty() ? null : mIds;
    }

    /**
     * 获取农事记录的语音数据集合
     *
     * @param batchJson 批量数据的基础数据
     * @return 返回添加了语音信息的基础数据
     */
    private JSONObject getVoice(JSONObject batchJson) {

        JSONArray voiceJsonArray = new JSONArray();
        byte[] byte_arr;
        String imgStr;
        try {
            if (voiceDatas != null && voiceDatas.size() > 0) {
                JSONObject voiceJson;
                for (VoiceRecorder vd : voiceDatas) {
                    voiceJson = new JSONObject();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        byte_arr = readInputStream(baos, new FileInputStream(vd.file_name));
                        String md5 = MD5.getMD5(byte_arr);
                        imgStr = Base64.encodeToString(byte_arr, Base64.NO_WRAP);
                        voiceJson.put("suffix", "aac");
                        voiceJson.put("file_name", vd.file_name);
                        voiceJson.put("sounds_time", vd.sounds_time);
                        voiceJson.put("app_insert_time", vd.app_insert_time);
                        voiceJson.put("file_md5", md5);
                        voiceJson.put("file_byte", imgStr);
                        voiceJsonArray.add(voiceJson);

                    } finally {
                        try {
                            baos.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }

                    }
                }

            }

            if (SharedPreferenceUtil.getUserInfo().sounds_checked == 1 && voiceJsonArray.size() > 0) {
                batchJson.put("sounds_infos", voiceJsonArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return batchJson;
    }

    /**
     * 从流中获取信息
     *
     * @param baos        字节数组输出流
     * @param inputStream 输入流
     * @return 读取到的字节
     */
    public static byte[] readInputStream(ByteArrayOutputStream baos,
                                         InputStream inputStream) {
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            if (inputStream != null) {
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            }
            baos.close();
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * 组装农事计划的请求参数
     *
     * @param addition  作业要求
     * @param work_time 工时
     * @param costing   成本
     * @return 基础的传参，出错时返回null
     */
    @Nullable
    private JSONObject getBatchFarmJson(String addition, float work_time, float costing) {
        try {
            //基础的参数
            JSONObject baseJson = new JSONObject();
            // The verify token is included only when the network check passes at build time.
            if (NetUtil.checkNet(getActivity())) {
                baseJson.put("verify", SharedPreferenceUtil.getVerify());
            }
            //农事计划的参数
            JSONObject farmPlanJson = new JSONObject();
            /**
             * 批量农事记录的传参
             */
            JSONArray farm_recordsJsonArray = new JSONArray();

            // The same requirement, cost, time, inputs and operators are copied into every place
            // record. Three places yield three entries in farm_records.
            for (PlantInfo operationPlace : mOperationPlaces) {

                JSONObject batchJson;
                //批量传参的基础数据
                batchJson = getBatchBaseJson(addition, costing, work_time, operationPlace);

                if (batchJson == null) {
                    return null;
                }

                if (getUseInputJson(batchJson)) {
                    return null;
                }

                //添加操作人信息
                getFarmerJson(batchJson);

                farm_recordsJsonArray.add(batchJson);
            }

            //把所有的地点数据传递到后台
            farmPlanJson.put("farm_records", farm_recordsJsonArray);

            farmPlanJson.put("rfid_type_id", rfid_type_id);

            //添加图片部分
            if (NetUtil.checkNet(getActivity())) {
                // Pre-sets image_infos to null when online so the key exists. A local reference
                // picture below replaces it.
                farmPlanJson.put("image_infos", null);
            }

            if (!TextUtils.isEmpty(refreTo)) {
                // A value starting with "http" is treated as a server image and sent by URL.
                // Anything else is treated as a local path and encoded.
                if (refreTo.startsWith("http")) {
                    farmPlanJson.put("imageUrl", refreTo);
                } else {
                    JSONArray farm_plan_image = new JSONArray();
                    if (getPictureJson(refreTo) != null) {
                        farm_plan_image.add(getPictureJson(refreTo));
                        farmPlanJson.put("image_infos", farm_plan_image);
                    }
                }
            }

            /**
             * 操作时间
             */
            farmPlanJson.put("operatingTime", operate_time);


            if (switch_repeat.isChecked()) {
                //重复
                farmPlanJson.put("isPeriod", 1);
                //重复的周期间隔
                if (!TextUtils.isEmpty(et_custom_farm_repeat_time.getText().
                        toString().trim())) {
                    // "0" is rejected with a toast. A non-numeric interval throws
                    // NumberFormatException, which the outer catch turns into null without a
                    // specific toast.
                    if (Integer.parseInt(et_custom_farm_repeat_time.getText().
                            toString().trim()) == 0) {
                        showToastOnUi("重复间隔不能0");
                        return null;
                    }
                    farmPlanJson.put("periodDay", et_custom_farm_repeat_time.
                            getText().
                            toString().
                            trim());
                } else {
                    showToastOnUi("重复间隔不能为空");
                    return null;
                }

                //有效截至日期
                if (!TextUtils.isEmpty(tv_custom_farm_deadline.getText()
                        .toString().trim())) {
                    //农事计划的截至时间
                    String deadLineTime =
                            tv_custom_farm_deadline.getText().toString().trim();

                    // The deadline has only a date, so the current hour and minute are appended
                    // before parsing. At 14:05 the string ends " 14:5", which the numeric parser
                    // reads as 14:05 on the deadline day.
                    Calendar instance = Calendar.getInstance();
                    int i = instance.get(Calendar.HOUR_OF_DAY);
                    SimpleDateFormat dateFormat =
                            new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    long operateEndTime;
                    //当前时间的分钟
                    int second = instance.get(Calendar.MINUTE);

                    operateEndTime = dateFormat.parse(deadLineTime + " " + i + ":" + second).getTime();

                    farmPlanJson.put("operateEndTime", operateEndTime);
                    //验证截止日期必须大于操作时间
                    if (operate_time >= operateEndTime) {
                        showToastOnUi("截止日期必须大于操作时间");
                        return null;
                    }
                } else {
                    showToastOnUi("截止日期不能为空");
                    return null;
                }

            } else {
                farmPlanJson.put("isPeriod", 0);
            }

            /**
             * 语音备注
             */
            farmPlanJson = getVoice(farmPlanJson);

            //库存中新添加、未使用过的投入品
            if (getNewAddNotUseInputJson(farmPlanJson)) {
                return null;
            }

            //将农事计划添加到基础的参数中
            baseJson.put("farm_plan", farmPlanJson);

            return baseJson;
        } catch (Exception e) {
            L.e("FarmPlanFragment-When invoke performSendClick function, error occurs", e);
        }
        return null;
    }

    /**
     * 新添加的投入品信息
     *
     * @param batchJson 基础的传参信息
     * @return 安全间隔期输入错误时返回true
     */
    private boolean getNewAddNotUseInputJson(JSONObject batchJson) {
        //投入品存储列表
        StorageInputDao dao = new StorageInputDao(getActivity());
        ArrayList<InputsBatchInfo> mBatchList = dao.queryStorageInputNoUse();

        // This local list shadows the field, so the stock rows never reach the grid's list.
        ArrayList<AddedInputInfo> mInputImagePaths = new ArrayList<AddedInputInfo>();
        //将库存表中的投入品数据添加到这儿
        if (mBatchList != null && !mBatchList.isEmpty()) {

            //1.把库存中的商品数据都添加到临时的列表中
            for (InputsBatchInfo inputsBatchInfo : mBatchList) {
                AddedInputInfo addedInputInfo = new AddedInputInfo();
                addedInputInfo.input_type = inputsBatchInfo.inputs_type;
                addedInputInfo.inputs_type_id = inputsBatchInfo.inputs_type_id;
                //投入品名称
                addedInputInfo.input_name = inputsBatchInfo.goods_info_name;
                //规格
                addedInputInfo.input_spec = inputsBatchInfo.unit_info_name;
                //单位
                addedInputInfo.goods_unit_id = inputsBatchInfo.unit_info_id;
                //净含量
                addedInputInfo.net_content = inputsBatchInfo.net_content;
                //存储方式
                addedInputInfo.goods_storage_type_id = inputsBatchInfo.goods_storage_type_id;
                //过期日期
                addedInputInfo.expire_date = inputsBatchInfo.expire_date;
                //包装规格
                addedInputInfo.pack_spec = inputsBatchInfo.pack_spec;
                //图片
                addedInputInfo.image_url = inputsBatchInfo.packing_images_url;
                //农产品投入品编号
                addedInputInfo.temp_input_id = inputsBatchInfo.temp_input_id;

                //商家
                addedInputInfo.manufacturer = inputsBatchInfo.manufacturer;
                //适用标准
                addedInputInfo.applicable_standard = inputsBatchInfo.applicable_standard;
                addedInputInfo.effective_constituent = inputsBatchInfo.effective_constituent;
                addedInputInfo.safe_interval = inputsBatchInfo.safe_interval;
                addedInputInfo.applicable_method = inputsBatchInfo.applicable_method;
                //防护
                addedInputInfo.defend_object = inputsBatchInfo.defend_object;
                addedInputInfo.regist_id = inputsBatchInfo.regist_id;
                addedInputInfo.nutrient_content = inputsBatchInfo.nutrient_content;
                addedInputInfo.application_process = inputsBatchInfo.application_process;
                addedInputInfo.applicable_crop = inputsBatchInfo.applicable_crop;
                //备注
                addedInputInfo.input_remark = inputsBatchInfo.input_remark;
                mInputImagePaths.add(addedInputInfo);

            }


            //2.存储没有使用过的投入品
            JSONArray inputJsonArray = new JSONArray();
            JSONObject inputJson;
            for (AddedInputInfo addedInputInfo : mInputImagePaths) {
                inputJson = new JSONObject();

                inputJson.put("input_name", addedInputInfo.input_name);
                inputJson.put("input_spec", addedInputInfo.input_spec);
                inputJson.put("input_type", addedInputInfo.input_type);
                inputJson.put("inputs_type_id", addedInputInfo.inputs_type_id);
                inputJson.put("temp_input_id", addedInputInfo.temp_input_id);
                inputJson.put("net_content", addedInputInfo.net_content);
                inputJson.put("pack_spec", addedInputInfo.pack_spec);
                inputJson.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
                inputJson.put("expire_date", addedInputInfo.expire_date);
                inputJson.put("goods_unit", addedInputInfo.goods_unit_id);
                inputJson.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));

                inputJson.put("data_dic_id", addedInputInfo.applicable_standard);
                inputJson.put("description", addedInputInfo.input_remark);
                inputJson.put("manufacturers", addedInputInfo.manufacturer);
                inputJson.put("active_ingredients", addedInputInfo.effective_constituent);
                inputJson.put("application_method", addedInputInfo.applicable_method);
                inputJson.put("control_objects", addedInputInfo.defend_object);

                try {
                    inputJson.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null : Integer.parseInt(addedInputInfo.safe_interval));
                } catch (Exception e) {
                    showToastOnUi("安全间隔期输入错误！");
                    return true;
                }

                if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
                    inputJson.put("application_method", addedInputInfo.application_process);
                }

                inputJson.put("crops", addedInputInfo.applicable_crop);
                inputJson.put("nutrient_content", addedInputInfo.nutrient_content);
                inputJson.put("registration_no", addedInputInfo.regist_id);


                inputJsonArray.add(inputJson);
            }

            batchJson.put("new_add_inputs", inputJsonArray);
        }

        return false;
    }

    /**
     * 获取保存请求的json数据
     *
     * @return 返回保存数据，出错时返回null
     */
    private JSONObject getSaveRequestJson() {
        try {
            /**
             * 农事成本
             */
            String costing_text = et_custom_farm_cost.getText().toString().trim();
            Calendar calendar = Calendar.getInstance();
            //当前时间的小时
            calendar.get(Calendar.HOUR_OF_DAY);
            //组合时间
            String totalTime = tv_custom_farm_operation_time.getText().toString().trim() + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);


            if (rfid_type_id == -1) {
                //rfid_type没有赋值
                Message.obtain(handler, MSG_WHAT_TOAST_OPERATION_CONTENT).sendToTarget();

                return null;
            }

            if (mOperationPlaces == null || mOperationPlaces.size() <= 0) {
                //提示一下用户
                Message.obtain(handler, MSG_WHAT_TOAST_KEEP_COMPLETED).sendToTarget();

                return null;
            }

            if (!TextUtils.isEmpty(totalTime)) {
                //先将操作时间赋值，方便稍后判断逻辑
                formatTimeFromString(totalTime);
            }

            float work_time = -1;
            // A hidden work-hour row leaves work_time at -1, which getBatchBaseJson sends as null.
            if (ll_custom_farm_labor_hour_container.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(tv_custom_farm_labor_hour.getText().toString().trim())) {
                    work_time = formatWorkTime(tv_custom_farm_labor_hour.getText().toString().trim());
                    if (work_time == 0) {
                        showToastOnUi("工时不能为0");
                        return null;
                    }

                } else {
                    Message.obtain(handler, MSG_WHAT_TO_WORK_TIME).sendToTarget();
                    return null;
                }
            }
            float costing = -1;
            // Cost is optional. Empty text keeps -1, which is sent as null. Text that does not
            // parse, such as "12a", shows a toast and aborts.
            if (!TextUtils.isEmpty(costing_text)) {
                try {
                    costing = Float.parseFloat(costing_text);

                } catch (Exception e) {
                    L.e(TAG, e.toString());
                    showToastOnUi("成本输入错误！");
                    return null;
                }

            }
            /**
             * 显示加载框
             */
            Message.obtain(handler, MSG_WHAT_START_DIALOG).sendToTarget();
            // 填充Json数据
            JSONObject jo = getBatchFarmJson(et_write_farm_requirement.getText().toString().trim(), work_time, costing);
            if (jo == null) {
                //如果数据组织有问题，直接返回
                return null;
            }
            //返回json数据
            return jo;
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
        return null;
    }


    /**
     * 保存数据在线程池中组织，提示需交给主线程显示
     */
    private void showToastOnUi(final String text) {
        final Activity activity = getActivity();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T.showShort(activity, text);
            }
        });
    }


    /**
     * Options for the reference image: the same placeholder while loading, for an empty URI and on
     * failure; memory and disk caching; RGB_565 decoding to halve pixel memory; exact scaling to
     * fill the view.
     */
    private DisplayImageOptions optionsRefre = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.iv_farm_type_bg)  //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.iv_farm_type_bg) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.iv_farm_type_bg) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            //本地下载
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY) //让图片填充
            .build(); // 创建配置过得DisplayImageOption对象

    @Override
    public void onResume() {
        super.onResume();
        MediaManager.release();
        if (viewanim != null) {
            viewanim.setBackgroundResource(R.drawable.v_anim3);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaManager.release();
    }


    /**
     * Creates the voice adapter on the first call, bound to voiceDatas. Later calls only notify
     * it, which is enough because the list object itself is not replaced.
     */
    private void refreshVoiceUI() {
        if (mAdapter == null) {
            mAdapter = new FarmRecordVoiceRecorderAdapter(getActivity(), voiceDatas);

            lv_add_farm_voice_remark.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取rfid类型数据
     */
    private void onRequestRfidType() {
        FarmRecordAndPlanActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject jo = new JSONObject();
            jo.put("verify", SharedPreferenceUtil.getVerify());
            jo.put("base_id", SharedPreferenceUtil.getBaseID());
            parentActivity.executeRequest("app.rfid.type.list", jo.toJSONString(), false);
        }
    }

    /**
     * 获取操作人列表
     */
    private void onRequestFarmer() {
        FarmRecordAndPlanActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject jo = new JSONObject();
            jo.put("verify", SharedPreferenceUtil.getVerify());
            parentActivity.executeRequest("app.farmer.info.list", jo.toJSONString(), false);
        }
    }


    /**
     * Handler 拦截到的数据
     *
     * @param msg 消息
     */
    public void myHandleMessage(Message msg) {
        FarmRecordAndPlanActivity parentActivity = getParentActivity();
        switch (msg.what) {
            //开启正在处理中的加载框
            case MSG_WHAT_START_DIALOG:
                if (parentActivity != null)
                    parentActivity.showDialog("正在处理中，请稍候...", true);
                // The button is re-enabled when the dialog opens. Repeated taps are still stopped
                // by the two-second check in onClick.
                btn_custom_farm_issue.setEnabled(true);
                break;
            case MSG_BUTTON_ENABLE_FALSE:
                btn_custom_farm_issue.setEnabled(false);
                break;
            //取消重复提交
            case MSG_BUTTON_ENABLE_TRUE:
                // Sent on every failure path of the save, so it both unlocks the button and closes
                // the loading dialog.
                btn_custom_farm_issue.setEnabled(true);
                if (parentActivity != null)
                    parentActivity.closeDialog();
                break;
            // 关闭提示框
            case MSG_WHAT_STOP_DIALOG:
                if (parentActivity != null)
                    parentActivity.closeDialog();
                break;
            //请选择操作地点
            case MSG_WHAT_TOAST_KEEP_COMPLETED:
                T.showShort(getActivity().getApplicationContext(), "请选择操作地点！");
                btn_custom_farm_issue.setEnabled(true);
                break;
            //没有检测到网络
            case MSG_WHAT_NET_FAIL:
                T.showShort(getActivity().getApplicationContext(), "没有检测到网络");
                break;

            // A switch jumps straight to the matching case, so this default placed in the middle
            // does not affect the cases after it. It only runs when no code matches.
            default:
                break;
            //工时不能为空
            case MSG_WHAT_TO_WORK_TIME:
                T.showShort(getActivity(), "请选择工时");
                break;
            case MSG_WHAT_TOAST_OPERATION_CONTENT:
                T.showShort(getActivity().getApplicationContext(), "请选择操作内容");
                btn_custom_farm_issue.setEnabled(true);
                break;

            case MSG_WHAT_INPUT_TOTAL_NOT_COULD:
                if (parentActivity != null)
                    parentActivity.closeDialog();
                T.showShort(getActivity(), "抱歉，您选择的投入品数量不足！");
                btn_custom_farm_issue.setEnabled(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //发送数据
            case R.id.btn_custom_farm_issue:
                //两秒内重复点击不处理
                if ((System.currentTimeMillis() - last_click_time) <= 2000) {
                    return;
                }

                last_click_time = System.currentTimeMillis();
                // Disables the button before the network check and the background work. Every exit
                // that does not finish the activity sends MSG_BUTTON_ENABLE_TRUE.
                Message.obtain(handler, MSG_BUTTON_ENABLE_FALSE).sendToTarget();
                if (!NetUtil.checkNet(getActivity())) {
                    //如果没有网络
                    T.showLong(getActivity(), "离线状态下，只能添加农事记录！");
                    Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
                    return;
                }
                onRequestSave();
                break;
            //添加操作地点
            case R.id.ll_custom_farm_list_place_container:
                // Passes the current places, edit flag false and the tunnel id. The selection
                // comes back under REQUESTCODE_TO_OPERATION_PLACE.
                Intent intentAddPlace = new Intent(getActivity(), CustomFarmAddOperationPlaceActiivty.class);
                intentAddPlace.putExtra("extra_to_custom_farm_operation_content_place", mOperationPlaces);
                intentAddPlace.putExtra("extra_to_custom_farm_operation_content_place_isedit", false);


                intentAddPlace.putExtra("extra_to_farm_record", tunnel_id);
                startActivityForResult(intentAddPlace, REQUESTCODE_TO_OPERATION_PLACE);
                break;
            //添加操作内容
            case R.id.tv_custom_farm_operation_content:
                Intent intentOperationContent = new Intent(getActivity(), CustomAddFarmOperationActivity.class);
                // Passes the current type id, -1 when nothing is chosen yet, so the picker can
                // show the current choice.
                intentOperationContent.putExtra("extra_to_custom_farm_operation_content_id", rfid_type_id);
                startActivityForResult(intentOperationContent, REQUESTCODE_TO_OPERATION_CONTENT);
                break;
            //操作人
            case R.id.tv_custom_farm_operator:
                Intent intent = new Intent(getActivity(), CustomFarmOperatorActivity.class);
                intent.putExtra("extra_to_custom_farm_add_operator", mFarmerInfos);
                startActivityForResult(intent, REQUESTCODE_TO_OPERATOR);
                break;
            //环境数据
            case R.id.tv_custom_farm_environment:
                Intent intent_environment = new Intent(getActivity(), AddEnvironmentActivity.class);
                intent_environment.putExtra("extra_to_edit_environment", mEnv);
                startActivityForResult(intent_environment, REQUESTCODE_ADDENVIRONMENT);
                break;
            //选择日期
            case R.id.tv_custom_farm_operation_time:
                // Calendar.MONTH is zero-based, hence +1 for the picker. The picked date is
                // written as "年月日" text, which getSaveRequestJson later extends with the current
                // time.
                Calendar ca = Calendar.getInstance();
                //创建对象
                EditPlantingDataPicker editPlantingDataPicker = new EditPlantingDataPicker(
                        getActivity());
                editPlantingDataPicker.setDialogMode(1);
                editPlantingDataPicker.setDate(ca.get(Calendar.YEAR),
                        ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE));
                editPlantingDataPicker.show();
                editPlantingDataPicker.setDatePickListener(new DatePickerDialog.
                        OnDatePickListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        tv_custom_farm_operation_time.setText(year + "年" + month
                                + "月" + day + "日");
                    }
                });

                break;
            //添加农机信息
            case R.id.tv_custom_farm_machine:

                Intent intentFarmMachine = new Intent(getActivity(), SelectFarmMachineActivity.class);
                intentFarmMachine.putExtra("baseId", String.valueOf(base_id));
                startActivityForResult(intentFarmMachine, REQUESTCODE_FARM_MACHINE);

                break;
            case R.id.tv_custom_farm_deadline:
                Calendar calendar = Calendar.getInstance();
                EditPlantingDataPicker editPlantingDataPicker_deadline = new EditPlantingDataPicker(
                        getActivity());
                editPlantingDataPicker_deadline.setDialogMode(1);
                editPlantingDataPicker_deadline.setDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                editPlantingDataPicker_deadline.show();

                editPlantingDataPicker_deadline.setDatePickListener(new DatePickerDialog.
                        OnDatePickListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        tv_custom_farm_deadline.setText(year + "年" + month + "月" + day + "日");
                    }
                });
                break;
            //选择工时
            case R.id.tv_custom_farm_labor_hour:
                HourDataPicker hourDataPicker = new HourDataPicker(getActivity());
                hourDataPicker.setDialogMode(1);
                // The text written by the picker, "<h>小时<m>分钟", is exactly the format
                // formatWorkTime parses.
                hourDataPicker.setDate(0, 1);
                hourDataPicker.show();

                hourDataPicker.setDatePickListener(new HourDataPicker.
                        OnDatePickListener() {
                    @Override
                    public void onClick(String hour, String minute) {
                        tv_custom_farm_labor_hour.setText(
                                hour + HOUR + minute + "分钟"
                        );
                    }

                });
                break;
            //添加参照图
            case R.id.iv_edit_custom_farm_reference:
                showDialog();
                break;
            //播放视频
            case R.id.ll_custom_farm_video_player_container:
                // Opens the player with videoOperate, which is null until setPlanVideo has shown a
                // video.
                Intent videoIntent = new Intent();
                videoIntent.setClass(getActivity(), PlanVideoPlayerActivity.class);
                videoIntent.putExtra("video_play", videoOperate);
                startActivity(videoIntent);
                break;
        }
    }

    /**
     * 准备好数据，提交到服务器中,异步的进行处理
     */
    private void onRequestSave() {
        try {
            //异步的线程进行数据的处理
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //准备要请求的数据
                    JSONObject jo = getSaveRequestJson();
                    if (jo == null) {
                        //点击按钮取消防重提
                        Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();

                        //如果有问题，就返回，不往下执行了，好刷新Loading
                        return;
                    }
                    try {
                        // versionName is added at the top level, next to verify and farm_plan.
                        PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        jo.put("version", pi.versionName);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // WriteMapNullValue keeps keys whose value is null in the serialized text.
                    String params = JSON.toJSONString(jo, new SerializerFeature[]{
                            SerializerFeature.WriteMapNullValue});

                    executePost("app.farm.plan.add", params);

                }
            });

        } catch (NumberFormatException e) {
            L.e("FarmPlanFragment-number format error:", e);
        }
    }

    /**
     * 通过异步线程请求网络，返回的数据类型为文本或者json格式时使用。
     *
     * @param action 接口名称
     * @param param  具体的json数据
     */
    public void executePost(final String action, final String param) {
        try {
            if (NetUtil.checkNet(getActivity().getApplicationContext())) {
                L.i_text("volley", "request", "AsyncHttpClientPost-->method=" + action);
                final List<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("field", param));
                if (param != null) {

                    final String url =
                            System.getProperty("farming.server", "http://farm-api.example") + "/app/rest/2.5/service?app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method="
                                    + action + "&sign="
                                    + MD5.getMD5("app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method="
                                    + action + "&field=" + param);
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            String responseStr = null;
                            try {
                                responseStr = HttpUtils.postByHttpClient(getActivity()
                                        .getApplicationContext(),
                                        params[0],
                                        data);

                            } catch (Exception e) {
                                L.e("FarmPlanFragment add farming record " +
                                        "doInBackground function error", e);

                            }
                            return responseStr;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(String str) {
                            super.onPostExecute(str);

                            // A null handler means onDestroyView has run, so the late response is
                            // dropped.
                            if (handler == null) {
                                //界面已销毁
                                return;
                            }
                            Message.obtain(handler, MSG_WHAT_STOP_DIALOG).sendToTarget();
                            // A null or empty response counts as failure and only unlocks the
                            // button. Otherwise handleResponse decides between success and error.
                            if (!TextUtils.isEmpty(str)) {
                                handleResponse(str);
                            } else {
                                //提交失败
                                Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
                            }
                        }
                    }.execute(url);
                } else {
                    L.e("param为空，请调试");
                    Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
                }
            } else {
                Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();

            }
        } catch (Exception e) {
            L.e("FarmPlanFragment-UnknownException occurred", e);
            Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
        }
    }

    /**
     * 对操作人的数据信息进行格式化处理，每行显示三个
     */
    private void formatFarmerShow() {
        if (mFarmerInfos != null && mFarmerInfos.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < mFarmerInfos.size(); i++) {
                if ((i + 1) % 3 == 0) {
                    //每满三个需要加上换行符，最后一个除外
                    if (i + 1 == mFarmerInfos.size()) {
                        buffer.append(mFarmerInfos.get(i).farmer_name);
                    } else {
                        buffer.append(mFarmerInfos.get(i).farmer_name + "\n");
                    }

                } else {
                    buffer.append(mFarmerInfos.get(i).farmer_name + " ");
                }
            }
            tv_custom_farm_operator.setText(buffer.toString());

        } else {
            tv_custom_farm_operator.setText("");
        }
    }

    /**
     * Target file of the camera intent. It is checked for existence when the camera returns, and
     * cleared in onDestroyView.
     */
    private File cameraFile;

    /**
     * Request codes for the camera and the gallery. They must not collide with the other request
     * codes above.
     */
    private static final int REQUEST_CODE_CAMERA = 24;
    private static final int REQUEST_CODE_LOCAL = 25;
    private long last_click_time;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == getActivity().RESULT_OK) {
                if (cameraFile != null && cameraFile.exists()) {
                    String imagePath = "file:///" + cameraFile
                            .getPath();

                    refreTo = cameraFile.getPath();
                    getParentActivity().imageLoader.displayImage(imagePath,
                            iv_custom_farm_reference, optionsRefre);

                }

            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            // Resolves the chosen gallery URI to a file path through the MediaStore DATA column
            // and stores it in refreTo. The image view loads from the URI itself.
            if (resultCode == getActivity().RESULT_OK
                    && null != data) {
                Uri originalUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};

                Cursor cursor = getActivity().getContentResolver().query(originalUri,
                        proj, null, null, null);
                //获取图片索引
                cursor.moveToFirst();

                refreTo = cursor.getString(cursor
                        .getColumnIndex(proj[0]));
                cursor.close();

                getParentActivity().imageLoader.displayImage(
                        String.valueOf(originalUri), iv_custom_farm_reference,
                        optionsRefre);
            }
        } else if (requestCode == REQUESTCODE_FARM_MACHINE) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    mMachineInfo = (MachineInfo) data.getSerializableExtra("machineInfo");

                    tv_custom_farm_machine.setText(mMachineInfo.instrumentInfoName);
                }
            }
        } else if (requestCode == REQUESTCODE_ADDENVIRONMENT) {
            // Hides the soft keyboard after returning from the environment screen, whether or not
            // data came back.
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    mEnv = data.getParcelableExtra("extra_env_data");
                    if (mEnv != null) {
                        StringBuilder environment = getEnvironment(mEnv);
                        tv_custom_farm_environment.setText(environment.toString());
                    }
                }
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else if (requestCode == REQUESTCODE_TO_INPUT_LIST) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    AddedInputInfo input_price = data.getParcelableExtra("extra_add_input_info");
                    // Inserts the new input before the last element, the placeholder. For example,
                    // [A, +] becomes [A, B, +]. The grid and the total are then refreshed.
                    mInputImagePaths.add(mInputImagePaths.size() - 1, input_price);
                    refreshInputsImageGrid();
                    refreshPrice();
                }

            }
        } else if (requestCode == REQUESTCODE_TO_OPERATION_CONTENT) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    try {
                        OperationType mOperation = (OperationType) data.
                                getSerializableExtra("extra_custom_farm_operation_content");

                        if (mOperation != null) {
                            // Choosing an operation type replaces refreTo with the type's image
                            // URL, so any photo picked earlier is no longer sent.
                            rfid_type_id = mOperation.type_id;
                            refreTo = mOperation.imgUrl;

                            getParentActivity().imageLoader.displayImage(refreTo,
                                    iv_custom_farm_reference, optionsRefre);


                            tv_custom_farm_operation_content.setText(mOperation.type_name);

                            AgriculturalOperate agriculturalOperate = new AgriculturalOperate();
                            // Video data is copied only when the type has both a videoId and a
                            // folder. Otherwise an empty AgriculturalOperate is passed, and
                            // setPlanVideo hides the player.
                            if (mOperation.videoId != null && !TextUtils.isEmpty(mOperation.fileFold)) {

                                agriculturalOperate.videoId = mOperation.videoId;
                                agriculturalOperate.fileFold = mOperation.fileFold;
                                agriculturalOperate.thumbnailImageUrl = TextUtils.isEmpty(mOperation.thumbnailImageUrl) ? null : mOperation.thumbnailImageUrl;
                                agriculturalOperate.videoDuration = TextUtils.isEmpty(mOperation.videoDuration) ? null : mOperation.videoDuration;
                            }

                            setPlanVideo(agriculturalOperate);

                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }


            }
        } else if (requestCode == REQUESTCODE_TO_OPERATION_PLACE) {

            if (resultCode == getActivity().RESULT_OK) {
                // Clears the places before copying the returned list. If no data comes back, the
                // result is an empty list.
                mOperationPlaces.clear();

                if (data != null) {
                    mOperationPlaces.addAll(
                            (ArrayList<PlantInfo>) data.getSerializableExtra(
                                    "extra_to_custom_farm_operation_content_place"));
                    tv_pls_select.setVisibility(View.INVISIBLE);
                }
                refreshPlace();
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATOR) {
            if (resultCode == getActivity().RESULT_OK) {


                if (data != null) {
                    // Replaces the operators with the returned list and rebuilds the
                    // three-per-line label.
                    mFarmerInfos.clear();

                    mFarmerInfos.addAll((ArrayList<FarmerInfo>) data.getSerializableExtra(
                            "extra_to_custom_farm_add_operator"));

                    formatFarmerShow();
                }

            }
        } else if (requestCode == REQUESTCODE_TO_SETTING_FARMING) {

            if (resultCode == getActivity().RESULT_OK) {
                //刷新UI
                setVisualView();
            }
        }

    }

    /**
     * Hides the player when videoChecked is not 1, the data is null or the folder is empty.
     * videoOperate is updated only in the visible case, so a hidden call keeps the previous value.
     * The thumbnail is loaded with Glide, falling back to a gray drawable on error.
     */
    private void setPlanVideo(AgriculturalOperate agriculturalOperate) {
        //如果后台设置了隐藏
        if (SharedPreferenceUtil.getUserInfo().videoChecked != 1 || agriculturalOperate == null || TextUtils.isEmpty(agriculturalOperate.fileFold)) {
            ll_custom_farm_video_player_container.setVisibility(View.GONE);
            return;
        }

        videoOperate = agriculturalOperate;

        //显示控件
        ll_custom_farm_video_player_container.setVisibility(View.VISIBLE);
        //显示视频信息
        Glide.with(this)
                .load(agriculturalOperate.thumbnailImageUrl)
                .error(new ColorDrawable(Color.GRAY))
                .into(iv_custom_farm_video_player);
        //设置视频时长
        tv_custom_farm_video_player_timer.setText(agriculturalOperate.videoDuration);

    }


    /**
     * On "INVOKE_SUCCESS" it calls DeleteFile.RecursionDeleteFile, marks the plan as submitted,
     * sends two "action_custom_refreshui" broadcasts (the second with isEdit_farm false), finishes
     * the activity and sets the new-guy mark. Any other result is passed to the parent's
     * onRequestUnSuccess.
     */
    private void handleResponse(String str) {

        AddFarmRecordResultBean bean = JSON.parseObject(str, AddFarmRecordResultBean.class);

        if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
            DeleteFile.RecursionDeleteFile();
            //只允许提交一次
            isCompleted = true;
            //发送刷新广播
            Intent intent2 = new Intent();
            intent2.setAction("action_custom_refreshui");
            getActivity().sendBroadcast(intent2);

            //发送农事界面刷新广播(非编辑)
            Intent intent1 = new Intent();
            intent1.setAction("action_custom_refreshui");
            intent1.putExtra("isEdit_farm", false);
            getActivity().sendBroadcast(intent1);
            getActivity().finish();
            SharedPreferenceUtil.setNewGuysMark(true);

        } else {
            FarmRecordAndPlanActivity parentActivity = getParentActivity();

            if (parentActivity != null) {
                parentActivity.onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
            }
        }
    }

    /**
     * 平台返回数据成功，根据返回API名称进行处理后续操作
     *
     * @param apiName      请求接口的名称
     * @param responseStr  返回的字符串
     * @param requestParam 请求信息
     */
    @Override
    public void onHandleResponse(String apiName, String responseStr, String requestParam) {
        try {
            if ("app.real.plant.info".equals(apiName)) {
                //先同步作用物类型
                onRequestRfidType();
                PlantInfoBean bean = JSON.parseObject(responseStr, PlantInfoBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        ArrayList<PlantInfo> plant_infos = bean.plant_infos;
                        // Stores the returned plant infos in the local database through
                        // PlantInfoDao.
                        new PlantInfoDao(getActivity().getApplicationContext()).insertPlantInfo(plant_infos);
                    } else {
                        FarmRecordAndPlanActivity parentActivity = getParentActivity();
                        if (parentActivity != null) {
                            parentActivity.onRequestUnSuccess(bean.invoke_result, bean.invoke_message, "获取当前种植作物数据失败");
                        }
                    }
                }
            } else if ("app.rfid.type.list".equals(apiName)) {

                //再去获取操作人列表
                onRequestFarmer();
                OperationTypeBean bean = JSON.parseObject(responseStr,
                        OperationTypeBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        ArrayList<OperationType> rfid_types = bean.rfid_types;
                        // Caches the returned operation types through OperationTypeDao.
                        new OperationTypeDao(getActivity()).insertOperationTypes(rfid_types);
                    } else {
                        FarmRecordAndPlanActivity parentActivity = getParentActivity();
                        if (parentActivity != null) {
                            parentActivity.onRequestUnSuccess(bean.invoke_result, bean.invoke_message, "获取操作类型失败");
                        }
                    }
                }
            } else if ("app.farmer.info.list".equals(apiName)) {
                FarmerListInfo bean = JSON.parseObject(responseStr, FarmerListInfo.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        ArrayList<FarmerInfo> farmer_infos = bean.farmer_infos;
                        new FarmerCacheDao(getActivity()).insertFarmer(farmer_infos);
                    } else {
                        FarmRecordAndPlanActivity parentActivity = getParentActivity();
                        if (parentActivity != null) {
                            parentActivity.onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
                        }
                    }
                }
            } else if ("app.del.am.agricultural.info".equals(apiName)) {
                JSONObject jsonObject = JSON.parseObject(responseStr);
                String invoke_result = jsonObject.getString("invoke_result");
                // A response without invoke_result makes this call throw, and the outer catch only
                // logs it.
                if (invoke_result.equals("INVOKE_SUCCESS")) {
                    T.showShort(getActivity(), "删除成功");
                    //发送刷新广播
                    Intent intent = new Intent();
                    intent.setAction("action_custom_refreshui");
                    getActivity().sendBroadcast(intent);
                    getActivity().finish();
                } else {
                    T.showShort(getActivity(), "删除失败");
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }

    /**
     * 平台返回数据成功，根据返回API名称进行处理后续操作
     *
     * @param apiName     请求接口的名称
     * @param responseStr 返回的字符串
     */
    @Override
    public void onHandleResponse(String apiName, String responseStr) {

    }


    /**
     * 请求平台操作失败回调方法
     *
     * @param apiName     请求接口的名称
     * @param paramStr    请求时的参数字符串
     * @param responseStr 返回的字符串
     */
    @Override
    public void onFailure(String apiName, String paramStr, String responseStr) {

    }

    /**
     * 请求平台操作失败回调方法
     *
     * @param apiName  请求接口的名称
     * @param paramStr 请求时的参数字符串
     */
    @Override
    public void onFailure(String apiName, String paramStr) {

    }

    /**
     * Takes no action. Like the empty failure and two-argument response callbacks, it exists only
     * because OnHandleResponseListener requires it.
     */
    @Override
    public void onRepeatRequest(String action, String param) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            //选择地点
            case R.id.lv_custom_farm_operation_place:
                Intent intentAddPlace = new Intent(getActivity(), CustomFarmAddOperationPlaceActiivty.class);
                intentAddPlace.putExtra("extra_to_custom_farm_operation_content_place", mOperationPlaces);
                intentAddPlace.putExtra("extra_to_custom_farm_operation_content_place_isedit", false);


                intentAddPlace.putExtra("extra_to_farm_record", tunnel_id);
                startActivityForResult(intentAddPlace, REQUESTCODE_TO_OPERATION_PLACE);
                break;
            //投入品
            case R.id.sigv_custom_add_farm_inputs:
                if (!NetUtil.checkNet(getActivity())) {
                    T.showLong(getActivity(), "离线状态下，不能添加投入品信息！");
                    return;
                }
                String input_image_url;
                input_image_url = mInputImagePaths.get(position).image_url;

                if (!TextUtils.isEmpty(input_image_url)) {
                    // Only the placeholder's URL starts with the add icon's drawable URI, so
                    // tapping a real input does nothing here. The permission check repeats the two
                    // conditions used in setListenerAndSetPower.
                    if (input_image_url.startsWith("drawable://" +
                            R.drawable.farm_add_inputimage)) {
                        if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
                            this.inputClicked();

                        } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil
                                .getRoleKey().
                                        contains("App_ns_manager_agricultural_plant")) {
                            this.inputClicked();
                        }

                    }
                }
                break;
        }

    }

    /**
     * 投入品的点击
     */
    private void inputClicked() {
        Intent intentInput = new Intent(getActivity(), UseInputInfoActivity.class);
        ArrayList<AddedInputInfo> stringArrayList = new ArrayList<AddedInputInfo>();
        stringArrayList.addAll(mInputImagePaths);
        stringArrayList.remove(stringArrayList.size() - 1);

        intentInput.putExtra("extra_add_input_plant_standard", mOperationPlaces);

        intentInput.putExtra("extra_add_to_add_input", stringArrayList);

        intentInput.putExtra("farming_record_flag", "add_record");
        intentInput.putExtra("extra_to_input_list_empty", true);
        startActivityForResult(intentInput, REQUESTCODE_TO_INPUT_LIST);
    }

    /**
     * Removes the input at the broadcast position. A missing extra gives -1, which is ignored, as
     * is a position at or beyond the list size. An input with input_id 0 came from stock, so
     * StorageInputDao marks its temp_input_id as unused again before removal. The adapter is
     * notified in every case.
     */
    public class RemoveInputReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_REMOVE_INPUT)) {
                int position = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION, -1);

                if (position != -1 && position < mInputImagePaths.size()) {
                    //判断这个张图片是否是从库存中来的，如果是来自库存的，则需要标记之为未使用

                    if (mInputImagePaths.get(position).input_id == 0) {
                        new StorageInputDao(context).updateStorageInput(mInputImagePaths.get(position).temp_input_id,
                                0);
                    }


                    mInputImagePaths.remove(position);
                    refreshPrice();
                }

                inputAdapter.notifyDataSetChanged();


            }

        }

    }

    /**
     * Opens the photo source chooser as a full-width sheet. Setting y to the display height pushes
     * it to the bottom of the screen. Cancel only dismisses; gallery and camera start their
     * pickers and then dismiss.
     */
    private void showDialog() {
        final View layout = getActivity().getLayoutInflater().inflate(
                R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(getActivity(),
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btn_chose_cancel = (Button) dialog
                .findViewById(R.id.btn_chose_cancel);
        Button btn_chose_gallery = (Button) dialog
                .findViewById(R.id.btn_chose_gallery);
        Button btn_chose_camera = (Button) dialog
                .findViewById(R.id.btn_chose_camera);
        btn_chose_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btn_chose_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPicFromLocal();
                dialog.dismiss();
            }
        });
        btn_chose_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPicFromCamera();
                dialog.dismiss();
            }
        });

    }

    /**
     * 拍照上传
     */
    private void selectPicFromCamera() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(getActivity(), R.string.sd_card_does_not_exist,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        cameraFile = new File(android.os.Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");


        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);

    }

    /**
     * 从图库获取图片
     */
    private void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");


        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onDestroyView() {
        //在停止Fragment 的同时，也应当立即停止语音播放
        MediaManager.release();

        if (removeInputReceiverBroadcast != null) {
            getParentActivity().unregisterReceiver(removeInputReceiverBroadcast);
            removeInputReceiverBroadcast = null;
        }

        mAdapter = null;

        placeAdapter = null;

        inputAdapter = null;

        mEnv = null;

        tunnel_id = -1;

        rfid_type_id = -1;

        handler = null;

        mMachineInfo = null;
        cameraFile = null;

        refreTo = null;

        super.onDestroyView();

    }

    private LinearLayout ll_custom_farm_other_container;//其他容器
    private View view_operation_content;
    private LinearLayout ll_custom_farm_is_repeat_container;

    /**
     * Inner, non-static handler, so it can call myHandleMessage on the fragment. The weak
     * reference only checks that the host activity still exists before handling a message.
     */
    private class CustomAddFarmingHandler extends Handler {
        public final WeakReference<FarmRecordAndPlanActivity> wr;

        public CustomAddFarmingHandler(FarmRecordAndPlanActivity activity) {
            this.wr = new WeakReference<FarmRecordAndPlanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FarmRecordAndPlanActivity farmRecordAndPlanActivity = wr.get();
            // Messages that arrive after the host activity has been collected are dropped without
            // touching views.
            if (farmRecordAndPlanActivity == null) {
                //farmRecordAndPlanActivity 可能会被回收掉
                return;
            }
            //调用Fragment中的handleMessage方法执行UI操作
            myHandleMessage(msg);
        }
    }
}
