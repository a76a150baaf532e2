/*
 * Holds one planting's start time, year, type, name and id, all as strings, so numeric or date use
 * needs parsing.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * plantBeginTime = plant.beginTime
 * currentPlantYear = currentPlantYear
 * floristicsType = floristics_type
 */

public class RealPlantYear implements Serializable {
    private static final long serialVersionUID = -3086936918786967517L;
    public String plantBeginTime;
    public String currentPlantYear;
    public String floristicsType;
    public String realPlantName;
    public String realPlantId;
}
