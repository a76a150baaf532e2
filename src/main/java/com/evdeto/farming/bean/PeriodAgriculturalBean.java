/*
 * Wraps a list of PeriodAgriculturalInfo in a BaseBean subclass; the list is null until assigned.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class PeriodAgriculturalBean extends BaseBean {

    public ArrayList<PeriodAgriculturalInfo> periodAgriculturalInfoArr;

}
