/*
 * Wraps one RealPlantAgriculturalInfo in a BaseBean subclass as a public field.
 */
package com.evdeto.farming.bean;

public class PlantFarmRecordBean extends BaseBean{

    public RealPlantAgriculturalInfo realPlantAgriculturalInfo;

}
