/*
 * Shows one news article in a WebView and lets the user share it to WeChat. If the flag extra
 * equals PushReceiver, the article id, title and image come from separate intent extras. Otherwise
 * they come from a serialized InformationInfo stored under the policy fragment's extra key. The
 * same flag decides which fields share2WX reads later. The share icon opens a bottom popup whose
 * two entries send a webpage message to the timeline or to a chat, after a worker thread fetches a
 * thumbnail.
 */
package com.evdeto.farming.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.InformationInfo;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.T;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 资讯详情Activity
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "InformationDetailActivity";
    /**
     * Both initData and share2WX compare this with PushReceiver to choose the data source, so it
     * is set before any share can start.
     */
    private String flagMark;
    /**
     * 根布局容器
     */
    private LinearLayout ll_information_container;
    private WebView wv_information;
    private IWXAPI api;
    private int information_id;
    private String information_title;
    private String information_img;
    /**
     * Filled only on the non-push path, from the extra keyed by
     * InformationFarmPolicyFragment.EXTRA_TO_INFORMATION_DETAIL.
     */
    private InformationInfo informationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_show_detail);
        setCustomTitle("资讯详情");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        // iv_actionbar_back and iv_actionbar_right are inherited from BaseActivity; here they get
        // this screen's back and share icons.
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_right.setImageResource(R.drawable.iv_information_share);
        // Creates the api that share2WX uses to check for the client and send requests.
        regToWx();
        // initViews must run before initData, because initData calls loadUrl on the WebView found
        // here.
        initViews();
        setListener();
        initData();
    }

    private void initData() {
        flagMark = getIntent().getStringExtra("flag");
        //判断flagMark是否为推送过来的内容
        if (flagMark != null && "PushReceiver".equals(flagMark)) {
            // On the push path each article field arrives as its own extra.
            information_title = getIntent().getStringExtra("information_title");
            information_img = getIntent().getStringExtra("information_img");
            information_id = getIntent().getIntExtra("information_id",-1);
            // A value of -1 means the id extra was absent, and then no page is loaded.
            if (information_id!=-1){
                // The URL is the server base plus the info page path and the article id. The base
                // comes from the farming.server system property or a built-in default. share2WX
                // builds the same URL, so the shared link matches the loaded page.
                wv_information.loadUrl(System.getProperty("farming.server", "http://news.example") + "/app/app_information_info.jsp?app_information_id="+information_id);
            }
        }else {
            informationInfo = (InformationInfo) getIntent().getSerializableExtra(InformationFarmPolicyFragment.EXTRA_TO_INFORMATION_DETAIL);
            if (informationInfo!=null){
                wv_information.loadUrl(System.getProperty("farming.server", "http://news.example") + "/app/app_information_info.jsp?app_information_id=" + informationInfo.app_information_id);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same page name, marking the time this screen
        // is in the foreground.
        MobclickAgent.onPageStart("information details>InformationDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("information details>InformationDetailActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        ll_information_container = (LinearLayout) findViewById(R.id.ll_msg_center_detail_container);
        ll_information_container.setBackgroundColor(Color.WHITE);
        wv_information = (WebView) findViewById(R.id.wv_msg_center_detail);
        initWeb();
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initWeb() {
        WebSettings settings = wv_information.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // Each override only calls the superclass, so this client behaves like a default
        // WebChromeClient.
        wv_information.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                super.onReceivedTouchIconUrl(view, url, precomposed);

            }

            @Override
            @TargetApi(14)
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                super.onShowCustomView(view, requestedOrientation, callback);

            }

            @Override
            public void onRequestFocus(WebView view) {
                super.onRequestFocus(view);

            }

        });
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_right:
                showSharePopup();
                break;
            default:
                break;
        }
    }

    private void showSharePopup() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = mLayoutInflater.inflate(R.layout.popup_select_share_type, null);
        final LinearLayout llShareTimeLine = (LinearLayout) popupView.findViewById(R.id.ll_share_pyq);
        final LinearLayout llShareFriend = (LinearLayout) popupView.findViewById(R.id.ll_share_py);

        TextView tvCancelShare = (TextView) popupView.findViewById(R.id.tv_cancel_share);
        // SCREENWIDE comes from BaseActivity. The popup spans that full width, and its height
        // wraps its content.
        int width = SCREENWIDE; // 获取屏幕的宽
        final PopupWindow mPopupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);//设置为可获取焦点
        mPopupWindow.setOutsideTouchable(true);
        // An outside-touchable PopupWindow handles outside touches and the back key only when it
        // has a background, which is why an empty BitmapDrawable is set.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//设置弹出窗口的背景

        // Dims the activity window to 30% opacity while the popup is up. The dismiss listener sets
        // it back to 1, so every path that closes the popup also undoes the dimming.
        backgroundAlpha(0.3f);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches outside the popup, so they never reach the
                // popup's own outside-touch handling. Returning false lets all other touches
                // through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // 设置好参数之后再show
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAtLocation(ll_information_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        mPopupWindow.update();  //刷新布局

        llShareTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 and 1 select the timeline and chat scenes in share2WX. The popup closes as
                // soon as the share thread starts, without waiting for it.
                share2WX(0);
                mPopupWindow.dismiss();
            }
        });
        llShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share2WX(1);
                mPopupWindow.dismiss();
            }
        });
        tvCancelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Changing the window's alpha fades the whole activity window. setAttributes is needed for the
     * edited params to take effect.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void share2WX(final int type) {
        // If the client is not installed, a toast is shown and no thread starts.
        if (api.isWXAppInstalled() == false) {
            T.showShort(this, "您还没有安装微信客户端");
            return;
        }
        // A worker thread is used because url.openStream and decoding block on the network, which
        // must not happen on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // Uses the same flag test as initData, so the title, image and id come from
                    // the source that loaded the page.
                    if ("PushReceiver".equals(flagMark)) {
                        webpage.webpageUrl = System.getProperty("farming.server", "http://news.example") + "/app/app_information_info.jsp?app_information_id=" + information_id;
                        msg.title = information_title;
                        URL url = null;
                        // Only read and decode failures are absorbed below. A null or unparsable
                        // image URL throws MalformedURLException here, the outer catch takes it,
                        // and no request is sent.
                        url = new URL(information_img);
                        Bitmap bmp = null;
                        // 缩略图取不到时不带缩略图照样分享
                        try {
                            InputStream is = url.openStream();
                            try {
                                bmp = BitmapFactory.decodeStream(is);
                            } finally {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bmp != null) {
                            // The thumbnail is scaled to 120 by 150 pixels with filtering before
                            // it is attached, and the decoded original is recycled.
                            Bitmap resizeBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                            bmp.recycle();
                            msg.setThumbImage(resizeBmp);
                        }

                    } else {
                        webpage.webpageUrl = System.getProperty("farming.server", "http://news.example") + "/app/app_information_info.jsp?app_information_id=" + informationInfo.app_information_id;
                        msg.title = informationInfo.title;

                        URL url = null;
                        url = new URL(informationInfo.information_img);
                        Bitmap bmp = null;
                        // 缩略图取不到时不带缩略图照样分享
                        try {
                            InputStream is = url.openStream();
                            try {
                                bmp = BitmapFactory.decodeStream(is);
                            } finally {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bmp != null) {
                            Bitmap resizeBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                            bmp.recycle();
                            msg.setThumbImage(resizeBmp);
                        }
                    }
                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds becomes this request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // 0 分享到朋友圈，1 分享给好友
                    if (type == 0) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else if (type == 1) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    // A type other than 0 or 1 leaves scene unset, so the request keeps the Req
                    // default scene.
                    api.sendReq(req);
                    // Set to 1 only after sendReq returns; an IOException earlier in the try skips
                    // it.
                    Constants.SHARE_WX_TYPE = 1;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }


}
