/*
 * Implements a camera control panel as a LinearLayout with four sections: focal-length, focus and
 * aperture button frames, and a quality RadioGroup. onFinishInflate looks up the sections. Each
 * setFlag_* call with true shows the panel and only its own section, hiding the other three, while
 * false hides the whole panel. onVisibilityChanged mirrors visibility changes into isVisible, and
 * isClicked tests whether a point lies inside the panel's bounds.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.evdeto.farming.R;
import com.evdeto.farming.util.L;

public class HikPtzActionDialog extends LinearLayout {
    private LinearLayout ptz_pop_focal_length_frame;
    private LinearLayout ptz_pop_focus_frame;
    private LinearLayout ptz_pop_aperture_frame;
    /**
     * Stored for callers through the getter and setter; nothing in this class reads it.
     */
    private int buttonPosition;
    public HikPtzActionDialog(Context context) {
        super(context);

    }

    public HikPtzActionDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HikPtzActionDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }
    /**
     * Records whether the most recent visibility change reported to this view was VISIBLE;
     * setVisible changes only this field, not the view.
     */
    private boolean isVisible;
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        L.i("hik","isVisible()->"+isVisible());
        // visibility is the new state of changedView, which can be this view or one of its
        // ancestors, so an ancestor being hidden also clears the flag.
        switch (visibility){
            case View.GONE:
            case View.INVISIBLE:{
                setVisible(false);
                L.i("hik","inner:gone-isVisible()->"+isVisible());
            }break;
            case View.VISIBLE:{
                setVisible(true);
                L.i("hik","inner:visible-isVisible()->"+isVisible());
            }break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        /*焦距*/
        ptz_pop_focal_length_frame = (LinearLayout) findViewById(R.id.ptz_pop_focal_length_frame);
        ImageButton ptz_focal_add = (ImageButton) findViewById(R.id.ptz_pop_focal_length_add);
        ImageButton ptz_focal_subtract = (ImageButton) findViewById(R.id.ptz_pop_focal_length_subtract);
        /*聚焦*/
        ptz_pop_focus_frame = (LinearLayout) findViewById(R.id.ptz_pop_focus_frame);

        ImageButton ptz_focus_add = (ImageButton) findViewById(R.id.ptz_pop_focus_add);
        ImageButton ptz_focus_subtract = (ImageButton) findViewById(R.id.ptz_pop_focus_subtract);
        /*光圈*/
        ptz_pop_aperture_frame = (LinearLayout) findViewById(R.id.ptz_pop_aperture_frame);

        ImageButton ptz_aperture_add = (ImageButton) findViewById(R.id.ptz_pop_aperture_add);
        ImageButton ptz_aperture_subtract = (ImageButton) findViewById(R.id.ptz_pop_aperture_subtract);
        rgContentQuality=(RadioGroup) findViewById(R.id.rgContentQuality);
    }

    public boolean isClicked(Point mPoint) {
        // getLeft and getTop are relative to the parent, so mPoint must be in the parent's
        // coordinates. Rect.contains includes the left and top edges but excludes the right and
        // bottom, e.g. left 10 and width 100 accept x from 10 to 109.
        Rect rect = new Rect(getLeft(), getTop(), getLeft()+getWidth(), getTop()+getHeight());
        return rect.contains(mPoint.x,mPoint.y);
    }

    public int getButtonPosition() {
        return buttonPosition;
    }

    public void setButtonPosition(int buttonPosition) {
        this.buttonPosition = buttonPosition;
    }

    public boolean isFlag_ptz_pop_focal() {
        return flag_ptz_pop_focal;
    }

    public void setFlag_ptz_pop_focal(boolean flag_ptz_pop_focal) {
        this.flag_ptz_pop_focal = flag_ptz_pop_focal;
        // Showing one section does not reset the other flags, so several flags can be true while
        // only the last one set is visible.
        if (flag_ptz_pop_focal) {
            setVisibility(View.VISIBLE);
            ptz_pop_focal_length_frame.setVisibility(VISIBLE);
            ptz_pop_focus_frame.setVisibility(GONE);
            ptz_pop_aperture_frame.setVisibility(GONE);
            rgContentQuality.setVisibility(GONE);
        }else{
            setVisibility(GONE);
        }
    }

    public boolean isFlag_ptz_pop_focus() {
        return flag_ptz_pop_focus;
    }

    public void setFlag_ptz_pop_focus(boolean flag_ptz_pop_focus) {
        this.flag_ptz_pop_focus = flag_ptz_pop_focus;
        if (flag_ptz_pop_focus) {
            setVisibility(View.VISIBLE);
            ptz_pop_focal_length_frame.setVisibility(GONE);
            ptz_pop_focus_frame.setVisibility(VISIBLE);
            ptz_pop_aperture_frame.setVisibility(GONE);
            rgContentQuality.setVisibility(GONE);
        }else{
            setVisibility(GONE);
        }
    }

    public boolean isFlag_ptz_pop_aperture() {
        return flag_ptz_pop_aperture;
    }

    public void setFlag_ptz_pop_aperture(boolean flag_ptz_pop_aperture) {
        this.flag_ptz_pop_aperture = flag_ptz_pop_aperture;
        if (flag_ptz_pop_aperture) {
            setVisibility(View.VISIBLE);
            ptz_pop_focal_length_frame.setVisibility(GONE);
            ptz_pop_focus_frame.setVisibility(GONE);
            ptz_pop_aperture_frame.setVisibility(VISIBLE);
            rgContentQuality.setVisibility(GONE);
        }else{
            setVisibility(GONE);
        }
    }
    /**
     * Every flag starts true, but the sections' visibility comes only from the layout until a
     * setter runs.
     */
    private boolean flag_ptz_pop_focal = true;
    private boolean flag_ptz_pop_focus = true;
    private boolean flag_ptz_pop_aperture = true;
    private boolean flag_ptz_pop_monitor = true;
    private RadioGroup rgContentQuality;
    private boolean flag_quality = true;
    public boolean isFlag_quality() {
        return flag_quality;
    }

    public void setFlag_quality(boolean flag_quality) {
        this.flag_quality = flag_quality;
        if (flag_quality) {
            setVisibility(View.VISIBLE);
            ptz_pop_focal_length_frame.setVisibility(GONE);
            ptz_pop_focus_frame.setVisibility(GONE);
            ptz_pop_aperture_frame.setVisibility(GONE);
            rgContentQuality.setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
