/*
 * One group on the ledger home page: a level name, a red-point flag and its dated goods lines.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收获账本首页账本
 */
public class HarvestBillHomeListInfo implements Serializable {

    private static final long serialVersionUID = -799807224600702832L;

    public ArrayList<HarvestAccountBookDateVoListInfo> harvestAccountBookDateVoList;
    public String levelName;//蔬菜等级
    public boolean wetherShowRedPoint;//是否显示红点
}
