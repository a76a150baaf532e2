/*
 * BaseBean response that carries one MarketPriceDetailed in market_price_detailed.
 */
package com.evdeto.farming.bean;

/**
 * Product详细农产品数据列表
 */
public class MarketPriceDetailedBean extends BaseBean{
	public MarketPriceDetailed market_price_detailed;

}
