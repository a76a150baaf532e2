/*
 * Wraps one PatrollLineInfo under patrollLineInfo.
 */
package com.evdeto.farming.bean;

public class GenerateRouteBean extends BaseBean {
    public PatrollLineInfo patrollLineInfo;
}
