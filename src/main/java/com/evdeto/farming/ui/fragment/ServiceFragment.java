/*
 * Builds the service tab: a grid of tiles that each open a screen, and a looping image carousel
 * above them. initView links every tile to onClick. When the network is up it asks the host
 * MainActivity for banner data; otherwise it shows three bundled slides. The host passes each
 * reply to onHandleResponse, which fills the shared imageViews list with remote or default images
 * and calls setViewPager to rebuild the dot row and the adapter. Between onStart and onStop a
 * one-thread scheduler advances currentItem every two seconds and posts to a main-thread Handler,
 * which turns the pager.
 */
package com.evdeto.farming.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PagerAdapter;
import com.evdeto.farming.bean.ActiveImageBean;
import com.evdeto.farming.bean.ActiveImageInfo;
import com.evdeto.farming.bean.BaseBootBean;
import com.evdeto.farming.bean.LoginInfoBean;
import com.evdeto.farming.bean.VideoEntity;
import com.evdeto.farming.ui.AliyunZbActivity;
import com.evdeto.farming.ui.BannerAdvertiseActivity;
import com.evdeto.farming.ui.CollectionTaskListActivity;
import com.evdeto.farming.ui.DataAnalysisActivity;
import com.evdeto.farming.ui.FarmTechnologyActivity;
import com.evdeto.farming.ui.GreenResumeActivity;
import com.evdeto.farming.ui.HarvestBillHomeActivity;
import com.evdeto.farming.ui.InformationActivity;
import com.evdeto.farming.ui.ManualPatrolActivity;
import com.evdeto.farming.ui.PersonalCenterContainerActivity;
import com.evdeto.farming.ui.SupplyDemandWebActivity;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServiceFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RelativeLayout rl_title_container;
    private LinearLayout ll_service, ll_service_dot;
    private static final String TAG = "ServiceFragment";

    private LinearLayout main_service_question, main_service_wiki,
            main_service_agrotech, main_service_lesson, main_service_demand,
            main_service_price, main_service_weather, main_service_patrol,
            main_service_coming_soon, main_service_green_resume,
            main_service_harvest_bill, main_service_personal_center, main_service_data_analysis_container, main_service_collection;

    private ViewPager viewPager;
    private TextView tv_custom_title;
    private ImageView iv_custom_title_left, iv_custom_title_right;

    private ArrayList<Integer> imageResId;
    private List<ImageView> imageViews;
    /**
     * Index of the dot that is currently enabled. setViewPager resets it to 0 when it rebuilds the
     * dots, and onPageScrolled moves it.
     */
    private int lasPosition;
    private MyAdapter pageAdapter;
    /**
     * Page the timer shows next. Its starting value of 5000 lasts only until the first ScrollTask
     * run, which wraps it by the image count; with 3 images, (5000 + 1) % 3 = 2.
     */
    private int currentItem = 5000;
    /**
     * Time of the last banner tap that was acted on, used for the 3-second tap guard in MyAdapter.
     */
    private long clickTime;
    private LinearLayout mLiveVideo;

    private boolean autoLogin = false;

    private View footView;
    private String[] titles;

    /**
     * Shows the loading slide while a banner loads, for an empty URI and on failure. It caches
     * decoded images in memory, and RGB_565 takes 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.slide_banner_loading)
            .showImageForEmptyUri(R.drawable.slide_banner_loading)
            .showImageOnFail(R.drawable.slide_banner_loading).cacheInMemory(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Banner entries from the server, in the same order as imageViews after setActivteBanner.
     * Pages get a click listener only while this list is non-empty.
     */
    private ArrayList<ActiveImageInfo> imageInfos;
    public static final String EXTRA_TO_BANNER = "extra_to_banner";

    /**
     * Bound to the looper of the thread that builds the fragment. ScrollTask runs on a background
     * thread, so it only posts an empty message here and leaves the move of the ViewPager to this
     * handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
        }
    };
    /**
     * A new one is made in each onStart and shut down in onStop, because a shut-down executor
     * cannot take new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private Vibrator mVibrator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then kept. When it is recreated, the old view may still be
        // attached to its previous parent, and a view that has a parent cannot be added again, so
        // it is detached first.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_service, null);
            initView(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        footView = inflater.inflate(R.layout.main_listview_loadmore_footer, null);
        return rootView;
    }

    private void initView(View rootView) {
        // Null when the fragment is not hosted by MainActivity, and the calls below use it without
        // a check.
        MainActivity mActivity = getParentActivity();
        ll_service = (LinearLayout) rootView.findViewById(R.id.ll_service);
        ll_service.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        // 标题部分
        rl_title_container = (RelativeLayout) rootView.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        iv_custom_title_left = (ImageView) rootView.findViewById(R.id.iv_custom_title_left);
        iv_custom_title_right = (ImageView) rootView.findViewById(R.id.iv_custom_title_right);
        tv_custom_title = (TextView) rootView.findViewById(R.id.tv_custom_title);
        tv_custom_title.setText("服务");
        iv_custom_title_left.setVisibility(View.INVISIBLE);
        iv_custom_title_right.setVisibility(View.INVISIBLE);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_main_service);
        ll_service_dot = (LinearLayout) rootView.findViewById(R.id.ll_service_dot);

        // 服务
        main_service_question = (LinearLayout) rootView
                .findViewById(R.id.main_service_question);
        main_service_wiki = (LinearLayout) rootView
                .findViewById(R.id.main_service_wiki);
        main_service_agrotech = (LinearLayout) rootView
                .findViewById(R.id.main_service_agrotech);
        main_service_lesson = (LinearLayout) rootView
                .findViewById(R.id.main_service_lesson);
        main_service_demand = (LinearLayout) rootView
                .findViewById(R.id.main_service_demand);
        main_service_price = (LinearLayout) rootView
                .findViewById(R.id.main_service_price);
        main_service_weather = (LinearLayout) rootView
                .findViewById(R.id.main_service_weather);
        main_service_patrol = (LinearLayout) rootView
                .findViewById(R.id.main_service_patrol);
        main_service_coming_soon = (LinearLayout) rootView.findViewById(R.id.main_service_coming_soon);

        main_service_green_resume = (LinearLayout) rootView.findViewById(R.id.main_service_green_resume);
        main_service_harvest_bill = (LinearLayout) rootView.findViewById(R.id.main_service_harvest_bill);
        main_service_personal_center = (LinearLayout) rootView.findViewById(R.id.main_service_personal_center);
        main_service_data_analysis_container = (LinearLayout) rootView.findViewById(R.id.main_service_data_analysis_container);
        main_service_collection = (LinearLayout) rootView.findViewById(R.id.main_service_collection);
        /*阿里直播*/
        mLiveVideo = (LinearLayout) rootView.findViewById(R.id.main_livevideo);
        mLiveVideo.setOnClickListener(this);
        /********** 服务 **********/
        /** 问答 */
        main_service_question.setOnClickListener(this);
        /** 数字百科 */
        main_service_wiki.setOnClickListener(this);
        /** 农技视频 */
        main_service_agrotech.setOnClickListener(this);
        /** 内容视频 */
        main_service_lesson.setOnClickListener(this);
        /** 供求信息 */
        main_service_demand.setOnClickListener(this);
        /** 市场价格 */
        main_service_price.setOnClickListener(this);
        /** 天气预报 */
        main_service_weather.setOnClickListener(this);
        /** 即将上市 */
        main_service_coming_soon.setOnClickListener(this);
        // 绿色身份证
        main_service_green_resume.setOnClickListener(this);
        // 我的农收贴
        main_service_harvest_bill.setOnClickListener(this);
        // 个人中心
        main_service_personal_center.setOnClickListener(this);
        main_service_patrol.setOnClickListener(this);
        main_service_data_analysis_container.setOnClickListener(this);
        main_service_collection.setOnClickListener(this);
        // 获取屏幕分辨率
        mActivity.getScreenInfo();

        // Online, the carousel stays empty until onHandleResponse gets the reply. Offline, the
        // three bundled slides are used; the second setViewPager call rebuilds the dots again and,
        // since the adapter now exists, only notifies it.
        if (NetUtil.checkNet(mActivity)) {
            onRequestImages();
        } else {
            setDefaultBanner(mActivity, 2);
            setViewPager(imageViews);
        }
    }

    /**
     * 添加默认的轮播图片
     *
     * @param mActivity
     */
    private void setDefaultBanner(MainActivity mActivity, int defaultType) {
        if (imageResId == null) {
            imageResId = new ArrayList<Integer>();
        } else {
            imageResId.clear();
        }
        if (defaultType == 1) {
            imageResId.add(R.drawable.slide_banner_loading);
        } else {
            imageResId.add(R.drawable.slide_one);
            imageResId.add(R.drawable.slide_two);
            imageResId.add(R.drawable.slide_three);
        }
        if (imageViews == null) {
            imageViews = new ArrayList<ImageView>();
        } else {
            imageViews.clear();
        }
        for (int i = 0; i < imageResId.size(); i++) {
            ImageView iv = new ImageView(mActivity);
            iv.setImageResource(imageResId.get(i));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(iv);
        }
        setViewPager(imageViews);
    }

    /**
     * 服务轮播图数据添加
     *
     * @param mActivity
     */
    private void setActivteBanner(MainActivity mActivity, ArrayList<ActiveImageInfo> img2) {
        if (imageViews == null) {
            imageViews = new ArrayList<ImageView>();
        } else {
            imageViews.clear();
        }
        for (int i = 0; i < img2.size(); i++) {
            ImageView iv = new ImageView(mActivity);
            mActivity.imageLoader.displayImage(img2.get(i).activity_img, iv, options);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(iv);
        }
        setViewPager(imageViews);
    }

    /**
     * 添加viewpager逻辑
     *
     * @param list
     */
    private void setViewPager(List<ImageView> list) {

        // One dot is built per image, and only the first starts enabled, so lasPosition must point
        // back to 0.
        if (ll_service_dot != null) {
            ll_service_dot.removeAllViews();
            lasPosition = 0;
        }
        MainActivity mActivity = getParentActivity();
        for (int i = 0; i < list.size(); i++) {
            ImageView img_dot = new ImageView(mActivity);
            img_dot.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin is in raw pixels, not dp.
            params.leftMargin = 15;
            params.gravity = Gravity.CENTER;
            ll_service_dot.addView(img_dot, params);
            if (i == 0) {
                img_dot.setEnabled(true);
            } else {
                img_dot.setEnabled(false);
            }
        }
        // The adapter, page listener and pager size are set only on the first call; later calls
        // just rebuild the dots and notify the adapter.
        if (pageAdapter == null) {
            pageAdapter = new MyAdapter();
            viewPager.setCurrentItem(536870911);
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.width = MainActivity.SCREENWIDE;
            // Keeps a 450:180 ratio with the screen width; for example, 1080 px wide gives 1080 *
            // 180 / 450 = 432 px tall.
            params.height = MainActivity.SCREENWIDE * 180 / 450;
            viewPager.setLayoutParams(params);
        } else {
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 轮播数字滑动
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
            // Wraps the page index by the image count, so with 3 images page 4 maps to dot 1. The
            // enabled state then moves from the previous dot to this one. This runs on every
            // scroll frame, with the page left of the current offset.
            final int position = pagePosition % imageViews.size();
            ll_service_dot.getChildAt(lasPosition).setEnabled(false);
            ll_service_dot.getChildAt(position).setEnabled(true);
            lasPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            // Holds the same lock as ScrollTask, so a swipe and the timer's increment never
            // interleave on currentItem.
            synchronized (viewPager) {
                currentItem = position;
            }
        }
    }

    /**
     * One page per entry in imageViews, and each page is the ImageView object itself, added and
     * removed as needed.
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Only server banners are clickable; the default slides get no listener.
            if (imageInfos != null && imageInfos.size() > 0) {
                imageViews.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap within 3000 ms of the last accepted one is dropped, so one
                        // banner cannot be opened twice in a row.
                        if (System.currentTimeMillis() - clickTime < 3000) {
                            return;
                        }
                        clickTime = System.currentTimeMillis();
                        // Raises the local visit count, taking null as 0 so it becomes 1. It then
                        // opens the banner screen with this entry and reports the visit to the
                        // server.
                        imageInfos.get(position).visit_num = imageInfos.get(position).visit_num != null ? imageInfos.get(position).visit_num + 1 : 1;
                        Intent toBannerActivity = new Intent();
                        toBannerActivity.setClass(getParentActivity(), BannerAdvertiseActivity.class);
                        toBannerActivity.putExtra(EXTRA_TO_BANNER, imageInfos.get(position));
                        startActivity(toBannerActivity);
                        onRequestUpdateReadNUm(imageInfos.get(position).app_activity_info_id);
                    }
                });
            }
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so identity is enough.
            return view == (object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state.
            return null;
        }
    }

    /**
     * Runs on the scheduler thread. It skips a run while there are no images, and otherwise
     * advances currentItem with wrap-around (with 3 images, 2 goes to 0). It then sends a message
     * so the handler moves the pager on the main thread.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // 轮播图片尚未加载时跳过本次切换
                if (imageViews == null || imageViews.isEmpty()) {
                    return;
                }
                System.out.println("currentItem: " + currentItem);
                currentItem = (currentItem + 1) % imageViews.size();

                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Null when the fragment is detached or hosted by another activity. onClick and setVibrator
     * use the result without checking for this.
     */
    private MainActivity getParentActivity() {
        if (getActivity() == null) {
            return null;
        } else {
            if (getActivity() instanceof MainActivity) {
                return (MainActivity) getActivity();
            } else {
                return null;
            }
        }
    }

    /**
     * 更新轮播图片访问量（请求）
     *
     * @param app_activity_info_id
     */
    private void onRequestUpdateReadNUm(Integer app_activity_info_id) {
        // Sends the verify token and the banner id. onHandleResponse has no branch for this
        // request name, so its reply changes nothing here.
        MainActivity mActivity = getParentActivity();
        if (mActivity != null) {
            JSONObject jObjext = new JSONObject();
            jObjext.put("verify", SharedPreferenceUtil.getVerify());
            jObjext.put("app_activity_info_id", app_activity_info_id);
            mActivity.executeRequest("app.update.app.activity.info.visit.num", jObjext.toJSONString(), false);

        }
    }

    @Override
    public void onStart() {
        // 开启一个线程，每隔2秒切换一次轮播图
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 参数：1.任务体 2.首次执行的延时时间
        // 3.任务执行间隔 4.间隔时间单位
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
        // First switch comes after 1 s, then one every 2 s at a fixed rate, until onStop.
        super.onStart();
    }

    @Override
    public void onStop() {
        // 当Activity不可见的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        MainActivity mActivity = getParentActivity();
        Intent intent = new Intent();
        // Every click vibrates first, including clicks that end in the permission toast, and only
        // then is routed by view id.
        setVibrator();//震动
        switch (v.getId()) {
            case R.id.main_livevideo://阿里直播
                intent.setClass(mActivity, AliyunZbActivity.class);
                startActivity(intent);
                break;
            // 农技视频
            case R.id.main_service_agrotech:
                intent.setClass(mActivity, AgriculturalActivity.class);
                startActivity(intent);
                break;
            // 问答
            case R.id.main_service_question:
                intent.setClass(mActivity, QuestionAndAnswerActivity.class);
                startActivity(intent);
                break;
            // 即将上线
            case R.id.main_service_coming_soon:
                intent.setClass(mActivity, InformationActivity.class);
                startActivity(intent);
                break;
            // 市场价格
            case R.id.main_service_price:
                intent.setClass(mActivity, MarketPriceActivity.class);
                startActivity(intent);
                break;
            // 供求信息
            case R.id.main_service_demand:
                intent.setClass(mActivity, SupplyDemandWebActivity.class);
                startActivity(intent);
                break;
            // 数字百科
            case R.id.main_service_wiki:
                intent.setClass(mActivity, FarmTechnologyActivity.class);
                startActivity(intent);
                break;
            // 天气预报
            case R.id.main_service_weather:
                intent.setClass(mActivity, WeatherForecastActivity.class);
                startActivity(intent);
                break;
            // 内容视频
            case R.id.main_service_lesson:
                intent.setClass(mActivity, CourseListActivity.class);
                startActivity(intent);
                break;
            // 绿色身份证
            case R.id.main_service_green_resume:
                intent.setClass(mActivity, GreenResumeActivity.class);
                startActivity(intent);
                break;
            // 我的农收贴
            case R.id.main_service_harvest_bill:
                intent.setClass(mActivity, HarvestBillHomeActivity.class);
                startActivity(intent);
                break;
            // 个人中心
            case R.id.main_service_personal_center:
                intent.setClass(mActivity, PersonalCenterContainerActivity.class);
                startActivity(intent);
                break;
            case R.id.main_service_patrol:
                intent.setClass(mActivity, ManualPatrolActivity.class);
                startActivity(intent);
                break;
            case R.id.main_service_data_analysis_container:
                intent.setClass(mActivity, DataAnalysisActivity.class);
                startActivity(intent);
                break;
            case R.id.main_service_collection:
                // Opens the collection task list only when the stored role key contains
                // "dus_etate"; otherwise it shows a no-permission toast.
                if (SharedPreferenceUtil.getRoleKey().contains("dus_etate")) {
                    intent.setClass(mActivity, CollectionTaskListActivity.class);
                    startActivity(intent);
                } else {
                    T.showShort(getActivity(), "抱歉，您没有权限使用此模块");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Filled in by onActivityResult for request code 0: either a video's filePath or a picture
     * path.
     */
    String path;
    VideoEntity video = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "type" extra chooses the source. For "video", the path comes from the VideoEntity
        // extra; for "picture", it comes from the plain "path" extra. Any other type leaves both
        // fields unchanged.
        if (requestCode == 0) {
            String type = data.getStringExtra("type");//录视频还是拍照
            if ("video".equals(type)) {
                video = (VideoEntity) data.getSerializableExtra("video");
                path = video.filePath;
            } else if ("picture".equals(type)) {
                path = data.getStringExtra("path");
            }
        }
    }

    /**
     * 服务轮播图片（获取图片）
     */
    private void onRequestImages() {
        MainActivity mActivity = getParentActivity();
        if (mActivity != null) {
            JSONObject jObjext = new JSONObject();
            jObjext.put("activity_type", 2);// 轮播图片显示
            mActivity.executeRequest("app.app.activity.info.arr", jObjext.toJSONString(), false);
        }
    }

    /**
     * Dispatches on the request name. A banner reply with INVOKE_SUCCESS and entries shows the
     * remote images. A success with no entries, or any other result, shows the default slides, and
     * the failure case is also passed to the activity. A login reply with code SYS_0000 and data
     * stores the token and opens the task list. Any exception, including a failed parse, falls
     * back to the default slides and is logged.
     */
    public void onHandleResponse(String requestUrl, String jObject) {
        try {
            MainActivity mActivity = getParentActivity();
            if (mActivity != null) {
                if ("app.app.activity.info.arr".equals(requestUrl)) {
                    //轮播图（获取图片）
                    ActiveImageBean model = JSON.parseObject(jObject, ActiveImageBean.class);
                    if (null != model
                            && "INVOKE_SUCCESS".equals(model.invoke_result)) {
                        imageInfos = model.app_activity_info_arr;
                        if (null != imageInfos && imageInfos.size() > 0) {
                            setActivteBanner(mActivity, imageInfos);
                        } else {
                            setDefaultBanner(mActivity, 2);
                        }
                    } else {
                        setDefaultBanner(mActivity, 2);
                        mActivity.onRequestUnSuccess(model.invoke_result,model.invoke_message, null);
                    }
                } else if ("cn-acsm-farmeasy-dus/auth/login".equals(requestUrl)) {
                    BaseBootBean<LoginInfoBean> loginInfoBean = JSON.parseObject(jObject, new TypeReference<BaseBootBean<LoginInfoBean>>() {
                    });
                    if (loginInfoBean != null) {
                        if ("SYS_0000".equals(loginInfoBean.code)) {
                            if (loginInfoBean.data != null) {
                                SharedPreferenceUtil.setDusToken(loginInfoBean.data.token);
                                Intent intent = new Intent(getParentActivity(), CollectionTaskListActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            setDefaultBanner(getParentActivity(), 2);
            L.e(TAG,e.toString());
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Gets the vibrator from the application each time. In the pattern {50, 10, 50, 50} the values
     * alternate off and on: wait 50 ms, buzz 10 ms, pause 50 ms, buzz 50 ms. The -1 plays the
     * pattern once.
     */
    private void setVibrator() {
        mVibrator = (Vibrator) getParentActivity().getApplication()
                .getSystemService(getParentActivity().VIBRATOR_SERVICE);
        mVibrator.vibrate(new long[]{50, 10, 50, 50}, -1);
    }
}
