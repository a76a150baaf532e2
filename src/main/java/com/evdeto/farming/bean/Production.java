/*
 * Holds one harvest: crop and grade ids and names, weight, time, image.
 */
package com.evdeto.farming.bean;

public class Production {
	public int plant_id;
	public int level_id;
	public String plant_name;
	public String level_name;
	public float weight;
	public String recive_time;
	public String image_url;
}
