/*
 * First level of a three-level input type tree; second_array holds its children, and each child
 * holds third-level entries.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddInputTypeFirstInfo implements Serializable {
	private static final long serialVersionUID = 8750979894247037522L;
	public Integer inputs_type;
	public Integer level;
	public String name;
	public ArrayList<AddInputTypeSecondInfo> second_array;
}
