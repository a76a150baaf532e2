/*
 * Extends BaseBean with a public list of SelectPatrolAddressInfo entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SelectPatrolAddressBean  extends BaseBean {
    public ArrayList<SelectPatrolAddressInfo> patrolTunnelInfoArr;
}
