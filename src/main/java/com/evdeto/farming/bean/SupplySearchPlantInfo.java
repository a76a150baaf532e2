/*
 * Serializable search hit pairing an int plant id with its plant name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SupplySearchPlantInfo implements Serializable {
	private static final long serialVersionUID = 4535129118499536373L;
	
	public int plantid;
	public String plantname;
}
