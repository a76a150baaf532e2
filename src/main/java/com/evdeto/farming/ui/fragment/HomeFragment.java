/*
 * Drives the home screen of a farming app: a weather banner with a three-day forecast, warning
 * banners and farm-work suitability hints, a month/week calendar with per-day task markers, and an
 * expandable list of tasks in four status groups. Requests go out through the host MainActivity's
 * executeRequest, and their replies come back to onHandleResponse, which branches on the same
 * action strings. The base-list reply chooses a base and then triggers the weather and task
 * requests. The selected day is held as year/month/day fields and as time in milliseconds, and it
 * drives every task request, including those from calendar taps, the date picker, broadcasts and
 * onHiddenChanged. A refresh spins the cloud icon until delayHandler receives message 1, which a
 * weather reply, an error or a refresh broadcast schedules five seconds ahead; broadcast receivers
 * registered during setup are released in onDestroy.
 */
package com.evdeto.farming.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ProductionPlanListAdapter;
import com.evdeto.farming.adapter.RecyclerViewHomeAdapter;
import com.evdeto.farming.adapter.WeaDataAdapter;
import com.evdeto.farming.bean.DayFarmInfoArrInfo;
import com.evdeto.farming.bean.FarmInfoArrInfo;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.FarmListInfoBean;
import com.evdeto.farming.bean.HomeFarmListBean;
import com.evdeto.farming.bean.HomeWeatherBean;
import com.evdeto.farming.bean.HomeWeatherInfo;
import com.evdeto.farming.bean.NewHomeWeatherBean;
import com.evdeto.farming.bean.RecyclerViewBaseTypeBean;
import com.evdeto.farming.bean.RecyclerViewCropTypeNameBean;
import com.evdeto.farming.bean.RecyclerViewSuitableBean;
import com.evdeto.farming.bean.WeatherDailyModel;
import com.evdeto.farming.bean.WeatherDayInfo;
import com.evdeto.farming.db.dao.BaseInfoDao;
import com.evdeto.farming.ui.AwaitAssessmentActivity;
import com.evdeto.farming.ui.CustomAddFarmActivity;
import com.evdeto.farming.ui.DemoMainActivity;
import com.evdeto.farming.ui.FarmPlanAddActivity;
import com.evdeto.farming.ui.FarmRecordAndPlanActivity;
import com.evdeto.farming.ui.FinishedFarmWorkActivity;
import com.evdeto.farming.ui.HighTemperatureWarningActivity;
import com.evdeto.farming.ui.MessageCenterFirstActivity;
import com.evdeto.farming.ui.RecordFarmContainerActivity;
import com.evdeto.farming.ui.StubbleSelectActivity;
import com.evdeto.farming.ui.UnfinishedFarmWorkActivity;
import com.evdeto.farming.ui.UnpublishedFarmWorkActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.SystemUtils;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.BadgeView.BadgeView;
import com.evdeto.farming.widget.DatePickerDialog;
import com.evdeto.farming.widget.PullLayout;
import com.evdeto.farming.widget.TweenAnimation;
import com.evdeto.farming.widget.pinnedheaderlistview.NoScollPinnedHeaderExpandableListView;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.igexin.sdk.PushService;
import com.jeek.calendar.widget.calendar.OnCalendarClickListener;
import com.jeek.calendar.widget.calendar.month.MonthCalendarView;
import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.jeek.calendar.widget.calendar.schedule.ScheduleRecyclerView;
import com.jeek.calendar.widget.calendar.schedule.ScheduleState;
import com.jeek.calendar.widget.calendar.week.WeekCalendarView;
import com.jimmy.common.base.task.BaseAsyncTask;
import com.jimmy.common.bean.Schedule;
import com.jimmy.common.data.ScheduleDao;
import com.jimmy.common.listener.OnTaskFinishedListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The fragment is itself the listener for its calendar, view clicks, expandable list and
 * pinned-header callbacks, so every view wired in setListener routes back into onClick,
 * onClickDate, onChildClick or onGroupClick in this class.
 */
public class HomeFragment extends Fragment implements OnCalendarClickListener,
        View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {
    /**
     * Broadcast action that PersonalMsgStateReceiver listens for; sending it makes the fragment
     * re-read the stored unread message count into the badge.
     */
    public static final String ACTION_PERSONAL_UPDATE_MSG_STATE = "action_personal_update_msg_state";
    /**
     * Status codes of the four task groups; their values equal the positions of the lists in
     * childList, the titles in group_title and the branches of onChildClick, so 0 is the first
     * group and 3 the last.
     */
    public static final int MARK_FINISHED = 3;
    public static final int MARK_UNCHECK = 2;
    public static final int MARK_UNFINISH = 1;
    public static final int MARK_UNPUBLISH = 0;
    private static final String TAG = "HomeFragment";
    private View rootView;
    private TextView tv_current_time, tv_current_position, tv_current_weather, tv_current_weather_detail, tv_temperature, tv_wind_level, tv_suitable, tv_not_suitable,
            mTvFragmentHomeHightemperature, mTvFragmentHomeHightemperatureCopy, mTvSubtitleTitle, mTvUnsuitableTitle, tv_select_time;
    private ImageView iv_current_weather, iv_cloud_refresh, iv_expand_calendar, iv_msg_center, iv_add_record_plan, iv_all_record, mImgvShoupopup, mImgvFragmentHomeHightemperature, mImgvShoupopupUnsuitable, mImgvFragmentHomeHightemperatureCopy;
    private LinearLayout llMakePlan, ll_expand_calendar, ll_empty, mLlFragmentHomeSuitable, mLlFragmentHomeUnsuitable;
    private LinearLayout mLlFragmentHomeHightemperature, mLlFragmentHomeHightemperatureCopy;
    private RecyclerView rv_home_weather, mRv;
    private FrameLayout fl_bottom;
    private WeaDataAdapter mWeaDataAdapter;
    private LinearLayout ll_calendar_container, ll_content;
    private RelativeLayout rl_top, rlMonthCalendar;
    private List<WeatherDailyModel> mWeatherModels;
    private PullLayout pl_container;
    private TweenAnimation tweenAnimation;
    private Button btn_make_plan, btnNoviceDemo;
    private SharedPreferences sharedPreferences;
    private MonthCalendarView mcvCalendar;
    private WeekCalendarView wcvCalendar;
    private NoScollPinnedHeaderExpandableListView elv_plan;
    private ScheduleLayout slSchedule;
    private ScheduleRecyclerView rvScheduleList;
    private RelativeLayout rlNoTask, rlScheduleList;
    /**
     * Per-day task counts from the last task-list response; setRedPoint turns each entry into a
     * stored schedule that marks that day on the calendar.
     */
    private ArrayList<DayFarmInfoArrInfo> dayFarmInfoArr;
    private BadgeView badgeView;//消息小红点
    private ArrayList<WeatherDailyModel> list;
    private String[] mMonthText;
    /**
     * Weekday labels starting at Monday; initWeatherList indexes this array with
     * DateManager.getWeekByDate minus one, so that call must yield 1 to 7 with 1 for the first
     * label.
     */
    private String[] mWeekText = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Selected calendar date with a zero-based month, as Calendar counts them; onClickDate and
     * resetMainTitleDate keep it in step with the title, and the date picker converts to and from
     * one-based months.
     */
    private int mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay;
    private ProductionPlanListAdapter adapter;
    /**
     * Headings of the four task groups, in the same order as the lists added to childList.
     */
    private String[] group_title = new String[]{"未发布", "待完成", "待考核", "已完成"};
    /**
     * Area names read from the "address" preferences in initView and sent unchanged in every
     * weather request.
     */
    private String province_en, city_en, district_en;
    /**
     * Four task lists indexed by status group; it is cleared and refilled in place on each task
     * response, and the list adapter is built around this same instance.
     */
    private ArrayList<ArrayList<FarmInfoArrInfo>> childList;
    /**
     * Last weather response parsed in onHandleResponse; the warning banners, the suitability
     * popups and their click handlers all read from it.
     */
    private NewHomeWeatherBean newHomeWeatherBean;
    private PopupWindow popupWindow;
    private LinearLayout mLlPopupwindow;
    private ImageView mImgv1;
    private RecyclerViewHomeAdapter recyclerViewHomeAdapter;//roll悬浮窗baseadapter
    private PersonalMsgStateReceiver msgReceiver;
    /**
     * Start of the selected day in milliseconds, set by resetMainTitleDate; every task-list
     * request, including those from broadcasts and onHiddenChanged, searches by this value.
     */
    private long time;
    private FarmWorkRefreshBroadcast farmWorkRefreshBroadcast;
    private RefreshBroadcast refreshBroadcast;
    /**
     * Stays 0 until the first refresh-end message; while it is 0 that message simulates a tap on
     * the calendar toggle, collapsing the initially open month view into the week view.
     */
    private int firstClick;
    private int range;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated only once and kept across view recreation, so setup, listener
        // wiring and the first requests run a single time per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            initView(rootView);
            // The pull layout stays open and the cloud icon keeps spinning until delayHandler
            // receives message 1, which closes the layout and hides the icon.
            pl_container.open();
            // Must come after initView, because resetMainTitleDate reads mMonthText and mState,
            // writes tv_select_time and measures views in isEmptyShow.
            initDate();
            setListener();
            iv_cloud_refresh.setVisibility(View.VISIBLE);
            iv_cloud_refresh.setAnimation(tweenAnimation.animRotate(360f, 0.5f, 0.5f));
            // A base ID of -1 means no base has been chosen, so the base list is fetched first and
            // its reply picks a base before asking for weather and tasks; otherwise weather is
            // requested directly, since initDate has already asked for the selected day's tasks
            // through resetMainTitleDate.
            if (SharedPreferenceUtil.getBaseID() == -1) {
                onRequest();
            } else {
                onRequestWeather();
            }

        } else {
            // A cached view may still be attached to the previous container, and a view can have
            // only one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        registReceiver();
        return rootView;
    }

    /**
     * 设置未来天气
     *
     * @param the_weather_day
     */

    private void initWeatherList(WeatherDayInfo the_weather_day) {
        // This is the same list that fillDatatoRecyclerView hands to the forecast adapter, so
        // clearing it drops the previous three days before the new ones are added.
        list.clear();


        WeatherDailyModel model = new WeatherDailyModel();
        // Forecast values arrive as strings; a non-numeric one throws NumberFormatException, which
        // onHandleResponse catches by logging and scheduling the end of the refresh animation.
        model.setHigh(Double.parseDouble(the_weather_day.day2_high));
        model.setLow(Double.parseDouble(the_weather_day.day2_low));
        // Day and night codes are simply the offset from today: 1 for tomorrow, 2 and 3 for the
        // following days.
        model.setCode_day(1);
        model.setCode_night(1);
        model.setImage_path(the_weather_day.day2_p_during);
        model.setText_day("明天");

        WeatherDailyModel model1 = new WeatherDailyModel();
        model1.setHigh(Double.parseDouble(the_weather_day.day3_high));
        model1.setLow(Double.parseDouble(the_weather_day.day3_low));
        model1.setCode_day(2);
        model1.setCode_night(2);
        model1.setImage_path(the_weather_day.day3_p_during);
        // The label for two days ahead is a weekday: today plus 2 days goes through getWeekByDate
        // and is shifted down by one into mWeekText, so a result of 3 selects the third label.
        Date date = new Date();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        gc.add(Calendar.DATE, 2);
        Date everyDayAfter = gc.getTime();
        model1.setText_day(mWeekText[DateManager.getWeekByDate(everyDayAfter) - 1]);

        WeatherDailyModel model2 = new WeatherDailyModel();
        model2.setHigh(Double.parseDouble(the_weather_day.day4_high));
        model2.setLow(Double.parseDouble(the_weather_day.day4_low));
        model2.setCode_day(3);
        model2.setCode_night(3);
        model2.setImage_path(the_weather_day.day4_p_during);
        Date date2 = new Date();
        GregorianCalendar gc2 = new GregorianCalendar();
        gc2.setTime(date2);
        gc2.add(Calendar.DATE, 3);
        Date everyDayAfter3 = gc2.getTime();
        model2.setText_day(mWeekText[DateManager.getWeekByDate(everyDayAfter3) - 1]);

        list.add(model);
        list.add(model1);
        list.add(model2);
        fillDatatoRecyclerView(list);
        // The forecast area is made visible only once a forecast has been filled in.
        v_weather.setVisibility(View.VISIBLE);


    }

    /**
     * Forecast area that initWeatherList shows after filling the list.
     */
    private View v_weather;

    /**
     * 填入当前时间天气
     */
    private void fillWeatherData(WeatherDayInfo the_weather_day, HomeWeatherInfo farmInfoWeather) {
        tv_current_position.setText(farmInfoWeather.provCn + farmInfoWeather.districtCn + farmInfoWeather.nameCn);
        tv_current_time.setText(DateManager.getDataString());
        tv_current_weather.setText(the_weather_day.air_temp + "°");
        tv_temperature.setText(the_weather_day.day_low + "～" + the_weather_day.day_high + "°C");
        tv_current_weather_detail.setText(the_weather_day.the_weather);//天气
        tv_wind_level.setText(the_weather_day.windd + the_weather_day.winds);
        ImageLoader.getInstance().displayImage(the_weather_day.day_p_during, iv_current_weather);
        // Only the first crop entry of each suggestion list is summarised on the banner: its first
        // two farming-type names, or its single name, joined by newlines. An empty name list makes
        // get(0) throw, which stops the rest of the update inside onHandleResponse's catch.
        List<String> suitableMesList = new ArrayList<>();
        List<String> unSuitableMesList = new ArrayList<>();
        if (checkSuitable(newHomeWeatherBean)) {//适宜
            suitableMesList.clear();
            if (newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().get(0).getFarmingTypeNameList().size() >= 2) {
                for (int i = 0; i < 2; i++) {
                    suitableMesList.add(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().get(0).getFarmingTypeNameList().get(i));
                }
            } else {
                suitableMesList.add(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().get(0).getFarmingTypeNameList().get(0));
            }
            String suitableMseStr = null;
            // Two names a and b are joined into "a\nb" by listToString.
            if (suitableMesList.size() != 0 && suitableMesList.size() < 3) {
                suitableMseStr = listToString(suitableMesList, "\n");
            } else if (suitableMesList.size() != 0 && suitableMesList.size() > 2) {
                suitableMseStr = listToString(suitableMesList.subList(0, 2), "\n");
            }
            // A null string leaves the text the view already had.
            if (suitableMseStr != null) {
                tv_suitable.setText(suitableMseStr);
            }
        }

        // Same two-name summary for the unsuitable list, written into tv_not_suitable.
        if (checkUnSuitable(newHomeWeatherBean)) {//不适宜
            unSuitableMesList.clear();
            if (newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu().get(0).getFarmingTypeNameList().size() >= 2) {
                for (int i = 0; i < 2; i++) {
                    unSuitableMesList.add(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu().get(0).getFarmingTypeNameList().get(i));
                }
            } else {
                unSuitableMesList.add(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu().get(0).getFarmingTypeNameList().get(0));
            }
            String unSuitableMseStr = null;
            if (unSuitableMesList.size() != 0 && unSuitableMesList.size() < 3) {
                unSuitableMseStr = listToString(unSuitableMesList, "\n");
            } else if (unSuitableMesList.size() != 0 && unSuitableMesList.size() > 2) {
                unSuitableMseStr = listToString(unSuitableMesList.subList(0, 2), "\n");
            }
            if (unSuitableMseStr != null) {
                tv_not_suitable.setText(unSuitableMseStr);
            }
        }
    }

    /**
     * Appends every item followed by the separator, then cuts off the last character; with the
     * one-character "\n" that callers pass, this removes exactly the trailing separator, so
     * ["a","b"] gives "a\nb\n" and then "a\nb". Null or empty input returns null rather than an
     * empty string.
     */
    public String listToString(List list, String separator) {

        StringBuilder sb = new StringBuilder();

        if (list == null || list.size() == 0) {
            return null;
        }

        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    private void initView(View view) {
        // A missing preference key leaves the matching area field null, and onRequestWeather then
        // sends that null as is.
        sharedPreferences = getActivity().getSharedPreferences("address", Context.MODE_PRIVATE);


        province_en = sharedPreferences.getString("province_en", null);
        city_en = sharedPreferences.getString("city_en", null);
        district_en = sharedPreferences.getString("district_en", null);
        // Reset here so the first refresh-end message collapses the calendar; see delayHandler.
        firstClick = 0;
        tweenAnimation = new TweenAnimation(getActivity());
        mMonthText = getResources().getStringArray(R.array.calendar_month);
        list = new ArrayList<>();
        childList = new ArrayList<>();
        // The calendar starts in month mode; the ll_expand_calendar case of onClick switches
        // between OPEN and CLOSE, and isEmptyShow picks its height constant from this value.
        mState = ScheduleState.OPEN;//默认为月日历
        v_weather = view.findViewById(R.id.v_weather);
        iv_cloud_refresh = (ImageView) view.findViewById(R.id.iv_cloud_refresh);
        tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);
        tv_current_position = (TextView) view.findViewById(R.id.tv_current_position);
        tv_current_weather = (TextView) view.findViewById(R.id.tv_current_weather);
        tv_current_weather_detail = (TextView) view.findViewById(R.id.tv_current_weather_detail);
        tv_current_weather_detail.setSelected(true);//天气想走马灯一样滚动
        tv_temperature = (TextView) view.findViewById(R.id.tv_temperature);
        tv_wind_level = (TextView) view.findViewById(R.id.tv_wind_level);
        iv_current_weather = (ImageView) view.findViewById(R.id.iv_current_weather);
        rv_home_weather = (RecyclerView) view.findViewById(R.id.rv_home_weather);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        pl_container = (PullLayout) view.findViewById(R.id.pl_container);
        iv_expand_calendar = (ImageView) view.findViewById(R.id.iv_expand_calendar);
        ll_calendar_container = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        btn_make_plan = (Button) view.findViewById(R.id.btn_make_plan);
        iv_add_record_plan = (ImageView) view.findViewById(R.id.iv_add_record_plan);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        tv_suitable = (TextView) view.findViewById(R.id.tv_suitable);
        tv_not_suitable = (TextView) view.findViewById(R.id.tv_not_suitable);
        llMakePlan = (LinearLayout) view.findViewById(R.id.ll_make_plan);
        btnNoviceDemo = (Button) view.findViewById(R.id.btn_novice_demo);
        mLlFragmentHomeHightemperature = (LinearLayout) view.findViewById(R.id.ll_fragment_home_hightemperature);
        mImgvFragmentHomeHightemperature = (ImageView) view.findViewById(R.id.imgv_fragment_home_hightemperature);
        mTvFragmentHomeHightemperature = (TextView) view.findViewById(R.id.tv_fragment_home_hightemperature);
        mLlFragmentHomeHightemperatureCopy = (LinearLayout) view.findViewById(R.id.ll_fragment_home_hightemperature_copy);
        mImgvFragmentHomeHightemperatureCopy = (ImageView) view.findViewById(R.id.imgv_fragment_home_hightemperature_copy);
        mTvFragmentHomeHightemperatureCopy = (TextView) view.findViewById(R.id.tv_fragment_home_hightemperature_copy);
        mImgvShoupopup = (ImageView) view.findViewById(R.id.imgv_shoupopup);
        mTvSubtitleTitle = (TextView) view.findViewById(R.id.tv_subtitle_title);
        mTvUnsuitableTitle = (TextView) view.findViewById(R.id.tv_unsuitable_title);
        mImgvShoupopupUnsuitable = (ImageView) view.findViewById(R.id.imgv_shoupopup_unsuitable);
        mLlFragmentHomeSuitable = (LinearLayout) view.findViewById(R.id.ll_fragment_home_suitable);
        mLlFragmentHomeUnsuitable = (LinearLayout) view.findViewById(R.id.ll_fragment_home_unsuitable);

        //横向布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_home_weather.setLayoutManager(linearLayoutManager);

        mcvCalendar = (MonthCalendarView) view.findViewById(R.id.mcvCalendar);
        rlMonthCalendar = (RelativeLayout) view.findViewById(R.id.rlMonthCalendar);
        wcvCalendar = (WeekCalendarView) view.findViewById(R.id.wcvCalendar);
        slSchedule = (ScheduleLayout) view.findViewById(R.id.slSchedule);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        rvScheduleList = (ScheduleRecyclerView) view.findViewById(R.id.rvScheduleList);
        rlNoTask = (RelativeLayout) view.findViewById(R.id.rlNoTask);
        rlScheduleList = (RelativeLayout) view.findViewById(R.id.rlScheduleList);
        ll_expand_calendar = (LinearLayout) view.findViewById(R.id.ll_expand_calendar);
        elv_plan = (NoScollPinnedHeaderExpandableListView) view.findViewById(R.id.elv_plan);
        fl_bottom = (FrameLayout) view.findViewById(R.id.fl_bottom);
        // fl_bottom gets the fragment as its click listener but starts disabled, so it receives no
        // clicks.
        fl_bottom.setOnClickListener(this);
        fl_bottom.setEnabled(false);
        iv_msg_center = (ImageView) view.findViewById(R.id.iv_msg_center);
        tv_select_time = (TextView) view.findViewById(R.id.tv_select_time);
        iv_all_record = (ImageView) view.findViewById(R.id.iv_all_record);

        // The badge is attached to the message-centre icon and filled from the stored unread count
        // straight away.
        badgeView = new BadgeView(getActivity(), iv_msg_center);
        badgeView.setBadgeMargin(0, -1);
        badgeView.setTextSize(10f);
        setMsgNumber();
        //权限判断
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            // The make-plan button is shown only when the role keys include the planting role.
            btn_make_plan.setVisibility(View.VISIBLE);
        } else {
            btn_make_plan.setVisibility(View.GONE);
        }
        //权限判断
        if ((SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && SharedPreferenceUtil.getUserInfo().farm_plat_checked == 1) || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {

            iv_add_record_plan.setVisibility(View.VISIBLE);
        } else {
            iv_add_record_plan.setVisibility(View.GONE);
        }


    }

    /**
     * 天气下面的适宜提醒
     */
    private void showPopWindow(View view) {
        // Builds a flat list for the two-type popup adapter: each suitable crop adds a type-1
        // header bean and then one type-2 bean per farming-type name. Crops A with names x and y
        // and B with name z give A, x, y, B, z, five rows.
        try {
            // The view argument must come from getView, which also binds mRv and mLlPopupwindow
            // used below; onClick passes getView() here.
            popupWindow = new PopupWindow(view);
            baseTypeBeans.clear();
            for (int i = 0; i < newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().size(); i++) {
                baseTypeBeans.add(new RecyclerViewSuitableBean(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().get(i).getCropTypeName(), 1));
                for (int j = 0; j < newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().get(i).getFarmingTypeNameList().size(); j++) {
                    baseTypeBeans.add(new RecyclerViewCropTypeNameBean(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().get(i).getFarmingTypeNameList().get(j), 2));
                }
            }
            // The adapter is built once around baseTypeBeans; because that list is cleared and
            // refilled in place, later calls only need notifyDataSetChanged, and the suitable and
            // unsuitable popups share the adapter.
            if (recyclerViewHomeAdapter == null) {
                recyclerViewHomeAdapter = new RecyclerViewHomeAdapter(baseTypeBeans, getParentActivity());
            } else {
                recyclerViewHomeAdapter.notifyDataSetChanged();
            }
            mRv.setAdapter(recyclerViewHomeAdapter); //适配器
            // Fewer than 10 rows let the content wrap; 10 or more cap the content at 180dp so the
            // list scrolls inside the popup.
            if (recyclerViewHomeAdapter.getItemCount() < 10) {
                mLlPopupwindow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                mLlPopupwindow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SystemUtils.dip2px(180)));
            }
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT); //设置窗口的高度
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT); //设置窗口的宽度
            popupWindow.setFocusable(true); //设置窗口可获取焦点
            popupWindow.setOutsideTouchable(false); //设置窗口在焦点不在本身时无法点击
            ColorDrawable dw = new ColorDrawable(16777215); //Drawable 画面
            popupWindow.setBackgroundDrawable(dw); //为popAwindow设置一个背景，不设置无法对其进行关闭
            int[] location = new int[2];
            tv_suitable.getLocationOnScreen(location);
            popupWindow.showAsDropDown(mTvSubtitleTitle, -SystemUtils.dip2px(20), 0); //在PopAwindow在指定控件的（x,y）坐标位置开始显示
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of showPopWindow for the unsuitable list, anchored under mTvUnsuitableTitle; both
     * rebuild the same baseTypeBeans, so only one popup's rows are held at a time.
     */
    private void showPopWindowUnsuitable(View view) {
        try {
            popupWindow = new PopupWindow(view);
            baseTypeBeans.clear();
            for (int i = 0; i < newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu().size(); i++) {
                baseTypeBeans.add(new RecyclerViewSuitableBean(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu().get(i).getCropTypeName(), 1));
                for (int j = 0; j < newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu().get(i).getFarmingTypeNameList().size(); j++) {
                    baseTypeBeans.add(new RecyclerViewCropTypeNameBean(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu().get(i).getFarmingTypeNameList().get(j), 2));
                }
            }
            if (recyclerViewHomeAdapter == null) {
                recyclerViewHomeAdapter = new RecyclerViewHomeAdapter(baseTypeBeans, getParentActivity());
            } else {
                recyclerViewHomeAdapter.notifyDataSetChanged();
            }
            mRv.setAdapter(recyclerViewHomeAdapter); //适配器
            if (recyclerViewHomeAdapter.getItemCount() < 10) {
                mLlPopupwindow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                mLlPopupwindow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SystemUtils.dip2px(180)));
            }
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT); //设置窗口的高度
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT); //设置窗口的宽度
            popupWindow.setFocusable(true); //设置窗口可获取焦点
            popupWindow.setOutsideTouchable(false); //设置窗口在焦点不在本身时无法点击
            ColorDrawable dw = new ColorDrawable(16777215); //Drawable 画面
            popupWindow.setBackgroundDrawable(dw); //为popAwindow设置一个背景，不设置无法对其进行关闭
            int[] location = new int[2];
            tv_suitable.getLocationOnScreen(location);
            popupWindow.showAsDropDown(mTvUnsuitableTitle, -SystemUtils.dip2px(20), 0); //在PopAwindow在指定控件的（x,y）坐标位置开始显示
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's whole window; the host must be a MainActivity,
        // since getParentActivity returns null otherwise.
        WindowManager.LayoutParams lp = getParentActivity().getWindow().getAttributes(); //获取当前Activity的属性
        lp.alpha = bgAlpha; //设置透明度为1(不透明) 0(透明)
        getParentActivity().getWindow().setAttributes(lp); //重新设置此次属性
    }

    /**
     * Overrides Fragment.getView so that each call inflates a fresh popup layout instead of
     * returning rootView, and rebinds mRv, mImgv1 and mLlPopupwindow to that new layout.
     */
    @Override
    public View getView() {
        View mOverflowView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_mypopup, null);
        mRv = ((RecyclerView) mOverflowView.findViewById(R.id.rv)); //取得内容布局文件的xml代码
        mRv.setLayoutManager(new LinearLayoutManager(getParentActivity()));
        mImgv1 = (ImageView) mOverflowView.findViewById(R.id.imgv_1);
        mLlPopupwindow = (LinearLayout) mOverflowView.findViewById(R.id.ll_popupwindow);
        // The close icon dismisses whichever popup popupWindow holds at the moment of the tap.
        mImgv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        return mOverflowView;

    }

    /**
     * Returns the host only when it is a MainActivity; when the fragment is detached or hosted
     * elsewhere it returns null, and every request and failure method here then does nothing.
     */
    private MainActivity getParentActivity() {
        if (getActivity() == null)
            return null;
        if (getActivity() instanceof MainActivity)
            return (MainActivity) getActivity();
        return null;
    }

    /**
     * 获取当前窗口或横幅和未来几天天气
     */
    public void onRequestWeather() {
        // Sends the stored verify token, the selected base and the area names; a base ID of -1 is
        // sent as null. The reply comes back to onHandleResponse under the same action string.
        MainActivity mainActivity = getParentActivity();
        if (mainActivity != null) {
            JSONObject rootJO = new JSONObject();
            JSONObject areaInf = new JSONObject();
            areaInf.put("provEn", province_en);
            // The city name goes under districtEn and the district name under nameEn, as these
            // keys stand.
            areaInf.put("districtEn", city_en);
            areaInf.put("nameEn", district_en);
            rootJO.put("verify", SharedPreferenceUtil.getVerify());
            rootJO.put("baseId", SharedPreferenceUtil.getBaseID() != -1 ? SharedPreferenceUtil.getBaseID() : null);
            rootJO.put("areaInfo", areaInf);
            mainActivity.executeRequest("app.get.farminfo.weather", rootJO.toJSONString(), false);
        }
    }

    private void onRequest() {
        // Requests page 0 of the base list; onHandleResponse stores the reply, chooses a base and
        // then asks for weather and tasks.
        MainActivity mainActivity = getParentActivity();
        if (mainActivity != null) {
            JSONObject rootJO = new JSONObject();
            rootJO.put("verify", SharedPreferenceUtil.getVerify());
            rootJO.put("pages", 0);
            mainActivity.executeRequest("app.get.baseinfo.list.no.coordinate", rootJO.toJSONString(), false);//基地
            try {
                rootJO.put("version", mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for the task list of the day starting at time, in milliseconds; hasFarmPlantRole is 1
     * when the role keys contain the planting role and 0 otherwise.
     */
    public void onRequestFarmArr(long time) {//返回农事
        MainActivity mainActivity = getParentActivity();
        if (mainActivity != null) {
            JSONObject rootJO = new JSONObject();

            rootJO.put("verify", SharedPreferenceUtil.getVerify());
            rootJO.put("baseId", SharedPreferenceUtil.getBaseID() != -1 ? SharedPreferenceUtil.getBaseID() : null);
            rootJO.put("hasFarmPlantRole", SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") ? 1 : 0);
            rootJO.put("serchTime", time);
            mainActivity.executeRequest("app.get.farminfo.arr", rootJO.toJSONString(), false);
        }
    }

    /**
     * Ignores both arguments and repeats the weather request, whichever action was being retried.
     */
    public void onRepeatRequest(String action, String request) {
        onRequestWeather();
    }

    /**
     * Both failure callbacks only close the host's progress dialog.
     */
    public void onFailure(String action, String errorInfo) {
        MainActivity mainActivity = getParentActivity();
        if (mainActivity != null)
            mainActivity.closeDialog();
    }

    public void onInvokeFailure(String action, String request, String errCode) {
        MainActivity mainActivity = getParentActivity();
        if (mainActivity != null)
            mainActivity.closeDialog();
    }

    /**
     * Branches on the action string used by the three request methods; any exception in a branch
     * lands in the catch at the end, which logs it and schedules the refresh-end message.
     */
    public void onHandleResponse(String action, String response) {

        try {
            MainActivity mainActivity = getParentActivity();
            if (mainActivity == null) {
                return;
            }
            // 获取窗口或未来几天天气
            if ("app.get.farminfo.weather".equals(action)) {
                // The same JSON is parsed twice: HomeWeatherBean supplies the field-style values
                // for the banner and forecast, NewHomeWeatherBean the getter-style warnings and
                // suggestions kept in the field for later clicks.
                HomeWeatherBean farmInfoWeatherBean = JSON.parseObject(response, HomeWeatherBean.class);
                newHomeWeatherBean = JSON.parseObject(response, NewHomeWeatherBean.class);
                if (newHomeWeatherBean != null) {
                    if ("INVOKE_SUCCESS".equals(newHomeWeatherBean.getInvoke_result())) {
                        //农事提醒+高温预警


                        initWarnInfo(newHomeWeatherBean);
                        // Banner and forecast are filled only when the reply carries the
                        // weather-day block; otherwise the previous values stay on screen.
                        if (newHomeWeatherBean.getFarmInfoWeather() != null) {
                            if (farmInfoWeatherBean.farmInfoWeather.the_weather_day != null) {
                                initWeatherList(farmInfoWeatherBean.farmInfoWeather.the_weather_day);//未来几天天气
                                fillWeatherData(farmInfoWeatherBean.farmInfoWeather.the_weather_day, farmInfoWeatherBean.farmInfoWeather);//当前时间天气
                            }
                        }
                    } else {
                        // On a failed invoke the server message is shown as a toast and the banner
                        // keeps its old content.
                        T.showShort(getActivity(), farmInfoWeatherBean.invoke_message);
                    }
                }
                // Queued for every parsed weather reply, successful or not, so the refresh
                // animation ends five seconds later.
                delayHandler.sendEmptyMessageDelayed(1, 5000);

            }
            // 获取农事记录
            else if ("app.get.farminfo.arr".equals(action)) {
                HomeFarmListBean homeFarmListBean = JSON.parseObject(response,
                        HomeFarmListBean.class);
                if (homeFarmListBean != null) {
                    if ("INVOKE_SUCCESS".equals(homeFarmListBean.invoke_result)) {
                        if (homeFarmListBean.farmInfos != null) {
                            // The add order fixes group positions 0 to 3, which must line up with
                            // group_title, the MARK_ constants and the branches of onChildClick.
                            childList.clear();
                            childList.add(homeFarmListBean.farmInfos.unReviewFarmInfoArr);
                            childList.add(homeFarmListBean.farmInfos.unFinshFarmInfoArr);
                            childList.add(homeFarmListBean.farmInfos.unExamineFarmInfoArr);
                            childList.add(homeFarmListBean.farmInfos.finshFarmInfoArr);
                            // The adapter is refreshed before expandGroup so the groups exist when
                            // they are expanded; the day counts then rebuild the calendar markers.
                            refreshList();
                            expandGroup();
                            dayFarmInfoArr = homeFarmListBean.farmInfos.dayFarmInfoArr;
                            setRedPoint();
                        }
                    } else {
                        T.showShort(getActivity(), homeFarmListBean.invoke_message);
                    }
                } else {
                    // A null parse result re-binds the list with the contents childList already
                    // had.
                    refreshList();
                }

                // Re-measures after every task reply to decide whether the filler below the list
                // is needed.
                isEmptyShow();

            }
//获取基地列表
            else if ("app.get.baseinfo.list.no.coordinate".equals(action)) {

                FarmListInfoBean farmListInfoBean = JSONObject.parseObject(response, FarmListInfoBean.class);
                if (farmListInfoBean != null) {
                    if ("INVOKE_SUCCESS".equals(farmListInfoBean.invoke_result)) {

                        // Every returned base is stored locally before the choice is made, so the
                        // lookup below can find a base selected earlier.
                        BaseInfoDao baseInfoDao = new BaseInfoDao(getActivity());
                        //将接口返回的基地信息存入基地表
                        baseInfoDao.insertBaseInfo(farmListInfoBean.base_info_list);
                        FarmInformation farmInformation = new FarmInformation();
                        // With no base chosen, the last base in the list is taken, or an empty
                        // list yields base_id -1 so later requests send a null baseId. With a base
                        // already chosen, it is looked up among the stored bases by id, the last
                        // match winning; if none matches, a new unfilled FarmInformation is saved.
                        if (SharedPreferenceUtil.getBaseID() == -1) {//未切换过基地
                            if (farmListInfoBean.base_info_list == null || farmListInfoBean.base_info_list.isEmpty()) {
                                farmInformation.base_id = -1;
                            } else {
                                farmInformation = farmListInfoBean.base_info_list.get(farmListInfoBean.base_info_list.size() - 1);
                            }
                        } else {
                            List<FarmInformation> mListFarmInformation = new ArrayList<>();
                            mListFarmInformation.addAll(baseInfoDao.queryAllBaseInfos());
                            for (int i = 0; i < mListFarmInformation.size(); i++) {
                                if (SharedPreferenceUtil.getBaseID() == mListFarmInformation.get(i).base_id) {
                                    farmInformation = mListFarmInformation.get(i);
                                }
                            }
                        }

                        SharedPreferenceUtil.setBaseInfo(farmInformation);

                        // Weather and the selected day's tasks are requested only after the base
                        // is saved, since both requests read the base ID.
                        onRequestWeather();
                        onRequestFarmArr(time);


                    }

                }

            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
            delayHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Shows at most two warning banners: two or more warnings fill both with the first two names,
     * exactly one shows the first and hides the copy. The icon is chosen by the first colour
     * character found in the name, checked in the order 蓝 blue, 橙 orange, 红 red, 黄 yellow; a name
     * with none keeps the previous icon. A null or empty list leaves both banners as they were.
     */
    private void initWarnInfo(NewHomeWeatherBean newHomeWeatherBean) {
        if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList() != null && newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().size() > 0) {
            if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().size() > 1) {
                mLlFragmentHomeHightemperature.setVisibility(View.VISIBLE);
                mLlFragmentHomeHightemperatureCopy.setVisibility(View.VISIBLE);
                mTvFragmentHomeHightemperature.setText(newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName());
                mTvFragmentHomeHightemperatureCopy.setText(newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(1).getWarningName());
                if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName().contains("蓝")) {
                    mImgvFragmentHomeHightemperature.setImageResource(R.mipmap.imgv_hightemperature_blue);
                } else if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName().contains("橙")) {
                    mImgvFragmentHomeHightemperature.setImageResource(R.mipmap.imgv_hightemperature_orange);
                } else if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName().contains("红")) {
                    mImgvFragmentHomeHightemperature.setImageResource(R.mipmap.imgv_hightemperature_red);
                } else if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName().contains("黄")) {
                    mImgvFragmentHomeHightemperature.setImageResource(R.mipmap.imgv_hightemperature_yellow);
                }
                if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(1).getWarningName().contains("蓝")) {
                    mImgvFragmentHomeHightemperatureCopy.setImageResource(R.mipmap.imgv_hightemperature_blue);
                } else if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(1).getWarningName().contains("橙")) {
                    mImgvFragmentHomeHightemperatureCopy.setImageResource(R.mipmap.imgv_hightemperature_orange);
                } else if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(1).getWarningName().contains("红")) {
                    mImgvFragmentHomeHightemperatureCopy.setImageResource(R.mipmap.imgv_hightemperature_red);
                } else if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(1).getWarningName().contains("黄")) {
                    mImgvFragmentHomeHightemperatureCopy.setImageResource(R.mipmap.imgv_hightemperature_yellow);
                }
            } else {
                mLlFragmentHomeHightemperature.setVisibility(View.VISIBLE);
                mLlFragmentHomeHightemperatureCopy.setVisibility(View.GONE);
                mTvFragmentHomeHightemperature.setText(newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName());
                if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName().contains("蓝")) {
                    mImgvFragmentHomeHightemperature.setImageResource(R.mipmap.imgv_hightemperature_blue);
                } else if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName().contains("橙")) {
                    mImgvFragmentHomeHightemperature.setImageResource(R.mipmap.imgv_hightemperature_orange);
                } else if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName().contains("红")) {
                    mImgvFragmentHomeHightemperature.setImageResource(R.mipmap.imgv_hightemperature_red);
                } else if (newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0).getWarningName().contains("黄")) {
                    mImgvFragmentHomeHightemperature.setImageResource(R.mipmap.imgv_hightemperature_yellow);
                }
            }
        }
        // Each suitability row is clickable, with its expand arrow shown, only when its list has
        // entries, so onClick can open a popup for it.
        if (checkSuitable(newHomeWeatherBean)) {
            mLlFragmentHomeSuitable.setClickable(true);
            mImgvShoupopup.setVisibility(View.VISIBLE);
        } else {
            mLlFragmentHomeSuitable.setClickable(false);
            mImgvShoupopup.setVisibility(View.GONE);
        }
        if (checkUnSuitable(newHomeWeatherBean)) {
            mLlFragmentHomeUnsuitable.setClickable(true);
            mImgvShoupopupUnsuitable.setVisibility(View.VISIBLE);
        } else {
            mLlFragmentHomeUnsuitable.setClickable(false);
            mImgvShoupopupUnsuitable.setVisibility(View.GONE);
        }
    }

    /**
     * True only for a non-null, non-empty unsuitable list.
     */
    private boolean checkUnSuitable(NewHomeWeatherBean newHomeWeatherBean) {
        List<NewHomeWeatherBean.FarmInfoWeatherBean.FarmworkSuggestBean.UnsuitabluBean> unsuitablu = newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu();
        if (unsuitablu == null) {
            return false;
        } else {
            return !(unsuitablu.size() == 0);
        }
    }

    /**
     * Same test for the suitable list; fillWeatherData and initWarnInfo use both results to decide
     * what to show.
     */
    private boolean checkSuitable(NewHomeWeatherBean newHomeWeatherBean) {
        List<NewHomeWeatherBean.FarmInfoWeatherBean.FarmworkSuggestBean.SuitableBean> suitable = newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable();
        if (suitable == null) {
            return false;
        } else {
            return !(suitable.size() == 0);
        }
    }




    private void initRecyclerView() {

        for (int i = 0; i < 1; i++) {
            baseTypeBeans.add(new RecyclerViewSuitableBean(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().get(i).getCropTypeName(), 1));
            for (int j = 0; j < 1; j++) {
                baseTypeBeans.add(new RecyclerViewCropTypeNameBean(newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().get(i).getFarmingTypeNameList().get(j), 2));
            }
        }
        if (recyclerViewHomeAdapter == null) {
            recyclerViewHomeAdapter = new RecyclerViewHomeAdapter(baseTypeBeans, PushService.context);
        } else {
            recyclerViewHomeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Deletes every stored schedule, then stores one per entry of dayFarmInfoArr with that day's
     * task count as its state; each insert's callback marks or clears the day on the calendar. The
     * date string is split on "-", so parts year, 5 and 3 become month index 4, since Calendar
     * counts months from 0.
     */
    private void setRedPoint() {
        ScheduleDao.getInstance(getActivity().getApplicationContext()).delete();
        if (dayFarmInfoArr != null && dayFarmInfoArr.size() != 0) {
            for (int i = 0; i < dayFarmInfoArr.size(); i++) {
                String yearDataFormat = DateManager.getYearDataFormat(dayFarmInfoArr.get(i).dayTime);
                String[] split = yearDataFormat.split("-");
                addSchedule(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), dayFarmInfoArr.get(i).dayFarmCount);
            }
        } else {
            // With no day data, only the selected day's marker is cleared.
            updateTaskHintUi(0);
        }
    }

    /**
     * Counts above 9 read "9+", so 12 shows "9+" and 4 shows "4"; zero or less hides the badge.
     */
    private void setMsgNumber() {
        if (SharedPreferenceUtil.getMsgCenterPower().site_news_count > 0) {
            badgeView.setText(SharedPreferenceUtil.getMsgCenterPower().site_news_count > 9 ? "9+" :
                    SharedPreferenceUtil.getMsgCenterPower().site_news_count + "");
            badgeView.show();
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.hide();
        }
    }

    /**
     * 初始化时间
     */
    private void initDate() {
        // Selects today, builds the title and, through resetMainTitleDate, sends the first task or
        // base request; it also registers the two refresh receivers that onDestroy unregisters.
        Calendar calendar = Calendar.getInstance();
        setCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        resetMainTitleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));//记录时间
        refreshBroadcast = new RefreshBroadcast();
        // "action.acsm.refresh" reloads weather and tasks with the spinner, while
        // "action_custom_refreshui" reloads only the task list.
        IntentFilter intentFilter = new IntentFilter("action.acsm.refresh");
        getActivity().registerReceiver(refreshBroadcast, intentFilter);
        farmWorkRefreshBroadcast = new FarmWorkRefreshBroadcast();
        IntentFilter farmWorkRefreshIntentFilter = new IntentFilter("action_custom_refreshui");
        getActivity().registerReceiver(farmWorkRefreshBroadcast, farmWorkRefreshIntentFilter);
    }

    private void registReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PERSONAL_UPDATE_MSG_STATE);
        msgReceiver = new PersonalMsgStateReceiver();
        getActivity().registerReceiver(msgReceiver, intentFilter);
    }

    private void setCurrentSelectDate(int year, int month, int day) {
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
    }


    /**
     * 填充未来天气列表
     */
    private void fillDatatoRecyclerView(List<WeatherDailyModel> weatherDaily) {
        // Sorting is done on the copy in mWeatherModels so the list handed to the adapter keeps
        // its day order. The first sort puts the lowest low first, the second the highest high
        // first: lows 12, 10, 14 and highs 20, 25, 22 give 10 and 25, which go to the adapter with
        // the list.
        if (mWeatherModels == null) {
            mWeatherModels = new ArrayList<WeatherDailyModel>();
        } else {
            mWeatherModels.clear();
        }
        mWeatherModels.addAll(weatherDaily);
        Collections.sort(mWeatherModels, new Comparator<WeatherDailyModel>() {

            @Override
            public int compare(WeatherDailyModel lhs, WeatherDailyModel rhs) {

                return Double.compare(lhs.getLow(), rhs.getLow());
            }
        });
        // get(0) needs at least one model; initWeatherList always supplies three.
        double lowTemp = mWeatherModels.get(0).getLow();

        Collections.sort(mWeatherModels, new Comparator<WeatherDailyModel>() {

            @Override
            public int compare(WeatherDailyModel lhs, WeatherDailyModel rhs) {
                return Double.compare(rhs.getHigh(), lhs.getHigh());
            }
        });
        double highTemp = mWeatherModels.get(0).getHigh();

        mWeaDataAdapter = new WeaDataAdapter(getActivity(), weatherDaily, lowTemp, highTemp);
        rv_home_weather.setAdapter(mWeaDataAdapter);

    }

    /**
     * A calendar tap updates the selection and the title, and resetMainTitleDate then requests
     * that day's tasks.
     */
    @Override
    public void onClickDate(int year, int month, int day) {
        setCurrentSelectDate(year, month, day);
        resetMainTitleDate(year, month, day);
    }

    /**
     * The title shows just the month within the current year and prefixes the year otherwise, then
     * adds the day and its weekday.
     */
    public void resetMainTitleDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        if (year == calendar.get(Calendar.YEAR)) {
            sb.append(mMonthText[month]);
        } else {
            sb.append(String.format("%s%s", String.format(getString(R.string.calendar_year), year), mMonthText[month]));
        }
        sb.append(String.format(getString(R.string.calendar_day), day)).append("  ").append(DateManager.getWeek2(year, month, day));
        tv_select_time.setText(sb);
        setCurrentSelectDate(year, month, day);
        // The date string uses a one-based month, hence month + 1: month index 4 and day 3 become
        // "year-5-3", parsed into the day's start in milliseconds and kept in time for later
        // refreshes.
        long startTime = DateManager.stringToDate(year + "-" + String.valueOf(month + 1) + "-" + day).getTime();
        time = startTime;
        // Without a chosen base the base list is requested instead, and its reply later asks for
        // tasks using time.
        if (SharedPreferenceUtil.getBaseID() == -1) {
            onRequest();
        } else {
            //获取选取的时间农事名
            onRequestFarmArr(startTime);
        }

        // Runs at once with the list as it is, before the new task reply arrives.
        isEmptyShow();
    }

    /**
     * The insert runs on the shared thread pool. The hint is updated only when the task returns a
     * schedule in the selected month, and it is applied to that schedule's day.
     */
    private void addSchedule(int year, int month, int day, int state) {
        Schedule schedule = new Schedule();
        schedule.setState(state);
        schedule.setYear(year);
        schedule.setMonth(month);
        schedule.setDay(day);
        new AddScheduleTask(getActivity(), new OnTaskFinishedListener<Schedule>() {
            @Override
            public void onTaskFinished(Schedule result) {
                // A state of 0 removes that day's hint; any other count adds it.
                if (result != null && result.getYear() == mCurrentSelectYear && result.getMonth() == mCurrentSelectMonth) {
                    if (result.getState() == 0) {
                        slSchedule.removeTaskHint(result.getDay());
                    } else {
                        slSchedule.addTaskHint(result.getDay());
                    }
                }
            }
        }, schedule).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inserts one schedule through ScheduleDao off the main thread and hands it, with its new id,
     * to the listener; a null schedule or an insert id of 0 yields null, which the listener in
     * addSchedule ignores.
     */
    public class AddScheduleTask extends BaseAsyncTask<Schedule> {
        private Context context;
        private Schedule mSchedule;

        public AddScheduleTask(Context context, OnTaskFinishedListener<Schedule> onTaskFinished, Schedule schedule) {
            super(context, onTaskFinished);
            mSchedule = schedule;
            this.context = context;
        }

        @Override
        protected Schedule doInBackground(Void... params) {
            if (mSchedule != null) {
                int id = ScheduleDao.getInstance(context).addSchedule(mSchedule);
                if (id != 0) {
                    mSchedule.setId(id);
                    return mSchedule;
                }
                return null;
            }
            return null;
        }
    }

    /**
     * Acts on the selected day rather than on a given one; 0 clears its hint and any other state
     * adds one.
     */
    private void updateTaskHintUi(int state) {
        if (state == 0) {
            slSchedule.removeTaskHint(mCurrentSelectDay);
        } else {
            slSchedule.addTaskHint(mCurrentSelectDay);
        }
    }

    private void setListener() {
        mLlFragmentHomeHightemperature.setOnClickListener(this);
        mLlFragmentHomeHightemperatureCopy.setOnClickListener(this);
        mLlFragmentHomeUnsuitable.setOnClickListener(this);
        mLlFragmentHomeSuitable.setOnClickListener(this);
        mImgvShoupopupUnsuitable.setOnClickListener(this);
        mImgvShoupopup.setOnClickListener(this);
        btnNoviceDemo.setOnClickListener(this);
        slSchedule.setOnCalendarClickListener(this);
        btn_make_plan.setOnClickListener(this);
        rl_top.setOnClickListener(this);
        ll_expand_calendar.setOnClickListener(this);
        iv_all_record.setOnClickListener(this);
        elv_plan.setOnHeaderUpdateListener(this);
        elv_plan.setOnGroupClickListener(this);
        iv_add_record_plan.setOnClickListener(this);
        elv_plan.setOnChildClickListener(this);
        tv_select_time.setOnClickListener(this);
        iv_msg_center.setOnClickListener(this);
        // On expand, the adapter builds a group view with no convertView, and
        // judgeImageViewRotation sets that view's arrow from the list's expanded state.
        elv_plan.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                View groupView = adapter.getGroupView(i, true, null, elv_plan);
                ImageView iv = (ImageView) groupView.findViewById(R.id.im_pinned_list_header_expand);
                judgeImageViewRotation(i, iv);
            }
        });
//        排版
        fl_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so this check runs once, after
                // the first layout pass; if fl_bottom is shorter than the screen, the filler
                // ll_empty is shown.
                fl_bottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (fl_bottom.getHeight() < ScreenUtils.getScreenHeight(getActivity())) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Calendar mode: OPEN is the month view at 288dp and CLOSE the week view at 84dp.
     */
    private ScheduleState mState;
    /**
     * Message 1 ends a refresh cycle: it stops the cloud spin, hides the icon, closes the pull
     * layout and dismisses any open popup. Built with the no-argument Handler constructor, it runs
     * on the looper of the thread that creates the fragment.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tweenAnimation.cancel();
                    tweenAnimation.cancelAnimRotate();
                    iv_cloud_refresh.clearAnimation();
                    iv_cloud_refresh.invalidate();
                    iv_cloud_refresh.setVisibility(View.GONE);
                    pl_container.close();
                    // Only the first refresh end collapses the calendar by clicking its toggle,
                    // because firstClick is set to 1 right after.
                    if (firstClick == 0) {
                        ll_expand_calendar.performClick();
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    firstClick = 1;

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private List<NewHomeWeatherBean.FarmInfoWeatherBean.FarmworkSuggestBean.SuitableBean> suitableBeanList = new ArrayList<>();
    /**
     * Header and name rows behind the popup adapter; both popup builders clear and refill this one
     * instance.
     */
    private List<RecyclerViewBaseTypeBean> baseTypeBeans = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//"适宜"小框拉开
            case R.id.ll_fragment_home_suitable:
                // The popup opens only when the suggestion block exists and its suitable list has
                // entries; getView() supplies a freshly inflated popup layout.
                if (newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest() != null && newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable() != null && newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getSuitable().size() != 0) {
                    showPopWindow(getView());
                }
                break;
            case R.id.ll_fragment_home_unsuitable:

                if (newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest() != null && newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu() != null && newHomeWeatherBean.getFarmInfoWeather().getFarmworkSuggest().getUnsuitablu().size() != 0) {
                    showPopWindowUnsuitable(getView());
                }
                break;

            case R.id.ll_fragment_home_hightemperature://高温预警大蓝，橙，红，黄预警点击第一个
                Intent intent = new Intent();
                intent.setClass(getContext(), HighTemperatureWarningActivity.class);
                // The first or second warning object is passed to the detail screen as a
                // Serializable extra.
                intent.putExtra("warnInfo", (Serializable) newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(0));
                startActivity(intent);
                break;
            case R.id.ll_fragment_home_hightemperature_copy://高温预警大蓝，橙，红，黄预警点击第二个
                Intent intent1 = new Intent();
                intent1.setClass(getContext(), HighTemperatureWarningActivity.class);
                intent1.putExtra("warnInfo", (Serializable) newHomeWeatherBean.getFarmInfoWeather().getWarnInfoList().get(1));
                startActivity(intent1);
                break;
            case R.id.btn_novice_demo://演示模式
                Intent intent2 = new Intent();
                intent2.setClass(getContext(), DemoMainActivity.class);
                startActivity(intent2);
                break;
            //制定计划
            case R.id.btn_make_plan:
                startActivity(new Intent(getContext(), StubbleSelectActivity.class));

                break;
            case R.id.iv_add_record_plan:
                // Role matrix: recording only opens CustomAddFarmActivity; planting only opens
                // FarmPlanAddActivity when farm_plat_checked is 1 and otherwise shows a permission
                // toast; both roles open FarmRecordAndPlanActivity when checked and otherwise
                // CustomAddFarmActivity; neither role shows the toast.
                if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") && !SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                    startActivity(new Intent(getActivity(), CustomAddFarmActivity.class));
                } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && !SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                    if (SharedPreferenceUtil.getUserInfo().farm_plat_checked == 1) {
                        startActivity(new Intent(getActivity(), FarmPlanAddActivity.class));
                    } else {
                        T.showShort(getParentActivity(), "您没有相应的权限，请确认权限后，重新登录即可！");
                    }
                } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                    if (SharedPreferenceUtil.getUserInfo().farm_plat_checked == 1) {
                        startActivity(new Intent(getActivity(), FarmRecordAndPlanActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), CustomAddFarmActivity.class));
                    }
                } else {
                    T.showShort(getParentActivity(), "您没有相应的权限，请确认权限后，重新登录即可！");
                }

                break;
            case R.id.iv_all_record:
                startActivity(new Intent(getActivity(), RecordFarmContainerActivity.class));
                break;
            case R.id.iv_msg_center:
                // The badge is hidden on entering the message centre; PersonalMsgStateReceiver
                // shows it again when a positive count is stored.
                badgeView.hide();
                badgeView.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), MessageCenterFirstActivity.class));
                break;
            // Collapsing switches to the week view and sets the container to 84dp; expanding
            // restores the month view and sets both the container and the month view to 288dp.
            // These are the heights isEmptyShow adds up, so the filler check after each switch
            // matches the new layout.
            case R.id.ll_expand_calendar:

                //日历控件操作
                if (mState == ScheduleState.OPEN) {
                    mState = ScheduleState.CLOSE;
                    // The arrow at 0 degrees marks the week view and at 180 degrees the month
                    // view.
                    iv_expand_calendar.setRotation(0);
                    mcvCalendar.setVisibility(View.INVISIBLE);
                    wcvCalendar.setVisibility(View.VISIBLE);
                    slSchedule.checkWeekCalendar();
                    LinearLayout.LayoutParams cParams = (LinearLayout.LayoutParams) ll_calendar_container.getLayoutParams();
                    cParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84, getResources().getDisplayMetrics());
                    ll_calendar_container.setLayoutParams(cParams);
                    isEmptyShow();
                } else {
                    iv_expand_calendar.setRotation(180);
                    mState = ScheduleState.OPEN;
                    mcvCalendar.setVisibility(View.VISIBLE);
                    wcvCalendar.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams cParams = (LinearLayout.LayoutParams) ll_calendar_container.getLayoutParams();
                    cParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, getResources().getDisplayMetrics());
                    ll_calendar_container.setLayoutParams(cParams);
                    RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mcvCalendar.getLayoutParams();
                    mParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, getResources().getDisplayMetrics());
                    mcvCalendar.setLayoutParams(mParams);
                    isEmptyShow();

                }

                break;
            case R.id.rl_top:
                startActivity(new Intent(getActivity(), WeatherForecastActivity.class));
                break;

            case R.id.tv_select_time:
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity());
                // The dialog works with one-based months, so the selection goes in as month + 1
                // and the picked month is reduced by 1 before updating the title and moving the
                // calendar.
                datePickerDialog.setDialogMode(1);
                datePickerDialog.setDate(mCurrentSelectYear, mCurrentSelectMonth + 1, mCurrentSelectDay);
                datePickerDialog.show();
                datePickerDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        resetMainTitleDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                        slSchedule.initData(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                    }
                });
                break;
            default:
                break;
        }

    }


    /**
     * The group position picks the status list and the target screen, and each screen gets the
     * task's farmInfoId and pushState. Nothing opens when NetUtil reports no network, and false is
     * returned in every case.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, final View view, int flatPos, int i1, long l) {
        // An empty childList means no task reply has filled it yet, so there is nothing to index.
        if (childList == null || childList.isEmpty()) {
            return false;
        }
        if (NetUtil.checkNet(getParentActivity())) {
            FarmInfoArrInfo arrInfo = childList.get(flatPos).get(i1);
            if (flatPos == 0) {
                Intent intent = new Intent(getActivity(), UnpublishedFarmWorkActivity.class);
                intent.putExtra("farmInfoId", arrInfo.farmInfoId);
                intent.putExtra("pushState", arrInfo.pushState);
                startActivity(intent);
            } else if (1 == flatPos) {
                Intent intent = new Intent(getActivity(), UnfinishedFarmWorkActivity.class);
                intent.putExtra("farmInfoId", arrInfo.farmInfoId);
                intent.putExtra("pushState", arrInfo.pushState);
                startActivity(intent);
            } else if (2 == flatPos) {
                Intent intent = new Intent(getActivity(), AwaitAssessmentActivity.class);
                intent.putExtra("farmInfoId", arrInfo.farmInfoId);
                intent.putExtra("pushState", arrInfo.pushState);
                startActivity(intent);
            } else if (3 == flatPos) {
                Intent intent = new Intent(getActivity(), FinishedFarmWorkActivity.class);
                intent.putExtra("farmInfoId", arrInfo.farmInfoId);
                intent.putExtra("pushState", arrInfo.pushState);
                startActivity(intent);
            }

        }
        return false;
    }

    /**
     * Returning true consumes the click, so groups cannot be toggled before task data exists;
     * otherwise false lets the list toggle, and the filler check is redone.
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

        if (childList == null || childList.size() == 0) {
            return true;
        }
        isEmptyShow();


        return false;
    }


    /**
     * No pinned header view is supplied, so updatePinnedHeader has nothing to update.
     */
    @Override
    public View getPinnedHeader() {
        return null;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

    }

    @Override
    public void onPageChange(int loadState, int index, int total) {

    }


    /**
     * Expanded groups show the arrow at 0 degrees and collapsed ones at 270 degrees.
     */
    private void judgeImageViewRotation(int position, ImageView iv) {
        boolean expanded = elv_plan.isGroupExpanded(position);
        if (expanded) {
            iv.setRotation(0f);
        } else {
            iv.setRotation(270f);
        }
    }

    /**
     * 组列表都打开，如果要以后需要缩放，放自定义类中
     */
    private void expandGroup() {
        for (int i = 0; i < 4; i++) {
            elv_plan.expandGroup(i);
        }
    }

    /**
     * 农事ListView的adapter
     */
    private void refreshList() {
        // The first call creates the adapter around childList and attaches it; later calls hand
        // the same list back and notify.
        if (adapter == null) {
            adapter = new ProductionPlanListAdapter(getActivity(), childList);
            elv_plan.setAdapter(adapter);
        } else {
            adapter.upDateList(childList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Measures the view with no size limit and returns its natural height or width, with a null
     * view counting as 0. A raw 0 spec equals makeMeasureSpec(0, UNSPECIFIED), since UNSPECIFIED
     * is 0, so neither dimension is constrained.
     */
    public static int getViewHeight(View view, boolean bHeight) {
        if (view == null) return 0;
        //UN SPECIFIED通常是程序员用来看尺寸的
        if (bHeight) {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED),
                    0);
            return view.getMeasuredHeight();
        } else {
            //第一个参数表示布局的宽度方向是UNSPECIFIED， 第二个参数则是高度方向的
            view.measure(
                    0,
                    View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED));
            return view.getMeasuredWidth();
        }
    }

    /**
     * Adds the calendar height for the current mode, 288dp open or 84dp closed, to the natural
     * heights of the toggle bar, task list and make-plan bar, and shows the filler ll_empty when
     * the sum is below the visible window height. With a 1800px window, a 1500px sum shows the
     * filler and a 1900px sum hides it.
     */
    public void isEmptyShow() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); // 此处是全屏或者半屏
        int viewHeight;
        int totalHeight;
        if (mState == ScheduleState.OPEN) {
            viewHeight = DisplayUtils.dp2px(getActivity(), 288);
            totalHeight = viewHeight + getViewHeight(ll_expand_calendar, true) + getViewHeight(elv_plan, true) + getViewHeight(llMakePlan, true);
            if (totalHeight < frame.height()) {
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                ll_empty.setVisibility(View.GONE);
            }
        } else {
            viewHeight = DisplayUtils.dp2px(getActivity(), 84);
            totalHeight = viewHeight + getViewHeight(ll_expand_calendar, true) + getViewHeight(elv_plan, true) + getViewHeight(llMakePlan, true);
            if (totalHeight < frame.height()) {

                ll_empty.setVisibility(View.VISIBLE);
            } else {
                ll_empty.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Rebuilds the badge if it is missing, then re-reads the stored unread count.
     */
    public class PersonalMsgStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (badgeView == null) {
                badgeView = new BadgeView(getActivity(), iv_msg_center);
            }
            setMsgNumber();//小红点
        }
    }

    /**
     * 接受刷新命令
     */
    public class RefreshBroadcast extends BroadcastReceiver {

        /**
         * Restarts the spin and reloads weather and the selected day's tasks; its own end message
         * is queued besides the one the weather reply queues, and the first to arrive stops the
         * spin.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_cloud_refresh.setVisibility(View.VISIBLE);
            iv_cloud_refresh.setAnimation(tweenAnimation.animRotate(360f, 0.5f, 0.5f));
            onRequestWeather();
            onRequestFarmArr(time);
            delayHandler.sendEmptyMessageDelayed(1, 5000);

        }
    }


    /**
     * 农事录入【刷新首页】
     */
    public class FarmWorkRefreshBroadcast extends BroadcastReceiver {

        /**
         * Reloads only the selected day's task list and leaves the weather as it is.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            onRequestFarmArr(time);

        }
    }

    /**
     * Each time the fragment is shown again, weather and the selected day's tasks are reloaded
     * without restarting the spin.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onRequestWeather();
            onRequestFarmArr(time);


        }
    }

    /**
     * Unregisters the receivers set up in initDate and registReceiver; getActivity() is used for
     * each, so the fragment must still be attached here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshBroadcast != null) {
            getActivity().unregisterReceiver(refreshBroadcast);
        }
        if (msgReceiver != null) {
            getActivity().unregisterReceiver(msgReceiver);
        }
        if (farmWorkRefreshBroadcast != null) {
            getActivity().unregisterReceiver(farmWorkRefreshBroadcast);
        }
    }
}
