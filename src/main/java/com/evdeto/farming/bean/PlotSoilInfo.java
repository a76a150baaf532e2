/*
 * Holds a plot's soil thickness and soil data text for serialization.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlotSoilInfo implements Serializable {
    private static final long serialVersionUID = 2911011212025561001L;
    //存放地块土壤相关信息
    public Float thickness_soil;//土壤厚度
    public String soils_data;//土壤数据
}
