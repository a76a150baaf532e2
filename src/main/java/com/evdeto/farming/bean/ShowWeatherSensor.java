/*
 * Holds a smaller device summary than SensorInfo, on top of InnerBaseBean. It has name, serial and
 * type, three float readings, a plant image, device and video ids, warnings and an int
 * camera_enable.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ShowWeatherSensor extends InnerBaseBean {
    private static final long serialVersionUID = 1362687636116013757L;
    public String device_name;
    public String device_sn;
    public int device_type;
    public float air_humi;
    public float air_temp;
    public float illumination;
    public String plant_image;
    public int device_id;
    public int device_level;

    public int video_id;
    public ArrayList<AlarmTypeInfo> warning_array;
    /**
     * camera_enable is an int, not a boolean, and no range is checked here.
     */
    public int camera_enable;
}
