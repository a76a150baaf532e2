/*
 * Describes one trait to record in a collection task: its name, allowed values or options, input
 * rules and bounds. Numeric limits and decimal places are kept as strings, so callers must parse
 * them before comparing values.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterListBean implements Serializable {

    private static final long serialVersionUID = -2735316687686744551L;

    public int id;
    public String name;//描述状
    public ArrayList<ValuesBean> values;//状态值
    public ArrayList<OptionListBean> optionList;//(多选时当前选择的单个选项的值)

    public int number;//可选项个数（值为1时候不需要维护values中的值）
    public String show;//是否需要备注说明（是Y/否N）
    public int inputTypeid;//数据来源ID
    public String inputTypeName;//数据来源名称
    public String dataDicName;//（显示在输入框前面的字典值）

    public String ratioLeft;//记录左边数
    /**
     * Sits between ratioLeft and ratioRight but is a RatioInfo object, not a string like its
     * neighbours.
     */
    public RatioInfo ratio;
    public String ratioRight;

    public String decimalDigit;//描述状态小数位数
    public String dusAssignmentDetailsId;//返回给后台,上行使用
    public String plantPeriodInfoName;//生育期的名称

    /**
     * Strings, so an empty or non-numeric bound has to be handled wherever miniValue and maxValue
     * are parsed.
     */
    public String maxValue;//最大值
    public String miniValue;//最小值

    public String characterType;//描述状态类型（1.描述状态  2.对照描述状态）

    public String characterDescription;//调查方法


}
