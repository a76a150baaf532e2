/*
 * Extends BaseBean with one SharePlantRecordInfo, farmingShareInfo, which is null until set.
 */
package com.evdeto.farming.bean;

public class SharePlantRecordBean extends BaseBean {
    public SharePlantRecordInfo farmingShareInfo;
}
