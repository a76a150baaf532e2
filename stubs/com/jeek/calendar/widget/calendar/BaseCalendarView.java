// Replacement for the jeek CalendarView module's day-grid drawing (source module, never published): the common part of
// MonthCalendarView and WeekCalendarView – draws day cells with the selected day, today and task-hint dots, reports taps
// and horizontal flings (page to the previous/next month or week) to OnCalendarClickListener.
package com.jeek.calendar.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public abstract class BaseCalendarView extends View {

    private static final int SELECT_COLOR = Color.parseColor("#3EB489");

    /** 选中的日期（月份从 0 开始） */
    protected int mSelYear;
    protected int mSelMonth;
    protected int mSelDay;
    private OnCalendarClickListener mListener;
    /** 有任务的日期：键为 year * 12 + month */
    private Map<Integer, Set<Integer>> mTaskHints;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final GestureDetector mGestureDetector;

    public BaseCalendarView(Context context) {
        this(context, null);
    }

    public BaseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        Calendar today = Calendar.getInstance();
        mSelYear = today.get(Calendar.YEAR);
        mSelMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                Calendar day = selected();
                movePage(day, velocityX < 0 ? 1 : -1);
                select(day, true);
                return true;
            }
        });
    }

    /** 行数：月视图 6 行，周视图 1 行 */
    protected abstract int rows();

    /** 显示的第一格：选中日期所在月/周的第一个周日 */
    protected abstract Calendar firstCell();

    /** 把 day 翻到上一页（-1）或下一页（1）的对应日期 */
    protected abstract void movePage(Calendar day, int direction);

    /** 不属于当前显示月份的日期画成浅色 */
    protected abstract boolean isInShownMonth(Calendar day);

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mListener = listener;
    }

    public void setTaskHints(Map<Integer, Set<Integer>> taskHints) {
        mTaskHints = taskHints;
        invalidate();
    }

    public void setSelectedDate(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        invalidate();
    }

    protected Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mSelYear, mSelMonth, mSelDay);
        return c;
    }

    /** 以周日为第一列，找到 c 所在周的周日 */
    protected static Calendar weekStart(Calendar c) {
        Calendar start = (Calendar) c.clone();
        start.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
        return start;
    }

    private void select(Calendar day, boolean paged) {
        int oldYear = mSelYear;
        int oldMonth = mSelMonth;
        setSelectedDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (mListener == null) {
            return;
        }
        mListener.onClickDate(mSelYear, mSelMonth, mSelDay);
        if (paged || oldYear != mSelYear || oldMonth != mSelMonth) {
            mListener.onPageChange(mSelYear, mSelMonth, mSelDay);
        }
    }

    private void clickAt(float x, float y) {
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) (y / ((float) getHeight() / rows()));
        if (col < 0 || col > 6 || row < 0 || row >= rows()) {
            return;
        }
        Calendar day = firstCell();
        day.add(Calendar.DAY_OF_MONTH, row * 7 + col);
        select(day, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (rows() * 48 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = (float) getHeight() / rows();
        float radius = Math.min(cellW, cellH) * 0.38f;
        mPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        Calendar today = Calendar.getInstance();
        Calendar day = firstCell();
        for (int i = 0; i < rows() * 7; i++) {
            float cx = (i % 7 + 0.5f) * cellW;
            float cy = (i / 7 + 0.5f) * cellH;
            int y = day.get(Calendar.YEAR);
            int m = day.get(Calendar.MONTH);
            int d = day.get(Calendar.DAY_OF_MONTH);
            boolean isSelected = y == mSelYear && m == mSelMonth && d == mSelDay;
            boolean isToday = y == today.get(Calendar.YEAR) && m == today.get(Calendar.MONTH)
                    && d == today.get(Calendar.DAY_OF_MONTH);
            int textColor;
            if (isSelected) {
                mPaint.setColor(SELECT_COLOR);
                canvas.drawCircle(cx, cy, radius, mPaint);
                textColor = Color.WHITE;
            } else if (isToday) {
                textColor = SELECT_COLOR;
            } else if (!isInShownMonth(day)) {
                textColor = Color.rgb(200, 200, 200);
            } else {
                textColor = Color.DKGRAY;
            }
            mPaint.setColor(textColor);
            canvas.drawText(String.valueOf(d), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
            Set<Integer> hints = mTaskHints == null ? null : mTaskHints.get(y * 12 + m);
            if (hints != null && hints.contains(d)) {
                mPaint.setColor(isSelected ? Color.WHITE : Color.rgb(255, 120, 80));
                canvas.drawCircle(cx, cy + radius * 0.7f, 2.5f * mDensity, mPaint);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
