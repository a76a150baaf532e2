/*
 * Runs a live view from a network video device that a HikManager has already logged into, and
 * sends camera motion commands over the same session. preview() asks HCNetSDK for a real-play
 * stream, and each packet then reaches processRealData. There the first header packet opens a
 * PlayM4 port, hooks a one-shot display callback, opens the stream and starts play on the
 * SurfaceView, and every later packet is fed into that port. m_iPlayID and m_iPort carry the
 * session between calls: snapshots read from the port, PTZ commands use the play handle, and
 * stopPlay releases both. Set the device, surface and listener before preview().
 */
package com.evdeto.farming.hkmonitor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.util.CameraHelper;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.StringUtils;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.RealPlayCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 海康威视 实时画面
 */
public class HikPreviewManager {

    /**
     * Source of the login handle, the start channel and the device information; the first two are
     * read once in the constructor, the device information again on each preview() start to choose
     * the channel number.
     */
    private HikManager manager;

    // 监控通道（例如1）
    private int iFirstChannelNo = -1;

    // 注册登入句柄
    private int m_iLogID = -1;
    // 起始通道
    private int m_iStartChan = -1;
    // 实时播放句柄
    private int m_iPlayID = -1;
    // 回放句柄
    private int m_iPlaybackID = -1;
    // 播放库播放句柄
    private int m_iPort = -1;

    // 播放库实例
    private Player m_oPlayerSDK = null;

    /**
     * Exposes the shared player instance so that callers can run their own player calls on the
     * port returned by getM_iPort().
     */
    public Player getM_oPlayerSDK() {
        return m_oPlayerSDK;
    }

    // 实时播放句柄
    public int m_iPreviewHandle = -1;

    /**
     * preview() reports each refusal and each failed start through this listener, so it has to be
     * set before preview() runs.
     */
    private OnHikPreviewListener onPreviewListener;

    /**
     * One tag serves both android.util.Log and the app's L helper, so both logging paths can be
     * filtered together.
     */
    private final String TAG = "hik";

    private boolean m_bSurfaceCreated = false;

    private Logger logger = LoggerFactory.getLogger(HikPreviewManager.class);

    /**
     * Copies the login handle and start channel out of the manager once, as plain ints, so a later
     * login in the manager is not seen by this object. It then fetches the player instance.
     */
    public HikPreviewManager(HikManager manager) {
        this.manager = manager;
        m_iLogID = manager.getM_iLogID();
        m_iStartChan = manager.getM_m_iStartChan();
        initPlayer();
    }

    /**
     * Supplies the channel string for preview(), which reads it directly; it must be set and hold
     * an integer before a stream is started.
     */
    private DeviceBean device;

    public void setOnPreviewListener(OnHikPreviewListener onPreviewListener) {
        this.onPreviewListener = onPreviewListener;
    }

    /**
     * Decoder port taken by the first header packet, or -1 when none is held; capture() and
     * getImage() refuse to run while it is negative.
     */
    public int getM_iPort() {
        return m_iPort;
    }

    public void setDeviceBean(DeviceBean device) {
        this.device = device;
    }

    public DeviceBean getDevice() {
        return device;
    }

    /**
     * Used by play() only when the header packet arrives, later, inside the data callback, so the
     * view and its holder must still be valid at that point and not just when preview() is called.
     */
    private SurfaceView m_osurfaceView;

    public void setSurfaceView(SurfaceView surfaceView) {
        m_osurfaceView = surfaceView;
    }

    /**
     * Fetches the shared player instance and stores it; the constructor ignores the boolean
     * returned, so a null player only shows up at the first player call.
     */
    private boolean initPlayer() {
        m_oPlayerSDK = Player.getInstance();
        if (m_oPlayerSDK == null) {
            Log.e(TAG, "PlayCtrl getInstance failed!");
            onPreviewListener.showUserErrorMessage("PlayCtrl getInstance failed!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Broadcast app-wide once the first decoded frame is displayed, from the one-shot display
     * callback set up in processRealData.
     */
    public static final String ACTION_START_RENDERING = "action_start_rendering";

    /**
     * Broadcast when the real-play request fails with SDK error 416, which getErrorMsg lists as
     * the RTSP DESCRIBE server error.
     */
    public static final String ACTION_DVR_OUTLINE = "action_dvr_outline";

    /**
     * canShow is only stored and returned here; whatever it decides belongs to the callers.
     * isShowing turns true after a stream starts and false only when stopPlay finishes every
     * release step.
     */
    private boolean canShow = false;
    // 是否使用主码流
    private boolean linkModeMain = false;
    private boolean isShowing = false;

    /**
     * Read only when preview() starts a stream, so changing it while a stream runs takes effect
     * after that stream is stopped and started again.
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

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Lets callers overwrite isShowing without touching the stream handles, so the flag can
     * disagree with m_iPlayID and m_iPort.
     */
    public void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }


 /**
  * Toggles the live view: with no play handle it starts one, otherwise it stops the current one
  * through stopPlay. A start needs a login handle, no playback handle, a numeric channel string
  * and a successful NET_DVR_RealPlay_V30 call. Each refusal or failure is logged, sent to the
  * listener and leaves m_iPlayID at -1. Any exception, such as one from a null device or listener,
  * is logged and swallowed, so callers learn of failure only through the listener or isShowing.
  */
 public void preview() {
        try {
            // A negative login handle means the manager had not logged in when this object was
            // built; the copied value is not refreshed here.
            if (m_iLogID < 0) {
                Log.e(TAG, "please login on device first");
                onPreviewListener.showUserErrorMessage("please login on device first");
                return;

            }

            if (m_iPlayID < 0) {

                // A live view and a playback may not share the session; preview refuses to start
                // while the playback handle is non-negative.
                if (m_iPlaybackID >= 0) {
                    Log.i(TAG, "Please stop palyback first");
                    onPreviewListener.showUserErrorMessage("Please stop palyback first");
                    return;
                }

                // A new callback object is made for each start; it forwards every packet to
                // processRealData whatever real-play handle it reports.
                RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
                if (fRealDataCallBack == null) {
                    Log.e(TAG, "fRealDataCallBack object is failed!");
                    onPreviewListener.showUserErrorMessage("fRealDataCallBack object is failed!");
                    return;
                }

                NET_DVR_CLIENTINFO clientInfo = new NET_DVR_CLIENTINFO();

                // A channel string that fails this check is rejected here, before the parseInt
                // calls below can use it.
                if (!StringUtils.isNumeric(device.getChannel())) {
                    onPreviewListener.showUserErrorMessage("the channel isn't number");
                    return;
                }

                // The channel sent depends on the device info. If it reports analog channels or a
                // nonzero DVR type, the string is used as is, so "1" gives lChannel 1. Otherwise,
                // if it reports IP channels or a DVR type of 0, one is added, so "1" gives 2. When
                // the info is null or neither test passes, lChannel keeps whatever
                // NET_DVR_CLIENTINFO starts with.
                NET_DVR_DEVICEINFO_V30 mNetVrDeviceInfoV30 = manager.getM_oNetDvrDeviceInfoV30();
                if (mNetVrDeviceInfoV30 != null) {
                    if (mNetVrDeviceInfoV30.byChanNum > 0 || mNetVrDeviceInfoV30.byDVRType > 0) {
                        clientInfo.lChannel = Integer.parseInt(device.getChannel());
                    } else if (mNetVrDeviceInfoV30.byIPChanNum > 0 || mNetVrDeviceInfoV30.byDVRType == 0) {
                        clientInfo.lChannel = Integer.parseInt(device.getChannel()) + 1;
                    }
                }
                // Link mode 0 is sent when linkModeMain is set; otherwise 0x80000000, which as a
                // Java int is -2147483648, a value with only the top bit set.
                if (linkModeMain) {
                    clientInfo.lLinkMode = 0;
                } else {
                    clientInfo.lLinkMode = 0x80000000;
                }

                // A null multicast address is passed, so no multicast group is named in the
                // request.
                clientInfo.sMultiCastIP = null;
                // On success the returned handle becomes the session's play handle, which stopPlay
                // and every PTZ method use; a negative value means the request failed.
                m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(m_iLogID, clientInfo, fRealDataCallBack, true);
                if (m_iPlayID < 0) {
                    Log.e(TAG, "NET_DVR_RealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    // Error 416 is also announced app-wide through ACTION_DVR_OUTLINE so that its
                    // receivers learn of it; every failure, 416 included, still reaches the
                    // listener.
                    if (HCNetSDK.getInstance().NET_DVR_GetLastError() == 416) {
                        MyApp.getInstance().sendBroadcast(new Intent(ACTION_DVR_OUTLINE));
                    }
                    onPreviewListener.showUserErrorMessage("NET_DVR_RealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    return;
                }
                // Set once the SDK has accepted the request; the picture itself appears later,
                // after the header packet reaches processRealData and play starts.
                isShowing = true;
                Log.i(TAG, "NetSdk Play sucess ***********************3***************************");
            } else {
                // 停止播放
                stopPlay();
            }
        } catch (Exception err) {
            Log.e(TAG, "error: " + err.toString());
        }
    }

    /**
     * Saves the current decoded frame as a BMP file in the external storage root, named by the
     * local time. It needs an open port and asks the player for the picture size, then sizes the
     * buffer at five bytes per pixel: 1280x720 gives 4,608,000 bytes. Failures are only logged;
     * nothing is returned to the caller or shown to the user.
     */
    public void capture() {
        try {
            if (m_iPort < 0) {
                Log.e(TAG, "please start preview first");
                return;
            }

            // Width and height come back through MPInteger holders, since a Java int argument
            // cannot be written by the callee.
            Player.MPInteger pWidth = new Player.MPInteger();
            Player.MPInteger pHeight = new Player.MPInteger();

            if (!m_oPlayerSDK.getPictureSize(m_iPort, pWidth, pHeight)) {
                Log.e(TAG, "getPictureSize failed with error code:" + m_oPlayerSDK.getLastError(m_iPort));
                return;
            }

            int nSize = 5 * pWidth.value * pHeight.value;
            byte[] picBuf = new byte[nSize];
            Player.MPInteger stSize = new Player.MPInteger();

            // nSize tells getBMP how large the buffer is, and stSize receives the bytes it
            // actually filled, which is why the write below stops at stSize.value.
            if (!m_oPlayerSDK.getBMP(m_iPort, picBuf, nSize, stSize)) {
                Log.e(TAG, "getBMP failed with error code:" + m_oPlayerSDK.getLastError(m_iPort));
                return;
            }

            // hh is the 12-hour hour, so 14:05:09 formats as 02:05:09 and the name carries no AM
            // or PM mark; Locale.CHINA fixes the locale-dependent parts of the format whatever the
            // device locale is.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh:mm:ss", Locale.CHINA);
            String date = sDateFormat.format(new Date());
            // The file goes straight into the external storage root, with the formatted time as
            // its name and a .bmp extension.
            FileOutputStream file = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/" + date + ".bmp");
            file.write(picBuf, 0, stSize.value);

            file.close();
        } catch (Exception err) {
            Log.e(TAG, "error: " + err.toString());
        }
    }

    /**
     * Wraps processRealData in the SDK callback type, fixing the play-view number at 1 and the
     * stream mode at 0, which processRealData hands to setStreamOpenMode.
     */
    private RealPlayCallBack getRealPlayerCbf() {
        return new RealPlayCallBack() {
            @Override
            public void fRealDataCallBack(int iRealHandleEx, int iDataType, byte[] pDataBuffer, int iDataSize) {
                processRealData(1, iDataType, pDataBuffer, iDataSize, 0);
            }
        };
    }

    /**
     * Routes each packet by type. A system-header packet sets up decoding once: it takes a free
     * port, sets the stream mode, a key, a one-shot display callback and a ten-frame display
     * buffer, opens the stream with the header bytes and starts play on the surface. Every other
     * packet type goes to inputData on the current port. A failing setup step logs and returns
     * with m_iPort already assigned, so later header packets are ignored while data packets keep
     * going to that port.
     */
    private void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode) {
        try {
            if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
                // A port that is already held means setup has run; repeated header packets are
                // dropped so a second port is never taken for the same stream.
                if (m_iPort >= 0) {
                    return;
                }

                // The port is stored before setup finishes, which is what makes the check above
                // skip later headers, even after a failed setup step.
                m_iPort = m_oPlayerSDK.getPort();
                if (m_iPort == -1) {
                    Log.e(TAG, "getPort is failed with: " + m_oPlayerSDK.getLastError(m_iPort));
                    return;
                }

                Log.i(TAG, "getPort succ with: " + m_iPort);
                // A header with no bytes leaves the port assigned but neither opened nor playing.
                if (iDataSize > 0) {
                    if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, iStreamMode)) {
                        Log.e(TAG, "setStreamOpenMode failed");
                        return;
                    }

                    // The key bytes come from a fixed string in the platform's default charset,
                    // and 128 is passed as the length argument; a failure here stops setup before
                    // the stream is opened.
                    if (!m_oPlayerSDK.setSecretKey(m_iPort, 1, "ge_security_3477".getBytes(), 128)) {
                        Log.e(TAG, "setSecretKey failed");
                        return;
                    }

                    // The callback runs for displayed frames. Its first call broadcasts
                    // ACTION_START_RENDERING and then clears itself with setDisplayCB(port, null),
                    // so the broadcast goes out once per opened port when the removal works; if
                    // the removal fails, each further frame broadcasts again.
                    PlayerCallBack.PlayerDisplayCB playerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {

                        @Override
                        public void onDisplay(int port, byte[] data, int dataLength, int width, int height, int frameTime, int dataType, int reserved) {
                            MyApp.getInstance().sendBroadcast(new Intent(ACTION_START_RENDERING));
                            // 开始渲染后移除显示回调
                            L.d(TAG, "开始画面渲染");
                            if (Player.getInstance().setDisplayCB(m_iPort, null)) {
                                L.i(TAG, "移除显示回调成功！");
                            } else {
                                L.e(TAG, "移除显示回调失败！");
                            }
                        }
                    };
                    // If the callback cannot be set, setup stops before the stream is opened, so
                    // no picture appears and, since the port is already held, the header path does
                    // not run again for it.
                    if (!Player.getInstance().setDisplayCB(m_iPort, playerDisplayCB)) {
                        L.e(TAG, "设置显示回调失败！");
                        return;
                    } else {
                        L.i(TAG, "设置显示回调成功！");
                    }

                    //视频流设置

                    if (!Player.getInstance().setDisplayBuf(m_iPort, 10)) {
                        L.e(TAG, "设置播放缓冲区最大缓冲帧数失败！");
                        return;
                    } else {
                        L.i(TAG, "设置播放缓冲区最大缓冲帧数成功！");
                    }

                    // The header bytes open the stream with a source buffer of 2 * 1024 * 1024 =
                    // 2,097,152 bytes; all later packets are appended to it by inputData.
                    if (!m_oPlayerSDK.openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) {
                        Log.e(TAG, "openStream failed");
                        return;
                    }

                    // Play renders onto the SurfaceView's holder at the moment the header arrives,
                    // so the view passed to setSurfaceView must be set by then.
                    if (!m_oPlayerSDK.play(m_iPort, m_osurfaceView.getHolder())) {
                        Log.e(TAG, "play failed");
                        Log.i(TAG, "play failed");
                        return;
                    }
                }
            } else {
                // Data packets go straight to the current port, and the result of inputData is
                // ignored.
                m_oPlayerSDK.inputData(m_iPort, pDataBuffer, iDataSize);
            }
        } catch (Exception err) {
            L.e(TAG, "视频流解码异常！" + err.toString());
        }
    }

    /**
     * Releases the live view in a fixed order: network stream, decoder stop, stream close, port
     * free. Any failed step returns at once. Once the network stream is stopped m_iPlayID is reset,
     * so a later preview() starts a new stream; a failed player step leaves m_iPort and isShowing
     * unchanged.
     */
    public void stopPlay() {
        // Stops whatever handle m_iPreviewHandle holds before anything else; the result is
        // ignored, so the rest of the method runs whatever this call returns.
        HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPreviewHandle);

        // With no play handle there is nothing more to release here, and the decoder port is left
        // as it is.
        if (m_iPlayID < 0) {
            Log.e(TAG, "m_iPlayID < 0");
            return;
        }
        // 先停止流,再停止解码库
        if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
            Log.e(TAG, "StopRealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        // Once cleared, the PTZ methods and preview's toggle treat the session as stopped, though
        // m_iPort may still hold a port if a player step below fails; processRealData then ignores
        // new header packets, because that port is still set.
        m_iPlayID = -1;

        // Player teardown runs stop, closeStream and freePort, the reverse of the getPort,
        // openStream and play steps in processRealData.
        if (!m_oPlayerSDK.stop(m_iPort)) {
            Log.e(TAG, "stop is failed!");
            return;
        }

        if (!m_oPlayerSDK.closeStream(m_iPort)) {
            Log.e(TAG, "closeStream is failed!");
            return;
        }

        if (!m_oPlayerSDK.freePort(m_iPort)) {
            Log.e(TAG, "freePort is failed!" + m_iPort);
            return;
        }

        // The port is reset only after every release step succeeded. The next header then
        // opens a fresh port.
        m_iPort = -1;


        isShowing = false;
    }

    /**
     * Frees the decoder port without the stop and closeStream calls that stopPlay makes, and
     * clears m_iPort whatever freePort returns, so the next header packet takes a new port. The
     * play handle and isShowing are left unchanged.
     */
    public void freePlayer() {
        m_oPlayerSDK.freePort(m_iPort);
        m_iPort = -1;
    }

    /**
     * Saves the current frame as a JPEG in a file from CameraHelper and returns true only when
     * every step succeeds. The buffer is sized at five bytes per pixel as in capture(): 640x480
     * gives 1,536,000 bytes, and getJPEG reports the length actually filled in stSize, which is
     * what gets written. The finally block closes the stream on the success path and on each
     * failure after it was opened.
     */
    public boolean getImage() {
        FileOutputStream file = null;
        try {

            if (m_iPort < 0) {
                L.e(TAG, "please start preview first");
                return false;
            }

            Player.MPInteger pWidth = new Player.MPInteger();
            Player.MPInteger pHeight = new Player.MPInteger();

            if (!Player.getInstance().getPictureSize(m_iPort, pWidth, pHeight)) {
                L.e(TAG, "getPictureSize failed with error code:" + Player.getInstance().getLastError(m_iPort));
                return false;
            }

            int nSize = 5 * pWidth.value * pHeight.value;
            byte[] picBuf = new byte[nSize];
            Player.MPInteger stSize = new Player.MPInteger();

            if (!Player.getInstance().getJPEG(m_iPort, picBuf, nSize, stSize)) {
                L.e(TAG, "getBMP failed with error code:" + Player.getInstance().getLastError(m_iPort));
                return false;
            }

            // If CameraHelper returns null here, the FileOutputStream constructor throws, and the
            // catch below turns that into a false result.
            File mediaFile = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_IMAGE);
            file = new FileOutputStream(mediaFile);
            file.write(picBuf, 0, stSize.value);

            // The broadcast goes out after the bytes are written but while the stream is still
            // open; the finally block closes it afterwards.
            CameraHelper.sendBroadcast(MyApp.getInstance(), mediaFile);

        } catch (Exception err) {
            L.e(TAG, "error: " + err.toString());
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    L.e(TAG, "error: " + e.toString());
                }
            }
        }
        return true;
    }

    /**
     * Starts camera motion for a direction index from 1 to 9. Each index maps to a fixed PTZ
     * command code, the third argument 0 marks a start, and the speed is always 2. Any other
     * index, or a missing play handle, sends nothing. stopMove with the same index sends the same
     * code with 1 in place of 0.
     */
    public void startMove(int index) {
        if (m_iPlayID < 0)
            return;

        // dwPTZCommand only carries the code into the call in each case; its starting value 0 is
        // never sent, because the default case makes no call.
        int dwPTZCommand = 0;
        switch (index) {
            case 1:
                dwPTZCommand = 27;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
                break;
            case 2:
                dwPTZCommand = 22;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
                break;
            case 3:
                dwPTZCommand = 28;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
                break;
            case 4:
                dwPTZCommand = 23;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
                break;
            case 5:
                dwPTZCommand = 29;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
                break;
            case 6:
                dwPTZCommand = 24;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
                break;
            case 7:
                dwPTZCommand = 25;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
                break;
            case 8:
                dwPTZCommand = 21;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
                break;
            case 9:
                dwPTZCommand = 26;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors startMove case by case with the same index-to-code table, differing only in the
     * third argument, 1 instead of 0. The code sent depends on the index alone, so a caller must
     * pass the index it started with; after stopPlay the play handle is -1 and nothing is sent.
     */
    public void stopMove(int index) {
        if (m_iPlayID < 0)
            return;

        int dwPTZCommand = 0;
        switch (index) {
            case 1:
                dwPTZCommand = 27;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
                break;
            case 2:
                dwPTZCommand = 22;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
                break;
            case 3:
                dwPTZCommand = 28;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
                break;
            case 4:
                dwPTZCommand = 23;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
                break;
            case 5:
                dwPTZCommand = 29;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
                break;
            case 6:
                dwPTZCommand = 24;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
                break;
            case 7:
                dwPTZCommand = 25;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
                break;
            case 8:
                dwPTZCommand = 21;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
                break;
            case 9:
                dwPTZCommand = 26;
                HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
                break;
            default:
                break;
        }

    }

    /**
     * The sign of index picks the code: a negative index sends 12, zero or a positive index sends
     * 11, each with start flag 0 and speed 2. Index 0 therefore behaves like a positive index.
     */
    public void startZoom(int index) {
        if (m_iPlayID < 0)
            return;

        if (index < 0)
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 12, 0, 2);
        else
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 11, 0, 2);
    }

    /**
     * Sends the code that startZoom chose for the same sign of index, with flag 1; an index of the
     * other sign stops the other code instead.
     */
    public void stopZoom(int index) {
        if (m_iPlayID < 0)
            return;

        if (index < 0)
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 12, 1, 2);
        else
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 11, 1, 2);
    }

    /**
     * A negative index sends 13, zero or a positive index sends 14, with start flag 0 and speed 2;
     * here the negative side gets the smaller code, the reverse of zoom, where it gets 12 over 11.
     */
    public void startFocus(int index) {
        if (m_iPlayID < 0)
            return;

        if (index < 0)
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 13, 0, 2);
        else
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 14, 0, 2);
    }

    /**
     * Sends 13 or 14 with flag 1, chosen by the sign of index the same way startFocus chose them,
     * so the sign must match the start call.
     */
    public void stopFocus(int index) {
        if (m_iPlayID < 0)
            return;

        if (index < 0)
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 13, 1, 2);
        else
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 14, 1, 2);
    }

    /**
     * A negative index sends 15, zero or a positive index sends 16, with start flag 0 and speed 2;
     * the matching stop is stopIris with an index of the same sign.
     */
    public void startIris(int index) {
        if (m_iPlayID < 0)
            return;

        if (index < 0)
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 15, 0, 2);
        else
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 16, 0, 2);
    }

    /**
     * Sends 15 or 16 with flag 1, chosen by the sign of index as in startIris; like every PTZ
     * method here it does nothing without a play handle.
     */
    public void stopIris(int index) {
        if (m_iPlayID < 0)
            return;

        if (index < 0)
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 15, 1, 2);
        else
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 16, 1, 2);
    }



    /**
     * Turns an SDK error code into a log string "[code NAME] description", with the description in
     * Chinese. The cases fall into blocks: 0 to 97, then 99 and 150, 200 to 240, 300 to 325, 401
     * to 446 with gaps, 500 to 528, 678 to 700 with gaps, 800 to 802 and 901 to 912. Any other
     * code, such as 98 or 405, reaches the default. For example 416 returns the RTSP DESCRIBE
     * server error entry.
     */
    private String getErrorMsg(int code) {
        switch (code) {

            case 0:
                // Each entry builds its text by concatenating the input code, so the bracketed
                // number always equals the value passed in.
                return "[" + code + " NET_DVR_NOERROR] 没有错误。";

            case 1:
                return "[" + code + " NET_DVR_PASSWORD_ERROR] 用户名密码错误。注册时输入的用户名或者密码错误。";

            case 2:
                return "[" + code + " NET_DVR_NOENOUGHPRI] 权限不足。该注册用户没有权限执行当前对设备的操作，可以与远程用户参数配置做对比。";

            case 3:
                return "[" + code + " NET_DVR_NOINIT] SDK未初始化。";

            case 4:
                return "[" + code + " NET_DVR_CHANNEL_ERROR] 通道号错误。设备没有对应的通道号。";

            case 5:
                return "[" + code + " NET_DVR_OVER_MAXLINK] 设备总的连接数超过最大。";

            case 6:
                return "[" + code + " NET_DVR_VERSIONNOMATCH] 版本不匹配。SDK和设备的版本不匹配。";

            case 7:
                return "[" + code + " NET_DVR_NETWORK_FAIL_CONNECT] 连接设备失败。设备不在线或网络原因引起的连接超时等。";

            case 8:
                return "[" + code + " NET_DVR_NETWORK_SEND_ERROR] 向设备发送失败。";

            case 9:
                return "[" + code + " NET_DVR_NETWORK_RECV_ERROR] 从设备接收数据失败。";

            case 10:
                return "[" + code + " NET_DVR_NETWORK_RECV_TIMEOUT] 从设备接收数据超时。";

            case 11:
                return "[" + code + " NET_DVR_NETWORK_ERRORDATA] 传送的数据有误。发送给设备或者从设备接收到的数据错误，如远程参数配置时输入设备不支持的值。";

            case 12:
                return "[" + code + " NET_DVR_ORDER_ERROR] 调用次序错误。";

            case 13:
                return "[" + code + " NET_DVR_OPERNOPERMIT] 无此权限。";

            case 14:
                return "[" + code + " NET_DVR_COMMANDTIMEOUT] 设备命令执行超时。";

            case 15:
                return "[" + code + " NET_DVR_ERRORSERIALPORT] 串口号错误。指定的设备串口号不存在。";

            case 16:
                return "[" + code + " NET_DVR_ERRORALARMPORT] 报警端口错误。指定的设备报警输出端口不存在。";

            case 17:
                return "[" + code + " NET_DVR_PARAMETER_ERROR] 参数错误。SDK接口中给入的输入或输出参数为空，或者参数格式或值不符合要求。";

            case 18:
                return "[" + code + " NET_DVR_CHAN_EXCEPTION] 设备通道处于错误状态。";

            case 19:
                return "[" + code + " NET_DVR_NODISK] 设备无硬盘。当设备无硬盘时，对设备的录像文件、硬盘配置等操作失败。";

            case 20:
                return "[" + code + " NET_DVR_ERRORDISKNUM] 硬盘号错误。当对设备进行硬盘管理操作时，指定的硬盘号不存在时返回该错误。";

            case 21:
                return "[" + code + " NET_DVR_DISK_FULL] 设备硬盘满。";

            case 22:
                return "[" + code + " NET_DVR_DISK_ERROR] 设备硬盘出错。";

            case 23:
                return "[" + code + " NET_DVR_NOSUPPORT] 设备不支持。";

            case 24:
                return "[" + code + " NET_DVR_BUSY] 设备忙。";

            case 25:
                return "[" + code + " NET_DVR_MODIFY_FAIL] 设备修改不成功。";

            case 26:
                return "[" + code + " NET_DVR_PASSWORD_FORMAT_ERROR] 密码输入格式不正确。";

            case 27:
                return "[" + code + " NET_DVR_DISK_FORMATING] 硬盘正在格式化，不能启动操作。";

            case 28:
                return "[" + code + " NET_DVR_DVRNORESOURCE] 设备资源不足。";

            case 29:
                return "[" + code + " NET_DVR_DVROPRATEFAILED] 设备操作失败。";

            case 30:
                return "[" + code + " NET_DVR_OPENHOSTSOUND_FAIL] 语音对讲、语音广播操作中采集本地音频或打开音频输出失败。";

            case 31:
                return "[" + code + " NET_DVR_DVRVOICEOPENED] 设备语音对讲被占用。";

            case 32:
                return "[" + code + " NET_DVR_TIMEINPUTERROR] 时间输入不正确。";

            case 33:
                return "[" + code + " NET_DVR_NOSPECFILE] 回放时设备没有指定的文件。";

            case 34:
                return "[" + code + " NET_DVR_CREATEFILE_ERROR] 创建文件出错。本地录像、保存图片、获取配置文件和远程下载录像时创建文件失败。";

            case 35:
                return "[" + code + " NET_DVR_FILEOPENFAIL] 打开文件出错。设置配置文件、设备升级、上传审讯文件时打开文件失败。";

            case 36:
                return "[" + code + " NET_DVR_OPERNOTFINISH] 上次的操作还没有完成。";

            case 37:
                return "[" + code + " NET_DVR_GETPLAYTIMEFAIL] 获取当前播放的时间出错。";

            case 38:
                return "[" + code + " NET_DVR_PLAYFAIL] 播放出错。";

            case 39:
                return "[" + code + " NET_DVR_FILEFORMAT_ERROR] 文件格式不正确。";

            case 40:
                return "[" + code + " NET_DVR_DIR_ERROR] 路径错误。";

            case 41:
                return "[" + code + " NET_DVR_ALLOC_RESOURCE_ERROR] SDK资源分配错误。";

            case 42:
                return "[" + code + " NET_DVR_AUDIO_MODE_ERROR] 声卡模式错误。当前打开声音播放模式与实际设置的模式不符出错。";

            case 43:
                return "[" + code + " NET_DVR_NOENOUGH_BUF] 缓冲区太小。接收设备数据的缓冲区或存放图片缓冲区不足。";

            case 44:
                return "[" + code + " NET_DVR_CREATESOCKET_ERROR] 创建SOCKET出错。";

            case 45:
                return "[" + code + " NET_DVR_SETSOCKET_ERROR] 设置SOCKET出错。";

            case 46:
                return "[" + code + " NET_DVR_MAX_NUM] 个数达到最大。分配的注册连接数、预览连接数超过SDK支持的最大数。";

            case 47:
                return "[" + code + " NET_DVR_USERNOTEXIST] 用户不存在。注册的用户ID已注销或不可用。";

            case 48:
                return "[" + code + " NET_DVR_WRITEFLASHERROR] 写FLASH出错。设备升级时写FLASH失败。";

            case 49:
                return "[" + code + " NET_DVR_UPGRADEFAIL] 设备升级失败。网络或升级文件语言不匹配等原因升级失败。";

            case 50:
                return "[" + code + " NET_DVR_CARDHAVEINIT] 解码卡已经初始化过。";

            case 51:
                return "[" + code + " NET_DVR_PLAYERFAILED] 调用播放库中某个函数失败。";

            case 52:
                return "[" + code + " NET_DVR_MAX_USERNUM] 登录设备的用户数达到最大。";

            case 53:
                return "[" + code + " NET_DVR_GETLOCALIPANDMACFAIL] 获得本地PC的IP地址或物理地址失败。";

            case 54:
                return "[" + code + " NET_DVR_NOENCODEING] 设备该通道没有启动编码。";

            case 55:
                return "[" + code + " NET_DVR_IPMISMATCH] IP地址不匹配。";

            case 56:
                return "[" + code + " NET_DVR_MACMISMATCH] MAC地址不匹配。";

            case 57:
                return "[" + code + " NET_DVR_UPGRADELANGMISMATCH] 升级文件语言不匹配。";

            case 58:
                return "[" + code + " NET_DVR_MAX_PLAYERPORT] 播放器路数达到最大。";

            case 59:
                return "[" + code + " NET_DVR_NOSPACEBACKUP] 备份设备中没有足够空间进行备份。";

            case 60:
                return "[" + code + " NET_DVR_NODEVICEBACKUP] 没有找到指定的备份设备。";

            case 61:
                return "[" + code + " NET_DVR_PICTURE_BITS_ERROR] 图像素位数不符，限24色。";

            case 62:
                return "[" + code + " NET_DVR_PICTURE_DIMENSION_ERROR] 图片高*宽超限，限128*256。";

            case 63:
                return "[" + code + " NET_DVR_PICTURE_SIZ_ERROR] 图片大小超限，限100K。";

            case 64:
                return "[" + code + " NET_DVR_LOADPLAYERSDKFAILED] 载入当前目录下Player Sdk出错。";

            case 65:
                return "[" + code + " NET_DVR_LOADPLAYERSDKPROC_ERROR] 找不到Player Sdk中某个函数入口。";

            case 66:
                return "[" + code + " NET_DVR_LOADDSSDKFAILED] 载入当前目录下DSsdk出错。";

            case 67:
                return "[" + code + " NET_DVR_LOADDSSDKPROC_ERROR] 找不到DsSdk中某个函数入口。";

            case 68:
                return "[" + code + " NET_DVR_DSSDK_ERROR] 调用硬解码库DsSdk中某个函数失败。";

            case 69:
                return "[" + code + " NET_DVR_VOICEMONOPOLIZE] 声卡被独占。";

            case 70:
                return "[" + code + " NET_DVR_JOINMULTICASTFAILED] 加入多播组失败。";

            case 71:
                return "[" + code + " NET_DVR_CREATEDIR_ERROR] 建立日志文件目录失败。";

            case 72:
                return "[" + code + " NET_DVR_BINDSOCKET_ERROR] 绑定套接字失败。";

            case 73:
                return "[" + code + " NET_DVR_SOCKETCLOSE_ERROR] socket连接中断，此错误通常是由于连接中断或目的地不可达。";

            case 74:
                return "[" + code + " NET_DVR_USERID_ISUSING] 注销时用户ID正在进行某操作。";

            case 75:
                return "[" + code + " NET_DVR_SOCKETLISTEN_ERROR] 监听失败。";

            case 76:
                return "[" + code + " NET_DVR_PROGRAM_EXCEPTION] 程序异常。";

            case 77:
                return "[" + code + " NET_DVR_WRITEFILE_FAILED] 写文件失败。本地录像、远程下载录像、下载图片等操作时写文件失败。";

            case 78:
                return "[" + code + " NET_DVR_FORMAT_READONLY] 禁止格式化只读硬盘。";

            case 79:
                return "[" + code + " NET_DVR_WITHSAMEUSERNAME] 远程用户配置结构中存在相同的用户名。";

            case 80:
                return "[" + code + " NET_DVR_DEVICETYPE_ERROR] 导入参数时设备型号不匹配。";

            case 81:
                return "[" + code + " NET_DVR_LANGUAGE_ERROR] 导入参数时语言不匹配。";

            case 82:
                return "[" + code + " NET_DVR_PARAVERSION_ERROR] 导入参数时软件版本不匹配。";

            case 83:
                return "[" + code + " NET_DVR_IPCHAN_NOTALIVE] 预览时外接IP通道不在线。";

            case 84:
                return "[" + code + " NET_DVR_RTSP_SDK_ERROR] 加载标准协议通讯库StreamTransClient失败。";

            case 85:
                return "[" + code + " NET_DVR_CONVERT_SDK_ERROR] 加载转封装库失败。";

            case 86:
                return "[" + code + " NET_DVR_IPC_COUNT_OVERFLOW] 超出最大的IP接入通道数。";

            case 87:
                return "[" + code + " NET_DVR_MAX_ADD_NUM] 添加录像标签或者其他操作超出最多支持的个数。";

            case 88:
                return "[" + code + " NET_DVR_PARAMMODE_ERROR] 图像增强仪，参数模式错误（用于硬件设置时，客户端进行软件设置时错误值）。";

            case 89:
                return "[" + code + " NET_DVR_CODESPITTER_OFFLINE] 码分器不在线。";

            case 90:
                return "[" + code + " NET_DVR_BACKUP_COPYING] 设备正在备份。";

            case 91:
                return "[" + code + " NET_DVR_CHAN_NOTSUPPORT] 通道不支持该操作。";

            case 92:
                return "[" + code + " NET_DVR_CALLINEINVALID] 高度线位置太集中或长度线不够倾斜。";

            case 93:
                return "[" + code + " NET_DVR_CALCANCELCONFLICT] 取消标定冲突，如果设置了规则及全局的实际大小尺寸过滤。";

            case 94:
                return "[" + code + " NET_DVR_CALPOINTOUTRANGE] 标定点超出范围。";

            case 95:
                return "[" + code + " NET_DVR_FILTERRECTINVALID] 尺寸过滤器不符合要求。";

            case 96:
                return "[" + code + " NET_DVR_DDNS_DEVOFFLINE] 设备没有注册到ddns上。";

            case 97:
                return "[" + code + " NET_DVR_DDNS_INTER_ERROR] DDNS 服务器内部错误。";

            // Codes 200 to 240 carry the disk array and virtual disk errors, all under NET_DVR
            // names.
            case 200:
                return "[" + code + " NET_DVR_NAME_NOT_ONLY] 名称已存在。";

            case 201:
                return "[" + code + " NET_DVR_OVER_MAX_ARRAY] 阵列达到上限。";

            case 202:
                return "[" + code + " NET_DVR_OVER_MAX_VD] 虚拟磁盘达到上限。";

            case 203:
                return "[" + code + " NET_DVR_VD_SLOT_EXCEED] 虚拟磁盘槽位已满。";

            case 204:
                return "[" + code + " NET_DVR_PD_STATUS_INVALID] 重建阵列所需物理磁盘状态错误。";

            case 205:
                return "[" + code + " NET_DVR_PD_BE_DEDICATE_SPARE] 重建阵列所需物理磁盘为指定热备。";

            case 206:
                return "[" + code + " NET_DVR_PD_NOT_FREE] 重建阵列所需物理磁盘非空闲。";

            case 207:
                return "[" + code + " NET_DVR_CANNOT_MIG2NEWMODE] 不能从当前的阵列类型迁移到新的阵列类型。";

            case 208:
                return "[" + code + " NET_DVR_MIG_PAUSE] 迁移操作已暂停。";

            case 209:
                return "[" + code + " NET_DVR_MIG_CANCEL] 正在执行的迁移操作已取消。";

            case 210:
                return "[" + code + " NET_DVR_EXIST_VD] 阵列上存在虚拟磁盘，无法删除阵列。";

            case 211:
                return "[" + code + " NET_DVR_TARGET_IN_LD_FUNCTIONAL] 对象物理磁盘为虚拟磁盘组成部分且工作正常。";

            case 212:
                return "[" + code + " NET_DVR_HD_IS_ASSIGNED_ALREADY] 指定的物理磁盘被分配为虚拟磁盘。";

            case 213:
                return "[" + code + " NET_DVR_INVALID_HD_COUNT] 物理磁盘数量与指定的RAID等级不匹配。";

            case 214:
                return "[" + code + " NET_DVR_LD_IS_FUNCTIONAL] 阵列正常，无法重建。";

            case 215:
                return "[" + code + " NET_DVR_BGA_RUNNING] 存在正在执行的后台任务。";

            case 216:
                return "[" + code + " NET_DVR_LD_NO_ATAPI] 无法用ATAPI盘创建虚拟磁盘。";

            case 217:
                return "[" + code + " NET_DVR_MIGRATION_NOT_NEED] 阵列无需迁移。";

            case 218:
                return "[" + code + " NET_DVR_HD_TYPE_MISMATCH] 物理磁盘不属于同意类型。";

            case 219:
                return "[" + code + " NET_DVR_NO_LD_IN_DG] 无虚拟磁盘，无法进行此项操作。";

            case 220:
                return "[" + code + " NET_DVR_NO_ROOM_FOR_SPARE] 磁盘空间过小，无法被指定为热备盘。";

            case 221:
                return "[" + code + " NET_DVR_SPARE_IS_IN_MULTI_DG] 磁盘已被分配为某阵列热备盘。";

            case 222:
                return "[" + code + " NET_DVR_DG_HAS_MISSING_PD] 阵列缺少盘。";

            case 223:
                return "[" + code + " NET_DVR_NAME_EMPTY] 名称为空。";

            case 224:
                return "[" + code + " NET_DVR_INPUT_PARAM] 输入参数有误。";

            case 225:
                return "[" + code + " NET_DVR_PD_NOT_AVAILABLE] 物理磁盘不可用。";

            case 226:
                return "[" + code + " NET_DVR_ARRAY_NOT_AVAILABLE] 阵列不可用。";

            case 227:
                return "[" + code + " NET_DVR_PD_COUNT] 物理磁盘数不正确。";

            case 228:
                return "[" + code + " NET_DVR_VD_SMALL] 虚拟磁盘太小。";

            case 229:
                return "[" + code + " NET_DVR_NO_EXIST] 不存在。";

            case 230:
                return "[" + code + " NET_DVR_NOT_SUPPORT] 不支持该操作。";

            case 231:
                return "[" + code + " NET_DVR_NOT_FUNCTIONAL] 阵列状态不是正常状态。";

            case 232:
                return "[" + code + " NET_DVR_DEV_NODE_NOT_FOUND] 虚拟磁盘设备节点不存在。";

            case 233:
                return "[" + code + " NET_DVR_SLOT_EXCEED] 槽位达到上限。";

            case 234:
                return "[" + code + " NET_DVR_NO_VD_IN_ARRAY] 阵列上不存在虚拟磁盘。";

            case 235:
                return "[" + code + " NET_DVR_VD_SLOT_INVALID] 虚拟磁盘槽位无效。";

            case 236:
                return "[" + code + " NET_DVR_PD_NO_ENOUGH_SPACE] 所需物理磁盘空间不足。";

            case 237:
                return "[" + code + " NET_DVR_ARRAY_NONFUNCTION] 只有处于正常状态的阵列才能进行迁移。";

            case 238:
                return "[" + code + " NET_DVR_ARRAY_NO_ENOUGH_SPACE] 阵列空间不足。";

            case 239:
                return "[" + code + " NET_DVR_STOPPING_SCANNING_ARRAY] 正在执行安全拔盘或重新扫描。";

            case 240:
                return "[" + code + " NET_DVR_NOT_SUPPORT_16T] 不支持创建大于16T的阵列。";

            // Codes 300 to 325 carry the rule, calibration and face-model errors, all under
            // NET_DVR names.
            case 300:
                return "[" + code + " NET_DVR_ID_ERROR] 配置ID不合理。";

            case 301:
                return "[" + code + " NET_DVR_POLYGON_ERROR] 多边形不符合要求。";

            case 302:
                return "[" + code + " NET_DVR_RULE_PARAM_ERROR] 规则参数不合理。";

            case 303:
                return "[" + code + " NET_DVR_RULE_CFG_CONFLICT] 配置信息冲突。";

            case 304:
                return "[" + code + " NET_DVR_CALIBRATE_NOT_READY] 当前没有标定信息。";

            case 305:
                return "[" + code + " NET_DVR_CAMERA_DATA_ERROR] 摄像机参数不合理。";

            case 306:
                return "[" + code + " NET_DVR_CALIBRATE_DATA_UNFIT] 长度不够倾斜，不利于标定。";

            case 307:
                return "[" + code + " NET_DVR_CALIBRATE_DATA_CONFILICT] 标定出错，以为所有点共线或者位置太集中。";

            case 308:
                return "[" + code + " NET_DVR_CALIBRATE_CALC_FAIL] 摄像机标定参数值计算失败。";

            case 309:
                return "[" + code + " NET_DVR_CALIBRATE_LINE_OUT_RECT] 输入的样本标定线超出了样本外接矩形框。";

            case 310:
                return "[" + code + " NET_DVR_ENTER_RULE_NOT_READY] 没有设置进入区域。";

            case 311:
                return "[" + code + " NET_DVR_AID_RULE_NO_INCLUDE_LANE] 交通事件规则中没有包括车道（特值拥堵和逆行）。";

            case 312:
                return "[" + code + " NET_DVR_LANE_NOT_READY] 当前没有设置车道。";

            case 313:
                return "[" + code + " NET_DVR_RULE_INCLUDE_TWO_WAY] 事件规则中包含2种不同方向。";

            case 314:
                return "[" + code + " NET_DVR_LANE_TPS_RULE_CONFLICT] 车道和数据规则冲突。";

            case 315:
                return "[" + code + " NET_DVR_NOT_SUPPORT_EVENT_TYPE] 不支持的事件类型。";

            case 316:
                return "[" + code + " NET_DVR_LANE_NO_WAY] 车道没有方向。";

            case 317:
                return "[" + code + " NET_DVR_SIZE_FILTER_ERROR] 尺寸过滤框不合理。";

            case 318:
                return "[" + code + " NET_DVR_LIB_FFL_NO_FACE] 特征点定位时输入的图像没有人脸。";

            case 319:
                return "[" + code + " NET_DVR_LIB_FFL_IMG_TOO_SMALL] 特征点定位时输入的图像太小。";

            case 320:
                return "[" + code + " NET_DVR_LIB_FD_IMG_NO_FACE] 单张图像人脸检测时输入的图像没有人脸。";

            case 321:
                return "[" + code + " NET_DVR_LIB_FACE_TOO_SMALL] 建模时人脸太小。";

            case 322:
                return "[" + code + " NET_DVR_LIB_FACE_QUALITY_TOO_BAD] 建模时人脸图像质量太差。";

            case 323:
                return "[" + code + " NET_DVR_KEY_PARAM_ERR] 高级参数设置错误。";

            case 324:
                return "[" + code + " NET_DVR_CALIBRATE_DATA_ERR] 标定样本数目错误，或数据值错误，或样本点超出地平线。";

            case 325:
                return "[" + code + " NET_DVR_CALIBRATE_DISABLE_FAIL] 所配置规则不允许取消标定。";

            //RTSP
            case 401:
                // As their own texts state, 401 and 404 are the codes reported when the RTSP
                // server itself answers 401 or 404, so the number matches the server status.
                return "[" + code + " NET_DVR_RTSP_ERROR_NOENOUGHPRI] 无权限：服务器返回401时，转成这个错误码。";

            case 402:
                return "[" + code + " NET_DVR_RTSP_ERROR_ALLOC_RESOURCE] 分配资源失败。";

            case 403:
                return "[" + code + " NET_DVR_RTSP_ERROR_PARAMETER] 参数错误。";

            case 404:
                return "[" + code + " NET_DVR_RTSP_ERROR_NO_URL] 指定的URL地址不存在：服务器返回404时，转成这个错误码。";

            case 406:
                return "[" + code + " NET_DVR_RTSP_ERROR_FORCE_STOP] 用户中途强行退出。";

            case 407:
                return "[" + code + " NET_DVR_RTSP_GETPORTFAILED] 获取RTSP端口错误。";

            case 410:
                return "[" + code + " NET_DVR_RTSP_DESCRIBERROR] RTSP DECRIBE交互错误。";

            case 411:
                return "[" + code + " NET_DVR_RTSP_DESCRIBESENDTIMEOUT] RTSP DECRIBE发送超时。";

            case 412:
                return "[" + code + " NET_DVR_RTSP_DESCRIBESENDERROR] RTSP DECRIBE发送失败。";

            case 413:
                return "[" + code + " NET_DVR_RTSP_DESCRIBERECVTIMEOUT] RTSP DECRIBE接收超时。";

            case 414:
                return "[" + code + " NET_DVR_RTSP_DESCRIBERECVDATALOST] RTSP DECRIBE接收数据错误。";

            case 415:
                return "[" + code + " NET_DVR_RTSP_DESCRIBERECVERROR] RTSP DECRIBE接收失败。";

            // This is the code for which preview() also broadcasts ACTION_DVR_OUTLINE.
            case 416:
                return "[" + code + " NET_DVR_RTSP_DESCRIBESERVERERR] RTSP DECRIBE服务器返回401,501等错误。";

            case 420:
                return "[" + code + " NET_DVR_RTSP_SETUPERROR] RTSP SETUP交互错误。";

            case 421:
                return "[" + code + " NET_DVR_RTSP_SETUPSENDTIMEOUT] RTSP SETUP发送超时。";

            case 422:
                return "[" + code + " NET_DVR_RTSP_SETUPSENDERROR] RTSP SETUP发送错误。";

            case 423:
                return "[" + code + " NET_DVR_RTSP_SETUPRECVTIMEOUT] RTSP SETUP接收超时。";

            case 424:
                return "[" + code + " NET_DVR_RTSP_SETUPRECVDATALOST] RTSP SETUP接收数据错误。";

            case 425:
                return "[" + code + " NET_DVR_RTSP_SETUPRECVERROR] RTSP SETUP接收失败。";

            case 426:
                return "[" + code + " NET_DVR_RTSP_OVER_MAX_CHAN] 设备超过最大连接数。";

            case 430:
                return "[" + code + " NET_DVR_RTSP_PLAYERROR] RTSP PLAY交互错误。";

            case 431:
                return "[" + code + " NET_DVR_RTSP_PLAYSENDTIMEOUT] RTSP PLAY发送超时。";

            case 432:
                return "[" + code + " NET_DVR_RTSP_PLAYSENDERROR] RTSP PLAY发送错误。";

            case 433:
                return "[" + code + " NET_DVR_RTSP_PLAYRECVTIMEOUT] RTSP PLAT接收超时。";

            case 434:
                return "[" + code + " NET_DVR_RTSP_PLAYRECVDATALOST] RTSP PLAY接收数据错误。";

            case 435:
                return "[" + code + " NET_DVR_RTSP_PLAYRECVERROR] RTSP PLAY接收失败。";

            case 436:
                return "[" + code + " NET_DVR_RTSP_PLAYSERVERERR] RTSP PLAY设备返回错误状态。";

            case 440:
                return "[" + code + " NET_DVR_RTSP_TEARDOWNERROR] RTSP TEARDOWN交互错误。";

            case 441:
                return "[" + code + " NET_DVR_RTSP_TEARDOWNSENDTIMEOUT] RTSP TEARDOWN发送超时。";

            case 442:
                return "[" + code + " NET_DVR_RTSP_TEARDOWNSENDERROR] RTSP TEARDOWN发送错误。";

            case 443:
                return "[" + code + " NET_DVR_RTSP_TEARDOWNRECVTIMEOUT] RTSP TEARDOWN接收超时。";

            case 444:
                return "[" + code + " NET_DVR_RTSP_TEARDOWNRECVDATALOST] RTSP TEARDOWN接收数据错误。";

            case 445:
                return "[" + code + " NET_DVR_RTSP_TEARDOWNRECVERROR] RTSP TEARDOWN接收失败。";

            case 446:
                return "[" + code + " NET_DVR_RTSP_TEARDOWNSERVERERR] RTSP TEARDOWN设备返回错误状态。";

            case 500:
                // Codes 500 to 528 carry NET_PLAYM4 names, the player library's errors, kept in
                // the same table as the network SDK codes; 500 is the no-error entry of this
                // block.
                return "[" + code + " NET_PLAYM4_NOERROR] 没有错误。";

            case 501:
                return "[" + code + " NET_PLAYM4_PARA_OVER] 输入参数非法。";

            case 502:
                return "[" + code + " NET_PLAYM4_ORDER_ERROR] 调用顺序不对。";

            case 503:
                return "[" + code + " NET_PLAYM4_TIMER_ERROR] 多媒体时钟设置失败。";

            case 504:
                return "[" + code + " NET_PLAYM4_DEC_VIDEO_ERROR] 视频解码失败。";

            case 505:
                return "[" + code + " NET_PLAYM4_DEC_AUDIO_ERROR] 音频解码失败。";

            case 506:
                return "[" + code + " NET_PLAYM4_ALLOC_MEMORY_ERROR] 分配内存失败。";

            case 507:
                return "[" + code + " NET_PLAYM4_OPEN_FILE_ERROR] 文件操作失败。";

            case 508:
                return "[" + code + " NET_PLAYM4_CREATE_OBJ_ERROR] 创建线程事件等失败。";

            case 509:
                return "[" + code + " NET_PLAYM4_CREATE_DDRAW_ERROR] 创建directDraw失败。";

            case 510:
                return "[" + code + " NET_PLAYM4_CREATE_OFFSCREEN_ERROR] 创建后端缓存失败。";

            case 511:
                return "[" + code + " NET_PLAYM4_BUF_OVER] 缓冲区满，输入流失败。";

            case 512:
                return "[" + code + " NET_PLAYM4_CREATE_SOUND_ERROR] 创建音频设备失败。";

            case 513:
                return "[" + code + " NET_PLAYM4_SET_VOLUME_ERROR] 设置音量失败。";

            case 514:
                return "[" + code + " NET_PLAYM4_SUPPORT_FILE_ONLY] 只能在播放文件时才能使用此接口。";

            case 515:
                return "[" + code + " NET_PLAYM4_SUPPORT_STREAM_ONLY] 只能在播放流时才能使用此接口。";

            case 516:
                return "[" + code + " NET_PLAYM4_SYS_NOT_SUPPORT] 系统不支持，解码器只能工作在Pentium";

            case 517:
                return "[" + code + " NET_PLAYM4_FILEHEADER_UNKNOWN] 没有文件头。";

            case 518:
                return "[" + code + " NET_PLAYM4_VERSION_INCORRECT] 解码器和编码器版本不对应。";

            case 519:
                return "[" + code + " NET_PALYM4_INIT_DECODER_ERROR] 初始化解码器失败。";

            case 520:
                return "[" + code + " NET_PLAYM4_CHECK_FILE_ERROR] 文件太短或码流无法识别。";

            case 521:
                return "[" + code + " NET_PLAYM4_INIT_TIMER_ERROR] 初始化多媒体时钟失败。";

            case 522:
                return "[" + code + " NET_PLAYM4_BLT_ERROR] 位拷贝失败。";

            case 523:
                return "[" + code + " NET_PLAYM4_UPDATE_ERROR] 显示overlay失败。";

            case 524:
                return "[" + code + " NET_PLAYM4_OPEN_FILE_ERROR_MULTI] 打开混合流文件失败。";

            case 525:
                return "[" + code + " NET_PLAYM4_OPEN_FILE_ERROR_VIDEO] 打开视频流文件失败。";

            case 526:
                return "[" + code + " NET_PLAYM4_JPEG_COMPRESS_ERROR] JPEG压缩错误。";

            case 527:
                return "[" + code + " NET_PLAYM4_EXTRACT_NOT_SUPPORT] 不支持该文件版本。";

            case 528:
                return "[" + code + " NET_PLAYM4_EXTRACT_DATA_ERROR] 提取文件数据失败。";

            // Codes 678 to 700 carry NET_QOS names; 700 is the no-error entry of this block, as 0
            // and 500 are for theirs.
            case 678:
                return "[" + code + " NET_QOS_ERR_SCHEDPARAMS_BAD_MINIMUM_INTERVAL] 预设的最小间隔错误。";

            case 679:
                return "[" + code + " NET_QOS_ERR_SCHEDPARAMS_BAD_FRACTION] 预设分数错误。";

            case 680:
                return "[" + code + " NET_QOS_ERR_SCHEDPARAMS_INVALID_BANDWIDTH] 预设的带宽值无效。";

            case 687:
                return "[" + code + " NET_QOS_ERR_PACKET_TOO_BIG] 数据包太大。";

            case 688:
                return "[" + code + " NET_QOS_ERR_PACKET_LENGTH] 数据包长度错误。";

            case 689:
                return "[" + code + " NET_QOS_ERR_PACKET_VERSION] 数据包版本错误。";

            case 690:
                return "[" + code + " NET_QOS_ERR_PACKET_UNKNOW] 未知数据包。";

            case 695:
                return "[" + code + " NET_QOS_ERR_OUTOFMEM] 内存不足。";

            case 696:
                return "[" + code + " NET_QOS_ERR_LIB_NOT_INITIALIZED] Lib库没有初始化。";

            case 697:
                return "[" + code + " NET_QOS_ERR_SESSION_NOT_FOUND] 没有找到会话。";

            case 698:
                return "[" + code + " NET_QOS_ERR_INVALID_ARGUMENTS] 参数无效。";

            case 699:
                return "[" + code + " NET_QOS_ERROR] Qos 错误。";

            case 700:
                return "[" + code + " NET_QOS_OK] 没有错误。";

            // 99 and 150 sit out of numeric order, but case order has no effect on matching, so
            // they still resolve to their own entries.
            case 99:
                return "[" + code + " NET_DVR_DEC_CHAN_REBIND] 解码通道绑定显示输出次数受限。";

            case 150:
                return "[" + code + " NET_DVR_ALIAS_DUPLICATE] 别名重复（HiDDNS的配置）。";

            case 800:
                return "[" + code + " NET_DVR_DEV_NET_OVERFLOW] 网络流量超过设备能力上限。";

            case 801:
                return "[" + code + " NET_DVR_STATUS_RECORDFILE_WRITING_NOT_LOCK] 录像文件在录像，无法被锁定。";

            case 802:
                return "[" + code + " NET_DVR_STATUS_CANT_FORMAT_LITTLE_DISK] 由于硬盘太小无法格式化。";

            // Codes 901 to 912 carry NET_ERR names rather than NET_DVR ones; 910 repeats the
            // call-order meaning of 12 and 502 for its own block.
            case 901:
                return "[" + code + " NET_ERR_WINCHAN_IDX] 开窗通道号错误。";

            case 902:
                return "[" + code + " NET_ERR_WIN_LAYER] 窗口层数错误，单个屏幕上最多覆盖的窗口层数。";

            case 903:
                return "[" + code + " NET_ERR_WIN_BLK_NUM] 窗口的块数错误，单个窗口可覆盖的屏幕个数。";

            case 904:
                return "[" + code + " NET_ERR_OUTPUT_RESOLUTION] 输出分辨率错误。";

            case 905:
                return "[" + code + " NET_ERR_LAYOUT] 布局号错误。";

            case 906:
                return "[" + code + " NET_ERR_INPUT_RESOLUTION] 输入分辨率不支持。";

            case 907:
                return "[" + code + " NET_ERR_SUBDEVICE_OFFLINE] 子设备不在线。";

            case 908:
                return "[" + code + " NET_ERR_NO_DECODE_CHAN] 没有空闲解码通道。";

            case 909:
                return "[" + code + " NET_ERR_MAX_WINDOW_ABILITY] 开窗能力上限。";

            case 910:
                return "[" + code + " NET_ERR_ORDER_ERROR] 调用顺序有误。";

            case 911:
                return "[" + code + " NET_ERR_PLAYING_PLAN] 正在执行预案。";

            case 912:
                return "[" + code + " NET_ERR_DECODER_USED] 解码板正在使用。";


            // Unmatched codes still show the raw number inside the brackets, so the value is never
            // lost from the log even without a name.
            default:
                return "[" + code + " NET_???_??] 未知错误。";

        }
    }
}
