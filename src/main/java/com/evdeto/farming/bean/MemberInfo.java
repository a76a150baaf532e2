/*
 * Serializable contact entry with contact and user ids, names, province and district, enterprise,
 * phone, icon and chat ids.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable{

	private static final long serialVersionUID = -527413906008466118L;
	public int contact_id;
	public String name_cn;
	public String prov_cn;
	public String enterprise_name;
	/**
	 * remark is typed Object, so it can hold any type and must be checked before it is cast.
	 */
	public Object remark;
	public String huan_xin_id;
	public int user_id;
	public String easemob_uuid;
	public int expert_authentication_type;
	public String nickname;
	public int enterprise_info_id;
	public String district_cn;
	public int source;
	public String phone;
	public String user_icon;

}
