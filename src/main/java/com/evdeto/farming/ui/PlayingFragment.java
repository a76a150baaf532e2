package com.evdeto.farming.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CameraViewPagerAdapter;
import com.evdeto.farming.bean.PlotVideoInfo;
import com.evdeto.farming.ui.fragment.BaseFragment;
import com.evdeto.farming.util.CameraHelper;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ControlViewPager;
import com.evdeto.farming.widget.NopreloadViewPager;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.MediaPlayer.PlayM4.Player;

/**
 * 播放的fragment
 */

public class PlayingFragment extends BaseFragment {
    public static final String TAG = "PlayingFragment";

    private ArrayList<View> mViews;
    private RtspCameraActivity mActivity;
    private ArrayList<PlotVideoInfo> rtspVideoInfo;
    private ImageView rbMonitorControl;
    private View rootView;
    private LinearLayout ll_control, ll_focal_distance, ll_focusing, ll_monitor_quality, ll_cloak;
    private boolean isScroll = false;
    private SegmentTabLayout stl_switch_type;
    private Button btn_single;
    private PopupWindow contralPop, hdPop, guangquanPop;
    private ControlViewPager pager;
    private LinearLayout ll_point;
    private int lastposition;
    private CameraViewPagerAdapter viewPagerAdapter;

    private int m_iLogID = -1; // return by NET_DVR_Login_v30
    private int m_iStartChan = 0; // start channel no
    private LinearLayout ll_take_photo;
    private int m_iPort = -1; // play port
    private TextView tvpopup;
    private int loginCount = 0;  //标记是否重复登录

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Touches ll_cloak and pager, which exist only once onCreateView has run initView.
        if (isVisibleToUser) {
            // 相当于fragment的onResume
            ll_cloak.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        } else {
            // 相当于fragment的onPause
            ll_cloak.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i("我被调用了create");
        return getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_playing);
    }

    /**
     * A View can have only one parent, so a reused rootView is detached from its old container
     * before being returned again. initView and both popup builders still rerun on every call,
     * giving new listeners, a new mViews list and new popups.
     */
    private View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
        if (rootView == null) {
            rootView = inflater.inflate(layout, container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        initView();
        showJiaojuContralPopupWindow();
        showGuangquanContralPopupWindow();
        return rootView;
    }

    public static PlayingFragment getInstance(RtspCameraActivity mActivity, ImageLoader imageLoader, ImageLoadingListener animateFirstListener, ArrayList<PlotVideoInfo> rtspVideoInfo) {
        PlayingFragment playingFragment = new PlayingFragment();
        // Fields are assigned directly on the new instance rather than through an arguments
        // Bundle.
        playingFragment.mActivity = mActivity;
        playingFragment.rtspVideoInfo = rtspVideoInfo;
        return playingFragment;
    }

    private void initView() {
        boolean result = initeSdk();
        if (!result) {
            T.showShort(mActivity, "初始化HikManagerSDK失败");
        }
        mViews = new ArrayList<>();
        LinearLayout ll_video = (LinearLayout) rootView.findViewById(R.id.ll_video);
        pager = (ControlViewPager) rootView.findViewById(R.id.cvp);
        stl_switch_type = (SegmentTabLayout) rootView.findViewById(R.id.stl_switch_type);
        btn_single = (Button) rootView.findViewById(R.id.btn_single);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        // ll_video gets half the display height, e.g. 960 px on a 1920 px tall screen; its parent
        // must be a RelativeLayout for these params.
        ll_video.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height / 2));
        // The cast requires the pager's parent to be a LinearLayout; the pager is then sized to
        // the full display.
        LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) pager.getLayoutParams();
        ll_params.width = display.getWidth();
        ll_params.height = display.getHeight();
        pager.setLayoutParams(ll_params);
        ll_point = (LinearLayout) rootView.findViewById(R.id.ll_point);

        LinearLayout ptz_pop_control_bottom = (LinearLayout) rootView.findViewById(R.id.ptz_pop_control_bottom);
        ptz_pop_control_bottom.setBackgroundColor(Color.WHITE);

        ll_take_photo = (LinearLayout) rootView.findViewById(R.id.ll_take_photo);
        rbMonitorControl = (ImageView) rootView.findViewById(R.id.rbMonitorControl);
        ll_focal_distance = (LinearLayout) rootView.findViewById(R.id.ll_focal_distance);
        ll_control = (LinearLayout) rootView.findViewById(R.id.ll_control);
        ll_focusing = (LinearLayout) rootView.findViewById(R.id.ll_focusing);
        ll_monitor_quality = (LinearLayout) rootView.findViewById(R.id.ll_monitor_quality);
        ll_cloak = (LinearLayout) rootView.findViewById(R.id.ll_cloak);
        tvpopup = (TextView) rootView.findViewById(R.id.tvpopup);
        initListener();
    }

    private void initListener() {

        ll_take_photo.setOnClickListener(this);
        ll_focal_distance.setOnClickListener(this);
        ll_control.setOnClickListener(this);
        ll_focusing.setOnClickListener(this);
        ll_monitor_quality.setOnClickListener(this);

        pager.setOnPageChangeListener(new NopreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Dots in ll_point are added in page order in initViewData, so child index equals
                // page index; lastposition holds the previously enabled dot.
                ll_point.getChildAt(lastposition).setEnabled(false);
                ll_point.getChildAt(position).setEnabled(true);
                lastposition = position;
                if (rtspVideoInfo.size() != 0) {
                    showHdChoosePop(rtspVideoInfo.get(position));
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        stl_switch_type.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab position follows the mTitles order in showHdChoosePop, 0 for 流畅 and 1 for
                // 高清. lastposition stands for the current page because onPageSelected keeps it
                // updated; it starts at 0.
                viewPagerAdapter.showBlack();
                viewPagerAdapter.loadSrc(rtspVideoInfo.get(lastposition),position);
            }
            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViewData needs pager and ll_point from onCreateView and rtspVideoInfo from
        // getInstance.
        initViewData();
    }

    private void initViewData() {
        ArrayList<View> views = new ArrayList<View>();
        // An empty list hides the pager and builds no adapter, so viewPagerAdapter stays null.
        if (rtspVideoInfo.size() == 0) {
            pager.setVisibility(View.GONE);
            T.showShort(mActivity, "没有数据");
        } else {
            ll_point.removeAllViews();
            lastposition = 0;
            for (int i = 0; i < rtspVideoInfo.size(); i++) {
                // 只有没有流畅/高清地址的摄像头才登录海康设备，且只登录一次
                if (((rtspVideoInfo.get(i).fluent_camera == null || "".equals(rtspVideoInfo.get(i).fluent_camera))
                        && (rtspVideoInfo.get(i).high_definition_camera == null || "".equals(rtspVideoInfo.get(i).high_definition_camera)))
                        && loginCount < 1) {
                    // Only the first item with neither stream URL triggers a login. getC_iLogID
                    // logs out if m_iLogID is already set, and loginCount becomes 1 after a full
                    // login, so later such items share the same m_iLogID.
                    getC_iLogID(rtspVideoInfo.get(i));
                }
                View player_ly = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_viewpager_video_playing, null);
                views.add(player_ly);
                ImageView pointImge = new ImageView(mActivity);
                pointImge.setBackgroundResource(R.drawable.point_bg_video);
                // Each dot is 15 × 15 px with a 15 px left margin; only the first starts enabled,
                // matching page 0.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                params.leftMargin = 15;
                ll_point.addView(pointImge, params);
                if (i == 0) {
                    pointImge.setEnabled(true);
                } else {
                    pointImge.setEnabled(false);
                }
            }
            refreshUI(rtspVideoInfo);
            if (rtspVideoInfo.size() != 0) {
                showHdChoosePop(rtspVideoInfo.get(0));
            }
        }
    }

    private void refreshUI(ArrayList<PlotVideoInfo> videoData) {
        // 当前屏幕尺寸
        DisplayMetrics mScreenDm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(mScreenDm);
        for (int i = 0; i < videoData.size(); i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_viewpager_camera_surfaceview, null);
            mViews.add(view);
        }
        //设置适配器
        viewPagerAdapter = new CameraViewPagerAdapter(mActivity, mViews, videoData, mScreenDm, m_iLogID, m_iStartChan - 1, this);
        pager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_control://监控控制
                // Every action in this switch is refused for items that carry a fluent or HD
                // stream URL; only items with neither reach the PTZ, popup and capture code.
                if ((rtspVideoInfo.get(pager.getCurrentItem()).fluent_camera != null && !"".equals(rtspVideoInfo.get(pager.getCurrentItem()).fluent_camera))
                        || (rtspVideoInfo.get(pager.getCurrentItem()).high_definition_camera != null && !"".equals(rtspVideoInfo.get(pager.getCurrentItem()).high_definition_camera))) {
                    T.showShort(getActivity(), "该视频暂不支持此操作");
                    return;
                }

                if (rtspVideoInfo.size() > 0) {
                    //设置当前正在监控的item是哪一个，并设置viewpage可否滑动
                    if (isScroll) {
                        pager.setNoScroll(!isScroll);
                        viewPagerAdapter.setMove(!isScroll);
                        viewPagerAdapter.setCurrentChannel(-1);
                        ll_control.setBackgroundColor(Color.WHITE);
                        rbMonitorControl.setBackgroundResource(R.drawable.iv_rtsp_control);
                        isScroll = false;
                    } else {
                        pager.setNoScroll(!isScroll);
                        viewPagerAdapter.setMove(!isScroll);
                        viewPagerAdapter.setCurrentChannel(pager.getCurrentItem());
                        ll_control.setBackgroundColor(Color.parseColor("#76addd"));
                        rbMonitorControl.setBackgroundResource(R.drawable.iv_rtsp_control_enable);
                        isScroll = true;
                    }
                }

                break;
            case R.id.ll_focal_distance://焦距
                if ((rtspVideoInfo.get(pager.getCurrentItem()).fluent_camera != null && !"".equals(rtspVideoInfo.get(pager.getCurrentItem()).fluent_camera))
                        || (rtspVideoInfo.get(pager.getCurrentItem()).high_definition_camera != null && !"".equals(rtspVideoInfo.get(pager.getCurrentItem()).high_definition_camera))) {
                    T.showShort(getActivity(), "该视频暂不支持此操作");
                    return;
                }

                m_iPlayID = viewPagerAdapter.getPlayID(pager.getCurrentItem());
                if (contralPop.isShowing()) {
                    contralPop.dismiss();
                } else {
                    contralPop.showAsDropDown(tvpopup);
                }
                break;
            case R.id.ll_focusing://光圈
                if ((rtspVideoInfo.get(pager.getCurrentItem()).fluent_camera != null && !"".equals(rtspVideoInfo.get(pager.getCurrentItem()).fluent_camera))
                        || (rtspVideoInfo.get(pager.getCurrentItem()).high_definition_camera != null && !"".equals(rtspVideoInfo.get(pager.getCurrentItem()).high_definition_camera))) {
                    T.showShort(getActivity(), "该视频暂不支持此操作");
                    return;
                }

                m_iPlayID = viewPagerAdapter.getPlayID(pager.getCurrentItem());
                if (guangquanPop.isShowing()) {
                    guangquanPop.dismiss();
                } else {
                    guangquanPop.showAsDropDown(tvpopup);
                }
                break;
            case R.id.ll_take_photo:
                if ((rtspVideoInfo.get(pager.getCurrentItem()).fluent_camera != null && !"".equals(rtspVideoInfo.get(pager.getCurrentItem()).fluent_camera))
                        || (rtspVideoInfo.get(pager.getCurrentItem()).high_definition_camera != null && !"".equals(rtspVideoInfo.get(pager.getCurrentItem()).high_definition_camera))) {
                    T.showShort(getActivity(), "该视频暂不支持此操作");
                    return;
                }

                m_iPort = viewPagerAdapter.getPort(pager.getCurrentItem());
                capturePhotos();
                break;
            default:
                break;
        }
    }


    private void showJiaojuContralPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow = inflater.inflate(R.layout.dialog_video_jiaoju, null);
        ImageButton addBtn = (ImageButton) popupWindow.findViewById(R.id.ptz_pop_focal_length_add);
        ImageButton subtractBtn = (ImageButton) popupWindow.findViewById(R.id.ptz_pop_focal_length_subtract);

        contralPop = new PopupWindow(popupWindow);

        // Zoom starts on ACTION_DOWN and stops on ACTION_UP; other actions do nothing. Returning
        // false leaves the event to the button's own handling.
        addBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        L.e("addBtn", "+++++++++");
                        startZoom(1);// 开始放大

                        break;
                    case MotionEvent.ACTION_UP:
                        stopZoom(1);// 停止放大
                        L.e("addBtn", "-----up-----");
                        break;
                }
                return false;
            }
        });
        subtractBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        L.e("subtractBtn", "----------");
                        startZoom(-1); // 开始缩小

                        break;
                    case MotionEvent.ACTION_UP:
                        L.e("subtractBtn", "up");
                        stopZoom(-1); // 停止缩小
                        break;
                }
                return false;
            }
        });
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        contralPop.setWidth(width / 2);
        contralPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches to dismiss it. Width is half
        // the screen, e.g. 540 px on a 1080 px wide display.
        contralPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_frame_bg));
        contralPop.setOutsideTouchable(true);
    }

    /**
     * 播放带有高标清选择的pop
     *
     * @param plotVideoInfo
     */
    private void showHdChoosePop(PlotVideoInfo plotVideoInfo) {

        // Both URLs give the two-tab switch, one URL gives a single labelled button, and none
        // hides both.
        if ((plotVideoInfo.fluent_camera != null && !"".equals(plotVideoInfo.fluent_camera))
                && (plotVideoInfo.high_definition_camera != null && !"".equals(plotVideoInfo.high_definition_camera))) {
            String[] mTitles = {"流畅", "高清"};
            stl_switch_type.setVisibility(View.VISIBLE);
            btn_single.setVisibility(View.GONE);
            stl_switch_type.setTabData(mTitles);
        } else if (plotVideoInfo.fluent_camera != null && !"".equals(plotVideoInfo.fluent_camera)) {
            btn_single.setVisibility(View.VISIBLE);
            stl_switch_type.setVisibility(View.GONE);
            btn_single.setText("流畅");
        } else if (plotVideoInfo.high_definition_camera != null && !"".equals(plotVideoInfo.high_definition_camera)) {
            btn_single.setVisibility(View.VISIBLE);
            stl_switch_type.setVisibility(View.GONE);
            btn_single.setText("高清");
        } else {
            stl_switch_type.setVisibility(View.GONE);
            btn_single.setVisibility(View.GONE);
        }
    }

    private void showGuangquanContralPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow = inflater.inflate(R.layout.dialog_video_guangquan, null);
        ImageButton addBtn = (ImageButton) popupWindow.findViewById(R.id.ptz_pop_guangquan_add);
        ImageButton subtractBtn = (ImageButton) popupWindow.findViewById(R.id.ptz_pop_guangquan_subtract);

        guangquanPop = new PopupWindow(popupWindow);

        addBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        L.e("addBtn", "+++++++++");
                        startFocus(1);// 增加光圈

                        break;
                    case MotionEvent.ACTION_UP:
                        stopFocus(1);// 停止增加光圈
                        L.e("addBtn", "-----up-----");
                        break;
                }
                return false;
            }
        });
        subtractBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        L.e("subtractBtn", "----------");
                        startFocus(-1);// 减小光圈
                        break;
                    case MotionEvent.ACTION_UP:
                        L.e("subtractBtn", "up");
                        stopFocus(-1); // 停止减小光圈
                        break;
                }
                return false;
            }
        });
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        guangquanPop.setWidth(width / 2);
        guangquanPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        guangquanPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_frame_bg));
        guangquanPop.setOutsideTouchable(true);
    }

    /****************************************************调整焦距****************************************************/

    /**
     * ***************************************************
     * 函数: startZoom
     * 描述: 开始调整焦距，zoom小于0时缩小，否则放大
     *
     * @param zoom 调整方向
     */
    public void startZoom(int zoom) {
        // No command is sent while m_iPlayID is negative.
        if (m_iPlayID < 0) {
            return;
        }
        if (zoom < 0) {
            // stopZoom sends the same command id with 1 instead of 0, so a press and its release
            // must use the same direction: negative sends 12, otherwise 11.
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 12, 0, 2);
        } else {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 11, 0, 2);
        }
    }

    /**
     * ***************************************************
     * 函数: stopZoom
     * 描述: 停止调整焦距
     *
     * @param zoom 调整方向
     */
    public void stopZoom(int zoom) {
        if (m_iPlayID < 0) {
            return;
        }
        if (zoom < 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 12, 1, 2);
        } else {
            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 11, 1, 2);
        }
    }

    /****************************************************调整光圈****************************************************/

    /**
     * ***************************************************
     * 函数: startFocus
     * 描述: 开始调整光圈，focus小于0时减小，否则增加
     *
     * @param focus 调整方向
     */
    public void startFocus(int focus) {
        if (m_iPlayID < 0) {
            return;
        }
        if (focus < 0) {
            // Each SDK result is logged; negative direction sends 13, otherwise 14, and stopFocus
            // sends the same id with 1.
            L.e("result", String.valueOf(HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 13, 0, 2)));
        } else {
            L.e("result", String.valueOf(HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 14, 0, 2)));
        }
    }

    /**
     * ***************************************************
     * 函数: stopFocus
     * 描述: 停止调整光圈
     *
     * @param focus 调整方向
     */
    public void stopFocus(int focus) {
        if (m_iPlayID < 0) {
            return;
        }
        if (focus < 0) {
            L.e("result", String.valueOf(HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 13, 1, 2)));
        } else {
            L.e("result", String.valueOf(HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(m_iPlayID, 14, 1, 2)));
        }
    }

    /****************************************************拍照****************************************************/

    protected void capturePhotos() {
        new AlertDialog.Builder(mActivity)
                .setTitle("拍照确认")
                .setMessage("确定要拍照吗")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // m_iPort is read when the user confirms, so it is the port fetched in
                        // onClick for the page that was current then.
                        L.e("m_iPort----------", String.valueOf(m_iPort));
                        if (getImage()) {
                            T.showLong(mActivity, "拍照完成，存储目录：" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                        } else {
                            T.showLong(mActivity, "拍照失败");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 获取当前播放视频是哪种播放类型    流畅或高清
     */
    public int getCurrentType() {
        // -1 also covers items with only one URL, since the tab switch is hidden for them.
        if (stl_switch_type.getVisibility() == View.VISIBLE) {
            int currentTab = stl_switch_type.getCurrentTab();
            return currentTab;
        } else {
            return -1;
        }
    }

    /**
     * Returns false when no play port is set, when the picture size or JPEG cannot be read, or on
     * any exception; true only after the file is written. The stream is closed in finally on every
     * path.
     */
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
                L.e(TAG, "getPictureSize failed with error code:" + Player.getInstance().getLastError(m_iPort));
                return false;
            }

            // Buffer of width × height × 5 bytes, e.g. 1280 × 720 gives 4,608,000 bytes; getJPEG
            // fills it and reports the actual JPEG length in stSize.
            int nSize = stWidth.value * 5 * stHeight.value;
            byte[] picBuf = new byte[nSize];
            Player.MPInteger stSize = new Player.MPInteger();

            if (!Player.getInstance().getJPEG(m_iPort, picBuf, nSize, stSize)) {
                L.e("m_iPort----------getJPEG", String.valueOf(m_iPort));
                L.e(TAG, "getBMP failed with error code:" + Player.getInstance().getLastError(m_iPort));
                return false;
            }

            // 获取文件地址
            File outputMediaFile = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_IMAGE);
            file = new FileOutputStream(outputMediaFile);
            // Only the stSize.value bytes produced by getJPEG are written, not the whole buffer.
            file.write(picBuf, 0, stSize.value);
            // 刷新图库
            CameraHelper.sendBroadcast(MyApp.getInstance(), outputMediaFile);
        } catch (Exception error) {
            L.e(TAG, "error: " + error.toString());
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException error) {
                    L.e(TAG, "error: " + error.toString());
                }
            }
        }
        return true;
    }

    public void onHandleResponse(String realplayMode, String gotoPresetResponse, String callPreset) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (m_iLogID >= 0) {
            HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID);
            m_iLogID = -1;
        }
        HCNetSDK.getInstance().NET_DVR_Cleanup();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /****************************************************海康威视sdk相关操作****************************************************/

    /****************************************************初始化****************************************************/

    private boolean initeSdk() {
        // init net sdk
        if (!HCNetSDK.getInstance().NET_DVR_Init()) {
            L.e(TAG, "HCNetSDK init is failed!");
            return false;
        }
        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/", true);
        return true;
    }

    private int m_iPlayID;// 临时

    /**
     * 登录海康设备，获取设备loginid；已登录时则注销
     */
    private void getC_iLogID(PlotVideoInfo plotVideoInfo) {
        // Toggle: a negative m_iLogID logs in, any other value logs out and resets it to -1.
        // loginCount is set to 1 only after both the login and the exception callback registration
        // succeed. A port string that parseInt rejects throws before the assignment and lands in
        // the catch, leaving m_iLogID unchanged.
        try {
            if (m_iLogID < 0) {   // login on the device
                m_iLogID = loginDevice(plotVideoInfo);
                if (m_iLogID < 0) {
                    L.e(TAG, "This device logins failed!");
                    return;
                } else {
                    System.out.println("m_iLogID=" + m_iLogID);
                }
                // get instance of exception callback and set
                ExceptionCallBack oexceptionCbf = getExceptiongCbf();
                if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(oexceptionCbf)) {
                    L.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
                    return;
                }
                loginCount = 1;
                L.i(TAG, "Login sucess ****************************1***************************");
            } else {
                // whether we have logout
                if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
                    L.e(TAG, " NET_DVR_Logout is failed!");
                    return;
                }
                m_iLogID = -1;
            }
        } catch (Exception error) {
            L.e(TAG, "error: " + error.toString());
        }
    }

    /**
     * 登录海康设备
     *
     * @param plotVideoInfo
     * @return 登录id，失败时返回-1
     */
    private int loginDevice(PlotVideoInfo plotVideoInfo) {
        return loginNormalDevice(plotVideoInfo);
    }

    /**
     * 登录录一般的摄像头
     *
     * @return 登录id，失败时返回-1
     */
    private int loginNormalDevice(PlotVideoInfo plotVideoInfo) {
        // get instance
        NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();

        String strIP = plotVideoInfo.ip;
        String strPort = plotVideoInfo.port;
        String strUser = plotVideoInfo.username;
        String strPassword = plotVideoInfo.password;
        // call NET_DVR_Login_v30 to login on
        int iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(strIP, Integer.parseInt(strPort), strUser, strPassword, m_oNetDvrDeviceInfoV30);
        if (iLogID < 0) {
            L.e(TAG, "NET_DVR_Login is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return -1;
        }
        // Analog channels take precedence; IP channels are used only when the device reports no
        // analog ones. With neither, m_iStartChan keeps its earlier value.
        if (m_oNetDvrDeviceInfoV30.byChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartChan;
        } else if (m_oNetDvrDeviceInfoV30.byIPChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartDChan;
        }
        L.i(TAG, "NET_DVR_Login is Successful!");

        return iLogID;
    }


    /**
     * The callback only prints the exception type.
     */
    private ExceptionCallBack getExceptiongCbf() {
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
            @Override
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
                System.out.println("recv exception, type:" + iType);
            }
        };
        return oExceptionCbf;
    }

}
