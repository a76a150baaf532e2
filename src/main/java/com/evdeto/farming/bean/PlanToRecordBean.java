/*
 * Wraps one Record in a BaseBean subclass through the public farm_record field.
 */
package com.evdeto.farming.bean;

public class PlanToRecordBean extends BaseBean {

    public Record farm_record;

}
