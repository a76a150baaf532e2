/*
 * Serializable county entry pairing a county ID string with its name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 区域信息
 */

public class DistrictInfo implements Serializable{
    private static final long serialVersionUID = -4874250161779384582L;

    public String county_val; //县id
    public String county_name; //县名称
}
