/*
 * Shows harvest yield in two swipeable pages, one listing plant yield records and one listing
 * tunnel yield records, each in a pull-to-refresh list with date section headers. On start the
 * pages are built, rows cached by ProductionDao and TunnelDao are shown, and a second later each
 * page auto-refreshes, which sends page 0 of its list request. Responses arrive in
 * onHandleResponse, where records are grouped by receive date into a map with per-day weight
 * totals, and fillData or fillTunnelData rebuilds the parallel header and content lists from that
 * map. Scrolling to the bottom requests the next page, while page 0 results replace the map and
 * are written to the cache. The two lists keep separate state except the canLoadMore flag and the
 * search box, which both share.
 */
package com.evdeto.farming.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ProductAdapter;
import com.evdeto.farming.adapter.ProductionPagerAdapter;
import com.evdeto.farming.adapter.TunnelAdapter;
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.evdeto.farming.bean.Production;
import com.evdeto.farming.bean.ProductionBean;
import com.evdeto.farming.bean.Tunnel;
import com.evdeto.farming.bean.TunnelBean;
import com.evdeto.farming.db.dao.ProductionDao;
import com.evdeto.farming.db.dao.TunnelDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.ProductionDetailsActivity;
import com.evdeto.farming.ui.TunnelProductionDetailsActivity;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * <p> 文件描述：查看产量主界面<br>
 */
public class ProductionActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "ProductionFragment";
	private ViewPager pager;
	private RadioButton radio_production;
	private RadioButton radio_tunnel;
	private EditText etSearch;
	private PinnedHeaderListView lv;
	private View footView;
	private View tunFootView;
	/**
	 * Day key such as 2016年03月05日 mapped to that day's plant records; fillData turns it into
	 * headers and contents.
	 */
	private HashMap<String, ArrayList<Production>> historyMap;
	/**
	 * contents.get(i) holds the records under headers.get(i); fillData fills both in the same loop
	 * so section indexes line up, which the item click handler relies on.
	 */
	private ArrayList<ArrayList<Production>> contents;
	private ArrayList<ProductTimeAndWeight> headers;
	private ProductAdapter adapter;
	
	/**
	 * Tunnel counterpart of historyMap, keyed the same way and turned into tunHeaders and
	 * tunContents by fillTunnelData.
	 */
	private HashMap<String, ArrayList<Tunnel>> tunnelMap;
	private ArrayList<ArrayList<Tunnel>> tunContents;
	private ArrayList<ProductTimeAndWeight> tunHeaders;
	private TunnelAdapter tunAdapter;
	
	private List<View> listViews;
	/**
	 * Zero-based page numbers sent as pages for each list; reset to 0 on refresh or search, raised
	 * by loadMoreListItem and lowered again by onFailure.
	 */
	private int page = 0;
	private int tunPage = 0;
	/**
	 * Per-day weight totals, keyed like historyMap and tunnelMap; each becomes the weight of its
	 * day's header.
	 */
	private HashMap<String, Float> weights = new HashMap<String, Float>();
	private HashMap<String, Float> tunWeights = new HashMap<String, Float>();
	/**
	 * True from sending a list request until its response is handled, so loadMoreListItem doesn't
	 * ask for another page meanwhile.
	 */
	private boolean isFilling = false;
	private boolean isTunFilling = false;
	private String search;
	
	protected int totalItemCount;
	private int visibleItemCount;
	
	/**
	 * Shared by both lists: whichever list last reported onScroll decides it.
	 */
	protected boolean canLoadMore;
	private Context context;
	/**
	 * -1 means the intent carried no value; requests then send tunnel_info_id as null.
	 */
	private int tunnel_info_id = -1;
	private boolean isSearching;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_production);
		
		context = ProductionActivity.this;
		LayoutInflater layoutInflater = getLayoutInflater();
		// A missing extra leaves -1, so both requests go out without a tunnel filter.
		tunnel_info_id = getIntent().getIntExtra(EXTRA_TO_PRODUCTUIN, -1);
		// Footers are inflated before initActionbar because initPagerViews attaches them to the
		// lists.
		footView = layoutInflater.inflate(R.layout.main_listview_loadmore_footer, null);
		tunFootView = layoutInflater.inflate(R.layout.main_listview_loadmore_footer, null);

		// initView must run first: it creates the maps and finds pager, which initPagerViews and
		// refreshViewPager use.
		initView();
		initActionbar();
	}

	private void initView() {
		historyMap = new HashMap<String, ArrayList<Production>>();
		headers = new ArrayList<ProductTimeAndWeight>();
		contents = new ArrayList<ArrayList<Production>>();

		tunnelMap = new HashMap<String, ArrayList<Tunnel>>();
		tunHeaders = new ArrayList<ProductTimeAndWeight>();
		tunContents = new ArrayList<ArrayList<Tunnel>>();
		
		RadioGroup rg_stock = (RadioGroup)findViewById(R.id.rg_stock);
		radio_production = (RadioButton)findViewById(R.id.radio_production);
		radio_tunnel = (RadioButton)findViewById(R.id.radio_tunnel);
		pager = (ViewPager)findViewById(R.id.pager);
		etSearch = (EditText)findViewById(R.id.et_product_search);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action sends a request; returning false leaves the editor's
				// default handling of the action in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					onSearch();
					InputMethodUtils.closeInputMethod((Activity) context, null);
				}
				return false;
			}
		});
		
		// Selecting a radio button switches the page; the page listener in refreshViewPager checks
		// the matching button in turn, and since setChecked on an already checked button doesn't
		// notify the group again, the two listeners don't loop.
		rg_stock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(pager == null)
					return;
				switch (checkedId) {
				case R.id.radio_production:
					pager.setCurrentItem(0);
					break;
				case R.id.radio_tunnel:
					pager.setCurrentItem(1);
					break;
				default:
					break;
				}
				
			}
		});
	}

	private void initActionbar() {
		if(null == context)
			return;
		if (null != context) {
			((BaseActivity) context).setCustomTitle("看产量");
			((BaseActivity) context).setCustomActionBarButtonVisible(
					View.GONE, View.GONE);
			((BaseActivity) context).setCustomActionBarImageViewVisible(
					View.VISIBLE, View.GONE);
			iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
			iv_actionbar_back.setOnClickListener(this);
		}
		
		// Pages must exist before cached rows are shown, because refreshProduction and
		// refreshTunnel look up their lists in listViews.
		initPagerViews();
		
		ProductionDao dao = new ProductionDao(context);
		TunnelDao tdDao = new TunnelDao(context);
		ArrayList<Production> productions = dao.queryProductions();
		ArrayList<Tunnel> tunnels = tdDao.queryTunnels();
		// Cached rows are read before any request so the lists have content while the network
		// refresh runs.
		dao.close();
		tdDao.close();
		// If either cache query returns null, no cached rows are shown for either list and only
		// the refresh is scheduled.
		if(null == productions || null == tunnels){
			if(null != listViews && !listViews.isEmpty())
				firstRequest();
			return;
		}
		if(null == listViews || listViews.isEmpty())
			return;
		// With cached rows on hand, both load-more footers are detached before the cache is
		// grouped and shown.
		removeFooterView(0, footView);
		removeFooterView(1, tunFootView);
//		初始化historyMap并存放历史记录数据
		getHistoryMap(productions);
		getTunnelMap(tunnels);
//		请求最近网络产量
		firstRequest();
	}
	
	/**
	 * Only the list on the visible page is searched, restarting it from page 0; the other list
	 * keeps its rows until its own next request, which also reads the search box.
	 */
	protected void onSearch() {
		if(pager.getCurrentItem() == 0){
			page = 0;
			onRequest();
		}else{
			tunPage = 0;
			onRequestByTunnel();
		}
	}

	/**
	 * autoRefresh runs the frame's PtrHandler, whose onRefreshBegin resets that list's page to 0
	 * and sends the request; both frames start this after a one-second delay.
	 */
	private void firstRequest() {
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout)listViews.get(0).findViewById(R.id.ptr_header_list_view_frame);
		final PtrClassicFrameLayout tuPtrFrame = (PtrClassicFrameLayout)listViews.get(1).findViewById(R.id.ptr_header_list_view_frame);
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.autoRefresh();
			}
		}, 1000);
		tuPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				tuPtrFrame.autoRefresh();
			}
		}, 1000);
	}
	
	/**
	 * Builds the two pages from the same layout, index 0 for plant records and 1 for tunnels, and
	 * gives each its header, click handler, footer, scroll listener and refresh handler.
	 */
	private void initPagerViews() {
		listViews = new ArrayList<View>();
		if(null == context)
			return;
		for(int i = 0; i < 2; i++){
			PtrClassicFrameLayout ptrFrame = null;
			PinnedHeaderListView lv = null;
			
			View view = View.inflate(context, R.layout.pager_item_production, null);
			ptrFrame = (PtrClassicFrameLayout)view.findViewById(R.id.ptr_header_list_view_frame);
			lv = (PinnedHeaderListView)view.findViewById(R.id.lvPinnedHeaderListView);
			// With pull-to-refresh off, the refresh starts on release once pulled past 1.2 times
			// the header height rather than while still pulling; the header stays visible until
			// refreshComplete.
			ptrFrame.setResistance(1.7f);
	        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
	        ptrFrame.setDurationToClose(200);
	        ptrFrame.setDurationToCloseHeader(1000);
	        ptrFrame.setPullToRefresh(false);
	        ptrFrame.setKeepHeaderWhenRefresh(true);

	        final StoreHouseHeader header = new StoreHouseHeader(context);
	        header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
	        header.setTextColor(Color.BLACK);
	        header.initWithString("Farming");
	        ptrFrame.addPtrUIHandler(header);
	        ptrFrame.setHeaderView(header);
	        ptrFrame.addPtrUIHandler(header);
	        
			if(0 == i){
				lv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
					@Override
					public void onSectionClick(AdapterView<?> parent, View view,
							int section, long id) {
					}
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int section, int position, long id) {
						// contents.get(section).get(position) works because section i of the
						// adapter is contents.get(i); the details screen gets plant id, level id
						// and receive time.
						if(null == contents || contents.isEmpty())
							return;
						
						Production clickedProduct = contents.get(section).get(position);
						Intent intent = new Intent(context, ProductionDetailsActivity.class);
						intent.putExtra(EXTRA_TO_PRODUCT_DETAILS_REAL_PLANT_ID, clickedProduct.plant_id);
						intent.putExtra(EXTRA_TO_PRODUCT_DETAILS_LEVEL_ID, clickedProduct.level_id);
						intent.putExtra(EXTRA_TO_PRODUCT_DETAILS_RECEIVE_TIME, clickedProduct.recive_time);
						startActivity(intent);
					}
				});
				
				// The footer is added before any adapter is set, which ListView requires on older
				// Android versions; the count check keeps it from being added twice.
				if(lv.getFooterViewsCount() == 0)
					lv.addFooterView(footView, null, false);
				
				//为listview设置滑动监听
				setScrollListener(lv, footView, 0);
				
			}else{
				lv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int section, int position, long id) {
						if(null == tunContents || tunContents.isEmpty())
							return;
						
						// Section i of the tunnel adapter is tunContents.get(i); the details
						// screen gets the tunnel id and real plant id.
						Tunnel clickedTunnel = tunContents.get(section).get(position);
						if(null == clickedTunnel)
							return;
						Intent intent = new Intent(ProductionActivity.this, TunnelProductionDetailsActivity.class);
						intent.putExtra(EXTRA_TO_CHECK_TUNNEL_ID, clickedTunnel.tunnel_id);
						intent.putExtra(EXTRA_TO_CHECK_PLANT_ID, clickedTunnel.real_plant_id);
						startActivity(intent);
					}

					@Override
					public void onSectionClick(AdapterView<?> parent,
							View view, int section, long id) {
					}
				});
				
				if(lv.getFooterViewsCount() == 0)
					lv.addFooterView(tunFootView, null, false);
				
				//为listview设置滑动监听
				setScrollListener(lv, tunFootView, 1);
			}

			// Each handler allows a pull only when its list is scrolled to the top, and a refresh
			// restarts its list from page 0.
			if(0 == i){
				ptrFrame.setPtrHandler(new PtrHandler() {
					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
						return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
					}
					
					@Override
					public void onRefreshBegin(final PtrFrameLayout frame) {
						page = 0;
						onRequest();
					}
				});
			}else if(1 == i){
				ptrFrame.setPtrHandler(new PtrHandler() {
					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
						return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
					}
					
					@Override
					public void onRefreshBegin(final PtrFrameLayout frame) {
						tunPage = 0;
						onRequestByTunnel();
					}
				});
			}
			listViews.add(view);
		}
		
		refreshViewPager();
	}
	
	protected void setScrollListener(final ListView lv, final View footView, final int flagNum) {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped with the last position on screen and
				// the list last reported more rows than fit.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore){
					L.i("log", "view.getLastVisiblePosition():"+view.getLastVisiblePosition()+",view.getCount() - 1:"+(view.getCount() - 1));
					loadMoreListItem(flagNum);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				ProductionActivity.this.visibleItemCount = visibleItemCount;
				ProductionActivity.this.totalItemCount = totalItemCount;
				
				L.i("log", "firstVisibleItem:"+firstVisibleItem+",visibleItemCount:"+visibleItemCount+",totalItemCount:"+totalItemCount);
				// When every row fits on screen there is nothing to page through, so the footer is
				// detached and loading more is turned off.
				if(visibleItemCount >= totalItemCount){
					canLoadMore = false;
					if(lv.getFooterViewsCount() > 0)
						lv.removeFooterView(footView);
					return;
				}
				canLoadMore = true;
			}
		});
	}

	/**
	 * The page number is advanced before the request, so the request asks for the next page.
	 * isFilling or isTunFilling blocks this while that list's request is in flight.
	 */
	protected void loadMoreListItem(int num) {
		if(num == 0 ? isFilling : isTunFilling)
			return;
		if(num == 0){
			page++;
			onRequest();
		}else{
			tunPage++;
			onRequestByTunnel();
		}
	}
	
	/**
	 * The adapter gets the two page views in listViews order, so page 0 is plant records and page
	 * 1 tunnels.
	 */
	private void refreshViewPager() {
		ProductionPagerAdapter adapter = new ProductionPagerAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					L.i("log", "pager is zero page");
					radio_production.setChecked(true);
					// Switching pages empties the search box but sends no request; the list keeps
					// its filtered rows until it is next refreshed.
					etSearch.setText("");
					break;
				case 1:
					L.i("log", "pager is first page");
					radio_tunnel.setChecked(true);
					etSearch.setText("");
					break;

				default:
					break;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int position) {
			}
		});
	}
	
	/**
	 * Sends one page of plant records, filtered by tunnel_info_id and the trimmed search text when
	 * they are set; the result comes back through onHandleResponse or onFailure under the method
	 * name app.plant.yield.list.
	 */
	private void onRequest() {
		if(null == context)
			return;
		// Set before sending so loadMoreListItem ignores bottom scrolls until the response is
		// handled.
		isFilling = true;
		search = etSearch.getText().toString().trim();
		
		JSONObject jo = new JSONObject();
		jo.put("verify", SharedPreferenceUtil.getVerify());
		jo.put("pages", page);
		jo.put("tunnel_info_id", tunnel_info_id == -1 ? null : tunnel_info_id);
		jo.put("search", TextUtils.isEmpty(search) ? null :search);
		
        try {
        	// If the package can't be found the request is still sent, without a version.
        	jo.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        ((BaseActivity)context).executeRequest("app.plant.yield.list", jo.toJSONString(), false);
		
	}

	/**
	 * Same request shape as onRequest, using tunPage, isTunFilling and the app.tunnel.yield.list
	 * method.
	 */
	private void onRequestByTunnel() {
		if(null == context)
			return;
		isTunFilling = true;
		search = etSearch.getText().toString().trim();
		
		JSONObject jo = new JSONObject();
		jo.put("verify", SharedPreferenceUtil.getVerify());
		jo.put("pages", tunPage);
		jo.put("tunnel_info_id", tunnel_info_id == -1 ? null : tunnel_info_id);
		jo.put("search", TextUtils.isEmpty(search) ? null :search);
		
        try {
        	jo.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        ((BaseActivity)context).executeRequest("app.tunnel.yield.list", jo.toJSONString(), false);
	}

	/**
	 * Routes by method name. For either list, a success response groups the records into the day
	 * map and rebuilds the list; any other result ends the refresh and hands the result code and
	 * message to onRequestUnSuccess.
	 */
	@Override
	public void onHandleResponse(String method, String result) {
		if(null == context)
			return;
		try{
			if("app.plant.yield.list".equals(method)){
				ProductionBean mProductionBean = JSON.parseObject(result, ProductionBean.class);
				if(null != mProductionBean){
					if("INVOKE_SUCCESS".equals(mProductionBean.invoke_result)){
						ArrayList<Production> products = mProductionBean.harvest_records;
						// A non-null empty list means the requested page had no records, so the
						// footer goes; a null list is skipped by the grouping step.
						if(null != products && products.isEmpty()){
							T.showShort(context, "没有记录了");
							removeFooterView(0, footView);
						}
						// Page 0 is a fresh start: the day map is cleared and the records are
						// written to the cache, so page-0 results replace the cached rows on
						// screen; later pages are merged into the map.
						if(0 == page){
							if(null != historyMap && !historyMap.isEmpty())
								historyMap.clear();
							ProductionDao dao = new ProductionDao(context);
							dao.insertProductions(products);
							dao.close();
						}
						// Example: page 1 brings two more records for a day already shown; they
						// join its group, its weight total grows, and fillData rebuilds every
						// section from the map.
						getHistoryMap(products);
						
					}else{
						((BaseActivity)context).closeDialog();
						refreshProduction();
						((BaseActivity)context).onRequestUnSuccess(mProductionBean.invoke_result, mProductionBean.invoke_message, "获取数据失败");
					}
					// On a normal return, the loading flag is only reset when the body parsed to a non-null bean.
					isFilling = false;
				}
			}else if("app.tunnel.yield.list".equals(method)){
				TunnelBean mTunnelBean = JSON.parseObject(result, TunnelBean.class);
				if(null != mTunnelBean){
					if("INVOKE_SUCCESS".equals(mTunnelBean.invoke_result)){
						ArrayList<Tunnel> tunnels = mTunnelBean.harvest_records;
						if(null != tunnels && tunnels.isEmpty()){
							T.showShort(context, "没有记录了");
							removeFooterView(1, tunFootView);
						}
						if(0 == tunPage){
							if(null != tunnelMap && !tunnelMap.isEmpty()){
								tunnelMap.clear();
								// tunWeights is cleared together with the map; for plant records
								// weights isn't cleared, but getHistoryMap overwrites a day's
								// total whenever the day is new to historyMap.
								tunWeights.clear();
							}
								
							TunnelDao dao = new TunnelDao(context);
							dao.insertTunnels(tunnels);
							dao.close();
						}
						getTunnelMap(tunnels);
					}else{
						refreshTunnel();
						((BaseActivity)context).onRequestUnSuccess(mTunnelBean.invoke_result, mTunnelBean.invoke_message, "获取数据失败");
					}
					isTunFilling = false;
				}
			}
		}catch(Exception e){
			// A parse or grouping error ends that list's loading and refresh but leaves its page
			// number as it was, unlike onFailure.
			if("app.tunnel.yield.list".equals(method)){
				isTunFilling = false;
				refreshTunnel();
			}else if("app.plant.yield.list".equals(method)){
				isFilling = false;
				refreshProduction();
			}
			T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
		}
	}

	/**
	 * Detaches footView from the list on page adapterSelect if that list has any footer.
	 */
	private void removeFooterView(int adapterSelect, View footView) {
		PinnedHeaderListView listView = (PinnedHeaderListView)listViews.get(adapterSelect).findViewById(R.id.lvPinnedHeaderListView);
		if(null != listView && listView.getFooterViewsCount() != 0)
			listView.removeFooterView(footView);
	}

	/**
	 * Groups records by the first three hyphen-separated parts of recive_time, so 2016-03-05
	 * becomes key 2016年03月05日, appends each record to its day's list and adds its weight to that
	 * day's total, then rebuilds the sections. Records that are null or lack a receive time are
	 * skipped, and nothing runs when products is null.
	 */
	private void getHistoryMap(ArrayList<Production> products) {
		if(null == historyMap)
			historyMap = new HashMap<String, ArrayList<Production>>();
		if(null != products){
			for (Production p : products) {
				if(null == p || TextUtils.isEmpty(p.recive_time))
					continue;
				String[] t = p.recive_time.split("-");
				if(TextUtils.isEmpty(t[0])
						|| TextUtils.isEmpty(t[1])
						|| TextUtils.isEmpty(t[2])	)
					continue;
				String time_stamp = t[0] + "年" + t[1] + "月" + t[2] + "日";
				if(historyMap.isEmpty()){
					ArrayList<Production> temp = new ArrayList<Production>();
					temp.add(p);
					historyMap.put(time_stamp, temp);
					weights.put(time_stamp, p.weight);
					continue;
				}
				// A day already present gets the record appended and its total raised; a day new
				// to the map starts a list and overwrites any stale total left in weights.
				if(historyMap.containsKey(time_stamp)){
					historyMap.get(time_stamp).add(p);
					Float f = weights.get(time_stamp) + p.weight;
					weights.put(time_stamp, f);
				} else {
					ArrayList<Production> temp = new ArrayList<Production>();
					temp.add(p);
					historyMap.put(time_stamp, temp);
					weights.put(time_stamp, p.weight);
				}
			}
			fillData();
		}
	}

	/**
	 * Same grouping as getHistoryMap for tunnels, also skipping records without a tunnel name or
	 * plant name.
	 */
	private void getTunnelMap(ArrayList<Tunnel> tunnels) {
		if(null == tunnelMap)
			tunnelMap = new HashMap<String, ArrayList<Tunnel>>();
		if(null != tunnels){
			for (Tunnel t : tunnels) {
				if(null == t 
						|| TextUtils.isEmpty(t.recive_time)
						|| TextUtils.isEmpty(t.tunnel_name)
						|| TextUtils.isEmpty(t.plant_name))
					continue;
				String[] times = t.recive_time.split("-");
				if(TextUtils.isEmpty(times[0])
						|| TextUtils.isEmpty(times[1])
						|| TextUtils.isEmpty(times[2])	)
					continue;
				String time_stamp = times[0] + "年" + times[1] + "月" + times[2] + "日";
				if(tunnelMap.isEmpty()){
					ArrayList<Tunnel> temp = new ArrayList<Tunnel>();
					temp.add(t);
					tunnelMap.put(time_stamp, temp);
					tunWeights.put(time_stamp, t.weight);
					continue;
				}
				if(tunnelMap.containsKey(time_stamp)){
					tunnelMap.get(time_stamp).add(t);
					Float f = tunWeights.get(time_stamp) + t.weight;
					tunWeights.put(time_stamp, f);
				} else {
					ArrayList<Tunnel> temp = new ArrayList<Tunnel>();
					temp.add(t);
					tunnelMap.put(time_stamp, temp);
					tunWeights.put(time_stamp, t.weight);
				}
			}
			fillTunnelData();
		}
	}

	/**
	 * Rebuilds headers and contents from historyMap. Keys are sorted as strings and each is
	 * inserted at index 0, so sections come out in reverse string order; with keys 2016年03月05日 and
	 * 2016年03月12日 the 12th becomes section 0. Header i and content list i come from the same key.
	 */
	private void fillData() {
		if(null != headers && !headers.isEmpty())
			headers.clear();
		if(null != contents && !contents.isEmpty())
			contents.clear();
		// The first call creates the adapter if needed and shows the emptied lists; the second
		// shows the rebuilt ones.
		refreshProduction();
		if (!historyMap.isEmpty()) {
			Set<String> timeStr = historyMap.keySet();
			List<String> timeList = new ArrayList<String>();
			for (String str : timeStr)
				timeList.add(str);
			Collections.sort(timeList);
			
			for (String time : timeList) {
				ProductTimeAndWeight h = new ProductTimeAndWeight();
				h.product_date = time;
				h.weight = weights.get(time);
				headers.add(0, h);
				
				ArrayList<Production> dayProductions = historyMap.get(time);
				contents.add(0, dayProductions);
			}
		}
		refreshProduction();
	}

	/**
	 * Tunnel version of fillData, ordering sections the same way.
	 */
	private void fillTunnelData() {
		if(null != tunHeaders && !tunHeaders.isEmpty())
			tunHeaders.clear();
		if(null != tunContents && !tunContents.isEmpty())
			tunContents.clear();
		refreshTunnel();
		if(!tunnelMap.isEmpty()){
			Set<String> dateSet = tunnelMap.keySet();
			List<String> dateList = new ArrayList<String>();
			for (String date : dateSet) {
				dateList.add(date);
			}
			Collections.sort(dateList);
			for (String date : dateList) {
				ProductTimeAndWeight h = new ProductTimeAndWeight();
				h.product_date = date;
				h.weight = tunWeights.get(date);
				tunHeaders.add(0, h);
				ArrayList<Tunnel> tunnels = tunnelMap.get(date);
				tunContents.add(0, tunnels);
			}
		}
		refreshTunnel();
	}
	
	/**
	 * Creates the plant adapter on first use over headers and contents and sets it on page 0's
	 * list; later calls only notify it. Every call ends page 0's pull refresh, so error paths call
	 * it just to close the refresh header.
	 */
	private void refreshProduction() {
		if(null == adapter){
			AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
			adapter = new ProductAdapter(context, headers, contents, imageLoader, animateFirstListener);
			PinnedHeaderListView lvProduct = (PinnedHeaderListView)listViews.get(0).findViewById(R.id.lvPinnedHeaderListView);
			lvProduct.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}

		PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout)listViews.get(0).findViewById(R.id.ptr_header_list_view_frame);
		ptrFrame.refreshComplete();
	}
	
	private void refreshTunnel() {
		if(null == tunAdapter){
			AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
			tunAdapter = new TunnelAdapter(context, tunHeaders, tunContents, imageLoader, animateFirstListener);
			PinnedHeaderListView lvProduct = (PinnedHeaderListView)listViews.get(1).findViewById(R.id.lvPinnedHeaderListView);
			lvProduct.setAdapter(tunAdapter);
		}else{
			tunAdapter.notifyDataSetChanged();
		}

		PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout)listViews.get(1).findViewById(R.id.ptr_header_list_view_frame);
		ptrFrame.refreshComplete();
	}

	/**
	 * Example: page is 2 when loading more fails; it drops to 1, so the next bottom scroll raises
	 * it to 2 and asks for the same page again. Both lists are redrawn and their refresh headers
	 * closed whichever method failed.
	 */
	@Override
	public void onFailure(String method, String result) {
		L.i("log", "onFailure->"+result);
		// 加载失败的页下次滑到底部时重新请求
		if("app.plant.yield.list".equals(method)){
			isFilling = false;
			if(page > 0)
				page--;
		}else if("app.tunnel.yield.list".equals(method)){
			isTunFilling = false;
			if(tunPage > 0)
				tunPage--;
		}
		refreshProduction();
		refreshTunnel();
		if(null != context)
			((BaseActivity)context).closeDialog();
	}

	/**
	 * Called after a re-login, so method is the login itself. The re-login cancelled every list
	 * request in flight, so both lists are loaded again from their first page.
	 */
	@Override
	public void onRepeatRequest(String method, String result) {
		page = 0;
		tunPage = 0;
		onRequest();
		onRequestByTunnel();
	}

	/**
	 * Only ends both lists' refresh headers; page numbers and loading flags are left as they were.
	 */
	public void onInvokeFailure(String method, String result, String invoke_message) {
		refreshProduction();
		refreshTunnel();
	}

	@Override
	public void onDestroy() {
		// displayedImages is static, so it is cleared here rather than left to outlive this
		// screen.
		AnimateFirstDisplayListener.displayedImages.clear();
		if(null != historyMap){
			historyMap.clear();
			historyMap = null;
		}
		if(null != headers){
			headers.clear();
			headers = null;
		}
		if(null != contents){
			contents.clear();
			contents = null;
		}
		
		if(null != tunnelMap){
			tunnelMap.clear();
			tunnelMap = null;
		}
		if(null != tunHeaders){
			tunHeaders.clear();
			tunHeaders = null;
		}
		if(null != tunContents){
			tunContents.clear();
			tunContents = null;
		}
		
		if(null != adapter)
			adapter = null;
		if(null != tunAdapter)
			tunAdapter = null;
		super.onDestroy();
	}

	/**
	 * Only the action bar back button is handled; it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Intent extra keys: the first is read in onCreate, the others are set on the intents started
	 * by the two lists' item clicks.
	 */
	public static final String EXTRA_TO_PRODUCTUIN = "extra_to_production";
	public static final String EXTRA_TO_PRODUCT_DETAILS_REAL_PLANT_ID = "extra_to_product_details_real_plant_id";
	public static final String EXTRA_TO_PRODUCT_DETAILS_LEVEL_ID = "extra_to_product_details_level_id";
	public static final String EXTRA_TO_PRODUCT_DETAILS_RECEIVE_TIME = "extra_to_product_details_receive_time";
	public static final String EXTRA_TO_CHECK_TUNNEL_ID = "extra_to_check_tunnel_id";
	public static final String EXTRA_TO_CHECK_PLANT_ID = "extra_to_check_plant_id";
}
