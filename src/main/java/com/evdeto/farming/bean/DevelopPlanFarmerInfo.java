package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * develop 开发 新建自定义农事推送 选择推送农户
 */

public class DevelopPlanFarmerInfo implements Serializable{

    private static final long serialVersionUID = -3188397156843139281L;
    public String farmerImg; //头像
    /**
     * The selection flag is a string, not a boolean, so compare its text.
     */
    public String isSelected; //是否选中
    public String farmerInfoId; //农户ID
    public String farmerName; //姓名
}
