/*
 * One entry with id, name, image URL, and two further strings, name_py and sortKey, which this
 * class stores but never computes.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class BreedChildInfo implements Serializable {

    private static final long serialVersionUID = -3910937021815597148L;

    public int id;
    public String name;
    public String name_py;
    public String imgurl;
    public String sortKey;
}
