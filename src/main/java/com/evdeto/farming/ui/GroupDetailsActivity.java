/*
 * Shows one chat group's details: avatar, name, notice, a member grid, a per-group mute switch,
 * and actions to open the featured-content screen or leave the group. onCreate reads the group
 * from the intent, sets up the notice DAO before the views because initView queries it, registers
 * a receiver, fills the header and requests the member list from the server. The member response
 * is kept in group_members_list and copied, at most 40 at first, into expandList, which the grid
 * adapter displays; each member is also saved to the local user table. The mute switch is
 * persisted as the presence or absence of a row keyed by the group id. A broadcast with
 * ACTION_REFRESH_MEMBER_LIST triggers a fresh member request until onDestroy unregisters the
 * receiver.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GroupMemberListAdapter;
import com.evdeto.farming.bean.GroupInfo;
import com.evdeto.farming.bean.GroupIsNoticeBean;
import com.evdeto.farming.bean.GroupIsNoticeBeanDao;
import com.evdeto.farming.bean.GroupMembersListBean;
import com.evdeto.farming.bean.GroupMembersListInfo;
import com.evdeto.farming.bean.HxUserInfo;
import com.evdeto.farming.bean.HxUserInfoDao;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GroupDetailsActivity";
    private String groupId;
    private Button btn_exit_grp;
    private TextView tv_group_detail_name, tv_group_detail_bulletin, tv_group_details_person_num , tv_expand_gv;
    private LinearLayout ll_group_detail_essence,ll_expand_gv;
    private GroupInfo groupInfo;
    private EaseSwitchButton sbtn_switch_no_notice;
    private HxUserInfoDao hxUserInfoDao;// 用户数据库Dao
    private GroupIsNoticeBeanDao groupIsNoticeBeanDao;
    private ImageView iv_group_detail_avatar;
    /**
     * Row from the notice table for this group; non-null means the switch is open. It is reused
     * and rewritten when the switch is turned on.
     */
    private GroupIsNoticeBean groupIsNoticeBean;
    /**
     * Full member list from the last response. Grid positions index into it, which works because
     * expandList is always a prefix of it.
     */
    private List<GroupMembersListInfo> group_members_list;
    private EaseExpandGridView group_detail_gridview;
    /**
     * Members actually shown. The adapter keeps this same list object, so it is cleared and
     * refilled rather than replaced.
     */
    private List<GroupMembersListInfo> expandList;
    private GroupMemberListAdapter adapter;

    private DisplayImageOptions options;
    private RefreshMemberBroadReceiver refreshMemberBroadReceiver;
    /**
     * Broadcast action that makes an open details screen reload its members.
     */
    public static final String ACTION_REFRESH_MEMBER_LIST = "action_refresh_member_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_details);
        // When the caller passes no GroupInfo, a request for it by groupId is started.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        groupId = getIntent().getStringExtra("groupId");
        if (groupInfo == null) {
            getGroupInfo();
        }
        // initDb must run before initView, which queries groupIsNoticeBeanDao.
        initDb();
        initView();
        resgistCustomReceiver();
        fillData();
        onRequestMembers();
        setListener();

    }

    private void initView() {
        hxUserInfoDao = DemoHelper.getInstance().getUserDao();
        groupIsNoticeBean = new GroupIsNoticeBean();
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_group_detail_avatar = (ImageView) findViewById(R.id.iv_group_detail_avatar);
        group_detail_gridview = (EaseExpandGridView) findViewById(R.id.group_detail_gridview);
        tv_group_details_person_num = (TextView) findViewById(R.id.tv_group_details_person_num);
        tv_group_detail_name = (TextView) findViewById(R.id.tv_group_detail_name);
        tv_expand_gv = (TextView) findViewById(R.id.tv_expand_gv);
        ll_group_detail_essence = (LinearLayout) findViewById(R.id.ll_group_detail_essence);
        ll_expand_gv = (LinearLayout) findViewById(R.id.ll_expand_gv);
        tv_group_detail_bulletin = (TextView) findViewById(R.id.tv_group_detail_bulletin);
        btn_exit_grp = (Button) findViewById(R.id.btn_exit_grp);
        sbtn_switch_no_notice = (EaseSwitchButton) findViewById(R.id.sbtn_switch_no_notice);
        // Loading, empty-URI and failure cases all show the default group icon. Images are cached
        // in memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ease_group_icon)
                .showImageForEmptyUri(R.drawable.ease_group_icon)
                .showImageOnFail(R.drawable.ease_group_icon).cacheInMemory(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // unique() returns the single matching row or null. A row for this group id is what marks
        // the switch as open.
        groupIsNoticeBean = groupIsNoticeBeanDao.queryBuilder().where(GroupIsNoticeBeanDao.Properties.GroupId.eq(groupInfo.getGroup_id())).build().unique();
        if (groupIsNoticeBean != null) {
            sbtn_switch_no_notice.openSwitch();
        }
    }

    private void fillData() {
        if (null != groupInfo) {
            setCustomTitle(groupInfo.getGroup_name());
            imageLoader.displayImage(groupInfo.getImage_url(), iv_group_detail_avatar, options);
            tv_group_detail_name.setText(groupInfo.getGroup_name());
            tv_group_detail_bulletin.setText(groupInfo.getGroup_notice());
        }
    }

    // 通过group_id获取指定群组的详细信息
    private void getGroupInfo() {
        // The request body holds the id wrapped in a one-element group_ids array plus the stored
        // verify token.
        JSONObject jsonObject = new JSONObject();
        JSONArray ja = new JSONArray();
        ja.add(groupId);
        try {
            jsonObject.put("group_ids", ja);
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        } catch (Exception e) {
            e.printStackTrace();
        }
        executeRequest("app.get.group.info.by.group.id", jsonObject.toJSONString(), false);
    }

    private void setListener() {
        btn_exit_grp.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        sbtn_switch_no_notice.setOnClickListener(this);
        ll_group_detail_essence.setOnClickListener(this);
        ll_expand_gv.setOnClickListener(this);
        group_detail_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (groupInfo != null) {
                    // A member's details open unless all three of these hold: the group's publics
                    // equals 1, the current user is not the owner, and the tapped member is not
                    // the owner. For example, in a group with publics 1 a non-owner can open only
                    // the owner's details, while the owner can open anyone's. position indexes
                    // group_members_list, which matches the grid because the grid shows a prefix
                    // of it.
                    if (!(groupInfo.getPublics() == 1 && !EMClient.getInstance().getCurrentUser().equals(groupInfo.getOwner()) && !group_members_list.get(position).huan_xin_id.equals(groupInfo.getOwner()))) {
                        Intent intent = new Intent(GroupDetailsActivity.this, GroupMemberDetailsActivity.class);
                        intent.putExtra("user_id",group_members_list.get(position).huan_xin_id);
                        intent.putExtra("whichGroup", groupInfo.getGroup_name());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    // 获取群成员列表 app.expert.get.group.members
    public void onRequestMembers() {
        JSONObject jsonObject = new JSONObject();
        // The id is sent as a string, and the reply is handled in onHandleResponse under the same
        // service name.
        jsonObject.put("group_id", String.valueOf(groupInfo.getGroup_id()));
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.expert.get.group.members",jsonObject.toJSONString(),false);
    }

    @Override
    public void onHandleResponse(String serviceName, String response) {
        super.onHandleResponse(serviceName, response);
        try {
            if ("app.expert.get.group.members".equals(serviceName)) {
                GroupMembersListBean bean = JSON.parseObject(response, GroupMembersListBean.class);
                if (null != bean) {
                    // The list is created once and then reused, so the adapter that was given this
                    // list sees the new contents.
                    if(null==expandList){
                        expandList = new ArrayList<GroupMembersListInfo>();
                    }else{
                        expandList.clear();
                    }
                    group_members_list = bean.group_members_list;
                    // The header shows the full member count even when only part of the list is
                    // displayed.
                    tv_group_details_person_num.setText("全部群成员（" + group_members_list.size() + "）");
                    // With more than 40 members only the first 40 are shown and the expand row
                    // appears. For example, 55 members shows 40 plus the row, while exactly 40
                    // shows all of them and hides it.
                    if(group_members_list.size() > 40){
                        ll_expand_gv.setVisibility(View.VISIBLE);
                        expandList.addAll(group_members_list.subList(0,40));
                    }else{
                        ll_expand_gv.setVisibility(View.GONE);
                        expandList.addAll(group_members_list);
                    }
                    refreshList();
                    //群成员信息存本地数据库
                    savaMemeberInfo();
                }
            }
        } catch (Exception e) {
            // Any parse or storage error, including one thrown part way through saving members, is
            // only logged. Members after the failing one are then not saved.
            L.e(TAG, e.toString());
        }
    }

    /**
     * 存储群成员数据
     */
    public void savaMemeberInfo() {
        // Nothing is stored for an empty member list.
        if (0 == group_members_list.size()) {
            return;
        }else {
            for (int i = 0; i < group_members_list.size(); i++) {
                // The member's huan_xin_id, parsed as a long, is the user key. A non-numeric id
                // throws NumberFormatException, which the caller's catch logs.
                HxUserInfo info = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(group_members_list.get(i).huan_xin_id))).build().unique();
                if(null!=info){
                    info.setUserId(Long.parseLong(group_members_list.get(i).huan_xin_id));
                    // The phone number stands in as the nickname when the member has none, and the
                    // existing row is updated in place.
                    info.setNickname(group_members_list.get(i).nickname == null?group_members_list.get(i).phone : group_members_list.get(i).nickname);
                    info.setAvatarImage(group_members_list.get(i).user_icon);
                    hxUserInfoDao.update(info);
                }else {
                    // Members not yet stored get a new row, with the same nickname fallback.
                    HxUserInfo hxUserInfo = new HxUserInfo(Long.parseLong(group_members_list.get(i).huan_xin_id), group_members_list.get(i).nickname == null?group_members_list.get(i).phone : group_members_list.get(i).nickname, group_members_list.get(i).user_icon);
                    hxUserInfoDao.insert(hxUserInfo);
                }

            }
        }

    }


    /**
     * 圈子成员
     */
    public void refreshList() {
        // The adapter is built once around expandList. Later calls only notify it, because the
        // list object stays the same.
        if(null==adapter){
            adapter = new GroupMemberListAdapter(this, R.layout.group_detail_grid_item, expandList, imageLoader);
            group_detail_gridview.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    private void initDb() {
        groupIsNoticeBeanDao = DemoHelper.getInstance().getNoticeDao();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit_grp:
                // Leaving is offered only with a network connection; otherwise a short toast is
                // shown.
                if (NetUtil.checkNet(this)) {
                    MyAlertDialog alertDialog = new MyAlertDialog(this, false);
                    alertDialog.setMessageViewVisibility(View.GONE);
                    alertDialog.setTitleColor("#686868");
                    alertDialog.setTitleViewSize(25f);
                    alertDialog.setTitleViewPadding(30, 0, 30, 40);
                    alertDialog.setTitle("您确定要退出“" + groupInfo.getGroup_name() + "”群组吗？");
                    alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A group text message announcing the exit is sent first. It carries a
                            // notifyType attribute plus the sender's id and nickname.
                            EMMessage message = EMMessage.createTxtSendMessage(SharedPreferenceUtil.getNickname() + "退出了群聊", groupId);
                            message.setAttribute("notifyType","notifyType");
                            message.setChatType(EMMessage.ChatType.GroupChat);
                            message.setAttribute("userId", SharedPreferenceUtil.getEaseMobId());
                            message.setAttribute("nickname", SharedPreferenceUtil.getNickname());
                            EMClient.getInstance().chatManager().sendMessage(message);
                            // leaveGroup blocks and may throw HyphenateException, so it runs on
                            // its own thread. A failure there is only printed, and the screen
                            // closes regardless.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        EMClient.getInstance().groupManager().leaveGroup(groupId);
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            alertDialog.dismiss();
                            Intent intent = new Intent();
                            // Broadcasts action_refresh_list, then returns to MainActivity.
                            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                            // MainActivity from the back stack.
                            intent.setAction("action_refresh_list");
                            sendBroadcast(intent);
                            Intent intentM = new Intent(GroupDetailsActivity.this, MainActivity.class);
                            intentM.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentM);
                            GroupDetailsActivity.this.finish();
                        }
                    });
                } else {
                    T.showShort(this, "暂无网络");
                }
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.ll_group_detail_essence:
                if (NetUtil.checkNet(this)) {
                    Intent intent = new Intent(this, GroupDetailEssenceActivity.class);
                    // The essence screen receives the id under the key group_id.
                    intent.putExtra("group_id", groupId);
                    startActivity(intent);
                } else {
                    T.showShort(this, "暂无网络");
                }
                break;
            case R.id.sbtn_switch_no_notice:
                // Turning the switch off deletes the row by group id. Turning it on inserts or
                // replaces a row holding that id, so repeated toggles never leave duplicates.
                if (sbtn_switch_no_notice.isSwitchOpen()) {
                    sbtn_switch_no_notice.closeSwitch();
                    groupIsNoticeBeanDao.deleteByKey(groupInfo.getGroup_id());
                } else {
                    sbtn_switch_no_notice.openSwitch();
                    if (null == groupIsNoticeBean) {
                        groupIsNoticeBean = new GroupIsNoticeBean();
                    }
                    groupIsNoticeBean.setGroupId(groupInfo.getGroup_id());
                    groupIsNoticeBeanDao.insertOrReplace(groupIsNoticeBean);
                }
                break;
            case R.id.ll_expand_gv:
                // The label holds the toggle state. This row is only visible when there are more
                // than 40 members, so subList(0, 40) stays in range when collapsing.
                if("查看全部群成员".equals(tv_expand_gv.getText().toString())){
                    expandList.clear();
                    expandList.addAll(group_members_list);
                    tv_expand_gv.setText("收起");
                    Drawable drawable= getResources().getDrawable(R.drawable.spread_on);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first; otherwise it would be drawn with empty bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_expand_gv.setCompoundDrawables(null, null, null, drawable);
                    adapter.refreshList(expandList);
                }else{
                    expandList.clear();
                    expandList.addAll(group_members_list.subList(0,40));
                    tv_expand_gv.setText("查看全部群成员");
                    Drawable drawable= getResources().getDrawable(R.drawable.spread_off);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_expand_gv.setCompoundDrawables(null, null, null, drawable);
                    adapter.refreshList(expandList);
                }
                break;
        }

    }

    private void resgistCustomReceiver() {
        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction(ACTION_REFRESH_MEMBER_LIST);
        refreshMemberBroadReceiver = new RefreshMemberBroadReceiver();
        // Registered in onCreate and unregistered in onDestroy, so refresh broadcasts are received
        // only while this screen exists.
        registerReceiver(refreshMemberBroadReceiver, inFilter);
    }

    public class RefreshMemberBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh re-requests the members, and the response rebuilds expandList and the
            // grid.
            GroupDetailsActivity.this.onRequestMembers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshMemberBroadReceiver);
    }
}
