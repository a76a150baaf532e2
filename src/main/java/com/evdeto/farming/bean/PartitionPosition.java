/*
 * Serializable point whose corX and corY are kept as strings, so any numeric use first needs
 * parsing.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 坐标信息
 */

public class PartitionPosition implements Serializable {

    private static final long serialVersionUID = 4007194466409165808L;

    public String corX;
    public String corY;
}
