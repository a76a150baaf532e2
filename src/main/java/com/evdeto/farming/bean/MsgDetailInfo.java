/*
 * Serializable message detail with id, title, content, an int read state, and an insert time
 * stored as a nullable Long.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 消息详情
 */
public class MsgDetailInfo implements Serializable {
	private static final long serialVersionUID = 3452885850684688831L;

	public int id;
	public String title;
	public String content;
	/** 已读（1表示已读，0表示未读） */
	public int reads_state;
	/** 发布时间 */
	public Long insert_time;

}
