/*
 * Serializable one-day record combining a base's location names, current readings, a short outlook
 * for the next two days, PM2.5 details and farming advice texts. Numeric readings use boxed
 * Integer, so a missing value stays null instead of becoming 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class WeatherForecastInfo implements Serializable {

	/**
	 * 当天天气、农事实体类
	 */
	private static final long serialVersionUID = 1261235622448646281L;
	public int base_id;
	public String base_name;
	/**
	 * Unboxing a null Integer field like this into an int throws NullPointerException, so check
	 * for null first.
	 */
	public Integer air_temp;// 气温
	public Integer air_humidity;// 空气湿度
	public String fertilizing_watering;// 施肥浇水
	public Integer day2_low;// 第二天的最低气温
	public String day2_p_during;
	public Integer day2_high;// 第二天的最高气温
	public Integer day3_low;
	public String day3_p_during;
	public Integer day3_high;
	public String plant_diseases_pests;
	public String training;// 整枝
	public String day3d_the_weather;
	public Integer day_low;
	public String the_weather;// 当天天气
	public String day_p_during;
	public String day2d_the_weather;
	public Integer day_high;
	public String harvest;// 当天的收获
	public String planting;// 当天的种植
	public Integer rainfall;// 降雨量
	public Integer pm;// PM2.5
	public String pm_str;
	public String pm_color;
	public String pm_level;
	public String leaf_spraying;// 叶面喷药
	public String day2n_windd;
	public String day3n_windd;
	public String day_sunrise;
	public String day_and_night;
	public String day_sunset;
	public String windd;// 风力风向
	/**
	 * May also be null; using it directly as a condition unboxes it and can throw.
	 */
	public Boolean base_exist;
	public String prov_cn;
	public String district_cn;
	public String name_cn;
	public String winds;
}
