/*
 * Extends BaseBean with a public list of SelectPatrollerInfo entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SelectPatrollerBean  extends BaseBean {
    public ArrayList<SelectPatrollerInfo> patrolFarmerinfoArr;
}
