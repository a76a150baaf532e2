/*
 * Describes one agricultural entry by its string id, type name, farming demand and operating time,
 * all kept as strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PeriodInfo implements Serializable {

    private static final long serialVersionUID = 5498961632916986863L;

    public String agriculturalInfoId;
    public String typeName;
    public String farmingDemand;
    public String operatingTime;

}
