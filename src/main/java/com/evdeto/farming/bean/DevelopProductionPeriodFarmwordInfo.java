package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * develop 开发
 * 从农作物开发方案中获得 农事操作方法时所使用的结构体
 * 根据时间段获得操作方法列表
 * 根据时间段获得操作方法列表价格自定义农事功能
 */

public class DevelopProductionPeriodFarmwordInfo implements Serializable {
    private static final long serialVersionUID = -332399084693165233L;

    public String farmingPushId; //农事推送ID
    public String farmingPushName; //农事推送名称
    public String farmingDemand; //农事推送工作内容
    public String operateTime; //计划时间
    /**
     * The type and creation codes are strings, so compare against "0", "1" and "2" as text, not
     * ints.
     */
    public String operateType; //操作类型 0:农事操作,1:肥料信息,2:农药信息
    public String isCreate; //是否已创建 0:未创建,1:已创建
    /**
     * Not initialized here, so this stays null unless filled.
     */
    public ArrayList<DevelopProductionFarmMethodPlan> createFarmingPushIdArr; //创建任务
}
