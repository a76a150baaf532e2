/*
 * Shows the details of one promotional activity: a title, a date range, a visit count and a web
 * page. It reads an ActiveImageInfo passed under the "extra_to_banner" extra and closes at once if
 * that extra is absent. initView fills the text views and configures the WebView. loadUrl then
 * builds the page address from the record's id and loads it.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ActiveImageInfo;
import com.evdeto.farming.util.DateManager;

/**
 * Title: BannerAdvertiseActivity.java
 */
public class BannerAdvertiseActivity extends BaseActivity implements View.OnClickListener{
    ActiveImageInfo imageInfo;
    WebView wv ;
    private TextView tv_banner_activities_title;
    private TextView tv_banner_activities_time;
    private TextView tv_tv_banner_activities_pageview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_advertise);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(this);
        setCustomTitle("活动详情");
        // The screen cannot work without the record; finish followed by return keeps initView and
        // loadUrl from reading a null field.
        imageInfo = (ActiveImageInfo) getIntent().getSerializableExtra("extra_to_banner");
        if(imageInfo==null){
            finish();
            return;
        }
        initView();
        loadUrl();
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        wv = (WebView) findViewById(R.id.wv_advertise);
        tv_banner_activities_title = (TextView) findViewById(R.id.tv_banner_activities_title);
        tv_banner_activities_time = (TextView) findViewById(R.id.tv_banner_activities_time);
        tv_tv_banner_activities_pageview = (TextView) findViewById(R.id.tv_tv_banner_activities_pageview);
        
        tv_banner_activities_title.setText(TextUtils.isEmpty(imageInfo.activity_name) ? "" : imageInfo.activity_name);
        // Each end of the range is formatted separately and becomes an empty string when null, so
        // a record with no dates shows the label followed by a lone "-".
        tv_banner_activities_time.setText("活动时间："+
                (imageInfo.activity_begin_time == null ? ""
                 : DateManager
                .getYearDataFormat2(imageInfo.activity_begin_time))
                + "-"
                + (imageInfo.activity_end_time == null ? ""
                 : DateManager
                .getYearDataFormat2(imageInfo.activity_end_time)));
        // A null visit count is shown as "0" rather than left blank.
        tv_tv_banner_activities_pageview.setText((imageInfo.visit_num == null ? 0 : imageInfo.visit_num.intValue()) + "");
        
        
        
        // JavaScript is enabled for the page, and the wide-viewport and overview settings together
        // scale the page to the screen width.
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js可以打开窗口
        webSettings.setJavaScriptEnabled(true);      //允许使用js
        webSettings.setSavePassword(false);        //保存密码，安全考虑设置false
        webSettings.setSaveFormData(false); //保存表单数据
        webSettings.setSupportZoom(false);  //支持缩放
        webSettings.setUseWideViewPort(true);//设置页面适应手机屏幕显示
        webSettings.setLoadWithOverviewMode(true); //设置页面适应手机屏幕显示
        // With no cache, each opening fetches the page again from the server.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.requestFocus();
        wv.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The base class's closeDialog is called once the page has finished loading.
                closeDialog();
            }
        });
    }
    private void loadUrl(){
        // The server base comes from the "farming.server" system property and falls back to a
        // built-in default; the record's id is appended as the page's query parameter.
        String url = System.getProperty("farming.server", "http://smart.farming.example") + "/farmingbao/app_activity_info.jsp?app_activity_info_id="+ imageInfo.app_activity_info_id;
        loadUrl(wv, url);
    }
    /**
     * Public overload that loads any URL into the given WebView.
     */
    public void loadUrl(WebView wv,String url){
        wv.loadUrl(url);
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
