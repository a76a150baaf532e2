/*
 * BaseBean subtype that carries a list of SupplyRecordInfo entries in get_prd_record.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SupplyRecordBean extends BaseBean {
    public ArrayList<SupplyRecordInfo> get_prd_record;
}
