/*
 * Holds a video capture URL and plant names together with two lists, PlotVideoInfo and
 * RealPlantVideo, as public fields of a Serializable class.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RtspVideoInfo implements Serializable {

	private static final long serialVersionUID = -6459639376621567100L;
	public String video_capture_url;
	public String plant_names;
	public ArrayList<PlotVideoInfo> video_info_arr;
	public ArrayList<RealPlantVideo> video_real_plant_arr;
}
