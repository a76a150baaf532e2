/*
 * Builds a bottom popup whose wheel lists the stored input items of the type shown in one text
 * view, and writes the picked item's name, unit and ids back to the calling screen. The
 * constructor maps the type label to a numeric type for StorageInputDao. It returns before any
 * layout is set when the context is not a UseInputInfoActivity or the query finds nothing.
 * Otherwise initView fills the wheel through fillData, which preselects the first item, and then
 * adds scroll and change listeners that keep the name, unit and area views and the activity's ids
 * in step with the wheel.
 */
package com.evdeto.farming.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.ui.UseInputInfoActivity;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.wheel.OnWheelChangedListener;
import com.evdeto.farming.widget.wheel.OnWheelScrollListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

public class SelectInputInfoName extends PopupWindow {

    private WheelView wheel;
    /**
     * Holds the goods_info_name of each entry of inputInfos in the same order, so one wheel index
     * addresses both.
     */
    private String[] items;
    private String currName;
    /**
     * True from scroll start to scroll finish, so onChanged skips the steps of a drag and
     * onScrollingFinished applies only the final item.
     */
    private boolean isScrolling;
    private UseInputInfoActivity activity;
    private Context context;
    private ArrayList<InputsBatchInfo> inputInfos;


    @SuppressLint("InflateParams")
    public SelectInputInfoName(final Context context, final TextView tv, final TextView tvName, final TextView tv_specification_unit, final TextView showProjectArea) {
        super(context);
        this.context = context;
        // The listeners and fillData call setInputsInfoId and setNewAddInputsInfoId, so any other
        // context ends construction here.
        if (this.context != null && context instanceof UseInputInfoActivity) {
            activity = (UseInputInfoActivity) context;
        } else {
            if (isShowing()) {
                dismiss();
            }
            T.showShort(context, "没有可供选择的项");
            return;
        }
        String currType = tv.getText().toString().trim();
        currName = tvName.getText().toString().trim();

        int type = 0;

        // Any label other than the two matched ones, including an empty one, maps to 4; for
        // example "肥料" queries type 3.
        if ("农药".equals(currType)) {
            type = 2;
        } else if ("肥料".equals(currType)) {
            type = 3;
        } else {
            type = 4;
        }
        StorageInputDao storageInputDao = new StorageInputDao(context);
        inputInfos = storageInputDao.queryStorageInputByType(type);

        // Returning here means fillData never reads element 0 of an empty list.
        if (inputInfos == null || inputInfos.isEmpty()) {
            T.showShort(context, "该类型没有投入品可供选择");
            if (isShowing()) {
                dismiss();
            }
            return;
        }

        // 设置布局
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_select_input_type, null);
        initView(view, tvName, tv_specification_unit, showProjectArea);
        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0));
        // Lifting a finger above the top of pop_layout dismisses the popup; for example, with the
        // picker top at 600, a release at y 300 dismisses it. Returning true consumes every touch
        // on the root view.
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

    private void initView(View view, final TextView tv, final TextView tv_specification_unit, final TextView showProjectArea) {
        wheel = (WheelView) view.findViewById(R.id.wheel_select_input_type);
        initWheelView(wheel);
        fillData(tv, tv_specification_unit, showProjectArea);
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                isScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                isScrolling = false;
                tv.setVisibility(View.VISIBLE);
                tv_specification_unit.setVisibility(View.VISIBLE);
                showProjectArea.setVisibility(View.VISIBLE);

                // An entry matches only when its index is the current item and its name equals
                // items at that index, so at most one entry updates the ids and unit text.
                for (int i = 0; i < inputInfos.size(); i++) {
                    if (wheel.getCurrentItem() == i && items[wheel.getCurrentItem()].equals(inputInfos.get(i).goods_info_name)) {
                        activity.setInputsInfoId(inputInfos.get(wheel.getCurrentItem()).inputs_info_id);
                        activity.setNewAddInputsInfoId(inputInfos.get(wheel.getCurrentItem()).temp_input_id);
                        tv_specification_unit.setText(inputInfos.get(i).unit_info_name);
                        showProjectArea.setText(inputInfos.get(i).unit_info_name);
                    }

                }
                // Runs even when no entry matched, so the name text always follows the wheel.
                tv.setText(items[wheel.getCurrentItem()]);
            }
        });
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changes during a drag are left to onScrollingFinished; this path also does not
                // set showProjectArea visible.
                if (!isScrolling) {
                    tv.setVisibility(View.VISIBLE);
                    tv_specification_unit.setVisibility(View.VISIBLE);

                    for (int i = 0; i < inputInfos.size(); i++) {
                        if (newValue == i && items[newValue].equals(inputInfos.get(i).goods_info_name)) {
                            activity.setInputsInfoId(inputInfos.get(newValue).inputs_info_id);
                            activity.setNewAddInputsInfoId(inputInfos.get(wheel.getCurrentItem()).temp_input_id);
                            tv_specification_unit.setText(inputInfos.get(i).unit_info_name);
                            showProjectArea.setText(inputInfos.get(i).unit_info_name);
                        }

                    }
                    tv.setText(items[newValue]);
                }
            }
        });
    }

    /**
     * Copies names in list order, installs the adapter, then preselects index 0 and writes its ids
     * and unit at once, so the screen has a valid choice even if the wheel is never moved.
     */
    private void fillData(final TextView tv, TextView tv_specification_unit, TextView showProjectArea) {
        items = new String[inputInfos.size()];

        int index = 0;
        for (InputsBatchInfo info : inputInfos) {
            items[index] = info.goods_info_name;
            index++;
        }

        ArrayWheelAdapter<String> mStartYearAdapter = new ArrayWheelAdapter<String>(MyApp.getInstance(), items);
        mStartYearAdapter.setItemResource(R.layout.wheel_text_item);
        mStartYearAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(mStartYearAdapter);
        activity.setInputsInfoId(inputInfos.get(0).inputs_info_id);
        activity.setNewAddInputsInfoId(inputInfos.get(wheel.getCurrentItem()).temp_input_id);
        wheel.setCurrentItem(0);
        tv.setText(items[0]);
        tv_specification_unit.setVisibility(View.VISIBLE);
        tv_specification_unit.setText(inputInfos.get(0).unit_info_name);
        showProjectArea.setVisibility(View.VISIBLE);
        showProjectArea.setText(inputInfos.get(0).unit_info_name);
    }

    private void initWheelView(WheelView wheel) {
        // Shows five rows at a time.
        wheel.setVisibleItems(5);
        wheel.setWheelBackground(R.drawable.wheel_popup_operating_bg);
        wheel.setWheelForeground(R.drawable.wheel_popup_operating_val);
    }
}
