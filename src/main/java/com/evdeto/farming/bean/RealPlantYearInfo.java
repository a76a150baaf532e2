/*
 * Groups a year string with its RealPlantYear list and a source string.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RealPlantYearInfo implements Serializable {
    private static final long serialVersionUID = 6687615163050023528L;
    public String planYear;
    public ArrayList<RealPlantYear> realPlantYearArr;
    public String pushSource;
}
