/*
 * BaseBean subclass carrying one EquipmentSensorInfo record under device_info.
 */
package com.evdeto.farming.bean;

/**
 * 设备信息
 */
public class EquipmentSensorInfoBean extends BaseBean {
    public EquipmentSensorInfo device_info;
}
