// Replacement for DanmakuFlameMaster's IDanmakus (not served by any registry): a collection of comments.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

    /** 按加入顺序的副本 */
    List<BaseDanmaku> list();
}
