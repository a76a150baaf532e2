package com.evdeto.farming.bean;

/**
 * develop 开发 开发作物
 */

public class DevelopProductionBean extends BaseBean {
    //开发对象
    public DevelopProductionInfo realPlantPeriodInfo;
}
