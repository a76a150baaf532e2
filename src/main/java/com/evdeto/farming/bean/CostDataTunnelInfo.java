/*
 * A tunnel id and name pair, matching the tunnelInfoArr entries in the cost search data.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class CostDataTunnelInfo implements Serializable {


    private static final long serialVersionUID = 383746833774123881L;
    public int tunnelInfoId;
    public String tunnelInfoName;

}
