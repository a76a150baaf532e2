/*
 * Holds three nullable Integer counts: medium, poor and praise.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class EvaluateInfo implements Serializable {

    private static final long serialVersionUID = 320126935708105154L;
    public Integer totalMedium;
    public Integer totalPoor;
    public Integer totalPraise;

}
