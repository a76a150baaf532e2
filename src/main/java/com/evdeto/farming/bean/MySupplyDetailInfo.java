/*
 * Serializable detail of one supply record: a min and max price pair, plant, breed and product
 * names, supply, sold and surplus quantities, and a list of image strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的供货列表详情信息实体类
 */

public class MySupplyDetailInfo implements Serializable {

    /**
     * Fixed version id; if it changes, instances serialized with the old value no longer
     * deserialize.
     */
    private static final long serialVersionUID = -4784260784865816358L;

    /**
     * Prices and quantities are boxed Doubles that stay null when unset, so unboxing them in
     * double arithmetic throws NullPointerException.
     */
    public Double max_price;
    public Double min_price;
    public String plant_name;
    public String description;
    public String product_record_name;
    public String breed_name;
    public String prd_name;
    public String standard_name;
    public String unit_name;
    public int sale_product_info_id;
    public String supply_date;
    public Double supply_num;
    public Double sale_num;
    public ArrayList<String> product_image;
    public int has_spot;
    public Double surplus_num;
    public String specs;

}
