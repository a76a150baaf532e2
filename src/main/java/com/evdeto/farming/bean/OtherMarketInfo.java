/*
 * Serializable market record for one breed, with the id, name and middle price as strings and
 * prices_ratio as a float.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 某个品种对应的初始市场信息
 */

public class OtherMarketInfo implements Serializable {

    private static final long serialVersionUID = 5041405213109176538L;

    public String market_info_id;
    public String market_name;
    public String middle_price;
    public float prices_ratio;
}
