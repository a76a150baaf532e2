/*
 * Base class for wheel-picker dialogs. The constructor only stores the layout. onCreate inflates
 * it without a title bar, on a transparent window that is dialogWidth() wide and as tall as its
 * content, using the stored gravity and animation. Subclasses call initButtons and addWheel from
 * their own onCreate, after super.onCreate. Clicks on the background, title, confirm or cancel
 * close the dialog, with confirm calling onSure first, while clicks on the inner panel are
 * swallowed.
 */
package com.evdeto.farming.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;

/**
 * 滚轮选择对话框的基类：布局（dialog_picker_center / dialog_picker_bottom）在对话框创建时装入，
 * 窗口宽度取 dialogWidth()，可设置显示位置和动画。
 */
public abstract class BaseDataWheelDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;
    private int layoutResId;
    /**
     * Gravity and animation are kept in fields so that values set before the dialog is created are
     * applied in onCreate.
     */
    private int gravity = Gravity.CENTER;
    private int animationStyle;

    public BaseDataWheelDialog(Context context, int layoutResId) {
        super(context);
        this.mContext = context;
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why it runs first after the super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(dialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
            // Zero means no animation was chosen, so the window keeps its default.
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
    }

    /**
     * 对话框宽度，默认为屏幕宽度
     */
    protected int dialogWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 更换布局，须在对话框第一次显示前调用
     */
    public void resetContent(int layoutResId) {
        // Only stored: setContentView runs in onCreate, so a change made after the dialog is
        // created has no effect.
        this.layoutResId = layoutResId;
    }

    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
        // Also applied at once, for a dialog whose window already exists.
        if (getWindow() != null) {
            getWindow().setWindowAnimations(animationStyle);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        if (getWindow() != null) {
            getWindow().setGravity(gravity);
        }
    }

    /**
     * 1 为底部显示模式，其它值保持居中
     */
    public void setDialogMode(int mode) {
        // Mode 1 switches the bottom layout, the slide animation and bottom gravity together; any
        // other value changes nothing.
        if (mode == 1) {
            resetContent(R.layout.dialog_picker_bottom);
            setAnimation(R.style.AnimationBottomDialog);
            setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * 绑定标题、确定、取消和空白处的点击，须在 onCreate 装入布局后调用
     */
    protected void initButtons() {
        int[] ids = {R.id.ly_dialog, R.id.ly_dialog_child, R.id.tv_dialog_title, R.id.btn_dialog_sure, R.id.btn_dialog_cancel};
        // Missing ids are skipped, so layouts that lack some of these views still work.
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        TextView title = (TextView) findViewById(R.id.tv_dialog_title);
        if (title != null) {
            // The title view is also a close control, so its text is set to the close label.
            title.setText("关闭");
        }
    }

    /**
     * 在 ly_dialog_picker 中加入一个显示 items 的滚轮，选中第 current 项
     */
    protected WheelView addWheel(String[] items, int current) {
        // Needs a layout containing ly_dialog_picker, so call this only after onCreate has set the
        // content.
        ViewGroup picker = (ViewGroup) findViewById(R.id.ly_dialog_picker);
        // Wrap width with weight 1 lets several wheels share the leftover picker width equally, as
        // DatePickerDialog's three wheels do.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        WheelView wheel = new WheelView(mContext);
        wheel.setVisibleItems(5);
        picker.addView(wheel, params);
        setWheelItems(wheel, items, current);
        return wheel;
    }

    protected void setWheelItems(WheelView wheel, String[] items, int current) {
        // A new adapter is made on each call, so the same wheel can be refilled with a different
        // list, as DatePickerDialog does for days.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(mContext, items);
        adapter.setItemResource(R.layout.item_birth_year);
        adapter.setItemTextResource(R.id.tempValue);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(current);
    }

    /**
     * 点击确定时回调，之后对话框关闭
     */
    protected void onSure() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks inside the panel stop here, so they do not fall through to the dismiss below.
        if (id == R.id.ly_dialog_child) {
            return;
        }
        if (id == R.id.btn_dialog_sure) {
            // onSure runs before dismiss, so the choice is reported before the dialog closes.
            onSure();
        }
        dismiss();
    }
}
