/*
 * Serializable keeper entry with nullable Integer ids and a name; the ids stay null when absent
 * rather than defaulting to 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 保管员信息类
 */
public class KeeperInfo  implements Serializable{
	
	private static final long serialVersionUID = -7331075496572271339L;
	/** 企业信息ID */
	public Integer enterprise_info_id;
	/** 保管员id */
	public Integer farmer_id;
	/** 保管员名字 */
	public String farmer_name;
	
}
