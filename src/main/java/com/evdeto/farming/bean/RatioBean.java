/*
 * Holds the left and right parts of a ratio as strings.
 */
package com.evdeto.farming.bean;

/**
 * 字符串比例类
 *
 */
public class RatioBean {
    public String leftRatio;
    public String rightRatio;
}
