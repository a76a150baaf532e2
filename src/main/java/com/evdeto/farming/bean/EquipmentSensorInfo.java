package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某个大棚下面的传感器集合
 */

public class EquipmentSensorInfo implements Serializable{
    private static final long serialVersionUID = 8639403301836875685L;

    public int device_type_id; //设备类型id
    public int base_id; //基地id
    public int device_id; // 设备ID
    public int tunnel_info_id; // 大棚Id
    public int plant_env_type_id; // 大棚分区类型id
    /**
     * Coordinates default to 0.0, so an unset position reads as the origin.
     */
    public double coordinate_X; // 设备X轴坐标
    public double coordinate_Y; // 设备Y轴坐标
    public String tunnel_name; // 大棚名称
    public String name; // 设备名称
    /**
     * Numeric timestamp; it reads 0 when absent.
     */
    public long factory_time; // 设备出厂时间
    public String description; // 设备描述
    public String sn; // 设备号
    /**
     * Both nested objects stay null unless filled, so check before use.
     */
    public VideoPartInfo partition_info; // 分区的对象
    public ArrayList<PartitionPosition> tunnel_coordinate_group; //大棚坐标集合
}
