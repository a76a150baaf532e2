/*
 * Serializable summary of one supply entry; unlike MySupplyDetailInfo, it keeps product_image as a
 * single String rather than a list.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 我的供货列表信息实体类
 */

public class MySupplyInfo implements Serializable {

    private static final long serialVersionUID = 346110780467484891L;

    /**
     * Prices and supply_num are boxed and may be null, while the int fields default to 0 when
     * never set.
     */
    public Double max_price;
    public int sale_product_info_id;
    public Double min_price;
    public String prd_name;
    public String product_image;
    public String standard_name;
    public String supply_date;
    public Double supply_num;
    public String unit_name;
    public String publish_time;
    public int has_spot;
}
