/*
 * Shows tomorrow's forecast harvest for one tunnel in a read-only list and can pass that data on
 * to AddPlanningActivity for editing. onCreate reads the tunnel id from the intent, builds the
 * views, then posts the "app.pre.harvest.list" request. The base class delivers the reply to
 * onHandleResponse, which stores harvestInfo and fills the list through fillData and refreshUI.
 * The edit button does anything only once harvestInfo has arrived, and it closes this screen after
 * starting the editor.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ShowPlanningAdapter;
import com.evdeto.farming.bean.PlanningBean;
import com.evdeto.farming.bean.PlanningHarvestInfo;
import com.evdeto.farming.bean.PlanningHarvestRecord;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

public class ShowPlanningActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_TO_ADD_PLANNING = "extra_to_add_planning";
    private TextView tv_add_planning_title;
    private ListView lv;
    private ArrayList<PlanningHarvestRecord> list;
    private ShowPlanningAdapter adapter;
    private int tunnel_info_id;
    private PlanningHarvestInfo harvestInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_planning);
        // -1 means no tunnel id was passed; onRequest sends it as a JSON null rather than as -1.
        tunnel_info_id = getIntent().getIntExtra("extra_to_production", -1);


        initView();

        onRequest();

        // The result is set up front, so a caller started for a result gets RESULT_OK however this
        // screen is closed.
        setResult(RESULT_OK);
        setCustomTitle("预报产量");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomActionBarButtomBackground(null, null);
        setCustomButtonText("返回", "编辑");

    }


    private void initView() {
        tv_add_planning_title = (TextView) findViewById(R.id.tv_add_planning_title);
        lv = (ListView) findViewById(R.id.lvMainListView);
        // The vertical margin dimension is reused as left and right padding of the list; top and
        // bottom stay 0.
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        lv.setPadding(padding, 0, padding, 0);

        btn_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        // The date is now plus 86,400,000 ms (24 hours); 1000L makes the last multiplication a
        // long, so the sum with currentTimeMillis stays a long.
        tv_add_planning_title.setText(DateManager.getDate(this, System.currentTimeMillis()+ 1 * 24 * 3600 * 1000L) + "预计采收量");
    }



    private void onRequest() {
        JSONObject m = new JSONObject();
        m.put("verify", SharedPreferenceUtil.getVerify());
        m.put("tunnel_info_id", tunnel_info_id == -1 ? null : tunnel_info_id);


        // If the package lookup fails, the body is sent without a "version" key.
        try {
            m.put("version",getPackageManager().getPackageInfo(getPackageName(),0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // WriteMapNullValue keeps "tunnel_info_id": null in the body instead of dropping the key.
        executeRequest("app.pre.harvest.list", JSON.toJSONString(m, SerializerFeature.WriteMapNullValue));
    }


    @Override
    public void onHandleResponse(String tag, String response) {
        // Only the harvest-list reply is handled here; a reply that parses to null is ignored
        // without a message.
        if ("app.pre.harvest.list".equals(tag)) {
            PlanningBean t = JSON.parseObject(response, PlanningBean.class);

            if (t != null) {

                if ("INVOKE_SUCCESS".equals(t.invoke_result)) {

                    harvestInfo = t.pre_harvest_info;

                    // A successful call without pre_harvest_info shows a "no data" toast and
                    // leaves the list empty.
                    if (harvestInfo != null) {
                        fillData();
                    } else {
                        T.showShort(ShowPlanningActivity.this, "没有数据");
                    }


                    return ;
                } else {
                    // Any other invoke_result goes to the base handler, with "数据错误" as the
                    // fallback message.
                    onRequestUnSuccess(t.invoke_result, t.invoke_message, "数据错误");
                    return ;
                }
            }

        }
    }

    @Override
    public void onRepeatRequest(String tag, String repeatMsg) {
        // Rebuilds the request body, so the repeat reads the current verify value again.
        onRequest();
    }

    @Override
    public void onFailure(String tag, String msg) {
        T.showShort(getApplicationContext(), "获取数据失败");
    }

    public void onInvokeFailure(String tag, String invoke_result, String invoke_message) {}



    private void fillData() {
        if(harvestInfo != null){
            this.list = harvestInfo.pre_harvest_records;
            refreshUI();
        }
    }

    /**
     * The first fill creates the adapter over list; later fills only notify the adapter that
     * already exists.
     */
    private void refreshUI() {
        if(adapter == null){
            adapter = new ShowPlanningAdapter(this,list,false);
            lv.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_actionbar_back:
                finish();
                break;

            case R.id.btn_actionbar_right:
                // Until a reply has set harvestInfo, the edit button only shows a wait toast.
                if (harvestInfo == null) {
                    T.showShort(getApplicationContext(),"尚未获取到待修改数据，请稍候...");
                }else{
                    Intent toEdit = new Intent(ShowPlanningActivity.this,AddPlanningActivity.class);
                    // The key is the same string as EXTRA_TO_ADD_PLANNING. The tunnel id goes
                    // under the key onCreate reads, so the editor works on the same tunnel.
                    toEdit.putExtra("extra_to_add_planning",harvestInfo);
                    toEdit.putExtra("extra_to_production",tunnel_info_id);
                    startActivity(toEdit);
                    // Finishing here puts the editor in place of this screen in the back stack.
                    finish();
                }
                break;
        }
    }
}
