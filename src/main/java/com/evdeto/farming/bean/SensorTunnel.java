/*
 * Holds one tunnel: partition and tunnel ids, a name, a coordinate_group flag and a list of
 * PartitionPosition coordinates.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SensorTunnel implements Serializable {
    private static final long serialVersionUID = -1935318636363021887L;
    public int partition_id;
    public int tunnel_info_id;
    public String tunnel_name;
    /**
     * The boolean coordinate_group and the list tunnel_coordinate_group are separate fields, and
     * nothing in this class keeps them in agreement.
     */
    public boolean coordinate_group;
    public ArrayList<PartitionPosition> tunnel_coordinate_group;
}
