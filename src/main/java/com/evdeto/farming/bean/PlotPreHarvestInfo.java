/*
 * Carries expected-harvest ids, names and weights for one plot's crop.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlotPreHarvestInfo implements Serializable {
    /**
     * Fixed stream id; changing it breaks reading back earlier serialized copies.
     */
    private static final long serialVersionUID = 8646864849097896279L;
    //存放预计收获信息
    //goods_info_id、plant_id、unit_id、tunnel_id、real_plant_id、day_weight、week_weight、yesterday_wegiht、today_wegiht、plant_name、unit_name、tunnel_name
    public Integer goods_info_id;
    public Integer plant_id;
    public Integer unit_id;
    public Integer tunnel_id;
    public Integer real_plant_id;
    public String plant_name;
    public String unit_name;
    public String tunnel_name;
    public Float day_weight;
    public Float week_weight;
    /**
     * Text, unlike the Float weights above, so arithmetic needs parsing first.
     */
    public String yesterday_wegiht;
    public String today_wegiht;
    public Integer breed_id;

}
