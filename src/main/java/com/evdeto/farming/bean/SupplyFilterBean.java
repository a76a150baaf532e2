/*
 * BaseBean subtype that carries a list of SupplyFilter entries in get_standard_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SupplyFilterBean extends BaseBean{
	public ArrayList<SupplyFilter> get_standard_list;
}
