package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * develop 开发 自定义农事推送结构体
 */

public class CustomFarmingInfo implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6266909835065026927L;

    public String id; //自定义农事推送ID
    public String name; //自定义农事推送名称
    public String operateTime; //计划时间
    public String farmingDemand; //农事推送工作内容
}
