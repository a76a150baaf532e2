// Replacement for DanmakuFlameMaster's DanmakuView (not served by any registry): a transparent view that scrolls the
// comments added to it from right to left in rows, on its own clock, and reports progress to DrawHandler.Callback.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Unlike DanmakuFlameMaster, whose DanmakuView renders through a DrawHandler on its own worker
 * thread, this stub does all timing and drawing in onDraw on the UI thread. It posts another frame
 * while comments are on screen or still due.
 */
public class DanmakuView extends View {

    /** 一条弹幕从右边进入到完全离开左边所用的时间 */
    private static final long DURATION = 3800;

    private final List<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();
    /** 已出现的弹幕所在的行 */
    private final Map<BaseDanmaku, Integer> mRows = new HashMap<BaseDanmaku, Integer>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private DrawHandler.Callback mCallback;
    private boolean mStarted;
    private boolean mShowing = true;
    private long mStartUptime;
    private boolean mHadVisible;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In DanmakuFlameMaster this call only sets a flag for caching rendered comments; this stub
     * instead switches the view between a hardware layer and no layer.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** 读入解析器给出的弹幕，然后在主线程回调 prepared() */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        if (parser != null && parser.getDanmakus() != null) {
            synchronized (mItems) {
                mItems.addAll(parser.getDanmakus().list());
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    /** 弹幕时钟从 0 开始走 */
    public void start() {
        mStartUptime = SystemClock.uptimeMillis();
        mStarted = true;
        postInvalidateOnAnimation();
    }

    public void show() {
        mShowing = true;
        postInvalidateOnAnimation();
    }

    public void hide() {
        mShowing = false;
        postInvalidate();
    }

    /** 停止计时并清空弹幕 */
    public void release() {
        mStarted = false;
        synchronized (mItems) {
            mItems.clear();
            mRows.clear();
        }
        invalidate();
    }

    public long getCurrentTime() {
        return mStarted ? SystemClock.uptimeMillis() - mStartUptime : 0;
    }

    /** 可在任意线程调用 */
    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        synchronized (mItems) {
            mItems.add(danmaku);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) {
            return;
        }
        long now = getCurrentTime();
        mTimer.currMillisecond = now;
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        int width = getWidth();
        boolean pending = false;
        boolean visible = false;
        List<BaseDanmaku> shownNow = new ArrayList<BaseDanmaku>();
        synchronized (mItems) {
            Iterator<BaseDanmaku> it = mItems.iterator();
            while (it.hasNext()) {
                BaseDanmaku d = it.next();
                long elapsed = now - d.getTime();
                if (elapsed < 0) {
                    pending = true;
                    continue;
                }
                if (elapsed > DURATION) {
                    it.remove();
                    mRows.remove(d);
                    continue;
                }
                visible = true;
                String text = d.text == null ? "" : d.text.toString();
                mPaint.setTextSize(d.textSize > 0 ? d.textSize : 25f);
                float textWidth = mPaint.measureText(text) + d.padding * 2;
                float x = width - (float) elapsed / DURATION * (width + textWidth);
                Integer row = mRows.get(d);
                if (row == null) {
                    row = pickRow(d, width);
                    mRows.put(d, row);
                    shownNow.add(d);
                }
                if (!mShowing) {
                    continue;
                }
                float rowHeight = rowHeight(d);
                float top = row * rowHeight;
                float baseline = top + d.padding - mPaint.ascent();
                if (d.borderColor != 0) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(2f);
                    mPaint.setColor(d.borderColor);
                    canvas.drawRect(x, top, x + textWidth, top + rowHeight - 2f, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
                mPaint.setColor(d.textColor);
                canvas.drawText(text, x + d.padding, baseline, mPaint);
                mPaint.clearShadowLayer();
            }
        }
        if (mCallback != null) {
            for (BaseDanmaku d : shownNow) {
                mCallback.danmakuShown(d);
            }
        }
        if (visible) {
            mHadVisible = true;
        } else if (mHadVisible && !pending) {
            mHadVisible = false;
            if (mCallback != null) {
                mCallback.drawingFinished();
            }
        }
        if (visible || pending) {
            postInvalidateOnAnimation();
        }
    }

    private float rowHeight(BaseDanmaku d) {
        mPaint.setTextSize(d.textSize > 0 ? d.textSize : 25f);
        return mPaint.getFontSpacing() + d.padding * 2 + 4f;
    }

    /** 取最上面一行已完全进入屏幕、不会和新弹幕重叠的行；都占满时取最靠左的那行 */
    private int pickRow(BaseDanmaku d, int width) {
        int rows = Math.max(1, (int) (getHeight() / rowHeight(d)));
        float[] rightEdge = new float[rows];
        long now = getCurrentTime();
        for (Map.Entry<BaseDanmaku, Integer> e : mRows.entrySet()) {
            BaseDanmaku other = e.getKey();
            int row = e.getValue();
            if (row >= rows) {
                continue;
            }
            mPaint.setTextSize(other.textSize > 0 ? other.textSize : 25f);
            float w = mPaint.measureText(other.text == null ? "" : other.text.toString()) + other.padding * 2;
            float x = width - (float) (now - other.getTime()) / DURATION * (width + w);
            rightEdge[row] = Math.max(rightEdge[row], x + w);
        }
        int best = 0;
        for (int i = 0; i < rows; i++) {
            if (rightEdge[i] < width) {
                return i;
            }
            if (rightEdge[i] < rightEdge[best]) {
                best = i;
            }
        }
        return best;
    }
}
