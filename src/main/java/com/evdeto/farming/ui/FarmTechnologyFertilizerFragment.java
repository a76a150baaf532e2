/*
 * Shows a paged, pull-to-refresh list of soil-fertilizer records and opens the detail activity for
 * a tapped row. Requests go out through the host BaseActivity with the current page index. Their
 * replies come back through onHandleResponse or onFailure, which add to the list shared with the
 * adapter. A pull or an automatic refresh resets pages to 0 so the reply replaces the list, while
 * scrolling to the bottom asks for the next page. isFilling keeps a second request from going out
 * while one is pending, and onFailure rolls pages back so a failed page is asked for again.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmTechnologyFertilizerAdapter;
import com.evdeto.farming.bean.SoilFertilizer;
import com.evdeto.farming.bean.SoilFertilizerBean;
import com.evdeto.farming.ui.fragment.BaseFragment;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.Serializable;
import java.util.ArrayList;

public class FarmTechnologyFertilizerFragment extends BaseFragment {
	/**
	 * Used both as the request tag and as the "flag" extra the detail activity checks before
	 * reading the record.
	 */
	public static final String TAG = "FarmTechnologyFertilizerFragment";

	/**
	 * Must be an Activity that is also a BaseActivity, because initView and the request and reply
	 * code cast it to both.
	 */
	private Context context;
	
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private View rootView;
	private LinearLayout ll_technology_fertilizer;
	private ListView lv_fertilizer;
	private PtrFrameLayout refreshFrame;
	private View footView;
	/**
	 * Page index sent with each request; 0 means the first page, and a reply while it is 0
	 * replaces the list.
	 */
	private int pages = 0;
	/**
	 * Set by onRequest and cleared by a parsed reply or by onFailure; loadMoreListItem does
	 * nothing while it is set.
	 */
	private boolean isFilling = false;
	private boolean isRefresh = false;
	private FarmTechnologyFertilizerAdapter adapter = null;
	/**
	 * The same object the adapter holds, so rows added in place show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SoilFertilizer> list;
	
	/**
	 * The fields are set directly on the new instance rather than through a Bundle.
	 */
	public static FarmTechnologyFertilizerFragment getInstance(Context context,	ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		FarmTechnologyFertilizerFragment fragment = new FarmTechnologyFertilizerFragment();
		fragment.context = context;
		fragment.imageLoader = imageLoader;
		fragment.animateFirstListener = animateFirstListener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getPersistentView(inflater, container, savedInstanceState,
				R.layout.farm_technology_fragment_fertilizer);
	}

	/**
	 * Reuses the first inflated view. A View can have only one parent, so it is detached from its
	 * old parent, if the fragment manager has not already taken it out, before being returned
	 * again. initView runs on every call and keeps the list the adapter holds.
	 */
	private View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int Layout) {
		if (rootView == null) {
			rootView = inflater.inflate(Layout, container, false);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		// 视图重建时沿用适配器所持的列表
		if (list == null) {
			list = new ArrayList<SoilFertilizer>();
		}
		
		ll_technology_fertilizer = (LinearLayout) rootView.findViewById(R.id.ll_technology_fertilizer);
		ll_technology_fertilizer.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		lv_fertilizer = (ListView) rootView.findViewById(R.id.lv_fertilizer);
		
		// The footer is inflated without a parent; initOnClickListener attaches it to the
		// ListView.
		LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
		refreshFrame = (PtrFrameLayout) rootView.findViewById(R.id.rotate_header_list_view_frame);
		footView = mInflater.inflate(R.layout.main_listview_loadmore_footer, null);

		// header
		final StoreHouseHeader header = new StoreHouseHeader(context);
		// 15 dp of top padding, converted to pixels for this screen.
		header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");

		refreshFrame.addPtrUIHandler(header);
		refreshFrame.setHeaderView(header);
		refreshFrame.addPtrUIHandler(header);

		refreshFrame.setResistance(1.7f);// 阻力
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);// 下拉多少才触发刷新
		refreshFrame.setDurationToClose(200);
		refreshFrame.setDurationToCloseHeader(1000);
		// A refresh starts on release once the pull passes 1.2 times the header height, and the
		// header stays shown until refreshComplete.
		refreshFrame.setPullToRefresh(false);
		refreshFrame.setKeepHeaderWhenRefresh(true);
		
		// Without a network no automatic refresh is started and the list keeps what it already
		// holds.
		if(NetUtil.checkNet(context)) {
			firstRefresh();
		}
		
		initOnClickListener();
	}

	private void onRequest() {
			// The request body carries the stored verify value and the page index;
			// WriteMapNullValue keeps keys whose value is null in the JSON.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("verify", SharedPreferenceUtil.getVerify());
			jsonObj.put("pages", pages);
			// Until the reply comes, loadMoreListItem asks for no further page.
			isFilling = true;
			((BaseActivity) context).executeRequest("app.get.soil.fertilize.list", JSON.toJSONString(jsonObj, new SerializerFeature[] {SerializerFeature.WriteMapNullValue }), false, TAG, -1);
	}

	private void initOnClickListener() {
		refreshFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame,
					final View content, final View header) {
				// A pull is only allowed when the list cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}	

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				
				// Resetting to page 0 makes onHandleResponse clear the list before adding the
				// reply.
				pages = 0;
				onRequest();
			
				isRefresh = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isRefresh = false;
					}
				}, 5000);
			}
		});

		// initView runs on every view creation, so this check keeps a second footer from being
		// added.
		if (lv_fertilizer.getFooterViewsCount() == 0) {
			lv_fertilizer.addFooterView(footView, null, false);
		}

		lv_fertilizer.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断当前是否处于停止状态及最后一项可见
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// getCount includes the footer while it is attached, so this fires once
					// scrolling stops with the bottom row in view.
					loadMoreListItem();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When every row fits on screen there is nothing to scroll to, so the footer is
				// taken away.
				if (visibleItemCount >= totalItemCount) {
					if (lv_fertilizer.getFooterViewsCount() > 0) {
						lv_fertilizer.removeFooterView(footView);
					}

				}
			}
		});
		
		lv_fertilizer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header view, so the row position indexes list directly.
				Intent intent = new Intent(context, FarmTechnologyFertilizerDetailActivity.class);
				intent.putExtra("flag", FarmTechnologyFertilizerFragment.TAG);
				intent.putExtra("soilFertilizer", (Serializable) list.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	public void onHandleResponse(String path, String responseString,
			String optValue) {
		try {
			// Replies for any other path are ignored here.
			if ("app.get.soil.fertilize.list".equals(path)) {
				SoilFertilizerBean soilFertilizerBean = JSON.parseObject(responseString, SoilFertilizerBean.class);
				if(soilFertilizerBean != null) {
					if("INVOKE_SUCCESS".equals(soilFertilizerBean.invoke_result)) {
						ArrayList<SoilFertilizer> soilFertilizer_list = soilFertilizerBean.soil_fertilize_list;
						if (soilFertilizer_list != null && !soilFertilizer_list.isEmpty()) {
							// Example: after pages 0 to 2 are loaded, a pull sets pages to 0, so
							// this reply clears the old rows and the list shows only the new first
							// page.
							if (pages == 0 && !list.isEmpty()) {
								list.clear();
							}
							list.addAll(soilFertilizer_list);
							refreshUI(list);
						} else {
							if(adapter != null){
								lv_fertilizer.getFooterViewsCount();
							}
							// An empty page still goes through refreshUI so the refresh header
							// closes.
							T.showShort(context, "没有数据");	
							refreshUI(list);
						}
					} else {
						((BaseActivity)context).closeDialog();
						// Closes the refresh header, which stays open otherwise because of
						// setKeepHeaderWhenRefresh.
						refreshFrame.refreshComplete();
						((BaseActivity)context).onRequestUnSuccess(soilFertilizerBean.invoke_result, soilFertilizerBean.invoke_message, "获取土肥信息失败");
					}
					// Cleared once a reply parses, whatever its result, so the next bottom scroll
					// may ask again.
					isFilling = false;
				} else {
					((BaseActivity)context).closeDialog();
					refreshFrame.refreshComplete();
					T.showShort(context, "获取土肥信息失败");
				}
				
			}
		} catch (Exception e) {
			// Any exception while parsing or updating the list ends in this toast instead of
			// propagating.
			T.showShort(context, "获取数据失败，请稍后重试！");
			e.printStackTrace();
		}
	}

	private void firstRefresh() {
		// After one second, autoRefresh opens the header and calls onRefreshBegin, which resets
		// pages and sends the request.
		refreshFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFrame.autoRefresh();
			}
		}, 1000);
	}

	private void refreshUI(ArrayList<SoilFertilizer> list) {
		// The adapter is made on the first reply and bound to list; later replies only notify it.
		if (adapter == null) {
			adapter = new FarmTechnologyFertilizerAdapter(context, list, imageLoader, animateFirstListener);
			lv_fertilizer.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Closes the header for both new and empty pages.
		refreshFrame.refreshComplete();
	}

	protected void loadMoreListItem() {
		// A request is still pending, so the page count is left unchanged.
		if (isFilling) {
			return;
		}
		// Example: with pages at 1, this asks for page 2; if that fails onFailure sets it back to
		// 1.
		pages = pages + 1;
		onRequest();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again the list is reloaded from page 0.
		if (!hidden) {
			firstRefresh();
		}
	}
	
	public void onFailure(String path, String resonseString, String optValue) {
		if ("app.get.soil.fertilize.list".equals(path)) {
			// Closes the header so a failed pull does not leave it open.
			refreshFrame.refreshComplete();
			// 加载失败的页下次滑到底部时重新请求
			if (pages > 0) {
				// Page 0 is not rolled back below zero, so a failed refresh retries page 0.
				pages--;
			}
			isFilling = false;
		}
	}
}
