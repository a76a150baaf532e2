/*
 * Shows a pull-to-refresh, paged list of market prices for one market, filtered by an optional
 * keyword, and lets the user switch market from a province popup. Every list load goes through
 * onRequest, which sends the current market id, keyword and page. onHandleResponse either replaces
 * the list (page 0) or appends to it, then refreshUI binds or notifies the adapter. Refresh,
 * search, scroll-to-bottom and market choice each set the shared page, search and market_info
 * fields before calling onRequest, and isFilling blocks further paging while a request is
 * outstanding. Tapping the market label fetches the province list, and its response toggles the
 * popup.
 */
package com.evdeto.farming.ui.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MarketPriceListViewAdapter;
import com.evdeto.farming.bean.MarketInfo;
import com.evdeto.farming.bean.MarketPriceBean;
import com.evdeto.farming.bean.MarketProvinceBean;
import com.evdeto.farming.bean.Product;
import com.evdeto.farming.bean.ProvincePlaceInfo;
import com.evdeto.farming.interfaces.CascadingMenuViewOnSelectListener;
import com.evdeto.farming.popwindow.ProvincePopupWindow;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.ProductPriceActivity;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 市场报价
 */
public class MarketPriceActivity extends BaseActivity implements View.OnClickListener{

	// 传递给ProductPriceActivity的extra信息
	public static final String EXTRA_PLANT = "extra_plant";						// 单个农产品
	public static final String EXTRA_PLANT_ID = "extra_plant_id";						// 农产品id
	public static final String EXTRA_MARKET_INFO_ID = "extra_market_info_id";			// 市场id
	public static final String EXTRA_EFFECT_DATE = "extra_effect_date";					// 生效日期
	public static final String EXTRA_CURRENT_MARKET_PLACE	= "extra_current_market_place";		// 当前市场位置

	private LinearLayout ll_market_price;											// 市场报价整个布局
	private RelativeLayout rl_actionbar;											// 市场报价ActionBar布局
	private EditText et_history_search;												// 输入框
	private TextView tv_market_place;												// 市场位置
	private ImageView iv_actionbar_back;											// ActionBar箭头
	private ListView lv;
	private PtrFrameLayout refreshFrame;
	/**
	 * Market returned by the last successful price response; its id and effect date go to the
	 * detail screen, and the first such response fills the market label from it.
	 */
	private MarketInfo marketInfo;

	private View inflate;
	/**
	 * Market the user picked in the popup; null until then, in which case onRequest sends a null
	 * market_info_id.
	 */
	private MarketInfo market_info;
	private ProvincePopupWindow provincePopupWindow;
	private ArrayList<ProvincePlaceInfo> listProvinces;

	private ArrayList<Product> listProducts;
	private MarketPriceListViewAdapter marketPriceListViewAdapter;
	/**
	 * Keyword sent with each request; null until a search or pull copies the trimmed search box
	 * text, and reset to null when a market is chosen.
	 */
	private String search;
	/**
	 * Zero-based page index sent as pages; 0 makes the response replace the list, higher values
	 * append to it.
	 */
	private int page = 0;
	/**
	 * True from onRequest until the price response or failure is handled; loadMoreListItem returns
	 * early while it is set, so scrolling cannot stack page requests.
	 */
	private boolean isFilling = false;
	/**
	 * Cleared after the first response that has a market, so initData sets the label only once;
	 * later changes set it through setPlace.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_market_price);

		initView();
		// Initial load: market_info and search are still null and page is 0, so the request leaves
		// market and keyword unset.
		onRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ll_market_price = (LinearLayout) findViewById(R.id.ll_market_price);
		ll_market_price.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		rl_actionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
		tv_market_place = (TextView) findViewById(R.id.tv_market_place);
		iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
		et_history_search = (EditText) findViewById(R.id.et_history_search);
		lv = (ListView) findViewById(R.id.lvMainListView);
		refreshFrame = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);

		// 刷新View
		StoreHouseHeader header = new StoreHouseHeader(this);
		// Pads the header 15 dp from the top, converted to pixels for the screen density.
		header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");
		refreshFrame.addPtrUIHandler(header);
		refreshFrame.setHeaderView(header);
		refreshFrame.addPtrUIHandler(header);

		onClickListener();
	}

	/**
	 * 添加View监听
	 */
	private void onClickListener() {
		tv_market_place.setOnClickListener(this);
		iv_actionbar_back.setOnClickListener(this);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling stops; with 20 rows the last visible position must
				// be 19 before the next page is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 当滚动到了ListView的底部 -》加载分页数据
					if(view.getLastVisiblePosition() == view.getCount() - 1){
						loadMoreListItem();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		// 设置listener
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored before data loads; otherwise the row position indexes
				// listProducts directly, and market id and effect date come from the last price
				// response, not from the popup choice.
				if (listProducts == null || listProducts.isEmpty()) {
					return;
				}

				Intent intent = new Intent(MarketPriceActivity.this, ProductPriceActivity.class);
				intent.putExtra(EXTRA_PLANT, listProducts.get(position));
				intent.putExtra(EXTRA_PLANT_ID, listProducts.get(position).plant_id);
				intent.putExtra(EXTRA_MARKET_INFO_ID, marketInfo.market_info_id);
				intent.putExtra(EXTRA_EFFECT_DATE, marketInfo.effect_date);
				// The detail screen gets the label text as shown, in either the initData form or
				// the setPlace form.
				intent.putExtra(EXTRA_CURRENT_MARKET_PLACE, tv_market_place.getText().toString().trim());
				startActivity(intent);
			}
		});

		// 设置参数
		refreshFrame.setResistance(1.7f);
		// A refresh starts only after the pull reaches 1.2 times the header height; resistance 1.7
		// makes the content move slower than the finger.
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshFrame.setDurationToClose(200);
		refreshFrame.setDurationToCloseHeader(1000);
		// False means the refresh fires on release rather than when the threshold is crossed; the
		// header stays shown while the request runs.
		refreshFrame.setPullToRefresh(false);
		refreshFrame.setKeepHeaderWhenRefresh(true);
		refreshFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull reloads from page 0 using whatever is in the search box now, so a typed
				// but unsubmitted keyword takes effect.
				search = et_history_search.getText().toString().trim();
				page = 0;
				onRequest();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		et_history_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action reloads; returning false leaves the event
				// unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search = et_history_search.getText().toString().trim();
					page = 0;
					onRequest();
					InputMethodUtils.closeInputMethod(MarketPriceActivity.this, null);
				}

				return false;
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void onRequest() {
		JSONObject requestJson = new JSONObject();
		requestJson.put("verify", SharedPreferenceUtil.getVerify());					//用户
		String market_info_id = null;
		if (market_info != null) {
			market_info_id = market_info.market_info_id;
		}
		requestJson.put("market_info_id", market_info_id);			//市场
		// A null keyword is sent as an explicit null; any other value, including an empty string
		// after a blank search, is sent as it is.
		if (search == null && TextUtils.isEmpty(search)) {							//关键字
			requestJson.put("search", null);
		} else {
			requestJson.put("search", search);
		}
		requestJson.put("pages", page);

		// Set before sending; cleared in onHandleResponse or onFailure.
		isFilling = true;
		// WriteMapNullValue keeps null entries in the JSON, so the market_info_id and search keys
		// are present even when unset.
		executeRequest("app.market.price.info.list",	JSON.toJSONString(requestJson, SerializerFeature.WriteMapNullValue), false);
	}

	/**
	 * 接受Json数据，第一次刷新
	 * @param action
	 * @param reponse
	 */
	@Override
	public void onHandleResponse(String action, String reponse) {
		super.onHandleResponse(action, reponse);
		if ("app.market.price.info.list".equals(action)) {
			MarketPriceBean marketPriceBean = JSON.parseObject(reponse, MarketPriceBean.class);
			if (marketPriceBean == null) {
			} else if ("INVOKE_SUCCESS".equals(marketPriceBean.invoke_result)) {
				// Replaced on every successful response; a null market means no data for the
				// selection, and the else branch below empties the list.
				marketInfo = marketPriceBean.market_price_list.market_info;
				if (marketInfo != null) {
					// 第一次获取数据 -> 初始数据
					if (isFirst) {
						initData();
						isFirst = false;
					}

					ArrayList<Product> priceDayList = marketPriceBean.market_price_list.price_day_list;
					// Page 0 replaces the list; later pages append, so page 2 with no rows keeps
					// pages 0–1 on screen and only calls T.showShort, while page 0 with no rows
					// leaves the list empty.
					if (page == 0 && listProducts != null && !listProducts.isEmpty()) {
						listProducts.clear();
					}

					if (listProducts == null) {
						listProducts = new ArrayList<>();
					}

					if (marketPriceListViewAdapter != null) {
						marketPriceListViewAdapter.notifyDataSetChanged();
					}

					if (priceDayList == null || priceDayList.isEmpty()) {
						T.showShort(this, "没有相关的报价");
					} else {
						listProducts.addAll(priceDayList);
					}

					refreshUI();
				} else {
					if (listProducts == null) {
						listProducts = new ArrayList<>();
					}

					listProducts.clear();
					refreshUI();
					T.showShort(this, "没有相关的报价");
				}
			} else {
				// On a non-success result the refresh header and dialog are closed here, because
				// refreshUI is not reached on this path.
				closeDialog();
				refreshFrame.refreshComplete();
				onRequestUnSuccess(marketPriceBean.invoke_result, marketPriceBean.invoke_message, "市场价格获取失败");
			}

			// Cleared after every price response handled here, successful or not, so paging can
			// resume.
			isFilling = false;

		} else if ("app.market.info.list".equals(action)) {
			MarketProvinceBean marketPlaceBean = JSON.parseObject(reponse, MarketProvinceBean.class);
			if (marketPlaceBean == null) {
			} else if ("INVOKE_SUCCESS".equals(marketPlaceBean.invoke_result)) {
				ArrayList<ProvincePlaceInfo> province = marketPlaceBean.market_info_list.province;

				if (listProvinces == null) {
					listProvinces = new ArrayList<>();
				}
				if (!listProvinces.isEmpty()) {
					listProvinces.clear();
				}
				// Refilled in place rather than replaced, so the reference handed to the popup at
				// creation stays the current list.
				listProvinces.addAll(province);
				showPopupWindow();
			} else {
				onRequestUnSuccess(marketPlaceBean.invoke_result, marketPlaceBean.invoke_message, "市场位置获取失败");
			}
		}
	}

	/**
	 * 第一次获取数据，初始化数据
	 */
	private void initData() {
		// Joins province and market name with no separator, unlike setPlace, which puts a space
		// between them.
		String place = marketInfo.prov_cn + marketInfo.market_name;
		tv_market_place.setText(String.valueOf(place));
	}

	/**
	 * 动态刷新
	 */
	private void refreshUI() {
		// The adapter is built lazily on the first data and again after each market change, which
		// nulls it; otherwise the existing adapter is notified that the shared listProducts
		// changed.
		if (marketPriceListViewAdapter == null) {
			AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
			marketPriceListViewAdapter = new MarketPriceListViewAdapter(this, listProducts, imageLoader, displayListener);
			lv.setBackgroundColor(Color.WHITE);
			lv.setAdapter(marketPriceListViewAdapter);
		} else {
			marketPriceListViewAdapter.notifyDataSetChanged();
		}
		// Ends the pull-to-refresh state for every load, including those not started by a pull.
		refreshFrame.refreshComplete();
	}

	/**
	 * listView加载分页数据
	 */
	protected void loadMoreListItem() {
		if (isFilling) {
			return;
		}

		// Increments before requesting, e.g. page 0 shown → page 1 requested. The index is
		// rolled back in onFailure.
		page++;
		onRequest();
	}

	@Override
	public void onFailure(String action, String errReason) {
		super.onFailure(action, errReason);
		if ("app.market.price.info.list".equals(action)) {
			T.showShort(this, "数据请求失败");
			// At page 0 (refresh, search or market change) there is no increment to undo.
			if (page > 0) {
				page--;
			}
			refreshFrame.refreshComplete();
			isFilling = false;
		}
	}

	@Override
	public void onRepeatRequest(String action, String repeatLibraryId) {
		super.onRepeatRequest(action, repeatLibraryId);
		// Resends the price request with the current page, keyword and market unchanged.
		if ("app.market.price.info.list".equals(action)) {
			onRequest();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 点击返回箭头 -> 关闭页面
			case R.id.iv_actionbar_back:
				finish();
				break;
			// 点击市场位置
			case R.id.tv_market_place:
				// The search box is cleared before markets are fetched, but the search field
				// itself is reset only once a market is picked.
				if (NetUtil.checkNet(this)) {
					// 每次选择市场都要请求一次网络（+清空原来的搜索记录）
					et_history_search.setText("");
					onRequestMarketPlace();
				} else {
					T.showShort(this, "没有网络");
				}
				break;
		}
	}

	/**
	 * 请求市场位置
	 */
	private void onRequestMarketPlace() {
		JSONObject requestJson = new JSONObject();
		requestJson.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.market.info.list",	JSON.toJSONString(requestJson, SerializerFeature.WriteMapNullValue), false);
	}

	/**
	 * 显示市场位置列表
	 */
	private void showPopupWindow() {
		// 只初始化一次，之后切换显示/隐藏
		if (provincePopupWindow == null) {
			inflate = LayoutInflater.from(this).inflate(R.layout.listview_places, null);
			provincePopupWindow = new ProvincePopupWindow(this, listProvinces, inflate);
			provincePopupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
			provincePopupWindow.setOutsideTouchable(true);
			provincePopupWindow.setFocusable(false);
			provincePopupWindow.setMenuViewOnSelectListener(new PMCascadingMenuViewOnSelectListener());

			/************      设置防止软键盘覆盖PopupWindow底部        ******/
			provincePopupWindow.setBackgroundDrawable(null);
			provincePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			provincePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// ARGB value: black with alpha 0x50 of 0xFF, a translucent dimming that replaces the
			// null background set just above.
			ColorDrawable dw = new ColorDrawable(0x50000000);
			provincePopupWindow.setBackgroundDrawable(dw);
			// Anchored directly below the action bar layout with no offset.
			provincePopupWindow.showAsDropDown(rl_actionbar, 0, 0);
		} else {
			// Later responses toggle: a tap while open closes it, otherwise it reopens over the
			// refilled list.
			if (provincePopupWindow.isShowing()) {
				provincePopupWindow.dismiss();
			} else {
				provincePopupWindow.showAsDropDown(rl_actionbar, 0, 0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the popup window is not left attached to a finished activity.
		if (provincePopupWindow != null) {
			provincePopupWindow.dismiss();
		}
	}

	/**
	 * 当市场位置发生改变，重新加载数据
	 */
	class PMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {
		private String province_name;
		private String market_name;

		@Override
		public void getProvinceValue(ProvincePlaceInfo province) {
			// Province from the popup's first level; overwritten by the market's own province once
			// a market is chosen.
			province_name = province.province_name;
		}

		@Override
		public void getMarketValue(MarketInfo market) {
			// Stored in market_info, which onRequest reads; paging and keyword are then reset so
			// the new market loads from page 0.
			market_info = market;
			market_name = market_info.market_name;
			province_name = market_info.province;

			// 发送请求（page->0）
			page = 0;
			search = null;
			// Dropping the adapter makes refreshUI build and attach a new one for the next
			// response.
			marketPriceListViewAdapter = null;
			setPlace();
			onRequest();
		}

		/**
		 * 设置市场位置
		 */
		public void setPlace() {
			// Example: province A and market B give "A B".
			String place = province_name + " " + market_name;
			tv_market_place.setText(String.valueOf(place));
		}
	}

	/**
	 * Fades each image in over 500 ms only the first time its URI finishes loading; the URI list
	 * is static and synchronized, so every instance shares it and concurrent access is guarded.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Loads without a bitmap are not recorded, so a later successful load of the same URI
			// still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
