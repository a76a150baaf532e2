/*
 * Serializable position of one device, with X and Y coordinates, a device id and a base id stored
 * as a double.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 绘制设备信息
 */

public class PaintingDeviceInfo implements Serializable {

    public double coordinate_X;
    public int device_id;
    public double coordinate_Y;
    public double base_id;


}
