package com.evdeto.farming.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GridViewAdapter;
import com.evdeto.farming.bean.DaoMaster;
import com.evdeto.farming.bean.MyTrajectory;
import com.evdeto.farming.bean.MyTrajectoryDao;
import com.evdeto.farming.bean.PaintingBoundaryTunnel;
import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.bean.PlotTunnelDetailInfo;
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
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a plot boundary on a Baidu map in one of three modes (free-hand, fixed GPS points or a
 * walked GPS track). It loads an existing boundary from the extras, computes the area in mu and
 * uploads through add or update, returning the result to the caller.
 */
public class PaintingBoundaryParceActivity extends BaseActivity implements OnGetGeoCoderResultListener, View.OnClickListener, LocationListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private static final int UPLOADING_CONTENT_OK = 1;
    private ProgressDialog pd;
    int alpha;
    BitmapDescriptor bdA;
    BitmapDescriptor bdB;
    BitmapDescriptor bdMarkerDt = BitmapDescriptorFactory.fromResource(R.drawable.dt);
    BitmapDescriptor bdMarkerSenor = BitmapDescriptorFactory.fromResource(R.drawable.sensor);
    BitmapDescriptor bdMarkerVideo = BitmapDescriptorFactory.fromResource(R.drawable.video);
    BitmapDescriptor bdMarkerWt = BitmapDescriptorFactory.fromResource(R.drawable.wt);
    int blue;
    Button btn_add_point;
    Button btn_boundary_delete;
    Button btn_boundary_save;
    Button btn_boundary_update;
    Button btn_location;
    TextView distanceTextView;
    DrawMapUtil dmUtil;
    EditText edt_search;
    int green;
    ImageView imgBoundaryColor;
    ImageView imgEnd;
    LatLng latLngCurrent;
    LinearLayout ll_one;
    LinearLayout ll_two;
    Location location;
    private BaiduMap mBaiduMap;
    private ConnectivityManager mConnMngr;
    private float mCurrentAccracy;
    GeoCoder mGeoCoder;
    private LocationManager mLocationManager;
    private MapView mMapView;
    private Marker mMarkerA;
    private Marker mMarkerB;
    Projection mProjection;
    private UiSettings mUiSettings;
    private int[] m_Icons;
    GridView m_gvGridView;
    private PopupWindow m_pwSelectors;
    private MyOrientationListener myOrientationListener;
    private MyTrajectoryDao myTrajectoryDao;
    Overlay overlay;
    int red;
    private String strJswz;
    private String strQswz;
    private ArrayList<SubAreaInfo> subAreaInfoList;
    PlotTunnelDetailInfo tunnelDetailInfo;
    TextView tv_radius;
    TextView txtArea;
    TextView txtTunnelName;
    private FloatBuffer vertexBuffer;
    private float[] vertexs;
    double zouchang;
    public static final String FARMER_PARCE_COORDINATE = "farmer_PARCE_coordinate";
    private static final String TAG = "PaintingBoundaryParceActivity";
    public static Handler handler = new Handler();
    public static final int RulerStar = 0;
    public static final int RulerEnd = 1;
    /**
     * RulerStar while fixes are being recorded, RulerEnd otherwise.
     */
    int RulerMode = RulerEnd;
    private Boolean booMapType = true;
    private Boolean boolPainFootState = false;
    private Boolean boolPainHandState = false;
    private Boolean boolPainHandFixPointState = false;
    private int type_id = 2;
    private ArrayList<LatLng> listLatLng = new ArrayList<>();
    private ArrayList<PartitionPosition> tunnelCoordinateList = null;
    boolean isFirstLoc = true;
    double latMax = 0.0d;
    double lngMax = 0.0d;
    double latMin = 10000.0d;
    double lngMin = 10000.0d;
    private CoordinateConverter coordinateConverter = null;
    private GeoCoder mSearch = null;
    /**
     * -1 idle, 0 waiting for the start address, 1 waiting for the end address.
     */
    private int mGeoCoderMode = -1;
    public static final int GeoCoderStar = 0;
    public static final int GeoCoderEnd = 1;
    /**
     * A fix is recorded only when its accuracy is better than radiusInt metres; moves shorter than
     * doudongInt metres are ignored.
     */
    int radiusInt = 8;
    int doudongInt = 7;
    double sumDistance = 0.0d;
    /** 上次计入距离的定位点 */
    LatLng lastDistanceLatLng = null;
    String strArea = null;
    int color_cover = -1436116481;
    private int partitions_id = -1;
    String tunnel_color = null;
    String tunnelName = null;
    boolean is_add_edit = false;
    private int tunnel_info_id = -1;
    private MapStatus mapStatus1 = null;
    private ImageView zoomIn = null;
    private ImageView zoomOut = null;
    private float MaxLevel = 0.0f;
    private float MinLevel = 0.0f;
    ImageView btnMapType = null;
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    private int mXDirection = 0;
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 comes from areaThread after the end button and only shows the area.
                case 1:
                    PaintingBoundaryParceActivity.this.strArea = (String) msg.obj;
                    PaintingBoundaryParceActivity.this.txtTunnelName.setText(PaintingBoundaryParceActivity.this.tunnelName);
                    PaintingBoundaryParceActivity.this.txtArea.setText(PaintingBoundaryParceActivity.this.strArea + "亩");
                    return;
                // What 2 comes from areaThread1 after save. Once strArea holds the new value, it
                // also rebuilds the coordinate list and sends the upload.
                case 2:
                    PaintingBoundaryParceActivity.this.strArea = (String) msg.obj;
                    PaintingBoundaryParceActivity.this.txtTunnelName.setText(PaintingBoundaryParceActivity.this.tunnelName);
                    PaintingBoundaryParceActivity.this.txtArea.setText(PaintingBoundaryParceActivity.this.strArea + "亩");
                    PaintingBoundaryParceActivity.this.UpdateBackData();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Feeds GPS fixes into updateView. A disabled provider passes null, which is ignored; when the
     * provider is enabled, its last known fix is shown.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            PaintingBoundaryParceActivity.this.updateView(location);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Location lastKnownLocation = PaintingBoundaryParceActivity.this.mLocationManager.getLastKnownLocation(provider);
            PaintingBoundaryParceActivity.this.updateView(lastKnownLocation);
        }

        @Override
        public void onProviderDisabled(String provider) {
            PaintingBoundaryParceActivity.this.updateView(null);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public void showAlertDialog() {
        final AlertDialogPainBoundary ad = new AlertDialogPainBoundary(this, false);
        ad.setTitleColor("#787878");
        ad.setTitle("提示");
        ad.setMessageViewColor("#787878");
        ad.setMessage("确定退出吗?");
        ad.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                PaintingBoundaryParceActivity.this.finish();
            }
        });
        ad.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the drawing helper first. Outside the GPS modes, the local list is
        // then replaced by the helper's points, so area and save use what is on screen.
        this.dmUtil.onTouch(event);
        if (!this.boolPainFootState.booleanValue() && !this.boolPainHandFixPointState.booleanValue()) {
            this.listLatLng = this.dmUtil.getLatLngs();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initMap();
        initDb();
        this.mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // Taps add vertices only in free-hand mode; the GPS modes take vertices from
                // location fixes.
                if (PaintingBoundaryParceActivity.this.boolPainHandState.booleanValue()) {
                    PaintingBoundaryParceActivity.this.dmUtil.onMapClick(latLng);
                }
            }
        });
        this.mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                PaintingBoundaryParceActivity.this.mProjection = PaintingBoundaryParceActivity.this.mBaiduMap.getProjection();
                // The drawing helper needs the map's projection, so it can only be created once
                // the map has loaded. Every later use of dmUtil depends on this having run.
                PaintingBoundaryParceActivity.this.dmUtil = new DrawMapUtil(PaintingBoundaryParceActivity.this, PaintingBoundaryParceActivity.this.mBaiduMap, PaintingBoundaryParceActivity.this.mProjection, "parce_boundary");
                // Drawing stays off until a mode is chosen or an existing boundary is loaded.
                PaintingBoundaryParceActivity.this.dmUtil.setCanDraw(false);
                PositionUtils mPositionUtils = new PositionUtils();
                Intent intent = PaintingBoundaryParceActivity.this.getIntent();
                Bundle bundle = intent.getExtras();
                if (PaintingBoundaryParceActivity.this.overlay != null) {
                    PaintingBoundaryParceActivity.this.overlay.remove();
                }
                PaintingBoundaryParceActivity.this.is_add_edit = intent.getBooleanExtra("is_add_edit", false);
                PaintingBoundaryParceActivity.this.tunnel_info_id = intent.getIntExtra("tunnel_info_id", -1);
                // Extras must be present and subarea_info_list must be non-empty, since its first
                // entry is read unconditionally below.
                PaintingBoundaryParceActivity.this.partitions_id = bundle.getInt("partitions_id");
                PaintingBoundaryParceActivity.this.type_id = bundle.getInt("type_id");
                PaintingBoundaryParceActivity.this.tunnelName = bundle.getString("tunnel_name");
                PaintingBoundaryParceActivity.this.tunnel_color = bundle.getString("tunnel_color");
                PaintingBoundaryParceActivity.this.txtTunnelName.setText(PaintingBoundaryParceActivity.this.tunnelName);
                PaintingBoundaryParceActivity.this.subAreaInfoList = (ArrayList) bundle.getSerializable("subarea_info_list");
                // Server coordinates are GCJ-02, with X as latitude and Y as longitude.
                // GCJ02ToBD09 is called with longitude first, and its result is read with
                // longitude at index 0 and latitude at index 1, hence the swapped indices in the
                // LatLng.
                if (PaintingBoundaryParceActivity.this.subAreaInfoList.get(0).coordinate_X != null && PaintingBoundaryParceActivity.this.subAreaInfoList.get(0).coordinate_Y != null) {
                    double latitude = PaintingBoundaryParceActivity.this.subAreaInfoList.get(0).coordinate_X.doubleValue();
                    double longitude = PaintingBoundaryParceActivity.this.subAreaInfoList.get(0).coordinate_Y.doubleValue();
                    double[] arr = PositionUtils.GCJ02ToBD09(longitude, latitude);
                    LatLng mLatLng = new LatLng(arr[1], arr[0]);
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mLatLng).zoom(16.0f).build());
                    PaintingBoundaryParceActivity.this.mBaiduMap.setMapStatus(mapStatusUpdate);
                }
                PaintingBoundaryParceActivity.this.tunnelDetailInfo = (PlotTunnelDetailInfo) bundle.getSerializable("tunnel_detail_info");
                if (PaintingBoundaryParceActivity.this.tunnelDetailInfo != null) {
                    PaintingBoundaryParceActivity.this.txtArea.setText(PaintingBoundaryParceActivity.this.tunnelDetailInfo.mu_number + "亩");
                    // Plots saved without a color fall back to this yellow.
                    String w_color = PaintingBoundaryParceActivity.this.tunnelDetailInfo.color != null ? PaintingBoundaryParceActivity.this.tunnelDetailInfo.color : "#f5d503";
                    Double dd_latitude = PaintingBoundaryParceActivity.this.tunnelDetailInfo.latitude;
                    double labelLatitude = 0.0d;
                    double labelLongitude = 0.0d;
                    if (dd_latitude != null) {
                        labelLatitude = PaintingBoundaryParceActivity.this.tunnelDetailInfo.latitude.doubleValue();
                        labelLongitude = PaintingBoundaryParceActivity.this.tunnelDetailInfo.longitude.doubleValue();
                    }
                    ArrayList<PartitionPosition> coordinate_group = PaintingBoundaryParceActivity.this.tunnelDetailInfo.coordinate_group;
                    if (coordinate_group != null && coordinate_group.size() > 0) {
                        PaintingBoundaryParceActivity.this.tunnelCoordinateList = PaintingBoundaryParceActivity.this.tunnelDetailInfo.coordinate_group;
                        // Without a stored label position, the first vertex anchors the name
                        // label.
                        if (PaintingBoundaryParceActivity.this.tunnelDetailInfo.latitude == null) {
                            labelLatitude = Double.parseDouble(PaintingBoundaryParceActivity.this.tunnelCoordinateList.get(0).corX);
                            labelLongitude = Double.parseDouble(PaintingBoundaryParceActivity.this.tunnelCoordinateList.get(0).corY);
                        }
                        for (int i = 0; i < PaintingBoundaryParceActivity.this.tunnelCoordinateList.size(); i++) {
                            // Same convention per vertex: corY is passed as longitude and corX as
                            // latitude.
                            double[] mLocation = PositionUtils.GCJ02ToBD09(Double.parseDouble(PaintingBoundaryParceActivity.this.tunnelCoordinateList.get(i).corY), Double.parseDouble(PaintingBoundaryParceActivity.this.tunnelCoordinateList.get(i).corX));
                            LatLng vertex = new LatLng(mLocation[1], mLocation[0]);
                            PaintingBoundaryParceActivity.this.listLatLng.add(vertex);
                        }
                        for (int i = 0; i < PaintingBoundaryParceActivity.this.listLatLng.size(); i++) {
                            LatLng vertex = new LatLng(PaintingBoundaryParceActivity.this.listLatLng.get(i).latitude, PaintingBoundaryParceActivity.this.listLatLng.get(i).longitude);
                            PaintingBoundaryParceActivity.this.dmUtil.drawPolygon1(vertex);
                        }
                        // Order matters here. Drawing is enabled and the ring is marked closed
                        // before drawPolygon, and the fill color is then applied to the polygon
                        // just drawn.
                        PaintingBoundaryParceActivity.this.dmUtil.setCanDraw(true);
                        PaintingBoundaryParceActivity.this.dmUtil.setClosed(true);
                        PaintingBoundaryParceActivity.this.dmUtil.drawPolygon();
                        PaintingBoundaryParceActivity.this.dmUtil.setFillColor(w_color);
                        double[] labelLocation = PositionUtils.GCJ02ToBD09(labelLongitude, labelLatitude);
                        LatLng labelLatLng = new LatLng(labelLocation[1], labelLocation[0]);
                        PaintingBoundaryParceActivity.this.addMapText(labelLatLng, 70, PaintingBoundaryParceActivity.this.tunnelName);
                        PaintingBoundaryParceActivity.this.moveMapEnd(labelLatLng, 16.0f);
                        // With this caption the update button finishes the activity without
                        // saving; see the btn_boundary_update branch of onClick.
                        PaintingBoundaryParceActivity.this.btn_boundary_update.setText("取消修改");
                        PaintingBoundaryParceActivity.this.ll_two.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A detail record without coordinates is treated like a new plot, and the user
                    // picks a drawing mode.
                    PaintingBoundaryParceActivity.this.dispalyDialog();
                    return;
                }
                PaintingBoundaryParceActivity.this.dispalyDialog();
            }
        });
    }

    /**
     * Track points are kept in the local "my-db" database so getLatlngList can reload them.
     */
    private void initDb() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApp.getInstance(), "my-db", null);
        this.myTrajectoryDao = new DaoMaster(helper.getWritableDatabase()).newSession().getMyTrajectoryDao();
    }

    private void moveMapEnd(LatLng location, float level) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(location).zoom(level).build());
        this.mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    private void initView() {
        this.tunnelCoordinateList = new ArrayList<>();
        this.listLatLng = new ArrayList<>();
        setContentView(R.layout.activity_painting_boundary);
        setCustomTitle("绘制地块地图");
        this.btn_actionbar_back.setOnClickListener(this);
        this.mConnMngr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        this.ll_one = (LinearLayout) findViewById(R.id.ll_one);
        this.ll_two = (LinearLayout) findViewById(R.id.ll_two);
        this.ll_two.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        this.txtTunnelName = (TextView) findViewById(R.id.txt_base_name);
        this.txtArea = (TextView) findViewById(R.id.txt_area);
        this.bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        this.bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);
        this.mSearch = GeoCoder.newInstance();
        this.mSearch.setOnGetGeoCodeResultListener(this);
        this.imgEnd = (ImageView) findViewById(R.id.img_end);
        this.imgEnd.setOnClickListener(this);
        this.btn_location = (Button) findViewById(R.id.btn_location);
        this.btn_location.setOnClickListener(this);
        this.zoomIn = (ImageView) findViewById(R.id.zoom_control_plus);
        this.zoomOut = (ImageView) findViewById(R.id.zoom_control_reduce);
        this.zoomIn.setOnClickListener(this);
        this.zoomOut.setOnClickListener(this);
        this.btn_boundary_delete = (Button) findViewById(R.id.btn_boundary_delete);
        this.btn_boundary_save = (Button) findViewById(R.id.btn_boundary_save);
        this.btn_boundary_update = (Button) findViewById(R.id.btn_boundary_update);
        this.distanceTextView = (TextView) findViewById(R.id.textViewDistance);
        this.btn_add_point = (Button) findViewById(R.id.btn_add_point);
        this.distanceTextView.setVisibility(View.GONE);
        this.distanceTextView.setText("实时距离：0米");
        this.btnMapType = (ImageView) findViewById(R.id.btnMapType);
        this.imgBoundaryColor = (ImageView) findViewById(R.id.imgBoundaryColor);
        this.tv_radius = (TextView) findViewById(R.id.tv_radius);
        this.tv_radius.setVisibility(View.GONE);
        this.RulerMode = RulerEnd;
        this.btn_boundary_delete.setOnClickListener(this);
        this.btn_boundary_update.setOnClickListener(this);
        this.btn_boundary_save.setOnClickListener(this);
        this.btnMapType.setOnClickListener(this);
        this.imgBoundaryColor.setOnClickListener(this);
        this.btn_add_point.setOnClickListener(this);
        // initData must run before the grid adapter is built, since the adapter takes m_Icons.
        initData();
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup, null);
        RelativeLayout mRelayout = (RelativeLayout) contentView.findViewById(R.id.popupLayout);
        mRelayout.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        this.m_gvGridView = (GridView) contentView.findViewById(R.id.popupLayout_gv);
        this.m_gvGridView.setAdapter(getGridViewAdapter(this.m_Icons));
        this.m_gvGridView.setOnItemClickListener(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; focusable, so the popup takes touch and key
        // input.
        this.m_pwSelectors = new PopupWindow(mRelayout, -1, -2, true);
        this.m_pwSelectors.setBackgroundDrawable(new BitmapDrawable());
        this.m_pwSelectors.setOnDismissListener(this);
        this.edt_search = (EditText) findViewById(R.id.edt_search);
        this.edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH. The typed text serves as both address and
                // city.
                if (actionId == 3) {
                    if (PaintingBoundaryParceActivity.this.mGeoCoder != null) {
                        PaintingBoundaryParceActivity.this.mGeoCoder.destroy();
                    }
                    PaintingBoundaryParceActivity.this.mGeoCoder = GeoCoder.newInstance();
                    GeoCodeOption mGeoCodeOption = new GeoCodeOption();
                    mGeoCodeOption.address(PaintingBoundaryParceActivity.this.edt_search.getText().toString());
                    mGeoCodeOption.city(PaintingBoundaryParceActivity.this.edt_search.getText().toString());
                    PaintingBoundaryParceActivity.this.mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {
                            // On a failed search the camera stays where it is.
                            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                Toast.makeText(PaintingBoundaryParceActivity.this, "检索错误，请输入有效地名！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            LatLng latLng = result.getLocation();
                            MarkerOptions options = new MarkerOptions();
                            BitmapDescriptor bdMarker1 = BitmapDescriptorFactory.fromResource(R.drawable.weather_location);
                            options.position(latLng);
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 15.0f);
                            PaintingBoundaryParceActivity.this.mBaiduMap.setMapStatus(mapStatusUpdate);
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
                        }
                    });
                    PaintingBoundaryParceActivity.this.mGeoCoder.geocode(mGeoCodeOption);
                    return false;
                }
                return false;
            }
        });
    }

    private void initMap() {
        this.mMapView = (MapView) findViewById(R.id.bmapView);
        this.mMapView.showZoomControls(false);
        this.mBaiduMap = this.mMapView.getMap();
        this.mUiSettings = this.mBaiduMap.getUiSettings();
        this.mUiSettings.setCompassEnabled(false);
        this.mapStatus1 = this.mBaiduMap.getMapStatus();
        this.MaxLevel = this.mBaiduMap.getMaxZoomLevel();
        this.MinLevel = this.mBaiduMap.getMinZoomLevel();
        // Map type 2 is satellite and 1 is normal; booMapType true tracks the satellite view.
        this.mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        this.btnMapType.setImageDrawable(getResources().getDrawable(R.drawable.painting_boundary_moon));
        this.booMapType = true;
        // hide the map view's built-in zoom / logo child
        View zoom = this.mMapView.getChildAt(1);
        if (zoom != null && ((zoom instanceof ImageView) || (zoom instanceof ZoomControls))) {
            zoom.setVisibility(View.INVISIBLE);
        }
        this.mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = this.mLocationManager.getBestProvider(getCriteria(), true);
        this.location = provider != null ? this.mLocationManager.getLastKnownLocation(provider) : null;
        initOritationListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mBaiduMap.setMyLocationEnabled(true);
        this.myOrientationListener.start();
    }

    @Override
    public void onStop() {
        this.myOrientationListener.stop();
        super.onStop();
    }

    private void initOritationListener() {
        this.myOrientationListener = new MyOrientationListener(this);
        this.myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                PaintingBoundaryParceActivity.this.mXDirection = (int) x;
                // The heading is applied only in the GPS modes and after the first fix. The marker
                // uses the last measured accuracy.
                if (PaintingBoundaryParceActivity.this.boolPainFootState.booleanValue() || PaintingBoundaryParceActivity.this.boolPainHandFixPointState.booleanValue()) {
                    if (PaintingBoundaryParceActivity.this.latLngCurrent != null) {
                        MyLocationData locData = new MyLocationData.Builder().accuracy(PaintingBoundaryParceActivity.this.mCurrentAccracy).direction(PaintingBoundaryParceActivity.this.mXDirection).latitude(PaintingBoundaryParceActivity.this.latLngCurrent.latitude).longitude(PaintingBoundaryParceActivity.this.latLngCurrent.longitude).build();
                        PaintingBoundaryParceActivity.this.mBaiduMap.setMyLocationData(locData);
                        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                                .fromResource(R.drawable.navi_map_gps_locked);
                        MyLocationConfiguration config = new MyLocationConfiguration(
                                PaintingBoundaryParceActivity.this.mCurrentMode, true, mCurrentMarker);
                        PaintingBoundaryParceActivity.this.mBaiduMap.setMyLocationConfigeration(config);
                    }
                }
            }
        });
    }

    /**
     * Resets all recorded state (stored track, points, overlays and distance) and switches to
     * recording, so addLocation starts storing fixes.
     */
    private void BeginPainting() {
        this.myTrajectoryDao.deleteAll();
        this.mBaiduMap.setOnMapDrawFrameCallback(null);
        this.listLatLng.clear();
        this.mBaiduMap.clear();
        this.sumDistance = 0.0d;
        this.lastDistanceLatLng = null;
        this.RulerMode = RulerStar;
    }

    /**
     * Precondition: listLatLng holds at least one point, because the offline branch reads index 0;
     * the end button checks for three before calling. With a network, the start address is looked
     * up and onGetReverseGeoCodeResult chains on to the end address. Without one, raw coordinates
     * stand in for both.
     */
    private void EndPainting() {
        this.RulerMode = RulerEnd;
        if (this.listLatLng.size() > 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("实施距离:");
            this.distanceTextView.setText(sb.append(String.format("%.2f", Double.valueOf(this.sumDistance))).append("米").toString());
            if (NetWorkHelper.isNetworkAvailable(this)) {
                this.mGeoCoderMode = GeoCoderStar;
                if (this.listLatLng.size() > 0) {
                    this.mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(this.listLatLng.get(0)));
                }
            }
            // clear() removes the track line, so the start (A) and end (B) markers and the closed
            // polygon are redrawn. The outline uses alpha 170 and the fill alpha 85 of the same
            // blue.
            mBaiduMap.clear();
            MarkerOptions markerOptions = new MarkerOptions().position(this.listLatLng.get(0)).icon(this.bdA).zIndex(9);
            this.mMarkerB = (Marker) this.mBaiduMap.addOverlay(markerOptions);
            MarkerOptions markerOptions2 = new MarkerOptions().position(this.listLatLng.get(this.listLatLng.size() - 1)).icon(this.bdB).zIndex(9);
            this.mMarkerB = (Marker) this.mBaiduMap.addOverlay(markerOptions2);
            PolygonOptions ooPolygon = new PolygonOptions().points(this.listLatLng).stroke(new Stroke(5, ColorUtil.changeAlpha(ColorUtil.HextoColor("#64ace7"), 170))).fillColor(ColorUtil.changeAlpha(ColorUtil.HextoColor("#64ace7"), 85));
            mBaiduMap.addOverlay(ooPolygon);
        }
        if (NetWorkHelper.isNetworkAvailable(this)) {
            this.mGeoCoderMode = GeoCoderStar;
            if (this.listLatLng.size() == 1) {
                this.mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(this.listLatLng.get(0)));
            }
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("起点:").append(this.listLatLng.get(0).latitude).append(" ").append(this.listLatLng.get(0).longitude);
            this.strQswz = sb2.toString();
            if (this.listLatLng.size() > 1) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("终点:").append(this.listLatLng.get(this.listLatLng.size() - 1).latitude).append(" ").append(this.listLatLng.get(this.listLatLng.size() - 1).longitude);
                this.strJswz = sb3.toString();
            } else {
                this.strJswz = "终点未知";
            }
            T.showShort(this, "无网络无法搜寻起始点与终点详细信息！");
        }
        // In fixed-point mode no more points can be added once the boundary is ended.
        if (this.boolPainHandFixPointState.booleanValue()) {
            this.btn_add_point.setEnabled(false);
        }
    }

    // Estimates the polygon area by sampling a 1e-5 degree grid over its bounding box.
    protected String jisuanmianji() {
        // The max bounds start at 0 and the min bounds at 10000, so for positive coordinates the
        // first point replaces both. The fields are not reset here, so a later call can only widen
        // the box.
        for (int i = 0; i < this.listLatLng.size(); i++) {
            LatLng mLatLng = this.listLatLng.get(i);
            if (mLatLng.latitude > this.latMax) {
                this.latMax = mLatLng.latitude;
            }
            if (mLatLng.longitude > this.lngMax) {
                this.lngMax = mLatLng.longitude;
            }
            if (mLatLng.latitude < this.latMin) {
                this.latMin = mLatLng.latitude;
            }
            if (mLatLng.longitude < this.lngMin) {
                this.lngMin = mLatLng.longitude;
            }
        }
        LatLng northEast = new LatLng(this.latMax, this.lngMax);
        LatLng southWest = new LatLng(this.latMin, this.lngMin);
        // AreaUtil.calculateArea takes the north-east and south-west corners and returns the
        // rectangle's area in square metres.
        double boxArea = AreaUtil.calculateArea(northEast, southWest);
        double deltaLat = this.latMax - this.latMin;
        double deltaLng = this.lngMax - this.lngMin;
        // Step counts truncate toward zero, so a strip narrower than one step at the far edge is
        // not sampled. A span of 0.00123 degrees gives 123 steps.
        int latSteps = (int) (deltaLat / 1.0E-5d);
        int lngSteps = (int) (deltaLng / 1.0E-5d);
        // Each sample sits at the centre of its 1e-5 degree cell, half a step in from the minimum
        // edge.
        double tmpLat = this.latMin + 5.0E-6d;
        double counter = 0.0d;
        double total = 0.0d;
        for (int idx = 0; idx < latSteps; idx++) {
            double tmpLng = this.lngMin + 5.0E-6d;
            for (int sdx = 0; sdx < lngSteps; sdx++) {
                if (SpatialRelationUtil.isPolygonContainsPoint(this.listLatLng, new LatLng(tmpLat, tmpLng))) {
                    counter += 1.0d;
                }
                total += 1.0d;
                tmpLng += 1.0E-5d;
            }
            tmpLat += 1.0E-5d;
        }
        // The result scales the bounding-box area by the share of samples that fell inside the
        // polygon. For a 20000 m² box where 300 of 1000 samples hit, the area is 20000 * 300 /
        // 1000 = 6000 m². When the box is thinner than one step in either direction, total stays
        // 0, the value is NaN and it formats as "NaN".
        double result = (boxArea + 0.0d) * counter / total;
        return String.format("%.2f", Double.valueOf(result));
    }

    public class MyDraw implements BaiduMap.OnMapDrawFrameCallback {
        public MyDraw() {
        }

        @Override
        public void onMapDrawFrame(GL10 gL, MapStatus state) {
            // The projection can be null before the map is ready; the frame is skipped in that
            // case.
            if (PaintingBoundaryParceActivity.this.mBaiduMap.getProjection() != null) {
                PaintingBoundaryParceActivity.this.calPolylinePoint(state);
                PaintingBoundaryParceActivity.this.drawPolyline(gL,
                        Color.argb(178, 0, 78, 255),
                        PaintingBoundaryParceActivity.this.vertexBuffer, 20.0f,
                        PaintingBoundaryParceActivity.this.vertexs.length / 3,
                        state);
            }
        }
    }

    private void drawPolyline(GL10 gl, int color, FloatBuffer VertexBuffer,
                              float lineWidth, int pointNum, MapStatus mapStatus) {
        // Blending and the vertex array are switched off again at the end so the map's own
        // rendering state is left as it was.
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Channels are scaled to 0..1 for glColor4f; alpha 178 gives about 0.70.
        float alpha2 = Color.alpha(color) / 255.0f;
        float red2 = Color.red(color) / 255.0f;
        float green2 = Color.green(color) / 255.0f;
        float blue2 = Color.blue(color) / 255.0f;
        // Three GL_FLOAT values per vertex, matching the x, y, 0 layout from calPolylinePoint.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, VertexBuffer);
        gl.glColor4f(red2, green2, blue2, alpha2);
        gl.glLineWidth(lineWidth);
        // pointNum must not exceed the number of vertices in the buffer built this frame.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, pointNum);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * The caller considers only enabled providers.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    private GridViewAdapter getGridViewAdapter(int[] menuIcons) {
        GridViewAdapter adapter = new GridViewAdapter(this, menuIcons);
        return adapter;
    }

    private void initData() {
        this.m_Icons = new int[9];
        this.m_Icons[0] = R.drawable.boundary_one;
        this.m_Icons[1] = R.drawable.boundary_two;
        this.m_Icons[2] = R.drawable.boundary_three;
        this.m_Icons[3] = R.drawable.boundary_four;
        this.m_Icons[4] = R.drawable.boundary_five;
        this.m_Icons[5] = R.drawable.boundary_six;
        this.m_Icons[6] = R.drawable.boundary_seven;
        this.m_Icons[7] = R.drawable.boundary_eight;
        this.m_Icons[8] = R.drawable.boundary_nine;
    }

    /**
     * GL reads the memory directly, so the buffer is direct and in native order, with 4 bytes per
     * float. Position is reset to 0 so reading starts at the first vertex.
     */
    private FloatBuffer makeFloatBuffer(float[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    @Override
    public void onDismiss() {
    }

    private void showPopup() {
        this.m_pwSelectors.showAsDropDown(this.imgBoundaryColor, 0, 0);
    }

    private void updateView(Location currentLocation) {
        if (currentLocation != null && this.mMapView != null) {
            addLocation(currentLocation);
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
        public void onGpsStatusChanged(int event) {
            switch (event) {
                // 4 is GPS_EVENT_SATELLITE_STATUS.
                case 4:
                    GpsStatus gpsStatus = PaintingBoundaryParceActivity.this.mLocationManager.getGpsStatus(null);
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        count++;
                        iters.next();
                    }
                    return;
                default:
                    return;
            }
        }
    };

    protected void addLocation(Location currentLocation) {
        this.mCurrentAccracy = currentLocation.getAccuracy();
        this.tv_radius.setText("定位精度:" + String.format("%.2f", Float.valueOf(currentLocation.getAccuracy())) + "\r\n(精度<10时最准确)");
        if ((this.boolPainFootState.booleanValue() || this.boolPainHandFixPointState.booleanValue())
                && currentLocation.getAccuracy() > 10.0f) {
            Toast.makeText(this, "定位精度大于10，轨迹功能不可用，请到开阔地，重试！", Toast.LENGTH_LONG).show();
        }
        // The converter is built once, on the first fix. GPS fixes are WGS-84 and must be turned
        // into BD-09 before any map use.
        if (this.coordinateConverter == null) {
            this.coordinateConverter = new CoordinateConverter();
            this.coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        }

        double latitude = currentLocation.getLatitude();
        double longitude = currentLocation.getLongitude();
        LatLng source = new LatLng(latitude, longitude);
        this.coordinateConverter.coord(source);
        this.latLngCurrent = this.coordinateConverter.convert();

        // Accuracy 0 and direction 100 are placeholders here. In the GPS modes the orientation
        // listener replaces them with the measured accuracy and compass heading.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .direction(100).latitude(this.latLngCurrent.latitude)
                .longitude(this.latLngCurrent.longitude).build();

        mBaiduMap.setMyLocationData(locData);

        // The camera follows each fix with positive coordinates and zooms to two levels below the
        // maximum; with a maximum of 21 that is level 19. A zero result from the converter leaves
        // the camera where it is.
        if (this.latLngCurrent.latitude > 0.0d && this.latLngCurrent.longitude > 0.0d) {
            this.isFirstLoc = false;
            float max = this.mBaiduMap.getMaxZoomLevel();
            LatLng geoPoint = this.latLngCurrent;
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                    geoPoint, max - 2);
            this.mBaiduMap.animateMapStatus(mapStatusUpdate);
        }

        // Points count only while recording (RulerStar) and when the fix is better than radiusInt
        // metres. A fix with 9 m accuracy is not stored, yet the warning above fires only above 10
        // m, so fixes between 8 and 10 m are dropped without a message.
        if (this.RulerMode == RulerStar && currentLocation.getAccuracy() < this.radiusInt) {
            if (this.boolPainFootState.booleanValue()) {
                // In track mode the database is the source of points, so the list is reloaded
                // before measuring.
                this.listLatLng = getLatlngList();
            }
            if (this.listLatLng.size() > 0) {
                // This measures from the last stored point, or in fixed-point
                // mode from the last counted fix.
                LatLng lastLatLng = (this.boolPainHandFixPointState.booleanValue() && this.lastDistanceLatLng != null)
                        ? this.lastDistanceLatLng : this.listLatLng.get(this.listLatLng.size() - 1);
                double B = DistanceUtil.getDistance(this.latLngCurrent, lastLatLng);
                // ignore jitter below doudongInt meters
                if (B > this.doudongInt) {
                    // Only moves beyond the jitter distance add to the running total and, in track
                    // mode, become a stored point. With doudongInt at 7, a 5 m step is dropped and
                    // a 12 m step adds 12 m. In fixed-point mode the total grows, but vertices
                    // come only from the add-point button.
                    this.sumDistance += B;
                    this.lastDistanceLatLng = this.latLngCurrent;
                    this.distanceTextView.setText("实时距离：" + String.format("%.2f", Double.valueOf(this.sumDistance)) + "米");
                    if (this.boolPainFootState.booleanValue()) {
                        MyTrajectory myTrajectory = new MyTrajectory(null, this.latLngCurrent.latitude, this.latLngCurrent.longitude);
                        this.myTrajectoryDao.insert(myTrajectory);
                    }
                }
            } else if (this.boolPainFootState.booleanValue()) {
                MyTrajectory myTrajectory = new MyTrajectory(null, this.latLngCurrent.latitude, this.latLngCurrent.longitude);
                this.myTrajectoryDao.insert(myTrajectory);
            }
            if (this.boolPainFootState.booleanValue()) {
                this.listLatLng = getLatlngList();
                // A line needs at least two points. clear() also removes the start marker, so the
                // marker is added again after the line.
                if (this.listLatLng.size() > 1) {
                    MyDraw mDraw = new MyDraw();
                    // Registers a per-frame GL pass that draws listLatLng as a line strip on top
                    // of the overlay line.
                    this.mBaiduMap.setOnMapDrawFrameCallback(mDraw);
                    mBaiduMap.clear();
                    OverlayOptions ooPolyline = new PolylineOptions().width(10).color(getResources().getColor(R.color.mapview_yellow)).points(this.listLatLng);
                    mBaiduMap.addOverlay(ooPolyline);
                    MarkerOptions markerOptions = new MarkerOptions().position(this.listLatLng.get(0)).icon(this.bdA).zIndex(9);
                    this.mMarkerB = (Marker) this.mBaiduMap.addOverlay(markerOptions);
                }
            }
        }

        if (this.boolPainFootState.booleanValue()) {
            this.listLatLng = getLatlngList();
        }
        // Until the first point exists, the map shows only a draggable start marker at the current
        // position, redrawn on each fix.
        if (this.listLatLng.size() < 1 && this.RulerMode == RulerStar) {
            mBaiduMap.clear();
            MarkerOptions markerOptions = new MarkerOptions().position(this.latLngCurrent).icon(this.bdA).zIndex(9).draggable(true);
            this.mMarkerA = (Marker) this.mBaiduMap.addOverlay(markerOptions);
        }
    }

    /**
     * Reads every stored track row in query order. The result is an empty list, never null.
     */
    private ArrayList<LatLng> getLatlngList() {
        ArrayList<LatLng> latlngList = new ArrayList<>();
        List<MyTrajectory> list = this.myTrajectoryDao.queryBuilder().list();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                latlngList.add(new LatLng(list.get(i).getLatitude(),
                        list.get(i).getLongitude()));
            }
        }
        return latlngList;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOADING_CONTENT_OK:
                T.showShort(this, "数据保存成功!");
                break;
        }
    }

    private class areaThread implements Runnable {
        private areaThread() {
        }

        @Override
        public void run() {
            // This runs on a worker thread because the grid test can be large: a box of 0.001 by
            // 0.001 degrees means 100 * 100 = 10000 containment tests. The result reaches the
            // views only through myHandler.
            double mianji = Double.parseDouble(PaintingBoundaryParceActivity.this.jisuanmianji());
            // Dividing by 666.67 turns square metres into mu, so 6666.7 m² becomes 10 mu.
            String strNum = String.valueOf(NumberHelper.doubleFormatTwoNoZero(mianji / 666.67d));
            Message message = Message.obtain();
            message.what = 1;
            message.obj = strNum;
            PaintingBoundaryParceActivity.this.myHandler.sendMessage(message);
        }
    }

    private class areaThread1 implements Runnable {
        private areaThread1() {
        }

        @Override
        public void run() {
            double mianji = Double.parseDouble(PaintingBoundaryParceActivity.this.jisuanmianji());
            // Same conversion as areaThread, but it posts what 2, so the handler also uploads once
            // the area is known.
            String strNum = String.valueOf(NumberHelper.doubleFormatTwoNoZero(mianji / 666.67d));
            Message message = Message.obtain();
            message.what = 2;
            message.obj = strNum;
            PaintingBoundaryParceActivity.this.myHandler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMapType:
                if (this.booMapType.booleanValue()) {
                    this.mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    this.btnMapType.setImageDrawable(getResources().getDrawable(R.drawable.painting_boundary_flat));
                    this.booMapType = false;
                    return;
                }
                this.mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                this.btnMapType.setImageDrawable(getResources().getDrawable(R.drawable.painting_boundary_moon));
                this.booMapType = true;
                return;
            case R.id.btn_actionbar_back:
                showAlertDialog();
                return;
            case R.id.imgBoundaryColor:
                // Colors can only be picked for a closed boundary.
                if (this.dmUtil.getClosed()) {
                    showPopup();
                    return;
                } else {
                    T.showShort(this, "请先闭合边界!");
                    return;
                }
            case R.id.btn_location:
                if (this.latLngCurrent == null) {
                    return;
                }
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(this.latLngCurrent).zoom(15.0f);
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder.build());
                this.mBaiduMap.setMapStatus(msu);
                return;
            case R.id.img_end:
                if (this.boolPainFootState.booleanValue()) {
                    this.listLatLng = getLatlngList();
                }
                // A closed area needs at least three vertices. In track mode they are counted from
                // the stored track.
                if (this.listLatLng.size() < 3) {
                    T.showShort(this, "还没有边界信息，请画边界！");
                    return;
                }
                // Free-hand boundaries are finalised by the drawing helper; the GPS modes go
                // through EndPainting.
                if (!this.boolPainFootState.booleanValue() && !this.boolPainHandFixPointState.booleanValue()) {
                    this.dmUtil.addAllPoint();
                    this.dmUtil.removeAllPoint();
                    this.dmUtil.setCanDraw(false);
                    this.dmUtil.setClosed(true);
                } else {
                    EndPainting();
                    this.dmUtil.setClosed(true);
                }
                // The placeholder text stays until the handler posts the computed area.
                this.txtArea.setText("正在计算面积,请稍后...");
                this.ll_two.setVisibility(View.VISIBLE);
                this.ll_one.setVisibility(View.GONE);
                new Thread(new areaThread()).start();
                return;
            case R.id.btn_boundary_update:
                // The caption decides the action. "修改" re-enables free-hand editing; any other
                // caption, such as "取消修改" set when a stored boundary is loaded, closes the
                // activity.
                if (this.btn_boundary_update.getText().equals("修改")) {
                    if (this.boolPainHandState.booleanValue()) {
                        this.dmUtil.addAllPoint();
                        this.dmUtil.setCanDraw(true);
                        return;
                    }
                    return;
                }
                finish();
                return;
            case R.id.btn_boundary_delete:
                final AlertDialogPainBoundary adpb2 = new AlertDialogPainBoundary(this, false);
                adpb2.setTitleColor("#787878");
                adpb2.setTitle("提示");
                adpb2.setMessageViewColor("#787878");
                adpb2.setMessage("确认放弃之前绘制的农场地图？");
                adpb2.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        PaintingBoundaryParceActivity.this.dispalyDialog();
                        adpb2.dismiss();
                    }
                });
                adpb2.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        adpb2.dismiss();
                    }
                });
                if (this.boolPainHandFixPointState.booleanValue()) {
                    this.btn_add_point.setEnabled(false);
                    return;
                }
                return;
            default:
                return;
            case R.id.btn_boundary_save:
                if (this.boolPainFootState.booleanValue()) {
                    this.listLatLng = getLatlngList();
                }
                // Saving needs a closed boundary and a color, which comes from the extras or the
                // color popup.
                if (!this.dmUtil.getClosed()) {
                    T.showShort(this, "请闭合边界!");
                    return;
                }
                if (this.tunnel_color == null) {
                    T.showShort(this, "请选择边界颜色!");
                    return;
                }
                final AlertDialogPainBoundary adpb = new AlertDialogPainBoundary(this, false);
                adpb.setTitleColor("#787878");
                adpb.setTitle("提示");
                adpb.setMessageViewColor("#787878");
                adpb.setMessage("您确定要保存该地图边界吗?");
                adpb.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        // The progress dialog is closed in onHandleResponse when the reply reports
                        // success.
                        PaintingBoundaryParceActivity.this.showDialog("正在提交，请稍后！", false);
                        // The upload starts once the area is known, through handler message 2.
                        new Thread(new areaThread1()).start();
                        adpb.dismiss();
                    }
                });
                adpb.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        adpb.dismiss();
                    }
                });
                return;
            case R.id.btn_add_point:
                if (this.latLngCurrent == null) {
                    return;
                }
                T.showShort(this, "手动定点添加成功！");
                // Adds the current converted fix as a vertex; the line appears once there are two.
                this.listLatLng.add(this.latLngCurrent);
                if (this.listLatLng.size() > 1) {
                    mBaiduMap.clear();
                    OverlayOptions ooPolyline = new PolylineOptions().width(10).color(getResources().getColor(R.color.mapview_yellow)).points(this.listLatLng);
                    mBaiduMap.addOverlay(ooPolyline);
                    MarkerOptions markerOptions = new MarkerOptions().position(this.listLatLng.get(0)).icon(this.bdA).zIndex(9);
                    this.mMarkerB = (Marker) this.mBaiduMap.addOverlay(markerOptions);
                    return;
                }
                return;
            case R.id.zoom_control_plus:
                // The stored status is refreshed first because refreshZoomControlView reads
                // mapStatus1.
                this.mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                this.mapStatus1 = this.mMapView.getMap().getMapStatus();
                refreshZoomControlView();
                return;
            case R.id.zoom_control_reduce:
                // Same order as zoom-in: refresh the stored status, then the buttons.
                this.mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                this.mapStatus1 = this.mMapView.getMap().getMapStatus();
                refreshZoomControlView();
                return;
        }
    }

    @Override
    protected void onDestroy() {
        this.mBaiduMap.setMyLocationEnabled(false);
        this.mMapView.onDestroy();
        this.mMapView = null;
        this.myTrajectoryDao.deleteAll();
        // The GPS listeners were registered only when a GPS mode was chosen, so they are removed
        // under the same condition. The stored track is wiped so the next session starts empty.
        if (this.boolPainFootState.booleanValue() || this.boolPainHandFixPointState.booleanValue()) {
            this.mLocationManager.removeGpsStatusListener(this.listener);
            this.mLocationManager.removeUpdates(this.locationListener);
        }
        if (this.mGeoCoder != null) {
            this.mGeoCoder.destroy();
        }
        this.mSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Reverse geocoding runs as a two-step chain. Mode 0 stores the start address and, when
        // there is more than one point, asks for the last point. Mode 1 stores the end address and
        // returns to -1.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (this.mGeoCoderMode == GeoCoderStar) {
                this.strQswz = result.getAddress();
                Toast.makeText(this, "起点：" + result.getAddress(), Toast.LENGTH_SHORT).show();
                if (this.listLatLng.size() > 1) {
                    this.mGeoCoderMode = GeoCoderEnd;
                    this.mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(this.listLatLng.get(this.listLatLng.size() - 1)));
                }
            } else if (this.mGeoCoderMode == GeoCoderEnd) {
                this.strJswz = result.getAddress();
                Toast.makeText(this, "终点：" + result.getAddress(), Toast.LENGTH_SHORT).show();
                this.mGeoCoderMode = -1;
            }
        } else {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        // Positions follow the icon order in initData, 0 to 8. tunnel_color is the value that is
        // uploaded and used as the fill, and imgBoundaryColor shows the chosen swatch.
        switch (position) {
            case 0:
                this.alpha = 255;
                this.red = 100;
                this.green = 172;
                this.blue = 231;
                this.color_cover = -1436116481;
                this.tunnel_color = "#64ace7";
                this.imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_zero));
                this.dmUtil.setFillColor(this.tunnel_color);
                break;
            case 1:
                this.alpha = 255;
                this.red = 240;
                this.green = 195;
                this.blue = 50;
                this.color_cover = -1426076621;
                this.tunnel_color = "#f0c332";
                this.imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_one));
                this.dmUtil.setFillColor(this.tunnel_color);
                break;
            case 2:
                this.alpha = 255;
                this.red = 113;
                this.green = 171;
                this.blue = 50;
                this.color_cover = -1436103629;
                this.tunnel_color = "#71ab32";
                this.imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_two));
                this.dmUtil.setFillColor(this.tunnel_color);
                break;
            case 3:
                this.alpha = 255;
                this.red = 49;
                this.green = 131;
                this.blue = 179;
                this.color_cover = -1442814311;
                this.tunnel_color = "#3183b3";
                this.imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_three));
                this.dmUtil.setFillColor(this.tunnel_color);
                break;
            case 4:
                this.alpha = 255;
                this.red = 229;
                this.green = 75;
                this.blue = 73;
                this.color_cover = -1426128896;
                this.tunnel_color = "#e54b49";
                this.imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_four));
                this.dmUtil.setFillColor(this.tunnel_color);
                break;
            case 5:
                this.alpha = 255;
                this.red = 42;
                this.green = 187;
                this.blue = 156;
                this.color_cover = -1442788148;
                this.tunnel_color = "#2abb9c";
                this.imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_five));
                this.dmUtil.setFillColor(this.tunnel_color);
                break;
            case 6:
                this.alpha = 255;
                this.red = 228;
                this.green = 125;
                this.blue = 66;
                this.color_cover = -1426089677;
                this.tunnel_color = "#e47d42";
                this.imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_six));
                this.dmUtil.setFillColor(this.tunnel_color);
                break;
            case 7:
                this.alpha = 255;
                this.red = 42;
                this.green = 62;
                this.blue = 78;
                this.color_cover = -1442827520;
                this.tunnel_color = "#2d3e4e";
                this.imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_seven));
                this.dmUtil.setFillColor(this.tunnel_color);
                break;
            case 8:
                this.alpha = 255;
                this.red = 155;
                this.green = 92;
                this.blue = 181;
                this.color_cover = -1436142644;
                this.tunnel_color = "#995eb2";
                this.imgBoundaryColor.setBackgroundColor(getResources().getColor(R.color.color_eight));
                this.dmUtil.setFillColor(this.tunnel_color);
                break;
        }
        this.m_pwSelectors.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final AlertDialogPainBoundary ad;
        // Only the first key-down of a press opens the dialog, so holding back does not stack
        // dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ad = new AlertDialogPainBoundary(this, false);
            ad.setTitleColor("#787878");
            ad.setTitle("提示");
            ad.setMessageViewColor("#787878");
            ad.setMessage("确定退出吗?");
            ad.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    PaintingBoundaryParceActivity.this.finish();
                }
            });
            ad.setNegativeButton("取消", new View.OnClickListener() {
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
        this.mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.mMapView.onResume();
        super.onResume();
    }

    /**
     * Projects each point to GL coordinates for this frame's map status. Each point takes three
     * floats with z always 0, so two points give a 6-float array.
     */
    public void calPolylinePoint(MapStatus ms) {
        ArrayList<LatLng> points = this.listLatLng;
        PointF[] point2D = new PointF[points.size()];
        this.vertexs = new float[points.size() * 3];
        int i = 0;
        for (LatLng latLng : points) {
            point2D[i] = this.mBaiduMap.getProjection().toOpenGLLocation(latLng, ms);
            int i2 = i * 3;
            this.vertexs[i2] = point2D[i].x;
            this.vertexs[i2 + 1] = point2D[i].y;
            this.vertexs[i2 + 2] = 0.0f;
            i++;
        }
        for (int j = 0; j < this.vertexs.length; j++) {
        }
        this.vertexBuffer = makeFloatBuffer(this.vertexs);
    }

    private void UpdateBackData() {
        PositionUtils mPositionUtils = new PositionUtils();
        // The list is rebuilt from scratch on every save, so repeated saves do not append
        // duplicate vertices.
        if (this.tunnelCoordinateList.size() > 0) {
            this.tunnelCoordinateList.clear();
        }
        if (this.boolPainFootState.booleanValue()) {
            this.listLatLng = getLatlngList();
        }
        for (int i = 0; i < this.listLatLng.size(); i++) {
            PartitionPosition mPartitionPosition = new PartitionPosition();
            // This is the inverse of the load path. BD-09 map points go back to GCJ-02 with
            // latitude in corX and longitude in corY, so a saved boundary reloads in the same
            // place.
            double[] mLocation = PositionUtils.BD09ToGCJ02(this.listLatLng.get(i).longitude, this.listLatLng.get(i).latitude);
            mPartitionPosition.corX = String.valueOf(mLocation[1]);
            mPartitionPosition.corY = String.valueOf(mLocation[0]);
            this.tunnelCoordinateList.add(mPartitionPosition);
        }
        onRequest();
    }

    /**
     * Both buttons are enabled strictly between the limits. At the minimum only zoom-in works; at
     * or beyond the maximum only zoom-out.
     */
    private void refreshZoomControlView() {
        float curZoomLevel = this.mapStatus1.zoom;
        if (curZoomLevel > this.MinLevel && curZoomLevel < this.MaxLevel) {
            if (!this.zoomIn.isEnabled()) {
                this.zoomIn.setEnabled(true);
            }
            if (!this.zoomOut.isEnabled()) {
                this.zoomOut.setEnabled(true);
            }
        } else if (curZoomLevel == this.MinLevel) {
            this.zoomOut.setEnabled(false);
            this.zoomIn.setEnabled(true);
        } else {
            this.zoomIn.setEnabled(false);
            this.zoomOut.setEnabled(true);
        }
    }

    /**
     * Labels sit at zIndex 7, below the markers at 9.
     */
    private void addMapText(LatLng geoPoint1, int fontSize1, String text1) {
        LatLng geoPoint = new LatLng(geoPoint1.latitude, geoPoint1.longitude);
        OverlayOptions ooText = new TextOptions().fontSize(fontSize1)
                .fontColor(ColorUtil.changeAlpha(ColorUtil
                        .HextoColor("#FFFFFFFF"), 170))
                .text(text1).position(geoPoint).zIndex(7);
        this.mBaiduMap.addOverlay(ooText);
    }

    private LatLng goTranBai(PositionUtils mPositionUtils, double bd_longitude, double bd_latitude) {
        double[] mLocation = PositionUtils.GCJ02ToBD09(bd_latitude, bd_longitude);
        LatLng mLatLng = new LatLng(mLocation[1], mLocation[0]);
        return mLatLng;
    }

    private void onRequest() {
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject tunnelInfo = new JSONObject();
        tunnelInfo.put("plant_env_type_id", Integer.valueOf(this.type_id));
        tunnelInfo.put("tunnel_name", this.tunnelName);
        // area and mu_number both carry strArea, which holds mu, not square metres.
        tunnelInfo.put("area", this.strArea);
        tunnelInfo.put("mu_number", this.strArea);
        // -1 means no partition and is sent as null. WriteMapNullValue below keeps null keys in
        // the JSON rather than dropping them.
        tunnelInfo.put("partitions_id", this.partitions_id == -1 ? null : Integer.valueOf(this.partitions_id));
        tunnelInfo.put("coordinate_group", this.tunnelCoordinateList == null || this.tunnelCoordinateList.size() == 0 ? null : this.tunnelCoordinateList);
        tunnelInfo.put("color", this.tunnel_color);
        // Two cases go through update: opening in edit mode, or a tunnel_info_id extra. Both read
        // ids from tunnelDetailInfo, so that extra must be present. Otherwise a new plot is added
        // under the stored base id, with -1 sent as null.
        if (this.is_add_edit) {
            tunnelInfo.put("tunnel_info_id", this.tunnelDetailInfo.tunnel_info_id);
            tunnelInfo.put("enterprise_info_id", this.tunnelDetailInfo.enterprise_info_id);
            tunnelInfo.put("base_id", this.tunnelDetailInfo.base_id);
            jsonObjectParam.put("tunnel_info", tunnelInfo);
            executeRequest("app.tunnel.info.update", JSON.toJSONString(jsonObjectParam, SerializerFeature.WriteMapNullValue), false);
        } else if (this.tunnel_info_id != -1) {
            tunnelInfo.put("tunnel_info_id", this.tunnelDetailInfo.tunnel_info_id);
            tunnelInfo.put("enterprise_info_id", this.tunnelDetailInfo.enterprise_info_id);
            tunnelInfo.put("base_id", this.tunnelDetailInfo.base_id);
            jsonObjectParam.put("tunnel_info", tunnelInfo);
            executeRequest("app.tunnel.info.update", JSON.toJSONString(jsonObjectParam, SerializerFeature.WriteMapNullValue), false);
        } else {
            tunnelInfo.put("base_id", SharedPreferenceUtil.getBaseID() == -1 ? null : Integer.valueOf(SharedPreferenceUtil.getBaseID()));
            jsonObjectParam.put("tunnel_info", tunnelInfo);
            executeRequest("app.tunnel.info.add", JSON.toJSONString(jsonObjectParam, SerializerFeature.WriteMapNullValue), false);
        }
    }

    @Override
    public void onHandleResponse(String method, String jsonData) {
        super.onHandleResponse(method, jsonData);
        if ("app.tunnel.info.add".equals(method)) {
            PaintingBoundaryTunnel parcelDetailTunnel = JSONObject.parseObject(jsonData, PaintingBoundaryTunnel.class);
            // Only an INVOKE_SUCCESS reply closes the dialog and returns. The caller gets result
            // code 8482 with the saved boundary under FARMER_PARCE_COORDINATE.
            if (parcelDetailTunnel != null && "INVOKE_SUCCESS".equals(parcelDetailTunnel.invoke_result)) {
                closeDialog();
                Intent intent = getIntent();
                PlotTunnelDetailInfo mFarmerParcelCoordinate = new PlotTunnelDetailInfo();
                mFarmerParcelCoordinate.setCoordinate_group(this.tunnelCoordinateList);
                mFarmerParcelCoordinate.setColor(this.tunnel_color);
                mFarmerParcelCoordinate.setLatitude(parcelDetailTunnel.getResult().getLatitude());
                mFarmerParcelCoordinate.setLongitude(parcelDetailTunnel.getResult().getLongitude());
                mFarmerParcelCoordinate.setBase_id(SharedPreferenceUtil.getBaseID() == -1 ? null : Integer.valueOf(SharedPreferenceUtil.getBaseID()));
                mFarmerParcelCoordinate.setEnterprise_info_id(SharedPreferenceUtil.getBaseID() == -1 ? null : Integer.valueOf(SharedPreferenceUtil.getEnterpriseInfoId()));
                mFarmerParcelCoordinate.setStatic_picture(parcelDetailTunnel.getResult().getStatic_picture());
                mFarmerParcelCoordinate.setTunnel_name(this.tunnelName);
                mFarmerParcelCoordinate.setMu_number(Float.parseFloat(this.strArea));
                mFarmerParcelCoordinate.setTunnel_info_id(parcelDetailTunnel.getResult().getTunnel_info_id());
                Bundle bundle = new Bundle();
                bundle.putSerializable(FARMER_PARCE_COORDINATE, mFarmerParcelCoordinate);
                bundle.putSerializable("subAreaInfoList", this.subAreaInfoList);
                bundle.putBoolean("is_add_edit", true);
                bundle.putInt("type_id", this.type_id);
                intent.putExtras(bundle);
                setResult(8482, intent);
                finish();
            }
        } else if ("app.tunnel.info.update".equals(method)) {
            PaintingBoundaryTunnel parcelDetailTunnel = JSONObject.parseObject(jsonData, PaintingBoundaryTunnel.class);
            // Same rule as for add, but the base and enterprise ids are taken from the loaded
            // detail record.
            if (parcelDetailTunnel != null && "INVOKE_SUCCESS".equals(parcelDetailTunnel.invoke_result)) {
                closeDialog();
                Intent intent = getIntent();
                PlotTunnelDetailInfo mFarmerParcelCoordinate = new PlotTunnelDetailInfo();
                mFarmerParcelCoordinate.setCoordinate_group(this.tunnelCoordinateList);
                mFarmerParcelCoordinate.setColor(this.tunnel_color);
                mFarmerParcelCoordinate.setBase_id(this.tunnelDetailInfo.base_id);
                mFarmerParcelCoordinate.setEnterprise_info_id(this.tunnelDetailInfo.enterprise_info_id);
                mFarmerParcelCoordinate.setLatitude(parcelDetailTunnel.getResult().getLatitude());
                mFarmerParcelCoordinate.setLongitude(parcelDetailTunnel.getResult().getLongitude());
                mFarmerParcelCoordinate.setStatic_picture(parcelDetailTunnel.getResult().getStatic_picture());
                mFarmerParcelCoordinate.setTunnel_name(this.tunnelName);
                mFarmerParcelCoordinate.setMu_number(this.strArea == null ? null : Float.valueOf(Float.parseFloat(this.strArea)));
                mFarmerParcelCoordinate.setTunnel_info_id(parcelDetailTunnel.getResult().getTunnel_info_id());
                Bundle bundle = new Bundle();
                bundle.putSerializable(FARMER_PARCE_COORDINATE, mFarmerParcelCoordinate);
                bundle.putSerializable("subAreaInfoList", this.subAreaInfoList);
                bundle.putBoolean("is_add_edit", true);
                bundle.putInt("type_id", this.type_id);
                intent.putExtras(bundle);
                setResult(8482, intent);
                finish();
            }
        }
    }

    /**
     * Offers the three drawing modes. Each choice sets exactly one of the three mode flags and
     * clears the previous drawing.
     */
    private void dispalyDialog() {
        final AlertDialogPainBoundaryBegin ad = new AlertDialogPainBoundaryBegin(this, false);
        ad.setTitle("提示");
        ad.setMessage("请选择绘制农场地图方式");
        ad.setPositiveButton("手绘", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaintingBoundaryParceActivity.this.ll_one.setVisibility(View.VISIBLE);
                PaintingBoundaryParceActivity.this.ll_two.setVisibility(View.GONE);
                // A GPS mode chosen before registered the listeners; onDestroy no longer sees it.
                if (PaintingBoundaryParceActivity.this.boolPainFootState.booleanValue() || PaintingBoundaryParceActivity.this.boolPainHandFixPointState.booleanValue()) {
                    PaintingBoundaryParceActivity.this.mLocationManager.removeGpsStatusListener(PaintingBoundaryParceActivity.this.listener);
                    PaintingBoundaryParceActivity.this.mLocationManager.removeUpdates(PaintingBoundaryParceActivity.this.locationListener);
                }
                PaintingBoundaryParceActivity.this.boolPainHandState = true;
                PaintingBoundaryParceActivity.this.boolPainFootState = false;
                PaintingBoundaryParceActivity.this.boolPainHandFixPointState = false;
                PaintingBoundaryParceActivity.this.dmUtil.setCanDraw(true);
                // Free-hand mode drops any stored track and points so that a previous GPS session
                // does not mix in.
                PaintingBoundaryParceActivity.this.mBaiduMap.setOnMapDrawFrameCallback(null);
                PaintingBoundaryParceActivity.this.myTrajectoryDao.deleteAll();
                PaintingBoundaryParceActivity.this.listLatLng.clear();
                PaintingBoundaryParceActivity.this.dmUtil.clear();
                ad.dismiss();
            }
        });
        ad.setNegativeButton1("手动定点", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaintingBoundaryParceActivity.this.ll_one.setVisibility(View.VISIBLE);
                PaintingBoundaryParceActivity.this.ll_two.setVisibility(View.GONE);
                PaintingBoundaryParceActivity.this.btn_add_point.setVisibility(View.VISIBLE);
                PaintingBoundaryParceActivity.this.btn_add_point.setEnabled(true);
                PaintingBoundaryParceActivity.this.tv_radius.setVisibility(View.VISIBLE);
                PaintingBoundaryParceActivity.this.boolPainHandState = false;
                PaintingBoundaryParceActivity.this.boolPainFootState = false;
                PaintingBoundaryParceActivity.this.boolPainHandFixPointState = true;
                PaintingBoundaryParceActivity.this.dmUtil.clear();
                // Shows the last known position right away; updateView ignores null.
                PaintingBoundaryParceActivity.this.updateView(PaintingBoundaryParceActivity.this.location);
                PaintingBoundaryParceActivity.this.mLocationManager.addGpsStatusListener(PaintingBoundaryParceActivity.this.listener);
                // Fixed-point mode asks for every fix (0 ms, 0 m) because the user decides when to
                // take a point.
                PaintingBoundaryParceActivity.this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, PaintingBoundaryParceActivity.this.locationListener);
                // BeginPainting runs after the listeners are set, so recording starts with the
                // next fix.
                PaintingBoundaryParceActivity.this.BeginPainting();
                ad.dismiss();
            }
        });
        ad.setNegativeButton("轨迹", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaintingBoundaryParceActivity.this.ll_one.setVisibility(View.VISIBLE);
                PaintingBoundaryParceActivity.this.ll_two.setVisibility(View.GONE);
                PaintingBoundaryParceActivity.this.btn_add_point.setVisibility(View.GONE);
                PaintingBoundaryParceActivity.this.tv_radius.setVisibility(View.VISIBLE);
                PaintingBoundaryParceActivity.this.boolPainHandState = false;
                PaintingBoundaryParceActivity.this.boolPainFootState = true;
                PaintingBoundaryParceActivity.this.boolPainHandFixPointState = false;
                PaintingBoundaryParceActivity.this.dmUtil.clear();
                PaintingBoundaryParceActivity.this.updateView(PaintingBoundaryParceActivity.this.location);
                PaintingBoundaryParceActivity.this.mLocationManager.addGpsStatusListener(PaintingBoundaryParceActivity.this.listener);
                // Track mode asks for fixes at least 10 m apart; addLocation then filters further
                // by accuracy and jitter.
                PaintingBoundaryParceActivity.this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 10.0f, PaintingBoundaryParceActivity.this.locationListener);
                PaintingBoundaryParceActivity.this.BeginPainting();
                ad.dismiss();
            }
        });
    }

    @Override
    public void showDialog(String hit, boolean canBack) {
        // Not cancelable, so back or an outside touch cannot dismiss it while the request runs.
        this.pd = ProgressDialog.show(this, (CharSequence) null, hit, false, canBack);
        this.pd.setCancelable(false);
        this.pd.setCanceledOnTouchOutside(false);
    }

    @Override
    public void closeDialog() {
        // pd is cleared after dismissing, so a second call does nothing.
        if (this.pd != null && this.pd.isShowing()) {
            this.pd.dismiss();
            this.pd = null;
        }
    }
}
