/*
 * BaseBean subtype that carries ThreeClassifyInfo entries in classify_to_three_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ThreeClassifyBean extends BaseBean {
	public ArrayList<ThreeClassifyInfo> classify_to_three_array;

}
