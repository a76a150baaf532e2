// Stand-in for the Getui push SDK's PushService (not served by any registry): a plain Service with
// no push channel; PushManager.initialize keeps the application context in the static field context.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
