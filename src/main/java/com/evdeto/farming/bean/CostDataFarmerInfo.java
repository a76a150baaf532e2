/*
 * One farm operation's cost entry: an id, a name, an image and a cost.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class CostDataFarmerInfo implements Serializable {


    private static final long serialVersionUID = 4605279095691384157L;
    public int farmerInfoId;
    public String farmerInfoName;
    public String farmerInfoImg;
    /**
     * A Double wrapper, so a missing cost stays null and must be checked before it is unboxed for
     * arithmetic.
     */
    public Double farmerInfoCost;

    /**
     * "farmerInfoId": , //农事id
     "farmerInfoName": "",//农事名称
     "farmerInfoImg": "",//农事操作图片
     "farmerInfoCost": ,//农事成本
     */

}
