/*
 * Holds three boxed Integer values, any of which may be null. The class is not Serializable.
 */
package com.evdeto.farming.bean;

public class SharePlantRecordInfo {

    public Integer farmingShareId;
    public Integer realPlantDay;
    public Integer registerDay;

}
