/*
 * Holds one set of plot environment readings, each paired with an Integer alarm field, plus a
 * generation time and month and week monitor strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlotEnvironmentInfo implements Serializable {


    private static final long serialVersionUID = -6541227948100561772L;
    /**
     * All readings are boxed and may be null, so unboxing them throws NullPointerException.
     * soil_ec and soil_ph are Integer, while the other readings are Float.
     */
    public Float air_temp;
    public Float air_humi;
    public Float illumination;
    public Float co2;
    public Float soil_temp;
    public Float soil_humi;
    public Long gen_time;
    public String month_monitor;
    public String week_monitor;
    public Float dew_point;
    public Integer air_temp_alarm;
    public Integer air_humi_alarm;
    public Integer soil_temp_alarm;
    public Integer soil_humi_alarm;
    public Integer co2_alarm;
    public Integer illumination_alarm;
    public Integer soil_ec_alarm;
    public Integer soil_ph_alarm;
    public Integer soil_ec;
    public Integer soil_ph;

}
