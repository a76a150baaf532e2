/*
 * Serializable image entry pairing taskDemandImgId with its image URL.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class TaskImgInfoArrBean implements Serializable  {
	

	private static final long serialVersionUID = 3180832562119984206L;

	public int taskDemandImgId;
	
	public String taskDemandImgUrl;

}
