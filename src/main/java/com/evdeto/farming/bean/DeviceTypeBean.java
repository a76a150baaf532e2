/*
 * BaseBean subclass carrying the top-level device type list under device_type_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 设备类型 （农机设备、农业机械、大棚器械）
 */

public class DeviceTypeBean extends BaseBean {
    public ArrayList<DeviceTypeInfo> device_type_array;//设备类型数组
}
