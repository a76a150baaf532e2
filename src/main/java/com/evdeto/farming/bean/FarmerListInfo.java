/*
 * Wraps the list of FarmerInfo entries under farmer_infos.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmerListInfo extends BaseBean {
    public ArrayList<FarmerInfo> farmer_infos;

}
