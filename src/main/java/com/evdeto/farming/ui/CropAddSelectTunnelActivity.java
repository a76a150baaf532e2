/*
 * Lets the user check one or more tunnel entries of the current base, fetched from the server, and
 * returns the checked ones to the caller. onCreate reads the preselection from the launching
 * intent and sends one request; onHandleResponse fills mCropTunnels, marks the preselected entries
 * and binds the adapter. Pressing Enter filters by name into mSearchTunnels, which holds the same
 * objects as mCropTunnels, so checks made while filtered stay on the full list. The clear button
 * shows the full list again. The confirm button gathers the checked entries from mCropTunnels and
 * returns them under EXTRA_SELECTED_TUNNELS with RESULT_OK.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CropSelectTunnelAdapter;
import com.evdeto.farming.bean.CropAddSelectTunnel;
import com.evdeto.farming.bean.CropAddSelectTunnelBean;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 选择地块界面
 */
public class CropAddSelectTunnelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result extra key carrying the checked CropAddSelectTunnel entries back to the caller.
     */
    public static final String EXTRA_SELECTED_TUNNELS = "selected_tunnels";
    private EditText et_plantation_search;  // 搜索
    private ImageButton ibtn_search_del;
    private ListView lv_select_tunnels;
    private CropSelectTunnelAdapter cropTunnelAdapter;
    private ArrayList<CropAddSelectTunnel> mCropTunnels;
    /**
     * Current filter result; while it is non-empty, list positions index this list instead of
     * mCropTunnels.
     */
    private ArrayList<CropAddSelectTunnel> mSearchTunnels;
    private ArrayList<CropAddSelectTunnel> mSelectedTunnels;
    /**
     * Selection passed in by the caller; when non-empty it takes precedence over tunnelId for the
     * preselection.
     */
    private ArrayList<CropAddSelectTunnel> mAlreadyTunnels;
    /**
     * Single preselected id from the "tunnel_id" extra, 0 when absent, compared as text against
     * tunnelInfoId.
     */
    private int tunnelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_add_select_tunnel);
        this.mCropTunnels = new ArrayList<>();
        this.mSelectedTunnels = new ArrayList<>();
        this.mSearchTunnels = new ArrayList<>();
        this.tunnelId = getIntent().getIntExtra("tunnel_id", 0);
        // Null when the extra is absent, a case onHandleResponse checks before using it.
        this.mAlreadyTunnels = (ArrayList<CropAddSelectTunnel>) getIntent().getSerializableExtra("change_selected_tunnels");
        this.initActionBar();
        this.initView();
        this.onRequest();
    }

    /**
     * 绑定ActionBar
     */
    private void initActionBar() {
        this.setCustomTitle("选择区域");
        this.setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        this.setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        this.iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        this.btn_actionbar_right.setText("确定");
    }

    /**
     * 绑定组件
     */
    private void initView() {
        et_plantation_search = (EditText) this.findViewById(R.id.et_plantation_search);
        ibtn_search_del = (ImageButton) this.findViewById(R.id.ibtn_search_del);
        lv_select_tunnels = (ListView) this.findViewById(R.id.lv_select_tunnels);
        this.initOnClickListener();
    }

    /**
     * 点击事件：搜索框监听，搜索删除回收站，返回，和确定按钮
     */
    private void initOnClickListener() {
        et_plantation_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hides the keyboard; returning false leaves the action unconsumed, and the
                // filtering itself happens in dispatchKeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.closeInputMethod(CropAddSelectTunnelActivity.this, null);
                }
                return false;
            }
        });
        et_plantation_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_plantation_search.getText().toString().trim())) {
                    ibtn_search_del.setVisibility(View.GONE);
                } else {
                    ibtn_search_del.setVisibility(View.VISIBLE);
                }
            }
        });
        ibtn_search_del.setOnClickListener(this);
        this.iv_actionbar_back.setOnClickListener(this);
        this.btn_actionbar_right.setOnClickListener(this);

        lv_select_tunnels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reaches the row's CheckBox as the second child of the row's first child, so this
                // depends on the row layout the adapter inflates.
                LinearLayout ll = (LinearLayout) view;
                LinearLayout ll_church = (LinearLayout) ll.getChildAt(0);
                CheckBox cb_value = (CheckBox) ll_church.getChildAt(1);
                boolean checked = !cb_value.isChecked();
                cb_value.setChecked(checked);
                // Position maps to the filtered list while a filter is active and to the full list
                // otherwise; both hold the same objects, so the confirm button sees the flag
                // either way.
                if (mSearchTunnels.size() > 0) {
                    mSearchTunnels.get(position).isChoice = checked;
                } else {
                    mCropTunnels.get(position).isChoice = checked;
                }
                cropTunnelAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 请求网络
     */
    private void onRequest() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("baseId", SharedPreferenceUtil.getBaseID());
        executeRequest("app.get.base.tunnel.info.arr", jsonObject.toJSONString());
    }

    /**
     * 调用net接口后，返回的参数处理（可以更新UI）
     *
     * @param invokingUrl
     * @param response
     */
    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        try {
            if ("app.get.base.tunnel.info.arr".equals(method)) {
                CropAddSelectTunnelBean base = JSON.parseObject(response,
                        CropAddSelectTunnelBean.class);
                if (base != null) {
                    if ("INVOKE_SUCCESS".equals(base.invoke_result)) {
                        if (base.baseTunnelInfoArr != null) {
                            this.mCropTunnels.addAll(base.baseTunnelInfoArr);
                        }
                        // 已经选择了的地块
                        if (mAlreadyTunnels != null && mAlreadyTunnels.size() > 0) {
                            for (CropAddSelectTunnel mCropTunnel : mCropTunnels) {
                                for (CropAddSelectTunnel mAlreadyTunnel : mAlreadyTunnels) {
                                    if (mCropTunnel.tunnelInfoId.equals(mAlreadyTunnel.tunnelInfoId)) {
                                        mCropTunnel.isChoice = true;
                                    }
                                }
                            }
                        } else {
                            for (CropAddSelectTunnel mCropTunnel : mCropTunnels) {
                                if (mCropTunnel.tunnelInfoId.equals(String.valueOf(tunnelId))) {
                                    mCropTunnel.isChoice = true;
                                }
                            }
                        }
                        this.refreshUI(mCropTunnels);
                    } else {
                        T.showShort(this, base.invoke_message);
                    }
                } else {
                    T.showShort(this, "其他错误");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新UI
     *
     * @param cropTunnels
     */
    private void refreshUI(ArrayList<CropAddSelectTunnel> cropTunnels) {
        // The adapter keeps the list it was built with, so switching between the full and the
        // filtered list needs cropTunnelAdapter set to null first, as the search and clear paths
        // do.
        if (cropTunnelAdapter == null) {
            cropTunnelAdapter = new CropSelectTunnelAdapter(this, cropTunnels);
            lv_select_tunnels.setAdapter(cropTunnelAdapter);
        } else {
            cropTunnelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                this.finish();
                break;
            case R.id.btn_actionbar_right:
                // Rebuilt from the full list on each press, so it includes entries checked while
                // filtered as well as checked entries the filter hides.
                this.mSelectedTunnels.clear();
                for (CropAddSelectTunnel mCropTunnel : mCropTunnels) {
                    if (mCropTunnel.isChoice) {
                        mSelectedTunnels.add(mCropTunnel);
                    }
                }
                // With nothing checked the screen stays open after the warning.
                if (mSelectedTunnels.size() == 0) {
                    T.showShort(this, "请选择地块");
                    return;
                }
                // Reuses the launching intent as the result, so its original extras go back along
                // with the selection.
                Intent intent = this.getIntent();
                intent.putExtra(EXTRA_SELECTED_TUNNELS, mSelectedTunnels);
                this.setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.ibtn_search_del:
                // Dropping the adapter makes refreshUI bind a new one to the full list instead of
                // notifying the filtered one.
                cropTunnelAdapter = null;
                et_plantation_search.setText("");
                // 列表回到全部地块，点击项需按全部地块定位
                mSearchTunnels.clear();
                this.refreshUI(mCropTunnels);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Filtering runs on any action other than key-up and consumes that event, so the
            // key-up of the same press falls through to the default handling.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                InputMethodUtils.closeInputMethod(this, null);
                String mSearchContent = et_plantation_search.getText().toString().trim();
                mSearchTunnels.clear();
                for (CropAddSelectTunnel mCropTunnel : mCropTunnels) {
                    // Substring match on the name: an empty query matches every entry, and names
                    // A1 and B2 with query 1 leave only A1.
                    if (mCropTunnel.tunnelInfoName.contains(mSearchContent)) {
                        mSearchTunnels.add(mCropTunnel);
                    }
                }
                cropTunnelAdapter = null;
                this.refreshUI(mSearchTunnels);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
