/*
 * Weather curve point: nullable max/min temperature, date text and an int type.
 */
package com.evdeto.farming.bean;

/**
 * 天气曲线数据
 *
 */
public class WeatherLineData {
	/**
	 * 温度
	 */
	public Float max_temp;
	public Float min_temp;
	/**
	 * 日期
	 */
	public String date;
	/**
	 * 类型
	 */
	public int type;
}
