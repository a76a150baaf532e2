/*
 * Wraps the list of FarmEndPersonInfo entries under operate_user_info_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmEndPersonBean extends BaseBean {
    public ArrayList<FarmEndPersonInfo> operate_user_info_array;
}
