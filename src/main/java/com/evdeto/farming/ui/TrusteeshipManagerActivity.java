/*
 * Lists the experts tied to the current user's trusteeships in a pull-to-refresh list that reloads
 * every time the screen resumes. onResume calls autoRefresh, which shows the header and fires
 * onRefreshBegin, so onRequestExperts runs on first display and on each return to the screen. The
 * request carries only the stored verify value. onHandleResponse refills mExperts in place, and
 * refreshUI creates or notifies the adapter sharing that list and closes the header. Rows have no
 * click handling here.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.TrusteeshipManagerAdapter;
import com.evdeto.farming.bean.Expert;
import com.evdeto.farming.bean.ExpertsBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class TrusteeshipManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to the adapter as its last constructor argument in refreshUI.
     */
    public static final String TAG = "TrusteeshipManagerActivity";
    private PtrClassicFrameLayout ptrFrame;

    private ListView lv_experts;
    private ArrayList<Expert> mExperts;
    private TrusteeshipManagerAdapter adapter;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusteeship_manager);
        // Built once and handed to the adapter later; responses clear and refill this object, so
        // it must not be reassigned.
        mExperts = new ArrayList<>();
        initActionBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate on first launch, and initView sends no request
        // itself, so it is the only trigger for the initial load.
        ptrFrame.autoRefresh();
    }

    private void initActionBar() {
        setCustomTitle("托管管理");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
    }

    private void initView() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        lv_experts = (ListView) findViewById(R.id.rv_experts);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // The refresh fires on release after dragging past 1.2 times the header height, and the
        // header stays until refreshComplete.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15.0f), 0, 0);
        header.setTextColor(0xFF000000);
        header.initWithString("Farming");
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        initOnClickListener();
    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequestExperts();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Only a list already scrolled to the top can be pulled down to refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void onRequestExperts() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        // Unlike the bases screen, no user id is sent; the server is given only the verify value.
        executeRequest("app.get.expert.trusteeship.info", jsonObject.toJSONString());
    }

    @Override
    public void onHandleResponse(String url, String response) {
        super.onHandleResponse(url, response);

        try {
            // Matching on the method name ignores responses to any other request routed through
            // the base class.
            if ("app.get.expert.trusteeship.info".equals(url)) {
                ExpertsBean bean = JSON.parseObject(response, ExpertsBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        // On a null or empty array the previous rows are cleared. A
                        // toast is shown, and refreshUI still runs so the header closes.
                        mExperts.clear();
                        if (bean.trusteeship_info_array != null && bean.trusteeship_info_array.size() > 0) {
                            mExperts.addAll(bean.trusteeship_info_array);
                        } else {
                            T.showShort(TrusteeshipManagerActivity.this, "您还没有进行托管");
                        }
                        refreshUI();
                    } else {
                        // A non-success result is reported to the base class, then the header
                        // closes and the server message is shown as a toast.
                        onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
                        ptrFrame.refreshComplete();
                        T.showShort(TrusteeshipManagerActivity.this, bean.invoke_message);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A parse or binding error is handled like a network failure: the generic error toast
            // appears and the header closes so it does not stay open.
            if ("app.get.expert.trusteeship.info".equals(url)) {
                T.showShort(TrusteeshipManagerActivity.this, getString(R.string.httpisNull));
                ptrFrame.refreshComplete();
            }
        }
    }

    @Override
    public void onFailure(String url, String error) {
        super.onFailure(url, error);
        // A transport failure for this request shows the same generic message and closes the
        // header.
        if ("app.get.expert.trusteeship.info".equals(url)) {
            T.showShort(TrusteeshipManagerActivity.this, getString(R.string.httpisNull));
            ptrFrame.refreshComplete();
        }
    }

    private void refreshUI() {
        // Made on the first success only; afterwards notifyDataSetChanged is enough because the
        // adapter reads mExperts directly.
        if (adapter == null) {
            adapter = new TrusteeshipManagerAdapter(TrusteeshipManagerActivity.this, mExperts, imageLoader, animateFirstListener, TAG);
            lv_experts.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        ptrFrame.refreshComplete();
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
