/*
 * Serializable entry for another requested breed, as used in MyofferDetails.want_more_list: a
 * plant name plus a purchase id.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 其他求购品种
 */

public class OtherBreed implements Serializable {

    private static final long serialVersionUID = -236204309537611610L;

    public String more_plant_name;
    public int more_purchase_id;

}
