/*
 * Wraps a farm record upload result in the common BaseBean response.
 */
package com.evdeto.farming.bean;

/**
 * 农事记录上传返回结果
 */
public class AddFarmRecordResultBean extends BaseBean {

    public AddFarmRecordResult farm_record_result;
}
