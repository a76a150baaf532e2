/*
 * Wraps the list of FarmerManagerInfo entries under farmer_info_arr.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmerManagerBean extends BaseBean {
    public ArrayList<FarmerManagerInfo> farmer_info_arr;
}
