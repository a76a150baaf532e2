/*
 * Shows tutorial courses in three swipeable tabs, each a pull-to-refresh list that loads pages of
 * courses from the "app.get.tutorial.video.list" call. The field type (tab index + 1) selects
 * which tab's page counter, list and adapter a request uses; that type string is passed as
 * typeValue and comes back with the response to route it. A refresh resets the tab's page counter
 * to 0 and replaces the list, while scrolling to the bottom increments the counter and appends.
 * Responses update the shared list in place and notify its adapter, and failures undo the page
 * increment and end the refresh animation.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CourseListAdapter;
import com.evdeto.farming.bean.CourseBean;
import com.evdeto.farming.bean.CourseInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.CourseDetailActivity;
import com.evdeto.farming.ui.CourseSearchActivity;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.SpringBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class CourseListActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "CourseListActivity";
	
	private ImageLoader imageLoader;
	// IndicatorViewPager
	private Indicator indicator;
	private IndicatorViewPager indicatorViewPager;
	private ViewPager viewPager;
	private LayoutInflater inflate;
	/**
	 * Tab titles; their length fixes the page count, and tab index i is sent as request type i +
	 * 1.
	 */
	private String[] tabNames = {"植物","动物","农技"};
	/**
	 * Page shown first; also the page whose data onCreate requests.
	 */
	private int tab_page = 0;
	
	private LinearLayout ll_course_list;
	
	/**
	 * Request type of the selected tab, 1 to 3; any other value makes getPages return -1 and
	 * blocks requests.
	 */
	private int type = 1;
	/**
	 * Zero-based page index last requested for each tab; 0 means the next response replaces the
	 * list instead of appending.
	 */
	private int plant_pages = 0;
	private int animal_pages = 0;
	private int agriculture_pages = 0;

	/**
	 * Each list is bound once to its adapter and its item-click listener and is only mutated in
	 * place, so those holders always see current data.
	 */
	private ArrayList<CourseInfo> plant_list = new ArrayList<CourseInfo>();
	private ArrayList<CourseInfo> animal_list = new ArrayList<CourseInfo>();
	private ArrayList<CourseInfo> agriculture_list = new ArrayList<CourseInfo>();
	
	private CourseListAdapter plant_adapter;
	private CourseListAdapter animal_adapter;
	private CourseListAdapter agriculture_adapter;
	
	/**
	 * Page views appended by getViewForPage; every lookup assumes index equals page position.
	 */
	private ArrayList<View> view_list = new ArrayList<View>();
	
	/**
	 * One set of fields written by onScroll of whichever list scrolled last, shared by all three
	 * tabs.
	 */
	private int visibleItemCount;  //每屏显示的条目数
    protected int totalItemCount; //总数
    protected boolean canLoadMore; //是否可以加载更多
    
    /**
     * Set before each request and cleared on response, failure or tab change; loadMoreListItem
     * does nothing while it is set.
     */
    private boolean isFilling = false; //true-正在请求数据,不可以滑动(滑到底部加载数据)
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courselist);
		
		setCustomTitle("教程");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_right.setImageResource(R.drawable.supply_demand_search);
		
		iv_actionbar_back.setOnClickListener(this);
		iv_actionbar_right.setOnClickListener(this);
		
		setCustomButtonText("", "搜索");
		
		imageLoader = ImageLoader.getInstance();
		
		initViews();
		setLisenter();
		
		// Delayed so the pager has built its pages; firstRequest waits another second, so the
		// first load starts about two seconds after creation.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				firstRequest(0);
			}
		}, 1000);

	}
	
	/**
	 * 第一次进入,没有数据,需要请求数据
	 */
	private void firstRequest(int position) {
		// Triggers the page's pull-to-refresh programmatically, which ends in onRefreshBegin and a
		// refresh request; needs view_list to already hold the page.
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view_list.get(position).findViewById(R.id.ptr_header_list_view_course);
		ptrFrame.postDelayed(new Runnable() {  
			@Override
			public void run() {
				ptrFrame.autoRefresh();
			}
			
		}, 1000);
	}

	private void setLisenter() {
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
		
		indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {
				// Clears the in-flight flag so the new tab can load more even if the old tab's
				// request is still pending.
				isFilling = false;
				
				View preView = view_list.get(preItem);
				PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) preView.findViewById(R.id.ptr_header_list_view_course);
				ptrFrame.refreshComplete();
				
				// Switching tabs changes the type every later request and onRefreshBegin use.
				type = currentItem+1;
				// Only a tab with no data yet gets an automatic refresh; tabs already filled keep
				// their contents.
				if (selectList(currentItem) != null && selectList(currentItem).isEmpty()) {
					firstRequest(currentItem);
				}
			}
		});
	}
	
	private void initViews() {
		ll_course_list = (LinearLayout) findViewById(R.id.ll_course_list);
		ll_course_list.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		
		viewPager = (ViewPager) findViewById(R.id.viewPager_course_list);
		indicator = (Indicator) findViewById(R.id.fiv_course_list_indicator);
		
		
		// Colour pair applied to tab text, one near-white and one near-black.
		int selectColor = Color.parseColor("#f8f8f8");
		int unSelectColor = Color.parseColor("#010101");
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
		
		indicator.setScrollBar(new SpringBar(getApplicationContext(), Color.GRAY));
		
		// Keeps all three pages alive so views stored in view_list stay attached.
		viewPager.setOffscreenPageLimit(tabNames.length);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		inflate = LayoutInflater.from(getApplicationContext());
		
		// Setting the adapter makes the pager call getViewForPage, which fills view_list.
		indicatorViewPager.setAdapter(adapter);

		indicatorViewPager.setCurrentItem(tab_page, false);
	}
	
	protected void setScrollListener(final ListView lv_course, final int view_position) {
		lv_course.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			/**
			 * AbsListView view, View child是否在底部了
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last item visible, the list
				// overflows the screen and the last child's bottom lines up with the list's
				// bottom.
				if (scrollState == SCROLL_STATE_IDLE) {//静止
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (canLoadMore) {
							if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
								View childAt = view.getChildAt(view.getChildCount()-1);
								
								if (view.getBottom() == childAt.getBottom()) {
									loadMoreListItem(view_position);
								}
								
							}
							
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//在此方法中可以轻松地判断listview是不是在顶部或者底部等等，就可以刷新了
	            CourseListActivity.this.visibleItemCount = visibleItemCount;  
	            CourseListActivity.this.totalItemCount = totalItemCount;  
	            L.i("log", "firstVisibleItem:"+firstVisibleItem+",visibleItemCount:"+visibleItemCount+",totalItemCount:"+totalItemCount);
	            // Load more is allowed only when the list does not fit on one screen; for example
	            // 6 visible of 10 gives true, 4 visible of 4 gives false.
	            if (visibleItemCount >= totalItemCount) {  
	                    canLoadMore = false;  
	            } else {  
	                canLoadMore = true;  
	            }  
			}
		});
	}
	
	/**加载更多数据*/
	protected void loadMoreListItem(int view_position) {
		// Ignores the call while a request is running or when the list belongs to a tab other than
		// the selected one.
		if (isFilling || view_position != type - 1) {
			return;
		}
		// The counter is incremented before requesting; onCourseRequestFailed takes it back if the
		// call fails.
		if (view_position == 0) {
			plant_pages++;
			onRequest();
		} else if (view_position == 1) {
			animal_pages++;
			onRequest();
		} else {
			agriculture_pages++;
			onRequest();
		}
	}

	/**
	 * 根据position 选择返回的列表
	 */
	private ArrayList<CourseInfo> selectList(int position) {
		// Returns the tab's backing list, or null for a position outside 0 to 2.
		ArrayList<CourseInfo> list = null;
		switch (position) {
		case 0:
			list = plant_list;
			break;
		case 1:
			list = animal_list;
			break;
		case 2:
			list = agriculture_list;
			break;
		default:
			break;
		}
		return list;
	}
	
	/**
	 * The first call per tab creates the adapter over dataList; later calls only notify it, so
	 * dataList must be the same object each time.
	 */
	private void refreshPositionUI(int position, ListView lv_course, ArrayList<CourseInfo> dataList) {
		if (position == 0) {
			if (plant_adapter == null) {
				AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
				plant_adapter = new CourseListAdapter(getApplicationContext(),dataList,imageLoader,animateFirstListener);
				lv_course.setAdapter(plant_adapter);
			} else {
				plant_adapter.notifyDataSetChanged();
			}

		} else if (position == 1) {
			if (animal_adapter == null) {
				AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
				animal_adapter = new CourseListAdapter(getApplicationContext(),dataList,imageLoader,animateFirstListener);
				lv_course.setAdapter(animal_adapter);
			} else {
				animal_adapter.notifyDataSetChanged();
			}

		} else if (position == 2) {
			if (agriculture_adapter == null) {
				AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
				agriculture_adapter = new CourseListAdapter(getApplicationContext(),dataList,imageLoader,animateFirstListener);
				lv_course.setAdapter(agriculture_adapter);
			} else {
				agriculture_adapter.notifyDataSetChanged();
			}
		}
		
		// Ends the pull-to-refresh animation once the page's view is registered.
		if (view_list.size() > position) {
			View view = view_list.get(position);
			PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_header_list_view_course);
			ptrFrame.refreshComplete();
		}
	}
	
	private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

		@Override
		public View getViewForPage(final int position, View convertView, ViewGroup container) {
			// A reused page view is reconfigured fully below, including fresh listeners.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.viewpage_item_course_listview, container, false);
			}
			
			final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) convertView.findViewById(R.id.ptr_header_list_view_course);
			final ListView lv_course = (ListView) convertView.findViewById(R.id.lv_course);
			final LinearLayout ll_course_empty = (LinearLayout) convertView.findViewById(R.id.ll_course_empty);
			 
			// Refresh starts when the pull is released, and the header stays visible while
			// loading.
			ptrFrame.setPullToRefresh(false);
			ptrFrame.setKeepHeaderWhenRefresh(true);
			
			 // Header drawn as the text "Farming", padded 15 dp from the top.
			 StoreHouseHeader header = new StoreHouseHeader(getApplicationContext());
			 header.setPadding(0, DisplayUtils.dp2px(getApplicationContext(), 15), 0, 0);
			 header.setTextColor(Color.BLACK);
			 header.initWithString("Farming");
			 ptrFrame.addPtrUIHandler(header);
			 ptrFrame.setHeaderView(header); 
			 ptrFrame.addPtrUIHandler(header);
			
			//设置listView滚动的监听
			setScrollListener(lv_course,position);
            
			ptrFrame.setPtrHandler(new PtrHandler(){
			
               /* 刷新接口和方法
                */
               @Override
               public void onRefreshBegin(PtrFrameLayout frame) {
           		// A refresh restarts the selected tab at page 0 so its response replaces the list.
           		switch (type) {
        		case 1:
        			plant_pages = 0;
        			break;
        		case 2:
        			animal_pages = 0;
        			break;
        		case 3:
        			agriculture_pages = 0;
        			break;
        		default:
        			break;
        		}
           		// 下拉刷新传的是type 不是position(当前是第几页)
           		onRequest(type);
               }

				// Allows a pull only when the list content is scrolled to the top.
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// 默认实现
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				}
           });
            
            
			
			// The click listener holds the same list object, so clicks index the latest data.
			ArrayList<CourseInfo> list = selectList(position);
			MyPageOnItemClickListener l = new MyPageOnItemClickListener(getApplicationContext(),list);
			lv_course.setOnItemClickListener(l);
			
			refreshPositionUI(position, lv_course, list);
			// Inserted at index position, matching the position-based lookups elsewhere.
			view_list.add(position,convertView);
			
			return convertView;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.viewpage_tab_top, container, false);
			}
			TextView txt_tab = (TextView) convertView;
			txt_tab.setText(tabNames[position]);
			
			return convertView;
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}
	};
	
	/**
	 * 加载更多时的请求
	 */
	private void onRequest() {
		// Load-more request: sends the counter already incremented by loadMoreListItem; the third
		// argument is true here and false for refresh.
		int pages = getPages();
		if (pages == -1) {
			return;
		}
		isFilling = true;
		JSONObject params = new JSONObject();
		
		String verify = SharedPreferenceUtil.getVerify();
    	params.put("verify", verify);
    	params.put("type", type);
    	params.put("pages", pages);
    	String value = JSON.toJSONString(params, SerializerFeature.WriteMapNullValue);
		// type is sent as the typeValue that callbacks use to pick the tab.
		executeRequest("app.get.tutorial.video.list", value, true, type+"",-1);
	}
	
	/**
	 * 刷新时的请求
	 */
	private void onRequest(int type) {
		
		// Page number still comes from the field type via getPages, not from the parameter.
		int pages = getPages();
		
		if (pages == -1) {
			return;
		}
		isFilling = true;
		JSONObject params = new JSONObject();
		
		String verify = SharedPreferenceUtil.getVerify();
    	params.put("verify", verify);
    	params.put("type", type);
    	params.put("pages", pages);
    	String value = JSON.toJSONString(params, SerializerFeature.WriteMapNullValue);
		executeRequest("app.get.tutorial.video.list", value, false, type+"",-1);
	}
	

	/**
	 * Maps the field type to its page counter, or -1 for an unknown type.
	 */
	private int getPages() {
		int pages = -1;
		switch (type) {
		case 1:
			pages = plant_pages;
			break;
		case 2:
			pages = animal_pages;
			break;
		case 3:
			pages = agriculture_pages;
			break;
		default:
			break;
		}
		return pages;
	}
	
	@Override
	public void onHandleResponse(String apiName, String result, String typeValue) {
		super.onHandleResponse(apiName, result, typeValue);
		// Handles only this call; the in-flight flag is cleared before parsing so errors cannot
		// leave it set.
		if ("app.get.tutorial.video.list".equals(apiName)) {
			isFilling = false;
			try {
				CourseBean courseBean = JSON.parseObject(result, CourseBean.class);
				if (courseBean != null) {
					// A successful reply with a null course_list changes nothing.
					if ("INVOKE_SUCCESS".equals(courseBean.invoke_result)) {
						
						ArrayList<CourseInfo> course_list = courseBean.course_list;
						
						if (course_list != null) {
							// typeValue is the type string given to executeRequest, so 1 to 3
							// picks the tab whose counter and list are passed on.
							switch (Integer.parseInt(typeValue)) {
							case 1:
								disposeCourseData(plant_pages, plant_list, typeValue, course_list);
								break;
							case 2:
								disposeCourseData(animal_pages, animal_list, typeValue, course_list);
								break;
							case 3:
								disposeCourseData(agriculture_pages, agriculture_list, typeValue, course_list);
								break;

							default:
								break;
							}

						}

					} else {
						// A non-success result undoes the page increment and ends the refresh
						// before the base class handles the message.
						closeDialog();
						onCourseRequestFailed(typeValue);
						onRequestUnSuccess(courseBean.invoke_result, courseBean.invoke_message,null);
					}

				}
			} catch (Exception e) {
				L.e(TAG, e.toString());
				T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
				onCourseRequestFailed(typeValue);
			}
		}
	}

	@Override
	public void onFailure(String method, String ext, String typeValue) {
		if ("app.get.tutorial.video.list".equals(method)) {
			// Network failure for this call follows the same rollback as a failed reply.
			isFilling = false;
			onCourseRequestFailed(typeValue);
		}
	}

	private void onCourseRequestFailed(String typeValue) {
		// Converts type back to position, e.g. "2" to 1; a counter at 0 stays at 0, while 3 after
		// a failed load more goes back to 2.
		int position = Integer.parseInt(typeValue) - 1;
		if (position == 0 && plant_pages > 0) {
			plant_pages--;
		} else if (position == 1 && animal_pages > 0) {
			animal_pages--;
		} else if (position == 2 && agriculture_pages > 0) {
			agriculture_pages--;
		}
		// position is checked against both bounds because typeValue might not map to a registered
		// page.
		if (position >= 0 && view_list.size() > position) {
			PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view_list.get(position).findViewById(R.id.ptr_header_list_view_course);
			ptrFrame.refreshComplete();
		}
	}
	
	private void disposeCourseData(int pages,ArrayList<CourseInfo> course_list, String typeValue,ArrayList<CourseInfo> course_list2) {
		
		// Same type-to-position conversion as onCourseRequestFailed.
		int position = Integer.parseInt(typeValue) - 1;
		
		//数据为空的时候,显示空布局,不然隐藏布局
		if (view_list != null && view_list.size() > position) {
			View pageView = view_list.get(position);
			// The empty layout shows only when the first page returned nothing; an empty later
			// page leaves it hidden.
			if (course_list2.isEmpty() && pages == 0) {
				pageView.findViewById(R.id.ll_course_empty).setVisibility(View.VISIBLE);
			}else {
				pageView.findViewById(R.id.ll_course_empty).setVisibility(View.GONE);
			}
		}
		
		// An empty page beyond the first means the end of the data was reached.
		if (course_list2.isEmpty() && pages != 0) {
			T.showShort(getApplicationContext(), "没有更多数据了");
		}
		
		// Page 0 replaces the data; later pages append.
		if (pages == 0 && course_list != null && !course_list.isEmpty()) {
			course_list.clear();//要清除数据,不然在数据改变的时候会出现错乱
		}
		course_list.addAll(course_list2);
		
		
		int position_UI = (Integer.parseInt(typeValue)-1);
		View view = view_list.get(position_UI);
		ListView lv_course = (ListView) view.findViewById(R.id.lv_course);
		// Uses selectList so the adapter receives the tab's field list, the same object just
		// filled.
		refreshPositionUI(position_UI, lv_course, selectList(position_UI));
	}

	@Override
	public void onClick(View v) {
		// Only the two action bar images are handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.iv_actionbar_right:
			startActivity(new Intent(getApplicationContext(),CourseSearchActivity.class));
			break;

		default:
			break;
		}
	}

	private class MyPageOnItemClickListener implements AdapterView.OnItemClickListener {
		private Context mContext;
		/**
		 * Shared reference to a tab's backing list, indexed directly by the clicked row position.
		 */
		private ArrayList<CourseInfo> mDataList;
		public MyPageOnItemClickListener(Context context,ArrayList<CourseInfo> dataList) {
			mContext = context;
			mDataList = dataList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// A course without videos shows a notice instead of opening the detail screen.
			if (mDataList.get(position).videos == null || mDataList.get(position).videos.isEmpty()) {
				T.showShort(getApplicationContext(), "很抱歉，该教程暂未提供视频。");
			}else {
				Intent intent = new Intent(getApplicationContext(),CourseDetailActivity.class);
				// Passes the whole course object, so CourseInfo must be Parcelable or Serializable
				// for this extra.
				intent.putExtra("extra_to_course_video_detail", mDataList.get(position));
				startActivity(intent);
			}
		}
	}
}
