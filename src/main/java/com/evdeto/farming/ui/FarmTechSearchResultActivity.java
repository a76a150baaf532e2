/*
 * Shows paged technology search results in a list and lets the user run new text searches from the
 * same screen. The launching intent carries either search text or a hazard part id plus a
 * floristics id. initData sends the first request, onHandleResponse appends each page to list, and
 * refreshUI binds that list to the adapter. Scrolling to the bottom calls loadMoreListItem, which
 * increments pages and repeats the last kind of request. isFilling allows one page load at a time,
 * and onFailure steps pages back so the failed page is asked for again.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmTechnologyMoreAdapter;
import com.evdeto.farming.bean.FarmTechClassify;
import com.evdeto.farming.bean.FarmTechSearchResultBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FarmTechSearchResultActivity extends BaseActivity implements View.OnClickListener{

	private ImageView btn_actionbar_back, iv_search, iv_clear;
	private EditText et_search;
	private ListView lv_search_result;
	private View footView;
	private ArrayList<FarmTechClassify> list;
	private FarmTechnologyMoreAdapter adapter;
	private int search_floristics_ids;
	private String hazard_parts_ids;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Zero-based page index sent with every request; a response that arrives while it is 0
	 * replaces list instead of extending it.
	 */
	private int pages = 0;
	/**
	 * True while a page request is outstanding, and also left true after an empty page so that
	 * further bottom scrolls stop asking for more.
	 */
	private boolean isFilling = false;
	/**
	 * Text of the most recent text search; when it is null or empty, load-more falls back to the
	 * id-based filter request.
	 */
	private String lastSearchText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_technology_search_result);
		
		initView();
		initData();
	}
	private void initView() {
		btn_actionbar_back = (ImageView) findViewById(R.id.btn_actionbar_back);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		
		footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer, null);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		
		list = new ArrayList<>();
		// The footer is added with isSelectable false so it cannot be clicked, and only when the
		// list has no footer yet.
		if(lv_search_result.getFooterViewsCount()== 0){
			lv_search_result.addFooterView(footView, null, false);
		}
		lv_search_result.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only once scrolling stops with the last position visible; getCount
				// includes the footer while it is attached, so this means the footer row has come
				// into view.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					loadMoreListItem();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// When every row already fits on screen there is nothing to scroll toward, so the
				// load-more footer is dropped; nothing here adds it back later.
				if (visibleItemCount >= totalItemCount) {
					if (lv_search_result.getFooterViewsCount() > 0) {
						lv_search_result.removeFooterView(footView);
					} 
				} 
			}
		});
		
		initOnClickListener();
	}
	
	private void initOnClickListener() {

		btn_actionbar_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		et_search.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
	}
	private void initData() {
		Intent intent = getIntent();
		String search = intent.getStringExtra("search");
		hazard_parts_ids = intent.getStringExtra("hazard_parts_id");
		search_floristics_ids = intent.getIntExtra("search_floristics_id", 0);
		// Text search takes precedence. The id request is sent only when no text came in and
		// hazard_parts_id is non-empty; otherwise nothing is requested.
		if (search == null || TextUtils.isEmpty(search)) {
			if (hazard_parts_ids != null && !TextUtils.isEmpty(hazard_parts_ids)) {
				onRequest();
			}
		} else {
			
			et_search.setText(search);
			lastSearchText = search;
			onRequestEdit(search);
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.iv_clear:
			et_search.setText("");
			break;
		case R.id.iv_search://搜索
			String searchText = et_search.getText().toString().trim();
			// A new search restarts at page 0 so that its response clears the old results before
			// appending.
			pages = 0;
			InputMethodUtils.closeInputMethod(FarmTechSearchResultActivity.this, null);
			if (!TextUtils.isEmpty(searchText)) {
				lastSearchText = searchText;
				onRequestEdit(searchText);
			} else {
				T.showShort(FarmTechSearchResultActivity.this, "搜索内容不能为空");
			}
			break;
		}
	}
	private void onRequest() {
		JSONObject request = new JSONObject();
		request.put("verify", SharedPreferenceUtil.getVerify());
		// search_txt is put as null, and WriteMapNullValue below keeps the key in the JSON with a
		// null value instead of dropping it.
		request.put("search_txt", null);
		request.put("floristics_id", search_floristics_ids);
		request.put("hazard_parts_id", hazard_parts_ids);
		request.put("pages", pages);
		String requestString = JSON.toJSONString(request, SerializerFeature.WriteMapNullValue);
		executeRequest("app.get.search.result.list", requestString);
	}
	private void onRequestEdit(String SearchContent) {
		JSONObject request = new JSONObject();
		request.put("verify", SharedPreferenceUtil.getVerify());
		request.put("search_txt", SearchContent);
		// A text search sends 0 for both filter ids rather than the values taken from the intent.
		request.put("floristics_id", 0);
		request.put("hazard_parts_id", 0);
		request.put("pages", pages);
		String requestString = JSON.toJSONString(request, SerializerFeature.WriteMapNullValue);
		executeRequest("app.get.search.result.list", requestString);
	}
	@Override
	public void onHandleResponse(String id, String responseString) {
		super.onHandleResponse(id, responseString);
		try {
			if ("app.get.search.result.list".equals(id)) {
				isFilling = false;
				FarmTechSearchResultBean bean = JSON.parseObject(responseString,
						FarmTechSearchResultBean.class);
				if (bean != null) {
					if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
						ArrayList<FarmTechClassify> get_search_result_list = bean.get_search_result_list;
						if (pages == 0) {
							if (list != null && !list.isEmpty()) {
								list.clear();
								refreshUI();
							}
						}
						if (get_search_result_list != null) {
							if (get_search_result_list.isEmpty()) {// 如果没有数据了，则去掉底部的加载更多
								if (adapter != null && lv_search_result.getFooterViewsCount() != 0) {
									lv_search_result.removeFooterView(footView);
								}
								T.showShort(FarmTechSearchResultActivity.this, "没有数据了");
								// Keeps loadMoreListItem returning early; the flag is cleared
								// again when the next search response arrives or a request fails.
								isFilling = true;

							} else {
								// Integer division: a page of 20 gives 20 / 3 = 6, which is below
								// 7, so the footer is hidden; a page of 21 gives 7 and leaves the
								// footer as it is.
								if (get_search_result_list.size() / 3 < 7) {
									footView.setVisibility(View.INVISIBLE);
								}
								list.addAll(get_search_result_list);
							}
							refreshUI();
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	@Override
	public void onFailure(String method, String ext) {
		super.onFailure(method, ext);
		// 加载失败的页下次滑到底部时重新请求
		if (pages > 0) {
			pages--;
		}
		isFilling = false;
	}
	/**
	 * 刷新UI
	 */
	private void refreshUI() {
		// The adapter is built once around list, and later calls only notify it; this works
		// because list is changed in place and never replaced.
		if (adapter == null) {
			adapter = new FarmTechnologyMoreAdapter(FarmTechSearchResultActivity.this, list, imageLoader, animateFirstListener);
			lv_search_result.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	protected void loadMoreListItem() {
		if (isFilling) {// 正在填充中
			return;
		} else {
			// Set before the request goes out so that repeated idle scroll events at the bottom do
			// not send the same page twice.
			isFilling = true;
			pages++;
			// The next page reuses the last submitted search text. With no text it repeats
			// the filter request.
			if (!TextUtils.isEmpty(lastSearchText)) {
				onRequestEdit(lastSearchText);
			} else {
				onRequest();
			}

		}
	}
}
