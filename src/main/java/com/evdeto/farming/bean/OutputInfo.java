/*
 * Serializable list row for one harvest record; unlike OutputDetailsInfo, it holds recive_time as
 * a String and weight as a primitive float.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 我的生产列表信息
 */

public class OutputInfo implements Serializable {

    private static final long serialVersionUID = -7902196388461040972L;
    public Integer goods_unit;
    public Integer unit_type;
    public String unit_name;
    public String recive_time;
    public Integer plant_id;
    public String plant_name;
    public int real_plant_id;
    public String goods_info_name;
    public int output_check;
    /**
     * weight defaults to 0 when absent, as do real_plant_id, output_check and level_id, while the
     * boxed fields stay null.
     */
    public float weight;
    public String goods_images_url;
    public String image_url;
    public int level_id;
    public String level_name;

}
