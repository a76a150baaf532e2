package com.evdeto.farming.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;

@Entity
public class GroupChatMessageToTopBean {
    private long user_id;

    @Generated(hash = 773572454)
    public GroupChatMessageToTopBean(long user_id) {
        this.user_id = user_id;
    }

    @Generated(hash = 817136673)
    public GroupChatMessageToTopBean() {
    }

    public long getUser_id() {
        return this.user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
