/*
 * BaseBean subtype that carries BaseInfo entries in base_info_arr.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class TrustManagerBaseBean extends BaseBean {

	public ArrayList<BaseInfo> base_info_arr;
}
