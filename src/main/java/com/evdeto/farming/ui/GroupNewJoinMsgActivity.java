/*
 * Lists the group invite and application messages stored in InviteMessgeDao, and makes sure the
 * inviters and groups they name are cached in the local HxUserInfo table. initData calls addMsg,
 * which reloads msgs from the dao, looks up missing names through getUserInfo and refreshes the
 * adapter; initData then resets the unread count to zero. Missing inviters are requested from the
 * server and cached in onHandleResponse, and missing groups are fetched from the chat SDK on
 * background threads. An ACTION_REFRESH_JOIN_MSG broadcast repeats initData while the activity is
 * alive, and the receiver is unregistered in onDestroy.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GroupNewJoinMsgLvAdapter;
import com.evdeto.farming.bean.GroupUserBean;
import com.evdeto.farming.bean.HxUserInfo;
import com.evdeto.farming.bean.HxUserInfoDao;
import com.evdeto.farming.bean.MemberInfo;
import com.evdeto.farming.hx.db.InviteMessage;
import com.evdeto.farming.hx.db.InviteMessgeDao;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 群通知
 */

public class GroupNewJoinMsgActivity extends BaseActivity {
    private GroupNewJoinMsgLvAdapter adapter;
    /**
     * This is the same list object handed to the adapter; addMsg clears and refills it in place,
     * so the adapter keeps seeing current data.
     */
    private List<InviteMessage> msgs;

    private ListView lv_group_new_join_message;
    private InviteMessgeDao dao;
    private HxUserInfoDao hxUserInfoDao;
    /**
     * Only assigned, from the latest member reply.
     */
    private MemberInfo member_info;
    /**
     * Overwritten on each loop pass; each thread captures its own final copy, groupId, so later
     * passes cannot change the id a running thread fetches.
     */
    private String group_id;
    private RefreshMsgBroadReceiver refreshMsgBroadReceiver;
    /**
     * Public so that other components can send the refresh broadcast.
     */
    public static final String ACTION_REFRESH_JOIN_MSG = "action_refresh_join_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_new_join_msg);
        initView();
        initData();
        // initData has already created the adapter through addMsg, so this call only notifies it.
        refresh();
        initDb();
        resgistCustomReceiver();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setCustomTitle("群通知");
        setCustomActionBarButtonVisible(View.GONE,View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        lv_group_new_join_message = (ListView) findViewById(R.id.lv_group_new_join_message);
        dao = new InviteMessgeDao(GroupNewJoinMsgActivity.this);
        msgs = new ArrayList<>();
        // Read messages are marked by zeroing the stored unread count.
        dao.saveUnreadMessageCount(0);
        // 响应点击事件
        iv_actionbar_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                GroupNewJoinMsgActivity.this.finish();
            }
        });
    }

    private void initData() {
        addMsg();
        // Zeroed again here, so every broadcast-triggered reload also clears the count.
        dao.saveUnreadMessageCount(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(refreshMsgBroadReceiver);
    }

    /**
     * 通过userId;获取群成员信息
     */
    public void getInfo(String userId) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("verify", SharedPreferenceUtil.getVerify());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same tag as the member-details screen; the reply is matched by that tag in
        // onHandleResponse.
        executeRequest("app.expert.get.group.member.by.user.id", params.toJSONString(), false);
    }

    /**
     * 注册接收广播，收到后刷新消息列表
     */
    private void resgistCustomReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_JOIN_MSG);
        refreshMsgBroadReceiver = new RefreshMsgBroadReceiver();
        registerReceiver(refreshMsgBroadReceiver, intentFilter);
    }

    /**
     * 接收广播，收到后刷新消息列表
     */
    public class RefreshMsgBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered this way runs on the main thread, so reloading the list and
            // touching the adapter here is allowed.
            initData();
        }
    }

    /**
     * 设置adapter
     */
    public void refresh() {
        // The adapter is created once; later calls only notify it of changes.
        if (adapter == null) {
            adapter = new GroupNewJoinMsgLvAdapter(this, 1, msgs);
            lv_group_new_join_message.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 更新申请消息
     */
    public void addMsg() {
        if (msgs == null) {
            msgs = new ArrayList<>();
        } else {
            msgs.clear();
        }
        // The list now holds exactly what the dao returns.
        msgs.addAll(dao.getMessagesList());
        getUserInfo();
        refresh();
    }

    /**
     * 获取邀请人和群的信息，并存在本地
     */
    public void getUserInfo() {
        // Needed here because initData runs from onCreate before onCreate's own initDb call, and
        // hxUserInfoDao would otherwise still be null.
        initDb();
        if (msgs.size() != 0) {
            for (int i = 0; i < msgs.size(); i++) {
                // Invitations check both the inviter and the group; agreed or declined
                // applications check only the group.
                if (msgs.get(i).getStatus() == InviteMessage.InviteMesageStatus.GROUPINVITATION) {//被邀请
                    // Both ids must be numeric strings; Long.parseLong throws
                    // NumberFormatException otherwise, and nothing in this method catches it.
                    HxUserInfo HxUserInfo_inviter = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(msgs.get(i).getGroupInviter()))).build().unique();
                    // Groups and users share one HxUserInfo table, with the group id stored in the
                    // UserId column.
                    HxUserInfo HxUserInfo_group = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(msgs.get(i).getGroupId()))).build().unique();
                    
                    if (HxUserInfo_inviter == null) {//如果HxUserInfo为null,从网络获取
                        // One request is sent per missing inviter; the same inviter in two
                        // messages causes two requests, because the cache is only filled when a
                        // reply arrives.
                        getInfo(msgs.get(i).getGroupInviter());
                    }
                    if (HxUserInfo_group==null){
                        group_id = msgs.get(i).getGroupId();
                        final String groupId = group_id;
                        // getGroupFromServer is a blocking network call, so it runs off the main
                        // thread; the thread only writes to the database and does not refresh the
                        // list.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EMGroup groupFromServer = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                                    // The group is cached by its id and name, with no icon.
                                    HxUserInfo hxUserInfo = new HxUserInfo(Long.parseLong(groupFromServer.getGroupId()),groupFromServer.getGroupName(),null);
                                    hxUserInfoDao.insertOrReplace(hxUserInfo);
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }

                }else if (msgs.get(i).getStatus() == InviteMessage.InviteMesageStatus.APPLYGROUPAGREED||msgs.get(i).getStatus() == InviteMessage.InviteMesageStatus.APPLYGROUPDECLINED) {
                    HxUserInfo HxUserInfo_group = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(msgs.get(i).getGroupId()))).build().unique();
                    if (HxUserInfo_group==null){
                        group_id = msgs.get(i).getGroupId();
                        final String groupId = group_id;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EMGroup groupFromServer = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                                    HxUserInfo hxUserInfo = new HxUserInfo(Long.parseLong(groupFromServer.getGroupId()),groupFromServer.getGroupName(),null);
                                    hxUserInfoDao.insertOrReplace(hxUserInfo);
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * 初始化数据库
     */
    private void initDb() {
        hxUserInfoDao = DemoHelper.getInstance().getUserDao();
    }

    /**
     * 请求回调
     * @param tag     请求的标识
     * @param data    返回的数据
     */
    @Override
    public void onHandleResponse(String tag,String data) {
        super.onHandleResponse(tag,data);
        try {
            if ("app.expert.get.group.member.by.user.id".equals(tag)){
                GroupUserBean groupUserBean = JSON.parseObject(data,GroupUserBean.class);
                // A reply without member_info is ignored.
                if (groupUserBean!=null&&groupUserBean.member_info!=null){
                    member_info = groupUserBean.member_info;
                    // The member is cached under huan_xin_id parsed as a long, so a non-numeric id
                    // goes to the catch.
                    HxUserInfo hxUserInfo = new HxUserInfo(Long.parseLong(member_info.huan_xin_id),member_info.nickname,member_info.user_icon);
                    hxUserInfoDao.insertOrReplace(hxUserInfo);
                    // The adapter is re-notified after the cache write; msgs itself is unchanged.
                    refresh();
                }
            }
        } catch (Exception e) {
            // Parse, number and database errors are only printed.
            e.printStackTrace();
        }
    }
}
