/*
 * Connects the Hyphenate chat client to the app once init has run. It gives the chat UI nicknames
 * and avatars from the local user table and turns group events and incoming messages into app-wide
 * broadcasts that the group screens listen for. Group invitations and join results are saved
 * through InviteMessgeDao. The shared instance also holds the current user name that DemoDBManager
 * reads to pick its file, and opens four local databases, each on its first request. Broadcasts
 * are skipped until init has stored the context.
 */
package com.evdeto.farming.hx.helper;

import android.content.Context;
import android.content.Intent;

import com.evdeto.farming.bean.DaoMaster;
import com.evdeto.farming.bean.GroupChatMessageToTopBeanDao;
import com.evdeto.farming.bean.GroupInfoDao;
import com.evdeto.farming.bean.GroupIsNoticeBeanDao;
import com.evdeto.farming.bean.HxUserInfo;
import com.evdeto.farming.bean.HxUserInfoDao;
import com.evdeto.farming.hx.db.InviteMessage;
import com.evdeto.farming.hx.db.InviteMessage.InviteMesageStatus;
import com.evdeto.farming.hx.db.InviteMessgeDao;
import com.evdeto.farming.ui.GroupDetailsActivity;
import com.evdeto.farming.ui.GroupNewJoinMsgActivity;
import com.evdeto.farming.ui.fragment.GroupListFragment;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * 环信帮助类：注册群组和消息监听（转为刷新广播），为聊天界面提供用户昵称头像，并持有聊天相关的本地数据库
 */
public class DemoHelper {
    /**
     * Created on the first getInstance call; that method is synchronized so only one instance is
     * ever made.
     */
    private static DemoHelper instance;

    private Context appContext;
    /**
     * Read by DemoDBManager when it opens its file, so it must be set before the first group
     * notification is saved or listed.
     */
    private String currentUserName;

    private HxUserInfoDao userDao;
    private GroupInfoDao groupInfoDao;
    private GroupIsNoticeBeanDao noticeDao;
    private GroupChatMessageToTopBeanDao messageToTopDao;

    private DemoHelper() {
    }

    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold an activity.
        appContext = context.getApplicationContext();
        // 聊天中的昵称、头像取自本地用户表（群组也以群id存在其中）
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                long userId;
                try {
                    // Chat user names are expected to be numeric user ids: "10023" looks up user
                    // 10023, while a name like "abc" gets no profile.
                    userId = Long.parseLong(username);
                } catch (NumberFormatException e) {
                    return null;
                }
                // Looks up the single local record for that id; with no record, the chat UI gets
                // null and falls back to its own display.
                HxUserInfo info = getUserDao().queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(userId)).build().unique();
                if (info == null) {
                    return null;
                }
                EaseUser user = new EaseUser();
                user.setNick(info.getNickname());
                user.setAvatar(info.getAvatarImage());
                return user;
            }
        });
        EMClient.getInstance().groupManager().addGroupChangeListener(new MyGroupChangeListener());
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Every batch of received messages triggers a conversation list refresh; the
                // messages themselves are not read here.
                broadcast(new Intent(GroupListFragment.ACTION_REFRESH_CONVERSATION));
            }
        });
    }

    public Context getContext() {
        return appContext;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void setCurrentUserName(String username) {
        this.currentUserName = username;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    /**
     * Each DAO getter opens its own database file the first time it is called and then returns the
     * same DAO; synchronized keeps two threads from opening two sessions.
     */
    public synchronized HxUserInfoDao getUserDao() {
        if (userDao == null) {
            userDao = DaoMaster.newDevSession(appContext, "hx_user.db").getHxUserInfoDao();
        }
        return userDao;
    }

    public synchronized GroupInfoDao getGroupInfoDao() {
        if (groupInfoDao == null) {
            groupInfoDao = DaoMaster.newDevSession(appContext, "group_info.db").getGroupInfoDao();
        }
        return groupInfoDao;
    }

    public synchronized GroupIsNoticeBeanDao getNoticeDao() {
        if (noticeDao == null) {
            noticeDao = DaoMaster.newDevSession(appContext, "group_notice.db").getGroupIsNoticeBeanDao();
        }
        return noticeDao;
    }

    public synchronized GroupChatMessageToTopBeanDao getMessageToTopDao() {
        if (messageToTopDao == null) {
            messageToTopDao = DaoMaster.newDevSession(appContext, "group_message_to_top.db").getGroupChatMessageToTopBeanDao();
        }
        return messageToTopDao;
    }

    private void broadcast(Intent intent) {
        // Before init the context is null and the event is dropped instead of throwing.
        if (appContext != null) {
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * 保存群通知，并通知群通知界面刷新
     */
    private void saveInviteMessage(String from, String groupId, String groupName, String inviter, String reason,
                                   InviteMesageStatus status) {
        // The id is left unset here and filled in by saveMessage with the new row id.
        InviteMessage msg = new InviteMessage();
        msg.setFrom(from);
        msg.setGroupId(groupId);
        msg.setGroupName(groupName);
        msg.setGroupInviter(inviter);
        msg.setReason(reason);
        msg.setStatus(status);
        msg.setTime(System.currentTimeMillis());
        // Saved first and then broadcast, so the notification screen finds the new row when it
        // reloads.
        new InviteMessgeDao(appContext).saveMessage(msg);
        broadcast(new Intent(GroupNewJoinMsgActivity.ACTION_REFRESH_JOIN_MSG));
    }

    private class MyGroupChangeListener implements EMGroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            // For invitations the group id is stored as the sender, and the inviting user goes in
            // the separate inviter field.
            saveInviteMessage(groupId, groupId, groupName, inviter, reason, InviteMesageStatus.GROUPINVITATION);
        }

        @Override
        public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
            // An accepted request also asks the group list to reload; a declined one below does
            // not.
            saveInviteMessage(accepter, groupId, groupName, null, null, InviteMesageStatus.APPLYGROUPAGREED);
            broadcast(new Intent(GroupListFragment.ACTION_REFRESH_LIST));
        }

        @Override
        public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
            saveInviteMessage(decliner, groupId, groupName, null, reason, InviteMesageStatus.APPLYGROUPDECLINED);
        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            // 群列表据此在"我的群组"中找到该群并提示被请出
            Intent intent = new Intent(GroupListFragment.ACTION_USER_REMOVED);
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupName", groupName);
            broadcast(intent);
        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            // Sends the group's id and name for the destroy handling, then a plain list refresh.
            Intent intent = new Intent(GroupListFragment.ACTION_GROUP_DESTROY_REFRESH);
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupName", groupName);
            broadcast(intent);
            broadcast(new Intent(GroupListFragment.ACTION_REFRESH_LIST));
        }

        @Override
        public void onMemberJoined(String groupId, String member) {
            // Any join or exit reloads the member list; the group id is not sent, so the detail
            // screen refreshes whichever group it shows.
            broadcast(new Intent(GroupDetailsActivity.ACTION_REFRESH_MEMBER_LIST));
        }

        @Override
        public void onMemberExited(String groupId, String member) {
            broadcast(new Intent(GroupDetailsActivity.ACTION_REFRESH_MEMBER_LIST));
        }
    }
}
