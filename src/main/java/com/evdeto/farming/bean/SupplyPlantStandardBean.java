/*
 * BaseBean subtype that carries a list of PlantStandardInfo entries in get_standard_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SupplyPlantStandardBean extends BaseBean {

	public ArrayList<PlantStandardInfo> get_standard_list;
}
