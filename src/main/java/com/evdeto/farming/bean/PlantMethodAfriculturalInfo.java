/*
 * Carries one farming operation's details: images, farmer ids, type, timing, linked push and
 * period data, added inputs, instrument, tunnel, video and cost.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlantMethodAfriculturalInfo implements Serializable {


    private static final long serialVersionUID = -1720569980716482186L;
    public ArrayList<DevelopImgInfo> imgUrl;

    /**
     * Flags such as isStage and isPeriod are strings rather than booleans, and so are the ids and
     * times. Callers must parse them and allow for null.
     */
    public String currentPlantYear;
    public ArrayList<String> farmerInfoIds;
    //农事类型Id
    public String agriculturalInfoId;
    //是否阶段性操作
    public String isStage;
    public String operatingTime;
    //关联最后一次农事操作
    public String farmPushId;
    public String farmingDemand;
    //添加的投入品
    public ArrayList<AddedInputInfo> input_records;

    public String periodDay;

    public String instrumentId;

    public String FarmingPushGroupId;

    public String tunnelInfoId;

    public String plantEndTime;

    public String isPeriod;

    public String periodId;

    //耗时
    public String workTime;

    public String realPlantId;

    public AgriculturalOperate amAgriculturalVideo;

    public String rfidTypeId;

    public String operateEndTime;

    public String costing;

}
