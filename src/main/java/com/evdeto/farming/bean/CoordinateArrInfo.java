package com.evdeto.farming.bean;

/**
 * Not Serializable. Coordinates default to 0.0 when absent.
 */
public class CoordinateArrInfo {

    public double coorX;// 坐标X的值
    public double coorY;// 坐标Y的值

    /*"coorX": 400,
    "coorY": 400*/
}
