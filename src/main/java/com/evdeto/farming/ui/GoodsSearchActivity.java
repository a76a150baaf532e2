/*
 * Searches goods by the text typed into a search box and shows the matches in a pull-to-refresh
 * ListView with load-more paging. A send action or Enter key, a pull, or a returned edit resets
 * page to 0. onRequest sends the request only for non-blank text, and onHandleResponse appends
 * each page to list, toggles the hint and empty views and refreshes the adapter. Load-more,
 * response and failure handling share page and isFilling as the goods list screen does, but pages
 * are not filtered and nothing is loaded until a search is made.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GoodsManagerAdapter;
import com.evdeto.farming.bean.GoodsBean;
import com.evdeto.farming.bean.GoodsInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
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

public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * ll_goods_hint is hidden on the first successful search; ll_goods_empty shows when page 0
     * comes back empty and hides when a page has items.
     */
    private LinearLayout ll_goods_empty, ll_goods_hint;
    private EditText et_goods_search;
    private ImageView iv_goods_search_back;
    private Context context;
    /**
     * Rows shown by the adapter, cleared when a page-0 response arrives while rows are present.
     */
    private ArrayList<GoodsInfo> list;
    /**
     * Every item received across searches; nothing in this class clears it.
     */
    public ArrayList<GoodsInfo> goods_list;
    /**
     * Zero-based index of the page to request; raised for load-more and lowered when a page fails
     * or comes back empty.
     */
    private int page;
    /**
     * True from a load-more call until its response, failure, error or a blank-text rejection, so
     * only one page request is pending at a time.
     */
    private boolean isFilling = false;
    private ListView lv_goods_manager;
    private GoodsManagerAdapter goodsAdapter;
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //主題
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_goods_search);
        context = this;
        footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer, null);
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-enables item taps once the editor opened by onItemClick has returned.
        isClick = true;
    }

    /**
     * ListView 外嵌的容器
     */
    private PtrFrameLayout ptrFrame;
    /**
     * Blocks a second item tap from opening another editor before this activity resumes.
     */
    private boolean isClick = true;

    private void initView()
    {
        list = new ArrayList<>();
        goods_list = new ArrayList<>();
        iv_goods_search_back = (ImageView) findViewById(R.id.iv_goods_search_back);
        iv_goods_search_back.setOnClickListener(this);
        ll_goods_hint = (LinearLayout) findViewById(R.id.ll_goods_hint);
        ll_goods_empty = (LinearLayout) findViewById(R.id.ll_goods_empty);
        et_goods_search = (EditText) findViewById(R.id.et_goods_search);

        //下拉刷新控制
        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // Refresh starts when the pulled header is released.
        ptrFrame.setPullToRefresh(false);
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
                // A pull repeats the current search from page 0; with blank text onRequest only
                // ends the refresh.
                page = 0;
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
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
                    // page of the same search.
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
        et_goods_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Either the send action or a hardware Enter key starts a new search from page 0;
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    page = 0;
                    onRequest();
                    return true;
                }
                return false;
            }
        });
        lv_goods_manager.setOnItemClickListener(this);
    }

    private void onRequest()
    {
        if (context != null)
        {
            // Blank or whitespace-only text is not sent, while the text that is sent keeps its
            // surrounding spaces.
            if (!TextUtils.isEmpty(et_goods_search.getText().toString().trim()))
            {
                JSONObject param = new JSONObject();
                param.put("verify", SharedPreferenceUtil.getVerify());
                param.put("page", page);
                param.put("search", et_goods_search.getText().toString());
                executeRequest("app.get.goods.info.array", param.toJSONString(), false);
            } else
            {
                T.showShort(context, "请输入要搜索的内容");
                // Ends the header and unblocks load-more here, since no response will arrive to do
                // it.
                ptrFrame.refreshComplete();
                isFilling = false;
            }
        }
    }

    //处理接口返回
    @Override
    public void onHandleResponse(String action, String result)
    {
        super.onHandleResponse(action, result);
        try
        {
            if ("app.get.goods.info.array".equals(action))
            {
                GoodsBean goodsBean = JSON.parseObject(result, GoodsBean.class);

                if (goodsBean != null)
                {
                    if ("INVOKE_SUCCESS".equals(goodsBean.invoke_result))
                    {
                        // Closes the soft keyboard once results arrive so the list is not covered.
                        operKeyboard();
                        ArrayList<GoodsInfo> goods_info_array = goodsBean.goods_info_array;
                        if (goods_info_array != null)
                        {
                            // Added for every page of every search, so goods_list keeps growing.
                            goods_list.addAll(goods_info_array);
                        }
                        ll_goods_hint.setVisibility(View.GONE);
                        if (goods_info_array != null && goods_info_array.size() > 0)
                        {
                            ll_goods_empty.setVisibility(View.GONE);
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
                                // An empty later page means the end of the results, and the toast
                                // shows only if the user is at the bottom; an empty page 0 shows
                                // the empty view instead.
                                if (page > 0)
                                {
                                    if (isLastItemVisible())
                                    {
                                        T.showShort(context, "没有数据了");
                                    }
                                } else
                                {
                                    ll_goods_empty.setVisibility(View.VISIBLE);
                                }
                                // Stepping back makes the next load-more ask for the same page;
                                // after an empty page 0, page becomes -1 and the next load-more
                                // asks for page 0.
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
            e.printStackTrace();
            // Any exception still ends the refresh header and unblocks load-more.
            ptrFrame.refreshComplete();
            isFilling = false;
        }
    }

    @Override
    public void onRepeatRequest(String action, String param)
    {
        // Re-sends the search for the current page with whatever text is in the box now.
        onRequest();
    }

    @Override
    public void onFailure(String action, String errType)
    {
        ptrFrame.refreshComplete();
        // 加载失败的页下次滑到底部时重新请求
        if (page > 0)
        {
            page--;
        }
        isFilling = false;
    }


    private void loadMoreListItem()
    {
        if (isFilling)
        {
            return;
        }
        isFilling = true;
        page++;
        onRequest();
    }

    //刷新UI
    public void reFreshUI()
    {
        // The adapter is made once over list itself, so later changes to list need only
        // notifyDataSetChanged.
        if (goodsAdapter == null)
        {
            goodsAdapter = new GoodsManagerAdapter(context, list, this.imageLoader, new AnimateFirstDisplayListener());
            lv_goods_manager.setAdapter(goodsAdapter);
        } else
        {
            goodsAdapter.notifyDataSetChanged();
        }
        ptrFrame.refreshComplete();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_goods_search_back:
                GoodsSearchActivity.this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (isClick)
        {
            isClick = false;
            Intent intent= new Intent(GoodsSearchActivity.this, AddGoodsActivity.class);
            intent.putExtra("isEdit", true);
            // Opens the editor in edit mode with the tapped search result; request code 4983 is
            // matched in onActivityResult.
            intent.putExtra("goods_info_position", list.get(position));
            startActivityForResult(intent, 4983);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4983 && resultCode == 4984)
        {
            // Repeats the request with the current text, starting again from page 0.
            page = 0;
            onRequest();
        }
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
                // visible, childIndex is min(5, childCount - 1), the last child on screen.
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
    private void operKeyboard()
    {
        // The keyboard is closed only when it is reported open.
        if (InputMethodUtils.isOpen(GoodsSearchActivity.this))
        {
            InputMethodUtils.closeInputMethod(GoodsSearchActivity.this, null);
        }
    }
}
