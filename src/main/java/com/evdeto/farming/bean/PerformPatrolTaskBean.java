/*
 * Wraps a list of TaskDemandInfoArrBean in a BaseBean subclass; the list stays null until
 * assigned.
 */
package com.evdeto.farming.bean;

import java.util.List;

public class PerformPatrolTaskBean extends BaseBean {

    public List<TaskDemandInfoArrBean> taskDemandInfoArr;

}
