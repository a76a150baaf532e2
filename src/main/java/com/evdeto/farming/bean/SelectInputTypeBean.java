/*
 * Extends BaseBean with a public list of SelectInputTypeInfo groups.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SelectInputTypeBean  extends BaseBean {
    public ArrayList<SelectInputTypeInfo> input_type_array;
}
