/*
 * BaseBean subtype that holds a list of SubAreaInfo entries in partitions_info_to_base_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SubAreaBean extends BaseBean {

	public ArrayList<SubAreaInfo> partitions_info_to_base_list;
}
