/*
 * Holds one plant search entry: an int p_id, a name, an imgurl string and an int title_type.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SearchExpertPlantArrInfo implements Serializable {
    private static final long serialVersionUID = 729970686166048147L;
    public int p_id;
    public String name;
    public String imgurl;
    public int title_type;

}
