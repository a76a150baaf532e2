/*
 * Describes a tunnel with its area, base, partition and environment, all held as strings, plus an
 * isChoice selection flag.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class CropAddSelectTunnel implements Serializable {

    private static final long serialVersionUID = -7013431396047870470L;

    public String tunnelInfoId;//大棚Id
    public String tunnelInfoName;//大棚名字
    public String tunnelInfoArea;//大棚面积
    public String tunnelInfoBaseId;//基地ID
    public String tunnelInfoEnvType;//环境类型
    public String tunnelInfoEnvName;//环境名称
    public String tunnelInfoPartitionId;//小区ID
    /**
     * Defaults to false for a new object; nothing in this class changes it.
     */
    public boolean isChoice;//是否选中

}
