/*
 * BaseBean subclass carrying a flat EnvironmentAlarmTwoInfo list with no per-date grouping.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 未读和已读 告警集合对象
 */

public class EnvironmentAlarmproBean extends BaseBean {

    public ArrayList<EnvironmentAlarmTwoInfo> environment_alarm_array; //单条告警集合对象
}
