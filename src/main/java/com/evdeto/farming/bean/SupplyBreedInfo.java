/*
 * Serializable breed entry pairing breed_id with breed_name, plus an isCheck selection flag that
 * starts false.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SupplyBreedInfo implements Serializable {
	private static final long serialVersionUID = -500871936473627914L;
	public int breed_id;
	public String breed_name;
	public boolean isCheck;
}
