/*
 * Serializable section entry: its name, integer ID and the EquipmentSensor devices listed under
 * it.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某标段下面的大棚集合
 */
public class EquipmentLandSensor implements Serializable{
    private static final long serialVersionUID = 8777999761675027383L;

    public String pname; //标段名称
    public int id; //标段id
    public ArrayList<EquipmentSensor> device_arr; //大棚集合
}
