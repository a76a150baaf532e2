/*
 * Holds one day's output weight for a crop and grade, with names and images.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ProductTimeAndWeight implements Serializable {
    private static final long serialVersionUID = 3946511155706483187L;
	//存放某一天的产量重量信息 plant_id   goods_level_id  weight  product_date
	public String plant_name;
	public int plant_id;
	public int goods_level_id;
	public float weight;
	public String product_date;
	/**
	 * product_date and day are both text; nothing here ties them together.
	 */
	public String day;
	public String plant_pic;
	public String goods_image_url;
	public String goods_info_name;
    public String unit_name;
    public int output_check;
}
