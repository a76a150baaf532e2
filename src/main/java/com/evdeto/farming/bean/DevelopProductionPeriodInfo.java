/*
 * Serializable plan for one period: its ID, sort index and name, the standard farming pushes in
 * that period and its custom farming entries.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * develop 开发
 * 某个时间段的开发方案和自定义方案
 * 根据时间段获得某个时间段的开发方案和自定义方案
 */

public class DevelopProductionPeriodInfo implements Serializable {
    private static final long serialVersionUID = -4049955268495158643L;

    public String periodId; //推送主键ID
    public String indexNum; //排列索引
    public String name; //推送名称
    public ArrayList<DevelopProductionPeriodFarmwordInfo> plantPeriodFarmingPushArr; //农作物开发时段农事信息
    public ArrayList<DevelopProductionFarmMethodPlan> customFarmingArr; //自定义周期列表
}
