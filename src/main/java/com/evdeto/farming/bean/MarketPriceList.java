/*
 * Serializable pairing of one MarketInfo header with its list of Product entries in
 * price_day_list.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 农产品数据列表
 */
public class MarketPriceList implements Serializable{
	private static final long serialVersionUID = 7275236612305274189L;
	/**
	 * 市场信息
	 */
	public MarketInfo market_info;
	/**
	 * 农产品数组
	 */
	public ArrayList<Product> price_day_list;

}
