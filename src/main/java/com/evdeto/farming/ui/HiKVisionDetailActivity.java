/*
 * Shows live video from a networked camera through HCNetSDK and lets the user zoom, adjust focus
 * and save JPEG snapshots from the stream. onCreate runs a fixed sequence: it initialises the SDK,
 * builds the action bar, the views and two popup panels, logs in with the address and credentials
 * from the intent's PlotVideoInfo, and then starts preview on a PlaySurfaceView. The login handle
 * m_iLogID and the preview handle m_iPlayID are shared fields. The zoom and focus methods send
 * commands on m_iPlayID, and the snapshot path reads the player port from the surface view.
 * onDestroy stops preview, logs out and cleans up the SDK, in that order.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlotVideoInfo;
import com.evdeto.farming.hk.PlaySurfaceView;
import com.evdeto.farming.util.CameraHelper;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.MediaPlayer.PlayM4.Player;

/**
 * The activity is the single click listener for the back icon and the bottom buttons, and the
 * touch listener for the monitor surface.
 */
public class HiKVisionDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    private static final String TAG = "HiKVisionDetailActivity";

    private SurfaceView sf_videoMonitor;
    private LinearLayout ll_take_photo, ll_control, ll_focal_distance, ll_focusing, ll_monitor_quality;
    private RelativeLayout rl_kvision_detail;
    private PopupWindow contralPop, guangquanPop;
    private TextView tvpopup;

    /**
     * A value of -1 means no device session; getC_iLogID sets it on login and onDestroy puts it
     * back to -1 after logout.
     */
    private int m_iLogID = -1; // return by NET_DVR_Login_V30
    /**
     * Copied from playSurfaceView.m_iPreviewHandle after preview starts; the zoom and focus
     * methods do nothing while it is negative.
     */
    private int m_iPlayID; // preview handle
    /**
     * Overwritten by loginNormalDevice with the device's analog or digital start channel; it stays
     * 0 if the device reports neither kind of channel.
     */
    private int m_iStartChan = 0; // start channel no
    /**
     * Copied from playSurfaceView.m_iPort only when a snapshot is confirmed; getImage refuses to
     * run while it is still negative.
     */
    private int m_iPort = -1; // play port
    private PlaySurfaceView playSurfaceView;
    /**
     * Index from the intent extra "video_position" (default 0), passed to startPreview as the
     * stream offset from the start channel.
     */
    private int channel;


    private float mDown_X = 0;
    private float mDown_Y = 0;
    private float moveY = 0;
    private float offsetX = 0;
    private float offsetY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hi_kvision_detail);
        // If the caller omitted this extra, it is null; loginNormalDevice then throws on field
        // access, getC_iLogID catches and logs it, and m_iLogID stays -1.
        PlotVideoInfo rtspVideoInfo = (PlotVideoInfo) getIntent().getSerializableExtra(
                "rtsp_video_info");
        channel = this.getIntent().getIntExtra("video_position", 0);
        if (!initeSdk()) {
            this.finish();
        }
        initActionBar();
        initView();
        // Both popups are built before any click can arrive, because onClick calls isShowing on
        // them without a null check.
        showJiaojuContralPopupWindow();
        showGuangquanContralPopupWindow();
        // Login must come before startPreview, which reads m_iLogID and the m_iStartChan value
        // that login sets.
        getC_iLogID(rtspVideoInfo);
        startPreview(rl_kvision_detail, channel);
    }


    private void initActionBar() {
        setCustomTitle("实时预览");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
    }


    private void initView() {
        rl_kvision_detail = (RelativeLayout) findViewById(R.id.activity_hi_kvision_detail);
        // 预览监控画面
        sf_videoMonitor = new SurfaceView(HiKVisionDetailActivity.this);
        rl_kvision_detail.addView(sf_videoMonitor);

        ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
        ll_focal_distance = (LinearLayout) findViewById(R.id.ll_focal_distance);
        ll_control = (LinearLayout) findViewById(R.id.ll_control);
        ll_focusing = (LinearLayout) findViewById(R.id.ll_focusing);
        ll_monitor_quality = (LinearLayout) findViewById(R.id.ll_monitor_quality);
        tvpopup = (TextView) findViewById(R.id.tvpopup);

        // 获取屏幕的长和宽
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The cast works because addView above gave the surface RelativeLayout.LayoutParams
        // generated by its RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) sf_videoMonitor.getLayoutParams();
        layoutParams.width = metric.widthPixels; // 设置当前控件宽
        // On a 1080x1920 screen this gives 1080 wide and 1920*2/3 = 1280 tall; the multiplication
        // runs first, so integer division loses nothing here.
        layoutParams.height = metric.heightPixels * 2 / 3; // 设置当前控件高
        sf_videoMonitor.setLayoutParams(layoutParams);
        initOnClickListener();
    }


    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(HiKVisionDetailActivity.this);
        sf_videoMonitor.setOnTouchListener(HiKVisionDetailActivity.this);
        ll_take_photo.setOnClickListener(HiKVisionDetailActivity.this);
        ll_focal_distance.setOnClickListener(HiKVisionDetailActivity.this);
        ll_control.setOnClickListener(HiKVisionDetailActivity.this);
        ll_focusing.setOnClickListener(HiKVisionDetailActivity.this);
        ll_monitor_quality.setOnClickListener(HiKVisionDetailActivity.this);
    }


    // 114 = 'r', 108 = 'l', 98 = 'b', 116 = 't'
    private int getOrientation(float mDownX, float mDownY) {
        // The horizontal direction wins only when its magnitude is strictly larger, so ties fall
        // to the vertical branch: (30,-10) gives 114, (5,-20) gives 116, and (10,10) gives 98.
        if (Math.abs(mDownX) > Math.abs(mDownY)) {
            if (mDownX > 0) {
                return 114;
            } else {
                return 108;
            }
        }
        if (mDownY > 0) {
            return 98;
        } else {
            return 116;
        }
    }


    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        // Returns true without acting, so every touch on the monitor surface is consumed here.
        return true;
    }


    @Override
    public void onClick(View v) {
        // The back icon finishes the activity, the photo button asks for confirmation, and
        // ll_focal_distance and ll_control toggle the zoom and focus popups; ll_focusing and
        // ll_monitor_quality do nothing.
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.ll_take_photo: // 拍照
                capturePhotos();
                break;
            case R.id.ll_focal_distance:
                // Both popups drop down below tvpopup, and a second click on the same button
                // dismisses the open one.
                if (contralPop.isShowing()) {
                    contralPop.dismiss();
                } else {
                    contralPop.showAsDropDown(tvpopup);
                }
                break;
            case R.id.ll_control: // 光圈选择弹窗
                if (guangquanPop.isShowing()) {
                    guangquanPop.dismiss();
                } else {
                    guangquanPop.showAsDropDown(tvpopup);
                }
                break;
            case R.id.ll_focusing:
                break;
            case R.id.ll_monitor_quality:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Preview was opened with the login handle, so it is stopped and its view removed before
        // the session is logged out.
        playSurfaceView.stopPreview();
        rl_kvision_detail.removeView(playSurfaceView);
        // Setting the handle to -1 makes any late zoom or focus call return early.
        m_iPlayID = -1;
        if (m_iLogID >= 0) {
            HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID);
            m_iLogID = -1;
        }
        // Releases the SDK after logout and pairs with the NET_DVR_Init call in initeSdk.
        HCNetSDK.getInstance().NET_DVR_Cleanup();
    }


    /**
     * PopupWindow显示焦距View
     */
    private void showJiaojuContralPopupWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup content is inflated with no parent; its size comes from the PopupWindow
        // settings below.
        View contentView = mLayoutInflater.inflate(R.layout.dialog_video_jiaoju, null);
        ImageButton btnAdd = (ImageButton) contentView.findViewById(R.id.ptz_pop_focal_length_add);
        ImageButton btnSubtract = (ImageButton) contentView
                .findViewById(R.id.ptz_pop_focal_length_subtract);

        contralPop = new PopupWindow(contentView);
        // Press and hold: ACTION_DOWN starts zooming and ACTION_UP stops it with the same sign.
        // Returning false leaves the event unconsumed, so the button still handles its own touch.
        btnAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        L.e("addBtn", "+++++++++");
                        startZoom(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        stopZoom(1);
                        L.e("addBtn", "-----up-----");
                        break;
                }
                return false;
            }
        });

        btnSubtract.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        L.e("subtractBtn", "----------");
                        startZoom(-1);
                        break;
                    case MotionEvent.ACTION_UP:
                        L.e("subtractBtn", "up");
                        stopZoom(-1);
                        break;
                }
                return false;
            }
        });

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        // Half the screen width, for example 1080 gives 540; the height wraps the inflated
        // content.
        contralPop.setWidth(width / 2);
        contralPop.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // With a background drawable set and outside touch enabled, a tap outside the popup
        // dismisses it.
        contralPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_frame_bg));
        contralPop.setOutsideTouchable(true);
    }


    /**
     * PopupWindow显示光圈View
     */
    private void showGuangquanContralPopupWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.dialog_video_guangquan, null);
        ImageButton btnAdd = (ImageButton) contentView.findViewById(R.id.ptz_pop_guangquan_add);
        ImageButton btnSubtract = (ImageButton) contentView
                .findViewById(R.id.ptz_pop_guangquan_subtract);

        guangquanPop = new PopupWindow(contentView);
        // These buttons drive startFocus and stopFocus instead of the zoom methods, with the same
        // press-and-hold pattern as the zoom popup.
        btnAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        L.e("addBtn", "+++++++++");
                        startFocus(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        stopFocus(1);
                        L.e("addBtn", "-----up-----");
                        break;
                }
                return false;
            }
        });

        btnSubtract.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        L.e("subtractBtn", "----------");
                        startFocus(-1);
                        break;
                    case MotionEvent.ACTION_UP:
                        L.e("subtractBtn", "up");
                        stopFocus(-1);
                        break;
                }
                return false;
            }
        });

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        guangquanPop.setWidth(width / 2);
        guangquanPop.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        guangquanPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_frame_bg));
        guangquanPop.setOutsideTouchable(true);
    }


    /**
     * A negative focusType sends command 12 and any other value sends 11; the initial 12 is
     * overwritten in both branches. The third argument is 0 and the speed argument is 2.
     */
    public void startZoom(int focusType) {
        if (m_iPlayID < 0) {
            return;
        }

        int dwPTZCommand = 12;
        if (focusType < 0) {
            dwPTZCommand = 12;
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
        } else {
            dwPTZCommand = 11;
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 0, 2);
        }
    }


    /**
     * Sends the same command code that startZoom chose for the same sign, but with 1 as the third
     * argument; callers pair a start and a stop with matching signs.
     */
    public void stopZoom(int focusType) {
        if (m_iPlayID < 0) {
            return;
        }

        int dwPTZCommand = 12;
        if (focusType < 0) {
            dwPTZCommand = 12;
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
        } else {
            dwPTZCommand = 11;
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2);
        }
    }


    /**
     * 开始聚焦
     */
    public void startFocus(int focusType) {
        // Same shape as startZoom, with command 13 for negative focusType and 14 otherwise, and
        // the SDK's boolean result is logged.
        if (m_iPlayID < 0) {
            return;
        }

        int dwPTZCommand = 13;
        if (focusType < 0) {
            dwPTZCommand = 13;
            L.e("result", String.valueOf(HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand,
                    0, 2)));
        } else {
            dwPTZCommand = 14;
            L.e("result", String.valueOf(HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand,
                    0, 2)));
        }
    }

    /**
     * 停止聚焦
     */
    public void stopFocus(int focusType) {
        // Sends the code that startFocus used for the same sign, with 1 as the third argument, and
        // logs the SDK result.
        if (m_iPlayID < 0) {
            return;
        }

        int dwPTZCommand = 13;
        if (focusType < 0) {
            dwPTZCommand = 13;
            L.e("result", String.valueOf(HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2)));
        } else {
            dwPTZCommand = 14;
            L.e("result", String.valueOf(HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, dwPTZCommand, 1, 2)));
        }
    }


    /**
     * 开始预览
     */
    private void startPreview(RelativeLayout monitorLayout, int stream) {
        // 获取屏幕的长和宽
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        playSurfaceView = new PlaySurfaceView(this);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // The width fills the screen and the height is two thirds of it, the same sizing initView
        // used.
        params.width = metric.widthPixels; // 设置当前控件宽
        params.height = metric.heightPixels * 2 / 3; // 设置当前控件高

        // The top margin is one twelfth of the screen height, for example 1920/12 = 160 px, with 2
        // px on the other sides.
        params.setMargins(2, metric.heightPixels / 12, 2, 2);
        // The same params object goes to sf_videoMonitor and playSurfaceView, so both share size
        // and margins.
        sf_videoMonitor.setLayoutParams(params);
        // The video surface is placed above the activity window, and its transparent pixel format
        // lets the content beneath show where nothing is drawn.
        playSurfaceView.setZOrderOnTop(true);
        playSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        playSurfaceView.setParam(metric.widthPixels, metric.heightPixels);
        playSurfaceView.setLayoutParams(params);

        // The SDK channel is m_iStartChan + stream - 1: start channel 1 with position 1 gives
        // channel 1, and start channel 33 with position 2 gives 34.
        playSurfaceView.startPreview(m_iLogID, m_iStartChan + stream - 1);
        // 预览句柄
        m_iPlayID = playSurfaceView.m_iPreviewHandle;
        monitorLayout.addView(playSurfaceView);
    }


    /**
     * 拍照
     */
    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    protected void capturePhotos() {
        // 弹出确认拍照的对话框
        new AlertDialog.Builder(HiKVisionDetailActivity.this)
                .setTitle("拍照确认").setMessage("确定要拍照吗")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The port is read when the user confirms, so getImage uses the port the
                        // surface view holds at that moment.
                        m_iPort = playSurfaceView.m_iPort;
                        L.e("m_iPort----------", String.valueOf(m_iPort));
                        // 开始拍照
                        boolean isSuccess = getImage();
                        if (isSuccess) {
                            // The toast names the public Pictures directory, while the actual file
                            // path comes from CameraHelper.getOutputMediaFile.
                            T.showLong(HiKVisionDetailActivity.this,
                                    "拍照完成，存储目录：" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                        } else {
                            T.showLong(HiKVisionDetailActivity.this, "拍照失败");
                        }
                    }
                }).setNegativeButton("取消", null).create().show();
    }


    /**
     * 拍照，保存为 JPEG
     */
    @SuppressLint("SdCardPath")
    public boolean getImage() {
        FileOutputStream file = null;
        try {
            if (m_iPort < 0) {
                L.e(TAG, "please start preview first");
                return false;
            }
            Player.MPInteger stWidth = new Player.MPInteger();
            Player.MPInteger stHeight = new Player.MPInteger();
            if (!Player.getInstance().getPictureSize(m_iPort, stWidth, stHeight)) {
                L.e("m_iPort----------getPictureSize", String.valueOf(m_iPort));

                L.e(TAG, "getPictureSize failed with error code:"
                        + Player.getInstance().getLastError(m_iPort));
                return false;
            }
            // The buffer holds width*5*height bytes, for example 1920*5*1080 = 10,368,000; getJPEG
            // reports the real JPEG length in stSize.
            int nSize = stWidth.value * 5 * stHeight.value;
            byte[] picBuf = new byte[nSize];
            Player.MPInteger stSize = new Player.MPInteger();
            if (!Player.getInstance().getJPEG(m_iPort, picBuf, nSize, stSize)) {
                L.e("m_iPort----------getJPEG", String.valueOf(m_iPort));

                L.e(TAG, "getBMP failed with error code:"
                        + Player.getInstance().getLastError(m_iPort));
                return false;
            }
            File mediaFile = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_IMAGE);
            file = new FileOutputStream(mediaFile);
            // Only the stSize.value bytes of encoded JPEG are written, not the whole buffer.
            file.write(picBuf, 0, stSize.value);
            // The saved file is handed to CameraHelper.sendBroadcast with the application
            // instance.
            CameraHelper.sendBroadcast(MyApp.getInstance(), mediaFile);
        } catch (Exception err) {
            // Any exception, such as failing to open the output file, makes the capture report
            // false; the finally block closes the stream on every path once it has been opened.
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
     * 初始化 SDK
     */
    private boolean initeSdk() {
        // init net sdk
        if (!HCNetSDK.getInstance().NET_DVR_Init()) {
            L.e(TAG, "HCNetSDK init is failed!");
            return false;
        }
        // Turns on SDK file logging to the given directory, using the arguments 3 and true.
        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/", true);
        return true;
    }


    /**
     * 未登录时登录设备，已登录时注销
     */
    private void getC_iLogID(PlotVideoInfo rtspVideoInfo) {
        // Toggles the session: with no handle it logs in and registers an exception callback,
        // otherwise it logs out. onCreate calls it while m_iLogID is -1, so the login branch runs.
        // A bad port string or a null extra ends up in the catch below.
        try {
            if (m_iLogID < 0) {
                // login on the device
                m_iLogID = loginDevice(rtspVideoInfo);
                if (m_iLogID < 0) {
                    L.e(TAG, "This device logins failed!");
                    return;
                }
                System.out.println("m_iLogID=" + m_iLogID);
                // The callback is registered only after a successful login; if registration fails,
                // the session stays logged in and m_iLogID keeps its value.
                ExceptionCallBack exceptiongCbf = getExceptiongCbf();
                if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(exceptiongCbf)) {
                    L.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
                    return;
                }
                L.i(TAG, "Login sucess ****************************1***************************");

            } else {
                // whether we have logout
                if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
                    L.e(TAG, " NET_DVR_Logout is failed!");
                    return;
                }
                m_iLogID = -1;
            }
        } catch (Exception err) {
            L.e(TAG, "error: " + err.toString());
        }
    }


    /**
     * 登录 设备
     */
    private int loginDevice(PlotVideoInfo rtspVideoInfo) {
        // Delegates to loginNormalDevice and returns its handle, or -1 on failure.
        int iLogID = -1;
        iLogID = loginNormalDevice(rtspVideoInfo);
        return iLogID;

    }


    /**
     * 登录通用设备
     */
    private int loginNormalDevice(PlotVideoInfo rtspVideoInfo) {
        // login on the device
        int iLogID = -1;
        // Filled in by NET_DVR_Login_V30 with the channel counts and start channels read below.
        NET_DVR_DEVICEINFO_V30 m_strDeviceInfo = new NET_DVR_DEVICEINFO_V30();
        String m_sDeviceIP = rtspVideoInfo.ip;
        String m_sPort = rtspVideoInfo.port;
        String m_sUsername = rtspVideoInfo.username;
        String m_sPassword = rtspVideoInfo.password;

        // Integer.parseInt throws NumberFormatException for a non-numeric or null port, and the
        // exception propagates to getC_iLogID.
        iLogID =
                HCNetSDK.getInstance().NET_DVR_Login_V30(m_sDeviceIP, Integer.parseInt(m_sPort),
                        m_sUsername, m_sPassword, m_strDeviceInfo);
        if (iLogID < 0) {
            L.e(TAG,
                    "NET_DVR_Login is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return -1;
        }
        // Analog channels take priority: their start channel is used when the analog count is
        // positive, otherwise the digital start channel when the IP channel count is positive.
        if (m_strDeviceInfo.byChanNum > 0) {
            // byStartChan是模拟通道的起始通道号
            m_iStartChan = m_strDeviceInfo.byStartChan;

        } else if (m_strDeviceInfo.byIPChanNum > 0) {
            // 纯数字设备则走IP通道
            m_iStartChan = m_strDeviceInfo.byStartDChan;

        }
        L.i(TAG, "NET_DVR_Login is Successful!");
        return iLogID;
    }


    /**
     * 异常消息回调
     */
    private ExceptionCallBack getExceptiongCbf() {
        // The callback only prints the exception type; the user and handle arguments are ignored.
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
            @Override
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
                System.out.println("recv exception, type:" + iType);
            }
        };
        return oExceptionCbf;
    }
}
