/*
 * Response wrapper carrying the home page payload.
 */
package com.evdeto.farming.bean;

/**
 * 首页实体
 */
public class HomepageBean extends BaseBean {

	public HomePageInfo homepage_info;
}
