/*
 * Holds one set of sensor readings with a gather time and, for each reading but dew_point, an
 * alert flag of the same name; unset fields read 0 or false.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 当前采集数据
 */
public class GatherData implements Serializable {

    private static final long serialVersionUID = 54210338307026315L;
    public long gather_time;
    public float air_humi;
    public float air_temp;
    public float soil_humi;
    public float soil_temp;
    public float illumination;
    public float co2;
    public boolean air_humi_alert;
    public boolean air_temp_alert;
    public boolean soil_humi_alert;
    public boolean soil_temp_alert;
    public boolean illumination_alert;
    public boolean co2_alert;
    public float dew_point;
}
