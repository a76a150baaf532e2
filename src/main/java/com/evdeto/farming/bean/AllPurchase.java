/*
 * One purchase listing with product, enterprise, price range and timing fields. Only purchase_id
 * and weight are numeric; prices, quantity and times are strings and need parsing before any
 * arithmetic.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class AllPurchase implements Serializable {

    private static final long serialVersionUID = 2233063328751250328L;

    public int purchase_id;
    public int weight;//重量
    public String unit_name;//标准名称（产品名称）
    public String price_unit_name;//价格单位
    public String purchase_time;
    public String purchase_num;
    public String price;
    public String enterprise_name;
    public String max_price;
    public String min_price;
    public String publish_time;
    public String plant_name;
    public String standard_name;
    public String plant_image;


}
