/*
 * A warning entry holding an int plant id, a type label and a free-text description, shaped like
 * the sample below.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class AlarmTypeInfo implements Serializable {

    private static final long serialVersionUID = -1348617828023263483L;

    public int plant_id;
    public String warning_type;
    public String warning_describe;

    /*"plant_id": "1",
    "warning_type": "低温预警",
    "warning_describe": "最低温:10°   最高温：20°"*/
}
