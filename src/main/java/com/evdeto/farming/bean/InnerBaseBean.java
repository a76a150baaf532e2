/*
 * Serializable base class whose only field is a public int _id, which defaults to 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class InnerBaseBean implements Serializable {

    private static final long serialVersionUID = -6445787349750237655L;

    public int _id;

}
