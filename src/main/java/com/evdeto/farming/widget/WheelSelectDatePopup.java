/*
 * Shows a bottom popup with one wheel of 60 consecutive days around the date in a TextView, and
 * writes each newly scrolled day back into that TextView at once, with no confirm step. The
 * constructor reads the text, falling back to today's date when it is empty. It parses the text
 * with the yyyy年MM月dd日 pattern in GMT+8 into a Calendar and passes that to fillDayData, which
 * builds the display labels and the parallel timeMillis array. The change listener turns a wheel
 * index into a timeMillis entry, so both arrays must keep the same length and order. Releasing a
 * touch above the pop_layout area closes the popup.
 */
package com.evdeto.farming.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.wheel.OnWheelChangedListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 滚轮选择日期
 */
public class WheelSelectDatePopup extends PopupWindow {

    private static final String TAG = "WheelSelectDatePopup";
    private View view;
    private WheelView wheel_day;
    private String[] dateLists;
    /**
     * Holds the epoch millis for each wheel row, at the same index as its label in dateLists.
     */
    private long[] timeMillis;
    private TextView tv;
    private String oldText;

    public WheelSelectDatePopup(Context context, int dateType, TextView textView) {
        super(context);

        if (textView == null) {
            return;
        }
        tv = textView;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        oldText = tv.getText().toString().trim();
        if (TextUtils.isEmpty(oldText)) {
            // Today is formatted with the same pattern that the later parse expects, so the
            // fallback parses cleanly.
            oldText = sdf.format(new Date(System.currentTimeMillis()));
        }

        if (TextUtils.isEmpty(oldText)) {
            if (isShowing())
                dismiss();
            T.showShort(context, "没有可供选择的项");
            return;
        }
        view = LayoutInflater.from(context).inflate(R.layout.wheel_popup_select_date, null);
        wheel_day = (WheelView) view.findViewById(R.id.wheel_select_date);
        initWheelView(wheel_day);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // If parsing fails, the error is logged and the calendar keeps the current time, so the
        // wheel centres on today.
        try {
            Date dt = sf.parse(oldText);
            calendar.setTime(dt);
        } catch (ParseException e) {
            L.e("WheelSelectDatePopup-date parse error:", e);
        }

        fillDayData(context, calendar, dateType);
        wheel_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                L.i("log", "wheel_day-oldValue:" + oldValue + ",newValue:" + newValue);
                // The label shown in the wheel is not written back; the TextView gets a date
                // formatted from the row's millis instead. An empty result leaves the text
                // unchanged.
                String date = DateManager.getYearDate(timeMillis[newValue]);
                if (!TextUtils.isEmpty(date)) {
                    textView.setText(date);
                }
            }
        });

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 点击弹窗内容区域以上时关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout is measured in the root view's coordinates, which are the
                // same coordinates as event.getY(), so y < height means the touch was in the area
                // above the content.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only the release can dismiss, and every event is consumed so that touches do not
                // pass through.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    /**
     * 以所给日期为中心，填充前后各30天的日期
     */
    private void fillDayData(Context context, Calendar calendar, int dateType) {
        List<String> dateList = new ArrayList<>();

        // Sixty slots, matching the loop from -30 to 29.
        timeMillis = new long[60];
        Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        int index = 0;
        int position = 0;

        // Index 0 is 30 days before the given date, index 30 is the date itself, and index 59 is
        // 29 days after it.
        for (int i = -30; i < 30; i++) {
            // Each day is cloned from the base calendar so that the given date is never shifted.
            Calendar cal = (Calendar) calendar.clone();
            cal.add(Calendar.DAY_OF_YEAR, i);
            StringBuilder dateStr = new StringBuilder();
            // The row that falls on the current day is labelled "今天 " instead of a date and
            // weekday.
            if (cal.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                    && cal.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                    && cal.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
                dateStr.append("今天 ");

                if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                        && calendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                        && calendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
                    // The base calendar equals cal only when i is 0. In both branches, position
                    // therefore always ends at 30.
                    position = index;
                }
            } else {
                dateStr.append(DateManager.getYearDate(cal.getTimeInMillis()));
                // Appends the weekday name for the row's date, then a separating space.
                dateStr.append(DateManager.date2String(cal.getTime(), "EEE"));
                dateStr.append(" ");

                if (calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                        && calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                        && calendar.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
                    position = index;
                }
            }
            timeMillis[index] = cal.getTimeInMillis();

            dateList.add(dateStr.toString());
            index++;
        }

        // Copies the labels into the array the adapter needs; every label is non-empty, so each
        // slot gets filled.
        dateLists = new String[dateList.size()];
        for (int i = 0; i < dateList.size(); i++) {
            if (!TextUtils.isEmpty(dateList.get(i))) {
                dateLists[i] = dateList.get(i);
            }
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, dateLists);
        adapter.setItemResource(R.layout.wheel_text_item);
        adapter.setItemTextResource(R.id.text);
        wheel_day.setViewAdapter(adapter);
        // Centres the wheel on the given date.
        wheel_day.setCurrentItem(position);
    }

    private void initWheelView(WheelView wheelView) {
        // Five rows are visible, so two days show on each side of the selected one.
        wheelView.setVisibleItems(5);
        wheelView.setWheelBackground(R.drawable.wheel_bg_select_time);
    }


}
