/*
 * Shows the message categories and their counts in a pull-to-refresh list. onCreate builds the
 * views and calls onRequest, which posts the enabled category types. onHandleResponse refills the
 * shared msg_classify list and hands it to refreshMsgClassifyUI, and each response or failure path
 * ends the refresh header. Tapping a row may first mark that type as read, then opens the details
 * list for it. Coming back from the details or settings screen with RESULT_OK calls autoRefresh,
 * which runs onRequest again through the PtrHandler.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MessageCenterClassifyAdapter;
import com.evdeto.farming.bean.MsgCenterPower;
import com.evdeto.farming.bean.MsgClassifyBean;
import com.evdeto.farming.bean.MsgClassifyInfo;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 消息中心一级菜单页
 */
public class MessageCenterFirstActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{


    private static final String TAG = "MessageCenterFirstActivity";
    /**
     * Key under which the tapped row's site_news_type is passed to
     * MessageCenterDetailsListActivity.
     */
    public static final String EXTRA_TO_DETAILS_MSG_TYPE = "extra_to_details_msg_type";

    private LinearLayout ll_msg_center_fisrt_container;
    private ListView lv_msg_center_first;
    private PtrFrameLayout pcfl_refresh_fa_frame;

    /**
     * Created on the first successful response, then cleared and refilled in place on later ones
     * instead of being replaced by a new list.
     */
    private ArrayList<MsgClassifyInfo> msg_classify;
    private MessageCenterClassifyAdapter classifyAdapter;

    private static final int REQUESTCODE_TO_MSG_CENTER_SETTING = 1;
    private static final int REQUESTCODE_TO_MSG_CENTER_DETAIL = 2;


    private boolean isFilling = false;


    /**
     * Time of the last accepted row tap, used by onItemClick to ignore taps that come within 1500
     * ms of it.
     */
    private long last_click_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagecenter_first);
        setCustomTitle("消息中心");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.VISIBLE);
        // 农事左侧返回按钮
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        // 设置右侧按钮
        iv_actionbar_right.setImageResource(R.drawable.custom_farm_setting);

        // initViews must run before onRequest, because the response callbacks call refreshComplete
        // on pcfl_refresh_fa_frame, which initViews assigns.
        initViews();
        //数据请求
        onRequest();
    }

    /**
     * 刷新消息分类列表
     */
    private void refreshMsgClassifyUI() {
        // The adapter is built only when the first data arrives. Later calls just notify it,
        // because msg_classify is refilled in place rather than swapped for a new list.
        if(msg_classify != null){
            if(classifyAdapter == null){
                classifyAdapter = new MessageCenterClassifyAdapter(this,msg_classify);
                lv_msg_center_first.setAdapter(classifyAdapter);
            }else{
                classifyAdapter.notifyDataSetChanged();
            }
        }
        // Runs even when msg_classify is still null, so the pull-down header always closes.
        pcfl_refresh_fa_frame.refreshComplete();
    }

    private void initViews() {
        ll_msg_center_fisrt_container = (LinearLayout) findViewById(R.id.ll_msg_center_fisrt_container);
        ll_msg_center_fisrt_container.setBackgroundColor(Color.WHITE);
        lv_msg_center_first = (ListView) findViewById(R.id.lv_msg_center_first);
        // 下拉刷新
        pcfl_refresh_fa_frame = (PtrFrameLayout) findViewById(R.id.pcfl_refresh_fa_frame);
        final StoreHouseHeader header = new StoreHouseHeader(this);
        // Gives the header 15 dp of top padding, converted to pixels for the current screen.
        header.setPadding(0,DisplayUtils.dp2px(this,15),0,0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        pcfl_refresh_fa_frame.addPtrUIHandler(header);
        pcfl_refresh_fa_frame.setHeaderView(header);
        pcfl_refresh_fa_frame.addPtrUIHandler(header);
        pcfl_refresh_fa_frame.setResistance(1.7f);
        // The user must pull 1.2 times the header height before a release starts a refresh. With
        // setPullToRefresh(false), the refresh starts on release, not while pulling.
        pcfl_refresh_fa_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        pcfl_refresh_fa_frame.setDurationToClose(200);
        pcfl_refresh_fa_frame.setDurationToCloseHeader(1000);
        pcfl_refresh_fa_frame.setPullToRefresh(false);
        pcfl_refresh_fa_frame.setKeepHeaderWhenRefresh(true);
        // onRefreshBegin fires both for a manual pull and for autoRefresh, so every reload of the
        // list goes through onRequest.
        pcfl_refresh_fa_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the list content can't scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });


        setListener();

    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        lv_msg_center_first.setOnItemClickListener(this);
    }

    private void onRequest() {
        // 请求消息分类及数量
        isFilling = true;
        JSONObject requestJB = new JSONObject();
        requestJB.put("verify",SharedPreferenceUtil.getVerify());
        ArrayList<Integer> msg_centerPower_array = getMsgCenterPowerArray();
        // An empty power list is put as null, and toJSONString skips null values by default, so
        // the site_type_arr key is left out of the body entirely.
        requestJB.put("site_type_arr", (msg_centerPower_array == null || msg_centerPower_array.isEmpty()) ? null : msg_centerPower_array.toArray());
        executeRequest("app.site.news.countandinfo",requestJB.toJSONString(), true);
    }


    @Override
    public void onHandleResponse(String action, String responseString) {
        super.onHandleResponse(action, responseString);
        try {
            if ("app.site.news.countandinfo".equals(action)) {
                MsgClassifyBean classifyBean= JSON.parseObject(responseString,MsgClassifyBean.class);
                if(classifyBean != null){
                    if("INVOKE_SUCCESS".equals(classifyBean.invoke_result)){
                        //更新消息信息
                        if(classifyBean.site_news_countandinfo != null){
                            //更新缓存
                            MsgCenterPower power =  SharedPreferenceUtil.getMsgCenterPower();
                            // A missing total is cached as -1 rather than left unset.
                            power.site_news_count = (classifyBean.site_news_countandinfo.site_news_count == null ? -1 : classifyBean.site_news_countandinfo.site_news_count);
                            SharedPreferenceUtil.setMsgCenterPower(power);
                            // Old rows are dropped before new ones are added, so a reply with no
                            // type array ends with an empty list.
                            if(msg_classify == null){
                                msg_classify = new ArrayList<>();
                            }
                            else{
                                msg_classify.clear();
                            }
                            // A null or empty site_newstype_count_arr leaves the cleared list
                            // empty, and the UI still refreshes to show no rows.
                            if(classifyBean.site_news_countandinfo.site_newstype_count_arr != null && classifyBean.site_news_countandinfo.site_newstype_count_arr.size() >0){
                                msg_classify.addAll(classifyBean.site_news_countandinfo.site_newstype_count_arr);
                            }
                            refreshMsgClassifyUI();
                        }else{
                            // A success reply without site_news_countandinfo only closes the
                            // header and keeps the rows already shown.
                            pcfl_refresh_fa_frame.refreshComplete();
                        }
                    }else{
                        onRequestUnSuccess(classifyBean.invoke_result,classifyBean.invoke_message,null);
                    }
                }else{
                    pcfl_refresh_fa_frame.refreshComplete();
                }
                isFilling = true;
            }
        } catch (Exception e) {
            // A parse error or any other exception is only logged, and the header is closed so the
            // screen doesn't stay in the refreshing state.
            L.e(TAG,e.toString());
            pcfl_refresh_fa_frame.refreshComplete();
        }

    }
    @Override
    public void onInvokeFailure(String action, String resultCode, String resultMessage, String responseString) {
        super.onInvokeFailure(action, resultCode, resultMessage, responseString);
        // Network-level and invoke failures also close the header, so each way a request can end
        // stops the refresh animation.
        pcfl_refresh_fa_frame.refreshComplete();
    }
    @Override
    public void onFailure(String action, String error) {
        super.onFailure(action, error);
        pcfl_refresh_fa_frame.refreshComplete();
    }
    @Override
    public void onRequestUnSuccess(String invokeResult, String invokeMessage, String action) {
        super.onRequestUnSuccess(invokeResult, invokeMessage, action);
        pcfl_refresh_fa_frame.refreshComplete();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_right:
                //前往消息中心设置界面
                startActivityForResult(new Intent(this,MessageCenterSettingActivity.class),REQUESTCODE_TO_MSG_CENTER_SETTING);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from either child screen reloads the list through autoRefresh, which in turn
        // calls onRequest.
        if(requestCode == REQUESTCODE_TO_MSG_CENTER_SETTING){
            if(resultCode == RESULT_OK){
                pcfl_refresh_fa_frame.autoRefresh();
            }
        }
        else if(requestCode == REQUESTCODE_TO_MSG_CENTER_DETAIL){
            if(resultCode == RESULT_OK){
                pcfl_refresh_fa_frame.autoRefresh();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tap guard. If a tap is accepted at t=10000 ms, a tap at 11200 ms (a gap of 1200) is
        // ignored, and one at 11600 ms is accepted. An ignored tap doesn't move last_click_time.
        if(System.currentTimeMillis() - last_click_time < 1500){
            return;
        }
        last_click_time = System.currentTimeMillis();

        //点击进入前  首先发送已读的请求
        if(msg_classify.get(position).site_news_type != null && msg_classify.get(position).site_news_type > 0){
            onRequestSetRead(position);
        }

        Intent detail_intent =  new Intent(this,MessageCenterDetailsListActivity.class);
        detail_intent.putExtra(EXTRA_TO_DETAILS_MSG_TYPE,msg_classify.get(position).site_news_type);
        startActivityForResult(detail_intent,REQUESTCODE_TO_MSG_CENTER_DETAIL);
    }

    /**
     * 请求设置一级和二级界面的已读消息记录
     */
    private void onRequestSetRead(int position) {
        // Only types 192 to 197 are marked read, and user_atten_base_ids is added only for 197. No
        // branch of onHandleResponse reads this request's reply.
        Integer news_type = msg_classify.get(position).site_news_type;
        if(news_type != null && news_type >= 192 && news_type <= 197){
            JSONObject object = new JSONObject();
            object.put("verify", SharedPreferenceUtil.getVerify());
            // 只有关注类消息需要传递id
            if(news_type == 197 && msg_classify.get(position).user_atten_base_ids != null){
                object.put("user_atten_base_ids",msg_classify.get(position).user_atten_base_ids);
            }
            object.put("site_news_type",news_type);
            executeRequest("app.site.news.update.readsstate",object.toJSONString());
        }
    }


    /**
     * 将消息中心权限转为请求消息列表使用的类型数组
     */
    public ArrayList<Integer> getMsgCenterPowerArray(){
        // Codes are added in a fixed order (192, 193, 194, 197, 196), and a flag must equal
        // exactly 1 to add its code. For example, with only farm_radio and farm_service_alert at
        // 1, the result is [192, 196].
        ArrayList<Integer> msg_power = new ArrayList<>();
        if(SharedPreferenceUtil.getMsgCenterPower().farm_radio == 1){
            msg_power.add(192);
        }
        if(SharedPreferenceUtil.getMsgCenterPower().farm_important_events == 1){
            msg_power.add(193);
        }
        if(SharedPreferenceUtil.getMsgCenterPower().farm_exception_information == 1){
            msg_power.add(194);
        }
        if(SharedPreferenceUtil.getMsgCenterPower().farm_follow_alert == 1){
            msg_power.add(197);
        }
        if(SharedPreferenceUtil.getMsgCenterPower().farm_service_alert == 1){
            msg_power.add(196);
        }
        return msg_power;
    }

    @Override
    public void finish() {
        // The broadcast goes out on every finish, whether it comes from the action-bar back button
        // or the system back key.
        sendBroadcast(new Intent("action.update_msg_state"));
        super.finish();
    }
}
