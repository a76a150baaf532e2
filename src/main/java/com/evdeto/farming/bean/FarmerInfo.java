/*
 * Holds one farmer's int id, name and icon, with base_id kept as a string.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmerInfo implements Serializable {

    private static final long serialVersionUID = -8404157703736288618L;
    public String base_id;
    public int farmer_id;
    public String farmer_name;
    public String farmer_icon;


}
