/*
 * BaseBean subtype that carries one TunnelDetails object in harvest_record.
 */
package com.evdeto.farming.bean;

public class TunnelDetailsBean extends BaseBean {
    public TunnelDetails harvest_record;
}
