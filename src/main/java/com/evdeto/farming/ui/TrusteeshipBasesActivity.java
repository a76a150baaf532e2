/*
 * Shows the trusteeship bases of the user whose id arrives in the launching intent, in a
 * pull-to-refresh list. onCreate reads user_id and builds the list. initView then sets up the
 * refresh frame and sends the first request directly, and later requests start when the user pulls
 * down. onHandleResponse refills mTrusteeshipBases in place, and refreshUI binds or notifies the
 * adapter that shares that list, then closes the header. Tapping a row opens
 * TrusteeshipTunnelsActivity with that row's base_id and the same user_id.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.TrusteeshipManagerBaseAdapter;
import com.evdeto.farming.bean.TrusteeshipBase;
import com.evdeto.farming.bean.TrusteeshipBasesBean;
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

public class TrusteeshipBasesActivity extends BaseActivity implements View.OnClickListener {

    private PtrClassicFrameLayout ptrFrame;
    private ListView lv_trusteeship;
    private ArrayList<TrusteeshipBase> mTrusteeshipBases;
    private TrusteeshipManagerBaseAdapter adapter;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusteeship_bases);
        // No default is given, so user_id is null when the extra is absent, and that null goes
        // into every request and into the next screen's intent.
        user_id = getIntent().getStringExtra("user_id");
        // Created before initView because initView sends the first request. This one list object
        // is later handed to the adapter, so it is only ever cleared and refilled, never replaced.
        mTrusteeshipBases = new ArrayList<>();
        initActionBar();
        initView();
    }

    private void initActionBar() {

        setCustomTitle("托管基地");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
    }


    private void initView() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        lv_trusteeship = (ListView) findViewById(R.id.rv_trusteeship);
        // With resistance 1.7 and a ratio of 1.2, the header must be dragged past 1.2 times its
        // own height. Because pull-to-refresh is off, the refresh fires on release, and the header
        // stays visible until refreshComplete is called.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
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
        // The first load is sent directly rather than through autoRefresh, so no header is shown
        // for it, yet the response handlers still call refreshComplete.
        onRequestBases();
    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequestBases();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list is scrolled to its top, so a pull in
                // mid-list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        lv_trusteeship.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TrusteeshipBasesActivity.this, TrusteeshipTunnelsActivity.class);
                // position indexes mTrusteeshipBases directly, which holds because the adapter is
                // built on this same list and no header views are added to the ListView.
                intent.putExtra("base_id", mTrusteeshipBases.get(position).base_id);
                intent.putExtra("user_id", user_id);
                startActivity(intent);
            }
        });
    }

    private void onRequestBases() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("user_id", user_id);
        executeRequest("app.get.trusteeship.base.info", jsonObject.toJSONString());
    }

    @Override
    public void onHandleResponse(String url, String response) {
        super.onHandleResponse(url, response);
        try {
            // The request method name doubles as the url key, so responses to other calls fall
            // through untouched.
            if ("app.get.trusteeship.base.info".equals(url)) {
                TrusteeshipBasesBean bean = JSON.parseObject(response, TrusteeshipBasesBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        ArrayList<TrusteeshipBase> trusteeship_base_array = bean.trusteeship_base_array;
                        // Refilling the existing list instead of assigning a new one keeps the
                        // adapter's reference valid for notifyDataSetChanged.
                        if (mTrusteeshipBases.size() > 0) {
                            mTrusteeshipBases.clear();
                        }
                        // A null array leaves the list empty, and refreshUI still runs so stale
                        // rows disappear and the header closes.
                        if (trusteeship_base_array != null) {
                            mTrusteeshipBases.addAll(trusteeship_base_array);
                        }
                        refreshUI();
                    } else {
                        // On a non-success result the base class is told first, then the header is
                        // closed and the server's message is shown.
                        onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
                        ptrFrame.refreshComplete();
                        T.showShort(TrusteeshipBasesActivity.this, bean.invoke_message);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String url, String error) {
        super.onFailure(url, error);
        if ("app.get.trusteeship.base.info".equals(url)) {
            // On a transport failure a fixed network-error string is shown and the header is
            // closed so it does not stay open.
            T.showShort(TrusteeshipBasesActivity.this, getString(R.string.httpisNull));
            ptrFrame.refreshComplete();
        }
    }

    private void refreshUI() {
        // The adapter is made on the first successful response only; later responses just notify
        // it, since it reads the shared list.
        if (adapter == null) {
            adapter = new TrusteeshipManagerBaseAdapter(TrusteeshipBasesActivity.this,mTrusteeshipBases,imageLoader,animateFirstListener);
            lv_trusteeship.setAdapter(adapter);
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
