/*
 * Group record used both as a Serializable object and as a greenDAO entity that GroupInfoDao maps
 * to the GROUP_INFO table, one field per column. group_id is the @Id and a primitive long, so
 * every instance has a key, which is 0 if never set. The all-fields constructor is what
 * GroupInfoDao.readEntity calls, with arguments in column order. The setters serve the other
 * readEntity overload and updateKeyAfterInsert.
 */
package com.evdeto.farming.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * 群组信息（我的群组/推荐群组），本地缓存我的群组
 */
@Entity
public class GroupInfo implements Serializable {

    /**
     * A fixed id, so serialized GroupInfo objects can be read back as long as this value stays the
     * same.
     */
    private static final long serialVersionUID = 2736405915838512384L;

    /**
     * A primitive long key is never null; it is stored in the _id INTEGER PRIMARY KEY column, so
     * two objects with the same group_id refer to the same row.
     */
    @Id
    private long group_id;//群id
    private String group_name;//群名字
    private String image_url;//群图片
    private String owner;//群主环信id
    /**
     * Integer rather than int, so a missing value is stored as SQL NULL; GroupInfoDao skips
     * binding null ones.
     */
    private Integer group_publics;//群公开类型
    private Integer publics;//群公开类型
    private String type_name;//群类型名称
    /**
     * The member count is kept as text, not as a number.
     */
    private String affiliations_count;//群成员数
    private String group_notice;//群公告
    private String owner_icon;//群主头像
    private String owner_name;//群主名字

    /**
     * Parameter order matches column indexes 0 to 10 as read in GroupInfoDao.readEntity;
     * reordering it would put values into the wrong fields.
     */
    public GroupInfo(long group_id, String group_name, String image_url, String owner, Integer group_publics,
                     Integer publics, String type_name, String affiliations_count, String group_notice,
                     String owner_icon, String owner_name) {
        this.group_id = group_id;
        this.group_name = group_name;
        this.image_url = image_url;
        this.owner = owner;
        this.group_publics = group_publics;
        this.publics = publics;
        this.type_name = type_name;
        this.affiliations_count = affiliations_count;
        this.group_notice = group_notice;
        this.owner_icon = owner_icon;
        this.owner_name = owner_name;
    }

    /**
     * Leaves group_id at 0 and every other field null until the setters run.
     */
    public GroupInfo() {
    }

    public long getGroup_id() {
        return this.group_id;
    }

    /**
     * Also called by GroupInfoDao.updateKeyAfterInsert with the new row id.
     */
    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return this.group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getImage_url() {
        return this.image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Integer getGroup_publics() {
        return this.group_publics;
    }

    public void setGroup_publics(Integer group_publics) {
        this.group_publics = group_publics;
    }

    public Integer getPublics() {
        return this.publics;
    }

    public void setPublics(Integer publics) {
        this.publics = publics;
    }

    public String getType_name() {
        return this.type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getAffiliations_count() {
        return this.affiliations_count;
    }

    public void setAffiliations_count(String affiliations_count) {
        this.affiliations_count = affiliations_count;
    }

    public String getGroup_notice() {
        return this.group_notice;
    }

    public void setGroup_notice(String group_notice) {
        this.group_notice = group_notice;
    }

    public String getOwner_icon() {
        return this.owner_icon;
    }

    public void setOwner_icon(String owner_icon) {
        this.owner_icon = owner_icon;
    }

    public String getOwner_name() {
        return this.owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }
}
