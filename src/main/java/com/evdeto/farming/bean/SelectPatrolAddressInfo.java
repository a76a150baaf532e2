/*
 * Holds one patrol tunnel: its id and name, an int tunnelExistGroup and a list of
 * TunnelInfoPlantArrBean entries. SavePatrolMissionsBean stores one of these.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectPatrolAddressInfo implements Serializable {
    private static final long serialVersionUID = -5720799398294219156L;
    public int tunnelInfoId;
    public String tunnelInfoName;
    public int tunnelExistGroup;
    public ArrayList<TunnelInfoPlantArrBean> tunnelInfoPlantArr;
}
