package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * develop 开发 数据分析对象 作物开发界面
 */
public class DataAnalysisInfo implements Serializable {
    private static final long serialVersionUID = 1075032097553450466L;

    /**
     * The totals are boxed Doubles and may be null, so check before unboxing or summing.
     */
    public Double totalInstrumentCost; //农机成本总额
    public EvaluateInfo evaluateInfo; //综合测评值
    public Double totalLaborCost; //人工成本总额
    public Double totalInputsCost; //物料成本总额
}
