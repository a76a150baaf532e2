/*
 * Groups a list of ThirdArrayInfo entries under one second_inputs_type_id and second_name.
 * SelectInputTypeBean holds a list of these groups.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectInputTypeInfo implements Serializable {
    private static final long serialVersionUID = -8213026377918155236L;
    public int second_inputs_type_id;
    public String second_name;
    public ArrayList<ThirdArrayInfo> third_array;
}
