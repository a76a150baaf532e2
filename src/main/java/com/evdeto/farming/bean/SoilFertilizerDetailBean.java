/*
 * Extends BaseBean with a single SoilFertilizer, soil_fertilize_info_detail, rather than a list.
 */
package com.evdeto.farming.bean;

public class SoilFertilizerDetailBean extends BaseBean {
    public SoilFertilizer soil_fertilize_info_detail;
}
