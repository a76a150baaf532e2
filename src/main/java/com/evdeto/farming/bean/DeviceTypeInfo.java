package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一级设备
 */

public class DeviceTypeInfo implements Serializable{
    private static final long serialVersionUID = 3351114045989752634L;

    /**
     * A boxed id that may be null; the 1–3 codes are compared as integers.
     */
    public Integer father_id; //父属类型id 1：农机设备 2：农业仪器 3：大棚器械
    public String father_name; //父属类型名称 农机设备 农业仪器 大棚器械
    public ArrayList<DeviceSubjectionInfo> device_subjection_list;  //设备子属类型数组
}
