/*
 * Serializable record of one alarm: IDs, tunnel, type code and name, time, content text and
 * whether it has been read.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 单条告警对象
 */

public class EnvironmentAlarmTwoInfo implements Serializable {
    private static final long serialVersionUID = 2486442580276272448L;

    public int summary_alarm_hour_data_id;//告警ID
    public String alarm_tunnel_name;//告警大棚
    public String alarm_tunnel_id;//大棚ID
    public String alarm_type;//告警类型(1:系统告警,2:气温预警,3:土壤预警,4:空气湿度预警,5:土壤湿度预警,6:空气CO2预警)
    public String alarm_type_name;//告警类型名称
    public Long alarm_time;//告警时间
    public String alarm_content;//告警内容
    public String alarm_description;//告警描述
    /**
     * Primitive, so it defaults to false (unread) when never set.
     */
    public boolean read_status;//告警阅读状态
}
