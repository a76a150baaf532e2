/*
 * Snapshot of one device's sensor readings with its base, partition and device identity and a list
 * of AlarmTypeInfo warnings, built on InnerBaseBean.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class WeatherSensorBaseBean extends InnerBaseBean {

	/**
	 * 当天传感器信息
	 */
	private static final long serialVersionUID = -6612685594139204921L;
	/**
	 * Primitive floats read 0 when never set, so a zero reading and an absent one look alike.
	 */
	public float air_temp;
	public float air_humi;
	public float soil_temp;
	public float soil_humi;
	public float illumination;// 光照强度
	public float co2;
	public int base_id;
	public ArrayList<AlarmTypeInfo> warning_array;
	public int partition_id;
	public String partition_name;
	public int device_id;// 设备id
	public String device_name;// 设备名
	public String device_sn;// sn号
	public int device_type;// 设备类型
}
