/*
 * BaseBean subtype that carries a single ValidateResult, whose invite_apply_state string holds the
 * invitation state code.
 */
package com.evdeto.farming.bean;

public class TrustManagerIsInvitedBean extends BaseBean {

	public ValidateResult validate_result;
}
