/*
 * Serializable description of one input item: id, name, spec, numeric type, image URL, quality
 * guarantee period and save type, all as public fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class InputInfo  implements Serializable{
	private static final long serialVersionUID = 6905405311899474592L;
	public int input_id;
	public String input_name;
	public String input_spec;
	public int input_type;
	public String image_url;
	public String input_quality_guarantee_period;
	public String input_save_type;
}
