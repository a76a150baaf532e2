package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and any field
 * change alters it.
 */
public class CostDataInputInfo implements Serializable {

    public int inputsInfoId;
    public String inputsInfoName;
    public String inputsInfoImg;
    public String inputsInfoNetContent;
    public String inputsInfoUnitName;
    public String inputsInfoPackSpec;
    public Double inputsCost;


    /**
     * "inputsInfoId": 0,//投入品Id
     "inputsInfoName": "饮用水",//投入品名称
     "inputsInfoImg": "",//投入品图片
     "inputsInfoNetContent": 1.2,//净含量
     "inputsInfoUnitName": "ml",//单位名称
     "inputsInfoPackSpec": "瓶",//包装规格
     "inputsCost": 30.20//投入品成本
     */
}
