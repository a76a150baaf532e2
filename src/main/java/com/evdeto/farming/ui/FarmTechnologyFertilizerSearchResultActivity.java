/*
 * Shows a paged list of soil-fertilizer search results. The list is first filled from the
 * launching intent and then extended by "app.get.soil.fertilize.list" requests. initData picks
 * what to load from the "flag" extra, onRequest and onRequestEdit send the current pages value,
 * and onHandleResponse merges each reply into the shared list before refreshUI binds it to the
 * adapter. The scroll listener, pull-to-refresh, the search button and the reply callbacks all
 * share pages and isFilling. A request sets isFilling; onHandleResponse (for a parsed reply) and
 * onFailure clear it, and only then can a bottom scroll move pages on to the next page.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmTechnologyFertilizerAdapter;
import com.evdeto.farming.bean.SearchInfo;
import com.evdeto.farming.bean.SoilFertilizer;
import com.evdeto.farming.bean.SoilFertilizerBean;
import com.evdeto.farming.db.dao.HistorySearchDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 土肥搜索结果页
 */
public class FarmTechnologyFertilizerSearchResultActivity extends BaseActivity implements View.OnClickListener
{

	public static final String TAG = "FarmTechnologyFertilizerFragment";

	private ListView lv_fertilizer;
	private ArrayList<SoilFertilizer> list;
	private FarmTechnologyFertilizerAdapter adapter;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private View footView;

	private EditText et_search;
	private PtrFrameLayout refreshFrame;
	private ImageView btn_actionbar_back;
	private ImageView iv_search;
	private ImageView iv_clear;

	private int pages = 0; // 分页逻辑页码
	private boolean isFilling = false;  //标记是否正在填充列表
	/**
	 * Query carried in by the intent; pull-to-refresh always uses it, and loadMoreListItem uses it
	 * only when the edit box is blank.
	 */
	private String search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_technology_fertilizer_search_result);

		// initView must run first because initData writes into list and et_search, which initView
		// creates.
		initView();
		initData();
	}
	private void initView() {
		btn_actionbar_back = (ImageView) findViewById(R.id.btn_actionbar_back);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);

		LayoutInflater factory = getLayoutInflater();
		footView = factory.inflate(R.layout.main_listview_loadmore_footer, null);
		lv_fertilizer = (ListView) findViewById(R.id.lv_fertilizer);

		list = new ArrayList<SoilFertilizer>();

		//初始化下拉刷新header头
		refreshFrame = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		footView = factory.inflate(R.layout.main_listview_loadmore_footer, null);
		// The footer starts hidden; initOnClickListener attaches it to the list below.
		footView.setVisibility(View.GONE);

		StoreHouseHeader header = new StoreHouseHeader(this);
		header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");

		refreshFrame.addPtrUIHandler(header);
		refreshFrame.setHeaderView(header);
		refreshFrame.addPtrUIHandler(header);
		// Resistance slows the header relative to the finger, and a refresh triggers once the pull
		// reaches 1.2 times the header height.
		refreshFrame.setResistance(1.7f);
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshFrame.setDurationToClose(200);
		refreshFrame.setDurationToCloseHeader(1000);

		// With pull-to-refresh off, the refresh starts on release rather than as soon as the
		// threshold is crossed. The header then stays shown until refreshComplete is called.
		refreshFrame.setPullToRefresh(false);
		refreshFrame.setKeepHeaderWhenRefresh(true);

		initOnClickListener();
	}
	private void initOnClickListener() {
		//actionbar返回按钮
		btn_actionbar_back.setOnClickListener(this);
		//搜索按钮
		iv_search.setOnClickListener(this);
		//搜索编辑框
		et_search.setOnClickListener(this);
		//编辑框清楚按钮
		iv_clear.setOnClickListener(this);

		//下拉刷新的监听
		refreshFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Resetting to page 0 makes onHandleResponse replace the rows instead of
				// appending. The intent's query is used here, not the edit-box text.
				pages = 0;
				onRequest(search);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 5000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is only allowed while the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		//listview的滑动监听
		if (lv_fertilizer.getFooterViewsCount() == 0) {
			// The footer is added without data and marked not selectable, so clicked positions
			// still index straight into list.
			lv_fertilizer.addFooterView(footView, null, false);
		}
		lv_fertilizer.setOnScrollListener(new AbsListView.OnScrollListener() {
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
				// When every row already fits on screen there is nothing to page into, so the
				// load-more footer is taken off.
				if (visibleItemCount >= totalItemCount) {
					if (lv_fertilizer.getFooterViewsCount() > 0) {
						lv_fertilizer.removeFooterView(footView);
					}
				}
			}
		});

		//listview的item的点击事件
		lv_fertilizer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FarmTechnologyFertilizerSearchResultActivity.this, FarmTechnologyFertilizerDetailActivity.class);
				intent.putExtra("flag","FarmTechnologyFertilizerFragment");
				// The footer cannot be clicked, so position is always a row index into list.
				intent.putExtra("soilFertilizer",(Serializable) list.get(position));
				startActivity(intent);
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the box holds text, including after
				// iv_clear empties it.
				if (!s.toString().isEmpty())
					iv_clear.setVisibility(View.VISIBLE);
				else
					iv_clear.setVisibility(View.INVISIBLE);
			}
		});
	}
	private void initData() {
		Intent intent2 = getIntent();
		String flag = intent2.getStringExtra("flag");

		// "list_flag" restores a whole result list, "detail_flag" a single entry, and any other
		// flag leaves the list empty until a search or refresh.
		if("list_flag".equals(flag)){
			search = intent2.getStringExtra("search");
			// Restoring the page number lets the next bottom scroll ask for the page after the
			// ones already shown.
			pages = intent2.getIntExtra("pages",0);
			ArrayList<SoilFertilizer> soilFertilizers = (ArrayList<SoilFertilizer>) intent2.getSerializableExtra("soilFertilizers");
			// The list then holds only the rows from the intent.
			if(!list.isEmpty()){
				list.clear();
			}
			list.addAll(soilFertilizers);

			et_search.setText(search);
			refreshUI(list);
		}else if("detail_flag".equals(flag)){
			pages = intent2.getIntExtra("pages",0);
			search = intent2.getStringExtra("search");
			SoilFertilizer soilFertilizer = (SoilFertilizer) intent2.getSerializableExtra("soilFertilizer");
			if(!list.isEmpty()){
				list.clear();
			}
			list.add(soilFertilizer);

			et_search.setText(search);
			refreshUI(list);
		}
	}
	/**
	 * 联网请求土肥列表数据
	 */
	private void onRequest(String search) {
		// The request body carries the stored verify token, the query and the page number.
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		params.put("search", search);
		params.put("pages", pages);
		// Until the reply comes, loadMoreListItem asks for no further page.
		isFilling = true;

		// WriteMapNullValue keeps a null search key in the JSON as null instead of dropping it.
		executeRequest("app.get.soil.fertilize.list",
				JSON.toJSONString(params, SerializerFeature.WriteMapNullValue));
	}

	/**
	 * @Description: 联网成功的响应
	 */
	@Override
	public void onHandleResponse(String api, String result) {
		super.onHandleResponse(api, result);
		try {
			// Replies for other APIs pass through here untouched.
			if ("app.get.soil.fertilize.list".equals(api)) {
				SoilFertilizerBean farmtechnologyfertilizer_detail = JSON.parseObject(result, SoilFertilizerBean.class);
				if(farmtechnologyfertilizer_detail != null){
					if ("INVOKE_SUCCESS".equals(farmtechnologyfertilizer_detail.invoke_result)){
						ArrayList<SoilFertilizer> soil_fertilize_list = farmtechnologyfertilizer_detail.soil_fertilize_list;

						if(soil_fertilize_list != null && !soil_fertilize_list.isEmpty()){
							// Page 0 replaces the current rows and later pages append to them. A
							// null or empty page shows a toast, leaves the rows as they are and
							// closes the refresh header.
							if(pages == 0 && !list.isEmpty()){
								list.clear();
							}
							list.addAll(soil_fertilize_list);

							// refreshUI also calls refreshComplete, so the refresh header closes
							// on this path too.
							refreshUI(list);
						}else{
							T.showShort(this, "没有数据");
							refreshFrame.refreshComplete();
						}
					}else{
						closeDialog();
						refreshFrame.refreshComplete();
						// The server's result code and message are passed on, with a fixed
						// fallback text.
						onRequestUnSuccess(farmtechnologyfertilizer_detail.invoke_result, farmtechnologyfertilizer_detail.invoke_message, "获取土肥信息失败");
					}
					// Reached for any parsed reply, success or not, so paging can resume.
					isFilling = false;
				}else{
					// A reply that parsed to null leaves isFilling as it was.
					closeDialog();
					refreshFrame.refreshComplete();
					T.showShort(this, "获取土肥信息失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String method, String ext) {
		super.onFailure(method, ext);
		if ("app.get.soil.fertilize.list".equals(method)) {
			// 加载失败的页下次滑到底部时重新请求
			if (pages > 0) {
				// For example, if page 3 fails, pages drops back to 2 and the next bottom scroll
				// asks for page 3 again. A failed page 0 stays at 0.
				pages--;
			}
			isFilling = false;
			refreshFrame.refreshComplete();
		}
	}

	//更新UI的方法
	private void refreshUI(ArrayList<SoilFertilizer> list) {
		// The adapter is built once over the same list object, so later changes to list only need
		// notifyDataSetChanged.
		if(adapter == null){
			adapter = new FarmTechnologyFertilizerAdapter(this, list, imageLoader, animateFirstListener);
			lv_fertilizer.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		// Called on every refresh so that a running pull-to-refresh header closes.
		refreshFrame.refreshComplete();
	}

	protected void loadMoreListItem() {
		//正在填充就返回
		if(this.isFilling){
			return;
		}
		// The page counter moves forward before the request, so the request carries the new page.
		// For example, 0 becomes 1 and the reply is appended.
		pages ++;
		// Text typed in the box takes precedence over the intent's query.
		if(!TextUtils.isEmpty(et_search.getText().toString().trim())){
			onRequestEdit(et_search.getText().toString().trim());
		}else {
			onRequest(search);
		}
	}

	/**
	 * Same request as onRequest, but with the caller's text instead of the stored query.
	 */
	private void onRequestEdit(String search) {
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		params.put("search", search);
		params.put("pages", pages);
		// Until the reply comes, loadMoreListItem asks for no further page.
		isFilling = true;

		executeRequest("app.get.soil.fertilize.list",
				JSON.toJSONString(params, SerializerFeature.WriteMapNullValue));
	}

	//往Dao中增加搜索内容
	private void addSearchContentToDao(String search_content) {
		//存入本地的搜索历史数据库
		SearchInfo searchInfo = new SearchInfo();
		// Records the query in the local search history with search_type 1.
		searchInfo.search_type = 1;
		searchInfo.search_content = search_content;
		HistorySearchDao historySearchDao = new HistorySearchDao(this);
		historySearchDao.insertHistorySearch(searchInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回按钮
			case R.id.btn_actionbar_back:
				finish();
				break;
			//清楚搜索框内容
			case R.id.iv_clear:
				// Emptying the box fires the TextWatcher, which hides iv_clear.
				et_search.setText("");

				break;
			//点击搜索跳转
			case R.id.iv_search:
				String edit = et_search.getText().toString().trim();
				// Page 0 makes the reply replace the shown rows. The page is reset even when the
				// query turns out to be empty.
				pages = 0;
				InputMethodUtils.closeInputMethod(FarmTechnologyFertilizerSearchResultActivity.this,null);

				if(!TextUtils.isEmpty(edit)) {
					//请求网络数据
					onRequestEdit(edit);
					//将输入内容加入数据库
					addSearchContentToDao(edit);
				}else{
					// A blank query sends nothing and stores nothing in the history.
					T.showShort(this, "搜索内容不能为空");
				}
				break;
		}
	}
}
