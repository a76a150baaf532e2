// Replacement for DanmakuFlameMaster's BaseDanmakuParser (not served by any registry): the source of the comments a view starts with.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    private IDanmakus mDanmakus;

    protected abstract IDanmakus parse();

    /** 解析一次并缓存结果，供 DanmakuView.prepare 读取 */
    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }
}
