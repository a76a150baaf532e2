/*
 * Wraps one PlanningHarvestInfo in a BaseBean subclass through pre_harvest_info.
 */
package com.evdeto.farming.bean;

public class PlanningBean extends BaseBean {

    public PlanningHarvestInfo pre_harvest_info;

}
