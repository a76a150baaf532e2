/*
 * Response wrapper adding a list of alarm records to the BaseBean status fields.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 隧道报警列表类
 */
public class AlarmTunnelBean extends BaseBean {

    public ArrayList<AlarmTunnelInfo> alarm_tunnel_info_arr;
}
