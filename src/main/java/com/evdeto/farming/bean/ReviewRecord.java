/*
 * Pairs a name and a remark as public String fields of a Serializable class.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ReviewRecord implements Serializable {
    private static final long serialVersionUID = 9084473074194869589L;
    public String name;
    public String remark;
}
