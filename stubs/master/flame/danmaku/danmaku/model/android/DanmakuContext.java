// Replacement for DanmakuFlameMaster's DanmakuContext (not served by any registry): the settings a DanmakuView is prepared with,
// holding the factory that creates comments.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {

    public DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }
}
