/*
 * Extends BaseBean with the list of OutputInfo records held in harvest_record_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 我的生产列表
 */

public class OutputBean extends BaseBean {
    public ArrayList<OutputInfo> harvest_record_array;
}
