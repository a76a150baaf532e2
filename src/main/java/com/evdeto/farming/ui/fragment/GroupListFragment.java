/*
 * Shows the user's own chat groups and recommended groups in an expandable list, with
 * pull-to-refresh and unread-conversation data from the Hyphenate chat SDK. onRequest resets the
 * two headers and the child lists, then asks MainActivity to run a server request; the reply comes
 * back through onHandleResponse, which fills childList, stores the owned groups locally and
 * redraws the adapter. Child index 0 always holds owned groups and index 1 recommended ones,
 * matching the header order. Four broadcast receivers, registered when the view is built and
 * unregistered in onDestroy, trigger reloads, conversation refreshes or notice dialogs.
 */
package com.evdeto.farming.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GroupListExpandableListAdapter;
import com.evdeto.farming.bean.DaoMaster;
import com.evdeto.farming.bean.DaoSession;
import com.evdeto.farming.bean.GroupInfo;
import com.evdeto.farming.bean.GroupInfoDao;
import com.evdeto.farming.bean.GroupListBean;
import com.evdeto.farming.bean.HxUserInfo;
import com.evdeto.farming.bean.HxUserInfoDao;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.ui.GroupChatActivity;
import com.evdeto.farming.ui.GroupJoinGroupActivity;
import com.evdeto.farming.ui.OnHandleResponseListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GroupListFragment extends Fragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener, OnHandleResponseListener {
    /**
     * Broadcast actions this fragment listens for; senders must use these exact strings for the
     * matching receiver to fire.
     */
    public static final String ACTION_REFRESH_LIST = "action_refresh_list";
    public static final String ACTION_USER_REMOVED = "action_user_removed";
    public static final String ACTION_GROUP_DESTROY_REFRESH = "action_group_destroy_refresh";
    public static final String ACTION_REFRESH_CONVERSATION = "action_refresh_conversation";
    public static final String TAG = "GroupListFragment";
    private PtrFrameLayout refreshFrame;
    private View headerView;
    private PinnedHeaderExpandableListView plv;
    /**
     * Header titles; position N here labels childList position N.
     */
    private ArrayList<String> groupList;
    /**
     * Parallel to groupList: index 0 owned groups, index 1 recommended groups, filled only by
     * onHandleResponse after onRequest clears it.
     */
    private ArrayList<ArrayList<GroupInfo>> childList;
    private ArrayList<GroupInfo> owwner_group_list;
    private GroupListExpandableListAdapter adapter;
    private HxUserInfoDao hxUserInfoDao;
    /**
     * The same list instance is handed to the adapter, so refreshConversation clears and refills
     * it in place rather than replacing it.
     */
    private List<EMConversation> conversationList = new ArrayList<>();
    /**
     * True while a pull-to-refresh is in flight; blocks child clicks until the response arrives or
     * the 5-second timer clears it.
     */
    private boolean isRefresh = false;
    private RefreshBroadReceiver refreshBroadReceiver;
    private UserRemovedBroadReceiver userRemovedBroadReceiver;
    private GroupDestroyBroadReceiver groupDestroyBroadReceiver;
    private RefreshConversationReceiver refreshConversationReceiver;
    /**
     * Set to 1 by RefreshBroadReceiver so onResume skips its conversation reload; refreshList puts
     * it back to 0.
     */
    private int messageRefresh = 0;
    private GroupInfoDao groupInfoDao;
    private List<EMGroup> myGroupList;

    private List<EMGroup> grouplist;

    public static GroupListFragment getInstance() {
        return new GroupListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView creates plv and refreshFrame, which setListener then wires up.
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        initView(view);
        setListener();
        getListFromDb();
        return view;
    }

    private void initView(View view) {
        // Registration uses getActivity(), so it must run while the fragment is attached;
        // onDestroy unregisters all four.
        resgistGroupReceiver();
        resgistUserReceiver();
        resgistConversationReceiver();
        resgistCustomReceiver();
        hxUserInfoDao = DemoHelper.getInstance().getUserDao();
        groupInfoDao = DemoHelper.getInstance().getGroupInfoDao();
        conversationList.addAll(loadConversationList());
        groupList = new ArrayList<>();
        plv = (PinnedHeaderExpandableListView) view.findViewById(R.id.explistview);
        refreshFrame = (PtrFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setPadding(0, DisplayUtils.dp2px(getActivity(), 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        // Pull needs 1.7x finger travel, and a refresh starts once the header is pulled to 1.2x
        // its height; with pullToRefresh false it fires on release, not mid-pull.
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Exits when not attached; the first data load only happens when the host is a
        // MainActivity, which also becomes the route for server responses.
        if (getActivity() == null) {
            return;
        }
        MainActivity activity = getParentActivity();
        if (activity != null) {
            activity.setOnHandleResponseListener(this);
            onRequest();
        }
    }

    private void setListener() {
        plv.setOnHeaderUpdateListener(this);
        plv.setOnGroupClickListener(this);
        plv.setOnChildClickListener(this);
        plv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Builds a group header view to set its arrow's rotation from the expanded state.
                View childView = adapter.getGroupView(groupPosition, true, null, plv);
                ImageView imageView = (ImageView) childView.findViewById(R.id.im_pinned_list_header_expand);
                judgeImageViewRotation(groupPosition, imageView);
            }
        });
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getGroupListFromHx();
                isRefresh = true;
                onRequest();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = false;
                    }
                }, 5000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull gesture only when the list is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View clickedView, final int groupPosition, final int childPosition, final long id) {
        // Ignores taps while there is no data or a refresh is running, since childList is being
        // rebuilt then.
        if (childList == null || childList.isEmpty() || isRefresh) {
            return false;
        }
        MainActivity activity = getParentActivity();
        if (activity != null) {


            // Owned groups open the group chat screen keyed by the group id; chatType 2 is passed
            // alongside. Recommended groups open the join screen instead.
            if (groupPosition == 0) {
                Intent intent = new Intent(activity, GroupChatActivity.class);
                intent.putExtra("userId", String.valueOf(childList.get(groupPosition).get(childPosition).getGroup_id()));
                intent.putExtra("chatType", 2);
                intent.putExtra("groupInfo", childList.get(groupPosition).get(childPosition));
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, GroupJoinGroupActivity.class);
                intent.putExtra("recommendGroupInfo", childList.get(groupPosition).get(childPosition));
                activity.startActivity(intent);
            }

            plv.setClickable(false);
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so headers cannot expand when there are no children
        // to show.
        if (childList == null || childList.size() == 0) {
            return true;
        }
        return false;
    }

    private void judgeImageViewRotation(int index, ImageView imageView) {
        // Expanded shows the arrow at 0 degrees; collapsed turns it to 270.
        if (plv.isGroupExpanded(index)) {
            imageView.setRotation(0);
        } else {
            imageView.setRotation(270);
        }
    }

    public void getGroupListFromHx() {
        // getJoinedGroupsFromServer is a blocking network call, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //需异步处理
                    grouplist = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();

                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onHandleResponse(String requestType, String response) {

    }

    @Override
    public void onHandleResponse(String requestType, String response, String extra) {
        try {
            MainActivity activity = getParentActivity();
            if (activity != null) {

                // Only this request type is handled; the reply carries both owned and recommended
                // lists.
                if ("app.get.members.joined.chatgroups".equals(requestType)) {
                    GroupListBean groupListBean = JSON.parseObject(response, GroupListBean.class);
                    if (groupListBean != null) {
                        owwner_group_list = groupListBean.group_info.owwner_group_list;//保存到数据库
                        // The local group table is replaced wholesale, so it mirrors exactly the
                        // latest owned list.
                        groupInfoDao.deleteAll();
                        groupInfoDao.insertInTx(owwner_group_list);


                        // Add order must be owned then recommended to line up with the headers set
                        // in onRequest.
                        childList.add(groupListBean.group_info.owwner_group_list);
                        childList.add(groupListBean.group_info.recommend_group_list);
                        refreshList();
                        // Runs after refreshList so the adapter already holds the new data when
                        // group 0 is expanded.
                        expandFirstItem();
                        isRefresh = false;
                        saveGroupInfoInDb();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRepeatRequest(String requestType, String response) {

    }

    public void onRequest() {
        // Clears and rebuilds both lists before the request, so a reply appends to empty lists
        // instead of duplicating old rows.
        if (groupList == null) {
            groupList = new ArrayList<>();
        } else {
            groupList.clear();
        }
        groupList.add("我的群组");
        groupList.add("推荐群组");
        if (childList == null) {
            childList = new ArrayList<>();
        } else {
            childList.clear();
        }
        MainActivity activity = getParentActivity();
        if (activity != null) {
            JSONObject param = new JSONObject();
            param.put("verify", SharedPreferenceUtil.getVerify());
            param.put("huan_xin_id", SharedPreferenceUtil.getEaseMobId());
            // The reply is delivered asynchronously to onHandleResponse through the listener set
            // in onActivityCreated.
            activity.executeRequest("app.get.members.joined.chatgroups", param.toJSONString(), false, TAG, -1);
        }
    }

    private void refreshList() {
        if (adapter == null) {
            // The first call creates the adapter over the shared lists; later calls only notify,
            // since the lists are mutated in place.
            adapter = new GroupListExpandableListAdapter(childList, groupList, getContext(), conversationList);
            plv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Ends the pull-to-refresh animation once data is shown.
        refreshFrame.refreshComplete();
        messageRefresh = 0;
    }

    /**
     * 刷新会话
     */
    public void refreshConversation() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        if (adapter == null) {
            adapter = new GroupListExpandableListAdapter(childList, groupList, getContext(), conversationList);
            plv.setAdapter(adapter);
        } else {
            // Reloads group conversations so the adapter can show fresh conversation data without
            // rebuilding the group list.
            adapter.refreshConversationList(conversationList);
        }
    }


    private void expandFirstItem() {
        // Expands the owned-groups section only when it has at least one group; childList must
        // already hold index 0.
        if (childList.get(0) != null && childList.get(0).size() > 0) {
            plv.expandGroup(0, true);
        }
    }

    private MainActivity getParentActivity() {
        if (getActivity() == null) {
            return null;
        }
        if (getActivity() instanceof MainActivity) {
            return (MainActivity) getActivity();
        }
        return null;
    }

    @Override
    public View getPinnedHeader() {
        return null;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

    }

    private void initDb() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApp.getInstance(), "hx_user.db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        DaoSession newSession = daoMaster.newSession();
        hxUserInfoDao = newSession.getHxUserInfoDao();
    }


    private void initGroupInfoDb(){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApp.getInstance(), "group_info.db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        DaoSession newSession = daoMaster.newSession();
        groupInfoDao = newSession.getGroupInfoDao();
    }

    /**
     * Upserts each owned group into the user-info table keyed by group id, so a group's name and
     * avatar can be found the same way as a user's. Existing rows are updated, missing ones
     * inserted; a failure on one row is swallowed so the loop continues.
     */
    public void saveGroupInfoInDb() {


        for (int i = 0; i < owwner_group_list.size(); i++) {
            HxUserInfo groupInfo = hxUserInfoDao.queryBuilder()
                    .where(HxUserInfoDao.Properties.UserId.eq(owwner_group_list.get(i).getGroup_id()))
                    .build()
                    .unique();
            if (groupInfo != null) {
                groupInfo.setUserId(owwner_group_list.get(i).getGroup_id());
                groupInfo.setNickname(owwner_group_list.get(i).getGroup_name());
                groupInfo.setAvatarImage(owwner_group_list.get(i).getImage_url());
                try {
                    hxUserInfoDao.update(groupInfo);
                } catch (Exception e) {

                }
            } else {
                HxUserInfo newUser = new HxUserInfo(owwner_group_list.get(i).getGroup_id(), owwner_group_list.get(i).getGroup_name(), owwner_group_list.get(i).getImage_url());
                try {
                    hxUserInfoDao.insert(newUser);
                } catch (Exception e) {

                }
            }
        }
    }


    private List<EMConversation> loadConversationList() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Locks the SDK's conversation map while iterating it, keeping other threads from changing
        // it mid-loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Keeps only group-chat conversations that hold at least one message, so
                // getLastMessage has a message to return.
                if (conversation.getAllMessages().size() != 0 && conversation
                        .getType() == EMConversation.EMConversationType.GroupChat) {
                    // Each conversation is paired with its last message time, fixing the sort key
                    // before sorting.
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage()
                            .getMsgTime(), conversation));
                }
            }
        }
        try {

            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first: for times 100 and 200, con2 is larger so compare returns 1 and the
        // 200 entry goes ahead of the 100 entry; equal times return 0.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    public void getListFromDb() {
        // Copies the SDK's current group list into myGroupList.
        List<EMGroup> groupsList = EMClient.getInstance().groupManager().getAllGroups();
        myGroupList = new ArrayList<>(groupsList);
    }

    private void resgistCustomReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_LIST);
        refreshBroadReceiver = new RefreshBroadReceiver();
        getActivity().registerReceiver(refreshBroadReceiver, intentFilter);
    }

    private void resgistUserReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_USER_REMOVED);
        userRemovedBroadReceiver = new UserRemovedBroadReceiver();
        getActivity().registerReceiver(userRemovedBroadReceiver, intentFilter);
    }

    private void resgistGroupReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GROUP_DESTROY_REFRESH);
        groupDestroyBroadReceiver = new GroupDestroyBroadReceiver();
        getActivity().registerReceiver(groupDestroyBroadReceiver, intentFilter);
    }

    private void resgistConversationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_CONVERSATION);
        refreshConversationReceiver = new RefreshConversationReceiver();
        getActivity().registerReceiver(refreshConversationReceiver, intentFilter);
    }


    @Override
    public void onFailure(String requestType, String message, String timeTag) {
        // Ends the refresh animation on failure so the header does not stay open.
        if (refreshFrame != null) refreshFrame.refreshComplete();
    }

    @Override
    public void onFailure(String requestType, String message) {
        if (refreshFrame != null) refreshFrame.refreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads conversations on every resume unless a list-refresh broadcast set the flag to 1.
        if (messageRefresh != 1) {
            refreshConversation();
            messageRefresh = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the four registrations made in initView; getActivity() must still be non-null
        // here.
        getActivity().unregisterReceiver(refreshBroadReceiver);
        getActivity().unregisterReceiver(userRemovedBroadReceiver);
        getActivity().unregisterReceiver(groupDestroyBroadReceiver);
        getActivity().unregisterReceiver(refreshConversationReceiver);
    }


    public class RefreshBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads both the server group list and the SDK joined-group list, and marks the flag
            // so the next onResume skips its conversation reload.
            messageRefresh = 1;
            onRequest();
            getGroupListFromHx();
        }

    }

    public class UserRemovedBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {


            // Both extras may be absent; groupName falls back to the stored group name below.
            String groupName = intent.getStringExtra("groupName");
            String groupId = intent.getStringExtra("groupId");

            GroupInfo groupinfo = null;
            if (childList != null && !(childList.size() == 0)) {
                if (!(childList.get(0).size() == 0)) {
                    // Searches only owned groups, comparing ids as strings; if ids repeat, the
                    // last match wins.
                    for (int i = 0; i < childList.get(0).size(); i++) {
                        if (String.valueOf(childList.get(0).get(i).getGroup_id()).equals(groupId)) {
                            groupinfo = childList.get(0).get(i);
                        }
                    }
                }
            }
            if (!(groupinfo == null)) {
                // A dialog is built only when the current user is not the group's owner.
                if (!(EMClient.getInstance().getCurrentUser().equals(groupinfo.getOwner()))) { //是群成员，并且不是管理员
                    final MyAlertDialog alertDialog = new MyAlertDialog(getActivity(), false);
                    alertDialog.setMessageViewVisibility(View.GONE);
                    alertDialog.setTitleColor("#686868");
                    alertDialog.setTitleViewSize(25);
                    alertDialog.setTitleViewPadding(30, 0, 30, 40);
                    if (groupName != null) {
                        alertDialog.setTitle("您已被请出" + groupName);
                    } else {
                        alertDialog.setTitle("您已被请出" + groupinfo.getGroup_name());
                    }
                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }

        }

    }

    public class GroupDestroyBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String groupName = intent.getStringExtra("groupName");
            // The title is built from the groupName extra as given, even when that extra is
            // missing.
            final MyAlertDialog alertDialog = new MyAlertDialog(getActivity(), false);
            alertDialog.setMessageViewVisibility(View.GONE);
            alertDialog.setTitleColor("#686868");
            alertDialog.setTitleViewSize(25);
            alertDialog.setTitleViewPadding(30, 0, 30, 40);
            alertDialog.setTitle(groupName + "已被删除");
            alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        }
    }

    public class RefreshConversationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Reloads and re-sorts group conversations whenever this broadcast arrives.
            refreshConversation();
        }
    }


}
