package com.evdeto.farming.bean;

import java.io.Serializable;

public class ValidateResult implements Serializable {
	/**
	 * invite_apply_state is a String, so compare it against "0", "1" and so on, not ints.
	 */
	private static final long serialVersionUID = 7206427526478983958L;
	/**
	 * <p>-1 信息不匹配不可邀请 0 可邀请 1 已邀请 2 已绑定 3 解绑中 4 已解绑</p>
	 * */
	public String invite_apply_state;
}
