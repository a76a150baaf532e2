/*
 * Shows a forecast-harvest record passed in by the caller and makes no network request.
 * getInstance packs a PlanningHarvestInfo as the serializable "data" extra; onCreate unpacks it,
 * and initView sets the dated title, chooses the action-bar buttons by user level and fills the
 * list. The edit button forwards to an OnShowPlanningClickListener, which must be set through
 * setOnShowPlanningClickListener before the button is tapped.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ShowPlanningNewAdapter;
import com.evdeto.farming.bean.PlanningHarvestInfo;
import com.evdeto.farming.bean.PlanningHarvestRecord;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;

import java.util.ArrayList;

public class ShowPlanningHarvestActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private TextView tv_add_planning_title;
    private ListView lv;
    private ArrayList<PlanningHarvestRecord> list;
    private ShowPlanningNewAdapter adapter;
    private OnShowPlanningClickListener onShowPlanningClickListener;
    /**
     * 采收信息
     */
    private PlanningHarvestInfo harvest_info;

    /**
     * Points at this same activity; it gives access to BaseActivity's action-bar members.
     */
    private BaseActivity baseActivity = this;

    public interface OnShowPlanningClickListener {
        void clickShowRight();
    }

    public void setOnShowPlanningClickListener(OnShowPlanningClickListener onShowPlanningClickListener) {
        this.onShowPlanningClickListener = onShowPlanningClickListener;
    }

    /**
     * Builds the launch intent. The "data" key must match the one onCreate reads.
     */
    public static Intent getInstance(Context context, PlanningHarvestInfo harvest) {
        Intent intent = new Intent(context, ShowPlanningHarvestActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", harvest);
        intent.putExtras(bundle);

        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        // Expects the intent to carry extras, as the intent from getInstance does.
        harvest_info = (PlanningHarvestInfo) intent.getExtras().getSerializable("data");

        setContentView(R.layout.activity_add_planning);

        initView();
    }


    private void initView() {
        tv_add_planning_title = (TextView) findViewById(R.id.tv_add_planning_title);
        lv = (ListView) findViewById(R.id.lvMainListView);
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        lv.setPadding(padding, 0, padding, 0);
        tv_add_planning_title.setText(DateManager.getDate(context, System.currentTimeMillis() + 1 * 24 * 3600 * 1000L) + "预计采收量");
        // With no record, only the dated title is set: the action bar keeps its defaults and the
        // list stays empty.
        if (harvest_info == null) {
            return ;
        }

        if (context != null) {
            ((BaseActivity) context).setCustomTitle("预报产量");
            // Only level ids 4, 5 and 6 get an edit button wired to onClick; any other level has
            // both action-bar buttons hidden.
            if ((SharedPreferenceUtil.getLevelId() == 6) || (SharedPreferenceUtil.getLevelId() == 5) || (SharedPreferenceUtil.getLevelId() == 4)) {
                ((BaseActivity) context).setCustomActionBarButtomBackground(null, null);
                ((BaseActivity) context).setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
                ((BaseActivity) context).setCustomButtonText(null, "编辑");
                baseActivity.btn_actionbar_right.setOnClickListener(this);
            } else {
                baseActivity.setCustomActionBarButtonVisible(View.GONE, View.GONE);
            }
            fillData();
        }
    }


    private void fillData() {
        if (harvest_info != null) {
            this.list = harvest_info.pre_harvest_records;
            refreshUI();
        }

    }

    /**
     * The adapter is created once over list; later calls only notify it.
     */
    private void refreshUI() {
        if (adapter == null) {
            adapter = new ShowPlanningNewAdapter(context, list);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_actionbar_right:
                // Calls the listener directly, so a tap before setOnShowPlanningClickListener has
                // been called would hit a null listener.
                onShowPlanningClickListener.clickShowRight();
                break;
        }
    }

}
