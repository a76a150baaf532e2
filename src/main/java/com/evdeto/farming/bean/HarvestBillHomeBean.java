/*
 * Response for the harvest ledger home page, holding totals plus per-level goods groups in the
 * public inner Data.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

import java.util.List;

//   获取收获账本首页
public class HarvestBillHomeBean extends BaseResponse {

    public Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        public Double costTotal;//总成本

        public List<HarvestBillHomeListInfo> list;

        public Double otherUnitTotal;//其他单位量

        public Double weightTotal;//总量

        /**
         * Boxed, so it is null when absent.
         */
        public Integer harvestTimesTotal;//总次数

    }
}
