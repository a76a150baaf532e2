/*
 * Leaf level of the input type tree; third_parent_id links it to a second-level entry, and it has
 * no child list.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class AddInputTypeThirdInfo implements Serializable {
	private static final long serialVersionUID = -2975097446478128354L;
	/** 类型编号 */
	public Integer third_inputs_type_id;
	/** 类型父id */
	public Integer third_parent_id;
	/** 类型名称 */
	public String third_name;
	/** 类型级别 */
	public Integer third_level;
}
