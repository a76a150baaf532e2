package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 邀请表实体类
 */
public class InvitationBean extends BaseBean {

	/** 被邀请人信息数组 */
	public ArrayList<InvitationInfo> invite_info_array;

}
