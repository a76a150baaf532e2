/*
 * One goods line of the harvest ledger home view, listed under HarvestBillHomeListInfo; its boxed
 * fields stay null when absent.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 收获账本按日期的条目
 */
public class HarvestAccountBookDateVoListInfo implements Serializable {

    private static final long serialVersionUID = 1374794857528371302L;
    public Integer goodsInfoId;
    public String goodsInfoName;
    public String levelName;
    public String packingImagesUrl;
    public Integer level;
    public Double weight;
    public Double cost;
    public Integer goodsUnit;
    public String goodsUnitName;
    /**
     * Primitive, so it reads 0 when not set.
     */
    public int indexNum;





}
