/*
 * Sets up process-wide services when the app starts and keeps shared state that other screens read
 * through getInstance. onCreate stores the instance and initialises DemoHelper. It then runs init,
 * which sets up push with a user alias, the map SDK, the crash mailer, the network manager, the
 * image loader and the location client, followed by the gallery picker and the SDK builder. The
 * inner listener writes the latest usable fix into latitude and longitude. The static MediaPlayer
 * is created lazily by getMediaPlayer and torn down by setMediaPlayerNull.
 */
package com.evdeto.farming;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.evdeto.commonsdk.core.AcsmSdkApp;
import com.evdeto.farming.galleyfinal.UILImageLoader;
import com.evdeto.farming.galleyfinal.UILPauseOnScrollListener;
import com.evdeto.farming.hkmonitor.HikManager;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.VolleyManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

public class MyApp extends MultiDexApplication {
    /**
     * Receives results from the location client registered in initBaiduLocation and copies usable
     * fixes onto the enclosing application, so a failed result leaves the previous coordinates
     * untouched.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            try {
                // Only GPS, network and offline fixes update the coordinates; any location type
                // not listed changes nothing, and the logging below still runs.
                switch (bdLocation.getLocType()) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeNetWorkLocation:
                    case BDLocation.TypeOffLineLocation:
                        latitude = bdLocation.getLatitude();    //获取纬度信息
                        longitude = bdLocation.getLongitude();    //获取经度信息
                        break;
                    // For server, network or empty results the coordinates are kept, and an
                    // offline fix is requested only while the client is running.
                    case BDLocation.TypeServerError:
                    case BDLocation.TypeNetWorkException:
                    case BDLocation.TypeNone:
                        // 定位失败时请求离线定位
                        if (mLocationClient != null && mLocationClient.isStarted()) {
                            mLocationClient.requestOfflineLocation();
                        }
                        break;
                }
                L.i("log", "精度:" + bdLocation.hasRadius());// 判断是否有定位精度半径
                L.i("log", "精度:" + bdLocation.getRadius());// 获取定位精度半径
                L.i("log", "当前结果码：error code：" + bdLocation.getLocType() +
                        "，当前时间：" + bdLocation.getTime() +
                        "，获取的点坐标是: 经度：" + bdLocation.getLongitude() +
                        ", 纬度：" + bdLocation.getLatitude());
            } catch (Exception e) {
                // Any exception from reading or logging the result is caught here, so it does not
                // escape into the location SDK's callback.
                L.e("log", "Baidu location has error", e);
            }
        }
    }

    /**
     * Static so a single player is shared across screens; handed out by getMediaPlayer and cleared
     * by setMediaPlayerNull.
     */
    public static MediaPlayer mPlayer; //音频
    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static MyApp myApp;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * These four mail settings are passed to CrashHandler in initCrashHandler and exposed through
     * the getters below.
     */
    private String addrTo = "crash-report@mail.example";// 收件人邮箱的地址
    private String host = "smtp.mail.example";// smtp的主机
    private String userName = "crash-report@mail.example";// 发件人用户名
    private String userPass = "YOUR_SMTP_PASSWORD";// 授权码
    /**
     * Written only by MyLocationListener; both stay 0.0 until the first GPS, network or offline
     * fix arrives.
     */
    public double latitude;
    public double longitude;
    public boolean canOpenWeather = true;
    public boolean canOpenSensor = true;

    public boolean canOpenVideo = true;

    /**
     * -1 is the starting value before any id has been assigned.
     */
    public int companyId = -1;
    public int baseId = -1;
    public int videoId = -1;
    public int weatherId = -1;
    public boolean canReadDatabase = false;
    public boolean canExit = true;
    public boolean hasExit = false;
    public boolean canExecRequestCamera = true;
    /**
     * Holds one HikManager per string key and starts empty.
     */
    public HashMap<String, HikManager> hikMap = new HashMap<>();

    /**
     * Synchronized on the class, but it only reads the field that onCreate writes on the main
     * thread.
     */
    public static synchronized MyApp getInstance() {
        return myApp;
    }

    public String getAddrTo() {
        return addrTo;
    }

    public String getHost() {
        return host;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPass() {
        return userPass;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and the SDK setup, so code in those calls that reaches
        // getInstance already gets this object.
        myApp = this;
        super.onCreate();
        MultiDex.install(this);
        // Runs before init, so DemoHelper is set up before push, maps and the crash handler.
        DemoHelper.getInstance().init(myApp);
        init();
        initGalleyFinal();
        // Built last, with debug output off and app type 1.
        new AcsmSdkApp.Builder(this)
                .setDebug(false)
                .setAppType(1)
                .build();
    }

    private void init() {
        PushManager.getInstance().initialize(this.getApplicationContext());
        // alias stays null when no user info is stored, and binding is then skipped; for a stored
        // user id of 42 the alias "42" is bound to push.
        String alias = null;
        if (SharedPreferenceUtil.getUserInfo() != null) {
            alias = String.valueOf(SharedPreferenceUtil.getUserInfo().id);
        }
        if (null != alias && alias.length() > 0) {
            PushManager.getInstance().bindAlias(this.getApplicationContext(), alias);
        }
        SDKInitializer.initialize(this.getApplicationContext());//百度地图初始化
        // Turns L logging on only after the push and map SDKs are already initialised.
        L.isDebug = true;
        initCrashHandler();
        VolleyManager.init(this);//初始化网络请求管理类
        initImageLoader(this);
        // initBaiduLocation creates and registers the client but does not start it, so no fixes
        // arrive until something calls start on mLocationClient.
        initBaiduLocation();
    }

    /**
     * Copies all four mail settings into the CrashHandler singleton before init, so init runs with
     * them already set.
     */
    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.setAddrTo(addrTo);// 收件人邮箱的地址
        crashHandler.setHost(host);// smtp的主机
        crashHandler.setUserName(userName);// 发件人用户名
        crashHandler.setUserPass(userPass);// 授权码
        crashHandler.init(this.getApplicationContext());
    }


    /**
     * Static so any Context can configure the global ImageLoader, which must happen before images
     * are displayed. The memory-cache decode bound is screen width by two thirds of screen height,
     * so 1080x1920 gives 1080x1280. Threads run at NORM_PRIORITY - 2 = 3, only one size per image
     * is kept in memory, disk file names are MD5 hashes and tasks run in FIFO order.
     */
    public static void initImageLoader(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheExtraOptions(metrics.widthPixels, metrics.heightPixels * 2 / 3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    // 初始化百度sdk中的部分参数
    private void initBaiduLocation() {
        // Uses the application context so the client is not tied to an activity; the listener is
        // kept in a field next to it.
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
    }

    /**
     * 获取MediaPlayer对象，如果为空，就new一个MediaPlayer对象
     */
    public static MediaPlayer getMediaPlayer() {
        // Lazy and unsynchronized; after setMediaPlayerNull the next call builds a new player.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    /**
     * Stops, releases and clears the player, so callers must fetch a fresh one through
     * getMediaPlayer afterwards; does nothing when no player exists.
     */
    public static void setMediaPlayerNull() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 当终止应用程序对象时调用，不保证一定被调用
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initGalleyFinal() {
        // The title bar colour comes from R.color.main_bottom_text; the picker enables camera,
        // edit, square crop, rotate and preview.
        ThemeConfig theme = new ThemeConfig.Builder().
                setTitleBarBgColor(R.color.main_bottom_text).build();
        FunctionConfig functionConfig = new FunctionConfig.Builder().
                setEnableCamera(true).
                setEnableEdit(true).
                setEnableCrop(true). // 开启截图功能
                setEnableRotate(true).
                setCropSquare(true).
                setEnablePreview(true).build();
        // Combines UILImageLoader with the theme and feature sets above, then registers the result
        // globally through GalleryFinal.init.
        CoreConfig coreConfig = new CoreConfig.Builder(this, new UILImageLoader(),theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(new UILPauseOnScrollListener(false, true))//配置UIL的滑动暂停加载图片
                .build();
        GalleryFinal.init(coreConfig);
    }
}
