/*
 * Holds a single list of DiseaseList entries.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FarmTechClassifyList implements Serializable {

    private static final long serialVersionUID = -2282469416239323717L;

    public ArrayList<DiseaseList> disease_list;

}
