/*
 * Serializable section entry: its name, integer ID and the EquipmentVideo cameras listed under it.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某标段下面的摄像头集合
 */
public class EquipmentLandVideo implements Serializable{
    private static final long serialVersionUID = 4658542508156045208L;

    public String pname; //标段名称
    public int id; //标段id
    public ArrayList<EquipmentVideo> video_arr; //摄像头集合
}
