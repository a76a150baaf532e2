/*
 * Shows one Hikvision camera's live video full screen and turns touches and toolbar taps into pan,
 * zoom, focus, iris, stream-quality and snapshot commands. onCreate reads the PlotVideoInfo from
 * the "device_bean" extra, builds a HikManager and hands both to the HikSurfaceView, whose preview
 * manager receives every camera command. Touches on the video either drive swipe-to-pan or, while
 * a toolbar popup is chosen, press-and-hold lens buttons; both run on worker threads and report
 * back to the UI through MyHandler. Boolean flags shared by the toolbar callbacks pick the touch
 * mode, a broadcast receiver updates the loading text, and accelerometer readings can close the
 * screen.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.evdeto.farming.widget.LandscapeToolbar;
import com.evdeto.farming.widget.MyAlertDialog;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity is its own listener for touches, clicks, the accelerometer and the landscape
 * toolbar, so all those callbacks read and write the same fields below.
 */
public class HikVisionFullScreenActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, SensorEventListener, LandscapeToolbar.OnLandscapeToolsListener {
    private static final String TAG = "HikVisionFullScreenActivity";
    /**
     * 预览组件
     */
    private HikSurfaceView sf_VideoMonitor;

    /**
     * Device bean from the launching intent; when it is null no HikManager is created and the
     * surface view is never initialized.
     */
    private PlotVideoInfo videoInfo;
    private TextView tv_Loading;
    /**
     * Created at most once by createHikManager and then reused.
     */
    private HikManager currentHikManager;
    private StartRenderingReceiver receiver;
    private MyApp application;
    private ImageView iv_ptz_gesture_left;
    private ImageView iv_ptz_gesture_right;
    private ImageView iv_ptz_gesture_up;
    private ImageView iv_ptz_gesture_down;
    private LandscapeToolbar ltbar_root;

    /**
     * MyHandler bound to the UI thread; set to null in onDestroy after its queue is cleared.
     */
    private Handler handler;

    /**
     * The arrow animation most recently started by handleMessage, kept so a later ACTION_UP_*
     * message can stop it.
     */
    private AnimationDrawable anim;
    private HikPtzActionDialog hpad_monitor;

    /**
     * Each flag is true while its popup is not selected; selecting one clears its own flag and
     * flag_ptz_pop_monitor, so at most one of the four popup flags is false at a time.
     * flag_ptz_pop_monitor true sends video touches to swipe panning, false sends them to the lens
     * buttons.
     */
    private boolean flag_ptz_pop_focal = true;
    private boolean flag_ptz_pop_focus = true;
    private boolean flag_ptz_pop_aperture = true;
    private boolean flag_quality = true;
    private boolean flag_ptz_pop_monitor = true;

    private Logger logger;

    private SensorManager mSensorManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hik_fullscreen);
        actionBar.hide();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        logger = LoggerFactory.getLogger(HkMonitorFragment.class);
        application = MyApp.getInstance();
        handler = new MyHandler(this);
        receiver = new StartRenderingReceiver();
        // Listens for the two rendering broadcasts; the receiver stays registered until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_start_rendering");
        filter.addAction("action_dvr_outline");
        registerReceiver(receiver, filter);
        // Must be read before initView, because setSurfaceView and createHikManager decide from
        // videoInfo whether to build the camera manager.
        videoInfo = (PlotVideoInfo) getIntent().getSerializableExtra("device_bean");
        initView();
    }

    /**
     * 绑定布局
     */
    private void initView() {
        L.sop("HikVisionFullScreenActivity-->initview()");
        tv_Loading = findViewById(R.id.tv_Loading);
        sf_VideoMonitor = findViewById(R.id.sf_VideoMonitor);
        // Touches on the video go through onTouch, which picks between panning and lens actions.
        sf_VideoMonitor.setOnTouchListener(this);
        setView();
    }

    private void setView() {
        setSurfaceView();
        ltbar_root = findViewById(R.id.ltbar_root);

        iv_ptz_gesture_left = findViewById(R.id.iv_ptz_gesture_left);
        iv_ptz_gesture_right = findViewById(R.id.iv_ptz_gesture_right);
        iv_ptz_gesture_up = findViewById(R.id.iv_ptz_gesture_up);
        iv_ptz_gesture_down = findViewById(R.id.iv_ptz_gesture_down);

        hpad_monitor = findViewById(R.id.hpad_monitor);

        ImageButton ptz_pop_focal_length_add = findViewById(R.id.ptz_pop_focal_length_add);
        ImageButton ptz_pop_focal_length_subtract = findViewById(R.id.ptz_pop_focal_length_subtract);
        ImageButton ptz_pop_focus_add = findViewById(R.id.ptz_pop_focus_add);
        ImageButton ptz_pop_focus_subtract = findViewById(R.id.ptz_pop_focus_subtract);
        ImageButton ptz_pop_aperture_add = findViewById(R.id.ptz_pop_aperture_add);
        ImageButton ptz_pop_aperture_subtract = findViewById(R.id.ptz_pop_aperture_subtract);
        RadioButton ptz_pop_quality_high = findViewById(R.id.ptz_pop_quality_high);
        RadioButton ptz_pop_quality_low = findViewById(R.id.ptz_pop_quality_low);
        // Lens buttons use touch rather than click listeners because ACTION_DOWN starts the motor
        // and ACTION_UP stops it, so the user holds the button for as long as the lens should
        // move.
        ptz_pop_focal_length_add.setOnTouchListener(this);
        ptz_pop_focal_length_subtract.setOnTouchListener(this);
        ptz_pop_focus_add.setOnTouchListener(this);
        ptz_pop_focus_subtract.setOnTouchListener(this);
        ptz_pop_aperture_add.setOnTouchListener(this);
        ptz_pop_aperture_subtract.setOnTouchListener(this);
        // Quality is a one-shot choice, so plain clicks are enough here.
        ptz_pop_quality_high.setOnClickListener(this);
        ptz_pop_quality_low.setOnClickListener(this);
        ltbar_root.setOnLandscapeToolsListener(this);
    }

    /**
     * Returns to the state with no popup selected, which also puts video touches back into
     * swipe-pan mode.
     */
    private void setFlagTrue() {
        flag_ptz_pop_focal = true;
        flag_ptz_pop_aperture = true;
        flag_ptz_pop_focus = true;
        flag_quality = true;
        flag_ptz_pop_monitor = true;
    }

    private void setSurfaceView() {
        // Stretches the video view to the full display size in pixels before the camera is
        // attached.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams L = sf_VideoMonitor.getLayoutParams();
        L.width = dm.widthPixels;
        L.height = dm.heightPixels;
        sf_VideoMonitor.setLayoutParams(L);
        currentHikManager = createHikManager();
        // Without a manager (no device bean) the surface is left uninitialized.
        if (currentHikManager != null) {
            sf_VideoMonitor.init(getApplicationContext(), videoInfo, currentHikManager);
        }
    }

    /**
     * Lazily creates the manager and calls initeSdk only on the new instance; later calls return
     * the same one, and the result is null while videoInfo is null.
     */
    private HikManager createHikManager() {
        if (currentHikManager == null && videoInfo != null) {
            currentHikManager = new HikManager();
            currentHikManager.initeSdk();
        }
        return currentHikManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        L.sop("onresume");
        // The accelerometer is only listened to between onResume and onPause, so tilting the phone
        // cannot close the screen while it is in the background.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }


    @Override
    public void onPause() {
        super.onPause();
        L.sop("onpause");
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onStop() {
        // The surface is destroyed on a separate thread so onStop does not block the UI thread;
        // super.onStop runs without waiting for it.
        new Thread() {
            @Override
            public void run() {
                sf_VideoMonitor.destroy();
            }
        }.start();
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        mSensorManager.unregisterListener(this);
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        receiver = null;
        // Clearing queued arrow messages before dropping the handler keeps them from running after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    /**
     * Start point of a swipe, written by the worker thread for ACTION_DOWN and read by the one for
     * ACTION_UP.
     */
    private float startX;
    private float startY;
    private boolean isMoving;
    private boolean backflag;


    /**
     * While the PTZ pad is visible, a press outside it only hides the pad and resets the flags;
     * otherwise the touch is passed to the pan or lens handler depending on flag_ptz_pop_monitor.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, final MotionEvent event) {
        L.i("hik", "hpad_monitor.isVisible()->" + hpad_monitor.isVisible());
        L.i("hik", "ltbar_root.isVisible()->" + ltbar_root.getVisibility());
        if (hpad_monitor.isVisible()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // isClicked is given the touch point to test whether the press landed on the pad
                // itself.
                Point eventPoint = new Point((int) event.getX(), (int) event.getY());
                if (!hpad_monitor.isClicked(eventPoint)) {
                    hpad_monitor.setVisibility(View.GONE);
                    setFlagTrue();
                }
            }
            // Returning false leaves the event unconsumed so the pad's own views can still handle
            // it.
            return false;
        } else {
            if (isMoving) {
                return true;
            } else {
                if (flag_ptz_pop_monitor) {
                    // MotionEvent.obtain copies the event because the framework reuses the
                    // original after dispatch, while the worker thread reads it later.
                    performHikMove(v, MotionEvent.obtain(event));
                    return true;
                } else {
                    performHikAction(v, MotionEvent.obtain(event));
                    return true;
                }
            }
        }
    }

    /**
     * Runs on a new thread per event so camera SDK calls stay off the UI thread. Each button
     * starts its motion on ACTION_DOWN and stops it with the same argument on ACTION_UP; for focus
     * and aperture the "add" button passes -1 and "subtract" passes 1. A touch on the video view
     * itself matches no case and does nothing.
     */
    private void performHikAction(final View v, final MotionEvent event) {
        new Thread() {
            @Override
            public void run() {
                switch (v.getId()) {
                    case R.id.ptz_pop_focal_length_add:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sf_VideoMonitor.getPreviewManager().startZoom(1);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            sf_VideoMonitor.getPreviewManager().stopZoom(1);
                        }
                        break;
                    case R.id.ptz_pop_focal_length_subtract:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sf_VideoMonitor.getPreviewManager().startZoom(-1);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            sf_VideoMonitor.getPreviewManager().stopZoom(-1);
                        }
                        break;
                    case R.id.ptz_pop_focus_add:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sf_VideoMonitor.getPreviewManager().startFocus(-1);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            sf_VideoMonitor.getPreviewManager().stopFocus(-1);
                        }
                        break;
                    case R.id.ptz_pop_focus_subtract:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sf_VideoMonitor.getPreviewManager().startFocus(1);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            sf_VideoMonitor.getPreviewManager().stopFocus(1);
                        }
                        break;
                    case R.id.ptz_pop_aperture_add:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sf_VideoMonitor.getPreviewManager().startIris(-1);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            sf_VideoMonitor.getPreviewManager().stopIris(-1);
                        }
                        break;
                    case R.id.ptz_pop_aperture_subtract:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sf_VideoMonitor.getPreviewManager().startIris(1);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            sf_VideoMonitor.getPreviewManager().stopIris(1);
                        }
                        break;
                }
            }
        }.start();
    }

    /**
     * The handler is copied into a local on the calling UI thread so the worker can still post
     * arrow messages after the field is cleared in onDestroy. Only ACTION_DOWN and ACTION_UP on
     * the video view matter; each spawns its own thread.
     */
    private void performHikMove(final View v, final MotionEvent event) {
        final Handler moveHandler = handler;
        new Thread() {
            @Override
            public void run() {
                if (v.getId() == R.id.sf_VideoMonitor) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            L.i("Other", "action_down");
                            startX = event.getX();
                            startY = event.getY();
                            L.i("Other", "startX:" + startX + "," + "startY:" + startY);
                            break;
                        case MotionEvent.ACTION_UP:
                            L.i("Other", "action_up");
                            float endX = event.getX();
                            float endY = event.getY();
                            L.i("Other", "startX:" + startX + "," + "startY:" + startY);
                            L.i("Other", "endX:" + endX + "," + "endY:" + endY);

                            // Example: down at (300,400) and up at (150,420) gives offsetX -150
                            // and offsetY 20.
                            float offsetX = endX - startX;
                            float offsetY = endY - startY;

                            L.i("Other", "offsetX:" + offsetX + "," + "offsetY:" + offsetY);

                            // Positive means mostly horizontal, negative mostly vertical; an exact
                            // diagonal (0) moves nothing. In the example result is 130, and -150
                            // is below -100, so the camera pans left.
                            float result = Math.abs(offsetX) - Math.abs(offsetY);

                            if (result > 0) {
                                // 左右
                                if (offsetX < SWIPE_MIN_NEGATIVE_DISTANCE) {
                                    L.i("Other", "move_left");
                                    moveHandler.sendEmptyMessage(ACTION_MOVE_LEFT);
                                    // Left uses 4; the pan runs for 150 ms before it is stopped,
                                    // with the arrow shown for that time.
                                    sf_VideoMonitor.getPreviewManager().startMove(4);
                                    SystemClock.sleep(150);
                                    moveHandler.sendEmptyMessage(ACTION_UP_LEFT);
                                    sf_VideoMonitor.getPreviewManager().stopMove(4);

                                } else if (offsetX > SWIPE_MIN_DISTANCE) {
                                    L.i("Other", "move_right");
                                    moveHandler.sendEmptyMessage(ACTION_MOVE_RIGHT);
                                    sf_VideoMonitor.getPreviewManager().startMove(6);
                                    SystemClock.sleep(150);
                                    moveHandler.sendEmptyMessage(ACTION_UP_LEFT);
                                    sf_VideoMonitor.getPreviewManager().stopMove(6);
                                }
                            } else if (result < 0) {
                                // 上下
                                if (offsetY < SWIPE_MIN_NEGATIVE_DISTANCE) {
                                    L.i("Other", "move_up");
                                    moveHandler.sendEmptyMessage(ACTION_MOVE_UP);
                                    // Vertical pans use 8 for up and 2 for down and are held for
                                    // 500 ms, longer than horizontal ones.
                                    sf_VideoMonitor.getPreviewManager().startMove(8);
                                    SystemClock.sleep(500);
                                    moveHandler.sendEmptyMessage(ACTION_UP_LEFT);
                                    sf_VideoMonitor.getPreviewManager().stopMove(8);

                                } else if (offsetY > SWIPE_MIN_DISTANCE) {
                                    L.i("Other", "move_down");
                                    moveHandler.sendEmptyMessage(ACTION_MOVE_DOWN);
                                    sf_VideoMonitor.getPreviewManager().startMove(2);
                                    SystemClock.sleep(500);
                                    moveHandler.sendEmptyMessage(ACTION_UP_LEFT);
                                    sf_VideoMonitor.getPreviewManager().stopMove(2);
                                }
                            }
                        default:
                            break;

                    }
                }
            }
        }.start();
    }


    /**
     * Message codes for handleMessage: each MOVE code shows one gesture arrow, every UP code hides
     * all four.
     */
    protected static final int ACTION_MOVE_LEFT = 1101;
    protected static final int ACTION_MOVE_RIGHT = 1102;
    protected static final int ACTION_MOVE_UP = 1103;
    protected static final int ACTION_MOVE_DOWN = 1104;
    protected static final int ACTION_UP_LEFT = 1201;
    protected static final int ACTION_UP_RIGHT = 1202;
    protected static final int ACTION_UP_UP = 1203;
    protected static final int ACTION_UP_DOWN = 1204;
    protected static final int PHOTO_SUCCESS = 1300;

    /**
     * A swipe must travel more than 100 pixels (or less than -100) along its main axis to pan.
     */
    static final int SWIPE_MAX_OFF_PATH = 100;
    static final int SWIPE_MIN_DISTANCE = 100;
    static final int SWIPE_MIN_NEGATIVE_DISTANCE = -100;


    /**
     * Accelerometer readings are checked at most once per 1000 ms, and a change rate of 100 or
     * more counts as shaking and is ignored.
     */
    private static final int SPEED_SHRESHOLD = 100;// 触发速度
    private static final int UPTATE_INTERVAL_TIME = 1000;// 两次检测的时间间隔
    /**
     * Previous accelerometer reading, kept between sensor callbacks to measure change.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;


    /**
     * Holds the activity weakly so queued messages do not keep it alive, and forwards each message
     * only while it still exists; built in onCreate, so it runs on the UI thread.
     */
    static class MyHandler extends Handler {
        private final WeakReference<HikVisionFullScreenActivity> hmf;

        public MyHandler(HikVisionFullScreenActivity hikVisionFullScreenActivity) {
            hmf = new WeakReference<HikVisionFullScreenActivity>(hikVisionFullScreenActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            HikVisionFullScreenActivity hikVisionFullScreenActivity = hmf.get();
            if (hikVisionFullScreenActivity != null) {
                hikVisionFullScreenActivity.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the UI thread. Each move code shows only its own arrow and starts its background,
     * which is cast to AnimationDrawable, so the layout must give those images animation
     * backgrounds.
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_MOVE_LEFT:
                iv_ptz_gesture_left.setVisibility(View.VISIBLE);
                iv_ptz_gesture_right.setVisibility(View.GONE);
                iv_ptz_gesture_up.setVisibility(View.GONE);
                iv_ptz_gesture_down.setVisibility(View.GONE);
                anim = (AnimationDrawable) iv_ptz_gesture_left.getBackground();
                anim.start();
                break;
            case ACTION_MOVE_RIGHT:
                iv_ptz_gesture_left.setVisibility(View.GONE);
                iv_ptz_gesture_right.setVisibility(View.VISIBLE);
                iv_ptz_gesture_up.setVisibility(View.GONE);
                iv_ptz_gesture_down.setVisibility(View.GONE);
                anim = (AnimationDrawable) iv_ptz_gesture_right.getBackground();
                anim.start();
                break;
            case ACTION_MOVE_UP:
                iv_ptz_gesture_left.setVisibility(View.GONE);
                iv_ptz_gesture_right.setVisibility(View.GONE);
                iv_ptz_gesture_up.setVisibility(View.VISIBLE);
                iv_ptz_gesture_down.setVisibility(View.GONE);
                anim = (AnimationDrawable) iv_ptz_gesture_up.getBackground();
                anim.start();

                break;
            case ACTION_MOVE_DOWN:
                iv_ptz_gesture_left.setVisibility(View.GONE);
                iv_ptz_gesture_right.setVisibility(View.GONE);
                iv_ptz_gesture_up.setVisibility(View.GONE);
                iv_ptz_gesture_down.setVisibility(View.VISIBLE);
                anim = (AnimationDrawable) iv_ptz_gesture_down.getBackground();
                anim.start();
                break;
            // performHikMove ends every pan by sending ACTION_UP_LEFT, so this shared branch is
            // what hides the arrows in all four directions.
            case ACTION_UP_LEFT:
            case ACTION_UP_RIGHT:
            case ACTION_UP_UP:
            case ACTION_UP_DOWN:
                iv_ptz_gesture_left.setVisibility(View.GONE);
                iv_ptz_gesture_right.setVisibility(View.GONE);
                iv_ptz_gesture_up.setVisibility(View.GONE);
                iv_ptz_gesture_down.setVisibility(View.GONE);
                if (anim != null) {
                    anim.stop();
                }
                break;
            case PHOTO_SUCCESS:
                T.showShort(this, "拍照完成，存储目录：" + Environment.getExternalStorageDirectory());
            default:
                break;
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime;
        float[] values;
        try {
            // 现在检测时间
            currentTime = System.currentTimeMillis();
            // 两次检测的时间间隔
            long timeInterval = currentTime - lastUpdateTime;

            // On the first callback lastUpdateTime is 0, so the interval is huge and the sample is
            // always processed.
            if (timeInterval < UPTATE_INTERVAL_TIME)
                return;

            lastUpdateTime = currentTime;
            values = event.values;

            // These locals shadow the fields and hold the current reading; the this.lastX fields
            // keep the previous one for the delta below.
            float lastX = values[0];
            float lastY = values[1];
            float lastZ = values[2];

            // 当前的
            float currentX = event.values[0];
            float currentY = event.values[1];
            float currentZ = event.values[2];

            float x = currentX - this.lastX;
            float y = currentY - this.lastY;
            float z = currentZ - this.lastZ;
            this.lastX = currentX;
            this.lastY = currentY;
            this.lastZ = currentZ;

            // 速度
            double speed = Math.sqrt(x * x + y * y + z * z) / timeInterval * 10000;

            if (speed >= SPEED_SHRESHOLD) {
                return;
            } else {
                // Accelerometer values are in m/s², so Y between 5 and 10 (or -10 and -5) with X
                // under 5 means gravity pulls mostly along the long axis of the device, upright or
                // upside down.
                if (lastY > 5 && lastY < 10 && lastX < 5) {
                    finish();
                } else if (lastY < -5 && lastY > -10 && lastX < 5) {
                    finish();
                }
            }
        } catch (Exception e) {
            logger.error("onSensorChanged()", e);
            L.e(TAG + "->onSensorChanged()", e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }


    @Override
    public void onClick(View v) {
        // Switching quality stops the stream, changes the link mode and starts preview again, and
        // only when the requested mode differs from the current one.
        switch (v.getId()) {
            case R.id.ptz_pop_quality_high:
                if (!sf_VideoMonitor.getPreviewManager().isLinkModeMain()) {
                    sf_VideoMonitor.getPreviewManager().stopPlay();
                    sf_VideoMonitor.getPreviewManager().setLinkModeMain(true);
                    sf_VideoMonitor.getPreviewManager().preview();
                }
                break;
            case R.id.ptz_pop_quality_low:
                if (sf_VideoMonitor.getPreviewManager().isLinkModeMain()) {
                    sf_VideoMonitor.getPreviewManager().stopPlay();
                    sf_VideoMonitor.getPreviewManager().setLinkModeMain(false);
                    sf_VideoMonitor.getPreviewManager().preview();
                }
                break;
            case R.id.btn_actionbar_back:
                finish();
            default:
                break;
        }
    }


    /**
     * Left empty so the system back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Runs on the main thread: "action_start_rendering" hides the loading text once video appears,
     * "action_dvr_outline" replaces it with the connection error string.
     */
    private class StartRenderingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_start_rendering".equals(intent.getAction())) {
                tv_Loading.setVisibility(View.GONE);
            }
            if ("action_dvr_outline".equals(intent.getAction())) {
                tv_Loading.setText(getString(R.string.tv_connect_cam_error));
            }
        }
    }

    @Override
    public void onCaptureClicked() {
        capturePhotos();
    }

    /**
     * The positive button calls getImage; on success it shows the public Pictures directory and
     * dismisses, on failure it shows a failure toast and keeps the dialog open for a retry.
     */
    protected void capturePhotos() {
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("确定拍照吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sf_VideoMonitor.getPreviewManager().getImage()) {
                    T.showLong(application, "拍照完成，存储目录：" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                    dialog.dismiss();
                } else {
                    T.showLong(application, "拍照失败");
                }
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The pad receives the flag value from before the toggle. First tap: flag true is passed, then
     * focal and monitor are cleared so video touches drive the lens; second tap: false is passed
     * and setFlagTrue restores pan mode.
     */
    @Override
    public void onFocalClicked() {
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
    }

    /**
     * Same toggle as onFocalClicked, applied to the focus popup.
     */
    @Override
    public void onFocusClicked() {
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
    }

    /**
     * Same toggle as onFocalClicked, applied to the aperture popup.
     */
    @Override
    public void onApertureClicked() {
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
    }

    /**
     * Same toggle for quality; with flag_quality false, video touches also stop panning even
     * though the quality controls are clicks.
     */
    @Override
    public void onQualityClicked() {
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
    }

    /**
     * Hides both pad and toolbar but leaves the flags as they are, so the touch mode chosen before
     * stays in effect.
     */
    @Override
    public void onBackClicked() {
        hpad_monitor.setVisibility(View.GONE);
        ltbar_root.setVisibility(View.GONE);
    }
}
