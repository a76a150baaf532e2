/*
 * Lets the user pick a crop classification, either from a full list or from a keyword search. The
 * full list loads through a pull-to-refresh frame that fires by itself one second after creation;
 * responses arrive in onHandleResponse, keyed by the same method-name string passed to
 * executeRequest. A search with results hides that list and opens a drop-down popup under the
 * search bar, and tapping a popup row returns it to the caller and closes the screen. The "flag"
 * extra sets plant_type for both requests, and a broadcast receiver, registered in initData and
 * unregistered in onDestroy, can also close the screen.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SchedulingAddFourAdapter;
import com.evdeto.farming.adapter.SchedulingFourSearchAdapter;
import com.evdeto.farming.bean.SchedulingFourSearch;
import com.evdeto.farming.bean.SchedulingFourSearchBean;
import com.evdeto.farming.bean.SchedulingTwoFour;
import com.evdeto.farming.bean.SchedulingTwoFourBean;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 作物品种选择
 */
public class SchedulingAddFourActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which the chosen SchedulingFourSearch is put on the result intent sent back to the
     * caller.
     */
    public static final String EXTRA_CHOICE_CROPS = "extra_choice_crops";
    private LinearLayout ll_edit_line;
    private PtrFrameLayout refreshFrame;
    private LinearLayout ll_container;
    private ImageView iv_actionbar_back;
    private EditText et_search;
    private ImageButton iv_clear;
    private ListView lv_add_four;
    private ListView lvPopupList;
    private ArrayList<Fragment> fragmentLists;
    private PopupWindow pwMyPopWindow; //下拉框

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private int page = 0;
    private boolean isFilling = false;
    private SchedulingAddFourAdapter adapter;
    private ArrayList<SchedulingTwoFour> twoFours = new ArrayList<>();//列表显示的作物种类

    private FiveBroadcast fiveBroadcast;
    private String flag;
    /**
     * Read from the launching intent and only handed on to the list adapter.
     */
    private TunnelInfo tunnelInfo;
    private SchedulingFourSearchAdapter popAapter;

    /**
     * 0 by default, 1 when launched with flag "SchedulingAddActivity", 2 with "CropAddActivity";
     * only the value 1 changes what the requests send, so 2 behaves like 0.
     */
    int plant_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduling_add_four);
        // initView must run before initOnClickListener, whose listeners attach to the views it
        // looks up, and initData sets plant_type before the delayed first refresh builds a
        // request.
        initView();
        initOnClickListener();
        initData();

        firstRefresh();
    }

    private void initData() {
        flag = getIntent().getStringExtra("flag");
        tunnelInfo = (TunnelInfo) getIntent().getSerializableExtra("tunnel_info");

        if ("SchedulingAddActivity".equals(flag)) {
            plant_type = 1;
        }else if ("CropAddActivity".equals(flag)) {
            plant_type = 2;
        }


        fiveBroadcast = new FiveBroadcast();
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or unregistering throws.
        IntentFilter intentFilter = new IntentFilter("com.evdeto.scheduling.five");
        registerReceiver(fiveBroadcast, intentFilter);
    }

    private void initView() {
        ll_edit_line = (LinearLayout) findViewById(R.id.ll_edit_line);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        ll_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

        iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageButton) findViewById(R.id.iv_clear);
        lv_add_four = (ListView) findViewById(R.id.lv_add_four);
        refreshFrame = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);

        // The header draws the string "Farming" as its pull animation and is both the header view
        // and a UI handler of the frame.
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");

        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        // Pull resistance 1.7 and ratio 1.2 mean the header must be dragged past 1.2 times its
        // height; with pull-to-refresh off, the refresh starts on release rather than on reaching
        // that point.
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        refreshFrame.setPullToRefresh(false);
        // The header stays open while loading until refreshComplete is called, so every response
        // and failure path below has to call it.
        refreshFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the search key, blank trimmed text reloads the full list and anything else
                // runs a search; returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    boolean isEmpty = et_search.getText().toString().trim().isEmpty();
                    if (isEmpty) {
                        onRequest();
                    } else {
                        String search = et_search.getText().toString().trim();
                        onSearchRequest(search);
                    }
                    InputMethodUtils.closeInputMethod(SchedulingAddFourActivity.this, null);
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows for any text, even only spaces, unlike the search action,
                // which trims first.
                if (!s.toString().isEmpty()) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Sends the verify token, and plant_type only when it is 1; the reply is handled in the first
     * branch of onHandleResponse.
     */
    private void onRequest() {
        JSONObject object = new JSONObject();
        object.put("verify", SharedPreferenceUtil.getVerify());
        if (plant_type == 1) {
            object.put("plant_type",plant_type);
        }
        executeRequest("app.get.schedule.harvest.classify.list", object.toJSONString(), false);
    }

    /**
     * Always asks for page 0 only; plant_type 1 is sent as 1 and every other value as 0.
     */
    private void onSearchRequest(String search) {
        JSONObject object = new JSONObject();
        object.put("verify", SharedPreferenceUtil.getVerify());
        object.put("search", search);
        object.put("pages", 0);
        int type = 0;
        if (plant_type == 1) {
            type = 1;
        }
        object.put("plant_type", type);
        executeRequest("app.get.schedule.harvest.classify.search.list", object.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String url, String response) {
        super.onHandleResponse(url, response);
        try {
            // On success refreshUI retracts the header; the two failure paths call refreshComplete
            // and closeDialog themselves so the kept header does not stay open.
            if ("app.get.schedule.harvest.classify.list".equals(url)) { //获取科目列表
                SchedulingTwoFourBean schedulingTwoFourBean = JSONObject.parseObject(response, SchedulingTwoFourBean.class);
                if (schedulingTwoFourBean != null) {
                    if ("INVOKE_SUCCESS".equals(schedulingTwoFourBean.invoke_result)) {  //没出故障

                        ArrayList<SchedulingTwoFour> schedule_harvest_classify_list = schedulingTwoFourBean.schedule_harvest_classify_list;

                        refreshFrame.setVisibility(View.VISIBLE);
                        refreshUI(schedule_harvest_classify_list);
                    } else {
                        closeDialog();
                        refreshFrame.refreshComplete();
                        onRequestUnSuccess(schedulingTwoFourBean.invoke_result, schedulingTwoFourBean.invoke_message, "作物种类获取失败");
                    }
                } else {
                    closeDialog();
                    refreshFrame.refreshComplete();
                    T.showShort(this, "作物种类获取失败");
                }
            } else if ("app.get.schedule.harvest.classify.search.list".equals(url)) { //科目搜索
                SchedulingFourSearchBean schedulingFourSearchBean = JSONObject.parseObject(response, SchedulingFourSearchBean.class);
                if (schedulingFourSearchBean != null) {
                    if ("INVOKE_SUCCESS".equals(schedulingFourSearchBean.invoke_result)) {  //没出故障
                        ArrayList<SchedulingFourSearch> schedule_harvest_classify_search_list = schedulingFourSearchBean.schedule_harvest_classify_search_list;
                        // Only a non-empty result hides the list and opens the popup; a null or
                        // empty list just shows a toast and leaves the list visible.
                        if (schedule_harvest_classify_search_list != null && !schedule_harvest_classify_search_list.isEmpty()) {
                            refreshFrame.setVisibility(View.INVISIBLE);
                            initPopUpWindow(schedule_harvest_classify_search_list);
                        } else {
                            T.showShort(this, "没有数据");
                        }
                    } else {
                        closeDialog();
                        onRequestUnSuccess(schedulingFourSearchBean.invoke_result, schedulingFourSearchBean.invoke_message, "");
                    }
                } else {
                    closeDialog();
                    T.showShort(this, "没有数据");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new popup on every search result, as wide as ll_edit_line, with a list backed by
     * the given results.
     */
    private void initPopUpWindow(final ArrayList<SchedulingFourSearch> dList) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 得到分辨率的信息对象
        DisplayMetrics displaysMetrice = new DisplayMetrics();
        // 把得到的分辨率信息，存入displaysMetrice对象
        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrice);
        // 根据不同的UI框架设计的xml文件,绘制显示不同的样式
        View pwindow = inflater.inflate(R.layout.list_view_onley, null);
        lvPopupList = (ListView) pwindow.findViewById(R.id.lv_add_pop_list);
        lvPopupList.setDividerHeight(0);
        // The 500 px height given here is replaced by WRAP_CONTENT before the window is shown.
        pwMyPopWindow = new PopupWindow(pwindow, ll_edit_line.getWidth(), 500);
        pwMyPopWindow.setFocusable(true);

        popAapter = new SchedulingFourSearchAdapter(this, dList);
        popAapter.notifyDataSetChanged();
        lvPopupList.setAdapter(popAapter); //添加适配器


        lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() { //搜索列表监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Puts the chosen row onto the launching intent itself, so its original extras
                // such as flag and tunnel_info go back together with EXTRA_CHOICE_CROPS.
                SchedulingFourSearch schedulingFourSearch = dList.get(position);
                Intent followUpIntent = getIntent();
                followUpIntent.putExtra(EXTRA_CHOICE_CROPS, schedulingFourSearch);
                setResult(RESULT_OK, followUpIntent);
                finish();
            }
        });

        lvPopupList.measure(View.MeasureSpec.EXACTLY,
                View.MeasureSpec.UNSPECIFIED);
        pwMyPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.white));
        pwMyPopWindow.setOutsideTouchable(true);
        // Overrides the earlier setFocusable(true), so the popup takes no focus and the search box
        // keeps its input.
        pwMyPopWindow.setFocusable(false);

        // A freshly built window is not showing, so this opens it 2 px right of and 20 px below
        // ll_edit_line.
        if (pwMyPopWindow.isShowing()) {
            // 隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
            pwMyPopWindow.dismiss();
        } else {
            pwMyPopWindow.showAsDropDown(ll_edit_line, 2, 20);
        }

        // Runs on an outside touch or a dismiss from the clear button: it empties the search box
        // and brings the list back.
        pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //如果想在popupWindow消失时重做一些事，可以在这里面写
                et_search.setText("");
                refreshFrame.setVisibility(View.VISIBLE);
                iv_clear.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Starts the first load 1000 ms after onCreate; autoRefresh calls onRefreshBegin, which calls
     * onRequest.
     */
    private void firstRefresh() {
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 1000);
    }

    private void refreshUI(ArrayList<SchedulingTwoFour> schedule_harvest_classify_list) {
        // The adapter is built only once, over twoFours; every response, such as a pull or a
        // cleared search, replaces its contents before the adapter is notified.
        twoFours.clear();
        // A null list leaves twoFours empty, so the adapter then shows no rows.
        if (schedule_harvest_classify_list != null) {
            twoFours.addAll(schedule_harvest_classify_list);
        }
        // The first response creates and attaches the adapter; later ones only notify it, since
        // twoFours was changed in place.
        if (adapter == null) {
            AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
            adapter = new SchedulingAddFourAdapter(this, twoFours, imageLoader, animateFirstListener,tunnelInfo);
            lv_add_four.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        refreshFrame.refreshComplete();
    }

    /**
     * A failed request must still retract the header kept open during refresh.
     */
    @Override
    public void onFailure(String url, String response) {
        super.onFailure(url, response);
        refreshFrame.refreshComplete();
    }

    /**
     * Same as onFailure: the header is closed whatever the base class does with a repeated
     * request.
     */
    @Override
    public void onRepeatRequest(String url, String response) {
        super.onRepeatRequest(url, response);
        refreshFrame.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            // Dismissing the popup already resets the text and list visibility through its
            // listener; the lines after it repeat those resets for when no popup is open, hide the
            // keyboard and reload the full list.
            case R.id.iv_clear:
                if (pwMyPopWindow != null) {
                    if (pwMyPopWindow.isShowing()) pwMyPopWindow.dismiss();
                }
                et_search.setText("");
                refreshFrame.setVisibility(View.VISIBLE);
                InputMethodUtils.closeInputMethod(this, null);
                onRequest();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(fiveBroadcast);
    }

    /**
     * Closes this screen when a "com.evdeto.scheduling.five" broadcast carries the flag
     * "SchedulingAddFiveActivity"; any other flag is ignored.
     */
    public class FiveBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This local flag shadows the field and reads the broadcast's own extra, not the
            // launch intent's.
            String flag = intent.getStringExtra("flag");
            if ("SchedulingAddFiveActivity".equals(flag)) {
                finish();
            }
        }
    }
}
