/*
 * Device reading that extends WeatherSensorBaseBean: device identity and type plus soil, air,
 * light, radiation, pressure, CO2, rain and wind values. All readings are primitive floats, so an
 * unset reading is 0.0 and cannot be told apart from a real zero.
 */
package com.evdeto.farming.bean;

public class WeatherData extends WeatherSensorBaseBean {
	private static final long serialVersionUID = 2505928781575037842L;
		
	public int device_level;
	
	public String device_sn;//设备所属的ansdr设备 编号
	
	public int device_id;//设备的id
	
	public String device_name;
	
	public int device_type;	
	
	/**
	 * 土壤温度
	 */
	public float soil_temp;
	/**
	 * 土壤湿度
	 */
	public float soil_humi;
	
	public float illumination;
	/**
	 * 空气湿度 
	 */
	public float air_humi;
	
	public float radiate;
	
	/**
	 * 气温
	 */
	public float air_temp;
	/**
	 * 气压
	 */
	public float atmos;
	/**
	 * 二氧化碳
	 */
	public float co2;
	/**
	 * 雨量
	 */
	public float rainfall;
	/**
	 * 风向
	 */
	public float wind_direction;
	/**
	 * 风速
	 */
	public float wind_velocity;

	
}
