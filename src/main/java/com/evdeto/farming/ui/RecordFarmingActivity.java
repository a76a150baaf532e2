/*
 * Shows the user's farm records as a paged list. onRequest sends the verify token, base id and
 * current page as the app.farm.record.list call, and onHandleResponse merges each returned page
 * into recordsList before refreshUI redraws it. The page field is shared state: the first load,
 * pull-to-refresh and the refresh broadcast set it to 0, scrolling to the end raises it by one,
 * and a failed load lowers it again. Buttons open the full record list or the add screen, and
 * tapping a record with status 2 opens its unfinished-work screen.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.RecordAdapter;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.RecordBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class RecordFarmingActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Zero-based page number sent as "pages"; an answer for page 0 replaces the list instead of
	 * adding to it.
	 */
	private int page = 0;
	private ListView lvMainListView;
	private View footView;
	private Button btn_all_record, btn_add_record;

	private ArrayList<Record> recordsList;

	private RecordAdapter adapter;

	private SwipeRefreshLayout swipeRefreshView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_farming);
		// initView must run first, because setListener and autoRefresh use the views and the list
		// it creates.
		initView();
		setListener();
		resgistCustomReceiver();
		autoRefresh();
	}

	private void setListener() {
		btn_all_record.setOnClickListener(this);
		btn_add_record.setOnClickListener(this);
		iv_actionbar_back.setOnClickListener(this);
		lvMainListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so the end-of-list check
				// runs only once scrolling has stopped.
				if (scrollState == 0) {
					lvMainListView.invalidateViews();
					// reached the last item: load the next page
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						loadMoreListItem();
						return;
					}
				}
				return;
			}

			public void onScroll(AbsListView view, int first_visible_item_index, int visible_item_count, int count_item_count) {


				// The loading footer is kept only while the items overflow the screen: 5 visible
				// of 5 removes it, 5 visible of 12 adds it, and it is added as not selectable.
				if (visible_item_count >= count_item_count && lvMainListView.getFooterViewsCount() > 0) {
					lvMainListView.removeFooterView(footView);
				}
				if (count_item_count > visible_item_count && (lvMainListView.getFooterViewsCount() == 0)) {
					lvMainListView.addFooterView(footView, null, false);
				}
			}
		});
	}

	/**
	 * Time of the last accepted item tap in milliseconds; 0 until the first tap.
	 */
	private long lastOnClickTime;

	private void initView() {
		setCustomTitle("记农事");
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		setCustomActionBarButtonVisible(View.GONE, View.GONE);

		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		recordsList = new ArrayList<Record>();
		btn_all_record = (Button) findViewById(R.id.btn_all_record);
		btn_add_record = (Button) findViewById(R.id.btn_add_record);
		lvMainListView = (ListView) findViewById(R.id.lvMainListView);
		swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
		swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
		swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshView.setRefreshing(true);
				// A pull goes back to the first page, so the answer clears and refills the list
				// rather than appending to it.
				page = 0;
				onRequest();
			}
		});
		if (footView == null) {
			footView = LayoutInflater.from(this).inflate(R.layout.main_listview_loadmore_footer, null);

		}


	}

	private void autoRefresh() {
		swipeRefreshView.setRefreshing(true);
		page = 0;
		onRequest();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btn_all_record:
				intent.setClass(this, RecordFarmContainerActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_add_record:
				intent.setClass(this, CustomAddFarmActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_actionbar_back:
				finish();
				break;

		}
	}

	private void onRequest() {

		JSONObject jsObject = new JSONObject();
		jsObject.put("verify", SharedPreferenceUtil.getVerify());
        // A stored base id of -1 is put in as null rather than sent as -1.
        jsObject.put("base_id", SharedPreferenceUtil.getBaseID() != -1 ? SharedPreferenceUtil
                .getBaseID() : null);
		jsObject.put("pages", page);

		executeRequest("app.farm.record.list", jsObject.toJSONString(), false);
	}

	RecordAdapter.OnAddClickListener onAddClickListener = new RecordAdapter.OnAddClickListener() {


		@Override
		public void onItemClick(int position) {
			// ignore clicks repeated within 500 ms
			if (lastOnClickTime == 0 || System.currentTimeMillis() - lastOnClickTime > 500) {

				lastOnClickTime = System.currentTimeMillis();
				if (recordsList == null) {
					return;
				}

				// position indexes recordsList directly, because the adapter was built on this
				// same list.
				Record record = recordsList.get(position);
				if (record == null) {
					return;
				}

				// Only records whose farm_status is 2 open a screen; a tap on any other status
				// does nothing.
				if (record.farm_status == 2) {
					Intent intent = new Intent(RecordFarmingActivity.this, UnfinishedFarmWorkActivity.class);
					intent.putExtra("farmInfoId", record.farm_record_id);
					intent.putExtra("pushState", record.pushState);
					startActivityForResult(intent, 4903);
				}

			}

		}
	};

	protected void loadMoreListItem() {
		// If this request fails, onHandleResponse or onFailure steps page back, so the next scroll
		// to the end asks for the same page again.
		page = page + 1;
		onRequest();
	}


	@Override
	public void onHandleResponse(String request_method, String jsonString) {

		if ("app.farm.record.list".equals(request_method)) {
			RecordBean recordBean = JSON.parseObject(jsonString, RecordBean.class);

			if (recordBean != null) {
				if ("INVOKE_SUCCESS".equals(recordBean.invoke_result)) {
					ArrayList<Record> farm_records = recordBean.farm_records;

					// put the record's video, if any, in front of its images
					for (int j = 0; j < farm_records.size(); j++) {
						ImageInfo image_info;
						AgriculturalOperate agriculturalOperate = farm_records.get(j).getAmAgriculturalVideo();
						// A videoId of null or 0 leaves the images as they were sent; a record
						// with videoId 7 and two images ends up with three entries, the video
						// first, and a missing duration is shown as 00:00:00.
						if (agriculturalOperate.videoId != null && agriculturalOperate.videoId != 0) {

							image_info = new ImageInfo();
							image_info.image_url = agriculturalOperate.thumbnailImageUrl;
							image_info.videoUrl = agriculturalOperate.fileFold;
							image_info.content = agriculturalOperate.videoName;
							image_info.videoTime = agriculturalOperate.videoDuration == null ? "00:00:00" : agriculturalOperate.videoDuration;
							Log.e("xiaoma", image_info.toString());
							farm_records.get(j).image_infos.add(0,image_info);

						}

					}

					// Later pages add to the rows already there; pages 0 and 1 of 10 rows each
					// give 20 rows.
					if (page == 0) {
						if (recordsList != null) {
							if (!recordsList.isEmpty()) {
								recordsList.clear();
								refreshUI();

							}
						}
					}
					// An empty page shows the no-more-data toast, keeps page as it is and still
					// reaches refreshUI, which stops the spinner.
					if (farm_records.isEmpty()) {
						T.showShort(this, "没有数据了");
					} else {
						recordsList.addAll(farm_records);

					}
					refreshUI();
				} else {
					// A failed response stops the spinner and steps a load-more page back so it
					// is asked for again; the rows already shown stay.
					if (page > 0) {
						page = page - 1;
					}
					swipeRefreshView.setRefreshing(false);
				}
			} else {
				// A null bean is treated the same way as a failed invoke result.
				if (page > 0) {
					page = page - 1;
				}
				swipeRefreshView.setRefreshing(false);
			}
		}

	}

	@Override
	public void onFailure(String method, String ext) {
		// A load-more request that gets no answer steps the page back as well.
		if (page > 0) {
			page = page - 1;
		}
	}

	private void refreshUI() {
		// The adapter is created on the first redraw and bound to recordsList itself, so later
		// redraws only need notifyDataSetChanged.
		if (adapter == null) {
			AnimateFirstDisplayListener animatelistener = new AnimateFirstDisplayListener();
			adapter = new RecordAdapter(this, recordsList, imageLoader, animatelistener, null);
			adapter.setOnAddClickListener(onAddClickListener);
			lvMainListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// All footers are removed after a redraw; the scroll listener adds one back once the rows
		// overflow the screen again.
		while (lvMainListView.getFooterViewsCount() > 0) {
			lvMainListView.removeFooterView(footView);
		}


		swipeRefreshView.setRefreshing(false);
	}

	private RefreshUiBroadReceiver customReceiver;

	/**
	 * Registered once in onCreate and unregistered in onDestroy, so the receiver lasts as long as
	 * the activity.
	 */
	private void resgistCustomReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_custom_refreshui");
		customReceiver = new RefreshUiBroadReceiver();
		registerReceiver(customReceiver, intentFilter);

	}

	/**
	 * Reloads the list from page 0 whenever an action_custom_refreshui broadcast arrives.
	 */
	public class RefreshUiBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			autoRefresh();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(customReceiver);
	}
}
