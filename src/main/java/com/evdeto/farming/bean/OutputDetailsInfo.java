/*
 * Serializable detail of one harvest record: receive time and receiver, weights, plant and goods
 * ids and names, grade, keeper, storage and tunnel references, and a nested RealPlantOutputInfo.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 我的生产列表详情信息
 */
public class OutputDetailsInfo implements Serializable {

    private static final long serialVersionUID = -3458444724375054786L;

    /**
     * Times here are Long values, unlike OutputInfo, which keeps recive_time as a String.
     */
    public Long recive_time;
    public String recive_name;
    /**
     * Boxed Integer, Long and Float fields are null when unset, while primitive ones default to 0,
     * so a missing plant_id reads as 0 and looks the same as a real 0.
     */
    public Float weight;
    public int plant_id;
    public String plant_name;
    public String crop_site_names;
    public Integer real_plant_id;
    public String goods_info_name;
    public Integer goods_unit;
    public Integer unit_type;
    public String unit_name;
    public int output_check;
    public String remark;
    public Integer harvest_id;
    public String image_url;
    public String goods_images_url;
    public Integer goods_id;
    public Integer level_id;
    public String level_name;
    public Integer keeper_id;
    public String keeper_name;
    public int goods_type;
    public Long plant_begin_time;
    public Long plant_end_time;
    public RealPlantOutputInfo goods_info_obj;
    public int goods_output_info;
    public Integer harvest_record_id;
    /**
     * The tare, earth and dish weights are separate nullable Floats, and nothing in this class
     * subtracts them from weight.
     */
    public Float harvest_tare_weight;
    public Float harvest_earth_weight;
    public Float harvest_dish_weight;
    public String harvest_method;
    public Float outStorageNum;
    public int insert_user;
    public Integer harvest_cars_num;
    public Float price;
    public Integer type;
    public Integer storage_room_id;
    public Integer defined_type;
    public Integer tunnel_info_id;
    public String tunnel_name;
}
