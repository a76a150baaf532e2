/*
 * BaseBean subtype that carries PlantPartitionInfo entries in trusteeship_tunnel_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class TrusteeshipTunnelsBean extends BaseBean {

	public ArrayList<PlantPartitionInfo> trusteeship_tunnel_array;
}
