// Stand-in for the Baidu Map SDK's BaiduMap (not served by any registry): no tiles and no renderer;
// it keeps the map status (centre, zoom), the added overlays in a list and the listeners, turns taps
// on its MapView into marker and map clicks, and hands out a Mercator Projection.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MAX_ZOOM = 21f;
    private static final float MIN_ZOOM = 3f;

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 已添加的覆盖物，按添加顺序 */
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapDrawFrameCallback drawFrameCallback;

    private float downX, downY;
    private boolean tapping;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** 没有 OpenGL 绘制，所以不会被回调 */
    public interface OnMapDrawFrameCallback {
        void onMapDrawFrame(GL10 gl, MapStatus drawingMapStatus);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        mOverlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        mapView.invalidate();
    }

    public final void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.map = null;
        }
        mOverlays.clear();
        mapView.invalidate();
    }

    /**
     * The type is only stored; with no tiles here, MAP_TYPE_SATELLITE shows no imagery as it does
     * in the SDK.
     */
    public final void setMapType(int type) {
        mapType = type;
        mapView.invalidate();
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** 没有动画，直接到达目标状态 */
    public final void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public final Projection getProjection() {
        return new Projection(this);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** 跟随模式下地图中心移到新的位置 */
    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (data != null && myLocationEnabled && myLocationConfiguration != null
                && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            apply(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
        mapView.invalidate();
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** 这里的地图没有要加载的瓦片，回调在主线程的下一轮消息里到达 */
    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public final void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
        drawFrameCallback = callback;
    }

    /** 把 MapView 当前的样子画成位图，在主线程回调 */
    public final void snapshot(final SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width()), Math.max(1, height()), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    int width() {
        return mapView.getWidth();
    }

    int height() {
        return mapView.getHeight();
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        LatLng target = update.target != null ? update.target : status.target;
        float zoom = Float.isNaN(update.zoom) ? status.zoom : update.zoom;
        zoom += update.zoomBy;
        if (update.bounds != null) {
            double north = Projection.mercatorY(update.bounds.northeast.latitude);
            double south = Projection.mercatorY(update.bounds.southwest.latitude);
            double east = Projection.mercatorX(update.bounds.northeast.longitude);
            double west = Projection.mercatorX(update.bounds.southwest.longitude);
            target = new LatLng(Projection.latitudeOf((north + south) / 2), Projection.longitudeOf((east + west) / 2));
            // Bounds are fitted with this stub's own scale: zoom is 18 minus log2 of Mercator
            // units per pixel, taken on the tighter of width and height, then clamped to 3..21.
            // Before layout, at zero size, only the centre moves and the old zoom plus zoomBy is
            // kept.
            if (width() > 0 && height() > 0) {
                double res = Math.max((east - west) / width(), (north - south) / height());
                zoom = res > 0 ? (float) (18 - Math.log(res) / Math.log(2)) : MAX_ZOOM;
            }
        }
        status = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        mapView.invalidate();
    }

    /** 由 MapView 转来的触摸事件：先交给触摸监听，再把轻点变成点击 */
    boolean onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        // Touches here only become taps, and every event is consumed: drags and pinches never pan
        // or zoom the map as they do in the SDK's MapView.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    tapping = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapping) {
                    tap((int) event.getX(), (int) event.getY());
                }
                tapping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void tap(int x, int y) {
        Projection projection = getProjection();
        if (markerClickListener != null) {
            Marker hit = null;
            for (Overlay overlay : mOverlays) {
                // Among the markers under the tap, the one with the highest zIndex is picked; on
                // equal zIndex the later-added one wins because of >=.
                if (overlay instanceof Marker && ((Marker) overlay).position != null
                        && (hit == null || overlay.zIndex >= hit.zIndex)
                        && hits((Marker) overlay, projection, x, y)) {
                    hit = (Marker) overlay;
                }
            }
            // Once a marker is hit, the map click is skipped whatever onMarkerClick returns; with
            // no marker listener set, a tap on a marker reaches onMapClick.
            if (hit != null) {
                markerClickListener.onMarkerClick(hit);
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    /** 点在标注图标的范围内；图标解不出来时按 20 像素见方算 */
    private boolean hits(Marker marker, Projection projection, int x, int y) {
        Point p = projection.toScreenLocation(marker.position);
        Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(mapView.getResources());
        int w = icon != null ? icon.getWidth() : 20;
        int h = icon != null ? icon.getHeight() : 20;
        float left = p.x - marker.anchorX * w;
        float top = p.y - marker.anchorY * h;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }
}
