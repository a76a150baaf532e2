/*
 * BaseBean subtype that carries Unit entries in goods_info_unit.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class UnitBean extends BaseBean {
	public ArrayList<Unit> goods_info_unit;
}
