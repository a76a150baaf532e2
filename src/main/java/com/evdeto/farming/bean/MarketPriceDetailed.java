/*
 * Serializable detail payload with two lists, ThirtyPrice points and OtherMarketInfo entries; both
 * are null until assigned.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 市场信息详细实体类
 */
public class MarketPriceDetailed implements Serializable{
	private static final long serialVersionUID = -5113801947260800202L;
	/**
	 * 最近一个月的价格
	 */
	public ArrayList<ThirtyPrice> thirty_price;
	/**
	 * 同类农产品市场价
	 */
	public ArrayList<OtherMarketInfo> orther_market_info;
}
