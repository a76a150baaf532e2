/*
 * Second level of the input type tree, linked to its parent through second_parent_id.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddInputTypeSecondInfo implements Serializable {
	private static final long serialVersionUID = 7898119022047310233L;
	/** 类型编号 */
	public Integer second_inputs_type_id;
	/** 类型父id */
	public Integer second_parent_id;
	/** 类型名称 */
	public String second_name;
	/** 类型级别 */
	public Integer second_level;
	/**
	 * Third-level children of this entry; the list is null unless it is filled in.
	 */
	public ArrayList<AddInputTypeThirdInfo> third_array;
}
