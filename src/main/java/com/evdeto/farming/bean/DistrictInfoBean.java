/*
 * BaseBean subclass carrying one DistrictInfos object under change_city.
 */
package com.evdeto.farming.bean;

/**
 * 区域信息
 */

public class DistrictInfoBean extends BaseBean{
    public DistrictInfos change_city; //区域信息
}
