/*
 * Lets the user pick one region entry from a list supplied by the caller, narrowing the list as
 * they type. initData reads the full list from the "extra_to_cost_data_tunnel_select" extra and
 * copies it into a second, shown list. Each edit of the search box rebuilds that shown list from
 * the full one, and refreshUI then builds the adapter on the first call or notifies it on later
 * calls. Tapping a row returns that entry under REQUEST_SELECT_TUNNEL_INFO with RESULT_OK and
 * closes the screen. initView has to run before initData, because refreshUI needs the list view
 * already found.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.DataAnalysisScreenTunnelAdapter;
import com.evdeto.farming.bean.CostDataTunnelInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;

import java.util.ArrayList;

public class DataAnalysisScreenTunnelActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_data_analysis_screen_search;
    private ImageButton ibtn_data_analysis_screen_search_del;
    private ListView lv_data_analysis_screen;
    private String mSearch;
    /**
     * allTunnelList keeps every entry and is never filtered; list is the filtered copy the adapter
     * reads. Filtering mutates list in place and never reassigns it, so the adapter keeps seeing
     * the same object.
     */
    private ArrayList<CostDataTunnelInfo> allTunnelList;
    private ArrayList<CostDataTunnelInfo> list;
    private DataAnalysisScreenTunnelAdapter adapter;
    /**
     * Key under which the chosen CostDataTunnelInfo is put in the result intent.
     */
    public static final String REQUEST_SELECT_TUNNEL_INFO = "request_select_tunnel_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_analysis_screen_operator);
        setCustomTitle("区域");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // If the extra is absent or the cast fails, allTunnelList stays null. Nothing is
                // then shown, and the search watcher skips filtering.
                allTunnelList = (ArrayList<CostDataTunnelInfo>) intent.getSerializableExtra("extra_to_cost_data_tunnel_select");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (allTunnelList != null) {
                // A separate copy, so clearing list during a search does not empty allTunnelList.
                list = new ArrayList<>();
                list.addAll(allTunnelList);
                refreshUI();
            }
        }
    }

    private void refreshUI() {
        // The adapter is bound once to list; later calls only notify, which works because list is
        // always the same object.
        if (adapter == null) {
            adapter = new DataAnalysisScreenTunnelAdapter(this, list, imageLoader, new AnimateFirstDisplayListener());
            lv_data_analysis_screen.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        et_data_analysis_screen_search = (EditText) findViewById(R.id.et_data_analysis_screen_search);
        et_data_analysis_screen_search.setHint("搜索" + "区域" + "名称");
        ibtn_data_analysis_screen_search_del = (ImageButton) findViewById(R.id.ibtn_data_analysis_screen_search_del);
        lv_data_analysis_screen = (ListView) findViewById(R.id.lv_data_analysis_screen);
        setListener();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        ibtn_data_analysis_screen_search_del.setOnClickListener(this);
        et_data_analysis_screen_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query keeps every entry, since contains("") is true, so clearing the
                // box restores the full list. Example: with names "A1" and "B2", typing "1" leaves
                // only "A1".
                mSearch = s.toString().trim();
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ibtn_data_analysis_screen_search_del.setVisibility(View.GONE);
                } else {
                    ibtn_data_analysis_screen_search_del.setVisibility(View.VISIBLE);
                }
                if (allTunnelList != null&&list!=null) {
                    list.clear();
                    for (CostDataTunnelInfo info : allTunnelList) {
                        // A plain String.contains match, so it is case-sensitive and matches
                        // anywhere in the name.
                        if (info.tunnelInfoName.contains(mSearch)) {
                            list.add(info);
                        }
                    }
                    refreshUI();
                }
            }
        });
        lv_data_analysis_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list, so it matches the row the user sees.
                CostDataTunnelInfo info = list.get(position);
                Intent intent = new Intent();
                intent.putExtra(REQUEST_SELECT_TUNNEL_INFO, info);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.ibtn_data_analysis_screen_search_del:
                // Setting empty text triggers afterTextChanged, which hides this button and
                // restores the full list.
                et_data_analysis_screen_search.setText("");
                break;
        }
    }
}
