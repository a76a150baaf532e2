/*
 * Extends BaseBean with harvest_count and a list of OutputDetailsInfo records; the count is its
 * own field and is not computed from the list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 我的生产列表详情
 */

public class OutputDetailsBean extends BaseBean {
    public int harvest_count;
    public ArrayList<OutputDetailsInfo> harvest_records;
}
