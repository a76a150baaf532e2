/*
 * Serializable market header with name, id, province, province name and effective date, all stored
 * as strings, including the id.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 市场信息实体类
 */
public class MarketInfo implements Serializable{
	private static final long serialVersionUID = 4621592460432610627L;
	/**
	 * 市场名字market_name:市场名字 市场省份province 省份城市prov_cn 时间effect_date:时间
	 */
	public String market_name;
	public String market_info_id;
	public String province;
	public String prov_cn;
	public String effect_date;
}
