/*
 * BaseBean subtype that carries VideoPartInfo partitions in par_tun_Arr.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class VideoTunnelBean extends BaseBean {

	public ArrayList<VideoPartInfo> par_tun_Arr;
	
}
