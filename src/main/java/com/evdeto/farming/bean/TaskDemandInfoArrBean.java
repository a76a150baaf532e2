/*
 * Serializable task record holding an id and a result string. It also carries separate air and
 * soil lists of LocationTaskGrowBean entries and a list of task images, and any of these lists may
 * be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskDemandInfoArrBean implements Serializable{
	
	private static final long serialVersionUID = -3802204904317818437L;

	public ArrayList<LocationTaskGrowBean> taskDemandGrowAir;
	
	public ArrayList<LocationTaskGrowBean> taskDemandGrowSoil;
	
	public int taskDemandId;
	
	public String taskResult; 
	
	public ArrayList<PatrolTaskImgArrBean> taskImgInfoArr;//巡棚任务图片集合
	

}
