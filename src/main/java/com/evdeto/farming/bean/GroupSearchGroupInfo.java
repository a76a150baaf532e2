package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 搜索到的群聊信息
 */
public class GroupSearchGroupInfo implements Serializable {

    private static final long serialVersionUID = 3111940228118707874L;


    public String user_id;//创建人id


    public String group_notice;//群公告

    public String group_id;//群id

    /**
     * The count is text, so arithmetic needs parsing first; type_id below is an int that reads 0
     * when unset.
     */
    public String affiliations_count;//群成员数

    public String group_name;//群名字

    public String owner_name;//群主名字

    public String owner_remark;//群简介

    public String owner_icon;//群主头像

    public String owner_authentication_type;//是否认证

    public String type_name;//群类型名称

    public String owner;//群主

    public int type_id;//群类型id

    public String expert_id;//专家id

    public String group_publics;

    public String image_url;//群图片

}
