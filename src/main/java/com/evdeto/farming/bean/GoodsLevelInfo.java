/*
 * Holds one price level's nullable id, name and Double unit price.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class GoodsLevelInfo implements Serializable {

    private static final long serialVersionUID = -4237995882936870983L;
    public Integer goods_level_id;
    public String name;
    public Double unit_price;

}
