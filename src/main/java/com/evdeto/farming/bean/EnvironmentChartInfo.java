package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 大棚环境图表初始化集合
 */

public class EnvironmentChartInfo implements Serializable {
    private static final long serialVersionUID = -6260267710240400948L;

    /**
     * Every reading is boxed and may be null, so skip missing points before unboxing.
     */
    public Long genTime; //时间
    public Double airTemp; //空气温度
    public Double airHumidity; //空气湿度
    public Double soilTemp; //土壤温度
    public Double soilHumidity; //土壤湿度
    public Double co2; //二氧化碳
    public Double illumination; //光照
    public Double dew_point; //露点
}
