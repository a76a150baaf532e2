/*
 * Shows a bottom popup with year, month and day wheels that rewrites a given TextView's date text
 * as the wheels turn. The constructor runs initDate, which picks a start date (today, tomorrow for
 * SchedulingAddActivity, or the parsed setLastDate) and writes it into the TextView unless usable
 * text is already there. It then fills the wheels through fillMonthData, fillDayData and
 * fillYearData. The wheel listeners share one array of year, month and day strings. Each change
 * updates one slot and rewrites the TextView, and a year or month change also rebuilds the day
 * wheel for the new month length. With requestCode 2 the TextView shows only month and day, and
 * noYears then also hides the year wheel.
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

public class SupplyWheelSelectDatePopup extends PopupWindow {

    private static final String TAG = "SupplyWheelSelectDatePopup";
    private WheelView wheel_year;
    private WheelView wheel_month;
    private WheelView wheel_day;
    /**
     * Set when requestCode is 2; every write to the TextView then drops the year and writes only
     * MM-dd.
     */
    private boolean isYears = false;
    private View view;
    /**
     * Day to preselect on the next fillDayData call; that call clears it, so only the first build
     * restores the old day.
     */
    private String day;
    /**
     * Year labels backing the year wheel; the year listener maps a wheel index back to a year
     * string through this array.
     */
    private String[] dateLists;
    private String[] dayLists;

    private Context context;
    private String oldText;
    /**
     * Parts of oldText (month and day zero-padded) used to preselect the three wheels.
     */
    private String oldYearContent;
    private String oldMouthContent;
    private String oldDayContent;
    private boolean noYears = false;

    /**
     * With a null dateContent no content view is built; otherwise initDate starts from today and
     * shows full dates.
     */
    public SupplyWheelSelectDatePopup(Context context, int type, TextView dateContent) {
        super(context);
        this.context = context;

        if (dateContent == null) {
            return;
        }

        initDate(dateContent, null, null);

    }

    /**
     * @param fromActivity
     * @param setLastDate  设置历史时间
     */
    public SupplyWheelSelectDatePopup(Context context, String fromActivity, int type, TextView dateContent, String setLastDate, int requestCode, boolean noYears) {
        super(context);
        this.context = context;
        this.noYears = noYears;

        if (dateContent == null) {
            return;
        }

        // Must be set before initDate, which reads isYears when writing the TextView and when
        // deciding whether to hide the year wheel.
        if (requestCode == 2) {
            isYears = true;
        }

        initDate(dateContent, fromActivity, setLastDate);

    }

    private void initDate(TextView tvDays, String fromActivity, String setLastDate) {
        // Pinned to GMT+8 so the start date is that zone's day whatever the device zone; output
        // always has the three dash parts the later splits index.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String text = tvDays.getText().toString().trim();
        Date date;
        // Start date: setLastDate parsed by DateManager when given, otherwise now, moved one
        // calendar day ahead for SchedulingAddActivity.
        if (setLastDate == null) {
            if ("SchedulingAddActivity".equals(fromActivity)) {
                Date now = new Date(System.currentTimeMillis());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                calendar.add(Calendar.DATE, 1);
                date = calendar.getTime();
            } else {
                date = new Date(System.currentTimeMillis());
            }
        } else {
            date = DateManager.stringToDate(setLastDate);
        }

        // Existing TextView text is kept only when it is non-empty, has three "-" parts and no
        // setLastDate is given. In every other case the text is overwritten with the start date.
        if (!TextUtils.isEmpty(text) && setLastDate == null && text.split("-").length == 3) {
            oldText = text;
        } else {
            if (TextUtils.isEmpty(text) || setLastDate != null) {
                oldText = format.format(date);
                if (isYears) {
                    // Month-day mode: parts [yyyy, MM, dd] are written as MM-dd.
                    String[] yearMouth = oldText.split("-");
                    tvDays.setText(yearMouth[1] + "-" + yearMouth[2]);
                } else {
                    tvDays.setText(oldText);
                }
            } else {
                oldText = format.format(date);
                if (isYears) {
                    String[] yearMouth = oldText.split("-");
                    tvDays.setText(yearMouth[1] + "-" + yearMouth[2]);
                } else {
                    tvDays.setText(oldText);
                }
            }
        }
        // With no start text there is nothing to select, so the popup closes if open, shows a
        // toast and builds no wheels.
        if (TextUtils.isEmpty(oldText)) {
            if (isShowing()) {
                this.dismiss();
            }
            T.showShort(context, "没有可供选择的项");
            return;
        }
        // oldText is either kept TextView text, which passed the three-part check, or formatter
        // output, so indexes 1 and 2 exist.
        String[] dateParts = oldText.split("-");
        if (dateParts.length > 0) {
            this.oldYearContent = dateParts[0];
            this.oldMouthContent = dateParts[1];
            this.oldDayContent = dateParts[2];
        }

        // The layout's three wheels are used as year, month and day in that order.
        view = LayoutInflater.from(context).inflate(R.layout.wheel_popup_select_time, null);
        wheel_year = (WheelView) view.findViewById(R.id.wheel_select_day);
        wheel_month = (WheelView) view.findViewById(R.id.wheel_select_hour);
        wheel_day = (WheelView) view.findViewById(R.id.wheel_select_minute);

        // Each styling call below checks the visibility of the wheel it styles, so a hidden year
        // wheel does not stop the month and day wheels getting the 5-item style.
        if (isYears && noYears) {
            wheel_year.setVisibility(View.GONE);
        }

        if (wheel_year.getVisibility() == View.VISIBLE) {
            initWheelView(wheel_year);
        }
        if (wheel_month.getVisibility() == View.VISIBLE) {
            initWheelView(wheel_month);
        }
        if (wheel_day.getVisibility() == View.VISIBLE) {
            initWheelView(wheel_day);
        }
        // Order matters: oldMouthContent and oldYearContent are already set from oldText, and day
        // must hold oldDayContent before fillDayData consumes and clears it.
        fillMonthData(context);
        day = oldDayContent;
        fillDayData(context, oldMouthContent, oldYearContent);

        // dt holds oldText, the date the wheels start from. The listeners below update dt in place
        // and rebuild the text from it.
        String dateText = format.format(date);
        final String[] dt = oldText.split("-");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        fm.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date parsedDate = fm.parse(dateText);
            calendar.setTime(parsedDate);
        } catch (ParseException e) {
            L.e("SupplyWheelSelectDatePopup-date parse error:", e);
        }
        // The year list is centered on the start date's year, not the TextView's year; the year
        // wheel preselects oldYearContent only if it falls inside that list, else index 0.
        fillYearData(context, Integer.parseInt(dateText.split("-")[0]), fromActivity, setLastDate);

        wheel_year.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                L.i("log", "wheel_year-oldValue:" + oldValue + ",newValue:" + newValue);

                // newValue indexes dateLists, which fillYearData filled before this listener was
                // added.
                String currentYears = dateLists[newValue];
                if (!TextUtils.isEmpty(dt[1]) && !TextUtils.isEmpty(currentYears) && !TextUtils.isEmpty(dt[2])) {
                    dt[0] = currentYears;

                    if (isYears) {
                        tvDays.setText(dt[1] + "-" + dt[2]);
                    } else {
                        tvDays.setText(currentYears + "-" + dt[1] + "-" + dt[2]);
                    }
                    // Rebuilds the days for the same month in the new year, so February gets 29
                    // entries in a leap year and 28 otherwise.
                    fillDayData(context, dt[1], dt[0]);
                }

            }
        });
        wheel_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                L.i("log", "wheel_month-oldValue:" + oldValue + ",newValue:" + newValue);
                if (!TextUtils.isEmpty(dt[0]) && !TextUtils.isEmpty(dt[2])) {
                    // Wheel indexes are zero-based; adding 1 gives the month and a leading zero
                    // keeps two digits: index 8 gives "09", index 9 gives "10".
                    if (newValue < 9) {
                        dt[1] = "0" + (newValue + 1);
                    } else {
                        dt[1] = (newValue + 1) + "";
                    }
                    if (isYears) {
                        tvDays.setText(dt[1] + "-" + dt[2]);
                    } else {
                        tvDays.setText(dt[0] + "-" + dt[1] + "-" + dt[2]);
                    }
                    // Resizes the day wheel to the new month; day is null after the first build,
                    // so the rebuilt wheel selects its first item.
                    fillDayData(context, dt[1], dt[0]);
                }
            }
        });
        wheel_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                if (!TextUtils.isEmpty(dt[0]) && !TextUtils.isEmpty(dt[1])) {
                    // Same zero-based mapping as the month wheel: index 0 gives "01", index 30
                    // gives "31".
                    if (newValue < 9) {
                        dt[2] = "0" + String.valueOf(newValue + 1);
                    } else {
                        dt[2] = String.valueOf(newValue + 1);
                    }
                    if (isYears) {
                        tvDays.setText(dt[1] + "-" + dt[2]);
                    } else {
                        tvDays.setText(dt[0] + "-" + dt[1] + "-" + dt[2]);
                    }
                }
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Every touch on the root view is consumed; a release above the top of pop_layout
        // dismisses the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = SupplyWheelSelectDatePopup.this.view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SupplyWheelSelectDatePopup.this.dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Labels are unpadded "1" to "12" while oldMouthContent is zero-padded, so each i is padded
     * before comparing; a match on "03" gives curMonth 3 and wheel item 2.
     */
    private void fillMonthData(Context context) {
        String[] month = new String[12];
        int curMonth = 0;
        for (int i = 1; i < 13; i++) {
            month[i - 1] = i + "";
            if (TextUtils.equals(oldMouthContent, i < 10 ? ("0" + i) : (i + "") + "")) {
                curMonth = i;
            }
        }
        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<>(context, month);
        monthAdapter.setItemResource(R.layout.wheel_text_item);
        monthAdapter.setItemTextResource(R.id.text);
        wheel_month.setViewAdapter(monthAdapter);
        wheel_month.setCurrentItem(curMonth - 1);
    }

    /**
     * Builds the day wheel for the given month and year, preselects day when set, then clears day.
     */
    private void fillDayData(Context context, String monthText, String yearText) {
        int month = Integer.parseInt(monthText);
        int year = Integer.parseInt(yearText);
        Calendar calendar = Calendar.getInstance();
        // Day is set to 1 before the month so a current day such as 31 cannot roll a shorter month
        // into the next one before getActualMaximum reads the length.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int currentDay = 0;
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayLists = new String[maxDays];
        if (day != null) {
            // Strips a leading zero for the comparison: "07".split("0") gives ["", "7"], so day
            // becomes "7"; "10" has no leading zero and is kept.
            if (day.startsWith("0")) {
                String[] split = day.split("0");
                day = split[1];
            }
        }
        for (int i = 1; i <= maxDays; i++) {
            dayLists[i - 1] = "" + i;
            if (TextUtils.equals(day, String.valueOf(i))) {
                currentDay = i - 1;
            }
        }
        ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<>(context, dayLists);
        dayAdapter.setItemResource(R.layout.wheel_text_item);
        dayAdapter.setItemTextResource(R.id.text);
        wheel_day.setViewAdapter(dayAdapter);
        wheel_day.setCurrentItem(currentDay);
        // Clearing day makes later rebuilds from the listeners select the first day.
        day = null;
    }

    private void fillYearData(Context context, int curYear, String fromActivity, String setLastDate) {
        List<Integer> yearList = new ArrayList<>();
        // SchedulingAddActivity and CropAddActivity get curYear-10 to curYear+10 (21 entries), or
        // curYear to curYear+10 (11 entries) when a last date was given; any other caller gets
        // curYear-5 to curYear+5 (11 entries).
        if ("SchedulingAddActivity".equals(fromActivity)) {
            if (setLastDate == null) {
                for (int i = curYear - 10; i <= curYear + 10; ++i) {
                    yearList.add(i);
                }
            } else {
                for (int i = curYear; i <= curYear + 10; ++i) {
                    yearList.add(i);
                }
            }
        } else if ("CropAddActivity".equals(fromActivity)) {
            if (setLastDate == null) {
                for (int i = curYear - 10; i <= curYear + 10; ++i) {
                    yearList.add(i);
                }
            } else {
                for (int i = curYear; i <= curYear + 10; ++i) {
                    yearList.add(i);
                }
            }
        } else {
            for (int i = curYear - 5; i <= curYear + 5; ++i) {
                yearList.add(i);
            }
        }

        dateLists = new String[yearList.size()];
        int currentYear = 0;
        // currentYear stays 0, the first year, when oldYearContent is not in the list.
        for (int i = 0; i < yearList.size(); i++) {
            dateLists[i] = yearList.get(i).toString();
            if (TextUtils.equals(oldYearContent, yearList.get(i).toString())) {
                currentYear = i;
            }
        }
        ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<>(context, dateLists);
        yearAdapter.setItemResource(R.layout.wheel_text_item);
        yearAdapter.setItemTextResource(R.id.text);
        wheel_year.setViewAdapter(yearAdapter);
        wheel_year.setCurrentItem(currentYear);
    }

    /**
     * Shows five rows and applies the selection background; initDate calls it only for visible
     * wheels.
     */
    private void initWheelView(WheelView wheel) {
        wheel.setVisibleItems(5);
        wheel.setWheelBackground(R.drawable.wheel_bg_select_time);
    }


}
