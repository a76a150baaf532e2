/*
 * Serializable base summary in which every value, ids and counts included, is held as a String, so
 * callers must parse the numbers themselves.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class TrusteeshipBase implements Serializable {
	private static final long serialVersionUID = 535565632938352445L;

	public String base_name;

	public String base_id;

	public String base_tunnel_num;

	public String base_static_picture;

	public String base_mu_number;

}
