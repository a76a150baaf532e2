/*
 * Serializable operator record holding a display name plus farmer and base ids as ints that
 * default to 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 操作人员信息
 */

public class Operator implements Serializable {

    private static final long serialVersionUID = -8684162145294279988L;

    public String name;
    public int farmer_info_id;
    public int base_id;

}
