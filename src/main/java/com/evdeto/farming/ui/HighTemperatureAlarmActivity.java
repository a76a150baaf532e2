/*
 * Shows alarm records in four swipeable tabs (all, environment, maturity, pest), each an
 * expandable list inside a pull-to-refresh frame. A pull or delayed auto-refresh resets that tab's
 * page counter and sends the shared "app.get.environment.alarm" request with a category code;
 * dragging at the bottom of a list raises the counter and asks for the next page. onHandleResponse
 * picks the target tab from the category of the last request, groups the alarms by day through
 * getAlarmList, and the fill methods bind or notify that tab's adapter and expand every group.
 * Tapping an alarm opens the detail screen, and the group/child pairs it returns are collected for
 * the all-alarm adapter. Checking a radio moves the pager, and selecting a page restyles the
 * radios.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AllAlarmAdapter;
import com.evdeto.farming.adapter.EnvironmentAlarmAdapter;
import com.evdeto.farming.adapter.MaturityAlarmAdapter;
import com.evdeto.farming.adapter.PestAlarmAdapter;
import com.evdeto.farming.adapter.WarmAdapter;
import com.evdeto.farming.bean.AlarmPosition;
import com.evdeto.farming.bean.EnvironmentAlarmInfo;
import com.evdeto.farming.bean.EnvironmentAlarmTwoInfo;
import com.evdeto.farming.bean.EnvironmentAlarmproBean;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

// 此类的目的是为了告警信息
public class HighTemperatureAlarmActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup rg_hightemperature;
	private View foothightempListView;
	private View footenvironmentListView;
	private View footmuturityListView;
	private View footdiseaseListView;
	private RadioButton radio_all;
	private RadioButton radio_environment;
	private RadioButton radio_muturity;
	private RadioButton radio_disease;
	private ViewPager pager;
	/**
	 * Four inflated pages in fixed order: 0 all alarms, 1 environment, 2 maturity, 3 pest. The
	 * same index is the pager item, the flagNum used by load-more and the position passed to
	 * setreFreshComplete.
	 */
	private List<View> listViews;
	private List<EnvironmentAlarmInfo> allAlarm;
	private List<EnvironmentAlarmInfo> environmentAlarm;
	private List<EnvironmentAlarmInfo> maturityAlarm;
	private List<EnvironmentAlarmInfo> pestAlarm;
	ExpandableListView elv;
	/**
	 * Group/child pairs returned from the detail screen. This list object is handed to
	 * AllAlarmAdapter when fillData first builds it, and entries are only ever appended, so a pair
	 * reported twice appears twice.
	 */
	private ArrayList<AlarmPosition> positions = new ArrayList<AlarmPosition>();

	/**
	 * Reassigned for every page inside the initPagerViews loop, then set to page 0's frame by
	 * firstRequest; ptrFrame1 to ptrFrame3 are assigned only in firstRequest.
	 */
	PtrClassicFrameLayout ptrFrame;
	private PtrClassicFrameLayout ptrFrame1;
	private PtrClassicFrameLayout ptrFrame2;
	private PtrClassicFrameLayout ptrFrame3;
	/**
	 * currentGroup and currentChild hold the last pair read in onActivityResult; the same pair is
	 * also appended to positions.
	 */
	private int currentGroup;
	private int currentChild;
	private int visibleItemCount;
	protected int totalItemCount;
	/**
	 * One flag for all four lists, written by whichever list scrolled last; it becomes true once a
	 * list has more rows than fit on screen.
	 */
	protected boolean canLoadMore;
	/**
	 * Per-tab day lists that the adapters display; each element is one day with its alarms, built
	 * up page by page by getAlarmList.
	 */
	private ArrayList<EnvironmentAlarmInfo> allList;
	private ArrayList<EnvironmentAlarmInfo> environList;
	private ArrayList<EnvironmentAlarmInfo> maturityList;
	private ArrayList<EnvironmentAlarmInfo> pestList;
	private AllAlarmAdapter allAlarmAdapter;
	private EnvironmentAlarmAdapter environmentAlarmAdapter;
	private MaturityAlarmAdapter maturityAlarmAdapter;
	private PestAlarmAdapter pestAlarmAdapter;
	private ArrayList<EnvironmentAlarmTwoInfo> environTwoInfos = new ArrayList<EnvironmentAlarmTwoInfo>();
	private ArrayList<EnvironmentAlarmTwoInfo> matTwoInfos = new ArrayList<EnvironmentAlarmTwoInfo>();
	private ArrayList<EnvironmentAlarmTwoInfo> pestTwoInfos = new ArrayList<EnvironmentAlarmTwoInfo>();
    /**
     * Year-date of the last alarm received for the all tab, passed into getAlarmList so that a new
     * page starting on that same day extends the previous day group instead of opening a second
     * header for it; reset to null on a page-0 reply.
     */
    private String lastGroupDate;
    private String lastGroupDateEnviron; //环境日期的分组
    private String lastGroupDateMau;
    private String lastGroupDatePest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hightemperature_alarm);
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomTitle("环境告警");
		// initView looks up views in the layout, so it has to run after setContentView.
		initView();
	}

	private Context context = this;
    public static final int STRPOSITION = 666;

	private void initView() {
        // The lists exist before any request, so onHandleResponse can always clear and append to
        // them.
        allList = new ArrayList<>();
        environList = new ArrayList<>();
        maturityList = new ArrayList<>();
        pestList = new ArrayList<>();

		// This call overrides the visibility set in onCreate, so the second action-bar button ends
		// up gone.
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setText("全部已读");
		btn_actionbar_right.setOnClickListener(this);

		// Load-more footers, one per page, all inflated from the same layout; removeFooterView
		// takes them off a page's list.
		foothightempListView = View.inflate(context, R.layout.main_listview_loadmore_footer, null);
		footenvironmentListView = View.inflate(context, R.layout.main_listview_loadmore_footer, null);
		footmuturityListView = View.inflate(context, R.layout.main_listview_loadmore_footer, null);
		footdiseaseListView = View.inflate(context, R.layout.main_listview_loadmore_footer, null);

		rg_hightemperature = (RadioGroup) findViewById(R.id.rg_hightemperature);
		radio_all = (RadioButton) findViewById(R.id.radio_all);
		radio_environment = (RadioButton) findViewById(R.id.radio_environment);
		radio_muturity = (RadioButton) findViewById(R.id.radio_muturity);
		radio_disease = (RadioButton) findViewById(R.id.radio_disease);

		pager = (ViewPager) findViewById(R.id.viewpager);
		// Checking a radio moves the pager to the matching page; for the three category tabs it
		// also schedules a delayed auto-refresh, so opening a tab reloads its first page.
		rg_hightemperature.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (pager == null) {
					return;
				}
				switch (checkedId) {
					case R.id.radio_all:
						pager.setCurrentItem(0);
						break;
					case R.id.radio_environment:
						pager.setCurrentItem(1);
						firstEnvironRequst();
						break;
					case R.id.radio_muturity:
						pager.setCurrentItem(2);
						firstManRequest();
						break;
					case R.id.radio_disease:
						pager.setCurrentItem(3);
						firstPestRequest();
						break;
				}
			}
		});
		// The pages must exist before firstRequest, which reads all four from listViews to find
		// their refresh frames.
		initPagerViews();
        if (context != null && listViews != null && !listViews.isEmpty()) {
            firstRequest();
        }else {
            if (context == null && listViews != null && !listViews.isEmpty()) {
                removeFooterView(0, foothightempListView);
                removeFooterView(1, footenvironmentListView);
                removeFooterView(2, footdiseaseListView);
                removeFooterView(3, footmuturityListView);
            }
        }

	}

	/**
	 * Runs autoRefresh one second later on the UI thread; the refresh enters the page-1 handler
	 * from initPagerViews, which sets environmentPage to 0 and calls onRequestEnvironment.
	 */
	private void firstEnvironRequst() {
		ptrFrame1.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame1.autoRefresh();
			}
		},1000);
	}

	/**
	 * Same one-second delayed refresh for page 2, ending in muturityPage = 0 and
	 * onRequestMutunity.
	 */
	private void firstManRequest() {
		ptrFrame2.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame2.autoRefresh();
			}
		},1000);
	}

	/**
	 * Same one-second delayed refresh for page 3, ending in diseasePage = 0 and onRequestDisease.
	 */
	private void firstPestRequest() {
		ptrFrame3.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame3.autoRefresh();
			}
		},1000);
	}

	/**
	 * Stores the refresh frame of each page and schedules the all tab's first load; the category
	 * tabs load only when they are selected.
	 */
	private void firstRequest() {
		ptrFrame = (PtrClassicFrameLayout) listViews.get(0).findViewById(R.id.ptr_header_list_view_frame);
		ptrFrame1 = (PtrClassicFrameLayout) listViews.get(1).findViewById(R.id.ptr_header_list_view_frame);
		ptrFrame2 = (PtrClassicFrameLayout) listViews.get(2).findViewById(R.id.ptr_header_list_view_frame);
		ptrFrame3 = (PtrClassicFrameLayout) listViews.get(3).findViewById(R.id.ptr_header_list_view_frame);
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.autoRefresh();
			}
		}, 1000);


	}


    private void initPagerViews() {
		listViews = new ArrayList<>();
		// With no context, no page is built and listViews stays empty, so initView then skips
		// firstRequest.
		if (context == null) return;
		// Every page uses the same layout, so each page's frame and list are found by the same
		// ids.
		for (int i = 0; i < 4; i++) {
			View view = View.inflate(context, R.layout.elv_environment_alarm, null);
			ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_header_list_view_frame);
			elv = (ExpandableListView) view.findViewById(R.id.elv_alarm);
			elv.setGroupIndicator(null);
			// Consuming group clicks keeps day groups from collapsing; the fill methods expand
			// every group after each update.
			elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});
			// 点一条告警打开详情；在详情里忽略时，位置由 onActivityResult 收回
			elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// The group is the day entry: its day_time is sent as the header text, and
					// childPosition indexes that day's alarm list.
					EnvironmentAlarmInfo group = (EnvironmentAlarmInfo) parent.getExpandableListAdapter().getGroup(groupPosition);
					Intent intent = new Intent(context, EnvironmentAlarmDetailsActivity.class);
					intent.putExtra("child", group.environment_alarm_array.get(childPosition));
					intent.putExtra("data", group.day_time);
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					// Request code 0 is never checked in onActivityResult; any returned intent
					// that carries data is recorded.
					startActivityForResult(intent, 0);
					return true;
				}
			});
			// Finger movement is divided by 1.7, and a refresh needs a pull past 1.2 times the
			// header height. With pull-to-refresh off, it starts on release rather than mid-pull.
			ptrFrame.setResistance(1.7f);
			ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
			ptrFrame.setDurationToClose(200);
			ptrFrame.setDurationToCloseHeader(1000);

			ptrFrame.setPullToRefresh(false);
			// The header stays visible while the request runs, until a fill method or
			// setreFreshComplete calls refreshComplete.
			ptrFrame.setKeepHeaderWhenRefresh(true);
			final StoreHouseHeader header = new StoreHouseHeader(context);
			header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
			header.setTextColor(Color.BLACK);
			header.initWithString("Farming");



			ptrFrame.addPtrUIHandler(header);
			ptrFrame.setHeaderView(header);
			ptrFrame.addPtrUIHandler(header);
			// Each page gets a handler that resets its own counter to 0 before requesting, so a
			// pull or autoRefresh always reloads from the first page; checkCanDoRefresh allows the
			// pull only while the list is scrolled to its top.
			if (i == 0) {
				ptrFrame.setPtrHandler(new PtrHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						page = 0;
						onRequest();
					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
						return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
					}
				});
			}else if (i == 1){
				ptrFrame.setPtrHandler(new PtrHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						environmentPage = 0;
						onRequestEnvironment();
					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
						return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
					}
				});
			}else if (i == 2){
				ptrFrame.setPtrHandler(new PtrHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						muturityPage =  0;
						onRequestMutunity();
					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
						return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
					}
				});
			}else if (i == 3){
				ptrFrame.setPtrHandler(new PtrHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						diseasePage= 0;
						onRequestDisease();
					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
						return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
					}
				});
			}
			// flagNum selects which counter and request loadMoreListItem uses: 0 all, 1
			// environment, 2 maturity, 3 pest.
			if (i == 0) {
				setScrollLing(elv, foothightempListView, 0);
			}else if(i == 1){
				setScrollLing(elv, foothightempListView, 1);
			}else if (i == 2){
				setScrollLing(elv, foothightempListView, 2);
			}else {
				setScrollLing(elv, foothightempListView, 3);
			}
			listViews.add(view);

		}
		// The pager adapter is set only after all four pages are in listViews.
		refreshViewPager();

	}

	/**
	 * Load-more listener that fires when scrolling stops with the last row visible; when every row
	 * fits on screen, it clears canLoadMore and takes the footer off the list.
	 */
	protected void setScrollListener(final ExpandableListView elv1, final View footView, final int flagNum) {
		elv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore) {
					L.i("log", "view.getLastVisiblePosition():"+view.getLastVisiblePosition()+",view.getCount() - 1:"+(view.getCount() - 1));
					loadMoreListItem(flagNum);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				HighTemperatureAlarmActivity.this.visibleItemCount = visibleItemCount;
				HighTemperatureAlarmActivity.this.totalItemCount = totalItemCount;
				L.i("log", "firstVisibleItem:"+firstVisibleItem+",visibleItemCount:"+visibleItemCount+",totalItemCount:"+totalItemCount);
				if (visibleItemCount < totalItemCount) {
					canLoadMore = true;
				} else {
					canLoadMore = false;
					if (elv1.getFooterViewsCount() > 0) {
						elv1.removeFooterView(footView);
					}
				}
			}
		});
	}

	// 添加底部加载更多
	private void loadMoreListItem(int flagNum) {
		// isFilling blocks a second load-more until the current reply or failure clears it. The
		// flag is shared, so a pending load on one tab also blocks the others.
		if (isFilling) {
			return;
		}
		isFilling = true;
		if (flagNum == 0) {
			// The counter is raised before the request, and an empty reply lowers it again, so the
			// next load-more asks for the same page. Example: page 2 comes back empty, page drops
			// to 1, and the next bottom drag requests 2 again.
			page++;
			onRequest();

		} else if (flagNum == 1) {
			environmentPage++;
			onRequestEnvironment();
		} else if (flagNum == 2) {
			muturityPage++;
			onRequestMutunity();
		}else if (flagNum == 3){
			diseasePage++;
			onRequestDisease();
		}
	}

	private boolean isFilling = false;
	private int page=0;
	private int environmentPage=0;
	private int muturityPage=0;
	private int diseasePage =0;
	/**
	 * Category of the most recent request: 99 all, 0 environment, 1 maturity, 2 pest.
	 * onHandleResponse reads this field, not the reply, to pick the tab the reply fills.
	 */
	private int alert_type;
	/**
	 * All four request methods send the same action with the stored verify value, a category code
	 * and that tab's page number; they differ only in alert_type and counter.
	 */
	private void onRequest() {
		if (context != null) {
			alert_type = 99;
			JSONObject paramsobj = new JSONObject();
			paramsobj.put("verify", SharedPreferenceUtil.getVerify());
			paramsobj.put("alert_type", alert_type);
			paramsobj.put("pages", page);
			((BaseActivity) context).executeRequest("app.get.environment.alarm", paramsobj.toJSONString(), false);
		}
	}
	private void onRequestEnvironment() {
		if (context != null) {
			alert_type = 0;
			JSONObject paramsobj = new JSONObject();
			paramsobj.put("verify", SharedPreferenceUtil.getVerify());
			paramsobj.put("alert_type", alert_type);
			paramsobj.put("pages", environmentPage);
			((BaseActivity) context).executeRequest("app.get.environment.alarm", paramsobj.toJSONString(), false);
		}
	}
	private void onRequestMutunity() {
		if (context != null) {
			alert_type = 1;
			JSONObject paramsobj = new JSONObject();
			paramsobj.put("verify", SharedPreferenceUtil.getVerify());
			paramsobj.put("alert_type", alert_type);
			paramsobj.put("pages", muturityPage);
			((BaseActivity) context).executeRequest("app.get.environment.alarm", paramsobj.toJSONString(), false);
		}
	}
	private void onRequestDisease() {
		if (context != null) {
			alert_type = 2;
			JSONObject paramsobj = new JSONObject();
			paramsobj.put("verify", SharedPreferenceUtil.getVerify());
			paramsobj.put("alert_type", alert_type);
			paramsobj.put("pages", diseasePage);
			((BaseActivity) context).executeRequest("app.get.environment.alarm", paramsobj.toJSONString(), false);
		}
	}

    // 日期的分组
    public ArrayList<EnvironmentAlarmInfo> getAlarmList(EnvironmentAlarmproBean datas, ArrayList<EnvironmentAlarmInfo> datas1, String lastGroup) {
        // Walks the page's alarms once, cutting runs of consecutive alarms that share a
        // DateManager year-date. A run on a date other than lastGroup becomes a new
        // EnvironmentAlarmInfo titled with the date plus weekday; a run on lastGroup's date is
        // appended to the last group in datas1, which keeps a day split across two pages as one
        // group. Example: with lastGroup d2 and dates d2, d2, d3, two alarms join the existing d2
        // group and a new d3 group is added.
        int i = 0;
        while (i < datas.environment_alarm_array.size()) {
            String formateTime = DateManager.getYearDate(datas.environment_alarm_array.get(i).alarm_time);
            String week = DateManager.getWeek(context, datas.environment_alarm_array.get(i).alarm_time);
            ArrayList list = new ArrayList();
            String inFormateTime = DateManager.getYearDate(datas.environment_alarm_array.get(i).alarm_time);
            if (!TextUtils.equals(lastGroup, inFormateTime)) {
                while (i < datas.environment_alarm_array.size() && TextUtils.equals(inFormateTime, formateTime)) {
                    list.add(datas.environment_alarm_array.get(i));
                    i++;
                    // Reading the next date, or null past the end, stops the inner loop at the
                    // first alarm of another day.
                    inFormateTime = i < datas.environment_alarm_array.size() ? DateManager.getYearDate(datas.environment_alarm_array.get(i).alarm_time) : null;
                }
                EnvironmentAlarmInfo info = new EnvironmentAlarmInfo();
                info.day_time = formateTime + week;
                info.environment_alarm_array = list;
                datas1.add(info);
                // Only the local copy changes here; callers move their own date field forward with
                // lastAlarmDay.
                lastGroup = formateTime;
            } else {
                while (i < datas.environment_alarm_array.size() && TextUtils.equals(inFormateTime, formateTime)) {
                    list.add(datas.environment_alarm_array.get(i));
                    i++;
                    inFormateTime = i < datas.environment_alarm_array.size() ? DateManager.getYearDate(datas.environment_alarm_array.get(i).alarm_time) : null;
                }
                // With no group yet to extend, the run is skipped.
                if (datas1.size() != 0) {
                    datas1.get(datas1.size() - 1).environment_alarm_array.addAll(list);
                }
            }
        }
        return datas1;
    }

    // 本页最后一条告警的日期；空页时沿用原值
    private String lastAlarmDay(EnvironmentAlarmproBean datas, String current) {
        // Example: for alarms on d1, d1, d2 it returns d2's year-date, which getAlarmList compares
        // against the next page's first run.
        int n = datas.environment_alarm_array.size();
        return n == 0 ? current : DateManager.getYearDate(datas.environment_alarm_array.get(n - 1).alarm_time);
    }





    @Override
	public void onHandleResponse(String action, String result) {
		try {
			if (context == null) return;
			if ("app.get.environment.alarm".equals(action)) {
				// fastjson maps the body onto EnvironmentAlarmproBean; a malformed body throws
				// into the catch below.
				final EnvironmentAlarmproBean allAlarmBean = JSON.parseObject(result, EnvironmentAlarmproBean.class);
				if (allAlarmBean !=null) {
					if ("INVOKE_SUCCESS".equals(allAlarmBean.invoke_result)) {
						// The four branches have the same shape. On page 0, the tab's list and
						// date key are cleared. The page is then grouped in and the date key moves
						// to the page's last alarm. An empty page either stops the indicator or
						// shows the empty list, and winds the counter back; a non-empty page is
						// rendered.
						if(alert_type == 99){
							if (page == 0 && allAlarmBean != null) {
								// Clearing before grouping makes a pull-to-refresh replace the
								// list rather than append a second copy of page 0.
								allList.clear();
								lastGroupDate = null;
							}
							getAlarmList(allAlarmBean, allList, lastGroupDate);
							lastGroupDate = lastAlarmDay(allAlarmBean, lastGroupDate);

                            if (page == 0 && allAlarm != null && !allAlarm.isEmpty()) {
                                allList.clear();
                                fillData();
                            }

							// An empty first page still goes through fillData, so the adapter
							// exists and the indicator stops; an empty later page only stops the
							// indicator.
							if(allAlarmBean.environment_alarm_array.size() == 0){
                                if (page != 0) {
                                    setreFreshComplete(0);
                                    T.showShort(context, "没有数据了");
                                } else {
                                    fillData();
                                    T.showShort(context, "没有查询到相应的数据");
                                }
								page--;
							}else{
								fillData();
							}
						}else if(alert_type == 0){
							if (environmentPage == 0 && allAlarmBean != null) {
								environList.clear();
								lastGroupDateEnviron = null;
							}
							getAlarmList(allAlarmBean, environList, lastGroupDateEnviron);
							lastGroupDateEnviron = lastAlarmDay(allAlarmBean, lastGroupDateEnviron);

                            if (environmentPage == 0 && environList != null && !environList.isEmpty()) {
                                fillEnvironData();
                            }
							if(allAlarmBean.environment_alarm_array.size() == 0){
                                if (environmentPage != 0) {
                                    setreFreshComplete(1);
                                    T.showShort(context, "没有数据了");
                                } else {
                                    fillEnvironData();
                                    T.showShort(context, "没有查询到相应的数据");
                                }
								environmentPage--;
							}else{
								fillEnvironData();
							}
						}else if(alert_type == 1){
							if (muturityPage == 0 && allAlarmBean != null) {
								maturityList.clear();
								lastGroupDateMau = null;
							}
							getAlarmList(allAlarmBean, maturityList, lastGroupDateMau);
							lastGroupDateMau = lastAlarmDay(allAlarmBean, lastGroupDateMau);

                            if (muturityPage == 0 && environList != null && !maturityList.isEmpty()) {
                                fillMaturityData();
                            }
							if(allAlarmBean.environment_alarm_array.size() == 0){
                                if (muturityPage != 0) {
                                    setreFreshComplete(2);
                                    T.showShort(context, "没有数据了");
                                } else {
                                    fillMaturityData();
                                    T.showShort(context, "没有查询到相应的数据");
                                }
								muturityPage--;
							}else{
								fillMaturityData();
							}
						}else if(alert_type == 2){
							if (diseasePage == 0 && allAlarmBean != null) {
								pestList.clear();
								lastGroupDatePest = null;
							}
							getAlarmList(allAlarmBean, pestList, lastGroupDatePest);
							lastGroupDatePest = lastAlarmDay(allAlarmBean, lastGroupDatePest);

							// The pest branch has no separate page-0 render and draws once,
							// through this check.
							if(allAlarmBean.environment_alarm_array.size() == 0){
                                if (diseasePage != 0) {
                                    setreFreshComplete(3);
                                    T.showShort(context, "没有数据了");
                                } else {
                                    fillPestData();
                                    T.showShort(context, "没有查询到相应的数据");
                                }
								diseasePage--;
							}else{
								fillPestData();
							}
						}
					}else{
						((BaseActivity)context).onRequestUnSuccess(allAlarmBean.invoke_result, allAlarmBean.invoke_message, "获取数据失败");
					}
					// Only reached when the body parsed; a parse failure goes to the catch, which
					// also clears isFilling.
					isFilling = false;
				}
			}
		} catch (Exception e) {
			// Any exception while parsing or rendering lands here; a toast reports it and the list
			// keeps whatever it already showed.
			e.printStackTrace();
			isFilling = false;
			T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
		}
	}

	//刷新viewpager的第一个
	public void fillData() {
		// Builds the adapter over allList and positions the first time and only notifies it later,
		// so allList has to stay the same object. It then expands every group, because group
		// clicks are consumed, stops page 0's pull indicator and closes the dialog.
		if (context != null) {
			if (allAlarmAdapter == null) {
				allAlarmAdapter = new AllAlarmAdapter(context, allList, positions);
				ExpandableListView elvAlarm = (ExpandableListView) listViews.get(0).findViewById(R.id.elv_alarm);
				elvAlarm.setAdapter(allAlarmAdapter);
			} else {
				allAlarmAdapter.notifyDataSetChanged();
			}
		}
		for (int i = 0; i < allAlarmAdapter.getGroupCount(); i++) {
			((ExpandableListView) listViews.get(0).findViewById(R.id.elv_alarm)).expandGroup(i);
		}
		((PtrClassicFrameLayout) listViews.get(0).findViewById(R.id.ptr_header_list_view_frame)).refreshComplete();
		((BaseActivity) context).closeDialog();
	}
	//刷新viewpager的第二个
	public void fillEnvironData() {
		// Same steps as fillData for page 1, over environList.
		if (context != null) {
			if (environmentAlarmAdapter == null) {
				environmentAlarmAdapter = new EnvironmentAlarmAdapter(context, environList);
				ExpandableListView elvAlarm = (ExpandableListView) listViews.get(1).findViewById(R.id.elv_alarm);
				elvAlarm.setAdapter(environmentAlarmAdapter);
			} else {
				environmentAlarmAdapter.notifyDataSetChanged();
			}
		}
		for (int i = 0; i < environmentAlarmAdapter.getGroupCount(); i++) {
			((ExpandableListView) listViews.get(1).findViewById(R.id.elv_alarm)).expandGroup(i);
		}
		((PtrClassicFrameLayout) listViews.get(1).findViewById(R.id.ptr_header_list_view_frame)).refreshComplete();
		((BaseActivity) context).closeDialog();
	}

	//刷新viewpager的第三个
	public void fillMaturityData() {
		// Same steps as fillData for page 2, over maturityList.
		if (context != null) {
			if (maturityAlarmAdapter == null) {
				maturityAlarmAdapter = new MaturityAlarmAdapter(context, maturityList);
				ExpandableListView elvAlarm = (ExpandableListView) listViews.get(2).findViewById(R.id.elv_alarm);
				elvAlarm.setAdapter(maturityAlarmAdapter);
			} else {
				maturityAlarmAdapter.notifyDataSetChanged();
			}
		}
		for (int i = 0; i < maturityAlarmAdapter.getGroupCount(); i++) {
			((ExpandableListView) listViews.get(2).findViewById(R.id.elv_alarm)).expandGroup(i);
		}
		((PtrClassicFrameLayout) listViews.get(2).findViewById(R.id.ptr_header_list_view_frame)).refreshComplete();
		((BaseActivity) context).closeDialog();
	}

	//刷新viewpager的第四个
	public void fillPestData() {
		// Same steps as fillData for page 3, over pestList.
		if (context != null) {
			if (pestAlarmAdapter == null) {
				pestAlarmAdapter = new PestAlarmAdapter(context, pestList);
				ExpandableListView elvAlarm = (ExpandableListView) listViews.get(3).findViewById(R.id.elv_alarm);
				elvAlarm.setAdapter(pestAlarmAdapter);
			} else {
				pestAlarmAdapter.notifyDataSetChanged();
			}
		}
		for (int i = 0; i < pestAlarmAdapter.getGroupCount(); i++) {
			((ExpandableListView) listViews.get(3).findViewById(R.id.elv_alarm)).expandGroup(i);
		}
		((PtrClassicFrameLayout) listViews.get(3).findViewById(R.id.ptr_header_list_view_frame)).refreshComplete();
		((BaseActivity) context).closeDialog();
	}

	/**
	 * Stops the pull indicator on page position (0 to 3) and closes the dialog without touching
	 * the list; used when a later page comes back empty.
	 */
	public void setreFreshComplete(int position) {
		((PtrClassicFrameLayout) listViews.get(position).findViewById(R.id.ptr_header_list_view_frame)).refreshComplete();
		((BaseActivity) context).closeDialog();
	}

	@Override
	public void onRepeatRequest(String action, String params) {
		// Reissues all four requests with their current page counters. Each call overwrites
		// alert_type, so afterwards it holds 1, the value set by onRequestMutunity.
		onRequest();
		onRequestDisease();
		onRequestEnvironment();
		onRequestMutunity();
	}

	public void onInvokeFailure(String action, String errorCode, String errorMessage) {

	}

	@Override
	public void onFailure(String method, String ext) {
		// Clearing isFilling after a request failure lets load-more run again; this method does
		// not stop the pull indicator.
		isFilling = false;
	}

	/**
	 * Looks up a PinnedHeaderListView by id in the page and removes the footer only if that list
	 * exists and has footers.
	 */
	private void removeFooterView(int flagNum, View footerView) {
		PinnedHeaderListView exListView = (PinnedHeaderListView) listViews.get(flagNum).findViewById(R.id.lvPinnedHeaderListView);
		if (exListView != null && exListView.getFooterViewsCount() != 0) {
			exListView.removeFooterView(footerView);
		}
	}

	private void refreshViewPager() {
		WarmAdapter adapter = new WarmAdapter(listViews);
		pager.setAdapter(adapter);
		// Starts on page 0 with only the all radio drawn as selected.
		pager.setCurrentItem(0);
		reSetbg();
		radio_all.setBackgroundResource(R.drawable.radio_stock_selected);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Reads the pager's current item rather than index. After reSetbg clears all four
				// backgrounds, the matching radio is highlighted, and the category pages also
				// schedule a delayed refresh. Only backgrounds change here; no radio is checked.
				int position = pager.getCurrentItem();
				reSetbg();
				switch (position) {
					case 0:
						pager.setCurrentItem(0);
						radio_all.setBackgroundResource(R.drawable.radio_stock_selected);
						break;
					case 1:
						pager.setCurrentItem(1);
						radio_environment.setBackgroundResource(R.drawable.radio_stock_selected);
						firstEnvironRequst();
						break;
					case 2:
						pager.setCurrentItem(2);
						radio_muturity.setBackgroundResource(R.drawable.radio_stock_selected);
						firstManRequest();
						break;
					case 3:
						pager.setCurrentItem(3);
						radio_disease.setBackgroundResource(R.drawable.radio_stock_selected);
						firstPestRequest();
						break;
					default:
						break;
				}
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
	 * Attached to all four lists. It calls loadMoreListItem when a drag starts while the last row
	 * is visible and canLoadMore is set; onScroll here only ever sets canLoadMore to true.
	 */
	public void setScrollLing(ExpandableListView elv1, final View footView, final int flagNum) {
		elv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore) {
					L.i("log", "view.getLastVisiblePosition():"+view.getLastVisiblePosition()+",view.getCount() - 1:"+(view.getCount() - 1));
					loadMoreListItem(flagNum);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				HighTemperatureAlarmActivity.this.visibleItemCount = visibleItemCount;
				HighTemperatureAlarmActivity.this.totalItemCount = totalItemCount;
				L.i("log", "firstVisibleItem:"+firstVisibleItem+",visibleItemCount:"+visibleItemCount+",totalItemCount:"+totalItemCount);
				if (visibleItemCount < totalItemCount) {
					canLoadMore = true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks on the right button, which shares this listener,
		// match no case.
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				break;
		}
	}

	/**
	 * Callers set one radio to the selected drawable right after this, so one tab at a time looks
	 * selected.
	 */
	public void reSetbg() {
		radio_all.setBackgroundResource(R.drawable.radio_stock_normal);
		radio_disease.setBackgroundResource(R.drawable.radio_stock_normal);
		radio_environment.setBackgroundResource(R.drawable.radio_stock_normal);
		radio_muturity.setBackgroundResource(R.drawable.radio_stock_normal);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; any returned intent with data adds a pair.
        // Example: a detail result with group 0 and child 1 appends an AlarmPosition of (0, 1) to
        // positions.
        if (data != null) {
            currentGroup = data.getExtras().getInt(EnvironmentAlarmDetailsActivity.GROUPPOSITION);
            currentChild = data.getExtras().getInt(EnvironmentAlarmDetailsActivity.CHILDPOSITION);
            AlarmPosition position = new AlarmPosition();
            position.groupPosition = currentGroup;
            position.childPosition = currentChild;
            positions.add(position);
        }
	}
}
