/*
 * Serializable unit with unit_id, unit_name and a goods_unit_type code.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class Unit implements Serializable{
	private static final long serialVersionUID = 3187633735915422494L;
	public int unit_id;
	public int goods_unit_type;
	public String unit_name;

}
