/*
 * BaseBean subclass carrying one EnvironmentAlarmInfo, which itself holds the alarm list.
 */
package com.evdeto.farming.bean;

/**
 * 未读和已读 单条告警集合对象
 */

public class EnvironmentAlarmBean extends BaseBean{

    public EnvironmentAlarmInfo environment_alarm_array; //单条告警集合对象
}
