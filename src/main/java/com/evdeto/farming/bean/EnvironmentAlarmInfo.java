/*
 * Serializable group of alarms for one date: the date string and that date's
 * EnvironmentAlarmTwoInfo list. It also extends BaseBean, and its getters and setters read and
 * write the same public fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 未读和已读 单条告警集合对象
 */

public class EnvironmentAlarmInfo extends BaseBean implements Serializable {
    private static final long serialVersionUID = 6758666395508986999L;

    public ArrayList<EnvironmentAlarmTwoInfo> environment_alarm_array;
    public String day_time; //日期

    public ArrayList<EnvironmentAlarmTwoInfo> getEnvironment_alarm_array() {
        return environment_alarm_array;
    }

    public void setEnvironment_alarm_array(ArrayList<EnvironmentAlarmTwoInfo> environment_alarm_array) {
        this.environment_alarm_array = environment_alarm_array;
    }

    public String getDay_time() {
        return day_time;
    }

    public void setDay_time(String day_time) {
        this.day_time = day_time;
    }
}
