/*
 * Hosts a WebView that browses resume pages and lets the user share the current page through the
 * WeChat SDK, recording each share on the server. onCreate loads the index page with an auth_token
 * header. Each finished page that matches the URL filter updates currmentUrl. A Handler message
 * then either shows the share icon and fetches share info for the product id or batch taken from
 * that URL, or hides the icon and clears both ids. The parsed response feeds the action-bar title,
 * the share popup and the background share thread, and a local broadcast triggers the server-side
 * share record. The class also answers WebView file-chooser requests with a gallery or camera
 * picker and rewinds history in steps when the user goes back.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBootBean;
import com.evdeto.farming.bean.GreenResumeInfo;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener so the action-bar back and share icons are routed through the onClick
 * switch below.
 */
public class GreenResumeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GreenResumeActivity";
    /**
     * Created in initView; setListener, setWebView, showSharePopup and onDestroy all dereference
     * it, so initView must run first.
     */
    private WebView wv_green_resume;
    /**
     * 当前加载的url
     */
    private String currmentUrl = "";
    /**
     * Intent action the receiver filters on; a broadcast with this action makes the activity post
     * a share record to the server.
     */
    private static final String ACTION_SHARE_GREEN_RESUME = "action_to_add_green_share";
    /**
     * Handler message codes: 1 shows the share icon and fetches share info, 2 hides it and resets
     * the page state.
     */
    private static final int MSG_WHAT_SHOW_SHARE_WX = 1;
    private static final int MSG_WHAT_CLOSE_SHARE_WX = 2;
    /**
     * 定义广播
     */
    private MyShareAddBroadcastReceiver mReceiver;
    // 商品id
    private String productId;
    //使用批次
    private String useBatch;
    /**
     * Last parsed getResumeSharingInfo response; onRequestShareAdd reads the tunnel name from it,
     * so it must be set before a share is recorded.
     */
    private BaseBootBean<GreenResumeInfo> baseBean;
    /**
     * Share title, description, logo and record id for the current page; null until a successful
     * response, and the share button refuses to open the popup while it is null.
     */
    private GreenResumeInfo currmentResumeInfo;
    /**
     * 分享到微信
     */
    private IWXAPI api;
    /**
     * Receives the messages posted from onPageFinished and applies them to the action bar and the
     * id fields.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows both action-bar images, swaps the right one to the share icon, then parses
                // currmentUrl and requests share info for it.
                case MSG_WHAT_SHOW_SHARE_WX:
                    setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
                    iv_actionbar_right.setImageResource(R.drawable.share_icon);
                    onRequestGreenResume();
                    break;
                // Back on the index page: hide the share icon and clear both ids so a later share
                // record cannot reuse the previous page's id.
                case MSG_WHAT_CLOSE_SHARE_WX:
                    setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
                    productId = null;
                    useBatch = null;
                    setCustomTitle("绿色履历");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pulls either a product id or a use batch out of currmentUrl and, if one was found, asks the
     * server for that page's share info; the answer arrives in onHandleResponse.
     */
    private void onRequestGreenResume() {
        //获取产品id
        int start;
        // productId takes priority over useBatch, and the id that is not found is cleared so the
        // two never both survive from different pages.
        if (currmentUrl.contains("?productId=")) {
            useBatch = null;
            // 11 is the length of "?productId="; for ".../index.html?productId=42#page1" start
            // points at "4", end stops at "#page", giving productId "42".
            start = currmentUrl.lastIndexOf("?productId=") + 11;
            int end;
            // If no "#page" marker follows the id, lastIndexOf returns -1 (or a position before
            // the id), so the id runs to the end of the URL.
            if (currmentUrl.lastIndexOf("#page") <= start) {
                end = currmentUrl.length();
            } else {
                end = currmentUrl.lastIndexOf("#page");
            }
            productId = currmentUrl.substring(start, end);
            // Drops the "#page..." fragment so the URL that is shared and recorded is
            // "...?productId=42".
            currmentUrl = currmentUrl.substring(0, end);
        } else if (currmentUrl.contains("?useBatch=")) {
            productId = null;
            start = currmentUrl.lastIndexOf("?useBatch=") + 10;
            String userBatch0 = currmentUrl.substring(start, currmentUrl.length());
            if (userBatch0.contains("&")) {
                useBatch = userBatch0.split("&")[0];
            } else {
                useBatch = userBatch0;
            }
        } else {
            productId = null;
            useBatch = null;
        }
        //如果两个id都为空就不请求接口了
        if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(useBatch)) {
            // Neither id was found, so no request is made and the earlier share info stays in
            // place.
            return;
        }

        // Sends prId when a product id exists, otherwise useBatch; the server gets only one of
        // them.
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(productId)) {
            json.put("prId", productId);
        } else {
            json.put("useBatch", useBatch);
        }
        executeSpringBootRequest("1.0/greenResumeController/getResumeSharingInfo", json, false);
    }

    /**
     * Runs when the share broadcast arrives and records the share with the current title,
     * description, user id, URL and tunnel name; it does nothing until share info has been loaded.
     */
    private void onRequestShareAdd() {
        if (currmentResumeInfo != null) {
            JSONObject json = new JSONObject();
            json.put("resumeTitle", currmentResumeInfo.shareName);
            json.put("resumeContent", currmentResumeInfo.shareDescribe);
            json.put("insertUser", SharedPreferenceUtil.getUserInfo().id);
            json.put("shareUrl", currmentUrl);
            // Reads the tunnel name through baseBean, which is the last response parsed, not
            // necessarily the one that set currmentResumeInfo.
            json.put("tunnelName", baseBean.getData().getTunnelName());
            //通过这个id来保存分享信息
            if (!TextUtils.isEmpty(productId)) {
                // With a product id, that id is the record key; with only a batch, the batch is
                // sent along with the prId from the share info when the server supplied one.
                json.put("productRecordId", productId);
            } else if (!TextUtils.isEmpty(useBatch)) {
                json.put("useBatch", useBatch);
                if (currmentResumeInfo.getPrId() != null) {
                    json.put("productRecordId", currmentResumeInfo.getPrId());
                }
            }
            executeSpringBootRequest("1.0/greenResumeController/addResumeSharing", json, false);
        }
    }

    /**
     * Handles only getResumeSharingInfo responses; other request paths fall through to the base
     * class handler.
     */
    @Override
    public void onHandleResponse(String suburl, String content) {
        super.onHandleResponse(suburl, content);
        if ("1.0/greenResumeController/getResumeSharingInfo".equals(suburl)) {
            // fastjson needs the TypeReference to keep the generic GreenResumeInfo type, so data
            // is deserialized as that bean rather than as a plain map.
            baseBean = JSONObject.parseObject(content, new TypeReference<BaseBootBean<GreenResumeInfo>>() {
            });
            // "SYS_0000" is the success code; any other code with a parsed body is handed to
            // onRequestUnSuccess with the code and message.
            if (baseBean != null && "SYS_0000".equals(baseBean.code)) {
                if (baseBean.data != null && !TextUtils.isEmpty(baseBean.data.getShareDescribe())) {
                    // Replaces each "</br>" in the description with a newline so the text reads
                    // correctly as plain text in the popup and the shared message.
                    String shareDescribe = baseBean.data.shareDescribe.replace("</br>", "\n");
                    baseBean.data.setShareDescribe(shareDescribe);
                }
                currmentResumeInfo = baseBean.data;
                if (currmentResumeInfo != null) {
                    setCustomTitle(currmentResumeInfo.getShareName());
                }
            } else if (baseBean != null) {
                // A null parse result skips both branches, so nothing is reported and
                // currmentResumeInfo keeps its previous value.
                onRequestUnSuccess(baseBean.code, baseBean.message, null);
            }
        }
    }

    /**
     * Registered in registBroadcastReceiver for ACTION_SHARE_GREEN_RESUME only, and unregistered
     * in onDestroy.
     */
    public class MyShareAddBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the constant so any other action delivered to this receiver is
            // ignored.
            if (intent.getAction().equals(ACTION_SHARE_GREEN_RESUME)) {
                onRequestShareAdd();
            }
        }
    }

    /**
     * Creates the SDK handle and registers the app id with it; share2WX relies on api being set
     * here in onCreate.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // 将应用的appId注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets up the WebView for the resume pages: JavaScript and DOM storage on, pages fitted to the
     * screen, and in-view link handling, page tracking and file choosing through the two clients.
     */
    private void setWebView() {
        wv_green_resume.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_green_resume.getSettings()
                .setJavaScriptEnabled(true);
        wv_green_resume.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_green_resume.getSettings().setAllowFileAccess(true);
        wv_green_resume.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_green_resume.getSettings().setDomStorageEnabled(true);
        wv_green_resume.getSettings().setUseWideViewPort(false);
        wv_green_resume.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_green_resume.getSettings().setLoadsImagesAutomatically(true);

        // 将图片调整到适合webview的大小
        wv_green_resume.getSettings().setUseWideViewPort(true);
        // 缩放至屏幕的大小
        wv_green_resume.getSettings().setLoadWithOverviewMode(true);
        wv_green_resume.getSettings().setBlockNetworkImage(false);
        wv_green_resume.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("acsm://farming")) {

                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // Newer-API variant of the same rule; it takes the URL from the request object and
            // applies the identical handling.
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.equals("acsm://farming")) {

                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only URLs matching one of these markers count as resume pages; others finish
                // loading without touching currmentUrl or the share icon.
                Log.d("ZJP", url);
                //限制跳转的url
                if (url.contains("1.0/greenResumeController/index") || url.contains("iphone.seam") || url.contains("teaskin.seam")
                        || url.contains("miyuniphone.seam") || url.contains("peachiskin.seam")
                        || url.contains("sunflowerskin.seam") || url.contains("resume2/index.html?productId=")) {
                    currmentUrl = url;
                    if (currmentUrl.contains("resume2/index.html?productId=")) {
                        // Each finished productId page is appended, with repeats included; the
                        // back handlers use the list size as the number of history steps to
                        // rewind.
                        newVersionUrls.add(currmentUrl);
                    }
                    // The index page hides sharing (message 2); every other accepted page shows it
                    // and fetches share info (message 1).
                    if (!url.contains("greenResumeController/index")) {
                        Message.obtain(handler, MSG_WHAT_SHOW_SHARE_WX).sendToTarget();
                    } else {
                        Message.obtain(handler, MSG_WHAT_CLOSE_SHARE_WX).sendToTarget();
                    }
                }
                super.onPageFinished(view, url);
            }
        });
        // The four chooser entry points store the WebView's callback and start a picker;
        // onActivityResult delivers the picked URI and clears the stored callback.
        wv_green_resume.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                Log.d(TAG, "onShowFileChooser");
                // Answers any still-pending callback with null first, because the WebView waits on
                // each callback it handed out.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                // Offers a camera capture only when some app can handle it; the photo is written
                // to the file from createImageFile.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // createImageFile sets mCameraPhotoPath to the plain absolute path, so the
                        // PhotoPath extra gets that value before it is replaced by the "file:"
                        // form below.
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (Exception ex) {
                        // Error occurred while creating the File
                        Log.e("WebViewSetting", "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // This "file:" URI string is what onActivityResult returns when the camera
                        // reports success without result data.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        System.out.println(mCameraPhotoPath);
                    } else {
                        // Without a target file the camera option is dropped, and the chooser then
                        // offers only the gallery picker.
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                // The camera intent, if any, is passed as an extra initial choice next to the
                // image picker in the chooser.
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                    System.out.println(takePictureIntent);
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // The result comes back with INPUT_FILE_REQUEST_CODE and is handled by the second
                // branch of onActivityResult.
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                return true;
            }

            // These openFileChooser overloads have no caller in this class; older WebView versions
            // look them up by name, and each starts a gallery picker whose result comes back with
            // FILECHOOSER_RESULTCODE.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                Log.d(TAG, "openFileChooser2");
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILECHOOSER_RESULTCODE);
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d(TAG, "openFileChooser3");
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILECHOOSER_RESULTCODE);
            }

            // Single-argument form; it has the same behavior as the other two and also stores the
            // callback in mUploadMessage.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.d(TAG, "openFileChooser1");
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILECHOOSER_RESULTCODE);
            }
        });

    }

    /**
     * Returns a fixed tmp.png in the external storage root and records its path; each capture
     * reuses, and so overwrites, the same file.
     */
    @SuppressLint("SdCardPath")
    private File createImageFile() {
        File photoFile = new File(Environment.getExternalStorageDirectory() + "/", "tmp.png");
        // Save a file: path for use with ACTION_VIEW intents
        mCameraPhotoPath = photoFile.getAbsolutePath();
        // A failed createNewFile is only logged, and the File object is still returned to the
        // caller.
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return photoFile;
    }

    /**
     * Routes chooser results back to whichever WebView callback is pending, and passes any other
     * request code to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult");
        // Legacy path: a cancelled pick or missing data still delivers null, so the page is never
        // left waiting.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == this.mUploadMessage) {
                return;
            }
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            if (result != null) {
                String path = result.getPath();
                if (!TextUtils.isEmpty(path) && "file".equals(result.getScheme())) {
                    result = Uri.parse("file:///" + path);
                }
            }
            // The callback is cleared after use, so a late or repeated result with this code
            // returns early at the null check.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            // Stays null on cancel, and null is still delivered to the WebView.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                // No data URI after RESULT_OK is taken to mean the camera wrote to the prepared
                // file, so mCameraPhotoPath is returned.
                if (intent == null || intent.getData() == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        Log.d("camera_photo_path", mCameraPhotoPath);
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    Log.d("camera_dataString", String.valueOf(dataString));
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // Delivers the result and clears the callback so the next onShowFileChooser does not
            // cancel an already answered request.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * Wires the two action-bar icons to onClick and sends WebView downloads to an outside app
     * through ACTION_VIEW.
     */
    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        wv_green_resume.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download is not handled in this view; the URL is passed to whichever app
                // resolves VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Must run before setListener and setWebView, which both use wv_green_resume.
     */
    private void initView() {
        wv_green_resume = (WebView) findViewById(R.id.wv_green_resume);
    }

    /**
     * 选择分享类型
     */
    private void showSharePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_select_share_type, null);
        LinearLayout ll_share_pyq = (LinearLayout) view.findViewById(R.id.ll_share_pyq);
        LinearLayout ll_share_py = (LinearLayout) view.findViewById(R.id.ll_share_py);
        TextView tv_cancel_share = (TextView) view.findViewById(R.id.tv_cancel_share);
        TextView tv_share_title = (TextView) view.findViewById(R.id.tv_share_title);
        tv_share_title.setText("分享到");
        // Full screen width and content height; focusable with a background set, so the popup can
        // be dismissed from outside or with back.
        final PopupWindow popupWindow = new PopupWindow(view, SCREENWIDE,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //添加pop窗口关闭事件
        backgroundAlpha(0.7F);
        // ACTION_OUTSIDE touches are consumed by returning true; all other touches go on to the
        // popup.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // Restores full window opacity on every dismissal path, undoing the 0.7 dim applied just
        // before showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0F);
            }
        });
        // The popup was built just above in this call, so it is shown at the bottom-left of the
        // WebView.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(wv_green_resume, Gravity.START | Gravity.BOTTOM, 0, 0);
        }
        popupWindow.update();

        // The first row shares with type 0 (timeline), the second with type 1 (chat session); each
        // dismisses the popup afterwards.
        ll_share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share2WX(0);
                popupWindow.dismiss();
            }
        });
        ll_share_py.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share2WX(1);
                popupWindow.dismiss();
            }
        });
        tv_cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Sets the whole window's alpha, for example 0.7 while the popup is up and 1.0 after it
     * closes.
     */
    private void backgroundAlpha(float v) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = v;
        getWindow().setAttributes(lp);
    }

    /**
     * 分享到微信
     */
    private void share2WX(final int type) {
        // Stops with a toast when the client app is missing, before any network or bitmap work
        // starts.
        if (!api.isWXAppInstalled()) {
            T.showShort(this, "您还没有安装微信客户端");
            return;
        }
        // Runs on a worker thread because the logo is fetched with URL.openStream, and Android
        // forbids network access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = currmentUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                Bitmap thumb;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id that tags this
                // request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                // Both types build the same message; they differ only in the scene, with 0 sending
                // to WXSceneTimeline and 1 to WXSceneSession.
                if (type == 0) {
                    msg.title = currmentResumeInfo.getShareName();
                    msg.description = currmentResumeInfo.getShareDescribe();
                    // A non-empty logo URL is downloaded and decoded; if the download or decoding
                    // fails, the message goes out without a thumbnail.
                    if (currmentResumeInfo.getLogoImg() != null && !"".equals(currmentResumeInfo.getLogoImg())) {
                        thumb = null;
                        try {
                            URL url = new URL(currmentResumeInfo.getLogoImg());
                            InputStream is = url.openStream();
                            try {
                                thumb = BitmapFactory.decodeStream(is);
                            } finally {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (thumb != null) {
                            // Scales to a 120x150 thumbnail and recycles the full-size source at
                            // once, since only the scaled copy is attached.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 150, true);
                            thumb.recycle();
                            msg.setThumbImage(thumbBmp);
                        }
                    } else {
                        // With no logo URL, the bundled farming_logo drawable is scaled to the
                        // same 120x150 size instead.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.farming_logo);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                        bmp.recycle();
                        msg.setThumbImage(thumbBmp);
                    }
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else if (type == 1) {
                    msg.title = currmentResumeInfo.getShareName();
                    msg.description = currmentResumeInfo.getShareDescribe();
                    if (currmentResumeInfo.getLogoImg() != null && !"".equals(currmentResumeInfo.getLogoImg())) {
                        thumb = null;
                        try {
                            URL url = new URL(currmentResumeInfo.getLogoImg());
                            InputStream is = url.openStream();
                            try {
                                thumb = BitmapFactory.decodeStream(is);
                            } finally {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (thumb != null) {
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 150, true);
                            thumb.recycle();
                            msg.setThumbImage(thumbBmp);
                        }
                    } else {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.farming_logo);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                        bmp.recycle();
                        msg.setThumbImage(thumbBmp);
                    }
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                // Hands the request to the SDK; the same currmentUrl that is recorded by
                // onRequestShareAdd becomes the shared link.
                api.sendReq(req);
                // Sets the global share type to 3 after every send, whichever scene was chosen.
                Constants.SHARE_WX_TYPE = 3;
            }
        }).start();
    }

    /**
     * Order matters: the SDK is registered and the view found before listeners and WebView
     * settings use them, and the page loads last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_green_resume);
        regToWx();
        setCustomTitle("绿色履历");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        initView();
        registBroadcastReceiver();
        setListener();
        setWebView();
        // The token travels as an extra header on this first load only; later navigations done
        // through view.loadUrl(url) do not add it.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("auth_token", SharedPreferenceUtil.getToken());
        // The base URL comes from the "farming.server" system property when set, and the user's
        // base id is added as a query parameter.
        wv_green_resume.loadUrl(System.getProperty("farming.server", "http://farming.example") + "/farmingTreasure/1.0/greenResumeController/index?baseId=" + SharedPreferenceUtil.getBaseID(), extraHeaders);
        Log.d("", "http://farming.example/farmingTreasure/1.0/greenResumeController/index");

        // Logs only whether a token was present, not its value.
        Log.d("volley_token", extraHeaders.get("auth_token") != null ? "auth_token set" : "没有auth_token");

    }

    /**
     * Back rewinds WebView history by the same rules as the hardware back key, and closes the
     * activity when there is no history; the share icon opens the popup only once share info is
     * loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                if (wv_green_resume.canGoBack()) {
                    // Pages whose URL contains "seam" step back two entries at once instead of
                    // one.
                    if (wv_green_resume.getUrl().contains("seam")) {
                        wv_green_resume.goBackOrForward(-2);
                    } else if (wv_green_resume.getUrl().contains("resume2/index.html?productId=")) {
                        // On a productId page, rewinds as many entries as were recorded, e.g. 3
                        // recorded pages give goBackOrForward(-3), then clears the list.
                        if (newVersionUrls.size() > 0) {
                            wv_green_resume.goBackOrForward(-newVersionUrls.size());
                            newVersionUrls.clear();
                        } else {
                            wv_green_resume.goBack();
                        }
                    } else {
                        wv_green_resume.goBack();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.iv_actionbar_right:
                // Without loaded share info the popup has nothing to send, so a retry toast is
                // shown instead.
                if (currmentResumeInfo != null) {
                    showSharePopup();
                } else {
                    T.showShort(this, "分享信息获取失败，请重试！");
                }
                break;
        }
    }

    /**
     * 划分新老版本的来回请求url
     */
    private ArrayList<String> newVersionUrls = new ArrayList<>();

    /**
     * 监听back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed only while the WebView has history; otherwise the key goes to the base class,
        // which normally closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_green_resume.canGoBack()) {
            // Same stepping rules as the back icon: two steps for "seam" pages, the recorded count
            // for productId pages, else one step.
            if (wv_green_resume.getUrl().contains("seam")) {
                wv_green_resume.goBackOrForward(-2);
            } else if (wv_green_resume.getUrl().contains("resume2/index.html?productId=")) {
                if (newVersionUrls.size() > 0) {
                    wv_green_resume.goBackOrForward(-newVersionUrls.size());
                    newVersionUrls.clear();
                } else {
                    wv_green_resume.goBack();
                }
            } else {
                wv_green_resume.goBack();
            }
            return true;
        }
        // Other keys, and back with no WebView history, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册广播接收器
     */
    private void registBroadcastReceiver() {
        // The null check keeps the receiver from being registered twice; onDestroy resets it to
        // null after unregistering.
        if (mReceiver == null) {
            mReceiver = new MyShareAddBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_SHARE_GREEN_RESUME);
            registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Unregisters the receiver and destroys the WebView before the base class tears the activity
     * down.
     */
    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Frees the WebView's resources; the view must not be used after this call.
        wv_green_resume.destroy();
        super.onDestroy();
    }


    /**
     * Pending callback for the legacy openFileChooser path; it is non-null only between starting
     * the picker and the result.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for onShowFileChooser; a new chooser request cancels the old one with null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Camera output location; it first holds the plain path and is then set to the "file:" URI
     * returned on a camera result.
     */
    private String mCameraPhotoPath;
    /**
     * The two request codes must stay different, since onActivityResult picks the callback to
     * answer by code alone.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    public static final int INPUT_FILE_REQUEST_CODE = 1;
}
