/*
 * Surface view that shows a live stream from a networked video device. startPreview asks HCNetSDK
 * to begin real-time play, and the SDK passes stream chunks to realPlayCallBack. The first chunk,
 * the system header, gets a PlayM4 port, opens the stream and starts rendering on this view's
 * holder; later chunks are fed to that port. stopPreview undoes this by first stopping the fetch,
 * then stopping, closing and freeing the port. m_iPreviewHandle and m_iPort are -1 when unset, and
 * this shared state keeps each step from running twice.
 */
package com.evdeto.farming.hk;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;

import org.MediaPlayer.PlayM4.Player;

/**
 * 海康设备的实时预览画面。startPreview 用登录句柄和通道号开始取子码流，收到的码流交给 PlayM4 解码并显示在
 * 本 Surface 上；stopPreview 停止取流并释放播放端口。m_iPreviewHandle、m_iPort 为 -1 表示没有预览、没有端口。
 */
public class PlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "PlaySurfaceView";

    /** 实时预览句柄 */
    public int m_iPreviewHandle = -1;
    /** 播放库端口 */
    public int m_iPort = -1;

    /**
     * Shared player instance; a port obtained from it is released only in stopPreview.
     */
    private final Player m_oPlayerSDK = Player.getInstance();
    private int m_iWidth = 0;
    private int m_iHeight = 0;

    public PlaySurfaceView(Context context) {
        super(context);
        // Registering the callback lets surfaceCreated and surfaceDestroyed attach the player's
        // output window to the surface and detach it.
        getHolder().addCallback(this);
    }

    /**
     * 设置画面的宽高（像素），测量时使用
     */
    public void setParam(int width, int height) {
        m_iWidth = width;
        m_iHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes from setParam apply only when both are positive; before setParam, at 0 by 0,
        // normal measuring applies.
        if (m_iWidth > 0 && m_iHeight > 0) {
            setMeasuredDimension(m_iWidth, m_iHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 开始预览，已在预览时不重复开始
     *
     * @param iUserID 登录设备返回的句柄
     * @param iChan   通道号
     */
    public void startPreview(int iUserID, int iChan) {
        // A negative user id means the device is not logged in, so nothing starts.
        if (iUserID < 0) {
            Log.e(TAG, "please login on device first");
            return;
        }
        // An existing handle blocks a second stream; call stopPreview before switching channel.
        if (m_iPreviewHandle >= 0) {
            Log.i(TAG, "preview already started");
            return;
        }
        NET_DVR_CLIENTINFO clientInfo = new NET_DVR_CLIENTINFO();
        clientInfo.lChannel = iChan;
        clientInfo.lLinkMode = 0x80000000; // 子码流
        clientInfo.sMultiCastIP = null;
        // A negative handle means the call failed, and the view is left with no preview, so a
        // later startPreview can try again.
        m_iPreviewHandle = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(iUserID, clientInfo, realPlayCallBack, true);
        if (m_iPreviewHandle < 0) {
            Log.e(TAG, "NET_DVR_RealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
        }
    }

    /**
     * 停止预览：先停止取流，再停止解码并释放端口
     */
    public void stopPreview() {
        if (m_iPreviewHandle < 0) {
            return;
        }
        // If stopping fails, the handle and port are kept, so a later call can try again.
        if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPreviewHandle)) {
            Log.e(TAG, "StopRealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        m_iPreviewHandle = -1;
        if (m_iPort >= 0) {
            // The steps run in order: stop rendering, close the stream, free the port. The port is
            // then reset to -1 so the next system header can take a new one.
            m_oPlayerSDK.stop(m_iPort);
            m_oPlayerSDK.closeStream(m_iPort);
            if (!m_oPlayerSDK.freePort(m_iPort)) {
                Log.e(TAG, "freePort is failed!" + m_iPort);
            }
            m_iPort = -1;
        }
    }

    private final RealPlayCallBack realPlayCallBack = new RealPlayCallBack() {
        @Override
        public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
            // Only one preview runs per view, so the handle argument is not needed and is dropped.
            processRealData(iDataType, pDataBuffer, iDataSize);
        }
    };

    /**
     * 系统头到达时取端口、打开流并开始播放，之后的数据送入播放库解码
     */
    private void processRealData(int iDataType, byte[] pDataBuffer, int iDataSize) {
        if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
            // A port already held means this is a repeated header, and it is ignored.
            if (m_iPort >= 0) {
                return;
            }
            m_iPort = m_oPlayerSDK.getPort();
            // -1 means no port was free; m_iPort stays -1, so nothing is shown and later data is
            // skipped.
            if (m_iPort == -1) {
                Log.e(TAG, "getPort is failed with: " + m_oPlayerSDK.getLastError(m_iPort));
                return;
            }
            // With a zero-byte header the port is kept but no stream is opened; later data is
            // still passed to inputData on that port.
            if (iDataSize > 0) {
                if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, 0)) { // 实时流模式
                    Log.e(TAG, "setStreamOpenMode failed");
                    return;
                }
                // 2 * 1024 * 1024 = 2,097,152 bytes is the buffer size given to the player for
                // this stream.
                if (!m_oPlayerSDK.openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) {
                    Log.e(TAG, "openStream failed with: " + m_oPlayerSDK.getLastError(m_iPort));
                    return;
                }
                if (!m_oPlayerSDK.play(m_iPort, getHolder())) {
                    Log.e(TAG, "play failed with: " + m_oPlayerSDK.getLastError(m_iPort));
                }
            }
        } else if (m_iPort >= 0) {
            // Reached only when a port exists; data that arrives before the header, or after
            // getPort fails, is dropped.
            if (!m_oPlayerSDK.inputData(m_iPort, pDataBuffer, iDataSize)) {
                Log.e(TAG, "inputData failed with: " + m_oPlayerSDK.getLastError(m_iPort));
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When the surface is recreated during playback, the player is pointed at the new holder.
        if (m_iPort >= 0 && holder.getSurface().isValid()) {
            if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, holder)) {
                Log.e(TAG, "Player setVideoWindow failed!");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (m_iPort >= 0 && holder.getSurface().isValid()) {
            // Passing null detaches the player from the surface that is being destroyed; the port
            // and stream stay open, so surfaceCreated can reattach them.
            if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, null)) {
                Log.e(TAG, "Player setVideoWindow release failed!");
            }
        }
    }
}
