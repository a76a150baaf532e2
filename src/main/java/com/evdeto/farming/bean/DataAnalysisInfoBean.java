package com.evdeto.farming.bean;

/**
 * develop 开发 数据分析 农事统计 作物开发
 */
public class DataAnalysisInfoBean extends BaseBean {
    /**
     * Null until filled; check it before reading the totals.
     */
    public DataAnalysisInfo farmingDataInfos; //数据分析
}
