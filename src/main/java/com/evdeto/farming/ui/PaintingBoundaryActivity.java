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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GridViewAdapter;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.PaintingBoundary;
import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.bean.SubAreaInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.db.dao.BaseInfoDao;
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
import com.evdeto.farming.widget.MyOrientationListener.OnOrientationListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapDrawFrameCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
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

import javax.microedition.khronos.opengles.GL10;

public class PaintingBoundaryActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, OnClickListener, LocationListener,
		OnItemClickListener, OnDismissListener {
	/** 返回结果中农场信息的键 */
	public static final String FARMER_COORDINATE = "farmer_coordinate";
	/** 日志标签 */
	private static final String TAG = "PaintingBoundary";
	/** Handler What:UPLOADING_CONTENT_OK*/
	private static final int UPLOADING_CONTENT_OK = 1;
	public static Handler handler = new Handler();
	/** 定位精度小于radiusInt时才记录轨迹点 */
	int radiusInt = 8;
	/** 与上一点距离超过doudongInt米才记录新点 */
	int doudongInt = 7;
	/** 返回参数农场信息 */
	private FarmInformation info;
	/** 存子地区域信息 */
	private ArrayList<SubAreaInfo> info_list;
	/** 手绘状态:手绘状态 */
	private Boolean boolPainHandState = false;
	/** 步径状态:步径状态 */
	private Boolean boolPainFootState = false;
	/** 手绘状态: 定点手绘状态(记录点)*/
	private Boolean boolPainHandFixPointState = false;
	/** 绘图点集合 */
	private ArrayList<LatLng> listLatLng = null;
	/** 边界点集合数据 */
	private ArrayList<PartitionPosition> xyList = null;
	/** baseColor:色块底色，HexString */
	private String baseColor = null;
	/** 百度地图单点坐标 */
	LatLng base_llat = null;
	/** 中心点坐标Y */
	private double coordinate_Y;
	/** 中心点坐标X */
	private double coordinate_X;
	/** RulerStar:测距起点【Mode】*/
	public static final int RulerStar = 0;
	/** RulerEnd:测距终点【Mode】*/
	public static final int RulerEnd = 1;
	/** GeoCoderStar:编码起点【Mode】*/
	public static final int GeoCoderStar = 0;
	/** GeoCoderEnd:编码终点【Mode】*/
	public static final int GeoCoderEnd = 1;
	/** RulerMode:测距【Mode】*/
	int RulerMode = 1;// 0是开始测距 1是结束;
	/** 累计实时距离 */
	double sumDistance = 0.0;
	/** 上次计入距离的定位点 */
	LatLng lastDistanceLatLng = null;
	/** booMapType:地图类型判断【booMapType】*/
	private Boolean booMapType = true;
	/** mLocationManager：Gps定位 */
	private LocationManager mLocationManager;
	/** mCurrentAccracy:定位精度*/
	private float mCurrentAccracy;
	/** 定位地理位置 */
	Location location;
	/** 目前位置数据 */
	LatLng latLngCurrent;
	/** latMax:边界点集合经纬度最大值*/
	double latMax;
	/** lngMax:边界点集合经纬度最大值*/
	double lngMax;
	/**  latMin：边界点集合经纬度最小值*/
	double latMin = 10000;
	/** lngMin：边界点集合经纬度最小值*/
	double lngMin = 10000;
	/**  isFirstLoc: 是否First定位【位置】*/
	boolean isFirstLoc = true;
	/** mUiSettings：设置UI*/
	private UiSettings mUiSettings;
	/** LinearLayout:ll_one 绘制中显示的布局 */
	LinearLayout ll_one;
	/**  LinearLayout:ll_two 绘制完成后显示的布局 */
	LinearLayout ll_two ;
	/** 手绘边界工具 */
	DrawMapUtil dmUtil;
	/** mProjection:投影 */
	Projection mProjection;
	/** 地图上单个覆盖物 */
	Overlay overlay;
	/** coordinateConverter:GPS坐标转百度坐标 */
	private CoordinateConverter coordinateConverter = null;
	/** 地图最大级别:MaxLevel */
	private float MaxLevel;
	/** 地图最小级别:MinLevel */
	private float MinLevel;
	double zouchang;
	/** 编码对象:mSearch */
	private GeoCoder mSearch = null;
	/** 地名搜索编码对象:mGeoCoder */
	GeoCoder mGeoCoder;
	/** ProgressDialog实例:pd */
	private ProgressDialog pd;
	/**  编码模式:mGeoCoderMode */
	private int mGeoCoderMode = -1;
	/**  编码起点:strQswz*/
	private String strQswz;
	/** 编码终点:strJswz */
	private String strJswz;
	/** 面积(亩) */
	String strArea = null;
	/**  定位按钮:btn_location */
	Button btn_location;
	/**  搜索文本编辑框:edt_search */
	EditText edt_search;
	/**  底部_绘制农田页_确认按钮:btn_boundary_save */
	Button btn_boundary_save;
	/**  底部_绘制农田页_取消按钮:btn_boundary_delete  */
	Button btn_boundary_delete;
	/**  底部_绘制农田页_修改按钮:btn_boundary_update */
	Button btn_boundary_update;
	/**  底部_绘制农田页_定点手绘添加点:btn_add_point  */
	Button btn_add_point;
	/**  底部_绘制农田页_实时距离:distanceTextView  */
	TextView distanceTextView;
	/**  顶部_绘制农田页_地图标题及地图面积:txtBaseName    */
	TextView txtBaseName;
	/**  顶部_绘制农田页_地图标题及地图面积:txtArea */
	TextView txtArea;
	/** 定位精度显示:tv_radius */
	TextView tv_radius;
	/** btnMapType:地图类型切换按钮 */
	ImageView btnMapType;
	/** 颜色采集器:imgBoundaryColor*/
	ImageView imgBoundaryColor;
	/** 完成按钮:imgEnd */
	ImageView imgEnd;
	/** 放大缩小:zoomIn；zoomOut*/
	private ImageView zoomIn, zoomOut;
	/** 当前位置标记:mMarkerA */
	private Marker mMarkerA;
	/** 起点/终点标记:mMarkerB */
	private Marker mMarkerB;
	/** base名称*/
	private String baseName;
	/** 百度地图实例:mBaiduMap */
	private BaiduMap mBaiduMap;
	/** MapView：地图实例 */
	private MapView mMapView;
	/** 地图状态:mapStatus1；*/
	private MapStatus mapStatus1;
	/** 网络连接管理器:mConnMngr */
	private ConnectivityManager mConnMngr;
	/** 起点图标:bdA；终点图标:bdB；*/
	BitmapDescriptor bdA;
	BitmapDescriptor bdB;
	// 颜色参数
	int alpha;
	int red;
	int green;
	int blue;
	/** 图标_视频Marker  */
	BitmapDescriptor bdMarkerVideo =BitmapDescriptorFactory.fromResource(R.drawable.video);
	/** 图标_传感器Marker  */
	BitmapDescriptor bdMarkerSenor = BitmapDescriptorFactory.fromResource(R.drawable.sensor);
	/** 图标_wt Marker */
	BitmapDescriptor bdMarkerWt = BitmapDescriptorFactory.fromResource(R.drawable.wt);
	/** 图标_dt Marker */
	BitmapDescriptor bdMarkerDt = BitmapDescriptorFactory.fromResource(R.drawable.dt);
	/** 地图定位模式:mCurrentMode*/
	private LocationMode mCurrentMode =  LocationMode.NORMAL;
	/** 调色板图标 */
	private int[] m_Icons;
	/** 调色板:m_gvGridView */
	GridView m_gvGridView;
	/** 弹出窗口:m_pwSelectors */
	private PopupWindow m_pwSelectors;
	private PopupWindow pwMyPopWindow;
	/** 启动方向传感器:myOrientationListener */
	private MyOrientationListener myOrientationListener;
	/** 保存边界提示框:adpb*/
	AlertDialogPainBoundary adpb = null;
	/** x方向:mXDirection*/
	private int mXDirection;
	/** 顶点像素:vertexs*/
	private float[] vertexs;
	/** 浮点型缓冲区:vertexBuffer*/
	private FloatBuffer vertexBuffer;
	/** 计算面积结果*/
	private Handler myHandler = new Handler() {
		// Created on the main thread, so the area results reach the views here rather than from
		// the worker threads. Case 2 differs from case 1 only by starting the upload.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				strArea = (String) msg.obj;
				txtBaseName.setText(baseName);
				txtArea.setText(strArea + "亩");
				break;
			case 2:
				strArea = (String) msg.obj;
				txtBaseName.setText(baseName);
				txtArea.setText(strArea + "亩");
				UpdateBackData();
				break;
			default:
				break;
			}
		}
	};
	/** 实时轨迹定位监听事件*/
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Log.i(TAG, "当前GPS状态为服务区外状态");
				break;

			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.i(TAG, "当前GPS状态为暂停服务状态");
				break;

			case LocationProvider.AVAILABLE:
				Log.i(TAG, "当前GPS状态为可见状态");
				break;
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			updateView(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			updateView(null);
		}

		@Override
		public void onLocationChanged(Location location) {
			updateView(location);
		}
	};
	// 获取状态变迁监听事件
	GpsStatus.Listener listener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			// 获取当前状态
			switch (event) {
			// 第一次定位
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				Log.i(TAG, "第一次定位");
				break;
			// 卫星状态改变
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				Log.i(TAG, "卫星状态改变");
				// 获取当前状态
				GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
				// 获取卫星的最大数量
				int maxSatellites = gpsStatus.getMaxSatellites();
				int count = 0;
				// 获取卫星列表
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();
				// The count is only logged and never used elsewhere.
				while (iters.hasNext() && count <= maxSatellites) {
					iters.next();
					count++;
				}
				Log.i(TAG, "搜索到：" + count + "颗卫星");
				break;
			case GpsStatus.GPS_EVENT_STARTED:
				// 定位启动
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				// 定位结束
				break;
			}
		}
	};

	/** 地图每帧绘制回调，用OpenGL绘制折线 */
	public class MyDraw implements OnMapDrawFrameCallback {
		@Override
		public void onMapDrawFrame(GL10 gl, MapStatus mapStatus) {
			if (mBaiduMap.getProjection() != null) {
				calPolylinePoint(mapStatus);
				drawPolyline(gl, R.color.mapview_yellow, vertexBuffer, 50,
						listLatLng.size(), mapStatus);
			}
		}
	}

	/** onTouchEvent
	 * 监听触屏*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// dmUtil exists only after onMapLoaded has run. Touch, marker, color and mode handlers all
		// rely on it.
		dmUtil.onTouch(event);
		// Outside the GPS modes listLatLng takes whatever dmUtil.getLatLngs() returns, so in hand
		// mode the point list follows dmUtil.
		if (!boolPainFootState && !boolPainHandFixPointState) {
			listLatLng = dmUtil.getLatLngs();
		}
		return super.onTouchEvent(event);
	}

	/** 初始化地图与定位 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xyList = new ArrayList<PartitionPosition>();
		listLatLng = new ArrayList<LatLng>();
		initView();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setZoomControlsPosition(new Point(0, 0));
		mMapView.showZoomControls(false);// 不显示百度地图的+-符号按钮
		mBaiduMap = mMapView.getMap();
		mUiSettings=mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);//隐藏指南针
		mapStatus1 = mBaiduMap.getMapStatus();
		MaxLevel = mBaiduMap.getMaxZoomLevel();// 地图最大级别
		MinLevel = mBaiduMap.getMinZoomLevel();// 地图最小级别
		// Expects the map view's second child to be its zoom control. The type check leaves any
		// other child alone.
		View child = mMapView.getChildAt(1);// 隐藏百度地图的 + - 小图标
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		// 卫星地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		btnMapType.setImageDrawable(getResources().getDrawable(
				R.drawable.painting_boundary_moon));
		booMapType = true;
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		String name = mLocationManager.getBestProvider(getCriteria(), true);
		location = name == null ? null : mLocationManager.getLastKnownLocation(name);
		initOritationListener();
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				mProjection = mBaiduMap.getProjection();
				// 得到测量地图采集对象
				dmUtil = new DrawMapUtil(PaintingBoundaryActivity.this,mBaiduMap, mProjection, "base_boundary");
				dmUtil.setCanDraw(false);
				new PositionUtils();
				// 获取Intent带过来的数据
				Bundle bundle = getIntent().getExtras();
				baseName = bundle.getString("base_name");
				baseColor = bundle.getString("base_color");
				txtBaseName.setText(baseName);
				info_list = (ArrayList<SubAreaInfo>) bundle.getSerializable("subarea_info_list");
				info = (FarmInformation) bundle.getSerializable("info");
				if (overlay != null) {
					overlay.remove();// 移除已添加的覆盖物
				}
				if (info != null) {
					if (info.coordinate_group != null) {
						xyList = info.coordinate_group;
					}
					baseColor = info.color;
					baseName = info.base_name;
					coordinate_X = info.coordinate_X;
					coordinate_Y = info.coordinate_Y;
					txtBaseName.setText(info.base_name);
					// 农场面积加上"亩"
					txtArea.setText(info.mu_number + "亩");
					if (xyList.size() > 0) {
						ll_two.setVisibility(View.VISIBLE);
						for (int i = 0; i < xyList.size(); i++) {
							// corY is passed first, and wd[1] becomes the latitude. UpdateBackData
							// writes wd[1] to corX and wd[0] to corY, so change the two places
							// together.
							double[] wd = PositionUtils.GCJ02ToBD09(Double.parseDouble(xyList.get(i).corY),
															Double.parseDouble(xyList.get(i).corX));
							LatLng lll = new LatLng(wd[1], wd[0]);
							listLatLng.add(lll);
						}
					}
					if (listLatLng.size() > 0) {
						ll_two.setVisibility(View.VISIBLE);
						boolPainHandState = false;
						boolPainFootState = false;
						boolPainHandFixPointState = false;
						// Existing boundary: clear the map, redraw the stored points as a closed
						// polygon, then label and centre it on the stored centre point.
						mBaiduMap.clear();
						for (int i = 0; i < listLatLng.size(); i++) {
							LatLng polygonLatLng = new LatLng(listLatLng.get(i).latitude,listLatLng.get(i).longitude);
							dmUtil.drawPolygon1(polygonLatLng);
						}
						dmUtil.setCanDraw(true);
						dmUtil.setClosed(true);
						dmUtil.setFillColor(baseColor);
						// This label is what makes the update button finish the activity. The
						// button only continues editing when its text is "修改".
						btn_boundary_update.setText("取消修改");
						double[]  wd = PositionUtils.GCJ02ToBD09(coordinate_Y,coordinate_X);
						LatLng pt = new LatLng(wd[1], wd[0]);
						addMapText(pt, 100, baseName);
						moveMapEnd(pt, 16);
					} else {
						dispalyDialog();
					}
				} else {
					dispalyDialog();
				}
			}
		});
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				dmUtil.onMarkerClick(marker);
				// Returns false so the marker click is not consumed.
				return false;
			}
		});
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			public void onMapClick(LatLng latLng) {
				// Map taps add points only in hand mode. The GPS modes take their points from
				// location fixes.
				if (boolPainHandState) {
					dmUtil.onMapClick(latLng);
				}
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		/** 开启图层定位**/
		mBaiduMap.setMyLocationEnabled(true);
		myOrientationListener.start();
	}

	@Override
	public void onStop() {
		// 关闭方向传感器，回到前台时 onStart 再开启
		myOrientationListener.stop();
		super.onStop();
	}

	/** 初始化控件
	 * initView()*/
	private void initView() {
		setContentView(R.layout.activity_painting_boundary);
		setCustomTitle("绘制农场地图");
		mConnMngr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		ll_two.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		btn_actionbar_back.setOnClickListener(this);
		txtBaseName = (TextView) findViewById(R.id.txt_base_name);
		txtArea = (TextView) findViewById(R.id.txt_area);
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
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
		btn_add_point = (Button) findViewById(R.id.btn_add_point);
		distanceTextView = (TextView) findViewById(R.id.textViewDistance);
		distanceTextView.setText("实时距离：" + 0 + "米");
		btnMapType = (ImageView) findViewById(R.id.btnMapType);
		imgBoundaryColor = (ImageView) findViewById(R.id.imgBoundaryColor);
		// 用来判断当前GPS位置的准确度
		tv_radius = (TextView) findViewById(R.id.tv_radius);
		tv_radius.setVisibility(View.GONE);
		RulerMode = 1;
		btn_boundary_delete.setOnClickListener(this);
		btn_boundary_update.setOnClickListener(this);
		btn_boundary_save.setOnClickListener(this);
		btnMapType.setOnClickListener(this);
		imgBoundaryColor.setOnClickListener(this);
		btn_add_point.setOnClickListener(this);
		initData();
		LayoutInflater orderlayout = LayoutInflater.from(this);
		View view = orderlayout.inflate(R.layout.popup, null);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.popupLayout);
		layout.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		m_gvGridView = (GridView) view.findViewById(R.id.popupLayout_gv);
		m_gvGridView.setAdapter(getGridViewAdapter(m_Icons));
		m_gvGridView.setOnItemClickListener(this);
		m_pwSelectors = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		m_pwSelectors.setBackgroundDrawable(new BitmapDrawable());
		m_pwSelectors.setOnDismissListener(this);
		edt_search = (EditText) findViewById(R.id.edt_search);
		// "查询栏"按键"搜索"监听事件
		edt_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mGeoCoder == null) {
						mGeoCoder = GeoCoder.newInstance();
					}

					// Geo搜索
					GeoCodeOption mGeoCodeOption = new GeoCodeOption();
					mGeoCodeOption.address(edt_search.getText().toString());
					// The same search text is used both as the address and as the city.
					mGeoCodeOption.city(edt_search.getText().toString());
					mGeoCoder
							.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

								@Override
								public void onGetReverseGeoCodeResult(
										ReverseGeoCodeResult result) {

								}

								@Override
								public void onGetGeoCodeResult(
										GeoCodeResult result) {

									if (result == null
											|| result.error != SearchResult.ERRORNO.NO_ERROR) {
										Toast.makeText(
												PaintingBoundaryActivity.this,
												"检索错误，请输入有效地名！", 0).show();
									} else {
										LatLng ptGps = result.getLocation();
										MarkerOptions  mMarker = new MarkerOptions();
										BitmapDescriptorFactory
												.fromResource(R.drawable.weather_location);
										mMarker.position(ptGps);
										MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(ptGps, 15);
										mBaiduMap.setMapStatus(update);
									}
								}

							});
					mGeoCoder.geocode(mGeoCodeOption);
				}
				return false;
			}
		});
	}

	/** 初始化屏幕方向监听器
	 * initOritationListener()*/
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				PaintingBoundaryActivity.this);
		myOrientationListener
				.setOnOrientationListener(new OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						mXDirection = (int) x;
						// Only in the GPS modes, and it reads latLngCurrent, so it needs at least
						// one fix to have arrived.
						if ((boolPainFootState || boolPainHandFixPointState)
								&& latLngCurrent != null) {
							// 构造定位数据
							MyLocationData locData = new MyLocationData.Builder()
									.accuracy(mCurrentAccracy)
									// 此处应设置定位精度
									.direction(mXDirection)
									.latitude(latLngCurrent.latitude)
									.longitude(latLngCurrent.longitude).build();
							// 设置定位数据
							mBaiduMap.setMyLocationData(locData);
							// 设置自定义图标
							BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
									.fromResource(R.drawable.navi_map_gps_locked);
							MyLocationConfiguration config = new MyLocationConfiguration(
									mCurrentMode, true, mCurrentMarker);
							mBaiduMap.setMyLocationConfigeration(config);
						}
					}
				});
	}
	
	/** 轨迹或定点手绘初始化
	 * BeginPainting()*/
	private void BeginPainting() {
		// 清除缓冲区
		listLatLng.clear();
		mBaiduMap.clear();
		sumDistance = 0.0;
		lastDistanceLatLng = null;
		// RulerStar enables point recording in addLocation; the list and the distance start again
		// from empty.
		RulerMode = RulerStar;// 开始测距
	}

	/** 轨迹或定点手绘结束，绘制起终点及边界多边形
	 * EndPainting()*/
	private void EndPainting() {
		// Switching to RulerEnd stops addLocation from recording further points.
		RulerMode = RulerEnd;// 结束测距
		if (listLatLng.size() > 1) {
			// zouchang includes the closing leg from the last point back to the first. The text
			// shows only the walked sum.
			double dis = sumDistance
					+ DistanceUtil.getDistance(
							listLatLng.get(listLatLng.size() - 1),
							listLatLng.get(0));
			// 本次实施距离
			zouchang = dis;
			distanceTextView.setText("实施距离:"
					+ String.format("%.2f", sumDistance) + "米");
			if (NetWorkHelper.isNetworkAvailable(PaintingBoundaryActivity.this)) {
				mGeoCoderMode = GeoCoderStar;
				if (listLatLng.size() > 0) {
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(listLatLng.get(0)));// 以起点为搜索基点
				}
			}

			// 测距结束绘制起点与终点标记
			mBaiduMap.clear();
			MarkerOptions  option = new MarkerOptions().position(
					listLatLng.get(0)).icon(bdA).zIndex(9);
			mMarkerB = (Marker) (mBaiduMap.addOverlay(option));// 绘制起点坐标
			MarkerOptions  option1 = new MarkerOptions()
					.position(listLatLng.get(listLatLng.size() - 1)).icon(bdB)
					.zIndex(9);
			mMarkerB = (Marker) (mBaiduMap.addOverlay(option1));// 绘制结束坐标
			// 绘制边界多边形
			PolygonOptions mPolygon = new PolygonOptions()
					.points(listLatLng)
					.stroke(new Stroke(
							10,
							ColorUtil.changeAlpha(ColorUtil.HextoColor(baseColor),
									170))) // 边界颜色宽度
					.fillColor(
							ColorUtil.changeAlpha(ColorUtil.HextoColor(baseColor),
									85));// 填充区域颜色
			mBaiduMap.addOverlay(mPolygon);
		}
		// 获取编码
		if (NetWorkHelper.isNetworkAvailable(PaintingBoundaryActivity.this)) {
			mGeoCoderMode = GeoCoderStar;
			if (listLatLng.size() == 1) {
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(listLatLng.get(0)));// 以起点为搜索基点
			}
		} else {
			// Only reached after img_end has checked for at least three points, so get(0) is in
			// range.
			strQswz = "起点:" + listLatLng.get(0).latitude + " "
					+ listLatLng.get(0).longitude;
			if (listLatLng.size() > 1) {
				strJswz = "终点:"
						+ listLatLng.get(listLatLng.size() - 1).latitude + " "
						+ listLatLng.get(listLatLng.size() - 1).longitude;

			} else {
				strJswz = "终点未知";
			}
			T.showShort(PaintingBoundaryActivity.this, "无网络无法搜寻起始点与终点详细信息！");
		}

		if (boolPainHandFixPointState) {
			btn_add_point.setEnabled(false);
		}
	}

	/** 面积计算
	 * jisuanmianji()*/
	protected String jisuanmianji() {
		// 找到绘制点最大的经度与纬度
		for (int i = 0; i < listLatLng.size(); i++) {
			// The extremes live in fields and are never reset here, so the box also covers points
			// from any earlier call. Maxima start at 0 and minima at 10000, which only works for
			// positive latitudes and longitudes.
			LatLng ll = listLatLng.get(i);
			if (ll.latitude > latMax) {
				latMax = ll.latitude;
			}
			if (ll.longitude > lngMax) {
				lngMax = ll.longitude;
			}
			if (ll.latitude < latMin) {
				latMin = ll.latitude;
			}
			if (ll.longitude < lngMin) {
				lngMin = ll.longitude;
			}
		}
		// The area is estimated by sampling: take the bounding box of the boundary points, test
		// the centre of every grid cell inside it against the polygon, and scale the box area by
		// the share of centres that fall inside.
		double totalArea = AreaUtil.calculateArea(
				new LatLng(latMax, lngMax), new LatLng(latMin, lngMin));
		double subtotalArea = 0.0;// 绘制点的面积
		double latUnitSlice, lngUnitSlice;// 单位片大小
		// Cells are 0.00001 degrees on each side. A box 0.01 degrees wide and tall gives 1000 ×
		// 1000 = 1,000,000 containment tests, which is why this runs on a worker thread.
		latUnitSlice = lngUnitSlice = 0.00001;
		double ptTotal = 0.0;
		double ptContain = 0.0;
		// 按照单位片大小，遍历所有矩形内的点，查看是否在绘制“多边形”内
		int latCount = (int) ((latMax - latMin) / latUnitSlice);
		int lngCount = (int) ((lngMax - lngMin) / lngUnitSlice);
		double lat, lng;
		lat = latMin + latUnitSlice / 2;
		for (int i = 0; i < latCount; i++) {
			lng = lngMin + lngUnitSlice / 2;
			for (int j = 0; j < lngCount; j++) {
				boolean isContains = SpatialRelationUtil
						.isPolygonContainsPoint(listLatLng, new LatLng(lat, lng));
				if (isContains) {
					ptContain++;
				}
				ptTotal++;
				lng += lngUnitSlice;
			}
			lat += latUnitSlice;
		}
		// If the box is narrower than one slice in either direction, latCount or lngCount is 0,
		// ptTotal stays 0 and the result is NaN.
		subtotalArea = totalArea * ptContain / ptTotal;
		return String.format("%.2f", subtotalArea + 0.00);
	}

	/** 绘制折线图绘图函数
	 * @param gl 图像绘制工具，在DrawFrame()中传人
	 * @param color 线条颜色
	 * @param vertex 绘图数据的Buffer
	 * @param width 线条宽度
	 * @param ds 折线地图坐标数量，即坐标点的个数
	 * @param mapStatus 存储地图状态，用于坐标点换算
	 * drawPolyline()*/
	private void drawPolyline(GL10 gl, int color, FloatBuffer vertex,
			float width, int ds, MapStatus mapStatus) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		float a = Color.alpha(color) / 255F;
		float r = Color.red(color) / 255F;
		float g = Color.green(color) / 255F;
		float b = Color.blue(color) / 255F;
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertex);
		gl.glColor4f(r, g, b, a);
		gl.glLineWidth(width);
		// ds must equal the number of vertices in vertex, which is listLatLng.size() when called
		// from MyDraw.
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, ds);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**设置Criteria属性
	 * .setAccuracy(Criteria.ACCURACY_FINE)表示精确位置，对应gps定位
	 * .setAltitudeRequired(false)、.setBearingRequired(false)表示不要求海拔信息、方向信息
	 * .setCostAllowed(false)表示不允许产生费用
	 * .setPowerRequirement(Criteria.POWER_LOW)表示电池消耗要求是低消耗
	 * getCriteria()*/
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	/** 返回GridView数据-pGriddAdapter
	 * getGridViewAdapter()
	 * @return GridViewAdapter*/
	private GridViewAdapter getGridViewAdapter(int[] icons) {
		GridViewAdapter pGriddAdapter = new GridViewAdapter(this, icons);
		return pGriddAdapter;
	}

	/** 初始化数据GridView数据
	 * initData()*/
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

	/** Make The Float Buffer
	 * @param arr float 数组
	 * makeFloatBuffer()*/
	private FloatBuffer makeFloatBuffer(float[] arr) {
		// GL reads from a direct buffer in native byte order, 4 bytes per float. Position is reset
		// to 0 so drawing starts at the first vertex.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer mBuffer = bb.asFloatBuffer();
		mBuffer.put(arr);
		mBuffer.position(0);
		return mBuffer;
	}

	/**显示调色板
	 * showPopup()*/
	private void showPopup() {
		m_pwSelectors.showAsDropDown(imgBoundaryColor, 0, 0);
	}

	/**更新
	 * updateView()*/
	private void updateView(Location location) {
		if (location != null) {
			if (location != null) {
				if (mMapView != null) {
					addLocation(location);
				}
			}
		}
	}

	/**
	 * 定位并绘制
	 * addLocation()*/
	protected void addLocation(Location location) {
		// 构造定位数据
		mCurrentAccracy = location.getAccuracy();
		tv_radius.setText("定位精度:"
				+ String.format("%.2f", location.getAccuracy())
				+ "\r\n(精度<10时最准确)");// GPS定位下准
		// The warning threshold is 10 m, while points are recorded only under radiusInt, so fixes
		// between 8 and 10 m are dropped without a warning.
		if ((boolPainFootState || boolPainHandFixPointState)
				&& location.getAccuracy() > 10) {// 当前位置误差范围
			Toast.makeText(PaintingBoundaryActivity.this,
					"定位精度大于10，轨迹功能不可用，请到开阔地，重试！", Toast.LENGTH_LONG)
					.show();
		}
		// The converter is built once with GPS as the source type. Each fix is then turned into
		// Baidu coordinates before it is drawn or stored.
		if (coordinateConverter == null) {
			coordinateConverter = new CoordinateConverter();
			coordinateConverter.from(CoordinateConverter.CoordType.GPS);
		}
		// sourceLatLng待转换坐标
		LatLng sourceLatLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		coordinateConverter.coord(sourceLatLng);
		latLngCurrent = coordinateConverter.convert();
		// 绘制实时定位点
		MyLocationData locData = new MyLocationData.Builder()
				.direction(mXDirection).latitude(latLngCurrent.latitude)
				.longitude(latLngCurrent.longitude).build();
		mBaiduMap.setMyLocationData(locData);
		// 跳转到当前定位
		if (latLngCurrent.latitude > 0 && latLngCurrent.longitude > 0) {
			isFirstLoc = false;
			float maxFloat = mBaiduMap.getMaxZoomLevel();
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(latLngCurrent, maxFloat - 2);
			mBaiduMap.animateMapStatus(u);
		}
		// A fix counts only when its accuracy is under radiusInt (8 m). It adds to the distance
		// only when it is more than doudongInt (7 m) from the last counted point. For example, a
		// fix 5 m from the last point is ignored, and one 12 m away adds 12 to sumDistance.
		if (RulerMode == RulerStar && (location.getAccuracy() < radiusInt)) {// 开始测距行程计数，且为准确定位
			if (listLatLng.size() > 0) {
				LatLng lastLatLng = (boolPainHandFixPointState && lastDistanceLatLng != null)
						? lastDistanceLatLng : listLatLng.get(listLatLng.size() - 1);
				double distance = DistanceUtil.getDistance(latLngCurrent,
						lastLatLng);
				// doudong米内相当于一个点
				if (distance > doudongInt) {// 定位点相邻两点间大于doudongInt米
					sumDistance = sumDistance + distance;
					lastDistanceLatLng = latLngCurrent;
					distanceTextView.setText("实时距离："
							+ String.format("%.2f", sumDistance) + "米");
					// 步径测量绘图标
					if (boolPainFootState) {
						listLatLng.add(latLngCurrent);
					}
				}
			} else {
				// The first fix in track mode is taken without a distance check, since there is
				// nothing to compare it with.
				if (boolPainFootState) {
					listLatLng.add(latLngCurrent);
				}
			}
			// 绘制点
			if (boolPainFootState) {
				if (listLatLng.size() > 1) {
					mBaiduMap.clear();
					// 添加折线覆盖物
					OverlayOptions ooPolyline = new PolylineOptions()
							.width(10)
							.color(getResources().getColor(R.color.mapview_yellow))
							.points(listLatLng);
					mBaiduMap.addOverlay(ooPolyline);
					// 起点标记
					OverlayOptions option1 = new MarkerOptions()
							.position(listLatLng.get(0)).icon(bdA).zIndex(9);
					mMarkerB = (Marker) (mBaiduMap.addOverlay(option1));
				}
			}
		}
		// 尚无记录点时，在当前位置显示标记
		if (listLatLng.size() < 1 && RulerMode == RulerStar) {
			mBaiduMap.clear();
			MarkerOptions ooA = new MarkerOptions().position(latLngCurrent)
					.icon(bdA).zIndex(9).draggable(true);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		}
	}

	/** 在地图上添加文字
	 * addMapText()
	 * @param latLng 坐标
	 * @param fontSize 字体大小
	 * @param str 文字内容*/
	private void addMapText(LatLng latLng, int fontSize, String str) {
		LatLng ptGps = new LatLng(latLng.latitude, latLng.longitude);
		// 在地图上添加地图文字
		OverlayOptions textOption = new TextOptions()
				.fontSize(fontSize)
				.fontColor(
						ColorUtil.changeAlpha(
								ColorUtil.HextoColor("#FFFFFFFF"), 170)).text(str)
				.position(ptGps);
		mBaiduMap.addOverlay(textOption);
	}

	/** 移动地图到指定位置与缩放级别
	 * moveMapEnd()*/
	private void moveMapEnd(LatLng latLng, float ZoomLevel) {
		MapStatusUpdate u = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder()
						.target(latLng).zoom(ZoomLevel)
						.build());
		mBaiduMap.setMapStatus(u);
	}

	/** 中心点坐标由GCJ02转换为百度坐标
	 * goTranBai()
	 * @return LatLng;BaiduMap标点*/
	private LatLng goTranBai(PositionUtils cc, double lat, double lng) {
		double[] wd = PositionUtils.GCJ02ToBD09(coordinate_Y, coordinate_X);
		LatLng pt = new com.baidu.mapapi.model.LatLng(wd[1],wd[0]);
		return pt;
	}

	/** 获取Base地图坐标信息
	 * getBaseCoordinate()*/
	private void getBaseCoordinate() {
		// 获取数据库句柄
		HomeDBHelper dbHelper = new HomeDBHelper(this);
		dbHelper.getWritableDatabase();
		int base_id = SharedPreferenceUtil.getBaseID();
		BaseInfoDao dao = new BaseInfoDao(PaintingBoundaryActivity.this);
		ArrayList<FarmInformation> list = new ArrayList<FarmInformation>();
		list = dao.queryBaseInfosByBaseId(base_id + "");
		new PositionUtils();
		if (list != null) {
			// 处理第一条Base基本信息
			double[] wd = PositionUtils.GCJ02ToBD09(
					list.get(0).coordinate_Y, list.get(0).coordinate_X);
			base_llat = new com.baidu.mapapi.model.LatLng(wd[1], wd[0]);
		}
	}

	/** 上传农田数据(修改)
	 * onRequestUpdate()*/
	public void onRequestUpdate() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		JSONObject baseInfo = new JSONObject();
		// 待添加分区
		JSONArray partitionsAdd = new JSONArray();
		// 待修改分区
		JSONArray partitionsUpdate = new JSONArray();
		// Updates send empty partition arrays; partitions are only sent when a base is added.
		baseInfo.put("partitions_add", partitionsAdd);
		baseInfo.put("partitions_update", partitionsUpdate);
		// 坐标数据
		baseInfo.put("coordinate_group", xyList);
		baseInfo.put("color", baseColor);
		baseInfo.put("name", baseName);
		baseInfo.put("base_id", info.base_id);
		// Sent as "0.0" when no area has been computed.
		baseInfo.put("mu_number", strArea == null ? "0.0" : strArea);// 地图面积
		json.put("base_info", baseInfo);
		executeRequest("app.base.info.update", json.toJSONString(),
				false);

	}

	/** 上传农田数据(新增)
	 * onRequest()*/
	private void onRequest() {

		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		JSONObject baseInfo = new JSONObject();
		// 添加分区
		JSONArray partitionsAdd = new JSONArray();
		// Partitions are only added when the caller passed a non-empty list; fields that are null
		// are left out of each entry.
		if (info_list != null && info_list.size() > 0) {
			for (int i = 0; i < info_list.size(); i++) {
				JSONObject partition = new JSONObject();
				// 分区名称
				partition.put("partition_name", info_list.get(i).name);
				// 分区面积
				if (info_list.get(i).mu_number != null) {
					partition.put("partition_mu_number",
							info_list.get(i).mu_number);
				}
				// 分区描述
				if (info_list.get(i).description != null) {
					partition.put("partition_description",
							info_list.get(i).description);
				}
				// 分区坐标点-集合
				if (info_list.get(i).coordinate_group != null) {
					partition.put("partition_coordinate_group",
							info_list.get(i).coordinate_group);
				}
				// 分区坐标中心点Y
				if (info_list.get(i).coordinate_Y != null) {
					partition.put("partition_coordinate_Y",
							info_list.get(i).coordinate_Y);
				}
				// 分区坐标中心点X
				if (info_list.get(i).coordinate_X != null) {
					partition.put("partition_coordinate_X",
							info_list.get(i).coordinate_X);
				}
				// 分区地图颜色
				if (info_list.get(i).color != null) {
					partition.put("partition_color", info_list.get(i).color);
				}
				partitionsAdd.add(partition);
			}
		}
		baseInfo.put("partitions_add", partitionsAdd);
		baseInfo.put("name", baseName);
		// A new base with no points sends coordinate_group as null, not as an empty list.
		baseInfo.put("coordinate_group", xyList == null || xyList.size() == 0 ? null: xyList);// 坐标数据
		baseInfo.put("color", baseColor);
		baseInfo.put("mu_number", strArea == null ? "0.0" : strArea);// 地图面积
		json.put("base_info", baseInfo);
		executeRequest("app.base.info.add", json.toJSONString(), false);

	}

	/** Request回调
	 * onHandleResponse()
	 * @param action 命令
	 * @param res 回调结果*/
	@Override
	public void onHandleResponse(String action, String res) {
		super.onHandleResponse(action, res);
		if ("app.base.info.add".equals(action)) {
			PaintingBoundary pBoundary = JSONObject.parseObject(
					res, PaintingBoundary.class);
			if (pBoundary != null) {
				// The add path builds a fresh info object from the response. The update path
				// reuses the info received in the intent.
				info = new FarmInformation();
				// Only a successful result closes the progress dialog and returns the data to the
				// caller.
				if ("INVOKE_SUCCESS".equals(pBoundary.invoke_result)) {
					closeDialog();
					Intent intent = getIntent();
					info.setColor(baseColor);
					info.setBase_name(baseName);
					info.setCoordinate_X(pBoundary.getResult().getCoordinate_X());
					info.setCoordinate_Y(pBoundary.getResult().getCoordinate_Y());
					info.setMu_number(Double.parseDouble(strArea == null ? "0.0" : strArea));
					info.setBase_id(pBoundary.getResult().getBase_id());
					info.setStatic_picture(pBoundary.getResult().getStatic_picture());
					info.setCoordinate_group(xyList);
					Bundle b = new Bundle();
					b.putSerializable(FARMER_COORDINATE, info);
					b.putBoolean("is_add_edit", true);
					intent.putExtras(b);
					setResult(8482, intent);
					finish();
				}
			}
		} else if ("app.base.info.update".equals(action)) {

			PaintingBoundary pBoundary = JSONObject.parseObject(
					res, PaintingBoundary.class);
			if (pBoundary != null) {
				if ("INVOKE_SUCCESS".equals(pBoundary.invoke_result)) {
					closeDialog();
					Intent intent = getIntent();
					info.setColor(baseColor);
					info.setBase_name(baseName);
					info.setCoordinate_X(pBoundary.getResult().getCoordinate_X());
					info.setCoordinate_Y(pBoundary.getResult().getCoordinate_Y());
					info.setMu_number(Double.parseDouble(strArea == null ? "0.0": strArea));
					info.setBase_id(pBoundary.getResult().getBase_id());
					info.setStatic_picture(pBoundary.getResult().getStatic_picture());
					info.setCoordinate_group(xyList);
					Bundle b = new Bundle();
					b.putSerializable(FARMER_COORDINATE, info);
					b.putBoolean("is_add_edit", true);
					intent.putExtras(b);
					setResult(8482, intent);
					finish();
				}
			}
		}
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			T.showShort(PaintingBoundaryActivity.this, "数据保存成功!");
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PaintingBoundaryActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Reverse geocoding is chained: the start address is looked up first, and its result
		// triggers the end lookup when there are two or more points. The mode returns to -1 after
		// the end lookup.
		if (mGeoCoderMode == GeoCoderStar) {
			strQswz = result.getAddress();
			Toast.makeText(PaintingBoundaryActivity.this,
					"起点：" + result.getAddress(), 0).show();
			if (listLatLng.size() > 1) {
				mGeoCoderMode = GeoCoderEnd;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(listLatLng.get(listLatLng.size() - 1)));// 以终点为搜索基点
			}
		} else if (mGeoCoderMode == GeoCoderEnd) {
			strJswz = result.getAddress();
			Toast.makeText(PaintingBoundaryActivity.this,
					"终点：" + result.getAddress(), 0).show();
			mGeoCoderMode = -1;
		}
	}

	/** 调色板点击事件，用于保存农场地图边界的选择颜色
	 * onItemClick*/
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// pos follows the order of m_Icons in initData. baseColor is the value that is saved and
		// applied as fill.
		switch (pos) {
		case 0:
			alpha = 255;
			red = 100;
			green = 172;
			blue = 231;
			baseColor = "#64ace7";
			imgBoundaryColor.setBackgroundColor(getResources().getColor(
					R.color.color_zero));
			dmUtil.setFillColor(baseColor);
			break;
		case 1:
			alpha = 255;
			red = 240;
			green = 195;
			blue = 50;
			baseColor = "#f0c332";
			imgBoundaryColor.setBackgroundColor(getResources().getColor(
					R.color.color_one));
			dmUtil.setFillColor(baseColor);
			break;
		case 2:
			alpha = 255;
			red = 113;
			green = 171;
			blue = 50;
			baseColor = "#71ab32";
			imgBoundaryColor.setBackgroundColor(getResources().getColor(
					R.color.color_two));
			dmUtil.setFillColor(baseColor);
			break;
		case 3:
			alpha = 255;
			red = 49;
			green = 131;
			blue = 179;
			baseColor = "#3183b3";
			imgBoundaryColor.setBackgroundColor(getResources().getColor(
					R.color.color_three));
			dmUtil.setFillColor(baseColor);
			break;
		case 4:
			alpha = 255;
			red = 229;
			green = 75;
			blue = 73;
			baseColor = "#e54b49";
			imgBoundaryColor.setBackgroundColor(getResources().getColor(
					R.color.color_four));
			dmUtil.setFillColor(baseColor);
			break;
		case 5:
			alpha = 255;
			red = 42;
			green = 187;
			blue = 156;
			baseColor = "#2abb9c";
			imgBoundaryColor.setBackgroundColor(getResources().getColor(
					R.color.color_five));
			dmUtil.setFillColor(baseColor);
			break;
		case 6:
			alpha = 255;
			red = 228;
			green = 125;
			blue = 66;
			baseColor = "#e47d42";
			imgBoundaryColor.setBackgroundColor(getResources().getColor(
					R.color.color_six));
			dmUtil.setFillColor(baseColor);
			break;
		case 7:
			alpha = 255;
			red = 42;
			green = 62;
			blue = 78;
			baseColor = "#2d3e4e";
			imgBoundaryColor.setBackgroundColor(getResources().getColor(
					R.color.color_seven));
			dmUtil.setFillColor(baseColor);
			break;
		case 8:
			alpha = 255;
			red = 155;
			green = 92;
			blue = 181;
			baseColor = "#995eb2";
			imgBoundaryColor.setBackgroundColor(getResources().getColor(
					R.color.color_eight));
			dmUtil.setFillColor(baseColor);
			break;
		default:
			break;
		}
		m_pwSelectors.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			//关闭弹窗
			if (adpb!=null) {
				adpb.dismiss();
			}
			// 退出地图，返回手动录入页面
			finish();
			break;
		case R.id.img_end:
			// At least three points are needed to form a polygon before ending or computing the
			// area.
			if (listLatLng.size() < 3) {
				T.showShort(PaintingBoundaryActivity.this, "还没有边界信息，请画边界！");
				return;
			}
			// Hand mode takes this branch; both GPS modes finish through EndPainting, which draws
			// the start and end markers and the polygon.
			if (!boolPainFootState && !boolPainHandFixPointState) {// 手绘模式
				dmUtil.addAllPoint();
				dmUtil.removeAllPoint();
				dmUtil.setCanDraw(false);
				dmUtil.setClosed(true);
			} else {
				EndPainting();
				dmUtil.setClosed(true);
			}
			// 计算面积
			txtArea.setText("正在计算面积,请稍后...");
			ll_two.setVisibility(View.VISIBLE);
			ll_one.setVisibility(View.GONE);
			new Thread(new areaThread()).start();
			break;
		case R.id.zoom_control_plus:
			// 放大地图
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());// 放大地图
			mapStatus1 = mMapView.getMap().getMapStatus();
			refreshZoomControlView();
			break;
		case R.id.zoom_control_reduce:
			// 缩小地图
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			mapStatus1 = mMapView.getMap().getMapStatus();
			refreshZoomControlView();
			break;
		case R.id.btn_location:
			// 回到当前定位
			MapStatus.Builder builder = new MapStatus.Builder();
			if (latLngCurrent != null) {
				builder.target(latLngCurrent).zoom(15.0f);
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(builder.build());
				mBaiduMap.setMapStatus(msu);
			}
			break;
		case R.id.btnMapType:
			// 切换地图
			if (booMapType) {
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				btnMapType.setImageDrawable(getResources().getDrawable(
						R.drawable.painting_boundary_flat));
				booMapType = false;
			} else {
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				btnMapType.setImageDrawable(getResources().getDrawable(
						R.drawable.painting_boundary_moon));
				booMapType = true;
			}
			break;
		case R.id.btn_boundary_save: // 保存地图边界
			// Only hand mode can leave the boundary open. The GPS modes are closed in img_end.
			if (boolPainHandState) {
				if (!dmUtil.getClosed()) {
					T.showShort(PaintingBoundaryActivity.this,
							"请闭合边界!");
					return;
				}
			}

			// Saving needs a color, because baseColor is sent with the boundary and used for its
			// fill.
			if (baseColor == null) {
				T.showShort(PaintingBoundaryActivity.this,
						"请选择边界颜色!");
				return;
			}
			adpb = new AlertDialogPainBoundary(this, false);
			adpb.setTitleColor("#787878");
			adpb.setTitle("提示");
			adpb.setMessageViewColor("#787878");
			adpb.setMessage("您确定要保存该地图边界吗?");
			adpb.setPositiveButton("确定", new OnClickListener() {
				public void onClick(View v) {
					showDialog("正在提交，请稍后！", false);
					// The upload starts only after the area thread has finished, through handler
					// message 2.
					new Thread(new areaThread1()).start();
					adpb.dismiss();
				}
			});
			adpb.setNegativeButton("取消", new OnClickListener() {
				public void onClick(View v) {
					adpb.dismiss();
				}
			});
			break;
		case R.id.btn_boundary_delete: // 地图边界重新绘制
			final AlertDialogPainBoundary adpb1 = new AlertDialogPainBoundary(this, false);
			adpb1.setTitleColor("#787878");
			adpb1.setTitle("提示");
			adpb1.setMessageViewColor("#787878");
			adpb1.setMessage("确认放弃之前绘制的农场地图？");
			adpb1.setPositiveButton("确定", new OnClickListener() {
				public void onClick(View v) {
					dispalyDialog();
					adpb1.dismiss();
				}
			});
			adpb1.setNegativeButton("取消", new OnClickListener() {
				public void onClick(View v) {
					adpb1.dismiss();
				}
			});
			if (boolPainHandFixPointState) {
				btn_add_point.setEnabled(true);
			}
			break;
		case R.id.btn_boundary_update:// 修改或取消修改
			// Compares against the button's current label, so changing either label text changes
			// this branch.
			if (btn_boundary_update.getText().equals("修改")) {
				if (boolPainHandState) {
					dmUtil.addAllPoint();
					dmUtil.setCanDraw(true);
				}
			} else {
				finish();
			}
			break;
		case R.id.btn_add_point:
			if (latLngCurrent == null) {
				T.showShort(PaintingBoundaryActivity.this, "尚未定位，请稍后再试！");
				break;
			}
			T.showShort(PaintingBoundaryActivity.this, "手动定点添加成功！");
			// Adds the last fix converted by addLocation. Before the first fix latLngCurrent is
			// null.
			listLatLng.add(latLngCurrent);
			if (listLatLng.size() > 1) {
				mBaiduMap.clear();
				// 添加折线覆盖物
				OverlayOptions ooPolyline = new PolylineOptions()
						.width(10)
						.color(getResources().getColor(R.color.mapview_yellow))
						.points(listLatLng);
				mBaiduMap.addOverlay(ooPolyline);
				// 起点标记
				OverlayOptions option1 = new MarkerOptions()
						.position(listLatLng.get(0)).icon(bdA).zIndex(9);
				mMarkerB = (Marker) (mBaiduMap.addOverlay(option1));
			}
			break;
		case R.id.imgBoundaryColor:
			if (dmUtil.getClosed()) {
				showPopup();
			} else {
				T.showShort(PaintingBoundaryActivity.this, "请先闭合边界!");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
	}

	/** 显示提示框，选择绘制方式
	 * dispalyDialog()*/
	private void dispalyDialog() {
		final AlertDialogPainBoundaryBegin ad = new AlertDialogPainBoundaryBegin(
				this, false);
		ad.setTitle("提示");
		ad.setMessage("请选择绘制农场地图方式");
		ad.setPositiveButton("手绘", new OnClickListener() {
			public void onClick(View v) {
				// 开始测量
				mBaiduMap.clear();
				ll_one.setVisibility(View.VISIBLE);
				ll_two.setVisibility(View.GONE);
				// A GPS mode chosen before registered the listeners; onDestroy no longer sees it.
				if (boolPainFootState || boolPainHandFixPointState) {
					mLocationManager.removeGpsStatusListener(listener);
					mLocationManager.removeUpdates(locationListener);
				}
				boolPainHandState = true;
				boolPainFootState = false;
				boolPainHandFixPointState = false;
				dmUtil.setCanDraw(true);
				listLatLng.clear();
				dmUtil.clear();
				ad.dismiss();
			}
		});
		ad.setNegativeButton1("手动定点", new OnClickListener() {
			public void onClick(View v) {
				ll_one.setVisibility(View.VISIBLE);
				ll_two.setVisibility(View.GONE);
				btn_add_point.setVisibility(View.VISIBLE);
				tv_radius.setVisibility(View.VISIBLE);
				boolPainHandState = false;
				boolPainFootState = false;
				boolPainHandFixPointState = true;
				dmUtil.clear();
				// updateView runs before BeginPainting, so any point it records is dropped by the
				// listLatLng.clear() there. The last known fix only positions the map.
				updateView(location);
				mLocationManager.addGpsStatusListener(listener);
				// A minimum distance of 0 delivers every GPS fix, so the point added by button is
				// as current as possible.
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, locationListener);
				BeginPainting();
				ad.dismiss();
			}
		});

		ad.setNegativeButton("轨迹", new OnClickListener() {
			public void onClick(View v) {
				ll_one.setVisibility(View.VISIBLE);
				ll_two.setVisibility(View.GONE);
				btn_add_point.setVisibility(View.GONE);
				tv_radius.setVisibility(View.VISIBLE);
				boolPainHandState = false;
				boolPainFootState = true;
				boolPainHandFixPointState = false;
				dmUtil.clear();
				if (listLatLng.size() > 0) {
					listLatLng.clear();
				}
				updateView(location);
				mLocationManager.addGpsStatusListener(listener);
				// Track mode asks for fixes only after about 10 m of movement, on top of the 7 m
				// filter in addLocation.
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 10, locationListener);
				BeginPainting();
				ad.dismiss();
			}
		});
	}

	/** 显示进度对话框
	 * showDialog(设置对话框提示信息)
	 * @param message 提示内容
	 * @param cancelable 是否可以取消*/
	@Override
	public void showDialog(String message, boolean cancelable) {
		// Cancelling stays off whatever cancelable is passed.
		pd = ProgressDialog.show(PaintingBoundaryActivity.this, null, message,
				false, cancelable);
		// 设置不能取消
		pd.setCancelable(false);
		// 点击对话框外部不消失
		pd.setCanceledOnTouchOutside(false);
	}

	/**
	 * 关闭ProgressDialog
	 * public void closeDialog()
	 */
	@Override
	public void closeDialog() {
		// pd is cleared so a second call does nothing.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	/** 手机物理按键返回键功能
	 * onKeyDown()
	 * @param keyCode 按键事件
	 * @param event 更多事件信息*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			final AlertDialogPainBoundary ad = new AlertDialogPainBoundary(this,
					false);
			ad.setTitleColor("#787878");
			ad.setTitle("提示");
			ad.setMessageViewColor("#787878");
			ad.setMessage("确定退出吗?");
			ad.setPositiveButton("确定", new OnClickListener() {
				public void onClick(View v) {
					ad.dismiss();
					finish();
				}
			});
			ad.setNegativeButton("取消", new OnClickListener() {
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 退出确认提示框
	 * showAlertDialog()*/
	public void showAlertDialog() {
		final AlertDialogPainBoundary ad = new AlertDialogPainBoundary(this,
				false);
		ad.setTitleColor("#787878");
		ad.setTitle("提示");
		ad.setMessageViewColor("#787878");
		ad.setMessage("确定退出吗?");
		ad.setPositiveButton("确定", new OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
				finish();
			}
		});
		ad.setNegativeButton("取消", new OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 取消监听
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Once this is null, updateView skips late location callbacks instead of drawing on a
		// destroyed map.
		mMapView = null;
		// Listeners are removed only in the two GPS modes, the same modes in which dispalyDialog
		// registered them.
		if (boolPainFootState || boolPainHandFixPointState) {
			mLocationManager.removeGpsStatusListener(listener);
			mLocationManager.removeUpdates(locationListener);
		}
		myOrientationListener.stop();
		mSearch.destroy();
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The Baidu MapView has to receive the activity's resume, pause and destroy calls.
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * The activity's own LocationListener methods are empty. GPS fixes arrive through the
	 * locationListener field.
	 */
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

	// 计算面积后上传网络数据
	private class areaThread1 implements Runnable {
		public void run() {
			// Runs off the UI thread. It posts what = 2, and the handler then uploads the boundary
			// after showing the area.
			String str = jisuanmianji();
			double squareMetres = Double.parseDouble(str);
			// The area is treated as square metres; 1 mu = 666.67 m², so 6666.7 m² becomes 10 mu.
			double mu = squareMetres / 666.67;
			String strMu = String.valueOf(NumberHelper.doubleFormatTwoNoZero(mu));
			Message udMessage = Message.obtain();
			udMessage.what = 2;
			udMessage.obj = strMu;
			myHandler.sendMessage(udMessage);// 发送消息
		}
	}

	// 结束绘制后计算面积
	private class areaThread implements Runnable {
		public void run() {
			// Posts what = 1, so the area is only shown and nothing is uploaded.
			String str = jisuanmianji();
			double squareMetres = Double.parseDouble(str);
			double mu = squareMetres / 666.67;

			String strMu = String.valueOf(NumberHelper.doubleFormatTwoNoZero(mu));
			Message udMessage = Message.obtain();
			udMessage.what = 1;
			udMessage.obj = strMu;
			myHandler.sendMessage(udMessage);// 发送消息
		}
	}
	
	/** 显示放大缩小后效果
	 * refreshZoomControlView()*/
	private void refreshZoomControlView() {
		float zoom = mapStatus1.zoom;
		// Both buttons stay enabled strictly between the limits. Exactly at MinLevel only zoom-out
		// is disabled; any other value outside that range disables zoom-in.
		if (zoom > MinLevel && zoom < MaxLevel) {
			if (!zoomIn.isEnabled()) {
				zoomIn.setEnabled(true);
			}
			if (!zoomOut.isEnabled()) {
				zoomOut.setEnabled(true);
			}
		} else if (zoom == MinLevel) {
			zoomOut.setEnabled(false);
			zoomIn.setEnabled(true);
		} else {
			zoomIn.setEnabled(false);
			zoomOut.setEnabled(true);
		}
	}

	/** 顶点集合
	 * calPolylinePoint()
	 * @param mapStatus 存储地图状态，用于坐标点换算*/
	public void calPolylinePoint(MapStatus mapStatus) {
		// Each point becomes three floats (x, y, z = 0). For example, 4 points give a 12-float
		// array.
		PointF[] screenpoints = new PointF[listLatLng.size()];
		vertexs = new float[listLatLng.size() * 3];
		int i = 0;
		for (LatLng latlng : listLatLng) {
			screenpoints[i] = mBaiduMap.getProjection().toOpenGLLocation(latlng, mapStatus);
			vertexs[3 * i] = screenpoints[i].x;
			vertexs[3 * i + 1] = screenpoints[i].y;
			vertexs[3 * i + 2] = 0;
			i++;
		}
		for (i = 0; i < vertexs.length; i++) {
			Log.d(TAG, "vertexs[" + i + "]: " + vertexs[i]);
		}
		vertexBuffer = makeFloatBuffer(vertexs);
	}

	/** 整理边界点并上传
	 * UpdateBackData()*/
	private void UpdateBackData() {
		new PositionUtils();
		// A non-null info means an existing base is being edited, so the update request is sent;
		// otherwise a new base is added.
		if (info != null) {
			// Clears xyList so the stored boundary is replaced, not extended.
			if (xyList.size() > 0) {
				xyList.clear();
			}
			for (int i = 0; i < listLatLng.size(); i++) {
				PartitionPosition pposition = new PartitionPosition();
				// Converts back from Baidu coordinates to GCJ02, the form onMapLoaded expects when
				// it reads a stored boundary.
				double[] wd = PositionUtils.BD09ToGCJ02(
						listLatLng.get(i).longitude,
						listLatLng.get(i).latitude);
				pposition.corX = String.valueOf(wd[1]);
				pposition.corY = String.valueOf(wd[0]);
				xyList.add(pposition);
			}
			onRequestUpdate();
		} else {
			// For a new base drawn by hand, the points come from dmUtil rather than listLatLng.
			if (boolPainHandState) {
				if (dmUtil.getLatLngs().size() > 0) {
					for (int i = 0; i < dmUtil.getLatLngs().size(); i++) {
						PartitionPosition pposition = new PartitionPosition();
						double[] wd = PositionUtils.BD09ToGCJ02(
								dmUtil.getLatLngs().get(i).longitude,
								dmUtil.getLatLngs().get(i).latitude);
						pposition.corX = String.valueOf(wd[1]);
						pposition.corY = String.valueOf(wd[0]);
						xyList.add(pposition);
					}
				}
			} else {
				for (int i = 0; i < listLatLng.size(); i++) {
					PartitionPosition pposition = new PartitionPosition();
					double[] wd = PositionUtils.BD09ToGCJ02(listLatLng.get(i).longitude,listLatLng.get(i).latitude);
					pposition.corX = String.valueOf(wd[1]);
					pposition.corY = String.valueOf(wd[0]);
					xyList.add(pposition);
				}
			}
			onRequest();
		}
	}
}
