/*
 * Serializable holder for one day's weather view: today's readings and farming advice as strings,
 * plus fields prefixed day2, day3 and day4 for the days that follow. All fields are public, so
 * values are read and written directly without accessors.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

public class WeatherDayInfo implements Serializable{
	private static final long serialVersionUID = 1459942316854039270L;
	public String air_temp;
	public String day2_p_during;
	public String day2_high;
	public String day2_low;
	public String day3_p_during;
	public String day3_high;
	public String day3_low;
	public String day2d_the_weather;
	public String day4d_the_weather;
	public String day3d_the_weather;
	public String day_high;
	public String day_p_during;
	public String day_low;
	public String the_weather;
	public String windd;
	public String day4_p_during;
	public String day4_high;
	public String day4_low;
	public String planting;
	public String harvest;
	public String winds;
	public String day2n_windd;
	public String fertilizing_watering;
	public String day3n_windd;
	public String plant_diseases_pests;
	public String day4n_windd;
	public String leaf_spraying;
	public String day_and_night;
	public String training;
	/**
	 * Wildcard element type, so items come out as Object and must be cast by the reader.
	 */
	public List<?> rainfallInfoArr;
}
