/*
 * Holds one instrument's id, name and image, all as strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class FarmEquipment implements Serializable {

    private static final long serialVersionUID = -6003825415830110251L;
    public String instrumentInfoId;
    public String instrumentInfoName;
    public String instrumentInfoImg;
}
