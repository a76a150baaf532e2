/*
 * Holds one device's data on top of WeatherSensorBaseBean: its identity, float measurements, boxed
 * alarm values, tunnel id, plants, video and warnings. Every field is public and read or written
 * directly.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SensorInfo extends WeatherSensorBaseBean {
    private static final long serialVersionUID = -6103057702702132023L;
    public String device_name;
    public String device_sn;
    public int device_type;
    /**
     * Float readings default to 0, so an unset reading cannot be told apart from a real zero.
     */
    public float dew_point;
    public float air_humi;
    public float air_temp;
    public float soil_temp;
    public float soil_humi;
    public float co2;
    public float radiate;
    public float rainfall;
    public float atmos;
    public float illumination;
    public long gen_time;
    /**
     * Alarm values are boxed Integers and may be null. Unboxing a null one into an int throws
     * NullPointerException.
     */
    public Integer air_humi_alarm;
    public Integer air_temp_alarm;
    public Integer soil_temp_alarm;
    public Integer soil_humi_alarm;
    public Integer co2_alarm;
    public Integer soil_ec_alarm;
    public Integer soil_ph_alarm;
    public Integer illumination_alarm;

    public int tunnel_id;
    public String week_monitor;
    public String month_monitor;

    public ArrayList<PlantInfo> plant_infos;
    public int device_id;
    public int device_level;

    public VideoInfo video_info;
    public ArrayList<AlarmTypeInfo> warning_array;
    public int video_id;
}
