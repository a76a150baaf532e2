/*
 * Shows a year-and-month picker dialog made of two wheels, and reports the chosen pair to an
 * OnDatePickListener when the sure button is pressed. setDate (or initData, for today) must run
 * before onCreate so that init can build the year list (MIN_YEAR to MAX_YEAR) and a 13-entry month
 * list: twelve months plus a whole-year entry. The wheel listeners strip the suffix characters
 * from item text to recover numbers, keep selectYear and selectMonth current, and enlarge the
 * selected item's text. When the year changes, the month wheel gets a new adapter that keeps the
 * same month index.
 */
package com.evdeto.farming.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 自定义日期选择器
 *
 */
public class HarvestBillDatePickerDialog extends BaseDataWheelDialog implements View.OnClickListener {
    /**
     * setDialogMode has no branch for this value, so passing it keeps the centered layout chosen
     * in the constructor.
     */
    public static final int DIALOG_MODE_CENTER = 0;/*中间显示*/
    public static final int DIALOG_MODE_BOTTOM = 1;/*靠底显示*/

    private TextView btnSure, btnCancel;
    private TextView tvTitle;
    private ViewGroup vDialogPicker;
    private View vDialogChild;
    private View vDialog;
    private WheelView wvYear;
    private WheelView wvMonth;

    private CalendarTextAdapter mYearAdapter;
    private CalendarTextAdapter mMonthAdapter;

    /**
     * Count of month-wheel entries, set to 13 by setDate. initMonths builds entries 1 to month and
     * puts the whole-year entry in the slot equal to month, giving twelve months plus whole year
     * at index 12.
     */
    private int month;
    private int currentYear = getYear();

    /**
     * Text sizes for the selected item and the other items; both adapters get them, and
     * setTextviewSize applies them through TextView.setTextSize(float), which treats them as sp.
     */
    private int maxTextSize = 24;
    private int minTextSize = 18;

    private OnDatePickListener onDatePickListener;

    /**
     * The values reported by the sure button: year digits, and month "1" to "12" or "13" for whole
     * year. setDate seeds them and only the wheel change listeners update them, so an untouched
     * dialog reports the seeded date.
     */
    private String selectYear;
    private String selectMonth;

    /**
     * Set by setDate so that init keeps a date the caller supplied instead of replacing it with
     * today.
     */
    private boolean issetdata = false;
    /**
     * Copied into tvTitle only inside init, so a later setTitle call does not change a title
     * already shown.
     */
    private String strTitle = "关闭";
    private Context context;

    public HarvestBillDatePickerDialog(Context context) {
        super(context, R.layout.dialog_picker_center);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();//执行初始化
    }

    /**
     * 初始化
     */
    private void init() {
        //设置日期布局
        vDialogPicker = (ViewGroup) findViewById(R.id.ly_dialog_picker);
        // Both wheels share this params object with weight 1, so they split the row's width
        // equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        wvYear = new WheelView(context);
        wvYear.setLayoutParams(params);
        vDialogPicker.addView(wvYear);

        wvMonth = new WheelView(context);
        wvMonth.setLayoutParams(params);
        vDialogPicker.addView(wvMonth);


        vDialog = findViewById(R.id.ly_dialog);
        vDialogChild = findViewById(R.id.ly_dialog_child);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        btnSure = (TextView) findViewById(R.id.btn_dialog_sure);
        btnCancel = (TextView) findViewById(R.id.btn_dialog_cancel);
        tvTitle.setText(strTitle);
        vDialog.setOnClickListener(this);
        vDialogChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        if (btnCancel != null)
            btnCancel.setOnClickListener(this);

        // This must run before the lists are built: initMonths reads month, which only setDate
        // sets to 13, and the adapters read currentYear and currentMonth.
        if (!issetdata) {//如果没有设置日期那么默认使用今天的时间填充
            initData();
        }
        initYears();

        // setYear turns a year into its list index, e.g. MIN_YEAR + 2 gives index 2. The adapter
        // uses it to mark the highlighted item, and setCurrentItem uses it to position the wheel.
        mYearAdapter = new CalendarTextAdapter(context, arry_years, setYear(currentYear), maxTextSize, minTextSize);

        wvYear.setVisibleItems(5);
        wvYear.setViewAdapter(mYearAdapter);
        wvYear.setCurrentItem(setYear(currentYear));



        initMonths(month);

        // setMonth maps month 3 to index 2 and 13 to index 12, the whole-year entry.
        mMonthAdapter = new CalendarTextAdapter(context, arry_months, setMonth(currentMonth), maxTextSize, minTextSize);
        wvMonth.setVisibleItems(5);
        // With a cyclic wheel, scrolling past the whole-year entry wraps around to the first
        // month.
        wvMonth.setCyclic(true);
        wvMonth.setViewAdapter(mMonthAdapter);
        wvMonth.setCurrentItem(setMonth(currentMonth));

        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                // Removes the CJK ideographs and trims, so an item like "2016 年" becomes "2016",
                // which parseInt can read.
                String yearText = currentText.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                selectYear = yearText;
                setTextviewSize(yearText, mYearAdapter);
                currentYear = Integer.parseInt(yearText);
                setYear(currentYear);

                //联动改变月份
                String monthItemText = (String) mMonthAdapter.getItemText(wvMonth.getCurrentItem());
                String monthText = monthItemText.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                // The whole-year item contains only ideographs, so stripping it leaves an empty
                // string. Mapping that to 13 keeps the month index at 12.
                if (TextUtils.isEmpty(monthText)) {
                    monthText = "13";
                }
                // arry_months is cleared and refilled in place, and the new adapter's highlighted
                // index is taken from the old wheel, e.g. "3 月" gives 2 and whole year gives 12.
                initMonths(month);
                mMonthAdapter = new CalendarTextAdapter(context, arry_months, Integer.parseInt(monthText) - 1, maxTextSize, minTextSize);
                wvMonth.setVisibleItems(5);
                wvMonth.setViewAdapter(mMonthAdapter);
                setMonth(Integer.parseInt(monthText));
            }
        };

        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                String monthText = currentText.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                selectMonth = monthText;
                // Whole year is reported as "13", matching setDate. monthText becomes the
                // whole-year label because setTextviewSize maps an emptied view text to that label
                // before comparing.
                if (TextUtils.isEmpty(monthText)) {
                    monthText = "全年";
                    selectMonth = "13";
                }
                setTextviewSize(monthText, mMonthAdapter);
            }
        };
        wvYear.addChangingListener(wheelListener_year);
        wvYear.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Once scrolling settles, the size highlight is applied again to the views the
                // adapter holds.
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                String str = currentText.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                setTextviewSize(str, mYearAdapter);
            }
        });

        wvMonth.addChangingListener(wheelListener_month);
        wvMonth.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                String str = currentText.replaceAll("[\u4e00-\u9fa5]+", "").trim();
                if (TextUtils.isEmpty(str)) {
                    str = "全年";
                }
                setTextviewSize(str, mMonthAdapter);
            }
        });

    }

    public void initData() {
        setDate(getYear(), getMonth());
    }

    private ArrayList<String> arry_years = new ArrayList<>();
    private ArrayList<String> arry_months = new ArrayList<>();

    /**
     * MAX_YEAR is read once when the class loads, so the year list has MAX_YEAR - 2014 + 1
     * entries.
     */
    private static int MIN_YEAR = 2014;
    private static int MAX_YEAR = Calendar.getInstance().get(Calendar.YEAR);
    private int currentMonth = getMonth();

    /**
     * Appends one entry per year with the year suffix; the list is not cleared first.
     */
    public void initYears() {
        for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
            arry_years.add((i + " 年"));
        }
    }

    /**
     * Rebuilds the month entries from 1 to days; the entry equal to month becomes the whole-year
     * label instead of a numbered month.
     */
    public void initMonths(int days) {
        arry_months.clear();
        for (int i = 1; i <= days; i++) {
            if (i == month) {
                arry_months.add("全年");
            } else {
                arry_months.add((i + " 月"));
            }
        }
    }


    /**
     * 设置Dialog显示模式
     * <p/>
     * DIALOG_MODE_CENTER 居中显示模式 <br>
     * DIALOG_MODE_BOTTOM 底部显示模式
     *
     * @param mode
     */
    public void setDialogMode(int mode) {
        // Only the bottom mode changes anything: it swaps in the bottom layout, the slide
        // animation and bottom gravity.
        switch (mode) {
            case DIALOG_MODE_BOTTOM:
                resetContent(R.layout.dialog_picker_bottom);
                this.setAnimation(R.style.AnimationBottomDialog);
                this.setGravity(Gravity.BOTTOM);
                break;
        }
    }

    public void setTitle(String title) {
        this.strTitle = title;
    }

    @Override
    protected int dialogWidth() {
        // The dialog is as wide as the screen in pixels; mContext must be an Activity for this
        // cast to succeed.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void setDatePickListener(OnDatePickListener listener) {
        this.onDatePickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The sure button passes the two strings to the listener and then falls through to
        // dismiss. The cancel button only dismisses.
        if (v == btnSure) {
            if (onDatePickListener != null) {
                onDatePickListener.onClick(selectYear, selectMonth);
            }
        } else if (v != btnCancel) {
            // A click on the inner panel returns early so the dialog stays open. Any other view
            // with this listener, such as the outer ly_dialog, dismisses it.
            if (v == vDialogChild) {
                return;
            }
            dismiss();
        }
        dismiss();
    }

    public interface OnDatePickListener {
        public void onClick(String year, String month);
    }

    /*设置字体大小*/
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Compares each view's text after the same stripping, with an empty result treated as
        // whole year. The match gets maxTextSize and every other view gets minTextSize.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString().replaceAll("[\u4e00-\u9fa5]+", "").trim();
            if (TextUtils.isEmpty(currentText))
                currentText = "全年";
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            // Item views come from item_birth_year, with their text placed in tempValue.
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);

            this.list = list;
            setItemTextResource(R.id.tempValue);
        }
        public void updataList(ArrayList<String> list){
            this.list=list;
            // Replaces the backing list and notifies the wheel so it redraws with the new entries.
            notifyDataChangedEvent();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {

            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An index past the end returns the last entry instead of throwing, so the list must
            // hold at least one entry.
            if (index < list.size()) {
                return "" + list.get(index);
            } else {
                return "" + list.get(list.size() - 1);
            }

        }

    }

    /**
     * 获取当前的年份
     *
     * @return
     */
    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取当前的月份,<strong>注意:获取到的月是从0开始的，这里要将其值+1</strong>
     *
     * @return
     */
    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 gives the range 1 to 12 used by the month list.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 设置显示的年和月
     *
     * @param year
     * @param month
     */
    public void setDate(int year, int month) {
        this.selectYear = year + "";
        this.selectMonth = month + "";
        this.issetdata = true;

        this.currentYear = year;
        this.currentMonth = month;
        // Sets the month list to 13 entries, so setDate must run before init for the whole-year
        // slot to exist.
        this.month = 13;
    }

    /**
     * 为年份设置当前值
     *
     * @param year
     * @return
     */
    private int setYear(int year) {
        // Walks from MIN_YEAR and returns the offset of the match. A year outside the range
        // returns the list size, one past the last index.
        int yearIndex = 0;
        for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
            if (i == year) {
                return yearIndex;
            }
            yearIndex++;
        }
        return yearIndex;
    }

    /**
     * 为月份设置当前值
     *
     * @param month
     * @return
     */
    private int setMonth(int month) {
        int monthIndex = 0;
        // Returns month - 1 for 1 to 12. Any other value, including 13, falls out of the loop with
        // 12, the whole-year index.
        for (int i = 1; i < this.month; i++) {
            if (month == i) {
                return monthIndex;
            }
            monthIndex++;
        }
        return monthIndex;
    }

}
