/*
 * Static helpers around the request layer. They build a service proxy from the shared Retrofit
 * singleton, run an Observable's subscription on the io scheduler with results delivered on the
 * Android main thread, and read the version name and the connection state.
 */
package com.evdeto.acsmretrofit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.util.http.NetUtil;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Retrofit请求工具：创建接口、切换线程、版本号和网络状态
 */
public class RequestUtils {

    /**
     * 主线程调度器，回调在主线程执行
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        // Each command is posted to the main looper's queue, so callbacks run in order and never
        // inline on the thread that emitted them.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    /**
     * 创建接口实例
     */
    public static <T> T getApi(Class<T> service) {
        return RetrofitSingleton.getInstance(MyApp.getInstance()).getRetrofit().create(service);
    }

    /**
     * 在io线程请求，在主线程回调
     */
    public static <T> Observable<T> rxUtils(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
    }

    /**
     * 应用的版本名称
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unresolvable package yields an empty string, so callers get a value instead of an
            // exception.
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return NetUtil.isNetworkConnected(context);
    }
}
