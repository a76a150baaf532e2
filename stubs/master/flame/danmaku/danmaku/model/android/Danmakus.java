// Replacement for DanmakuFlameMaster's Danmakus (not served by any registry): a plain list of comments.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();

    @Override
    public synchronized List<BaseDanmaku> list() {
        return new ArrayList<BaseDanmaku>(mItems);
    }
}
