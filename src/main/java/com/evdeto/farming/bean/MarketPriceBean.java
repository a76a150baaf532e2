/*
 * BaseBean response that carries one MarketPriceList in market_price_list.
 */
package com.evdeto.farming.bean;

/**
 * 市场列表
 */
public class MarketPriceBean extends BaseBean{
	public MarketPriceList market_price_list;

}
