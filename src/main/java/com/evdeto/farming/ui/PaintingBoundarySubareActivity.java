package com.evdeto.farming.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GridViewAdapter;
import com.evdeto.farming.bean.PaintingBoundary;
import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.bean.SubAreaInfo;
import com.evdeto.farming.util.ColorUtil;
import com.evdeto.farming.util.DrawMapUtil;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.PositionUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetWorkHelper;
import com.evdeto.farming.widget.AlertDialogPainBoundary;
import com.evdeto.farming.widget.AlertDialogPainBoundaryBegin;
import com.evdeto.farming.widget.MyOrientationListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.AreaUtil;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one partition inside a base by hand, by GPS trail or by GPS fixed points. It computes the
 * area in mu and uploads the partition together with the base's unchanged data.
 */
public class PaintingBoundarySubareActivity extends BaseActivity implements OnGetGeoCoderResultListener, OnClickListener, LocationListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    public static final String FARMER_SUBARE_COORDINATE = "farmer_subare_coordinate";
    private static final int UPLOADING_CONTENT_OK = 0x1;
    BitmapDescriptor bdMarkerVideo = BitmapDescriptorFactory.fromResource(R.drawable.video);
    BitmapDescriptor bdMarkerSenor = BitmapDescriptorFactory.fromResource(R.drawable.sensor);
    BitmapDescriptor bdMarkerWt = BitmapDescriptorFactory.fromResource(R.drawable.wt);
    BitmapDescriptor bdMarkerDt = BitmapDescriptorFactory.fromResource(R.drawable.dt);
    BitmapDescriptor bdA;
    BitmapDescriptor bdB;

    // 地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;//地图管理器
    DrawMapUtil dmUtil;
    Button btn_location;// 定位到当前位置
    ImageView btnMapType;//卫星地图按钮
    ImageView imgBoundaryColor;
    TextView distanceTextView;//实时距离
    private UiSettings mUiSettings;
    TextView txtBaseName;
    EditText edt_search;
    TextView tv_radius;
    private LocationManager mLocationManager;
    private ConnectivityManager mConnMngr;
    Location location;
    TextView txtArea;
    private Boolean booMapType = true;
    //绘制面积相关

    public static final int GeoCoderStar = 0;
    public static final int GeoCoderEnd = 1;
    public static final int RulerStar = 0;
    public static final int RulerEnd = 1;
    /**
     * Only RulerStar records GPS fixes into the point list.
     */
    int RulerMode = RulerEnd;
    Projection mProjection;
    Overlay overlay;
    // 定位
    LatLng latLngCurrent;

    private Marker mMarkerA;
    private Marker mMarkerB;
    // 按钮
    ImageView imgEnd;//绘制结束
    Button btn_boundary_save;//保存
    Button btn_boundary_delete;//放弃
    Button btn_boundary_update;
    LinearLayout ll_one;
    LinearLayout ll_two;

    private static final String TAG = "PaintingBoundary";
    /**
     * Receives the real GPS updates. The activity's own LocationListener methods are empty and are
     * not registered here. A disabled provider passes null, which updateView ignores.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // 如果位置发生变化,重新显示
            updateView(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            updateView(null);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            updateView(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                // GPS状态为可见时
                case LocationProvider.AVAILABLE:
                    Log.i(TAG, "当前GPS状态为可见状态");
                    break;
                // GPS状态为服务区外时
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i(TAG, "当前GPS状态为服务区外状态");
                    break;
                // GPS状态为暂停服务时
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i(TAG, "当前GPS状态为暂停服务状态");
                    break;
            }
        }
    };
    GeoCoder mGeoCoder;//地理编码
    double latMax;
    double lngMax;
    private MapStatus mapStatus1;
    double zouchang;// 行走距离
    double latMin = 10000;
    double lngMin = 10000;
    private CoordinateConverter coordinateConverter = null;
    private GeoCoder mSearch = null;
    private int mGeoCoderMode = -1;
    GridView m_gvGridView;
    private int[] m_Icons;

    private float MaxLevel;
    //地图最小缩放级别
    private float MinLevel;
    private ImageView zoomOut;
    private ImageView zoomIn;
    private ArrayList<LatLng> listLatLng = null;
    private ArrayList<PartitionPosition> xyList = null;

    private ArrayList<PartitionPosition> baseCoordinateList = null;
    private ArrayList<LatLng> listBaseCoordinate = null;
    ArrayList<SubAreaInfo> subAreaCoordinateList = null;
    ArrayList<ArrayList<PartitionPosition>> arrSubAreaCoordinateList = null;
    private double baseCoordinateX = 0;
    private double baseCoordinateY = 0;
    private double subareaCoordinateX;
    private double subareaCoordinateY;
    private int partitions_id = -1;
    private String baseName;
    private int baseId;
    private String baseColor;
    boolean isFirstLoc = true;// 是否首次定位
    String strArea = null;

    int alpha, red, green, blue;
    /**
     * GPS fixes with accuracy at or above this many metres are not recorded.
     */
    int radiusInt = 8;
    /**
     * Moves of this many metres or less from the last recorded point are ignored.
     */
    int doudongInt = 7;
    double sumDistance = 0;
    /** 上次计入距离的定位点 */
    LatLng lastDistanceLatLng = null;
    /**
     * ARGB fill with alpha 0xaa. Only the hex subareaColor is uploaded.
     */
    int color_cover = 0xaa6699ff;//default color
    String subareaColor = null;
    private PopupWindow m_pwSelectors;
    private PopupWindow pwMyPopWindow;
    Button btn_add_point;
    private ProgressDialog pd;
    private boolean isTouch = false;
    SubAreaInfo subAreaInfo;

    private MyOrientationListener myOrientationListener;
    //传感器获取的方向
    private int mXDirection;
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    private float mCurrentAccracy;
    private Boolean boolPainFootState = false;//trail paint
    private Boolean boolPainHandState = false;//hand draw
    private Boolean boolPainHandFixPointState = false;//fix point draw
    private String strQswz;
    private String strJswz;
    private String subareaName;
    private SubAreaInfo info;

    private ArrayList<SubAreaInfo> info_list;
    private boolean isComeList = false;
    private int position = -1;


    /**
     * Runs on the main thread, so views are touched only here and not in the area threads. what 1
     * shows the area; what 2 shows it and then calls UpdateBackData, which sends the request.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    strArea = (String) msg.obj;
                    txtBaseName.setText(subareaName);
                    txtArea.setText(strArea + "亩");
                    break;
                case 2:
                    strArea = (String) msg.obj;
                    txtBaseName.setText(subareaName);
                    txtArea.setText(strArea + "亩");
                    UpdateBackData();
                    break;
                default:
                    break;
            }
        }

        ;
    };


    public static Handler handler = new Handler();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dmUtil owns the hand-drawn points. After every touch listLatLng is replaced by whatever
        // dmUtil.getLatLngs() returns, in every drawing mode.
        dmUtil.onTouch(event);
        listLatLng = dmUtil.getLatLngs();

        return super.onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listBaseCoordinate = new ArrayList<>();
        xyList = new ArrayList<>();
        listLatLng = new ArrayList<LatLng>();
        // initView calls setContentView, so it must run before any findViewById, including the map
        // view below.
        initView();
        mMapView = (MapView) findViewById(R.id.bmapView);
        //隐藏自带的放大缩小按钮
        mMapView.setZoomControlsPosition(new Point(0, 0));
        mMapView.showZoomControls(false);

        mBaiduMap = mMapView.getMap();

        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);//不显示指南针


        //获取地图总级别
        mapStatus1 = mBaiduMap.getMapStatus();
        MaxLevel = mBaiduMap.getMaxZoomLevel();
        //地图最小缩放级别
        MinLevel = mBaiduMap.getMinZoomLevel();

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        btnMapType.setImageDrawable(getResources().getDrawable(R.drawable.painting_boundary_moon));
        this.booMapType = true;

        // 隐藏logo
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //得到最优的定位提供者
        String provider = mLocationManager.getBestProvider(getCriteria(), true);
        location = provider == null ? null : mLocationManager.getLastKnownLocation(provider);
        initOritationListener();
        // Everything needing a projection or dmUtil waits until the map has loaded, because the
        // projection comes from the loaded map.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            public void onMapLoaded() {
                mProjection = mBaiduMap.getProjection();
                dmUtil = new DrawMapUtil(PaintingBoundarySubareActivity.this, mBaiduMap, mProjection, "subare_boundary");
                dmUtil.setCanDraw(false);
                PositionUtils positionUtils = new PositionUtils();
                //绘制基地以及已经保存过的分区
                Bundle bundle = getIntent().getExtras();

                baseCoordinateList = (ArrayList<PartitionPosition>) bundle.getSerializable("base_coordinate_list");

                isComeList = bundle.getBoolean("is_come_list");
                position = bundle.getInt("position");
                if (overlay != null) {
                    overlay.remove();
                }
                subareaName = bundle.getString("subarea_name");
                txtBaseName.setText(subareaName);
                partitions_id = bundle.getInt("partitions_id");
                baseName = bundle.getString("base_name");
                baseId = getIntent().getExtras().getInt("base_id");
                baseCoordinateX = bundle.getDouble("base_coordinate_x");
                baseCoordinateY = bundle.getDouble("base_coordinate_y");
                baseColor = bundle.getString("base_color");
                LatLng baseLatLng = goTranBai(positionUtils, baseCoordinateX, baseCoordinateY);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder()
                                .target(baseLatLng)
                                .zoom(19)
                                .build());

                mBaiduMap.setMapStatus(mapStatusUpdate);

                info = (SubAreaInfo) bundle.getSerializable("info");
                subareaColor = bundle.getString("subarea_color");
                // An existing partition with stored points is redrawn closed and filled, labelled
                // at its stored centre, and opened in view mode. The update button reads "取消修改",
                // so pressing it finishes. Without stored points the user picks a drawing mode
                // instead.
                if (info != null) {
                    subareaColor = info.color;
                    txtBaseName.setText(subareaName);
                    txtArea.setText(info.mu_number + "亩");
                    // The partition id from info takes precedence over the one in the extras.
                    partitions_id = info.partitions_id;
                    strArea = info.mu_number + "";
                    double dou_x = 0;
                    double dou_y = 0;
                    // A missing centre leaves the label at (0, 0) before conversion.
                    if (info.coordinate_X != null && info.coordinate_Y != null) {
                        dou_x = info.coordinate_X;
                        dou_y = info.coordinate_Y;
                    }
                    if (info.coordinate_group != null && info.coordinate_group.size() > 0) {
                        xyList = info.coordinate_group;
                        for (int i = 0; i < xyList.size(); i++) {
                            // Stored points are converted back to map coordinates in the same
                            // argument order that UpdateBackData writes them.
                            double[] doubles = PositionUtils.GCJ02ToBD09(Double.parseDouble(xyList.get(i).corY), Double.parseDouble(xyList.get(i).corX));
                            LatLng latLng = new LatLng(doubles[1], doubles[0]);
                            listLatLng.add(latLng);
                        }
                        for (int i = 0; i < listLatLng.size(); i++) {
                            LatLng latLng1 = new LatLng(listLatLng.get(i).latitude, listLatLng.get(i).longitude);
                            dmUtil.drawPolygon1(latLng1);
                        }
                        dmUtil.setCanDraw(true);
                        dmUtil.setClosed(true);
                        dmUtil.drawPolygon();
                        dmUtil.setFillColor(info.color);
                        double[] doubles = positionUtils.GCJ02ToBD09(dou_y, dou_x);
                        LatLng latLng = new LatLng(doubles[1], doubles[0]);
                        addMapText(latLng, 70, subareaName);
                        //调整视野
                        moveMapEnd(latLng, 16);
                        btn_boundary_update.setText("取消修改");
                        ll_two.setVisibility(View.VISIBLE);
                    } else {
                        dispalyDialog();
                    }
                } else {
                    dispalyDialog();
                }
            }
        });
        // 地图点击回调接口
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                if (boolPainHandState) {
                    dmUtil.onMapClick(arg0);
                }
            }
        });

    }

    private class areaThread1 implements Runnable {
        @Override
        public void run() {
            // Converts square metres to mu, at 666.67 m² per mu. Example: 2000 m² / 666.67 ≈ 3.00
            // mu. Runs off the main thread because the sampling loop is heavy. The result goes
            // back through myHandler with what = 2, and that path also uploads.
            Double dm = Double.parseDouble(jisuanmianji()) / 666.67;
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = NumberHelper.doubleFormatTwoNoZero(dm) + "";
            myHandler.sendMessage(msg);
        }

    }

    ;

    @Override
    protected void onStart() {

        super.onStart();
        //开启定位
        mBaiduMap.setMyLocationEnabled(true);
        //开启方向传感器
        myOrientationListener.start();
    }

    @Override
    public void onStop() {
        //关闭方向传感器，回到前台时 onStart 再开启
        myOrientationListener.stop();
        super.onStop();
    }

    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(PaintingBoundarySubareActivity.this);
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mXDirection = (int) x;
                // Sensor heading is pushed only in the GPS modes, and needs latLngCurrent to hold
                // a fix already.
                if ((boolPainFootState || boolPainHandFixPointState) && latLngCurrent != null) {
                    MyLocationData locationData = new MyLocationData.Builder()
                            .accuracy(mCurrentAccracy)//
                            .direction(mXDirection)//
                            .latitude(latLngCurrent.latitude)
                            .longitude(latLngCurrent.longitude).build();
                    mBaiduMap.setMyLocationData(locationData);
                    //设置自定义图标
                    BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
                    MyLocationConfiguration configeration = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
                    mBaiduMap.setMyLocationConfigeration(configeration);
                }
            }
        });
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // GeoCoderStar stores the start address and, when there are at least two points, requests
        // the end point. GeoCoderEnd stores it and sets the mode back to -1 so later results are
        // ignored.
        if (mGeoCoderMode == GeoCoderStar) {
            strQswz = result.getAddress();
            Toast.makeText(this, "起点：" + result.getAddress(), Toast.LENGTH_SHORT).show();
            if (listLatLng.size() > 1) {
                mGeoCoderMode = GeoCoderEnd;
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(listLatLng.get(listLatLng.size() - 1)));
            }
        } else if (mGeoCoderMode == GeoCoderEnd) {
            strJswz = result.getAddress();
            Toast.makeText(this, "终点：" + result.getAddress(), Toast.LENGTH_SHORT).show();
            mGeoCoderMode = -1;
        }
    }


    private void initView() {
        setContentView(R.layout.activity_painting_boundary);
        setCustomTitle("绘制分区地图");
        btn_actionbar_back.setOnClickListener(this);
        mConnMngr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        edt_search = (EditText) findViewById(R.id.edt_search);

        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_two.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));


        txtBaseName = (TextView) findViewById(R.id.txt_base_name);
        txtArea = (TextView) findViewById(R.id.txt_area);
        bdA = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka);
        bdB = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_markb);
        //初始化地编对象
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(PaintingBoundarySubareActivity.this);
        imgEnd = (ImageView) findViewById(R.id.img_end);
        imgEnd.setOnClickListener(this);

        btn_location = (Button) findViewById(R.id.btn_location);
        btn_location.setOnClickListener(this);

        zoomIn = (ImageView) findViewById(R.id.zoom_control_plus);
        zoomOut = (ImageView) findViewById(R.id.zoom_control_reduce);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);


        btn_boundary_delete = (Button) findViewById(R.id.btn_boundary_delete);
        btn_boundary_save = (Button) findViewById(R.id.btn_boundary_save);
        btn_boundary_update = (Button) findViewById(R.id.btn_boundary_update);
        distanceTextView = (TextView) findViewById(R.id.textViewDistance);
        btn_add_point = (Button) findViewById(R.id.btn_add_point);

        distanceTextView.setVisibility(View.GONE);
        distanceTextView.setText("实时距离：0米");

        btnMapType = (ImageView) findViewById(R.id.btnMapType);
        imgBoundaryColor = (ImageView) findViewById(R.id.imgBoundaryColor);

        tv_radius = (TextView) findViewById(R.id.tv_radius);
        tv_radius.setVisibility(View.GONE);

        RulerMode = RulerEnd;
        btn_boundary_delete.setOnClickListener(this);
        btn_boundary_update.setOnClickListener(this);
        btn_boundary_save.setOnClickListener(this);
        btnMapType.setOnClickListener(this);
        imgBoundaryColor.setOnClickListener(this);
        btn_add_point.setOnClickListener(this);
        //初始化图标
        initData();
        View popView = LayoutInflater.from(this).inflate(R.layout.popup, null);
        RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.popupLayout);


        layout.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));


        m_gvGridView = (GridView) popView.findViewById(R.id.popupLayout_gv);

        m_gvGridView.setAdapter(getGridViewAdapter(m_Icons));

        m_gvGridView.setOnItemClickListener(this);

        m_pwSelectors = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);

        /**
         * 此处若不加setBackgroundDrawable，或者是颜色设置为透明色，则在点击其他区域或点击
         * 返回键时，PopupWindow不会消失。
         */
        m_pwSelectors.setBackgroundDrawable(new BitmapDrawable());
        m_pwSelectors.setOnDismissListener(this);
        // 检索监听器：
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Each search uses a new GeoCoder with the typed text as both address and city.
                // Returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mGeoCoder != null) {
                        mGeoCoder.destroy();
                    }
                    mGeoCoder = GeoCoder.newInstance();
                    GeoCodeOption mCode = new GeoCodeOption();
                    mCode.address(edt_search.getText().toString());
                    mCode.city(edt_search.getText().toString());
                    OnGetGeoCoderResultListener mResultListener = new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

                        }

                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult arg0) {
                            if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
                                Toast.makeText(PaintingBoundarySubareActivity.this, "检索错误，请输入有效地名！", Toast.LENGTH_SHORT).show();
                            } else {
                                LatLng mLatLng = arg0.getLocation();
                                // 构建Marker图标
                                BitmapDescriptorFactory
                                        .fromResource(R.drawable.weather_location);
                                // 构建MarkerOption
                                MarkerOptions options = new MarkerOptions().position(mLatLng);
                                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(mLatLng, 15);
                                mBaiduMap.setMapStatus(mapStatusUpdate);
                            }
                        }

                    };
                    mGeoCoder.setOnGetGeoCodeResultListener(mResultListener);
                    mGeoCoder.geocode(mCode);
                }
                return false;
            }
        });
    }

    /**
     * Resets the point list and distance and removes all overlays. Setting RulerStar is what lets
     * addLocation record fixes.
     */
    private void BeginPainting() {
        listLatLng.clear();
        sumDistance = 0;
        lastDistanceLatLng = null;
        mBaiduMap.clear();
        RulerMode = RulerStar;
    }

    /**
     * 结束测距
     */
    private void EndPainting() {
        RulerMode = RulerEnd;
        // 进行地址逆解析
        if (listLatLng.size() > 1) {
            // Closed perimeter: path length plus the segment from the last point back to the
            // first. Example: 300 m walked + 40 m back = 340 m.
            zouchang = sumDistance + DistanceUtil.getDistance(listLatLng.get(listLatLng.size() - 1), listLatLng.get(0));
            distanceTextView.setText("实施距离:" + String.format("%.2f",sumDistance) + "米");
            // 如果有网络,那么取出起点位置的地理信息
            if (NetWorkHelper.isNetworkAvailable(PaintingBoundarySubareActivity.this)) {

                // Reverse geocoding is chained. The start point is looked up first, and
                // onGetReverseGeoCodeResult then asks for the end point.
                mGeoCoderMode = GeoCoderStar;
                if (listLatLng.size() > 0) {
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(
                            listLatLng.get(0)));
                }
            }
            // Replaces the trail line with the closed polygon: marker A at the first point, marker
            // B at the last, filled with color_cover.
            mBaiduMap.clear();
            OverlayOptions customMarkeroptions = new MarkerOptions()
                    .position(listLatLng.get(0)).icon(bdA).zIndex(9);
            mMarkerB = (Marker) (mBaiduMap.addOverlay(customMarkeroptions));
            customMarkeroptions = new MarkerOptions()
                    .position(listLatLng.get(listLatLng.size() - 1))
                    .icon(bdB).zIndex(9);
            mMarkerB = (Marker) (mBaiduMap.addOverlay(customMarkeroptions));
            OverlayOptions options = new PolygonOptions()
                    .points(listLatLng)
                    .stroke(new Stroke(5, ColorUtil.changeAlpha(ColorUtil.HextoColor("#64ace7"), 170)))
                    .fillColor(color_cover);
            mBaiduMap.addOverlay(options);
        }

        // 取得地址信息,在移动过程中未搜索出来，这里取一下
        if (NetWorkHelper.isNetworkAvailable(PaintingBoundarySubareActivity.this)) {
            mGeoCoderMode = GeoCoderStar;
            if (listLatLng.size() > 0) {
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(listLatLng.get(0)));
            }
        } else {//如果无网络则弹出如下所示的信息
            strQswz = "起点:" + listLatLng.get(0).latitude + " " + listLatLng.get(0).longitude;
            if (listLatLng.size() > 1) {
                strJswz = "终点:" + listLatLng.get(listLatLng.size() - 1).latitude + " " + listLatLng.get(listLatLng.size() - 1).longitude;
            } else {
                strJswz = "终点未知";
            }
            T.showShort(PaintingBoundarySubareActivity.this, "无网络无法搜寻起始点与终点详细信息！");

        }

        if (boolPainHandFixPointState) {
            btn_add_point.setEnabled(false);
        }


    }

    private class areaThread implements Runnable {
        @Override
        public void run() {
            // Same as areaThread1, but what = 1 only shows the area and uploads nothing. Used when
            // the boundary is closed with img_end.
            Double dm = Double.parseDouble(jisuanmianji()) / 666.67;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = NumberHelper.doubleFormatTwoNoZero(dm) + "";
            myHandler.sendMessage(msg);
        }

    }

    /**
     * Estimates area by grid sampling. Area = area of the bounding box × (grid points inside the
     * polygon ÷ all grid points). Example: a box 0.001° by 0.001° gives latStep = lngStep = 100,
     * so 10,000 samples; if 6,000 fall inside, the result is 60 % of the box area. The result is
     * square metres as text with two decimals, and callers parse it back with Double.parseDouble.
     */
    protected String jisuanmianji() {

        // 求最大经纬度
        // 求最小经纬度

        for (int i = 0; i < listLatLng.size(); i++) {
            LatLng l = listLatLng.get(i);
            if (l.latitude > latMax) {
                latMax = l.latitude;
            }
            if (l.longitude > lngMax) {
                lngMax = l.longitude;
            }
            if (l.latitude < latMin) {
                latMin = l.latitude;
            }
            if (l.longitude < lngMin) {
                lngMin = l.longitude;
            }
        }
        // 绘制性能优先，精度需求不高时，1e-5精度可以选取小一点
        // 面积
        double areaBasic = AreaUtil.calculateArea(new LatLng(latMax, lngMax),
                new LatLng(latMin, lngMin));

        double insideSum = 0;
        double totalSum = 0;
        // The (int) cast truncates, so a span of 0.000157° gives 15 rows, not 16. With an empty
        // list the bounds stay inverted, the step counts are negative and no sample is taken.
        int latStep = (int) ((latMax - latMin) / 0.00001);
        int lngStep = (int) ((lngMax - lngMin) / 0.00001);
        // Samples sit at cell centres, half a step (0.000005°) in from the lower edge.
        double lngTemp = lngMin + 0.000005;
        double latTemp = latMin + 0.000005;

        // 按网格采样，统计落在多边形内的点所占比例
        for (int i = 0; i < latStep; i++) {
            // The longitude restarts for each row, while the latitude keeps advancing one step per
            // row.
            lngTemp = lngMin + 0.000005;
            for (int j = 0; j < lngStep; j++) {
                if (SpatialRelationUtil.isPolygonContainsPoint(listLatLng, new LatLng(latTemp, lngTemp))) {

                    insideSum++;
                }
                totalSum++;
                lngTemp += 0.00001;
            }
            latTemp += 0.00001;
        }

        double areaBasic1 = 0.0;

        // If no sample was taken, totalSum is 0 and this divides by zero.
        areaBasic1 = (areaBasic + 0.0) * insideSum / totalSum;

        return String.format(Locale.US, "%.2f", areaBasic1);
    }


    /**
     * 用OpenGL绘制折线，在地图每一帧的绘制回调中调用
     */
    private void drawPolyline(GL10 gl, int color, FloatBuffer vertexBuffer, float lineWidth, int count, MapStatus mapStatus) {
        // Blending is enabled so the colour's alpha applies, then disabled afterwards along with
        // the vertex array so the map's own drawing state is left as found. Example: alpha 178 →
        // 0.70.
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        float a = Color.alpha(color) / 255f;
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColor4f(r, g, b, a);
        gl.glLineWidth(lineWidth);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, count);

        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private Criteria getCriteria() {
        Criteria criteria = new Criteria();

        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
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
     * 绑定数据
     */
    private GridViewAdapter getGridViewAdapter(int[] icons) {
        return new GridViewAdapter(this, icons);
    }

    /**
     * 获取要显示的图标
     */
    private void initData() {
        m_Icons = new int[9];
        m_Icons[0] = R.drawable.boundary_one;
        m_Icons[1] = R.drawable.boundary_two;
        m_Icons[2] = R.drawable.boundary_three;
        m_Icons[3] = R.drawable.boundary_four;
        m_Icons[4] = R.drawable.boundary_five;
        m_Icons[5] = R.drawable.boundary_six;
        m_Icons[6] = R.drawable.boundary_seven;
        m_Icons[7] = R.drawable.boundary_eight;
        m_Icons[8] = R.drawable.boundary_nine;
    }

    private FloatBuffer vertexBuffer;
    private float[] vertexs;

    /**
     * 计算绘制Polyline的点
     */
    public void calPolylinePoint(MapStatus status) {
        LatLng[] points;
        synchronized (this) {
            points = listLatLng.toArray(new LatLng[listLatLng.size()]);
        }
        PointF[] polylinePoints = new PointF[points.length];
        vertexs = new float[points.length * 3];

        int i = 0;
        for (LatLng p : points) {
            polylinePoints[i] = mBaiduMap.getProjection().toOpenGLLocation(p, status);
            vertexs[i * 3] = polylinePoints[i].x;
            vertexs[i * 3 + 1] = polylinePoints[i].y;

            vertexs[i * 3 + 2] = 0.0f;
            i++;
        }

        for (int m = 0; m < vertexs.length; m++) {
            Log.d(TAG, "vertexs[" + m + "]: " + vertexs[m]);
        }
        vertexBuffer = makeFloatBuffer(vertexs);
    }


    /**
     * 将数组转换为FloatBuffer
     *
     * @param arr
     * @return
     */
    private FloatBuffer makeFloatBuffer(float[] arr) {
        // 4 bytes per float in a direct buffer in native order, as OpenGL reads it. Example: 15
        // floats → 60 bytes. position(0) makes OpenGL read from the first vertex.
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    private void showPopup() {
        m_pwSelectors.showAsDropDown(imgBoundaryColor, 0, 0);
    }


    /**
     * Screen positions of the points change with every map frame, so the vertices are projected
     * again from the frame's own MapStatus each time. This keeps the line aligned while panning or
     * zooming.
     */
    public class MyDraw implements BaiduMap.OnMapDrawFrameCallback {
        @Override
        public void onMapDrawFrame(GL10 gl, MapStatus drawingMapStatus) {
            // 按照经纬度确定的点的位置,经过drawingMapStatus的变换后实际所绘制的屏幕位置已改变
            // 将其作为OpenGL每一帧绘制的基准,确保悬浮在标注上方的Overlay绘制精准
            if (mBaiduMap.getProjection() != null) {
                // 重新计算要绘制的点的位置
                calPolylinePoint(drawingMapStatus);
                // 绘制
                drawPolyline(gl, Color.argb(178, 0, 78, 255), vertexBuffer, 15, vertexs.length / 3, drawingMapStatus);
            }
        }

    }

    /**
     * Null fixes are ignored. mMapView is null after onDestroy, so fixes arriving late are
     * dropped.
     */
    private void updateView(Location location) {
        if (location != null) {

            if (location == null)
                return;
            if (mMapView == null)
                return;
            addLocation(location);

        }
    }


    protected void addLocation(Location location) {
        mCurrentAccracy = location.getAccuracy();
        tv_radius.setText("定位精度:" + String.format("%.2f", location.getAccuracy()) + "\r\n(精度<10时最准确)");
        if ((boolPainFootState || boolPainHandFixPointState) && location.getAccuracy() > 10) {
            Toast.makeText(PaintingBoundarySubareActivity.this, "定位精度大于10，轨迹功能不可用，请到开阔地，重试！", Toast.LENGTH_LONG).show();
        }

        // baidu
        if (coordinateConverter == null) {
            coordinateConverter = new CoordinateConverter();
            coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        }
        LatLng sourceLatLng = new LatLng(location.getLatitude(),
                location.getLongitude());
        // 获取转化后的百度坐标
        coordinateConverter.coord(sourceLatLng);
        latLngCurrent = coordinateConverter.convert();
        //获取定位数据
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(0)//设定定位数据的精度信息，单位：米
                .direction(100)//设定定位数据的方向信息（单位为顺时针度数，0 - 360）
                .latitude(latLngCurrent.latitude)//设定定位数据的纬度
                .longitude(latLngCurrent.longitude)//设定定位数据的经度
                .build();
        //设置定位数据
        mBaiduMap.setMyLocationData(locationData);

        // Recentres at two levels below maximum zoom on every fix with positive latitude and
        // longitude.
        if (latLngCurrent.latitude > 0 && latLngCurrent.longitude > 0) {
            isFirstLoc = false;
            float mapZoomLevel = mBaiduMap.getMaxZoomLevel();
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLngCurrent, mapZoomLevel - 2);
            mBaiduMap.animateMapStatus(msu);
        }
        // A fix is recorded only while painting (RulerStar) and only when its accuracy is below
        // radiusInt (8 m). Fixes between 8 and 10 m are neither recorded nor warned about; the
        // toast above fires only above 10 m.
        if (RulerMode == RulerStar && location.getAccuracy() < radiusInt) {

            // Caps the trail at about 50,000 points by dropping the oldest.
            if (listLatLng.size() > 50000) {
                synchronized (this) {
                    listLatLng.remove(0);
                }
            }
            if (listLatLng.size() > 0) {

                LatLng lastLatLng = (boolPainHandFixPointState && lastDistanceLatLng != null)
                        ? lastDistanceLatLng : listLatLng.get(listLatLng.size() - 1);
                double dis = DistanceUtil.getDistance(latLngCurrent, lastLatLng);

                // Jitter filter: moves of doudongInt (7 m) or less are neither added to the
                // distance nor recorded. Example: fixes 5 m and 9 m from the last point; only the
                // 9 m one counts.
                if (dis > doudongInt) {
                    sumDistance += dis;// 防抖动，忽略doudongInt米内的距离
                    lastDistanceLatLng = latLngCurrent;
                    distanceTextView.setText("实时距离：" + String.format("%.2f",sumDistance) + "米");
                    // Only trail mode records fixes automatically. In fixed-point mode the
                    // distance still grows, but points come only from btn_add_point.
                    if (boolPainFootState) {
                        synchronized (this) {
                            listLatLng.add(latLngCurrent);
                        }
                    }

                }
            } else {
                if (boolPainFootState) {
                    synchronized (this) {
                        listLatLng.add(latLngCurrent);
                    }
                }
            }
            if (boolPainFootState) {
                if (this.listLatLng.size() > 1) {

                    // Registers a per-frame OpenGL line on top of the overlays, redrawn for each
                    // map frame. clear() removes every overlay, so the polyline and start marker
                    // are added again after it.
                    MyDraw myDraw = new MyDraw();

                    mBaiduMap.setOnMapDrawFrameCallback(myDraw);
                    mBaiduMap.clear();
                    OverlayOptions options = new PolylineOptions().width(10)//新建一个
                            .color(getResources().getColor(R.color.mapview_yellow)).points(this.listLatLng);
                    mBaiduMap.addOverlay(options);
                    OverlayOptions customMarkeroptions = new MarkerOptions()
                            .position(listLatLng.get(0)).icon(bdA).zIndex(9);
                    mMarkerB = (Marker) (mBaiduMap.addOverlay(customMarkeroptions));
                }
            }

        }
        if (this.listLatLng.size() < 1 && RulerMode == RulerStar) {
            mBaiduMap.clear();
            OverlayOptions customMarkeroptions = new MarkerOptions().position(latLngCurrent).icon(bdA).zIndex(9).draggable(true);
            mMarkerA = (Marker) (mBaiduMap.addOverlay(customMarkeroptions));
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOADING_CONTENT_OK:
                T.showShort(PaintingBoundarySubareActivity.this, "数据保存成功!");
                break;


            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                showAlertDialog();
                break;

            case R.id.zoom_control_plus:

                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                mapStatus1 = mMapView.getMap().getMapStatus();
                refreshZoomControlView();

                break;


            case R.id.zoom_control_reduce:

                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                mapStatus1 = mMapView.getMap().getMapStatus();
                refreshZoomControlView();
                break;


            case R.id.img_end:
                // A polygon needs at least 3 points. GPS modes close through EndPainting; hand
                // mode lets dmUtil take its points and stop drawing.
                if (listLatLng.size() < 3) {
                    T.showShort(PaintingBoundarySubareActivity.this, "还没有边界信息，请画边界！");
                    return;
                }

                if (boolPainFootState || boolPainHandFixPointState) {//处于轨迹或手动定点状态的时候
                    EndPainting();
                    dmUtil.setClosed(true);
                } else {
                    dmUtil.addAllPoint();
                    dmUtil.removeAllPoint();
                    dmUtil.setCanDraw(false);
                    dmUtil.setClosed(true);
                }
                // The text shown here is replaced when areaThread posts its result.
                txtArea.setText("正在计算面积,请稍后...");
                ll_two.setVisibility(View.VISIBLE);
                ll_one.setVisibility(View.GONE);
                Thread todayThread = new Thread(new areaThread());
                todayThread.start();
                break;

            case R.id.btnMapType:
                if (booMapType) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    btnMapType.setImageDrawable(getResources().getDrawable(R.drawable.painting_boundary_flat));
                    booMapType = false;
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    btnMapType.setImageDrawable(getResources().getDrawable(R.drawable.painting_boundary_moon));
                    booMapType = true;
                }

                break;

            case R.id.btn_location:
                MapStatus.Builder builder = new MapStatus.Builder();
                // Recentres on the current fix at zoom 15; before the first fix it does nothing.
                if (latLngCurrent != null) {
                    builder.target(latLngCurrent).zoom(15);
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                }
                break;
            case R.id.btn_boundary_delete:
                final AlertDialogPainBoundary adpb1 = new AlertDialogPainBoundary(this, false);
                adpb1.setTitleColor("#787878");
                adpb1.setTitle("提示");
                adpb1.setMessageViewColor("#787878");
                adpb1.setMessage("确认放弃之前绘制的农场地图？");
                adpb1.setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispalyDialog();
                        adpb1.dismiss();
                    }
                });
                adpb1.setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adpb1.dismiss();
                    }
                });
                if (boolPainHandFixPointState) {
                    btn_add_point.setEnabled(false);
                }
                break;

            case R.id.btn_add_point:
                if (latLngCurrent == null) {
                    T.showShort(PaintingBoundarySubareActivity.this, "还未定位成功，请稍后！");
                    break;
                }
                T.showShort(PaintingBoundarySubareActivity.this, "手动定点添加成功！");
                // Adds the latest converted fix as it is, with no accuracy or jitter filter, so
                // two presses without moving add the same point twice.
                listLatLng.add(latLngCurrent);
                if (this.listLatLng.size() > 1) {
                    mBaiduMap.clear();
                    OverlayOptions options = new PolylineOptions().width(10)//新建一个
                            .color(getResources().getColor(R.color.mapview_yellow)).points(this.listLatLng);
                    mBaiduMap.addOverlay(options);
                    OverlayOptions customMarkeroptions = new MarkerOptions()
                            .position(listLatLng.get(0)).icon(bdA).zIndex(9);
                    mMarkerB = (Marker) (mBaiduMap.addOverlay(customMarkeroptions));
                }

                break;

            case R.id.btn_boundary_save:
                // Saving requires a closed boundary. The area is recomputed on areaThread1, and
                // the upload follows on the main thread.
                if (!dmUtil.getClosed()) {
                    T.showShort(PaintingBoundarySubareActivity.this, "请闭合边界!");
                    return;
                }
                final AlertDialogPainBoundary adpb = new AlertDialogPainBoundary(this, false);
                adpb.setTitleColor("#787878");
                adpb.setTitle("提示");
                adpb.setMessageViewColor("#787878");
                adpb.setMessage("您确定要保存该地图边界吗?");
                adpb.setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog("正在提交，请稍后！", false);
                        Thread todayThread = new Thread(new areaThread1());
                        todayThread.start();
                        adpb.dismiss();
                    }
                });
                adpb.setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adpb.dismiss();
                    }
                });
                break;
            case R.id.btn_boundary_update:
                // Any text other than "修改", including "取消修改", finishes the activity.
                if (btn_boundary_update.getText().equals("修改")) {
                    if (boolPainHandState) {
                        dmUtil.addAllPoint();
                        dmUtil.setCanDraw(true);
                    }
                } else {
                    finish();

                }
                break;
            case R.id.imgBoundaryColor:
                if (dmUtil.getClosed()) {
                    showPopup();
                } else {
                    T.showShort(PaintingBoundarySubareActivity.this, "请先闭合边界!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        // The GPS listeners are registered only by the fixed-point and trail choices, so they are
        // removed only in those modes.
        if (boolPainFootState || boolPainHandFixPointState) {
            mLocationManager.removeGpsStatusListener(listener);
            mLocationManager.removeUpdates(locationListener);
        }
        mSearch.destroy();
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

        // Positions 0–8 match the order of m_Icons. subareaColor is the hex colour that is
        // uploaded. color_cover is the ARGB fill with alpha 0xaa (170 of 255) used by EndPainting
        // and drawPolyline().
        switch (position) {
            case 0:
                alpha = 255;
                red = 100;
                green = 172;
                blue = 231;
                color_cover = 0xaa6699ff;
                subareaColor = "#64ace7";
                imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_zero));
                dmUtil.setFillColor(subareaColor);
                break;
            case 1:

                alpha = 255;
                red = 240;
                green = 195;
                blue = 50;
                color_cover = 0xaaffcc33;
                subareaColor = "#f0c332";
                imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_one));
                dmUtil.setFillColor(subareaColor);
                break;
            case 2:

                alpha = 255;
                red = 113;
                green = 171;
                blue = 50;
                color_cover = 0xaa66cc33;
                subareaColor = "#71ab32";
                imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_two));
                dmUtil.setFillColor(subareaColor);
                break;

            case 3:

                alpha = 255;
                red = 49;
                green = 131;
                blue = 179;
                color_cover = 0xaa006699;
                subareaColor = "#3183b3";
                imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_three));
                dmUtil.setFillColor(subareaColor);
                break;

            case 4:

                alpha = 255;
                red = 229;
                green = 75;
                blue = 73;
                color_cover = 0xaaff0000;
                subareaColor = "#e54b49";
                imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_four));
                dmUtil.setFillColor(subareaColor);
                break;

            case 5:

                alpha = 255;
                red = 42;
                green = 187;
                blue = 156;
                color_cover = 0xaa00cccc;
                subareaColor = "#2abb9c";
                imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_five));
                dmUtil.setFillColor(subareaColor);
                break;

            case 6:

                alpha = 255;
                red = 228;
                green = 125;
                blue = 66;
                color_cover = 0xaaff9933;
                subareaColor = "#e47d42";
                imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_six));
                dmUtil.setFillColor(subareaColor);
                break;


            case 7:
                alpha = 255;
                red = 42;
                green = 62;
                blue = 78;
                color_cover = 0xaa003300;
                subareaColor = "#2d3e4e";
                imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_seven));
                dmUtil.setFillColor(subareaColor);
                break;


            case 8:

                alpha = 255;
                red = 155;
                green = 92;
                blue = 181;
                color_cover = 0xaa6633cc;
                subareaColor = "#995eb2";
                imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_eight));
                dmUtil.setFillColor(subareaColor);
                break;

            default:
                break;
        }


        m_pwSelectors.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            final AlertDialogPainBoundary ad = new AlertDialogPainBoundary(this, false);
            ad.setTitleColor("#787878");
            ad.setTitle("提示");
            ad.setMessageViewColor("#787878");
            ad.setMessage("确定退出吗?");
            ad.setPositiveButton("确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    finish();
                }
            });

            ad.setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        // activity 管理地图的生命周期
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        // activity 管理地图的生命周期
        super.onResume();
    }

    public void showAlertDialog() {
        final AlertDialogPainBoundary ad = new AlertDialogPainBoundary(this, false);
        ad.setTitleColor("#787878");
        ad.setTitle("提示");
        ad.setMessageViewColor("#787878");
        ad.setMessage("确定退出吗?");
        ad.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                finish();
            }
        });

        ad.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

    }

    /**
     * 将绘制的百度坐标转换为GCJ02坐标后提交
     */
    private void UpdateBackData() {
        // Rebuilds xyList from the drawn points. xyList may be the same list object as
        // info.coordinate_group, so clearing it also empties that list.
        new PositionUtils();
        if (xyList.size() > 0) {
            xyList.clear();
        }
        for (int i = 0; i < listLatLng.size(); i++) {
            PartitionPosition partitionPosition = new PartitionPosition();
            // Write side: doubles[0] goes to corY and doubles[1] to corX. The read side in
            // onMapLoaded passes corY first and corX second, then builds LatLng(doubles[1],
            // doubles[0]). Keep both sides in step.
            double[] doubles = PositionUtils.BD09ToGCJ02(listLatLng.get(i).longitude, listLatLng.get(i).latitude);
            partitionPosition.corX = String.valueOf(doubles[1]);
            partitionPosition.corY = String.valueOf(doubles[0]);
            xyList.add(partitionPosition);
        }
        onRequestUpdate();
    }

    // 在地图上添加文字
    private void addMapText(LatLng position, int fontsize, String title) {
        LatLng point = new LatLng(position.latitude, position.longitude);
        OverlayOptions ooText = new TextOptions()//文字
                .fontSize(fontsize)
                .fontColor(ColorUtil.changeAlpha(ColorUtil.HextoColor("#FFFFFFFF"), 170)).text(title)
                .position(point);
        mBaiduMap.addOverlay(ooText);
    }

    private void refreshZoomControlView() {
        // Both buttons are enabled strictly between the limits. Exactly MinLevel disables zoom
        // out; anything else, meaning at or past MaxLevel, disables zoom in.
        if (mapStatus1.zoom > MinLevel && mapStatus1.zoom < MaxLevel) {
            if (!zoomIn.isEnabled()) {
                zoomIn.setEnabled(true);

            }
            if (!zoomOut.isEnabled()) {
                zoomOut.setEnabled(true);
            }
        } else if (mapStatus1.zoom == MinLevel) {
            zoomOut.setEnabled(false);
            zoomIn.setEnabled(true);
        } else {
            zoomIn.setEnabled(false);
            zoomOut.setEnabled(true);
        }
    }

    /**
     * Fills the current points with color_cover and no visible outline.
     */
    private void drawPolyline() {
        OverlayOptions options = new PolygonOptions()
                .points(listLatLng)
                .stroke(new Stroke(0, 0xFFFFFFFF))
                .fillColor(color_cover);
        mBaiduMap.addOverlay(options);
    }

    private void moveMapEnd(LatLng position, float mapZoomLevel) {
        LatLng point = new LatLng(position.latitude, position.longitude);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(mapZoomLevel).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * lg and wd are passed to GCJ02ToBD09 as (wd, lg). Callers hand in (X, Y), so Y goes first, as
     * with the stored corY/corX points.
     */
    private LatLng goTranBai(PositionUtils positionUtils, double lg, double wd) {

        double[] doubles = positionUtils.GCJ02ToBD09(wd, lg);
        LatLng latLng = new LatLng(doubles[1], doubles[0]);
        return latLng;
    }

    /**
     * 请求添加分区
     */

    public void onRequestUpdate() {
        JSONObject requestPara = new JSONObject();
        requestPara.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArray_update = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();

        // Three cases. Coming from the list, or with a known partitions_id, the partition goes
        // into partitions_update with index_num. Otherwise it is a new entry in partitions_add.
        // Both arrays are always sent, and one of them is empty. The base's own outline, colour
        // and name are sent back unchanged with it.
        if (isComeList) { //come from list
            jsonObject1.put("partition_name", txtBaseName.getText().toString());
            jsonObject1.put("partition_color", subareaColor);
            jsonObject1.put("partition_coordinate_group", xyList);
            jsonObject1.put("partition_id", partitions_id);
            // strArea is null only if no area was ever computed or loaded; "0.0" is sent then.
            jsonObject1.put("partition_mu_number", strArea == null ? "0.0" : strArea);
            jsonObject1.put("base_id", baseId);
            jsonObject1.put("index_num", position);
            jsonArray_update.add(jsonObject1);
        } else {
            if (partitions_id != -1) { //for update base
                jsonObject1.put("partition_name", txtBaseName.getText().toString());
                jsonObject1.put("partition_color", subareaColor);
                jsonObject1.put("partition_coordinate_group", xyList);
                jsonObject1.put("partition_id", partitions_id);
                jsonObject1.put("partition_mu_number", strArea == null ? "0.0" : strArea);
                jsonObject1.put("base_id", baseId);
                jsonObject1.put("index_num", position);
                jsonArray_update.add(jsonObject1);
            } else {//create new
                jsonObject1.put("partition_name", txtBaseName.getText().toString());
                jsonObject1.put("partition_mu_number", strArea == null ? "0.0" : strArea);
                jsonObject1.put("partition_coordinate_group", xyList);
                jsonObject1.put("partition_color", subareaColor);
                jsonArray.add(jsonObject1);
            }
        }

        jsonObject.put("partitions_add", jsonArray);
        jsonObject.put("partitions_update", jsonArray_update);
        jsonObject.put("coordinate_group", baseCoordinateList);
        jsonObject.put("color", baseColor);
        jsonObject.put("name", baseName);
        jsonObject.put("base_id", baseId);
        requestPara.put("base_info", jsonObject);
        executeRequest("app.base.info.update", requestPara.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String apiName, String result) {
        super.onHandleResponse(apiName, result);
        if ("app.base.info.update".equals(apiName)) {
            PaintingBoundary paintingBoundary = JSONObject.parseObject(result, PaintingBoundary.class);
            // The dialog is closed and the activity finished only on INVOKE_SUCCESS. The first
            // entry of partitions_infos is taken as this partition's server record, with its id,
            // centre and picture.
            if (paintingBoundary != null && "INVOKE_SUCCESS".equals(paintingBoundary.invoke_result)) {
                closeDialog();
                subAreaInfo = new SubAreaInfo();
                subAreaInfo.setColor(subareaColor);
                subAreaInfo.setCoordinate_group(xyList);
                subAreaInfo.setCoordinate_X(paintingBoundary.getResult().getPartitions_infos().get(0).getPartitions_coordinate_X());
                subAreaInfo.setCoordinate_Y(paintingBoundary.getResult().getPartitions_infos().get(0).getPartitions_coordinate_Y());
                subAreaInfo.setPicture(paintingBoundary.getResult().getPartitions_infos().get(0).getPartitions_picture());
                subAreaInfo.setPartitions_id(paintingBoundary.getResult().getPartitions_infos().get(0).getPartitions_id());
                subAreaInfo.setName(subareaName);
                subAreaInfo.setMu_number(Double.parseDouble(strArea));
                Intent backIntent = getIntent();
                backIntent.putExtra("is_come_list", isComeList);
                backIntent.putExtra("position", position);
                Bundle bundle = new Bundle();
                bundle.putSerializable(FARMER_SUBARE_COORDINATE, subAreaInfo);
                bundle.putBoolean("back_flag", true);
                backIntent.putExtras(bundle);
                // The caller reads the SubAreaInfo under FARMER_SUBARE_COORDINATE together with
                // is_come_list and position from this result.
                setResult(8482, backIntent);
                finish();
            }
        }
    }

    private void dispalyDialog() {
        final AlertDialogPainBoundaryBegin adpb1 = new AlertDialogPainBoundaryBegin(this, false);
        adpb1.setTitle("提示");
        adpb1.setMessage("请选择绘制农场地图方式");
        adpb1.setPositiveButton("手绘", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_one.setVisibility(View.VISIBLE);
                ll_two.setVisibility(View.GONE);
                // Hand mode discards both dmUtil's points and the GPS list before drawing starts.
                if (boolPainFootState || boolPainHandFixPointState) {
                    mLocationManager.removeGpsStatusListener(listener);
                    mLocationManager.removeUpdates(locationListener);
                }
                boolPainHandState = true;
                boolPainFootState = false;
                boolPainHandFixPointState = false;
                dmUtil.setCanDraw(true);
                dmUtil.clear();
                listLatLng.clear();
                adpb1.dismiss();
            }


        });
        adpb1.setNegativeButton1("手动定点", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_one.setVisibility(View.VISIBLE);
                ll_two.setVisibility(View.GONE);
                btn_add_point.setVisibility(View.VISIBLE);
                tv_radius.setVisibility(View.VISIBLE);
                boolPainHandState = false;
                boolPainFootState = false;
                boolPainHandFixPointState = true;
                // Order matters. updateView runs while RulerMode is still RulerEnd, so the last
                // known fix only moves the map and is not recorded. BeginPainting then clears the
                // list and starts recording.
                updateView(location);
                mLocationManager.addGpsStatusListener(listener);
                // Fixed-point mode asks for every GPS update (0 m minimum). Trail mode below asks
                // for updates only after 10 m of movement.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                BeginPainting();
                adpb1.dismiss();
            }


        });
        adpb1.setNegativeButton("轨迹", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_one.setVisibility(View.VISIBLE);
                ll_two.setVisibility(View.GONE);
                btn_add_point.setVisibility(View.GONE);
                tv_radius.setVisibility(View.VISIBLE);
                boolPainHandState = false;
                boolPainFootState = true;
                boolPainHandFixPointState = false;
                updateView(location);
                mLocationManager.addGpsStatusListener(listener);
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 10, locationListener);
                BeginPainting();
                adpb1.dismiss();
            }
        });


    }

    @Override
    public void showDialog(String message, boolean touchFinished) {
        // Not cancelable by back or outside touch while the request runs. closeDialog sets pd to
        // null, so a repeated close does nothing.
        pd = ProgressDialog.show(this, null, message, false, touchFinished);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
    }

    @Override
    public void closeDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            GpsStatus gpsStatus;
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i(TAG, "第一次定位");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // 获取当前状态
                    Log.i(TAG, "卫星状态改变");
                    gpsStatus = mLocationManager.getGpsStatus(null);
                    // 获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 获取所有的卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
                            .iterator();
                    int count = 0;
                    // The satellite count is only logged and is bounded by getMaxSatellites.
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }
                    Log.i(TAG, "搜索到：" + count + "颗卫星");
                    break;
            }
        }
    };
}
