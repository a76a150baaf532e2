/*
 * BaseBean subtype that carries PlantPartitionInfo entries in par_tun_info_arr.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class TrustManagerTunnelsBean extends BaseBean {
	public ArrayList<PlantPartitionInfo> par_tun_info_arr;
}
