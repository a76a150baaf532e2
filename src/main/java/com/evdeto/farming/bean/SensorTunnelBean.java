/*
 * Extends BaseBean with a public list of SensorTunnel entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SensorTunnelBean extends BaseBean {
    public ArrayList<SensorTunnel> device_tunnelinfo_arr;
}
