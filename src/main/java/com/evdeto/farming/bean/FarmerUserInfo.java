/*
 * Pairs one farmer's int id with their name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmerUserInfo implements Serializable {

    private static final long serialVersionUID = -6041538036026400936L;
    public int farmer_id;
    public String farmer_name;

}
