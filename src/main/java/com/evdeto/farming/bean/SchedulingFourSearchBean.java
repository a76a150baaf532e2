/*
 * Extends BaseBean with a public list of SchedulingFourSearch hits.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SchedulingFourSearchBean extends BaseBean {
    public ArrayList<SchedulingFourSearch> schedule_harvest_classify_search_list;
}
