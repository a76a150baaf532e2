/*
 * Bundles the lists for one collection task (traits, breeds, repetition numbers, sites, tunnels,
 * periods and images) with single-valued fields for the current breed, tunnel and task.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionTaskDetailBean implements Serializable {

    private static final long serialVersionUID = -8780028554674965957L;


    public ArrayList<CharacterListBean> characterList;
    public ArrayList<BreedListBean> breedList;
    public ArrayList<Integer> repetitionNumberList;
    public ArrayList<InvestigationSiteListBean> investigationSiteList;
    public ArrayList<TunnelInfoListBean> tunnelInfoList;
    public ArrayList<PlantPeriodInfoListBean> plantPeriodInfoList;
    public ArrayList<ImgListBean> imgList;

    public String breedName;
    public int breedId;
    public int tunnelInfoId;
    public String tunnelName;
    public String testName;
    public String dusRawData;
    /**
     * Held as a String while repetitionNumberList holds Integers, so matching one against the
     * other needs a conversion.
     */
    public String thisRepetitionNumber;
    /**
     * A plain int, so it reads 0 when unset and is not derived from imgList's size.
     */
    public int imgNumber;
    public String codeNumber;
    public int dusExperimentTaskId;


}
