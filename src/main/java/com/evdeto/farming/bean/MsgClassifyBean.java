package com.evdeto.farming.bean;

/**
 * 消息分类实体类
 */
public class MsgClassifyBean extends BaseBean {

	/** 消息分类信息 */
	public MsgClassifyInfos site_news_countandinfo;

}
