package com.evdeto.farming.bean;

import java.io.Serializable;

public class AlarmTunnelInfo implements Serializable {

    private static final long serialVersionUID = 7613651571009170124L;

    /**
     * The boxed numeric fields stay null when not set, so unboxing them without a check throws.
     */
    public Integer alarm_tunnel_id;//报警隧道信息Id
    public Integer tunnel_info_id;//隧道@默认数据Id
    public Integer alarm_type;//报警类型
    public Integer alarm_genre;//报警来源
    public Integer available;//报警分析
    public String tunnel_name;//大棚名称/飞机名称
    public String partitions_name;//小区  公共区
    public String alarm_details;//报警详情
    public String alam_notify_people;//报警推送人
    public String alarm_begin_time;//报警开始时间
    public String alarm_end_time;//报警结束时间
    public Double alarm_limit;//报警阈值

}
