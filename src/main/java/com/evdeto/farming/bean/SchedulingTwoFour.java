/*
 * Groups a list of SchedulingFour entries under one second_classify_id and name.
 * SchedulingTwoFourBean keeps a list of these groups, which makes two levels.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SchedulingTwoFour implements Serializable {
    private static final long serialVersionUID = -3285439352573433148L;
    public int second_classify_id;
    public String second_classify_name;
    public ArrayList<SchedulingFour> four_classify_infos;
}
