/*
 * Shows the supply-and-demand web page in a WebView, passing the stored verify token in the query
 * string. Clicked links load in the same WebView, and the back key walks its history before it
 * closes the screen.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdeto.farming.R;
import com.evdeto.farming.util.SharedPreferenceUtil;

/**
 * 供求信息网页
 */
public class SupplyDemandWebActivity extends BaseActivity implements View.OnClickListener {
	private WebView wv_supply_demand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_demand_web);
		setCustomTitle("供求信息");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);

		wv_supply_demand = (WebView) findViewById(R.id.wv_supply_demand);
		WebSettings settings = wv_supply_demand.getSettings();
		settings.setJavaScriptEnabled(true);
		// Wide viewport with overview mode fits the page to the screen width; LOAD_NO_CACHE makes
		// every load fetch fresh content.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 站内链接留在本页面打开
		wv_supply_demand.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps the system from handing it to
				// another app.
				view.loadUrl(url);
				return true;
			}
		});
		// The server base comes from the system property farming.server, with a built-in default;
		// the token is wrapped in a single-quoted, JSON-like field parameter.
		wv_supply_demand.loadUrl(System.getProperty("farming.server", "http://app.service.example") + "/farmingbao/supply_and_demand.jsp?field={'verify':'"
				+ SharedPreferenceUtil.getVerify() + "'}");
	}

	@Override
	public void onBackPressed() {
		// 网页可后退时先后退
		if (wv_supply_demand != null && wv_supply_demand.canGoBack()) {
			wv_supply_demand.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_actionbar_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView's resources before the activity itself is torn down.
		wv_supply_demand.destroy();
		super.onDestroy();
	}
}
