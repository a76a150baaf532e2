/*
 * Summarises one farm record by id, plant, type and tunnel names, plant image and an int push
 * state, which reads 0 when unset.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmInfoArrInfo implements Serializable{

    private static final long serialVersionUID = 7253978429452875827L;
    public int farmInfoId;
    public String plantName;
    public String plantImg;
    public String typeName;
    public String tunnelName;
    public int pushState;

}
