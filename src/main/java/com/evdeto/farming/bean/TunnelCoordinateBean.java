/*
 * BaseBean subtype that carries TunnelCoordinateInfo entries in tunnelInfoCoordinateArr.
 */
package com.evdeto.farming.bean;

import java.util.List;

public class TunnelCoordinateBean extends BaseBean{
    public List<TunnelCoordinateInfo> tunnelInfoCoordinateArr;
}
