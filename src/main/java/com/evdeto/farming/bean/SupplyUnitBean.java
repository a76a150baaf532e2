/*
 * BaseBean subtype that carries SupplyUnitInfo entries, under the same get_plant_info field name
 * that SupplySearchPlantBean uses.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SupplyUnitBean extends BaseBean{
	
	public ArrayList<SupplyUnitInfo> get_plant_info;

}
