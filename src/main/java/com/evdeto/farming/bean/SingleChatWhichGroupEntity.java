/*
 * greenDAO entity recording which group a one-to-one chat partner came from. It is keyed by user
 * id, so there is one row per user, and a plain insert for the same id conflicts on the primary
 * key.
 */
package com.evdeto.farming.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 单聊对象来自哪个群
 */
@Entity
public class SingleChatWhichGroupEntity {
    @Id
    private long userId;
    private String groupName;

    public SingleChatWhichGroupEntity(long userId, String groupName) {
        this.userId = userId;
        this.groupName = groupName;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
