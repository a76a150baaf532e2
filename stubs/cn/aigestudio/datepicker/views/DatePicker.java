// Replacement for AigeStudio's DatePicker (not served by any registry): a month calendar built in code – a title with
// previous/next month buttons, the week-day row and a drawn day grid; in SINGLE mode a tapped day is reported as "yyyy-M-d".
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;

import java.util.Calendar;

/**
 * This stub's grid draws only the day numbers and changes month only through the title arrows or
 * setDate, whereas AigeStudio's picker also draws lunar dates under the days and changes month by
 * swiping the grid.
 */
public class DatePicker extends LinearLayout {

    private static final int MAIN_COLOR = Color.parseColor("#3EB489");
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final float mDensity;
    private final TextView mTitle;
    private final MonthView mMonthView;
    private int mYear;
    private int mMonth;
    private boolean mTodayDisplay = true;
    private boolean mFestivalDisplay;
    private boolean mHolidayDisplay;
    private boolean mDeferredDisplay;
    private DPMode mMode = DPMode.SINGLE;
    private OnDatePickedListener mListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setBackgroundColor(MAIN_COLOR);
        TextView prev = titleText("<");
        mTitle = titleText("");
        TextView next = titleText(">");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        titleBar.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
        titleBar.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekBar = new LinearLayout(context);
        weekBar.setOrientation(HORIZONTAL);
        for (String w : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            tv.setPadding(0, (int) (6 * mDensity), 0, (int) (6 * mDensity));
            weekBar.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMonthView = new MonthView(context);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private TextView titleText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = (int) (10 * mDensity);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    /** month 为 1~12 */
    public void setDate(int year, int month) {
        mYear = year;
        mMonth = month;
        mTitle.setText(year + "年" + month + "月");
        mMonthView.invalidate();
    }

    private void moveMonth(int delta) {
        int index = mYear * 12 + (mMonth - 1) + delta;
        setDate(index / 12, index % 12 + 1);
    }

    /** 农历节日需要节日数据，本实现不显示；只保存设置 */
    public void setFestivalDisplay(boolean display) {
        mFestivalDisplay = display;
    }

    public void setTodayDisplay(boolean display) {
        mTodayDisplay = display;
        mMonthView.invalidate();
    }

    /** 法定假日需要假日数据，本实现不显示；只保存设置 */
    public void setHolidayDisplay(boolean display) {
        mHolidayDisplay = display;
    }

    /** 补休需要假日数据，本实现不显示；只保存设置 */
    public void setDeferredDisplay(boolean display) {
        mDeferredDisplay = display;
    }

    public void setMode(DPMode mode) {
        mMode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        mListener = listener;
    }

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    /** 六行七列的日期格 */
    private class MonthView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MonthView(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, resolveSize((int) (6 * 40 * mDensity), heightMeasureSpec));
        }

        /** 本月 1 号所在格的序号（周日为第 0 列） */
        private int firstCell() {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(mYear, mMonth - 1, 1);
            return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        private int daysInMonth() {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(mYear, mMonth - 1, 1);
            return c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellW = getWidth() / 7f;
            float cellH = getHeight() / 6f;
            int first = firstCell();
            int days = daysInMonth();
            Calendar today = Calendar.getInstance();
            boolean thisMonth = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) == mMonth - 1;
            mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
            for (int day = 1; day <= days; day++) {
                int cell = first + day - 1;
                float cx = (cell % 7 + 0.5f) * cellW;
                float cy = (cell / 7 + 0.5f) * cellH;
                boolean isToday = mTodayDisplay && thisMonth && today.get(Calendar.DAY_OF_MONTH) == day;
                if (isToday) {
                    mPaint.setColor(MAIN_COLOR);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(mDensity);
                    canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, mPaint);
                    mPaint.setStyle(Paint.Style.FILL);
                } else {
                    mPaint.setColor(Color.DKGRAY);
                }
                canvas.drawText(String.valueOf(day), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (event.getAction() != MotionEvent.ACTION_UP || mMode != DPMode.SINGLE) {
                return super.onTouchEvent(event);
            }
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 6f));
            int day = row * 7 + col - firstCell() + 1;
            if (col >= 0 && col < 7 && day >= 1 && day <= daysInMonth() && mListener != null) {
                mListener.onDatePicked(mYear + "-" + mMonth + "-" + day);
            }
            return true;
        }
    }
}
