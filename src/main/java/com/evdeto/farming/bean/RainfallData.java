/*
 * Pairs a date string with a boxed rainfall value.
 */
package com.evdeto.farming.bean;

/**
 * 降雨量信息
 */

public class RainfallData {
    public String date;
    public Float rainfall;
}
