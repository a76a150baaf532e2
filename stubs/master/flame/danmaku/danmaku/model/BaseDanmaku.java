// Replacement for DanmakuFlameMaster's BaseDanmaku (not served by any registry): one comment – its text, look and start time.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** 从右向左滚动的弹幕 */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int padding;
    public float textSize;
    public int textColor;
    /** 边框颜色，0 为不画边框 */
    public int borderColor;

    private final int mType;
    private long mTime;

    public BaseDanmaku(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** 开始出现的时刻（弹幕计时，毫秒） */
    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }
}
