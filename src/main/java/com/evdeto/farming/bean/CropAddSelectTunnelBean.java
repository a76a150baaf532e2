/*
 * BaseBean subclass carrying the CropAddSelectTunnel entries to choose from.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 *添加作物选择标段和大棚
 */

public class CropAddSelectTunnelBean extends BaseBean {
    public ArrayList<CropAddSelectTunnel> baseTunnelInfoArr;
}
