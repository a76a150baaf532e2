/*
 * Hosts a dialog with two side-by-side wheels: wvYear lists hours 0 to 99 labelled "小时", and
 * wvMonth lists minutes 0 to 55 in steps of five labelled "分钟" and wraps around. Callers may seed
 * the selection with setDate and the title with setTitle before the dialog is created. onCreate
 * then runs init, which builds the lists, adapters and listeners. Wheel listeners strip the
 * Chinese label from the chosen item, keep the bare numbers in selectYear and mSelectMins, and
 * enlarge the selected item's text. The confirm button hands both strings to OnDatePickListener
 * and closes the dialog.
 */
package com.evdeto.farming.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.widget.calendar.widget.adapters.AbstractWheelTextAdapter;
import com.evdeto.farming.widget.calendar.widget.views.OnWheelChangedListener;
import com.evdeto.farming.widget.calendar.widget.views.OnWheelScrollListener;
import com.evdeto.farming.widget.calendar.widget.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class HourDataPicker extends BaseDataWheelDialog implements View.OnClickListener {


    /**
     * MIN_YEAR and MAX_YEAR bound the hour list: initYears makes entries MIN_YEAR to MAX_YEAR-1
     * (100 items), and setYear searches the same range.
     */
    private static final int MIN_YEAR = 0 ;
    private static final int MAX_YEAR = 100;


    private WheelView wvYear;
    private WheelView wvMonth;

    private CalendarTextAdapter mYearAdapter;
    private CalendarTextAdapter mMonthAdapter;
    private OnDatePickListener onDatePickListener;
    private View vDialog;
    private View vDialogChild;
    private TextView tvTitle;
    private TextView btnSure;
    // 底部滑动配置器
    private ViewGroup vDialogPicker;
    // 小时与分钟
    private ArrayList<String> arry_years = new ArrayList<String>();
    private ArrayList<String> arry_months = new ArrayList<String>();
    /**
     * Holds the hour given to setDate, and later the hour parsed from the wheel's label.
     */
    private int currentYear = getYear();
    private int currentMins = 1;
    /**
     * selectYear and mSelectMins hold bare numeric strings such as "7" and "15", which are passed
     * unchanged to OnDatePickListener.
     */
    private String selectYear;
    /**
     * This is the upper bound for initMonths and setMonth; setDate always sets it to 60, giving
     * minutes 0 to 55.
     */
    private int month;
    private String mSelectMins;
    // 中等模式
    public static final int DIALOG_MODE_CENTER = 0;
    // 底部模式
    public static final int DIALOG_MODE_BOTTOM = 1;

    private int maxTextSize = 24;
    private int minTextSize = 18;
    private Context context;
    /**
     * setDate sets this flag, so init skips initData and keeps the caller's selection.
     */
    private boolean issetdata = false;
    private TextView btnCancel;
    /**
     * init reads this value once, so setTitle only changes the title if it is called before the
     * dialog is created.
     */
    private String strTitle = "关闭";

    public HourDataPicker(Context context) {
        super(context, R.layout.dialog_picker_bottom);
        this.context = context;
    }

    // 更改模式，用于调用框架
    public void setDialogMode(int mode) {
        // Only the bottom mode changes anything; any other value keeps the current layout,
        // animation and gravity.
        if (mode == DIALOG_MODE_BOTTOM) {
            resetContent(R.layout.dialog_picker_bottom);
            setAnimation(R.style.AnimationBottomDialog);
            setGravity(Gravity.BOTTOM);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 获取系统当前年份
     */
    public int getYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    /**
     * 获取系统当前月份
     */
    public int getMonth() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取系统当天号数
     */
    public int getDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DATE);
    }

    public void setDate(int year, int month) {
        selectYear = String.valueOf(year);
        // Converts the 1-based minute position to minutes: setDate(8, 3) gives selectYear "8" and
        // mSelectMins "10", which is item index 2, "10分钟".
        mSelectMins = String.valueOf((month-1)*5);
        issetdata = true;
        this.currentYear = year;
        // currentMins holds the 1-based wheel position, not minutes; setMonth turns it into a
        // 0-based index.
        this.currentMins = month;
        this.month = 60;
    }

    /**
     * Maps a 1-based position to a 0-based index: with this.month at 60, values 1 to 59 give m-1
     * (for example, 3 gives 2); any other value runs the loop out and gives 59.
     */
    private int setMonth(int month) {
        int n = 0;
        int index = 0;
        for (; n < this.month - 1; n++) {
            if (month == n + 1) {
                index = n;
                break;
            } else {
                index++;
            }
        }
        return index;
    }

    /**
     * The index counts up in step with n, so a value in MIN_YEAR to MAX_YEAR-1 is returned as is
     * (7 gives 7), while any other value runs the loop out and gives MAX_YEAR (150 gives 100).
     */
    private int setYear(int year) {
        int n = MIN_YEAR;
        int index = 0;
        for (; n < MAX_YEAR; n++) {
            if (year == n) {
                index = n;
                break;
            } else {
                index++;
            }
        }
        return index;

    }


    private void init() {
        // 底部滑动配置器
        vDialogPicker = (ViewGroup) findViewById(R.id.ly_dialog_picker);

        // 初始化窗口，装入两种模式
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // Both wheels share one params object with weight 1, so each takes half of the picker
        // row's width.
        params.gravity = Gravity.CENTER_VERTICAL;

        // 小时
        wvYear = new WheelView(context);
        wvYear.setLayoutParams(params);
        vDialogPicker.addView(wvYear);
        // 分钟
        wvMonth = new WheelView(context);
        wvMonth.setLayoutParams(params);
        vDialogPicker.addView(wvMonth);

        // 由于要兼容两种样式，在tvTitle是否显示来体现
        vDialog = findViewById(R.id.ly_dialog);
        vDialogChild = findViewById(R.id.ly_dialog_child);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        btnSure = (TextView) findViewById(R.id.btn_dialog_sure);
        btnCancel = (TextView) findViewById(R.id.btn_dialog_cancel);

        tvTitle.setText(strTitle);

        // 点击空白点击
        vDialog.setOnClickListener(this);
        // 自身不释放事件
        vDialogChild.setOnClickListener(this);
        // 绑定按钮
        btnSure.setOnClickListener(this);
        // 绑定标题
        tvTitle.setOnClickListener(this);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(this);
        }


        // Seeds the selection from the calendar only when setDate was not called first; in both
        // cases this.month is 60 before initMonths uses it.
        if (!issetdata) {
            initData();
        }
        initYears();


        // The adapter and the wheel get the same starting index, so they agree on the first
        // selected item.
        mYearAdapter = new CalendarTextAdapter(context, arry_years, setYear(currentYear), maxTextSize, minTextSize);
        wvYear.setVisibleItems(5);
        wvYear.setViewAdapter(mYearAdapter);
        wvYear.setCurrentItem(setYear(currentYear));

        initMonths(month);
        mMonthAdapter = new CalendarTextAdapter(context, arry_months, setMonth(currentMins), maxTextSize, minTextSize);
        wvMonth.setVisibleItems(5);
        // Only the minute wheel is cyclic: scrolling past 55 wraps to 0, while the hours stop at 0
        // and 99.
        wvMonth.setCyclic(true);
        wvMonth.setViewAdapter(mMonthAdapter);
        wvMonth.setCurrentItem(setMonth(currentMins));

        wvYear.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                // The regex removes Chinese characters, turning "7小时" into "7", so parseInt below
                // gets a plain number.
                String hourText = currentText.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                selectYear = hourText;
                setTextviewSize(hourText, mYearAdapter);
                currentYear = Integer.parseInt(hourText);
                setYear(currentYear);
                String curMonth = (String) mMonthAdapter.getItemText(wvMonth.getCurrentItem());
                String minuteText = curMonth.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                // Rebuilds the minute list and a new adapter whose current item is the shown
                // minute divided by five; for example, "15分钟" gives index 3.
                initMonths(month);
                mMonthAdapter = new CalendarTextAdapter(context, arry_months, Integer.parseInt(minuteText) / 5, maxTextSize, minTextSize);
                wvMonth.setVisibleItems(5);
                wvMonth.setViewAdapter(mMonthAdapter);
                setMonth(Integer.parseInt(minuteText));
            }
        });
        wvYear.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Re-applies the large and small text sizes once scrolling stops, based on the
                // wheel's current item.
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                String hourText = currentText.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                setTextviewSize(hourText, mYearAdapter);
            }
        });

        wvMonth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String curMonth = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                String minuteText = curMonth.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                // Keeps the bare minute string, for example "25", for the confirm callback.
                mSelectMins = minuteText;
                setTextviewSize(minuteText, mMonthAdapter);
            }
        });

        wvMonth.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String curMonth = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                String minuteText = curMonth.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                mSelectMins = minuteText;
                setTextviewSize(minuteText, mMonthAdapter);
            }
        });
    }

    public void initData() {
        // Passes the calendar year and month through setDate, as the hour and the 1-based minute
        // position.
        setDate(getYear(),getMonth());
    }

    public void initYears() {
        for (int i = MIN_YEAR; i < MAX_YEAR; i++) {
            arry_years.add(i + "小时");
        }
    }

    // 以5分钟为间隔生成分钟列表
    public void initMonths(int month) {
        arry_months.clear();
        // Adds i+5 for each i from -5 while i < month-5, which gives every multiple of five below
        // month: 60 yields 0, 5 and so on up to 55, twelve entries. The list is cleared first, so
        // repeated calls do not grow it.
        for (int i = -5; i < month-5; i += 5) {
            arry_months.add((i+5) + "分钟");
        }
    }

    // 设置窗口标题
    public void setTitle(String strtitle) {
        strTitle = strtitle;
    }

    @Override
    protected int dialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 设置选中回调事件
     *
     * @param datePickListener
     */
    public void setDatePickListener(OnDatePickListener datePickListener) {
        this.onDatePickListener = datePickListener;
    }

    @Override
    public void onClick(View v) {
        // Confirm reports selectYear and mSelectMins, then reaches the dismiss below. A tap on the
        // inner panel vDialogChild returns early and never closes the dialog; the title, the
        // background and the cancel button all close it.
        if (v == btnSure) {
            if (onDatePickListener != null)
                onDatePickListener.onClick(selectYear, mSelectMins);
        } else if (v == tvTitle) {
            dismiss();
        } else if (v == vDialogChild) {
            return;
        } else {
            dismiss();
        }
        dismiss();
    }

    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Compares each text view's label-stripped text with the given bare number: the matching
        // view gets maxTextSize (24), and every other view gets minTextSize (18).
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString().replaceAll("[\u4e00-\u9fa5]+", "").trim();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize((float)maxTextSize);
            } else {
                textvew.setTextSize((float)this.minTextSize);
            }
        }
    }



    /**
     * Serves item text from a list that updataList can replace; each item uses layout
     * item_birth_year, with its text in tempValue.
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        public void updataList(ArrayList<String> list) {
            this.list = list;
            notifyDataChangedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }


        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An index past the end falls back to the last entry, so the list must not be empty,
            // or list.get(-1) throws.
            if (index < list.size()) {
                return "" + list.get(index);

            }
            return "" + list.get(list.size() - 1);
        }
    }


    /**
     * Receives the hour and the minute as bare numeric strings, in the year and month parameters.
     */
    public interface OnDatePickListener {
        void onClick(String year, String month);
    }
}
