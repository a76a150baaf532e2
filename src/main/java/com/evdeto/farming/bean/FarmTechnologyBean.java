/*
 * Wraps the list of FarmTechGetLeftMenuDisease entries under get_left_menu_disease.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmTechnologyBean extends BaseBean {

    public ArrayList<FarmTechGetLeftMenuDisease> get_left_menu_disease;

}
