/*
 * Serializable patrol line with an id, name, image, a locations string and a time stored as a
 * nullable Long.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 管理巡检路线
 */
public class ManagePatrolRouteInfo implements Serializable {

    private static final long serialVersionUID = -3532219469656745761L;
    public Integer patrollLineInfoId;
    public String patrollLineInfoName;
    public String patrollLineImg;
    public String patrollLineInfolocations;
    /**
     * The time can be null, while the tunnel id list below starts as an empty list and stays
     * non-null unless it is replaced.
     */
    public Long patrollLineInfoTime;
    /**
     * 温室ID数组
     */
    public ArrayList<Integer> patrollLineTunnelIdArr = new ArrayList<>();
}
