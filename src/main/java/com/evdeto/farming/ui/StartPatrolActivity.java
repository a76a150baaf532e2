/*
 * Shows a patrol task's tunnels on a Baidu map and opens the task for a tunnel when the user taps
 * its marker or area, or when the GPS fix enters its boundary. The tunnel list and task id arrive
 * in the intent; after the map loads, the tunnel coordinates are requested, and onHandleResponse
 * runs setListOrder, paintBorder and isInArea in that order. GPS updates go through
 * locationListener and a handler message into isInArea, and currentTunnelId stops the same tunnel
 * from reopening. Results returned from PerformPatrolTaskActivity are merged into locationTask,
 * and the map is cleared and redrawn so the marker colours show the new fill state. The stop and
 * end buttons send a state update and, on success, return to ManualPatrolActivity.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.CoordinateArrInfo;
import com.evdeto.farming.bean.LocationTaskArrBean;
import com.evdeto.farming.bean.LocationTaskGrowBean;
import com.evdeto.farming.bean.LocationTaskInfoArrBean;
import com.evdeto.farming.bean.TaskDemandInfoArrBean;
import com.evdeto.farming.bean.TunnelCoordinateBean;
import com.evdeto.farming.bean.TunnelCoordinateInfo;
import com.evdeto.farming.overlayutil.OverlayManager;
import com.evdeto.farming.util.ColorUtil;
import com.evdeto.farming.util.PositionUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StartPatrolActivity extends BaseActivity implements View.OnClickListener, LocationListener {

    private MapView mv_patrol_route;
    private ImageView iv_mapview_location, iv_mapview_type_change, iv_mapview_enlarge, iv_mapview_narrow, iv_actionbar_back; //地图视图相关控件
    private Button btn_stop, btn_end; //终止和结束按钮
    private LinearLayout ll_guide_container; //引导控件
    private int taskID; //任务id
    private BaiduMap mBaiduMap; //百度地图控件
    /**
     * Read once in initMap; refreshZoomControlView compares the current zoom against these to
     * enable or disable the custom zoom buttons.
     */
    private float MaxLevel, MinLevel; //地图最大最小放缩级别
    /**
     * Snapshot of the map status, refreshed after each zoom button press and read only by
     * refreshZoomControlView.
     */
    private MapStatus mapStatus1; //更新map
    private List<LocationTaskArrBean> locationTask; //接收的巡逻任务对象集合
    private SharedPreferences sharedPreferences; //保存引导界面开关状态的SharedPreferences
    private LatLng myLocation; //我的位置的经纬度
    private Location GPSlocation; //GPS位置
    private LocationManager mLocationManager; //手机自带定位管理器
    /**
     * Subset of tunnelInfoCoordinateArr in locationTask order, built by setListOrder; an entry's
     * index is its marker's "position" extra, and index plus one is its on-map label.
     */
    private List<TunnelCoordinateInfo> tunnelCoordinateInfos; //单个隧道信息坐标的集合
    private List<TaskDemandInfoArrBean> taskDemandInfoArr; //巡逻执行后返回的数据集合
    /**
     * Raw server reply; null until the coordinate response arrives, so both the map-click and area
     * checks return early before then.
     */
    private List<TunnelCoordinateInfo> tunnelInfoCoordinateArr; //隧道坐标集合
    private int booMapType = 0; //地图类型开关，0为正常模式，1为卫星模式
    private static final int REQUEST_CODE_EDIT_RESULT = 1;
    /**
     * Tunnel whose task was last opened by a tap or by entering it; 0 means none, and isInArea
     * resets it to 0 once the fix is outside every tunnel.
     */
    private int currentTunnelId = 0;
    /**
     * Scratch flag for one isInArea pass; it is set when any polygon contains the fix and cleared
     * again at the end of the pass.
     */
    private boolean inarea = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_patrol);
        // May be null if the extra is absent; mosaicTunnelInfoArr and setListOrder check for null
        // or empty before using it.
        locationTask = (List<LocationTaskArrBean>) getIntent().getSerializableExtra("tunnelList");
        // -1 when the caller passes no task id; it is forwarded unchanged in the stop/end request
        // and to PerformPatrolTaskActivity.
        taskID = getIntent().getIntExtra("patrolTaskId", -1);
        sharedPreferences = getSharedPreferences("guide", MODE_PRIVATE);
        // Runs first so GPSlocation already holds the last known fix when setLocation is called at
        // the end of onCreate.
        initLocation();
        initView();
        initMap();
        // Must follow initMap, because it attaches listeners to mBaiduMap, which initMap assigns.
        setListener();
        // Centres the map on the last known fix right away; it does nothing if no provider had a
        // fix yet.
        setLocation(GPSlocation);
    }

    /**
     * 初始化控件视图
     */
    private void initView() {
        // Created here rather than in setListOrder, which only appends to it, and paintBorder
        // reads it again on every redraw.
        tunnelCoordinateInfos = new ArrayList<>();
        mv_patrol_route = (MapView) findViewById(R.id.mv_patrol_route);
        iv_mapview_location = (ImageView) findViewById(R.id.iv_mapview_location);
        iv_mapview_type_change = (ImageView) findViewById(R.id.iv_mapview_type_change);
        iv_mapview_enlarge = (ImageView) findViewById(R.id.iv_mapview_enlarge);
        iv_mapview_narrow = (ImageView) findViewById(R.id.iv_mapview_narrow);
        ll_guide_container = (LinearLayout) findViewById(R.id.ll_guide_container);
        iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
        btn_stop = (Button) findViewById(R.id.btn_stop);
        btn_end = (Button) findViewById(R.id.btn_end);
        // The guide shows until the user taps it; onClick then stores false under the same key, so
        // later launches hide it.
        if (sharedPreferences.getBoolean("patrolGuide", true)) {
            ll_guide_container.setVisibility(View.VISIBLE);
        } else {
            ll_guide_container.setVisibility(View.GONE);
        }
    }

    /**
     * 控件以及地图控件监听
     */
    private void setListener() {
        btn_stop.setOnClickListener(this);
        btn_end.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        iv_mapview_location.setOnClickListener(this);
        iv_mapview_type_change.setOnClickListener(this);
        iv_mapview_enlarge.setOnClickListener(this);
        iv_mapview_narrow.setOnClickListener(this);
        ll_guide_container.setOnClickListener(this);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker's "position" is its index in tunnelCoordinateInfos, set in
                // paintBorder. A task whose tunnel the server no longer returns has no marker, so
                // the task opened is the one on the marker's tunnel, not locationTask.get(position).
                int position = marker.getExtraInfo().getInt("position");
                Intent intent = new Intent(StartPatrolActivity.this, PerformPatrolTaskActivity.class);
                // Scans every task rather than stopping at the first match, so if two tasks share
                // the tunnel id the last one is sent.
                for (int k = 0; k < locationTask.size(); k++) {
                    if (locationTask.get(k).locationTunnelId == tunnelCoordinateInfos.get(position).tunnelInfoId) {
                        intent.putExtra("taskList", (Serializable) locationTask.get(k));
                    }
                }
                intent.putExtra("taskID", taskID);
                startActivityForResult(intent, REQUEST_CODE_EDIT_RESULT);
                // Returning true consumes the tap so the map's own marker handling does not also
                // run.
                return true;
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tap is tested against every tunnel's polygon, and each polygon that contains
                // it opens its matching task.
                PositionUtils pos = new PositionUtils();
                if (tunnelInfoCoordinateArr == null || tunnelInfoCoordinateArr.size() == 0) {
                    return;
                }
                int i = 0;
                for (; i < tunnelInfoCoordinateArr.size(); i++) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    List<CoordinateArrInfo> coordinateArr = tunnelInfoCoordinateArr.get(i).coordinateArr;
                    if (coordinateArr == null || coordinateArr.size() == 0) {
                        continue;
                    }
                    for (int j = 0; j < coordinateArr.size(); j++) {
                        // coorY goes in the longitude slot, as tunnelInfoLongitude does in
                        // paintBorder, and the result comes back as [longitude, latitude], which
                        // is why point[1] is used as the latitude.
                        double[] point = pos.GCJ02ToBD09(coordinateArr.get(j).coorY, coordinateArr.get(j).coorX);
                        points.add(new LatLng(point[1], point[0]));
                    }
                    boolean contains;
                    contains = SpatialRelationUtil.isPolygonContainsPoint(points, latLng);
                    if (contains) {
                        for (int k = 0; k < locationTask.size(); k++) {
                            if (locationTask.get(k).locationTunnelId == tunnelInfoCoordinateArr.get(i).tunnelInfoId) {
                                // Recording the tapped tunnel keeps isInArea from opening the same
                                // task again while the fix stays inside that tunnel.
                                currentTunnelId = locationTask.get(k).locationTunnelId;
                                Intent intent = new Intent(StartPatrolActivity.this, PerformPatrolTaskActivity.class);
                                intent.putExtra("taskList", (Serializable) locationTask.get(k));
                                intent.putExtra("taskID", taskID);
                                startActivityForResult(intent, REQUEST_CODE_EDIT_RESULT);
                            }
                        }

                    }
                }

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning true swallows taps on map POIs so they have no effect on this screen.
                return true;
            }
        });
    }

    /**
     * 判断当前位置是否在隧道范围内，进入新的隧道时打开对应任务
     */
    private void isInArea() {
        // Without any fix there is nothing to test, and inarea and currentTunnelId are left as
        // they were.
        if (GPSlocation != null) {
            LatLng gpsLatLng = new LatLng(GPSlocation.getLatitude(), GPSlocation.getLongitude());
            CoordinateConverter converter = new CoordinateConverter();
            // The raw fix is WGS-84 GPS and is converted to BD-09, the same system the tunnel
            // polygons are converted into, so the containment test compares like with like.
            converter.from(CoordinateConverter.CoordType.GPS);// 传入的坐标系
            converter.coord(gpsLatLng);// 传入的坐标（经纬度坐标）
            LatLng desLatLng = converter.convert();
            // Location updates can arrive before the tunnel coordinates do; this check makes those
            // early calls return without opening anything.
            if (tunnelInfoCoordinateArr == null || tunnelInfoCoordinateArr.size() == 0) {
                return;
            }
            for (int j = 0; j < tunnelInfoCoordinateArr.size(); j++) {
                List<LatLng> points = new ArrayList<LatLng>();
                List<CoordinateArrInfo> coordinateArr = tunnelInfoCoordinateArr.get(j).coordinateArr;
                if (coordinateArr == null || coordinateArr.size() == 0) {
                    continue;
                }
                for (int p = 0; p < coordinateArr.size(); p++) {
                    double[] point = PositionUtils.GCJ02ToBD09(coordinateArr.get(p).coorY, coordinateArr.get(p).coorX);
                    points.add(new LatLng(point[1], point[0]));
                }
                boolean contains = SpatialRelationUtil.isPolygonContainsPoint(points, desLatLng);
                if (contains) {
                    inarea = true;
                }
                // A task opens only on entering a tunnel other than the current one: with the fix
                // inside tunnel 7 and currentTunnelId 0, task 7 opens and currentTunnelId becomes
                // 7; later fixes still inside 7 open nothing.
                if (contains && currentTunnelId != tunnelInfoCoordinateArr.get(j).tunnelInfoId) {
                    for (int k = 0; k < locationTask.size(); k++) {
                        if (locationTask.get(k).locationTunnelId == tunnelInfoCoordinateArr.get(j).tunnelInfoId) {
                            currentTunnelId = locationTask.get(k).locationTunnelId;
                            Intent intent = new Intent(StartPatrolActivity.this, PerformPatrolTaskActivity.class);
                            intent.putExtra("taskList", (Serializable) locationTask.get(k));
                            intent.putExtra("taskID", taskID);
                            startActivityForResult(intent, REQUEST_CODE_EDIT_RESULT);
                        }
                    }
                }
            }
            // Once the fix is outside every polygon, clearing currentTunnelId means that walking
            // back into tunnel 7 opens its task again.
            if (!inarea) {
                currentTunnelId = 0;
            }
            // Cleared here so the next pass starts with no containment recorded.
            inarea = false;
        }
    }

    /**
     * 实现点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.ll_guide_container:
                ll_guide_container.setVisibility(View.GONE);
                // Persisting false under "patrolGuide" is what makes initView hide the guide on
                // later launches.
                sharedPreferences.edit().putBoolean("patrolGuide", false).apply();
                break;
            case R.id.iv_mapview_location:
                // Uses the most recent fix stored by the listener; with no fix yet the map does
                // not move.
                setLocation(GPSlocation);
                break;
            case R.id.iv_mapview_type_change:
                if (booMapType == 0) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    booMapType = 1;
                    // Returning here has the same effect as break; the next press takes the second
                    // branch and switches back to the normal map.
                    return;
                }
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                booMapType = 0;
                break;
            case R.id.iv_mapview_enlarge:
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                // Refreshed status is needed because refreshZoomControlView reads mapStatus1, not
                // the live map.
                mapStatus1 = mv_patrol_route.getMap().getMapStatus();//更新
                refreshZoomControlView();
                break;
            case R.id.iv_mapview_narrow:
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                mapStatus1 = mv_patrol_route.getMap().getMapStatus();//更新
                refreshZoomControlView();
                break;
            case R.id.btn_stop:
                // operationType 1 stops the patrol and 2 ends it; both go through the same request
                // and the same response branch.
                onRequestStartPatrol(1);
                break;
            case R.id.btn_end:
                onRequestStartPatrol(2);
                break;
        }
    }

    /**
     * 刷新放大缩小视图控件
     */
    private void refreshZoomControlView() {
        // Example with minimum 4 and maximum 21: zoom 12 enables both buttons, zoom 4 disables
        // zoom-out, and any zoom in the else branch (21 or more, or below 4) disables zoom-in.
        if (mapStatus1.zoom > MinLevel && mapStatus1.zoom < MaxLevel) {
            if (!iv_mapview_enlarge.isEnabled()) {
                iv_mapview_enlarge.setEnabled(true);
            }
            if (!iv_mapview_narrow.isEnabled()) {
                iv_mapview_narrow.setEnabled(true);
            }
        } else if (mapStatus1.zoom == MinLevel) {
            iv_mapview_narrow.setEnabled(false);
            iv_mapview_enlarge.setEnabled(true);
        } else {
            iv_mapview_enlarge.setEnabled(false);
            iv_mapview_narrow.setEnabled(true);
        }
    }

    /**
     * 判断是结束还是终止的网络请求
     */
    private void onRequestStartPatrol(int i) {
        // Builds {"taskStopStateInfo":{"operationType":i,"patrolTaskId":taskID},"verify":...};
        // onHandleResponse handles the reply under the same action name.
        JSONObject jsonObject = new JSONObject();
        JSONObject taskStopState = new JSONObject();
        taskStopState.put("operationType", i);
        taskStopState.put("patrolTaskId", taskID);
        jsonObject.put("taskStopStateInfo", taskStopState);
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.update.patroltaskstopstate", jsonObject.toJSONString(), false);
    }

    /**
     * 初始化地图数据
     */
    private void initMap() {
        // The map's built-in zoom controls are hidden because the image buttons and
        // refreshZoomControlView take their place.
        mv_patrol_route.setZoomControlsPosition(new Point(0, 0));
        mv_patrol_route.showZoomControls(false);
        mBaiduMap = mv_patrol_route.getMap();//获取map
        mBaiduMap.getUiSettings().setCompassEnabled(false);//指南针关闭
        mapStatus1 = mBaiduMap.getMapStatus();//更新
        MaxLevel = mBaiduMap.getMaxZoomLevel();//获取最大最小缩放比例
        MinLevel = mBaiduMap.getMinZoomLevel();
        View child = mv_patrol_route.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The tunnel request waits for the map to finish loading, so paintBorder draws and fits
        // the view on a ready map.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                onRequestTunnelInfo();
            }
        });
    }

    /**
     * 获取隧道坐标信息
     */
    private void onRequestTunnelInfo() {
        JSONObject jsonObject = new JSONObject();
        // When there are no tasks, mosaicTunnelInfoArr returns null and the request carries a null
        // id array.
        jsonObject.put("tunnelInfoIdArr", mosaicTunnelInfoArr());
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.tunnelinfocoordinate", jsonObject.toJSONString(), false);
    }

    /**
     * 拼接隧道id的数组
     */
    private JSONArray mosaicTunnelInfoArr() {
        // Null rather than an empty array is returned for no tasks, and onRequestTunnelInfo puts
        // it into the request unchanged.
        if (locationTask == null || locationTask.size() == 0) {
            return null;
        }
        JSONArray tunnelInfoIdArr = new JSONArray();
        // One id per task in task order; duplicate tasks give duplicate ids here, and setListOrder
        // removes those duplicates afterwards.
        for (int i = 0; i < locationTask.size(); i++) {
            tunnelInfoIdArr.add(locationTask.get(i).locationTunnelId);
        }
        return tunnelInfoIdArr;
    }

    /**
     * 把集合内的对象去重，并按任务顺序整理隧道坐标信息
     */
    private void setListOrder() {
        if (locationTask != null && locationTask.size() != 0) {
            // A LinkedHashSet drops tasks that are equal under LocationTaskArrBean's
            // equals/hashCode while keeping first-seen order, and the list is refilled in place so
            // every later lookup sees the de-duplicated tasks.
            Set<LocationTaskArrBean> set = new LinkedHashSet<LocationTaskArrBean>();
            set.addAll(locationTask);
            locationTask.clear();
            locationTask.addAll(set);
            // Task order drives the result: a tunnel returned by the server that matches no task
            // is left out, and one returned twice is added twice.
            for (int i = 0; i < locationTask.size(); i++) {
                for (int j = 0; j < tunnelInfoCoordinateArr.size(); j++) {
                    if (tunnelInfoCoordinateArr.get(j).tunnelInfoId == locationTask.get(i).locationTunnelId) {
                        tunnelCoordinateInfos.add(tunnelInfoCoordinateArr.get(j));
                    }
                }
            }
        }
    }

    /**
     * 画隧道点和范围
     */
    private void paintBorder() {
        List<LatLng> pointsTunnel = new ArrayList<>();
        final List<OverlayOptions> overlayOptionsList = new ArrayList<>();
        for (int i = 0; i < tunnelCoordinateInfos.size(); i++) {
            // The tunnel's centre point is converted into BD-09 the same way as the boundary
            // points, with longitude first and the result read as [longitude, latitude].
            double[] point = PositionUtils.GCJ02ToBD09(tunnelCoordinateInfos.get(i).tunnelInfoLongitude, tunnelCoordinateInfos.get(i).tunnelInfoLatitude);
            LatLng tunnelInfo = new LatLng(point[1], point[0]);

            LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View customView = factory.inflate(R.layout.patrol_map_view, null);
            TextView tv_patrol_order = (TextView) customView.findViewById(R.id.tv_patrol_order);
            LinearLayout ll_patrol_container = (LinearLayout) customView.findViewById(R.id.ll_patrol_container);
            ImageView iv_patrol_state = (ImageView) customView.findViewById(R.id.iv_patrol_state);
            // The 1-based label gives each tunnel's order along the patrol, and that order also
            // sets the order of the connecting line.
            tv_patrol_order.setText(i + 1 + "");
            //填报情况
            if (judgeFill(tunnelCoordinateInfos.get(i).tunnelInfoId) == 0) {
                // judgeFill returns 0 when every demand is filled, 1 when only some are and 2 when
                // none are, so these branches pick the complete, half and empty styles.
                ll_patrol_container.setBackground(getResources().getDrawable(R.drawable.fill_complete_bg));
                iv_patrol_state.setImageResource(R.drawable.fill_ok_icon);
            } else if (judgeFill(tunnelCoordinateInfos.get(i).tunnelInfoId) == 1) {
                ll_patrol_container.setBackground(getResources().getDrawable(R.drawable.fill_half_bg));
                iv_patrol_state.setImageResource(R.drawable.fill_ok_icon);
            } else if (judgeFill(tunnelCoordinateInfos.get(i).tunnelInfoId) == 2) {
                ll_patrol_container.setBackground(getResources().getDrawable(R.drawable.fill_null_bg));
                iv_patrol_state.setImageResource(R.drawable.fill_tunnel_icon);
            }

            Bundle bundle = new Bundle();
            // The marker click listener reads this index back to find the tunnel in
            // tunnelCoordinateInfos.
            bundle.putInt("position", i);
            // 在地图上添加Marker，并显示
            BitmapDescriptor customMarkerView = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(customView));
            MarkerOptions options = new MarkerOptions().position(tunnelInfo).icon(customMarkerView).extraInfo(bundle);

            mBaiduMap.addOverlay(options);
            // The same marker options are handed to the OverlayManager below.
            overlayOptionsList.add(options);

            // Every tunnel adds a point to the route line, even one with no boundary coordinates.
            pointsTunnel.add(tunnelInfo);

            List<LatLng> points = new ArrayList<>();
            List<CoordinateArrInfo> coordinateArr = tunnelCoordinateInfos.get(i).coordinateArr;

            // A tunnel without boundary points still gets its marker and route point but no
            // polygon.
            if (coordinateArr == null || coordinateArr.size() == 0) {
                continue;
            } else {
                for (int j = 0; j < coordinateArr.size(); j++) {
                    double[] point1 = PositionUtils.GCJ02ToBD09(coordinateArr.get(j).coorY, coordinateArr.get(j).coorX);
                    points.add(new LatLng(point1[1], point1[0]));
                }
                // The tunnel's hex colour is drawn with alpha 170 for the border and 85 for the
                // fill, out of 255, so the outline shows more strongly than the shaded area.
                PolygonOptions mPolygonOptions = new PolygonOptions()
                        .points(points)
                        .stroke(new Stroke(5, ColorUtil.changeAlpha(ColorUtil.HextoColor(tunnelCoordinateInfos.get(i).tunnelInfoColor), 170)))
                        .fillColor(ColorUtil.changeAlpha(ColorUtil.HextoColor(tunnelCoordinateInfos.get(i).tunnelInfoColor), 85));
                mBaiduMap.addOverlay(mPolygonOptions);
            }
        }

        // A polyline needs at least two points; it joins the tunnel markers in task order.
        if (pointsTunnel.size() > 1) {
            OverlayOptions lineOption = new PolylineOptions().width(10)
                    .color(getResources().getColor(R.color.invitation_yellow)).points(pointsTunnel);
            mBaiduMap.addOverlay(lineOption);
        }

        OverlayManager mOverlayManager = new OverlayManager(mBaiduMap) {
            @Override
            public List<OverlayOptions> getOverlayOptions() {
                return overlayOptionsList;
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }

            @Override
            public boolean onPolylineClick(Polyline polyline) {
                return false;
            }
        };
        // The OverlayManager is built over overlayOptionsList and its zoomToSpan call is made
        // right after addToMap.
        mOverlayManager.addToMap();
        mOverlayManager.zoomToSpan();

        /*当巡逻区域只有一个点时试用*/
        if (pointsTunnel.size() == 1) {
            // With one tunnel the view is centred on its marker at zoom 15 instead.
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(pointsTunnel.get(0)).zoom(15.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 判断巡逻任务填报情况
     */
    private int judgeFill(int id) {
        // Stays empty when no task matches the id, so the counter and size are both 0 and the
        // tunnel is reported as complete.
        List<LocationTaskInfoArrBean> locationTaskInfoArr = new ArrayList<>();
        int i = 0;
        for (int k = 0; k < locationTask.size(); k++) {
            if (id == locationTask.get(k).locationTunnelId) {
                locationTaskInfoArr = locationTask.get(k).locationTaskInfoArr;
                for (int j = 0; j < locationTaskInfoArr.size(); j++) {
                    // Demands of classify 6 are judged by their soil and air grow items; every
                    // other demand counts as filled when it has a non-empty result or at least one
                    // image.
                    if (locationTaskInfoArr.get(j).taskDemandClassify != 6) {
                        if ((locationTaskInfoArr.get(j).taskDemandResult != null && !"".equals(locationTaskInfoArr.get(j).taskDemandResult)) || (locationTaskInfoArr.get(j).patrolTaskImgArr != null && locationTaskInfoArr.get(j).patrolTaskImgArr.size() != 0)) {
                            i++;
                        }
                    } else {
                        // A classify-6 demand with no grow items at all counts as filled, and one
                        // with items counts once any item has a value.
                        if (locationTaskInfoArr.get(j).taskDemandGrowSoil.size() == 0 && locationTaskInfoArr.get(j).taskDemandGrowAir.size() == 0) {
                            i++;
                        } else if (!isEmpty(locationTaskInfoArr.get(j).taskDemandGrowSoil, locationTaskInfoArr.get(j).taskDemandGrowAir)) {
                            i++;
                        }
                    }
                }
            }
        }
        // Example: 3 demands with 2 filled gives 1 (partial), 3 filled gives 0 and none filled
        // gives 2.
        if (i == locationTaskInfoArr.size()) {
            return 0;
        } else if (i != 0 && i < locationTaskInfoArr.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 一次性填报对象集合是否填报
     */
    private boolean isEmpty(ArrayList<LocationTaskGrowBean> taskDemandGrowSoil, ArrayList<LocationTaskGrowBean> taskDemandGrowAir) {
        // Returns false at the first soil or air item whose detail value is non-empty; true only
        // when every item in both lists is null or empty.
        for (int i = 0; i < taskDemandGrowSoil.size(); i++) {
            if (taskDemandGrowSoil.get(i).getDetailsValue() != null && !TextUtils.isEmpty(taskDemandGrowSoil.get(i).getDetailsValue())) {
                return false;
            }
        }
        for (int i = 0; i < taskDemandGrowAir.size(); i++) {
            if (taskDemandGrowAir.get(i).getDetailsValue() != null && !TextUtils.isEmpty(taskDemandGrowAir.get(i).getDetailsValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 把隧道点自定义View转成Bitmap
     */
    private Bitmap getBitmapFromView(View view) {
        // Clears any earlier cache, then measures with UNSPECIFIED specs so the detached inflated
        // view takes its natural size, and lays it out at that size before it is drawn into the
        // cache.
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 接收网络请求回来的数据
     */
    @Override
    public void onHandleResponse(String action, String json) {
        try {
            if ("app.update.patroltaskstopstate".equals(action)) {
                BaseBean bean = JSON.parseObject(json, BaseBean.class);
                if (bean != null) {
                    // On success the task list is told to refresh by broadcast,
                    // ManualPatrolActivity is opened and this screen finishes; otherwise the
                    // server's message is shown.
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        Intent intent = new Intent();
                        intent.setAction("action_refresh_task_list");
                        sendBroadcast(intent);
                        startActivity(new Intent(this, ManualPatrolActivity.class));
                        finish();
                    } else {
                        T.showShort(this, bean.invoke_message);
                    }
                }
            } else if ("app.get.tunnelinfocoordinate".equals(action)) {
                TunnelCoordinateBean bean = JSON.parseObject(json, TunnelCoordinateBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        // Stored before the empty check, so an empty reply leaves the field empty
                        // and the click and area checks return early.
                        tunnelInfoCoordinateArr = bean.tunnelInfoCoordinateArr;
                        if (tunnelInfoCoordinateArr == null || tunnelInfoCoordinateArr.size() == 0) {
                            return;
                        }
                        // setListOrder must fill tunnelCoordinateInfos before paintBorder reads
                        // it, and isInArea then tests the current fix at once instead of waiting
                        // for the next GPS update.
                        setListOrder();
                        paintBorder();
                        isInArea();

                    } else {
                        T.showShort(this, bean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from parsing or drawing is printed and otherwise ignored, leaving the
            // map as it was.
            e.printStackTrace();
        }
    }

    /**
     * 队员位置刷新
     */
    private void setLocation(Location location2) {
        if (location2 != null) {
            // The GPS fix is converted to BD-09 so the location dot sits in the same coordinate
            // system as the tunnel overlays.
            LatLng gpsLatLng = new LatLng(location2.getLatitude(), location2.getLongitude());
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);// 传入的坐标系
            converter.coord(gpsLatLng);// 传入的坐标（经纬度坐标）
            LatLng des = converter.convert();

            if (des != null) {
                mBaiduMap.setMyLocationEnabled(true);

                MyLocationData locData = new MyLocationData.Builder()
                        .latitude(des.latitude)
                        .longitude(des.longitude)
                        .build();

                mBaiduMap.setMyLocationData(locData);

                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.mapview_location_icon);
                // FOLLOWING mode keeps the map centred on the dot as new data is set; the
                // configuration is rebuilt on every call.
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, mCurrentMarker);
                mBaiduMap.setMyLocationConfigeration(config);
            }
        }
    }

    /**
     * 初始化手机自带的locationManager
     */
    private void initLocation() {
        //获取地理位置管理器
        mLocationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        //获取Location
        String bestProvider = mLocationManager.getBestProvider(getCriteria(), true);
        // getBestProvider is asked only for enabled providers, so it may return null and leave
        // GPSlocation unset; getLastKnownLocation may also return null.
        if (bestProvider != null) {
            GPSlocation = mLocationManager.getLastKnownLocation(bestProvider);
        }
        // The listener fields are initialised at construction, before onCreate, so they are
        // non-null here.
        // GpsStatus listeners are refused from Android 11 (R) on; there the satellite count is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            mLocationManager.addGpsStatusListener(listener);
        }
        // A minimum time and distance of 0 deliver every GPS fix, and each one triggers
        // setLocation and an isInArea pass.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and data must then be non-null because
        // getSerializableExtra is called on it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT_RESULT:
                    taskDemandInfoArr = (List<TaskDemandInfoArrBean>) data.getSerializableExtra("taskResult");
                    if (taskDemandInfoArr != null) {
                        // The returned results are merged into locationTask first, then every
                        // overlay is removed so paintBorder can redraw markers with colours
                        // recomputed by judgeFill without stacking them on the old ones.
                        setPerformResult();
                        mBaiduMap.clear();
                        paintBorder();
                    }
                    break;
            }
        }
    }

    /**
     * GPS状态的监听
     */
    GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                //第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    break;
                //卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    //获取当前状态
                    GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                    //获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    //创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    // The satellite count is kept only inside this case, and the loop is bounded
                    // by maxSatellites from the same status.
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        GpsSatellite s = iters.next();
                        count++;
                    }
                    break;
                //定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
                //定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    break;
            }
        }
    };

    /**
     * 位置改变的监听
     */
    private LocationListener locationListener = new LocationListener() {
        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        //Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            // getLastKnownLocation may return null for a provider that was just enabled;
            // setLocation ignores null, and isInArea checks GPSlocation before using it.
            Location location = mLocationManager.getLastKnownLocation(provider);//获取上一次的位置
            GPSlocation = mLocationManager.getLastKnownLocation(provider);
            setLocation(location);
            // Message 1 sends the area check through the handler, whose handleMessage calls
            // isInArea.
            handler.sendEmptyMessage(1);
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        //Provider的位置在改变时触发此函数
        @Override
        public void onLocationChanged(Location location) {
            // Storing the fix first matters because both the handler-driven isInArea and the
            // locate button read GPSlocation rather than this parameter.
            GPSlocation = location;
            setLocation(location);
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Created without a Looper argument, so it binds to the thread that creates the activity and
     * runs isInArea there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isInArea();
                    break;
            }
        }
    };


    /**
     * 定位条件
     */
    private Criteria getCriteria() {
        // Fine accuracy with low power and no cost, bearing or altitude needs; used only to choose
        // the provider for the first last-known fix.
        Criteria criteria = new Criteria();
        // 设置定位精确度  Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * 把返回的结果填充在原本任务里面
     */
    private void setPerformResult() {
        // For each demand in each task, copies the result, images and grow lists from the returned
        // item with the same taskDemandId; demands that are not returned keep their old values,
        // and if two returned items share an id the later one wins.
        for (int i = 0; i < locationTask.size(); i++) {
            List<LocationTaskInfoArrBean> locationTaskInfoArrs = locationTask.get(i).locationTaskInfoArr;
            for (int j = 0; j < locationTaskInfoArrs.size(); j++) {
                for (int k = 0; k < taskDemandInfoArr.size(); k++) {
                    if (locationTaskInfoArrs.get(j).taskDemandId == taskDemandInfoArr.get(k).taskDemandId) {
                        locationTaskInfoArrs.get(j).taskDemandResult = taskDemandInfoArr.get(k).taskResult;
                        locationTaskInfoArrs.get(j).patrolTaskImgArr = taskDemandInfoArr.get(k).taskImgInfoArr;
                        locationTaskInfoArrs.get(j).taskDemandGrowAir = taskDemandInfoArr.get(k).taskDemandGrowAir;
                        locationTaskInfoArrs.get(j).taskDemandGrowSoil = taskDemandInfoArr.get(k).taskDemandGrowSoil;
                    }
                }

            }
        }

    }

    /**
     * 调用map方法
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed with the activity, and the location listeners are removed
        // under the same SDK check that was used to register them.
        mv_patrol_route.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            mLocationManager.removeGpsStatusListener(listener);
        }
        mLocationManager.removeUpdates(locationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is resumed and paused together with the activity.
        mv_patrol_route.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_patrol_route.onPause();
    }
}
