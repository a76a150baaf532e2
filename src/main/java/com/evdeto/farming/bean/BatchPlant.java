package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 批次作物集合
 */
public class BatchPlant implements Serializable {

    private static final long serialVersionUID = 4600180920731311106L;

    public String baseId;
    public String tunnelId;
    public String tunnelName;
    public String realPlantId;
    public String plantName;
    public String plantImg;
    /**
     * Every field is a string, ids included. The start time follows the "yyyy-MM-dd HH:mm:ss"
     * shape shown below.
     */
    public String plantBeginTime;
    public String breedName;

    /*"baseId": "基地Id",//基地Id
    "tunnelId": "tunnel_id"//大棚Id
    "tunnelName": "tunnel_name"//大棚名称
    "realPlantId": "1",//作物Id
    "plantName": "作物名称",//作物名称
    "plantImg": "作物照片",//作物照片
    "plantBeginTime": "2018-04-18 09:11:11"//作物种植时间
    "breedName": ""//品种名
    */
}
