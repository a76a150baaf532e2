/*
 * Builds a guide overlay: callers set an anchor ViewGroup, add target view ids with a hint layout
 * and a position callback, then call show. show reads each target's bounds relative to the anchor
 * and stores them in a mask view that darkens everything except those holes. It inflates each hint
 * at bottom-left margins supplied by the callback and adds the mask over the anchor. Tapping
 * anywhere on the mask removes it and fires the click callback.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导遮罩：在 anchor 布局上盖一层半透明黑色，露出要高亮的 View，并在
 * OnPosCallback 给出的位置显示提示布局；点击遮罩后移除并回调 OnClickCallback
 */
public class HighLight {

    private final Context context;
    private ViewGroup anchor;
    private final List<HighLightInfo> highLights = new ArrayList<>();
    private OnClickCallback clickCallback;

    public HighLight(Context context) {
        this.context = context;
    }

    public HighLight anchor(ViewGroup anchor) {
        this.anchor = anchor;
        return this;
    }

    /**
     * 高亮 anchor 中 id 为 viewId 的 View，并显示 decorLayoutId 布局的提示
     */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
        HighLightInfo info = new HighLightInfo();
        info.viewId = viewId;
        info.decorLayoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        highLights.add(info);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * Relies on the anchor and targets already being laid out, since window locations and sizes
     * are read directly; each call adds a new mask. Without an anchor nothing is shown.
     */
    public void show() {
        if (anchor == null) {
            return;
        }
        final HightLightView maskView = new HightLightView(context);
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        for (HighLightInfo info : highLights) {
            View target = anchor.findViewById(info.viewId);
            // Ids not found under the anchor get neither a hole nor a hint.
            if (target == null) {
                continue;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            // Window coordinates minus the anchor's give anchor-relative bounds. Example: anchor
            // at (0, 100) and target at (100, 300) sized 200x80 give (100, 200, 300, 280); with a
            // 1080x1920 anchor the callback receives right distance 780 and bottom distance 1640.
            RectF rect = new RectF(location[0] - anchorLocation[0], location[1] - anchorLocation[1],
                    location[0] - anchorLocation[0] + target.getWidth(), location[1] - anchorLocation[1] + target.getHeight());
            maskView.rects.add(rect);
            // Stays at zero when no callback is given, so the hint sits in the anchor's
            // bottom-left corner.
            MarginInfo marginInfo = new MarginInfo();
            if (info.onPosCallback != null) {
                info.onPosCallback.getPos(anchor.getWidth() - rect.right, anchor.getHeight() - rect.bottom, rect, marginInfo);
            }
            View decor = LayoutInflater.from(context).inflate(info.decorLayoutId, maskView, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
            params.leftMargin = (int) marginInfo.leftMargin;
            params.bottomMargin = (int) marginInfo.bottomMargin;
            maskView.addView(decor, params);
        }
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anchor.removeView(maskView);
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });
        anchor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class HighLightInfo {
        int viewId;
        int decorLayoutId;
        OnPosCallback onPosCallback;
    }

    /**
     * 遮罩层：除高亮区域外画半透明黑色
     */
    private static class HightLightView extends FrameLayout {

        final List<RectF> rects = new ArrayList<>();
        private final Paint paint = new Paint();

        HightLightView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns it on so the mask is painted.
            setWillNotDraw(false);
            paint.setColor(0xCC000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Each DIFFERENCE clip cuts a hole, so the fill covers everything but the highlighted
            // rects; restoring keeps the clip off the hint views, which are drawn after onDraw.
            canvas.save();
            for (RectF rect : rects) {
                canvas.clipRect(rect, Region.Op.DIFFERENCE);
            }
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            canvas.restore();
        }
    }

    /**
     * 提示布局相对 anchor 左下角的边距
     */
    public static class MarginInfo {
        public float leftMargin;
        public float bottomMargin;
    }

    public interface OnClickCallback {
        void onClick();
    }

    public interface OnPosCallback {
        /**
         * rightMargin、bottomMargin 为高亮区域到 anchor 右边和下边的距离，rectF 为高亮区域，
         * 在 marginInfo 中写入提示布局的位置
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }
}
