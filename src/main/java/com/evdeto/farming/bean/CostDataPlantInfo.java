package com.evdeto.farming.bean;

import java.io.Serializable;

public class CostDataPlantInfo implements Serializable {

    private static final long serialVersionUID = -1006114468516858220L;
    /**
     * Shared by CostDataScreenPlantBean and the plantInfoArr of CostDataSearchInfo.
     */
    public int plantInfoId;// 作物ID
    public String plantInfoName;// 作物名称
    public String plantInfoImg;// 作物图片

    /**
     * "plantInfoId": 0, //作物Id
     "plantInfoName": "哈密瓜",//作物名
     "plantInfoImg": ""//图片
     */


}
