/*
 * Wraps one PlotDetailInfo in a BaseBean subclass through schedule_harvest_classify_search_list.
 */
package com.evdeto.farming.bean;

public class PlotDetailBean extends BaseBean {

    public PlotDetailInfo schedule_harvest_classify_search_list;

}
