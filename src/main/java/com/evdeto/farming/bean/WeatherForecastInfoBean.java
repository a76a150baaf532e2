/*
 * Serializable forecast payload: the current day's WeatherForecastInfo plus lists of
 * TempeatureInfo and RainfallInfo entries.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherForecastInfoBean implements Serializable {

	/**
	 * 当天以及后续天气实体类
	 */

	private static final long serialVersionUID = 1720055542129850225L;

	public WeatherForecastInfo the_weather_day;
	public ArrayList<TempeatureInfo> thirty_temperature;// 一个月的气温
	public ArrayList<RainfallInfo> rainfall;// 降雨量
}
