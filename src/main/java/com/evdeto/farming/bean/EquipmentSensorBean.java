/*
 * BaseBean subclass carrying the sections, each listing its sensor devices.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 传感器集合
 */

public class EquipmentSensorBean extends BaseBean {
    public ArrayList<EquipmentLandSensor> par_tun_deviceArr; //标段下面的大棚集合
}
