/*
 * Splits EvaluationInfo entries into three lists, praise, medium and poor, matching the keys in
 * CostDataAgricaulturalBean's sample.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

public class CostDataAgriculturalInfo implements Serializable {

    private static final long serialVersionUID = -1690943815624695906L;

    public List<EvaluationInfo> praiseArr;
    public List<EvaluationInfo> mediumArr;
    public List<EvaluationInfo> poorArr;




}
