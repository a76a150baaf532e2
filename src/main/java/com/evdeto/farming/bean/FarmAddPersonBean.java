/*
 * Wraps the list of FarmAddPersonInfo entries under insert_user_info_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmAddPersonBean extends BaseBean {
    public ArrayList<FarmAddPersonInfo> insert_user_info_array;
}
