/*
 * BaseBean response carrying lists of WeatherData and SensorInfo entries.
 */
package com.evdeto.farming.bean;

import java.util.List;

/**
 * 天气的综合信息，包括所有区域所支持的设备列表，和所有的天气信息列表
 *
 */
public class WeatherInfoBean extends BaseBean {

	public List<WeatherData> weather_infos;

	public List<SensorInfo> device_infos;

}
