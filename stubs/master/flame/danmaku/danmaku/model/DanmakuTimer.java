// Replacement for DanmakuFlameMaster's DanmakuTimer (not served by any registry): the danmaku clock handed to updateTimer.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    /** 当前弹幕时间（毫秒） */
    public long currMillisecond;
}
