package com.evdeto.farming.bean;

/**
 * Both fields are Strings and stay null until assigned.
 */
public class PlotDiseasesInfo {

    // 病害Id
    public String alert_num;
    // 病害名
    public String diseases_name;

}
