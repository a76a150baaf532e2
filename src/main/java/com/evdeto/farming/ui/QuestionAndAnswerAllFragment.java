package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.QuestionAndAnswerAdapter;
import com.evdeto.farming.bean.QuestionAndAnswerBean;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.db.dao.AskAnswerDao;
import com.evdeto.farming.ui.fragment.BaseFragment;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.VolleyManager;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * Description :问答的Fragment
 */
public class QuestionAndAnswerAllFragment extends BaseFragment {

    /**
     * Used both as the request tag and as the extra that tells the classify screen where it was
     * opened from.
     */
    public static final String TAG = "AskAndAnswerAllFragment";
    private View rootView;
    private Context context;
    private ListView lv_ask_answer;
    //加载更多的底部视图
    private View footView;
    private boolean isFilling = false;
    private boolean isRefresh = false;

    private QuestionAndAnswerAdapter adapter;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;

    private PtrFrameLayout refreshFrame;
    private ImageView iv_want_ask;
    private ImageView iv_question_rank;

    private PopupWindow rankPop;
    private ListView lv_pop_rank;
    private ArrayList<String> rankList;
    private static String RANK_TIME_BY_QUESTION = "按最新提问时间排序";
    private static String RANK_TIME_BY_ANSWER = "按最新回答时间排序";

    //网络数据集合数据
    private ArrayList<QuestionAndAnwserInfo> list;
    //数据库对象
    private AskAnswerDao askAnswerDao;

    //当前页数
    private int page;
    //需要删除的help_id
    private int help_id;

    /**跳转到问题详情标识**/
    public static final String EXTRA_TO_ISSUE_DETAILS = "extra_to_issue_details";
    public static final String EXTRA_TO_ISSUE_PAGES = "extra_to_issue_pages";
    private static final int REQUESTCODE_ANSWER_HELP_INFO = 5411;

    private QuestionAllReceiver mAllReceiver = new QuestionAllReceiver();
    public static final String ACTION_FOR_DIRECT_ANSWER = "action_for_direct_answer";
    public static final String EXTRA_TO_DIRECT_ANSWER ="extra_to_direct_answer";
    public static final String EXTRA_TO_ISSUE_ASK_OR_RESPOND ="extra_to_issue_ask_or_respond";

    /**排序类型，1、按提问时间排序2、按最新回答时间排序**/
    private int order_type = 1;

    /**
     * Dependencies are set directly on the new instance. context must be a BaseActivity because it
     * is cast to one for inflating and for requests. iv_question_rank may be null, and then the
     * sort button gets no listener.
     */
    public static QuestionAndAnswerAllFragment getInstance(Context context,
                                                           ImageLoader imageLoader, ImageLoadingListener animateFirstListener, ImageView iv_question_rank) {
        QuestionAndAnswerAllFragment questionAndAnswerAllFragment = new QuestionAndAnswerAllFragment();
        questionAndAnswerAllFragment.context = context;
        questionAndAnswerAllFragment.imageLoader = imageLoader;
        questionAndAnswerAllFragment.animateFirstListener = animateFirstListener;
        questionAndAnswerAllFragment.iv_question_rank = iv_question_rank;
        return questionAndAnswerAllFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_all_ask_answer);
    }

    private View getPersistentView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState, int layoutResId) {
        // The inflated view is kept across onCreateView calls. On reuse it may still have its old
        // parent and must then be removed first, or adding it to the new container throws an
        // IllegalStateException.
        if (rootView == null) {
            //缓存下来当前view
            rootView = inflater.inflate(layoutResId, container, false);
        } else if (rootView.getParent() != null) {
            //移除父容器中的当前View，否则会报错："The specified child already has a parent
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // This runs on every onCreateView, including with a reused view. Everything set up below
        // has to tolerate being run again.
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        askAnswerDao = new AskAnswerDao(context);
        if (list == null) {
            list = new ArrayList<QuestionAndAnwserInfo>();
        } else {
            list.clear();
        }
        LayoutInflater mInflater = ((BaseActivity) context).getLayoutInflater();
        lv_ask_answer = (ListView) rootView.findViewById(R.id.lv_ask_answer);
        iv_want_ask = (ImageView) rootView.findViewById(R.id.iv_want_ask);
        refreshFrame = (PtrFrameLayout) rootView.findViewById(R.id.rotate_header_list_view_frame);
        //加载底部listview
        footView = mInflater.inflate(R.layout.main_listview_loadmore_footer, null);
        StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        // 设置下拉刷新选项
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        //松手回弹效果
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        //进入加载
        if (NetUtil.checkNet(context)) {
            firstRefresh();
        }
        initOnClickListener();
        initData();
        initPopUpWindow();
    }

    private void initData() {
        // Key 0 matches the key used when the first page is cached in onHandleResponse.
        ArrayList<QuestionAndAnwserInfo> listQueryAskAnswer = askAnswerDao.queryAskAnswer(0);
        if (listQueryAskAnswer != null) {
            list.addAll(listQueryAskAnswer);
            refreshUI(list);
        }
    }

    private void initOnClickListener() {
        if (iv_question_rank != null) {
            iv_question_rank.setOnClickListener(this);
        }
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets to page 0, so the response replaces the list rather than
                // appending. A page still on its way is cancelled first, so its reply is not taken
                // for page 0. isRefresh blocks long-press delete for 5 seconds after the pull
                // starts.
                page = 0;
                VolleyManager.cancelAll(context, "app.all.helpinfo.list.v.1.9");
                onRequest();
                isRefresh = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = false;
                    }
                }, 5000);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        //listview添加底部加载
        if (lv_ask_answer.getFooterViewsCount() == 0) {
            lv_ask_answer.addFooterView(footView, null, false);
        }
        //滚动监听
        lv_ask_answer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More is loaded only once scrolling stops, the last row (footer included) is
                // visible, and its bottom lines up with the list's bottom edge.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() + 1 == view.getCount()) {
                        View getChildAt = view.getChildAt(view.getChildCount() - 1);
                        //当且仅当listview最底部view是完全处于listview视图中
                        if (view.getBottom() == getChildAt.getBottom()) {
                            loadMoreListItem();
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every row fits on screen there is nothing to page through, so the footer is
                // removed.
                if (visibleItemCount >= totalItemCount
                        && lv_ask_answer.getFooterViewsCount() > 0) {
                    lv_ask_answer.removeFooterView(footView);
                }
            }
        });
        lv_ask_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //问题对象实体类
                QuestionAndAnwserInfo questionAndAnwserInfo = list.get(position);
                if (questionAndAnwserInfo == null) {
                    return;
                }
                onRequestVisit(questionAndAnwserInfo);
                Intent intent = new Intent(getActivity(), IssuesDetailsActivity.class);
                intent.putExtra(EXTRA_TO_ISSUE_DETAILS, questionAndAnwserInfo);
                // The current page travels with the detail screen so it can be handed back through
                // the result or a broadcast.
                intent.putExtra(EXTRA_TO_ISSUE_PAGES, page);
                startActivityForResult(intent, REQUESTCODE_ANSWER_HELP_INFO);
            }
        });
        lv_ask_answer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Only questions posted by the current user can be deleted. Returning false during
                // a refresh leaves the long press unconsumed; returning true consumes it.
                if (list.get(position).user_id == SharedPreferenceUtil.getUserInfo().id) {
                    if (isRefresh) {
                        return false;
                    }
                    if (list != null) {
                        // The id is held in a field until the dialog's confirm button sends the
                        // delete request.
                        help_id = list.get(position).help_id;
                    }
                    newDelDialog();
                } else {
                    return true;
                }
                return true;
            }
        });
        iv_want_ask.setOnClickListener(this);
    }

    private void newDelDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(context, false);
        dialog.setTitle("删除该问题？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(22);
        dialog.setTitleViewPadding(40, 35, 40, 0);
        dialog.setMessage("这将同时删除该问题下的所有回答，请谨慎操作。");
        dialog.setMessageViewColor("#686868");
        dialog.setMessageViewSize(18);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onRequestDelHelp();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 自动刷新数据
     */
    private void firstRefresh() {
        // The refresh starts one second later through the header's own post. autoRefresh goes
        // through onRefreshBegin, so it always restarts from page 0.
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 1000);
    }

    /**
     * listview加载更多
     */
    protected void loadMoreListItem() {
        // isFilling is set by onRequest and cleared by a list response or a failure. It stops a
        // second page request while one is still pending, e.g. page 1 becomes 2 only after page 1
        // has come back.
        if (isFilling) {
            return;
        }
        page = page + 1;
        onRequest();
    }

    private void onRequest() {
        JSONObject jo = new JSONObject();
        jo.put("verify", SharedPreferenceUtil.getVerify());
        jo.put("pages", page);
        jo.put("search",null);
        jo.put("order_type",order_type);
        isFilling = true;
        ((BaseActivity) context).executeRequest("app.all.helpinfo.list.v.1.9",
                JSON.toJSONString(jo, SerializerFeature.WriteMapNullValue),
                false, TAG, -1);
    }

    /**访问问答接口**/
    protected void onRequestVisit(QuestionAndAnwserInfo questionAndAnwserInfo) {
        if (context != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify",SharedPreferenceUtil.getVerify());
            jsonObject.put("help_id",questionAndAnwserInfo.help_id);
            ((BaseActivity) context).executeRequest("app.help.by.visit",
                    jsonObject.toJSONString(), false);
        }
    }

    /**删除问题接口**/
    private void onRequestDelHelp() {
        if (context != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify",SharedPreferenceUtil.getVerify());
            jsonObject.put("help_id",help_id);
            ((BaseActivity) context).executeRequest("app.help.info.del",
                    jsonObject.toJSONString(), false,TAG,-1);
        }
    }

    public void onHandleResponse(String method, String jo, String extra) {
        try {
            if ("app.all.helpinfo.list.v.1.9".equals(method)) {
                QuestionAndAnswerBean question = JSON.parseObject(jo,QuestionAndAnswerBean.class);
                if(question != null){
                    ArrayList<QuestionAndAnwserInfo> questionList = question.help_infos;
                    if(questionList != null && !questionList.isEmpty()){
                        // Page 0 replaces the shown list and rewrites the cached first page under
                        // key 0. Any other page is appended, so page 2 after page 1 yields both
                        // pages in order.
                        if(page == 0){
                            if(list != null && !list.isEmpty()){
                                list.clear();
                            }
                            //添加到数据库操作
                            askAnswerDao.insertAskAnswer(questionList,0);
                        }
                        //添加问题集合
                        list.addAll(questionList);
                    }else{//空数据加载
                        if (questionList.isEmpty()) {
                            if (adapter != null) {
                                if (lv_ask_answer.getFooterViewsCount() > 0) {
                                }
                            }
                            // An empty page 0 clears the list, so the screen ends up empty. An
                            // empty later page leaves the loaded rows as they are.
                            if(page == 0){
                                list.clear();
                            }
                            T.showShort(context, "没有数据");
                        }
                    }
                    refreshUI(list);
                }
                isFilling = false;
            } else if ("app.help.info.del".equals(method)) {
                JSONObject jsonobject = JSON.parseObject(jo);
                String result = jsonobject.getString("invoke_result");
                String message = jsonobject.getString("invoke_message");
                if ("INVOKE_SUCCESS".equals(result)) {
                    // After a successful delete, the list reloads from page 0 after the usual
                    // one-second delay.
                    firstRefresh();
                } else {
                    ((BaseActivity) context).closeDialog();
                    ((BaseActivity) context).onRequestUnSuccess(result, message,null);
                }
            }
        } catch (Exception e) {
            if ("app.all.helpinfo.list.v.1.9".equals(method)) {
                isFilling = false;
                refreshFrame.refreshComplete();
            }
            T.showShort(context,"获取数据失败，请稍后重试！");
            e.printStackTrace();
        }
    }

    /**
     * The adapter is built once around the list passed in and the page at that moment. Later calls
     * only notify it, so the data must be changed in place on that same list object, never
     * replaced.
     */
    private void refreshUI(ArrayList<QuestionAndAnwserInfo> list) {
        if(adapter == null){
            adapter = new QuestionAndAnswerAdapter(context,list,imageLoader,animateFirstListener,page);
            lv_ask_answer.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        //停止刷新
        refreshFrame.refreshComplete();
    }

    public void onFailure(String method, String jo, String extra) {
        //关闭刷新
        refreshFrame.refreshComplete();
        if ("app.all.helpinfo.list.v.1.9".equals(method) && isFilling && page > 0) {
            page--;
        }
        isFilling = false;
    }

    private void initPopUpWindow() {
        //加载popuwindow
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(
                R.layout.add_choice_record_plan_popupwindow, null);
        lv_pop_rank = (ListView) popView.findViewById(R.id.lv_add_pop_list);
        rankList = new ArrayList<String>();
        rankList.add(RANK_TIME_BY_QUESTION);
        rankList.add(RANK_TIME_BY_ANSWER);
        rankPop = new PopupWindow(popView);
        rankPop.setFocusable(true);
        lv_pop_rank.setAdapter(new ArrayAdapter<String>(context,
                R.layout.pop_rank_item, rankList));
        lv_pop_rank.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE keeps the short popup list from scrolling.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        lv_pop_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The comparison relies on the popup entries being these same strings. Any choice
                // other than answer time falls back to order type 1, and the list reloads from
                // page 0.
                if (TextUtils.equals(RANK_TIME_BY_ANSWER, rankList.get(position))) {
                    order_type = 2;
                } else {
                    order_type = 1;
                }
                rankPop.dismiss();
                firstRefresh();
            }
        });

        // Measuring with 0, 0 means unspecified in both directions, giving the list's natural size
        // before it is shown.
        lv_pop_rank.measure(0, 0);
        rankPop.setWidth(lv_pop_rank.getMeasuredWidth());
        // The height allows one measured row plus 10 px per entry. A measured height of 40 with
        // two entries gives (40 + 10) * 2 = 100 px.
        rankPop.setHeight(((lv_pop_rank.getMeasuredHeight() + 10) * rankList.size()));
        rankPop.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_right_show_bg));
        // 设置PopupWindow外部区域是否可触摸
        rankPop.setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question_rank:
                if (rankPop.isShowing()) {
                    rankPop.dismiss();
                } else {
                    if (rankPop.isShowing()) {
                    } else {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location); // 获取点在屏幕中的绝对坐标
                        // x is placed 30 px past the icon's right edge, then shifted left by the
                        // popup width so their right edges line up. With left 600, icon width 48
                        // and popup width 200, x = 678 - 200 = 478. y is the icon's bottom.
                        location[0] = location[0] + v.getMeasuredWidth() + 30;
                        location[1] += v.getMeasuredHeight();
                        rankPop.showAtLocation(iv_question_rank, Gravity.NO_GRAVITY,
                                location[0] - rankPop.getWidth(), location[1]);
                    }
                }
                break;

            case R.id.iv_want_ask:
                Intent intent = new Intent(context,QuestionClassifyActivity.class);
                intent.putExtra(EXTRA_TO_ISSUE_ASK_OR_RESPOND,TAG);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, it reloads from page 0.
        if(!hidden){
            firstRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_ANSWER_HELP_INFO && resultCode == Activity.RESULT_OK) {
            // The detail screen may return a page number; -1 means none was returned. Any returned
            // page reloads the list from page 0.
            int examples_pages = data.getIntExtra(EXTRA_TO_ISSUE_PAGES,-1);
            if (examples_pages != -1) {
                firstRefresh();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FOR_DIRECT_ANSWER);
        // Registered on the attaching activity. It is unregistered in onDetach, and the two calls
        // must stay paired.
        activity.registerReceiver(mAllReceiver,intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mAllReceiver != null) {
            getActivity().unregisterReceiver(mAllReceiver);
        }
    }

    public class QuestionAllReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_FOR_DIRECT_ANSWER)){
                int examples_pages = intent.getIntExtra(EXTRA_TO_ISSUE_PAGES, -1);
                if (examples_pages != -1) {
                    // Any page triggers a full refresh from page 0.
                    firstRefresh();
                }
            }
        }
    }
}
