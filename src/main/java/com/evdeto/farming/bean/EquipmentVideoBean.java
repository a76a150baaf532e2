/*
 * BaseBean subclass carrying the sections, each listing its camera entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 摄像头集合
 */

public class EquipmentVideoBean extends BaseBean {
    public ArrayList<EquipmentLandVideo> par_tun_videoArr; //标段下面的摄像头集合
}
