/*
 * A pest or disease help request as listed to users, with requester, location, text, images, reply
 * count and request type.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 病虫害求助信息
 */
public class HelpInfo implements Serializable {

	private static final long serialVersionUID = 820546416599689236L;

	public int user_id;
	public String name_cn;
	public String p_name;
	public String f_name;
	public int help_id;
	public long help_time;
	public String icon;
	public String district_cn;
	public String nickname;
	/**
	 * Null unless set; may hold several image addresses.
	 */
	public ArrayList<String> image_urls;
	public int reply_num;
	public String description;
	public String prov_cn;
	public int harmful_help_info_type;//求助类型
}
