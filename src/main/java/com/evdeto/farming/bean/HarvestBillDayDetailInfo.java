/*
 * One harvest record in the day detail view, covering goods, weights, price, place, time and
 * people. Each field is public and also has a plain getter and setter, so both paths read and
 * write the same value with no checks or conversion. Boxed numbers and strings stay null until
 * set, while the red-point flag defaults to false.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 收获账本详情
 */
public class HarvestBillDayDetailInfo implements Serializable {

    /**
     * Fixed so that serialized records stay readable after fields are added; changing it breaks
     * deserializing existing data.
     */
    private static final long serialVersionUID = 4352883135882615506L;
    public Integer goodsInfoId;// 商品id
    public String goodsInfoName;// 商品名称
    public String levelName;// 商品等级
    public String packingImagesUrl;// 商品图片
    public Integer productRecordTimesId;// 商品id(生产辅助id)
    public Double weight;// 商品重量
    public Double unitPrice;//单价
    /**
     * Stored as received; nothing here derives it from unitPrice and weight, so the three can
     * disagree.
     */
    public Double cost;//收获总额
    /**
     * A String here, unlike the Integer goodsUnit in HarvestAccountBookDateVoListInfo, so code
     * that moves values between the two must convert.
     */
    public String goodsUnit;//商品单位
    public String goodsUnitName;//商品单位名称
    public String plantName;//地块名
    public String cropSiteName;//畦号名
    /**
     * Boxed Long, so a missing time stays null; unboxing it into a long throws
     * NullPointerException.
     */
    public Long harvestTime;//收获时间
    public String harvestUserName;//收获人
    public String harvestMethod;//收获方式
    public Integer harvestCarsNum;//驻车台数

    /**
     * The three weight deductions are stored separately, and this class does not subtract them
     * from weight.
     */
    public Double harvestTareWeight;//收获空重
    public Double harvestEarthWeight;//收获土重
    public Double harvestDishWeight;//收获器具重量

    /**
     * Returns the field as it is, including null, so callers doing arithmetic must check it first.
     */
    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public String getCropSiteName() {
        return cropSiteName;
    }

    public void setCropSiteName(String cropSiteName) {
        this.cropSiteName = cropSiteName;
    }

    public Integer getGoodsInfoId() {
        return goodsInfoId;
    }

    public void setGoodsInfoId(Integer goodsInfoId) {
        this.goodsInfoId = goodsInfoId;
    }

    public String getGoodsInfoName() {
        return goodsInfoName;
    }

    public void setGoodsInfoName(String goodsInfoName) {
        this.goodsInfoName = goodsInfoName;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public String getGoodsUnitName() {
        return goodsUnitName;
    }

    public void setGoodsUnitName(String goodsUnitName) {
        this.goodsUnitName = goodsUnitName;
    }

    public Integer getHarvestCarsNum() {
        return harvestCarsNum;
    }

    public void setHarvestCarsNum(Integer harvestCarsNum) {
        this.harvestCarsNum = harvestCarsNum;
    }

    public Double getHarvestDishWeight() {
        return harvestDishWeight;
    }

    public void setHarvestDishWeight(Double harvestDishWeight) {
        this.harvestDishWeight = harvestDishWeight;
    }

    public Double getHarvestEarthWeight() {
        return harvestEarthWeight;
    }

    public void setHarvestEarthWeight(Double harvestEarthWeight) {
        this.harvestEarthWeight = harvestEarthWeight;
    }

    public String getHarvestMethod() {
        return harvestMethod;
    }

    public void setHarvestMethod(String harvestMethod) {
        this.harvestMethod = harvestMethod;
    }

    public Double getHarvestTareWeight() {
        return harvestTareWeight;
    }

    public void setHarvestTareWeight(Double harvestTareWeight) {
        this.harvestTareWeight = harvestTareWeight;
    }

    /**
     * May return null, so check it before passing it to anything that needs a primitive time
     * value.
     */
    public Long getHarvestTime() {
        return harvestTime;
    }

    public void setHarvestTime(Long harvestTime) {
        this.harvestTime = harvestTime;
    }

    public String getHarvestUserName() {
        return harvestUserName;
    }

    public void setHarvestUserName(String harvestUserName) {
        this.harvestUserName = harvestUserName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }


    public String getPackingImagesUrl() {
        return packingImagesUrl;
    }

    public void setPackingImagesUrl(String packingImagesUrl) {
        this.packingImagesUrl = packingImagesUrl;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public Integer getProductRecordTimesId() {
        return productRecordTimesId;
    }

    public void setProductRecordTimesId(Integer productRecordTimesId) {
        this.productRecordTimesId = productRecordTimesId;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Returns null when no weight was supplied.
     */
    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Declared after the accessors that use them; Java allows this because fields resolve at class
     * level, not by position.
     */
    public String receiveUserName;//接收人
    public String remark;//备注
    public String outputsName;

    /**
     * Primitive, so it is false unless set; isWetherShowRedPoint reads it.
     */
    public boolean wetherShowRedPoint;//是否显示红点

    /**
     * Uses the is-prefix form for a boolean accessor, so JavaBeans introspection sees the property
     * as wetherShowRedPoint.
     */
    public boolean isWetherShowRedPoint() {
        return wetherShowRedPoint;
    }

    public void setWetherShowRedPoint(boolean wetherShowRedPoint) {
        this.wetherShowRedPoint = wetherShowRedPoint;
    }

    public String getOutputsName() {
        return outputsName;
    }

    public void setOutputsName(String outputsName) {
        this.outputsName = outputsName;
    }

}
