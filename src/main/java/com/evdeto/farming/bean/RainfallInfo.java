/*
 * Holds one rainfall reading as time text and a boxed amount.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 降雨量信息
 */

public class RainfallInfo implements Serializable {
    private static final long serialVersionUID = -6903339692158311764L;
    public String date_time;//时间
    public Float rainfall;//降雨量
}
