/*
 * Serializable tunnel task group with an index, tunnel name, location id and lists of
 * LocationTaskInfoArrInfo and PlantNameArrBean entries; it has no tunnel id and does not override
 * equals.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

public class LocationTaskArrInfo implements Serializable {

	private static final long serialVersionUID = -8950681881670220284L;
	
	public int indexNum;
	public String locationTunnelName;
	public List<LocationTaskInfoArrInfo> locationTaskInfoArr;
	public List<PlantNameArrBean> plantNameArr;
	public int locationId;


}
