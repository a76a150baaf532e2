/*
 * BaseBean subtype that carries Tunnel harvest entries in harvest_records.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class TunnelBean extends BaseBean {
    public ArrayList<Tunnel> harvest_records;
}
