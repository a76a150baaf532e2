package com.evdeto.farming.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ExpertTypeEntity {
    @Id
    private Long userId;

    private String expertType;

    @Generated(hash = 1505287030)
    public ExpertTypeEntity(Long userId, String expertType) {
        this.userId = userId;
        this.expertType = expertType;
    }

    @Generated(hash = 288601178)
    public ExpertTypeEntity() {
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getExpertType() {
        return this.expertType;
    }

    public void setExpertType(String expertType) {
        this.expertType = expertType;
    }

}
