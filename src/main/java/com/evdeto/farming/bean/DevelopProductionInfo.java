/*
 * Serializable crop development record: crop, breed and tunnel names, period and date strings,
 * plus four lists for push groups, planting years, period plans and custom pushes.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * develop 开发作物
 */

public class DevelopProductionInfo implements Serializable{
    private static final long serialVersionUID = -8692769936390805446L;

    public String plantName; //作物类型名称
    public String breedName; //品种名称
    public String plantImg; //作物图片地址
    public String plantPeriodInfoName; //作物开发时段周期名称
    public String plantPeriodInfoId; //作物开发时段周期ID
    /**
     * Start and end times and the day count are kept as strings and are not parsed here.
     */
    public String plantBeginTime; //作物开发开始时间
    public String plantEndTime; //作物开发结束时间
    public String tunnelName; //大棚名称
    public String days; // 天数
    public ArrayList<FarmingPushGroupInfo> farmingPushGroupArr; //农事推送分组名称
    public ArrayList<RealPlantYearInfo> realPlantYearArr; //种植年份
    public ArrayList<DevelopProductionPeriodInfo> periodInfoArr; //农作物开发方案
    public ArrayList<DevelopProductionFarmMethodPlan> customFarmingArr; //自定义农事推送方案

}
