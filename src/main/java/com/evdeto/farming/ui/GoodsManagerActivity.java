/*
 * Lists goods in a pull-to-refresh ListView and loads further pages as the user scrolls to the
 * bottom. A pull resets page to 0 and requests a page, as does the delayed automatic refresh after
 * start-up or after an edit. onHandleResponse filters each page, appends it to list and refreshes
 * the adapter, while onFailure and the catch block step page back and clear isFilling so loading
 * can resume. At start the activity also fetches storage types and units and saves them to local
 * tables. Item taps and the add button open AddGoodsActivity, and a matching result starts a fresh
 * refresh.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GoodsManagerAdapter;
import com.evdeto.farming.bean.GoodsBean;
import com.evdeto.farming.bean.GoodsInfo;
import com.evdeto.farming.bean.StorageTypeBean;
import com.evdeto.farming.bean.UnitBean;
import com.evdeto.farming.db.dao.StorageTypeDao;
import com.evdeto.farming.db.dao.UnitDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class GoodsManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    private ImageView iv_goods_back, iv_goods_add, iv_goods_search;
    private Context context;
    /**
     * Rows shown by the adapter: filtered pages appended in order, cleared when a page-0 response
     * arrives while rows are present.
     */
    private ArrayList<GoodsInfo> list;
    /**
     * The page received last, filtered in place before being appended to list.
     */
    public ArrayList<GoodsInfo> goods_info_array;
    /**
     * Zero-based index of the page to request; raised for load-more and lowered again when a page
     * fails or comes back empty.
     */
    private int page;
    /**
     * True from a load-more call until its response, failure or error, so repeated idle scroll
     * events send one request at a time.
     */
    private boolean isFilling = false;
    private ListView lv_goods_manager;
    private GoodsManagerAdapter goodsAdapter;
    private View footView;
    /**
     * Every item received, added before filtering; only a pull refresh clears it.
     */
    public ArrayList<GoodsInfo> goods_list;

    /**
     * ListView 外嵌的容器
     */
    private PtrFrameLayout ptrFrame;
    /**
     * Blocks a second item tap from opening another editor before this activity resumes.
     */
    private boolean isClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //主題
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.gray_background));
        setContentView(R.layout.activity_goods_manager);
        footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer, null);
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-enables item taps once the screen opened by onItemClick has returned.
        isClick = true;
    }

    private void initView()
    {
        list = new ArrayList<>();
        goods_list = new ArrayList<>();
        context = this;
        iv_goods_back = (ImageView) findViewById(R.id.iv_goods_back);
        iv_goods_add = (ImageView) findViewById(R.id.iv_goods_add);
        iv_goods_search = (ImageView) findViewById(R.id.iv_goods_search);

        iv_goods_back.setOnClickListener(this);
        iv_goods_add.setOnClickListener(this);
        iv_goods_search.setOnClickListener(this);

        // Users whose role key lacks this permission cannot add goods, so the add button is
        // removed from the layout.
        if (!SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_goods"))
        {
            iv_goods_add.setVisibility(View.GONE);
        }

        //下拉刷新控制
        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // Refresh starts when the pulled header is released, not as soon as it passes the
        // threshold.
        ptrFrame.setPullToRefresh(false);
        // The header stays shown until refreshComplete is called, which reFreshUI, onFailure and
        // the catch block do.
        ptrFrame.setKeepHeaderWhenRefresh(true);

        final StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);

        lv_goods_manager = (ListView) findViewById(R.id.lv_goods_manager);
        ptrFrame.setPtrHandler(new PtrHandler()
        {
            @Override //刷新回调
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // A refresh always restarts from the first page and drops the unfiltered items
                // collected so far; list itself is cleared only when the page-0 response arrives,
                // so the old rows stay visible meanwhile.
                page = 0;
                goods_list.clear();
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // Refresh may begin only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                        header);
            }
        });

        lv_goods_manager.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                {
                    // Example: with 20 rows, stopping with position 19 visible asks for the next
                    // page; isFilling in loadMoreListItem stops repeats while that request is
                    // pending.
                    if (view.getLastVisiblePosition() == view.getCount() - 1)
                    {
                        L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition() + ",view.getCount() - 1:" + (view.getCount() - 1));
                        loadMoreListItem();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                //当滑动的时候当前容量已经大于等于屏幕的容量的时候会出现闪的情况，
                //因此就一开始已经加存在，在滑动过程中移除
                if (visibleItemCount >= totalItemCount && lv_goods_manager.getFooterViewsCount() > 0)
                {
                    lv_goods_manager.removeFooterView(footView);
                }
            }
        });
        lv_goods_manager.setOnItemClickListener(this);
        // Runs after the handler is set, since the automatic refresh calls onRefreshBegin through
        // it.
        firstRefresh();
        onRequestStorageTypeAndUnit();
    }

    /**
     * 物料的存储类型与计量单位（平台的基础数据），存入本地表，添加、编辑物料时从中选择
     */
    private void onRequestStorageTypeAndUnit()
    {
        JSONObject param = new JSONObject();
        param.put("verify", SharedPreferenceUtil.getVerify());
        // Both requests share one parameter string; their responses are told apart by action in
        // onHandleResponse.
        executeRequest(Constants.APP_GET_STORAGE_TYPE_LIST, param.toJSONString(), false);
        executeRequest(Constants.APP_GET_GOODS_INFO_UNIT_LIST, param.toJSONString(), false);
    }

    /**
     * True for a missing or empty adapter; otherwise true only when the last or second-to-last
     * position is visible and that child's bottom fits within the ListView's bottom.
     */
    protected boolean isLastItemVisible()
    {
        final Adapter adapter = lv_goods_manager.getAdapter();

        if (null == adapter || adapter.isEmpty())
        {
            return true;
        } else
        {
            /**
             * The bottom of the last visible child is checked as well, since the last
             * position may be reported while that child is not fully shown.
             */
            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = lv_goods_manager.getLastVisiblePosition();

            /**
             * One is subtracted to allow for a footer view; the bottom check below decides.
             */
            if (lastVisiblePosition >= lastItemPosition - 1)
            {
                // Example: an adapter count of 10 gives lastItemPosition 9; with positions 3 to 8
                // visible the check passes and childIndex is min(5, childCount - 1), the last
                // child on screen.
                final int childIndex = Math.min(lastVisiblePosition - lv_goods_manager.getFirstVisiblePosition(), lv_goods_manager.getChildCount() - 1);
                final View lastVisibleChild = lv_goods_manager.getChildAt(childIndex);
                if (lastVisibleChild != null)
                {
                    return lastVisibleChild.getBottom() <= lv_goods_manager.getBottom();
                }
            }
        }

        return false;
    }

    private void loadMoreListItem()
    {
        // A pending load-more request suppresses further ones; the flag is cleared in
        // onHandleResponse, onFailure or the catch block.
        if (isFilling)
        {
            return;
        }
        isFilling = true;
        // page is raised before sending; onFailure and the empty-page path lower it again so the
        // same page is asked for next time.
        page++;
        onRequest();
    }

    private void onRequest()
    {
        if (context != null)
        {
            JSONObject param = new JSONObject();
            param.put("verify", SharedPreferenceUtil.getVerify());
            param.put("page", page);
            // The search key is sent empty here, whereas GoodsSearchActivity sends the typed text.
            param.put("search", "");

            executeRequest("app.get.goods.info.array", param.toJSONString(), false);
        }
    }

    //首次刷新
    private void firstRefresh()
    {
        // autoRefresh runs one second later and calls onRefreshBegin through the handler, which
        // starts again from page 0.
        ptrFrame.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ptrFrame.autoRefresh();
            }
        }, 1000);
    }

    //处理接口返回
    @Override
    public void onHandleResponse(String action, String result)
    {
        super.onHandleResponse(action, result);
        try
        {
            // Base data responses are stored only when the call succeeded and carried a list.
            if (Constants.APP_GET_STORAGE_TYPE_LIST.equals(action))
            {
                StorageTypeBean bean = JSON.parseObject(result, StorageTypeBean.class);
                if (bean != null && "INVOKE_SUCCESS".equals(bean.invoke_result) && bean.storage_type != null)
                {
                    new StorageTypeDao(this).insertStorageType(bean.storage_type);
                }
            } else if (Constants.APP_GET_GOODS_INFO_UNIT_LIST.equals(action))
            {
                UnitBean bean = JSON.parseObject(result, UnitBean.class);
                if (bean != null && "INVOKE_SUCCESS".equals(bean.invoke_result) && bean.goods_info_unit != null)
                {
                    new UnitDao(this).insertUnit(bean.goods_info_unit);
                }
            } else if ("app.get.goods.info.array".equals(action))
            {
                GoodsBean goodsBean = JSON.parseObject(result, GoodsBean.class);

                if (goodsBean != null)
                {
                    if ("INVOKE_SUCCESS".equals(goodsBean.invoke_result))
                    {
                        goods_info_array = goodsBean.goods_info_array;
                        // goods_list receives the page before filtering, so it can hold items that
                        // list never shows.
                        goods_list.addAll(goodsBean.goods_info_array);
                        for (int i = 0; i < goods_info_array.size(); i++)
                        {
                            // Items without a plant name or plant id are dropped; after a removal
                            // i is stepped back so the element shifted into slot i is checked too.
                            // Example: in [A, X, C] with X invalid, X is removed at i=1, i becomes
                            // 0 and then 1 again, which now holds C.
                            if (TextUtils.isEmpty(goods_info_array.get(i).plant_name) || goods_info_array.get(i).plant_id == null)
                            {
                                goods_info_array.remove(i);
                                i--;
                                if (i >= goods_info_array.size())
                                {
                                    break;
                                }
                            }
                        }
                        // A new first page replaces earlier rows, and the adapter is notified of
                        // the cleared list at once.
                        if (page == 0 && list != null && !list.isEmpty())
                        {
                            list.clear();
                            reFreshUI();
                        }
                        if (goods_info_array != null)
                        {
                            if (goods_info_array.isEmpty())
                            {
                                if (goodsAdapter != null && lv_goods_manager.getFooterViewsCount() != 0)
                                {
                                    lv_goods_manager.removeFooterView(footView);
                                }
                                // An empty later page means the end was reached, and the toast
                                // shows only if the user is at the bottom; an empty page 0 means
                                // no goods were found.
                                if (page != 0)
                                {
                                    if (isLastItemVisible())
                                    {
                                        T.showShort(context, "没有数据了");
                                    }
                                } else
                                {
                                    T.showShort(context, "没有查询到相应的数据");
                                }
                                // Stepping back makes the next load-more ask for the same page
                                // again; after an empty page 0, page becomes -1 and the next
                                // load-more asks for page 0.
                                page--;
                            } else
                            {
                                list.addAll(goods_info_array);
                            }
                            reFreshUI();
                        }
                    } else
                    {
                        onRequestUnSuccess(goodsBean.invoke_result, goodsBean.invoke_message, null);
                    }
                    // Cleared on success and on server-side error alike, provided the body parsed
                    // to a bean.
                    isFilling = false;
                }
            }
        } catch (Exception e)
        {
            // Any exception from parsing or handling still ends the refresh header and unblocks
            // load-more.
            ptrFrame.refreshComplete();
            isFilling = false;
        }
    }

    @Override
    public void onRepeatRequest(String action, String param)
    {
        // Whatever action is given, this re-sends the goods list request for the current page.
        onRequest();
    }

    @Override
    public void onFailure(String action, String errType)
    {
        ptrFrame.refreshComplete();
        // 加载失败的页下次滑到底部时重新请求
        if ("app.get.goods.info.array".equals(action) && page > 0)
        {
            page--;
        }
        isFilling = false;
    }

    //刷新UI
    public void reFreshUI()
    {
        // The adapter is made once over list itself, so later changes to list need only
        // notifyDataSetChanged; imageLoader comes from BaseActivity.
        if (goodsAdapter == null)
        {
            goodsAdapter = new GoodsManagerAdapter(context, list, this.imageLoader, new AnimateFirstDisplayListener());
            lv_goods_manager.setAdapter(goodsAdapter);
        } else
        {
            goodsAdapter.notifyDataSetChanged();
        }
        // Every UI refresh also ends the pull-to-refresh header.
        ptrFrame.refreshComplete();
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.iv_goods_back:
                GoodsManagerActivity.this.finish();
                break;
            case R.id.iv_goods_add:
                intent = new Intent(GoodsManagerActivity.this, AddGoodsActivity.class);
                intent.putExtra("isEdit", false);
                // Opens the editor in add mode; request code 4983 is matched in onActivityResult.
                startActivityForResult(intent, 4983);
                break;
            case R.id.iv_goods_search:
                intent = new Intent(GoodsManagerActivity.this, GoodsSearchActivity.class);
                intent.putExtra("isEdit", true);
                // The search screen is started without waiting for a result; it handles returns
                // from its own edits.
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (isClick)
        {
            isClick = false;
            int positions = position;
            // Opens the editor in edit mode; isClick stays false until onResume.
            Intent intent = new Intent(GoodsManagerActivity.this, AddGoodsActivity.class);
            intent.putExtra("isEdit", true);
            // the adapter shows the filtered list, so the item is taken from it
            intent.putExtra("goods_info_position", list.get(positions));
            startActivityForResult(intent, 4983);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 4984 from the editor triggers a fresh page-0 load through the delayed
        // automatic refresh.
        if (requestCode == 4983 && resultCode == 4984)
        {
            firstRefresh();
        }
    }
}
