/*
 * Pairs a name with a check flag that defaults to false.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlantationOrder implements Serializable {


    private static final long serialVersionUID = -7590320849411778600L;
    public boolean isCheck;
    public String name;

}
