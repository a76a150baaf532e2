/*
 * A task list row with three Integer ids, which may be null, plus test name, tunnel name and
 * insert time as text.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class CollectionTaskListBean implements Serializable {

    private static final long serialVersionUID = 4468836800011823430L;

    public Integer dadId;
    public Integer drdId;
    public Integer detId;
    public String testName;
    public String tunnelName;
    public String insertTime;

}
