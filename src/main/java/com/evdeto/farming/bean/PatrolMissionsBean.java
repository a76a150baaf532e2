/*
 * Holds one patrol task entry: its name, demand text, classification and type, an expand flag, and
 * two lists of LocationTaskGrowBean kept apart as air and soil entries. Every field is reached
 * only through its getter and setter pair.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PatrolMissionsBean implements Serializable {
    /**
     * Keep this value fixed, because changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3627514915434724861L;

    private boolean isExpand;
    private String taskName;
    private String taskDemand;
    /**
     * This is a boxed Integer, so it stays null until set, unlike taskType, which defaults to 0.
     * Unboxing a null into an int throws NullPointerException.
     */
    private Integer taskClassify;
    private int taskType;
    /**
     * Both lists start null. The getters return the stored list itself, so callers must null-check
     * it, and any change they make alters this bean.
     */
    private ArrayList<LocationTaskGrowBean> airList;
    private ArrayList<LocationTaskGrowBean> soilList;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDemand() {
        return taskDemand;
    }

    public void setTaskDemand(String taskDemand) {
        this.taskDemand = taskDemand;
    }

    public Integer getTaskClassify() {
        return taskClassify;
    }

    public void setTaskClassify(Integer taskClassify) {
        this.taskClassify = taskClassify;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public ArrayList<LocationTaskGrowBean> getAirList() {
        return airList;
    }

    public void setAirList(ArrayList<LocationTaskGrowBean> airList) {
        this.airList = airList;
    }

    public ArrayList<LocationTaskGrowBean> getSoilList() {
        return soilList;
    }

    public void setSoilList(ArrayList<LocationTaskGrowBean> soilList) {
        this.soilList = soilList;
    }
}
