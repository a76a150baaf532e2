/*
 * Holds a planting's day count, names, start and end times, operation list and current period.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

/**
 *新种子详情作业信息数据实体类
 *
 */
public class RealPlantAgriculturalInfo implements Serializable {
    private static final long serialVersionUID = 1226716958974499547L;
    public int days;
    public String plantName;
    public String baseName;
    public String tunnelName;
    public String breedName;
    /**
     * Primitive longs, so unset times read 0 rather than null.
     */
    public long plantBeginTime;
    public long plantEndTime;
    public List<AgriculturalInfoArrBean> agriculturalInfoArr;
    public int plantPeriodInfoId;
    public String plantPeriodInfoName;
    public int periodDays;
    /**
     * The only boxed field here, so it alone can be null.
     */
    public Integer realPlantId;
}
