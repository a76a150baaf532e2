/*
 * Extends BaseBean with one Record list; the field is farm_record, singular, unlike farm_records
 * in RecordBean.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ReviewPlanToRecordBean extends BaseBean {
    public ArrayList<Record> farm_record;
}
