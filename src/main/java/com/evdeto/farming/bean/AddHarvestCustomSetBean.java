/*
 * Response wrapper carrying harvest display settings on top of BaseBean.
 */
package com.evdeto.farming.bean;

public class AddHarvestCustomSetBean extends BaseBean {
    public AddHarvestCustomSetInfo harvest_settings;
}
