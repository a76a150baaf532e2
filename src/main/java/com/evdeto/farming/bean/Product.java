/*
 * Holds a crop's id, name, image address, middle price and price ratio.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class Product implements Serializable {
    private static final long serialVersionUID = 1L;
    public int plant_id;
    public String plant_name;
    public String plant_img_url;
    public Float middle_price;
    public Float prices_ratio;
}
