/*
 * Shows the detail of one supply entry, picked by the "extra_my_supply_id" intent extra. onCreate
 * builds the views, then initData sends the "app.sale.product.info.detail" request and loads a JSP
 * page into the WebView, passing the verify value and the product id. The response reaches
 * onHandleResponse and is parsed into MySupplyDetailBean. On "INVOKE_SUCCESS", refreshUI fills the
 * text views and builds the image carousel. When the page finishes loading, injected script calls
 * resize through the "App" interface so the WebView takes the page's full height. Between onStart
 * and onStop, a single-thread scheduler posts page indexes to a Handler to advance the carousel.
 * It shares currentItem with the page listener under a lock on the ViewPager.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.MySupplyDetailBean;
import com.evdeto.farming.bean.MySupplyDetailInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.PagerScrollView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 我的供应详情，暂不需要上拉刷新，如需要添加即可
 */
public class SupplyMyDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "SupplyMyDetailActivity";
	private int product_id;

	// view
	private ScheduledExecutorService scheduledExecutorService;
	private ArrayList<String> imageResId;
	private DisplayImageOptions options;
	/**
	 * Starts at 5000, and ScrollTask reduces it modulo the image count: with 3 images the first
	 * tick gives 5001 % 3 = 2. MyPageChangeListener also writes it, and both do so while
	 * synchronized on vp_my_detail.
	 */
	private int currentItem = 5000;
	boolean nowAction = false;
	private List<View> dots;
	private List<ImageView> imageViews;
	private ViewPager vp_my_detail;
	private WebView wv_my_detail_product;

	private LinearLayout ll_my_detail_pots;// 小圆点

	private TextView tv_my_detail_name; // 产品名称
	private TextView tv_my_detail_price; // 价格
	private TextView tv_my_detail_price_unit; // 单位
	private TextView tv_my_detail_norms; // 规格
	private TextView tv_my_detail_class; // 分类
	private TextView tv_my_detail_variety; // 品种
	private TextView tv_my_detail_plant_norm; // 种植规范
	private TextView tv_my_detail_supply_time; // 供应时间
	private TextView tv_my_detail_supply; // 供应总数
	private TextView tv_my_detail_surplus; // 剩余数量
	private TextView tv_my_detail_shipment; // 出货量

	private MySupplyDetailInfo supplyDetail;
	private MyAdapter pageAdapter;

	private PagerScrollView pager_scrollview;

	/**
	 * 上一个页面
	 */
	private int last_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_detail);
		setCustomTitle("供应详情");
		// Defaults to -1 when the extra is absent and is handed back unchanged in the result when
		// the back image is clicked.
		this.last_page = getIntent().getIntExtra(
				"extra_last_page_from_list", -1);
		
		// The logo drawable is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and decoded with integer subsampling.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		// initView must run before initData, because initData loads its URL into the WebView
		// looked up there.
		initView();
		initData();
	}

	private void initView() {
		vp_my_detail = (ViewPager) findViewById(R.id.vp_my_detail);

		wv_my_detail_product = (WebView) findViewById(R.id.wv_my_detail_product);

		ll_my_detail_pots = (LinearLayout) this
				.findViewById(R.id.ll_my_detail_pots);

		tv_my_detail_name = (TextView) findViewById(R.id.tv_my_detail_name);
		tv_my_detail_price = (TextView) findViewById(R.id.tv_my_detail_price);
		tv_my_detail_price_unit = (TextView) findViewById(R.id.tv_my_detail_price_unit);
		tv_my_detail_norms = (TextView) findViewById(R.id.tv_my_detail_norms);
		tv_my_detail_class = (TextView) findViewById(R.id.tv_my_detail_class);
		tv_my_detail_variety = (TextView) findViewById(R.id.tv_my_detail_variety);
		tv_my_detail_plant_norm = (TextView) findViewById(R.id.tv_my_detail_plant_norm);
		tv_my_detail_supply_time = (TextView) findViewById(R.id.tv_my_detail_supply_time);
		tv_my_detail_supply = (TextView) findViewById(R.id.tv_my_detail_supply);
		tv_my_detail_surplus = (TextView) findViewById(R.id.tv_my_detail_surplus);
		tv_my_detail_shipment = (TextView) findViewById(R.id.tv_my_detail_shipment);
		pager_scrollview = (PagerScrollView) findViewById(R.id.pager_scrollview);
		
		// pager_scrollview is assigned above, and the WebView touch listener set up here reads it
		// on every touch.
		initWebView(wv_my_detail_product);
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		// Only the back image of the custom action bar is left visible, and it gets this page's
		// back icon.
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		setListener();
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView(WebView wv) {
		// 设置相关参数
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(false);
		// A wide viewport together with overview mode lets the page lay out at its own width and
		// scale down to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.setVerticalScrollBarEnabled(false);
		wv.setVerticalScrollbarOverlay(false);
		wv.setHorizontalScrollBarEnabled(false);
		wv.setHorizontalScrollbarOverlay(false);
		wv.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onReceivedTouchIconUrl(WebView view, String url,
					boolean precomposed) {
				super.onReceivedTouchIconUrl(view, url, precomposed);
			}
			
			@Override
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			public void onShowCustomView(View view, int requestedOrientation,
					CustomViewCallback callback) {
				super.onShowCustomView(view, requestedOrientation, callback);
			}
			
			@Override
			public void onRequestFocus(WebView view) {
				super.onRequestFocus(view);
			}
		});
		
		// On down and up events the enclosing PagerScrollView is allowed to intercept touches
		// again. Returning false leaves the event to the WebView's own handling.
		wv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					pager_scrollview.requestDisallowInterceptTouchEvent(false);
				}
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					pager_scrollview.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// After each page load, the script measures the body height, adds 15 and passes
				// the result to resize through the "App" object registered at the end of this
				// method.
				wv_my_detail_product.loadUrl("javascript:App.resize((document.body.getBoundingClientRect().height+15))");
				
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are loaded into this same WebView rather than handed to another app, and
				// returning true marks the URL as handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 不记录查询参数，其中含有 verify
				int queryStart = failingUrl == null ? -1 : failingUrl.indexOf('?');
				LogUrl: {
					L.e("log", "SupplyMyDetailActivity-webview errorCode:" + errorCode + ",description:"
							+ description + ",failingUrl:"
							+ (queryStart < 0 ? failingUrl : failingUrl.substring(0, queryStart)));
				}
			}
		});

		// Registers the activity itself under the name "App", so the page's script can reach
		// resize, the method annotated for JavaScript access.
		wv.addJavascriptInterface(this, "App");
	}
	
	/**
	 * webview js回调
	 * 
	 * @param height
	 */
	@JavascriptInterface
	public void resize(final float height) {
		// Bridge calls arrive off the UI thread, so the layout change is posted to it. The height
		// comes in CSS pixels and is multiplied by the display density: 600 at density 2.0 gives
		// 1200 px. The width is the full screen width.
		SupplyMyDetailActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				wv_my_detail_product.setLayoutParams(new LinearLayout.LayoutParams(SupplyMyDetailActivity.this
						.getResources().getDisplayMetrics().widthPixels,
						(int) (height * SupplyMyDetailActivity.this
								.getResources().getDisplayMetrics().density)));
			}
		});
	}

	public void loadUrl(WebView wv,String url) {
		wv.loadUrl(url);
		// 不记录查询参数，其中含有 verify
		int queryStart = url.indexOf('?');
		L.i("log", queryStart < 0 ? url : url.substring(0, queryStart));
	}

	/**
	 * Builds one ImageView and one dot per URL in imageResId, with the first dot marked focused.
	 * It is only reached from refreshUI, with a non-empty list.
	 */
	private void initViewPager() {
		if (imageResId == null) {
			imageResId = new ArrayList<String>();
		}
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageResId.size(); i++) {
			ImageView imageView = new ImageView(this);
			
			imageLoader.displayImage(imageResId.get(i), imageView, options, new AnimateFirstDisplayListener());
			
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		ll_my_detail_pots.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		dots = new ArrayList<View>();
		for (int i = 0; i < imageResId.size(); i++) {
			View view = new View(this);
			// Each dot is 16×16 px, with 10 px horizontal and 5 px vertical margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16,
					16);
			params.setMargins(10, 5, 10, 5);
			view.setLayoutParams(params);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focused);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			ll_my_detail_pots.addView(view, params);
			dots.add(view);
		}

		pageAdapter = new MyAdapter();
		// 这一句要在adapter初始化之后
		vp_my_detail.setCurrentItem(536870911);
		vp_my_detail.setAdapter(pageAdapter);
		vp_my_detail.setOnPageChangeListener(new MyPageChangeListener());

		ViewGroup.LayoutParams layoutParams = vp_my_detail.getLayoutParams();
		// Keeps a 450:180 ratio to the screen width: 1080 px wide gives 1080 * 180 / 450 = 432 px
		// high. SCREENWIDE is filled by getScreenInfo below.
		layoutParams.width = SCREENWIDE;
		layoutParams.height = SCREENWIDE * 180 / 450;
		vp_my_detail.setLayoutParams(layoutParams);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// Without the extra the id stays -1, and neither the request nor the page load happens.
		product_id = getIntent().getIntExtra("extra_my_supply_id", -1);
		if (product_id != -1) {
			onRequest();
			
			// 从网络获取供应网页
			if (NetUtil.checkNet(getApplicationContext())) {
				// The server base comes from the "farming.server" system property, with a built-in
				// default. The field parameter is a JSON-like object holding verify and prd_id.
				loadUrl(wv_my_detail_product, System.getProperty("farming.server", "http://app.service.example")
						+ "/farmingbao/"
						+ "supply_the_details.jsp?field={'verify':'"
						+ SharedPreferenceUtil.getVerify() + "','prd_id':'"
						+ product_id + "'}");
			} else {
				// onRequest has already been issued before this check, so without a network only
				// the web page is skipped.
				T.showShort(getApplicationContext(),
						getString(R.string.httpisNull));
			}
		}
	}

	@Override
	protected void onStart() {
		// A fresh executor is created on every start, because a shut-down executor cannot be
		// reused. The first tick comes after 1 s, then one every 2 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {

		// shutdown lets a tick that is already running finish, but no further ticks are scheduled.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// The lock is shared with onPageSelected, so this read-modify-write of currentItem
			// cannot interleave with a page change.
			synchronized (vp_my_detail) {
				System.out.println("currentItem: " + currentItem);
				// 图片未加载时跳过，避免异常终止定时任务
				if (imageViews == null || imageViews.isEmpty()) {
					return;
				}
				currentItem = (currentItem + 1) % imageViews.size();
				// The index travels in arg1 to the Handler. That Handler was created during
				// activity construction on the main thread, so the ViewPager is only changed
				// there.
				handler.obtainMessage(0, currentItem, 0).sendToTarget();
			}

		}

	}

	/**
	 * 切换图片
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// setCurrentItem fires onPageSelected, which writes the index back into currentItem,
			// so automatic ticks carry on from wherever a swipe left off.
			vp_my_detail.setCurrentItem(msg.arg1);
		}
	};

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Index of the dot currently highlighted. It starts at 0 to match the focused first dot.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			synchronized (vp_my_detail) {
				currentItem = position;
			}

			// position indexes dots directly, which relies on the adapter count and the dot count
			// both coming from imageResId.size().
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/**
	 * Serves one page per image and reuses the prebuilt ImageViews. instantiateItem adds the view
	 * and returns it as the page key, isViewFromObject compares identity, and destroyItem removes
	 * that same view.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageResId.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
	}

	/**
	 * 请求数据
	 */
	private void onRequest() {
		// The request body is a JSON object holding the stored verify value and the product id.
		JSONObject request = new JSONObject();
		request.put("verify", SharedPreferenceUtil.getVerify());
		request.put("prd_id", product_id);
		
		executeRequest("app.sale.product.info.detail", request.toJSONString(), false);
	}

	@Override
	public void onHandleResponse(String requestName, String response) {
		super.onHandleResponse(requestName, response);
		try {
			// The super call sees every response first, and only this request name is handled
			// here. Exceptions from parsing or from refreshing the UI are caught below.
			if ("app.sale.product.info.detail".equals(requestName)) {
				MySupplyDetailBean myDetailDemand = JSON.parseObject(response,
						MySupplyDetailBean.class);
				if (myDetailDemand != null) {
					handleMySupplyDetail(myDetailDemand);
				}
			}
		} catch (Exception e) {
			L.e(e.toString());
			T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
		}
	}

	private void handleMySupplyDetail(final MySupplyDetailBean myDetailDemand) {
		// Only "INVOKE_SUCCESS" refreshes the screen. Any other result is passed with its message
		// to onRequestUnSuccess.
		if ("INVOKE_SUCCESS".equals(myDetailDemand.invoke_result)) {

			this.supplyDetail = myDetailDemand.my_quote_list;

			refreshUI();

		} else {
			onRequestUnSuccess(myDetailDemand.invoke_result,
					myDetailDemand.invoke_message, null);
		}

	}

	/**
	 * 刷新界面
	 */
	private void refreshUI() {
		// The carousel is built only for a non-empty image list. Otherwise imageViews stays null
		// and ScrollTask keeps skipping.
		if (supplyDetail != null) {
			if (supplyDetail.product_image != null
					&& !supplyDetail.product_image.isEmpty()) {
				imageResId = supplyDetail.product_image;
				initViewPager();
			}

			setNotNullText(tv_my_detail_name, supplyDetail.prd_name);

			// 价格
			if (supplyDetail.min_price != null
					&& supplyDetail.max_price != null) {
				setNotNullText(tv_my_detail_price, supplyDetail.min_price + "-"
						+ supplyDetail.max_price);
			} else
				setNotNullText(tv_my_detail_price, "-");

			// 单位
			setNotNullText(tv_my_detail_price_unit, "元/"
					+ (TextUtils.isEmpty(supplyDetail.unit_name) ? ""
							: supplyDetail.unit_name));

			setNotNullText(tv_my_detail_norms, supplyDetail.specs);
			setNotNullText(tv_my_detail_class, supplyDetail.plant_name);
			setNotNullText(tv_my_detail_variety, supplyDetail.breed_name);
			setNotNullText(tv_my_detail_plant_norm,
					supplyDetail.standard_name);
			setNotNullText(tv_my_detail_supply_time, supplyDetail.supply_date);

			// A null count shows the bare unit, and 200 gives "200㎏". The shipment figure is per
			// day.
			setNotNullText(tv_my_detail_supply,
					supplyDetail.supply_num == null ? "㎏"
							: supplyDetail.supply_num.toString() + "㎏");
			setNotNullText(tv_my_detail_surplus,
					supplyDetail.surplus_num == null ? "㎏"
							: supplyDetail.surplus_num.toString() + "㎏");
			setNotNullText(tv_my_detail_shipment,
					supplyDetail.sale_num == null ? "㎏/天"
							: supplyDetail.sale_num.toString() + "㎏/天");

		}
	}

	/**
	 * A null value leaves the view's current text from the layout untouched.
	 */
	private void setNotNullText(TextView textview, String text) {
		if (textview != null && text != null)
			textview.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hands last_page back to the caller with RESULT_OK before closing.
		case R.id.iv_actionbar_back:
			Intent intent = new Intent();
			intent.putExtra("extra_last_page_from_list", this.last_page);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	/**
	 * 获取屏幕信息
	 */
	@Override
	public void getScreenInfo() {
		// Overrides the base version and fills SCREENWIDE, which initViewPager uses for the
		// carousel size. DIPWIDE is derived from it through px2dip.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREENHEIGHT = dm.heightPixels;
		SCREENWIDE = dm.widthPixels;
		DIPWIDE = px2dip(SupplyMyDetailActivity.this, SCREENWIDE);
	}
}
