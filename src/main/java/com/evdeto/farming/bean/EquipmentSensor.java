/*
 * Serializable device entry giving its tunnel name, integer device ID and device name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 设备
 */
public class EquipmentSensor implements Serializable{
    private static final long serialVersionUID = -1301960938752817539L;

    public String tunnel_name; //大棚名称
    public int device_id; // 设备ID
    public String device_name; //设备名称
}
