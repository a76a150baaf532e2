/*
 * BaseBean subtype that carries SupplySearchPlantInfo results in get_plant_info.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SupplySearchPlantBean extends BaseBean{
	public ArrayList<SupplySearchPlantInfo> get_plant_info;
}
