/*
 * Lets a user add a sensor to a farm base, or edit, preview and delete an existing one, on a form
 * backed by a Baidu satellite map. The launching intent picks the mode: an "equipmentSensor" extra
 * means edit, and the stored details are fetched and fed to initEditData. A "MainTabActivity" flag
 * fixes the tunnel from a passed TunnelInfo. Any other launch fetches the partition and tunnel
 * tree that fills the spinners. Each request names a server method, and onHandleResponse
 * dispatches replies on that same name. Location picking goes to AddDeviceInMapActivity, and its
 * result returns through onActivityResult, which redraws the map. Positions travel as GCJ-02 to
 * and from the server but are drawn as BD-09, and strIsClick records which system
 * listDevicePostion currently holds.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.EquipmentSensor;
import com.evdeto.farming.bean.EquipmentSensorInfo;
import com.evdeto.farming.bean.EquipmentSensorInfoBean;
import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.PlotDetailBean;
import com.evdeto.farming.bean.PlotDetailInfo;
import com.evdeto.farming.bean.PlotEnvironmentInfo;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.bean.SensorInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.bean.VideoPartInfo;
import com.evdeto.farming.bean.VideoTunnelBean;
import com.evdeto.farming.bean.VideoTunnelInfo;
import com.evdeto.farming.util.ColorUtil;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.PositionUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.SupplyWheelSelectDatePopup;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加/编辑传感器界面
 */
public class SensorAddInfoActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Result extras, set only after a successful add when the caller flag is "MainTabActivity";
     * they carry the trimmed serial number and name that checkInfo saved in sensorNum and
     * sensorName.
     */
    public static final String EXTRA_SUCCESS_ADD_SENSOR_NAME = "extra_success_add_sensor_name";
    public static final String EXTRA_SUCCESS_ADD_SENSOR_SN = "extra_success_add_sensor_sn";
    /**
     * TAG is also passed as the date popup's tag and as the "flag" extra when preview opens
     * MainTabActivity.
     */
    public static final String TAG = "SensorAddInfoActivity";

    private Spinner sp_sensor_tunnel_name;//种植区列表
    private TextView tv_edit_sensor_tunnel_name;//编辑状态下的种植区文字
    private LinearLayout ll_sersor;//传感器位置和传感器图标
    private Spinner sp_video_area_name;//地块列表
    private TextView tv_edit_video_area_name;//地块编辑状态
    private EditText et_sensor_number;//编号
    private EditText et_sensor_name;//名称
    private TextView tv_sensor_mfd;//出厂日期
    private Spinner sp_sensor_type;//传感器类型
    private EditText et_sensor_remark;//备注
    private TextView tv_remark_count;//备注字数
    private LinearLayout ll_edit;//编辑状态下删除和保存的布局
    private Button btn_delete;//删除
    private Button btn_save;//保存
    private LinearLayout ll_image_map;//地图和横线
    private LinearLayout ll_sensor_location;

    /**
     * Index to select in the tunnel spinner, counting the "请选择" placeholder at index 0; it is
     * computed in onItemSelected when a partition is chosen.
     */
    private int tunnelPosition;


    private boolean isEdit = false;//判断是否是编辑状态

    /**
     * Non-null only when the launching intent carried an "equipmentSensor" extra; its presence
     * alone switches the screen into edit mode, and its device_id keys the details request.
     */
    private EquipmentSensor equipmentSensor;
    /**
     * Filled from the details reply in edit mode; getRequestJson, delete and preview all read its
     * ids, so those actions depend on that reply having arrived.
     */
    private EquipmentSensorInfo equipmentSensorInfo;

    /**
     * Boundary of the selected tunnel; the location row and a map tap open the map page only when
     * this list is non-empty. It is set by the tunnel spinner or by the edit details.
     */
    private ArrayList<PartitionPosition> tunnelCoordinateInfo;
    /**
     * Boundary of the partition chosen in the area spinner, forwarded to the map page under
     * "par_coordinate_group".
     */
    private ArrayList<PartitionPosition> parCoordinateGroup;
    /**
     * Only element 0 is read. It holds GCJ-02 values while strIsClick is null (server data) and
     * BD-09 values once the map page has returned a position.
     */
    ArrayList<LatLng> listDevicePostion;
    private int tunnelId, partId;//种植区Id和分区Id
    private double baseCoordinate_X, baseCoordinate_Y, coordinate_X, coordinate_Y;//基地和地块的中心点坐标
    private String sensorNum, sensorName;//等待输入的数据
    private String flag;//从哪个页面跳转过来
    /**
     * Tunnels of the current partition; the tunnel spinner's selected label is matched against
     * tunnel_name here to find tunnelId, partId and the boundary.
     */
    private ArrayList<VideoTunnelInfo> sensorTunnels;
    /**
     * Tunnels returned by the map page; onMapViewTunnel draws a label and polygon for each one
     * that has a boundary.
     */
    ArrayList<VideoTunnelInfo> tunnel_infos;
    /**
     * Partition from the edit details; it is forwarded to the map page together with "is_edit".
     */
    VideoPartInfo partition_info;
    /**
     * Tunnel passed by MainTabActivity; when set, preview copies its ids and names into the intent
     * it starts.
     */
    private TunnelInfo tunnelInfo;
    private String baseName, baseColor, parName, parColor;//基地名，基地颜色，地块名，地块颜色
    /**
     * Codes 101, 102 and 103 belong to the first, second and third type label. 101 is the default,
     * so a spinner never changed still sends the first type.
     */
    private int typeId = 101;//传感器类别ID
    private View view_sensor_line;

    ArrayList<LatLng> arrBaseCoordinate;
    /**
     * Partition boundary as LatLng points from the map page, unlike parCoordinateGroup, which
     * holds the PartitionPosition list sent to it.
     */
    ArrayList<LatLng> parCoordinageGroup;
    private ArrayList<LatLng> listCoordinate;//种植区边界定位点
    private ArrayList<LatLng> listCoordinateTem;
    BaiduMap mBaiduMap;
    MapView mMapView;
    /**
     * Last device marker added; onMapViewTunnel replaces it on every redraw.
     */
    Overlay overlay;
    /**
     * Marker icon loaded once per activity instance; markers anchor it at its centre on the device
     * point.
     */
    BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.sensor);

    /**
     * Set to false as soon as a result comes back from the map page.
     */
    private Boolean boBackMap = true;
    /**
     * Null until the map page returns a value. getRequestJson and onMapViewTunnel read null as
     * "position still in server GCJ-02" and any value as "position already in map BD-09".
     */
    String strIsClick = null;//地图页返回的点击标识

    private ArrayList<VideoPartInfo> videoPartInfos;//分区和种植区树
    /**
     * Environment data from the last preview reply, forwarded to MainTabActivity.
     */
    private PlotEnvironmentInfo device_sn_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_add_info);

        // Both lists must exist before any reply or spinner callback runs, because
        // onHandleResponse and onItemSelected clear and refill them in place.
        videoPartInfos = new ArrayList<>();
        sensorTunnels = new ArrayList<>();

        //拿到intent传过来的值，对比判断是不是修改
        Intent intent = getIntent();
        // Names the launching screen; only the value "MainTabActivity" changes behaviour here.
        flag = intent.getStringExtra("flag");
        equipmentSensor = (EquipmentSensor) intent.getSerializableExtra("equipmentSensor");
        // The extra's presence alone decides edit mode; its contents are only read later for
        // device_id and tunnel_name.
        if (equipmentSensor != null) {
            isEdit = true;
        }

        listCoordinate = new ArrayList<>();
        listCoordinateTem = new ArrayList<>();
        listDevicePostion = new ArrayList<>();
        // initActionBar and initView both read isEdit, so it must be settled first. In edit mode
        // initView already sends the details request through initOnClickListener.
        initActionBar();
        initView();

        // In edit mode nothing more happens here because the details request is already out. A
        // MainTabActivity launch prefills locally. Every other launch asks the server for the
        // partition and tunnel tree.
        if (isEdit || "MainTabActivity".equals(flag)) {//如果是传感器编辑页面或者首页点击添加进入
            if ("MainTabActivity".equals(flag)) {
                tunnelInfo = (TunnelInfo) getIntent().getSerializableExtra("extra_to_add_sensor");
                fillData();
            }
        } else {//否则请求基地下面的分区和种植区信息
            onRequestBaseInfo();
        }
        // initMap runs last and resets tunnelCoordinateInfo and listCoordinate to empty lists.
        initMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView expects its host activity to forward resume, pause and destroy.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Switches off the location layer enabled in initMap before the map view is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }


    /**
     * 初始化actionBar
     */
    private void initActionBar() {
        // In edit mode the right button triggers a preview; saving an edit goes through btn_save
        // inside ll_edit instead.
        if (isEdit) {
            setCustomTitle("编辑传感器");//编辑标题
            setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);//不隐藏actionbar的左右按钮
            btn_actionbar_right.setText("预览");
            btn_actionbar_back.setText("取消");
        } else {
            setCustomTitle("添加传感器");//添加标题
            setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);//不隐藏actionbar的左右按钮
            btn_actionbar_right.setText("保存");
            btn_actionbar_back.setText("取消");
        }
    }

    /**
     * 初始化布局View
     */
    private void initView() {
        ScrollView ll_container = (ScrollView) findViewById(R.id.ll_container);
        ll_container.setBackgroundColor(Color.WHITE);
        ll_image_map = (LinearLayout) findViewById(R.id.ll_image_map);
        ll_sensor_location = (LinearLayout) findViewById(R.id.ll_sensor_location);
        sp_sensor_tunnel_name = (Spinner) findViewById(R.id.sp_sensor_tunnel_name);//种植区列表
        tv_edit_sensor_tunnel_name = (TextView) findViewById(R.id.tv_edit_sensor_tunnel_name);//编辑状态下的种植区
        ll_sersor = (LinearLayout) findViewById(R.id.ll_sensor);//传感器位置
        sp_video_area_name = (Spinner) findViewById(R.id.sp_video_area_name);//地块列表
        tv_edit_video_area_name = (TextView) findViewById(R.id.tv_edit_video_area_name);//编辑状态的地块
        et_sensor_number = (EditText) findViewById(R.id.et_sensor_number);//编号
        et_sensor_name = (EditText) findViewById(R.id.et_sensor_name);//名称
        tv_sensor_mfd = (TextView) findViewById(R.id.tv_sensor_mfd);//出厂日期
        sp_sensor_type = (Spinner) findViewById(R.id.sp_sensor_type);//传感器类型
        et_sensor_remark = (EditText) findViewById(R.id.et_sensor_remark);//备注
        tv_remark_count = (TextView) findViewById(R.id.tv_remark_count);//备注字数
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);//编辑状态下的
        btn_delete = (Button) findViewById(R.id.btn_delete);//删除
        btn_save = (Button) findViewById(R.id.btn_save);//保存
        view_sensor_line = findViewById(R.id.view_sensor_line);

        // In edit mode the location row is hidden, and the position comes from the details reply
        // instead.
        if (isEdit) {//编辑状态下显示横线，隐藏传感器位置
            view_sensor_line.setVisibility(View.VISIBLE);
            ll_sersor.setVisibility(View.GONE);
        }

        initOnClickListener();
    }

    /**
     * 向控件绑定事件
     */
    private void initOnClickListener() {
        ll_sensor_location.setOnClickListener(this);//传感器位置
        btn_actionbar_right.setOnClickListener(this);//右按钮点击事件
        btn_actionbar_back.setOnClickListener(this);//左按钮点击事件
        tv_sensor_mfd.setOnClickListener(this);//出厂日期点击事件
        sp_sensor_tunnel_name.setOnItemSelectedListener(this);//种植区切换事件
        sp_video_area_name.setOnItemSelectedListener(this);//地块切换事件
        sp_sensor_type.setOnItemSelectedListener(this);//传感器类别切换事件
        btn_delete.setOnClickListener(this);//删除事件
        btn_save.setOnClickListener(this);//保存事件
        et_sensor_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = s.toString();
                // The counter shows the raw length against 100, e.g. 37/100. The toast appears
                // once the length passes 100.
                int i = trim.length();//拿到长度
                tv_remark_count.setText(i + "/" + "100");
                if (i > 100) {
                    T.showShort(SensorAddInfoActivity.this, "输入字符不能超过100");
                }
            }
        });
        // The stored sensor is fetched once listeners are attached; the reply reaches initEditData
        // through onHandleResponse.
        if (isEdit) {
            onRequestSensorDetailInfo();//设备详情
        }
    }

    //首页进来之后自动填充数据
    private void fillData() {
        // Any failure while reading the extras, such as a missing "extra_to_add_sensor", closes
        // the screen instead of leaving a half-filled form.
        try {
            tunnelInfo = (TunnelInfo) getIntent().getSerializableExtra("extra_to_add_sensor");//上一页传过来的实体类
            tunnelId = tunnelInfo.tunnel_info_id;//种植区ID
            // -1 when the caller gave no partition id; the value is sent as partition_id
            // unchanged.
            partId = getIntent().getIntExtra("extra_to_add_sensor_partation_id", -1);//分区ID
            //设置位置和种植区
            sp_sensor_tunnel_name.setVisibility(View.GONE);//种植区列表不可见
            // The caller fixes the tunnel, so its name is shown as a label; the partition spinner
            // stays as it is.
            tv_edit_sensor_tunnel_name.setVisibility(View.VISIBLE);//种植区编辑区可见

            tv_edit_sensor_tunnel_name.setText(TextUtils.isEmpty(tunnelInfo.tunnel_name) ? "" : tunnelInfo.tunnel_name);

            //设置传感器类型
            List<String> listType = new ArrayList<String>();
            // The order of these labels must match the 101/102/103 mapping in initEditData and
            // onItemSelected.
            listType.add("示例二合一传感器");
            listType.add("示例四合一传感器");
            listType.add("示例六合一传感器");
            ArrayAdapter typeAdapter = new ArrayAdapter(this, R.layout.spinner_show_person, listType);
            typeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
            sp_sensor_type.setAdapter(typeAdapter);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * 请求传感器的详情信息
     */
    private void onRequestSensorDetailInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        // equipmentSensor is non-null here because this runs only in edit mode.
        jsonObject.put("device_id", equipmentSensor.device_id);

        executeRequest("app.deviceinfo.details", jsonObject.toJSONString());//传感器的详情信息
    }

    /**
     * 修改传感器填充数据
     *
     * @param equipmentSensorInfo 传感器详情信息
     */
    private void initEditData(EquipmentSensorInfo equipmentSensorInfo) {
        //区域和种植区显示为文字
        sp_sensor_tunnel_name.setVisibility(View.GONE);
        // Edit mode shows tunnel and partition as fixed text; location is only changed through the
        // map page.
        tv_edit_sensor_tunnel_name.setVisibility(View.VISIBLE);
        sp_video_area_name.setVisibility(View.GONE);
        tv_edit_video_area_name.setVisibility(View.VISIBLE);

        //把值填充到对应内容
        tv_edit_sensor_tunnel_name.setText(equipmentSensorInfo.tunnel_name);
        tv_edit_sensor_tunnel_name.setTextColor(Color.parseColor("#bfbfbf"));

        //编号
        et_sensor_number.setText(equipmentSensorInfo.sn);
        //名称
        et_sensor_name.setText(equipmentSensorInfo.name);
        //出厂日期
        String factoryTime = DateManager.getYearDataFormat(equipmentSensorInfo.factory_time);
        // getRequestJson later parses this label text back with DateManager.string2Date to send
        // factory_time.
        tv_sensor_mfd.setText(factoryTime);
        //备注
        et_sensor_remark.setText(equipmentSensorInfo.description);
        //种植区
        tunnelCoordinateInfo = equipmentSensorInfo.tunnel_coordinate_group;
        // Server coordinates store latitude in coordinate_X and longitude in coordinate_Y,
        // matching how getRequestJson writes them back. strIsClick is still null, so this point is
        // treated as GCJ-02, and with tunnelCoordinateInfo set the map page can open without
        // choosing a tunnel.
        listDevicePostion.add(new LatLng(equipmentSensorInfo.coordinate_X, equipmentSensorInfo.coordinate_Y));
        //渲染传感器类型
        List<String> listType = new ArrayList<String>();
        listType.add("示例二合一传感器");
        listType.add("示例四合一传感器");
        listType.add("示例六合一传感器");
        ArrayAdapter typeAdapter = new ArrayAdapter(this, R.layout.spinner_show_person, listType);
        typeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        sp_sensor_type.setAdapter(typeAdapter);
        // Reverse of onItemSelected's mapping; an unknown type id leaves the spinner on its first
        // entry.
        if (101 == equipmentSensorInfo.device_type_id) {
            sp_sensor_type.setSelection(0);
        } else if (102 == equipmentSensorInfo.device_type_id) {
            sp_sensor_type.setSelection(1);
        } else if (103 == equipmentSensorInfo.device_type_id) {
            sp_sensor_type.setSelection(2);
        }

        //编辑状态下删除和保存按钮显示
        ll_edit.setVisibility(View.VISIBLE);
        partition_info = equipmentSensorInfo.partition_info;
        // 编辑状态下保留原有的种植区和分区
        tunnelId = equipmentSensorInfo.tunnel_info_id;
        // Keeping the stored tunnel and partition ids means an edit that never touches location
        // still sends the original ones.
        if (partition_info != null) {
            partId = partition_info.par_id;
        }
    }


    /**
     * Spinner值渲染
     *
     * @param ArrayList 种植区集合
     */
    private void initSpinnerData(ArrayList<VideoTunnelInfo> ArrayList) {
        // This tunnel list has no "请选择" placeholder, unlike the one built in onItemSelected, so
        // spinner positions differ by one between the two. The type spinner is also reset on each
        // call.
        List<String> data_list = new ArrayList<String>();
        //把值添加到容器
        for (VideoTunnelInfo info : ArrayList) {
            data_list.add(info.tunnel_name);
        }

        // 配置适配器
        ArrayAdapter arr_adapter = new ArrayAdapter(this, R.layout.spinner_show_person, data_list);
        arr_adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        sp_sensor_tunnel_name.setAdapter(arr_adapter);

        //传感器类型
        List<String> type_data_list = new ArrayList<String>();
        type_data_list.add("示例二合一传感器");
        type_data_list.add("示例四合一传感器");
        type_data_list.add("示例六合一传感器");
        ArrayAdapter arr_type_adapter = new ArrayAdapter(this, R.layout.spinner_show_person, type_data_list);
        arr_type_adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        sp_sensor_type.setAdapter(arr_type_adapter);
    }

    /**
     * 请求基地下的种植区信息
     */
    private void onRequestTunnel() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("base_id", SharedPreferenceUtil.getBaseID());
        executeRequest("app.device.tunnelinfo.arr", jsonObject.toJSONString(), false);
    }

    /**
     * 请求基地下的分区和种植区树
     */
    private void onRequestBaseInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("base_id", SharedPreferenceUtil.getBaseID());
        // The reply comes back under the same method name, and onHandleResponse fills both
        // spinners from it.
        executeRequest("app.partitions.tunnelinfo.arr", jsonObject.toJSONString(), false);
    }

    /**
     * 检查数据是否为空
     *
     * @return true 不为空返回true，false 不能为空
     */
    private boolean checkInfo() {
        //开始等待处理数据
        sensorNum = et_sensor_number.getText().toString().trim();//编号
        // Checks number, name and factory date only; the remark may be empty. On failure it
        // re-enables the buttons onClick disabled, because no reply will arrive to do so.
        // sensorNum and sensorName stay in fields for the add reply.
        sensorName = et_sensor_name.getText().toString().trim();//名称
        String sensor_mfd = tv_sensor_mfd.getText().toString().trim();//出厂日期
        String sensor_remark = et_sensor_remark.getText().toString().trim();//备注

        if (sensorNum.isEmpty()) {
            T.showShort(SensorAddInfoActivity.this, "编号不能为空");
            btn_actionbar_right.setEnabled(true);
            // btn_save is only shown in edit mode, so it is re-enabled only when visible.
            if (btn_save.getVisibility() == View.VISIBLE) {
                btn_save.setEnabled(true);
            }
            return false;
        }
        if (sensorName.isEmpty()) {
            T.showShort(SensorAddInfoActivity.this, "名称不能为空");
            btn_actionbar_right.setEnabled(true);
            if (btn_save.getVisibility() == View.VISIBLE) {
                btn_save.setEnabled(true);
            }
            return false;
        }

        if (sensor_mfd.isEmpty()) {
            T.showShort(SensorAddInfoActivity.this, "出厂日期不能为空");
            btn_actionbar_right.setEnabled(true);
            if (btn_save.getVisibility() == View.VISIBLE) {
                btn_save.setEnabled(true);
            }
            return false;
        }
        return true;
    }


    /**
     * 请求添加传感器
     */
    private void onRequestAddSensor() {
        // The request body comes from getRequestJson; the reply is handled as
        // "app.device.info.add".
        executeRequest("app.device.info.add", getRequestJson().toJSONString());
    }

    /**
     * 请求编辑传感器
     */
    private void onRequestEditSensor() {
        executeRequest("app.deviceinfo.edit", getRequestJson().toJSONString());
    }

    /**
     * 获取请求信息
     */
    private JSONObject getRequestJson() {
        // Builds the body shared by add and edit: verify at top level and all sensor fields under
        // "device_info". The form values are re-read and trimmed rather than taken from sensorNum
        // and sensorName.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());

        JSONObject deviceInfo = new JSONObject();
        int baseId;
        // Edit sends the stored base_id plus device_info_id so the existing record is targeted;
        // add takes the base from preferences and sends no device id.
        if (isEdit) {
            baseId = equipmentSensorInfo.base_id;
            deviceInfo.put("device_info_id", equipmentSensorInfo.device_id);
        } else {
            baseId = SharedPreferenceUtil.getBaseID();
        }
        deviceInfo.put("base_id", baseId);
        deviceInfo.put("tunnel_info_id", tunnelId);
        deviceInfo.put("partition_id", partId);//分区id
        deviceInfo.put("name", et_sensor_name.getText().toString().trim());
        deviceInfo.put("description", et_sensor_remark.getText().toString().trim());
        deviceInfo.put("device_type_id", typeId);
        //传感器位置
        if (listDevicePostion.size() > 0) {
            // With no position, both coordinate keys are put with null values.
            PositionUtils positionUtils = new PositionUtils();
            // Converts a point picked on the map (BD-09) back to GCJ-02 before sending; a server
            // point not yet changed on the map is already GCJ-02. Longitude goes in first and val
            // comes back as {longitude, latitude}.
            double[] val = strIsClick == null
                    ? new double[]{listDevicePostion.get(0).longitude, listDevicePostion.get(0).latitude}
                    : positionUtils.BD09ToGCJ02(listDevicePostion.get(0).longitude, listDevicePostion.get(0).latitude);
            // Example: a server point with latitude 30 and longitude 120 and strIsClick null gives
            // val {120, 30}, so lng is LatLng(30, 120), coordinate_X is 30 and coordinate_Y is
            // 120.
            LatLng lng = new LatLng(val[1], val[0]);
            deviceInfo.put("coordinate_X", lng.latitude);
            deviceInfo.put("coordinate_Y", lng.longitude);
        } else {
            deviceInfo.put("coordinate_X", null);
            deviceInfo.put("coordinate_Y", null);
        }

        //出厂日期
        Date factoryTime = DateManager.string2Date(tv_sensor_mfd.getText().toString().trim());
        // checkInfo has ensured the date text is not empty before this runs; getTime sends
        // milliseconds since the epoch.
        deviceInfo.put("factory_time", factoryTime.getTime());

        //传感器编号
        deviceInfo.put("sn", et_sensor_number.getText().toString().trim());

        jsonObject.put("device_info", deviceInfo);

        return jsonObject;
    }

    /**
     * Dispatches each reply on its request method name. Each branch parses its own bean type and
     * acts only on invoke_result "INVOKE_SUCCESS"; a null parse result returns early.
     */
    @Override
    public void onHandleResponse(String methodName, String response) {
        super.onHandleResponse(methodName, response);
        try {
            if ("app.partitions.tunnelinfo.arr".equals(methodName)) {//树
                VideoTunnelBean videoTunnelBean = JSON.parseObject(response, VideoTunnelBean.class);
                if (videoTunnelBean == null)
                    return;
                // Only a successful reply with at least one partition rebuilds the lists;
                // otherwise the spinners keep their previous adapters.
                if ("INVOKE_SUCCESS".equals(videoTunnelBean.invoke_result) && videoTunnelBean.par_tun_Arr != null
                        && videoTunnelBean.par_tun_Arr.size() > 0) {
                    videoPartInfos.clear();
                    videoPartInfos.addAll(videoTunnelBean.par_tun_Arr);
                    //初始化地块和种植区数据
                    ArrayList<String> par_data = new ArrayList<String>();
                    // Index 0 of each list is the "请选择" placeholder, which onItemSelected treats
                    // as no partition chosen.
                    par_data.add("请选择");
                    ArrayList<String> tunnel_data = new ArrayList<String>();
                    tunnel_data.add("请选择");
                    sensorTunnels.clear();
                    if (videoPartInfos != null && videoPartInfos.size() > 0) {
                        //赋值分区和种植区
                        for (VideoPartInfo str : videoPartInfos) {
                            par_data.add(str.par_name);
                            for (VideoTunnelInfo cXY : str.tunnel_info_arr) {
                                tunnel_data.add(cXY.tunnel_name);
                                // sensorTunnels ends up as a copy of the tunnel list of the last
                                // partition that has tunnels, and the tunnel spinner is rebuilt
                                // once per tunnel.
                                sensorTunnels = new ArrayList<>(str.tunnel_info_arr);
                                initSpinnerData(sensorTunnels);
                            }
                        }
                    }
                    // Choosing a real partition in this spinner fires onItemSelected, which
                    // rebuilds the tunnel spinner from that partition's tunnels.
                    ArrayAdapter arr_adapter = new ArrayAdapter(this, R.layout.spinner_show_person, par_data);
                    arr_adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
                    // 加载适配器,地块
                    sp_video_area_name.setAdapter(arr_adapter);
                }

            } else if ("app.device.info.add".equals(methodName)) {//添加传感器
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                if (baseBean == null)
                    return;
                // On success the caller gets the serial number and name only when it was
                // MainTabActivity; the screen closes either way.
                if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                    btn_actionbar_right.setEnabled(true);
                    T.showShort(this, "传感器添加成功");
                    if (flag != null && flag.equals("MainTabActivity")) {
                        Intent retIntent = new Intent();
                        retIntent.putExtra(EXTRA_SUCCESS_ADD_SENSOR_SN, sensorNum);
                        retIntent.putExtra(EXTRA_SUCCESS_ADD_SENSOR_NAME, sensorName);
                        setResult(Activity.RESULT_OK, retIntent);
                    }
                    finish();
                } else {
                    btn_actionbar_right.setEnabled(true);
                    T.showShort(this, baseBean.invoke_message);
                }

            } else if ("app.deviceinfo.details".equals(methodName)) {//传感器的详情
                EquipmentSensorInfoBean equipmentSensorInfoBean = JSON.parseObject(response, EquipmentSensorInfoBean.class);
                if (equipmentSensorInfoBean == null)
                    return;
                if ("INVOKE_SUCCESS".equals(equipmentSensorInfoBean.invoke_result)) {
                    // Kept for save, delete and preview, which all read its ids.
                    equipmentSensorInfo = equipmentSensorInfoBean.device_info;
                    initEditData(equipmentSensorInfo);
                } else {
                    T.showShort(this, equipmentSensorInfoBean.invoke_message);
                }

            } else if ("app.delete.device".equals(methodName)) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                if (baseBean == null)
                    return;
                // Success closes the screen without a result; failure re-enables the delete button
                // that onClick disabled.
                if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                    finish();
                } else {
                    btn_delete.setEnabled(true);
                    T.showShort(this, "删除失败");
                }
            } else if ("app.deviceinfo.edit".equals(methodName)) {//编辑传感器
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                if (baseBean == null)
                    return;
                // Success closes the screen; failure re-enables btn_save, which onClick disabled
                // before sending.
                if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                    finish();
                } else {
                    btn_save.setEnabled(true);
                    T.showShort(this, "视频编辑失败");
                }
            } else if ("app.get.cultivate.plant.tunnel.details".equals(methodName)) {
                PlotDetailBean plotDetailBean = JSON.parseObject(response, PlotDetailBean.class);
                // This reply answers the preview sent from the right button. On success the button
                // is re-enabled and this screen stays open under MainTabActivity.
                if ("INVOKE_SUCCESS".equals(plotDetailBean.invoke_result)) {
                    btn_actionbar_right.setEnabled(true);
                    PlotDetailInfo plotDetailInfo = plotDetailBean.schedule_harvest_classify_search_list;
                    if (plotDetailInfo != null) {
                        PlotEnvironmentInfo plotEnvironmentInfo = plotDetailInfo.device_sn_data;
                        if (plotEnvironmentInfo != null) {
                            // 设备信息
                            SensorInfo sensorInfo = new SensorInfo();
                            // Normalises the reply for SensorInfo. Zero ids become -1, missing
                            // float readings become -100 through isFloatField, missing text
                            // becomes "--", a missing gen_time becomes -100, and missing alarm
                            // flags become 0.
                            sensorInfo.device_id = equipmentSensorInfo.device_id == 0 ? -1 : equipmentSensorInfo.device_id;
                            sensorInfo.tunnel_id = equipmentSensorInfo.tunnel_info_id == 0 ? -1 : equipmentSensorInfo.tunnel_info_id;
                            sensorInfo.device_name = equipmentSensorInfo.name;
                            sensorInfo.device_sn = equipmentSensorInfo.sn;
                            // 当前天气信息
                            sensorInfo.air_humi = isFloatField(plotEnvironmentInfo.air_humi);
                            sensorInfo.air_temp = isFloatField(plotEnvironmentInfo.air_temp);
                            sensorInfo.co2 = isFloatField(plotEnvironmentInfo.co2);
                            sensorInfo.dew_point = isFloatField(plotEnvironmentInfo.dew_point);
                            sensorInfo.illumination = isFloatField(plotEnvironmentInfo.illumination);
                            sensorInfo.soil_humi = isFloatField(plotEnvironmentInfo.soil_humi);
                            sensorInfo.soil_temp = isFloatField(plotEnvironmentInfo.soil_temp);
                            sensorInfo.week_monitor = plotEnvironmentInfo.week_monitor == null ? "--" : plotEnvironmentInfo.week_monitor;
                            sensorInfo.month_monitor = plotEnvironmentInfo.month_monitor == null ? "--" : plotEnvironmentInfo.month_monitor;
                            sensorInfo.gen_time = plotEnvironmentInfo.gen_time == null ? -100 : plotEnvironmentInfo.gen_time.longValue();
                            sensorInfo.air_humi_alarm = plotEnvironmentInfo.air_humi_alarm == null ? 0 : plotEnvironmentInfo.air_humi_alarm.intValue();
                            sensorInfo.air_temp_alarm = plotEnvironmentInfo.air_temp_alarm == null ? 0 : plotEnvironmentInfo.air_temp_alarm.intValue();
                            sensorInfo.co2_alarm = plotEnvironmentInfo.co2_alarm == null ? 0 : plotEnvironmentInfo.co2_alarm.intValue();
                            sensorInfo.illumination_alarm = plotEnvironmentInfo.illumination_alarm == null ? 0 : plotEnvironmentInfo.illumination_alarm.intValue();
                            sensorInfo.soil_ec_alarm = plotEnvironmentInfo.soil_ec_alarm == null ? 0 : plotEnvironmentInfo.soil_ec_alarm.intValue();
                            sensorInfo.soil_humi_alarm = plotEnvironmentInfo.soil_humi_alarm == null ? 0 : plotEnvironmentInfo.soil_humi_alarm.intValue();
                            sensorInfo.soil_ph_alarm = plotEnvironmentInfo.soil_ph_alarm == null ? 0 : plotEnvironmentInfo.soil_ph_alarm.intValue();
                            sensorInfo.soil_temp_alarm = plotEnvironmentInfo.soil_temp_alarm == null ? 0 : plotEnvironmentInfo.soil_temp_alarm.intValue();
                            // 设置当前种植信息
                            ArrayList<PlantInfo> plantInfoList = new ArrayList<>();
                            // With no real plant list the sensor gets an empty plant list, not
                            // null.
                            if (plotDetailInfo.real_plant_info_list != null && !plotDetailInfo.real_plant_info_list.isEmpty()) {
                                for (PlotRealPlantInfo plotRealPlantInfo : plotDetailInfo.real_plant_info_list) {
                                    PlantInfo plantInfo = new PlantInfo();
                                    plantInfo.plant_name = plotRealPlantInfo.plant_name;
                                    plantInfo.begin_time = plotRealPlantInfo.plant_begin_time == null ? 0 : plotRealPlantInfo.plant_begin_time.longValue();
                                    plantInfo.end_time = plotRealPlantInfo.plant_end_time == null ? 0 : plotRealPlantInfo.plant_end_time.longValue();
                                    plantInfo.real_plant_id = plotRealPlantInfo.real_plant_id == null ? -1 : plotRealPlantInfo.real_plant_id.intValue();
                                    plantInfo.plant_image = plotRealPlantInfo.plant_image;
                                    plantInfo.health_chart = plotRealPlantInfo.health_chart;
                                    plantInfo.plant_chart = plotRealPlantInfo.plant_chart;
                                    plantInfo.humiture_chart = plotRealPlantInfo.humiture_chart;
                                    plantInfoList.add(plantInfo);
                                }
                            }
                            sensorInfo.plant_infos = plantInfoList;
                            // 设置设备历史信息
                            device_sn_data = plotDetailInfo.device_sn_data;
                            Intent intent = new Intent(this, MainTabActivity.class);
                            // With a tunnelInfo from MainTabActivity, its ids and names are
                            // forwarded. Otherwise the base comes from preferences and the tunnel
                            // name from equipmentSensor.
                            if (tunnelInfo != null) {
                                intent.putExtra("extra_to_production", tunnelInfo.tunnel_info_id);

                                intent.putExtra("plant_area_tunnel_name", tunnelInfo.tunnel_name);
                                intent.putExtra("plant_area_real_info", tunnelInfo);
                                intent.putExtra("plant_area_base_id", tunnelInfo.base_id);
                                intent.putExtra("plant_area_device_sn", tunnelInfo.device_sn);
                            } else {
                                intent.putExtra("plant_area_base_id", SharedPreferenceUtil.getBaseID());
                                intent.putExtra("plant_area_tunnel_name", equipmentSensor.tunnel_name);
                                intent.putExtra("plant_area_device_sn", sensorInfo.device_sn);
                            }
                            // This key was already put above for tunnelInfo; putExtra replaces an
                            // existing key, so the receiver gets the real plant list.
                            intent.putExtra("plant_area_real_info", plotDetailInfo.real_plant_info_list);
                            intent.putExtra("extra_weather_list_sensor", sensorInfo);
                            intent.putExtra("plant_area_environment_data", device_sn_data);
                            intent.putExtra("flag", TAG);
                            startActivity(intent);
                        }
                    }
                } else {
                    btn_actionbar_right.setEnabled(true);
                    T.showShort(this, plotDetailBean.invoke_message);
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or updating views is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Unboxes a reading, using -100.0f to mark a missing one; for example null gives -100.0 and
     * 23.5 stays 23.5.
     */
    public float isFloatField(Float val) {
        if (val != null)
            return val;
        return -100.0f;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back://取消回退到上级页面
                finish();
                break;
            case R.id.btn_actionbar_right://保存
                // Disabled before anything else so repeated taps cannot send duplicate requests.
                // checkInfo, onRequestSensorDetail or the reply turns it back on.
                btn_actionbar_right.setEnabled(false);
                if (isEdit) {//预览获取传感器信息
                    onRequestSensorDetail(true);
                } else {//保存表单
                    boolean validate = checkInfo();
                    if (validate) {
                        onRequestAddSensor();
                    }
                }
                break;
            case R.id.tv_sensor_mfd://出厂日期
                // The popup is given tv_sensor_mfd, whose text checkInfo and getRequestJson later
                // read as the factory date.
                new SupplyWheelSelectDatePopup(getApplicationContext(), TAG, 1, tv_sensor_mfd, null, 0, false)
                        .showAtLocation(tv_sensor_mfd, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_sensor_location://传感器位置
                // The map page needs a tunnel boundary. initMap's map-tap listener builds the same
                // bundle, so changes here must be mirrored there.
                if (tunnelCoordinateInfo.size() > 0) {
                    Intent intentMap = new Intent(this, AddDeviceInMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("add_device_in_map", tunnelCoordinateInfo);
                    bundle.putSerializable("add_device_in_map_position", listDevicePostion);
                    bundle.putSerializable("par_coordinate_group", parCoordinateGroup);
                    bundle.putSerializable("tunnel_infos", sensorTunnels);
                    bundle.putDouble("coordinate_x", coordinate_X);
                    bundle.putDouble("coordinate_y", coordinate_Y);
                    bundle.putString("par_name", parName);
                    bundle.putString("par_color", parColor);
                    if (isEdit) {
                        bundle.putSerializable("partition_info", partition_info);
                        intentMap.putExtra("is_edit", "true");
                    }
                    // "is_click" tells the map page whether the current position already came from
                    // it; its result returns to onActivityResult with result code 2.
                    intentMap.putExtra("is_click", strIsClick);
                    intentMap.putExtras(bundle);
                    intentMap.putExtra("add_device_type", 2);
                    startActivityForResult(intentMap, 2);
                } else {
                    T.showShort(this, "该地块还没有绘制边界，请绘制后重试");
                }
                break;
            case R.id.btn_delete:
                btn_delete.setEnabled(false);
                // Uses the device id from the details reply, not from the launching extra.
                onRequestDeleteItem(equipmentSensorInfo.device_id + "");
                break;
            case R.id.btn_save:
                btn_save.setEnabled(false);
                // checkInfo re-enables btn_save on failure; on success the edit reply does so only
                // if the edit fails.
                if (checkInfo()) {
                    onRequestEditSensor();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 请求传感器信息
     */
    private void onRequestSensorDetail(boolean show) {
        // Preview needs the details reply with non-zero base, environment type and tunnel ids.
        // Otherwise the right button is re-enabled, with a toast only when the details exist but
        // an id is zero.
        if (equipmentSensorInfo != null) {
            if (equipmentSensorInfo.base_id != 0 && equipmentSensorInfo.plant_env_type_id != 0 && equipmentSensorInfo.tunnel_info_id != 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("verify", SharedPreferenceUtil.getVerify());
                jsonObject.put("base_id", equipmentSensorInfo.base_id);
                jsonObject.put("plant_env_type_id", equipmentSensorInfo.plant_env_type_id);
                jsonObject.put("tunnel_info_id", equipmentSensorInfo.tunnel_info_id);
                jsonObject.put("device_sn", equipmentSensorInfo.sn);

                // WriteMapNullValue keeps keys whose value is null in the JSON, such as a missing
                // device_sn; show is passed straight to executeRequest.
                executeRequest("app.get.cultivate.plant.tunnel.details", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue), show);
            } else {
                btn_actionbar_right.setEnabled(true);
                T.showShort(this, "获取信息失败，请稍后再试！");
            }
        } else {
            btn_actionbar_right.setEnabled(true);
        }
    }

    /**
     * 请求删除传感器
     */
    public void onRequestDeleteItem(String id) {
        JSONObject jObj = new JSONObject();
        jObj.put("verify", SharedPreferenceUtil.getVerify());
        jObj.put("device_id", id);

        executeRequest("app.delete.device", jObj.toJSONString());
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_video_area_name://地块
                String line = (String) sp_video_area_name.getSelectedItem();
                // When the placeholder is selected, every pass sets partId to 0 and continues. No
                // partition matches, so the tunnel spinner is left unchanged.
                for (VideoPartInfo info : videoPartInfos) {//匹配分区id,partId是地块ID
                    if ("请选择".equals(line)) {
                        partId = 0;
                        continue;
                    }
                    if (line.equals(info.par_name)) {
                        partId = info.par_id;
                        parCoordinateGroup = info.par_coordinate_group;
                        // A null centre coordinate keeps the previous partition's value.
                        if (info.coordinate_X != null) {
                            coordinate_X = info.coordinate_X;
                        }
                        if (info.coordinate_Y != null) {
                            coordinate_Y = info.coordinate_Y;
                        }
                        parName = info.par_name;
                        parColor = info.partitions_color;

                        // sensorTunnels is refilled in place, because the tunnel spinner's
                        // listener matches labels against it.
                        sensorTunnels.clear();
                        sensorTunnels.addAll(info.tunnel_info_arr);
                        List<String> data_list = new ArrayList<String>();
                        data_list.add("请选择");
                        if (sensorTunnels.size() > 0) {
                            for (int j = 0; j < sensorTunnels.size(); j++) {
                                data_list.add(sensorTunnels.get(j).tunnel_name);
                                // j+1 accounts for the placeholder at index 0. With tunnels A (id
                                // 5) and B (id 7) and tunnelId 7, data_list is [请选择, A, B] and
                                // tunnelPosition becomes 2. If nothing matches, tunnelPosition
                                // keeps its last value.
                                if (tunnelId == sensorTunnels.get(j).tunnel_info_id) {
                                    if (sensorTunnels.size() == 0) {
                                        tunnelPosition = j;
                                    } else {
                                        tunnelPosition = j + 1;
                                    }
                                }
                            }
                        } else {
                            tunnelPosition = 0;
                        }
                        //配置适配器
                        ArrayAdapter arr_adapter = new ArrayAdapter(SensorAddInfoActivity.this, R.layout.spinner_show_person, data_list);
                        arr_adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
                        //加载适配器
                        sp_sensor_tunnel_name.setAdapter(arr_adapter);
                        //联动，当地块切换的时候对应的种植区也切换
                        sp_sensor_tunnel_name.setSelection(tunnelPosition);
                        // Stops at the first partition whose name equals the selected label.
                        break;
                    }
                }
                break;
            case R.id.sp_sensor_tunnel_name://种植区
                String str_cultivation = sp_sensor_tunnel_name.getSelectedItem().toString().trim();
                // There is no break, so with duplicate names the last match wins. The placeholder
                // matches nothing and leaves tunnelId, partId and the boundary as they were.
                for (VideoTunnelInfo xyValues : sensorTunnels) {
                    if (str_cultivation.equals(xyValues.tunnel_name)) {
                        //拿到所选种植区值
                        tunnelId = xyValues.tunnel_info_id;
                        // partId follows the tunnel's own par_id, replacing whatever the area
                        // spinner set.
                        partId = xyValues.par_id;
                        //拿到种植区边界
                        tunnelCoordinateInfo = xyValues.tunnel_coordinate_group;
                    }
                }
                break;
            case R.id.sp_sensor_type://传感器类别
                // Labels must equal those added in fillData, initEditData and initSpinnerData; an
                // unknown label keeps the previous typeId.
                String stringTyoe = sp_sensor_type.getSelectedItem().toString().trim();
                if ("示例二合一传感器".equals(stringTyoe)) {
                    typeId = 101;
                } else if ("示例四合一传感器".equals(stringTyoe)) {
                    typeId = 102;
                } else if ("示例六合一传感器".equals(stringTyoe)) {
                    typeId = 103;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map page reports a result with result code 2, not RESULT_OK; the request code is not
        // checked.
        if (resultCode == 2 && data != null) {
            boBackMap = false;
            Bundle bundle = data.getExtras();
            if (listCoordinate.size() > 0) {
                listCoordinate.clear();//清空前一个数据
            }
            if (listDevicePostion.size() > 0) {
                listDevicePostion.clear();//清空前一个数据
            }

            /**
             * 获取数据
             */
            listCoordinate = (ArrayList<LatLng>) bundle.getSerializable("sensor_in_map");
            // The fields now point to lists from the result. The device position is in map
            // coordinates from here on, which the strIsClick value read next records.
            listDevicePostion = (ArrayList<LatLng>) bundle.getSerializable("device_position");
            // Any non-null value switches getRequestJson and onMapViewTunnel to treat
            // listDevicePostion as BD-09.
            strIsClick = data.getExtras().getString("is_click");

            /**
             * 基地
             */
            arrBaseCoordinate = (ArrayList<LatLng>) bundle.getSerializable("arr_base_coordinate");
            parCoordinageGroup = (ArrayList<LatLng>) bundle.getSerializable("par_coordinate_group");
            baseName = bundle.getString("base_name");
            baseColor = bundle.getString("base_color");
            baseCoordinate_X = bundle.getDouble("base_coordinate_x");
            baseCoordinate_Y = bundle.getDouble("base_coordinate_y");
            /**
             * 地块
             */
            coordinate_X = bundle.getDouble("coordinate_x");
            coordinate_Y = bundle.getDouble("coordinate_y");
            parName = bundle.getString("par_name");
            parColor = bundle.getString("par_color");

            /**
             * 种植区
             */
            tunnel_infos = (ArrayList<VideoTunnelInfo>) bundle.getSerializable("tunnel_infos");


            // Redraws base, partition, tunnels and marker from the returned data, then reveals the
            // map area.
            onMapViewTunnel();
            view_sensor_line.setVisibility(View.VISIBLE);
            ll_image_map.setVisibility(View.VISIBLE);

        }
    }


    /**
     * 地图加载
     */
    private void initMap() {
        // Starts empty so the tap handlers can test size() before any data arrives.
        tunnelCoordinateInfo = new ArrayList<>();
        listCoordinate = new ArrayList<>();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(true);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 切换地图类型（卫星地图）
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);

        // 隐藏地图上的第二个子控件（图标或缩放按钮）
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // 设置地图放大级别
        float mZoom = 17.0f;
        // Initial zoom is 17; onMapViewTunnel recentres at zoom 14 after data returns.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.zoomTo(mZoom);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // 点击地图进入设备定位页面
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Same rule and bundle as the location row in onClick: without a tunnel boundary
                // only a toast is shown.
                if (tunnelCoordinateInfo.size() > 0) {
                    Intent intentMap = new Intent(SensorAddInfoActivity.this, AddDeviceInMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("add_device_in_map", tunnelCoordinateInfo);
                    bundle.putSerializable("add_device_in_map_position", listDevicePostion);
                    bundle.putSerializable("par_coordinate_group", parCoordinateGroup);
                    bundle.putSerializable("tunnel_infos", sensorTunnels);
                    bundle.putDouble("coordinate_x", coordinate_X);
                    bundle.putDouble("coordinate_y", coordinate_Y);
                    bundle.putString("par_name", parName);
                    bundle.putString("par_color", parColor);

                    if (isEdit) {
                        bundle.putSerializable("partition_info", partition_info);
                        intentMap.putExtra("is_edit", "true");
                    }


                    intentMap.putExtra("is_click", strIsClick);
                    intentMap.putExtras(bundle);
                    intentMap.putExtra("add_device_type", 2);
                    startActivityForResult(intentMap, 2);
                } else {
                    T.showShort(SensorAddInfoActivity.this, "该地块还没有绘制边界，请绘制后重试");
                }

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * 地图上区域显示
     */
    private void onMapViewTunnel() {
        // 清除上一次绘制的区域、文字和标记
        mBaiduMap.clear();
        // clear() removes every overlay, including the old marker, so the stale reference is
        // dropped instead of removed.
        overlay = null;
        // 转化为百度
        PositionUtils positionUtils = new PositionUtils();
        // 基地转百度
        LatLng latLngBase = goTranBai(positionUtils, baseCoordinate_X, baseCoordinate_Y);
        //地块转百度
        LatLng latLngPart = goTranBai(positionUtils, coordinate_X, coordinate_Y);

        // Base and partition centres are GCJ-02 with X as latitude and Y as longitude, converted
        // by goTranBai. Each outline is drawn only when the map page returned it. zIndex layers
        // base 1, partition 4, tunnels 8 and the marker 9.
        if (arrBaseCoordinate != null) {
            // 坐标点，字体大小，基地名，层级
            addMapText(latLngBase, 100, baseName, 1);//添加基地名
            drawLine(arrBaseCoordinate, baseColor, 1);//边界画线
        }


        if (parCoordinageGroup != null) {
            // 地块名字
            addMapText(latLngPart, 50, parName, 4);//添加地块(分区)名
            // The partition outline uses a fixed colour; parColor is only forwarded to the map
            // page.
            drawLine(parCoordinageGroup, "#64ace7", 4);//边界画线
        }


        /**
         * 种植区
         */

        for (int i = 0; i < tunnel_infos.size(); i++) {
            String tunnel_name = tunnel_infos.get(i).tunnel_name;//名字
            LatLng latLngEach = goTranBai(positionUtils, tunnel_infos.get(i).coordinate_X, tunnel_infos.get(i).coordinate_Y);
            ArrayList<PartitionPosition> tunnel_coordinate_group = tunnel_infos.get(i).tunnel_coordinate_group;//边界经纬度
            ArrayList<LatLng> listLine = new ArrayList<>();
            // Tunnels without a boundary get neither label nor polygon. Corners are parsed from
            // text, so a non-numeric corX or corY throws NumberFormatException.
            if (tunnel_coordinate_group != null) {
                // 根据边界获取定位点集合
                for (int t = 0; t < tunnel_coordinate_group.size(); t++) {
                    listLine.add(goTranBai(positionUtils, Double.parseDouble(tunnel_coordinate_group.get(t).corX),
                            Double.parseDouble(tunnel_coordinate_group.get(t).corY)));
                }
                addMapText(latLngEach, 50, tunnel_name, 8);//种植区用文字标记
                drawLine(listLine, tunnel_infos.get(i).tunnel_info_color, 8);//种植区画线

            }
        }

        // 种植区边界点转百度坐标后加入定位点集合
        if (boBackMap) {
            for (int i = 0; i < tunnelCoordinateInfo.size(); i++) {
                // corY goes in as longitude and corX as latitude; val returns {longitude,
                // latitude}.
                double[] val = positionUtils.GCJ02ToBD09(Double.parseDouble(tunnelCoordinateInfo.get(i).corY),
                        Double.parseDouble(tunnelCoordinateInfo.get(i).corX));
                LatLng lngGeo = new LatLng(val[1], val[0]);
                listCoordinate.add(lngGeo);
            }
        }

        if (overlay != null) {
            overlay.remove();
        }

        // A null strIsClick means a server GCJ-02 point, which is converted before placing.
        // Otherwise the point came from the map page in BD-09 and is placed as it is.
        if (strIsClick == null) {
            if (listDevicePostion != null && listDevicePostion.size() > 0) {//传过来的设备定位点

                double[] val = positionUtils.GCJ02ToBD09(listDevicePostion.get(0).longitude,
                        listDevicePostion.get(0).latitude);

                LatLng lng = new LatLng(val[1], val[0]);//设备定位

                OverlayOptions ooA = new MarkerOptions().position(lng)
                        .icon(bdMarker)
                        .zIndex(9)
                        .anchor(0.5f, 0.5f);
                overlay = mBaiduMap.addOverlay(ooA);
            }
        } else {
            LatLng lng = new LatLng(listDevicePostion.get(0).latitude,
                    listDevicePostion.get(0).longitude);//设备定位

            OverlayOptions ooA = new MarkerOptions().position(lng)
                    .icon(bdMarker)
                    .zIndex(9)
                    .anchor(0.5f, 0.5f);
            overlay = mBaiduMap.addOverlay(ooA);
        }

        // Centres on the device position; without one it falls back to the last converted tunnel
        // boundary point in listCoordinate.
        LatLng cenpt;
        if (listDevicePostion != null) {
            if (listDevicePostion.size() > 0) {
                cenpt = new LatLng(listDevicePostion.get(0)
                        .latitude, listDevicePostion.get(0)
                        .longitude);
            } else {
                cenpt = new LatLng(listCoordinate.get(listCoordinate.size() - 1).latitude,
                        listCoordinate.get(listCoordinate.size() - 1).longitude);
            }

        } else {
            cenpt = null;
        }

        // 定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(14)
                .build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // 改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    //文字
    private void addMapText(LatLng latLng, int textSize, String text, int leven) {
        // Places a copy of the point with text of the given size; leven is the zIndex that decides
        // which layer draws above.
        LatLng llText = new LatLng(latLng.latitude,
                latLng.longitude);
        OverlayOptions ooText = new TextOptions().bgColor(0xAAFFFF00)
                .fontSize(textSize)
                .fontColor(0xFFFF00FF)
                .text(text)
                .position(llText)
                .zIndex(leven);
        mBaiduMap.addOverlay(ooText);
    }

    /**
     * 地图上划线
     */
    private void drawLine(ArrayList<LatLng> arrCoordinate, String color, int leven) {
        // Draws a filled polygon with a zero-width white stroke. The hex colour string goes
        // through ColorUtil.HextoColor and then changeAlpha with 136 for the fill.
        OverlayOptions mOverlayOptions = new PolygonOptions()
                .points(arrCoordinate)
                .stroke(new Stroke(0, 0xffffffff))
                .zIndex(leven)
                .fillColor(ColorUtil.changeAlpha(ColorUtil.HextoColor(color), 136));
        mBaiduMap.addOverlay(mOverlayOptions);
    }


    /**
     * GCJ02坐标转百度坐标
     */
    private LatLng goTranBai(PositionUtils positionUtils, double CoordinateX, double CoordinateY) {
        // Swaps the stored order for the converter. For example X 30.5 (latitude) and Y 114.3
        // (longitude) call GCJ02ToBD09(114.3, 30.5), whose val[0] is longitude and val[1]
        // latitude, hence LatLng(val[1], val[0]).
        double[] val = positionUtils.GCJ02ToBD09(CoordinateY,
                CoordinateX);
        LatLng latLng = new LatLng(val[1], val[0]);
        return latLng;
    }

}
