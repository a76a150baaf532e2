/*
 * Connects to one networked video device through the HCNetSDK library, shows its live stream on an
 * Android surface through the PlayM4 Player, and sends PTZ commands, all from one shared instance.
 * setDeviceBean, setContext and setSurfaceHolder supply the details and targets. loginDevice
 * stores a login handle in logId, realPlay uses it to open a preview held in playId, and the
 * preview callback passes each data block to processRealData, which opens a Player port kept in
 * playerPort. The three handles use -1 for not open, and stopPlay then logoutDevice release them.
 * Failed logins and previews reset the SDK with freeSDK and initSDK.
 */
package com.evdeto.farming.hkmonitor;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.util.CameraHelper;
import com.evdeto.farming.util.IOUtils;
import com.evdeto.farming.util.L;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_JPEGPARA;
import com.hikvision.netsdk.RealPlayCallBack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HC_DVRManager {
    private static final String TAG = "HC_DEBUG";
    /**
     * Intent action sent through the stored context from the display callback that processRealData
     * registers. The callback removes itself after firing, so this is broadcast once per opened
     * Player stream, when its first frame is shown.
     */
    public static final String ACTION_START_RENDERING = "action_start_rendering";//画面开始渲染
    /**
     * Intent action that realPlay broadcasts only when opening the preview fails with error code
     * 416. It is sent after the logout and SDK reset have already run.
     */
    public static final String ACTION_DVR_OUTLINE = "action_dvr_outline";//DVR离线

    /**
     * Created when the class loads and returned by getInstance(). The static method
     * getInstance(HC_DVRManager) overwrites this field, so any caller that fetches the instance
     * afterwards gets whatever was stored there.
     */
    private static HC_DVRManager manager = new HC_DVRManager();
    /**
     * Receives the exceptions caught in setDeviceBean, loginDevice, realPlay, changePlayChannl and
     * stopPlay, in addition to the L.e line each of them writes. processRealData and getImage log
     * only through L.e.
     */
    private Logger logger = LoggerFactory.getLogger(HC_DVRManager.class);
    private Context context;
    /**
     * Filled by NET_DVR_Login_V30. loginDevice builds a fresh structure on every attempt, so the
     * previous device's data is not reused, and realPlay reads its channel count.
     */
    private NET_DVR_DEVICEINFO_V30 deviceInfo = null;
    /**
     * Login handle from NET_DVR_Login_V30, where a negative value means not logged in. realPlay
     * retries the login while it is below zero, and logoutDevice puts it back to -1 whether or not
     * the logout succeeds.
     */
    private int logId = -1;
    /**
     * Network preview handle from NET_DVR_RealPlay_V30, where -1 means no preview. realPlay opens
     * a preview only while it is negative, and every PTZ method returns without sending anything
     * while it is negative.
     */
    private int playId = -1;
    /**
     * Decoder port taken from Player.getPort when the first system header of a preview arrives,
     * with -1 meaning none. While it is set, later headers are ignored; while it is -1, stream
     * data is dropped and getImage refuses to capture. Only stopPlay resets it.
     */
    private int playerPort = -1;
    private String ip;   //设备ip地址
    private int port;   //设备端口号
    private String username;    //登录用户名
    private String password;  //登录密码
    private int channel;   //通道号
    private boolean linkModeMain = true;    //true主码流，false子码流
    private SurfaceHolder holder;       //播放视图
    /**
     * Plain flag kept for callers through canShow and setCanShow; it starts as false.
     */
    private boolean canShow = false;

    /**
     * Private, so instances are created only inside this class; the static field holds the one
     * made at class load.
     */
    private HC_DVRManager() {}

    public static HC_DVRManager getInstance() {
        return manager;
    }

    /**
     * Replaces the shared instance. This method is synchronized on the class, but getInstance()
     * reads the field without taking that lock.
     */
    public static synchronized void getInstance(HC_DVRManager manager) {
        HC_DVRManager.manager = manager;
    }

    /**
     * Port and channel arrive as strings and are parsed here. A NumberFormatException is logged
     * rather than thrown, and fields assigned before the bad value keep their new values. For
     * example, a port of "abc" leaves ip updated, while port, username, password and channel keep
     * their old values.
     */
    public void setDeviceBean(DeviceBean bean) {
        try {
            this.ip = bean.getIP();
            this.port = Integer.parseInt(bean.getPort());
            this.username = bean.getUserName();
            this.password = bean.getPassWord();
            this.channel = Integer.parseInt(bean.getChannel());
        } catch (NumberFormatException e) {
            logger.error("setDeviceBean()->", e);
            L.e(TAG, "异常：" + e.toString());
        }
    }

    /**
     * The Player renders into this surface. It is handed to Player.play when a system header opens
     * the stream, so it needs to be set before realPlay delivers that header.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        this.holder = holder;
    }

    /**
     * Used to send the rendering and offline broadcasts and passed to CameraHelper.sendBroadcast
     * by getImage. The display callback checks it for null and logs an error instead of sending.
     */
    public void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * Read only when realPlay opens a preview. A preview that is already running keeps its stream
     * until stopPlay and realPlay run again.
     */
    public void setLinkModeMain(boolean linkModeMain) {
        this.linkModeMain = linkModeMain;
    }

    public boolean isLinkModeMain() {
        return linkModeMain;
    }

    public boolean canShow() {
        return canShow;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    //初始化SDK
    public void initSDK() {
        // The result is only logged and nothing is returned. loginDevice and realPlay call this
        // right after freeSDK on their failure paths and carry on regardless of the outcome.
        if (HCNetSDK.getInstance().NET_DVR_Init()) {
            L.i(TAG, "初始化SDK成功！");
        } else {
            L.e(TAG, "初始化SDK失败！");
        }
    }

    //设置连接超时时间，并打开重连信令
    public void setConnectTimeOut() {
        // Both values are written as seconds times 1000, giving 2000 for the connect time and
        // 10000 for the reconnect interval. The true argument switches reconnection on.
        HCNetSDK.getInstance().NET_DVR_SetConnectTime(2 * 1000);
        HCNetSDK.getInstance().NET_DVR_SetReconnect(10 * 1000, true);
    }

    //设置保存日志
    public void setLogToFile() {
        // Runs only when external storage is mounted. Otherwise the SDK's log settings are left
        // untouched and nothing is reported.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The log file hkws.log is placed at the root of the external storage directory, and
            // its absolute path is passed to the SDK.
            File file = new File(Environment.getExternalStorageDirectory(), "hkws.log");
            HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, file.getAbsolutePath(), true);
        }
    }

    //登录设备
    public void loginDevice() {
        try {
            // A new structure is made for every attempt, so after a failed login deviceInfo does
            // not hold the previous device's data.
            deviceInfo = new NET_DVR_DEVICEINFO_V30();
            logId = HCNetSDK.getInstance().NET_DVR_Login_V30(
                    ip,
                    port,
                    username,
                    password,
                    deviceInfo);
            // A negative handle means the login failed. The error code is read and logged before
            // freeSDK and initSDK run.
            if (logId < 0) {
                L.e(TAG, "登入设备失败！" + getErrorMsg(HCNetSDK.getInstance().NET_DVR_GetLastError()));
                // A failed login also cleans up the SDK and initializes it again, not just logs the error.
                freeSDK();
                initSDK();
            } else {
                L.i(TAG, "登入设备成功！");
            }
        } catch (Exception e) {
            logger.error("loginDevice()->", e);
            L.e(TAG, "异常：" + e.toString());
        }
    }

    //设置异常处理回调函数
    public void SetExceptionCallBack() {
        HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(getExceptionCallBack());
    }

    private ExceptionCallBack getExceptionCallBack() {
        return new ExceptionCallBack() {
            @Override
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
            }
        };
    }

    //开始播放
    public synchronized void realPlay() {
        // realPlay is synchronized with stopPlay, so one thread cannot open a preview while
        // another tears it down. It first makes sure a login exists, then opens a preview only if
        // none is open, choosing the stream from linkModeMain. If the preview fails, it logs out
        // and resets the SDK so the next call starts from a fresh login.
        try {
            if (logId < 0) {
                L.e(TAG, "尝试重新登入");
                // Retry budget of 10 login attempts. A 200 ms sleep follows every failed attempt,
                // including the tenth, so a device that never answers costs 10 sleeps (2 s) plus
                // the login time. Each failed attempt also resets the SDK inside loginDevice.
                for (int i = 0; i < 10; i++) {
                    L.i(TAG, "正在第" + (i + 1) + "次重新登入");
                    loginDevice();
                    if (logId >= 0) {
                        L.i(TAG, "第" + (i + 1) + "次登入成功");
                        break;
                    }
                    Thread.sleep(200);
                }
                // Checked again after the loop, because the loop also ends without success once
                // all ten tries are used.
                if (logId < 0) {
                    L.e(TAG, "尝试登入" + 10 + "次均失败！");
                    return;
                }
            }
            // A non-negative playId means a preview is already open, so calling realPlay again
            // does not start a second one. stopPlay has to clear playId before a new preview can
            // be opened.
            if (playId < 0) {
                NET_DVR_CLIENTINFO clientinfo = new NET_DVR_CLIENTINFO();
                if (deviceInfo.byChanNum > 0) {
                    clientinfo.lChannel = channel;
                } else {
                    clientinfo.lChannel = channel;
                }
                // lLinkMode 0 is used when linkModeMain is true. When it is false, 0x80000000
                // (only the top bit of the int set) is used instead, which gives the main or sub
                // stream choice described at the field.
                if (linkModeMain) {
                    clientinfo.lLinkMode = 0;
                } else {
                    clientinfo.lLinkMode = 0x80000000;
                }
                clientinfo.sMultiCastIP = null;
                // Each call builds a new callback instance, which forwards every data block of
                // this preview to processRealData with stream mode 0.
                playId = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(
                        logId,
                        clientinfo,
                        getRealPlayerCallBack(),
                        true
                );
                // The error code is captured once, before logout and the SDK reset run. That same
                // value is used both for the log line and for the 416 check below.
                if (playId < 0) {
                    int errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    L.e(TAG, "实时播放失败！" + getErrorMsg(errorCode));
                    // logoutDevice always sets logId to -1, so the next realPlay call goes through
                    // the login retry loop again.
                    logoutDevice();
                    freeSDK();
                    initSDK();
                    // getErrorMsg labels 416 as the server returning an error during RTSP
                    // DESCRIBE. Only this code triggers the offline broadcast; every other preview
                    // failure is just logged.
                    if (errorCode == 416) {
                        context.sendBroadcast(new Intent(ACTION_DVR_OUTLINE));
                    }
                    return;
                } else {
                    L.i(TAG, "开始实时播放！");
                }
            } else {
                // Reached when playId is already set; the running preview is left as it is.
                L.d(TAG, "正在播放？");
            }
        } catch (Exception e) {
            logger.error("realPlay()->", e);
            L.e(TAG, "异常：" + e.toString());
        }
    }

    //切换播放通道
    public void changePlayChannl(DeviceBean bean) {
        // Expects setDeviceBean to have set ip, username and password, because they are
        // dereferenced here. If address, port, user and password all match, only the channel can
        // differ, and a changed channel restarts the preview. Otherwise the method stops the
        // preview, logs out, logs in to the new device, falls back to the old details if that
        // login fails, and restarts the preview.
        try {
            if (ip.equals(bean.getIP())
                    && port == Integer.parseInt(bean.getPort())
                    && username.equals(bean.getUserName())
                    && password.equals(bean.getPassWord())) {
                // Example: a stored channel of 1 and a bean channel of "2" gives 1 != 2, so
                // channel becomes 2, stopPlay clears playId, and realPlay opens channel 2 on the
                // same login.
                if (channel != Integer.parseInt(bean.getChannel())) {
                    L.i(TAG, "通道号已改变！" + channel + "->" + bean.getChannel());
                    channel = Integer.parseInt(bean.getChannel());
                    // stopPlay has to run before realPlay, because realPlay does nothing while
                    // playId is still set.
                    stopPlay();
                    realPlay();
                } else {
                    L.i(TAG, "通道号无改变！");
                }
            } else {
                L.i(TAG, "设备信息已改变！");
                // A snapshot of the current details, taken before setDeviceBean overwrites them.
                // It is used for the log line and to restore the old device if the new login
                // fails.
                DeviceBean oldBean = new DeviceBean();
                oldBean.setIP(ip);
                oldBean.setPort(String.valueOf(port));
                oldBean.setUserName(username);
                oldBean.setPassWord(password);
                oldBean.setChannel(String.valueOf(channel));
                L.i(TAG, "原设备信息：" + oldBean.toString());
                L.i(TAG, "新设备信息：" + bean.toString());
                // The order matters. The preview is stopped while its playId is still valid, and
                // logoutDevice uses the old logId before setDeviceBean and loginDevice replace the
                // details and the handle.
                stopPlay();
                logoutDevice();
                setDeviceBean(bean);
                L.i(TAG, "尝试登入新设备");
                loginDevice();
                // loginDevice leaves logId negative after a failure, having already reset the SDK.
                // The old details are then reapplied and logged in again.
                if (logId < 0) {
                    L.e(TAG, "新设备无法登入！恢复登入原设备！");
                    setDeviceBean(oldBean);
                    // The result of the fallback login is not checked here. The realPlay call
                    // below treats a still-negative logId with its own ten retries against the
                    // restored device.
                    loginDevice();
                } else {
                    L.i(TAG, "登入新设备成功！");
                }
                realPlay();
            }
        } catch (NumberFormatException e) {
            logger.error("changePlayChannl()->", e);
            L.e(TAG, "异常：" + e.toString());
        }
    }

    //停止播放
    public synchronized void stopPlay() {
        // Tears down in the reverse order of setup: network preview, then Player stop, stream
        // close and port release. Each step that fails logs and returns, leaving the later steps
        // undone and playerPort unchanged.
        try {
            // A negative playId returns at once, so the Player steps are skipped even if
            // playerPort still holds a port.
            if (playId < 0) {
                L.d(TAG, "已经停止？");
                return;
            }
            //停止实时播放
            if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(playId)) {
                L.e(TAG, "停止实时播放失败！" + getErrorMsg(HCNetSDK.getInstance().NET_DVR_GetLastError()));
                return;
            } else {
                L.i(TAG, "停止实时播放成功！");
                playId = -1;
            }
            //停止本地播放
            if (!Player.getInstance().stop(playerPort)) {
                L.e(TAG, "停止本地播放失败！");
                return;
            } else {
                L.i(TAG, "停止本地播放成功！");
            }
            //关闭视频流
            if (!Player.getInstance().closeStream(playerPort)) {
                L.e(TAG, "关闭视频流失败！");
                return;
            } else {
                L.i(TAG, "关闭视频流成功！");
            }
            //释放播放端口
            if (!Player.getInstance().freePort(playerPort)) {
                L.e(TAG, "释放播放端口失败！");
                return;
            } else {
                L.i(TAG, "释放播放端口成功！");
            }
            // The preview handle is cleared once the network preview stops, which lets realPlay
            // start a new preview; the player port is cleared only after all four steps succeed,
            // which lets the next system header open a new port.
            playerPort = -1;
            playId = -1;

            L.i(TAG, "停止播放成功！");
        } catch (Exception e) {
            logger.error("stopPlay()->", e);
            L.e(TAG, "异常：" + e.toString());
        }
    }

    //登出设备
    public void logoutDevice() {
        // logId is set back to -1 on both outcomes, so a failed logout still lets the next
        // realPlay log in afresh instead of reusing the old handle.
        if (HCNetSDK.getInstance().NET_DVR_Logout_V30(logId)) {
            logId = -1;
            L.i(TAG, "登出设备成功！");
        } else {
            logId = -1;
            L.e(TAG, "登出设备失败！" + getErrorMsg(HCNetSDK.getInstance().NET_DVR_GetLastError()));
        }
    }

    //释放SDK资源
    public void freeSDK() {
        // Releases the SDK as a whole, not just one login. loginDevice and realPlay follow it with
        // initSDK, so later calls still find an initialized library.
        if (HCNetSDK.getInstance().NET_DVR_Cleanup()) {
            L.i(TAG, "释放SDK资源成功！");
        } else {
            L.e(TAG, "释放SDK资源失败！" + getErrorMsg(HCNetSDK.getInstance().NET_DVR_GetLastError()));
        }
    }

    //实时播放回调
    private RealPlayCallBack getRealPlayerCallBack() {
        // The callback ignores the handle it receives and always passes stream mode 0 to
        // processRealData.
        return new RealPlayCallBack() {
            @Override
            public void fRealDataCallBack(int lRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
                processRealData(iDataType, pDataBuffer, iDataSize, 0);
            }
        };
    }

    //实时播放回调处理
    private void processRealData(int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode) {
        // Called from the preview callback for every data block. A system header block sets up a
        // Player port and starts decoding into holder. Blocks of types 2, 4 and 5 are then pushed
        // into that port, and any other type is ignored.
        switch (iDataType) {
            case HCNetSDK.NET_DVR_SYSHEAD:
                try {
                    L.d(TAG, "处理系统头数据");
                    // If a port is already open, an earlier header set up this preview, so a
                    // repeated header is ignored instead of opening a second port.
                    if (playerPort >= 0) {
                        break;
                    }
                    playerPort = Player.getInstance().getPort();
                    // A result of -1 means no port was obtained. Nothing is opened, and later data
                    // blocks are dropped because playerPort stays -1.
                    if (playerPort == -1) {
                        L.e(TAG, "获取播放端口失败！");
                        break;
                    } else {
                        L.i(TAG, "获取播放端口成功！");
                    }
                    // Every failure from here on breaks out of the switch with playerPort still
                    // holding the port. Later headers are then skipped, and only stopPlay frees
                    // the port.
                    if (iDataSize > 0) {
                        // iStreamMode is always 0 here, because the preview callback passes that
                        // value.
                        if (!Player.getInstance().setStreamOpenMode(playerPort, iStreamMode)) // set stream mode
                        {
                            L.e(TAG, "设置视频流失败！");
                            break;
                        } else {
                            L.i(TAG, "设置视频流成功！");
                        }
                        // One-shot display callback. On the first displayed frame it broadcasts
                        // ACTION_START_RENDERING, then unregisters itself by setting a null
                        // callback on the same port, so the broadcast goes out once per opened
                        // stream.
                        PlayerCallBack.PlayerDisplayCB o = new PlayerCallBack.PlayerDisplayCB() {
                            @Override
                            public void onDisplay(int i, byte[] bytes, int i1, int i2, int i3, int i4, int i5, int i6) {
                                if (context != null) {
                                    context.sendBroadcast(new Intent(ACTION_START_RENDERING));
                                } else {
                                    L.e(TAG, "Context为空！没有setContext(Context context)？");
                                }
                                L.d(TAG, "开始画面渲染");
                                //移除显示回调
                                if (Player.getInstance().setDisplayCB(playerPort, null)) {
                                    L.i(TAG, "移除显示回调成功！");
                                } else {
                                    L.e(TAG, "移除显示回调失败！");
                                }
                            }
                        };
                        //设置显示回调
                        if (Player.getInstance().setDisplayCB(playerPort, o)) {
                            L.i(TAG, "设置显示回调成功！");
                        } else {
                            L.e(TAG, "设置显示回调失败！");
                            break;
                        }

                        // The Player's log text calls this the maximum number of buffered display
                        // frames; it is set to 10 for this port.
                        if (Player.getInstance().setDisplayBuf(playerPort, 10)) {
                            L.i(TAG, "设置播放缓冲区最大缓冲帧数成功！");
                        } else {
                            L.e(TAG, "设置播放缓冲区最大缓冲帧数失败！");
                            break;
                        }

                        // The header bytes themselves open the stream. The buffer size argument is
                        // 2 * 1024 * 1024 = 2,097,152 bytes.
                        if (Player.getInstance().openStream(playerPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) // open stream
                        {
                            L.i(TAG, "打开视频流成功！");
                        } else {
                            L.e(TAG, "打开视频流失败！");
                            break;
                        }
                        // Output goes to the surface given through setSurfaceHolder, so the
                        // displayed picture appears there.
                        if (Player.getInstance().play(playerPort, holder)) {
                            L.i(TAG, "本地播放成功！");
                        } else {
                            L.e(TAG, "本地播放失败！");
                            break;
                        }
                    } else {
                        L.e(TAG, "视频流无数据！");
                        break;
                    }
                } catch (Exception e) {
                    L.e(TAG, "视频流解码异常！" + e.toString());
                }
                break;
            // Blocks of types 2, 4 and 5 are all fed to the decoder in the same way.
            case 2:
            case 4:
            case 5:
                try {
                    // The block is dropped when it is empty or no port is open, for example when
                    // it arrives before the header or after getPort failed.
                    if ((iDataSize > 0) && (playerPort != -1)) {
                        // inputData is retried while the Player refuses the block, up to 400
                        // attempts with a 10 ms sleep after each failure. One block can therefore
                        // hold this callback for about 4 s before it is dropped and logged.
                        for (int i = 0; i < 400; i++) {
                            if (Player.getInstance().inputData(playerPort, pDataBuffer, iDataSize)) {
                                break;
                            }
                            Thread.sleep(10);
                            if (i == 399) {
                                L.e(TAG, "输入数据失败！");
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An interrupted sleep also ends up here, and the block is lost.
                    L.e(TAG, "视频流解码异常！" + e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a JPEG from the frame the local Player is decoding, so it works only while a stream is
     * open on playerPort. The image is written to a new file from CameraHelper, and that file is
     * passed to CameraHelper.sendBroadcast with the stored context. Returns false on any failure,
     * and the file stream is closed in finally.
     */
    public boolean getImage() {
        FileOutputStream fos = null;
        try {
            // playerPort is set only once a system header has arrived, so this check also fails in
            // the gap between realPlay and the first header.
            if (playerPort < 0) {
                L.e(TAG, "please start preview first");
                return false;
            }

            Player.MPInteger stWidth = new Player.MPInteger();
            Player.MPInteger stHeight = new Player.MPInteger();

            // The size comes from the decoder, so it matches the stream currently decoded on
            // playerPort.
            if (!Player.getInstance().getPictureSize(playerPort, stWidth, stHeight)) {
                L.e(TAG, "getPictureSize failed with error code:"
                        + Player.getInstance().getLastError(playerPort));
                return false;
            }

            // The buffer allows five bytes per pixel of the current picture. For example, 1280 x
            // 720 gives 5 * 921,600 = 4,608,000 bytes, of which only the stSize.value bytes
            // reported by getJPEG are used.
            int nSize = 5 * stWidth.value * stHeight.value;
            byte[] picBuf = new byte[nSize];
            Player.MPInteger stSize = new Player.MPInteger();
            if (!Player.getInstance().getJPEG(playerPort, picBuf, nSize, stSize)) {
                L.e(TAG, "getBMP failed with error code:" + Player.getInstance().getLastError(playerPort));
                return false;
            }


            // save picture
            File out = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_IMAGE);
            // Opened on the file CameraHelper returns. The finally block closes it even when the
            // write throws.
            fos = new FileOutputStream(out);
            // Writes only the length getJPEG reported, not the whole buffer.
            fos.write(picBuf, 0, stSize.value);

            CameraHelper.sendBroadcast(context, out);

            return true;
        } catch (Exception e) {
            L.e(TAG, "error: " + e.toString());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    L.e(TAG, "error: " + e.toString());
                }
            }
        }
    }


    /**
     * Asks the device itself for a JPEG through NET_DVR_CaptureJPEGPicture_NEW, using logId and
     * channel, so it needs a login but not a local Player port. The picture is written only when
     * storage is mounted and the capture succeeds. The method returns the capture result, which
     * stays false when storage is not mounted.
     */
    public boolean getImage1() {
        NET_DVR_JPEGPARA lpJpegPara = new NET_DVR_JPEGPARA();

        INT_PTR arr = new INT_PTR();
        System.out.println("返回长度：" + arr);
        // A fixed buffer of 1024 * 1024 = 1,048,576 bytes. The same size is passed to the SDK as
        // the limit, and arr receives the length actually filled.
        byte[] buffer = new byte[1024 * 1024];
        lpJpegPara.wPicSize = 2;
        lpJpegPara.wPicQuality = 2;
        boolean ret = false;
        // Without mounted storage no capture is attempted, and ret stays false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = IOUtils.getOutputMediaFile(CameraHelper.MEDIA_TYPE_IMAGE, MyApp.getInstance().getPackageName());
            ret = HCNetSDK.getInstance().NET_DVR_CaptureJPEGPicture_NEW(logId, channel, lpJpegPara, buffer, 1024 * 1024, arr);
            System.out.println(ret + "  " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            BufferedOutputStream outputStream = null;
            try {
                if (ret) {
                    outputStream = new BufferedOutputStream(new FileOutputStream(path));
                    // Writes arr.iValue bytes from the start of the buffer, the length the capture
                    // reported.
                    outputStream.write(buffer, 0, arr.iValue);
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (ret) {
                L.i(TAG, "截取成功，保存在SD卡的" + path.getAbsolutePath() + "下");
            } else {
                L.i(TAG, "照片写入sd卡失败");
            }
        }
        return ret;
    }

    /**
     * Maps dir values 1 to 9 to one PTZ command code each, always with third argument 0 and last
     * argument 2; other dir values send nothing. stopMove uses the same table with 1 in place of
     * 0, so a stop must use the same dir as its start to address the same command code.
     */
    public void startMove(int dir) {
        // Commands go through the preview handle rather than logId, so they are sent only while a
        // preview is open.
        if (playId < 0) {
            return;
        }
        switch (dir) {
            case 1:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 27, 0, 2);
                break;
            case 2:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 22, 0, 2);
                break;
            case 3:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 28, 0, 2);
                break;
            case 4:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 23, 0, 2);
                break;
            case 5:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 29, 0, 2);
                break;
            case 6:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 24, 0, 2);
                break;
            case 7:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 25, 0, 2);
                break;
            case 8:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 21, 0, 2);
                break;
            case 9:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 26, 0, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of startMove with 1 in place of 0. For example, startMove(3) sends code 28 with 0,
     * and stopMove(3) sends code 28 with 1.
     */
    public void stopMove(int dir) {
        if (playId < 0) {
            return;
        }
        switch (dir) {
            case 1:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 27, 1, 2);
                break;
            case 2:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 22, 1, 2);
                break;
            case 3:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 28, 1, 2);
                break;
            case 4:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 23, 1, 2);
                break;
            case 5:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 29, 1, 2);
                break;
            case 6:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 24, 1, 2);
                break;
            case 7:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 25, 1, 2);
                break;
            case 8:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 21, 1, 2);
                break;
            case 9:
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 26, 1, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Only the sign of zoom matters: a negative value sends code 12, and zero or positive sends
     * code 11, each with 0 and last argument 2.
     */
    public void startZoom(int zoom) {
        if (playId < 0) {
            return;
        }

        if (zoom < 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 12, 0, 2);
        } else {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 11, 0, 2);
        }
    }

    /**
     * Uses the same sign rule as startZoom with 1 in place of 0. For example, startZoom(-1)
     * followed by stopZoom(-5) uses code 12 both times, while stopZoom(0) would address code 11.
     */
    public void stopZoom(int zoom) {
        if (playId < 0) {
            return;
        }

        if (zoom < 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 12, 1, 2);
        } else {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 11, 1, 2);
        }
    }

    /**
     * A negative focus sends code 13, and zero or positive sends code 14. Unlike zoom, the
     * negative branch here uses the lower of the two codes.
     */
    public void startFocus(int focus) {
        if (playId < 0) {
            return;
        }

        if (focus < 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 13, 0, 2);
        } else {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 14, 0, 2);
        }
    }

    /**
     * Uses the same sign rule with 1 in place of 0; stopFocus(0) ends a startFocus(5), because
     * both pick code 14.
     */
    public void stopFocus(int focus) {
        if (playId < 0) {
            return;
        }

        if (focus < 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 13, 1, 2);
        } else {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 14, 1, 2);
        }
    }


    /**
     * A negative perture sends code 15, and zero or positive sends code 16, each with 0 and last
     * argument 2.
     */
    public void startIris(int perture) {
        if (playId < 0) {
            return;
        }

        if (perture < 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 15, 0, 2);
        } else {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 16, 0, 2);
        }
    }


    /**
     * Pairs with startIris by sign, sending the same code with 1 in place of 0.
     */
    public void stopIris(int perture) {
        if (playId < 0) {
            return;
        }

        if (perture < 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 15, 1, 2);
        } else {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(playId, 16, 1, 2);
        }
    }

    /**
     * Builds log text from the number, a constant name and a Chinese description, for example 7
     * gives "[7 NET_DVR_NETWORK_FAIL_CONNECT] …". Numbers with no case, such as 98 or 100, fall to
     * the unknown-error text. In this class it is called by loginDevice, realPlay, stopPlay,
     * logoutDevice and freeSDK.
     */
    private String getErrorMsg(int errorMsgID) {
        switch (errorMsgID) {
            // Zero is the no-error code, so a log line built after a call that did not set an
            // error shows this text.
            case 0:
                return "[" + errorMsgID + " NET_DVR_NOERROR] 没有错误。";
            case 1:
                return "[" + errorMsgID + " NET_DVR_PASSWORD_ERROR] 用户名密码错误。注册时输入的用户名或者密码错误。";
            case 2:
                return "[" + errorMsgID + " NET_DVR_NOENOUGHPRI] 权限不足。该注册用户没有权限执行当前对设备的操作，可以与远程用户参数配置做对比。";
            case 3:
                return "[" + errorMsgID + " NET_DVR_NOINIT] SDK未初始化。";
            case 4:
                return "[" + errorMsgID + " NET_DVR_CHANNEL_ERROR] 通道号错误。设备没有对应的通道号。";
            case 5:
                return "[" + errorMsgID + " NET_DVR_OVER_MAXLINK] 设备总的连接数超过最大。";
            case 6:
                return "[" + errorMsgID + " NET_DVR_VERSIONNOMATCH] 版本不匹配。SDK和设备的版本不匹配。";
            case 7:
                return "[" + errorMsgID + " NET_DVR_NETWORK_FAIL_CONNECT] 连接设备失败。设备不在线或网络原因引起的连接超时等。";
            case 8:
                return "[" + errorMsgID + " NET_DVR_NETWORK_SEND_ERROR] 向设备发送失败。";
            case 9:
                return "[" + errorMsgID + " NET_DVR_NETWORK_RECV_ERROR] 从设备接收数据失败。";
            case 10:
                return "[" + errorMsgID + " NET_DVR_NETWORK_RECV_TIMEOUT] 从设备接收数据超时。";
            case 11:
                return "[" + errorMsgID + " NET_DVR_NETWORK_ERRORDATA] 传送的数据有误。发送给设备或者从设备接收到的数据错误，如远程参数配置时输入设备不支持的值。";
            case 12:
                return "[" + errorMsgID + " NET_DVR_ORDER_ERROR] 调用次序错误。";
            case 13:
                return "[" + errorMsgID + " NET_DVR_OPERNOPERMIT] 无此权限。";
            case 14:
                return "[" + errorMsgID + " NET_DVR_COMMANDTIMEOUT] 设备命令执行超时。";
            case 15:
                return "[" + errorMsgID + " NET_DVR_ERRORSERIALPORT] 串口号错误。指定的设备串口号不存在。";
            case 16:
                return "[" + errorMsgID + " NET_DVR_ERRORALARMPORT] 报警端口错误。指定的设备报警输出端口不存在。";
            case 17:
                return "[" + errorMsgID + " NET_DVR_PARAMETER_ERROR] 参数错误。SDK接口中给入的输入或输出参数为空，或者参数格式或值不符合要求。";
            case 18:
                return "[" + errorMsgID + " NET_DVR_CHAN_EXCEPTION] 设备通道处于错误状态。";
            case 19:
                return "[" + errorMsgID + " NET_DVR_NODISK] 设备无硬盘。当设备无硬盘时，对设备的录像文件、硬盘配置等操作失败。";
            case 20:
                return "[" + errorMsgID + " NET_DVR_ERRORDISKNUM] 硬盘号错误。当对设备进行硬盘管理操作时，指定的硬盘号不存在时返回该错误。";
            case 21:
                return "[" + errorMsgID + " NET_DVR_DISK_FULL] 设备硬盘满。";
            case 22:
                return "[" + errorMsgID + " NET_DVR_DISK_ERROR] 设备硬盘出错。";
            case 23:
                return "[" + errorMsgID + " NET_DVR_NOSUPPORT] 设备不支持。";
            case 24:
                return "[" + errorMsgID + " NET_DVR_BUSY] 设备忙。";
            case 25:
                return "[" + errorMsgID + " NET_DVR_MODIFY_FAIL] 设备修改不成功。";
            case 26:
                return "[" + errorMsgID + " NET_DVR_PASSWORD_FORMAT_ERROR] 密码输入格式不正确。";
            case 27:
                return "[" + errorMsgID + " NET_DVR_DISK_FORMATING] 硬盘正在格式化，不能启动操作。";
            case 28:
                return "[" + errorMsgID + " NET_DVR_DVRNORESOURCE] 设备资源不足。";
            case 29:
                return "[" + errorMsgID + " NET_DVR_DVROPRATEFAILED] 设备操作失败。";
            case 30:
                return "[" + errorMsgID + " NET_DVR_OPENHOSTSOUND_FAIL] 语音对讲、语音广播操作中采集本地音频或打开音频输出失败。";
            case 31:
                return "[" + errorMsgID + " NET_DVR_DVRVOICEOPENED] 设备语音对讲被占用。";
            case 32:
                return "[" + errorMsgID + " NET_DVR_TIMEINPUTERROR] 时间输入不正确。";
            case 33:
                return "[" + errorMsgID + " NET_DVR_NOSPECFILE] 回放时设备没有指定的文件。";
            case 34:
                return "[" + errorMsgID + " NET_DVR_CREATEFILE_ERROR] 创建文件出错。本地录像、保存图片、获取配置文件和远程下载录像时创建文件失败。";
            case 35:
                return "[" + errorMsgID + " NET_DVR_FILEOPENFAIL] 打开文件出错。设置配置文件、设备升级、上传审讯文件时打开文件失败。";
            case 36:
                return "[" + errorMsgID + " NET_DVR_OPERNOTFINISH] 上次的操作还没有完成。";
            case 37:
                return "[" + errorMsgID + " NET_DVR_GETPLAYTIMEFAIL] 获取当前播放的时间出错。";
            case 38:
                return "[" + errorMsgID + " NET_DVR_PLAYFAIL] 播放出错。";
            case 39:
                return "[" + errorMsgID + " NET_DVR_FILEFORMAT_ERROR] 文件格式不正确。";
            case 40:
                return "[" + errorMsgID + " NET_DVR_DIR_ERROR] 路径错误。";
            case 41:
                return "[" + errorMsgID + " NET_DVR_ALLOC_RESOURCE_ERROR] SDK资源分配错误。";
            case 42:
                return "[" + errorMsgID + " NET_DVR_AUDIO_MODE_ERROR] 声卡模式错误。当前打开声音播放模式与实际设置的模式不符出错。";
            case 43:
                return "[" + errorMsgID + " NET_DVR_NOENOUGH_BUF] 缓冲区太小。接收设备数据的缓冲区或存放图片缓冲区不足。";
            case 44:
                return "[" + errorMsgID + " NET_DVR_CREATESOCKET_ERROR] 创建SOCKET出错。";
            case 45:
                return "[" + errorMsgID + " NET_DVR_SETSOCKET_ERROR] 设置SOCKET出错。";
            case 46:
                return "[" + errorMsgID + " NET_DVR_MAX_NUM] 个数达到最大。分配的注册连接数、预览连接数超过SDK支持的最大数。";
            case 47:
                return "[" + errorMsgID + " NET_DVR_USERNOTEXIST] 用户不存在。注册的用户ID已注销或不可用。";
            case 48:
                return "[" + errorMsgID + " NET_DVR_WRITEFLASHERROR] 写FLASH出错。设备升级时写FLASH失败。";
            case 49:
                return "[" + errorMsgID + " NET_DVR_UPGRADEFAIL] 设备升级失败。网络或升级文件语言不匹配等原因升级失败。";
            case 50:
                return "[" + errorMsgID + " NET_DVR_CARDHAVEINIT] 解码卡已经初始化过。";
            case 51:
                return "[" + errorMsgID + " NET_DVR_PLAYERFAILED] 调用播放库中某个函数失败。";
            case 52:
                return "[" + errorMsgID + " NET_DVR_MAX_USERNUM] 登录设备的用户数达到最大。";
            case 53:
                return "[" + errorMsgID + " NET_DVR_GETLOCALIPANDMACFAIL] 获得本地PC的IP地址或物理地址失败。";
            case 54:
                return "[" + errorMsgID + " NET_DVR_NOENCODEING] 设备该通道没有启动编码。";
            case 55:
                return "[" + errorMsgID + " NET_DVR_IPMISMATCH] IP地址不匹配。";
            case 56:
                return "[" + errorMsgID + " NET_DVR_MACMISMATCH] MAC地址不匹配。";
            case 57:
                return "[" + errorMsgID + " NET_DVR_UPGRADELANGMISMATCH] 升级文件语言不匹配。";
            case 58:
                return "[" + errorMsgID + " NET_DVR_MAX_PLAYERPORT] 播放器路数达到最大。";
            case 59:
                return "[" + errorMsgID + " NET_DVR_NOSPACEBACKUP] 备份设备中没有足够空间进行备份。";
            case 60:
                return "[" + errorMsgID + " NET_DVR_NODEVICEBACKUP] 没有找到指定的备份设备。";
            case 61:
                return "[" + errorMsgID + " NET_DVR_PICTURE_BITS_ERROR] 图像素位数不符，限24色。";
            case 62:
                return "[" + errorMsgID + " NET_DVR_PICTURE_DIMENSION_ERROR] 图片高*宽超限，限128*256。";
            case 63:
                return "[" + errorMsgID + " NET_DVR_PICTURE_SIZ_ERROR] 图片大小超限，限100K。";
            case 64:
                return "[" + errorMsgID + " NET_DVR_LOADPLAYERSDKFAILED] 载入当前目录下Player Sdk出错。";
            case 65:
                return "[" + errorMsgID + " NET_DVR_LOADPLAYERSDKPROC_ERROR] 找不到Player Sdk中某个函数入口。";
            case 66:
                return "[" + errorMsgID + " NET_DVR_LOADDSSDKFAILED] 载入当前目录下DSsdk出错。";
            case 67:
                return "[" + errorMsgID + " NET_DVR_LOADDSSDKPROC_ERROR] 找不到DsSdk中某个函数入口。";
            case 68:
                return "[" + errorMsgID + " NET_DVR_DSSDK_ERROR] 调用硬解码库DsSdk中某个函数失败。";
            case 69:
                return "[" + errorMsgID + " NET_DVR_VOICEMONOPOLIZE] 声卡被独占。";
            case 70:
                return "[" + errorMsgID + " NET_DVR_JOINMULTICASTFAILED] 加入多播组失败。";
            case 71:
                return "[" + errorMsgID + " NET_DVR_CREATEDIR_ERROR] 建立日志文件目录失败。";
            case 72:
                return "[" + errorMsgID + " NET_DVR_BINDSOCKET_ERROR] 绑定套接字失败。";
            case 73:
                return "[" + errorMsgID + " NET_DVR_SOCKETCLOSE_ERROR] socket连接中断，此错误通常是由于连接中断或目的地不可达。";
            case 74:
                return "[" + errorMsgID + " NET_DVR_USERID_ISUSING] 注销时用户ID正在进行某操作。";
            case 75:
                return "[" + errorMsgID + " NET_DVR_SOCKETLISTEN_ERROR] 监听失败。";
            case 76:
                return "[" + errorMsgID + " NET_DVR_PROGRAM_EXCEPTION] 程序异常。";
            case 77:
                return "[" + errorMsgID + " NET_DVR_WRITEFILE_FAILED] 写文件失败。本地录像、远程下载录像、下载图片等操作时写文件失败。";
            case 78:
                return "[" + errorMsgID + " NET_DVR_FORMAT_READONLY] 禁止格式化只读硬盘。";
            case 79:
                return "[" + errorMsgID + " NET_DVR_WITHSAMEUSERNAME] 远程用户配置结构中存在相同的用户名。";
            case 80:
                return "[" + errorMsgID + " NET_DVR_DEVICETYPE_ERROR] 导入参数时设备型号不匹配。";
            case 81:
                return "[" + errorMsgID + " NET_DVR_LANGUAGE_ERROR] 导入参数时语言不匹配。";
            case 82:
                return "[" + errorMsgID + " NET_DVR_PARAVERSION_ERROR] 导入参数时软件版本不匹配。";
            case 83:
                return "[" + errorMsgID + " NET_DVR_IPCHAN_NOTALIVE] 预览时外接IP通道不在线。";
            case 84:
                return "[" + errorMsgID + " NET_DVR_RTSP_SDK_ERROR] 加载标准协议通讯库StreamTransClient失败。";
            case 85:
                return "[" + errorMsgID + " NET_DVR_CONVERT_SDK_ERROR] 加载转封装库失败。";
            case 86:
                return "[" + errorMsgID + " NET_DVR_IPC_COUNT_OVERFLOW] 超出最大的IP接入通道数。";
            case 87:
                return "[" + errorMsgID + " NET_DVR_MAX_ADD_NUM] 添加录像标签或者其他操作超出最多支持的个数。";
            case 88:
                return "[" + errorMsgID + " NET_DVR_PARAMMODE_ERROR] 图像增强仪，参数模式错误（用于硬件设置时，客户端进行软件设置时错误值）。";
            case 89:
                return "[" + errorMsgID + " NET_DVR_CODESPITTER_OFFLINE] 码分器不在线。";
            case 90:
                return "[" + errorMsgID + " NET_DVR_BACKUP_COPYING] 设备正在备份。";
            case 91:
                return "[" + errorMsgID + " NET_DVR_CHAN_NOTSUPPORT] 通道不支持该操作。";
            case 92:
                return "[" + errorMsgID + " NET_DVR_CALLINEINVALID] 高度线位置太集中或长度线不够倾斜。";
            case 93:
                return "[" + errorMsgID + " NET_DVR_CALCANCELCONFLICT] 取消标定冲突，如果设置了规则及全局的实际大小尺寸过滤。";
            case 94:
                return "[" + errorMsgID + " NET_DVR_CALPOINTOUTRANGE] 标定点超出范围。";
            case 95:
                return "[" + errorMsgID + " NET_DVR_FILTERRECTINVALID] 尺寸过滤器不符合要求。";
            case 96:
                return "[" + errorMsgID + " NET_DVR_DDNS_DEVOFFLINE] 设备没有注册到ddns上。";
            case 97:
                return "[" + errorMsgID + " NET_DVR_DDNS_INTER_ERROR] DDNS 服务器内部错误。";
            // The numbering skips 98 here and later jumps to 150 and 200, so codes in those gaps
            // get the default text.
            case 99:
                return "[" + errorMsgID + " NET_DVR_DEC_CHAN_REBIND] 解码通道绑定显示输出次数受限。";
            case 150:
                return "[" + errorMsgID + " NET_DVR_ALIAS_DUPLICATE] 别名重复（HiDDNS的配置）。";
            case 200:
                return "[" + errorMsgID + " NET_DVR_NAME_NOT_ONLY] 名称已存在。";
            case 201:
                return "[" + errorMsgID + " NET_DVR_OVER_MAX_ARRAY] 阵列达到上限。";
            case 202:
                return "[" + errorMsgID + " NET_DVR_OVER_MAX_VD] 虚拟磁盘达到上限。";
            case 203:
                return "[" + errorMsgID + " NET_DVR_VD_SLOT_EXCEED] 虚拟磁盘槽位已满。";
            case 204:
                return "[" + errorMsgID + " NET_DVR_PD_STATUS_INVALID] 重建阵列所需物理磁盘状态错误。";
            case 205:
                return "[" + errorMsgID + " NET_DVR_PD_BE_DEDICATE_SPARE] 重建阵列所需物理磁盘为指定热备。";
            case 206:
                return "[" + errorMsgID + " NET_DVR_PD_NOT_FREE] 重建阵列所需物理磁盘非空闲。";
            case 207:
                return "[" + errorMsgID + " NET_DVR_CANNOT_MIG2NEWMODE] 不能从当前的阵列类型迁移到新的阵列类型。";
            case 208:
                return "[" + errorMsgID + " NET_DVR_MIG_PAUSE] 迁移操作已暂停。";
            case 209:
                return "[" + errorMsgID + " NET_DVR_MIG_CANCEL] 正在执行的迁移操作已取消。";
            case 210:
                return "[" + errorMsgID + " NET_DVR_EXIST_VD] 阵列上存在虚拟磁盘，无法删除阵列。";
            case 211:
                return "[" + errorMsgID + " NET_DVR_TARGET_IN_LD_FUNCTIONAL] 对象物理磁盘为虚拟磁盘组成部分且工作正常。";
            case 212:
                return "[" + errorMsgID + " NET_DVR_HD_IS_ASSIGNED_ALREADY] 指定的物理磁盘被分配为虚拟磁盘。";
            case 213:
                return "[" + errorMsgID + " NET_DVR_INVALID_HD_COUNT] 物理磁盘数量与指定的RAID等级不匹配。";
            case 214:
                return "[" + errorMsgID + " NET_DVR_LD_IS_FUNCTIONAL] 阵列正常，无法重建。";
            case 215:
                return "[" + errorMsgID + " NET_DVR_BGA_RUNNING] 存在正在执行的后台任务。";
            case 216:
                return "[" + errorMsgID + " NET_DVR_LD_NO_ATAPI] 无法用ATAPI盘创建虚拟磁盘。";
            case 217:
                return "[" + errorMsgID + " NET_DVR_MIGRATION_NOT_NEED] 阵列无需迁移。";
            case 218:
                return "[" + errorMsgID + " NET_DVR_HD_TYPE_MISMATCH] 物理磁盘不属于同意类型。";
            case 219:
                return "[" + errorMsgID + " NET_DVR_NO_LD_IN_DG] 无虚拟磁盘，无法进行此项操作。";
            case 220:
                return "[" + errorMsgID + " NET_DVR_NO_ROOM_FOR_SPARE] 磁盘空间过小，无法被指定为热备盘。";
            case 221:
                return "[" + errorMsgID + " NET_DVR_SPARE_IS_IN_MULTI_DG] 磁盘已被分配为某阵列热备盘。";
            case 222:
                return "[" + errorMsgID + " NET_DVR_DG_HAS_MISSING_PD] 阵列缺少盘。";
            case 223:
                return "[" + errorMsgID + " NET_DVR_NAME_EMPTY] 名称为空。";
            case 224:
                return "[" + errorMsgID + " NET_DVR_INPUT_PARAM] 输入参数有误。";
            case 225:
                return "[" + errorMsgID + " NET_DVR_PD_NOT_AVAILABLE] 物理磁盘不可用。";
            case 226:
                return "[" + errorMsgID + " NET_DVR_ARRAY_NOT_AVAILABLE] 阵列不可用。";
            case 227:
                return "[" + errorMsgID + " NET_DVR_PD_COUNT] 物理磁盘数不正确。";
            case 228:
                return "[" + errorMsgID + " NET_DVR_VD_SMALL] 虚拟磁盘太小。";
            case 229:
                return "[" + errorMsgID + " NET_DVR_NO_EXIST] 不存在。";
            case 230:
                return "[" + errorMsgID + " NET_DVR_NOT_SUPPORT] 不支持该操作。";
            case 231:
                return "[" + errorMsgID + " NET_DVR_NOT_FUNCTIONAL] 阵列状态不是正常状态。";
            case 232:
                return "[" + errorMsgID + " NET_DVR_DEV_NODE_NOT_FOUND] 虚拟磁盘设备节点不存在。";
            case 233:
                return "[" + errorMsgID + " NET_DVR_SLOT_EXCEED] 槽位达到上限。";
            case 234:
                return "[" + errorMsgID + " NET_DVR_NO_VD_IN_ARRAY] 阵列上不存在虚拟磁盘。";
            case 235:
                return "[" + errorMsgID + " NET_DVR_VD_SLOT_INVALID] 虚拟磁盘槽位无效。";
            case 236:
                return "[" + errorMsgID + " NET_DVR_PD_NO_ENOUGH_SPACE] 所需物理磁盘空间不足。";
            case 237:
                return "[" + errorMsgID + " NET_DVR_ARRAY_NONFUNCTION] 只有处于正常状态的阵列才能进行迁移。";
            case 238:
                return "[" + errorMsgID + " NET_DVR_ARRAY_NO_ENOUGH_SPACE] 阵列空间不足。";
            case 239:
                return "[" + errorMsgID + " NET_DVR_STOPPING_SCANNING_ARRAY] 正在执行安全拔盘或重新扫描。";
            case 240:
                return "[" + errorMsgID + " NET_DVR_NOT_SUPPORT_16T] 不支持创建大于16T的阵列。";
            case 300:
                return "[" + errorMsgID + " NET_DVR_ID_ERROR] 配置ID不合理。";
            case 301:
                return "[" + errorMsgID + " NET_DVR_POLYGON_ERROR] 多边形不符合要求。";
            case 302:
                return "[" + errorMsgID + " NET_DVR_RULE_PARAM_ERROR] 规则参数不合理。";
            case 303:
                return "[" + errorMsgID + " NET_DVR_RULE_CFG_CONFLICT] 配置信息冲突。";
            case 304:
                return "[" + errorMsgID + " NET_DVR_CALIBRATE_NOT_READY] 当前没有标定信息。";
            case 305:
                return "[" + errorMsgID + " NET_DVR_CAMERA_DATA_ERROR] 摄像机参数不合理。";
            case 306:
                return "[" + errorMsgID + " NET_DVR_CALIBRATE_DATA_UNFIT] 长度不够倾斜，不利于标定。";
            case 307:
                return "[" + errorMsgID + " NET_DVR_CALIBRATE_DATA_CONFILICT] 标定出错，以为所有点共线或者位置太集中。";
            case 308:
                return "[" + errorMsgID + " NET_DVR_CALIBRATE_CALC_FAIL] 摄像机标定参数值计算失败。";
            case 309:
                return "[" + errorMsgID + " NET_DVR_CALIBRATE_LINE_OUT_RECT] 输入的样本标定线超出了样本外接矩形框。";
            case 310:
                return "[" + errorMsgID + " NET_DVR_ENTER_RULE_NOT_READY] 没有设置进入区域。";
            case 311:
                return "[" + errorMsgID + " NET_DVR_AID_RULE_NO_INCLUDE_LANE] 交通事件规则中没有包括车道（特值拥堵和逆行）。";
            case 312:
                return "[" + errorMsgID + " NET_DVR_LANE_NOT_READY] 当前没有设置车道。";
            case 313:
                return "[" + errorMsgID + " NET_DVR_RULE_INCLUDE_TWO_WAY] 事件规则中包含2种不同方向。";
            case 314:
                return "[" + errorMsgID + " NET_DVR_LANE_TPS_RULE_CONFLICT] 车道和数据规则冲突。";
            case 315:
                return "[" + errorMsgID + " NET_DVR_NOT_SUPPORT_EVENT_TYPE] 不支持的事件类型。";
            case 316:
                return "[" + errorMsgID + " NET_DVR_LANE_NO_WAY] 车道没有方向。";
            case 317:
                return "[" + errorMsgID + " NET_DVR_SIZE_FILTER_ERROR] 尺寸过滤框不合理。";
            case 318:
                return "[" + errorMsgID + " NET_DVR_LIB_FFL_NO_FACE] 特征点定位时输入的图像没有人脸。";
            case 319:
                return "[" + errorMsgID + " NET_DVR_LIB_FFL_IMG_TOO_SMALL] 特征点定位时输入的图像太小。";
            case 320:
                return "[" + errorMsgID + " NET_DVR_LIB_FD_IMG_NO_FACE] 单张图像人脸检测时输入的图像没有人脸。";
            case 321:
                return "[" + errorMsgID + " NET_DVR_LIB_FACE_TOO_SMALL] 建模时人脸太小。";
            case 322:
                return "[" + errorMsgID + " NET_DVR_LIB_FACE_QUALITY_TOO_BAD] 建模时人脸图像质量太差。";
            case 323:
                return "[" + errorMsgID + " NET_DVR_KEY_PARAM_ERR] 高级参数设置错误。";
            case 324:
                return "[" + errorMsgID + " NET_DVR_CALIBRATE_DATA_ERR] 标定样本数目错误，或数据值错误，或样本点超出地平线。";
            case 325:
                return "[" + errorMsgID + " NET_DVR_CALIBRATE_DISABLE_FAIL] 所配置规则不允许取消标定。";
            // Codes from 401 to 446 carry texts about RTSP exchanges (DESCRIBE, SETUP, PLAY,
            // TEARDOWN), and realPlay tests 416 from this range.
            case 401:
                return "[" + errorMsgID + " NET_DVR_RTSP_ERROR_NOENOUGHPRI] 无权限：服务器返回401时，转成这个错误码。";
            case 402:
                return "[" + errorMsgID + " NET_DVR_RTSP_ERROR_ALLOC_RESOURCE] 分配资源失败。";
            case 403:
                return "[" + errorMsgID + " NET_DVR_RTSP_ERROR_PARAMETER] 参数错误。";
            case 404:
                return "[" + errorMsgID + " NET_DVR_RTSP_ERROR_NO_URL] 指定的URL地址不存在：服务器返回404时，转成这个错误码。";
            case 406:
                return "[" + errorMsgID + " NET_DVR_RTSP_ERROR_FORCE_STOP] 用户中途强行退出。";
            case 407:
                return "[" + errorMsgID + " NET_DVR_RTSP_GETPORTFAILED] 获取RTSP端口错误。";
            case 410:
                return "[" + errorMsgID + " NET_DVR_RTSP_DESCRIBERROR] RTSP DECRIBE交互错误。";
            case 411:
                return "[" + errorMsgID + " NET_DVR_RTSP_DESCRIBESENDTIMEOUT] RTSP DECRIBE发送超时。";
            case 412:
                return "[" + errorMsgID + " NET_DVR_RTSP_DESCRIBESENDERROR] RTSP DECRIBE发送失败。";
            case 413:
                return "[" + errorMsgID + " NET_DVR_RTSP_DESCRIBERECVTIMEOUT] RTSP DECRIBE接收超时。";
            case 414:
                return "[" + errorMsgID + " NET_DVR_RTSP_DESCRIBERECVDATALOST] RTSP DECRIBE接收数据错误。";
            case 415:
                return "[" + errorMsgID + " NET_DVR_RTSP_DESCRIBERECVERROR] RTSP DECRIBE接收失败。";
            case 416:
                return "[" + errorMsgID + " NET_DVR_RTSP_DESCRIBESERVERERR] RTSP DECRIBE服务器返回401,501等错误。";
            case 420:
                return "[" + errorMsgID + " NET_DVR_RTSP_SETUPERROR] RTSP SETUP交互错误。";
            case 421:
                return "[" + errorMsgID + " NET_DVR_RTSP_SETUPSENDTIMEOUT] RTSP SETUP发送超时。";
            case 422:
                return "[" + errorMsgID + " NET_DVR_RTSP_SETUPSENDERROR] RTSP SETUP发送错误。";
            case 423:
                return "[" + errorMsgID + " NET_DVR_RTSP_SETUPRECVTIMEOUT] RTSP SETUP接收超时。";
            case 424:
                return "[" + errorMsgID + " NET_DVR_RTSP_SETUPRECVDATALOST] RTSP SETUP接收数据错误。";
            case 425:
                return "[" + errorMsgID + " NET_DVR_RTSP_SETUPRECVERROR] RTSP SETUP接收失败。";
            case 426:
                return "[" + errorMsgID + " NET_DVR_RTSP_OVER_MAX_CHAN] 设备超过最大连接数。";
            case 430:
                return "[" + errorMsgID + " NET_DVR_RTSP_PLAYERROR] RTSP PLAY交互错误。";
            case 431:
                return "[" + errorMsgID + " NET_DVR_RTSP_PLAYSENDTIMEOUT] RTSP PLAY发送超时。";
            case 432:
                return "[" + errorMsgID + " NET_DVR_RTSP_PLAYSENDERROR] RTSP PLAY发送错误。";
            case 433:
                return "[" + errorMsgID + " NET_DVR_RTSP_PLAYRECVTIMEOUT] RTSP PLAT接收超时。";
            case 434:
                return "[" + errorMsgID + " NET_DVR_RTSP_PLAYRECVDATALOST] RTSP PLAY接收数据错误。";
            case 435:
                return "[" + errorMsgID + " NET_DVR_RTSP_PLAYRECVERROR] RTSP PLAY接收失败。";
            case 436:
                return "[" + errorMsgID + " NET_DVR_RTSP_PLAYSERVERERR] RTSP PLAY设备返回错误状态。";
            case 440:
                return "[" + errorMsgID + " NET_DVR_RTSP_TEARDOWNERROR] RTSP TEARDOWN交互错误。";
            case 441:
                return "[" + errorMsgID + " NET_DVR_RTSP_TEARDOWNSENDTIMEOUT] RTSP TEARDOWN发送超时。";
            case 442:
                return "[" + errorMsgID + " NET_DVR_RTSP_TEARDOWNSENDERROR] RTSP TEARDOWN发送错误。";
            case 443:
                return "[" + errorMsgID + " NET_DVR_RTSP_TEARDOWNRECVTIMEOUT] RTSP TEARDOWN接收超时。";
            case 444:
                return "[" + errorMsgID + " NET_DVR_RTSP_TEARDOWNRECVDATALOST] RTSP TEARDOWN接收数据错误。";
            case 445:
                return "[" + errorMsgID + " NET_DVR_RTSP_TEARDOWNRECVERROR] RTSP TEARDOWN接收失败。";
            case 446:
                return "[" + errorMsgID + " NET_DVR_RTSP_TEARDOWNSERVERERR] RTSP TEARDOWN设备返回错误状态。";
            // Codes from 500 to 528 carry the player library's texts, with 500 again meaning no
            // error.
            case 500:
                return "[" + errorMsgID + " NET_PLAYM4_NOERROR] 没有错误。";
            case 501:
                return "[" + errorMsgID + " NET_PLAYM4_PARA_OVER] 输入参数非法。";
            case 502:
                return "[" + errorMsgID + " NET_PLAYM4_ORDER_ERROR] 调用顺序不对。";
            case 503:
                return "[" + errorMsgID + " NET_PLAYM4_TIMER_ERROR] 多媒体时钟设置失败。";
            case 504:
                return "[" + errorMsgID + " NET_PLAYM4_DEC_VIDEO_ERROR] 视频解码失败。";
            case 505:
                return "[" + errorMsgID + " NET_PLAYM4_DEC_AUDIO_ERROR] 音频解码失败。";
            case 506:
                return "[" + errorMsgID + " NET_PLAYM4_ALLOC_MEMORY_ERROR] 分配内存失败。";
            case 507:
                return "[" + errorMsgID + " NET_PLAYM4_OPEN_FILE_ERROR] 文件操作失败。";
            case 508:
                return "[" + errorMsgID + " NET_PLAYM4_CREATE_OBJ_ERROR] 创建线程事件等失败。";
            case 509:
                return "[" + errorMsgID + " NET_PLAYM4_CREATE_DDRAW_ERROR] 创建directDraw失败。";
            case 510:
                return "[" + errorMsgID + " NET_PLAYM4_CREATE_OFFSCREEN_ERROR] 创建后端缓存失败。";
            case 511:
                return "[" + errorMsgID + " NET_PLAYM4_BUF_OVER] 缓冲区满，输入流失败。";
            case 512:
                return "[" + errorMsgID + " NET_PLAYM4_CREATE_SOUND_ERROR] 创建音频设备失败。";
            case 513:
                return "[" + errorMsgID + " NET_PLAYM4_SET_VOLUME_ERROR] 设置音量失败。";
            case 514:
                return "[" + errorMsgID + " NET_PLAYM4_SUPPORT_FILE_ONLY] 只能在播放文件时才能使用此接口。";
            case 515:
                return "[" + errorMsgID + " NET_PLAYM4_SUPPORT_STREAM_ONLY] 只能在播放流时才能使用此接口。";
            case 516:
                return "[" + errorMsgID + " NET_PLAYM4_SYS_NOT_SUPPORT] 系统不支持，解码器只能工作在Pentium";
            case 517:
                return "[" + errorMsgID + " NET_PLAYM4_FILEHEADER_UNKNOWN] 没有文件头。";
            case 518:
                return "[" + errorMsgID + " NET_PLAYM4_VERSION_INCORRECT] 解码器和编码器版本不对应。";
            case 519:
                return "[" + errorMsgID + " NET_PALYM4_INIT_DECODER_ERROR] 初始化解码器失败。";
            case 520:
                return "[" + errorMsgID + " NET_PLAYM4_CHECK_FILE_ERROR] 文件太短或码流无法识别。";
            case 521:
                return "[" + errorMsgID + " NET_PLAYM4_INIT_TIMER_ERROR] 初始化多媒体时钟失败。";
            case 522:
                return "[" + errorMsgID + " NET_PLAYM4_BLT_ERROR] 位拷贝失败。";
            case 523:
                return "[" + errorMsgID + " NET_PLAYM4_UPDATE_ERROR] 显示overlay失败。";
            case 524:
                return "[" + errorMsgID + " NET_PLAYM4_OPEN_FILE_ERROR_MULTI] 打开混合流文件失败。";
            case 525:
                return "[" + errorMsgID + " NET_PLAYM4_OPEN_FILE_ERROR_VIDEO] 打开视频流文件失败。";
            case 526:
                return "[" + errorMsgID + " NET_PLAYM4_JPEG_COMPRESS_ERROR] JPEG压缩错误。";
            case 527:
                return "[" + errorMsgID + " NET_PLAYM4_EXTRACT_NOT_SUPPORT] 不支持该文件版本。";
            case 528:
                return "[" + errorMsgID + " NET_PLAYM4_EXTRACT_DATA_ERROR] 提取文件数据失败。";
            // Codes from 678 to 700 carry QoS texts, with 700 meaning no error.
            case 678:
                return "[" + errorMsgID + " NET_QOS_ERR_SCHEDPARAMS_BAD_MINIMUM_INTERVAL] 预设的最小间隔错误。";
            case 679:
                return "[" + errorMsgID + " NET_QOS_ERR_SCHEDPARAMS_BAD_FRACTION] 预设分数错误。";
            case 680:
                return "[" + errorMsgID + " NET_QOS_ERR_SCHEDPARAMS_INVALID_BANDWIDTH] 预设的带宽值无效。";
            case 687:
                return "[" + errorMsgID + " NET_QOS_ERR_PACKET_TOO_BIG] 数据包太大。";
            case 688:
                return "[" + errorMsgID + " NET_QOS_ERR_PACKET_LENGTH] 数据包长度错误。";
            case 689:
                return "[" + errorMsgID + " NET_QOS_ERR_PACKET_VERSION] 数据包版本错误。";
            case 690:
                return "[" + errorMsgID + " NET_QOS_ERR_PACKET_UNKNOW] 未知数据包。";
            case 695:
                return "[" + errorMsgID + " NET_QOS_ERR_OUTOFMEM] 内存不足。";
            case 696:
                return "[" + errorMsgID + " NET_QOS_ERR_LIB_NOT_INITIALIZED] Lib库没有初始化。";
            case 697:
                return "[" + errorMsgID + " NET_QOS_ERR_SESSION_NOT_FOUND] 没有找到会话。";
            case 698:
                return "[" + errorMsgID + " NET_QOS_ERR_INVALID_ARGUMENTS] 参数无效。";
            case 699:
                return "[" + errorMsgID + " NET_QOS_ERROR] Qos 错误。";
            case 700:
                return "[" + errorMsgID + " NET_QOS_OK] 没有错误。";
            case 800:
                return "[" + errorMsgID + " NET_DVR_DEV_NET_OVERFLOW] 网络流量超过设备能力上限。";
            case 801:
                return "[" + errorMsgID + " NET_DVR_STATUS_RECORDFILE_WRITING_NOT_LOCK] 录像文件在录像，无法被锁定。";
            case 802:
                return "[" + errorMsgID + " NET_DVR_STATUS_CANT_FORMAT_LITTLE_DISK] 由于硬盘太小无法格式化。";
            // Codes from 901 to 912 describe window and decoder-output failures.
            case 901:
                return "[" + errorMsgID + " NET_ERR_WINCHAN_IDX] 开窗通道号错误。";
            case 902:
                return "[" + errorMsgID + " NET_ERR_WIN_LAYER] 窗口层数错误，单个屏幕上最多覆盖的窗口层数。";
            case 903:
                return "[" + errorMsgID + " NET_ERR_WIN_BLK_NUM] 窗口的块数错误，单个窗口可覆盖的屏幕个数。";
            case 904:
                return "[" + errorMsgID + " NET_ERR_OUTPUT_RESOLUTION] 输出分辨率错误。";
            case 905:
                return "[" + errorMsgID + " NET_ERR_LAYOUT] 布局号错误。";
            case 906:
                return "[" + errorMsgID + " NET_ERR_INPUT_RESOLUTION] 输入分辨率不支持。";
            case 907:
                return "[" + errorMsgID + " NET_ERR_SUBDEVICE_OFFLINE] 子设备不在线。";
            case 908:
                return "[" + errorMsgID + " NET_ERR_NO_DECODE_CHAN] 没有空闲解码通道。";
            case 909:
                return "[" + errorMsgID + " NET_ERR_MAX_WINDOW_ABILITY] 开窗能力上限。";
            case 910:
                return "[" + errorMsgID + " NET_ERR_ORDER_ERROR] 调用顺序有误。";
            case 911:
                return "[" + errorMsgID + " NET_ERR_PLAYING_PLAN] 正在执行预案。";
            case 912:
                return "[" + errorMsgID + " NET_ERR_DECODER_USED] 解码板正在使用。";
            // Any other code, including negative ones, gets this text with its number kept in the
            // brackets.
            default:
                return "[" + errorMsgID + " NET_???_??] 未知错误。";
        }
    }
}
