/*
 * Shows the periods and farming tasks of a planting standard in an expandable list, and lets the
 * user apply that standard to the plan being edited. The intent's "pushSource" picks the data. For
 * "1", "2" and "3" the list shows the FarmingPushGroupInfo passed as "Librarys". For "0" the list
 * is fetched with "app.copyrealplant.agricultural.arr" for the chosen plant year, and the response
 * is put into mPeriodInfos. Confirming the right-hand action-bar button sends
 * "app.copy.save.agricultural" with the items from both sources. On success it broadcasts
 * "library_detail_broadcast" and closes. Server results come back through onHandleResponse, which
 * dispatches on the action name.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PeriodExpandListAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.FarmingPushGroupInfo;
import com.evdeto.farming.bean.FarmingPushInfo;
import com.evdeto.farming.bean.GroupPeriodInfo;
import com.evdeto.farming.bean.PeriodAgriculturalBean;
import com.evdeto.farming.bean.PeriodAgriculturalInfo;
import com.evdeto.farming.bean.PeriodInfo;
import com.evdeto.farming.bean.RealPlantYear;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class StandardDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "StandardDetailActivity";
    /**
     * Values of the "pushSource" extra. refreshUI switches on the same literals, so a change here
     * must be matched there.
     */
    private static final String M_EXPERT = "1";
    private static final String M_COMPANY = "2";
    private static final String M_SYSTEM = "3";
    /**
     * "0" means the list comes from an existing plan year fetched from the server, not from a
     * library passed in.
     */
    private static final String M_YEAR = "0";
    /**
     * Plan being edited. It is -1 when the caller gives no "realPlantId".
     */
    private int mRealPlantId;
    /**
     * Plan year copied from. onRequestLibrarys reads it without a null check, so source "0" needs
     * this extra.
     */
    private RealPlantYear realPlantYearinfo;
    private String mPushSource;
    private FarmingPushGroupInfo mLibrarys;
    /**
     * Periods fetched for source "0". The list object is created once and refilled in place, so
     * the adapter built over it sees later updates.
     */
    private ArrayList<PeriodAgriculturalInfo> mPeriodInfos;
    private ExpandableListView elv_standard_detail;
    private PeriodExpandListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_detail);
        //获取数据
        mRealPlantId = getIntent().getIntExtra("realPlantId", -1);
        realPlantYearinfo = (RealPlantYear) getIntent().getSerializableExtra("realPlantYearInfo");
        mPushSource = getIntent().getStringExtra("pushSource");
        mLibrarys = (FarmingPushGroupInfo) getIntent().getSerializableExtra("Librarys");

        mPeriodInfos = new ArrayList<>();

        // Runs after all extras are read, because initActionBar picks the title from mPushSource.
        initActionBar();
        initView();
        setListener();

        // mPushSource must be non-null here, since equals is called on it.
        if (mPushSource.equals("0")) {
            onRequestLibrarys();
        } else {
            // For library sources the list is built at once from the passed data. For source "0"
            // it is built when the response arrives.
            refreshUI(mLibrarys);
        }

    }

    private void initActionBar() {
        if (mPushSource.equals(M_EXPERT)) {
            setCustomTitle("专家标准");
        } else if (mPushSource.equals(M_COMPANY)) {
            setCustomTitle("企业自定义");
        } else if (mPushSource.equals(M_SYSTEM)) {
            setCustomTitle("系统标准");
        } else {
            // Any source other than the three library types uses a caller-supplied "title" extra.
            setCustomTitle(getIntent().getStringExtra("title"));
        }
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        // The right button ("使用", use) opens the confirmation dialog in onClick.
        setCustomButtonText(null, "使用");
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
    }

    private void initView() {
        elv_standard_detail = (ExpandableListView) findViewById(R.id.elv_standard_detail);
    }

    private void setListener() {
        btn_actionbar_right.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        // Opens PlantingMethodActivity for the tapped task. The child type depends on the source,
        // so the cast must match what refreshUI gave the adapter.
        elv_standard_detail.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int j, long l) {
                if (!mPushSource.equals(M_YEAR)) {
                    // Library sources hold FarmingPushInfo children. Their id is sent with isPush
                    // "1" and isCreate "0".
                    FarmingPushInfo child = (FarmingPushInfo) adapter.getChild(i, j);
                    Intent intent = new Intent(StandardDetailActivity.this, PlantingMethodActivity.class);
                    intent.putExtra("periodFarmwordInfoId", child.farmingPushId);
                    intent.putExtra("realPlantId", mRealPlantId);
                    intent.putExtra("isPush", "1");
                    intent.putExtra("isCreate", "0");
                    intent.putExtra("flag", TAG);
                    startActivity(intent);
                } else {
                    // Source "0" holds PeriodInfo children. Only the id, plan and flag are sent,
                    // without the push and create flags.
                    PeriodInfo child = (PeriodInfo) adapter.getChild(i, j);
                    Intent intent = new Intent(StandardDetailActivity.this, PlantingMethodActivity.class);
                    intent.putExtra("periodFarmwordInfoId", child.agriculturalInfoId);
                    intent.putExtra("realPlantId", mRealPlantId);
                    intent.putExtra("flag", TAG);
                    startActivity(intent);
                }

                // Returning false reports the click as not consumed, so the list's default
                // child-click handling still runs.
                return false;
            }
        });
    }

    /**
     * 请求时段数据
     */
    private void onRequestLibrarys() {
        // Request body: {"verify": ..., "realPlantInfo": {realPlantId, copyRealPlantId,
        // currentPlantYear, floristicsType}}. The target plan is mRealPlantId and the source plan
        // is the copied year's realPlantId.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());

        JSONObject realPlantInfo = new JSONObject();
        realPlantInfo.put("realPlantId", mRealPlantId);
        realPlantInfo.put("copyRealPlantId", realPlantYearinfo.realPlantId);
        realPlantInfo.put("currentPlantYear", realPlantYearinfo.currentPlantYear);
        realPlantInfo.put("floristicsType", realPlantYearinfo.floristicsType);

        jsonObject.put("realPlantInfo", realPlantInfo);

        executeRequest("app.copyrealplant.agricultural.arr", jsonObject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String action, String content) {
        // The base class handles the response first. This override then acts only on the two
        // actions this screen sends.
        super.onHandleResponse(action, content);


        try {
            if ("app.copyrealplant.agricultural.arr".equals(action)) {
                PeriodAgriculturalBean parseObject = JSON.parseObject(content, PeriodAgriculturalBean.class);
                if (parseObject != null) {
                    if ("INVOKE_SUCCESS".equals(parseObject.invoke_result)) {
                        // Clearing and refilling keeps the same list object the adapter was built
                        // over. refreshUI(null) creates that adapter on the first response and
                        // only calls notifyDataSetChanged on later ones.
                        mPeriodInfos.clear();
                        mPeriodInfos.addAll(parseObject.periodAgriculturalInfoArr);
                        refreshUI(null);
                    } else {
                        // A failed call shows the server's message and leaves the list unchanged.
                        T.showShort(StandardDetailActivity.this, parseObject.invoke_message);
                    }
                }
            } else if ("app.copy.save.agricultural".equals(action)) {
                BaseBean Bean = JSON.parseObject(content, BaseBean.class);
                if (Bean != null) {
                    if ("INVOKE_SUCCESS".equals(Bean.invoke_result)) {
                        Intent intent = new Intent();
                        // Announces the replaced plan to any receiver of
                        // "library_detail_broadcast" before this screen closes.
                        intent.setAction("library_detail_broadcast");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        T.showShort(StandardDetailActivity.this, Bean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure or missing field is printed and swallowed, so a bad response leaves
            // the screen as it was.
            e.printStackTrace();
        }
    }

    /**
     * 刷新界面列表
     */
    private void refreshUI(FarmingPushGroupInfo info) {
        // The adapter is built only once. Source "0" uses mPeriodInfos and ignores info, while the
        // other sources use info and pass their own type code.
        if (adapter == null) {
            switch (mPushSource) {
                case "1":
                    //专家
                    adapter = new PeriodExpandListAdapter(StandardDetailActivity.this,info, "1");
                    break;
                case "2":
                    //企业
                    adapter = new PeriodExpandListAdapter(StandardDetailActivity.this,info, "2");
                    break;
                case "3":
                    //系统
                    adapter = new PeriodExpandListAdapter(StandardDetailActivity.this,info, "3");
                    break;
                case "0":
                    //所选种植计划
                    adapter = new PeriodExpandListAdapter(StandardDetailActivity.this, mPeriodInfos, "0");
                    break;
            }
            elv_standard_detail.setAdapter(adapter);
        } else {
            // Later calls only refresh, because the data already sits in the adapter's list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_actionbar_right://使用
                showChangeStandardLibraryDialog();
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }

    /**
     * Asks whether to replace the current plan with this standard. Only "是" (yes) sends the save
     * request, and "否" (no) just dismisses.
     */
    private void showChangeStandardLibraryDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(StandardDetailActivity.this, false);
        String title = "您确定要用该种植标准替换当前正在制定的生产计划？";
        dialog.setTitle(title);
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the dialog is dismissed. The screen closes only when
                // the save response reports success.
                onRequestChange();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the save request from both sources. agriculturalInfoArr comes from mPeriodInfos,
     * which is filled only for source "0". farmingPushIdArr comes from mLibrarys. Each array is
     * added only when non-empty.
     */
    private void onRequestChange() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject realPlantInfo = new JSONObject();
        realPlantInfo.put("realplantId", mRealPlantId);
        if (realPlantYearinfo != null) {
            realPlantInfo.put("copyRealPlantId", realPlantYearinfo.realPlantId);
        }

        JSONArray agriculturalInfoArr = new JSONArray();
        // Flattens all periods into one array. For example, two periods with 3 and 2 items give 5
        // entries, each with an id and its time.
        for (PeriodAgriculturalInfo farmingInfo : mPeriodInfos) {
            for (PeriodInfo periodinfo : farmingInfo.agriculturalInfoArr) {
                JSONObject periodArrinfo = new JSONObject();
                periodArrinfo.put("agriculturalInfoId", periodinfo.agriculturalInfoId);
                // The operatingTime field is sent under the key "operateTime".
                periodArrinfo.put("operateTime", periodinfo.operatingTime);
                agriculturalInfoArr.add(periodArrinfo);
            }
        }
        if (agriculturalInfoArr.size() > 0) {
            realPlantInfo.put("agriculturalInfoArr", agriculturalInfoArr);
        }

        JSONArray farmingPushIdArr = new JSONArray();
        // Skipped entirely when no library was passed in or it has no periods.
        if (mLibrarys != null && mLibrarys.periodInfoArr != null && mLibrarys.periodInfoArr.size() > 0) {
            for (GroupPeriodInfo periodinfo : mLibrarys.periodInfoArr) {
                for (FarmingPushInfo farmingInfo : periodinfo.farmingPushArr) {
                    farmingPushIdArr.add(farmingInfo.farmingPushId);
                }
            }
            if (farmingPushIdArr.size() > 0) {
                realPlantInfo.put("farmingPushIdArr", farmingPushIdArr);
            }
        }

        jsonObject.put("realPlantInfo", realPlantInfo);
        // The result arrives in onHandleResponse under "app.copy.save.agricultural".
        executeRequest("app.copy.save.agricultural", jsonObject.toJSONString(), false);
    }
}
