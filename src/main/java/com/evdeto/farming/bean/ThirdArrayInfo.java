/*
 * Serializable entry pairing third_name with third_inputs_type_id.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ThirdArrayInfo  implements Serializable{
	private static final long serialVersionUID = -8651914502087982816L;
	public String third_name;
	public int third_inputs_type_id;
}
