/*
 * BaseBean subtype that carries WeatherBaseInfo entries in base_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class WeatherBaseBean extends BaseBean {

	public ArrayList<WeatherBaseInfo> base_array;
}
