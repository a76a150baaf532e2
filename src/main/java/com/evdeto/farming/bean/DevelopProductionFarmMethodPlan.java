package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * develop 开发 新建标准农事推送方案 开发作物
 */

public class DevelopProductionFarmMethodPlan implements Serializable {

    private static final long serialVersionUID = -2643398617170617842L;
    public String id; //标准农事推送ID
    public String name; //标准农事推送名称
    public String operateTime; //计划时间
    /**
     * isCreate and isPush are string flags, so compare them as text, not as booleans.
     */
    public String isCreate; //是否已创建
    public String isPush; //是否需要推送
    public String farmingDemand; //农事需求
}
