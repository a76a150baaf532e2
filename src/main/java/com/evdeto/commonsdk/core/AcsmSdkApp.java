/*
 * Configures the SDK through a Builder that collects a context, a debug flag and an app type.
 * build() runs the private constructor, which stores the context in the static libContext and has
 * init() write the environment into Constants. Code that reads Constants.endPoint, picsbucketName,
 * APPTYPE or getContext() therefore depends on build() having run first.
 */
package com.evdeto.commonsdk.core;

import android.content.Context;

import com.evdeto.commonsdk.utils.ToastUtil;

public class AcsmSdkApp {
    private final boolean debug;
    private final int appType;
    private final Context context;

    public static Context libContext;

    public static class Builder {
        private Context mContext;
        private boolean mDebug;
        private int mAppType = 1;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        /*应用类型*/
        public Builder setAppType(int appType) {
            // Only FARMING (1) or EXPERT (2) are accepted. Any other value shows a toast and keeps
            // the previous value, which is 1 unless it was set earlier.
            if (appType == Constants.FARMING || appType == Constants.EXPERT) {
                mAppType = appType;
            } else {
                ToastUtil.show("请正确设置app的企业ID，否则默认是农事宝");
            }
            return this;
        }

        public AcsmSdkApp build() {
            AcsmSdkApp acsmSdkApp = new AcsmSdkApp(mContext, mDebug, mAppType);
            return acsmSdkApp;
        }
    }

    private AcsmSdkApp(Context context, boolean debug, int appType) {
        this.context = context;
        this.libContext = context;
        this.debug = debug;
        this.appType = appType;
        init();
    }

    private void init() {
        // The single = stores debug into Constants.DEBUG and then branches on it, so the debug
        // flag also switches LogAcsmUtil output.
        if (Constants.DEBUG = debug) {
            Constants.endPoint = Constants.test_endPoint;
            Constants.picsbucketName = Constants.test_picbucketName;
        } else {
            Constants.endPoint = Constants.online_endPoint;
            Constants.picsbucketName = Constants.online_picbucketName;
        }
        // The Builder already filters the type, so APPTYPE ends up as 1 or 2.
        if (appType == Constants.FARMING || appType == Constants.EXPERT) {
            Constants.APPTYPE = this.appType;
        }
    }
    public static Context getContext(){
        return libContext;
    }
}
