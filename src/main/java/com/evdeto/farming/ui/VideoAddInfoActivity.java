/*
 * Runs the form for adding a video monitoring device or editing an existing one, chosen by whether
 * an "equipmentVideo" extra arrived. In add mode the base spinner comes from the local base table,
 * and picking a base asks the server for its partitions and tunnels, which fill the area and
 * tunnel spinners. In edit mode the device details are fetched by video_id and copied into the
 * fields, the action bar's right button previews the stream, and separate buttons save or delete.
 * Requests go through executeRequest and come back to onHandleResponse keyed by action name. A
 * location picked in AddDeviceInMapActivity returns through onActivityResult and is drawn on the
 * embedded Baidu map.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.EquipmentVideo;
import com.evdeto.farming.bean.EquipmentVideoInfo;
import com.evdeto.farming.bean.EquipmentVideoInfoBean;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.bean.PlotDetailBean;
import com.evdeto.farming.bean.PlotDetailInfo;
import com.evdeto.farming.bean.PlotVideoInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.bean.VideoPartInfo;
import com.evdeto.farming.bean.VideoTunnelBean;
import com.evdeto.farming.bean.VideoTunnelInfo;
import com.evdeto.farming.db.dao.BaseInfoDao;
import com.evdeto.farming.util.ColorUtil;
import com.evdeto.farming.util.PositionUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * 功能：监控详情
 */
public class VideoAddInfoActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Row containers whose visibility acts as form state: setShowView and the access-way spinner
     * toggle them, and submitCheck, the btn_save handler and getReuestJson read getVisibility() to
     * decide what is validated and which JSON fields get values.
     */
    private LinearLayout ll_equipment_type, ll_username, ll_ip, ll_http, ll_rtsp, ll_video_host, ll_service_host, ll_password, ll_take_photo, ll_image_map;
    private RelativeLayout rl_instructions, rl_device_location;
    /**
     * Divider views shown or hidden with the rows above so hidden rows leave no stray separators;
     * v_1 is only ever hidden, by the fifth device type.
     */
    private View v_0, v_1, v_2, v_3, v_6, v_7, v_8, v_username, v_password;
    /**
     * All six spinners share this activity as listener, and onItemSelected tells them apart by
     * parent.getId(); sp_video_entryway gets a one-item adapter and has no case there.
     */
    private Spinner sp_video_base_name, sp_video_area_name, sp_video_tunnel_name, sp_select_equipment, sp_video_equipment_type, sp_video_entryway;

    /**
     * Read-only labels that replace the base, area and tunnel spinners in edit mode and when
     * opened from PlantAreaDetailActivity.
     */
    private TextView tv_edit_video_base_name, tv_edit_video_area_name, tv_edit_video_tunnel_name;
    private EditText et_video_equipment_name, et_video_ip, et_video_http_host, et_video_rtsp_host, et_video_service, et_video_username,
            et_video_password, et_video_host, et_take_photo;
    /**
     * Filled by getReuestJson from the text fields, and only when the matching row is visible;
     * otherwise they keep earlier values and are not used.
     */
    private String equipmentType, videoIp, videoHttpHost, videoRtspHost, videoService, videoHost;
    /**
     * equipmentTypeId is the access way sent as access_way (3 for the first access spinner entry,
     * 1 for the second); deviceTypeId is the 301–306 value set by setShowView, sent as
     * device_type_id and passed to the instructions screen.
     */
    private int equipmentTypeId, deviceTypeId;

    /**
     * Partition name from the "part_name" extra, shown as the area label in edit mode.
     */
    private String partName;
    /**
     * Zero means nothing chosen: getReuestJson sends null for a zero partition_id or tunnel_id.
     * fillDate can set partId to -1 when its extra is absent, and -1 is sent as it is.
     */
    private int partId = 0, tunnelId = 0;
    private BaseInfoDao baseInfoDao;
    private LinearLayout ll_edit;
    private View view_video_line;
    /**
     * Present only when editing; its video_id keys the detail, edit and delete requests, and its
     * tunnel_name fills the tunnel label.
     */
    private EquipmentVideo equipmentVideo;
    /**
     * Null until the "app.videoinfo.details" response succeeds; submitCheck stops in edit mode
     * while it is still null.
     */
    private EquipmentVideoInfo equipmentVideoInfo;
    /**
     * Caller marker from the "flag" extra; the one value compared is "PlantAreaDetailActivity",
     * which makes initOnClickListener call fillDate.
     */
    private String flag;
    private Intent intent;
    /**
     * Full-screen cover made visible in onPause and hidden in onResume, so it is on screen only
     * while the activity is paused.
     */
    private RelativeLayout rl_cloak;
    private Button btn_delete, btn_save;

    private LinearLayout ll_yingshi_container;
    private EditText et_smooth_camera, et_hd_camera;

    /**
     * Set once in onCreate and read by nearly every step to choose between add and edit behaviour.
     */
    private boolean isEdit = false;

    //地图
    ArrayList<VideoTunnelInfo> tunnel_infos;
    /**
     * Boundary points in BD-09 for the map; replaced wholesale by the picker result, and its last
     * point is the fallback map centre when there is no device position.
     */
    private ArrayList<LatLng> listCoordinate;
    ArrayList<LatLng> parCoordinageGroup;
    /**
     * Device position list whose element 0 is the device point, with coordinate_X as latitude and
     * coordinate_Y as longitude; filled from the details response or replaced by the picker
     * result.
     */
    ArrayList<LatLng> listDevicePostion;
    ArrayList<LatLng> arrBaseCoordinate;
    /**
     * Handle to the device marker so the next drawing can remove it before adding a new one.
     */
    Overlay overlay;
    MapView mMapView;

    //设备标记图标
    BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.video);
    //防止多次推送界面
    private Boolean boBackMap = true;
    //判断是点击地图进入的还是编辑
    String strIsClick = null;
    //地图上基地信息
    private String baseName, baseColor, parName, parColor;
    /**
     * Label anchor points for the base and the partition, in the same X-is-latitude order as
     * device positions; coordinate_X/Y come from the selected partition or from the picker result.
     */
    private double baseCoordinate_X, baseCoordinate_Y, coordinate_X, coordinate_Y;

    /**
     * tunnelCoordinateInfo is the boundary passed to the map picker, and the picker opens only
     * when it is non-empty; initSpinnerData, initEditData and the tunnel spinner each replace it.
     */
    private ArrayList<PartitionPosition> tunnelCoordinateInfo, parCoordinateGroup;
    /**
     * Starts false; set true when the tunnel spinner reports its placeholder or a tunnel that has
     * a drawn boundary, and add-mode submission in submitCheck requires it.
     */
    private boolean coordinate_group;
    private Button btn_get_video_host;
    VideoPartInfo partition_info;
    BaiduMap mBaiduMap;

    /**
     * Partition tree from the last tunnel response and the tunnel list currently offered; tunnel
     * spinner index i maps to videoTunnelInfos index i - 1 because entry 0 is the "请选择"
     * placeholder.
     */
    private ArrayList<VideoPartInfo> videoPartInfos;
    private ArrayList<VideoTunnelInfo> videoTunnelInfos;
    private int tunnelPosition;
    private int partPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists are created and isEdit decided before initActionBar and initView, because
        // initView already calls initSpinnerData and may request details, and both read these
        // fields; initMap comes last since it needs the inflated MapView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_add_info);

        videoPartInfos = new ArrayList<VideoPartInfo>();
        videoTunnelInfos = new ArrayList<VideoTunnelInfo>();

        //地图
        listCoordinate = new ArrayList<>();
        listDevicePostion = new ArrayList<>();
        tunnelCoordinateInfo = new ArrayList<>();
        parCoordinateGroup = new ArrayList<>();
        intent = getIntent();
        flag = intent.getStringExtra("flag");
        equipmentVideo = (EquipmentVideo) intent.getSerializableExtra("equipmentVideo");
        partName = intent.getStringExtra("part_name");
        // Edit mode depends only on this serialized extra being present; "flag" and "part_name"
        // are read in both modes.
        if (equipmentVideo != null) {
            isEdit = true;
        }

        initActionBar();
        initView();
        //地图
        initMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView follows the activity lifecycle, so it is resumed here and paused and destroyed
        // in the matching callbacks.
        mMapView.onResume();
        rl_cloak.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        bdMarker.recycle();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        //设置透明层
        DisplayMetrics dm = new DisplayMetrics();
        VideoAddInfoActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        rl_cloak.setLayoutParams(lp);
        rl_cloak.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        // Both modes show both action bar buttons; in edit mode the right button reads "预览" and
        // leads to playback through submitCheck, while saving an edit goes through btn_save.
        if (isEdit) {
            setCustomTitle("监控编辑");
            setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
            btn_actionbar_right.setText("预览");
            btn_actionbar_back.setText("取消");
        } else {
            setCustomTitle("添加监控");
            setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
            btn_actionbar_right.setText("保存");
            btn_actionbar_back.setText("取消");

        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Looks up every view, sets the required-field titles, switches the place spinners to
        // fixed labels in edit mode, then wires listeners and spinner data; the field lookups must
        // finish first because those later steps use them.
        ScrollView sv_container = (ScrollView) findViewById(R.id.sv_container);
        sv_container.setBackgroundColor(Color.WHITE);
        rl_cloak = (RelativeLayout) findViewById(R.id.rl_cloak);

        TextView tv_video_base_name = (TextView) findViewById(R.id.tv_video_base_name);
        TextView tv_video_area_name = (TextView) findViewById(R.id.tv_video_area_name);
        TextView tv_video_place_name = (TextView) findViewById(R.id.tv_video_place_name);
        TextView tv_video_equipment_name = (TextView) findViewById(R.id.tv_video_equipment_name);

        //分区区块名称
        sp_video_base_name = (Spinner) findViewById(R.id.sp_video_base_name);
        sp_video_area_name = (Spinner) findViewById(R.id.sp_video_area_name);
        sp_video_tunnel_name = (Spinner) findViewById(R.id.sp_video_tunnel_name);

        tv_edit_video_base_name = (TextView) findViewById(R.id.tv_edit_video_base_name);
        tv_edit_video_area_name = (TextView) findViewById(R.id.tv_edit_video_area_name);
        tv_edit_video_tunnel_name = (TextView) findViewById(R.id.tv_edit_video_tunnel_name);

        et_video_equipment_name = (EditText) findViewById(R.id.et_video_equipment_name);
        et_video_ip = (EditText) findViewById(R.id.et_video_ip);
        et_video_http_host = (EditText) findViewById(R.id.et_video_http_host);
        et_video_rtsp_host = (EditText) findViewById(R.id.et_video_rtsp_host);
        et_video_service = (EditText) findViewById(R.id.et_video_service);
        et_video_username = (EditText) findViewById(R.id.et_video_username);
        et_smooth_camera = (EditText) findViewById(R.id.et_smooth_camera);
        et_video_password = (EditText) findViewById(R.id.et_video_password);
        et_video_host = (EditText) findViewById(R.id.et_video_host);
        et_hd_camera = (EditText) findViewById(R.id.et_hd_camera);
        btn_get_video_host = (Button) findViewById(R.id.btn_get_video_host);
        et_take_photo = (EditText) findViewById(R.id.et_take_photo);
        //选择设备类型
        sp_select_equipment = (Spinner) findViewById(R.id.sp_select_equipment);
        //选择接入方式
        sp_video_equipment_type = (Spinner) findViewById(R.id.sp_video_equipment_type);
        //进片方向
        sp_video_entryway = (Spinner) findViewById(R.id.sp_video_entryway);

        ll_equipment_type = (LinearLayout) findViewById(R.id.ll_equipment_type);
        rl_device_location = (RelativeLayout) findViewById(R.id.rl_device_location);
        ll_ip = (LinearLayout) findViewById(R.id.ll_ip);
        ll_http = (LinearLayout) findViewById(R.id.ll_http);
        ll_username = (LinearLayout) findViewById(R.id.ll_username);
        ll_rtsp = (LinearLayout) findViewById(R.id.ll_rtsp);
        ll_service_host = (LinearLayout) findViewById(R.id.ll_service_host);
        ll_video_host = (LinearLayout) findViewById(R.id.ll_video_host);
        ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        ll_image_map = (LinearLayout) findViewById(R.id.ll_image_map);

        //萤石云
        ll_yingshi_container = (LinearLayout) findViewById(R.id.ll_yingshi_container);

        //分割线
        v_0 = findViewById(R.id.v_0);
        v_1 = findViewById(R.id.v_1);
        v_2 = findViewById(R.id.v_2);
        v_3 = findViewById(R.id.v_3);
        v_6 = findViewById(R.id.v_6);
        v_7 = findViewById(R.id.v_7);
        v_8 = findViewById(R.id.v_8);
        v_password = findViewById(R.id.v_password);
        v_username = findViewById(R.id.v_username);

        rl_instructions = (RelativeLayout) findViewById(R.id.rl_instructions);

        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_save = (Button) findViewById(R.id.btn_save);

        view_video_line = findViewById(R.id.view_video_line);

        if (isEdit) {
            view_video_line.setVisibility(View.VISIBLE);
        }

        // Appending a SpannableString marks only the asterisk red: "基地*" has three characters and
        // the span covers index 2 to 3, the asterisk.
        SpannableString span_base_name_title = new SpannableString("基地*");
        span_base_name_title.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_video_base_name.append(span_base_name_title);
        tv_video_area_name.append(new SpannableString("分区"));
        tv_video_place_name.append(new SpannableString("区域"));
        // Same marking for the device name title: five characters, span from 4 to 5 covers the
        // trailing asterisk.
        SpannableString span_video_equipment_name_title = new SpannableString("设备名称*");
        span_video_equipment_name_title.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_video_equipment_name.append(span_video_equipment_name_title);

        // In edit mode the place of a device is shown but cannot be changed, so the three spinners
        // are hidden and their labels shown, and the delete/save bar appears.
        if (isEdit) {
            tv_edit_video_base_name.setVisibility(View.VISIBLE);
            sp_video_base_name.setVisibility(View.GONE);
            tv_edit_video_area_name.setVisibility(View.VISIBLE);
            sp_video_area_name.setVisibility(View.GONE);
            tv_edit_video_tunnel_name.setVisibility(View.VISIBLE);
            sp_video_tunnel_name.setVisibility(View.GONE);

            ll_edit.setVisibility(View.VISIBLE);
        }

        // Listeners are attached before initSpinnerData sets the adapters, so the spinners'
        // initial selections reach onItemSelected: the base spinner then requests its tunnels and
        // the device spinner runs setShowView for its first entry.
        initOnClickListener();
        initSpinnerData();
    }

    /**
     * 初始化点击事件监听
     */
    private void initOnClickListener() {
        // Besides wiring clicks and selections, this starts the edit-mode detail request and the
        // preset from the plant area screen, so both begin before initSpinnerData runs.
        btn_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        sp_video_base_name.setOnItemSelectedListener(this);
        sp_video_area_name.setOnItemSelectedListener(this);
        sp_video_tunnel_name.setOnItemSelectedListener(this);
        sp_select_equipment.setOnItemSelectedListener(this);
        sp_video_equipment_type.setOnItemSelectedListener(this);
        sp_video_entryway.setOnItemSelectedListener(this);
        rl_instructions.setOnClickListener(this);
        rl_device_location.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        if (isEdit) {
            onRequestVideoDetailInfo();
        }

        if (flag != null) {
            if (flag.equals("PlantAreaDetailActivity")) {
                fillDate();
            }
        }
    }

    /**
     * 如果是添加，就定位所在基地和地块
     */
    private void fillDate() {


        // Presets the place from the caller's extras: tunnel name from the TunnelInfo, partition
        // id (default -1) and name, and the base name from preferences, then hides the spinners so
        // the user cannot change them.
        if (intent != null) {
            TunnelInfo tunnelInfo = (TunnelInfo) getIntent().getSerializableExtra("extra_to_add_sensor");
            partId = getIntent().getIntExtra("extra_to_add_sensor_partation_id", -1);
            // This local shadows the partName field, so the field is left unchanged here.
            String partName = getIntent().getStringExtra("extra_to_add_sensor_partation_name");
            if (tunnelInfo != null) {
                tv_edit_video_tunnel_name.setVisibility(View.VISIBLE);
                tv_edit_video_tunnel_name.setText(TextUtils.isEmpty(tunnelInfo.tunnel_name) ? "" : tunnelInfo.tunnel_name);
            }

            tv_edit_video_base_name.setVisibility(View.VISIBLE);
            tv_edit_video_base_name.setText(SharedPreferenceUtil.getBaseName());

            tv_edit_video_area_name.setVisibility(View.VISIBLE);
            tv_edit_video_area_name.setText(TextUtils.isEmpty(partName) ? "" : partName);

            //隐藏
            sp_video_base_name.setVisibility(View.GONE);
            sp_video_area_name.setVisibility(View.GONE);
            sp_video_tunnel_name.setVisibility(View.GONE);
        } else {
            T.showShort(this, "数据传输异常！请稍后再试！");
            finish();
        }
    }

    /**
     * 编辑时赋值
     *
     * @param videoEquipmentInfo 视频设备详情
     */
    private void initEditData(EquipmentVideoInfo videoEquipmentInfo) {

        // Runs when the details arrive; the visibility test holds in edit mode because initView
        // showed all three labels, and the greyed colour marks them as fixed.
        if (tv_edit_video_base_name.getVisibility() == View.VISIBLE && tv_edit_video_area_name.getVisibility() == View.VISIBLE
                && tv_edit_video_tunnel_name.getVisibility() == View.VISIBLE) {
            tv_edit_video_base_name.setText(SharedPreferenceUtil.getBaseName());
            tv_edit_video_base_name.setTextColor(Color.parseColor("#bfbfbf"));
            tv_edit_video_area_name.setText(partName);
            tv_edit_video_area_name.setTextColor(Color.parseColor("#bfbfbf"));

            if (videoEquipmentInfo != null) {
                tv_edit_video_tunnel_name.setText(equipmentVideo.tunnel_name);
                tv_edit_video_tunnel_name.setTextColor(Color.parseColor("#bfbfbf"));
                et_video_equipment_name.setText(videoEquipmentInfo.video_name);

                // Device ids map to positions in the equipment list built in initSpinnerData
                // (301→0, 303→1, 304→2, 305→3, 306→4); the resulting selection callback runs
                // setShowView, which sets deviceTypeId again. Any other id leaves the spinner as
                // it was.
                if (301 == videoEquipmentInfo.device_type_id) {
                    sp_select_equipment.setSelection(0);
                } else if (303 == videoEquipmentInfo.device_type_id) {
                    sp_select_equipment.setSelection(1);
                } else if (304 == videoEquipmentInfo.device_type_id) {
                    sp_select_equipment.setSelection(2);
                } else if (305 == videoEquipmentInfo.device_type_id) {
                    sp_select_equipment.setSelection(3);
                } else if (306 == videoEquipmentInfo.device_type_id) {
                    sp_select_equipment.setSelection(4);
                }

                // Access way 1 selects the second access spinner entry and 3 the first, the
                // reverse of the mapping in getReuestJson; other values keep the current
                // selection.
                if (1 == videoEquipmentInfo.access_way) {
                    sp_video_equipment_type.setSelection(1);
                } else if (3 == videoEquipmentInfo.access_way) {
                    sp_video_equipment_type.setSelection(0);
                }
                et_smooth_camera.setText(videoEquipmentInfo.fluent_camera);
                et_hd_camera.setText(videoEquipmentInfo.high_definition_camera);
                et_video_ip.setText(videoEquipmentInfo.device_host);
                et_video_http_host.setText(videoEquipmentInfo.app_web_port);
                et_video_rtsp_host.setText(videoEquipmentInfo.device_port);
                et_video_service.setText(videoEquipmentInfo.app_port);
                et_video_username.setText(videoEquipmentInfo.app_username);
                et_video_password.setText(videoEquipmentInfo.app_password);
                et_video_host.setText(videoEquipmentInfo.app_device_video_channel_no);
                et_take_photo.setText(videoEquipmentInfo.sn);

                // The tunnel boundary replaces whatever initSpinnerData stored, so the map picker
                // opens on the device's tunnel, and the saved position becomes element 0 with
                // coordinate_X as latitude.
                tunnelCoordinateInfo = videoEquipmentInfo.tunnel_coordinate_group;
                listDevicePostion.add(new LatLng(videoEquipmentInfo.coordinate_X, videoEquipmentInfo.coordinate_Y));
                partition_info = videoEquipmentInfo.partition_info;
            }
        }
    }

    /**
     * 请求视频详情参数
     */
    private void onRequestVideoDetailInfo() {
        // Only the verify token and the video id are sent; the reply is handled under
        // "app.videoinfo.details" in onHandleResponse.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("video_id", equipmentVideo.video_id);
        executeRequest("app.videoinfo.details", jsonObject.toJSONString());
    }

    /**
     * 初始化下拉列表数据
     */
    private void initSpinnerData() {
        // Rows come from the local table for the base id saved in preferences; each loop pass
        // overwrites tunnelCoordinateInfo, so the last row's boundary remains, and with no rows it
        // stays the empty list from onCreate.
        int baseId = SharedPreferenceUtil.getBaseID();
        baseInfoDao = new BaseInfoDao(this);
        ArrayList<FarmInformation> farmInformations = baseInfoDao.queryBaseInfosByBaseId(String.valueOf(baseId));
        ArrayList<String> areaNameList = new ArrayList<>();
        //分区地块基地的数据
        for (FarmInformation farmInformation : farmInformations) {
            areaNameList.add(farmInformation.base_name);
            tunnelCoordinateInfo = farmInformation.coordinate_group;
        }

        ArrayAdapter<String> areaNameAdapter = new ArrayAdapter<String>(this, R.layout.spinner_show_person, areaNameList);
        areaNameAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        sp_video_base_name.setAdapter(areaNameAdapter);

        // The order of this list is what initEditData's positions and setShowView's names depend
        // on; inserting or reordering entries changes which device id a saved selection maps to.
        ArrayList<String> equipmentList = new ArrayList<>();
        equipmentList.add("海康视频设备");
        equipmentList.add("大华视频设备");
        equipmentList.add("宇视视频设备");
        equipmentList.add("守朴视频设备");
        equipmentList.add("萤石云视频设备");
        ArrayAdapter<String> equipmentAdapter = new ArrayAdapter<String>(this, R.layout.spinner_show_person, equipmentList);
        equipmentAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        sp_select_equipment.setAdapter(equipmentAdapter);

        // Entry 0 maps to access way 3 and entry 1 to access way 1, both here in onItemSelected
        // and in getReuestJson.
        ArrayList<String> equipmentTypeList = new ArrayList<>();
        equipmentTypeList.add("新硬盘录像机");
        equipmentTypeList.add("老硬盘录像机");
        ArrayAdapter<String> equipmentTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_show_person, equipmentTypeList);
        equipmentTypeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        sp_video_equipment_type.setAdapter(equipmentTypeAdapter);

        // Holds only the placeholder, so the entryway spinner offers no choice.
        ArrayList<String> entrywayList = new ArrayList<>();
        entrywayList.add("请选择");
        ArrayAdapter<String> entrywayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_show_person, entrywayList);
        entrywayAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        sp_video_entryway.setAdapter(entrywayAdapter);
    }

    /**
     * 根据设备类型切换显示不同的UI
     *
     * @param showViewType 设备类型
     */
    private void setShowView(String showViewType) {
        // Each branch sets only some rows and dividers; those it leaves untouched keep the
        // visibility from the type chosen before. For example, after choosing 306, the username
        // and password rows stay hidden when switching to 304 or 305, because those branches do
        // not set them.
        if ("海康视频设备".equals(showViewType)) {
            ll_equipment_type.setVisibility(View.VISIBLE);
            ll_username.setVisibility(View.VISIBLE);
            ll_password.setVisibility(View.VISIBLE);
            ll_ip.setVisibility(View.VISIBLE);
            ll_http.setVisibility(View.VISIBLE);
            ll_rtsp.setVisibility(View.VISIBLE);
            ll_service_host.setVisibility(View.VISIBLE);
            ll_video_host.setVisibility(View.VISIBLE);
            ll_take_photo.setVisibility(View.GONE);
            ll_yingshi_container.setVisibility(View.GONE);

            rl_instructions.setVisibility(View.VISIBLE);

            v_password.setVisibility(View.VISIBLE);
            v_username.setVisibility(View.VISIBLE);
            v_0.setVisibility(View.VISIBLE);
            v_2.setVisibility(View.VISIBLE);
            v_3.setVisibility(View.VISIBLE);
            v_6.setVisibility(View.VISIBLE);
            v_7.setVisibility(View.GONE);
            v_8.setVisibility(View.VISIBLE);

            // deviceTypeId is written last in each branch and read later by getReuestJson and by
            // the instructions click; choosing an entry not matched by any branch leaves the
            // previous id.
            deviceTypeId = 301;
        } else if ("大华视频设备".equals(showViewType)) {
            ll_equipment_type.setVisibility(View.GONE);
            ll_username.setVisibility(View.VISIBLE);
            ll_password.setVisibility(View.VISIBLE);
            v_password.setVisibility(View.VISIBLE);
            v_username.setVisibility(View.VISIBLE);
            ll_ip.setVisibility(View.VISIBLE);
            ll_http.setVisibility(View.GONE);
            ll_rtsp.setVisibility(View.VISIBLE);
            ll_service_host.setVisibility(View.GONE);
            ll_video_host.setVisibility(View.GONE);
            ll_take_photo.setVisibility(View.GONE);
            ll_yingshi_container.setVisibility(View.GONE);

            rl_instructions.setVisibility(View.GONE);

            v_0.setVisibility(View.GONE);
            v_2.setVisibility(View.GONE);
            v_3.setVisibility(View.GONE);
            v_6.setVisibility(View.GONE);
            v_7.setVisibility(View.GONE);
            v_8.setVisibility(View.GONE);

            deviceTypeId = 303;

        } else if ("宇视视频设备".equals(showViewType)) {
            ll_equipment_type.setVisibility(View.GONE);
            ll_ip.setVisibility(View.VISIBLE);
            ll_http.setVisibility(View.GONE);
            ll_rtsp.setVisibility(View.VISIBLE);
            ll_service_host.setVisibility(View.GONE);
            ll_video_host.setVisibility(View.GONE);
            ll_take_photo.setVisibility(View.GONE);
            ll_yingshi_container.setVisibility(View.GONE);

            rl_instructions.setVisibility(View.GONE);

            v_0.setVisibility(View.GONE);
            v_2.setVisibility(View.GONE);
            v_3.setVisibility(View.GONE);
            v_6.setVisibility(View.GONE);
            v_7.setVisibility(View.GONE);
            v_8.setVisibility(View.GONE);

            deviceTypeId = 304;

        } else if ("守朴视频设备".equals(showViewType)) {
            ll_equipment_type.setVisibility(View.GONE);
            ll_ip.setVisibility(View.VISIBLE);
            ll_http.setVisibility(View.VISIBLE);
            ll_rtsp.setVisibility(View.VISIBLE);
            ll_service_host.setVisibility(View.VISIBLE);
            ll_video_host.setVisibility(View.GONE);
            ll_take_photo.setVisibility(View.VISIBLE);
            ll_yingshi_container.setVisibility(View.GONE);

            rl_instructions.setVisibility(View.VISIBLE);

            v_0.setVisibility(View.VISIBLE);
            v_2.setVisibility(View.VISIBLE);
            v_3.setVisibility(View.VISIBLE);
            v_6.setVisibility(View.VISIBLE);
            v_7.setVisibility(View.GONE);
            v_8.setVisibility(View.VISIBLE);

            deviceTypeId = 305;

        } else if ("萤石云视频设备".equals(showViewType)) {
            // The fifth type hides every network row, so getReuestJson sends null for host, ports
            // and channel, and validation checks only the two camera URL fields in the container
            // shown here.
            ll_equipment_type.setVisibility(View.GONE);
            ll_ip.setVisibility(View.GONE);
            ll_http.setVisibility(View.GONE);
            ll_username.setVisibility(View.GONE);
            ll_password.setVisibility(View.GONE);
            ll_rtsp.setVisibility(View.GONE);
            ll_service_host.setVisibility(View.GONE);

            ll_video_host.setVisibility(View.GONE);
            ll_take_photo.setVisibility(View.GONE);

            rl_instructions.setVisibility(View.VISIBLE);
            ll_yingshi_container.setVisibility(View.VISIBLE);

            v_password.setVisibility(View.GONE);
            v_username.setVisibility(View.GONE);
            v_0.setVisibility(View.GONE);
            v_1.setVisibility(View.GONE);
            v_2.setVisibility(View.GONE);
            v_3.setVisibility(View.GONE);
            v_6.setVisibility(View.GONE);
            v_7.setVisibility(View.GONE);
            v_8.setVisibility(View.VISIBLE);

            deviceTypeId = 306;
        }


    }

    @Override
    public void onHandleResponse(String action, String resultJson) {
        // Any parse or field error is printed and reported to the user with a short message.
        super.onHandleResponse(action, resultJson);
        try {
            //tunnel树
            if ("app.partitions.tunnelinfo.arr".equals(action)) {
                // The reply is flattened into two spinners. Partitions A (tunnels t1, t2) and B
                // (t3) give area entries [请选择, A, B] and tunnel entries [请选择, t1, t2, t3], while
                // videoTunnelInfos holds t1, t2, t3 in the same order without the placeholder.
                VideoTunnelBean tunnelBean = JSON.parseObject(resultJson, VideoTunnelBean.class);
                if (tunnelBean != null) {
                    if ("INVOKE_SUCCESS".equals(tunnelBean.invoke_result)) {
                        if (tunnelBean.par_tun_Arr != null && tunnelBean.par_tun_Arr.size() > 0) {
                            videoPartInfos.clear();
                            videoPartInfos.addAll(tunnelBean.par_tun_Arr);

                            ArrayList<String> partNmeList = new ArrayList<String>();
                            partNmeList.add("请选择");

                            ArrayList<String> tunnelNmeList = new ArrayList<String>();
                            tunnelNmeList.add("请选择");
                            videoTunnelInfos.clear();

                            if (videoPartInfos != null && videoPartInfos.size() > 0) {
                                for (VideoPartInfo partInfo : videoPartInfos) {
                                    partNmeList.add(partInfo.par_name);
                                    for (VideoTunnelInfo tunnelInfo : partInfo.tunnel_info_arr) {
                                        tunnelNmeList.add(tunnelInfo.tunnel_name);
                                    }
                                    videoTunnelInfos.addAll(partInfo.tunnel_info_arr);
                                }
                            }

                            ArrayAdapter<String> adapterTunnel;
                            adapterTunnel = new ArrayAdapter<String>(this, R.layout.spinner_show_person, tunnelNmeList);
                            adapterTunnel.setDropDownViewResource(R.layout.spinner_item_dropdown);
                            sp_video_tunnel_name.setAdapter(adapterTunnel);
                            // Resetting the tunnel spinner to the placeholder leads to a callback
                            // that sets coordinate_group true and tunnelId 0.
                            sp_video_tunnel_name.setSelection(0);

                            ArrayAdapter<String> adapterPart;
                            adapterPart = new ArrayAdapter<String>(this, R.layout.spinner_show_person, partNmeList);
                            adapterPart.setDropDownViewResource(R.layout.spinner_item_dropdown);
                            sp_video_area_name.setAdapter(adapterPart);
                        } else {
                            T.showShort(this, "该基地下没有分区或地块信息，无法添加");
                        }
                    }
                }
            } else if ("app.video.info.add".equals(action)) {
                // A successful add closes the screen; a failure shows the server's invoke_message
                // and keeps the form open for another try.
                BaseBean baseBean = JSON.parseObject(resultJson, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        finish();
                    } else {
                        T.showShort(this, baseBean.invoke_message);
                    }
                }
            } else if ("app.videoinfo.details".equals(action)) {
                // Stores the details for submitCheck's preview and fills the form; a reply that is
                // not a success leaves equipmentVideoInfo null, which blocks preview.
                EquipmentVideoInfoBean baseBean = JSON.parseObject(resultJson, EquipmentVideoInfoBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        equipmentVideoInfo = baseBean.video_info;
                        initEditData(equipmentVideoInfo);
                    }
                }
            } else if ("app.videoinfo.edit".equals(action)) {
                // btn_save was disabled before this request; it is enabled again only on failure,
                // since success closes the screen.
                BaseBean baseBean = JSON.parseObject(resultJson, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        finish();
                    } else {
                        btn_save.setEnabled(true);
                        T.showShort(this, "视频编辑失败");
                    }
                }
            } else if ("app.delete.video".equals(action)) {
                // The delete button is enabled again on failure; this code never disables it
                // first.
                BaseBean baseBean = JSON.parseObject(resultJson, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        finish();
                    } else {
                        btn_delete.setEnabled(true);
                        T.showShort(this, "视频删除失败");
                    }
                }
            } else if ("app.get.cultivate.plant.tunnel.details".equals(action)) {
                // Only re-enables the right action bar button; the returned plot detail is read
                // into a local and goes no further.
                PlotDetailBean plotDetailBean = JSON.parseObject(resultJson, PlotDetailBean.class);
                if ("INVOKE_SUCCESS".equals(plotDetailBean.invoke_result)) {
                    btn_actionbar_right.setEnabled(true);
                    PlotDetailInfo plotDetailInfo = plotDetailBean.schedule_harvest_classify_search_list;
                }
            } else {
                btn_actionbar_right.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(this, "数据传输异常！请稍后再试！");
        }
    }

    /**
     * 检测提交
     */
    private void submitCheck() {
        // Checks run in order and the first failure shows a message and stops: missing details in
        // edit mode, empty device name, empty serial while its row shows, then both camera URLs
        // empty while their container shows.
        if (isEdit && equipmentVideoInfo == null) {
            T.showShort(this, "数据传输异常！请稍后再试！");
            return;
        }
        if (TextUtils.isEmpty(et_video_equipment_name.getText().toString().trim())) {
            T.showShort(this, "设备名称不能为空");
        } else if (ll_take_photo.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_take_photo.getText().toString().trim())) {
            T.showShort(this, "设备编号不能为空");
        } else if (ll_yingshi_container.getVisibility() == View.VISIBLE) {
            String smoothValue = et_smooth_camera.getText().toString().trim();
            String hdValue = et_hd_camera.getText().toString().trim();

            if (TextUtils.isEmpty(smoothValue) && TextUtils.isEmpty(hdValue)) {
                T.showShort(this, "请至少输入一个链接地址");
            } else {
                // Preview in edit mode is built from the stored details, not the current form, so
                // unsaved edits do not affect which player opens, except the camera URLs sent for
                // id 306.
                if (isEdit) {
                    PlotVideoInfo video_info = new PlotVideoInfo();
                    video_info.video_id = equipmentVideoInfo.video_id;
                    video_info.video_name = equipmentVideoInfo.video_name;
                    video_info.device_type = equipmentVideoInfo.access_way;
                    video_info.video_sn = equipmentVideoInfo.sn;
                    video_info.username = equipmentVideoInfo.app_username;
                    video_info.password = equipmentVideoInfo.app_password;
                    video_info.ip = equipmentVideoInfo.device_host;
                    video_info.channel = equipmentVideoInfo.app_device_video_channel_no;
                    video_info.port = equipmentVideoInfo.app_port;
                    video_info.video_type = 1;
                    video_info.app_web_port = equipmentVideoInfo.app_web_port;
                    video_info.video_device_port = equipmentVideoInfo.device_port;
                    video_info.video_device_type_id = equipmentVideoInfo.device_type_id;
                    video_info.webcam_url = equipmentVideoInfo.webcam_url;
                    video_info.fluent_camera = equipmentVideoInfo.fluent_camera;
                    video_info.high_definition_camera = equipmentVideoInfo.high_definition_camera;

                    if (video_info.video_device_type_id == 304 || video_info.video_device_type_id == 305 || video_info.video_device_type_id == 306) {
                        // Id 306 opens the URL player with the current text of the two camera
                        // fields; 304 and 305 need a stored webcam_url, and the others open the
                        // stream detail screen.
                        if (video_info.video_device_type_id == 306) {
                            //萤石云
                            Intent intent = new Intent(this, YingShiNetActivity.class);
                            intent.putExtra("fluent_camera", et_smooth_camera.getText().toString().trim());
                            intent.putExtra("high_definition_camera", et_hd_camera.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            if (video_info.webcam_url != null) {
                                Intent intent = new Intent(this, HikVisionNetActivity.class);
                                intent.putExtra("video_net_info", video_info.webcam_url);
                                startActivity(intent);
                            } else {
                                T.showShort(this, "没有视频");
                            }
                        }
                    } else {
                        Intent intent = new Intent(this, HiKVisionDetailActivity.class);
                        intent.putExtra("rtsp_video_info", video_info);

                        // An empty channel opens at position 0; otherwise the channel text is
                        // parsed with Integer.parseInt, and a non-numeric value throws
                        // NumberFormatException, which this method does not catch.
                        if (TextUtils.isEmpty(video_info.channel)) {
                            intent.putExtra("video_position", 0);
                        } else {
                            intent.putExtra("video_position", Integer.parseInt(video_info.channel));
                        }

                        startActivity(intent);
                    }

                } else {
                    // Adding needs coordinate_group, which stays false until the tunnel spinner
                    // reports its placeholder or a tunnel with a drawn boundary.
                    if (coordinate_group) {
                        //提交信息
                        onRequestAddVideo();
                    } else {
                        T.showShort(this, "该地块还没有绘制边界，请绘制后重试");
                    }
                }
            }
        } else {
            // Same edit-preview and add routing as above, used when the camera URL container is
            // hidden.
            if (isEdit) {
                PlotVideoInfo video_info = new PlotVideoInfo();
                video_info.video_id = equipmentVideoInfo.video_id;
                video_info.video_name = equipmentVideoInfo.video_name;
                video_info.device_type = equipmentVideoInfo.access_way;
                video_info.video_sn = equipmentVideoInfo.sn;
                video_info.username = equipmentVideoInfo.app_username;
                video_info.password = equipmentVideoInfo.app_password;
                video_info.ip = equipmentVideoInfo.device_host;
                video_info.channel = equipmentVideoInfo.app_device_video_channel_no;
                video_info.port = equipmentVideoInfo.app_port;
                video_info.video_type = 1;
                video_info.app_web_port = equipmentVideoInfo.app_web_port;
                video_info.video_device_port = equipmentVideoInfo.device_port;
                video_info.video_device_type_id = equipmentVideoInfo.device_type_id;
                video_info.webcam_url = equipmentVideoInfo.webcam_url;
                video_info.fluent_camera = equipmentVideoInfo.fluent_camera;
                video_info.high_definition_camera = equipmentVideoInfo.high_definition_camera;

                if (video_info.video_device_type_id == 304 || video_info.video_device_type_id == 305 || video_info.video_device_type_id == 306) {
                    if (video_info.video_device_type_id == 306) {
                        //萤石云
                        Intent intent = new Intent(this, YingShiNetActivity.class);
                        intent.putExtra("fluent_camera", et_smooth_camera.getText().toString().trim());
                        intent.putExtra("high_definition_camera", et_hd_camera.getText().toString().trim());
                        startActivity(intent);
                    } else {
                        if (video_info.webcam_url != null) {
                            Intent intent = new Intent(this, HikVisionNetActivity.class);
                            intent.putExtra("video_net_info", video_info.webcam_url);
                            startActivity(intent);
                        } else {
                            T.showShort(this, "没有视频");
                        }
                    }
                } else {
                    Intent intent = new Intent(this, HiKVisionDetailActivity.class);
                    intent.putExtra("rtsp_video_info", video_info);

                    if (TextUtils.isEmpty(video_info.channel)) {
                        intent.putExtra("video_position", 0);
                    } else {
                        intent.putExtra("video_position", Integer.parseInt(video_info.channel));
                    }

                    startActivity(intent);
                }

            } else {
                if (coordinate_group) {
                    //提交信息
                    onRequestAddVideo();
                } else {
                    T.showShort(this, "该地块还没有绘制边界，请绘制后重试");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for all clicks, switched on view id; btn_actionbar_right goes to submitCheck
        // in both modes, and btn_save is the separate path for saving edits.
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                break;

            case R.id.btn_actionbar_right:
                submitCheck();
                break;
            case R.id.rl_instructions:
                // The device id is always passed; a display name is added only for 301, 305 and
                // 306, the types whose setShowView branch shows this row.
                Intent intent = new Intent(this, VideoInstructionActivity.class);
                intent.putExtra("device_id", deviceTypeId);
                if (deviceTypeId == 301) {
                    intent.putExtra("equipment_name", "海康");
                } else if (deviceTypeId == 305) {
                    intent.putExtra("equipment_name", "守朴");
                } else if (deviceTypeId == 306) {
                    intent.putExtra("equipment_name", "萤石云");
                }
                startActivity(intent);
                break;
            case R.id.btn_delete:
                // Deletion needs stored user info and a role key containing
                // "role_add_or_update_video"; otherwise the click does nothing and shows no
                // message.
                if (SharedPreferenceUtil.getUserInfo() != null) {
                    if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_video")) {
                        showExitDialog();
                    }
                }
                break;
            case R.id.btn_get_video_host:
                T.showShort(this, "获取通道号");
                break;

            case R.id.rl_device_location:
                // The picker opens only when a boundary is known; it gets the boundary, current
                // device position, partition shape, tunnel list and label data, and returns
                // through onActivityResult with request code 1.
                if (tunnelCoordinateInfo.size() > 0) {
                    Intent intent2 = new Intent(this, AddDeviceInMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("add_device_in_map", tunnelCoordinateInfo);
                    bundle.putSerializable("add_device_in_map_position", listDevicePostion);
                    bundle.putSerializable("par_coordinate_group", parCoordinateGroup);
                    bundle.putSerializable("tunnel_infos", videoTunnelInfos);
                    bundle.putDouble("coordinate_x", coordinate_X);
                    bundle.putDouble("coordinate_y", coordinate_Y);
                    bundle.putString("par_name", parName);
                    bundle.putString("par_color", parColor);

                    // In edit mode the partition from the details and an "is_edit" marker are
                    // added; strIsClick is passed back so the picker knows which coordinate system
                    // the position list uses.
                    if (isEdit) {
                        bundle.putSerializable("partition_info", partition_info);
                        bundle.putString("is_edit", "true");
                    }
                    bundle.putString("is_click", strIsClick);
                    bundle.putInt("add_device_type", 1);
                    intent2.putExtras(bundle);
                    startActivityForResult(intent2, 1);
                } else {
                    T.showShort(VideoAddInfoActivity.this, "该地块还没有绘制边界，请绘制后重试");
                }
                break;

            case R.id.btn_save:
                // The required-field and URL checks are repeated here because btn_save does not go
                // through submitCheck.
                if (TextUtils.isEmpty(et_video_equipment_name.getText().toString().trim())) {
                    T.showShort(this, "设备名称不能为空");
                    return;
                }
                if (ll_take_photo.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_take_photo.getText().toString().trim())) {
                    T.showShort(this, "设备编号不能为空");
                    return;
                }
                if (ll_yingshi_container.getVisibility() == View.VISIBLE) {
                    String smoothValue = et_smooth_camera.getText().toString().trim();
                    String hdValue = et_hd_camera.getText().toString().trim();

                    if (TextUtils.isEmpty(smoothValue) && TextUtils.isEmpty(hdValue)) {
                        T.showShort(this, "请至少输入一个链接地址");
                        return;
                    }
                }
                // Disabling stops a second edit request while one is pending; the
                // "app.videoinfo.edit" failure branch enables it again.
                btn_save.setEnabled(false);
                onRequestEditVideo();
                break;
            default:
                break;
        }
    }

    /**
     * 显示删除确认对话框
     */
    private void showExitDialog() {
        // Builds the confirmation dialog; the positive button sends the delete request and then
        // dismisses, and the delete reply closes the activity on success.
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("您确定要删除这个视频设备吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(18);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestDeleteItem();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 请求添加视频
     */
    private void onRequestAddVideo() {
        // Add and edit share getReuestJson; the isEdit branch inside it decides between sending
        // video_id and sending base, partition and tunnel ids.
        executeRequest("app.video.info.add", getReuestJson().toJSONString());
    }

    /**
     * 提交视频编辑
     */
    private void onRequestEditVideo() {
        executeRequest("app.videoinfo.edit", getReuestJson().toJSONString());
    }

    /**
     * 删除视频
     */
    public void onRequestDeleteItem() {
        // Uses the video_id from the launching extra, so this request needs edit mode, where
        // equipmentVideo is non-null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("video_id", equipmentVideo.video_id);
        executeRequest("app.delete.video", jsonObject.toJSONString());
    }

    /**
     * 根据填写内容组装请求数据
     *
     * @return 请求参数
     */
    private JSONObject getReuestJson() {
        // Builds {"verify", "video_info"} from the form. Each optional field is filled only when
        // its row is visible and set to null otherwise; with fastjson's default serialization null
        // entries are left out of the final string.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());

        JSONObject videoInfo = new JSONObject();
        int baseId = SharedPreferenceUtil.getBaseID();
        //接入方式
        if (ll_equipment_type.getVisibility() == View.VISIBLE) {
            // The access way is read from the current selection text; if the text matches neither
            // entry, equipmentTypeId keeps its earlier value.
            equipmentType = sp_video_equipment_type.getSelectedItem().toString().trim();
            if ("新硬盘录像机".equals(equipmentType)) {
                equipmentTypeId = 3;
            } else if ("老硬盘录像机".equals(equipmentType)) {
                equipmentTypeId = 1;
            }
            videoInfo.put("access_way", equipmentTypeId);
        } else {
            videoInfo.put("access_way", null);
        }
        if (ll_ip.getVisibility() == View.VISIBLE) {
            videoIp = et_video_ip.getText().toString().trim();
            videoInfo.put("device_host", videoIp);
        } else {
            videoInfo.put("device_host", null);
        }
        if (ll_http.getVisibility() == View.VISIBLE) {
            videoHttpHost = et_video_http_host.getText().toString().trim();
            videoInfo.put("app_web_port", videoHttpHost);
        } else {
            videoInfo.put("app_web_port", null);
        }

        if (ll_rtsp.getVisibility() == View.VISIBLE) {
            videoRtspHost = et_video_rtsp_host.getText().toString().trim();
            videoInfo.put("device_port", videoRtspHost);
        } else {
            videoInfo.put("device_port", null);
        }

        //服务端口
        if (ll_service_host.getVisibility() == View.VISIBLE) {
            videoService = et_video_service.getText().toString().trim();
            videoInfo.put("app_port", videoService);
        } else {
            videoInfo.put("app_port", null);
        }

        //视频通道号
        if (ll_video_host.getVisibility() == View.VISIBLE) {
            videoHost = et_video_host.getText().toString().trim();
            videoInfo.put("app_device_video_channel_no", videoHost);
        } else {
            videoInfo.put("app_device_video_channel_no", null);
        }

        // Name, username and password are read whether or not their rows are visible, so hidden
        // rows still send whatever text they hold.
        String equipmentName = et_video_equipment_name.getText().toString().trim();
        String username = et_video_username.getText().toString().trim();
        String password = et_video_password.getText().toString().trim();

        // An edit identifies the record by video_id and sends no place ids; an add sends the base
        // id from preferences and null for a zero partition or tunnel id.
        if (isEdit) {
            videoInfo.put("video_id", equipmentVideo.video_id);
        } else {
            videoInfo.put("base_id", baseId);
            videoInfo.put("partition_id", partId == 0 ? null : partId);
            videoInfo.put("tunnel_id", tunnelId == 0 ? null : tunnelId);
        }

        videoInfo.put("video_name", equipmentName);
        //设备类型
        videoInfo.put("device_type_id", deviceTypeId);
        videoInfo.put("app_username", username);
        videoInfo.put("app_password", password);

        //位置
        if (listDevicePostion.size() > 0) {
            PositionUtils utils = new PositionUtils();
            // When the map screen returned a click value, the first device position is BD-09 and
            // is converted to GCJ-02 before sending; otherwise it is already GCJ-02.
            // Arguments go longitude first and the result comes back as [longitude, latitude],
            // hence the swapped indices.
            LatLng gpsPoint = listDevicePostion.get(0);
            if (strIsClick != null) {
                double[] bdPoint = PositionUtils.BD09ToGCJ02(listDevicePostion.get(0).longitude, listDevicePostion.get(0).latitude);
                gpsPoint = new LatLng(bdPoint[1], bdPoint[0]);
            }
            // coordinate_X carries latitude and coordinate_Y longitude, the same order
            // initEditData uses when reading the details back.
            videoInfo.put("coordinate_X", gpsPoint.latitude);
            videoInfo.put("coordinate_Y", gpsPoint.longitude);
        } else {
            videoInfo.put("coordinate_X", null);
            videoInfo.put("coordinate_Y", null);
        }
        //设备号
        if (ll_take_photo.getVisibility() == View.VISIBLE) {
            videoInfo.put("sn", et_take_photo.getText().toString().trim());
        } else {
            videoInfo.put("sn", null);
        }

        // Each camera URL is added only when non-empty; submitCheck and the btn_save handler
        // already require at least one of them.
        if (ll_yingshi_container.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(et_smooth_camera.getText().toString().trim())) {
                videoInfo.put("fluent_camera", et_smooth_camera.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(et_hd_camera.getText().toString().trim())) {
                videoInfo.put("high_definition_camera", et_hd_camera.getText().toString().trim());
            }

        }

        jsonObject.put("video_info", videoInfo);
        return jsonObject;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // The base name is turned back into an id through the local table, and the tunnel tree
            // for that id is requested; the reply rebuilds the area and tunnel spinners.
            case R.id.sp_video_base_name:
                String baseName = (String) sp_video_base_name.getSelectedItem();
                int baseId = baseInfoDao.queryBaseIdbyName(baseName);
                onRequestTunnelInfoByBaseId(baseId);
                break;
            //设备类型
            case R.id.sp_select_equipment:
                String selectEquipmentName = (String) sp_select_equipment.getSelectedItem();
                setShowView(selectEquipmentName);
                break;
            //接入方式
            case R.id.sp_video_equipment_type:
                // Choosing the first access entry shows the HTTP row and its divider, the second
                // hides them; the RTSP row stays visible in both cases.
                String equipmentType = (String) sp_video_equipment_type.getSelectedItem();
                if ("新硬盘录像机".equals(equipmentType)) {
                    ll_http.setVisibility(View.VISIBLE);
                    v_2.setVisibility(View.VISIBLE);
                    ll_rtsp.setVisibility(View.VISIBLE);
                    equipmentTypeId = 3;
                } else if ("老硬盘录像机".equals(equipmentType)) {
                    ll_http.setVisibility(View.GONE);
                    v_2.setVisibility(View.GONE);
                    ll_rtsp.setVisibility(View.VISIBLE);
                    equipmentTypeId = 1;
                }
                break;
            //选择区域
            case R.id.sp_video_area_name:
                String areaNameNew = (String) sp_video_area_name.getSelectedItem();
                // Choosing the area placeholder clears partId and offers the tunnels of every
                // partition again, in the same flattened order as the tunnel-tree reply.
                if ("请选择".equals(areaNameNew)) {

                    partId = 0;

                    videoTunnelInfos.clear();
                    ArrayList<String> tunnelNmeList = new ArrayList<String>();
                    tunnelNmeList.add("请选择");
                    if (videoPartInfos != null && videoPartInfos.size() > 0) {
                        for (VideoPartInfo partInfo : videoPartInfos) {
                            if (videoPartInfos != null && videoPartInfos.size() > 0) {
                                for (VideoTunnelInfo tunnelInfo : partInfo.tunnel_info_arr) {
                                    tunnelNmeList.add(tunnelInfo.tunnel_name);
                                }
                            }
                            videoTunnelInfos.addAll(partInfo.tunnel_info_arr);
                        }
                    }

                    ArrayAdapter<String> adapterTunnel;
                    adapterTunnel = new ArrayAdapter<String>(this, R.layout.spinner_show_person, tunnelNmeList);
                    adapterTunnel.setDropDownViewResource(R.layout.spinner_item_dropdown);
                    sp_video_tunnel_name.setAdapter(adapterTunnel);
                    sp_video_tunnel_name.setSelection(0);
                } else {
                    // Choosing a partition copies its shape, label point, name and colour for the
                    // map picker, then limits the tunnel spinner to its tunnels; label coordinates
                    // that are null keep their earlier values.
                    for (VideoPartInfo partInfo : videoPartInfos) {
                        if (areaNameNew.equals(partInfo.par_name)) {
                            partId = partInfo.par_id;
                            parCoordinateGroup = partInfo.par_coordinate_group;
                            if (partInfo.coordinate_X != null) {
                                coordinate_X = partInfo.coordinate_X;
                            }
                            if (partInfo.coordinate_Y != null) {
                                coordinate_Y = partInfo.coordinate_Y;
                            }
                            parName = partInfo.par_name;
                            parColor = partInfo.partitions_color;

                            videoTunnelInfos.clear();
                            videoTunnelInfos.addAll(partInfo.tunnel_info_arr);

                            ArrayList<String> tunnelNmeList = new ArrayList<String>();
                            tunnelNmeList.add("请选择");
                            if (videoTunnelInfos != null && videoTunnelInfos.size() > 0) {
                                // Reselects the current tunnel if the partition has it: tunnels
                                // [id 7, id 9] with tunnelId 9 match at j = 1, giving position 2
                                // because entry 0 is the placeholder; with no match the
                                // placeholder is selected.
                                tunnelPosition = 0;
                                for (int j = 0; j < videoTunnelInfos.size(); j++) {
                                    tunnelNmeList.add(videoTunnelInfos.get(j).tunnel_name);
                                    if (tunnelId == videoTunnelInfos.get(j).tunnel_info_id) {
                                        if (videoTunnelInfos.size() == 0) {
                                            tunnelPosition = j;
                                        } else {
                                            tunnelPosition = j + 1;
                                        }
                                    }
                                }
                            } else {
                                tunnelPosition = 0;
                            }

                            ArrayAdapter<String> adapterTunnel;
                            adapterTunnel = new ArrayAdapter<String>(this, R.layout.spinner_show_person, tunnelNmeList);
                            adapterTunnel.setDropDownViewResource(R.layout.spinner_item_dropdown);
                            sp_video_tunnel_name.setAdapter(adapterTunnel);
                            sp_video_tunnel_name.setSelection(tunnelPosition);
                            break;
                        }
                    }
                }
                break;

            case R.id.sp_video_tunnel_name:
                // The placeholder allows adding without a tunnel. A named tunnel is found by its
                // first name match, so duplicate names resolve to the earlier entry.
                String tunnelName = (String) sp_video_tunnel_name.getSelectedItem();
                if ("请选择".equals(tunnelName)) {
                    coordinate_group = true;
                    tunnelId = 0;
                } else {
                    //行号选择
                    for (int j = 0; j < videoTunnelInfos.size(); j++) {
                        if (tunnelName.equals(videoTunnelInfos.get(j).tunnel_name)) {
                            if (videoTunnelInfos.get(j).coordinate_group) {
                                coordinate_group = true;
                                tunnelId = videoTunnelInfos.get(j).tunnel_info_id;
                                // partId comes from the tunnel, and the area spinner is moved to
                                // position i + 1 to skip its placeholder; that selection callback
                                // rebuilds the tunnel list and reselects the tunnel through
                                // tunnelId.
                                partId = videoTunnelInfos.get(j).par_id;

                                for (int i = 0; i < videoPartInfos.size(); i++) {
                                    if (partId == videoPartInfos.get(i).par_id) {
                                        if (videoPartInfos.get(i).tunnel_info_arr.size() == 0) {
                                            partPosition = 0;
                                        } else {
                                            partPosition = i + 1;
                                        }
                                        sp_video_area_name.setSelection(partPosition);
                                    }
                                }

                                // The tunnel's boundary becomes what the map picker receives.
                                tunnelCoordinateInfo = videoTunnelInfos.get(j).tunnel_coordinate_group;

                            } else {
                                // A tunnel without a drawn boundary blocks adding and leaves
                                // tunnelId and tunnelCoordinateInfo as they were.
                                coordinate_group = false;
                                T.showShort(this, "该地块还没有绘制边界，请绘制后重试");
                            }
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * 根据基地查询行名
     *
     * @param baseId 基地ID
     */
    private void onRequestTunnelInfoByBaseId(int baseId) {
        // Sends the verify token and base id; the reply is handled under
        // "app.partitions.tunnelinfo.arr".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("base_id", baseId);
        executeRequest("app.partitions.tunnelinfo.arr", jsonObject.toJSONString());
    }


    //添加回调宗地
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports with result code 1 rather than RESULT_OK; anything else, or a missing
        // intent, leaves the stored position and map unchanged.
        if (resultCode == 1 && data != null) {
            // Clearing boBackMap stops onMapViewTunnel from appending tunnelCoordinateInfo to
            // listCoordinate, since the picker has just supplied listCoordinate.
            boBackMap = false;
            Bundle bundle = data.getExtras();
            if (listCoordinate.size() > 0) {
                listCoordinate.clear();
            }
            if (listDevicePostion.size() > 0) {
                listDevicePostion.clear();
            }

            listCoordinate = (ArrayList<LatLng>) bundle.getSerializable("video_in_map");
            listDevicePostion = (ArrayList<LatLng>) bundle.getSerializable("device_position");
            // A non-null "is_click" marks the returned device position as BD-09; getReuestJson and
            // onMapViewTunnel both branch on it.
            strIsClick = data.getExtras().getString("is_click");
            arrBaseCoordinate = (ArrayList<LatLng>) bundle.getSerializable("arr_base_coordinate");
            parCoordinageGroup = (ArrayList<LatLng>) bundle.getSerializable("par_coordinate_group");
            baseName = bundle.getString("base_name");
            baseColor = bundle.getString("base_color");
            baseCoordinate_X = bundle.getDouble("base_coordinate_x");
            baseCoordinate_Y = bundle.getDouble("base_coordinate_y");
            coordinate_X = bundle.getDouble("coordinate_x");
            coordinate_Y = bundle.getDouble("coordinate_y");
            parName = bundle.getString("par_name");
            parColor = bundle.getString("par_color");
            tunnel_infos = (ArrayList<VideoTunnelInfo>) bundle.getSerializable("tunnel_infos");

            // onMapViewTunnel runs only from here, after tunnel_infos and the other map fields
            // have been set from the bundle.
            onMapViewTunnel();
            view_video_line.setVisibility(View.VISIBLE);
            ll_image_map.setVisibility(View.VISIBLE);
        }
    }

    //////////////////////////////////////////////百度地图//////////////////////////////////////////////////


    private void initMap() {
        // The map starts in satellite mode at zoom 17 and is redrawn only after a picker result; a
        // tap anywhere on it opens the same picker as the location row.
        mMapView = (MapView) findViewById(R.id.bmapView);
        //设置放大缩小
        mMapView.showZoomControls(true);
        mBaiduMap = mMapView.getMap();
        //是否显示当前位置
        mBaiduMap.setMyLocationEnabled(true);
        //设置卫星地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);

        // Hides the MapView child at index 1 if it is an ImageView or ZoomControls; any other
        // child there stays visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        //设置地图级别
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(17f);

        mBaiduMap.setMapStatus(mapStatusUpdate);

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tapped point is ignored; the picker gets the same bundle as the location
                // row, and only when a boundary is known.
                if (tunnelCoordinateInfo.size() > 0) {
                    Intent intent = new Intent(VideoAddInfoActivity.this, AddDeviceInMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("add_device_in_map", tunnelCoordinateInfo);
                    bundle.putSerializable("add_device_in_map_position", listDevicePostion);
                    bundle.putSerializable("par_coordinate_group", parCoordinateGroup);
                    bundle.putSerializable("tunnel_infos", videoTunnelInfos);
                    bundle.putDouble("coordinate_x", coordinate_X);
                    bundle.putDouble("coordinate_y", coordinate_Y);
                    bundle.putString("par_name", parName);
                    bundle.putString("par_color", parColor);

                    if (isEdit) {
                        bundle.putSerializable("partition_info", partition_info);
                        bundle.putString("is_edit", "true");
                    }
                    bundle.putString("is_click", strIsClick);
                    bundle.putInt("add_device_type", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    T.showShort(VideoAddInfoActivity.this, "该地块还没有绘制边界，请绘制后重试");
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * 在地图上绘制基地、分区、地块及设备位置
     */
    private void onMapViewTunnel() {
        // 清除上一次绘制的区域、文字和标记
        mBaiduMap.clear();
        overlay = null;
        // Label points are converted to BD-09 through goTranBai before drawing; overlays are
        // stacked by zIndex: base 1, partition 4, tunnels 8, device marker 9.
        PositionUtils positionUtils = new PositionUtils();
        LatLng bd_baseCoordinate = goTranBai(positionUtils, baseCoordinate_X, baseCoordinate_Y);
        LatLng bd_par_coordinate = goTranBai(positionUtils, coordinate_X, coordinate_Y);
        // The base and partition are drawn only when the picker returned their boundaries; the
        // partition always uses the fixed colour "#64ace7".
        if (arrBaseCoordinate != null) {
            //基地名称
            addMapText(bd_baseCoordinate, 100, baseName, 1);
            drawLine(arrBaseCoordinate, baseColor, 1);
        }
        if (parCoordinageGroup != null) {
            //分区名称
            addMapText(bd_par_coordinate, 50, parName, 4);
            drawLine(parCoordinageGroup, "#64ace7", 4);
        }

        // Each tunnel that has a boundary is converted point by point and drawn with its own
        // colour and name; corX and corY are strings, and a non-numeric one makes
        // Double.parseDouble throw.
        for (int i = 0; i < tunnel_infos.size(); i++) {
            String tunnel_name = tunnel_infos.get(i).tunnel_name;
            LatLng bd_tunnel_coordinate = goTranBai(positionUtils, tunnel_infos.get(i).coordinate_X, tunnel_infos.get(i).coordinate_Y);
            ArrayList<PartitionPosition> tunnel_coordinate_group = tunnel_infos.get(i).tunnel_coordinate_group;
            ArrayList<LatLng> listTunAtt = new ArrayList<>();
            if (tunnel_coordinate_group != null) {
                for (int j = 0; j < tunnel_coordinate_group.size(); j++) {
                    LatLng latLng_2 = goTranBai(positionUtils, Double.parseDouble(tunnel_coordinate_group.get(j).corX), Double.parseDouble(tunnel_coordinate_group.get(j).corY));
                    listTunAtt.add(latLng_2);
                }
                //区域部件地图名称
                addMapText(bd_tunnel_coordinate, 50, tunnel_name, 8);
                drawLine(listTunAtt, tunnel_infos.get(i).tunnel_info_color, 8);
            }

        }
        //地图点击时候不执行（避免多次推送）
        if (boBackMap) {
            // Each boundary point goes to GCJ02ToBD09 as (corY, corX), and LatLng(result[1],
            // result[0]) turns it back into latitude and longitude, so corX is treated as
            // latitude.
            for (int i = 0; i < tunnelCoordinateInfo.size(); i++) {
                double[] bdPoint = PositionUtils.GCJ02ToBD09(Double.parseDouble(tunnelCoordinateInfo.get(i).corY), Double.parseDouble(tunnelCoordinateInfo.get(i).corX));
                LatLng latLng = new LatLng(bdPoint[1], bdPoint[0]);
                listCoordinate.add(latLng);
            }
        }
        // Only the device marker is kept in overlay and replaced. Labels and polygons of an earlier
        // picker result were cleared above.
        if (overlay != null) {
            overlay.remove();
        }

        // Without a picker click flag the stored position is GCJ-02 and is converted before
        // drawing; with the flag it is already BD-09 and drawn as it is.
        if (strIsClick == null) {
            if (listDevicePostion != null && listDevicePostion.size() > 0) {
                double[] bdPoint = PositionUtils.GCJ02ToBD09(listDevicePostion.get(0).longitude, listDevicePostion.get(0).latitude);
                LatLng latLng = new LatLng(bdPoint[1], bdPoint[0]);
                MarkerOptions options = new MarkerOptions().position(latLng).icon(bdMarker).zIndex(9).anchor(0.5f, 0.5f);
                //在地图上添加Marker，并显示
                overlay = mBaiduMap.addOverlay(options);
            }
        } else {
            LatLng latLng = new LatLng(listDevicePostion.get(0).latitude, listDevicePostion.get(0).longitude);
            MarkerOptions options = new MarkerOptions().position(latLng).icon(bdMarker).zIndex(9).anchor(0.5f, 0.5f);
            //在地图上添加Marker，并显示
            overlay = mBaiduMap.addOverlay(options);
        }

        // The camera centres on the device when there is one, otherwise on the last boundary
        // point, and zoom 14 replaces the initial 17.
        LatLng ptCenter = null;
        if (listDevicePostion != null) {
            if (listDevicePostion.size() > 0) {
                ptCenter = new LatLng(listDevicePostion.get(0).latitude, listDevicePostion.get(0).longitude);
            } else {
                ptCenter = new LatLng(listCoordinate.get(listCoordinate.size() - 1).latitude, listCoordinate.get(listCoordinate.size() - 1).longitude);
            }
        }

        //基地缩放比例等
        MapStatusUpdate u1 = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ptCenter).zoom(14f).build());
        //地图加载
        mBaiduMap.setMapStatus(u1);
    }

    /**
     * 地图上的文字
     */
    private void addMapText(LatLng latlng, int fontsize, String fontname, int zIndex) {
        // Copies the point and adds a text overlay with fixed background and font colours;
        // fontsize is 100 for the base and 50 for partitions and tunnels.
        LatLng llText = new LatLng(latlng.latitude, latlng.longitude);

        TextOptions text = new TextOptions().bgColor(0xAAFFFF00).fontSize(fontsize).fontColor(0xFFFF00FF).text(fontname).position(llText).zIndex(zIndex);
        mBaiduMap.addOverlay(text);
    }

    /**
     * 绘制地图多边形边框
     *
     * @param listLatLng 坐标集合
     */
    private void drawLine(ArrayList<LatLng> listLatLng, String strColor, int zIndex) {
        // Draws a filled polygon with a zero-width stroke; the fill comes from ColorUtil applied
        // to the hex string and the value 0x88.
        PolygonOptions mPolygonOption =
                new PolygonOptions().points(listLatLng)
                        .stroke(new Stroke(0, Color.WHITE))
                        .zIndex(zIndex)
                        .fillColor(ColorUtil.changeAlpha(ColorUtil.HextoColor(strColor), 0x88));
        mBaiduMap.addOverlay(mPolygonOption);
    }

    /**
     * 转换为百度坐标系
     */
    private LatLng goTranBai(PositionUtils positionUtils, double lon, double lat) {
        // Callers pass (X, Y) with X as latitude; the call becomes GCJ02ToBD09(Y, X), longitude
        // first, and the result [longitude, latitude] is swapped back into a LatLng.
        double[] bd09ToGCJ02 = PositionUtils.GCJ02ToBD09(lat, lon);
        LatLng latLng = new LatLng(bd09ToGCJ02[1], bd09ToGCJ02[0]);
        return latLng;
    }
}
