/*
 * Gives the chat code one place to save and list group notifications and to store their unread
 * count, and holds the table and column names that DemoDBManager uses to build and query its
 * tables. Each method just forwards to the shared DemoDBManager.
 */
package com.evdeto.farming.hx.db;

import android.content.Context;

import java.util.List;

/**
 * 群通知表的访问入口
 */
public class InviteMessgeDao {
    /**
     * These names are package-private; only DemoDBManager uses them, to create, fill and query the
     * tables.
     */
    static final String TABLE_NAME = "new_friends_msgs";
    static final String COLUMN_NAME_ID = "id";
    static final String COLUMN_NAME_FROM = "username";
    static final String COLUMN_NAME_GROUP_ID = "groupid";
    static final String COLUMN_NAME_GROUP_NAME = "groupname";
    static final String COLUMN_NAME_TIME = "time";
    static final String COLUMN_NAME_REASON = "reason";
    static final String COLUMN_NAME_STATUS = "status";
    static final String COLUMN_NAME_GROUPINVITER = "groupinviter";

    static final String UNREAD_TABLE_NAME = "unread_msg_count";
    /**
     * Always written as 1 by DemoDBManager, which keeps the unread table to a single row.
     */
    static final String COLUMN_NAME_UNREAD_ID = "id";
    static final String COLUMN_NAME_UNREAD_MSG_COUNT = "count";

    /**
     * The context is not kept. Every instance forwards to the same DemoDBManager, so callers can
     * create a new one for each call.
     */
    public InviteMessgeDao(Context context) {
    }

    /**
     * 保存一条群通知
     */
    public Integer saveMessage(InviteMessage message) {
        return DemoDBManager.getInstance().saveMessage(message);
    }

    /**
     * 全部群通知，新的在前
     */
    public List<InviteMessage> getMessagesList() {
        return DemoDBManager.getInstance().getMessagesList();
    }

    /**
     * 保存未读群通知数
     */
    public void saveUnreadMessageCount(int count) {
        DemoDBManager.getInstance().setUnreadNotifyCount(count);
    }
}
