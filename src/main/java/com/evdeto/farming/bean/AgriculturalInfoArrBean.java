/*
 * Holds one farm-work record as public fields with no logic. It links tunnel, work type, farmer
 * names and time to an attached AgriculturalOperate video record.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 农务信息
 */
public class AgriculturalInfoArrBean implements Serializable {

    private static final long serialVersionUID = -8763555594634291305L;

    public String pictureUrls;
    public String plantImg;
    public boolean isChecked;
    public String tunnelName;
    public String typeName;
    public String farmerNames;
    /**
     * Stored as a long number, not as formatted text like the time fields in the other beans.
     */
    public long operatingTime;
    public int agriculturalInfoId;
    public String description;
    public AgriculturalOperate amAgriculturalVideo;

}
