/*
 * Serializable filter entry built only from public fields: strings for menu, standard, image and
 * province values, an Orgin string, and an int SearchID that defaults to 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SupplyFilter implements Serializable{
	private static final long serialVersionUID = -2776601069582086884L;
	
	public String top_menu_id;
	public String top_menu_name;
	public String standard_name;
	public String img_url;
	public String standard_val;
	public String prov_val;
	public String Orgin;
	public int SearchID;

	
}
