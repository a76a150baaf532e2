/*
 * BaseBean response whose payload is a single WeatherForecastInfoBean.
 */
package com.evdeto.farming.bean;

/**
 * 天气和农事信息
 *
 */
public class WeatherForecastBean extends BaseBean {

	public WeatherForecastInfoBean weather_forecast;

}
