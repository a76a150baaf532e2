/*
 * Holds one purchase request's buyer, area, delivery, packing, time, crop, price range, spec,
 * quantity, units, remarks and related breeds.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 求购数据详情信息
 */

public class PurchaseDetails implements Serializable {

    private static final long serialVersionUID = -663654186202220591L;
    public String enterprise_name;

    public String area_name;
    public String deliver_type;
    public String packing_type;
    public String trace_type;
    public String purchase_time;

    public String plant_name;
    /**
     * Prices and purchase_num are text, so comparing or summing them needs parsing; nothing checks
     * that min_price is not above max_price.
     */
    public String max_price;
    public String min_price;
    public String breed_name;
    public String standard_name;

    public String spec;
    public String cooperate_type;
    public String purchase_num;
    public String price_unit_name;
    public String unit_name;

    public String remark;
    public String deliver_address;
    public String cycle_type;
    public String channel_enterprise_name;
    public ArrayList<OtherBreed> want_more_list;
}
