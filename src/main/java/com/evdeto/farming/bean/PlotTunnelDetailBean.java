/*
 * Extends BaseBean with a single plot-detail payload.
 */
package com.evdeto.farming.bean;

public class PlotTunnelDetailBean extends BaseBean {
    //获取地块详情
    public PlotTunnelDetailInfo tunnel_info_details;
}
