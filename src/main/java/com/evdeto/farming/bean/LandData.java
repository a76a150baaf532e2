/*
 * Non-serializable harvest row with plant, level, receive time, tunnel id and name, weight and
 * image.
 */
package com.evdeto.farming.bean;

public class LandData{
	public String plant_name;
	public String level_name;
	public String recive_time;
	/** 温室id */
	public int tunnel_id;
	//产量
	public float  weight;

	public String tunnel_name;
	//采收图片
	public  String  image_url;


}
