/*
 * Horizontal bar of six image buttons that forwards each click to one OnLandscapeToolsListener
 * callback. After inflation, onFinishInflate looks up the six buttons and registers the bar itself
 * as their click listener, and onClick maps the clicked button's id to the matching callback. A
 * listener must be registered with setOnLandscapeToolsListener before any button is pressed,
 * because onClick calls it directly. isClicked lets a parent test whether a touch point falls on
 * the bar.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.util.L;

public class LandscapeToolbar extends LinearLayout implements View.OnClickListener{

    /**
     * Single receiver for all six button callbacks; a later call to the setter replaces the
     * earlier receiver.
     */
    private OnLandscapeToolsListener listener;

    public void setOnLandscapeToolsListener(OnLandscapeToolsListener listener) {
        this.listener = listener;
    }

    /**
     * 横屏工具条点击监听者
     */
    public interface OnLandscapeToolsListener{
        //拍照
        void onCaptureClicked();
        //变焦
        void onFocalClicked();
        //聚焦
        void onFocusClicked();
        //光圈
        void onApertureClicked();
        //清晰度
        void onQualityClicked();
        //返回
        void onBackClicked();
    }

    public LandscapeToolbar(Context context) {
        super(context);
    }

    public LandscapeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        L.i("log","visiblity="+visibility);
    }

    /**
     * 控件实例化完成
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //将子控件设置监听
        ImageButton ibCapture = (ImageButton) findViewById(R.id.ib_hik_land_capture);
        ImageButton ibFocal = (ImageButton) findViewById(R.id.ib_hik_land_focal);
        ImageButton ibFocus = (ImageButton) findViewById(R.id.ib_hik_land_focus);
        ImageButton ibAperture = (ImageButton) findViewById(R.id.ib_hik_land_aperture);
        ImageButton ibQuality = (ImageButton) findViewById(R.id.ib_hik_land_quality);
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_hik_land_back);

        ibCapture.setOnClickListener(this);
        ibFocal.setOnClickListener(this);
        ibFocus.setOnClickListener(this);
        ibAperture.setOnClickListener(this);
        ibQuality.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    /**
     * 当点击事件调用
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Any id not listed here is ignored.
        switch(v.getId()){
            case R.id.ib_hik_land_capture://点击拍照
                listener.onCaptureClicked();
                break;
            case R.id.ib_hik_land_focal://点击变倍
                listener.onFocalClicked();
                break;
            case R.id.ib_hik_land_focus://点击聚焦
                listener.onFocusClicked();
                break;
            case R.id.ib_hik_land_aperture://点击小圈
                listener.onApertureClicked();
                break;
            case R.id.ib_hik_land_quality://点击清晰度
                listener.onQualityClicked();
                break;
            case R.id.ib_hik_land_back://点击回退
                listener.onBackClicked();
                break;
        }

    }

    /**
     * 按下位置是否在工具条区域内
     * @param p
     * @return
     */
    public boolean isClicked(Point p){
        //1.获取Toolbar当前可见的矩形
        Rect r = new Rect(getLeft(), getTop(), getLeft()+getWidth(), getTop() + getHeight());
        //2.调用contains方法
        boolean result = r.contains(p.x,p.y);
        return result;
    }
}
