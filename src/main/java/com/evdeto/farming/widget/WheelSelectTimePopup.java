/*
 * Shows a bottom popup with three wheels (day, hour and minute) that edits a TextView's date-time
 * text in place as the wheels turn. The constructor reads the text as "yyyy年MM月dd日 HH:mm" in
 * GMT+8, or takes the current moment if the text is empty. It fills the hour and minute wheels,
 * then builds a 60-day list around the parsed day and selects the matching items. Each change
 * listener rewrites the TextView at once from two arrays shared by all three listeners:
 * currentText[0] holds the date part and timeString the two-digit hour and minute. So moving one
 * wheel keeps the values last set by the others.
 */
package com.evdeto.farming.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.wheel.OnWheelChangedListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;
import com.evdeto.farming.widget.wheel.adapter.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 选择日期--Popup
 */

public class WheelSelectTimePopup extends PopupWindow{
    private static final String TAG = "WheelSelectTimePopup";
    private View view;
    private String oldText;//textView原始时间文字
    private TextView tv;

    private String oldPrePlace;//textView原始时间文字--待处理文字

    private WheelView wheel_day;//日期选择
    private WheelView wheel_hour;//小时选择
    private WheelView wheel_minute;//分钟选择
    private String[] dateLists;//日期
    /**
     * Parallel to dateLists and the day wheel: entry k holds the instant k - 30 days from the
     * parsed date, keeping that date's time of day.
     */
    private long[] timeMillis;//时间戳数组

    private String oldPostContent;//textView原始时间

    public WheelSelectTimePopup(final Context ctx, int offsetIX, TextView tv) {
        super(ctx);
        // With a null TextView the constructor stops here, so the popup has no content view.
        if (tv == null) {
            return;
        }
        this.tv = tv;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        oldText = tv.getText().toString().trim();

        // The fallback is written in the same pattern the parser below expects, so the wheels open
        // at the current moment.
        if (TextUtils.isEmpty(oldText)) {
            oldText = dateFormat.format(new Date(System.currentTimeMillis()));
        }
        if (TextUtils.isEmpty(oldText)) {
            if (this.isShowing()) {
                this.dismiss();
            }
            T.showShort(ctx, "没有可供选择的项");
            return;
        }

        // The text holds a date part and, after a single space, a time part. A date-only text
        // (the unpublished plan's operation date) has no time part.
        final String[] split = oldText.split(" ");

        // oldPrePlace is later compared with the day labels in fillDayData to pick the selected
        // day.
        if (split.length > 0) {
            oldPrePlace = split[0];
            oldPostContent = split.length > 1 ? split[1] : null;
        }

        view = LayoutInflater.from(ctx).inflate(R.layout.wheel_popup_select_time, null);

        wheel_day = view.findViewById(R.id.wheel_select_day);
        wheel_hour = view.findViewById(R.id.wheel_select_hour);
        wheel_minute = view.findViewById(R.id.wheel_select_minute);
        initWheelView(wheel_day);
        initWheelView(wheel_hour);
        initWheelView(wheel_minute);

        fillHourData(ctx);
        fillMinuteData(ctx);
        final String[] currentText = oldText.split(" ");
        // With no time part both entries start as null and are filled from the calendar below, so
        // the listeners' emptiness checks can pass.
        final String[] timeString = currentText.length > 1 ? currentText[1].split(":") : new String[2];

        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // If parsing fails, for instance on a date-only text that lacks the HH:mm the pattern
        // requires, the calendar keeps the current moment in GMT+8.
        try {
            calendar.setTime(sdf.parse(oldText));
        } catch (ParseException e) {
            L.e("WheelSelectTimePopup-date parse error:", e);
        }

        // The item index equals the value because both numeric adapters start at 0: 14:05 selects
        // hour item 14 and minute item 5.
        wheel_hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wheel_minute.setCurrentItem(calendar.get(Calendar.MINUTE));
        if (timeString[0] == null) {
            timeString[0] = String.format(Locale.CHINA, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            timeString[1] = String.format(Locale.CHINA, "%02d", calendar.get(Calendar.MINUTE));
        }

        // This must run after the calendar is set, because the 60-day list is built around it.
        fillDayData(ctx, calendar, offsetIX);

        wheel_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                L.i("log", "wheel_day-oldValue:" + oldValue + ",newValue:" + newValue);
                // timeMillis turns the wheel index back into an instant, so the TextView gets a
                // plain date and never the "今天" label.
                String time = DateManager.getYearDate(timeMillis[newValue]);
                if (!TextUtils.isEmpty(timeString[0]) &&
                        !TextUtils.isEmpty(timeString[1]) &&
                        !TextUtils.isEmpty(time)) {
                    // Storing the chosen date here lets later hour and minute changes keep the new
                    // day.
                    currentText[0] = time;
                    tv.setText(time + " " + timeString[0] + ":" + timeString[1]);
                }
            }
        });

        wheel_hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                L.i("log", "wheel_hour-oldValue:" + oldValue + ",newValue:" + newValue);
                if (!TextUtils.isEmpty(currentText[0]) && !TextUtils.isEmpty(timeString[1])) {
                    // Pads to two digits to match the HH:mm form; index 7 becomes "07".
                    if (newValue < 10) {
                        timeString[0] = "0" + newValue;
                    } else {
                        timeString[0] = newValue + "";
                    }
                    tv.setText(currentText[0] + " " + timeString[0] + ":" + timeString[1]);
                }
            }
        });
        wheel_minute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                L.i("log", "wheel_minute-oldValue:" + oldValue + ",newValue:" + newValue);
                if (!TextUtils.isEmpty(currentText[0]) && !TextUtils.isEmpty(timeString[0])) {
                    if (newValue < 10) {
                        timeString[1] = "0" + newValue;
                    } else {
                        timeString[1] = newValue + "";
                    }
                    tv.setText(currentText[0] + " " + timeString[0] + ":" + timeString[1]);
                }
            }
        });

        this.setContentView(view);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);

        // Lifting a touch above the top of pop_layout, on the dimmed area, dismisses the popup.
        // Returning true consumes every touch on the root view.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        WheelSelectTimePopup.this.dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * 填充-分数据
     *
     * @param ctx
     */
    private void fillMinuteData(Context ctx) {
        NumericWheelAdapter adapter;
        // Items 0 to 59 are shown as two digits. The wheel is cyclic, so scrolling past 59 wraps
        // to 00.
        adapter = new NumericWheelAdapter(ctx, 0, 59, "%02d");
        adapter.setItemResource(R.layout.wheel_text_item);
        adapter.setItemTextResource(R.id.text);
        wheel_minute.setViewAdapter(adapter);
        wheel_minute.setCyclic(true);
    }

    /**
     * 填充-小时-数据
     *
     * @param ctx
     */
    private void fillHourData(Context ctx) {
        NumericWheelAdapter adapter;
        // Hours 0 to 23. This wheel is not made cyclic, so it stops at both ends.
        adapter = new NumericWheelAdapter(ctx, 0, 23);
        adapter.setItemResource(R.layout.wheel_text_item);
        adapter.setItemTextResource(R.id.text);
        wheel_hour.setViewAdapter(adapter);
    }

    /**
     * 填充-天数-数据
     *
     * @param ctx
     */
    private void fillDayData(Context ctx, Calendar calendar, int offsetIX) {
        List<String> list = new ArrayList<>();
        // The 60 slots match the loop below, which runs over offsets -30 to 29 and stores each at
        // index i + 30. Offset 0 (index 30) is the parsed day itself.
        timeMillis = new long[60];
        // If no label matches, index 0 stays selected, which is the day 30 days before the parsed
        // date.
        int selectedIndex = 0;//待处理标记位置
        Calendar calendarNow = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        for (int i = -30; i < 30; i++) {
            Calendar cal = (Calendar) calendar.clone();
            cal.add(Calendar.DAY_OF_YEAR, i);
            StringBuilder sb = new StringBuilder();
            // The day equal to today is labelled "今天 " instead of a date. It is selected only when
            // the parsed day itself is today.
            if (cal.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) &&
                    cal.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH) &&
                    cal.get(Calendar.DATE) == calendarNow.get(Calendar.DATE)) {
                sb.append("今天 ");
                if (calendar.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH) &&
                        calendar.get(Calendar.DATE) == calendarNow.get(Calendar.DATE)) {
                    selectedIndex = i + 30;
                }
            } else {
                sb.append(DateManager.getYearDate(cal.getTimeInMillis()));
                sb.append(DateManager.date2String(cal.getTime(), "EEE"));
                sb.append(" ");
                if (!TextUtils.isEmpty(oldPrePlace)) {
                    // 11 characters is the length of a date written as yyyy年MM月dd日, so the label's
                    // leading date is compared with the text's date part.
                    String substring = sb.toString().substring(0, 11);
                    if (!TextUtils.isEmpty(substring) && substring.equals(oldPrePlace)) {
                        selectedIndex = i + 30;
                    }
                }
            }
            timeMillis[i + 30] = cal.getTimeInMillis();
            list.add(sb.toString());
        }

        // Every label ends in a space and so is never empty, so each slot of dateLists gets its
        // label.
        dateLists = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                dateLists[i] = list.get(i);
            }
        }
        ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<>(ctx, dateLists);
        dayAdapter.setItemResource(R.layout.wheel_text_item);
        dayAdapter.setItemTextResource(R.id.text);
        wheel_day.setViewAdapter(dayAdapter);
        // set current item
        wheel_day.setCurrentItem(selectedIndex);
    }

    /**
     * 初始化-滚轮-日期控件
     *
     * @param wheelView
     */
    private void initWheelView(WheelView wheelView) {
        // The same item count and background are applied to all three wheels before their adapters
        // are set.
        wheelView.setVisibleItems(5); // Number of items
        wheelView.setWheelBackground(R.drawable.wheel_bg_select_time);
    }

}
