/*
 * Lists the user's points exchange records, filtered by an order-status tab and optionally by
 * search text, with pull-to-refresh. Every load goes through onRequest, which sends the current
 * status and serch fields under the app.convert.points.record.arr tag. onHandleResponse parses the
 * reply into the shared list, and refreshUI binds that list to the ListView, creating the adapter
 * on first use. Changing the tab, submitting a search and clearing the search all empty the list
 * before requesting again. Tapping a row opens the order detail for that record. The back icon and
 * the back key both return to the mall screen with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PointsExchangeRecordListAdapter;
import com.evdeto.farming.bean.PointsExchangeRecordBean;
import com.evdeto.farming.bean.PointsExchangeRecordInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 兑换记录界面
 */
public class PointsExchangeRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RadioGroup rg_exchange_record_group;
    private RadioButton rb_exchange_record_all;
    private RadioButton rb_exchange_record_notdistribution;
    private RadioButton rb_exchange_record_distribution;
    private RadioButton rb_exchange_record_cancel;
    private RadioButton rb_exchange_record_done;
    private EditText et_commodity_search;
    private ImageView iv_mutual_del;
    /**
     * Trimmed search text, or null when the box is empty. onRequest sends it, and the empty-reply
     * branch uses it to pick which panel text to show.
     */
    private String serch;
    private ListView lv;
    private PointsExchangeRecordListAdapter adapter;
    /**
     * Value of the selected tab, null for the all tab. A non-empty reply is shown only when
     * bean.status == index holds.
     */
    private Integer index = null;
    private String TAG = "PointsExchangeRecordActivity";
    private Context context = this;
    /**
     * Rows shown by the adapter. This same instance is handed to the adapter once, so it is always
     * cleared and refilled in place, never replaced.
     */
    private ArrayList<PointsExchangeRecordInfo> list = new ArrayList<>();
    private JSONObject jo;
    private PtrClassicFrameLayout ptrFrame;
    private RelativeLayout rl_no_record;
    private TextView tv_no_record, tv_no_record2;
    /**
     * Status sent in the request. It equals index for the filtered tabs, and is 0 for the all tab.
     */
    private int status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        initView();
        firstRefresh();
        setListener();
    }

    /**
     * Builds and sends the record query from the current status and serch values. serch is null
     * after the clear button or when the text is erased, and is sent as it is.
     */
    private void onRequest() {
        jo = new JSONObject();
        jo.put("verify", SharedPreferenceUtil.getVerify());
        // Status 0, the all tab, is sent as a null status rather than as the number 0.
        if (status == 0) {
            jo.put("status", null);
        } else {
            jo.put("status", status);
        }
        jo.put("serch", serch);
        // onHandleResponse only acts on replies that carry this same tag string.
        executeRequest("app.convert.points.record.arr", jo.toJSONString(), false);
    }

    /**
     * Creates the adapter over list on the first call and afterwards only notifies it, so every
     * update must change list itself.
     */
    private void refreshUI() {
        if (context != null) {
            if (adapter == null) {
                ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
                adapter = new PointsExchangeRecordListAdapter(context, list, imageLoader, animateFirstListener);
                lv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHandleResponse(String tag, String responseBody) {
        // Replies with any other tag go only to the superclass handler.
        super.onHandleResponse(tag, responseBody);
        try {
            if (context != null) {
                if ("app.convert.points.record.arr".equals(tag)) {
                    PointsExchangeRecordBean bean = JSON.parseObject(responseBody, PointsExchangeRecordBean.class);
                    if (bean != null) {
                        // Once a reply parses, the pull header is closed whether or not the call
                        // succeeded.
                        ptrFrame.refreshComplete();
                        if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                            ArrayList<PointsExchangeRecordInfo> convert_points_record_arr = bean.convert_points_record_arr;
                            if (convert_points_record_arr.size() > 0) {
                                // Rows are replaced only when the reply's status matches the
                                // selected tab index. Otherwise a non-empty reply leaves the list
                                // and the panel as they are.
                                if (bean.status == index) {
                                    rl_no_record.setVisibility(View.GONE);
                                    list.clear();
                                    list.addAll(convert_points_record_arr);
                                    refreshUI();
                                }
                            } else {
                                // 搜索状态下仅在列表为空时显示“很抱歉”，否则隐藏无记录提示
                                if (serch != null) {
                                    if (list.isEmpty()) {
                                        rl_no_record.setVisibility(View.VISIBLE);
                                        tv_no_record.setText("很抱歉");
                                        tv_no_record2.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_no_record.setVisibility(View.GONE);
                                    }
                                } else {
                                    // With no search text, an empty result always shows the
                                    // no-record panel and clears any rows still in the list.
                                    list.clear();
                                    rl_no_record.setVisibility(View.VISIBLE);
                                    tv_no_record.setText("暂无记录");
                                }
                                // Both empty-result branches rebind, so the ListView reflects
                                // whatever list now holds.
                                refreshUI();
                            }
                        } else {
                            // A non-success result is passed to onRequestUnSuccess with the result
                            // code and message.
                            onRequestUnSuccess(bean.invoke_result, bean.invoke_message, "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or updating is logged and the header is closed.
            L.e(TAG, e);
            ptrFrame.refreshComplete();
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        rg_exchange_record_group = (RadioGroup) findViewById(R.id.rg_exchange_record_group);
        rb_exchange_record_all = (RadioButton) findViewById(R.id.rb_exchange_record_all);
        // All is checked before setListener attaches the change listener, so this sends no
        // request. status stays 0 and index stays null, which matches the all tab.
        rb_exchange_record_all.setChecked(true);
        rb_exchange_record_notdistribution = (RadioButton) findViewById(R.id.rb_exchange_record_notdistribution);
        rb_exchange_record_distribution = (RadioButton) findViewById(R.id.rb_exchange_record_distribution);
        rb_exchange_record_cancel = (RadioButton) findViewById(R.id.rb_exchange_record_cancel);
        rb_exchange_record_done = (RadioButton) findViewById(R.id.rb_exchange_record_done);
        et_commodity_search = (EditText) findViewById(R.id.et_commodity_search);
        iv_mutual_del = (ImageView) findViewById(R.id.iv_mutual_del);
        rl_no_record = (RelativeLayout) findViewById(R.id.rl_no_record);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        tv_no_record2 = (TextView) findViewById(R.id.tv_no_record2);
        lv = (ListView) findViewById(R.id.lv_exchange_record);
        setCustomTitle("兑换记录");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        StoreHouseHeader storeHouseHeader = new StoreHouseHeader(context);
        // The header draws the text "Farming" in black with 15dp of top padding. It is registered
        // both as a UI handler and as the header view.
        storeHouseHeader.setPadding(0, DisplayUtils.dp2px(context, 15.0F), 0, 0);
        storeHouseHeader.setTextColor(Color.BLACK);
        storeHouseHeader.initWithString("Farming");
        ptrFrame.addPtrUIHandler(storeHouseHeader);
        ptrFrame.setHeaderView(storeHouseHeader);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each refresh that starts sends the current status and search query.
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void firstRefresh() {
        // 延时一秒后自动刷新
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 1000);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        rg_exchange_record_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab sets index and status to the same value (the all tab uses null and 0),
                // empties the list, starts the header animation and sends a request.
                switch (checkedId) {
                    case R.id.rb_exchange_record_all:
                        index = null;
                        status = 0;
                        list.clear();
                        ptrFrame.autoRefresh();
                        onRequest();
                        break;
                    case R.id.rb_exchange_record_notdistribution:
                        index = 1;
                        status = 1;
                        list.clear();
                        ptrFrame.autoRefresh();
                        onRequest();
                        break;
                    case R.id.rb_exchange_record_distribution:
                        index = 2;
                        status = 2;
                        list.clear();
                        ptrFrame.autoRefresh();
                        onRequest();
                        break;
                    case R.id.rb_exchange_record_cancel:
                        index = 3;
                        status = 3;
                        list.clear();
                        ptrFrame.autoRefresh();
                        onRequest();
                        break;
                    case R.id.rb_exchange_record_done:
                        index = 4;
                        status = 4;
                        list.clear();
                        ptrFrame.autoRefresh();
                        onRequest();
                        break;
                }
            }
        });
        et_commodity_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text is kept; empty text leaves serch null so it is not treated as a
                // search.
                serch = et_commodity_search.getText().toString().trim();
                if (TextUtils.isEmpty(serch)) {
                    serch = null;
                    iv_mutual_del.setVisibility(View.GONE);
                } else {
                    iv_mutual_del.setVisibility(View.VISIBLE);
                }
            }
        });
        et_commodity_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action or an Enter key event submits a search. Any other editor
                // action returns false so the default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEND && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Old rows are cleared and redrawn before the request. Because list is then empty,
                // a search that finds nothing shows the sorry panel.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                onRequest();
                return true;
            }
        });
        lv.setOnItemClickListener(this);
        iv_mutual_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                // The back icon returns to the mall screen, clearing the activities above it, and
                // finishes this screen; onKeyDown does the same for the back key.
                Intent intent = new Intent(PointsExchangeRecordActivity.this, PointsMallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_mutual_del:
                // setText("") triggers afterTextChanged, which sets serch to null. The next line
                // keeps serch null as well.
                et_commodity_search.setText("");
                serch = null;
                // The no-record panel is hidden while the unfiltered request is pending.
                rl_no_record.setVisibility(View.GONE);
                list.clear();
                onRequest();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped record is passed as a Serializable under integralExchangeRecordInfo. The
        // position indexes list directly, so list must hold the same rows the adapter shows.
        Intent intent = new Intent(PointsExchangeRecordActivity.this, PointsOrderDetailActivity.class);
        PointsExchangeRecordInfo integralExchangeRecordInfo = new PointsExchangeRecordInfo();
        integralExchangeRecordInfo = list.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("integralExchangeRecordInfo", integralExchangeRecordInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled. Returning true skips the default
        // back handling, so this activity starts the mall screen and finishes itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(PointsExchangeRecordActivity.this, PointsMallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
