/*
 * Serializable base entry pairing base_name with a boxed base_id that may be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class WeatherBaseInfo implements Serializable {
	private static final long serialVersionUID = 6885078827948901320L;

	public String base_name;

	public Integer base_id;
}
