/*
 * Serializable partition entry: name, id, color, an optional centre point, its tunnels in
 * tunnel_info_arr, and its outline in par_coordinate_group. The coordinates are boxed Doubles and
 * may be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoPartInfo implements Serializable {
	private static final long serialVersionUID = -1764307229576774068L;

	public String par_name;
	
	public int par_id;
	
	public Double coordinate_X;

	public Double coordinate_Y;
	
	public String partitions_color;
	
	public ArrayList<VideoTunnelInfo> tunnel_info_arr;
	
	public ArrayList<PartitionPosition> par_coordinate_group;

}
