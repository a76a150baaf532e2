/*
 * Extends BaseBean with a public list of ScheduleHarvest entries, schedule_harvest_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ScheduleHarvestListBean extends BaseBean {
    public ArrayList<ScheduleHarvest> schedule_harvest_list;
}
