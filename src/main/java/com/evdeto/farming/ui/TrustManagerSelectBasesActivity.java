/*
 * Lets the user pick tunnels from several bases and send one trusteeship request for them to the
 * expert whose ID arrives in the launching intent. onCreate requests the base list, and a
 * successful response fills baseInfos and binds the adapter. Tapping a base opens the tunnel
 * screen for a result, and basePosition links that tap to the result that comes back.
 * onActivityResult merges each base's latest selection into a per-position map and into one flat
 * list, and the submit button sends that flat list.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.TrustManagerSelectBasesAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.BaseInfo;
import com.evdeto.farming.bean.TrustManagerBaseBean;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.CustomRecyclerViewItem;
import com.evdeto.farming.widget.TrustManagerWarningAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择托管基地
 */

public class TrustManagerSelectBasesActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "TrustManagerSelectBasesActivity";

    private String expert_id;

    /**
     * Row index of the base whose tunnel screen is open, so the returned selection is stored under
     * the right base.
     */
    private int basePosition;
    private HashMap<Integer, ArrayList<Integer>> hashMapVideos;//基地对应地块ID的集合的map
    private HashMap<Integer, String> hashMapAllSelected = new HashMap<>();//基地对应全选状态的map
    private ArrayList<BaseInfo> baseInfos;//基地列表数据
    private ArrayList<Integer> selectedTunnels;//已选择的基地的所有地块

    private RecyclerView rv_bases;//选择托管基地列表
    private Button btn_submit;//发送托管申请按钮
    private TrustManagerSelectBasesAdapter adapter;
    /**
     * Checked in onActivityResult so that only results from the tunnel screen are merged.
     */
    public final static int REQUESTCODE_TO_SELECT_TUNNELS = 4369;//进入选择托管地块界面的请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trust_manager_select_bases);
        expert_id = getIntent().getStringExtra("expert_id");

        // These must exist before initView, because the adapter is built around the baseInfos list
        // and later sees its contents through that same reference.
        hashMapVideos = new HashMap<>();
        baseInfos = new ArrayList<>();
        selectedTunnels = new ArrayList<>();
        initActionBar();
        initView();
        onRequestBaseLists();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a bottom gap of one and a half button heights so the last row is not hidden
        // behind the submit button; with a 97 px button, 97 * 3 / 2 gives 145 px in integer
        // arithmetic.
        lps.setMargins(0, 0, 0, btn_submit.getHeight() * 3 / 2);
        rv_bases.setLayoutParams(lps);
    }

    /**
     * 初始化上方的ActionBar，设置标题和显示的图标
     */
    private void initActionBar() {
        setCustomTitle("选择托管基地");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rv_bases = (RecyclerView) findViewById(R.id.rv_bases);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        adapter = new TrustManagerSelectBasesAdapter(this, baseInfos);
        initOnClickListener();
    }

    /**
     * 初始化点击事件
     */
    private void initOnClickListener(){
        iv_actionbar_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        /** 进入选择地块界面 **/
        adapter.setOnItemClickListener(new TrustManagerSelectBasesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                basePosition = position;
                if (baseInfos.get(position).base_id != 0) {//基地ID不为0时才进入下一页
                    Intent intent = new Intent(TrustManagerSelectBasesActivity.this, TrustManagerSelectTunnelsActivity.class);
                    // The class tag tells the tunnel screen which screen launched it.
                    intent.putExtra("flag", TAG);
                    intent.putExtra("base_id", baseInfos.get(position).base_id);
                    // Earlier picks and select-all state are sent only for a base that was already
                    // visited, so the tunnel screen can restore them.
                    if (hashMapVideos.get(position) != null) {//已经选择过
                        intent.putExtra("already_tunnels", hashMapVideos.get(position));
                        intent.putExtra("all_selected", hashMapAllSelected.get(position));//全选状态
                    }
                    startActivityForResult(intent, REQUESTCODE_TO_SELECT_TUNNELS);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    /**
     * 获取基地列表
     */
    private void onRequestBaseLists() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.experts.trusteeship.baseinfo.arr", jsonObject.toJSONString());
    }

    @Override
    public void onHandleResponse(String url, String request) {
        super.onHandleResponse(url, request);
        try {
            /** 获取基地列表 **/
            if ("app.experts.trusteeship.baseinfo.arr".equals(url)) {
                // Any parse failure is caught below and only printed, and a null bean is silently
                // ignored.
                TrustManagerBaseBean mBaseBean = JSON.parseObject(request, TrustManagerBaseBean.class);
                if (mBaseBean != null) {
                    if ("INVOKE_SUCCESS".equals(mBaseBean.invoke_result)) {
                        baseInfos.clear();
                        // The list is refilled in place rather than replaced, because the adapter
                        // holds this same instance.
                        baseInfos.addAll(mBaseBean.base_info_arr);
                        refreshUI();
                    } else {
                        onRequestUnSuccess(mBaseBean.invoke_result, mBaseBean.invoke_message, "获取数据失败");
                        T.showShort(this, mBaseBean.invoke_message);
                    }
                }
            }
            /** 发送托管申请 **/
            else if ("app.invite.experts.trusteeship".equals(url)) {
                BaseBean mBaseBean = JSON.parseObject(request, BaseBean.class);
                if (mBaseBean != null) {
                    if ("INVOKE_SUCCESS".equals(mBaseBean.invoke_result)) {
                        showResultDialog();
                    } else {
                        onRequestUnSuccess(mBaseBean.invoke_result, mBaseBean.invoke_message, null);
                        T.showShort(this, mBaseBean.invoke_message);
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
        // Only a failed base-list request shows this toast; a failed submit shows nothing here.
        if ("app.experts.trusteeship.baseinfo.arr".equals(url)) {
            T.showShort(this, getString(R.string.httpisNull));
        }
    }

    /**
     * 刷新界面
     */
    private void refreshUI(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager and adapter are attached only after data arrives, so the list stays
        // unbound until the first successful response.
        rv_bases.setLayoutManager(manager);
        rv_bases.setAdapter(adapter);
        rv_bases.addItemDecoration(new CustomRecyclerViewItem(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * 创建结果对话框
     */
    private void showResultDialog() {
        final TrustManagerWarningAlertDialog dialog = new TrustManagerWarningAlertDialog(this, false);
        dialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button only closes the dialog; the activity stays open with the
                // current selection kept.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUESTCODE_TO_SELECT_TUNNELS == requestCode && RESULT_OK == resultCode) {
            // The tunnel screen is expected to return its picked IDs under this key as a
            // serializable ArrayList of Integer.
            ArrayList<Integer> selected_tunnels = (ArrayList<Integer>) data.getSerializableExtra("selected_tunnels");
            // Each base's own select-all state is kept by position and passed on when that base is
            // reopened.
            hashMapAllSelected.put(basePosition, data.getStringExtra("all_selected"));//获取全选状态

            // put returns the list previously stored for this base, so its IDs can be taken out of
            // the flat list before the new ones are added.
            ArrayList<Integer> oldTunnels = hashMapVideos.put(basePosition, selected_tunnels);
            if (oldTunnels != null) {
                for (Integer id : oldTunnels) {
                    // Because id is an Integer object, this removes by value and not by index, and
                    // it removes only the first match. For example, with a flat list [3, 5, 7],
                    // old picks [5, 7] and new picks [7, 9], the list becomes [3] and then [3, 7,
                    // 9].
                    selectedTunnels.remove(id);
                }
            }
            // Tunnel IDs from the latest selection of each base are kept here, and this list is
            // what the submit button sends.
            selectedTunnels.addAll(selected_tunnels);
            // The count is stored on the row data so the adapter can show how many tunnels were
            // chosen for that base.
            baseInfos.get(basePosition).selectedTrusteeshipTunnel = selected_tunnels.size();
            // Passing a payload asks the adapter for a partial rebind of just this row.
            adapter.notifyItemChanged(basePosition, "acsm");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_actionbar_back://返回按钮
                finish();
                break;
            case R.id.btn_submit://发送托管申请
                // An empty selection sends no request and only shows a toast.
                if (selectedTunnels.size() > 0) {
                    onRequestTrusteeship(selectedTunnels);
                } else {
                    T.showShort(this, "您还没有选择托管地块");
                }
                break;
            default: break;
        }
    }

    /**
     * 发送托管申请
     */
    private void onRequestTrusteeship(ArrayList<Integer> tunnels) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        // The expert ID comes from the launching intent.
        jsonObject.put("trusteeship_user_id", expert_id);

        JSONArray jsonArray = new JSONArray();
        // The tunnel IDs are copied in list order into the JSON array that the request sends as
        // tuninfo_id_arr.
        for (Integer m : tunnels) {
            jsonArray.add(m);
        }
        jsonObject.put("tuninfo_id_arr", jsonArray);
        // The response arrives in onHandleResponse under this same key, which then shows the
        // result dialog on success.
        executeRequest("app.invite.experts.trusteeship", jsonObject.toJSONString());
    }
}
