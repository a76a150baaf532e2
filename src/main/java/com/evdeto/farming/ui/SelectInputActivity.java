/*
 * Lists the inputs that can be chosen for the crops passed in, loads them from the server one page
 * at a time, and returns the row the user taps as EXTRA_RESULT_SELECT_INPUT_INFO. Every load goes
 * through onRequest, which reads the shared fields page, search and requestSearch and sets
 * isFilling. onHandleResponse or onFailure then clears isFilling and fixes page. A pull or auto
 * refresh and a search-key press reset page to 0. Stopping the scroll on the last row asks for the
 * next page. The add button opens AddInputInfoActivity, and a successful return clears the search
 * and reloads from the first page.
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SelectInputAdapter;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.Operator;
import com.evdeto.farming.bean.OperatorAndStorageBatchBean;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.db.dao.OperatorDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 选择投入品的Activity
 */
public class SelectInputActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "SelectInputActivity";

    /**
     * True while a request is out; loadMoreListItem checks it so one bottom scroll cannot send
     * several page requests. onHandleResponse and onFailure clear it.
     */
    private boolean isFilling = false;
    private EditText et_select_input_search;
    private PtrClassicFrameLayout pcf_select_input;
    private ListView lvMainListView;
    private SelectInputAdapter adapter;

    /**
     * 返回需要操作作物ID
     */
    private ArrayList<PlantInfo> selectPlantArr;
    /**
     * Tracks the text box as it is typed; a request reads it only when it asks for page 0.
     */
    private String search;
    /**
     * Search term sent with every request. It is set from search on page 0 and kept for later
     * pages, so the pages of one listing all use the same term even if the box is edited between
     * them.
     */
    private String requestSearch;
    /**
     * Zero-based page index sent as "pages". It goes up before a load-more request and back down
     * when that request fails, so it always names the last page loaded.
     */
    private int page;
    private int inputType;

    /**
     * Rows shown by the adapter; page 0 replaces them and later pages are appended.
     */
    private ArrayList<InputsBatchInfo> list = new ArrayList<InputsBatchInfo>();

    /**
     * Load-more footer, inflated once and added or removed as the list grows beyond or fits within
     * the screen.
     */
    private View footView;
    private static final int ADD_NEW_INPUT = 4914;

    public static final String EXTRA_RESULT_SELECT_INPUT_INFO = "extra_result_select_input_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_input);
        if (null == footView) {
            footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer, null);
        }

        setCustomTitle("选择投入品");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);

        // Any level other than 6 also shows the right-hand add button; level 6 sees only the back
        // button.
        if (SharedPreferenceUtil.getLevelId() != 6) {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
            iv_actionbar_back.setBackgroundResource(R.drawable.supply_demand_back);
        } else {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        }

        iv_actionbar_right.setBackgroundResource(R.drawable.add_land_pic);

        initViews();
    }

    private void initViews() {
        findViews();
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        pcf_select_input.addPtrUIHandler(header);
        pcf_select_input.setHeaderView(header);
        pcf_select_input.addPtrUIHandler(header);

        pcf_select_input.setResistance(1.7f);
        pcf_select_input.setRatioOfHeaderHeightToRefresh(1.2f);
        pcf_select_input.setDurationToClose(200);
        pcf_select_input.setDurationToCloseHeader(1000);
        pcf_select_input.setPullToRefresh(false);
        pcf_select_input.setKeepHeaderWhenRefresh(true);
        pcf_select_input.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 重新拉取数据
                search = et_select_input_search.getText().toString().trim();
                page = 0;// 重置为初始页
                onRequest();
            }

            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        setListener();
        initDate();
    }

    /**
     * 触发第一次刷新,不是即点即显
     */
    private void firstRefresh() {
        // The auto refresh is posted 500 ms later so the layout is ready first; it triggers
        // onRefreshBegin, which resets the page and sends the request.
        pcf_select_input.postDelayed(new Runnable() {

            @Override
            public void run() {
                pcf_select_input.autoRefresh();

            }
        }, 500);
    }

    private void initDate() {
        try {
            // The crops to match come from a serialized extra. The input type defaults to -1 when
            // absent and is also passed on to the add screen.
            selectPlantArr = (ArrayList<PlantInfo>) getIntent()
                    .getSerializableExtra("extra_add_input_plant_standard");
            inputType = getIntent().getIntExtra("extra_add_input_type", -1);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
        firstRefresh();
    }

    private void onRequest() {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Builds one {plant_standard_id} entry per distinct nonzero standard. Crops with standards
        // 3, 3 and 0 yield a single entry for 3, and crops with only 0 leave the array empty.
        for (PlantInfo plantInfo : selectPlantArr) {
            if (plantInfo.plant_standard != 0) {
                JSONObject standardJson = new JSONObject();
                standardJson.put("plant_standard_id",
                        plantInfo.plant_standard);
                if (!jsonArray.contains(standardJson)) {
                    jsonArray.add(standardJson);
                }
            }
        }
        // An empty array is sent as null, as are an empty search and a base id that is not
        // positive.
        json.put("plant_standard_array", jsonArray.isEmpty() ? null : jsonArray);
        json.put("input_type", inputType);
        json.put("pages", page);
        // Only a fresh listing captures the current box text; a load-more request reuses the term
        // of page 0.
        if (page == 0) {
            requestSearch = search;
        }
        json.put("search", TextUtils.isEmpty(requestSearch) ? null : requestSearch);
        json.put("base_id", SharedPreferenceUtil.getBaseID() > 0 ? SharedPreferenceUtil.getBaseID() : null);
        json.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.current.inputs.info.array",
                json.toJSONString());
        isFilling = true;
    }

    private void setListener() {
        iv_actionbar_right.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        lvMainListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Asks for more only when scrolling has stopped with the last row, footer
                    // included, in view.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        loadMoreListItem();
                    }
                }

                /**
                 * scrollState有三种状态，分别是SCROLL_STATE_IDLE、SCROLL_STATE_TOUCH_SCROLL
                 * (有触屏) 和SCROLL_STATE_FLING
                 * ，当用户停止滑动并且手指从listview上移开的时候状态改变为SCROLL_STATE_IDLE
                 */
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 移除
                if (visibleItemCount >= totalItemCount
                        && lvMainListView.getFooterViewsCount() > 0) {
                    lvMainListView.removeFooterView(footView);

                }

                // 添加
                if (totalItemCount > visibleItemCount && lvMainListView.getFooterViewsCount() == 0) {
                    lvMainListView.addFooterView(footView, null, false);
                }
            }
        });
        et_select_input_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only keeps the field in step with the box; nothing is reloaded until a refresh
                // or the search key.
                search = s.toString().trim();
            }
        });

        et_select_input_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Reads the box again, starts over at page 0 and hides the keyboard; returning
                    // false leaves the event to the default handling as well.
                    search = et_select_input_search.getText().toString().trim();
                    page = 0;
                    onRequest();
                    InputMethodUtils.closeInputMethod(SelectInputActivity.this, null);
                }
                return false;
            }
        });
    }

    protected void loadMoreListItem() {
        // Drops the request while another is still out, so page is not advanced twice for one
        // scroll.
        if (isFilling) {
            return;
        }
        page++;
        onRequest();
    }

    private void findViews() {
        et_select_input_search = (EditText) findViewById(R.id.et_select_input_search);
        pcf_select_input = (PtrClassicFrameLayout) findViewById(R.id.pcf_select_input);
        lvMainListView = (ListView) findViewById(R.id.lvMainListView);
    }

    @Override
    public void onHandleResponse(String action, String responseString) {
        super.onHandleResponse(action, responseString);
        if ("app.get.current.inputs.info.array".equals(action)) {
            OperatorAndStorageBatchBean bean = JSON.parseObject(responseString,
                    OperatorAndStorageBatchBean.class);
            if (bean != null) {
                if ("INVOKE_SUCCESS"
                        .equals(bean.invoke_result)) {
                    if (bean.inputs != null) {
                        ArrayList<InputsBatchInfo> storageInputs = bean.inputs.inputs_infos;
                        // A page-0 reply empties the old rows and redraws before adding new ones,
                        // so a new search or refresh never shows stale rows mixed with new ones.
                        if (page == 0 && list != null && !list.isEmpty()) {
                            list.clear();
                            refreshUI();
                        }

                        if (storageInputs != null) {
                            if (storageInputs.isEmpty()) {
                                // An empty first page shows just an empty list; only an empty
                                // later page tells the user there is no more data.
                                if (page != 0) {
                                    T.showShort(this, "没有数据了！");
                                }
                            } else {
                                list.addAll(storageInputs);
                            }
                        }
                        refreshUI();

                        // 缓存数据
                        if (storageInputs != null && !storageInputs.isEmpty()) {
                            // The page number goes to the cache with the rows, so each page is
                            // stored as it arrives.
                            new StorageInputDao(this).insertStorageInput(page,
                                    storageInputs);
                        }

                        // 缓存数据
                        ArrayList<Operator> operator_list = bean.inputs.operator_list;
                        if (operator_list != null && !operator_list.isEmpty()) {
                            new OperatorDao(this).insertOperator(operator_list);
                        }
                    }
                } else {
                    // A refused load-more request steps page back, so the next bottom scroll asks
                    // for the same page again; a failed page 0 stays at 0.
                    if (page > 0) {
                        page--;
                    }
                    // The text passed last is shown when the server gives no message of its own.
                    onRequestUnSuccess(bean.invoke_result, bean.invoke_message,
                            "获取投入品信息失败！");
                }
            } else if (page > 0) {
                page--;
            }
            // Runs for every reply to this action, even one that does not parse to a bean, so the
            // spinner stops and paging is unblocked.
            pcf_select_input.refreshComplete();
            isFilling = false;
        }
    }

    @Override
    public void onFailure(String action, String ext) {
        super.onFailure(action, ext);
        // 网络错误：加载失败的页下次滑到底部时重新请求
        if (page > 0) {
            page--;
        }
        pcf_select_input.refreshComplete();
        isFilling = false;
    }

    private void refreshUI() {
        if (adapter == null) {
            adapter = new SelectInputAdapter(this, list);
            adapter.setOnAddClickListener(onAddClickListener);
            lvMainListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Every redraw removes the footer; onScroll adds it again only if the new rows overflow
        // the screen.
        while (lvMainListView.getFooterViewsCount() > 0) {
            lvMainListView.removeFooterView(footView);
        }
        pcf_select_input.refreshComplete();
    }

    /**
     * The adapter calls this with the tapped row's position, which is looked up in the current
     * list and returned to the caller.
     */
    SelectInputAdapter.OnAddClickListener onAddClickListener = new SelectInputAdapter.OnAddClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_SELECT_INPUT_INFO, adapter.getItem(position));
            setResult(RESULT_OK, intent);
            finish();

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_right:
                // The add screen opens only when a network connection is present; otherwise a
                // toast asks the user to connect.
                if (NetUtil.checkNet(this)) {
                    Intent i = new Intent(this, AddInputInfoActivity.class);
                    i.putExtra("extra_add_input_type", inputType);
                    startActivityForResult(i, ADD_NEW_INPUT);
                } else {
                    T.showShort(this, "没有网络，请联网后再试！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a new input is saved, the search is cleared and a delayed refresh reloads from the
        // first page, so the new entry can appear unfiltered.
        if (requestCode == ADD_NEW_INPUT && resultCode == RESULT_OK) {
            et_select_input_search.setText("");
            firstRefresh();
        }
    }
}
