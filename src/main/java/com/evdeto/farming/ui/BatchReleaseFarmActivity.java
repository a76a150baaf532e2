/*
 * Shows unpublished farm work entries passed in the Intent, lets the user tick them one by one or
 * through a select-all row, and sends the ticked ids to "app.review.batchagricultural". Two pieces
 * of state record the choice and must agree: the isChoice flag on each SimilarAgriculturalInfo and
 * the mSelectAgriculturalInfos list. The confirm button is disabled while a request is pending. It
 * is enabled again when the reply for that method arrives or when nothing is selected. On success
 * it broadcasts a refresh action and closes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.BatchReleaseFarmAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.SimilarAgriculturalInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class BatchReleaseFarmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Full list backing the adapter, filled once in onCreate.
     */
    private ArrayList<SimilarAgriculturalInfo> mAgriculturalInfos;

    /**
     * Chosen entries in the order they were ticked; every entry here has isChoice set to true.
     */
    private ArrayList<SimilarAgriculturalInfo> mSelectAgriculturalInfos;

    private ListView lv_batch_relese_farm;

    private LinearLayout ll_batch_relese_farm_all_check_container;

    private CheckBox cb_batch_relese_farm_all_check;

    private TextView tv_all_select;
    private LinearLayout activity_free_assessment_staff;

    private BatchReleaseFarmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_release_farm);

        mAgriculturalInfos = new ArrayList<>();
        mSelectAgriculturalInfos = new ArrayList<>();
        // The "moreUnpublishFarmWork" extra must be present, because ArrayList.addAll throws
        // NullPointerException on null before any view is set up.
        mAgriculturalInfos.addAll((Collection<SimilarAgriculturalInfo>) getIntent().getSerializableExtra("moreUnpublishFarmWork"));
        initActionBar();
        // initView looks up lv_batch_relese_farm and registers the listeners, and refreshUI needs
        // that list view, so this order is required.
        initView();
        refreshUI();
    }

    private void initActionBar() {
        setCustomTitle("批量发布农事");
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(null, "确定");
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
    }

    private void initView() {
        tv_all_select = (TextView) findViewById(R.id.tv_all_select);
        cb_batch_relese_farm_all_check = (CheckBox) findViewById(R.id.cb_batch_relese_farm_all_check);
        ll_batch_relese_farm_all_check_container = (LinearLayout) findViewById(R.id.ll_batch_relese_farm_all_check_container);
        lv_batch_relese_farm = (ListView) findViewById(R.id.lv_batch_relese_farm);
        activity_free_assessment_staff = (LinearLayout) findViewById(R.id.activity_free_assessment_staff);
        setListener();
    }

    private void setListener() {

        ll_batch_relese_farm_all_check_container.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        lv_batch_relese_farm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout linearLayout = (LinearLayout) view;
                // The row view must be a LinearLayout with the check box as its first child.
                CheckBox chx_select = (CheckBox) linearLayout.getChildAt(0);
                if (chx_select.isChecked()) {
                    chx_select.setChecked(false);
                    SimilarAgriculturalInfo info = adapter.getItem(position);
                    // Clearing isChoice matters: the select-all branch skips entries already
                    // flagged, so a stale true flag would leave that entry out of the list.
                    info.isChoice = false;
                    mSelectAgriculturalInfos.remove(info);
                } else {
                    chx_select.setChecked(true);
                    SimilarAgriculturalInfo info = adapter.getItem(position);
                    info.isChoice = true;
                    mSelectAgriculturalInfos.add(info);
                }
            }
        });
    }

    private void onRequestBatchPublish() {
        JSONObject params = new JSONObject();
        params.put("verify", SharedPreferenceUtil.getVerify());
        // 农事数组id
        JSONArray agriculturalIdArr = new JSONArray();
        // Example: ids 3 and 8 ticked give {"verify":…, "agriculturalIdArr":[3,8]}.
        for (SimilarAgriculturalInfo selectAgriculturalInfo : mSelectAgriculturalInfos) {
            agriculturalIdArr.add(selectAgriculturalInfo.agriculturalInfoId);
        }
        params.put("agriculturalIdArr", agriculturalIdArr);
        executeRequest("app.review.batchagricultural", params.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String method, String result) {
        super.onHandleResponse(method, result);
        try {
            if ("app.review.batchagricultural".equals(method)) {
                // The button is enabled again before parsing, so a null or unparsable reply still
                // frees it for another try.
                btn_actionbar_right.setEnabled(true);
                BaseBean base = JSON.parseObject(result, BaseBean.class);
                if (base != null) {
                    if ("INVOKE_SUCCESS".equals(base.invoke_result)) {
                        T.showShort(this, "批量发布成功");
                        Intent intent = new Intent();
                        intent.setAction("action_custom_refreshui");
                        sendBroadcast(intent);
                        btn_actionbar_right.setEnabled(true);
                        finish();
                    } else {
                        btn_actionbar_right.setEnabled(true);
                        // On failure the screen and selection stay, and the server's
                        // invoke_message is shown.
                        T.showShort(this, base.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshUI() {
        // The first call builds the adapter; the select-all branch of onClick reaches the else
        // branch so the rows redraw after their isChoice flags change.
        if (adapter == null) {
            AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
            adapter = new BatchReleaseFarmAdapter(this, mAgriculturalInfos, imageLoader, listener);
            lv_batch_relese_farm.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_batch_relese_farm_all_check_container:
                // A checked box means everything is selected, so every flag and the whole
                // selection list are cleared.
                if (cb_batch_relese_farm_all_check.isChecked()) {
                    tv_all_select.setText("反选");
                    cb_batch_relese_farm_all_check.setChecked(false);

                    for (int i = 0; i < mAgriculturalInfos.size(); i++) {
                        mAgriculturalInfos.get(i).isChoice = false;
                    }

                    mSelectAgriculturalInfos.clear();
                } else {
                    tv_all_select.setText("全选");
                    cb_batch_relese_farm_all_check.setChecked(true);
                    // Only entries not yet flagged are added, so rows ticked by hand are not
                    // duplicated; for example, 4 entries with 1 already ticked adds 3, leaving 4
                    // in the list.
                    if (mAgriculturalInfos != null && !mAgriculturalInfos.isEmpty()) {
                        for (int i = 0; i < mAgriculturalInfos.size(); i++) {
                            if (!mAgriculturalInfos.get(i).isChoice) {
                                mAgriculturalInfos.get(i).isChoice = true;
                                mSelectAgriculturalInfos.add(mAgriculturalInfos.get(i));
                            }
                        }
                    }
                }
                refreshUI();
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                // Disabled before the check, so repeated taps cannot send a second request while
                // one is pending.
                btn_actionbar_right.setEnabled(false);
                if (mSelectAgriculturalInfos.size() > 0) {
                    onRequestBatchPublish();
                } else {
                    btn_actionbar_right.setEnabled(true);
                    T.showShort(this, "您还没有选择任何选项");
                }
                break;
            default:
                break;
        }
    }
}
