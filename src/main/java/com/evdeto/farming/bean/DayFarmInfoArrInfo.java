/*
 * Serializable pair of one day's farming count and that day's time as a long.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 数据分析 农事统计时每日进行的农事统计数据
 */
public class DayFarmInfoArrInfo implements Serializable{
    private static final long serialVersionUID = 468984267771598024L;

    public int dayFarmCount; //每日进行的农事数量
    public long dayTime; //时间
}
