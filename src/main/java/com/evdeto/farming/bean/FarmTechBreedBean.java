/*
 * Wraps the list of BreedList entries under get_breed_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmTechBreedBean extends BaseBean {
    public ArrayList<BreedList> get_breed_list;

}
