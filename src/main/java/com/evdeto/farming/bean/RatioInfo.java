package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 比例信息类
 *
 */
public class RatioInfo implements Serializable {
    //正整正比、正整负比、负整正比、负整负比四种比例信息
    public Integer leftInputTypeId;//左边输入框类型
    public Integer rightInputTypeId;//右边输入框类型
    /**
     * Limits and digit counts are Strings, so parse them before validating input against them.
     */
    public String leftMaxValue;//左边最大值
    public String leftMiniValue;//左边最小值
    public String leftDecimalDigit;//左边输入框小数点后位数

    public String rightMaxValue;//右边最大值
    public String rightMiniValue;//右边最小值
    public String rightDecimalDigit;//右边输入框小数点后位数

    public String leftInputTypeName;//左边输入框类型名称
    public String rightInputTypeName;//右边输入框类型名称
}
