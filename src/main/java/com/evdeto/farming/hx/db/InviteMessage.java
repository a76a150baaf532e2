/*
 * One group notification row as DemoDBManager writes and reads it: who sent it, which group, an
 * optional reason and inviter, when it came, and which of three event kinds it is. DemoHelper
 * fills one of these per group event and saves it.
 */
package com.evdeto.farming.hx.db;

/**
 * 群通知：收到的入群邀请、入群申请的结果
 */
public class InviteMessage {
    /**
     * Row id. It stays 0 until DemoDBManager.saveMessage sets the inserted id, or until the
     * message is loaded from a row.
     */
    private int id;
    private String from;//发出通知的用户（邀请人/处理申请的人）
    /**
     * Milliseconds since the epoch; DemoHelper sets it from System.currentTimeMillis when the
     * event arrives.
     */
    private long time;
    private String reason;
    private InviteMesageStatus status;
    private String groupId;
    private String groupName;
    private String groupInviter;//邀请人

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupInviter() {
        return groupInviter;
    }

    public void setGroupInviter(String groupInviter) {
        this.groupInviter = groupInviter;
    }

    /**
     * Saved to the database by ordinal, so new constants must go at the end. Reordering the
     * constants would change the meaning of rows already stored.
     */
    public enum InviteMesageStatus {
        /** 收到入群邀请 */
        GROUPINVITATION,
        /** 入群申请被同意 */
        APPLYGROUPAGREED,
        /** 入群申请被拒绝 */
        APPLYGROUPDECLINED
    }
}
