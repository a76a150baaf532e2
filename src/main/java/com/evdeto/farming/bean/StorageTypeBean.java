/*
 * Extends BaseBean with a public list of StorageType entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class StorageTypeBean extends BaseBean {
    public ArrayList<StorageType> storage_type;
}
