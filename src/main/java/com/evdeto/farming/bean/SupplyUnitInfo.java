/*
 * Serializable unit entry pairing unit_id with unit_name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SupplyUnitInfo implements Serializable {
	private static final long serialVersionUID = -8822432765757833397L;
	
	public int unit_id;
	public String unit_name;
}
