package com.evdeto.farming.bean;

import java.util.ArrayList;

public class BatchPlantsBean extends BaseBean {

    /**
     * The field name must stay realPlantInfoArr to match the response key sketched below.
     */
    public ArrayList<BatchPlant> realPlantInfoArr;

    /*"realPlantInfoArr": [//批次集合
        {
            "baseId": "基地Id"//基地Id
            "tunnelId": "tunnel_id"//大棚Id
            "tunnelName": "tunnel_name"//大棚名称
            "realPlantId": "1",//作物Id
            "plantName": "作物名称",//作物名称
            "plantImg": "作物照片",//作物照片
            "plantBeginTime": "2018-04-18 09:11:11"//作物种植时间
            "breedName": ""//品种名
        },
    ]*/
}
