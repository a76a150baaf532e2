// Stand-in for the Getui push SDK's PushManager (not served by any registry): there is no push
// server here, so nothing is ever received. initialize() keeps the application context; bindAlias()
// accepts an alias only after initialize() and keeps it, as the SDK does before sending it.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private String alias;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (context == null) {
            return;
        }
        PushService.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = true;
    }

    /** 未初始化或别名为空时返回 false */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (!initialized || context == null || alias == null || alias.length() == 0) {
            return false;
        }
        this.alias = alias;
        return true;
    }
}
