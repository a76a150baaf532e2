/*
 * Lets the user place one video or sensor marker on a satellite Baidu map that shows the farm's
 * base, partition and tunnel outlines, then sends the chosen position and the drawing data back to
 * the caller. onCreate first loads the base outline from the local database. It then reads
 * partition and tunnel data either from a VideoPartInfo (edit mode, when "is_edit" is present) or
 * from loose extras, converting each stored coordinate through goTranBai and
 * PositionUtils.GCJ02ToBD09. initMap must run before any marker is added, because it assigns
 * mBaiduMap and bdMarker, and polygons and labels are drawn only once the map has loaded. A map
 * tap replaces the single marker, and the back button packs everything into the result intent.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.bean.VideoPartInfo;
import com.evdeto.farming.bean.VideoTunnelInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.db.dao.BaseInfoDao;
import com.evdeto.farming.util.ColorUtil;
import com.evdeto.farming.util.PositionUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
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
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class AddDeviceInMapActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, LocationListener {
	MapView mMapView;

	private String parName;
	private double coordinate_X;
	private double coordinate_Y;
	private String baseName;
	private double baseCoordinateX;
	private double baseCoordinateY;
	private String baseColor;
	private String parColor;
	private LatLng llBaseCenter;
	private LatLng llParCenter;
	/**
	 * Read from the ADD_DEVICE_IN_MAP extra; addDeviceLocation converts each entry into
	 * listCoordinate.
	 */
	private ArrayList<PartitionPosition> tunnelCoordinateInfo;
	private ArrayList<LatLng> arrBaseCoodinate;
	private ArrayList<LatLng> parCoordinateGroup;
	private ArrayList<VideoTunnelInfo> tunnel_infos;
	/**
	 * Converted positions from tunnelCoordinateInfo, returned under VIDEO_IN_MAP or SENSOR_IN_MAP
	 * depending on intDeviceType.
	 */
	private ArrayList<LatLng> listCoordinate;
	/**
	 * The first entry is the current marker position; map taps and the add path reduce the list to
	 * a single point.
	 */
	ArrayList<LatLng> listDevicePostion;
	BaiduMap mBaiduMap;
	/**
	 * Device type values; the same number is also used as the result code passed to setResult.
	 */
	public static final int ADD_SENSOR_IN_MAP = 2;
	public static final int Add_VIDEO_IN_MAP = 1;
	public static final String VIDEO_IN_MAP = "video_in_map";
	public static final String SENSOR_IN_MAP = "sensor_in_map";
	public static final String ADD_DEVICE_IN_MAP_POSITON = "add_device_in_map_position";
	public static final String ADD_DEVICE_IN_MAP = "add_device_in_map";
	public static final String ADD_DEVICE_TYPE = "add_device_type";
	private int intDeviceType;
	BitmapDescriptor bdMarker;
	/**
	 * Set to "is_click" by a map tap, or copied from the extra in add mode, and handed back to the
	 * caller in the result bundle.
	 */
	String isClick = null;
	private String strIsEdit;
	Overlay overlay;
	FloatBuffer vertexBuffer; // 顶点缓冲
	float vertexs[];
	LatLng llat;
	PositionUtils po = new PositionUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle("地图");
		setContentView(R.layout.activity_add_device_map);

		// getBaseCoordinate appends to arrBaseCoodinate, so the list must exist before that call.
		arrBaseCoodinate = new ArrayList<LatLng>();

		parCoordinateGroup = new ArrayList<LatLng>();
		tunnelCoordinateInfo = new ArrayList<PartitionPosition>();
		listCoordinate = new ArrayList<LatLng>();
		listDevicePostion = new ArrayList<LatLng>();

		getBaseCoordinate();

		Bundle bundle = getIntent().getExtras();
		strIsEdit = bundle.getString("is_edit");
		// Must be read before addDeviceLocation, which iterates over it.
		tunnelCoordinateInfo = (ArrayList<PartitionPosition>) bundle
				.getSerializable(ADD_DEVICE_IN_MAP);
		listDevicePostion = (ArrayList<LatLng>) bundle
				.getSerializable(ADD_DEVICE_IN_MAP_POSITON);

		intDeviceType = bundle.getInt(ADD_DEVICE_TYPE);

		// Edit mode is chosen by the mere presence of an "is_edit" string, whatever its value.
		if (strIsEdit != null) {
			VideoPartInfo videoPartInfo = (VideoPartInfo) bundle
					.getSerializable("partition_info");
			editDeviceLocation(videoPartInfo);
		} else {
			addDeviceLocation(bundle);
		}

		// initMap must come before the marker code below, since it assigns mBaiduMap and bdMarker.
		initMap();
		if (strIsEdit != null) {
			if (isClick != null) {

				// A tapped position already comes from the map, so it is used without conversion.
				if (listDevicePostion != null && listDevicePostion.size() > 0) {
					llat = new LatLng(listDevicePostion.get(0).latitude,
							listDevicePostion.get(0).longitude);
					OverlayOptions options = new MarkerOptions().position(llat)
							.icon(bdMarker).zIndex(9).anchor(0.5f, 0.5f);
					overlay = mBaiduMap.addOverlay(options);
				}
			} else {

				if (listDevicePostion != null && listDevicePostion.size() > 0) {
					// A stored position is converted; longitude goes in first and the result is
					// read as index 1 latitude, index 0 longitude, the same order goTranBai uses.
					double[] marker = po.GCJ02ToBD09(
							listDevicePostion.get(0).longitude,
							listDevicePostion.get(0).latitude);
					llat = new LatLng(marker[1], marker[0]);
					OverlayOptions options = new MarkerOptions().position(llat)
							.icon(bdMarker).zIndex(9).anchor(0.5f, 0.5f);
					overlay = mBaiduMap.addOverlay(options);
				}

			}
		} else {
			// Add mode keeps only the first position, so the list afterwards holds exactly one
			// point.
			if (listDevicePostion != null && listDevicePostion.size() > 0) {
				llat = new LatLng(listDevicePostion.get(0).latitude,
						listDevicePostion.get(0).longitude);
				listDevicePostion.clear();
				listDevicePostion.add(llat);
				OverlayOptions options = new MarkerOptions().position(llat)
						.icon(bdMarker).zIndex(9).anchor(0.5f, 0.5f);
				overlay = mBaiduMap.addOverlay(options);
			}
		}

		// zIndex 1 for the base, 4 for the partition and 8 for tunnels stacks tunnels above
		// partitions above the base.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {

				if (llBaseCenter != null) {
					addMapText(llBaseCenter, 100, baseName, 1);
				}
				drawLine(arrBaseCoodinate, baseColor, 1);

				if (parCoordinateGroup != null) {

					if (parName != null) {
						addMapText(llParCenter, 50, parName, 4);
					}

					// Only partition outlines with at least four points are drawn, falling back to
					// a default color when none was given.
					if (parCoordinateGroup.size() > 3) {
						drawLine(parCoordinateGroup,
								parColor != null ? parColor : "#64ace7", 4);
					}
				}
				if (tunnel_infos != null) {
					for (int i = 0; i < tunnel_infos.size(); i++) {
						String tunnel_info_name = tunnel_infos.get(i).tunnel_name;
						LatLng tunnel_center = goTranBai(po,
								tunnel_infos.get(i).coordinate_X,
								tunnel_infos.get(i).coordinate_Y);
						ArrayList<PartitionPosition> tunnel_coordinate_group = tunnel_infos
								.get(i).tunnel_coordinate_group;
						ArrayList<LatLng> tunnel_LatLngCoodinate = new ArrayList<LatLng>();
						// A tunnel without a coordinate group gets neither a label nor a polygon.
						if (tunnel_coordinate_group != null) {
							for (int j = 0; j < tunnel_coordinate_group.size(); j++) {
								tunnel_LatLngCoodinate
										.add(goTranBai(
												po,
												Double.parseDouble(tunnel_coordinate_group
														.get(j).corX),
												Double.parseDouble(tunnel_coordinate_group
														.get(j).corY)));
							}
							addMapText(tunnel_center, 50, tunnel_info_name, 8);
							drawLine(
									tunnel_LatLngCoodinate,
									tunnel_infos.get(i).tunnel_info_color != null ? tunnel_infos
											.get(i).tunnel_info_color
											: "#64ace7", 8);
						}
					}
				}

				// Centres on the base at zoom 15, replacing the zoom 17 set in initMap.
				MapStatusUpdate status = MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().target(
								llBaseCenter).zoom(15.0f).build());
				mBaiduMap.setMapStatus(status);
			}
		});

		btn_actionbar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listDevicePostion.size() > 0) {
					llat = new LatLng(listDevicePostion.get(0).latitude,
							listDevicePostion.get(0).longitude);
				}
				// The launching intent is reused, so its original extras go back together with the
				// new ones; a device type other than 1 or 2 sets no result before finishing.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				if (intDeviceType == AddDeviceInMapActivity.Add_VIDEO_IN_MAP) {
					bundle.putSerializable(AddDeviceInMapActivity.VIDEO_IN_MAP,
							listCoordinate);
					bundle.putSerializable("device_position",
							listDevicePostion);
				} else if (intDeviceType == AddDeviceInMapActivity.ADD_SENSOR_IN_MAP) {
					bundle.putSerializable(AddDeviceInMapActivity.SENSOR_IN_MAP,
							listCoordinate);
					bundle.putSerializable("device_position",
							listDevicePostion);
				}
				// The keys "is_click", "coordinate_x", "coordinate_y", "par_name", "par_color" and
				// "tunnel_infos" match those that addDeviceLocation reads.
				bundle.putString("is_click", isClick);
				bundle.putString("base_name", baseName);
				bundle.putString("base_color", baseColor);
				bundle.putDouble("base_coordinate_x", baseCoordinateX);
				bundle.putDouble("base_coordinate_y", baseCoordinateY);
				bundle.putString("par_name", parName);
				bundle.putString("par_color", parColor);
				bundle.putDouble("coordinate_x", coordinate_X);
				bundle.putDouble("coordinate_y", coordinate_Y);
				bundle.putSerializable("arr_base_coordinate", arrBaseCoodinate);
				bundle.putSerializable("par_coordinate_group",
						parCoordinateGroup);
				bundle.putSerializable("tunnel_infos", tunnel_infos);
				intent.putExtras(bundle);

				if (intDeviceType == Add_VIDEO_IN_MAP) {
					AddDeviceInMapActivity.this.setResult(
							AddDeviceInMapActivity.Add_VIDEO_IN_MAP, intent);
				} else if (intDeviceType == ADD_SENSOR_IN_MAP) {
					AddDeviceInMapActivity.this.setResult(
							AddDeviceInMapActivity.ADD_SENSOR_IN_MAP, intent);
				}
				AddDeviceInMapActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * MapView lifecycle calls are forwarded here and in onResume and onDestroy.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Fills partition colour, name, centre, outline and the tunnel list from the edit object; a
	 * null object leaves them unset, so onMapLoaded draws no partition label and no tunnels.
	 */
	private void editDeviceLocation(VideoPartInfo videoPartInfo) {
		if (videoPartInfo != null) {
			parColor = videoPartInfo.partitions_color;
			parName = videoPartInfo.par_name;
			coordinate_X = videoPartInfo.coordinate_X;
			coordinate_Y = videoPartInfo.coordinate_Y;

			llParCenter = goTranBai(po, coordinate_X, coordinate_Y);

			ArrayList<PartitionPosition> par_coordinate_group = videoPartInfo.par_coordinate_group;
			if (par_coordinate_group != null) {
				for (int i = 0; i < par_coordinate_group.size(); i++) {
					parCoordinateGroup.add(goTranBai(
							po,
							Double.parseDouble(par_coordinate_group.get(i).corX),
							Double.parseDouble(par_coordinate_group.get(i).corY)));
				}
			}
			tunnel_infos = videoPartInfo.tunnel_info_arr;
		}
	}

	/**
	 * Add mode fills the same fields from loose extras; a missing coordinate_x or coordinate_y
	 * reads as 0.0, which then still goes through goTranBai.
	 */
	private void addDeviceLocation(Bundle bundle) {

		isClick = bundle.getString("is_click");
		 coordinate_X = bundle.getDouble("coordinate_x");
		 coordinate_Y = bundle.getDouble("coordinate_y");
         parName=bundle.getString("par_name");
         parColor=bundle.getString("par_color");
         tunnel_infos=(ArrayList<VideoTunnelInfo>) bundle.getSerializable("tunnel_infos");
         
         llParCenter = goTranBai(po, coordinate_X, coordinate_Y);

		ArrayList<PartitionPosition> par_coordinate_group = (ArrayList<PartitionPosition>) bundle
				.getSerializable("par_coordinate_group");
		if (par_coordinate_group != null) {
			for (int i = 0; i < par_coordinate_group.size(); i++) {
				parCoordinateGroup.add(goTranBai(po, Double
						.parseDouble(par_coordinate_group.get(i).corX), Double
						.parseDouble(par_coordinate_group.get(i).corY)));
			}
		}

		for (int i = 0; i < tunnelCoordinateInfo.size(); i++) {

			// Same argument order as goTranBai: corY goes in as longitude and corX as latitude.
			double[] tran = po.GCJ02ToBD09(
					Double.parseDouble(tunnelCoordinateInfo.get(i).corY),
					Double.parseDouble(tunnelCoordinateInfo.get(i).corX));
			llat = new LatLng(tran[1], tran[0]);
			listCoordinate.add(llat);
		}
	}

	/**
	 * Sets satellite view and zoom 17, picks the marker icon by device type and installs the tap
	 * listener that moves the marker.
	 */
	private void initMap() {
		// 1.获取界面要用的控件
		mMapView = (MapView) findViewById(R.id.bmapView);

		// 2.显示初始位置
		mMapView.showZoomControls(true);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		MapStatusUpdate mapstatus = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(mapstatus);

		// Any other type leaves bdMarker null.
		if (intDeviceType == Add_VIDEO_IN_MAP) {
			bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.video);
		} else if (intDeviceType == ADD_SENSOR_IN_MAP) {
			bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.sensor);
		}

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {

				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// A tap clears the list and removes the previous overlay, so exactly one marker
				// and one stored point remain.
				isClick = "is_click";
				if (listDevicePostion.size() > 0) {
					listDevicePostion.clear();
				}
				listDevicePostion.add(point);

				if (overlay != null) {
					overlay.remove();
				}
				OverlayOptions options = new MarkerOptions().position(point)
						.icon(bdMarker).zIndex(9).anchor(0.5f, 0.5f);

				overlay = mBaiduMap.addOverlay(options);
			}
		});

	}

	/**
	 * Reads the current base id from SharedPreferenceUtil, queries its records and uses only the
	 * first one for the centre, outline, name and colour.
	 */
	private void getBaseCoordinate() {
		HomeDBHelper homeDBHelper = new HomeDBHelper(this);
		homeDBHelper.getWritableDatabase();
		homeDBHelper.close();
		int base_id = SharedPreferenceUtil.getBaseID();
		BaseInfoDao baseInfoDao = new BaseInfoDao(this);
		ArrayList<FarmInformation> arrFarmInfomation = new ArrayList<FarmInformation>();
		ArrayList<PartitionPosition> arrPartitiionCoordinate = new ArrayList<PartitionPosition>();
		// The numeric id is turned into a string key for the query.
		arrFarmInfomation = baseInfoDao.queryBaseInfosByBaseId(base_id + "");

		PositionUtils po = new PositionUtils();
		if (arrFarmInfomation != null) {
			baseCoordinateX = arrFarmInfomation.get(0).coordinate_X;
			baseCoordinateY = arrFarmInfomation.get(0).coordinate_Y;

			llBaseCenter = goTranBai(po, arrFarmInfomation.get(0).coordinate_X,
					arrFarmInfomation.get(0).coordinate_Y);

			arrPartitiionCoordinate = arrFarmInfomation.get(0).coordinate_group;
			if (arrPartitiionCoordinate != null
					&& arrPartitiionCoordinate.size() > 0) {
				for (int i = 0; i < arrPartitiionCoordinate.size(); i++) {
					arrBaseCoodinate.add(goTranBai(
							po,
							Double.parseDouble(arrPartitiionCoordinate.get(i).corX),
							Double.parseDouble(arrPartitiionCoordinate.get(i).corY)));
				}
			}
			baseName = arrFarmInfomation.get(0).base_name;
			baseColor = arrFarmInfomation.get(0).color;
		}
	}

	/**
	 * la and lo are passed to GCJ02ToBD09 in reverse order, and the returned array is read as
	 * index 1 latitude, index 0 longitude.
	 */
	private LatLng goTranBai(PositionUtils po, double la, double lo) {
		double[] tran = po.GCJ02ToBD09(lo, la);
		LatLng ll = new LatLng(tran[1], tran[0]);
		return ll;
	}

	/**
	 * The parameter named color is used as the label text; the background and font colours are
	 * fixed ARGB values.
	 */
	private void addMapText(LatLng center, int fontSize, String color,
			int zOrder) {
		LatLng llText = new LatLng(center.latitude, center.longitude);
		OverlayOptions textOption = new TextOptions().bgColor(0xAAFFFF00)
				.fontSize(fontSize).fontColor(0xFFFF00FF).text(color).position(llText).zIndex(zOrder);
		mBaiduMap.addOverlay(textOption);
	}

	/**
	 * 画区域
	 * 
	 * @param arrCoordinate
	 * @param color
	 * @param zOrder
	 */
	private void drawLine(ArrayList<LatLng> arrCoordinate, String color,
			int zOrder) {

		// 构建用户绘制多边形的Option对象
		OverlayOptions polygonOption = new PolygonOptions().points(
				arrCoordinate).stroke(new Stroke(0, 0xFFFFFFFF))
				.fillColor(ColorUtil.changeAlpha(ColorUtil.HextoColor(color), 136)).zIndex(zOrder);
		// The fill is the hex colour passed through ColorUtil.changeAlpha with 136, and the stroke
		// width is 0.
		mBaiduMap.addOverlay(polygonOption);

	}

	/**
	 * Geocoder and location callbacks are empty; map taps are the only source of positions in this
	 * screen.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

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

}
