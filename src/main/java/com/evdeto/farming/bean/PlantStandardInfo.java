/*
 * Pairs a growth standard's name with its integer value.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlantStandardInfo implements Serializable {

    private static final long serialVersionUID = -7376077553699099218L;

    public String standard_name;
    public int standard_val;
}
