/*
 * A minimal id and name pair. Despite the Bean suffix it does not extend BaseBean, so it carries
 * no status fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 生长曲线里的种苗
 *
 */
public class BreedListBean implements Serializable {

    private static final long serialVersionUID = 8051106659967632627L;

    public int id;
    public String name;

}
