/*
 * Wraps a list of Expert entries under trusteeship_info_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ExpertsBean extends BaseBean {
    public ArrayList<Expert> trusteeship_info_array;
}
