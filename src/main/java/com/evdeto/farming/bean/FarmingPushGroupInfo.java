/*
 * Groups period entries under one group id and push source, both strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FarmingPushGroupInfo implements Serializable {

    private static final long serialVersionUID = 975399608596911361L;
    public String groupId;
    public String pushSource;
    public ArrayList<GroupPeriodInfo> periodInfoArr;

}
