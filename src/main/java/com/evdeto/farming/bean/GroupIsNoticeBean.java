/*
 * greenDAO entity that marks a group or one-to-one chat partner as muted just by having a row. The
 * id is its only column, so a row carries no other data.
 */
package com.evdeto.farming.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 消息免打扰：有此记录的群（或单聊对象）不提醒新消息
 */
@Entity
public class GroupIsNoticeBean {
    @Id
    private long groupId;

    public GroupIsNoticeBean(long groupId) {
        this.groupId = groupId;
    }

    public GroupIsNoticeBean() {
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
