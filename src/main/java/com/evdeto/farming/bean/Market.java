package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 市场实体类
 */
public class Market implements Serializable{
	private static final long serialVersionUID = -8976033824310105881L;
	/**
	 * 市场price_ratio:环比比变化率 中间价middle_price:中间价
	 */
	public float middle_price;
	//-2跌幅  1升降  -1降幅  0 无
    public float prices_ratio;
	/**
	 * 市场名字market_name:市场名字 市场id market_id
	 */
	public String market_name;
	/**
	 * market_id is held as text, not a number.
	 */
	public String market_id;

}
