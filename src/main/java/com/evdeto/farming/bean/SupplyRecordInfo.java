/*
 * Serializable record pairing a display name with its product_info_id.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SupplyRecordInfo implements Serializable {
    private static final long serialVersionUID = 634953374450950373L;

    public String name;
    public int product_info_id;
}
