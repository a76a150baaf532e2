/*
 * Serializable tunnel entry that names its own partition through par_id and par_name and holds an
 * optional centre point and a list of outline positions. The coordinate_group boolean is set
 * separately from tunnel_coordinate_group, so it need not match whether that list is empty.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoTunnelInfo implements Serializable {
	private static final long serialVersionUID = -1114404873349506178L;

	public String tunnel_name;

	public int tunnel_info_id;
	
	public String tunnel_info_color;

	public int par_id;
	
	// 分区名称
	public String par_name;
	
	public Double coordinate_X;

	public Double coordinate_Y;
	
	public boolean coordinate_group;
	
	public ArrayList<PartitionPosition> tunnel_coordinate_group;

}
