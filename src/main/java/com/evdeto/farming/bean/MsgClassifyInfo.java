/*
 * Serializable message category entry with content, attention base ids, a count, an insert time
 * and a numeric type; the count, time and type are nullable.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 消息分类
 */
public class MsgClassifyInfo implements Serializable {
	private static final long serialVersionUID = 3890228999370691001L;

	/** 消息信息 */
	public String content;
	public String user_atten_base_ids;
	public Integer type_count;
	/** 添加/修改时间 */
	public Long insert_time;
	/** 消息中心类型 1：重要事件通知;2：农场跟进预警;3：农场服务预警;4：农场异常信息;5：农场TB0;6：农场ZigBee广播 */
	public Integer site_news_type;

}
