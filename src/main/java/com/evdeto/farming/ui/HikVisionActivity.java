/*
 * Shows a live camera stream for the PlotVideoInfo passed in the "rtsp_video_info" extra and turns
 * user input into camera commands on the surface's preview manager. onCreate builds a HikManager
 * only when that info is present. onResume hands both to the HikSurfaceView to start playback and
 * registers the accelerometer, and onPause destroys the stream and unregisters it. Touches on the
 * preview pan the camera by swipe direction; while a zoom, focus or iris popup is open, they drive
 * that popup's press-and-hold buttons instead, and five shared flags record which popup is open. A
 * sideways accelerometer reading that is not part of a fast shake opens the full-screen player.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlotVideoInfo;
import com.evdeto.farming.hkmonitor.HikManager;
import com.evdeto.farming.hkmonitor.HikSurfaceView;
import com.evdeto.farming.ui.fragment.HkMonitorFragment;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.HikPtzActionDialog;
import com.evdeto.farming.widget.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HikVisionActivity extends BaseActivity implements OnTouchListener, OnClickListener, SensorEventListener {

    private static final String TAG = "HkMonitorFragment";

    public static final String EXTRA_PLANT_CHART = "extra_plant_chart";

    public static final String EXTRA_HUMI_CHART = "extra_humi_chart";

    public static final String EXTRA_VIDEO_INFO = "video_info";

    public static final String EXTRA_DEVICE_BEAN = "device_bean";

    protected static final int ACTION_MOVE_LEFT = 0x44d;

    protected static final int ACTION_MOVE_RIGHT = 0x44e;

    protected static final int ACTION_MOVE_UP = 0x44f;

    protected static final int ACTION_MOVE_DOWN = 0x450;

    protected static final int ACTION_UP_LEFT = 0x4b1;

    protected static final int ACTION_UP_RIGHT = 0x4b2;

    protected static final int ACTION_UP_UP = 0x4b3;

    protected static final int ACTION_UP_DOWN = 0x4b4;

    protected static final int PHOTO_SUCCESS = 0x514;

    /**
     * A swipe must travel more than this many pixels along its main axis before performHikMove
     * sends a move; shorter drags send nothing.
     */
    static final int SWIPE_MIN_DISTANCE = 100;
    static final int SWIPE_MAX_OFF_PATH = 100;
    /**
     * Negative bound used for left and up swipes, where the offset is below zero; for example an
     * offset of -150 passes, while -80 does not.
     */
    static final int SWIPE_MIN_NEGATIVE_DISTANCE = -SWIPE_MIN_DISTANCE;

    private static final int CHANNEL_NUMBER = 31;

    /**
     * Each popup flag is true while that popup is closed and false while it is the open one;
     * onClick flips them and setFlagTrue resets them all.
     */
    private boolean flag_ptz_pop_focal = true;
    private boolean flag_ptz_pop_focus = true;
    private boolean flag_ptz_pop_aperture = true;
    private boolean flag_quality = true;
    /**
     * True when no popup is open; onTouch then routes touches to performHikMove for panning
     * instead of to performHikAction.
     */
    private boolean flag_ptz_pop_monitor = true;

    private AnimationDrawable anim;
    private ImageView iv_ptz_gesture_left;
    private ImageView iv_ptz_gesture_right;
    private ImageView iv_ptz_gesture_up;
    private ImageView iv_ptz_gesture_down;
    private float startX, startY;
    /**
     * boolean to indicate whether there is movement
     */
    private boolean isMoving;
    private boolean backflag;


    /**
     * Looked up only in setView, so it is set only when video info was passed, and every path that
     * reads it runs behind that same condition.
     */
    private HikPtzActionDialog hpad_monitor;

    private HikSurfaceView sf_VideoMonitor;
    private LinearLayout ll_take_photo;
    private LinearLayout ll_focal_distance;
    private LinearLayout ll_control;
    private LinearLayout ll_focusing;
    private LinearLayout ll_monitor_quality;

    private Logger logger;
    private MyApp application;
    private HikManager hikManager;
    /**
     * Camera description from the launching intent; when null, no controls are wired, no manager
     * is made and the lifecycle methods skip all stream work.
     */
    private PlotVideoInfo plotVideoInfo;
    private TextView tv_Loading;

    private SensorManager mSensorManager;
    /**
     * Last accepted accelerometer reading, compared with the next accepted one to measure how fast
     * the phone moved.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Time of the last accepted reading in ms; because it starts at zero, the very first event
     * always passes the interval check.
     */
    private long lastUpdateTime;
    /**
     * Readings that arrive less than 1000 ms after the last accepted one are dropped.
     */
    private static final int UPTATE_INTERVAL_TIME = 1000;
    /**
     * 摇一摇水平方向检测的水平加速度阈值
     */
    private static final int SPEED_SHRESHOLD = 100;


    /**
     * Sets up the back button, then reads the video info before createHikManager and initView,
     * because both branch on whether it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_monitor);
        setCustomTitle("实时预览");
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(this);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        logger = LoggerFactory.getLogger(HkMonitorFragment.class);
        application = MyApp.getInstance();
        plotVideoInfo = (PlotVideoInfo) getIntent().getSerializableExtra("rtsp_video_info");
        createHikManager();

        L.i("camera", "videoId:" + application.videoId);

        initView();

    }

    /**
     * Creates and initialises the SDK manager at most once, and only when video info exists;
     * otherwise hikManager stays null and startRealPlay does nothing.
     */
    private HikManager createHikManager() {
        if (hikManager == null && plotVideoInfo != null) {
            hikManager = new HikManager();
            hikManager.initeSdk();
        }
        return hikManager;
    }

    /**
     * The surface gets the touch listener in both cases, but without video info onTouch returns
     * false at once, so those touches fall through.
     */
    private void initView() {


        L.sop("HkMonitorFragment-->initview()");

        tv_Loading = (TextView) findViewById(R.id.tv_Loading);
        sf_VideoMonitor = (HikSurfaceView) findViewById(R.id.sf_VideoMonitor);
        sf_VideoMonitor.setOnTouchListener(this);
        if (plotVideoInfo == null) {
            tv_Loading.setText(getString(R.string.tv_connect_cam_error));
        } else {
            setView();
        }

    }

    /**
     * Sizes the preview, then wires the four menu items and the two quality radio buttons to
     * onClick. The six zoom, focus and iris buttons go to onTouch so each hold can be tracked from
     * press to release.
     */
    private void setView() {
        setSurfaceView();
        iv_ptz_gesture_left = (ImageView) findViewById(R.id.iv_ptz_gesture_left);
        iv_ptz_gesture_right = (ImageView) findViewById(R.id.iv_ptz_gesture_right);
        iv_ptz_gesture_up = (ImageView) findViewById(R.id.iv_ptz_gesture_up);
        iv_ptz_gesture_down = (ImageView) findViewById(R.id.iv_ptz_gesture_down);
        ImageView rbMonitorCamera = (ImageView) findViewById(R.id.rbMonitorCamera);
        ImageView rbMonitorFocal = (ImageView) findViewById(R.id.rbMonitorFocal);
        ImageView rbMonitorAperture = (ImageView) findViewById(R.id.rbMonitorAperture);
        ImageView rbMonitorFocus = (ImageView) findViewById(R.id.rbMonitorFocus);
        ImageView rbMonitorQuality = (ImageView) findViewById(R.id.rbMonitorQuality);
        ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
        ll_focal_distance = (LinearLayout) findViewById(R.id.ll_focal_distance);
        ll_control = (LinearLayout) findViewById(R.id.ll_control);
        ll_focusing = (LinearLayout) findViewById(R.id.ll_focusing);
        ll_monitor_quality = (LinearLayout) findViewById(R.id.ll_monitor_quality);

        // PTZ的pop
        hpad_monitor = (HikPtzActionDialog) findViewById(R.id.hpad_monitor);

        ImageButton iv_monitor_focal_length_add = (ImageButton) findViewById(R.id.ptz_pop_focal_length_add);
        ImageButton iv_monitor_focal_length_subtract = (ImageButton) findViewById(R.id.ptz_pop_focal_length_subtract);
        ImageButton ptz_pop_focus_add = (ImageButton) findViewById(R.id.ptz_pop_focus_add);
        ImageButton ptz_pop_focus_subtract = (ImageButton) findViewById(R.id.ptz_pop_focus_subtract);
        ImageButton ptz_pop_aperture_add = (ImageButton) findViewById(R.id.ptz_pop_aperture_add);
        ImageButton ptz_pop_aperture_subtract = (ImageButton) findViewById(R.id.ptz_pop_aperture_subtract);
        RadioButton rb_ptz_pop_quality_high = (RadioButton) findViewById(R.id.ptz_pop_quality_high);
        RadioButton rb_ptz_pop_quality_low = (RadioButton) findViewById(R.id.ptz_pop_quality_low);

        ll_take_photo.setOnClickListener(this);
        ll_focal_distance.setOnClickListener(this);
        ll_control.setOnClickListener(this);
        ll_focusing.setOnClickListener(this);
        ll_monitor_quality.setOnClickListener(this);
        iv_monitor_focal_length_add.setOnTouchListener(this);
        iv_monitor_focal_length_subtract.setOnTouchListener(this);
        ptz_pop_focus_add.setOnTouchListener(this);
        ptz_pop_focus_subtract.setOnTouchListener(this);
        ptz_pop_aperture_add.setOnTouchListener(this);
        ptz_pop_aperture_subtract.setOnTouchListener(this);
        rb_ptz_pop_quality_high.setOnClickListener(this);
        rb_ptz_pop_quality_low.setOnClickListener(this);

    }

    /**
     * Builds a confirm dialog for taking a snapshot from the live stream.
     */
    protected void capturePhotos() {
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("确定拍照吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("拍照", new OnClickListener() {
            @Override
            public void onClick(View v) {
                //抓拍，图片保存在公共图片目录
                boolean res = sf_VideoMonitor.getPreviewManager().getImage();
                // On success the dialog closes and a toast names the public pictures directory; on
                // failure it stays open so the user can try again or cancel.
                if (res) {
                    T.showLong(application, "拍照完成，存储目录：" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                    dialog.dismiss();
                } else {
                    T.showLong(application, "拍照失败");
                }

            }
        });

        dialog.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Marks every popup closed, which also sends touches on the preview back to panning.
     */
    private void setFlagTrue() {
        flag_ptz_pop_focal = true;
        flag_ptz_pop_aperture = true;
        flag_ptz_pop_focus = true;
        flag_quality = true;
        flag_ptz_pop_monitor = true;
    }


    /**
     * Width is the screen width less 20 px and height is that width divided by 1.1; for example
     * 1080 px gives 1060 by 963, with the fraction dropped by the int cast.
     */
    private void setSurfaceView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = sf_VideoMonitor.getLayoutParams();
        layoutParams.width = dm.widthPixels - 20;
        layoutParams.height = (int) (layoutParams.width / 1.1);
        sf_VideoMonitor.setLayoutParams(layoutParams);
    }

    /**
     * Runs after onCreate and on every return to the screen, so playback and the sensor start here
     * to pair with the teardown in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.i("onresume");
        MobclickAgent.onPageStart("HikVisionActivity");
        MobclickAgent.onResume(this);
        // Registered again on every resume. It is unregistered on every pause.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        // Any failure while starting playback is logged and swallowed, and canOpenVideo is set to
        // true in finally whether or not playback started.
        try {
            if (plotVideoInfo != null) {
                startRealPlay();
            }
        } catch (Exception e) {
            logger.error("onResume()->", e);
            L.e("HkMonitorFragment->onResume()->", e);
        } finally {
            MyApp.getInstance().canOpenVideo = true;
        }
    }

    /**
     * Hands the app context, camera info and manager to the surface, which starts the stream;
     * nothing happens if the manager was never created.
     */
    private void startRealPlay() {
        if (hikManager != null) {
            sf_VideoMonitor.init(getApplicationContext(), plotVideoInfo, hikManager);
        }
    }


    /**
     * Destroys the stream and stops sensor updates before the superclass call, so no full-screen
     * launch can fire while this screen is away.
     */
    @Override
    public void onPause() {
        L.i("onpause");
        MobclickAgent.onPageEnd("HikVisionActivity");
        MobclickAgent.onPause(this);
        if (plotVideoInfo != null) {
            sf_VideoMonitor.destroy();
        }
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * Repeats the stream teardown from onPause, here only when a manager also exists.
     */
    @Override
    public void onStop() {
        if (plotVideoInfo != null && hikManager != null) {
            sf_VideoMonitor.destroy();

        }
        super.onStop();
    }

    /**
     * Releases the sensor, the gesture image views and the stream only when video info was passed;
     * the inner check adds the manager condition before destroying the stream.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (plotVideoInfo != null) {
            //关闭传感器
            mSensorManager.unregisterListener(this);
            iv_ptz_gesture_left = null;
            iv_ptz_gesture_right = null;
            iv_ptz_gesture_up = null;
            iv_ptz_gesture_down = null;
            if (plotVideoInfo != null && hikManager != null) {
                sf_VideoMonitor.destroy();
            }

        }
    }

    /**
     * Returns false, letting the event pass on, when there is no video info or when a touch
     * outside the open popup closes it; otherwise it consumes the event. A touch with no popup
     * open goes to performHikMove and any other touch goes to performHikAction, and each ignores
     * views it does not handle.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (plotVideoInfo != null) {

            L.i("hik", "hpad_monitor.isVisible()->" + hpad_monitor.isVisible());
            if (hpad_monitor.isVisible()) {

                // The point is in the touched view's own coordinates, which isClicked uses to tell
                // whether the touch landed on the popup.
                Point p = new Point((int) event.getX(), (int) event.getY());
                if (!hpad_monitor.isClicked(p)) {
                    hpad_monitor.setVisibility(View.GONE);
                    setFlagTrue();
                    return false;
                }
            }


            if (!isMoving) {

                //点击镜头时
                if (flag_ptz_pop_monitor) {
                    performHikMove(view, event);
                } else {
                    performHikAction(view, event);
                }


            } else {
                return true;
            }
            return true;

        }
        return false;
    }

    /**
     * Press-and-hold control: ACTION_DOWN starts a zoom, focus or iris change and ACTION_UP stops
     * it with the same argument, so the lens keeps changing while the button is held. Zoom add
     * passes 1, while focus add and iris add pass -1, and each subtract button passes the opposite
     * sign.
     */
    private void performHikAction(View view, MotionEvent event) {

        switch (view.getId()) {
            case R.id.ptz_pop_focal_length_add: //----------------------------------焦距加
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sf_VideoMonitor.getPreviewManager().startZoom(1);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sf_VideoMonitor.getPreviewManager().stopZoom(1);
                }
                break;

            case R.id.ptz_pop_focal_length_subtract: //-----------------------------焦距减

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sf_VideoMonitor.getPreviewManager().startZoom(-1);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sf_VideoMonitor.getPreviewManager().stopZoom(-1);
                }

                break;

            case R.id.ptz_pop_focus_add: //------------------------------------焦点加
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sf_VideoMonitor.getPreviewManager().startFocus(-1);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sf_VideoMonitor.getPreviewManager().stopFocus(-1);
                }
                break;

            case R.id.ptz_pop_focus_subtract: //-------------------------------焦点减

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sf_VideoMonitor.getPreviewManager().startFocus(1);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sf_VideoMonitor.getPreviewManager().stopFocus(1);
                }

                break;

            case R.id.ptz_pop_aperture_add: //------------------------------------光圈+
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sf_VideoMonitor.getPreviewManager().startIris(-1);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sf_VideoMonitor.getPreviewManager().stopIris(-1);
                }
                break;

            case R.id.ptz_pop_aperture_subtract: //--------------------------------光圈-

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sf_VideoMonitor.getPreviewManager().startIris(1);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sf_VideoMonitor.getPreviewManager().stopIris(1);
                }

                break;


            default:
                break;
        }
    }


    /**
     * Acts only on the preview surface: it records the start point on ACTION_DOWN, and on
     * ACTION_UP it picks the dominant axis of the drag and sends one move command for it, each
     * start followed by its stop.
     */
    private void performHikMove(View view, MotionEvent event) {

        if (view.getId() == R.id.sf_VideoMonitor) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    L.i("Other", "action_down");
                    startX = event.getX();
                    startY = event.getY();
                    L.i("Other", "startX:" + startX + "," + "startY:" + startY);
                    break;


                case MotionEvent.ACTION_UP:
                    L.i("Other", "action_up");
                    // right,left,up,down
                    float endX = event.getX();
                    float endY = event.getY();
                    L.i("Other", "startX:" + startX + "," + "startY:" + startY);
                    L.i("Other", "endX:" + endX + "," + "endY:" + endY);
                    float offsetX = endX - startX;
                    float offsetY = endY - startY;
                    L.i("Other", "offsetX:" + offsetX + "," + "offsetY:" + offsetY);

                    // Horizontal wins when |offsetX| exceeds |offsetY|, and equal magnitudes send
                    // nothing. For example, start (200,300) and end (50,320) give offsetX -150 and
                    // offsetY 20, so the swipe is horizontal, and -150 < -100 selects move_left
                    // with code 4.
                    if (Math.abs(offsetX) - Math.abs(offsetY) > 0) {
                        if (offsetX < SWIPE_MIN_NEGATIVE_DISTANCE) {

                            L.i("Other", "move_left");

                            sf_VideoMonitor.getPreviewManager().startMove(4);
                            sf_VideoMonitor.getPreviewManager().stopMove(4);

                        } else if (offsetX > SWIPE_MIN_DISTANCE) {

                            L.i("Other", "move_right");
                            sf_VideoMonitor.getPreviewManager().startMove(6);
                            sf_VideoMonitor.getPreviewManager().stopMove(6);

                        }
                    } else if (Math.abs(offsetX) - Math.abs(offsetY) < 0) {
                        // Screen y grows downward, so a negative offsetY is an upward swipe.
                        if (offsetY < SWIPE_MIN_NEGATIVE_DISTANCE) {

                            L.i("Other", "move_up");
                            sf_VideoMonitor.getPreviewManager().startMove(8);
                            sf_VideoMonitor.getPreviewManager().stopMove(8);

                        } else if (offsetY > SWIPE_MIN_DISTANCE) {

                            L.i("Other", "move_down");
                            sf_VideoMonitor.getPreviewManager().startMove(2);
                            // Only the downward move pauses 500 ms between start and stop, and it
                            // holds the thread that delivered the touch for that time.
                            SystemClock.sleep(500);
                            sf_VideoMonitor.getPreviewManager().stopMove(2);

                        }
                    }

                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Each of the four menu items toggles its popup. If its flag is true, it passes true to
     * hpad_monitor, marks itself open, marks the others closed and turns off panning; if the flag
     * is false, it passes false and resets all flags. For example, tapping zoom twice first passes
     * true and clears flag_ptz_pop_focal, then passes false and restores every flag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            //--------------------------------------------------------拍照
            case R.id.ll_take_photo:

                capturePhotos();
                break;

            //----------------------------------------------------------变倍
            case R.id.ll_focal_distance:
                if (flag_ptz_pop_focal) {
                    hpad_monitor.setFlag_ptz_pop_focal(flag_ptz_pop_focal);
                    flag_ptz_pop_focal = false;
                    flag_ptz_pop_aperture = true;
                    flag_ptz_pop_focus = true;
                    flag_quality = true;
                    flag_ptz_pop_monitor = false;
                } else {
                    hpad_monitor.setFlag_ptz_pop_focal(flag_ptz_pop_focal);
                    setFlagTrue();
                }
                break;

            //----------------------------------------------------------光圈
            case R.id.ll_control:
                if (flag_ptz_pop_aperture) {
                    hpad_monitor.setFlag_ptz_pop_aperture(flag_ptz_pop_aperture);
                    flag_ptz_pop_focal = true;
                    flag_ptz_pop_aperture = false;
                    flag_ptz_pop_focus = true;
                    flag_quality = true;
                    flag_ptz_pop_monitor = false;
                } else {
                    hpad_monitor.setFlag_ptz_pop_aperture(flag_ptz_pop_aperture);
                    setFlagTrue();
                }
                break;

            //--------------------------------------------------------聚焦
            case R.id.ll_focusing:
                if (flag_ptz_pop_focus) {
                    hpad_monitor.setFlag_ptz_pop_focus(flag_ptz_pop_focus);
                    flag_ptz_pop_focal = true;
                    flag_ptz_pop_aperture = true;
                    flag_ptz_pop_focus = false;
                    flag_quality = true;
                    flag_ptz_pop_monitor = false;
                } else {
                    hpad_monitor.setFlag_ptz_pop_focus(flag_ptz_pop_focus);
                    setFlagTrue();
                }


                break;

            //--------------------------------------------------------采集质量
            case R.id.ll_monitor_quality:

                if (flag_quality) {
                    hpad_monitor.setFlag_quality(flag_quality);
                    flag_ptz_pop_focal = true;
                    flag_ptz_pop_aperture = true;
                    flag_ptz_pop_focus = true;
                    flag_quality = false;
                    flag_ptz_pop_monitor = false;

                } else {
                    hpad_monitor.setFlag_quality(flag_quality);
                    setFlagTrue();
                }

                break;

            //--------------------------------------------------------清晰度


            case R.id.ptz_pop_quality_high:
                if (plotVideoInfo != null) {
                    // Switches to the main stream only if it is not already active, stopping
                    // playback before changing the mode and then starting preview again so the new
                    // mode takes effect.
                    if (!sf_VideoMonitor.getPreviewManager().isLinkModeMain()) {
                        sf_VideoMonitor.getPreviewManager().stopPlay();
                        sf_VideoMonitor.getPreviewManager().setLinkModeMain(true);
                        sf_VideoMonitor.getPreviewManager().preview();
                    }
                }
                break;

            case R.id.ptz_pop_quality_low:
                if (plotVideoInfo != null) {
                    // Mirror of the high-quality case: leaves main-stream mode only when it is
                    // active, using the same stop, set, preview order.
                    if (sf_VideoMonitor.getPreviewManager().isLinkModeMain()) {
                        sf_VideoMonitor.getPreviewManager().stopPlay();
                        sf_VideoMonitor.getPreviewManager().setLinkModeMain(false);
                        sf_VideoMonitor.getPreviewManager().preview();
                    }

                }
                break;


            default:
                break;
        }
    }

    /**
     * Throttled to one reading per second, it measures how much the acceleration changed since the
     * last accepted reading. It opens the full-screen player when the phone is held sideways and
     * not being shaken.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Change in acceleration per ms, scaled by 10000. For example, a change of 2 over 1000 ms
        // gives 20, which is under 100, so the orientation test runs; a change of 15 gives 150 and
        // skips it.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                / timeInterval * 10000;
        //未达到速度阈值时才检测
        if (!(speed >= SPEED_SHRESHOLD)) {
            //水平方向检测
            if ((x > 5 && x < 10 && y < 5) || (x < -5 && x > -10 && y < 5)) {
                // Reached when x is between 5 and 10 or between -10 and -5 with y below 5, so
                // gravity lies mostly along the device's x axis; for example x 8 and y 1. The
                // preview manager must also report that it can show before the full-screen
                // activity receives the same video info under EXTRA_DEVICE_BEAN.
                if (sf_VideoMonitor.getPreviewManager().canShow()) {
                    Intent intent = new Intent(this, HikVisionFullScreenActivity.class);
                    intent.putExtra(EXTRA_DEVICE_BEAN, plotVideoInfo);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
