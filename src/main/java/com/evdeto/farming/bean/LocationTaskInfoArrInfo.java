/*
 * Serializable task detail with an id, classification, state, demand, name, and lists of air and
 * soil growth readings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作业返回明细
 */
public class LocationTaskInfoArrInfo implements Serializable {

    public int locationTaskId;
    public int locationTaskClassify;
    public int locationTaskState;
    public String locationTaskDemand;
    public String locationTaskName;
    public ArrayList<LocationTaskGrowBean> locationTaskGrowAir;
    public ArrayList<LocationTaskGrowBean> locationTaskGrowSoil;

    /**
     * serialVersionUID is declared after the fields; its position in the class does not affect
     * serialization.
     */
    private static final long serialVersionUID = -2899580805108841502L;

}
