/*
 * Wraps the list of FarmInformation entries under base_info_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmListInfoBean extends BaseBean {
    public ArrayList<FarmInformation> base_info_list;
}
