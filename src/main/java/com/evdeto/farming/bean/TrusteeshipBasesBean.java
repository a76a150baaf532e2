/*
 * BaseBean subtype that carries TrusteeshipBase entries in trusteeship_base_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class TrusteeshipBasesBean extends BaseBean {

	public ArrayList<TrusteeshipBase> trusteeship_base_array;
}
