/*
 * Shows one message-centre entry by loading a server page into a WebView. onCreate sets up the
 * title bar and then runs initViews, initData and setLinstener in that order. initData must come
 * after initViews because it loads into the WebView that initViews finds and configures. onResume
 * and onPause open and close a matching MobclickAgent page record for this screen.
 */
package com.evdeto.farming.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 消息中心详情
 */
public class MessageShowDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MessageShowDetailsActivity";

    private WebView wv_msg_center_detail;
    private LinearLayout ll_msg_center_detail_container;

    /**
     * Message id taken from the launching intent; -1 means the extra was missing, and then the
     * WebView stays empty.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_show_detail);

        //搞定titlebar
        setCustomTitle("消息详情");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

        initViews();
        initData();
        setLinstener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name joins a fixed label with TAG, and onPause passes the same name so the
        // start and end records pair up.
        MobclickAgent.onPageStart("Message details>" + TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Message details>" + TAG);
        MobclickAgent.onPause(this);
    }

    private void setLinstener() {
        iv_actionbar_back.setOnClickListener(this);
    }

    private void initData() {
        // The intent's int extra defaults to -1 when absent, which the check below uses as
        // "nothing to show".
        id = getIntent().getIntExtra("extra_to_show_detail", -1);
        if (id != -1) {
            // The host comes from the "farming.server" system property or the built-in default,
            // and the id goes in as the site_news_id query value, so id 42 loads the page path
            // ending in "site_news_id=42".
            wv_msg_center_detail.loadUrl(System.getProperty("farming.server", "http://news.example") + "/app/site_news_info.jsp?site_news_id=" + id);
        }
    }

    private void initViews() {
        ll_msg_center_detail_container = (LinearLayout) findViewById(R.id.ll_msg_center_detail_container);
        ll_msg_center_detail_container.setBackgroundColor(Color.WHITE);

        wv_msg_center_detail = (WebView) findViewById(R.id.wv_msg_center_detail);
        initWeb();
    }

    private void initWeb() {
        WebSettings mWebSettings = wv_msg_center_detail.getSettings();
        // Scripts are enabled and may open windows without a user gesture, and zoom is turned off.
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);

        wv_msg_center_detail.setWebChromeClient(new WebChromeClient() {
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
    }

    @Override
    public void onClick(View v) {
        // This local id hides the message-id field; here it is the resource id of the tapped view.
        int id = v.getId();
        if (id == R.id.iv_actionbar_back) {
            MessageShowDetailsActivity.this.finish();
        }
    }
}
