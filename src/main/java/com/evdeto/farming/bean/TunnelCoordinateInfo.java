/*
 * Map entry for one tunnel: latitude and longitude, color, name, id, and a list of
 * CoordinateArrInfo points.
 */
package com.evdeto.farming.bean;

import java.util.List;

public class TunnelCoordinateInfo {
    public double tunnelInfoLatitude;
    public double tunnelInfoLongitude;
    public String tunnelInfoColor;
    public String tunnelInfoName;
    public int tunnelInfoId;
    public List<CoordinateArrInfo> coordinateArr;
}
