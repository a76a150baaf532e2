/*
 * Shows a paged grid of points-mall products with pull-to-refresh, scroll-to-bottom paging and a
 * keyword search, and keeps the user's remaining points to pass on when a product is opened. Two
 * request methods go through the inherited executeRequest, and onHandleResponse tells the replies
 * apart by method name: product pages are added to list and the points figure is stored in
 * surplus_points. The fields pageNum and serch are shared state, because every product request
 * sends the current page and, when it is non-null, the search text. A page 0 reply clears the list
 * first, and refreshes, the clear button and the search action all go back to page 0 before asking
 * again.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PointsMallGridAdapter;
import com.evdeto.farming.bean.PointNumBean;
import com.evdeto.farming.bean.PointsMallBean;
import com.evdeto.farming.bean.PointsMallInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class PointsMallActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    private GridView gv_mall;
    private PointsMallGridAdapter adapter;
    /**
     * Backing data for the grid; it is passed to the adapter's constructor and only ever changed
     * in place, never replaced, so notifyDataSetChanged shows each change.
     */
    private ArrayList<PointsMallInfo> list = new ArrayList<PointsMallInfo>();
    private EditText et_commodity_search;
    private Context context = this;
    private String TAG = "PointsMallActivity";
    private ImageView iv_mutual_del;
    /**
     * Current trimmed search text, or null when the box is empty; the text watcher and the clear
     * button set it.
     */
    private String serch;
    /**
     * Zero-based page index sent with each product request; a reply for 0 replaces the list and a
     * reply for any higher value appends to it.
     */
    private int pageNum;
    /**
     * Starts from the launching intent's extra, is overwritten as a string by each successful
     * points reply, and is forwarded to the detail screen.
     */
    private String surplus_points;
    private PtrClassicFrameLayout ptrFrame;
    private RelativeLayout rl_points_mall_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_mall);
        initView();
        setListener();
        // The delayed auto refresh also calls onRequestPoint through onRefreshBegin, so the points
        // request is sent here and once more a second later.
        firstRefresh();
        onRequestPoint();
    }


    private void initView() {
        et_commodity_search = (EditText) this.findViewById(R.id.et_commodity_search);
        gv_mall = (GridView) this.findViewById(R.id.gv_mall);
        rl_points_mall_empty = (RelativeLayout) this.findViewById(R.id.rl_points_mall_empty);
        iv_mutual_del = (ImageView) this.findViewById(R.id.iv_mutual_del);
        ptrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_header_grid_view_frame);
        setCustomTitle("积分商城");
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        // The right action bar button is labelled with the exchange-record text; onClick opens
        // that screen.
        setCustomButtonText("", "兑换记录");
        gv_mall.setGravity(Gravity.CENTER);
        // A pull meets resistance 1.7 and must pass 1.2 times the header height; because
        // pull-to-refresh is off, the refresh starts on release, and the header stays shown until
        // refreshComplete.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        // The header animates the given string and is registered both as a UI handler, to get pull
        // progress, and as the header view.
        final StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, DisplayUtils.dp2px(context
                , 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 0 and reloads both products and points; the
                // product reply, a parse error or onFailure closes the header.
                pageNum = 0;
                onRequest();
                onRequestPoint();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the grid is at its top, so pulling inside a
                // scrolled grid just scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        Intent intent = getIntent();
        // Stays null if the extra is absent, until a points reply arrives.
        surplus_points = intent.getStringExtra("surplus_points");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported in matching onResume and onPause pairs for analytics.
        MobclickAgent.onPageStart("积分商城>PointsMallActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("积分商城>PointsMallActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 进入界面时自动下啦刷新
     */
    private void firstRefresh() {
        // One second after onCreate this starts the refresh animation, which runs onRefreshBegin
        // and so sends the first page and points requests.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 1000);
    }

    private void onRequest() {
        if (context != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());

            // pageNum is sent in both branches, and serch is added only when it is non-empty; for
            // example, text "seed" on page 2 sends verify, serch "seed" and pageNum 2.
            if (TextUtils.isEmpty(serch)) {
                jsonObject.put("pageNum", pageNum);
            } else {
                jsonObject.put("serch", serch);
                jsonObject.put("pageNum", pageNum);
            }
            ((BaseActivity) context).executeRequest("app.points.productinfo.arr", jsonObject.toJSONString(), false);

        }
    }

    public void onRequestPoint() {
        if (context != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            // The flag is sent as exactly 1 or 0, and any stored value other than 1 becomes 0.
            if (SharedPreferenceUtil.getUserInfo().is_sole_manager == 1) {
                jsonObject.put("is_sole_manager", 1);
            } else {
                jsonObject.put("is_sole_manager", 0);
            }
            executeRequest("app.user.points.info", jsonObject.toJSONString(), false);

        }
    }

    @Override
    public void onRepeatRequest(String method, String errorMessage) {
        // A repeat request for any method resends the product request with the current page and
        // search text.
        onRequest();
    }

    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        try {
            if (context != null) {
                if ("app.points.productinfo.arr".equals(method)) {
                    PointsMallBean mall = JSON.parseObject(response, PointsMallBean.class);
                    // The header is closed before the result is checked, so it closes for every
                    // parsed reply, including failures and empty pages.
                    ptrFrame.refreshComplete();
                    if (mall != null) {
                        if ("INVOKE_SUCCESS".equals(mall.invoke_result)) {
                            ArrayList<PointsMallInfo> mallInfos = mall.points_productinfo_arr;
                            // On page 0 the old items are cleared and the grid redrawn before new
                            // ones are added, so a refresh or new search replaces the list rather
                            // than appending to it.
                            if (pageNum == 0) {
                                if (list != null && !list.isEmpty()) {
                                    list.clear();
                                    refreshUI();
                                }
                            }
                            if (mallInfos != null) {
                                // For example, page 0 with 10 items hides the empty view and shows
                                // 10; a later page with 6 more makes 16.
                                if (mallInfos.size() > 0) {
                                    rl_points_mall_empty.setVisibility(View.GONE);
                                    list.addAll(mallInfos);
                                    refreshUI();
                                } else {
                                    // serch is null after the clear button or when the text
                                    // is erased, and then the toast is shown.
                                    if (serch != null) {
                                        // With a search active, the empty view shows only when
                                        // nothing at all is loaded; an empty later page keeps the
                                        // existing items on screen.
                                        if (list.isEmpty()) {
                                            rl_points_mall_empty.setVisibility(View.VISIBLE);
                                        } else {
                                            rl_points_mall_empty.setVisibility(View.GONE);
                                        }
                                    } else {
                                        T.showShort(this, "没有数据了");
                                    }
                                }
                            }
                        } else {
                            // A non-success product reply is handed to the inherited handler with
                            // the server's result code and message.
                            onRequestUnSuccess(mall.invoke_result, mall.invoke_message, "");
                        }
                    }
                } else if ("app.user.points.info".equals(method)) {
                    PointNumBean mBean = JSON.parseObject(response, PointNumBean.class);
                    if ("INVOKE_SUCCESS".equals(mBean.invoke_result)) {
                        // The number is stored in string form, so 350 becomes "350".
                        surplus_points = mBean.user_points_info.surplus_points + "";
                    } else {
                        T.showShort(context, mBean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            // Parse or view errors are logged, and for product replies the header is still closed
            // so the refresh animation ends.
            L.e(TAG, e);
            if ("app.points.productinfo.arr".equals(method)) {
                ptrFrame.refreshComplete();
            }
        }
    }

    /**
     * Builds and attaches the adapter on first use and only notifies it after that; setting
     * adapter to null makes the next call build a new one and call setAdapter again.
     */
    private void refreshUI() {
        if (context != null) {
            if (adapter == null) {
                AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
                adapter = new PointsMallGridAdapter(context, list, imageLoader, listener);
                gv_mall.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String method, String ext) {
        super.onFailure(method, ext);
        // Only product requests roll back the page; a failed points request leaves surplus_points
        // unchanged.
        if ("app.points.productinfo.arr".equals(method)) {
            // 加载失败的页下次滑到底部时重新请求
            if (pageNum > 0) {
                // For example, if page 3 fails, pageNum goes back to 2 and the next bottom scroll
                // raises it to 3 again; page 0 is never taken below 0.
                pageNum--;
            }
            ptrFrame.refreshComplete();
        }
    }

    /**
     * 加在更多商品
     */
    protected void loadMoreGridItem() {
        // An empty page is not rolled back, so the next scroll to the bottom asks for the page
        // after it. A page that failed on a network error is rolled back in onFailure.
        pageNum++;
        onRequest();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        iv_mutual_del.setOnClickListener(this);
        gv_mall.setOnItemClickListener(this);
        gv_mall.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When scrolling stops with the last item in view, the next page is requested;
                    // for example, with 16 items a stop showing position 15 loads page pageNum +
                    // 1.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        loadMoreGridItem();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        et_commodity_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // serch tracks the box on every edit, null when it is empty. Paging and retries use
                // the current text even before a search is submitted.
                serch = et_commodity_search.getText().toString().trim();
                if (TextUtils.isEmpty(serch)) {
                    serch = null;
                    iv_mutual_del.setVisibility(View.GONE);
                } else {
                    iv_mutual_del.setVisibility(View.VISIBLE);
                }
            }
        });
        et_commodity_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's send action or an Enter key starts a search; any other
                // action returns false so the editor handles it.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    // Clearing the list and dropping the adapter makes refreshUI build a new
                    // adapter over the empty list, so the grid is blank until the page 0 reply;
                    // autoRefresh goes through onRefreshBegin, which resets pageNum and sends the
                    // current serch.
                    list.clear();
                    adapter = null;
                    ptrFrame.autoRefresh();
                    refreshUI();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                // The right action bar button opens the exchange record screen.
                startActivity(new Intent(this, PointsExchangeRecordActivity.class));
                break;
            case R.id.iv_mutual_del:
                // setText fires afterTextChanged, which sets serch to null. The next line keeps
                // serch null as well.
                et_commodity_search.setText("");
                serch = null;
                rl_points_mall_empty.setVisibility(View.GONE);
                // The list is cleared here as well, so the grid empties before the page-0
                // response arrives.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The clear button asks for page 0 directly, without the refresh header, and does
                // not reload points.
                pageNum = 0;
                onRequest();
                refreshUI();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(this, PointsCommodityDetailActivity.class);
        // The new object is replaced at once by the tapped item, which goes to the detail screen
        // as a Serializable together with the points string.
        PointsMallInfo integralmallinfo = new PointsMallInfo();
        integralmallinfo = list.get(position);
        Bundle b = new Bundle();
        b.putSerializable("integralmallinfo", integralmallinfo);
        it.putExtras(b);
        it.putExtra("surplus_points", surplus_points);
        startActivity(it);

    }
}
