/*
 * Names a partition and lists the TunnelInfo entries that belong to it.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 区域以及分区作物实体 用来存作物Id和分区Id
 *
 */

public class PlantPartitionInfo implements Serializable {

    private static final long serialVersionUID = -7975587981582706338L;

    /**
     * p_id and index_num are Integer and may be null; tunnel_num is a float.
     */
    public Integer p_id;
    public String p_name;
    public Integer index_num;
    public float tunnel_num;
    public ArrayList<TunnelInfo> tunnel_info_list;

}
