/*
 * Serializable input type with a boxed type and type id, a name and a primitive level.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class AddInputShowType implements Serializable {
	private static final long serialVersionUID = -8242680794328779166L;
	public Integer inputs_type;
	public Integer inputs_type_id;
	public String input_type_name;

	public int level;

}
