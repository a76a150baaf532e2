/*
 * Holds a patrol line's integer id, its name and an image string as public serializable fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PatrollLineInfo implements Serializable {

    private static final long serialVersionUID = 9147574711286586021L;

    public int patrollLineId;
    public String patrollLineName;
    public String patrollLineImg;

}
