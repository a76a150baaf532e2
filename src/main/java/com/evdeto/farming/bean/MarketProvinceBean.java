/*
 * BaseBean response that wraps one MarketInfoList in market_info_list.
 */
package com.evdeto.farming.bean;

/**
 * 省份列表
 */
public class MarketProvinceBean extends BaseBean{
	public MarketInfoList market_info_list;

}
