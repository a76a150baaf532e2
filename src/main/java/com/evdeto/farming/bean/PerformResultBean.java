/*
 * Records the outcome for one task demand: its id, a result string and the images attached to it.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PerformResultBean implements Serializable {

    private static final long serialVersionUID = -5390645560466365427L;

    private int taskDemandId;
    private String result;
    /**
     * Starts as an empty list, so getImgList returns non-null and can be added to directly. Only a
     * call to setImgList(null) brings back null.
     */
    private ArrayList<PatrolTaskImgArrBean> imgList = new ArrayList<>();

    public int getTaskDemandId() {
        return taskDemandId;
    }

    public void setTaskDemandId(int taskDemandId) {
        this.taskDemandId = taskDemandId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<PatrolTaskImgArrBean> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<PatrolTaskImgArrBean> imgList) {
        this.imgList = imgList;
    }

}
