/*
 * Lets the user edit a list of growth-environment rows passed in by intent, add blank rows, delete
 * rows, and send the edited list back to the caller. The adapter keeps the user's edits in a map
 * keyed by row index, and fillList copies them into list before a delete or a save so that nothing
 * typed is lost. Saving is refused with a toast while any row has a blank name, and otherwise
 * returns the list together with the caller's position and whichClick values.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GrowthEnvironmentAdapter;
import com.evdeto.farming.bean.LocationTaskGrowBean;
import com.evdeto.farming.util.T;

import java.util.ArrayList;
import java.util.Map;

public class EditPatrolGrowthActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_edit_growth;
    private ArrayList<LocationTaskGrowBean> list;
    private GrowthEnvironmentAdapter adapter;
    private Button btn_add_point;
    private String whichClick;
    /**
     * Caller's slot index, -1 when the extra is absent; it is only passed back on save so the
     * caller knows where the list belongs.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_patrol_soil);
        // Unchecked cast of the serializable extra; the same ArrayList is later given to the
        // adapter, mutated, and returned.
        list = (ArrayList<LocationTaskGrowBean>) getIntent().getSerializableExtra("growthList");
        whichClick = getIntent().getStringExtra("whichClick");
        position = getIntent().getIntExtra("position", -1);
        initView();
        setListener();
        refreshUI();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        btn_add_point.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
    }

    private void initView() {
        lv_edit_growth = (ListView) findViewById(R.id.lv_edit_growth);
        btn_add_point = (Button) findViewById(R.id.btn_add_point);
        // Only "soil" and "air" set a title; any other value leaves the title as it was.
        if ("soil".equals(whichClick)) {
            setCustomTitle("土壤");
        } else if ("air".equals(whichClick)) {
            setCustomTitle("空气");
        }
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        btn_actionbar_right.setText("保存");
    }

    private void refreshUI() {
        // The adapter is built once and wired to the delete listener; later calls only refresh it.
        if (adapter == null) {
            adapter = new GrowthEnvironmentAdapter(EditPatrolGrowthActivity.this, list);
            adapter.setOnAddClickListener(onItemActionClick);
            lv_edit_growth.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


    }


    /**
     * Handles row deletion despite the listener's name: edits are flushed first, then the row is
     * removed and the map cleared because its index keys shift. Example: rows 0, 1, 2, delete 1
     * gives old row 2 at index 1, so a stale map entry under key 2 would no longer match any row.
     */
    GrowthEnvironmentAdapter.OnDeleteClickListener onItemActionClick = new GrowthEnvironmentAdapter.OnDeleteClickListener() {

        @Override
        public void onItemClick(final int position) {
            fillList();
            list.remove(position);
            adapter.clearMap();
            adapter.updateList(list);
        }
    };

    private void fillList() {
        // Expects the adapter map to hold an entry for every index from 0 to list.size() - 1.
        Map<Integer, LocationTaskGrowBean> map = adapter.getMap();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setAdd(map.get(i).isAdd());
            list.get(i).setName(map.get(i).getName());
            list.get(i).setCompany(map.get(i).getCompany());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_add_point:
                addItem();
                break;
            case R.id.btn_actionbar_right:
                // Validation reads the names already in list; after it passes, fillList copies the
                // adapter's edits in before the list is returned.
                if (!isEmpty()) {
                    fillList();
                    setResult(RESULT_OK, new Intent().putExtra("position", position).putExtra("growthList", list).putExtra("whichClick", whichClick));
                    finish();
                } else {
                    T.showShort(EditPatrolGrowthActivity.this, "名称不能为空");
                }
                break;
        }
    }

    private void addItem() {
        LocationTaskGrowBean bean = new LocationTaskGrowBean();
        bean.setAdd(true);
        // Existing indices are unchanged by an append, so the map is not cleared here.
        list.add(bean);
        adapter.updateList(list);
    }

    /**
     * Returns true only when at least one row has a null or "" name; a null or empty list returns
     * false, so an empty list can still be saved.
     */
    private boolean isEmpty() {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName() == null || "".equals(list.get(i).getName())) {
                return true;
            }
        }
        return false;
    }

}
