/*
 * Extends BaseBean with the top-level list of SchedulingTwoFour groups.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SchedulingTwoFourBean extends BaseBean {
    public ArrayList<SchedulingTwoFour> schedule_harvest_classify_list;
}
