/*
 * Serializable record of one planted crop: breed, plant name and image, tunnel and base ids, and a
 * start time. The numeric fields are boxed, so each may be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class StubbleRealPlantInfo implements Serializable {
	
	private static final long serialVersionUID = -8282810407538211944L;
	
	public String breedName;
	
	public Integer realPlantId;
	
	public Integer tunnelId;
	
	public String tunnelName;
	
	public Long plantBeginTime;
	
	public String plantImg;
	
	public String plantName;
	
	public Integer baseId;
}
