/*
 * Serializable pair of a string value and an int thisShow flag that defaults to 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ValuesBean implements Serializable {
	private static final long serialVersionUID = -5702167065794716117L;
	public String thisValue; 
	public int thisShow;
}
