/*
 * Pairs a patrol line's name with its list of LocationTaskArrInfo entries, both public fields that
 * stay null until assigned.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

public class PatrolRouteDetailInfo implements Serializable {

    private static final long serialVersionUID = 5081047847319838755L;
    public String patrollLineName;
    public List<LocationTaskArrInfo> locationTaskArr;

}
