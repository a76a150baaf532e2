/*
 * Shows a calendar header with the selected day's title above an expandable list of farm tasks in
 * four groups, and lets the calendar switch between a 288dp month view and an 84dp week view.
 * onCreateView runs initView, which lays out the expanded state and then calls initDate. initDate
 * loads the month names, sets the selected date, parses a hard-coded JSON body into childList and
 * binds it through refreshList. Date picks from the calendar widget or the picker dialog go
 * through resetMainTitleDate. mState is shared: the expand toggle flips it and isEmptyShow reads
 * it to choose the calendar height.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ProductionPlanListAdapter;
import com.evdeto.farming.bean.FarmInfoArrInfo;
import com.evdeto.farming.bean.HomeFarmListBean;
import com.evdeto.farming.ui.DemoPublishdeActivity;
import com.evdeto.farming.ui.DemoRecordFarmContainerActivity;
import com.evdeto.farming.ui.DemoStubbleSelectActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.widget.DatePickerDialog;
import com.evdeto.farming.widget.pinnedheaderlistview.NoScollPinnedHeaderExpandableListView;
import com.alibaba.fastjson.JSON;
import com.jeek.calendar.widget.calendar.OnCalendarClickListener;
import com.jeek.calendar.widget.calendar.month.MonthCalendarView;
import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.jeek.calendar.widget.calendar.schedule.ScheduleState;
import com.jeek.calendar.widget.calendar.week.WeekCalendarView;
import com.jimmy.common.data.ScheduleDao;

import java.util.ArrayList;
import java.util.Calendar;

public class DemoFarmingEventFragment extends Fragment implements OnCalendarClickListener, View.OnClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Numbered 0 to 3, the same range as the group positions that onChildClick handles.
     */
    public static final int MARK_UNPUBLISH = 0;      //未发布的任务任务
    public static final int MARK_UNFINISH = 1;        //未完成
    public static final int MARK_UNCHECK = 2;        //未验收
    public static final int MARK_FINISHED = 3;  //已验收

    //上部分时间选择得到的变量
    private String[] mMonthText;
    /**
     * Selected date in Calendar conventions: the month is 0-based (0 to 11), while the picker
     * dialog works with 1-based months.
     */
    private int mCurrentSelectYear;
    private int mCurrentSelectMonth;
    private int mCurrentSelectDay;

    private LinearLayout llExpandCalendar;
    private MonthCalendarView mcvCalendar;
    private RelativeLayout rlMonthCalendar;
    private WeekCalendarView wcvCalendar;
    private ScheduleLayout slSchedule;

    //底部视图
    private ImageView ivExpandCalendar;

    private LinearLayout llEmpty;
    private NoScollPinnedHeaderExpandableListView elvPlan;
    private Button btnMakePlan;

    private LinearLayout ll_calendar_container;
    private TextView tvSelectTime;
    private ImageView ivAllRecord;
    private TextView tvDemoMainExit;

    /**
     * OPEN means the month view is showing and CLOSE means the week view is showing; isEmptyShow
     * depends on it, so it must be updated before that method runs.
     */
    private ScheduleState mState;

    /**
     * Millisecond value of the selected day, set in resetMainTitleDate from
     * DateManager.stringToDate.
     */
    private long time;

    /**
     * One inner list per expandable group, in the order set by initDate: index 0 to 3 becomes
     * groupPosition 0 to 3 in onChildClick.
     */
    private ArrayList<ArrayList<FarmInfoArrInfo>> childList = new ArrayList<>();

    private ProductionPlanListAdapter adapter;
    private ScrollView slDemoFragmentFarmingEvent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_demo_farming_event, container, false);
        // initView must run before initListener, because initListener dereferences the view fields
        // that initView fills.
        initView(view);
        initListener();
        // By this point initView has already bound an adapter to elvPlan via initDate, so clearing
        // it here makes the next refreshList build a new adapter instead of updating that one.
        adapter = null;
        return view;
    }

    private void initListener() {
        llExpandCalendar.setOnClickListener(this);
        tvSelectTime.setOnClickListener(this);
        elvPlan.setOnChildClickListener(this);
        // The fragment receives both onClickDate and onPageChange from the schedule layout.
        slSchedule.setOnCalendarClickListener(this);
        ivAllRecord.setOnClickListener(this);
        btnMakePlan.setOnClickListener(this);
        tvDemoMainExit.setOnClickListener(this);
    }

    private void initView(View view) {
        llExpandCalendar = (LinearLayout) view.findViewById(R.id.ll_expand_calendar);

        // Immediately overwritten below with OPEN, so the screen always starts expanded.
        mState = ScheduleState.CLOSE;
        mcvCalendar = (MonthCalendarView) view.findViewById(R.id.mcvCalendar);//月view
        rlMonthCalendar = (RelativeLayout) view.findViewById(R.id.rlMonthCalendar);
        wcvCalendar = (WeekCalendarView) view.findViewById(R.id.wcvCalendar);//周日历
        slSchedule = (ScheduleLayout) view.findViewById(R.id.slSchedule);//日历的父布局

        ivExpandCalendar = (ImageView) view.findViewById(R.id.iv_expand_calendar);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        elvPlan = (NoScollPinnedHeaderExpandableListView) view.findViewById(R.id.elv_plan);

        btnMakePlan = (Button) view.findViewById(R.id.btn_make_plan);
        ll_calendar_container = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        tvSelectTime = (TextView) view.findViewById(R.id.tv_select_time);
        ivAllRecord = (ImageView) view.findViewById(R.id.iv_all_record);
        tvDemoMainExit = (TextView) view.findViewById(R.id.tv_demo_main_exit);
        slDemoFragmentFarmingEvent = (ScrollView) view.findViewById(R.id.sl_demo_fragment_farming_event);
        // Posted so that the scroll runs after the first layout pass, when the ScrollView has a
        // measured child to scroll.
        slDemoFragmentFarmingEvent.post(new Runnable() {
            @Override
            public void run() {
                slDemoFragmentFarmingEvent.fullScroll(ScrollView.FOCUS_UP);//滚到顶部
            }
        });



        //初始化需要调整为展开模式
        ivExpandCalendar.setRotation(180);//旋转掉个
        mState = ScheduleState.OPEN;
        mcvCalendar.setVisibility(View.VISIBLE);
        wcvCalendar.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_calendar_container.getLayoutParams(); //取控件当前的布局参数

        // Converts 288dp to pixels for the current density: at a density of 3.0 this is 864 px.
        linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, getResources().getDisplayMetrics());// 控件的高设成288dp
        ll_calendar_container.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        // The month view gets the same 288dp height as its container, so the expanded layout fills
        // the whole container.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mcvCalendar.getLayoutParams();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, getResources().getDisplayMetrics());
        mcvCalendar.setLayoutParams(layoutParams);
        // Runs while mState is OPEN, so the 288dp height is used in the sum.
        isEmptyShow();
        // Must come after the views are found: initDate calls resetMainTitleDate and refreshList,
        // which use tvSelectTime, llEmpty and elvPlan.
        initDate();
    }

    /**
     * 重新设置主活动的时间
     *
     * @param year
     * @param month
     * @param day
     */
    public void resetMainTitleDate(int year, int month, int day) {
        // Reads the current year from the device clock; only the year is compared, so a date in
        // the current year shows no year prefix.
        Calendar now = Calendar.getInstance();
        StringBuilder mainTitleDate = new StringBuilder();
        // month indexes mMonthText directly, so it must be 0-based and mMonthText must already be
        // loaded by initDate, or this throws.
        if (year == now.get(Calendar.YEAR)) {
            //如果是本年
            mainTitleDate.append(mMonthText[month]);
        } else {
            //不是本年
            mainTitleDate.append(String.format("%s%s", String.format(getString(R.string.calendar_year), year),
                    mMonthText[month]));
        }
        // Appends the formatted day, two spaces and the weekday text from DateManager.getWeek2.
        mainTitleDate.append(String.format(getString(R.string.calendar_day), day)).append("  ").append(DateManager.getWeek2(year, month, day));
        tvSelectTime.setText(mainTitleDate);
        setCurrentSelectDate(year, month, day);
        // The month is written 1-based here, so month index 8 is written as 9.
        time = DateManager.stringToDate(year + "-" + String.valueOf(month + 1) + "-" + day).getTime();

        // Recomputed after every date change, because the list and header heights it sums may have
        // changed.
        isEmptyShow();
    }

    private void initDate() {
        // Loaded before the first resetMainTitleDate call, which indexes this array.
        mMonthText = getResources().getStringArray(R.array.calendar_month);
        Calendar now = Calendar.getInstance();
        // Redundant with the next call, since resetMainTitleDate also stores the date.
        setCurrentSelectDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        resetMainTitleDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        String body = "{\n" +
                "  \"invoke_result\":\"INVOKE_SUCCESS\",\n" +
                "  \"farmInfos\":{\n" +
                "    \"unReviewFarmInfoArr\":[\n" +
                "      {\n" +
                "        \"farmInfoId\":125032,\n" +
                "        \"plantName\":\"黄瓜(白)\",\n" +
                "        \"tunnelName\":\"1号温室水果\",\n" +
                "        \"typeName\":\"采收\",\n" +
                "        \"pushState\":1,\n" +
                "        \"plantImg\":\"http://img.cdn.example/images/plant/1.jpg\"\n" +
                "      },\n" +
                "{\n" +
                "        \"farmInfoId\":125032,\n" +
                "        \"plantName\":\"黄瓜(白)\",\n" +
                "        \"tunnelName\":\"1号温室水果\",\n" +
                "        \"typeName\":\"采收\",\n" +
                "        \"pushState\":1,\n" +
                "        \"plantImg\":\"http://img.cdn.example/images/plant/1.jpg\"\n" +
                "      }\n" +
                "    ],\n" +
                "    \"unFinshFarmInfoArr\":[\n" +

                "{\n" +
                "        \"farmInfoId\":125032,\n" +
                "        \"plantName\":\"黄瓜(白)\",\n" +
                "        \"tunnelName\":\"1号温室水果\",\n" +
                "        \"typeName\":\"采收\",\n" +
                "        \"pushState\":2,\n" +
                "        \"plantImg\":\"http://img.cdn.example/images/plant/1.jpg\"\n" +
                "      },\n" +
                "{\n" +
                "        \"farmInfoId\":125032,\n" +
                "        \"plantName\":\"黄瓜(白)\",\n" +
                "        \"tunnelName\":\"1号温室水果\",\n" +
                "        \"typeName\":\"采收\",\n" +
                "        \"pushState\":2,\n" +
                "        \"plantImg\":\"http://img.cdn.example/images/plant/1.jpg\"\n" +
                "      }\n" +

                "      \n" +
                "    ],\n" +
                "    \"unExamineFarmInfoArr\":[\n" +
                "{\n" +
                "        \"farmInfoId\":125032,\n" +
                "        \"plantName\":\"黄瓜(白)\",\n" +
                "        \"tunnelName\":\"1号温室水果\",\n" +
                "        \"typeName\":\"采收\",\n" +
                "        \"pushState\":3,\n" +
                "        \"plantImg\":\"http://img.cdn.example/images/plant/1.jpg\"\n" +
                "      },\n" +
                "\n" +
                "\n" +
                "      {\n" +
                "        \"farmInfoId\":124882,\n" +
                "        \"plantName\":\"红枸杞\",\n" +
                "        \"tunnelName\":\"排序地块3\",\n" +
                "        \"typeName\":\"拉蔓\",\n" +
                "        \"pushState\":3,\n" +
                "        \"plantImg\":\"http://img.cdn.example/images/plant/2.jpg\"\n" +
                "      }\n" +
                "    ],\n" +
                "    \"finshFarmInfoArr\":[\n" +
                "{\n" +
                "        \"farmInfoId\":222222,\n" +
                "        \"plantName\":\"黄瓜(白)\",\n" +
                "        \"tunnelName\":\"1号温室水果\",\n" +
                "        \"typeName\":\"采收\",\n" +
                "        \"pushState\":4,\n" +
                "        \"plantImg\":\"http://img.cdn.example/images/plant/1.jpg\"\n" +
                "      },\n" +
                "{\n" +
                "        \"farmInfoId\":111111,\n" +
                "        \"plantName\":\"黄瓜(白)\",\n" +
                "        \"tunnelName\":\"1号温室水果\",\n" +
                "        \"typeName\":\"采收\",\n" +
                "        \"pushState\":4,\n" +
                "        \"plantImg\":\"http://img.cdn.example/images/plant/1.jpg\"\n" +
                "      }\n" +
                "      \n" +
                "    ],\n" +
                "    \"dayFarmInfoArr\":[\n" +
                "      {\n" +
                "        \"dayTime\":1505750400000,\n" +
                "        \"dayFarmCount\":1\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}";
        // fastjson maps the body's farmInfos object onto HomeFarmListBean; each array becomes the
        // list that is added below.
        HomeFarmListBean bean = JSON.parseObject(body, HomeFarmListBean.class);
        // Cleared first so that a repeated call replaces the four groups instead of appending four
        // more.
        childList.clear();

        // The order of these adds fixes the group positions: 0 unReview, 1 unFinsh, 2 unExamine, 3
        // finsh. onChildClick relies on this order.
        childList.add(bean.farmInfos.unReviewFarmInfoArr);
        childList.add(bean.farmInfos.unFinshFarmInfoArr);
        childList.add(bean.farmInfos.unExamineFarmInfoArr);
        childList.add(bean.farmInfos.finshFarmInfoArr);
        refreshList();//用示例数据刷新列表
        setRedPoint();//为当前参数设置小红点
    }

    private void setRedPoint() {
        // Uses the application context so that the DAO does not hold on to the host activity.
        ScheduleDao.getInstance(getActivity().getApplicationContext()).delete();
        // Removes the task hint mark for the currently selected day in the schedule layout.
        slSchedule.removeTaskHint(mCurrentSelectDay);
    }

    private void refreshList() {
        // The first call creates the adapter and binds it to elvPlan. Later calls hand the same
        // childList object to upDateList and then notify the list to redraw.
        if (adapter == null) {
            adapter = new ProductionPlanListAdapter(getActivity(), childList);
            elvPlan.setAdapter(adapter);
        } else {
            adapter.upDateList(childList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_make_plan://跳转选择这块地，开始添加农活
                Intent i = new Intent(getActivity(), DemoStubbleSelectActivity.class);
                startActivity(i);
                break;
            case R.id.iv_all_record://跳转到农事活动管理模块
                Intent i2 = new Intent(getActivity(), DemoRecordFarmContainerActivity.class);
                startActivity(i2);
                break;
            // Toggles between the two calendar modes. INVISIBLE keeps each hidden calendar's
            // layout space, while the container height decides how much is shown.
            case R.id.ll_expand_calendar://展开或收起日历
                if (mState == ScheduleState.OPEN) {
                    mState = ScheduleState.CLOSE;
                    ivExpandCalendar.setRotation(0);
                    mcvCalendar.setVisibility(View.INVISIBLE);
                    wcvCalendar.setVisibility(View.VISIBLE);//重设显示的视图
                    // Asks the schedule layout to switch to its week view.
                    slSchedule.checkWeekCalendar();


                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_calendar_container.getLayoutParams(); //取控件当前的布局参数
                    // 84dp, one week row, matching the 84 that isEmptyShow adds while mState is
                    // CLOSE.
                    linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84, getResources().getDisplayMetrics());// 控件的高设成84dp
                    ll_calendar_container.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                    // Called after mState changes, so the sum uses the 84dp height.
                    isEmptyShow();
                } else {
                    ivExpandCalendar.setRotation(180);
                    mState = ScheduleState.OPEN;
                    mcvCalendar.setVisibility(View.VISIBLE);
                    wcvCalendar.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_calendar_container.getLayoutParams(); //取控件当前的布局参数

                    // Restores the 288dp container and month view heights that initView sets.
                    linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, getResources().getDisplayMetrics());// 控件的高设成288dp
                    ll_calendar_container.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mcvCalendar.getLayoutParams();
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, getResources().getDisplayMetrics());
                    mcvCalendar.setLayoutParams(layoutParams);
                    isEmptyShow();
                }
                break;
            case R.id.tv_demo_main_exit://关闭当前页面
                // Finishes the host activity, not only this fragment.
                getActivity().finish();
                break;
            case R.id.tv_select_time://选择日期
                DatePickerDialog dd = new DatePickerDialog(getActivity());
                // The dialog receives a 1-based month, so the stored index 8 is shown as month 9.
                dd.setDialogMode(1);
                dd.setDate(mCurrentSelectYear, mCurrentSelectMonth + 1, mCurrentSelectDay);
                dd.show();
                // Registered after show(), which is fine, since the listener only fires on a later
                // pick by the user.
                dd.setDatePickListener(new DatePickerDialog.OnDatePickListener() {

                    @Override
                    public void onClick(String year, String month, String day) {
                        // The picker returns strings with a 1-based month; subtracting 1 brings
                        // the month back to the 0-based form that resetMainTitleDate and
                        // mMonthText expect. Non-numeric text would make parseInt throw
                        // NumberFormatException.
                        resetMainTitleDate(Integer.parseInt(year), Integer.parseInt(month) - 1,
                                Integer.parseInt(day));
                        // Moves the calendar widget to the picked date as well, so that it and the
                        // title stay in sync.
                        slSchedule.initData(Integer.parseInt(year), Integer.parseInt(month) - 1,
                                Integer.parseInt(day));
                    }
                });
                break;


        }
    }


    /**
     * 设置当前选择的日期
     */
    private void setCurrentSelectDate(int currentSelectYear, int currentSelectMonth, int currentSelectDay) {
        mCurrentSelectYear = currentSelectYear;
        mCurrentSelectMonth = currentSelectMonth;
        mCurrentSelectDay = currentSelectDay;
    }

    /**
     * 根据高度，决定是否展示空视图
     */
    public void isEmptyShow() {
        // Filled with the visible area of the window, which excludes system bars; only its height
        // is used.
        Rect rect = new Rect();// Rect(left, top, right, bottom)
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Sums the calendar height for the current mode plus the natural heights of the expand
        // bar, the list and the button. If the sum is below the visible height, the llEmpty spacer
        // is shown to fill the gap. For example, with 1800 px visible and a sum of 1500 px, the
        // spacer becomes VISIBLE; otherwise it is GONE.
        if (mState == ScheduleState.OPEN) {
            if (DisplayUtils.dp2px(getActivity(), 288) + getViewHeight(llExpandCalendar, true) + getViewHeight(elvPlan, true)
                    + getViewHeight(btnMakePlan, true) < rect.height()) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.GONE);
            }
        } else {
            if (DisplayUtils.dp2px(getActivity(), 84) + getViewHeight(llExpandCalendar, true) + getViewHeight(elvPlan, true)
                    + getViewHeight(btnMakePlan, true) < rect.height()) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns the view's natural size with no parent limits: its height when isHeight is true,
     * otherwise its width. A null view counts as 0. The spec 0 equals makeMeasureSpec(0,
     * UNSPECIFIED), so both dimensions are measured unconstrained. The call re-measures the view,
     * which overwrites its current measured size.
     */
    public static int getViewHeight(View view, boolean isHeight) {
        if (null == view)
            return 0;
        int viewHeight = 0;
        if (isHeight) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), 0);
            viewHeight = view.getMeasuredHeight();
        } else {
            view.measure(0, View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            viewHeight = view.getMeasuredWidth();
        }
        return viewHeight;
    }

    /**
     * 列表栏目的点击
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Guards against an empty list; otherwise each group position 0 to 3 maps to statusCode 1
        // to 4, the same numbers as the pushState values in that group's sample entries. Any other
        // position starts the activity without a statusCode extra.
        if (childList == null || childList.isEmpty())
            return false;
        Intent intent = new Intent(getActivity(), DemoPublishdeActivity.class);
        if (groupPosition == 0) {
            intent.putExtra("statusCode", 1);
        } else if (1 == groupPosition) {
            intent.putExtra("statusCode", 2);
        } else if (2 == groupPosition) {
            intent.putExtra("statusCode", 3);
        } else if (3 == groupPosition) {
            intent.putExtra("statusCode", 4);
        }
        startActivity(intent);

        // Returns false, so the click is reported as not handled.
        return false;
    }

    /**
     * Returns the host cast to MainActivity, or null when the fragment is detached or hosted by a
     * different activity type.
     */
    private MainActivity getParentActivity() {
        if (getActivity() == null)
            return null;
        else if (getActivity() instanceof MainActivity)
            return (MainActivity) getActivity();
        else
            return null;
    }

    @Override
    public void onPageChange(int year, int month, int day) {

    }

    @Override
    public void onClickDate(int year, int month, int day) {
        // resetMainTitleDate stores the same date again, so the title, time and spacer are all
        // refreshed from this single call.
        setCurrentSelectDate(year, month, day);
        resetMainTitleDate(year, month, day);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only reacts when the fragment becomes visible again, and then posts a scroll back to the
        // top, just as initView does at creation.
        if (hidden)
            return;
        slDemoFragmentFarmingEvent.post(new Runnable() {
            @Override
            public void run() {
                slDemoFragmentFarmingEvent.fullScroll(ScrollView.FOCUS_UP);//滚到顶部
            }
        });
    }
}
