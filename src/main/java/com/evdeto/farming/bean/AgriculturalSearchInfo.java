/*
 * One first-level category together with its second-level categories, forming the two-level tree
 * that AgriculturalSearchBean holds in classify_list.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AgriculturalSearchInfo implements Serializable {

    private static final long serialVersionUID = 4169639955882968337L;

    public String one_category_id;
    public String one_category_name;
    public ArrayList<AgriculturalSearchTwoInfo> second_category_array;
}
