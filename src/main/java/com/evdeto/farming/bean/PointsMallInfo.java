/*
 * Holds one points-mall product: images, name, intro, parameters, market price, points cost, stock
 * counts and unit.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PointsMallInfo implements Serializable {
    private static final long serialVersionUID = 5945641221208213281L;
    public Integer points_product_info_id;
    public String product_images;
    public String name;
    public String product_intro;
    public String product_params;
    /**
     * A Double, unlike the integer points and count fields.
     */
    public Double market_price;
    public Integer product_points;
    public Integer product_num;
    public Integer surplus_num;
    public String product_unit;
}
