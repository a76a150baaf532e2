/*
 * Groups PeriodInfo entries under one period, named by periodInfoName and identified by the string
 * periodInfoId.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PeriodAgriculturalInfo implements Serializable {

    private static final long serialVersionUID = -3981475286425646085L;

    public String periodInfoName;

    public String periodInfoId;
    public ArrayList<PeriodInfo> agriculturalInfoArr;

}
