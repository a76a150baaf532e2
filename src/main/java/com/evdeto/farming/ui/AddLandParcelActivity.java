/*
 * Screen for adding a new land parcel or editing an existing one: it loads the base's partitions
 * into a spinner and, when editing, then fetches the parcel's details to fill the form. The user
 * sets a name, an area and a facility type, and picks a partition. A tap on the picture opens the
 * boundary-drawing screen, whose result carries back coordinates, area, color and a parcel id.
 * Saving sends an add or update request, and deleting goes through a confirm dialog. Every request
 * disables its button, and each response, failure or validation path enables it again.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.bean.PlotTunnelDetailBean;
import com.evdeto.farming.bean.PlotTunnelDetailInfo;
import com.evdeto.farming.bean.SubAreaBean;
import com.evdeto.farming.bean.SubAreaInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.PositionUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.MyRadioGroup;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 添加新地块
 */
public class AddLandParcelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Message codes posted by judgeCanSubmit to the handler, which maps each one to a prompt in
     * handleMessage.
     */
    private static final int MSG_WHAT_NO_PLOT_NAME = 0x6001;
    private static final int MSG_WHAT_NO_PLOT_PARTITION = 0x6002;
    private static final int MSG_WHAT_NO_PLOT_PLANT_AREA = 0x6003;
    private static final int MSG_WHAT_NO_PLOT_DEVICE_TYPE = 0x6005;
    public static final int ADD_FARMER_COORDINATE = 0x2122;
    /**
     * Facility type ids sent as plant_env_type_id; the radio listener and selectType map the same
     * ids to the radio buttons in both directions.
     */
    private static final int JR_TUNNEL = 1;
    private static final int RG_TUNNEL = 2;
    private static final int LD_TUNNEL = 3;
    private static final int CQP_TUNNEL = 4;
    private static final int DT_TUNNEL = 5;
    private static final int GS_TUNNEL = 6;
    private static final int WATER_TUNNEL = 7;

    /**
     * True when the intent asked to edit an existing parcel; onActivityResult can also overwrite
     * it from the drawing screen's result.
     */
    private boolean isEdit;

    private MyRadioGroup mrg_add_land_container;
    private Button btn_add_land_del;
    private RadioButton rbtn_add_land_jw;
    private RadioButton rbtn_add_land_rw;
    private RadioButton rbtn_add_land_lw;
    private RadioButton rbtn_add_land_cqp;
    private RadioButton rbtn_add_land_dt;
    private RadioButton rbtn_add_land_gs;
    private EditText et_add_land_name;
    private TextView tv_add_land_mu_number;
    private Spinner sp_add_land_select_area;

    private EditText et_add_land_proportion;
    PlotTunnelDetailInfo tunnelDetailInfo;
    private TunnelInfo tunnel_info;//要编辑的大棚对象
    private ImageView iv_add_land_pic;
    private LinearLayout ll_add_land_container;
    private RadioButton rbtn_add_land_water;

    /**
     * Time of the last accepted picture tap, used to ignore taps that come within 1500 ms of it.
     */
    private long last_click_time;

    /**
     * Spinner labels, kept index-aligned with partition_List so that a spinner position can be
     * used directly as an index into partition_List in onItemSelected.
     */
    private ArrayList<String> partition_names_arr;
    private ArrayList<SubAreaInfo> partition_List;

    private ArrayAdapter<String> partition_adapter;

    // 选择要画的大棚id
    private int type_id = 2;
    // 当前选中的分区id，必须判空
    private int partitions_id = -1;

    private AddLandHandler handler;
    private DisplayImageOptions options;
    /**
     * Holds the activity only weakly, so queued messages do not keep a closed activity in memory;
     * messages that arrive after it is collected are dropped.
     */
    private static class AddLandHandler extends Handler {
        public final WeakReference<AddLandParcelActivity> activityRef;
        public AddLandHandler(AddLandParcelActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddLandParcelActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
    private ImageView iv_add_land_choice_pic;
    private final String addLandParcelActivity = "AddLandParcelActivity";
    private String TAG =addLandParcelActivity;
    /**
     * Coordinates of the partition that is currently selected, replaced on every spinner
     * selection.
     */
    ArrayList<PartitionPosition> partitionCoordinate= null;

    /**
     * Holds only the selected partition (at most one entry), which the picture tap passes to the
     * drawing screen.
     */
    ArrayList<SubAreaInfo> subAreaInfoList =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_land);
        this.setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText("取消", "保存");
        SharedPreferenceUtil.getUserInfo();
        btn_actionbar_back.setEnabled(true);
        partition_names_arr = new ArrayList<>();
        partition_List = new ArrayList<>();
        partitionCoordinate = new ArrayList<>();
        subAreaInfoList = new ArrayList<>();
        isEdit = getIntent().getBooleanExtra("extra_to_edit_add_land",false);//是否是修改大棚
        // The parcel to edit comes from the intent; when the extra is absent, the null dereference
        // is caught and logged, and tunnel_info and tunnel_color stay null.
        try {
            //获取地块基本信息
            tunnel_info = (TunnelInfo) getIntent().getSerializableExtra("extra_to_edit_tunnel_info");
            tunnel_color = tunnel_info.color;
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }

        if(isEdit){
            setCustomTitle("编辑地块");
        }else{
            setCustomTitle("添加地块");
        }
        // handler stays null if no looper is bound to this thread, and judgeCanSubmit posts its
        // messages through it.
        if (Looper.myLooper() != null) {
            handler = new AddLandHandler(this);
        }
        // One shared set of image options: the same placeholder is shown for loading, empty and
        // failed images, and the image is cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.add_farm_point)
                .showImageForEmptyUri(R.drawable.add_farm_point)
                .showImageOnFail(R.drawable.add_farm_point)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // The partition request goes out before the views exist, but its response handler uses
        // partition_adapter, which is only created later in initView through initData.
        onRequestPartitionInfos();
        initView();
    }

    private void initView() {
        mrg_add_land_container = (MyRadioGroup) findViewById(R.id.mrg_add_land_container);
        iv_add_land_pic = (ImageView) findViewById(R.id.iv_add_land_pic);
        iv_add_land_choice_pic = (ImageView) findViewById(R.id.iv_add_land_choice_pic);
        btn_add_land_del = (Button) findViewById(R.id.btn_add_land_del);
        rbtn_add_land_rw = (RadioButton) findViewById(R.id.rbtn_add_land_rw);
        rbtn_add_land_jw = (RadioButton) findViewById(R.id.rbtn_add_land_jw);
        rbtn_add_land_lw = (RadioButton) findViewById(R.id.rbtn_add_land_lw);
        rbtn_add_land_cqp = (RadioButton) findViewById(R.id.rbtn_add_land_cqp);
        rbtn_add_land_water = (RadioButton) findViewById(R.id.rbtn_add_land_water);
        rbtn_add_land_dt = (RadioButton) findViewById(R.id.rbtn_add_land_dt);
        rbtn_add_land_gs = (RadioButton) findViewById(R.id.rbtn_add_land_gs);
        et_add_land_name = (EditText) findViewById(R.id.et_add_land_name);
        tv_add_land_mu_number = (TextView) findViewById(R.id.tv_add_land_mu_number);

        sp_add_land_select_area = (Spinner) findViewById(R.id.sp_add_land_select_area);
        et_add_land_proportion = (EditText) findViewById(R.id.et_add_land_proportion);

        ll_add_land_container = (LinearLayout) findViewById(R.id.ll_add_land_container);
        setListener();
        initData();
    }

    /**
     * Sets the default facility radio, so it matches the initial type_id of 2, and seeds both
     * lists with the "no partition" entry so they line up at index 0.
     */
    private void initData() {
        rbtn_add_land_rw.setChecked(true);

        addDefaultPartition();
        partition_names_arr.add(0, "暂无分区");
        partition_adapter = new ArrayAdapter<>(AddLandParcelActivity.this, android.R.layout.simple_spinner_item, partition_names_arr);
        partition_adapter.setDropDownViewResource(R.layout.regist_sp_item);
        sp_add_land_select_area.setAdapter(partition_adapter);
        sp_add_land_select_area.setOnItemSelectedListener(this);
        // When editing, the partition cannot be changed, so the spinner is disabled and only shows
        // the partition chosen in setselectPartition.
        if (isEdit) {
            btn_add_land_del.setVisibility(View.VISIBLE);
            // 禁止修改分区
            sp_add_land_select_area.setEnabled(false);
        }

    }

    /**
     * Umeng page tracking is opened here and closed in onPause under the same page name, so each
     * visible period is counted once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(addLandParcelActivity);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(addLandParcelActivity);
        MobclickAgent.onPause(this);
    }
    private void setListener() {

        btn_actionbar_back.setOnClickListener(this);

        btn_actionbar_right.setOnClickListener(this);

        btn_add_land_del.setOnClickListener(this);

        iv_add_land_choice_pic.setOnClickListener(this);

        // Each facility radio button id maps to its type constant; unknown ids leave type_id
        // unchanged.
        mrg_add_land_container.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_add_land_jw:
                        type_id = JR_TUNNEL;
                        break;
                    case R.id.rbtn_add_land_rw:
                        type_id = RG_TUNNEL;
                        break;
                    case R.id.rbtn_add_land_lw:
                        type_id = LD_TUNNEL;
                        break;
                    case R.id.rbtn_add_land_cqp:
                        type_id = CQP_TUNNEL;
                        break;
                    case R.id.rbtn_add_land_dt:
                        type_id = DT_TUNNEL;
                        break;
                    case R.id.rbtn_add_land_gs:
                        type_id = GS_TUNNEL;
                        break;
                    case R.id.rbtn_add_land_water:
                        type_id = WATER_TUNNEL;
                        break;

                    default:
                        break;
                }
            }
        });
        btn_add_land_del.setOnClickListener(this);
        // 只能输入小数点后两位数字的代码
        et_add_land_proportion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals, for example "12.345": the dot is at index 2, 6-1-2=3
                // is more than 2, so the text becomes subSequence(0,5), "12.34". setText runs this
                // watcher again, but the trimmed text passes the check.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_add_land_proportion.setText(s);
                        et_add_land_proportion.setSelection(s.length());
                    }
                } else {
                    // Without a dot, text longer than 9 characters is cut to its first 8
                    // characters, and the cursor is moved to the end.
                    if (s.length() > 9) {
                        s = s.toString().subSequence(0, 8);
                        et_add_land_proportion.setText(s);
                        et_add_land_proportion.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this only matches input that is
                // exactly "."; it becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_add_land_proportion.setText(s);
                    et_add_land_proportion.setSelection(2);
                }
                // A leading zero may only be followed by a dot, for example "05" is reset to "0"
                // and the method returns at once.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_add_land_proportion.setText(s.subSequence(0, 1));
                        et_add_land_proportion.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }



    /**
     * 请求分区信息
     */
    private void onRequestPartitionInfos() {
        // In edit mode base_id comes from the parcel being edited, so tunnel_info must be set;
        // otherwise the stored base id is used.
        JSONObject data = new JSONObject();
        data.put("verify", SharedPreferenceUtil.getVerify());
        data.put("base_id",isEdit?tunnel_info.base_id:SharedPreferenceUtil.getBaseID());
        executeRequest("app.partitions.info.to.base.list", data.toJSONString(), false);
    }

    /**
     * Sent only after the partition list has loaded, so setselectPartition can find the parcel's
     * partition in partition_List.
     */
    private void onRequestPlotInfo() {
        JSONObject data = new JSONObject();
        data.put("verify", SharedPreferenceUtil.getVerify());
        data.put("base_id",tunnel_info.base_id);
        data.put("enterprise_info_id",tunnel_info.enterprise_info_id);
        data.put("tunnel_info_id",tunnel_info.tunnel_info_id);
        executeRequest("app.tunnel.info.details",
                JSON.toJSONString(data, SerializerFeature.WriteMapNullValue));
    }

    /**
     * Identifies the parcel by base, enterprise and parcel id; WriteMapNullValue keeps keys whose
     * value is null in the JSON.
     */
    private void onRequestDel() {
        JSONObject data = new JSONObject();
        data.put("verify", SharedPreferenceUtil.getVerify());
        data.put("base_id",tunnel_info.base_id);
        data.put("enterprise_info_id",tunnel_info.enterprise_info_id);
        data.put("tunnel_info_id",tunnel_info.tunnel_info_id);
        executeRequest("app.tunnel.info.delete",
                JSON.toJSONString(data, SerializerFeature.WriteMapNullValue),true);
    }
    /**
     * Builds the save request from the form and picks one of three paths: update in edit mode,
     * update when the drawing screen has returned a parcel id, and add otherwise.
     */
    private void onRequest() {
        String plant_name = et_add_land_name.getText().toString();
        String proportion = et_add_land_proportion.getText().toString();
        // judgeCanSubmit returns true when a field is missing; in that case the save button is
        // enabled again by handleMessage, not here.
        if (judgeCanSubmit(plant_name, proportion)) {
            return;
        }
        //主体数据
        JSONObject data = new JSONObject();
        data.put("verify", SharedPreferenceUtil.getVerify());
        //地块信息
        JSONObject tunnel_info = new JSONObject();
        tunnel_info.put("plant_env_type_id", type_id);
        tunnel_info.put("tunnel_name", plant_name);
        // A field holding the literal text "null" is sent as JSON null, not as a string.
        tunnel_info.put("area", proportion.equals("null") ? null : proportion);
        tunnel_info.put("mu_number", proportion.equals("null") ? null : proportion);
        // -1 marks the "no partition" entry and is sent as JSON null.
        tunnel_info.put("partitions_id", partitions_id == -1 ? null : partitions_id);
        // Coordinates come from the details response or from the drawing screen's result, and an
        // empty list is sent as null.
        if (null != tunnelDetailInfo) {
            tunnel_info.put("coordinate_group", tunnelDetailInfo.coordinate_group != null && tunnelDetailInfo.coordinate_group.size() != 0 ? tunnelDetailInfo.coordinate_group : null);
        }
        tunnel_info.put("color", tunnel_color);
        // Editing needs the loaded details for its ids; without them a toast is shown and the save
        // button is enabled again.
        if (isEdit) {
            if (null == tunnelDetailInfo) {
                com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "数据获取失败！");
                btn_actionbar_right.setEnabled(true);
                return;
            }
            tunnel_info.put("tunnel_info_id",tunnelDetailInfo.tunnel_info_id);
            tunnel_info.put("enterprise_info_id", tunnelDetailInfo.enterprise_info_id);
            tunnel_info.put("base_id", tunnelDetailInfo.base_id);
            data.put("tunnel_info",tunnel_info);//添加地块信息
            executeRequest("app.tunnel.info.update",
                    JSON.toJSONString(data, SerializerFeature.WriteMapNullValue),true);

        }else {
            // tunnel_info_id is no longer -1 once the drawing screen has returned a parcel, so
            // that parcel is updated instead of being added a second time.
            if (tunnel_info_id !=-1){
                tunnel_info.put("tunnel_info_id",tunnel_info_id);
                tunnel_info.put("enterprise_info_id", SharedPreferenceUtil.getBaseID() == -1 ? null : SharedPreferenceUtil.getEnterpriseInfoId());
                tunnel_info.put("base_id", SharedPreferenceUtil.getBaseID() != -1 ? SharedPreferenceUtil.getBaseID() : null);
                data.put("tunnel_info",tunnel_info);//添加地块信息
                executeRequest("app.tunnel.info.update",
                        JSON.toJSONString(data, SerializerFeature.WriteMapNullValue),true);
            }else{
                // A new parcel carries only base_id, which is null when no base id is stored (-1).
                tunnel_info.put("base_id", SharedPreferenceUtil.getBaseID() != -1 ? SharedPreferenceUtil.getBaseID() : null);
                data.put("tunnel_info",tunnel_info);//添加地块信息
                executeRequest("app.tunnel.info.add",
                        JSON.toJSONString(data, SerializerFeature.WriteMapNullValue),true);
            }
        }
    }

    String tunnel_area;
    String tunnel_color;
    /**
     * Returns true, meaning "do not submit", for an empty name or area, and posts the matching
     * message code to the handler.
     */
    private boolean judgeCanSubmit(String plant_name, String proportion) {
        if (TextUtils.isEmpty(plant_name)) {
            Message.obtain(handler, MSG_WHAT_NO_PLOT_NAME).sendToTarget();
            return true;
        }

        if (TextUtils.isEmpty(proportion)) {
            Message.obtain(handler, MSG_WHAT_NO_PLOT_PLANT_AREA).sendToTarget();
            return true;
        }

        if ((type_id > 8 && type_id < 1)) {
            Message.obtain(handler, MSG_WHAT_NO_PLOT_DEVICE_TYPE).sendToTarget();
            return true;
        }
        return false;
    }


    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        // Responses are told apart by the method name passed to executeRequest.
        try {
            JSONObject json;
            if ("app.partitions.info.to.base.list".equals(method)) {
                // 获得公司的分区信息
                SubAreaBean info = JSON.parseObject(response, SubAreaBean.class);
                if ("INVOKE_SUCCESS".equals(info.invoke_result)) {
                    // The details request is chained here, so it only runs after the partitions
                    // have arrived.
                    if (isEdit&&tunnel_info!=null) {
                        onRequestPlotInfo();
                    }
                    // The lists are rebuilt with the default entry at index 0 and then the server
                    // partitions; the names come from partition_List itself, so both lists keep
                    // the same indices.
                    partition_names_arr.clear();
                    partition_List.clear();
                    addDefaultPartition();
                    if (null != info.partitions_info_to_base_list) {
                        partition_List.addAll(info.partitions_info_to_base_list);
                        for (SubAreaInfo item : partition_List) {
                            partition_names_arr.add(item.name);
                        }
                        partition_adapter.notifyDataSetChanged();
                    } else {
                        partition_names_arr.add(0, "暂无分区");
                        partition_adapter.notifyDataSetChanged();
                    }
                } else {
                    onRequestUnSuccess(info.invoke_result,info.invoke_message,null);
                }
            } else if ("app.tunnel.info.details".equals(method)) {
                // 大棚
                PlotTunnelDetailBean detial = JSON.parseObject(response, PlotTunnelDetailBean.class);
                if ("INVOKE_SUCCESS".equals(detial.invoke_result)) {
                     // Only a non-null detail object is kept for later saves; it fills the form,
                     // the facility type, the partition and the picture.
                     tunnelDetailInfo = detial.tunnel_info_details;
                    if (null != tunnelDetailInfo) {
                        setTextToView(et_add_land_name,tunnelDetailInfo.tunnel_name,"");
                        setTextToView(et_add_land_proportion,tunnelDetailInfo.area,"");
                        // mu_number is shown formatted after a slash with the mu unit, or as "/ 亩"
                        // when it is absent.
                        tv_add_land_mu_number.setText(tunnelDetailInfo.mu_number != null? "/"+NumberHelper.floatFormatTwoNoZero(tunnelDetailInfo.mu_number)+"亩"
                                : "/ 亩");
                        selectType(tunnelDetailInfo.plant_env_type_id);
                        setselectPartition(tunnelDetailInfo.partitions_id);
                        setImageHeigh(iv_add_land_pic);
                        AnimateFirstDisplayListener animateFirstListener =new AnimateFirstDisplayListener();
                        imageLoader.displayImage(tunnelDetailInfo.static_picture,iv_add_land_pic,options,animateFirstListener);
                    }
                } else {
                    onRequestUnSuccess(detial.invoke_result,detial.invoke_message,null);
                }
            } else if ("app.tunnel.info.add".equals(method)) {
                // The save button is enabled again before parsing, so it works again whatever the
                // result.
                btn_actionbar_right.setEnabled(true);
                json = JSON.parseObject(response);
                String invoke_result = json.getString("invoke_result");
                String invoke_mess = json.getString("invoke_message");
                if ("INVOKE_SUCCESS".equals(invoke_result)) {
                    com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "保存成功！");
                    // On success, the stored added-plant flag is set and a refresh broadcast is
                    // sent before the screen closes.
                    SharedPreferenceUtil.setAddedPlant(true);
                    sendBroadcast(new Intent("action_to_plantation_refresh_ui"));
                    AddLandParcelActivity.this.finish();
                } else {
                    onRequestUnSuccess(invoke_result,invoke_mess,null);

                }

            }
            else if ("app.tunnel.info.update".equals(method)) {
                // Same handling as add, except that the added-plant flag is not set.
                btn_actionbar_right.setEnabled(true);
                json = JSON.parseObject(response);
                String invoke_result = json.getString("invoke_result");
                String invoke_mess = json.getString("invoke_message");
                if ("INVOKE_SUCCESS".equals(invoke_result)) {
                    com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "编辑成功！");
                    sendBroadcast(new Intent("action_to_plantation_refresh_ui"));
                    AddLandParcelActivity.this.finish();
                } else {
                    onRequestUnSuccess(invoke_result,invoke_mess,null);

                }
                json = JSON.parseObject(response);
            }
            else if ("app.tunnel.info.delete".equals(method)) {
                // The delete button is enabled again first, then the result decides whether the
                // screen closes.
                btn_add_land_del.setEnabled(true);
                json = JSON.parseObject(response);
                String invoke_result = json.getString("invoke_result");
                String invoke_mess = json.getString("invoke_message");
                if ("INVOKE_SUCCESS".equals(invoke_result)) {
                    com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "删除成功！");
                    sendBroadcast(new Intent("action_to_plantation_refresh_ui"));
                    AddLandParcelActivity.this.finish();
                } else {
                    onRequestUnSuccess(invoke_result,invoke_mess,null);

                }
            }

        } catch (JSONException e) {
            // Parse failures enable both buttons again, because either request may have been
            // waiting.
            L.e(TAG, e.toString());
            btn_add_land_del.setEnabled(true);
            btn_actionbar_right.setEnabled(true);
            com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "数据获取失败！");
        }
    }

    @Override
    public void onRequestUnSuccess(String invoke_result, String invoke_mess, String ext) {
        super.onRequestUnSuccess(invoke_result, invoke_mess, ext);

        btn_actionbar_right.setEnabled(true);
        btn_add_land_del.setEnabled(true);

    }


    /**
     * 默认选择暂无分区
     */
    private void addDefaultPartition() {
        // The placeholder partition uses id -1, which onRequest turns into null and the picture
        // tap rejects.
        SubAreaInfo defaultInfo = new SubAreaInfo();
        defaultInfo.name = "暂无分区";
        defaultInfo.partitions_id = -1;
        partition_List.add(0, defaultInfo);
    }

    /**
     * TextView设置文本，如果字符串为空，就设置默认值
     *
     * @param view
     * @param value
     * @param defltValue
     */
    private void setTextToView(TextView view, String value, String defltValue) {
        if (!TextUtils.isEmpty(value)) {
            view.setText(value);
        } else {
            view.setText(defltValue);
        }
    }

    /**
     * TextView设置文本，如果数值为空，就设置默认值
     *
     * @param view
     * @param value
     * @param defltValue
     */
    private void setTextToView(TextView view, Float value, String defltValue) {
        // The number is formatted by NumberHelper; a null value or an empty formatted string shows
        // defltValue instead.
        String temStr = null;
        if (null != value) {
            temStr = NumberHelper.floatFormatTwoNoZero(value);
        }
        if (!TextUtils.isEmpty(temStr)) {
            view.setText(temStr);
        } else {
            view.setText(defltValue);
        }
    }


    /**
     * 选择设施类型
     */
    private void selectType(Integer type_id) {
        // A missing type falls back to 2 (RG_TUNNEL); the parameter hides the field, so the field
        // is written through this. An unknown id changes the field but checks no radio.
        type_id = type_id != null ? type_id : 2;
        this.type_id = type_id;
        switch (type_id) {
            case JR_TUNNEL:
                rbtn_add_land_jw.setChecked(true);
                break;
            case RG_TUNNEL:
                rbtn_add_land_rw.setChecked(true);
                break;
            case LD_TUNNEL:
                rbtn_add_land_lw.setChecked(true);
                break;
            case CQP_TUNNEL:
                rbtn_add_land_cqp.setChecked(true);
                break;
            case DT_TUNNEL:
                rbtn_add_land_dt.setChecked(true);
                break;
            case GS_TUNNEL:
                rbtn_add_land_gs.setChecked(true);
                break;
            case WATER_TUNNEL:
                rbtn_add_land_water.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 设置选择模式下选择的分区
     *
     * @param partitions_id
     */
    private void setselectPartition(Integer partitions_id) {
        // Selects the spinner row whose partition id matches; when several match, the last one
        // wins, and no match leaves the selection as it is.
        if (partitions_id != null && partition_List != null && !partition_List.isEmpty()) {
            for (int i = 0; i < partition_List.size(); i++) {
                if (partitions_id == partition_List.get(i).partitions_id) {
                    sp_add_land_select_area.setSelection(i);
                }
            }
        }
    }

    /**
     * Network failures enable both buttons again, like onRequestUnSuccess.
     */
    @Override
    public void onFailure(String method, String result) {
        super.onFailure(method, result);

        btn_actionbar_right.setEnabled(true);
        btn_add_land_del.setEnabled(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back://取消
                finish();
                break;
            case R.id.btn_actionbar_right:
                // The save button stays disabled until a validation message, a response or a
                // failure enables it again, which blocks double submits.
                btn_actionbar_right.setEnabled(false);
                onRequest();
                break;
            case R.id.btn_add_land_del:
                // Disabled while the dialog is open; either dialog button, a missing parcel or an
                // exception enables it again.
                btn_add_land_del.setEnabled(false);
                try {
                    if (tunnel_info!=null){
                        MyAlertDialog myDialog=new MyAlertDialog(this, false);
                        myDialog.setTitleColor("#535353");
                        myDialog.setTitle("删除地块");
                        myDialog.setMessageViewColor("#787878");
                        myDialog.setMessageViewSize(22.f);
                        myDialog.setMessage("确认删除  “"+tunnel_info.tunnel_name+"”  地块吗？");
                        myDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btn_add_land_del.setEnabled(true);
                                onRequestDel();
                                myDialog.dismiss();
                            }
                        });
                        myDialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btn_add_land_del.setEnabled(true);
                                myDialog.dismiss();
                            }
                        });
                    }else {
                        btn_add_land_del.setEnabled(true);
                    }
                }catch (Exception e){
                    btn_add_land_del.setEnabled(true);
                }
                break;
            case R.id.iv_add_land_choice_pic://点击图片选区
                // Opening the drawing screen needs network, a name and a real partition, and taps
                // within 1500 ms of the last accepted one are ignored.
                if (!NetUtil.isNetworkConnected(AddLandParcelActivity.this)) {
                    com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "网络不可用，请检查网络!");
                    return;
                }
                if (System.currentTimeMillis() - last_click_time < 1500) {
                    return;
                }
                last_click_time = System.currentTimeMillis();
                if (!TextUtils.isEmpty(et_add_land_name.getText().toString())) {
                    if (partitions_id!=-1){
                        Intent intent =new Intent();
                        Bundle bundle =new Bundle();
                        bundle.putInt("type_id",type_id);
                        bundle.putSerializable("tunnel_detail_info",tunnelDetailInfo);
                        bundle.putInt("partitions_id",partitions_id);//当前分区id
                        bundle.putSerializable("subarea_info_list",subAreaInfoList);//当前分区坐标
                        bundle.putString("tunnel_name",et_add_land_name.getText().toString());
                        bundle.putInt("tunnel_info_id",tunnel_info_id);
                        // The drawing screen always receives this fixed color string, not
                        // tunnel_color.
                        bundle.putString("tunnel_color","#f5d503");
                        bundle.putBoolean("is_add_edit",isEdit);
                        intent.putExtras(bundle);
                        intent.setClass(this, PaintingBoundaryParceActivity.class);
                        startActivityForResult(intent,ADD_FARMER_COORDINATE);
                    }else{
                        com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "请选择分区!");
                    }


                } else {
                    com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "请输入地块名称!");
                }


                break;
            default:
                break;
        }
    }

    /**
     * -1 until onActivityResult stores the id returned by the drawing screen, after which
     * onRequest updates instead of adding.
     */
    int tunnel_info_id = -1;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_add_land_select_area:
                String key = partition_names_arr.get(position);
                // 处理分区坐标
                this.partitions_id = partition_List.get(position).partitions_id;
                partitionCoordinate = partition_List.get(position).coordinate_group;
                // The list is cleared and refilled with just the selected partition;
                // onActivityResult may replace this list with the one the drawing screen returns.
                if (subAreaInfoList!=null){
                    subAreaInfoList.clear();
                }
                subAreaInfoList.add(partition_List.get(position));//当前操作的分区坐标;

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs on the handler's thread; each validation code shows its prompt, and every branch,
     * including unknown codes, enables the save button again.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case MSG_WHAT_NO_PLOT_NAME:
                com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "请输入地块名称");
                btn_actionbar_right.setEnabled(true);
                break;

            case MSG_WHAT_NO_PLOT_PLANT_AREA:
                com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "请输入种植面积");
                btn_actionbar_right.setEnabled(true);
                break;
            case MSG_WHAT_NO_PLOT_DEVICE_TYPE:
                com.evdeto.farming.util.T.showShort(AddLandParcelActivity.this, "请选择设施类型");
                btn_actionbar_right.setEnabled(true);
                break;
            default:
                btn_actionbar_right.setEnabled(true);
                break;
        }
    }

    String static_picture;
    /**
     * Takes the drawing screen's result only when the request code matches and data is present,
     * and replaces the details, picture, area, color, parcel id, partition list, edit flag and
     * type with the returned values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==ADD_FARMER_COORDINATE&&data!=null){
            Bundle bundle =data.getExtras();
            // The returned detail object replaces any loaded details, so its ids and coordinates
            // are the ones used by the next save.
            tunnelDetailInfo =(PlotTunnelDetailInfo)bundle.getSerializable("farmer_PARCE_coordinate") ;
            if (tunnelDetailInfo.static_picture !=null) {
                static_picture = tunnelDetailInfo.static_picture;
                setImageHeigh(iv_add_land_pic);
                AnimateFirstDisplayListener animateFirstListener =new AnimateFirstDisplayListener();
                imageLoader.displayImage(static_picture,iv_add_land_pic,options,animateFirstListener);
            }else{
                AnimateFirstDisplayListener animateFirstListener =new AnimateFirstDisplayListener();
                imageLoader.displayImage("",iv_add_land_pic,options,animateFirstListener);
            }
            // String.valueOf on a null mu_number gives "null", which is why the field is cleared
            // in that case instead of showing that text.
            tunnel_area =String.valueOf(tunnelDetailInfo.mu_number);
            if (!tunnel_area.equals("null")){
                et_add_land_proportion.setText(tunnel_area);
            }else{
                et_add_land_proportion.setText("");
            }
            tunnel_color = tunnelDetailInfo.color;
            tunnel_info_id = tunnelDetailInfo.tunnel_info_id;

            // type_id is overwritten here without checking the matching radio button.
            subAreaInfoList =(ArrayList<SubAreaInfo>)bundle.getSerializable("subAreaInfoList");
            isEdit = bundle.getBoolean("is_add_edit");
            type_id = bundle.getInt("type_id");
        }
    }
    /**
     * Calls GCJ02ToBD09 with longitude before latitude, and builds the LatLng from result index 1
     * as latitude and index 0 as longitude.
     */
    private LatLng goTranBai(PositionUtils posion, double latitude, double longitude){;
        double[] resultBAI = posion.GCJ02ToBD09(longitude,latitude);
        return new LatLng(resultBAI[1],resultBAI[0]);
    }
    /**
     * Sizes the picture to the screen width minus 50, in a 600:260 ratio, with integer division;
     * for example, SCREENWIDE 1080 gives a width of 1030 and a height of 1030*260/600 = 446.
     */
    public  void setImageHeigh(ImageView view){
        ViewGroup.LayoutParams imageLp = view.getLayoutParams();
        imageLp.width=SCREENWIDE-50;
        imageLp.height=imageLp.width*260/600;
        view.setLayoutParams(imageLp);
    }
}
