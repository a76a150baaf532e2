/*
 * Response wrapper carrying the top level of the input type tree.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class AddInputTypeBean extends BaseBean {

	public ArrayList<AddInputTypeFirstInfo> input_type_array;

}
