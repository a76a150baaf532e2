/*
 * Shows tomorrow's forecast harvest records, for one tunnel_info_id taken from the intent or for
 * none when it is missing. onCreate reads the id and calls initView, which labels the screen with
 * tomorrow's date and sends "app.pre.harvest.list" once; onHandleResponse parses a PlanningBean,
 * switches between the empty view and the list, sets the action bar by role, and fillData then
 * refreshUI put the records in a new adapter. Adding or editing opens AddPlanningActivity for a
 * result, and any return from it, plus onRepeatRequest, sends the same request again.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ShowPlanningAdapter;
import com.evdeto.farming.bean.PlanningBean;
import com.evdeto.farming.bean.PlanningHarvestInfo;
import com.evdeto.farming.bean.PlanningHarvestRecord;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.ui.AddPlanningActivity;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.PlanningEmptyActivity;
import com.evdeto.farming.ui.ShowPlanningHarvestActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 预报产量的主界面
 */
public class PlanningActivity extends BaseActivity implements PlanningEmptyActivity.OnPlanningEmptyClickListener, ShowPlanningHarvestActivity.OnShowPlanningClickListener, View.OnClickListener {

    /**
     * Set to this activity itself, so the null checks and BaseActivity casts below all act on this
     * screen.
     */
    private Context context = PlanningActivity.this;

    /**
     * -1 when the intent carries no id; onRequest then sends it as JSON null.
     */
    private int tunnel_info_id;
    private Button btn_planning_add;

    private PlanningHarvestInfo harvest_info;
    private ArrayList<PlanningHarvestRecord> pre_harvest_records;

    private View planning_empty;
    private View showplanningharvest;
    private ListView lv;
    private ShowPlanningAdapter adapter;
    private UserInfo userInfo;
    private TextView tv_add_planning_title;
    private TextView tv_planning_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_planning);
        // Read once at creation; only its community id is used, in the response handler.
        this.userInfo = SharedPreferenceUtil.getUserInfo();

        //传入的大棚id，没有时为-1
        tunnel_info_id = getIntent().getIntExtra("extra_to_production", -1);
        initView();
    }

    private void initView() {

        btn_actionbar_back.setText("返回");
        btn_actionbar_back.setOnClickListener(this);

        tv_planning_date = (TextView) findViewById(R.id.tv_planning_date);
        // Adding 24 * 60 * 60 * 1000 = 86,400,000 ms to the current time shows tomorrow's date.
        tv_planning_date.setText(DateManager.getYearDate(context, System.currentTimeMillis() + 24 * 60 * 60 * 1000));

        btn_planning_add = (Button) findViewById(R.id.btn_planning_add);

        btn_planning_add.setOnClickListener(this);
        planning_empty = this.findViewById(R.id.planning_empty);
        showplanningharvest = this.findViewById(R.id.showplanningharvest);
        tv_add_planning_title = (TextView) findViewById(R.id.tv_add_planning_title);
        lv = (ListView) this.findViewById(R.id.lvMainListView);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        // The vertical-margin dimension is reused as left and right padding, while top and bottom
        // stay 0.
        lv.setPadding(paddingVertical, 0, paddingVertical, 0);

        // Uses the same one-day offset, so the title names tomorrow's date.
        tv_add_planning_title.setText(DateManager.getDate(context, System.currentTimeMillis() + 24 * 60 * 60 * 1000) + "预计采收量");

        if (context != null) {
            ((BaseActivity) context).setCustomTitle("预报产量");
            ((BaseActivity) context).setCustomActionBarButtonVisible(View.GONE, View.GONE);
            // The list is requested here only once at creation; later reloads come from
            // onActivityResult and onRepeatRequest.
            onRequest();
        }
    }

    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("PlanningActivity"); //统计页面
        // Records both the named page and session time; onPause ends both.
        MobclickAgent.onResume(this); //统计时长
    }

    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("PlanningActivity");
        MobclickAgent.onPause(this);
    }

    private void onRequest() {
        if (null == context) {
            return;
        }
        JSONObject joParam = new JSONObject();
        //用户校验码
        joParam.put("verify", SharedPreferenceUtil.getVerify());
        // A missing id becomes null, and WriteMapNullValue below keeps the key in the JSON as
        // "tunnel_info_id":null rather than dropping it.
        joParam.put("tunnel_info_id", tunnel_info_id == -1 ? null : tunnel_info_id);
        try {
            // If the package name cannot be found, the version key is left out and the request is
            // still sent.
            joParam.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ((BaseActivity) context).executeRequest("app.pre.harvest.list", JSON.toJSONString(joParam, SerializerFeature.WriteMapNullValue));
    }

    @Override
    public void onHandleResponse(String requestMethod, String response) {
        if (null == context) {
            return;
        }
        try {
            if ("app.pre.harvest.list".equals(requestMethod)) {
                PlanningBean planningBean = JSON.parseObject(response, PlanningBean.class);

                // A null parse result ends handling with no message and no view change.
                if (null == planningBean) {
                    return;
                }

                if ("INVOKE_SUCCESS".equals(planningBean.invoke_result)) {
                    harvest_info = planningBean.pre_harvest_info;
                    // Whether harvest_info exists picks between the list and the empty view; an
                    // empty record list still shows the list, plus a toast.
                    if (harvest_info != null) {
                        pre_harvest_records = harvest_info.pre_harvest_records;
                        if (pre_harvest_records != null) {
                            if (pre_harvest_records.isEmpty()) {
                                T.showShort(context, "没有数据了");
                            }
                        }
                        String user_role = SharedPreferenceUtil.getRoleKey();
                        // Both branches show the list and a back button; holders of this role also
                        // get cleared action bar button backgrounds, and for community 1599 the
                        // right button text is blanked.
                        if (user_role.contains("App_ns_manager_pre_harvest")) {
                            showplanningharvest.setVisibility(View.VISIBLE);
                            ((BaseActivity) context).setCustomActionBarButtomBackground(null, null);
                            // The id is turned into a string by concatenation, so a numeric id
                            // compares equal to "1599".
                            if (("1599").equals(userInfo.fk_community_id + "")) {
                                ((BaseActivity) context).setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
                                btn_actionbar_right.setText("");
                                btn_actionbar_back.setText("返回");
                                btn_actionbar_back.setOnClickListener(this);
                            } else {
                                ((BaseActivity) context).setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
                                btn_actionbar_back.setText("返回");
                                btn_actionbar_back.setOnClickListener(this);
                            }
                        } else {
                            showplanningharvest.setVisibility(View.VISIBLE);
                            ((BaseActivity) context).setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
                            btn_actionbar_back.setText("返回");
                            btn_actionbar_back.setOnClickListener(this);
                        }

                        planning_empty.setVisibility(View.GONE);
                        fillData();
                    } else {
                        // Without harvest_info the empty view replaces the list.
                        planning_empty.setVisibility(View.VISIBLE);
                        showplanningharvest.setVisibility(View.GONE);
                        T.showShort(context, "没有数据");
                    }

                } else {
                    ((BaseActivity) context).onRequestUnSuccess(planningBean.invoke_result, planningBean.invoke_message, "数据错误");
                }
            }
        } catch (Exception e) {
            // Any exception shows a toast and leaves the views as they were.
            T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
            return;
        }

    }

    @Override
    public void onFailure(String s, String s2) {

    }

    @Override
    public void onRepeatRequest(String method, String message) {
        // Sends the same list request again with the current tunnel id.
        onRequest();
    }

    public void onInvokeFailure(String s, String s2, String s3) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("log", "planning--requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Reloads after every return, whatever the request or result code, including a cancel.
        onRequest();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void clickRight() {
        // Opens the add screen with no extras, under the same request code as the add button.
        Intent intent1 = new Intent(context, AddPlanningActivity.class);
        startActivityForResult(intent1, 9811);

    }

    @Override
    public void clickShowRight() {
        //展示编辑
        Intent intent = new Intent(context, AddPlanningActivity.class);
        // Passes the current harvest_info so the add screen opens with it for editing.
        intent.putExtra("extra_to_add_planning", harvest_info);

        startActivityForResult(intent, 9812);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_planning_add:
                String role = SharedPreferenceUtil.getRoleKey();
                // This is the same role check as in the response handler. Returning from this
                // screen ends in the reload in onActivityResult.
                if (role.contains("App_ns_manager_pre_harvest")) {
                    Intent intent2 = new Intent(this, AddPlanningActivity.class);
                    // Passes the tunnel id on, still -1 when none was given.
                    intent2.putExtra("extra_to_production", tunnel_info_id);
                    startActivityForResult(intent2, 9811);
                } else {
                    T.show(this, "您没有相应权限！", Toast.LENGTH_LONG);
                }
                break;

            case R.id.btn_actionbar_back:
                finish();
                break;
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Reads the records from harvest_info again and redraws only when harvest_info exists.
        if (harvest_info != null) {

            pre_harvest_records = harvest_info.pre_harvest_records;

            refreshUI();
        }
    }

    /**
     * 刷新页面
     */
    private void refreshUI() {
        // Each response brings a new record list, so the adapter is built again around it.
        adapter = new ShowPlanningAdapter(context, pre_harvest_records, false);
        lv.setAdapter(adapter);
    }


}
