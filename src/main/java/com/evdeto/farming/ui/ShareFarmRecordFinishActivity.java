/*
 * Final screen after a farm record is published: it reads the record and navigation flags from the
 * intent, offers sharing to WeChat, and leaves with a refresh broadcast. onCreate wires views and
 * listeners and registers with the WeChat SDK before initData loads the record, so every share
 * path reads record after creation. Sharing builds a web-page message on a worker thread,
 * downloading a thumbnail when one is available, and sends it through api. A receiver registered
 * on the first onResume listens for "action_to_add_share" and reports the share to the server.
 * onStop broadcasts a menu change when the screen was opened from the home page, the record is
 * completed and the app is still in the foreground.
 */
package com.evdeto.farming.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.NoData;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.ShowSpacesApi;
import com.evdeto.commonsdk.utils.LogAcsmUtil;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShareFarmRecordFinishActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShareFarmRecordFinishActivity";
    /**
     * Set from the intent; together with flag it decides the menu-change broadcast in onStop.
     */
    private boolean isCompleted = false;
    private Record record;
    private Button btn_add_farm_record_finish;
    private LinearLayout ll_share_farm_record;
    private IWXAPI api;
    private ShareFinishReceiver mReceiver;
    /**
     * When true, the finish button opens a record screen before closing this one.
     */
    private boolean isEdit;
    /**
     * Compared with "HomePageFragment" in onStop.
     */
    private String flag;
    /**
     * Picks RecordFarmActivity over RecordFarmContainerActivity when isEdit is set.
     */
    private boolean isFromRecordActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_farm_record_finish);
        initViews();
        setListener();
        regToWx();
        initData();
    }

    private void initData() {
        // If one read throws, the fields after it keep their defaults (null or false) and the
        // error is only logged.
        try {
            record = (Record) getIntent().getSerializableExtra("extra_to_edit_farming");
            isCompleted = getIntent().getBooleanExtra("extra_to_finish_home_state", false);
            isEdit = getIntent().getBooleanExtra("extra_to_share_finish_isedit", false);
            flag = getIntent().getStringExtra("extra_to_finish_home_state_flag");
            isFromRecordActivity = getIntent().getBooleanExtra("extra_to_record_fram_plant_activity",false);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }


    private void setListener() {
        btn_add_farm_record_finish.setOnClickListener(this);
        ll_share_farm_record.setOnClickListener(this);
    }

    private void initViews() {
        setCustomTitle("发布成功");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.GONE,View.GONE);
        ll_share_farm_record = (LinearLayout) findViewById(R.id.ll_share_farm_record);
        btn_add_farm_record_finish = (Button) findViewById(R.id.btn_add_farm_record_finish);
    }

    /**
     * Empty on purpose: the back key does nothing, so this screen closes only through the finish
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The app id must be registered with the SDK before sendReq can reach the WeChat client.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 显示分享的popupwindow
     */
    private void showSharePopup() {
        LayoutInflater inflaterPop = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        View view = inflaterPop.inflate(R.layout.popup_select_share_type, null);
        LinearLayout ll_share_pyq = (LinearLayout) view.findViewById(R.id.ll_share_pyq);
        LinearLayout ll_share_py = (LinearLayout) view.findViewById(R.id.ll_share_py);
        TextView tv_cancel_share = (TextView) view.findViewById(R.id.tv_cancel_share);
        final PopupWindow popupWindow = new PopupWindow(view, SCREENWIDE, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because the popup only handles outside touches and
        // focus-loss dismissal when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity window to 70% while the popup is open; the dismiss listener restores
        // full opacity.
        backgroundAlpha(0.7f);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes ACTION_OUTSIDE events before the popup's own handling;
                // every other event passes through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The window was created just above, so it is not showing yet and the else branch displays
        // it at the bottom.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(ll_share_farm_record, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        popupWindow.update();

        ll_share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag_scene 0 ends with req.scene 1, the WeChat timeline; flag_scene 1 below ends
                // with req.scene 0, a chat session.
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
     * 背景变亮,变暗
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // FLAG_DIM_BEHIND is needed for the alpha value to take visible effect on the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void share2WX(final int flag_scene) {


        // The check runs on the calling thread, so a missing client gives a toast and no thread is
        // started.
        if (!api.isWXAppInstalled()) {
            T.showShort(this, "您还没有安装微信客户端");
            return;
        }
        //处理图片
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // The base address comes from the "farming.server" system property with a
                    // fallback, and the record id is appended, or nothing when record is null.
                    webpage.webpageUrl = System.getProperty("farming.server", "http://share.example") + "/app/am_agricultural_info.jsp?am_agricultural_info_id=" + (record != null ? record.farm_record_id : "");
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds, as a string, identifies this request.
                    req.transaction = String.valueOf(System.currentTimeMillis());// transaction字段用于唯一标识一个请求
                    //朋友圈或朋友
                    if (flag_scene == 0) {

                        //标题：
                        if (TextUtils.isEmpty(record.description)) {
                            // Used only when the record has no description; it joins the register
                            // day, plant name, planting days and operation type into a single
                            // title.
                            msg.title = "我用示例-耕作助手第" + ((record != null) ? record.register_day : "") + "天，【" + record.plant_name
                                    + "】已种植" + record.real_plant_day + "天，今天为它【" + record.type_name + "】了，快为我点赞吧！";
                        } else {
                            //描述：
                            msg.title = record.description;
                        }
                        // Only the first image is used for the thumbnail.
                        if (record.image_infos != null && record.image_infos.size() > 0) {

                            URL url = new URL(record.image_infos.get(0).image_url);
                            Bitmap bmp = null;
                            // 缩略图取不到时不带缩略图照样分享
                            try {
                                InputStream is = url.openStream();
                                bmp = BitmapFactory.decodeStream(is);
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bmp != null) {
                                // Scaled to a fixed 120 by 150 pixels whatever the source ratio,
                                // and the full-size bitmap is freed because only the thumbnail is
                                // kept.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                                bmp.recycle();
                                msg.setThumbImage(thumbBmp);
                            }
                        }
                        req.message = msg;
                        req.scene = 1;
                    } else if (flag_scene == 1) {

                        //标题
                        msg.title = TextUtils.isEmpty(record.type_name) ? "" : record.type_name;

                        //描述
                        if (TextUtils.isEmpty(record.description)) {
                            msg.description = "我用示例-耕作助手管理农场，已经开心劳作" + record.register_day
                                    + "天了，完成今日第" + record.finish_number + "件农事，为我加油吧！！";
                        } else {
                            msg.description = record.description;
                        }

                        Bitmap bmp = null;
                        // Uses the user's icon when one is set and the bundled logo otherwise.
                        if (TextUtils.isEmpty(SharedPreferenceUtil.getUserInfo().icon)) {
                            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                        } else {
                            URL url = new URL(SharedPreferenceUtil.getUserInfo().icon);
                            try {
                                InputStream is = url.openStream();
                                bmp = BitmapFactory.decodeStream(is);
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bmp != null) {
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                            bmp.recycle();
                            msg.setThumbImage(thumbBmp);
                        }
                        req.message = msg;
                        req.scene = 0;
                    }
                    // Reached only when no MalformedURLException was thrown, since openStream
                    // failures are caught in the inner blocks.
                    api.sendReq(req);
                    // Not reached when an image address is malformed, which leaves this value
                    // unchanged.
                    Constants.SHARE_WX_TYPE = 4;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_add_farm_record_finish:
                // Only an edit reopens a record screen; isFromRecordActivity chooses which one.
                if (isEdit) {
                    if (isFromRecordActivity) {
                        startActivity(new Intent(this, RecordFarmActivity.class));
                    } else {
                        startActivity(new Intent(this, RecordFarmContainerActivity.class));
                    }
                }
                // Sent whether or not isEdit is set, always with "isEdit_farm" true, so listeners
                // refresh on every exit through this button.
                Intent intent = new Intent();
                intent.setAction("action_custom_refreshui");
                intent.putExtra("isEdit_farm", true);
                ShareFarmRecordFinishActivity.this.sendBroadcast(intent);
                finish();
                break;
            case R.id.ll_share_farm_record:
                // The share popup appears only with a network connection; otherwise a toast asks
                // the user to connect.
                boolean isNet = NetUtil.checkNet(this);
                if (isNet) {
                    showSharePopup();
                } else {
                    T.showShort(this, "请联网后再进行农事分享！");
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered on the first onResume and unregistered only here.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, but registReceiver returns early once mReceiver exists, so
        // registration happens once.
        registReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // All three conditions must hold: opened from the home page, record completed, and the
        // app's process still in the foreground as the screen stops.
        if ("HomePageFragment".equals(flag) && isForeground(this) && isCompleted) {// 从首页进入且已完成时，通知首页切换菜单
            Intent i = new Intent();
            i.setAction("action.acsm.change_menu");
            sendBroadcast(i);
        }
    }

    /**
     * 判断程序是否在前台
     *
     * @param context
     * @return
     */
    private boolean isForeground(Context context) {
        // Returns true only when a running process named after this package has foreground
        // importance; a null context gives false.
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    private void registReceiver() {
        // 只注册一次，在onDestroy中注销
        if (mReceiver != null) {
            return;
        }
        mReceiver = new ShareFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_to_add_share");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Each "action_to_add_share" broadcast triggers one report of the shared record.
     */
    public class ShareFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onRequestShareRecord();
        }

        /**
         * Reports the share twice: through executeRequest with the verify token and record id
         * under "app.save.share.record", then through the Retrofit call in sendShareInfo.
         */
        private void onRequestShareRecord() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            jsonObject.put("farm_record_id", record.farm_record_id);
            executeRequest("app.save.share.record", jsonObject.toJSONString(), false);
            sendShareInfo();
        }
    }

    private void sendShareInfo() {
        // On success the result code is only logged; nothing on screen changes.
        BaseObserver<NoData> baseObserver = new BaseObserver<NoData>() {
            @Override
            public void handleSucceed(NoData data) {
                LogAcsmUtil.e("xiaoma", data.getCode());
            }

        };
        // Sends the record id together with the id of the stored user.
        RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).farmOneRecord(record.farm_record_id, SharedPreferenceUtil.getUserInfo().id)).subscribe(baseObserver);

    }
}
