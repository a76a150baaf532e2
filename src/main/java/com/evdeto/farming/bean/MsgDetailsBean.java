package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 消息详情实体类
 */
public class MsgDetailsBean extends BaseBean {

	/** 消息详情信息数组 */
	public ArrayList<MsgDetailInfo> site_news_typeArrinfo;

}
