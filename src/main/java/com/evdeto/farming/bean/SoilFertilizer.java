/*
 * Holds one soil fertilization standard as public fields: ids, names, a picture, feature and
 * habitus text with image lists, and its scheme.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SoilFertilizer implements Serializable {
    private static final long serialVersionUID = 3207674971498086730L;
    public String plant_name;
    public int soil_fertilize_standard_id;
    public String soil_fertilize_standard_name;
    /**
     * system_scheme is a list of lists, so each inner ArrayList is a separate group of
     * SoilFertilizerSystemScheme rows. Either level may be null.
     */
    public ArrayList<ArrayList<SoilFertilizerSystemScheme>> system_scheme;
    public String picture;
    public String feature;
    public String habitus;
    public ArrayList<String> feature_images;
    public ArrayList<String> habitus_images;
    public int soil_fertilize_model_id;

}
