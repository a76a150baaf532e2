/*
 * Holds one price level with a Float unit price, unlike the Double in GoodsLevelInfo, plus id,
 * name and insert time.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class GoodsListlevelInfo implements Serializable {

    private static final long serialVersionUID = -4149440786523003495L;
    public Float unit_price;
    public Integer goods_level_id;
    public String goods_level_name;
    public long insert_time;

}
