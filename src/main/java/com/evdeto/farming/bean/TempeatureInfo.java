/*
 * Serializable record for one day with min, average and max values. The values are boxed Floats,
 * so each may be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.Comparator;

public class TempeatureInfo implements Serializable,Comparator<TempeatureInfo>{
	private static final long serialVersionUID = -4223632679671578756L;

public String day;
 public Float minC;
 public Float avgC;
 public Float maxC;
@Override
public int compare(TempeatureInfo lhs, TempeatureInfo rhs) {
	return 0;
}
}
