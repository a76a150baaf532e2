/*
 * Bundles a farming operation's PlantMethodAfriculturalInfo with its lists of farmers, RFID
 * entries and equipment, each null until assigned.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlantMethodInfo implements Serializable {


    private static final long serialVersionUID = -5268246492774803388L;
    public PlantMethodAfriculturalInfo amAgriculturalInfo;
    public ArrayList<DevelopPlanFarmerInfo> farmerInfoArr;
    public ArrayList<RfidInfo> amRfidInfoArr;
    public ArrayList<FarmEquipment> instrumentArr;

}
