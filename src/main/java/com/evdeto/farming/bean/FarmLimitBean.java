/*
 * Wraps one FarmLimitInfo under farm_num.
 */
package com.evdeto.farming.bean;

public class FarmLimitBean extends BaseBean {
    public FarmLimitInfo farm_num;
}
