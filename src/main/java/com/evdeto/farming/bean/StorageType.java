/*
 * Pairs an int storage_id with a storage_name in a Serializable class.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class StorageType implements Serializable {
    private static final long serialVersionUID = 7284774172253675758L;
    public int storage_id;
    public String storage_name;
}
