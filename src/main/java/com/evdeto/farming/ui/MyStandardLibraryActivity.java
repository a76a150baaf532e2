/*
 * Lists the standards for one planted crop: a grouped list of per-year standards and up to three
 * buttons for expert, company and system-pushed standards. All data comes from the launching
 * Intent (realPlantId, farmingPushGroupInfos, realPlantYearInfos), and no request is sent.
 * initView shows each button only if some group has the matching pushSource, and every button tap
 * or child click opens StandardDetailActivity with the plant id, the chosen data and its
 * pushSource code. A receiver registered in onCreate for library_detail_broadcast finishes the
 * screen and is unregistered in onDestroy.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MyStandardLibraryAdapter;
import com.evdeto.farming.bean.FarmingPushGroupInfo;
import com.evdeto.farming.bean.RealPlantYearInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 我的标准库对应的界面，显示$1.不同种植年的种植标准，$2.专家标准，$3.公司标准
 */
public class MyStandardLibraryActivity extends BaseActivity implements View.OnClickListener{

    /**
     * -1 when the realPlantId extra is missing; it is passed unchanged to every
     * StandardDetailActivity launch.
     */
    private int mRealPlantId;

    private ArrayList<FarmingPushGroupInfo> mFarmingPushGroupInfos;//包括$1.不同种植年的种植标准，$2.专家标准，$3.公司标准数据

    /**
     * The adapter is built over this same list, so a groupPosition from the list view indexes it
     * directly.
     */
    private ArrayList<RealPlantYearInfo> mRealPlantYearInfos;

    private TextView tv_my_standard_library;//系统推送标准
    private TextView tv_company_standard_library;//公司标准
    private TextView tv_expert_standard_library;//专家标准

    private ExpandableListView elv_my_standard_lib;
    private MyStandardLibraryAdapter adapter;

    //表示是不同种植年的种植标准
    private static final String M_YEAR = "0";
    //专家指导
    private static final String M_EXPERT = "1";
    //表示是公司标准
    private static final String M_COMPANY = "2";
    //表示是系统推送标准
    private static final String M_SYSTEM = "3";

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private FinishLibraryBroadcast broadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_standard_library);
        mRealPlantId = getIntent().getIntExtra("realPlantId",-1);
        mFarmingPushGroupInfos = (ArrayList<FarmingPushGroupInfo>) getIntent().getSerializableExtra("farmingPushGroupInfos");
        mRealPlantYearInfos = (ArrayList<RealPlantYearInfo>) getIntent().getSerializableExtra("realPlantYearInfos");
        broadcast = new FinishLibraryBroadcast();
        // Any broadcast with this action closes the screen, whatever its extras.
        IntentFilter intentFilter = new IntentFilter("library_detail_broadcast");
        registerReceiver(broadcast, intentFilter);
        initActionBar();
        initView();
        refreshUI();
    }

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        setCustomTitle("我的标准库");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
    }

    /**
     * 初始化View
     */
    private void initView() {
        tv_expert_standard_library = (TextView) findViewById(R.id.tv_expert_standard_library);
        tv_my_standard_library = (TextView) findViewById(R.id.tv_item_my_standard_library);
        tv_company_standard_library = (TextView) findViewById(R.id.tv_company_standard_library);
        elv_my_standard_lib = (ExpandableListView) findViewById(R.id.elv_my_standard_lib);
        //首先判断是否有专家标准
        if(isEmpty(mFarmingPushGroupInfos,M_EXPERT)){
            tv_expert_standard_library.setVisibility(View.GONE);
        }else{
            tv_expert_standard_library.setVisibility(View.VISIBLE);
        }
        //首先判断是否有公司标准
        if(isEmpty(mFarmingPushGroupInfos,M_COMPANY)){
            tv_company_standard_library.setVisibility(View.GONE);
        }else{
            tv_company_standard_library.setVisibility(View.VISIBLE);
        }
        //判断是否有系统推送标准
        if(isEmpty(mFarmingPushGroupInfos,M_SYSTEM)){
            tv_my_standard_library.setVisibility(View.GONE);
        }else{
            tv_my_standard_library.setVisibility(View.VISIBLE);
        }
        initOnClickListener();

    }

    /**
     * Returns true when no group has the given pushSource. Codes are compared as strings with
     * equals, so 1 matches but 01 does not, and an empty list makes every type empty.
     */
    private boolean isEmpty(ArrayList<FarmingPushGroupInfo> farmingPushGroupInfos,String pushSource) {
        for(int i =0 ;i<farmingPushGroupInfos.size();i++){
            if(farmingPushGroupInfos.get(i).pushSource.equals(pushSource) ){
                return false;
            }
        }
        return true;
    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        tv_expert_standard_library.setOnClickListener(this);
        tv_my_standard_library.setOnClickListener(this);
        tv_company_standard_library.setOnClickListener(this);
        elv_my_standard_lib.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(MyStandardLibraryActivity.this, StandardDetailActivity.class);
                intent.putExtra("realPlantId", mRealPlantId);
                // groupPosition picks the year and childPosition picks the entry inside its
                // realPlantYearArr; the year's planYear becomes the title and the year code 0 is
                // sent as pushSource.
                intent.putExtra("realPlantYearInfo", mRealPlantYearInfos.get(groupPosition).realPlantYearArr.get(childPosition));
                intent.putExtra("title", mRealPlantYearInfos.get(groupPosition).planYear);
                intent.putExtra("pushSource",M_YEAR);
                startActivity(intent);
                // Returning false reports the child click as not consumed.
                return false;
            }
        });
    }

    private void refreshUI() {
        // The adapter is created once over mRealPlantYearInfos; later calls only notify it, so
        // changes must be made to that same list instance.
        if(adapter==null){
            adapter = new MyStandardLibraryAdapter(this,mRealPlantYearInfos);
            elv_my_standard_lib.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.tv_expert_standard_library://专家标准
                Intent intent = new Intent(MyStandardLibraryActivity.this,StandardDetailActivity.class);
                // Opens the first group with the expert code. The inner break leaves only the for
                // loop and the outer one leaves the switch, and with no match the Intent is built
                // but never started.
                for(FarmingPushGroupInfo farmingPushGroupInfo: mFarmingPushGroupInfos){
                    if(farmingPushGroupInfo.pushSource.equals(""+M_EXPERT)){
                        intent.putExtra("realPlantId",mRealPlantId);
                        intent.putExtra("Librarys",farmingPushGroupInfo);
                        intent.putExtra("pushSource",M_EXPERT);
                        startActivity(intent);
                        break;
                    }
                }
                break;
            case R.id.tv_item_my_standard_library://系统推送
                Intent intent2 = new Intent(MyStandardLibraryActivity.this,StandardDetailActivity.class);
                // Same lookup as the expert case, for the system code 3.
                for(FarmingPushGroupInfo farmingPushGroupInfo: mFarmingPushGroupInfos){
                    if(farmingPushGroupInfo.pushSource.equals(""+M_SYSTEM)){
                        intent2.putExtra("realPlantId",mRealPlantId);
                        intent2.putExtra("Librarys",farmingPushGroupInfo);
                        intent2.putExtra("pushSource",M_SYSTEM);
                        startActivity(intent2);
                        break;
                    }
                }
                break;
            case R.id.tv_company_standard_library://点击公司标准按钮
                Intent intent3 = new Intent(MyStandardLibraryActivity.this,StandardDetailActivity.class);
                // Same lookup again, for the company code 2.
                for(FarmingPushGroupInfo farmingPushGroupInfo: mFarmingPushGroupInfos){
                    if(farmingPushGroupInfo.pushSource.equals(""+M_COMPANY)){
                        intent3.putExtra("realPlantId",mRealPlantId);
                        intent3.putExtra("Librarys",farmingPushGroupInfo);
                        intent3.putExtra("pushSource",M_COMPANY);
                        startActivity(intent3);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcast);

    }

    private class FinishLibraryBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing here still leads to onDestroy, which unregisters this receiver.
            finish();
        }
    }
}
