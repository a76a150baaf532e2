/*
 * Response wrapper holding the home page weather record.
 */
package com.evdeto.farming.bean;

public class HomeWeatherBean extends BaseBean {

	public HomeWeatherInfo farmInfoWeather;
}
