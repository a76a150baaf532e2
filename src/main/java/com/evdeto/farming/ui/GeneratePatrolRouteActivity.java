/*
 * Draws a patrol route on a Baidu map and saves it to the server. The patrol points and their
 * tasks come in through the intent. Once the map loads, the activity requests the coordinates of
 * those points, puts them in the intent's order, and draws numbered markers, coloured area
 * polygons and a connecting polyline with its length. Either submit button fits the view to the
 * route, waits, snapshots the map and encodes the image. It then posts the route with its tasks,
 * deleting the previously saved route first if one exists. A location listener keeps the device
 * position in BD-09 for the locate button.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.CoordinateArrInfo;
import com.evdeto.farming.bean.GenerateRouteBean;
import com.evdeto.farming.bean.LocationTaskGrowBean;
import com.evdeto.farming.bean.PatrolMissionsBean;
import com.evdeto.farming.bean.SavePatrolMissionsBean;
import com.evdeto.farming.bean.TunnelCoordinateBean;
import com.evdeto.farming.bean.TunnelCoordinateInfo;
import com.evdeto.farming.overlayutil.OverlayManager;
import com.evdeto.farming.util.ColorUtil;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.PositionUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Function：生成观察作业线路
 */
public class GeneratePatrolRouteActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = GeneratePatrolRouteActivity.class.getSimpleName();
    private MapView mv_patrol_route;
    private BaiduMap mBaiduMap;
    private EditText et_line_name;
    private ImageButton search_clear;
    private TextView tv_route_length;
    private Button btn_complete, btn_issue_task;
    private ImageView iv_mapview_location, iv_mapview_type_change, iv_mapview_enlarge, iv_mapview_narrow;

    /**
     * Total route distance in metres, summed by paintBorder from DistanceUtil results between
     * consecutive points.
     */
    private double length = 0;       //路线长度
    /**
     * Cached map status, read again after each zoom button press so refreshZoomControlView sees
     * the current zoom level.
     */
    private MapStatus mapStatus1;
    /**
     * Zoom bounds read once in initMap from the map; refreshZoomControlView compares against them.
     */
    private float MaxLevel, MinLevel;     //地图的缩放级别
    /**
     * Device position already converted to BD-09; it stays null until the first location callback,
     * and the locate button does nothing until then.
     */
    private LatLng myLocation;        //当前定位的位置
    private int booMapType = 0;     //切换地图标识 0：平面  1：卫星
    /**
     * tunnelInfoCoordinateArr holds the server response as received; tunnelCoordinateInfos is the
     * copy reordered by setListOrder, and it is the list paintBorder draws.
     */
    private List<TunnelCoordinateInfo> tunnelCoordinateInfos, tunnelInfoCoordinateArr;
    /**
     * Filled by the snapshot callback and read by mosaicImgArr; the image is attached to the
     * request only when md5_image is not empty.
     */
    private String suffix, md5_image, icon; //地图快照
    /**
     * Built in paintBorder around the marker and polyline options; both submit buttons call
     * zoomToSpan on it so the snapshot shows the whole route.
     */
    private OverlayManager overlayManager;
    /**
     * Replaced in onCreate by the intent extra; each entry pairs a selected patrol point with its
     * task list.
     */
    private ArrayList<SavePatrolMissionsBean> patrolMissionsList = new ArrayList<>();
    /**
     * Reassigned for each point inside paintBorder to that point's polygon corners.
     */
    private List<CoordinateArrInfo> coordinateArr;
    private ProgressDialog pd;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Two fixed decimals, e.g. 1234.5 formats as "1234.50" and 0.5 as ".50", since "#" prints no
     * leading zero.
     */
    private DecimalFormat df = new DecimalFormat("#.00");
    /**
     * 此变量检测 “完    成” 与 “下一步” 点击
     * 0 "下一步"
     * 1 “完   成”
     */
    private int isCompleteClick;
    /**
     * Zero until an add request succeeds and returns an id; a non-zero value makes the next submit
     * delete that route before adding again.
     */
    private int routeID;

    /**
     * The intent extra is read before initMap, because the map-loaded callback sends the
     * coordinate request that reads patrolMissionsList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_patrol_route);
        // A missing extra leaves the list null, and the mosaic methods then return null.
        patrolMissionsList = (ArrayList<SavePatrolMissionsBean>) getIntent().getSerializableExtra("patrolMissionsList");
        initView();
        setListener();
        initMap();
        initBaiduLocation();
    }

    private void initView() {
        setCustomTitle("生成观察路线");
        // Starts empty so setListOrder can append the matched coordinates to it.
        tunnelCoordinateInfos = new ArrayList<>();
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        mv_patrol_route = findViewById(R.id.mv_patrol_route);
        et_line_name = (EditText) findViewById(R.id.et_line_name);
        search_clear = (ImageButton) findViewById(R.id.search_clear);
        tv_route_length = (TextView) findViewById(R.id.tv_route_length);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_issue_task = (Button) findViewById(R.id.btn_issue_task);
        iv_mapview_location = (ImageView) findViewById(R.id.iv_mapview_location);
        iv_mapview_type_change = (ImageView) findViewById(R.id.iv_mapview_type_change);
        iv_mapview_enlarge = (ImageView) findViewById(R.id.iv_mapview_enlarge);
        iv_mapview_narrow = (ImageView) findViewById(R.id.iv_mapview_narrow);
        // One dialog is shared by both submit buttons; it is dismissed from onHandleResponse once
        // the save finishes or fails.
        pd = new ProgressDialog(this);
    }

    private void setListener() {
        search_clear.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        btn_issue_task.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        iv_mapview_location.setOnClickListener(this);
        iv_mapview_type_change.setOnClickListener(this);
        iv_mapview_enlarge.setOnClickListener(this);
        iv_mapview_narrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:           //返回
                finish();
                break;
            case R.id.search_clear:           //删除
                et_line_name.setText("");
                break;
            case R.id.btn_complete:           //完成
                // A route name is required; without it no snapshot or request is started.
                if (TextUtils.isEmpty(et_line_name.getText().toString().trim())) {
                    T.showShort(this, "请输入路线名称");
                } else {
                    // Fit all route overlays into view first; message 2 fires 1500 ms later so the
                    // camera has moved before getMapImage takes the snapshot.
                    overlayManager.zoomToSpan();
                    handler.sendEmptyMessageDelayed(2, 1500);
                    // The empty cancel listener means the back key only closes the dialog; the
                    // delayed snapshot and the requests still run.
                    pd.setCanceledOnTouchOutside(false);
                    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    pd.show();
                    // Read in onHandleResponse after a successful add: 1 returns to route
                    // management.
                    isCompleteClick = 1;
                }
                break;
            case R.id.btn_issue_task:           //下一步
                if (TextUtils.isEmpty(et_line_name.getText().toString().trim())) {
                    T.showShort(this, "请输入路线名称");
                } else {
                    // Same snapshot-and-save flow as the complete button; isCompleteClick 0 opens
                    // task release after saving instead.
                    overlayManager.zoomToSpan();
                    handler.sendEmptyMessageDelayed(2, 1500);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    pd.show();
                    isCompleteClick = 0;
                }
                break;
            case R.id.iv_mapview_location:        //定位
                //定位到当前位置
                if (myLocation == null) {
                    break;
                }
                // Each press adds another marker overlay at the current position; earlier ones are
                // not removed.
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mapview_location_icon);
                OverlayOptions option1 = new MarkerOptions().position(myLocation).icon(bitmap);
                mBaiduMap.addOverlay(option1);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(myLocation).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            case R.id.iv_mapview_type_change:        //切换地图类型
                // booMapType mirrors the map type so one button toggles between normal and
                // satellite.
                if (booMapType == 0) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);//切换为卫星地图
                    booMapType = 1;
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//切换为普通地图
                    booMapType = 0;
                }
                break;
            case R.id.iv_mapview_enlarge:        //放大
                // The status is read again after zooming so the enable state of the zoom buttons
                // follows the new level.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                mapStatus1 = mv_patrol_route.getMap().getMapStatus();
                refreshZoomControlView();
                break;
            case R.id.iv_mapview_narrow:        //缩小
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                mapStatus1 = mv_patrol_route.getMap().getMapStatus();
                refreshZoomControlView();
                break;
        }
    }

    /**
     * 定位SDK配置GPS定位
     */
    private void initBaiduLocation() {
        // The SDK is asked for GCJ-02 coordinates with GPS enabled; the listener converts them to
        // BD-09 before storing.
        mLocationClient = new LocationClient(this);
        //定位SDK参数设置
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("gcj02");
        mLocationClient.setLocOption(option);
        // 注册定位监听
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        //开启定位
        mLocationClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Runs for each location result; on any exception the error is logged and myLocation keeps
         * its previous value.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                // The conversion takes longitude then latitude and returns them in the same order,
                // so bd[1] is the latitude given to LatLng.
                double[] bd = PositionUtils.GCJ02ToBD09(location.getLongitude(), location.getLatitude());
                myLocation = new LatLng(bd[1], bd[0]);
            } catch (Exception e) {
                L.e("log", "Baidu location has error", e);
            }
        }
    }

    /**
     * 刷新缩放按钮view
     */
    private void refreshZoomControlView() {
        // Disables the button that would pass a bound. For example, with bounds 4 and 21, a level
        // of 12 enables both buttons, 4 disables zoom-out, and 21 (or anything not strictly inside
        // the range and not equal to the minimum) disables zoom-in.
        float level = mapStatus1.zoom;
        if (level > MinLevel && level < MaxLevel) {
            if (!iv_mapview_enlarge.isEnabled()) {
                iv_mapview_enlarge.setEnabled(true);
            }
            if (!iv_mapview_narrow.isEnabled()) {
                iv_mapview_narrow.setEnabled(true);
            }
        } else if (level == MinLevel) {
            iv_mapview_narrow.setEnabled(false);
            iv_mapview_enlarge.setEnabled(true);
        } else {
            iv_mapview_enlarge.setEnabled(false);
            iv_mapview_narrow.setEnabled(true);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The built-in zoom controls are hidden because the layout's own enlarge and narrow
        // buttons replace them.
        mv_patrol_route.setZoomControlsPosition(new Point(0, 0));//缩放控件位置
        mv_patrol_route.showZoomControls(false);//关掉缩放控件
        mBaiduMap = mv_patrol_route.getMap();
        mBaiduMap.getUiSettings().setCompassEnabled(false);//不展示指南针
        mapStatus1 = mBaiduMap.getMapStatus();
        MaxLevel = mBaiduMap.getMaxZoomLevel(); //最大级地图
        MinLevel = mBaiduMap.getMinZoomLevel(); //最小级地图
        // Hides child 1 of the MapView, but only when it is an ImageView or ZoomControls.
        View child = mv_patrol_route.getChildAt(1);//隐藏百度地图Logo
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//切换为普通地图
        // The coordinate request is sent only after the map has loaded, so the drawing in its
        // response goes onto a ready map.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                //地图加载回调（调用网络请求）
                onRequestTunnelInfo();
            }
        });
    }

    /**
     * 生成作业任务楼层边框 ---GCJ-02-->>BD-09
     */
    @SuppressLint("LongLogTag")
    private void paintBorder() {
        ArrayList<LatLng> points = new ArrayList<>();
        final List<OverlayOptions> options = new ArrayList<>();

        // Loop order follows tunnelCoordinateInfos, so marker label i + 1 and the polyline vertex
        // order both match the order set by setListOrder.
        for (int i = 0; i < tunnelCoordinateInfos.size(); i++) {
            //隧道楼层中心点
            double[] doubles = PositionUtils.GCJ02ToBD09(tunnelCoordinateInfos.get(i).tunnelInfoLongitude, tunnelCoordinateInfos.get(i).tunnelInfoLatitude);
            final LatLng latlng = new LatLng(doubles[1], doubles[0]);
            // A fresh marker layout is inflated per point, labelled with its sequence number, and
            // rendered to a bitmap for the marker icon.
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.patrol_map_view, null);
            TextView tv_patrol_order = (TextView) view.findViewById(R.id.tv_patrol_order);
            tv_patrol_order.setText(String.valueOf(i + 1));
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(view));
            OverlayOptions option = new MarkerOptions().position(latlng).icon(bitmapDescriptor);
            mBaiduMap.addOverlay(option);
            // Markers and the polyline are collected in options so the OverlayManager can fit the
            // view around them; polygons are not collected.
            options.add(option);
            points.add(latlng);
            //隧道楼层颜色坐标
            ArrayList<LatLng> points1 = new ArrayList<>();
            coordinateArr = tunnelCoordinateInfos.get(i).coordinateArr;
            // A point without area corners still gets its marker and stays on the route; only its
            // polygon is skipped.
            if (coordinateArr == null || coordinateArr.size() == 0) {
                continue;
            }
            for (int j = 0; j < coordinateArr.size(); j++) {
                // coorY is passed as longitude and coorX as latitude to the conversion.
                double[] doubles2 = PositionUtils.GCJ02ToBD09(coordinateArr.get(j).coorY, coordinateArr.get(j).coorX);
                points1.add(new LatLng(doubles2[1], doubles2[0]));
            }
            // Border and fill use the point's hex colour, with alpha set to 170 for the 5-pixel
            // stroke and 85 for the fill.
            OverlayOptions option1 = new PolygonOptions().points(points1).stroke(new Stroke(5, ColorUtil.changeAlpha(ColorUtil.HextoColor(tunnelCoordinateInfos.get(i).tunnelInfoColor), 170)))
                    .fillColor(ColorUtil.changeAlpha(ColorUtil.HextoColor(tunnelCoordinateInfos.get(i).tunnelInfoColor), 85));
            mBaiduMap.addOverlay(option1);
        }
        //如果定位选点只有一个，不生成路线
        if (points.size() != 1) {
            OverlayOptions option2 = new PolylineOptions().width(10).color(getResources().getColor(R.color.invitation_yellow)).points(points);
            mBaiduMap.addOverlay(option2);
            options.add(option2);
            for (int i = 0; i < points.size(); i++) {
                if (i + 1 < points.size()) {
                    length += DistanceUtil.getDistance(points.get(i), points.get(i + 1));
                }
            }
            // The unit is chosen by the digit count of the whole metres: below 1000 shows metres,
            // 1000 to 99999 shows kilometres (12345.6 becomes "12.35公里"), and larger values are
            // divided by 100000 (250000 becomes "2.50百公里").
            if (String.valueOf((int) length).length() < 4) {
                tv_route_length.setText(df.format(length) + "米");
            } else if (String.valueOf((int) length).length() < 6) {
                tv_route_length.setText(df.format(length / 1000) + "公里");
            } else {
                tv_route_length.setText(df.format(length / 100000) + "百公里");
            }
        }
        // The manager exposes only the collected options, and its click callbacks return false so
        // marker and polyline taps are reported as unhandled.
        overlayManager = new OverlayManager(mBaiduMap) {
            // 重写OverlayManager类
            // 覆写下述三个方法
            @Override
            public List<OverlayOptions> getOverlayOptions() {
                return options;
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
        overlayManager.addToMap();//将所有Overlay 添加到地图上
        overlayManager.zoomToSpan();
        // With a single point there is no line to fit, so the camera centres on the device
        // location at zoom 18 instead.
        if (points.size() == 1) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(myLocation).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 保存地图快照
     */
    private void getMapImage() {
        if (mBaiduMap != null) {
            // The snapshot arrives asynchronously. It is saved to a file, reloaded scaled to 500
            // by 500, recompressed as JPEG at quality 75, and then hashed and Base64-encoded.
            // Message 1 then starts the save request.
            mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    if (snapshot != null) {
                        String fileName = FileUtil.saveBitmap("JCamera", snapshot);
                        int i = fileName.lastIndexOf(".");
                        // The suffix is the text after the last dot of the saved file name, e.g.
                        // "jpg" from "a.jpg".
                        suffix = fileName.substring(i + 1, fileName.length());
                        Bitmap bm = ImageUtils.getBitmap(fileName, 500, 500);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        byte[] b = baos.toByteArray();
                        // The MD5 is taken over the same JPEG bytes that are Base64-encoded, so
                        // file_md5 matches file_byte.
                        md5_image = MD5.getMD5(b);
                        // NO_WRAP keeps line breaks out of the string placed in the JSON body.
                        String encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);
                        icon = encodedImage;
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        }
    }

    /**
     * 将view转为Bitmap
     */
    private Bitmap getBitmapFromView(View v) {
        // Any old cache is cleared, then the view is measured with UNSPECIFIED specs so it takes
        // its natural size and laid out at that size. This is needed because the view was never
        // attached to a window, and the drawing cache would be empty without a layout pass.
        v.destroyDrawingCache();
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }

    /**
     * 添加生成路线请求
     */
    private void onRequestAddPatrolRoute() {
        // The body nests the route under artificialPatrollLineInfo, with the verify token beside
        // it; the response comes back through onHandleResponse under the same action name.
        JSONObject map = new JSONObject();
        JSONObject ArTask = new JSONObject();
        ArTask.put("lineName", et_line_name.getText().toString().trim());
        ArTask.put("baseId", SharedPreferenceUtil.getBaseID());
        ArTask.put("tunnelInfoIdArr", mosaicTunnelInfoArr());
        ArTask.put("locationTask", mosaicTaskInfoArr());
        // The snapshot array is added only when getMapImage produced a hash.
        if (!TextUtils.isEmpty(md5_image)) {
            ArTask.put("image_infos", mosaicImgArr());
        }
        map.put("artificialPatrollLineInfo", ArTask);
        map.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.add.patrolllineinfo", map.toJSONString(), false);
    }

    /**
     * 删除当前线路
     */
    private void onRequestDeleteRoute() {
        JSONObject map = new JSONObject();
        // Removes the route saved by an earlier submit; the remove response then sends a fresh add
        // request.
        map.put("patrollLineId", routeID);
        map.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.remove.patrolllineinfo", map.toJSONString(), false);
    }

    /**
     * 工具点坐标请求
     */
    private void onRequestTunnelInfo() {
        // Requests coordinates for every selected point; the response is handled in
        // onHandleResponse, which orders and draws them.
        JSONObject map = new JSONObject();
        map.put("tunnelInfoIdArr", mosaicTunnelInfoArr());
        map.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.tunnelinfocoordinate", map.toJSONString(), false);
    }

    /**
     * 拼接地图快照JSON
     */
    private JSONArray mosaicImgArr() {
        // Always a one-element array describing the single map snapshot.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("suffix", suffix);
        jsonObject.put("file_md5", md5_image);
        jsonObject.put("file_byte", icon);
        jsonArray.add(jsonObject);
        return jsonArray;
    }

    /**
     * 拼接观察路线的工具点JSON
     */
    private JSONArray mosaicTunnelInfoArr() {
        // Returns null when no points were passed in, so the tunnelInfoIdArr field carries no ids.
        if (patrolMissionsList == null || patrolMissionsList.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < patrolMissionsList.size(); i++) {
            // Ids are added in the intent's list order.
            jsonArray.add(patrolMissionsList.get(i).getSelectPatrolAddressInfo().tunnelInfoId);
        }
        return jsonArray;
    }

    /**
     * 拼接观察任务的JSON
     */
    private JSONArray mosaicTaskInfoArr() {
        // Flattens every point's tasks into one array, each task tagged with its point id; two
        // points with 2 and 3 tasks give 5 objects.
        if (patrolMissionsList == null || patrolMissionsList.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < patrolMissionsList.size(); i++) {
            ArrayList<PatrolMissionsBean> list = patrolMissionsList.get(i).getList();
            for (int k = 0; k < list.size(); k++) {
                JSONObject object = new JSONObject();
                object.put("tunnelInfoId", patrolMissionsList.get(i).getSelectPatrolAddressInfo().tunnelInfoId);
                object.put("taskName", list.get(k).getTaskName());
                // The taskState key is filled from getTaskType.
                object.put("taskState", list.get(k).getTaskType());
                object.put("taskClassify", list.get(k).getTaskClassify());
                // A null demand is sent as an empty string.
                object.put("taskDemand", list.get(k).getTaskDemand() == null ? "" : list.get(k).getTaskDemand());
                // Only tasks with classify 6 carry growth arrays: soil entries tagged "1", air
                // entries tagged "2", and an empty or null list omits its key.
                if (6 == list.get(k).getTaskClassify()) {
                    if (list.get(k).getSoilList() != null && list.get(k).getSoilList().size() != 0) {
                        //土长物请求参数的拼接
                        object.put("locationTaskGrowSoil", mosaicGrowthArr(list.get(k).getSoilList(), "1"));
                    }
                    if (list.get(k).getAirList() != null && list.get(k).getAirList().size() != 0) {
                        //空生物生长环境请求参数的拼接
                        object.put("locationTaskGrowAir", mosaicGrowthArr(list.get(k).getAirList(), "2"));
                    }
                }
                jsonArray.add(object);
            }
        }
        return jsonArray;
    }

    /**
     * 拼接土、空生物生长环境数组
     */
    private JSONArray mosaicGrowthArr(ArrayList<LocationTaskGrowBean> list, String type) {
        // One object per entry with name and company, the given type tag and an empty
        // detailsValue.
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < list.size(); j++) {
            JSONObject object = new JSONObject();
            object.put("name", list.get(j).getName());
            object.put("company", list.get(j).getCompany());
            object.put("type", type);
            object.put("detailsValue", "");
            jsonArray.add(object);
        }
        return jsonArray;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (routeID != 0) {
                        onRequestDeleteRoute();
                    } else {
                        onRequestAddPatrolRoute();
                    }
                    break;
                case 2:
                    getMapImage();
                    break;
            }
        }
    };

    @Override
    public void onHandleResponse(String action, String s) {
        // Responses are matched by action name; any exception dismisses a visible dialog and shows
        // a failure toast.
        try {
            if ("app.add.patrolllineinfo".equals(action)) {
                GenerateRouteBean patrolRouteBean = JSON.parseObject(s, GenerateRouteBean.class);
                if (patrolRouteBean != null) {
                    if ("INVOKE_SUCCESS".equals(patrolRouteBean.invoke_result)) {
                        Intent intent = new Intent();
                        intent.setAction("action_refresh_route_list");
                        // Broadcasts action_refresh_route_list so any listener registered for it
                        // can reload routes.
                        sendBroadcast(intent);
                        if (patrolRouteBean.patrollLineInfo != null) {
                            // Storing the returned id makes a later submit from this screen
                            // replace the route instead of adding a second one.
                            routeID = patrolRouteBean.patrollLineInfo.patrollLineId;
                        }
                        if (isCompleteClick == 0) {
                            Intent intent1 = new Intent(this, PatrolTaskReleaseActivity.class);
                            intent1.putExtra("patrolMissionsList", patrolMissionsList);
                            intent1.putExtra("comeFrom", "GeneratePatrolRouteActivity");
                            intent1.putExtra("generateRoute", patrolRouteBean.patrollLineInfo);
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(this, ManagePatrolRouteActivity.class);
                            // CLEAR_TOP returns to an existing ManagePatrolRouteActivity in the
                            // task and closes the activities above it.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent1);
                        }
                    } else {
                        T.showShort(this, patrolRouteBean.invoke_message);
                    }
                    // The dialog closes after both success and server failure, but not when the
                    // response fails to parse to a bean.
                    pd.dismiss();
                }
            } else if ("app.get.tunnelinfocoordinate".equals(action)) {
                TunnelCoordinateBean tunnelCoordinateBean = JSON.parseObject(s, TunnelCoordinateBean.class);
                if (tunnelCoordinateBean != null) {
                    tunnelInfoCoordinateArr = tunnelCoordinateBean.tunnelInfoCoordinateArr;
                    // An empty coordinate list draws nothing and leaves overlayManager unset.
                    if (tunnelInfoCoordinateArr == null || tunnelInfoCoordinateArr.size() == 0) {
                        return;
                    }
                    // Ordering runs before drawing so marker numbers and the line follow the
                    // user's selection order.
                    setListOrder();
                    paintBorder();
                }
            } else if ("app.remove.patrolllineinfo".equals(action)) {
                //删除返回
                BaseBean baseBean = JSON.parseObject(s, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        // Deletion succeeded, so the route is re-added with the current name,
                        // tasks and snapshot; that response handles navigation and the dialog.
                        onRequestAddPatrolRoute();
                    } else {
                        T.showShort(this, baseBean.invoke_message);
                        pd.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (pd.isShowing()) {
                pd.dismiss();
                T.showShort(this, "操作失败");
            }
        }
    }

    /**
     * 重新设置请求的排序
     */
    private void setListOrder() {
        // Rebuilds the draw list in patrolMissionsList order by matching ids. For selections [7,
        // 3] and a response [3, 7], the result is [7, 3]. Ids without a match are dropped, and
        // each repeated match is appended again.
        if (patrolMissionsList == null || patrolMissionsList.size() == 0) {
            return;
        }
        for (int i = 0; i < patrolMissionsList.size(); i++) {
            for (int j = 0; j < tunnelInfoCoordinateArr.size(); j++) {
                if (tunnelInfoCoordinateArr.get(j).tunnelInfoId == patrolMissionsList.get(i).getSelectPatrolAddressInfo().tunnelInfoId) {
                    tunnelCoordinateInfos.add(tunnelInfoCoordinateArr.get(j));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView lifecycle is forwarded as the Baidu SDK requires, and the location client is
        // stopped so callbacks end with the activity.
        mv_patrol_route.onDestroy();
        mLocationClient.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the MapView so it restarts rendering.
        mv_patrol_route.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause to the MapView so it stops rendering while hidden.
        mv_patrol_route.onPause();
    }
}
