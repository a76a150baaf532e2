/*
 * Extends BaseBean with a public list of Record entries, farm_records, which is null until
 * assigned.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class RecordBean extends BaseBean {
    public ArrayList<Record> farm_records;
}
