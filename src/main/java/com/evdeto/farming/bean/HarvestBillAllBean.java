/*
 * Response for the full harvest ledger, holding totals plus month groups in an inner Data that is
 * reachable only through getData.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

import java.util.ArrayList;

public class HarvestBillAllBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }
    public class Data{
        public Double costTotal;

        public ArrayList<HarvestBillAllListInfo> list;

        public Double otherUnitTotal;

        public Double weightTotal;

        public Integer harvestTimesTotal;




    }
}
