/*
 * Holds one planting's crop, dates, growth period, pricing, chart text and output lists.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Declares no serialVersionUID, so adding or removing a field changes the derived id and breaks
 * reading earlier serialized copies.
 */
public class PlotRealPlantInfo implements Serializable {
    //Type:plant_name,breed_name,plant_id,sum_day
    public String plant_name;
    public String breed_name;
    public Integer plant_id;
    public Integer sum_day;
    public Integer real_plant_id;
    public Long plant_begin_time;
    public Long plant_end_time;
    public String unit_name;

    public String period_name;
    public Integer alreay_plant_days;
    public String initial_period_name;
    public Integer goods_info_id;
    public Integer unit_type;
    public Float price;
    public String plant_image;
    public Integer goods_unit;
    public Double cropArea;
    public String plant_chart;
    public String humiture_chart;
    public String health_chart;
    /**
     * A primitive, so unset reads 0; the boxed fields read null.
     */
    public int goods_output_info;
    public ArrayList<GoodsLevelInfo> goods_level_array;
    public ArrayList<RealPlantOutputInfo> goods_info_array;
}
