/*
 * Builds a bottom popup whose wheel offers four fixed labels for choosing an input type, written
 * into the type text view. The constructor keeps the label shown on opening as currType before
 * initView, so fillData can preselect the matching row. Scroll and change listeners then update
 * the label. When a scroll finishes on a label other than the one shown on opening, the name view
 * is cleared. Touches above pop_layout dismiss the popup.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.InputInfo;
import com.evdeto.farming.widget.wheel.OnWheelChangedListener;
import com.evdeto.farming.widget.wheel.OnWheelScrollListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

public class SelectInputInfoType extends PopupWindow {

    private WheelView wheel;
    private String[] items;
    private String currType;
    /**
     * Set between scroll start and finish so onChanged ignores the steps of a drag.
     */
    private boolean isScrolling;
    private ArrayList<InputInfo> inputInfos;


    public SelectInputInfoType(Context context, final TextView tv, final TextView tvName, final TextView tv_specification_unit) {
        super(context);
        // Must be read before initView, because fillData uses it to choose the starting row.
        currType = tv.getText().toString().trim();

        // 设置布局
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_select_input_type, null);
        initView(view, tv, tvName, tv_specification_unit);
        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View pickerView = view.findViewById(R.id.pop_layout);
                int height = pickerView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private void initView(View view, final TextView tvType, final TextView tvName, final TextView tv_specification_unit) {
        wheel = (WheelView) view.findViewById(R.id.wheel_select_input_type);
        initWheelView(wheel);
        fillData(tvType);
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                isScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                isScrolling = false;
                tvType.setText(items[wheel.getCurrentItem()]);
                tv_specification_unit.setVisibility(View.VISIBLE);
                // Compares with the label from opening, not with the previous row; for example,
                // opening on 农药 and finishing a scroll on 肥料 clears the name, while returning to
                // 农药 leaves it.
                if (!items[wheel.getCurrentItem()].equals(currType)) {
                    tvName.setText("");
                }
            }
        });
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Outside a drag only the type text changes, and the name view is not cleared on
                // this path.
                if (!isScrolling) {
                    tv_specification_unit.setVisibility(View.VISIBLE);
                    tvType.setText(items[newValue]);
                }
            }
        });
    }

    private void fillData(final TextView tv) {
        // The order here fixes the row indexes used by the preselection below.
        items = new String[4];
        items[0] = "农药";
        items[1] = "肥料";
        items[2] = "种子";
        items[3] = "其他";

        ArrayWheelAdapter<String> mStartYearAdapter = new ArrayWheelAdapter<String>(MyApp.getInstance(), items);
        mStartYearAdapter.setItemResource(R.layout.wheel_text_item);
        mStartYearAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(mStartYearAdapter);

        // An empty label and 农药 both select row 0; a label matching none of the four falls to row
        // 3.
        if (TextUtils.isEmpty(currType)) {
            wheel.setCurrentItem(0);
            tv.setText(items[0]);
        } else if ("农药".equals(currType)) {
            wheel.setCurrentItem(0);
            tv.setText(items[0]);
        } else if ("肥料".equals(currType)) {
            wheel.setCurrentItem(1);
            tv.setText(items[1]);
        } else if ("种子".equals(currType)) {
            wheel.setCurrentItem(2);
            tv.setText(items[2]);
        } else {
            wheel.setCurrentItem(3);
            tv.setText(items[3]);
        }
    }

    private void initWheelView(WheelView wheel) {
        wheel.setVisibleItems(5);
        wheel.setWheelBackground(R.drawable.wheel_popup_operating_bg);
        wheel.setWheelForeground(R.drawable.wheel_popup_operating_val);
    }
}
