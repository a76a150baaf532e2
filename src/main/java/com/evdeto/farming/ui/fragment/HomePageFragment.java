/*
 * Builds and drives a scrolling home screen inside MainActivity: a weather header, an
 * auto-advancing banner pager with page dots, and four content sections for news rows, course
 * videos, purchase listings and question-and-answer posts. Requests go out through
 * MainActivity.executeRequest, and each reply comes back into onHandleResponse, which dispatches
 * on the api name and fills views through the set...Data helpers. A map of per-section states
 * decides which sections stay visible, and the popup menu on each section can hide one locally or
 * ask the server to hide it. Broadcast receivers trigger reloads, a state reset after recovery,
 * and badge updates. A task scheduled in onStart advances the banner every two seconds through a
 * Handler.
 */
package com.evdeto.farming.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ActiveImageBean;
import com.evdeto.farming.bean.ActiveImageInfo;
import com.evdeto.farming.bean.AllPurchase;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.CourseInfo;
import com.evdeto.farming.bean.HomepageBean;
import com.evdeto.farming.bean.InformationInfo;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.bean.Reply;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.bean.WeatherForecastInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.AddFarmingMoreImageThumbnailsActivity;
import com.evdeto.farming.ui.BannerAdvertiseActivity;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.CourseDetailActivity;
import com.evdeto.farming.ui.InformationActivity;
import com.evdeto.farming.ui.InformationDetailActivity;
import com.evdeto.farming.ui.IssuesDetailsActivity;
import com.evdeto.farming.ui.MessageCenterFirstActivity;
import com.evdeto.farming.ui.PurchaseDetailsActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.BadgeView.BadgeView;
import com.evdeto.farming.widget.ControlViewPager;
import com.evdeto.farming.widget.NopreloadViewPager;
import com.evdeto.farming.widget.PullLayout;
import com.evdeto.farming.widget.ShowWarningDialog;
import com.evdeto.farming.widget.TweenAnimation;
import com.evdeto.farming.widget.roundedimageview.RoundedImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One onClick switch, keyed on view id, serves every view registered with this listener in
 * initView and initListener. The root view is inflated once per instance and reused on later
 * onCreateView calls, so view fields and registered receivers outlive a single view creation.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

    /**
     * Public action strings. ACTION_ACSM_REFRESH is the filter for RefreshBroadcast and
     * ACTION_PERSONAL_UPDATE_MSG_STATE is the filter for PersonalMsgStateReceiver, so a sender
     * must use exactly these values to reach them.
     */
    public static final String ACTION_ACSM_CHANGE_MENU = "action.acsm.change_menu";
    public static final String ACTION_ACSM_REFRESH = "action.acsm.refresh";
    public static final String ACTION_PERSONAL_UPDATE_MSG_STATE = "action_personal_update_msg_state";
    /**
     * Intent extra keys under which onClick and the banner adapter attach the selected item or id
     * before starting a detail screen; any screen reading the extra has to use the identical key
     * string.
     */
    public static final String EXTRA_TO_BANNER = "extra_to_banner";
    public static final String EXTRA_TO_COURSE_VIDEO_DETAIL = "extra_to_course_video_detail";
    public static final String EXTRA_TO_INFORMATION_DETAIL = "extra_to_informtion_detial";
    public static final String EXTRA_TO_ISSUE_DETAILS = "extra_to_issue_details";
    public static final String EXTRA_TO_PURCHASE_ID = "purchase_id";

    public static final String TAG = "HomePageFragment";
    /**
     * Inflated once in onCreateView and kept for the life of the instance. initActionBar reads
     * views from this field rather than from a parameter, so it must be assigned before initView
     * runs.
     */
    private View rootView;

    /**
     * Request code for the message center screen; onActivityResult hands every result straight to
     * the superclass, so returning from that screen triggers no reload here.
     */
    private static final int REQUEST_MSG_CENTER = 1;
    /**
     * Refresh spinner. Its visibility is also the signal the homepage reply uses to decide whether
     * to stop the animation, close the pull layout and reset the dot index.
     */
    private ImageView iv_cloud_refresh;
    private ImageView iv_custom_title_right;
    private TextView tv_custom_title;
    /**
     * Replaced on every showMorePopupwindow call. The homepage-state reply dismisses whatever
     * popup this field holds at that moment.
     */
    private PopupWindow popupWindow;
    /**
     * Scroll container; its scroll offset drives the title-bar colors in initListener, and the
     * homepage reply closes it after a pull-to-refresh.
     */
    private PullLayout pl_container;
    private RelativeLayout rl_title_container;
    private TextView tv_current_position;
    private TextView tv_air_quality;
    private ImageView iv_current_weather;
    private TextView tv_current_weather;
    private TextView tv_current_weather_detail;
    private TextView tv_relative_humidity;

    /**
     * Counter badge attached to the title-bar message icon. initView creates it, and
     * PersonalMsgStateReceiver creates it again if the field is null.
     */
    private BadgeView badgeView;

    /**
     * Banner pager. ScrollTask also uses it as its lock object, and MyAdapter.destroyItem removes
     * pages from it directly.
     */
    private ControlViewPager vp;
    private LinearLayout ll_point_group_1;
    private TextView tv_sign;
    private TextView tv_add_record;

    private TextView tv_temperature;
    private TextView tv_rainfall;
    private TextView tv_wind_level;

    /**
     * A new executor is built in each onStart and shut down in onStop, so the banner auto-advances
     * only while the fragment is started.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Created on the first refreshViewPager call and only notified afterwards; it keeps a
     * reference to the imageViews list it was built with.
     */
    private MyAdapter pageAdapter;
    /**
     * The page that ScrollTask moves to next; each tick sets it to (currentItem + 1) modulo the
     * page count, so the starting 5000 only affects the first step. With 3 pages, 5001 % 3 gives
     * page 0, then 1, 2, 0 and so on.
     */
    private int currentItem = 5000;
    private LinearLayout home_page_information;
    private ImageView iv_information_dialog;
    private RelativeLayout rl_information_first;
    private ImageView iv_information_first;
    private TextView tv_information_first;
    private ImageView iv_information_second;
    private TextView tv_information_second;
    private ImageView iv_information_third;
    private TextView tv_information_third;
    private TextView tv_show_times1;
    private TextView tv_show_times2;
    private TextView tv_show_times3;
    private LinearLayout rl_information_second;
    private LinearLayout rl_information_third;
    private TextView tv_ask_user1;
    private TextView tv_ask_user2;
    private TextView tv_ask_user3;
    private TextView tv_ask_content1;
    private TextView tv_ask_content2;
    private TextView tv_ask_content3;
    private LinearLayout ll_video_collection;
    private RelativeLayout rl_video1;
    private RelativeLayout rl_video2;
    private ImageView iv_video1;
    private ImageView iv_video2;
    private TextView tv_play_times1;
    private TextView tv_play_times2;
    private TextView tv_video_desc1;
    private TextView tv_video_desc2;
    private View view_title_bottom;
    protected static final int REQUESTCODE_ADD_PLAN_ADDING = 4900;
    private LinearLayout home_page_buyer;
    private LinearLayout home_page_ask_answer;
    private RelativeLayout rl_buyer_first;
    private RelativeLayout rl_buyer_second;
    private ImageView iv_buyer1;
    private ImageView iv_buyer2;
    private TextView tv_buy_place1;
    private TextView tv_buy_place2;
    private TextView tv_price1;
    private TextView tv_price2;
    private TextView tv_buy_time1;
    private TextView tv_buy_time2;
    private TextView tv_buy_weight1;
    private TextView tv_buy_weight2;
    private TextView tv_plant_level1;
    private TextView tv_plant_level2;
    private TextView tv_record_time1;
    private TextView tv_record_time2;
    private TextView tv_plant_name1;
    private TextView tv_plant_name2;
    /**
     * Height of the weather header rl_top, re-read on every scroll event. It is the scroll
     * distance over which the title bar blends from its starting colors to white.
     */
    private int range;
    /**
     * The three receivers are held in fields so onDestroy can unregister the same instances that
     * initView registered.
     */
    private BaseInfoBroadcast baseInfoBroadcast;
    private RefreshBroadcast refreshBroadcast;
    private RecoveryBroadcast recoveryBroadcast;
    /**
     * Supplies the rotation applied to iv_cloud_refresh; it is created in onCreate only when the
     * host is a MainActivity.
     */
    private TweenAnimation tweenAnimation;
    private RelativeLayout rl_top;
    private RelativeLayout rl_question1;
    private RelativeLayout rl_question2;
    private RelativeLayout rl_question3;
    private LinearLayout ll_question_collection;
    private ImageView iv_tech_dialog;
    private ImageView iv_buyer_dialog;
    private ImageView iv_ask_answer_dialog;
    private int functionMark = 0; // 1-政务资讯栏;2-技术视频栏;3-供求信息栏;4-问答信息栏
    private ImageView iv_question_best_1;
    private ImageView iv_question_best_2;
    private ImageView iv_question_best_3;
    private ImageView iv_ask_pic1;
    private ImageView iv_ask_pic2;
    private ImageView iv_ask_pic3;
    private TextView tv_ask_position1;
    private TextView tv_ask_position2;
    private TextView tv_ask_position3;
    private TextView tv_tech_type1;
    private TextView tv_tech_type2;
    private TextView tv_tech_type3;
    private TextView tv_tech_plant_name1;
    private TextView tv_tech_plant_name2;
    private TextView tv_tech_plant_name3;
    private TextView tv_answer_user_name1;
    private TextView tv_answer_user_name2;
    private TextView tv_answer_user_name3;
    private TextView tv_answer_time1;
    private TextView tv_answer_time2;
    private TextView tv_answer_time3;
    private TextView tv_answer_content1;
    private TextView tv_answer_content2;
    private TextView tv_answer_content3;
    private RoundedImageView iv_answer_user1;
    private RoundedImageView iv_answer_user2;
    private RoundedImageView iv_answer_user3;
    private RelativeLayout rl_answer1;
    private RelativeLayout rl_answer2;
    private RelativeLayout rl_answer3;
    /**
     * News items bound to the three rows by setInformationData. onClick sends the tapped row's
     * item to the detail screen and to the visit-count request.
     */
    private InformationInfo informationFirst;
    private InformationInfo informationSecond;
    private InformationInfo informationThird;
    /**
     * Local visit counters for the three news rows. setInformationData seeds them from
     * getVisitNum, and a successful visit reply increments one of them, so the shown count rises
     * without reloading the page.
     */
    private int informationFirstshowTimes = 0;
    private int informationSecondshowTimes = 0;
    private int informationThirdshowTimes = 0;
    private int informationMark = 0; // 1-informationFirst;2-informationSecond;3-informationThird
    /**
     * Question and course items bound to the row slots by setQuestionAnswerData and
     * setTechVideosData; onClick attaches them to the detail intents. A slot that the latest
     * response does not fill keeps the item an earlier response put there, while its row is
     * hidden.
     */
    private QuestionAndAnwserInfo helpInfo1;
    private QuestionAndAnwserInfo helpInfo2;
    private QuestionAndAnwserInfo helpInfo3;
    private CourseInfo courseInfo1;
    private CourseInfo courseInfo2;
    /**
     * Empty-state layout. It is shown when exactly one entry in states is 0 after a homepage reply
     * or after a section is hidden.
     */
    private LinearLayout ll_empty;
    /**
     * Keyed by the four module names that are also sent to the server: app_information_info_state,
     * tutorial_info_state, purchase_info_state and harmful_help_info_state. A value of 1 marks a
     * section hidden locally, and a section is drawn only while its value is 0. A key exists only
     * after a response that carried that section's array, or after the section has been hidden.
     */
    private Map<String, Integer> states;
    /**
     * Banner entries from the activity-info reply. Index i matches the i-th ImageView built by
     * setActivteBanner, and the adapter's click handler relies on that alignment to open the
     * tapped entry.
     */
    private ArrayList<ActiveImageInfo> imageInfos;

    /**
     * Returns a fragment with an empty argument Bundle; no arguments are read back anywhere in
     * this class.
     */
    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Runs before onCreateView. It creates the section-state map, raises the shared first-page
     * flag and builds the TweenAnimation used by the refresh spinner; tweenAnimation is created
     * only when the host is a MainActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        states = new HashMap<String, Integer>();
        booFirstPage = true;
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            tweenAnimation = new TweenAnimation(parentActivity);
        }

    }

    /**
     * Public and static, so one flag is shared by every instance in the process. onCreate sets it,
     * onCreateView clears it on first inflation, and onResume starts a spinner and reload only if
     * it is true at that moment.
     */
    public static boolean booFirstPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only once per instance. On later calls the cached root is first
        // detached from its old parent, because a View that still has a parent cannot be added to
        // another container.
        if (this.rootView == null) {
            if (booFirstPage) {

                booFirstPage = false;
            }
            // Inflated with a null parent; the fragment manager attaches the returned view to the
            // container itself.
            this.rootView = inflater.inflate(R.layout.fragment_home_page, null);
            initView(this.rootView);

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }

        // Runs on every onCreateView, including when the cached view is reused, and each call
        // registers one more PersonalMsgStateReceiver with the activity.
        registReceiver();

        return this.rootView;
    }

    /**
     * Looks up every view once, wires listeners, registers three receivers on the host and starts
     * the first load. When the network check fails it shows the offline state instead: the
     * placeholder weather icon, all four sections hidden and the three bundled banner slides.
     */
    private void initView(View view) {
        // Must run first, because it assigns iv_custom_title_right, which the BadgeView below and
        // initListener both use.
        initActionBar();
        pl_container = (PullLayout) view.findViewById(R.id.pl_container);
        iv_cloud_refresh = (ImageView) view.findViewById(R.id.iv_cloud_refresh);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        tv_current_position = (TextView) view.findViewById(R.id.tv_current_position);
        tv_air_quality = (TextView) view.findViewById(R.id.tv_air_quality);
        tv_current_weather = (TextView) view.findViewById(R.id.tv_current_weather);
        iv_current_weather = (ImageView) view.findViewById(R.id.iv_current_weather);
        tv_current_weather_detail = (TextView) view.findViewById(R.id.tv_current_weather_detail);
        tv_relative_humidity = (TextView) view.findViewById(R.id.tv_relative_humidity);
        tv_temperature = (TextView) view.findViewById(R.id.tv_temperature);
        tv_rainfall = (TextView) view.findViewById(R.id.tv_rainfall);
        tv_wind_level = (TextView) view.findViewById(R.id.tv_wind_level);

        // This view, ll_button_collection and tv_information_title are given the click listener
        // but are disabled, and the onClick switch has no case for any of their ids.
        FrameLayout bottomLayout = (FrameLayout) view.findViewById(R.id.fl_bottom);
        bottomLayout.setOnClickListener(this);
        bottomLayout.setEnabled(false);

        vp = (ControlViewPager) view.findViewById(R.id.vp);

        ll_point_group_1 = (LinearLayout) view.findViewById(R.id.ll_point_group_1);
        LinearLayout buttonCollection = (LinearLayout) view.findViewById(R.id.ll_button_collection);
        buttonCollection.setOnClickListener(this);
        buttonCollection.setEnabled(false);

        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        tv_add_record = (TextView) view.findViewById(R.id.tv_add_record);

        TextView informationTitle = (TextView) view.findViewById(R.id.tv_information_title);
        informationTitle.setOnClickListener(this);
        informationTitle.setEnabled(false);
        home_page_information = (LinearLayout) view.findViewById(R.id.home_page_information);
        iv_information_dialog = (ImageView) view.findViewById(R.id.iv_information_dialog);
        rl_information_first = (RelativeLayout) view.findViewById(R.id.rl_information_first);
        iv_information_first = (ImageView) view.findViewById(R.id.iv_information_first);
        tv_information_first = (TextView) view.findViewById(R.id.tv_information_first);
        tv_show_times1 = (TextView) view.findViewById(R.id.tv_show_times1);
        rl_information_second = (LinearLayout) view.findViewById(R.id.rl_information_second);
        iv_information_second = (ImageView) view.findViewById(R.id.iv_information_second);
        tv_information_second = (TextView) view.findViewById(R.id.tv_information_second);
        tv_show_times2 = (TextView) view.findViewById(R.id.tv_show_times2);
        rl_information_third = (LinearLayout) view.findViewById(R.id.rl_information_third);
        tv_information_third = (TextView) view.findViewById(R.id.tv_information_third);
        iv_information_third = (ImageView) view.findViewById(R.id.iv_information_third);
        tv_show_times3 = (TextView) view.findViewById(R.id.tv_show_times3);

        home_page_videos = (LinearLayout) view.findViewById(R.id.home_page_videos);
        iv_tech_dialog = (ImageView) view.findViewById(R.id.iv_tech_dialog);
        ll_video_collection = (LinearLayout) view.findViewById(R.id.ll_video_collection);
        rl_video1 = (RelativeLayout) view.findViewById(R.id.rl_video1);
        rl_video2 = (RelativeLayout) view.findViewById(R.id.rl_video2);
        iv_video1 = (ImageView) view.findViewById(R.id.iv_video1);
        iv_video2 = (ImageView) view.findViewById(R.id.iv_video2);
        tv_play_times1 = (TextView) view.findViewById(R.id.tv_play_times1);
        tv_play_times2 = (TextView) view.findViewById(R.id.tv_play_times2);
        tv_video_desc1 = (TextView) view.findViewById(R.id.tv_video_desc1);
        tv_video_desc2 = (TextView) view.findViewById(R.id.tv_video_desc2);

        home_page_buyer = (LinearLayout) view.findViewById(R.id.home_page_buyer);
        iv_buyer_dialog = (ImageView) view.findViewById(R.id.iv_buyer_dialog);
        rl_buyer_first = (RelativeLayout) view.findViewById(R.id.rl_buyer_first);
        rl_buyer_second = (RelativeLayout) view.findViewById(R.id.rl_buyer_second);
        iv_buyer1 = (ImageView) view.findViewById(R.id.iv_buyer1);
        iv_buyer2 = (ImageView) view.findViewById(R.id.iv_buyer2);
        tv_plant_name1 = (TextView) view.findViewById(R.id.tv_plant_name1);
        tv_plant_name2 = (TextView) view.findViewById(R.id.tv_plant_name2);
        tv_record_time1 = (TextView) view.findViewById(R.id.tv_record_time1);
        tv_record_time2 = (TextView) view.findViewById(R.id.tv_record_time2);
        tv_plant_level1 = (TextView) view.findViewById(R.id.tv_plant_level1);
        tv_plant_level2 = (TextView) view.findViewById(R.id.tv_plant_level2);
        tv_buy_weight1 = (TextView) view.findViewById(R.id.tv_buy_weight1);
        tv_buy_weight2 = (TextView) view.findViewById(R.id.tv_buy_weight2);
        tv_buy_time1 = (TextView) view.findViewById(R.id.tv_buy_time1);
        tv_buy_time2 = (TextView) view.findViewById(R.id.tv_buy_time2);
        tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
        tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
        tv_buy_place1 = (TextView) view.findViewById(R.id.tv_buy_place1);
        tv_buy_place2 = (TextView) view.findViewById(R.id.tv_buy_place2);

        home_page_ask_answer = (LinearLayout) view.findViewById(R.id.home_page_ask_answer);
        iv_ask_answer_dialog = (ImageView) view.findViewById(R.id.iv_ask_answer_dialog);
        ll_question_collection = (LinearLayout) view.findViewById(R.id.ll_question_collection);
        rl_question1 = (RelativeLayout) view.findViewById(R.id.rl_question1);
        rl_question2 = (RelativeLayout) view.findViewById(R.id.rl_question2);
        rl_question3 = (RelativeLayout) view.findViewById(R.id.rl_question3);
        iv_question_best_1 = (ImageView) view.findViewById(R.id.iv_question_best_1);
        iv_question_best_2 = (ImageView) view.findViewById(R.id.iv_question_best_2);
        iv_question_best_3 = (ImageView) view.findViewById(R.id.iv_question_best_3);
        iv_ask_pic1 = (ImageView) view.findViewById(R.id.iv_ask_pic1);
        iv_ask_pic2 = (ImageView) view.findViewById(R.id.iv_ask_pic2);
        iv_ask_pic3 = (ImageView) view.findViewById(R.id.iv_ask_pic3);
        tv_ask_user1 = (TextView) view.findViewById(R.id.tv_ask_user1);
        tv_ask_user2 = (TextView) view.findViewById(R.id.tv_ask_user2);
        tv_ask_user3 = (TextView) view.findViewById(R.id.tv_ask_user3);
        tv_ask_content1 = (TextView) view.findViewById(R.id.tv_ask_content1);
        tv_ask_content2 = (TextView) view.findViewById(R.id.tv_ask_content2);
        tv_ask_content3 = (TextView) view.findViewById(R.id.tv_ask_content3);
        tv_ask_position1 = (TextView) view.findViewById(R.id.tv_ask_position1);
        tv_ask_position2 = (TextView) view.findViewById(R.id.tv_ask_position2);
        tv_ask_position3 = (TextView) view.findViewById(R.id.tv_ask_position3);
        tv_tech_type1 = (TextView) view.findViewById(R.id.tv_tech_type1);
        tv_tech_type2 = (TextView) view.findViewById(R.id.tv_tech_type2);
        tv_tech_type3 = (TextView) view.findViewById(R.id.tv_tech_type3);
        tv_tech_plant_name1 = (TextView) view.findViewById(R.id.tv_tech_plant_name1);
        tv_tech_plant_name2 = (TextView) view.findViewById(R.id.tv_tech_plant_name2);
        tv_tech_plant_name3 = (TextView) view.findViewById(R.id.tv_tech_plant_name3);
        rl_answer1 = (RelativeLayout) view.findViewById(R.id.rl_answer1);
        rl_answer2 = (RelativeLayout) view.findViewById(R.id.rl_answer2);
        rl_answer3 = (RelativeLayout) view.findViewById(R.id.rl_answer3);
        iv_answer_user1 = (RoundedImageView) view.findViewById(R.id.iv_answer_user1);
        iv_answer_user2 = (RoundedImageView) view.findViewById(R.id.iv_answer_user2);
        iv_answer_user3 = (RoundedImageView) view.findViewById(R.id.iv_answer_user3);
        tv_answer_user_name1 = (TextView) view.findViewById(R.id.tv_answer_user_name1);
        tv_answer_user_name2 = (TextView) view.findViewById(R.id.tv_answer_user_name2);
        tv_answer_user_name3 = (TextView) view.findViewById(R.id.tv_answer_user_name3);
        tv_answer_time1 = (TextView) view.findViewById(R.id.tv_answer_time1);
        tv_answer_time2 = (TextView) view.findViewById(R.id.tv_answer_time2);
        tv_answer_time3 = (TextView) view.findViewById(R.id.tv_answer_time3);
        tv_answer_content1 = (TextView) view.findViewById(R.id.tv_answer_content1);
        tv_answer_content2 = (TextView) view.findViewById(R.id.tv_answer_content2);
        tv_answer_content3 = (TextView) view.findViewById(R.id.tv_answer_content3);

        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);

        MainActivity parentActivity = getParentActivity();
        // The badge is anchored to the message icon set in initActionBar; setMsgNumber then shows
        // the stored unread count at startup.
        badgeView = new BadgeView(getParentActivity(), iv_custom_title_right);
        setMsgNumber();

        if (parentActivity != null) {
            // The three receivers registered below are unregistered in onDestroy; each one is
            // registered only when the host is a MainActivity.
            baseInfoBroadcast = new BaseInfoBroadcast();
            IntentFilter filter = new IntentFilter("action_acsm_had_baseid");
            parentActivity.registerReceiver(baseInfoBroadcast, filter);
        }

        if (parentActivity != null) {
            refreshBroadcast = new RefreshBroadcast();
            IntentFilter filter = new IntentFilter(ACTION_ACSM_REFRESH);
            parentActivity.registerReceiver(refreshBroadcast, filter);
        }

        if (parentActivity != null) {
            recoveryBroadcast = new RecoveryBroadcast();
            IntentFilter filter = new IntentFilter("action_acsm_recovery_home_page");
            parentActivity.registerReceiver(recoveryBroadcast, filter);
        }

        initListener();

        // Banner images are requested whenever the network is up, but the homepage request also
        // needs a stored base id. With an id of -1 the sections stay empty until BaseInfoBroadcast
        // fires and calls onRequest.
        if (NetUtil.checkNet(parentActivity)) {
            onRequestImages();
            if (SharedPreferenceUtil.getBaseID() != -1) {
                onRequest();
            }
        } else {
            // Offline layout: placeholder weather icon, every section hidden and bundled banner
            // slides. The same block runs when a homepage body cannot be parsed.
            iv_current_weather.setVisibility(View.VISIBLE);
            iv_current_weather.setImageResource(R.drawable.weather_empty);
            home_page_information.setVisibility(View.GONE);
            home_page_videos.setVisibility(View.GONE);
            home_page_buyer.setVisibility(View.GONE);
            home_page_ask_answer.setVisibility(View.GONE);
            initViewPagerDefaultData();
        }

    }

    private LinearLayout home_page_videos;

    /**
     * Reads views from the rootView field, sets the fixed title text, hides the left icon and
     * right text, and starts with the blue message icon that the scroll listener later swaps.
     */
    private void initActionBar() {
        rl_title_container = (RelativeLayout) rootView.findViewById(R.id.rl_title_container);
        tv_custom_title = (TextView) rootView.findViewById(R.id.tv_custom_title);

        TextView titleRight = (TextView) rootView.findViewById(R.id.tv_custom_title_right);
        ImageView titleLeft = (ImageView) rootView.findViewById(R.id.iv_custom_title_left);
        iv_custom_title_right = (ImageView) rootView.findViewById(R.id.iv_custom_title_right);
        view_title_bottom = rootView.findViewById(R.id.view_title_bottom);

        tv_custom_title.setText("农事宝");
        titleRight.setVisibility(View.GONE);
        titleLeft.setVisibility(View.GONE);
        iv_custom_title_right.setImageResource(R.drawable.home_page_information_blue);
    }

    private void initListener() {
        // Recomputes title-bar colors on every scroll of pl_container. A scroll offset above the
        // header height gives a solid white bar, an offset of 0 switches to the white message
        // icon, and anything in between blends the bar through animateScroll. That middle branch
        // needs 0 < y <= range, so the fraction it produces lies in (0, 1], and a header height of
        // 0 always takes the first branch instead of dividing by zero.
        pl_container.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Read on each event rather than once, because the header height is 0 until the
                // layout pass has measured it.
                range = rl_top.getHeight();
                int y = pl_container.getScrollY();
                MainActivity parentActivity = getParentActivity();
                if (parentActivity != null) {
                    if (y > range) {
                        iv_custom_title_right.setImageResource(R.drawable.home_page_information_blue);

                        view_title_bottom.setBackgroundColor(ContextCompat.getColor(parentActivity, R.color.gray_background));
                        rl_title_container.setBackgroundColor(Color.WHITE);
                    } else if (y == 0) {
                        iv_custom_title_right.setImageResource(R.drawable.home_page_information_white);

                        view_title_bottom.setBackgroundColor(ContextCompat.getColor(parentActivity, R.color.home_page_actionbar_bottom_line));
                    } else {
                        iv_custom_title_right.setImageResource(R.drawable.home_page_information_blue);

                        view_title_bottom.setBackgroundColor(ContextCompat.getColor(parentActivity, R.color.gray_background));
                        animateScroll(y);
                    }
                }
            }
        });

        // Every clickable child below is routed to this fragment's onClick, which tells them apart
        // by view id.
        iv_custom_title_right.setOnClickListener(this);
        rl_top.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        tv_add_record.setOnClickListener(this);

        iv_information_dialog.setOnClickListener(this);
        rl_information_first.setOnClickListener(this);
        rl_information_second.setOnClickListener(this);
        rl_information_third.setOnClickListener(this);

        iv_tech_dialog.setOnClickListener(this);
        iv_video1.setOnClickListener(this);
        iv_video2.setOnClickListener(this);

        iv_buyer_dialog.setOnClickListener(this);
        rl_buyer_first.setOnClickListener(this);
        rl_buyer_second.setOnClickListener(this);

        iv_ask_answer_dialog.setOnClickListener(this);
        rl_question1.setOnClickListener(this);
        rl_question2.setOnClickListener(this);
        rl_question3.setOnClickListener(this);

    }

    /**
     * Reads site_news_count from the stored message-center data. Counts above 9 show "9+", so 12
     * shows "9+" and 5 shows "5"; zero or a negative count hides the badge.
     */
    private void setMsgNumber() {
        if (SharedPreferenceUtil.getMsgCenterPower().site_news_count > 0) {
            badgeView.setText(SharedPreferenceUtil.getMsgCenterPower().site_news_count > 9 ? "9+" : SharedPreferenceUtil.getMsgCenterPower().site_news_count + "");
            badgeView.show();
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.hide();
        }
    }

    /**
     * Turns the scroll offset into a fraction of the header height, then blends the title text
     * from white to black and the bar from its starting ARGB color to white. For example, a 400 px
     * header scrolled by 100 px gives a fraction of 0.25.
     */
    private void animateScroll(int y) {
        float fraction = y / (range * 1.0f);
        tv_custom_title.setTextColor(evaluate(fraction, Color.WHITE, Color.BLACK));
        rl_title_container.setBackgroundColor(evaluate(fraction, 0xFF0E7DB6, Color.WHITE));
    }

    /**
     * Linear ARGB interpolation, one channel at a time: each channel is start + (int)(fraction *
     * (end - start)), and the cast truncates toward zero. White to black at 0.25 gives 255 +
     * (int)(-63.75) = 192 for each color channel, so the result is 0xFFC0C0C0, while alpha stays
     * 0xFF.
     */
    private Integer evaluate(float fraction, Object startValue, Integer endValue) {
        int startInt = (Integer) startValue;
        // Masking with 0xff after the shift keeps each channel in 0..255, even though shifting a
        // negative int fills the top bits with ones.
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // The channels are packed back in A, R, G, B order. With a fraction in [0, 1], each
        // blended channel stays within 0..255, so no channel spills into its neighbor.
        return ((startA + (int) (fraction * (endA - startA))) << 24) | ((startR + (int) (fraction * (endR - startR))) << 16) | ((startG + (int) (fraction * (endG - startG))) << 8) | (startB + (int) (fraction * (endB - startB)));
    }

    /**
     * Starts auto-scrolling: the first tick comes one second after start, then one every two
     * seconds. ScrollTask runs on the executor thread and only sends a message; the page change
     * itself happens on the handler's thread.
     */
    @Override
    public void onStart() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops further ticks. The next onStart builds a new executor, because a shut-down
        // ExecutorService cannot be restarted.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns the host only when it is a MainActivity, and null otherwise, including after detach
     * when getActivity() is null. A null result makes the request and view-filling methods return
     * without doing anything.
     */
    private MainActivity getParentActivity() {
        if (getActivity() == null) {
            return null;
        } else {
            return getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
        }
    }

    /**
     * Dispatches on the id of the tapped view, and does nothing when the host is not a
     * MainActivity. UserInfo is read once and gates the sign-in and add-record actions; both do
     * nothing when no user is stored.
     */
    @Override
    public void onClick(View view) {
        MainActivity parentActivity = getParentActivity();
        UserInfo userInfo = SharedPreferenceUtil.getUserInfo();
        if (parentActivity != null) {
            switch (view.getId()) {
                case R.id.iv_custom_title_right:
                    // 消息
                    badgeView.hide();
                    badgeView.setVisibility(View.GONE);
                    // Hides the badge as soon as the message center opens. It comes back only
                    // through setMsgNumber, on a later PersonalMsgStateReceiver broadcast.
                    Intent msgCenterIntent = new Intent(parentActivity, MessageCenterFirstActivity.class);
                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult under REQUEST_MSG_CENTER.
                    startActivityForResult(msgCenterIntent, REQUEST_MSG_CENTER);

                    break;
                case R.id.rl_information_first:
                    // The visit request is sent first and informationMark is set right after. The
                    // visit reply reads informationMark to find which row's counter to bump, then
                    // resets it to 0.
                    onRequestVisit(informationFirst);
                    informationMark = 1;
                    Intent firstIntent = new Intent(parentActivity, InformationDetailActivity.class);
                    firstIntent.putExtra(EXTRA_TO_INFORMATION_DETAIL, informationFirst);
                    startActivity(firstIntent);
                    break;
                case R.id.rl_information_second:
                    onRequestVisit(informationSecond);
                    informationMark = 2;
                    Intent secondIntent = new Intent(parentActivity, InformationDetailActivity.class);
                    secondIntent.putExtra(EXTRA_TO_INFORMATION_DETAIL, informationSecond);
                    startActivity(secondIntent);
                    break;
                case R.id.rl_information_third:
                    onRequestVisit(informationThird);
                    informationMark = 3;
                    Intent thirdIntent = new Intent(parentActivity, InformationDetailActivity.class);
                    thirdIntent.putExtra(EXTRA_TO_INFORMATION_DETAIL, informationThird);
                    startActivity(thirdIntent);
                    break;
                case R.id.tv_add_record:
                    if (userInfo != null) {
                        // Only a stored role key containing role_user_sign opens the record
                        // screen; any other role gets a short toast. The result comes back under
                        // REQUESTCODE_ADD_PLAN_ADDING, which onActivityResult passes straight to
                        // the superclass.
                        if (SharedPreferenceUtil.getRoleKey().contains("role_user_sign")) {
                            Intent addIntent = new Intent(getParentActivity(), AddFarmingMoreImageThumbnailsActivity.class);
                            addIntent.putExtra("extra_photo_is_edit", false);
                            addIntent.putExtra("extra_res_id", 1);
                            addIntent.putExtra("extra_photo_num", 0);
                            addIntent.putExtra("flag", "HomePageFragment");
                            addIntent.putExtra("custom_farm_first_add_pic", true);
                            startActivityForResult(addIntent, REQUESTCODE_ADD_PLAN_ADDING);
                        } else {
                            T.showShort(parentActivity, "抱歉，您无法执行该操作");
                        }
                    }
                    break;
                case R.id.tv_sign:
                    if (userInfo != null) {
                        if (SharedPreferenceUtil.getRoleKey().contains("role_user_sign")) {
                            // Disabled until the sign-points reply arrives, so repeated taps
                            // cannot send duplicate sign requests. When the reply body parses,
                            // both its success and failure branches re-enable the view.
                            tv_sign.setEnabled(false);
                            onRequestSign();
                        } else {
                            // Without the role no request is sent; the label is switched to the
                            // signed-in text and the same text is shown as a toast.
                            tv_sign.setText("已签到");
                            T.showShort(parentActivity, "已签到");
                        }
                    }
                    break;
                case R.id.iv_information_dialog:
                    // The anchor's screen position decides which popup background is used.
                    // functionMark is stored in the field as well, because the homepage-state
                    // reply reads the field to find which section to hide.
                    int[] location1 = new int[2];
                    iv_information_dialog.getLocationOnScreen(location1);
                    functionMark = 1;
                    showMorePopupwindow(iv_information_dialog, functionMark, location1, "app_information_info_state");
                    break;
                case R.id.iv_tech_dialog:
                    int[] location2 = new int[2];
                    iv_tech_dialog.getLocationOnScreen(location2);
                    functionMark = 2;
                    showMorePopupwindow(iv_tech_dialog, functionMark, location2, "tutorial_info_state");
                    break;
                case R.id.iv_video1:
                    // Video slots open the course screen only once setTechVideosData has stored a
                    // course for that slot; before that, a tap does nothing.
                    if(courseInfo1 != null) {
                        Intent intent1 = new Intent(parentActivity, CourseDetailActivity.class);
                        intent1.putExtra(EXTRA_TO_COURSE_VIDEO_DETAIL, courseInfo1);
                        startActivity(intent1);
                    }
                    break;
                case R.id.iv_video2:
                    if(courseInfo2 != null) {
                        Intent intent2 = new Intent(parentActivity, CourseDetailActivity.class);
                        intent2.putExtra(EXTRA_TO_COURSE_VIDEO_DETAIL, courseInfo2);
                        startActivity(intent2);
                    }
                    break;
                case R.id.iv_buyer_dialog:
                    int[] location3 = new int[2];
                    iv_buyer_dialog.getLocationOnScreen(location3);
                    functionMark = 3;
                    showMorePopupwindow(iv_buyer_dialog, functionMark, location3, "purchase_info_state");
                    break;
                case R.id.rl_buyer_first:
                    Intent intent3 = new Intent(parentActivity, PurchaseDetailsActivity.class);
                    // purchaseFirstId and purchaseSecondId are ints that stay 0 until setBuyData
                    // stores the listing ids.
                    intent3.putExtra(EXTRA_TO_PURCHASE_ID,purchaseFirstId);
                    startActivity(intent3);
                    break;
                case R.id.rl_buyer_second:
                    Intent intent4 = new Intent(parentActivity, PurchaseDetailsActivity.class);
                    intent4.putExtra(EXTRA_TO_PURCHASE_ID,purchaseSecondId);
                    startActivity(intent4);
                    break;
                case R.id.iv_ask_answer_dialog:
                    int[] location4 = new int[2];
                    iv_ask_answer_dialog.getLocationOnScreen(location4);
                    functionMark = 4;
                    showMorePopupwindow(iv_ask_answer_dialog, functionMark, location4, "harmful_help_info_state");
                    break;
                case R.id.rl_question1:
                    // The question rows use getActivity() rather than parentActivity. Both are the
                    // same object here, because this switch only runs when parentActivity is
                    // non-null.
                    Intent intent5 = new Intent(getActivity(), IssuesDetailsActivity.class);
                    intent5.putExtra(EXTRA_TO_ISSUE_DETAILS, helpInfo1);
                    startActivity(intent5);
                    break;
                case R.id.rl_question2:
                    Intent intent6 = new Intent(getActivity(), IssuesDetailsActivity.class);
                    intent6.putExtra(EXTRA_TO_ISSUE_DETAILS, helpInfo2);
                    startActivity(intent6);
                    break;
                case R.id.rl_question3:
                    Intent intent7 = new Intent(getActivity(), IssuesDetailsActivity.class);
                    intent7.putExtra(EXTRA_TO_ISSUE_DETAILS, helpInfo3);
                    startActivity(intent7);
                    break;
                case R.id.rl_top:
                    // Tapping the weather header opens the forecast screen with no extras.
                    Intent weatherIntent = new Intent(parentActivity, WeatherForecastActivity.class);
                    startActivity(weatherIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignores both arguments and always reissues the homepage request, whichever call asked for
     * the repeat.
     */
    public void onRepeatRequest(String api, String message) {
        onRequest();
    }

    /**
     * onFailure and onInvokeFailure only call the host's closeDialog. No view state changes, so
     * the page keeps whatever it already showed.
     */
    public void onFailure(String api, String message) {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            parentActivity.closeDialog();
        }
    }

    public void onInvokeFailure(String api, String invokeResult, String invokeMessage) {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            parentActivity.closeDialog();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. ScrollTask sends empty messages from its worker thread, and each
     * message moves the pager to currentItem.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            vp.setCurrentItem(currentItem);
        }

        ;
    };

    /**
     * Rebuilds the page-dot row: one dot per page, each with a 15 px left margin, and only the
     * first enabled. The page listener maps a pager position to a dot by taking it modulo total,
     * turns off the dot at lastPosition and turns on the new one. Both callers pass at least one
     * page, so the modulo has a non-zero divisor.
     */
    public void setViewPagePoint(final int total, NopreloadViewPager pager, final LinearLayout ll_point_group) {
        ll_point_group.removeAllViews();
        for (int i = 0; i < total; i++) {
            ImageView point = new ImageView(getParentActivity());
            point.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 15;
            ll_point_group.addView(point, params);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
        }

        pager.setOnPageChangeListener(new NopreloadViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                int current = arg0 % total;
                // Guards against lastPosition pointing past the end after the row was rebuilt with
                // fewer dots. For example, with lastPosition 4 and a new total of 3, getChildAt(4)
                // returns null and is skipped.
                if (ll_point_group.getChildAt(lastPosition) != null) {
                    ll_point_group.getChildAt(lastPosition).setEnabled(false);
                }
                ll_point_group.getChildAt(current).setEnabled(true);

                lastPosition = current;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Index of the dot currently enabled. A homepage reply that ends a pull-to-refresh resets it
     * to 0.
     */
    private int lastPosition;

    /**
     * The first call creates the adapter around the given list and sizes the pager to the full
     * screen width with a 450:180 aspect, so a 1080 px wide screen gives a 432 px tall banner.
     * Later calls only notify the adapter. That works because both banner builders clear and
     * refill the same imageViews list the adapter already holds, instead of creating a new list.
     */
    private void refreshViewPager(ArrayList<ImageView> imageViews) {
        if (pageAdapter == null) {
            pageAdapter = new MyAdapter(imageViews);
            vp.setAdapter(pageAdapter);
            ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
            layoutParams.width = BaseActivity.SCREENWIDE;
            layoutParams.height = (BaseActivity.SCREENWIDE) * 180 / 450;
            vp.setLayoutParams(layoutParams);

        } else {
            pageAdapter.notifyDataSetChanged();
            vp.invalidate();
        }
    }

    /**
     * Sends the verify token and the base id, with a stored id of -1 sent as null. The reply
     * arrives in onHandleResponse under app.app.homepage.info.
     */
    public void onRequest() {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject param = new JSONObject();
            param.put("verify", SharedPreferenceUtil.getVerify());
            param.put("base_id", SharedPreferenceUtil.getBaseID() != -1 ? SharedPreferenceUtil.getBaseID() : null);

            parentActivity.executeRequest("app.app.homepage.info", param.toJSONString(), false);
        }
    }

    /**
     * Asks for activity entries of type 2, which become the banner pages; the reply is handled
     * under app.app.activity.info.arr.
     */
    public void onRequestImages() {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject param = new JSONObject();
            param.put("activity_type", 2);

            parentActivity.executeRequest("app.app.activity.info.arr", param.toJSONString(), false);
        }
    }

    /**
     * Requires a non-null info, because its app_information_id is read directly. The reply updates
     * the local visit counter of the row named by informationMark.
     */
    private void onRequestVisit(InformationInfo info) {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject param = new JSONObject();
            param.put("verify", SharedPreferenceUtil.getVerify());
            param.put("app_information_id", info.app_information_id);

            parentActivity.executeRequest("app.update.appinformationinfo.visitnum", param.toJSONString(), false);
        }
    }

    /**
     * The reply re-enables tv_sign and, on success, switches the label and shows the sign-success
     * dialog.
     */
    private void onRequestSign() {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject param = new JSONObject();
            param.put("verify", SharedPreferenceUtil.getVerify());

            parentActivity.executeRequest("app.customer.sign.points", param.toJSONString(), false);
        }
    }

    /**
     * module is one of the four state keys. On success the reply hides the section named by the
     * functionMark field, not by module, so the popup path sets both for the same section.
     */
    private void onRequestThisMessage(String module) {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject param = new JSONObject();
            param.put("verify", SharedPreferenceUtil.getVerify());
            param.put("module", module);

            parentActivity.executeRequest("app.update.app.homepage.state", param.toJSONString(), false);
        }
    }

    /**
     * Reports a banner tap by its app_activity_info_id. onHandleResponse has no branch for this
     * api name, so the reply leaves the screen unchanged.
     */
    private void onRequestUpdateReadNUm(Integer id) {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject param = new JSONObject();
            param.put("verify", SharedPreferenceUtil.getVerify());
            param.put("app_activity_info_id", id);

            parentActivity.executeRequest("app.update.app.activity.info.visit.num", param.toJSONString(), false);
        }
    }

    /**
     * Entry point for the replies to the requests above, matched by api name. Each branch parses
     * the body with fastjson into a bean and acts on the data only when invoke_result equals
     * INVOKE_SUCCESS. Any exception ends handling of that response after its stack trace is
     * printed, and views already updated keep their new state.
     */
    public void onHandleResponse(String api, String response) {

        try {
            MainActivity parentActivity = getParentActivity();
            if (parentActivity != null) {
                if ("app.app.homepage.info".equals(api)) {
                    HomepageBean info = JSON.parseObject(response, HomepageBean.class);
                    if (info != null) {
                        if ("INVOKE_SUCCESS".equals(info.invoke_result)) {
                            // A visible spinner means this reply answers a pull-to-refresh or a
                            // first-page load. In that case the animation is cancelled and
                            // cleared, the spinner hidden, the pull layout closed and the dot
                            // index reset.
                            if (iv_cloud_refresh.getVisibility() == View.VISIBLE) {
                                tweenAnimation.cancel();
                                tweenAnimation.cancelAnimRotate();
                                iv_cloud_refresh.clearAnimation();
                                iv_cloud_refresh.invalidate();
                                iv_cloud_refresh.setVisibility(View.GONE);
                                pl_container.close();
                                lastPosition = 0;
                            }

                            // customer_sign is nullable. A value of 0 shows the daily sign-in
                            // label, any other value shows the signed-in label, and null leaves
                            // the label as it was.
                            if (info.homepage_info.customer_sign != null) {
                                if (info.homepage_info.customer_sign == 0) {
                                    tv_sign.setText("每日签到");
                                } else {
                                    tv_sign.setText("已签到");
                                }
                            }

                            // Weather fields are written only when the reply carries a weather
                            // object; otherwise the header keeps its previous values.
                            if (info.homepage_info.weather_info != null) {
                                setWeatherData(parentActivity, info.homepage_info.weather_info);
                            }

                            if (info.homepage_info.app_information_info_arr != null) {
                                // On the first response after creation or a recovery, statesSeeded is
                                // false and the server's state is copied into states. Afterwards
                                // the local value wins, so a section ignored in the popup stays
                                // hidden across refreshes. A section is shown only when both the
                                // server state and the local state are 0.
                                if (!statesSeeded) {
                                    states.put("app_information_info_state", info.homepage_info.user_app_homepage_state.app_information_info_state);
                                }
                                if (info.homepage_info.user_app_homepage_state.app_information_info_state == 0 && states.get("app_information_info_state") == 0) {
                                    home_page_information.setVisibility(View.VISIBLE);
                                    setInformationData(info.homepage_info.app_information_info_arr);
                                } else {
                                    home_page_information.setVisibility(View.GONE);
                                }
                            }

                            // The other three sections follow the same seed-then-compare rule with
                            // their own keys. Each is filled by its set...Data method only when it
                            // is shown.
                            if (info.homepage_info.tutorial_info_arr != null) {
                                if (!statesSeeded) {
                                    states.put("tutorial_info_state", info.homepage_info.user_app_homepage_state.tutorial_info_state);
                                }
                                if (info.homepage_info.user_app_homepage_state.tutorial_info_state == 0 && states.get("tutorial_info_state") == 0) {
                                    home_page_videos.setVisibility(View.VISIBLE);
                                    setTechVideosData(info.homepage_info.tutorial_info_arr);
                                } else {
                                    home_page_videos.setVisibility(View.GONE);
                                }
                            }

                            if (info.homepage_info.purchase_info_arr != null) {
                                if (!statesSeeded) {
                                    states.put("purchase_info_state", info.homepage_info.user_app_homepage_state.purchase_info_state);
                                }
                                if (info.homepage_info.user_app_homepage_state.purchase_info_state == 0 && states.get("purchase_info_state") == 0) {
                                    home_page_buyer.setVisibility(View.VISIBLE);
                                    setBuyData(info.homepage_info.purchase_info_arr);
                                } else {
                                    home_page_buyer.setVisibility(View.GONE);
                                }
                            }

                            if (info.homepage_info.harmful_help_info_arr != null) {
                                if (!statesSeeded) {
                                    states.put("harmful_help_info_state", info.homepage_info.user_app_homepage_state.harmful_help_info_state);
                                }
                                if (info.homepage_info.user_app_homepage_state.harmful_help_info_state == 0 && states.get("harmful_help_info_state") == 0) {
                                    home_page_ask_answer.setVisibility(View.VISIBLE);
                                    setQuestionAnswerData(info.homepage_info.harmful_help_info_arr);
                                } else {
                                    home_page_ask_answer.setVisibility(View.GONE);
                                }
                            }

                            // Counts the entries in states whose value is 0. With all four
                            // sections present and three of them hidden, the count is 1 and the
                            // empty layout is shown; this branch only ever shows ll_empty and
                            // never hides it.
                            ArrayList<String> arrayList = new ArrayList<>();
                            for (String key : states.keySet()) {
                                String value = String.valueOf(states.get(key));
                                if ("0".equals(value)) {
                                    arrayList.add(value);
                                }
                            }
                            if (arrayList.size() == 1) {
                                ll_empty.setVisibility(View.VISIBLE);
                            }

                            // Set after all four sections are processed, so every key present in
                            // this first reply is seeded before later replies start preferring
                            // local values.
                            statesSeeded = true;
                        } else {
                            // Failure path: the server message is shown as a toast and the result
                            // is handed to the host's onRequestUnSuccess.
                            T.showShort(getParentActivity(), info.invoke_message);
                            parentActivity.onRequestUnSuccess(info.invoke_result, info.invoke_message, null);
                        }
                    } else {
                        // A body that parses to null falls back to the same offline layout that
                        // initView uses.
                        iv_current_weather.setVisibility(View.VISIBLE);
                        iv_current_weather.setImageResource(R.drawable.weather_empty);
                        home_page_information.setVisibility(View.GONE);
                        home_page_videos.setVisibility(View.GONE);
                        home_page_buyer.setVisibility(View.GONE);
                        home_page_ask_answer.setVisibility(View.GONE);
                        initViewPagerDefaultData();
                    }

                } else if ("app.app.activity.info.arr".equals(api)) {
                    ActiveImageBean bean = JSON.parseObject(response, ActiveImageBean.class);
                    if (bean != null) {
                        if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                            // Kept in a field because the banner adapter's click handler reads it
                            // later to find the tapped entry.
                            imageInfos = bean.app_activity_info_arr;
                            // A missing or empty list, or a failed call, falls back to the three
                            // bundled slides; a body that parses to null changes nothing.
                            if (imageInfos != null && imageInfos.size() > 0) {
                                setActivteBanner(parentActivity);
                            } else {
                                initViewPagerDefaultData();
                            }
                        } else {
                            initViewPagerDefaultData();
                            parentActivity.onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
                        }
                    }
                } else if ("app.update.appinformationinfo.visitnum".equals(api)) {
                    BaseBean bean = JSON.parseObject(response, BaseBean.class);
                    if (bean != null && "INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        // informationMark says which row triggered the visit request. That row's
                        // counter is bumped and the mark cleared, so a later reply cannot bump it
                        // again. For example, a row showing 7 visits is set to 8.
                        if (informationMark == 1) {
                            informationMark = 0;
                            informationFirstshowTimes++;
                            tv_show_times1.setText(String.valueOf(informationFirstshowTimes));
                        } else if (informationMark == 2) {
                            informationMark = 0;
                            informationSecondshowTimes++;
                            tv_show_times2.setText(String.valueOf(informationSecondshowTimes));
                        } else if (informationMark == 3) {
                            informationMark = 0;
                            informationThirdshowTimes++;
                            tv_show_times3.setText(String.valueOf(informationThirdshowTimes));
                        }
                    }
                } else if ("app.customer.sign.points".equals(api)) {
                    BaseBean bean = JSON.parseObject(response, BaseBean.class);
                    if (bean != null) {
                        // On success the view is re-enabled, switched to the signed-in label and
                        // followed by the success dialog; on failure only the toast and the
                        // re-enable happen.
                        if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                            tv_sign.setEnabled(true);
                            tv_sign.setText("已签到");
                            showSignSuccessDialog();
                        } else {
                            T.showShort(parentActivity, bean.invoke_message);
                            tv_sign.setEnabled(true);
                        }
                    }
                } else if ("app.update.app.homepage.state".equals(api)) {
                    BaseBean bean = JSON.parseObject(response, BaseBean.class);
                    if (bean != null && "INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        // functionMark still holds the section whose popup sent the request. That
                        // section is hidden and marked 1 locally, so later homepage replies keep
                        // it hidden.
                        if (functionMark == 1) {
                            home_page_information.setVisibility(View.GONE);
                            states.put("app_information_info_state", 1);
                        } else if (functionMark == 2) {
                            home_page_videos.setVisibility(View.GONE);
                            states.put("tutorial_info_state", 1);
                        } else if (functionMark == 3) {
                            home_page_buyer.setVisibility(View.GONE);
                            states.put("purchase_info_state", 1);
                        } else if (functionMark == 4) {
                            home_page_ask_answer.setVisibility(View.GONE);
                            states.put("harmful_help_info_state", 1);
                        }

                        ArrayList<String> arrayList = new ArrayList<>();
                        for (String key : states.keySet()) {
                            String value = String.valueOf(states.get(key));
                            if ("0".equals(value)) {
                                arrayList.add(value);
                            }
                        }
                        // Unlike the homepage branch, this recount also hides ll_empty whenever
                        // the number of zero states is not exactly one.
                        if (arrayList.size() == 1) {
                            ll_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        // Dismisses the popup held in the field; its dismiss listener then
                        // restores full window alpha.
                        popupWindow.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each weather field with a dash fallback for nulls. For example, day_high 28 and
     * day_low 18 give "  温度28~18℃", while a null day_high gives "  温度-18℃".
     */
    private void setWeatherData(MainActivity parentActivity, WeatherForecastInfo info) {
        // Shown as district·name with two leading spaces; either part falls back to "--".
        tv_current_position.setText("  " + (info.district_cn == null ? "--" : info.district_cn) + "·" + (info.name_cn == null ? "--" : info.name_cn));

        // pm values 1-2 and 3-5 show two different icons beside pm_level, and 0 hides the view.
        // Any other value keeps the visibility and icon from the previous call but still updates
        // the text.
        if (info.pm != null) {
            if (info.pm >= 1 && info.pm <= 2) {
                tv_air_quality.setVisibility(View.VISIBLE);
                Drawable quality = getResources().getDrawable(R.drawable.home_page_air_quality);
                if (quality != null) {
                    // Bounds must be set before setCompoundDrawables, which does not size the
                    // drawable itself; here they use the drawable's minimum width and height.
                    quality.setBounds(0, 0, quality.getMinimumWidth(), quality.getMinimumHeight());
                    tv_air_quality.setCompoundDrawables(quality, null, null, null);
                }
            } else if (info.pm >= 3 && info.pm <= 5) {
                tv_air_quality.setVisibility(View.VISIBLE);
                Drawable mask = getResources().getDrawable(R.drawable.home_page_air_mask);
                if (mask != null) {
                    mask.setBounds(0, 0, mask.getMinimumWidth(), mask.getMinimumHeight());
                    tv_air_quality.setCompoundDrawables(mask, null, null, null);
                }
            } else if (info.pm == 0) {
                tv_air_quality.setVisibility(View.GONE);
            }

            tv_air_quality.setText("  ".concat(info.pm_level));
        } else {
            tv_air_quality.setVisibility(View.GONE);
        }

        // The icon is loaded from day_p_during only when the_weather is present. Otherwise the
        // placeholder icon is set and the temperature ends in "--" instead of the degree sign.
        if (info.the_weather != null) {
            parentActivity.imageLoader.displayImage(info.day_p_during, iv_current_weather, options_weather);
            // Cleared before the append, so the new temperature replaces earlier text instead of
            // adding to it.
            tv_current_weather.setText("");
            SpannableString spanString = new SpannableString("  " + (info.air_temp == null ? "--" : info.air_temp + "°"));
            tv_current_weather.append(spanString);
            tv_current_weather_detail.setText(info.the_weather);
        } else {
            iv_current_weather.setImageResource(R.drawable.weather_empty);
            tv_current_weather.setText("  " + (info.air_temp == null ? "--" : info.air_temp + "--"));
        }

        // Humidity gets a percent sign, so air_humidity 65 shows "  相对湿度65%".
        tv_relative_humidity.setText("  相对湿度" + (info.air_humidity == null ? "--" : info.air_humidity + "%"));

        tv_temperature.setText("  温度" + ((info.day_high == null ? "-" : info.day_high + "~") + ((info.day_low == null ? "-" : info.day_low + "℃"))));

        tv_rainfall.setText("  降雨量" + (info.rainfall == null ? "--" : info.rainfall + "mm"));

        // Wind direction and wind strength are joined with no separator, and each falls back to a
        // single dash.
        tv_wind_level.setText("  " + ((info.windd == null ? "-" : info.windd) + (info.winds == null ? "-" : info.winds)));
    }

    /**
     * Shared list of banner pages, cleared and refilled in place by both banner builders.
     * MyAdapter holds this same list, and ScrollTask uses its size as the modulo for the next
     * page.
     */
    private ArrayList<ImageView> imageViews;

    /**
     * Fills the banner with three bundled slides. It is used offline, when the server returns no
     * banners, and when the banner call fails or the homepage body does not parse.
     */
    private void initViewPagerDefaultData() {
        if (imageViews == null) {
            imageViews = new ArrayList<>();
        } else {
            imageViews.clear();
        }

        int[] imgs = new int[]{R.drawable.slide_one, R.drawable.slide_two, R.drawable.slide_three};
        for (int item : imgs) {
            ImageView iv = new ImageView(getParentActivity());
            iv.setImageResource(item);
            imageViews.add(iv);
        }

        setViewPagePoint(imageViews.size(), vp, ll_point_group_1);
        // A single page passes false to setNoScroll and any other count passes true;
        // setActivteBanner applies the same rule.
        if (imageViews.size() == 1) {
            vp.setNoScroll(false);
        } else {
            vp.setNoScroll(true);
        }
        refreshViewPager(imageViews);
    }

    /**
     * Banner and news-thumbnail options: the loading drawable also serves as the empty-URI and
     * failure image, images are cached in memory only, decoded as RGB_565 and drawn with 5 px
     * rounded corners.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.slide_banner_loading) // resource
            // or
            // drawable
            .showImageForEmptyUri(R.drawable.slide_banner_loading) // resource or
            // drawable
            .showImageOnFail(R.drawable.slide_banner_loading) // resource or
            // drawable
            .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(5)).imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Weather icon options; a missing or failed URL shows weather_empty, which matches the
     * placeholder set directly elsewhere in this class.
     */
    private DisplayImageOptions options_weather = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.weather_empty) // resource
            // or
            // drawable
            .showImageForEmptyUri(R.drawable.weather_empty) // resource or
            // drawable
            .showImageOnFail(R.drawable.weather_empty) // resource or drawable
            .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(5)).imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Video thumbnail options: cached in memory and on disk, drawn with 10 px corners and
     * stretched to fill the target size.
     */
    private DisplayImageOptions options_tech = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.farm_tech_detail_is_null) // resource
            // or
            // drawable
            .showImageForEmptyUri(R.drawable.farm_tech_detail_is_null) // resource
            // or
            // drawable
            .showImageOnFail(R.drawable.farm_tech_detail_is_null) // resource
            // or
            // drawable
            .cacheInMemory(true).displayer(new RoundedBitmapDisplayer(10)).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

    /**
     * Purchase-listing image options: farming_logo is used for every placeholder case, images are
     * cached in memory and on disk, and corners are not rounded.
     */
    private DisplayImageOptions options_buyer = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.farming_logo) // resource
            // or
            // drawable
            .showImageForEmptyUri(R.drawable.farming_logo) // resource
            // or
            // drawable
            .showImageOnFail(R.drawable.farming_logo) // resource
            // or
            // drawable
            .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Options for question photos and reply avatars. A null URI shows ask_answer_default, which
     * setQuestionAnswerData relies on to clear a slot that has no photo.
     */
    private DisplayImageOptions options_questions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ask_answer_default) // resource
            // or
            // drawable
            .showImageForEmptyUri(R.drawable.ask_answer_default) // resource
            // or
            // drawable
            .showImageOnFail(R.drawable.ask_answer_default) // resource
            // or
            // drawable
            .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Builds one center-cropped ImageView per server entry and starts an asynchronous load into
     * each. imageInfos must be non-empty, which the caller checks, and each view shows the loading
     * drawable until its image arrives.
     */
    private void setActivteBanner(MainActivity parentActivity) {
        if (imageViews == null) {
            imageViews = new ArrayList<>();
        } else {
            imageViews.clear();
        }

        for (int i = 0; i < imageInfos.size(); i++) {
            ImageView iv = new ImageView(parentActivity);
            parentActivity.imageLoader.displayImage(imageInfos.get(i).activity_img, iv, options);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(iv);
        }
        setViewPagePoint(imageViews.size(), vp, ll_point_group_1);
        if (imageViews.size() == 1) {
            vp.setNoScroll(false);
        } else {
            vp.setNoScroll(true);
        }
        refreshViewPager(imageViews);
    }

    /**
     * Runs on the executor thread. The lock on vp guards the update of currentItem, and the
     * Handler moves the actual page change to its own thread, because views must not be touched
     * from the worker.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (vp) {
                currentItem = (currentItem + 1) % imageViews.size();
                // The message carries no data; the handler reads currentItem when the message is
                // handled.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * 供求信息
     */
    private int purchaseFirstId;
    /**
     * Listing ids read by the buyer-row taps; each one is replaced only when setBuyData fills that
     * row.
     */
    private int purchaseSecondId;

    /**
     * Fills up to two purchase rows from the first two entries. Two or more items fill both rows,
     * one item fills the first and hides the second, and none hides both.
     */
    private void setBuyData(ArrayList<AllPurchase> arr) {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            if (arr.size() >= 2) {
                rl_buyer_first.setVisibility(View.VISIBLE);
                rl_buyer_second.setVisibility(View.VISIBLE);

                AllPurchase info1 = arr.get(0);
                AllPurchase info2 = arr.get(1);

                purchaseFirstId = info1.purchase_id;
                purchaseSecondId = info2.purchase_id;

                // 第一个
                tv_plant_name1.setText(info1.plant_name == null ? "--" : info1.plant_name);
                tv_record_time1.setText(info1.publish_time == null ? "--" : info1.publish_time);
                // A null standard_name becomes a run of spaces rather than "--".
                tv_plant_level1.setText(info1.standard_name == null ? "          " : info1.standard_name);

                // The red span covers purchase_num just after the two leading spaces: "500" with
                // unit "kg" gives "  500kg", with characters 2 to 5 colored.
                SpannableString weightText = new SpannableString("  " + (info1.purchase_num == null ? "--" : info1.purchase_num) + (info1.unit_name == null ? "--" : info1.unit_name));
                weightText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4e42")), 2, 2 + info1.purchase_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_buy_weight1.setText(weightText);

                tv_buy_time1.setText("采购时间:" + (info1.purchase_time == null ? "--" : info1.purchase_time));

                // When both prices are null, or both are "0", the negotiable label is shown. The
                // prefix "价格:  " is five characters long, so the span from 5 to 7 covers the two
                // characters after it.
                if ((info1.min_price == null && info1.max_price == null) || ("0".equals(info1.min_price) && "0".equals(info1.max_price))) {
                    SpannableString priceText = new SpannableString("价格:  面议");
                    priceText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4e42")), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price1.setText(priceText);
                } else {
                    // Otherwise the range is built as min~max元/unit, with "--" for a missing side.
                    // Min "2", max "3" and unit 斤 give "价格:  2~3元/斤", and everything after the
                    // five-character prefix is colored.
                    String priceDetail = "价格:  " + (String.valueOf(info1.min_price == null ? "--" : info1.min_price + "~") + (info1.max_price == null ? "--" : info1.max_price + "元/" + info1.price_unit_name));
                    SpannableString priceText = new SpannableString(priceDetail);
                    priceText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4e42")), 5, priceDetail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price1.setText(priceText);
                }

                tv_buy_place1.setText(info1.enterprise_name == null ? "--" : info1.enterprise_name);

                parentActivity.imageLoader.displayImage(info1.plant_image, iv_buyer1, options_buyer);

                // 第二个
                tv_plant_name2.setText(info2.plant_name == null ? "--" : info2.plant_name);
                tv_record_time2.setText(info2.publish_time == null ? "--" : info2.publish_time);
                tv_plant_level2.setText(info2.standard_name == null ? "          " : info2.standard_name);

                SpannableString weightText2 = new SpannableString("  " + (info2.purchase_num == null ? "--" : info2.purchase_num) + (info2.unit_name == null ? "--" : info2.unit_name));
                weightText2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4e42")), 2, 2 + info2.purchase_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_buy_weight2.setText(weightText2);

                tv_buy_time2.setText("采购时间:" + (info2.purchase_time == null ? "--" : info2.purchase_time));

                if ((info2.min_price == null && info2.max_price == null) || ("0".equals(info2.min_price) && "0".equals(info2.max_price))) {
                    SpannableString priceText = new SpannableString("价格:  面议");
                    priceText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4e42")), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price2.setText(priceText);
                } else {
                    String priceDetail2 = "价格:  " + (String.valueOf(info2.min_price == null ? "--" : info2.min_price + "~") + (info2.max_price == null ? "--" : info2.max_price + "元/" + info2.price_unit_name));
                    SpannableString priceText = new SpannableString(priceDetail2);
                    priceText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4e42")), 5, priceDetail2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price2.setText(priceText);
                }

                tv_buy_place2.setText(info2.enterprise_name == null ? "--" : info2.enterprise_name);

                parentActivity.imageLoader.displayImage(info2.plant_image, iv_buyer2, options_buyer);
            } else if (arr.size() == 1) {
                rl_buyer_first.setVisibility(View.VISIBLE);
                rl_buyer_second.setVisibility(View.GONE);

                AllPurchase info1 = arr.get(0);

                purchaseFirstId = info1.purchase_id;

                // 第一个
                tv_plant_name1.setText(info1.plant_name == null ? "--" : info1.plant_name);
                tv_record_time1.setText(info1.publish_time == null ? "--" : info1.publish_time);
                tv_plant_level1.setText(info1.standard_name == null ? "          " : info1.standard_name);

                SpannableString weightText = new SpannableString("  " + (info1.purchase_num == null ? "--" : info1.purchase_num) + (info1.unit_name == null ? "--" : info1.unit_name));
                weightText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4e42")), 2, 2 + info1.purchase_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_buy_weight1.setText(weightText);

                tv_buy_time1.setText("采购时间:" + (info1.purchase_time == null ? "--" : info1.purchase_time));

                if ((info1.min_price == null && info1.max_price == null) || ("0".equals(info1.min_price) && "0".equals(info1.max_price))) {
                    SpannableString priceText = new SpannableString("价格:  面议");
                    priceText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4e42")), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price1.setText(priceText);
                } else {
                    String priceDetail = "价格:  " + (String.valueOf(info1.min_price == null ? "--" : info1.min_price + "~") + (info1.max_price == null ? "--" : info1.max_price + "元/" + info1.price_unit_name));
                    SpannableString priceText = new SpannableString(priceDetail);
                    priceText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4e42")), 5, priceDetail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price1.setText(priceText);
                }

                tv_buy_place1.setText(info1.enterprise_name == null ? "--" : info1.enterprise_name);

                // In this one-listing path the image is loaded with the banner options instead of
                // options_buyer, so its placeholder is the banner loading image.
                parentActivity.imageLoader.displayImage(info1.plant_image, iv_buyer1, options);

            } else {
                rl_buyer_first.setVisibility(View.GONE);
                rl_buyer_second.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 问答
     */
    private void setQuestionAnswerData(ArrayList<QuestionAndAnwserInfo> arr) {
        // Fills up to three question rows from the first three entries, hiding rows that have no
        // data and the whole list when there are none. Each row shows the asker, text, optional
        // location, the best-answer marker, a category label, plant name, first photo and first
        // reply.
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            if (arr.size() >= 3) {
                ll_question_collection.setVisibility(View.VISIBLE);
                rl_question1.setVisibility(View.VISIBLE);
                rl_question2.setVisibility(View.VISIBLE);
                rl_question3.setVisibility(View.VISIBLE);

                helpInfo1 = arr.get(0);
                helpInfo2 = arr.get(1);
                helpInfo3 = arr.get(2);

                // 第一个
                tv_ask_user1.setText(helpInfo1.nickname == null ? "--" : helpInfo1.nickname);
                tv_ask_content1.setText(helpInfo1.description == null ? "--" : helpInfo1.description);

                // The location appears only when both province and district are non-empty,
                // formatted as "  province·district".
                if(!TextUtils.isEmpty(helpInfo1.prov_cn) && !TextUtils.isEmpty(helpInfo1.district_cn)) {
                    tv_ask_position1.setVisibility(View.VISIBLE);
                    tv_ask_position1.setText("  " + (helpInfo1.prov_cn + "·" + helpInfo1.district_cn));
                } else {
                    tv_ask_position1.setVisibility(View.GONE);
                }


                // point_status 1 shows the best-answer marker; any other value hides it.
                if(helpInfo1.point_status == 1) {
                    iv_question_best_1.setVisibility(View.VISIBLE);
                }else{
                    iv_question_best_1.setVisibility(View.GONE);
                }

                // Type 0 hides the category label and types 1 to 6 each pick a fixed label. Any
                // other value leaves the label from the previous bind untouched.
                if (helpInfo1.harmful_help_info_type == 0) {
                    tv_tech_type1.setVisibility(View.GONE);
                } else if (helpInfo1.harmful_help_info_type == 1) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "土壤肥料");
                } else if (helpInfo1.harmful_help_info_type == 2) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "病虫害防御");
                } else if (helpInfo1.harmful_help_info_type == 3) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "栽培技术");
                } else if (helpInfo1.harmful_help_info_type == 4) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "动物病害");
                } else if (helpInfo1.harmful_help_info_type == 5) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "农业机器");
                } else if (helpInfo1.harmful_help_info_type == 6) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "其他");
                }

                if(!TextUtils.isEmpty(helpInfo1.p_name)) {
                    tv_tech_plant_name1.setVisibility(View.VISIBLE);
                    tv_tech_plant_name1.setText(helpInfo1.p_name);
                }else {
                    tv_tech_plant_name1.setVisibility(View.GONE);
                }

                // Passing a null URI makes the loader show the empty-URI image of
                // options_questions, which replaces any photo left from an earlier bind.
                if(helpInfo1.image_urls != null && helpInfo1.image_urls.size() > 0) {
                    parentActivity.imageLoader.displayImage(helpInfo1.image_urls.get(0), iv_ask_pic1, options_questions);
                }else{
                    parentActivity.imageLoader.displayImage(null, iv_ask_pic1, options_questions);
                }

                // Only the first reply is shown. Its avatar loads with animateFirstListener, and
                // its time is formatted by DateManager.getYearDateTime. With no replies, the reply
                // block and its text are hidden.
                if (helpInfo1.replys != null && helpInfo1.replys.size() > 0) {
                    Reply reply = helpInfo1.replys.get(0);

                    parentActivity.imageLoader.displayImage(reply.icon, iv_answer_user1, options_questions, animateFirstListener);

                    tv_answer_user_name1.setText(reply.reply_name == null ? "--" : reply.reply_name);
                    tv_answer_time1.setText(DateManager.getYearDateTime(reply.reply_insert_time));
                    tv_answer_content1.setText(reply.hri_description == null ? "--" : reply.hri_description);

                } else {
                    rl_answer1.setVisibility(View.GONE);
                    tv_answer_content1.setVisibility(View.GONE);
                }

                // 第二个
                tv_ask_user2.setText(helpInfo2.nickname == null ? "--" : helpInfo2.nickname);
                tv_ask_content2.setText(helpInfo2.description == null ? "--" : helpInfo2.description);

                if(!TextUtils.isEmpty(helpInfo2.prov_cn) && !TextUtils.isEmpty(helpInfo2.district_cn)) {
                    tv_ask_position2.setVisibility(View.VISIBLE);
                    tv_ask_position2.setText("  " + (helpInfo2.prov_cn + "·" + helpInfo2.district_cn));
                }else{
                    tv_ask_position2.setVisibility(View.GONE);
                }

                if(helpInfo2.point_status == 1) {
                    iv_question_best_2.setVisibility(View.VISIBLE);
                }else{
                    iv_question_best_2.setVisibility(View.GONE);
                }

                if (helpInfo2.harmful_help_info_type == 0) {
                    tv_tech_type2.setVisibility(View.GONE);
                } else if (helpInfo2.harmful_help_info_type == 1) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "土壤肥料");
                } else if (helpInfo2.harmful_help_info_type == 2) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "病虫害防御");
                } else if (helpInfo2.harmful_help_info_type == 3) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "栽培技术");
                } else if (helpInfo2.harmful_help_info_type == 4) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "动物病害");
                } else if (helpInfo2.harmful_help_info_type == 5) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "农业机器");
                } else if (helpInfo2.harmful_help_info_type == 6) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "其他");
                }

                if(!TextUtils.isEmpty(helpInfo2.p_name)) {
                    tv_tech_plant_name2.setVisibility(View.VISIBLE);
                    tv_tech_plant_name2.setText(helpInfo2.p_name);
                }else {
                    tv_tech_plant_name2.setVisibility(View.GONE);
                }

                if(helpInfo2.image_urls != null && helpInfo2.image_urls.size() > 0) {
                    parentActivity.imageLoader.displayImage(helpInfo2.image_urls.get(0), iv_ask_pic2, options_questions);
                }else{
                    parentActivity.imageLoader.displayImage(null, iv_ask_pic2, options_questions);
                }

                if (helpInfo2.replys != null && helpInfo2.replys.size() > 0) {
                    Reply reply = helpInfo2.replys.get(0);

                    parentActivity.imageLoader.displayImage(reply.icon, iv_answer_user2, options_questions, animateFirstListener);
                    tv_answer_user_name2.setText(reply.reply_name == null ? "--" : reply.reply_name);
                    tv_answer_time2.setText(DateManager.getYearDateTime(reply.reply_insert_time));
                    tv_answer_content2.setText(reply.hri_description == null ? "--" : reply.hri_description);

                } else {
                    rl_answer2.setVisibility(View.GONE);
                    tv_answer_content2.setVisibility(View.GONE);

                }

                // 第三个
                tv_ask_user3.setText(helpInfo3.nickname == null ? "--" : helpInfo3.nickname);
                tv_ask_content3.setText(helpInfo3.description == null ? "--" : helpInfo3.description);

                if(!TextUtils.isEmpty(helpInfo3.prov_cn) && !TextUtils.isEmpty(helpInfo3.district_cn)) {
                    tv_ask_position3.setVisibility(View.VISIBLE);
                    tv_ask_position3.setText("  " + (helpInfo3.prov_cn + "·" + helpInfo3.district_cn));
                }else{
                    tv_ask_position3.setVisibility(View.GONE);
                }

                if(helpInfo3.point_status == 1) {
                    iv_question_best_3.setVisibility(View.VISIBLE);
                }else{
                    iv_question_best_3.setVisibility(View.GONE);
                }

                if (helpInfo3.harmful_help_info_type == 0) {
                    tv_tech_type3.setVisibility(View.GONE);
                } else if (helpInfo3.harmful_help_info_type == 1) {
                    tv_tech_type3.setVisibility(View.VISIBLE);
                    tv_tech_type3.setText(" " + "土壤肥料");
                } else if (helpInfo3.harmful_help_info_type == 2) {
                    tv_tech_type3.setVisibility(View.VISIBLE);
                    tv_tech_type3.setText(" " + "病虫害防御");
                } else if (helpInfo3.harmful_help_info_type == 3) {
                    tv_tech_type3.setVisibility(View.VISIBLE);
                    tv_tech_type3.setText(" " + "栽培技术");
                } else if (helpInfo3.harmful_help_info_type == 4) {
                    tv_tech_type3.setVisibility(View.VISIBLE);
                    tv_tech_type3.setText(" " + "动物病害");
                } else if (helpInfo3.harmful_help_info_type == 5) {
                    tv_tech_type3.setVisibility(View.VISIBLE);
                    tv_tech_type3.setText(" " + "农业机器");
                } else if (helpInfo3.harmful_help_info_type == 6) {
                    tv_tech_type3.setVisibility(View.VISIBLE);
                    tv_tech_type3.setText(" " + "其他");
                }

                if(!TextUtils.isEmpty(helpInfo3.p_name)) {
                    tv_tech_plant_name3.setVisibility(View.VISIBLE);
                    tv_tech_plant_name3.setText(helpInfo3.p_name);
                }else {
                    tv_tech_plant_name3.setVisibility(View.GONE);
                }

                if(helpInfo3.image_urls != null && helpInfo3.image_urls.size() > 0) {
                    parentActivity.imageLoader.displayImage(helpInfo3.image_urls.get(0), iv_ask_pic3, options_questions);
                }else{
                    parentActivity.imageLoader.displayImage(null, iv_ask_pic3, options_questions);
                }

                if (helpInfo3.replys != null && helpInfo3.replys.size() > 0) {
                    Reply reply = helpInfo3.replys.get(0);

                    parentActivity.imageLoader.displayImage(reply.icon, iv_answer_user3, options_questions, animateFirstListener);
                    tv_answer_user_name3.setText(reply.reply_name == null ? "--" : reply.reply_name);
                    tv_answer_time3.setText(DateManager.getYearDateTime(reply.reply_insert_time));
                    tv_answer_content3.setText(reply.hri_description == null ? "--" : reply.hri_description);

                } else {
                    rl_answer3.setVisibility(View.GONE);
                    tv_answer_content3.setVisibility(View.GONE);

                }
            } else if (arr.size() == 2) {
                ll_question_collection.setVisibility(View.VISIBLE);
                rl_question1.setVisibility(View.VISIBLE);
                rl_question2.setVisibility(View.VISIBLE);
                rl_question3.setVisibility(View.GONE);

                helpInfo1 = arr.get(0);
                helpInfo2 = arr.get(1);

                // 第一个
                tv_ask_user1.setText(helpInfo1.nickname == null ? "--" : helpInfo1.nickname);
                tv_ask_content1.setText(helpInfo1.description == null ? "==" : helpInfo1.description);

                if(!TextUtils.isEmpty(helpInfo1.prov_cn) && !TextUtils.isEmpty(helpInfo1.district_cn)) {
                    tv_ask_position1.setVisibility(View.VISIBLE);
                    tv_ask_position1.setText("  " + (helpInfo1.prov_cn + "·" + helpInfo1.district_cn));
                } else {
                    tv_ask_position1.setVisibility(View.GONE);
                }


                if(helpInfo1.point_status == 1) {
                    iv_question_best_1.setVisibility(View.VISIBLE);
                }else{
                    iv_question_best_1.setVisibility(View.GONE);
                }

                if (helpInfo1.harmful_help_info_type == 0) {
                    tv_tech_type1.setVisibility(View.GONE);
                } else if (helpInfo1.harmful_help_info_type == 1) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "土壤肥料");
                } else if (helpInfo1.harmful_help_info_type == 2) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "病虫害防御");
                } else if (helpInfo1.harmful_help_info_type == 3) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "栽培技术");
                } else if (helpInfo1.harmful_help_info_type == 4) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "动物病害");
                } else if (helpInfo1.harmful_help_info_type == 5) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "农业机器");
                } else if (helpInfo1.harmful_help_info_type == 6) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "其他");
                }

                if(!TextUtils.isEmpty(helpInfo1.p_name)) {
                    tv_tech_plant_name1.setVisibility(View.VISIBLE);
                    tv_tech_plant_name1.setText(helpInfo1.p_name);
                }else {
                    tv_tech_plant_name1.setVisibility(View.GONE);
                }

                if(helpInfo1.image_urls != null && helpInfo1.image_urls.size() > 0) {
                    parentActivity.imageLoader.displayImage(helpInfo1.image_urls.get(0), iv_ask_pic1, options_questions);
                }else{
                    parentActivity.imageLoader.displayImage(null, iv_ask_pic1, options_questions);
                }

                if (helpInfo1.replys != null && helpInfo1.replys.size() > 0) {
                    Reply reply = helpInfo1.replys.get(0);

                    parentActivity.imageLoader.displayImage(reply.icon, iv_answer_user1, options_questions, animateFirstListener);
                    tv_answer_user_name1.setText(reply.reply_name == null ? "--" : reply.reply_name);
                    tv_answer_time1.setText(DateManager.getYearDateTime(reply.reply_insert_time));
                    tv_answer_content1.setText(reply.hri_description == null ? "--" : reply.hri_description);

                } else {
                    rl_answer1.setVisibility(View.GONE);
                    tv_answer_content1.setVisibility(View.GONE);

                }

                // 第二个
                tv_ask_user2.setText(helpInfo2.nickname == null ? "--" : helpInfo2.nickname);
                tv_ask_content2.setText(helpInfo2.description == null ? "==" : helpInfo2.description);

                if(!TextUtils.isEmpty(helpInfo2.prov_cn) && !TextUtils.isEmpty(helpInfo2.district_cn)) {
                    tv_ask_position2.setVisibility(View.VISIBLE);
                    tv_ask_position2.setText("  " + (helpInfo2.prov_cn + "·" + helpInfo2.district_cn));
                }else{
                    tv_ask_position2.setVisibility(View.GONE);
                }

                if(helpInfo2.point_status == 1) {
                    iv_question_best_2.setVisibility(View.VISIBLE);
                }else{
                    iv_question_best_2.setVisibility(View.GONE);
                }

                if (helpInfo2.harmful_help_info_type == 0) {
                    tv_tech_type2.setVisibility(View.GONE);
                } else if (helpInfo2.harmful_help_info_type == 1) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "土壤肥料");
                } else if (helpInfo2.harmful_help_info_type == 2) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "病虫害防御");
                } else if (helpInfo2.harmful_help_info_type == 3) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "栽培技术");
                } else if (helpInfo2.harmful_help_info_type == 4) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "动物病害");
                } else if (helpInfo2.harmful_help_info_type == 5) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "农业机器");
                } else if (helpInfo2.harmful_help_info_type == 6) {
                    tv_tech_type2.setVisibility(View.VISIBLE);
                    tv_tech_type2.setText(" " + "其他");
                }

                if(!TextUtils.isEmpty(helpInfo2.p_name)) {
                    tv_tech_plant_name2.setVisibility(View.VISIBLE);
                    tv_tech_plant_name2.setText(helpInfo2.p_name);
                }else {
                    tv_tech_plant_name2.setVisibility(View.GONE);
                }

                if(helpInfo2.image_urls != null && helpInfo2.image_urls.size() > 0) {
                    parentActivity.imageLoader.displayImage(helpInfo2.image_urls.get(0), iv_ask_pic2, options_questions);
                }else{
                    parentActivity.imageLoader.displayImage(null, iv_ask_pic2, options_questions);
                }

                if (helpInfo2.replys != null && helpInfo2.replys.size() > 0) {
                    Reply reply = helpInfo2.replys.get(0);

                    parentActivity.imageLoader.displayImage(reply.icon, iv_answer_user2, options_questions, animateFirstListener);
                    tv_answer_user_name2.setText(reply.reply_name == null ? "--" : reply.reply_name);
                    tv_answer_time2.setText(DateManager.getYearDateTime(reply.reply_insert_time));
                    tv_answer_content2.setText(reply.hri_description == null ? "--" : reply.hri_description);

                } else {
                    rl_answer2.setVisibility(View.GONE);
                    tv_answer_content2.setVisibility(View.GONE);

                }
            } else if (arr.size() == 1) {
                // The one-item path binds only the first row and hides the other two.
                ll_question_collection.setVisibility(View.VISIBLE);
                rl_question1.setVisibility(View.VISIBLE);
                rl_question2.setVisibility(View.GONE);
                rl_question3.setVisibility(View.GONE);

                helpInfo1 = arr.get(0);

                // 第一个
                tv_ask_user1.setText(helpInfo1.nickname == null ? "--" : helpInfo1.nickname);
                tv_ask_content1.setText(helpInfo1.description == null ? "==" : helpInfo1.description);

                if(!TextUtils.isEmpty(helpInfo1.prov_cn) && !TextUtils.isEmpty(helpInfo1.district_cn)) {
                    tv_ask_position1.setVisibility(View.VISIBLE);
                    tv_ask_position1.setText("  " + (helpInfo1.prov_cn + "·" + helpInfo1.district_cn));
                } else {
                    tv_ask_position1.setVisibility(View.GONE);
                }


                if(helpInfo1.point_status == 1) {
                    iv_question_best_1.setVisibility(View.VISIBLE);
                }else{
                    iv_question_best_1.setVisibility(View.GONE);
                }

                if (helpInfo1.harmful_help_info_type == 0) {
                    tv_tech_type1.setVisibility(View.GONE);
                } else if (helpInfo1.harmful_help_info_type == 1) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "土壤肥料");
                } else if (helpInfo1.harmful_help_info_type == 2) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "病虫害防御");
                } else if (helpInfo1.harmful_help_info_type == 3) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "栽培技术");
                } else if (helpInfo1.harmful_help_info_type == 4) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "动物病害");
                } else if (helpInfo1.harmful_help_info_type == 5) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "农业机器");
                } else if (helpInfo1.harmful_help_info_type == 6) {
                    tv_tech_type1.setVisibility(View.VISIBLE);
                    tv_tech_type1.setText(" " + "其他");
                }

                if(!TextUtils.isEmpty(helpInfo1.p_name)) {
                    tv_tech_plant_name1.setVisibility(View.VISIBLE);
                    tv_tech_plant_name1.setText(helpInfo1.p_name);
                }else {
                    tv_tech_plant_name1.setVisibility(View.GONE);
                }

                if(helpInfo1.image_urls != null && helpInfo1.image_urls.size() > 0) {
                    parentActivity.imageLoader.displayImage(helpInfo1.image_urls.get(0), iv_ask_pic1, options_questions);
                }else{
                    parentActivity.imageLoader.displayImage(null, iv_ask_pic1, options_questions);
                }

                if (helpInfo1.replys != null && helpInfo1.replys.size() > 0) {
                    Reply reply = helpInfo1.replys.get(0);

                    parentActivity.imageLoader.displayImage(reply.icon, iv_answer_user1, options_questions, animateFirstListener);
                    tv_answer_user_name1.setText(reply.reply_name == null ? "--" : reply.reply_name);
                    tv_answer_time1.setText(DateManager.getYearDateTime(reply.reply_insert_time));
                    tv_answer_content1.setText(reply.hri_description == null ? "--" : reply.hri_description);

                } else {
                    rl_answer1.setVisibility(View.GONE);
                    tv_answer_content1.setVisibility(View.GONE);

                }
            } else {
                // No items hides the whole question list; the row fields keep their old items.
                ll_question_collection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A single listener instance shared by every reply-avatar load.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Binds up to three news rows and seeds the local visit counters from getVisitNum. The shown
     * count text comes from the visit_num field with two leading spaces, and the stored items are
     * what row taps send to the detail screen and the visit request.
     */
    private void setInformationData(ArrayList<InformationInfo> arr) {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {

            if (arr.size() >= 3) {
                rl_information_first.setVisibility(View.VISIBLE);
                rl_information_second.setVisibility(View.VISIBLE);
                rl_information_third.setVisibility(View.VISIBLE);

                informationFirst = arr.get(0);
                informationSecond = arr.get(1);
                informationThird = arr.get(2);

                // Counters start from the server totals, so the visit reply's increment continues
                // from the number on screen.
                informationFirstshowTimes = arr.get(0).getVisitNum();
                informationSecondshowTimes = arr.get(1).getVisitNum();
                informationThirdshowTimes = arr.get(2).getVisitNum();

                tv_information_first.setText(arr.get(0).title);
                tv_show_times1.setText("  " + arr.get(0).visit_num);
                parentActivity.imageLoader.displayImage(arr.get(0).information_img, iv_information_first, options);
                tv_information_second.setText(arr.get(1).title);
                tv_show_times2.setText("  " + arr.get(1).visit_num);

                parentActivity.imageLoader.displayImage(arr.get(1).information_img, iv_information_second, options);
                tv_information_third.setText(arr.get(2).title);
                tv_show_times3.setText("  " + arr.get(2).visit_num);

                parentActivity.imageLoader.displayImage(arr.get(2).information_img, iv_information_third, options);
            } else if (arr.size() == 2) {
                rl_information_first.setVisibility(View.VISIBLE);
                rl_information_second.setVisibility(View.VISIBLE);
                rl_information_third.setVisibility(View.GONE);

                informationFirst = arr.get(0);
                informationSecond = arr.get(1);

                informationFirstshowTimes = arr.get(0).getVisitNum();
                informationSecondshowTimes = arr.get(1).getVisitNum();

                tv_information_first.setText(arr.get(0).title);
                tv_show_times1.setText("  " + arr.get(0).visit_num);
                parentActivity.imageLoader.displayImage(arr.get(0).information_img, iv_information_first, options);
                tv_information_second.setText(arr.get(1).title);
                tv_show_times2.setText("  " + arr.get(1).visit_num);

                parentActivity.imageLoader.displayImage(arr.get(1).information_img, iv_information_second, options);
            } else if (arr.size() == 1) {
                rl_information_first.setVisibility(View.VISIBLE);
                rl_information_second.setVisibility(View.GONE);
                rl_information_third.setVisibility(View.GONE);

                informationFirst = arr.get(0);

                informationFirstshowTimes = arr.get(0).getVisitNum();

                tv_information_first.setText(arr.get(0).title);
                tv_show_times1.setText("  " + arr.get(0).visit_num);
                parentActivity.imageLoader.displayImage(arr.get(0).information_img, iv_information_first, options);
            } else {
                rl_information_first.setVisibility(View.GONE);
                rl_information_second.setVisibility(View.GONE);
                rl_information_third.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 技术视频
     */
    private void setTechVideosData(ArrayList<CourseInfo> arr) {
        // Binds up to two course rows from the first two entries. Each thumbnail is the capture
        // image of the course's first video, so every course shown needs at least one video. A
        // single course hides the second slot with INVISIBLE, which keeps its space in the layout,
        // unlike GONE.
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            if (arr.size() >= 2) {
                ll_video_collection.setVisibility(View.VISIBLE);
                rl_video1.setVisibility(View.VISIBLE);
                rl_video2.setVisibility(View.VISIBLE);

                courseInfo1 = arr.get(0);
                courseInfo2 = arr.get(1);

                // 第一个
                tv_play_times1.setText("  " + (String.valueOf(arr.get(0).play_num)));
                tv_video_desc1.setText(arr.get(0).name);

                parentActivity.imageLoader.displayImage(arr.get(0).videos.get(0).capture_images, iv_video1, options_tech);

                // 第二个
                tv_play_times2.setText("  " + (String.valueOf(arr.get(1).play_num)));
                tv_video_desc2.setText(arr.get(1).name);

                parentActivity.imageLoader.displayImage(arr.get(1).videos.get(0).capture_images, iv_video2, options_tech);

            } else if (arr.size() == 1) {
                ll_video_collection.setVisibility(View.VISIBLE);
                rl_video1.setVisibility(View.VISIBLE);
                rl_video2.setVisibility(View.INVISIBLE);

                courseInfo1 = arr.get(0);

                // 第一个
                tv_play_times1.setText("  " + (String.valueOf(arr.get(0).play_num)));
                tv_video_desc1.setText(arr.get(0).name);

                parentActivity.imageLoader.displayImage(arr.get(0).videos.get(0).capture_images, iv_video1, options_tech);
            } else {
                ll_video_collection.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 签到成功
     */
    private void showSignSuccessDialog() {
        // Refreshes screen metrics through getScreenInfo, then builds the dialog with the screen
        // height, or 0 when there is no MainActivity host. Its button only dismisses it, and this
        // method makes no show() call of its own.
        int screenHeight = 0;
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            parentActivity.getScreenInfo();
            screenHeight = BaseActivity.SCREENHEIGHT;
        }
        final ShowWarningDialog dialog = new ShowWarningDialog(parentActivity, screenHeight, "HomePageFragment");
        dialog.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
    }

    /**
     * 设置弹窗
     */
    private void showMorePopupwindow(ImageView dialog, final int functionMark, int[] location, final String mouldeType) {
        // Builds the per-section menu with three actions. Ignore hides the section locally only,
        // refuse asks the server through onRequestThisMessage and hides the section once the reply
        // succeeds, and more opens the section's full list. The functionMark parameter shadows the
        // field of the same name, and the listeners capture the parameter's value.
        final MainActivity mainActivity = getParentActivity();
        ArrayList<String> arrayList = new ArrayList<>();
        if (mainActivity != null) {
            for (String key : states.keySet()) {
                String value = String.valueOf(states.get(key));
                if ("0".equals(value)) {
                    arrayList.add(value);
                }
            }
            LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_home_page_more, null);
            TextView ignore = (TextView) view.findViewById(R.id.tv_ignore);
            TextView refuse = (TextView) view.findViewById(R.id.tv_refuse);
            TextView more = (TextView) view.findViewById(R.id.tv_more);
            View view_1 = view.findViewById(R.id.v_1);
            View view_2 = view.findViewById(R.id.v_2);
            // When exactly one entry in states is 0, ignore, refuse and their dividers are hidden,
            // leaving only the more link, so this menu cannot hide the last section still counted
            // as visible.
            if (arrayList.size() == 1) {
                ignore.setVisibility(View.GONE);
                refuse.setVisibility(View.GONE);
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
            }

            // The popup spans the full screen width from BaseActivity.SCREENWIDE, and its height
            // wraps its content.
            int w = BaseActivity.SCREENWIDE;
            int h = BaseActivity.SCREENHEIGHT;

            popupWindow = new PopupWindow(view, w, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            // Anchors in the lower half of the screen get the up background and all others the
            // down one. On a 1920 px tall screen, an icon at y 1200 is past 960 and gets the up
            // background.
            if (location[1] > h / 2) {
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.iv_home_page_popup_more_up_bg));
            } else {
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.iv_home_page_popup_more_down_bg));
            }

            // Dims the whole activity window to 0.3 alpha while the popup is open; the dismiss
            // listener sets it back to 1.
            backgroundAlpha(0.3f);
            // Returning true for ACTION_OUTSIDE consumes outside touches before the popup's own
            // touch handling sees them; every other event is passed on.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // popupWindow消失屏幕变为不透明
                    backgroundAlpha(1f);
                }
            });
            // The popup was constructed just above, so isShowing() is false here and it is shown 4
            // px below the anchor.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(dialog, 0, 4);
            }
            popupWindow.update();
            ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                    // Only local state changes and nothing is sent to the server, so the section
                    // reappears after a recovery broadcast clears states and the next reply
                    // reseeds them from the server.
                    states.put(mouldeType, 1);

                    if (functionMark == 1) {
                        home_page_information.setVisibility(View.GONE);
                    } else if (functionMark == 2) {
                        home_page_videos.setVisibility(View.GONE);
                    } else if (functionMark == 3) {
                        home_page_buyer.setVisibility(View.GONE);
                    } else if (functionMark == 4) {
                        home_page_ask_answer.setVisibility(View.GONE);
                    }

                    ArrayList<String> arrayList = new ArrayList<>();
                    for (String key : states.keySet()) {
                        String value = String.valueOf(states.get(key));
                        if ("0".equals(value)) {
                            arrayList.add(value);
                        }
                    }
                    if (arrayList.size() == 1) {
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }
            });

            refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing changes locally until the reply arrives. The popup stays open until
                    // the homepage-state reply dismisses it on success.
                    if (functionMark == 1) {
                        onRequestThisMessage("app_information_info_state");
                    } else if (functionMark == 2) {
                        onRequestThisMessage("tutorial_info_state");
                    } else if (functionMark == 3) {
                        onRequestThisMessage("purchase_info_state");
                    } else if (functionMark == 4) {
                        onRequestThisMessage("harmful_help_info_state");
                    }
                }
            });

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu and opens the full-list screen that matches the section.
                    popupWindow.dismiss();
                    Intent intent = new Intent();
                    if (functionMark == 1) {
                        intent.setClass(mainActivity, InformationActivity.class);
                        startActivity(intent);
                    } else if (functionMark == 2) {
                        intent.setClass(mainActivity, CourseListActivity.class);
                        startActivity(intent);
                    } else if (functionMark == 3) {
                        intent.setClass(mainActivity, SupplyAndDemandActivity.class);
                        startActivity(intent);
                    } else if (functionMark == 4) {
                        intent.setClass(mainActivity, QuestionAndAnswerActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Sets the alpha of the whole activity window and adds FLAG_DIM_BEHIND. Callers pass 0.3 while
     * a popup is open and 1 after it closes, and the flag is never cleared in this class.
     */
    private void backgroundAlpha(float bgAlpha) {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
            parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            lp.alpha = bgAlpha;
            parentActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Registers a new PersonalMsgStateReceiver for ACTION_PERSONAL_UPDATE_MSG_STATE on each call;
     * the instance is not kept in a field.
     */
    private void registReceiver() {
        MainActivity parentActivity = getParentActivity();

        if (parentActivity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PERSONAL_UPDATE_MSG_STATE);
            parentActivity.registerReceiver(new PersonalMsgStateReceiver(), filter);
        }
    }


    /**
     * Only sets isRecovery. The reset itself happens in the next onResume, so a broadcast received
     * while the fragment is resumed waits until it resumes again.
     */
    public class RecoveryBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isRecovery = true;
        }
    }

    /**
     * Shows the spinning cloud and reloads both the homepage and the banner; the homepage reply
     * stops the spin and closes the pull layout.
     */
    public class RefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_cloud_refresh.setVisibility(View.VISIBLE);
            iv_cloud_refresh.setAnimation(tweenAnimation.animRotate(360, 0.5f, 0.5f));
            onRequest();
            onRequestImages();
        }
    }

    /**
     * Reloads the homepage on action_acsm_had_baseid, which covers the startup case where initView
     * skipped onRequest because no base id was stored yet.
     */
    public class BaseInfoBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onRequest();
        }
    }

    /**
     * Recreates the badge if it is null, then re-reads the stored unread count so the badge
     * matches it.
     */
    public class PersonalMsgStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {

            if (badgeView == null) {
                badgeView = new BadgeView(getParentActivity(), iv_custom_title_right);
            }
            setMsgNumber();
        }

    }

    /**
     * Passes every result to the superclass; neither request code used in this class triggers a
     * reload here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by RecoveryBroadcast, then consumed and cleared in onResume.
     */
    private boolean isRecovery = false;
    /**
     * False until the first successful homepage reply has copied server states into states, and
     * false again after a recovery.
     */
    private boolean statesSeeded = false;

    @Override
    public void onResume() {
        super.onResume();

        // A recovery clears the local section states and statesSeeded, so the next homepage response
        // seeds visibility from the server again and undoes local ignores.
        if (isRecovery) {
            states.clear();
            statesSeeded = false;
            onRequest();
            onRequestImages();
            isRecovery = false;
        }
        // Shows the spinner and reloads both requests. onCreateView clears this flag on first
        // inflation, so the branch runs only if the flag is true again when the fragment resumes.
        if (booFirstPage) {
            iv_cloud_refresh.setVisibility(View.VISIBLE);
            iv_cloud_refresh.setAnimation(tweenAnimation.animRotate(360, 0.5f, 0.5f));
            onRequest();
            onRequestImages();
            booFirstPage = false;
        }
    }

    /**
     * Unregisters the three receivers that initView registered; this is skipped when the host is
     * no longer a MainActivity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            parentActivity.unregisterReceiver(refreshBroadcast);
            parentActivity.unregisterReceiver(baseInfoBroadcast);
            parentActivity.unregisterReceiver(recoveryBroadcast);
        }
    }

    /**
     * Pager adapter over the shared banner ImageViews. Pages are reused view objects rather than
     * inflated per position, so instantiateItem detaches a view from any old parent before adding
     * it.
     */
    class MyAdapter extends PagerAdapter {

        /**
         * Number of upcoming getItemPosition calls that should still report POSITION_NONE.
         */
        private int mChildCount = 0;
        ArrayList<ImageView> imageViews;

        public MyAdapter(ArrayList<ImageView> imageViews2) {
            super();
            // Keeps the caller's list, not a copy, which is why clearing and refilling imageViews
            // changes what this adapter shows.
            this.imageViews = imageViews2;
        }

        @Override
        public int getCount() {
            return this.imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount equals the list size, so pager positions are already in range and the
            // modulo leaves them unchanged. The negative guard maps a negative remainder back into
            // range, for example -1 % 3 = -1 becomes 2.
            int newPosition = position % imageViews.size();

            if (newPosition < 0) {
                newPosition = newPosition + imageViews.size();
            }
            final int finalPosition = newPosition;
            ImageView view = imageViews.get(newPosition);
            // The listener is attached again on each call. When server banners exist it opens the
            // matching entry and reports the visit; when imageInfos is null or empty, a tap does
            // nothing.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (imageInfos != null && imageInfos.size() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(getParentActivity(), BannerAdvertiseActivity.class);
                        // The cast selects the putExtra overload that takes a Serializable value.
                        intent.putExtra(EXTRA_TO_BANNER, (Serializable) imageInfos.get(finalPosition));
                        startActivity(intent);

                        onRequestUpdateReadNUm(imageInfos.get(finalPosition).app_activity_info_id);
                    }
                }
            });
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            // The view was detached above, so adding it here cannot fail because of an existing
            // parent.
            container.addView(view);

            return imageViews.get(newPosition);
        }

        @Override
        public void notifyDataSetChanged() {
            // Records the current page count so that the next that-many getItemPosition calls
            // return POSITION_NONE. This makes the pager destroy and recreate its existing pages
            // and pick up the refilled list.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Counts down once per call. After that the superclass default, POSITION_UNCHANGED,
            // applies.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Here vp is the fragment's pager field, since the local of that name exists only
            // inside instantiateItem. Positions stay below getCount, so the direct index is in
            // range.
            vp.removeView(imageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the ImageViews themselves, so identity comparison matches a page view to
            // its key object.
            return arg0 == arg1;
        }

    }

}
