/*
 * Serializable detail of one purchase entry and its quote. Every scalar field is a String, prices
 * and quantities included, and want_more_list holds further requested breeds as OtherBreed items.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的采购列表详情
 */

public class MyofferDetails implements Serializable {

    private static final long serialVersionUID = 3698536581123687251L;

    public String breed_name;
    /**
     * Quantities, prices and times are stored as text, so any arithmetic or comparison first needs
     * parsing and must cope with null or non-numeric values.
     */
    public String purchase_num;
    public String purchase_remark;
    public String quote_price;
    public String quote_remark;
    public String plant_name;
    public String standard_name;
    public String price_unit_name;
    public String unit_name;
    public String spec;

    public String deliver_type;
    public String deliver_address;
    public String quote_time;
    public String max_price;
    public String min_price;
    public String enterprise_name;
    public String publish_time;
    public String purchase_time;
    public String area_name;
    public String cooperate_type;
    public String packing_type;
    public String trace_type;
    public String cycle_type;

    /**
     * May be null or empty when no other breeds are listed.
     */
    public ArrayList<OtherBreed> want_more_list;

}
