/*
 * Pairs a growth period's name with the farming pushes that belong to it; both fields are public
 * and start as null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 农事推送组中的一个生长期及其农事
 */
public class GroupPeriodInfo implements Serializable {

    private static final long serialVersionUID = -1402716883596317825L;
    public String periodName;
    public ArrayList<FarmingPushInfo> farmingPushArr;
}
