/*
 * One equipment cost entry: an id, a name, an image and a cost.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class CostDataInstrumentInfo implements Serializable {


    private static final long serialVersionUID = -6429750220598124657L;
    public int instrumentId;
    public String instrumentName;
    public String instrumentImg;
    /**
     * A Double wrapper that is null when absent, so unboxing it for sums without a null check
     * throws NullPointerException.
     */
    public Double instrumentCost;

    /**
     * "instrumentId": , //设备ID
     "instrumentName": "",//设备名称
     "instrumentImg": "",//设备图片
     "instrumentCost": ,//设备成本
     */

}
