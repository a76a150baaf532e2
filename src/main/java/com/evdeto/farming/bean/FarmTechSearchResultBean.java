/*
 * Wraps a list of FarmTechClassify entries under get_search_result_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmTechSearchResultBean extends BaseBean {
    public ArrayList<FarmTechClassify> get_search_result_list;
}
