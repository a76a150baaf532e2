/*
 * Lets the user pick tunnels, grouped under their partitions in a pinned-header expandable list,
 * with pull-to-refresh, a text filter, a select-all toggle and a submit button. The "flag" extra
 * picks the mode: "TrusteeshipTunnelsActivity" loads the tunnels already held and submits an
 * update, "GroupExpertInformationActivity" submits an invite, and any other value returns the
 * chosen ids to the caller as a result. Server replies come back through onHandleResponse and
 * onFailure, keyed by request name. The full list, the filtered list and the list of selected ids
 * are shared by every handler, and a non-empty filtered list means a search is active.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.TrustManagerTunnelsAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.PlantPartitionInfo;
import com.evdeto.farming.bean.TrustManagerTunnelsBean;
import com.evdeto.farming.bean.TrusteeshipTunnelsBean;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.TrustManagerWarningAlertDialog;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/***
 * 托管管理选择托管地块界面
 */
public class TrustManagerSelectTunnelsActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Wraps the list; every path that ends a list request calls refreshComplete so the refresh
     * header closes.
     */
    private PtrClassicFrameLayout ptrFrame;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Full partition list from the last list response; the search filter builds its copies from
     * it.
     */
    private ArrayList<PlantPartitionInfo> mPartTunnels;

    /**
     * Selected tunnel ids, seeded from the "already_tunnels" extra; the same list object is handed
     * to the adapter and sent on submit.
     */
    private ArrayList<Integer> alreadyTunnelIds;
    private LinearLayout ll_data;
    private EditText et_plantation_search;
    private ImageButton ibtn_search_del;
    private Button btn_submit;

    private PinnedHeaderExpandableListView plv;
    private String expert_id;

    /**
     * Name of the calling screen; it picks the load request, the submit action and where the
     * result dialog leads.
     */
    private String flag;

    private TrustManagerTunnelsAdapter tunnelsAdapter;
    /**
     * Search result: new partition objects holding the same TunnelInfo objects as mPartTunnels, so
     * an isChoice change made here also shows in the full list.
     */
    private ArrayList<PlantPartitionInfo> mSearchPartTunnels;

    /**
     * -1 when the "base_id" extra is absent.
     */
    private int baseId;
    /**
     * State of the select-all toggle: true means the next tap clears the selection and the button
     * reads 反选.
     */
    private boolean isChoice = false;
    /**
     * "1" or "0", returned to the caller as "all_selected" when no known flag is set.
     */
    private String allSelected = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trust_manager_select_tunnels);

        flag = getIntent().getStringExtra("flag");
        if (flag != null) {
            if ("GroupExpertInformationActivity".equals(flag) || "TrusteeshipTunnelsActivity".equals(flag)) {
                // expert_id is read only for these two flags and stays null otherwise; both
                // requests and the dialog navigation send it.
                expert_id = getIntent().getStringExtra("expert_id");// 团队id
            }
        }

        baseId = getIntent().getIntExtra("base_id", -1);
        // Unchecked cast: the extra is expected to hold an ArrayList of Integer.
        alreadyTunnelIds = (ArrayList<Integer>) getIntent().getSerializableExtra("already_tunnels");
        allSelected = getIntent().getStringExtra("all_selected");

        // Guarantees a non-null list, since later code calls add, remove and clear on it without
        // checks.
        if (alreadyTunnelIds == null)
            alreadyTunnelIds = new ArrayList<>();

        // Both lists exist before initView so the listeners and refreshUI never see null.
        mPartTunnels = new ArrayList<>();
        mSearchPartTunnels = new ArrayList<>();
        initActionBar();

        initView();
        // The trusteeship mode loads the tunnels already held by the team; every other mode loads
        // all partitions of the base.
        if ("TrusteeshipTunnelsActivity".equals(flag)) {
            onRequestTrusteeshipTunnels();
        } else {
            onRequestTunnels();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The submit button only has a height after layout, so the list's bottom margin is set
        // here: 1.5 times the button height, e.g. 48 px gives 72 px. This runs on every focus
        // change.
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        childParams.setMargins(0, 0, 0, btn_submit.getHeight() * 3 / 2);
        ll_data.setLayoutParams(childParams);
    }

    private void initActionBar() {
        // 初始化ActionBar
        setCustomTitle("选择托管地块");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.GONE, View.GONE);
        btn_actionbar_back.setText("取消");

        // 是否全选
        if (allSelected != null) {
            // 是
            if (allSelected.equals("1")) {
                isChoice = true;
                btn_actionbar_right.setText("反选");
            } else if (allSelected.equals("0")) {// 否
                btn_actionbar_right.setText("全选");
            }
        } else {
            btn_actionbar_right.setText("全选");
        }
    }

    private void initView() {
        ll_data = (LinearLayout)findViewById(R.id.ll_data);
        et_plantation_search = (EditText) findViewById(R.id.et_plantation_search);
        ibtn_search_del = (ImageButton) findViewById(R.id.ibtn_search_del);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        plv = (PinnedHeaderExpandableListView) findViewById(R.id.lvPinnedHeaderExpandableListView);

        // Pull resistance 1.7; the header must be pulled to 1.2 times its height to trigger; with
        // pull-to-refresh off, the refresh starts on release.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // The header draws the word "Farming" in black, 15 dp below the top.
        final StoreHouseHeader storeHouseHeader = new StoreHouseHeader(this);
        storeHouseHeader.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        storeHouseHeader.setTextColor(Color.BLACK);
        storeHouseHeader.initWithString("Farming");
        ptrFrame.addPtrUIHandler(storeHouseHeader);

        ptrFrame.setHeaderView(storeHouseHeader);
        ptrFrame.addPtrUIHandler(storeHouseHeader);

        // initOnClickListener installs a handler with the same behaviour after this one, and that
        // later handler is the one in effect.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if ("TrusteeshipTunnelsActivity".equals(flag)) {
                    onRequestTrusteeshipTunnels();
                } else {
                    onRequestTunnels();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        initOnClickListener();
    }

    private void initOnClickListener() {
        btn_actionbar_right.setOnClickListener(this);
        btn_actionbar_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        et_plantation_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action only closes the keyboard and returns false; the filtering
                // happens in dispatchKeyEvent on the Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.closeInputMethod(TrustManagerSelectTunnelsActivity.this, null);
                }
                return false;
            }
        });

        et_plantation_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the trimmed text is non-empty, so a field
                // holding only spaces hides it.
                if (TextUtils.isEmpty(et_plantation_search.getText().toString().trim())) {
                    ibtn_search_del.setVisibility(View.GONE);
                } else {
                    ibtn_search_del.setVisibility(View.VISIBLE);
                }
            }
        });

        ibtn_search_del.setOnClickListener(this);

        // 下拉刷新
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if ("TrusteeshipTunnelsActivity".equals(flag)) {
                    onRequestTrusteeshipTunnels();
                } else {
                    onRequestTunnels();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // 组item点击事件
        plv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group with a null or empty tunnel list swallows the click so it never expands.
                // This check reads the list currently shown, the filtered one during a search.
                ArrayList<PlantPartitionInfo> shownTunnels = mSearchPartTunnels.size() > 0 ? mSearchPartTunnels : mPartTunnels;
                if (shownTunnels.get(groupPosition).tunnel_info_list == null ||
                        shownTunnels.get(groupPosition).tunnel_info_list.size() == 0) {
                    // Collapsing as well as consuming the click keeps an empty group from showing
                    // an expanded state.
                    plv.collapseGroup(groupPosition);
                    return true;
                }

                return false;
            }

        });

        // 子item点击事件
        plv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // Depends on the row layout: the checkbox must be the fourth child (index 3) of a
                // RelativeLayout row, or these casts fail.
                RelativeLayout r_item = (RelativeLayout) v;
                CheckBox cb_item = (CheckBox) r_item.getChildAt(3);

                // Acts on the filtered list while a search is active, since group and child
                // positions refer to the list being shown.
                if (mSearchPartTunnels.size() > 0) {
                    if (mSearchPartTunnels.get(groupPosition) != null) {
                        // The checkbox's current state decides the toggle, not the stored isChoice
                        // flag; the model flag and the id list follow the new box state.
                        if (cb_item.isChecked()) {
                            cb_item.setChecked(false);
                            mSearchPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition).isChoice = false;
                            alreadyTunnelIds.remove(mSearchPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition).tunnel_info_id);
                        } else {
                            cb_item.setChecked(true);
                            mSearchPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition).isChoice = true;
                            alreadyTunnelIds.add(mSearchPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition).tunnel_info_id);
                        }
                    }
                } else {
                    if (mPartTunnels.get(groupPosition) != null) {
                        if (cb_item.isChecked()) {
                            cb_item.setChecked(false);
                            mPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition).isChoice = false;
                            alreadyTunnelIds.remove(mPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition).tunnel_info_id);
                        } else {
                            cb_item.setChecked(true);
                            mPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition).isChoice = true;
                            alreadyTunnelIds.add(mPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition).tunnel_info_id);
                        }
                    }
                }

                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    /**
     * 请求所有种植区域
     */
    private void onRequestTunnels() {
        // Loads every partition with its tunnels for baseId; the reply is handled under the same
        // request name in onHandleResponse.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("base_id", baseId);
        executeRequest("app.experts.trusteeship.partitions.arr", jsonObject.toJSONString(), false);
    }

    /**
     * 获取团队已托管的地块
     */
    private void onRequestTrusteeshipTunnels() {
        // Loads the tunnels of baseId held for the user expert_id; the reply decides which tunnels
        // start checked.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("base_id", baseId);
        jsonObject.put("user_id", expert_id);
        executeRequest("app.get.base.tunnel.trusteeship.info", jsonObject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String requestFunc, String response) {
        // Replies are dispatched by request name; an exception from parsing or from a missing
        // field is caught and printed, and the screen keeps its current state.
        super.onHandleResponse(requestFunc, response);
        try {
            if ("app.experts.trusteeship.partitions.arr".equals(requestFunc)) {
                TrustManagerTunnelsBean trustManagerParts = JSON.parseObject(response, TrustManagerTunnelsBean.class);
                if (trustManagerParts != null) {
                    if ("INVOKE_SUCCESS".equals(trustManagerParts.invoke_result)) {
                        // A null or empty array counts as a failure: mPartTunnels keeps its
                        // previous contents and only the refresh header closes.
                        if (trustManagerParts.par_tun_info_arr != null && trustManagerParts.par_tun_info_arr.size() > 0) {
                            // The list is cleared and refilled in place because an adapter already
                            // built keeps a reference to this same list object.
                            mPartTunnels.clear();
                            mPartTunnels.addAll(trustManagerParts.par_tun_info_arr);
                            refreshUI(mPartTunnels);
                        } else {
                            onRequestUnSuccess(trustManagerParts.invoke_result, trustManagerParts.invoke_message, "获取数据失败");
                            T.showShort(this, "没有数据");
                            ptrFrame.refreshComplete();
                        }
                    } else {
                        T.showShort(this, trustManagerParts.invoke_message);
                        ptrFrame.refreshComplete();
                    }
                }
            } else if ("app.invite.experts.trusteeship".equals(requestFunc)) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        showResultDialog();
                    } else {
                        T.showShort(this, baseBean.invoke_message);
                    }
                }
            } else if ("app.get.base.tunnel.trusteeship.info".equals(requestFunc)) {
                TrusteeshipTunnelsBean baseBean = JSON.parseObject(response, TrusteeshipTunnelsBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        // mPartTunnels is cleared before the null check, so a success with no
                        // array shows an empty list.
                        mPartTunnels.clear();
                        if (baseBean.trusteeship_tunnel_array != null) {
                            mPartTunnels.addAll(baseBean.trusteeship_tunnel_array);
                        }
                        // In this mode the server state replaces the "already_tunnels" extra: only
                        // tunnels with trusteeship_tunnel_state 1 start checked.
                        alreadyTunnelIds.clear();
                        for (PlantPartitionInfo plantPartitionInfos : mPartTunnels) {
                            // A partition without a tunnel_info_list has nothing to preselect.
                            if (plantPartitionInfos.tunnel_info_list == null) {
                                continue;
                            }
                            for (TunnelInfo tunnelInfo : plantPartitionInfos.tunnel_info_list) {
                                if (tunnelInfo.trusteeship_tunnel_state == 1) {
                                    tunnelInfo.isChoice = true;
                                    alreadyTunnelIds.add(tunnelInfo.tunnel_info_id);
                                }
                            }
                        }

                        refreshUI(mPartTunnels);
                    } else {
                        // The header is closed before the error message is shown.
                        ptrFrame.refreshComplete();
                        onRequestUnSuccess(baseBean.invoke_result, baseBean.invoke_message, null);
                        T.showShort(this, baseBean.invoke_message);
                    }
                }
            } else if ("app.update.experts.trusteeship".equals(requestFunc)) {
                // A successful update response opens the result dialog.
                BaseBean updateBean = JSON.parseObject(response, BaseBean.class);
                if (updateBean != null) {
                    if ("INVOKE_SUCCESS".equals(updateBean.invoke_result)) {
                        showResultDialog();
                    } else {
                        T.showShort(this, updateBean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String requestFunc, String error_msg) {
        super.onFailure(requestFunc, error_msg);
        // Only the two list requests close the refresh header on failure.
        if ("app.experts.trusteeship.partitions.arr".equals(requestFunc) || "app.get.base.tunnel.trusteeship.info".equals(requestFunc)) {
            // Invite and update failures get no message or header handling here beyond the base
            // class.
            T.showShort(this, getString(R.string.httpisNull));
            ptrFrame.refreshComplete();
        }
    }

    private void refreshUI(ArrayList<PlantPartitionInfo> arrayList) {
        // An adapter is built only once and keeps the list it was given; later calls just notify
        // it. Callers that switch between the full and the filtered list set tunnelsAdapter to
        // null first so a new adapter wraps the other list.
        if (tunnelsAdapter == null) {
            tunnelsAdapter = new TrustManagerTunnelsAdapter(this, arrayList, alreadyTunnelIds, imageLoader, animateFirstListener);
            plv.setAdapter(tunnelsAdapter);
        } else {
            tunnelsAdapter.notifyDataSetChanged();
        }
        // Closes the refresh header whether or not a refresh was running.
        ptrFrame.refreshComplete();
    }

    private void showResultDialog() {
        // Sets up the dialog shown after a successful invite or update; the second constructor
        // argument is false.
        final TrustManagerWarningAlertDialog warningAlertDialog = new TrustManagerWarningAlertDialog(TrustManagerSelectTunnelsActivity.this, false);
        // The message is hidden for the re-trusteeship flag and shown when no flag is set; for any
        // other flag its visibility is left as the dialog sets it.
        if (flag != null) {
            // 重新托管时不显示提示信息
            if ("TrusteeshipTunnelsActivity".equals(flag)) {
                warningAlertDialog.setMessageViewVisibility(View.GONE);
            }
        } else {
            warningAlertDialog.setMessageViewVisibility(View.VISIBLE);
        }

        warningAlertDialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button returns to the calling screen type, with CLEAR_TOP and the
                // expert id, and closes this screen; with no known flag it only dismisses the
                // dialog.
                if ("TrusteeshipTunnelsActivity".equals(flag)) {
                    Intent intent = new Intent(TrustManagerSelectTunnelsActivity.this, TrusteeshipBasesActivity.class);
                    intent.putExtra("user_id", expert_id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    warningAlertDialog.dismiss();
                    startActivity(intent);
                    finish();
                } else if ("GroupExpertInformationActivity".equals(flag)) {
                    final Intent intent = new Intent(TrustManagerSelectTunnelsActivity.this, GroupExpertInformationActivity.class);
                    intent.putExtra("expert_id", expert_id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    warningAlertDialog.dismiss();
                    startActivity(intent);
                    finish();
                } else {
                    warningAlertDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();

                break;
            case R.id.btn_actionbar_right:
                // Toggles select-all over the list shown. Selecting during a search records
                // allSelected "0", since only part of the tunnels was chosen; only selecting with
                // no search active records "1".
                if (isChoice) {
                    if (mSearchPartTunnels.size() > 0) {
                        allChoiceOrAllUnchoic(false, mSearchPartTunnels);
                    } else {
                        allChoiceOrAllUnchoic(false, mPartTunnels);
                    }
                    isChoice = false;
                    btn_actionbar_right.setText("全选");
                    allSelected = "0";
                } else {
                    if (mSearchPartTunnels.size() > 0) {
                        allChoiceOrAllUnchoic(true, mSearchPartTunnels);
                        allSelected = "0";
                    } else {
                        allChoiceOrAllUnchoic(true, mPartTunnels);
                        allSelected = "1";
                    }
                    isChoice = true;
                    btn_actionbar_right.setText("反选");
                }
                break;
            case R.id.btn_submit:
                // Submitting needs at least one selected id; the toast stops it otherwise.
                if (alreadyTunnelIds == null || alreadyTunnelIds.size() <= 0) {
                    T.showShort(this, "您还没有选择托管地块");
                    return;
                } else {
                    if ("GroupExpertInformationActivity".equals(flag)) {
                        onRequestTrusteeship(alreadyTunnelIds);
                    } else if ("TrusteeshipTunnelsActivity".equals(flag)) {
                        onRequestRetrusteeship(alreadyTunnelIds);
                    } else {
                        // No known flag: the ids and the select-all state go back to the caller,
                        // which reads "selected_tunnels" and "all_selected".
                        final Intent intent = new Intent();
                        intent.putExtra("selected_tunnels", alreadyTunnelIds);
                        intent.putExtra("all_selected", allSelected);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.ibtn_search_del:
                // Setting empty text also hides this button through the text watcher.
                et_plantation_search.setText("");
                // The toggle is reset only when a search had been active; otherwise its state is
                // kept.
                if (mSearchPartTunnels.size() > 0) {
                    mSearchPartTunnels.clear();
                    isChoice = false;
                    btn_actionbar_right.setText("全选");
                }
                // Dropping the adapter makes refreshUI build a new one around the full list.
                tunnelsAdapter = null;
                refreshUI(mPartTunnels);
                break;
            default:
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the loop walks whichever list is
     * passed in, which may be the filtered one. The id list is rebuilt from empty only when no
     * search is active; during a search, the ids of the filtered tunnels are removed, and added
     * again when selecting.
     */
    private void allChoiceOrAllUnchoic(boolean isChoice, ArrayList<PlantPartitionInfo> mPartTunnels) {
        // With no search active the selection is rebuilt from empty, so it ends as all tunnels or
        // none.
        if (mSearchPartTunnels.size() <= 0) {
            alreadyTunnelIds.clear();
        }
        for (PlantPartitionInfo plantPartitionInfos : mPartTunnels) {
            if (plantPartitionInfos.tunnel_info_list != null && plantPartitionInfos.tunnel_info_list.size() > 0) {
                for (TunnelInfo tunnelInfos : plantPartitionInfos.tunnel_info_list) {
                    tunnelInfos.isChoice = isChoice;
                    // Removing before adding keeps each id in the list once even when it was
                    // already selected.
                    alreadyTunnelIds.remove(tunnelInfos.tunnel_info_id);
                    if (isChoice) {
                        alreadyTunnelIds.add(tunnelInfos.tunnel_info_id);
                    }
                }
            }
        }
        // refreshUI only notifies the existing adapter here, so the list shown stays the same.
        refreshUI(mPartTunnels);
    }

    /**
     * 托管至专家团队用户请求
     *
     * @param tunnelIdArrs --托管地块id集合
     */
    private void onRequestTrusteeship(ArrayList<Integer> tunnelIdArrs) {
        // Invite body: the team user id and the array of selected tunnel ids; the reply arrives
        // under "app.invite.experts.trusteeship".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("trusteeship_user_id", expert_id);
        JSONArray tunnelIdArray = new JSONArray();
        for (Integer tunnelId : tunnelIdArrs) {
            tunnelIdArray.add(tunnelId);
        }
        jsonObject.put("tuninfo_id_arr", tunnelIdArray);
        executeRequest("app.invite.experts.trusteeship", jsonObject.toJSONString());
    }

    /**
     * 重新托管地块请求
     */
    private void onRequestRetrusteeship(ArrayList<Integer> tunnelIdArrs) {
        // Update body adds base_id and sends the team as user_id; the reply arrives under
        // "app.update.experts.trusteeship".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("user_id", expert_id);
        jsonObject.put("base_id", baseId);
        JSONArray tunnelIdArray = new JSONArray();
        for (Integer tunnelId : tunnelIdArrs) {
            tunnelIdArray.add(tunnelId);
        }
        jsonObject.put("tuninfo_id_arr", tunnelIdArray);
        executeRequest("app.update.experts.trusteeship", jsonObject.toJSONString());
    }

    /**
     * 搜索查询
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any Enter event other than ACTION_UP runs the search and is consumed, so the edit text
        // never receives it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            InputMethodUtils.closeInputMethod(TrustManagerSelectTunnelsActivity.this, null);

            String searchKey = et_plantation_search.getText().toString().trim();
            // The filter is always rebuilt from the full list, never from the previous result.
            mSearchPartTunnels.clear();
            for (PlantPartitionInfo plantPartitionInfos : mPartTunnels) {
                final PlantPartitionInfo plantPartitionInfo = new PlantPartitionInfo();
                ArrayList<TunnelInfo> mTunnelInfos = new ArrayList<>();
                if (plantPartitionInfos.tunnel_info_list != null && plantPartitionInfos.tunnel_info_list.size() > 0) {
                    for (TunnelInfo tunnelInfos : plantPartitionInfos.tunnel_info_list) {
                        String tunnelInfo = tunnelInfos.toString();
                        // A tunnel matches when its name or its toString text contains the key; an
                        // empty key matches every tunnel because contains("") is true.
                        if (tunnelInfos.tunnel_name.contains(searchKey) || tunnelInfo.contains(searchKey)) {
                            // The copy takes the partition id and name only once a tunnel matches,
                            // and lists only the matching tunnels.
                            plantPartitionInfo.p_id = plantPartitionInfos.p_id;
                            plantPartitionInfo.p_name = plantPartitionInfos.p_name;
                            mTunnelInfos.add(tunnelInfos);
                        }
                    }

                    // Partitions with no match are left out, so group positions in the result
                    // differ from those in the full list.
                    if (mTunnelInfos.size() > 0) {
                        plantPartitionInfo.tunnel_info_list = mTunnelInfos;
                        mSearchPartTunnels.add(plantPartitionInfo);
                    }
                }
            }

            // A new adapter will wrap the result; with zero matches the list is empty and the
            // other handlers, seeing an empty filtered list, act on the full list.
            tunnelsAdapter = null;
            if (mSearchPartTunnels.size() == 0) {
                T.showShort(this, "没有符合搜索条件种植区域");
            }
            refreshUI(mSearchPartTunnels);

            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
