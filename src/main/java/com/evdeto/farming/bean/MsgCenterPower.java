/*
 * Serializable holder of nullable Integer values for five message-center categories plus a total
 * unread count; each value is null when not set rather than 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 消息中心权限
 */
public class MsgCenterPower implements Serializable {
	private static final long serialVersionUID = 100795706937002417L;

	/** 重要事件通知 */
	public Integer farm_important_events;
	/** 农场关注警报 */
	public Integer farm_follow_alert;
	/** 农场服务警报 */
	public Integer farm_service_alert;
	/** 农场异常报警 */
	public Integer farm_exception_information;
	/** 农场广播 */
	public Integer farm_radio;
	/** 消息中心总未读数 */
	public Integer site_news_count;

}
