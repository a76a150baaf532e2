// Stand-in for Hikvision's HCNetSDK (vendor jar + native library, not served by any registry): there is
// no DVR/camera device and no network here. Init/Cleanup and the settings work; logging in fails with
// NET_DVR_NETWORK_FAIL_CONNECT (7), so no login, preview or PTZ handle ever exists, and calls on a
// handle fail with NET_DVR_USERNOTEXIST (47) or NET_DVR_PARAMETER_ERROR (17).
package com.hikvision.netsdk;

public class HCNetSDK {

    /** 实时流回调的数据类型：系统头 */
    public static final int NET_DVR_SYSHEAD = 1;

    private static final int NET_DVR_NOERROR = 0;
    private static final int NET_DVR_NOINIT = 3;
    private static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    private static final int NET_DVR_PARAMETER_ERROR = 17;
    private static final int NET_DVR_USERNOTEXIST = 47;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private boolean initialized;
    private int lastError = NET_DVR_NOERROR;
    private ExceptionCallBack exceptionCallBack;

    private HCNetSDK() {
    }

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public synchronized boolean NET_DVR_Init() {
        initialized = true;
        return ok();
    }

    public synchronized boolean NET_DVR_Cleanup() {
        if (!initialized) {
            return fail(NET_DVR_NOINIT);
        }
        initialized = false;
        exceptionCallBack = null;
        return ok();
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    /**
     * The arguments are ignored and no log file is written, whereas the real SDK writes its logs
     * into logDir.
     */
    public synchronized boolean NET_DVR_SetLogToFile(int logLevel, String logDir, boolean autoDel) {
        return initialized ? ok() : fail(NET_DVR_NOINIT);
    }

    public synchronized boolean NET_DVR_SetConnectTime(int waitTime) {
        return initialized ? ok() : fail(NET_DVR_NOINIT);
    }

    public synchronized boolean NET_DVR_SetReconnect(int interval, boolean enableRecon) {
        return initialized ? ok() : fail(NET_DVR_NOINIT);
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        if (!initialized) {
            return fail(NET_DVR_NOINIT);
        }
        if (callBack == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        // The callback is only kept; nothing in this stub ever invokes it, while the real SDK
        // calls it when a device connection or stream fails.
        exceptionCallBack = callBack;
        return ok();
    }

    /** 没有可连接的设备，登录总是失败，返回 -1 */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
                                              NET_DVR_DEVICEINFO_V30 deviceInfo) {
        if (!initialized) {
            fail(NET_DVR_NOINIT);
        } else if (ip == null || user == null || password == null || deviceInfo == null) {
            fail(NET_DVR_PARAMETER_ERROR);
        } else {
            fail(NET_DVR_NETWORK_FAIL_CONNECT);
        }
        return -1;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        return fail(initialized ? NET_DVR_USERNOTEXIST : NET_DVR_NOINIT);
    }

    public synchronized int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO clientInfo,
                                                 RealPlayCallBack callBack, boolean blocked) {
        fail(initialized ? NET_DVR_USERNOTEXIST : NET_DVR_NOINIT);
        return -1;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int realHandle) {
        return fail(initialized ? NET_DVR_PARAMETER_ERROR : NET_DVR_NOINIT);
    }

    public synchronized boolean NET_DVR_PTZControlWithSpeed(int realHandle, int command, int stop, int speed) {
        return fail(initialized ? NET_DVR_PARAMETER_ERROR : NET_DVR_NOINIT);
    }

    public synchronized boolean NET_DVR_CaptureJPEGPicture_NEW(int userId, int channel, NET_DVR_JPEGPARA jpegPara,
                                                               byte[] buffer, int bufferSize, INT_PTR returnedSize) {
        // The buffer and returnedSize are never written, unlike the real SDK, which fills them
        // with the captured JPEG.
        return fail(initialized ? NET_DVR_USERNOTEXIST : NET_DVR_NOINIT);
    }

    private boolean ok() {
        lastError = NET_DVR_NOERROR;
        return true;
    }

    private boolean fail(int error) {
        lastError = error;
        return false;
    }
}
