/*
 * Gathers a plot's video flag and info, environment readings, soil report, diseases, crop ids,
 * weather totals, unfinished count, soil info, pre-harvest records, crops and farm records.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlotDetailInfo implements Serializable {

    private static final long serialVersionUID = -4747870839795137387L;

    public boolean exist_video;
    public RtspVideoInfo video_info;
    public PlotEnvironmentInfo device_sn_data;
    public PlotEnvironmentSoil environment_report;
    public ArrayList<PlotDiseasesInfo> diseases_list;
    public ArrayList<Integer> realPlantIds;
    /**
     * These Float fields may be null, and unboxing a null to float throws NullPointerException.
     */
    public Float accumulated_temperature;
    public Float rainfall;
    public String un_finsh_am_count;
    public PlotSoilInfo soil_info;

    public ArrayList<PlotPreHarvestInfo> pre_harvest_records;

    public ArrayList<PlotRealPlantInfo> real_plant_info_list;

    public ArrayList<PlotFarmInfo> farm_info_list;

}
