/*
 * Response wrapper for the home page to-do farm work.
 */
package com.evdeto.farming.bean;

/**
 * 首页待办实体
 */
public class HomeFarmListBean extends BaseBean {

	public HomeFarmListInfo farmInfos;
}
