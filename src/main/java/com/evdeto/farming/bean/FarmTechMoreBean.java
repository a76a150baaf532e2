/*
 * Wraps a list of FarmTechClassify entries under get_classify_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmTechMoreBean extends BaseBean {
    public ArrayList<FarmTechClassify> get_classify_list;
}
