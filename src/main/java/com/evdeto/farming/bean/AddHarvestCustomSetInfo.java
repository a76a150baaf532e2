package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * Every flag uses 0 for off or hidden and 1 for on or shown. An int never set defaults to 0.
 */
public class AddHarvestCustomSetInfo implements Serializable {
	private static final long serialVersionUID = 6684662375280929839L;

	public int harvest_storage_enable; // 产品出入库开关：0-不开启 1-开启

	public int harvest_earth_check; // 土地面积是否显示：0-不显 1-显示
	public int harvest_price_check; // 市场价是否显示：0-不显 1-显示
	public int harvest_level_check;	// 等级是否显示：0-不显 1-显示

	public int harvest_outstock_check; // 出库数量是否显示：0-不显 1-显示
	public int harvest_dish_check; // 板数是否显示：0-不显 1-显示
	public int harvest_tare_check; // 皮重是否显示：0-不显 1-显示
	public int harvest_cars_check; // 车辆是否显示：0-不显 1-显示

	public int harvest_operator_check;	// 操作人是否显示：0-不显 1-显示
	public int harvest_hivesttime_check;	// 采收时间是否显示：0-不显 1-显示
	public int harvest_site_check;	// 采收地点是否显示：0-不显 1-显示
	public int harvest_method_check;	// 采收方式是否显示：0-不显 1-显示
	public int harvest_hivester_check;	// 采收人是否显示：0-不显 1-显示

}
