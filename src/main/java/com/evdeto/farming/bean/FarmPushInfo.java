/*
 * Holds one push entry's id, name, operate time and create flag, all as strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmPushInfo implements Serializable {

    private static final long serialVersionUID = -5268246492774803388L;

    public String id;
    public String name;
    public String operateTime;
    public String isCreate;


}
