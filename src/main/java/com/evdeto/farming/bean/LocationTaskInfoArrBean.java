/*
 * Serializable single task demand holding its id, state, classification, demand and result text,
 * air and soil growth readings, and patrol images.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationTaskInfoArrBean implements Serializable {

    private static final long serialVersionUID = 1441983590318035719L;

    public int taskDemandId;
    public int taskDemandState;
    public String taskDemandDemand;
    public String taskDemandResult;
    public int taskDemandClassify;
    public String taskDemandName;
    /**
     * None of the three lists has an initializer, so each one is null until it is set.
     */
    public ArrayList<LocationTaskGrowBean> taskDemandGrowAir;
    public ArrayList<LocationTaskGrowBean> taskDemandGrowSoil;
    public ArrayList<PatrolTaskImgArrBean> patrolTaskImgArr;
    //false时没点开 true时点开了
    public boolean isClose;
}
