/*
 * BaseBean subtype whose get_breed_info list holds SupplyBreedInfo breed entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SupplyBreedBean extends BaseBean {
	public ArrayList<SupplyBreedInfo> get_breed_info;
}
