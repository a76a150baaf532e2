/*
 * Lets the user draw and then edit a polygon boundary on a Baidu map. While the shape is open,
 * each map tap adds a vertex (a big dot), a midpoint (a small dot) between it and the previous
 * vertex, and a dotted segment. A tap within 8dp of the first vertex, once there are at least
 * three vertices, closes the shape into a filled polygon. After closing, a tap near a vertex or
 * midpoint selects it, turns off map gestures and shows a hand marker; touch moves then drag the
 * point, and touch-up redraws everything. bLatLngs holds the vertices, sLatLngs the midpoints and
 * RAXYs their screen points interleaved, and these three lists must stay in step.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;

import com.evdeto.farming.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class DrawMapUtil implements BaiduMap.OnMapClickListener,
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapTouchListener {

	/**
	 * Used for dp-to-pixel conversions and nothing else.
	 */
	private Context context;
	/** 是否闭合 */
	private boolean closed = false;

	/** 是否移动 */
	private boolean move = false;

	/**
	 * Set by each drag move so that the next touch-up redraws the whole shape from coordinates.
	 */
	private boolean up = false;
	/**
	 * Set when a point is selected; delete() acts only while this is true.
	 */
	private boolean delete = false;

	/**
	 * Makes sure a selected midpoint is turned into a vertex at most once per selection.
	 */
	private boolean selector = false;

	/** 点类型 */
	private int pointState;

	/** 点大小 */
	private static final int BIG = 1000000; // 大的
	/**
	 * BIG and SMALL are only stored in and compared with pointState: BIG means a vertex is
	 * selected, SMALL a midpoint.
	 */
	private static final int SMALL = 1000001;// 小的

	/** 地图操作 */
	private BaiduMap mBaiduMap;

	/** 界面基本属性 */
	private UiSettings settings; // 部分手势
	/** 当前点索引 */
	private int currentIndex;
	/**
	 * Index of the selected point in RAXYs; currentIndex is the matching index in bLatLngs.
	 */
	private int currbdxyIndex;

	/** 当前点屏幕位置 */
	private Point currentPoint;
	/**
	 * Screen position of the hand marker, 5dp below the selected point, used as the origin when
	 * the marker follows a drag.
	 */
	private Point nodeChooser;

	/** 手指落下X的位置 */
	private float startX;
	/** 手指落下Y的位置 */
	private float startY;

	/** 当前地图区域对应地理点 */
	Projection mProjection;

	/** 实际点经纬度 */
	private ArrayList<LatLng> bLatLngs;

	/** 屏幕点位置（实际点、虚拟点交错出现） */
	private ArrayList<Point> RAXYs;

	/** 虚拟点经纬度 */
	private ArrayList<LatLng> sLatLngs;

	/** 大点集合 */
	private ArrayList<Overlay> bigPoints;

	/** 大点集合1 */
	private ArrayList<Overlay> removedBigPoints;

	/** 小点集合 */
	private ArrayList<Overlay> smallPoints;

	/** 小点集合1 */
	private ArrayList<Overlay> removedSmallPoints;

	/** 连线集合 */
	private ArrayList<Overlay> polylines;

	/** 多边形集合 */
	private ArrayList<Overlay> polygons;

	/** 选择器集合 */
	private ArrayList<Overlay> nodeChoosers;

	/** 点颜色 */
	private int pointColor;

	/** 连线颜色 */
	private int polyLineColor;

	/** 多边形填充颜色 */
	private int fillColor;

	/**
	 * Read only in the constructor, to pick colours.
	 */
	private String boundary_type;

	/**
	 * onMapClick ignores taps while this is false.
	 */
	private boolean canDraw;

	public DrawMapUtil(Context context,
			BaiduMap mapView, Projection projection, String boundary_type) {
		this.context = context;
		mBaiduMap = mapView;
		// Every conversion between screen points and coordinates uses this one projection.
		mProjection = projection; // 屏幕点位置 与地理点的转换

		this.boundary_type = boundary_type;

		settings = mapView.getUiSettings();
		mapView.setOnMapClickListener(this);
		mapView.setOnMapTouchListener(this);
		bLatLngs = new ArrayList<LatLng>();
		RAXYs = new ArrayList<Point>();
		sLatLngs = new ArrayList<LatLng>();
		bigPoints = new ArrayList<Overlay>();
		removedBigPoints = new ArrayList<Overlay>();
		smallPoints = new ArrayList<Overlay>();
		removedSmallPoints = new ArrayList<Overlay>();
		polylines = new ArrayList<Overlay>();
		polygons = new ArrayList<Overlay>();
		nodeChoosers = new ArrayList<Overlay>();
		pointColor = Color.WHITE;

		// Each known boundary type gets its own base colour; the line colour uses alpha argument
		// 170 and the fill uses 85.
		if (boundary_type.equals("base_boundary")) {// 底图
			polyLineColor = ColorUtil.changeAlpha(
					ColorUtil.HextoColor("#127dff"), 170);
			fillColor = ColorUtil.changeAlpha(ColorUtil.HextoColor("#127dff"),
					85);
		} else if (boundary_type.equals("parce_boundary")) {// 地块
			polyLineColor = ColorUtil.changeAlpha(
					ColorUtil.HextoColor("#f5d503"), 170);

			fillColor = ColorUtil.changeAlpha(ColorUtil.HextoColor("#f5d503"),
					85);
		} else if (boundary_type.equals("subare_boundary")) {// 子区
			polyLineColor = ColorUtil.changeAlpha(
					ColorUtil.HextoColor("#FFFFFF"), 170);
			fillColor = ColorUtil.changeAlpha(ColorUtil.HextoColor("#FFFFFF"),
					85);
		} else {
			// Any other boundary_type string falls through to this colour.
			polyLineColor = ColorUtil.changeAlpha(
					ColorUtil.HextoColor("#64ace7"), 170);
			fillColor = ColorUtil.changeAlpha(ColorUtil.HextoColor("#64ace7"),
					85);
		}
		canDraw = true;
	}

	public void setPointColor(int color) {
		this.pointColor = color;
	}

	public void setPolyLineColor(int color) {
		this.polyLineColor = color;
	}

	/**
	 * 改颜色
	 * 
	 * @param string
	 */
	public void setFillColor(String string) {
		// Both fill and line colours come from the one hex string, and the shape is redrawn at
		// once; setPointColor and setPolyLineColor affect only later drawing.
		this.fillColor = ColorUtil
				.changeAlpha(ColorUtil.HextoColor(string), 85);
		this.polyLineColor = ColorUtil.changeAlpha(
				ColorUtil.HextoColor(string), 170);
		partRefresh();
	}

	@Override
	public void onMapClick(LatLng point) {
		if (!canDraw) {
			return;
		}
		if (!closed) {
			/* 判断多边形是否闭合 */
			if (nearEnough(point)) {
				// The tap that closes the shape is not itself added as a vertex.
				closed = true;
				drawPolygon();
			} else {
				// drawPoint then inserts the midpoint into RAXYs before this new screen point.
				Point p = mProjection.toScreenLocation(point);
				bLatLngs.add(point);
				RAXYs.add(p);
				drawPoint();
				drawPolyLines();
			}
		} else {
			// Once the shape is closed, taps that hit no vertex or midpoint are ignored.
			if (!oneNodeSelected(point)) {
				return;
			}

			// Gestures are turned off so that touch moves drag the point instead of panning the
			// map; touch-up, partRefresh and clear turn them back on.
			settings.setAllGesturesEnabled(false);

			removeNodeChooser();

			drawSelectedNode();
		}

	}

	/** 绘制多边形的点或者最后的点 */
	private void drawPoint() {
		// From the second vertex on, the screen midpoint to the previous vertex is inserted into
		// RAXYs at index num-1; for example, [v0, v1] becomes [v0, m0, v1].
		int num = bLatLngs.size();
		if (num == 0)
			return;

		if (num >= 2) {
			Point lastPoint = mProjection.toScreenLocation(bLatLngs.get(num - 2));

			Point currentPoint = mProjection.toScreenLocation(bLatLngs
					.get(num - 1));

			Point middlePoint = getMiddlePoint(lastPoint, currentPoint);

			RAXYs.add(num - 1, middlePoint);

			LatLng middle = mProjection.fromScreenLocation(middlePoint);

			sLatLngs.add(middle);
		}

		// Midpoints are drawn with radius 3dp and vertices with radius 4dp.
		if (bLatLngs.size() >= 2) {
			smallPoints.add(drawSinglePoints(
					sLatLngs.get(sLatLngs.size() - 1), 3));
		}

		bigPoints.add(drawSinglePoints(bLatLngs.get(num - 1), 4));
	}

	/**
	 * The overlay is returned so that callers can track it and later remove it.
	 */
	private Overlay drawSinglePoints(LatLng point, int radius) {
		DotOptions dot = new DotOptions();
		dot.center(point);
		dot.radius(DensityUtil.dip2px(context, radius));
		dot.color(pointColor);

		Overlay dotOverlay = mBaiduMap.addOverlay(dot);
		return dotOverlay;
	}

	/**
	 * 获取中心点的方法
	 * 
	 * @param p1
	 *            第一个点
	 * @param p2
	 *            第二个点
	 * @return 两点的中点
	 */
	private Point getMiddlePoint(Point p1, Point p2) {
		int x1 = p2.x;
		int x2 = p1.x;

		int y1 = p2.y;
		int y2 = p1.y;

		// Integer division rounds odd differences toward p2; for example, p1.x 10 and p2.x 15 give
		// 15 - 5/2 = 13.
		int midX = x1 - (x1 - x2) / 2;
		int midY = y1 - (y1 - y2) / 2;

		Point midPoint = new Point(midX, midY);

		return midPoint;
	}

	/**
	 * The marker goes 5dp below the selected point and is anchored at its top centre; setting move
	 * lets touch moves drag the point.
	 */
	private void drawSelectedNode() {
		int x = currentPoint.x;
		int y = currentPoint.y;

		y += DensityUtil.dip2px(context, 5);

		nodeChooser = new Point(x, y);

		LatLng latLng = mProjection.fromScreenLocation(nodeChooser);
		nodeChoosers.add(drawNodeChooser(latLng));

		move = true;
	}

	private Overlay drawNodeChooser(LatLng latLng) {
		BitmapDescriptor bitmapNodeChooser = BitmapDescriptorFactory
				.fromResource(R.drawable.painting_hand);
		MarkerOptions markerOptions = new MarkerOptions().position(latLng)
				.icon(bitmapNodeChooser).draggable(true).anchor(0.5f, 0);
		Overlay nodeChooser = mBaiduMap.addOverlay(markerOptions);

		return nodeChooser;
	}

	/** 判断是否选中一个顶点 */
	private boolean oneNodeSelected(LatLng latLng) {
		// Screen points are rebuilt first, because the stored coordinates map to new pixels after
		// the map pans or zooms.
		refreshRAXYs();
		Point point = mProjection.toScreenLocation(latLng);
		int size = RAXYs.size();
		for (int i = 0; i < size; ++i) {
			if (PowerDistance(point, RAXYs.get(i))) {
				// In RAXYs, even indices are vertices and odd indices are midpoints; the first
				// point within range wins.
				if (i % 2 == 0) {
					pointState = BIG;
				} else {
					pointState = SMALL;
				}
				currentPoint = RAXYs.get(i);
				// i - i/2 maps RAXYs index i to a vertex index; for example, i 4 gives 2, and
				// midpoint i 3 gives 2, the index it takes once it becomes a vertex.
				currentIndex = i - i / 2;
				currbdxyIndex = i;
				selector = true;
				delete = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * 移动顶点时增加顶点
	 * 
	 * @param indexOfNode
	 */
	private void addMiddlePoint(int size, int indexOfNode) {
		// Turns the dragged midpoint at odd RAXYs index indexOfNode into a vertex and puts new
		// midpoints on both sides of it. For example, at index 1, [v0, m0, v1] becomes [v0, a, m0,
		// b, v1], m0 is inserted at bLatLngs index 1, and sLatLngs gets a at 0 and b at 1. The
		// last index is the closing midpoint, so its second neighbour is vertex 0.
		if (indexOfNode == size - 1) {
			Point point1 = RAXYs.get(indexOfNode - 1);
			Point point2 = RAXYs.get(indexOfNode);
			Point point3 = RAXYs.get(0);
			Point middle1 = getMiddlePoint(point1, point2);
			Point middle2 = getMiddlePoint(point2, point3);
			RAXYs.add(indexOfNode, middle1);
			RAXYs.add(middle2);
			LatLng midLatLng1 = mProjection.fromScreenLocation(middle1);
			LatLng midLatLng2 = mProjection.fromScreenLocation(middle2);
			LatLng point2LatLng = mProjection.fromScreenLocation(point2);
			bLatLngs.add(point2LatLng);
			sLatLngs.set(sLatLngs.size() - 1, midLatLng1);
			sLatLngs.add(midLatLng2);
		} else {
			Point point1 = RAXYs.get(indexOfNode - 1);
			Point point2 = RAXYs.get(indexOfNode);
			Point point3 = RAXYs.get(indexOfNode + 1);
			Point middle1 = getMiddlePoint(point1, point2);
			Point middle2 = getMiddlePoint(point2, point3);
			RAXYs.add(indexOfNode, middle1);
			RAXYs.add(indexOfNode + 2, middle2);
			LatLng midLatLng1 = mProjection.fromScreenLocation(middle1);
			LatLng midLatLng2 = mProjection.fromScreenLocation(middle2);
			LatLng point2LatLng = mProjection.fromScreenLocation(point2);
			bLatLngs.add(indexOfNode - indexOfNode / 2, point2LatLng);
			sLatLngs.set(indexOfNode / 2, midLatLng1);
			sLatLngs.add(indexOfNode / 2 + 1, midLatLng2);
		}
		pointState = BIG;
	}

	/** 画点之间的虚线 */
	private void drawPolyLines() {
		// Only the segment between the two newest vertices is drawn, so each tap adds one dotted
		// line.
		int num = bLatLngs.size();
		if (num < 2)
			return;

		ArrayList<LatLng> list = new ArrayList<LatLng>();
		list.add(bLatLngs.get(num - 2));
		list.add(bLatLngs.get(num - 1));

		OverlayOptions polyLine = new PolylineOptions().dottedLine(true)
				.points(list).color(polyLineColor);
		Overlay polyLineOverlay = mBaiduMap.addOverlay(polyLine);
		polylines.add(polyLineOverlay);
	}

	/** 生成多边形 */
	public void drawPolygon() {
		// Adds the closing midpoint between the last and first vertex, drawn larger (5dp). From
		// here on, sLatLngs and bLatLngs have equal sizes, and refreshRAXYs uses that to tell a
		// closed shape from an open one.
		Point p1 = mProjection.toScreenLocation(bLatLngs.get(0));
		Point middlePoint = getMiddlePoint(p1,
				mProjection.toScreenLocation(bLatLngs.get(bLatLngs.size() - 1)));

		RAXYs.add(middlePoint);
		LatLng middle = mProjection.fromScreenLocation(middlePoint);
		sLatLngs.add(middle);

		smallPoints.add(drawSinglePoints(sLatLngs.get(sLatLngs.size() - 1), 5));
		Overlay polygonOverlay = drawPolygonCode();
		polygons.add(polygonOverlay);

		// The dotted segments are replaced by the filled polygon.
		removePolyline();
	}

	/** 添加多边形的点 */
	public void drawPolygon1(LatLng p2) {
		// Appends a vertex without drawing anything.
		bLatLngs.add(p2);
	}

	private Overlay drawPolygonCode() {
		OverlayOptions polygon = new PolygonOptions()
				.points(bLatLngs)
				.stroke(new Stroke(0, polyLineColor))
				.fillColor(fillColor);
		Overlay polygonOverlay = mBaiduMap.addOverlay(polygon);
		return polygonOverlay;
	}

	/** 判断点击点是否靠近第一个点，靠近时闭合 */
	private boolean nearEnough(LatLng point) {
		// Fewer than three vertices cannot close a polygon.
		if (bLatLngs.size() < 3)
			return false;

		LatLng aPoint = bLatLngs.get(0);
		Point bPoint = mProjection.toScreenLocation(aPoint);
		Point touchPoint = mProjection.toScreenLocation(point);

		return PowerDistance(touchPoint, bPoint);
	}

	/** 判断两点在x、y方向上的距离是否都不超过8dp */
	private boolean PowerDistance(Point p1, Point p2) {
		// Each axis is tested separately, so the hit area is a square 8dp each way rather than a
		// circle.
		float x = DensityUtil.px2dip(context, p1.x - p2.x);
		float y = DensityUtil.px2dip(context, p1.y - p2.y);

		return Math.abs(x) <= 8f && Math.abs(y) <= 8f;
	}

	@Override
	public void onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Moves are measured from this down position, not from the previous move, so dx and dy
			// are the total displacement.
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Only after at least one move; rebuilds midpoints and screen points from the
			// coordinates, redraws every dot and the polygon, and turns gestures back on.
			if (up) {
				move = false;
				removeAllPoint();
				removePolygon();
				removeNodeChooser();
				refreshSmallPoint();
				refreshRAXYs();
				drawAllPoint();
				Overlay polygonOverlay = drawPolygonCode();
				polygons.add(polygonOverlay);
				up = false;
				settings.setAllGesturesEnabled(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (move) {
				float dx = event.getX() - startX;
				float dy = event.getY() - startY;
				// A selected midpoint becomes a vertex only after the finger moves 5 pixels on
				// either axis.
				if ((Math.abs(dx) >= 5 || Math.abs(dy) >= 5)
						&& pointState == SMALL && selector) {
					addMiddlePoint(RAXYs.size(), currbdxyIndex);
					selector = false;
				}

				int currentPointX = (int) (currentPoint.x + dx);
				int currentPointY = (int) (currentPoint.y + dy);

				Point point = new Point(currentPointX, currentPointY);
				LatLng nowLatLng = mProjection.fromScreenLocation(point);
				// A midpoint that has not passed the threshold stays SMALL, so no coordinate
				// changes and only the hand marker follows.
				if (pointState == BIG) {
					bLatLngs.set(currentIndex, nowLatLng);
				}

				// Dots stay hidden during the drag and are redrawn on touch-up.
				removeAllPoint();

				removePolygon();

				Overlay polygonOverlay = drawPolygonCode();
				polygons.add(polygonOverlay);

				int nodeChooserX = (int) (nodeChooser.x + dx);
				int nodeChooserY = (int) (nodeChooser.y + dy);

				Point point2 = new Point(nodeChooserX, nodeChooserY);
				LatLng nodeChooserLatLng = mProjection
						.fromScreenLocation(point2);
				removeNodeChooser();
				Overlay nodeChooser = drawNodeChooser(nodeChooserLatLng);

				nodeChoosers.add(nodeChooser);
				up = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 移动一个顶点时刷新虚拟点经纬度
	 */
	private void refreshSmallPoint() {
		// Rebuilds one midpoint per edge, including the closing edge from the last vertex to
		// vertex 0, so the two lists end up the same size.
		sLatLngs.clear();
		int size = bLatLngs.size();
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				addSLatLng(i, 0);
			} else {
				addSLatLng(i, i + 1);
			}
		}
	}

	/**
	 * 添加两个顶点之间的虚拟点
	 * 
	 * @param i
	 * @param j
	 */
	private void addSLatLng(int i, int j) {
		Point p1 = mProjection.toScreenLocation(bLatLngs.get(i));
		Point p2 = mProjection.toScreenLocation(bLatLngs.get(j));
		Point middlePoint = getMiddlePoint(p1, p2);
		LatLng middle = mProjection.fromScreenLocation(middlePoint);
		sLatLngs.add(middle);
	}

	private void drawAllPoint() {
		for (int i = 0, size = bLatLngs.size(); i < size; i++) {
			bigPoints.add(drawSinglePoints(bLatLngs.get(i), 4));
		}

		for (int i = 0, size = sLatLngs.size(); i < size; i++) {
			smallPoints.add(drawSinglePoints(sLatLngs.get(i), 3));
		}
	}

	/**
	 * Interleaves vertex and midpoint screen points. An open shape has one fewer midpoint, so
	 * three vertices give [v0, m0, v1, m1, v2]; a closed shape ends with the closing midpoint.
	 */
	public void refreshRAXYs() {
		RAXYs.clear();
		int sizeB = bLatLngs.size();
		int sizeS = sLatLngs.size();
		if (sizeB != sizeS) {
			for (int i = 0; i < sizeB - 1; i++) {
				RAXYs.add(mProjection.toScreenLocation(bLatLngs.get(i)));
				RAXYs.add(mProjection.toScreenLocation(sLatLngs.get(i)));
			}
			RAXYs.add(mProjection.toScreenLocation(bLatLngs.get(sizeB - 1)));
		} else {
			for (int i = 0; i < sizeB; i++) {
				RAXYs.add(mProjection.toScreenLocation(bLatLngs.get(i)));
				RAXYs.add(mProjection.toScreenLocation(sLatLngs.get(i)));
			}
		}
	}

	/** 清除地图上边界 */
	public void clear() {
		// Returns to the open state so that the next tap starts a new shape.
		if (mBaiduMap != null) {
			removeAll();
			closed = false;
			delete = false;
			move = false;
			up = false;
			selector = false;
			pointState = 0;
			bLatLngs.clear();
			sLatLngs.clear();
			RAXYs.clear();
			bigPoints.clear();
			smallPoints.clear();
			polylines.clear();
			polygons.clear();
			nodeChoosers.clear();
			settings.setAllGesturesEnabled(true);
			if (currentPoint != null) {
				currentPoint = null;
				currentIndex = 0;
			}
		}
	}

	/** 获取drawMap类中的点的经纬度 */
	public ArrayList<LatLng> getLatLngs() {
		// Returns the internal list itself, so changes made by the caller change the drawn shape's
		// data.
		return bLatLngs;
	}

	/** 手动设置drawmap类中的点 */
	public void setLatLngs(ArrayList<LatLng> latLngs) {
		// Only replaces the vertex list; midpoints, screen points and overlays are rebuilt by
		// later calls such as drawPolygon or partRefresh.
		bLatLngs = latLngs;
	}

	public void setCanDraw(boolean bool) {
		this.canDraw = bool;
	}

	public boolean getClosed() {
		return closed;
	}

	public void setClosed(boolean state) {
		closed = state;
	}

	/**
	 * Works only after a selection, and only with at least four vertices, so at least three
	 * remain. The modulo handles the closing midpoint: with n vertices its currentIndex is n, and
	 * n % n removes vertex 0. Setting up makes the next touch-up redraw.
	 */
	public void delete() {
		if (delete) {
			int size = bLatLngs.size();
			if (size >= 4) {
				removeAll();
				bLatLngs.remove(currentIndex % size);
				refreshSmallPoint();
				drawAllPoint();
				Overlay polygonOverlay = drawPolygonCode();
				polygons.add(polygonOverlay);
			}
			delete = false;
			move = false;
			up = true;
			selector = false;
		}
	}

	/**
	 * Each dot is removed from the map but recorded in the removed lists, which addAllPoint reads.
	 */
	public void removeAllPoint() {
		if (bigPoints != null) {
			int size = bigPoints.size();
			for (int i = 0; i < size; i++) {
				// Removed overlays are kept in removedBigPoints and removedSmallPoints for addAllPoint.
				removedBigPoints.add(bigPoints.get(i));
				bigPoints.get(i).remove();
			}
			bigPoints.clear();
		}
		if (smallPoints != null) {
			int size = smallPoints.size();
			for (int i = 0; i < size; i++) {
				removedSmallPoints.add(smallPoints.get(i));
				smallPoints.get(i).remove();
			}
			smallPoints.clear();
		}
	}

	/**
	 * The recorded overlays go back into the active lists; partRefresh then removes them and
	 * redraws every dot from the coordinate lists.
	 */
	public void addAllPoint() {
		if (removedBigPoints != null) {
			int size = removedBigPoints.size();
			for (int i = 0; i < size; i++) {
				bigPoints.add(removedBigPoints.get(i));
			}
		}
		if (removedSmallPoints != null) {
			int size = removedSmallPoints.size();
			for (int i = 0; i < size; i++) {
				smallPoints.add(removedSmallPoints.get(i));
			}
		}
		partRefresh();
	}

	private void partRefresh() {
		move = false;
		removeAllPoint();
		removePolygon();
		removeNodeChooser();
		// BaiduMap.clear removes every overlay on the map, not only those tracked here.
		mBaiduMap.clear();
		refreshSmallPoint();
		refreshRAXYs();
		drawAllPoint();
		Overlay polygonOverlay = drawPolygonCode();
		polygons.add(polygonOverlay);
		up = false;
		settings.setAllGesturesEnabled(true);
	}

	public void removePolyline() {
		if (polylines != null) {
			int size = polylines.size();
			for (int i = 0; i < size; i++) {
				polylines.get(i).remove();
			}
			polylines.clear();
		}
	}

	public void removePolygon() {
		if (polygons != null) {
			int size = polygons.size();
			for (int i = 0; i < size; i++) {
				polygons.get(i).remove();
			}
			polygons.clear();
		}
	}

	public void removeNodeChooser() {
		if (nodeChoosers != null) {
			int size = nodeChoosers.size();
			for (int i = 0; i < size; i++) {
				nodeChoosers.get(i).remove();
			}
			nodeChoosers.clear();
		}
	}

	public void removeAll() {
		removeAllPoint();
		removePolyline();
		removePolygon();
		removeNodeChooser();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A marker tap is handled as a map tap at the marker's position.
		onMapClick(marker.getPosition());
		return false;
	}
}
