/*
 * Serializable holder of the per-type category list and an overall count, both of which may be
 * null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息分类详细信息
 */
public class MsgClassifyInfos implements Serializable {
	private static final long serialVersionUID = -562149016706896213L;

	/** 消息分类详细信息 */
	public ArrayList<MsgClassifyInfo> site_newstype_count_arr;
	public Integer site_news_count;

}
