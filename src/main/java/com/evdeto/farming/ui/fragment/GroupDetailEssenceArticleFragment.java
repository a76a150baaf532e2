/*
 * Shows a paged list of a group's essence items requested with title_type 2, and opens a detail
 * screen for a tapped item. getArticleList sends a request through the host
 * GroupDetailEssenceActivity, and the reply for the same action name arrives in
 * onHandleResponse(action, params, cmd), which fills essence_article_list. pageNum starts at 0 in
 * initView and goes up when the user stops scrolling at the last row. It goes back down when a
 * later page is empty or the request fails. The adapter is built on the first refresh over the
 * same list object, so later changes only need notifyDataSetChanged.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GroupEssenceArticleAdapter;
import com.evdeto.farming.bean.GroupEssenceBean;
import com.evdeto.farming.bean.GroupEssenceChatEntity;
import com.evdeto.farming.bean.GroupEssenceInfo;
import com.evdeto.farming.ui.GroupDetailEssenceActivity;
import com.evdeto.farming.ui.GroupEssenceArticleDetailActivity;
import com.evdeto.farming.ui.GroupEssenceCopyMessageActivity;
import com.evdeto.farming.ui.OnHandleResponseListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupDetailEssenceArticleFragment extends Fragment implements OnItemClickListener, OnClickListener, OnHandleResponseListener {
    public static final String TAG = "GroupDetailEssenceArticleFragment";
    public boolean isSelectMode = false;
    private String group_id;
    private ListView lv_group_detail_essence_article;
    private Button btn_group_detail_essence_article_delete;
    private GroupEssenceArticleAdapter adapter;
    /**
     * The adapter is given this same list object, so clearing or appending to it and then calling
     * refresh updates the rows.
     */
    private List<GroupEssenceInfo> essence_article_list = new ArrayList<>();
    /**
     * Zero-based page index sent as "page". It is raised before a next-page request and lowered
     * when that page is empty or fails, so it names the last page that returned items.
     */
    private int pageNum;
    /**
     * Takes no arguments; the group id comes from the host activity's intent in onCreateView.
     */
    public static GroupDetailEssenceArticleFragment getInstance() {
        GroupDetailEssenceArticleFragment fragment = new GroupDetailEssenceArticleFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_detail_essence_article, container, false);
        // group_id must be set before getArticleList runs, because the request body reads it.
        group_id = getActivity().getIntent().getStringExtra("group_id");
        initView(view);
        setListener();
        // First load, at page 0.
        getArticleList();
        return view;
    }

    private void initView(View view) {
        pageNum = 0;
        lv_group_detail_essence_article = (ListView) view.findViewById(R.id.lv_group_detail_essence_article);
        btn_group_detail_essence_article_delete = (Button) view.findViewById(R.id.btn_group_detail_essence_article_delete);
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity type; every caller
     * then skips its work.
     */
    private GroupDetailEssenceActivity getParentActivity() {
        if (getActivity() == null) {
            return null;
        }
        if (getActivity() instanceof GroupDetailEssenceActivity) {
            return (GroupDetailEssenceActivity) getActivity();
        } else {
            return null;
        }
    }

    /**
     * When no GroupDetailEssenceActivity host is found, no request is sent.
     */
    public void getArticleList() {
        GroupDetailEssenceActivity activity = getParentActivity();
        if (activity != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("group_id",group_id);
                object.put("title_type",2);
                object.put("page",pageNum);
                object.put("verify", SharedPreferenceUtil.getVerify());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // TAG is passed with the request, alongside the action name that onHandleResponse and
            // onFailure match.
            activity.executeRequest("app.get.essence.plate.list", object.toJSONString(), false,TAG,-1);
        }
    }

    private void setListener() {
        lv_group_detail_essence_article.setOnItemClickListener(this);
        btn_group_detail_essence_article_delete.setOnClickListener(this);
        lv_group_detail_essence_article.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Loads more only when the last adapter row is on screen after scrolling
                    // stops. With 20 rows, a last visible position of 19 triggers a load.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadMoreGridItem();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    protected void loadMoreGridItem() {

        pageNum ++;
        getArticleList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // title_type is checked for null before the comparison with 5, because unboxing a null
        // value would throw.
        if (essence_article_list.get(position).title_type != null && essence_article_list.get(position).title_type == 5) {
            GroupEssenceInfo essenceInfo = essence_article_list.get(position);
            // For type 5 items, sub_title holds JSON that is parsed into GroupEssenceChatEntity,
            // and its copy list is sent as a Serializable extra.
            GroupEssenceChatEntity fileName = JSON.parseObject(essenceInfo.sub_title, GroupEssenceChatEntity.class);
            //跳转查看
            Intent intent = new Intent(getActivity(), GroupEssenceCopyMessageActivity.class);
            intent.putExtra("copyList", (Serializable) fileName.getCopyList());
            intent.putExtra("title", essenceInfo.title);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), GroupEssenceArticleDetailActivity.class);
            // Any other item is passed whole as the "article" extra.
            intent.putExtra("article", essence_article_list.get(position));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_group_detail_essence_article_delete:
                break;
        }
    }
    public void refresh() {
        if (adapter == null) {
            adapter = new GroupEssenceArticleAdapter(getActivity(), essence_article_list);
            lv_group_detail_essence_article.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onHandleResponse(String action, String message) {
    }

    @Override
    public void onFailure(String action, String message) {
    }

    @Override
    public void onRepeatRequest(String action, String message) {
    }

    /**
     * A page-0 reply replaces the list, and a later page appends to it. An empty later page undoes
     * the increment: if page 2 comes back empty, pageNum returns to 1, so the next scroll asks for
     * page 2 again.
     */
    @Override
    public void onHandleResponse(String action, String params,String cmd) {
        try {
            if (getParentActivity() == null) {
                return;
            }
            if ("app.get.essence.plate.list".equals(action)) {
                GroupEssenceBean response = JSON.parseObject(params, GroupEssenceBean.class);
                if (response != null) {
                    if (pageNum == 0 && essence_article_list != null && !essence_article_list.isEmpty()) {
                        essence_article_list.clear();
                    }
                    if (response.essence_plate_list != null && response.essence_plate_list.size() != 0) {
                        essence_article_list.addAll(response.essence_plate_list);
                        refresh();
                    } else if (pageNum != 0) {
                        pageNum--;
                        T.showShort(getActivity(), "没有数据了");
                    }
                    refresh();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(String action, String message, String exception) {
        // A failed page request rolls pageNum back in the same way, so the page is asked for again
        // later.
        if ("app.get.essence.plate.list".equals(action) && pageNum > 0) {
            pageNum--;
        }
    }
}
