/*
 * Pairs a disease's alert number with its name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlotDiseasesInfo implements Serializable {

    // 病害Id
    public String alert_num;
    // 病害名
    public String diseases_name;

}
