/*
 * Holds the allowed and existing base counts, both nullable Integers.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmLimitInfo implements Serializable{
    public Integer farm_num;//园区可创建数量
    public Integer farm_exist_num;//已创建园区数量
}
