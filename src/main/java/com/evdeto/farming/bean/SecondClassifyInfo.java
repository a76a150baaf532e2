/*
 * Holds a second_floristics_id and second_name with a nested list of ThreeClassifyInfo entries,
 * which may be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondClassifyInfo implements Serializable {
    private static final long serialVersionUID = 1951340912476423659L;
    public int second_floristics_id;
    public String second_name;
    public ArrayList<ThreeClassifyInfo> three_classifys;
}
