/*
 * Holds one output product of a planting: name, grade list, ids, units, types and site names.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RealPlantOutputInfo implements Serializable {
    private static final long serialVersionUID = 4261934583397493940L;
    public String output_crop_name;
    public ArrayList<GoodsLevelInfo> goods_level_array;
    /**
     * All numeric fields are primitive ints, so unset values read 0.
     */
    public int plant_id;
    public int goods_info_id;
    public int unit_type;
    public int goods_type_info;
    public int goods_unit;
    public String unit_name;
    public String crop_site_names;
    public int unit_id;
    public int goods_type;
    public String goods_info_name;
}
