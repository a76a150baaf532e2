/*
 * Serializable entry pairing an int id with a name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class TunnelInfoListBean implements Serializable {
    private static final long serialVersionUID = -8250316251078545209L;
    public int id;
    public String name;
}
