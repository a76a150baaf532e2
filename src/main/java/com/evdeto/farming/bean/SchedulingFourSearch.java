/*
 * Holds one search hit that pairs a breed id and name with a plant id and name, plus an int
 * floristics_type.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SchedulingFourSearch implements Serializable {
    private static final long serialVersionUID = -3969883931840746092L;
    public String breed_name;
    public int breed_id;
    public String plant_name;
    public int plant_id;
    public int floristics_type;
}
