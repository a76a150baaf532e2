/*
 * Shows the points-exchange web page in a WebView under a custom action bar whose back image
 * closes the screen. onCreate sets the window background, the title and the back button, then
 * configures the WebView for zoomable, uncached pages with JavaScript on, and picks a default zoom
 * from the screen density. The page address is built from the farming.server system property, with
 * a built-in fallback base, and links that are followed stay inside the same WebView.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdeto.farming.R;

/**
 * 积分兑换界面
 */
public class PointExchangeActivity extends BaseActivity {
	private Context context;
	private WebView wb_point_exchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		View view = window.getDecorView();
		// Painting the decor view white before setContentView gives the window a white base behind
		// the layout.
		view.setBackgroundColor(getResources().getColor(R.color.white));
		setContentView(R.layout.activity_point_exchange);
		context = PointExchangeActivity.this;
		setCustomTitle("登陆义田帮手");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);

		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wb_point_exchange = (WebView) findViewById(R.id.wb_point_exchange);
		// 使其可以运行Js
		wb_point_exchange.getSettings().setJavaScriptEnabled(true);

		WebSettings settings = wb_point_exchange.getSettings();
		settings.setUseWideViewPort(true);
		// This is replaced later by NARROW_COLUMNS, which is the layout that takes effect.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 启用内置缩放
		settings.setBuiltInZoomControls(true);
		// 支持缩放
		settings.setSupportZoom(true);
		// 隐藏缩放控件
		settings.setDisplayZoomControls(false);
		// 允许访问文件
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		// 不使用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 关闭App Cache
		settings.setAppCacheEnabled(false);
		// 初始缩放比例
		wb_point_exchange.setInitialScale(60);
		// densityDpi picks the default zoom: 120 gives CLOSE, 160 gives MEDIUM, 213, 240 and 320
		// give FAR, and any other value, such as 480, gives MEDIUM.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		Log.d("volley", "densityDpi = " + mDensity);
		// 根据屏幕密度设置默认缩放
		if (mDensity == 240) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 320) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 213) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		// 设置页面的排版方式
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// The base comes from the farming.server system property when it is set and from the
		// fallback otherwise, and the fixed page path is appended to it.
		wb_point_exchange.loadUrl(System.getProperty("farming.server", "http://app.points-shop.example") + "/points/PointsProductInfoList.seam");

		wb_point_exchange.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}
}
