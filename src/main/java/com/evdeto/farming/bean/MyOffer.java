/*
 * Serializable quote entry with quote id, product image, purchase quantity and unit, quote and
 * purchase times, plant, price with its unit, and enterprise name. Quantity and price are stored
 * as strings, so any arithmetic on them needs parsing first.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 我的报价实体类
 */
public class MyOffer implements Serializable {

	private static final long serialVersionUID = -2792166144543119107L;

	/** 我的报价id */
	public int purchase_quote_info_id;
	/** 产品图片 */
	public String product_image;
	/** 采购数量 */
	public String purchase_num;
	/** 单位名称 */
	public String unit_name;
	/** 报价时间 */
	public String quote_time;
	/** 植物名称 */
	public String plant_name;
	/** 价格 */
	public String price;
	/** 询价时间 */
	public String purchase_time;
	/** 企业名字 */
	public String enterprise_name;
	/** 价格单位名称 */
	public String price_unit_name;

}
