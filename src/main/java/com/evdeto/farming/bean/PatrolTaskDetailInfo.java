/*
 * Carries a patrol task's id, state, stop state, name, time, farmer and line names, line image,
 * LocationTaskArrBean list and TaskResultInfoBean, all as public fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

public class PatrolTaskDetailInfo implements Serializable {

    private static final long serialVersionUID = -385490074166586858L;

    public int patrolTaskInfoId;
    public int patrolTaskInfoState;
    public int patrolTaskStopState;
    public String patrolTaskInfoName;
    /**
     * This is a long, so it defaults to 0 rather than null when never assigned.
     */
    public long patrolTaskInfoTime;
    public String patrolTaskFarmerName;
    public String taskLineName;
    public String taskLineImg;
    public List<LocationTaskArrBean> locationTask;
    public TaskResultInfoBean taskResultInfo;

}
