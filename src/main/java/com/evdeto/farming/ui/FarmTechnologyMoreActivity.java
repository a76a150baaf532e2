/*
 * Shows a paged list of FarmTechClassify rows for the floristics_id passed in the intent, fetched
 * with "app.get.variety.disease.list". onCreate runs initData to read the id and name, then
 * initActionBar to use the name as the title, then initView to build the list and scroll listener,
 * and finally requests page 0. A scroll to the bottom calls loadMoreListItem, which moves pages on
 * unless isFilling is set. onHandleResponse clears the rows for page 0, appends later pages and
 * resets isFilling.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmTechnologyMoreAdapter;
import com.evdeto.farming.bean.FarmTechClassify;
import com.evdeto.farming.bean.FarmTechMoreBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 查看更多(显示病害列表)
 */
public class FarmTechnologyMoreActivity extends BaseActivity implements View.OnClickListener{

	private ListView lv_farm_technology_more;
	private ArrayList<FarmTechClassify> list;
	private FarmTechnologyMoreAdapter adapter;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader;

	private Context context = FarmTechnologyMoreActivity.this;

	private View footView;
	private int floristics_id;
	private String floristics_name;
	private int pages = 0; // 分页逻辑页码
	private boolean isFilling = false;  //标记是否正在填充列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_technology_more);

		// Shared image loader, handed to the adapter in refreshUI.
		imageLoader = ImageLoader.getInstance();

		initData();
		initActionBar();
		initView();

		// The first request goes out with pages at 0.
		onRequest();
	}

	private void initData() {
		Intent intent = getIntent();
		// The id defaults to 0 when the extra is missing.
		floristics_id = intent.getIntExtra("floristics_id",0);
		floristics_name = intent.getStringExtra("floristics_name");
	}
	private void initActionBar() {
		if (context == null) {
			return;
		}
		setCustomTitle(floristics_name);
		setCustomActionBarButtonVisible(View.VISIBLE, View.INVISIBLE);
		btn_actionbar_back.setText("返回");
		btn_actionbar_back.setOnClickListener(this);
	}
	private void initView() {
		LayoutInflater factory = getLayoutInflater();
		lv_farm_technology_more = (ListView) findViewById(R.id.lv_farm_technology_more);

		footView = factory.inflate(R.layout.main_listview_loadmore_footer, null);
		list = new ArrayList<FarmTechClassify>();

		// The footer is attached before any adapter is set, and only when none is attached yet.
		if (lv_farm_technology_more.getFooterViewsCount() == 0) {
			lv_farm_technology_more.addFooterView(footView, null, false);
		}
		//listview的滑动监听
		lv_farm_technology_more.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					//判断是否滚动到底部view.getCount() - 1
					if(view.getLastVisiblePosition() == view.getCount() - 1){
						loadMoreListItem();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When every row fits on screen, the load-more footer is removed.
				if (visibleItemCount >= totalItemCount) {
					if (lv_farm_technology_more.getFooterViewsCount() > 0) {
						lv_farm_technology_more.removeFooterView(footView);
					}
				}
			}
		});
	}
	/**
	 * 联网请求
	 */
	private void onRequest() {
		//获取病害列表
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		params.put("floristics_id", floristics_id);
		params.put("pages", pages);

		// Blocks loadMoreListItem until onHandleResponse resets the flag.
		isFilling = true;

		executeRequest("app.get.variety.disease.list",
				JSON.toJSONString(params, SerializerFeature.WriteMapNullValue));
	}

	/**
	 * @Description: 联网成功的响应
	 */
	@Override
	public void onHandleResponse(String api, String result) {
		super.onHandleResponse(api, result);
		try {
			if ("app.get.variety.disease.list".equals(api)) {
				//获取病害列表
				FarmTechMoreBean farmtechnology_detail = JSON.parseObject(result, FarmTechMoreBean.class);
				if(farmtechnology_detail != null){
					if ("INVOKE_SUCCESS".equals(farmtechnology_detail.invoke_result)) {
						ArrayList<FarmTechClassify> get_classify_list = farmtechnology_detail.get_classify_list;

						// A page-0 reply first empties the existing rows and redraws.
						if(pages == 0 && list != null && !list.isEmpty()){
							list.clear();
							refreshUI();
						}
						if(get_classify_list != null){
							// An empty page means nothing more to load: the footer is dropped once
							// an adapter exists, and a toast is shown.
							if(get_classify_list.isEmpty()){
								if(adapter != null && lv_farm_technology_more.getFooterViewsCount() != 0){
									lv_farm_technology_more.removeFooterView(footView);
								}
								T.showShort(this,"没有数据了");
							}else{
								// Integer division: 20 rows gives 6, so the footer is hidden,
								// while 21 rows gives 7, so it stays.
								if(get_classify_list.size()/3 < 7){
									footView.setVisibility(View.INVISIBLE);
								}

								list.addAll(get_classify_list);
							}
							refreshUI();
						}
					} else if (pages > 0) {
						pages--;
					}
				}
			}

			// This reset runs for every response that reaches here, whatever its api. If parsing
			// throws, the catch below resets isFilling instead.
			isFilling = false;
		} catch (Exception e) {
			isFilling = false;
			e.printStackTrace();
		}
	}

	//重新加载UI的方法
	private void refreshUI() {
		// The adapter is created once over the shared list; afterwards it is only notified of
		// changes.
		if(adapter == null){
			adapter = new FarmTechnologyMoreAdapter(this, list,imageLoader,animateFirstListener);
			lv_farm_technology_more.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	protected void loadMoreListItem() {
		if(this.isFilling){
			return;
		}
		// Incremented before the request, so page 0 is followed by a request for page 1.
		pages ++;
		onRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				break;
		}
	}
}
