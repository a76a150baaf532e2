package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * farm_status is a primitive, so an unset status reads as 0.
 */
public class PlotFarmInfo implements Serializable {
    //存放地块耕种信息
    public int farm_status;//耕种状态
    public String operater;
    public Long operating_time;
}
