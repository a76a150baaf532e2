/*
 * Subclasses supply the options, and each addToMap call replaces the overlays it added before.
 * zoomToSpan then frames only the markers and polylines from that latest call. The overlay list is
 * the shared state between the two, so zoomToSpan does nothing until addToMap has added something.
 */
package com.evdeto.farming.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理地图上的一组覆盖物：子类在 getOverlayOptions() 里给出要画的内容，addToMap() 把它们加到地图上，
 * zoomToSpan() 调整地图让其中的标注和折线全部可见。点击回调由子类实现。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    /**
     * May be null, in which case addToMap and zoomToSpan return without doing anything.
     */
    BaiduMap mBaiduMap = null;
    /** 本管理器加到地图上的覆盖物 */
    List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 要管理的覆盖物
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 先移除本管理器之前加的覆盖物，再把 getOverlayOptions() 的内容加到地图上
     */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        // Old overlays are removed first, so calling addToMap again does not leave duplicates on
        // the map.
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            Overlay overlay = mBaiduMap.addOverlay(option);
            // Only overlays the map actually returned are kept for later removal and zooming.
            if (overlay != null) {
                mOverlayList.add(overlay);
            }
        }
    }

    /**
     * 缩放地图，使本管理器的标注和折线都在视野内
     */
    public void zoomToSpan() {
        if (mBaiduMap == null || mOverlayList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Stays false when the list holds only other overlay types or polylines with no points. In
        // that case the map view is left unchanged and no empty bounds are built.
        boolean hasPoint = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                hasPoint = true;
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                    hasPoint = true;
                }
            }
        }
        if (hasPoint) {
            // Moves the camera so the box around all collected points is in view, e.g. two markers
            // far apart give a box that includes both.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
