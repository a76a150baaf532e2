/*
 * Holds one harvest entry keyed by planting id rather than crop id.
 */
package com.evdeto.farming.bean;

public class ProductionData {
    //产量信息
    public String plant_name;
    public int real_plant_id;
    public String level_name;
    public float weight;
    public String recive_time;
    public String image_url;
}
