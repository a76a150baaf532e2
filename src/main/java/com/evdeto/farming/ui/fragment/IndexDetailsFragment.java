/*
 * Shows the health chart web page of one plant from a greenhouse sensor in a WebView. The sensor
 * arrives as a SensorInfo extra on the host activity's intent, and the host must be a
 * MainTabActivity, whose shared-preferences fields hold the index of the plant to show.
 * onCreateView sets up the WebView, and onActivityCreated then shows either an empty-greenhouse
 * panel or loads the chosen plant's health_chart URL. Each time the fragment is shown again,
 * onHiddenChanged reads the index again and reloads with the cache cleared, and the progress
 * overlay is hidden once a page finishes.
 */
package com.evdeto.farming.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.SensorInfo;
import com.evdeto.farming.ui.MainTabActivity;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class IndexDetailsFragment extends Fragment implements View.OnClickListener{

	/**
	 * Intent extra key under which the host activity's intent carries the SensorInfo that
	 * onActivityCreated reads.
	 */
	public static final String	EXTRA_WEATHER_LIST_SENSOR	= "extra_weather_list_sensor";
	public static final String	EXTRA_WEATHER_LIST_POSITION	= "extra_weather_list_position";
	public static final String	EXTRA_HORIZONTAL_CHARTS		= "extra_horizontal_charts";
	/**
	 * Preferences key for the index into sensorInfo.plant_infos of the plant to chart; when it is
	 * absent, getInt falls back to 0, the first plant.
	 */
	public static final String	WEATHER_SP_POISITION		= "weather_sp_poisition";
	private static final String	TAG							= "IndexDetailsFragment";
	private static final int	REQUESTCODE_WEEK_HARVEST_RECORD	= 5412;
	private static final int	REQUESTCODE_DAY_HARVEST_RECORD	= 5411;
	private static final int	SPEED_SHRESHOLD		= 100;
	private static final int	UPTATE_INTERVAL_TIME= 1000;
	private WebView				wv;
	/**
	 * Host activity, or null when the host is not a MainTabActivity; its sp and editer fields are
	 * created lazily by loadUrl().
	 */
	private MainTabActivity	activity;
	private SensorInfo			sensorInfo;
	private PlantInfo			plantInfo;
	private List<Integer>		counts;
	private FrameLayout				fl_empty_greenhouse;
	/**
	 * URL of the chart last requested through loadUrl(), taken from plantInfo.health_chart.
	 */
	private String				chartUrl;
	
	private long				lastUpdateTime;

	private float				lastX;

	private float				lastY;

	private float				lastZ;
	private FrameLayout fl_progress_bar;

	public static IndexDetailsFragment getInstance() {
		return new IndexDetailsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "创建了-----indexdetailsFragment------onCreateView");
		View view = inflater.inflate(R.layout.fragment_index_details, container, false);
		// Taken here, before onActivityCreated, so loadUrl() can reach the host's preference
		// fields; when it is null, the access in loadUrl() throws inside its try, plantInfo stays
		// null and nothing is loaded.
		activity = getParentActivity();
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "创建了------indexdetailsFragment---onActivityCreated");
		if(getActivity()==null)return;
		// The sensor comes from the host activity's intent, not from fragment arguments; without
		// it the method returns and the WebView is left empty.
		sensorInfo = (SensorInfo) getActivity().getIntent().getSerializableExtra(EXTRA_WEATHER_LIST_SENSOR);
		if(sensorInfo==null)return;
		counts = new ArrayList<Integer>();
		// An empty plant list hides the progress overlay and shows the empty-greenhouse panel
		// instead of loading a chart; plant_infos itself must not be null here.
		if(sensorInfo.plant_infos.size()==0){
			T.show(getActivity(), "该大棚未种植！", Toast.LENGTH_SHORT);
			fl_progress_bar.setVisibility(View.GONE);
			fl_empty_greenhouse.setVisibility(View.VISIBLE);
		}else
		{
			loadUrl();
		}
		
	}

	private void loadUrl()
	{
		try
		{
			// The first call opens the "weather_countsXML" preferences and stores the handle and
			// its editor on the host activity, so later calls and onHiddenChanged read the same
			// file.
			if(activity.sp==null){
				activity.sp = getActivity().getSharedPreferences("weather_countsXML", Context.MODE_PRIVATE);
				activity.editer = activity.sp.edit();
			}
			else
			{
				activity.sp.edit().clear();
			}
			// A missing key gives index 0; an index outside plant_infos throws and is caught
			// below, so plantInfo keeps its earlier value, which is null on the first load.
			plantInfo = sensorInfo.plant_infos.get(activity.sp.getInt(WEATHER_SP_POISITION, 0));
		}
		catch(Exception e)
		{
			
		}
		// Without a network connection nothing is loaded and no message is shown here;
		// onRepeatRequest is the path that reports the missing network.
		if(NetUtil.checkNet(getActivity()))
		{
			if(plantInfo==null)return;
			chartUrl = plantInfo.health_chart;
			loadUrl(wv,plantInfo.health_chart);
		}
	}
	private void initView(View view) {

		wv = (WebView) view.findViewById(R.id.wv_index_details);
		fl_empty_greenhouse = (FrameLayout) view.findViewById(R.id.fl_empty_greenhouse);
		fl_progress_bar = (FrameLayout) view.findViewById(R.id.fl_progress_bar);
		initWebView(wv);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView w) {
		WebSettings ws = w.getSettings();
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setSupportZoom(false);
		// Wide viewport together with overview mode scales the page to the WebView's width, and
		// LOAD_NO_CACHE makes each load fetch the chart again.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		w.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		w.requestFocus();

		w.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
				super.onReceivedTouchIconUrl(view, url, precomposed);
			}

			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
				super.onShowCustomView(view, requestedOrientation, callback);
			}

			@Override
			public void onRequestFocus(WebView view) {
				super.onRequestFocus(view);
			}

		});

		w.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page can finish after the fragment is detached; the check leaves the views
				// alone in that case.
				if (getActivity() != null) {
					fl_progress_bar.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				L.e("log", "IndexDetailsFragment-webview errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
			}
		});
	}

	/**
	 * Shared by loadUrl() and onHiddenChanged; it loads the URL into the given view and logs it.
	 */
	public void loadUrl(WebView view, String url) {
		view.loadUrl(url);
		L.i("log", url);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * 有网络时重新加载当前图表，否则提示无网络
	 */
	
	public void onRepeatRequest(String action, String tag) {
		// Reloads from plantInfo directly, so a plant must already have been chosen by loadUrl()
		// or onHiddenChanged before this is called.
		if(NetUtil.checkNet(getActivity()))
		{
			wv.loadUrl(plantInfo.health_chart);
		}else
		{
			T.showShort(getActivity(), getString(R.string.httpisNull));
		}
	}

	/**
	 * http请求失败回调函数
	 */
	public void onInvokeFailure(String action, String failErrorMsg, String tag) {

	}

	@Override
	public void onClick(View v) {
		// Only the action-bar back button is handled, and it closes the whole host activity.
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			getActivity().finish();
			break;

		default:
			break;
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		
		
		// Runs each time the fragment becomes visible: it reads the plant index again, clears the
		// WebView cache and reloads. This needs activity.sp and sensorInfo set by the earlier
		// load, and an index within plant_infos, because nothing here catches the exception.
		if (!hidden) {
			activity.sp.edit().clear();
			if(sensorInfo.plant_infos==null) return;
			
			if(sensorInfo.plant_infos==null||sensorInfo.plant_infos.size()==0)return;
			plantInfo = sensorInfo.plant_infos.get(activity.sp.getInt(WEATHER_SP_POISITION, 0));
			wv.clearCache(true);
			loadUrl(wv, plantInfo.health_chart);
		}
	}
	/**
	 * Returns the host only when it is a MainTabActivity, and null when the fragment is detached
	 * or hosted elsewhere.
	 */
	private MainTabActivity getParentActivity() {
		if (getActivity() == null) {
			return null;
		}
		if (getActivity() instanceof MainTabActivity) {
			return (MainTabActivity) getActivity();
		}
		return null;
	}
}
