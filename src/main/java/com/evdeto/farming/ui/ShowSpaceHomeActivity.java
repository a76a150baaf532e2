/*
 * Sets up a screen with a pinned-header expandable list inside a pull-to-refresh frame, and shows
 * a load-more footer only while the list has more rows than fit on screen. onCreate inflates the
 * layout and the footer, then initView configures the refresh frame and scroll listener, attaches
 * the footer and calls setListener to wire group and child clicks and group expansion. When a
 * scroll comes to rest on the last row, loadMoreListItem is called. Expanding a group sets the
 * rotation of its arrow icon through judgeImageViewRotation.
 */
package com.evdeto.farming.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ShowSpaceHomeExpandableAdapter;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

/**
 * Implements the list click listeners; onGroupClick and onChildClick return false, so
 * ExpandableListView keeps its default handling and a group tap still expands or collapses it.
 */
public class ShowSpaceHomeActivity extends BaseActivity implements  View.OnClickListener
                                                    ,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener{
    private ShowSpaceHomeExpandableAdapter adapter;
    private PinnedHeaderExpandableListView elv_show_space;
    private PtrClassicFrameLayout pcf_view_show_space;
    private View headerView,footView;
    private int page;
    private static final String TAG = "ShowSpaceHomeActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_space);
        // Must run before initView, which attaches footView to the list as a footer.
        initFootView();
        initHeadView();
        initView();


    }

    private void initHeadView() {
        if (headerView == null){
            footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer,null);
        }
    }

    /**
     * The null guard inflates the footer only once, so a repeated call cannot replace the view
     * already attached to the list.
     */
    private void initFootView() {
        if (footView == null){
            footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer,null);
        }
    }

    private void initView() {
        elv_show_space = findViewById(R.id.elv_show_space);
        pcf_view_show_space = (PtrClassicFrameLayout) findViewById(R.id.pcf_view_show_space);
        // StoreHouseHeader draws the given string as the pull animation, pushed down 15dp by the
        // top padding.
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0,DisplayUtils.dp2px(this,15),0,0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        pcf_view_show_space.addPtrUIHandler(header);
        pcf_view_show_space.setHeaderView(header);
        pcf_view_show_space.addPtrUIHandler(header);


        elv_show_space.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A state of 0 is SCROLL_STATE_IDLE. getCount includes header and footer rows, so
                // with 20 items and one footer the count is 21, and loading starts once position
                // 20 is visible after the scroll settles.
                if (scrollState == 0){
                    elv_show_space.invalidateViews();
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        L.i("log","view.getLastVisiblePosition():"+view.getLastVisiblePosition()+",view.getCount() - 1:"+(view.getCount() - 1));
                        loadMoreListItem();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Toggles the footer by fit. For example, with 8 rows total and 8 visible the
                // footer is removed, and with 30 total and 10 visible it is added back. The count
                // checks keep it from being added twice or removed when absent.
                if (visibleItemCount >= totalItemCount){
                    if (elv_show_space.getFooterViewsCount()>0) {
                        elv_show_space.removeFooterView(footView);
                    }
                }
                if (totalItemCount > visibleItemCount){
                    if (elv_show_space.getFooterViewsCount() == 0){
                        elv_show_space.addFooterView(footView,null,false);
                    }
                }

            }
        });


        // A resistance of 1.7 makes the header move slower than the finger. A refresh fires after
        // pulling 1.2 times the header height, and it starts on release rather than during the
        // pull. The header stays visible while refreshing.
        pcf_view_show_space.setResistance(1.7f);
        pcf_view_show_space.setRatioOfHeaderHeightToRefresh(1.2f);
        pcf_view_show_space.setDurationToClose(200);
        pcf_view_show_space.setDurationToCloseHeader(1000);
        pcf_view_show_space.setPullToRefresh(false);
        pcf_view_show_space.setKeepHeaderWhenRefresh(true);

        pcf_view_show_space.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Attaches the footer before the first scroll callback; the count check prevents a
        // duplicate footer.
        if (elv_show_space.getFooterViewsCount() == 0){
            elv_show_space.addFooterView(footView,null,false);
        }
        setListener();
    }

    private void setListener() {
        elv_show_space.setOnGroupClickListener(this);
        elv_show_space.setOnChildClickListener(this);
        elv_show_space.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Gets the group's view from the adapter and sets its expand arrow's rotation from
                // the group's current expanded state.
                View v =adapter.getGroupView(groupPosition, true, null, elv_show_space);
                ImageView iv_expand =v.findViewById(R.id.im_pinned_list_header_expand);
                judgeImageViewRotation(groupPosition, iv_expand);
            }
        });
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Passes network responses unchanged to BaseActivity's handling.
     */
    @Override
    public void onHandleResponse(String TAG, String response) {
        super.onHandleResponse(TAG, response);
    }

    private void refreshUI() {
        if (adapter == null){
            elv_show_space.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();

        }
    }
    /**
     * The arrow is drawn at 0° for an expanded group and at 270° for a collapsed one.
     */
    private void judgeImageViewRotation(int groupPosition, ImageView iv_expand) {
        if (elv_show_space.isGroupExpanded(groupPosition)){
            iv_expand.setRotation(0f);
        }else {
            iv_expand.setRotation(270f);
        }
    }

    private void loadMoreListItem() {
    }
}
