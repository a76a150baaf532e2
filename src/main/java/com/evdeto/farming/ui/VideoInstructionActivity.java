/*
 * Shows a help page in a WebView that explains how to configure a video device. The caller's
 * extras pick the page: the equipment name "萤石云" loads a fixed explanation page, and any other
 * name loads a page keyed by the device type id. The title text follows the same choice. The base
 * address comes from the farming.server system property, with a built-in default when it is unset.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdeto.farming.R;

public class VideoInstructionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the device_id extra and sent as the device_type_id query value; it is 0 when the
	 * extra is missing.
	 */
	private int deviceId;
	private WebView wv_video_instructions;
	private String equipmentName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_instruction);
        Intent intent = getIntent();
        equipmentName = intent.getStringExtra("equipment_name");
        deviceId = intent.getIntExtra("device_id", 0);
        initActionBar();
		// initView must run before the load calls, because they use the WebView field it sets.
		initView();
		if(!"萤石云".equals(equipmentName)){
			loadUrl();
		}else {
			loadYingShiUrl(); //萤石云的页面
		}
    }
	private void initActionBar() {
		if("萤石云".equals(equipmentName)){
			setCustomTitle(equipmentName+"配置说明");
		}else {
			setCustomTitle(equipmentName+"参数配置说明");
		}
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE,View.INVISIBLE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		wv_video_instructions = (WebView) findViewById(R.id.wv_video_instructions);
		WebSettings webSettings = wv_video_instructions.getSettings();
		//设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
		// JavaScript is enabled for the loaded page, and the matching lint warning is suppressed
		// on this method.
		webSettings.setJavaScriptEnabled(true);//设置js可用
		// 禁用密码缓存管理
		webSettings.setSavePassword(false);
		// 禁用保存表单信息
		webSettings.setSaveFormData(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置WebView的显示方式,包括两种：NARROW_COLUMNS:适应内容大小。SINGLE_COLUMN:适应屏幕，内容将自动缩放。
		// 缓存相关，
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		//页面适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true); //设置是否支持缩放,默认是true
		// Built-in zoom stays on, but the next call hides its on-screen buttons, which leaves
		// pinch zoom only.
		webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。默认是false
		// 设置不显示内置缩放控件的
		webSettings.setDisplayZoomControls(false); //否显示缩放按钮,默认是true
		wv_video_instructions.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		//使页面获得焦点
		wv_video_instructions.requestFocus();
		// The progress callback only defers to the default, so no progress indicator is updated.
		wv_video_instructions.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}
		});
		//添加点击事件
		initOnClickListener();
	}
	private void initOnClickListener(){
		iv_actionbar_back.setOnClickListener(this);
	}

	//显示视频的说明页面
	private void loadUrl() {
		loadUrl(wv_video_instructions, System.getProperty("farming.server", "http://help.example") + "/farmingbao/video_info.jsp?device_type_id="+deviceId);
	}

	//萤石云的配置说明页面
	private void loadYingShiUrl() {
		loadUrl(wv_video_instructions, System.getProperty("farming.server", "http://help.example") + "/farmingbao/ezuikit_explain.html");
	}
	/**
	 * Public wrapper used by both load methods; it hands the full URL straight to the WebView.
	 */
	public void loadUrl(WebView view, String url) {
		view.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				finish();
				break;
		}
	}
}
