/*
 * Wraps one Record under agriculturalInfo.
 */
package com.evdeto.farming.bean;

public class FarmWorkagriculturalInfoBean extends BaseBean {
    public Record agriculturalInfo;
}
