/*
 * Holds a name with two integer ids, floristics_id and layout_id, and no behaviour.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class BreedList implements Serializable {

    private static final long serialVersionUID = 6513140465812568973L;
    public int floristics_id;
    public int layout_id;
    public String name;
}
