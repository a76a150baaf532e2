/*
 * Holds one farming push entry's id, name, operate time and operation text, all as strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmingPushInfo implements Serializable {

    private static final long serialVersionUID = 5093479031766554915L;
    public String farmingPushId;
    public String farmingPushName;
    public String operateTime;
    public String farmingoperation;
}
