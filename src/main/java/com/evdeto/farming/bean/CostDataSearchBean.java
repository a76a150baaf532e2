package com.evdeto.farming.bean;

public class CostDataSearchBean extends BaseBean {

    /**
     * A single object with plant, tunnel and farmer lists. Each key matches a field of
     * CostDataSearchInfo.
     */
    public CostDataSearchInfo farmingSearchDataInfos;
/*"farmingSearchDataInfos": [
    "plantInfoArr":[
        {
            "plantInfoId": 0, //作物Id
            "plantInfoName": "哈密瓜",//作物名
            "plantInfoImg": ""//图片
        }
    ],
    "tunnelInfoArr":[
        {
            "tunnelInfoId": 0,//大棚Id
            "tunnelInfoName": "1号大棚"//大棚名
        }
    ],
    "farmerInfoArr":[
        {
            "farmerInfoId": 0,//农事Id
            "farmerInfoName": "采摘",//农事操作名称
            "farmerInfoImg": "",//农事操作图片
            "farmerInfoCost": 11.5,//农事操作成本金额
        }
    ]*/
}
