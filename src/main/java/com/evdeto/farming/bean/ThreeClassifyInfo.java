/*
 * Serializable entry pairing three_floristics_id with three_name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ThreeClassifyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int three_floristics_id;
	public String three_name;
}
