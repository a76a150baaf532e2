/*
 * Serializable machine entry whose id, name and image are all strings, including the id.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class MachineInfo implements Serializable{
	private static final long serialVersionUID = 672720780361490020L;
	public  String  instrumentInfoId;
	public  String  instrumentInfoName;
	public  String  instrumentInfoImg;
	
}
