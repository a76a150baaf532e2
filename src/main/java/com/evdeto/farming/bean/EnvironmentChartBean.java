/*
 * BaseBean subclass carrying the list of EnvironmentChartInfo samples for tunnel charts.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 大棚环境图表对象
 */

public class EnvironmentChartBean extends BaseBean {
    public ArrayList<EnvironmentChartInfo> tunnel_details_arr; //大棚环境图表初始化集合
}
