/*
 * Serializable crop entry holding a crop name and an image.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class TunnelInfoPlantArrBean implements Serializable {
	
	private static final long serialVersionUID = 7192804435210646743L;
	
	public String plantName;//作物名称
	
	public String plantImg;//作物照片

}
