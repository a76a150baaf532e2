package com.evdeto.farming.bean;

/**
 * 邀请返回
 */
public class InvitationResult{

	/**
	 * invoke_result is free text; the existence flag is the int below.
	 */
	public String invoke_result;
	/** 0：不存在  1：存在 */
	public int exist_invited;

}
