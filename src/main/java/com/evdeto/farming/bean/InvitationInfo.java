/*
 * Serializable invitation entry that links an inviter, an invited user and a base, with the base's
 * area, image and enterprise. No serialVersionUID is declared, so Java derives one from the class
 * structure.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 被邀请人信息
 */
public class InvitationInfo implements Serializable {

	public int invite_id;
	public float base_area;
	public String nickname;
	public int enterprise_info_id;
	public String base_image;
	public int base_id;
	public String base_name;
	public String invited_user_name;
	public String invited_use_ico;
	public int invited_user_id;
	/** 0待编辑，1邀请中，2被拒绝，3已过期 */
	public int state;
	public int being_invited_user_id;

}
