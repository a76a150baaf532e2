/*
 * A small red rounded TextView badge that wraps a target ImageView. The constructor styles the
 * badge, hides it and calls attach, which puts a new FrameLayout where the target was and stacks
 * the target and the badge inside it. setBadgeMargin then shifts the badge from the top-right
 * corner, and show and hide toggle its visibility.
 */
package com.evdeto.farming.widget.BadgeView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 附在目标 ImageView 右上角的红色数字徽章：构造时把目标换成一个 FrameLayout，
 * 其中放目标和本徽章；初始隐藏，show/hide 切换显示
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, ImageView target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        // A minimum 16dp square with an 8dp corner radius makes a circle for short text; the side
        // padding widens it into a pill for longer text.
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        setBackground(background);
        setVisibility(View.GONE);
        attach(target);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void attach(ImageView target) {
        FrameLayout container = new FrameLayout(getContext());
        ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The container takes the target's slot index and layout params, so siblings keep
            // their order and the space stays the same. Inside it the target keeps its own width
            // and height, centred.
            parent.removeView(target);
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER));
        } else if (target != null) {
            // A target without a parent is only put into the container, which this class then
            // attaches nowhere.
            container.addView(target);
        }
        // Added last, so it is drawn above the target.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * 徽章相对目标右上角的外边距（dp），负值向外偏移
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Values are in dp: setBadgeMargin(-4, -4) at density 2 gives -8px margins, pushing the
        // badge 8px past the corner.
        params.rightMargin = dp(horizontal);
        params.topMargin = dp(vertical);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
