/*
 * Home weather: three place names plus one day's weather.
 */
package com.evdeto.farming.bean;

/**
 * 首页天气实体
 */
public class HomeWeatherInfo {


	public String provCn;
	public String districtCn;
	public String nameCn;
	public WeatherDayInfo the_weather_day;


}
